/*
 * Builds one field object, and an optional mapping to a join, view or vendor source, from a stream
 * of parse events for a form definition. A FIELD clause resets the state and starts a character
 * field as a placeholder. A DATA_TYPE item then swaps in the matching concrete class, and later
 * items are routed by label to type-specific setters that reject a field of the wrong data type.
 * An END-type clause applies end-of-field checks and defaults: the display-only rule, a column
 * data source, user-name lengths, overlay masks and permissions. Callers read the result through
 * getField, getFieldMapping and isIncludeMapping, and the form given at construction decides the
 * display-only and join behaviour.
 */
package com.zaldetra.arsys.server.domain.imports.def.impl;

import com.zaldetra.arsys.domain.accesscontrol.FieldPermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.PermissionItem;
import com.zaldetra.arsys.domain.accesscontrol.impl.PermissionItemImpl;
import com.zaldetra.arsys.domain.constants.Keyword;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.AttachmentField;
import com.zaldetra.arsys.domain.field.CharacterField;
import com.zaldetra.arsys.domain.field.ColumnField;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.CurrencyField;
import com.zaldetra.arsys.domain.field.DateOnlyField;
import com.zaldetra.arsys.domain.field.DecimalField;
import com.zaldetra.arsys.domain.field.DiaryField;
import com.zaldetra.arsys.domain.field.DisplayField;
import com.zaldetra.arsys.domain.field.EnumItem;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.FieldLengthUnits;
import com.zaldetra.arsys.domain.field.FieldMapping;
import com.zaldetra.arsys.domain.field.FullTextOptionBitIndex;
import com.zaldetra.arsys.domain.field.FullTextSearchAware;
import com.zaldetra.arsys.domain.field.IntegerField;
import com.zaldetra.arsys.domain.field.JoinFieldMapping;
import com.zaldetra.arsys.domain.field.RealField;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.field.SelectionField;
import com.zaldetra.arsys.domain.field.TableField;
import com.zaldetra.arsys.domain.field.VendorFieldMapping;
import com.zaldetra.arsys.domain.field.ViewField;
import com.zaldetra.arsys.domain.field.ViewFieldMapping;
import com.zaldetra.arsys.domain.field.impl.AttachmentFieldImpl;
import com.zaldetra.arsys.domain.field.impl.AttachmentPoolFieldImpl;
import com.zaldetra.arsys.domain.field.impl.CharacterFieldImpl;
import com.zaldetra.arsys.domain.field.impl.ColumnFieldImpl;
import com.zaldetra.arsys.domain.field.impl.ControlFieldImpl;
import com.zaldetra.arsys.domain.field.impl.CurrencyFieldImpl;
import com.zaldetra.arsys.domain.field.impl.DateOnlyFieldImpl;
import com.zaldetra.arsys.domain.field.impl.DateTimeFieldImpl;
import com.zaldetra.arsys.domain.field.impl.DecimalFieldImpl;
import com.zaldetra.arsys.domain.field.impl.DiaryFieldImpl;
import com.zaldetra.arsys.domain.field.impl.DisplayFieldImpl;
import com.zaldetra.arsys.domain.field.impl.DisplayFieldMappingImpl;
import com.zaldetra.arsys.domain.field.impl.FieldImpl;
import com.zaldetra.arsys.domain.field.impl.IntegerFieldImpl;
import com.zaldetra.arsys.domain.field.impl.JoinFieldMappingImpl;
import com.zaldetra.arsys.domain.field.impl.LocalizedCharacterFieldImpl;
import com.zaldetra.arsys.domain.field.impl.PageFieldImpl;
import com.zaldetra.arsys.domain.field.impl.PageHolderFieldImpl;
import com.zaldetra.arsys.domain.field.impl.RealFieldImpl;
import com.zaldetra.arsys.domain.field.impl.RegularFieldMappingImpl;
import com.zaldetra.arsys.domain.field.impl.SelectionFieldImpl;
import com.zaldetra.arsys.domain.field.impl.TableFieldImpl;
import com.zaldetra.arsys.domain.field.impl.TimeOnlyFieldImpl;
import com.zaldetra.arsys.domain.field.impl.TrimFieldImpl;
import com.zaldetra.arsys.domain.field.impl.VendorFieldMappingImpl;
import com.zaldetra.arsys.domain.field.impl.ViewFieldImpl;
import com.zaldetra.arsys.domain.field.impl.ViewFieldMappingImpl;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.metadata.GranularOverlayType;
import com.zaldetra.arsys.domain.properties.DisplayProperty;
import com.zaldetra.arsys.domain.properties.DisplayPropertyMap;
import com.zaldetra.arsys.domain.properties.FieldDisplayPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.utils.DisplayPropertyUtil;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.DiaryListValue;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.DateInfo;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.export.def.DefClauseLabel;
import com.zaldetra.arsys.server.domain.export.def.DefItemLabel;
import com.zaldetra.arsys.server.domain.imports.def.FormInternalParseEventHandler;
import com.zaldetra.arsys.server.domain.imports.def.ParseEvent;
import com.zaldetra.arsys.server.domain.util.decode.Decoder;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

/**
 * FieldParseEventHandler handles parse events of the field section of a form definition
 * and does the following,
 * 1. Creates the field obj based on the DATA_TYPE.
 * 2. Sets all the value for the field from the value obtained in the parsing
 */
