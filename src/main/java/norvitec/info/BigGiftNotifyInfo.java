/*
 * Carries one gift event between two users. It holds the sending side's id, nickname and five
 * byte-sized attributes, the receiving side's matching set, and the gift's id, count, name and an
 * int time stamp. An instance is filled either all at once by the eighteen-argument constructor or
 * field by field through the setters after the no-argument constructor. Nothing checks or converts
 * values on the way in or out: getters return fields unchanged, and toString renders every field
 * as one line.
 */
package norvitec.info;

import cn.valratia.info.InfoMsgBase;

import java.io.Serializable;

public class BigGiftNotifyInfo  extends InfoMsgBase implements Serializable
{
    /**
     * Sender fields; the five bytes are signed Java bytes, so each holds -128 to 127, and a value
     * of 200 reaches this class as -56.
     */
    private long mi64FromID;
    private String mpszFromNick;
    private byte mbyFromVipLevel;
    private byte mbyFromPeerLevel;
    private byte mbyFromPowerLevel;
    private byte mbyFromWeekStar;
    private byte mbyFromSeller;
    
    /**
     * Receiver fields, mirroring the sender group one for one.
     */
    private long mi64ToID;
    private String mpszToNick;
    private byte mbyToVipLevel;
    private byte mbyToPeerLevel;
    private byte mbyToPowerLevel;
    private byte mbyToWeekStar;
    private byte mbyToSeller;
    
    
    /**
     * Gift data; no lower bound is enforced on miCount, so zero or negative counts are stored as
     * given.
     */
    private int miGiftID;
    private int miCount;
    private String mpszGiftName;
    /**
     * An int, so the largest value it can carry is 2147483647.
     */
    private int mstrTimeStamp;
    

	/**
	 * Leaves every field at its Java default (0 for numbers, null for the three strings) until the
	 * setters are called.
	 */
	public BigGiftNotifyInfo()
	{
		super();
	}
	
    /**
     * Copies each argument straight into its field with no null or range checks, so a null
     * nickname or gift name stays null and later prints as "null" in toString.
     */
    public BigGiftNotifyInfo(
            long i64FromID, 
            String pszFromNick, 
            byte byFromVipLevel, 
            byte byFromPeerLevel, 
            byte byFromPowerLevel, 
            byte byFromWeekStar, 
            byte byFromSeller, 
            
            long i64ToID, 
            String pszToNick, 
            byte byToVipLevel, 
            byte byToPeerLevel, 
            byte byToPowerLevel, 
            byte byToWeekStar, 
            byte byToSeller, 
            
            int iGiftID, 
            int iCount, 
            String pszGiftName, 
            int timeStamp
            )
    {
        super();
        this.mi64FromID       = i64FromID;
        this.mpszFromNick     = pszFromNick;
        this.mbyFromVipLevel  = byFromVipLevel;
        this.mbyFromPeerLevel = byFromPeerLevel;
        this.mbyFromPowerLevel= byFromPowerLevel;
        this.mbyFromWeekStar  = byFromWeekStar;
        this.mbyFromSeller    = byFromSeller;
        
        this.mi64ToID         = i64ToID;
        this.mpszToNick       = pszToNick;
        this.mbyToVipLevel    = byToVipLevel;
        this.mbyToPeerLevel   = byToPeerLevel;
        this.mbyToPowerLevel  = byToPowerLevel;
        this.mbyToWeekStar    = byToWeekStar;
        this.mbyToSeller      = byToSeller;
        
        this.miGiftID         = iGiftID;
        this.miCount          = iCount;
        this.mpszGiftName     = pszGiftName;
        this.mstrTimeStamp        = timeStamp;
    }
    
