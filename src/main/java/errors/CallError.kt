/*
 * Carries a failed call's message, which may be null.
 */
package errors

class CallError(val message: String?)
