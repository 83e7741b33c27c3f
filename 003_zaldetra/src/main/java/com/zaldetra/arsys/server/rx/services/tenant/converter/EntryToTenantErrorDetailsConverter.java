/*
 * Extracts just the tenant error-details text from a tenant-form entry into a TenantErrorDetails.
 */
package com.zaldetra.arsys.server.rx.services.tenant.converter;

import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.rx.services.common.Converter;
import com.zaldetra.arsys.rx.services.tenant.domain.TenantErrorDetails;

import java.util.Set;

public class EntryToTenantErrorDetailsConverter implements Converter<TenantErrorDetails> {
    private final Entry entry;

    public EntryToTenantErrorDetailsConverter(Entry entry) {
        this.entry = entry;
    }

    @Override
    public TenantErrorDetails convert() {
        TenantErrorDetails errorDetails = new TenantErrorDetails();
        Set<FieldLocator> fieldLocators = entry.getFieldLocators();

        for (FieldLocator fieldLocator: fieldLocators) {
            // Stops at the first locator carrying the error-details id, whether or not it has a
            // value; if no such locator exists or its value is NULL, the result is returned with
            // its details never set.
            if(ReservedFieldId.TENANT_ERROR_DETAILS.id() == fieldLocator.getFieldId()) {
                Value v = entry.getFieldValues().get(fieldLocator);
                if(v != null && v.getDataType() != DataType.NULL)
                    errorDetails.setErrorDetails(v.toString());
                break;
            }
        }
        return errorDetails;
    }
}
