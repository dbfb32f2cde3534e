/*
 * Tests the HTTP tools against a JDK HttpServer on a free local port. GetRoomInfo reads room
 * details from the API base given in the douyu.api property. GetDouyuPage.main fetches the page
 * named by douyu.page and prints its server list. The serve helper answers only its one path, so
 * other paths show how each tool handles a 404.
 */
package pa.data.douyu;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;

import org.junit.After;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import pa.data.douyu.pojo.RoomDetail;

public class HttpToolsTest {

	private HttpServer http;

	@After
	public void tearDown() {
		http.stop(0);
	}

	//测试用HTTP服务器：path处返回body，其他路径404
	private String serve(String path, final String body) throws Exception {
		// Port 0 picks a free port; the backlog of 0 leaves the queue length to the system
		// default.
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext(path, ex -> {
			byte[] b = body.getBytes("UTF-8");
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		http.start();
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	@Test
	public void roomLookup() throws Exception {
		// online is a JSON number and room_id has no bean field; the lookup must ignore room_id
		// and deliver online as "123".
		String base = serve("/api/1", "{\"error\":0,\"data\":{\"room_id\":1,\"room_name\":\"测试\",\"owner_name\":\"小明\",\"room_status\":\"2\",\"online\":123,\"fans_num\":\"9\"}}");
		System.setProperty("douyu.api", base + "/api/");
		RoomDetail room = GetRoomInfo.getRommInfo("1");
		assertEquals("测试", room.getRoom_name());
		assertEquals("小明", room.getOwner_name());
		assertEquals("2", room.getRoom_status());
		assertEquals("123", room.getOnline());
		// Room 2 has no context on the server, so the request gets a 404 and the lookup gives
		// null.
		assertNull(GetRoomInfo.getRommInfo("2"));
	}

	@Test
	public void serverListTool() throws Exception {
		// The list is URL-encoded inside server_config as on a real page; the second port is a
		// JSON number so that both the string form and the number form are parsed.
		String list = URLEncoder.encode("[{\"ip\":\"10.0.0.1\",\"port\":\"8601\"},{\"ip\":\"10.0.0.2\",\"port\":8602}]", "UTF-8");
		String base = serve("/1", "<script>{\"server_config\":\"" + list + "\",\"def_disp_gg\":0}</script>");
		System.setProperty("douyu.page", base + "/1");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		// System.out is swapped for a buffer so the printed list can be checked, and the finally
		// block restores it even if main throws.
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			GetDouyuPage.main(new String[0]);
		} finally {
			System.setOut(stdout);
		}
		String printed = out.toString("UTF-8");
		assertTrue(printed.contains("10.0.0.1 : 8601\n10.0.0.2 : 8602\n"));
		// The output ends with a filter expression built from every port, each one followed by "||
		// ".
		assertTrue(printed.endsWith("tcp.port == 8601|| tcp.port == 8602|| "));
		// A path that the server does not serve must come back as an empty body.
		assertEquals("", GetDouyuPage.getResponseBody(base + "/missing").toString());
	}
}
