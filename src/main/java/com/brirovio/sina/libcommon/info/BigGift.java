package com.brirovio.sina.libcommon.info;

import android.text.TextUtils;

import com.brirovio.sina.libcommon.utils.MultiLanguageUtil;

import java.io.Serializable;
import java.util.List;

/**
 * Gift animation description. Shallow clone: clone() shares the attr object and the localized list
 * with the copy.
 */
public class BigGift implements Cloneable , Serializable {

	private static final long serialVersionUID = 6040232301614878031L;
	private String mname; // 礼物名字
	private final String vname;
	private String shead; // 礼物头像,发送方向身体
	private final int type;
	private final int isLeftMask;
	private String rhead; // 礼物头像,接收方向身体
	private int playTime;
	/** 礼物特效上文案信息 */
	private AttrBean attr;
	private List<AttrBean_EX> mAttrBeanExes;

	public BigGift(String mname, String shead, String rhead, String vname, int type, int ilsLeftMask) {
		this.mname = mname;
		this.shead = shead;
		this.rhead = rhead;
		this.vname = vname;
		this.type = type;
		this.isLeftMask = ilsLeftMask;
	}

	/**
	 * Returns null when nothing matches. Non-exact mode matches on prefix, so "en" matches
	 * "en-US". It throws if mAttrBeanExes was never set, and getAttr catches that.
	 */
	private AttrBean_EX findAttrByLang(String strLang, boolean isExactMatch)
	{
		for (AttrBean_EX bean : mAttrBeanExes)
		{
			if (!isExactMatch)
			{
				if (bean.getLanguage().startsWith(strLang))
					return bean;
			}else
			{
				int iRet = bean.getLanguage().compareToIgnoreCase(strLang);
				if (iRet == 0)
					return bean;
			}
		}
		return null;
	}

	@Override
	public Object clone() {
		BigGift o = null;
		try {
			// If cloning fails, the caller gets this same instance back and not a copy.
			o = (BigGift) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}catch (Throwable e) {
		}
		return o == null ? this : o;
	}

	/**
	 * Picks localized caption text. Plain "zh" uses attr. Any other bare language code is matched
	 * by prefix, and a tagged code such as "pt-BR" must match exactly, ignoring case. Both fall
	 * back to the first "en*" entry. Any exception, including the init NPE when no entry is found,
	 * falls back to attr.
	 */
	public AttrBeanWrap getAttr() {
		AttrBeanWrap retBean = new AttrBeanWrap();

		try {
			String strLang = MultiLanguageUtil.getInstance().getLanguageCode();
			// A hyphen means a region-qualified code, which needs an exact match.
			int index = strLang.indexOf("-");
			if (index == -1)
			{
				int iRet = strLang.compareToIgnoreCase("zh");
				if (iRet == 0)  //中文语言
				{
					retBean.init(attr);
				}else
				{
					AttrBean_EX attrTmp = findAttrByLang(strLang, false);
					if (attrTmp != null)
					{
						retBean.init(attrTmp);
					}else
					{
						attrTmp = findAttrByLang("en", false);
						// attrTmp may still be null here. init then throws, and the catch falls
						// back to attr.
						retBean.init(attrTmp);
					}
				}
			}else
			{
				AttrBean_EX attrTmp = findAttrByLang(strLang, true);
				if (attrTmp != null)
				{
					retBean.init(attrTmp);
				}else
				{
					attrTmp = findAttrByLang("en", false);
					retBean.init(attrTmp);
				}
			}
		}catch (Exception e)
		{
			// If attr is null this also throws and escapes getAttr.
			retBean.init(attr);
		}
		return retBean;
	}

	/** 偏移位置 = (height * offsetY) / 1334 */
	public static class AttrBean implements Cloneable, Serializable {
		/** 昵称 */
		private String namePrev;
		/** 赠送的礼物名称 */
		private String contentPrev;
		/** 送给谁 */
		private String contentLast;
		private int offsetY;

		@Override
		public Object clone() {
			AttrBean o = null;
			try {
				o = (AttrBean) super.clone();
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}catch (Exception e) {
				e.printStackTrace();
			}catch (Throwable e) {
			}
			return o == null ? this : o;
		}

		public String getContentLast() {
			return contentLast;
		}

		public String getContentPrev() {
			return contentPrev;
		}

		public String getNamePrev() {
			return namePrev;
		}

		/**
		 * 按 1334 基准高度缩放偏移
		 * @param height
		 * @return
		 */
		public int getOffsetY(int height) {

			// Scales offsetY from a 1334-pixel-high design to the real height. For example,
			// offsetY 200 at height 2668 gives 400. The float math avoids int overflow and early
			// truncation.
			return (int)(Float.valueOf(offsetY) * height / (1334));
		}

