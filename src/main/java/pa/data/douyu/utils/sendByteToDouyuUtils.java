/*
 * Packs one client text message into a binary danmu frame that can be written straight to the
 * socket.
 */
package pa.data.douyu.utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public class sendByteToDouyuUtils {

	//客户端消息类型
	private final static short CLIENT_TYPE = 689;

	/**
	 * 按弹幕协议打包：长度、长度、消息类型、加密字段、保留字段、数据、结尾0（小端序）。
	 * 长度从第二个长度字段算到结尾的0。
	 */
	public static byte[] getDouYuByte(String data) {
		// The length is counted in UTF-8 bytes, not in characters, so each multi-byte character
		// adds more than one to len.
		byte[] body = data.getBytes(StandardCharsets.UTF_8);
		// A 10-byte body gives len 4+2+1+1+10+1 = 19 and a 23-byte frame, because the leading
		// length field does not count itself.
		int len = 4 + 2 + 1 + 1 + body.length + 1;
		ByteBuffer buf = ByteBuffer.allocate(4 + len).order(ByteOrder.LITTLE_ENDIAN);
		buf.putInt(len).putInt(len).putShort(CLIENT_TYPE).put((byte) 0).put((byte) 0).put(body).put((byte) 0);
		return buf.array();
	}
}
