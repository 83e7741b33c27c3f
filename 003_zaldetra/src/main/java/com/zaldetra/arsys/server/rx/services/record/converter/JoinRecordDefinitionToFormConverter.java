package com.zaldetra.arsys.server.rx.services.record.converter;

import com.zaldetra.arsys.domain.criteria.FormGetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.FieldMapping;
import com.zaldetra.arsys.domain.field.JoinFieldMapping;
import com.zaldetra.arsys.domain.field.impl.JoinFieldMappingImpl;
import com.zaldetra.arsys.domain.form.ConfidentialDataInfo;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.JoinForm;
import com.zaldetra.arsys.domain.form.impl.JoinFormImpl;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.expression.ExpressionService;
import com.zaldetra.arsys.rx.services.expression.domain.ExpressionContext;
import com.zaldetra.arsys.rx.services.record.domain.ConfidentialDataDescriptor;
import com.zaldetra.arsys.rx.services.record.domain.FieldDefinition;
import com.zaldetra.arsys.rx.services.record.domain.JoinRecordDefinition;
import com.zaldetra.arsys.rx.services.record.domain.JoinRecordDefinitionFieldMapping;
import com.zaldetra.arsys.rx.services.record.domain.JoinSecurityLabelMapping;
import com.zaldetra.arsys.rx.services.record.domain.RecordDefinition;
import com.zaldetra.arsys.rx.services.record.domain.RecordDefinitionFieldMapping;
import com.zaldetra.arsys.rx.services.record.domain.SecurityLabel;
import com.zaldetra.arsys.rx.services.record.domain.SecurityLabelMapping;
import com.zaldetra.arsys.rx.services.record.domain.StorageType;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.ebo.group.GroupService;
import com.zaldetra.arsys.server.domain.ebo.role.RoleService;
import com.zaldetra.arsys.server.domain.service.AssociationService;
import com.zaldetra.arsys.server.domain.service.ContainerService;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.domain.service.MenuService;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.record.repository.ArRecordDefinitionRepository;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Converter class that handles converting between a join {@link RecordDefinition} and a join AR
 * {@link Form}.
 *
 */
public class JoinRecordDefinitionToFormConverter extends RecordDefinitionToFormConverter {

    /**
     * The AR record definition repository.
     */
    private ArRecordDefinitionRepository arRecordDefinitionRepository;

    /**
     * A map of field-id to {@link FieldMapping}, where the field represents a {@link SecurityLabel}
     * field and the {@link FieldMapping} represents the mapped join field. This maps contains
     * information used to create {@link SecurityLabel} fields for a join field based on the mapping
     * of each field in the join form.
     */
    private Map<Integer, FieldMapping> securityLabelFieldMappingsById;
    
    /**
     * A map of id-to-SecurityLabel for the base primaryRecordDefinition security label definitions.
     * This map is used to lookup a base primaryRecordDefinition {@link SecurityLabel} by ID when determining
     * child and parent designations for joined security labels.
     */
    private Map<Integer, SecurityLabel>  primaryRecordDefinitionSecurityLabelsById;
    
    /**
     * A map of id-to-SecurityLabel for the base secondaryRecordDefinition security label definitions.
     * This map is used to lookup a base secondaryRecordDefinition {@link SecurityLabel} by ID when determining
     * child and parent designations for joined security labels.
     */
    private Map<Integer, SecurityLabel>  secondaryRecordDefinitionSecurityLabelsById;
    

    /**
     * Instantiates a new join record definition to form converter.
     *
     * @param recordDefinition the record definition to convert
     * @param existingForm the existing form if this is an update operation
     * @param arGroupService the AR group service
     * @param arRoleService the AR role service
     * @param arContainerService the AR container service
     * @param expressionService the expression service
     * @param formService the AR form service
     * @param menuService the AR menu service
     * @param configurator the AR server configurator
     */
    public JoinRecordDefinitionToFormConverter(RecordDefinition recordDefinition, Form existingForm, GroupService arGroupService, RoleService arRoleService, ContainerService arContainerService, ExpressionService expressionService, FormService formService, MenuService menuService, AssociationService arAssociationService, ArRecordDefinitionRepository arRecordDefinitionRepository, Configurator configurator) {
        super(recordDefinition, existingForm, arContainerService, expressionService, formService, menuService, arAssociationService, configurator);
        this.arRecordDefinitionRepository = arRecordDefinitionRepository;
    }

