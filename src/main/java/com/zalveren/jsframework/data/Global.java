/*
 * Process-wide static state: the signed-in user id and auth token, the packet layout JSON, and the
 * server host and port, all public and mutable.
 */
package com.zalveren.jsframework.data;

public class Global {
	public static int userId;
	public static String authToken;
	/**
	 * One JSON object whose head lists five int fields and whose packet lists commands 100, 101,
	 * 128, 129, 130, 255 and 254. Each command has a single utf-8 string field, resultInfo, of
	 * length 0, so PacketFieldModel reads it through a length prefix and writes it at its natural
	 * size.
	 */
	public static String packetConfigJson = "[{\"head\":[{\"type\":\"int\",\"content\":\"uid\",\"value\":\"1\"},{\"type\":\"int\",\"content\":\"command\",\"value\":\"1000\"},{\"type\":\"int\",\"content\":\"result\",\"value\":\"0\"},{\"type\":\"int\",\"content\":\"contentlength\",\"value\":\"56\"},{\"type\":\"int\",\"content\":\"info\",\"value\":\"0\"}],\"packet\":[{\"command\":\"100\",\"content\":[{\"type\":\"string\",\"content\":\"resultInfo\",\"code\":\"utf-8\",\"length\":\"0\",\"value\":\"0\"}]},{\"command\":\"101\",\"content\":[{\"type\":\"string\",\"content\":\"resultInfo\",\"code\":\"utf-8\",\"length\":\"0\"}]},{\"command\":\"128\",\"content\":[{\"type\":\"string\",\"content\":\"resultInfo\",\"code\":\"utf-8\",\"length\":\"0\",\"value\":\"0\"}]},{\"command\":\"129\",\"content\":[{\"type\":\"string\",\"content\":\"resultInfo\",\"code\":\"utf-8\",\"length\":\"0\"}]},{\"command\":\"130\",\"content\":[{\"type\":\"string\",\"content\":\"resultInfo\",\"code\":\"utf-8\",\"length\":\"0\"}]},{\"command\":\"255\",\"content\":[{\"type\":\"string\",\"content\":\"resultInfo\",\"code\":\"utf-8\",\"length\":\"0\"}]},{\"command\":\"254\",\"content\":[{\"type\":\"string\",\"content\":\"resultInfo\",\"code\":\"utf-8\",\"length\":\"0\"}]}]}]";
	public static String host = "203.0.113.10";
	public static int port = 4701;
}
