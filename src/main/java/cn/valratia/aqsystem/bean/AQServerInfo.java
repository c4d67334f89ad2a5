package cn.valratia.aqsystem.bean;

/**
 * Reply of get_trivia_proxy_ip_port: the address of the quiz server.
 */
public class AQServerInfo {
    private int code;
    private int restart;
    private String ip;
    private int port;

    public int getCode() {
        return code;
    }

    public boolean isNeadRestart() {
        return restart != 0;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }
}
