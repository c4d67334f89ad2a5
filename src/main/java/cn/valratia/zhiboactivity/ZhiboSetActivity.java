/*
 * Hosts the anchor settings screen as a single fragment container. The "setTpye" extra picks the
 * first fragment: 0 gives the edit-info fragment and anything else, including no extra, gives the
 * settings fragment. onResume reloads the cached profile fields from the current user. Each public
 * setter changes one cached field and sends the whole profile through UpdateUserInfo. Fragments
 * opened with initFragmentAddback go on the back stack, so back and cancel first pop fragments and
 * close the activity only when the stack is empty.
 */
package cn.valratia.zhiboactivity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.valratia.activity.custom.MyApplication;
import cn.valratia.zhibofragment.ZhiboEditInfoFragment;
import cn.valratia.zhibofragment.ZhiboSetFragment;

import com.talnevia.live.R;
import com.brirovio.sina.libcommon.info.UserSet;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.mananger.FragmentActivityEx;
import com.brirovio.sina.libcommon.utils.DateTimeUtil;
import com.brirovio.sina.libcommon.utils.FitStatusBar;
import com.brirovio.sina.libcommon.utils.statusBar.ImmerseStatusBar;
import com.brirovio.sina.libcommon.widget.LiveProgressDialog;

/**
 * 主播设置界面
 */
public class ZhiboSetActivity extends FragmentActivityEx implements View.OnClickListener
{
    private TextView titleView, cancelView, saveView;
    private ImageView backView;
    private FrameLayout fragmentContainer;

    private ZhiboSetFragment setFragment;
    private ZhiboEditInfoFragment editInfoFragment;

    private LiveProgressDialog progressDialog;
    private String mood, token,birthday,nickName;
    private long uid;
    private boolean sex;
    private int setType = 1;//0 直播间编辑设置 1 主播设置
    private Context context;

    private void initVars()
    {
        FitStatusBar.applyStatusBarPadding(findViewById(R.id.fly_title), this);
        fragmentContainer = (FrameLayout) findViewById(R.id.fl_zhibo_set);
        titleView = (TextView) findViewById(R.id.tv_zhibo_set_title);
        saveView = (TextView) findViewById(R.id.tv_baocun);
        cancelView = (TextView) findViewById(R.id.tv_cancle);
        backView = (ImageView) findViewById(R.id.iv_zhibo_set_back);
        backView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        if  (setFragment == null) {
            setFragment = new ZhiboSetFragment();
        }
        editInfoFragment = new ZhiboEditInfoFragment();



        // Uses replace rather than add, so only one fragment is in the container.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_zhibo_set,
                setType == 0 ? editInfoFragment : setFragment).commit();
    }
    /**
     * Called from onResume, so the cached fields match the current user whenever the screen
     * returns to the foreground.
     */
    public void loadData() {
        uid = AppKernelManager.currentUser.getAiUserId();
        sex = AppKernelManager.currentUser.isMbSex(); //false 为男
        nickName = AppKernelManager.currentUser.getApszNickName();
        birthday = AppKernelManager.currentUser.getBirthdayDay();
        token = AppKernelManager.currentUser.getToken();
    }
    /**
     * Each setter sends nickname, sex, birthday and signature together, so the other cached values
     * must be loaded first.
     */
    public void setNiName (String cacheNiname)
    {
        nickName = cacheNiname;
        UpdateUserInfo(context);
    }
    /**
     * Also refreshes the cached nickName from the current user, replacing any value set earlier.
     */
    public String getNiName()
    {
        nickName = AppKernelManager.currentUser.getApszNickName();
        return nickName;
    }
    public void SetSex (boolean sexID)
    {
        sex = sexID;
        UpdateUserInfo(context);
    }
    /**
     * Maps the cached boolean to a label: true gives the female string and false the male one.
     */
    public String getSex()
    {
        boolean cacheSex = sex;
        String sex;
        if (cacheSex)
            sex = getResources().getString(R.string.female);//女
        else
            sex = getResources().getString(R.string.male);//男
        return sex;
    }
    public String getAnchorAge()
    {
        // The age comes from DateTimeUtil and not from the cached birthday field.
        return ""+DateTimeUtil.getUserAge();
    }
    public void setBrith (String cacheBrith)
    {
        birthday = cacheBrith;
        UpdateUserInfo(context);
    }
    public long getUid()
    {
        return uid;
    }
    public String getUserMood()
    {
        mood =  AppKernelManager.currentUser.getQianMing();
        return mood;
    }
    /**
     * Adding to the back stack is what lets back and cancel return to the previous fragment.
     */
    public void initFragmentAddback(Fragment fragment)
    {
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_zhibo_set, fragment).addToBackStack(null).commit();
    }
    public void UpdateUserInfo(Context context)
    {
        // Sends the default signature text when the user has none, so the request never has an
        // empty signature.
        String qianming = TextUtils.isEmpty(AppKernelManager.currentUser.getQianMing()) ? getResources().getString(R.string.defualt_signature) : AppKernelManager.currentUser.getQianMing();
        UserSet.editUserInfo(UserSet.getGender(sex), nickName, birthday, qianming, this, token);
    }
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.iv_zhibo_set_back:
            case R.id.tv_cancle:
                // Pops one fragment per press and finishes the activity only at the bottom of the
                // stack.
                if(getSupportFragmentManager().getBackStackEntryCount() > 0){
                    getSupportFragmentManager().popBackStack();
                }else{
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        context = this;
        ImmerseStatusBar.setStatusBarColor(this,R.color.transparent);
        setContentView(R.layout.activity_zhibo_set);
        // Restores the global state first when currentUser is null, because initVars and loadData
        // read it.
        if (AppKernelManager.currentUser == null)
            MyApplication.application.reStoreGloble();
        if (getIntent() != null && getIntent().getExtras() != null)
            setType = getIntent().getExtras().getInt("setTpye", 1);
        initVars();
        progressDialog = new LiveProgressDialog(context);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadData();
    }
}
