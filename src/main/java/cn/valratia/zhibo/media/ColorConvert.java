package cn.valratia.zhibo.media;

import java.nio.ByteBuffer;

/**
 * Converts bottom-up RGBA frames (4 bytes per pixel, alpha ignored) into planar or semi-planar
 * YUV, flipping them vertically as they are written.
 */
public class ColorConvert {
    public static boolean RGBA2NV12(byte[] srcRGBA, int width, int height,byte[] destNV12)
    {
        // destNV12 must hold at least len * 3 / 2 bytes, Y plane first; for example 640x480 gives
        // 307200 + 153600.
        int len = width * height;

        ByteBuffer yData=ByteBuffer.wrap(destNV12);
        ByteBuffer vData = ByteBuffer.wrap(destNV12,len,len/2);
        int bufferOffset =0;
        for (int j = 0; j < height; j++)
        {
            // Each output row j reads source row height-1-j, so the first output row comes from
            // the last stored row.
            bufferOffset=(height-j-1)*width*4;//上下要颠倒过来
            for (int i = 0; i < width; i++)
            {
                int CurR = srcRGBA[bufferOffset] & 0xFF;
                int CurG = srcRGBA[bufferOffset + 1] & 0xFF;
                int CurB = srcRGBA[bufferOffset + 2] & 0xFF;
                bufferOffset += 4;
                //以下为rgb2yuv
                int U = (byte)((( -38 * CurR  -  74 * CurG + 112 * CurB + 128) >> 8) + 128) & 0xFF;
                int V = (byte)(((112 * CurR - 94 * CurG - 18 * CurB + 128) >> 8) + 128) & 0xFF;
                // For white (255,255,255), (56100+128)>>8 = 219, plus 16 gives 235, which is the
                // top of the studio-range luma.
                int Y = (byte)((( 66 * CurR + 129 * CurG + 25 * CurB + 128) >> 8) + 16);
                Y= Y & 0xFF;
                Y = Math.max(0, Math.min(Y, 255));
                // NV12 has a plane of Y and an interleaved plane of UV, each chroma sampled by a factor of 2
                //    meaning for every 4 Y pixels there are 1 U and 1 V.  Note the sampling is every other
                //    pixel AND every other scanline.
                yData.put((byte) Y);
                // Chroma is taken from the top-left pixel of each 2x2 block with no averaging. Odd
                // widths or heights add an extra sample per row or column and can overflow the
                // chroma buffer.
                if (j % 2 == 0 && i % 2 == 0)
                {
                    if (U>255)U=255;
                    if(U<0)U=0;
                    vData.put((byte)U);
                    if (V > 255)V = 255;
                    if (V < 0)V = 0;
                    vData.put((byte)V);
                }
            }

        }
        return true;
    }

    //将rgba转成rgb并放入另一个的byte数组中
    public static void RGBA2RGB(byte[] srcRGBA,int width,int height,byte[] destRGB)
    {
        // The loop steps i by 1 up to width*height and copies one pixel on each step, so it
        // converts every pixel.
        int nBitCount = 3;
        int len = width*height;
        ByteBuffer bData=ByteBuffer.wrap(srcRGBA);
        ByteBuffer rgbData = ByteBuffer.wrap(destRGB);
        byte[] Tempdata = new byte[nBitCount+1];
        for(int i=0;i<len;i++)
        {
            bData.get(Tempdata);
            rgbData.put(Tempdata,0,nBitCount);
        }
    }
    /**
     * The output is I420, with a Y plane of len bytes followed by separate U and V planes of len/4
     * bytes each.
     */
    public static boolean RGBA2YUV420P(byte[] srcRGBA, int width, int height,byte[] destYUV)
    {
        int len = width * height;

        ByteBuffer yData=ByteBuffer.wrap(destYUV);
        ByteBuffer uData = ByteBuffer.wrap(destYUV,len,len/4);
        ByteBuffer vData = ByteBuffer.wrap(destYUV,len+len/4,len/4);
        int bufferOffset =0;
        for (int j = 0; j < height; j++)
        {
            bufferOffset=(height-j-1)*width*4;//上下要颠倒过来
            for (int i = 0; i < width; i++)
            {
                int CurR = srcRGBA[bufferOffset] & 0xFF;
                int CurG = srcRGBA[bufferOffset + 1] & 0xFF;
                int CurB = srcRGBA[bufferOffset + 2] & 0xFF;
                bufferOffset += 4;
                //以下为rgb2yuv
                int U = (byte)((( -38 * CurR  -  74 * CurG + 112 * CurB + 128) >> 8) + 128) & 0xFF;
                int V = (byte)(((112 * CurR - 94 * CurG - 18 * CurB + 128) >> 8) + 128) & 0xFF;
                int Y = (byte)((( 66 * CurR + 129 * CurG + 25 * CurB + 128) >> 8) + 16);
                Y= Y & 0xFF;
                Y = Math.max(0, Math.min(Y, 255));
                yData.put((byte) Y);
                if (j % 2 == 0 && i % 2 == 0)
                {
                    if (U>255)U=255;
                    if(U<0)U=0;
                    uData.put((byte)U);
                    if (V > 255)V = 255;
                    if (V < 0)V = 0;
                    vData.put((byte)V);
                }
            }

        }
        return true;
    }
    static float YCbCrYRF = 0.299F;
    static float YCbCrYGF = 0.587F;
    static float YCbCrYBF = 0.114F;

