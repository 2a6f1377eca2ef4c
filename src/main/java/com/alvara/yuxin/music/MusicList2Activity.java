/*
 * Shows a full-window list of songs passed in by the starting activity and highlights the one at
 * index current. The list arrives in the "list" intent extra and the starting index in "current".
 * A broadcast receiver, registered in onCreate and removed in onDestroy, updates current from each
 * MusicService.UPDATE_ACTION broadcast and redraws the rows so the highlight follows playback.
 * Tapping a row returns its index as the "position" result and closes the screen; tapping the
 * background or close icon closes it with no result.
 */
package com.alvara.yuxin.music;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alvara.library.base.BaseActivity;
import com.alvara.library.utils.DialogHelper;
import com.alvara.yuxin.LoginActivity;
import com.alvara.yuxin.R;

import java.util.ArrayList;
import java.util.List;

public class MusicList2Activity extends BaseActivity {
    private static final String TAG = "MusicListActivity";

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    private List<MusicsBean> musicsBeans = new ArrayList<>();
    /**
     * Index of the highlighted song; getView compares each row's position against it.
     */
    private int current = 0;
    private ActivityReceiver activityReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_list2);
        //宽高全屏
        DialogHelper.setWindows(this, 1, 1, Gravity.CENTER);
        // The extra holds the whole song list serialized by the caller, so this screen works on
        // its own copy and never changes the caller's list.
        musicsBeans = (List<MusicsBean>) getIntent().getSerializableExtra("list");
        current = getIntent().getIntExtra("current", 0);
        // Registering here pairs with the unregisterReceiver call in onDestroy, so updates arrive
        // only while this screen exists.
        if (activityReceiver == null) {
            activityReceiver = new ActivityReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(MusicService.UPDATE_ACTION);
            this.registerReceiver(activityReceiver, filter);
        }
        assignViews();
    }

    private View activityMusicListDefault;
    private TextView activityMusicListSize;
    private ImageView activityMusicListClose;
    private ListView activityMusicList;

    @Override
    protected void onDestroy() {
        // Unregistering before the activity goes away keeps the system from delivering broadcasts
        // to a destroyed activity's receiver.
        unregisterReceiver(activityReceiver);
        super.onDestroy();
    }

    //获得控件对象
    private void assignViews() {
        activityMusicListDefault = findViewById(R.id.activity_music_list_default);
        activityMusicListSize = (TextView) findViewById(R.id.activity_music_list_size);
        activityMusicListClose = (ImageView) findViewById(R.id.activity_music_list_close);
        activityMusicList = (ListView) findViewById(R.id.activity_music_list);
        activityMusicListDefault.setOnClickListener(v -> finish());
        activityMusicListClose.setOnClickListener(v -> finish());
        activityMusicListSize.setText(musicsBeans.size() + "首");
        // With an empty list no adapter is attached, so the ListView shows no rows and only the
        // "0首" count appears.
        if (musicsBeans.size() != 0) {
            activityMusicList.setAdapter(adapter);
        }
        // Scrolls so the song that is current on entry is visible without the user scrolling to
        // it.
        activityMusicList.setSelection(current);
        activityMusicList.setOnItemClickListener((parent, view, position, id) -> {
            // The tapped index is handed back to the activity that started this one for a result.
            setResult(RESULT_OK, new Intent().putExtra("position", position));
            finish();
        });

    }

    /**
     * Each update carries the new index in "current"; if it is missing, the index falls back to 0.
     */
    public class ActivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            current = intent.getIntExtra("current", 0);
            // Redrawing the visible rows moves the highlight, e.g. current going from 2 to 5 turns
            // row 2 black with its icon gone and row 5 red with its icon shown.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The adapter reads musicsBeans and current each time it is called, so the list set in
     * onCreate and later changes to current are both picked up.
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
            // A new row is inflated only when there is no recycled view; its child views are
            // cached in a Holder on the tag so later binds skip the lookups.
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(MusicList2Activity.this).inflate(R.layout.item_music_list2, null);
                holder.itemMusicListIv = convertView.findViewById(R.id.item_music_list_iv);
                holder.itemMusicListTv = (TextView) convertView.findViewById(R.id.item_music_list_tv);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // Both branches set color and icon visibility, because a recycled row may still show
            // the highlight from the song it held before.
            if (current == position) {
                holder.itemMusicListTv.setTextColor(Color.parseColor("#dc0000"));
                holder.itemMusicListIv.setVisibility(View.VISIBLE);
            } else {
                holder.itemMusicListTv.setTextColor(Color.parseColor("#000000"));
                holder.itemMusicListIv.setVisibility(View.GONE);
            }
            holder.itemMusicListTv.setText(musicsBeans.get(position).getTitle());
            return convertView;
        }

    };

    class Holder {
        private View itemMusicListIv;
        private TextView itemMusicListTv;
    }
}
