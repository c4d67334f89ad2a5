/*
 * Recycler adapter for system messages, with three view types and a per-message flag that decides
 * whether a time label is shown. updateMessages walks a batch in order and judges each message
 * against the last one that started a time group. A new calendar day, or a gap of at least
 * TimeUtil.MSG_TIME_INTERVAL, starts a new group. Visibility is kept in a set of message ids, and
 * convert reads that set when binding. lastMessage carries the group anchor from one batch to the
 * next when the caller asks for it.
 */
package com.brirovio.sina.libcommon.message;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.info.SystemMessage;
import com.brirovio.sina.libcommon.utils.TimeUtil;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;

import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SysMsgAdapter extends BaseMultiItemQuickAdapter<SystemMessage, BaseViewHolder> {

    /**
     * Ids of messages whose time label is shown. Messages that share an id also share their
     * visibility.
     */
    private final Set<String> timeVisibleIds;
    private final DisplayImageOptions imageOptions;
    /**
     * The last message that started a time group, kept between calls when updateMessages is asked
     * to store it.
     */
    private SystemMessage lastMessage;

    public SysMsgAdapter(List<SystemMessage> data) {
        super(data);
        // View types 1 to 3 map to the text, link and image layouts, chosen from the item's type
        // by the multi-item adapter.
        addItemType(1, R.layout.layout_sys_msg_text);
        addItemType(2, R.layout.layout_sys_msg_link);
        addItemType(3, R.layout.layout_sys_msg_img);
        // Images are cached on disk only and show a placeholder while loading, for empty URIs and
        // on failure. They fade in over 200 ms, and RGB_565 uses half the pixel memory of
        // ARGB_8888.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.zhibo_default)
                .displayer(new FadeInBitmapDisplayer(200))
                .showImageForEmptyUri(R.drawable.zhibo_default)
                .showImageOnFail(R.drawable.zhibo_default)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .delayBeforeLoading(0)
                .considerExifParams(false)
                .build();
        timeVisibleIds = new HashSet<>();
    }

    private boolean updateTimeVisibility(SystemMessage item, SystemMessage lastMessage) {
        boolean newTimePiece = false;
        // With no anchor, the first message of a batch always shows its time.
        if (lastMessage == null) {
            setTimeShown(item, true);
            newTimePiece = true;
        } else {
            // Times are stored as strings of epoch milliseconds and parsed here; a non-numeric
            // value throws NumberFormatException.
            long lastTime = Long.valueOf(lastMessage.getSys_msg_time());
            long currentTime = Long.valueOf(item.getSys_msg_time());
            Calendar sourceCalendar = Calendar.getInstance();
            Calendar destCalendar = Calendar.getInstance();
            sourceCalendar.setTimeInMillis(lastTime);
            destCalendar.setTimeInMillis(currentTime);
            int sourceYear = sourceCalendar.get(Calendar.YEAR);
            int sourceDay = sourceCalendar.get(Calendar.DAY_OF_YEAR);
            int destYear = destCalendar.get(Calendar.YEAR);
            int destDay = destCalendar.get(Calendar.DAY_OF_YEAR);
            // Compares year and day of year in the default time zone. For example, 23:59 and 00:01
            // the next day differ, so the later message shows its time despite a two-minute gap.
            if (sourceYear != destYear || sourceDay != destDay) {
                setTimeShown(item, true);
                newTimePiece = true;
            } else {
                // On the same day, the gap is measured from the group's anchor, not from the
                // previous message. If the interval were 5 minutes, messages at 0, 3 and 6 minutes
                // would show times at 0 and 6.
                if (currentTime - lastTime >= TimeUtil.MSG_TIME_INTERVAL) {
                    setTimeShown(item, true);
                    newTimePiece = true;
                } else {
                    setTimeShown(item, false);
                }
            }
        }
        return newTimePiece;
    }

    private void bindTime(BaseViewHolder holder, SystemMessage message) {
        if (isTimeShown(message)) {
            // Passing false to setGone makes the time label visible.
            holder.setGone(R.id.tv_msg_time, false);
            CharSequence showTime = TimeUtil.formatTime(getContext(), Long.valueOf(message.getSys_msg_time()), false);
            holder.setText(R.id.tv_msg_time, showTime);
        } else {
            holder.setGone(R.id.tv_msg_time, true);
        }
    }

    @Override
    protected void convert(BaseViewHolder holder, SystemMessage message) {
        holder.setText(R.id.tv_sys_msg_content, message.getSys_msg_content());
        bindTime(holder, message);
        // The type string is parsed here. Only type 3 needs extra binding, which loads its image;
        // other types show just their content text.
        int type = Integer.valueOf(message.getSys_msg_type());
        switch (type) {
            case 3:
                ImageLoader.getInstance()
                        .displayImage(message.getSys_msg_img_url(), (ImageView) holder.getView(R.id.iv_msg_img), imageOptions);
                break;
            default:
                break;
        }
        // Adds 15dp of bottom padding to the last row.
        if (holder.getAdapterPosition() == getItemCount() - 1) {
            holder.itemView.setPadding(0, 0, 0, ZhiboUIUtils.dp2px(getContext(), 15.0F));
        }
    }

    public boolean isTimeShown(SystemMessage message) {
        return this.timeVisibleIds.contains(message.getSys_msg_id());
    }

    public void setTimeShown(SystemMessage message, boolean timeShown) {
        if (timeShown) {
            timeVisibleIds.add(message.getSys_msg_id());
        } else {
            timeVisibleIds.remove(message.getSys_msg_id());
        }
    }

    public void updateMessages(List<SystemMessage> messages, boolean replaceDate, boolean updateLast) {
        // With replaceDate, the batch is grouped on its own from its first message. Otherwise
        // grouping continues from the stored anchor.
        SystemMessage tempLastMessage = replaceDate ? null : lastMessage;
        for (SystemMessage message : messages) {
            boolean newMessage = updateTimeVisibility(message, tempLastMessage);
            if (newMessage) {
                tempLastMessage = message;
            }
        }
        // With updateLast false, the batch's visibility is still computed but the stored anchor
        // stays unchanged, so later batches are measured from the earlier anchor.
        if (updateLast) {
            lastMessage = tempLastMessage;
        }
    }
}
