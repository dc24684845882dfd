/*
 * Shows a web page whose address arrives as the navigation argument webUrl, in a WebView with
 * JavaScript, DOM storage and script-opened windows enabled. onCreateView reads the argument,
 * configures the WebView, installs a client that reroutes link clicks, and then loads the URL.
 */
package com.talretor.app_android.function.account.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.navArgs
import com.talretor.app_android.R

class WebViewFragment: Fragment() {

    private val args: WebViewFragmentArgs by navArgs()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_web_view, container, false)

        // navArgs reads the fragment arguments on first access through
        // WebViewFragmentArgs.fromBundle, which throws if webUrl is absent or null.
        val webUrl = args.webUrl

        val webView = view.findViewById<WebView>(R.id.daikoku_webview)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.settings.javaScriptCanOpenWindowsAutomatically = true
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        webView.webViewClient = WebViewClient()

        // Keep every followed link inside this WebView
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                // A null url is dropped, so nothing loads, yet true is still returned and the
                // WebView does not handle it itself.
                url?.let { view?.loadUrl(url) }
                return true
            }
        }
        webView.loadUrl(webUrl)
        return view
    }

}
