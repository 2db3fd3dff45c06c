// Stand-in for WeChat's SDK: WeChat's response comes in the extras wx_type, wx_errcode, wx_code.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

public class WXAPIFactory {

    /**
     * Ignores appId and checkSignature; unlike WeChat's SDK, it reads the response from wx_
     * extras.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return (intent, handler) -> {
            int type = intent.getIntExtra("wx_type", 0);
            SendAuth.Resp auth = new SendAuth.Resp();
            auth.code = intent.getStringExtra("wx_code");
            BaseResp resp = type == 1 ? auth : new BaseResp() {
                @Override
                public int getType() {
                    return type;
                }
            };
            resp.errCode = intent.getIntExtra("wx_errcode", 0);
            if (type > 0) {
                handler.onResp(resp);
            }
        };
    }
}
