/*
 * Shows the detail screen for one reading series. It fetches the series by the id passed in the
 * intent, then shows or hides the reading-plan, start-reminder and purchase sections according to
 * the membership flags in the response. It also fills in the week labels and progress, and lists
 * the series' books. onCreate binds the views and the header before starting the request. The
 * successful response is kept in systemDetailBean, and updateUI and every click listener it
 * attaches read from that field. MyAdapter renders each book row with detail and preview-play
 * actions, and it decides what to show from the listen-vip string in SaveInfo.userBean.
 */
package com.alvara.yuxin.system;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.alvara.library.base.BaseActivity;
import com.alvara.library.utils.StringUtils;
import com.alvara.library.utils.operators.AppObservable;
import com.alvara.library.view.ListViewForScrollView;
import com.alvara.yuxin.LoginActivity;
import com.alvara.yuxin.R;
import com.alvara.yuxin.bean.ListenVipDataBean;
import com.alvara.yuxin.bean.SystemDetailBean;
import com.alvara.yuxin.bean.VipPreviewBean;
import com.alvara.yuxin.mine.WebActivity;
import com.alvara.yuxin.music.MusicActivity;
import com.alvara.yuxin.music.MusicsBean;
import com.alvara.yuxin.util.ApiHttp;
import com.alvara.yuxin.util.SaveInfo;
import com.alvara.yuxin.vip.ListenVipDetailActivity;
import com.alvara.yuxin.vip.VipDetailActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The header views (tittle, r_tv, right, back), loadingAlertDialog, isError and dealError are not
 * declared here and are inherited from BaseActivity.
 */
public class SystemDetailActivity extends BaseActivity {

    /**
     * Same object as this; the inner adapter uses it as the Context for intents and Glide.
     */
    private Activity activity;
    /**
     * Series id taken from the "id" intent extra. It goes into the header URL and the request, and
     * the current-week listener passes it to Long.parseLong, so there it must be a decimal number
     * string.
     */
    private String sid = "";
    private static final String TAG = "SystemDetailActivity";

    /**
     * Override of BaseActivity's hook that returns the login screen class.
     */
    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    /**
     * Null until a request succeeds without an error code. Every listener that reads it is
     * attached inside updateUI, so none of them runs before it is set.
     */
    private SystemDetailBean systemDetailBean;
    /**
     * The three week labels are set to studied or not studied by comparing the first read week
     * with the current week in updateUI.
     */
    private TextView activity_system_detail_week0;
    private TextView activity_system_detail_week1;
    private TextView activity_system_detail_week3;
    /**
     * Label for the week two after the current one, shown in place of the previous-week cell.
     */
    private TextView activity_system_next_tv2;
    private LinearLayout activity_system_next2;
    /**
     * Start-plan reminder, shown only to members whose plan has no next reading yet.
     */
    private LinearLayout fragment_home_remind;
    private TextView fragment_home_start;
    /**
     * Total weeks text and the progress bar; the bar's max is weekcount.
     */
    private TextView activity_system_detail_progress_total;
    private TextView activity_system_detail_progress_current;
    private ProgressBar activity_system_detail_progress;
    /**
     * Purchase section, shown only when neither membership flag is set.
     */
    private LinearLayout activity_system_detail_vip_layout;
    /**
     * Plan section, shown only to members who already have a next reading.
     */
    private LinearLayout activity_system_detail_plan_layout;
    private TextView activitySystemTittle;
    private LinearLayout activitySystemToList;
    private TextView activitySystemToListTv;
    private TextView activitySystemWhat;
    private ImageView activitySystemIv;
    private LinearLayout activitySystemLast;
    private TextView activitySystemLastTv;
    private LinearLayout activitySystemCurrent;
    private TextView activitySystemCurrentTv;
    private LinearLayout activitySystemNext;
    private TextView activitySystemNextTv;
    private LinearLayout activitySystemDetailVip;
    private TextView activitySystemDetailVipTittle;
    private ImageView activitySystemDetailVipBuy;
    private LinearLayout activitySystemDetailGold;
    private ImageView activitySystemDetailGoldBuy;
    private ListViewForScrollView activitySystemDetailList;
    private TextView activity_system_detail_gold_tittle;

