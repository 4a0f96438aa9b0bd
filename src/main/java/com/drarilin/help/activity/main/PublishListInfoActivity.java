/*
 * Hosts one of three publish-list fragments in the prefect_info_layout container, chosen by the
 * request_type extra: 0 for goods, 1 for cars and 3 for distribute-depart. The fragment is created
 * only when loginUser() returns false. Results delivered to this activity are then passed on to
 * that fragment.
 */
package com.drarilin.help.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.drarilin.help.R;
import com.drarilin.help.activity.BaseFragmentActivity;
import com.drarilin.help.fragment.cars.CarListPublishInfoFragment;
import com.drarilin.help.fragment.distribute_depart.DistributeDepartListPublishInfoFragment;
import com.drarilin.help.fragment.goods.GoodsListPublishInfoFragment;
import com.jalmetec.framework.util.Loger;

public class PublishListInfoActivity extends BaseFragmentActivity {

    /**
     * Stays 0, the goods list, when the extra is absent.
     */
    private int requestType = 0;

    private Fragment publishFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prefect_info_layout);
        boolean isNoLogin = loginUser();
        if (!isNoLogin) {
            Intent intent = getIntent();
            if (intent.hasExtra("request_type")) {
                requestType = intent.getIntExtra("request_type", 0);
            }
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // Other values, such as 2, create no fragment and commit an empty transaction, leaving
            // publishFragment null.
            switch (requestType) {
                case 0:
                    publishFragment = new GoodsListPublishInfoFragment();
                    fragmentTransaction.replace(R.id.prefect_info_layout, publishFragment);
                    break;
                case 1:
                    publishFragment = new CarListPublishInfoFragment();
                    fragmentTransaction.replace(R.id.prefect_info_layout, publishFragment);
                    break;
                case 3:
                    publishFragment = new DistributeDepartListPublishInfoFragment();
                    fragmentTransaction.replace(R.id.prefect_info_layout, publishFragment);
                    break;
            }
            fragmentTransaction.commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Loger.e("requestCode is "+requestCode +"resultCode is "+resultCode);
        // Every branch forwards the same call, and publishFragment is only ever one of these three
        // types, so any non-null fragment receives the result; with no fragment, nothing is
        // forwarded.
        if (publishFragment != null) {
            if (publishFragment instanceof CarListPublishInfoFragment) {
                publishFragment.onActivityResult(requestCode, resultCode, data);
            } else if (publishFragment instanceof GoodsListPublishInfoFragment) {
                publishFragment.onActivityResult(requestCode, resultCode, data);
            } else if (publishFragment instanceof DistributeDepartListPublishInfoFragment) {
                publishFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

}
