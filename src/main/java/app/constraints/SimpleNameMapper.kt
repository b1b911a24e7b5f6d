/*
 * Maps a constraint controller to the simple name of its runtime class.
 */
package app.constraints

import app.constraints.controllers.ConstraintController

internal object SimpleNameMapper : (ConstraintController) -> String {
    override fun invoke(it: ConstraintController): String {
        return it.javaClass.simpleName
    }
}
