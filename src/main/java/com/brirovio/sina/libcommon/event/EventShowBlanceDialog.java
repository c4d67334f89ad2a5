package com.brirovio.sina.libcommon.event;

/** Posted on EventBus; carries nothing but its type. */
public class EventShowBlanceDialog {
}
