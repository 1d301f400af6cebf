package com.nortator.games.sdk.account.base;

/**
 * 登录组件中可切换到通行证登录的页面的基类
 */
public abstract class BaseSwitchFragment extends BaseDialogFragment {
}
