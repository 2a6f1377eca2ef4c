/*
 * Lets the user create a new delivery address or edit an existing one, depending on whether an
 * AddressDataBean arrives in the "data" extra. onCreate reads that extra first, because initHeader
 * picks the title from it, updateUI fills the form from it, and the submit button picks add or
 * change by the same null test. The province, city and area IDs live in fields. They start from
 * the edited address and are replaced whenever AreaSelectActivity returns a pick. Both requests
 * sign a header from SaveInfo's uid and sign plus the current time in seconds, and on success
 * finish with RESULT_OK.
 */
package com.alvara.yuxin.address;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvara.library.base.BaseActivity;
import com.alvara.library.utils.LoadingAlertDialog;
import com.alvara.library.utils.StringUtils;
import com.alvara.library.utils.operators.AppObservable;
import com.alvara.yuxin.LoginActivity;
import com.alvara.yuxin.R;
import com.alvara.yuxin.bean.AddressDataBean;
import com.alvara.yuxin.bean.AreaBean;
import com.alvara.yuxin.util.ApiHttp;
import com.alvara.yuxin.util.SaveInfo;

public class AddAddressActivity extends BaseActivity {
    
    private static final String TAG = "AddAddressActivity";
    /**
     * Request code for AreaSelectActivity, matched in onActivityResult.
     */
    private static final int LOCATION         = 100;
    private EditText    activityAddAddressName;
    private EditText    activityAddAddressPhone;
    private LinearLayout activityAddAddressLocation;
    private TextView     activityAddAddressLocationTv;
    private EditText     activityAddAddressDetail;
    private Button       activityAddAddressSubmit;
    private Activity activity;
    /**
     * Address being edited; null means add mode. It is read once in onCreate and not reassigned
     * afterwards.
     */
    private AddressDataBean dataBean       = null;
    /**
     * Region IDs sent with add or edit. In add mode they stay null until an area is picked. In
     * edit mode they start as the address's own IDs, so saving without picking again keeps the old
     * region.
     */
    private String          provinceId;
    private String          cityId;
    private String          areaId;
    private LoadingAlertDialog loadingAlertDialog;
    
    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        activity = this;
        loadingAlertDialog = new LoadingAlertDialog(activity);
        // Must run before initHeader and updateUI, which both branch on this value.
        dataBean = (AddressDataBean) getIntent().getSerializableExtra("data");
        
        assignViews();
        initHeader();
        updateUI();
    }
    
    /**
     * Fills the form only in edit mode; in add mode the fields keep their layout defaults. The
     * location label joins the province, city and area names with no separator.
     */
    private void updateUI() {
        if (dataBean != null) {
            provinceId = dataBean.getProvince_id();
            cityId = dataBean.getCity_id();
            areaId = dataBean.getArea_id();
            activityAddAddressName.setText(dataBean.getTakeuser());
            activityAddAddressPhone.setText(dataBean.getMobile());
            activityAddAddressLocationTv.setText(dataBean.getProvince().getProvince() + dataBean.getCity().getCity() + dataBean.getArea().getArea());
            activityAddAddressDetail.setText(dataBean.getAddress());
        }
    }
    
    @Override
    protected void initHeader() {
        super.initHeader();
        tittle.setVisibility(View.VISIBLE);
        
        if (dataBean == null) {
            tittle.setText("新增收货地址");
        } else {
            tittle.setText("修改收货地址");
        }
        back.setVisibility(View.VISIBLE);
        l_iv.setVisibility(View.VISIBLE);
        back.setOnClickListener(v -> finish());
    }
    
    private void assignViews() {
        activityAddAddressName = findViewById(R.id.activity_add_address_name);
        activityAddAddressPhone = findViewById(R.id.activity_add_address_phone);
        activityAddAddressLocation = findViewById(R.id.activity_add_address_location);
        activityAddAddressLocationTv = findViewById(R.id.activity_add_address_location_tv);
        activityAddAddressDetail = findViewById(R.id.activity_add_address_detail);
        activityAddAddressSubmit = findViewById(R.id.activity_add_address_submit);
        // Opens the region picker; its result comes back in onActivityResult under LOCATION.
        activityAddAddressLocation.setOnClickListener(v -> {
            startActivityForResult(new Intent(activity, AreaSelectActivity.class),LOCATION);
        });
        
        activityAddAddressSubmit.setOnClickListener(v -> {
            if (dataBean == null) {
                add();
            } else {
                change();
            }
            
        });
    }
    
    private void add() {
        String name = activityAddAddressName.getText().toString();
        String phone = activityAddAddressPhone.getText().toString();
        String address = activityAddAddressDetail.getText().toString();
        // Seconds since the epoch. The same value feeds both the token and the URL header, so both
        // are built from one reading per request.
        long time = System.currentTimeMillis() / 1000;
        int uid = SaveInfo.uid;
        String sign = SaveInfo.sign;
        String token = StringUtils.getToken(uid + "", sign, time + "");
        AppObservable.bindActivity(activity, ApiHttp.http.addressAdd(
                StringUtils.getUrlHeader(uid + "", token, time + ""),
                provinceId, cityId, areaId, address, name, phone, "1")
        ).subscribe(addAddressBean -> {
            // Only a reply that isError accepts closes the screen, and RESULT_OK makes the list
            // screen reload. Otherwise the form stays open with the user's input.
            if (!isError(addAddressBean.getErr_code(), addAddressBean.getMsg())) {
                setResult(RESULT_OK, new Intent());
                finish();
            }
        }, throwable -> dealError(throwable, loadingAlertDialog));
    }
    
    private void change() {
        String name = activityAddAddressName.getText().toString();
        String phone = activityAddAddressPhone.getText().toString();
        String address = activityAddAddressDetail.getText().toString();
        
        long time = System.currentTimeMillis() / 1000;
        int uid = SaveInfo.uid;
        String sign = SaveInfo.sign;
        String token = StringUtils.getToken(uid + "", sign, time + "");
        AppObservable.bindActivity(activity, ApiHttp.http.addressEdit(
                StringUtils.getUrlHeader(uid + "", token, time + ""),
                dataBean.getId() + "",
                provinceId,
                cityId,
                areaId,
                address,
                name,
                phone,
                "1")
        ).subscribe(addAddressBean -> {
            if (!isError(addAddressBean.getErr_code(), addAddressBean.getMsg())) {
                setResult(RESULT_OK, new Intent());
                finish();
            }
        }, throwable -> dealError(throwable,loadingAlertDialog));
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the label and the region IDs unchanged.
        if (resultCode==RESULT_OK) {
            switch (requestCode) {
                case LOCATION:
                    // This local dataBean is the picked area, not the field holding the edited
                    // address, so edit mode is not affected.
                    AreaBean.DataBean dataBean = (AreaBean.DataBean) data.getSerializableExtra("data");
                    activityAddAddressLocationTv.setText(dataBean.getProvince().getProvince() + dataBean.getCity().getCity() + dataBean.getArea());
                    // The IDs are turned into strings with + "" to match the fields sent in
                    // requests.
                    areaId = dataBean.getArea_id() + "";
                    cityId = dataBean.getCity_id() + "";
                    provinceId = dataBean.getProvince_id() + "";
                    break;
            }
        }
    }
}
