/*
 * Dialog that sets its phone layout in onCreate, centers its window with the MyDialog animation
 * style, closes on outside touches, and forwards clicks on the OK area to the ChongDialogListener
 * given at construction.
 */
package cn.valratia.zhiboui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.talnevia.live.R;

public class PhoneDialog extends Dialog implements
		View.OnClickListener {
	private final Context context;
	private RelativeLayout okLayout;
	public ChongDialogListener listener;

	public PhoneDialog(Context context, int theme,
			ChongDialogListener listener) {
		super(context, theme);
		this.context = context;
		this.listener = listener;
	}

	/**
	 * Has to run after setContentView, because findViewById looks up views in the content just
	 * set.
	 */
	private void initViews() {
		okLayout = (RelativeLayout) findViewById(R.id.ll_phone_ok);

		okLayout.setOnClickListener(this);

		this.setCanceledOnTouchOutside(true);
		Window dialogWindow = this.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.setWindowAnimations(R.style.MyDialog);
	}

	/**
	 * The dialog does not dismiss itself here; the listener receives the clicked view and decides
	 * what follows.
	 */
	@Override
	public void onClick(View v) {
		// 调用接口处理点击事件
		listener.onDialogClick(v);
	}

	public interface ChongDialogListener {
		public void onDialogClick(View v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhibo_phone_dialog);
		initViews();
	}
}
