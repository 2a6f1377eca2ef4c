/*
 * Lists the entries the server returns for one id and opens a detail screen for the tapped one.
 * onCreate reads the "id" extra and calls getSystem. getSystem shows the loading dialog and
 * requests getAsSeries through AppObservable.bindActivity. On a non-error response it stores the
 * result in systemOwnerBean and only then attaches the adapter. The adapter and the click listener
 * both read that shared field, so the list has no adapter and shows its empty view until a good
 * response arrives.
 */
package com.alvara.yuxin.system;

import com.alvara.yuxin.util.SaveInfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.alvara.library.base.BaseActivity;
import com.alvara.library.utils.Utils;
import com.alvara.library.utils.operators.AppObservable;
import com.alvara.yuxin.LoginActivity;
import com.alvara.yuxin.R;
import com.alvara.yuxin.bean.SystemOwnerBean;
import com.alvara.yuxin.util.ApiHttp;

public class SystemOwnerActivity extends BaseActivity {

    private ListView listView;
    private String id;
    private Activity activity;
    /**
     * Set only by a non-error response in getSystem. Every adapter method dereferences it, so the
     * adapter must not be attached before this field is set.
     */
    private SystemOwnerBean systemOwnerBean;

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_owner);
        activity = this;
        initHeader();
        listView = (ListView) findViewById(R.id.activity_system_owner_list);
        // ListView shows this view while it has no adapter or the adapter is empty. That covers
        // the wait for the response and a response with no entries.
        listView.setEmptyView(Utils.getEmptyView(LayoutInflater.from(this),listView));
        id = getIntent().getStringExtra("id");
        getSystem();
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        tittle.setText("所属套系");
        back.setOnClickListener(v -> finish());
    }
    private void getSystem() {
        loadingAlertDialog.show();
        AppObservable.bindActivity(this,ApiHttp.http.getAsSeries(id)).subscribe(systemOwnerBean -> {
            // Dismissed before the error check so the dialog closes on both a failed and a good
            // response; the throwable path instead hands the dialog to dealError.
            loadingAlertDialog.dismiss();
            if (isError(systemOwnerBean.getErr_code(),systemOwnerBean.getMsg()))return;
            // Stored before setAdapter on the next line because getCount reads this field as soon
            // as the adapter is attached.
            this.systemOwnerBean = systemOwnerBean;
            listView.setAdapter(adapter);
            listView.setOnItemClickListener((parent, view, position, id) -> {
                // The lambda's id parameter shadows the id field. The extra is the tapped entry's
                // sid turned into a string, e.g. sid 12 becomes "12".
                startActivity(new Intent(SystemOwnerActivity.this,SystemDetailActivity.class).putExtra("id",""+systemOwnerBean.getData().get(position).getSid()));
            });
        },throwable ->  dealError(throwable,loadingAlertDialog));
    }
    BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return systemOwnerBean.getData().size();
        }

        @Override
        public Object getItem(int position) {
            return systemOwnerBean.getData().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // Rows are recycled. A row is inflated and its views looked up only once, then its
            // Holder is kept in the tag and reused when ListView passes the row back.
            if (convertView == null){
                holder = new Holder();
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_system_owner,null);
                holder.itemSystemOwnerIv = (RoundedImageView) convertView.findViewById(R.id.item_system_owner_iv);
                holder.itemSystemOwnerTittle = (TextView) convertView.findViewById(R.id.item_system_owner_tittle);
                holder.itemSystemOwnerWeek = (TextView) convertView.findViewById(R.id.item_system_owner_week);
                holder.itemSystemOwnerIntroduce = (TextView) convertView.findViewById(R.id.item_system_owner_introduce);
                convertView.setTag(holder);
            }else {
                holder = (Holder) convertView.getTag();
            }
            // The image URL is WEB_SERVER followed directly by the entry's litpic path, with no
            // separator added. The placeholder shows until Glide delivers the center-cropped
            // bitmap.
            Glide.with(activity).load(SaveInfo.WEB_SERVER +systemOwnerBean.getData().get(position).getLitpic())
                    .asBitmap()
                    .centerCrop()
                    .placeholder(R.drawable.bg_taoxi_morentu)
                    .into(holder.itemSystemOwnerIv);
            holder.itemSystemOwnerIntroduce.setText(systemOwnerBean.getData().get(position).getDes());
            holder.itemSystemOwnerTittle.setText(systemOwnerBean.getData().get(position).getTitle());
            // Every view is set on each call, so a recycled row never keeps content from its
            // earlier position. The week count gets a fixed suffix, e.g. 4 is shown as 4 followed
            // by that suffix.
            holder.itemSystemOwnerWeek.setText(systemOwnerBean.getData().get(position).getWeek()+"周");
            return convertView;
        }
    };
    /**
     * Caches the four views of one row so getView looks them up only when it inflates a new row.
     */
    class Holder{
        private RoundedImageView itemSystemOwnerIv;
        private TextView itemSystemOwnerTittle;
        private TextView itemSystemOwnerWeek;
        private TextView itemSystemOwnerIntroduce;
    }
}
