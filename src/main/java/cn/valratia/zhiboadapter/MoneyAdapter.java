/*
 * Lays out recharge options as cards sized to fit three per screen width, each 154dp tall. Three
 * item types are handled: type 0 is a fixed coin amount with a price, type 1 is a "500 and over"
 * card with a consult button, and type 2 is a sales card with a private-chat button. Cards of any
 * other type keep whatever text they last showed.
 */
package cn.valratia.zhiboadapter;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import cn.valratia.zhibofragment.ZhiboChongFragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.talnevia.live.R;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;

import java.util.List;

public class MoneyAdapter extends BaseQuickAdapter<ZhiboChongFragment.UCoinEntity, BaseViewHolder> {
    public MoneyAdapter(int layoutResId, List<ZhiboChongFragment.UCoinEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ZhiboChongFragment.UCoinEntity item) {
        CardView cardView = helper.itemView.findViewById(R.id.cardview);
        ViewGroup.LayoutParams layoutParams = cardView.getLayoutParams();
        // Four 6dp gaps are taken from the screen width and the rest is split three ways. For
        // example, if dp2px(6) gives 18px, a 1080px screen gives (1080 - 72) / 3 = 336px per card.
        layoutParams.width = (ZhiboUIUtils.getScreenWidthFromContext(helper.itemView.getContext()) - 4 * ZhiboUIUtils.dp2px(helper.itemView.getContext(), 6.0F)) / 3;
        layoutParams.height = ZhiboUIUtils.dp2px(helper.itemView.getContext(), 154.0F);
        cardView.setLayoutParams(layoutParams);
        // Type 0 shows the amount and a "￥" price in a plain, wrap-content text view, with the
        // background cleared so a recycled button card does not keep its frame.
        if (item.getType() == 0) {
            helper.setText(R.id.tv_ucoin, item.getAmount() + "");
            helper.setText(R.id.tv_des, "");
            TextView tv_money = helper.getView(R.id.tv_money);
            ViewGroup.LayoutParams tv_moneyParams = tv_money.getLayoutParams();
            tv_moneyParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            tv_moneyParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            tv_money.setLayoutParams(tv_moneyParams);
            helper.setText(R.id.tv_money, "￥ " + item.getPoint());
            tv_money.setBackgroundResource(0);
            helper.setGone(R.id.icon_chongzhi_fuli, true);
        } else if (item.getType() == 1) {
            ((TextView) helper.getView(R.id.tv_ucoin)).setText("≥500");
            helper.setText(R.id.tv_des, "");
            // Type 1 turns the price text into a 60 by 23 dp rounded button with the consult text,
            // and is the only type that shows the bonus icon.
            TextView tv_money = helper.getView(R.id.tv_money);
            ViewGroup.LayoutParams tv_moneyParams = tv_money.getLayoutParams();
            tv_moneyParams.width = ZhiboUIUtils.dp2px(helper.itemView.getContext(), 60.0F);
            tv_moneyParams.height = ZhiboUIUtils.dp2px(helper.itemView.getContext(), 23.0F);
            tv_money.setLayoutParams(tv_moneyParams);
            tv_money.setText(R.string.recharge_consult);
            tv_money.setTextColor(helper.itemView.getResources().getColor(R.color.title));
            tv_money.setBackgroundResource(R.drawable.zhibo_button_round_bg_null);
            helper.setGone(R.id.icon_chongzhi_fuli, false);
        } else if (item.getType() == 2) {
            // Type 2 shows sales text and description, with the same 60 by 23 dp button labelled
            // for private chat.
            helper.setText(R.id.tv_ucoin, R.string.recharge_sell);
            helper.setText(R.id.tv_des, R.string.recharge_sell_des);
            TextView tv_money = helper.getView(R.id.tv_money);
            ViewGroup.LayoutParams tv_moneyParams = tv_money.getLayoutParams();
            tv_moneyParams.width = ZhiboUIUtils.dp2px(helper.itemView.getContext(), 60.0F);
            tv_moneyParams.height = ZhiboUIUtils.dp2px(helper.itemView.getContext(), 23.0F);
            tv_money.setLayoutParams(tv_moneyParams);
            tv_money.setText("私聊");
            tv_money.setTextColor(helper.itemView.getResources().getColor(R.color.title));
            tv_money.setBackgroundResource(R.drawable.zhibo_button_round_bg_null);
            helper.setGone(R.id.icon_chongzhi_fuli, true);
        }
    }
}
