/*
 * Defines the serializable message that linked devices exchange and LinkService, the base of the
 * link services. LinkService runs connect on its own thread, then reads messages until the stream
 * fails and rebroadcasts each as the game action chosen by actionToGame. Game data sent as
 * ACTION_DATA_TO_SERVICE is written by a single writer thread. hold, attach and onDestroy share
 * the socket and closed flag under the service lock, so a link set up during shutdown is closed
 * rather than kept.
 */
package org.cocos2dx.lua.bluetooth;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 联机对战（蓝牙和wifi）双方之间传送的一条消息，msgType 说明是哪一种
 */
public class TransmitBean implements Serializable {
	/**
	 * Both ends need the same class version, or reading fails and the link is reported broken.
	 */
	private static final long serialVersionUID = 1L;

	private String msgType;		//数据类型 MSG_TYPE_*
	private int first;			//先后手
	private int lanComity;		//让子让先
	private String oppoName;	//对方名称
	private int move;			//走棋
	private int playerStatus;	//玩家状态
	private int isDraw;			//提和应答
	private int isRegret;		//悔棋应答
	private int result;			//结算

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public int getFirst() {
		return first;
	}

	public void setFirst(int first) {
		this.first = first;
	}

	public int getLanComity() {
		return lanComity;
	}

	public void setLanComity(int lanComity) {
		this.lanComity = lanComity;
	}

	public String getOppoName() {
		return oppoName;
	}

	public void setOppoName(String oppoName) {
		this.oppoName = oppoName;
	}

	public int getMove() {
		return move;
	}

	public void setMove(int move) {
		this.move = move;
	}

	public int getPlayerStatus() {
		return playerStatus;
	}

	public void setPlayerStatus(int playerStatus) {
		this.playerStatus = playerStatus;
	}

	public int getIsDraw() {
		return isDraw;
	}

	public void setIsDraw(int isDraw) {
		this.isDraw = isDraw;
	}

	public int getIsRegret() {
		return isRegret;
	}

	public void setIsRegret(int isRegret) {
		this.isRegret = isRegret;
	}

	public int getResult() {
		return result;
	}

	/**
	 * 收到对方的消息后转给游戏的广播动作；提和应答在服务器端和客户端是两个动作
	 */
	static String actionToGame(String msgType, boolean isServer) {
		// Unknown types map to null and the reader drops them.
		switch (msgType) {
		case "MSG_TYPE_MOVE": return "ACTION_DATA_TO_GAME";
		case "MSG_TYPE_STATUS": return "ACTION_STATUS_TO_GAME";
		case "MSG_TYPE_COMITY": return "ACTION_COMITY_TO_GAME";
		case "MSG_TYPE_CLIENT_NAME": return "ACTION_CLIENT_NAME_TO_GAME";
		case "MSG_TYPE_GIVEUP": return "ACTION_GIVEUP_TO_GAME";
		case "MSG_TYPE_DRAW": return "ACTION_DRAW_TO_GAME";
		// The action names the sender of the draw answer: a server receiving one gets the client's
		// answer.
		case "MSG_TYPE_ISDRAW": return isServer ? "ACTION_ISDRAW_FROM_CLIENT" : "ACTION_ISDRAW_FROM_SERVER";
		case "MSG_TYPE_REGRET": return "ACTION_REGRET_TO_GAME";
		case "MSG_TYPE_ISREGRET": return "ACTION_ISREGRET_TO_GAME";
		case "MSG_TYPE_BACK": return "ACTION_BACK_TO_GAME";
		default: return null;
		}
	}

