package cn.valratia.zhiboutil;

public class UtilLog
{
	public static void logInfo(String szTag, String strContent)
	{
	}

	public static void logWarning(String szTag, String strContent)
	{
	}

	public static void logDebug(String szTag, String strContent)
	{
	}
}
