/*
 * Fragment with no view that logs each lifecycle callback it overrides under the "RightFragment"
 * tag and passes its context to HMTAgentUtil on resume. Because onCreateView returns null, it
 * takes part in the lifecycle without drawing anything.
 */
package cn.valratia.zhibofragment;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brirovio.compatlibrary.utils.HMTAgentUtil;
import com.brirovio.sina.libcommon.utils.UtilLog;

/**
 * @ClassName: RightFragment
 * @Description: 右侧页
 */
public class RightFragment extends Fragment {

	// 该类的打印tag
	private static final String TAG = "RightFragment";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UtilLog.d(TAG, "onCreate");
	}

	@Override
	public View onCreateView(
		LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		UtilLog.d(TAG, "onCreateView");
		// A null view makes this a fragment without UI, so nothing is added to any container.
		return null;
	}

	/**
	 * The framework calls this only for a non-null view, so with the null returned above this body
	 * does not run.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

        UtilLog.d(TAG, "onViewCreated");
    }


	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		UtilLog.d(TAG, "onAttach");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		UtilLog.d(TAG, "onDetach");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		UtilLog.d(TAG, "onDestroyView");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		UtilLog.d(TAG, "onDestroy");
	}

	@Override
	public void onPause() {
		super.onPause();
		UtilLog.d(TAG, "onPause");
	}

	@Override
	public void onResume() {
		super.onResume();
		UtilLog.d(TAG, "onResume");
		HMTAgentUtil.onResume(getContext());
	}
}
