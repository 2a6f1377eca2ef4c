/*
 * Builds the app's home screen: a header, an image banner, shortcut tiles, a study reminder card
 * and five tabs that swap child fragments into one frame. onViewCreated binds the views and then
 * requests the home data once. When that response arrives, updateUI opens the first tab, fills the
 * reminder and builds the banner, all from the same HomeGuoxueBean. The int field type records
 * which tab is open, so a click on the open tab does nothing, and grayed resets all tab styling
 * before one tab is highlighted. A public static Handler, created in onViewCreated, shows or hides
 * the message icon by message code, and onResume resyncs that icon from MyReceiver.HasMessage.
 */
package com.alvara.yuxin.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jzvd.JzvdStd;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;
import com.alvara.library.base.BaseFragment;
import com.alvara.library.utils.StringUtils;
import com.alvara.library.utils.operators.AppObservable;
import com.alvara.yuxin.LoginActivity;
import com.alvara.yuxin.R;
import com.alvara.yuxin.bean.HomeGuoxueBean;
import com.alvara.yuxin.find.ArticleDetailActivity;
import com.alvara.yuxin.message.MessageActivity;
import com.alvara.yuxin.mine.MineVipActivity;
import com.alvara.yuxin.mine.WebActivity;
import com.alvara.yuxin.receiver.MyReceiver;
import com.alvara.yuxin.shop.ShopDetailActivity;
import com.alvara.yuxin.shop.ShopHomeActivity;
import com.alvara.yuxin.system.SystemDetailActivity;
import com.alvara.yuxin.util.ApiHttp;
import com.alvara.yuxin.util.SaveInfo;
import com.alvara.yuxin.util.ToastUtils;

import java.util.List;

public class HomeFragment extends BaseFragment {


    private LinearLayout fragment_home_remind;
    private ImageView fragment_home_message;
    private ConvenientBanner convenientBanner;
    private LinearLayout fragmentHomeClassics;      //经典必听
    private LinearLayout fragmentHomeVip;      //如何申请VIP
    private LinearLayout fragmentHomeGuide;      //学习指南
    private LinearLayout fragmentHomeMarket;      //集市
    private LinearLayout fragmentHomeHintLayout;
    private TextView fragmentHomeHintTv;
    private TextView fragmentHomeHistory;      //历史记录
    private TextView fragmentHomeProgress;      //学习进度
    private TextView fragmentHomeStart;      //开始学习
    private TextView fragmentHomeGuoxueTv;      //国学文化
    private View fragmentHomeGuoxueView;
    private TextView fragmentHomeFreeTv;      //免费专区
    private View fragmentHomeFreeView;
    private TextView fragmentHomeJichuTv;      //基础课程
    private View fragmentHomeJichuView;
    private TextView fragmentHomeJiegouTv;      //结构课程
    private View fragmentHomeJiegouView;
    private TextView fragmentHomeZhuangxiuTv;      //装修课程
    private View fragmentHomeZhuangxiuView;

    /**
     * Reassigned on every tab switch: a new transaction is begun from fragmentManager on each
     * click and committed at once.
     */
    private FragmentTransaction fragmentTransaction;
    private FragmentManager fragmentManager;

    /**
     * Holds the home response; it stays null until the first successful load, and while it is null
     * the first tab's click handler fetches again.
     */
    private HomeGuoxueBean homeGuoxueBean;
    private static String guide = "api/other/study-guide";

    private FrameLayout fragmentHomeFrame;

