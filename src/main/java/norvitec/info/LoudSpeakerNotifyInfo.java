/*
 * Holds one broadcast message from a sender: id, nickname, five attribute bytes, a type byte, a
 * control string and a content string. The full constructor passes control and content through
 * urlDecoder, which turns percent-encoded GBK bytes into Java text. The setters and getters apply
 * that decoding unevenly, so whether a value has been decoded depends on how it got in and out.
 * toString also writes the field values to the log twice before returning its own summary.
 */
package norvitec.info;

import com.brirovio.sina.libcommon.utils.UtilLog;

import java.io.Serializable;
import java.net.URLDecoder;

public class LoudSpeakerNotifyInfo implements Serializable
{
	private static final String TAG = "LoudSpeakerNotifyInfo";
	private long mi64FromID;
	private String mpszFromNick;
	private byte mbyFromVipLevel;
	private byte mbyFromPeerLevel;
	private byte mbyFromPowerLevel;
	private byte mbyFromWeekStar;
	private byte mbyFromSeller;
	private byte mbyType;
	private String mpszControl;
	private String mpszContent;

	/**
	 * Decodes control and content once on the way in; if decoding throws, the raw argument is
	 * stored.
	 */
	public LoudSpeakerNotifyInfo(long i64FromID, String pszFromNick,
			byte byFromVipLevel, byte byFromPeerLevel, byte byFromPowerLevel,
			byte byFromWeekStar, byte byFromSeller, byte byType,
			String pszControl, String pszContent)
	{
		super();
		this.mi64FromID = i64FromID;
		this.mpszFromNick = pszFromNick;
		this.mbyFromVipLevel = byFromVipLevel;

		this.mbyFromPeerLevel = byFromPeerLevel;
		this.mbyFromPowerLevel = byFromPowerLevel;
		this.mbyFromWeekStar = byFromWeekStar;
		this.mbyFromSeller = byFromSeller;
		this.mbyType = byType;

		this.mpszControl = urlDecoder(pszControl);
		this.mpszContent = urlDecoder(pszContent);
	}

	public LoudSpeakerNotifyInfo()
	{
		super();

	}

	public byte getMbyFromPeerLevel()
	{
		return mbyFromPeerLevel;
	}

	public byte getMbyFromPowerLevel()
	{
		return mbyFromPowerLevel;
	}

	public byte getMbyFromSeller()
	{
		return mbyFromSeller;
	}

	public byte getMbyFromVipLevel()
	{
		return mbyFromVipLevel;
	}

	public byte getMbyFromWeekStar()
	{
		return mbyFromWeekStar;
	}

	public byte getMbyType()
	{
		return mbyType;
	}

	public long getMi64FromID()
	{
		return mi64FromID;
	}

	/**
	 * Returns content as stored: decoded if it came through the constructor, raw if it came
	 * through setMpszContent.
	 */
	public String getMpszContent()
	{
		return mpszContent;
	}

	/**
	 * Runs urlDecoder on a value the constructor or setter already decoded, so callers get control
	 * text after two decode passes. Plain ASCII text with no '%' or '+' comes through the second
	 * pass unchanged.
	 */
	public String getMpszControl()
	{
		return urlDecoder(this.mpszControl);
	}

	public String getMpszFromNick()
	{
		return mpszFromNick;
	}

	public void setMbyFromPeerLevel(byte byteValue)
	{
		this.mbyFromPeerLevel = byteValue;
	}

	public void setMbyFromPowerLevel(byte byteValue)
	{
		this.mbyFromPowerLevel = byteValue;
	}

	public void setMbyFromSeller(byte byteValue)
	{
		this.mbyFromSeller = byteValue;
	}

	public void setMbyFromVipLevel(byte byteValue)
	{
		this.mbyFromVipLevel = byteValue;
	}

	public void setMbyFromWeekStar(byte byteValue)
	{
		this.mbyFromWeekStar = byteValue;
	}

	public void setMbyType(byte byteValue)
	{
		this.mbyType = byteValue;
	}

	public void setMi64FromID(long int64Value)
	{
		this.mi64FromID = int64Value;
	}

	/**
	 * Stores content as given, without the decoding the constructor applies.
	 */
	public void setMpszContent(String stringValue)
	{
		this.mpszContent = stringValue;
	}

	/**
	 * Decodes like the constructor, so the stored control text has been decoded once.
	 */
	public void setMpszControl(String pszControl)
	{
		this.mpszControl = urlDecoder(pszControl);
	}

	public void setMpszFromNick(String stringValue)
	{
		this.mpszFromNick = stringValue;
	}

	

	/**
	 * Each call logs the same field dump once at warning level and once at info level through
	 * UtilLog, then builds the return string. In that string, mpszContent22 shows the stored
	 * content and mpszContent shows it decoded once more.
	 */
	@Override
	public String toString()
	{
		UtilLog.logWarning(TAG,
				"喇叭消息toString：mi64FromID:" + this.mi64FromID + ",mpszFromNick:" + this.mpszFromNick
						+ ",mbyFromVipLevel:" + this.mbyFromVipLevel + ",mbyFromPeerLevel:" + this.mbyFromPeerLevel
						+ ",mbyFromPowerLevel" + this.mbyFromPowerLevel + ",mbyFromWeekStar:" + this.mbyFromWeekStar
						+ ",mbyFromSeller:" + this.mbyFromSeller + ",mbyType" + this.mbyType + ",mpszControl:"
						+ this.mpszControl + ",mpszContent:" + this.mpszContent);
		UtilLog.logInfo(TAG,
				"喇叭消息toString：mi64FromID:" + this.mi64FromID + ",mpszFromNick:" + this.mpszFromNick
						+ ",mbyFromVipLevel:" + this.mbyFromVipLevel + ",mbyFromPeerLevel:" + this.mbyFromPeerLevel
						+ ",mbyFromPowerLevel" + this.mbyFromPowerLevel + ",mbyFromWeekStar:" + this.mbyFromWeekStar
						+ ",mbyFromSeller:" + this.mbyFromSeller + ",mbyType" + this.mbyType + ",mpszControl:"
						+ this.mpszControl + ",mpszContent:" + this.mpszContent);
		return "LoudSpeakerNotifyInfo [mbyFromPeerLevel=" + mbyFromPeerLevel
				+ ", mbyFromPowerLevel=" + mbyFromPowerLevel
				+ ", mbyFromSeller=" + mbyFromSeller + ", mbyFromVipLevel="
				+ mbyFromVipLevel + ", mbyFromWeekStar=" + mbyFromWeekStar
				+ ", mbyType=" + mbyType + ", mi64FromID=" + mi64FromID
				+ ", mpszContent=" + urlDecoder(mpszContent) + ", mpszContent22=" + mpszContent + ", mpszControl="
				+ urlDecoder(mpszControl) + ", mpszFromNick=" + mpszFromNick + "]";
	}


	/**
	 * Decoding as ISO-8859-1 maps each %XX escape to one char holding that byte; getBytes recovers
	 * the raw bytes and new String reads them as GBK. '+' becomes a space, so "a+b%20c" yields "a
	 * b c". On any exception, such as the malformed escape "%G1", it prints the stack trace, logs
	 * a line and returns the input unchanged.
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
