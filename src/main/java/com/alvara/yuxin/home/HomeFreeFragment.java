/*
 * Shows a grid of free listening items fetched from the server once the view is created.
 * assignViews binds the hint and grid, then getHomeOther shows the host's loading dialog and
 * requests the list. On a good response it stores the list and attaches the adapter, and tapping
 * an item opens BookDetailActivity with its id and allow set to true. The host activity must be a
 * BaseActivity, since it is cast to one to reach loadingAlertDialog.
 */
package com.alvara.yuxin.home;

import com.alvara.yuxin.util.SaveInfo;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.alvara.library.base.BaseActivity;
import com.alvara.library.base.BaseFragment;
import com.alvara.library.utils.operators.AppObservable;
import com.alvara.library.view.GridViewForScrollView;
import com.alvara.yuxin.LoginActivity;
import com.alvara.yuxin.R;
import com.alvara.yuxin.bean.HomeListenFreeBean;
import com.alvara.yuxin.system.BookDetailActivity;
import com.alvara.yuxin.util.ApiHttp;

public class HomeFreeFragment extends BaseFragment {

    private TextView fragmentHomeOtherHint;
    private GridViewForScrollView fragmentHomeOtherList;

    /**
     * Set only in the success callback, before the adapter is attached, so the adapter never reads
     * it while it is null.
     */
    private HomeListenFreeBean homeOtherBean;

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_other, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        assignViews(view);
    }

    private void assignViews(View view) {
        fragmentHomeOtherHint = view.findViewById(R.id.fragment_home_other_hint);
        fragmentHomeOtherList = view.findViewById(R.id.fragment_home_other_list);
        getHomeOther();
    }

    private void getHomeOther() {
        ((BaseActivity)getActivity()).loadingAlertDialog.show();
        AppObservable.bindFragment(HomeFreeFragment.this, ApiHttp.http.getFreeBean()).subscribe(homeOtherBean1 -> {
            ((BaseActivity) getActivity()).loadingAlertDialog.dismiss();
            if (!isError(homeOtherBean1.getErr_code(), homeOtherBean1.getMsg())) {
                homeOtherBean = homeOtherBean1;
                fragmentHomeOtherList.setAdapter(adapter);
                fragmentHomeOtherList.setOnItemClickListener((adapterView, view, i, l) -> {
                    // The item id is read from the response captured by this callback, which is
                    // the same list the adapter shows, so position i matches.
                    startActivity(new Intent(getActivity(),BookDetailActivity.class).putExtra("id",homeOtherBean1.getData().get(i).getId()).putExtra("allow",true));
                });

            }
        }, this::dealError);
    }

    /**
     * A view-holder adapter: a row is inflated only when no recycled view is given, and Holder
     * caches the row's child views in its tag.
     */
    BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return homeOtherBean.getData().size();
        }

        @Override
        public Object getItem(int i) {
            return homeOtherBean.getData().get(i);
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
                view = LayoutInflater.from(getActivity()).inflate(R.layout.item_home_other2,null);
                holder.itemHomeOtherLayout = view.findViewById(R.id.item_home_other_layout);
                holder.itemHomeOtherIv = view.findViewById(R.id.item_home_other_iv);
                holder.itemHomeOtherTittle = view.findViewById(R.id.item_home_other_tittle);
                holder.itemHomeOtherDescribe = view.findViewById(R.id.item_home_other_describe);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }
            HomeListenFreeBean.DataBean dataBean = homeOtherBean.getData().get(i);
            // The image URL is the server base plus litpic, loaded as a bitmap and center-cropped
            // into the rounded image view.
            Glide.with(getActivity()).load(SaveInfo.WEB_SERVER + dataBean.getLitpic()).asBitmap().centerCrop().into(holder.itemHomeOtherIv);
            holder.itemHomeOtherTittle.setText(dataBean.getTitle());
            holder.itemHomeOtherDescribe.setText(dataBean.getDes());
            return view;
        }
    };

    /**
     * Per-row cache of the item_home_other2 views, stored with setTag and fetched back when a row
     * is reused.
     */
    class Holder {
        private LinearLayout itemHomeOtherLayout;
        private RoundedImageView itemHomeOtherIv;
        private TextView itemHomeOtherTittle;
        private TextView itemHomeOtherDescribe;
    }
}
