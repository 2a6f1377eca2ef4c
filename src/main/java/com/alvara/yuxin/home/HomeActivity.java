/*
 * Runs the app's main screen: a footer of five tabs, four of which swap a fragment into the
 * frameLayout container, while the play tab opens the music screen when the music service is
 * running. The `footer` field records the selected tab so that tapping it again does not rebuild
 * the fragment, and grayed() resets the icons before the chosen tab is highlighted. Each start
 * requests runtime permissions. Each resume reloads user info with a signed request, binds to the
 * music service if it runs, and registers a broadcast receiver once. That receiver switches the
 * play tab between a static icon and a spinning cover, and onDestroy unregisters it and unbinds.
 */
package com.alvara.yuxin.home;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jzvd.Jzvd;

import com.bumptech.glide.Glide;
import com.alvara.library.base.BaseActivity;
import com.alvara.library.utils.StringUtils;
import com.alvara.library.utils.operators.AppObservable;
import com.alvara.yuxin.LoginActivity;
import com.alvara.yuxin.R;
import com.alvara.yuxin.find.FindFragment;
import com.alvara.yuxin.mine.MineFragment;
import com.alvara.yuxin.music.MusicActivity;
import com.alvara.yuxin.music.MusicService;
import com.alvara.yuxin.schoolroom.SchoolroomFragment;
import com.alvara.yuxin.util.ApiHttp;
import com.alvara.yuxin.util.SaveInfo;
import com.alvara.yuxin.util.ServiceUtils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.RationaleListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends BaseActivity {


	/**
	 * 授权码
	 */
	public static final int REQUEST_CODE_PERMISSION = 100;
	/**
	 *  设置授权码
	 */
	public static final int REQUEST_CODE_SETTING = 300;
	private static final String TAG = "HomeActivity";
	private LinearLayout homeFooterLayout;
	private RelativeLayout homeFooterShouye;
	private ImageView homeFooterShouye1;
	private ImageView homeFooterShouye2;
	private RelativeLayout homeFooterShufang;
	private ImageView homeFooterShufang1;
	private ImageView homeFooterShufang2;
	private RelativeLayout homeFooterBofang;
	private CircleImageView homeFooterBofang1;
	private ImageView homeFooterBofang2;
	private RelativeLayout homeFooterFind;
	private ImageView homeFooterFind1;
	private ImageView homeFooterFind2;
	private TextView homeFooterFindNumber;
	private RelativeLayout homeFooterWode;
	private ImageView homeFooterWode1;
	private ImageView homeFooterWode2;

	/**
	 * Loaded in onCreate with a linear interpolator; started on the play tab's image when a
	 * broadcast reports playing, and cleared on the no-music or paused states.
	 */
	private Animation operatingAnim;// 动画
	/**
	 * Stays null until onServiceConnected hands over the service from its binder.
	 */
	private MusicService musicService;//音乐服务

	/**
	 * Selected tab: 1 home, 2 shufang, 4 find, 5 wode. The play tab has no value because it opens
	 * an activity instead of swapping fragments. It starts at 1 to match the fragment that
	 * onCreate adds.
	 */
	private int footer = 1;
	// 切换fragment
	private FragmentManager fragmentManager;
	/**
	 * Each switch begins a new transaction, since a committed transaction cannot be committed
	 * again.
	 */
	private FragmentTransaction fragmentTransaction;

	/**
	 * Every fragment tab follows the same steps: skip if already selected, reset icons, show its
	 * highlighted image, replace the fragment, record the tab. For example, tapping find while
	 * footer is 1 shows FindFragment and sets footer to 4, and a second tap on find then does
	 * nothing.
	 */
	private View.OnClickListener onClickListener = (v) -> {
		switch (v.getId())
		{
			case R.id.home_footer_shouye:
				if (footer != 1)
				{
					// grayed() resets only the four fragment tabs, so the play tab's image is left
					// as the receiver set it.
					grayed();
					homeFooterShouye1.setVisibility(View.GONE);
					homeFooterShouye2.setVisibility(View.VISIBLE);
					fragmentTransaction = fragmentManager.beginTransaction();
					fragmentTransaction.replace(R.id.frameLayout, new HomeFragment());
					fragmentTransaction.commit();
					footer = 1;
				}
				break;
			case R.id.home_footer_shufang:
				if (footer != 2) {
					grayed();
					homeFooterShufang1.setVisibility(View.GONE);
					homeFooterShufang2.setVisibility(View.VISIBLE);
					fragmentTransaction = fragmentManager.beginTransaction();
					fragmentTransaction.replace(R.id.frameLayout, new SchoolroomFragment());
					fragmentTransaction.commit();
					footer = 2;
				}

				break;
			case R.id.home_footer_bofang:
				// The tap is ignored unless the service, looked up by its class name string, is
				// running. `footer` is not changed, so the current tab stays highlighted behind
				// the music screen.
				if (ServiceUtils.isServiceRunning(this,"com.alvara.yuxin.music.MusicService")){
					startActivity(new Intent(this,MusicActivity.class)
							.putExtra("from",0)
							.putExtra("list",new ArrayList<>()));

				}
				break;
			case R.id.home_footer_find:
				if (footer != 4)
				{
					grayed();
					homeFooterFind1.setVisibility(View.GONE);
					homeFooterFind2.setVisibility(View.VISIBLE);
					fragmentTransaction = fragmentManager.beginTransaction();
					fragmentTransaction.replace(R.id.frameLayout, new FindFragment());
					fragmentTransaction.commit();
					footer = 4;
				}

				break;
			case R.id.home_footer_wode:
				if (footer != 5)
				{
					grayed();
					homeFooterWode1.setVisibility(View.GONE);
					homeFooterWode2.setVisibility(View.VISIBLE);
					fragmentTransaction = fragmentManager.beginTransaction();
					fragmentTransaction.replace(R.id.frameLayout, new MineFragment());
					fragmentTransaction.commit();
					footer = 5;
				}
				break;
		}
	};


	@Override
	public Class getLoginClass() {
		return LoginActivity.class;
	}

	/**
	 *  创建Activity
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before assignViews, or findViewById would return null and the
		// later setVisibility calls would throw.
		setContentView(R.layout.activity_home);

		// 加载动画
		operatingAnim = AnimationUtils.loadAnimation(this, R.anim.tip);
		// Replaces the animation's default easing so it runs at a constant rate.
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);

		// 界面初始化
		assignViews();
		// Puts the footer in the same state as tapping the home tab; `footer` already starts at 1.
		grayed();
		homeFooterShouye1.setVisibility(View.GONE);
		homeFooterShouye2.setVisibility(View.VISIBLE);
		// Must be assigned before any tab tap, because the click listener begins its transactions
		// on it.
		fragmentManager = getSupportFragmentManager();

		fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.frameLayout, new HomeFragment());
		fragmentTransaction.commit();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, not only on first creation.
		getPermission();
	}

	/**
	 * 底部灰色背景更换
	 */
	private void grayed() {
		// For each of the four fragment tabs, shows the plain image (1) and hides the highlighted
		// one (2); the caller then flips its own tab back.
		homeFooterShouye1.setVisibility(View.VISIBLE);
		homeFooterShouye2.setVisibility(View.GONE);
		homeFooterFind1.setVisibility(View.VISIBLE);
		homeFooterFind2.setVisibility(View.GONE);
		homeFooterWode1.setVisibility(View.VISIBLE);
		homeFooterWode2.setVisibility(View.GONE);
		homeFooterShufang1.setVisibility(View.VISIBLE);
		homeFooterShufang2.setVisibility(View.GONE);
	}

	/**
	 *  布局初始化
	 */
	private void assignViews() {
		// Each cast must match the view type in the layout, or a ClassCastException is thrown
		// here.
		homeFooterLayout = (LinearLayout) findViewById(R.id.home_footer_layout);
		homeFooterShouye = (RelativeLayout) findViewById(R.id.home_footer_shouye);
		homeFooterShouye1 = (ImageView) findViewById(R.id.home_footer_shouye_1);
		homeFooterShouye2 = (ImageView) findViewById(R.id.home_footer_shouye_2);
		homeFooterShufang = (RelativeLayout) findViewById(R.id.home_footer_shufang);
		homeFooterShufang1 = (ImageView) findViewById(R.id.home_footer_shufang_1);
		homeFooterShufang2 = (ImageView) findViewById(R.id.home_footer_shufang_2);
		homeFooterBofang = (RelativeLayout) findViewById(R.id.home_footer_bofang);
		homeFooterBofang1 = (CircleImageView) findViewById(R.id.home_footer_bofang_1);
		homeFooterBofang2 = (ImageView) findViewById(R.id.home_footer_bofang_2);
		homeFooterFind = (RelativeLayout) findViewById(R.id.home_footer_find);
		homeFooterFind1 = (ImageView) findViewById(R.id.home_footer_find_1);
		homeFooterFind2 = (ImageView) findViewById(R.id.home_footer_find_2);
		homeFooterFindNumber = (TextView) findViewById(R.id.home_footer_find_number);
		homeFooterWode = (RelativeLayout) findViewById(R.id.home_footer_wode);
		homeFooterWode1 = (ImageView) findViewById(R.id.home_footer_wode_1);
		homeFooterWode2 = (ImageView) findViewById(R.id.home_footer_wode_2);


		// The play tab shares the same listener and is told apart by its view id.
		homeFooterShouye.setOnClickListener(onClickListener);
		homeFooterShufang.setOnClickListener(onClickListener);
		homeFooterBofang.setOnClickListener(onClickListener);
		homeFooterFind.setOnClickListener(onClickListener);
		homeFooterWode.setOnClickListener(onClickListener);
	}

	/**
	 * 权限授权许可
	 */
	private void getPermission() {
		// The request code comes back in onFailed to pick the toast; denied results go to
		// permissionListener, and rationale prompts go to rationaleListener.
		AndPermission.with(this)
				.requestCode(REQUEST_CODE_PERMISSION)
				.permission(
						Permission.STORAGE,
						Permission.PHONE,
						Permission.CAMERA,
						Permission.MICROPHONE
				)
				.callback(permissionListener)
				.rationale(rationaleListener)
				.start();
	}

	private PermissionListener permissionListener = new PermissionListener() {
		@Override
		public void onSucceed(int requestCode, @NonNull List<String> grantPermissions)
		{
		}

		@Override
		public void onFailed(int requestCode, @NonNull List<String> deniedPermissions)
		{
				// The toast is only shown for this activity's own request code.
				switch (requestCode)
				{
					case REQUEST_CODE_PERMISSION:
						Log.e(TAG, "onFailed: " + deniedPermissions.toString());
						Toast.makeText(HomeActivity.this, "权限开启失败", Toast.LENGTH_SHORT).show();
						break;
					default:
						break;
				}
			// Whatever the request code, if any denied permission was denied permanently, the
			// settings dialog is offered, tagged with REQUEST_CODE_SETTING.
			if (AndPermission.hasAlwaysDeniedPermission(HomeActivity.this, deniedPermissions))
			{
				AndPermission.defaultSettingDialog(HomeActivity.this, REQUEST_CODE_SETTING).show();
			}
		}
	};

	/**
	 * "好的" resumes the pending permission request and "就不" cancels it; both close the dialog
	 * first.
	 */
	private RationaleListener rationaleListener = (requestCode, rationale) -> new AlertDialog.Builder(HomeActivity.this)
			.setTitle("提示")
			.setMessage("我们需要一些必要的权限，请授权给我们")
			.setPositiveButton("好的", (dialog, which) -> {
				dialog.cancel();
				rationale.resume();
			})
			.setNegativeButton("就不", (dialog, which) -> {
				dialog.cancel();
				rationale.cancel();
			}).show();


	@Override
	protected void onResume() {
		// Runs on every resume, so SaveInfo.userBean is refreshed each time the screen returns.
		getUserInfo();
		try {
			// Any exception from binding or registering is swallowed so that super.onResume still
			// runs.
			registerActivityReceiver();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onResume();

	}

	private void getUserInfo() {

		// Seconds, not milliseconds: 12,345 ms becomes 12.
		long timeStamp = System.currentTimeMillis() / 1000;
		int uuid = SaveInfo.uid;
		String key = SaveInfo.sign;
		// The same uid and timestamp strings used to build the token are also passed into the
		// request header next to it.
		String token = StringUtils.getToken(uuid+"",key,timeStamp+"");

		Log.e(TAG, "getUserInfo: "+uuid);
		Log.e(TAG, "getUserInfo: "+timeStamp);

		AppObservable.bindActivity(this, ApiHttp.http.getUserInfo(StringUtils.getUrlHeader(uuid + "",token,timeStamp + "")))
				.subscribe(userBean -> {
					// isError comes from BaseActivity; the data is stored only when it reports no
					// error.
					if (!isError(userBean.getErr_code(), userBean.getMsg())){
						SaveInfo.userBean = userBean.getData();
						Log.e(TAG, "getUserInfo: "+userBean.toString());
					}
				},throwable -> {dealError(throwable);});
	}

	@Override
	protected void onDestroy() {
		// unbindService throws if the service was never bound, which happens when it was not
		// running on any resume; the catch lets super.onDestroy still run.
		try {
			if(activityReceiver != null){
				unregisterReceiver(activityReceiver);
			}
			unbindService(conn);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	/**
	 * Created lazily on the first resume and kept for the activity's lifetime.
	 */
	private ActivityReceiver activityReceiver;

	private void registerActivityReceiver(){
		//判断服务是否在运行
		if (ServiceUtils.isServiceRunning(this,"com.alvara.yuxin.music.MusicService")){
			// Binds again on each resume while the service runs, so the connection is reused.
			bindService(new Intent(this, MusicService.class), conn, Context.BIND_AUTO_CREATE);
			setConnection(conn);
		}

		// The null check keeps registration to a single time even though onResume repeats; the
		// receiver stays registered until onDestroy.
		if (activityReceiver == null){
			activityReceiver = new ActivityReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(MusicService.UPDATE_ACTION);
			//注册广播接收类
			this.registerReceiver(activityReceiver,intentFilter);
		}

	}

	@Override
	public void onBackPressed() {
		// Jzvd.backPress returns true when the video player used the back press itself; only
		// otherwise does the activity handle it.
		if (!Jzvd.backPress()) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops and releases any playing video players whenever the screen leaves the foreground.
		Jzvd.releaseAllVideos();
	}

	/**
	 * 广播接收类接收处理消息
	 */
	public class ActivityReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Both extras default to -1 when absent. With current at -1 the footer is left
			// unchanged, but the loading dialog is still dismissed before that check.
			int current = intent.getIntExtra("current",-1);
			int update = intent.getIntExtra("update",-1);
			Log.e(TAG, "onReceive: update"+ update );
			loadingAlertDialog.dismiss();
			if (current >= 0){
				switch (update){
					// STATE_NO and STATE_PAUSE both show the static play icon and stop the spin.
					// STATE_PLAYING shows the cover and starts it.
					case MusicService.STATE_NO:
						homeFooterBofang1.setImageResource(R.drawable.icon_tabbar_play);
						homeFooterBofang1.clearAnimation();
						break;
					case MusicService.STATE_PLAYING:  //播放
						// Music type 1 loads the current track's cover through Glide, with the
						// background image as placeholder; other types show that background
						// directly. Both cases then start the spin.
						if (MusicService.getMusics().get(MusicService.getCurrent()).getMusicType() == 1){
							Glide.with(HomeActivity.this)
									.load(MusicService.getMusics().get(MusicService.getCurrent()).getCoverPath())
									.asBitmap()
									.centerCrop()
									.placeholder(R.drawable.img_yinyue_bg)
									.into(homeFooterBofang1);
						}else {
							homeFooterBofang1.setImageResource(R.drawable.img_yinyue_bg);
						}
						homeFooterBofang1.startAnimation(operatingAnim);
						break;
					case MusicService.STATE_PAUSE:

						homeFooterBofang1.setImageResource(R.drawable.icon_tabbar_play);
						homeFooterBofang1.clearAnimation();
						break;
				}

			}
		}
	}

	private ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {

			// The cast holds only for a binder returned by MusicService, which is the only service
			// this connection binds.
			MusicService.MyBinder binder = (MusicService.MyBinder) service;
			Log.e(TAG, "onServiceConnected: " );
			musicService = binder.getService();

		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
	};

}
