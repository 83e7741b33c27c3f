/*
 * Builds form definitions from a stream of parse events produced while importing a definition
 * file. handleEvent sorts each event by tag type: STRUCT events open or close a form or VUI block,
 * ITEM events go to whichever handler is current, and CLAUSE events hand control to a field, VUI
 * or field-inheritance sub-handler. When a sub-handler's block ends, the finished field or VUI is
 * collected into the form under construction. A schema block is checked by
 * ensureDefinitionIsComplete and stored in forms by name. A VUI block is cached in formVuis or
 * merged into the cached form with the same name. ADD_* items gather in separate collections that,
 * at the end of a form, replace or clear the base values according to the granular overlay types.
 */
package com.zaldetra.arsys.server.domain.imports.def.impl;

import com.zaldetra.arsys.common.utils.ARMessageFormatter;
import com.zaldetra.arsys.domain.accesscontrol.FormPermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.PermissionItem;
import com.zaldetra.arsys.domain.accesscontrol.impl.PermissionItemImpl;
import com.zaldetra.arsys.domain.archive.ArchiveSourceDef;
import com.zaldetra.arsys.domain.archive.ArchiveTargetDef;
import com.zaldetra.arsys.domain.association.impl.AssociationSelectionType;
import com.zaldetra.arsys.domain.association.impl.AssociationsToFollow;
import com.zaldetra.arsys.domain.audit.AuditInfo;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.FieldMapping;
import com.zaldetra.arsys.domain.field.impl.DisplayFieldMappingImpl;
import com.zaldetra.arsys.domain.form.FieldInheritanceInfo;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.IndexInfo;
import com.zaldetra.arsys.domain.form.JoinForm;
import com.zaldetra.arsys.domain.form.MainFormAuditInfo;
import com.zaldetra.arsys.domain.form.VendorForm;
import com.zaldetra.arsys.domain.form.ViewForm;
import com.zaldetra.arsys.domain.form.Vui;
import com.zaldetra.arsys.domain.form.impl.DisplayOnlyFormImpl;
import com.zaldetra.arsys.domain.form.impl.FormImpl;
import com.zaldetra.arsys.domain.form.impl.JoinFormImpl;
import com.zaldetra.arsys.domain.form.impl.RegularFormImpl;
import com.zaldetra.arsys.domain.form.impl.VendorFormImpl;
import com.zaldetra.arsys.domain.form.impl.ViewFormImpl;
import com.zaldetra.arsys.domain.metadata.GranularOverlayType;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.properties.FieldDisplayPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.value.DiaryListValue;
import com.zaldetra.arsys.domain.workflow.EscalationTime;
import com.zaldetra.arsys.server.domain.export.def.DefClauseLabel;
import com.zaldetra.arsys.server.domain.export.def.DefItemLabel;
import com.zaldetra.arsys.server.domain.export.def.DefStructLabel;
import com.zaldetra.arsys.server.domain.imports.def.FormInternalParseEventHandler;
import com.zaldetra.arsys.server.domain.imports.def.ParseEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implementation of ParseEventHandler for Forms
 * 
 */
public class FormParseEventHandler extends AbstractParseEventHandler implements FormInternalParseEventHandler
{
    /**
     *
     * @param keepOverlayObjectAsIs
     */
    FormParseEventHandler(boolean keepOverlayObjectAsIs)
    {
        // When true, ensureDefinitionIsComplete skips the step that replaces or clears
        // permissions, sub-admin groups, indexes and specific association names according to their
        // granular overlay types.
        this.keepOverlayObjectAsIs = keepOverlayObjectAsIs;
        // A LinkedHashMap, so getForms returns forms in the order their END events arrived. A
        // later form with the same name replaces the value but keeps the first form's position.
        forms = new LinkedHashMap<String, Form>();
        // VUI-only blocks keyed by form name; a later VUI block for the same name is merged into
        // the entry stored here rather than replacing it.
        formVuis = new HashMap<String, Form>();
        deferredFields = new ArrayList<ImportItemInfo>();

        // Item events are routed to this instance until a CLAUSE event switches delegation to a
        // sub-handler.
        currentHandler = this;
        isParsingVui = false;
    }

    /**
     *
     * @return VuiParseEventHandler
     */
    private VuiParseEventHandler getVuiHandler()
    {
        // Created lazily at the first VUI clause of a form, capturing currentNumVuis and
        // exportVersion at that moment, so NUM_VUIS and EXPORT_VERS items must precede that
        // clause. The handler is cleared at the start and end of each form, so every form gets a
        // fresh one.
        if(vuiHandler == null) {
            vuiHandler = new VuiParseEventHandler(currentNumVuis, exportVersion);
        }
        return vuiHandler;
    }

