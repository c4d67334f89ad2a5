package com.brirovio.sina.libcommon.internatianal;

/** Posted on EventBus; carries nothing but its type. */
public class EventReConnect {
}
