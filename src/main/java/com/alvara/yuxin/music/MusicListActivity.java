/*
 * Shows a full-window list of songs from the "list" intent extra, each row with its cover image
 * and title. Tapping a row returns that row's index as the "position" result and closes the
 * screen. Tapping the background or the close icon just closes it. Rows are recycled, with their
 * views cached in a Holder on each row's tag.
 */
package com.alvara.yuxin.music;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.alvara.library.base.BaseActivity;
import com.alvara.library.utils.DialogHelper;
import com.alvara.yuxin.LoginActivity;
import com.alvara.yuxin.R;

import java.util.ArrayList;
import java.util.List;

public class MusicListActivity extends BaseActivity {
    private static final String TAG = "MusicListActivity";
    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    private List<MusicsBean> musicsBeans = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_list);
        //宽高全屏
        DialogHelper.setWindows(this, 1, 1, Gravity.CENTER);
        // The song list comes serialized in the intent, so changes made here never reach the
        // caller's list.
        musicsBeans = (List<MusicsBean>) getIntent().getSerializableExtra("list");
        assignViews();
    }

    private View activityMusicListDefault;
    private TextView activityMusicListSize;
    private ImageView activityMusicListClose;
    private ListView activityMusicList;

    //获得控件对象
    private void assignViews() {
        activityMusicListDefault = findViewById(R.id.activity_music_list_default);
        activityMusicListSize = (TextView) findViewById(R.id.activity_music_list_size);
        activityMusicListClose = (ImageView) findViewById(R.id.activity_music_list_close);
        activityMusicList = (ListView) findViewById(R.id.activity_music_list);
        activityMusicListDefault.setOnClickListener(v -> finish());
        activityMusicListClose.setOnClickListener(v -> finish());
        // The count label is set even when the list is empty, so "0首" still shows.
        activityMusicListSize.setText(musicsBeans.size() + "首");
        // An empty list gets no adapter, and the ListView then stays blank.
        if (musicsBeans.size() != 0) {
            activityMusicList.setAdapter(adapter);
        }
        activityMusicList.setOnItemClickListener((parent, view, position, id) -> {
            // The tapped index goes back to the activity that started this screen for a result,
            // which can then look it up in its own list.
            setResult(RESULT_OK, new Intent().putExtra("position", position));
            finish();
        });

    }

    /**
     * The adapter reads musicsBeans at call time, so it sees the list assigned in onCreate even
     * though the adapter itself is created earlier, with the activity.
     */
    BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return musicsBeans.size();
        }

        @Override
        public Object getItem(int position) {
           return musicsBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder;
            // Rows are inflated only when there is no recycled view to reuse; the Holder keeps the
            // image and title views so rebinding skips findViewById.
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(MusicListActivity.this).inflate(R.layout.item_music_list, null);
                holder.itemMusicListIv = (RoundedImageView) convertView.findViewById(R.id.item_music_list_iv);
                holder.itemMusicListTv = (TextView) convertView.findViewById(R.id.item_music_list_tv);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // Each bind starts a Glide load of the cover into the row's image, center-cropped as a
            // bitmap. Starting a new load on the same image view replaces the earlier one, so a
            // recycled row ends up showing its new song's cover.
            Glide.with(MusicListActivity.this).load(musicsBeans.get(position).getCoverPath()).asBitmap().centerCrop().into(holder.itemMusicListIv);
            holder.itemMusicListTv.setText(musicsBeans.get(position).getTitle());
            // Logs each bound title at error level, once for every row drawn or redrawn during
            // scrolling.
            Log.e(TAG, "getView: "+musicsBeans.get(position).getTitle());
            return convertView;
        }

    };

    class Holder {
        private RoundedImageView itemMusicListIv;
        private TextView itemMusicListTv;
    }
}
