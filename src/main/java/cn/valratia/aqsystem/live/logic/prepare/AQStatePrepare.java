/*
 * Drives the screen shown before a live quiz round. When a root view is attached, it sends two
 * signed HTTP requests: one for the quiz proxy's ip and port, one for the round's reward and start
 * time. Replies come back through a listener that holds this object weakly and passes the parsed
 * JSON to handleServerInfo or handleScene. Tapping the live area calls startLogin, which connects
 * at once if server info is already stored, or otherwise sets pendingLogin so that
 * handleServerInfo connects when the info arrives. A 6402 login reply ends the wait, and an answer
 * state of 3 also moves the presenter to state 1.
 */
package cn.valratia.aqsystem.live.logic.prepare;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.valratia.aqsystem.bean.AQMessage;
import cn.valratia.aqsystem.bean.AQScence;
import cn.valratia.aqsystem.bean.AQServerInfo;
import cn.valratia.aqsystem.live.AQMainPresenter;
import cn.valratia.aqsystem.live.logic.ISubPresenter;
import cn.valratia.aqsystem.protecal.AQMainLogic;
import cn.valratia.aqsystem.protecal.pack.LoginRS;
import com.brirovio.sina.libcommon.utils.ZhiboCustomUtil;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnevia.live.R;
import com.google.gson.Gson;
import com.player.utils.MD5;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.BitmapUtil;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.WebClient;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.widget.LiveProgressDialog;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import okhttp3.Call;

/**
 * 直播前界面
 */
public class AQStatePrepare implements View.OnClickListener, ISubPresenter {
    /**
     * Set by attachView; every view lookup and context used here comes from it, so attachView must
     * run before show, handleScene, handleServerInfo or a login.
     */
    private View rootView;
    private AQMainPresenter presenter;
    /**
     * True when a login was asked for before server info arrived; handleServerInfo checks it, and
     * cancelLogin and closePage clear it.
     */
    private boolean pendingLogin;
    private LiveProgressDialog progressDialog;

    /**
     * Created at the end of attachView and used only for the login timeout; cancelLogin clears
     * everything posted to it.
     */
    private Handler handler;
    private AQScence scene;

    /**
     * Stored only from a reply whose code is 0, so it stays null until a good reply lands;
     * startLogin relies on that null check.
     */
    AQServerInfo serverInfo;

    public AQStatePrepare(AQMainPresenter presenter){
        this.presenter = presenter;
    }

