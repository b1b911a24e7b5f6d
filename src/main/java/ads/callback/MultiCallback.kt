/*
 * Bundles many unrelated callback and factory interfaces into one class whose constructor-fixed
 * kind picks which branch runs in perform, create and apply. The other overrides ignore kind. They
 * either forward straight to a library or app handler or, for onFailure and handle, do nothing.
 * onComplete is the only place that writes shared state, storing a successful string result in
 * AnalyticsPrefs.instanceId. No call order is needed, since each override stands alone.
 */
package ads.callback

import analytics.AnalyticsPrefs
import android.view.View
import androidx.lifecycle.f1_2
import com.applovin.impl.a3_2
import com.applovin.impl.h3_2
import com.applovin.impl.j3_2
import com.applovin.impl.q2_2
import com.applovin.impl.sdk.nativeAd.AppLovinNativeAdImpl
import com.applovin.impl.v4_2
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkConfiguration
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.ump.ConsentInformation
import com.google.android.ump.FormError
import com.google.firebase.concurrent.ExecutorsRegistrar
import com.google.firebase.installations.FirebaseInstallationsRegistrar
import com.library.ad.AdUtil
import com.vungle.ads.internal.ui.AdActivity
import com.vungle.ads.internal.util.FileUtility
import components.ComponentFactory
import dispatch.DispatchAction
import dispatch.DispatchEvent
import dispatch.DispatchTarget
import executors.DefaultExecutor
import failure.FailureListener
import inject.ProviderHandler
import inject.ValueProvider
import insets.InsetsListener
import insets.WindowInsetsState
import mapping.Mapper
import java.io.InputStream
import java.io.ObjectInputStream
import java.util.concurrent.ScheduledExecutorService

class MultiCallback(val kind: Int) : ProviderHandler, ComponentFactory, Mapper, h3_2.a_2,
    AppLovinSdk.SdkInitializationListener, ConsentInformation.OnConsentInfoUpdateFailureListener,
    InsetsListener, FileUtility.ObjectInputStreamProvider, FailureListener, OnCompleteListener<String>, DispatchAction {
    /**
     * Only kind 28 hands the event to handleEvent; every other kind forwards it, including kinds
     * meant for the other interfaces.
     */
    override fun perform(
        param: DispatchTarget,
        param2: DispatchEvent
    ) {
        when (kind) {
            28 -> param.handleEvent(param2)
            else -> param.forwardEvent(param2)
        }
    }

    /**
     * Kinds 3, 4 and 5 read three different ExecutorsRegistrar holders and cast each value to
     * ScheduledExecutorService, which throws if the stored value is of another type; every kind
     * other than 2 to 5 gets DefaultExecutor.INSTANCE.
     */
    override fun create(owner: f1_2): Any = when (kind) {
        2 -> FirebaseInstallationsRegistrar.a(owner)
        3 -> ExecutorsRegistrar.a.get() as ScheduledExecutorService
        4 -> ExecutorsRegistrar.c.get() as ScheduledExecutorService
        5 -> ExecutorsRegistrar.b.get() as ScheduledExecutorService
        else -> DefaultExecutor.INSTANCE
    }

    override fun onFailure(exception: Exception) {
    }

    override fun onApplyInsets(view: View, insets: WindowInsetsState): WindowInsetsState = AdActivity.a(view, insets)

    /**
     * The cast runs before the kind check, so every kind needs a non-null v4_2 and throws
     * otherwise; kind 8, like any value outside 7 and 9 to 20, lands in the AppLovinNativeAdImpl.u
     * branch.
     */
    override fun apply(param: Any?): Any? {
        val item = param as v4_2
        return when (kind) {
            7 -> a3_2.h(item)
            9 -> q2_2.u(item)
            10 -> q2_2.y(item)
            11 -> q2_2.x(item)
            12 -> q2_2.v(item)
            13 -> q2_2.w(item)
            14 -> com.applovin.impl.sdk.ad.b_2.H(item)
            15 -> com.applovin.impl.sdk.ad.b_2.I(item)
            16 -> com.applovin.impl.sdk.ad.b_2.u(item)
            17 -> com.applovin.impl.sdk.ad.b_2.y(item)
            18 -> com.applovin.impl.sdk.ad.b_2.G(item)
            19 -> com.applovin.impl.sdk.ad.b_2.D(item)
            20 -> com.applovin.impl.sdk.ad.b_2.J(item)
            else -> AppLovinNativeAdImpl.u(item)
        }
    }

    override fun handle(param: ValueProvider) {
    }

    override fun onConsentInfoUpdateFailure(param: FormError) {
        AdUtil.onConsentFailure(param)
    }

    /**
     * A null or non-Long argument throws at the cast.
     */
    override fun a(param: Any?): Any? = j3_2.b(param as Long)

    override fun onSdkInitialized(configuration: AppLovinSdkConfiguration) {
        AdUtil.onSdkInitialized(configuration)
    }

    override fun provideObjectInputStream(bufferedStream: InputStream): ObjectInputStream =
        FileUtility.a(bufferedStream)

    /**
     * A failed task, or a successful one with a null result, leaves the stored instance id
     * unchanged.
     */
    override fun onComplete(task: Task<String>) {
        if (task.isSuccessful) {
            task.result?.also { instanceId ->
                AnalyticsPrefs.instanceId = instanceId
            }
        }
    }
}
