/*
 * Shows the confirmation screen after an order is submitted or paid, driven by three Intent extras
 * read in onCreate. isPay picks the success image, content fills the message text and isListenVip
 * hides the order-list button. The back arrow is hidden and the system back press does nothing, so
 * the screen is left only through its two buttons.
 */
package com.alvara.yuxin.shop.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvara.library.base.BaseActivity;
import com.alvara.yuxin.LoginActivity;
import com.alvara.yuxin.R;
import com.alvara.yuxin.home.HomeActivity;

/**
 * 订单提交成功或付款成功
 */

public class OrderSucceedActivity extends BaseActivity {

    private ImageView activityOrderSucceedIv;
    private TextView activityOrderSucceedTv;
    private Button activityOrderSucceedOrder;
    private Button activityOrderSucceedHome;
    private boolean isPay = false;
    private String content = "";
    private boolean isListenVip=false;
    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_succeed);
        initHeader();
        // Extras are read before assignViews runs, because that method applies isPay, content and
        // isListenVip to the views; a missing content extra leaves content null, replacing its ""
        // default.
        isPay = getIntent().getBooleanExtra("isPay", false);
        content = getIntent().getStringExtra("content");
        isListenVip= getIntent().getBooleanExtra("isListenVip", false);
        assignViews();
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        tittle.setText("订单提交成功");
        back.setOnClickListener(v -> finish());
        // The click listener above is set, but the arrow is hidden. The title stays the same
        // whether or not isPay is true.
        back.setVisibility(View.GONE);
    }

    /**
     * Left empty so a back press does not finish the screen.
     */
    @Override
    public void onBackPressed() {

    }

    private void assignViews() {
        activityOrderSucceedIv = (ImageView) findViewById(R.id.activity_order_succeed_iv);
        activityOrderSucceedTv = (TextView) findViewById(R.id.activity_order_succeed_tv);
        activityOrderSucceedOrder = (Button) findViewById(R.id.activity_order_succeed_order);
        activityOrderSucceedHome = (Button) findViewById(R.id.activity_order_succeed_home);
        if (!isListenVip){
            activityOrderSucceedOrder.setVisibility(View.VISIBLE);
        }else {
            activityOrderSucceedOrder.setVisibility(View.GONE);

        }
        activityOrderSucceedOrder.setOnClickListener(v ->
                startActivity(new Intent(this, OrderListActivity.class)
                        .putExtra("type", -1).putExtra("tittleStr", "全部订单")));
        // NEW_TASK together with CLEAR_TASK clears the current task, including this screen, before
        // HomeActivity starts, so back cannot return to the order flow.
        activityOrderSucceedHome.setOnClickListener(v ->
                startActivity(new Intent(this, HomeActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)));
        activityOrderSucceedIv.setImageResource(isPay ? R.mipmap.img_payment_success : R.mipmap.img_submit_success);
        activityOrderSucceedTv.setText(content);
    }

}
