/*
 * Drives a list of groups whose rows show either the group's icon with its child count or, in an
 * alternate phase, one rotating child's avatar and name, and can expand one row into a nested
 * child list. A WeakHander sends message 0 to handleTick every 60 seconds; it flips
 * showingSecondary and, on leaving that phase, advances every rotation index, which getView wraps
 * by childCounts. countChildren must run before rows with children are bound, since it creates
 * childCounts and rotateIndexes. selectedPosition holds the one expanded row; stopTimer ends the
 * cycle.
 */
package cn.valratia.cusactlayout.interf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.valratia.cusactlayout.ChildAdapter;
import cn.valratia.zhiboui.NonScrollListView;
import cn.valratia.zhiboui.RoomHuoDongDialog;

import com.talnevia.live.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.brirovio.sina.libcommon.utils.AppUtils;
import com.brirovio.sina.libcommon.widget.MarqueeTexttureView;
import com.brirovio.sina.libcommon.widget.RoundImageView;
import com.brirovio.sina.libcommon.zhiboentity.RightListInfo;

import java.lang.ref.WeakReference;
import java.util.List;

public class FatherAdapter extends BaseAdapter {

    private final List<RightListInfo.DataResult> groups;
    private final Context context;
    private final ListView listView;
    /**
     * Per-group child counts from the last countChildren call; getView wraps rotation indexes
     * against these values until countChildren runs again.
     */
    private int[] childCounts;
    /**
     * When false, rows show the group icon and count; when true, rows show the child at each
     * group's rotation index. handleTick flips it, and an item click with an out-of-range index
     * clears it.
     */
    private boolean showingSecondary = false;
    /**
     * Set to null by stopTimer, after which getHandler also returns null.
     */
    Handler handler = null;
    private int selectedPosition = -1; // -1表示没有选中任何父项
    /**
     * Recomputed from selectedPosition at the end of each getView, so it reflects the selection as
     * of the last row bind.
     */
    private boolean hasSelection = false; // 表示是否有选中的项

    public FatherAdapter(Context context, List<RightListInfo.DataResult> groups, ListView listView) {
        this.listView = listView;
        this.context = context;
        this.groups = groups;

        // The no-argument Handler constructor binds to the current thread's Looper, so the adapter
        // must be built on a thread that has one, normally the main thread.
        handler = new WeakHander(new WeakReference<FatherAdapter>(this));

    }

    class ViewHolder {
        private LinearLayout containerLayout;
        private ImageView tuijianIcon;
        private RoundImageView avatarView;
        private MarqueeTexttureView nameView;
        private NonScrollListView childList;
        private TextView titleView;
        private TextView numView;
        private ScrollView scrollView;
        private ImageView closeIcon;
        private ImageView animIcon;
    }

    /**
     * Holds the adapter only through a WeakReference, so a queued message does not keep it
     * reachable; once the adapter is collected, ticks are dropped and no further message is sent.
     */
    private static class WeakHander extends Handler {
        WeakReference<FatherAdapter> adapterRef;

        public WeakHander(WeakReference<FatherAdapter> adapterRef) {
            super();
            this.adapterRef = adapterRef;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (adapterRef.get() != null)
                adapterRef.get().handleTick(msg);
        }
    }

    // Alternates each minute between the group icon and a rotating child entry
    private void handleTick(Message msg) {
        // Only message 0 is handled; other values are ignored and do not reschedule. Example for a
        // group with 3 children: successive secondary phases show index 0, then 1, then 2, then
        // the index reaches 3 and getView resets it to 0.
        if (msg.what == 0) {

            if (showingSecondary) {
                // notifyDataSetChanged only requests a relayout on this thread, so rows are
                // rebound after this method returns and see the flipped flag and advanced indexes.
                notifyDataSetChanged();
                // Indexes grow without bound here; getView brings them back to 0 when they reach
                // the group's count.
                for (int i = 0; i < rotateIndexes.length; i++) {
                    rotateIndexes[i] = rotateIndexes[i] + 1;
                }
                showingSecondary = false;
            } else {
                notifyDataSetChanged();
                showingSecondary = true;
            }

            // Each tick queues the next, so one pending message keeps the cycle going; each extra
            // message 0 sent while one is pending adds another chain of ticks.
            handler.sendEmptyMessageDelayed(0, 60000);
        }
    }

    @Override
    public int getCount() {
        return this.groups.size();
    }

