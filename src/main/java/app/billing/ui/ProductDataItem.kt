/*
 * Row entry: layout id as view type, plus product or null.
 */
package app.billing.ui

import app.core2.ProductDetails

internal data class ProductDataItem(val type: Int, val product: ProductDetails?)
