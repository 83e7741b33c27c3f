/*
 * Records, for one form ID, which webhook IDs are attached to each of the create, update, delete
 * and merge events. Each event has its own insertion-ordered set, so adding an ID twice keeps one
 * copy in its first position, and each remove method reports whether the ID was present. The
 * getters hand out the live sets, so a caller that changes them changes this object. The class is
 * Serializable so it can be held by FormWebhookAssociationInfoCacheImpl, which keys it by form ID.
 */
package com.zaldetra.arsys.server.domain.ebo.webhook.impl;

import java.io.Serializable;
import java.util.LinkedHashSet;
import java.util.Set;

public class FormWebhookAssociationInfo implements Serializable {
    private static final long serialVersionUID = -7672478240296632067L;
    
    /**
     * Fixed at construction and never changed, because the cache uses it as the key.
     */
    private int formId;
    private Set<String> createWebhooks;
    private Set<String> updateWebhooks;
    private Set<String> deleteWebhooks;
    private Set<String> mergeWebhooks;
    
    public FormWebhookAssociationInfo(int formId) {
        this.formId = formId;
        this.createWebhooks = new LinkedHashSet<>();
        this.updateWebhooks = new LinkedHashSet<>();
        this.deleteWebhooks = new LinkedHashSet<>();
        this.mergeWebhooks = new LinkedHashSet<>();
    }
    
    public void addCreateWebhook(String webhookId) {
        createWebhooks.add(webhookId);
    }
    
    public void addUpdateWebhook(String webhookId) {
        updateWebhooks.add(webhookId);
    }
    
    public void addDeleteWebhook(String webhookId) {
        deleteWebhooks.add(webhookId);
    }
    
    public void addMergeWebhook(String webhookId) {
        mergeWebhooks.add(webhookId);
    }
    
    public boolean removeCreateWebhook(String webhookId) {
        return createWebhooks.remove(webhookId);
    }
    
    public boolean removeUpdateWebhook(String webhookId) {
        return updateWebhooks.remove(webhookId);
    }
    
    public boolean removeDeleteWebhook(String webhookId) {
        return deleteWebhooks.remove(webhookId);
    }
    
    public boolean removeMergeWebhook(String webhookId) {
        return mergeWebhooks.remove(webhookId);
    }
    
    public int getFormId() {
        return formId;
    }
    
    public Set<String> getCreateWebhooks() {
        return createWebhooks;
    }

    public Set<String> getUpdateWebhooks() {
        return updateWebhooks;
    }

    public Set<String> getDeleteWebhooks() {
        return deleteWebhooks;
    }

    public Set<String> getMergeWebhooks() {
        return mergeWebhooks;
    }
}
