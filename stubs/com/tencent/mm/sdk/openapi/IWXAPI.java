// Stand-in for WeChat's SDK.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {

    /**
     * Registers nothing, unlike WeChat's SDK.
     */
    default void registerApp(String appId) {
    }

    void handleIntent(Intent intent, IWXAPIEventHandler handler);
}
