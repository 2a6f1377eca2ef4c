/*
 * Shows the user's study results and lets them share a result page to WeChat. onCreate sets up the
 * header and views, reads an int "code" extra, registers the WeChat API, and requests the study
 * result. Only when code is 0 does it also request a share reward, showing a custom toast if the
 * points are nonzero. updateUI fills in the avatar, nick and week count and builds a sentence from
 * the weeks and the number of books. It then adds one flex chip per book title. Both share buttons
 * send the same webpage URL to different WeChat scenes, and the screen closes after sending.
 */
package com.alvara.yuxin.achievement;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.flexbox.FlexboxLayout;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.alvara.library.base.BaseActivity;
import com.alvara.library.utils.DensityUtil;
import com.alvara.library.utils.StringUtils;
import com.alvara.library.utils.operators.AppObservable;
import com.alvara.yuxin.LoginActivity;
import com.alvara.yuxin.R;
import com.alvara.yuxin.bean.StudyResultBean;
import com.alvara.yuxin.util.ApiHttp;
import com.alvara.yuxin.util.SaveInfo;
import com.alvara.yuxin.util.ToastUtils;

public class StudyResultActivity extends BaseActivity {

    /**
     * Receives one TextView chip per book, laid out and wrapped by FlexboxLayout.
     */
    private FlexboxLayout activityStudyResultList;
    private TextView activityStudyResultContent;
    private TextView activityStudyResultWeek;
    private ImageView activityStudyResultIcon;
    private TextView activityStudyResultName;
    private LinearLayout activity_study_result_friends;
    private LinearLayout activity_study_result_wx;

    private static final String TAG = "StudyResultActivity";
    private IWXAPI api;
    private StudyResultBean studyResultBean;

