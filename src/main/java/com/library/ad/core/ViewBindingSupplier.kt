/*
 * Returns a value chosen by index from the target, which is cast to the type that index expects: a
 * view binding inflated with an activity's layout inflater, a TextView looked up by id, a grid
 * column width, a delegated call, or by default a rounded background drawable. A target of the
 * wrong type makes the cast throw ClassCastException.
 */
package com.library.ad.core

import action.IndexedAction
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.widget.TextView
import com.selletra.cleaner.filetransfer.FileTransferActivity
import com.selletra.cleaner.filetransfer.TransferMainActivity
import com.selletra.cleaner.main.MainActivity
import com.selletra.cleaner.settings.SettingsActivity
import com.selletra.cleaner.txt.NewTxtActivity
import com.selletra.cleaner.txt.TxtEditorActivity
import com.selletra.file.cleaner.R
import com.library.billing.BillingActivity
import app.core.AppState
import databinding.ActivityFileTransferBinding
import databinding.ActivityMainBinding
import databinding.ActivitySettingsBinding
import databinding.ActivityTransferMainBinding
import e0.h
import gridpicker.GridPickerAdapter
import kotlin.jvm.internal.x_2
import model.Currency
import app.media.VideoPickerAdapter
import util.Logger

class ViewBindingSupplier(
    val target: Any,
    val index: Int,
) : () -> Any? {
    override fun invoke(): Any? {
        return when (index) {
            0 -> BaseAdRequest.runDelayedTask(target as BaseAdRequest<*>)

            1 -> x_2.d(target as Array<Any?>)

            2 -> ActivityFileTransferBinding.inflate((target as FileTransferActivity).layoutInflater)

            3 -> ActivityTransferMainBinding.inflate((target as TransferMainActivity).layoutInflater)

            4 -> ActivityMainBinding.inflate((target as MainActivity).layoutInflater)

            // 每一列的宽度
            5 -> {
                val adapter = target as VideoPickerAdapter
                (adapter.getContentView().width - adapter.totalSpacing) / adapter.spanCount
            }

            6 -> {
                val adapter = target as GridPickerAdapter
                (adapter.getContentView().width - adapter.totalSpacing) / adapter.spanCount
            }

            7 -> ActivitySettingsBinding.inflate((target as SettingsActivity).layoutInflater)
            8 -> (target as NewTxtActivity).findViewById<TextView>(com.library.ad.R.id.content)
            9 -> (target as TxtEditorActivity).findViewById<TextView>(com.library.ad.R.id.content)
            10 -> IndexedAction(target as BillingActivity, 6)

            else -> GradientDrawable().apply {
                // Every index outside 0 to 10, negative ones included, lands here; the drawable
                // gets a color from resources, an 8 dp corner radius and the bounds of the
                // Currency target.
                setColor(h.getColor(AppState.getContext(), R.color.billingProductsBackgroundColor))
                cornerRadius = Logger.dp(8f)
                bounds = (target as Currency).bounds as Rect
            }
        }
    }
}
