/*
 * Holds static send and receive packet layouts, both null until assigned.
 */
package com.zalveren.jsframework.data;

public class PacketModelManager
{
	public static PacketModel sendPacketModel = null;
	public static PacketModel receivePacketModel = null;
}
