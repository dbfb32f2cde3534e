/*
 * Holds one danmu server address taken from a room page's server_config, with both the ip and the
 * port kept as strings.
 */
package pa.data.douyu.pojo;

/**
 * 房间页面server_config中的一个弹幕服务器地址
 */
public class IpPort {
    private String ip;
    private String port;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }
}
