package com.zaldetra.arsys.server.domain.validation;

import com.zaldetra.arsys.common.utils.ARMessageFormatter;
import com.zaldetra.arsys.domain.constants.PredefinedClientType;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.QualificationValidationContext;
import com.zaldetra.arsys.domain.context.ValidationContext;
import com.zaldetra.arsys.domain.criteria.FieldSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.AttachmentField;
import com.zaldetra.arsys.domain.field.CharacterField;
import com.zaldetra.arsys.domain.field.ColumnField;
import com.zaldetra.arsys.domain.field.CurrencyField;
import com.zaldetra.arsys.domain.field.DataField;
import com.zaldetra.arsys.domain.field.DateOnlyField;
import com.zaldetra.arsys.domain.field.DecimalField;
import com.zaldetra.arsys.domain.field.DiaryField;
import com.zaldetra.arsys.domain.field.EnumItem;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.FieldLengthUnits;
import com.zaldetra.arsys.domain.field.FullTextOptionBitIndex;
import com.zaldetra.arsys.domain.field.IntegerField;
import com.zaldetra.arsys.domain.field.JoinFieldMapping;
import com.zaldetra.arsys.domain.field.RealField;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.field.SelectionField;
import com.zaldetra.arsys.domain.field.TableField;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.JoinForm;
import com.zaldetra.arsys.domain.form.Vui;
import com.zaldetra.arsys.domain.properties.DisplayPropertyMap;
import com.zaldetra.arsys.domain.properties.FieldDisplayPropertyMap;
import com.zaldetra.arsys.domain.value.impl.DateInfo;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.ebo.overlay.OverlayGroupService;
import com.zaldetra.arsys.server.domain.util.CharacterCountUtil;
import com.zaldetra.arsys.server.domain.validation.util.ValidationUtils;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Validates form fields against type-specific limits and the fixed length and type rules of
 * reserved fields; some checks also normalize the field being validated.
 */
public class FormValidatorImpl extends MetadataDefValidatorImpl implements FormValidator
{
    private final OverlayGroupService    overlayGroupService;
    private CommonConfiguration          commonConfiguration                                   = null;

