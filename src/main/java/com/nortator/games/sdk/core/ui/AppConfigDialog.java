/*
 * Shows the SDK's appConfig values as a full-screen list of key/value rows and saves what the user
 * edits. initData puts the server URL row first, then the editable config keys, then the read-only
 * ones. Each row's key TextView and value EditText are kept in listViewItem in display order. The
 * confirm button reads that list back: row 0 sets the stored server URL, and any other row whose
 * text differs from the loaded params goes to updateAppConfig. The reset button clears the stored
 * server URL and config and rebuilds the params.
 */
package com.nortator.games.sdk.core.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortator.games.sdk.core.base.BaseDialog;
import com.nortator.games.sdk.core.config.AppConfigParams;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.network.HttpRequest;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * 展示 appConfig 列表对话框
 */
public class AppConfigDialog extends BaseDialog {

    /**
     * Keys listed here are shown read-only even though they lack the nortator-, framework- or app_
     * prefix that already forces read-only display.
     */
    private final String[] readOnlyKeys = {
            "app_name",                         // App名字
            "channel",                          // App渠道包
            "channel_group",                    // App渠道组
            "app_bundleid",                     // AppId
            "app_bundle_id",                    // AppId
            "app_version",                      // App版本名
            "app_version_code",                 // App版本码
            "cocos_creator_version",            // App使用的cocos版本号 (Cocos打的包)
            "clientbase_version",               // App使用的cocos版本号
            "cocos2dx_version"                  // App使用的cocos版本号 (C++打的包)
    };
    //列表
    private LinearLayout configList;

    /**
     * One entry per displayed row, in display order, mapping KEY to the key TextView and VALUE to
     * the value EditText. Index 0 is always the server URL row, which onClick depends on.
     */
    private final ArrayList<HashMap<String, View>> listViewItem = new ArrayList<>();

    /**
     * KEY and VALUE are the map keys used inside listViewItem entries.
     */
    private final static String KEY = "LIST_VIEW_TEXTVIEW";
    private final static String VALUE = "LIST_VIEW_EDITTEXT";
    /**
     * Marker key stored in every row map built by addList; its Boolean value says whether the row
     * may be edited, and its other key is the config key.
     */
    private final static String EDIT = "can_edit";

    public AppConfigDialog(Activity context) {
        super(context);
    }

