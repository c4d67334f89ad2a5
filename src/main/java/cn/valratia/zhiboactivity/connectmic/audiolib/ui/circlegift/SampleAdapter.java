/*
 * Feeds a RecyclerView with gift cells that repeat without end: the item count is reported as
 * Integer.MAX_VALUE and each adapter position is folded onto the gift list by modulo, so scrolling
 * keeps cycling through the same gifts. Each cell is a sixth of the screen wide and shows name,
 * formatted price and icon. Only a checked gift plays its animated image, while the others show a
 * still image. Taps on the icon report the wrapped list index and the gift to the registered
 * listener.
 */
package cn.valratia.zhiboactivity.connectmic.audiolib.ui.circlegift;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.valratia.activity.custom.MyApplication;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnevia.live.R;
import com.brirovio.sina.libcommon.info.ZhiboGift;
import com.brirovio.sina.libcommon.utils.FrescoUtil;
import com.brirovio.sina.libcommon.utils.ZhiboCustomUtil;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;

import java.util.ArrayList;
import java.util.List;

public class SampleAdapter extends RecyclerView.Adapter<SampleAdapter.SampleViewHolder> {


    private OnChildClickListener childClickListener;

    public interface OnChildClickListener{
        void onChildClick(View view, int position, ZhiboGift zhiboGift);
    }


    public void setOnChildClickListener(OnChildClickListener childClickListener) {
        this.childClickListener = childClickListener;
    }

    private final Context context;
    private final LayoutInflater inflater;

    private List<ZhiboGift> gifts;

    public static final int PAGE_SIZE=6 ;

    class SampleViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout root;
        TextView nameText;
        TextView priceText;
        SimpleDraweeView iconView;

        public SampleViewHolder(View view) {
            super(view);
            root = (RelativeLayout) view;
            nameText = (TextView) root.findViewById(R.id.tv_content);
            priceText = (TextView) root.findViewById(R.id.tv_price);
            iconView = (SimpleDraweeView) root.findViewById(R.id.sdv_gift_icon);


        }
    }


    public SampleAdapter(Context context,ArrayList<ZhiboGift> gifts) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.gifts = gifts;
        // A null list is replaced by an empty one, so the size checks and the modulo in
        // onBindViewHolder never see null.
        if (gifts==null){
            this.gifts=new ArrayList<>();
        }
    }


    @Override
    public void onBindViewHolder(final SampleViewHolder holder, final int position) {
        // With no gifts nothing is bound; this also avoids a modulo by zero below.
        if (gifts == null || gifts.size() == 0) {
            return;
        }

        // With 4 gifts, position 10 gives index 2, so the third gift is shown again.
        final int index = position % gifts.size();

        final ZhiboGift gift = gifts.get(index);

        String name = gift.getGift_name();

        holder.nameText.setText(name);
        holder.priceText.setText(ZhiboCustomUtil.formatPrice(MyApplication.application, gift.getGift_price())+" "+context.getString(R.string.roomgift_txt_value));
        // The listener is replaced on every bind, so a recycled holder reports the gift it now
        // shows and not the one it showed before.
        holder.iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (childClickListener!=null){
                    // index is the position in the gift list, not the adapter position.
                    childClickListener.onChildClick(view,index,gift);
                }
            }
        });


        // The tag holds the url last loaded into this icon; comparing against it avoids building a
        // new controller when a rebound cell already shows that image.
        Object tag = holder.iconView.getTag();
        if (gift.isChecked()){
            if (!gift.getWholeGifUrl().equals(tag)){
                holder.iconView.setTag(gift.getWholeGifUrl());
                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setUri(gift.getWholeGifUrl()).setAutoPlayAnimations(true).build();
                holder.iconView.setController(controller);
            }else{
                // The same animated image is already set, so only its animation is restarted.
                FrescoUtil.setAnimationRunning(holder.iconView, true);
            }
        }else{
            // The animation is stopped before any swap to the still image, so a recycled cell that
            // showed an animation stops playing it.
            FrescoUtil.setAnimationRunning(holder.iconView, false);
            if (!gift.getWholePngUrl().equals(tag)){
                holder.iconView.setTag(gift.getWholePngUrl());
                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setUri(gift.getWholePngUrl()).build();
                holder.iconView.setController(controller);
            }
        }


    }

    @Override
    public SampleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RelativeLayout root = (RelativeLayout) inflater.inflate(R.layout.item_gift_circle, parent, false);
        // The parent's context is cast to Activity, so the list must live in an Activity context.
        int screenWidth = ZhiboUIUtils.getScreenWidthRefreshed((Activity) parent.getContext(),true);
        ViewGroup.LayoutParams params = root.getLayoutParams();
        // A 1080 px wide screen gives 180 px cells, so six fit across.
        params.width = screenWidth/6;
        root.setLayoutParams(params);
        SampleViewHolder sampleViewHolder = new SampleViewHolder(root);

        return sampleViewHolder;
    }

    @Override
    public int getItemCount() {
        // The list is practically endless; the content for any position comes from position %
        // gifts.size() in onBindViewHolder.
        return Integer.MAX_VALUE;
    }
}
