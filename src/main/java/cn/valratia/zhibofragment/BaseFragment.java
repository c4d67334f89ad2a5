/*
 * Base fragment that swaps fragments inside the R.id.cly_root container, adds back-stack entries
 * named by tag, pops back to a tag, and notifies HMTAgentUtil on each resume.
 */
package cn.valratia.zhibofragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.talnevia.live.R;
import com.brirovio.compatlibrary.utils.HMTAgentUtil;

/**
 * 替换Fragement
 */

public class BaseFragment extends Fragment {

    /**
     * 替换当前的fragment，将当前的fragment加入栈，tag用于许多需要标签的操作
     */
    public void replaceFragment(Fragment fragment, String tag) {
        getFragmentManager().beginTransaction()
                .replace(R.id.cly_root, fragment, tag)
                .addToBackStack(tag)
                .commit();
    }

    /**
     * 根据tag出栈
     */
    public void popBackStack(String tag) {
        // POP_BACK_STACK_INCLUSIVE removes the entry named tag as well as every entry added after
        // it.
        getFragmentManager().popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    public void onResume() {
        super.onResume();
        HMTAgentUtil.onResume(getContext());
    }
}