    /**
     *
     * @return FieldParseEventHandler
     */
    private FieldParseEventHandler getFieldHandler()
    {
        if (fieldHandler == null) {
            // Captures currentForm and isParsingVui when the first FIELD clause arrives. Because
            // SCHEMA_TYPE may swap currentForm for a new object, field clauses must come after
            // SCHEMA_TYPE or this handler keeps the replaced object.
            fieldHandler = new FieldParseEventHandler(currentNumFields, exportVersion, currentForm, isParsingVui);
        }
        return fieldHandler;
    }

    /**
     *
     * @return FieldInheritanceInfoParseEventHandler
     */
    private FieldInheritanceInfoParseEventHandler getFieldInheritanceInfoParseEventHandler()
    {
        if(fieldInheritanceInfoParseEventHandler == null) {
            // Shares the sourceFormsMap object that FIELD_INHERITANCE_NUM_SOURCE_FORMS also
            // installed on the form, so entries the sub-handler adds appear on the form directly.
            fieldInheritanceInfoParseEventHandler = new FieldInheritanceInfoParseEventHandler(sourceFormsMap);
        }
        return fieldInheritanceInfoParseEventHandler;
    }

    /**
     *
     * @throws ARException
     */
    private void beginFormParsing() throws ARException
    {
        // Clears per-form state left by any earlier block, so sub-handlers built for the previous
        // form are not reused with stale counts or a stale form reference.
        isParsingVui = false;
        currentForm = null;
        currentHandler = null;
        currentNumFields = 0;
        currentNumVuis = 0;
        fieldHandler = null;
        fieldInheritanceInfoParseEventHandler = null;
        vuiHandler = null;

        currentHandler = this;
        // Every block starts as a regular form; a later SCHEMA_TYPE item replaces it with the
        // matching subclass and carries over the common attributes.
        currentForm = new RegularFormImpl();
        // version starts at 0 and is set later from the UPGRD_VERS item
        currentForm.setVersion(0);
        // Default next field id, kept unless a NEXT_FIELD_ID item overrides it.
        currentForm.setNextFieldId(536870912);
    }

    /**
     *
     * @throws ARException
     */
    private void endFormParsing() throws ARException
    {
        // An END with no form open still falls through to the state reset below.
        if (currentForm != null) {
            String formName = currentForm.getName();
            // Schema block: table field references are resolved and the definition is validated
            // before the form is stored by name, replacing any earlier form with the same name.
            if (!isParsingVui) {
                currentForm.fixTableFieldReferences();
                ensureDefinitionIsComplete();
                forms.put(formName, currentForm);
            }
            else {
                // A second VUI block for a name is merged into the first: its VUIs are added,
                // unknown fields are added, and known fields get their display properties merged.
                if (formVuis.containsKey(formName)) {
                    Form form = formVuis.get(formName);
                    Map<Integer, Vui> curvuis = currentForm.getUnmodifiableVuis();
                    if (curvuis != null) {
                        for (Vui curvui : curvuis.values())
                            form.addVui(curvui);
                    }
                    //Merge any added fields to the earlier created/cached form object
                    Map<Integer, Field> curFields = currentForm.getUnmodifiableFields();
                    if (curFields != null) {
                        for (Field curField : curFields.values()) {
                            Field existing = form.getField(curField.getId());
                            if (existing == null) {
                                form.addField(curField, null);
                                continue;
                            }
                            // putAll lets the later block win on shared keys; for example,
                            // existing {A=1, B=2} merged with {B=3} gives {A=1, B=3}. When the
                            // existing field has no display map, the new field's map is used as
                            // is.
                            FieldDisplayPropertyMap map = existing.getDisplayInstance();
                            if (map != null) {
                                map.putAll(curField.getDisplayInstance());
                            }
                            else {
                                existing.setDisplayInstance(curField.getDisplayInstance());
                            }
                            form.addField(existing, null);
                        }
                    }
                }
                else
                    formVuis.put(currentForm.getName(), currentForm);
            }
        }
        
        //release the form impl object.
        currentForm=null;

        currentHandler = null;
        currentNumFields = 0;
        currentNumVuis = 0;
        fieldHandler = null;
        fieldInheritanceInfoParseEventHandler = null;
        vuiHandler = null;

        isParsingVui = false;
        addedPermissions = null;
        addedSubAdminGrpIds = null;
        addedIndexInfos = null;
        addedSpecificAssocs = null;
    }

