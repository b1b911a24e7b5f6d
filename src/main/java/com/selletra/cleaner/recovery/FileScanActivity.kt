/*
 * Runs a photo recovery scan screen. onCreate builds the result grid, the toolbar menu and the
 * delete and recovery buttons, then starts StartScanCoroutine; onDestroy asks the scanner to stop.
 * Everything the scan reports sits in scannedItems and the kept files sit in results. The adapter
 * shares the selectedItems set, so a selection made in the grid is what updateButtons counts.
 * matchesFilter checks items against the ignore list, the size limit and the date range that
 * showSettingsDialog displays.
 */
package com.selletra.cleaner.recovery

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Environment
import android.preference.PreferenceManager
import android.text.SpannableStringBuilder
import app.filetransfer.ActionLinkSpan
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator

import com.selletra.file.cleaner.R

import base.BaseActivity
import app.core.AppState
import app.coroutines.launchInScope
import databinding.ImageScanActivityBinding
import filemanager.PasteClickListener
import kotlinx.coroutines.Job
import mireria.ScannedFile
import photoscan.ActionClickListener
import photoscan.DateCheckedListener
import photoscan.DateClickListener
import photoscan.DialogShowListener
import photoscan.ExitClickListener
import app.recovery.ui.ImageFileScanner
import app.recovery.ui.ScanListener
import app.recovery.ui.MenuActionListener
import app.recovery.ui.PauseResumeListener
import app.recovery.ui.ScanResultAdapter
import app.recovery.ui.StartScanCoroutine

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

