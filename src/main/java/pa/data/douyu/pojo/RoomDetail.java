/*
 * Bean that Jackson fills from the data object of the room API answer; Jackson matches the JSON
 * keys to the underscore getter and setter names. Every field is a String, so a numeric JSON value
 * such as online 123 arrives as "123", which the room test relies on. Keys without a field here,
 * such as room_id, are dropped by the shared mapper's unknown-property setting.
 */
package pa.data.douyu.pojo;

/**
 * 房间接口返回的data：房间名、主播、开播状态（1开播，2关播）、人气、订阅数
 */
public class RoomDetail {
    private String room_name;
    private String owner_name;
    private String room_status;
    private String online;
    private String fans_num;

    public String getRoom_name() {
        return room_name;
    }

    public void setRoom_name(String room_name) {
        this.room_name = room_name;
    }

    public String getOwner_name() {
        return owner_name;
    }

    public void setOwner_name(String owner_name) {
        this.owner_name = owner_name;
    }

    public String getRoom_status() {
        return room_status;
    }

    public void setRoom_status(String room_status) {
        this.room_status = room_status;
    }

    public String getOnline() {
        return online;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public String getFans_num() {
        return fans_num;
    }

    public void setFans_num(String fans_num) {
        this.fans_num = fans_num;
    }
}
