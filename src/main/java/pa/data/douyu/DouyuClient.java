/*
 * Keeps one TCP connection to the barrage server in static fields shared by every thread; host and
 * port can be overridden with the douyu.host and douyu.port system properties. init registers gift
 * names, sends the login request, checks the reply and joins the message group, then sets
 * clientOK. After that KeepAlive writes heartbeats through keepAlive, and the parse thread reads
 * through getServerMsg, which turns each read into one display string with parseServerMsg. Each
 * outgoing text is framed by getDouYuByte, and each reply is read after skipping a 12-byte header.
 * clientOK is the shared stop flag; close(), end of stream, an error message and the UI all clear
 * it.
 */
package pa.data.douyu;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import pa.data.douyu.pojo.DouyuGift;
import pa.data.douyu.pojo.MsgView;
import pa.data.douyu.utils.sendByteToDouyuUtils;

public class DouyuClient {

	//服务器地址
	private final static String hostName = "openbarrage.douyutv.com";
	//服务器端口
	private final static int port = 8601;

	//这个后面加入不同的分组的时候会用到
	private final static int groupId = -9999;

	/**
	 * Replaced on each init; close() shuts the current socket so that a blocked reader wakes up.
	 */
	private static Socket socket;
	//输出字节流
	private static BufferedOutputStream bos;
	//输入字节流
	private static BufferedInputStream bis;

	/**
	 * volatile so a change made on one thread is seen by the loops running on the other threads.
	 */
	public static volatile boolean clientOK = false;

	private static DouyuClient instance;


	private DouyuClient(){};

	/**
	 * Creates the object on first use; it holds no per-instance data, since all connection state
	 * is static.
	 */
	public static DouyuClient getInstance() {
		if (instance==null) {
			instance = new DouyuClient();
		}
		return instance;
	}


	
	public boolean init(String roomid) throws Exception {

		//礼物名称
		DouyuGift.addGift(1005,"超级火箭");
		DouyuGift.addGift(1010,"鲁班火箭");
		DouyuGift.addGift(195,"飞机");
		DouyuGift.addGift(750,"办卡");
		DouyuGift.addGift(557,"水晶塔");
		DouyuGift.addGift(192,"赞");
		DouyuGift.addGift(191,"100鱼丸");
		DouyuGift.addGift(1027,"药丸");
		DouyuGift.addGift(824,"粉丝荧光棒");
		DouyuGift.addGift(602,"牛人");
		DouyuGift.addGift(478,"撒钱");
		DouyuGift.addGift(429,"涨涨涨");
		DouyuGift.addGift(824,"粉丝荧光棒");


		//客户端建立与服务器连接的Socket
		socket = new Socket(System.getProperty("douyu.host", hostName), Integer.getInteger("douyu.port", port));

		//获取客户端向服务器输出流
		OutputStream os = socket.getOutputStream();
		//装饰输出流，提高写入数据的效率
		bos = new BufferedOutputStream(os);

		//进行服务器登陆验证，往服务器发送数据（待发送的数据需要进行相应协议的包装，）
		String data = "type@=loginreq/roomid@="+roomid+"/";	//待发送的数据
		// Printing each byte gives a debug trace of the framed login request.
		byte[] sendData = sendByteToDouyuUtils.getDouYuByte(data);
		//打印待发送的字节
		for (byte b : sendData) {
			System.out.print(b+" ");
		}
		System.out.println();
		//往服务器发送数据
		bos.write(sendData);
		// The flush is needed because BufferedOutputStream holds small writes until its buffer
		// fills.
		bos.flush();


		//获取服务器发送过来的消息
		InputStream is = socket.getInputStream();
		//装饰输入流，提高读取数据的效率
		bis = new BufferedInputStream(is);
		// A single read of up to 4096 bytes is taken as the whole login reply.
		byte[] temp = new byte[4096];  //缓冲区


		//从服务器读取数据，利用工具类解析返回消息
		bis.read(temp);
		// The whole 4096-byte buffer is passed, not just the bytes read, so unused zero bytes end up in
		// the parsed string.
		if (parseLoginRespond(temp)) {		//处理解析消息
			System.out.println("1.服务器验证成功！！！");
		}else {					//解析失败
			System.out.println("服务器验证失败，请重试！");
			// clientOK is not set here, so it keeps the false value left by close().
			return false;
		}

		//加入分组，获取消息
		DouyuClient.joinGroup(roomid, groupId);

		// Set last, so threads started after init returns see true, and only after both the login
		// and the group join have succeeded.
		clientOK = true;

		return true;
	}


	//登陆请求回复解析
	public static boolean parseLoginRespond(byte[] respond) {
		// Any array of 12 bytes or fewer fails. From init the array is always 4096 bytes, so this
		// check only affects other callers.
		if(respond.length <=12) {
			return false;
		}

		String msg = new String(respond,12,respond.length-12);
		System.out.println(msg);
		// Success means the reply type text appears anywhere in the bytes after the header.
		if(msg.contains("type@=loginres/")) {
			return true;
		}else {
			return false;
		}

	}

