/*
 * Shows the about screen. The toolbar gets the about title, and the version row shows the launcher
 * foreground icon above the app name followed by " v" and the package's versionName.
 */
package com.selletra.cleaner.settings

import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.selletra.file.cleaner.R

import androidx.core.content.ContextCompat
import app.common2.setCompoundDrawables
import base.BaseActivity

class AboutActivity : BaseActivity() {
  override fun onCreate(bundle: Bundle?) {
    super.onCreate(bundle)
    setContentView(R.layout.activity_about)
    findViewById<Toolbar>(R.id.toolbar).setTitle(com.library.ad.R.string.about)
    findViewById<TextView>(R.id.version).apply {
      setCompoundDrawables(top = ContextCompat.getDrawable(context, R.mipmap.ic_launcher_foreground))
      text = "${getString(R.string.app_name)} v${packageManager.getPackageInfo(packageName, 0).versionName}"
    }
  }
}
