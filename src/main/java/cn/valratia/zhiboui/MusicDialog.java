/*
 * A bottom-anchored dialog that lists songs already downloaded and recorded in a local database,
 * and searches a remote song catalog. A search signs its request URL with an MD5 of a salt plus
 * that URL, AES-decrypts the response and parses its JSON into the net list. Tapping a net song
 * that is not cached downloads its media and lyric files into cache directories, marks them in the
 * database and puts the song at the top of the local list. Tapping a cached song passes it to the
 * play listener and dismisses. The constructor inflates the layout, and showDialog must run before
 * any handler because it binds the views they use.
 */
package cn.valratia.zhiboui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valratia.util.Settings;
import cn.valratia.zhiboadapter.MusicLocalAdapter;
import cn.valratia.zhiboadapter.MusicNetAdapter;
import cn.valratia.zhiboentity.Music;
import cn.valratia.zhiboui.swipemenu.SwipeMenu;
import cn.valratia.zhiboui.swipemenu.SwipeMenuCreator;
import cn.valratia.zhiboui.swipemenu.SwipeMenuItem;
import cn.valratia.zhiboui.swipemenu.SwipeMenuListView;
import com.brirovio.sina.libcommon.utils.UtilLog;
import cn.valratia.zhiboutil.ZhiboUIUtils;

