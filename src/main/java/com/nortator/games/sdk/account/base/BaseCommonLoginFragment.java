package com.nortator.games.sdk.account.base;

/**
 * 登录组件中通行证账号密码登录页面的基类, 连续输错密码会提示找回密码
 */
public abstract class BaseCommonLoginFragment extends BaseDialogFragment {
}
