package com.zaldetra.arsys.server.domain.util;

import com.zaldetra.arsys.domain.constants.SharedServerConfigKey;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.EntryApiMode;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.metadata.MetadataInfo;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.repository.ActiveLinkRepository;
import com.zaldetra.arsys.server.domain.repository.AssociationRepository;
import com.zaldetra.arsys.server.domain.repository.ContainerRepository;
import com.zaldetra.arsys.server.domain.repository.EscalationRepository;
import com.zaldetra.arsys.server.domain.repository.FilterRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.repository.ImageRepository;
import com.zaldetra.arsys.server.domain.repository.LocalizableStringRepository;
import com.zaldetra.arsys.server.domain.repository.MenuRepository;
import com.zaldetra.arsys.server.domain.repository.ProcessRepository;
import com.zaldetra.arsys.server.domain.repository.ViewRepository;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/*
 *  Util class for metadata related functions.
 */
public class MetadataUtil {
    private FormRepository formRepository;
    private AccessControlService accessControlService;
    private Configurator configurator;
    // Chunksize of forms to be operated at one time.
    private final int CHUNKSIZE = 10;
    public static final int METADATA_VIEW_SMOBJPROP_FIELD = 20013;

    /**
     * Only formRepository is kept; the other repository arguments are accepted and not stored.
     */
    @SuppressWarnings("unused")
    public MetadataUtil(FormRepository formRepository, MenuRepository menuRepository,
            ImageRepository imageRepository, ContainerRepository containerRepository,
            FilterRepository filterRepository, EscalationRepository escalationRepository,
            ActiveLinkRepository activeLinkRepository, AssociationRepository associationRepository,
            ProcessRepository processRepository, ViewRepository viewRepository,
            LocalizableStringRepository localizableStringRepository) {
        this.formRepository = formRepository;
    }

    /**
     * @return AccessControlService
     */
    public AccessControlService getAccessControlService() {
        return accessControlService;
    }

    /**
     * @param accessControlService
     */
    public void setAccessControlService(AccessControlService accessControlService) {
        // accessControlService and configurator must be set before updateMetadata or
        // updateNextFieldId is called.
        this.accessControlService = accessControlService;
    }

    /**
     * @param configurator
     */
    public void setConfigurator(Configurator configurator) {
        this.configurator = configurator;
    }

    /**
     * @param callContext
     * @param entry
     * @throws ARException
     */
    public void updateMetadata(CallContext callContext, Entry entry) throws ARException {
        // Recomputes only when the entry changed the field id range setting and a minimum field id
        // is configured.
        if(shouldUpdateNextFieldId(callContext, entry)) {
            updateNextFieldId(callContext);
        }
    }

