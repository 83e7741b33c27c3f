package com.zaldetra.arsys.rx.services.tenant.domain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The enum TenantFieldId Enum.
 */
public enum TenantFieldIdEnum {

    /**
     * The Core status.
     */
    CORE_STATUS(7, "status"),
    /**
     * The Tenant name.
     */
    TENANT_NAME(1470, "name"),
    /**
     * The Tenant domain identifier.
     */
    TENANT_DOMAINIDENTIFIER(1471, "domainIdentifier"),
    /**
     * The Tenant overlay group id.
     */
    TENANT_OVERLAYGROUPID(1472, "overlayGroupId"),
    /**
     * The Tenant tenant id.
     */
    TENANT_TENANTID(179, "tenantId"),
    /**
     * The Tenant tenant database name.
     */
    TENANT_DATABASE_NAME(1480, "databaseName"),
    /**
     * The Tenant activation status.
     */
    TENANT_ACTIVATION_STATUS(1477, "activationStatus"),
    /**
     * The Tenant directory.
     */
    TENANT_DIRECTORY(1495, "directoryPath"),
    /**
     * The Tenant virtual hostname.
     */
    TENANT_VIRTUAL_HOSTNAME(1499, "virtualHostname"),
    /**
     * The DB admin name.
     */
    DB_ADMIN_NAME(1496, "databaseAdminName"),
    /**
     * The DB admin password.
     */
    DB_ADMIN_PASSWORD(123,"databaseAdminPassword");

    private final Integer fieldId;

    private final String fieldName;

    private static final Map<Integer, TenantFieldIdEnum> ID_TO_ENUM_MAP = new HashMap<Integer, TenantFieldIdEnum>();

    private static final Map<String, TenantFieldIdEnum> LABEL_TO_ENUM_MAP = new HashMap<String, TenantFieldIdEnum>();

    private static final List<Integer> TENANT_FIELD_IDS;

    private static final Map<String, Integer> TENANT_PROPERTY_NAME_TO_IDS;

    /**
     * Id integer.
     *
     * @return the integer
     */
    public int id() {
        // The value is auto-unboxed. It is never null because the constructor takes a primitive
        // int.
        return fieldId;
    }

    /**
     * Field name string.
     *
     * @return the string
     */
    public String fieldName() {
        return fieldName;
    }

    static {
        // Enum constants are created before the static maps, so the constructor cannot fill them.
        // This block runs after all constants exist. Map.put overwrites, so a repeated fieldId or
        // fieldName would keep only the last constant.
        for (final TenantFieldIdEnum m : values()) {
            ID_TO_ENUM_MAP.put(m.fieldId, m);
        }

        for (final TenantFieldIdEnum m : values()) {
            LABEL_TO_ENUM_MAP.put(m.fieldName, m);
        }
        // Each constant is listed here by hand. A new constant missing from this list is absent
        // from getTenantPropertyNameToIds and getTenantFieldIds, even though getEnum still finds
        // it.
        TENANT_PROPERTY_NAME_TO_IDS = new HashMap<String, Integer>();
        TENANT_PROPERTY_NAME_TO_IDS.put(TENANT_NAME.fieldName(), TENANT_NAME.id());
        TENANT_PROPERTY_NAME_TO_IDS.put(TENANT_DOMAINIDENTIFIER.fieldName(), TENANT_DOMAINIDENTIFIER.id());
        TENANT_PROPERTY_NAME_TO_IDS.put(TENANT_OVERLAYGROUPID.fieldName(), TENANT_OVERLAYGROUPID.id());
        TENANT_PROPERTY_NAME_TO_IDS.put(TENANT_TENANTID.fieldName(), TENANT_TENANTID.id());
        TENANT_PROPERTY_NAME_TO_IDS.put(TENANT_ACTIVATION_STATUS.fieldName(), TENANT_ACTIVATION_STATUS.id());
        TENANT_PROPERTY_NAME_TO_IDS.put(TENANT_DATABASE_NAME.fieldName(), TENANT_DATABASE_NAME.id());
        TENANT_PROPERTY_NAME_TO_IDS.put(TENANT_DIRECTORY.fieldName(), TENANT_DIRECTORY.id());
        TENANT_PROPERTY_NAME_TO_IDS.put(CORE_STATUS.fieldName(), CORE_STATUS.id());
        TENANT_PROPERTY_NAME_TO_IDS.put(TENANT_VIRTUAL_HOSTNAME.fieldName(), TENANT_VIRTUAL_HOSTNAME.id());
        TENANT_PROPERTY_NAME_TO_IDS.put(DB_ADMIN_NAME.fieldName(), DB_ADMIN_NAME.id());
        TENANT_PROPERTY_NAME_TO_IDS.put(DB_ADMIN_PASSWORD.fieldName(), DB_ADMIN_PASSWORD.id());

        // Built from the HashMap values, so the order follows hash iteration, not declaration
        // order.
        TENANT_FIELD_IDS = new ArrayList<>( TENANT_PROPERTY_NAME_TO_IDS.values());
    }

    private TenantFieldIdEnum(int id, String name) {
        this.fieldId = id;
        this.fieldName = name;
    }

    /**
     * Get enum tenant field id enum.
     *
     * @param value the value
     * @return the tenant field id enum
     */
    public static TenantFieldIdEnum getEnum(Integer value) {
        // Returns null for an id with no constant, for example 999.
        return ID_TO_ENUM_MAP.get(value);
    }

    /**
     * Get enum tenant field id enum.
     *
     * @param value the value
     * @return the tenant field id enum
     */
    public static TenantFieldIdEnum getEnum(String value) {
        // Returns null for a name with no constant. The match is exact and case-sensitive, so
        // "Name" does not find TENANT_NAME.
        return LABEL_TO_ENUM_MAP.get(value);
    }

    /**
     * Get tenant property name to ids map.
     *
     * @return the map.
     */
    public static Map<String, Integer> getTenantPropertyNameToIds() {
        return TENANT_PROPERTY_NAME_TO_IDS;
    }

    /**
     * Gets tenant field ids.
     *
     * @return the tenant field ids
     */
    public static List<Integer> getTenantFieldIds() {
        return TENANT_FIELD_IDS;
    }

}
