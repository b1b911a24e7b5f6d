package app.fragment.container

import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * @param type 1 when the container is not a FragmentContainerView, otherwise the
 * fragment was added through a `<fragment>` tag
 */
class InvalidContainerException(
    fragment: Fragment,
    val container: ViewGroup,
    type: Int
) : FragmentException(
    fragment,
    if (type == 1) {
        "Attempting to add fragment $fragment to container $container which is " +
                "not a FragmentContainerView"
    } else {
        "Attempting to use <fragment> tag to add fragment $fragment to container $container"
    }
)
