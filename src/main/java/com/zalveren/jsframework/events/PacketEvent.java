/*
 * Event that carries a Packet, with type names for fetched and posted socket packets; clear drops
 * the packet, then lets Event.clear null the source and queue removal.
 */
package com.zalveren.jsframework.events;

import net.Packet;

public class PacketEvent extends Event {
       public Packet packet;
       public static final String GET_SOCKET_PACKET = "GET_SOCKET_PACKET";
       public static final String POST_SOCKET_PACKET = "POST_SOCKET_PACKET";
       public PacketEvent(Object source, String type,Packet packet)
       {
		  super(source, type);
		  this.packet = packet;
	   }
       @Override
       public void clear() {
		  packet = null;
    	   super.clear();
	} 
}
