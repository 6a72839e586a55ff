/*
 * Delivery channels; NotificationMessage maps each one to the key of its address entry.
 */
package com.garmeria.common.notification;

public enum MessageType {
    PUSH,
    SMS,
    TELEGRAM,
    MAIL
}
