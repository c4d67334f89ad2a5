/*
 * Search result row wrapping a search user entry, its fan count and its follow state, with a full
 * UserInfo that can be attached later for the rank badge. nLeftGet starts at 2, and realeasGet
 * lowers it by one on each call.
 */
package cn.valratia.info;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.brirovio.sina.libcommon.utils.GuizuUtil;
import com.brirovio.sina.libcommon.zhiboentity.SearchInfo;
import cn.valratia.zhiboentity.UserInfo;

public class UserInfoSearch {

	SearchInfo.UserInfo info;
	int fansCount;
	boolean isGuanzhu;
	int nLeftGet = 2;

    private UserInfo mUserInfo;

	public UserInfoSearch(SearchInfo.UserInfo info, int fansCount, boolean isGuanzhu)
	{
		this.info=info;
		this.fansCount=fansCount;
		this.isGuanzhu=isGuanzhu;
	}
	public int getFansCount() {
		return fansCount;
	}
	public SearchInfo.UserInfo getInfo() {
		return info;
	}
	public boolean isGuanzhu() {
		return isGuanzhu;
	}
	public void setFansCount(int fansCount) {
		this.fansCount = fansCount;
	}
	public void setGuanzhu(boolean isGuanzhu) {
		this.isGuanzhu = isGuanzhu;
	}
	public void setInfo(SearchInfo.UserInfo info) {
		this.info = info;
	}
		
	public void setUserInfo(UserInfo userinfo)
	{
        this.mUserInfo=userinfo;
	}


    public UserInfo getUserInfo()
    {
        return mUserInfo;
    }
    
    public Drawable getRankDrawable(Context mCtx)
    {

        // Returns null until setUserInfo has supplied a non-null user, so callers must handle a
        // missing badge.
        if (getUserInfo() == null)
        {
            return null;
        }

        return GuizuUtil.getInstance(mCtx).getGuizuBigBadge(getUserInfo().data.identity);

    }
    
    public int getnLeftGet()
    {
        return nLeftGet;
    }
    
    public void realeasGet()
    {
        // There is no lower bound, so a third call makes it -1.
        nLeftGet--;
    }
}
