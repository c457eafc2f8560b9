package com.QuariDex.MagicCamera.constants;

/** Names of the extras that open the frame download screen in its birthday mode. */
public final class IntentKeys {
    /**
     * These are names of extras only. Whoever sends and whoever reads must use these exact
     * strings.
     */
    public static final String fromNotificationKey = "fromNotification";
    public static final String fromBirthdayKey = "fromBirthday";
    public static final String fromMsgKey = "fromMsg";

    private IntentKeys() {
    }
}
