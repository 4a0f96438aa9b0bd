/*
 * Shows the user's followed routes in a list and lets them add, edit or unfollow a route. On
 * create, and only when loginUser() returns false, the list is wired to an adapter over
 * mFocuselineEntitys and the full list is requested through AttentionController.
 * LoadFocuseLineView stores the result, switches the empty layout and refreshes the adapter.
 * Tapping a row confirms, then opens AttentionEditActivity with that route's fields. The delete
 * icon confirms, then sends an unfollow request whose success callback reloads the list. A
 * matching result from the edit screen also reloads. One controller is shared, and each new
 * request cancels its pending tasks first.
 */
package com.drarilin.help.activity.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarilin.help.R;
import com.drarilin.help.activity.BaseActivity;
import com.drarilin.help.controller.AttentionController;
import com.drarilin.help.dao.local.LocalLoginDao;
import com.drarilin.help.utils.LogisticsContants;
import com.drarilin.help.utils.LogisticsContants.ResultCode;
import com.drarilin.help.utils.ViewHelper;
import com.drarilin.help.view.LoadingView;
import com.drarilin.help.view.MyListView;
import com.jalmetec.framework.controller.BaseController;
import com.jalmetec.framework.exception.IException;
import com.jalmetec.framework.model.MapEntity;
import com.jalmetec.framework.util.Loger;
import com.jalmetec.framework.view.ViewInject;
import com.jalmetec.framework.view.ViewUtils;
import com.jalmetec.framework.view.event.OnClick;

import java.util.ArrayList;

/**
 * 关注
 */
public class AttentionSelectActivity extends BaseActivity
{
  @ViewInject(R.id.btn_add_attention)
  private Button btn_add_attention;

