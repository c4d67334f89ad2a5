/*
 * Binds a list of search-result users to list rows, showing each user's name, follower count,
 * avatar, rank icon and a follow-state toggle. getView reuses recycled rows through a ViewHolder
 * kept in the row's tag. It picks the avatar from the photo number and audit state, and picks
 * which of two layouts to show from isGuanzhu(). Tapping a layout shows the shared progress dialog
 * and calls UserFollow.followUser. On a zero result the callback flips the item's flag, adjusts
 * its follower count and calls notifyDataSetChanged, so the rows are rebuilt from the updated
 * items.
 */
package cn.valratia.zhiboadapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.valratia.info.UserInfoSearch;
import cn.valratia.zhiboutil.AsyncImageLoader;
import cn.valratia.zhiboutil.UserFollow;

import com.talnevia.live.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.BitmapUtil;
import com.brirovio.sina.libcommon.utils.CustomDialogUtil;
import com.brirovio.sina.libcommon.utils.NotificationsUtils;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.widget.LiveProgressDialog;
import com.brirovio.sina.libcommon.widget.RoundImageView;
import com.brirovio.sina.libcommon.zhiboentity.SearchInfo;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

import java.util.List;

public class ZhiboSearchAdapter extends BaseAdapter {
    final Context context;
    /**
     * One dialog serves every row: each tap shows it before its request, and the callback
     * dismisses it whatever the result.
     */
    final LiveProgressDialog progressDialog;

    private final List<UserInfoSearch> userInfos;
    private final ListView listView;
    private final AsyncImageLoader imageLoader;

    /**
     * The list is held by reference rather than copied. The context is cast to Activity when
     * opening notification settings, so it must be an Activity for that path.
     */
    public ZhiboSearchAdapter(Context context, List<UserInfoSearch> userInfos, ListView listView) {
        this.context = context;

        this.userInfos = userInfos;
        this.listView = listView;
        this.imageLoader = new AsyncImageLoader();
        progressDialog = new LiveProgressDialog(context);
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list rather than failing.
        if (userInfos == null){
            return 0;
        }
        return userInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return userInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        UtilLog.d("fanList", "getItemId："+position);
        // The row id is simply its position, so ids change when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        UtilLog.d("Adapter", "getview id is : " + position);
        ViewHolder view = null;
        // With no recycled row, the layout is inflated once and its child views are cached in a
        // ViewHolder. Later binds of that row skip the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.list_search_item, null);
            view = new ViewHolder();

            view.nameText = (TextView) convertView
                    .findViewById(R.id.tv_search_name);
            view.numText = (TextView) convertView
                    .findViewById(R.id.tv_search_num);
            view.avatarView = (RoundImageView) convertView.findViewById(R.id.iv_search_tou);
            view.followLayout = (LinearLayout) convertView.findViewById(R.id.ll_search_fen_s);
            view.unfollowLayout = (LinearLayout) convertView.findViewById(R.id.ll_search_fen_n);
            view.followText = (TextView) convertView
                    .findViewById(R.id.textView_guan);
            view.guizuIcon = (ImageView) convertView
                    .findViewById(R.id.iv_guizu);
            view.lianghaoIcon = (ImageView) convertView
                    .findViewById(R.id.iv_lianghao);
            view.guanliIcon = (ImageView) convertView
                    .findViewById(R.id.iv_guanli);
            view.xiaoshouIcon = (ImageView) convertView
                    .findViewById(R.id.iv_xiaoshou);
            view.rankIcon = (ImageView) convertView.findViewById(R.id.iv_user_top_rank);

            convertView.setTag(view);
        } else {
            view = (ViewHolder) convertView.getTag();
        }

        final UserInfoSearch userInfoSearch =(UserInfoSearch) getItem(position);

        final SearchInfo.UserInfo info = userInfoSearch.getInfo();

        // A nickname that is empty or only spaces falls back to the numeric user id as the display
        // name.
        if (info.nick_nm.trim().length() <= 0) {
            view.nameText.setText(info.user_id);
        } else {
            view.nameText.setText(info.nick_nm);
        }

        // For user_id "42" and photo_num "3" this gives the image base URL followed by
        // "42_3_200*200.jpg".
        String imageurl = ZhiboContext.URL_IMAGE_GET()+ info.user_id + "_" + info.photo_num + "_" + 200 + "*" + 200 + ".jpg";
        view.avatarView.setTag(imageurl);

        // The placeholder is set first so a recycled row never keeps the previous user's avatar
        // while the new one loads.
        view.avatarView.setImageResource(R.drawable.zhibo_default);
        // user_id and photo_num must parse as numbers or valueOf throws. Photo number "0" keeps
        // the placeholder, 1 shows the failed-avatar image, and any other value loads the small
        // image URL.
        if (!"0".equals(info.photo_num)) {
            imageurl = BitmapUtil.getSmallImageUrl(Long.valueOf(info.user_id),
                    Integer.valueOf(info.photo_num));
            if (Integer.valueOf(info.photo_num) == 1) {
                view.avatarView.setImageResource(R.drawable.avatar_lose1);
            } else {
                ImageLoader.getInstance().displayImage(imageurl, view.avatarView);
            }
        }

