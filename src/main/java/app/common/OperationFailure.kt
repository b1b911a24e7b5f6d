package app.common

import app.common2.showToast
import app.core.AppState

fun showOperationFailure() {
    showToast(AppState.appContext.getString(com.library.ad.R.string.operation_failure))
}
