/*
 * Listens on the UDP port that SendModelService broadcasts to and turns each datagram into an
 * ACTION_FOUND_DEVICE broadcast for the game. onCreate binds the socket and starts a thread that
 * loops on receive. onDestroy closes the socket, which makes the blocked receive throw and ends
 * that thread.
 */
package org.cocos2dx.lua.wifi;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;

/**
 * wifi联机的客户端接收局域网里服务器的广播（见 SendModelService），每收到一个就告诉游戏
 * ACTION_FOUND_DEVICE，带服务器名称 HOST_NAME 和 ip HOST_IP
 */
public class ReceiveModelService extends Service {
	private DatagramSocket socket;

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			// Created unbound so reuse-address is set before bind, as it must be to take effect.
			socket = new DatagramSocket(null);
			socket.setReuseAddress(true);	//上一次搜索的socket关闭时可能还占着端口
			socket.bind(new InetSocketAddress(SendModelService.PORT));
		} catch (SocketException e) {
			System.out.println("wifi client 接收广播失败：" + e);
			// No receiving thread is started when binding fails, so nothing is ever reported.
			return;
		}
		new Thread() {
			@Override
			public void run() {
				byte[] buffer = new byte[256];
				try {
					while (true) {
						// A new packet each round resets the length to 256, so a short name is not
						// padded by an earlier longer one; longer payloads are cut at 256 bytes.
						DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
						socket.receive(packet);
						Intent intent = new Intent("ACTION_FOUND_DEVICE");
						intent.putExtra("HOST_NAME", new String(packet.getData(), 0, packet.getLength(), "UTF-8"));
						intent.putExtra("HOST_IP", packet.getAddress().getHostAddress());
						sendBroadcast(intent);
					}
				} catch (Exception e) {
					// Reached when onDestroy closes the socket, or on any other error.
					System.out.println("wifi client 停止接收广播：" + e);
				}
			}
		}.start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (socket != null) {
			socket.close();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
