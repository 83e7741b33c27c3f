package com.zaldetra.arsys.rx.services.common;

import java.util.HashMap;
import java.util.Map;

/**
 * The features a Permissions-Policy response header may name, by their header name. The list is
 * the policy-controlled features of the W3C Permissions Policy specification and its registry.
 */
public enum PermissionsPolicyFeature {
    ACCELEROMETER("accelerometer"),
    AMBIENT_LIGHT_SENSOR("ambient-light-sensor"),
    AUTOPLAY("autoplay"),
    BATTERY("battery"),
    CAMERA("camera"),
    CROSS_ORIGIN_ISOLATED("cross-origin-isolated"),
    DISPLAY_CAPTURE("display-capture"),
    DOCUMENT_DOMAIN("document-domain"),
    ENCRYPTED_MEDIA("encrypted-media"),
    EXECUTION_WHILE_NOT_RENDERED("execution-while-not-rendered"),
    EXECUTION_WHILE_OUT_OF_VIEWPORT("execution-while-out-of-viewport"),
    FULLSCREEN("fullscreen"),
    GEOLOCATION("geolocation"),
    GYROSCOPE("gyroscope"),
    KEYBOARD_MAP("keyboard-map"),
    MAGNETOMETER("magnetometer"),
    MICROPHONE("microphone"),
    MIDI("midi"),
    NAVIGATION_OVERRIDE("navigation-override"),
    PAYMENT("payment"),
    PICTURE_IN_PICTURE("picture-in-picture"),
    PUBLICKEY_CREDENTIALS_GET("publickey-credentials-get"),
    SCREEN_WAKE_LOCK("screen-wake-lock"),
    SYNC_XHR("sync-xhr"),
    USB("usb"),
    WEB_SHARE("web-share"),
    XR_SPATIAL_TRACKING("xr-spatial-tracking"),
    CLIPBOARD_READ("clipboard-read"),
    CLIPBOARD_WRITE("clipboard-write"),
    GAMEPAD("gamepad"),
    SPEAKER_SELECTION("speaker-selection"),
    HID("hid"),
    IDLE_DETECTION("idle-detection"),
    SERIAL("serial"),
    INTEREST_COHORT("interest-cohort");

    private static final Map<String, PermissionsPolicyFeature> FEATURES_BY_NAME = new HashMap<>();

    static {
        for (PermissionsPolicyFeature feature : values()) {
            FEATURES_BY_NAME.put(feature.featureName, feature);
        }
    }

    private final String featureName;

    PermissionsPolicyFeature(String featureName) {
        this.featureName = featureName;
    }

    public String getFeatureName() {
        return featureName;
    }

    /**
     * @return the feature with the given header name, matched exactly, or null when the name is
     *         not a known feature
     */
    public static PermissionsPolicyFeature getPermissionsPolicyFeature(String featureName) {
        return featureName == null ? null : FEATURES_BY_NAME.get(featureName);
    }
}
