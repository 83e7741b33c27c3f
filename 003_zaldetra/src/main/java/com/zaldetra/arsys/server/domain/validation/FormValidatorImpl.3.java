package com.zaldetra.arsys.server.domain.validation;

import com.zaldetra.arsys.common.utils.ARMessageFormatter;
import com.zaldetra.arsys.domain.archive.ArchiveInfo;
import com.zaldetra.arsys.domain.archive.ArchiveTargetDef;
import com.zaldetra.arsys.domain.audit.AuditInfo;
import com.zaldetra.arsys.domain.audit.AuditStyle;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.QualificationValidationContext;
import com.zaldetra.arsys.domain.context.ValidationContext;
import com.zaldetra.arsys.domain.criteria.FormSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.field.AttachmentField;
import com.zaldetra.arsys.domain.field.CharacterField;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.CurrencyField;
import com.zaldetra.arsys.domain.field.DiaryField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.form.EntryListFieldInfo;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.IndexInfo;
import com.zaldetra.arsys.domain.form.JoinForm;
import com.zaldetra.arsys.domain.form.MainFormAuditInfo;
import com.zaldetra.arsys.domain.form.RegularForm;
import com.zaldetra.arsys.domain.form.ShadowFormAuditInfo;
import com.zaldetra.arsys.domain.form.VendorForm;
import com.zaldetra.arsys.domain.form.ViewForm;
import com.zaldetra.arsys.domain.form.Vui;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;
import com.zaldetra.arsys.domain.qual.ExternalQualification;
import com.zaldetra.arsys.domain.utils.FieldOperandEvaluator;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.server.domain.util.CharacterCountUtil;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class FormValidatorImpl extends MetadataDefValidatorImpl implements FormValidator
{
	private static int[] $SWITCH_TABLE$com$bmc$arsys$domain$value$DataType;
	private static int[] $SWITCH_TABLE$com$bmc$arsys$domain$form$Form$FormType;

	private void verifyShadowFormArchiveInfo(ValidationContext context, Form newForm, Form existingForm, FormSetCriteria criteria) throws ARException {
		// The archive shadow role cannot move between the forms in either direction.
		if (existingForm.isArchiveShadowForm() && newForm.hasArchiveShadowForm())
			throw new ARException(2, 8996, ARMessageFormatter.createFormErrMsg(newForm.getName())); 
		if (newForm.isArchiveShadowForm() && existingForm.hasArchiveShadowForm())
			throw new ARException(2, 8988, ARMessageFormatter.createFormErrMsg(newForm.getName())); 

		ArchiveTargetDef existingArchiveInfo = existingForm.getArchiveTargetDef();
		if (existingArchiveInfo != null)
		{
			ArchiveInfo newArchiveInfo = newForm.getArchiveInfo();
			// When the archive info differs and the new form has none, the existing archive info
			// is kept by turning that parameter off in the criteria; a differing non-null one is
			// rejected.
			if (!existingArchiveInfo.equals(newArchiveInfo))
			{
				if (newArchiveInfo != null)
					throw new ARException(2, 8996, ARMessageFormatter.createFormErrMsg(newForm.getName()));

				criteria.setParameter(FormSetCriteria.ParameterIndex.ARCHIVE_INFO, false);
			}
		}
	}

	private void verifyShadowFormAuditInfo(ValidationContext context, Form newForm, Form existingForm, FormSetCriteria criteria) throws ARException
	{
		AuditInfo existingAuditInfo = existingForm.getAuditInfo();
		// Without existing audit info there is nothing to compare against.
		if (existingAuditInfo == null)
		{
			return;
		}
		if ((existingForm.isAuditShadowForm() && newForm.hasAuditShadowForm()) ||
				(newForm.isAuditShadowForm() && existingForm.hasAuditShadowForm()))
		{
			throw new ARException(2, 8988, ARMessageFormatter.createFormErrMsg(newForm.getName()));		
		}
		if (existingAuditInfo instanceof ShadowFormAuditInfo)
		{
			// if import definition and original audit style is shadow form, 
			// ignore the audit info
			if (context.isImport() && existingForm.isLogAuditShadowForm())
			{
				criteria.setParameter(FormSetCriteria.ParameterIndex.AUDIT_INFO, false);
			}		
			else
			{
				AuditInfo newAuditInfo = newForm.getAuditInfo();
				if (!((ShadowFormAuditInfo)existingAuditInfo).isSame(newAuditInfo))
				{
					throw new ARException(2, 9922, ARMessageFormatter.createFormErrMsg(newForm.getName()));
				}
			}
		}
	}

	private void verifyBaseFormAuditInfo(Form baseForm, String joinFormName, 
			MainFormAuditInfo joinFormAuditInfo) throws ARException
	{
		// Only the AUDIT_FORM style is checked against member forms.
		if (joinFormAuditInfo.getAuditStyle() != AuditStyle.AUDIT_FORM)
		{
			return;
		}
		boolean isJoinAuditEnabled = joinFormAuditInfo.isEnable();
		AuditStyle joinAuditStyle = joinFormAuditInfo.getAuditStyle();
		AuditInfo baseAuditInfo = baseForm.getAuditInfo();

		// Each member form must use the same audit style as the join; an enabled join also needs
		// an enabled member.
		if (baseAuditInfo == null || 
				!(baseAuditInfo instanceof MainFormAuditInfo) || 		 
				((MainFormAuditInfo)baseAuditInfo).getAuditStyle() != joinAuditStyle)
		{
			throw new ARException(2, 
					9923, ARMessageFormatter.createFormErrMsg(joinFormName));	
		}
		if (isJoinAuditEnabled && 
				!((MainFormAuditInfo)baseAuditInfo).isEnable())
		{
			throw new ARException(2, 
					9934, ARMessageFormatter.createFormErrMsg(joinFormName));
		}
	}

	private void verifyExtTableInfo(ValidationContext context, Form form) throws ARException
	{
		if (form.getFormType() != Form.FormType.VENDOR)
		{
			return;
		}
		VendorForm vendorForm = (VendorForm)form;
		
		String tabName = vendorForm.getTableName();

		// check length
		if (tabName != null && tabName.length() > 508)
		{
			throw new ARException(2, 
					103);
		}
	}


	private void verifyAuditInfo(ValidationContext context, Form form) throws ARException
	{
		Form.FormType type = form.getFormType();
		AuditInfo audit = form.getAuditInfo();
		if (audit == null || !(audit instanceof MainFormAuditInfo))
			return;

		// For these form types, audit info yields a warning and the form is kept instead of
		// rejected.
		if (type == Form.FormType.PLACEHOLDER || type == Form.FormType.DISPLAY_ONLY)
		{
			form.setArchiveInfo(null);
			context.addMessage(9922);
		}
		else
		{
			String formName = form.getName();

			MainFormAuditInfo mainFormAudit = (MainFormAuditInfo) audit;

			AuditStyle style = mainFormAudit.getAuditStyle();
			// With no audit or shadow audit, audit is disabled, the destination cleared, and the
			// remaining checks skipped.
			if (style == AuditStyle.AUDIT_NONE || style == AuditStyle.AUDIT_SHADOW)
			{
				mainFormAudit.setEnable(false);
				mainFormAudit.setAuditDest(null);
				return;
			}

			// Join form audit info needs to be validated against base form 
			// join audit style needs to match base audit style
			// if join audit enabled, base audit needs to be enabled
			if (form.getFormType() == Form.FormType.JOIN)
			{
				JoinForm joinForm = (JoinForm) form;
				try
				{
					Form memberA = formRepository.get(joinForm.getMemberAName());
					verifyBaseFormAuditInfo(memberA, formName, mainFormAudit);
					Form memberB = formRepository.get(joinForm.getMemberBName());
					verifyBaseFormAuditInfo(memberB, formName, mainFormAudit);
				}
				catch (ARException ex)
				{
					if (context.isImport())
					{
						if (((StatusInfo) ex.getLastStatus().first()).getMessageNum() == 9934)
						{
							mainFormAudit.setEnable(false);
						}
						else
						{
							joinForm.setAuditInfo(null);
						}
						return;
					}
				}
			}
			if (form.isArchiveShadowForm())
				throw new ARException(2, 
						9922, ARMessageFormatter.createFormErrMsg(formName));
			// external qualifier in the audit qualification only yields a warning
			if (mainFormAudit.getQualifier() instanceof ExternalQualification) {
				context.addMessage(9931);
			}
			String shadowName = mainFormAudit.getAuditDest();
			// An audit destination is required and must not be the form's own name.
			if (isEmptyString(shadowName))
				throw new ARException(2, 
						102, ARMessageFormatter.createFormErrMsg(formName));

			if (shadowName.equals(form.getName()))
				throw new ARException(2, 
						8999, ARMessageFormatter.createFormErrMsg(formName));
		}
	}

    private void verifyIndexList(ValidationContext context, List<IndexInfo> indexList, Form existingForm) throws ARException
    {
        verifyIndexList(context, indexList, existingForm, null);
    }

    private void verifyIndexList(ValidationContext context, List<IndexInfo> indexList, 
    		Form existingForm, Form newForm) 
    throws ARException
    {
        if (indexList == null) 
            return;

        String formName = existingForm.getName();
        
        // Indexes on a form that is not regular are cleared with a warning; an empty list passes
        // on to the checks.
        if (!(existingForm instanceof RegularForm) && !indexList.isEmpty())
        {
            existingForm.setIndexInfos(null);
            context.addMessage(85, ARMessageFormatter.createFormErrMsg(formName));
            return;
        }

        /* 
         * saving a new definition over an existing one:
         * take the index names from the existing index info
         */
        if (newForm != null)
        {
        	// Names are copied from matching existing indexes first, so only indexes with no match
        	// get a new name in the loop below.
        	setNamesFromExistingIndexes(indexList, existingForm.getFullIndexInfos());
        }
        
        Set<List<Integer>> indexFieldIdSet = new HashSet<List<Integer>>();

        Iterator<IndexInfo> indexItr = indexList.iterator();
        IndexInfo idx;
        while (indexItr.hasNext())
        {
            idx = indexItr.next();
            
            // Without a new form every index is renamed from the existing form.
            if (newForm == null)
            {
            	idx.setIndexName(existingForm.getUniqueIndexName(idx));
            }
            /* 
             * index not in the existing definition: name it
             * using the id of the existing form
             */
            else if (existingForm.getFullIndexInfos() == null || 
            		 !existingForm.getFullIndexInfos().contains(idx))
            {
            	// The new form's id is swapped for the existing form's id only while the name is
            	// built, so the name follows the existing form; finally restores it even if naming
            	// throws. Example: new id 7, existing id 3: the name is built with 3, then the id
            	// is back to 7.
            	int newFormId = newForm.getId();
            	try
            	{
            		newForm.setId(existingForm.getId());
            		idx.setIndexName(newForm.getUniqueIndexName(idx));
            	}
            	finally
            	{
            		newForm.setId(newFormId);
            	}
            }

            List<Integer> fids = idx.getIndexFields();
            // An index needs 1 to 16 fields; null, empty or 17 fields is rejected.
            if (CollectionUtils.isEmpty(fids) || fids.size() > 16)
            {
                throw new ARException(2, 211, ARMessageFormatter.createFormErrMsg(formName));
            }

            boolean hasReqIdField = false;
            int totalSizeOfIndexes = 0;
            for (Integer id : fids)
            {
                // Only a one-field index on the request id is marked; it is dropped after the
                // field loop, with a warning instead of an error.
                if (fids.size() == 1 && id == (CoreField.REQUEST_ID.id()))
                {
                    context.addMessage(74, ARMessageFormatter.createFormErrMsg(formName));
                    hasReqIdField = true;
                }

                if (!CoreField.isReservedCoreFieldId(id) && !existingForm.containsField(id.intValue()) &&
                		(newForm != null && !newForm.containsField(id.intValue())))
                    throw new ARException(2, 314, ARMessageFormatter.createFormAndFieldIdErrMsg(formName, id.intValue()));
                
                /*
                 * fall back to the field of the new form
                 * when the existing form does not have it
                 */
                Field f = existingForm.getField(id.intValue());
                // Fields added by the new definition are found on the new form.
                if (f == null && newForm != null)
                {
                	f = newForm.getField(id.intValue());
                }

                if (f != null)
                {
                    // Diary, attachment and status history fields cannot be indexed at all.
                    if (f instanceof DiaryField || f instanceof AttachmentField || f.getId() == CoreField.STATUS_HISTORY.id())
                        throw new ARException(2, 240, ARMessageFormatter.createFormAndFieldIdErrMsg(formName, id.intValue(), f.getName()));

                    if (f instanceof CurrencyField)
                    {
                        // A currency field must be the only field in its index and have at most 14
                        // functional infos; a unique flag is removed with a warning, not rejected.
                        if (fids.size() > 1)
                            throw new ARException(2, 431, ARMessageFormatter.createFormAndFieldIdErrMsg(formName, id.intValue()));

                        if (((CurrencyField)f).getFunctionalInfos().size() > 14)
                            throw new ARException(2, 432, ARMessageFormatter.createFormAndFieldIdErrMsg(formName, id.intValue()));

                        if (idx.isUnique())
                        {
                            context.addMessage(79, ARMessageFormatter.createFormAndFieldIdErrMsg(formName, id.intValue()));
                            idx.setUnique(false);
                        }
                    }

                    // A localized character field must also be alone in its index.
                    if (f instanceof CharacterField 
                            && f.getDataType().equals(DataType.LOCALIZED_CHAR)
                            && fids.size() > 1)
                    {
                        throw new ARException(2, 431, ARMessageFormatter.createFormAndFieldIdErrMsg(formName, id.intValue()));
                    }
                    
                    // Fields not found on either form add nothing to the total.
                    totalSizeOfIndexes += getMaxSizeOfFieldInDb(f);
                }
            }

            if (hasReqIdField )
            {
            	// Integer.valueOf makes this List.remove(Object), which drops the request id
            	// value; remove(int) would drop by position. It changes the index's own field
            	// list.
            	fids.remove(Integer.valueOf(CoreField.REQUEST_ID.id()));
                if (fids.isEmpty())
                {
                    // Removing through the iterator keeps the loop valid; the size and duplicate
                    // checks are skipped for this index.
                    indexItr.remove();  // only the Request ID field was indexed
                    continue;
                }
            }

            // The total size is only checked outside import, and exceeding the database limit
            // gives a warning, not an error.
            if (!context.isImport() && totalSizeOfIndexes > getSqlHelper().getDbIndexLimit())
                context.addMessage(8037, idx.getIndexName());

            // check for identical indexes
            if (indexFieldIdSet.contains(fids))
            {
                indexItr.remove(); // duplicate
                context.addMessage(74, idx.getIndexName());
            }
            else
                indexFieldIdSet.add(fids);
        }
    }

    /**
     * Size a field takes in a database index; data types not listed return 0 and add nothing to
     * the total.
     */
    private int getMaxSizeOfFieldInDb(Field f)
    {
        switch ($SWITCH_TABLE$com$bmc$arsys$domain$value$DataType()[f.getDataType().ordinal()]){
        case 3:
        case 10:
        case 11:
        case 12:
        case 17:
        case 18:
            return 4;
        case 5:
            return 8;
        case 6:
        	// Character sizes depend on length units, maximum length and encryption at rest; a
        	// field of this type that is not a CharacterField counts as 0.
        	if (f instanceof CharacterField)
        	{
	        	CharacterField cf = (CharacterField) f;
	        	return CharacterCountUtil.getLengthInDBCodeUnits(
	        			cf.getLengthUnits(), 
	        			cf.getMaxLength(), 
	        			f.isEncryptionAtRestEnabled());
        	}
        	else
        	{
        		return 0;
        	}
        case 14:
            return 38;
        default:
            return 0; // not allowed in index
        }
    }
    
    /**
     * pull name of indexes from old definition
     * 
     * @param newIndexInfos new definition
     * @param existingIndexInfos existing definition
     */
    private void setNamesFromExistingIndexes(List<IndexInfo> newIndexInfos, 
    		List<IndexInfo> existingIndexInfos)
    {
    	if (existingIndexInfos == null)
    	{
    		return;
    	}
    	for (IndexInfo idx: newIndexInfos)
    	{
    		String existingIndexName = getIndexName(idx, existingIndexInfos);
    		if (existingIndexName != null)
    		{
    			idx.setIndexName(existingIndexName);
    		}
    	}
    }
    
    /**
     * return an existing index name
     * 
     * @param idx index for which to find name
     * @param indexInfos list of indexes
     * @return name of matching index
     */
    private String getIndexName(IndexInfo idx, List<IndexInfo> indexInfos)
    {
    	// The first index equal to idx supplies the name; equality is decided by IndexInfo.equals.
    	for (IndexInfo matchingIndex: indexInfos)
    	{
    		if (idx.equals(matchingIndex))
    		{
    			return matchingIndex.getIndexName();
    		}
    	}
    	return null;
    	
    }
    /**
     * Verifies for Overlay if unique index is there
     */
    private void verifyIndexListForOverlay(ValidationContext context, List<IndexInfo> existingIndexes, List<IndexInfo> newIndexes) throws ARException
    {
    	if (CollectionUtils.isEmpty(newIndexes))
            return;

        List<IndexInfo> addedIndex = new ArrayList<IndexInfo>();
        addedIndex.addAll(newIndexes);
        if (existingIndexes != null)
        {
        	// removeAll uses equals, so indexes equal to existing ones are not counted as added.
        	addedIndex.removeAll(existingIndexes);
        }
        
        boolean uniqueIndexChanged = false;
        for (IndexInfo idx : addedIndex)
        {
            if ( idx.isUnique())
            {
            	uniqueIndexChanged = true;
                break;
            }
        }
     
        /**
         * Giving an exception if a unique index is added
         */
        if(uniqueIndexChanged)
        {
        	// Only adding a unique index is rejected; removing indexes or adding non-unique ones
        	// passes.
        	throw new ARException(2, 8859, "Modify Unique Index");
        }
    }


    private void verifyEntryFieldList(ValidationContext context, List<EntryListFieldInfo> entryFieldList, Form form)
    throws ARException
    {
        verifyEntryFieldList(context, entryFieldList, form, null);
    }
    
    private void verifyEntryFieldList(ValidationContext context, List<EntryListFieldInfo> entryFieldList, 
    		Form existingForm, 
    		Form newForm)
    throws ARException
    {
        if (entryFieldList == null)
            return;

        String formName = existingForm.getName();
        Form.FormType type = existingForm.getFormType();

        
        // Entry list fields on display-only or placeholder forms are cleared with a warning
        // instead of an error.
        if ((type == Form.FormType.DISPLAY_ONLY || type == Form.FormType.PLACEHOLDER) && entryFieldList.size() > 0)
        {
            existingForm.setEntryListFieldInfos(null);
            context.addMessage(8901, ARMessageFormatter.createFormErrMsg(formName));
            return;
        }

        for (EntryListFieldInfo e : entryFieldList)
        {
            int fid = e.getFieldId();
            // Column width must be 0 to 254 inclusive.
            if (e.getColumnWidth() < 0 || e.getColumnWidth() > 254)
                throw new ARException(2, 214, ARMessageFormatter.createFormErrMsg(formName));

            // Without a new form this test passes for any field id, so only the width is checked.
            if (CoreField.isReservedCoreFieldId(fid) || 
                    (existingForm.containsField(fid)) || (newForm == null || newForm.containsField(fid)) || 
                    (fid == 99) ) // field id 99 is always accepted
                continue;

            throw new ARException(2, 314, ARMessageFormatter.createFormAndFieldIdErrMsg(formName, e.getFieldId()));
        }
    }

    private void verifyFormType(ValidationContext context, Form form) throws ARException
    {
        String formName = form.getName();
        Form.FormType type = form.getFormType();

        switch ($SWITCH_TABLE$com$bmc$arsys$domain$form$Form$FormType()[type.ordinal()])
        {
        case 3:
            JoinForm join = (JoinForm) form;
            Form formA = formRepository.get(join.getMemberAName());
            Form formB = formRepository.get(join.getMemberBName());
            
            Form.FormType typeA = formA.getFormType();
            Form.FormType typeB = formB.getFormType();
            
            
            if (typeA == Form.FormType.DISPLAY_ONLY || typeB == Form.FormType.DISPLAY_ONLY ||
                    typeA == Form.FormType.PLACEHOLDER || typeB == Form.FormType.PLACEHOLDER)
            {
            	throw new ARException(2, 
                        8909, ARMessageFormatter.createFormErrMsg(formName));
            }

            /***
             * verify the join form qualification 
             */
            QualificationValidationContext qualContext = (CallContext) context;
        	qualContext.set(join, formA, formB);

        	List<String> formNames = new ArrayList<String>(2);
        	formNames.add(formA.getName());
        	formNames.add(formB.getName());
            FieldOperandEvaluator.getFieldOperands(join.getJoinQualification(), formNames, true);
        	verifyQualification(qualContext, join.getJoinQualification());
        	qualContext.resetQualValidationContext();
            
            break;
            
        case 4:
        	ViewForm view = (ViewForm) form;
            
            if (isEmptyString(view.getTableName()) || isEmptyString(view.getKeyField())) {
                throw new ARException(2, 268, ARMessageFormatter.createFormErrMsg(formName)); 
            }
            break;
            
        case 6:
        	VendorForm vendor = (VendorForm) form;

        	if (isEmptyString(vendor.getTableName()) || isEmptyString(vendor.getVendorName())) {
                throw new ARException(2, 8728, ARMessageFormatter.createFormErrMsg(formName));
        	}
        	break;
        
        default:
        	break;
        }
    }
    
    private void verifyFormTypeOnSet(ValidationContext context, Form newForm, Form existingForm) throws ARException
    {
    	String formName = newForm.getName();
    	
    	// Exact class equality: a subclass of the existing form's class also counts as a type
    	// change.
    	if (newForm.getClass() != existingForm.getClass())
    	{
    		throw new ARException(2, 
                    274, ARMessageFormatter.createFormErrMsg(formName));
    	} 
    	
    	if (newForm instanceof JoinForm)
    	{
        	JoinForm newJoin = (JoinForm)newForm;
        	JoinForm oldJoin = (JoinForm)existingForm;
        	String newFormA = newJoin.getMemberAName();
        	String newFormB = newJoin.getMemberBName();
        	String oldFormA = oldJoin.getMemberAName();
        	String oldFormB = oldJoin.getMemberBName();
        	
        	// Members may swap places: old A=X, B=Y and new A=Y, B=X passes. A member not among
        	// the old pair is rejected, except on import.
        	if (!context.isImport()  && 
        			((!newFormA.equals(oldFormA) && !newFormA.equals(oldFormB)) ||
        			 (!newFormB.equals(oldFormB) && !newFormB.equals(oldFormA))))
        	{
        		throw new ARException(2, 
        				274, ARMessageFormatter.createFormErrMsg(formName));	
        	}
    	}
    	if (newForm instanceof ViewForm &&
    			!((ViewForm)newForm).getTableName().equals(
    					((ViewForm)existingForm).getTableName()))
    	{
    		throw new ARException(2, 
    				9114, ARMessageFormatter.createFormErrMsg(formName));
    	}
    }

    private void verifyAdminGroupList(ValidationContext context, Set<Integer> adminGrps) {
    }
    
    private void verifySMOPropertiesOnSet(ValidationContext context, Form newForm, Form existingForm, FormSetCriteria criteria) throws ARException
    {
    	SMObjectPropertyMap existSMProp = existingForm.getServerManagedProperties();
    	SMObjectPropertyMap newSMProp = newForm.getServerManagedProperties();
		// Server managed properties are only checked when the new form carries them, against the
		// existing form's application owner.
		if(newSMProp != null)
		{
			super.verifySMOPropertiesOnSet(context, newForm.getName(),  existingForm.getAppOwner(), newSMProp, existSMProp);
		} 
    }
    
    private void verifyDefaultVui(ValidationContext context, Form newForm, Form existingForm) throws ARException
    {
        String newDefaultVui = newForm.getDefaultVui();
    	
        // An empty or null default VUI keeps the existing form's default.
        if( StringUtils.isEmpty(newDefaultVui))
        {	
        	// no default VUI given: keep the one of the existing form
        	newDefaultVui = existingForm.getDefaultVui();
        	newForm.setDefaultVui(newDefaultVui);
        }
        else 
        {	// change in the default vuiID
        	// An unchanged default VUI is accepted without a lookup.
        	if(existingForm.getDefaultVui().equals(newDefaultVui))
        		return;
        	
        	// The value is matched against VUI labels, not ids, on either form.
        	if(!newDefaultVuiExists(existingForm, newDefaultVui) && !newDefaultVuiExists(newForm, newDefaultVui))
        		throw new ARException(2, 388, newDefaultVui);
        }	
    }
    
    private boolean newDefaultVuiExists(Form form, String newDefaultVui)
    {
    	boolean found = false;
    	// A null form has no VUIs, so the result is false.
    	if(form != null)
    	{	 
	    	Map<Integer, Vui> vuis = form.getUnmodifiableVuis();
	        Set<Integer> keyset = vuis.keySet();
		    Iterator<Integer> iterator = keyset.iterator();
		    while(iterator.hasNext())
		    {
		        int  id=iterator.next();
		        Vui v = vuis.get(id);
		    	if(v.getLabel().equals(newDefaultVui))
		    	{ 
		    		found= true;
		    		break;
		    	}
		    }
    	}
    	return found;
    }
}
