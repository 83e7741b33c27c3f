/*
 * Manages association definitions between forms. Create, update, delete and read operations each
 * run an authorization preprocess, a validation step and a repository call, in that order; the
 * optional listener hooks run around create, set and delete, and list reads are filtered by an
 * authorization postprocess. Form and field change handlers find the associations that reference a
 * form in either direction and then mark them invalid, delete them or rewrite their field ids.
 * Several paths switch the overlay group on the shared CallContext for a lookup and restore the
 * caller's value in a finally block.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.association.Association;
import com.zaldetra.arsys.domain.association.AssociationType;
import com.zaldetra.arsys.domain.association.DirectAssociation;
import com.zaldetra.arsys.domain.association.FormAssociationDirection;
import com.zaldetra.arsys.domain.association.IndirectAssociation;
import com.zaldetra.arsys.domain.association.PKFKMapping;
import com.zaldetra.arsys.domain.association.impl.AssociationImpl;
import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.constants.ListType;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.AssociationCriteriaHandler;
import com.zaldetra.arsys.domain.criteria.AssociationGetCriteria;
import com.zaldetra.arsys.domain.criteria.AssociationGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.AssociationSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.locators.AssociationLocator;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.locators.ScopeLocator;
import com.zaldetra.arsys.domain.locators.impl.ScopeLocatorImpl;
import com.zaldetra.arsys.domain.metadata.GranularOverlayType;
import com.zaldetra.arsys.domain.metadata.MetadataInfo;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.DiaryListValueImpl;
import com.zaldetra.arsys.server.accesscontrol.AssociationAuthorizationProcessorHelper;
import com.zaldetra.arsys.server.domain.imports.def.ImportContext;
import com.zaldetra.arsys.server.domain.imports.def.Parser;
import com.zaldetra.arsys.server.domain.imports.def.impl.ParserFactory;
import com.zaldetra.arsys.server.domain.repository.AssociationRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.service.AssociationService;
import com.zaldetra.arsys.server.domain.service.ContainerService;
import com.zaldetra.arsys.server.domain.service.listener.MetadataServiceListener;
import com.zaldetra.arsys.server.domain.util.EncodeDecodeUtil;
import com.zaldetra.arsys.server.domain.validation.handler.MetadataValidationHandler;
import com.zaldetra.arsys.server.exception.ExceptionUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.slf4j.Logger;

public class AssociationServiceImpl implements AssociationService {
	
	// Logger instance
	private static final Logger LOGGER = PlatformLogFactory.getLogger(AssociationServiceImpl.class);

	// Dependencies
	private final AssociationRepository associationRepository;
	/**
	 * Used to turn form names into form ids for repository queries, and to load forms and their
	 * inheritance source forms.
	 */
	private final FormRepository formRepository;
	private final AssociationCriteriaHandler criteriaHandler;
	private final AssociationAuthorizationProcessorHelper authorizationHelper;
	/**
	 * May be null; every hook call is guarded by a null check, so the service works without a
	 * listener.
	 */
	private final MetadataServiceListener metadataServiceListener;
	private final MetadataValidationHandler validationHandler;
	/**
	 * Not a constructor argument; it is injected afterwards through setContainerService and is
	 * read only by deleteAssociation for container reference cleanup.
	 */
	private ContainerService containerService;
	
    /**
     * Compared with the id that associationRepository.getIdByGuid returns, to detect a GUID with
     * no stored association.
     */
    int INVALID_OBJECT_ID = -1;

	// Constructor
	public AssociationServiceImpl(
			
				AssociationRepository associationRepository, 
				FormRepository formRepository,
				AssociationCriteriaHandler criteriaHandler,
				AssociationAuthorizationProcessorHelper autorizationHelper,
				MetadataServiceListener metadataServiceListener,
				MetadataValidationHandler validationHandler
				)
	{
		this.associationRepository  = associationRepository;
		this.formRepository = formRepository;
		this.criteriaHandler = criteriaHandler;
		this.authorizationHelper = autorizationHelper;
		this.metadataServiceListener = metadataServiceListener;
		this.validationHandler = validationHandler;
	}

	//Setter for container service
	
	public void setContainerService(ContainerService containerService) {
		// Must be called before deleteAssociation runs, because the container cleanup there
		// receives this field.
		this.containerService = containerService;
	}

	
	/**
	 * Create Association definition in AR System server.
	 * 
	 */
	@Override
	public void createAssociation(CallContext context, Association association)
			throws ARException {
		
		//Authorization check
		authorizationHelper.createAssociationPreprocess(context, association);
        
	    //set the modifiedDate and lastChangedBy properties of the Association
        Date currentTime = new Date();
        // The same time and user are used for the timestamps and for the diary expansion, so both
        // record one consistent change.
        String changedBy = context.getUser();
		
        association.setLastUpdateTime(currentTime);
        association.setLastChangedBy(changedBy);
        // A GUID is derived from a hash of the name only when the caller gave none, so a supplied
        // GUID is kept as it is.
        if(association.getGuid() == null) {
        	association.setGuid(EncodeDecodeUtil.computeHash(association.getName()));
        }
        
        //Expand the diary list value with the current user and time
        if(association.getDiary() != null) {
        	((DiaryListValueImpl)(association.getDiary())).expandDiaryListValue(changedBy, currentTime);
        }
        
		//Validation
		validationHandler.validateCreateAssociation(context, association);
		
		//create
		associationRepository.create(association);
	    // The hook runs only after the repository create has returned; if create throws, listeners
	    // are not told.
	    if (metadataServiceListener != null) {
			metadataServiceListener.afterCreate(context, association);
	    }
	}

	
	/**
	 * Update Association definition in AR System server.
	 * 
	 * Auto Delete/Create where required
	 * 
	 */
	@Override
	public void setAssociation(CallContext context,
			Association newAssociation, AssociationSetCriteria criteria) throws ARException {
	    // Delegate with the overwriteIfModified flag set to true
		setAssociation(context, newAssociation, criteria, true);
	}                        
	
	/**
	 * Update Association definition in AR System server.
	 * 
	 * Auto Delete/Create where required
	 * 
	 */

	@Override
	public void setAssociation(CallContext context, Association newAssociation,
			AssociationSetCriteria criteria, boolean overwriteIfModified) throws ARException {

		// Starts empty and is filled only by the overlay handling below; a non-empty value later
		// forces a save even when nothing else changed.
		AssociationSetCriteria copyFromParentCriteria = new AssociationSetCriteria();

		// Get the associationFromRepository
		Association associationFromRepository = associationRepository.get(newAssociation.getName());

		// Validate modified date, honouring the overwriteIfModified flag
		validationHandler.validateModifiedDate(context, associationFromRepository, newAssociation, overwriteIfModified);

		// Authorization check
		authorizationHelper.setAssociationPreprocess(context, associationFromRepository);

        // Overlaid objects need their set criteria adjusted
        if (associationFromRepository.isOverlayPropertySet(2)) {
            // Both criteria objects are changed in place here, so the caller's criteria can lose
            // attributes before validation sees them.
            modifySetCriteriaForOverlay(context, newAssociation,
                    associationFromRepository, criteria, copyFromParentCriteria);
        }

		// Validation
		validationHandler.validateSetAssociation(context, newAssociation, criteria);

		// Set last update time and user for use when setting the new association
		//set the modifiedDate and lastChangedBy properties of the Association
        Date currentTime = new Date();
        // The diary is expanded before the equality check below, so the comparison uses the
        // expanded diary of newAssociation.
        String changedBy = context.getUser();

        //Expand the diary list value with the current user and time
        if(newAssociation.getDiary() != null) {
        	((DiaryListValueImpl)(newAssociation.getDiary())).expandDiaryListValue(changedBy, currentTime);
        }

        // Only save when the association differs from the one in the repository.
        boolean updateAssociation = !associationFromRepository.equals(newAssociation, criteria);

        // Attributes inherited from the parent also require an update.
        if(updateAssociation || !copyFromParentCriteria.isEmpty())
        {
        	
        	// beforeSet receives the stored association and the adjusted criteria before any
        	// change is applied.
        	if (metadataServiceListener != null) {
        		metadataServiceListener.beforeSet(context, associationFromRepository, criteria);
        	}
        	
        	// Changes are applied to a modifiable copy, so the object returned by
        	// associationRepository.get is left as it was for comparison and hooks.
        	Association modifiableAssociation = associationRepository.getModifiableCopyFromObject(associationFromRepository);
        	
        	// A type change cannot be applied in place; it decides below between rebuilding the
        	// definition and a delete plus create.
        	boolean updateType = (modifiableAssociation.getAssociationType() != newAssociation.getAssociationType());

        	if (updateAssociation)
        	{	        	
        		if(updateType) {
        			// modifyDefWithTypeChange returns a new object, so the overlay map of the
        			// stored association is copied into it by hand to keep overlay links.
        			Association newTypeAssociation = modifiableAssociation.modifyDefWithTypeChange(newAssociation, criteria, context);
        			if(associationFromRepository.getOverlayObjects() != null) {
                		Map<Integer, MetadataInfo> overlays = new HashMap<Integer, MetadataInfo>(associationFromRepository.getOverlayObjects());
                		newTypeAssociation.setOverlayObjects(overlays);
                	}
        			modifiableAssociation = newTypeAssociation;
        		}        		
        		else {
        			// Same type: the fields that criteria selects are copied from newAssociation
        			// into the copy in place.
        			modifiableAssociation.modifyDef(newAssociation, criteria, context);
        		}
        	}	        

	        // Runs after the caller's changes, so inherited attributes from the parent override
	        // anything the caller set for the same attributes.
	        if (!copyFromParentCriteria.isEmpty())
	        {
	            copyAttributesFromParent(context, modifiableAssociation, copyFromParentCriteria);
	        }
	        
		    //set the modifiedDate and lastChangedBy properties of the Association
			if (!context.isImport()) {
				// For normal calls the current time and user are stamped; imports skip this and
				// instead get a changeable attribute holder built from the same time, user and
				// current owner.
				modifiableAssociation.setLastUpdateTime(currentTime);
			}
            if (!context.isImport()) {
                modifiableAssociation.setLastChangedBy(changedBy);
            }
            if (context.isImport()) {
                MetadataServiceHelper.createAndSetChangeableAttributeHolder(modifiableAssociation,
                        currentTime, changedBy, modifiableAssociation.getOwner());
            }                

	        // With a type change the time and user are stamped again even for imports, because the
	        // stored record is removed and created afresh.
	        if (updateType) {
    	        
    	        // A type change replaces the stored association by delete and create
    	        modifiableAssociation.setLastUpdateTime(currentTime);
    	        modifiableAssociation.setLastChangedBy(changedBy);
    	        
	        	// Delete happens before create under the same name, so the old record is gone
	        	// before the new type is written.
	        	associationRepository.delete(modifiableAssociation.getName());
	        	associationRepository.create(modifiableAssociation);
	        }
	        else {
	        	associationRepository.update(modifiableAssociation);
	        }

			if (metadataServiceListener != null) {
				// afterSet sees the saved copy, not newAssociation, so listeners observe merged
				// and inherited values.
				metadataServiceListener.afterSet(context, modifiableAssociation, criteria);
			}
        }
	}

	/**
	 * Pulls inherited attributes from the parent overlay definition into the modifiable copy; if
	 * there is no parent definition, the copy is left unchanged.
	 */
	private void copyAttributesFromParent(CallContext context,
			Association modifiableAssociation,
			AssociationSetCriteria copyFromParentCriteria) throws ARException {
		Association parentAssociation = (Association) ((AssociationImpl) modifiableAssociation).getParentDef();
		if( parentAssociation != null )
		{
			// Fetch the latest version of the parent object
			parentAssociation = associationRepository.getModifiableCopy(parentAssociation.getId(), 
		                                                                parentAssociation.getOverlayGroupId());
			// The diary is taken from the parent when it is inherited
			if (copyFromParentCriteria.shouldSetChangeDiary()) {
				// Clearing first stops the expanded diary of the overlay from being merged with
				// the parent's diary by modifyDef.
				modifiableAssociation.setDiary(null);
			}

		    // Only the attributes flagged in copyFromParentCriteria are copied, using the same
		    // modifyDef path as a normal update.
		    modifiableAssociation.modifyDef(parentAssociation, copyFromParentCriteria, context);
		}
	}

	/**
	 * Adjusts both criteria for an overlaid object: the caller's criteria loses attributes that
	 * must stay inherited, and copyFromParentCriteria gains those to be taken from the parent.
	 */
	private void modifySetCriteriaForOverlay(CallContext context,
			Association newAssociation,
			Association existingAssociation,
			AssociationSetCriteria criteria,
			AssociationSetCriteria copyFromParentCriteria) {

            // Inherited attributes are removed from the caller's criteria in every case, before
            // either branch runs.
            AssociationSetCriteria.unsetInheritedAttributes(criteria);

            // When the property list is not being set, the stored properties are pushed onto
            // newAssociation, so the overlay markers survive the later modifyDef.
            if (!criteria.shouldSetPropertyList()) {
                // Keep the overlay information of the existing object by
                // pushing its property list to the new object.
                newAssociation.setProperties(existingAssociation.getProperties());

                // If the other attributes are inherited, any change the caller asked for in them
                // is discarded.
                if (existingAssociation.getOtherGranularOverlayType() == GranularOverlayType.INHERITED) {
                    // Unset every other attribute set in criteria
                    AssociationSetCriteria.unsetOtherAttributes(criteria);
                }

            } else {
                // The property list, including overlay properties, is being modified
              populateOverlayProperties(newAssociation, existingAssociation);

              // Here the caller supplies properties, so overlay masks are filled in first and then
              // the inherit or own state of the other attributes is handled.
              handleOtherAttributeTransition(newAssociation, existingAssociation, criteria, copyFromParentCriteria);
            }
		    
	}

    /**
     * Compares the other-attribute overlay type before and after. A switch to INHERITED, or
     * staying INHERITED, drops non-overlay properties and unsets the other attributes in the
     * caller's criteria; any other case leaves both criteria as they are.
     */
    private void handleOtherAttributeTransition(Association newAssociation,
                                                Association existingAssociation,
                                                AssociationSetCriteria criteria,
                                                AssociationSetCriteria copyFromParentCriteria) {
        GranularOverlayType existingOtherOverlayType = existingAssociation.getOtherGranularOverlayType();
        GranularOverlayType newOtherOverlayType = newAssociation.getOtherGranularOverlayType();

        // this is transition
        if(existingOtherOverlayType != newOtherOverlayType) {

            // transition to inherited

            if (newOtherOverlayType == GranularOverlayType.INHERITED) {

                // drop all non overlay properties

                newAssociation.getProperties().removeNonOverlayProperties();

                // Inherit all others attributes.
                copyFromParentCriteria.setParameter(AssociationSetCriteria.ParameterIndex.PROPERTY_LIST, true);
                // Only on the switch to INHERITED are the other attributes also marked for copying
                // from the parent; when they were already inherited, only the property list is
                // recopied.
                AssociationSetCriteria.setOtherAttributes(copyFromParentCriteria);

                // Unset every other attribute set in criteria
                AssociationSetCriteria.unsetOtherAttributes(criteria);
            }

        } else {
            // inherited stays inherited

            if (newOtherOverlayType == GranularOverlayType.INHERITED) {

                // the other attributes stay inherited, so non overlay properties are dropped
                newAssociation.getProperties().removeNonOverlayProperties();

                // The property list is reloaded from the parent because the non-overlay properties
                // were just removed from newAssociation.
                copyFromParentCriteria.setParameter(AssociationSetCriteria.ParameterIndex.PROPERTY_LIST, true);

                // inherited attributes cannot be changed, so unset them.
                AssociationSetCriteria.unsetOtherAttributes(criteria);
            }
        }
    }
	
	/**
	 * Fills the overlay inherit and extend masks on newAssociation from the stored object when the
	 * caller left them out, then makes sure the overlaid bit 2 is set.
	 */
	private void populateOverlayProperties(Association newAssociation,
			Association existingAssociation) {

	  // Take the overlay extend mask and overlay inherit
	  // mask from the current object if they are not supplied.
	  if( newAssociation.getProperties().get( ObjectPropertyName.OVERLAY_INHERIT_MASK ) == null )
	  {
		  // Without this, a property list sent without masks would replace the stored masks with
		  // nothing.
		  newAssociation.getProperties().put(
				  ObjectPropertyName.OVERLAY_INHERIT_MASK,
				  existingAssociation.getProperties().get( ObjectPropertyName.OVERLAY_INHERIT_MASK ) );
	  }

	  if( newAssociation.getProperties().get( ObjectPropertyName.OVERLAY_EXTEND_MASK ) == null )
	  {
		  newAssociation.getProperties().put(
				  ObjectPropertyName.OVERLAY_EXTEND_MASK,
				  existingAssociation.getProperties().get( ObjectPropertyName.OVERLAY_EXTEND_MASK ) );
	  }
	  
	  // Bit 2 is the value this class tests to decide that an association is an overlay, so it
	  // must stay set after the property list is replaced.
	  if( newAssociation.isOverlayPropertySet( 2 ) == false )
	  {
	      // make sure the overlaid bit is set
	      newAssociation.setOverlayProperty( 2 );
	  }		
	}

	/**
	 * Loads a copy before deleting, because both hooks and the container cleanup need the full
	 * definition after the stored record is gone.
	 */
	@Override
	public void deleteAssociation(CallContext context, String name, DeleteOptions option)
			throws ARException {

		// Authorization check
		authorizationHelper.deleteAssociationPreprocess(context, name);

		// Validation
		validationHandler.validateDeleteAssociation(context, name, option);

		// Delete
		Association associationFromRepository = associationRepository.getModifiableCopy(name);
		
		// Call the before delete hook
		if (metadataServiceListener != null) {
			metadataServiceListener.beforeDelete(context,
					associationFromRepository);
		}
		// The repository delete runs between the two hooks; a failure here skips the cleanup and
		// afterDelete.
		associationRepository.delete(name);

		// Cleaning R_X Reference Fields from Containers
		WorkFlowServiceHelper.cleanupRxReferenceFromContainer(context,
				associationFromRepository, containerService);

		// Call the after delete hook
		if (metadataServiceListener != null) {
			metadataServiceListener.afterDelete(context,
					associationFromRepository);
		}
	}

	/**
	 * Reads by name in the overlay group currently set on the context, then lets the criteria
	 * handler shape the result, which may be a different object from the one loaded.
	 */
	@Override
	public Association getAssociation(CallContext context, String name,
			AssociationGetCriteria criteria) throws ARException {

		// Authorization check
		authorizationHelper.getAssociationPreprocess(context, name);

		// validation
		validationHandler.validateGetAssociation(context, name, criteria);

		Association associationFromRepository = associationRepository
				.getModifiableCopy(name);

		// Apply criteria attributes
		associationFromRepository = criteriaHandler.applyGetCriteria(context, associationFromRepository, criteria);
		return associationFromRepository;
	}

	/**
	 * Looks up by locator by temporarily switching the context's overlay group to the locator's
	 * group and delegating to the name-based getAssociation.
	 */
	@Override
	public Association getAssociation(CallContext context, AssociationLocator locator,
			AssociationGetCriteria criteria) throws ARException {
		
		validationHandler.validateGetAssociation(context, locator,
				criteria);
		int orginalOverlayGroupId = context.getOverlayGroup();
		Association association = null;
		try {
			context.setOverlayGroup(locator.getOverlayGroup());
			association = getAssociation(context,
					locator.getMetadataDefName(), criteria);

		} finally {
			// Restored in finally so that a failed lookup does not leave the shared context in the
			// locator's overlay group.
			context.setOverlayGroup(orginalOverlayGroupId);
		}
		return association;
	}

	/**
	 * changedSince is given to both validation and the repository; the direction and property
	 * filters are passed as null and the cardinality as 0.
	 */
	@Override
	public List<String> getAssociationNames(CallContext context,
			String formName, int type, int strength, int changedSince)
			throws ARException {

		// Validation
		validationHandler.validateGetAssociationNames(context, formName, type, strength, changedSince, 0);

		List<String> associationNames = null;
		// The form name is turned into an id here, so an unknown form fails at this lookup before
		// any association query.
		int formId = formRepository.getIdByName(formName);
		associationNames = associationRepository.getObjectNames(
				formId, null, type, strength, null, changedSince, 0);

		// The raw name list is passed through the authorization postprocess, and its result, not
		// the repository list, is returned.
		return authorizationHelper.getAssociationNamesPostprocess(context, associationNames);
	}

	/**
	 * Same as the variant above with changedSince fixed at 0.
	 */
	@Override
	public List<String> getAssociationNames(CallContext context, String formName, int type, int strength) throws ARException {
		
		// Validation
		validationHandler.validateGetAssociationNames(context, formName, type, strength, 0L, 0);

		List<String> associationNames = null;
		int formId = formRepository.getIdByName(formName);
		associationNames = associationRepository.getObjectNames(formId, null,
				type, strength, null, 0L, 0);

		return authorizationHelper.getAssociationNamesPostprocess(context, associationNames);
	}

	/**
	 * Lists names for all forms: form id 0, type 0 and strength 0 are passed, and only
	 * changedSince limits the result.
	 */
	@Override
	public List<String> getAssociationNames(CallContext context, int changedSince) throws ARException {
		
		// Validation
		validationHandler.validateGetAssociationNames(context, null, 0, 0, 0L, 0);

		List<String> associationNames = null;
		// Validation above received 0 for changedSince while the query uses the real value.
		associationNames = associationRepository.getObjectNames(0, null,
				0, 0, null, changedSince, 0);

		return authorizationHelper.getAssociationNamesPostprocess(context, associationNames);
	}

	/**
	 * All-forms listing filtered by type and strength, with changedSince at 0.
	 */
	@Override
	public List<String> getAssociationNames(CallContext context, int type, int strength) throws ARException {
		
		// Validation
		validationHandler.validateGetAssociationNames(context, null, type,
				strength, 0L, 0);

		List<String> associationNames = null;
		associationNames = associationRepository.getObjectNames(0, null,
				type, strength, null, 0L, 0);

		return authorizationHelper.getAssociationNamesPostprocess(context, associationNames);
	}

	/**
	 * Returns two lists: ORIGINAL holds names directly on the form, INHERITED holds inheritable
	 * associations of the form's field inheritance source forms.
	 */
	@Override
	public Map<ListType, List<String>> getAllAssociationNames(CallContext context, String formName, int type, int enforcement, long changedSince) throws ARException {
		Map<ListType, List<String>> associations = new HashMap<ListType, List<String>>();
		// changedSince is narrowed from long to int here and in the loop before it reaches
		// getAssociationNames.
		associations.put(ListType.ORIGINAL, getAssociationNames(context, formName, type, enforcement, (int)changedSince));   
		Set<String> sourceForms = new HashSet<String>();
		// The repository fills sourceForms through the passed set instead of returning a value.
		formRepository.getFieldInheritanceAllSourceFormsSharingAssociations(formName, sourceForms);
		// A set collapses duplicates: if source forms B and C both return association X, it
		// appears once and is loaded once in getInheritedAssociations.
		Set<String> tempInheritedAssociations = new HashSet<String>(); 
		for (String sourceForm : sourceForms) {
			tempInheritedAssociations.addAll(getAssociationNames(context, sourceForm, type, enforcement, (int) changedSince));
		}
		associations.put(ListType.INHERITED, getInheritedAssociations(tempInheritedAssociations));
		return associations;
		
	}

	@Override
	public Map<ListType, List<String>> getAllAssociationNames(CallContext context, String formName) throws ARException {
		// Zero type, enforcement and changedSince are passed, so only the form name restricts the
		// lists.
		return getAllAssociationNames(context, formName, 0, 0, 0L);
	}
	
	@Override
	public Map<ListType, List<String>> getAllAssociationNames(CallContext context, String formName, FormAssociationDirection formAssociationDirection) throws ARException {
		// The null is cast so that the overload taking an ObjectPropertyMap is chosen.
		return getAllAssociationNames(context, formName, formAssociationDirection, (ObjectPropertyMap)null);
	}
	
	@Override
	public Map<ListType, List<String>> getAllAssociationNames(CallContext context, String formName, FormAssociationDirection formAssociationDirection, Qualification queryQual) throws ARException {
		return getAllAssociationNames(context, formName, formAssociationDirection, null, queryQual);
	}
	
	@Override
	public Map<ListType, List<String>> getAllAssociationNames(CallContext context, String formName, FormAssociationDirection formAssociationDirection, ObjectPropertyMap propsToSearch) throws ARException {
		return getAllAssociationNames(context, formName, formAssociationDirection, propsToSearch, null);
	}

	/**
	 * Same ORIGINAL and INHERITED split as the type-based variant, but each form is queried by
	 * direction with the optional property and qualification filters.
	 */
	@Override
	public Map<ListType, List<String>> getAllAssociationNames(CallContext context, String formName, FormAssociationDirection formAssociationDirection, ObjectPropertyMap propsToSearch, Qualification queryQual)
			throws ARException {
		Map<ListType, List<String>> associations = new HashMap<ListType, List<String>>();
		// These calls go through the direction-based getAssociationNames, which runs no validation
		// step before the repository query.
		associations.put(ListType.ORIGINAL, getAssociationNames(context, formName, formAssociationDirection, propsToSearch, queryQual));   
		Set<String> sourceForms = new HashSet<String>();
		formRepository.getFieldInheritanceAllSourceFormsSharingAssociations(formName, sourceForms);
		Set<String> tempInheritedAssociations = new HashSet<String>(); 
		for (String sourceForm : sourceForms) {
			tempInheritedAssociations.addAll(getAssociationNames(context, sourceForm, formAssociationDirection, propsToSearch, queryQual));
		}
		associations.put(ListType.INHERITED, getInheritedAssociations(tempInheritedAssociations));
		return associations;
	}
	
	/**
	 * Filters the given associations down to the inheritable ones.
	 * @param associationNames
	 * @return inherited list of associations
	 * @throws ARException
	 */
	private List<String> getInheritedAssociations(Set<String> associationNames) throws ARException {
		// The input is a set, so the order of the returned list follows the set's iteration order,
		// not the order of any source form.
		List<String> inheritedAssociations = new ArrayList<String>();
		for (String associationName : associationNames) {
			// Each name is loaded from the repository; an association that cannot be loaded
			// propagates the repository exception and ends the whole listing.
			Association association = associationRepository.get(associationName);
			if (association.isInheritable())
			inheritedAssociations.add(associationName);
		}
		return inheritedAssociations;
	}

	/**
	 * Loads the named associations changed since the given time, applies the multi-get criteria to
	 * each object in place, then returns what the authorization postprocess keeps.
	 */
	@Override
	public List<Association> getAssociations(CallContext context,
			List<String> names, long changedSince, AssociationGetMultiCriteria criteria) throws ARException {
		
		// Validation
		validationHandler.validateGetAssociations(context, names, null, 0, 0,
				changedSince, criteria);

		List<Association> associationList = associationRepository.getObjects(
				changedSince, names);
		// Apply the criteria to each association
		for (Association association : associationList) {

			// The return value of applyGetMultiCriteria is ignored, so the criteria must change
			// the association in place to take effect.
			criteriaHandler
					.applyGetMultiCriteria(context, association, criteria);
		}

		return authorizationHelper.getAssociationsPostprocess(context, associationList);
	}

	/**
	 * Finds names by changed time and property filter, then reuses the name-based getAssociations
	 * so validation, criteria and authorization apply the same way.
	 */
	@Override
	public List<Association> getAssociations(CallContext context, long changedSince,
			AssociationGetMultiCriteria criteria, ObjectPropertyMap propsToSearch)
			throws ARException {
		List<String> associationNames = associationRepository
				.getObjectNames(changedSince, propsToSearch);
		return getAssociations(context, associationNames, changedSince,
				criteria);
	}

	/**
	 * Clears cached entries of every association that references the form in either direction; it
	 * changes no definitions.
	 */
	@Override
	public void handleFormRename(CallContext context, String origName,
			String newName) throws ARException {

		// The id is looked up by the new name.
		int formId = formRepository.getIdByName(newName);
		List<String> associations = associationRepository.getObjectNames(formId,
				FormAssociationDirection.BIDIRECTION, 0, 0, null, 0L, 0);

		associationRepository.invalidateInCache(associations);
	}

	/**
	 * Deletes all associations referring to the form; associations that
	 * no longer exist are ignored.
	 * 
	 */
	@Override
	public void handleFormDeletion(CallContext context, String formName)
			throws ARException {
		// Forward and backward lists are concatenated without removing duplicates, so an
		// association returned for both directions is deleted once and then hits the missing case
		// on its second pass.
		List<MetadataDefLocator> associations = getAllReferencedAssociations(
				context, formName, false);
		int contextOverlayGroup = context.getOverlayGroup();
		try {
			for (MetadataDefLocator assn : associations) {
				try {
					// Each association is deleted in its own overlay group, because
					// deleteAssociation reads the group from the context.
					context.setOverlayGroup(assn.getOverlayGroup());
					deleteAssociation(context, assn.getMetadataDefName(), new DeleteOptions(0));
				} catch (ARException ex) {
					// Errors that ExceptionUtil judges ignorable for code 493 are skipped; any
					// other error stops the loop and is rethrown, with the group restored by
					// finally.
					if (!ExceptionUtil.isExceptionIgnorable(ex, 493))
						throw ex;
				}
			}
		} finally {
			context.setOverlayGroup(contextOverlayGroup);
		}
	}

	/**
	 * If the fields, being deleted are referred in an Association, then that
	 * Association will be marked invalid.
	 * 
	 */
	@Override
	public void handleFieldDeletion(CallContext context, String formName, Collection<Integer> fieldIds) throws ARException {
		updateValidityOfReferencedAssociations(context, formName, fieldIds);
	}

	/**
	 * Marks referencing associations for a runtime validity update. A null fieldIds means all
	 * referencing associations are updated; otherwise only those that refer to at least one of the
	 * listed fields.
	 */
	private void updateValidityOfReferencedAssociations(CallContext callContext,
            String formName, Collection<Integer> fieldIds) throws ARException {
        // A null or empty form name returns at once with no repository access.
        if (formName == null || formName.isEmpty()) {
            return;
        }

        List<MetadataDefLocator> associations = getAllReferencedAssociations(callContext, formName);
        if(associations.size() > 0) {
            for (MetadataDefLocator associationLocator : associations) {
                String assn = associationLocator.getMetadataDefName();
                Association association = null;
                try {
                    // Loaded by locator, so the association in the locator's own overlay group is
                    // checked.
                    association = associationRepository.get(associationLocator);
                    if (association != null) {
                        boolean updateAssociationValidity = false;
                        /*
                         * If fieldIds is not null then we should check only for
                         * those fields. If it is null (e.g. on placeholder form
                         * replacement) then we should update all the
                         * referred associations.
                         */
                        if (fieldIds != null) {
                            for (Integer fieldId : fieldIds) {
                                // The loop stops at the first referenced field, since one match is
                                // enough to trigger the update.
                                if (isFieldReferredTo(association, formName,
                                        fieldId)) {
                                    updateAssociationValidity = true;
                                    break;
                                }
                            }
                        } else {
                            updateAssociationValidity = true;
                        }
                        if (updateAssociationValidity) {
                            // The update is made through the locator, and the loaded association
                            // object is not changed.
                            associationRepository.updateRuntimeValidity(associationLocator);
                        }
                    }
                } catch (ARException ex) {
                    // Code 493 is logged as a missing related association and the loop continues;
                    // any other error is rethrown and ends processing of the remaining
                    // associations.
                    if(ex.getLastStatus().first().getMessageNum() == 493) {
                        LOGGER.warn("Related Association does not exist. " + assn, ex);
                    }
                    else {
                        throw ex;
                    }
                 }
            }
        }

    }
	
	/**
	 * Collects locators of associations that reference the form as forward and as backward
	 * direction, keeping forward ones first; a null list from either query is skipped.
	 */
	private List<MetadataDefLocator> getAllReferencedAssociations(CallContext callContext,
			String formName, boolean useFormVersion) throws ARException {
		// The form is loaded first for its id; a missing form fails here before any association
		// query.
		Form form = formRepository.get(formName);
		List<MetadataDefLocator> associations = new LinkedList<MetadataDefLocator>();
		List<MetadataDefLocator> forwardAssociations = getReferencedAssociations(callContext, 
				form.getId(), FormAssociationDirection.FORWARD);
		if(forwardAssociations != null)
			associations.addAll(forwardAssociations);
		List<MetadataDefLocator> backwardAssociations = getReferencedAssociations(callContext, 
				form.getId(), FormAssociationDirection.BACKWARD);
		if(backwardAssociations != null)
			associations.addAll(backwardAssociations);
		return associations;
	}

	private List<MetadataDefLocator> getAllReferencedAssociations(CallContext callContext,
			String formName) throws ARException {
		return getAllReferencedAssociations(callContext, formName, true);
	}

	/**
	 * Queries associations of one form in one direction with no type, strength or cardinality
	 * filter, in the context's overlay group.
	 */
	private List<MetadataDefLocator> getReferencedAssociations(CallContext callContext, int formId, FormAssociationDirection direction) throws ARException {
		int overlayGroup = callContext.getOverlayGroup();
		// An overlay group of 0 on the context is replaced by -2 for this query only; the context
		// itself is not changed.
		if (overlayGroup == 0)
			overlayGroup = -2;
			List<MetadataDefLocator> associations = associationRepository
			.getObjectLocators(0L, formId, direction, overlayGroup, null,
					0, 0, 0);
			return associations;
	}
	
	/**
	 * Checks whether a field of the given form appears in the association's qualification or key
	 * mappings, taking into account which role the form plays in the association.
	 */
	private boolean isFieldReferredTo(Association association, String formName,
			int fieldId) {
		// Get primary, secondary form names from association
		String primary = association.getPrimaryForm();
		String secondary = association.getSecondaryForm();

		// Get flags of primary and secondary form
		boolean isPrimary = false, isSecondary = false;
		// Both flags can be true when the same form is primary and secondary.
		if (formName.equals(primary)) {
			isPrimary = true;
		}

		if (formName.equals(secondary)) {
			isSecondary = true;
		}
		
		// The qualification is checked first; the key mappings are examined only if it does not
		// use the field.
		if (isFieldReferredInQualification(association, isPrimary, isSecondary, formName, fieldId))
			return true;
		
		if (association instanceof DirectAssociation) {
			DirectAssociation directAssn = (DirectAssociation) association;
			// In a direct association, primary key ids belong to the primary form and foreign key
			// ids to the secondary form. Example: primary A, secondary B, form B, field 7 matches
			// a mapping whose foreign key field id is 7.
			return isFieldReferredTo(directAssn.getPKFKMapping(), isPrimary,
					isSecondary, fieldId);
		} else if (association instanceof IndirectAssociation) {
			IndirectAssociation indirectAssoc = (IndirectAssociation) association;
			return isFieldReferredTo(indirectAssoc, isPrimary, isSecondary,
					formName, fieldId);
		}

		// An association of neither known kind only counts through its qualification.
		return false;
	}
	
	/**
	 * Picks one qualification to check by the form's role, with primary before secondary before
	 * the association form; a form in none of these roles gives false.
	 */
	private boolean isFieldReferredInQualification(Association association, boolean isPrimary, boolean isSecondary, 
			String formName, int fieldId) {
		Association.FormType formType = null;
		if (isPrimary)
			formType = Association.FormType.PRIMARY_FORM;
		else if (isSecondary)
			formType = Association.FormType.SECONDARY_FORM;
		else if (association instanceof IndirectAssociation && ((IndirectAssociation)association).getAssociationForm().equals(formName))
			formType = Association.FormType.ASSOCIATION_FORM;
		
		if (formType != null) {
			// A null field set is treated as not referring to the field.
			Set<Integer> qualFields = association.getQualificationFields(formType);
			if (qualFields != null && qualFields.contains(fieldId)) 
				return true;
			else 
				return false;
		}
		
		return false;
	}

	/**
	 * For an indirect association each form maps to the association form. The primary and
	 * secondary forms are matched on the primary-key side of their own mapping; the association
	 * form is matched on the foreign-key side of either mapping.
	 */
	private boolean isFieldReferredTo(IndirectAssociation association,
			boolean isPrimary, boolean isSecondary, String formName, int fieldId) {
		// Both the primary and secondary branches pass (true, false), so only primary key ids are
		// compared for those forms.
		if (isPrimary)
			return isFieldReferredTo(association.getKeyMappingToAssociationForm()
					.getPrimaryFormKeyMapping(), true, false,
					fieldId);
		else if (isSecondary)
			return isFieldReferredTo(association.getKeyMappingToAssociationForm()
					.getSecondaryFormKeyMapping(), true, false,
					fieldId);
		else if (association.getAssociationForm().equals(formName)
				&& (isFieldReferredTo(association.getKeyMappingToAssociationForm()
						.getPrimaryFormKeyMapping(), false, true,
						fieldId) || isFieldReferredTo(association
						.getKeyMappingToAssociationForm()
						.getSecondaryFormKeyMapping(), false, true,
						fieldId))) {
			return true;
		}
		else 
			return false;
	}

	/**
	 * Returns true at the first mapping whose chosen side equals the field id; a null set or no
	 * match gives false.
	 */
	private boolean isFieldReferredTo(Set<PKFKMapping> mappings,
			boolean isPrimary, boolean isSecondary, int fieldId) {

		if (mappings != null) {
			for (PKFKMapping mapping : mappings) {
				if (isPrimary && mapping.getPrimaryKeyFieldId() == fieldId)
					return true;
				else if (isSecondary && mapping.getForeignKeyFieldId() == fieldId)
					return true;
			}
		}
		return false;
	}

	/**
	 * Lists locators across overlay groups as seen from the context, optionally limited to one
	 * form, property values, type, strength and cardinality.
	 */
	@Override
	public List<MetadataDefLocator> getAssociationLocators(CallContext context,
			String formName, long changedSince, ObjectPropertyMap propsToSearch,
			int type, int strength, int cardinality) throws ARException {

		// Validation
		validationHandler.validateGetAssociationLocators(context, formName,
				changedSince, propsToSearch);

		// Stays 0 when no form name is given, so no form is looked up and no form id reaches the
		// query.
		int formId = 0;
		if (formName != null && !formName.isEmpty()) {
			formId = formRepository.getIdByName(formName);
		}

		List<MetadataDefLocator> locators = associationRepository
				.getObjectLocators(changedSince, formId, null,
						context.getOverlayGroup(), propsToSearch, type, strength,
						cardinality);
        
		// The result of the postprocess call is not used; the list that was passed in is returned.
		authorizationHelper.getAssociationLocatorsPostprocess(context, locators);
		
		return locators;
	}
	
	  /**
	   * Delegates to the qualified variant with no query qualification.
	   */
	  @Override
    public List<String> getAssociationNames(
            CallContext             context,
            String                  formName,
            int                     type,
            int                     strength,
            com.zaldetra.arsys.domain.properties.ObjectPropertyMap propToSearch,
            long                    changedSince,
            int                     cardinality )
    
                 throws com.zaldetra.arsys.domain.etc.ARException
    {
		return getAssociationNames( context, formName, type, strength, propToSearch, changedSince , cardinality, null );
    }

	@Override
	public List<String> getAssociationNames(
			CallContext             context,
			String                  formName,
			int                     type,
			int                     strength,
			ObjectPropertyMap 		propToSearch,
			long                    changedSince, 
			int                     cardinality, 
			Qualification           queryQual) throws ARException {

		// Validation
		validationHandler.validateGetAssociationNames(context, formName, type,
				strength, changedSince, cardinality);

		List<String> associationNames = null;
		// An empty or null form name leaves formId at 0 instead of failing the name lookup.
		int formId = 0;
		if (formName != null && !formName.isEmpty()) {
			formId = formRepository.getIdByName(formName);
		}

		associationNames = associationRepository.getObjectNames(formId, null,
				type, strength, propToSearch, changedSince, cardinality, queryQual);

		return authorizationHelper.getAssociationNamesPostprocess(context, associationNames);
	}

	/**
	 * Same flow as the name-based getAssociations, but objects are fetched by locator, so each one
	 * comes from the locator's own overlay group.
	 */
	@Override
	public List<Association> getAssociationsByLocators(CallContext context,
			List<? extends MetadataDefLocator> associationLocators, long changedSince,
			AssociationGetMultiCriteria criteria) throws ARException {
		// Validation
		validationHandler.validateGetAssociationsByLocators(context,
				associationLocators, null, null, 0, 0, changedSince, criteria);

		List<Association> associationList = associationRepository
				.getObjectsByLocators(changedSince, associationLocators);
		// Apply the criteria to each association
		for (Association association : associationList) {

			criteriaHandler
					.applyGetMultiCriteria(context, association, criteria);
		}

		return authorizationHelper.getAssociationsPostprocess(context, associationList);
	}

	/**
	 * Field additions trigger the same validity check as deletions, limited to the given field
	 * ids.
	 */
	@Override
	public void handleFieldAddition(CallContext context, String formName,
			Collection<Integer> fieldIds) throws ARException {
		updateValidityOfReferencedAssociations(context, formName, fieldIds);
	}


	@Override
	public void handlePlaceholderFormReplacement(CallContext context,
			String formName) throws ARException {
		// A null field list makes every association that references the form be updated.
		updateValidityOfReferencedAssociations(context, formName, null);
	}


	@Override
	public void handleFieldUpdation(CallContext context, String formName,
			Collection<Integer> fieldIds) throws ARException {
		updateValidityOfReferencedAssociations(context, formName, fieldIds);
	}
	
	/**
	 * Lists names by form and direction with no validation step; type, strength, changedSince and
	 * cardinality are all 0.
	 */
	@Override
	public List<String> getAssociationNames(CallContext context, String formName,
			FormAssociationDirection formAssociationDirection) throws ARException {
		List<String> associationNames = null;
		int formId = formRepository.getIdByName(formName);
		associationNames = associationRepository.getObjectNames(formId, formAssociationDirection, 0,
			0, null, 0L, 0);

		return authorizationHelper.getAssociationNamesPostprocess(context,associationNames);
	}

	@Override
	public List<String> getAssociationNames(CallContext context, String formName,
			FormAssociationDirection formAssociationDirection, ObjectPropertyMap propsToSearch)
			throws ARException {
		// Delegates with no query qualification.
		return getAssociationNames(context, formName, formAssociationDirection, propsToSearch,
			null);
	}

	@Override
	public List<String> getAssociationNames(CallContext context, String formName,
			FormAssociationDirection formAssociationDirection, ObjectPropertyMap propsToSearch,
			Qualification queryQual) throws ARException {
		List<String> associationNames = null;
		int formId = formRepository.getIdByName(formName);
		associationNames = associationRepository.getObjectNames(formId, formAssociationDirection, 0,
			0, propsToSearch, 0L, 0, queryQual);

		return authorizationHelper.getAssociationNamesPostprocess(context, associationNames);
	}

	@Override
	public Association getAssociationByGuid(String guid) throws ARException {
		// An unknown GUID shows up as INVALID_OBJECT_ID rather than as an exception from the
		// repository.
		int associationId = associationRepository.getIdByGuid(guid);
		
		if(associationId == INVALID_OBJECT_ID) {
			// Raised as error 2 with code 493, the same code other lookups in this class treat as
			// the missing case.
			throw new ARException(2, 493);
		}


		Association association = associationRepository.get(associationId);
		
		return association;
	}

    @Override
    public String getNameById( int id ) throws ARException {
        try {
            // Any repository failure is wrapped as error 2 with code 493 and the original
            // exception as its cause, whatever the first failure was.
            return associationRepository.getNameById( id );
        } catch (ARException e) {
            throw new ARException( 2, 493, e);
        }
    }

    @Override
    public int getIdByName( String name ) throws ARException {
        try {
            return associationRepository.getIdByName( name );
        } catch (ARException e) {
            throw new ARException( 2, 493, e);
        }
    }

    /**
     * Unlike the neighbouring lookups, repository exceptions here propagate without being wrapped.
     */
    @Override
    public String getNameByGuid( String guid ) throws ARException {
        return associationRepository.getNameByGuid( guid );
    }

    @Override
    public String getGuidByName( String name ) throws ARException {
        // The whole association is loaded only to read its GUID; load failures are wrapped as code
        // 493.
        try {
            Association association = associationRepository.get( name );
            return association.getGuid();
        } catch (ARException e) {
            throw new ARException( 2, 493, e);
        }
    }

    @Override
    public ScopeLocator getScopeLocatorByName( String name ) throws ARException {
        try {
            Association association = associationRepository.get( name );
            // Built from the loaded association's scope and metadata locator.
            return new ScopeLocatorImpl(
                    association.getScope(),
                    association.getMetadataDefLocator());
            
        } catch (ARException e) {
            throw new ARException( 2, 493, e);
        }
    }

	/**
	 * Rewrites a field id in every non-overlaid association that references it on the given form,
	 * saving each one through the full setAssociation path.
	 */
	@Override
	public void handleFieldIdUpdation(CallContext context, String formName, int existingFieldId, int newFieldId) throws ARException {
		if (formName == null || formName.isEmpty()) {
            return;
        }

        List<MetadataDefLocator> associations = getAllReferencedAssociations(context, formName);
        if (associations.size() > 0) {
            for (MetadataDefLocator associationLocator : associations) {
                Association association = null;
                // Unlike the validity update, no missing-object code is caught here, so a failed
                // load ends the whole rename.
                association = associationRepository.getModifiableCopy(associationLocator);
                // Overlaid associations (bit 2) are left unchanged.
                if (association != null  && !association.isOverlayPropertySet(2)
                		&& isFieldReferredTo(association, formName,
                        existingFieldId)) {
                	association.changeFieldId(formName, existingFieldId, newFieldId);
                	// A fresh criteria limits the save to what changeFieldId can touch: the key
                	// mapping for the association type plus both qualifications.
                	AssociationSetCriteria setCriteria = new AssociationSetCriteria();
                	
                	// A DIRECT association keeps its keys in the PKFK mapping; any other type
                	// keeps them in the association form details.
                	if (association.getAssociationType() == AssociationType.DIRECT) {
                		setCriteria.setParameter(AssociationSetCriteria.ParameterIndex.PKFK_MAPPING, true);
                	} else {
                		setCriteria.setParameter(AssociationSetCriteria.ParameterIndex.ASSOCIATION_FORM_DETAILS, true);
                	}
                	setCriteria.setParameter(AssociationSetCriteria.ParameterIndex.PRIMARY_FORM_QUALIFICATION, true);
					setCriteria.setParameter(AssociationSetCriteria.ParameterIndex.SECONDARY_FORM_QUALIFICATION, true);
					
                	// This goes through authorization, validation and the modified-date check with
                	// overwriteIfModified set to true, and the change is saved only if the
                	// association differs from the stored one.
                	setAssociation(context, association, setCriteria);
                }
                
            }
        }		
	}

	

	/**
	 * Parses a definition buffer and, for each parsed association, returns a list starting with
	 * the parsed object and followed by the server's copies. Possible lists are [parsed, base],
	 * [parsed, base, overlay], [parsed, null, overlay] and [parsed]; the map is sorted by parsed
	 * name.
	 */
	@Override
	public Map<String, List<Association>> getAssociationsFromDef(CallContext callContext, 
			byte[] defBuffer, List<String> filteringAssociationNames, int returnOption, boolean ignoreOverlayAndCustomInDef) throws ARException {
		Map<String, List<Association>> returnAssociationByName = new TreeMap<String, List<Association>>();
		
		
		// Saved because the loop sets the context's group to 0 or 1 for each lookup; finally puts
		// it back on every exit path.
		int orgOverlayGrp =  callContext.getOverlayGroup();
		
		try{
		ImportContext impContext = new ImportContext(callContext, defBuffer, 0, null);
		Parser parser = ParserFactory.getInstance().getParser(impContext, true);
		parser.parse(impContext);
		Map<String, Association> parsedAssociations = parser.getAssociations();
		if (parsedAssociations == null) {
			return returnAssociationByName;
		}
		// Removing through the key set iterator deletes entries from the parser's own map; an
		// empty or null filter keeps every parsed association.
		if (filteringAssociationNames != null && !filteringAssociationNames.isEmpty()) {			
			Iterator<String> associationIterator =  parsedAssociations.keySet().iterator();
			while ( associationIterator.hasNext() ) {
				if(!filteringAssociationNames.contains(associationIterator.next())) {
					associationIterator.remove();
				}
			}		 			
		}
		for (String associationName : parsedAssociations.keySet()) {
			Association parsedAssociation = parsedAssociations.get(associationName);
			// When asked, parsed associations with overlay property 4 or 2 are skipped and do not
			// appear in the result.
			if (ignoreOverlayAndCustomInDef && (parsedAssociation.getOverlayProperty() == 4 || parsedAssociation.getOverlayProperty() == 2)) {
				continue;
			}
		List<Association> associations = new ArrayList<Association>();
		associations.add(parsedAssociation);
		// The server lookup uses the effective name, while the map key stays the parsed name.
		String associationNameToFetch = parsedAssociation.getEffectiveName();
		callContext.setOverlayGroup(0);
		Association association = null;
		try {
			// This goes through getAssociation, so authorization and validation run for each
			// lookup in group 0.
			association = getAssociation(callContext, associationNameToFetch, AssociationGetCriteria.CRITERIA_GET_ALL);
			associations.add(association);
		} catch( ARException arException)
		{
			// Any failure other than code 493 is logged and aborts the whole call.
			if(! ( arException.getLastStatus().first().getMessageNum() == 493)) {
				LOGGER.error(String.format("Could not retrieve Association %s from server's base", associationName));
				throw arException;
			} else {
				// With returnOption 1 a missing base entry is left out of the result. Otherwise
				// group 1 is tried: success gives [parsed, null, overlay], and failure leaves
				// [parsed].
				if (returnOption != 1) {
					try {
						callContext.setOverlayGroup(1);
						association = getAssociation(callContext, associationNameToFetch, AssociationGetCriteria.CRITERIA_GET_ALL);
						// The null keeps position 1 for the base copy, so the overlay is always at
						// index 2.
						associations.add(null);
						associations.add(association);
					} catch( ARException binException) {
						//no overlay present either, only the parsed association is returned
					}
					returnAssociationByName.put(associationName, associations);
				}
				continue;				
			}
		}
		// A base copy with overlay property 1 triggers a group 1 lookup whose errors are not
		// caught, giving [parsed, base, overlay].
		if (association != null && association.getOverlayProperty() == 1) {
			callContext.setOverlayGroup(1);
			association = getAssociation(callContext, associationNameToFetch, AssociationGetCriteria.CRITERIA_GET_ALL);
			associations.add(association);
		} else if (association.getOverlayProperty() == 0 && returnOption  == 1) {
			continue;
		}
		// Entries reaching here hold [parsed, base] or [parsed, base, overlay].
		returnAssociationByName.put(associationName, associations);
		}
		} finally {
			callContext.setOverlayGroup(orgOverlayGrp);
		}
		return returnAssociationByName;
	}


}
