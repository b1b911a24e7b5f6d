/*
 * Contract for turning a stack trace array into a trimmed stack trace array.
 */
package app.trace;

public interface StackTraceFilter {
    StackTraceElement[] getTrimmedStackTrace(StackTraceElement[] stackTrace);
}
