/*
 * Lists videos page by page and links three flows, each started for a result: recording a video,
 * uploading it, and opening one item's detail player. The add button creates a target file and
 * starts the recorder. On RESULT_OK, recording opens FindUpActivity with the saved path, an upload
 * refreshes the list, and the detail screen marks the opened row as liked. Rows can also send a
 * like through the adapter callback. intentPos and view remember the row opened for detail so its
 * result can be applied to it.
 */
package com.alvara.yuxin.find;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.alvara.library.base.BaseActivity;
import com.alvara.library.base.BaseList2Fragment;
import com.alvara.library.base.ListBaseAdapter;
import com.alvara.library.utils.StringUtils;
import com.alvara.library.utils.operators.AppObservable;
import com.alvara.yuxin.LoginActivity;
import com.alvara.yuxin.R;
import com.alvara.yuxin.RecorderView.VedioRecordActivity;
import com.alvara.yuxin.adpter.VideoListAdapter;
import com.alvara.yuxin.bean.ArticleVideoBean;
import com.alvara.yuxin.bean.VideoListBean;
import com.alvara.yuxin.util.ApiHttp;
import com.alvara.yuxin.util.SaveInfo;

import java.io.File;
import java.util.Calendar;

import rx.Observable;

public class VideoFragment extends BaseList2Fragment<VideoListBean, ArticleVideoBean> {
    private static final String TAG = "VideoFragment";

    //video
    private static final int REQUEST_CODE_RECORD_VIDEO = 100;
    //获取视频的路径
    private static String mVideoPath;
    //获取视频名称
    private static String mVideoName;
    /**
     * Static, so the latest recording target is shared by every instance of this fragment and
     * replaced on each add click.
     */
    private static File mVideoFile;

    /**
     * Request codes for upload and detail, distinct from REQUEST_CODE_RECORD_VIDEO so
     * onActivityResult can tell the three flows apart.
     */
    private static final int UP = 200;
    private static final int DETAIL = 300;
    private ImageView fragment_video_add;
    private VideoListAdapter adapter;

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Set before super.onViewCreated so the value is in place before the base class's setup
        // runs.
        page = 0;
        super.onViewCreated(view, savedInstanceState);
        fragment_video_add = (ImageView) view.findViewById(R.id.fragment_video_add);

        fragment_video_add.setOnClickListener(view1 -> {
            // The file path must exist before the recorder starts, since mVideoPath is passed to
            // it.
            createVideoFile();
            startActivityForResult(VedioRecordActivity.startRecordActivity(mVideoPath, getActivity()), REQUEST_CODE_RECORD_VIDEO);
        });
    }

    private void createVideoFile() {
        Log.d(TAG, "开始创建图片文件...");
        // 先设置视频文件的名称
        mVideoName = Calendar.getInstance().getTimeInMillis() + ".mp4";
        Log.d(TAG, "设置图片文件的名称为：" + mVideoName);
        mVideoFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "baby", mVideoName);
        mVideoPath = mVideoFile.getAbsolutePath();
        mVideoFile.getParentFile().mkdirs();
        Log.d(TAG, "按设置的目录层级创建图片文件，路径：" + mVideoPath);
        mVideoFile.setWritable(true);
        Log.d(TAG, "将图片文件设置可写。");
    }

    @Override
    protected ListBaseAdapter<VideoListBean> getListAdapter() {
        // Like taps on a row go to videoLike with the item id, the tapped icon and the row
        // position.
        adapter = new VideoListAdapter((id, view, position) -> {
            videoLike(id, view, position);
        });
        return adapter;
    }

    @Override
    protected DividerDecoration getDivider() {
        return null;
    }

    @Override
    protected Observable<ArticleVideoBean> sendRequestData() {
        ((BaseActivity) getActivity()).loadingAlertDialog.show();
        // Signed the same way as videoLike, with epoch seconds plus the saved uid and sign
        // building the token and header; it asks for pages of 12 starting at page.
        long DTime = System.currentTimeMillis() / 1000;
        int uid = SaveInfo.uid;
        String sig = SaveInfo.sign;
        String token = StringUtils.getToken("" + uid, sig, "" + DTime);
        return ApiHttp.http.getVideo(StringUtils.getUrlHeader("" + uid, token, "" + DTime), "" + page, "12");
    }

    @Override
    protected void initLayoutManager() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    private void videoLike(String id, ImageView view, int posi) {
        ((BaseActivity) getActivity()).loadingAlertDialog.show();
        long DTime = System.currentTimeMillis() / 1000;
        int uid = SaveInfo.uid;
        String sig = SaveInfo.sign;
        String token = StringUtils.getToken("" + uid, sig, "" + DTime);
        AppObservable.bindFragment(this, ApiHttp.http.getVideoLike(StringUtils.getUrlHeader("" + uid, token, "" + DTime), id)).
                subscribe(baseBean -> {
                    ((BaseActivity) getActivity()).loadingAlertDialog.dismiss();
                    if (isError(baseBean.getErr_code(), baseBean.getMsg())) {
                        return;
                    }
                    // On success only the tapped icon and that row's is_like change locally; the
                    // list is not reloaded.
                    Glide.with(getActivity()).load("").placeholder(R.drawable.icon_zan_o).into(view);
                    adapter.mDataList.get(posi).setIs_like(1);
                }, throwable -> {
                    dealError(throwable, ((BaseActivity) getActivity()).loadingAlertDialog);
                });

    }

    /**
     * Row position and row view from the last item click, read when the detail screen returns.
     */
    int intentPos = 0;
    View view;

    @Override
    public void onItemClick(View view, int position) {
        super.onItemClick(view, position);
        startActivityForResult(new Intent(getActivity(), JiaoZiVideoActivity.class).putExtra("data", adapter.mDataList.get(position)), DETAIL);
        intentPos = position;
        this.view = view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("VideoFragment", "onActivityResult:resultCode: " + resultCode);

        // Results other than RESULT_OK, such as a cancelled recording, are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_RECORD_VIDEO:
                    // The recorder returns the saved file path as videoSavePath, which is passed
                    // to the upload screen as url.
                    startActivityForResult(new Intent(getActivity(), FindUpActivity.class).putExtra("url", data.getStringExtra("videoSavePath")), UP);
                    break;
                case UP:
                    Log.e(TAG, "onActivityResult: ");
                    onRefreshView();
                    break;
                case DETAIL:
                    // The detail screen reports RESULT_OK only when the item is liked. So the
                    // remembered row is marked liked, and its like icon, found inside the saved
                    // row view, is swapped.
                    adapter.mDataList.get(intentPos).setIs_like(1);
                    ImageView imageView = (ImageView) view.findViewById(R.id.item_find_image_like);
                    Glide.with(getActivity()).load("").placeholder(R.drawable.icon_zan_o).into(imageView);
                    break;
            }
        }
    }
}
