/*
 * Builds a horizontal tab strip over a vertical audio list. onViewCreated starts two independent
 * requests: getType fills the strip with categories, and getMusic fills the list with the
 * recommended view. Position 0 of the strip is the recommended tab and position n maps to
 * types[n-1]. type records the selected position; a click on another tab sets it, redraws the
 * strip and replaces the list adapter through getMusic or getMusic2. Each list request shows the
 * host activity's loading dialog, so the fragment must sit in a BaseActivity.
 */
package com.alvara.yuxin.find;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvara.library.base.BaseActivity;
import com.alvara.library.base.BaseFragment;
import com.alvara.library.utils.operators.AppObservable;
import com.alvara.yuxin.R;
import com.alvara.yuxin.adpter.FindMusic2Adapter;
import com.alvara.yuxin.adpter.FindMusicAdapter;
import com.alvara.yuxin.bean.FindArticleTypeBean;
import com.alvara.yuxin.util.ApiHttp;

import java.util.ArrayList;
import java.util.List;

/**
 * Audio tab of the "find" section. The first tab "推荐" lists every category with its audios
 * (FindMusicAdapter); the other tabs are the categories, each listing its own audios
 * (FindMusic2Adapter). Both adapters open the player.
 */
public class FindMusicFragment extends BaseFragment {
    private RecyclerView fragmentFindMusicType;
    private RecyclerView fragmentFindMusicList;
    /**
     * Starts empty and is replaced as a whole by the reply in getType. The strip adapter reads it
     * at position minus one.
     */
    private List<FindArticleTypeBean> types = new ArrayList<>();

    //点击了那一个标签，0 为推荐
    private int type = 0;

    @Override
    public Class getLoginClass() {
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_find_music, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reset to 0 so that a recreated view starts on the recommended tab, which matches the
        // list that getMusic loads.
        type = 0;
        fragmentFindMusicType = (RecyclerView) view.findViewById(R.id.fragment_find_music_type);
        fragmentFindMusicList = (RecyclerView) view.findViewById(R.id.fragment_find_music_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        fragmentFindMusicType.setLayoutManager(linearLayoutManager);
        fragmentFindMusicList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The two requests are not chained and either may finish first, since each one only sets
        // the adapter of its own RecyclerView.
        getType();
        getMusic();
    }

    /**
     * 分类标签
     */
    private void getType() {
        AppObservable.bindFragment(this, ApiHttp.http.getFindMusicHomeIndex())
                .subscribe(findMusicIndexBean -> {
                    if (isError(findMusicIndexBean.getErr_code(), findMusicIndexBean.getMsg())) {
                        return;
                    }
                    // The strip adapter is created only here, so no tabs are shown until this
                    // reply arrives.
                    types = findMusicIndexBean.getData().getTypes();
                    fragmentFindMusicType.setAdapter(new MyAdapter());
                }, throwable -> dealError(throwable));
    }

    /**
     * 推荐：全部分类和各自的音频
     */
    private void getMusic() {
        ((BaseActivity) getActivity()).loadingAlertDialog.show();
        AppObservable.bindFragment(this, ApiHttp.http.getFindMusic())
                .subscribe(findMusicIndexBean -> {
                    ((BaseActivity) getActivity()).loadingAlertDialog.dismiss();
                    if (isError(findMusicIndexBean.getErr_code(), findMusicIndexBean.getMsg())) {
                        return;
                    }
                    // A new adapter replaces the old one, so switching tabs never merges two
                    // lists.
                    fragmentFindMusicList.setAdapter(new FindMusicAdapter(findMusicIndexBean.getData().getMusic()));
                }, throwable -> dealError(throwable));
    }

    /**
     * 一个分类的音频
     */
    private void getMusic2(String cid) {
        ((BaseActivity) getActivity()).loadingAlertDialog.show();
        AppObservable.bindFragment(this, ApiHttp.http.getFindMusicList(cid))
                .subscribe(findMusicListBean -> {
                    ((BaseActivity) getActivity()).loadingAlertDialog.dismiss();
                    if (isError(findMusicListBean.getErr_code(), findMusicListBean.getMsg())) {
                        return;
                    }
                    fragmentFindMusicList.setAdapter(new FindMusic2Adapter(findMusicListBean.getData()));
                }, throwable -> dealError(throwable));
    }

    /**
     * Tab strip: "推荐" first, then the categories; the tab at index type is highlighted.
     */
    class MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_find_type, null));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MyHolder myHolder = (MyHolder) holder;
            // Position 0 is the fixed recommended tab, so category i sits at position i+1. For
            // example, with three categories, position 2 shows types[1].
            myHolder.itemFindTypeTv.setText(position == 0 ? "推荐" : types.get(position - 1).getTitle());
            myHolder.itemFindTypeTv.setTextColor(Color.parseColor(type == position ? "#b4282d" : "#575757"));
            myHolder.itemFindTypeIv.setVisibility(type == position ? View.VISIBLE : View.INVISIBLE);
            myHolder.itemFindType.setOnClickListener(view -> {
                // A click on the tab that is already selected does nothing, so the list is not
                // reloaded. Otherwise the whole strip is redrawn, because the previously
                // highlighted tab must lose its colour and underline.
                if (type != position) {
                    type = position;
                    notifyDataSetChanged();
                    if (position == 0) {
                        getMusic();
                    } else {
                        // The cid is taken from the category at position minus one and sent as a
                        // string.
                        getMusic2("" + types.get(position - 1).getCid());
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // One more than the number of categories, to make room for the recommended tab. With
            // no categories this is 1.
            return types.size() + 1;
        }
    }

    class MyHolder extends RecyclerView.ViewHolder {
        private LinearLayout itemFindType;
        private TextView itemFindTypeTv;
        private View itemFindTypeIv;

        public MyHolder(View itemView) {
            super(itemView);
            itemFindType = (LinearLayout) itemView.findViewById(R.id.item_find_type);
            itemFindTypeTv = (TextView) itemView.findViewById(R.id.item_find_type_tv);
            itemFindTypeIv = itemView.findViewById(R.id.item_find_type_iv);
        }
    }
}