    static float YCbCrCbRF = -0.168736F;
    static float YCbCrCbGF = -0.331264F;
    static float YCbCrCbBF = 0.5F;

    static float YCbCrCrRF = 0.5F;
    static float YCbCrCrGF = -0.418688F;
    static float YCbCrCrBF = -0.081312F;

    /**
     * The float coefficients are scaled by 2^20 and rounded to integers. HalfShiftValue is half of
     * one unit, so the later >> Shift rounds to the nearest value.
     */
    static int Shift = 20;

    static int HalfShiftValue = 1 << (Shift - 1);

    static int YCbCrYRI = (int)(YCbCrYRF * (1 << Shift) + 0.5);
    static int YCbCrYGI = (int)(YCbCrYGF * (1 << Shift) + 0.5);
    static int YCbCrYBI = (int)(YCbCrYBF * (1 << Shift) + 0.5);

    static int YCbCrCbRI = (int)(YCbCrCbRF * (1 << Shift) + 0.5);
    static int YCbCrCbGI = (int)(YCbCrCbGF * (1 << Shift) + 0.5);
    static int YCbCrCbBI = (int)(YCbCrCbBF * (1 << Shift) + 0.5);

    static int YCbCrCrRI = (int)(YCbCrCrRF * (1 << Shift) + 0.5);
    static int YCbCrCrGI = (int)(YCbCrCrGF * (1 << Shift) + 0.5);
    static int YCbCrCrBI = (int)(YCbCrCrBF * (1 << Shift) + 0.5);

    static float RGBRYF = 1;
    static float RGBRCbF = 0;
    static float RGBRCrF = 1.402F;

    static float RGBGYF = 1;
    static float RGBGCbF = -0.34414F;
    static float RGBGCrF = -0.71414F;

    static float RGBBYF = 1;
    static float RGBBCbF = 1.772F;
    static float RGBBCrF = 0;


    static int RGBRYI = (int)(RGBRYF * (1 << Shift) + 0.5);
    static int RGBRCbI = (int)(RGBRCbF * (1 << Shift) + 0.5);
    static int RGBRCrI = (int)(RGBRCrF * (1 << Shift) + 0.5);

    static int RGBGYI = (int)(RGBGYF * (1 << Shift) + 0.5);
    static int RGBGCbI = (int)(RGBGCbF * (1 << Shift) + 0.5);
    static int RGBGCrI = (int)(RGBGCrF * (1 << Shift) + 0.5);

    static int RGBBYI = (int)(RGBBYF * (1 << Shift) + 0.5);
    static int RGBBCbI = (int)(RGBBCbF * (1 << Shift) + 0.5);
    static int RGBBCrI = (int)(RGBBCrF * (1 << Shift) + 0.5);

    /**
     * R, G and B are read as unsigned values from 0 to 255; U and V stop at 255, which pure red and
     * pure blue would pass by rounding.
     * The output is I420: a Y plane of length bytes, then U and V planes of length/4 bytes each;
     * outData needs length * 3 / 2 bytes. With no width given, the chroma planes are filled in
     * pixel order, each byte from the last of four consecutive pixels.
     */
    public static byte[] RGBAToI420(byte[] abg2rgba, int length, byte[] outData) {
        for (int i = 0; i < length; i++) {
            final int R = abg2rgba[4 * i] & 0xFF;
            final int G = abg2rgba[4 * i + 1] & 0xFF;
            final int B = abg2rgba[4 * i + 2] & 0xFF;
            outData[i] = (byte)((YCbCrYRI * R + YCbCrYGI * G + YCbCrYBI * B + HalfShiftValue) >> Shift);
            outData[length + i / 4] = (byte)Math.min(255, ((YCbCrCbRI * R + YCbCrCbGI * G + YCbCrCbBI * B + HalfShiftValue) >> Shift) + 128);
            outData[length + length / 4 + i / 4] = (byte)Math.min(255, ((YCbCrCrRI * R + YCbCrCrGI * G + YCbCrCrBI * B + HalfShiftValue) >> Shift) + 128);
        }
        return outData;
    }
}
