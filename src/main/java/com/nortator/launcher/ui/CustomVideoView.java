/*
 * A VideoView whose measured size is reshaped from a caller-supplied width/height ratio and an
 * orientation flag. onMeasure takes the sizes given by the measure specs. When both are positive
 * and mScale is above 0, it either derives one side from the other, or scales the stored source
 * video dimensions. setScale and setIsVertical only store values and don't request layout, so they
 * take effect at the next measure pass.
 */
package com.nortator.launcher.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

import com.nortator.launcher.utils.LauncherLog;

/**
 * 自适应视频播放控件
 */

public class CustomVideoView extends VideoView {
    // 折叠屏比例值
    public static final float FOLD_SCALE = 1.4f;
    // 宽高缩放比例值（宽/高）
    private float mScale;
    // 是否为竖屏，默认竖屏视频
    private boolean mIsVertical = true;

    private float oldVideoWidth;
    private float oldVideoHeight;

    public CustomVideoView(Context context) {
        super(context);
    }

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 视频播放控件初始化赋值
     *
     * @param oldVideoWidth  原始视频宽度
     * @param oldVideoHeight 原始视频高度
     * @param videoScale     视频缩放比例，宽/高
     */
    public void setScale(float oldVideoWidth, float oldVideoHeight, float videoScale) {
        // The source dimensions are read only in the horizontal branch when the ratio is at most
        // FOLD_SCALE.
        this.oldVideoWidth = oldVideoWidth;
        this.oldVideoHeight = oldVideoHeight;
        this.mScale = videoScale;
    }

    /**
     * 设置视频是否竖屏
     */
    public void setIsVertical(boolean isVertical) {
        this.mIsVertical = isVertical;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // getDefaultSize with a default of 0 yields the spec size for EXACTLY and AT_MOST, and 0
        // for UNSPECIFIED; a 0 then skips the reshaping below.
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        LauncherLog.d("视频适配,缩放比例= " + mScale + " ,width= " + width + " ,height= " + height);
        if (width > 0 && height > 0) {
            // 未配置缩放比例时保持默认尺寸
            if (mScale > 0) {
                // Worked values: vertical with width 1080 and ratio 0.5625 gives height 1920.
                // Horizontal with height 1080 and ratio 2.0 (above 1.4) gives width 2160.
                // Horizontal with ratio 1.2 and a 640x360 source gives 768x432.
                if (mIsVertical) {
                    // 竖屏视频
                    height = (int) (width / mScale);
                } else {
                    // 横屏视频
                    if (mScale > FOLD_SCALE) {
                        // 折叠屏、全面屏
                        width = (int) (height * mScale);
                    } else {
                        // 普通竖屏手机
                        width = (int) (oldVideoWidth * mScale);
                        height = (int) (oldVideoHeight * mScale);
                    }
                }
            }
        }

        // Replaces the size VideoView's own onMeasure set just above.
        setMeasuredDimension(width, height);
    }
}
