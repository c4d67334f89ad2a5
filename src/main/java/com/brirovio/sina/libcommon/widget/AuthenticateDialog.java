/*
 * Full-screen dialog fragment whose only content is an AuthenticateFragment placed into its
 * fly_content container through the child fragment manager. onCreate applies the style and theme,
 * and onCreateDialog sets the window animation. onViewCreated adds the child fragment only on
 * first creation.
 */
package com.brirovio.sina.libcommon.widget;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.fragment.AuthenticateFragment;

public class AuthenticateDialog  extends DialogFragment {
	private FragmentTransaction transaction;

	private void showAuthenticateFragment() {
		transaction = getChildFragmentManager().beginTransaction();
		AuthenticateFragment authenticateFragment = AuthenticateFragment.newInstance();
		transaction.add(R.id.fly_content, authenticateFragment, "AUTHENTICATE.FRAGMENT");
		// The child manager owns the fragment, so it is restored together with this dialog after
		// recreation.
		transaction.commit();
	}

	public static AuthenticateDialog newInstance() {
		AuthenticateDialog dialog = new AuthenticateDialog();
		return dialog;
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int normal = R.style.MyphotoDialog;
		int dialogStyle = R.style.FullscreenTheme;
		setStyle(normal, dialogStyle);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
			}
		});
		Window window = dialog.getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.windowAnimations = R.style.mystyle;

		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_authenticate, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// After recreation the child manager has already restored the fragment, so adding it again
		// would stack a second copy.
		if (savedInstanceState == null) {
			showAuthenticateFragment();
		}
	}
}