    @Override
    protected String getTitle() {
        return "参数配置";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    /**
     * 初始化界面布局
     */
    private void initView() {
        View contentView = View.inflate(mContext, ResourcesUtil.getLayout(mContext, "dl_sdk_core_config_dialog"), null);
        setContentView(contentView);
        // getTitle supplies the title text and customClick receives the title bar clicks.
        TitleUtils.getInstance().init(contentView, false, false, getTitle(), customClick);

        configList = findViewById(ResourcesUtil.getId("dl_sdk_core_config_list"));

        findViewById(ResourcesUtil.getId("dl_sdk_core_config_reset")).setOnClickListener(customClick);
        findViewById(ResourcesUtil.getId("dl_sdk_core_config_confirm")).setOnClickListener(customClick);
    }

    /**
     * 设置界面尺寸
     */
    @Override
    public void onStart() {
        super.onStart();
        // Stretches the dialog window to fill the screen in both directions; nothing changes if
        // the window or its attributes are null.
        if (getWindow() != null) {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            if (layoutParams != null) {
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                getWindow().setAttributes(layoutParams);
            }
        }
    }

    /**
     * 界面点击事件
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == ResourcesUtil.getId("dl_sdk_core_config_reset")) {
            // 重置服务器链接地址和参数配置内容
            PlatformSharedUtils.setServerUrl(mContext);
            PlatformSharedUtils.setAppConfig(mContext, "");
            // 重新初始化appConfig参数
            new AppConfigParams(mContext);
            // 关闭设置弹窗
            dismiss();
        } else if (v.getId() == ResourcesUtil.getId("dl_sdk_core_config_confirm")) {
            // 保存修改后的服务器链接地址和参数配置内容
            String serverUrl = PlatformUtils.getText((EditText) listViewItem.get(0).get(VALUE));
            if (!TextUtils.isEmpty(serverUrl)) {
                // A URL that already has a scheme is kept as typed.
                if (!(serverUrl.startsWith("https://") || serverUrl.startsWith("http://"))) {
                    // 仅由数字和点(及端口)组成的地址使用 http，其余使用 https
                    boolean isIP = true;
                    for (int i = 0; i < serverUrl.length(); i++) {
                        char chr = serverUrl.charAt(i);
                        boolean isSeparator = chr == '.' || chr == ':';
                        if (isSeparator) {
                            continue;
                        }
                        boolean isNumeric = (chr >= '0') && (chr <= '9');
                        if (!isNumeric) {
                            isIP = false;
                            break;
                        }
                    }
                    serverUrl = (isIP ? "http://" : "https://") + serverUrl;
                }
                if (serverUrl.endsWith("/")) {
                    serverUrl = serverUrl.substring(0, serverUrl.length() - 1);
                }
                PlatformLog.e("设置的服务器链接:" + serverUrl);
                PlatformSharedUtils.setServerUrl(mContext, serverUrl);
            } else {
                // An empty field uses the same one-argument call as reset, which drops the custom
                // server URL.
                PlatformSharedUtils.setServerUrl(mContext);
            }
            try {
                JSONObject jsonObject = new JSONObject();
                // 遍历展示的列表框，查看是否有修改
                for (int i = 1; i < listViewItem.size(); i++) {
                    HashMap<String, View> hashMap = listViewItem.get(i);
                    TextView tvKey = (TextView) hashMap.get(KEY);
                    EditText etValue = (EditText) hashMap.get(VALUE);
                    if (tvKey != null && etValue != null) {
                        String keyStr = tvKey.getText().toString();
                        String valueStr = etValue.getText().toString();
                        PlatformLog.d("key = " + keyStr + " , value = " + valueStr);
                        jsonObject.put(keyStr, valueStr);
                    } else {
                        PlatformLog.e("列表第 " + i + " 个存储的对象为空");
                    }
                }
                // Only values that differ from the loaded params are sent. If the original was "1"
                // and the field still shows "1", the key is skipped; if it now shows "2", it is
                // added to newParams. Both sides are compared as strings.
                if (jsonObject.length() > 0) {
                    // 获取到修改后的页面内容
                    PlatformLog.i("保存时读取的页面内容 : " + jsonObject);
                    // 读取初始化时的appConfig参数
                    JSONObject params = new JSONObject(PlatformSdk.config().getParams(mContext).getJson());
                    JSONObject newParams = new JSONObject();
                    Iterator<String> iterator = jsonObject.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        String value = jsonObject.get(key).toString();
                        // If a shown key is missing from the params JSON, get throws and the catch
                        // below stops the rest of the config save. The server URL has already been
                        // stored by then.
                        String valueSrc = params.get(key).toString();
                        if (!value.equals(valueSrc)) {
                            newParams.put(key, value);
                        }
                    }
                    // 保存被修改过的appConfig参数
                    PlatformLog.i("被修改的appConfig内容 : " + newParams);
                    if (newParams.length() > 0) {
                        PlatformSdk.config().getParams(mContext).updateAppConfig(mContext, newParams);
                    }
                }
            } catch (Exception e) {
                // The dialog is still dismissed after a failure.
                PlatformLog.e("保存appConfig参数异常 : " + e);
            }
            // 关闭设置弹窗
            dismiss();
        } else if (v.getId() == ResourcesUtil.getId("dl_sdk_core_base_title_close")) {
            dismiss();
        }
    }

    /**
     * 关闭设置对话框时触发
     */
    @Override
    public void dismiss() {
        // Clears the row references so no stale views remain in listViewItem after closing.
        super.dismiss();
        if (listViewItem != null) {
            listViewItem.clear();
        }
    }

    /**
     * 读取HashMap，根据其中的参数配置信息，添加对应的列表样式
     */
    private void initData() {
        HashMap<String, Object> params = PlatformSdk.config().getParams(mContext).getHashMap();

        // 可编辑参数列表
        ArrayList<HashMap<String, Object>> editItems = new ArrayList<>();
        // 只读参数列表
        ArrayList<HashMap<String, Object>> readItems = new ArrayList<>();

        // 服务器地址
        String url = HttpRequest.getInstance().getBaseUrl(mContext);
        if (!TextUtils.isEmpty(url) && url.endsWith("/__enc")) {
            String[] array = url.split("/__enc");
            if (array != null && array.length > 0) {
                url = array[0];
            }
        }
        // This is the first row added, so it ends up at index 0 of both the display and
        // listViewItem.
        addList(editItems, true, "SDK服务器地址", url);

        if (params != null && params.size() > 0) {
            PlatformLog.d("初始化数据, appConfig : " + params);
            // 添加appConfig列表参数
            Set<String> set = params.keySet();
            for (String key : set) {
                // Empty keys and keys starting with dl_sdk_ are never shown.
                if (TextUtils.isEmpty(key) || key.startsWith("dl_sdk_")) {
                    continue;
                }
                if (key.startsWith("nortator-") || key.startsWith("framework-") || key.startsWith("app_")) {
                    addList(readItems, false, key, params.get(key));
                } else {
                    // Every readOnlyKeys entry starting with app_ is already caught by the prefix
                    // test above. Only the five keys without that prefix, such as channel and
                    // cocos2dx_version, reach this check.
                    if (Arrays.asList(readOnlyKeys).contains(key)) {
                        addList(readItems, false, key, params.get(key));
                    } else {
                        addList(editItems, true, key, params.get(key));
                    }
                }
            }
            // Each group is sorted by its config key. The comparison is case-sensitive String
            // order. The server row stays first: saving reads it from row 0.
            sortList(editItems.subList(1, editItems.size()));
            sortList(readItems);
        } else {
            PlatformLog.e("读取到的appConfig配置信息HashMap为空");
        }

        if (editItems.size() > 0) {
            PlatformLog.d("可以编辑的配置信息 : " + editItems);
        }

        if (readItems.size() > 0) {
            PlatformLog.d("只读配置信息 : " + readItems);
            // The read-only rows follow the editable ones, giving the order: server row, sorted
            // editable keys, sorted read-only keys.
            editItems.addAll(readItems);
        }

        // 添加列表项
        if (editItems.size() > 0) {
            PlatformLog.d("展示的配置信息 : " + editItems);

            for (int i = 0; i < editItems.size(); i++) {
                View itemView = View.inflate(mContext, ResourcesUtil.getLayout(getContext(), "dl_sdk_core_config_item"), null);
                TextView tvKey = itemView.findViewById(ResourcesUtil.getId("dl_sdk_core_config_key"));
                EditText etValue = itemView.findViewById(ResourcesUtil.getId("dl_sdk_core_config_value"));

                HashMap<String, Object> itemHashMap = editItems.get(i);
                Set<String> mapSet = itemHashMap.keySet();
                // Each row map holds exactly EDIT and one config key, in no fixed order. The EDIT
                // entry styles the value field, and the other entry fills the text and adds one
                // listViewItem entry.
                for (String key : mapSet) {
                    if (key.equals(EDIT)) {
                        boolean canEdit = (boolean) itemHashMap.get(key);
                        // A read-only value cannot take focus or a long press, and its grey colors
                        // mark it as locked.
                        if (!canEdit) {
                            etValue.setFocusable(false);
                            etValue.setLongClickable(false);
                            etValue.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
                            etValue.setBackgroundColor(Color.parseColor("#D7D7D7"));
                            etValue.setTextColor(Color.parseColor("#919291"));
                        }
                    } else {
                        tvKey.setText(key);
                        etValue.setText(itemHashMap.get(key).toString());

                        HashMap<String, View> hashMap = new HashMap<>();
                        hashMap.put(KEY, tvKey);
                        hashMap.put(VALUE, etValue);
                        listViewItem.add(hashMap);
                    }
                }

                // Rows are added in list order, so the on-screen position matches the listViewItem
                // index.
                configList.addView(itemView);
            }
        }
    }

    /***********************************     List处理     ***********************************/

    private void sortList(List<HashMap<String, Object>> list) {
        // Sorts in place; for a subList view this reorders the backing list.
        Collections.sort(list, new Comparator<HashMap<String, Object>>() {
            @Override
            public int compare(HashMap<String, Object> item1, HashMap<String, Object> item2) {
                return getOtherKeyByHashMap(item1).compareTo(getOtherKeyByHashMap(item2));
            }
        });
    }

    /**
     * 获取非 EDIT 的 key
     */
    private String getOtherKeyByHashMap(HashMap<String, Object> hashMap) {
        // Returns the first key that is not EDIT. A map holding only EDIT returns "can_edit", and
        // an empty map returns "".
        String otherKey = "";
        Iterator<String> iterator = hashMap.keySet().iterator();
        if (iterator.hasNext()) {
            otherKey = iterator.next();
            if (iterator.hasNext() && EDIT.equals(otherKey)) {
                otherKey = iterator.next();
            }
        }
        return otherKey;
    }

    /**
     * Builds one row map with two entries: the edit flag under EDIT and the value under the config
     * key.
     */
    private void addList(ArrayList<HashMap<String, Object>> list, boolean canEdit, String key, Object value) {
        HashMap<String, Object> itemHashMap = new HashMap<>();
        itemHashMap.put(EDIT, canEdit);
        itemHashMap.put(key, value);
        list.add(itemHashMap);
    }
}