    /**
     *
     * @param event
     * @param parsedObject
     * @throws ARException
     */
    public void handleEvent(ParseEvent event, Object parsedObject) throws ARException
    {
        // STRUCT events only open and close blocks; their parsed object is not used.
        if (event.getTagType() == ParseEvent.DefItemType.STRUCT) {
            DefStructLabel label = (DefStructLabel) event;
            switch(label)
            {
            case SCHEMA:
                beginFormParsing();
                break;

            case VUI:
                // beginFormParsing clears isParsingVui, so the flag must be set after it for
                // endFormParsing to take the VUI merge path.
                beginFormParsing();
                isParsingVui = true;
                break;

            case END:
                endFormParsing();
                break;

            default:
                break;
            }
        }
        else if (event.getTagType() == ParseEvent.DefItemType.ITEM) {
            // Items go to the active handler: this instance for form attributes, or a sub-handler
            // while a field, VUI or inheritance block is open.
            currentHandler.handleFormEvent(event, parsedObject);
        }
        else if (event.getTagType() == ParseEvent.DefItemType.CLAUSE) {
            DefClauseLabel clause = (DefClauseLabel) event;
            switch (clause) {
            case FIELD:
                // The same field handler serves every field of the form. The FIELD clause itself
                // is forwarded so the handler can begin a new field.
                currentHandler = getFieldHandler();
                currentHandler.handleFormEvent(event, parsedObject);
                break;

            case VUI:
                currentHandler = getVuiHandler();
                currentHandler.handleFormEvent(event, parsedObject);
                break;

            // The closing clause is forwarded first so the sub-handler can finish its object, then
            // the result is collected. When this instance is current, handleFormEvent ignores the
            // clause and neither branch below applies.
            case END: // END is used for the end of fields and vuis
            case END_ACTION:
            case END_ELSE:
            case END_FILE:
                currentHandler.handleFormEvent(event, parsedObject);
                if (currentHandler instanceof FieldParseEventHandler) {
                    Field field = null;
                    FieldParseEventHandler fieldParseEventHandler = ((FieldParseEventHandler) currentHandler);
                    field = fieldParseEventHandler.getField();
                    FieldMapping mapping = ((FieldParseEventHandler)currentHandler).getFieldMapping();
                    if (field != null) {
                        // Deferred fields are not added to the form here. They are queued with the
                        // form name and mapping for the caller to handle through
                        // getDeferredFields.
                        if (((FieldParseEventHandler) currentHandler).isFieldDeferred()) {
                            deferredFields.add(new ImportItemInfo(field, currentForm.getName(), mapping));
                        }
                        else {
                            // On display-only forms the parsed mapping is discarded: it becomes a
                            // fresh display mapping when the handler reports an included mapping,
                            // and null otherwise.
                            if (currentForm.getFormType() == Form.FormType.DISPLAY_ONLY) {
                                // display-only forms get a display mapping only when a mapping is included
                                if (fieldParseEventHandler.isIncludeMapping()) {
                                    mapping = new DisplayFieldMappingImpl();
                                }
                                else {
                                    //if not included mapping is left as null
                                    mapping = null;
                                }
                            }
                            currentForm.addField(field, mapping, false);
                        }
                    }
               } else if (currentHandler instanceof VuiParseEventHandler) {
                    Vui vui = ((VuiParseEventHandler) currentHandler).getVui();
                    if (vui != null) {
                        currentForm.addVui(vui);
                    }
                }
                // Control returns to this instance, so the items that follow set form attributes
                // again.
                currentHandler = this;
                break;
            case FIELD_INHERITANCE_SOURCE_FORM:
                // The inheritance clause is not forwarded. The handler is started through its own
                // begin method and stays current until an END-style clause.
                currentHandler = getFieldInheritanceInfoParseEventHandler();
                ((FieldInheritanceInfoParseEventHandler)currentHandler).beginFieldInheritanceInfoParsing();
                break;
            default:
                break;
            }
        }
        else {
            // Any tag type other than STRUCT, ITEM or CLAUSE is rejected.
            throw new ARException(2, 402);
        }
    }

    /**
     *
     * @param parsedObject
     * @throws ARException
     */
    private void loadSchemaType(String parsedObject) throws ARException
    {
        int t;
        try {
            // A non-numeric value raises NumberFormatException, which is turned into an
            // ARException below. REGULAR, and any type without a case, keeps the current object
            // unchanged.
            t = Integer.parseInt(parsedObject);
            Form.FormType type = Form.FormType.getEnum(t);
            Form old = currentForm;
            boolean changed = false;
            switch(type) {
            //Regular is no action needed
            case JOIN:
                currentForm = new JoinFormImpl();
                changed = true;
                break;
            case VIEW:
                currentForm = new ViewFormImpl();
                changed = true;
                break;
            case DISPLAY_ONLY:
                currentForm = new DisplayOnlyFormImpl();
                changed = true;
                break;
            case VENDOR:
                currentForm = new VendorFormImpl();
                changed = true;
                break;
            }
            // Only the attributes listed here move to the new object. Permissions, indexes,
            // fields, VUIs, GUID, audit and archive data set before SCHEMA_TYPE stay on the
            // discarded object, so those items must follow SCHEMA_TYPE.
            if(changed) {
                currentForm.setName(old.getName());
                currentForm.setLastChangedBy(old.getLastChangedBy());
                currentForm.setLastUpdateTime(old.getLastUpdateTime());
                currentForm.setOwner(old.getOwner());
                currentForm.setDefaultVui(old.getDefaultVui());
                currentForm.setNextFieldId(old.getNextFieldId());
                currentForm.setHelpText(old.getHelpText());
                currentForm.setDiary(old.getDiary());
                currentForm.setVersion(old.getVersion());
                currentForm.setProperties(old.getProperties());
                currentForm.setServerManagedProperties(old.getServerManagedProperties());
                currentForm.setAppOwner(old.getAppOwner());
                
            }
        } catch (NumberFormatException e) {
            // The error text is the SCHEMA_TYPE label followed by the bad value.
            throw new ARException(2, 402, DefItemLabel.SCHEMA_TYPE + parsedObject);
        }
    }
    
