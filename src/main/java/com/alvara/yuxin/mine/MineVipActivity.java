/*
 * Shows the user's VIP page: avatar, nickname, current vip label and two grids of plans, listen
 * plans and vip plans, all taken from one getVipList reply. onCreate sets the layout, looks up the
 * views, starts the request and sets the header. The reply is stored in mineVipBean, and updateUI
 * then attaches both adapters, which read their lists from that field on every call. Tapping a
 * listen plan opens ListenVipDetailActivity with that plan and a preview, and tapping a vip plan
 * opens VipDetailActivity with the plan's vipid as a string.
 */
package com.alvara.yuxin.mine;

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
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alvara.library.base.BaseActivity;
import com.alvara.library.utils.StringUtils;
import com.alvara.library.utils.operators.AppObservable;
import com.alvara.library.view.GridViewForScrollView;
import com.alvara.yuxin.LoginActivity;
import com.alvara.yuxin.R;
import com.alvara.yuxin.bean.ListenVipDataBean;
import com.alvara.yuxin.bean.MineVipBean;
import com.alvara.yuxin.bean.VipPreviewBean;
import com.alvara.yuxin.util.ApiHttp;
import com.alvara.yuxin.util.SaveInfo;
import com.alvara.yuxin.vip.ListenVipDetailActivity;
import com.alvara.yuxin.vip.VipDetailActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 会员类型
 */

public class MineVipActivity extends BaseActivity {

