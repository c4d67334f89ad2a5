/*
 * Binds a list of users to list rows, showing each user's identity badges, avatar, fan count and a
 * follow or unfollow button. getView reads every row from fansList and attaches click handlers.
 * Those handlers call UserFollow.followUser and, on success, update the UserInfoFans entry and
 * call notifyDataSetChanged so the row is redrawn. When fansMode is true, the follow button
 * instead opens a bottom confirmation popup, and confirming it calls removeFan, which unfollows
 * the user and deletes the row. popupWindow is the one piece of state shared across those calls,
 * so only one popup is shown at a time.
 */
package cn.valratia.zhiboadapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.valratia.zhiboactivity.ZhiboFansActivity;
import cn.valratia.zhiboui.MyPullListView;
import cn.valratia.zhiboutil.AsyncImageLoader;
import cn.valratia.zhiboutil.UserFollow;

import com.talnevia.live.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brirovio.sina.libcommon.utils.BitmapUtil;
import com.brirovio.sina.libcommon.utils.CustomDialogUtil;
import com.brirovio.sina.libcommon.utils.GuizuUtil;
import com.brirovio.sina.libcommon.utils.NotificationsUtils;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.widget.RoundImageView;
import cn.valratia.zhiboentity.UserInfo;
import com.brirovio.sina.libcommon.zhiboentity.UserInfoFans;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

import java.util.List;

public class GuanzhuAdapter extends BaseAdapter {
    /**
     * Used for inflating views, resource strings and dialogs; the notification-settings path in
     * getView casts it to Activity, so it must be one whenever that path can run.
     */
    private final Context context;
    private final AsyncImageLoader imageLoader;
    /**
     * Backs getCount and getItem, and removeFan removes entries from it in place, so the caller's
     * list shrinks too.
     */
    private final List<UserInfoFans> fansList;
    /**
     * Only consulted in removeFan, where a MyPullListView gets an empty view once the last row is
     * removed.
     */
    private final ListView listView;
    /**
     * Non-null only while a cancel popup exists; it is reset to null when either popup button
     * closes it.
     */
    private PopupWindow popupWindow;
    private final boolean fansMode;//fansMode：为true时始终显示已关注按钮，点击弹出取消关注确认框

    /**
     * Keeps references to the given list and view rather than copying them; a new AsyncImageLoader
     * is created for each adapter.
     */
    public GuanzhuAdapter(Context context, List<UserInfoFans> fansList, ListView listView, boolean fansMode) {
        this.context = context;
        this.fansList = fansList;
        this.listView = listView;
        this.fansMode = fansMode;
        imageLoader = new AsyncImageLoader();
    }

    @Override
    public int getCount() {
        return fansList.size();
    }

