/*
 * Shows the recommended backgrounds in a three-column grid where the user can preview one and
 * confirm it. onViewCreated starts with an empty list and asks AudioBackGroundDataWrap for the
 * recommend list; SelfDataLoad parses a JSON array of beans and hands it to handleLoaded. Item
 * taps keep at most one bean selected and post preview events, and the confirm button posts the
 * selected bean on the default EventBus before closing the parent dialog. Unlike the
 * own-background page there is no add tile, upload, delete or count text.
 */
package cn.valratia.zhiboactivity.connectmic.audiolib.ui.audiobackground;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.valratia.zhiboactivity.connectmic.audiolib.beans.AudioBackgroundBeans;
import cn.valratia.zhiboactivity.connectmic.audiolib.event.EventAudioBackground;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.talnevia.live.R;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.GsonTools;
import com.brirovio.sina.libcommon.utils.layout.WrapGridLayoutManager;
import com.brirovio.sina.libcommon.utils.web.URLListner;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FragmentSystemBg extends Fragment implements OnItemChildClickListener, View.OnClickListener{

    private AudioBackgournAdapter adapter;
    private List<AudioBackgroundBeans.AudioBackgroundBean> dataList;
    private TextView setBackgroundView;

    private AudioBackGroundDataWrap dataWrap;
    private MicAnchorBackgroundDialog parentDialog;
    /**
     * Holds the fragment weakly; onData has no null check, so a cleared reference or a null parse
     * result throws inside the try and is silently ignored.
     */
    static class SelfDataLoad extends URLListner{
        WeakReference<FragmentSystemBg> fragmentRef;
        public SelfDataLoad(WeakReference<FragmentSystemBg> fragment){
            fragmentRef = fragment;
        }
        @Override
        public void onData(Object data) {
            try{
                fragmentRef.get().handleLoaded((List<AudioBackgroundBeans.AudioBackgroundBean>)data);
            }catch (Exception e){
            }
        }

        @Override
        public Object parse(String json) {
            try{
                return GsonTools.fromJsonArray(json, AudioBackgroundBeans.AudioBackgroundBean.class);
            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }
    }

    public static FragmentSystemBg newInstance(){
        return new FragmentSystemBg();
    }

    private void loadData() {
        dataWrap.getRecommendList(new SelfDataLoad(new WeakReference<>(this)));
    }

    /**
     * An empty list leaves the current items in place rather than clearing the grid.
     */
    private void handleLoaded(List<AudioBackgroundBeans.AudioBackgroundBean> data) {
        if (data.size() > 0){
            adapter.replaceData(data);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_system_audio_bg, container, false);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        AudioBackgroundBeans.AudioBackgroundBean bean = this.adapter.getItem(position);

        // Same single-selection toggle as the own-background page: the previously selected item is
        // cleared, tapping it again posts PRE_TYPE_CANCEL and leaves none selected, tapping
        // another selects it and posts PRE_TYPE_PRE.
        AudioBackgroundBeans.AudioBackgroundBean beanSelected = null;

        int curPos = 0;
        for (AudioBackgroundBeans.AudioBackgroundBean bean1 : dataList){
            if (bean1.isSelected()){
                beanSelected = bean1;
                break;
            }
            curPos++;
        }

        if (beanSelected != null){
            beanSelected.setSelected(false);
            bean.setSelected(beanSelected == bean ? false : true);
            this.adapter.notifyItemChanged(curPos);
            EventBus.getDefault().post(new EventAudioBackground(bean.getPhoto_type(), bean.getShowUrl(), bean.getUser_id(), false).setPreType(beanSelected == bean ? EventAudioBackground.PRE_TYPE_CANCEL : EventAudioBackground.PRE_TYPE_PRE));
        }else{
            EventBus.getDefault().post(new EventAudioBackground(bean.getPhoto_type(), bean.getShowUrl(), bean.getUser_id(), false).setPreType(EventAudioBackground.PRE_TYPE_PRE));
            bean.setSelected(true);
        }
        this.adapter.notifyItemChanged(position);

    }
	
	@Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView contentView = view.findViewById(R.id.rv_main_content);
        WrapGridLayoutManager layoutManager = new WrapGridLayoutManager(getContext(), 3);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        contentView.setLayoutManager(layoutManager);
        contentView.setItemAnimator(null);

        // The adapter starts empty and is filled when the recommend list loads.
        dataList = new ArrayList<>();
        adapter = new AudioBackgournAdapter(R.layout.item_audio_background, dataList, true);
        contentView.setAdapter(adapter);

        dataWrap = new AudioBackGroundDataWrap();
        loadData();
        adapter.setOnItemChildClickListener(this);
        setBackgroundView = view.findViewById(R.id.tv_set_background);
        setBackgroundView.setOnClickListener(this);
    }

    public void setParentDialog(MicAnchorBackgroundDialog dialog) {
        parentDialog = dialog;
    }

    /**
     * Confirms the first selected item, sending the current user's AI user id in place of the
     * item's user id, then closes the parent dialog whether or not anything was selected.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_set_background){
            AudioBackgroundBeans.AudioBackgroundBean checked = null;
            for (AudioBackgroundBeans.AudioBackgroundBean bean : dataList){
                if (bean.isSelected()){
                    checked = bean;
                    break;
                }
            }
            if (checked != null){
                EventBus.getDefault().post(new EventAudioBackground(checked.getPhoto_type(), checked.getShowUrl(),
                        AppKernelManager.currentUser.getAiUserId(), true));
            }
            if (parentDialog != null)
                parentDialog.dismiss();
        }

    }
}
