package com.zaldetra.arsys.server.domain.validation;

import com.zaldetra.arsys.common.utils.ARMessageFormatter;
import com.zaldetra.arsys.domain.association.impl.AssociationSelectionType;
import com.zaldetra.arsys.domain.association.impl.AssociationsToFollow;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FormSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.JoinForm;
import com.zaldetra.arsys.domain.form.VendorForm;
import com.zaldetra.arsys.domain.form.ViewForm;
import com.zaldetra.arsys.domain.form.Vui;
import com.zaldetra.arsys.domain.form.impl.FormImpl;
import com.zaldetra.arsys.domain.metadata.GranularOverlayType;
import com.zaldetra.arsys.domain.metadata.impl.MetadataDefImpl;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.properties.PropertyMap;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.util.EncodeDecodeUtil;
import java.util.Collection;
import java.util.Map;

/**
 * @see     MetadataDefValidatorImpl
 */
public class FormValidatorImpl extends MetadataDefValidatorImpl implements FormValidator {

	/**
	 * @see FormValidator#validateCreateForm(CallContext, Form, Configurator)
	 * @throws ARException if the form is null or fails validation
	 */
    @Override
	public void validateCreateForm(CallContext context, Form form, Configurator configurator)
			                                                                throws ARException
	{
		// if null form
		if ( form == null )
		{
			throw new ARException( 2 , 442 , "field" );
		}

		String name = form.getName();
		boolean isNameExist = formRepository.isExist( name );
		boolean isGuidExist = false;
		String existingFormName = name;
		
		// The guid is checked only when the name is free. existingFormName starts as the given
		// name and is replaced by the owner of the guid when the guid is taken.
		if( !isNameExist && form.getGuid() != null ){
			isGuidExist = formRepository.isExistGUID( form.getGuid() );
			if( isGuidExist ){
				existingFormName = formRepository.getNameByGuid(form.getGuid());
			}
		}
		
		if ( isNameExist || isGuidExist )//form exists with this name/guID
		{
			Form existingForm = formRepository.get(existingFormName, -2);
			// If the lookup returns null, the name or guid match is ignored and creation proceeds.
			if ( existingForm != null )
			{
				Form.FormType existingFormType = existingForm.getFormType();
				Form.FormType formType = form.getFormType();
				// A placeholder is replaced only by a non-placeholder form in the same overlay
				// group. Any other match falls through to the guid or duplicate-name branches.
				if ( existingFormType == Form.FormType.PLACEHOLDER && formType != Form.FormType.PLACEHOLDER 
						&& (existingForm.getOverlayGroupId()==form.getOverlayGroupId()) )
				{//Form already exists as placeholder, so delete placeholder before creating actual form
					// The real form takes over the placeholder's id before the placeholder's
					// metadata is deleted, so the id stays the same.
					form.setId( existingForm.getId() );
					formRepository.deleteMetadataOnly( existingFormName );
				}
				else if( isGuidExist )
				{
					// Rx definitions cannot have their guid regenerated, so a guid clash is an
					// error for them. Other forms get a new guid hashed from their name.
					if( form.isRxDefinition() )//the guid generated for the form name of the incoming definition is not unique
					{
						throw new ARException(2, 317, "Unique identifier being generated for name (" + ARMessageFormatter.createFormErrMsg(name) + ") already exists for other object : " + existingFormName + " .Save with a different name." );
					}
					
					// the guid belongs to another form, so regenerate it from the form name
					form.setGuid(EncodeDecodeUtil.computeHash(form.getName()));
					
				}
				else //Form already exists
				{
					throw new ARException(2, 317, ARMessageFormatter.createFormErrMsg(name) );
				}
			}
		}

		// Does the schema name have a reserved string in it?
		verifyReservedStringInName(name);

		// default the server managed properties if missing
		if(form.getServerManagedProperties() == null)
			form.setServerManagedProperties(new SMObjectPropertyMap());

		// The server-managed properties were defaulted just above, so this verification never
		// receives null.
		verifySMOPropertiesOnCreate(context, form.getServerManagedProperties(), form.getName() );
        verifyFormType(context,form);
		
        //Validating ArchiveInfo
        verifyArchiveInfo(context,form,null);
        verifyAssociationsToFollowForArchive(form);
        //Validate AuditInfo
        verifyAuditInfo(context,form);
        
        //Validating IndexInfo
        verifyIndexList(context,form.getIndexInfos(),form);
        
        //Validating Sort List
        verifySortList(context,form.getSortInfos(),form, false);
        
        //Validating EntryListFieldInfo
        verifyEntryFieldList(context,form.getEntryListFieldInfos(),form);
        
        //Validating AdminGroupList
        verifyAdminGroupList(context,form.getSubAdminGroupIds());
        
        //Validating ObjectProperties
        verifyObjectProperties(context, form, null, null);

        //Validating Extension Table Info
        verifyExtTableInfo(context, form);
        
        // Validate the RestrictOptions and VUISpecificProperties of the Form
        verifyFormOperationRestrictionProperties(context, form, null);
        
        /* Validating Field Inheritance Info */
    	verifyFieldInheritanceInfo( form, null, null );
        
    	/* Validating inherited fields */
    	validateInheritedField( context, form, null, null );
    	
        Collection<Field> fields = form.getUnmodifiableFields().values();

        // Join field mappings are verified even on import. The per-field validation and the owner
        // check below are skipped on import.
        if(form instanceof JoinForm) {
            // verify the field mappings of the join form fields
            for(Field field : fields)
                verifyFieldMapping(form, field, field.getFieldMap());
        }

        if(!context.isImport()) {
            // validate each field
	        if(fields != null) {
	            for(Field field : fields)
                    validateFieldForCreateField(context, form, null, field, fields, field.getFieldMap(), true, configurator);
	        }

            // check owner access
            verifyObjectPermissionsWithOwner(context, form, (Form)null);
        }

		int userOverlayGroup = context.getOverlayGroup();

        // prepare fields for save
		if(fields != null) {
		    for(Field field : fields) {
		        // Every field and vui is stamped with the caller's overlay group, whatever group
		        // it arrived with.
		        field.setOverlayGroupId(userOverlayGroup);
		        // default server-side properties
				verifyOverlayPropertyOnCreate(userOverlayGroup, field.getServerManagedProperties());
                verifyFieldName(form, field.getId(), field.getName());
                updateFieldOption(context, form, field);
                validateFieldLimit(field, form);
			}
		}

		// prepare vuis for save
		Collection<Vui> vuis = form.getVuis();
		for(Vui vui : vuis) {
			vui.setOverlayGroupId(userOverlayGroup);
			// default server-side properties
			verifyOverlayPropertyOnCreate(userOverlayGroup, vui.getServerManagedProperties());
            verifyVuiName(form, vui.getId(), vui.getName());
		}

        // set the owner if it is unset
        if (isEmptyString(form.getOwner()))
            form.setOwner(context.getUser());

        //process vendors in join form
        processVendorsInJoin(form);
	}

