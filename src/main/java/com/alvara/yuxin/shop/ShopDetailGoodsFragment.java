/*
 * Shows one shop item's detail page: a square image carousel, price, title, sales, the
 * customer-rating preview, a cart badge and a favourite toggle. onViewCreated reads the item id
 * from the arguments, binds the views and sends the detail and cart-list requests. A successful
 * detail response is kept in shopDetailBean and drives updateUI, which fills the views and wires
 * every click listener from that same bean. The favourite, cart and detail calls share the hosting
 * BaseActivity's loading dialog, and the signed requests rebuild their token from SaveInfo on each
 * call. A RESULT_OK return from StandardActivity under DETAIL reloads the cart count.
 */
package com.alvara.yuxin.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;
import com.alvara.library.base.BaseActivity;
import com.alvara.library.base.BaseFragment;
import com.alvara.library.utils.DensityUtil;
import com.alvara.library.utils.StringUtils;
import com.alvara.library.utils.operators.AppObservable;
import com.alvara.yuxin.LoginActivity;
import com.alvara.yuxin.R;
import com.alvara.yuxin.bean.CarListBean;
import com.alvara.yuxin.bean.ShopDetailBean;
import com.alvara.yuxin.comment.CommentActivity;
import com.alvara.yuxin.shop.car.CarActivity;
import com.alvara.yuxin.util.ApiHttp;
import com.alvara.yuxin.util.SaveInfo;

import java.io.Serializable;

public class ShopDetailGoodsFragment extends BaseFragment {


    private static final String TAG = "ShopDetailGoodsFragment";
    private RelativeLayout relativeLayout;
    private ConvenientBanner convenientBanner;
    private TextView activityShopDetailMoney;//价格
    private TextView activityShopDetailSale;//销售
    private TextView activityShopDetailsLabel;//标签
    private TextView activityShopDetailName;//名字
    private TextView activityShopDetailContent;//内容
    private TextView activityShopDetailStandard;//规格
    private TextView activity_shop_detail_explain;//说明
    private TextView activityShopDetailZiying;
    private TextView activityShopDetailFangxin1;
    private TextView activityShopDetailFangxin2;
    private TextView activityShopDetailFangxin3;
    private TextView activityShopDetailFangxin4;
    private TextView activityShopDetailFangxin5;

    /**
     * Last detail response that passed isError; the listeners set in updateUI read it when
     * clicked, not when set, so they always see the most recent successful load.
     */
    private ShopDetailBean shopDetailBean;//详情实体

    private LinearLayout activityGoodsDetailsCar;//购物车
    private TextView activityGoodsDetailsCarNumber;//购物车数量
    private LinearLayout activityGoodsDetailsCollect;//收藏
    private TextView activityGoodsDetailsAddCar;//加入购物车
    private TextView activityGoodsDetailsBuy;//购买
    private ImageView activityGoodsDetailsCollectIv;//收藏

    private TextView item_comment_no;//没评价
    private ImageView item_comment_iv;//头像
    private TextView activityGoodsDetailsEvaluateName;//评论名称
    private ImageView activityGoodsEvaluateStar1;//星星
    private ImageView activityGoodsEvaluateStar2;
    private ImageView activityGoodsEvaluateStar3;
    private ImageView activityGoodsEvaluateStar4;
    private ImageView activityGoodsEvaluateStar5;
    private TextView activityGoodsDetailsEvaluateContent;//评论
    private TextView activity_goods_details_evaluate_count;//评论数量
    private TextView activity_goods_details_look_all;//查看全部
    private LinearLayout activityGoodsDetailsEvaluate;//评论内容

    private ImageView activityGoodsEvaluateStar12;//第二条评论的星星
    private ImageView activityGoodsEvaluateStar22;
    private ImageView activityGoodsEvaluateStar32;
    private ImageView activityGoodsEvaluateStar42;

    private ImageView activityGoodsEvaluateStar52;
    private TextView activityGoodsDetailsEvaluateContent2;//第二条评论内容
    private LinearLayout activityGoodsDetailsEvaluate2;//第二个评论
    private ImageView item_comment_iv2;//第二个评论头像
    private TextView activityGoodsDetailsEvaluateName2;//第二个评论名字
    private View item_comment_line;//横线

    /**
     * Last cart-list response that passed isError; getCarCount sums its list, so it must be
     * assigned before that method runs.
     */
    private CarListBean carListBean;//购物车列表

