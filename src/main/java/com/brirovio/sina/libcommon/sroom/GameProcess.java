/*
 * Receives game-proxy traffic and hands it to one listener as strings. onGameProxyData decodes a
 * byte body to text, and onGameProxyDataEx first splits a little-endian binary header from the
 * body. The static helpers convert between ints and big-endian byte arrays. One shared instance
 * comes from getInstance, setListner replaces the listener, and while the listener is null the
 * decoded events are dropped.
 */
package com.brirovio.sina.libcommon.sroom;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class GameProcess {
    static GameProcess g_answer=null;
    private IListner mListner;
    public interface IListner{
        void onConnectState(int state);
        void onReciveProxyData(final int cmdid, final int onlineTime, final int roomNum, final long msgID, final int error,
                               final long contextID, final int userState, final long destUserID, final long contexMsg, final String msgBody);

        void onReciveProxyDataEx(final int cmdid, final int onlineTime, final int version, final byte reserved,
                                 final long sourceUserId, final String inner, final int senderSerialNo,
                                 final long recvUserSerial, final String msgbody);
    }
    public static byte[] intToByteArray(int v) {
        // Writes v with the most significant byte first: 0x01020304 gives {1, 2, 3, 4}, the form
        // that byteArrayToInt reads back.
        byte[] by = new byte[4];
        by[0] = (byte) ((v >> 24) & 0xFF);
        by[1] = (byte) ((v >> 16) & 0xFF);
        by[2] = (byte) ((v >> 8) & 0xFF);
        by[3] = (byte) (v & 0xFF);
        return by;
    }
    // big-endian: the first byte is the most significant
    public static int byteArrayToInt(byte [] by){
        // Each step shifts the result left 8 bits and ORs in the next byte masked to 0..255, so
        // {0x01, 0x02} gives 258. With more than four bytes only the last four remain, and an
        // empty array gives 0.
        int temp = 0;
        int res = 0;
        for (int i = 0; i < by.length; i++) {
            res <<= 8;
            temp = by[i] & 0xff;
            res |= temp;
        }

        return res;
    }
    public static int byte2ArrayToInt(byte [] by){
        int temp = 0;
        // Reads exactly two bytes, with by[0] as the high byte: {0x01, 0x02} gives 258. The array
        // must hold at least two entries.
        int res = by[1]&0xff;
        temp = by[0]&0xff;
        res |= (temp<<8);
        return res;
    }
    public static GameProcess getInstance(){
        if (g_answer==null){
            g_answer = new GameProcess();
        }
        return g_answer;
    }
    public void setListner(IListner listner){
        mListner = listner;
    }
    public void onConnectState(int onlineTime){
        if (mListner!=null){
            mListner.onConnectState(onlineTime);
        }
    }
    public void onGameProxyData(final int cmdid, final int onlineTime, final int roomNum, final long msgID, final int error,
                                final long contextID, final int userState, final long destUserID, final long contexMsg, final Object msgBody){
        // msgBody must be a byte array. It is decoded with the platform default charset, and an
        // empty result becomes {} so the listener gets that instead of an empty string.
        String msg = new String((byte[])msgBody);
        if (msg.isEmpty()) msg = "{}";
        if (mListner!=null){
            mListner.onReciveProxyData(cmdid, onlineTime, roomNum, msgID, error, contextID, userState, destUserID, contexMsg, msg);
        }
    }
    public void onGameProxyDataEx(final int cmdid, final int onlineTime, final Object msgbody){
        byte[] msgbyte = (byte[])msgbody;
        // The header is 55 bytes: 2 version bytes, 1 reserved byte, an 8-byte source user id, 32
        // bytes of inner text, a 4-byte sender serial and an 8-byte receiver serial. Everything
        // after it is the body. A shorter buffer makes the reads throw BufferUnderflowException.
        ByteBuffer mBuffer = ByteBuffer.wrap(msgbyte);
        mBuffer.order(ByteOrder.LITTLE_ENDIAN);
        byte[] reverse = new byte[2];
        mBuffer.get(reverse);
        byte reserved = mBuffer.get();
        long sourceUserId = mBuffer.getLong();
        byte [] inner= new byte[32];
        mBuffer.get(inner);
        int senderSerialNo = mBuffer.getInt();
        long recvUserSerial = mBuffer.getLong();
        int leftByte  = mBuffer.remaining();
        byte[] body = new byte[leftByte];
        mBuffer.get(body);
        String mInner = parseToString(inner);
        String mBody = new String(body);
        if (mListner!=null){
            // The version bytes are read here as little-endian, like the other
            // header fields.
            mListner.onReciveProxyDataEx(cmdid, onlineTime, (reverse[0]&0xff)|((reverse[1]&0xff)<<8), reserved, sourceUserId
                    ,mInner, senderSerialNo, recvUserSerial, mBody);
        }
    }
    // text up to the first zero byte; empty when there is none
    private String parseToString(byte[] in){
        int index =0;
        for (int i = 0; i < in.length;i++){
            if (in[i]==0){
                index = i;
                break;
            }
        }
        return new String(in,0,index);
    }
}
