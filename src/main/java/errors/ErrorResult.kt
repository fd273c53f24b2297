/*
 * Carries an error's message, which may be null, as a result value.
 */
package errors

class ErrorResult(val message: String?)
