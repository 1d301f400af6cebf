/*
 * Shows a splash screen of either a bundled video or a static logo, then checks privacy consent
 * before starting the game activity. onCreate measures the screen, prepares the static logo and
 * picks the video or image path. Video completion, a 2-second image delay, a 5-second countdown
 * fallback and closing the age dialog (opened by tapping the version image) can each call
 * checkPrivacy. The openedSuitableAgeDialog and openedPrivacyDialog flags, shared by these
 * callbacks, keep them from starting the check while a dialog is up or after it has begun.
 */
package com.nortator.launcher.splash;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.nortator.launcher.config.LauncherConfig;
import com.nortator.launcher.interfaces.PrivacyDialogCallback;
import com.nortator.launcher.interfaces.SuitableAgeCallback;
import com.nortator.launcher.network.LauncherNetwork;
import com.nortator.launcher.ui.CustomVideoView;
import com.nortator.launcher.utils.CustomClickListener;
import com.nortator.launcher.utils.LauncherLog;
import com.nortator.launcher.utils.LauncherSharedUtils;
import com.nortator.launcher.utils.MyUtils;
import com.nortator.webview.utils.ResourcesUtil;

public class SplashActivity extends Activity {
    private CustomVideoView mVideoView = null;//闪屏播放控件
    private ImageView staticLogoImg;//静态logo图片
    private float screenWidth;//屏幕尺寸宽度(px)
    /**
     * Always the longer side over the shorter, so it is at least 1 in either orientation; for
     * example 2400x1080 gives about 2.22.
     */
    private float screenScale;//屏幕宽高比例
    /**
     * Stays 0 until onPrepared sets it from the loaded video's dimensions.
     */
    private float videoScale;//视频宽高比例
    private boolean isVertical;//是否是竖屏
    private Bitmap versionInfoBitmap;//版本号图片
    private boolean isPlayVideo;//是否播放的视频,用于判断版本号动画
    private OnFinishedListener mOnFinishedListener = null;//视频播放完成监听
    private CountDownTimer downTimer;//隐私协议检查倒计时
    private boolean videoPlayFinish = false;//视频是否播放完成
    private boolean staticLogoShowFinish = false;//静态Logo是否展示完成
    private boolean openedSuitableAgeDialog = false;//是否打开过适龄弹窗.用于判断隐私协议检查
    /**
     * Set true when checkPrivacy begins and never reset, so it also records that the check has
     * started.
     */
    private boolean openedPrivacyDialog = false;//是否打开过隐私协议弹窗.用于判断隐私协议检查
    /**
     * In milliseconds; drives the fallback that ticks every second in startCountDownTimer.
     */
    private final long TIMER_TIME = 5000;//隐私协议倒计时时长
    private boolean videoStart = false;//视频是否开始渲染
    