    /**
     * The order matters: the layout must be set before initView looks up views, and the request
     * starts last because its callback fills those views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_detail);
        activity = this;
        // getStringExtra returns null when the extra is absent, which replaces the "" default.
        sid = getIntent().getStringExtra("id");
        Log.e(TAG, "onCreate: " + sid);
        initView();
        initHeader();
        // Asynchronous; the content is filled in later by updateUI from the response callback.
        getSystemDetail();

    }


    /**
     * The right header button opens the series textbook page, built as SaveInfo.SERVER +
     * "api/book/series/html/" + sid, in WebActivity.
     */
    @Override
    protected void initHeader() {
        super.initHeader();
        tittle.setText("套系详情");
        r_tv.setText("套系教材");
        right.setOnClickListener(view -> startActivity(new Intent(this, WebActivity.class).putExtra("url", SaveInfo.SERVER + "api/book/series/html/" + sid).putExtra("tittle", "套系教材")));
        back.setOnClickListener(view -> finish());
    }

    /**
     * Must run after setContentView; otherwise findViewById finds nothing and every field stays
     * null.
     */
    private void initView() {
        activity_system_detail_week0 = (TextView) findViewById(R.id.activity_system_detail_week0);
        activity_system_detail_week1 = (TextView) findViewById(R.id.activity_system_detail_week1);
        activity_system_detail_week3 = (TextView) findViewById(R.id.activity_system_detail_week3);
        activity_system_next_tv2 = (TextView) findViewById(R.id.activity_system_next_tv2);
        activity_system_next2 = (LinearLayout) findViewById(R.id.activity_system_next2);
        fragment_home_remind = (LinearLayout) findViewById(R.id.fragment_home_remind);
        fragment_home_start = (TextView) findViewById(R.id.fragment_home_start);
        activity_system_detail_progress_total = (TextView) findViewById(R.id.activity_system_detail_progress_total);
        activity_system_detail_progress_current = (TextView) findViewById(R.id.activity_system_detail_progress_current);
        activity_system_detail_progress = (ProgressBar) findViewById(R.id.activity_system_detail_progress);
        activity_system_detail_vip_layout = (LinearLayout) findViewById(R.id.activity_system_detail_vip_layout);
        activity_system_detail_plan_layout = (LinearLayout) findViewById(R.id.activity_system_detail_plan_layout);
        activitySystemTittle = (TextView) findViewById(R.id.activity_system_tittle);
        activitySystemToList = (LinearLayout) findViewById(R.id.activity_system_toList);
        activitySystemToListTv = (TextView) findViewById(R.id.activity_system_toList_tv);
        activitySystemWhat = (TextView) findViewById(R.id.activity_system_what);
        activitySystemIv = (ImageView) findViewById(R.id.activity_system_iv);
        activitySystemLast = (LinearLayout) findViewById(R.id.activity_system_last);
        activitySystemLastTv = (TextView) findViewById(R.id.activity_system_last_tv);
        activitySystemCurrent = (LinearLayout) findViewById(R.id.activity_system_current);
        activitySystemCurrentTv = (TextView) findViewById(R.id.activity_system_current_tv);
        activitySystemNext = (LinearLayout) findViewById(R.id.activity_system_next);
        activitySystemNextTv = (TextView) findViewById(R.id.activity_system_next_tv);
        activitySystemDetailVip = (LinearLayout) findViewById(R.id.activity_system_detail_vip);
        activitySystemDetailVipTittle = (TextView) findViewById(R.id.activity_system_detail_vip_tittle);
        activitySystemDetailVipBuy = (ImageView) findViewById(R.id.activity_system_detail_vip_buy);
        activitySystemDetailGold = (LinearLayout) findViewById(R.id.activity_system_detail_gold);
        activitySystemDetailGoldBuy = (ImageView) findViewById(R.id.activity_system_detail_gold_buy);
        activitySystemDetailList = (ListViewForScrollView) findViewById(R.id.activity_system_detail_list);
        activity_system_detail_gold_tittle = (TextView) findViewById(R.id.activity_system_detail_gold_tittle);
    }

