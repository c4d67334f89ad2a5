/*
 * An in-app log console, built as a FrameLayout, that also implements an uncaught-exception
 * callback. The static logMessage and logVerbose calls reach the most recently built instance
 * through sInstance, and logChunked filters each message, posts the formatted line to a
 * main-looper Handler and writes the message to Logcat in pieces. On the UI thread, appendLog
 * colors the line, keeps the newest 100 lines, moves checked positions and refreshes the ListView.
 * Buttons toggle select-all, copy lines to the clipboard, clear the list and pause logging. On a
 * crash, it opens a loopback URL and serves the stack trace as HTML from a background thread.
 */
package com.brirovio.sina.libcommon.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.brirovio.sina.libcommon.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class NetLoggerUtil extends FrameLayout implements Thread.UncaughtExceptionHandler {

    /**
     * Assigned at the end of each constructor, so static logging goes to the newest console; while
     * it is null, logVerbose drops every message.
     */
    private static NetLoggerUtil sInstance;
    /**
     * When running is false, logChunked drops messages. allSelected drives both the row check
     * marks and copy-all. itemTouched is set by a row click and stops getView from forcing rows
     * back to allSelected.
     */
    private boolean running=true,allSelected,itemTouched;
    private ListView logList;
    /**
     * Holds HTML-wrapped lines with the newest last, capped at 100 by appendLog. It is changed
     * only from handler messages and click callbacks, which all run on the main thread.
     */
    private final List<String> logLines = new ArrayList<>();
    private MyLogListAdapter logAdapter;
    /**
     * Updated by onScroll; it is true only while the last row is on screen, so new lines scroll
     * into view only for a user already at the bottom.
     */
    private boolean autoScroll=true;
    private Button pauseButton,selectAllButton;
    private Context context;
    private View copyLayout;
    /**
     * At its default of 0, logChunked's check level < minLevel + 2 rejects only levels below 2.
     */
    private int minLevel;
    /**
     * When non-empty, only formatted lines containing it are shown or logged; null or empty turns
     * filtering off.
     */
    private String filterKeyword;
    /**
     * Shared by all instances; initView overwrites it with the package name each time a console is
     * built, which replaces any earlier setTag value.
     */
    private static String logTag;
    /**
     * Carries the level in msg.what and the line in msg.obj, so appendLog and the ListView are
     * touched only on the UI thread even when logging comes from background threads.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            String chunk = (String) msg.obj;
            appendLog(msg.what, chunk);
        }
    };

    /**
     * Captured from the thread default when an instance is constructed, so uncaughtException can
     * delegate to it.
     */
    private static Thread.UncaughtExceptionHandler defaultHandler;

    public NetLoggerUtil(Context context, AttributeSet attrs) {
        super(context, attrs);
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Keeps the previous default handler unless it is already a NetLoggerUtil, so a second
        // console never records another console as the fallback to delegate to.
        if (!(current instanceof NetLoggerUtil)) {
            defaultHandler = current;
        }
        initView(context);
        // Published only after initView, so static logging cannot reach an instance whose views
        // are not yet built.
        sInstance = this;
    }

    public static void setTag(String logTag1) {
        logTag = logTag1;
    }

    /**
     * Logs at level 2 (V) under the shared logTag.
     */
    public static void logMessage(String msg){
        logVerbose(logTag,msg);
    }

    private String getTime() {
        // Formats month-day and time down to milliseconds; a new formatter per call means no
        // SimpleDateFormat is shared between logging threads.
        SimpleDateFormat sf = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.getDefault());
        return sf.format(new Date());
    }

    private void appendLog(int logtype, String chunk) {
        // The level indexes this array directly, so only 0 to 6 are valid; for example, level 6
        // (E) wraps the line in a red font tag.
        String colors[]={"#FFFFFF", "", "#FFFFFF", "#2FB1FE", "#00ff00", "#EFC429", "#FF0000"};
        chunk = String.format("<font color=\"" + colors[logtype] + "\">%s</font>", chunk);
        logLines.add(chunk);
        int removed = 0;
        // Drops the oldest lines until 100 remain, normally one per append, and counts them so
        // checked positions can be shifted by the same amount.
        while (logLines.size() > 100) {
            logLines.remove(0);
            removed++;
        }
        // ListView check state is keyed by position, so after lines are removed from the front
        // every checked index must move down, or the marks would land on different lines.
        if (removed > 0) shiftChecked(removed);
        refreshList();
    }

    private void shiftChecked(int removed) {
        // Cloned because clearChoices empties the live array. A checked position that turns
        // negative belonged to a removed line and is dropped; for example, with removed 1, a check
        // at 5 moves to 4 and a check at 0 disappears.
        SparseBooleanArray checked = logList.getCheckedItemPositions().clone();
        logList.clearChoices();
        for (int x = 0; x < checked.size(); x++) {
            int pos = checked.keyAt(x) - removed;
            if (checked.valueAt(x) && pos >= 0) logList.setItemChecked(pos, true);
        }
    }

    private OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // Flips the label, clears per-row checks and resets itemTouched, so on the next redraw
            // getView applies the new allSelected value to every visible row.
            if(view.getId()==R.id.btnSelectAll){
                if (allSelected) {
                    selectAllButton.setText(getResources().getString(R.string.netlog_btn_select));
                } else {
                    selectAllButton.setText(getResources().getString(R.string.netlog_btn_canelall));
                }
                allSelected= !allSelected;
                itemTouched=false;
                logList.clearChoices();
                logAdapter.notifyDataSetChanged();
            }else if(view.getId()==R.id.btnCopy){
                copyToClipboard();
            }else if(view.getId()==R.id.tv_clear){
                // Empties the buffer, hides the copy bar and resets select-all, so a later copy
                // starts from no selection.
                logLines.clear();
                refreshList();
                allSelected = false;
                copyLayout.setVisibility(GONE);
                logList.clearChoices();
                selectAllButton.setText(getResources().getString(R.string.netlog_btn_select));
            }else if(view.getId()==R.id.btnPause){
                // While paused, logChunked returns before posting to the console or writing to
                // Logcat, so messages logged during the pause are lost rather than queued.
                running = !running;
                if (running) {
                    pauseButton.setText(getResources().getString(R.string.netlog_btn_pause));
                } else {
                    pauseButton.setText(getResources().getString(R.string.netlog_btn_continue));
                }
            }
        }
    };

    private void copyToClipboard() {
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            StringBuffer stringBuffer = new StringBuffer();
            // With select-all on, every stored line is copied. Otherwise only checked rows are
            // copied, and with none checked a tip is shown and nothing reaches the clipboard.
            if (allSelected) {
                for (int i = 0; i < logLines.size(); i++) {
                    stringBuffer.append(logLines.get(i));
                    stringBuffer.append("\r");
                }
            } else {
                if (logList.getCheckedItemCount() == 0) {
                    Toast.makeText(getContext(), getResources().getString(R.string.netlog_copy_empty_tip), Toast.LENGTH_SHORT).show();
                    return;
                }
                SparseBooleanArray checkArrays = logList.getCheckedItemPositions();
                for (int x = 0; x < checkArrays.size(); x++) {
                    if (checkArrays.valueAt(x)) {
                        stringBuffer.append(logList.getItemAtPosition(checkArrays.keyAt(x)));
                        stringBuffer.append("\n");
                    }
                }

            }
            // Removes the white font opening tag and every closing font tag from the joined text
            // before storing it as a plain-text clip.
            ClipData mClipData = ClipData.newPlainText(null, stringBuffer.toString().replaceAll("<font color=\"#FFFFFF\">", "").replaceAll("</font>", ""));
            clipboard.setPrimaryClip(mClipData);
            Toast.makeText(getContext(), getResources().getString(R.string.netlog_copy_content_tip), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Does nothing until a console instance exists; otherwise logs at level 2 (V).
     */
    public static void logVerbose(String tag, String msg) {
        if(sInstance!=null){
            sInstance.logChunked(2,tag,msg);
        }
    }


    /**
     * Maps a level from 0 to 6 to its letter, for example 3 to D; index 1 is empty.
     */
    private String levelName(int level){
        String levelname[]={"S", "", "V", "D", "I", "W", "E"};
        return levelname[level];
    }

    /**
     * Returns false only for a null throwable. Otherwise it starts a VIEW activity for the
     * loopback URL, hands the serving to a new thread and returns true at once, so
     * uncaughtException skips its own delegate call.
     */
    private boolean openCrashReport(final Thread tr, final Throwable ex) {
        if (ex == null) {
            return false;
        }
        //启动activity
        Uri uri = Uri.parse("http://127.0.0.1:45678");
        Intent viewIntent = new Intent();
        viewIntent.setFlags(Intent.FLAG_ACTIVITY_TASK_ON_HOME);
        viewIntent.setAction("android.intent.action.VIEW");
        viewIntent.setData(uri);
        // Uses the context saved in initView; the URI targets the host and port that
        // serveCrashReport binds.
        context.startActivity(viewIntent);
        new Thread() {
            public void run() {
                // 运行在副线程
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                PrintStream printStream = new PrintStream(baos);
                ex.printStackTrace(printStream);
                // Splits the printed trace on tabs, which come before each frame line. A piece
                // after the first that contains "at" and neither "android." nor "java." gets a
                // line break and red text, so that frame stands out.
                String results[] = baos.toString().split("\t");
                StringBuilder sb=new StringBuilder();
                for(int x=0;x<results.length;x++){
                    String str=results[x];
                    if(!str.contains("android.")&&!str.contains("java.")&&str.contains("at")&&x>0){
                        str = String.format("<br> <font color='#ff0000'>%s</font>",str);
                    }
                    sb.append(str);
                    sb.append("\t ");
                }

                serveCrashReport(sb.toString(), tr, ex);
            }
        }.start();
        return true;
    }

    private void initView(Context context) {
        this.context = context;
        // Sets the shared tag to the package name, overriding any earlier setTag call.
        logTag = context.getApplicationInfo().packageName;
        View parentView = inflate(context, R.layout.netlogger_content, this);
        copyLayout = parentView.findViewById(R.id.copyLayout);
        selectAllButton = (Button) parentView.findViewById(R.id.btnSelectAll);
        selectAllButton.setOnClickListener(onClickListener);
        parentView.findViewById(R.id.btnCopy).setOnClickListener(onClickListener);
        parentView.findViewById(R.id.tv_clear).setOnClickListener(onClickListener);
        pauseButton = (Button) parentView.findViewById(R.id.btnPause);
        pauseButton.setOnClickListener(onClickListener);
        logList = (ListView) parentView.findViewById(R.id.logList);
        logList.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Stops the parent from intercepting the gesture so the list can scroll inside a
                // scrolling container; returning false lets the ListView still handle the event.
                getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
       // Multiple-choice mode is required for getCheckedItemPositions and getCheckedItemCount,
       // which copy and shiftChecked rely on.
       logList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
       logList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
           @Override
           public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
               // Once a row is clicked, getView stops overriding manual checks; the copy bar is
               // shown only while at least one row is checked.
               itemTouched=true;
               if(logList.getCheckedItemCount()==0){
                   copyLayout.setVisibility(GONE);
               }else{
                   copyLayout.setVisibility(VISIBLE);
               }
           }
       });
       logList.setFastScrollEnabled(true);
        logAdapter = new MyLogListAdapter();
        logList.setAdapter(logAdapter);
        logList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int state) {
            }
            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // For example, with first row 90, 10 rows visible and 100 in total, the sum equals
                // the count, so auto-scroll turns on.
                if(firstVisibleItem + visibleItemCount == totalItemCount){
                    autoScroll=true;
                }else{
                    autoScroll=false;
                }
            }
        });

    }

    /**
     * Reads logLines directly and uses the position as the item id, so any change to the list must
     * be followed by notifyDataSetChanged.
     */
    class MyLogListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return logLines.size();
        }

        @Override
        public Object getItem(int position) {
            return logLines.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class ViewHolder {
            CheckedTextView checkedText;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (null == convertView) {
                AbsListView.LayoutParams para;
                para = new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // The platform multiple-choice row has a CheckedTextView as its root, which is why
                // the holder can cast the whole view.
                convertView = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_multiple_choice, parent, false);
                holder = new ViewHolder();
                holder.checkedText = (CheckedTextView) convertView;
                convertView.setTag(holder);
                holder.checkedText.setLayoutParams(para);
                // Converts 4sp to pixels with the display metrics and passes that value to
                // setTextSize.
                float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 4, getResources().getDisplayMetrics());
                holder.checkedText.setTextSize(textSize);
                holder.checkedText.setShadowLayer((float) 1, 1f, 1f, 0xFF000000);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Renders the stored font tag, so each row shows in its level's color.
            holder.checkedText.setText(Html.fromHtml(logLines.get(position)));
            // Until a row is clicked after a select-all toggle, each bound row is set to
            // allSelected in a zero-delay post, so it runs after the current layout pass.
            if(!itemTouched){
                holder.checkedText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        holder.checkedText.setChecked(allSelected);
                    }
                },0);
            }
            return convertView;
        }
    }

    /**
     * Messages pass three checks in turn: the running flag, a present instance and a level of at
     * least minLevel + 2. Then the line "[time]L/tag:msg" is built, and the keyword filter is
     * applied to the whole line, including time, level and tag.
     */
    private void logChunked(int level, String tag, String msg) {
        if (!running) return;
        if (sInstance == null) return;
        if (level < minLevel + 2) return;

        String line = "[" + getTime() + "]" + levelName(level) + "/" + tag + ":" + msg;
        if (!TextUtils.isEmpty(filterKeyword) && !line.contains(filterKeyword)) return;
        // The console gets the whole line at once; only Logcat output is split below, into calls
        // of at most 3000 characters. For example, a 7000-character message is written as 3000,
        // 3000 and 1000.
        handler.obtainMessage(level, line).sendToTarget();
        int at = 0;
        while (at < msg.length()) {
            int max = at + 3000;
            if (max > msg.length()) max = msg.length();
            String chunk = msg.substring(at, max);
            // Levels 2 to 6 map to Log.v through Log.e; any other value writes nothing to Logcat.
            switch (level) {
                case 2:
                    Log.v(tag, chunk);
                    break;
                case 3:
                    Log.d(tag, chunk);
                    break;
                case 4:
                    Log.i(tag, chunk);
                    break;
                case 5:
                    Log.w(tag, chunk);
                    break;
                case 6:
                    Log.e(tag, chunk);
                    break;
                case 8:
                    System.out.println(tag+":"+chunk);
                    break;
                default:
                    break;
            }
            at = max;
        }
    }


    private void refreshList() {
        for (int x=0;x<logLines.size();x++) {
            String logline = logLines.get(x);
            for (int level = 2; level < 7; level++) {
                if (logline.contains("]" + levelName(level) + "/")) {
                    break;
                }
            }
        }
        // Redraws from logLines and, if the user was already at the bottom, scrolls so the newest
        // line stays in view.
        logAdapter.notifyDataSetChanged();
        if (autoScroll) {
            logList.smoothScrollToPosition(logLines.size());
        }
    }



    /**
     * Binds to the loopback address only, with a backlog of 50, and builds the response (status
     * line, blank line, HTML) once. Each accepted connection gets the bytes, the socket is closed
     * and the crash is passed to defaultHandler. An IOException, such as a failed bind, is printed
     * and ends serving.
     */
    private void serveCrashReport(CharSequence htmlcontent, Thread tr, Throwable ex) {
        try {
            ServerSocket ss = new ServerSocket(45678, 50, InetAddress.getByName("127.0.0.1"));
            StringBuilder sb = new StringBuilder();
            sb.append("HTTP/1.1 200 OK\n");
            sb.append("\n");
            sb.append("<head>");
            sb.append("<meta name='viewport' content='width=240, target-densityDpi=device-dpi'>");
            sb.append("</head>");
            sb.append("<html>");
            sb.append("<h1>APP Crash</h1>");
            sb.append(htmlcontent);
            sb.append("<br/>");
            sb.append("</html>");
            // Encoded with the platform default charset; no Content-Type or Content-Length header
            // is sent, so the client reads until the socket closes.
            byte[] txt = sb.toString().getBytes();
            while (true) {
                Socket socket = ss.accept();
                OutputStream os = socket.getOutputStream();
                os.write(txt);
                os.flush();
                os.close();
                socket.close();
                defaultHandler.uncaughtException(tr, ex);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }


    @Override
    public void uncaughtException(Thread tr, Throwable ex) {
        ex.printStackTrace();
        if (openCrashReport(tr, ex) == false && defaultHandler != null) {
            //交给系统处理
            defaultHandler.uncaughtException(tr, ex);
        }
    }
}