	//分组请求操作，并读取返回消息
	public static void joinGroup(String roomId,int groupId) throws Exception {
		//joingroup消息
		String joinMsg = "type@=joingroup/rid@="+roomId+"/gid@="+groupId+"/";
		byte[] sendbyte = sendByteToDouyuUtils.getDouYuByte(joinMsg);
		bos.write(sendbyte);
		bos.flush();
		System.out.println("2.Send join group request successfully!");
		byte[] temp = new byte[4096];
		// The join reply is read only to be printed; its content is not checked and does not
		// affect the result.
		bis.read(temp);
		//解析返回消息
		System.out.println("生成加入弹幕分组池返回字符串"+new String(temp,12,temp.length-12));

	}



	//保持活性，该方法由KeepAlive线程定期调用，维持心跳
	public void keepAlive() throws IOException {
		// Seconds since the epoch truncated to int; a currentTimeMillis of 1234567 gives tick
		// 1234.
		int time = (int) (System.currentTimeMillis()/1000);
		String aliveMsg = "type@=keeplive/tick@="+time+"/";
		byte[] sendbyte = sendByteToDouyuUtils.getDouYuByte(aliveMsg);
		bos.write(sendbyte);
		bos.flush();
	}

	//关闭连接，阻塞在读取上的解析线程随之结束
	public void close() throws IOException {
		// The flag is cleared before the socket is shut, so the loops leave instead of reading or
		// writing again.
		clientOK = false;
		if (socket != null) {
			socket.close();
		}
	}

	//读取服务器消息
	public  String getServerMsg() throws IOException {

		byte[] temp = new byte[4096];
		// -1 means the server ended the stream; the flag stops the worker loops and the null
		// return is skipped by the caller.
		if (bis.read(temp) == -1) {	//服务器关闭了连接，结束各线程的循环
			clientOK = false;
			return null;
		}
		//解析返回消息
		String msg = new String(temp,12,temp.length-12);
		//返回的消息有很多，截取最后消息最新内容
		MsgView msgView = new MsgView(StringUtils.substring(msg, msg.lastIndexOf("type@=")));
		//获取解析后的map数据
		return parseServerMsg(msgView.getMessageList());
	}

	//解析服务器消息，生成相应可打印字符串返回
	public String parseServerMsg(Map<String, Object> msg) {

		String rg;
		String gift_id;
		String gift_name;
		String lian;

		// A missing type returns null, which the parse thread skips.
		if (msg.get("type") == null) { // 返回为空的信息
			return null;
		} else if (msg.get("type").equals("error")) { // 服务异常
			System.out.println("error信息：" + msg.toString());
			// There is no return here: "error" matches none of the branches below, so it ends up
			// as a "[其他消息]" line with the full map.
			clientOK = false;
		}

		if (msg.get("type").equals("chatmsg")) { // 弹幕信息
			rg = (String) msg.get("rg");
			if (rg!=null) {
				// rg "1" adds no tag, any other present value adds "[房管]", and a missing rg adds
				// no tag.
				rg = "1".equals(rg) ? "" : "[房管]";
			}else {
				rg = "";
			}
			return "[弹幕]" + rg + msg.get("nn") + "(Lv" + msg.get("level") + ")" + " 说:" + msg.get("txt");
		}

		if (msg.get("type").equals("dgb")) {  //礼物信息
			gift_id = (String) msg.get("gfid");
			gift_name = ""; 
			
			try {
				// Integer.parseInt throws NumberFormatException for a null or non-numeric gfid, so
				// an unknown id and a bad id both fall back to showing the raw gift id.
				if ((gift_name = DouyuGift.getGiftName(Integer.parseInt(gift_id))) == null) {
					gift_name = " 礼物编号：" + msg.get("gfid");
				}
			} catch (NumberFormatException e) {
				gift_name = " 礼物编号：" + msg.get("gfid");
			}

			lian = (String) msg.get("hits");
			if (lian==null) {
				// A missing hits value is shown as a combo count of 1.
				lian="1";
			}

			return "[礼物]:" + msg.get("uid") + "(Lv" + msg.get("level") + ")" + "送给主播" + gift_name + " x" + lian + "连击";
		}
		
		if (msg.get("type").equals("uenter")) {  //房间成员进入直播间
			return "[enter]:" + msg.get("nn") + "(Lv" + msg.get("level") + ")" + "进入房间！";
		}
		
		if (msg.get("type").equals("rss")) {  //开播状态提醒
			String info = (String) msg.get("ss");
			// ss "1" shows 正在直播; every other value, including a missing one, shows 未开播.
			info = "1".equals(info) ? "正在直播" : "未开播";
			return "[提醒]:" +info; 
		}
		
		if (msg.get("type").equals("ssd")) {  //超级弹幕
			return "[超级弹幕]:" + "房间"+msg.get("rid")+"："+" " +  msg.get("content"); 
		}
		
		if (msg.get("type").equals("spbc")) {  //房间内礼物广播
			return "[房间广播]:" + "在"+msg.get("drid")+"房间" +  msg.get("sn") +"赠送给 " + msg.get("dn") +msg.get("gn") +
					"X" +msg.get("gc");
		}
		
		if (msg.get("type").equals("keeplive")) {  //live心跳
			// Heartbeat echoes return null so that nothing is displayed for them.
			return null;
		}

		return "[其他消息]:"+msg.toString();
	}

}