    private void verifyFieldLimitForReservedField(ValidationContext validationContext, Form form, Field field) throws ARException
    {
      int fieldId = field.getId();
      // only reserved field ids are checked here
      if(fieldId > 536870911)
      {
          return;
      }

      if(fieldId == ReservedFieldId.CORE_ENTRY_ID.id())
      {
          verifyCoreEntryIdField(form, field);
      } else if(fieldId == ReservedFieldId.CORE_SUBMITTER.id() ||
          fieldId == ReservedFieldId.CORE_ASSIGNED_TO.id() ||
          fieldId == ReservedFieldId.CORE_LAST_MODIFIED_BY.id())
      {
          verifyCoreSubmitterAssignedToModifiedByField(form, field);
      } else if(fieldId == ReservedFieldId.CORE_SHORT_DESCRIPTION.id())
      {
          verifyCoreFieldLength(form, field, 254);
      } else if(fieldId == ReservedFieldId.GROUP_LIST.id() ||
          fieldId == ReservedFieldId.DISTRIB_ERR_PENDING_ERR.id() ||
          ReservedFieldId.isDynamicAccessField(fieldId))
      {
          // The group list may never be unlimited in length, but an Rx call allows unlimited
          // length for all three field kinds.
          boolean unlimitedLengthAllowed = fieldId != ReservedFieldId.GROUP_LIST.id();
          boolean isRxCall = false;
          if(validationContext instanceof CallContext)
          {
              isRxCall = ((CallContext) validationContext).isRxCall();
          }
          if(isRxCall)
          {
              verifyReservedFieldLength(form, field, 6000, 397, true);
          } else
          {
              verifyReservedFieldLength(form, field, 6000, 397, unlimitedLengthAllowed);
          }
      } else if(field.isFieldHashEnabled())
      {
          // This branch comes before the user and group name branches, so a hash-enabled reserved
          // field not matched above gets the exact-30 check and skips the 254 widening below.
          verifyReservedFieldExactLength(form, field, 30, 334);
      } else if(fieldId == ReservedFieldId.USER_NAME.id() ||
          fieldId == ReservedFieldId.GROUP_NAME.id())
      {
          if(!(field instanceof CharacterField))
          {
              throw new ARException(2, 334, ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), field.getId()));
          }
          // A user or group name field still at 30 is widened in place to the core maximum for its
          // length units, so it can pass the exact-254 check below.
          if(((CharacterField) field).getMaxLength() == 30)
          {
              int maxLength = CharacterCountUtil.getCoreFieldMaxLength(((CharacterField) field).getLengthUnits(), 254);
              ((CharacterField) field).setMaxLength(maxLength);
          }
          verifyReservedFieldExactLength(form, field, 254, 334);
      } else if(fieldId == ReservedFieldId.EMAIL.id())
      {
          verifyReservedFieldLength(form, field, 255, 334);
      } else if(fieldId == ReservedFieldId.DISTRIB_CUR_SCHEMA.id() ||
          fieldId == ReservedFieldId.DISTRIB_FROM_SCHEMA_2.id() ||
          fieldId == ReservedFieldId.DISTRIB_FROM_MAPPING.id() ||
          fieldId == ReservedFieldId.APPLIC_SCHEMA.id())
      {
          verifyReservedFieldLength(form, field, 254, 334);
      } else if(fieldId == ReservedFieldId.DISTRIB_CUR_SERVER.id() ||
          fieldId == ReservedFieldId.DISTRIB_FROM_SERVER_2.id() ||
          fieldId == ReservedFieldId.DISTRIB_FROM_POOL.id() ||
          fieldId == ReservedFieldId.APPLIC_COMMAND.id() ||
          fieldId == ReservedFieldId.APPLIC_ENTRY_ID.id() ||
          fieldId == ReservedFieldId.APPLIC_TAG.id() ||
          fieldId == ReservedFieldId.APPLIC_OTHER_SHORT.id())
      {
          verifyReservedFieldLength(form, field, 255, 334);
      } else if(fieldId == ReservedFieldId.DISTRIB_SOURCE_ID.id())
      {
          if(!(field instanceof CharacterField))
          {
              throw new ARException(2, 334, ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), field.getId()));
          }
          // The source id must be measured in bytes, not characters, before its exact length is
          // checked.
          if(((CharacterField) field).getLengthUnits() != FieldLengthUnits.AR_LENGTH_UNIT_BYTE)
          {
              throw new ARException(2, 334, ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), field.getId()));
          }
          verifyReservedFieldExactLength(form, field, 255, 334);
      } else if(fieldId == ReservedFieldId.DISTRIB_ERR_PENDING_ID.id() ||
          fieldId == ReservedFieldId.DISTRIB_FROM_ENTRYID.id() ||
          (fieldId == ReservedFieldId.DISTRIB_TO_ENTRYID.id() && !(field.getFieldMap() instanceof JoinFieldMapping)))
      {
          if(!(field instanceof CharacterField))
          {
              throw new ARException(2, 334, ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), field.getId()));
          }
          if(((CharacterField) field).getLengthUnits() != FieldLengthUnits.AR_LENGTH_UNIT_BYTE)
          {
              throw new ARException(2, 334, ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), field.getId()));
          }
          verifyReservedFieldExactLength(form, field, 15, 334);
      } else if(fieldId == ReservedFieldId.ENCRYPTED_STRING.id())
      {
          verifyReservedFieldLength(form, field, 255, 334);
      } else if(fieldId == ReservedFieldId.SCHEMA_UUID.id())
      {
          if(!(field instanceof CharacterField))
          {
              throw new ARException(2, 334, ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), field.getId()));
          }
          verifyReservedFieldExactLength(form, field, 254, 334);
      }
    }

    private void verifyFieldLimit(ValidationContext validationContext, Field field, Form form) throws ARException {
		verifyFieldLimit(validationContext, field, null, form);
    }

    private void verifyFieldLimit(ValidationContext validationContext, Field field, Collection<Field> newFields,
			Form form) throws ARException {
		int fieldId = field.getId();
        String formName = form.getName();
        // On join forms, only table and column fields are validated; every other field returns
        // here, before the reserved-field checks.
        if(form instanceof JoinForm && !(field instanceof TableField) && !(field instanceof ColumnField))
            return;
        verifyFieldLimitForReservedField(validationContext, form, field);
        switch(field.getDataType())
        {
        case INTEGER:
            IntegerField intField = (IntegerField)field;
            if(intField.getLowRange() > intField.getHighRange())
                throw new ARException(2, 129, ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), field.getId()));
            break;

        case REAL:
            RealField realField = (RealField)field;
            // && binds tighter than ||: reject when low exceeds high, or when precision is
            // negative other than -1.
            if(realField.getLowRange() > realField.getHighRange() || realField.getPrecision() < 0 && realField.getPrecision() != -1)
                throw new ARException(2, 129, ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), field.getId()));
            break;

        case CHAR:
            CharacterField charField = (CharacterField)field;
            verifyHashedFieldExactLength(form, charField);
            // The length is converted to bytes first; literal full-text indexing then needs 1 to
            // 32767 bytes, so an unlimited length (0) is rejected.
            int maxLen = CharacterCountUtil.getLengthInBytes(charField.getLengthUnits(), charField.getMaxLength());
            int ftOptMask = charField.getFullTextOptionAsMask();
            if((ftOptMask & FullTextOptionBitIndex.LITERAL.value()) != 0 && (maxLen == 0 || maxLen > 32767))
                throw new ARException(2, 129, ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), field.getId()));
            verifyCharacterPattern(charField.getPattern());
            break;

        case DIARY:
            DiaryField diaryField = (DiaryField)field;
            ftOptMask = diaryField.getFullTextOptionAsMask();
            // Diary fields accept only the none, MFS-only or indexed full-text masks, compared as
            // whole values rather than as bits.
            if(ftOptMask != FullTextOptionBitIndex.NONE.value() && ftOptMask != FullTextOptionBitIndex.MFS_ONLY.value() && ftOptMask != FullTextOptionBitIndex.INDEXED.value())
                throw new ARException(2, 129, ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), field.getId()));
            break;

        case SELECTION:
            SelectionField selectionField = (SelectionField)field;
            Set<EnumItem> enums = selectionField.getUnmodifiableValues();
            if(enums.isEmpty())
                throw new ARException(2, 408, ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), field.getId()));
            break;

        // No break: currency fields continue into the decimal range checks below.
        case CURRENCY:
            CurrencyField currField = (CurrencyField)field;
            currField.getAllowableInfos();
            currField.getFunctionalInfos();

        case DECIMAL:
            DecimalField decimalField = (DecimalField)field;
            java.math.BigDecimal lowRange = decimalField.getLowRange();
            java.math.BigDecimal highRange = decimalField.getHighRange();
            // If both bounds are absent, they default to 0..0 and are stored on the field; if only
            // one is absent, the field is rejected.
            if(lowRange == null && highRange == null)
            {
                lowRange = new BigDecimal(0);
                decimalField.setLowRange(lowRange);
                highRange = new BigDecimal(0);
                decimalField.setHighRange(highRange);
            }
            if(lowRange == null || highRange == null || lowRange.compareTo(highRange) > 0 || decimalField.getPrecision() < 0)
                throw new ARException(2, 129, field.getName());
            break;

        case ATTACH:
            AttachmentField attField = (AttachmentField)field;
            ftOptMask = attField.getFullTextOptionAsMask();
            // Rejected if the size is outside 0..2147483647, the type is not embedded, or the
            // full-text mask is none of the allowed values and lacks the cognitive-search bit.
            if(attField.getMaxSize() > 2147483647L || attField.getMaxSize() < 0L || attField.getAttachType() != AttachmentField.AttachmentType.EMBED || ftOptMask != FullTextOptionBitIndex.NONE.value() && ftOptMask != FullTextOptionBitIndex.MFS_ONLY.value() && ftOptMask != FullTextOptionBitIndex.INDEXED.value() && (1 << FullTextOptionBitIndex.COGNITIVE_SEARCH.value() & ftOptMask) == 0)
                throw new ARException(2, 129, ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), field.getId()));
            break;

        case DATE:
            DateOnlyField dateField = (DateOnlyField)field;
            DateInfo minDate = dateField.getMinDate();
            DateInfo maxDate = dateField.getMaxDate();
            // A date range is checked only when both ends are set.
            if(minDate != null && maxDate != null && minDate.compareTo(maxDate) > 0)
                throw new ARException(2, 129, ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), field.getId()));
            break;

        case TABLE:
            TableField tableField = (TableField)field;
            String server = tableField.getServerName();
            boolean local = false;
            // A blank server or the current server's name is normalized to "@", and only such
            // local tables get their qualifier verified.
            if(isEmptyString(server) || ValidationUtils.isCurrentServerName(server, null))
            {
                tableField.setServerName("@");
                local = true;
            }
            String srcFormName = tableField.getFormName();
            // The results-list field always points at "@"; "@" stands for the form being
            // validated.
            if(isEmptyString(srcFormName) || !srcFormName.equals("@") && fieldId == ReservedFieldId.FORM_RESULTS_LIST.id())
                tableField.setFormName("@");
            if(srcFormName.equals("@"))
                srcFormName = form.getName();
            if(local)
                try
                {
                    Form sourceForm = formRepository.get(srcFormName);
                    QualificationValidationContext qualContext = (CallContext)validationContext;
                    qualContext.set((TableField)field, form, sourceForm);
                    verifyQualification(qualContext, tableField.getQualifier());
					qualContext.resetQualValidationContext();
                }
                catch(ARException e)
                {
                    // During import, qualifier errors are suppressed so the field is still
                    // accepted.
                    if(!validationContext.isImport())
                        throw e;
                }
            // Tables may retrieve at most 9999 rows.
            if(tableField.getMaxRetrieve() > 9999)
                throw new ARException(2, 129, ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), field.getId()));
            break;

        case COLUMN:
            ColumnField columnField = (ColumnField)field;
            if(columnField.getColumnLength() > 255)
                throw new ARException(2, 129, (new StringBuilder()).append("columnLength for ").append(ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), field.getId())).toString());
            int tableFieldId = columnField.getTableFieldId();
            // The table field may have been added in the same call, so it is looked up in the new
            // fields when the form lacks it.
            Field f = form.getField(tableFieldId);

            if(f == null) {
                //The table field has been just added.
                f =  getFieldFromNewFieldList(newFields, tableFieldId);

                if (f == null) {
                    throw new ARException(2, 314, ARMessageFormatter.createFormAndFieldIdErrMsg(formName, tableFieldId));
                }
            }

            if(!(f instanceof TableField))
                throw new ARException(2, 420, ARMessageFormatter.createFormAndFieldIdErrMsg(formName, tableFieldId));
            tableField = (TableField)f;
            // Further checks apply only to columns of local tables that take their data from a
            // data field.
            if(!ValidationUtils.isCurrentServerName(tableField.getServerName(), null) || columnField.getDataSource() != com.zaldetra.arsys.domain.field.ColumnField.DataSource.DATA_FIELD)
                break;
            srcFormName = tableField.getFormName();
            boolean isCurrentForm = srcFormName.equals("@") || srcFormName.equals(formName);
            try
            {
                Form sourceForm = isCurrentForm ? form : formRepository.get(srcFormName);
                int srcFieldId = columnField.getDataField();
                // Weight columns have no source field to check.
                if(columnField.isWeightField() || srcFieldId == ReservedFieldId.WEIGHT.id())
                    break;
                Field srcField = sourceForm.getField(srcFieldId);
                
                // New fields are searched only for the current form; a column on another form must
                // find its source there.
                if (srcField == null) {
                	if (isCurrentForm)
						srcField =  getFieldFromNewFieldList(newFields, srcFieldId);
                }
                
                if(srcField == null)
                    throw new ARException(2, 314, ARMessageFormatter.createFormAndFieldIdErrMsg(srcFormName, srcFieldId));
                // The source must be a stored data field: not a diary, not display-only, and not
                // the status history.
                if(!(srcField instanceof DataField) || srcField instanceof DiaryField || srcField.getFieldOption() == Field.FieldOption.DISPLAY || srcField.getId() == ReservedFieldId.CORE_STATUS_HISTORY.id())
                    throw new ARException(2, 420, ARMessageFormatter.createFormAndFieldIdErrMsg(srcFormName, srcFieldId));
            }
            catch(ARException e)
            {
                // As for tables, import keeps the column despite source errors.
                if(!validationContext.isImport())
                    throw e;
            }
            break;

        default:
            break;
        }
	}

	/**
	 * Returns the first field with the id, or null when the list is null or holds no match.
	 */
	private Field getFieldFromNewFieldList(Collection<Field> newFields, int tableFieldId) {
		if (newFields != null) {
			for (Field field : newFields) {
				if (field.getId() == tableFieldId) {
					return field;
				}
			}
		}
		
		return null;
	}	
	
    /**
     * Reconciles incoming display instances with stored ones; changes made in progressive views
     * are discarded and reported as a warning.
     */
    private void verifyFieldDisplayInstances(CallContext context, Form form, Field field, Field existingField, FieldSetCriteria criteria) throws ARException{

        FieldDisplayPropertyMap disp = field.getDisplayInstance();
        int fieldOverlayId = existingField.getOverlayGroupId();
        boolean isFieldAnAncestor = overlayGroupService.isAncestor(fieldOverlayId, context.getOverlayGroup());

        // When the stored field belongs to an ancestor overlay group, only display instances for
        // views whose overlay change list includes this field are merged.
        if (isFieldAnAncestor && (disp.size() > 0) && criteria.shouldMergeDisplayInstanceList()) {
            Iterator<Map.Entry<Integer, DisplayPropertyMap>> iter = disp.entrySet().iterator();

            while (iter.hasNext()) {
                Map.Entry<Integer, DisplayPropertyMap> vuiIdDispPropPair = iter.next();
                int vid = vuiIdDispPropPair.getKey();

                Vui v = form.getVui(vid);

                List<Integer> fieldIdList = v.getVuiOverlayChangedFieldList();

                // A view with no change list keeps its display instance.
                if ( fieldIdList != null && !fieldIdList.contains(field.getId()) ) {
                    iter.remove();
                }
            }
            // With every instance removed, the display instance list parameter is cleared, so the
            // set leaves display properties untouched.
            if(disp.isEmpty()) {
                criteria.setParameter(FieldSetCriteria.ParameterIndex.DISPLAY_INSTANCE_LIST, false);
            }
        }

        FieldDisplayPropertyMap dispProp = field.getDisplayInstance();
        // Stored properties come from a form loaded with display properties, to compare against
        // the incoming ones.
        Form formWithDisplayProps = formRepository.getFormWithDisplayProperties(form.getId());
        Field existingFieldWithDisplayProps = formWithDisplayProps.getField(field.getId());
        FieldDisplayPropertyMap existingFieldDisplayPropMap = existingFieldWithDisplayProps.getDisplayInstance();

        // The union of view ids from both maps, so views present on only one side are also
        // checked.
        Set<Integer> vuiIdSet = new HashSet<Integer>();

        if(dispProp != null && !dispProp.isEmpty()) {
            vuiIdSet.addAll(dispProp.keySet());
        }
        
        if(existingFieldDisplayPropMap != null && !existingFieldDisplayPropMap.isEmpty()) {
        	vuiIdSet.addAll(existingFieldDisplayPropMap.keySet());
        }

        // for each vui id, restore the existing display properties if they were changed in a progressive view.

        for (Integer vuiId : vuiIdSet) {

            Vui v = form.getVui(vuiId);
            DisplayPropertyMap vuiIdDispProp = (dispProp != null) ? dispProp.get(vuiId) : null;
            DisplayPropertyMap existingDisplayPropMap = existingFieldDisplayPropMap != null ? existingFieldDisplayPropMap.get(vuiId) : null;

            if(isPropChangedInProgressiveView(context, v, vuiIdDispProp, existingDisplayPropMap)) {

                // The stored properties replace the incoming ones for that view, even when the
                // stored entry is null.
                if(dispProp != null) {
                    dispProp.remove(vuiId);
                    dispProp.put(vuiId, existingDisplayPropMap);
                }
                StringBuilder errMsg = new StringBuilder();
                errMsg.append(ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), field.getId(), field.getName()) + "\n");
                errMsg.append("Fields added or modified in Non-Progressive Views are saved.  ");

                // The message names the reason: an older client, or progressive views disabled in
                // configuration.
                if(!context.isProgressiveViewSupported()) {
                    errMsg.append("Changes made in Progressive Views are ignored. Use client version 20.08 (9.1.11) or later to edit.  ");
                } else if(!commonConfiguration.isEnableProgressiveViews()) {
                    errMsg.append("Changes made in Progressive Views are ignored. Please set the CCS param to enable it.");
                }
                if (PredefinedClientType.DevStudio.equals(context.getClientType())) {
                    errMsg.append("Please close the form and load again.");
                }

                // This is added as a message with type 1; the field is still saved.
                context.addMessage(1, 458, errMsg.toString());
            }
        }
    }
}
