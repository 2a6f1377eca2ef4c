/*
 * Shows shop goods by category: a ListView of category types beside a two-column grid of goods for
 * the selected type, paged by the base list activity. getType fetches the types, drops those
 * titled "指导", selects the first remaining cid and triggers the first load. Tapping a type stores
 * its cid, reloads the grid and redraws the list to move the highlight. sendRequestData reads cid
 * and page on each call, so the grid follows the last selected type, and tapping a goods item
 * opens ShopDetailActivity with that item's id.
 */
package com.alvara.yuxin.shop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.alvara.library.base.BaseList2Activity;
import com.alvara.library.base.ListBaseAdapter;
import com.alvara.library.utils.operators.AppObservable;
import com.alvara.yuxin.LoginActivity;
import com.alvara.yuxin.R;
import com.alvara.yuxin.adpter.ShopCategoryItemAdapter;
import com.alvara.yuxin.bean.ShopListBean;
import com.alvara.yuxin.bean.ShopListItemBean;
import com.alvara.yuxin.bean.ShopListTypeBean;
import com.alvara.yuxin.util.ApiHttp;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class ShopCategoryActivity extends BaseList2Activity<ShopListItemBean, ShopListBean> {
    private static final String TAG = "ShopCategoryActivity";
    private Activity activity;

    private ListView activity_shop_category_type;
    private int position = 0;
    /**
     * Stays -1 until a type is chosen, and remains -1 if no type is left after the filter; in that
     * case "-1" is sent as the category.
     */
    private int cid=-1;
    private ShopCategoryItemAdapter shopCategoryItemAdapter;
    private List<ShopListTypeBean> typeBeans = new ArrayList<>();

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, unlike the other screens; moving it after would
        // change what exists when the base class's onCreate runs.
        setContentView(R.layout.activity_shop_category);
        activity = this;
        super.onCreate(savedInstanceState);
        activity_shop_category_type = (ListView) findViewById(R.id.activity_shop_category_type);

        getType();
        initHeader();
    }


    @Override
    protected ListBaseAdapter<ShopListItemBean> getListAdapter() {
        shopCategoryItemAdapter = new ShopCategoryItemAdapter();
        return shopCategoryItemAdapter;
    }

    @Override
    protected DividerDecoration getDivider() {
        return null;
    }

    @Override
    protected Observable<ShopListBean> sendRequestData() {
        Log.e(TAG, "sendRequestData: "+cid );
        // cid and page go as strings with a fixed page size of 12, so cid 5 on page 1 requests
        // ("5", "1", "12").
        return ApiHttp.http.getShopListItem(cid+"", page + "", "12");
    }

    @Override
    protected void initLayoutManager() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        mRecyclerView.setLayoutManager(gridLayoutManager);
    }

    @Override
    public void onItemClick(View view, int position) {
        super.onItemClick(view, position);
        // position indexes the adapter's own mDataList, so it must line up with the rows on
        // screen.
        startActivity(new Intent(ShopCategoryActivity.this, ShopDetailActivity.class).putExtra("id", shopCategoryItemAdapter.mDataList.get(position).getId()));
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        tittle.setText("分类");
        back.setOnClickListener(view -> finish());
    }

    private void getType() {
        // The request is bound to this activity. When isError flags the returned code and message,
        // the handler returns before the list adapter is set, so no type rows appear.
        AppObservable.bindActivity(ShopCategoryActivity.this, ApiHttp.http.getShopListType())
                .subscribe(shopListBean -> {
                    if(isError(shopListBean.getErr_code(),shopListBean.getMsg ())){
                        return;
                    }
                    typeBeans = shopListBean.getData().getTypes();
                    // The index steps back after each removal, so the entry that moves into the
                    // removed one's place is checked too.
                    for (int i=0;i<shopListBean.getData().getTypes().size();i++){
                        if (shopListBean.getData().getTypes().get(i).getTitle().equals("指导")){
                            typeBeans.remove(i--);
                        }
                    }
                    // cid is taken from the first type after entries titled "指导" are removed, so
                    // the first selection is a type that is shown.
                    if (typeBeans.size()!=0){
                        cid=typeBeans.get(0).getCid();
                    }
                    // The adapter is attached only after the types arrive; getView compares each
                    // row with cid, which is why cid is set just above, so the first row shows as
                    // selected.
                    activity_shop_category_type.setAdapter(baseAdapter);
                    activity_shop_category_type.setOnItemClickListener((adapterView, view, i, l) -> {
                        // cid is set before onRefreshView so the reload asks for the tapped type's
                        // goods; notifyDataSetChanged then redraws the rows with the new
                        // highlight.
                        cid=typeBeans.get(i).getCid();
                        position = i;
                        onRefreshView();
                        baseAdapter.notifyDataSetChanged();
                    });
                    // Loads the first page for the initial cid once the types are known.
                    onRefreshView();
                }, throwable -> {
                    dealError(throwable);
                });
    }


    /**
     * Reads typeBeans on every call, so the list that getType assigns is the one used the next
     * time the ListView builds rows.
     */
    BaseAdapter baseAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return typeBeans.size();
        }

        @Override
        public Object getItem(int i) {
            return typeBeans.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            Holder holder;
            // Rows are recycled: a row is inflated only when none is passed in, and its TextView
            // is cached in a Holder stored as the view's tag.
            if (view == null) {
                view = LayoutInflater.from(activity).inflate(R.layout.item_shop_category_type, null);
                holder = new Holder();
                holder.item_shop_category_type = (TextView) view.findViewById(R.id.item_shop_category_type);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }
            holder.item_shop_category_type.setText(typeBeans.get(i).getTitle());
            // The highlight follows cid, not the position field, so two types sharing a cid would
            // both show as selected.
            if (cid==typeBeans.get(i).getCid()) {
                holder.item_shop_category_type.setBackgroundColor(Color.WHITE);
                holder.item_shop_category_type.setTextColor(Color.parseColor("#9f8a60"));
                holder.item_shop_category_type.setTextSize(16);
            } else {
                holder.item_shop_category_type.setBackgroundColor(Color.parseColor("#f7f4ef"));
                holder.item_shop_category_type.setTextColor(Color.parseColor("#4f4f4f"));
                holder.item_shop_category_type.setTextSize(14);
            }
            return view;
        }
    };

    class Holder {
        TextView item_shop_category_type;
    }

}
