/*
 * Two-column grid of baby posts, loaded 12 per page through BaseList2Fragment. Users can like an
 * item, open its detail screen, or pick and crop an image to upload. The add button runs the
 * gallery picker. A cropped file opens FindUpActivity with request code UP; on RESULT_OK the list
 * is refreshed. Tapping an item opens FindIvActivity with request code DETAIL and records its
 * position and view. When that screen returns RESULT_OK, the item is marked liked. Liking an item
 * directly updates both the list data and the tapped icon.
 */
package com.alvara.yuxin.find;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import cn.finalteam.rxgalleryfinal.RxGalleryFinalApi;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent;
import cn.finalteam.rxgalleryfinal.ui.base.IRadioImageCheckedListener;
import cn.finalteam.rxgalleryfinal.utils.BitmapUtils;

import com.bumptech.glide.Glide;
import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.alvara.library.base.BaseActivity;
import com.alvara.library.base.BaseList2Fragment;
import com.alvara.library.base.ListBaseAdapter;
import com.alvara.library.utils.StringUtils;
import com.alvara.library.utils.operators.AppObservable;
import com.alvara.yuxin.LoginActivity;
import com.alvara.yuxin.R;
import com.alvara.yuxin.adpter.BabyListAdapter;
import com.alvara.yuxin.bean.ArticleVideoBean;
import com.alvara.yuxin.bean.VideoListBean;
import com.alvara.yuxin.util.ApiHttp;
import com.alvara.yuxin.util.SaveInfo;

import java.io.File;

import rx.Observable;

