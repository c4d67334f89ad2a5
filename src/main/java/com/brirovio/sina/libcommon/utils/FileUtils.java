/*
 * File helpers for copying, moving and deleting, sizing files or folders in chosen units, and
 * building app cache and files subfolders. copyFile opens the source and passes the stream to
 * writeStreamToFile, and moveFile tries a rename before falling back to that copy. getFileSize
 * picks getDirLength or getFileLength and rounds the result through convertSize. getSubDir chooses
 * the external or internal cache and creates the folder through ensureDir.
 */
package com.brirovio.sina.libcommon.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;

public class FileUtils {

	/**
	 * Unit codes read by getFileSize and convertSize; any other code makes the size 0.
	 */
	public static final int SIZETYPE_B = 1;//获取文件大小单位为B的double值
	public static final int SIZETYPE_KB = 2;//获取文件大小单位为KB的double值
	public static final int SIZETYPE_MB = 3;//获取文件大小单位为MB的double值
	public static final int SIZETYPE_GB = 4;//获取文件大小单位为GB的double值

	/**
	 * Returns false when the source is null or missing or when any exception occurs; the input
	 * stream is closed here, not by writeStreamToFile.
	 */
	public static boolean copyFile(File oldFile, File newFile) {
        if (oldFile == null || !oldFile.exists())
            return false;
        InputStream in = null;
        try {
            in = new FileInputStream(oldFile);
            return writeStreamToFile(in, newFile);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }

        return false;
    }

    /**
     * Missing parent folders are created; an existing target is deleted first only when its parent
     * already existed. Data is copied in 4096-byte chunks until read returns -1. The caller keeps
     * ownership of in, while out is closed here even on failure; an IOException gives false.
     */
    public static boolean writeStreamToFile(InputStream in, File newFile) {
        try {
            if (!newFile.getParentFile().exists()) {
                newFile.getParentFile().mkdirs();
            } else {
                if (newFile.exists()) {
                    newFile.delete();
                }
            }


            OutputStream out = new FileOutputStream(newFile);
            try {
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) >= 0) {
                    out.write(buffer, 0, read);
                }

                return true;
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }
    
    public static boolean ensureDir(String path) {
        File file = new File(path);
        // A regular file at path also leads to mkdirs, which then returns false because the path
        // is taken.
        if (!file.exists() || !file.isDirectory()) {
            return file.mkdirs();
        }
        return true;
    }

    /**
     * Does nothing unless path is an existing folder; subfolders are emptied recursively before
     * each child is deleted, and the folder itself goes last.
     */
    public static void deleteDir(String path) {
        File file = new File(path);
        if(!file.exists() || !file.isDirectory()) {
            return ;
        }

        if(file.listFiles().length == 0) {
            file.delete();
            return ;
        }else {
            for (final File childFile : file.listFiles()) {
                if (childFile.isDirectory()) {
                    deleteDir(childFile.getAbsolutePath());
                }
                childFile.delete();
            }

            file.delete();
        }
    }

    /**
     * Depth-first, so children go before their parent, since File.delete cannot remove a non-empty
     * folder; a plain file is simply deleted.
     */
    public static void deleteRecursively(File file) {
        if(file.exists()) {
            if(file.isDirectory() && file.listFiles().length > 0) {
                final File[] childFiles = file.listFiles();
                for (final File childFile : childFiles) {
                    deleteRecursively(childFile);
                }
            }

            file.delete();
        }
    }
	
	/**  
     * 获取文件指定文件的指定单位的大小  
     * @param filePath 文件路径  
     * @param sizeType 获取大小的类型1为B、2为KB、3为MB、4为GB  
     * @return double值的大小  
     */  
    public static double getFileSize(String filePath,int sizeType){   
        File file=new File(filePath);   
          
        long fileS=0;   
        try {   
           // Any exception is printed and the size stays 0, so an unreadable path reads as empty.
           if(file.isDirectory()){   
               fileS=getDirLength(file);   
           }else{   
               fileS=getFileLength(file);   
           }   
        } catch (Exception e) {   
            e.printStackTrace();   
        }   
           
        return convertSize(fileS, sizeType);   
    }   
  