    /**
     *
     * @param parsedObject
     */
    private void loadPermission(Object parsedObject, boolean addedPerm)
    {
        @SuppressWarnings("unchecked")
        Collection<PermissionItem<FormPermissionLevel>> permissions = null;
        // Either a collection of permission items or a single group/permission pair
        if (parsedObject instanceof Collection<?>) {
            if (addedPerm) {
                addedPermissions = (Collection<PermissionItem<FormPermissionLevel>>) parsedObject;
            }
            else {
                currentForm.setPermissions((Collection<PermissionItem<FormPermissionLevel>>) parsedObject);
            }
        }
        else if (parsedObject instanceof int[]) {
            if (addedPerm) {
                if (addedPermissions == null) {
                    addedPermissions = new HashSet<PermissionItem<FormPermissionLevel>>();
                }
                permissions = (Collection<PermissionItem<FormPermissionLevel>>)(Collection<?>)addedPermissions;
            }
            else {
                permissions = currentForm.getPermissions();
                if (permissions == null) {
                    permissions = new HashSet<PermissionItem<FormPermissionLevel>>();
                    currentForm.setPermissions(permissions);
                }
            }
            int gid = ((int[])parsedObject)[0];
            int pid = ((int[])parsedObject)[1];
            PermissionItem<FormPermissionLevel> item = new PermissionItemImpl<FormPermissionLevel>(gid, FormPermissionLevel.getEnum(pid));
            permissions.add(item);
        }
    }

    /**
     *
     * @param parsedObject
     */
    private void loadIndexes(Object parsedObject, boolean addedIndex) // support ADD_INDEX
    {
        List<IndexInfo> indexList = null;
        // Objects other than IndexInfo are ignored.
        if (!(parsedObject instanceof IndexInfo)) {
            return;
        }
        // ADD_INDEX entries collect separately and only reach the form in
        // ensureDefinitionIsComplete, when the index overlay type is EXTENDED.
        if (addedIndex) {
            if (addedIndexInfos == null) {
                addedIndexInfos = new ArrayList<IndexInfo>();
            }
            indexList = addedIndexInfos;
        }
        else {
            indexList = currentForm.getIndexInfos();
            if (indexList == null) {
                indexList = new ArrayList<IndexInfo>();
                currentForm.setIndexInfos(indexList);
            }
        }
        // Indexes are appended in arrival order; a List keeps duplicates.
        indexList.add((IndexInfo) parsedObject);
    }

    /**
     *
     * @return Map<String, Form>
     */
    public Map<String, Form> getForms()
    {
        // Returns the live map; reset clears it in place.
        return forms;
    }

    /**
     *
     * @return Collection<ImportItemInfo>
     */
    public Collection<ImportItemInfo> getDeferredFields()
    {
        // Each entry pairs a field its handler flagged as deferred with its form name and mapping,
        // in arrival order.
        return deferredFields;
    }
    
    /**
     *
     * @return Map<String, Form>
     */
    public Map<String, Form> getFormVuis()
    {
        // Holds VUI blocks keyed by form name, merged as described in endFormParsing; the live map
        // is returned.
        return formVuis;
    }    

