/*
 * Reads and deletes entries of the smart app upgrade tracker system form, matched by upgrade
 * identifier and bundle name. Lookups build an AND qualification on fields 3605 and 3600 and run
 * it in a new read-only transaction. The single-entry lookup takes the first match, and the
 * definition and config-data getters read their lists from that entry, falling back to an empty
 * list. Deletion matches on the identifier alone, or on every entry when none is given, and passes
 * that to the entry service. The delete hook then cleans up deployed objects tied to each removed
 * entry's previous GUID.
 */
package com.zaldetra.arsys.server.domain.ebo.smartapptracker.impl;

import com.zaldetra.arsys.domain.entry.MergeType;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.ebo.EBOServiceImpl;
import com.zaldetra.arsys.server.domain.ebo.smartapptracker.SmartAppRollbackDeleteConfigDataInfo;
import com.zaldetra.arsys.server.domain.ebo.smartapptracker.SmartAppRollbackDeleteDefinitionInfo;
import com.zaldetra.arsys.server.domain.ebo.smartapptracker.SmartAppUpgradeTracker;
import com.zaldetra.arsys.server.domain.ebo.smartapptracker.SmartAppUpgradeTrackerEBOService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.internal.InternalBundleDeployService;
import com.fasterxml.jackson.core.JsonProcessingException;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * SmartAppUpgradeTrackerEBOServiceImpl is responsible for handling operations around
 * the AR:System Smart App Upgrade Tracker form.
 */
public class SmartAppUpgradeTrackerEBOServiceImpl extends EBOServiceImpl<SmartAppUpgradeTracker>  implements SmartAppUpgradeTrackerEBOService {

    /**
     * Injected through setBundleDeployService and used only by beforeDeleteEntry to clean up
     * objects of a previous GUID.
     */
    private InternalBundleDeployService bundleDeployService;
    private static final Logger LOGGER = LoggerFactory.getLogger(SmartAppUpgradeTrackerEBOServiceImpl.class);

    public SmartAppUpgradeTrackerEBOServiceImpl() {
        // Binds this service to the upgrade tracker system form; the first base constructor
        // argument is passed as null.
        super(null, SystemFormType.AR_SYSTEM_SMART_APP_UPGRADE_TRACKER);
    }

    @Override
    public void init() throws ARException {
        // Adds no setup beyond the base service's init.
        super.init();
    }

    public void setBundleDeployService(final InternalBundleDeployService bundleDeployService) {
        this.bundleDeployService = bundleDeployService;
    }

    /**
     *
     * {@inheritDoc}
     */
    @Override
    protected MergeType getMergeType() {
        return MergeType.DupMerge;
    }

    /**
     *
     * @param identifier
     *         Upgrade Identifier
     * @param bundleName
     *         Bundle Name
     * @return qualification matching both the upgrade identifier and the bundle name
     */
    private Qualification getQualification(final String identifier, final String bundleName) {
        // Puts the value on the left and the field on the right; equality is symmetric, so this
        // order does not change which entries match.
        ArithmeticOrRelationalOperand fieldIdentifier = new FieldOperand(3605);
        ArithmeticOrRelationalOperand valueIdentifier = new ValueOperand(new ValueImpl(identifier));
        Qualification identifierQualification = new RelationalQualificationImpl(valueIdentifier, RelationalQualification.OPERATOR.Equal, fieldIdentifier);

        fieldIdentifier = new FieldOperand(3600);
        valueIdentifier = new ValueOperand(new ValueImpl(bundleName));
        // Reuses the operand variables for the bundle name test on field 3600, which now compares
        // against bundleName instead of the identifier.
        Qualification packageNameQualification = new RelationalQualificationImpl(valueIdentifier, RelationalQualification.OPERATOR.Equal, fieldIdentifier);

        // Both tests must hold: for identifier "u1" and bundle "b" it matches only entries with
        // 3605 equal to "u1" and 3600 equal to "b", so an entry for "u1" under another bundle is
        // excluded.
        BinaryLogicalQualificationImpl qualifier =
                new BinaryLogicalQualificationImpl(identifierQualification, BinaryLogicalQualification.OPERATOR.And, packageNameQualification);
        return qualifier;
    }

    /**
     *
     * Searches for all entries in the upgrade tracker form using the upgrade identifier and bundle name
     */
    @Transactional(readOnly = true, propagation = Propagation.REQUIRES_NEW, rollbackFor = ARException.class)
    @CacheOnlyTransactional(readOnly = false)
    public List<SmartAppUpgradeTracker> getAllEntries(final String identifier, final String bundleName) {
        // Runs in its own read-only transaction, so the caller's transaction is suspended while
        // the query runs.
        Qualification bundleRegistryQual = getQualification(identifier, bundleName);
        try {
            return getObjects(bundleRegistryQual);
        } catch (final ARException e) {
            // Wraps the checked ARException in the unchecked RxFrameworkException so callers need
            // no throws clause.
            throw new RxFrameworkException(e);
        }
    }

