/*
 * Boxes any value, null included, in one read-only field.
 */
package holders

class Wrapper(val value: Any?)
