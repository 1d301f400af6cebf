// Stand-in for WeChat's open SDK (renamed into com.nortator.games.sdk.wechat): a request to WeChat,
// written into the extras of the intent that hands it over.
package com.nortator.games.sdk.wechat.modelbase;

import android.os.Bundle;

public abstract class BaseReq {

    public String transaction;

    public abstract int getType();

    public void toBundle(Bundle bundle) {
        bundle.putInt("wx_req_type", getType());
        bundle.putString("wx_req_transaction", transaction);
    }
}
