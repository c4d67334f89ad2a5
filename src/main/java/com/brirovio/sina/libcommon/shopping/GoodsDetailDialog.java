/*
 * Shows one goods item in a dialog with its image, its name and a three-column grid of price
 * options built from the item's price list. Tapping a grid cell moves the inner adapter's
 * selection, which starts at position 0, and redraws the old and the new cell. Confirm posts the
 * selected JiageDetail on the default EventBus and then dismisses; ShoppingWrap.onJiageSelect
 * subscribes to that type and places the order. Close only dismisses.
 */
package com.brirovio.sina.libcommon.shopping;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.base.BaseShowDialog;
import com.brirovio.sina.libcommon.shopping.bean.GoodsDetail;
import com.brirovio.sina.libcommon.shopping.bean.JiageDetail;
import com.brirovio.sina.libcommon.utils.FrescoUtil;
import com.brirovio.sina.libcommon.utils.MultiLanguageUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 商品详情对话框
 */
public class GoodsDetailDialog extends BaseShowDialog implements View.OnClickListener, OnItemClickListener {
    private final GoodsDetail goodsDetail;
    private SimpleDraweeView rideImage;
    private TextView nameView;
    private RecyclerView priceList;
    private RideJiageAdapter jiageAdapter;

    public GoodsDetailDialog(Context context, GoodsDetail goodsDetail) {
        super(context);
        this.goodsDetail = goodsDetail;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_ride_detial;
    }

    @Override
    protected void initView() {
        rideImage = findViewById(R.id.sdv_ride_img);
        nameView = findViewById(R.id.tv_ride_name);
        priceList = findViewById(R.id.rv_ride_price_list);
        findViewById(R.id.tv_confirm).setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
        // 加载价格列表
        jiageAdapter = new RideJiageAdapter(R.layout.item_ride_jiage);
        priceList.setAdapter(jiageAdapter);
        priceList.setLayoutManager(new GridLayoutManager(getContext(), 3));


        // The data is added after the adapter and the three-column GridLayoutManager are attached,
        // and the first entry starts out selected because selectedPosition is 0.
        jiageAdapter.addData(goodsDetail.getJiageList());
        FrescoUtil.loadImage(goodsDetail.getImgUrl(), rideImage);
        nameView.setText(goodsDetail.getName());
        jiageAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_confirm) {
            // The selected price is posted as the event itself; ShoppingWrap.onJiageSelect
            // receives it on the main thread and uses its time as the order duration.
            EventBus.getDefault().post(jiageAdapter.getSelectedJiage());
            dismiss();
        } else if (v.getId() == R.id.iv_close) {
            dismiss();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        jiageAdapter.setSelectedPosition(position);
    }

    class RideJiageAdapter extends BaseQuickAdapter<JiageDetail, BaseViewHolder> {
        /**
         * Index into the adapter data of the highlighted price; it is 0 until the user taps
         * another cell.
         */
        private int selectedPosition;

        public RideJiageAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder helper, JiageDetail item) {
            // The hot badge shows only on the second row, and it is set for every row because
            // holders are recycled.
            helper.setVisible(R.id.tv_hot, helper.getAdapterPosition() == 1);
            helper.setText(R.id.tv_ride_time, "" + item.getTime());
            helper.setText(R.id.tv_jiage, "" + item.getJiageByCilp());
            if (helper.getAdapterPosition() != 0) {
                // Any exception in this block is caught and ignored, so the row still gets its
                // background and colors below.
                try {
                    JiageDetail item1 = getItem(0);
                    // Percent is this row's single value divided by the first row's, times 10 and
                    // truncated to int. A ratio of 0.85 gives 8, which shows as 8 plus the
                    // localized percent string in Chinese or as "save 20%" otherwise. A ratio of 1
                    // or more, or one below 0.1, hides the badge.
                    int percent = (int) ((item.getSingle() / item1.getSingle()) * 10);
                    boolean show = percent > 0 && percent < 10;
                    helper.setVisible(R.id.tv_percent, show);
                    if (MultiLanguageUtil.getInstance().isChinese()) {
                        helper.setText(R.id.tv_percent, percent + getContext().getString(R.string.percent));
                    } else {
                        helper.setText(R.id.tv_percent, "save " + (100 - percent * 10) + "%");
                    }
                } catch (Exception e) {

                }

            } else {
                // The first row is the base of the ratio, so it never shows a badge.
                helper.setVisible(R.id.tv_percent, false);
            }
            int bg = R.drawable.shape_border_size_8_e7e7ea;
            int color = Color.parseColor("#B2B5BA");
            // The selected row gets the purple border and text color, and every other row is reset
            // to grey because holders are reused.
            if (helper.getLayoutPosition() == selectedPosition) {
                bg = R.drawable.shape_border_size_8_7744f7;
                color = Color.parseColor("#7A45F8");
            }
            helper.setBackgroundResource(R.id.cl_root, bg);
            helper.setTextColor(R.id.tv_day, color);
            helper.setTextColor(R.id.tv_jiage, color);
            helper.setTextColor(R.id.tv_percent, color);
        }

        public JiageDetail getSelectedJiage() {
            return getItem(selectedPosition);
        }

        public void setSelectedPosition(int selectedPosition) {
            // The old index is notified before it is overwritten, so both cells rebind. By the
            // time convert runs, selectedPosition already holds the new value, so the old cell
            // draws unselected.
            jiageAdapter.notifyItemChanged(this.selectedPosition);
            this.selectedPosition = selectedPosition;
            jiageAdapter.notifyItemChanged(this.selectedPosition);
        }
    }
}