    /**
     * Built when the activity object is created, so SaveInfo.userBean must already be set by then;
     * it is the page both share buttons send.
     */
    private String url = SaveInfo.WEB_SERVER + "api/user-fruit-share?id=" + SaveInfo.userBean.getUid();
    /**
     * Stays -2 unless the launching intent supplies "code"; only 0 triggers getShare.
     */
    private int code = -2;
    // WeChat share scenes: chat session and moments timeline
    private int haoyou = SendMessageToWX.Req.WXSceneSession;
    private int pengyouquan = SendMessageToWX.Req.WXSceneTimeline;


    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_result);
        initHeader();
        assignViews();
        code = getIntent().getIntExtra("code", -2);
        // Created and registered here, before any share tap can reach sendToWX and use api.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
        getResult();

        // Runs alongside getResult without a loading dialog, so the reward toast can appear before
        // or after the results are filled in.
        if (code == 0) {
            getShare();
        }


    }

    @Override
    protected void initHeader() {
        super.initHeader();
        tittle.setText("学习成果");
        back.setOnClickListener(v -> finish());
    }

    private void assignViews() {
        activity_study_result_friends = (LinearLayout) findViewById(R.id.activity_study_result_friends);
        activity_study_result_wx = (LinearLayout) findViewById(R.id.activity_study_result_wx);

        activityStudyResultIcon = (ImageView) findViewById(R.id.activity_study_result_icon);
        activityStudyResultName = (TextView) findViewById(R.id.activity_study_result_name);
        activityStudyResultContent = (TextView) findViewById(R.id.activity_study_result_content);
        activityStudyResultWeek = (TextView) findViewById(R.id.activity_study_result_week);
        activityStudyResultList = (FlexboxLayout) findViewById(R.id.activity_study_result_list);

        // The wx button posts to the chat-session scene, and the friends button posts to the
        // timeline.
        activity_study_result_wx.setOnClickListener(v -> sendToWX(haoyou));
        activity_study_result_friends.setOnClickListener(v -> sendToWX(pengyouquan));


    }

    private void getResult() {
        long time = System.currentTimeMillis() / 1000;
        int uidInt = SaveInfo.uid;
        String sign = SaveInfo.sign;
        String token = StringUtils.getToken("" + uidInt, sign, "" + time);
        loadingAlertDialog.show();
        AppObservable.bindActivity(this, ApiHttp.http.getStudyResult(StringUtils.getUrlHeader("" + uidInt, token, "" + time)))
                .subscribe(sucess -> {
                    loadingAlertDialog.dismiss();
                    if (!isError(sucess.getErr_code(), sucess.getMsg())) {
                        studyResultBean = sucess;
                        updateUI();
                    }
                }, error -> dealError(error, loadingAlertDialog));

    }

    private void updateUI() {
        Glide.with(this).load(SaveInfo.WEB_SERVER + studyResultBean.getData().getLitpic()).asBitmap().centerCrop().placeholder(R.drawable.icon_xuexi_chengguo_t).into(activityStudyResultIcon);
        activityStudyResultName.setText(studyResultBean.getData().getNick());
        // For example, week 3 with 5 books in the list puts 3 and 5 into the sentence. The count
        // is the size of the same list iterated below.
        activityStudyResultContent.setText("我在书香学堂已经坚持学习了" + studyResultBean.getData().getWeek() + "周,学过" + studyResultBean.getData().getBooks().size() + "本书快来和我一起温习国学经典吧！");
        activityStudyResultWeek.setText(studyResultBean.getData().getWeek() + "周");
        // Chips are appended and never cleared, so each updateUI call adds a full set; getResult
        // calls it once per successful response.
        for (StudyResultBean.DataBean.BooksBean dataBean : studyResultBean.getData().getBooks()) {
            addView(activityStudyResultList, dataBean.getTitle());
        }

    }

    /**
     * The TextView found in the inflated item is added on its own. Its params are read only after
     * addView because the Flexbox parent assigns its own LayoutParams there. The chip then gets a
     * height of 27dp, margins of 5dp at the sides and 10dp on top, and flexGrow 1 so chips stretch
     * to fill each row.
     */
    private void addView(FlexboxLayout activityStudyResultList, String title) {
        LayoutInflater mInflater = LayoutInflater.from(this);
        View v = mInflater.inflate(R.layout.item_study_result, null);
        TextView tv = (TextView) v.findViewById(R.id.item_study_result_tv);
        tv.setText(title);
        activityStudyResultList.addView(tv);
        ViewGroup.LayoutParams layoutParams = tv.getLayoutParams();
        if (layoutParams instanceof FlexboxLayout.LayoutParams) {
            FlexboxLayout.LayoutParams lp = (FlexboxLayout.LayoutParams) layoutParams;
            lp.setHeight(DensityUtil.dip2px(this, 27));
            lp.setMargins(DensityUtil.dip2px(this, 5), DensityUtil.dip2px(this, 10), DensityUtil.dip2px(this, 5), 0);
            lp.setFlexGrow(1f);
            tv.setLayoutParams(lp);
        }

    }

    /**
     * Tags the request with the type plus the current milliseconds, for example "webpage" and 1000
     * give "webpage1000". A null type gives only the digits.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * flag must be one of the SendMessageToWX.Req scene constants. The title and description are
     * fixed, and only the scene changes between buttons. finish runs right after sendReq, so this
     * screen does not wait for a WeChat reply.
     */
    private void sendToWX(int flag) {
        Log.e(TAG, "sendToWX: " + url);
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "书香学堂";
        msg.description = "邀请好友";

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = flag;
        api.sendReq(req);
        finish();

    }

    /**
     * Inflated with no parent and returned for ToastUtils to display as the toast's content.
     */
    private View getToastView(String mesg) {
        View view = LayoutInflater.from(this).inflate(R.layout.view_toast, null);
        TextView textView = (TextView) view.findViewById(R.id.view_toast_tv);
        textView.setText(mesg);
        return view;
    }

    /**
     * Uses the same seconds-based signing as getResult. A zero integral shows nothing, and errors
     * go to dealError without a dialog. The toast gets the reward text and the duration argument
     * 2000.
     */
    private void getShare() {
        long time = System.currentTimeMillis() / 1000;
        int uidInt = SaveInfo.uid;
        String sign = SaveInfo.sign;
        String token = StringUtils.getToken("" + uidInt, sign, "" + time);
        AppObservable.bindActivity(this, ApiHttp.http.getShareBean(StringUtils.getUrlHeader("" + uidInt, token, "" + time)))
                .subscribe(sucess -> {
                    if (sucess.getData().getIntegral() != 0) {
                        ToastUtils toastUtils = new ToastUtils(this, getToastView("分享奖励" + sucess.getData().getIntegral() + "积分"), 2000);
                        toastUtils.show();
                    }

                }, error -> dealError(error));
    }
}