    private void verifyAssociationsToFollowForArchive(Form form)
    {
        // A default of NONE is applied only when overlay property 2 is not set and no list was
        // supplied. An existing list is never replaced here.
        if (!form.isOverlayPropertySet(2) &&
                form.getAssociationsToFollowForArchive() == null)
        {
            form.setAssociationsToFollowForArchive(
                    new AssociationsToFollow(AssociationSelectionType.NONE, null));
        }
    }

	/**
	 * Checks if in the new form, FORM_TYPE has been set to a different type from the old one,
	 * or if the type-specific settings of a join, view or vendor form have changed.
	 * Returns true if it has, false otherwise.
	 */
	private boolean isFormTypeChanged(Form newForm, Form existingForm) {
		// check the simple case
		if(newForm.getFormType() != existingForm.getFormType())
			return true;

		// The form types are already equal here, so a cast on either form matches the case.
		switch(newForm.getFormType()) {
		// same type: compare the type-specific settings
		case JOIN:
			String[] names = new String[2];
			String[] oNames = new String[2];
			names[0] = ((JoinForm)newForm).getMemberAName();
			names[1] = ((JoinForm)newForm).getMemberBName();
			oNames[0] = ((JoinForm)existingForm).getMemberAName();
			oNames[1] = ((JoinForm)existingForm).getMemberBName();
			JoinForm.JoinOption newJoinOpt = ((JoinForm)newForm).getJoinOption();
			JoinForm.JoinOption oldJoinOpt = ((JoinForm)existingForm).getJoinOption();

			// Member names and table/key names are compared with equals, so the new form's values
			// must be non-null.
			if(!names[0].equals(oNames[0]) || !names[1].equals(oNames[1]) || newJoinOpt != oldJoinOpt)
				return true;
			break;
		case VIEW:
			String newTable = ((ViewForm)newForm).getTableName();
			String newKeyField = ((ViewForm)newForm).getKeyField();
			String oldTable = ((ViewForm)existingForm).getTableName();
			String oldKeyField = ((ViewForm)existingForm).getKeyField();

			if(!newKeyField.equals(oldKeyField) || !newTable.equals(oldTable))
				return true;
			break;
		case VENDOR:
			String newVendorName = ((VendorForm)newForm).getVendorName();
			String newVendorTableName = ((VendorForm)newForm).getTableName();
			String oldVendorName = ((VendorForm)existingForm).getVendorName();
			String oldVendorTableName = ((VendorForm)existingForm).getTableName();

			if(!newVendorName.equals(oldVendorName) || !newVendorTableName.equals(oldVendorTableName))
				return true;
			break;
		// Other form types count as unchanged once their type matches.
		default:
			break;
		}

		return false;
	}

