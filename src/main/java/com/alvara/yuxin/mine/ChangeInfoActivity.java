/*
 * Lets the signed-in user edit the profile held in SaveInfo.userBean: avatar, nickname, birthday,
 * sex and city. onCreate binds the views, fills them from userBean and wires the header. The age,
 * sex and avatar views open a date picker, a two-item chooser and a cropping gallery; these write
 * back into the views or into the sex and file fields. Pressing save uploads the cropped avatar
 * first when one was picked, and only after that upload succeeds does it submit the text fields.
 * Each successful reply replaces SaveInfo.userBean.
 */
package com.alvara.yuxin.mine;

import static android.content.ContentValues.TAG;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.rxgalleryfinal.RxGalleryFinalApi;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent;
import cn.finalteam.rxgalleryfinal.ui.base.IRadioImageCheckedListener;
import cn.finalteam.rxgalleryfinal.utils.BitmapUtils;

import com.bumptech.glide.Glide;
import com.alvara.library.base.BaseActivity;
import com.alvara.library.utils.RequestUtils;
import com.alvara.library.utils.StringUtils;
import com.alvara.library.utils.operators.AppObservable;
import com.alvara.yuxin.LoginActivity;
import com.alvara.yuxin.R;
import com.alvara.yuxin.util.ApiHttp;
import com.alvara.yuxin.util.SaveInfo;
import com.alvara.yuxin.util.ToastUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.Calendar;

public class ChangeInfoActivity extends BaseActivity {

