/*
 * Lets the user enter a room id and follow that room's live chat and events in an AWT window.
 * Clicking the enter button looks the room up over HTTP, stops the previous entry's threads and
 * logs the shared DouyuClient into the barrage server. It then starts three workers: a heartbeat,
 * DanMuKeeper (which reads and displays messages) and a once-a-minute room-info refresher. State
 * is shared through statics: ROOM_ID and Label_Info_Detail are read and written by
 * AskRoomInfoThread, and DouyuClient.clientOK is the single flag whose clearing ends every worker
 * loop.
 */
package cn.elladex.window;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.SimpleDateFormat;
import java.util.Date;

import pa.data.douyu.AskRoomInfoThread;
import pa.data.douyu.DouyuClient;
import pa.data.douyu.GetRoomInfo;
import pa.data.douyu.KeepAlive;
import pa.data.douyu.pojo.RoomDetail;

public class MainWindow extends Frame{

	//房间id
	public static String ROOM_ID; 

	//全局变量
	private static final String MSG = "系统消息：";

	//----------------------------上侧组建		-----
	private TextField tf;
	private Button in;
	private Button clear;
	private Button out;
	private Label label_danmu;

	//-------------------------------中间组建		-----
	public TextArea danmu;
	private Label label_other;

	//-------------------------------下侧组建		-----
	private TextArea giftText;
	private TextArea otherText;
	private Label label_room;
	private Label label_gift;
	private Label label_info;	//作者信息
	/**
	 * Static so the static print_zb_info and the worker threads can write status text; it is null
	 * until downPanel has run.
	 */
	public static Label Label_Info_Detail;	//房间详情

	//上一次进入房间时开启的线程
	private Thread[] workers = new Thread[0];

	//----------------------------弃用组件---------
	private TextField zhubo;

	//------------------------------------------------------------------------
	public MainWindow() {
		//窗口部件
		init();
		//窗口划分	
		upPanel();
		centerPanel();
		// event() must follow the three panel methods, because its listeners use tf, in, out,
		// clear, danmu and otherText, which those methods create.
		downPanel();
		//事件监听
		event();
		setVisible(true);
	}

