package app.view

import android.view.View

object ViewFinder {
    /**
     * The view with the given id under root, or null.
     */
    @JvmStatic
    fun <T : View> findChildViewById(id: Int, root: View): T? = root.findViewById(id)
}
