/*
 * Base fragment that inflates a layout chosen by the subclass and acts as a coroutine scope tied
 * to its view. A fresh main-thread scope is created in onViewCreated and cancelled in
 * onDestroyView, so coroutines launched through this fragment stop with the view. The view cache
 * is cleared at the same time.
 */
package com.zalveren.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive

abstract class BaseFragment : Fragment(), CoroutineScope {
    //定义scope对象，并准备初始化
    private lateinit var scope: CoroutineScope

    private val viewCache = mutableMapOf<Int, View>()
    open fun clearViews() {
        viewCache.clear()
    }

    /**
     * Reads the lateinit scope, so launching a coroutine before onViewCreated throws
     * UninitializedPropertyAccessException.
     */
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        //判断是否活跃，如果活跃就取消协程
        if (scope.isActive) {
            scope.cancel()
        }
        clearViews()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A new scope is made for each view, because the previous one was cancelled in
        // onDestroyView.
        scope = MainScope()
    }
    abstract fun getLayoutId(): Int
}
