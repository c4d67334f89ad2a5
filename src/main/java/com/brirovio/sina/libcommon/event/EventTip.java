/*
 * Carries one text value, readable through the public field or through getText.
 */
package com.brirovio.sina.libcommon.event;

public class EventTip {

	public String text;

	public EventTip(String text) {

		this.text = text;

	}

	public String getText() {
		return text;
	}
}