    /**
     *
     * {@inheritDoc}
     * Searches all entries using upgrade identifier and bundle name, returns 1st entry if present
     */
    @Override
    @Transactional(readOnly = true, propagation = Propagation.REQUIRES_NEW, rollbackFor = ARException.class)
    @CacheOnlyTransactional(readOnly=false)
    public SmartAppUpgradeTracker getUpgradeTrackerEntry(final String identifier, final String bundleName) {
        final List<SmartAppUpgradeTracker>  trackerEntries = getAllEntries(identifier, bundleName);
        // Returns null when nothing matches; when several entries match, only the first in the
        // order getObjects returns is used.
        if (null != trackerEntries && trackerEntries.size() > 0) {
            return trackerEntries.get(0);
        }
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<SmartAppRollbackDeleteDefinitionInfo> getDeleteDefinitionList(String upgradeIdentifier, String bundleName) {
        final SmartAppUpgradeTracker entry = getUpgradeTrackerEntry(upgradeIdentifier, bundleName);
        // Starts with an empty list so a missing tracker entry and a JSON parse failure both give
        // an empty result rather than null.
        List<SmartAppRollbackDeleteDefinitionInfo> deleteDefinitionInfo = new ArrayList<>();
        if(entry != null){
            try {
                // Reads the stored definition list from the entry; a JsonProcessingException
                // leaves the empty default in place.
                deleteDefinitionInfo = entry.getDefinitionList();
            } catch (final JsonProcessingException e) {
                //ignored, the empty list is returned
            }
        }
        return deleteDefinitionInfo;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<SmartAppRollbackDeleteConfigDataInfo> getDeleteConfigDataList(String upgradeIdentifier, String bundleName)
    {
        final SmartAppUpgradeTracker entry = getUpgradeTrackerEntry(upgradeIdentifier, bundleName);
        // Same fallback as getDeleteDefinitionList: no entry or a parse failure yields an empty
        // list.
        List<SmartAppRollbackDeleteConfigDataInfo> deleteConfigDataList = new ArrayList<>();
        if(entry != null){
            try {
                deleteConfigDataList = entry.getConfigDataList();
            } catch (final JsonProcessingException e) {
                //ignored, the empty list is returned
            }
        }
        return deleteConfigDataList;
    }

    /**
     * {@inheritDoc}
     * Deletes entries from the upgrade tracker form matching the upgrade identifier.
     * Will delete all entries when no identifier is supplied
     */
    @Override
    public void deleteEntries(final String upgradeIdentifier) throws ARException {
        // A null, empty or blank identifier yields a qualification matching every entry, so the
        // call then clears the whole form.
        final Qualification qual = generateQualification(upgradeIdentifier);
        // Builds the workflow context from the current request context so the delete runs through
        // the entry service with workflow, which reaches beforeDeleteEntry.
        WorkflowExecutorContext workflowExecutorContext = createWorkflowExecutorContext(ContextUtils.getContext());
        entryService.deleteEntries(workflowExecutorContext, getEboFormName(), qual, 0);
    }

    /**
     *
     * {@inheritDoc}
     * Before an entry is deleted from the upgrade tracker, cleanup the objects of its previous GUID
     */
    @Override
    public void beforeDeleteEntry(final WorkflowExecutorContext context, final EntryLocator locator) throws ARException {
        // Runs the base class hook first, then reads the entry while it still exists, before the
        // delete removes it.
        super.beforeDeleteEntry(context, locator);
        // Uses the result without a null check, so the entry is expected to exist for the locator
        // being deleted.
        final SmartAppUpgradeTracker trackerEntry = getByEntryId(locator.getEntryId());
        final String previousGUID = trackerEntry.getPreviousGUID();
        // Cleanup the objects associated with the old GUID.
        if(StringUtils.isNotEmpty(previousGUID)) {
            // Skips cleanup when the previous GUID is null or empty.
            try{
                bundleDeployService.cleanUp(previousGUID);
            } catch (Exception ex) {
                // Cleanup failures are caught and logged as warnings rather than rethrown, so the
                // hook does not fail on them.
                final String warnMsg = String.format("Error cleaning up entry for GUID %s and tracker entry %s",
                        previousGUID, locator.getEntryId());
                LOGGER.warn(warnMsg, ex);
            }
        }
    }

    private Qualification generateQualification(final String upgradeIdentifier) {
        Qualification qual = null;

        // Trims before the check, so a value such as "  " counts as absent and selects every
        // entry.
        if (null == upgradeIdentifier || upgradeIdentifier.trim().isEmpty()) {
            // when the identifier is not provided, use a 1 = 1 qualification that matches every entry
            // instead of passing in a null qualification
            final ValueOperand leftOperand = new ValueOperand(new ValueImpl(1));
            final ValueOperand rightOperand = new ValueOperand(new ValueImpl(1));
            // A constant 1 = 1 comparison matches every row without passing a null qualification
            // to the entry service.
            qual = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);
        } else {

            // Unlike getQualification, this compares only field 3605 and ignores the bundle name,
            // so deleteEntries removes an identifier's entries across all bundles.
            final FieldOperand leftOperand = new FieldOperand(3605);
            final ValueOperand rightOperand = new ValueOperand(new ValueImpl(upgradeIdentifier));
            qual = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);
        }
        return qual;
    }
}