    /**
     * The request is signed with the current time in seconds, the stored uid and the sign. The
     * same time value must go to both getToken and getUrlHeader so that the token matches the
     * header.
     */
    private void getSystemDetail() {
        long time = System.currentTimeMillis() / 1000;
        int uid = SaveInfo.uid;
        String sign = SaveInfo.sign;
        String token = StringUtils.getToken(uid + "", sign, time + "");
        // Shown before subscribing. The success path dismisses it, and the failure path hands it
        // to dealError.
        loadingAlertDialog.show();
        AppObservable.bindActivity(this, ApiHttp.http.getSystemDetail(StringUtils.getUrlHeader(uid + "", token, time + ""), sid))
                .subscribe(systemDetailBean -> {
                    loadingAlertDialog.dismiss();
                    // The bean is stored and the UI filled only when isError reports no error for
                    // its code and message.
                    if (!isError(systemDetailBean.getErr_code(), systemDetailBean.getMsg())) {
                        SystemDetailActivity.this.systemDetailBean = systemDetailBean;
                        Log.e(TAG, "getSystemDetail: haslistenvip:" + systemDetailBean.getData().getHasListenVip());
                        Log.e(TAG, "getSystemDetail: hasvip:" + systemDetailBean.getData().getHasVip());
                        updateUI();
                    }
                }, throwable -> {
                    dealError(throwable, loadingAlertDialog);
                });
    }

    /**
     * Hides all three optional sections so that updateUI always starts from the same state and
     * then reveals exactly the one that applies.
     */
    private void grayedVip() {
        fragment_home_remind.setVisibility(View.GONE);
        activity_system_detail_plan_layout.setVisibility(View.GONE);
        activity_system_detail_vip_layout.setVisibility(View.GONE);
    }