        //设置用户头像是否审核失败（查询显示）
        if (userInfoSearch.getUserInfo() != null) {
            // When full user info is attached, this decision replaces the one above. A failed
            // audit shows the failed-avatar image, otherwise the small image is loaded.
            imageurl = BitmapUtil.getSmallImageUrl(Long.valueOf(info.user_id), Integer.valueOf(info.photo_num));
            if (userInfoSearch.getUserInfo().data.isAvatarAuditFailed()) {
                view.avatarView.setImageResource(R.drawable.avatar_lose1);
            } else {
                ImageLoader.getInstance().displayImage(imageurl, view.avatarView);

            }
        }
        // Not followed shows unfollowLayout. The viewer's own row instead shows followLayout with
        // the title text and clickable off. Followed shows followLayout.
        if (!userInfoSearch.isGuanzhu()) {
            view.followLayout.setVisibility(View.GONE);
            view.unfollowLayout.setVisibility(View.VISIBLE);
            if (info.user_id.equals(String.valueOf(AppKernelManager.currentUser.getAiUserId()))) {
                view.unfollowLayout.setVisibility(View.GONE);
                view.followLayout.setVisibility(View.VISIBLE);
                view.followText.setText(context.getResources().getString(R.string.zhibo_guanzhu_title));
                view.followLayout.setClickable(false);
            }
        } else {
            view.followLayout.setVisibility(View.VISIBLE);
            view.unfollowLayout.setVisibility(View.GONE);
        }

        // Captured at bind time; the listeners below read it when they run, not the live count.
        final int fansCount = userInfoSearch.getFansCount();

        view.numText.setText("" + fansCount);

        // followLayout is the one visible while isGuanzhu() is true. Its tap sends followUser with
        // false, and success clears the flag and lowers the count.
        view.followLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the viewer's own row does nothing, so it never sends a request about
                // itself.
                if (info.user_id.equals(String.valueOf(AppKernelManager.currentUser.getAiUserId()))) {
                    return;
                }

                progressDialog.show();
                UserFollow.followUser(context, Long.valueOf(info.user_id), false, new ZhiboContext.ICallBack() {
                    @Override
                    public void OnCallback(Object value) {
                        // The callback value must be an Object[] whose first element is an
                        // Integer, where 0 means success. The dialog closes either way.
                        int result = (Integer) (((Object[]) value)[0]);
                        progressDialog.dismiss();
                        if (result == 0) {
                            userInfoSearch.setGuanzhu(false);
                            // The bound count guards the decrement, so a row bound with 0
                            // followers stays at 0 instead of going to -1.
                            if (fansCount != 0)
                                userInfoSearch.setFansCount(userInfoSearch.getFansCount() - 1);
                            // Rebinding every row swaps the visible layout and the shown count to
                            // match the updated item.
                            notifyDataSetChanged();
                        }
                    }
                });


            }
        });
        // unfollowLayout is visible while isGuanzhu() is false. Its tap sends followUser with
        // true, and success sets the flag and raises the count by one.
        view.unfollowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (info.user_id.equals(String.valueOf(AppKernelManager.currentUser.getAiUserId()))) {
                    return;
                }

                // If notifications are off, a prompt is shown, but it does not block the request
                // below.
                if (!NotificationsUtils.isNotificationEnabled(context)) {
                    CustomDialogUtil.show(context,
                            context.getString(R.string.tishi),
                            context.getString(R.string.jiGuangToast),
                            context.getString(R.string.goto_set),
                            context.getString(R.string.cancel), new CustomDialogUtil.CustomDlgOnClick() {
                                @Override
                                public void OnClick(boolean is) {

                                    if (!is) {
                                        // A false button result opens the notification settings
                                        // screen, which needs the context to be an Activity.
                                        NotificationsUtils.openNotificationSettings((Activity) context, 0);
                                    }
                                }
                            }, true);

                }
                // The request runs right after the optional prompt, without waiting for the user's
                // answer.
                progressDialog.show();
                UserFollow.followUser(context, Long.valueOf(info.user_id), true, new ZhiboContext.ICallBack() {
                    @Override
                    public void OnCallback(Object value) {
                        int result = (Integer) (((Object[]) value)[0]);
                        progressDialog.dismiss();
                        if (result == 0) {
                            userInfoSearch.setGuanzhu(true);
                            userInfoSearch.setFansCount(userInfoSearch.getFansCount() + 1);
                            notifyDataSetChanged();

                        }
                    }
                });
            }
        });

        //设置等级图标

        if (userInfoSearch.getRankDrawable(context) == null) {
            view.rankIcon.setVisibility(View.GONE);
        } else {

            // getRankDrawable is called again here; a null result hides the icon, and a non-null
            // one becomes its background.
            view.rankIcon.setVisibility(View.VISIBLE);
            view.rankIcon.setBackgroundDrawable(userInfoSearch.getRankDrawable(context));
        }
        return convertView;
    }

    /**
     * Cached child views of one inflated row, stored in the row's tag so recycled rows skip
     * findViewById.
     */
    public class ViewHolder {
        TextView nameText;
        TextView numText;
        RoundImageView avatarView;
        LinearLayout followLayout;
        LinearLayout unfollowLayout;
        TextView followText;
        ImageView guizuIcon;
        ImageView lianghaoIcon;
        ImageView guanliIcon;
        ImageView xiaoshouIcon;
        ImageView rankIcon;
    }
}
