/*
 * Tests DouyuClient in two ways: against a local socket server, and by feeding STT strings
 * straight into parseServerMsg. The server helper points the client at a free port through the
 * douyu.host and douyu.port properties. It then answers each client frame in turn and returns the
 * accepted socket, so a test can push more frames or close it. clientOK is static and init changes
 * it, so tearDown clears it and stops the server thread after each test.
 */
package pa.data.douyu;

import static org.junit.Assert.*;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.After;
import org.junit.Test;

import pa.data.douyu.pojo.DouyuGift;
import pa.data.douyu.pojo.MsgView;
import pa.data.douyu.utils.sendByteToDouyuUtils;

public class DouyuClientTest {

	private DouyuClient client = DouyuClient.getInstance();
	private ExecutorService pool = Executors.newSingleThreadExecutor();

	@After
	public void tearDown() {
		DouyuClient.clientOK = false;
		pool.shutdownNow();
	}

	//测试用弹幕服务器：接受一个连接，按顺序回复每条客户端消息
	private Future<Socket> server(final String... replies) throws Exception {
		// Port 0 makes the system choose a free port, which is published through the properties
		// before the client connects.
		final ServerSocket ss = new ServerSocket(0);
		System.setProperty("douyu.host", "127.0.0.1");
		System.setProperty("douyu.port", String.valueOf(ss.getLocalPort()));
		return pool.submit(new Callable<Socket>() {
			public Socket call() throws Exception {
				Socket s = ss.accept();
				for (String reply : replies) {
					// The server waits for one client frame before each reply, so loginres answers
					// the login and rss answers the join.
					s.getInputStream().read(new byte[4096]);
					s.getOutputStream().write(sendByteToDouyuUtils.getDouYuByte(reply));
				}
				// Closing the listening socket leaves the accepted socket s open, and the test
				// keeps writing to it.
				ss.close();
				return s;
			}
		});
	}

	private String parse(String stt) {
		return client.parseServerMsg(new MsgView(stt).getMessageList());
	}

	@Test
	public void loginJoinAndReadChat() throws Exception {
		Future<Socket> server = server("type@=loginres/userid@=0/", "type@=rss/ss@=1/");
		assertTrue(client.init("288016"));
		assertTrue(DouyuClient.clientOK);
		// server.get() blocks until both replies have gone out, so this chat frame reaches the
		// client only after the handshake.
		server.get().getOutputStream().write(sendByteToDouyuUtils.getDouYuByte("type@=chatmsg/nn@=alice/level@=12/txt@=hello/"));
		assertEquals("[弹幕]alice(Lv12) 说:hello", client.getServerMsg());
		//服务器关闭连接后会话结束，解析循环不再空转
		server.get().close();
		// Once the peer closes the socket, getServerMsg gives null and clientOK turns false
		// instead of reading in a loop.
		assertNull(client.getServerMsg());
		assertFalse(DouyuClient.clientOK);
	}

	@Test
	public void loginWithoutLoginresFails() throws Exception {
		server("type@=error/code@=51/");
		// An error reply instead of loginres makes init return false and leaves clientOK false.
		assertFalse(client.init("288016"));
		assertFalse(DouyuClient.clientOK);
	}

	@Test
	public void chatAndGiftRules() {
		assertEquals("[弹幕][房管]bob(Lv3) 说:hi", parse("type@=chatmsg/nn@=bob/level@=3/rg@=4/txt@=hi/"));
		assertEquals("[弹幕]bob(Lv3) 说:hi", parse("type@=chatmsg/nn@=bob/level@=3/txt@=hi/"));
		// Registers gift 195 so the next message shows its name; the unknown gift 99999 falls back
		// to the 礼物编号 text, and a missing hits field shows as x1.
		DouyuGift.addGift(195, "飞机");
		assertEquals("[礼物]:7(Lv5)送给主播飞机 x3连击", parse("type@=dgb/uid@=7/level@=5/gfid@=195/hits@=3/"));
		assertEquals("[礼物]:7(Lv5)送给主播 礼物编号：99999 x1连击", parse("type@=dgb/uid@=7/level@=5/gfid@=99999/"));
	}

	@Test
	public void noticeRules() {
		assertEquals("[enter]:carol(Lv5)进入房间！", parse("type@=uenter/nn@=carol/level@=5/"));
		assertEquals("[提醒]:正在直播", parse("type@=rss/ss@=1/"));
		assertEquals("[提醒]:未开播", parse("type@=rss/ss@=0/"));
		assertEquals("[超级弹幕]:房间9： hey", parse("type@=ssd/rid@=9/content@=hey/"));
		assertEquals("[房间广播]:在119790房间dave赠送给 amy飞机X2", parse("type@=spbc/drid@=119790/sn@=dave/dn@=amy/gn@=飞机/gc@=2/"));
	}

	@Test
	public void silentErrorAndOtherMessages() {
		assertNull(parse("type@=keeplive/tick@=1/"));
		// Zero fill has no @= and so gives an empty map, which the parser answers with null, just
		// as it does for keeplive.
		assertNull(parse("\0\0\0"));
		// Set first so the next check can show that an error message clears the flag.
		DouyuClient.clientOK = true;
		assertTrue(parse("type@=error/code@=51/").startsWith("[其他消息]:"));
		assertFalse(DouyuClient.clientOK);
		assertTrue(parse("type@=noble_num_info/sum@=3/").startsWith("[其他消息]:"));
	}
}
