/*
 * Represents one OAuth service configuration record as an entry-backed object. The constructor
 * fills an empty value for each core and OAuth field id, and the getters read those values back by
 * field id. getName joins the bundle id and provider into the key that cached values are based on.
 * EBOInfo tells the EBO framework about the class: it names OAUTH_PROVIDER, the DATA_FIELDS list
 * and the request id as the id field. Fields holds the numeric ids that the getters and EBOInfo
 * share.
 */
package com.zaldetra.arsys.server.domain.ebo.oauth.impl;

import com.zaldetra.arsys.domain.entry.EBOProperties;
import com.zaldetra.arsys.domain.entry.EBOPropertiesProvider;
import com.zaldetra.arsys.domain.entry.impl.EntryBackedObjectImpl;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.oauth.OAuthConfiguration;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;

import java.util.Arrays;

/**
 * OAuthConfiguration EBO implementation class.
 *
 */
public class OAuthConfigurationImpl extends EntryBackedObjectImpl implements OAuthConfiguration {

    private static final long serialVersionUID = 1L;

    public OAuthConfigurationImpl() {
        super();
        // Runs after the superclass constructor, so each listed field id already maps to an empty
        // ValueImpl before any record data is put in.
        populateProperties();
    }

    /**
     * GRANT_TYPE is not filled here, so getGrantType can find no Value for it and must fall back
     * to its default.
     */
    private void populateProperties() {
        super.put(Fields.DISPLAY_ID, new ValueImpl());
        super.put(Fields.CREATED_BY, new ValueImpl());
        super.put(Fields.CREATED_DATE, new ValueImpl());
        super.put(Fields.ASSIGNEE, new ValueImpl());
        super.put(Fields.MODIFIED_BY, new ValueImpl());
        super.put(Fields.MODIFIED_DATE, new ValueImpl());
        super.put(Fields.STATUS, new ValueImpl());
        super.put(Fields.DESCRIPTION, new ValueImpl());
        super.put(Fields.STATUS_HISTORY, new ValueImpl());
        super.put(Fields.NOTIFIER_LISTENING, new ValueImpl());
        super.put(Fields.ID, new ValueImpl());
        super.put(Fields.CLIENT_ID, new ValueImpl());
        super.put(Fields.CLIENT_SECRET, new ValueImpl());
        super.put(Fields.API_AUTHORIZATION_ENDPOINT, new ValueImpl());
        super.put(Fields.OAUTH_PROVIDER, new ValueImpl());
        super.put(Fields.RX_BUNDLE_ID, new ValueImpl());
        super.put(Fields.RESOURCE_SERVER, new ValueImpl());

    }

    @Override
    public String getClientId() {
        // A null Value means the id is absent from the map, and the getter then returns null; the
        // cast assumes the stored value is a String.
        Value propVal = super.get(Fields.CLIENT_ID);
        if (propVal != null) {
            return (String) propVal.getValue();
        }
        return null;
    }

    @Override
    public String getClientSecret() {
        Value propVal = super.get(Fields.CLIENT_SECRET);
        if (propVal != null) {
            return (String) propVal.getValue();
        }
        return null;
    }

    @Override
    public String getApiAuthorizationEndPoint() {
        Value propVal = super.get(Fields.API_AUTHORIZATION_ENDPOINT);
        if (propVal != null) {
            return (String) propVal.getValue();
        }
        return null;
    }

    @Override
    public String getRxBundleId() {
        Value propVal = super.get(Fields.RX_BUNDLE_ID);
        if (propVal != null) {
            return (String) propVal.getValue();
        }
        return null;
    }

    @Override
    public String getOAuthProvider() {
        Value propVal = super.get(Fields.OAUTH_PROVIDER);
        if (propVal != null) {
            return (String) propVal.getValue();
        }
        return null;
    }

    @Override
    public String getResourceServer() {
        Value propVal = super.get(Fields.RESOURCE_SERVER);
        if (propVal != null) {
            return (String) propVal.getValue();
        }
        return null;
    }

    @Override
    public String getName() {
        // construct the id - cached value is based on this ID
        return buildCacheName(getRxBundleId(), getOAuthProvider());
    }

    @Override
    public String getGUID() {
        Value propVal = super.get(Fields.ID);
        if (propVal != null) {
            return (String) propVal.getValue();
        }
        return null;
    }

    @Override
    public GrantType getGrantType() {
        // JWT_BEARER is returned when the field is missing, when its value is null, or when fromId
        // gives null for an enum id it doesn't know.
        GrantType type = GrantType.JWT_BEARER;
        Value propVal = super.get(Fields.GRANT_TYPE);
        if (propVal != null && propVal.getValue() != null) {
            GrantType typeFromEnum = GrantType.fromId(propVal.getEnumValue());
            if (typeFromEnum != null) {
                type = typeFromEnum;
            }
        }
        return type;
    }

    /**
     * Static, so a lookup can build the same key as getName without an instance. Example: bundle
     * "b1" and provider "p" give "b1/p"; String.valueOf and append turn a null part into "null",
     * as in "null/p".
     */
    public static String buildCacheName(String bundleId, String provider) {
        return new StringBuilder(String.valueOf(bundleId)).append("/").append(provider).toString();
    }

    /**
     * Nested class implementing EBOPropertiesProvider to configure the EBOProperties for this EBO.
     */
    public static class EBOInfo implements EBOPropertiesProvider {

        @Override
        public EBOProperties getEBOProperties() {
            // Arrays.asList gives a fixed-size list backed by the shared DATA_FIELDS array, so the
            // EBO properties see exactly the seven ids held there.
            EBOProperties prop = new EBOProperties(OAuthConfigurationImpl.class, Fields.OAUTH_PROVIDER, null, Arrays
                .asList(Fields.DATA_FIELDS));
            // the entry id mapping is controlled by the class, thus also specified as part of EBOProperties
            prop.setIdField(CoreField.REQUEST_ID.id(), DataType.CHAR);
            return prop;
        }

    }

    /**
     * The first ten ids and ID are fixed numbers, and the OAuth ids come from ReservedFieldId; the
     * getters, the constructor and EBOInfo all look fields up through these constants.
     */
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
        
        int ID = 379;

        int CLIENT_ID = ReservedFieldId.OAUTH_SERVICE_CLIENT_ID.id();

        int CLIENT_SECRET = ReservedFieldId.OAUTH_SERVICE_CLIENT_SECRET.id();

        int API_AUTHORIZATION_ENDPOINT = ReservedFieldId.OAUTH_SERVICE_API_AUTHORIZATION_ENDPOINT.id();

        int RX_BUNDLE_ID = ReservedFieldId.APPLICATION_NAME.id();

        int OAUTH_PROVIDER = ReservedFieldId.OAUTH_SERVICE_OAUTH_PROVIDER.id();
        
        int RESOURCE_SERVER = ReservedFieldId.OAUTH_SERVICE_RESOURCE_SERVER.id();

        int GRANT_TYPE = ReservedFieldId.OAUTH_SERVICE_GRANT_TYPE.id();
        
        /**
         * Holds seven ids; the core audit fields and GRANT_TYPE are not in it, though the
         * constructor fills the core ones and getGrantType reads GRANT_TYPE.
         */
        Integer[] DATA_FIELDS = new Integer[] { CLIENT_ID, CLIENT_SECRET, API_AUTHORIZATION_ENDPOINT, RX_BUNDLE_ID, OAUTH_PROVIDER, RESOURCE_SERVER, ID };

    }

}
