/*
 * Dialog in which the user types an IPv4 address. When ok is pressed and the address is valid, it
 * sends a SuperUtilRQ through the JNI adapter as JSON, carrying the current user's id, the userId
 * given at construction, the constant 5 and the address, and then closes. Empty or badly formed
 * input shows a toast and keeps the dialog open.
 */
package cn.valratia.zhiboui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import cn.valratia.zhiboutil.RedPacketUtil;

import com.talnevia.live.R;
import com.google.gson.Gson;
import com.brirovio.sina.libcommon.crs.req.SuperUtilRQ;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SuperUtilDia1 extends Dialog implements
		View.OnClickListener {

	private TextView cancelButton,okButton;
	private EditText ipInput;
	private Context context;
	private Activity activity;
	private Gson gson;
	private long userId;
	public SuperUtilDia1(Context context, int theme,long userId) {
		super(context, theme);
		this.context = context;
		// The context must be an Activity, because the toasts are shown on it; any other context
		// throws ClassCastException here.
		this.activity=(Activity)context;
		this.userId=userId;
		gson = new Gson();
	}

	/**
	 * Runs from onCreate after setContentView, because findViewById finds nothing before the
	 * layout is set.
	 */
	public void initViews() {
		cancelButton = (TextView) this.findViewById(R.id.tv_cancel_super);
		okButton = (TextView) this.findViewById(R.id.tv_ok_super);
		ipInput=(EditText)this.findViewById(R.id.et_ip);
		cancelButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
		Window dialogWindow = this.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.setWindowAnimations(R.style.mystyle);
		this.setCanceledOnTouchOutside(true);

	}
	public boolean isValidIp(String ip){
		if(ip.length()<7||ip.length()>15||"".equals(ip)){
			 return false;
		}
		String rexp="([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}";
		Pattern pat = Pattern.compile(rexp);
		Matcher mat = pat.matcher(ip);
		// matches() requires the whole string to match the pattern,
		// so no extra characters are accepted around the address.
		return mat.matches();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancel_super:
			this.dismiss();
			break;

		// The empty check runs first, so an empty box gets its own prompt instead of the
		// bad-format toast.
		case R.id.tv_ok_super:
			//判断ip格式
			if("".equals(ipInput.getText().toString())){
				RedPacketUtil.showToast(getContext().getString(R.string.super_util_dia_title),activity);
			}else if(!isValidIp(ipInput.getText().toString())){
				RedPacketUtil.showToast(getContext().getString(R.string.super_util_dia_ipwrong),activity);
			}else {
				SuperUtilRQ mRequest = new SuperUtilRQ(AppKernelManager.currentUser.getAiUserId(), userId, 5,ipInput.getText().toString());
				LogicCenter.getInstance().getJniAdapter().sendRawRequest(mRequest.getMsg(), gson.toJson(mRequest));
				this.dismiss();
			}
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		this.setContentView(R.layout.zhibo_super_dia1);
		initViews();
	}
}
