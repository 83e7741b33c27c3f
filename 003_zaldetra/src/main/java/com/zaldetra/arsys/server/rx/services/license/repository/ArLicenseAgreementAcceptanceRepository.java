/*
 * Maps LicenseAgreementAcceptance objects to and from entries of a single form through the
 * inherited arEntryService. Every lookup goes through getAcceptanceEntries, which queries on the
 * bundle id field. Writes build their field map with buildFieldValues, and reads turn the first
 * matching entry into an acceptance with toLicenseAgreementAcceptance. Lookups run under the
 * caller's context, while create, update and delete use createFilterExecutorContext. Each
 * ARException is rethrown wrapped in RxFrameworkException, so callers see one unchecked exception
 * type.
 */
package com.zaldetra.arsys.server.rx.services.license.repository;

import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.locators.impl.FieldLocatorImpl;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.license.domain.LicenseAgreementAcceptance;
import com.zaldetra.arsys.rx.services.license.repository.LicenseAgreementAcceptanceRepository;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ArRepository;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stores the license agreement acceptances of the bundles in the "License Agreement Acceptance"
 * form, one record per bundle, keyed by the bundle id. The record's submitter is the user who
 * accepted and its create date the time of the acceptance.
 */
public class ArLicenseAgreementAcceptanceRepository extends ArRepository implements LicenseAgreementAcceptanceRepository {

    private static final String LICENSE_AGREEMENT_ACCEPTANCE_FORM = "License Agreement Acceptance";

    /**
     * The field ids passed to the entry query. toLicenseAgreementAcceptance reads these three, so
     * a new field read there belongs in this list too.
     */
    private static final List<Integer> ACCEPTANCE_FIELD_IDS = Arrays.asList(ReservedFieldId.BUNDLE_ID.id(),
            ReservedFieldId.CORE_SUBMITTER.id(), ReservedFieldId.CORE_CREATE_DATE.id());

    /**
     * Without an acceptedBy, the submitter is left to the form, which fills it in. The acceptance
     * date is the create date the server gives the record.
     */
    @Override
    public void create(LicenseAgreementAcceptance licenseAgreementAcceptance) {
        try {
            // Nothing checks for an existing record of the bundle first, so a second create for
            // the same bundle adds a second record.
            Entry entry = new EntryImpl(LICENSE_AGREEMENT_ACCEPTANCE_FORM, buildFieldValues(licenseAgreementAcceptance));
            arEntryService.createEntry(createFilterExecutorContext(), entry);
        } catch (ARException e) {
            throw new RxFrameworkException(e);
        }
    }

    /**
     * Removes every acceptance record of the bundle. A bundle without one fails with 302.
     */
    @Override
    public void delete(String bundleId) {
        try {
            List<Entry> entries = getAcceptanceEntries(bundleId);
            if (entries.isEmpty()) {
                // The 302 error is thrown as an ARException inside the try, so the catch below
                // wraps it the same way as errors from the entry service.
                throw new ARException(2, 302, LICENSE_AGREEMENT_ACCEPTANCE_FORM + ", bundleId=" + bundleId);
            }
            for (Entry entry : entries) {
                // Every match is deleted, not just the first, so records left by repeated create
                // calls are removed as well.
                arEntryService.deleteEntry(createFilterExecutorContext(), LICENSE_AGREEMENT_ACCEPTANCE_FORM, entry.getEntryId(), 0);
            }
        } catch (ARException e) {
            throw new RxFrameworkException(e);
        }
    }

    /**
     * Like getByBundleId, but a bundle without an acceptance fails with 302.
     */
    @Override
    public LicenseAgreementAcceptance get(String bundleId) {
        LicenseAgreementAcceptance licenseAgreementAcceptance = getByBundleId(bundleId);
        if (licenseAgreementAcceptance == null) {
            // Wrapped directly, because no ARException is thrown in this method for a catch to
            // handle.
            throw new RxFrameworkException(new ARException(2, 302, LICENSE_AGREEMENT_ACCEPTANCE_FORM + ", bundleId=" + bundleId));
        }
        return licenseAgreementAcceptance;
    }

