/*
 * Hosts the Cocos2d-x Lua game screen and links the game to Android. onCreate stores the activity
 * in static fields, starts the account, share, push, ad and channel helpers, and passes every
 * lifecycle callback on to them. Lua calls the static methods to run local two-player games over
 * Bluetooth or Wi-Fi: each start method launches a service and registers a receiver. The receiver
 * turns the service's broadcasts into calls to Lua global functions on the GL thread. Outgoing
 * moves and replies are wrapped in a TransmitBean and broadcast as ACTION_DATA_TO_SERVICE. The
 * static methods dereference mContext and the listener, so they only work once onCreate has run.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.nortator.chinachess.PlatformFunction;
import com.nortator.chinachess.permission.PermissionsUtil;
import com.nortator.games.sdk.account.DLLogin;
import com.nortator.games.sdk.core.DLCore;
import com.nortator.games.sdk.core.interfaces.OnExitCallback;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.push.DLPush;
import com.nortator.games.sdk.share.core.DLShare;
import com.nortator.sdk.ad.AdUtil;
import com.nortator.sdk.channel.ChannelSdkUtil;
import com.nortator.sdk.umeng.UMengUtil;
import com.nortator.webview.DLWebView;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.bluetooth.BluetoothClientService;
import org.cocos2dx.lua.bluetooth.BluetoothServerService;
import org.cocos2dx.lua.bluetooth.TransmitBean;
import org.cocos2dx.lua.wifi.ReceiveModelService;
import org.cocos2dx.lua.wifi.SendModelService;
import org.cocos2dx.lua.wifi.WifiClientService;
import org.cocos2dx.lua.wifi.WifiServerService;

public class AppActivity extends Cocos2dxActivity {
	/**
	 * Status string that all four LAN receivers send to Java_call_receiveOppoStatus on
	 * ACTION_CONNECT_BREAK. Leaving by message (ACTION_BACK_TO_GAME) sends an empty string
	 * instead, so the two ways of losing the opponent arrive in Lua as different values.
	 */
	private static final String OPPO_LEAVE = "6";
	
	/**
	 * A null field means no receiver of that kind is registered. The stop methods unregister the
	 * kept receiver and set the field back to null, so calling stop again skips the unregister
	 * step.
	 */
	public static BroadcastReceiver btClientBroadcastReceiver = null;
	public static BroadcastReceiver btServerBroadcastReceiver;
    public static BroadcastReceiver wifiServerBroadcastReceiver;
    public static BroadcastReceiver wifiClientBroadcastReceiver;
	/**
	 * Bluetooth devices found since the last clear, in the order they were passed to
	 * Java_call_addDevice. sendConnect uses the position that Lua sends back as an index into this
	 * list, so the list order and the order of Lua's list have to match.
	 */
	private static List<BluetoothDevice> deviceList=new ArrayList<BluetoothDevice>();
	private static List<String> deviceListName=new ArrayList<String>();
	
    // Request Code
    public static final int REQUEST_DISCOVERABLE_BT = 16;    //请求蓝牙可被检测
    public static final int REQUEST_ENABLE_BT = 18;  //请求开启蓝牙
    
    /**
     * Set in onCreate to this activity. The static methods use it to start and stop services, send
     * and register broadcasts, and, cast to Activity, to launch the system Bluetooth dialogs.
     */
    public static Context mContext;
    private static AppActivity s_instance;
    /**
     * Points at this activity. Each receiver uses its runOnGLThread to run Lua calls on the thread
     * that owns the Lua state, never on the broadcast thread.
     */
    public static Cocos2dxHelper.Cocos2dxHelperListener sCocos2dxHelperListener;  //cocos2dx-lua java工具助手类，用于java主动调lua
    
    private Cocos2dxGLSurfaceView glSurfaceView;
    
    /**
     * True from onPause until onResume. onConfigurationChanged reads it to decide whether the
     * screen-change notice to Lua is delayed.
     */
    private boolean isWaitingForGL = false;
    
    /**
     * hostIpList and hostNameList grow together in the Wi-Fi client receiver, so one index gives
     * the IP and name of the same server. sendWifiConnect takes its index from Lua's list, which
     * is filled in the same order.
     */
    private static List<String> hostIpList = new ArrayList<String>();	//wifi联机环境中，服务器的ip列表
    private static List<String> hostNameList = new ArrayList<String>();	//wifi联机环境中，服务器的名称列表
    
    public static final int WEIXIN_SHARE = 1;
	public static final int CIRCLE_SHARE = 2;
	
	public LuajHelper luajHelper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		// The static references are assigned before anything else in onCreate, so the helpers set
		// up below already find the listener and the instance.
		sCocos2dxHelperListener=this;
		s_instance=this;
		LuajHelper.init(this);
		PlatformFunction.init(this);
		CheckUpdate.init(this);
		super.onCreate(savedInstanceState);
		// 启动SDK：各模块的应用与游戏界面初始化，之后生命周期交给SDK
		timeMillisAppStarted = System.currentTimeMillis();
		// The first-launch flag works from one stored boolean. On the first run "installed" is
		// missing and reads as false, so firstInstall becomes "1" and true is written. Every later
		// launch reads true and gets "0".
		SharedPreferences preferences = getSharedPreferences("app_activity", MODE_PRIVATE);
		firstInstall = preferences.getBoolean("installed", false) ? "0" : "1";
		preferences.edit().putBoolean("installed", true).apply();
		// The SDKs start in three stages. First onAppCreate runs with the Application, then the
		// per-module init runs with this activity, and then lifecycle().onCreate runs. After that,
		// each lifecycle override below forwards to DLCore.lifecycle() so the SDK sees the same
		// sequence as the activity.
		DLCore.sharedInstance().onAppCreate(getApplication());
		DLLogin.sharedInstance().onAppCreate(getApplication());
		DLShare.sharedInstance().onAppCreate(getApplication());
		// When the SDK reports an exit, the game is closed through PlatformFunction.exitGame
		// rather than by finishing this activity here.
		DLCore.sharedInstance().coreInit(this, new OnExitCallback() {
			@Override
			public void onExit() {
				PlatformFunction.exitGame();
			}
		});
		DLLogin.sharedInstance().loginInit(this);
		DLShare.sharedInstance().shareInit(this);
		DLPush.sharedInstance().pushInit(this);
		PermissionsUtil.init(this);
		com.nortator.chinachess.PermissionsUtil.init(this);
		AdUtil.init(this, this);
		DLCore.lifecycle().onCreate(this, savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);	//设置屏幕常亮
		mContext=this;
		// The hardware volume keys adjust the music stream, which the game audio plays on, instead
		// of the ringer.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);	//控制多媒体音量
		
		
		// Only in native debug builds: when neither Wi-Fi nor Ethernet is active, a dialog
		// appears. OK opens the Wi-Fi settings, then finishes the activity and ends the process.
		// Cancel or tapping outside only dismisses it, and start-up goes on.
		if(nativeIsDebug()){	//如果是debug模式
			if (!isNetworkConnected()) {	//处于离线状态
		         AlertDialog.Builder builder = new AlertDialog.Builder(this);
		         builder.setTitle("Warning");
		         builder.setMessage("Please open WIFI for debuging...");
		         builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		         @Override
		        public void onClick(DialogInterface dialog, int which) {
		        	 	startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
		        	 	AppActivity.this.finish();
		        	 	System.exit(0);
		            }
		        });
		        builder.setNegativeButton("Cancel", null);
		        builder.setCancelable(true);
		        builder.show();
			}
		}
		// Read once at start-up. getLocalIpAddress returns this cached text, so a later Wi-Fi
		// change is not reflected until the activity is created again.
		hostIPAdress = getHostIpAddress();		//获取自己的ipAddress
		UMengUtil.init(this);
		ChannelSdkUtil.init(this);
	}

	/**
	 * volatile so that a result written by setAdSDKInit on one thread is seen by getAdSDKInit on
	 * another without further locking.
	 */
	private static volatile boolean adSDKInit = false;
	private static String firstInstall = "0";
	private static long timeMillisAppStarted;

	public static void setAdSDKInitResult(boolean result) {
		adSDKInit = result;
	}

	public static boolean getAdSDKInit() {
		return adSDKInit;
	}

	// 个性化广告开关：AdUtil.updatePersonalizedAd 保存的选择，默认开启
	public static boolean getPersonalizedAd() {
		// The stored value comes back as an Object and is cast to Boolean. When nothing has been
		// saved yet, the default true is returned, so personalized ads are on.
		return (Boolean) PlatformSharedUtils.get(s_instance, AdUtil.PERSONALIZED_AD, true);
	}

	// 广告SDK未初始化成功时，初始化后再播放激励视频
	public static void initAdSDKByRewardVideoAd(String ID, int nType, String user_id) {
		// Passes the reward-video ID, type and user id to AdUtil together with the Lua listener,
		// so the ad can be shown once the late initialisation succeeds.
		AdUtil.initLazy(s_instance, sCocos2dxHelperListener, ID, nType, user_id);
	}

	public static String getFirstInstall() {
		return firstInstall;
	}

	public static long getTimeMillisAppStarted() {
		return timeMillisAppStarted;
	}

	@Override
	protected void onStart() {
		// Each of these overrides calls the framework first and then the SDK, keeping the SDK one
		// step behind the activity's own state change.
		super.onStart();
		DLCore.lifecycle().onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		DLCore.lifecycle().onRestart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		DLCore.lifecycle().onStop();
		AdUtil.onStop();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		DLCore.lifecycle().onNewIntent(intent);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		DLCore.lifecycle().onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		DLCore.lifecycle().onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Permission results go to the framework, to the SDK and then to the app's
		// PermissionsUtil. A request made by any of them is answered wherever it was issued.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		DLCore.lifecycle().onRequestPermissionsResult(requestCode, permissions, grantResults);
		PermissionsUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
    protected void onPause() {
        // onPause and onResume set the GL-waiting flag through s_instance, which is this same
        // activity, so the flag is set and read on one object.
        super.onPause();
        UMengUtil.onPause();
        ChannelSdkUtil.onPause();
        DLCore.lifecycle().onPause();
        AdUtil.onPause();
        s_instance.isWaitingForGL = true;
    }

	@Override
    protected void onResume() {
        super.onResume();
        UMengUtil.onResume();
        ChannelSdkUtil.onResume();
        DLCore.lifecycle().onResume();
        AdUtil.onResume();
        s_instance.isWaitingForGL = false;
    }
	
	@Override
	protected void onDestroy() {
		// Teardown runs before super.onDestroy. Each LAN stop method only unregisters a receiver
		// it still holds, so calling all four is harmless when only one link, or none, was
		// started.
		DLCore.lifecycle().onDestroy();
		AdUtil.destroy();
		// A LAN game ends with the game screen: its receivers and link services are released.
		stopBluetoothServer();
		stopBluetoothClient();
		stopWifiServer();
		stopWifiClient();
		super.onDestroy();
		PlatformFunction.destroy();
		ChannelSdkUtil.destroy();
	}

	private boolean isNetworkConnected() {
        // Returns true only when the active network is Wi-Fi or Ethernet. Mobile data, or no
        // network at all, gives false.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        
        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        ArrayList<Integer> networkTypes = new ArrayList<Integer>();
        networkTypes.add(ConnectivityManager.TYPE_WIFI);
        try {
            // TYPE_ETHERNET is read by reflection. If the field does not exist, the exception is
            // ignored and only Wi-Fi counts. An access error ends start-up with a
            // RuntimeException.
            networkTypes.add(ConnectivityManager.class.getDeclaredField("TYPE_ETHERNET").getInt(null));
        } catch (NoSuchFieldException nsfe) {
        } catch (IllegalAccessException iae) {
            throw new RuntimeException(iae);
        }
        if (netInfo != null && networkTypes.contains(netInfo.getType())) {
            return true;
        }
        
        return false;
	}
	
	public String getHostIpAddress(){
		WifiManager wifiMgr = (WifiManager) getSystemService(WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
        int ip = wifiInfo.getIpAddress();
  		int b1 = ip & 0xff;
  		int b2 = (ip >> 8) & 0xff;
  		int b3 = (ip >> 16) & 0xff;
  		int b4 = ip >>> 24;
  		return b1 + "." + b2 + "." + b3 + "." + b4;
	}
	  
	  static String hostIPAdress = "0.0.0.0";	//用于联网时获取自身ip地址的设为0
	  
	  public static String getLocalIpAddress(){
		  return hostIPAdress;
	  }
	  
	  public static void showBanner() {
	  }
	  public static void hideBanner() {
	  }
	  public static void showInterstitialAd() {
	  }
	  
	  public static void bluetoothDiscovered(){
		  // Asks the user to make this device visible for 120 seconds. Android reports a refusal
		  // as RESULT_CANCELED and an acceptance as the duration, so onActivityResult treats any
		  // other result code as yes and then starts the server side.
		  Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
		  discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 120);
		  ((Activity) mContext).startActivityForResult(discoverableIntent, REQUEST_DISCOVERABLE_BT);	//请求被发现
	  }
	  
	  public static void openBluetooth(){
		  	 // Joining a Bluetooth game takes one of two paths. If the adapter is already on, Lua
		  	 // gets Java_call_confirmJoin at once and the client service starts. Otherwise the
		  	 // system enable dialog opens, and onActivityResult performs the same two steps when
		  	 // the user accepts.
		  	 BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			if(mBluetoothAdapter.isEnabled()){		//检测到蓝牙已调开
				System.out.println("蓝牙已开启");
				
				sCocos2dxHelperListener.runOnGLThread(new Runnable() {
					
					@Override
					public void run() {
						Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_confirmJoin","");
					}
				});
				startBluetoothClientService();
			}else{		//蓝牙未调开，调出选择界面，并询问是否开启
				Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				((Activity) mContext).startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
			}
	  }
	  
	  public static String getBluetoothName(){
		  // Also used as the player name sent to the opponent in Bluetooth games: the server sends
		  // it with the first-move settings, and the client sends it on connect.
		  return BluetoothAdapter.getDefaultAdapter().getName();
	  }
	  
	  @Override
	  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		  // Every result goes to the share, core, platform and web-view handlers first. Only the
		  // two Bluetooth request codes are then handled here; other codes fall to the empty
		  // default.
		  super.onActivityResult(requestCode, resultCode, data);
		  UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		  DLCore.lifecycle().onActivityResult(requestCode, resultCode, data);
		  PlatformFunction.onActivityResult(requestCode, resultCode, data);
		  DLWebView.onActivityResult(requestCode, resultCode, data);
		  switch (requestCode) {
		  case REQUEST_DISCOVERABLE_BT:
			  if (resultCode == Activity.RESULT_CANCELED) {
				  System.out.println("取消开启蓝牙被检测");
			  }else{
				  System.out.println("确定开启蓝牙被检测");
				  sCocos2dxHelperListener.runOnGLThread(new Runnable() {
					
					@Override
					public void run() {
						Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_confirmCreate","");
					}
				});
				  startBluetoothServerService();
			  }
			break;
		case REQUEST_ENABLE_BT:
			if (resultCode == Activity.RESULT_CANCELED) {
				System.out.println("取消开启蓝牙");
			} else {
				System.out.println("确定开启蓝牙");

				sCocos2dxHelperListener.runOnGLThread(new Runnable() {
					
					@Override
					public void run() {
						Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_confirmJoin","");
					}
				});
				startBluetoothClientService();
			}
			break;
			default:
		  }
	  }
	  
	  /**
	   * 创建蓝牙服务器端的广播接收器，接收服务转来的数据，并将其转给游戏
	   */
	  public static void btServerBr(){
		  // The server receiver is built when none is kept; stopBluetoothServer drops it, so the next
		  // start of the server builds a new one.
		  if (btServerBroadcastReceiver ==null) {
			  // The receiver is built once and kept in the static field. Starting the server again
			  // while it is kept reuses the same object.
			  btServerBroadcastReceiver = new BroadcastReceiver() {
					
					@Override
					public void onReceive(Context context, Intent intent) {
						// Each action the server service broadcasts maps to one Lua global
						// function. When an action carries data, it is a TransmitBean stored under
						// the extra "DATA".
						String action = intent.getAction();
						
						if ("ACTION_CONNECT_ERROR".equals(action)) {
							System.out.println("bluetooth test------服务器端连接失败");
						}if ("ACTION_DATA_TO_GAME".equals(action)) {	//得到对方的走棋结果，转发给游戏
							Bundle bundle = intent.getExtras();
							// getSerializable returns the TransmitBean that the service put under
							// "DATA". Its fields are copied into final locals so that the
							// GL-thread Runnable can capture them.
							TransmitBean data = (TransmitBean) bundle.getSerializable("DATA");
							final int move = data.getMove();
							System.out.println("server收到对方走棋："+move);
							sCocos2dxHelperListener.runOnGLThread(new Runnable() {
								
								@Override
								public void run() {
									// Lua functions receive strings only, so the int move is
									// converted to its decimal text, for example 4523 becomes
									// "4523".
									Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_receiveOppoMove",move+"");
								}
							});
						}
						else if ("ACTION_CONNECT_SUCCESS".equals(action)) {		//连接成功
							System.out.println("bluetooth test------服务器端连接成功");
							// The two Lua calls run on the GL thread, which owns the Lua state. Their int
							// return values are used as the first-move and handicap settings.
							sCocos2dxHelperListener.runOnGLThread(new Runnable() {
								
								@Override
								public void run() {
									int first = Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_getFirst", "");
									System.out.println("先后手："+first);
									int comity = Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_getComity", "");
									System.out.println("让子让先："+comity);
							
									// After a client connects, the server answers with
									// MSG_TYPE_COMITY. It carries the first-move and lanComity
									// values that Lua returned, plus this device's Bluetooth name,
									// and goes through the running service to the client. There,
									// ACTION_COMITY_TO_GAME passes the same values to
									// Java_call_setFirst and Java_call_setComity.
									TransmitBean data = new TransmitBean();
									data.setMsgType("MSG_TYPE_COMITY");	//数据类型
									data.setFirst(first);		//先后手
									data.setLanComity(comity);							//让子让先
									data.setOppoName(getBluetoothName());		//蓝牙设备名称
									Intent sendDataIntent=new Intent("ACTION_DATA_TO_SERVICE");
									sendDataIntent.putExtra("DATA", data);
									// The broadcast uses the receiver's context, which stays valid
									// inside the Runnable because it is captured as a parameter of
									// onReceive.
									context.sendBroadcast(sendDataIntent);
								}
							});
						}else if ("ACTION_STATUS_TO_GAME".equals(action)) {	//得到对方状态，转给游戏
							Bundle bundle = intent.getExtras();
							TransmitBean data = (TransmitBean) bundle.getSerializable("DATA");
							final int status = data.getPlayerStatus();
							System.out.println("server接收到对方的状态为:"+status);
							final String strStatus = status+"";
							sCocos2dxHelperListener.runOnGLThread(new Runnable() {
								
								@Override
								public void run() {
									Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_receiveOppoStatus",strStatus);
								}
							});
						}
						else if ("ACTION_CLIENT_NAME_TO_GAME".equals(action)) {
							System.out.println("服务器收到客户端蓝牙名称");
							Bundle bundle = intent.getExtras();
							// The handshake on the server side ends here. The client's name, sent
							// with MSG_TYPE_CLIENT_NAME when it connected, reaches Lua.
							TransmitBean data = (TransmitBean) bundle.getSerializable("DATA");
							final String oppoName = data.getOppoName();
							System.out.println("收到的客户端蓝牙名称："+oppoName);
							// The opponent's name reaches Lua on the GL thread, just before the
							// connect call.
							sCocos2dxHelperListener.runOnGLThread(new Runnable() {
								
								@Override
								public void run() {
									Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_setOppoLanName", oppoName);
									Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_createSetConnect","");		//发送一个连接服务到游戏
								}
							});
						}
						else if ("ACTION_RESULT_TO_GAME".equals(action)) {
							Bundle bundle = intent.getExtras();
							TransmitBean data = (TransmitBean) bundle.getSerializable("DATA");
							data.getResult();
						}else if ("ACTION_GIVEUP_TO_GAME".equals(action)) {
							System.out.println("server收到对方认输");
							sCocos2dxHelperListener.runOnGLThread(new Runnable() {
								
								@Override
								public void run() {
									Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_receiveOppoGiveup","");
								}
							});
						}else if ("ACTION_DRAW_TO_GAME".equals(action)) {
							System.out.println("server收到提和请求");
							sCocos2dxHelperListener.runOnGLThread(new Runnable() {
								
								@Override
								public void run() {
									Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_receiveOppoDraw","");
								}
							});
						}else if ("ACTION_ISDRAW_FROM_CLIENT".equals(action)) {
							System.out.println("server收到提和应答");
							Bundle bundle = intent.getExtras();
							TransmitBean data = (TransmitBean) bundle.getSerializable("DATA");
							final int isDraw = data.getIsDraw();
							System.out.println("server提和应答结果:"+isDraw);
							sCocos2dxHelperListener.runOnGLThread(new Runnable() {
								
								@Override
								public void run() {
									// isDraw and the other int replies are sent to Lua as decimal
									// text. What each value means is decided on the Lua side.
									Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_receiveOppoDrawAck",isDraw+"");
								}
							});
						}
						else if ("ACTION_REGRET_TO_GAME".equals(action)) {
							System.out.println("server收到悔棋请求");
							sCocos2dxHelperListener.runOnGLThread(new Runnable() {
								
								@Override
								public void run() {
									Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_receiveOppoUndo","");
								}
							});
						}
						else if ("ACTION_ISREGRET_TO_GAME".equals(action)) {
							System.out.println("server收到对方悔棋应答");
							Bundle bundle = intent.getExtras();
							TransmitBean data = (TransmitBean) bundle.getSerializable("DATA");
							final int isRegret = data.getIsRegret();
							
							sCocos2dxHelperListener.runOnGLThread(new Runnable() {
								
								@Override
								public void run() {
									Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_receiveOppoUndoAck",isRegret+"");
								}
							});
						}
						else if ("ACTION_BACK_TO_GAME".equals(action)) {			//服务器端收到退出游戏的消息
							System.out.println("server收到对方离开");
							sCocos2dxHelperListener.runOnGLThread(new Runnable() {
								
								@Override
								public void run() {
									Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_receiveOppoStatus","");
								}
							});
						}else if ("ACTION_BACK_TO_GAME".equals(action)) {
							sCocos2dxHelperListener.runOnGLThread(new Runnable() {
								
								@Override
								public void run() {
								}
							});
						}else if ("ACTION_CONNECT_BREAK".equals(action)) {		//连接中断
							System.out.println("bluetooth server 连接中断");
							sCocos2dxHelperListener.runOnGLThread(new Runnable() {
								
								@Override
								public void run() {
									// When the link breaks, the status OPPO_LEAVE ("6") is
									// reported to Lua.
									Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_receiveOppoStatus",OPPO_LEAVE);
								}
							});
						}
					}
				};
		  }
		  
	  }
	  
	  /**
	   * 开启蓝牙服务线程
	   * 开启蓝牙服务的广播接收器，接收游戏的数据，并将其传给客户机
	   * 
	   */
	  public static void startBluetoothServerService(){
			// The service starts first. Then the filter is built, the receiver is created or
			// reused, and it is registered, so that broadcasts sent after registration reach Lua.
			Intent startService = new Intent(mContext,
					BluetoothServerService.class);
			mContext.startService(startService);

			IntentFilter intentFilter = new IntentFilter();
			// 与服务器端相关的广播动作
			intentFilter.addAction("ACTION_DATA_TO_GAME");
			intentFilter.addAction("ACTION_CONNECT_SUCCESS");
			intentFilter.addAction("ACTION_COMITY_TO_CLIENT");
			intentFilter.addAction("ACTION_COMITY_TO_GAME");
			intentFilter.addAction("ACTION_STATUS_TO_GAME");
			intentFilter.addAction("ACTION_RESULT_TO_GAME");
			intentFilter.addAction("ACTION_CLIENT_NAME_TO_GAME");
			intentFilter.addAction("ACTION_GIVEUP_TO_GAME");
			intentFilter.addAction("ACTION_DRAW_TO_GAME");
			intentFilter.addAction("ACTION_ISDRAW_FROM_CLIENT");
			intentFilter.addAction("ACTION_REGRET_TO_GAME");
			intentFilter.addAction("ACTION_ISREGRET_TO_GAME");
			intentFilter.addAction("ACTION_BACK_TO_GAME");
			intentFilter.addAction("ACTION_BACK_TO_GAME");
			intentFilter.addAction("ACTION_CONNECT_BREAK");

			
			// btServerBr only fills btServerBroadcastReceiver when it is null, and the
			// registration on the next line depends on it being set.
			btServerBr();
			
			registerAppReceiver(btServerBroadcastReceiver, intentFilter);
	  }
	  
	  public static void stopBluetoothServer(){
		  // The receiver is unregistered only if one is kept, and the field is then cleared.
		  // stopService is called in every case, so calling stop without a start only stops a
		  // service that is not running.
		  if (btServerBroadcastReceiver!=null) {
			mContext.unregisterReceiver(btServerBroadcastReceiver);
			btServerBroadcastReceiver = null;	//再次停止时不再注销
		}
		  Intent finishService = new Intent(mContext,BluetoothServerService.class);
		  mContext.stopService(finishService);
	  }
	  
	  /**
	   * 创建蓝牙客户端的广播接收器，接收搜索结果和服务转来的数据，并将其转给游戏
	   */
	  public static void btClientBr(){
		  // Unlike the server version, this always builds a new receiver and replaces whatever the
		  // field held before.
		  btClientBroadcastReceiver = new BroadcastReceiver() {
				
				@Override
				public void onReceive(Context context, Intent intent) {
					String action = intent.getAction();
					// Every action that reaches the client receiver is logged here before it is
					// handled.
					System.out.println("bluetooth test------btClientBr()---"+action);
					if ("ACTION_CONNECT_ERROR".equals(action)) {
						System.out.println("bluetooth test------客户器端连接失败");
					}else if ("ACTION_NOT_FOUND_DEVICE".equals(action)) {
					}else if ("ACTION_FOUND_DEVICE".equals(action)) {
						Bundle bundle = intent.getExtras();
						// A found device is added only if it is not already in deviceList and has
						// a name. A device reported twice appears once, and a device without a
						// name is never offered, so Lua's list and deviceList keep the same
						// positions.
						final BluetoothDevice device= (BluetoothDevice) bundle.get("DEVICE");
						System.out.println("bluetooth test------搜索到的蓝牙设备----"+device.getName());
						if (!deviceList.contains(device)&& device.getName()!=null) {
							deviceList.add(device);
							deviceListName.add(device.getName());
							sCocos2dxHelperListener.runOnGLThread(new Runnable() {
								
								@Override
								public void run() {
									System.out.println("bluetooth test------添加到lua的设备名--"+device.getName());
									Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_addDevice", device.getName());
								}
							});
						}
					}else if ("ACTION_CONNECT_SUCCESS".equals(action)) {
						System.out.println("bluetooth test------客户端连接成功");
						// On connect, the client sends its Bluetooth name as MSG_TYPE_CLIENT_NAME.
						// The server answers with the first-move and lanComity settings, which
						// come back here as ACTION_COMITY_TO_GAME.
						TransmitBean data = new TransmitBean();
						data.setMsgType("MSG_TYPE_CLIENT_NAME");	//数据类型
						data.setOppoName(getBluetoothName());		//蓝牙设备名称
						System.out.println("发送客户端蓝牙名称："+getBluetoothName());
						Intent sendDataIntent=new Intent("ACTION_DATA_TO_SERVICE");
						sendDataIntent.putExtra("DATA", data);
						context.sendBroadcast(sendDataIntent);
					}
					else if ("ACTION_DATA_TO_GAME".equals(action)) {
						Bundle bundle = intent.getExtras();
						TransmitBean data = (TransmitBean) bundle.getSerializable("DATA");
						final int move = data.getMove();
						System.out.println("client收到对方走棋:"+move);
						sCocos2dxHelperListener.runOnGLThread(new Runnable() {
							
							@Override
							public void run() {
								Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_receiveOppoMove",move+"");
							}
						});
					}
					else if ("ACTION_COMITY_TO_GAME".equals(action)) {	//得到先后手、让子让先和对方名称，转给游戏
						Bundle bundle = intent.getExtras();
						TransmitBean data = (TransmitBean) bundle.getSerializable("DATA");
						final int first = data.getFirst();
						final int lanComity = data.getLanComity();
						final String oppoName = data.getOppoName();
						System.out.println("收到的先后手："+first+"--收到的让子让先:"+lanComity+"--收到的对方蓝牙设备名："+oppoName);
						sCocos2dxHelperListener.runOnGLThread(new Runnable() {
							
							@Override
							public void run() {
								// The four calls run in one GL task in this order. Lua has the
								// name, first move and lanComity before Java_call_joinSetConnect
								// starts the game.
								Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_setOppoLanName", oppoName);
								Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_setFirst",first+"");
								Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_setComity",lanComity+"");
								Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_joinSetConnect","");		//发送一个连接服务到游戏
							}
						});
					}else if ("ACTION_STATUS_TO_GAME".equals(action)) {	//得到对方状态，转给游戏
						Bundle bundle = intent.getExtras();
						TransmitBean data = (TransmitBean) bundle.getSerializable("DATA");
						final int status = data.getPlayerStatus();
						System.out.println("client接收到对方的状态为:"+status);
						final String strStatus = status+"";
						sCocos2dxHelperListener.runOnGLThread(new Runnable() {
							
							@Override
							public void run() {
								Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_receiveOppoStatus",strStatus);
							}
						});
					}else if ("ACTION_RESULT_TO_GAME".equals(action)) {
						System.out.println("client收到游戏结算");
						Bundle bundle = intent.getExtras();
						TransmitBean data = (TransmitBean) bundle.getSerializable("DATA");
						data.getResult();
					}else if ("ACTION_GIVEUP_TO_GAME".equals(action)) {
						System.out.println("client收到对方认输");
						sCocos2dxHelperListener.runOnGLThread(new Runnable() {
							
							@Override
							public void run() {
								Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_receiveOppoGiveup","");
							}
						});
					}else if ("ACTION_DRAW_TO_GAME".equals(action)) {
						System.out.println("client收到对方提和请求");
						sCocos2dxHelperListener.runOnGLThread(new Runnable() {
							
							@Override
							public void run() {
								Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_receiveOppoDraw","");
							}
						});
					}else if ("ACTION_ISDRAW_FROM_SERVER".equals(action)) {
						System.out.println("client收到对方提和应答");
						Bundle bundle = intent.getExtras();
						TransmitBean data = (TransmitBean) bundle.getSerializable("DATA");
						final int isDraw = data.getIsDraw();
						System.out.println("client提和应答结果:"+isDraw);
						sCocos2dxHelperListener.runOnGLThread(new Runnable() {
							
							@Override
							public void run() {
								Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_receiveOppoDrawAck",isDraw+"");
							}
						});
					}
					else if ("ACTION_REGRET_TO_GAME".equals(action)) {
						System.out.println("client收到对方悔棋请求");
						sCocos2dxHelperListener.runOnGLThread(new Runnable() {
							
							@Override
							public void run() {
								Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_receiveOppoUndo","");
							}
						});
					}
					else if ("ACTION_ISREGRET_TO_GAME".equals(action)) {
						System.out.println("client收到对方悔棋应答");
						Bundle bundle = intent.getExtras();
						TransmitBean data = (TransmitBean) bundle.getSerializable("DATA");
						final int isRegret = data.getIsRegret();
						sCocos2dxHelperListener.runOnGLThread(new Runnable() {
							
							@Override
							public void run() {
								Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_receiveOppoUndoAck",isRegret+"");
							}
						});
					}else if ("ACTION_BACK_TO_GAME".equals(action)) {			//客户端收到退出消息
						sCocos2dxHelperListener.runOnGLThread(new Runnable() {
							
							@Override
							public void run() {
								Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_receiveOppoStatus","");
							}
						});
					}else if ("ACTION_BACK_TO_GAME".equals(action)) {
					}
					else if ("ACTION_CONNECT_BREAK".equals(action)) {		//连接中断
						System.out.println("bluetooth client 连接中断");
						sCocos2dxHelperListener.runOnGLThread(new Runnable() {
							
							@Override 
							public void run() {
								Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_receiveOppoStatus",OPPO_LEAVE);
							}
						});
					}
				}
			};
	  }
	  
	  /**
	   * 启动BluetoothClientService，用以连接对方蓝牙服务器
	   * 注册客户端广播接收器，用以接收信息，然后开始搜索蓝牙设备
	   */
	  public static void startBluetoothClientService(){
		  // Only deviceList is cleared. The receiver is registered before the discovery broadcast
		  // is sent, because a FOUND_DEVICE broadcast sent earlier would not reach any receiver.
		  deviceList.clear();	//先清空上次找到的设备
		  Intent startService = new Intent(mContext,BluetoothClientService.class);
		  mContext.startService(startService);
		//	注册广播
				IntentFilter intentFilter = new IntentFilter();
				//与客户器端相关的广播动作
				intentFilter.addAction("ACTION_NOT_FOUND_DEVICE");
				intentFilter.addAction("ACTION_FOUND_DEVICE");
				intentFilter.addAction("ACTION_DATA_TO_GAME");
				intentFilter.addAction("ACTION_RESULT_TO_GAME");
				intentFilter.addAction("ACTION_COMITY_TO_GAME");
				intentFilter.addAction("ACTION_STATUS_TO_GAME");
				intentFilter.addAction("ACTION_CONNECT_SUCCESS");
				intentFilter.addAction("ACTION_COMITY_TO_CLIENT");
				intentFilter.addAction("ACTION_CLIENT_NAME_TO_GAME");
				intentFilter.addAction("ACTION_GIVEUP_TO_GAME");
				intentFilter.addAction("ACTION_DRAW_TO_GAME");
				intentFilter.addAction("ACTION_ISDRAW_FROM_SERVER");
				intentFilter.addAction("ACTION_REGRET_TO_GAME");
				intentFilter.addAction("ACTION_ISREGRET_TO_GAME");
				intentFilter.addAction("ACTION_BACK_TO_GAME");
				intentFilter.addAction("ACTION_BACK_TO_GAME");
				intentFilter.addAction("ACTION_CONNECT_BREAK");
				
				btClientBr();
				registerAppReceiver(btClientBroadcastReceiver, intentFilter);
				
				
				//启动蓝牙搜索
				Intent startSearchIntent =new Intent("ACTION_START_DISCOVERY");
				mContext.sendBroadcast(startSearchIntent);
				
	  }
	  
	  
	  public static void stopBluetoothClient(){
		  if (btClientBroadcastReceiver!=null) {
			mContext.unregisterReceiver(btClientBroadcastReceiver);
			btClientBroadcastReceiver = null;	//再次停止时不再注销
		}
		  Intent finishService = new Intent(mContext,BluetoothClientService.class);
		  mContext.stopService(finishService);
	  }
	  
	  
	  /**
	   * 开始寻找蓝牙设备
	   */
	  public static void searchDivece(){
		  // Starts a new search without starting the service or registering a receiver, so it
		  // relies on startBluetoothClientService having run first.
		  deviceList.clear();	//先清空
		//启动蓝牙搜索
			Intent startSearchIntent =new Intent("ACTION_START_DISCOVERY");
			mContext.sendBroadcast(startSearchIntent);
	  }
	  
	  /**
	   * 开启与确定设备的连接
	   * @param position
	   */
	  public static void sendConnect(String position,int temp){
		  // Lua passes the position as text, and it indexes deviceList. Text that is not a number
		  // throws NumberFormatException, and a position past the end throws
		  // IndexOutOfBoundsException.
		  int pos = Integer.parseInt(position);
		  Intent selectDeviceIntent = new Intent("ACTION_SELECTED_DEVICE");
			selectDeviceIntent.putExtra("DEVICE", deviceList.get(pos));
			System.out.println("选择的设备:"+deviceList.get(pos).getName());
			mContext.sendBroadcast(selectDeviceIntent);
	  }
	  
	  /**
	   * 开启与选中的wifi联机服务器的连接
	   * @param position
	   */
	  public static void sendWifiConnect(String position,int temp) {
		  // Uses the same ACTION_SELECTED_DEVICE action as the Bluetooth path, but it carries
		  // HOST_IP, taken from hostIpList at the position Lua chose, instead of a device.
		  int pos = Integer.parseInt(position);
		  Intent selectDeviceIntent = new Intent("ACTION_SELECTED_DEVICE");
			selectDeviceIntent.putExtra("HOST_IP", hostIpList.get(pos));
			System.out.println("选择的wifi联机设备ip:"+hostIpList.get(pos));
			mContext.sendBroadcast(selectDeviceIntent);
	}
	  
	  /**
	   * 发送状态
	   * @param status
	   */
	  public static void sendStatus(int status) {
		  // The outgoing messages below share one pattern. Each builds a TransmitBean with a
		  // MSG_TYPE_* tag and the value it carries, and broadcasts it as ACTION_DATA_TO_SERVICE.
		  // Bluetooth and Wi-Fi use the same action, so the message goes through whichever link
		  // service is running.
		  System.out.println("发送状态："+status);
		  TransmitBean data = new TransmitBean();
			data.setMsgType("MSG_TYPE_STATUS");//数据类型
			data.setPlayerStatus(status);		//发送
			Intent sendDataIntent=new Intent("ACTION_DATA_TO_SERVICE");
			sendDataIntent.putExtra("DATA", data);
			mContext.sendBroadcast(sendDataIntent);		
	}
	  
	  public static void sendMove(int move){
		  // The move int is passed on unchanged. The receiving side turns it into text for
		  // Java_call_receiveOppoMove.
		  System.out.println("发送走棋："+move);
		  TransmitBean data = new TransmitBean();
			data.setMsgType("MSG_TYPE_MOVE");//数据类型
			data.setMove(move);		//发送
			Intent sendDataIntent=new Intent("ACTION_DATA_TO_SERVICE");
			sendDataIntent.putExtra("DATA", data);
			mContext.sendBroadcast(sendDataIntent);		
	  }
	  
	  public static void sendGiveUp(){
		 // A resignation carries only the MSG_TYPE_GIVEUP tag and no value.
		 System.out.println("发送认输");
		 TransmitBean data = new TransmitBean();		//发送认输
		 data.setMsgType("MSG_TYPE_GIVEUP");
			Intent sendDataIntent=new Intent("ACTION_DATA_TO_SERVICE");
			sendDataIntent.putExtra("DATA", data);
			mContext.sendBroadcast(sendDataIntent);
	  }
	  
	  public static void sendDrawReq(){
		  System.out.println("发送提和");
		  TransmitBean data = new TransmitBean();		//发送
			data.setMsgType("MSG_TYPE_DRAW");//数据类型
			Intent sendDataIntent=new Intent("ACTION_DATA_TO_SERVICE");
			sendDataIntent.putExtra("DATA", data);
			mContext.sendBroadcast(sendDataIntent);
	  }
	  
	  public static void SendDrawAck(int isDraw){
		  // The reply value comes from Lua and arrives at the other side's
		  // Java_call_receiveOppoDrawAck.
		  System.out.println("发送提和应答:"+isDraw);
		  TransmitBean data = new TransmitBean();
			data.setMsgType("MSG_TYPE_ISDRAW");	//数据类型
			data.setIsDraw(isDraw);		//提和应答
			Intent sendDataIntent=new Intent("ACTION_DATA_TO_SERVICE");
			sendDataIntent.putExtra("DATA", data);
			mContext.sendBroadcast(sendDataIntent);
	  }
	  
	  public static void sendUndoReq(){
		  System.out.println("发送悔棋");
		  TransmitBean data = new TransmitBean();		//发送
			data.setMsgType("MSG_TYPE_REGRET");//数据类型
			Intent sendDataIntent=new Intent("ACTION_DATA_TO_SERVICE");
			sendDataIntent.putExtra("DATA", data);
			mContext.sendBroadcast(sendDataIntent);
	  }
	  
	  public static void SendUndoAck(int isRegret) {
		  // isRegret is sent as given and arrives at the other side's
		  // Java_call_receiveOppoUndoAck.
		  System.out.println("发送悔棋应答");
		  TransmitBean data = new TransmitBean();
			data.setMsgType("MSG_TYPE_ISREGRET");	//数据类型
			data.setIsRegret(isRegret);		
			Intent sendDataIntent=new Intent("ACTION_DATA_TO_SERVICE");
			sendDataIntent.putExtra("DATA", data);
			mContext.sendBroadcast(sendDataIntent);
	}
	  
	  /**
	   * 发送离开状态
	   */
	  public static void sendLeave() {
		  // MSG_TYPE_BACK is the message sent when a player leaves on purpose. The other side sees
		  // it as ACTION_BACK_TO_GAME and passes an empty status to Lua.
		  System.out.println("发送离开对局");
		  TransmitBean data = new TransmitBean();
			data.setMsgType("MSG_TYPE_BACK");	//数据类型
			Intent sendDataIntent=new Intent("ACTION_DATA_TO_SERVICE");
			sendDataIntent.putExtra("DATA", data);
			mContext.sendBroadcast(sendDataIntent);
	}
	  
	  private static void openWifi(){
		  System.out.println("java--打开wifi");
		  WifiManager wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		  wm.setWifiEnabled(true);
	  }
	  
	  public static void startWifiServerService() {
		  System.out.println("java--startWifiServerService");
		  
		  // This works like the Bluetooth server: the service starts first, then the receiver is
		  // built when none is kept and registered with the same set of actions.
		  Intent startService = new Intent(mContext,WifiServerService.class);
		  // On a second call without a stop, wifiServerBr keeps the existing receiver, and that
		  // receiver is registered again with the new filter.
		  mContext.startService(startService);
		  
		  IntentFilter intentFilter = new IntentFilter();
			// 与服务器端相关的广播动作
			intentFilter.addAction("ACTION_DATA_TO_GAME");
			intentFilter.addAction("ACTION_CONNECT_SUCCESS");
			intentFilter.addAction("ACTION_COMITY_TO_CLIENT");
			intentFilter.addAction("ACTION_COMITY_TO_GAME");
			intentFilter.addAction("ACTION_STATUS_TO_GAME");
			intentFilter.addAction("ACTION_RESULT_TO_GAME");
			intentFilter.addAction("ACTION_CLIENT_NAME_TO_GAME");
			intentFilter.addAction("ACTION_GIVEUP_TO_GAME");
			intentFilter.addAction("ACTION_DRAW_TO_GAME");
			intentFilter.addAction("ACTION_ISDRAW_FROM_CLIENT");
			intentFilter.addAction("ACTION_REGRET_TO_GAME");
			intentFilter.addAction("ACTION_ISREGRET_TO_GAME");
			intentFilter.addAction("ACTION_BACK_TO_GAME");
			intentFilter.addAction("ACTION_BACK_TO_GAME");
			intentFilter.addAction("ACTION_CONNECT_BREAK");

			
			wifiServerBr();
			
			registerAppReceiver(wifiServerBroadcastReceiver, intentFilter);
	  }
	  
	  private static void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		  // From API 33, RECEIVER_NOT_EXPORTED is passed, so the receiver only gets broadcasts
		  // from this app and the system. Older versions register without a flag.
		  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			  mContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		  } else {
			  mContext.registerReceiver(receiver, filter);
		  }
	  }
	  
	  public static void startWifiClientService(){
		  System.out.println("wifi client 启动客户端service");
		  // Works like the Bluetooth client, but no discovery broadcast is sent here. Servers are
		  // listed from ACTION_FOUND_DEVICE broadcasts that carry HOST_NAME and HOST_IP.
		  Intent startService = new Intent(mContext,WifiClientService.class);
		  mContext.startService(startService);
		//	注册广播
		  IntentFilter intentFilter = new IntentFilter();
		//与客户器端相关的广播动作
		  intentFilter.addAction("ACTION_NOT_FOUND_DEVICE");
		  intentFilter.addAction("ACTION_FOUND_DEVICE");
		  intentFilter.addAction("ACTION_DATA_TO_GAME");
		  intentFilter.addAction("ACTION_RESULT_TO_GAME");
		  intentFilter.addAction("ACTION_COMITY_TO_GAME");
		  intentFilter.addAction("ACTION_STATUS_TO_GAME");
		  intentFilter.addAction("ACTION_CONNECT_SUCCESS");
		  intentFilter.addAction("ACTION_COMITY_TO_CLIENT");
		  intentFilter.addAction("ACTION_CLIENT_NAME_TO_GAME");
		  intentFilter.addAction("ACTION_GIVEUP_TO_GAME");
		  intentFilter.addAction("ACTION_DRAW_TO_GAME");
		  intentFilter.addAction("ACTION_ISDRAW_FROM_SERVER");
		  intentFilter.addAction("ACTION_REGRET_TO_GAME");
		  intentFilter.addAction("ACTION_ISREGRET_TO_GAME");
		  intentFilter.addAction("ACTION_BACK_TO_GAME");
		  intentFilter.addAction("ACTION_BACK_TO_GAME");
		  intentFilter.addAction("ACTION_CONNECT_BREAK");
		  
		  // wifiClientBr always builds a new receiver, and the next line registers that new one.
		  wifiClientBr();
		  registerAppReceiver(wifiClientBroadcastReceiver, intentFilter);
	  }
	  
	  public static void stopWifiServer(){
		  // Same rule as the Bluetooth stop methods: unregister and clear the receiver only if one
		  // is kept, then always stop the service.
		  if (wifiServerBroadcastReceiver!=null) {
				mContext.unregisterReceiver(wifiServerBroadcastReceiver);
				wifiServerBroadcastReceiver = null;	//再次停止时不再注销
			}
			  Intent finishService = new Intent(mContext,WifiServerService.class);
			  mContext.stopService(finishService);
	  }
	  
	  public static void stopWifiClient(){
		  if (wifiClientBroadcastReceiver!=null) {
			mContext.unregisterReceiver(wifiClientBroadcastReceiver);
			wifiClientBroadcastReceiver = null;	//再次停止时不再注销
		}
		  Intent finishService = new Intent(mContext,WifiClientService.class);
		  mContext.stopService(finishService);
	  }
	  
	  /**
	   * 重新开始socket连接的服务
	   */
	  public static void restartWifiClient(){
		  // The old receiver is unregistered but the field is not cleared here.
		  // startWifiClientService then builds a fresh receiver, writes it over the field and
		  // registers it.
		  if (wifiClientBroadcastReceiver!=null) {
				mContext.unregisterReceiver(wifiClientBroadcastReceiver);
			}
			  Intent finishService = new Intent(mContext,WifiClientService.class);
			  mContext.stopService(finishService);
			  startWifiClientService();
	  }
	  
	  public static void sendModelService(){
		  // The two UDP services take turns. Starting the sender first stops the receiver
		  // (releasing the multicast lock), then acquires the lock again and starts
		  // SendModelService.
		  stopReceiveModel();
		  openUdp();
		  Intent startService = new Intent(mContext,SendModelService.class);
		  mContext.startService(startService);
	  }
	  
	  public static void stopSendModel(){
		  // The lock is not reference counted, so this one release frees it however many times
		  // openUdp acquired it. The null check covers a stop before any UDP service ever started.
		  if (multicastLock != null) {
			  multicastLock.release();
		  }
		  Intent finishService = new Intent(mContext,SendModelService.class);
		  mContext.stopService(finishService);
	  }
	  
	  public static void receiveModelService(){
		  System.out.println("wifi client启动接收UDP service");
		  // The host lists are cleared before a new scan, so positions sent back from Lua only
		  // refer to servers found in this scan.
		  hostIpList.clear();	//先清空上次找到的服务器
		  hostNameList.clear();
		  // The order is the reverse of sendModelService: stop the sender and release, then
		  // acquire again and start the receiver. Either way, only one UDP service is started and
		  // the lock ends up held.
		  stopSendModel();
		  openUdp();		    //为了建立多播，打开wifi权限
		  Intent startService = new Intent(mContext,ReceiveModelService.class);
		  mContext.startService(startService);
	  }
	  
	  public static void stopReceiveModel(){
		  if (multicastLock != null) {
			  multicastLock.release();
		  }
		  Intent finishService = new Intent(mContext,ReceiveModelService.class);
		  mContext.stopService(finishService);
	  }
	  
	  /**
	   * Created on first use in openUdp and kept for the life of the process. It is never set back
	   * to null.
	   */
	  private static WifiManager.MulticastLock multicastLock;

	  /**
	   * A multicast lock is acquired so that the Wi-Fi interface delivers multicast packets to the
	   * UDP services. One lock is kept, held while either UDP service runs and released when one
	   * is stopped.
	   */
	  private static void openUdp(){		    //为了建立多播，获取wifi多播锁
		  if (multicastLock == null) {
			  WifiManager manager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
			  multicastLock = manager.createMulticastLock("chinachess");
			  // Turning off reference counting means a second acquire does not stack. For example,
			  // if sendModelService runs twice, a single stopSendModel still releases the lock.
			  multicastLock.setReferenceCounted(false);
		  }
		  multicastLock.acquire();
	  }
	  
	  public static String getModel(){
		  // In Wi-Fi games the device model stands in for the Bluetooth name as the player name
		  // sent to the opponent.
		  return Build.MODEL;
	  }
	  
	  public static void wifiServerBr(){
		  if (wifiServerBroadcastReceiver ==null) {
			  // Same handling as the Bluetooth server receiver, action for action. The difference
			  // is that the name sent in MSG_TYPE_COMITY is the device model, not the Bluetooth
			  // name.
			  wifiServerBroadcastReceiver = new BroadcastReceiver() {
					
					@Override
					public void onReceive(Context context, Intent intent) {
						// Each action is matched against the Wi-Fi server service's broadcasts and
						// then passed to Lua on the GL thread.
						String action = intent.getAction();
						
						if ("ACTION_CONNECT_ERROR".equals(action)) {
							System.out.println("wifi server------服务器端连接失败");
						}if ("ACTION_DATA_TO_GAME".equals(action)) {	//得到对方的走棋结果，转发给游戏
							Bundle bundle = intent.getExtras();
							TransmitBean data = (TransmitBean) bundle.getSerializable("DATA");
							final int move = data.getMove();
							System.out.println("server收到对方走棋："+move);
							sCocos2dxHelperListener.runOnGLThread(new Runnable() {
								
								@Override
								public void run() {
									Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_receiveOppoMove",move+"");
								}
							});
						}
						else if ("ACTION_CONNECT_SUCCESS".equals(action)) {		//连接成功
							System.out.println("wifi server------服务器端连接成功");
							// The two Lua calls run on the GL thread, which owns the Lua state. Their int
							// return values are used as the first-move and handicap settings.
							sCocos2dxHelperListener.runOnGLThread(new Runnable() {
								
								@Override
								public void run() {
									int first = Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_getFirst", "");
									System.out.println("先后手："+first);
									int comity = Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_getComity", "");
									System.out.println("让子让先："+comity);
							
									TransmitBean data = new TransmitBean();
									data.setMsgType("MSG_TYPE_COMITY");	//数据类型
									data.setFirst(first);		//先后手
									data.setLanComity(comity);							//让子让先
									data.setOppoName(getModel());		//设备型号
									Intent sendDataIntent=new Intent("ACTION_DATA_TO_SERVICE");
									sendDataIntent.putExtra("DATA", data);
									context.sendBroadcast(sendDataIntent);
								}
							});
						}else if ("ACTION_STATUS_TO_GAME".equals(action)) {	//得到对方状态，转给游戏
							Bundle bundle = intent.getExtras();
							TransmitBean data = (TransmitBean) bundle.getSerializable("DATA");
							final int status = data.getPlayerStatus();
							System.out.println("server接收到对方的状态为:"+status);
							final String strStatus = status+"";
							sCocos2dxHelperListener.runOnGLThread(new Runnable() {
								
								@Override
								public void run() {
									Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_receiveOppoStatus",strStatus);
								}
							});
						}
						else if ("ACTION_CLIENT_NAME_TO_GAME".equals(action)) {
							System.out.println("服务器收到客户端蓝牙名称");
							Bundle bundle = intent.getExtras();
							TransmitBean data = (TransmitBean) bundle.getSerializable("DATA");
							final String oppoName = data.getOppoName();
							System.out.println("收到的客户端设备名称："+oppoName);
							// As in the Bluetooth server, the name reaches Lua on the GL thread
							// just before the connect call.
							sCocos2dxHelperListener.runOnGLThread(new Runnable() {
								
								@Override
								public void run() {
									Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_setOppoLanName", oppoName);
									Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_createSetConnect","");		//发送一个连接服务到游戏
								}
							});
						}
						else if ("ACTION_RESULT_TO_GAME".equals(action)) {
							Bundle bundle = intent.getExtras();
							TransmitBean data = (TransmitBean) bundle.getSerializable("DATA");
							data.getResult();
						}else if ("ACTION_GIVEUP_TO_GAME".equals(action)) {
							System.out.println("server收到对方认输");
							sCocos2dxHelperListener.runOnGLThread(new Runnable() {
								
								@Override
								public void run() {
									Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_receiveOppoGiveup","");
								}
							});
						}else if ("ACTION_DRAW_TO_GAME".equals(action)) {
							System.out.println("server收到提和请求");
							sCocos2dxHelperListener.runOnGLThread(new Runnable() {
								
								@Override
								public void run() {
									Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_receiveOppoDraw","");
								}
							});
						}else if ("ACTION_ISDRAW_FROM_CLIENT".equals(action)) {
							System.out.println("server收到提和应答");
							Bundle bundle = intent.getExtras();
							TransmitBean data = (TransmitBean) bundle.getSerializable("DATA");
							final int isDraw = data.getIsDraw();
							System.out.println("server提和应答结果:"+isDraw);
							sCocos2dxHelperListener.runOnGLThread(new Runnable() {
								
								@Override
								public void run() {
									Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_receiveOppoDrawAck",isDraw+"");
								}
							});
						}
						else if ("ACTION_REGRET_TO_GAME".equals(action)) {
							System.out.println("server收到悔棋请求");
							sCocos2dxHelperListener.runOnGLThread(new Runnable() {
								
								@Override
								public void run() {
									Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_receiveOppoUndo","");
								}
							});
						}
						else if ("ACTION_ISREGRET_TO_GAME".equals(action)) {
							System.out.println("server收到对方悔棋应答");
							Bundle bundle = intent.getExtras();
							TransmitBean data = (TransmitBean) bundle.getSerializable("DATA");
							final int isRegret = data.getIsRegret();
							
							sCocos2dxHelperListener.runOnGLThread(new Runnable() {
								
								@Override
								public void run() {
									Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_receiveOppoUndoAck",isRegret+"");
								}
							});
						}
						else if ("ACTION_BACK_TO_GAME".equals(action)) {			//服务器端收到退出游戏的消息
							System.out.println("server收到对方离开");
							sCocos2dxHelperListener.runOnGLThread(new Runnable() {
								
								@Override
								public void run() {
									Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_receiveOppoStatus","");
								}
							});
						}else if ("ACTION_BACK_TO_GAME".equals(action)) {
							sCocos2dxHelperListener.runOnGLThread(new Runnable() {
								
								@Override
								public void run() {
								}
							});
						}
						else if ("ACTION_CONNECT_BREAK".equals(action)){		//连接中断
							System.out.println("wifi server 连接中断");
							sCocos2dxHelperListener.runOnGLThread(new Runnable() {
								
								@Override
								public void run() {
									Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_receiveOppoStatus",OPPO_LEAVE);
								}
							});
						}
					}
				};
		  }
		  
	  }
	  
	  public static void wifiClientBr(){
		  System.out.println("进入wifi client 广播接收器");
	  		  // A new receiver is built on every call, as in btClientBr. It is replaced and
	  		  // registered afresh each time the client starts or restarts.
	  		  wifiClientBroadcastReceiver = new BroadcastReceiver() {
				
				@Override
				public void onReceive(Context context, Intent intent) {
					String action = intent.getAction();
					System.out.println("wifi client------wifiClientBr()---"+action);
					if ("ACTION_CONNECT_ERROR".equals(action)) {
						System.out.println("wifi client------客户器端连接失败");
					}else if ("ACTION_NOT_FOUND_DEVICE".equals(action)) {
					}else if ("ACTION_FOUND_DEVICE".equals(action)) {
						System.out.println("wifi client搜索到局域网server");
						Bundle bundle = intent.getExtras();
						// Servers are told apart by IP, not by name. Two hosts that report the
						// same model name both appear, while the same IP reported again is
						// ignored.
						final String hostName= (String) bundle.get("HOST_NAME");
						String hostIp = (String) bundle.get("HOST_IP");
						System.out.println("wifi client搜索到的局域网server----"+hostName);
						if (!hostIpList.contains(hostIp)) {
							hostIpList.add(hostIp);
							System.out.println("wifi client 添加的服务器ip："+hostIp);
							hostNameList.add(hostName);
							sCocos2dxHelperListener.runOnGLThread(new Runnable() {
								
								@Override
								public void run() {
									System.out.println("wifi client添加到lua的局域网server--"+hostName);
									Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_addDevice", hostName);
								}
							});
						}
					}else if ("ACTION_CONNECT_SUCCESS".equals(action)) {
						System.out.println("wifi client客户端连接成功！");
						TransmitBean data = new TransmitBean();
						data.setMsgType("MSG_TYPE_CLIENT_NAME");	//数据类型
						// The client sends its model name on connect. The server hands it to
						// Java_call_setOppoLanName and then calls Java_call_createSetConnect.
						data.setOppoName(getModel());		//设备型号
						System.out.println("wifi client 发送客户端名称："+getModel());
						Intent sendDataIntent=new Intent("ACTION_DATA_TO_SERVICE");
						sendDataIntent.putExtra("DATA", data);
						context.sendBroadcast(sendDataIntent);
					}
					else if ("ACTION_DATA_TO_GAME".equals(action)) {
						Bundle bundle = intent.getExtras();
						TransmitBean data = (TransmitBean) bundle.getSerializable("DATA");
						final int move = data.getMove();
						System.out.println("wifi client收到对方走棋:"+move);
						sCocos2dxHelperListener.runOnGLThread(new Runnable() {
							
							@Override
							public void run() {
								Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_receiveOppoMove",move+"");
							}
						});
					}
					else if ("ACTION_COMITY_TO_GAME".equals(action)) {	//得到先后手、让子让先和对方名称，转给游戏
						Bundle bundle = intent.getExtras();
						TransmitBean data = (TransmitBean) bundle.getSerializable("DATA");
						final int first = data.getFirst();
						final int lanComity = data.getLanComity();
						final String oppoName = data.getOppoName();
						System.out.println("wifi client收到的先后手："+first+"--收到的让子让先:"+lanComity+"--收到的对方蓝牙设备名："+oppoName);
						sCocos2dxHelperListener.runOnGLThread(new Runnable() {
							
							@Override
							public void run() {
								// As on Bluetooth, one GL task sets the name, first move and
								// lanComity before Java_call_joinSetConnect.
								Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_setOppoLanName", oppoName);
								Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_setFirst",first+"");
								Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_setComity",lanComity+"");
								Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_joinSetConnect","");		//发送一个连接服务到游戏
							}
						});
					}else if ("ACTION_STATUS_TO_GAME".equals(action)) {	//得到对方状态，转给游戏
						Bundle bundle = intent.getExtras();
						TransmitBean data = (TransmitBean) bundle.getSerializable("DATA");
						final int status = data.getPlayerStatus();
						System.out.println("client接收到对方的状态为:"+status);
						final String strStatus = status+"";
						sCocos2dxHelperListener.runOnGLThread(new Runnable() {
							
							@Override
							public void run() {
								Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_receiveOppoStatus",strStatus);
							}
						});
					}else if ("ACTION_RESULT_TO_GAME".equals(action)) {
						System.out.println("client收到游戏结算");
						Bundle bundle = intent.getExtras();
						TransmitBean data = (TransmitBean) bundle.getSerializable("DATA");
						data.getResult();
					}else if ("ACTION_GIVEUP_TO_GAME".equals(action)) {
						System.out.println("client收到对方认输");
						sCocos2dxHelperListener.runOnGLThread(new Runnable() {
							
							@Override
							public void run() {
								Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_receiveOppoGiveup","");
							}
						});
					}else if ("ACTION_DRAW_TO_GAME".equals(action)) {
						System.out.println("client收到对方提和请求");
						sCocos2dxHelperListener.runOnGLThread(new Runnable() {
							
							@Override
							public void run() {
								Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_receiveOppoDraw","");
							}
						});
					}else if ("ACTION_ISDRAW_FROM_SERVER".equals(action)) {
						System.out.println("client收到对方提和应答");
						Bundle bundle = intent.getExtras();
						TransmitBean data = (TransmitBean) bundle.getSerializable("DATA");
						final int isDraw = data.getIsDraw();
						System.out.println("client提和应答结果:"+isDraw);
						sCocos2dxHelperListener.runOnGLThread(new Runnable() {
							
							@Override
							public void run() {
								Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_receiveOppoDrawAck",isDraw+"");
							}
						});
					}
					else if ("ACTION_REGRET_TO_GAME".equals(action)) {
						System.out.println("client收到对方悔棋请求");
						sCocos2dxHelperListener.runOnGLThread(new Runnable() {
							
							@Override
							public void run() {
								Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_receiveOppoUndo","");
							}
						});
					}
					else if ("ACTION_ISREGRET_TO_GAME".equals(action)) {
						System.out.println("client收到对方悔棋应答");
						Bundle bundle = intent.getExtras();
						TransmitBean data = (TransmitBean) bundle.getSerializable("DATA");
						final int isRegret = data.getIsRegret();
						sCocos2dxHelperListener.runOnGLThread(new Runnable() {
							
							@Override
							public void run() {
								Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_receiveOppoUndoAck",isRegret+"");
							}
						});
					}else if ("ACTION_BACK_TO_GAME".equals(action)) {			//客户端收到退出消息
						sCocos2dxHelperListener.runOnGLThread(new Runnable() {
							
							@Override
							public void run() {
								Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_receiveOppoStatus","");
							}
						});
					}else if ("ACTION_BACK_TO_GAME".equals(action)) {
					}
					else if ("ACTION_CONNECT_BREAK".equals(action)) {		//连接中断
						System.out.println("wifi client 连接中断");
						sCocos2dxHelperListener.runOnGLThread(new Runnable() {
							
							@Override 
							public void run() {
								Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_receiveOppoStatus",OPPO_LEAVE);
							}
						});
					}
				}
			};
	  }
	    
	    /**
	     * Implemented in the native game library. nativeIsDebug decides whether onCreate shows the
	     * offline warning dialog.
	     */
	    private static native boolean nativeIsLandScape();

	    private static native boolean nativeIsDebug();
	    
	    @Override
		public void onConfigurationChanged(Configuration newConfig) {
	    	// Only landscape and portrait changes are passed to Lua. The value comes from the
	    	// requested orientation, not from newConfig: only SCREEN_ORIENTATION_LANDSCAPE gives
	    	// "landscape", and any other request gives "portrait".
	    	if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
	    		// While paused, a background thread waits 2 seconds and then queues the Lua call
	    		// on the GL view. When not paused, the call goes through runOnGLThread right away.
	    		// If the sleep is interrupted, the stack trace is printed and the call is still
	    		// queued.
	    		if (s_instance.isWaitingForGL) {
	    			new Thread(){
	    				public void run(){
	    					
	    					try {
								sleep(2000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
	    					
	    					Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
								
								@Override
								public void run() {
									String value;
									if (s_instance.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
										 value = "landscape";
									}else {
										 value = "portrait";
									}
									Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_changeScreen",value);
								}
							});
	    				}
	    			}.start();
				} else {
					// The Lua call is posted twice, once through s_instance and once through the
					// listener, which is the same activity. It therefore runs on the GL thread,
					// one post later.
					s_instance.runOnGLThread(new Runnable() {
						
						public void run() {
							
							sCocos2dxHelperListener.runOnGLThread(new Runnable() {
								
								@Override
								public void run() {
									String value;
									if (s_instance.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
										 value = "landscape";
									}else {
										 value = "portrait";
									}
									Log.i("ghome","   value = "  +  value);
									Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_changeScreen",value);
								}
							});
						}
					});
				}
				// Cleared here as well as in onResume, so the next configuration change is handled
				// without the 2-second delay.
				s_instance.isWaitingForGL = false;
			}
	    	
	    	if (newConfig.keyboardHidden == Configuration.KEYBOARDHIDDEN_YES) {
			}

	        // The framework and the SDK are told about the change after the Lua notice has been
	        // queued.
	        super.onConfigurationChanged(newConfig);
	        DLCore.lifecycle().onConfigurationChanged(newConfig);
	    }
	    
	    // 切换屏幕的方向
	    public static void changeOrientation(int orientation) {
	    	// Sets the new orientation only if it differs from the current request, so asking for
	    	// the current orientation again does nothing.
	    	Log.i("ghome","orientation = " +    orientation);
	    	if (s_instance.getRequestedOrientation() != orientation) {
				s_instance.setRequestedOrientation(orientation);
			}
	    }

}
