/*
 * Server side of the wifi link. connect() listens on PORT, accepts one client, closes the listener
 * and passes the accepted socket's streams to the LinkService base through attach. Clients find
 * this device through the UDP broadcast on SendModelService.PORT, which is a different port.
 */
package org.cocos2dx.lua.wifi;

import org.cocos2dx.lua.bluetooth.TransmitBean;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * wifi联机的服务器端：在固定端口上等一个客户端连进来，然后转发双方的数据
 */
public class WifiServerService extends TransmitBean.LinkService {
	public static final int PORT = 20168;	//wifi联机的TCP端口

	public WifiServerService() {
		super(true);
	}

	@Override
	protected void connect() throws IOException {
		ServerSocket serverSocket = new ServerSocket();
		hold(serverSocket);
		serverSocket.setReuseAddress(true);	//上一局的连接还在TIME_WAIT时也能再开
		serverSocket.bind(new InetSocketAddress(PORT));
		Socket socket = serverSocket.accept();
		// With the listener closed, further clients are refused until connect runs again.
		serverSocket.close();	//只接一个客户端
		attach(socket, socket.getInputStream(), socket.getOutputStream());
	}
}