    /**
     *
     * @param event
     * @param parsedObject
     * @throws ARException
     */
    @SuppressWarnings("unchecked")
    public void handleFormEvent(ParseEvent event, Object parsedObject) throws ARException
    {
        // Only ITEM events are handled; clauses and structs reaching this method do nothing.
        if (event.getTagType() == ParseEvent.DefItemType.ITEM) {
            DefItemLabel label = (DefItemLabel) event;
            ArchiveSourceDef archive = null;
            switch (label) {
            case ADD_INDEX:
                loadIndexes(parsedObject, true);
                break;

            case ADD_PERMISSION:
                loadPermission(parsedObject, true);
                break;
            
            case ADD_SCHEMA_SUBADM: 
                // Sub-admin groups from ADD_SCHEMA_SUBADM accumulate across items. Overlay
                // handling at the end of the form later swaps them in or clears them.
                if (parsedObject instanceof Collection<?>) {
                    if (addedSubAdminGrpIds == null) {
                        addedSubAdminGrpIds = new HashSet<Integer>();
                    }
                    addedSubAdminGrpIds.addAll((Collection<Integer>)parsedObject);
                }
                break;

            case CHANGE_DIARY:
                currentForm.setDiary((DiaryListValue)parsedObject);
                break;

            case UPGRD_VERS:
                // The version begins at 0 in beginFormParsing and is replaced here.
                int upver = ParseUtil.getIntValue((String)parsedObject, false);
                currentForm.setVersion(upver);
                break;

            case DEFAULT_VUI:
                currentForm.setDefaultVui((String)parsedObject);
                break;

            case EXPORT_VERS:
                // Also handed to ParseUtil. The field and VUI handlers take the version when they
                // are created, so this item must come before the first field or VUI clause.
                exportVersion = ParseUtil.getIntValue((String) parsedObject, false);
                ParseUtil.setExportVersion(exportVersion);
                break;

            case EXT_NAME:
                // Vendor, join and view items all call ensureFormType, so they fail unless an
                // earlier SCHEMA_TYPE item switched the form to that kind.
                ensureFormType(Form.FormType.VENDOR);
                ParseUtil.checkStringLength((String) parsedObject, 254);
                ((VendorForm)currentForm).setVendorName((String)parsedObject);
                break;

            case EXT_TABLE:
                ensureFormType(Form.FormType.VENDOR);
                ParseUtil.checkStringLength((String) parsedObject, 508);
                ((VendorForm)currentForm).setTableName((String)parsedObject);
                break;

            case GET_LIST_FLDS:
                currentForm.setEntryListFieldInfos((List)parsedObject);
                break;

            case HELP:
                currentForm.setHelpText((String) parsedObject);
                break;

            case INDEX:
                // Works the same way as loadIndexes with addedIndex false; objects other than
                // IndexInfo are ignored.
                if (parsedObject instanceof IndexInfo) {
                    List<IndexInfo> indexList = currentForm.getIndexInfos();
                    if (indexList == null) {
                        indexList = new ArrayList<IndexInfo>();
                        currentForm.setIndexInfos(indexList);
                    }
                    indexList.add((IndexInfo)parsedObject);
                }
                break;

            case JOIN_OPTION:
                ensureFormType(Form.FormType.JOIN);
                int jOpt = ParseUtil.getIntValue((String)parsedObject, false);
                ((JoinForm)currentForm).setJoinOption(JoinForm.JoinOption.getEnum(jOpt));
                break;

            case JOIN_PRIMARY:
                ensureFormType(Form.FormType.JOIN);
                ParseUtil.checkStringLength((String) parsedObject, 254);
                ((JoinForm)currentForm).setMemberAName((String)parsedObject);
                break;

            case JOIN_QRY:
                ensureFormType(Form.FormType.JOIN);
                ((JoinForm)currentForm).setJoinQualification((Qualification)parsedObject);
                break;

            case JOIN_SECONDARY:
                ensureFormType(Form.FormType.JOIN);
                ParseUtil.checkStringLength((String) parsedObject, 254);
                ((JoinForm)currentForm).setMemberBName((String)parsedObject);
                break;

            case LAST_CHANGED:
                currentForm.setLastChangedBy((String)parsedObject);
                break;

            case NAME:
                ParseUtil.checkStringLength((String) parsedObject, 254);
                currentForm.setName((String)parsedObject);
                break;

            case NUM_FIELDS:
                // Accepts an Integer or a numeric string. ensureDefinitionIsComplete requires the
                // number of fields actually added to equal this count.
                if (parsedObject instanceof Integer) // the field count may already be an Integer
                    currentNumFields = (Integer)parsedObject;
                else
                    currentNumFields = ParseUtil.getIntValue((String)parsedObject, false);
                break;

            case NUM_VUIS:
                if (parsedObject instanceof Integer) // the vui count may already be an Integer
                    currentNumVuis = (Integer)parsedObject;
                else
                    currentNumVuis = ParseUtil.getIntValue((String)parsedObject, false);
                break;

            case OBJECT_PROP:
                // One parsed map yields both the regular and the server-managed property maps, so
                // this overwrites any earlier SMOPROP_LIST value.
                currentForm.setProperties(getObjectPropertyMap((ObjectPropertyMap)parsedObject));
                currentForm.setServerManagedProperties(getSMObjectPropertyMap((ObjectPropertyMap)parsedObject));
                break;

            case FORM_SCHEMA_ROW_ID:
                //copy the schema rowid to the guid
                ((FormImpl)currentForm).setGuid((String)parsedObject);
                break;

            case GUID:
                currentForm.setGuid((String)parsedObject);
                break;

            case OWNER:
                currentForm.setOwner((String)parsedObject);
                break;

            case PERMISSION:
                loadPermission(parsedObject, false);
                break;

            case NEXT_FIELD_ID:
                currentForm.setNextFieldId(ParseUtil.getIntValue((String)parsedObject, false));
                break;

            case SCHEMA_TYPE:
                loadSchemaType((String)parsedObject);
                break;

            case SCHEMA_SUBADM:
                // Merges into the form's existing group set, creating a set when none exists, and
                // stores the result back.
                if (parsedObject instanceof Collection<?>) {
                    Set<Integer> groups = currentForm.getSubAdminGroupIds();
                    if (groups == null) {
                        groups = new HashSet<Integer>();
                    }
                    groups.addAll((Collection<Integer>)parsedObject);
                    currentForm.setAdminGrpList(groups);
                }
                break;

            case SMOPROP_LIST:
                //cannot determine type yet so just copy it in
                currentForm.setServerManagedProperties(getSMObjectPropertyMap((ObjectPropertyMap)parsedObject));
                break;

            case SORT_LIST:
                currentForm.setSortInfos((List)parsedObject);
                break;

            case TIMESTAMP:
                // A Date is used directly; a string is converted by ParseUtil.getLastUpdateTime.
                if (parsedObject instanceof Date) //we may already have the time stamp as Date instead of String.
                    currentForm.setLastUpdateTime((Date)parsedObject);
                else
                    currentForm.setLastUpdateTime(ParseUtil.getLastUpdateTime((String)parsedObject));
                break;

            case VIEW_KEYFIELD:
                ensureFormType(Form.FormType.VIEW);
                ParseUtil.checkStringLength((String) parsedObject, 254);
                ((ViewForm)currentForm).setKeyField((String)parsedObject);
                break;

            case VIEW_NAME:
                ensureFormType(Form.FormType.VIEW);
                ParseUtil.checkStringLength((String) parsedObject, 254);
                ((ViewForm)currentForm).setTableName((String)parsedObject);
                break;

            case VIEW_QRY:
                // Only the form type is checked; the value is dropped.
                ensureFormType(Form.FormType.VIEW);
                //the view qualification is not stored
                break;
            case ARCHIVEINFO:
                // The ARCHIVEINFO_* items that follow modify this source definition and are
                // ignored when none has been set.
                currentForm.setArchiveSourceDef((ArchiveSourceDef)parsedObject);
                break;
            case ARCHIVEINFO_TIME:
                archive = currentForm.getArchiveSourceDef();
                if(archive != null) {
                    archive.setArchiveTime((EscalationTime)parsedObject);
                }
                break;
            case ARCHIVEINFO_QRY:
                archive = currentForm.getArchiveSourceDef();
                if(archive != null) {
                    archive.setQualification((Qualification)parsedObject);
                }
                break;
            case ARCHIVEINFO_FROM:
                currentForm.setArchiveTargetDef((ArchiveTargetDef)parsedObject);
                break;
            case ASSN_TO_FOLLOW_TYPE:
                // Remembered only until the next ASSN_TO_FOLLOW item uses it.
                associationToFollowType = (String)parsedObject;
                break;
            case ASSN_TO_FOLLOW:
                // A typed list is stored under the pending type. Without one, the list becomes the
                // archive's association list.
                if (associationToFollowType != null) {
                    // association list for the preceding association type
                    currentForm.setAssociationsToFollowForType(associationToFollowType, (AssociationsToFollow)parsedObject);
                }
                else {
                    // association list for archive
                    currentForm.setAssociationsToFollowForArchive((AssociationsToFollow)parsedObject);
                }
                // Clearing the type means a later list without a preceding type goes to the
                // archive.
                associationToFollowType = null; // clear to reset state
                break;
            case ASSN_SEL_TYPE:
                // Selection type and specific names apply only to the archive's association list
                // and are ignored when it is absent.
                AssociationsToFollow assocToFollow = currentForm.getAssociationsToFollowForArchive();
                if (assocToFollow != null)
                    assocToFollow.setSelectionType(AssociationSelectionType.getEnumValue((Integer)parsedObject));
                break;
            case ASSN_SPECIFIC_LIST:
                assocToFollow = currentForm.getAssociationsToFollowForArchive();
                if (assocToFollow != null)
                    assocToFollow.setSpecificAssociationNames((Set<String>)parsedObject);
                break;
            case ADD_ASSN_SPECIFIC_LIST:
                // Added names accumulate separately and only replace the archive list's names when
                // its overlay type is EXTENDED.
                if (parsedObject instanceof Collection<?>) {
                    if(addedSpecificAssocs == null)
                        addedSpecificAssocs = new HashSet<String>();
                    addedSpecificAssocs.addAll((Set<String>)parsedObject);
                }
                break;
            case FIELD_INHERITANCE_NUM_SOURCE_FORMS:
                int numOfSourceForms;
                // Integer.parseInt throws on a non-numeric value. The map is created only for a
                // positive count and is shared with the inheritance handler, so this item must
                // precede the FIELD_INHERITANCE_SOURCE_FORM clause.
                numOfSourceForms = Integer.parseInt((String)parsedObject);
                if(numOfSourceForms > 0) {
                    sourceFormsMap = new HashMap<String, FieldInheritanceInfo>();
                    currentForm.setFieldInheritanceSourceForms(sourceFormsMap);
                }
                break;
            case FIELD_INHERITANCE_CORE_FIELDS_SOURCE_FORM:
                currentForm.setCoreFieldInheritanceSourceForm((String) parsedObject);
                break;
            case FIELD_INHERITANCE_IS_INHERITABLE:
                ((FormImpl)currentForm).setInheritable(Boolean.parseBoolean((String) parsedObject));
                break;
            case FIELD_INHERITANCE_IS_CREATE_ENTRY_ALLOWED:
                ((FormImpl)currentForm).setCreateEntryAllowed(Boolean.parseBoolean((String) parsedObject));
                break;
            case FIELD_INHERITANCE_IS_SHARED_DATA_FORM:
                ((FormImpl)currentForm).setDataShared(Boolean.parseBoolean((String) parsedObject));
                break;
            case ARCHIVEINFO_MODIFIEDTIME_QUALIFIER:
                archive = currentForm.getArchiveSourceDef();
                if(archive != null) {
                    archive.setAgeQualifierInDays((Integer)parsedObject);
                }
                break;
            case ARCHIVEINFO_MODIFIEDTIME_QUALIFIER_FIELD:
                archive = currentForm.getArchiveSourceDef();
                if(archive != null) {
                    archive.setAgeQualifierField((Integer)parsedObject);
                }
                break;
            case ARCHIVEINFO_APPEAR_IN_ARCHIVE_POLICY:
                archive = currentForm.getArchiveSourceDef();
                if(archive != null) {
                    // Only 1 enables the flag; for example, 0 and 2 both give false.
                    int val = (Integer)parsedObject;
                    boolean enabled = val==1;
                    archive.setAppearInArchivePolicy(enabled);
                }
                break;
            case ARCHIVEINFO_DESCRIPTION:
                archive =  currentForm.getArchiveSourceDef();
                if(null != archive) {
                         String description = (String)parsedObject;
                         archive.setDescription(description);
                     }
                 break;
            // Both AUDITINFO and AUDITINFO_FORM are handled the same way
            case AUDITINFO:
            // Either label stores the parsed object as the form's audit info.
            case AUDITINFO_FORM:
                currentForm.setAuditInfo((AuditInfo)parsedObject);
                break;
            case AUDITINFO_QRY:
                AuditInfo info = currentForm.getAuditInfo();
                // The qualifier is applied only when the audit info already set is a
                // MainFormAuditInfo; otherwise it is dropped.
                if (info instanceof MainFormAuditInfo) {
                    ((MainFormAuditInfo)info).setQualifier((Qualification)parsedObject);
                }
                break;
            default:
                break;
            }
        }
    }

