// Stand-in for WeChat's SDK.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
