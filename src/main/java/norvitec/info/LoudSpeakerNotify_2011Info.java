/*
 * Holds a broadcast message from one user to another: both ids and nicknames, five attribute
 * bytes, a type byte, control and content strings, an extra property string and a read flag. Only
 * the full constructor decodes control and content through urlDecoder; setters and getters pass
 * values through unchanged. The read flag starts false and changes only through setReaded.
 * toString builds a field dump without logging.
 */
package norvitec.info;

import com.brirovio.sina.libcommon.utils.UtilLog;

import java.io.Serializable;
import java.net.URLDecoder;

public class LoudSpeakerNotify_2011Info implements Serializable {
	private static final String TAG = "LoudSpeakerNotifyInfo_2011";

	private long mi64fromUID;
	private long mi64toUID;
	private String mstrSrcNick;
	private String mstrDestNick;
	private byte mbyShowStar;
	private byte mbyNobleman;
	private byte mbyManager;
	private byte mbyWeekStar;
	private byte mbySell;
	private byte mbyType;
	private String mstrControl;
	private String mstrContent;
	private String m_szExProperty;
	/**
	 * Starts false under both constructors, since the full constructor does not assign it.
	 */
	private boolean isReaded = false;
	
	/**
	 * Decodes mstrControl and mstrContent once and stores the extra property string and both
	 * nicknames as given; if decoding throws, the raw argument is kept.
	 */
	public LoudSpeakerNotify_2011Info(long mi64fromUID, long mi64toUID,
			String mstrSrcNick, String mstrDestNick, byte mbyShowStar,
			byte mbyNobleman, byte mbyManager, byte mbyWeekStar, byte mbySell,
			byte mbyType, String mstrControl, String mstrContent,
			String m_szExPropert) {
		
		this.mi64fromUID = mi64fromUID;
		this.mi64toUID = mi64toUID;
		this.mstrSrcNick = mstrSrcNick;
		this.mstrDestNick = mstrDestNick;
		this.mbyShowStar = mbyShowStar;
		this.mbyNobleman = mbyNobleman;
		this.mbyManager = mbyManager;
		this.mbyWeekStar = mbyWeekStar;
		this.mbySell = mbySell;
		this.mbyType = mbyType;
		this.mstrControl = urlDecoder(mstrControl);
		this.mstrContent = urlDecoder(mstrContent);
		this.m_szExProperty = m_szExPropert;
	}
	/**
	 * Leaves all fields at Java defaults, so control and content stay null until set.
	 */
	public LoudSpeakerNotify_2011Info() {
		
	}
	
	
	
	
	public String getM_szExProperty() {
		return m_szExProperty;
	}
	public byte getMbyManager() {
		return mbyManager;
	}
	public byte getMbyNobleman() {
		return mbyNobleman;
	}
	public byte getMbySell() {
		return mbySell;
	}
	public byte getMbyShowStar() {
		return mbyShowStar;
	}
	public byte getMbyType() {
		return mbyType;
	}
	public byte getMbyWeekStar() {
		return mbyWeekStar;
	}
	public long getMi64fromUID() {
		return mi64fromUID;
	}
	public long getMi64toUID() {
		return mi64toUID;
	}
	public String getMstrContent() {
		return mstrContent;
	}
	/**
	 * Returns the stored control text without a further decode, unlike
	 * LoudSpeakerNotifyInfo.getMpszControl.
	 */
	public String getMstrControl() {
		return mstrControl;
	}
	public String getMstrDestNick() {
		return mstrDestNick;
	}
	public String getMstrSrcNick() {
		return mstrSrcNick;
	}
	public boolean isReaded() {
		return isReaded;
	}
	public void setM_szExProperty(String m_szExProperty) {
		this.m_szExProperty = m_szExProperty;
	}
	public void setMbyManager(byte mbyManager) {
		this.mbyManager = mbyManager;
	}
	public void setMbyNobleman(byte mbyNobleman) {
		this.mbyNobleman = mbyNobleman;
	}
	public void setMbySell(byte mbySell) {
		this.mbySell = mbySell;
	}
	public void setMbyShowStar(byte mbyShowStar) {
		this.mbyShowStar = mbyShowStar;
	}
	public void setMbyType(byte mbyType) {
		this.mbyType = mbyType;
	}
	public void setMbyWeekStar(byte mbyWeekStar) {
		this.mbyWeekStar = mbyWeekStar;
	}
	public void setMi64fromUID(long mi64fromUID) {
		this.mi64fromUID = mi64fromUID;
	}
	public void setMi64toUID(long mi64toUID) {
		this.mi64toUID = mi64toUID;
	}
	/**
	 * The content and control setters store text as given, so values set here are not decoded;
	 * callers holding percent-encoded text must pass it through urlDecoder first.
	 */
	public void setMstrContent(String mstrContent) {
		this.mstrContent = mstrContent;
	}
	public void setMstrControl(String mstrControl) {
		this.mstrControl = mstrControl;
	}
	public void setMstrDestNick(String mstrDestNick) {
		this.mstrDestNick = mstrDestNick;
	}
	public void setMstrSrcNick(String mstrSrcNick) {
		this.mstrSrcNick = mstrSrcNick;
	}
	/**
	 * Lets callers mark the message as read; isReaded is the only reader of this flag in the
	 * class.
	 */
	public void setReaded(boolean isReaded) {
		this.isReaded = isReaded;
	}
	/**
	 * The returned dump omits the read flag and, unlike LoudSpeakerNotifyInfo.toString, writes
	 * nothing to the log.
	 */
	@Override
	public String toString() {
		return "LoudSpeakerNotifyInfo_2011toString:mi64fromUID:" + this.mi64fromUID + ",mi64toUID:" + this.mi64toUID
		+",mstrSrcNick:"+this.mstrSrcNick+",mstrDestNick:"+this.mstrDestNick+ ",mbyShowStar:" + this.mbyShowStar 
		+",mbyNobleman"+this.mbyNobleman+",mbyManager:"+this.mbyManager
		+",mbyWeekStar:"+this.mbyWeekStar+",mbySell:"+this.mbySell+",mbyType,"+this.mbyType
		+",mstrControl:"+this.mstrControl+",mstrContent:"+this.mstrContent+",m_szExPropert:"+this.m_szExProperty;
	}
	
	/**
	 * Performs the same conversion as LoudSpeakerNotifyInfo.urlDecoder: percent escapes become
	 * bytes, the bytes are read as GBK, and '+' turns into a space. On any exception it prints a
	 * stack trace, logs a line and returns the input as given.
	 */
	public String urlDecoder(String pszControl)
	{
		try
		{
			pszControl = new String(URLDecoder.decode(pszControl, "iso8859-1").getBytes("iso8859-1"), "gbk");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			UtilLog.logInfo(TAG, "喇叭URL编码转换异常!");
		}
		return pszControl;
	}
}