    /**
     * Rewrites the acceptedBy of the bundle's acceptance record; the create date stays. A bundle
     * without one fails with 302.
     */
    @Override
    public void update(LicenseAgreementAcceptance licenseAgreementAcceptance) {
        try {
            List<Entry> entries = getAcceptanceEntries(licenseAgreementAcceptance.getBundleId());
            if (entries.isEmpty()) {
                throw new ARException(2, 302,
                        LICENSE_AGREEMENT_ACCEPTANCE_FORM + ", bundleId=" + licenseAgreementAcceptance.getBundleId());
            }
            // When acceptedBy is null, the map holds only the bundle id, and no submitter value is
            // sent.
            Entry modifiedEntry = new EntryImpl(LICENSE_AGREEMENT_ACCEPTANCE_FORM, buildFieldValues(licenseAgreementAcceptance));
            // The entry id of the first matching record tells setEntry which record to modify; any
            // other records of the bundle are left as they are.
            modifiedEntry.setEntryId(entries.get(0).getEntryId());
            arEntryService.setEntry(createFilterExecutorContext(), modifiedEntry, null);
        } catch (ARException e) {
            throw new RxFrameworkException(e);
        }
    }

    /**
     * The acceptance of the bundle, or null when the bundle has none.
     */
    @Override
    public LicenseAgreementAcceptance getByBundleId(String bundleId) {
        try {
            List<Entry> entries = getAcceptanceEntries(bundleId);
            if (entries.isEmpty()) {
                return null;
            }
            // With several records for one bundle, the one the query lists first is used; this
            // method imposes no order.
            return toLicenseAgreementAcceptance(entries.get(0));
        } catch (ARException e) {
            throw new RxFrameworkException(e);
        }
    }

    private List<Entry> getAcceptanceEntries(String bundleId) throws ARException {
        FieldOperand leftOperand = new FieldOperand(ReservedFieldId.BUNDLE_ID.id());
        ValueOperand rightOperand = new ValueOperand(new ValueImpl(bundleId));
        Qualification qualification = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);
        // Runs under the caller's context from ContextUtils, unlike the writes, which use
        // createFilterExecutorContext.
        List<Entry> entries = arEntryService.getEntries(ContextUtils.getContext(), LICENSE_AGREEMENT_ACCEPTANCE_FORM, qualification,
                ACCEPTANCE_FIELD_IDS, null, 0, 0, null);
        // A null result becomes an empty list, so every caller only tests isEmpty and never checks
        // for null.
        return entries != null ? entries : Collections.<Entry>emptyList();
    }

    private Map<FieldLocator, Value> buildFieldValues(LicenseAgreementAcceptance licenseAgreementAcceptance) {
        Map<FieldLocator, Value> fieldValues = new HashMap<>();
        fieldValues.put(new FieldLocatorImpl(LICENSE_AGREEMENT_ACCEPTANCE_FORM, ReservedFieldId.BUNDLE_ID.id()),
                new ValueImpl(licenseAgreementAcceptance.getBundleId()));
        // A null acceptedBy leaves the submitter out of the map altogether rather than sending an
        // empty value.
        if (licenseAgreementAcceptance.getAcceptedBy() != null) {
            fieldValues.put(new FieldLocatorImpl(LICENSE_AGREEMENT_ACCEPTANCE_FORM, ReservedFieldId.CORE_SUBMITTER.id()),
                    new ValueImpl(licenseAgreementAcceptance.getAcceptedBy()));
        }
        return fieldValues;
    }

    private LicenseAgreementAcceptance toLicenseAgreementAcceptance(Entry entry) {
        LicenseAgreementAcceptance licenseAgreementAcceptance = new LicenseAgreementAcceptance();
        licenseAgreementAcceptance.setBundleId(entry.getAsString(ReservedFieldId.BUNDLE_ID.id()));
        licenseAgreementAcceptance.setAcceptedBy(entry.getAsString(ReservedFieldId.CORE_SUBMITTER.id()));
        Value createDate = entry.get(ReservedFieldId.CORE_CREATE_DATE.id());
        // The date is copied only when the entry carries a non-null value; otherwise acceptedDate
        // stays unset. The cast expects a java.util.Date, and any other value type throws
        // ClassCastException.
        if (createDate != null && createDate.getValue() != null) {
            licenseAgreementAcceptance.setAcceptedDate((Date) createDate.getValue());
        }
        return licenseAgreementAcceptance;
    }
}
