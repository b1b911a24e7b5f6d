package app.common

/**
 * Receives one value, such as the result code of a permission request.
 */
interface Consumer<T> {
    operator fun invoke(value: T)
}
