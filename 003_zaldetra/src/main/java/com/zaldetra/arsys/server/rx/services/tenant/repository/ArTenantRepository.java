/*
 * Stores tenants as entries of the tenant form through the inherited entry and form services,
 * converting between Tenant objects and entries with the three converters. create, delete, get,
 * update and getErrorDetails first look up the record by its name field, and getById looks it up
 * by tenant id. A missing record, or for create an existing one, becomes an ARException, and every
 * ARException is rethrown wrapped in RxFrameworkException. Full reads request the field ids
 * gathered in the static table, while getErrorDetails asks only for the error-details field. Each
 * service call gets its own filter executor context built from the current context.
 */
package com.zaldetra.arsys.server.rx.services.tenant.repository;

import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.tenant.domain.Tenant;
import com.zaldetra.arsys.rx.services.tenant.domain.TenantErrorDetails;
import com.zaldetra.arsys.rx.services.tenant.repository.TenantRepository;
import com.zaldetra.arsys.server.domain.runtime.WorkflowExecutorFactory;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ArRepository;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.tenant.converter.EntryToTenantConverter;
import com.zaldetra.arsys.server.rx.services.tenant.converter.EntryToTenantErrorDetailsConverter;
import com.zaldetra.arsys.server.rx.services.tenant.converter.TenantToEntryConverter;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ArTenantRepository extends ArRepository implements TenantRepository {

    /**
     * Must match the form name in TenantToEntryConverter, since entries built there are created
     * and updated here.
     */
    private static final String TENANT_FORM_NAME = "AR System Tenant";
    private static final String IS_SAAS_ADMIN = "isSaaSAdmin";
    /**
     * Field ids to retrieve for a full Tenant, filled from the map's values in the static block in
     * the HashMap's iteration order.
     */
    private static List<Integer> tenantFieldIds;
    /**
     * Maps Tenant property names to tenant-form field ids; in this class only its values are read,
     * to build tenantFieldIds.
     */
    private  static Map<String, Integer> tenantPropertyNameToIds = new HashMap<>();

    static {
        tenantPropertyNameToIds.put("name", ReservedFieldId.TENANT_NAME.id());
        tenantPropertyNameToIds.put("domainIdentifier", ReservedFieldId.TENANT_DOMAINIDENTIFIER.id());
        tenantPropertyNameToIds.put("overlayGroupId", ReservedFieldId.TENANT_OVERLAYGROUPID.id());
        tenantPropertyNameToIds.put("tenantId", ReservedFieldId.TENANT_TENANTID.id());
        tenantPropertyNameToIds.put("activationStatus", ReservedFieldId.TENANT_ACTIVATION_STATUS.id());
        tenantPropertyNameToIds.put("databaseName",ReservedFieldId.TENANT_DATABASE_NAME.id());
        tenantPropertyNameToIds.put("directoryPath", ReservedFieldId.TENANT_DIRECTORY.id());
        tenantPropertyNameToIds.put("status", CoreField.STATUS.id());
        tenantPropertyNameToIds.put("virtualHostname", ReservedFieldId.TENANT_VIRTUAL_HOSTNAME.id());
        tenantPropertyNameToIds.put("databaseAdminName", ReservedFieldId.TENANT_DB_USERNAME.id());
        tenantPropertyNameToIds.put("databaseAdminPassword", ReservedFieldId.TENANT_DB_PASSWORD.id());
        tenantPropertyNameToIds.put("digitalWorkplaceGatewayURL", ReservedFieldId.TENANT_DIGITAL_WORKPLACE_GATEWAY_URL.id());
        tenantPropertyNameToIds.put("RSSOGatewayURL", ReservedFieldId.TENANT_RSSO_GATEWAY_URL.id());
        tenantPropertyNameToIds.put("virtualChatGatewayURL", ReservedFieldId.TENANT_VIRTUAL_CHAT_GATEWAY_URL.id());
        tenantPropertyNameToIds.put("digitalWorkplaceServiceCatalogGatewayURL",ReservedFieldId.TENANT_DIGITAL_WORKPLACE_SERVICE_CATALOG_GATEWAY_URL.id() );
        tenantPropertyNameToIds.put("arServerGatewayUrl",ReservedFieldId.TENANT_AR_SERVER_GATEWAY_URL.id() );
        tenantPropertyNameToIds.put("dataTablesPresent",ReservedFieldId.TENANT_DATA_TABLES_PRESENT.id() );
        tenantPropertyNameToIds.put("tenantAlias",ReservedFieldId.TENANT_ALIAS.id() );

        // Built after all the puts so the list holds all eighteen mapped ids, including activation
        // status and overlay group, which EntryToTenantConverter reads but TenantToEntryConverter
        // does not write.
        tenantFieldIds = new ArrayList<>(tenantPropertyNameToIds.values());
    }

    @Override
    public void create(Tenant tenant) {
        try {
            // Fetches the full field list only to test for existence; a tenant with the same name
            // makes creation fail with error 8616 before anything is written.
            Entry entry = getTenant(tenant.getName(), tenantFieldIds);
            if (entry != null) {
                throw new ARException(2, 8616, tenant.getName());
            }
            // A null or empty domain identifier fails with 8617. A null tenant id is accepted
            // here, while "0" fails with 8618.
            if (tenant.getDomainIdentifier() == null || tenant.getDomainIdentifier().isEmpty())
                throw new ARException(2, 8617, tenant.getName());
            if(tenant.getTenantId() != null && tenant.getTenantId().equalsIgnoreCase("0"))
                throw new ARException(2, 8618, tenant.getName());
            // One-argument constructor, so the converted entry has no entry id and holds only the
            // non-null Tenant properties.
            TenantToEntryConverter tenantToEntryConverter = new TenantToEntryConverter(tenant);
            entry = tenantToEntryConverter.convert();
            // The tenant form requires a Submitter and a Short Description: the calling user and
            // the tenant's name.
            entry.put(CoreField.SUBMITTER.id(), new ValueImpl(ContextUtils.getContext().getUser()));
            entry.put(CoreField.SHORT_DESCRIPTION.id(), new ValueImpl(tenant.getName()));
            // Creation runs under a new filter executor context, separate from the one used for
            // the lookup above.
            arEntryService.createEntry(createFilterExecutorContext(), entry);
        } catch (ARException e) {
            throw new RxFrameworkException(e);
        }
    }

    @Override
    public void delete(String name) {
        try {
            // The entry id needed for deletion comes from the lookup by name; a missing tenant
            // fails with 8605 and nothing is deleted.
            Entry entry = getTenant(name, tenantFieldIds);
            if (entry == null) {
                throw new ARException(2, 8605, name);
            }
            arEntryService.deleteEntry(createFilterExecutorContext(), TENANT_FORM_NAME, entry.getEntryId(), 1);
        } catch (ARException e) {
            throw new RxFrameworkException(e);
        }

    }

    @Override
    public Tenant get(String name) {
        try {
            // Retrieves every table field so the converter can fill each Tenant property,
            // including the selection fields it resolves through arFormService.
            Entry entry = getTenant(name, tenantFieldIds);
            if (entry == null) {
                throw new ARException(2, 8605, name);
            }
            EntryToTenantConverter entryToTenantConverter = new EntryToTenantConverter(entry, arFormService, TENANT_FORM_NAME);
            Tenant tenant = entryToTenantConverter.convert();
            return tenant;
        } catch (ARException e) {
            throw new RxFrameworkException(e);
        }

    }

    @Override
    public Tenant getById(String tenantId) {
        try {
            // Same flow as get but matches on the tenant-id field, so the error for a missing
            // record reports the id instead of a name.
            Entry entry = getTenantById(tenantId, tenantFieldIds);
            if (entry == null) {
                throw new ARException(2, 8605, tenantId);
            }
            EntryToTenantConverter entryToTenantConverter = new EntryToTenantConverter(entry, arFormService, TENANT_FORM_NAME);
            Tenant tenant = entryToTenantConverter.convert();
            return tenant;
        } catch (ARException e) {
            throw new RxFrameworkException(e);
        }
    }

    @Override
    public void update(Tenant tenant, String tenantName) {
        try {
        // The record is located by tenantName, while the name value written comes from
        // tenant.getName(), so the two need not be equal.
        Entry entry = getTenant(tenantName, tenantFieldIds);
        if (entry == null) {
            throw new ARException(2, 8605, tenantName);
        }
        // Unlike create, update requires a tenant id: null or "0" fails with 8618, and the error
        // reports the new name rather than tenantName.
        if(tenant.getTenantId() == null || tenant.getTenantId().equalsIgnoreCase("0"))
            throw new ARException(2, 8618, tenant.getName());
        TenantToEntryConverter tenantToEntryConverter = new TenantToEntryConverter(tenant, true);
        // Only non-null properties end up in the entry; copying the looked-up entry id onto it is
        // what makes setEntry target the existing record.
        Entry modifiedEntry = tenantToEntryConverter.convert();
        modifiedEntry.setEntryId(entry.getEntryId());
        arEntryService.setEntry(createFilterExecutorContext(), modifiedEntry, new Date(), 0);
        } catch (ARException e) {
            throw new RxFrameworkException(e);
        }
    }


    /**
     * Builds the qualification TENANT_NAME equals name and asks for one entry with the given
     * fields; a null result means no match, and every caller checks for it.
     */
    private Entry getTenant(String name, List<Integer> fieldIds) throws ARException {
        FieldOperand leftOperand = new FieldOperand(ReservedFieldId.TENANT_NAME.id());
        ValueOperand rightOperand = new ValueOperand(new ValueImpl(name));
        Qualification qual = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);
        Entry entry = arEntryService.getEntry(createFilterExecutorContext(), TENANT_FORM_NAME, qual, fieldIds, null, false, null);
        return entry;
    }

    /**
     * Same as getTenant, but the qualification compares the tenant-id field with the given id.
     */
    private Entry getTenantById(String tenantId, List<Integer> fieldIds) throws ARException {
        FieldOperand leftOperand = new FieldOperand(ReservedFieldId.TENANT_TENANTID.id());
        ValueOperand rightOperand = new ValueOperand(new ValueImpl(tenantId));
        Qualification qual = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);
        Entry entry = arEntryService.getEntry(createFilterExecutorContext(), TENANT_FORM_NAME, qual, fieldIds, null, false, null);
        return entry;
    }

    @Override
    public void update(Tenant tenant) {
        // This overload always throws; updates go through update(Tenant, String), which locates
        // the record by name.
        throw new UnsupportedOperationException();
    }

    @Override
    public TenantErrorDetails getErrorDetails(String name) {
        TenantErrorDetails tenantErrorDetails = null;
            try
            {
                // Requests only the error-details field, so the entry handed to the converter
                // carries nothing else.
                List<Integer> fieldIds = new ArrayList<>();
                fieldIds.add(ReservedFieldId.TENANT_ERROR_DETAILS.id());
                Entry entry = getTenant(name, fieldIds);
                if ( entry == null)
                {
                    throw new ARException(2, 8605, name);
                }

                EntryToTenantErrorDetailsConverter entryToErrorDetailsConverter = new EntryToTenantErrorDetailsConverter(entry);
                tenantErrorDetails = entryToErrorDetailsConverter.convert();
            }
            catch( ARException e )
            {
                throw new RxFrameworkException(e);
            }
        // Never null on return: the converter always yields an object, and the other paths throw.
        return tenantErrorDetails;
    }

    @Override
    public Map<String, Object> getTenancyInfo() {
        // Always reports isSaaSAdmin as false without any lookup.
        Map<String, Object> result = new HashMap<>();
        result.put(IS_SAAS_ADMIN, false);
        return result;
    }

    @Override
    protected WorkflowExecutorContext createFilterExecutorContext() {
        // Called once per service call, so each lookup and each write gets its own context built
        // from the current context.
        return  WorkflowExecutorFactory.getInstance().createFilterExecutorContext(ContextUtils.getContext());
    }


}
