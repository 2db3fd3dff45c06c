/*
 * Completes WeChat sign-in and sharing after the WeChat SDK hands a result back to this activity.
 * onCreate and onNewIntent pass the delivered intent to the IWXAPI, which calls back onReq or
 * onResp. For a sign-in result, the returned code is exchanged over HTTP for an access token and
 * open id, and then a second request fetches the user's profile. The profile is saved in the
 * "default" SharedPreferences and handed to Login.loginServer. Every failure path shows a toast
 * and finishes the activity, and a share result finishes after a toast on success.
 */
package com.valnodex.zhiyou.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.valnodex.zhiyou.Constants;
import com.valnodex.zhiyou.GuideActivity;
import com.valnodex.zhiyou.Login;
import com.valnodex.zhiyou.MainActivity;

import java.util.Date;

import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Set in onCreate; onNewIntent relies on it already being created.
     */
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, Constants.WX_API_ID, true);
        api.registerApp(Constants.WX_API_ID);
        // handleIntent reads the SDK result out of the intent and dispatches it to this handler's
        // onReq or onResp.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls return this result rather than
        // the one that first launched the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    //微信发送请求到第三方应用时，会回调到该方法
    @Override
    public void onReq(BaseReq baseReq) {

    }

    //第三方应用发送到微信的请求处理后的响应结果，会回调到此方法
    @Override
    public void onResp(BaseResp baseResp) {
        // 1: auth response, 2: share (send message) response
        if (baseResp.getType() == 1) {
            // The cast is valid only because type 1 was checked just above.
            SendAuth.Resp resp = (SendAuth.Resp)baseResp;
            // A missing code is treated as the user cancelling, so the activity closes without any
            // network request.
            if (resp.code != null) {
                // request http to get access token and open id
                AQuery aq = new AQuery(this);
                AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject json, AjaxStatus status) {
                        super.callback(url, json, status);
                        // A null body covers both a failed request and one exceeding the 5000 ms
                        // timeout set below.
                        if ( json == null ){
                            Toast.makeText( WXEntryActivity.this, "超时", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            // A missing errcode defaults to 0, so only a positive code counts as
                            // an error; for example, a body with only access_token and openid goes
                            // on to the profile request.
                            int err = json.optInt("errcode", 0);
                            if ( err > 0 ){
                                String msg = json.optString("errmsg");
                                Toast.makeText( WXEntryActivity.this, msg, Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                String access_token = json.optString("access_token");
                                String open_id = json.optString("openid");
                                // The activity stays open here; the profile request's callback is
                                // what finishes it.
                                getWeiXinUserInfo(access_token, open_id);
                            }
                        }
                    }
                };
                String url = Constants.WX_API_URL + "/sns/oauth2/access_token?"
                + "appid=" + Constants.WX_API_ID
                + "&secret=" + Constants.WX_API_SECRET
                + "&code=" + resp.code
                + "&grant_type=authorization_code";
                cb.url(url).type(JSONObject.class);
                cb.timeout(5000);
                aq.ajax(cb);
            } else {
                Toast.makeText( WXEntryActivity.this, "用户取消授权", Toast.LENGTH_SHORT).show();
                finish();
            }
        } else if ( baseResp.getType() == 2 ) {
            // Any other errCode, such as a cancelled share, closes the activity with no message.
            if ( baseResp.errCode == BaseResp.ErrCode.ERR_OK ){
                Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
            }
            finish();
        }

    }

    /**
     * Fetches the WeChat profile for the token and open id from the first request, caches it with
     * a timestamp, then logs in to the app server with it; every outcome ends by finishing this
     * activity.
     */
    private void getWeiXinUserInfo(String access_token, String open_id){
        AQuery aq = new AQuery(this);
        AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                super.callback(url, json, status);
                if ( json == null ){
                    Toast.makeText( WXEntryActivity.this, "超时", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    int err = json.optInt("errcode", 0);
                    if ( err > 0 ){
                        String msg = json.optString("errmsg");
                        Toast.makeText( WXEntryActivity.this, msg, Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        SharedPreferences sp = getSharedPreferences("default", Context.MODE_PRIVATE);
                        // Each value is written with its own edit and commit, so the profile is
                        // saved even if writing the time fails.
                        sp.edit().putString("wx_user_info", json.toString()).commit();
                        // The time is stored in milliseconds since the epoch, as returned by
                        // Date.getTime.
                        sp.edit().putLong("wx_user_info_time", new Date().getTime()).commit();

                        Login.loginServer(WXEntryActivity.this, json, new Login.LoginInterface() {
                            @Override
                            public void onSuccess(JSONObject json) {
                                // Reloads an existing MainActivity if there is one; otherwise it
                                // asks an existing GuideActivity to open the main screen. If
                                // neither exists, only this activity closes.
                                MainActivity activity = MainActivity.getActivity();
                                if ( activity != null ){
                                    activity.reload();
                                } else {
                                    GuideActivity guide = GuideActivity.getActivity();
                                    if ( guide != null ){
                                        guide.startMainActivity();
                                    }
                                }
                                finish();
                            }

                            @Override
                            public void onFailed(int errcode, String err) {
                                Toast.makeText(WXEntryActivity.this, err, Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        });
                    }
                }
            }
        };
        String url = Constants.WX_API_URL + "/sns/userinfo?access_token=" + access_token + "&openid=" + open_id;
        cb.url(url).type(JSONObject.class);
        cb.timeout(5000);
        aq.ajax(cb);
    }
}
