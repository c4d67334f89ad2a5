/*
 * Watches the SMS inbox and passes a numeric verification code from the newest unread message of
 * one sender to a callback. On each change notification, onChange queries unread inbox rows for
 * the stored address, newest id first, and reads the body of the first row. extractCode then pulls
 * the code out of that body with a regex.
 */
package cn.valratia.zhiboutil;

import android.app.Activity;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**  short message observer checking code;
 *
 */
public class SmsContentObserver extends ContentObserver
{

    /**
     * Number of digits a code must have; it is static, so changing it affects every observer.
     */
    public static int codeLength = 6;

    // 取短信内容中最后一段 codeLength 位的连续数字
    public String extractCode(String body)
    {
        // The lookarounds reject longer digit runs, so with codeLength 6 the body "123 4567890
        // 654321" yields only 654321. The loop keeps the last match, and no match returns an empty
        // string.
        Pattern continuousNumberPattern = Pattern.compile("(?<![0-9])([0-9]{" + codeLength + "})(?![0-9])");
        Matcher m = continuousNumberPattern.matcher(body);
        String dynamicPassword = "";
        while (m.find())
        {
            dynamicPassword = m.group();
        }
        Log.d("SecondActivity", "截取的验证码：" + (dynamicPassword.isEmpty() ? "" : "******"));
        return dynamicPassword;
    }

    public interface  IGetSmsCode
    {
        void onCodeExtracted(String code);
    }
    private  String address;
    private Cursor cursor;
    private Activity activity;

    private IGetSmsCode callback;

    protected SmsContentObserver(Activity activity, String address, IGetSmsCode callback)
    {
        super(null);
        this.activity = activity;
        this.address = address;
        this.callback = callback;
    }

    @Override
    public void onChange(boolean selfChange)
    {
        super.onChange(selfChange);
        //sdk<14采用managedQuery;sdk>=14需要采取不同方式处理
        cursor = activity.managedQuery(Uri.parse("content://sms/inbox"), new String[]{"_id", "address", "read", "body",}, " address=? and read=?", new String[]{address, "0"}, "_id desc");
        if (cursor != null && cursor.getCount() > 0)
        {
            ContentValues values = new ContentValues();
            values.put("read", "1");
            cursor.moveToNext();
            //body column index
            int smsBodyColumn = cursor.getColumnIndex("body");
            String smsBody = cursor.getString(smsBodyColumn);
            if(callback != null)
            {
                callback.onCodeExtracted(extractCode(smsBody));
            }

        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        {
            cursor.close();
        }
    }
}
