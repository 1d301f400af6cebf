/*
 * Announces this device as a wifi server. A background thread sends the device model, UTF-8
 * encoded, as a UDP broadcast to PORT once a second until onDestroy clears running. The receiver
 * takes the server's IP from the packet's source address, so only the name is in the payload. The
 * broadcast address is recomputed from the current DHCP info before each send.
 */
package org.cocos2dx.lua.wifi;

import android.app.Service;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * wifi联机的服务器端在局域网里广播自己：每秒向wifi网段的广播地址发一个UDP包，内容是设备型号，
 * 收到的一方从包的来源得到服务器的ip
 */
public class SendModelService extends Service {
	public static final int PORT = 20169;	//局域网广播服务器的UDP端口

	/**
	 * volatile so the sender thread sees onDestroy's write; it checks after each one-second sleep,
	 * so it stops within about a second.
	 */
	private volatile boolean running = true;

	@Override
	public void onCreate() {
		super.onCreate();
		new Thread() {
			@Override
			public void run() {
				try (DatagramSocket socket = new DatagramSocket()) {
					socket.setBroadcast(true);
					byte[] model = Build.MODEL.getBytes("UTF-8");
					while (running) {
						socket.send(new DatagramPacket(model, model.length, broadcastAddress(), PORT));
						sleep(1000);
					}
				} catch (Exception e) {
					// Any exception, including a failed address lookup or an interrupted sleep,
					// ends broadcasting for good; try-with-resources still closes the socket.
					System.out.println("wifi server 广播失败：" + e);
				}
			}
		}.start();
	}

	/**
	 * wifi网段的广播地址，由本机ip和子网掩码算出（DhcpInfo 的整数低字节在前）
	 */
	private InetAddress broadcastAddress() throws UnknownHostException {
		DhcpInfo dhcp = ((WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE)).getDhcpInfo();
		int broadcast = (dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask;
		byte[] address = new byte[4];
		for (int k = 0; k < 4; k++) {
			// k=0 takes the lowest byte, which holds the first octet, so in the example address[0]
			// is 192 and address[3] is 255.
			address[k] = (byte) (broadcast >> (k * 8));
		}
		return InetAddress.getByAddress(address);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		running = false;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
