/*
 * Copies the first video track of a media source into a new MP4 file without decoding it. It finds
 * the track and mirrors the track's format and rotation onto a MediaMuxer. It then streams each
 * compressed sample from MediaExtractor into the muxer, rebuilding the timestamps from the frame
 * rate. Only that one video track is written; audio and other tracks are not added to the muxer.
 */
package cn.valratia.zhiboactivity.connectmic;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.IOException;
import java.nio.ByteBuffer;

public class Mp4ParseUtil {

    /**
     * 获取媒体文件视频轨道索引
     */
    private static int findVideoTrack(MediaExtractor extractor) {
        // Returns the index of the first track whose MIME type starts with "video/", or -1 when no
        // track matches. Later video tracks are ignored.
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime.startsWith("video/")) {
                return i;
            }

        }
        return -1;
    }

    /**
     * remux 视频逻辑
     *
     * @throws IOException
     */
    public static boolean remuxVideoTrack(String dataSource, String filePath) throws IOException {

        MediaExtractor mediaExtractor = new MediaExtractor();
        mediaExtractor.setDataSource(dataSource);
        int videoTrackIndex = findVideoTrack(mediaExtractor);
        if (videoTrackIndex == -1) {
            return false;
        }
        MediaMuxer mediaMuxer = null;
        try {
            mediaMuxer = new MediaMuxer(filePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            MediaFormat mMediaFormat = mediaExtractor.getTrackFormat(videoTrackIndex);
            int degrees = 0;
            // The frame rate read here sets the step between the synthesized sample timestamps
            // below.
            int mRate = mMediaFormat.getInteger(MediaFormat.KEY_FRAME_RATE);
            mMediaFormat.getLong(MediaFormat.KEY_DURATION);
            try {
                degrees = mMediaFormat.getInteger(MediaFormat.KEY_ROTATION);
            } catch (Exception e) {
                // rotation may be absent; keep 0
            }
            mediaExtractor.selectTrack(videoTrackIndex);
            // MediaMuxer accepts addTrack and setOrientationHint only before start(). Samples must
            // be written with the muxer's own track index, which can differ from the extractor's.
            int muxerTrackIndex = mediaMuxer.addTrack(mMediaFormat);
            mediaMuxer.setOrientationHint(degrees);
            mediaMuxer.start();
            if (videoTrackIndex != -1) {
                MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                info.presentationTimeUs = 0;
                //声明一个ByteBuffer
                ByteBuffer buffer = ByteBuffer.allocate(mMediaFormat.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)
                        ? mMediaFormat.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE) : 1024 * 100);

                //读数轨道数据并向buffer中写数据
                int offset = 0;
                int sampleSize;
                // readSampleData returns a negative size at end of stream, which ends the loop.
                // Every sample is read into offset 0 of the one reused buffer. The buffer is sized
                // from the format's max input size, or 100 KiB when that key is absent, so it has
                // to fit the largest sample.
                while ((sampleSize = mediaExtractor.readSampleData(buffer, offset)) >= 0) {
                    info.offset = offset;
                    info.size = sampleSize;
                    // The writeSampleData call passes the track index returned by addTrack.
                    info.flags = mediaExtractor.getSampleFlags();

                    /**写数据 直接复制源文件的帧数据*/
                    mediaMuxer.writeSampleData(muxerTrackIndex, buffer, info);

                    /**定位到下一帧*/
                    info.presentationTimeUs += 1000 * 1000 / mRate;
                    // Timestamps are rebuilt rather than taken from the extractor. Each sample
                    // adds 1000000 / rate microseconds, using integer division. At 25 fps that is
                    // 40000 µs, so sample n is stamped n*40000. At 30 fps the step truncates to
                    // 33333.
                    mediaExtractor.advance();
                }
            }
        } catch (IOException e) {
            // On an IOException the stack trace is printed, the extractor is released and false is
            // returned.
            e.printStackTrace();
            mediaExtractor.release();
            return false;
        }
        // Reached only when the muxer was created.
        mediaMuxer.stop();
        mediaMuxer.release();
        mediaExtractor.release();
        return true;
    }
}
