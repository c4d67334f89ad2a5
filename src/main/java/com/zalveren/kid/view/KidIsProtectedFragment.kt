/*
 * Shows the screen for when youth mode is already on: two explanatory paragraphs that include the
 * current user's platform name, plus two actions. Both actions hand off to KidPwdFragment, one to
 * turn the mode off and one to change the guard password.
 */
package com.zalveren.kid.view

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.tg.kid.R
import com.zalveren.base.BaseFragment
import com.zalveren.kid.KidUtil

class KidIsProtectedFragment : BaseFragment(), View.OnClickListener {

    override fun getLayoutId(): Int = R.layout.fragment_kid_is_protected

    /**
     * Type 3 opens the password screen at its turn-off step, and type 2 opens it at the
     * verify-old-password step that leads on to setting a new one.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_next -> {
                KidPwdFragment.show(fragmentManager, 3)
            }
            R.id.tv_change_pwd -> {
                KidPwdFragment.show(fragmentManager, 2)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.tv_1).text = "在青少年模式中，我们选择了一批适合青少年观看的内容，且无法进行充值、打赏等操作，每日晚22时至次日早6时期间无法使用" + "${KidUtil.getUser()?.platformName}。 "
        requireView().findViewById<TextView>(R.id.tv_2).text = "青少年模式是${KidUtil.getUser()?.platformName}为促进青少年健康成长做出的一次尝试，我们优先针对核心场景进行了优化，也将继续致力于优化更多场景。"
        requireView().findViewById<KidButton>(R.id.btn_next).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_change_pwd).setOnClickListener(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * The arguments bundle is left empty but still set, so reads of arguments on this fragment
         * get a bundle rather than null.
         */
        fun newInstance(): KidIsProtectedFragment {
            val args = Bundle()
            val fragment = KidIsProtectedFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
