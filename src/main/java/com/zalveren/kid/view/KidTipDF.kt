/*
 * Shows a notice introducing youth mode with the platform name, offering either to enter youth
 * mode or just to close the dialog.
 */
package com.zalveren.kid.view

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.tg.kid.R
import com.zalveren.base.BaseDialogFragment
import com.zalveren.kid.KidUtil

class KidTipDF : BaseDialogFragment(), View.OnClickListener {

    override fun getLayoutId() = R.layout.kid_tip_df

    /**
     * Both buttons dismiss the dialog; only tv_enter_kid first opens the youth home through the
     * host activity.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_enter_kid -> activity?.let { KidUtil.openKidHome(it) }
        }
        dismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView>(R.id.tv_enter_kid).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_ok).setOnClickListener(this)
        // A non-null result of getPendingCode is used as a color resource id for tv_ok, and null
        // keeps the layout's color.
        KidUtil.getPendingCode()?.run { requireView().findViewById<TextView>(R.id.tv_ok).setTextColor(ContextCompat.getColor(activity!!, this)) }

        requireView().findViewById<TextView>(R.id.tvContent).text = "为呵护未成年人健康成长，${KidUtil.getUser()?.platformName}特别推出青少年模式，该模式下部分功能无法正常使用。请监护人主动选择，并设置监护密码。"
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance(): KidTipDF {
            return KidTipDF().apply {
                // Back presses and outside touches do not close the dialog, so only the two
                // buttons can dismiss it.
                isCancelable = false
            }
        }
    }
}
