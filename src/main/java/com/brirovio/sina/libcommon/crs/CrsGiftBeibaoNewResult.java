/*
 * Result record for message CRS_MSG, holding a return code, sender and receiver uids, prop id and
 * name, and counts of used, remaining and bag items. Each field has a plain getter and setter with
 * no validation. toString prints the numeric outcome fields.
 */
package com.brirovio.sina.libcommon.crs;

/**
 * 描述：背包礼物发送结果广播
 */

public class CrsGiftBeibaoNewResult extends CRSBase {
	public static final int CRS_MSG = 5691;
	private int bagremain;
	private long destuid;
	private int propid;
	private String propname;
	private int residue;// 未使用礼物个数
	/**
	 * ret is stored as received; nothing in this class maps its values to success or failure.
	 */
	private int ret;
	private long uid;
	private int usebag;
	private int usecount;
	private int usepoint;

	public int getBagremain() {
		return bagremain;
	}

	public long getDestuid() {
		return destuid;
	}

	public int getPropid() {
		return propid;
	}

	public String getPropname() {
		return propname;
	}

	public int getResidue() {
		return residue;
	}

	public int getRet() {
		return ret;
	}

	public long getUid() {
		return uid;
	}

	public int getUsebag() {
		return usebag;
	}

	public int getUsecount() {
		return usecount;
	}

	public int getUsepoint() {
		return usepoint;
	}

	public void setBagremain(int bagremain) {
		this.bagremain = bagremain;
	}

	public void setDestuid(long destuid) {
		this.destuid = destuid;
	}

	public void setPropid(int propid) {
		this.propid = propid;
	}

	public void setPropname(String propname) {
		this.propname = propname;
	}

	public void setResidue(int residue) {
		this.residue = residue;
	}

	public void setRet(int ret) {
		this.ret = ret;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public void setUsebag(int usebag) {
		this.usebag = usebag;
	}

	public void setUsecount(int usecount) {
		this.usecount = usecount;
	}

	public void setUsepoint(int usepoint) {
		this.usepoint = usepoint;
	}

	@Override
	public String toString() {
		// Fields appear in the order ret, uid, destuid, then the four counts and bagremain; propid
		// and propname are not included.
		return "CrsGiftBeibaoNewResult{" +
				"ret=" + ret +
				", uid=" + uid +
				", destuid=" + destuid +
				", usecount=" + usecount +
				", residue=" + residue +
				", usebag=" + usebag +
				", usepoint=" + usepoint +
				", bagremain=" + bagremain +
				'}';
	}

	@Override
	public int getMsg() {
		return CRS_MSG;
	}
}
