/*
 * Gathers string keys and fixed values for a REST web service client. These are the auth type
 * names, the request and response field names of the IMS token exchange, and the setting names for
 * token URIs, proxy, attachments and key and trust stores. Separators, the encoding, the RSA
 * algorithm name and the logger name complete the set. Several values differ from their constant
 * names, so lookups must use the value.
 */
package com.zaldetra.arsys.domain.constants;

/**
 * REST webservice request/response constants
 */
public class ARRestWebServiceClientConstants {
    /**
     * The auth type names mix case ("basic", "OAuth2", "RSSO"), so a case-sensitive comparison
     * must use them exactly as written.
     */
    public static final String AR_JWT_AUTH_TYPE = "AR-JWT";
    public static final String BASIC_AUTH_TYPE = "basic";
    public static final String OAUTH2_AUTH_TYPE = "OAuth2";
    public static final String OAUTH2_JWT_AUTH_TYPE = "OAuth2JWT";
    public static final String RSSO_AUTH_TYPE = "RSSO";

    /**
     * IMS auth type , key mappings
     */
    public static final String IMS_AUTH_TYPE = "IMS";

    public static final String  IMS_AUTH_REQUEST_TENANT_ID  = "tenant_id";
    public static final String  IMS_AUTH_REQUEST_ACCESS_KEY = "access_key";
    public static final String  IMS_AUTH_REQUEST_ACCESS_SECRET_KEY = "access_secret_key";

    public static final String  IMS_AUTH_RESPONSE_JSON_WEB_TOKEN = "json_web_token";
    public static final String  IMS_AUTH_RESPONSE_PRINCIPAL_ID = "principal_id";
    /**
     * Holds the same "tenant_id" string as IMS_AUTH_REQUEST_TENANT_ID, so the request and the
     * response name the tenant with one field name.
     */
    public static final String  IMS_AUTH_RESPONSE_TENANT_ID = "tenant_id";
    public static final String  IMS_AUTH_RESPONSE_TENANT_NAME = "tenant_name";
    /**
     * The refresh token field is named "token", not "refresh_token".
     */
    public static final String  IMS_AUTH_RESPONSE_REFRESH_TOKEN   = "token";
    public static final String  IMS_AUTH_RESPONSE_USER_ID   = "user_id";

    public static final String URL_SEPARATOR = "/";

    public static final String TOKEN_AUTH_URI_METHOD          = "TOKEN_AUTH_URI_METHOD";
    public static final String TOKEN_AUTH_URI_PATH            = "TOKEN_AUTH_URI_PATH";
    public static final String REFRESH_TOKEN_AUTH_URI_PATH    = "REFRESH_TOKEN_AUTH_URI_PATH";
    public static final String TOKEN_AUTH_URI_PATH_PARAM      = "TOKEN_AUTH_URI_PATH_PARAM";
    public static final String TOKEN_AUTH_CONTENT_LOCATION_KEY= "TOKEN_AUTH_CONTENT_LOCATION_KEY";
    public static final String TOKEN_AUTH_CONTENT_BODY        = "TOKEN_AUTH_CONTENT_BODY";

    /**
     * These values differ from their constant names: TOKEN_AUTH_AUTH_KEY is "AUTH_KEY" and
     * TOKEN_AUTH_AUTH_HEADERS is the singular "AUTH_HEADER", so a configuration must use these
     * strings rather than the field names.
     */
    public static final String TOKEN_AUTH_AUTH_KEY            = "AUTH_KEY";
    public static final String TOKEN_AUTH_AUTH_HEADERS        = "AUTH_HEADER";
    public static final String TOKEN_AUTH_AUTH_KEY_JWT_START  = "OAUTH2JWT";
    public static final String TOKEN_AUTH_AUTH_TOKEN_NAME     = "TOKEN_AUTH_AUTH_TOKEN_NAME";
    public static final String TOKEN_AUTH_AUTH_TOKEN_KEY      = "TOKEN_AUTH_AUTH_TOKEN_KEY";
    public static final String TOKEN_AUTH_REQUEST_MEDIA_TYPE  = "TOKEN_AUTH_REQUEST_MEDIA_TYPE";

    public static final String PROXY_HOST                     = "PROXY_HOST";
    public static final String PROXY_PORT                     = "PROXY_PORT";
    public static final String PROXY_USER                     = "PROXY_USER";
    public static final String PROXY_PASSWORD                 = "PROXY_PASSWORD";
    public static final String NON_PROXY_HOSTS                = "NON_PROXY_HOSTS";
    /**
     * The backslash is needed because String.split takes a regex, in which a bare | means
     * alternation. With this pattern, "h1|h2" splits into "h1" and "h2".
     */
    public static final String HOSTS_KEY_SEPARATOR_PATTERN    = "\\|";

    /**
     * Its value "ATTACH_FIELD_KEY" drops the HEADER part of the constant name.
     */
    public static final String ATTACH_HEADER_FIELD_KEY        = "ATTACH_FIELD_KEY";
    public static final String ATTACH_HEADER_DATA_TYPE        = "ATTACH_HEADER_DATA_TYPE";
    public static final String USE_STRICT_SSL                 = "USE_STRICT_SSL";
    public static final String KEYSTORE_LOCATION              = "KEYSTORE_LOCATION";
    public static final String KEYSTORE_SCRT                  = "KEYSTORE_SCRT";
    public static final String TRUSTSTORE_LOCATION            = "TRUSTSTORE_LOCATION";
    public static final String TRUSTSTORE_SCRT                = "TRUSTSTORE_SCRT";
    public static final String CLIENT_ALIAS                   = "CLIENT_ALIAS";
    public static final String STORE_TYPE                     = "STORE_TYPE";
    /**
     * "jks" is the Java KeyStore type name accepted by KeyStore.getInstance.
     */
    public static final String DEFAULT_STORE_TYPE             = "jks";
    public static final String ARSEPARATOR                    = "#ARSEP#";
    public static final String ARCOLSEPARATOR                 = "#COLSEP#";
    public static final String SECURED_PROTOCOLS              = "https";
    public static final String PROTOCOL_SEPARATOR             = ":";
    public static final Integer LEAP_TIME                     = 5;
    /**
     * Lists "http" together with the same "https" held by SECURED_PROTOCOLS.
     */
    public static final String[] VALID_URI_METHODS            = {"http","https"};
    /**
     * UTF-8 is a charset that every Java platform must support.
     */
    public static final String DEFAULT_ENCODING_SCHEME        = "UTF-8";
    /**
     * "RSA" is the standard Java Cryptography Architecture name for the RSA algorithm.
     */
    public static final String ENC_ALG_RSA                    = "RSA";
    public static final String COMMA                          = ",";

    public static final String REST_LOGGER_NAME="arwkflow_restapiclient";
}
