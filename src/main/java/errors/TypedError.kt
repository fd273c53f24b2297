/*
 * Wraps an error value of any type T.
 */
package errors

class TypedError<T>(val error: T)
