/*
 * Shrinks an image in two steps, power-of-two subsampling while decoding and then exact scaling to
 * fit within maxWidth by maxHeight with the aspect ratio kept, and writes it with the chosen
 * format and quality. The setters return the compressor so they chain before compressToFile.
 * Output goes by default to an images folder in the app cache, under the source's file name,
 * replacing any earlier file of that name there.
 */
package com.brirovio.sina.libcommon.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Scales a picture down to fit a size and writes it again at a given quality. */
public class Compressor {
    private int maxWidth = 612;
    private int maxHeight = 816;
    private int quality = 80;
    private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
    private String destinationDirectoryPath;

    public Compressor(Context context) {
        destinationDirectoryPath = context.getCacheDir().getPath() + File.separator + "images";
    }

    public Compressor setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
        return this;
    }

    public Compressor setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        return this;
    }

    public Compressor setQuality(int quality) {
        this.quality = quality;
        return this;
    }

    public Compressor setCompressFormat(Bitmap.CompressFormat compressFormat) {
        this.compressFormat = compressFormat;
        return this;
    }

    public Compressor setDestinationDirectoryPath(String destinationDirectoryPath) {
        this.destinationDirectoryPath = destinationDirectoryPath;
        return this;
    }

    /** The compressed copy, in the destination directory under the file's name. */
    public File compressToFile(File imageFile) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first decode reads only the size and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
        int sample = 1;
        // Doubles the sample while the halved image still covers both limits, so the decode never
        // falls below the target: 3000x4000 against 612x816 passes at 2 (1500x2000) and at 4
        // (750x1000), then stops because 375 is under 612, leaving 4.
        while (options.outWidth / (sample * 2) >= maxWidth && options.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
        if (bitmap == null) {
            throw new IOException("not an image: " + imageFile);
        }
        // Never enlarges; the smaller ratio fits both limits, so 750x1000 gives 0.816 on both
        // sides and ends at 612x816.
        float scale = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight()));
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
        }
        File dir = new File(destinationDirectoryPath);
        dir.mkdirs();
        File out = new File(dir, imageFile.getName());
        FileOutputStream fos = new FileOutputStream(out);
        try {
            // Quality matters only for lossy formats; PNG ignores it.
            bitmap.compress(compressFormat, quality, fos);
        } finally {
            fos.close();
        }
        return out;
    }
}
