/*
 * Holds the MethodResult that events are sent to through success.
 */
package events

import common.MethodResult

class EventSinkHolder(val sink: MethodResult)