    private static final String TAG = "MineVipActivity";
    private ImageView activityMineVipIcon;
    private TextView activityMineVipName;
    private TextView activityMineVipTittle;
    private GridViewForScrollView activityMineVipList1;
    private GridViewForScrollView activityMineVipList2;
    /**
     * Used as the context for intents and inflation inside the click lambdas and the inner
     * adapters.
     */
    private Activity activity;
    /**
     * Null until a reply without an error code arrives. The adapters and click handlers are only
     * created after it is set, since they all dereference it.
     */
    private MineVipBean mineVipBean;


    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_vip);
        activity = this;
        assignViews();
        getVip();
        initHeader();
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        // tittle and back are the header views that BaseActivity sets up in super.initHeader.
        tittle.setText("VIP会员");
        back.setOnClickListener(v -> finish());
    }


    private void assignViews() {
        activityMineVipIcon = (ImageView) findViewById(R.id.activity_mine_vip_icon);
        activityMineVipName = (TextView) findViewById(R.id.activity_mine_vip_name);
        activityMineVipTittle = (TextView) findViewById(R.id.activity_mine_vip_tittle);
        activityMineVipList1 = (GridViewForScrollView) findViewById(R.id.activity_mine_vip_list1);
        activityMineVipList2 = (GridViewForScrollView) findViewById(R.id.activity_mine_vip_list2);
    }

    /**
     * Signs the request the same way as the profile screen: a token from uid, sign and the time in
     * seconds, then a header with the same uid and timestamp. The loading dialog is dismissed on
     * every reply. On an error code nothing is drawn, and transport failures hand the dialog to
     * dealError.
     */
    private void getVip() {
        long timestamp = System.currentTimeMillis() / 1000;
        int uid = SaveInfo.uid;
        String sign = SaveInfo.sign;
        String token = StringUtils.getToken(uid + "", sign, timestamp + "");
        loadingAlertDialog.show();
        AppObservable.bindActivity(this, ApiHttp.http.getVipList(StringUtils.getUrlHeader(uid + "", token, timestamp + ""))).subscribe(mineVipBean -> {
            loadingAlertDialog.dismiss();
            if (!isError(mineVipBean.getErr_code(), mineVipBean.getMsg())) {
                this.mineVipBean = mineVipBean;
                updateUI();
            }
        }, throwable -> {
            dealError(throwable, loadingAlertDialog);
        });
    }

    private void updateUI() {
        // An empty picture path falls back to the default profile drawable; otherwise the path is
        // appended to SERVER and loaded with the vip placeholder.
        if (TextUtils.isEmpty(mineVipBean.getData().getLitpic())) {
            activityMineVipIcon.setImageResource(R.drawable.icon_gerenziliao_touxiang);
        } else {
            Glide.with(this).load(SaveInfo.SERVER + mineVipBean.getData().getLitpic()).asBitmap().centerCrop().placeholder(R.drawable.icon_vip_touxiang).into(activityMineVipIcon);
        }
        activityMineVipName.setText(mineVipBean.getData().getNick());
        // The label comes from the saved SaveInfo.userBean, not from this reply.
        activityMineVipTittle.setText("您是" + SaveInfo.userBean.getVip() + "会员");
        activityMineVipList1.setAdapter(new ListenVipAdapter());
        activityMineVipList2.setAdapter(new VipAdapter());
        activityMineVipList1.setOnItemClickListener((parent, view, position, id) -> {
            // The detail screen expects a list of plans and at least one preview item, so the
            // single chosen plan is wrapped in a one-element list and its title and price make the
            // preview. This reply names no vip for a listen plan, so no "vip" is handed on.
            List< ListenVipDataBean > list = new ArrayList<>();
            list.add(mineVipBean.getData().getListenVip().get(position));
            List<VipPreviewBean> vipPreviewBeans = new ArrayList<>();
            VipPreviewBean vipPreviewBean = new VipPreviewBean();
            vipPreviewBean.setPrice(list.get(0).getPrice());
            vipPreviewBean.setTittle(list.get(0).getTitle());
            vipPreviewBeans.add(vipPreviewBean);
            startActivity(new Intent(activity, ListenVipDetailActivity.class).putExtra("list", (Serializable) list).putExtra("pre", (Serializable) vipPreviewBeans));
        });
        activityMineVipList2.setOnItemClickListener((parent, view, position, id) -> {
            // The plan's vipid is sent as a String extra under "vip".
            startActivity(new Intent(activity, VipDetailActivity.class).putExtra("vip", mineVipBean.getData().getVip().get(position).getVipid() + ""));
        });
    }

    /**
     * Reads count and items straight from mineVipBean's listenVip list on each call, so that list
     * must not change while the grid is shown.
     */
    class ListenVipAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mineVipBean.getData().getListenVip().size();
        }

        @Override
        public Object getItem(int position) {
            return mineVipBean.getData().getListenVip().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder h;
            if (convertView == null) {
                h = new Holder();
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_mine_vip, null);
                h.itemMineVipTittle = (TextView) convertView.findViewById(R.id.item_mine_vip_tittle);
                h.itemMineVipTiming = (TextView) convertView.findViewById(R.id.item_mine_vip_timing);
                convertView.setTag(h);
            } else {
                h = (Holder) convertView.getTag();
            }
            ListenVipDataBean listenVipBean = mineVipBean.getData().getListenVip().get(position);
            // The background view is looked up on every call rather than when the holder is made,
            // so the holder's field is always refreshed before use.
            h.item_mine_vip_iv = (ImageView) convertView.findViewById(R.id.item_mine_vip_iv);
            h.itemMineVipTittle.setText(listenVipBean.getTitle() + "会员");
            // Builds the price line from price, max and type. For example, price 98, max 12 and
            // type "month" give "￥98/12月", while an unknown type leaves nothing after the slash.
            h.itemMineVipTiming.setText("￥" + listenVipBean.getPrice() + "/" + getYear(listenVipBean.getMax(), listenVipBean.getType()));
            // Only the first two items get gold and silver backgrounds. A recycled view at
            // position 2 or later gets the layout's plain background back.
            if (position == 0) {
                h.item_mine_vip_iv.setBackgroundResource(R.drawable.bg_vip_jinpai);
            } else if (position == 1) {
                h.item_mine_vip_iv.setBackgroundResource(R.drawable.bg_vip_yinpai);
            } else {
                h.item_mine_vip_iv.setBackgroundResource(R.drawable.bg_vip_vip);
            }
            return convertView;
        }

        /**
         * Calls equals on type, so a null type throws a NullPointerException. Any value other than
         * "month" or "year" yields an empty unit.
         */
        private String getYear(int max, String type) {
            if (type.equals("month")) {
                return max + "月";
            } else if (type.equals("year")) {
                return max + "年";
            } else {
                return "";
            }
        }

    }

    /**
     * Same layout and holder as the listen grid, but it shows only title and price, with no
     * duration.
     */
    class VipAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mineVipBean.getData().getVip().size();
        }

        @Override
        public Object getItem(int position) {
            return mineVipBean.getData().getVip().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder h;
            if (convertView == null) {
                h = new Holder();
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_mine_vip, null);
                h.itemMineVipTittle = (TextView) convertView.findViewById(R.id.item_mine_vip_tittle);
                h.itemMineVipTiming = (TextView) convertView.findViewById(R.id.item_mine_vip_timing);
                convertView.setTag(h);
            } else {
                h = (Holder) convertView.getTag();
            }
            MineVipBean.DataBean.VipBean vipBean = mineVipBean.getData().getVip().get(position);
            h.item_mine_vip_iv = (ImageView) convertView.findViewById(R.id.item_mine_vip_iv);
            h.itemMineVipTittle.setText(vipBean.getTitle() + "会员");
            // Works on the price's text: if it contains ".00", every ".00" is removed, so "199.00"
            // shows as "￥199", while "199.50" stays "￥199.50".
            if ((vipBean.getPrice() + "").contains(".00")) {
                Log.e(TAG, "getView: true");
                h.itemMineVipTiming.setText("￥" + (vipBean.getPrice() + "").replace(".00", ""));
            } else {
                Log.e(TAG, "getView: false");
                h.itemMineVipTiming.setText("￥" + vipBean.getPrice());
            }
            // Every vip plan gets the plain background regardless of position.
            h.item_mine_vip_iv.setBackgroundResource(R.drawable.bg_vip_vip);
            return convertView;
        }

    }

    /**
     * Shared by both adapters and stored as the item view's tag. item_mine_vip_iv is reassigned in
     * each getView, while the two text views are set once when the view is inflated.
     */
    class Holder {
        private ImageView item_mine_vip_iv;
        private TextView itemMineVipTittle;
        private TextView itemMineVipTiming;
    }
}
