/*
 * Runs the youth-mode password steps as a chain of fragment instances, each built with a step
 * number and the passwords gathered so far. A click on next runs handleNext, which either pushes
 * the following step through show or calls KidHttp and then starts or stops KidService. Setting a
 * password goes 0 then 1, changing it goes 2, 0, 1 with oldPwd carried along, and turning the mode
 * off is step 3 alone.
 */
package com.zalveren.kid.view

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.tg.kid.R
import com.zalveren.base.BaseFragment
import com.zalveren.http.KidException
import com.zalveren.http.KidHttp
import com.zalveren.kid.KidService
import com.zalveren.kid.KidUtil
import com.zalveren.kid.showToast
import kotlinx.coroutines.launch

class KidPwdFragment : BaseFragment(), View.OnClickListener {

    private var type = 0    // 0：设置密码  1：二次确认密码  2：修改密码  3：关闭青少年模式

    // 上次密码
    private var lastPwd: String? = null
    /**
     * This is the password already checked in step 2; when it is set, step 1 changes the password
     * instead of enabling youth mode.
     */
    private var oldPwd: String? = null

    override fun getLayoutId() = R.layout.fragment_kid_pwd

    /**
     * The view is looked up outside the try so the catch can clear the field after a KidException
     * from any step.
     */
    private fun handleNext() {
        launch {
            val etPwd = requireView().findViewById<SeparatedEditText>(R.id.etPwd)
            try {
                when (type) {
                    0 -> {
                        // The first entry becomes the confirm step's lastPwd, and oldPwd is passed
                        // on so a change flow keeps the verified old password.
                        show(fragmentManager, 1, etPwd.text.toString(), oldPwd)
                    }
                    1 -> {
                        // On a mismatch, return@launch ends only this coroutine, so the user stays
                        // on the confirm step and tries again.
                        if (lastPwd != etPwd.text.toString()) {
                            etPwd.clearText()
                            activity.showToast("您两次输入的密码不一致哦")
                            return@launch
                        }

                        val pwd = etPwd.text.toString()
                        // For example, reached via 0 then 1, oldPwd is null and the mode is
                        // switched on with status 1. Reached via 2, 0, 1, oldPwd holds the old
                        // password and only the password is updated.
                        if (oldPwd == null) {
                            KidHttp.instance.upLockStatus(1, pwd)
                            KidService.startService(activity)
                            activity.showToast("青少年模式已开启")
                        } else {
                            KidHttp.instance.updatePassword(oldPwd!!, pwd)
                            activity?.finish()
                            activity.showToast("密码修改成功")
                        }
                        // 跳转青少年首页
                        context?.let { KidUtil.openKidHome(it) }
                    }
                    2 -> {
                        val pwd = etPwd.text.toString()
                        // A KidException from checkPassword skips the show below and lands in the
                        // catch, so the user stays on this step.
                        KidHttp.instance.checkPassword(pwd)
                        // Opens the set step with the entered password as oldPwd and this step's
                        // own lastPwd passed through.
                        show(fragmentManager, 0, lastPwd, etPwd.text.toString())
                    }
                    3 -> {
                        val pwd = etPwd.text.toString()
                        // Unlike enabling, turning the mode off needs no confirm entry; a single
                        // entry sends status 2.
                        KidHttp.instance.upLockStatus(2, pwd)
                        KidService.stopAndFinish(activity)
                        activity.showToast("青少年模式已关闭")
                    }
                }
            } catch (e: KidException) {
                etPwd.clearText()
                activity.showToast(e.msg)
            }
        }
    }

    /**
     * Only steps 2 and 3, which ask for an existing password, show the find-password link; an
     * unknown type leaves the layout's own texts.
     */
    fun updateTitles() {
        when (type) {
            0 -> {
                requireView().findViewById<TextView>(R.id.tv_desc).text = "设置密码"
                requireView().findViewById<TextView>(R.id.tv_tip).text = "请输入四位密码"
                requireView().findViewById<KidButton>(R.id.btn_next).text = "下一步"
                requireView().findViewById<TextView>(R.id.tv_find_pwd).visibility = View.GONE
            }
            1 -> {
                requireView().findViewById<TextView>(R.id.tv_desc).text = "确认密码"
                requireView().findViewById<TextView>(R.id.tv_tip).text = "请再次输入密码"
                requireView().findViewById<KidButton>(R.id.btn_next).text = "确认"
                requireView().findViewById<TextView>(R.id.tv_find_pwd).visibility = View.GONE
            }
            2 -> {
                requireView().findViewById<TextView>(R.id.tv_desc).text = "修改密码"
                requireView().findViewById<TextView>(R.id.tv_tip).text = "请输入原密码"
                requireView().findViewById<KidButton>(R.id.btn_next).text = "下一步"
                requireView().findViewById<TextView>(R.id.tv_find_pwd).visibility = View.VISIBLE
            }
            3 -> {
                requireView().findViewById<TextView>(R.id.tv_desc).text = "关闭青少年模式"
                requireView().findViewById<TextView>(R.id.tv_tip).text = "请输入密码确认"
                requireView().findViewById<KidButton>(R.id.btn_next).text = "确认"
                requireView().findViewById<TextView>(R.id.tv_find_pwd).visibility = View.VISIBLE
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_next -> handleNext()
            R.id.tv_find_pwd -> {
                val fragment = KidFindPwdFragment.newInstance()
                // The find-password screen takes the same container with its own back-stack entry,
                // so back returns to this step.
                fragmentManager?.beginTransaction()?.replace(KidUtil.getLayoutId(), fragment, fragment.javaClass.simpleName)?.addToBackStack("找回密码")?.commit()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            // Missing arguments leave type at 0 and both passwords null, which falls back to the
            // set-password step.
            type = bundle.getInt("type")
            lastPwd = bundle.getString("lastPwd")
            oldPwd = bundle.getString("oldPwd")
        }

        updateTitles()
        requireView().findViewById<KidButton>(R.id.btn_next).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_find_pwd).setOnClickListener(this)

        // The next button follows the input: it is enabled when the field reports a full entry and
        // disabled when it falls short again.
        requireView().findViewById<SeparatedEditText>(R.id.etPwd).run {
            setTextChangedListener(object : SeparatedEditText.TextChangedListener {
                override fun onTextComplete(changedText: CharSequence?) {
                    requireView().findViewById<KidButton>(R.id.btn_next).isEnabled = true
                }

                override fun onTextIncomplete(changedText: CharSequence?) {
                    requireView().findViewById<KidButton>(R.id.btn_next).isEnabled = false
                }
            })
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        fun show(
            fragmentManager: FragmentManager?,
            type: Int = 0,
            lastPwd: String? = null,
            oldPwd: String? = null
        ) {
            val fragment = newInstance(type, lastPwd, oldPwd)
            // Each step replaces the container and is added to the back stack, so back walks
            // through earlier steps; a null fragmentManager makes this a no-op.
            fragmentManager?.beginTransaction()?.replace(KidUtil.getLayoutId(), fragment, KidPwdFragment::class.java.simpleName)?.addToBackStack("")?.commit()
        }

        fun newInstance(type: Int, lastPwd: String?, oldPwd: String?): KidPwdFragment {
            val args = Bundle()
            args.putInt("type", type)
            args.putString("lastPwd", lastPwd)
            args.putString("oldPwd", oldPwd)
            val fragment = KidPwdFragment()
            fragment.arguments = args
            return fragment
        }
    }

}