    /**
     * Called when Server Configuration Field's next field id setting value
     * has been updated
     * @param callContext
     * @throws ARException
     */
    public void updateNextFieldId(CallContext callContext) throws ARException {
        // The injected service must be an AccessControlServiceImpl, or this cast throws before any
        // lock is taken.
        AccessControlServiceImpl accessControlServiceImpl = (AccessControlServiceImpl) this.accessControlService;
        // Saved so the finally block can put the caller's context back.
        int originalOverlayGroup = callContext.getOverlayGroup();
        EntryApiMode originalEntryApiMode = callContext.getEntryApiMode();
        boolean lockAcquired = false;
        // Read before the lock, so a configuration failure here leaves without locking.
        int nextFieldId = getMinFieldId(callContext);
        
        // A negative configured minimum is replaced by the fixed default below.
        if (nextFieldId < 0) {
            nextFieldId = 536870912;
        }
        try {
            // Acquire lock
            accessControlServiceImpl.acquireMetadataWriteLock();
            // Set only after acquire returns, so finally never releases a lock that was not
            // obtained.
            lockAcquired = true;
            // One timestamp is shared by the database rows and the cached forms, so both record
            // the same change time.
            Date lastChanged = new Date();

            // Entry API mode stays NONE for the whole update and is restored in finally.
            callContext.setEntryApiMode(EntryApiMode.NONE);

            List<Integer> formQueryType = new ArrayList<Integer>();
            formQueryType.add(Form.FormType.REGULAR.value());
            formQueryType.add(Form.FormType.JOIN.value());
            formQueryType.add(Form.FormType.VIEW.value());
            formQueryType.add(Form.FormType.DISPLAY_ONLY.value());
            formQueryType.add(Form.FormType.VENDOR.value());

            // Forms are filtered on the rx definition type property
            Set<ObjectPropertyName> propNamesToSearch = new HashSet<ObjectPropertyName>();
            propNamesToSearch.add(ObjectPropertyName.SMOPROP_RX_DEFINITION_TYPE);

            // Ids come back as strings. They are parsed to ints for the cache step, so a
            // non-numeric id throws after the database updates are done.
            Set<String> allFormIds = formRepository.getFormIds(0L,
                    propNamesToSearch, formQueryType,
                    1);

            List<String> allFormIdsList = new ArrayList<String>(allFormIds);
            int listSize = allFormIdsList.size();
            // Updates go out in chunks of CHUNKSIZE. For 25 ids that is [0,10), [10,20) and
            // [20,25). An empty set makes no update calls.
            for (int i= 0; i < listSize; i += CHUNKSIZE) {
                int endsSize = ((i + CHUNKSIZE) > listSize) ? listSize: i+CHUNKSIZE;
                // Copied, so the repository gets its own list rather than a view backed by
                // allFormIdsList.
                List<String> subList = new ArrayList<String>(allFormIdsList.subList(i, endsSize));
                // The time is passed in whole seconds, truncated: 1700000000999 ms becomes
                // 1700000000.
                formRepository.updateNextFieldId(subList, nextFieldId, callContext.getUser(),
                        lastChanged.getTime() / 1000);
            }

            // Update the values in cache
            Set<Integer> intFormIds = allFormIds.stream().map(s -> Integer.parseInt(s)).collect(Collectors.toSet());
            // The cache is touched only after every chunk succeeded. If a chunk throws, cached
            // forms keep their old values.
            updateNextFieldIdInCache(intFormIds, callContext, nextFieldId, lastChanged);
        }finally {
            // Runs on any exception, restoring the context and releasing the lock if it was taken.
            callContext.setOverlayGroup(originalOverlayGroup);
            callContext.setEntryApiMode(originalEntryApiMode);
            if (lockAcquired) {
                // Release the lock
                accessControlServiceImpl.releaseMetadataWriteLock();
            }
        }
    }

    /**
     * @param allFormIds
     * @param callContext
     * @param nextFieldId
     * @param lastChanged
     * @throws ARException
     */
    private void updateNextFieldIdInCache(Set<Integer> allFormIds, CallContext callContext, int nextFieldId,
            Date lastChanged) throws ARException {

        // Each form's version in its own overlay group, and every overlay of it, gets the same
        // next field id, user and time.
        for (Integer formId : allFormIds) {
            Form form = formRepository.get(formId);

            // Update the form version of the form's overlay group.
            int overlayGroupId = form.getOverlayGroupId();
            Form formVersion = formRepository.get(formId, overlayGroupId);;
            formVersion.setNextFieldId(nextFieldId);
            formVersion.setLastChangedBy(callContext.getUser());
            formVersion.setLastUpdateTime(lastChanged);

            // Update all the overlays to be in sync.
            if (formVersion.getOverlayObjects() != null) {
                // Every overlay object must be a Form, or this cast throws.
                for (MetadataInfo overlayFormInfo : formVersion.getOverlayObjects().values()) {
                    Form overlayForm = (Form) overlayFormInfo;
                    overlayForm.setNextFieldId(nextFieldId);
                    overlayForm.setLastChangedBy(callContext.getUser());
                    overlayForm.setLastUpdateTime(lastChanged);
                }
            }
            // Only formVersion is written back. Its overlays were changed in place through its
            // overlay map.
            formRepository.setInCache(formVersion);
        }
    }

