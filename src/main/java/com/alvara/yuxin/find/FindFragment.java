/*
 * Top-level discovery screen with four text tabs: resource, music, video and happiness. They
 * switch a child fragment shown in one frame. type records the active tab (1 to 4). Each click
 * handler checks it, so tapping the current tab does nothing. Otherwise it greys every tab,
 * highlights the tapped one and replaces the frame's content. The four child fragments are created
 * once per onViewCreated and reused on every switch.
 */
package com.alvara.yuxin.find;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alvara.library.base.BaseFragment;
import com.alvara.yuxin.R;
import com.alvara.yuxin.bean.FindResourceIndexBean;

public class FindFragment extends BaseFragment {

    private View statusBar;
    private TextView fragmentFindResource;
    private TextView fragmentFindMusic;
    private TextView fragmentFindVideo;
    private RecyclerView fragmentFindList;
    private FrameLayout fragmentFindFrame;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private FindMusicFragment findMusicFragment;
    private FindResourceFragment findResourceFragment;
    private FindVideoFragment findVideoFragment;
    private FindResourceIndexBean findResourceIndexBean;
    /**
     * Starts at 1 because the resource fragment is placed in the frame first.
     */
    private int type = 1;
    private TextView fragment_find_happiness;
    private FindHappinessFragment findHappinessFragment;

    @Override
    public Class getLoginClass() {
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_find,null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The child fragments are built once here. Switching tabs reuses these instances instead
        // of creating new ones.
        findMusicFragment = new FindMusicFragment();
        findResourceFragment = new FindResourceFragment();
        findVideoFragment = new FindVideoFragment();
        findHappinessFragment = new FindHappinessFragment();
        fragmentManager = getChildFragmentManager();
        // A child fragment manager is used, so the tab fragments belong to this fragment rather
        // than the activity.
        fragmentTransaction = fragmentManager.beginTransaction();
        // The first commit puts the resource tab in the frame before any click listener exists.
        fragmentTransaction.replace(R.id.fragment_find_frame,findResourceFragment);
        fragmentTransaction.commit();
        assignViews(view);
    }

    /**
     * Finds the tab views and attaches their click handlers. All four handlers follow the same
     * pattern and differ only in type value, text view and target fragment.
     */
    private void assignViews(View view) {
        statusBar=view.findViewById(R.id.status_bar);
        fragment_find_happiness = (TextView) view.findViewById(R.id.fragment_find_happiness);
        fragmentFindResource = (TextView) view.findViewById(R.id.fragment_find_resource);
        fragmentFindMusic = (TextView) view.findViewById(R.id.fragment_find_music);
        fragmentFindVideo = (TextView) view.findViewById(R.id.fragment_find_video);
        fragmentFindFrame = (FrameLayout) view.findViewById(R.id.fragment_find_frame);
        fragmentFindResource.setOnClickListener(v->{
            // Guard against re-selecting the current tab, which would replace a fragment with
            // itself.
            if (type != 1) {
                type = 1;
                grayed();
                fragmentFindResource.setTextColor(Color.parseColor("#9f8a60"));
                // A new transaction is started on every switch, because a FragmentTransaction can
                // be committed only once.
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.fragment_find_frame, findResourceFragment);
                fragmentTransaction.commit();
            }
        });
        fragmentFindMusic.setOnClickListener(v->{
            if (type != 2) {
                type = 2;
                grayed();
                fragmentFindMusic.setTextColor(Color.parseColor("#9f8a60"));
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.fragment_find_frame,findMusicFragment);
                fragmentTransaction.commit();
            }
        });
        fragmentFindVideo.setOnClickListener(v->{
            if (type != 3) {
                type = 3;
                grayed();
                fragmentFindVideo.setTextColor(Color.parseColor("#9f8a60"));
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.fragment_find_frame,findVideoFragment);
                fragmentTransaction.commit();
            }
        });
        fragment_find_happiness.setOnClickListener(v->{
            if (type != 4) {
                type = 4;
                grayed();
                fragment_find_happiness.setTextColor(Color.parseColor("#9f8a60"));
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.fragment_find_frame,findHappinessFragment);
                fragmentTransaction.commit();
            }
        });

    }

    /**
     * Resets all four tab labels to the same grey. Each handler calls it before highlighting its
     * own tab, so only one tab is ever highlighted.
     */
    private void grayed() {
        fragment_find_happiness.setTextColor(Color.parseColor("#333333"));
        fragmentFindResource.setTextColor(Color.parseColor("#333333"));
        fragmentFindMusic.setTextColor(Color.parseColor("#333333"));
        fragmentFindVideo.setTextColor(Color.parseColor("#333333"));
    }

}
