/*
 * Lock screen shown when teen-mode use is blocked, either by the nightly 22:00-6:00 window or by
 * the daily limit. newInstance stores the reason as an int argument, and onViewCreated reads it
 * back to pick the message. The password field enables the next button only when every box is
 * filled. Tapping the button sends the entry through upLockStatus inside a coroutine. On success
 * it stops the service and finishes the activity; a KidException clears the field and toasts its
 * message. The find-password link swaps in KidFindPwdFragment.
 */
package com.zalveren.kid.view

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.tg.kid.R
import com.zalveren.base.BaseFragment
import com.zalveren.http.KidException
import com.zalveren.http.KidHttp
import com.zalveren.kid.KidService
import com.zalveren.kid.KidUtil
import com.zalveren.kid.showToast
import kotlinx.coroutines.launch

class KidAntiAddictionFragment : BaseFragment(), View.OnClickListener {

    private var timeInterval = 0 // 1:处于22时至次日6时的禁用时段 其他:今日使用时长已满

    override fun getLayoutId() = R.layout.fragment_kid_anti_addiction


    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.btn_next -> {
                launch {
                    try {
                        // The literal 4 is passed as it stands; only KidException is caught, so
                        // any other failure leaves this block uncaught.
                        KidHttp.instance.upLockStatus(
                            4,
                            requireView().findViewById<SeparatedEditText>(R.id.etPwd).text.toString()
                        )
                        // This line is reached only when upLockStatus returns without throwing.
                        KidService.stopAndFinish(activity)
                    } catch (e: KidException) {
                        // Emptying the field after a rejected password makes the guardian type the
                        // whole code again.
                        requireView().findViewById<SeparatedEditText>(R.id.etPwd).clearText()
                        activity.showToast(e.msg)
                    }
                }
            }
            R.id.tv_find_pwd -> {
                val fragment = KidFindPwdFragment.newInstance()
                // The recovery page replaces the content in KidUtil.getLayoutId() and is put on the
                // back stack, so Back returns to this lock screen.
                fragmentManager?.beginTransaction()?.replace(KidUtil.getLayoutId(), fragment, fragment.javaClass.simpleName)
                    ?.addToBackStack("找回密码")?.commit()
            }
        }
    }

    companion object {
        fun newInstance(timeInterval: Int): KidAntiAddictionFragment {
            return KidAntiAddictionFragment().apply {
                arguments = Bundle().apply { putInt("timeInterval", timeInterval) }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            // A missing key gives 0, which selects the daily-limit message. For example,
            // newInstance(1) shows the night-window text, and newInstance(2) or no argument shows
            // the 40-minute text.
            timeInterval = it.getInt("timeInterval", 0)
            // The 40-minute figure in the else branch is literal text, not a measured value.
            requireView().findViewById<TextView>(R.id.tv_content).text = if (timeInterval == 1) {
                "为了保障充足的休息时间，您在每日22时至次日6时期间无法使用" + KidUtil.getUser()?.platformName +"，或由监护人输入密码后继续使用。"
            } else {
                "今日您已累计使用${KidUtil.getUser()?.platformName}40分钟。根据青少年模式规则，今日无法继续使用，或由监护人输入密码后继续使用。请合理安排使用时间。"
            }
        }

        requireView().findViewById<KidButton>(R.id.btn_next).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_find_pwd).setOnClickListener(this)

        // The button's enabled state follows the field: a complete entry enables it, and deleting
        // any digit disables it again.
        requireView().findViewById<SeparatedEditText>(R.id.etPwd)
            .setTextChangedListener(object : SeparatedEditText.TextChangedListener {
                override fun onTextComplete(s: CharSequence?) {
                    requireView().findViewById<KidButton>(R.id.btn_next).isEnabled = true
                }

                override fun onTextIncomplete(s: CharSequence?) {
                    requireView().findViewById<KidButton>(R.id.btn_next).isEnabled = false
                }
            })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
