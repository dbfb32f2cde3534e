/*
 * Checks both halves of the STT wire format without a network: the frame layout that getDouYuByte
 * builds, and MsgView's splitting and unescaping.
 */
package pa.data.douyu;

import static org.junit.Assert.*;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.Test;

import pa.data.douyu.pojo.MsgView;
import pa.data.douyu.utils.sendByteToDouyuUtils;

public class WireFormatTest {

	@Test
	public void frameHoldsLengthsTypeAndClosingZero() {
		byte[] frame = sendByteToDouyuUtils.getDouYuByte("type@=弹幕/");
		ByteBuffer buf = ByteBuffer.wrap(frame).order(ByteOrder.LITTLE_ENDIAN);
		int body = "type@=弹幕/".getBytes(StandardCharsets.UTF_8).length;
		// 9 covers the second length field, the type short, the encryption and reserved bytes, and
		// the closing zero; the first 4 is the leading length field, which the stored length
		// leaves out.
		assertEquals(4 + 9 + body, frame.length);
		assertEquals(9 + body, buf.getInt(0));
		assertEquals(9 + body, buf.getInt(4));
		assertEquals(689, buf.getShort(8));
		// The OR of the encryption byte, the reserved byte and the last byte is 0 only when all
		// three are 0.
		assertEquals(0, frame[10] | frame[11] | frame[frame.length - 1]);
		assertEquals("type@=弹幕/", new String(frame, 12, body, StandardCharsets.UTF_8));
	}

	@Test
	public void msgViewUnescapesAndSkipsZeroFill() {
		// The trailing NUL characters mimic a zero-filled read buffer; they hold no @=, so they
		// are dropped and only two keys remain.
		Map<String, Object> map = new MsgView("type@=chatmsg/txt@=a@Sb@Ac@AS/\0\0\0").getMessageList();
		assertEquals(2, map.size());
		assertEquals("chatmsg", map.get("type"));
		// @AS yields @S and not a slash, because MsgView undoes @S before @A.
		assertEquals("a/b@c@S", map.get("txt"));
	}
}
