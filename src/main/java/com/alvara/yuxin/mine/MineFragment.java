/*
 * Shows the signed-in user's profile page. It draws membership labels, invite code, level,
 * balance, points, name and avatar from the shared SaveInfo.userBean, and it adds badges that
 * count orders in each state, fetched from the server. Views are looked up and given click
 * handlers once in onViewCreated, and several of those handlers open order lists told which state
 * to show through the "tittleStr" and "type" extras. Each onResume redraws the profile from
 * userBean and asks for fresh order counts. The reply is kept in orderCountBean, and updateCount
 * turns its four numbers into badges.
 */
package com.alvara.yuxin.mine;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alvara.library.base.BaseFragment;
import com.alvara.library.utils.StringUtils;
import com.alvara.library.utils.operators.AppObservable;
import com.alvara.yuxin.LoginActivity;
import com.alvara.yuxin.R;
import com.alvara.yuxin.achievement.AchievementActivity;
import com.alvara.yuxin.bean.OrderCountBean;
import com.alvara.yuxin.setting.SettingActivity;
import com.alvara.yuxin.shop.order.OrderListActivity;
import com.alvara.yuxin.shop.order.VipOrderListActivity;
import com.alvara.yuxin.util.ApiHttp;
import com.alvara.yuxin.util.SaveInfo;
import com.alvara.yuxin.wallet.WalletActivity;
import com.yanzhenjie.permission.AndPermission;

import de.hdodenhof.circleimageview.CircleImageView;

import static com.alvara.yuxin.util.SaveInfo.userBean;

/**
 * 个人
 */

