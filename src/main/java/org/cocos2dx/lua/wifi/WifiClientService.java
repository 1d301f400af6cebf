/*
 * Client side of the wifi link. The game's ACTION_SELECTED_DEVICE broadcast sets hostIp and starts
 * the link. connect() then opens a TCP socket to that IP on WifiServerService.PORT and passes its
 * streams to the LinkService base through attach. The receiver is registered in onCreate and
 * unregistered in onDestroy before the base class runs its own teardown.
 */
package org.cocos2dx.lua.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.cocos2dx.lua.bluetooth.TransmitBean;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * wifi联机的客户端：游戏选中服务器（ACTION_SELECTED_DEVICE 带 HOST_IP）后连过去，然后转发双方的数据
 */
public class WifiClientService extends TransmitBean.LinkService {
	private String hostIp;

	private final BroadcastReceiver selectReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Overwritten by every selection, so a selection without HOST_IP leaves it null until
			// the next wifi choice.
			hostIp = intent.getStringExtra("HOST_IP");
			if (hostIp != null) {	//没有 HOST_IP 的是蓝牙的选择
				startLink();
			}
		}
	};

	public WifiClientService() {
		super(false);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		TransmitBean.registerAppReceiver(this, selectReceiver, new IntentFilter("ACTION_SELECTED_DEVICE"));
	}

	@Override
	protected void connect() throws IOException {
		Socket socket = new Socket();
		hold(socket);
		// The port is the server's TCP port, not the UDP discovery port.
		socket.connect(new InetSocketAddress(hostIp, WifiServerService.PORT));
		attach(socket, socket.getInputStream(), socket.getOutputStream());
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(selectReceiver);
		super.onDestroy();
	}
}
