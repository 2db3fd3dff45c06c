// Stand-in for WeChat's SDK.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class SendAuth {

    public static class Resp extends BaseResp {

        /**
         * WeChat's Resp also has state.
         */
        public String code;

        @Override
        public int getType() {
            return 1;
        }
    }
}
