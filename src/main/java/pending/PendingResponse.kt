/*
 * Carries a pending response's request data, untyped and possibly null.
 */
package pending

class PendingResponse(val requestData: Any?)