    /**
     * Request codes for startActivityForResult; onActivityResult acts on DETAIL only.
     */
    public static final int DETAIL = 100;
    public static final int BUY = 200;
    public static final int CAR = 300;

    private int specificationPosition = 0;//规格的位置
    private int specificationCount = 1;//规格的数量

    /**
     * Favourite state as the server last reported it: seeded from is_collect in updateUI and
     * flipped by collect/discollect only after a successful reply, so the icon never runs ahead of
     * the server.
     */
    private boolean iscollection = false;//是否收藏
    /**
     * Item id from the fragment arguments, 0 when the key is absent; it is sent as a decimal
     * string in every request and intent here.
     */
    private int id = 0;

    /**
     * Login screen class handed to BaseFragment through this override.
     */
    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the fragment manager attaches the returned view to the
        // container.
        return inflater.inflate(R.layout.fragment_shop_detail_goods, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments() is dereferenced directly, so the fragment must be created with an
        // arguments bundle.
        id = getArguments().getInt("id", 0);
        // Bound before any request is sent, because the detail and cart callbacks write straight
        // into these views.
        assignViews(view);
        // The detail result also fills the comment views, which are bound in assignCommentViews
        // below. The response must not be handled before assignCommentViews has run.
        getDetail();
        // Runs alongside getDetail with no ordering between them; the badge is filled by whichever
        // reply arrives, independently of the detail load.
        getCars();
        assignCommentViews(view);
    }

