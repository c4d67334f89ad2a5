/*
 * Request object with message code 5545 that carries a uid and an anchorId fixed at construction,
 * plus an identity list returned by getIdentity.
 */
package com.brirovio.sina.libcommon.crs;

import java.util.List;

import norvitec.info.UserIdentityInfo;

/*
 * 执行购买vip卡片命令(请求类)
 */
public class CrsUserVipCardNotify extends CRSBase
{
	public final static int	CRS_MSG	= 5545;

	private final long uid;
	private final long anchorId;

	public CrsUserVipCardNotify(long uid, long anchorId)
	{
		this.uid = uid;
		this.anchorId = anchorId;
	}

	private List<UserIdentityInfo> identitys;
	
	/**
	 * @return 返回 identity 成员参数的值
	 */
	public List<UserIdentityInfo> getIdentity()
	{
		return identitys;
	}

	/**
	 * @return 返回 uid 成员参数的值
	 */
	public long getUid()
	{
		return uid;
	}

	@Override
	public int getMsg()
	{
		return CRS_MSG;
	}

}
