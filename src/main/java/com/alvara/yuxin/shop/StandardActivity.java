/*
 * Presents a bottom-anchored picker for a product's specification and quantity, fed entirely by
 * intent extras: spec names, starting quantity, picture, id, price and title. A tap in the grid
 * moves the highlight and updates the title, while plus and minus change the quantity held as text
 * in a TextView, which is also where it is read back. The chosen spec index lives in
 * specificationPosition, kept in step by MyAdapter.setPos. Confirm returns index and quantity to
 * the caller, add-to-cart posts and returns RESULT_OK, and buy posts and opens the order preview.
 */
package com.alvara.yuxin.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alvara.library.base.BaseActivity;
import com.alvara.library.utils.DialogHelper;
import com.alvara.library.utils.StringUtils;
import com.alvara.library.utils.operators.AppObservable;
import com.alvara.library.view.GridViewForScrollView;
import com.alvara.yuxin.LoginActivity;
import com.alvara.yuxin.R;
import com.alvara.yuxin.shop.order.OrderPreviewActivity;
import com.alvara.yuxin.util.ApiHttp;
import com.alvara.yuxin.util.SaveInfo;

import java.util.List;

public class StandardActivity extends BaseActivity {
    private TextView activityStandardNum;
    private TextView activityStandardSure;
    private ImageView activityStandardAdd;
    private ImageView activityStandardSubract;
    private List<String> standardList;
    private GridViewForScrollView activityStandardGrid;
    private TextView activityStandardMoney;
    private TextView activityStandardTittle;
    private ImageView activityStandardIv;
    private View activity_standard_view;
    private TextView activity_goods_details_add_car, activity_goods_details_buy;
    private Activity context;
    private MyAdapter adapter;
    private String icon, id, money, title;
    /**
     * mini_buy is the floor for the minus button and stays 0 in this class; count is the starting
     * quantity from the "count" extra, default 0.
     */
    private int mini_buy = 0, count = 0, type = 0;

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_standard);
        // The window is sized through DialogHelper and anchored to the bottom of the screen.
        DialogHelper.setWindows(this, 1.0, 1.0, Gravity.BOTTOM);
        // standardList must be non-null, since updateUI and the adapter call size on it; an empty
        // list is allowed and leaves the title without a spec name.
        standardList = (List<String>) getIntent().getSerializableExtra("standard");
        count = getIntent().getIntExtra("count", 0);
        icon = getIntent().getStringExtra("icon");
        id = getIntent().getStringExtra("id");
        money = getIntent().getStringExtra("money");
        title = getIntent().getStringExtra("tittle");
        assignViews();
        // Starts with the first spec selected, which also sets specificationPosition to 0.
        updateUI(0);

    }

    private void assignViews() {

        activity_standard_view = findViewById(R.id.activity_standard_view);
        activity_goods_details_add_car = (TextView) findViewById(R.id.activity_goods_details_add_car);
        activity_goods_details_buy = (TextView) findViewById(R.id.activity_goods_details_buy);

        activityStandardIv = (ImageView) findViewById(R.id.activity_standard_iv);
        activityStandardTittle = (TextView) findViewById(R.id.activity_standard_tittle);
        activityStandardMoney = (TextView) findViewById(R.id.activity_standard_money);
        activityStandardGrid = (GridViewForScrollView) findViewById(R.id.activity_standard_grid);
        activityStandardNum = (TextView) findViewById(R.id.activity_standard_num);
        activityStandardSubract = (ImageView) findViewById(R.id.activity_standard_subract);
        activityStandardAdd = (ImageView) findViewById(R.id.activity_standard_add);
        activityStandardSure = (TextView) findViewById(R.id.activity_standard_sure);

        // The quantity lives only in this TextView's text; every later step parses it back with
        // Integer.parseInt.
        activityStandardNum.setText(count + "");
        // A tap on this view closes the picker without setting a result.
        activity_standard_view.setOnClickListener(view -> finish());

        // Confirm sends back the spec index under "position" and the quantity under "count" with
        // RESULT_OK.
        activityStandardSure.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.putExtra("position", specificationPosition);
            intent.putExtra("count", Integer.parseInt(activityStandardNum.getText().toString()));
            setResult(Activity.RESULT_OK, intent);
            finish();
        });

        activityStandardAdd.setOnClickListener(onClickListener);
        activityStandardSubract.setOnClickListener(onClickListener);

        // A grid tap only re-selects; nothing is sent until one of the three buttons is pressed.
        activityStandardGrid.setOnItemClickListener((parent, view, position, id) -> updateUI(position));
        activity_goods_details_add_car.setOnClickListener(view -> {
            addCar();
        });
        activity_goods_details_buy.setOnClickListener(view -> {
            buy();
        });
    }

    private void updateUI(int position) {
        // The adapter is created on the first call only; later calls move the highlight and
        // redraw. setPos runs in both branches so specificationPosition always follows the
        // selection.
        if (activityStandardGrid.getAdapter() == null) {
            adapter = new MyAdapter();
            adapter.setPos(position);
            activityStandardGrid.setAdapter(adapter);
        } else {
            adapter.setPos(position);
            adapter.notifyDataSetChanged();
        }
        // Picture and price do not depend on the spec and are reloaded on every selection; the
        // title becomes the product title, a space and the spec name, e.g. Tea and 250g give "Tea
        // 250g".
        Glide.with(context)
                .load(SaveInfo.SERVER + icon)
                .asBitmap().centerCrop()
                .into(activityStandardIv);
        if (standardList.size() != 0) {
            activityStandardTittle.setText(title + " " + standardList.get(position));
        }
        activityStandardMoney.setText(money);

    }

    /**
     * Minus stops at mini_buy, e.g. from 1 it goes to 0 and then stays at 0; plus has no upper
     * bound here.
     */
    View.OnClickListener onClickListener = v -> {
        switch (v.getId()) {
            case R.id.activity_standard_subract:
                int subnum = Integer.parseInt(activityStandardNum.getText().toString());
                if (subnum == mini_buy) return;
                activityStandardNum.setText(subnum - 1 + "");

                break;
            case R.id.activity_standard_add:
                int addnum = Integer.parseInt(activityStandardNum.getText().toString());
                activityStandardNum.setText(addnum + 1 + "");
                break;
        }
    };

    private void buy() {
        long timestamp = System.currentTimeMillis() / 1000;
        int uid = SaveInfo.uid;
        String sign = SaveInfo.sign;
        String token = StringUtils.getToken(uid + "", sign, timestamp + "");
        loadingAlertDialog.show();
        // Arguments go in the order id, spec index, quantity, while addCar sends quantity before
        // spec index; the header is signed the same way in both.
        AppObservable.bindActivity(this, ApiHttp.http.buy(StringUtils.getUrlHeader(uid + "", token, timestamp + ""), id + "", specificationPosition + "", activityStandardNum.getText().toString()))
                .subscribe(buyBean -> {
                    loadingAlertDialog.dismiss();
                    if (isError(buyBean.getErr_code(), buyBean.getMsg()))
                        return;

                    // On success the response object itself is passed as "data" with source
                    // "quick", and the picker closes.
                    startActivity(new Intent(this, OrderPreviewActivity.class)
                            .putExtra("data", buyBean).putExtra("source", "quick"));
                    finish();
                }, throwable -> {
                    dealError(throwable, loadingAlertDialog);
                });

    }

    /**
     * Index of the chosen spec sent by confirm, buy and addCar; written only through
     * MyAdapter.setPos, so it matches the highlighted cell.
     */
    private int specificationPosition = 0;

    private void addCar() {
        long timestamp = System.currentTimeMillis() / 1000;
        int uid = SaveInfo.uid;
        String sign = SaveInfo.sign;
        String token = StringUtils.getToken(uid + "", sign, timestamp + "");
        loadingAlertDialog.show();
        AppObservable.bindActivity(this, ApiHttp.http.addCar(StringUtils.getUrlHeader(uid + "", token, timestamp + ""),
                id + "", activityStandardNum.getText().toString(), specificationPosition + ""))
                .subscribe(baseBean -> {
                    loadingAlertDialog.dismiss();
                    if (isError(baseBean.getErr_code(), baseBean.getMsg()))
                        return;

                    // Success returns RESULT_OK without extras, unlike confirm.
                    setResult(Activity.RESULT_OK);
                    finish();
                }, throwable -> {
                    dealError(throwable, loadingAlertDialog);
                });
    }


    /**
     * Grid adapter over standardList that highlights the cell at pos.
     */
    class MyAdapter extends BaseAdapter {

        private int pos = 0;

        /**
         * Sets the highlight index and the activity's specificationPosition together, the only
         * place either is written.
         */
        public void setPos(int pos) {
            this.pos = pos;
            specificationPosition = pos;
        }

        @Override
        public int getCount() {
            return standardList.size();
        }

        @Override
        public Object getItem(int position) {
            return standardList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_standard, null);
                holder = new Holder();
                holder.textView = (TextView) convertView.findViewById(R.id.item_standard_tv);

                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            holder.textView.setText(standardList.get(position));

            // Background and text color are set in both branches, so a reused cell never keeps
            // another cell's highlight.
            if (pos == position) {
                holder.textView.setBackgroundResource(R.drawable.shape_ff8e92);
                holder.textView.setTextColor(0xffffffff);
            } else {
                holder.textView.setBackgroundResource(R.drawable.shape_white_9e9f9f);
                holder.textView.setTextColor(0xff000000);
            }

            return convertView;
        }
    }

    /**
     * Holds the single TextView of a spec cell for reuse.
     */
    class Holder {
        private TextView textView;
    }
}