    /**
     * Divides by 1024 raised to the unit step and rounds half up to two decimals; 1000 bytes as
     * SIZETYPE_KB is 0.9765625, returned as 0.98.
     */
    private static double convertSize(long fileS,int sizeType){
        double fileSizeLong = 0;   
           
        switch (sizeType) {   
            case SIZETYPE_B:   
                fileSizeLong = fileS;   
                break;   
            case SIZETYPE_KB:   
                fileSizeLong = fileS/(double)1024;   
                break;   
            case SIZETYPE_MB:   
                fileSizeLong = fileS/(double)1048576;   
                break;   
            case SIZETYPE_GB:   
                fileSizeLong = fileS/(double)1073741824;   
                break;   
            default:   
                break;   
        }   
        
        return new BigDecimal(fileSizeLong).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();   
    }
  
    /** 
     * 获取指定文件大小 
     */  
    public static long getFileLength(File file){   
        long size = 0;   
            if (file.exists()){   
                FileInputStream fis = null;   
                try {   
                    fis = new FileInputStream(file);   
                    // The size comes from available() on a freshly opened stream; a missing file
                    // or an IOException leaves 0.
                    size = fis.available();   
                } catch (FileNotFoundException e) {   
                    e.printStackTrace();   
                } catch (IOException e) {   
                    e.printStackTrace();   
                } finally {   
                    if (fis != null) {   
                        try {   
                            fis.close();   
                        } catch (IOException e) {   
                            e.printStackTrace();   
                        }   
                    }   
                }   
            } else {   
                Log.e("get file", "fiel too small");   
            }   
        return size;   
    }
       
    /** 
     * 递归获取指定文件夹下的所有文件的大小 
     * @param file file File 
     * @return dirSize 
     * @throws Exception
     */  
    private static long getDirLength(File file) throws Exception{   
           
        long dirSize = 0;   
        File files[] = file.listFiles();   
        // Sums plain file lengths through all nested subfolders; folder entries add nothing
        // themselves.
        for(int i = 0; i < files.length; i++) {   
            if (files[i].isDirectory()) {   
                dirSize += getDirLength(files[i]);   
            } else {   
                dirSize += getFileLength(files[i]);   
            }   
        }   
           
        return dirSize;   
    }   
 
    public static String getIconFileName(Context context) {

        // Gives the icon cache subfolder followed by the current time in milliseconds and .jpg, so
        // calls in different milliseconds get different names.
        String fileName = getSubDir(context, "icon")
                + System.currentTimeMillis()
                + ".jpg";

        return fileName;        
    }      
        
    public static String getAppCacheDir(Context context) {

        // Points to APPCACHE in the external cache with a trailing separator; the folder is not
        // created here.
        return context.getExternalCacheDir().getAbsolutePath() + File.separator + "APPCACHE" + File.separator;
    }
       
    public static String getInternalCacheDir(Context context) {

        File file = context.getCacheDir();
        if (file == null) {
            return null;
        }

        return file.getAbsolutePath() + "/";
    }
     
    public static String getSubDir(Context context, String name) {

        StringBuilder builder = new StringBuilder();
        // The external cache is used only while external storage is mounted, otherwise the
        // internal cache. The name and a separator are then appended and the folder is created,
        // and null is returned if it cannot be made.
        if (isExternalStorageMounted()) {
            builder.append(getAppCacheDir(context));
        } else {
            builder.append(getInternalCacheDir(context));
        }
        builder.append(name);
        builder.append(File.separator);

        String fileName = builder.toString();
        if (FileUtils.ensureDir(fileName)) {
            return fileName;
        }
        return null;
    }

    /**
     * Builds the inside folder under the app files dir and creates it; null when the files dir is
     * unavailable or the folder cannot be made.
     */
    public static String getInsideDir(Context context) {

        StringBuilder builder = new StringBuilder();
        File file = context.getFilesDir();
        if (file == null) {
            return null;
        }
        
        builder.append(file.getAbsolutePath() + "/");
        builder.append("inside");
        builder.append(File.separator);

        String fileName = builder.toString();
        if (FileUtils.ensureDir(fileName)) {
            return fileName;
        }
        return null;
    }

    public static boolean isExternalStorageMounted() {

        return Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState());
    }

    public static boolean moveFile(File oldFile, File newFile) {

        if (!newFile.getParentFile().exists()) {
            newFile.getParentFile().mkdirs();
        }

        // Rename is tried first; when it fails, for example across storage volumes, the file is
        // copied, and the source is deleted only after a successful copy, so a failed copy leaves
        // the original in place.
        boolean result = oldFile.renameTo(newFile);
        if (!result) {
            result = copyFile(oldFile, newFile);
            if (result) {
                if (oldFile.isDirectory()) {
                    deleteDir(oldFile.getAbsolutePath());
                } else {
                    oldFile.delete();
                }
            }
        }

        return result;
    }      
}