    private void updateUI() {

        grayedVip();


        // A user counts as a member when hasVip is 1 or hasListenVip is any nonzero value.
        if (systemDetailBean.getData().getHasVip() == 1 || systemDetailBean.getData().getHasListenVip() != 0) {
            // No plan yet means readplan is null, nextRead is null, or nextRead is empty. In that
            // case the start reminder opens SystemPlanActivity; otherwise the plan section
            // appears.
            if (systemDetailBean.getData().getReadplan() == null || systemDetailBean.getData().getReadplan().getNextRead() == null || systemDetailBean.getData().getReadplan().getNextRead().size() == 0) {
                fragment_home_remind.setVisibility(View.VISIBLE);
                // The vip extra here requires one of the flags to be exactly 1, while the test
                // above accepts any nonzero hasListenVip.
                fragment_home_start.setOnClickListener(view -> startActivity(new Intent(this, SystemPlanActivity.class).putExtra("sid", sid).putExtra("vip", systemDetailBean.getData().getHasVip() == 1 || systemDetailBean.getData().getHasListenVip() == 1)));
            } else {
                activity_system_detail_plan_layout.setVisibility(View.VISIBLE);

            }
            activity_system_detail_progress.setMax(systemDetailBean.getData().getWeekcount());
            activity_system_detail_progress_total.setText("/" + systemDetailBean.getData().getWeekcount() + "   周");
            // Tapping the current week turns each audio of the first nextRead entry into a
            // MusicsBean. The audio URL is SERVER plus the adjunct with its first "/" removed, so
            // "/a/b.mp3" becomes SERVER + "a/b.mp3". The three descriptions are joined with
            // commas.
            activitySystemCurrent.setOnClickListener(view -> {
                List<MusicsBean> musicsBeans = new ArrayList<>();
                for (SystemDetailBean.DataBean.ReadplanBean.NextReadBean.AudiosBean articleBean : systemDetailBean.getData().getReadplan().getNextRead().get(0).getAudios()) {

                    MusicsBean bean = new MusicsBean(2, articleBean.getAudioid(), articleBean.getTitle(), systemDetailBean.getData().getTitle(), Long.parseLong(sid),
                            SaveInfo.SERVER + articleBean.getAdjunct().replaceFirst("/", ""), "", SaveInfo.SERVER + articleBean.getLitpic(), "", "", articleBean.getDes() + "," + articleBean.getDes2() + "," + articleBean.getDes3(), 3, articleBean.getWeek() + "", articleBean.getSection() + "");
                    musicsBeans.add(bean);
                }
                // An entry without audios shows a toast instead of opening the player screen.
                if (musicsBeans.size() == 0) {
                    Toast.makeText(this, "暂无可听音频", Toast.LENGTH_SHORT).show();
                } else {
                    // Unlike the plan extras, the vip flag here is true when either flag is
                    // nonzero. The audio list travels as a Serializable extra along with the sid
                    // and the current week number.
                    startActivity(new Intent(this, SystemReadyActivity.class).putExtra("vip", systemDetailBean.getData().getHasVip() != 0 || systemDetailBean.getData().getHasListenVip() != 0).putExtra("data", (Serializable) musicsBeans).putExtra("sid", systemDetailBean.getData().getSid() + "").putExtra("week", systemDetailBean.getData().getReadplan().getNextRead().get(0).getWeek() + ""));
                }
            });
        } else {
            // Non-members get only the purchase section.
            activity_system_detail_vip_layout.setVisibility(View.VISIBLE);
        }

        // Without membership or a next reading, the previous-week cell is hidden and the
        // week-after-next cell takes its place. None of the week numbers below are computed in
        // that case.
        if ((systemDetailBean.getData().getHasVip() == 0 && systemDetailBean.getData().getHasListenVip() == 0) || systemDetailBean.getData().getReadplan() == null || systemDetailBean.getData().getReadplan().getNextRead() == null || systemDetailBean.getData().getReadplan().getNextRead().size() == 0) {
            activitySystemLast.setVisibility(View.GONE);
            activity_system_next2.setVisibility(View.VISIBLE);
        } else {
            // Week 1 has no previous week, so the same swap happens.
            if (systemDetailBean.getData().getReadplan().getNextRead().get(0).getWeek() == 1) {
                activitySystemLast.setVisibility(View.GONE);
                activity_system_next2.setVisibility(View.VISIBLE);
            } else {
                activitySystemLast.setVisibility(View.VISIBLE);
                activity_system_next2.setVisibility(View.GONE);
            }
            // read_week is read but not used below; the labels depend only on first_read_week and
            // current.
            int read_week = systemDetailBean.getData().getReadplan().getCount_read_week();
            int first_read_week = systemDetailBean.getData().getReadplan().getFist_read_week();
            int weekCount = systemDetailBean.getData().getWeekcount();
            int current = systemDetailBean.getData().getReadplan().getNextRead().get(0).getWeek();
            Log.e(TAG, "updateUI: first:" + first_read_week + ",current:" + current);
            // When study started before the current week, week0 and week1 read "studied" and week3
            // keeps its layout text.
            if (first_read_week < current) {
                Log.e(TAG, "updateUI: >");
                activity_system_detail_week0.setText("已学习");
                activity_system_detail_week1.setText("已学习");
            } else if (current < first_read_week) {
                Log.e(TAG, "updateUI: <");
                activity_system_detail_week0.setText("已学习");
                activity_system_detail_week1.setText("已学习");
                if (current + 1 < first_read_week) {
                    activity_system_detail_week3.setText("未学习");
                } else {
                    activity_system_detail_week3.setText("已学习");
                }
            } else if (current == first_read_week) {
                Log.e(TAG, "updateUI: ==");
                activity_system_detail_week0.setText("未学习");
                activity_system_detail_week1.setText("未学习");
                activity_system_detail_week3.setText("未学习");
            } else {
                Log.e(TAG, "updateUI: else");
                activity_system_detail_week0.setText("未学习");
                activity_system_detail_week1.setText("未学习");
                activity_system_detail_week3.setText("未学习");
            }


            // Current plus two with no wrap-around, so week 3 shows "第5周" even in a short series.
            activity_system_next_tv2.setText("第" + (systemDetailBean.getData().getReadplan().getNextRead().get(0).getWeek() + 2) + "周");
            // The text counts weeks since the first read week, so first 2 and current 5 show "3".
            // The bar below, by contrast, gets the raw week number.
            activity_system_detail_progress_current.setText((systemDetailBean.getData().getReadplan().getNextRead().get(0).getWeek() - first_read_week) + "");
            // Previous week is current minus one; this cell is hidden for week 1 above.
            activitySystemLastTv.setText("第" + (systemDetailBean.getData().getReadplan().getNextRead().get(0).getWeek() - 1) + "周");
            activitySystemCurrentTv.setText(systemDetailBean.getData().getReadplan().getNextRead().get(0).getTitle());
            // The next week wraps to 1 once it passes weekcount: with weekcount 12 and current 12,
            // it shows "第1周".
            activitySystemNextTv.setText("第" + (systemDetailBean.getData().getReadplan().getNextRead().get(0).getWeek() + 1 > systemDetailBean.getData().getWeekcount() ? "1" : systemDetailBean.getData().getReadplan().getNextRead().get(0).getWeek() + 1) + "周");
            activity_system_detail_progress.setProgress(systemDetailBean.getData().getReadplan().getNextRead().get(0).getWeek());

            // When the current week equals the week of the last plan entry, there is no next week.
            // INVISIBLE keeps the cell's space, and the extra cell is removed. getPlan() must be
            // non-empty here, because get(size() - 1) on an empty list throws.
            if (systemDetailBean.getData().getReadplan().getNextRead().get(0).getWeek() == systemDetailBean.getData().getReadplan().getPlan().get(systemDetailBean.getData().getReadplan().getPlan().size() - 1).getWeek()) {
                activitySystemNext.setVisibility(View.INVISIBLE);
                activity_system_next2.setVisibility(View.GONE);
            } else {
                activitySystemNext.setVisibility(View.VISIBLE);
            }
        }

        // Everything from here on is set for every user, whatever their membership.
        activitySystemTittle.setText(systemDetailBean.getData().getTitle());
        activitySystemToList.setOnClickListener(view -> startActivity(new Intent(this, SystemPlanActivity.class).putExtra("sid", sid).putExtra("vip", systemDetailBean.getData().getHasVip() == 1 || systemDetailBean.getData().getHasListenVip() == 1)));
        activitySystemToListTv.setText(systemDetailBean.getData().getWeekcount() + "周学习计划");
        activitySystemWhat.setOnClickListener(view -> startActivity(new Intent(this, WebActivity.class).putExtra("tittle", "什么是学习计划？").putExtra("url", SaveInfo.SERVER + "api/other/study-plan")));
        // getVip() must be non-null here, since its title is read unconditionally.
        activitySystemDetailVipTittle.setText(systemDetailBean.getData().getVip().getTitle());
        activitySystemDetailVipBuy.setOnClickListener(view -> startActivity(new Intent(this, VipDetailActivity.class).putExtra("vip", systemDetailBean.getData().getVipid() + "")));
        // Each listen-vip title is prefixed with "/", and then the first "/" is removed. ["A",
        // "B"] gives "/A/B" and then "A/B"; an empty list leaves "".
        String gold = "";
        for (ListenVipDataBean listenVipBean : systemDetailBean.getData().getListenVip()) {
            gold += "/" + listenVipBean.getTitle();
        }
        gold = gold.replaceFirst("/", "");
        activity_system_detail_gold_tittle.setText(gold);
        // The gold purchase screen receives the listen-vip list, the vipid as a string and a
        // single preview entry built from the series' own id, picture, price and title.
        activitySystemDetailGoldBuy.setOnClickListener(view -> {
            List<VipPreviewBean> vipPreviewBeans = new ArrayList<>();

            VipPreviewBean vipPreviewBean = new VipPreviewBean();
            vipPreviewBean.setVipId(systemDetailBean.getData().getVipid());
            vipPreviewBean.setIcon(SaveInfo.SERVER + systemDetailBean.getData().getLitpic());
            vipPreviewBean.setPrice(systemDetailBean.getData().getPrice());
            vipPreviewBean.setTittle(systemDetailBean.getData().getTitle());
            vipPreviewBeans.add(vipPreviewBean);

            startActivity(new Intent(this, ListenVipDetailActivity.class).putExtra("list", (Serializable) systemDetailBean.getData().getListenVip()).putExtra("vip", systemDetailBean.getData().getVipid() + "").putExtra("pre", (Serializable) vipPreviewBeans));
        });
        // getCount reads size() from this list, so getBooks() must not return null.
        activitySystemDetailList.setAdapter(new MyAdapter(systemDetailBean.getData().getBooks()));
    }

