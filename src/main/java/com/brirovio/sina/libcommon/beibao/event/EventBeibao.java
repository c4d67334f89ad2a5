package com.brirovio.sina.libcommon.beibao.event;

/** The backpack's contents were loaded. */
public class EventBeibao {
}