  /**
   * Current route rows, null until the first load returns a non-null list. Each MapEntity is read
   * by index: 0 start city, 1 end city, 2 route id, 4 end province, 5 start province, as the edit
   * extras map them.
   */
  private ArrayList<MapEntity> mFocuselineEntitys;
  private MyListView lstView_list;
  private LoadFocuseLineAdapter mLoadFocuseLineAdapter;
  /**
   * Created by the first request and then reused. Because every request cancels its pending tasks
   * first, a reload started while an unfollow is running cancels that unfollow.
   */
  private AttentionController mAttentionController;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_attention_select_layout);
    ViewUtils.inject(this);
    // When loginUser() returns true, none of the views below are looked up and no load is started.
    boolean isNoLogin = loginUser();
    if (!isNoLogin)
    {
      lstView_list = (MyListView) findViewById(R.id.lstView_list);
      mLoadFocuseLineAdapter = new LoadFocuseLineAdapter();
      lstView_list.setAdapter(mLoadFocuseLineAdapter);
      lstView_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
      {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
          // The position indexes mFocuselineEntitys directly, the same list the adapter counts, so
          // rows and entities stay aligned.
          MapEntity entity = mFocuselineEntitys.get(position);
          showEditFocuseLine(entity);
        }
      });
      // Looked up before the first request because both callback classes show and hide this view
      // and switch include_empty_layout.
      common_id_ll_loading = (LoadingView) findViewById(R.id.common_id_ll_loading);

      include_empty_layout = (LinearLayout) findViewById(R.id.include_empty_layout);
      request_load_focuse_line();
    }
  }

  /****************************************************************************
   * ################################【BtnClick】 Beginning
   * #################################
   ***************************************************************************/
  @OnClick(R.id.btn_add_attention)
  public void btn_add_attention(View view)
  {
    // When the id is zero or negative or the token is empty, setAccountInfo runs before the edit
    // screen is opened.
    if (LogisticsContants.sUserId <= 0 || LogisticsContants.isEmpty(LogisticsContants.sUserToken))
    {
      LocalLoginDao.getInstance().setAccountInfo();
    }
    Intent intent = new Intent(this, AttentionEditActivity.class);
    // Request code 1 is also used by the edit path. onActivityResult ignores requestCode and
    // decides only by resultCode.
    startActivityForResult(intent, 1);
  }

  /****************************************************************************
   * ################################【BtnClick】 End
   * #################################
   ***************************************************************************/

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // Only result code RESULT_ATTENTION_EDIT_CODE from AttentionEditActivity triggers a reload.
    // Any other result, including a back-out, leaves the shown list as is.
    if (resultCode == ResultCode.RESULT_ATTENTION_EDIT_CODE)
    {
      request_load_focuse_line();
    }
  }

  /** 请求加载【全部】常跑路线 ******/
  private void request_load_focuse_line()
  {
    if (LogisticsContants.sUserId <= 0 || LogisticsContants.isEmpty(LogisticsContants.sUserToken))
    {
      LocalLoginDao.getInstance().setAccountInfo();
    }
    // Id and token are read after the setAccountInfo step, so the request carries whatever values
    // that step left.
    Object[] objs = {LogisticsContants.sUserId, LogisticsContants.sUserToken};
    if (mAttentionController == null)
    {
      mAttentionController = new AttentionController();
    }
    else
    {
      // A cancelled load ends in LoadFocuseLineView.onCancelled, which redraws from the list
      // already held.
      mAttentionController.cancelAllTasks();
    }
    mAttentionController.load_focuse_line(new LoadFocuseLineView(), objs);
  }

  private void showCancelFocuseLine(final String focuseLine)
  {
    String title = "提示";
    String msg = "是否取消关注该路线";
    String btn1_content = "确定";
    String btn2_content = "取消";
    DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener()
    {
      @Override
      public void onClick(DialogInterface dialog, int which)
      {
        // Only slots 0 and 1 are filled, with the route id and then the token. Slots 2 to 5 stay
        // null, and no user id is passed.
        Object[] objs = new Object[6];
        objs[0] = focuseLine;
        objs[1] = LogisticsContants.sUserToken;
        if (mAttentionController == null)
        {
          mAttentionController = new AttentionController();
        }
        else
        {
          mAttentionController.cancelAllTasks();
        }
        // On success, FocuseLineView reloads the whole list instead of removing the row locally.
        mAttentionController.cancel_focuse_line_v3(new FocuseLineView(), objs);
      }
    };
    // Only the first button gets a listener, so confirming is the only way this dialog sends the
    // unfollow request.
    new ViewHelper(this).showBTN2Dialog(title, msg, btn1_content, btn2_content, positiveListener, null, null);
  }

  private void showEditFocuseLine(final MapEntity entity)
  {
    String title = "提示";
    String msg = "是否修改该关注路线";
    String btn1_content = "确定";
    String btn2_content = "取消";
    DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener()
    {
      @Override
      public void onClick(DialogInterface dialog, int which)
      {
        Intent intent = new Intent(AttentionSelectActivity.this, AttentionEditActivity.class);
        // Index 2 is the route id. The province and city extras follow the same index mapping the
        // adapter uses for the row label.
        intent.putExtra("focuse_id", entity.getString(2));
        intent.putExtra("start_province", entity.getString(5));
        intent.putExtra("start_city", entity.getString(0));
        intent.putExtra("end_province", entity.getString(4));
        intent.putExtra("end_city", entity.getString(1));
        // The add button starts the same screen with no extras, so is_modify with the value 2
        // together with focuse_id marks the call as an edit.
        intent.putExtra("is_modify", 2);
        startActivityForResult(intent, 1);
      }
    };
    new ViewHelper(this).showBTN2Dialog(title, msg, btn1_content, btn2_content, positiveListener, null, null);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
    // Any touch not consumed by a child view closes the screen. Returning true marks the event
    // handled.
    finish();
    return true;
  }

  /**********************************************************************************************************************************************************
   * ************************************************【Callback】 Beginning
   * *********************************************************************************
   *******************************************************************************************************************************************************/
  private class FocuseLineView implements BaseController.UpdateViewAsyncCallback<String>
  {
    @Override
    public void onPreExecute()
    {
      if (common_id_ll_loading != null)
      {
        common_id_ll_loading.showLoading();
      }
    }

    @Override
    public void onPostExecute(String s)
    {
      // Results that arrive after finish() are dropped, so no reload or dialog starts on a closing
      // activity.
      if (AttentionSelectActivity.this == null || AttentionSelectActivity.this.isFinishing())
      {
        return;
      }
      if (common_id_ll_loading != null)
      {
        common_id_ll_loading.hideLoading();
      }
      // The list is fetched again from the server, so the unfollowed route disappears only once
      // that load succeeds.
      request_load_focuse_line();
    }

    @Override
    public void onCancelled()
    {
      if (AttentionSelectActivity.this == null || AttentionSelectActivity.this.isFinishing())
      {
        return;
      }
      if (common_id_ll_loading != null)
      {
        common_id_ll_loading.hideLoading();
      }
    }

    @Override
    public void onException(IException ie)
    {
      if (AttentionSelectActivity.this == null || AttentionSelectActivity.this.isFinishing())
      {
        return;
      }
      if (common_id_ll_loading != null)
      {
        common_id_ll_loading.hideLoading();
      }
      // The spinner is hidden before the error dialog opens, and the list is left untouched.
      new ViewHelper(AttentionSelectActivity.this).showErrorDialog(ie);
    }
  }

  private class LoadFocuseLineView implements BaseController.UpdateViewAsyncCallback<ArrayList<MapEntity>>
  {
    @Override
    public void onPreExecute()
    {
      if (common_id_ll_loading != null)
      {
        common_id_ll_loading.showLoading();
      }
    }

    @Override
    public void onPostExecute(ArrayList<MapEntity> mapEntities)
    {
      // Unlike FocuseLineView, the spinner is hidden before the finishing check, so it is cleared
      // even when the result is dropped.
      if (common_id_ll_loading != null)
      {
        common_id_ll_loading.hideLoading();
      }
      if (AttentionSelectActivity.this == null || AttentionSelectActivity.this.isFinishing())
      {
        return;
      }
      // A null result keeps the previous list. For example, after an earlier load of 3 rows, a
      // null result still shows those 3 rows and hides the empty layout.
      if (mapEntities != null)
      {
        mFocuselineEntitys = mapEntities;
      }
      // The empty layout shows when there is no list yet or the list has zero rows.
      if (mFocuselineEntitys != null && !mFocuselineEntitys.isEmpty())
      {
        include_empty_layout.setVisibility(View.GONE);
      }
      else
      {
        include_empty_layout.setVisibility(View.VISIBLE);
      }
      if (mLoadFocuseLineAdapter != null)
      {
        mLoadFocuseLineAdapter.notifyDataSetChanged();
      }
    }

    @Override
    public void onCancelled()
    {
      if (common_id_ll_loading != null)
      {
        common_id_ll_loading.hideLoading();
      }
      if (AttentionSelectActivity.this == null || AttentionSelectActivity.this.isFinishing())
      {
        return;
      }

      // A cancelled reload redraws from the rows already held, so the user keeps seeing the last
      // good list.
      if (mFocuselineEntitys != null && !mFocuselineEntitys.isEmpty())
      {
        include_empty_layout.setVisibility(View.GONE);
      }
      else
      {
        include_empty_layout.setVisibility(View.VISIBLE);
      }
      if (mLoadFocuseLineAdapter != null)
      {
        mLoadFocuseLineAdapter.notifyDataSetChanged();
      }
    }

    @Override
    public void onException(IException e)
    {
      if (common_id_ll_loading != null)
      {
        common_id_ll_loading.hideLoading();
      }

      if (AttentionSelectActivity.this == null || AttentionSelectActivity.this.isFinishing())
      {
        return;
      }
      // On error, the previous rows stay visible and the error dialog opens on top of them.
      if (mFocuselineEntitys != null && !mFocuselineEntitys.isEmpty())
      {
        include_empty_layout.setVisibility(View.GONE);
      }
      else
      {
        include_empty_layout.setVisibility(View.VISIBLE);
      }
      if (mLoadFocuseLineAdapter != null)
      {
        mLoadFocuseLineAdapter.notifyDataSetChanged();
      }
      new ViewHelper(AttentionSelectActivity.this).showErrorDialog(e);
    }
  }

  /**********************************************************************************************************************************************************
   * ************************************************【Callback】End
   * ***********************************************************************************
   *******************************************************************************************************************************************************/
  /****************************************************************************
   * #####################【InnerClass】Beginning
   * #######################################
   ***********************************************************************************************************************************/
  private class LoadFocuseLineAdapter extends BaseAdapter
  {
    @Override
    public int getCount()
    {
      // Zero rows while mFocuselineEntitys is null, so the adapter can be attached before the
      // first load.
      return (mFocuselineEntitys == null ? 0 : mFocuselineEntitys.size());
    }

    @Override
    public Object getItem(int position)
    {
      return (mFocuselineEntitys == null ? null : mFocuselineEntitys.get(position));
    }

    @Override
    public long getItemId(int position)
    {
      // The position serves as the id because the entities give no stable numeric key to the list.
      return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
      ViewHolder holder;
      if (convertView == null)
      {
        holder = new ViewHolder();
        // The row is inflated without a parent, so the list view attaches it itself.
        convertView = LayoutInflater.from(AttentionSelectActivity.this).inflate(R.layout.focuse_line_select_list_item, null);
        holder.txt_address = (TextView) convertView.findViewById(R.id.txt_address);
        holder.img_delete = (ImageView) convertView.findViewById(R.id.img_delete);

        // The holder is stored on the row so a recycled convertView skips the findViewById
        // lookups.
        convertView.setTag(holder);
      }
      else
      {
        holder = (ViewHolder) convertView.getTag();
      }
      // Binding runs for new and recycled rows alike, so every field and listener is reset for the
      // current position.
      bindView(position, holder);
      return convertView;
    }

    public class ViewHolder
    {
      public TextView txt_address;
      public ImageView img_delete;
    }

    // 常跑路线地址
    private void bindView(int position, ViewHolder holder)
    {
      // The row reads mFocuselineEntitys without a null check. getCount returns 0 while the list
      // is null, so this only runs once rows exist.
      MapEntity entity = mFocuselineEntitys.get(position);
      String cityA = entity.getString(0);
      String cityB = entity.getString(1);

      String provinceA = entity.getString(5);
      String provinceB = entity.getString(4);

      StringBuffer strBuf = new StringBuffer();
      // The start label uses the city, or the province if the city is empty. The end label is
      // added after "-" in the same way. For example, start city empty, start province "A" and end
      // city "B" give "A-B". If both start parts are empty, the label begins with "-".
      if (!LogisticsContants.isEmpty(cityA))
      {
        strBuf.append(cityA);
      }
      else if (!LogisticsContants.isEmpty(provinceA))
      {
        strBuf.append(provinceA);
      }

      if (!LogisticsContants.isEmpty(cityB))
      {
        strBuf.append("-").append(cityB);
      }
      else if (!LogisticsContants.isEmpty(provinceB))
      {
        strBuf.append("-").append(provinceB);
      }

      final String address = strBuf.toString();

      Loger.e("txt_address: " + address);
      holder.txt_address.setText(address);
      // The route id is copied into a final local so the click listener keeps the id of the row
      // bound at this position.
      final String focuseId = entity.getString(2);
      // The listener is replaced on every bind, so a recycled row never unfollows the route it
      // showed before.
      holder.img_delete.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          Loger.i("onClick focuseId:" + focuseId);
          showCancelFocuseLine(focuseId);
        }
      });
    }
  }

  /**********************************************************************************************************************************************************
   * #####################【InnerClass】End
   * #########################################
   *******************************************************************************************************************************************************/
}
