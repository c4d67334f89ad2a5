/*
 * Serializable bean for one endpoint: an ip string with integer port, isp and property, each read
 * and written through a plain getter and setter, and a toString listing all four.
 */
package cn.valratia.zhiboentity;

import java.io.Serializable;

public class ZhiboPortEntity implements Serializable {

	private String ip;
	private int port;
	private int isp;

	private int property;

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public int getIsp() {
		return isp;
	}

	public void setIsp(int isp) {
		this.isp = isp;
	}

	public int getProperty() {
		return property;
	}

	public void setProperty(int property) {
		this.property = property;
	}

	@Override
	public String toString() {
		return "ZhiboPortEntity [ip=" + ip + ", port=" + port + ", isp=" + isp
				+ ", property=" + property + "]";
	}

}
