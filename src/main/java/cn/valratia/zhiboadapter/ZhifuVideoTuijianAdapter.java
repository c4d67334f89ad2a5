/*
 * Fills a RecyclerView with recommended-video cards taken from a list of DynamicInfo.Dynamic
 * items, or, while showEmpty is set, with the same number of empty placeholder rows. Binding a
 * card sizes it to half the screen width in portrait 16:9, picks the matching UserInfo from the
 * current user's video user list and loads the thumbnail through Universal Image Loader. A tap
 * opens ZhifuVideoPlayActivity with the whole list, that user, the row position and the page
 * number. The context must be an Activity, because it is cast to one to read the screen width.
 */
package cn.valratia.zhiboadapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valratia.zhiboactivity.ZhifuVideoPlayActivity;

import com.talnevia.live.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.zhiboentity.DynamicInfo;
import cn.valratia.zhiboentity.UserInfo;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

public class ZhifuVideoTuijianAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private final Context context;

	/**
	 * Items are cast to DynamicInfo.Dynamic when bound, and the whole list is cast to Serializable
	 * on click, so the list implementation must be serializable.
	 */
	private final List dynamicList;

	/**
	 * When true, every row uses view type 1. getItemCount ignores this flag, so the row count
	 * still equals the list size.
	 */
	private boolean showEmpty = false;

	/**
	 * Holds the latest match found in onBindViewHolder and is not reset between rows. A row whose
	 * uid matches nothing therefore reuses the previous value, which is null before any match.
	 */
	UserInfo userInfo = null;
	
	/**
	 * Forwarded to the play activity as the "page" extra.
	 */
	private int page =1;

	public ZhifuVideoTuijianAdapter(List dynamicList, Context context) {

		this.dynamicList = dynamicList;

		this.context = context;

	}


	/**
	 * Clears the thumbnail so that a reused card does not show the previous image while the next
	 * one loads.
	 */
	@Override
	public void onViewRecycled(RecyclerView.ViewHolder holder) {
		super.onViewRecycled(holder);

		if (holder instanceof NewViewHolder) {

			((NewViewHolder) holder).imageView.setImageDrawable(null);

		}

	}

	public boolean getShowEmpty() {
		return showEmpty;
	}

	public void setShowEmpty(boolean showEmpty) {
		this.showEmpty = showEmpty;
	}
	
	public void setPage(int page)
	{
		this.page =page;
	}
	
	public void loadImage(String url,DisplayImageOptions mOptions, NewViewHolder holder)
	{
		ImageLoader.getInstance().displayImage(url, holder.imageView, mOptions);
	}

	@Override
	public int getItemCount() {
		return dynamicList.size();

	}

	/**
	 * The type depends only on showEmpty and not on position: 1 is the placeholder and 0 is a
	 * video card.
	 */
	@Override
	public int getItemViewType(int position) {
		
		if(getShowEmpty())
			return 1;
		
		return 0;
	}


	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

		if (1 == getItemViewType(position)) {
			EmptyHolder holder1 = (EmptyHolder) holder;
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder1.emptyLayout
					.getLayoutParams();
			// The placeholder spans the full screen width.
			layoutParams.width = ZhiboUIUtils.getScreenWidth((Activity) context);

			holder1.emptyLayout.setLayoutParams(layoutParams);
		} else {

			NewViewHolder holder1 = (NewViewHolder) holder;

			ViewGroup.LayoutParams layoutParams = holder1.relativeLayout
					.getLayoutParams();
			// Two cards per row with a 6dp gap. On a 1080px screen where 6dp is 18px, the width is
			// (1080-18)/2 = 531 and the height is 531/9*16 = 59*16 = 944. The integer division
			// drops the remainder before the multiply.
			int splitWidth = ZhiboContext.dip2px(context, 6);
			layoutParams.width = (ZhiboUIUtils.getScreenWidth((Activity) context)
					- splitWidth) / 2;
			layoutParams.height = layoutParams.width / 9 * 16;

			holder1.relativeLayout.setLayoutParams(layoutParams);

			// Linear scan comparing each user_id string with the item's uid turned into a string;
			// a later duplicate overrides an earlier one.
			for (UserInfo info : AppKernelManager.currentUser.getVideouserinfoList()) {
				if (info.data.user_id.equals(""
						+ ((DynamicInfo.Dynamic) dynamicList.get(position)).uid)) {
					this.userInfo = info;
				}
			}
			// The final copy lets the listener keep this row's user after the field changes for
			// other rows.
			final UserInfo rowUserInfo = this.userInfo;

			holder1.linearLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							ZhifuVideoPlayActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					intent.putExtra("videoList",
							(Serializable) dynamicList);
					intent.putExtra("userinfo", rowUserInfo);
					intent.putExtra("position", position);
					intent.putExtra("page", page);
					context.startActivity(intent);
				}
			});

			DynamicInfo.Dynamic dynInfo = (DynamicInfo.Dynamic) dynamicList
					.get(position);
			// The label is stored URL-encoded and decoded as UTF-8. Both texts are set inside the
			// same try.
			try {
				holder1.nickText.setText(URLDecoder.decode(dynInfo.video_lable,"UTF-8"));
				holder1.countText.setText(dynInfo.play_num+"");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			// The thumbnail path is DYNAMIC_LIST_IMG + "jpg" + separator + file name. A null or
			// empty name sets the default image as the background instead.
			if (dynInfo != null) {
				String url = dynInfo.thumbnails_burl;
				if (null != url && !"".equals(url)) {
					String imageUrl = ZhiboContext.DYNAMIC_LIST_IMG + "jpg"
							+ File.separator + dynInfo.thumbnails_burl;
					UtilLog.d("tuijianImageUrl", imageUrl);

					DisplayImageOptions options = null;

					// Cached on disk only, with a 200 ms fade-in, stretched to fill the view
					// exactly, and decoded as RGB_565, which uses half the memory of ARGB_8888.
					options = new DisplayImageOptions.Builder()
							.displayer(new FadeInBitmapDisplayer(
									200))
							.cacheInMemory(false)
							.cacheOnDisk(true)
							.showImageOnLoading(R.drawable.image_video_default)
							.showImageForEmptyUri(R.drawable.image_video_default)
							.imageScaleType(
									ImageScaleType.EXACTLY_STRETCHED)
							.bitmapConfig(Bitmap.Config.RGB_565).delayBeforeLoading(0)
							.considerExifParams(false).build();
					loadImage(imageUrl, options, holder1);
				} else {
					holder1.imageView.setBackgroundResource(R.drawable.image_video_default);
				}
			}
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
													  int viewType) {

		// viewType 1 inflates the placeholder layout; any other value inflates a video card.
		if (1 == viewType) {
			View v = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.empty_zhifuvideo_view, parent, false);
			EmptyHolder holder = new EmptyHolder(v);
			return holder;
		} else {
			View v = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.zhibo_videotuijian_item, parent, false);
			NewViewHolder holder = new NewViewHolder(v);
			return holder;
		}
	}

	/**
	 * Caches the card's views: the clickable container, the sized frame, the thumbnail and the
	 * label and count texts.
	 */
	public static class NewViewHolder extends RecyclerView.ViewHolder {
		public LinearLayout linearLayout;
		public RelativeLayout relativeLayout;
		public ImageView imageView;
		public TextView nickText,countText;

		public NewViewHolder(View view) {
			super(view);
			linearLayout = (LinearLayout) view.findViewById(R.id.linear_new);
			relativeLayout = (RelativeLayout) view.findViewById(R.id.rela_new);
			imageView = (ImageView) view.findViewById(R.id.iv_new);
			nickText = (TextView) view.findViewById(R.id.tv_user_nick);
			countText = (TextView) view.findViewById(R.id.tv_count_video);
		}
	}

	/**
	 * Caches the placeholder container whose width is set at bind time.
	 */
	public static class EmptyHolder extends RecyclerView.ViewHolder {

		public LinearLayout emptyLayout;

		public EmptyHolder(View view) {
			super(view);
			emptyLayout = (LinearLayout) view.findViewById(R.id.rela_empty);
		}
	}
}
