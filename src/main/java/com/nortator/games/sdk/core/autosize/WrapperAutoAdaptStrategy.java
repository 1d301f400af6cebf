/*
 * Decorates another adaptation strategy with listener hooks from the AutoSizeConfig singleton: a
 * before callback and an after callback bracket the wrapped strategy's applyAdapt, and each step
 * is skipped when its part is null.
 */
package com.nortator.games.sdk.core.autosize;

import android.app.Activity;

/**
 * Wrapper 模式
 * 通过 {@link WrapperAutoAdaptStrategy} 的 {@link #mAutoAdaptStrategy} 提供额外的控制权
 */

public class WrapperAutoAdaptStrategy implements AutoAdaptStrategy {

    /**
     * 外部传进来的策略
     */
    private final AutoAdaptStrategy mAutoAdaptStrategy;

    public WrapperAutoAdaptStrategy(AutoAdaptStrategy autoAdaptStrategy) {
        this.mAutoAdaptStrategy = autoAdaptStrategy;
    }

    @Override
    public void applyAdapt(Object target, Activity activity) {
        //每次都从配置中获取监听器
        onAdaptListener onAdaptListener = AutoSizeConfig.getInstance().getOnAdaptListener();
        // The listener is fetched on each call, so one set later in the config takes effect
        // without rebuilding the wrapper, and the same instance receives both callbacks.
        if (onAdaptListener != null) {
            onAdaptListener.onAdaptBefore(target, activity);
        }

        //交给外部传入的策略执行适配
        if (mAutoAdaptStrategy != null) {
            mAutoAdaptStrategy.applyAdapt(target, activity);
        }

        if (onAdaptListener != null) {
            onAdaptListener.onAdaptAfter(target, activity);
        }
    }
}
