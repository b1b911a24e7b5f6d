/*
 * Runs one fixed action against the single target it was built with, choosing the action by the
 * integer code. Each branch casts target to the type that action needs, so the creator must pair
 * each code with a matching object, or run throws ClassCastException. Most codes pass the target
 * to a static method. Code 4 runs the billing guide instead (BillingGuideRunnable). Any code
 * outside 0 to 28 falls to the last branch, which expects a Network.
 */
package app.ui.callbacks

import android.net.Network
import android.webkit.WebView
import com.selletra.cleaner.junkfile.cleanreslut.CleanTransition
import com.selletra.cleaner.main.MainToolbar
import com.google.android.material.textfield.TextInputLayout
import com.inmobi.ads.InMobiAudio
import com.inmobi.media.A0
import com.inmobi.media.A7
import com.inmobi.media.B0
import com.inmobi.media.E1
import com.inmobi.media.F
import com.inmobi.media.G1
import com.inmobi.media.I
import com.inmobi.media.J4
import com.inmobi.media.M2
import com.inmobi.media.O4
import com.inmobi.media.Oe
import com.inmobi.media.W9
import com.inmobi.media.Y1
import com.inmobi.media.Y3
import com.inmobi.media.Ya
import com.inmobi.media.c1
import com.inmobi.media.d0_2
import com.inmobi.media.e3_2
import com.inmobi.media.f0_2
import com.inmobi.media.ic
import com.inmobi.media.j5
import com.inmobi.media.kf
import com.inmobi.media.lf
import com.inmobi.media.q2_2
import com.inmobi.media.r3_2
import com.inmobi.media.b_2
import com.inmobi.media.c_2
import com.inmobi.media.d_2
import app.databinding.PickerBinding
import n6.i_2
import org.json.JSONObject

class DispatchRunnable(
    private val target: Any,
    private val code: Int
) : Runnable {

    override fun run() {
        when (code) {
            0 -> (target as CleanTransition).animator.start()
            1 -> (target as n6.d_2).t(true)
            2 -> (target as i_2).run {
                // Reads the popup state once, then passes it to t and stores it in m, so both
                // agree on the same reading.
                val opened = h.isPopupShowing()
                t(opened)
                m = opened
            }
            3 -> (target as TextInputLayout).d.requestLayout()
            4 -> BillingGuideRunnable(target as MainToolbar).run()
            5 -> (target as PickerBinding).toolbar.setSubtitle("")
            6 -> InMobiAudio.a(target as InMobiAudio)
            7 -> A0.a(target as B0)
            8 -> A7.a(target as A7)
            9 -> E1.a(target as E1)
            10 -> F.a(target as I)
            11 -> G1.a(target as G1)
            12 -> J4.a(target as J4)
            13 -> M2.a(target as ArrayList<*>)
            14 -> O4.a(target as O4)
            15 -> Oe.a(target as Oe)
            16 -> W9.a(target as W9)
            17 -> Y1.a(target as Y1)
            18 -> Ya.b(target as JSONObject)
            19 -> b_2.b(target as b_2)
            20 -> c1.a(target as c1)
            21 -> d0_2.a(target as d0_2)
            22 -> e3_2.a(target as e3_2)
            23 -> f0_2.b(target as d_2)
            24 -> f0_2.a(target as c_2)
            25 -> ic.a(target as ic)
            26 -> j5.a(target as Y3)
            27 -> kf.a(target as lf)
            28 -> q2_2.a(target as WebView)
            else -> r3_2.b(target as Network)
        }
    }
}