		public void setContentLast(String contentLast) {
			this.contentLast = contentLast;
		}

		public void setContentPrev(String contentPrev) {
			this.contentPrev = contentPrev;
		}

		public void setNamePrev(String namePrev) {
			this.namePrev = namePrev;
		}

		public void setOffsetY(int offsetY) {
			this.offsetY = offsetY;
		}
	}

	/**
	 * Holds the flattened caption values copied out of either AttrBean or AttrBean_EX, so callers
	 * deal with only one type.
	 */
	public static class AttrBeanWrap implements Cloneable {

		/** 昵称 */
		private String namePrev;
		/** 赠送的礼物名称 */
		private String contentPrev;
		/** 送给谁 */
		private String contentLast;
		private int offsetY;

		@Override
		public Object clone() {
			AttrBeanWrap o = null;
			try {
				o = (AttrBeanWrap) super.clone();
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}catch (Exception e) {
				e.printStackTrace();
			}catch (Throwable e) {
			}
			return o == null ? this : o;
		}

		public String getContentLast() {
			return contentLast;
		}

		public String getContentPrev() {
			return contentPrev;
		}

		public String getNamePrev() {
			return namePrev;
		}

		//按 1334 基准高度缩放偏移
		public int getOffsetY(int height) {

			return (int)(Float.valueOf(offsetY) * height / (1334));
		}

		/**
		 * Copies the values field by field. A null bean throws NullPointerException.
		 */
		public void init(AttrBean bean)
		{
			namePrev = bean.namePrev;
			contentPrev = bean.contentPrev;
			contentLast = bean.contentLast;
			offsetY = bean.offsetY;
		}

		public void init(AttrBean_EX bean)
		{
			namePrev = bean.namePrev;
			contentPrev = bean.contentPrev;
			contentLast = bean.contentLast;
			offsetY = bean.offsetY;
		}
	}

	/**
	 * Per-language caption variant. getOffsetY returns the raw, unscaled value.
	 */
	public static class AttrBean_EX implements Cloneable, Serializable {

		/** 语言 */
		private String language;
		/** 昵称 */
		private String namePrev;
		/** 赠送的礼物名称 */
		private String contentPrev;
		/** 送给谁 */
		private String contentLast;
		private int offsetY;

		@Override
		public Object clone() {
			AttrBean_EX o = null;
			try {
				o = (AttrBean_EX) super.clone();
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}catch (Exception e) {
				e.printStackTrace();
			}catch (Throwable e) {
			}
			return o == null ? this : o;
		}

		public String getContentLast() {
			return contentLast;
		}

		public String getContentPrev() {
			return contentPrev;
		}

		public String getLanguage() {
			return language;
		}

		public String getNamePrev() {
			return namePrev;
		}

		public int getOffsetY() {
			return offsetY;
		}

		public void setContentLast(String contentLast) {
			this.contentLast = contentLast;
		}

		public void setContentPrev(String contentPrev) {
			this.contentPrev = contentPrev;
		}

		public void setLanguage(String language) {
			this.language = language;
		}

		public void setNamePrev(String namePrev) {
			this.namePrev = namePrev;
		}

		public void setOffsetY(int offsetY) {
			this.offsetY = offsetY;
		}
	}

	public String getMname() {
		return mname;
	}

	public int getPlayTime() {
		return playTime;
	}

	public String getRhead() {
		return rhead;
	}

	public String getShead() {
		return shead;
	}

	public String getVname() {
		// Falls back to mname when vname is null or empty.
		if (TextUtils.isEmpty(vname))
			return mname;
		else
			return vname;
	}

	public boolean isLeftMask()
	{
		// Only the value 1 counts as true. Every other value is false.
		return isLeftMask == 1;
	}

	public boolean isMp4Gift() {
		// Only type 1 counts as an MP4 gift.
		return this.type == 1;
	}

	/**
	 * 礼物特效上文案信息
	 *
	 * @param attr
	 */
	public void setAttr(AttrBean attr) {
		this.attr = attr;
	}

	public void setAttrBeanExes(List<AttrBean_EX> attrBeanExes) {
		this.mAttrBeanExes = attrBeanExes;
	}

	public void setMname(String mname) {
		this.mname = mname;
	}

	public void setPlayTime(int playTime) {
		this.playTime = playTime;
	}

	public void setRhead(String rhead) {
		this.rhead = rhead;
	}

	public void setShead(String shead) {
		this.shead = shead;
	}

}
