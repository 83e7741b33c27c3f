/*
 * Stores a web API connection as an entry-backed object: each property is a Value in a field keyed
 * by an integer id, not a Java field. Getters read the field and convert it. Integers go through
 * Number, the secure flag is stored as 1 or 0, the auth type as its numeric code, and the auth
 * details as JSON text handled by one static ObjectMapper. EBOInfo supplies the properties that
 * tie this class to its data fields and its GUID field.
 */
package com.zaldetra.arsys.domain.webapi.impl;

import com.zaldetra.arsys.domain.entry.EBOProperties;
import com.zaldetra.arsys.domain.entry.EBOPropertiesProvider;
import com.zaldetra.arsys.domain.entry.impl.EntryBackedObjectImpl;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.domain.webapi.WebApiConnection;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Arrays;

public class WebApiConnectionImpl extends EntryBackedObjectImpl implements WebApiConnection {

	private static final long serialVersionUID = 3355482622426681855L;
	
	private static final ObjectMapper mapper = new ObjectMapper();
	
	// Common map fields for all entities
    public static final int REQUEST_ID = 1;
    public static final int SUBMITTER = 2;
    public static final int CREATE_DATE = 3;
    public static final int ASSIGNED_TO = 4;
    public static final int LAST_MODIFIED_BY = 5;
    public static final int MODIFIED_DATE = 6;
    public static final int STATUS = 7;
    public static final int STATUS_HISTORY = 15;
    public static final int ID = 179;
    
    public static final int NAME = ReservedFieldId.WEB_API_CONNECTION_NAME.id();
    public static final int HOSTNAME = ReservedFieldId.WEB_API_CONNECTION_HOSTNAME.id();
    public static final int PORT = ReservedFieldId.WEB_API_CONNECTION_PORT.id();
    public static final int SECURE = ReservedFieldId.WEB_API_CONNECTION_SECURE.id();
    public static final int AUTH_TYPE = ReservedFieldId.WEB_API_CONNECTION_AUTH_TYPE.id();
    public static final int AUTH_TYPE_DETAILS = ReservedFieldId.WEB_API_CONNECTION_AUTH_TYPE_DETAILS.id();
    
    
    /**
     * Lists all fifteen field id constants above; a field id added as a constant must also be
     * added here to be passed to EBOProperties.
     */
    private static final Integer [] dataFields =
    {
    		REQUEST_ID, SUBMITTER, CREATE_DATE, ASSIGNED_TO, LAST_MODIFIED_BY,
            MODIFIED_DATE, STATUS, STATUS_HISTORY, ID, NAME, HOSTNAME, PORT,
            SECURE, AUTH_TYPE, AUTH_TYPE_DETAILS
    };
    
	public WebApiConnectionImpl() {
		super();
	}
	
	/**
	 * Sets only name, host, port and secure; the auth type field stays unset, so it reads back as
	 * code 0, BASIC_AUTH, through getIntValue.
	 */
	public WebApiConnectionImpl(String name, String hostname, int port, boolean secureFlag) {
		super();
		setStringValue(NAME, name);
		setStringValue(HOSTNAME, hostname);
		setIntValue(PORT, port);
		int secureVal = (secureFlag ? 1 : 0);
		setIntValue(SECURE, secureVal);
	}


	public static class EBOInfo implements EBOPropertiesProvider
    {
        @Override
        public EBOProperties getEBOProperties()
        {
            // Passes this class, NAME, null and the data field list, then marks ID as the GUID
            // field together with the string "TNC"; getGUID reads that same ID field.
            EBOProperties prop = new EBOProperties(WebApiConnectionImpl.class,  NAME, null, Arrays.asList(dataFields));
            prop.setGUIDField(ID,"TNC");
            return prop;
        }
    }
	
	@Override
    public String getGUID() {
		return getStringValue(ID);
	}

	@Override
	public String getName() {
		return getStringValue(NAME);
	}
	
	@Override
	public String getHostName() {
		return getStringValue(HOSTNAME);
	}

	@Override
	public int getPort() {
		return getIntValue(PORT);
	}

	@Override
	public boolean isSecure() {
		// Only a stored 1 counts as true; an unset field reads as 0 and so as false.
		int secureFlag = getIntValue(SECURE);
		return secureFlag == 1;
	}

	@Override
	public AuthType getAuthType() {
		// An unset field reads as 0 and maps to BASIC_AUTH; a stored code with no constant, such
		// as 5, makes this return null.
		int authTypeCode = getIntValue(AUTH_TYPE);
		return AuthType.findByCode(authTypeCode);
	}

	@Override
	public JsonNode getAuthTypeDetails() {
		JsonNode jsonNode = null;
		String authTypeDetailsStr = getStringValue(AUTH_TYPE_DETAILS);
		try {
			// A missing string gives null without parsing; text that is not valid JSON is rethrown
			// as IllegalArgumentException carrying the raw string.
			if (authTypeDetailsStr == null) {
				return jsonNode;
			}
			return mapper.readTree(authTypeDetailsStr);
		} catch (IOException e) {
			throw new IllegalArgumentException(authTypeDetailsStr);
		}
	}

	@Override
	public void setName(String name) {
		setStringValue(NAME, name);
	}

	@Override
	public void setHostName(String hostname) {
		setStringValue(HOSTNAME, hostname);
	}

	@Override
	public void setPort(int port) {
		setIntValue(PORT, port);
		
	}

	@Override
	public void setSecure(boolean secureFlag) {
		int secureVal = (secureFlag ? 1 : 0);
		setIntValue(SECURE, secureVal);
	}

	@Override
	public void setAuthType(AuthType authType) {
		setIntValue(AUTH_TYPE, authType.getCode());
	}

	@Override
	public void setAuthTypeDetails(JsonNode authTypeDetails) {
		try {
			String jsonStr = mapper.writeValueAsString(authTypeDetails);
			setStringValue(AUTH_TYPE_DETAILS, jsonStr);
		} catch (JsonProcessingException  e) {
			throw new IllegalArgumentException(e);
		}
		
	}
	
	@Override
	public URI getUri() throws MalformedURLException, URISyntaxException {
		// Example: with secure set, host h and port 8443, a URL is built from the HTTPS scheme, h,
		// 8443 and an empty path, then converted to a URI; an unset port reads as 0 and is passed
		// through as is.
		String protocol = isSecure() ? HTTPS : HTTP;
		URL url = new URL(protocol, getHostName(), getPort(), "");
		return url.toURI();
	}

	
	/**
	 * Returns 0 when the field or its value is absent; any stored Number is narrowed with
	 * intValue.
	 */
	private int getIntValue(int fieldId) {
		Value propVal = super.get(fieldId);
		if (propVal != null && propVal.getValue() != null) {
			return ((Number) propVal.getValue()).intValue();
		}
		return 0;
	}
	
	private void setStringValue(int fieldId, String fieldValue) {
		Value propVal = null;
		// A null string is stored as a ValueImpl made with no argument rather than skipped, so
		// setting null still replaces any earlier value.
		if (fieldValue == null) {
			propVal = new ValueImpl();
        } else {
        	propVal = new ValueImpl(fieldValue);
        }
        put(fieldId, propVal);
	}
	
	private void setIntValue(int fieldId, int fieldValue) {
		super.put(fieldId, new ValueImpl(fieldValue));
	}
	
}
