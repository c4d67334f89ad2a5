/*
 * Computes MD5 digests as 32-character lowercase hexadecimal strings and returns null if the
 * digest cannot be produced. md5OfString encodes the string with the platform's default charset
 * before hashing.
 */
package com.brirovio.sina.libcommon.utils;

import java.security.MessageDigest;

public class MD5 {
    public static String md5OfString(String sourceString){
        return md5OfBytes(sourceString.getBytes());
    }

    public static String md5OfBytes(byte[] data){
        char[] hexChars = {'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'};

        try {
            //创建具有指定算法名称的信息摘要
            MessageDigest md = MessageDigest.getInstance("MD5");
            //使用指定的字节数组对摘要进行最后更新，然后完成摘要计算
            md.update(data);
            byte[] digests = md.digest();
            char[] hex = new char[32];
            int k = 0;
            for(int i = 0;i < 16;i++){
                byte b = digests[i];
                // b >>> 4 promotes the byte to a sign-extended int, so & 15 is needed to keep only
                // the high nibble. For 0xAB (-85): 0xFFFFFFAB >>> 4 is 0x0FFFFFFA, and & 15 gives
                // 0xA, which maps to 'a'. The low nibble then gives 'b'.
                hex[k ++] = hexChars[b >>> 4 & 15];
                b = (byte)(b & 15);
                hex[k ++] = hexChars[b];
            }
            return new String(hex);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