public class FieldParseEventHandler
        implements FormInternalParseEventHandler {

    /**
     * Field being built. It is replaced by a new object, not changed in place, when DATA_TYPE
     * arrives and when an enum of non-REGULAR list style receives an ENUM_VALUE, so references
     * taken earlier may point to a discarded object.
     */
    private Field currentField;
    /**
     * Mapping for the current field. It stays null until FIELD_TYPE or a mapping item sets it, and
     * a zero or negative FIELD_TYPE clears it again.
     */
    private FieldMapping currentMapping;
    private int currentNumFields;
    private int exportVersion;
    /**
     * Parent form. Its type chooses the mapping class in setFieldMapping and drives several
     * end-of-field rules, so it is read throughout the life of each field.
     */
    private Form currentForm;
    /**
     * Only ever assigned false in this class; isFieldDeferred reports it.
     */
    private boolean isDeferred;
    /**
     * Set true by a positive FIELD_TYPE, set false by a zero or negative one, and also set
     * directly when a mapping item arrives as a Boolean.
     */
    private boolean includeMapping;
    /**
     * When true, endFieldParsing skips every end-of-field rule.
     */
    private boolean isParsingVui;
    /**
     * Permissions gathered from ADD_PERMISSION items, kept apart from the field's own list. They
     * are applied to the field only when its granular overlay type is EXTENDED, and they are
     * cleared at the end of each field when not parsing a VUI.
     */
    private Collection<PermissionItem<FieldPermissionLevel>> addedPermissions;

    /**
     * Package-private; leaves every member at its Java default, including a null form.
     */
    FieldParseEventHandler() { }
    /**
     * Stores the form and the VUI flag that later events read; the field count and export version
     * are stored as given.
     */
    FieldParseEventHandler(int currentNumFields, int exportVersion, Form form, boolean isParsingVui){
        this.currentNumFields = currentNumFields;
        this.exportVersion = exportVersion;
        this.currentForm = form;
        this.isParsingVui = isParsingVui;
        isDeferred = false;
    }

    /**
     * Runs on each closing clause of a field, after all of its items have been applied. Every
     * check below reads currentField and currentForm as they stand at that moment, so the outcome
     * depends on the items the def supplied, such as ID, OPTION and OBJECT_PROP.
     */
    private void endFieldParsing() throws ARException {

        // In VUI parsing this whole block is skipped, including the reset of addedPermissions at
        // its end.
        if (!isParsingVui) {
            // check for display-field in display only form
            if (currentForm.getFormType() == Form.FormType.DISPLAY_ONLY &&
                    currentField.getFieldOption() != Field.FieldOption.DISPLAY) {
                // A field whose option is anything other than DISPLAY on a DISPLAY_ONLY form stops
                // the import; the message carries the field's name and id.
                throw new ARException(2, 8907,
                        currentField.getName() + " : " + currentField.getId());
            }

            // Make sure the column fields have a datasource
            if (currentField instanceof ColumnField) {
                ColumnField field = (ColumnField) currentField;
                // A column field whose def gave no COLFLD_DATASOURCE falls back to DATA_FIELD.
                if (field.getDataSource() == null) {
                    field.setDataSource(ColumnField.DataSource.DATA_FIELD);
                }
            }

            if ( currentField instanceof CharacterField ) {
            	//update length for submitter, lastModifiedBy,assignedTo and User fields
            	int id = currentField.getId();
            	// Only these four user-identity ids get a minimum length. For example, a Submitter
            	// field declared with max length 30 ends at 254, while one declared at 500 keeps
            	// 500; other character fields keep their parsed length.
            	if ( ( id == CoreField.SUBMITTER.id() || id == CoreField.LAST_MODIFIED_BY.id() ||
                		id == CoreField.ASSIGNED_TO.id() || id == ReservedFieldId.USER_NAME.id() ) && 
                		((CharacterField)currentField).getMaxLength() < 254 ) {
            		((CharacterField)currentField).setMaxLength( 254 );
            	}
            }
            
            // set default granular overlay properties when overlay property 2 is set
            if (currentField.isOverlayPropertySet(2)){
            	// Fills only masks that are missing, so values loaded through OBJECT_PROP are
            	// kept.
            	setDefaultGranularOverlayPropertiesIfNeeded(currentField, currentForm);
            }
            
            // If form is not a join or shadow form and field is not a join field then set the permission accordingly
            if (!FieldImpl.isInheritedShadowOrJoinField(currentField.getId(), currentMapping, currentForm)) {
            	// Shadow, join and inherited fields are left as parsed. For the rest, EXTENDED
            	// replaces the field's list with the added permissions, which may be null if none
            	// were parsed; INHERITED clears the list; any other type keeps what the PERMISSION
            	// items loaded.
            	GranularOverlayType permissionType = currentField.getPermissionGranularOverlayType();
	            if (permissionType == GranularOverlayType.EXTENDED) {
	            	currentField.setPermissions(addedPermissions);
	            } else if ( permissionType == GranularOverlayType.INHERITED) {
	            	currentField.setPermissions(null);
	            }
            }
            // Cleared so that added permissions from this field do not carry into the next field.
            addedPermissions = null;
        }
    }

    /**
     * default setting of overlay inherit and extend properties. If not set in the def file it should be set
     * depending on the type of object
     * @param field - current field
     * @param form - parent form
     */
    protected void setDefaultGranularOverlayPropertiesIfNeeded(Field field, Form form) {
        // The map returned by getProperties is written in place, so the puts below change the
        // field directly.
        ObjectPropertyMap objPropMap = field.getProperties();
        Value val = objPropMap.getProperty(ObjectPropertyName.OVERLAY_INHERIT_MASK);
        // An absent entry and an entry holding a null value are treated alike.
        if (val == null || val.getValue() == null) {
            long inheritMask = 0L;
            // Join forms get 1 for every field except Request ID. Archive or audit shadow forms
            // get 9. Everything else gets 0. Because the join test comes first, Request ID on a
            // join form falls through to the shadow test and gets 9 only if that form is also a
            // shadow form.
            if (form.getFormType() == Form.FormType.JOIN && field.getId() != CoreField.REQUEST_ID.id()) {
                inheritMask = 1L;
            } else if (form.isArchiveShadowForm() || form.isRegularAuditShadowForm()) {
                inheritMask = 9L;
            }
            objPropMap.put(ObjectPropertyName.OVERLAY_INHERIT_MASK,
                    new ValueImpl(new Long(inheritMask), DataType.BITMASK));
        }
        val = objPropMap.getProperty(ObjectPropertyName.OVERLAY_EXTEND_MASK);
        if ( val == null || val.getValue() == null ) {
            // The extend mask defaults to 0 for every form type.
            objPropMap.put(ObjectPropertyName.OVERLAY_EXTEND_MASK,new ValueImpl(new Long(0L), DataType.BITMASK));
        }
    }

    /**
     * Starts each field as a character field, so that items arriving before DATA_TYPE, such as
     * NAME or ID, have an object to land on.
     */
    private void beginFieldParsing() throws ARException{
        isDeferred = false;
        currentField = new CharacterFieldImpl(); // default field
    }

    /*
     * Create the fields data type
     */
    private void setFieldDataType(DataType datatype) throws ARException{
          // The placeholder is kept only to copy four attributes into the new object: name, id,
          // last changed by and update time. Anything else set on it before DATA_TYPE, such as
          // help text, permissions or properties, does not reach the new field.
          Field old = currentField;
          switch (datatype) {
          case INTEGER:
              currentField = new IntegerFieldImpl();
              break;
          case REAL:
              currentField = new RealFieldImpl();
              break;
          case CHAR:
              currentField = new CharacterFieldImpl();
              break;
          case LOCALIZED_CHAR:
              currentField = new LocalizedCharacterFieldImpl();
              break;
          case DIARY:
              currentField = new DiaryFieldImpl();
              break;
          case ENUM:
              currentField = new SelectionFieldImpl();
              break;
          case TIME:
              currentField = new DateTimeFieldImpl();
              break;
          case DECIMAL:
              currentField = new DecimalFieldImpl();
              break;
          case ATTACHMENT:
              currentField = new AttachmentFieldImpl();
              break;
          case CURRENCY:
              currentField = new CurrencyFieldImpl();
              break;
          case DATE:
              currentField = new DateOnlyFieldImpl();
              break;
          case TIME_OF_DAY:
              currentField = new TimeOnlyFieldImpl();
              break;
          case TRIM:
              currentField = new TrimFieldImpl();
              break;
          case CONTROL:
              currentField = new ControlFieldImpl();
              break;
          case TABLE:
              currentField = new TableFieldImpl();
              break;
          case COLUMN:
              currentField = new ColumnFieldImpl();
              break;
          case PAGE:
              currentField = new PageFieldImpl();
              break;
          case PAGE_HOLDER:
              currentField = new PageHolderFieldImpl();
              break;
          case ATTACHMENT_POOL:
              currentField = new AttachmentPoolFieldImpl();
              break;
          case VIEW:
              currentField = new ViewFieldImpl();
              break;
          case DISPLAY:
              currentField = new DisplayFieldImpl();
              break;
          default:
              // Any data type without a case here, BITMASK for example, aborts the field with
              // error 110.
              throw new ARException(2, 110);
          }
          // The copy runs after the switch, so a thrown error leaves currentField as the old
          // placeholder.
          currentField.setName(old.getName());
          currentField.setId(old.getId());
          currentField.setLastChangedBy(old.getLastChangedBy());
          currentField.setLastUpdateTime(old.getLastUpdateTime());
     }

    /**
     * The numeric FIELD_TYPE picks the mapping class; zero or a negative number means the field
     * has no mapping.
     */
    private void setFieldMapping(int fieldType) throws ARException{
        if (fieldType > 0) {
            FieldMapping.MappingType type = FieldMapping.MappingType.getEnum(fieldType);
            includeMapping = true;
            switch (type) {
            case REGULAR:
                // Regular fields on a display-only form get a display mapping instead of a regular
                // one.
                if(currentForm.getFormType() == Form.FormType.DISPLAY_ONLY){
                    currentMapping = new DisplayFieldMappingImpl();
                }else{
                    currentMapping = new RegularFieldMappingImpl();
                }
                break;

            case JOIN:
                currentMapping = new JoinFieldMappingImpl();
                break;

            case VIEW:
                currentMapping = new ViewFieldMappingImpl();
                break;

            case VENDOR:
                currentMapping = new VendorFieldMappingImpl();
                break;

            default:
                // A mapping type with no case here raises error 421.
                throw new ARException(2, 421);

            }

        } else {
            // Clears both values, so a field with type 0 reports no mapping even if the def named
            // one earlier.
            includeMapping = false;
            currentMapping = null;
        }
    }

    /**
     * Fills details on the mapping object made by FIELD_TYPE, so FIELD_TYPE has to come before
     * these items. An item that does not fit the mapping's kind, including a null mapping, raises
     * error 421.
     */
    private void loadFieldMapping(DefItemLabel item, String parsedObject) throws ARException{
        switch (item) {
        case EXT_FIELD:
            if (currentMapping instanceof ViewFieldMapping) {
                ((ViewFieldMapping)currentMapping).setExternalFieldName(parsedObject);
            } else if (currentMapping instanceof VendorFieldMapping) {
                ((VendorFieldMapping)currentMapping).setExternalFieldName(parsedObject);
            } else {
                throw new ARException(2, 421);
            }
            break;

        case MAP_FIELDID:
            if (currentMapping instanceof JoinFieldMapping) {
                // The text is limited to 254 characters before it is parsed as an int.
                ParseUtil.checkStringLength(parsedObject, 254);
                int id = ParseUtil.getIntValue(parsedObject, false);
                ((JoinFieldMapping)currentMapping).setFieldId(id);
            } else {
                throw new ARException(2, 421);
            }
            break;

        case MAP_SCHEMA:
            if (currentMapping instanceof JoinFieldMapping) {
                ParseUtil.checkStringLength(parsedObject, 254);
                // The number is converted through JoinFieldMapping.JoinMapIndex.getEnum, with the
                // same 254-character limit as the field id.
                int index = ParseUtil.getIntValue(parsedObject, false);
                ((JoinFieldMapping)currentMapping).setIndex(JoinFieldMapping.JoinMapIndex.getEnum(index));
            } else {
                throw new ARException(2, 421);
            }
            break;

       // MAP_TYPE and MAPPING items that arrive as text reach this branch and change nothing.
       default: break;
        }
    }

    /**
     * Takes either a whole collection or a two-element int pair. A collection replaces the target
     * outright; for ADD_PERMISSION it is stored itself, so later pairs are added to that same
     * collection. A pair is added to the target, and the target set is created when it is null.
     * Any other object is ignored.
     */
    private void loadPermission(Object parsedObject, boolean addedPerm) {
       if (parsedObject instanceof Collection<?>) {
           if (addedPerm)
               addedPermissions = (Collection<PermissionItem<FieldPermissionLevel>>)parsedObject;
           else
               currentField.setPermissions((Collection<PermissionItem<FieldPermissionLevel>>)parsedObject);
       } else if (parsedObject instanceof int[]) {
           // The target is addedPermissions for ADD_PERMISSION items and the field's own
           // permission collection otherwise.
           Collection<PermissionItem<FieldPermissionLevel>> permissions;
           if (addedPerm) {
                if (addedPermissions == null)
                    addedPermissions = new HashSet<PermissionItem<FieldPermissionLevel>>();
                permissions = addedPermissions;
           } else {
               permissions = currentField.getPermissions();
               if (permissions == null) {
                   permissions = new HashSet<PermissionItem<FieldPermissionLevel>>();
                   currentField.setPermissions(permissions);
               }
           }
           // Index 0 is the group id and index 1 is the level code passed to
           // FieldPermissionLevel.getEnum. Any further elements are ignored.
           int gid = ((int[])parsedObject)[0];
           int pid = ((int[])parsedObject)[1];
           PermissionItem<FieldPermissionLevel> pitem = new PermissionItemImpl<FieldPermissionLevel>(gid,
                   FieldPermissionLevel.getEnum(pid));
           permissions.add(pitem);
       }
    }

    /**
     * Single entry point for parse events. Clauses start and end a field, and items are dispatched
     * by label, so the order of items in the def matters wherever one item reads state set by
     * another.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void handleFormEvent(ParseEvent event, Object parsedObject) throws ARException {

        // A null event is ignored without touching any state.
        if (event == null)
           return;

        if (event.getTagType() == ParseEvent.DefItemType.CLAUSE) {
           DefClauseLabel clause = (DefClauseLabel)event;
           switch (clause) {
           case FIELD:
               // Clearing the mapping here keeps a previous field's mapping from carrying over;
               // includeMapping is left as it was.
               currentField = null;
               currentMapping = null;
               beginFieldParsing();
               break;

           // Any of these four closing clauses ends the current field the same way.
           case END:
           case END_ACTION:
           case END_ELSE:
           case END_FILE:
               endFieldParsing();
               break;

           default:
           }
        } else if (event.getTagType() == ParseEvent.DefItemType.ITEM) {
           DefItemLabel item = (DefItemLabel)event;
           switch (item) {
           case OPTION:
               // An unknown option number raises error 118 instead of leaving the option unset.
               int op = ParseUtil.getIntValue((String)parsedObject, false);
               Field.FieldOption opt = Field.FieldOption.getEnum(op);
               if (opt == null)
                   throw new ARException(2, 118);
               currentField.setFieldOption(opt);
               break;

           case CREATE_MODE:
               int mode = ParseUtil.getIntValue((String)parsedObject, false);
               Field.CreateMode cmode = Field.CreateMode.getEnum(mode);
               if (cmode == null)
                   throw new ARException(2, 118);
               currentField.setCreateMode(cmode);
               break;

           case FIELDOPTION:
               // The audit option is stored as the raw int, with no lookup.
               currentField.setAuditOption(ParseUtil.getIntValue((String)parsedObject, false));
               break;

           case DATA_TYPE:
               // Replaces currentField with a new object of the given type; see setFieldDataType
               // for what carries over.
               setFieldDataType(DataType.toDataType(ParseUtil.getIntValue((String)parsedObject, false)));
               break;

           case LAST_CHANGED:
               currentField.setLastChangedBy((String)parsedObject);
               break;

           case TIMESTAMP:
               // The timestamp may arrive already parsed as a Date or as text for
               // ParseUtil.getLastUpdateTime.
               if (parsedObject instanceof Date)
                   currentField.setLastUpdateTime((Date)parsedObject);
               else
                   currentField.setLastUpdateTime(ParseUtil.getLastUpdateTime((String)parsedObject));
               break;

           case ADD_PERMISSION:
           case PERMISSION:
               // The label alone decides whether the pair or collection goes to added permissions
               // or to the field's own list.
               loadPermission(parsedObject, item == DefItemLabel.ADD_PERMISSION);
               break;

           case MAXSIZE:
           case ATTACH_TYPE:
               setAttachmentLimits(item, (String)parsedObject);
               break;

           case HELP:
               currentField.setHelpText((String)parsedObject);
               break;

           case ID:
               // The id is read later by the Status History checks, the user-name length rule and
               // the join test, so ID should come before DISPLAY_PROPLIST and DISPLAY_INSTANCE for
               // those checks to see it.
               int fieldId = ParseUtil.getIntValue((String)parsedObject, false);
               currentField.setId(fieldId);
               break;

          case DISPLAY_PROPLIST:
              // The Status History field keeps no display properties. For any other field the list
              // is stored as instance 0 and replaces any earlier instance 0.
              if (currentField.getId() != CoreField.STATUS_HISTORY.id()) {
                  FieldDisplayPropertyMap prop = currentField.getDisplayInstance();
                  if (prop == null)
                      prop = new FieldDisplayPropertyMap();
                  DisplayPropertyMap map = null;
                  if (parsedObject instanceof DisplayPropertyMap) {
                      map = (DisplayPropertyMap)parsedObject;
                  } else {
                      // Accepts a ready map or a raw DisplayProperty array, which
                      // DisplayPropertyUtil.toMap converts.
                      map = DisplayPropertyUtil.toMap((DisplayProperty[])parsedObject);
                  }
                  prop.put(0, map);
                  currentField.setDisplayInstance(prop);
              }
              break;

           case DISPLAY_INSTANCE:
            	//If current field is Status History, do not add the display instances to the field
              if (currentField.getId() != CoreField.STATUS_HISTORY.id()){ 
					// New instances are merged with putAll into the existing instances instead of
					// replacing the whole set.
					FieldDisplayPropertyMap instances = (FieldDisplayPropertyMap) parsedObject;
					FieldDisplayPropertyMap current = currentField
							.getDisplayInstance();
					if (current == null)
						current = new FieldDisplayPropertyMap();
					current.putAll(instances);
					currentField.setDisplayInstance(current);
				}
              break;

           case CHANGE_DIARY:
               currentField.setDiary((DiaryListValue) parsedObject);
               break;

           case CHAR_MENU:
           case PATTERN:
           case FULLTEXTOPTNS:
           case MAX_LENGTH:
           case MENU_STYLE:
           case LENGTH_UNITS:
           case QBE_MATCH_OP:
           case CLOB_STORE_OPT:
           case LITERAL_INDEXED: // this is part of full text options
               // Every label here goes through setCharLimits, which checks the field's data type
               // separately for each label.
               setCharLimits(item, (String)parsedObject);
               break;

           case ENUM_QRY_SCHEMA:
           case ENUM_QRY_SERVER:
           case ENUM_QRY_QUERY:
           case ENUM_QRY_NAME:
           case ENUM_QRY_NUM:
           case ENUM_VALUE:
           case ENUM_VALUE_NUM:
               // The object is passed as parsed: a String pair for ENUM_VALUE and an EnumItem for
               // ENUM_VALUE_NUM.
               setEnumLimits(item, parsedObject);
               break;

           case TBLFLD_SCHEMA:
           case TBLFLD_SERVER:
           case TBLFLD_QUERY:
           case TBLFLD_NUMCOLS:
           case TBLFLD_MAXRET:
           case SAMPLE_SERVER:
           case SAMPLE_SCHEMA:
               setTableFieldLimits(item, parsedObject);
               break;

           case COLFLD_PARENT:
           case COLFLD_DATAFIELD:
           case COLFLD_DATATYPE:
           case COLFLD_DATASOURCE:
           case COLFLD_COLLENGTH:
               setColumnFieldLimits(item, (String)parsedObject);
               break;

           case ALLOW_CODES:
           case FUNC_CODES:
              // The cast is unchecked; the list's element type is not checked here.
              setCurrencyCodes(item, (List<CurrencyField.CurrencyDetail>)parsedObject);
              break;

           case PRECISION:
              setPrecision((String)parsedObject);
              break;

           case MIN_DATE:
           case MAX_DATE:
              setDateLimits(item, (String)parsedObject);
              break;

           case RANGE_LOW:
           case RANGE_HIGH:
              setLowAndHighLimits(item, (String)parsedObject);
              break;

           case DEFAULT:
               // A default that is already a Value is stored as it is; text is converted by
               // setDefaultValue using the field's current data type, so DATA_TYPE should come
               // first.
               if (parsedObject instanceof Value)
                   currentField.setDefaultValue((Value)parsedObject);
               else
                   setDefaultValue((String)parsedObject);
              break;

           case NAME:
              // Names longer than 254 characters are rejected before being set.
              ParseUtil.checkStringLength((String)parsedObject, 254 );
              currentField.setName((String)parsedObject);
              break;

           case OBJECT_PROP:
              // The parsed map is split into ordinary and server-managed properties; both parts
              // replace the field's existing maps.
              ObjectPropertyMap objPropMap = AbstractParseEventHandler.getObjectPropertyMap((ObjectPropertyMap)parsedObject);
              SMObjectPropertyMap smPropMap = AbstractParseEventHandler.getSMObjectPropertyMap((ObjectPropertyMap)parsedObject);
              currentField.setProperties(objPropMap);
              currentField.setServerManagedProperties(smPropMap);
              break;

           case OWNER:
              currentField.setOwner((String)parsedObject);
              break;

           case EXT_FIELD:
           case MAP_FIELDID:
           case MAP_SCHEMA:
           case MAP_TYPE:
           case MAPPING:
               // A Boolean only sets the mapping flag, a ready FieldMapping replaces the current
               // mapping, and text updates the mapping made by FIELD_TYPE.
               if (parsedObject instanceof Boolean)
                   includeMapping = ((Boolean)parsedObject).booleanValue();
               else if (parsedObject instanceof FieldMapping) {
                   currentMapping = (FieldMapping)parsedObject;
               } else
                   loadFieldMapping(item, (String)parsedObject);
              break;

           case FIELD_TYPE:
              // Must come before EXT_FIELD, MAP_FIELDID and MAP_SCHEMA text items, which need the
              // mapping object this creates.
              setFieldMapping(ParseUtil.getIntValue((String)parsedObject, false));
              break;

           case FIELD_INHERITANCE_FIELD_SOURCE_SCHEMA:
               // A null or empty name leaves the source schema unset; the cast assumes the field
               // is a FieldImpl.
               if (parsedObject != null && !((String) parsedObject).equals("")) {
                   ((FieldImpl) currentField).setSourceSchemaName((String) parsedObject);
               }
               break;

          default: break;

           }
        }
    }

    /**
     * Converts default text in three ways. Text starting with "$-" becomes a KEYWORD value when
     * Keyword.toKeyword recognises it and it is not DEFAULT. Currency text is decoded with
     * Decoder. Any other text is wrapped in a ValueImpl of the field's data type.
     */
    private void setDefaultValue(String parsedObject) {
        DataType type = currentField.getDataType();
        Value value = null;
        // Null or empty text skips conversion, so the field's default ends up null.
        if (parsedObject != null && parsedObject.length() > 0) {
            if (parsedObject.startsWith("$-")) {
                Keyword key = Keyword.toKeyword(parsedObject);
                // Text that toKeyword does not recognise, or that maps to DEFAULT, falls through
                // and is stored as an ordinary value of the field's type.
                if (key != null && key != Keyword.DEFAULT)
                    value = new ValueImpl(key, DataType.KEYWORD);
            }
            // Any exception while building the value is caught, so the default is left null and
            // the error is not reported.
            try {
                if (value == null) {
                    if (type == DataType.CURRENCY) {
                        Decoder decoder = new Decoder(parsedObject);
                        value = decoder.decodeValue();
                    } else
                        value = new ValueImpl(parsedObject, type);
                }
            } catch (Exception e) {
            }
        }
        // Always runs, so empty text clears a default set by an earlier item.
        currentField.setDefaultValue(value);
    }

    /**
     * Both attachment items require an ATTACHMENT field; otherwise error 402 is raised with the
     * parsed text in its message.
     */
    private void setAttachmentLimits(DefItemLabel item, String parsedObject) throws ARException {
        if (currentField.getDataType() != DataType.ATTACHMENT)
            throw new ARException(2, 402,
                    "(not attachment -- " + parsedObject + ")");

        AttachmentField field = (AttachmentField)currentField;
        switch (item) {
        case MAXSIZE:
            int size = ParseUtil.getIntValue(parsedObject, false);
            field.setMaxSize(size);
            break;

        case ATTACH_TYPE:
            int type = ParseUtil.getIntValue(parsedObject, false);
            // The attachment type number is converted through
            // AttachmentField.AttachmentType.getEnum.
            field.setAttachType(AttachmentField.AttachmentType.getEnum(type));
            break;

        default:break;
        }
    }

    /**
     * Column items require a COLUMN field. COLFLD_DATATYPE passes the type check but has no case
     * below, so it changes nothing.
     */
    private void setColumnFieldLimits(DefItemLabel item, String parsedObject) throws ARException {
        if (currentField.getDataType() != DataType.COLUMN)
            throw new ARException(2, 402,
                    "(not column -- " + parsedObject + ")");
        ColumnField field = (ColumnField)currentField;
        switch (item) {
        case COLFLD_PARENT:
            int parent = ParseUtil.getIntValue(parsedObject, false);
            // The parent value is the id of the table field that owns this column.
            field.setTableFieldId(parent);
            break;
        case COLFLD_DATAFIELD:
            int datafield = ParseUtil.getIntValue(parsedObject, false);
            field.setDataField(datafield);
            break;
        case COLFLD_DATASOURCE:
            int source = ParseUtil.getIntValue(parsedObject, false);
            // A data source set here stops endFieldParsing from applying its DATA_FIELD fallback.
            field.setDataSource(ColumnField.DataSource.getEnum(source));
            break;
        case COLFLD_COLLENGTH:
            int len = ParseUtil.getIntValue(parsedObject, false);
            field.setColumnLength(len);
            break;
        default: break;
        }

    }

    /**
     * Table items require a TABLE field. Form names are limited to 254 characters and server names
     * to 64, for both the data source and the sample.
     */
    private void setTableFieldLimits(DefItemLabel item, Object parsedObject) throws ARException {
        if (currentField.getDataType() != DataType.TABLE)
            throw new ARException(2, 402,
                    "(not table -- " + parsedObject + ")");

        TableField field = (TableField)currentField;
        switch (item) {
        case TBLFLD_SCHEMA:
            ParseUtil.checkStringLength((String)parsedObject, 254);
            field.setFormName((String)parsedObject);
            break;
        case TBLFLD_SERVER:
            ParseUtil.checkStringLength((String)parsedObject, 64);
            field.setServerName((String)parsedObject);
            break;
        case TBLFLD_QUERY:
            // The qualification arrives already parsed as an object, so it is cast instead of read
            // as text.
            field.setQualifier((Qualification)parsedObject);
            break;
        case TBLFLD_NUMCOLS:
            int numCols = ParseUtil.getIntValue((String)parsedObject, false);
            // More than 255 columns raises error 129; the count is not passed to the field in this
            // method.
            if (numCols > 255)
                throw new ARException(2, 129,
                        "(num cols -- " + parsedObject + ")");
            break;
        case TBLFLD_MAXRET:
            int max = ParseUtil.getIntValue((String)parsedObject, false);
            // For example, 9999 is accepted and 10000 raises error 129; the check has no lower
            // bound.
            if (max > 9999)
                throw new ARException(2, 129,
                        "(max retrieve -- " + parsedObject + ")");
            field.setMaxRetrieve(max);
            break;
        case SAMPLE_SERVER:
            ParseUtil.checkStringLength((String)parsedObject, 64);
            field.setSampleServerName((String)parsedObject);
            break;
        case SAMPLE_SCHEMA:
            ParseUtil.checkStringLength((String)parsedObject, 254);
            field.setSampleFormName((String)parsedObject);
            break;
        default: break;
        }
    }

    /**
     * Handles items for character-like fields. Each label accepts its own set of data types and
     * raises error 402 for any other, except LITERAL_INDEXED, which ignores fields it does not
     * fit.
     */
    private void setCharLimits(DefItemLabel item, String parsedObject) throws ARException {
        DataType type = currentField.getDataType();
        switch (item) {
        case FULLTEXTOPTNS:
            // Full-text options apply to character, diary and attachment fields, each through its
            // own interface.
            int ftOp = ParseUtil.getIntValue(parsedObject, false);
            switch ( type ) {
                case CHAR:
                    ((CharacterField)currentField).setFullTextOption(ftOp);
                    break;
                case DIARY:
                    ((DiaryField)currentField).setFullTextOption(ftOp);
                    break;
                case ATTACHMENT:
                    ((AttachmentField)currentField).setFullTextOption(ftOp);
                    break;
                default:
                    throw new ARException(2, 402, "(not char -- " + parsedObject + ")");
            }
            break;
        case LITERAL_INDEXED: {
            // Only a true value changes anything: it ORs the LITERAL bit into the existing mask
            // and keeps the other bits. A false value leaves the options alone.
            boolean literalIndexed = ParseUtil.getBooleanValue(parsedObject, false);
            if (literalIndexed && currentField instanceof FullTextSearchAware) {
                FullTextSearchAware ftsField = ((FullTextSearchAware) currentField);
                int newFtsProperty = (ftsField.getFullTextOptionAsMask() | FullTextOptionBitIndex.LITERAL.value());
                ftsField.setFullTextOption(newFtsProperty);
            }
            break;
        }
        case LENGTH_UNITS: {
            FieldLengthUnits fieldLengthUnits = null;
            // Length units may be written as a number or as a tag; a NumberFormatException from
            // the numeric parse switches to the tag lookup.
            try {
                fieldLengthUnits = FieldLengthUnits.getEnum(ParseUtil.getIntValue(parsedObject, true));
            } catch (NumberFormatException nfe) { //otherwise, go for the string based approach.
                fieldLengthUnits = FieldLengthUnits.getEnumByTag(parsedObject);
            }
            // Only byte and character units are accepted; any other unit, or text that matches
            // neither form, raises error 129.
            if (fieldLengthUnits == null ||
                    (!(fieldLengthUnits.equals(FieldLengthUnits.AR_LENGTH_UNIT_BYTE) ||
                            fieldLengthUnits.equals(FieldLengthUnits.AR_LENGTH_UNIT_CHAR)))) {
                throw new ARException(2, 129);
            }
            int lengthUnits = fieldLengthUnits.value();
            switch (type) {
                case CHAR:
                    ((CharacterField) currentField).setLengthUnits(lengthUnits);
                    break;
                case DISPLAY:
                    ((DisplayField) currentField).setLengthUnits(lengthUnits);
                    break;
                default:
                    throw new ARException(2, 402, "(not char -- " + parsedObject + ")");
            }
            break;
        }
        case MAX_LENGTH:
            // Max length applies to character, view and display fields; for CHAR fields
            // endFieldParsing may raise it to 254 afterwards.
            int maxLength = ParseUtil.getIntValue(parsedObject, false);
            switch ( type ) {
                case CHAR:
                    ((CharacterField)currentField).setMaxLength(maxLength);
                    break;
                case VIEW:
                    ((ViewField)currentField).setMaxLength(maxLength);
                    break;
                case DISPLAY:
                    ((DisplayField)currentField).setMaxLength(maxLength);
                    break;
                default:
                    throw new ARException(2, 402, "(not char -- " + parsedObject + ")");
            }
            break;

        case CHAR_MENU:
            switch (type) {
            case CHAR:
                // Character and localized character fields share the 254-character menu name limit
                // but are set through their implementation classes.
                ParseUtil.checkStringLength(parsedObject, 254);
                ((CharacterFieldImpl)currentField).setCharMenuName(parsedObject);
                break;
            case LOCALIZED_CHAR:
                ParseUtil.checkStringLength(parsedObject, 254);
                ((LocalizedCharacterFieldImpl)currentField).setCharMenuName(parsedObject);
                break;
            default:
                throw new ARException(2, 402, "(not char -- " + parsedObject + ")");
            }
            break;

        case MENU_STYLE:
            switch (type) {
            case CHAR:
                ParseUtil.checkStringLength(parsedObject, 254);
                // The 254-character check runs before the style number is parsed and converted.
                int style = ParseUtil.getIntValue(parsedObject, false);
                ((CharacterField)currentField).setMenuStyle(
                        CharacterField.MenuStyle.getEnum(style));
                break;
            default:
                throw new ARException(2, 402, "(not char -- " + parsedObject + ")");
            }
            break;

        case PATTERN:
            switch (type) {
            case CHAR:
                // Patterns of up to 255 characters are accepted; a 256-character pattern raises
                // error 129 with the pattern as the message.
                if (parsedObject.length() > 255)
                    throw new ARException(2, 129, parsedObject);
                ((CharacterField)currentField).setPattern(parsedObject);
                break;
            default:
                throw new ARException(2, 402, "(not char -- " + parsedObject + ")");
            }
            break;

        case QBE_MATCH_OP:
            switch (type) {
            case CHAR:
                ParseUtil.checkStringLength(parsedObject, 254);
                // The numeric text is converted through CharacterField.QBEMatch.getEnum.
                int qbe = ParseUtil.getIntValue(parsedObject, false);
                ((CharacterField)currentField).setQBEMatch(CharacterField.QBEMatch.getEnum(qbe));
                break;
            default:
                throw new ARException(2, 402, "(not char -- " + parsedObject + ")");
            }
            break;

        case CLOB_STORE_OPT:
            switch (type) {
            case CHAR:{
                ParseUtil.checkStringLength(parsedObject, 254);
                // The CLOB storage option is stored as the raw int.
                int clobOption = ParseUtil.getIntValue(parsedObject, false);
                ((CharacterField)currentField).setStorageOptionForCLOB(clobOption);
                break;
            }
            default:
                throw new ARException(2, 402, "(not char -- " + parsedObject + ")");
            }
            break;
        default: break;
        }
    }

    /**
     * Accepts ENUM or BITMASK fields and treats both as a SelectionField.
     */
    private void setEnumLimits(DefItemLabel item, Object parsedObject) throws ARException {
        if (currentField.getDataType() != DataType.ENUM && currentField.getDataType() != DataType.BITMASK)
            throw new ARException(2, 402,
                    "(not selection/bitmask -- )" + parsedObject);

        SelectionField field = (SelectionField)currentField;
        switch (item) {
        case ENUM_VALUE:
            String[] enumItemVal = (String[])parsedObject;
            // For a list style other than REGULAR, the field is rebuilt as a new
            // SelectionFieldImpl holding only this pair. The shared attributes below are copied
            // over; selection-specific settings of the old object are not. Each such ENUM_VALUE
            // rebuilds the field again.
            if (field.getListStyle() != SelectionField.EnumStyle.REGULAR) {
                currentField = new SelectionFieldImpl(new String[] {enumItemVal[0]}, new String[] {enumItemVal[1]});
                currentField.setName(field.getName());
                currentField.setId(field.getId());
                currentField.setHelpText(field.getHelpText());
                currentField.setLastChangedBy(field.getLastChangedBy());
                currentField.setLastUpdateTime(field.getLastUpdateTime());
                currentField.setOwner(field.getOwner());
                currentField.setDefaultValue(field.getDefaultValue());
                currentField.setPermissions(field.getPermissions());
                currentField.setAuditOption(field.getAuditOption());
                currentField.setFieldOption(field.getFieldOption());
                currentField.setCreateMode(field.getCreateMode());
                currentField.setDisplayInstance(field.getDisplayInstance());
                currentField.setProperties(field.getProperties());
                currentField.setServerManagedProperties(field.getServerManagedProperties());
                ((FieldImpl)currentField).setSourceSchemaName(field.getSourceSchemaName());
            } else
                field.addValue(enumItemVal[0], enumItemVal[1]);
            break;

        case ENUM_VALUE_NUM:
            // Numbered enum items are accepted only when the list style is CUSTOM; otherwise error
            // 402 is raised.
            if (field.getListStyle() != SelectionField.EnumStyle.CUSTOM)
                throw new ARException(2, 402,
                        "(not selection/bitmask -- )" + DefItemLabel.ENUM_VALUE_NUM);
            EnumItem eitem = (EnumItem)parsedObject;
            field.addValue(eitem);
            break;

        default: break;
        }
    }

    /**
     * Requires a CURRENCY field. Allowable and functional code lists are stored as the parsed
     * lists.
     */
    private void setCurrencyCodes(DefItemLabel item, List<CurrencyField.CurrencyDetail> parsedObject)
        throws ARException {
        if (currentField.getDataType() != DataType.CURRENCY)
            throw new ARException(2, 402, "(not currency -- )" + parsedObject);

        switch (item) {
        case ALLOW_CODES:
            ((CurrencyField)currentField).setAllowableInfos(parsedObject);
            break;
        case FUNC_CODES:
            ((CurrencyField)currentField).setFunctionalInfos(parsedObject);
            break;
        default: break;
        }
    }

    /**
     * Precision applies to real, decimal and currency fields. The text is parsed before the type
     * check, so bad text fails even on a field of the wrong type.
     */
    private void setPrecision(String parsedObject) throws ARException {
        DataType dt = currentField.getDataType();
        int precision = ParseUtil.getIntValue(parsedObject, false);
        switch (dt) {
        case REAL:
           ((RealField)currentField).setPrecision(precision);
           break;
        case DECIMAL:
           ((DecimalField)currentField).setPrecision(precision);
           break;
        case CURRENCY:
           ((CurrencyField)currentField).setPrecision(precision);
           break;
        default:
           throw new ARException(2, 402,
                   "(not real/decimal -- )" + parsedObject);
        }
    }

    private void setDateLimits(DefItemLabel item, String parsedObject) throws ARException {
        if (currentField.getDataType() != DataType.DATE)
            throw new ARException(2, 402, "(not date -- )" + parsedObject);

          // The limit is parsed as an int and wrapped in a DateInfo; only DATE fields get this
          // far.
          DateInfo date = new DateInfo((ParseUtil.getIntValue(parsedObject, false)));
          switch (item) {
          case MAX_DATE:
              ((DateOnlyField)currentField).setMaxDate(date);
              break;
          case MIN_DATE:
              ((DateOnlyField)currentField).setMinDate(date);
              break;
          default: break;
          }
    }

    /**
     * The field's data type picks the parser: int for INTEGER, double for REAL, and BigDecimal for
     * DECIMAL and CURRENCY. For example, "1.5" on an integer field goes to getIntValue.
     */
    private void setLowAndHighLimits(DefItemLabel item, String parsedObject) throws ARException {
        DataType dt = currentField.getDataType();
        switch (dt) {
        case INTEGER:
            int intval = ParseUtil.getIntValue(parsedObject, false);
            switch (item) {
            case RANGE_HIGH:
                ((IntegerField)currentField).setHighRange(intval);
                break;
            case RANGE_LOW:
                ((IntegerField)currentField).setLowRange(intval);
                break;
            default: break;
            }
            break;
        case REAL:
            double dval = ParseUtil.getDoubleValue(parsedObject, false);
            switch (item) {
            case RANGE_HIGH:
                ((RealField)currentField).setHighRange(dval);
                break;
            case RANGE_LOW:
                ((RealField)currentField).setLowRange(dval);
                break;
            default: break;
            }
            break;

        case DECIMAL:
            BigDecimal decval = ParseUtil.getDecimalValue(parsedObject, false);
            switch (item) {
            case RANGE_HIGH:
                ((DecimalField)currentField).setHighRange(decval);
                break;
            case RANGE_LOW:
                ((DecimalField)currentField).setLowRange(decval);
                break;
            default: break;
            }
            break;

        case CURRENCY:
            BigDecimal curval = ParseUtil.getDecimalValue(parsedObject, false);
            switch (item) {
            case RANGE_HIGH:
                ((CurrencyField)currentField).setHighRange(curval);
                break;
            case RANGE_LOW:
                ((CurrencyField)currentField).setLowRange(curval);
                break;
            default: break;
            }
            break;
        default:
            // Non-numeric fields raise error 402 for either range item.
            throw new ARException(2, 402, "(not numeric -- )" + parsedObject);
        }
    }

    /**
     * Returns the field as it stands. After an END clause that is the finished field; in the
     * middle of parsing it may be the placeholder.
     */
    public Field getField() {
        return currentField;
    }

    /**
     * Reports the deferred flag, which this class only ever sets to false.
     */
    public boolean isFieldDeferred() {
        return isDeferred;
    }

    /**
     * May be null when the def gave no FIELD_TYPE or gave a non-positive one.
     */
    public FieldMapping getFieldMapping() {
        return currentMapping;
    }

    /**
     * Clears per-form state, including the form. isParsingVui, exportVersion and addedPermissions
     * keep their values.
     */
    @Override
    public void reset() {
        currentField = null;
        currentForm = null;
        currentMapping = null;
        currentNumFields = 0;
        isDeferred = false;
        includeMapping = false;
    }

    /**
     * True after a positive FIELD_TYPE or a true Boolean mapping item, for the field parsed last.
     */
    public boolean isIncludeMapping() {
        return includeMapping;
    }

}