    /**
     * Byte getters return signed values; a caller wanting the 0 to 255 form must mask with 0xFF,
     * which turns -56 back into 200.
     */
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
    public byte getMbyToPeerLevel()
    {
        return mbyToPeerLevel;
    }
    public byte getMbyToPowerLevel()
    {
        return mbyToPowerLevel;
    }
    public byte getMbyToSeller()
    {
        return mbyToSeller;
    }
    public byte getMbyToVipLevel()
    {
        return mbyToVipLevel;
    }
    public byte getMbyToWeekStar()
    {
        return mbyToWeekStar;
    }
    /**
     * The identifiers come back as the full 64-bit values given to the constructor or setters.
     */
    public long getMi64FromID()
    {
        return mi64FromID;
    }
    public long getMi64ToID()
    {
        return mi64ToID;
    }
    public int getMiCount()
    {
        return miCount;
    }
    public int getMiGiftID()
    {
        return miGiftID;
    }
    /**
     * String getters return null when the no-argument constructor was used and the matching setter
     * was never called.
     */
    public String getMpszFromNick()
    {
        return mpszFromNick;
    }
    public String getMpszGiftName()
    {
        return mpszGiftName;
    }
    public String getMpszToNick()
    {
        return mpszToNick;
    }
    public int getMstrTimeStamp()
    {
        return mstrTimeStamp;
    }

    /**
     * Each setter overwrites a single field and touches nothing else, so a partly filled instance
     * is possible; callers must set every field they later read.
     */
    public void setMbyFromPeerLevel(byte byteValue)
    {
        mbyFromPeerLevel=byteValue;
    }
    public void setMbyFromPowerLevel(byte byteValue)
    {
        mbyFromPowerLevel=byteValue;
    }
    public void setMbyFromSeller(byte byteValue)
    {
        mbyFromSeller=byteValue;
    }
    public void setMbyFromVipLevel(byte byteValue)
    {
        mbyFromVipLevel=byteValue;
    }
    public void setMbyFromWeekStar(byte byteValue)
    {
        mbyFromWeekStar=byteValue;
    }
    public void setMbyToPeerLevel(byte byteValue)
    {
        mbyToPeerLevel=byteValue;
    }
    public void setMbyToPowerLevel(byte byteValue)
    {
        mbyToPowerLevel=byteValue;
    }
    public void setMbyToSeller(byte byteValue)
    {
        mbyToSeller=byteValue;
    }
    public void setMbyToVipLevel(byte byteValue)
    {
        mbyToVipLevel=byteValue;
    }
    public void setMbyToWeekStar(byte byteValue)
    {
        mbyToWeekStar=byteValue;
    }
    /**
     * IDs are long, so sender and receiver can carry values beyond the int range, such as
     * 5000000000.
     */
    public void setMi64FromID(long int64Value)
    {
        mi64FromID=int64Value;
    }
    public void setMi64ToID(long int64Value)
    {
        mi64ToID=int64Value;
    }
    public void setMiCount(int intValue)
    {
        miCount=intValue;
    }
    public void setMiGiftID(int intValue)
    {
        miGiftID=intValue;
    }
    public void setMpszFromNick(String stringValue)
    {
        mpszFromNick=stringValue;
    }
    public void setMpszGiftName(String stringValue)
    {
        mpszGiftName=stringValue;
    }
    public void setMpszToNick(String stringValue)
    {
        mpszToNick=stringValue;
    }
    public void setMstrTimeStamp(int intValue)
    {
        mstrTimeStamp=intValue;
    }
    

    
    
	/**
	 * Concatenates every field into one line; null strings print as "null" rather than throwing,
	 * and byte fields print in signed form such as -56.
	 */
	@Override
    public String toString()
    {
        return "BigGiftNotifyInfo [mbyFromPeerLevel=" + mbyFromPeerLevel
                + ", mbyFromPowerLevel=" + mbyFromPowerLevel
                + ", mbyFromSeller=" + mbyFromSeller + ", mbyFromVipLevel="
                + mbyFromVipLevel + ", mbyFromWeekStar=" + mbyFromWeekStar
                + ", mbyToPeerLevel=" + mbyToPeerLevel + ", mbyToPowerLevel="
                + mbyToPowerLevel + ", mbyToSeller=" + mbyToSeller
                + ", mbyToVipLevel=" + mbyToVipLevel + ", mbyToWeekStar="
                + mbyToWeekStar + ", mi64FromID=" + mi64FromID + ", mi64ToID="
                + mi64ToID + ", miCount=" + miCount + ", miGiftID=" + miGiftID
                + ", mpszFromNick=" + mpszFromNick + ", mpszGiftName="
                + mpszGiftName + ", mpszToNick=" + mpszToNick
                + ", mstrTimeStamp=" + mstrTimeStamp 
                + "]";
    }

}
