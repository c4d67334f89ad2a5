/*
 * Lazily created single instance that holds one video frame's size and pixel buffer plus an
 * availability flag, which VideoImageView's render loop reads.
 */
package cn.valratia.zhiboui;

import java.nio.ByteBuffer;

/**
 * 单例，用来传递视频帧数据，便于赋值到纹理上
 */
public class VideoData {
    
	private int width;
	private int height;
	private ByteBuffer frameData;

	private static VideoData instance = null;

    boolean frameAvailable = false;
	private VideoData()
	{
		
	}
	
	/**
	 * Creates the instance on the first call and returns the same one afterwards.
	 */
	public static VideoData getInstance()
	{
		if(instance == null)
		{
			instance = new VideoData();
		}
		return instance;
	}
	
    
	public void markFrameAvailable() {
		frameAvailable = true;
	}

	public void clearFrameAvailable() {
		frameAvailable = false;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public ByteBuffer getFrameData()
	{
		return frameData;
	}
	
	private long timestamp = 0;
    
    /**
     * Returns false while timestamp is still 0; otherwise returns true once the current time is
     * later than timestamp.
     */
    public boolean hasNewFrame() {
    	if(timestamp == 0) {
    		return false;
    	}
		long time = System.currentTimeMillis() - timestamp;
		return time > 0;
	}
}
