package billing

import android.app.Activity
import android.content.Intent
import android.view.View
import com.library.billing.BillingDetailsActivity

/**
 * Click handler of the VIP screen; kind 1 is the terms link, which opens BillingDetailsActivity.
 */
class BillingActivityClickListener(private val activity: Activity, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (kind == 1) activity.startActivity(Intent(activity, BillingDetailsActivity::class.java))
    }
}