public class MineFragment extends BaseFragment {
    private CircleImageView fragmentMineIcon;
    private LinearLayout fragmentMineIn;
    private TextView fragmentMineUserName;
    private TextView fragmentMineIntegral;
    private ImageView fragmentMineSetting;
    private TextView fragmentMineCredit;
    private TextView fragmentMineScholarship;
    private LinearLayout fragmentMineAllOrder;
    private LinearLayout fragmentMineFukuan;
    private LinearLayout fragmentMineInput;
    private LinearLayout fragmentMineEvaluate;
    private LinearLayout fragmentMineReturn;
    private LinearLayout fragmentMineInfo;
    private LinearLayout fragmentMineReturnVip;
    private LinearLayout fragmentMineReturnWallet;
    private LinearLayout fragmentMineCollect;
    private LinearLayout fragmentMineHelp;
    private LinearLayout fragmentMineServer;
    private TextView fragmentMineFukuanCount;
    private TextView fragmentMineInputCount;
    private TextView fragmentMineEvaluateCount;
    private TextView fragmentMineReturnCount;
    /**
     * Holds the latest order-count reply that had no error code. It stays null until the first
     * such reply, and updateCount is only called right after it is set.
     */
    private OrderCountBean orderCountBean;
    /**
     * Its text is read when the customer-service row is tapped and used as the number to call.
     */
    private TextView fragment_mine_phone;
    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout_ attributes are not resolved against
        // container. The fragment machinery attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_mine, null);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view fields must be filled here, before onResume, because updateUI and updateCount
        // write to them without null checks.
        assignViews(view);
    }

    /**
     * Also filled in assignViews, like the fields declared above.
     */
    private LinearLayout fragment_mine_system;
    private LinearLayout fragment_mine_return_chengjiu;
    private LinearLayout fragment_mine_vip;
    private TextView fragment_mine_level;
    private TextView fragment_mine_req_code;

    /**
     * Looks up every view once per created view hierarchy and attaches each row's click handler.
     * Each handler builds its Intent at tap time, so it sees the current userBean and text values.
     */
    private void assignViews(View view) {
        fragment_mine_phone = view.findViewById(R.id.fragment_mine_phone);
        fragment_mine_system = view.findViewById(R.id.fragment_mine_system);
        fragment_mine_req_code = view.findViewById(R.id.fragment_mine_req_code);
        fragment_mine_vip = view.findViewById(R.id.fragment_mine_vip);
        fragment_mine_return_chengjiu = view.findViewById(R.id.fragment_mine_return_chengjiu);
        fragment_mine_level = view.findViewById(R.id.fragment_mine_level);
        fragmentMineIcon = (CircleImageView) view.findViewById(R.id.fragment_mine_icon);
        fragmentMineIn = (LinearLayout) view.findViewById(R.id.fragment_mine_in);
        fragmentMineUserName = (TextView) view.findViewById(R.id.fragment_mine_userName);
        fragmentMineIntegral = (TextView) view.findViewById(R.id.fragment_mine_integral);
        fragmentMineSetting = (ImageView) view.findViewById(R.id.fragment_mine_setting);
        fragmentMineCredit = (TextView) view.findViewById(R.id.fragment_mine_credit);
        fragmentMineScholarship = (TextView) view.findViewById(R.id.fragment_mine_scholarship);
        fragmentMineAllOrder = (LinearLayout) view.findViewById(R.id.fragment_mine_allOrder);
        fragmentMineFukuan = (LinearLayout) view.findViewById(R.id.fragment_mine_fukuan);
        fragmentMineFukuanCount = view.findViewById(R.id.fragment_mine_fukuan_count);//待付款计数
        fragmentMineInput = (LinearLayout) view.findViewById(R.id.fragment_mine_input);
        fragmentMineInputCount = view.findViewById(R.id.fragment_mine_input_count);//待收货计数
        fragmentMineEvaluate = (LinearLayout) view.findViewById(R.id.fragment_mine_evaluate);
        fragmentMineEvaluateCount = view.findViewById(R.id.fragment_mine_evaluate_count);//待评价计数
        fragmentMineReturn = (LinearLayout) view.findViewById(R.id.fragment_mine_return);
        fragmentMineReturnCount = view.findViewById(R.id.fragment_mine_return_count);//退货计数
        fragmentMineInfo = (LinearLayout) view.findViewById(R.id.fragment_mine_info);
        fragmentMineReturnVip = (LinearLayout) view.findViewById(R.id.fragment_mine_return_vip);
        fragmentMineReturnWallet = (LinearLayout) view.findViewById(R.id.fragment_mine_return_wallet);
        fragmentMineCollect = (LinearLayout) view.findViewById(R.id.fragment_mine_collect);
        fragmentMineHelp = (LinearLayout) view.findViewById(R.id.fragment_mine_help);
        fragmentMineServer = (LinearLayout) view.findViewById(R.id.fragment_mine_server);
        // The number is taken from the view's text at the moment of the tap, so whatever text it
        // holds then is what callPhone dials.
        fragmentMineServer.setOnClickListener(v -> {
            // 联系客服
            callPhone(fragment_mine_phone.getText().toString());
        });

        // Opens the member-order list with the same "all" extras (type -1) that the shop's
        // all-orders row passes to OrderListActivity.
        fragment_mine_system.setOnClickListener(v -> {
            //全部会员订单
            startActivity(new Intent(getActivity(), VipOrderListActivity.class)
                    .putExtra("tittleStr", "全部订单").putExtra("type", -1));
        });

        fragmentMineSetting.setOnClickListener(v -> {
            //设置
            startActivity(new Intent(getActivity(), SettingActivity.class));
        });
        fragmentMineInfo.setOnClickListener(v -> {
            //个人信息
            startActivity(new Intent(getActivity(), ChangeInfoActivity.class));
        });
        fragmentMineAllOrder.setOnClickListener(v -> {
            //全部订单
            startActivity(new Intent(getActivity(), OrderListActivity.class)
                    .putExtra("tittleStr", "全部订单").putExtra("type", -1));
        });
        // This screen pairs each title with a type code: -1 all, 0 awaiting payment, 3 awaiting
        // receipt, 4 awaiting review and 5 returns. Codes 1 and 2 are not sent from here.
        fragmentMineFukuan.setOnClickListener(v -> {
            //待付款
            startActivity(new Intent(getActivity(), OrderListActivity.class)
                    .putExtra("tittleStr", "待付款").putExtra("type", 0));
        });
        fragmentMineInput.setOnClickListener(v -> {
            //待收货
            startActivity(new Intent(getActivity(), OrderListActivity.class)
                    .putExtra("tittleStr", "待收货").putExtra("type", 3));
        });
        fragmentMineEvaluate.setOnClickListener(v -> {
            //待评价
            startActivity(new Intent(getActivity(), OrderListActivity.class)
                    .putExtra("tittleStr", "待评价").putExtra("type", 4));
        });
        fragmentMineReturn.setOnClickListener(v -> {
            //退货
            startActivity(new Intent(getActivity(), OrderListActivity.class)
                    .putExtra("tittleStr", "退/换货").putExtra("type", 5));
        });
        fragmentMineReturnVip.setOnClickListener(v -> {
            //vip会员
            startActivity(new Intent(getActivity(), MineVipActivity.class));
        });
        fragmentMineReturnWallet.setOnClickListener(v -> {
            //我的钱包
            startActivity(new Intent(getActivity(), WalletActivity.class));
        });
        // Passes the avatar path exactly as stored, without the SERVER prefix that updateUI adds
        // when loading it.
        fragment_mine_return_chengjiu.setOnClickListener(v -> {
            //我的成就
            startActivity(new Intent(getActivity(), AchievementActivity.class).putExtra("icon", userBean.getLitpic()));
        });
        fragmentMineCollect.setOnClickListener(v -> {
            //我的收藏
            startActivity(new Intent(getActivity(), CollectionListActivity.class));
        });
        // The help page is a fixed server path (id=9) appended to SaveInfo.SERVER. The title key
        // here is "tittle", not the "tittleStr" used by the order lists.
        fragmentMineHelp.setOnClickListener(v -> {
            //帮助中心
            startActivity(new Intent(getActivity(), WebActivity.class)
                    .putExtra("url", SaveInfo.SERVER + "api/other/detail?id=9")
                    .putExtra("tittle", "帮助中心"));
        });


    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so changes made on the settings or info screens show when the user
        // comes back, and the badges are re-requested each time.
        updateUI();
        //请求订单计数
        getOrderCount();
    }

    /**
     * ACTION_CALL places the call directly instead of opening the dialer, which needs the
     * CALL_PHONE permission at runtime: without it the permission is asked for and the call waits
     * for the next tap. An empty number still yields "tel:".
     */
    public void callPhone(String phoneNum) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + phoneNum);
        intent.setData(data);
        if (AndPermission.hasPermission(getActivity(), Manifest.permission.CALL_PHONE)) {
            startActivity(intent);
        } else {
            AndPermission.with(this).permission(Manifest.permission.CALL_PHONE).start();
        }
    }

    /**
     * Chooses the membership label from listenvip and vip. For example, "A" and "B" give "A,B",
     * only vip "B" gives "B", and both null or empty give "普通会员". TextUtils.isEmpty already treats
     * null as empty, so the inner checks cover the null case too.
     */
    private void updateUI() {
        if ( (userBean.getListenvip() != null && !TextUtils.isEmpty(userBean.getListenvip())) || (userBean.getVip() != null && !TextUtils.isEmpty(userBean.getVip()))) {
            if (!TextUtils.isEmpty(userBean.getListenvip()) && !TextUtils.isEmpty(userBean.getVip())) {
                fragmentMineIntegral.setText(userBean.getListenvip() + "," + userBean.getVip());
            } else if (!TextUtils.isEmpty(userBean.getListenvip())) {
                fragmentMineIntegral.setText(userBean.getListenvip());
            } else if (!TextUtils.isEmpty(userBean.getVip())) {
                fragmentMineIntegral.setText(userBean.getVip());
            }
        } else {
            fragmentMineIntegral.setText("普通会员");
        }
        //邀请码
        fragment_mine_req_code.setText("邀请码："+userBean.getReq_code());
        //等级
        fragment_mine_level.setText(userBean.getLevel()+"");
        fragmentMineScholarship.setText(userBean.getMoney() + "");//余额
        fragmentMineCredit.setText(userBean.getIntegral() + "");//积分
        // Shows the nickname when it is non-empty; otherwise it falls back to the mobile number.
        fragmentMineUserName.setText(TextUtils.isEmpty(userBean.getNick()) ? userBean.getMobile() : userBean.getNick());//用户名称
        // The stored path is relative and gets the SERVER prefix. With an empty path nothing is
        // loaded and the icon keeps what it already shows.
        if (!StringUtils.isEmpty(userBean.getLitpic()))
            Glide.with(this).load(SaveInfo.SERVER + userBean.getLitpic()).asBitmap().centerCrop().placeholder(R.drawable.icon_gerenziliao_touxiang).into(fragmentMineIcon);
    }

    /**
     * The token is built from uid, the saved sign and the current time in seconds, and the header
     * carries the same uid and timestamp string, so both must use one timestamp. bindFragment ties
     * the request to this fragment. A reply with an error code goes to isError and leaves the
     * badges as they were, and a transport failure goes to dealError.
     */
    private void getOrderCount() {
        long timestamp = System.currentTimeMillis() / 1000;
        int uid = SaveInfo.uid;
        String sign = SaveInfo.sign;
        String token = StringUtils.getToken(uid + "", sign, timestamp + "");
        AppObservable.bindFragment(this, ApiHttp.http.getOrderCount(StringUtils.getUrlHeader(uid + "", token, timestamp + ""))).subscribe(orderCountBean -> {
            if (!isError(orderCountBean.getErr_code(), orderCountBean.getMsg())) {
                this.orderCountBean = orderCountBean;
                updateCount();
            }
        }, throwable -> {
            dealError(throwable);
        });
    }

    /**
     * Each of the four counts shows its badge with the number when non-zero and hides it when
     * zero. For example, notPayment 2 shows "2" on the payment badge, and 0 hides it. INVISIBLE
     * keeps the badge's space, so the row layout does not shift. The service count feeds the
     * returns badge.
     */
    private void updateCount() {
        if (orderCountBean.getData().getNotEvaluate() != 0) {
            fragmentMineEvaluateCount.setVisibility(View.VISIBLE);
            fragmentMineEvaluateCount.setText(orderCountBean.getData().getNotEvaluate() + "");//待评价
        } else {
            fragmentMineEvaluateCount.setVisibility(View.INVISIBLE);
        }
        if (orderCountBean.getData().getNotPayment() != 0) {
            fragmentMineFukuanCount.setVisibility(View.VISIBLE);
            fragmentMineFukuanCount.setText(orderCountBean.getData().getNotPayment() + "");//待付款
        } else {
            fragmentMineFukuanCount.setVisibility(View.INVISIBLE);
        }
        if (orderCountBean.getData().getNotTake() != 0) {
            fragmentMineInputCount.setVisibility(View.VISIBLE);
            fragmentMineInputCount.setText(orderCountBean.getData().getNotTake() + "");//待收货
        } else {
            fragmentMineInputCount.setVisibility(View.INVISIBLE);
        }
        if (orderCountBean.getData().getService() != 0) {
            fragmentMineReturnCount.setVisibility(View.VISIBLE);
            fragmentMineReturnCount.setText(orderCountBean.getData().getService() + "");//售后
        } else {
            fragmentMineReturnCount.setVisibility(View.INVISIBLE);
        }
    }


}
