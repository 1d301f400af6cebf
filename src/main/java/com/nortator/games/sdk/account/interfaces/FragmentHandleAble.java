package com.nortator.games.sdk.account.interfaces;

import android.os.Bundle;

import com.nortator.games.sdk.account.bean.account.RealNameInfo;
import com.nortator.games.sdk.account.bean.account.UserInfo;

/**
 * @function: fragment不可处理操作接口
 */
public interface FragmentHandleAble {
    /**
     * @method 关闭
     */
    void finishActivity();


    /**
     * @method 登录成功通知
     * @des 此方法用于非Fragment交互时，登录成功调用相关登录成功方法
     */
    void loginSuccess(Bundle args);

    /**
     * @method 实名制提交回调
     */
    void realNameResult(boolean isOk, RealNameInfo realNameInfo);

    /**
     * @method 切换dialog
     * @des 主Activity切换Fragment
     */
    void switchDialog(String tag, Bundle args);

    /**
     * @method 显示加载窗
     */
    void showLoading(String msg);

    /**
     * @method 隐藏加载窗
     */
    void dismissLoading();


    /**
     * @method 修改用户信息成功通知
     * @des 此方法用于用户信息修改成功后调用
     */
    void modifyUserInfoSuccess(UserInfo userInfo);

    /**
     * @method 修改用户信息失败通知
     * @des 此方法用于用户信息修改失败后调用
     */
    void modifyUserInfoFailed();
}
