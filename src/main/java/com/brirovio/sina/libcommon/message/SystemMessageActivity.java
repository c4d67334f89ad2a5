/*
 * Screen that lists the current user's system messages. onCreate sets a transparent status bar,
 * pads the title and attaches a vertical RecyclerView with an empty SysMsgAdapter. It then starts
 * two jobs on the io scheduler. One queries the user's messages from SystemMessageDao, works out
 * their time labels through the adapter, and appends them on the main thread. The other marks all
 * of the user's messages read and then posts an EventNewMsgNotify with count 0. Tapping a message
 * that has a detail URL opens it in WebActivity under the "href" extra.
 */
package com.brirovio.sina.libcommon.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.dao.SystemMessageDao;
import com.brirovio.sina.libcommon.event.EventNewMsgNotify;
import com.brirovio.sina.libcommon.info.SystemMessage;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.mananger.FragmentActivityEx;
import com.brirovio.sina.libcommon.utils.FitStatusBar;
import com.brirovio.sina.libcommon.utils.statusBar.ImmerseStatusBar;
import com.brirovio.sina.libcommon.web.WebActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SystemMessageActivity extends FragmentActivityEx implements View.OnClickListener {
    private SysMsgAdapter adapter;
    private RecyclerView recyclerView;

    /**
     * Static launcher; the intent carries no extras.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, SystemMessageActivity.class);
        context.startActivity(intent);
    }

    private void markMessagesRead() {
        Observable
                .create(new ObservableOnSubscribe<Integer>() {
                    @Override
                    public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                        // Runs on an io thread and needs AppKernelManager.currentUser to be set.
                        new SystemMessageDao(SystemMessageActivity.this)
                                .updateReadStatus(AppKernelManager.currentUser.getAiUserId(), true);
                        // Emits 0 once after the update; the consumer posts it as the
                        // EventNewMsgNotify count on the main thread.
                        emitter.onNext(0);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        EventBus.getDefault().post(new EventNewMsgNotify(integer));
                    }
                });
    }

    private void loadMessages() {
        Observable
                .create(new ObservableOnSubscribe<List<SystemMessage>>() {
                    @Override
                    public void subscribe(ObservableEmitter<List<SystemMessage>> emitter) throws Exception {
                        List<SystemMessage> messages = new SystemMessageDao(SystemMessageActivity.this)
                                .queryByUser(AppKernelManager.currentUser.getAiUserId());
                        // Time visibility is worked out on the io thread before the list reaches
                        // the adapter. replaceDate and updateLast are both true, so this batch
                        // starts a fresh grouping and becomes the stored anchor.
                        adapter.updateMessages(messages, true, true);
                        emitter.onNext(messages);

                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<SystemMessage>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<SystemMessage> value) {
                        // addData appends, so the loaded list is added after whatever the adapter
                        // already holds.
                        adapter.addData(value);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmerseStatusBar.setStatusBarColor(this, R.color.transparent);
        setContentView(R.layout.activity_system_message);
        // Applies status-bar padding to the title bar, which sits under the transparent status bar
        // set above.
        FitStatusBar.applyStatusBarPadding(findViewById(R.id.fly_title), this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        List<SystemMessage> messageList = new ArrayList<>();
        // The adapter starts with an empty list, and loadMessages fills it asynchronously.
        adapter = new SysMsgAdapter(messageList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SystemMessage message = (SystemMessage) adapter.getData().get(position);
                // A message without a detail URL ignores taps.
                if (!TextUtils.isEmpty(message.getSys_msg_detail_url())) {
                    Intent intent =new Intent(SystemMessageActivity.this, WebActivity.class);
                    intent.putExtra("href",message.getSys_msg_detail_url());
                    startActivity(intent);
                }
            }
        });

        // Both jobs start here and run independently, so either may finish first.
        loadMessages();
        markMessagesRead();
    }
}
