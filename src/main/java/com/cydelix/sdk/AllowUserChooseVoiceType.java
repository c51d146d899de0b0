package com.cydelix.sdk;

/**
 * Which voice channels the user may choose from when joining; Nil leaves the choice to the
 * conference settings.
 */
public enum AllowUserChooseVoiceType {
    AllowUserChooseVoiceType_Nil
}
