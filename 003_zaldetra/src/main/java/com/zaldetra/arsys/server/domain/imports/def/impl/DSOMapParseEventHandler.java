/*
 * Builds distributed mapping objects from a stream of import parse events and collects the
 * finished ones by name. A DIST_MAPPING structure event creates a new DSOMapImpl entry through the
 * system form service and makes it the object under construction. The item events that follow copy
 * each parsed value into the matching setter on that object. An END structure event files the
 * object into the result map and clears it. The only state carried between calls is that single
 * object under construction and the result map, so the events for one mapping must arrive in order
 * and two mappings cannot interleave.
 */
package com.zaldetra.arsys.server.domain.imports.def.impl;

import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.value.DiaryListValue;
import com.zaldetra.arsys.server.domain.ebo.dso.DSODefaultMappingType;
import com.zaldetra.arsys.server.domain.ebo.dso.DSODuplicateEntryActionType;
import com.zaldetra.arsys.server.domain.ebo.dso.DSOMap;
import com.zaldetra.arsys.server.domain.ebo.dso.DSOMappingType;
import com.zaldetra.arsys.server.domain.ebo.dso.DSOTransferModeType;
import com.zaldetra.arsys.server.domain.ebo.dso.DSOUpdateType;
import com.zaldetra.arsys.server.domain.ebo.dso.impl.DSOMapImpl;
import com.zaldetra.arsys.server.domain.export.def.DefItemLabel;
import com.zaldetra.arsys.server.domain.export.def.DefStructLabel;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.imports.def.ParseEvent;
import com.zaldetra.arsys.server.domain.service.ServiceFactory;
import com.zaldetra.arsys.server.domain.service.SystemFormService;
import com.zaldetra.arsys.server.domain.validation.util.ValidationUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class DSOMapParseEventHandler extends EBOParseEventHandler {

    private final SystemFormService systemFormService;
    /**
     * Finished mappings keyed by their name. A later mapping with the same name replaces the
     * earlier one, and a mapping that never received a NAME item is stored under a null key, which
     * HashMap permits.
     */
    private final Map<String, DSOMap> dsoMaps;
    /**
     * The mapping being filled in. It is null before the first DIST_MAPPING event and again after
     * each END event.
     */
    protected DSOMap currentObject;

    public DSOMapParseEventHandler() {
        // The service is obtained once from the factory singleton and reused for every
        // DIST_MAPPING event this handler receives.
        this.systemFormService = ServiceFactory.INSTANCE.createSystemFormService();
        this.dsoMaps = new HashMap<String, DSOMap>();
        clear();
    }

    /**
     * Returns the live map rather than a copy, so mappings filed by later END events also show
     * through a reference obtained earlier.
     */
    public Map<String, DSOMap> getDSOMaps() {
        return this.dsoMaps;
    }

    private void clear() {
        this.currentObject = null;
    }

    /**
     * Spring runs this inside a read-only transaction, joining an existing one or starting a new
     * one (REQUIRED), and rolls back when an ARException escapes.
     */
    @Override
    @Transactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
    public void handleEvent(ParseEvent event, Object parsedObject) throws ARException {
        // Shared by the PATTERN_MATCH and REQUIRED_FIELDS cases, which each assign it before
        // reading it.
        boolean switchTemp;
        if (event.getTagType() == ParseEvent.DefItemType.STRUCT) {
            DefStructLabel label = (DefStructLabel) event;
            switch (label) {
                case DIST_MAPPING:
                    // The entry comes from the distributed mapping system form, and it becomes the
                    // object that later item events write into.
                    Entry form = systemFormService.newEntry(systemFormService.getFormName(SystemFormType.DISTRIB_MAPPING, true));
                    systemFormService.newEntry(systemFormService.getFormName(SystemFormType.DISTRIB_POOL));
                    // Only a DSOMapImpl result is accepted; null or any other entry type aborts
                    // the import with error 9103. As a result, currentObject only ever holds a
                    // DSOMapImpl, which the DSOMapImpl casts in the item cases depend on.
                    if (form != null && form instanceof DSOMapImpl) {
                        this.currentObject = (DSOMapImpl) form;
                    } else {
                        throw new ARException(2, 9103, "DSO might not be licensed or the Distributed Mapping form might be missing");
                    }
                    break;
                case END:
                    // An END event with no mapping under construction files nothing. clear() still
                    // runs, so the next mapping has to start with its own DIST_MAPPING event.
                    if (this.currentObject != null) {
                        this.dsoMaps.put(this.currentObject.getName(), this.currentObject);
                    }
                    clear();
                    break;
                // Any other structure label is ignored and leaves the current mapping unchanged.
                default:
            }
        } else if (event.getTagType() != ParseEvent.DefItemType.ITEM) {
            throw new ARException(2, 402);
        } else {
            // Every item case writes through currentObject, so an item event is only valid between
            // a DIST_MAPPING event and its END.
            DefItemLabel label = (DefItemLabel) event;
            switch (label) {
                case CHANGE_DIARY:
                    this.currentObject.setDiary((DiaryListValue) parsedObject);
                    break;
                case DEFAULT:
                    // The value may arrive already converted to the enum, or as raw text that has
                    // to be converted here.
                    if (parsedObject instanceof DSODefaultMappingType) {
                        this.currentObject.setDefaultMapping((DSODefaultMappingType) parsedObject);
                    } else {
                    	// The parsed boolean is turned into an enum code: true selects
                    	// DSODefaultMappingType.get(1) and false selects get(0).
                    	boolean value = ParseUtil.getBooleanValue((String) parsedObject, false);
                        int intValue = value ? 1 : 0;
                        this.currentObject.setDefaultMapping(DSODefaultMappingType.get(intValue));
                    }
                    break;
                case DUP_ACTION:
                    if (parsedObject instanceof DSODuplicateEntryActionType) {
                        this.currentObject.setDuplicateEntryIDAction((DSODuplicateEntryActionType) parsedObject);
                    } else {
                    	// Raw text is parsed to an integer code and then looked up through
                    	// DSODuplicateEntryActionType.get.
                    	int intValue = ParseUtil.getIntValue((String) parsedObject, false);
                        this.currentObject.setDuplicateEntryIDAction(DSODuplicateEntryActionType.get(intValue));
                    }
                    break;
                case PATTERN_MATCH:
                    switchTemp = ParseUtil.getBooleanValue((String) parsedObject, false);
                    this.currentObject.setEnforcePatternMatch(switchTemp);
                    break;
                case REQUIRED_FIELDS:
                	switchTemp = ParseUtil.getBooleanValue((String) parsedObject, false);
                    this.currentObject.setRequireRequiredFields(switchTemp);
                    break;
                case ENABLE:
                    boolean enable = ParseUtil.getBooleanValue((String) parsedObject, false);
                    this.currentObject.setEnable(enable);
                    break;
                case FROM_SCHEMA:
                    this.currentObject.setFromForm((String) parsedObject);
                    break;
                case FROM_SERVER:
                    String fromserver = ValidationUtils.getCurrentServerName((String) parsedObject);
                    this.currentObject.setFromServer(fromserver);
                    break;
                case HELP:
                    this.currentObject.setHelpText((String) parsedObject);
                    break;
                case LAST_CHANGED:
                    this.currentObject.setLastChangedBy((String) parsedObject);
                    ((DSOMapImpl) this.currentObject).setCreator((String) parsedObject);
                    break;
                case MAP_TYPE:
                    if (parsedObject instanceof DSOMappingType) {
                        // Handles an enum or raw text in the same way as the DUP_ACTION case.
                        this.currentObject.setMappingType((DSOMappingType) parsedObject);
                    } else {
                    	int intValue = ParseUtil.getIntValue((String) parsedObject, false);
                        this.currentObject.setMappingType(DSOMappingType.get(intValue));
                    }
                    break;
                case MAPPING:
                    this.currentObject.setMapping((String) parsedObject);
                    break;
                case MATCH_QUAL:
                    this.currentObject.setMatchQualification((String) parsedObject);
                    break;
                case NAME:
                    this.currentObject.setName((String) parsedObject);
                    break;
                case OBJECT_PROP:
                    this.currentObject.setObjectProperties((String) parsedObject);
                    break;
                case OWNER:
                    this.currentObject.setOwner((String) parsedObject);
                    break;
                case RETRY_TIME:
                    // This intValue is declared in the scope of the whole switch block. The
                    // RTN_MAP_TYPE, TRANSFER_MODE and UPDATE_CODE cases reuse it and assign it
                    // before reading, so moving or renaming this declaration would break those
                    // cases.
                    int intValue = ParseUtil.getIntValue((String) parsedObject, false);
                    // A negative retry time is stored as null, while zero and above are kept. For
                    // example, a parsed -1 stores null and a parsed 30 stores 30.
                    if (intValue >= 0) {
                        this.currentObject.setMaximumTimeToRetry(intValue);
                    } else {
                        this.currentObject.setMaximumTimeToRetry(null);
                    }
                    break;
                case RTN_MAP_TYPE:
                    if (parsedObject instanceof DSOMappingType) {
                        this.currentObject.setReturnMappingType((DSOMappingType) parsedObject);
                    } else {
                        // Reuses the intValue declared in RETRY_TIME; the conversion follows the
                        // same path as MAP_TYPE.
                        intValue = ParseUtil.getIntValue((String) parsedObject, false);
                        this.currentObject.setReturnMappingType(DSOMappingType.get(intValue));
                    }
                    break;
                case RTN_MAPPING:
                    this.currentObject.setReturnMapping((String) parsedObject);
                    break;
                case RTN_EXCL_FLDS:
                    this.currentObject.setReturnExcludeFields((String) parsedObject);
                    break;
                case EXCL_FLDS:
                    this.currentObject.setExcludeFields((String) parsedObject);
                    break;
                case TIMESTAMP:
                    // The timestamp may already be a Date. Otherwise the text is converted by
                    // ParseUtil.getLastUpdateTime before it is stored as the create time.
                    if (parsedObject instanceof Date) {
                        this.currentObject.setCreatetime((Date) parsedObject);
                    } else {
                        this.currentObject.setCreatetime(ParseUtil.getLastUpdateTime((String) parsedObject));
                    }
                    break;
                case TO_SCHEMA:
                    this.currentObject.setToForm((String) parsedObject);
                    break;
                case TO_SERVER:
                    // The server name passes through ValidationUtils.getCurrentServerName before
                    // it is stored, just as in the FROM_SERVER case.
                    String toserver = ValidationUtils.getCurrentServerName((String) parsedObject);
                    this.currentObject.setToServer(toserver);
                    break;
                case TRANSFER_MODE:
                    // Accepts either the enum or raw text, converting text through an integer code
                    // as the other enum-valued items do.
                    if (parsedObject instanceof DSOTransferModeType) {
                        this.currentObject.setTransferMode((DSOTransferModeType) parsedObject);
                    } else {
                        intValue = ParseUtil.getIntValue((String) parsedObject, false);
                        this.currentObject.setTransferMode(DSOTransferModeType.get(intValue));
                    }
                    break;
                case UPDATE_CODE:
                    // Follows the same enum-or-text conversion, storing the result as the
                    // when-to-update setting.
                    if (parsedObject instanceof DSOUpdateType) {
                        this.currentObject.setWhentoUpdate((DSOUpdateType) parsedObject);
                    } else {
                        intValue = ParseUtil.getIntValue((String) parsedObject, false);
                        this.currentObject.setWhentoUpdate(DSOUpdateType.get(intValue));
                    }
                    break;
                case DSO_ASSOC_TAGS:
                    this.currentObject.setAssocTagList((String) parsedObject);
                    break;
                // Item labels not listed here are ignored and the mapping is left unchanged.
                default:
                    break;
            }
        }
    }

    private void initObject() {
        this.currentObject.setName(null);
        this.currentObject.setLastChangedBy(null);
        ((DSOMapImpl) this.currentObject).setCreator(null);
        this.currentObject.setOwner(null);
        this.currentObject.setCreatetime(null);
        this.currentObject.setObjectProperties(null);
        this.currentObject.setEnable(false);
        this.currentObject.setFromForm(null);
        this.currentObject.setFromServer(null);
        this.currentObject.setToForm(null);
        this.currentObject.setToServer(null);
        this.currentObject.setWhentoUpdate(null);
        this.currentObject.setTransferMode(null);
        this.currentObject.setMappingType(null);
        this.currentObject.setReturnMappingType(null);
        this.currentObject.setDefaultMapping(null);
        this.currentObject.setDuplicateEntryIDAction(null);
        this.currentObject.setEnforcePatternMatch(false);
        this.currentObject.setRequireRequiredFields(false);
        this.currentObject.setMaximumTimeToRetry(-1);
        this.currentObject.setExcludeFields(null);
        this.currentObject.setReturnExcludeFields(null);
        this.currentObject.setAssocTagList(null);
        this.currentObject.setHelpText(null);
        this.currentObject.setDiary(null);
    }

    /**
     * Returns false only for an ITEM event labelled OBJECT_PROP. Every other item label, and every
     * event that is not an item (structure events included), yields true.
     */
    @Override
    public boolean isParseValue(ParseEvent event) {
        boolean switchTemp = true;
        // Only item events are inspected; for any other tag type the initial value of true is
        // returned.
        if (event.getTagType() == ParseEvent.DefItemType.ITEM) {
            DefItemLabel label = (DefItemLabel) event;
            switch (label) {
                case OBJECT_PROP:
                	switchTemp = false;
                	break;
                default:
                	switchTemp = true;
            }
        }
        return switchTemp;
    }
}
