/*
 * Wraps twelve operations of one SpeciallineModel as framework async tasks. They cover line lists
 * and search, line details, detail pictures, address info, events and an assistant status check.
 * Each start method registers its task under a distinct int key from 1 to 12, and each has a
 * cancel method that passes the same key. Most forward the caller's Object array unchanged. The
 * two detail lookups instead take one Integer wrapped in a one-element array, and
 * speciallineFromRemote converts its first two arguments to Integer before calling the model.
 */
package com.drarilin.help.controller;

import com.drarilin.help.model.SpeciallineModel;
import com.drarilin.help.utils.SpecialLineDetailResult;
import com.jalmetec.framework.controller.BaseController;
import com.jalmetec.framework.exception.IException;
import com.jalmetec.framework.model.MapEntity;

import java.util.ArrayList;

/**
 * 专线详情查询Controller
 */
public class SpeciallineController extends BaseController {
    private static final int SPECIAL_LINE_KEY = 1;
    private static final int SPECIAL_LINE_PARAMS_KEY = 2;
    private static final int SPECIAL_LINE_DETAIL_KEY = 3;
    /**
     * From here on, each key shares its name with the method that uses it. In expressions such as
     * super.cancel(get_line_detail_v3), the bare name without parentheses is this int field, not
     * the method.
     */
    private static final int get_line_detail_v3 = 4;
    private static final int merge_line_dtl_pic_v3 = 5;
    private static final int load_line_dtl_pic_v3 = 6;
    private static final int edit_specialline_v3 = 7;
    private static final int load_address_info_v3 = 8;
    private static final int merge_address_info_v3 = 9;
    private static final int add_or_update_events_v3 = 10;
    private static final int check_assistant_status = 11;
    private static final int load_events_by_user_v3 = 12;
    
    
    /**
     * Built in the constructor and read by every anonymous task callback through the enclosing
     * controller.
     */
    private SpeciallineModel speciallineMode;

    public SpeciallineController() {
        speciallineMode = new SpeciallineModel();
    }

    public void check_assistant_status(UpdateViewAsyncCallback<String> viewUpdateCallback, Object[] objs )
    {
    	 // The check_assistant_status argument here is the int key 11, not this method; the
    	 // model's String result goes to the view callback.
    	 super.<String> doAsyncTask(check_assistant_status,
                 viewUpdateCallback, new DoAsyncTaskCallback<Object, String>() {

                     @Override
                     public String doAsyncTask(Object... params) throws IException {
                    	 String result = speciallineMode.check_assistant_status(params);
                         return result;
                     }

                 }, objs);
    }
    public void cancel_check_assistant_status()
    {
    	// Passes the same field as the start method, so it targets that task.
    	super.cancel(check_assistant_status);
    }
    
    
    public void merge_line_dtl_pic_v3(UpdateViewAsyncCallback<MapEntity> viewUpdateCallback, Object[] objs) {
        // Returns the MapEntity from the model's merge_line_dtl_pic_v3; the arguments are not
        // inspected here.
        super.<MapEntity> doAsyncTask(merge_line_dtl_pic_v3,
                viewUpdateCallback, new DoAsyncTaskCallback<Object, MapEntity>() {

                    @Override
                    public MapEntity doAsyncTask(Object... params) throws IException {
                        MapEntity result = speciallineMode.merge_line_dtl_pic_v3(params);
                        return result;
                    }

                }, objs);
    }

    public void cancel_merge_line_dtl_pic_v3() {
        super.cancel(merge_line_dtl_pic_v3);
    }

    public void load_line_dtl_pic_v3(UpdateViewAsyncCallback<MapEntity> viewUpdateCallback, Object[] objs) {
        // Same shape as the merge call, under key load_line_dtl_pic_v3 (6).
        super.<MapEntity> doAsyncTask(load_line_dtl_pic_v3,
                viewUpdateCallback, new DoAsyncTaskCallback<Object, MapEntity>() {

                    @Override
                    public MapEntity doAsyncTask(Object... params) throws IException {
                        MapEntity result = speciallineMode.load_line_dtl_pic_v3(params);
                        return result;
                    }

                }, objs);
    }

