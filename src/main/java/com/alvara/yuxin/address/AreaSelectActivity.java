/*
 * Walks the user down a province, city and area hierarchy in one ListView by swapping between
 * three adapters. Each tap fetches the next level from the server and stores it in the matching
 * bean field. Only then does it set that level's adapter, so an adapter is attached only after its
 * data exists. Tapping an area ends the screen with RESULT_OK and puts the picked
 * AreaBean.DataBean in the "data" extra. The header back button moves up one level, or closes the
 * screen from the province list.
 */
package com.alvara.yuxin.address;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alvara.library.base.BaseActivity;
import com.alvara.library.utils.operators.AppObservable;
import com.alvara.yuxin.LoginActivity;
import com.alvara.yuxin.R;
import com.alvara.yuxin.bean.AreaBean;
import com.alvara.yuxin.bean.CityBean;
import com.alvara.yuxin.bean.CityDataBean;
import com.alvara.yuxin.bean.ProvinceBean;
import com.alvara.yuxin.bean.ProvinceDataBean;
import com.alvara.yuxin.util.ApiHttp;

public class AreaSelectActivity extends BaseActivity {
    private Activity     activity;
    private ListView     activity_area_list;
    private ProvinceBean provinceBean;
    private CityBean     cityBean;
    private AreaBean     areaBean;
    /**
     * Province level; tapping a province loads its cities.
     */
    BaseAdapter provinceAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return provinceBean.getData().size();
        }

        @Override
        public Object getItem(int i) {
            return provinceBean.getData().get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            Holder holder;
            if (view == null) {
                holder = new Holder();
                view = LayoutInflater.from(activity).inflate(R.layout.layout_area_item, null);
                holder.textView = view.findViewById(R.id.area_tv_title);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }
            holder.textView.setText(provinceBean.getData().get(i).getProvince());
            // The click listener is set again on every bind, because views are recycled and i
            // changes.
            holder.textView.setOnClickListener(v -> {
                getCity(provinceBean.getData().get(i).getProvince_id() + "");
            });
            return view;
        }
    };
    /**
     * City level; it shows cityBean, which holds the cities of the last province tapped.
     */
    BaseAdapter cityAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return cityBean.getData().size();
        }

        @Override
        public Object getItem(int i) {
            return cityBean.getData().get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            Holder holder;
            if (view == null) {
                holder = new Holder();
                view = LayoutInflater.from(activity).inflate(R.layout.layout_area_item, null);
                holder.textView = view.findViewById(R.id.area_tv_title);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }
            holder.textView.setText(cityBean.getData().get(i).getCity());
            // Tapping a city loads its areas, replacing whatever areaBean held before.
            holder.textView.setOnClickListener(v -> {
                getArea(cityBean.getData().get(i).getCity_id() + "");
            });
            return view;
        }
    };
    /**
     * Area level; tapping an area returns it to the caller.
     */
    BaseAdapter areaAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return areaBean.getData().size();
        }

        @Override
        public Object getItem(int i) {
            return areaBean.getData().get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            Holder holder;
            if (view == null) {
                holder = new Holder();
                view = LayoutInflater.from(activity).inflate(R.layout.layout_area_item, null);
                holder.textView = view.findViewById(R.id.area_tv_title);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }
            holder.textView.setText(areaBean.getData().get(i).getArea());
            holder.textView.setOnClickListener(v -> {
                Intent intent = new Intent();
                // AddAddressActivity reads this extra to fill its location label and its region
                // IDs.
                intent.putExtra("data",areaBean.getData().get(i));
                setResult(RESULT_OK,intent);
                finish();
            });
            return view;
        }
    };

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area);
        activity = this;
        activity_area_list = findViewById(R.id.activity_area_list);

        // The request is asynchronous, so the list has no adapter until the reply arrives.
        getProvince();

        initHeader();
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        tittle.setText("区域选择");
        // Picks the action from the adapter now shown. Before the province reply the list has no
        // adapter, so none of the branches match and the button does nothing.
        back.setOnClickListener(view -> {
            if (activity_area_list.getAdapter() == provinceAdapter) {
                finish();
            } else if (activity_area_list.getAdapter() == cityAdapter) {
                // Going back reuses data that is already loaded, so no request is made.
                activity_area_list.setAdapter(provinceAdapter);
            } else if (activity_area_list.getAdapter() == areaAdapter) {
                activity_area_list.setAdapter(cityAdapter);
            }
        });
    }

    private void getProvince() {
        AppObservable.bindActivity(this, ApiHttp.http.getProvince()).subscribe(provinceBean -> {
            // On an error reply the list keeps whatever it showed before.
            if (!isError(provinceBean.getErr_code(), provinceBean.getMsg())) {
                this.provinceBean = provinceBean;
                activity_area_list.setAdapter(provinceAdapter);
            }
        }, throwable -> dealError(throwable));
    }

    /**
     * Replaces cityBean, so going back from the area list shows the cities of this province.
     */
    private void getCity(String id) {
        AppObservable.bindActivity(this, ApiHttp.http.getCitys(id)).subscribe(cityBean -> {
            if (!isError(cityBean.getErr_code(), cityBean.getMsg())) {
                this.cityBean = cityBean;
                activity_area_list.setAdapter(cityAdapter);
            }
        }, throwable -> dealError(throwable));
    }

    private void getArea(String id) {
        AppObservable.bindActivity(this, ApiHttp.http.getAreas(id)).subscribe(areaBean -> {
            if (!isError(areaBean.getErr_code(), areaBean.getMsg())) {
                this.areaBean = areaBean;
                activity_area_list.setAdapter(areaAdapter);
            }
        }, throwable -> dealError(throwable));
    }

    /**
     * Caches the row's single TextView in the view tag for all three adapters.
     */
    class Holder {
        private TextView textView;
    }
}
