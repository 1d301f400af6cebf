/*
 * Runs the server end of the Bluetooth link: the base service starts it at creation, and connect
 * listens on the shared RFCOMM record, accepts one client and attaches that socket.
 */
package org.cocos2dx.lua.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.util.UUID;

/**
 * 蓝牙联机的服务器端：开一个RFCOMM服务等客户端连进来，然后转发双方的数据
 */
public class BluetoothServerService extends TransmitBean.LinkService {
	public static final UUID SERVICE_UUID = UUID.fromString("dbf6c37b-992e-4352-a502-05eb0dcf263e");	//双方共用的蓝牙服务UUID

	public BluetoothServerService() {
		super(true);
	}

	@Override
	protected void connect() throws IOException {
		BluetoothServerSocket serverSocket = BluetoothAdapter.getDefaultAdapter().listenUsingRfcommWithServiceRecord("chinachess", SERVICE_UUID);
		// Held so onDestroy can close the listener and end a blocked accept.
		hold(serverSocket);
		BluetoothSocket socket = serverSocket.accept();
		serverSocket.close();	//只接一个客户端
		attach(socket, socket.getInputStream(), socket.getOutputStream());
	}
}