	/**
	 * 与 AppActivity 一样注册应用内的广播接收器（API 33 起不导出）
	 */
	public static void registerAppReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
		// From Android 13 a receiver for app-private actions must state that it is not exported;
		// older versions take no flag.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, filter);
		}
	}

	/**
	 * 联机服务（蓝牙和wifi的服务器端、客户端）共用的一条连接：startLink 在新线程里建立连接（connect），
	 * 连上后告诉游戏 ACTION_CONNECT_SUCCESS；游戏发来的 ACTION_DATA_TO_SERVICE 写给对方，读到的对方消息
	 * 按类型转成给游戏的广播，连接断了就广播 ACTION_CONNECT_BREAK。服务结束时关闭连接，不算中断
	 */
	public abstract static class LinkService extends Service {
		private final boolean isServer;
		/**
		 * One thread keeps writes in the order the game sent them.
		 */
		private final ExecutorService writer = Executors.newSingleThreadExecutor();	//写socket不在主线程
		private Closeable socket;		//监听中、连接中或已连上的socket
		private InputStream in;
		private ObjectOutputStream out;
		/**
		 * Volatile so connection threads see shutdown without taking the lock.
		 */
		private volatile boolean closed;

		private final BroadcastReceiver dataReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {	//游戏的数据，发给对方
				// out is set by attach before this receiver is registered, so it is already usable
				// here.
				final TransmitBean data = (TransmitBean) intent.getSerializableExtra("DATA");
				writer.execute(new Runnable() {
					@Override
					public void run() {
						try {
							out.writeObject(data);
							out.flush();
						} catch (IOException e) {
							System.out.println("联机发送失败：" + e);	//断开由读的一方报告
						}
					}
				});
			}
		};

		/**
		 * @param isServer 服务器端创建时就开始等客户端连接；客户端等游戏选中对方后再 startLink
		 */
		protected LinkService(boolean isServer) {
			this.isServer = isServer;
		}

		@Override
		public void onCreate() {
			super.onCreate();
			if (isServer) {
				startLink();
			}
		}

		/**
		 * 在连接线程里建立连接：先把要等待的socket交给 hold（服务结束时关掉它），连上后调用 attach
		 */
		protected abstract void connect() throws IOException;

		/**
		 * If the service is already closing, the new socket is closed at once and the connect
		 * attempt fails instead of outliving onDestroy.
		 */
		protected synchronized void hold(Closeable socket) throws IOException {
			if (closed) {
				socket.close();
				throw new IOException("连接已关闭");
			}
			this.socket = socket;
		}

		protected synchronized void attach(Closeable socket, InputStream in, OutputStream out) throws IOException {
			hold(socket);
			this.in = in;
			// Creating the object stream writes its header now; the peer's ObjectInputStream waits
			// for it, and both ends attach before reading, so neither blocks.
			this.out = new ObjectOutputStream(out);
			// Registered only once connected, so game data sent earlier is not queued.
			registerAppReceiver(this, dataReceiver, new IntentFilter("ACTION_DATA_TO_SERVICE"));
		}

		protected void startLink() {
			new Thread() {
				@Override
				public void run() {
					try {
						connect();
					} catch (IOException e) {
						System.out.println("联机连接失败：" + e);
						// A failure caused by onDestroy closing the socket is not reported to the
						// game.
						if (!closed) {
							sendBroadcast(new Intent("ACTION_CONNECT_ERROR"));
						}
						return;
					}
					sendBroadcast(new Intent("ACTION_CONNECT_SUCCESS"));
					try {
						ObjectInputStream ois = new ObjectInputStream(in);
						while (true) {
							// Blocks until the next message; the loop ends only through an
							// exception.
							TransmitBean data = (TransmitBean) ois.readObject();
							String action = actionToGame(data.getMsgType(), isServer);
							if (action != null) {
								Intent intent = new Intent(action);
								intent.putExtra("DATA", data);
								sendBroadcast(intent);
							}
						}
					} catch (IOException | ClassNotFoundException e) {
						System.out.println("联机连接断开：" + e);
						if (!closed) {
							sendBroadcast(new Intent("ACTION_CONNECT_BREAK"));
						}
					}
				}
			}.start();
		}

		@Override
		public synchronized void onDestroy() {
			super.onDestroy();
			// Set under the lock, so a concurrent hold either sees it and closes its own socket or
			// has already stored the socket that is closed below.
			closed = true;
			if (out != null) {
				unregisterReceiver(dataReceiver);
				writer.execute(new Runnable() {	//已排队的数据先发完再关
					@Override
					public void run() {
						closeSocket();
					}
				});
			} else {
				closeSocket();	//还没连上
			}
			// Queued tasks, including the close, still run after shutdown.
			writer.shutdown();
		}

		/**
		 * Errors while closing are ignored, since the service is already ending.
		 */
		private void closeSocket() {
			try {
				if (socket != null) {
					socket.close();
				}
			} catch (IOException e) {
			}
		}

		@Override
		public IBinder onBind(Intent intent) {
			return null;
		}
	}
}
