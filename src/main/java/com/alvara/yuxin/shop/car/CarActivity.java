/*
 * Shows the user's shopping cart as a list where rows can be ticked, quantities changed, and the
 * ticked rows either deleted or sent to an order preview. Each server call builds a signed URL
 * header from SaveInfo.uid, SaveInfo.sign and the current time in seconds. A successful quantity
 * change or delete reloads the whole cart through getCar, which replaces carBean and refreshes the
 * adapter. Ticked rows live in checkedPosition, which the select-all button, the row tick boxes
 * and the bottom action button all share, while the header's right button flips isEditable to
 * decide whether that bottom button deletes or checks out.
 */
package com.alvara.yuxin.shop.car;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alvara.library.base.BaseActivity;
import com.alvara.library.utils.StringUtils;
import com.alvara.library.utils.operators.AppObservable;
import com.alvara.yuxin.LoginActivity;
import com.alvara.yuxin.R;
import com.alvara.yuxin.bean.CarListBean;
import com.alvara.yuxin.bean.PreviewBean;
import com.alvara.yuxin.shop.order.OrderPreviewActivity;
import com.alvara.yuxin.util.ApiHttp;
import com.alvara.yuxin.util.SaveInfo;

import java.util.ArrayList;
import java.util.List;

public class CarActivity extends BaseActivity {
    private static final String TAG = "CarActivity";
    private ListView fragmentCarList;
    private ImageView fragmentCarCheck;
    private LinearLayout fragmentCarMoneyLayout;
    private TextView fragmentCarMoney, fragment_car_pay;
    /**
     * Holds ticked rows as list indexes in string form, not cart ids; every lookup builds the same
     * string form, so contains("" + i) matches add(i + "").
     */
    private List<String> checkedPosition = new ArrayList<>();
    /**
     * Holds the latest cart response and stays null until the first successful getCar; the
     * select-all and bottom-button handlers check for that before reading it.
     */
    private CarListBean carBean;
    private PreviewBean previewBean;
    /**
     * While true, the bottom button deletes the ticked rows instead of requesting an order
     * preview.
     */
    private boolean isEditable = false;
    /**
     * Tracks whether every row is ticked; the select-all button and each row's tick box keep it in
     * step.
     */
    private boolean allCheck = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_car);
        // The header's click listener touches fragmentCarMoneyLayout and fragment_car_pay only
        // when tapped, so it can be installed before assignViews fills those fields.
        initHeader();
        assignViews();
        getCar();
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        tittle.setText("购物车");
        back.setOnClickListener(view -> finish());
        r_tv.setText("编辑");
        // Switches between edit and checkout modes: edit hides the total with INVISIBLE, which
        // keeps its space, and relabels the bottom button to delete; leaving edit restores both.
        // Ticked rows stay ticked across the switch.
        right.setOnClickListener(v -> {
            isEditable = !isEditable;
            if (isEditable) {
                r_tv.setText("完成");
                fragmentCarMoneyLayout.setVisibility(View.INVISIBLE);
                fragment_car_pay.setText("删除");
            } else {
                r_tv.setText("编辑");
                fragmentCarMoneyLayout.setVisibility(View.VISIBLE);
                fragment_car_pay.setText("结算");
            }
        });
    }

    private void assignViews() {
        fragmentCarList = (ListView) findViewById(R.id.fragment_car_list);
        fragmentCarCheck = (ImageView) findViewById(R.id.fragment_car_check);
        fragmentCarMoneyLayout = (LinearLayout) findViewById(R.id.fragment_car_money_layout);
        fragmentCarMoney = (TextView) findViewById(R.id.fragment_car_money);
        fragment_car_pay = (TextView) findViewById(R.id.fragment_car_pay);
        fragmentCarCheck.setOnClickListener(v -> {
            // Taps are ignored while no cart is loaded, while the server reports the cart cleared,
            // or while the list is empty.
            if (carBean == null || carBean.getMsg().equals("购物车己经清空") || carBean.getData().getList().size() == 0) {
                return;
            }
            allCheck = !allCheck;
            if (allCheck) {
                //全选
                fragmentCarCheck.setImageResource(R.drawable.icon_xuanzhong_kuang);
                // Clearing first keeps a select-all after a partial selection free of duplicate
                // indexes; for example, 3 rows give "0", "1", "2".
                checkedPosition.clear();
                for (int i = 0; i < carBean.getData().getList().size(); i++) {
                    checkedPosition.add(i + "");
                }
            } else {
                fragmentCarCheck.setImageResource(R.drawable.icon_wei_xuanzhong_kuang);
                checkedPosition.clear();
            }
            // Redraws every row so each tick box reflects checkedPosition.
            adapter.notifyDataSetChanged();
        });
        fragment_car_pay.setOnClickListener(v -> {
            if (carBean == null || carBean.getMsg().equals("购物车己经清空") || carBean.getData().getList().size() == 0) {
                return;
            }
            // Ids are joined with a leading comma, e.g. selected carts 12 and 15 give ",12,15";
            // both paths send them without it.
            String ids = "";
            // Edit mode sends the ticked cart ids to delete; otherwise they go to the order
            // preview.
            if (isEditable) {
                for (int i = 0; i < carBean.getData().getList().size(); i++) {
                    if (checkedPosition.contains("" + i)) {
                        ids += "," + carBean.getData().getList().get(i).getCart_id();//进行删除
                    }
                }
                // Nothing is sent when no row is ticked.
                if (!ids.equals(""))
                    delete(ids.substring(1));//删除一个或多个
            } else {
                for (int i = 0; i < carBean.getData().getList().size(); i++) {
                    if (checkedPosition.contains("" + i)) {
                        ids += "," + carBean.getData().getList().get(i).getCart_id();//订单预览
                    }
                }
                if (!ids.equals("")) {
                    // The preview request receives the joined string without its leading comma,
                    // as the delete does, and the same string is passed on as the "cart" extra.
                    orderPreview(ids.substring(1));
                }
            }
        });
    }

    private void getCar() {
        // The signature uses the time in whole seconds with the user id and stored key;
        // StringUtils.getToken combines them, and the header also carries the uid and the time.
        long tamp = System.currentTimeMillis() / 1000;
        int uid = SaveInfo.uid;
        String key = SaveInfo.sign;
        String token = StringUtils.getToken(uid + "", key, tamp + "");
        // The dialog is dismissed in both the success and the error callback.
        loadingAlertDialog.show();
        AppObservable.bindActivity(this, ApiHttp.http.getCarlist(StringUtils.getUrlHeader
                (uid + "", token, tamp + ""))).subscribe(
                carListBean -> {
                    loadingAlertDialog.dismiss();
                    // On a server error code, the previous carBean and list stay as they were.
                    if (isError(carListBean.getErr_code(), carListBean.getMsg())) {
                        return;
                    }
                    carBean = carListBean;
                    // An empty or cleared cart hides the list; otherwise the adapter is attached
                    // once, on the first non-empty response.
                    if (carBean == null || carListBean.getMsg().equals("购物车己经清空")
                            || carBean.getData().getList().size() == 0) {
                        fragmentCarList.setVisibility(View.GONE);
                    } else {
                        fragmentCarList.setVisibility(View.VISIBLE);
                        if (fragmentCarList.getAdapter() == null) {
                            fragmentCarList.setAdapter(adapter);
                        }
                    }
                    // Lets an attached list redraw its rows and, through getCount, the total
                    // price.
                    adapter.notifyDataSetChanged();
                }, throwable -> dealError(throwable, loadingAlertDialog)
        );
    }

    private void delete(String ids) {
        long tamp = System.currentTimeMillis() / 1000;
        int uid = SaveInfo.uid;
        String key = SaveInfo.sign;
        String token = StringUtils.getToken(uid + "", key, tamp + "");
        // No loading dialog is shown for the delete itself; the getCar that follows success shows
        // one.
        AppObservable.bindActivity(this, ApiHttp.http.deleteCar(StringUtils.getUrlHeader
                (uid + "", token, tamp + ""), ids)).subscribe(
                successBean -> {
                    if (isError(successBean.getErr_code(), successBean.getMsg())) {
                        return;
                    }
                    // After a successful delete the whole cart is reloaded rather than edited
                    // locally, so rows and the total come from the server. The ticks were
                    // positions in the old list, so they are cleared with select-all.
                    checkedPosition.clear();
                    allCheck = false;
                    fragmentCarCheck.setImageResource(R.drawable.icon_wei_xuanzhong_kuang);
                    getCar();//删除成功重新获取购物车的数据
                }, throwable -> dealError(throwable)
        );
    }

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    @Override
    protected void initHeader(View v) {
        super.initHeader(v);
        tittle.setText("购物车");
        tittle.setVisibility(View.VISIBLE);
        r_tv.setVisibility(View.VISIBLE);
        right.setVisibility(View.VISIBLE);
        r_tv.setText("编辑");
        right.setOnClickListener(v1 -> {
            isEditable = !isEditable;
            if (isEditable) {
                r_tv.setText("完成");
                fragmentCarMoneyLayout.setVisibility(View.GONE);
                fragment_car_pay.setText("删除");
            } else {
                r_tv.setText("编辑");
                fragmentCarMoneyLayout.setVisibility(View.VISIBLE);
                fragment_car_pay.setText("结算");
            }
        });

    }

    private void upNum(String id, String number) {
        long tamp = System.currentTimeMillis() / 1000;
        int uid = SaveInfo.uid;
        String key = SaveInfo.sign;
        String token = StringUtils.getToken(uid + "", key, tamp + "");
        // Sends the new quantity for one cart id, both as strings, then reloads the cart so count,
        // row price and total come from the server. The shown count does not change until that
        // reload.
        AppObservable.bindActivity(this, ApiHttp.http.upCar(StringUtils.getUrlHeader(uid + "", token, tamp + ""), id, number)).subscribe(
                successBean -> {
                    if (isError(successBean.getErr_code(), successBean.getMsg())) {
                        return;
                    }
                    getCar();
                }, throwable -> dealError(throwable)
        );
    }

    /**
     * 订单预览
     */
    private void orderPreview(String cart) {
        long tamp = System.currentTimeMillis() / 1000;
        int uid = SaveInfo.uid;
        String key = SaveInfo.sign;
        String token = StringUtils.getToken(uid + "", key, tamp + "");
        // On success, the preview is kept in the field and passed with the joined cart ids to
        // OrderPreviewActivity; putExtra needs PreviewBean to be Serializable or Parcelable.
        AppObservable.bindActivity(this, ApiHttp.http.getOrderPreview(StringUtils.getUrlHeader(uid + "", token, tamp + ""), cart)).subscribe(
                previewBean -> {
                    loadingAlertDialog.dismiss();
                    if (isError(previewBean.getErr_code(), previewBean.getMsg())) {
                        return;
                    }
                    this.previewBean = previewBean;
                    startActivity(new Intent(CarActivity.this, OrderPreviewActivity.class).putExtra("data", previewBean).putExtra("cart", cart));
                }, throwable -> dealError(throwable, loadingAlertDialog)
        );
    }


    /**
     * Adapter over carBean's list; it is attached only after carBean holds a non-empty list, so
     * its methods read carBean without null checks.
     */
    BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // Each count query rewrites the total label with the cart-wide price from the server,
            // prefixed with the yen sign.
            fragmentCarMoney.setText("￥" + carBean.getData().getPrice());
            return carBean.getData().getList().size();
        }

        @Override
        public Object getItem(int position) {
            return carBean.getData().getList().get(position);
        }

        @Override
        public long getItemId(int i) {
            // The row position doubles as the id; cart ids are read from the list when a request
            // needs them.
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            Holder holder;
            // Rows are inflated once and then recycled; the Holder stored in the view tag avoids
            // repeating findViewById.
            if (view == null) {
                view = LayoutInflater.from(CarActivity.this).inflate(R.layout.item_car, null);
                holder = new Holder();
                holder.item_car_standard = (TextView) view.findViewById(R.id.item_car_standard);
                holder.activityCarAdd = (ImageView) view.findViewById(R.id.activity_car_add);
                holder.activityCarNum = (TextView) view.findViewById(R.id.activity_car_num);
                holder.activityCarMoney = (TextView) view.findViewById(R.id.activity_car_money);
                holder.activityCarSubract = (ImageView) view.findViewById(R.id.activity_car_subract);
                holder.itemCarChoose = (ImageView) view.findViewById(R.id.item_car_choose);
                holder.itemCarImage = (ImageView) view.findViewById(R.id.item_car_image);
                holder.itemCarTittle = (TextView) view.findViewById(R.id.item_car_tittle);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }
            holder.item_car_standard.setText(carBean.getData().getList().get(position).getSelect());
            holder.itemCarChoose.setImageResource(checkedPosition.contains("" + position) ? R.drawable.icon_xuanzhong_kuang : R.drawable.icon_wei_xuanzhong_kuang);
            holder.itemCarTittle.setText(carBean.getData().getList().get(position).getTitle());
            holder.activityCarMoney.setText(carBean.getData().getList().get(position).getPrice());
            // The image path from the bean is relative to SaveInfo.WEB_SERVER.
            Glide.with(CarActivity.this).load(SaveInfo.WEB_SERVER + carBean.getData().getList().get(position).getLitpic()).asBitmap().into(holder.itemCarImage);
            //设置数据
            holder.activityCarNum.setText(carBean.getData().getList().get(position).getCount() + "");
            // Listeners are installed again on every bind, so a recycled row acts on its new
            // position rather than the one it was first built for.
            holder.activityCarSubract.setOnClickListener((v) -> {
                // The quantity is parsed from the shown text; for example, 3 sends 2, and at 1 the
                // tap returns early, so this button never requests less than 1.
                int num = Integer.parseInt(holder.activityCarNum.getText().toString());
                int miniBuy = 1;
                //减按钮的点击事件
                if (num == miniBuy) {
                    return;
                }
                num--;
                upNum(carBean.getData().getList().get(position).getCart_id() + "", num + "");

            });
            holder.activityCarAdd.setOnClickListener((v) -> {
                //加按钮的点击事件
                int num = Integer.parseInt(holder.activityCarNum.getText().toString());
                num += 1;
                upNum(carBean.getData().getList().get(position).getCart_id() + "", num + "");

            });
            holder.itemCarChoose.setOnClickListener((v) -> {

                if (checkedPosition.contains("" + position)) {
                    // Because the elements are Strings, remove(Object) drops the matching value
                    // rather than the element at that index.
                    checkedPosition.remove("" + position);
                } else {
                    checkedPosition.add(position + "");
                }
                notifyDataSetChanged();
                // Ticking the last unticked row turns select-all on, and unticking any row turns
                // it off.
                if (checkedPosition.size() == carBean.getData().getList().size()) {
                    fragmentCarCheck.setImageResource(R.drawable.icon_xuanzhong_kuang);
                    allCheck = true;
                } else {
                    fragmentCarCheck.setImageResource(R.drawable.icon_wei_xuanzhong_kuang);
                    allCheck = false;
                }
            });
            return view;
        }
    };

    class Holder {
        private TextView item_car_standard, activityCarNum, activityCarMoney, itemCarTittle;
        private ImageView itemCarChoose, itemCarImage, activityCarSubract, activityCarAdd;
    }
}
