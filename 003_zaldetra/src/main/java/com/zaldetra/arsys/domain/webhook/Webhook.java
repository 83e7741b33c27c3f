/*
 * Defines a webhook definition that is stored as an entry-backed object. It has typed accessors
 * for its identity, status, target form, event registrations, callback address, headers,
 * authentication settings and payload options. Some settings come in two forms. One is a raw
 * string: qualification text, field-ID list or headers. The other is a parsed object: a
 * Qualification, a Set of field IDs or a header Map. An implementation can keep the two forms
 * apart.
 */
package com.zaldetra.arsys.domain.webhook;

import com.zaldetra.arsys.domain.entry.EntryBackedObject;
import com.zaldetra.arsys.domain.qual.Qualification;

import java.util.Map;
import java.util.Set;

/**
 * Represents a Webhook
 */
public interface Webhook extends EntryBackedObject
{
    /**
     * There is no setter for this value, so the ID can only come from the backing entry.
     */
    public String getWebhookID();

    public String getDescription();

    public void setDescription(String name);

    public boolean isEnabled();

    public void setEnabled(boolean enabled);

    public String getFormName();

    public void setFormName(String data);

    public String getPassword();

    public void setPassword(String data);

    public String getQualificationStr();

    public void setQualificationStr(String data);

    /**
     * This is a second text form of the qualification. It sits beside the plain string and the
     * parsed Qualification object.
     */
    public String getEncodedQualificationStr();

    public void setEncodedQualificationStr(String data);

    /**
     * This is the parsed form of the qualification. WebhookImpl holds it outside the entry, so it
     * does not follow changes made through setQualificationStr.
     */
    public Qualification getQualification();

    public void setQualification(Qualification qualification);

    public boolean isCreateEventRegistered();

    public void setCreateEventRegistered(boolean registered);

    public boolean isUpdateEventRegistered();

    public void setUpdateEventRegistered(boolean registered);

    public boolean isDeleteEventRegistered();

    public void setDeleteEventRegistered(boolean registered);

    public boolean isMergeEventRegistered();

    public void setMergeEventRegistered(boolean registered);

    public String getCallbackURL();

    public void setCallbackURL(String callbackURL);

    public String getFieldIdList();

    public void setFieldIdList(String fieldIdList);

    /**
     * This is the parsed form of the field-ID list string. WebhookImpl keeps the two separately.
     */
    public Set<Integer> getRegisteredFieldIds();

    public void setRegisteredFieldIds(Set<Integer> fieldIds);

    public String getUserName();

    public void setUserName(String userName);

    public String getHeaders();

    public void setHeaders(String headers);

    /**
     * This is the map form of the headers. WebhookImpl stores it apart from the string returned by
     * getHeaders.
     */
    public void setHeadersMap(Map<String, String> headers);

    public Map<String, String> getHeadersMap();

    /**
     * Returns an integer code. WebhookImpl defines 1 for basic and 2 for IMS, and returns 0 when
     * no code is stored.
     */
    public int getAuthType();

    public void setAuthType(int authType);

    public boolean isSendAttachmentAsReference();

    public void setSendAttachmentAsReference(boolean sendAttachmentAsReference);

    public void setSendUnchangedFields(boolean sendUnchangedFields);

    public boolean isSendUnchangedFields();

    public String getCustomJson();

    public void setCustomJson(String customJson);


    public String getAccessKey();

    public void setAccessKey(String accessKey);

    public String getAccessSecretKey();

    public void setAccessSecretKey(String accessKey);


    public String getTenantId();

    public void setTenantId(String tenantId);

    public String getAuthBaseURL();

    public void setAuthBaseURL(String authURL);


    public String getAuthAccessTokenPath();

    public void setAuthAccessTokenPath(String authAccessTokenPath);

    public String getAuthRefreshTokenPath();

    public void setAuthRefreshTokenPath(String authRefreshTokenPath);



    public String getAuthHeaderTokenName();

    public void setAuthHeaderTokenName(String authHeaderTokenName);


}
