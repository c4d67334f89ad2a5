/*
 * Declares no fields or methods, so an instance carries no data beyond its class.
 */
package com.brirovio.sina.libcommon.event;

public class EventClose {
}
