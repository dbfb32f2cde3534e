// Stand-in for Douyu's servers (room API, room page, danmu server), so that the program can run on a
// machine without them. Not part of the program. Start from the project root:
//   java stubs/DouyuStub.java [httpPort=18080] [danmuPort=8601]
// Rooms are read from stubs/rooms/{id}.json at each request. Each line typed on standard input
// (an STT message such as type@=chatmsg/nn@=alice/level@=12/txt@=hello/) goes to every joined client.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.*;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.*;

public class DouyuStub {
	static final List<OutputStream> joined = new CopyOnWriteArrayList<>();

	public static void main(String[] args) throws Exception {
		int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
		int danmuPort = args.length > 1 ? Integer.parseInt(args[1]) : 8601;
		HttpServer http = HttpServer.create(new InetSocketAddress(httpPort), 0);
		http.createContext("/", ex -> http(ex, danmuPort));
		http.start();
		ServerSocket server = new ServerSocket(danmuPort);
		System.out.println("HTTP on " + httpPort + ", danmu on " + danmuPort);
		new Thread(() -> {
			while (true) {
				try {
					Socket s = server.accept();
					new Thread(() -> client(s)).start();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null; ) {
			for (OutputStream os : joined) {
				send(os, line.trim());
			}
		}
	}

	static String room(String id) {
		try {
			return id.matches("\\d+") ? new String(Files.readAllBytes(Paths.get("stubs", "rooms", id + ".json")), StandardCharsets.UTF_8).trim() : null;
		} catch (IOException e) {
			return null;
		}
	}

	static void http(HttpExchange ex, int danmuPort) throws IOException {
		String path = ex.getRequestURI().getPath();
		Matcher api = Pattern.compile("/api/RoomApi/room/([^/]+)").matcher(path);
		String body;
		int status = 200;
		if (api.matches()) {
			String room = room(api.group(1));
			body = room != null ? "{\"error\":0,\"data\":" + room + "}" : "{\"error\":101,\"data\":\"房间未找到\"}";
		} else if (room(path.substring(1)) != null) {
			String servers = "[{\"ip\":\"" + ex.getLocalAddress().getAddress().getHostAddress() + "\",\"port\":\"" + danmuPort + "\"}]";
			body = "<html><script>var room = {\"server_config\":\"" + URLEncoder.encode(servers, "UTF-8") + "\",\"def_disp_gg\":0};</script></html>";
		} else {
			status = 404;
			body = "not found";
		}
		byte[] b = body.getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(status, b.length);
		ex.getResponseBody().write(b);
		ex.close();
	}

	// 小端序：长度、长度、类型690、加密0、保留0、数据、结尾0
	static void send(OutputStream os, String msg) throws IOException {
		byte[] body = msg.getBytes(StandardCharsets.UTF_8);
		ByteBuffer buf = ByteBuffer.allocate(body.length + 13).order(ByteOrder.LITTLE_ENDIAN);
		buf.putInt(body.length + 9).putInt(body.length + 9).putShort((short) 690).put((byte) 0).put((byte) 0).put(body).put((byte) 0);
		synchronized (os) {
			os.write(buf.array());
			os.flush();
		}
	}

	static String field(String msg, String key) {
		Matcher m = Pattern.compile("(?:^|/)" + key + "@=([^/]*)").matcher(msg);
		return m.find() ? m.group(1) : "";
	}

	static void client(Socket s) {
		OutputStream os = null;
		try {
			DataInputStream in = new DataInputStream(s.getInputStream());
			os = s.getOutputStream();
			while (true) {
				int len = Integer.reverseBytes(in.readInt());
				byte[] rest = new byte[len];
				in.readFully(rest);
				String msg = new String(rest, 8, Math.max(0, len - 9), StandardCharsets.UTF_8);
				System.out.println(s.getRemoteSocketAddress() + " > " + msg);
				String type = field(msg, "type");
				if (type.equals("loginreq")) {
					send(os, "type@=loginres/userid@=0/roomid@=" + field(msg, "roomid") + "/");
				} else if (type.equals("joingroup")) {
					String room = room(field(msg, "rid"));
					boolean live = room != null && room.matches("(?s).*\"room_status\"\\s*:\\s*\"?1\\b.*");
					send(os, "type@=rss/rid@=" + field(msg, "rid") + "/ss@=" + (live ? 1 : 0) + "/");
					joined.add(os);
				} else if (type.equals("keeplive")) {
					send(os, "type@=keeplive/tick@=" + field(msg, "tick") + "/");
				}
			}
		} catch (IOException e) {
			System.out.println(s.getRemoteSocketAddress() + " closed");
		} finally {
			joined.remove(os);
		}
	}
}
