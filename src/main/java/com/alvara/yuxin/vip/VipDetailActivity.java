/*
 * Shows the detail screen for one membership plan and leads the user on to the order confirmation
 * screen. onCreate reads the plan id from the "vip" intent extra, binds the views, then asks the
 * server for the plan using a header signed with the user's uid, sign and a seconds timestamp. A
 * successful response is kept in vipDeatailBean, and updateUI fills the title, description, price,
 * HTML privilege text and a wrapping row of book-title chips. The pay button either sends one
 * VipPreviewBean per series entry to VipPreviewActivity or, when the user profile has no nickname,
 * offers to open ChangeInfoActivity instead.
 */
package com.alvara.yuxin.vip;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.alvara.library.base.BaseActivity;
import com.alvara.library.utils.DensityUtil;
import com.alvara.library.utils.StringUtils;
import com.alvara.library.utils.operators.AppObservable;
import com.alvara.yuxin.LoginActivity;
import com.alvara.yuxin.R;
import com.alvara.yuxin.bean.VipDeatailBean;
import com.alvara.yuxin.bean.VipPreviewBean;
import com.alvara.yuxin.mine.ChangeInfoActivity;
import com.alvara.yuxin.shop.order.OrderPayActivity;
import com.alvara.yuxin.util.ApiHttp;
import com.alvara.yuxin.util.SaveInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VipDetailActivity extends BaseActivity {

    private TextView activityVipDetailTittle;
    private TextView activityVipDetailPay;
    private TextView activityVipDetailPrice;
    private TextView activityVipDetailPrivilege;
    /**
     * Holds the last successful response and stays null until getVipDetail succeeds; updateUI and
     * the pay click listener both read it.
     */
    private VipDeatailBean vipDeatailBean;
    private FlexboxLayout activityStudyResultList;
    /**
     * Passed unchanged as the plan id in the detail request; it is null when the launching intent
     * has no "vip" extra.
     */
    private String vipid;
    private Activity activity;
    private TextView activityVipDetailEquity;

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_detail);

        vipid = getIntent().getStringExtra("vip");
        activity = this;
        initHeader();
        // Views must be bound before the request starts, because the success callback calls
        // updateUI, which writes to these fields.
        assignViews();

        getVipDetail();
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        tittle.setText("成为会员");
        back.setOnClickListener(view -> finish());
    }

    private void assignViews() {
        activityStudyResultList = (FlexboxLayout) findViewById(R.id.activity_study_result_list);
        activityVipDetailTittle = (TextView) findViewById(R.id.activity_vip_detail_tittle);
        activityVipDetailPrice = (TextView) findViewById(R.id.activity_vip_detail_price);
        activityVipDetailPrivilege = (TextView) findViewById(R.id.activity_vip_detail_privilege);
        activityVipDetailPay = (TextView) findViewById(R.id.activity_vip_detail_pay);
        activityVipDetailEquity = (TextView) findViewById(R.id.activity_vip_detail_equity);
    }

    private void getVipDetail(){
        // Seconds, not milliseconds: 1234567 ms becomes 1234. The same value goes to both getToken
        // and getUrlHeader, so the token and the header carry the same timestamp.
        long timestamp = System.currentTimeMillis() / 1000;
        int uid = SaveInfo.uid;
        String sign = SaveInfo.sign;

        String token = StringUtils.getToken(uid+"", sign, ""+timestamp);

        loadingAlertDialog.show();

        AppObservable.bindActivity(this, ApiHttp.http.getVipDetail(StringUtils.getUrlHeader(uid+"", token, timestamp+""),vipid))
                .subscribe(vipDeatailBean ->{
                    // The dialog is dismissed before the error check, so it closes whether or not
                    // the response carries an error; the failure path hands the dialog to
                    // dealError instead.
                    loadingAlertDialog.dismiss();
                    // When isError reports an error, the method returns early, leaving the
                    // previous bean and UI untouched.
                    if (isError(vipDeatailBean.getErr_code(),vipDeatailBean.getMsg()))
                        return;
                    this.vipDeatailBean = vipDeatailBean;
                    updateUI();
                }, throwable -> dealError(throwable,loadingAlertDialog));
    }

    private void updateUI() {
        activityVipDetailTittle.setText(vipDeatailBean.getData().getTitle());
        activityVipDetailEquity.setText(vipDeatailBean.getData().getDes());
        // Each call to updateUI replaces this listener, so a click always reads the bean that is
        // current at click time.
        activityVipDetailPay.setOnClickListener(view -> {
            // The profile counts as complete only when a user bean exists and its nickname is
            // non-empty; any other case shows the dialog.
            if (SaveInfo.userBean != null && !TextUtils.isEmpty(SaveInfo.userBean.getNick())){
                List<VipPreviewBean> vipPreviewBeans = new ArrayList<>();
                // Builds one preview entry per series item, and every entry shares the plan's id
                // and price. An empty series still launches the preview screen, with an empty
                // list.
                for (VipDeatailBean.DataBean.SeriesBean seriesBean:vipDeatailBean.getData().getSeries()
                     ) {
                    VipPreviewBean vipPreviewBean = new VipPreviewBean();
                    vipPreviewBean.setVipId(vipDeatailBean.getData().getVipid());
                    // The icon URL is a plain string join of WEB_SERVER and the relative litpic
                    // path, so litpic must not already hold a full URL.
                    vipPreviewBean.setIcon(SaveInfo.WEB_SERVER +seriesBean.getLitpic());
                    vipPreviewBean.setPrice(vipDeatailBean.getData().getPrice());
                    vipPreviewBean.setTittle(seriesBean.getTitle());
                    vipPreviewBeans.add(vipPreviewBean);
                }
                Intent intent = new Intent(this, VipPreviewActivity.class);
                // The list is an ArrayList, so the cast succeeds, but the extra can be marshalled
                // only if every VipPreviewBean is itself Serializable.
                intent.putExtra("data", (Serializable) vipPreviewBeans);
                startActivity(intent);
            }else {
                showAlert();
            }
        });
        activityVipDetailPrice.setText("￥"+vipDeatailBean.getData().getPrice());
        // The privilege field is parsed as HTML markup and shown as styled text, not as raw tags.
        activityVipDetailPrivilege.setText(Html.fromHtml(vipDeatailBean.getData().getPrivilege()));
        // Chips are appended without clearing the layout first, so each extra call to updateUI
        // adds another full set of titles.
        for (VipDeatailBean.DataBean.BooksBean booksBean :vipDeatailBean.getData().getBooks()){
            addView(activityStudyResultList,booksBean.getTitle());
        }
    }

    /**
     * Inflation with a null parent drops the XML root's layout params. flexboxLayout.addView then
     * assigns the container's default params, which is why the instanceof check below matches.
     */
    private void addView(FlexboxLayout flexboxLayout, String tittle){
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        TextView item_vip_detail_book = (TextView) layoutInflater.inflate(R.layout.item_vip_detail_book, null)
                .findViewById(R.id.item_vip_detail_book);
        item_vip_detail_book.setText(tittle);
        flexboxLayout.addView(item_vip_detail_book);
        // need to synchronize the type with the container if using margins
        ViewGroup.LayoutParams flexboxLp  = item_vip_detail_book.getLayoutParams();
        // Sets a 27dp height, margins of 5dp left, 10dp top, 5dp right and 0 bottom, and flex-grow
        // 1, so the chips in a row stretch to share the leftover width. DensityUtil.dip2px
        // converts each dp value to pixels.
        if (flexboxLp instanceof FlexboxLayout.LayoutParams) {
            ((FlexboxLayout.LayoutParams) flexboxLp).setHeight(DensityUtil.dip2px(this,27));
            ((FlexboxLayout.LayoutParams) flexboxLp).setMargins(
                    DensityUtil.dip2px(this,5),DensityUtil.dip2px(this,10),DensityUtil.dip2px(this,5),0);
            ((FlexboxLayout.LayoutParams) flexboxLp).setFlexGrow(1.0f);
            // The params are set again so the changed values trigger a new layout pass.
            item_vip_detail_book.setLayoutParams(flexboxLp);
        }
    }

    class Holder {

        TextView item_vip_detail_book;
    }
    class MyAdapter extends BaseAdapter {

        private List<VipDeatailBean.DataBean.BooksBean> booksBeans;

        public MyAdapter(List<VipDeatailBean.DataBean.BooksBean> booksBeans) {
            this.booksBeans = booksBeans;
        }

        @Override
        public int getCount() {
            return booksBeans.size();
        }

        @Override
        public Object getItem(int i) {
            return booksBeans.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            Holder holder;

            if (view == null){
                holder = new Holder();
                view = LayoutInflater.from(activity).inflate(R.layout.item_vip_detail_book,null);
                holder.item_vip_detail_book = (TextView) view.findViewById(R.id.item_vip_detail_book);
                view.setTag(holder);
            }else {
                holder = (Holder) view.getTag();
            }

            holder.item_vip_detail_book.setText(booksBeans.get(i).getTitle());
            return view;
        }
    }

    /**
     * The negative button only closes the dialog. The positive button opens the profile editor on
     * top of this screen, so the user comes back here afterwards.
     */
    private void showAlert(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("升级会员之前，请您完善个人资料?");
        builder.setNegativeButton("取消",null);
        builder.setPositiveButton("去完善", (dialogInterface, i) -> {
            startActivity(new Intent(this, ChangeInfoActivity.class));
        });
        builder.create().show();
    }

    private void getVipOrder(){
        long timestamp = System.currentTimeMillis() / 1000;
        int uid = SaveInfo.uid;
        String sign = SaveInfo.sign;

        String token = StringUtils.getToken(uid+"", sign, ""+timestamp);
        loadingAlertDialog.show();
        AppObservable.bindActivity(this,ApiHttp.http.getVipOrder(StringUtils.getUrlHeader(uid+"", token, ""+timestamp),vipid))
                .subscribe(vipOrderBean -> {
                    loadingAlertDialog.dismiss();
                    if ( isError(vipOrderBean.getErr_code(),vipOrderBean.getMsg()))
                        return;
                    startActivity(new Intent(this, OrderPayActivity.class)
                            .putExtra("money",vipOrderBean.getData().getPrice())
                            .putExtra("orderId",vipOrderBean.getData().getOrderid()+""));
                }, throwable -> dealError(throwable,loadingAlertDialog));
    }
}
