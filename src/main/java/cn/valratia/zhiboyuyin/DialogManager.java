/*
 * Drives the recording dialog for the voice button. showDialog builds a fresh dialog and starts
 * the icon animation. The show methods swap between the animated icon and the cancel image while
 * the dialog is showing, and dismissDialog closes and drops it. The isShowing guards ignore calls
 * made before showDialog or after dismissal.
 */
package cn.valratia.zhiboyuyin;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.talnevia.live.R;

public class DialogManager
{
	private Dialog dialog;
	private ImageView iconView;
	private ImageView cancelView;
	private Context context;

	public DialogManager(Context context)
	{
		this.context = context;
	}

	public void showDialog()
	{
		dialog = new Dialog(context, R.style.myDialog3);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_recorder, null);
		dialog.setContentView(view);

		iconView = (ImageView) view.findViewById(R.id.id_recorder_dialog_icon);
		cancelView = (ImageView) view.findViewById(R.id.id_recorder_dialog_cancel);
		
		// The icon's background in the layout has to be an AnimationDrawable, or this cast throws.
		AnimationDrawable anim = (AnimationDrawable) iconView.getBackground();
		anim.start();
		dialog.show();
	}

	public void showRecording()
	{
		if (dialog != null && dialog.isShowing())
		{
			iconView.setVisibility(View.VISIBLE);
			cancelView.setVisibility(View.GONE);

			AnimationDrawable anim = (AnimationDrawable) iconView.getBackground();
			anim.start();
		}
	}

	public void showWantCancel()
	{
		if (dialog != null && dialog.isShowing())
		{
			((AnimationDrawable) iconView.getBackground()).stop();
			iconView.clearAnimation();
			iconView.setVisibility(View.INVISIBLE);
			cancelView.setVisibility(View.VISIBLE);
		}
	}

	public void showRecordingIcon()
	{
		if (dialog != null && dialog.isShowing())
		{
			iconView.setVisibility(View.VISIBLE);
			cancelView.setVisibility(View.GONE);
		}
	}

	public void dismissDialog()
	{
		if (dialog != null && dialog.isShowing())
		{
			dialog.dismiss();
			// Once it is null, later show calls do nothing until showDialog builds a new dialog.
			dialog = null;
		}
	}
}
