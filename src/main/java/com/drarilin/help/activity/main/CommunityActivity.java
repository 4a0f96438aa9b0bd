/*
 * Shows the community web page whose address the server returns among its web services. onCreate
 * sets up a WebView with JavaScript enabled and asks AccountInfoController.get_wap_source for the
 * list. LoadCommunityView loads the first entry with id "0", status "1" and a non-empty address;
 * otherwise it shows the coming-soon toast and finishes. A failed request shows the error dialog,
 * and the screen finishes whether that dialog is confirmed or cancelled. onDestroy cancels the
 * pending request.
 */
package com.drarilin.help.activity.main;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.drarilin.help.R;
import com.drarilin.help.activity.BaseActivity;
import com.drarilin.help.controller.AccountInfoController;
import com.drarilin.help.utils.LogisticsContants;
import com.drarilin.help.utils.ViewHelper;
import com.drarilin.help.view.LoadingView;
import com.jalmetec.framework.controller.BaseController;
import com.jalmetec.framework.exception.IException;
import com.jalmetec.framework.model.MapEntity;
import com.jalmetec.framework.util.ToastHelper;

import java.util.ArrayList;

/**
 * 物流社区: the community's web page, which the server names as web service "0" (get_wap_source).
 * While the server names none, or marks it closed, the screen says it is coming and closes.
 */
public class CommunityActivity extends BaseActivity {

    private static final String COMMUNITY_WAP_ID = "0";

    private WebView mWebView;

    private AccountInfoController mAccountInfoController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_layout);
        setBaseTitle(getString(R.string.txt_community_title_str));
        // The publish button from the base title bar has no use on this screen.
        btn_publish.setVisibility(View.GONE);
        // The loading view is bound here because this layout supplies the view that the callback
        // shows and hides.
        common_id_ll_loading = (LoadingView) findViewById(R.id.common_id_ll_loading);
        mWebView = (WebView) findViewById(R.id.webView);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps links followed from the page inside this WebView instead of
        // handing them to a browser.
        mWebView.setWebViewClient(new WebViewClient());
        mAccountInfoController = new AccountInfoController();
        mAccountInfoController.get_wap_source(new LoadCommunityView());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops a get_wap_source request that is still pending after the screen has
        // gone.
        if (mAccountInfoController != null) {
            mAccountInfoController.cancel_get_wap_source();
        }
    }

    private class LoadCommunityView implements BaseController.UpdateViewAsyncCallback<ArrayList<MapEntity>> {

        @Override
        public void onPreExecute() {
            common_id_ll_loading.showLoading();
        }

        @Override
        public void onPostExecute(ArrayList<MapEntity> mapEntities) {
            // A result that arrives after the screen has begun closing is dropped, so neither
            // loadUrl nor finish runs on it.
            if (isFinishing()) {
                return;
            }
            common_id_ll_loading.hideLoading();
            if (mapEntities != null) {
                // For example, with entries of ids "2" and then "0", where "0" has status "1" and
                // an address, the loop skips the first, loads the second and returns.
                for (MapEntity entity : mapEntities) {
                    // Field 2 is the service id, 1 its address and 4 its status ("1" = open), as
                    // the home screen reads them.
                    String fullUrl = entity.getString(1);
                    if (TextUtils.equals(COMMUNITY_WAP_ID, entity.getString(2))
                            && TextUtils.equals("1", entity.getString(4))
                            && !LogisticsContants.isEmpty(fullUrl)) {
                        mWebView.loadUrl(fullUrl);
                        return;
                    }
                }
            }
            // Reached when the list is null, when it has no entry with id "0", or when that entry
            // is closed or has an empty address.
            ToastHelper.getInstance().showShortMsg(getString(R.string.txt_delay_str));
            finish();
        }

        @Override
        public void onCancelled() {
            // Only the spinner is hidden; the screen stays open.
            common_id_ll_loading.hideLoading();
        }

        @Override
        public void onException(IException e) {
            if (isFinishing()) {
                return;
            }
            common_id_ll_loading.hideLoading();
            // The OK button and cancelling the dialog both finish the screen, so after an error it
            // does not stay open on a blank page.
            new ViewHelper(CommunityActivity.this).showErrorDialog(e, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            }, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    finish();
                }
            });
        }
    }
}
