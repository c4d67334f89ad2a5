/*
 * Hosts a WebView that loads KidUtil.getUrl() and keeps every link navigation inside it.
 * handleBackPress lets the host route Back into the web history first. It returns false after
 * stepping back one page, and true when there is no history or no view, so the caller then handles
 * Back itself. onDestroyView removes the WebView's children and destroys it.
 */
package com.zalveren.kid.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import com.tg.kid.R
import com.zalveren.kid.KidUtil

class KidFragment : Fragment() {
    // WebView 无法后退时返回 true，交由外部处理返回事件
    fun handleBackPress(): Boolean {
        view?.findViewById<WebView>(R.id.webView)?.run {
            if (canGoBack()) {
                goBack()
            } else {
                return true
            }
        } ?: return true
        // Reached only after goBack(), meaning this fragment consumed the Back press.
        return false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_kid, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        (view?.findViewById<WebView>(R.id.webView))?.run {
            this.removeAllViews()
            this.destroy()
        }

    }

    companion object {
        @JvmStatic
        fun newInstance(): KidFragment {
            return KidFragment().apply { arguments = Bundle() }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<WebView>(R.id.webView).apply {
            // Compatibility mode lets an HTTPS page load some HTTP resources, such as images,
            // instead of blocking all of them.
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            // Removes these named JavaScript bridges so loaded pages cannot call them.
            removeJavascriptInterface("searchBoxJavaBridge_")
            removeJavascriptInterface("accessibility")
            removeJavascriptInterface("accessibilityTraversal")
            loadUrl(KidUtil.getUrl())
            // The client is assigned after loadUrl. Each requested URL is reloaded into this same
            // WebView, and returning true keeps the system from handing it to another app.
            webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(
                    view: WebView?,
                    url: String?
                ): Boolean {
                    this@KidFragment.view?.findViewById<WebView>(R.id.webView)?.loadUrl(url)
                    return true
                }
            }

        }
    }
}
