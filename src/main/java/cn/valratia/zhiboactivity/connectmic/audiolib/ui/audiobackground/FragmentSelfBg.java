/*
 * Shows the user's own audio-room backgrounds in a three-column grid and lets them add static
 * images or short MP4 videos, delete items, preview one and confirm it. onViewCreated seeds the
 * list with an add tile and loads the list through AudioBackGroundDataWrap; SelfDataLoad parses
 * the reply and handleLoaded refreshes the counts and items. Adding goes through onMenuItemClick,
 * the system picker and onActivityResult, which checks videos and uploads through
 * FileUploadCallBack, whose success path reloads the list. Selection lives in each bean's selected
 * flag, so item taps and the confirm button both scan dataList, and choices go out as
 * EventAudioBackground posts on the default EventBus.
 */
package cn.valratia.zhiboactivity.connectmic.audiolib.ui.audiobackground;

import java.io.IOException;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.provider.MediaStore;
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
import com.chad.library.adapter.base.listener.OnItemChildLongClickListener;
import com.talnevia.live.R;
import com.brirovio.sina.libcommon.base.CustomizedMenuDialog;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.FileUtils;
import com.brirovio.sina.libcommon.utils.GetKikatUtil;
import com.brirovio.sina.libcommon.utils.GsonTools;
import com.brirovio.sina.libcommon.utils.GuizuUtil;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.utils.layout.WrapGridLayoutManager;
import com.brirovio.sina.libcommon.utils.web.URLListner;
import com.brirovio.sina.libcommon.widget.LiveProgressDialog;
import com.brirovio.sina.libcommon.widget.PhotoDialog;
import com.yalantis.ucrop.UCrop;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for grid item taps and long presses, the add menu and the confirm
 * button, so all these callbacks run on the fragment and share its fields.
 */
