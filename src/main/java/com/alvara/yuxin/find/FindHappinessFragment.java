/*
 * Second-level tab bar inside the happiness section, switching between BabyFragment and
 * VideoFragment in one frame. Each tab has a label and an indicator view. The selected tab gets a
 * red label and a visible indicator; grayed resets both tabs. type is 0 until onViewCreated
 * selects the baby tab. After that it holds 1 or 2, and the click handlers use it to skip
 * re-selecting the active tab.
 */
package com.alvara.yuxin.find;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvara.library.base.BaseFragment;
import com.alvara.yuxin.LoginActivity;
import com.alvara.yuxin.R;

public class FindHappinessFragment extends BaseFragment {
    private LinearLayout itemFindBaby;
    private TextView itemFindBabyTv;
    private View itemFindBabyIv;
    private LinearLayout itemFindMoment;
    private TextView itemFindMomentTv;
    private View itemFindMomentIv;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private BabyFragment babyFragment;
    private VideoFragment videoFragment;
    private FrameLayout frameLayout;
    /**
     * 0 means no tab selected yet. onViewCreated sets it to 1 together with the first commit.
     */
    private int type = 0;

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_happiness,null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be found before grayed runs, because grayed writes to all four tab views.
        assignViews(view);
        videoFragment = new VideoFragment();
        babyFragment = new BabyFragment();
        // The initial selection repeats the baby tab's click handler, setting the colour,
        // indicator, type and fragment directly.
        grayed();
        itemFindBabyTv.setTextColor(Color.parseColor("#b4282d"));
        itemFindBabyIv.setVisibility(View.VISIBLE);
        // type is set before any click can arrive, so a first tap on the baby tab is skipped and
        // the fragment is not replaced again.
        type = 1;
        fragmentManager = getChildFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frameLayout,babyFragment);
        fragmentTransaction.commit();
    }

    private void assignViews(View view) {
        itemFindBaby = (LinearLayout) view.findViewById(R.id.item_find_baby);
        itemFindBabyTv = (TextView) view.findViewById(R.id.item_find_baby_tv);
        itemFindBabyIv = view.findViewById(R.id.item_find_baby_iv);
        itemFindMoment = (LinearLayout) view.findViewById(R.id.item_find_moment);
        itemFindMomentTv = (TextView) view.findViewById(R.id.item_find_moment_tv);
        itemFindMomentIv = view.findViewById(R.id.item_find_moment_iv);
        frameLayout = (FrameLayout) view.findViewById(R.id.frameLayout);
        // The baby tab's handler only acts when the baby tab is not already showing.
        itemFindBaby.setOnClickListener(v->{
            if (type!=1){
                grayed();
                itemFindBabyTv.setTextColor(Color.parseColor("#b4282d"));
                itemFindBabyIv.setVisibility(View.VISIBLE);
                type = 1;
                // A fresh transaction is needed for each switch. Fetching the child fragment
                // manager again gives the same manager used in onViewCreated.
                fragmentManager = getChildFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.frameLayout,babyFragment);
                fragmentTransaction.commit();
            }
        });
        itemFindMoment.setOnClickListener(v->{
            if (type!=2){
                grayed();
                itemFindMomentTv.setTextColor(Color.parseColor("#b4282d"));
                itemFindMomentIv.setVisibility(View.VISIBLE);
                type = 2;
                fragmentManager = getChildFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.frameLayout,videoFragment);
                fragmentTransaction.commit();
            }
        });
    }

    /**
     * Greys both labels and hides both indicators with INVISIBLE, not GONE, so the indicators keep
     * their space and the tab layout does not shift.
     */
    private void grayed() {
        itemFindBabyTv.setTextColor(Color.parseColor("#575757"));
        itemFindBabyIv.setVisibility(View.INVISIBLE);
        itemFindMomentTv.setTextColor(Color.parseColor("#575757"));
        itemFindMomentIv.setVisibility(View.INVISIBLE);
    }
}
