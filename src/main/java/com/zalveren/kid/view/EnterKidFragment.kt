/*
 * Shows the teen-mode introduction screen. It fills two text views with the mode's rules and its
 * 22:00-6:00 lockout, inserting the platform name from KidUtil.getUser() into each. The next
 * button opens the password step through KidPwdFragment.show.
 */
package com.zalveren.kid.view

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.tg.kid.R
import com.zalveren.base.BaseFragment
import com.zalveren.kid.KidUtil

class EnterKidFragment : BaseFragment() {
    override fun getLayoutId() = R.layout.fragment_enter_kid

    companion object {
        fun newInstance(): EnterKidFragment {
            return EnterKidFragment().apply { arguments = Bundle() }
        }
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If KidUtil.getUser() is null, the platform name is concatenated as the text "null" rather
        // than skipped.
        requireView().findViewById<TextView>(R.id.tv_1).text="在青少年模式中，我们选择了一批适合青少年观看的内容，" +
                "且无法进行充值、购买和弹幕互动等操作，附近、关注等功能也无法使用。禁用时间无法使用" + KidUtil.getUser()?.platformName + "，" +
                "且单日使用时长超过规定时长后，需要输入密码才能继续使用" + KidUtil.getUser()?.platformName+"。"
        // The lockout window is fixed text here and is not read from any setting.
        requireView().findViewById<TextView>(R.id.tv_3).text="禁用时间：22:00-6:00\n" +
                "该时间段内在青少年模式下的用户无法使用" +  KidUtil.getUser()?.platformName+"。"

        // fragmentManager is the nullable framework getter and is passed on without a check.
        requireView().findViewById<KidButton>(R.id.btn_next).setOnClickListener { KidPwdFragment.show(fragmentManager) }
    }
    override fun onDestroyView() {
        super.onDestroyView()

    }
}