    /**
     * Caches a row's views; it is stored as the row's tag so that recycled rows skip findViewById.
     */
    class Holder {
        private RoundedImageView itemSystemBookIv;
        private TextView itemSystemBookTittle;
        private TextView itemSystemBookTry;
        private TextView itemSystemBookIntroduce;
    }

    /**
     * Serves the series' books to the list. Each call to updateUI installs a fresh adapter over
     * the current response.
     */
    class MyAdapter extends BaseAdapter {
        private List<SystemDetailBean.DataBean.BooksBean> booksBeans;

        public MyAdapter(List<SystemDetailBean.DataBean.BooksBean> list) {
            booksBeans = list;
        }

        @Override
        public int getCount() {
            return booksBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return booksBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are plain positions, so they are stable only while the list stays unchanged.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A new row is inflated with its holder; a recycled row brings its holder back. Either
            // way the row is filled and its listeners bound for this position.
            Holder holder;
            if (view == null) {
                // With a null parent, the layout parameters on the row's XML root are not applied.
                view = LayoutInflater.from(SystemDetailActivity.this).inflate(R.layout.item_system_book, null);
                holder = new Holder();
                holder.itemSystemBookIv = (RoundedImageView) view.findViewById(R.id.item_system_book_iv);
                holder.itemSystemBookTittle = (TextView) view.findViewById(R.id.item_system_book_tittle);
                holder.itemSystemBookTry = (TextView) view.findViewById(R.id.item_system_book_try);
                holder.itemSystemBookIntroduce = (TextView) view.findViewById(R.id.item_system_book_introduce);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }
            holder.itemSystemBookTittle.setText(booksBeans.get(position).getTitle());
            // allow is true when the user's listen-vip string contains "金牌" or "银牌". The image tap
            // below opens the same detail screen with the same flag.
            holder.itemSystemBookIntroduce.setOnClickListener(view1 -> startActivity(new Intent(activity, BookDetailActivity.class).putExtra("id", booksBeans.get(position).getId()).putExtra("allow", SaveInfo.userBean.getListenvip().contains("金牌") || SaveInfo.userBean.getListenvip().contains("银牌"))));
            holder.itemSystemBookIv.setOnClickListener(view1 -> startActivity(new Intent(activity, BookDetailActivity.class).putExtra("id", booksBeans.get(position).getId()).putExtra("allow", SaveInfo.userBean.getListenvip().contains("金牌") || SaveInfo.userBean.getListenvip().contains("银牌"))));
            // The preview button plays one audio of this book in MusicActivity.
            holder.itemSystemBookTry.setOnClickListener(view1 -> {
                List<MusicsBean> musicsBeans = new ArrayList<>();
                // only the first audio of the book is offered as a preview
                for (SystemDetailBean.DataBean.BooksBean.AudiosBeanX articleBean : booksBeans.get(position).getAudios()) {
                    MusicsBean bean = new MusicsBean(2, articleBean.getAudioid(), articleBean.getTitle(), booksBeans.get(position).getTitle(), articleBean.getBookid(),
                            SaveInfo.SERVER + articleBean.getAdjunct().replaceFirst("/", ""), "", SaveInfo.SERVER + booksBeans.get(position).getLitpic(), "", "", articleBean.getDes() + "," + articleBean.getDes2() + "," + articleBean.getDes3(), 4, "", "");
                    musicsBeans.add(bean);
                    break;
                }
                // A book without audios shows a toast instead.
                if (musicsBeans.size() == 0) {
                    Toast.makeText(SystemDetailActivity.this, "暂无音频！", Toast.LENGTH_SHORT).show();
                } else {
                    // from is 4, matching the type value 4 given to MusicsBean above, and playback
                    // starts at the only entry.
                    startActivity(new Intent(SystemDetailActivity.this, MusicActivity.class).putExtra("list", (Serializable) musicsBeans).putExtra("from", 4).putExtra("position", 0));
                }
            });
            // The preview button is shown only to users whose listen-vip value is "0" or empty.
            // equals is called before the emptiness check, so getListenvip() must not be null.
            if (SaveInfo.userBean.getListenvip().equals("0") || TextUtils.isEmpty(SaveInfo.userBean.getListenvip())) {
                holder.itemSystemBookTry.setVisibility(View.VISIBLE);
            } else {
                holder.itemSystemBookTry.setVisibility(View.GONE);
            }
            // The image is loaded on every getView call, so a recycled row gets this position's
            // picture, center-cropped as a bitmap.
            Glide.with(activity).load(SaveInfo.SERVER + booksBeans.get(position).getLitpic()).asBitmap().centerCrop().into(holder.itemSystemBookIv);


            return view;
        }
    }
}
