/*
 * Gathers device advertising identifiers through MdidSdkHelper and caches them in a single shared
 * instance. init registers this object as the SDK listener, then getDeviceIds starts the SDK again
 * and logs its result code. The SDK delivers ids through OnSupport; the fields are volatile so
 * values written there are visible to threads calling the getters, which return null until that
 * callback has run.
 */
package com.nortator.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.util.HashSet;
import java.util.Set;

public class OAIDUtils implements IIdentifierListener {

    private static OAIDUtils instance;

    public static OAIDUtils getInstance() {
        if (instance == null) {
            instance = new OAIDUtils();
        }
        return instance;
    }

    // 是否支持OAID
    private volatile boolean isSupported;

    private Activity mActivity;

    // OAID
    private volatile String oaid;
    // VAID
    private volatile String vaid;
    // AAID
    private volatile String aaid;

    // 初始化
    public void init(Activity activity) {
        mActivity = activity;
        // Passes the application context and this object, so the SDK's OnSupport callback fills
        // the cached ids.
        MdidSdkHelper.InitSdk(mActivity.getApplicationContext(), true, this);
        // Starts the SDK a second time, with the Activity as context, only to log its result code.
        getDeviceIds(mActivity);
    }


    @Override
    public void OnSupport(boolean isSupport, IdSupplier _supplier) {
        // A null supplier leaves any ids from an earlier callback in place.
        if (_supplier == null) {
            return;
        }
        oaid = _supplier.getOAID();
        vaid = _supplier.getVAID();
        aaid = _supplier.getAAID();

        // The flag comes from the supplier, not from the isSupport argument.
        isSupported = _supplier.isSupported();
    }

    public String getOaid() {
        // Only the OAID goes through filterId; getVaid and getAaid return their values unchanged.
        return filterId(oaid);
    }

    public String getVaid() {
        return vaid;
    }

    public String getAaid() {
        return aaid;
    }

    public boolean isSupported() {
        return isSupported;
    }

    public void getDeviceIds(Context cxt) {
        long timeStart = System.currentTimeMillis();
        int errCode = CallFromReflect(cxt);
        long timeGetIds = System.currentTimeMillis() - timeStart;
        // Result codes returned by MdidSdkHelper.InitSdk
        if (errCode == 1008612) {
            Log.d("OAID", "支持的设备");
        } else if (errCode == 1008613) {
            Log.d("OAID", "加载配置文件出错");
        } else if (errCode == 1008611) {
            Log.d("OAID", "不支持的设备厂商");
        } else if (errCode == 1008614) {
            Log.d("OAID", "获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程");
        } else if (errCode == 1008615) {
            Log.d("OAID", "反射调用出错");
        }

    }

    private int CallFromReflect(Context cxt) {
        // Returns the SDK's result code and passes this object as listener again.
        return MdidSdkHelper.InitSdk(cxt, true, this);
    }

    // Ids that start and end with '0' and, separators aside, are one repeated character (all
    // zeros) are treated as invalid
    private static String filterId(String id) {
        // Null and empty ids are returned as they are.
        if (TextUtils.isEmpty(id)) {
            return id;
        } else {
            // Ids that do not both start and end with '0' skip the character scan.
            if (!id.startsWith("0") || !id.endsWith("0")) {
                return id;
            } else {
                Set<Character> set = new HashSet<>();
                char[] chars = id.toCharArray();

                int length = chars.length;

                for (int i = 0; i < length; ++i) {
                    char c = chars[i];
                    set.add(c);
                }

                // Only an all-zero id becomes "" here, such as
                // "00000000-0000-0000-0000-000000000000"; "0120" passes.
                set.remove('-');
                if (set.size() == 1) {
                    return "";
                } else {
                    return id;
                }
            }
        }
    }
}
