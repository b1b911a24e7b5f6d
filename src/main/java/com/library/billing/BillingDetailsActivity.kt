/*
 * Screen with a back-arrow toolbar that renders the billing_details_content string resource as
 * HTML into a text view; the navigation button simply finishes it.
 */
package com.library.billing

import android.os.Build
import android.os.Bundle
import android.text.Html
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat

import com.selletra.file.cleaner.R

import app.common2.applyStatusBarPadding
import app.common2.setTransparentStatusBar

class BillingDetailsActivity : AppCompatActivity() {
    companion object {
        /**
         * Legacy mode separates block-level elements with blank lines, matching the one-argument
         * fromHtml used on older releases.
         */
        const val DEFAULT_FLAGS = Html.FROM_HTML_MODE_LEGACY
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        setTransparentStatusBar()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_billing_details)
        val toolbar = findViewById<Toolbar>(R.id.tool_bar)
        applyStatusBarPadding(toolbar)
        toolbar.setNavigationOnClickListener {
            finish()
        }
        toolbar.setNavigationIcon(
            ContextCompat.getDrawable(this, com.library.ad.R.drawable.ic_arrow_back_white_24dp)!!.apply {
                // Auto-mirroring flips the arrow in right-to-left layouts.
                isAutoMirrored = true
            }
        )
        findViewById<TextView>(R.id.details_content)
            .setText(
                getString(R.string.billing_details_content).let {
                    // The flag-taking conversion runs only from API 24 (N), the level where these
                    // flags were introduced.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        HtmlCompat.fromHtml(it, DEFAULT_FLAGS)
                    } else {
                        Html.fromHtml(it)
                    }
                }
            )
    }
}
