/*
 * Shows room user avatars in a ListView, one row per UserLiveInRoom. getView inflates room_maic
 * once per recycled view, keeps its two child views in a ViewHolder stored as the tag, and loads
 * each avatar with ImageLoader from a URL built from the user id and photo number.
 */
package cn.valratia.zhiboadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.veltarel.roundimage.RoundImageView;
import com.brirovio.sina.libcommon.utils.BitmapUtil;

import com.talnevia.live.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import norvitec.info.UserLiveInRoom;

public class ZhiboRoomMaicAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<UserLiveInRoom> items;

    private int index;

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The holder is an adapter field that each getView call overwrites, so it refers only to the
     * row being bound at that moment.
     */
    ViewHolder holder;
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.room_maic,null);
            convertView.setVisibility(View.VISIBLE);
            holder = new ViewHolder();
            holder.avatar = (RoundImageView) convertView.findViewById(R.id.iv_room_myup);
            holder.numView = (ImageView) convertView.findViewById(R.id.zhibo_tv_num);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        UserLiveInRoom user = (UserLiveInRoom) getItem(position);
        // A null entry, or a user id of 0, skips the image load, so a recycled row keeps the
        // avatar it showed before.
        if(user!=null && user.getUserId() != 0){
            long userId = user.getUserId();
            short photoNum = user.getPhotoNum();
            // The user id is stored as the avatar's tag, which ties the view to the user it is
            // currently showing.
            holder.avatar.setTag(userId);
            String avatarUrl = "http://img.media.example/pic/avatar/" + BitmapUtil.getAvatarPath(userId, photoNum);
            ImageLoader.getInstance().displayImage(avatarUrl, holder.avatar);

        }


        return convertView;
    }

    public class ViewHolder{
        RoundImageView avatar;
        ImageView numView;
    }

}
