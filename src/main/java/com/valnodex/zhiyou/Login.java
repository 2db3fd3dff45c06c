/*
 * Signs a WeChat user in to the app's server: loginServer sends a GET to /user/wxlogin with the
 * openid and nickname from the WeChat user info, and reports through LoginInterface either the
 * reply JSON or an error code and message.
 */
package com.valnodex.zhiyou;

import android.content.Context;
import android.net.Uri;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import org.json.JSONObject;

public class Login {

    public interface LoginInterface {
        void onSuccess(JSONObject json);

        void onFailed(int errcode, String err);
    }

    public static void loginServer(Context context, JSONObject wxUserInfo, LoginInterface listener) {
        // optString gives an empty string for a missing key, so the query is always built, and
        // Uri.encode escapes the nickname.
        String url = Constants.SERVER_URL + "/user/wxlogin?openid=" + Uri.encode(wxUserInfo.optString("openid"))
                + "&nickname=" + Uri.encode(wxUserInfo.optString("nickname"));
        new AQuery(context).ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                // No JSON object came back, so the AjaxStatus code and message describe the
                // failure.
                if ( json == null ){
                    listener.onFailed(status.getCode(), status.getMessage());
                } else if ( json.optInt("errcode", 0) > 0 ){
                    listener.onFailed(json.optInt("errcode"), json.optString("errmsg"));
                } else {
                    listener.onSuccess(json);
                }
            }
        }.timeout(5000));
    }
}
