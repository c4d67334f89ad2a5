/*
 * A list adapter that shows ChildDataResult entries as rows with an avatar image and a scrolling
 * name. Tapping a row's top area opens the entry's link_url. Rows are recycled: the first
 * inflation stores a ViewHolder1 in the view's tag, and later binds reuse the views it holds. A
 * null list is treated as empty.
 */
package cn.valratia.cusactlayout;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.valratia.zhiboui.RoomHuoDongDialog;

import com.talnevia.live.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brirovio.sina.libcommon.utils.AppUtils;
import com.brirovio.sina.libcommon.widget.MarqueeTexttureView;
import com.brirovio.sina.libcommon.widget.RoundImageView;
import com.brirovio.sina.libcommon.widget.RoundProgressBar1;
import com.brirovio.sina.libcommon.zhiboentity.RightListInfo.DataResult.ChildDataResult;

import java.util.List;

public class ChildAdapter extends BaseAdapter {
    List<ChildDataResult> childList;
    private final Context context;

    public ChildAdapter(Context context, List<ChildDataResult> childList) {
        this.context=context;
        this.childList = childList;
    }

    @Override
    public int getCount() {
        return childList != null ? childList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // With a non-null list, a position outside 0 to size minus 1 throws from List.get rather
        // than returning null.
        return childList != null ? childList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder1 holder1 = null;
        // The views are looked up only when a row is first inflated. Recycled rows take them from
        // the holder in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_person_old, null);
            holder1 = new ViewHolder1();
            holder1.progressBar = (RoundProgressBar1) convertView.findViewById(R.id.round_send_pro_duobao_list);
            holder1.avatar = (RoundImageView) convertView.findViewById(R.id.iv_per_pic);
            holder1.badgeIcon = (ImageView) convertView.findViewById(R.id.iv_per_pic_qi);
            holder1.anchorStateIcon = (ImageView) convertView.findViewById(R.id.iv_anchor_state_peo);
            holder1.guanIcon = (ImageView) convertView.findViewById(R.id.iv_guan);
            holder1.sendLayout = (RelativeLayout) convertView.findViewById(R.id.iv_send_recycler_peo);
            holder1.nameText = (MarqueeTexttureView) convertView.findViewById(R.id.tv_name_peo);
            holder1.topLayout = (RelativeLayout) convertView.findViewById(R.id.rela_top_peo);
            convertView.setTag(holder1);
        } else {
            holder1 = (ViewHolder1) convertView.getTag();
        }
        final ChildDataResult childDataResult = childList.get(position);
        // These two views are hidden on every bind, so recycled rows never show them.
        holder1.anchorStateIcon.setVisibility(View.GONE);
        holder1.sendLayout.setVisibility(View.GONE);
        ImageLoader.getInstance().displayImage(childDataResult.getShow_url(), holder1.avatar);
        holder1.nameText.setText(childDataResult.bar_name);
        // A new listener is set on each bind, replacing the old one. A recycled row therefore
        // opens the link of the item it now shows, which is captured as the final childDataResult.
        holder1.topLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String open_type = childDataResult.open_type;
                // "2" opens the URL through AppUtils.openUrl. "1", an empty or null open_type and
                // any other value all show the link in a RoomHuoDongDialog.
                if(!TextUtils.isEmpty(open_type)&&open_type.equals("1")){
                    RoomHuoDongDialog dlg= new RoomHuoDongDialog(context,childDataResult.link_url);
                    dlg.showDialog();

                }else if(!TextUtils.isEmpty(open_type)&&open_type.equals("2")){
                    AppUtils.openUrl(context,childDataResult.link_url);
                }else{
                    RoomHuoDongDialog dlg= new RoomHuoDongDialog(context,childDataResult.link_url);
                    dlg.showDialog();
                }
            }
        });
        return convertView;
    }

    /**
     * Holds the row views found once per inflation, so binding avoids repeated findViewById calls.
     */
    class ViewHolder1 {
        private RoundProgressBar1 progressBar;
        private RoundImageView avatar;
        private ImageView badgeIcon;
        private ImageView anchorStateIcon;
        private ImageView guanIcon;
        private RelativeLayout sendLayout;
        private MarqueeTexttureView nameText;
        private RelativeLayout topLayout;

    }
}