public class FragmentSelfBg extends Fragment implements OnItemChildClickListener, OnItemChildLongClickListener,
        CustomizedMenuDialog.MenuClickListener, View.OnClickListener{

    private AudioBackgournAdapter adapter;
    private CustomizedMenuDialog menuDialog;
    private LiveProgressDialog progressDialog;
    /**
     * Photo id of the item last long-pressed; kept here because the delete dialog's callback only
     * reports yes or no, and deleteBackground reads it afterwards.
     */
    private int deletePhotoId;
    private TextView staticBgCountView;
    private TextView dynamicBgCountView;
    /**
     * Backing list handed to the adapter at creation; selection state is found by scanning it in
     * item taps and the confirm button.
     */
    private List<AudioBackgroundBeans.AudioBackgroundBean> dataList;
    private TextView setBackgroundView;

    /**
     * Created in onViewCreated; loads, uploads and deletes all go through it.
     */
    private AudioBackGroundDataWrap dataWrap;

    /**
     * Set by the owning dialog through setParentDialog and closed after a background is confirmed;
     * null-checked because newInstance does not set it.
     */
    MicAnchorBackgroundDialog parentDialog;

    @Override
    public void onMenuItemClick(int type, String info) {
        if (type == 0){
            Intent i = new Intent(Intent.ACTION_GET_CONTENT, null);
            i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            // request code 2: static background picked
            startActivityForResult(i, 2);
            menuDialog.dismiss();
        }else{
            if (GuizuUtil.getInstance(getActivity()).hasIdentity(AppKernelManager.currentUser.getIdentity(), GuizuUtil.GUIZU_TYPE)){
                Intent i = new Intent(Intent.ACTION_GET_CONTENT, null);
                i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "video/mp4");
                // request code 4: dynamic background picked
                startActivityForResult(i, 4);
                menuDialog.dismiss();
            }else{
                ZhiboUIUtils.showShortToast(getContext(), getString(R.string.dynamic_bg_upload_tip));
            }
        }
    }

    @Override
    public void onMenuDismiss() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick and a missing intent both end here with nothing uploaded.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        if (data == null) {
            return;
        }
        if (requestCode == 2) {
            String path = GetKikatUtil.getPath(getContext(), data.getData());
            // The upload type 1 here and 2 for video match the photo_type values that
            // updateCountText counts as static and dynamic.
            dataWrap.upload(path, 1, new FileUploadCallBack(new WeakReference<>(this)));
        }

        // request code 69: result of the crop screen
        if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            // The cropped file's path is taken from PhotoDialog's static fields rather than from
            // the intent, and only when tempUri is set.
            if (PhotoDialog.tempUri != null) {
                String path = PhotoDialog.tempPath;
                dataWrap.upload(path, 1, new FileUploadCallBack(new WeakReference<>(this)));
            }
        }

        if (requestCode == 4) {
            // The progress dialog is created lazily and shown only for video uploads;
            // FileUploadCallBack dismisses it on success or failure.
            if (progressDialog == null){
                progressDialog = new LiveProgressDialog(getContext());
            }

            String path = GetKikatUtil.getPath(getContext(), data.getData());
            // Duration metadata comes back as a string of milliseconds; a missing value counts as
            // 0 and so passes the length check.
            MediaMetadataRetriever retr = new MediaMetadataRetriever();
            retr.setDataSource(path);
            String time = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            try {
                retr.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
            long duration = time != null ? Long.parseLong(time) : 0;
            // Clips longer than 15000 ms are refused, so a 16000 ms clip gets the too-long toast
            // and no upload; the size check runs only after the length check passes, refusing a
            // result above 8 from FileUtils.getFileSize(path, 3).
            if (duration > 15 * 1000){
                ZhiboUIUtils.showShortToast(getContext(), getString(R.string.audio_bg_mp4_too_big));
            }else if (FileUtils.getFileSize(path, 3) > 8){
                ZhiboUIUtils.showShortToast(getContext(), getString(R.string.audio_bg_mp4_too_bigsize));
            }
            else{
                progressDialog.show();
                dataWrap.upload(path, 2, new FileUploadCallBack(new WeakReference<>(this)));
            }
        }


        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Toasts the outcome of a remote delete and reloads the list either way, so the grid and
     * counts follow the server whatever happened.
     */
    public void onDeleteResult(boolean result) {
        int resId = R.string.del_ok;
        if (!result){
            resId = R.string.delete_failed;
        }
        ZhiboUIUtils.showShortToast(getContext(), getString(resId));
        loadData();
    }

    /**
     * Receives the delete dialog's yes/no answer and runs deleteBackground only on yes and only
     * while the fragment is still reachable.
     */
    private class AudioDeleteCallBack implements AudioBackgroundDeleteDialog.DeleteItemCallBack{
        private final WeakReference<FragmentSelfBg> fragmentRef;

        public AudioDeleteCallBack(WeakReference<FragmentSelfBg> wrap){
            fragmentRef = wrap;
        }
        @Override
        public void onResult(boolean should) {
            if (fragmentRef.get() != null){
                if (should){
                    fragmentRef.get().deleteBackground();
                }
            }
        }
    }

    /**
     * Network listener for the own-background list; holds the fragment weakly so a pending request
     * does not keep a closed fragment alive.
     */
    static class SelfDataLoad extends URLListner{
        WeakReference<FragmentSelfBg> fragmentRef;
        public SelfDataLoad(WeakReference<FragmentSelfBg> fragment){
            fragmentRef = fragment;

        }

        @Override
        public void onData(Object data) {
            try{
                if (fragmentRef.get() != null){
                    fragmentRef.get().handleLoaded((AudioBackgroundBeans)data);
                }
            }catch (Exception e){

            }
        }

        @Override
        public Object parse(String json) {
            try{
                return GsonTools.fromJson3(json, AudioBackgroundBeans.class);
            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }
    }


    public static FragmentSelfBg newInstance(){
        return new FragmentSelfBg();
    }

    /**
     * Uses the id stored by the last long press, so a second long press before confirming changes
     * which item is deleted.
     */
    private void deleteBackground(){
        dataWrap.deleteBackground(deletePhotoId,new DeleteRemoteCallBack(new WeakReference<FragmentSelfBg>(this)));
    }

    /**
     * Counts items by photo_type, 1 as static and 2 as dynamic; the add tile of type 0 falls
     * through the switch uncounted. With two static and one dynamic item the labels end in 2/10
     * and 1/5.
     */
    private void updateCountText(AudioBackgroundBeans data){
        int staticCounts = 0;
        int dynamicCounts = 0;
        for (AudioBackgroundBeans.AudioBackgroundBean bean: data.getData()){
            switch (bean.getPhoto_type()){
                case 1: staticCounts ++ ;break;
                case 2: dynamicCounts ++ ;break;
            }
        }

        staticBgCountView.setText(getString(R.string.static_bg_tip_ex) + staticCounts + "/10");
        dynamicBgCountView.setText(getString(R.string.dynamic_bg_tip_ex) + dynamicCounts + "/5");
    }

    private void loadData() {
        dataWrap.getBackgroundList(new SelfDataLoad(new WeakReference<FragmentSelfBg>(this)));
    }

    /**
     * Only a reply with code 0 changes the grid; the add tile is appended after the server items
     * so it shows last, and counts are computed before the adapter gets the list.
     */
    private void handleLoaded(AudioBackgroundBeans data) {
        if (data.getCode() == 0){
            // entry of type 0 is the "add" item that opens the menu
            data.getData().add(new AudioBackgroundBeans.AudioBackgroundBean(0));
            updateCountText(data);
            adapter.replaceData(data.getData());
        }
    }

    /**
     * Posts the first selected item with the confirm flag true and the item's own user id, then
     * closes the parent dialog even when nothing was selected.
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
                EventBus.getDefault().post(new EventAudioBackground(checked.getPhoto_type(), checked.getShowUrl(), checked.getUser_id(), true));
            }
            if (parentDialog != null)
                parentDialog.dismiss();
        }

    }

    /**
     * Static so it holds the fragment only weakly; both outcomes close the progress dialog if it
     * is showing.
     */
    private static class FileUploadCallBack implements IUploadListner{
        private final WeakReference<FragmentSelfBg> fragmentRef;
        public FileUploadCallBack(WeakReference<FragmentSelfBg> self){
            fragmentRef = self;
        }
        @Override
        public void onStart(String path) {
        }

        @Override
        public void onSuccess(String path, String result) {
            // Any exception here, including JSON errors from handleUploadResult, is printed and
            // dropped.
            try {
                if (fragmentRef.get().progressDialog != null && fragmentRef.get().progressDialog.isShowing()){
                    fragmentRef.get().progressDialog.dismiss();
                }
                UtilLog.log("upload", result);
                fragmentRef.get().handleUploadResult(result);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(String path, String info) {
            // Failure returns early when the fragment is gone and otherwise toasts the message the
            // uploader supplied.
            if (fragmentRef.get() == null){
                return;
            }
            if (fragmentRef.get().progressDialog != null && fragmentRef.get().progressDialog.isShowing()){
                fragmentRef.get().progressDialog.dismiss();
            }
            fragmentRef.get().showToast(info);
        }
    }

    private void showToast(String info) {
        ZhiboUIUtils.showShortToast(getContext(), info);
    }

    /**
     * A missing code field defaults to 1, which matches no case, so such replies and any other
     * unlisted code show nothing; only code 0 reloads the list, 1004 reports the count limit and
     * -201 the dynamic-background tip.
     */
    private void handleUploadResult(String result) throws JSONException {
        JSONObject json = new JSONObject(result);
        int code = json.optInt("code", 1);
        switch (code){
            case 0:
                ZhiboUIUtils.showShortToast(getContext(), getString(R.string.audio_bg_upload_suc));
                loadData();
                break;
            case 1004:
                ZhiboUIUtils.showShortToast(getContext(), getString(R.string.audio_bg_max_count));
                break;
            case -201:
                ZhiboUIUtils.showShortToast(getContext(), getString(R.string.dynamic_bg_upload_tip));
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View ret = inflater.inflate(R.layout.fragment_self_audio_bg, container, false);

        return ret;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Tapping the add tile (type 0) only opens a menu holding the picture entry, whose item
        // type 0 leads to the image picker in onMenuItemClick.
        AudioBackgroundBeans.AudioBackgroundBean bean = this.adapter.getItem(position);
        int type = bean.getPhoto_type();
        if (type == 0){
            menuDialog = new CustomizedMenuDialog(getContext(), this);
            menuDialog.addMenuItem(0, getString(R.string.menu_pic));
            menuDialog.show();
            return ;
        }

        // The logic keeps at most one item selected: the first selected item and its index in
        // dataList are found and cleared. Tapping a different item selects it and posts a preview
        // with PRE_TYPE_PRE; tapping the selected one again leaves none selected and posts
        // PRE_TYPE_CANCEL. With item 2 selected, tapping item 4 refreshes positions 2 and 4 and
        // previews item 4.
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
        setBackgroundView.setEnabled(bean.isChecked());
        this.adapter.notifyItemChanged(position);

    }

    @Override
    public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
        // Long pressing any item except the add tile records its photo id and opens a delete
        // confirmation showing its thumbnail URL.
        AudioBackgroundBeans.AudioBackgroundBean bean = this.adapter.getItem(position);

        if (bean.getPhoto_type() != 0){
            deletePhotoId = bean.getPhoto_id();
            AudioBackgroundDeleteDialog dialog = new AudioBackgroundDeleteDialog(getContext());
            dialog.setImagePath(bean.getThunderUrl());
            dialog.setCallback(new AudioDeleteCallBack(new WeakReference<FragmentSelfBg>(this)));
            dialog.show();
        }

        return false;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Three-column vertical grid; the item animator is removed so notifyItemChanged redraws
        // selection changes without the default change animation.
        RecyclerView contentView = view.findViewById(R.id.rv_main_content);
        WrapGridLayoutManager layoutManager = new WrapGridLayoutManager(getContext(), 3);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        contentView.setLayoutManager(layoutManager);
        contentView.setItemAnimator(null);


        // Starts with only the add tile so the grid is usable before the list loads.
        dataList = new ArrayList<>();
        dataList.add(new AudioBackgroundBeans.AudioBackgroundBean(0));
        adapter = new AudioBackgournAdapter(R.layout.item_audio_background, dataList, false);
        contentView.setAdapter(adapter);

        staticBgCountView = view.findViewById(R.id.tv_static_bg_count);
        dynamicBgCountView = view.findViewById(R.id.tv_dynamic_bg_count);

        // The data wrapper must exist before loadData, which calls it right away.
        dataWrap = new AudioBackGroundDataWrap();
        loadData();
        adapter.setOnItemChildClickListener(this);
        adapter.setOnItemChildLongClickListener(this);

        setBackgroundView = view.findViewById(R.id.tv_set_background);
        setBackgroundView.setOnClickListener(this);
    }

    public void setParentDialog(MicAnchorBackgroundDialog dialog) {
        parentDialog = dialog;
    }
}
