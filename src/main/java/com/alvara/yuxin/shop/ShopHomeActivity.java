/*
 * Shows the shop home screen: a list of series and a grid of products filled from one home
 * request, plus a cart badge filled from a second, signed cart-list request. onCreate binds the
 * views, sets up the header, then starts both requests; they run independently and either may
 * finish first. Both adapters read shopHomeBean on every call and are attached only after a
 * successful response has stored it. Tapping a row opens a series detail, tapping a grid cell
 * opens a product detail, and the cart area opens the cart screen.
 */
package com.alvara.yuxin.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.alvara.library.base.BaseActivity;
import com.alvara.library.utils.StringUtils;
import com.alvara.library.utils.operators.AppObservable;
import com.alvara.library.view.GridViewForScrollView;
import com.alvara.library.view.ListViewForScrollView;
import com.alvara.yuxin.LoginActivity;
import com.alvara.yuxin.R;
import com.alvara.yuxin.bean.CarListBean;
import com.alvara.yuxin.bean.ShopHomeBean;
import com.alvara.yuxin.shop.car.CarActivity;
import com.alvara.yuxin.system.SystemDetailActivity;
import com.alvara.yuxin.util.ApiHttp;
import com.alvara.yuxin.util.SaveInfo;

public class ShopHomeActivity extends BaseActivity {


    private GridViewForScrollView activityShopHomeGrid;
    private ListViewForScrollView activityShopHomeList;

