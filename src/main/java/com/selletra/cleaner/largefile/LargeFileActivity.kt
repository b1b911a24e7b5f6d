/*
 * Lists large files found by a background scan and lets the user delete selected ones from a
 * toolbar action. The scan starts on the IO dispatcher while the activity object is being
 * constructed. onCreate awaits it in a coroutine and passes the list to LargeFileAdapter. The
 * toolbar action displays the selected files' total size with a delete icon, and tapping it asks
 * the adapter to confirm the deletion. An ad is shown only to unpurchased users under the daily
 * click limit.
 */
package com.selletra.cleaner.largefile

import ads.AdPlacements
import app.ads.DayClickTracker
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.format.Formatter
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import base.BaseActivity
import app.billing.ui.BillingManager
import com.library.ad.R
import com.library.ad.remoteconfig.RemoteAd
import app.core.AppState
import app.coroutines.launchInScope
import databinding.ActivityLargeFileBinding
import app.largefile.LargeFileAdapter
import filelist.scanLargeFiles
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import app.common2.LifecycleScopeProvider
import app.common2.dpToPxRounded
import app.common2.setCompoundDrawables

class LargeFileActivity : BaseActivity() {

    private val adapter by lazy { LargeFileAdapter(this) }
    private val binding by lazy { ActivityLargeFileBinding.inflate(layoutInflater) }
    /**
     * Holds a Deferred of the scan result. Because it starts during field initialization, scanning
     * runs alongside onCreate's view setup.
     */
    private val scanResult = LifecycleScopeProvider.getScope(this).async(Dispatchers.IO) {
        scanLargeFiles()
    }
    private var sizeView: TextView? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // Built in code rather than inflated, with a 16dp delete icon; a click forwards to the
        // adapter's confirmDelete.
        sizeView = TextView(this).apply {
            val padding = 4.dpToPxRounded()
            setPadding(padding, padding, padding, padding)
            setTextColor(Color.WHITE)
            gravity = Gravity.CENTER_VERTICAL
            compoundDrawablePadding = 4.dpToPxRounded()
            textSize = 12f
            typeface = Typeface.DEFAULT_BOLD
            val iconDel = ContextCompat.getDrawable(this@LargeFileActivity, R.drawable.icon_delete)!!
            val iconSize = 16.dpToPxRounded()
            iconDel.setBounds(0, 0, iconSize, iconSize)
            setCompoundDrawables(iconDel)
            setBackgroundResource(com.selletra.file.cleaner.R.drawable.light_ripple)
            setOnClickListener { adapter.confirmDelete(this@LargeFileActivity) }
        }
        // An item with an empty title exists only to host sizeView as an always-shown action view.
        // It stays hidden until updateSelectedSize receives a positive size.
        binding.toolbar.menu.add("").apply {
            setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            actionView = this@LargeFileActivity.sizeView
            sizeView?.visibility = View.GONE
        }
        binding.recyclerView.apply {
            (itemAnimator as? DefaultItemAnimator)?.run {
                supportsChangeAnimations = false
            }
            layoutManager = LinearLayoutManager(this@LargeFileActivity)
            adapter = this@LargeFileActivity.adapter
        }
        launchInScope(this) {
            val files = scanResult.await()
            adapter.setList(files)
            // The action shows the total of the selected files, so it stays hidden until one is
            // selected.
            updateSelectedSize(adapter.getTotalSize())
        }
        // 大文件页显示广告
        val container = binding.adContainer
        if (!BillingManager.isPurchased) {
            if (DayClickTracker.isDayClicksUnderLimit) {
                // The click tracker itself serves as the ad listener, and defaultShow is false
                // here.
                RemoteAd.showConfig(
                    AdPlacements.placementId,
                    container,
                    AdPlacements.frameConfig,
                    listener = DayClickTracker,
                    defaultShow = false
                )
            }
        }

    }

    fun updateSelectedSize(size: Long) {
        // A size of zero or below hides the action; otherwise the text is formatted with the
        // application context.
        if (size <= 0) sizeView?.visibility = View.GONE else {
            sizeView?.visibility = View.VISIBLE
            sizeView?.text = Formatter.formatFileSize(AppState.appContext, size)
        }
    }
}
