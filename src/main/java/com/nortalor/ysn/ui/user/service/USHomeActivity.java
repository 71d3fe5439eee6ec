/*
 * Shows the owner's service centre summary and links to its reservation management. onCreate binds
 * the four text views and the button, creates the request manager and then asks for the home data
 * once. The success callback takes the entity out of the response and hands it to showServiceInfo,
 * which fills the views. Errors are only logged here. The button leaves navigation to
 * QXActivityManager.
 */
package com.nortalor.ysn.ui.user.service;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nortalor.ysn.BaseActivity;
import com.nortalor.ysn.R;
import com.nortalor.ysn.bean.UserServiceEntity;
import com.nortalor.ysn.bean.net.rsp.UserServiceHomeRsp;
import com.nortalor.ysn.model.QXActivityManager;
import com.nortalor.ysn.model.QXRequestManager;
import com.nortalor.ysn.utils.QXLogUtils;

import java.text.DecimalFormat;

/**
 * 服务中心首页（服务中心所有者）：名称、电话、预约总数、总金额，以及预约管理入口
 */
public class USHomeActivity extends BaseActivity {
    private static final String TAG = "USHomeActivity";

    private TextView mTvName;
    private TextView mTvTel;
    private TextView mTvTotalReserve;
    private TextView mTvTotalAmount;
    private Button mBtnReserveList;
    /**
     * Created in onCreate just before requestServiceHome runs; the request call depends on it
     * being set first.
     */
    private QXRequestManager mQXRequestManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_us_home);
        setTitle("我的服务中心");
        // The action bar can be absent, depending on the theme, so the up arrow is enabled only
        // when one exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        mTvName = (TextView) findViewById(R.id.usHomeTvName);
        mTvTel = (TextView) findViewById(R.id.usHomeTvTel);
        mTvTotalReserve = (TextView) findViewById(R.id.usHomeTvTotalReserve);
        mTvTotalAmount = (TextView) findViewById(R.id.usHomeTvTotalAmount);
        mBtnReserveList = (Button) findViewById(R.id.usHomeBtnReserveList);
        mBtnReserveList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QXActivityManager.openUSReserveListPage(USHomeActivity.this);
            }
        });
        // This must come before requestServiceHome(), which calls through this field at once.
        mQXRequestManager = new QXRequestManager();
        requestServiceHome();
    }

    private void requestServiceHome() {
        mQXRequestManager.requestUserServiceHome(this, new QXRequestManager.RequestListener<UserServiceHomeRsp>() {
            @Override
            public void onStar() {
            }

            @Override
            public void onSuccess(UserServiceHomeRsp userServiceHomeRsp) {
                QXLogUtils.i(TAG, "requestServiceHome() onSuccess rsp = " + userServiceHomeRsp);
                // A null response gives a null entity, so it ends in the same empty-state branch
                // as a response without a service centre.
                UserServiceEntity entity = userServiceHomeRsp != null ? userServiceHomeRsp.getUserService(null) : null;
                showServiceInfo(entity);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(int code, String message) {
                // 错误提示由 QXRequestManager 显示
                QXLogUtils.i(TAG, "requestServiceHome() onError code = " + code + ",message = " + message);
            }
        });
    }

    /**
     * With a null entity, only the name view gets the placeholder; the phone number and the totals
     * keep whatever the layout gave them. An empty or null phone number shows nothing rather than
     * a bare label. The amount is converted from fen to yuan with two fixed decimals: 12345
     * becomes "123.45元" and 5 becomes "0.05元".
     */
    private void showServiceInfo(UserServiceEntity entity) {
        if (entity == null) {
            mTvName.setText("暂无服务中心信息");
            return;
        }
        mTvName.setText(entity.getName());
        mTvTel.setText(TextUtils.isEmpty(entity.getTel()) ? "" : "电话：" + entity.getTel());
        mTvTotalReserve.setText("预约总数：" + entity.getTotalReserve());
        // 金额单位为分
        mTvTotalAmount.setText("总金额：" + new DecimalFormat("0.00").format(entity.getTotalAmount() * 0.01) + "元");
    }
}
