package com.cydelix.sdk;

/**
 * The voice channel a joining user starts with.
 */
public enum PreferredVoiceType {
    VOIP
}
