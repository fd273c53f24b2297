/*
 * Carries a method call's arguments as one untyped value.
 */
package compressor

class MethodCall(val arguments: Any?)
