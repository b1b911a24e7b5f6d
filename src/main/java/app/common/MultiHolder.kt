/*
 * One class implements many small interfaces. kind picks which branch of a method runs, and
 * payload holds that branch's state. Each method casts payload to the type it needs, so calling a
 * method on an instance built for another kind fails with ClassCastException. Constructors fix
 * kind together with a matching payload, and the two-argument (payload, kind) constructor accepts
 * any pairing. d, a and skip all read an InputStream payload, and d throws at end of stream.
 */
package app.common

import android.content.ClipDescription
import android.content.ContentResolver
import android.content.Context
import android.content.res.AssetManager
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.appcompat.app.i0_2
import androidx.appcompat.app.r0_2
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.x0_2
import androidx.work.impl.WorkDatabase

import com.google.android.gms.internal.play_billing.zzbt

import f4.a0_2
import f4.b0_2

import java.io.IOException
import java.io.InputStream
import java.util.LinkedHashMap
import java.util.TreeMap
import java.util.concurrent.CopyOnWriteArrayList

import app.ui.e0_2
import app.ui.x_2

import m.g3_2

import org.json.JSONException
import org.json.JSONObject

/**
 * Shared implementation of several callbacks; [kind] selects the behaviour and [payload] holds its state.
 */
@Suppress("DEPRECATION", "UNCHECKED_CAST")
class MultiHolder : x_2, w4.a_2, f4.q_2, f4.a_2, a0_2, f7.a_2,
    h5.b_2, i4.k_2, l.k_2, o4.l_2 {

    /**
     * Fixed at construction. b, f, l and toString read it to choose a branch.
     */
    val kind: Int
    /**
     * Untyped so one field can serve every kind. The (kind, unused) constructor leaves it null.
     */
    var payload: Any? = null

    constructor(kind: Int) {
        this.kind = kind
        // Kind 29 gets an empty insertion-ordered map, which addMigrations fills. Every other kind
        // gets f4.m_2(500L).
        payload = when (kind) {
            29 -> LinkedHashMap<Any, Any>()
            else -> f4.m_2(500L)
        }
    }

    /**
     * Leaves payload null, so the caller must assign it before any method that casts it.
     */
    constructor(kind: Int, unused: Boolean) {
        this.kind = kind
    }

    constructor(context: Context) {
        kind = 8
        payload = d4.d_2(context, 0)
    }

    constructor(uri: Uri, description: ClipDescription, linkUri: Uri) {
        kind = 26
        // Chooses by API level: N_MR1 and newer use v0.e_2, while older levels use r0_2 with the
        // kind value as its extra argument.
        payload = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            v0.e_2(uri, description, linkUri)
        } else {
            r0_2(uri, description, linkUri, 26)
        }
    }

    constructor(workDatabase: WorkDatabase) {
        kind = 28
        payload = workDatabase
    }

    constructor(trackers: h8.s_2) {
        kind = 25
        // Tracker c is read once and shared by four of the seven checks. The list order is the
        // order in which areAllConstraintsMet tests them.
        val sharedTracker = trackers.c as u2.f_2
        payload = listOf<t2.d_2>(
            t2.a_2(trackers.a as u2.f_2, 0),
            t2.a_2(trackers.b as u2.a_2),
            t2.a_2(trackers.d as u2.f_2, 4),
            t2.a_2(sharedTracker, 2),
            t2.a_2(sharedTracker, 3),
            t2.f_2(sharedTracker),
            t2.e_2(sharedTracker))
    }

    constructor(payload: Any?, kind: Int) {
        this.kind = kind
        this.payload = payload
    }

    constructor(holder: n2.j_2) {
        kind = 4
        payload = holder.b as zzbt
    }

    @Throws(IOException::class)
    override fun a(): Int = (d().toInt() shl 8) or d().toInt()

    /**
     * Kind 1 forwards the closed menu to the i0_2 payload. Other kinds first call z.k().c(false)
     * when the menu is an e0_2, then pass the event to the presenter's callback e if one is set.
     */
    override fun b(menu: l.m_2, allMenusAreClosing: Boolean) {
        when (kind) {
            1 -> (payload as i0_2).q(menu)
            else -> {
                if (menu is e0_2) {
                    menu.z.k().c(false)
                }
                val callback = (payload as m.k_2).e
                callback?.b(menu, allMenusAreClosing)
            }
        }
    }

    /**
     * Files each migration under start version a, then end version b, with TreeMap keeping end
     * versions sorted per start. A later migration with the same pair replaces the earlier one
     * after a warning. This needs the kind-29 map payload.
     */
    fun addMigrations(vararg migrations: z1.a_2) {
        for (migration in migrations) {
            val start = migration.a
            val migrationsByStart = payload as LinkedHashMap<Int, TreeMap<Int, z1.a_2>>
            var migrationsByEnd = migrationsByStart[start]
            if (migrationsByEnd == null) {
                migrationsByEnd = TreeMap()
                migrationsByStart[start] = migrationsByEnd
            }
            val end = migration.b
            if (migrationsByEnd.containsKey(end)) {
                Log.w("ROOM", "Overriding migration " + migrationsByEnd[end] + " with " + migration)
            }
            migrationsByEnd[end] = migration
        }
    }

    @Throws(IOException::class)
    override fun d(): Short {
        // read() yields 0..255 or -1, so the result is one unsigned byte widened to Short. End of
        // stream throws i4.j_2 instead of returning -1.
        val read = (payload as InputStream).read()
        if (read == -1) {
            throw i4.j_2()
        }
        return read.toShort()
    }

    /**
     * Unpacks the payload's seven fields and passes them in a new order: a, b, c and d first, then
     * e and f, then g.
     */
    override fun e(): Any {
        val holder = payload as g3_2
        val firstExecutor = holder.a as e4.c_2
        val firstListener = holder.e as b4.o_2
        val secondListener = holder.f as b4.o_2
        val secondExecutor = holder.b as e4.c_2
        val thirdExecutor = holder.c as e4.c_2
        val fourthExecutor = holder.d as e4.c_2
        val pool = holder.g as r0_2
        return b4.s_2(firstExecutor, secondExecutor, thirdExecutor, fourthExecutor, firstListener, secondListener, pool)
    }

    /**
     * Kind 1 reports the menu opening to the window callback and returns true whether or not a
     * callback exists. Other kinds consult the presenter's callback only for menus other than root
     * c, and return false when there is no callback.
     */
    override fun f(menu: l.m_2): Boolean {
        return when (kind) {
            1 -> {
                val callback = (payload as i0_2).l.callback
                callback?.onMenuOpened(108, menu)
                true
            }

            else -> {
                val presenter = payload as m.k_2
                val rootMenu = presenter.c
                var handled = false
                if (menu != rootMenu) {
                    val callback = presenter.e
                    if (callback != null) {
                        handled = callback.f(menu)
                    }
                }
                handled
            }
        }
    }

    fun areAllConstraintsMet(workSpec: w2.p_2): Boolean {
        // A check blocks work when b accepts the spec and c holds for its tracker's current value.
        // Work may run only if no check blocks it, and the blocking checks' class names are
        // logged. An empty list always allows work.
        val constrained = (payload as List<t2.d_2>).filter { it.b(workSpec) && it.c(it.a.a()) }
        if (constrained.isNotEmpty()) {
            androidx.work.r_2.d().a(s2.h.a, "Work " + workSpec.a + " constrained by " +
                    constrained.joinToString(transform = { it.javaClass.simpleName }))
        }
        return constrained.isEmpty()
    }

    override fun get(): Any? = payload

    /**
     * Returns early when the toolbar's menu presenter reports k() as true. Otherwise each
     * registered x0_2 provider receives the menu, and the copy-on-write list tolerates changes
     * during the loop.
     */
    override fun h(menu: l.m_2) {
        val toolbar = payload as Toolbar
        val menuPresenter = toolbar.a_5.t
        if (menuPresenter != null && menuPresenter.k()) {
            return
        }
        for (provider in toolbar.G.c as CopyOnWriteArrayList<x0_2>) {
            provider.a.s(menu)
        }
    }

    fun hideSoftInput() {
        // A null payload makes this do nothing. Flags 0 puts no condition on how the keyboard was
        // opened.
        val view = payload as View?
        if (view != null) {
            (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                .hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    /**
     * Always reports the item as not handled here.
     */
    override fun j(menu: l.m_2, item: MenuItem): Boolean = false

    override fun k(uri: Uri): com.bumptech.glide.load.data.e_2 =
        com.bumptech.glide.load.data.a_2(payload as ContentResolver, uri, 1)

    /**
     * Kind 10 builds over the AssetManager payload and passes this instance, whose m creates the
     * asset data object. Kind 12 uses the Uri-to-InputStream loader obtained from factory. Any
     * other kind wraps this in b0_2.
     */
    override fun l(factory: f4.v_2): f4.p_2 = when (kind) {
        10 -> f4.b_2(0, payload as AssetManager, this)
        12 -> {
            val uriLoader = factory.b(Uri::class.java, InputStream::class.java)
            f4.b_2(payload as Resources, uriLoader)
        }
        else -> b0_2(this)
    }

    override fun m(manager: AssetManager, name: String): com.bumptech.glide.load.data.e_2 =
        com.bumptech.glide.load.data.k_2(manager, name, 0)

    override fun n(bundle: Bundle) {
        (payload as y6.c_2).a("clx", "_ae", bundle)
    }

    @Throws(JSONException::class)
    fun parseSettings(json: JSONObject): o7.b_2 {
        val version = json.getInt("settings_version")
        val transform: o7.c_2
        // Only settings_version 3 gets d7.c_2(18). Any other version logs an error and falls back
        // to y7.d_2, and a missing key throws JSONException before either.
        if (version != 3) {
            Log.e("FirebaseCrashlytics",
                "Could not determine SettingsJsonTransform for settings version " + version
                        + ". Using default settings values.", null)
            transform = y7.d_2()
        } else {
            transform = d7.c_2(18)
        }
        return transform.k(payload as d7.c_2, json)
    }

    @Throws(IOException::class)
    override fun skip(count: Long): Long {
        // A negative count skips nothing and returns 0.
        if (count < 0L) {
            return 0L
        }
        var remaining = count
        while (remaining > 0L) {
            val stream = payload as InputStream
            val skipped = stream.skip(remaining)
            if (skipped > 0L) {
                remaining -= skipped
                continue
            }
            // skip() made no progress: read a single byte to detect end of stream
            if (stream.read() == -1) {
                break
            }
            remaining -= 1L
        }
        // Returns the bytes actually passed over. For example, asking for 100 with only 40 left
        // gives 40.
        return count - remaining
    }

    override fun toString(): String {
        // Kind 22 appends the payload as fragment=…, and other kinds use the default text alone.
        return if (kind == 22) super.toString() + "{fragment=" + (payload as o4.n_2) + "}" else super.toString()
    }
}
