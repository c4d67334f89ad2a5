package com.brirovio.sina.libcommon.zhiboentity;

/** The answer of the proxy server query: a code (0 = found) and the proxy to connect to. */
public class ProxyServerInfo {
    private int code;
    /**
     * info belongs to code 0. Check code before reading ip and port.
     */
    private ProxyInfo info;

    public int getCode() {
        return code;
    }

    public ProxyInfo getInfo() {
        return info;
    }

    public static class ProxyInfo {
        private String ip;
        private int port;

        public String getIp() {
            return ip;
        }

        public int getPort() {
            return port;
        }
    }
}