    /**
     * These three are created once and reused, so returning to a course tab puts the same fragment
     * object back in the frame, while the first tab gets a new HomeGuoxueFragment each time.
     */
    private HomeOtherFragment homeJichuFragment = new HomeOtherFragment();
    private HomeOtherFragment homeJiegouFragment = new HomeOtherFragment();
    private HomeOtherFragment homeZhuangxiuFragment = new HomeOtherFragment();
    HomeFreeFragment homeFreeFragment = new HomeFreeFragment();
    private Bundle bundle = new Bundle();
    /**
     * Holds 1 to 5 in tab order (first tab, free, then the three course tabs); it starts at 1, so
     * a click on the first tab before any switch is ignored.
     */
    private int type = 1;      //用来判断所选的tab


    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, null);
    }

    /**
     * Looks up every view in fragment_home and wires the clicks; it must run before initHeader and
     * before any network callback, because both use these fields. The five tab labels share
     * onClickListener, which dispatches on view id, while the guide, market and VIP tiles each
     * open their own activity directly.
     */
    private void assignViews(View view) {
        fragment_home_message = (ImageView) view.findViewById(R.id.fragment_home_message);
        fragment_home_remind = view.findViewById(R.id.fragment_home_remind);
        convenientBanner = (ConvenientBanner) view.findViewById(R.id.convenientBanner);
        fragmentHomeClassics = view.findViewById(R.id.fragment_home_classics);
        fragmentHomeVip = view.findViewById(R.id.fragment_home_vip);
        fragmentHomeGuide = view.findViewById(R.id.fragment_home_guide);
        fragmentHomeMarket = view.findViewById(R.id.fragment_home_market);
        fragmentHomeHintLayout = view.findViewById(R.id.fragment_home_hint_layout);
        fragmentHomeHintTv = view.findViewById(R.id.fragment_home_hint_tv);
        fragmentHomeHistory = view.findViewById(R.id.fragment_home_history);
        fragmentHomeProgress = view.findViewById(R.id.fragment_home_progress);
        fragmentHomeStart = view.findViewById(R.id.fragment_home_start);
        fragmentHomeGuoxueTv = view.findViewById(R.id.fragment_home_guoxue_tv);
        fragmentHomeGuoxueView = view.findViewById(R.id.fragment_home_guoxue_view);
        fragmentHomeFreeTv = view.findViewById(R.id.fragment_home_free_tv);
        fragmentHomeFreeView = view.findViewById(R.id.fragment_home_free_view);
        fragmentHomeJichuTv = view.findViewById(R.id.fragment_home_jichu_tv);
        fragmentHomeJichuView = view.findViewById(R.id.fragment_home_jichu_view);
        fragmentHomeJiegouTv = view.findViewById(R.id.fragment_home_jiegou_tv);
        fragmentHomeJiegouView = view.findViewById(R.id.fragment_home_jiegou_view);
        fragmentHomeZhuangxiuTv = view.findViewById(R.id.fragment_home_zhuangxiu_tv);
        fragmentHomeZhuangxiuView = view.findViewById(R.id.fragment_home_zhuangxiu_view);
        fragmentHomeFrame = view.findViewById(R.id.fragment_home_frame);

        fragmentHomeGuoxueTv.setOnClickListener(onClickListener);
        fragmentHomeFreeTv.setOnClickListener(onClickListener);
        fragmentHomeJichuTv.setOnClickListener(onClickListener);
        fragmentHomeJiegouTv.setOnClickListener(onClickListener);
        fragmentHomeZhuangxiuTv.setOnClickListener(onClickListener);

        fragmentHomeGuide.setOnClickListener(view12 -> {
            // Opens WebActivity on a fixed page under the server base URL, passing the title under
            // the key "tittle".
            startActivity(new Intent(getActivity(),WebActivity.class).putExtra("url",SaveInfo.WEB_SERVER + "api/other/detail?id=3").putExtra("tittle","学习指南"));
        });
        fragmentHomeMarket.setOnClickListener(view1 -> {
            startActivity(new Intent(getActivity(), ShopHomeActivity.class));
        });
        fragmentHomeVip.setOnClickListener(view15 -> {
            startActivity(new Intent(getActivity(), MineVipActivity.class));
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        assignViews(view);
        initHeader(view);
        // A child manager is used because the tab fragments live inside this fragment's own frame.
        fragmentManager = getChildFragmentManager();
        // Mode 1 makes the response drive the full UI build in updateUI.
        getHomeGuoxue(1);
        // Replaced on each view creation, so the static field points at the handler bound to the
        // most recently created views.
        handler = new Handler(){

            @Override
            public void handleMessage(Message msg) {
                // Code 1 shows the message icon only when MyReceiver.HasMessage is set and leaves
                // it unchanged otherwise; any other code hides it unconditionally.
                switch (msg.what){
                    case 1:
                        if(MyReceiver.HasMessage){
                            fragment_home_message.setVisibility(View.VISIBLE);
                        }
                        break;
                    default:
                        fragment_home_message.setVisibility(View.GONE);
                        break;
                }
                super.handleMessage(msg);
            }

        };
    }

    /**
     * Public and static so code outside this fragment can post to it; it is null until the first
     * onViewCreated runs.
     */
    public static  Handler handler;

    /** Header初始化 **/
    @Override
    protected void initHeader(View view) {
        // tittle, back, r_iv and right are set up by the superclass call, so it has to run first;
        // the right-hand icon then opens MessageActivity.
        super.initHeader(view);
        tittle.setText("大明育心");
        tittle.setTextColor(Color.parseColor("#776449"));
        back.setVisibility(View.GONE);
        r_iv.setImageResource(R.drawable.icon_xiaoxi);
        right.setOnClickListener(view1 -> {
            startActivity(new Intent(getActivity(), MessageActivity.class));
        });

    }

    /**
     * Unlike the handler's code 1, this both shows and hides the icon, so each resume fully
     * resyncs it with MyReceiver.HasMessage.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(MyReceiver.HasMessage){
            fragment_home_message.setVisibility(View.VISIBLE);
        }else {
            fragment_home_message.setVisibility(View.GONE);
        }
    }

    /**
     * A branch runs only when its tab is not already open. It clears all tab styling, highlights
     * the clicked label in #b4282d with its underline, replaces the frame content and records the
     * new type. Example: with type 3 open, tapping the free tab sets type 2, and tapping it again
     * does nothing.
     */
    View.OnClickListener onClickListener = view -> {
        switch (view.getId()) {
            case R.id.fragment_home_guoxue_tv:
                // If the first load failed, the data is fetched again in mode 2, which only opens
                // the tab (updateGuoxue) and does not rebuild the banner or the reminder.
                if (type != 1) {
                    if(homeGuoxueBean ==null){
                       getHomeGuoxue(2);
                        return;
                    }
                    // This is reached only with cached data, so the first tab is rebuilt without a
                    // network call.
                    grayed();
                    HomeGuoxueFragment homeGuoxueFragment = new HomeGuoxueFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data",homeGuoxueBean);
                    homeGuoxueFragment.setArguments(bundle);
                    fragmentHomeGuoxueTv.setTextColor(Color.parseColor("#b4282d"));
                    fragmentHomeGuoxueView.setVisibility(View.VISIBLE);
                    fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_home_frame,homeGuoxueFragment);
                    fragmentTransaction.commit();
                    type = 1;
                }
                break;
            case R.id.fragment_home_free_tv:
                if (type != 2) {
                    grayed();
                    fragmentHomeFreeTv.setTextColor(Color.parseColor("#b4282d"));
                    fragmentHomeFreeView.setVisibility(View.VISIBLE);
                    fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_home_frame,homeFreeFragment);
                    fragmentTransaction.commit();
                    type = 2;
                }
                break;
            case R.id.fragment_home_jichu_tv:
                if (type != 3) {
                    grayed();
                    fragmentHomeJichuTv.setTextColor(Color.parseColor("#b4282d"));
                    fragmentHomeJichuView.setVisibility(View.VISIBLE);
                    fragmentTransaction = fragmentManager.beginTransaction();
                    // The three course tabs share one HomeOtherFragment class and differ only in
                    // the cid argument (24, 25 or 26) put into the shared bundle field.
                    bundle.putInt("cid",24);
                    homeJichuFragment.setArguments(bundle);
                    fragmentTransaction.replace(R.id.fragment_home_frame,homeJichuFragment);
                    fragmentTransaction.commit();
                    type = 3;
                }
                break;
            case R.id.fragment_home_jiegou_tv:
                if (type != 4) {
                    grayed();
                    fragmentHomeJiegouTv.setTextColor(Color.parseColor("#b4282d"));
                    fragmentHomeJiegouView.setVisibility(View.VISIBLE);
                    fragmentTransaction = fragmentManager.beginTransaction();
                    bundle.putInt("cid",25);
                    homeJiegouFragment.setArguments(bundle);
                    fragmentTransaction.replace(R.id.fragment_home_frame,homeJiegouFragment);
                    fragmentTransaction.commit();
                    type = 4;
                }
                break;
            case R.id.fragment_home_zhuangxiu_tv:
                if (type != 5) {
                    grayed();
                    fragmentHomeZhuangxiuTv.setTextColor(Color.parseColor("#b4282d"));
                    fragmentHomeZhuangxiuView.setVisibility(View.VISIBLE);
                    fragmentTransaction = fragmentManager.beginTransaction();
                    bundle.putInt("cid",26);
                    homeZhuangxiuFragment.setArguments(bundle);
                    fragmentTransaction.replace(R.id.fragment_home_frame,homeZhuangxiuFragment);
                    fragmentTransaction.commit();
                    type = 5;
                }
                break;
        }
    };

    /**
     * Resets all five tab labels to #373737 and makes their underline views INVISIBLE rather than
     * GONE, so the underlines keep their space in the layout.
     */
    private void grayed() {
        fragmentHomeGuoxueTv.setTextColor(Color.parseColor("#373737"));
        fragmentHomeGuoxueView.setVisibility(View.INVISIBLE);
        fragmentHomeFreeTv.setTextColor(Color.parseColor("#373737"));
        fragmentHomeFreeView.setVisibility(View.INVISIBLE);
        fragmentHomeJichuTv.setTextColor(Color.parseColor("#373737"));
        fragmentHomeJichuView.setVisibility(View.INVISIBLE);
        fragmentHomeJiegouTv.setTextColor(Color.parseColor("#373737"));
        fragmentHomeJiegouView.setVisibility(View.INVISIBLE);
        fragmentHomeZhuangxiuTv.setTextColor(Color.parseColor("#373737"));
        fragmentHomeZhuangxiuView.setVisibility(View.INVISIBLE);
    }

    /** 获取国学文化列表 **/
    private void getHomeGuoxue(int mode) {
        // Builds the signed request: a timestamp in seconds, the user id and the stored sign go
        // through StringUtils.getToken, and the same uid, token and timestamp form the request
        // header.
        long timestamp = System.currentTimeMillis() / 1000;
        int uids = SaveInfo.uid;
        String usign = SaveInfo.sign;
        String token = StringUtils.getToken("" + uids, usign, "" + timestamp);
        // Transport failures go to dealError, and a response that isError rejects is dropped
        // without being stored.
        AppObservable.bindFragment(HomeFragment.this, ApiHttp.http.getHomeGuoxue(StringUtils.getUrlHeader("" + uids, token, "" + timestamp))).subscribe(homeGuoxueBean1 -> {
            if (!isError(homeGuoxueBean1.getErr_code(), homeGuoxueBean1.getMsg())) {
                homeGuoxueBean = homeGuoxueBean1;
                // Mode 1 builds the whole page, mode 2 only opens the first tab, and any other
                // mode just caches the bean.
                if(mode ==1){       //更新并加载UI
                    updateUI();
                }else if(mode ==2){
                    updateGuoxue();
                }
            }
        }, this::dealError);
    }

    /**
     * Selects the first tab by hand and shows a new HomeGuoxueFragment that carries the whole bean
     * as its "data" argument; homeGuoxueBean must be set before this is called.
     */
    private void updateGuoxue() {
        grayed();
        fragmentHomeGuoxueTv.setTextColor(Color.parseColor("#b4282d"));
        fragmentHomeGuoxueView.setVisibility(View.VISIBLE);
        type = 1;
        HomeGuoxueFragment homeGuoxueFragment = new HomeGuoxueFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data",homeGuoxueBean);
        homeGuoxueFragment.setArguments(bundle);
        fragmentManager=getChildFragmentManager();

        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_home_frame,homeGuoxueFragment);
        fragmentTransaction.commit();
    }

    /**
     * Inflates the custom toast layout with the given text; updateUI uses it for the login reward
     * message.
     */
    private View getToastView(String content) {
        View view_toast = LayoutInflater.from(getActivity()).inflate(R.layout.view_toast,null);
        TextView tv = view_toast.findViewById(R.id.view_toast_tv);
        tv.setText(content);
        return view_toast;
    }


    /**
     * Runs once per mode-1 response: it opens the first tab, then applies the reward toast, the
     * reminder card, the banner and the classics tile from the same data.
     */
    private void updateUI() {
        updateGuoxue();
        HomeGuoxueBean.DataBean.ReadBean readBean = homeGuoxueBean.getData().getRead();
        // A nonzero integral shows a 2000 ms toast; for example, integral 5 produces the text
        // 登录奖励5积分.
        if(homeGuoxueBean.getData().getIntegral() !=0){
            ToastUtils toastUtils = new ToastUtils(getActivity(),getToastView("登录奖励" + homeGuoxueBean.getData().getIntegral() + "积分"), 2000);
            toastUtils.show();
        }
        // With no read record the whole reminder card is hidden; otherwise the start button opens
        // SystemDetailActivity with the record's sid as a string id.
        if(readBean ==null){
            fragment_home_remind.setVisibility(View.GONE);
        }else{
            fragmentHomeStart.setOnClickListener(view -> {
                startActivity(new Intent(getActivity(),SystemDetailActivity.class).putExtra("id",""+readBean.getSid()));
            });
            fragmentHomeProgress.setText("学习进度：" + readBean.getRead());
            fragmentHomeHistory.setText("[" + readBean.getTitle() + "]");
            // An empty study text falls back to a fixed default line.
            fragmentHomeHintTv.setText(TextUtils.isEmpty(readBean.getStudy()) ? "学而时习之,不亦说乎！" : readBean.getStudy());
            fragment_home_remind.setVisibility(View.VISIBLE);
        }
        initConvenientBannerChild();
        //经典必听点击监听
        fragmentHomeClassics.setOnClickListener(view -> {
           // Plays the classic-listening media full screen from the server base URL plus the path
           // in the response; the path is read from the current bean at click time.
           JzvdStd.startFullscreen(getActivity(), JzvdStd.class, SaveInfo.WEB_SERVER + homeGuoxueBean.getData().getClassicListen(), "经典必听");
        });
    }


    /**
     * 初始化轮播图
     */
    private void initConvenientBannerChild() {
        // The same slide list feeds both the pages and the click handler, so position indexes into
        // it directly.
        List<HomeGuoxueBean.DataBean.SlideBean> slideBeans = homeGuoxueBean.getData().getSlide();
        convenientBanner.setPages(() -> new NetworkImageHolderView(), slideBeans).setPointViewVisible(true).setPageIndicator(new int[]{R.mipmap.icon_home_lunbo_wei_xuanzhong_dian, R.mipmap.icon_home_lunbo_xuanzhong_dian}).setOnItemClickListener(position -> {
            // The slide's type string picks the target: 1 opens an article by aid, 2 opens system
            // detail by id string, and 3 opens shop detail with the link id parsed to int; any
            // other type ignores the click. Pages advance automatically every 5000 ms.
            switch (Integer.parseInt(slideBeans.get(position).getType())) {
                case 1:
                    startActivity(new Intent(getActivity(),ArticleDetailActivity.class).putExtra("aid",slideBeans.get(position).getLink_id()));
                    break;
                case 2:
                    startActivity(new Intent(getActivity(),SystemDetailActivity.class).putExtra("id",slideBeans.get(position).getLink_id()));
                    break;
                case 3:
                    startActivity(new Intent(getActivity(),ShopDetailActivity.class).putExtra("id",Integer.parseInt(slideBeans.get(position).getLink_id())));
                    break;

            }
        }).startTurning(5000);
        // With zero or one slide, manual swiping is turned off.
        if (slideBeans.size() <= 1) {
            convenientBanner.setManualPageable(false);
        } else {
            convenientBanner.setManualPageable(true);
        }
    }

    /**
     * Holder for one banner page: createView makes its ImageView and UpdateUI later fills it, so
     * createView must run first on the same instance.
     */
    public class NetworkImageHolderView implements Holder<HomeGuoxueBean.DataBean.SlideBean> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(getActivity());
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, HomeGuoxueBean.DataBean.SlideBean photo) {
            // Loads the slide image from the server base URL plus litpic, center-cropped to fill
            // the view.
            Glide.with(context).load(SaveInfo.WEB_SERVER + photo.getLitpic()).centerCrop().into(imageView);
        }
    }

}
