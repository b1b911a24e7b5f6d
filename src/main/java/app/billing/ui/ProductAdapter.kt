/*
 * Shows one card per ProductDetails followed by a single description row, and keeps the chosen
 * product in selectedProduct. Tapping a card goes through onClick into the selectedProduct setter,
 * which rebinds every row and rewrites the purchase button label and the description row's title.
 * That title view is known only after the description row has been bound, because onBindViewHolder
 * stores it. Tapping the button bar launches PurchaseAction, and a posted pass sizes the bar's
 * padding to the button text.
 */
package app.billing.ui

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.common2.dpToPx
import app.common2.dpToPxRounded
import app.common2.logDebug
import app.core.AppState
import app.core2.ProductDetails
import com.selletra.file.cleaner.R
import com.library.billing.BillingActivity
import kotlinx.coroutines.launch

/**
 * The button's parent serves as the button bar: it takes the purchase tap and must hold a view
 * with id stup.
 */
internal class ProductAdapter(
    val activity: BillingActivity, private val purchaseButton: TextView, list: List<ProductDetails>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), View.OnClickListener {

    /**
     * Rows in display order: one item_product entry per product, then one item_subs_des entry with
     * a null product; each type is a layout id and doubles as the view type.
     */
    val items = arrayListOf<ProductDataItem>()

    /**
     * One drawable shared by whichever card is selected: a diagonal red-yellow-green gradient
     * under an inner layer inset 3dp on every side, so the gradient shows as a 3dp frame.
     */
    val selectedBackground = LayerDrawable(arrayOf(GradientDrawable().apply {
        colors = intArrayOf(Color.RED, Color.YELLOW, Color.GREEN)
        cornerRadius = 8f.dpToPx()
        gradientType = GradientDrawable.LINEAR_GRADIENT
        orientation = GradientDrawable.Orientation.BL_TR
    }, GradientDrawable().apply {
        cornerRadius = 8f.dpToPx()
        val backgroundColor = ContextCompat.getColor(AppState.appContext, R.color.billingProductsBackgroundColor)
        // The resource is a percentage turned into an alpha byte, e.g. 40 gives 40 / 100 * 255 =
        // 102.
        val selectedBackColor = ColorUtils.setAlphaComponent(
            backgroundColor,
            (AppState.appContext.resources.getInteger(R.integer.billingSelectedProductBackgroundColorFraction) / 100f * 255).toInt()
        )
        colors = intArrayOf(backgroundColor, selectedBackColor, backgroundColor)
    })).apply { setLayerInset(1, 3.dpToPxRounded(), 3.dpToPxRounded(), 3.dpToPxRounded(), 3.dpToPxRounded()) }


    var selectedProduct: ProductDetails? = null
        set(value) {
            field = value
            // Rebinds every row so the old card loses and the new one gains the selected
            // background and elevation.
            notifyDataSetChanged()

            // Setting null clears the selection on screen but leaves the button label and title
            // text as they were.
            if (null != value) {
                purchaseButton.text = if (ProductUtils.hasFreeTrial(value)) {
                    activity.getString(R.string.start_free_trail)
                } else {
                    activity.getString(R.string.purchase)
                }

                // Checks run in order, so a subscription with a trial gets the trial text even if
                // monthly or yearly; a subscription with base period P3M and no trial falls
                // through to subs_des. Nothing is written while titleView is null.
                titleView?.text = if (ProductUtils.hasFreeTrial(value)) {
                    // The trial day count fills the first two format arguments and the base plan
                    // price the third.
                    activity.getString(R.string.annual_subs_subs_free_trial_desc, ProductUtils.getFreeTrialDays(value),ProductUtils.getFreeTrialDays(value),ProductUtils.getFormattedPrice(value)!!)
                } else if (value.productType == "subs" && ProductUtils.getBillingPeriod(
                        value
                    ) == "P1M"
                ) {
                    activity.getString(R.string.month_subs_desc)
                } else if (value.productType == "subs" && ProductUtils.getBillingPeriod(
                        value
                    ) == "P1Y"
                ) {
                    activity.getString(R.string.annual_subs_desc)
                } else if (value.productType == "inapp") {
                    activity.getString(R.string.inapp_desc)
                } else {
                    activity.getString(R.string.subs_des)
                }
            }
        }

    private var titleView: TextView? = null

    init {
        for (p in list) {
            items += ProductDataItem(R.layout.item_product, p)
        }
        // The description row always comes last, even when the product list is empty.
        items += ProductDataItem(R.layout.item_subs_des, null)

        (purchaseButton.parent as View).setOnClickListener {
            // A tap with nothing selected does nothing; the purchase runs in the activity's
            // lifecycle scope, so it is cancelled with the activity.
            selectedProduct?.let { product ->
                activity.lifecycleScope.launch {
                    PurchaseAction(this@ProductAdapter, product).purchase()
                }
            }
        }
        // Posted so the bar's width is measured after layout; it runs once, with the label shown
        // then, and later label changes do not rerun it.
        purchaseButton.post {
            val paddingHorizontal = purchaseButton.paddingLeft + purchaseButton.paddingRight
            val textWidth = paddingHorizontal + purchaseButton.paint.measureText(purchaseButton.text.toString())
            val trialTextWidth =
                paddingHorizontal + purchaseButton.paint.measureText(activity.getString(R.string.start_free_trail))
            val buttonBar = purchaseButton.parent as View
            val stub = buttonBar.findViewById<View>(R.id.stup)

            logDebug("Iap8BillingManager", "$textWidth ${buttonBar.width}")
            // Padding is dropped only when the current label is too wide but the trial label fits,
            // e.g. bar 300px, label 320px, trial label 280px.
            if (textWidth > buttonBar.width && trialTextWidth < buttonBar.width) {
                buttonBar.updatePadding(left = 0, right = 0)
                stub.isVisible = false
            } else {
                buttonBar.updatePadding(16.dpToPxRounded(), 16.dpToPxRounded(), 16.dpToPxRounded())
                buttonBar.updatePadding(left = 16.dpToPxRounded(), right = 16.dpToPxRounded())
                stub.isVisible = true
            }
        }
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = items[position].type

    override fun onClick(view: View?) {
        // Only card views carry a ProductDetails tag; any other view, or null, is ignored.
        val product = view?.tag as? ProductDetails ?: return
        // Re-tapping the selected card returns early so the setter does not rebind every row.
        if (product == selectedProduct) return
        selectedProduct = product
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == R.layout.item_product) {
            return ProductViewHolder(R.layout.item_product, parent, 0)
        } else {
            return ProductViewHolder(R.layout.item_subs_des, parent, 1)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The description row is only recorded as the setter's title target; its text is not set
        // here.
        if (items[position].product == null) {
            titleView = holder.itemView.findViewById(com.library.ad.R.id.title)
            return
        }
        val item = items[position].product ?: return
        holder.itemView.apply {
            isSelected = item == selectedProduct  // 只有product不为空的才有被选中功能
            // Selected cards get the shared border drawable and 8dp elevation; the others get no
            // background and no elevation.
            background = if (holder.itemView.isSelected) selectedBackground else null
            elevation = (if (holder.itemView.isSelected) 8f else 0f).dpToPx()
            // The tag lets onClick find the product.
            tag = item
            setOnClickListener(this@ProductAdapter)
        }
        if (holder is ProductViewHolder) {
            val productDetails = item
            when (holder.cardType) {
                0 -> {
                    val titleView = holder.itemView.findViewById<TextView>(com.library.ad.R.id.title)
                    val cardView = holder.itemView

                    // 设置默认字体样式
                    titleView.typeface =
                        if (cardView.isSelected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT

                    // Period label, a dash, then the base plan or one-time price.
                    val titleText =
                        ProductUtils.getPeriodLabel(productDetails) + " - " + ProductUtils.getFormattedPrice(
                            productDetails
                        )
                    val spannableString = SpannableStringBuilder(titleText)
                    // One-time products get a second line: lifelong_description filled with the
                    // price, or an empty string when no price is known.
                    if (productDetails.productType == "inapp") {
                        val formattedPrice = ProductUtils.getFormattedPrice(productDetails)
                        val desc = activity.getString(
                            when {
                                productDetails.productType == "inapp" -> R.string.lifelong_description
                                productDetails.productType == "subs" && ProductUtils.getSinglePricingPhase(
                                    productDetails
                                )?.billingPeriod == "P1M" -> R.string.one_month_description
                                productDetails.productType == "subs" && ProductUtils.getSinglePricingPhase(
                                    productDetails
                                )?.billingPeriod == "P3M" -> R.string.three_months_description
                                productDetails.productType == "subs" && ProductUtils.getSinglePricingPhase(
                                    productDetails
                                )?.billingPeriod == "P6M" -> R.string.six_months_description
                                productDetails.productType == "subs" && ProductUtils.getSinglePricingPhase(
                                    productDetails
                                )?.billingPeriod == "P1Y" -> R.string.one_year_description
                                else -> R.string.one_week_description
                            },
                            formattedPrice ?: ""
                        )
                        spannableString.append("\n").append(desc)
                        // Spans are set only when the description is found by its first match in
                        // the built text.
                        val descStart = spannableString.indexOf(desc)
                        if (descStart >= 0) {
                            val descEnd = desc.length + descStart
                            spannableString.setSpan(AbsoluteSizeSpan(12, true), descStart, descEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                            spannableString.setSpan(ForegroundColorSpan(Color.LTGRAY), descStart, descEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                            spannableString.setSpan(StyleSpan(Typeface.NORMAL), descStart, descEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                        }
                        titleView.text = spannableString
                        return
                    } else {
                        // 处理订阅类型
                        if (ProductUtils.hasFreeTrial(productDetails)) {
                            // hasFreeTrial checks only the offer's shape, while this text also
                            // needs a zero-priced trial phase, so null falls back to the plain
                            // title.
                            val freeTrialText = ProductUtils.getFreeTrialText(productDetails)
                            if (freeTrialText == null) {
                                titleView.text = titleText
                                return
                            }
                            val trialString = SpannableStringBuilder(freeTrialText)
                            val trialStart = trialString.indexOf(freeTrialText)
                            if (trialStart >= 0) {
                                trialString.setSpan(
                                    ForegroundColorSpan(Color.CYAN),
                                    trialStart,
                                    freeTrialText.length + trialStart,
                                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                                )
                            }
                            // The period-and-price line goes under the cyan trial text, at 16dp,
                            // light gray and normal style.
                            trialString.append("\n").append(titleText)
                            val titleStart = trialString.indexOf(titleText)
                            if (titleStart >= 0) {
                                val titleEnd = titleText.length + titleStart
                                trialString.setSpan(AbsoluteSizeSpan(16, true), titleStart, titleEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                                trialString.setSpan(ForegroundColorSpan(Color.LTGRAY), titleStart, titleEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                                trialString.setSpan(StyleSpan(Typeface.NORMAL), titleStart, titleEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                            }
                            titleView.text = trialString
                        } else {
                            titleView.text = spannableString
                        }
                    }
                }
            }
        }
    }
}