    private void assignCommentViews(View view) {
        relativeLayout = (RelativeLayout) view.findViewById(R.id.relativeLayout);

        item_comment_line = view.findViewById(R.id.item_comment_line);
        item_comment_iv = (ImageView) view.findViewById(R.id.item_comment_iv);
        item_comment_iv2 = (ImageView) view.findViewById(R.id.item_comment_iv2);
        item_comment_no = (TextView) view.findViewById(R.id.item_comment_no);
        activity_goods_details_evaluate_count = (TextView) view.findViewById(R.id.activity_goods_details_evaluate_count);
        activity_goods_details_look_all = (TextView) view.findViewById(R.id.activity_goods_details_look_all);
        activityGoodsDetailsEvaluate = (LinearLayout) view.findViewById(R.id.activity_goods_details_evaluate);
        activityGoodsDetailsEvaluateName = (TextView) view.findViewById(R.id.activity_goods_details_evaluate_name);
        activityGoodsEvaluateStar1 = (ImageView) view.findViewById(R.id.activity_goods_evaluate_star1);
        activityGoodsEvaluateStar2 = (ImageView) view.findViewById(R.id.activity_goods_evaluate_star2);
        activityGoodsEvaluateStar3 = (ImageView) view.findViewById(R.id.activity_goods_evaluate_star3);
        activityGoodsEvaluateStar4 = (ImageView) view.findViewById(R.id.activity_goods_evaluate_star4);
        activityGoodsEvaluateStar5 = (ImageView) view.findViewById(R.id.activity_goods_evaluate_star5);
        activityGoodsDetailsEvaluateContent = (TextView) view.findViewById(R.id.activity_goods_details_evaluate_content);

        activityGoodsDetailsEvaluate2 = (LinearLayout) view.findViewById(R.id.activity_goods_details_evaluate2);
        activityGoodsDetailsEvaluateName2 = (TextView) view.findViewById(R.id.activity_goods_details_evaluate_name2);
        activityGoodsEvaluateStar12 = (ImageView) view.findViewById(R.id.activity_goods_evaluate_star12);
        activityGoodsEvaluateStar22 = (ImageView) view.findViewById(R.id.activity_goods_evaluate_star22);
        activityGoodsEvaluateStar32 = (ImageView) view.findViewById(R.id.activity_goods_evaluate_star32);
        activityGoodsEvaluateStar42 = (ImageView) view.findViewById(R.id.activity_goods_evaluate_star42);
        activityGoodsEvaluateStar52 = (ImageView) view.findViewById(R.id.activity_goods_evaluate_star52);
        activityGoodsDetailsEvaluateContent2 = (TextView) view.findViewById(R.id.activity_goods_details_evaluate_content2);

        // Opens the full comment list, passing the item id as a string extra under "id".
        activity_goods_details_look_all.setOnClickListener(view1 -> startActivity(new Intent(getActivity(),CommentActivity.class).putExtra("id",id+"")));
        // Gives the carousel container the same value from DensityUtil.getWidth for width and
        // height, so the image area is square.
        relativeLayout.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.getWidth(getActivity()), DensityUtil.getWidth(getActivity())));
    }

    private void assignViews(View view) {
        activity_shop_detail_explain = (TextView) view.findViewById(R.id.activity_shop_detail_explain);
        convenientBanner = (ConvenientBanner) view.findViewById(R.id.convenientBanner);
        activityShopDetailsLabel = (TextView) view.findViewById(R.id.activity_shop_details_label);
        activityShopDetailMoney = (TextView) view.findViewById(R.id.activity_shop_detail_money);
        activityShopDetailSale = (TextView) view.findViewById(R.id.activity_shop_detail_sale);
        activityShopDetailZiying = (TextView) view.findViewById(R.id.activity_shop_detail_ziying);
        activityShopDetailName = (TextView) view.findViewById(R.id.activity_shop_detail_name);
        activityShopDetailContent = (TextView) view.findViewById(R.id.activity_shop_detail_content);
        activityShopDetailFangxin1 = (TextView) view.findViewById(R.id.activity_shop_detail_fangxin_1);
        activityShopDetailFangxin2 = (TextView) view.findViewById(R.id.activity_shop_detail_fangxin_2);
        activityShopDetailFangxin3 = (TextView) view.findViewById(R.id.activity_shop_detail_fangxin_3);
        activityShopDetailFangxin4 = (TextView) view.findViewById(R.id.activity_shop_detail_fangxin_4);
        activityShopDetailFangxin5 = (TextView) view.findViewById(R.id.activity_shop_detail_fangxin_5);
        activityShopDetailStandard = (TextView) view.findViewById(R.id.activity_shop_detail_standard);
        activityGoodsDetailsCar = (LinearLayout) view.findViewById(R.id.activity_goods_details_car);
        activityGoodsDetailsCarNumber = (TextView) view.findViewById(R.id.activity_goods_details_car_number);
        activityGoodsDetailsCollect = (LinearLayout) view.findViewById(R.id.activity_goods_details_collect);
        activityGoodsDetailsCollectIv = (ImageView) view.findViewById(R.id.activity_goods_details_collect_iv);
        activityGoodsDetailsAddCar = (TextView) view.findViewById(R.id.activity_goods_details_add_car);
        activityGoodsDetailsBuy = (TextView) view.findViewById(R.id.activity_goods_details_buy);
    }


    /**
     * 获取商品信息
     */
    private void getDetail() {
        ((BaseActivity) getActivity()).loadingAlertDialog.show();
        // The loading dialog shown above is dismissed in the success callback before the error
        // check, and passed to dealError on failure, so it is closed on both paths; the cast
        // requires the host activity to be a BaseActivity.
        AppObservable.bindFragment(this, ApiHttp.http.getShopDatail(id + "")).subscribe(shopDetailBean -> {
            ((BaseActivity) getActivity()).loadingAlertDialog.dismiss();
            // Only a response that isError accepts replaces shopDetailBean and redraws; a rejected
            // one leaves the previous state on screen.
            if (!isError(shopDetailBean.getErr_code(), shopDetailBean.getMsg())) {
                this.shopDetailBean = shopDetailBean;
                updateUI();
            }
        }, throwable -> dealError(throwable, ((BaseActivity) getActivity()).loadingAlertDialog));
    }


    /**
     * 更新评论界面
     */
    private void updateCommentUI() {
        // Empty list: both comment blocks and the divider are hidden, the "no comments" text is
        // shown and the heading drops its count.
        if (shopDetailBean.getData().getComment().size() == 0) {
            item_comment_line.setVisibility(View.GONE);
            activityGoodsDetailsEvaluate.setVisibility(View.GONE);
            activityGoodsDetailsEvaluate2.setVisibility(View.GONE);
            item_comment_no.setVisibility(View.VISIBLE);
            activity_goods_details_look_all.setVisibility(View.GONE);
            activity_goods_details_evaluate_count.setText("顾客评价");
        } else if (shopDetailBean.getData().getComment().size() <= 2) {
            // One or two comments: the first block is shown, filled from index 0.
            item_comment_line.setVisibility(View.GONE);
            activityGoodsDetailsEvaluate.setVisibility(View.VISIBLE);
            activityGoodsDetailsEvaluate2.setVisibility(View.GONE);
            item_comment_no.setVisibility(View.GONE);
            activity_goods_details_look_all.setVisibility(View.VISIBLE);
            // The count comes from comment_times, not the list size, so the heading can read a
            // larger total than the two entries shown, e.g. a total of 12 with two previews.
            activity_goods_details_evaluate_count.setText("顾客评价(" + shopDetailBean.getData().getComment_times() + ")");
            activityGoodsDetailsEvaluateName.setText(shopDetailBean.getData().getComment().get(0).getNick());
            activityGoodsDetailsEvaluateContent.setText(shopDetailBean.getData().getComment().get(0).getDes());
            // Avatar paths are relative and are prefixed with SaveInfo.WEB_SERVER; the bitmap is
            // loaded with Glide into the first avatar view.
            Glide.with(this).load(SaveInfo.WEB_SERVER + shopDetailBean.getData().getComment().get(0).getLitpic()).asBitmap().into(item_comment_iv);
            // Reset all five stars to grey first, because the light methods only turn stars on.
            grayed();
            // A grade outside 1 to 5 matches no case, leaving all five stars grey from grayed().
            switch (shopDetailBean.getData().getComment().get(0).getGrade()) {
                case 1:
                    lightOneStar();
                    break;
                case 2:
                    lightTwoStars();
                    break;
                case 3:
                    lightThreeStars();
                    break;
                case 4:
                    lightFourStars();
                    break;
                case 5:
                    lightFiveStars();
                    break;
                default:
                    break;
            }

        }
        // Independent of the chain above, so with two comments both run: the else-if fills the
        // first block and hides the second, then this block re-shows the second and the divider.
        // With one comment only the else-if runs and the divider stays hidden.
        if (shopDetailBean.getData().getComment().size() == 2) {
            // Two comments: the second block is shown too, filled from index 1. The divider line
            // is shown only in this branch.
            item_comment_line.setVisibility(View.VISIBLE);
            item_comment_no.setVisibility(View.GONE);
            activityGoodsDetailsEvaluate2.setVisibility(View.VISIBLE);
            activity_goods_details_look_all.setVisibility(View.VISIBLE);
            activityGoodsDetailsEvaluateContent2.setText(shopDetailBean.getData().getComment().get(1).getDes());
            activity_goods_details_evaluate_count.setText("顾客评价(" + shopDetailBean.getData().getComment_times() + ")");
            activityGoodsDetailsEvaluateName2.setText(shopDetailBean.getData().getComment().get(1).getNick());
            Glide.with(this).load(SaveInfo.WEB_SERVER + shopDetailBean.getData().getComment().get(1).getLitpic()).asBitmap().into(item_comment_iv2);
            grayedSecond();
            switch (shopDetailBean.getData().getComment().get(1).getGrade()) {
                case 1:
                    lightOneStarSecond();
                    break;
                case 2:
                    lightTwoStarsSecond();
                    break;
                case 3:
                    lightThreeStarsSecond();
                    break;
                case 4:
                    lightFourStarsSecond();
                    break;
                case 5:
                    lightFiveStarsSecond();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sets all five second-block stars to the unlit icon; must precede the lightXxxSecond call so
     * a lower grade does not keep stars lit from an earlier fill.
     */
    private void grayedSecond() {
        activityGoodsEvaluateStar12.setImageResource(R.drawable.icon_pingjia);
        activityGoodsEvaluateStar22.setImageResource(R.drawable.icon_pingjia);
        activityGoodsEvaluateStar32.setImageResource(R.drawable.icon_pingjia);
        activityGoodsEvaluateStar42.setImageResource(R.drawable.icon_pingjia);
        activityGoodsEvaluateStar52.setImageResource(R.drawable.icon_pingjia);
    }

    /**
     * lightOneStarSecond–lightFiveStarsSecond light stars 1..n of the second block. They rely on
     * grayedSecond having run for the stars above n.
     */
    private void lightOneStarSecond() {
        activityGoodsEvaluateStar12.setImageResource(R.drawable.icon_pingjia_o);
    }

    private void lightTwoStarsSecond() {
        activityGoodsEvaluateStar12.setImageResource(R.drawable.icon_pingjia_o);
        activityGoodsEvaluateStar22.setImageResource(R.drawable.icon_pingjia_o);
    }

    private void lightThreeStarsSecond() {
        activityGoodsEvaluateStar12.setImageResource(R.drawable.icon_pingjia_o);
        activityGoodsEvaluateStar22.setImageResource(R.drawable.icon_pingjia_o);
        activityGoodsEvaluateStar32.setImageResource(R.drawable.icon_pingjia_o);
    }

    private void lightFourStarsSecond() {
        activityGoodsEvaluateStar12.setImageResource(R.drawable.icon_pingjia_o);
        activityGoodsEvaluateStar22.setImageResource(R.drawable.icon_pingjia_o);
        activityGoodsEvaluateStar32.setImageResource(R.drawable.icon_pingjia_o);
        activityGoodsEvaluateStar42.setImageResource(R.drawable.icon_pingjia_o);
    }

    private void lightFiveStarsSecond() {
        activityGoodsEvaluateStar12.setImageResource(R.drawable.icon_pingjia_o);
        activityGoodsEvaluateStar22.setImageResource(R.drawable.icon_pingjia_o);
        activityGoodsEvaluateStar32.setImageResource(R.drawable.icon_pingjia_o);
        activityGoodsEvaluateStar42.setImageResource(R.drawable.icon_pingjia_o);
        activityGoodsEvaluateStar52.setImageResource(R.drawable.icon_pingjia_o);
    }

    /**
     * First-block counterpart of grayedSecond: all five stars go to the unlit icon before a grade
     * is applied.
     */
    private void grayed() {
        activityGoodsEvaluateStar1.setImageResource(R.drawable.icon_pingjia);
        activityGoodsEvaluateStar2.setImageResource(R.drawable.icon_pingjia);
        activityGoodsEvaluateStar3.setImageResource(R.drawable.icon_pingjia);
        activityGoodsEvaluateStar4.setImageResource(R.drawable.icon_pingjia);
        activityGoodsEvaluateStar5.setImageResource(R.drawable.icon_pingjia);
    }

    /**
     * lightOneStar–lightFiveStars light stars 1..n of the first block. They rely on grayed having
     * run for the stars above n.
     */
    private void lightOneStar() {
        activityGoodsEvaluateStar1.setImageResource(R.drawable.icon_pingjia_o);
    }

    private void lightTwoStars() {
        activityGoodsEvaluateStar1.setImageResource(R.drawable.icon_pingjia_o);
        activityGoodsEvaluateStar2.setImageResource(R.drawable.icon_pingjia_o);
    }

    private void lightThreeStars() {
        activityGoodsEvaluateStar1.setImageResource(R.drawable.icon_pingjia_o);
        activityGoodsEvaluateStar2.setImageResource(R.drawable.icon_pingjia_o);
        activityGoodsEvaluateStar3.setImageResource(R.drawable.icon_pingjia_o);
    }

    private void lightFourStars() {
        activityGoodsEvaluateStar1.setImageResource(R.drawable.icon_pingjia_o);
        activityGoodsEvaluateStar2.setImageResource(R.drawable.icon_pingjia_o);
        activityGoodsEvaluateStar3.setImageResource(R.drawable.icon_pingjia_o);
        activityGoodsEvaluateStar4.setImageResource(R.drawable.icon_pingjia_o);
    }

    private void lightFiveStars() {
        activityGoodsEvaluateStar1.setImageResource(R.drawable.icon_pingjia_o);
        activityGoodsEvaluateStar2.setImageResource(R.drawable.icon_pingjia_o);
        activityGoodsEvaluateStar3.setImageResource(R.drawable.icon_pingjia_o);
        activityGoodsEvaluateStar4.setImageResource(R.drawable.icon_pingjia_o);
        activityGoodsEvaluateStar5.setImageResource(R.drawable.icon_pingjia_o);
    }

    private void updateUI() {
        updateCommentUI();
        // Any non-zero is_collect counts as favourited; only 0 means not favourited.
        if (shopDetailBean.getData().getIs_collect() == 0) {
            iscollection = false;
        } else {
            iscollection = true;
        }
        updateCollect();
        // Page label starts at the first image, e.g. "1/4" for four pictures; onPageSelected keeps
        // it current afterwards.
        activityShopDetailsLabel.setText("1/" + shopDetailBean.getData().getPic().size());
        // The carousel is rebuilt from the current bean each time updateUI runs.
        initConvenientBannerChild();
        activityShopDetailMoney.setText("￥" + shopDetailBean.getData().getPrice());
        activityShopDetailName.setText(shopDetailBean.getData().getTitle());
        activityShopDetailContent.setText(shopDetailBean.getData().getDes());
        activityShopDetailSale.setText("已售：" + shopDetailBean.getData().getSales());
        // The spec row opens StandardActivity with the size list (cast to Serializable for the
        // extra), id, icon path, price, title and a starting count of 1; note the extra key is
        // spelled "tittle". The DETAIL request code routes a RESULT_OK return to the cart refresh
        // in onActivityResult.
        activityShopDetailStandard.setOnClickListener(view -> startActivityForResult(new Intent(getActivity(), StandardActivity.class)
                .putExtra("standard", (Serializable) shopDetailBean.getData().getSize())
                .putExtra("id", id + "")
                .putExtra("icon", shopDetailBean.getData().getLitpic())
                .putExtra("count", 1)
                .putExtra("money", shopDetailBean.getData().getPrice())
                .putExtra("tittle", shopDetailBean.getData().getTitle()), DETAIL));
        //购买
        activityGoodsDetailsBuy.setOnClickListener(view -> {
            // Buy opens the same StandardActivity with the same extras and request code as the
            // spec row.
            startActivityForResult(new Intent(getActivity(), StandardActivity.class)
                    .putExtra("standard", (Serializable) shopDetailBean.getData().getSize())
                    .putExtra("id", id + "")
                    .putExtra("icon", shopDetailBean.getData().getLitpic())
                    .putExtra("count", 1)
                    .putExtra("money", shopDetailBean.getData().getPrice())
                    .putExtra("tittle", shopDetailBean.getData().getTitle()), DETAIL);
        });
        //加入购物车
        activityGoodsDetailsAddCar.setOnClickListener(view -> {
            // Add-to-cart also opens StandardActivity with identical extras and DETAIL, so
            // returning with RESULT_OK reloads the cart badge.
            startActivityForResult(new Intent(getActivity(), StandardActivity.class)
                    .putExtra("standard", (Serializable) shopDetailBean.getData().getSize())
                    .putExtra("id", id + "")
                    .putExtra("icon", shopDetailBean.getData().getLitpic())
                    .putExtra("count", 1)
                    .putExtra("money", shopDetailBean.getData().getPrice())
                    .putExtra("tittle", shopDetailBean.getData().getTitle()), DETAIL);
        });
        //进入购物车
        activityGoodsDetailsCar.setOnClickListener(view -> {
            // Started without a request code, so returning from the cart screen does not pass
            // through onActivityResult.
            startActivity(new Intent(getActivity(), CarActivity.class));
        });
        // Chooses the request from the current state: favourited calls discollect, otherwise
        // collect; the icon changes only when that request succeeds.
        activityGoodsDetailsCollect.setOnClickListener(view -> {
            if (iscollection) {
                discollect();
            } else {
                collect();
            }
        });
    }

    /**
     * 获取购物车列表
     */
    private void getCars() {
        // Timestamp in whole seconds; the same value goes into both the token and the request
        // header, so they must come from one reading.
        long time = System.currentTimeMillis() / 1000;
        int uid = SaveInfo.uid;
        String sign = SaveInfo.sign;
        // Token built from the saved uid and sign plus the timestamp; collect and discollect
        // rebuild it the same way for every call rather than caching it.
        String token = StringUtils.getToken(uid + "", sign, time + "");
        AppObservable.bindFragment(this, ApiHttp.http.getCarlist(StringUtils.getUrlHeader(uid + "", token, time + "")))
                .subscribe(carListBean -> {
                    if (!isError(carListBean.getErr_code(), carListBean.getMsg())) {
                        this.carListBean = carListBean;
                        // When isError accepts the reply but err_code is not 200, the badge shows
                        // 0 and the list is not summed.
                        if (carListBean.getErr_code() != 200) {
                            activityGoodsDetailsCarNumber.setText("0");
                        } else {
                            activityGoodsDetailsCarNumber.setText(getCarCount() + "");
                        }
                    }
                }, throwable -> dealError(throwable));
    }

    /**
     * Total quantity across all cart lines, not the number of lines: counts 2 and 3 give 5; an
     * empty list gives 0.
     */
    private int getCarCount() {
        int count = 0;
        for (CarListBean.DataBean.ListBean bean : carListBean.getData().getList()) {
            count += bean.getCount();
        }
        return count;
    }

    private void initConvenientBannerChild() {
        //设置图片加载器
        convenientBanner.setPages(() -> new NetworkImageHolderView(), shopDetailBean.getData().getPic())
                .setPointViewVisible(false)
                .setOnItemClickListener(position -> {
                })
                .setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int i, float v, int i1) {
                    }

                    @Override
                    public void onPageSelected(int i) {
                        Log.e(TAG, "UpdateUI: " + i);
                        // Pages are zero-based, so the label adds one: selecting index 2 of four
                        // pictures shows "3/4".
                        activityShopDetailsLabel.setText((i + 1) + "/" + shopDetailBean.getData().getPic().size());
                    }

                    @Override
                    public void onPageScrollStateChanged(int i) {
                    }
                })
                .stopTurning();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, or any request code other than DETAIL, leaves the page
        // as it is.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case DETAIL:
                    getCars();
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * 收藏
     */
    private void collect() {
        long time = System.currentTimeMillis() / 1000;
        int uid = SaveInfo.uid;
        String sign = SaveInfo.sign;
        String token = StringUtils.getToken(uid + "", sign, time + "");
        ((BaseActivity) getActivity()).loadingAlertDialog.show();
        AppObservable.bindFragment(this, ApiHttp.http.collect(StringUtils.getUrlHeader(uid + "", token, time + ""), id + ""))
                .subscribe(baseBean -> {
                    ((BaseActivity) getActivity()).loadingAlertDialog.dismiss();
                    // iscollection turns true only after isError accepts the reply, then
                    // updateCollect swaps the icon.
                    if (!isError(baseBean.getErr_code(), baseBean.getMsg())) {
                        iscollection = true;
                        updateCollect();
                    }
                }, throwable -> dealError(throwable, ((BaseActivity) getActivity()).loadingAlertDialog));
    }

    /**
     * 取消收藏
     */
    private void discollect() {
        long time = System.currentTimeMillis() / 1000;
        int uid = SaveInfo.uid;
        String sign = SaveInfo.sign;
        String token = StringUtils.getToken(uid + "", sign, time + "");
        ((BaseActivity) getActivity()).loadingAlertDialog.show();
        AppObservable.bindFragment(this, ApiHttp.http.discollect(StringUtils.getUrlHeader(uid + "", token, time + ""), id + ""))
                .subscribe(baseBean -> {
                    ((BaseActivity) getActivity()).loadingAlertDialog.dismiss();
                    // iscollection turns false only after a successful reply, so a failed request
                    // leaves the icon as favourited.
                    if (!isError(baseBean.getErr_code(), baseBean.getMsg())) {
                        iscollection = false;
                        updateCollect();
                    }
                }, throwable -> dealError(throwable, ((BaseActivity) getActivity()).loadingAlertDialog));
    }

    /**
     * Maps iscollection to one of two icons; it reads only the field, so callers must set
     * iscollection first.
     */
    private void updateCollect() {
        if (iscollection) {
            activityGoodsDetailsCollectIv.setImageResource(R.drawable.icon_yishoucang);
        } else {
            activityGoodsDetailsCollectIv.setImageResource(R.drawable.icon_shangpinxiangqing_shoucang);
        }
    }

    /**
     * Inner carousel page holder; being non-static it reaches the outer page label, which each
     * bind touches.
     */
    public class NetworkImageHolderView implements Holder<String> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            //你可以通过layout文件来创建，也可以像我一样用代码创建，不一定是Image，任何控件都可以进行翻页
            imageView = new ImageView(context);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, String data) {
            // Picture paths are relative and are prefixed with SaveInfo.WEB_SERVER, then
            // center-cropped into this holder's ImageView.
            Glide.with(context).load(SaveInfo.WEB_SERVER + data).centerCrop().into(imageView);
            // Makes the page label visible as soon as any page is bound, in case the layout starts
            // it GONE.
            if (activityShopDetailsLabel.getVisibility() == View.GONE) {
                activityShopDetailsLabel.setVisibility(View.VISIBLE);
            }
        }
    }
}
