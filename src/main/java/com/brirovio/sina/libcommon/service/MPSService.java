/*
 * Keeps a background socket connection to a message server and turns what arrives into stored
 * system messages and notifications. onCreate starts a HandlerThread whose handler does the
 * connection work: message 1 connects, starts the MpsWorker reader and sends the login, while
 * message 2 drops the connection and then posts message 1. EventMPS events from EventBus are
 * delivered on the main thread; they change the target host and port, queue reconnects or hand
 * over message text. Message text is saved through SystemMessageDao on an io scheduler, and the
 * unread count is posted as a sticky EventNewMsgNotify. Offline messages are fetched over HTTP
 * once per service creation.
 */
package com.brirovio.sina.libcommon.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.brirovio.sina.libcommon.dao.SystemMessageDao;
import com.brirovio.sina.libcommon.event.EventMPS;
import com.brirovio.sina.libcommon.event.EventNewMsgNotify;
import com.brirovio.sina.libcommon.info.SystemMessage;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.DomainCheck;
import com.brirovio.sina.libcommon.utils.GsonTools;
import com.brirovio.sina.libcommon.utils.MD5;
import com.brirovio.sina.libcommon.utils.NotificationsUtils;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.web.IHttpClient;
import com.brirovio.sina.libcommon.utils.web.URLListner;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MPSService extends Service implements Handler.Callback {

    /**
     * Its looper runs handleMessage, so socket connect and disconnect stay off the main thread.
     */
    private HandlerThread workerThread;
    private Handler handler;
    /**
     * Owns the socket and reader thread; one instance per service, created in onCreate and reused
     * for every reconnect.
     */
    private MpsWorker worker;

    /**
     * Host used at start and whenever a lost connection or a state event resets the target.
     */
    private static final String defaultTarget = "mps" + DomainCheck.domainSuffix;

    /**
     * Written on the main thread by onGetMPSEvent and handleMpsState and read on the worker thread
     * when message 1 runs, so a change only takes effect at the next connect.
     */
    String target = defaultTarget;
    int port = 5000;

    private void sendConnectMessage() {
        // Message 1 connects with whatever target and port hold when it runs.
        handler.obtainMessage(1).sendToTarget();
    }


    private void connectNow() {
        scheduleConnect(0);
    }

    /**
     * Queues message 2 (disconnect, then connect) after ms milliseconds. If one is already
     * pending, the call is dropped, so requests collapse: a call with 0 while a 10000 ms retry is
     * waiting does not bring that retry forward.
     */
    private void scheduleConnect(long ms) {
        if (handler.hasMessages(2)) {
            return;
        }
        handler.sendEmptyMessageDelayed(2, ms);
    }

    private void fetchOfflineMessages() {
        // Without a logged-in user nothing is fetched, and this is not retried later.
        if (AppKernelManager.currentUser == null) {
			return;
		}
        long time = System.currentTimeMillis();
        // The sign is the MD5 of the user id, the millisecond timestamp and the fixed nonce joined
        // as text; for example, user 42 at ts 1000 hashes "421000" followed by the nonce. The same
        // ts and nonce are sent as parameters.
        String md5 = MD5.md5OfString(AppKernelManager.currentUser.getAiUserId() + "" + time + "YC7I5SEU");
        IHttpClient.create().setUrl(ZhiboContext.URL_GET_OFFLINE_MSG)
                .addLongParam("uid", AppKernelManager.currentUser.getAiUserId())
                .addParam("pid", ZhiboContext.PID)
                .addIntParam("max", 100)
                .addParam("nonce", "YC7I5SEU")
                .addParam("sign", md5)
                .addLongParam("ts", time)
                .addParam("token", AppKernelManager.currentUser.getToken())
                .setListener(new URLListner<List<SystemMessage>>() {
                    @Override
                    public void onData(final List<SystemMessage> list) {
                        // A null list means parsing failed or ecode was not 0, and then nothing is
                        // stored or posted.
                        if (list != null) {
                            Observable.create(new ObservableOnSubscribe<Integer>() {
                                @Override
                                public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                                    // Runs on an io thread. A message is inserted only if its id
                                    // is not yet stored for this user, so repeated fetches add no
                                    // duplicates.
                                    SystemMessageDao dao = new SystemMessageDao(getApplicationContext());
                                    for (SystemMessage message : list) {
                                        if (!dao.exists(message.getSys_msg_id(), AppKernelManager.currentUser.getAiUserId()))
                                            dao.insert(message, AppKernelManager.currentUser.getAiUserId());
                                    }
                                    // Emits the unread count once, after the loop, even when
                                    // nothing new was inserted.
                                    emitter.onNext(dao.countByReadStatus(AppKernelManager.currentUser.getAiUserId(), false));
                                }
                            }).subscribeOn(Schedulers.io()).
                                    observeOn(Schedulers.io()).
                                    subscribe(new Consumer<Integer>() {
                                        @Override
                                        public void accept(Integer integer) throws Exception {
                                            // The event is sticky, so subscribers that register
                                            // later still get the latest count. Here it is posted
                                            // from an io thread, while saveAndNotify posts from
                                            // the main thread.
                                            EventBus.getDefault().postSticky(new EventNewMsgNotify(integer));
                                        }
                                    }, new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) throws Exception {
                                            throwable.printStackTrace();
                                        }
                                    });
                        }
                    }

                    @Override
                    public List<SystemMessage> parse(String data) {
                        Log.i("MPSService", data);
                        try {
                            JSONObject json = new JSONObject(data);
                            // Any ecode other than 0 makes the method return null, and so does a
                            // missing ecode, which reads as -1.
                            int ecode = json.optInt("ecode", -1);
                            if (ecode == 0) {
                                JSONArray array = json.optJSONArray("mlist");
                                List<SystemMessage> list = new ArrayList<>();
                                for (int i = 0; i < array.length(); ++i) {
                                    JSONObject object = array.optJSONObject(i);
                                    // Entries without a content field are skipped. The content
                                    // value is itself JSON text and is decoded into a
                                    // SystemMessage.
                                    if (object.has("content")) {
                                        list.add(GsonTools.fromJson3(object.optString("content"), SystemMessage.class));
                                    }
                                }
                                return list;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                }).execute2();
    }

    /**
     * Handles one pushed message. It decodes the JSON text, stores the message on an io thread if
     * it is new, then on the main thread posts the unread count and shows a notification. A
     * message that is already stored emits nothing, so it causes no event and no notification.
     * Decode errors are caught and printed.
     */
    private void saveAndNotify(final String data) {
        try {
            final SystemMessage msg = GsonTools.fromJson3(data, SystemMessage.class);
            Observable.create(new ObservableOnSubscribe<Integer>() {
                @Override
                public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                    SystemMessageDao dao = new SystemMessageDao(getApplicationContext());
                    // The duplicate check uses the message id together with the current user id,
                    // and the count is emitted only after an insert.
                    if (!dao.exists(msg.getSys_msg_id(), AppKernelManager.currentUser.getAiUserId())) {
                        dao.insert(msg, AppKernelManager.currentUser.getAiUserId());
                        emitter.onNext(dao.countByReadStatus(AppKernelManager.currentUser.getAiUserId(), false));
                    }
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Integer>() {
                        @Override
                        public void accept(Integer integer) throws Exception {
                            EventBus.getDefault().postSticky(new EventNewMsgNotify(integer));
                            if (msg != null) {
                                // The notification shows the title, or the content when the title
                                // is null or empty.
                                String noticeString = TextUtils.isEmpty(msg.getSys_msg_title()) ? msg.getSys_msg_content() : msg.getSys_msg_title();
                                NotificationsUtils.showNotification(MPSService.this, noticeString);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            throwable.printStackTrace();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    public MPSService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This registration lets onGetMPSEvent receive EventMPS events until onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        workerThread = new HandlerThread("mps");
        workerThread.start();
        // Messages sent to this handler run in this class's handleMessage on the mps thread.
        handler = new Handler(workerThread.getLooper(), this);
        worker = new MpsWorker();

        // The kernel has to exist before startReading and sendLogin use it, so it is created
        // before the first connect is queued.
        worker.createKernel();
        // The connect runs later on the worker thread. The offline fetch below is started from the
        // main thread and does not wait for it.
        sendConnectMessage();

        //获取服务器端离线消息.
        fetchOfflineMessages();

        UtilLog.log("mps", "mspserver oncreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The pending delayed reconnect is removed first so that scheduleConnect does not skip.
        // Message 2 is then due at once, and quitSafely still runs messages already due, so the
        // disconnect happens on the worker thread before the looper stops.
        handler.removeMessages(2);
        connectNow();
        workerThread.quitSafely();

    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // START_STICKY asks the system to recreate the service after it is killed; onCreate then
        // runs again and reconnects.
        return START_STICKY;
    }


    public static void reStart(Context con) {
        // Stopping and then starting leads to onDestroy and a new onCreate, so the connection and
        // the offline fetch start over.
        stop(con);
        start(con);
    }

    public static void start(Context con) {
        Intent intent = new Intent(con, MPSService.class);
        con.startService(intent);
    }

    public static void stop(Context con) {
        Intent intent = new Intent(con, MPSService.class);
        con.stopService(intent);
    }

    /**
     * Runs on the main thread. Type 2 carries a state change, type 1 carries message text and type
     * 3 reports a lost connection; other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMPSEvent(EventMPS event) {
        switch (event.getType()) {
            // state change
            case 2:
                handleMpsState(event);
                break;
            // incoming message
            case 1:
                saveAndNotify(event.getText());
                UtilLog.log("mps", "msg: " + event.getText());
                break;
            // connection lost: retry the default server later
            case 3:
                target = defaultTarget;
                port = 5000;
                // Reconnects after 10 seconds; if a reconnect is already pending, scheduleConnect
                // drops this request.
                scheduleConnect(10000);
                break;
        }
    }

    private void handleMpsState(EventMPS event) {
        // The count selects the state; values other than 0, 1 and 2 are ignored.
        switch (event.getCount()) {
            case 0:
                UtilLog.log("mps", "login suc");
                break;
            // reconnect to the default server
            case 2:
                target = defaultTarget;
                port = 5000;
                connectNow();
                break;
            // reconnect to the server given by the event
            case 1:
                target = event.getName();
                port = event.getExtra();
                connectNow();
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // connect and log in
            case 1:
                UtilLog.log("mps", "conect start");
                // The Socket constructor blocks here on the worker thread. Reading starts before
                // the login is sent, so the reply is consumed. An exception from startReading is
                // only printed, and the login is still sent.
                if (worker.connect(target, port)) {
                    UtilLog.log("mps", "conect suc");
                    try {
                        worker.startReading();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    worker.sendLogin();

                } else {
                    // No retry is scheduled from this branch.
                    UtilLog.log("mps", "conect failed");
                }
                break;
            // drop the current connection and connect again
            case 2:
                // Stops the old reader loop and closes the socket before message 1 opens a new
                // one.
                worker.disconnect();
                sendConnectMessage();
                break;
        }
        // Returning false lets Handler.handleMessage run as well, and the plain Handler used here
        // does nothing in it.
        return false;
    }
}
