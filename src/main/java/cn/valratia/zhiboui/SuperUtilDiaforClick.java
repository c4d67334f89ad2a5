/*
 * Dialog that shows the IP string given at construction and closes when ok is pressed or when the
 * user taps outside it.
 */
package cn.valratia.zhiboui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.talnevia.live.R;

public class SuperUtilDiaforClick extends Dialog implements
		View.OnClickListener {

	private TextView okButton;
	private Context context;
	private Activity activity;
	private TextView ipText;
	private String ip;
	public SuperUtilDiaforClick(Context context, int theme,String ip) {
		super(context, theme);
		this.context=context;
		// The context must be an Activity, or this cast throws ClassCastException.
		this.activity=(Activity)context;
		this.ip=ip;
	}


	/**
	 * Needs the layout set in onCreate; before that, findViewById finds nothing and setText would
	 * fail.
	 */
	public void initViews() {
		ipText=(TextView)this.findViewById(R.id.et_ip);
		okButton = (TextView) this.findViewById(R.id.tv_ok_super);
		ipText.setText(ip);
		okButton.setOnClickListener(this);
		Window dialogWindow = this.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.setWindowAnimations(R.style.mystyle);
		this.setCanceledOnTouchOutside(true);

	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Ok is the only view given this listener, so it is the only case handled.
		case R.id.tv_ok_super:
			this.dismiss();
            break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		this.setContentView(R.layout.zhibo_super_dia3);
		initViews();
	}


}
