/*
 * Turns one STT text message into a key-value map. It splits on slashes, keeps only the pieces
 * that contain @=, splits each piece at its first @=, and unescapes both halves; a repeated key
 * keeps its last value.
 */
package pa.data.douyu.pojo;

import java.util.HashMap;
import java.util.Map;

/**
 * 解析一条STT消息 key1@=value1/key2@=value2/ 为map，@S 还原为 /，@A 还原为 @。
 * 没有 @= 的片段（如缓冲区末尾的0字节）跳过。
 */
public class MsgView {
	private Map<String, Object> messageList = new HashMap<String, Object>();

	public MsgView(String data) {
		for (String item : data.split("/")) {
			int i = item.indexOf("@=");
			if (i >= 0) {
				messageList.put(unescape(item.substring(0, i)), unescape(item.substring(i + 2)));
			}
		}
	}

	private static String unescape(String s) {
		// @S is replaced before @A, so a@Sb@Ac@AS becomes a/b@c@S: the @AS turns into @S rather
		// than into a slash.
		return s.replace("@S", "/").replace("@A", "@");
	}

	public Map<String, Object> getMessageList() {
		return messageList;
	}
}
