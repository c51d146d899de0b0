package com.cydelix.tangmeeting.rxbus.event;

/**
 * The meeting screen was minimized to a floating window.
 */
public class MinizedEvent {
}
