/*
 * Represents one user's OAuth token record as an entry-backed object. The constructor fills empty
 * values for the login name, config GUID, access token and expiry. The getters read these back by
 * reserved field id. getName joins login name and config GUID into the cache key, and
 * isAccessTokenValid works out expiry from the modified date plus the expiry seconds. EBOInfo
 * registers the class with the request id as its id field and Fields.GUID as its GUID field.
 */
package com.zaldetra.arsys.server.domain.ebo.oauth.impl;

import com.zaldetra.arsys.domain.entry.EBOProperties;
import com.zaldetra.arsys.domain.entry.EBOPropertiesProvider;
import com.zaldetra.arsys.domain.entry.impl.EntryBackedObjectImpl;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.oauth.OAuthTokenMapping;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;

import java.util.Arrays;
import java.util.Date;

/**
 * Implementation class for AREARSystemOAuthTokenMapping form.
 */
public class OAuthTokenMappingImpl extends EntryBackedObjectImpl implements OAuthTokenMapping {

    private static final long serialVersionUID = -2384144009044253050L;

    /**
     * Joins login name and config GUID in getName; for example "user1" and "abc" give the key
     * "user1_abc".
     */
    private static final String SEPERATOR = "_";

    public OAuthTokenMappingImpl() {
        super();
        populateProperties();
    }

    /**
     * The refresh token is not filled here, so getRefreshToken returns null when no value for it
     * was loaded.
     */
    private void populateProperties() {
        super.put(ReservedFieldId.COGNITIVE_SERVICE_CHAT_RX_LOGIN_NAME.id(), new ValueImpl());
        super.put(ReservedFieldId.OAUTH_CONFIG_GUID.id(), new ValueImpl());
        super.put(ReservedFieldId.OAUTH_ACCESS_TOKEN.id(), new ValueImpl());
        super.put(ReservedFieldId.OAUTH_TOKEN_EXPIRY.id(), new ValueImpl());
    }

    @Override
    public String getName() {
        // construct the id - cached value is based on this ID
        String name = "";
        String loginName = getLoginName();
        String oAuthConfigGUID = getOAuthConfigGUID();
        // Both parts must be non-null and non-empty; otherwise the empty string is returned, so
        // partial keys such as "user1_" are never built, and every record that lacks a part shares
        // the key "".
        if (loginName != null && !loginName.isEmpty() && oAuthConfigGUID != null && !oAuthConfigGUID.isEmpty()) {
            name = new StringBuilder(loginName).append(SEPERATOR).append(oAuthConfigGUID).toString();
        }
        return name;
    }

    @Override
    public String getGUID() {
        // The GUID is read from the RECORD_ID reserved field, not from Fields.GUID.
        Value propVal = super.get(ReservedFieldId.RECORD_ID.id());
        if (propVal != null) {
            return (String) propVal.getValue();
        }
        return null;
    }

    @Override
    public String getLoginName() {
        Value propVal = super.get(ReservedFieldId.COGNITIVE_SERVICE_CHAT_RX_LOGIN_NAME.id());
        if (propVal != null) {
            return (String) propVal.getValue();
        }
        return null;
    }

    @Override
    public String getOAuthConfigGUID() {
        Value propVal = super.get(ReservedFieldId.OAUTH_CONFIG_GUID.id());
        if (propVal != null) {
            return (String) propVal.getValue();
        }
        return null;
    }

    @Override
    public String getAccessToken() {
        Value propVal = super.get(ReservedFieldId.OAUTH_ACCESS_TOKEN.id());
        if (propVal != null) {
            return (String) propVal.getValue();
        }
        return null;
    }

    @Override
    public int getExpires() {
        Value propVal = super.get(ReservedFieldId.OAUTH_TOKEN_EXPIRY.id());
        // Returns 0 when the expiry field is absent or its value is null, and a zero expiry makes
        // isAccessTokenValid treat the token as already expired.
        if (propVal != null && propVal.getValue() != null) {
            return propVal.getIntValue();
        }
        return 0;
    }

