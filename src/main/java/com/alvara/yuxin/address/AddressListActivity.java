/*
 * Shows the user's delivery addresses and manages them in two modes, toggled by the header's right
 * button. In normal mode a tap on a row makes that address the default, the edit icon opens
 * AddAddressActivity with the row's bean, and the floating button adds a new address. In delete
 * mode each row shows a checkbox whose address ID is collected in idList, and the same floating
 * button deletes the ticked IDs. Every change goes to the server and then reloads the list through
 * getAddressList. That reload also runs when an add or edit screen returns RESULT_OK. Both back
 * paths set RESULT_OK before finishing.
 */
package com.alvara.yuxin.address;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alvara.library.base.BaseActivity;
import com.alvara.library.utils.LoadingAlertDialog;
import com.alvara.library.utils.StringUtils;
import com.alvara.library.utils.operators.AppObservable;
import com.alvara.yuxin.LoginActivity;
import com.alvara.yuxin.R;
import com.alvara.yuxin.bean.AddressDataBean;
import com.alvara.yuxin.bean.AddressListBean;
import com.alvara.yuxin.util.ApiHttp;
import com.alvara.yuxin.util.SaveInfo;

import java.util.ArrayList;
import java.util.List;

public class AddressListActivity extends BaseActivity {

    private static final String TAG = "AddressListActivity";

