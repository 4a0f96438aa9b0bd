/*
 * Provides four account lookups from AccountInfoModel as keyed tasks on BaseController. Each
 * public method wraps one model call in a DoAsyncTaskCallback and passes it to doAsyncTask
 * together with a task key. Its cancel_ counterpart passes the same key to cancel. The result type
 * of each model call matches the type parameter of the UpdateViewAsyncCallback that the method
 * accepts. All four tasks use the one accountInfoModel instance.
 */
package com.drarilin.help.controller;

import com.drarilin.help.model.AccountInfoModel;
import com.drarilin.help.utils.SpecialLineAddressInfo;
import com.jalmetec.framework.controller.BaseController;
import com.jalmetec.framework.exception.IException;
import com.jalmetec.framework.model.MapEntity;

import java.util.ArrayList;

/**
 * 账户信息
 */
public class AccountInfoController extends BaseController {
	
	/**
	 * Task keys: each start method and its cancel method use the same constant, so the four values
	 * must stay distinct within this class for a cancel to reach the right request.
	 */
	private static final int ACCOUNT_INFO_KEY = 1;
	
	private static final int GET_AVAILABLE_LINE_KEY = 2;
	
	private static final int GET_RESOURCE_OWNER_KEY = 3;
	
	private static final int GET_WAP_SOURCE_KEY = 4;
	
	/**
	 * Created with the controller and used by every task this controller starts.
	 */
	private AccountInfoModel accountInfoModel = new AccountInfoModel();
	
	
    /**
     * 获取我的网货帐号
     */
    public void my_account_info(UpdateViewAsyncCallback<MapEntity> viewUpdateCallback,final int objs) {
    	// The int argument is boxed to an Integer and passed as the only task parameter, which the
    	// callback reads back as params[0].
    	doAsyncTask(ACCOUNT_INFO_KEY, viewUpdateCallback, new DoAsyncTaskCallback<Integer, MapEntity>() {
			@Override
			public MapEntity doAsyncTask(Integer... params) throws IException {
				MapEntity result = accountInfoModel.my_account_info(params[0]);
				return result;
			}
		}, objs);
    }
	
	/** 取消获取我的网货账号 */
	public void cancel_my_account_info(){
		cancel(ACCOUNT_INFO_KEY);
	}
	
    /**
     * 获取可用线路
     */
    public void get_available_line(UpdateViewAsyncCallback<SpecialLineAddressInfo> viewUpdateCallback) {
    	// The model call takes no input, so an empty Void array is passed and the callback never
    	// reads params.
    	doAsyncTask(GET_AVAILABLE_LINE_KEY, viewUpdateCallback, new DoAsyncTaskCallback<Void, SpecialLineAddressInfo>() {
			@Override
			public SpecialLineAddressInfo doAsyncTask(Void... params) throws IException {
				SpecialLineAddressInfo result = accountInfoModel.get_available_line();
				return result;
			}
		}, new Void[0]);
    }
	
	/** 取消获取可用线路 */
	public void cancel_get_available_line(){
		cancel(GET_AVAILABLE_LINE_KEY);
	}
	
    /**
     * 获取资源拥有者信息
     */
    public void get_resource_owner(UpdateViewAsyncCallback<MapEntity> viewUpdateCallback,Object[] objs) {
    	// The caller's whole array is passed on as params and handed to the model unchanged.
    	doAsyncTask(GET_RESOURCE_OWNER_KEY, viewUpdateCallback, new DoAsyncTaskCallback<Object, MapEntity>() {
			@Override
			public MapEntity doAsyncTask(Object... params) throws IException {
				MapEntity result = accountInfoModel.get_resource_owner(params);
				return result;
			}
		}, objs);
    }
	
	/** 取消获取资源拥有者信息 */
	public void cancel_get_resource_owner(){
		cancel(GET_RESOURCE_OWNER_KEY);
	}
    
    /**
     * 网货货源统计信息
     */
    public void get_wap_source(UpdateViewAsyncCallback<ArrayList<MapEntity>> viewUpdateCallback) {
    	// As with get_available_line, the empty Object array only fills the parameter slot of
    	// doAsyncTask, because the model call takes no arguments.
    	doAsyncTask(GET_WAP_SOURCE_KEY, viewUpdateCallback, new DoAsyncTaskCallback<Object, ArrayList<MapEntity>>() {
			@Override
			public ArrayList<MapEntity> doAsyncTask(Object... params) throws IException {
				ArrayList<MapEntity> result = accountInfoModel.get_wap_source();
				return result;
			}
		}, new Object[0]);
    }
    
    /** 取消获取网货货源统计信息 */
    public void cancel_get_wap_source(){
    	cancel(GET_WAP_SOURCE_KEY);
    }
}