    /**
     * Adapter for the series list; every method reads shopHomeBean, so it may only be attached
     * after getShopHome has stored a response, or getCount would dereference a null bean.
     */
    BaseAdapter seriesAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return shopHomeBean.getData().getSeries().size();
        }

        @Override
        public Object getItem(int position) {
            return shopHomeBean.getData().getSeries().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SeriesHolder holder;
            if (convertView == null) {
                holder = new SeriesHolder();
                // Rows are inflated once and reused through the SeriesHolder tag; every field is
                // reset below on each call so a recycled row never shows stale data.
                convertView = LayoutInflater.from(ShopHomeActivity.this).inflate(R.layout.item_home_guoxue, null);
                holder.itemHomeGuoxueIv = (RoundedImageView) convertView.findViewById(R.id.item_home_guoxue_iv);
                holder.itemHomeGuoxueTittle = (TextView) convertView.findViewById(R.id.item_home_guoxue_tittle);
                holder.itemHomeGuoxueMoney = (TextView) convertView.findViewById(R.id.item_home_guoxue_money);
                holder.itemHomeGuoxueIntroduce = (TextView) convertView.findViewById(R.id.item_home_guoxue_introduce);
                convertView.setTag(holder);
            } else {
                holder = (SeriesHolder) convertView.getTag();
            }
            // The item is looked up by position on every call, so the row always matches the
            // current list; the image URL is the server prefix joined with the relative litpic
            // path, loaded as a center-cropped bitmap.
            ShopHomeBean.DataBean.SeriesBean data = shopHomeBean.getData().getSeries().get(position);
            Glide.with(ShopHomeActivity.this)
                    .load(SaveInfo.SERVER + data.getLitpic())
                    .asBitmap().centerCrop()
                    .into(holder.itemHomeGuoxueIv);
            holder.itemHomeGuoxueTittle.setText(data.getTitle());
            // The price gets a ￥ prefix, e.g. a price of 99 is shown as ￥99.
            holder.itemHomeGuoxueMoney.setText("￥" + data.getPrice());
            holder.itemHomeGuoxueIntroduce.setText(data.getDes());

            return convertView;
        }
    };

    /**
     * Adapter for the product grid; same rule as seriesAdapter, it depends on shopHomeBean being
     * set first.
     */
    BaseAdapter productAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return shopHomeBean.getData().getProducts().size();
        }

        @Override
        public Object getItem(int position) {
            return shopHomeBean.getData().getProducts().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ProductHolder holder;
            // Same holder pattern as the series rows: views are looked up once per inflated cell
            // and the holder is kept in the view tag.
            if (convertView == null) {
                holder = new ProductHolder();
                convertView = LayoutInflater.from(ShopHomeActivity.this).inflate(R.layout.item_home_other, null);
                holder.itemHomeOtherLayout = (LinearLayout) convertView.findViewById(R.id.item_home_other_layout);
                holder.itemHomeOtherIv = (RoundedImageView) convertView.findViewById(R.id.item_home_other_iv);
                holder.itemHomeOtherTittle = (TextView) convertView.findViewById(R.id.item_home_other_tittle);
                holder.itemHomeOtherDescribe = (TextView) convertView.findViewById(R.id.item_home_other_describe);
                holder.item_shop_category_money = (TextView) convertView.findViewById(R.id.item_shop_category_money);
                convertView.setTag(holder);
            } else {
                holder = (ProductHolder) convertView.getTag();
            }
            // Picture, title, description and price are all rewritten here for each position, so a
            // reused cell never keeps an earlier product's content.
            ShopHomeBean.DataBean.ProductsBean data = shopHomeBean.getData().getProducts().get(position);
            Glide.with(ShopHomeActivity.this)
                    .load(SaveInfo.SERVER + data.getLitpic())
                    .asBitmap().centerCrop()
                    .into(holder.itemHomeOtherIv);
            holder.itemHomeOtherTittle.setText(data.getTitle());
            holder.itemHomeOtherDescribe.setText(data.getDes());
            holder.item_shop_category_money.setText("￥" + data.getPrice());
            return convertView;
        }
    };
    private View headerBottomLine;
    private RelativeLayout activityShopHomeCar;
    private ImageView homeFooterCar1;
    private TextView activityShopHomeCarNumber;
    /**
     * Last successful home response; null until getShopHome succeeds, and the only data source of
     * both adapters and both click handlers.
     */
    private ShopHomeBean shopHomeBean;
    /**
     * Last cart response with code 200; set just before getCarCount reads it.
     */
    private CarListBean carListBean;

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so it is already in place while the base class
        // runs; views are looked up only after both.
        setContentView(R.layout.activity_shop_home);
        super.onCreate(savedInstanceState);
        assignViews();
        initHeader();
        // Both requests start at once and neither waits for the other.
        getShopHome();
        getCars();
    }

    private void assignViews() {
        activityShopHomeCar = (RelativeLayout) findViewById(R.id.activity_shop_home_car);
        homeFooterCar1 = (ImageView) findViewById(R.id.home_footer_car_1);
        activityShopHomeCarNumber = (TextView) findViewById(R.id.activity_shop_home_car_number);
        headerBottomLine = findViewById(R.id.header_bottom_line);
        activityShopHomeList = (ListViewForScrollView) findViewById(R.id.activity_shop_home_list);
        activityShopHomeGrid = (GridViewForScrollView) findViewById(R.id.activity_shop_home_grid);

        // The cart area opens the cart screen; the count badge is refreshed only here in onCreate,
        // through getCars.
        activityShopHomeCar.setOnClickListener(view -> {
            startActivity(new Intent(ShopHomeActivity.this, CarActivity.class));
        });


    }

    @Override
    protected void initHeader() {
        super.initHeader();
        tittle.setText("市集");
        back.setOnClickListener(view -> finish());
        r_iv.setImageResource(R.drawable.icon_fenlei);
        right.setOnClickListener(view -> {
            startActivity(new Intent(ShopHomeActivity.this, ShopCategoryActivity.class));
        });
    }

    private void getShopHome() {
        // On success the dialog is dismissed before the error check, so it closes even when the
        // server reports an error; the failure path only calls dealError.
        loadingAlertDialog.show();
        AppObservable.bindActivity(this, ApiHttp.http.getShopHome())
                .subscribe(shopHomeBean1 -> {
                    loadingAlertDialog.dismiss();
                    // On a server error code the method stops here, so shopHomeBean keeps its old
                    // value and no adapters or click handlers are attached.
                    if (isError(shopHomeBean1.getErr_code(), shopHomeBean1.getMsg())) return;
                    // The bean must be stored before the adapters are set, because attaching an
                    // adapter makes the view call getCount, which reads it.
                    shopHomeBean = shopHomeBean1;
                    activityShopHomeList.setAdapter(seriesAdapter);
                    activityShopHomeGrid.setAdapter(productAdapter);

                    // Handlers read the same response object by position; the series sid is turned
                    // into a String by appending an empty string, e.g. 12 becomes "12", before
                    // going into the "id" extra.
                    activityShopHomeList.setOnItemClickListener((parent, view, position, id) -> {
                        startActivity(new Intent(ShopHomeActivity.this,
                                SystemDetailActivity.class)
                                .putExtra("id", shopHomeBean1.getData().getSeries().get(position).getSid() + ""));
                    });

                    // The product id goes into the "id" extra exactly as getId returns it.
                    activityShopHomeGrid.setOnItemClickListener((parent, view, position, id) -> {
                        startActivity(new Intent(ShopHomeActivity.this,
                                ShopDetailActivity.class)
                                .putExtra("id", shopHomeBean1.getData().getProducts().get(position).getId()));

                    });

                }, throwable -> {
                    dealError(throwable);
                });
    }

    private void getCars() {

        // The request is signed: a token is built from the user id, the stored sign and the
        // current time in whole seconds (e.g. 12,345,678 ms becomes 12345), and the same uid,
        // token and timestamp go into the request header.
        long timestamp = System.currentTimeMillis() / 1000;
        int uid = SaveInfo.uid;
        String sign = SaveInfo.sign;
        String token = StringUtils.getToken(uid + "", sign, timestamp + "");
        AppObservable.bindActivity(this, ApiHttp.http.getCarlist(StringUtils.getUrlHeader(uid + "", token, timestamp + "")))
                .subscribe(carListBean1 -> {
                    // Any code other than 200 counts as failure: the badge shows 0, isError
                    // reports the message, and carListBean keeps its previous value.
                    if (carListBean1.getErr_code() != 200) {
                        activityShopHomeCarNumber.setText("0");
                        isError(carListBean1.getErr_code(), carListBean1.getMsg());
                    } else {
                        carListBean = carListBean1;
                        activityShopHomeCarNumber.setText(getCarCount() + "");
                    }
                }, throwable -> {
                    dealError(throwable);
                });

    }

    /**
     * Sums the quantity of every cart line rather than counting lines, e.g. lines with counts 2
     * and 3 give 5; an empty list gives 0. It needs carListBean to be set, which getCars ensures
     * by calling it only after storing a 200 response.
     */
    private int getCarCount() {
        int count = 0;
        for (CarListBean.DataBean.ListBean listBean : carListBean.getData().getList()) {
            count += listBean.getCount();
        }
        return count;
    }

    /**
     * Holds the views of one series row, so findViewById runs once per inflated row.
     */
    class SeriesHolder {
        private RoundedImageView itemHomeGuoxueIv;
        private TextView itemHomeGuoxueTittle;
        private TextView itemHomeGuoxueMoney;
        private TextView itemHomeGuoxueIntroduce;
    }

    /**
     * Holds the views of one product cell for reuse across getView calls.
     */
    class ProductHolder {
        private LinearLayout itemHomeOtherLayout;
        private RoundedImageView itemHomeOtherIv;
        private TextView itemHomeOtherTittle;
        private TextView itemHomeOtherDescribe;
        private TextView item_shop_category_money;
    }

}