    /**
     * Check user update to entry to see if next fieldId needs to be updated for all views
     * @param callContext
     * @param entry
     * @return
     * @throws ARException
     */
    private boolean shouldUpdateNextFieldId(CallContext callContext, Entry entry) throws ARException {
        // True only when the setting name equals the field id range key exactly and getMinFieldId
        // is not -1. A null name or null value gives false.
        Value settingNameVal = entry.get(ReservedFieldId.CONFIGURATION_SETTING_NAME.id());
        if ((settingNameVal != null) && (settingNameVal.getValue() != null)
                && settingNameVal.getStringValue().equals(SharedServerConfigKey.FieldIdRange.getKey())
                && getMinFieldId(callContext) != -1) {
            return true;
        }
        return false;
    }

    /**
     * Returns minimum fieldId preference
     * @param callContext
     * @return
     * @throws ARException
     */
    private int getMinFieldId(CallContext callContext) throws ARException {
        // Propagates ARException from the configuration lookup.
        CommonConfiguration commonConfig = configurator.getConfiguration(CommonConfiguration.class);

        return commonConfig.getMinFieldId();
    }
	
	/**
	 * Dynamic group fields are not detected here.
	 * @param fieldId Id of the field that needs to be checked
	 * @return always false
	 */
	public static boolean isDynamicGroupField(int fieldId)
	{
		return false;
		
	}

    /** If rx definition causes any Exception during decoding, 
     * it is not treated as an rx definition.
     * Returns true if objProperties has a non-blank rx definition type.
     * @param objProperties
     * @return
     */ 
    public static boolean isRxDefinition(String objProperties) {
        boolean isRxDefinition = false;
        SMObjectPropertyMap smPropMap = null;
        try {
            // Any exception, runtime ones included, leaves smPropMap null and the result false.
            smPropMap = EncodeDecodeUtil.decodeEncryptedObjectPropertyMap(objProperties, null);
        } catch (Exception e) {
            // Undecodable properties are treated as not an rx definition
        }
        if (smPropMap != null) {
            Value bundleId = smPropMap.get(ObjectPropertyName.SMOPROP_RX_DEFINITION_TYPE);
            // A blank or whitespace-only type counts as absent.
            if (bundleId != null && StringUtils.isNotBlank(bundleId.getStringValue())) {
                isRxDefinition = true;
            }
        }
        return isRxDefinition;
        
    }
    
    /**
     * Holds default form names, matched by exact, case-sensitive equals.
     */
    private static final Set<String> METADATA_VIEWS_RX_RESTRICTION_DEV_STUDIO = new HashSet<>();
    static {
        METADATA_VIEWS_RX_RESTRICTION_DEV_STUDIO.add(SystemFormType.METADATA_ARSCHEMA.getDefaultName());
        METADATA_VIEWS_RX_RESTRICTION_DEV_STUDIO.add(SystemFormType.METADATA_FILTER.getDefaultName());
        METADATA_VIEWS_RX_RESTRICTION_DEV_STUDIO.add(SystemFormType.METADATA_ESCALATION.getDefaultName());
        METADATA_VIEWS_RX_RESTRICTION_DEV_STUDIO.add(SystemFormType.METADATA_ASSOCIATION.getDefaultName());
        METADATA_VIEWS_RX_RESTRICTION_DEV_STUDIO.add(SystemFormType.METADATA_CHAR_MENU.getDefaultName());
        METADATA_VIEWS_RX_RESTRICTION_DEV_STUDIO.add(SystemFormType.METADATA_ARCONTAINER.getDefaultName());
    }
    
    /**
     * Returns whether the metadata form's view is subject to the rx restriction for Dev Studio.
     * @param formName
     * @return true if the form is one of the metadata views restricted for Dev Studio
     */
    public static boolean isMetadataViewRxRestrictionFormForDevStudio(String formName) {
        // A null formName gives false.
        return METADATA_VIEWS_RX_RESTRICTION_DEV_STUDIO.contains(formName);
    }
}
