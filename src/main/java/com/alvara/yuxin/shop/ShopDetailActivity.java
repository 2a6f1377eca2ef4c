/*
 * Shows one shop item, chosen by the intent's id, in a single frame that switches between a goods
 * fragment and a web fragment loading the item's content page. Both fragments get their arguments
 * in onCreate before any transaction, and the goods fragment is placed first. Each header button
 * replaces the frame with its fragment only when that fragment is not already showing, tracked by
 * type. A switch resets both button images through grayed, then marks the active one.
 */
package com.alvara.yuxin.shop;

import com.alvara.yuxin.util.SaveInfo;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alvara.library.base.BaseActivity;
import com.alvara.yuxin.LoginActivity;
import com.alvara.yuxin.R;

public class ShopDetailActivity extends BaseActivity{
    private ImageView activity_shop_detail_back;
    private LinearLayout layoutNavigation;
    private View statusBar;

    private ImageView activityShopDetailGoods;
    private ImageView activityShopDetailDetail;
    private ShopDetailGoodsFragment fragment=new ShopDetailGoodsFragment();
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    /**
     * 0 when the intent carries no id extra; that 0 is then passed to both fragments.
     */
    private int id=0;
    private Bundle goodsBundle,webBundle;
    private ShopWebFragment shopWebFragment=new ShopWebFragment();
    /**
     * 1 while the goods fragment shows and 2 while the web fragment shows; it starts at 1 because
     * onCreate places the goods fragment.
     */
    private int type=1;
    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_detail);
        id=getIntent().getIntExtra("id",0);
        fragmentManager = getSupportFragmentManager();

        webBundle = new Bundle();
        // The content url is built once from id, so it stays fixed for the life of this screen.
        webBundle.putString("url",SaveInfo.SERVER + "api/shop/content?id="+id);
        shopWebFragment.setArguments(webBundle);

        goodsBundle = new Bundle();
        goodsBundle.putInt("id",id);
        fragment.setArguments(goodsBundle);

        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frameLayout, fragment);
        fragmentTransaction.commit();
        assignViews();
    }

    private void  assignViews(){
        activity_shop_detail_back = (ImageView)findViewById(R.id.activity_shop_detail_back);
        layoutNavigation = (LinearLayout)findViewById(R.id.layout_navigation);
        statusBar = findViewById(R.id.status_bar);
        activityShopDetailGoods = (ImageView)findViewById(R.id.activity_shop_detail_goods);
        activityShopDetailDetail = (ImageView) findViewById(R.id.activity_shop_detail_detail);

        // When getStatusHeight returns -1 the spacer keeps its layout size; otherwise it is sized
        // to full width and that height.
        if (getStatusHeight()!=-1){
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusHeight());
            statusBar.setLayoutParams(params);
        }
        activity_shop_detail_back.setOnClickListener(v->{finish();});
        activityShopDetailGoods.setOnClickListener(v->{
            // This check keeps a repeat tap from replacing the shown fragment with itself.
            if (type!=1){
                grayed();
                activityShopDetailGoods.setImageResource(R.drawable.btn_shop_shangpin_o);
                type=1;
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.frameLayout, fragment);
                fragmentTransaction.commit();
            }
        });

        activityShopDetailDetail.setOnClickListener(v->{
            if (type!=2){
                grayed();
                activityShopDetailDetail.setImageResource(R.drawable.btn_shop_xiagqing_o);
                type=2;
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.frameLayout, shopWebFragment);
                fragmentTransaction.commit();
            }
        });
    }


    /**
     * Sets both buttons to their inactive images; each caller then sets its own button active.
     */
    private void grayed() {
        activityShopDetailGoods.setImageResource(R.drawable.btn_shop_shangpin);
        activityShopDetailDetail.setImageResource(R.drawable.btn_shop_xiagqing);
    }

}