    /**
     * Compares both year and day of year, so the same day number in another year does not count as
     * today; any other day falls through to the yyyy-MM-dd form.
     */
    private String formatDate(Date date) {
        Calendar cal = Calendar.getInstance();
        Date nowDate = new Date();

        cal.setTime(date);
        int year = cal.get(Calendar.YEAR);
        int day = cal.get(Calendar.DAY_OF_YEAR);
        cal.setTime(nowDate);
        int year2 = cal.get(Calendar.YEAR);
        int day2 = cal.get(Calendar.DAY_OF_YEAR);
        if(year==year2 && day==day2){
            return "今天";
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        return sdf.format(date);
    }

    /** The quiz service's address: on the base host when one is set, as ZhiboContext.host(sub) does. */
    private static String serviceUrl(String path) {
        String base = ZhiboContext.getBaseHost();
        return (TextUtils.isEmpty(base) ? "https://service.example" : base + "/service") + path;
    }

    private void requestProxyIp() {
        WebClient client = new WebClient();
        WebClient.Params map = new WebClient.Params();
        // Unix time in whole seconds; the same string goes into the sign below, so the two must
        // come from this one value.
        String time = System.currentTimeMillis() / 1000 + "";
        map.put("time", time);
        map.put("uid", AppKernelManager.currentUser.getAiUserId() + "");
        map.put("token", AppKernelManager.currentUser.getToken());
        // The sign is the lowercase MD5 of the action name followed by the time string; the reward
        // request below builds its sign the same way with its own action name.
        String str = MD5.getMD5(("get_trivia_proxy_ip_port"+time).getBytes()).toLowerCase();
        map.put("sign", str);
        String strUrl = serviceUrl("/cgi-bin/get_trivia_proxy_ip_port.fcgi");
        // Listener type 0 routes the reply JSON to handleServerInfo.
        client.request(strUrl, map, false,new WebClientListner(0,this));
    }

    /**
     * 访问网络，获取答题场次的奖金与开始时间
     */
    private void requestRewardTime(){
        WebClient client = new WebClient();
        WebClient.Params map = new WebClient.Params();
        String time = System.currentTimeMillis() / 1000 + "";
        map.put("time", time);
        map.put("uid", AppKernelManager.currentUser.getAiUserId() + "");
        map.put("token", AppKernelManager.currentUser.getToken());
        String str = MD5.getMD5(("get_trivia_reward_time"+time).getBytes()).toLowerCase();
        map.put("sign", str);
        String strUrl = serviceUrl("/cgi-bin/get_trivia_reward_time.fcgi");
        // Listener type 1 routes the reply JSON to handleScene.
        client.request(strUrl, map,false, new WebClientListner(1,this));
    }

    @Override
    public void show() {
        rootView.setVisibility(View.VISIBLE);
        // Clears any dialog, timeout and pending flag left from an earlier attempt before both
        // requests run again.
        cancelLogin();
        requestData();
    }

    @Override
    public void setVisibility(int visible) {
        rootView.setVisibility(visible);
    }

    /**
     * The requests start before bindClicks and the handler are set up, so progressDialog and
     * handler can still be null here; cancelLogin checks for that.
     */
    public void attachView(View rootView)  {
        this.rootView = rootView;
        requestData();
        bindClicks();
        handler = new Handler();
    }

    void handleScene(AQScence scence) {
        // On a nonzero code, none of the shown fields or views change; a restart is triggered only
        // when the reply asks for one.
        if(scence.getCode()!=0){
            if(scence.isNeadRestart()) {
                ZhiboContext.tokenErrorRestart(rootView.getContext());
            }
        }else{
            this.scene = scence;
            presenter.setScene(scence);
            TextView tv_aq_time = (TextView) rootView.findViewById(R.id.tv_aq_time);
            TextView tv_aq_money = (TextView) rootView.findViewById(R.id.tv_aq_money);
            TextView tv_time_des = (TextView) rootView.findViewById(R.id.tv_time_des);
            tv_aq_money.setText(ZhiboCustomUtil.formatMoney(""+scence.getReward()));
            // start_time is in seconds; the L suffix keeps the multiply in long, so large second
            // counts do not overflow int.
            Date date = new Date(scence.getStart_time()*1000L);
            tv_time_des.setText(formatDate(date));
            // The line above shows the day (today label or date); this one shows the clock time.
            tv_aq_time.setText(new SimpleDateFormat("HH:mm").format(date));
        }
    }



    public void handleServerInfo(AQServerInfo serverInfo) {
        if (serverInfo.getCode()!=0) {
            if(serverInfo.isNeadRestart()) {
                ZhiboContext.tokenErrorRestart(rootView.getContext());
            }
        } else {
            this.serverInfo = serverInfo;

            // Completes a login the user tapped for before the address had arrived.
            if(pendingLogin) {
                startLogin();
            }
        }
    }

    public boolean onMessage(AQMessage msg) {
        // For message type 6402, answer state 3 switches the presenter to state 1, and every such
        // reply runs cancelLogin, which dismisses the dialog and removes the timeout; other types
        // are ignored, and false is returned in all cases.
        if (msg.getnType() == 6402) {
            LoginRS loginRS = (LoginRS) msg.parse();
            if (loginRS.getAnswer_state() == 3) {
                presenter.switchState(1);
            }
            cancelLogin();
        }
        return false;
    }

    void bindClicks() {
        rootView.findViewById(R.id.iv_close).setOnClickListener(this);
        rootView.findViewById(R.id.lly_live).setOnClickListener(this);
        SimpleDraweeView ssi_user = (SimpleDraweeView) rootView.findViewById(R.id.iv_user_head);
        // The avatar URL is built from the user id and photo number; Fresco loads it with
        // animations playing on their own.
        String head = BitmapUtil.getUserHeadUrl(AppKernelManager.currentUser.getAiUserId(), AppKernelManager.currentUser.getAusPhotoNumber());
        ssi_user.setController(Fresco.newDraweeControllerBuilder().setUri(Uri.parse(head))
                .setAutoPlayAnimations(true)
                .build());
        ssi_user.setOnClickListener(this);
        rootView.findViewById(R.id.tv_reward_list).setOnClickListener(this);
        rootView.findViewById(R.id.tv_aq_help).setOnClickListener(this);
        rootView.findViewById(R.id.btn_fill_code).setOnClickListener(this);
        rootView.findViewById(R.id.btn_getmore_revie).setOnClickListener(this);
        progressDialog = new LiveProgressDialog(rootView.getContext());
    }

    void requestData() {
        requestProxyIp();
        requestRewardTime();
    }

    public void startLogin() {
        // Without server info, the request is only remembered here; handleServerInfo calls back
        // into this method once info with code 0 arrives.
        if(serverInfo == null) {
            pendingLogin = true;
        } else {
            UtilLog.log("answer", "ip" + serverInfo.getIp() + " port:" + serverInfo.getPort());
            AQMainLogic.getInstance().connect(serverInfo.getIp(), serverInfo.getPort());
            progressDialog.show();
            // If no login reply cancels it within 5000 ms, this shows a timeout toast, drops the
            // connection and hides the dialog.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ZhiboUIUtils.showShortToast(rootView.getContext().getApplicationContext(),"登录超时!");
                    AQMainLogic.getInstance().disconnect();
                    progressDialog.dismiss();
                }
            }, 5000);
        }
    }

    public void closePage() {
        // The cast assumes the root view was inflated with an Activity context.
        Activity activity = (Activity)rootView.getContext();
        pendingLogin = false;
        activity.finish();
    }

    public void cancelLogin() {
        if(progressDialog!=null) {
            progressDialog.dismiss();
        }
        if(handler!=null){
            // A null token removes every callback and message posted to this handler, including
            // the login timeout.
            handler.removeCallbacksAndMessages(null);
        }
        pendingLogin = false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
            {
                closePage();
            }
            break;
            case R.id.lly_live:
            {
                startLogin();
            }
            break;

            // All five of these views open the user center.
            case R.id.iv_user_head:
            case R.id.btn_fill_code:
            case R.id.btn_getmore_revie:
            case R.id.tv_reward_list:
            case R.id.tv_aq_help:
                presenter.openUserCenter();
                break;
            default:
                break;
        }
    }

    /**
     * Static, and holds the screen through a WeakReference, so a request still in flight does not
     * keep the screen object reachable.
     */
    private static class WebClientListner implements WebClient.URLListner {
        private int type;
        private WeakReference<AQStatePrepare> presenterRef;

        public WebClientListner(int type, AQStatePrepare presenter) {
            this.type = type;
            this.presenterRef = new WeakReference<AQStatePrepare>(presenter);
        }
        @Override
        public void onFailure(Call arg0, IOException arg1) {
        }

        @Override
        public void onResponse(Call arg0, String responseBody) {
            Gson gson = new Gson();
            UtilLog.log("answer", responseBody);
            // Any exception from parsing or from the handlers is caught and printed, so a bad
            // reply leaves the screen unchanged.
            try {
                if(this.type == 0) {
                    AQServerInfo serverInfo = gson.fromJson(responseBody, AQServerInfo.class);

                    presenterRef.get().handleServerInfo(serverInfo);
                } else if( this.type == 1 ) {
                    AQScence scence = gson.fromJson(responseBody, AQScence.class);
                    presenterRef.get().handleScene(scence);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


}
