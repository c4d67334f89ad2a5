/*
 * Binds a list of DuoBaoEntity records to rows of the item_person layout: a title, an avatar
 * loaded through Universal Image Loader, and a status badge with an optional progress ring.
 * getView reuses row views through a tag-held DbViewHolder and picks the badge and ring from the
 * entry's status. It also attaches an avatar click handler. An accepted click appends the current
 * user id and room id to the entry's link and opens it in a RoomHuoDongDialog, or shows a
 * network-error toast when offline.
 */
package cn.valratia.cusactlayout.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.valratia.activity.custom.MyApplication;
import cn.valratia.cusactlayout.CusActLayout;
import cn.valratia.cusactlayout.entity.DuoBaoEntity;
import cn.valratia.zhiboui.RoomHuoDongDialog;

import com.talnevia.live.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.UtilNet;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.widget.MarqueeTexttureView;
import com.brirovio.sina.libcommon.widget.RoundImageView;
import com.brirovio.sina.libcommon.widget.RoundProgressBar1;

import java.util.List;

public class DuobaoAdapter extends BaseAdapter {

    /**
     * Kept by reference, not copied; getCount and getItem read it on each call, so the caller must
     * call notifyDataSetChanged after changing it.
     */
    private final List<DuoBaoEntity> entries;
    private final Context context;
    /**
     * Time in milliseconds of the latest avatar click on any row; it is shared by all rows, so the
     * one-second debounce spans the whole list, not one item.
     */
    private long lastClickTime = 0;
    /**
     * Holds only the latest dialog; each accepted click replaces it with a new instance.
     */
    private RoomHuoDongDialog dialog;
    private DisplayImageOptions imageOptions;
    /**
     * Static, so it keeps the title of the last "now" entry bound by any instance and outlives the
     * adapter; it is written only when a "now" row is bound and is never cleared here.
     */
    public static String currentItemName = "";

    public DuobaoAdapter(Context context, List<DuoBaoEntity> entries) {

        this.context = context;
        this.entries = entries;
        initImageOptions();

    }

    /**
     * Unchecked cast of findViewById; the caller's explicit cast still decides the type, and an id
     * missing from the layout yields null, which fails only on first use.
     */
    private <T extends View> T findView(View parent, int id) {
        return (T) parent.findViewById(id);
    }

    private void initImageOptions() {
        // Shows a placeholder while loading, for empty URIs and on failure, with a 200 ms fade-in
        // and disk-only caching; RGB_565 uses two bytes per pixel instead of four for ARGB_8888.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.zhibo_default) // 设置图片下载期间显示的图片
                .displayer(new FadeInBitmapDisplayer(200))
                .showImageForEmptyUri(R.drawable.zhibo_default) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.zhibo_default)
                .cacheInMemory(false) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
                .delayBeforeLoading(0)
                .considerExifParams(false)
                .build();

    }

    static class DbViewHolder {
        MarqueeTexttureView nameView;
        ImageView guanIcon;
        RelativeLayout sendLayout;
        ImageView anchorStateIcon;
        ImageView qiIcon;
        RoundImageView avatarView;
        RoundProgressBar1 progressBar;
    }

    @Override
    public int getCount() {
        return this.entries.size();
    }

    @Override
    public DuoBaoEntity getItem(int position) {
        return this.entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        DbViewHolder holder = null;
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_person, null);
            holder = new DbViewHolder();

            holder.nameView = (MarqueeTexttureView) findView(convertView, R.id.tv_name_peo);
            holder.guanIcon = (ImageView) findView(convertView, R.id.iv_guan);
            holder.sendLayout = (RelativeLayout) findView(convertView, R.id.iv_send_recycler_peo);
            holder.anchorStateIcon = (ImageView) findView(convertView, R.id.iv_anchor_state_peo);
            holder.qiIcon = (ImageView) findView(convertView, R.id.iv_per_pic_qi);
            holder.avatarView = (RoundImageView) findView(convertView, R.id.iv_per_pic);
            holder.progressBar = (RoundProgressBar1) findView(convertView, R.id.round_send_pro_duobao_list);
            convertView.setTag(holder);

        } else {

            holder = (DbViewHolder) convertView.getTag();

        }
        // A recycled row may carry any earlier visibility, so these two views are reset to GONE on
        // every bind; this adapter never shows them.
        holder.sendLayout.setVisibility(View.GONE);
        holder.guanIcon.setVisibility(View.GONE);
        final DuoBaoEntity entry = getItem(position);
        // Status is compared case-insensitively, so "NOW" matches "now"; any other value hides
        // both the badge and the ring. getStatus() is dereferenced, so it must not be null.
        if (entry.getStatus().equalsIgnoreCase("pass")) {
            holder.qiIcon.setVisibility(View.VISIBLE);
            holder.qiIcon.setBackgroundResource(R.mipmap.suspend_image_shangqi);
            holder.progressBar.setVisibility(View.GONE);
        } else if (entry.getStatus().equalsIgnoreCase("now")) {
            holder.qiIcon.setVisibility(View.VISIBLE);
            holder.qiIcon.setBackgroundResource(R.mipmap.suspend_image_bengqi);
            currentItemName = entry.getTitle();
            holder.progressBar.setVisibility(View.VISIBLE);
            // The ring's maximum is 100, so the entry's progress reads as a percentage: a progress
            // of 40 fills 40 percent of the ring.
            holder.progressBar.setMax(100);
            holder.progressBar.setProgress(Integer.valueOf(entry.getProgress()));
        } else if (entry.getStatus().equalsIgnoreCase("next")) {
            holder.qiIcon.setVisibility(View.VISIBLE);
            holder.qiIcon.setBackgroundResource(R.mipmap.suspend_image_xiaqi);
            holder.progressBar.setVisibility(View.GONE);
        } else {
            holder.qiIcon.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
        }

        String iconUrl = entry.getImageUrl();
        UtilLog.d("icon", "icon=" + iconUrl);
        // Each bind starts a new load into the reused avatar view, so a recycled row shows the
        // loading placeholder until the new image arrives.
        ImageLoader.getInstance().displayImage(iconUrl, holder.avatarView, imageOptions);

        // A new listener capturing this row's entry is set on every bind, replacing the one left
        // by the recycled row's previous item.
        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset on every click, before the debounce check, so ignored clicks set it too.
                CusActLayout.duobaoPage = 0;
                long nowTime = System.currentTimeMillis();
                // ignore repeated clicks within one second
                if ((nowTime - lastClickTime) > 1000) {
                    // Example: clicks at 0 ms, 600 ms and 1200 ms open only the first dialog,
                    // because lastClickTime is updated on every click, ignored ones included, so
                    // each later gap is only 600 ms.
                    if (UtilNet.isNetworkAvailable(context) == true) {
                        String url = entry.getLinkUrl();
                        // Parameters are joined with '&', so the link is expected to already
                        // contain a query part; the user and room ids are read at click time, not
                        // bind time.
                        url = url + "&aut=" + AppKernelManager.currentUser.getAiUserId() + "&roo=" + LogicCenter.getInstance().getRoomId();
                        UtilLog.d("duobao", "url=" + url);
                        dialog = new RoomHuoDongDialog(context, url);
                        dialog.showDialog();
                    } else {
                        ZhiboUIUtils.showShortToast(MyApplication.application, context.getResources().getString(R.string.netword_error));
                    }
                }

                lastClickTime = nowTime;

            }
        });

        holder.nameView.setText(entry.getTitle());
        return convertView;
    }
}