    @Override
    public boolean isAccessTokenValid() {
        /*
         * The token is valid while the current time is before the last modified time plus the expiry (in seconds).
         */

        Value lastModifiedDateValue = super.get(ReservedFieldId.CORE_MODIFIED_DATE.id());
        Date lastModifiedDate = null;
        // A missing modified date, or one that is not of TIME type, falls back to the current
        // time; the token then counts as valid for any positive expiry and as invalid for zero.
        if (lastModifiedDateValue == null || lastModifiedDateValue.getDataType() != DataType.TIME) {
            // default it to current time
            lastModifiedDate = new Date();
        } else {
            lastModifiedDate = (Date) lastModifiedDateValue.getValue();
        }

        long lastModifiedTime = lastModifiedDate.getTime();
        // The 1000L multiplier makes the seconds-to-milliseconds step run in long arithmetic, so
        // large expiry values can't overflow int. Example: modified at T ms with expiry 3600 gives
        // T + 3,600,000.
        long tokenValidityTime = lastModifiedTime + getExpires() * 1000L;
        long currentTime = new Date().getTime();
        // The comparison is strict, so a token whose validity ends in the current millisecond
        // already counts as expired.
        return (tokenValidityTime > currentTime);
    }

    @Override
    public String getRefreshToken() {
        Value propVal = super.get(ReservedFieldId.OAUTH_REFRESH_TOKEN.id());
        if (propVal != null) {
            return (String) propVal.getValue();
        }
        return null;
    }
    
    /**
     * Nested class implementing EBOPropertiesProvider to configure the EBOProperties for this EBO.
     */
    public static class EBOInfo implements EBOPropertiesProvider {

        @Override
        public EBOProperties getEBOProperties() {
            EBOProperties prop = new EBOProperties(OAuthTokenMappingImpl.class, 0, null, Arrays.asList(Fields.DATA_FIELDS));
            // the entry id mapping is controlled by the class, thus also specified as part of EBOProperties
            prop.setIdField(CoreField.REQUEST_ID.id(), DataType.CHAR);
            // Registers field 179 (Fields.GUID) as the GUID field together with the "OU" string.
            prop.setGUIDField(Fields.GUID, "OU");
            return prop;
        }
    }

    interface Fields {

        int DISPLAY_ID = 1;

        int CREATED_BY = 2;

        int CREATED_DATE = 3;

        int ASSIGNEE = 4;

        int MODIFIED_BY = 5;

        int MODIFIED_DATE = 6;

        int STATUS = 7;

        int DESCRIPTION = 8;

        int STATUS_HISTORY = 15;

        int NOTIFIER_LISTENING = 16;
        
        int GUID = 179;

        int ID = 379;

        int LOGIN_NAME = ReservedFieldId.COGNITIVE_SERVICE_CHAT_RX_LOGIN_NAME.id();

        int OAUTH_CONFIG_GUID = ReservedFieldId.OAUTH_CONFIG_GUID.id();

        int OAUTH_ACCESS_TOKEN = ReservedFieldId.OAUTH_ACCESS_TOKEN.id();

        int OAUTH_TOKEN_EXPIRY = ReservedFieldId.OAUTH_TOKEN_EXPIRY.id();

        int OAUTH_REFRESH_TOKEN = ReservedFieldId.OAUTH_REFRESH_TOKEN.id();

        /**
         * Includes MODIFIED_DATE and the refresh token, neither of which populateProperties fills;
         * GUID, ID and the other core ids are left out.
         */
        Integer[] DATA_FIELDS = new Integer[] { LOGIN_NAME, OAUTH_CONFIG_GUID, OAUTH_ACCESS_TOKEN, OAUTH_TOKEN_EXPIRY, OAUTH_REFRESH_TOKEN, MODIFIED_DATE };

    }

}
