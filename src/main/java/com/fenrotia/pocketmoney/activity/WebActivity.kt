/*
 * Shows one of two fixed web pages in an embedded WebView, chosen by an integer extra read under
 * URL_TYPE, and sets the window title to match. A WebViewClient is installed before loading. It
 * keeps a progress bar visible from page start until the page finishes or an error is reported.
 * After each finished page it enables or greys out the forward and back buttons according to the
 * WebView's own history. The toolbar buttons only drive that WebView, and both the up arrow and
 * the back key close the screen with a custom transition.
 */
package com.fenrotia.pocketmoney.activity

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.fenrotia.pocketmoney.BuildConfig
import com.fenrotia.pocketmoney.R
import com.fenrotia.pocketmoney.common.setSafeClickListener
import com.fenrotia.pocketmoney.databinding.ActivityWebBinding

class WebActivity : AppCompatActivity() {

    companion object {
        /**
         * Intent extra key holding the page choice; a missing extra reads as 0, so a caller that
         * sets nothing gets the first page.
         */
        const val URL_TYPE = "com.fenrotia.pocketmoney.URL_TYPE"
    }

    private var mActivity: Activity? = null
    private lateinit var binding: ActivityWebBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityWebBinding.inflate(layoutInflater)
        setContentView(binding.root)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        this.mActivity = this
        // Unknown URL types leave these unset and fail on first use
        lateinit var url: String
        lateinit var title: String
        // Type 0 opens a fixed page, while type 1 builds a feedback-form link from device details.
        when (intent.getIntExtra(URL_TYPE, 0)) {
            0 -> {
                title = "サポートページ"
                url =
                    "https://helpdesk.example/search/label/%E3%81%8A%E5%B0%8F%E9%81%A3%E3%81%84%E5%B8%B3%20%E3%83%9D%E3%82%B1%E3%83%9E%E3%83%8D%20Android"
            }
            1 -> {
                title = "ご意見・ご要望"
                // The three %s placeholders are filled in order with the app version, the device
                // model and the OS release, so the form opens with those answers already entered.
                url = String.format(
                    "https://docs.google.com/forms/d/e/FORM_ID_PLACEHOLDER/viewform?usp=pp_url&entry.1266840103=%s&entry.1402147=%s&entry.897306595=%s",
                    BuildConfig.VERSION_NAME, Build.MODEL, Build.VERSION.RELEASE
                )
            }
        }

        setTitle(title)

        // JavaScript is enabled before loadUrl below, so the setting already applies to the first
        // page.
        binding.webView.settings.javaScriptEnabled = true
        // The client must be set before loadUrl so that the first page's start and finish
        // callbacks reach the progress bar and the buttons.
        binding.webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(
                view: WebView?,
                url: String?,
                favicon: Bitmap?
            ) {
                super.onPageStarted(view, url, favicon)
                binding.progressBar.visibility = View.VISIBLE
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                binding.progressBar.visibility = View.INVISIBLE
                // Button states are refreshed only here, after a page finishes. A disabled button
                // is tinted with colorDisable in SRC_IN mode, which paints the icon's opaque
                // pixels in that one color, and clearColorFilter restores the icon.
                if (binding.webView.canGoForward()) {
                    binding.nextButton.isEnabled = true
                    binding.nextButton.clearColorFilter()
                } else {
                    binding.nextButton.isEnabled = false
                    binding.nextButton.setColorFilter(
                        ContextCompat.getColor(applicationContext, R.color.colorDisable),
                        PorterDuff.Mode.SRC_IN
                    )
                }

                if (binding.webView.canGoBack()) {
                    binding.previousButton.isEnabled = true
                    binding.previousButton.clearColorFilter()
                } else {
                    binding.previousButton.isEnabled = false
                    binding.previousButton.setColorFilter(
                        ContextCompat.getColor(applicationContext, R.color.colorDisable),
                        PorterDuff.Mode.SRC_IN
                    )
                }
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
                // Hides the bar when an error is reported so it does not stay on screen for a
                // failed load.
                binding.progressBar.visibility = View.INVISIBLE
            }
        }

        binding.webView.loadUrl(url)

        // The history is checked again at tap time because the enabled state is only refreshed
        // when a page finishes.
        binding.nextButton.setSafeClickListener {
            if (binding.webView.canGoForward()) {
                binding.webView.goForward()
            }
        }

        binding.previousButton.setSafeClickListener {
            if (binding.webView.canGoBack()) {
                binding.webView.goBack()
            }
        }

        binding.refreshButton.setSafeClickListener {
            // Reloading triggers onPageStarted again, which shows the progress bar until the page
            // finishes.
            binding.webView.reload()
        }

    }

    /**
     * overridePendingTransition is called right after finish so the slide_in_left and
     * slide_out_right animations replace the default exit transition.
     */
    private fun closeActivity() {
        this.finish()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }

    override fun onSupportNavigateUp(): Boolean {
        closeActivity()
        // closeActivity has already finished the screen, and the superclass result is still
        // returned to the framework.
        return super.onSupportNavigateUp()
    }

    /**
     * super is not called, so the back key never steps back through the WebView history. It always
     * leaves the screen, and in-page back is only available through previousButton.
     */
    override fun onBackPressed() {
        closeActivity()
    }

}