    private void ensureFormType(Form.FormType type) throws ARException
    {
        // Also fails when the form is still regular because no SCHEMA_TYPE item arrived before the
        // type-specific item.
        if (currentForm.getFormType() != type) {
            throw new ARException(2, 401);
        }
    }

    private void ensureDefinitionIsComplete() throws ARException
    {
        // A name is required and the field count must not be negative. Every kind except
        // display-only also needs at least one field.
        if (currentNumFields < 0 || currentForm.getName() == null || 
                (currentForm.getFormType() != Form.FormType.DISPLAY_ONLY && currentNumFields == 0)) {
            throw new ARException(2, 402, "(no name or no numFields)");
        }
        if (currentForm.getFormType() == Form.FormType.JOIN) {
            // A join needs both member names and a join option. Neither member may be the join
            // form itself, and that error message includes the overlay group id.
            if (((JoinForm)currentForm).getMemberAName() == null || ((JoinForm)currentForm).getMemberBName() == null ||
                    ((JoinForm)currentForm).getJoinOption() == null) {
                throw new ARException(2, 418);
            }
            if (((JoinForm)currentForm).getMemberBName().equals(currentForm.getName()) || 
                    ((JoinForm)currentForm).getMemberAName().equals(currentForm.getName())) {
                throw new ARException (2, 317,
                        ARMessageFormatter.createFormErrMsg(currentForm.getName() + ", Overlay Group :" + currentForm.getOverlayGroupId()));
            }
        }
        // A view needs a table name and a key field; a vendor form needs a table name and a vendor
        // name.
        if ((currentForm.getFormType() == Form.FormType.VIEW) &&
             (((ViewForm)currentForm).getTableName() == null || ((ViewForm)currentForm).getKeyField() == null)) {
                throw new ARException(2, 419);
        }
        if ((currentForm.getFormType() == Form.FormType.VENDOR) &&
                (((VendorForm)currentForm).getTableName() == null || ((VendorForm)currentForm).getVendorName() == null)) {
           throw new ARException(2, 402);
       }
        
        if (currentForm.getFormType() == Form.FormType.REGULAR) {
            // A regular form must contain every field id from 1 through 8; idx stops before 9.
            for (int idx = 1; idx < 9; idx++) {
                if (!currentForm.containsField(idx))
                    throw new ARException(2, 406);
            }
        }

        Map<Integer, Field> fields = currentForm.getUnmodifiableFields();
        // Counts must match exactly. For example, NUM_FIELDS 10 with nine fields added fails, and
        // so does a VUI total that differs from NUM_VUIS.
        if (fields.size() != currentNumFields) {
            throw new ARException (2, 403);
        }
        Map<Integer, Vui> vuis = currentForm.getUnmodifiableVuis();
        if (vuis.size() != currentNumVuis) {
            throw new ARException (2, 403);
        }

        if (currentForm.isOverlayPropertySet(2)) {
            long inheritMask = 0;
            long extendedMask = 0;

            // Default granular overlay types: inherited for join and shadow forms, extended otherwise
            if (currentForm.getFormType() == Form.FormType.JOIN) {
                extendedMask = 0;
                inheritMask = 0x0000000000000004;
            } else if (currentForm.isShadowForm()) {
                extendedMask = 0;
                inheritMask = 0x000000000000001d;
            } else {
                extendedMask = 0x0000000000000004;
                inheritMask = 0;
            }
            setDefaultGranularOverlayPropertiesIfNeeded(currentForm, inheritMask, extendedMask);
        }

        // granular overlay handling is skipped when overlay objects are kept as is
        if(!keepOverlayObjectAsIs) {
            // EXTENDED replaces the base permissions and sub-admin groups with the ADD_* values,
            // which are null if none arrived. INHERITED clears them, and any other type leaves the
            // base values.
            GranularOverlayType permissionType = currentForm.getPermissionGranularOverlayType();
            if (permissionType == GranularOverlayType.EXTENDED) {
                currentForm.setPermissions(addedPermissions);
                currentForm.setAdminGrpList(addedSubAdminGrpIds);
            } else if (permissionType == GranularOverlayType.INHERITED) {
                currentForm.setPermissions(null);
                currentForm.setAdminGrpList(null);
            }

            // Indexes follow the same rule, using the ADD_INDEX list.
            GranularOverlayType indexType = currentForm.getIndexGranularOverlayType();
            if (indexType == GranularOverlayType.EXTENDED) {
                currentForm.setIndexInfos(addedIndexInfos);
            } else if (indexType == GranularOverlayType.INHERITED) {
                currentForm.setIndexInfos(null);
            }

            AssociationsToFollow associationsToFollowForArchive = currentForm.getAssociationsToFollowForArchive();
            // Specific association names follow the same rule, but only when the form has an
            // archive association list.
            if (associationsToFollowForArchive != null) {
                GranularOverlayType assocListType = currentForm.getAssociationListGranularOverlayType();
                if (assocListType == GranularOverlayType.EXTENDED) {
                    associationsToFollowForArchive.setSpecificAssociationNames(addedSpecificAssocs);
                }
                else if (assocListType == GranularOverlayType.INHERITED) {
                    associationsToFollowForArchive.setSpecificAssociationNames(null);
                }
            }
        }

    }

