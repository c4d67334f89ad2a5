/*
 * Describes one packet field by type name, field name, charset, string value and byte width;
 * computeByteLength sets the width to 4 for int, 8 for number, 2 for short and 1 for byte.
 */
package com.zalveren.jsframework.data;

public class BaseData
{	
	public BaseData()
	{
		
	}
	public void computeByteLength()
	{
		// strings keep the length given in the packet description
		if(this.dataType.equals("string"))
		{
			
		}
		else if(this.dataType.equals("int"))
		{
			this.byteLength = 4;
		}
		else if(this.dataType.equals("number"))
		{
			this.byteLength = 8;
		}
		else if(this.dataType.equals("short"))
		{
			this.byteLength = 2;
		}
		else if(this.dataType.equals("byte"))
		{
			this.byteLength = 1;
		}
	}
	public String dataType;
	public String contentName;
	public int byteLength;
	public String charset;
	public String value;
}