    public void cancel_load_line_dtl_pic_v3() {
        super.cancel(load_line_dtl_pic_v3);
    }

    public void edit_specialline_v3(UpdateViewAsyncCallback<MapEntity> viewUpdateCallback, Object[] objs) {
        // Forwards the argument array to edit_specialline_v3 on the model under key 7.
        super.<MapEntity> doAsyncTask(edit_specialline_v3,
                viewUpdateCallback, new DoAsyncTaskCallback<Object, MapEntity>() {

                    @Override
                    public MapEntity doAsyncTask(Object... params) throws IException {
                        MapEntity result = speciallineMode.edit_specialline_v3(params);
                        return result;
                    }

                }, objs);
    }

    public void cancel_edit_specialline_v3() {
        super.cancel(edit_specialline_v3);
    }
    public void load_address_info_v3(UpdateViewAsyncCallback<ArrayList<MapEntity>> viewUpdateCallback, Object[] objs)
    {
    	  // The view callback is typed ArrayList<MapEntity> because this task returns the model's
    	  // list.
    	  super.<ArrayList<MapEntity>> doAsyncTask(load_address_info_v3,
                  viewUpdateCallback, new DoAsyncTaskCallback<Object, ArrayList<MapEntity>>() {

                      @Override
                      public ArrayList<MapEntity> doAsyncTask(Object... params) throws IException {
                    	  ArrayList<MapEntity> result = speciallineMode.load_address_info_v3(params);
                          return result;
                      }

                  }, objs);
    }
    public void cancel_load_address_info_v3() {
        super.cancel(load_address_info_v3);
    }
    public void merge_address_info_v3(UpdateViewAsyncCallback<MapEntity> viewUpdateCallback, Object[] objs)
    {
    	 // Returns a single MapEntity under key 9, unlike the list returned by
    	 // load_address_info_v3.
    	 super.<MapEntity> doAsyncTask(merge_address_info_v3,
                 viewUpdateCallback, new DoAsyncTaskCallback<Object, MapEntity>() {

                     @Override
                     public MapEntity doAsyncTask(Object... params) throws IException {
                    	 MapEntity result = speciallineMode.merge_address_info_v3(params);
                         return result;
                     }

                 }, objs);
    }
    public void cancel_merge_address_info_v3() {
        super.cancel(merge_address_info_v3);
    }
    
    public void add_or_update_events_v3(UpdateViewAsyncCallback<MapEntity> viewUpdateCallback, Object[] objs)
    {
    	// Starts under add_or_update_events_v3 (10); cancel_add_or_update_events_v3 below passes
    	// the same key.
    	super.<MapEntity>doAsyncTask(add_or_update_events_v3,
                viewUpdateCallback, new DoAsyncTaskCallback<Object, MapEntity>() {

                    @Override
                    public MapEntity doAsyncTask(Object... params) throws IException {
                    	MapEntity result = speciallineMode.add_or_update_events_v3(params);
                        return result;
                    }

                }, objs);
    }
    public void load_events_by_user_v3(UpdateViewAsyncCallback<String> viewUpdateCallback, Object[] objs)
    {
    	// Returns a String, unlike add_or_update_events_v3, which returns a MapEntity.
    	super.<String>doAsyncTask(load_events_by_user_v3,
                viewUpdateCallback, new DoAsyncTaskCallback<Object, String>() {

                    @Override
                    public String doAsyncTask(Object... params) throws IException {
                    	String result = speciallineMode.load_events_by_user_v3(params);
                        return result;
                    }

                }, objs);
    }
    
    
    public void cancel_load_events_by_user_v3() {
    	 super.cancel(load_events_by_user_v3);
    }
    
