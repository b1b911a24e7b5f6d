/*
 * Stand-in for a code protector's start-up hook ("DCC"), whose library is not in the tree and not
 * served anywhere: it protects nothing here, so initDcc does nothing.
 */
package piemods

object Protect {
    @JvmStatic
    fun initDcc() {}
}
