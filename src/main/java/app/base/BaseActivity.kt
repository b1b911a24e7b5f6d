/*
 * Plain Activity base that keeps a b0_2 registry for itself and sends key events through b_2
 * before the default handling. Normal key events go to b_2.g when b_2.f does not consume them,
 * while shortcut keys fall back to Activity's own handling.
 */
package app.base

import android.app.Activity
import android.os.Bundle
import android.view.KeyEvent

import androidx.lifecycle.b0_2
import androidx.lifecycle.r0_2
import androidx.lifecycle.z_2

import q0.j_2

import u6.b_2

abstract class BaseActivity : Activity(), z_2, j_2 {

    private val lifecycleRegistry = b0_2(this)

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val root = window.decorView
        if (b_2.f(root, event)) return true
        return b_2.g(this, root, this, event)
    }

    final override fun dispatchKeyShortcutEvent(event: KeyEvent): Boolean {
        val root = window.decorView
        if (b_2.f(root, event)) return true
        return super.dispatchKeyShortcutEvent(event)
    }

    // Plain Activity key dispatch, used as the fallback of the key event dispatcher
    final override fun m(event: KeyEvent): Boolean = super.dispatchKeyEvent(event)

    public override fun onSaveInstanceState(outState: Bundle) {
        // Runs before super saves the instance state.
        lifecycleRegistry.g()
        super.onSaveInstanceState(outState)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        r0_2.b(this)
    }
}