    public void cancel_add_or_update_events_v3()
    {
    	super.cancel(add_or_update_events_v3);
    }
    
    
    public void get_line_detail_v3(UpdateViewAsyncCallback<SpecialLineDetailResult> viewUpdateCallback,Integer objs)
    {
    	// Takes one Integer rather than an array and wraps it as new Integer[]{objs}, so the
    	// <Integer, SpecialLineDetailResult> callback reads it back as params[0]. A null objs
    	// reaches the model as null.
    	super.<SpecialLineDetailResult>doAsyncTask(get_line_detail_v3,
                viewUpdateCallback,new DoAsyncTaskCallback<Integer, SpecialLineDetailResult>() {
					@Override
					public SpecialLineDetailResult doAsyncTask(
							Integer... params) throws IException {
						// The result is a SpecialLineDetailResult rather than a MapEntity, so the
						// view callback is typed for that class.
						SpecialLineDetailResult result = speciallineMode.get_line_detail_v3(params[0]);
						return result;
					}

				}, new Integer[]{objs} );
    	
    }
    public void cancel_get_line_detail_v3(){
    	// Pairs with get_line_detail_v3 through the int field of the same name.
    	super.cancel(get_line_detail_v3);
    }
    public void speciallineFromRemote(UpdateViewAsyncCallback<ArrayList<MapEntity>> viewUpdateCallback, Object[] objs) {
        // Expects at least two arguments; with fewer, reading params[1] inside the task throws
        // ArrayIndexOutOfBoundsException.
        super.<ArrayList<MapEntity>> doAsyncTask(SPECIAL_LINE_KEY,
                viewUpdateCallback, new DoAsyncTaskCallback<Object, ArrayList<MapEntity>>() {

                    @Override
                    public ArrayList<MapEntity> doAsyncTask(Object... params) throws IException {
                        // Each of the first two arguments goes through String.valueOf and then
                        // Integer.valueOf, so an Integer 3 and a String "3" both become 3. A
                        // String "3a", or a null element, which String.valueOf turns into "null",
                        // throws NumberFormatException, an unchecked exception outside the
                        // declared IException. Elements after the second are ignored.
                        ArrayList<MapEntity> result = speciallineMode.speciallineFromRemote(
                                Integer.valueOf(String.valueOf(params[0])),
                                Integer.valueOf(String.valueOf(params[1])));
                        return result;
                    }

                }, objs);
    }

    public void cancelSpecialline() {
        super.cancel(SPECIAL_LINE_KEY);
    }

    public void speciallineByParamsFromRemote(UpdateViewAsyncCallback<ArrayList<MapEntity>> viewUpdateCallback, Object[] objs) {
        // Unlike speciallineFromRemote, this passes the whole argument array to the model without
        // converting anything.
        super.<ArrayList<MapEntity>> doAsyncTask(SPECIAL_LINE_PARAMS_KEY,
                viewUpdateCallback, new DoAsyncTaskCallback<Object, ArrayList<MapEntity>>() {

                    @Override
                    public ArrayList<MapEntity> doAsyncTask(Object... params) throws IException {
                        ArrayList<MapEntity> result = speciallineMode.speciallineByParamsFromRemote(params);
                        return result;
                    }

                }, objs);
    }

    public void cancelSpeciallineByParams() {
        super.cancel(SPECIAL_LINE_PARAMS_KEY);
    }

    public void speciallineDetailFromRemote(UpdateViewAsyncCallback<MapEntity> viewUpdateCallback, Integer objs) {
        // Same single-Integer wrapping as get_line_detail_v3, but under SPECIAL_LINE_DETAIL_KEY
        // and returning a MapEntity.
        super.<MapEntity> doAsyncTask(SPECIAL_LINE_DETAIL_KEY,
                viewUpdateCallback, new DoAsyncTaskCallback<Integer, MapEntity>() {

                    @Override
                    public MapEntity doAsyncTask(Integer... params) throws IException {
                        MapEntity result = speciallineMode.speciallineDetailFromRemote(params[0]);
                        return result;
                    }

                }, new Integer[]{objs});
    }

    public void cancelSpeciallineDetail() {
        // Pairs with speciallineDetailFromRemote through SPECIAL_LINE_DETAIL_KEY.
        super.cancel(SPECIAL_LINE_DETAIL_KEY);
    }
}
