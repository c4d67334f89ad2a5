/*
 * Runs a fishing game packaged as a plugin APK and talks to it through broadcasts. enterGame
 * launches the package name cached in ACache, or else copies the bundled APK to disk and installs
 * it in the background before launching. launchGame stores the package name as actionPrefix and
 * registers a GameReceiver whose messages reach IGameListner through a Handler. It then starts the
 * package's launch intent with the session extras. Outgoing state, board and game messages go out
 * on the action actionPrefix + ".re" and are dropped while actionPrefix is still null.
 */
package cn.valratia.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.valratia.activity.custom.MyApplication;
import cn.valratia.zhiboactivity.LookRoomActivity;

import com.talnevia.live.R;
import com.limpoxe.fairy.content.PluginDescriptor;
import com.limpoxe.fairy.manager.PluginManagerHelper;
import com.brirovio.sina.libcommon.crs.CrsBigGiftAndNo1;
import com.brirovio.sina.libcommon.info.ZhiboGift;
import com.brirovio.sina.libcommon.utils.ACache;
import com.brirovio.sina.libcommon.utils.MD5;
import com.brirovio.sina.libcommon.utils.Settings;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

import norvitec.coco2dx.Cocos2dxHelper;

public class GameManagerEx {


    /**
     * Package name of the launched game, which stays null until launchGame. It also serves as the
     * "msgaction" extra the game receives.
     */
    String actionPrefix;
    GameReceiver receiver;
    IGameListner listener;
    /**
     * Set true right after startActivity and false in stop.
     */
    private boolean running = false;
    ApkOperator apkOperator;
    Handler handler;


    String apkDownloadUrl = "https://downloads.example/be3953e8aa5369d556ead1ae54bc69a9ccaa7f08.apk?attname=fish4.apk_1.0.0.apk&e=1482919776&token=YOUR_DOWNLOAD_TOKEN";
    WeakReference<LookRoomActivity> roomActivityRef;

    /**
     * The listener can later be detached with release without unregistering the receiver.
     */
    public GameManagerEx(LookRoomActivity activity, IGameListner listener) {

        if(apkOperator==null){

        }
        this.roomActivityRef = new WeakReference<>(activity);
        this.listener = listener;
    }

    /**
     * Builds the text as: notify prefix, sender name, two spaces, sender id, "send to" text,
     * receiver name, two spaces, receiver id, two spaces, count, gift unit, gift name. For
     * example, ids 10 and 20 with count 3 give "...  10...  20  3" followed by the unit and gift
     * name.
     */
    public static String buildNotifyText(Context context, Cocos2dxHelper.PlayNode json) {
        CrsBigGiftAndNo1 giftAndNo1 = json.getGiftInfo();

        ZhiboGift zhiboGift = json.getZhiboGift();
        StringBuffer buffer = new StringBuffer();
        buffer.append(context.getString(R.string.notify_to_game))
                .append(giftAndNo1.getFname())
                .append("  " + giftAndNo1.getFid() + "")
                .append(context.getString(R.string.game_send_to))
                .append(giftAndNo1.getTname())
                .append("  " + giftAndNo1.getTid() + "")
                .append("  " + giftAndNo1.getGcount())
                .append(zhiboGift.getGift_unit())
                .append(giftAndNo1.getGname());
        return buffer.toString();
    }

    private void sendState(Activity activity, int state) {
        if (actionPrefix != null) {
            // The value is sent as the "state" extra on the game's ".re" action.
            sendIntExtra(activity, "state", state);
        }
    }

    /**
     * Caches the package name under "fishInfo" for loadFishInfo. A null item writes nothing, so
     * any earlier cached name remains.
     */
    public static void saveFishInfo(Activity activity, ApkItem item) {
        if (item != null)
            ACache.get(activity).put("fishInfo", item.packageInfo.packageName);
    }