    private CircleImageView activityChangeInfoIcon;
    private EditText activityChangeInfoNick;
    private TextView activityChangeInfoAge;
    private TextView activityChangeInfoSex;
    private EditText activityChangeInfoCity;
    private Activity activity;
    /**
     * Server code for sex as an int, read from the stored profile when the activity object is
     * created; showDialog changes it to 1 or 2, and setInfo sends it as a string.
     */
    private int sex = Integer.parseInt(SaveInfo.userBean.getSex());
    /**
     * Cropped avatar set in cropAfter; it stays null until a crop finishes, and whether it is set
     * decides if saving uploads a picture first.
     */
    private File file;


    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_info);
        activity = this;
        assignViews();
        initHeader();
    }

    private void assignViews() {
        activityChangeInfoIcon = (CircleImageView) findViewById(R.id.activity_change_info_icon);
        activityChangeInfoNick = (EditText) findViewById(R.id.activity_change_info_nick);
        activityChangeInfoAge = (TextView) findViewById(R.id.activity_change_info_age);
        activityChangeInfoSex = (TextView) findViewById(R.id.activity_change_info_sex);
        activityChangeInfoCity = (EditText) findViewById(R.id.activity_change_info_city);

        activityChangeInfoAge.setOnClickListener(view -> {
            showDateDialog();

        });
        activityChangeInfoSex.setOnClickListener(view -> {
            showDialog();

        });
        activityChangeInfoIcon.setOnClickListener((v) -> {
            photoPicker((CircleImageView) v);

        });
        // Runs only after every view above is bound, since it writes straight into them.
        updateUI();

    }

    private void updateUI() {
        // The stored avatar path is appended to the server address; an empty path leaves the
        // layout's own image in place.
        if (!StringUtils.isEmpty(SaveInfo.userBean.getLitpic())) {
            Glide.with(this).load(SaveInfo.WEB_SERVER + SaveInfo.userBean.getLitpic()).asBitmap().centerCrop().into(activityChangeInfoIcon);
        }
        activityChangeInfoNick.setText(SaveInfo.userBean.getNick());
        activityChangeInfoAge.setText(SaveInfo.userBean.getBirthday());
        // Code "0" leaves the sex label as the layout set it; "1" shows 男 and any other code shows
        // 女.
        if (!SaveInfo.userBean.getSex().equals("0")) {
            activityChangeInfoSex.setText(SaveInfo.userBean.getSex().equals("1") ? "男" : "女");
        }
        activityChangeInfoCity.setText(SaveInfo.userBean.getCity());
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        tittle.setText("宝贝资料");
        back.setOnClickListener(view -> {
            finish();

        });
        r_tv.setText("保存");
        right.setOnClickListener(v -> {
            //保存
            if (file != null) {
                getFile();
            } else {
                setInfo();
            }

        });
    }

    private void setInfo() {
        loadingAlertDialog.show();
        // The token is built from uid, sign and the current time in whole seconds, and the same
        // seconds value goes into the request header; for example, 1700000000123 ms becomes
        // 1700000000.
        long time = System.currentTimeMillis() / 1000;
        int uid = SaveInfo.uid;
        String sign = SaveInfo.sign;
        String token = StringUtils.getToken(uid + "", sign, time + "");
        String nick = activityChangeInfoNick.getText().toString();
        // Birthday is sent as the label text, which is whatever updateUI or the date picker last
        // put there.
        String birth = activityChangeInfoAge.getText().toString();
        String city = activityChangeInfoCity.getText().toString();
        Log.e(TAG, "setInfo: nick:" + nick + ",age:" + birth + ",sex:" + sex + ",city:" + city);
        AppObservable.bindActivity(this, ApiHttp.http.setInfo(StringUtils.getUrlHeader(uid + "", token, time + ""),
                nick, birth, sex + "", city)).subscribe(user -> {
            loadingAlertDialog.dismiss();
            // On an error code isError handles the message and the screen stays open with the
            // edits intact.
            if (!isError(user.getErr_code(), user.getMsg())) {
                SaveInfo.userBean = user.getData();
                // A nonzero award_integral in the reply is shown in a custom toast for 2000 ms;
                // otherwise a plain saved toast appears.
                if (user.getData().getAward_integral() != 0) {
                    ToastUtils toastUtils = new ToastUtils(this, getToastView("资料补全奖励" + user.getData().getAward_integral() + "积分"), 2000);
                    toastUtils.show();
                } else {
                    Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
                }
                finish();
            }
        }, throwable -> {
            dealError(throwable);
        });

    }

    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // List index 0 maps to code 1 and index 1 to code 2, matching the codes updateUI reads.
        builder.setItems(new String[]{"男", "女"}, (dialogInterface, i) -> {

            if (i == 0) {
                sex = 1;
                activityChangeInfoSex.setText("男");
            } else if (i == 1) {
                sex = 2;
                activityChangeInfoSex.setText("女");
            }
        });

        builder.setTitle("性别");
        builder.create().show();
    }

    /**
     * 选择日期
     */
    private void showDateDialog() {
        // The picker opens on today's date.
        Calendar calendar = Calendar.getInstance();
        int YY = calendar.get(Calendar.YEAR);
        int MM = calendar.get(Calendar.MONTH);
        int DD = calendar.get(Calendar.DATE);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                (view, year, monthOfYear, dayOfMonth) -> {
                    // DatePickerDialog months are zero-based, hence the +1, and both parts are
                    // zero-padded; monthOfYear 2 with dayOfMonth 5 gives the suffix "-03-05".
                    String month = String.format("%02d",monthOfYear+1);
                    String date = String.format("%02d",dayOfMonth);
                    activityChangeInfoAge.setText(year + "-" + month + "-" + date);
                }, YY, MM, DD);
        datePickerDialog.show();
    }

    /**
     * 选择图片
     */
    private void photoPicker(CircleImageView view) {
        RxGalleryFinalApi.getInstance(activity);
        // The plain-selection callback onEvent does nothing; the image this screen uses arrives in
        // cropAfter once cropping ends.
        RxGalleryFinalApi.onCrop(true).openGalleryRadioImgDefault(new RxBusResultDisposable<ImageRadioResultEvent>() {
            @Override
            protected void onEvent(ImageRadioResultEvent imageRadioResultEvent) throws Exception {
            }
        }).onCropImageResult(new IRadioImageCheckedListener() {
            @Override
            public void cropAfter(Object t) {
                Log.e(TAG, "裁剪完成");
                // The cropped file is previewed in the tapped view at once, but nothing is sent
                // until save is pressed.
                String path = ((File) t).getPath();
                Glide.with(activity).load(path).centerCrop().into(view);
                File file = ((File) t);
                // Thumbnail processing runs on the cropped file before the file is kept in the
                // field for getFile.
                BitmapUtils.createThumbnailBig(file, path);
                ChangeInfoActivity.this.file = file;
            }

            @Override
            public boolean isActivityFinish() {
                Log.e(TAG, "返回false不关闭，返回true则为关闭");
                // Returning true closes the gallery screen once cropping ends.
                return true;
            }
        });

    }


    /**
     * 绑定弹出view
     *
     * @param content 提示文字
     */
    private View getToastView(String content) {
        // Inflated without a parent, to serve as the content of the ToastUtils toast.
        View inflate = LayoutInflater.from(this).inflate(R.layout.view_toast, null);
        TextView textView = (TextView) inflate.findViewById(R.id.view_toast_tv);
        textView.setText(content);
        return inflate;
    }

    /**
     * 上传图片
     */
    private void getFile() {
        long time = System.currentTimeMillis() / 1000;
        int uid = SaveInfo.uid;
        String sign = SaveInfo.sign;
        String token = StringUtils.getToken(uid + "", sign, time + "");
        loadingAlertDialog.show();
        // The cropped file goes out as a multipart part named "pic", signed the same way as
        // setInfo.
        AppObservable.bindActivity(activity, ApiHttp.http.upHeader(StringUtils.getUrlHeader(uid + "", token, time + ""),
                RequestUtils.getMultipartBody(file, "pic"))).subscribe(user -> {
            // The loading dialog is dismissed here and shown again at the start of setInfo.
            loadingAlertDialog.dismiss();
            if (!isError(user.getErr_code(), user.getMsg())) {
                // The profile from this reply replaces userBean before setInfo runs, and setInfo's
                // own reply then replaces it again.
                SaveInfo.userBean = user.getData();
                setInfo();
            }
        }, throwable -> dealError(throwable, loadingAlertDialog));
    }
}
