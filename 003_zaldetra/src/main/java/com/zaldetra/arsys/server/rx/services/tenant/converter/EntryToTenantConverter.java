/*
 * Builds a Tenant from a retrieved tenant-form entry by walking every field locator in the entry
 * and copying each non-null value into the matching Tenant property. Text fields are copied
 * through the value's toString. The activation status, Status and data-tables-present fields hold
 * selection indexes, and getEnumName turns these into names by asking the form service for that
 * field's definition on the form named at construction. Field ids the chain does not recognise are
 * ignored, and a property whose field is missing or NULL keeps whatever a new Tenant starts with.
 */
package com.zaldetra.arsys.server.rx.services.tenant.converter;

import com.zaldetra.arsys.domain.criteria.FieldGetCriteria;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.field.SelectionField;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.common.Converter;
import com.zaldetra.arsys.rx.services.tenant.domain.Tenant;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;

import java.util.Set;

/**
 * Holds one entry plus what is needed to resolve its selection fields; convert can be called
 * repeatedly and builds a fresh Tenant each time.
 */
public class EntryToTenantConverter implements Converter<Tenant> {
    private final Entry entry;
    private final FormService arFormService;
    /**
     * Form whose field definitions getEnumName reads; it has to be the form the entry came from,
     * or the selection lookup resolves the index against a different field.
     */
    private final String formName;

    public EntryToTenantConverter(Entry entry, FormService arFormService, String formName) {
        this.entry = entry;
        this.arFormService =arFormService;
        this.formName = formName;

    }

    @Override
    public Tenant convert() {
        Tenant tenant = new Tenant();
        Set<FieldLocator> fieldLocators = entry.getFieldLocators();
        // Fields are matched by id alone, not by form name, so the iteration order of the locator
        // set does not change which property a value lands in.
        for (FieldLocator fieldLocator: fieldLocators) {
         Value v = entry.getFieldValues().get(fieldLocator);
            // A field absent from the value map or holding a NULL-typed value is skipped, so the
            // property stays unset instead of receiving a string built from a null value.
            if ( v != null && v.getDataType() != DataType.NULL)
            {
                // Each branch compares the locator's id with one reserved id; the first match wins
                // and the rest of the chain is not evaluated.
                if (ReservedFieldId.TENANT_TENANTID.id() == fieldLocator.getFieldId())
                    tenant.setTenantId(v.toString());
                else if (ReservedFieldId.TENANT_NAME.id() == fieldLocator.getFieldId())
                    tenant.setName(v.toString());
                else if (ReservedFieldId.TENANT_DOMAINIDENTIFIER.id() == fieldLocator.getFieldId())
                    tenant.setDomainIdentifier(v.toString());
                else if (ReservedFieldId.TENANT_DATABASE_NAME.id() == fieldLocator.getFieldId())
                    tenant.setDatabaseName(v.toString());
                else if (ReservedFieldId.TENANT_OVERLAYGROUPID.id() == fieldLocator.getFieldId())
                    tenant.setOverlayGroupId(v.toString());
                else if (ReservedFieldId.TENANT_ACTIVATION_STATUS.id() == fieldLocator.getFieldId()) {
                    // The value arrives as an integer index; storing the resolved name means index
                    // 1, for example, becomes whatever label the field defines for 1.
                    String activationStatus = getEnumName(fieldLocator, v.getEnumValue());
                    tenant.setActivationStatus(activationStatus);
                }
                else if(CoreField.STATUS.id() == fieldLocator.getFieldId()){
                    String status = getEnumName(fieldLocator, v.getEnumValue());
                    tenant.setStatus(status);
                }
                else if (ReservedFieldId.TENANT_DIRECTORY.id() == fieldLocator.getFieldId())
                    tenant.setDirectoryPath(v.toString());
                else if (ReservedFieldId.TENANT_VIRTUAL_HOSTNAME.id() == fieldLocator.getFieldId())
                    tenant.setVirtualHostname(v.toString());
                else if (ReservedFieldId.TENANT_DB_USERNAME.id() == fieldLocator.getFieldId())
                    tenant.setDatabaseAdminName(v.toString());
                else if (ReservedFieldId.TENANT_DB_PASSWORD.id() == fieldLocator.getFieldId())
                    tenant.setDatabaseAdminPassword(v.toString());
                else if (ReservedFieldId.TENANT_DIGITAL_WORKPLACE_GATEWAY_URL.id() == fieldLocator.getFieldId())
                    tenant.setDigitalWorkplaceGatewayUrl(v.toString());
                else if (ReservedFieldId.TENANT_RSSO_GATEWAY_URL.id() == fieldLocator.getFieldId())
                    tenant.setRssoGatewayUrl(v.toString());
                else if (ReservedFieldId.TENANT_VIRTUAL_CHAT_GATEWAY_URL.id() == fieldLocator.getFieldId())
                    tenant.setVirtualChatGatewayUrl(v.toString());
                else if (ReservedFieldId.TENANT_DIGITAL_WORKPLACE_SERVICE_CATALOG_GATEWAY_URL.id() == fieldLocator.getFieldId())
                    tenant.setDigitalWorkplaceServiceCatalogGatewayUrl(v.toString());
                else if (ReservedFieldId.TENANT_AR_SERVER_GATEWAY_URL.id() == fieldLocator.getFieldId())
                    tenant.setArServerGatewayUrl(v.toString());
                else if(ReservedFieldId.TENANT_DATA_TABLES_PRESENT.id() == fieldLocator.getFieldId()){
                    String dataTablesPresent = getEnumName(fieldLocator, v.getEnumValue());
                    tenant.setDataTablesPresent(dataTablesPresent);
                }
                else if (ReservedFieldId.TENANT_ALIAS.id() == fieldLocator.getFieldId())
                    tenant.setTenantAlias(v.toString());
            }

        }
        return tenant;
    }

    /**
     * Looks the field up by id on formName with the current context and summary criteria, then
     * maps the index to its label, so each selection value converted costs one form-service call.
     * An ARException is rethrown wrapped in RxFrameworkException, and convert compiles without
     * declaring it, so RxException is unchecked.
     */
    private String getEnumName(FieldLocator fieldLocator, int enumVal) throws RxException {
        String enumStringVal = null;
        try {
            // The cast relies on the field being a selection field; only the activation status,
            // Status and data-tables-present branches reach this call.
            SelectionField field = (SelectionField) arFormService.getField(ContextUtils.getContext(), formName, fieldLocator.getFieldId(), FieldGetCriteria.CRITERIA_GET_SUMMARY);
            enumStringVal = field.getEnumName(enumVal);
        }catch (ARException e) {
            throw new RxFrameworkException(e);
        }
        return enumStringVal;
    }


}
