/*
 * Gives typed access to the settings screen's seven text entries and its ad container. inflate
 * builds the tree with no parent and hands it to bind, which looks each view up once by id, so
 * callers set click handlers through fields.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.selletra.file.cleaner.R

/** View binding of R.layout.activity_settings, written by hand. */
class SettingsBinding private constructor(
    val root: View,
    val noAds: TextView,
    val productList: TextView,
    val rate: TextView,
    val privacy: TextView,
    val share: TextView,
    val feedback: TextView,
    val about: TextView,
    val adContainer: FrameLayout,
) {
    companion object {
        /**
         * JvmStatic lets Java call SettingsBinding.inflate directly.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = bind(inflater.inflate(R.layout.activity_settings, null, false))

        @JvmStatic
        fun bind(view: View) = SettingsBinding(
            view,
            view.findViewById(R.id.no_ads),
            view.findViewById(R.id.product_list),
            view.findViewById(R.id.rate),
            view.findViewById(R.id.privacy),
            view.findViewById(R.id.share),
            view.findViewById(R.id.feedback),
            view.findViewById(R.id.about),
            view.findViewById(R.id.ad_container),
        )
    }
}
