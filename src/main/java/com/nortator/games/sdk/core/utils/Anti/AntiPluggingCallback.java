package com.nortator.games.sdk.core.utils.Anti;

/**
 * 插件检测结果回调
 */
public interface AntiPluggingCallback {

    /**
     * @param json 检测结果 {"result":"0"/"-1","data":{...}}
     */
    void onResult(String json);
}
