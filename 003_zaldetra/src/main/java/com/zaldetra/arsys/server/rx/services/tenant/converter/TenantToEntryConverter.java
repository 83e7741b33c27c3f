/*
 * Builds a new tenant-form entry from a Tenant, the reverse of EntryToTenantConverter. convert
 * hands each text property with its reserved field id to addToFieldValues. That method skips null
 * properties and otherwise wraps the string in a value keyed by a locator on the tenant form. The
 * collected map becomes the entry, which carries no entry id, so a caller modifying an existing
 * record sets the id itself.
 */
package com.zaldetra.arsys.server.rx.services.tenant.converter;

import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.locators.impl.FieldLocatorImpl;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.common.Converter;
import com.zaldetra.arsys.rx.services.tenant.domain.Tenant;

import java.util.HashMap;
import java.util.Map;

public final class TenantToEntryConverter implements Converter<Entry> {
    /**
     * Must name the same form the repository reads and writes; both the locators and the entry use
     * it.
     */
    private static final String TENANT_FORM_NAME = "AR System Tenant";
    private final Tenant tenant;
    private boolean isUpdate;

    public TenantToEntryConverter(Tenant tenant) {
        this.tenant = tenant;
    }

    public TenantToEntryConverter(Tenant tenant, boolean isUpdate) {
        this.tenant = tenant;
        this.isUpdate = isUpdate;
    }

    @Override
    public Entry convert() {
        Map<FieldLocator, Value> fieldValues = new HashMap<FieldLocator, Value>();
        addToFieldValues(fieldValues, tenant.getName(), ReservedFieldId.TENANT_NAME.id());
        addToFieldValues(fieldValues, tenant.getTenantId(), ReservedFieldId.TENANT_TENANTID.id());
        // Status and data-tables-present are written as text, the same name form
        // EntryToTenantConverter produces when reading, not as selection indexes.
        addToFieldValues(fieldValues, tenant.getStatus(), CoreField.STATUS.id());
        addToFieldValues(fieldValues, tenant.getDatabaseAdminName(), ReservedFieldId.TENANT_DB_USERNAME.id());
        addToFieldValues(fieldValues, tenant.getDatabaseAdminPassword(), ReservedFieldId.TENANT_DB_PASSWORD.id());
        addToFieldValues(fieldValues, tenant.getDomainIdentifier(), ReservedFieldId.TENANT_DOMAINIDENTIFIER.id());
        addToFieldValues(fieldValues, tenant.getDatabaseName(), ReservedFieldId.TENANT_DATABASE_NAME.id());
        addToFieldValues(fieldValues, tenant.getDirectoryPath(), ReservedFieldId.TENANT_DIRECTORY.id());
        addToFieldValues(fieldValues, tenant.getVirtualHostname(), ReservedFieldId.TENANT_VIRTUAL_HOSTNAME.id());
        addToFieldValues(fieldValues, tenant.getDigitalWorkplaceGatewayUrl(), ReservedFieldId.TENANT_DIGITAL_WORKPLACE_GATEWAY_URL.id());
        addToFieldValues(fieldValues, tenant.getRssoGatewayUrl(), ReservedFieldId.TENANT_RSSO_GATEWAY_URL.id());
        addToFieldValues(fieldValues, tenant.getVirtualChatGatewayUrl(), ReservedFieldId.TENANT_VIRTUAL_CHAT_GATEWAY_URL.id());
        addToFieldValues(fieldValues, tenant.getDigitalWorkplaceServiceCatalogGatewayUrl(), ReservedFieldId.TENANT_DIGITAL_WORKPLACE_SERVICE_CATALOG_GATEWAY_URL.id());
        addToFieldValues(fieldValues, tenant.getArServerGatewayUrl(), ReservedFieldId.TENANT_AR_SERVER_GATEWAY_URL.id());
        addToFieldValues(fieldValues, tenant.getDataTablesPresent(), ReservedFieldId.TENANT_DATA_TABLES_PRESENT.id());
        addToFieldValues(fieldValues, tenant.getTenantAlias(), ReservedFieldId.TENANT_ALIAS.id());
        Entry entry = new EntryImpl(TENANT_FORM_NAME, fieldValues);
        return entry;
    }

    private void addToFieldValues(Map<FieldLocator, Value> fieldValues, String val, int fieldId) {
        // Only null is skipped: an empty string is still written as a value. Each field id is
        // passed once by convert, so no locator key overwrites another.
        if (val != null) {
            FieldLocator fieldLocator = new FieldLocatorImpl(TENANT_FORM_NAME, fieldId);
            Value value = new ValueImpl(val);
            fieldValues.put(fieldLocator, value);
        }
    }

}
