/*
 * Empty event class; its type alone is the signal, as it carries no data.
 */
package com.cydelix.tangmeeting.rxbus.event;

public class ExitMeetingEvent {
}
