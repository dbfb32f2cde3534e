/*
 * Refreshes the room status label once a minute while clientOK stays true, re-querying the room
 * API with MainWindow.ROOM_ID; an interrupt during the sleep ends the thread.
 */
package pa.data.douyu;

import cn.elladex.window.MainWindow;

import pa.data.douyu.pojo.RoomDetail;

public class AskRoomInfoThread extends Thread{
	
	private DouyuClient client = DouyuClient.getInstance();
	
	@Override
	public void run() {
		try {
			while (DouyuClient.clientOK) {
				// Sleeping first means the first refresh comes a minute after entry, since the
				// click handler has just shown the details.
				Thread.sleep(60*1000);
				RoomDetail roomInfoDetail = GetRoomInfo.getRommInfo(MainWindow.ROOM_ID);
				if (roomInfoDetail==null) {
					MainWindow.Label_Info_Detail.setText("系统信息：房间号码有误，请重新输入！！");
				}else {
					MainWindow.print_zb_info(roomInfoDetail);
				}
			}
		} catch (InterruptedException e) {
			
			e.printStackTrace();
		}
		
	}

}
