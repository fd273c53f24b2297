/*
 * Wraps a successful response value, which may be null.
 */
package result

class Result(val value: Any?)
