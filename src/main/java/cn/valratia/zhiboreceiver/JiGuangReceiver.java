/*
 * Broadcast receiver that, on each delivery, stores the delivering context in an instance field
 * and fetches the intent's extras.
 */
package cn.valratia.zhiboreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class JiGuangReceiver extends BroadcastReceiver {

    Context context;
    long lastReceivedTime= 0;
    String content="";
    static List<Object> pendingMessages = new ArrayList<Object>();

    @Override
    public void onReceive(Context context2, Intent intent) {

        context = context2;
        intent.getExtras();
    }

}
