/*
 * Shows one book fetched by id: onCreate reads the id and the allow flag, wires the views, then
 * getBookDetail requests the detail and, when the reply carries no error, stores it and updateUI
 * fills the cover, title, description and one list row per audio. Tapping a row, when allowed,
 * turns every audio of the stored detail into a MusicsBean list and opens MusicActivity at the
 * tapped position. The series button opens SystemOwnerActivity with the same id. The stored detail
 * is set before the list gets its adapter, so no row can be tapped before the detail exists.
 */
package com.alvara.yuxin.system;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.alvara.library.base.BaseActivity;
import com.alvara.library.utils.operators.AppObservable;
import com.alvara.library.view.ListViewForScrollView;
import com.alvara.yuxin.LoginActivity;
import com.alvara.yuxin.R;
import com.alvara.yuxin.bean.BookDetailBean;
import com.alvara.yuxin.music.MusicActivity;
import com.alvara.yuxin.music.MusicsBean;
import com.alvara.yuxin.util.ApiHttp;
import com.alvara.yuxin.util.SaveInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 书籍详情：封面、书名、简介和音频列表。"allow" 为 true 时音频可以收听，否则提示开通听书会员。
 */
public class BookDetailActivity extends BaseActivity {
    private ImageView activityBookDetailIv;
    private TextView activityBookDetailTittle;
    private TextView activityBookDetailDes;
    private Button activityBookDetailSeries;
    private ListViewForScrollView activityBookDetailList;
    /**
     * Kept as text for the request, and parsed back with Long.parseLong when the tracks are built,
     * so it must hold digits.
     */
    private String id;
    /**
     * False when the extra is absent, which locks every audio.
     */
    private boolean allow;
    /**
     * Set only by a successful reply; both updateUI and the row click read it.
     */
    private BookDetailBean bookDetailBean;

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_detail);
        // 调用方放的 id 是数字
        id = "" + getIntent().getExtras().get("id");
        allow = getIntent().getBooleanExtra("allow", false);
        // The views must be found before the request starts, because updateUI writes into them.
        assignViews();
        initHeader();
        getBookDetail();
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        tittle.setText("书籍详情");
        back.setOnClickListener(view -> finish());
    }

    private void assignViews() {
        activityBookDetailIv = (ImageView) findViewById(R.id.activity_book_detail_iv);
        activityBookDetailTittle = (TextView) findViewById(R.id.activity_book_detail_tittle);
        activityBookDetailDes = (TextView) findViewById(R.id.activity_book_detail_des);
        activityBookDetailSeries = (Button) findViewById(R.id.activity_book_detail_series);
        activityBookDetailList = (ListViewForScrollView) findViewById(R.id.activity_book_detail_list);
        // 所属系列
        activityBookDetailSeries.setOnClickListener(view -> startActivity(new Intent(this, SystemOwnerActivity.class).putExtra("id", id)));
        activityBookDetailList.setOnItemClickListener((parent, view, position, l) -> {
            // Without the flag, the tap only shows the toast and no track list is built.
            if (!allow) {
                Toast.makeText(this, "开通金牌或银牌听书会员后才能收听", Toast.LENGTH_SHORT).show();
                return;
            }
            // Every audio goes into the list, not just the tapped one, so the player can step to
            // the next and previous tracks. The row position indexes this list because both loops
            // walk getAudios in the same order.
            List<MusicsBean> musicsBeans = new ArrayList<>();
            for (BookDetailBean.DataBean.AudiosBean audiosBean : bookDetailBean.getData().getAudios()) {
                // The leading slash of the adjunct path is dropped before joining, so "/a/b.mp3"
                // becomes WEB_SERVER + "a/b.mp3". The three descriptions are joined with commas,
                // for example "x,y,z".
                MusicsBean bean = new MusicsBean(2, audiosBean.getAudioid(), audiosBean.getTitle(), bookDetailBean.getData().getTitle(), Long.parseLong(id),
                        SaveInfo.WEB_SERVER + audiosBean.getAdjunct().replaceFirst("/", ""), "", SaveInfo.WEB_SERVER + bookDetailBean.getData().getLitpic(), "", "",
                        audiosBean.getDes() + "," + audiosBean.getDes2() + "," + audiosBean.getDes3(), 2, "", "");
                musicsBeans.add(bean);
            }
            // from 2：书籍音频，先读讲解再播放，可切换上下首
            startActivity(new Intent(this, MusicActivity.class).putExtra("list", (Serializable) musicsBeans).putExtra("from", 2).putExtra("position", position));
        });
    }

    private void getBookDetail() {
        // Dismissed in the success handler; on failure the dialog is handed to dealError.
        loadingAlertDialog.show();
        AppObservable.bindActivity(this, ApiHttp.http.getBookDetail(id)).subscribe(bookDetailBean -> {
            loadingAlertDialog.dismiss();
            // On an error code nothing is stored, so the page stays empty and its rows cannot be
            // tapped.
            if (!isError(bookDetailBean.getErr_code(), bookDetailBean.getMsg())) {
                this.bookDetailBean = bookDetailBean;
                updateUI();
            }
        }, throwable -> dealError(throwable, loadingAlertDialog));
    }

    private void updateUI() {
        Glide.with(this).load(SaveInfo.WEB_SERVER + bookDetailBean.getData().getLitpic()).asBitmap().centerCrop().into(activityBookDetailIv);
        activityBookDetailTittle.setText(bookDetailBean.getData().getTitle());
        activityBookDetailDes.setText(bookDetailBean.getData().getDes());
        // Titles keep the order of getAudios, so row n is audio n.
        List<String> titles = new ArrayList<>();
        for (BookDetailBean.DataBean.AudiosBean audiosBean : bookDetailBean.getData().getAudios()) {
            titles.add(audiosBean.getTitle());
        }
        activityBookDetailList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
    }
}
