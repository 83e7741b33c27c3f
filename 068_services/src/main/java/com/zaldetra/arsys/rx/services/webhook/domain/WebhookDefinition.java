package com.zaldetra.arsys.rx.services.webhook.domain;

/**
 * A webhook: the event it listens to and the callback it calls.
 */
public class WebhookDefinition {
    private String guid;
    private String name;
    private String overlayGroupId;
    private boolean enabled;
    private WebhookEvent event;
    private WebhookCallBackDefinition callback;
    private boolean includeAllFields;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOverlayGroupId() {
        return overlayGroupId;
    }

    public void setOverlayGroupId(String overlayGroupId) {
        this.overlayGroupId = overlayGroupId;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public WebhookEvent getEvent() {
        return event;
    }

    public void setEvent(WebhookEvent event) {
        this.event = event;
    }

    public WebhookCallBackDefinition getCallback() {
        return callback;
    }

    public void setCallback(WebhookCallBackDefinition callback) {
        this.callback = callback;
    }

    /**
     * Whether an update event's payload also carries the stored values of the payload fields the
     * event itself did not set.
     */
    public boolean isIncludeAllFields() {
        return includeAllFields;
    }

    public void setIncludeAllFields(boolean includeAllFields) {
        this.includeAllFields = includeAllFields;
    }
}
