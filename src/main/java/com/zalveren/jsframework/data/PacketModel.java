/*
 * Builds the head layout and one PacketFieldModel per command from two JSON arrays, keyed as
 * "command_" plus the number, so getCommandModel can find a layout from a command string such as
 * the one getCommand returns.
 */
package com.zalveren.jsframework.data;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PacketModel
{
	private HashMap<String,PacketFieldModel> commandModels;
	
	public PacketFieldModel headModel;
	
	
	public PacketModel(JSONArray headModelArray,JSONArray packetModelArray)
	{
		this.headModel = new PacketFieldModel(headModelArray);
		
		this.commandModels = new HashMap<String,PacketFieldModel>();
		
		try
		{
			if(packetModelArray!=null)
			{
				for(int i=0; i<packetModelArray.length();i++)
				{
					JSONObject packetModelObject = packetModelArray.getJSONObject(i);
					int command = packetModelObject.getInt("command");
					
					PacketFieldModel field;
					if(packetModelObject.has("content"))
					{
						JSONArray modelArray = packetModelObject.getJSONArray("content");
						field = new PacketFieldModel(modelArray);
					}
					else
					{
						// A command without content gets an empty layout with a total length of
						// zero.
						field = new PacketFieldModel(null);
					}
					field.command = command;
					
					// Command 128 is stored as command_128; a repeated command replaces the
					// earlier layout.
					this.commandModels.put("command_" + command, field);
				}
			}
		}
		catch(JSONException ex)
		{
			
		}
	}
	
	public PacketFieldModel getCommandModel(String command)
	{
		// Returns null for a command with no layout.
		return this.commandModels.get("command_"+command);
	}
}
