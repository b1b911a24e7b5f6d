package app.fragment.container

import androidx.fragment.app.Fragment

/**
 * Base class for exceptions that concern a [Fragment].
 *
 * @param fragment the fragment associated with this exception
 * @param message message for the exception
 */
abstract class FragmentException(
    val fragment: Fragment,
    message: String
) : RuntimeException(message)