    /**
     * Instantiates a new join record definition to form converter.
     *
     * @param recordDefinition the record definition to convert
     * @param arGroupService the AR group service
     * @param arRoleService the AR role service
     * @param arContainerService the AR container service
     * @param expressionService the expression service
     * @param formService the AR form service
     * @param menuService the AR menu service
     * @param arAssociationService the AR association service
     * @param configurator the AR server configurator
     */
    public JoinRecordDefinitionToFormConverter(RecordDefinition recordDefinition, GroupService arGroupService, RoleService arRoleService, ContainerService arContainerService, ExpressionService expressionService, FormService formService, MenuService menuService, AssociationService arAssociationService, ArRecordDefinitionRepository arRecordDefinitionRepository, Configurator configurator) {
        super(recordDefinition, arContainerService, expressionService, formService, menuService, arAssociationService, configurator);
        this.arRecordDefinitionRepository = arRecordDefinitionRepository;
    }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.server.rx.services.record.converter.RecordDefinitionToFormConverter#createEmptyFormObject()
     */
    @Override
    protected Form createEmptyFormObject() {
        return new JoinFormImpl();
    }

    /*
     * (non-Javadoc)
     * @see com.zaldetra.arsys.server.rx.services.record.converter.RecordDefinitionToFormConverter#convert()
     */
    @Override
    public Form convert() {
        // The cast below needs super.convert() to return a JoinForm; createEmptyFormObject in this
        // class supplies a JoinFormImpl.
        Form form = super.convert();

        JoinForm joinForm = (JoinForm) form;
        JoinRecordDefinition joinRecordDefinition = (JoinRecordDefinition) recordDefinition;

        // Set the primary recordDefinition on the JoinForm (the names will optionally be prefixed with the bundle name inside)
        String primaryRecordDefinitionName = Definition.buildAbsoluteName(joinRecordDefinition.getPrimaryRecordDefinitionName());
        // Member A is always the primary and member B the secondary record definition;
        // getARFieldMapping and setDisplayOptionOnJoinFormFields rely on this pairing.
        joinForm.setMemberAName(primaryRecordDefinitionName);
        addRecordDefinitionReference(primaryRecordDefinitionName);

        // Set the secondary recordDefinition on the JoinForm (the names will optionally be prefixed with the bundle name inside)
        String secondaryRecordDefinitionName =  Definition.buildAbsoluteName(joinRecordDefinition.getSecondaryRecordDefinitionName());
        joinForm.setMemberBName(secondaryRecordDefinitionName);
        addRecordDefinitionReference(secondaryRecordDefinitionName);

        // Convert Join Type and set into form join option
        joinForm.setJoinOption(joinRecordDefinition.getJoinType() == JoinRecordDefinition.JoinType.INNER ? JoinForm.JoinOption.NONE : JoinForm.JoinOption.OUTER);

        // Parse the join criteria expression and apply the qualification on the join form
        String joinCriteria = joinRecordDefinition.getJoinCriteria();
        // Null or empty criteria leave the join form without a qualification.
        if (joinCriteria != null && !joinCriteria.isEmpty()) {
            // The member A and member B names must already be set above, since they are read back
            // from the form here.
            ExpressionContext expressionContext = new ExpressionContext(joinForm.getMemberAName(),
                    null, joinForm.getMemberBName());
            // The parsed condition is cast to Qualification; any other result type throws
            // ClassCastException.
            Qualification qual = (Qualification) expressionService.parseConditionExpression(expressionContext, joinCriteria);
            joinForm.setJoinQualification(qual);
        } else {
            joinForm.setJoinQualification(null);
        }

        // Must run after the member names are set, because it loads both base forms by those
        // names. It only ever turns join fields to display-only.
        setDisplayOptionOnJoinFormFields(joinForm);
        // validate the related scope objects from referenced bundles
        validateReferencedBundleScopeObjects(joinForm);

        // Setting ConfidentialDataInfo for joinform
        setConfidentialDataInfoFromParent((JoinForm) form, primaryRecordDefinitionName,
                secondaryRecordDefinitionName);
        
        return joinForm;
    }

