/*
 * Holds two push URL strings, url and url2, under message code 5649, with getters only.
 */
package com.brirovio.sina.libcommon.crs;

public class CrsVideoPushUrl extends CRSBase
{
	public final static int	CRS_MSG	= 5649;

	String url;
	
	String url2;
	
	public String getUrl()
	{
		return url;
	}
	
	public String getUrl2()
	{
		return url2;
	}
	
	@Override
	public int getMsg()
	{
		return CRS_MSG;
	}

}
