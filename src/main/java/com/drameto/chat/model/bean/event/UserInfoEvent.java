/*
 * Carries no data; the class of the event alone is the signal.
 */
package com.drameto.chat.model.bean.event;

public class UserInfoEvent {
}