	//-------------------------------------------------
	public void event() {
		//关闭窗口事件
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				// Clearing the flag lets worker loops see the end; System.exit then stops the JVM
				// regardless.
				DouyuClient.clientOK = false;
				System.exit(0);
			}
		});

		//进入房间事件 
		in.addActionListener(new ActionListener() {    //进入按钮

			// Runs on the AWT event thread, so the HTTP lookup, the socket login and the joins on
			// the old threads below all block the window until this method returns.
			public void actionPerformed(ActionEvent e) {

				String roomId = tf.getText();
				// An empty field stops here before any network call; the text is not trimmed, so
				// an id of only spaces goes on to the lookup.
				if (roomId==null || roomId.equals("")) {
					Label_Info_Detail.setText(MSG+"请输入room id");
					return;
				}
				DouyuClient instance = DouyuClient.getInstance();

				Label_Info_Detail.setText(MSG+"正在连接中，请耐心等待！！"); 
				try {
					// A null result means the API reply did not contain error":0.
					RoomDetail roomInfoDetail = GetRoomInfo.getRommInfo(roomId);
					if (roomInfoDetail==null) {
						Label_Info_Detail.setText(MSG+"房间号码有误，请重新输入！！");
						return;
					}else {
						ROOM_ID = roomId;
					}

					// The previous entry's threads are stopped first, so that they don't read the new
					// connection or refresh beside the new ones.
					instance.close();
					for (Thread t : workers) {
						t.interrupt();
						// Each old thread ends for its own reason: KeepAlive's sleep is
						// interrupted and its loop then sees clientOK false; AskRoomInfoThread
						// leaves through InterruptedException; DanMuKeeper's blocked read fails
						// once close() has shut the socket.
						t.join();
					}

					// init replaces the static socket and streams and sets clientOK to true only
					// after the login and the group join both succeed.
					if(instance.init(roomId)) {	

						Label_Info_Detail.setText(MSG+"Douyu服务器验证成功！！");
						KeepAlive kp = new KeepAlive();
						Label_Info_Detail.setText(MSG+"开启心跳包线程！！");
						kp.start();

						DanMuKeeper msg = new DanMuKeeper();
						Label_Info_Detail.setText(MSG+"开启解析线程！！");
						msg.start();

						AskRoomInfoThread askRoomInfoThread = new AskRoomInfoThread();
						askRoomInfoThread.start();

						// Kept so the next entry can interrupt and join exactly these three
						// threads.
						workers = new Thread[] {kp, msg, askRoomInfoThread};
						// Reuses the details already fetched above instead of querying the API a
						// second time.
						print_zb_info(roomInfoDetail);

					}else {
						Label_Info_Detail.setText(MSG+"Douyu服务器验证失败，请重试！");
						DouyuClient.clientOK = false;
					}


				} catch (Exception e1) {
					// Any failure lands here, including one from close(), join() or init().
					// workers still holds the old, already finished threads, so a later entry's
					// joins return at once.
					DouyuClient.clientOK = false;
					Label_Info_Detail.setText(MSG+"连接失败，请重试！");
					e1.printStackTrace();

				}
			}
		});

		/**
		 * 退出房间事件
		 */
		out.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Only the flag is cleared. The loops stop at their next check, so the parse
				// thread exits after its current read returns, and the socket stays open until the
				// next entry calls close().
				DouyuClient.clientOK = false;
			}
		});

		/**
		 * 清空消息事件
		 */
		clear.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				//清空消息框
				danmu.setText("");
				otherText.setText("");
			}
		});
	}


	/**
	 * 解析线程
	 *
	 */
	private class DanMuKeeper extends Thread{  

		/**
		 * The client is a singleton, so this is the same object whose streams init just replaced.
		 */
		private DouyuClient client = DouyuClient.getInstance();

		@Override
		public void run() {
			String msg = null;
			try {
				while(DouyuClient.clientOK) {
					msg = client.getServerMsg();

					// getServerMsg returns null at end of stream, for messages without a type and
					// for heartbeat replies; these are skipped without printing.
					if (msg==null || msg.equals("")) {
						continue;
					}
					// Only chat lines, which parseServerMsg starts with "[弹幕]", go to the danmu
					// area; everything else goes to otherText.
					if (msg.startsWith("[弹幕") ) {
						// Font and colour apply to the whole TextArea, not to one line. The size
						// 18 set here is replaced by size 15 right after the append.
						if (msg.contains("[房管]")) {	
							Font f = new Font("xxx", Font.PLAIN, 18);
							danmu.setFont(f);
							danmu.setForeground(Color.RED);
						}

						// Appended from this worker thread rather than from the event thread. Each
						// line is prefixed with an HH:mm:ss time.
						danmu.append(getCurrentTime()+" "+ msg+"\r\n");
						Font f = new Font("xxx", Font.PLAIN, 15);
						danmu.setFont(f);
						danmu.setForeground(Color.RED);
					}else {
						otherText.append(getCurrentTime()+" "+msg+"\r\n");
						otherText.setForeground(Color.BLUE);
					}
				}
			} catch (Exception e) {
				// Reached, for example, when close() shuts the socket under a blocked read; the
				// thread then ends.
				e.printStackTrace();
				return;
			}
		}
	}


	/*---------------------------------------窗口划分----------------------------------------------------*/	

	//------------------------------------------
	private void upPanel() {
		Panel north = new Panel();
		label_room = new Label("房间号:");
		tf = new TextField(12);
		tf.setText("");
		in = new Button("进入房间");
		clear = new Button("清 屏");
		out = new Button("退出房间");

		north.add(label_room);
		north.add(tf);
		north.add(in);
		north.add(out);
		north.add(clear);

		// Frame's default layout is BorderLayout, and "North" is the same constraint string as
		// BorderLayout.NORTH.
		this.add(north,"North");
	}

	//----------------------------------------------
	private void centerPanel() {
		Panel center = new Panel();
		label_danmu = new Label("弹幕信息：");
		// Six rows by one column; the Center slot stretches it over the free width and height.
		danmu = new TextArea(6, 1);
		label_other = new Label("系统信息：");

		center.setLayout(new BorderLayout());
		center.add(label_danmu,"North");
		center.add(danmu,"Center");
		// This label sits at the bottom of the center panel, directly above otherText in the south
		// panel.
		center.add(label_other,"South");

		//只读，白色背景
		danmu.setEditable(false);
		danmu.setBackground(Color.WHITE);

		//字体
		Font f = new Font("黑体", Font.PLAIN, 15);
		danmu.setFont(f);

		this.add(center,"Center");
	}

	private void downPanel() {
		Panel gift = new Panel();
		otherText = new TextArea(6, 1);

		gift.setLayout(new BorderLayout());

		// South panel from top to bottom: the other-messages area, the status label, the credits
		// label.
		gift.add(otherText,"North");
		otherText.setFont(new Font("xxx",Font.PLAIN,15));

		otherText.setEditable(false);

		Label_Info_Detail = new Label("系统消息：请输入房间号码并点击进入房间");
		gift.add(Label_Info_Detail, "Center");

		label_info = new Label("作者：示例作者 |  邮箱：author@mail.example");
		gift.add(label_info,"South");

		this.add(gift,"South");


	}

	/*---------------------------------------窗口划分----------------------------------------------------*/	


	/*---------------------------------------其他工具----------------------------------------------------*/	

	//获取当前时间
	private String getCurrentTime() {
		Date d = new Date();
		// A new formatter on each call keeps the non-thread-safe SimpleDateFormat from being
		// shared by callers on different threads; 14:05 and 9 seconds prints "14:05:09".
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		return sdf.format(d);
	}

	/**
	 * 修改直播间信息
	 * @param roomInfoDetail
	 */
	public static void print_zb_info(RoomDetail roomInfoDetail) {
		// Static so AskRoomInfoThread can refresh the label without a window reference.
		String room_name = roomInfoDetail.getRoom_name();
		String owner_name = roomInfoDetail.getOwner_name();
		String room_status = roomInfoDetail.getRoom_status();
		String onlineSum = roomInfoDetail.getOnline();
		String fans_num = roomInfoDetail.getFans_num();
		// A room_status of "2" shows the offline notice and none of the detail fields; every other
		// value shows the name, host, popularity and subscriber count.
		if ("2".equals(room_status)) {
			Label_Info_Detail.setText(MSG+"房间已经关播啦，去其他房间转转吧");
			return;
		}
		Label_Info_Detail.setText("* [房间名称]："+room_name	+ " [主播]：\r\n" +owner_name + " [当前人气]：" +onlineSum + " [订阅数]:" +	fans_num);

	}
	/*---------------------------------------其他工具----------------------------------------------------*/

	/*---------------------------------------窗口属性----------------------------------------------------*/

	public void init() {
		setTitle("Douyu.com主播弹幕助手");
		// The window is 450 by 700 pixels, with its top-left corner at screen position (500, 100).
		setSize(450,700);
		setLocation(500, 100);

	}
	/*---------------------------------------窗口属性----------------------------------------------------*/

	public static void main(String[] args) {
		// The constructor builds, wires and shows the window; no reference needs to be kept.
		new MainWindow();
	}

}
