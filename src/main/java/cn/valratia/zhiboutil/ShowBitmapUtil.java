/*
 * Renders a view onto a white bitmap and writes bitmaps to files, choosing PNG or JPEG from the
 * file name's extension. It also reports whether external storage is mounted.
 * getDrawingCacheBitmap enables the view's drawing cache, renders through drawViewToBitmap and
 * then destroys the cache.
 */
package cn.valratia.zhiboutil;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShowBitmapUtil {

	/**
	 * A read-only mount has its own state value, so it yields false here.
	 */
	public static boolean isExternalStorageMounted() {
		String state = Environment.getExternalStorageState();
		return state.equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * 调用View的draw函数把view绘制到白底的bitmap上
	 * @param view 需要打印的view
	 */
	private static Bitmap drawViewToBitmap(View view) {
		int width = view.getWidth();
		int height = view.getHeight();
		// Uses the view's current size; Bitmap.createBitmap throws IllegalArgumentException when
		// width or height is 0, as for a view not yet laid out.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		view.layout(0, 0, width, height);
		view.draw(canvas);
		return bitmap;
	}

	/**
	 * 将view转化为bitmap
	 * @param view 需要打印的view
	 *
	 * @return 当前的View图像
	 */
	public static Bitmap getDrawingCacheBitmap(View view) {
		view.setDrawingCacheEnabled(true);
		view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
		view.setDrawingCacheBackgroundColor(Color.BLACK);
		Bitmap bitmap = drawViewToBitmap(view);
		view.destroyDrawingCache();
		return bitmap;
	}

	/** 将 Bitmap 保存
	 * @param filePath	保存路径（与文件名直接拼接）
	 * @param fileName	文件名（扩展名为 png、jpg 或 jpeg 时才写入图片数据）
	 * @param bitmap	要保存的 bitmap
	 */
	public static void saveBitmap(String filePath, String fileName, Bitmap bitmap) {
		File path = new File(filePath);
		if (!path.exists()) path.mkdirs();

		// Path and name are joined as plain strings: "/sdcard/pics/" + "a.png" gives the intended
		// file, but "/sdcard/pics" + "a.png" gives "/sdcard/picsa.png".
		File file = new File(filePath + fileName);
		if (file.exists()) file.delete();
		FileOutputStream out = null;
		try {
			// An existing file is deleted and the stream is opened before the extension check, so
			// a name like "a.gif" leaves an empty file.
			out = new FileOutputStream(file);
			if (fileName!=null && !"".equals(fileName)) {
				String saveFileName = fileName.toLowerCase();
				int i = saveFileName.lastIndexOf(".");
				// The condition rejects a trailing dot such as "img.". The extension is compared
				// in lowercase, so "A.PNG" is written as PNG. PNG is lossless and ignores the
				// quality 100, while JPEG uses 75.
				if (i!=-1 && i+1<saveFileName.length()) {
					String endName = saveFileName.substring(i+1);
					if ("png".equals(endName)) {
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
					} else if ("jpg".equals(endName) || "jpeg".equals(endName)) {
						bitmap.compress(Bitmap.CompressFormat.JPEG, 75, out);
					}
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			// The stream is closed here whenever it was opened, even after a write error.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}


}