import com.talnevia.live.R;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.player.utils.AES256Cipher;
import com.player.utils.MD5;
import com.player.utils.MyDbXUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicDialog extends Dialog implements DialogInterface.OnDismissListener,View.OnClickListener ,MusicLocalAdapter.LocalMusicOnClick,MusicNetAdapter.MyMusicOnClickListener{
    private Activity activity;
    private RelativeLayout rootLayout;
    private ImageView backButton;
    private ImageView deleteButton;
    private EditText searchEdit;
    private RelativeLayout bottomSearchLayout;
    private RelativeLayout topSearchLayout;
    private SwipeMenuListView localListView;
    private ListView netListView;
    private LinearLayout emptyContent;//本地音乐列表为空时显示的空界面
    private ProgressBar progressBar;//点击搜索后的加载数据进度条
    private MusicLocalAdapter localAdapter;
    private MusicNetAdapter netAdapter;
    /**
     * Opened per use: queryLocalMusics closes it straight away, onItemClick2 reopens it for the
     * download callbacks, and onDismiss closes it.
     */
    private DbUtils dbUtils;
    private HttpHandler<File> songDownloadHandler;//单首歌的下载句柄
    private HttpHandler<File> datDownloadHandler;//单首歌歌词的下载句柄
    /**
     * 接口的数据加密
     */
    private String aesKey = "YOUR_AES_KEY";
    /**
     * Prefixed to the request URL before hashing into secret; aesKey above is the key
     * decryptAndParse applies to the response body.
     */
    private String secretSalt = "YOUR_SECRET_SALT";
    private String secret = "";
    private String requestUrl = "";
    /**
     * Holds the URL-encoded form of the last searched term once search runs.
     */
    private String keyword = "周杰伦";

    private List<Music> localMusics = new ArrayList<Music>();
    private List<Music> netMusics = new ArrayList<Music>();

    /**
     * Receives the chosen song; with no listener set, tapping a cached song does nothing and the
     * dialog stays open.
     */
    private onPlayMusicListener playListener;

    public interface onPlayMusicListener {
        void onMusicSelected(Music m);
    }

    public void setPlayMusicListener(onPlayMusicListener listener) {
        this.playListener = listener;
    }

    /**
     * The context is cast to Activity, so it must be one; the activity is later used for the
     * window manager, toasts and database access.
     */
    public MusicDialog(Context context, int theme) {
        super(context, theme);
        activity = (Activity) context;
        if (rootLayout == null) {
            rootLayout = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.zhibo_music_search, null);
        }
        setContentView(rootLayout);
    }

    /**
     * Closes and nulls dbUtils, which a pending download callback checks before updating the
     * database, and collapses the top search bar.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (dbUtils != null) {
            dbUtils.close();
            dbUtils = null;
        }
        topSearchLayout.setVisibility(View.GONE);
    }

    /**
     * Binds the views, wires the listeners, loads the local list and stretches the window to full
     * screen width at the bottom before showing. Each call re-queries the database and builds new
     * adapters for both lists.
     */
    public void showDialog() {
        initViews(rootLayout);//初始化视图组件

        //为搜索EditText设置监听器
        setupSearchListeners();

        //设置本地音乐列表数据
        initLocalList();

        //设置网络音乐列表
        initNetList();

        //初始化Dialog
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM); // 底部显示
        setCanceledOnTouchOutside(true);//触摸取消

        // 设置宽度
        Display d = activity.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        android.view.WindowManager.LayoutParams p = window.getAttributes(); //获取对话框当前的参数值
        p.width = d.getWidth(); //宽度设置为屏幕
        window.setAttributes(p);
        show();
    }

    @Override
    public void onClick(View v) {
        // Back dismisses. The clear button empties the search text and restores the hint that
        // gaining focus had removed.
        switch (v.getId()) {
            case R.id.iv_music_back:
                dismiss();
                break;
            case R.id.iv_search_delete://清除内容
                searchEdit.setText("");
                searchEdit.setHint(R.string.music_search_hint);
                break;
        }
    }

    private void initViews(View contentView) {
        backButton = (ImageView) contentView.findViewById(R.id.iv_music_back);
        deleteButton = (ImageView) contentView.findViewById(R.id.iv_search_delete);
        searchEdit = (EditText) contentView.findViewById(R.id.et_surch);
        emptyContent = (LinearLayout) contentView.findViewById(R.id.linear_empty_content);
        localListView = (SwipeMenuListView) contentView.findViewById(R.id.lv_listview_local);
        netListView = (ListView) contentView.findViewById(R.id.lv_recyclerview_net);
        bottomSearchLayout = (RelativeLayout) contentView.findViewById(R.id.rela_buttom_search);
        topSearchLayout = (RelativeLayout) contentView.findViewById(R.id.rela_top_search);
        progressBar = (ProgressBar) contentView.findViewById(R.id.progressBar);
        // Starting state: bottom search bar shown, top bar hidden, and the local list hidden until
        // initLocalList decides from the query result.
        bottomSearchLayout.setVisibility(View.VISIBLE);
        topSearchLayout.setVisibility(View.GONE);
        localListView.setVisibility(View.GONE);
        backButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    /**
     * Opens the music database, makes sure the Music table exists and reads all rows, newest _id
     * first. The finally block closes and nulls dbUtils, so the shared field is null afterwards.
     * Returns null when a DbException is thrown, and initLocalList treats null like an empty list.
     */
    private List<Music> queryLocalMusics(Activity act) {
        List<Music> musics = null;
        try {
            synchronized (this) {
                dbUtils = MyDbXUtils.getMusicDbUtils(act, "music.db");
                dbUtils.createTableIfNotExist(Music.class);
                musics = dbUtils.findAll(Selector.from(Music.class).orderBy("_id", true));
            }
        } catch (DbException e) {
            e.printStackTrace();
        } finally {
            if (dbUtils != null) {
                dbUtils.close();
                dbUtils = null;
            }
        }
        return musics;
    }

    private void setupSearchListeners() {
        searchEdit.setText("");
        //为editText设置获取焦点时的监听器
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    searchEdit.setHint(null);
                }
            }
        });
        //为软键盘的搜索按钮添加事件监听
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action shows the top search bar. Only a non-blank query sent with the
                // search action triggers search and returns true. Other actions return false, and
                // blank text only shows a prompt toast.
                boolean isHandled = false;
                topSearchLayout.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
                    //点击完成 主动关闭软键盘
                    hideKeyboard();
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        // 隐藏软键盘
                        InputMethodManager imm = (InputMethodManager) searchEdit
                                .getContext().getSystemService(
                                        Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getCurrentFocus()
                                .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        String keyWord = searchEdit.getText().toString().trim();
                        ZhiboUIUtils.showToast(activity,keyWord);
                        search(keyWord);
                        isHandled = true;
                    }
                } else {
                    ZhiboUIUtils.showToast(activity,"请输入搜索内容");
                }
                return isHandled;

            }
        });
        //为editText添加文本改变监听器，文本不为空时显示清除按钮
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is visible only while the field has text; INVISIBLE keeps its
                // space in the layout.
                if (searchEdit.getText().toString().length() > 0) {
                    deleteButton.setVisibility(View.VISIBLE);
                } else {
                    deleteButton.setVisibility(View.INVISIBLE);
                }
            }
        });

        //为editText设置点击事件
        searchEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
    }

    //解密并且解析网络搜索的结果
    private void decryptAndParse(String response) {
        //解密网络搜索的结果
        String key256 = aesKey;
        // Decrypts the response body with aesKey and hands the resulting JSON text to
        // parseSearchResult.
        String jsonStr = AES256Cipher.AES_Decode(response, key256);
        //解析网络搜索的结果
        parseSearchResult(jsonStr);
    }

    //设置本地音乐列表数据
    private void initLocalList() {
        // A null or empty result hides the list and shows the empty view. The adapter is given the
        // same localMusics list that the delete and download handlers later modify before calling
        // notifyDataSetChanged.
        localMusics = queryLocalMusics(activity);
        if (localMusics == null || localMusics.size() <= 0) {
            localListView.setVisibility(View.GONE);
            emptyContent.setVisibility(View.VISIBLE);
        }else{
            localListView.setVisibility(View.VISIBLE);
        }
        //显示在ListView上
        localAdapter = new MusicLocalAdapter(activity,localMusics);
        localAdapter.setListener(this);
        localListView.setAdapter(localAdapter);
        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem openItem = new SwipeMenuItem(
                        activity.getApplicationContext());
                // set item background
                openItem.setBackground(new ColorDrawable(Color.rgb(255,
                        0, 0)));
                // set item width
                openItem.setWidth(ZhiboUIUtils.dpToPx(activity,80));
                // set item title
                openItem.setTitle("删除");
                // set item title fontsize
                openItem.setTitleSize(14);
                // set item title font color
                openItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(openItem);
            }
        };
        // set creator
        localListView.setMenuCreator(creator);
        // step 2. listener item click event
        localListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        // Deletes the database row and cached files first. The row leaves the list
                        // only when deleteMusic reports success, and an emptied list switches to
                        // the empty view.
                        Music g = localAdapter.getMusics().get(position);
                        if (deleteMusic(g)) {
                            ZhiboUIUtils.showToast(activity,"删除成功" + g.getSongid());
                            localMusics.remove(position);
                            localAdapter.notifyDataSetChanged();
                            if(localMusics.size() <= 0){
                                localListView.setVisibility(View.GONE);
                                emptyContent.setVisibility(View.VISIBLE);
                            }
                        } else {
                            ZhiboUIUtils.showToast(activity,"删除异常");
                        }
                        break;
                }
                return false;
            }
        });
        //设置列表项点击事件
        localListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only a song that MusicNetAdapter.isCached accepts is passed on for playback, and
                // only when a listener is set.
                Music music  = localAdapter.getMusics().get(position);
                if (MusicNetAdapter.isCached(music)  && playListener != null) {
                    playListener.onMusicSelected(music);
                    dismiss();
                }
            }
        });
    }

    /**
     * Works through MusicNetAdapter's shared static database, not this dialog's dbUtils, and
     * returns false if that is null or the row deletion throws. It then deletes the media and
     * lyric files if present. A missing file counts as success, so the result is false only when
     * an existing file fails to delete.
     */
    private boolean deleteMusic(Music music){
        boolean isSucceed = true;
        if (MusicNetAdapter.dbUtils != null) {
            try {
                Music m = MusicNetAdapter.dbUtils.findFirst(Selector.from(Music.class).where("songid", "=", music.getSongid()));
                if (m != null) {//本地是否有记录
                    MusicNetAdapter.dbUtils.delete(Music.class, WhereBuilder.b("songid", "=", music.getSongid()));
                }
            } catch (DbException e) {
                e.printStackTrace();
                return false;
            }
            String musName = MusicNetAdapter.findVideoPath(music);
            if (musName != null) {
                File file = new File(musName);
                if (file.exists()) {
                    isSucceed = file.delete();
                }
            }
            String datName = MusicNetAdapter.findMusicPath(music);
            if (datName != null) {
                File file = new File(datName);
                if (file.exists()) {
                    // delete is evaluated first, so the lyric file is removed even when the media
                    // file deletion already failed.
                    isSucceed = file.delete() && isSucceed;
                }
            }
        } else {
            return false;
        }
        return isSucceed;
    }

    //初始化显示网络歌曲列表
    private void initNetList() {
        // The net adapter wraps netMusics, which parseSearchResult clears and refills in place.
        netAdapter = new MusicNetAdapter(activity, netMusics);
        netAdapter.setListener(this);
        netListView.setAdapter(netAdapter);
    }

    private void hideKeyboard() {
        // peekDecorView returns null before the window has a decor view, and then there is no
        // window token to hide the keyboard from.
        if (getWindow().peekDecorView() != null) {
            InputMethodManager inputmanger = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(getWindow().peekDecorView().getWindowToken(), 0);
        }
    }

    /**
     * Builds the catalog search URL asking for 30 results from position 1 with the URL-encoded
     * keyword, then signs it. The secret is the MD5 of secretSalt followed by that full URL as
     * UTF-8 bytes, and it is appended as the last query parameter, so the hash covers the URL
     * without the secret itself.
     */
    private void search(String keyword) {

        try {
            this.keyword = URLEncoder.encode(keyword, "UTF-8");
            //拼接获取secred所需要拼接的url结构
            this.requestUrl = "http://sdkapi.happysing.cn/V10/Song/Search?begin=1&num=30&keyword=" + this.keyword + "&ip=::1";

            UtilLog.logInfo("jiamijiemi","reqUrl（utf-8）：" + requestUrl);

            //获取到secred
            this.secret = MD5.getMD5((secretSalt + this.requestUrl).getBytes("UTF-8"));
            UtilLog.logInfo("jiamijiemi","secret（utf-8）：" + this.secret);


        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.d("jiamijiemi",requestUrl +"&secret="+secret);
        requestSearch(requestUrl +"&secret="+secret);

    }

    private HttpUtils httpUtils = new HttpUtils();
    //发送网络音乐搜索请求
    private void requestSearch(String url) {
        // Asynchronous GET. The progress bar shows on start and hides on cancel, failure or
        // success. Only a non-null success body is decrypted and parsed; a failure just records
        // its message in lastResponse and logs it.
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

            @Override
            public void onCancelled() {
                super.onCancelled();
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onStart() {
                super.onStart();
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(HttpException error, String s) {
                progressBar.setVisibility(View.GONE);
                lastResponse = s;
                Log.d("jiamijiemi","onFailure：" + lastResponse );

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                progressBar.setVisibility(View.GONE);
                lastResponse = responseInfo.result;
               if(lastResponse != null) decryptAndParse(lastResponse);
            }
        });
    }

    private String lastResponse;

    /**
     * 解析网络搜索的结果
     * @param jsonStr 搜索到的音乐
     */
    private void parseSearchResult(String jsonStr) {
        // The success code replaces netMusics with the parsed array, and error 10002 shows a toast
        // about the secret. Any other code leaves the list unchanged. A JSON error stops parsing
        // and keeps whatever was added so far.
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            String result = jsonObject.getString("errorcode");
            if (result.equals("00000:ok")){
                netMusics.clear();
                JSONArray musicsArr = (JSONArray) jsonObject.get("result");
                for (int i=0;i< musicsArr.length();i++){
                    JSONObject subJson = musicsArr.getJSONObject(i);
                    Music music = new Music();
                    music.setSongid(subJson.getInt("songid"));
                    // Text fields arrive Base64-encoded. After decoding, the three URLs also pass
                    // through encodeUrlChars so spaces, quotes and braces become percent escapes.
                    music.setName(new String(Base64.decode(subJson.getString("name"), 4)));
                    music.setArtist(new String(Base64.decode(subJson.getString("artist"), 4)));
                    music.setSongurl(encodeUrlChars(new String(Base64.decode(subJson.getString("songurl"), 4))));//取到的url地址需要进行编码
                    music.setMusicurl(encodeUrlChars(new String(Base64.decode(subJson.getString("musicurl"), 4))));
                    music.setDat(encodeUrlChars(new String(Base64.decode(subJson.getString("dat"), 4))));

                    // The lyric file's extension picks typeCode: .mdm gives 0, .rar gives 1,
                    // anything else 2. onItemClick2 maps the code back to the saved file's
                    // extension.
                    if(music.getDat().endsWith(".mdm")){
                        //文件后缀是mdm
                        music.setTypeCode(0);//mdm类型
                    }else if(music.getDat().endsWith(".rar")){
                        music.setTypeCode(1);//rar类型
                    }else{
                        music.setTypeCode(2);//其他类型
                    }


                    // New results start with neither file marked as downloaded; the download
                    // callbacks set these flags in the database.
                    music.setIsLrcDown(0);
                    music.setIsMusicDown(0);
                    netMusics.add(music);
                    // Runs once per parsed item, so the list refreshes as each song is added.
                    netAdapter.notifyDataSetChanged();
                }

            }else if(result.equals("10002")){
                ZhiboUIUtils.showToast(activity,"secret参数异常");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    //对url编码
    private String encodeUrlChars(String url){
        if (url.contains(" ")){
            String temp = url.substring(url.length()-1);
            if(temp == " "){
               url = url.substring(0,url.length()-1);
            }else{
              url = url.replace(" ","%20");
            }

        }
        // Quotes and braces are replaced everywhere they occur. Example: x{1}"a" becomes
        // x%7B1%7D%22a%22.
        if (url.contains("\"")){
            url = url.replace("\"","%22");
        }
        if (url.contains("{")){
            url = url.replace("{","%7B");
        }
        if (url.contains("}")){
            url = url.replace("}","%7D");
        }


        return url;
    }


    /**
     * The last net song tapped. onItemClick2 copies it into a final local, so each download's
     * callbacks keep their own song even if a later tap replaces this field.
     */
    Music selectedMusic = null;
    /**
     * Same rule as the local list's row click, with the position indexing the local adapter.
     */
    @Override
    public void onItemClick3(View view, int position, ImageView playIv) {
        Music music  = localAdapter.getMusics().get(position);
        if (MusicNetAdapter.isCached(music)  && playListener != null) {
            playListener.onMusicSelected(music);
            dismiss();
        }
    }

    /**
     * A cached song is handed straight to the listener. Otherwise the song's media and lyric files
     * download in parallel, and each success upserts the song's database row by songid and sets
     * its own downloaded flag. Whichever finishes first inserts the row, and the other updates it.
     */
    @Override
    public void onItemClick2(View view,int position,final RoundProgressBar rpb,final ImageView playIv) {
        ZhiboUIUtils.showToast(activity,"position=" + position);
        selectedMusic = netAdapter.getMusics().get(position);
        final Music downloadMusic = selectedMusic;

        if (MusicNetAdapter.isCached(selectedMusic)) {
            if (playListener != null) {
                playListener.onMusicSelected(selectedMusic);
                dismiss();
            }
            return;
        }

        if (httpUtils == null) {
            return;
        }
        // Reopened here because queryLocalMusics closed it; the callbacks below read this field
        // when they finish, after this method has returned.
        dbUtils = MyDbXUtils.getMusicDbUtils(activity, "music.db");

        String saveMusicDir = view.getContext().getCacheDir().getAbsolutePath() + Settings.musicCacheDir; // 保存文件的路径
        // Media is saved as the song id plus .mp4 under the cache directory followed by
        // Settings.musicCacheDir; song 42 becomes 42.mp4 there.
        String savePath = saveMusicDir+"/" + selectedMusic.getSongid() + ".mp4"; // mp4存在本地的名字
        songDownloadHandler = httpUtils.download(selectedMusic.getMusicurl(), savePath, false,false, new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                playIv.setBackgroundResource(R.drawable.zhibo_zbrz_music_play);
                rpb.setVisibility(View.GONE);
                //保存成功
                if (dbUtils != null) {
                    try {
                        Music m = dbUtils.findFirst(Selector.from(Music.class).where("songid", "=", downloadMusic.getSongid()));
                        if (m != null) {//本地是否有记录
                            m.setIsMusicDown(1);
                            dbUtils.update(m, WhereBuilder.b("songid", "=", m.getSongid()));//更新记录
                        }else {//本地没有记录
                            downloadMusic.setIsMusicDown(1);
                            dbUtils.save(downloadMusic);//记录的插入
                        }
                        // Only the media download adds the song to the local list. It goes at the
                        // front to match the newest-first order of queryLocalMusics, and a hidden
                        // local list is shown.
                        localMusics.add(0, downloadMusic);
                        localAdapter.notifyDataSetChanged();
                        if (localListView.getVisibility() != View.VISIBLE) {
                            localListView.setVisibility(View.VISIBLE);
                        }
                    } catch (DbException e) {
                        e.printStackTrace();

                    }
                } else {
                    ZhiboUIUtils.showToast(activity,"mDbUtils为空，保存失败");
                }

                netAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                //保存失败
                ZhiboUIUtils.showToast(activity,"下载失败" + s);
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
                Log.d("musicAdapter","total=" + total +"&current="+current);
                rpb.setVisibility(View.VISIBLE);
                //进度条
                if (current > total) {//当源文件错误时，下载超出文件大小，规避错误
                } else{
                    // Progress is a whole percentage: 512 of 2048 bytes gives 25. When current
                    // exceeds total, the bar keeps its last value.
                    rpb.setProgress((int) ((current * 100) / total));
                }
            }
        });

        //下载lrc
        String extDat;
        // typeCode 2 is also saved with the mdm extension. Any other code gives an empty
        // extension, so song 42 would be saved as "42." with no suffix.
        switch (selectedMusic.getTypeCode()) {
            case 0://mdm类型
                extDat = "mdm";
                break;
            case 1://rar类型
                extDat = "rar";
                break;
            case 2://其他类型
                extDat = "mdm";
                break;
            default:
                extDat = "";
                break;
        }

        String saveLrcDir = view.getContext().getCacheDir().getAbsolutePath() + Settings.lrcCacheDir; // 保存文件的路径
        String savedatPath = saveLrcDir+"/" + selectedMusic.getSongid() + "." + extDat; // 歌词存在本地的名字
        // A lyric success only sets the lyric flag and does not touch either list; a failure is
        // ignored.
        datDownloadHandler = httpUtils.download(selectedMusic.getDat(), savedatPath, false, false,new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                //保存成功
                if (dbUtils != null) {
                    try {
                        Music m = dbUtils.findFirst(Selector.from(Music.class).where("songid", "=", downloadMusic.getSongid()));
                        if (m != null) {//本地是否有记录
                            m.setIsLrcDown(1);//记录歌词的下载
                            dbUtils.update(m, WhereBuilder.b("songid", "=", m.getSongid()));//更新记录
                        }else{
                            downloadMusic.setIsLrcDown(1);
                            dbUtils.save(downloadMusic);
                        }

                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
            }
        });
    }


    /**
     * Back first collapses the top search bar if it is shown; only a press made while it is hidden
     * runs the default dialog back handling.
     */
    @Override
    public void onBackPressed() {
        if(topSearchLayout.getVisibility() == View.VISIBLE){
            topSearchLayout.setVisibility(View.GONE);
        }else {
            super.onBackPressed();
        }
    }
}
