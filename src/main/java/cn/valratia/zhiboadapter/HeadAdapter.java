/*
 * Drives a RecyclerView of the user's avatar photos, each described by a HeadBean. A flag on the
 * bean marks the item that shows an add icon, and every other item loads an image and may show a
 * status label. Clicks and long clicks are passed to an optional OnHeadClickListener. Clicks are
 * blocked with a toast while a photo is under review (status 3) or uploading (status 10). Only the
 * first item shows the extra info group.
 */
package cn.valratia.zhiboadapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import cn.valratia.info.HeadBean;
import cn.valratia.zhiboutil.RedPacketUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.talnevia.live.R;
import com.brirovio.sina.libcommon.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class HeadAdapter extends RecyclerView.Adapter<HeadAdapter.UserHeadViewHolder> {

    private Context context;
    private List<HeadBean> heads;
    /**
     * Optional; while it is null, taps do nothing further and long clicks return false.
     */
    private OnHeadClickListener listener;

    /**
     * Starts with an empty list, so getItemCount returns 0 until entries are added to heads.
     */
    public HeadAdapter(Context context) {

        heads = new ArrayList<>();

        this.context = context;

    }

    /**
     * Binds one avatar item. The listeners capture the position and bean at bind time, so they
     * report that position even if the list changes before a tap.
     */
    @Override
    public void onBindViewHolder(UserHeadViewHolder holder, @SuppressLint("RecyclerView") int position) {

        HeadBean head = heads.get(position);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != head) {
                    int clickStatus = head.status;
                    // Status 3 (under review) and 10 (uploading) stop the tap with a toast; any
                    // other status, or a null bean, goes on to the listener.
                    if (clickStatus == 3) {
                        RedPacketUtil.showToast(context.getString(R.string.shenhe7), context);
                        return;
                    } else if (clickStatus == 10) {
                        RedPacketUtil.showToast("正在上传中,请稍后", context);
                        return;
                    }

                }

                if (null != listener) listener.onItemClick(position, head);
            }
        });

        // The return value tells RecyclerView whether the long press was consumed; with no
        // listener it is not consumed.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (null != listener)
                    return listener.onItemLongClick(position);
                return false;
            }
        });

        // Position 0 is the only item that shows the info group; all others hide it.
        if (position == 0) {

            holder.infoGroup.setVisibility(View.VISIBLE);

        } else {

            holder.infoGroup.setVisibility(View.GONE);
        }

        // The label is hidden first, so a recycled view does not keep an old status; only statuses
        // 1, 3, 10 and 11 show it again below.
        holder.statusView.setVisibility(View.GONE);
        //加载提交头像的view

        if (head.isAdd) {

            Glide.with(holder.avatarView).load(R.drawable.ic_me_add).into(holder.avatarView);

        } else {

            // Status 10 (uploading) and 11 (upload failed) load the image from loadBp. Other
            // statuses load the URL from getReadlurl, passing true for every item except the
            // first. zhibo_default is used as both the placeholder and the error image.
            if (head.status == 10 || head.status == 11) {
                Glide.with(holder.avatarView).applyDefaultRequestOptions(RequestOptions.placeholderOf(R.drawable.zhibo_default).error(R.drawable.zhibo_default)).load(head.loadBp).into(holder.avatarView);
            } else {
                Glide.with(holder.avatarView).applyDefaultRequestOptions(RequestOptions.placeholderOf(R.drawable.zhibo_default).error(R.drawable.zhibo_default)).load(head.getReadlurl(position != 0)).into(holder.avatarView);
            }

            //设置头像状态
            if (head.status == 3) {
                // Status 3 shows "under review", 1 shows "review failed", 10 shows "uploading" and
                // 11 shows "upload failed"; any other status leaves the label hidden.
                holder.statusView.setVisibility(View.VISIBLE);
                holder.statusView.setText("审核中");
            } else if (head.status == 1) {
                holder.statusView.setVisibility(View.VISIBLE);
                holder.statusView.setText("审核失败");
            } else if (head.status == 10) {
                holder.statusView.setVisibility(View.VISIBLE);
                holder.statusView.setText("上传中");
            } else if (head.status == 11) {
                holder.statusView.setVisibility(View.VISIBLE);
                holder.statusView.setText("上传失败");
            }

        }

    }

    @Override
    public UserHeadViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(context).inflate(R.layout.item_head, parent, false);

        return new UserHeadViewHolder(itemView);
    }

    public void setOnHeadClickListener(OnHeadClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return heads.size();
    }

    /**
     * onItemClick receives the bound position and bean; onItemLongClick's return value is passed
     * back as the long-click result.
     */
    public interface OnHeadClickListener {
        void onItemClick(int postion, HeadBean head);

        boolean onItemLongClick(int position);

    }

    class UserHeadViewHolder extends RecyclerView.ViewHolder {

        private RoundImageView avatarView;

        private TextView statusView;
        private Group infoGroup;

        public UserHeadViewHolder(View itemView) {
            super(itemView);
            this.avatarView = (RoundImageView) itemView.findViewById(R.id.item_head);
            this.infoGroup = (Group) itemView.findViewById(R.id.item_head_info);
            this.statusView = (TextView) itemView.findViewById(R.id.item_head_status);
        }
    }
}