public class BabyFragment extends BaseList2Fragment<VideoListBean, ArticleVideoBean> {
    private ImageView fragment_video_add;
    private static final String TAG = "VideoFragment";
    /**
     * Request codes told apart in onActivityResult: UP for the upload screen, DETAIL for the item
     * detail screen.
     */
    private static final int UP = 200;
    private static final int DETAIL = 300;
    /**
     * Last cropped image, stored when cropping finishes.
     */
    private File file;
    private BabyListAdapter adapter;

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_baby,null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // page is reset to 0 before super.onViewCreated, so the base class starts from the first
        // page.
        page = 0;
        super.onViewCreated(view, savedInstanceState);
        fragment_video_add = (ImageView) view.findViewById(R.id.fragment_video_add);
        fragment_video_add.setOnClickListener(v->{
            photoPicker();
        });
    }

    private void photoPicker() {
        // The gallery API is first set up with the host activity, then the cropping picker is
        // chained on it.
        RxGalleryFinalApi.getInstance(getActivity());
        // Opens single-image selection with cropping on. The selection event itself is ignored;
        // the work happens in cropAfter.
        RxGalleryFinalApi.onCrop(true).openGalleryRadioImgDefault(new RxBusResultDisposable<ImageRadioResultEvent>() {
            @Override
            protected void onEvent(ImageRadioResultEvent imageRadioResultEvent) throws Exception {

            }
        }).onCropImageResult(new IRadioImageCheckedListener() {
            @Override
            public void cropAfter(Object t) {
                Log.e(TAG, "裁剪完成");
                // The crop result arrives as an Object and is cast to File. Its path is both
                // passed to the thumbnail call and sent to the upload screen.
                final String content = ((File) t).getPath();
                File file = (File) t;
                // The file and its path are handed to BitmapUtils.createThumbnailBig before the
                // upload screen is opened.
                BitmapUtils.createThumbnailBig(file, content);
                BabyFragment.this.file = file;
                // The path goes to FindUpActivity as the "url" extra. Request code UP makes a
                // successful upload refresh the list.
                startActivityForResult(new Intent(getActivity(), FindUpActivity.class).putExtra("url", content), UP);

            }

            @Override
            public boolean isActivityFinish() {
                Log.e(TAG, "返回false不关闭，返回true则为关闭");
                // Returning true tells the picker to close.
                return true;
            }
        });
    }
    @Override
    protected ListBaseAdapter<VideoListBean> getListAdapter() {
        // The adapter gets a callback that forwards the like tap's item id, icon view and position
        // to babyLike.
        adapter = new BabyListAdapter((id,view,pos)->babyLike(id,view,pos));
        return adapter;
    }

    @Override
    protected DividerDecoration getDivider() {
        return null;
    }

    @Override
    protected Observable<ArticleVideoBean> sendRequestData() {
        ((BaseActivity)getActivity()).loadingAlertDialog.show();
        // Same signing steps as in sendRequestData: whole seconds since the epoch, with uid and
        // sign, go into StringUtils.getToken.
        long time = System.currentTimeMillis() / 1000;
        int uid = SaveInfo.uid;
        String sign = SaveInfo.sign;
        String token = StringUtils.getToken(uid + "", sign, time + "");
        // The page number is sent as a string, with a fixed page size of "12".
        return ApiHttp.http.getBaby(StringUtils.getUrlHeader(uid+"",token,time+""),page+"","12");
    }
    @Override
    protected void initLayoutManager() {
        // Two columns. With 12 items per page, one full page fills six rows.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(),2));

    }
    /**
     * Sends a like for one item. The loading dialog is shown first and dismissed when the response
     * arrives. On error, the dialog is passed to dealError.
     */
    private void babyLike(String id, ImageView view, int pos) {
        ((BaseActivity)getActivity()).loadingAlertDialog.show();
        long time = System.currentTimeMillis() / 1000;
        int uid = SaveInfo.uid;
        String sign = SaveInfo.sign;
        String token = StringUtils.getToken(uid + "", sign, time + "");

        AppObservable.bindFragment(this,ApiHttp.http.getBabyLike(StringUtils.getUrlHeader(uid+"",token,time+""),id)).subscribe(data->{
            ((BaseActivity)getActivity()).loadingAlertDialog.dismiss();
            // Nothing changes locally unless isError reports no error.
            if (!isError(data.getErr_code(),data.getMsg())){
                Toast.makeText(getActivity(), "点赞成功！", Toast.LENGTH_SHORT).show();
                // The tapped icon is switched to the icon_zan_o drawable through Glide's
                // placeholder.
                Glide.with(getActivity()).load("").placeholder(R.drawable.icon_zan_o).into(view);
                // Marks the stored item as liked, so the adapter's data matches the icon when rows
                // are rebound.
                adapter.mDataList.get(pos).setIs_like(1);
            }
        },throwable -> {
            dealError(throwable,((BaseActivity)getActivity()).loadingAlertDialog);
        });
    }

    @Override
    public void onItemClick(View view, int position) {
        // The whole item at this position is passed as the "data" extra.
        super.onItemClick(view, position);
        // The position and row view are saved so the DETAIL result can update that same row later.
        startActivityForResult(new Intent(getActivity(), FindIvActivity.class).putExtra("data",adapter.mDataList.get(position)),DETAIL);
        intentPos=position;
        this.view = view;
    }
    /**
     * Position and row view of the last item opened. Only the DETAIL branch of onActivityResult
     * reads them.
     */
    int intentPos=0;
    View view;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG, "onActivityResult:resultCode: "+resultCode);
        // Results other than RESULT_OK are only logged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case UP:
                    Log.e(TAG, "onActivityResult: ");
                    // After an upload, the list is reloaded so the new post appears.
                    onRefreshView();
                    break;
                case DETAIL:
                    // The detail screen returning RESULT_OK is taken as a like. The saved position
                    // is marked, and the like icon inside the saved row view is changed to match.
                    adapter.mDataList.get(intentPos).setIs_like(1);
                    ImageView imageView = (ImageView) view.findViewById(R.id.item_find_image_like);
                    Glide.with(getActivity()).load("").placeholder(R.drawable.icon_zan_o).into(imageView);
                    break;
            }

        }
    }
}
