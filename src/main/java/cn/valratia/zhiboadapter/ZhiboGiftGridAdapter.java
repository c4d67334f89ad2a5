/*
 * Adapts one page of a paged gift picker: each instance shows a fixed-size slice of a shared gift
 * list in a GridView, and the pages' GridViews are handed in together so one page can restyle
 * another. The constructor derives the slice from the page index and the orientation. getView
 * binds each cell and attaches a click handler. A click marks only that gift across the whole
 * list, steps its send count, updates the external count, name and send views, and restores the
 * previously selected cell through resetItemView using a static selected index shared by every
 * page.
 */
package cn.valratia.zhiboadapter;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnevia.live.R;
import com.brirovio.sina.libcommon.info.ZhiboGift;
import com.brirovio.sina.libcommon.info.GiftCount;
import com.brirovio.sina.libcommon.utils.AppUtils;
import com.brirovio.sina.libcommon.utils.GifUtil;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;

import java.io.File;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class ZhiboGiftGridAdapter extends BaseAdapter {

	/**
	 * Caches the six views of one inflated cell so a recycled cell is bound without repeating
	 * findViewById; it is stored as the cell's tag.
	 */
	static class ViewHolder {

		RelativeLayout contentLayout;
		TextView nameText;
		TextView priceText;
		GifImageView giftImage;
		TextView countText;
		TextView bagNumText;

	}

	private Context context;

	/**
	 * Overwritten in the constructor with the page size (6 or 8), so the initial 8 never takes
	 * effect.
	 */
	public int columnCount = 8;

	private int pageOffset;
	private int itemCount;
	private int pageIndex;
	private List<ZhiboGift> gifts;

	/**
	 * Reused badge layout params; getView repoints this at the current cell's own params before
	 * any click can rebuild them.
	 */
	RelativeLayout.LayoutParams countLayoutParams;
	/**
	 * Static, so all page adapters share one global selected index; this lets a click on one page
	 * find and restore the selected cell on another page.
	 */
	private static int selectedPosition = 0;

	/**
	 * Lets item 0 of the whole list be auto-selected only once, on its first getView.
	 */
	private boolean autoSelectFirst = true;
	/**
	 * External views showing the selected gift's count and name; both must be set before the first
	 * getView of item 0, which writes to them.
	 */
	private TextView countView;
	private TextView nameView;
	private TextView sendView;
	List<GridView> gridViews;
	public ZhiboGiftGridAdapter(Context context, List gifts, int pageIndex, int maxPageNum, List<GridView> gridViews) {
		// When AppUtils.isLandscape(context) is false a page holds 6 gifts, otherwise 8. Page size,
		// pageOffset and resetItemView all use this value, so they must agree.
		columnCount = !AppUtils.isLandscape(context) ? 6 : 8;
		this.gridViews = gridViews;
		this.context = context;
		this.pageIndex = pageIndex;
		this.gifts = gifts;
		// Global index of this page's first gift, e.g. page 2 in portrait gives 2 * 6 = 12.
		pageOffset = this.pageIndex * columnCount;
		// Only the last page can be short: with 15 gifts in portrait and maxPageNum 2, page 2
		// holds 15 - 12 = 3 items.
		if (pageIndex == maxPageNum) {
			itemCount = gifts.size() - this.pageIndex * columnCount;
		} else {
			itemCount = columnCount;
		}
		int endIndex = pageOffset + columnCount;
	}

	/**
	 * Sizes the count badge at 25x20 dp for a single-digit count, or at wrap-content width and 20
	 * dp height for wider counts. It mutates the shared countLayoutParams and creates it only if
	 * it is still null.
	 */
	private RelativeLayout.LayoutParams buildCountLayoutParams(boolean isSmall, int position) {

		UtilLog.d("rainbowshow", "realPosition=" + position);
		if (isSmall) {
			if (countLayoutParams == null) {
				countLayoutParams = new RelativeLayout.LayoutParams(ZhiboUIUtils.dp2px(context, 25), ZhiboUIUtils.dp2px(context, 20));
			}
			countLayoutParams.width = ZhiboUIUtils.dp2px(context, 25);

			countLayoutParams.height = ZhiboUIUtils.dp2px(context, 20);
		} else {
			if (countLayoutParams == null) {
				countLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ZhiboUIUtils.dp2px(context, 20));
			}
			countLayoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
			countLayoutParams.height = ZhiboUIUtils.dp2px(context, 20);

		}
		// In landscape, global indexes 3, 7, 11… get the badge on the left edge with a -5 dp left
		// margin. Every other case puts it on the right with a -5 dp right margin. Each branch
		// clears the opposite alignment rule first so the two never both apply.
		if (AppUtils.isLandscape(context)) {
			if (position % 4 == 3) {
				countLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
				countLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				countLayoutParams.setMargins(ZhiboUIUtils.dp2px(context, -5), ZhiboUIUtils.dp2px(context, -5), 0, 0);
			} else {
				countLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
				countLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				countLayoutParams.setMargins(0, ZhiboUIUtils.dp2px(context, -5), ZhiboUIUtils.dp2px(context, -5), 0);
			}
		} else {
			countLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
			countLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			countLayoutParams.setMargins(0, ZhiboUIUtils.dp2px(context, -5), ZhiboUIUtils.dp2px(context, -5), 0);
		}

		return countLayoutParams;
	}

	/**
	 * Takes a global index: position / columnCount picks the page's GridView and position %
	 * columnCount the child, e.g. 13 in portrait gives grid 2, child 1. It returns the cell to the
	 * unselected look.
	 */
	private void resetItemView(List<GridView> gridViews, int position) {
		// 得到上一个被选中的item的位置
		GridView gView = gridViews.get(position / columnCount);
		View item = gView.getChildAt(position % columnCount);
		// 改变显示状态为未选中样式
		item.findViewById(R.id.tv_gift).setVisibility(View.GONE);
		item.findViewById(R.id.rela_giftcontent).setBackgroundResource(R.drawable.zhibo_shape_gift_default);

		item.findViewById(R.id.tv_beibao_num).setSelected(false);
		GifImageView gift_icon = ((GifImageView) item.findViewById(R.id.rb_gift));
		// Stops any running animation before swapping the drawable for the still thumbnail.
		stopGif(gift_icon);
		showGiftThumb(gift_icon, gifts.get(position).getGift_id(), gifts.get(position).getGift_image());
	}

	/** Shows the gift's still thumbnail. */
	private static void showGiftThumb(GifImageView view, int giftId, String giftImage) {
		view.setImageBitmap(GifUtil.loadGiftBitmap(giftId));
	}

	/** Shows the gift's animated GIF from the gift cache, or the thumbnail while it is not there. */
	private static void showGiftGif(GifImageView view, int giftId, String giftImage) {
		// The cache is checked on each call, so a GIF saved later is picked up on the next
		// selection.
		File gif = new File(GifUtil.getGifPath(giftId));
		if (gif.exists()) {
			view.setImageURI(Uri.fromFile(gif));
		} else {
			showGiftThumb(view, giftId, giftImage);
		}
	}

	/**
	 * Only a GifDrawable can be started; a bitmap thumbnail is left as is.
	 */
	private static void playGif(GifImageView view) {
		if (view.getDrawable() instanceof GifDrawable) {
			((GifDrawable) view.getDrawable()).start();
		}
	}

	private static void stopGif(GifImageView view) {
		if (view.getDrawable() instanceof GifDrawable) {
			((GifDrawable) view.getDrawable()).stop();
		}
	}

	/**
	 * Maps a page-local position to the gift's index in the full list.
	 */
	public ZhiboGift getGift(int position) {
		return gifts.get(pageOffset + position);
	}

	/**
	 * Checks only the first gift of the full list, with count 1, without clearing the others. It
	 * does nothing on an empty list.
	 */
	public void selectDefaultGift() {
		if (gifts.size() > 0) {
			this.gifts.get(0).setChecked(true);
			gifts.get(0).setGiftCountEnum(GiftCount._1);
			gifts.get(0).setGiftNum(1);
			this.countView.setText("" + gifts.get(0).getGiftNum());
			this.nameView.setText("" + gifts.get(0).getGift_name());
			selectedPosition = 0;
		}

	}

	public void setSendView(TextView sendView)//发送按钮
	{
		this.sendView = sendView;
	}

	/**
	 * Must be called before item 0 is first bound to have any effect.
	 */
	public void setAutoSelect(boolean autoSelect) {
		autoSelectFirst = autoSelect;
	}

	/**
	 * Works over the whole list, not just this page. Every other gift is unchecked and reset to
	 * count 0, while the chosen gift keeps its current count so the click handler can step it.
	 */
	public void selectOnly(int position) {
		for (int i = 0; i < gifts.size(); i++) {
			if (i != position) {
				gifts.get(i).setChecked(false);
				gifts.get(i).setGiftNum(0);
				gifts.get(i).setGiftCountEnum(GiftCount._0);
			} else {
				gifts.get(i).setChecked(true);
			}
		}
	}

	public void setCountView(TextView countView) {
		this.countView = countView;
	}

	public void setNameView(TextView nameView) {
		this.nameView = nameView;
	}

	@Override
	public int getCount() {
		return itemCount;
	}

	/**
	 * Returns the gift for the page-local position; getItemId returns that local position itself.
	 */
	@Override
	public Object getItem(int arg0) {
		return getGift(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		UtilLog.d("giftadapter", "getview");

		final ZhiboGift gift = gifts.get(pageOffset + position);

		final ViewHolder holder;
		if (convertView == null) {

			convertView = View.inflate(context, R.layout.zhibo_item_gift, null);

			// In portrait, rows are a third of the ViewPager height, e.g. 600 px gives 200 px. A
			// pager not yet measured reports 0, which falls back to wrap content.
			int itemHeight = 0;
			if (AppUtils.isLandscape(context)) {

				itemHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

			} else if (gridViews != null && gridViews.size() > 0) {

				GridView gridView = gridViews.get(0);
				ViewParent pager = gridView.getParent();
				if (pager instanceof ViewPager) {
					int viewH = ((ViewPager) pager).getHeight();
					itemHeight = viewH / 3;
				}
			}
			itemHeight = itemHeight > 0 ? itemHeight : ViewGroup.LayoutParams.WRAP_CONTENT;
			// AbsListView.LayoutParams are used because the cell is inflated without a parent and
			// placed in a GridView.
			convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
			holder = new ViewHolder();
			holder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.rela_giftcontent);
			holder.giftImage = ((GifImageView) convertView.findViewById(R.id.rb_gift));
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_gift_name);
			holder.priceText = (TextView) convertView.findViewById(R.id.tv_gift_money);
			holder.countText = (TextView) convertView.findViewById(R.id.tv_gift);
			holder.bagNumText = (TextView) convertView.findViewById(R.id.tv_beibao_num);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		UtilLog.d("giftlog", "礼物position=" + (position + pageOffset));
		// Only page 0 can meet this, as every later page's pageOffset is above 0.
		if (pageOffset + position == 0 && autoSelectFirst) {

			holder.countText.setLayoutParams(buildCountLayoutParams(true, 0));
			selectDefaultGift();
			autoSelectFirst = false;
		}

		// Later buildCountLayoutParams calls then edit this cell's existing params in place.
		countLayoutParams = (RelativeLayout.LayoutParams) holder.countText.getLayoutParams();

		ViewHolder clickHolder = holder;

		holder.contentLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Clears every other gift's selection and count before this gift is stepped.
				selectOnly(position + pageOffset);
				gift.setChecked(true);
				// Big, NO1, face and property-61 gifts can only be sent one at a time, so their
				// count is fixed at 1. The enter animation plays only when the count was not
				// already 1.
				if (gift.isBigGift() || gift.isNO1Gift() || gift.isFaceGift() || gift.getGift_property() == 61) {
					if (gift.getGiftNum() == 1) {

						gift.setGiftCountEnum(GiftCount._1);
						gift.setGiftNum(1);
						clickHolder.countText.setLayoutParams(buildCountLayoutParams(true, position + pageOffset));

					} else {

						AnimationSet set = new AnimationSet(false);
						Animation translateAnimation = AnimationUtils.loadAnimation(context, R.anim.zhibo_userlevel_enter2);
						AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
						set.addAnimation(translateAnimation);
						set.addAnimation(animation);
						clickHolder.contentLayout.setAnimation(set);
						set.start();

						gift.setGiftCountEnum(GiftCount._1);
						gift.setGiftNum(1);
						clickHolder.countText.setLayoutParams(buildCountLayoutParams(true, position + pageOffset));

					}
					clickHolder.countText.setBackgroundResource(R.drawable.gift_count_bg);
					clickHolder.countText.setText("x" + gift.getGiftNum());
					if (sendView != null) {
						if (gift.isChecked()) {
							sendView.setEnabled(true);
						} else {
							sendView.setEnabled(false);
						}
					}
					// Property-61 gifts also hide their price.
					if (gift.getGift_property() == 61) {
						clickHolder.priceText.setVisibility(View.INVISIBLE);
					}

					countView.setText("" + gift.getGiftNum());
					nameView.setText("" + gift.getGift_name());

				} else {

					clickHolder.countText.setVisibility(View.VISIBLE);

					// Each tap advances the count 0→1→11→66→188→520→1314→9999→1. For example,
					// three taps from the reset state show x1, x11 and x66. Only a count of 1 uses
					// the small badge.
					switch (gift.getGiftCountEnum()) {
						case _0:
							gift.setGiftCountEnum(GiftCount._1);
							gift.setGiftNum(1);
							clickHolder.countText.setLayoutParams(buildCountLayoutParams(true, position + pageOffset));
							break;
						case _1:
							gift.setGiftCountEnum(GiftCount._11);
							gift.setGiftNum(11);
							clickHolder.countText.setLayoutParams(buildCountLayoutParams(false, position + pageOffset));
							break;
						case _11:
							gift.setGiftCountEnum(GiftCount._66);
							gift.setGiftNum(66);
							clickHolder.countText.setLayoutParams(buildCountLayoutParams(false, position + pageOffset));
							break;
						case _66:
							gift.setGiftCountEnum(GiftCount._188);
							gift.setGiftNum(188);
							clickHolder.countText.setLayoutParams(buildCountLayoutParams(false, position + pageOffset));
							break;
						case _188:
							gift.setGiftCountEnum(GiftCount._520);
							gift.setGiftNum(520);
							clickHolder.countText.setLayoutParams(buildCountLayoutParams(false, position + pageOffset));
							break;
						case _520:
							gift.setGiftCountEnum(GiftCount._1314);
							gift.setGiftNum(1314);
							clickHolder.countText.setLayoutParams(buildCountLayoutParams(false, position + pageOffset));
							break;
						case _1314:
							gift.setGiftCountEnum(GiftCount._9999);
							gift.setGiftNum(9999);
							clickHolder.countText.setLayoutParams(buildCountLayoutParams(false, position + pageOffset));
							break;
						case _9999:
							gift.setGiftCountEnum(GiftCount._1);
							gift.setGiftNum(1);
							clickHolder.countText.setLayoutParams(buildCountLayoutParams(true, position + pageOffset));
							break;
					}

					clickHolder.countText.setBackgroundResource(R.drawable.gift_count_bg);
					clickHolder.countText.setText("x" + gift.getGiftNum());
					if (sendView != null) {
						if (gift.isChecked()) {
							sendView.setEnabled(true);
						} else {
							sendView.setEnabled(false);
						}
					}
					countView.setText("" + gift.getGiftNum());
					nameView.setText("" + gift.getGift_name());

					AnimationSet set = new AnimationSet(false);
					Animation translateAnimation = AnimationUtils.loadAnimation(context, R.anim.zhibo_userlevel_enter2);
					AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
					set.addAnimation(translateAnimation);
					set.addAnimation(animation);
					clickHolder.contentLayout.setAnimation(set);
					set.start();

				}

				// The gift was checked at the start of this click, so this branch restyles it as
				// the selection.
				if (gift.isChecked()) {
					// 得到上一个被选中的item的位置
					if ((position + pageOffset) != selectedPosition) {
						if (gridViews.size() > 0) {
							resetItemView(gridViews, selectedPosition);
						}
						selectedPosition = position + pageOffset;
					}

					// 下面是改变当前选中项样式的代码
					if (gift.isChecked()) {
						clickHolder.countText.setBackgroundResource(R.drawable.gift_count_bg);
						clickHolder.countText.setText("x" + gift.getGiftNum());
						clickHolder.countText.setVisibility(View.VISIBLE);
						playGif(clickHolder.giftImage);
					} else {
						clickHolder.countText.setVisibility(View.GONE);
					}

					clickHolder.contentLayout.setBackgroundResource(gift.isChecked() ? R.drawable.zhibo_shape_gift_selected : R.drawable.zhibo_shape_gift_default);
					// Swaps the thumbnail for the cached GIF while the cell is selected.
					showGiftGif(holder.giftImage, gift.getGift_id(), gift.getGift_image());
					clickHolder.nameText.setText(gift.getGift_name());
					clickHolder.priceText.setText(gift.getGift_price() + " " + context.getString(R.string.roomgift_txt_value));
					clickHolder.bagNumText.setSelected(gift.isChecked());
				}


			}

		});

		// Binding always shows the thumbnail; the GIF is only loaded on a click.
		showGiftThumb(holder.giftImage, gift.getGift_id(), gift.getGift_image());
		// A recycled cell is set both ways, so the badge, background and bag marker follow the
		// gift's current checked state.
		if (gift.isChecked()) {
			holder.countText.setBackgroundResource(R.drawable.gift_count_bg);
			holder.countText.setText("x" + gift.getGiftNum());
			holder.countText.setVisibility(View.VISIBLE);
		} else {
			holder.countText.setVisibility(View.GONE);
			stopGif(holder.giftImage);
		}

		holder.contentLayout.setBackgroundResource(gift.isChecked() ? R.drawable.zhibo_shape_gift_selected : R.drawable.zhibo_shape_gift_default);

		holder.bagNumText.setSelected(gift.isChecked());
		holder.nameText.setText(gift.getGift_name());
		holder.priceText.setText(gift.getGift_price() + " " + context.getString(R.string.roomgift_txt_value));
		if (gift.getGift_property() == 61) {
			holder.priceText.setVisibility(View.INVISIBLE);
		}

		// The bag count badge appears only for a positive count.
		if (gift.getBeibaoNum() > 0) {
			holder.bagNumText.setVisibility(View.VISIBLE);
			holder.bagNumText.setText("" + gift.getBeibaoNum());

		} else {
			holder.bagNumText.setVisibility(View.GONE);

		}

		return convertView;
	}
}