    private void sendIntExtra(Activity activity, String name, int value) {
        if (actionPrefix != null) {
            Intent intent = new Intent();
            intent.setAction(actionPrefix + ".re");
            intent.putExtra(name, value);
            activity.sendBroadcast(intent);
        }
    }

    /**
     * Must run before any send method, because those methods need actionPrefix.
     */
    private void launchGame(Activity activity, String packageName, long uid, String pwd, String token,
                            String mac, int pid, String ver, long luid, long roomid,
                            long money, int roomlevel) {
        this.actionPrefix = packageName;
        // Message 1 goes to onStatus and message 2 to onMessage, and any other what value is
        // ignored. The listener is checked for each message, so release stops delivery.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (listener != null) {
                    switch (msg.what) {
                        case 1:
                            listener.onStatus((String) msg.obj);
                            break;
                        case 2:
                            listener.onMessage((String) msg.obj);
                            break;
                    }
                }
                return false;
            }
        });
        receiver = new GameReceiver();
        // Registered before the game is started so the receiver is already listening when the game
        // first broadcasts.
        receiver.register(activity, packageName, handler);
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        intent.putExtra("msgaction", packageName);
        intent.putExtra("uid", uid);
        // The game receives an MD5 digest of the password bytes, not the password itself.
        intent.putExtra("pwd", MD5.md5OfBytes(pwd.getBytes()));
        intent.putExtra("token", token);
        intent.putExtra("mac", mac);
        intent.putExtra("pid", pid);
        intent.putExtra("ver", ver);
        // 1 when the viewer is the room's owner uid (luid), otherwise 0.
        intent.putExtra("isanchor", uid == luid ? 1 : 0);
        intent.putExtra("luid", luid);
        intent.putExtra("roomid", roomid);
        intent.putExtra("money", money);
        intent.putExtra("roomlevel", roomlevel);
        activity.startActivity(intent);
        setRunning(true);
    }

    /**
     * Copies the raw resource into basePath/z_fish.apk in 16 KiB chunks. I/O errors are logged and
     * shown as a long toast.
     */
    public static void extractApk(Context context){
        InputStream inputStream = context.getResources().openRawResource(R.raw.fish4);
        FileOutputStream fileOutputStream = null;
        try {
            if (inputStream != null) {
                File file = new File(Settings.basePath + "/z_fish.apk");
                fileOutputStream = new FileOutputStream(file);
                byte[] buf = new byte[16 * 1024];
                int len;
                while ((len = inputStream.read(buf)) != -1) {
                    fileOutputStream.write(buf, 0, len);
                }
            }
            fileOutputStream.flush();
            if (fileOutputStream != null) {
                fileOutputStream.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
           Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }
    /**
     * Uses the first APK item whose path contains "fish". It counts as installed when a plugin
     * with the same package, ignoring case, reports a version equal to versionName_versionCode,
     * for example "1.0.0_1". Otherwise the APK is installed as a plugin and the item is cached.
     * Returns null when no such item exists.
     */
    private static ApkItem findOrInstallFishApk(Activity activity, boolean showTip) {
        ApkItem foundItem = null;
        for (ApkItem item : ApkManager.getInstance().getApkItems(activity)
                ) {
            if (item.apkPath.contains("fish")) {
                // true only when the plugin is installed with the same version
                boolean installed = false;
                for (PluginDescriptor descriptor : PluginManagerHelper.getPlugins()) {
                    if (descriptor.getPackageName().compareToIgnoreCase(item.packageInfo.packageName) == 0) {
                        if ((item.versionName+"_"+item.versionCode).compareToIgnoreCase(descriptor.getVersion()) != 0) {
                            installed = false;
                        }else {
                            installed = true;
                            foundItem = item;
                        }
                        break;
                    }
                }
                if (!installed) {
                    if(showTip)
                    ZhiboUIUtils.showShortToast(MyApplication.application, "正在安装，请稍后...");
                    int result = PluginManagerHelper.installPlugin(item.apkPath);
                    // A result code of 7 is treated as a failed install, so null is returned and
                    // nothing is cached.
                    if (result == 7) {
                        item = null;
                    }
                    if (item == null&&showTip) {
                        ZhiboUIUtils.showShortToast(MyApplication.application, "安装失败");
                    }
                    saveFishInfo(activity, item);
                    return item;
                } else {
                    return foundItem;
                }
            }
        }
        return null;
    }

    public static String loadFishInfo(Activity activity) {
        return ACache.get(activity).getAsString("fishInfo");
    }

    /**
     * The receiver is cleared so a repeated stop skips the unregister. State 2 still goes out only
     * if a game was launched.
     */
    public void stop(Activity activity) {
        if (receiver != null) {
            receiver.unregister(activity);
            receiver = null;
        }
        setRunning(false);
        sendState(activity, 2);
    }

    /**
     * who == 3 routes the message as a board message (state 3). Any other value sends it as a game
     * message (state 4).
     */
    public void sendMessage(Activity activity, BoradMsg msg, int who) {
        if (who == 3)

            sendBoardMessage(activity, msg.buildMsg());
        else
            sendGameMessage(activity, msg.buildMsg());
    }

    public void sendGameMessage(Activity activity, String msg) {
        if (actionPrefix != null) {
            Intent intent = new Intent();
            intent.setAction(actionPrefix + ".re");
            intent.putExtra("state", 4);
            intent.putExtra("msg", msg);
            activity.sendBroadcast(intent);
        }
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Returns false when a cached package is launched at once. Returns true when the APK must be
     * extracted and installed first, in which case the launch happens later and asynchronously.
     */
    public boolean enterGame(long uid, String pwd, String token,
                             String mac, int pid, String ver, long luid, long roomid,
                             long money, int roomlevel) {
        LookRoomActivity activity = roomActivityRef.get();
        String packageName = loadFishInfo(activity);
        if (packageName != null && !packageName.isEmpty()) {
            launchGame(roomActivityRef.get(), packageName, uid, pwd, token,mac,pid,ver,luid,roomid,money,roomlevel);
            return false;
        }else {
            extractApk(roomActivityRef.get());
            installAndLaunch(uid, pwd, token,mac,pid,ver,luid,roomid,money,roomlevel);
            return true;
        }

    }

    public void release() {
        this.listener = null;
    }

    public void installAndLaunch(final long uid, final String pwd, final String token,
                                 final String mac, final int pid, final String ver, final long luid,
                                 final long roomid, final long money, final int roomlevel){


        // The install runs off the main thread. onPostExecute launches only if the activity still
        // exists and an item was found.
        new AsyncTask(){

            @Override
            protected Object doInBackground(final Object[] params) {
                if(roomActivityRef.get()!=null){
                    return findOrInstallFishApk(roomActivityRef.get(),true);
                }
                return null;

            }

            @Override
            protected void onPostExecute(final Object o) {

                if(GameManagerEx.this.roomActivityRef.get()!=null && o != null) {
                    launchGame(GameManagerEx.this.roomActivityRef.get(), ((ApkItem)o).packageInfo.packageName,
                            uid, pwd,token,mac,pid,ver,luid,roomid, money,roomlevel);

                }
            }
        }.execute();
    }
    /**
     * Same action as sendGameMessage, but it is tagged with state 3 so the game can tell board
     * text from game messages.
     */
    public void sendBoardMessage(Activity activity, String msg) {
        if (actionPrefix != null) {
            Intent intent = new Intent();
            intent.setAction(actionPrefix + ".re");
            intent.putExtra("state", 3);
            intent.putExtra("msg", msg);
            activity.sendBroadcast(intent);
        }
    }

    /**
     * Callbacks are delivered through the Handler created in launchGame, carrying the String
     * payload of message 1 or 2.
     */
    public interface IGameListner {
        public void onStatus(String msg);

        public void onMessage(String msg);
    }

}
