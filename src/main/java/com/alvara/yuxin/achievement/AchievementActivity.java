/*
 * Shows the signed-in user's achievement summary and links to related pages. onCreate binds the
 * views and wires their taps, reads the avatar path from the "icon" extra, sets up the header, and
 * then requests the achievement data. The request is signed with the stored uid and sign plus the
 * current time in seconds. On a response that isError does not flag, the bean is kept and updateUI
 * copies its fields into the views. Most taps open WebActivity with a server-relative page under
 * "url" and a header label under "tittle"; one tap opens StudyResultActivity instead.
 */
package com.alvara.yuxin.achievement;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alvara.library.base.BaseActivity;
import com.alvara.library.utils.StringUtils;
import com.alvara.library.utils.operators.AppObservable;
import com.alvara.yuxin.LoginActivity;
import com.alvara.yuxin.R;
import com.alvara.yuxin.bean.AchievementBean;
import com.alvara.yuxin.mine.WebActivity;
import com.alvara.yuxin.util.ApiHttp;
import com.alvara.yuxin.util.SaveInfo;

public class AchievementActivity extends BaseActivity {

    private ImageView activityAchievementIcon;
    private TextView activityAchievementName;
    private TextView activityAchievementIntegral;
    private TextView activityAchievementMoney;
    private TextView activityAchievementJibie;
    private LinearLayout activityAchievementChengjiu;
    private LinearLayout activityAchievementChengguo;
    private LinearLayout activityAchievementRili;
    private LinearLayout activityAchievementDushu;

    private AchievementBean achievementBean;
    private String icon;

    /**
     * Gives BaseActivity LoginActivity as this screen's login class.
     */
    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_achievement);
        assignViews();
        // updateUI loads the avatar from this extra rather than from the response, so it must be
        // read before getAchievement can finish.
        icon = getIntent().getStringExtra("icon");
        initHeader();
        getAchievement();
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        tittle.setText("我的成就");
        back.setOnClickListener(v -> finish());
        r_tv.setText("会员制度");
        r_tv.setTextColor(Color.parseColor("#9f8a60"));
        r_tv.setTextSize(16);
        // The right header area opens the api/other/vip page in WebActivity, reusing the right
        // label's text as the page title.
        right.setOnClickListener(v -> startActivity(new Intent(AchievementActivity.this, WebActivity.class)
                .putExtra("url", SaveInfo.WEB_SERVER + "api/other/vip")
                .putExtra("tittle", "会员制度")));

    }

    /**
     * Must run after setContentView, because findViewById searches the inflated layout; each cast
     * assumes the id's view type in that layout.
     */
    private void assignViews() {
        activityAchievementIcon = (ImageView) findViewById(R.id.activity_achievement_icon);
        activityAchievementName = (TextView) findViewById(R.id.activity_achievement_name);
        activityAchievementIntegral = (TextView) findViewById(R.id.activity_achievement_integral);
        activityAchievementMoney = (TextView) findViewById(R.id.activity_achievement_money);
        activityAchievementJibie = (TextView) findViewById(R.id.activity_achievement_jibie);
        activityAchievementChengjiu = (LinearLayout) findViewById(R.id.activity_achievement_chengjiu);
        activityAchievementChengguo = (LinearLayout) findViewById(R.id.activity_achievement_chengguo);
        activityAchievementRili = (LinearLayout) findViewById(R.id.activity_achievement_rili);
        activityAchievementDushu = (LinearLayout) findViewById(R.id.activity_achievement_dushu);

        activityAchievementChengjiu.setOnClickListener(v -> startActivity(new Intent(AchievementActivity.this, WebActivity.class)
                .putExtra("url", SaveInfo.WEB_SERVER + "api/user/levels/wap")
                .putExtra("tittle", "级别说明")));
        // This is the only tap that opens a native screen. It sends no "code" extra, so
        // StudyResultActivity falls back to -2 and skips its share-reward request.
        activityAchievementChengguo.setOnClickListener(v -> startActivity(new Intent(AchievementActivity.this, StudyResultActivity.class)));
        activityAchievementRili.setOnClickListener(v -> startActivity(new Intent(AchievementActivity.this, WebActivity.class)
                .putExtra("url", SaveInfo.WEB_SERVER + "api/user/calendar/wap")
                .putExtra("tittle", "读书日历")));

        activityAchievementDushu.setOnClickListener(v -> startActivity(new Intent(AchievementActivity.this, WebActivity.class)
                .putExtra("url", SaveInfo.WEB_SERVER + "api/user/rank")
                .putExtra("tittle", "读书排行榜")));


    }

    private void getAchievement() {
        // Seconds, not milliseconds: for example, 5000 ms becomes 5. The same value goes to
        // getToken and getUrlHeader, so the token and the header describe the same moment.
        long time = System.currentTimeMillis() / 1000;
        int uidInt = SaveInfo.uid;
        String sign = SaveInfo.sign;
        String token = StringUtils.getToken("" + uidInt, sign, "" + time);
        // Shown before the call. The success path dismisses it, and the error path hands it to
        // dealError.
        loadingAlertDialog.show();
        AppObservable.bindActivity(this, ApiHttp.http.getAchievement(StringUtils.getUrlHeader("" + uidInt, token, "" + time)))
                .subscribe(sucess -> {
                    loadingAlertDialog.dismiss();
                    // The bean is stored and the views filled only when isError rejects neither
                    // the code nor the message, so achievementBean stays null after an error
                    // response.
                    if (!isError(sucess.getErr_code(), sucess.getMsg())) {
                        achievementBean = sucess;
                        updateUI();
                    }
                }, error -> dealError(error, loadingAlertDialog));


    }

    /**
     * Expects a successful response to carry non-null data and a non-null level, since both are
     * dereferenced without checks.
     */
    private void updateUI() {
        Glide.with(this).load(SaveInfo.WEB_SERVER + icon).asBitmap().centerCrop().placeholder(R.drawable.icon_gerenziliao_touxiang).into(activityAchievementIcon);
        activityAchievementIntegral.setText("积分：" + achievementBean.getData().getIntegral());
        activityAchievementMoney.setText("奖学金：" + achievementBean.getData().getMoney());
        activityAchievementJibie.setText(achievementBean.getData().getLevel().getTitle());
        activityAchievementName.setText(achievementBean.getData().getNick());
    }


}