class FileScanActivity : BaseActivity(), ScanListener {
  companion object {
    const val DEFAULT_FLAGS = 0

    /**
     * Gives outside code a way to run super.onBackPressed, which only code inside the class can
     * call. It goes through the private helper because the override below only shows a
     * confirmation dialog.
     */
    fun superOnBackPressed(activity: FileScanActivity) {
      activity.callSuperOnBackPressed()
    }

    /**
     * Shows an alert whose OK button has no action; a tap outside the alert also closes it.
     */
    fun showMessageDialog(activity: FileScanActivity, msg: Int) {
      AlertDialog.Builder(activity).apply {
        setTitle(android.R.string.dialog_alert_title)
        setMessage(msg)
        setPositiveButton(android.R.string.ok, null)
        show().setCanceledOnTouchOutside(true)
      }
    }

    /**
     * Sets the toolbar title to the title text plus the result count, then builds the summary
     * line. The ignored count is scannedItems minus results: 10 scanned and 7 results give 3. If
     * formatting ignore_remind throws, debug builds rethrow, and other builds fall back to "(3
     * ignored by " plus the settings label. The first occurrence of that label becomes an
     * ActionLinkSpan, and no span is set when the label is absent. LinkMovementMethod lets the
     * span receive taps.
     */
    @SuppressLint("StringFormatMatches")
    fun updateScanSummary(activity: FileScanActivity) {
      with(activity) {
        binding.toolbar.setTitle("${getString(R.string.photo_scan_title)}(${results.size})")
        val match = getString(R.string.scan_result, results.size)
        val link = getString(com.library.ad.R.string.settings)
        val ignore = scannedItems.size - results.size
        val remind = try {
          getString(R.string.ignore_remind, ignore, link)
        } catch (e: Exception) {
          if (AppState.isDebuggable) {
            throw e
          }
          null
        }
        val summary = match + (remind ?: "($ignore ignored by $link)")
        val spannableString = SpannableStringBuilder(summary)
        val start = summary.indexOf(link)
        val end = start + link.length
        if (start >= 0) {
          spannableString.setSpan(ActionLinkSpan(activity, 3), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        binding.tvResult.movementMethod = LinkMovementMethod.getInstance()
        binding.tvResult.text = spannableString
      }
    }
  }

  /**
   * This is the same set instance the adapter receives.
   */
  val selectedItems by lazy {
    mutableSetOf<ScannedFile>()
  }
  /**
   * Holds every reported file before filtering; the summary subtracts results from its size.
   */
  val scannedItems by lazy {
    mutableListOf<ScannedFile>()
  }
  val results by lazy {
    mutableListOf<ScannedFile>()
  }
  val adapter by lazy {
    ScanResultAdapter(this, selectedItems)
  }
  val sdcardPath: String = Environment.getExternalStorageDirectory().absolutePath
  /**
   * The scanner is lazy, so it is created on first access, and that includes the access in
   * onDestroy.
   */
  val scanner by lazy {
    ImageFileScanner(File(sdcardPath), this, AppState.appContext)
  }
  val photoDirectory = File(
    Environment
      .getExternalStoragePublicDirectory(
        Environment.DIRECTORY_DCIM
      ), "BetterFile"
  )
  val binding by lazy {
    ImageScanActivityBinding.inflate(layoutInflater)
  }
  /**
   * matchesFilter excludes these paths only while ignoreEnabled is true.
   */
  val ignoredPaths = hashSetOf<String>()
  val spanCount = 3
  var pauseItemId = 0

  var hasPendingScan = false
  var sortOrder = 0

  var ignoreEnabled = true
  var minSizeEnabled = true
  /**
   * The limit is in KB, but matchesFilter multiplies it by 1000, so 5 means 5000 bytes.
   */
  var minSizeKb = 5

  /**
   * Returns true only when every enabled check passes, and the date bounds are inclusive. With the
   * defaults, a 4999-byte file fails and a 5000-byte file passes; the date checks are skipped
   * because both date flags start false.
   */
  fun matchesFilter(item: ScannedFile): Boolean {
    return (!(ignoreEnabled && ignoredPaths.contains(item.path))) && ((!minSizeEnabled) || item.size >= minSizeKb * 1000) && (!minDateEnabled || item.lastModified >= minDate.time) && (!maxDateEnabled || item.lastModified <= maxDate.time)
  }

  var minDateEnabled = false
  var minDate = Date()
  var selectedMinDate = Date()
  var maxDateEnabled = false
  var maxDate = Date()
  var selectedMaxDate = Date()
  var scanPathJob: Job? = null
  var refreshJob: Job? = null
  @Suppress("unused", "unused_variable")
  val scanId = View.generateViewId()

  /**
   * Fills the settings dialog from the current filter fields. Index 0 wires the minimum date row
   * and index 1 the maximum date row to the shared listeners. OK passes the inflated view to
   * PasteClickListener with mode 1, Cancel leaves the fields untouched, and outside taps don't
   * close the dialog.
   */
  @SuppressLint("StringFormatMatches")
  @Suppress("UNUSED_PARAMETER")
  @SuppressWarnings("unused")
  fun showSettingsDialog() {
    @SuppressLint("InflateParams")
    val contentView = layoutInflater.inflate(R.layout.image_scan_settings, null).apply {
      val checkBoxMinSize = findViewById<CheckBox>(R.id.checkboxMinSize)
      val checkBoxIgnore = findViewById<CheckBox>(R.id.checkboxIgnore)
      val etMinFileSize = findViewById<EditText>(R.id.etMinFileSize)

      fun EditText.setMinFileSize(min: Int) {
        this.setText("$min")
      }
      //图片大小筛选
      checkBoxMinSize.isChecked = minSizeEnabled
      checkBoxIgnore.isChecked = ignoreEnabled
      etMinFileSize.setMinFileSize(minSizeKb)
      //时间筛选
      val btnChooseMinDate = findViewById<Button>(R.id.btn_chooseMinDate)
      btnChooseMinDate.isEnabled = minDateEnabled
      val tvChooseMinDate = findViewById<TextView>(R.id.tv_chooseMinDate)
      tvChooseMinDate.isEnabled = minDateEnabled
      // Shows the stored date as year-month-day; the date button and text stay disabled until
      // their checkbox is enabled.
      tvChooseMinDate.text = SimpleDateFormat("yyyy-MM-dd").format(minDate.time)
      val cbMinUseDate = findViewById<CheckBox>(R.id.checkboxMinDate)
      cbMinUseDate.isChecked = minDateEnabled
      cbMinUseDate.setOnCheckedChangeListener(DateCheckedListener(btnChooseMinDate, tvChooseMinDate, 0))
      btnChooseMinDate.setOnClickListener(DateClickListener(this@FileScanActivity, tvChooseMinDate, 0))

      val btnChooseMaxDate = findViewById<Button>(R.id.btn_chooseMaxDate)
      btnChooseMaxDate.isEnabled = maxDateEnabled
      val tvChooseMaxDate = findViewById<TextView>(R.id.tv_chooseMaxDate)
      tvChooseMaxDate.isEnabled = maxDateEnabled
      tvChooseMaxDate.text = SimpleDateFormat("yyyy-MM-dd").format(maxDate.time)
      val cbMaxUseDate = findViewById<CheckBox>(R.id.checkboxMaxDate)
      cbMaxUseDate.isChecked = maxDateEnabled
      cbMaxUseDate.setOnCheckedChangeListener(DateCheckedListener(btnChooseMaxDate, tvChooseMaxDate, 1))
      btnChooseMaxDate.setOnClickListener(DateClickListener(this@FileScanActivity, tvChooseMaxDate, 1))

    }
    AlertDialog.Builder(this)
      .apply {
        setView(contentView)
        setNegativeButton(android.R.string.cancel, null)
        setPositiveButton(
          android.R.string.ok,
          PasteClickListener(1, contentView, this@FileScanActivity)
        )
      }
      .show().setCanceledOnTouchOutside(false)
  }

  /**
   * With no selection, both buttons are disabled and show plain labels. Otherwise each label gets
   * the count appended, so 3 selected items add "(3)".
   */
  fun updateButtons() {
    if (selectedItems.isEmpty()) {
      binding.btnDelete.text = getString(com.library.ad.R.string.delete)
      binding.btnRecovery.text = getString(R.string.recovery)
      binding.btnDelete.isEnabled = false
      binding.btnRecovery.isEnabled = false
    } else {
      binding.btnDelete.text = "${getString(com.library.ad.R.string.delete)}(${selectedItems.size})"
      binding.btnRecovery.text = "${getString(R.string.recovery)}(${selectedItems.size})"
      binding.btnDelete.isEnabled = true
      binding.btnRecovery.isEnabled = true
    }
  }

  /**
   * Back asks for confirmation instead of leaving; the exit button gets ExitClickListener with
   * mode 0.
   */
  override fun onBackPressed() {
    AlertDialog.Builder(this)
      .run {
        setTitle(android.R.string.dialog_alert_title)
        setMessage(getString(R.string.scan_exit_remind))
        setPositiveButton(com.library.ad.R.string.exit_now, ExitClickListener(this@FileScanActivity, 0))
        setNegativeButton(android.R.string.cancel, null)
        create()
      }.apply {
        setOnShowListener(DialogShowListener())
      }.show()
  }

  private fun callSuperOnBackPressed() {
    super.onBackPressed()
  }

  override fun onCreate(bundle: Bundle?) {
    super.onCreate(bundle)
    // Keeps the display awake while this window is shown, for the length of the scan.
    window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    setContentView(binding.root)

    binding.tvResult.text = getString(R.string.scan_result, 0)
    // Delete and recovery use the same listener class, with modes 0 and 1.
    binding.btnDelete.setOnClickListener(ActionClickListener(this, 0))

    binding.btnRecovery.setOnClickListener(ActionClickListener(this, 1))

    val menu = binding.toolbar.menu
    val pause = menu.add(R.string.pause).apply {
      setIcon(R.drawable.ic_pause_24)
      setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
      setOnMenuItemClickListener(PauseResumeListener(this@FileScanActivity, this))
    }
    pauseItemId = pause.itemId
    menu.add(com.library.ad.R.string.settings).apply {
      setIcon(R.drawable.ic_set)
      setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
      // Settings, sort, unselect and help use MenuActionListener codes 0 to 3, in that order.
      setOnMenuItemClickListener(MenuActionListener(0, this@FileScanActivity))
    }
    menu.add(R.string.sort).apply {
      setIcon(R.drawable.ic_menu_sort)
      setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
      setOnMenuItemClickListener(MenuActionListener(1, this@FileScanActivity))
    }
    menu.add(R.string.unselect).apply {
      setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
      setOnMenuItemClickListener(MenuActionListener(2, this@FileScanActivity))
    }
    menu.add(R.string.help).apply {
      setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
      setOnMenuItemClickListener(MenuActionListener(3, this@FileScanActivity))
    }
    binding.recyclerView.run {
      (itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
      layoutManager = GridLayoutManager(context, spanCount)
      adapter = this@FileScanActivity.adapter
    }

    // The help dialog appears only on the first visit. commit writes the flag synchronously.
    if (!PreferenceManager.getDefaultSharedPreferences(AppState.appContext).getBoolean("key_enter_photo_recovery", false)) {
      AlertDialog.Builder(this).setTitle(R.string.what_is_this)
        .setMessage(R.string.photo_recovery_help)
        .setPositiveButton(android.R.string.ok, null)
        .show()
      PreferenceManager.getDefaultSharedPreferences(AppState.appContext).edit().putBoolean("key_enter_photo_recovery", true).commit()
    }

    launchInScope(this) { StartScanCoroutine(this, false).start() }
  }

  override fun onDestroy() {
    super.onDestroy()
    // Only the stop flag is set here; scanPathJob and refreshJob are not cancelled in this method.
    scanner.stopRequested = true
  }
}