    @Override
    public Object getItem(int position) {
        return this.groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.right_father_item, null);
            holder = new ViewHolder();
            holder.avatarView = (RoundImageView) convertView.findViewById(R.id.iv_per_child);
            holder.nameView = (MarqueeTexttureView) convertView.findViewById(R.id.tv_name_child);
            holder.containerLayout = (LinearLayout) convertView.findViewById(R.id.rela_tuijian_mormal);
            holder.tuijianIcon = (ImageView) convertView.findViewById(R.id.iv_tuijian);
            holder.childList = (NonScrollListView) convertView.findViewById(R.id.lv_right_child);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_title1);
            holder.numView = (TextView) convertView.findViewById(R.id.tv_tuijian_num);
            holder.scrollView = (ScrollView) convertView.findViewById(R.id.sl_child);
            holder.closeIcon = (ImageView) convertView.findViewById(R.id.iv_close_tj);
            holder.animIcon = (ImageView) convertView.findViewById(R.id.iv_cusact_anim);
            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();

        }

        // Rebuilt on every bind; no loading placeholder is set, only the empty-URI and failure
        // images.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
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
        RightListInfo.DataResult group = groups.get(position);

        // This is the group's own list, so the removal below changes the data seen everywhere
        // else, and data.size() afterwards counts only the kept children.
        final List<RightListInfo.DataResult.ChildDataResult> data = groups.get(position).data;
        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                if ("1".equals(data.get(i).client_type)) {
                    // Stepping i back after a removal re-checks the element that shifted into slot
                    // i; for client types ["1","1","0"], both leading entries are removed rather
                    // than the second being skipped.
                    data.remove(i);
                    i--;
                }
            }

        }
        if (data != null && data.size() > 0) {

            holder.animIcon.setVisibility(View.VISIBLE);

            if (showingSecondary) {
                // Example: with childCounts[position] of 2 and an index advanced to 2, the index
                // resets to 0 and the first child is shown. rotateIndexes and childCounts come
                // from countChildren, which must have run before this point.
                if (rotateIndexes[position] >= childCounts[position]) {
                    rotateIndexes[position] = 0;
                }
                holder.containerLayout.setVisibility(View.VISIBLE);
                holder.avatarView.setVisibility(View.VISIBLE);
                holder.nameView.setVisibility(View.VISIBLE);
                holder.numView.setVisibility(View.GONE);
                holder.tuijianIcon.setVisibility(View.GONE);
                ImageLoader.getInstance().displayImage(data.get(rotateIndexes[position]).getShow_url(), holder.avatarView, options);
                holder.nameView.setText(data.get(rotateIndexes[position]).bar_name);
            } else {
                holder.containerLayout.setVisibility(View.VISIBLE);
                holder.avatarView.setVisibility(View.GONE);
                holder.nameView.setVisibility(View.GONE);
                holder.tuijianIcon.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(group.getShow_url(), holder.tuijianIcon, options);
                holder.numView.setVisibility(View.VISIBLE);
                // Number of children left after the client_type "1" entries were removed.
                holder.numView.setText("" + data.size());
            }
        } else {
            holder.animIcon.setVisibility(View.GONE);
            holder.animIcon.clearAnimation();
            holder.containerLayout.setVisibility(View.GONE);
        }

        // 设置当前选中的项
        if (selectedPosition == position) {
            // An expanded row hides the rotation indicator; the scroll view is hidden first and
            // shown again below only if there are children to list.
            holder.animIcon.setVisibility(View.GONE);
            holder.scrollView.setVisibility(View.GONE);
            if (holder.tuijianIcon.isSelected()) {
                // When the icon is in the selected state, the row collapses and the selection is
                // cleared directly, without a further notifyDataSetChanged.
                holder.tuijianIcon.setSelected(false);
                holder.scrollView.setVisibility(View.GONE);
                holder.childList.setVisibility(View.GONE);
                holder.closeIcon.setVisibility(View.GONE);
                selectedPosition = -1;
            } else {
                if (data == null || data.size() == 0) {
                    holder.scrollView.setVisibility(View.GONE);
                } else {
                    holder.scrollView.setVisibility(View.VISIBLE);
                    holder.childList.setVisibility(View.VISIBLE);
                    holder.closeIcon.setVisibility(View.VISIBLE);
                    holder.numView.setVisibility(View.GONE);

                    // A new ChildAdapter over the filtered list is created on every bind of the
                    // expanded row.
                    ChildAdapter adapter = new ChildAdapter(context, data);
                    holder.childList.setAdapter(adapter);
                }
            }
        } else {
            // Every row other than the selected one is collapsed on each bind, so at most one row
            // shows its child list.
            holder.scrollView.setVisibility(View.GONE);
            holder.childList.setVisibility(View.GONE);
            holder.closeIcon.setVisibility(View.GONE);
            holder.tuijianIcon.setSelected(false); // 保持未选中状态
        }

        // 设置是否有选中的项
        hasSelection = selectedPosition != -1;

        holder.tuijianIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 设置当前点击的项为选中状态
                if (selectedPosition == position) {
                    selectedPosition = -1; // 取消选中
                    notifyDataSetChanged();
                } else {
                    selectedPosition = position;
                    notifyDataSetChanged();
                }
            }
        });

        // This listener is set on the whole ListView again with each row bound; the last bound row
        // wins, but the click reads the children of the clicked position i itself.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
                // In the rotation phase the click opens the link of row i's current child;
                // otherwise it expands row i.
                if (showingSecondary) {
                    List<RightListInfo.DataResult.ChildDataResult> data = groups.get(i).data;
                    String openType;
                    // An index at or past the size ends the rotation phase instead of reading.
                    if (data == null || rotateIndexes[i] >= data.size()) {
                        showingSecondary = false;
                        // Sending message 0 runs handleTick promptly; with the flag just cleared,
                        // that tick sets it back to true and queues another tick 60 seconds later,
                        // alongside any tick already pending.
                        handler.sendEmptyMessage(0);
                        return;
                    }
                    openType = data.get(rotateIndexes[i]).open_type;
                    // An open_type of "2" opens the link through AppUtils.openUrl; "1", an empty
                    // value or any other value opens a RoomHuoDongDialog, so the first and last
                    // branches act alike.
                    if (!TextUtils.isEmpty(openType) && openType.equals("1")) {
                        new RoomHuoDongDialog(context, data.get(rotateIndexes[i]).link_url).showDialog();
                    } else if (!TextUtils.isEmpty(openType) && openType.equals("2")) {
                        AppUtils.openUrl(context, data.get(rotateIndexes[i]).link_url);
                    } else {
                        new RoomHuoDongDialog(context, data.get(rotateIndexes[i]).link_url).showDialog();
                    }
                } else {
                    selectedPosition = i;
                    notifyDataSetChanged();
                }
            }
        });

        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view10) {
                // Reads the rotation index at click time, not bind time; the avatar is visible
                // only in the rotation phase, after getView has wrapped the index into the
                // captured filtered list.
                String openType = data.get(rotateIndexes[position]).open_type;
                if (!TextUtils.isEmpty(openType) && openType.equals("1")) {
                    new RoomHuoDongDialog(context, data.get(rotateIndexes[position]).link_url).showDialog();
                } else if (!TextUtils.isEmpty(openType) && openType.equals("2")) {
                    AppUtils.openUrl(context, data.get(rotateIndexes[position]).link_url);
                } else {
                    new RoomHuoDongDialog(context, data.get(rotateIndexes[position]).link_url).showDialog();
                }
            }
        });

        holder.numView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only selects; unlike the icon, tapping the count of the expanded row does not
                // collapse it.
                selectedPosition = position;
                notifyDataSetChanged();
            }
        });

        holder.closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = -1;
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    public void stopTimer() {
        if (handler != null) {
            // Removes every pending message and callback for this handler, so no further tick
            // runs.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    public Handler getHandler() {
        // handleTick acts only on message 0, which a caller can send through this handler; the
        // result is null after stopTimer.
        return handler;
    }

    private int[] rotateIndexes;

    /**
     * Returns the total number of children across all groups after removing those with client_type
     * "1", and records each group's count. Example: groups whose data have 3 entries (one of type
     * "1") and null give childCounts [2, 0] and a result of 2.
     */
    public int countChildren() {
        int sum = 0;

        if (this.groups != null && this.groups.size() > 0) {
            childCounts = new int[this.groups.size()];

            for (int i = 0; i < this.groups.size(); i++) {
                if (this.groups.get(i).data != null) {
                    for (int j = 0; j < this.groups.get(i).data.size(); j++) {
                        if ("1".equals(this.groups.get(i).data.get(j).client_type)) {
                            this.groups.get(i).data.remove(j);
                            j--;
                        }
                    }
                    int childCount = this.groups.get(i).data.size();
                    sum += childCount;
                    childCounts[i] = childCount;
                }
            }
        }
        // With an empty or null group list childCounts may be unassigned, so no indexes are made
        // then; rotation indexes are reset to 0 on every call.
        rotateIndexes = new int[childCounts == null ? 0 : childCounts.length];
        return sum;
    }

    public boolean hasExpanded() {
        return hasSelection;
    }

    public void setSelectedPosition(int position) {
        // Does not call notifyDataSetChanged; the new selection appears on the next rebind.
        this.selectedPosition = position;
    }
}