    /**
     * Copies the confidential data descriptors of the primary and secondary record definitions
     * onto the join form.
     *
     * @param form the join form
     * @param primaryRecordDefinitionName the primary record definition name
     * @param secondaryRecordDefinitionName the secondary record definition name
     */
    private void setConfidentialDataInfoFromParent(JoinForm form, String primaryRecordDefinitionName, String secondaryRecordDefinitionName) {

        RecordDefinition primary = arRecordDefinitionRepository.get(primaryRecordDefinitionName);
        RecordDefinition secondary = arRecordDefinitionRepository.get(secondaryRecordDefinitionName);
        ConfidentialDataDescriptor primaryConfidentialDescriptor = primary.getConfidentialDataDescriptor();
        ConfidentialDataDescriptor secondaryConfidentialDescriptor = secondary.getConfidentialDataDescriptor();

        // When neither base has a descriptor, the form's confidential data info is left exactly as
        // it is.
        if (primaryConfidentialDescriptor == null
                && secondaryConfidentialDescriptor == null) {
            return;
        }

        // set primary record definition's confidential data info
        if (primaryConfidentialDescriptor != null) {
            // Once either descriptor exists, both slots are written, and a side without a
            // descriptor is cleared to null.
            form.setConfidentialDataInfo(
                    new ConfidentialDataInfo(primaryConfidentialDescriptor.isConfidential(),
                            primaryConfidentialDescriptor.getFunctionalRoleIdPermissions()));

        } else
            form.setConfidentialDataInfo(null);

        // set secondary record definition's confidential data info
        if (secondaryConfidentialDescriptor != null)
            form.setSecondaryConfidentialDataInfo(
                    new ConfidentialDataInfo(secondaryConfidentialDescriptor.isConfidential(),
                            secondaryConfidentialDescriptor.getFunctionalRoleIdPermissions()));
        else
            form.setSecondaryConfidentialDataInfo(null);

    }

    /**
     * Override the base class method for joins, adding permissions only for the Request ID core field.
     */
    @Override
    protected void addCoreFieldPermissions(Form form) throws ARException {
        // Only the Request ID core field gets permissions on a join form; other core fields get
        // none here.
        int coreFieldIds[] = {CoreField.REQUEST_ID.id()};

        for (int fieldId : coreFieldIds) {
            FieldDefinition<? extends StorageType> fieldDef = recordDefinition.getFieldDefinitionById(fieldId);
            Field arField = form.getField(fieldId);
            addFieldPermissions(fieldDef, arField);
        }
    }

    /*
     * (non-Javadoc)
     * @see com.zaldetra.arsys.server.rx.services.record.converter.RecordDefinitionToFormConverter#getARFieldMapping(com.zaldetra.arsys.rx.services.record.domain.RecordDefinitionFieldMapping)
     */
    @Override
    protected FieldMapping getARFieldMapping(RecordDefinitionFieldMapping recordDefinitionFieldMapping) {
        JoinRecordDefinitionFieldMapping joinRecordDefFieldmapping = (JoinRecordDefinitionFieldMapping) recordDefinitionFieldMapping;

        // Determine the mapped name for the join field and create a FieldMap object
        JoinFieldMapping.JoinMapIndex mapIndex = (joinRecordDefFieldmapping.getSource() == JoinRecordDefinitionFieldMapping.SourceType.PRIMARY_RECORD_DEFINITION) ? JoinFieldMapping.JoinMapIndex.PRIMARY : JoinFieldMapping.JoinMapIndex.SECONDARY;
        final int fieldId = joinRecordDefFieldmapping.getSourceFieldId();
        // The field id is the id on the base form, not on the join form.
        return new JoinFieldMappingImpl(mapIndex, fieldId);
    }

