/*
 * Routes the game's ad requests to the individual ad classes through static methods. init or
 * initLazy must run first: they store the activity and the Cocos2dx listener, hand both to every
 * ad class, and start the mediation SDK, whose asynchronous result goes to
 * AppActivity.setAdSDKInitResult. Most show, hide, query and lifecycle methods first ask
 * AppActivity.getAdSDKInit and do nothing, or return false, until it reports true.
 * showRewardVideoAd instead asks AppActivity for a lazy init, and initLazy replays that request
 * one second after the SDK answers with success. shouldPlayVideo is state that the video calls set
 * and other code reads through the getter.
 */
package com.nortator.sdk.ad;

import android.app.Activity;
import android.content.Context;

import com.nortator.chinachess.R;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;
import com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;

import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lua.AppActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdUtil{

    /**
     * The listener passed to every ad class; each call to init or initLazy replaces it.
     */
    public static Cocos2dxHelper.Cocos2dxHelperListener sCocos2dxHelperListener;
    private static Activity _activity;

    /**
     * Cleared by the two preload methods, set by showRewardVideoAd (once initialised) and
     * showFullVideoAd, and otherwise changed only through setShouldPlayVideo; nothing in this
     * class reads it except getShouldPlayVideo.
     */
    private static boolean shouldPlayVideo = false;
    // 是否初始化sdk
    private static boolean sInit = false;
    // 是否延迟初始化过sdk
    private static boolean sInitLazy = false;
    // 个性化广告开关的存储字段(PlatformSharedUtils)，AppActivity.getPersonalizedAd 读它
    public static final String PERSONALIZED_AD = "DL_AD_PERSONALIZED";

    /**
     * Must be called before any other method here, because doInit builds the SDK call from
     * _activity and the ad classes need the listener before they show anything.
     */
    public static void init(Activity activity,Cocos2dxHelper.Cocos2dxHelperListener listener) {

        _activity = activity;
        sCocos2dxHelperListener = listener;

	    Context applicationContext = activity.getApplicationContext();
        doInit(applicationContext);
        SplashAd.init(_activity,sCocos2dxHelperListener);
        NativeSplashAd.init(_activity,sCocos2dxHelperListener);
        BannerAd.init(_activity,sCocos2dxHelperListener);
        InterstialAd.init(_activity,sCocos2dxHelperListener);
        RewardVideoAd.init(_activity,sCocos2dxHelperListener);
        FullVideoAd.init(_activity,sCocos2dxHelperListener);
        NativeAd.init(_activity,sCocos2dxHelperListener);
    }
    // 延迟初始化广告sdk，初始化成功后播放激励视频
    public static void initLazy(Activity activity,Cocos2dxHelper.Cocos2dxHelperListener listener, final String ID, final int nType, final String user_id) {

        _activity = activity;

        sCocos2dxHelperListener = listener;

        SplashAd.init(activity,sCocos2dxHelperListener);
        NativeSplashAd.init(_activity,sCocos2dxHelperListener);
        BannerAd.init(_activity,sCocos2dxHelperListener);
        InterstialAd.init(_activity,sCocos2dxHelperListener);
        RewardVideoAd.init(_activity,sCocos2dxHelperListener);
        FullVideoAd.init(_activity,sCocos2dxHelperListener);
        NativeAd.init(_activity,sCocos2dxHelperListener);

        // When sInitLazy is already true, this call only refreshes the activity and listener; the
        // reward request passed in is not queued, and only the request from the call that started
        // the init is replayed.
        System.out.println(">>>>>initLazy");
        // A flag of its own, so the lazy init still runs when doInit failed or has not answered.
        if (!sInitLazy) {

            // Set before the asynchronous result arrives, so a request made while the init is
            // pending starts no second one; a failed init clears it to be retried from here.
            sInitLazy = true;

            // The same production settings as doInit: no debug logging and no staging environment.
            MIMOAdSdkConfig config = new MIMOAdSdkConfig.Builder()
                    .setDebug(false)
                    .setStaging(false)
                    .build();

            MiMoNewSdk.init(_activity, "YOUR_MIMO_APP_ID", _activity.getString(R.string.app_name), config, new IMediationConfigInitListener() {
                @Override
                public void onSuccess() {

                    System.out.println("initLazy mediation config init success");
                    AppActivity.setAdSDKInitResult(true);
                    MiMoNewSdk.setPersonalizedAdEnabled(AppActivity.getPersonalizedAd());

                    //延迟1s再请求激励视频
                    // A new Timer is created for each successful init, and its task runs off the
                    // UI thread after 1000 ms, then ends the timer's thread.
                    final Timer timer = new Timer();
                    TimerTask timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            timer.cancel();
                            // Goes back through showRewardVideoAd, so AppActivity.getAdSDKInit is
                            // asked again; if it still reports false, the request goes to
                            // initAdSDKByRewardVideoAd instead of RewardVideoAd.
                            showRewardVideoAd(ID, nType, user_id);
                        }
                    };
                    timer.schedule(timerTask, 1000);
                }

                @Override
                public void onFailed(int code) {
                    System.out.println("initLazy mediation config init failed");
                    // On failure the pending reward video request is dropped; the next one inits
                    // again.
                    sInitLazy = false;
                    AppActivity.setAdSDKInitResult(false);
                }
            });
        }
    }
    /**
     * Does nothing before the SDK reports init; BannerAd.destroyFun, for one, only posts its work
     * to the UI thread, so the ads may still exist when this returns.
     */
    public static void destroy() {

        if(!AppActivity.getAdSDKInit()){
            return;
        }
        NativeSplashAd.destroy();
        SplashAd.destroyFun();
        BannerAd.destroyFun();
        InterstialAd.destroyFun();
        RewardVideoAd.destroy();
        FullVideoAd.destroyFun();
        NativeAd.destroyFun();
    }

    public static void updatePersonalizedAd(boolean show){

        // Kept before the init check, so a choice made before init is what init applies.
        PlatformSharedUtils.putAndApply(_activity, PERSONALIZED_AD, show);
        // Only the live SDK switch waits for init; before that, the stored value is what both
        // success callbacks read back through AppActivity.getPersonalizedAd.
        if(!AppActivity.getAdSDKInit()){
            return;
        }
        MiMoNewSdk.setPersonalizedAdEnabled(show);
    }


    //预加载激励视频
    public static void preLoadRewardVideoAd(String val) throws JSONException {

        // Expects JSON such as {"idList":["r1","r2"]}, which calls RewardVideoAd.show twice, with
        // type 6 and an empty user id. A missing idList throws JSONException, and an empty array
        // loads nothing.
        System.out.println("AdUtil::preLoadRewardVideoAd sAdList = " + val);

        if(!AppActivity.getAdSDKInit()){
            return;
        }

        shouldPlayVideo = false;

        JSONObject jobj = new JSONObject(val);
        JSONArray  array = jobj.getJSONArray("idList");

        for(int i = 0; i<array.length();i++){
            RewardVideoAd.show(array.get(i).toString(),6,"");
        }

    }
    //预加载插全屏视频
    public static void preLoadFullVideoAd(String val) throws JSONException {

        System.out.println("AdUtil::preLoadFullVideoAd sAdList = " + val);

        if(!AppActivity.getAdSDKInit()){
            return;
        }

        // The same shape of JSON as the reward preload; each id goes to FullVideoAd.show with type
        // 5. The flag is cleared before the loop, so the preloads are not marked as requests to
        // play.
        shouldPlayVideo = false;

        JSONObject jobj = new JSONObject(val);
        JSONArray  array = jobj.getJSONArray("idList");

        for(int i = 0; i<array.length();i++){
            FullVideoAd.show(array.get(i).toString(),5);
        }
    }

    public static boolean getFullVideoCached(String ID){

        if(!AppActivity.getAdSDKInit()){
            return false;
        }

        // Returns false before init, so callers cannot tell an uninitialised SDK from an ad that
        // is not cached.
        return  FullVideoAd.getCached(ID);

    }


    public static void showSplashAd(String ID, int nType) {

        System.out.println("AdUtil::showSplashAd");

        if(!AppActivity.getAdSDKInit()){
            return;
        }

        SplashAd.show(ID,nType);
    }
    public static void showNativeSplashAd(String ID, int nType){
        System.out.println("AdUtil::showNativeAD");
        if(!AppActivity.getAdSDKInit()){
            return;
        }
        NativeSplashAd.show(ID,nType);
    }

    // 启动页(AppPrelaunchActivity)是否试开屏广告：广告sdk已初始化时
    public static boolean checkLaunchApp(){
        return AppActivity.getAdSDKInit();
    }

    // 启动页的开屏广告位ID；开屏广告位由Lua经showSplashAd传入，这里没有，返回""
    public static String getSplashID(){
        return "";
    }

    public static boolean getInSplashAd(){

        if(!AppActivity.getAdSDKInit()){
            return false;
        }

        // True when either the plain or the native splash reports that it is showing.
        if (SplashAd.getInSplashAd()||NativeSplashAd.getInSplashAd()) {
            return true;
        }

        return false;
    }


    public static void showBanner(String ID, int adFlowType, int adTop, int type) {

        System.out.println("AdUtil::showBanner");
        if(!AppActivity.getAdSDKInit()){
            return;
        }
        BannerAd.show(ID,adFlowType,adTop, type);
    }

    public static void closeBanner(){
        System.out.println("AdUtil::closeBanner");
        if(!AppActivity.getAdSDKInit()){
            return;
        }
        // The banner calls here also act on NativeAd with the argument 2, so the banner and that
        // native ad are closed, hidden and resumed together.
        BannerAd.clear();
        NativeAd.clear(2);
    }

    public static void hideBanner(){
        System.out.println("AdUtil::hideBanner");
        if(!AppActivity.getAdSDKInit()){
            return;
        }
        BannerAd.hideBanner();
        NativeAd.hideNativeAD(2);
    }

    public static void resumeBanner(){
        System.out.println("AdUtil::resumeBanner");
        if(!AppActivity.getAdSDKInit()){
            return;
        }
        BannerAd.resumeBanner();
        NativeAd.resumeNativeAD(2);
    }

    public static boolean getBannerHide(){

        if(!AppActivity.getAdSDKInit()){
            return false;
        }

        // True if either of the two reports hidden. BannerAd reports hidden only while its view
        // exists and is GONE, which includes the time a new banner is still loading.
        if(BannerAd.getBannerHide()||NativeAd.getNativeHide(2)) {
            return true;
        }

        return false;
    }



    public static void showNativeAD(String ID, int adFlowType, int marginTop, int width, int height,boolean bigBanner){
        System.out.println("AdUtil::showNativeAD");
        if(!AppActivity.getAdSDKInit()){
            return;
        }
        NativeAd.show(ID,adFlowType,marginTop,width,height,bigBanner);
    }

    public static void closeNativeAD(){
        if(!AppActivity.getAdSDKInit()){
            return;
        }
        NativeAd.clear();
    }

    public static void hideNativeAD(){
        System.out.println("AdUtil::hideNativeAD");
        if(!AppActivity.getAdSDKInit()){
            return;
        }

        NativeAd.hideNativeAD();
    }
    public static void resumeNativeAD(){
        System.out.println("AdUtil::resumeNativeAD");
        if(!AppActivity.getAdSDKInit()){
            return;
        }

        NativeAd.resumeNativeAD();
    }

    //激励视频
    public static void showRewardVideoAd(final String ID, final int nType, final String user_id) {

        System.out.println("AdUtil::showRewardVideoAd");

        if(!AppActivity.getAdSDKInit()){

            AppActivity.initAdSDKByRewardVideoAd(ID,nType,user_id);
        }
        else{
            shouldPlayVideo = true;
            RewardVideoAd.show(ID,nType,user_id);
        }
    }
    //插全屏视频
    public static void showFullVideoAd(String ID, int nType) {
        System.out.println("AdUtil::showFullVideoAd");
        if(!AppActivity.getAdSDKInit()){
            return;
        }

        shouldPlayVideo = true;
        FullVideoAd.show(ID,nType);
    }
    //插屏
    public static void showInterstitialAd(String ID, int nType){
        System.out.println("AdUtil::showInterstitialAd");
        if(!AppActivity.getAdSDKInit()){
            return;
        }
        InterstialAd.show(ID,nType);
    }

    public static void setShouldPlayVideo(boolean show){
        shouldPlayVideo = show;
    }
    public static  boolean getShouldPlayVideo(){
        return shouldPlayVideo;
    }

    /**
     * The lifecycle forwarders reach only the two splash classes; the other ad types get no
     * resume, pause or stop.
     */
    public static void onResume(){

        if(!AppActivity.getAdSDKInit()){
            return;
        }

        SplashAd.onAdResume();
        NativeSplashAd.onAdResume();
    }
    public static void onStop(){

        if(!AppActivity.getAdSDKInit()){
            return;
        }

        SplashAd.onAdStop();
        NativeSplashAd.onAdStop();
    }
    public static void onPause(){

        if(!AppActivity.getAdSDKInit()){
            return;
        }

        SplashAd.onAdPause();
        NativeSplashAd.onAdPause();
    }

    private static void doInit(Context applicationContext) {
        // sInit is set before the asynchronous answer and is never reset, even by onFailed, so
        // this method starts the SDK at most once per process; later calls to init do not retry
        // it.
        if (!sInit) {
            sInit = true;

            MIMOAdSdkConfig config = new MIMOAdSdkConfig.Builder()
                    .setDebug(false)//是否输出日志
                    .setStaging(false)//是否测试环境
                    .build();

            MiMoNewSdk.init(_activity, "YOUR_MIMO_APP_ID", _activity.getString(R.string.app_name), config, new IMediationConfigInitListener() {
                @Override
                public void onSuccess() {
                    System.out.println("mediation config init success");

                    AppActivity.setAdSDKInitResult(true);

                    // Applies the choice stored by updatePersonalizedAd, which may have been made
                    // before the SDK was ready.
                    MiMoNewSdk.setPersonalizedAdEnabled(AppActivity.getPersonalizedAd());
                }

                @Override
                public void onFailed(int code) {
                    // No retry here: sInit stays true, so only the initLazy path can start the SDK
                    // again.
                    AppActivity.setAdSDKInitResult(false);

                    System.out.println("mediation config init failed");
                }
            });
        }
    }
}
