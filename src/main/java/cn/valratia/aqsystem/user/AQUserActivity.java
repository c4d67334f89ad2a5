/*
 * Screen that shows the signed-in user's nickname and avatar, with a back button that closes it.
 * onCreate sets the layout, creates a presenter, attaches this view to it and starts it, then
 * fills in the name and avatar directly from the current user held by AppKernelManager.
 */
package cn.valratia.aqsystem.user;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.valratia.aqsystem.bean.AQUserInfo;
import cn.valratia.aqsystem.common.AQBaseActivity;

import com.talnevia.live.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.BitmapUtil;
import com.brirovio.sina.libcommon.widget.RoundImageView;

public class AQUserActivity extends AQBaseActivity implements View.OnClickListener, AQUserContract.IView {

    AQUserPresenter presenter;
    @Override
    public void setPresenter(AQUserContract.IPresenter presenter) {

    }

    /**
     * Must run after setContentView, because it looks up views in the activity's layout.
     */
    private void loadUserInfo(){
        TextView label_nickname = (TextView) findViewById(R.id.tv_user_name);
        label_nickname.setText(AppKernelManager.currentUser.getApszNickName());
        RoundImageView iv_user_head = (RoundImageView) findViewById(R.id.riv_user_head);
        // The avatar URL is built from the user id and photo number, then loaded into the round
        // image view by Universal Image Loader.
        String photo = BitmapUtil.getUserHeadUrl(AppKernelManager.currentUser.getAiUserId(), AppKernelManager.currentUser.getAusPhotoNumber());
        ImageLoader.getInstance().displayImage(photo, iv_user_head);
        findViewById(R.id.iv_aq_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id){
            // The back arrow is the only click this screen handles; it finishes the activity.
            case R.id.iv_aq_back:
                finish();
                break;
        }
    }


    @Override
    public void setUserInfo(AQUserInfo userInfo) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aquser);
        presenter = new AQUserPresenter();
        // The presenter gets this view before start runs, so it has a view to report to from its
        // first step.
        presenter.attachView(this);
        presenter.start();
        loadUserInfo();
    }

}
