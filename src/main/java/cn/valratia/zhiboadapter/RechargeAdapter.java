/*
 * Shows a list of SKU details as list rows, each with a trimmed title and the price. The
 * constructor keeps the caller's list, and updateSkus refills that same list in place and then
 * redraws the rows. getView reuses old row views through a ViewHolder kept in the view's tag.
 */
package cn.valratia.zhiboadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnevia.live.R;
import com.brirovio.sina.libcommon.utils.billing.SkuDetails;

import java.util.List;

public class RechargeAdapter extends BaseAdapter {
	private Context context;
	private List<SkuDetails> skus;

	public RechargeAdapter(Context context, List<SkuDetails> skuList) {
		super();
		this.context = context;
		this.skus = skuList;
	}

	/**
	 * Does nothing if the adapter was built with a null list.
	 */
	public void updateSkus(List<SkuDetails> skuList) {
		if (skus != null) {
			skus.clear();
			skus.addAll(skuList);
			this.notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return skus.size();
	}

	@Override
	public Object getItem(int position) {
		return skus.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A new row is inflated and its holder is stored in the tag; a reused row reads that
		// holder back.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.zhibo_list_item3, null);
			viewHolder = new ViewHolder();
			viewHolder.coinText = (TextView) convertView
					.findViewById(R.id.tv_zhibo_zhi1);
			viewHolder.descText = (TextView) convertView
					.findViewById(R.id.tv_zhibo_zhi2);
			viewHolder.dividerLine = convertView
					.findViewById(R.id.zhibo_line);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// For example, the title "100 U coin" gives indexOf 4, so substring(0,5) is "100 U";
		// without "U coin" the index is -1 and the text is empty.
		SkuDetails skuDetails = skus.get(position);
		// Keep the title text up to and including the "U" of "U coin"
		viewHolder.coinText.setText(skuDetails.getTitle().substring(0,
				skuDetails.getTitle().indexOf("U coin") + 1));
		viewHolder.descText.setText(skuDetails.getPrice());
		viewHolder.dividerLine.setVisibility(View.VISIBLE);
		return convertView;
	}

	public class ViewHolder {
		TextView coinText;
		TextView descText;
		View dividerLine;
	}

}