    @Override
    protected void onNewIntent(Intent intent) {
        // Runs when a new intent reaches this running instance; if consent is already stored and
        // the age dialog is closed, it skips the splash and opens the configured app activity.
        super.onNewIntent(intent);
        ResourcesUtil.init(this);

        boolean isAgreePrivacy = LauncherSharedUtils.getPrivacyIsAgree(this);
        boolean privacyIsUpdate = LauncherSharedUtils.getPrivacyIsUpdate(this);

        LauncherLog.d("onNewIntent: 是否同意隐私协议:" + isAgreePrivacy + ";隐私协议是否有更新:" + privacyIsUpdate);

        // 已同意且无更新,直接进入游戏
        if (isAgreePrivacy && !privacyIsUpdate && !openedSuitableAgeDialog) {
            String activityName = MyUtils.getValue(this, "app_activity_name");
            MyUtils.startAppActivity(this, activityName);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the exact string "true" turns on debug logging.
        boolean isDebug = MyUtils.getValue(this, "DEBUG_MODE").equals("true");
        LauncherLog.setDebugLog(isDebug);
        LauncherLog.d("onCreate: isTaskRoot()= " + isTaskRoot() + " ,isDebug= " + isDebug);

        ResourcesUtil.init(this);

        // When this activity is not the root of its task, the launch intent is saved and control
        // passes to the current top activity; the return skips layout, network and config setup
        // entirely.
        if (!isTaskRoot()) {
            this.keepLaunchIntent(this.getIntent());
            String activityName = MyUtils.getTopActivity(this);
            MyUtils.startAppActivity(this, activityName);
            return;
        }

        MyUtils.initActivityUI(this);
        setContentView(ResourcesUtil.getLayout("nortator_splash"));
        // The clone is kept in a static field on MyUtils for later use by other code.
        this.keepLaunchIntent(this.getIntent());
        LauncherNetwork.init(isDebug);
        LauncherConfig.init(this);

        isVertical = MyUtils.getLauncherIsVertical(this);

        screenWidth = MyUtils.getScreenWidthSize(this);
        float screenHeight = MyUtils.getScreenHeightSize(this);
        LauncherLog.i("屏幕分辨率,width= " + screenWidth + ", height= " + screenHeight);


        // Computed before createStaticLogoImg, which reads screenScale to choose the landscape
        // scale type.
        screenScale = screenWidth > screenHeight ? (screenWidth / screenHeight) : (screenHeight / screenWidth);
        LauncherLog.i("屏幕分辨率宽高比例:" + screenScale);

        this.createStaticLogoImg();

        // LauncherConfig.init must have run first, since it provides loadVideo.
        if (LauncherConfig.loadVideo) {
            this.playVideo();
        } else {
            this.showStaticLogoImage();
        }
    }


    /**
     * 播放视频
     */
    private void playVideo() {
        // Read by showVersionInfo to decide whether the version image animates in.
        isPlayVideo = true;
        LauncherLog.e("播放视频Logo");
        //开启倒计时,防止视频无法播放
        startCountDownTimer();

        //初始化视频播放
        mVideoView = findViewById(ResourcesUtil.getId("dl_sdk_launcher_splash_video"));
        // White hides the surface before the first frame; onInfo and onCompletion clear it to
        // transparent.
        mVideoView.setBackgroundColor(Color.WHITE);
        mVideoView.setIsVertical(isVertical);
        Uri uri;
        //竖屏辨率 720*1600; 横屏分辨率1920*864
        if (isVertical) {
            // Portrait and landscape use separate raw resources, matching the 720x1600 and
            // 1920x864 sizes noted above.
            uri = Uri.parse("android.resource://" + getPackageName() + "/raw/nortator_splash_720_1600");
        } else {
            uri = Uri.parse("android.resource://" + getPackageName() + "/raw/nortator_splash_1920_864");
        }
        mVideoView.setVideoURI(uri);
        //视频播放监听
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                LauncherLog.e("视频播放完成");
                // Read when the age dialog is closed, to decide whether to continue to the privacy
                // check.
                videoPlayFinish = true;
                mVideoView.setBackgroundColor(Color.TRANSPARENT);
                // Stopping and clearing the URI releases the player before the static image takes
                // over.
                mVideoView.stopPlayback();
                mVideoView.setVideoURI(null);
                if (mOnFinishedListener != null) {
                    mOnFinishedListener.onFinished();
                }
                //视频播放完成后,使用静态图片展示最后一帧
                if(staticLogoImg!= null){
                    LauncherLog.d("展示最后一帧图片");

                    // In landscape, when the screen is wider than the video, the still image
                    // switches from CENTER_CROP to FIT_CENTER so the last frame lines up with the
                    // fitted video instead of being cropped.
                    if (screenScale > videoScale && !isVertical) {
                        //使用居中自适应
                        staticLogoImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        staticLogoImg.setAdjustViewBounds(true);
                    }

                    staticLogoImg.setVisibility(View.VISIBLE);
                }

                // Skipped while the age dialog is open (its dismissal continues the flow) or once
                // the check has already started.
                if (!openedSuitableAgeDialog && !openedPrivacyDialog) {
                    checkPrivacy();
                }
            }
        });
        //视频播放准备监听
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                float videoWidth = mediaPlayer.getVideoWidth();
                float videoHeight = mediaPlayer.getVideoHeight();
                // For the landscape clip 1920/864 gives about 2.22; for the portrait clip 720/1600
                // gives 0.45.
                videoScale = videoWidth / videoHeight;
                LauncherLog.e("视频装载完成,宽度:" + videoWidth + " ,高度: " + videoHeight + " ,宽高比: " + videoScale);

                float useScale = videoScale;

                // On landscape screens whose aspect is below CustomVideoView.FOLD_SCALE, the width
                // ratio is passed instead; for example a 1080-wide screen with a 1920-wide video
                // gives 0.5625.
                if (screenScale < CustomVideoView.FOLD_SCALE && !isVertical) {
                    //使用视频宽度,高度自适应
                    useScale = screenWidth / videoWidth;
                }

                mVideoView.setScale(videoWidth, videoHeight, useScale);

                // Playback starts here, after scaling is set from the real dimensions, and the
                // version image is shown alongside it.
                mediaPlayer.start();//开始播放视频
                LauncherLog.d("视频开始播放");
                showVersionInfo();
            }
        });
        //开始渲染监听
        mVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                // The first rendered frame marks the video as started, which stops the countdown
                // from abandoning it at the 2-second check.
                if(what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START){
                    LauncherLog.d("视频开始渲染");
                    videoStart = true;
                    mVideoView.setBackgroundColor(Color.TRANSPARENT);
                }
                // Returning false reports the event as not handled, so the player's default
                // handling still applies.
                return false;
            }
        });
        //视频播放错误监听
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // The countdown is cancelled so it cannot also trigger the privacy check, then the
                // static-image path takes over with its own 2-second delay.
                mVideoView.stopPlayback();
                mVideoView.setVideoURI(null);
                LauncherLog.e("无法播放此视频,停止倒计时并展示静态图片");
                // 停止倒计时，展示静态图片
                cancelTimer();
                showStaticLogoImage();
                // Returning true marks the error as handled, so the player does not go on to call
                // the completion listener.
                return true;
            }
        });
    }

    /**
     * 显示静态logo
     */
    private void showStaticLogoImage() {
        // Cleared so a version image shown on this path, including after a video error, is not
        // animated.
        isPlayVideo = false;
        LauncherLog.d("播放静态Logo图片");
        if (staticLogoImg != null) {
            staticLogoImg.setVisibility(View.VISIBLE);
        }

        showVersionInfo();

        // 静态展示2s.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Lets a later age-dialog dismissal know the image phase is over and the privacy
                // check may run.
                staticLogoShowFinish = true;
                LauncherLog.d("静态Logo倒计时展示完成,开始检查隐私协议,openedPrivacyDialog= " + openedPrivacyDialog + " , openedSuitableAgeDialog= " + openedSuitableAgeDialog);
                if (!openedSuitableAgeDialog && !openedPrivacyDialog) {
                    checkPrivacy();
                }
            }
        }, 2000);
    }

    /**
     * 展示版本号图片
     */
    private synchronized void showVersionInfo() {
        LauncherLog.d("开始设置版号图片,isPlayVideo= " + isPlayVideo);

        //版本号图片显示开关
        if (!LauncherConfig.versionInfoIsShow) {
            LauncherLog.e("版号图片开关关闭,不展示版号图片");
            return;
        }

        ImageView versionImg = findViewById(ResourcesUtil.getId("dl_sdk_launcher_version_info"));
        // Clears any animation left from an earlier call; on a video error this method can run a
        // second time.
        versionImg.clearAnimation();
        versionInfoBitmap = MyUtils.readBitMap(this, "version_info");
        if (versionInfoBitmap != null) {
            versionImg.setVisibility(View.VISIBLE);
            versionImg.setImageBitmap(versionInfoBitmap);
            // Only the video path animates the version image; on the static path it simply
            // appears.
            if (isPlayVideo) {
                Animation animation = AnimationUtils.loadAnimation(this, ResourcesUtil.getAnim("dl_sdk_launcher_version_info_anim"));
                versionImg.startAnimation(animation);
            }
            LauncherLog.d("版号图片开始显示");

            //绑定版号图片点击事件
            versionImg.setOnClickListener(new CustomClickListener() {
                @Override
                public void onViewClick(View v) {
                    // Taps are ignored while the age dialog is open or once the privacy check has
                    // started.
                    if (openedPrivacyDialog || openedSuitableAgeDialog) {
                        return;
                    }
                    openedSuitableAgeDialog = true;
                    LauncherLog.d("打开适龄弹框");
                    MyUtils.showSuitableAgeDialog(SplashActivity.this, new SuitableAgeCallback() {
                        @Override
                        public void onDismiss() {
                            // Reset before checking so the splash callbacks that still run can
                            // proceed.
                            openedSuitableAgeDialog = false;
                            LauncherLog.d("适龄弹框关闭,静态图片是否展示完成:" + staticLogoShowFinish + ",视频是否播放完成:" + videoPlayFinish);
                            // 适龄弹框关闭，开始检查隐私协议并启动游戏
                            if ((videoPlayFinish || staticLogoShowFinish) && !openedPrivacyDialog) {
                                checkPrivacy();
                            }
                        }
                    });
                }
            });
        } else {
            LauncherLog.e("版号图片读取失败");
        }
    }

    /**
     * 检查隐私协议
     */
    private synchronized void checkPrivacy() {
    	// Set before anything else so every other caller, which tests this flag first, stays out
    	// from now on.
    	openedPrivacyDialog = true;
        // A running fallback countdown is stopped so its onTick and onFinish cannot trigger a
        // second check.
        cancelTimer();
        LauncherLog.d("开始检查隐私协议,清除倒计时");
        boolean isAgreePrivacy = LauncherSharedUtils.getPrivacyIsAgree(this);
        boolean privacyIsUpdate = LauncherSharedUtils.getPrivacyIsUpdate(this);
        LauncherLog.d("隐私协议是否同意:" + isAgreePrivacy + " ,是否有更新:" + privacyIsUpdate);
        // 已同意且无更新,直接进入游戏
        if (isAgreePrivacy && !privacyIsUpdate) {
            toGameActivity();
        } else {
            //检查隐私协议，未同意弹出隐私协议弹框
            showPrivacyDialog();
        }
    }

    /**
     * 显示隐私协议弹框
     */
    private void showPrivacyDialog() {
        LauncherLog.d("显示隐私协议弹框");
        MyUtils.showPrivacyDialog(this, new PrivacyDialogCallback() {
            @Override
            public void agree() {
                toGameActivity();
            }

            @Override
            public void disagree() {
                // Declining ends the whole process rather than just this activity.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
    }

    /**
     * 进入游戏
     */
    private void toGameActivity() {
        // The privacy-version call is made before the game activity named in LauncherConfig is
        // started.
        LauncherNetwork.getInstance().doGetPrivacyVersion(this);
        MyUtils.startAppActivity(this, LauncherConfig.gameActivityName);
    }


    /**
     * 开始适龄和隐私协议的计时器
     */
    private void startCountDownTimer() {
        // Runs five seconds with one-second ticks, as a fallback in case video playback never
        // starts or finishes.
        downTimer = new CountDownTimer(TIMER_TIME, 1000) {
            public void onTick(long millisUntilFinished) {
                LauncherLog.e("倒计时: " + millisUntilFinished);
                // Ticks arrive roughly every 1000 ms, so this 500 ms window matches about one
                // tick, about 2 seconds after start; if no frame has rendered by then, the video
                // is abandoned.
                if (millisUntilFinished > 2500 && millisUntilFinished <= 3000 && !videoStart) {
                    //倒计时2秒之后视频未开始播放,检查隐私,准备直接跳转到游戏.
                    LauncherLog.e("2秒之后视频未开始播放,检查隐私,准备直接跳转到游戏.");
                    // Marks the video as finished so a later age-dialog dismissal can still reach
                    // the privacy check.
                    videoPlayFinish = true;
                    if (mVideoView != null) {
                        mVideoView.setBackgroundColor(Color.WHITE);
                        mVideoView.stopPlayback();
                        mVideoView.setVideoURI(null);

                        if (mOnFinishedListener != null) {
                            mOnFinishedListener.onFinished();
                        }
                    }

                    if (!openedSuitableAgeDialog && !openedPrivacyDialog) {
                        checkPrivacy();
                    }
                }
            }

            public void onFinish() {
                // The final fallback at 5 seconds runs the check if nothing else has started it
                // and no dialog is open.
                if (!openedSuitableAgeDialog && !openedPrivacyDialog) {
                    LauncherLog.e("倒计时5秒结束,适龄和隐私协议弹框都未打开,开始检查隐私,准备跳转游戏.");
                    checkPrivacy();
                }
            }
        }.start();
    }

    /**
     * 创建静态图片
     */
    private void createStaticLogoImg() {
        // Sets up the logo image for both paths; showStaticLogoImage or video completion makes it
        // visible.
        staticLogoImg = findViewById(ResourcesUtil.getId("dl_sdk_launcher_static_logo_img"));
        if (isVertical) {
            //720 × 1600 竖屏
            staticLogoImg.setImageResource(ResourcesUtil.getMipmap("nortator_logo_portrait"));
        } else {
            //1920 × 864 横屏
            if (screenScale < CustomVideoView.FOLD_SCALE) {
                staticLogoImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
                staticLogoImg.setAdjustViewBounds(true);
            } else {
                staticLogoImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            staticLogoImg.setImageResource(ResourcesUtil.getMipmap("nortator_logo_landscape"));
        }
    }

    /**
     * 设置视频播放完成监听
     */
    public void setFinishedListener(OnFinishedListener listener) {
        // Its onFinished is called when the video completes or when the countdown abandons it.
        this.mOnFinishedListener = listener;
    }

    /**
     * 设置视频播放完成监听接口
     */
    public interface OnFinishedListener {
        void onFinished();
    }

    private void keepLaunchIntent(Intent launchIntent) {
        // The intent is cloned before being stored in a static field on MyUtils.
        MyUtils.mIntent = (Intent) launchIntent.clone();
    }

    /**
     * 关闭倒计时器
     */
    private void cancelTimer() {
        if (downTimer != null) {
            downTimer.cancel();
            // Nulled so a later call becomes a no-op.
            downTimer = null;
        }
    }

    @Override
    protected void onDestroy() {
        if (mVideoView != null) {
            mVideoView = null;
        }
        if (staticLogoImg != null) {
            staticLogoImg = null;
        }

        // The isRecycled check avoids recycling the same bitmap twice.
        if (versionInfoBitmap != null && !versionInfoBitmap.isRecycled()) {
            versionInfoBitmap.recycle();
        }

        super.onDestroy();
        // Cancels any countdown still running so its ticks cannot trigger navigation after the
        // activity is destroyed.
        this.cancelTimer();
        videoStart = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so the splash cannot be left this way.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
