/*
 * getPath sorts the uri by kind and resolves it. Document uris are matched by provider authority,
 * then content uris are queried for their "_data" column, and file uris give their path directly.
 * getImageUri wraps the path in a file uri, or falls back to the input uri.
 */
package com.brirovio.sina.libcommon.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;

/**
 * Turns the uri that the picker hands back (a KitKat document uri, a content uri or a file uri)
 * into a file path or a file uri, for cropping and uploading.
 */
public class GetKikatUtil {

	public static String getPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		// Document uris are checked first. They also use the content scheme, and would otherwise
		// reach the generic query.
		if (DocumentsContract.isDocumentUri(context, uri)) {
			String docId = DocumentsContract.getDocumentId(uri);
			String authority = uri.getAuthority();
			if ("com.android.externalstorage.documents".equals(authority)) {
				String[] split = docId.split(":");
				// A docId such as "primary:DCIM/a.jpg" becomes the external storage directory plus
				// "/DCIM/a.jpg". Any other volume falls through to null.
				if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
					return Environment.getExternalStorageDirectory() + "/" + split[1];
				}
			} else if ("com.android.providers.downloads.documents".equals(authority)) {
				try {
					// Only a numeric docId can be appended as a row id. Any other id ends in null.
					Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
							Long.parseLong(docId));
					return getDataColumn(context, contentUri, null, null);
				} catch (NumberFormatException e) {
					return null;
				}
			} else if ("com.android.providers.media.documents".equals(authority)) {
				String[] split = docId.split(":");
				Uri contentUri = null;
				// A docId such as "image:42" selects the images table and queries the row with _id
				// 42.
				if ("image".equals(split[0])) {
					contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				} else if ("video".equals(split[0])) {
					contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				} else if ("audio".equals(split[0])) {
					contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				}
				if (contentUri != null && split.length > 1) {
					return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
				}
			}
			// A document from any other provider, or one not matched above, has no known path.
			return null;
		}
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			return getDataColumn(context, uri, null, null);
		}
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		return null;
	}

	private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
		Cursor cursor = null;
		try {
			// Only the "_data" column is asked for, and the first row is read.
			cursor = context.getContentResolver().query(uri, new String[]{"_data"}, selection, selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow("_data"));
			}
		} catch (Exception e) {
			// Any failure, such as a missing column thrown by getColumnIndexOrThrow, is logged and
			// gives null.
			UtilLog.logError("GetKikatUtil", e.toString());
		} finally {
			// The cursor is closed on every path, including the early return from inside the try.
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/** A file uri for the picked image; the uri itself when no file path is known. */
	public static Uri getImageUri(Context context, Uri uri) {
		String path = getPath(context, uri);
		// With no known path, the input uri is returned unchanged.
		return path == null ? uri : Uri.fromFile(new File(path));
	}

	public static Uri getUri(Context context, Uri uri) {
		return getImageUri(context, uri);
	}

	public static Uri getKitKatUri(Context context, Uri uri) {
		return getImageUri(context, uri);
	}
}
