/*
 * Holds a room result as an error string and a RoomDetail under data, each with a plain getter and
 * setter.
 */
package pa.data.douyu.pojo;

public class DouyuRoom {
    private String error;
    private RoomDetail data;

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public RoomDetail getData() {
        return data;
    }

    public void setData(RoomDetail data) {
        this.data = data;
    }
}
