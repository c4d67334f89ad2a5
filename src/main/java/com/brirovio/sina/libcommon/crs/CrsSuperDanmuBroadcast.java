/*
 * Models one broadcast message with message code 5661, whose text gcontent is a template of
 * two-character placeholders such as $2 or $g. The fields are filled through setters.
 * toAwardString swaps each placeholder for a field value, and getTextSpan colors each inserted
 * value in that result. place, called from toAwardString, shields '$' characters inside name
 * values from later placeholder passes and hands the chosen substitute character back through the
 * shared field sCanReplace. distype drives getPriority and the type checks, while barrage_type
 * drives the size checks.
 */
package com.brirovio.sina.libcommon.crs;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.brirovio.sina.libcommon.info.IdentityInfo;
import com.brirovio.sina.libcommon.info.ManageInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CrsSuperDanmuBroadcast extends CRSBase {
	public final static int CRS_MSG = 5661;
	public final static int TYPE_XITONG_UBB = 0;// 前台样式
	public final static int TYPE_ALLMSG = 1;// 全站
	public final static int TYPE_TRANSFERGATE = 2;// 过闸
	public final static int TYPE_ROOMDAMU = 3;// 直播间
	public final static int TYPE_AWRAD = 4;// 赠送礼物

	public int bcount;
	public int bid;
	public String bname;
	/**
	 * Indexed by distype, so TYPE_ALLMSG (1) maps to 3 and TYPE_TRANSFERGATE (2) maps to 5.
	 */
	static int[] priority = { 2, 3, 5, 1, 4 };
	private int barrage_type;// 弹幕类型：0中弹幕；2小弹幕；3大弹幕；4中弹幕（有添加包功能，聊天弹幕）；5大弹幕（有添加包功能，聊天弹幕）；6中弹幕（有添加包功能，礼物弹幕）；7小弹幕（有添加包功能，聊天弹幕）
	private int distype;// 广播类型：0们喜欢系统样式中弹幕；1全站最大/小弹幕；2过闸提示弹幕；3直播间内提示弹幕 ；4 赠送礼物 ；
	private Object ObjUserData;
	private long aid;
	private String aname;
	private int fhl1;
	private int fhl2;
	private long fid;
	private List<IdentityInfo> fidentity;
	private String fname;
	private int fpl1;
	private int fpl2;
	private int fpnum;
	private int gcount;
	private String gcontent;
	private int gid;
	private String gname;
	private List<ManageInfo> fmanage;
	private int pcount;
	private long ppoint;
	private int scope;// 是否允许过年(true-不允许过年/false-允许过年),0是允许过年，1是不允许
	private int thl1;
	private int thl2;
	private long tid;
	private int tpl1;
	private int tpl2;
	private int tpnum;
	private List<ManageInfo> tmanage;
	private String tname;
	private CrsSystemNoteBase note;

	private int mGameId;
	private boolean isSG;
	private String sgimgurl;
	private final int index = -1;

	public long getAid() {
		return aid;
	}

	public String getAname() {
		return aname;
	}

	public int getBarrage_type() {
		return barrage_type;
	}

	public int getBid() {
		return bid;
	}

	public CrsSystemNoteBase getCrsSystemNote() {
		return note;
	}

	public int getDistype() {
		return distype;
	}

	public int getFhl1() {
		return fhl1;
	}

	public int getFhl2() {
		return fhl2;
	}

	public long getFid() {
		return fid;
	}

	public String getFname() {
		return fname;
	}

	public int getFpl1() {
		return fpl1;
	}

	public int getFpl2() {
		return fpl2;
	}

	public int getFpnum() {
		return fpnum;
	}

	public int getGameId() {
		return mGameId;
	}

	public String getGcontent() {
		return gcontent;
	}

	public int getGcount() {
		return gcount;
	}

	public int getGid() {
		return gid;
	}

	public String getGname() {
		return gname;
	}

	public List<IdentityInfo> getIdentity() {
		return fidentity;
	}

	public int getIndex() {
		return -1;
	}

	public List<ManageInfo> getManage() {
		return fmanage;
	}

	@Override
	public int getMsg() {
		return CRS_MSG;
	}

	public Object getObjUserData() {
		return ObjUserData;
	}

	public int getPcount() {
		return pcount;
	}

	public long getPpoint() {
		return ppoint;
	}

	/**
	 * Reads the priority table at position distype; a negative distype or one above 5 yields 0.
	 */
	public int getPriority() {
		if (distype >= 0 && distype <= 5) {
			return priority[distype];
		} else {
			return 0;
		}
	}

	public int getScope() {
		return scope;
	}

	public String getSgimgurl() {
		return sgimgurl;
	}

	/**
	 * Cuts gcontent so it starts at the first occurrence of the marker text, but only when that
	 * occurrence is after position 0. The cut stays in the field, so later toAwardString and
	 * getTextSpan calls also see the shortened text.
	 */
	public String getSimpleString() {
		int index = gcontent.indexOf("船长");
		if (index > 0) {
			gcontent = gcontent.substring(index);
		}
		return toAwardString().toString();
	}

	/**
	 * Returns toAwardString with each inserted value colored. Positions are found in gcontent and
	 * then shifted: each placeholder is two characters and becomes a value of length L, so it
	 * moves every later placeholder by L - 2. For "$2 to $7" with fname "Ann" and gname "Rose", $7
	 * sits at 6, minus one earlier key gives 5. The first span covers 0 to 3 and raises offset by
	 * 2, so the second span starts at 7, as in "Ann to Rose".
	 */
	public SpannableStringBuilder getTextSpan(int aid, String aname) {
		List<Integer> tmpitem = new ArrayList<Integer>();
		Map<Integer, Integer> tmpStart = new HashMap<Integer, Integer>();
		for (int i = 0; i < gcontent.length(); i++) {

			char attr = gcontent.charAt(i);
			// Reads the character after the '$', so gcontent must be non-null and must not end
			// with '$'; this read is outside the try block.
			if (attr == '$') {
				attr = gcontent.charAt(i + 1);
				// Letter keys are stored as char codes, so 'a' is 97, 'b' 98, 'g' 103 and 'h' 104.
				// Digit keys are stored as their value, so '0' is 0 and '9' is 9.
				int code = (attr >= '0' && attr <= '9') ? attr - '0' : attr;
				// Subtracting the number of keys already recorded takes one character off per
				// earlier placeholder, and offset adds the remaining L - 1 in the loop below.
				tmpStart.put(code, i - tmpStart.size());
				tmpitem.add(code);
				// 跳过占位符的键字符
				i++;
			}
		}
		// Maps each key code to the value whose length sets its span; keys 4 and 5 take this
		// method's aid and aname parameters, which shadow the fields.
		Map<Integer, String> tmpItemList = new HashMap<Integer, String>();
		tmpItemList.put(0, fid + "");
		tmpItemList.put(1, tid + "");
		tmpItemList.put(2, fname);
		tmpItemList.put(3, tname);
		tmpItemList.put(4, aid + "");
		tmpItemList.put(5, aname);
		tmpItemList.put(6, gid + "");
		tmpItemList.put(7, gname);
		tmpItemList.put(8, gcount + "");
		tmpItemList.put(9, ppoint + "");
		tmpItemList.put(10, "");
		tmpItemList.put(97, pcount + "");
		tmpItemList.put(98, ppoint + "");
		tmpItemList.put(103, bname);
		tmpItemList.put(104, bcount + "");

		// Spans must use positions in the fully substituted text, not in gcontent.
		SpannableStringBuilder builder = new SpannableStringBuilder(toAwardString());

		int offset = 0; // 每次处理，前面的偏移进行叠加
		// Any exception, such as a null value or a key like 'c' with no entry in the map, ends the
		// loop quietly, and the builder keeps the spans already set.
		try {
			for (int i = 0; i < tmpitem.size(); i++) {
				Integer key = tmpitem.get(i);
				int keys = key;
				int start = tmpStart.get(key) + offset;
				String adds = tmpItemList.get(key);
				// 颜色的设置
				builder.setSpan(new ForegroundColorSpan(Color.parseColor("#fff31c")), start, start + adds.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

				// 当前字符串偏移量
				offset += adds.length() - 1;
			}
		} catch (Exception e) {
		}
		return builder;
	}

	public int getThl1() {
		return thl1;
	}

	public int getThl2() {
		return thl2;
	}

	public long getTid() {
		return tid;
	}

	public String getTname() {
		return tname;
	}

	public int getTpl1() {
		return tpl1;
	}

	public int getTpl2() {
		return tpl2;
	}

	public int getTpnum() {
		return tpnum;
	}

	public boolean isAllMsg() {
		return distype == TYPE_ALLMSG;
	}

	public boolean isAward() {
		return distype == TYPE_AWRAD;
	}

	public boolean isMiddle500() {
		return barrage_type == 0;
	}
	
	/**
	 * 是否需要赢取包弹幕（聊天）
	 */
	public boolean isNeedWinPackageBarrage(){
		return barrage_type == 4 || barrage_type == 5 || barrage_type == 6;
	}

	public boolean isRoomDanmu() {
		return distype == TYPE_ROOMDAMU;
	}

	public boolean isSG() {
		return isSG;
	}

	public boolean isSmall500() {
		return barrage_type == 7 || barrage_type == 2;
	}

	public boolean isTransferGate() {
		return distype == TYPE_TRANSFERGATE;
	}

	public void setAid(long aid) {
		this.aid = aid;
	}

	public void setAname(String aname) {
		this.aname = aname;
	}

	public void setCrsSystemNote(CrsSystemNoteBase note) {
		this.note = note;
	}

	public void setDistype(int distype) {
		this.distype = distype;
	}

	public void setFhl1(int fhl1) {
		this.fhl1 = fhl1;
	}

	public void setFhl2(int fhl2) {
		this.fhl2 = fhl2;
	}

	public void setFid(long fid) {
		this.fid = fid;
	}

	public void setFname(String fname) {
		this.fname = fname;
	}

	public void setFpl1(int fpl1) {
		this.fpl1 = fpl1;
	}

	public void setFpl2(int fpl2) {
		this.fpl2 = fpl2;
	}

	public void setFpnum(int fpnum) {
		this.fpnum = fpnum;
	}

	public void setGameId(int gameId) {
		this.mGameId = gameId;
	}

	public void setGcontent(String gcontent) {
		this.gcontent = gcontent;
	}

	public void setGcount(int gcount) {
		this.gcount = gcount;
	}

	public void setGid(int gid) {
		this.gid = gid;
	}

	public void setGname(String gname) {
		this.gname = gname;
	}

	public void setIdentity(List<IdentityInfo> fidentity) {
		this.fidentity = fidentity;
	}

	public void setManage(List<ManageInfo> fmanage) {
		this.fmanage = fmanage;
	}

	public void setObjUserData(Object objUserData) {
		ObjUserData = objUserData;
	}

	public void setPcount(int pcount) {
		this.pcount = pcount;
	}

	public void setPpoint(long ppoint) {
		this.ppoint = ppoint;
	}

	public void setScope(int scope) {
		this.scope = scope;
	}

	public void setSgimgurl(String sgimgurl) {
		this.sgimgurl = sgimgurl;
		// Any call, even one passing null, sets isSG to true, and nothing in this class clears it.
		isSG = true;
	}

	public void setThl1(int thl1) {
		this.thl1 = thl1;
	}

	public void setThl2(int thl2) {
		this.thl2 = thl2;
	}

	public void setTid(long tid) {
		this.tid = tid;
	}

	public void setTname(String tname) {
		this.tname = tname;
	}

	public void setTpl1(int tpl1) {
		this.tpl1 = tpl1;
	}

	public void setTpl2(int tpl2) {
		this.tpl2 = tpl2;
	}

	public void setTpnum(int tpnum) {
		this.tpnum = tpnum;
	}

	/**
	 * Fills the placeholders and returns the result without changing gcontent. Names first pass
	 * through place, which swaps each '$' in them for an unused character; the last two replaces
	 * turn that character back into '$'. With fname "a$6", gid 9 and gcontent "$2 got $6", the
	 * text becomes "a~6 got $6", then "a~6 got 9", then "a$6 got 9". Without the swap, the $6
	 * inside the name would also become 9.
	 */
	public String toAwardString() {

		String split = gcontent;

		String tmpStr1 = place(fname);
		// Must be read right after its matching place call, because each call to place resets
		// sCanReplace.
		String tmpStr2 = sCanReplace;
		String tmpStr3 = place(tname);
		String tmpStr4 = sCanReplace;

		split = split.replace("$0", fid + "");
		split = split.replace("$1", tid + "");
		split = split.replace("$2", tmpStr1 + "");
		split = split.replace("$3", tmpStr3 + "");
		// $4 always becomes "0" and $5 is removed, whatever aid and aname hold.
		split = split.replace("$4", "0");
		split = split.replace("$5", "");
		
		split = split.replace("$6", gid + "");
		split = split.replace("$7", gname + "");
		split = split.replace("$8", gcount + "");
		split = split.replace("$9", ppoint + "");
		split = split.replace("$a", "");
		split = split.replace("$b", pcount + "");
		split = split.replace("$c", ppoint + "");
		split = split.replace("$g", bname + "");
		split = split.replace("$h", bcount + "");

		// Empty when gcontent has no '$' or when every candidate character is already present; in
		// both cases nothing is restored.
		if (!tmpStr2.isEmpty()) {
			split = split.replace(tmpStr2, "$");
		}
		if (!tmpStr4.isEmpty()) {
			split = split.replace(tmpStr4, "$");
		}

		return split;
	}

	public String toString() {
		return "CrsSuperDanmuBroadcast{" +
				"gcontent='" + gcontent + '\'' +
				", gid=" + gid +
				", barrage_type=" + barrage_type +
				'}';
	}

	/**
	 * Candidate characters for place, tried in this order.
	 */
	String[] sTmpReplace = { "~", "!", "@", "#", "%", "^", "&", "*", "(", ")", "-", "+" };
	String sCanReplace = "";

	/**
	 * Picks the first candidate absent from gcontent and the substituted values and puts it in
	 * place of every '$' in the name. For example, "a$b" becomes "a~b" when none of them hold
	 * "~". If every candidate occurs,
	 * each '$' is dropped. A null name throws when gcontent holds '$'.
	 */
	private String place(String name) {
		// Reset first, so a template without '$' leaves this empty and toAwardString skips the
		// restore step.
		sCanReplace = "";
		if (gcontent.contains("$")) {
			for (String tmp : sTmpReplace) {
				if (!(gcontent + fname + tname + gname + bname + fid + tid + gid + gcount + ppoint + pcount
						+ bcount).contains(tmp)) {
					sCanReplace = tmp;
					break;
				}
			}
			return name.replace("$", sCanReplace);
		} else {
			return name;
		}
	}
}
