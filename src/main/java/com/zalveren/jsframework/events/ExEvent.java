/*
 * Callback that EventDispatcher.dispatchEvent calls for each event of a registered type.
 */
package com.zalveren.jsframework.events;

public interface ExEvent
{
	  public void handleEvent(Event event);
}