    @Override
    public Object getItem(int position) {
        return fansList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Builds or recycles a row and fills it from the user at position. Because recycled rows keep
     * their old state, every badge, button and listener is set again on each call, in both the
     * shown and hidden case.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        UtilLog.d("Adapter", "getview id is : " + position);
        ViewHolder holder;
        // First use of a row view inflates it and caches its child views in a ViewHolder tag;
        // later calls reuse that holder and skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_search_item, null);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_search_name);
            holder.fansCountView = (TextView) convertView.findViewById(R.id.tv_search_num);
            holder.avatarView = (RoundImageView) convertView.findViewById(R.id.iv_search_tou);
            holder.followLayout = (LinearLayout) convertView.findViewById(R.id.ll_search_fen_s);
            holder.unfollowLayout = (LinearLayout) convertView.findViewById(R.id.ll_search_fen_n);
            holder.guizuIcon = (ImageView) convertView.findViewById(R.id.iv_guizu);
            holder.lianghaoIcon = (ImageView) convertView.findViewById(R.id.iv_lianghao);
            holder.manageIcon = (ImageView) convertView.findViewById(R.id.iv_guanli);
            holder.salesIcon = convertView.findViewById(R.id.iv_xiaoshou);
            holder.rankIcon = (ImageView) convertView.findViewById(R.id.iv_user_top_rank);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final UserInfoFans fan = (UserInfoFans) getItem(position);
        // Each badge comes from the user's identity value; a null drawable means the user has no
        // such badge, and the view is hidden with GONE.
        Drawable sales = GuizuUtil.getInstance(context).getXiaoShouIdentityIcon(fan.getInfo().data.identity);
        if(sales != null) {
            holder.salesIcon.setVisibility(View.VISIBLE);
            holder.salesIcon.setBackground(sales);//销售标识
        } else {
            holder.salesIcon.setVisibility(View.GONE);
        }
        Drawable topDrawable = GuizuUtil.getInstance(context).getGuizuBigBadge(fan.getInfo().data.identity);
        if (topDrawable != null) {//头像右上角大标
            holder.rankIcon.setVisibility(View.VISIBLE);
            holder.rankIcon.setBackground(topDrawable);
        } else {
            holder.rankIcon.setVisibility(View.GONE);
        }
        Drawable guizuIcon = GuizuUtil.getInstance(context).getGuizuVcIcon(fan.getInfo().data.identity);
        if (guizuIcon != null) {
            holder.guizuIcon.setVisibility(View.VISIBLE);
            holder.guizuIcon.setBackground(guizuIcon);//贵族标识
        } else {
            holder.guizuIcon.setVisibility(View.GONE);
        }
        Drawable lianghaoIcon = GuizuUtil.getInstance(context).getLiangHaoIcon(fan.getInfo().data.identity);
        if (lianghaoIcon != null) {
            holder.lianghaoIcon.setVisibility(View.VISIBLE);
            holder.lianghaoIcon.setBackground(lianghaoIcon);
        } else {
            holder.lianghaoIcon.setVisibility(View.GONE);
        }
        holder.nameView.setText(fan.getInfo().data.nick_nm);
        // A photo_num of "0" means the user has no photo, so the default image is used. Otherwise
        // the URL is built from user_id and photo_num parsed as an integer. A photo that failed
        // review shows the avatar_lose1 image instead of being loaded.
        if (!"0".equals(fan.getInfo().data.photo_num)) {
            String url = BitmapUtil.getSmallImageUrl(fan.getInfo().data.user_id, Integer.valueOf(fan.getInfo().data.photo_num));
            if (fan.getInfo().data.isAvatarAuditFailed()) {
                holder.avatarView.setImageResource(R.drawable.avatar_lose1);
            } else {
                ImageLoader.getInstance().displayImage(url, holder.avatarView);
            }
        } else {
            holder.avatarView.setImageResource(R.drawable.zhibo_default);
        }

        // In fansMode the follow button is always shown, whatever isGuanzhu says. Otherwise the
        // row's isGuanzhu flag picks which of the two buttons is visible.
        if (fansMode) {
            holder.unfollowLayout.setVisibility(View.GONE);
            holder.followLayout.setVisibility(View.VISIBLE);
        } else if (!fan.isGuanzhu()) {
            holder.followLayout.setVisibility(View.GONE);
            holder.unfollowLayout.setVisibility(View.VISIBLE);
        } else {
            holder.unfollowLayout.setVisibility(View.GONE);
            holder.followLayout.setVisibility(View.VISIBLE);
        }

        // A negative count hides the number with INVISIBLE, which keeps its space in the layout;
        // zero or more is shown as text.
        if (fan.getFansCount() < 0) {
            holder.fansCountView.setVisibility(View.INVISIBLE);
        } else {
            holder.fansCountView.setVisibility(View.VISIBLE);
            holder.fansCountView.setText(fan.getFansCount() + "");
        }
        // The follow button is the visible one for a followed user. In fansMode it asks for
        // confirmation through the popup; in the other mode it unfollows at once.
        if (fansMode) {
            holder.followLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCancelPopup(v, fan.getInfo(), position);
                }
            });
        } else {
            holder.followLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Passing false to followUser unfollows the user. On success the row flips to
                    // not followed, and the redraw then shows the follow button.
                    UserFollow.followUser(context, Long.valueOf(fan.getInfo().data.user_id), false, new ZhiboContext.ICallBack() {
                        @Override
                        public void OnCallback(Object t) {
                            // The callback payload is an Object array whose first element is an
                            // Integer result; only 0 applies the change, and any other value
                            // leaves the row as it was.
                            Object[] array = (Object[]) t;
                            Integer result = (Integer) array[0];
                            if (0 == result) {
                                fan.getInfo().data.setIsGuan(0);
                                fan.setGuanzhu(false);
                                GuanzhuAdapter.this.notifyDataSetChanged();
                            }
                        }
                    });
                }
            });
        }
        // Tapping the unfollow button (the one shown when the user is not followed) follows the
        // user.
        holder.unfollowLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // If app notifications are off, a dialog offers to open the settings; the follow
                // request below is still sent whether or not the dialog is shown.
                if (!NotificationsUtils.isNotificationEnabled(context)) {
                    CustomDialogUtil.show(context, context.getString(R.string.tishi), context.getString(R.string.jiGuangToast), context.getString(R.string.goto_set), context.getString(R.string.cancel), new CustomDialogUtil.CustomDlgOnClick() {
                        @Override
                        public void OnClick(boolean bleft) {
                            // bleft is false for the right-hand button, the "go to settings" one
                            // here, so only that choice opens the settings screen.
                            if (!bleft) {
                                NotificationsUtils.openNotificationSettings((Activity) context, 0);
                            }
                        }
                    }, true);
                }
                // Passing true to followUser follows the user. On result 0 the row is marked
                // followed, and the next redraw switches it to the follow button.
                UserFollow.followUser(context, Long.valueOf(fan.getInfo().data.user_id), true,
                        new ZhiboContext.ICallBack() {

                            @Override
                            public void OnCallback(Object t) {
                                Object[] array = (Object[]) t;
                                Integer result = (Integer) array[0];
                                if (0 == result) {
                                    fan.getInfo().data.setIsGuan(1);
                                    fan.setGuanzhu(true);
                                    GuanzhuAdapter.this.notifyDataSetChanged();
                                }
                            }

                        });
            }
        });
        return convertView;
    }

    /**
     * Holds the child views found once per inflated row so that recycled rows skip findViewById.
     */
    public class ViewHolder {
        TextView nameView;
        TextView fansCountView;
        RoundImageView avatarView;
        LinearLayout followLayout;
        LinearLayout unfollowLayout;
        ImageView guizuIcon;
        ImageView lianghaoIcon;
        ImageView manageIcon;
        ImageView salesIcon;
        ImageView rankIcon;
    }

    /**
     * Unfollows the user and, on success, deletes fansList at the given position and refreshes the
     * list. The position is the one captured when the row was bound, so it indexes the list as it
     * was then.
     */
    public void removeFan(final UserInfo userInfo, final int position) {
        UserFollow.followUser(context, Long.valueOf(userInfo.data.user_id), false, new ZhiboContext.ICallBack() {
            @Override
            public void OnCallback(Object t) {
                Object[] array = (Object[]) t;
                Integer result = (Integer) array[0];
                if (0 == result) {
                    userInfo.data.setIsGuan(0);
                    fansList.remove(position);
                    notifyDataSetChanged();
                    // When the last row is gone and the list is a MyPullListView, an empty view is
                    // set and refreshing stops. The fans-page layout is chosen when the context is
                    // a ZhiboFansActivity, and the follow-list layout otherwise.
                    if (fansList.size() == 0 && listView instanceof MyPullListView) {
                        if (context instanceof ZhiboFansActivity) {
                            ((MyPullListView) listView).setEmptyAdapter(View.inflate(context, R.layout.empty_fans_view, null));
                        } else {
                            ((MyPullListView) listView).setEmptyAdapter(View.inflate(context, R.layout.empty_guanzhu_view_video, null));
                        }
                        ((MyPullListView) listView).stopRefresh();
                    }
                }
            }
        });
    }

    /**
     * Shows a full-width bottom popup that asks whether to unfollow the user. A second call while
     * one is already showing does nothing, so double taps cannot stack popups.
     */
    public void showCancelPopup(View parent, final UserInfo userInfo, final int position) {
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.popup_cancle_guan, null);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // 初始化菜单窗口
        popupWindow = new PopupWindow(view, wm.getDefaultDisplay().getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 自定义菜单
        TextView cancle = (TextView) view.findViewById(R.id.tv_cancle_commit);
        TextView tvcancle = (TextView) view.findViewById(R.id.tv_cancle);

        // The confirm button starts removeFan and closes the popup straight away, without waiting
        // for the server result.
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A touch outside also dismisses the popup but leaves the field non-null, which is
                // why each handler checks isShowing and not just null.
                if (popupWindow != null && popupWindow.isShowing()) {
                    removeFan(userInfo, position);
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            }
        });
        tvcancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            }
        });

        popupWindow.setFocusable(true);// true点击菜单以外关闭
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());// 相应菜单外touch事件
        popupWindow.setAnimationStyle(R.style.ZhiBoPopWindowAnim);// 动画
        // 显示在parent所在窗口的底部
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }
}
