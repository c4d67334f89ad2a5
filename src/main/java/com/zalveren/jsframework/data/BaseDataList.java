/*
 * Keeps packet fields in insertion order; PacketFieldModel walks them by index through getItems
 * and getCount to encode, decode and export them.
 */
package com.zalveren.jsframework.data;

import java.util.Vector;

public class BaseDataList
{
	
	private Vector<BaseData> items = new	 Vector<BaseData>();
	
	
	public BaseDataList(){
		super();
	
	}
	
	public Vector<BaseData> getItems() {
		return this.items;
	}
	public void addItem(BaseData item){
		
		this.items.add(item);
	}
	public int getCount(){
		return this.items.size();
	}
}
