package cn.valratia.zhibo.media;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

import java.util.Arrays;

/** A frame's RGBA converted into a buffer sized for I420: the Y plane, then the U and V planes. */
public class ColorConvertTest {

    @Test
    public void aRedFrameFillsTheThreeI420Planes() {
        byte[] rgba = new byte[4 * 2 * 4];
        for (int i = 0; i < rgba.length; i += 4) {
            rgba[i] = (byte) 255;
            rgba[i + 3] = (byte) 255;
        }
        byte[] y = {76, 76, 76, 76, 76, 76, 76, 76};
        byte[] uv = {85, 85, (byte) 255, (byte) 255};

        byte[] out = ColorConvert.RGBAToI420(rgba, 8, new byte[8 * 3 / 2]);

        assertArrayEquals(y, Arrays.copyOfRange(out, 0, 8));
        assertArrayEquals(uv, Arrays.copyOfRange(out, 8, 12));
    }
}
