/*
 * Attach-state listener whose target type is fixed by kind: 0 is a LayoutObserverHolder, 1 a
 * DrawObserverHolder, 2 an AccessibilityAwareView, and anything else a DelayedShowState. Kinds 0
 * and 1 act only on detach, removing their global layout listener and then this listener. Kind 2
 * adds a touch-exploration listener on attach and removes one on detach, and other kinds cancel
 * pending show and hide callbacks on detach.
 */
package app.ui

import android.view.View
import app.accessibility.TouchExplorationListener
import app.core.DelayedHandler
import app.core.Logger
import app.delayed.DelayedShowState
import app.widget.AccessibilityAwareView

class ViewAttachListener(val target: Any, val kind: Int) :
    View.OnAttachStateChangeListener {

    // 重新绑定监听函数
    private fun handleAttach(view: View) {
        // Kinds other than 2 also reach here but match no branch.
        when (kind) {
            2 -> {
                val iv = target as AccessibilityAwareView
                // Without a progress controller there is nothing to listen for.
                if (iv.progressController == null) {
                    return
                }
                iv.accessibilityManager?.run {
                    if (iv.isAttachedToWindow) {
                        addTouchExplorationStateChangeListener(
                            TouchExplorationListener(iv.progressController!!)
                        )
                    }
                }
            }
        }
    }

    // 取消监听函数
    private fun handleDetach(view: View) {
        when (kind) {
            0 -> {
                val holder = target as LayoutObserverHolder
                holder.observer?.run {
                    // A dead ViewTreeObserver throws on use, so the view's current observer
                    // replaces it before the removal.
                    if (!this.isAlive) {
                        holder.observer = view.viewTreeObserver
                    }
                    holder.observer?.removeGlobalOnLayoutListener(holder.listener)
                }
                // Unregistering itself makes this a one-time cleanup.
                view.removeOnAttachStateChangeListener(this)
            }

            1 -> {
                // Same steps as kind 0, applied to a DrawObserverHolder.
                val holder = target as DrawObserverHolder
                holder.observer?.run {
                    if (!this.isAlive) {
                        holder.observer = view.viewTreeObserver
                    }
                    holder.observer?.removeGlobalOnLayoutListener(holder.listener)
                }
                view.removeOnAttachStateChangeListener(this)
            }

            2 -> {
                val iv = target as AccessibilityAwareView
                if (iv.progressController == null) {
                    return
                }
                iv.accessibilityManager?.run {
                    val touchExplorationStateChangeListener =
                        TouchExplorationListener(iv.progressController!!)
                    removeTouchExplorationStateChangeListener(touchExplorationStateChangeListener)
                }
            }

            else -> {
                Logger.log("DelayedShow", "onViewDetachedFromWindow")
                target as DelayedShowState
                // Both runnables are removed, so neither fires after the view leaves the window.
                DelayedHandler.removeCallbacks(target.showRunnable)
                DelayedHandler.removeCallbacks(target.hideRunnable)
                Logger.log("DelayedShow", "removeCallbacks")
            }
        }
    }

    override fun onViewAttachedToWindow(view: View) {
        when (kind) {
            0, 1 -> {}
            else -> handleAttach(view)
        }
    }

    override fun onViewDetachedFromWindow(view: View) {
        handleDetach(view)
    }
}
