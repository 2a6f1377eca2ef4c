/*
 * Receives WeChat SDK callbacks. onCreate builds and registers the IWXAPI and hands it the
 * launching intent, and onNewIntent does the same for later intents; the API then calls onReq or
 * onResp on this activity. Requests are only logged before the screen closes. Responses to a
 * message sent to WeChat show a toast for known codes and pass the code on to StudyResultActivity.
 */
package com.alvara.yuxin.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.alvara.library.utils.DialogHelper;
import com.alvara.yuxin.R;
import com.alvara.yuxin.achievement.StudyResultActivity;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "WXEntryActivity";
    private static final int UPDATE = 100;
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";
    /**
     * Created in onCreate; onNewIntent uses it, so it relies on onCreate having run for this
     * instance.
     */
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx);
        DialogHelper.setWindows(this, 1.0, 1.0, Gravity.CENTER_HORIZONTAL);
        Log.e(TAG, "onCreate: ");
        api = WXAPIFactory.createWXAPI(this, WX_APP_ID);
        api.registerApp(WX_APP_ID);

        // Dispatches the incoming intent to onReq or onResp on this activity, which acts as the
        // handler.
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Log.e("微信", "BaseReq:" + baseReq.getType());
        // Both known commands are only logged; no action differs by type.
        switch (baseReq.getType()) {
            case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
                Log.e("", "ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX");
                break;
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                Log.e("", "ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX");
                break;
            default:
                break;
        }
        // The screen closes after every request, whatever its type.
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An intent that reaches an existing instance would otherwise never be handled.
        api.handleIntent(intent, this);
    }

    @Override
    public void onResp(BaseResp resp) {

        // In effect only sends to WeChat are handled; after any response the screen closes.
        if (resp.getType() != ConstantsAPI.COMMAND_SENDAUTH
                && resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {

                // Only success, auth denied and user cancel get a toast; any other code is only
                // logged but is still forwarded below.
                switch (resp.errCode) {
                    case BaseResp.ErrCode.ERR_OK:
                        Toast.makeText(this, "发送成功", Toast.LENGTH_SHORT).show();
                        Log.e(TAG, "onResp: 成功");
                        break;
                    case BaseResp.ErrCode.ERR_AUTH_DENIED:
                        Toast.makeText(this, "发送失败", Toast.LENGTH_SHORT).show();
                        Log.e(TAG, "onResp: 失败");
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        Toast.makeText(this, "发送关闭", Toast.LENGTH_SHORT).show();
                        Log.e(TAG, "onResp: 关闭");
                        break;
                    default:
                        Log.e(TAG, "onResp: 未知");
                        break;
                }
                // This screen is on top, so CLEAR_TOP closes a StudyResultActivity still below it
                // and opens it anew, which reads "code" in onCreate; no second copy stacks up.
                startActivity(new Intent(this, StudyResultActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .putExtra("code",resp.errCode));
            }
        // Runs for every response type, including ones skipped by the check above.
        finish();
    }


}
