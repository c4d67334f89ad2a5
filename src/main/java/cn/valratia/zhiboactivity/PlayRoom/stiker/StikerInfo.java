/*
 * Holds a sticker list response made of a code, a message and the list of StikerBean entries. Each
 * bean carries the server fields plus client-side state (saved, selected, loading, progress) that
 * MengyanDialog changes and MengyanAdapter reads. A bean's local zip path is built from the app
 * files directory plus its id and type, and isSaved tests whether that file exists.
 */
package cn.valratia.zhiboactivity.PlayRoom.stiker;

import android.content.Context;

import java.io.File;
import java.io.Serializable;
import java.util.List;

public class StikerInfo implements Serializable{

	private int code;
	private String msg;
	private List<StikerBean> info;


	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public List<StikerBean> getInfo() {
		return info;
	}

	public void setInfo(List<StikerBean> info) {
		this.info = info;
	}

	public static class StikerBean implements Serializable{

		private String e_id;
		private String e_name;
		private String e_thumb;
		private String e_type;
		private String e_address;
		private String e_status;
		private String renark;
		private String sort_order;

		public String getE_id() {
			return e_id;
		}

		public void setE_id(String e_id) {
			this.e_id = e_id;
		}

		public String getE_name() {
			return e_name;
		}

		public void setE_name(String e_name) {
			this.e_name = e_name;
		}

		public String getE_thumb() {
			return e_thumb;
		}

		public void setE_thumb(String e_thumb) {
			this.e_thumb = e_thumb;
		}

		public String getE_type() {
			return e_type;
		}

		public void setE_type(String e_type) {
			this.e_type = e_type;
		}

		public String getE_address() {
			return e_address;
		}

		public void setE_address(String e_address) {
			this.e_address = e_address;
		}

		public String getE_status() {
			return e_status;
		}

		public void setE_status(String e_status) {
			this.e_status = e_status;
		}

		public String getRenark() {
			return renark;
		}

		public void setRenark(String renark) {
			this.renark = renark;
		}

		public String getSort_order() {
			return sort_order;
		}

		public void setSort_order(String sort_order) {
			this.sort_order = sort_order;
		}

		/**
		 * mSave is set only by saveSuc or init, so it reflects a finished download in this
		 * session, while isSaved covers files already on disk.
		 */
		private boolean mSave;
		private boolean mSelected;
		private float progress;

		private boolean mLoading;

		public boolean getLoading() {
			return mLoading;
		}

		public void setLoading(boolean loading) {
			mLoading = loading;
		}

		/**
		 * Clearing loading here is what lets the adapter hide the progress bar and the download
		 * icon after a finished download.
		 */
		public void saveSuc(boolean b) {
			mSave = b;
			mLoading = false;
		}

		public boolean isSave() {
			return mSave;
		}

		public boolean isSelected() {
			return mSelected;
		}

		public void setSelected( boolean b) {
			mSelected = b;
		}

		/**
		 * Turns the bean into the "none" entry: its empty id makes the adapter show the
		 * placeholder, and it counts as saved and starts selected.
		 */
		public void init() {
			e_id = "";
			mSave = true;
			setSelected(true);
		}


		/**
		 * Each call creates the stiker directory if needed and then checks the file, so it touches
		 * the file system on every call.
		 */
		public boolean isSaved(Context context) {
			String localSavePath = getLocalSavePath(context);
			File file = new File(localSavePath);
			return file.exists();
		}

		public String getLocalSavePath(Context context) {
			String dir = context.getFilesDir().getAbsolutePath() + File.separator + "stiker";
			File file = new File(dir);
			if(!file.exists()) {
				file.mkdirs();
			}
			// The id and type are joined with nothing between them: id "12" with type "3" gives
			// files/stiker/123.zip.
			String address = dir + File.separator + getE_id() + getE_type() + ".zip";
			return address;
		}

		/**
		 * The adapter multiplies this value by 100 for the progress bar, so 0.5 shows as 50.
		 */
		public void setProgress(float percent) {
			progress = percent;
		}

		public float getProgress() {
			return progress;
		}
	}
}
