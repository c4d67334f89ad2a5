/*
 * Turns a JSON array of field descriptions into an ordered field list, then uses that list to
 * encode values into a ByteArray, decode them back, and export them as a map or a JSON-like
 * string. Fields are handled strictly in list order, so the JSON order fixes the wire layout.
 * readFrom overwrites the same BaseData values that writeTo, toJson and toMap read.
 */
package com.zalveren.jsframework.data;

import java.util.HashMap;

import net.ByteArray;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PacketFieldModel
{
	private BaseDataList fields;
	/**
	 * Sum of the declared widths; a string with length 0 adds nothing, so the five-int head gives
	 * 20.
	 */
	public int totalByteLength = 0;
	public int command = 0;
	
	public void writeTo(ByteArray dataArray)
	{
		for(int i=0;i<this.fields.getCount();i++)
		{
			BaseData data = this.fields.getItems().get(i);
			if(data.dataType.equals("int"))
			{
				dataArray.writeInt(Integer.parseInt(data.value));
			}
			else if(data.dataType.equals("number"))
			{
				dataArray.writeLong(Long.parseLong(data.value));
			}
			else if(data.dataType.equals("short"))
			{
				dataArray.writeShort(Short.parseShort(data.value));
			}
			else if(data.dataType.equals("byte"))
			{
				dataArray.writeByte(Byte.parseByte(data.value));
			}
			else if(data.dataType.equals("string"))
			{
				// strings occupy their declared length regardless of the written size; length 0
				// keeps the written size
				int position = dataArray.getPosition() + data.byteLength;
				dataArray.writeString(data.value,data.charset);
				if(data.byteLength!=0)
				{
					dataArray.setPosition(position);
				}
			}
		}
	}
	public String getCommand()
	{
		String command = "";
		// Scans every field, so if several are named command, the last one's value wins; returns
		// an empty string when none is.
		for(int i=0;i<this.fields.getCount();i++)
		{
			BaseData data = this.fields.getItems().get(i);
			
			if(data.contentName.equals("command"))
			{
				command = data.value.toString();
			}
		}
		return command;
	}
	public void readFrom(ByteArray dataArray)
	{
		for(int i=0;i<this.fields.getCount();i++)
		{
			BaseData data = this.fields.getItems().get(i);
			if(data.dataType.equals("int"))
			{
				data.value = String.valueOf(dataArray.readInt());
			}
			else if(data.dataType.equals("number"))
			{
				data.value = String.valueOf(dataArray.readLong());
			}
			else if(data.dataType.equals("short"))
			{
				data.value = String.valueOf(dataArray.readShort());
			}
			else if(data.dataType.equals("byte"))
			{
				data.value = String.valueOf(dataArray.readByte());
			}
			else if(data.dataType.equals("string"))
			{
				// Length 0 matches writeTo's variable-size case, where readStringLength supplies
				// the size; otherwise exactly byteLength bytes are read, matching the padded
				// write.
				if(data.byteLength==0)
				{
					data.value = dataArray.readString(dataArray.readStringLength(),data.charset);
				}
				else
				{
					data.value = dataArray.readString(data.byteLength,data.charset);
				}
			}
		}
	}
	public String toJson()
	{
		String json = "{";
		for(int i=0;i<this.fields.getCount();i++)
		{
			BaseData data = this.fields.getItems().get(i);
			// Keys are written without quotes, e.g. uid 1 and command 1000 give
			// {uid:"1",command:"1000"}.
			json += data.contentName + ":" + "\"" + data.value +"\"";
			if(i!=this.fields.getCount()-1)
			{
				json += ",";
			}
		}
		json += "}";
		return json;
	}
	public PacketFieldModel(JSONArray modelArray)
	{
		this.fields = new BaseDataList();
		try
		{
			if(modelArray!=null)
			{
				for(int i=0; i<modelArray.length();i++)
				{
					JSONObject modelObject = modelArray.getJSONObject(i);
					BaseData field = new BaseData();
					// A JSONException, such as a missing type or content key, ends the loop
					// silently and keeps the fields already added.
					field.dataType = modelObject.getString("type");
					field.contentName = modelObject.getString("content");
					if(modelObject.has("code"))
					{
						field.charset = modelObject.getString("code");
					}
					
					if(modelObject.has("value"))
					{
						field.value = modelObject.getString("value");
					}
					
					if(modelObject.has("length"))
					{
						field.byteLength = modelObject.getInt("length");
					}
					else
					{
						// Without an explicit length, the width comes from the type; an unknown
						// type keeps 0.
						field.computeByteLength();
					}
					this.fields.addItem(field);
					this.totalByteLength += field.byteLength;
				}
			}
			
			
		}
		catch(JSONException ex)
		{
			
		}
	}
	public HashMap<String,String> toMap()
	{
		HashMap<String,String> map = new HashMap<String,String>();
		for(int i=0;i<this.fields.getCount();i++)
		{
            BaseData data = this.fields.getItems().get(i);
            // A repeated field name keeps only the last field's value.
            map.put(data.contentName, data.value);
		}
		return map;
	}
}