    /**
     * For each of the join fields, look up the source field by field-id on the respective base form
     * using the JOIN Member A Member B form names and the field maps that are associated to the join field.
     * If the source field is a display-only field, set the join field's field option to display-only.
     * @param joinForm join form that owns the join fields
     */
    private void setDisplayOptionOnJoinFormFields(JoinForm joinForm) {
        String primaryFormName  = joinForm.getMemberAName();
        String secondaryFormName = joinForm.getMemberBName();

        // Fields must be fetched with the base forms, since the field option of each base field is
        // read below.
        FormGetCriteria getCriteria = FormGetCriteria.CRITERIA_GET_FIELDS;

        try {
            Form primaryForm = arFormService.getForm(ContextUtils.getContext(), primaryFormName, getCriteria, null);
            Form secondaryForm = arFormService.getForm(ContextUtils.getContext(), secondaryFormName, getCriteria, null);

            // The map is only read; changes are made on the field objects themselves.
            Map<Integer, Field> joinFields = joinForm.getUnmodifiableFields();

            Iterator<Map.Entry<Integer, Field>> iterator = joinFields.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, Field> pair = iterator.next();
                Field arJoinField = pair.getValue();
                FieldMapping fieldMap = arJoinField.getFieldMap();
                // Fields without a JoinFieldMapping are skipped.
                if (fieldMap != null && fieldMap instanceof JoinFieldMapping) {
                    JoinFieldMapping joinFieldMap = (JoinFieldMapping)fieldMap;
                    // Any index other than PRIMARY is looked up on the secondary form.
                    if (joinFieldMap.getIndex() == JoinFieldMapping.JoinMapIndex.PRIMARY) {
                        setJoinFieldToDisplay(primaryForm, arJoinField, joinFieldMap);
                    } else {
                        setJoinFieldToDisplay(secondaryForm, arJoinField, joinFieldMap);
                    }
                }
            }
        } catch (ARException e) {
            // The checked ARException is wrapped so callers see the unchecked
            // RxFrameworkException.
            throw new RxFrameworkException(e);
        }
    }

    /**
     * Helper method that gets the underlying field from the base form using a field id from
     * the field map. Based on the field option of the base form field, the join form
     * field is updated. If the base field is display-only, the join field is converted to a display-only field.
     * @param baseForm base form (primary or secondary) that the base field originated from
     * @param arJoinField AR join field
     * @param joinFieldMap field map for the AR join field, which is used to lookup the base field
     */
    private void setJoinFieldToDisplay(Form baseForm, Field arJoinField, JoinFieldMapping joinFieldMap) {
        // Despite the name, this id is looked up on whichever base form was passed in, primary or
        // secondary.
        int primaryFormFieldId = joinFieldMap.getFieldId();
        Field baseFormField = baseForm.getField(primaryFormFieldId);
        // The option is only ever raised to DISPLAY, never reset; a missing base field leaves the
        // join field unchanged.
        if (baseFormField != null && baseFormField.getFieldOption() == Field.FieldOption.DISPLAY) {
            arJoinField.setFieldOption(Field.FieldOption.DISPLAY);
        }
    }
    
    
    /*
     * (non-Javadoc)
     * @see com.zaldetra.arsys.server.rx.services.record.converter.RecordDefinitionToFormConverter#createLabelSecurityFields(com.zaldetra.arsys.domain.form.Form)
     */
   @Override
    protected void createLabelSecurityFields(Form newForm) throws ARException {
        // get the security labels from base form
        getBaseSecurityLabels();

        // validate the security labels
        validateSecurityLabels();

        // Rebuilt on every call. addDynamicGroupFieldToForm reads mappings from this map, so it
        // must exist before label fields are added below. The base label maps loaded above must
        // also be in place first, because getParentId and getChildId read them.
        securityLabelFieldMappingsById = new HashMap<>();

        // Parent and child ids of joined security labels are resolved through the
        // base record definitions' security labels (see getParentId and getChildId).
        final SecurityLabelToDynamicGroupFieldConverter securityLabelToDynamicGroupFieldConverter = new SecurityLabelToDynamicGroupFieldConverter(recordDefinition, securityLabelFieldMappingsById, arFormService, newForm.getField(CoreField.REQUEST_ID.id()));

        addLabelSecurityFieldsToForm(newForm, securityLabelToDynamicGroupFieldConverter);
    }
   
   
    /**
     * Get the Id-&gt;SecurityLabel maps for the base primaryRecordDefinition and secondaryRecordDefinition from the security label field definitions.
     *
     * @throws ARException the AR exception     
     */
    private void getBaseSecurityLabels() throws ARException {
        // Both maps are replaced on every call.
        primaryRecordDefinitionSecurityLabelsById = getSecurityLabelsById(((JoinRecordDefinition)recordDefinition).getPrimaryRecordDefinitionName());
        secondaryRecordDefinitionSecurityLabelsById = getSecurityLabelsById(((JoinRecordDefinition)recordDefinition).getSecondaryRecordDefinitionName());
    }

    /**
     * Validates the security labels.
     *
     * @throws ARException the AR exception
     */
    private void validateSecurityLabels() throws ARException {
        final List<SecurityLabel> joinRecordDefinitionSecurityLabels = recordDefinition.getSecurityLabels();

        if (joinRecordDefinitionSecurityLabels == null || joinRecordDefinitionSecurityLabels.isEmpty()) {
            // nothing to validate without security labels
            return;
        }

        // build temporary parent definition map
        final Map<String, SecurityLabelMapping> securityLabelMappingByLabel = new HashMap<>();

        // Keyed by name; with duplicate names, the last label's mapping wins.
        for (final SecurityLabel joinRecordDefinitionSecurityLabel : joinRecordDefinitionSecurityLabels) {
            final SecurityLabelMapping securityLabelMapping = joinRecordDefinitionSecurityLabel.getSecurityLabelMapping();
            securityLabelMappingByLabel.put(joinRecordDefinitionSecurityLabel.getName(), securityLabelMapping);
        }

        for (final SecurityLabel joinRecordDefinitionSecurityLabel : joinRecordDefinitionSecurityLabels) {
            final String joinRecordDefinitionSecurityLabelParent = joinRecordDefinitionSecurityLabel.getParent();
            // Labels without a parent are not checked.
            if (joinRecordDefinitionSecurityLabelParent != null) {
                final SecurityLabelMapping securityLabelMapping = joinRecordDefinitionSecurityLabel.getSecurityLabelMapping();
                final SecurityLabelMapping parentSecurityLabelMapping = securityLabelMappingByLabel.get(joinRecordDefinitionSecurityLabelParent);

                // A label is skipped when it or its parent has no mapping, or when the parent name
                // matches no label in this definition.
                if (securityLabelMapping != null && parentSecurityLabelMapping != null) {
                    validateParentSecurityLabel(joinRecordDefinitionSecurityLabel, parentSecurityLabelMapping, securityLabelMapping);
                }
            }
        }
    }

    private void validateParentSecurityLabel(final SecurityLabel joinRecordDefinitionSecurityLabel,
            final SecurityLabelMapping parentSecurityLabelMapping, final SecurityLabelMapping securityLabelMapping)
            throws ARException {
    	// Both mappings must be JoinSecurityLabelMapping, or the casts throw. The parent's source
    	// id is looked up in the child's base map, so a parent mapped from the other base
    	// definition fails the check.
    	JoinSecurityLabelMapping.SecurityLabelSourceType source = ((JoinSecurityLabelMapping) securityLabelMapping).getSource();
        boolean isSameParentAsBaseSecurityLabel = false;
        if (source == JoinSecurityLabelMapping.SecurityLabelSourceType.PRIMARY_RECORD_DEFINITION) {
        	isSameParentAsBaseSecurityLabel = isSameParentAsBaseSecurityLabel(((JoinSecurityLabelMapping) parentSecurityLabelMapping).getSourceId(), 
        					((JoinSecurityLabelMapping) securityLabelMapping).getSourceId(), primaryRecordDefinitionSecurityLabelsById);
        } else if (source == JoinSecurityLabelMapping.SecurityLabelSourceType.SECONDARY_RECORD_DEFINITION) {
        	isSameParentAsBaseSecurityLabel = isSameParentAsBaseSecurityLabel(((JoinSecurityLabelMapping) parentSecurityLabelMapping).getSourceId(), 
        			((JoinSecurityLabelMapping) securityLabelMapping).getSourceId(), secondaryRecordDefinitionSecurityLabelsById);
        }
        // A source that is neither primary nor secondary leaves the flag false, so the label is
        // rejected.
        if (!isSameParentAsBaseSecurityLabel) {
        	throw new ARException(2, 1653, 
        			"SecurityLabel : " + joinRecordDefinitionSecurityLabel.getName() + " parent: " + joinRecordDefinitionSecurityLabel.getParent());
        }   
    }
    
    /**
     * True only when both source ids are found in the base map and the base label's parent name
     * equals the parent base label's name. Example: join label A with parent B, mapped from base
     * ids 5 and 7, passes only if base label 5 names base label 7 as its parent.
     */
    private boolean isSameParentAsBaseSecurityLabel(Integer parentSecurityLabelSourceId, Integer securityLabelSourceId, 
    											Map<Integer, SecurityLabel>  securityLabelsById){
    	boolean isSameParent = false;
    	SecurityLabel baseSecurityLabel = securityLabelsById.get(securityLabelSourceId);
    	SecurityLabel parentBaseSecurityLabel = securityLabelsById.get(parentSecurityLabelSourceId);
    	if(baseSecurityLabel != null && parentBaseSecurityLabel != null){
    		String parentBaseSecurityLabelName = parentBaseSecurityLabel.getName();
    		String baseSecurityLabelParent = baseSecurityLabel.getParent();
    		// A base label without a parent gives false here, since equals(null) is false.
    		if(parentBaseSecurityLabelName.equals(baseSecurityLabelParent)){
    			isSameParent = true;
    		}
    	}
    	return isSameParent; 
    }

    /**
     * Gets the security labels, indexed by id, for a record definition.
     *
     * @param recordDefinitionName Name of a base recordDefinition (primary or secondary recordDefinition)
     * @return map of security labels, indexed by id
     * @throws ARException the AR exception
     */
    private Map<Integer, SecurityLabel> getSecurityLabelsById(String recordDefinitionName) throws ARException {
        // Null entries are skipped; with duplicate ids, the last label wins.
        final RecordDefinition recordDefinition = arRecordDefinitionRepository.get(recordDefinitionName);
        final List<SecurityLabel> securityLabels = recordDefinition.getSecurityLabels();
        final Map<Integer, SecurityLabel> securityLabelsById = new HashMap<>();
        for (final SecurityLabel securityLabel : securityLabels) {
            if (securityLabel != null) {
                securityLabelsById.put(securityLabel.getId(), securityLabel);
            }
        }
        return securityLabelsById;
    }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.server.rx.services.record.converter.RecordDefinitionToFormConverter#addDynamicGroupFieldToForm(com.zaldetra.arsys.domain.form.Form,
     * com.zaldetra.arsys.domain.field.Field)
     */
    @Override
    protected void addDynamicGroupFieldToForm(Form newForm, Field dynamicField) throws ARException {
        // A dynamic field without an entry in the map is added with a null mapping.
        final FieldMapping fieldMapping = securityLabelFieldMappingsById.get(dynamicField.getId());
        newForm.addField(dynamicField, fieldMapping);
    }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.server.rx.services.record.converter.RecordDefinitionToFormConverter#getParentId(java.util.Map,
     * com.zaldetra.arsys.rx.services.record.domain.SecurityLabel)
     */
    @Override
    protected Integer getParentId(final Map<String, SecurityLabel> securityLabelByName,
            final SecurityLabel securityLabel) {
        return getParentOrChildId(securityLabelByName, securityLabel, true);
    }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.server.rx.services.record.converter.RecordDefinitionToFormConverter#getChildId(java.util.Map,
     * com.zaldetra.arsys.rx.services.record.domain.SecurityLabel)
     */
    @Override
    protected Integer getChildId(final Map<String, SecurityLabel> securityLabelByName,
            final SecurityLabel securityLabel) {
        return getParentOrChildId(securityLabelByName, securityLabel, false);
    }
    
    /**
     * Get the parent or child security label id.
     *
     * @param securityLabelByName The security label by name
     * @param securityLabel The SecurityLabel instance for which to retrieve
     *                      the parent or child id.
     * @param isParent True if looking for the parent from the current security label; false if looking for a child.
     * @return The id or null if unable to retrieve id.
     */
    private Integer getParentOrChildId(final Map<String, SecurityLabel> securityLabelByName,
            final SecurityLabel securityLabel,
            boolean isParent) {
        // Returns null when neither the name lookup nor the base lookup succeeds.
        Integer parentOrChildId = null;

         if (securityLabelByName == null || securityLabel == null) {
            // nothing to do
            return parentOrChildId;
        }

        // a parent or child naming the label itself is treated as not set
        String parentOrChildLabel = isParent? securityLabel.getParent(): securityLabel.getChild();
        if (parentOrChildLabel != null && !parentOrChildLabel.equals(securityLabel.getName())) {
            // First tries the join definition's own labels by name.
            final SecurityLabel matchingSecurityLabel = securityLabelByName.get(parentOrChildLabel);
            if (matchingSecurityLabel != null) {
                parentOrChildId = matchingSecurityLabel.getId();
            } 
        } 
        
        if (parentOrChildId == null && securityLabel.getSecurityLabelMapping() != null) {
            // Not resolved by name: take the parent or child of the base security label
            // this label is mapped from, in the base recordDefinition given by the mapping source.
            
        	JoinSecurityLabelMapping securityLabelMapping = (JoinSecurityLabelMapping) securityLabel.getSecurityLabelMapping();
            SecurityLabel parentOrChildOfBaseSecurityLabel = null;            
            JoinSecurityLabelMapping.SecurityLabelSourceType source = securityLabelMapping.getSource();
            if (source == JoinSecurityLabelMapping.SecurityLabelSourceType.PRIMARY_RECORD_DEFINITION) {
            	parentOrChildOfBaseSecurityLabel = getParentOrChildOfBaseSecurityLabel(securityLabelMapping, primaryRecordDefinitionSecurityLabelsById, isParent);
            } else if (source == JoinSecurityLabelMapping.SecurityLabelSourceType.SECONDARY_RECORD_DEFINITION) {
            	parentOrChildOfBaseSecurityLabel = getParentOrChildOfBaseSecurityLabel(securityLabelMapping, secondaryRecordDefinitionSecurityLabelsById, isParent);
            }
            
            // find the join security label that is mapped from that base security label
            final Collection<SecurityLabel> joinSecurityLabels = securityLabelByName.values();
            SecurityLabel matchingSecurityLabelOfParentOrChild = null;            
            for (final SecurityLabel joinSecurityLabel : joinSecurityLabels) {
            	JoinSecurityLabelMapping joinSecurityLabelMapping = (JoinSecurityLabelMapping) joinSecurityLabel.getSecurityLabelMapping();
                // Example: join label X is mapped from primary base id 5, whose base parent is
                // named "P" and has base id 9; the join label mapped from primary source id 9
                // supplies the id. Only a label from the same base definition matches, and the
                // first one found in the map's iteration order wins.
                if (joinSecurityLabelMapping != null && parentOrChildOfBaseSecurityLabel != null && 
                		joinSecurityLabelMapping.getSource() == source && (joinSecurityLabelMapping.getSourceId() == parentOrChildOfBaseSecurityLabel.getId().intValue())) {
                	matchingSecurityLabelOfParentOrChild = joinSecurityLabel;
                    break;
                }            	
            }            

            if (matchingSecurityLabelOfParentOrChild != null) {
            	parentOrChildId = matchingSecurityLabelOfParentOrChild.getId();
            }            
        }

        return parentOrChildId;
    }    

	/**
	 * Finds the base label mapped by source id, then returns the base label whose name equals its
	 * parent or child name. Returns null when either is missing.
	 */
	private SecurityLabel getParentOrChildOfBaseSecurityLabel(JoinSecurityLabelMapping securityLabelMapping, Map<Integer, SecurityLabel> recordDefinitionSecurityLabelsById, boolean isParent) {
		SecurityLabel baseSecurityLabel = null;
		SecurityLabel parentOrChildOfBaseSecurityLabel = null;
		baseSecurityLabel = recordDefinitionSecurityLabelsById.get(securityLabelMapping.getSourceId());	
		if (baseSecurityLabel != null) {
			String baseSecurityLabelParentName = isParent? baseSecurityLabel.getParent(): baseSecurityLabel.getChild();
			// Linear scan by name; the first label with that name is returned. A null parent or
			// child name matches nothing.
			for (SecurityLabel securityLabel : recordDefinitionSecurityLabelsById.values()) {
				if (securityLabel.getName().equals(baseSecurityLabelParentName)) {
					parentOrChildOfBaseSecurityLabel = securityLabel;
					break;
				}
			}
		}
		return parentOrChildOfBaseSecurityLabel;
	}
}
