/*
 * Holds one named value of a webhook callback processor's configuration as a mutable bean. It is
 * filled by the three-argument constructor, or by the no-argument one plus the setters, and
 * nothing is checked, so null values are kept as given.
 */
package com.zaldetra.arsys.rx.services.webhook.domain;

/**
 * A configuration parameter of a webhook callback processor.
 */
public class WebhookCallbackConfigParameter {
    private String name;
    private String value;
    /**
     * This flag is only stored and returned; this class never masks or hides value.
     */
    private boolean secure;

    public WebhookCallbackConfigParameter() {
    }

    public WebhookCallbackConfigParameter(String name, String value, boolean secure) {
        this.name = name;
        this.value = value;
        this.secure = secure;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isSecure() {
        return secure;
    }

    public void setSecure(boolean secure) {
        this.secure = secure;
    }
}
