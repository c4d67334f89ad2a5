/*
 * Lets the user pick a date in a dialog whose title shows the date string it was given. On create,
 * the DatePicker's inner layout is stripped down: its NumberPickers lose their margins, nested
 * layouts lose their padding and text labels are hidden. Confirming formats the picked date as
 * year-month-day, hands it to the callback and then closes the dialog. Cancel or a touch outside
 * closes it without calling the callback.
 */
package cn.valratia.zhiboactivity.xiaoyouxi.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.talnevia.live.R;

import java.util.ArrayList;
import java.util.List;

public class DateDialog extends Dialog {


	private DatePicker datePicker;
	private TextView titleView;
	private String date;
	InterfaceDateDialog callback;
	public interface InterfaceDateDialog
	{
		public void onDateSelected(String dateStr);
	}
	public DateDialog(Context context, String date,InterfaceDateDialog callback) {
		super(context);
		this.callback=callback;
		this.date=date;
	}

	/**
	 * Walks the children in order. The first nested LinearLayout that yields any pickers returns
	 * its list at once, so pickers found earlier at this level are dropped and later siblings are
	 * never visited. TextViews met on the way are hidden. A null group gives an empty list.
	 */
	private List<NumberPicker> findNumberPickers(ViewGroup viewGroup) {
		List<NumberPicker> npList = new ArrayList<NumberPicker>();
		if (viewGroup != null) {
			int childCount = viewGroup.getChildCount();
			for (int i = 0; i < childCount; i++) {
				View child = viewGroup.getChildAt(i);
				if (child instanceof NumberPicker) {
					npList.add((NumberPicker) child);
				} else if (child instanceof LinearLayout) {
					child.setPadding(0, 0, 0, 0);
					List<NumberPicker> result = findNumberPickers((ViewGroup) child);
					if (result.size() > 0) {
						return result;
					}
				} else if (child instanceof TextView) {
					child.setVisibility(View.GONE);
				}
			}
		}
		return npList;
	}

	private void setPickerMargins(NumberPicker picker) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, 0, 0);// 调整间隔
		picker.setLayoutParams(params);
	}

	private void adjustPickers(FrameLayout fl) {
		List<NumberPicker> npList = findNumberPickers(fl);

		for (NumberPicker picker : npList) {
			setPickerMargins(picker);
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_date);
		datePicker=(DatePicker) this.findViewById(R.id.dp_datePicker);
		titleView=(TextView) this.findViewById(R.id.tv_title);
		titleView.setText(date);
		this.setCanceledOnTouchOutside(true);
		this.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		adjustPickers(datePicker);
		this.findViewById(R.id.btn_succes).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int year = datePicker.getYear();
				int month = datePicker.getMonth();
				// getMonth is zero-based, so month 0 becomes 1. With day 7 the string ends in
				// -01-07, and the year is written without padding.
				int monthreal=month+1;
				int dayOfMonth = datePicker.getDayOfMonth();
				String date= String.format("%d-%02d-%02d", year,monthreal,dayOfMonth);
				callback.onDateSelected(date);
				dismiss();
			}
		});
	}
}