    public MetadataDef getCurrentObject()
    {
        // Null between blocks, since endFormParsing releases the form.
        return currentForm;
    }

    public int getExportVersion()
    {
        return exportVersion;
    }

    /**
     * Clears results and per-form state for reuse. Existing sub-handlers are reset rather than
     * discarded.
     */
    public void reset()
    {
        forms.clear();
        formVuis.clear();
        currentForm = null;
        currentHandler = null;
        currentNumFields = 0;
        currentNumVuis = 0;
        exportVersion = 0;
        if(vuiHandler != null) {
           vuiHandler.reset(); 
        }
        if(fieldHandler != null) {
           fieldHandler.reset(); 
        }
        deferredFields.clear();
        
    }

    /**
     * Completed schema forms by name, filled only in endFormParsing.
     */
    private final Map<String, Form> forms;
    private final Map<String, Form> formVuis;

    /**
     * The form under construction; SCHEMA_TYPE may replace this object mid-block.
     */
    private Form currentForm;
    /**
     * Declared counts from NUM_FIELDS and NUM_VUIS, checked against what was actually added.
     */
    private int currentNumFields;
    private int currentNumVuis;
    private int exportVersion;
    private FieldParseEventHandler fieldHandler;
    private VuiParseEventHandler vuiHandler;
    private boolean isParsingVui;
    /**
     * The handler that receives ITEM events: this instance or one of the lazily built
     * sub-handlers.
     */
    private FormInternalParseEventHandler currentHandler;
    /**
     * Final and created once; cleared only by reset.
     */
    private final Collection<ImportItemInfo> deferredFields;

    //Add permissions support.
    private Collection<PermissionItem<FormPermissionLevel>> addedPermissions;
    // add subadmin group support
    private Set<Integer> addedSubAdminGrpIds;
    // Add index support
    private List<IndexInfo> addedIndexInfos;
    // Add Assn Specific list
    private Set<String> addedSpecificAssocs;
    
    // only set if active association list is for a particular association type
    private String associationToFollowType;
    
    // this is only used to store source forms info before actual handling by FieldInheritanceInfoParseEventHandler
    private Map<String, FieldInheritanceInfo> sourceFormsMap;
    /**
     * Built lazily per form around sourceFormsMap, and cleared at the start and end of each form.
     */
    private FieldInheritanceInfoParseEventHandler fieldInheritanceInfoParseEventHandler;

}