	private void verifyGranularOverlayTransition(CallContext context, Form existingForm, Form newForm, FormSetCriteria criteria) throws ARException
	{
		PropertyMap newPropMap = null;
		Value newExtendMask = null;
        Value newInheritMask = null;

		// Masks are read only when the property list is being set. Otherwise both stay null, every
		// newType below stays null, and each transition is judged on the existing type and the
		// criteria flag alone.
		if(criteria.shouldSetPropertyList())
		{
			newPropMap = newForm.getProperties();
			newExtendMask = newPropMap.getProperty(ObjectPropertyName.OVERLAY_EXTEND_MASK);
			newInheritMask = newPropMap.getProperty(ObjectPropertyName.OVERLAY_INHERIT_MASK);
			
			if(newExtendMask != null && newInheritMask != null)
			{
				// Clients below API version 21 always get the permission overlay forced to
				// inherited: bit 0x10 is ORed into the inherit mask and cleared from the extend
				// mask. For example, inherit 0x01 becomes 0x11 and extend 0x13 becomes 0x03. Every
				// later type lookup and the final restriction check use these adjusted masks.
				if(context.getClientApiVersion() < 21)
				{
					//Older client: add the inherited flag to the permission overlay type
					newInheritMask.setValue( newInheritMask.getLongValue() | 0x10L);
					
					//Remove the overwritten flag if set
					newExtendMask.setValue( newExtendMask.getLongValue() & (~0x10L));					
				}
                else if (((newExtendMask.getLongValue() & 0x10L) != 16L)
                        && ((newInheritMask.getLongValue() & 0x10L) != 16L)) {
                    //Neither flag set: mark the permission overlay as inherited
                    newInheritMask.setValue( newInheritMask.getLongValue() | 0x10L);
                }
            }
        }

		//Get parent form
		Form parent = (Form) ((MetadataDefImpl)existingForm).getParentDef();

		/************************************************************************************
		 * OVERLAY LOGIC - PERMISSION LIST
		 ************************************************************************************/

		GranularOverlayType existingType = existingForm.getPermissionGranularOverlayType();
		// newType stays null when either mask is missing.
		GranularOverlayType newType = null;

		//Get new type from extend-inherit mask
		if(newExtendMask != null && newInheritMask != null)
		{
			newType = ((FormImpl)existingForm).getPermissionGranularOverlayType(
					Long.valueOf(newExtendMask.getLongValue()),
					Long.valueOf(newInheritMask.getLongValue()));
		}

		/*
		 * Based on existing and new type, check if the new operation is valid or not.
		 */
		int transVal = evaluateGranularOverlayTransitionType(existingType, newType, criteria.shouldSetGroupList());
		// In case 1 the group list is forced into the update and cleared. In case 2 it is forced
		// in and replaced by the parent's full list. In case 4 it is dropped from the update. Any
		// other value leaves the criteria and form untouched.
		switch(transVal)
		{
		case 1:
			criteria.setParameter(FormSetCriteria.ParameterIndex.GROUP_LIST, true);
			newForm.setPermissions(null);
			break;

		case 2:
			criteria.setParameter(FormSetCriteria.ParameterIndex.GROUP_LIST, true);
			// Case 2 reads from parent, so it needs existingForm to have a parent definition.
			newForm.setPermissions(parent.getFullPermissions());
			break;

		case 4:
			//turn off flag
			criteria.setParameter(FormSetCriteria.ParameterIndex.GROUP_LIST, false);
			break;

		default:
			break;
		}

		/************************************************************************************
		 * OVERLAY LOGIC - ADMIN PERMISSION LIST
		 ************************************************************************************/

		/*
		 * Based on existing and new type, check if the new operation is valid or not.
		 */
		transVal = evaluateGranularOverlayTransitionType(existingType, newType, criteria.shouldSetAdminGroupList());
		// The admin group list reuses the permission overlay types: existingType and newType are
		// not recomputed before this evaluation.
		switch(transVal)
		{
		case 1:
			criteria.setParameter(FormSetCriteria.ParameterIndex.ADMIN_GROUP_LIST, true);
			newForm.setAdminGrpList(null);
			break;

		case 2:
			criteria.setParameter(FormSetCriteria.ParameterIndex.ADMIN_GROUP_LIST, true);
			newForm.setAdminGrpList(parent.getFullSubAdminGroupIds());
			break;

		case 4:
			//turn off flag
			criteria.setParameter(FormSetCriteria.ParameterIndex.ADMIN_GROUP_LIST, false);
			break;

		default:
			break;
		}


		/************************************************************************************
		 * OVERLAY LOGIC - INDEX LIST
		 ************************************************************************************/
		existingType = existingForm.getIndexGranularOverlayType();
		// newType is reset so the index transition does not reuse the permission type.
		newType = null;

		//Get new type from extend-inherit mask
		if(newExtendMask != null && newInheritMask != null)
		{
			newType = ((FormImpl)existingForm).getIndexGranularOverlayType(
					Long.valueOf(newExtendMask.getLongValue()),
					Long.valueOf(newInheritMask.getLongValue()));
		}

		/*
		 * Based on existing and new type, check if the new operation is valid or not.
		 */
		transVal = evaluateGranularOverlayTransitionType(existingType, newType, criteria.shouldSetIndexList());
		switch(transVal)
		{
		case 1:
			criteria.setParameter(FormSetCriteria.ParameterIndex.INDEX_LIST, true);
			newForm.setIndexInfos(null);
			break;

		case 2:
			criteria.setParameter(FormSetCriteria.ParameterIndex.INDEX_LIST, true);
			newForm.setIndexInfos(parent.getFullIndexInfos());
			break;
		case 4:
			//turn off flag
			criteria.setParameter(FormSetCriteria.ParameterIndex.INDEX_LIST, false);
			break;
		default:
			break;
		}

		/************************************************************************************
		 * OVERLAY LOGIC - ASSOCIATIONS TO FOLLOW LIST
		 ************************************************************************************/
		existingType = existingForm.getAssociationListGranularOverlayType();
		newType = null;

		//Get new type from extend-inherit mask
		if(newExtendMask != null && newInheritMask != null)
		{
			newType = ((FormImpl)existingForm).getAssociationListGranularOverlayType(
					Long.valueOf(newExtendMask.getLongValue()),
					Long.valueOf(newInheritMask.getLongValue()));


			// An overwritten association list is rejected before any transition is evaluated. The
			// error text carries both mask values.
			if (newType == GranularOverlayType.OVERWRITTEN) {
                // associations to follow do not support overlay-overwrite operation
                throw new ARException(2, 8890,
                        "extend " + Long.toString(newExtendMask.getLongValue())
                        + " inherit " + Long.toString(newInheritMask.getLongValue()));
            }
		}

		/*
		 * Based on existing and new type, check if the new operation is valid or not.
		 */
		transVal = evaluateGranularOverlayTransitionType(existingType, newType, criteria.shouldsetAssociationsToFollow());
		switch(transVal)
		{
		case 1:
			criteria.setParameter(FormSetCriteria.ParameterIndex.ASSOCIATIONS_TO_FOLLOW, true);
			newForm.setAssociationsToFollowForArchive(null);
			break;

		case 2:
			criteria.setParameter(FormSetCriteria.ParameterIndex.ASSOCIATIONS_TO_FOLLOW, true);
			// Case 2 copies only the association types the parent defines, one by one. Types set
			// on newForm but absent from the parent are left as they are.
			Map<String, AssociationsToFollow> parentAssociationsToFollows = parent.getAssociationsToFollows();
			for(String type:parentAssociationsToFollows.keySet())
				newForm.setAssociationsToFollowForType(type, parent.getFullAssociationsToFollow(type));

			break;
		case 4:
			//turn off flag
			criteria.setParameter(FormSetCriteria.ParameterIndex.ASSOCIATIONS_TO_FOLLOW, false);
			break;
		default:
			break;
		}

        /* validate overlay operation restrictions for the new masks */
        this.validateOverlayOperationRestrictions(
                                context,
                                "Update Overlay", existingForm,
                                (newExtendMask!=null)?Long.valueOf(newExtendMask.getLongValue()):null,
                                (newInheritMask!=null)?Long.valueOf(newInheritMask.getLongValue()):null,
                                criteria);
	}
}
