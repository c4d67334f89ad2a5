/*
 * Holds a system note with message code 5669, built either through the constructors or from JSON
 * by parse. parse reads "type" and fills only the payload that type needs: one of three duobaoInfo
 * holders for types 100 to 102, or an HourListEntity for type 8. Callers must check for null,
 * because parse returns null for malformed JSON and for any type it does not handle, including 1,
 * 2, 3, 4 and 6.
 */
package com.brirovio.sina.libcommon.crs;

import com.brirovio.sina.libcommon.crs.duobaoentity.DuobaoInfo_100;
import com.brirovio.sina.libcommon.crs.duobaoentity.DuobaoInfo_101;
import com.brirovio.sina.libcommon.crs.duobaoentity.DuobaoInfo_102;
import com.brirovio.sina.libcommon.utils.GsonTools;

import org.json.JSONException;
import org.json.JSONObject;

public class CrsSystemNoteNew extends CrsSystemNoteBase {

	public final static int CRS_MSG = 5669;
	public final static int NewTYPE_1 = 1;// 进房、气球
	public final static int NewTYPE_2 = 2;// 直播结束
	public final static int NewTYPE_3 = 3;// 未使用
	public final static int NewTYPE_4 = 4;// 发送特定post
	public final static int NewTYPE_100 = 100;// 皇冠
	public final static int NewTYPE_101 = 101;// 夺宝,进度
	public final static int NewTYPE_102 = 102;// 夺宝,中奖
	public final static int NewTYPE_6 = 6;// 专属礼物

	public static final int TYPE_HOURLIST_8 = 8;// 小时榜结束
	public static final int TYPE_HOURLIST_9 = 9;// 小时榜开始
	public static final int TYPE_HOURLIST_10 = 10;// 小时榜更新

	public CrsSystemNoteNew() {

	}

	/**
	 * Both catch blocks log and fall through to return null, so JSON errors, a missing or
	 * non-object duobaoInfo and failures in the content parser all end as null.
	 */
	public static CrsSystemNoteNew parse(String json) {
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(json);
			int type = jsonObject.getInt("type");
			switch (type) {
			case NewTYPE_100:
				// get throws when duobaoInfo is absent, while the optInt and optString reads below
				// fall back to 0 and an empty string for missing keys.
				JSONObject jsonObject_50 = (JSONObject) jsonObject.get("duobaoInfo");
				CrsSystemNoteNew mCrsSystemNoteNew = new CrsSystemNoteNew();
				mCrsSystemNoteNew.setType(100);
				DuobaoInfo_100 info_50 = new DuobaoInfo_100();
				int duobaoId = jsonObject_50.optInt("duobaoId");
				String msg = jsonObject_50.optString("msg");
				int type2 = jsonObject_50.optInt("type");
				info_50.setDuobaoId(duobaoId);
				info_50.setMsg(msg);
				info_50.setType2(type2);
				mCrsSystemNoteNew.setmDuobaoInfo100(info_50);
				return mCrsSystemNoteNew;
			case NewTYPE_101:
				JSONObject jsonObject_51 = (JSONObject) jsonObject.get("duobaoInfo");
				CrsSystemNoteNew mCrsSystemNoteNew_101 = new CrsSystemNoteNew();
				mCrsSystemNoteNew_101.setType(101);
				DuobaoInfo_101 info_51 = new DuobaoInfo_101();
				int duobaoId_51 = jsonObject_51.optInt("duobaoId");
				int progress = jsonObject_51.optInt("progress");
				info_51.setDuobaoId(duobaoId_51);
				info_51.setProgress(progress);
				mCrsSystemNoteNew_101.setmDuobaoInfo101(info_51);
				return mCrsSystemNoteNew_101;
			case NewTYPE_102:
				JSONObject jsonObject_52 = (JSONObject) jsonObject.get("duobaoInfo");
				CrsSystemNoteNew mCrsSystemNoteNew_102 = new CrsSystemNoteNew();
				mCrsSystemNoteNew_102.setType(102);
				DuobaoInfo_102 info_52 = new DuobaoInfo_102();
				int duobaoId_52 = jsonObject_52.optInt("duobaoId");
				// authorId and num are read as long, unlike duobaoId, and default to 0 when
				// absent.
				long authorId = jsonObject_52.optLong("authorId");
				long num = jsonObject_52.optLong("num");
				info_52.setDuobaoId(duobaoId_52);
				info_52.setAuthorId(authorId);
				info_52.setNum(num);
				mCrsSystemNoteNew_102.setmDuobaoInfo102(info_52);
				return mCrsSystemNoteNew_102;
			// All three hour-list types give a note carrying only the type; type 8 alone also
			// parses the string under "content" into an HourListEntity.
			case TYPE_HOURLIST_8:
			case TYPE_HOURLIST_9:
			case TYPE_HOURLIST_10:
				CrsSystemNoteNew crsSystemNoteNew = new CrsSystemNoteNew();
				crsSystemNoteNew.setType(type);
				if (type == TYPE_HOURLIST_8) {
					// optString yields an empty string when content is missing, and that string is
					// still passed to GsonTools.fromJson3.
					String content = jsonObject.optString("content");
					HourListEntity hourListEntity = GsonTools.fromJson3(content, HourListEntity.class);
					crsSystemNoteNew.setHourListEntity(hourListEntity);
				}
				return crsSystemNoteNew;

			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private int subtype;

	public int getSubtype() {
		return subtype;
	}

	private HourListEntity mHourListEntity;

	public HourListEntity getHourListEntity() {
		return mHourListEntity;
	}

	public void setHourListEntity(HourListEntity hourListEntity) {
		mHourListEntity = hourListEntity;
	}

	private DuobaoInfo_100 mDuobaoInfo100;

	public DuobaoInfo_100 getmDuobaoInfo100() {
		return mDuobaoInfo100;
	}

	public void setmDuobaoInfo100(DuobaoInfo_100 mDuobaoInfo100) {
		this.mDuobaoInfo100 = mDuobaoInfo100;
	}

	private DuobaoInfo_101 mDuobaoInfo101;

	public DuobaoInfo_101 getmDuobaoInfo101() {
		return mDuobaoInfo101;
	}

	public void setmDuobaoInfo101(DuobaoInfo_101 mDuobaoInfo101) {
		this.mDuobaoInfo101 = mDuobaoInfo101;
	}

	private DuobaoInfo_102 mDuobaoInfo102;

	public DuobaoInfo_102 getmDuobaoInfo102() {
		return mDuobaoInfo102;
	}

	public void setmDuobaoInfo102(DuobaoInfo_102 mDuobaoInfo102) {
		this.mDuobaoInfo102 = mDuobaoInfo102;
	}

	/**
	 * The payload holders stay null until their setters are called.
	 */
	public CrsSystemNoteNew(int type, String content) {
		this.type = type;
		this.content = content;
	}

	@Override
	public int getMsg() {
		return CRS_MSG;
	}
}
