/*
 * Shows the password-recovery instructions as one paragraph. It tells the user to email the
 * address from KidUtil.getUser() and to attach a photo holding an ID card and a note, naming the
 * platform throughout. The lock screen's find-password link opens this page on the back stack.
 */
package com.zalveren.kid.view

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.tg.kid.R
import com.zalveren.base.BaseFragment
import com.zalveren.kid.KidUtil

class KidFindPwdFragment : BaseFragment() {
    override fun getLayoutId() = R.layout.fragment_kid_find_pwd
    companion object {
        fun newInstance(): KidFindPwdFragment {
            return KidFindPwdFragment().apply { arguments = Bundle() }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This throws if KidUtil.getUser() is null, so this page must only be opened after the user has
        // been set.
        val user = KidUtil.getUser()!!
            requireView().findViewById<TextView>(R.id.email).text ="若您需要重置时间锁或青少年模式的密码，请您发送邮件至" + user.email +
                    "，主题命名为【您的${user.platformName}ID+青少年密码重置】。\n" +
                    "邮件中请您上传本人手持身份证和写有“仅用于${user.platformName}密码重置”纸张的照片，要求本人、身份证和纸张在同一照片中，且字迹清晰可辨。\n" +
                    "您的资料仅用于密码重置申诉，${user.platformName}不会泄露您的个人信息，并会尽快为您处理。"

    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
