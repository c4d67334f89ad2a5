/*
 * Holds one of three payloads, tagged by type. withCode gives type 1 with code and text,
 * withDetails gives type 2 with count, name and extra, and withEmptyType gives type 3 with no
 * payload. Fields a factory leaves unset keep the Java defaults of 0 or null, so read only the
 * fields that match getType.
 */
package com.brirovio.sina.libcommon.event;

public class EventMPS {

	int type;
	int code;
	String text;
	int count;
	String name;
	int extra;

	public static EventMPS withDetails(int count, String name, int extra) {
		EventMPS data = new EventMPS();
		data.type = 2;
		data.count = count;
		data.name = name;
		data.extra = extra;

		return data;

	}

	public static EventMPS withEmptyType(){
		EventMPS data = new EventMPS();
		data.type = 3;
		return data;
	}

	public static EventMPS withCode(int code, String text) {
		EventMPS data = new EventMPS();
		data.type = 1;
		data.code = code;
		data.text = text;

		return data;

	}

	public String getName() {
		return name;
	}

	public int getCount() {
		return count;
	}

	public String getText() {
		return text;
	}

	public int getExtra() {
		return extra;
	}

	public int getType() {
		return type;
	}

}
