/*
 * Lets the user rate an order with one to five stars and a text comment, then posts the rating to
 * the server. Each star tap goes through onClickListener, which clears every star with grayed and
 * then calls the matching pick method to set starNum and light the stars up to the one tapped. The
 * header's right button sends orderId, the comment text and starNum through getEvaluate, along
 * with a token built from the saved uid, sign and current time. When isError does not flag the
 * response, a toast is shown and the screen closes.
 */
package com.alvara.yuxin.shop.order;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.alvara.library.base.BaseActivity;
import com.alvara.library.utils.StringUtils;
import com.alvara.library.utils.operators.AppObservable;
import com.alvara.yuxin.LoginActivity;
import com.alvara.yuxin.R;
import com.alvara.yuxin.util.ApiHttp;
import com.alvara.yuxin.util.SaveInfo;

public class EvaluateActivity extends BaseActivity {
    /**
     * Stays 0 until a star is tapped; getEvaluate does not check it, so publishing without a tap
     * sends "0" as the score.
     */
    private int starNum = 0;
    private ImageView activityEvaluateStar1;
    private ImageView activityEvaluateStar2;
    private ImageView activityEvaluateStar3;
    private ImageView activityEvaluateStar4;
    private ImageView activityEvaluateStar5;
    private EditText activityEvaluateEt;
    private String orderId;

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate);
        // The order id comes only from the "orderId" extra, and the publish click reads this field
        // when it fires.
        orderId = getIntent().getStringExtra("orderId");
        assignViews();
        initHeader();
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        tittle.setText("评价");
        back.setOnClickListener(view -> finish());
        r_tv.setText("发布");
        r_tv.setTextColor(Color.parseColor("#cd9c6b"));
        // The listener is set on right, while r_tv only gets the label and its color.
        right.setOnClickListener(view -> getEvaluate(orderId));
    }

    private void assignViews() {
        activityEvaluateStar1 = (ImageView) findViewById(R.id.activity_evaluate_star1);
        activityEvaluateStar2 = (ImageView) findViewById(R.id.activity_evaluate_star2);
        activityEvaluateStar3 = (ImageView) findViewById(R.id.activity_evaluate_star3);
        activityEvaluateStar4 = (ImageView) findViewById(R.id.activity_evaluate_star4);
        activityEvaluateStar5 = (ImageView) findViewById(R.id.activity_evaluate_star5);
        activityEvaluateEt = (EditText) findViewById(R.id.activity_evaluate_et);

        // All five stars share one listener, which tells them apart by view id.
        activityEvaluateStar1.setOnClickListener(onClickListener);
        activityEvaluateStar2.setOnClickListener(onClickListener);
        activityEvaluateStar3.setOnClickListener(onClickListener);
        activityEvaluateStar4.setOnClickListener(onClickListener);
        activityEvaluateStar5.setOnClickListener(onClickListener);
    }


    /**
     * As a field initializer, it exists before onCreate runs assignViews. grayed runs before every
     * pick so a lower rating dims the stars above it: going from four stars to two, all five are
     * reset and then stars one and two are lit again.
     */
    View.OnClickListener onClickListener = view -> {
        grayed();
        switch (view.getId()) {
            case R.id.activity_evaluate_star1:
                pickOneStar();
                break;
            case R.id.activity_evaluate_star2:
                pickTwoStars();
                break;
            case R.id.activity_evaluate_star3:
                pickThreeStars();
                break;
            case R.id.activity_evaluate_star4:
                pickFourStars();
                break;
            case R.id.activity_evaluate_star5:
                pickFiveStars();
                break;
        }
    };

    /**
     * Sets every star to the unlit icon; the pick methods only light stars and never dim them, so
     * they depend on this call coming first.
     */
    private void grayed() {
        activityEvaluateStar1.setImageResource(R.drawable.icon_pingjia);
        activityEvaluateStar2.setImageResource(R.drawable.icon_pingjia);
        activityEvaluateStar3.setImageResource(R.drawable.icon_pingjia);
        activityEvaluateStar4.setImageResource(R.drawable.icon_pingjia);
        activityEvaluateStar5.setImageResource(R.drawable.icon_pingjia);
    }

    /**
     * Each pick method sets starNum to N and lights the first N stars, so the shown stars and the
     * submitted score always match.
     */
    private void pickOneStar() {
        starNum = 1;
        activityEvaluateStar1.setImageResource(R.drawable.icon_pingjia_o);
    }

    private void pickTwoStars() {
        starNum = 2;
        activityEvaluateStar1.setImageResource(R.drawable.icon_pingjia_o);
        activityEvaluateStar2.setImageResource(R.drawable.icon_pingjia_o);
    }

    private void pickThreeStars() {
        starNum = 3;
        activityEvaluateStar1.setImageResource(R.drawable.icon_pingjia_o);
        activityEvaluateStar2.setImageResource(R.drawable.icon_pingjia_o);
        activityEvaluateStar3.setImageResource(R.drawable.icon_pingjia_o);
    }

    private void pickFourStars() {
        starNum = 4;
        activityEvaluateStar1.setImageResource(R.drawable.icon_pingjia_o);
        activityEvaluateStar2.setImageResource(R.drawable.icon_pingjia_o);
        activityEvaluateStar3.setImageResource(R.drawable.icon_pingjia_o);
        activityEvaluateStar4.setImageResource(R.drawable.icon_pingjia_o);
    }

    private void pickFiveStars() {
        starNum = 5;
        activityEvaluateStar1.setImageResource(R.drawable.icon_pingjia_o);
        activityEvaluateStar2.setImageResource(R.drawable.icon_pingjia_o);
        activityEvaluateStar3.setImageResource(R.drawable.icon_pingjia_o);
        activityEvaluateStar4.setImageResource(R.drawable.icon_pingjia_o);
        activityEvaluateStar5.setImageResource(R.drawable.icon_pingjia_o);
    }

    /**
     * 订单评论
     */
    private void getEvaluate(String orderId){
        //时间戳
        long time = System.currentTimeMillis()/1000;
        //id
        int uid = SaveInfo.uid;
        //密钥
        String sign = SaveInfo.sign;
        // The loading dialog opens before the request and closes in both callbacks: through
        // dismiss on a response and through dealError on a failure.
        loadingAlertDialog.show();
        // The time is in whole seconds, from the millisecond clock divided by 1000, and the same
        // uid and time strings used for the token also go into the URL header below.
        String token = StringUtils.getToken(uid+"",sign,time+"");

        // The score is sent as a string, such as "3" after the third star is tapped.
        AppObservable.bindActivity(this, ApiHttp.http.getOrderComment(StringUtils.getUrlHeader(uid+"",token,time+""),orderId,activityEvaluateEt.getText().toString(),starNum+""))
                .subscribe(baseBean -> {
                    loadingAlertDialog.dismiss();
                    // A response that isError flags keeps the screen open; otherwise a success
                    // toast is shown and the activity finishes.
                    if(!isError(baseBean.getErr_code(),baseBean.getMsg())){
                        Toast.makeText(EvaluateActivity.this,"评价成功",Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }, throwable -> dealError(throwable,loadingAlertDialog));
    }
}
