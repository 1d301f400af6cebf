/*
 * Runs the client end of a Bluetooth link. Its receiver restarts discovery on request, reports
 * each found device and an empty search to the game by broadcast, and for a selected device stops
 * discovery and calls startLink. connect then opens an RFCOMM socket to the shared service UUID,
 * passing it to hold before connecting and to attach after, so onDestroy can close a pending
 * attempt.
 */
package org.cocos2dx.lua.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.io.IOException;

/**
 * 蓝牙联机的客户端：搜索蓝牙设备告诉游戏，游戏选中设备（ACTION_SELECTED_DEVICE 带 DEVICE）后连过去，
 * 然后转发双方的数据
 */
public class BluetoothClientService extends TransmitBean.LinkService {
	private BluetoothAdapter adapter;
	private boolean found;		//这次搜索是否找到过设备
	private BluetoothDevice device;	//游戏选中的设备

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("ACTION_START_DISCOVERY".equals(action)) {
				startDiscovery();
			} else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				// Set before forwarding so DISCOVERY_FINISHED can tell whether this search saw
				// anything.
				found = true;
				BluetoothDevice foundDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				Intent foundIntent = new Intent("ACTION_FOUND_DEVICE");
				foundIntent.putExtra("DEVICE", foundDevice);
				sendBroadcast(foundIntent);
			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
				if (!found) {
					sendBroadcast(new Intent("ACTION_NOT_FOUND_DEVICE"));
				}
			} else if ("ACTION_SELECTED_DEVICE".equals(action)) {
				device = intent.getParcelableExtra("DEVICE");
				if (device != null) {	//没有 DEVICE 的是wifi的选择
					adapter.cancelDiscovery();	//搜索会拖慢连接
					startLink();
				}
			}
		}
	};

	public BluetoothClientService() {
		super(false);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		adapter = BluetoothAdapter.getDefaultAdapter();
		IntentFilter filter = new IntentFilter();
		filter.addAction("ACTION_START_DISCOVERY");
		filter.addAction("ACTION_SELECTED_DEVICE");
		filter.addAction(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		TransmitBean.registerAppReceiver(this, receiver, filter);
		startDiscovery();	//游戏紧接着startService发的 ACTION_START_DISCOVERY 可能早于服务创建
	}

	private void startDiscovery() {
		// Cancelling first restarts a search already running, and found is reset for the new one.
		found = false;
		adapter.cancelDiscovery();
		adapter.startDiscovery();
	}

	@Override
	protected void connect() throws IOException {
		BluetoothSocket socket = device.createRfcommSocketToServiceRecord(BluetoothServerService.SERVICE_UUID);
		// Held before the blocking connect so onDestroy can close it and end the wait.
		hold(socket);
		socket.connect();
		attach(socket, socket.getInputStream(), socket.getOutputStream());
	}

	@Override
	public void onDestroy() {
		// Unregistered first so no later broadcast restarts discovery during teardown.
		unregisterReceiver(receiver);
		adapter.cancelDiscovery();
		super.onDestroy();
	}
}
