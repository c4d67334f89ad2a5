/*
 * Base class for dialog fragments. It inflates a layout chosen by the subclass and gives the
 * dialog window a drawable background. In onStart it centres the window, sizes it to 250 dp wide
 * with wrap-content height, and sets its animation style. showIfNotShowing adds the fragment under
 * its class's simple name, so an already showing or already added instance blocks a second add.
 * The view cache is cleared whenever the view is destroyed.
 */
package com.zalveren.base

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.tg.kid.R

abstract class BaseDialogFragment : DialogFragment() {
    interface OnDismissListener

    /**
     * 视图缓存
     */
    private val viewCache = mutableMapOf<Int, View>()

    private var windowWidth = ViewGroup.LayoutParams.MATCH_PARENT

    private var windowHeight = ViewGroup.LayoutParams.WRAP_CONTENT

    open fun clearViews() {
        viewCache.clear()
    }

    /**
     * Reads resources, so the fragment must be attached. The result is rounded to the nearest
     * pixel: with density 2.75, 250 dp gives 687.5 + 0.5 = 688.0, which becomes 688 px.
     */
    fun dpToPx(dp: Float): Int {
        val density = resources.displayMetrics.density
        return (dp * density + 0.5f).toInt()
    }

    fun setOnDismissListener(listener: OnDismissListener?) {
        // 监听器不做处理
    }

    fun isShowing(): Boolean = dialog?.isShowing == true

    fun setGravity(window: Window?, gravity: Int) {
        // The attributes are written back through the setter because changing the returned object
        // alone does not update the window. A null window is ignored.
        window?.let { it.attributes = it.attributes.also { attrs -> attrs.gravity = gravity } }
    }

    fun setSize(window: Window?, width: Int, height: Int) {
        window ?: return
        val layoutParams = window.attributes
        layoutParams.width = width
        layoutParams.height = height
        window.attributes = layoutParams
    }

    fun showIfNotShowing(manager: FragmentManager?) {
        manager ?: return
        if (isShowing()) return
        val tag = this::class.java.simpleName
        // The tag is the class's simple name, so any fragment already registered under that name
        // stops this add.
        if (manager.findFragmentByTag(tag) != null) return
        manager.beginTransaction().add(this, tag).commit()
    }

    abstract fun getLayoutId(): Int

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // The dialog and its window exist once super.onCreateDialog returns, so the background
            // can be set here.
            window?.setBackgroundDrawableResource(R.drawable.kid_shape_white_5dp)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

    override fun onStart() {
        super.onStart()
        // This runs after super.onStart, when the dialog and its window already exist.
        // windowHeight holds WRAP_CONTENT.
        setWindowAttr(Gravity.CENTER, dpToPx(250f), windowHeight)
    }

    fun setWindowAttr(
        gravity: Int,
        width: Int,
        height: Int,

        ) {
        dialog?.window?.let {
            setGravity(it, gravity)
            setSize(it, width, height)

            it.setWindowAnimations(R.style.Animation_CustomPopup)
        }
    }
}
