/*
 * Holds the values for entering or leaving a room: service ID, room ID, service address, and the
 * prot, property and plugin integers, with a getter and setter for each. There are no checks or
 * logic, so any value, including a null address, is stored exactly as given.
 */
package norvitec.info;

/**
 * 进出房间相关信息
 */
public class RoomInfo {

	private int serviceID;
	private int roomID;
	private String serviceAddr;
	private int prot;
	private int property;
	private int plugin;

	public int getPlugin() {
		return plugin;
	}

	public int getProperty() {
		return property;
	}

	public int getProt() {
		return prot;
	}

	public int getRoomID() {
		return roomID;
	}

	public String getServiceAddr() {
		return serviceAddr;
	}

	public int getServiceID() {
		return serviceID;
	}

	public void setPlugin(int plugin) {
		this.plugin = plugin;
	}

	public void setProperty(int property) {
		this.property = property;
	}

	public void setProt(int prot) {
		this.prot = prot;
	}

	public void setRoomID(int roomID) {
		this.roomID = roomID;
	}

	public void setServiceAddr(String serviceAddr) {
		this.serviceAddr = serviceAddr;
	}

	public void setServiceID(int serviceID) {
		this.serviceID = serviceID;
	}

	public RoomInfo() {
		super();
	}

	@Override
	public String toString() {
		return "RoomInfo [plugin=" + plugin + ", property=" + property + ", prot=" + prot + ", roomID=" + roomID
				+ ", serviceAddr=" + serviceAddr + ", serviceID=" + serviceID + "]";
	}

	/**
	 * Arguments follow the field order; the no-argument constructor instead leaves every number at
	 * zero and the address null until the setters run.
	 */
	public RoomInfo(int serviceID, int roomID, String serviceAddr, int prot, int property, int plugin) {
		super();
		this.serviceID = serviceID;
		this.roomID = roomID;
		this.serviceAddr = serviceAddr;
		this.prot = prot;
		this.property = property;
		this.plugin = plugin;
	}

}
