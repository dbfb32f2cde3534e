/*
 * Looks up a room through the open room API, whose base URL can be replaced with the douyu.api
 * property. It returns the room detail when the reply text contains error":0, and null otherwise.
 */
package pa.data.douyu;

import pa.data.douyu.pojo.DouyuRoom;
import pa.data.douyu.pojo.RoomDetail;
import pa.data.douyu.utils.HttpClientUtil;
import pa.data.douyu.utils.JsonUtils;

public class GetRoomInfo {
	private static final String ROOM_INFO_URL = "http://open.douyucdn.cn/api/RoomApi/room/";

	public static RoomDetail getRommInfo(String roomId) {
		String resp = HttpClientUtil.doGet(System.getProperty("douyu.api", ROOM_INFO_URL) + roomId);
		if (resp.contains("error\":0")) {
			DouyuRoom roomInfo = JsonUtils.jsonToPojo(resp, DouyuRoom.class);
			return roomInfo.getData();
		} else {
			return null;
		}
	}

}