    /**
     * Request code for both the add and edit screens; either one triggers a reload on RESULT_OK.
     */
    private static final int ADD = 100;
    private ListView activity_manage_address_list;
    private Activity activity;
    private ImageView activity_manage_address_add;
    /**
     * True while multi-select delete mode is on. It changes what each row's icon shows and what
     * the floating button does.
     */
    private boolean           is_delete  = false;
    /**
     * IDs of the rows ticked in delete mode, kept as strings. The list is cleared only after a
     * successful delete.
     */
    private List<String>      idList     = new ArrayList<>();
    /**
     * Latest list from the server. It is null until the first successful load, which is why the
     * adapter is attached only after this is set.
     */
    private AddressListBean   addressListBean;
    private LoadingAlertDialog loadingAlertDialog;
    /**
     * Reads addressListBean directly, so after notifyDataSetChanged the rows reflect the last
     * response.
     */
    BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return addressListBean.getData().size();
        }

        @Override
        public Object getItem(int position) {
            return addressListBean.getData().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_address, null);
                holder.itemAddressCheck = convertView.findViewById(R.id.item_address_check);
                holder.itemAddressName = convertView.findViewById(R.id.item_address_name);
                holder.itemAddressPhone = convertView.findViewById(R.id.item_address_phone);
                holder.itemAddressArea = convertView.findViewById(R.id.item_address_area);
                holder.itemAddressEdit = convertView.findViewById(R.id.item_address_edit);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            AddressDataBean dataBean = addressListBean.getData().get(position);
            holder.itemAddressArea.setText("收货地址：" + dataBean.getFulladdress());
            holder.itemAddressName.setText(dataBean.getTakeuser());
            holder.itemAddressPhone.setText(dataBean.getMobile());
            if (is_delete) {
                // The tick state is taken from idList, not from the view, because recycled rows
                // must be redrawn from the data.
                if (idList.contains(dataBean.getId() + "")) {
                    Log.e(TAG, "getView: " + idList.size() + ":" + dataBean.getId());
                    holder.itemAddressCheck.setImageResource(R.mipmap.icon_checked);
                } else {
                    holder.itemAddressCheck.setImageResource(R.mipmap.icon_unchecked);
                }
                holder.itemAddressCheck.setVisibility(View.VISIBLE);
                // Toggles this row's ID in or out of idList and redraws, so the icon follows the
                // selection.
                holder.itemAddressCheck.setOnClickListener(v -> {
                    if (idList.contains(dataBean.getId() + "")) {
                        idList.remove(dataBean.getId() + "");
                    } else {
                        idList.add(dataBean.getId() + "");
                    }
                    notifyDataSetChanged();
                });

            } else {
                // The icon takes no taps outside delete mode, though a delete-mode listener is
                // still set on it.
                holder.itemAddressCheck.setClickable(false);
                // Outside delete mode the icon marks only the default address. An isdefault value
                // other than "1" or "0" leaves the icon as the recycled view last had it.
                if (dataBean.getIsdefault().equals("1")) {//默认
                    holder.itemAddressCheck.setImageResource(R.mipmap.icon_checked);
                    holder.itemAddressCheck.setVisibility(View.VISIBLE);
                } else if (dataBean.getIsdefault().equals("0")) {//非默认
                    holder.itemAddressCheck.setVisibility(View.GONE);
                }
            }
            // Passes the row's bean as "data", which AddAddressActivity treats as edit mode.
            holder.itemAddressEdit.setOnClickListener(v -> {
                startActivityForResult(new Intent(activity, AddAddressActivity.class).putExtra("data", addressListBean.getData().get(position)), ADD);
            });
            return convertView;
        }
    };

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        loadingAlertDialog=new LoadingAlertDialog(activity);
        setContentView(R.layout.activity_manage_address);
        activity_manage_address_list = findViewById(R.id.activity_manage_address_list);
        activity_manage_address_add = findViewById(R.id.activity_manage_address_add);
        activity_manage_address_add.setOnClickListener(v -> {
            if (is_delete) {
                // With nothing ticked the tap does nothing, which also keeps substring(1) away
                // from an empty string.
                if (idList.size() == 0) {
                    return;
                }
                // Joins the IDs with commas. For idList ["3", "7"] the loop builds ",3,7" and
                // substring(1) drops the leading comma to give "3,7".
                String ids = "";
                for (String s : idList) {
                    ids += "," + s;
                }
                ids = ids.substring(1);
                delete(ids);
            } else {
                startActivityForResult(new Intent(activity, AddAddressActivity.class), ADD);
            }
        });

        initHeader();
        // false marks a first load, so an empty list opens the add screen right away.
        getAddressList(false);
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        tittle.setText("收货地址管理");
        l_iv.setVisibility(View.VISIBLE);
        r_tv.setText("删除");
        back.setOnClickListener(v -> {
            setResult(RESULT_OK);
            finish();
        });
        r_tv.setVisibility(View.VISIBLE);
        right.setVisibility(View.VISIBLE);
        // Toggles delete mode. The floating button's icon and the right label switch with it, and
        // the list redraws to show or hide the checkboxes. Ticks in idList survive leaving delete
        // mode and entering it again.
        right.setOnClickListener(v -> {
            is_delete = !is_delete;
            if (is_delete) {
                activity_manage_address_add.setImageResource(R.mipmap.btn_delete_o);
                r_tv.setText("完成");
            } else {
                activity_manage_address_add.setImageResource(R.mipmap.btn_added_location_o);
                r_tv.setText("删除");
            }
            adapter.notifyDataSetChanged();
        });
    }

    /**
     * delete tells whether this load follows a deletion, and it decides what happens after the
     * list arrives.
     */
    private void getAddressList(boolean delete) {
        long time = System.currentTimeMillis() / 1000;
        int uid = SaveInfo.uid;
        String sign = SaveInfo.sign;
        String token = StringUtils.getToken(uid + "", sign, time + "");
        AppObservable.bindActivity(this, ApiHttp.http.getAddress(
                StringUtils.getUrlHeader(uid + "", token, time + "")
        )).subscribe(addressBean -> {
            if (!isError(addressBean.getErr_code(), addressBean.getMsg())) {
                addressListBean = addressBean;
                // The adapter and the item click listener are attached once, on the first
                // successful load. Later loads only redraw.
                if (activity_manage_address_list.getAdapter() == null) {
                    activity_manage_address_list.setAdapter(adapter);
                    activity_manage_address_list.setOnItemClickListener((parent, view, position, id) -> {
                        // A row tap sets that address as default only outside delete mode, and
                        // only if it is not already the default.
                        if (!addressListBean.getData().get(position).getIsdefault().equals("1") && !is_delete) {
                            setDefault(addressListBean.getData().get(position).getId() + "");
                        }
                    });
                } else {
                    adapter.notifyDataSetChanged();
                }
                if (delete) {
                    //删除后需要设定默认地址为第一个地址
                    if (addressListBean.getData().size() > 0) {
                        // setDefault reloads the list again and leaves delete mode when it
                        // succeeds. If the deletion emptied the list, nothing more happens and
                        // delete mode stays on.
                        setDefault(addressListBean.getData().get(0).getId() + "");
                    }
                } else {
                    // On a normal load, an empty list sends the user straight to the add screen.
                    if (addressBean.getData().size()==0){
                        startActivityForResult(new Intent(activity, AddAddressActivity.class), ADD);
                    }
                }
            }
        }, throwable -> dealError(throwable,loadingAlertDialog));
    }

    /**
     * Marks the address with this ID as the default, showing the loading dialog while the request
     * runs.
     */
    private void setDefault(String id) {
        long time = System.currentTimeMillis() / 1000;
        int uid = SaveInfo.uid;
        String sign = SaveInfo.sign;
        String token = StringUtils.getToken(uid + "", sign, time + "");
        loadingAlertDialog.show();
        AppObservable.bindActivity(this, ApiHttp.http.getDefaultAddress(
                StringUtils.getUrlHeader(uid + "", token, time + ""),
                id)).subscribe(successBean -> {
            loadingAlertDialog.dismiss();
            if (!isError(successBean.getErr_code(), successBean.getMsg())) {
                // On success the list is reloaded and delete mode is turned off, resetting the
                // button icon and label to their normal state.
                getAddressList(false);
                is_delete = false;
                activity_manage_address_add.setImageResource(R.mipmap.btn_added_location_o);
                r_tv.setText("删除");
            }
        }, throwable -> dealError(throwable,loadingAlertDialog));
    }

    /**
     * ids is the comma-separated list built in the floating button's listener.
     */
    private void delete(String ids) {
        long time = System.currentTimeMillis() / 1000;
        int uid = SaveInfo.uid;
        String sign = SaveInfo.sign;
        String token = StringUtils.getToken(uid + "", sign, time + "");
        loadingAlertDialog.show();
        AppObservable.bindActivity(this, ApiHttp.http.addressDel(
                StringUtils.getUrlHeader(uid + "", token, time + ""),
                ids)).subscribe(successBean -> {
            loadingAlertDialog.dismiss();
            if (!isError(successBean.getErr_code(), successBean.getMsg())) {
                // Ticks are dropped only after the server accepts the delete, so a failed request
                // keeps the selection.
                idList.clear();
                getAddressList(true);
            }
        }, throwable -> dealError(throwable,loadingAlertDialog));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ADD:
                    getAddressList(false);
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Caches a row's views in its tag so recycled rows skip findViewById.
     */
    class Holder {
        private ImageView itemAddressCheck;
        private TextView  itemAddressName;
        private TextView  itemAddressPhone;
        private TextView  itemAddressArea;
        private ImageView itemAddressEdit;
    }
}
