/*
 * Groups anchors under one class with an id, a name, an anchor count, a sort key and a list of
 * InfoAnchor entries. compareTo orders classes by sort key, so sorting puts smaller keys first,
 * while equals matches on class id alone. The stored count is set separately and is not derived
 * from the list size.
 */
package cn.valratia.info;

import java.util.ArrayList;
import java.util.List;

public class InfoAnchorClass implements Comparable {

	public static String TABLE_NAME = "anchorclass_table";	
	public static String VAR_CLASS_ID = "class_id";
	public static String VAR_CLASS_SORT = "class_sort";
	public static String VAR_CLASS_NAME = "class_name";
	public static String VAR_CLASS_NUM = "class_num";
	
	/**
	 * Defaults to -1, so two classes built with the no-argument constructor count as equal until
	 * their ids are set.
	 */
	private int mClassID = -1;
	private String mClassName = "";
	private int mClassNum;// 主播数
	private int mSort;
	private List<InfoAnchor> listInfoAnchor = new ArrayList<InfoAnchor>();

	public InfoAnchorClass() {
	
	}
	
	public InfoAnchorClass(int mSort, int mClassID, String mClassName, int mClassNum,List<InfoAnchor> listInfoAnchor) {
		super();
		this.mSort = mSort;
		this.mClassID = mClassID;
		this.mClassName = mClassName;
		this.mClassNum = mClassNum;
		// Keeps the caller's list reference, so later changes to that list show through
		// getInfoAnchor; setInfoAnchor does the same.
		this.listInfoAnchor = listInfoAnchor;
	}

	@Override
	public int compareTo(Object another) {
		InfoAnchorClass infoanchorclass= (InfoAnchorClass)another;
		// Subtracts the sort keys: sort 2 against sort 5 gives -3, which places the first class
		// ahead.
		return this.getSort()-infoanchorclass.getSort();
	}

	@Override
	public boolean equals(Object another) {
		InfoAnchorClass infoanchorclass= (InfoAnchorClass)another;
		if(this.getmClassID()==infoanchorclass.getmClassID()){
			return true;
		}else{
			return false;
		}
	}

	public List<InfoAnchor> getInfoAnchor() {
		return listInfoAnchor;
	}

	public int getSort() {
		return mSort;
	}

	public int getmClassID() {
		return mClassID;
	}

	public String getmClassName() {
		return mClassName;
	}

	public int getmClassNum() {
		return mClassNum;
	}

	public void setInfoAnchor(List<InfoAnchor> listInfoAnchor) {
		this.listInfoAnchor = listInfoAnchor;
	}

	public void setSort(int mSort) {
		this.mSort = mSort;
	}

	public void setmClassID(int mClassID) {
		this.mClassID = mClassID;
	}

	public void setmClassName(String mClassName) {
		this.mClassName = mClassName;
	}

	public void setmClassNum(int mClassNum) {
		this.mClassNum = mClassNum;
	}

	@Override
	public String toString() {
		return "AnchorClassInfo [mClassID = " + mClassID + ", mClassName = " + mClassName + ", mClassNum = "
				+ mClassNum + ", mSort = " + mSort + "]";
	}


	
}
