/*
 * Base dialog whose subclasses supply onShown and onDismissed, wired to this dialog's show and
 * dismiss listeners in onCreate. The channel type picks the layout and position: TYPE_ZHIFU gets
 * the new_wuta layout centered without dimming, and other channels get the chat layout at the
 * bottom. Both layouts need a root_view, and tapping it dismisses the dialog.
 */
package cn.valratia.zhiboui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.talnevia.live.R;
import com.brirovio.sina.libcommon.utils.channel.ChannelUtil;

public abstract class UserDialog extends Dialog implements DialogInterface.OnDismissListener {

	private View rootView; 


	/**
	 * The default theme is MyDialog2.
	 */
	public UserDialog(Context context) {
		super(context, R.style.MyDialog2);
	}

	public UserDialog(Context context, int theme) {
		super(context, theme);
	}

	public abstract void onShown();// 弹出界面的时候，做的事情

	public abstract void onDismissed();// 关闭的时候，做的事情

	public boolean isDialogShowing()// 判断该弹出窗口是否正显示（show）
	{
		return isShowing();
	}
    // 0: centered dialog, 1: dialog at the bottom
	private int dialogParentLayout = 0;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// TYPE_ZHIFU sets dialogParentLayout to 0 (centered); every other channel sets it to 1
		// (bottom).
		int channelType = ChannelUtil.getChannelType(this.getContext());
		int resId = R.layout.zhibo_anchor_dialog_chat;
		if(channelType==ChannelUtil.TYPE_ZHIFU){
			resId = R.layout.zhibo_anchor_dialog_new_wuta;
			dialogParentLayout = 0;
		}else{
			dialogParentLayout = 1;
		}

		this.setContentView(resId);
		this.setOnShowListener(new OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {
				onShown();
			}
		});

		this.setCanceledOnTouchOutside(true);

		Window win = this.getWindow();
		win.setWindowAnimations(R.style.mystyle);

		WindowManager.LayoutParams lp = win.getAttributes();
		lp.gravity = Gravity.BOTTOM;
		// The width is taken from the display metrics in pixels, so the dialog spans the screen.
		lp.width = getContext().getResources().getDisplayMetrics().widthPixels;

		// This call decides the final position and replaces the BOTTOM gravity written into lp
		// above.
		win.setGravity(dialogParentLayout == 1 ? Gravity.BOTTOM : Gravity.CENTER);

		if(channelType==ChannelUtil.TYPE_ZHIFU){
			WindowManager.LayoutParams layoutParams = win.getAttributes();
			// 0.0 removes the dimming behind the dialog.
			layoutParams.dimAmount = 0.0f;
		}


		// The dialog listens to its own dismiss, so onDismissed runs. Dialog keeps a single
		// dismiss listener, so a caller's setOnDismissListener would replace this one.
		this.setOnDismissListener(this);
        // findViewById returns null if the layout lacks root_view, and the next line then throws.
        rootView = this.findViewById(R.id.root_view);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		onDismissed();
	}


}
