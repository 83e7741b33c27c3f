/*
 * Keeps full-text search metadata and queued index work in step with changes to form and field
 * definitions, by reacting to the form service's before and after hooks. Most after hooks follow
 * the same path. They read the cached FTSFormInfo from the repository and build a fresh one from
 * the changed form. They then compare the two per field to choose reindex, delete-index or
 * cognitive-search actions, group field ids by action, hand the groups to FTSService through
 * delegateFTSOperation, and store the fresh info back. Several before hooks only fetch the current
 * info and discard it. Every repository call is keyed by currentServerName, which is resolved once
 * at construction. Most hooks do nothing unless FTS is licensed.
 */
package com.zaldetra.arsys.server.fts.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FieldSetCriteria;
import com.zaldetra.arsys.domain.criteria.FormSetCriteria;
import com.zaldetra.arsys.domain.criteria.VuiSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.CharacterField;
import com.zaldetra.arsys.domain.field.ColumnField;
import com.zaldetra.arsys.domain.field.DiaryField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.FieldMapping;
import com.zaldetra.arsys.domain.field.FullTextSearchAware;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.field.TableField;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.FormInfo;
import com.zaldetra.arsys.domain.form.JoinForm;
import com.zaldetra.arsys.domain.form.VendorForm;
import com.zaldetra.arsys.domain.form.ViewForm;
import com.zaldetra.arsys.domain.form.Vui;
import com.zaldetra.arsys.domain.overlay.OverlayGroup;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.ImmutableConfiguration;
import com.zaldetra.arsys.server.domain.ebo.overlay.OverlayGroupService;
import com.zaldetra.arsys.server.domain.repository.FTSRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.service.FTSService;
import com.zaldetra.arsys.server.domain.service.impl.FormServiceImpl;
import com.zaldetra.arsys.server.domain.service.listener.FormServiceListener;
import com.zaldetra.arsys.server.domain.service.listener.FormServiceListenerRegistrar;
import com.zaldetra.arsys.server.fts.impl.jms.FTSActionType;
import com.zaldetra.arsys.server.logger.FtsLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.commons.lang3.ObjectUtils;

/**
 * The form service calls this listener for each definition change; the only state it keeps between
 * calls is the server name and the form service reference.
 */
public class FTSFormListenerImpl implements FormServiceListener {

	private static final FtsLogger LOGGER = new FtsLogger(FTSFormListenerImpl.class);

	/**
	 * Source of both the cached form info (getFTSFormInfo) and freshly built info
	 * (buildFTSFormInfo), and where the new info is written back after each change.
	 */
	private final FTSRepository ftsRepository;
	/**
	 * Used both for the licence check that gates most hooks and for every queue and scheduler
	 * message this class sends.
	 */
	private final FTSService ftsService;
    private final FormRepository formRepository;
    private final Configurator configurator;
    private final OverlayGroupService overlayGroupService;
    
    /**
     * Set only by initializeConfigurations, and passed as the first argument to every repository
     * call; it stays null when no configurator is given or the configuration lookup throws.
     */
    private String currentServerName;
    private FormServiceImpl formService;

	public FTSFormListenerImpl(FTSRepository ftsRepository, FTSService ftsService,
			FormServiceListenerRegistrar formServiceListenerRegistrar, FormRepository formRepository,
			Configurator configurator, OverlayGroupService overlayGroupService) {
		this.ftsRepository = ftsRepository;
		this.ftsService = ftsService;
        this.formRepository = formRepository;
        this.configurator = configurator;
        this.overlayGroupService = overlayGroupService;
		// The listener registers under the "*" key before the server name is resolved below, so it
		// is already registered even when configurator is null and currentServerName remains
		// unset.
		formServiceListenerRegistrar.registerListener("*", this);
        if (configurator != null) {
            initializeConfigurations();
        }
	}
	
	/**
	 * Wires the link in both directions: it keeps the service and passes this listener back to it,
	 * so the service can reach this instance directly.
	 */
	public void setFormService(FormServiceImpl formService) {
		this.formService = formService;
		this.formService.setFtsFormListener(this);
	}

    /**
     * A failed lookup is logged and swallowed, so construction still succeeds but every later
     * repository call receives a null server name.
     */
    private void initializeConfigurations() {
        try {
            ImmutableConfiguration imConfig = configurator.getConfiguration(ImmutableConfiguration.class);
            this.currentServerName = imConfig.getServerConnectNameWithDomain();
        } catch (ARException e1) {
            LOGGER.error(null, "Failed to get server name", e1);
        }
    }
	
	/**
	 * Scheduling happens only when FTS is licensed, the cached info shows at least one FTS field,
	 * the form type is suitable for scanning, the form is in the scheduler's overlay group and
	 * overlay property 8 is not set. No index message is queued here, only a scheduler
	 * notification.
	 */
	@Override
	public void afterCreateForm(final CallContext context, final Form form) throws ARException {
		if (ftsService.isFTSLicensed()) {
		    FTSFormInfo ftsFormInfo = ftsRepository.getFTSFormInfo(currentServerName, form.getId());
			if (ftsFormInfo.hasAnyFTSField() && FTSUtil.isFormSuitableForFTSScan(form.getFormType())) {
				if (isSchedulerOverlayGroup(form)) {
					if(!form.isOverlayPropertySet(8)){
						notifyFTSScheduler(form);
					}
				}
			}
		}
	}

    /**
     * Normal edits always proceed; an import proceeds only when the form has no bundle scope.
     * Licence checks and all index work happen inside performFtsOpForSetForm.
     */
    @Override
    public void afterSetForm(CallContext context, Form form, FormSetCriteria criteria) throws ARException {       
        // skip this step for import of form into a bundle
        if (!context.isImport() || form.getBundleScope() == null) {
            performFtsOpForSetForm(context, form, criteria);
        }
    }

	/**
	 * Deletion first notifies the scheduler for FTS-enabled, scannable forms. Then, when overlay
	 * property 2 is not set, it queues removal of the whole index schema and drops the cached form
	 * info. Otherwise it rebuilds the cache.
	 */
	@Override
	public void afterDeleteForm(CallContext context, Form form) throws ARException {
		if (ftsService.isFTSLicensed()) {
			if (form.isFTSEnabled() && FTSUtil.isFormSuitableForFTSScan(form.getFormType())) {
				notifyFTSScheduler(form);
			}
			
			if (!form.isOverlayPropertySet(2)) {
			    // The delayed-delivery flag is always true here, as it is for every field-level
			    // queue message in this class.
			    boolean delayOutsideMsgDelivery = true;
				ftsService.sendDeleteIndexSchemaToFTSQueue(form.getId(), form.getGuid(), delayOutsideMsgDelivery);
				// The cached info is dropped only after the delete message is queued, so a failure
				// while queuing leaves the cache in place.
				ftsRepository.deleteFTSFormInfo(form);
			} else {
			    // form is only marked deleted, rebuild its cached FTS metadata
			    ftsRepository.rebuildAndUpdateFTSCache(currentServerName, form);
			}
		}
	}

	/**
	 * Each created field falls into one of three cases. A column field reindexes its parent table
	 * at once, when shouldReIndexTableField allows it. An FTS-indexed or categorized field
	 * triggers a cache rebuild, and on join, view and vendor forms it is also queued for reindex.
	 * The reserved boost field of type REAL on those same form kinds asks for a whole-form
	 * reindex.
	 */
	@Override
	public void afterCreateFields(final CallContext context, final Form form, final List<Integer> fieldIds) throws ARException {
		if (ftsService.isFTSLicensed()) { 
		    boolean reindex_for_boost_field = false;
		    List<Integer> fieldsToBeReindexed = new ArrayList<Integer>();
		    List<Integer> ftsIndexedFields = new ArrayList<Integer>();
			Iterator<Integer> itr = fieldIds.iterator();
			while (itr.hasNext()) {
				int fieldId = itr.next();
				Field field = form.getField(fieldId);
				if (field instanceof ColumnField) {
				    boolean reindexTableField = shouldReIndexTableField(form, (ColumnField) field);
					// Each qualifying column sends its own message, so creating two columns of one
					// table queues that table id twice.
					if(reindexTableField){ //to reindex only if any table column is created with duplicate data
						int tableFieldId = ((ColumnField) field).getTableFieldId();
						List<Integer> tFieldId = new ArrayList<Integer>();
						tFieldId.add(tableFieldId);
						delegateFTSOperation((form.getId()), Collections.singletonMap(FTSActionType.FIELD_REINDEX, tFieldId));
					}
				} else if (FTSUtil.isFieldFTSIndexed(field) ||FTSUtil.getCategoryString(field) != null) {

					// On other form types a newly created indexed field only updates the cache;
					// nothing is queued for it here.
					if(form instanceof JoinForm || form instanceof ViewForm || form instanceof VendorForm) {
					    fieldsToBeReindexed.add(field.getId());
					}

                    ftsIndexedFields.add(fieldId);
				}
				else if(field.getId() == ReservedFieldId.FTS_DOC_BOOST.id()
						&& field.getDataType() == DataType.REAL
						&& (form instanceof JoinForm 
						|| form instanceof ViewForm 
						|| form instanceof VendorForm)) {
				    // This flag is the only effect of creating the boost field; the reindex it
				    // triggers is decided after the loop.
				    reindex_for_boost_field = true;
				}
			}
			
			if(!ftsIndexedFields.isEmpty()) {
                // The rebuild receives every created field id, including column and non-indexed
                // ones, not just those collected in ftsIndexedFields.
                ftsRepository.rebuildAndUpdateFTSCache(currentServerName, form, fieldIds);
            }
			
			if (!fieldsToBeReindexed.isEmpty()) {
				delegateFTSOperation(form.getId(), Collections.singletonMap(FTSActionType.FIELD_REINDEX, fieldsToBeReindexed));
			}

			if (reindex_for_boost_field) {
			    // This read runs after the cache rebuild above, so fields created in this same
			    // call count when checking for FTS fields.
			    FTSFormInfo existingFtsFormInfo = ftsRepository.getFTSFormInfo(currentServerName, form.getId());
				if (existingFtsFormInfo.hasAnyFTSField()) {
					// SCHEMA_REINDEX in delegateFTSOperation only uses the form name, so the field
					// list passed here has no effect on the message.
					delegateFTSOperation(form.getId(), Collections.singletonMap(FTSActionType.SCHEMA_REINDEX, fieldsToBeReindexed));
				}
			}
		}
	}

	/**
	 * All filtering, including the licence check and the null checks on criteria, field and
	 * context, is done in performFtsOpForSetField.
	 */
	@Override
	public void afterSetField(final CallContext context, final Form form, final Field field, final FieldSetCriteria criteria) throws ARException {
        performFtsOpForSetField(context, form, field, criteria);
	}

	/**
	 * One snapshot pair serves the whole batch: existing info from the repository and new info
	 * built for every key of fields. Each field gets up to two actions, one from each calculator,
	 * and these fall under different action types, so a field id can appear in two groups. Ids are
	 * grouped in an EnumMap, giving one queue call per action type in enum order. The new info is
	 * stored even when nothing was queued.
	 */
	@Override
	public void afterSetFields(final CallContext context, final Form form, final Map<Integer, Field> fields, final Map<Integer, FieldSetCriteria> criterias) throws ARException {
		// criterias is read without a null check, so it must be non-null whenever fields is
		// non-null.
		if (fields != null && ftsService.isFTSLicensed()) {

		    int schemaId = form.getId();
            Map<FTSActionType, List<Integer>> fieldFTSActionTypeMap = new EnumMap<FTSActionType, List<Integer>>(FTSActionType.class);
			Set<Entry<Integer, FieldSetCriteria>> criteriaEntrySet = criterias.entrySet();
			
            FTSFormInfo existingFtsFormInfo = ftsRepository.getFTSFormInfo(currentServerName, form.getId());
            FTSFormInfo newftsFormInfo = ftsRepository.buildFTSFormInfo(currentServerName, form, new ArrayList<Integer>(fields.keySet()));
			
		    // The loop walks the criteria keys, not the keys of fields; a field whose criteria
		    // entry is null or sets none of the FTS-related flags is skipped, unless it is a table
		    // field.
		    for(Entry<Integer, FieldSetCriteria> entry : criteriaEntrySet) {
				FieldSetCriteria criteria = entry.getValue();
				int fieldId = entry.getKey();

                Field newField = form.getField(fieldId);
				if (criteria != null && (criteria.shouldSetEncryptDataAtRest() || criteria.shouldSetFTSProps() || criteria.shouldSetNonCumulativeFTSProps()
						|| newField instanceof TableField)){
					if (newField != null) {

                        // Passing false for isDelete makes the calculator compare existing against
                        // new info, not overlay against base definition.
                        FTSActionType ftsAction = calculateFTSActionForFields(existingFtsFormInfo, newftsFormInfo, form, newField, false);
						if (ftsAction != null) {
							List<Integer> fieldIds = fieldFTSActionTypeMap.get(ftsAction);
							if (fieldIds == null) {
								fieldIds = new ArrayList<Integer>();
								fieldFTSActionTypeMap.put(ftsAction, fieldIds);
							}
							fieldIds.add(fieldId);
						}
						
                        ftsAction = calculateCoginitiveSearchActionForFields(existingFtsFormInfo, newftsFormInfo, form, newField, false);
						if (ftsAction != null) {
							List<Integer> fieldIds = fieldFTSActionTypeMap.get(ftsAction);
							if (fieldIds == null) {
								fieldIds = new ArrayList<Integer>();
								fieldFTSActionTypeMap.put(ftsAction, fieldIds);
							}
							fieldIds.add(fieldId);
						}
					}
				}
			}

			if (!fieldFTSActionTypeMap.isEmpty()) {
				delegateFTSOperation(schemaId, fieldFTSActionTypeMap);
			}

			// The new info is written after the queue calls, so an ARException from
			// delegateFTSOperation leaves the old cached info in place.
			ftsRepository.setFTSFormInfo(newftsFormInfo);
		}
		
	}

	@Override
	public void afterCreateVui(final CallContext context, final Form form, final Vui vui) throws ARException {
	}

	@Override
	public void afterSetVui(final CallContext context, final Form form, final Vui vui, final VuiSetCriteria criteria) throws ARException {
	}

	/**
	 * Unlike most hooks, this one has no licence check of its own; performFtsOpForDeleteFields
	 * runs for any non-empty set.
	 */
	@Override
	public void afterDeleteFields(final CallContext context, final String formName, final Set<Field> fields) throws ARException {
		if (fields != null && !fields.isEmpty()) {
		    performFtsOpForDeleteFields(formName, fields);
		}	
		
	}

	@Override
	public void afterDeleteVui(final CallContext context, final Form form, final Vui deletedVui ) throws ARException {        
	}

	@Override
	public void beforeCreateFields(CallContext context, String formName, List<Field> fields, List<FieldMapping> mappings, boolean[] isReservedRangeIdOK) throws ARException {
	}

	@Override
	public void beforeCreateForm(CallContext context, Form form) throws ARException {
	}

	/**
	 * Only fetches the cached form info before fields are deleted and discards the result;
	 * whatever the repository does on that lookup happens before the deletion.
	 */
	@Override
	public void beforeDeleteFields(CallContext context, Form form, Set<Integer> ids, int deleteOption) throws ARException {
		if (ftsService.isFTSLicensed() && ids != null && !ids.isEmpty()) {
		    ftsRepository.getFTSFormInfo(currentServerName, form.getId());
		}
	}

	@Override
	public void beforeDeleteForm(CallContext context, String formName, int deleteOption) throws ARException {
	}

	/**
	 * The form is first resolved by name to get its id, and the cached FTS info is then fetched
	 * and discarded; this happens only when the field limit or property list is being changed.
	 */
	@Override
	public void beforeSetField(CallContext context, String formName, Field field, FieldSetCriteria criteria) throws ARException {
		if (criteria != null && (criteria.shouldSetFieldLimit() || criteria.shouldSetPropertyList())) {
			if (field != null && ftsService.isFTSLicensed()) {
			    FormInfo formInfo = formRepository.getInfo(formName);
			    ftsRepository.getFTSFormInfo(currentServerName, formInfo.getId());
			}
		}	
	}

	/**
	 * The form is loaded whenever FTS is licensed and criterias is non-null. The cached-info
	 * lookup runs at most once because the loop breaks at the first criteria that changes the
	 * field limit or property list.
	 */
	@Override
	public void beforeSetFields(CallContext context, String formName, Map<Integer, Field> newFields, Map<Integer, FieldSetCriteria> criterias) throws ARException {

		if (criterias != null && ftsService.isFTSLicensed()) {
			Form form = formRepository.get(formName);
			for (FieldSetCriteria fieldCriteria : criterias.values()) {
				if ( fieldCriteria != null && (fieldCriteria.shouldSetFieldLimit() || fieldCriteria.shouldSetPropertyList())) {
				    ftsRepository.getFTSFormInfo(currentServerName, form.getId());
					break;
				}
			}
			
		}	
	}

	/**
	 * criteria is dereferenced without a null check whenever FTS is licensed; the fetched info is
	 * discarded.
	 */
	@Override
	public void beforeSetForm(CallContext context, Form form, FormSetCriteria criteria, Set<Integer> newFieldIds, Set<Integer> deletedFieldIds, Map<Integer, FieldSetCriteria> modifiedFieldCriteria) throws ARException {
		if (ftsService.isFTSLicensed()) {
			if (criteria.shouldSetPropertyList())
			{
			    ftsRepository.getFTSFormInfo(currentServerName, form.getId());
			}
			
		}	
	}
	

	/**
	 * Calculate kind of FTS operation to be performed on field by comparing existing and new FTS properties on Field
	 * <p>
	 * When isDelete is set, the existing overlay properties are compared with the base definition
	 * @param existingFtsFormInfo current FTS properties of schema
	 * @param newFtsFormInfo New FTS properties of schema
	 * @param form Schema
	 * @param newField Field
	 * @param isDelete whether the field is being deleted
	 * @return kind of FTS operation to be performed on field
	 * 		   return null if no operation is required
	 * @throws ARException 
	 */
    protected FTSActionType calculateFTSActionForFields(FTSFormInfo existingFtsFormInfo, FTSFormInfo newFtsFormInfo, Form form, Field newField, boolean isDelete) throws ARException {
		// The result is null when nothing changed, FIELD_DELETE_INDEX when the field should leave
		// the index, or FIELD_REINDEX otherwise. Options above 4 are reduced by 4 before
		// comparing, so 6 and 2 count as the same option, while 5 and 0 differ.
		FTSActionType action = null;

        FTSFieldInfo existingFtsFieldInfo = null;
        FTSFieldInfo newFtsFieldInfo = null;
		if (existingFtsFormInfo != null) {
			existingFtsFieldInfo = existingFtsFormInfo.getFtsFieldInfo(newField.getId());
		}

		// The delete path compares the base option, which is the overlay map entry under key 0,
		// with the field's current overlay option; that entry must be present, or unboxing it
		// throws. Example: base 0 against overlay 5 gives 0 against 1, so the result is
		// FIELD_DELETE_INDEX.
		if (isDelete && existingFtsFieldInfo != null) {
			Integer baseFTSOption = existingFtsFieldInfo.getOverlayFullTextOptionMap().get(0);
			baseFTSOption = baseFTSOption > 4 ? baseFTSOption - 4 : baseFTSOption;
			Integer overlayFTSOption = existingFtsFieldInfo.getFullTextOption();
			overlayFTSOption = overlayFTSOption > 4 ? overlayFTSOption - 4 : overlayFTSOption;
			if(baseFTSOption != overlayFTSOption){
				if (baseFTSOption == 0) {
					action = FTSActionType.FIELD_DELETE_INDEX;
				} else {
					action = FTSActionType.FIELD_REINDEX;
				}
			}
			
			if (newField instanceof  FullTextSearchAware) {

			    // Reads the same field from the form fetched with second argument 0, to get the
			    // base strip-tags and category settings to compare against.
			    Field baseField = formRepository.get(form.getId(), 0).getField(newField.getId());
				boolean baseStripTag = FTSUtil.isStripTagsOn(baseField);
	            String baseCategoryName = FTSUtil.getCategoryString(baseField);
								
				boolean existingStripTag = existingFtsFieldInfo.isStripTags();
	            String existingCategory = existingFtsFieldInfo.getCategory();
	            
				// A strip-tags difference only forces a reindex when no delete was decided above;
				// delete keeps priority here.
				if ((newField instanceof CharacterField || newField instanceof DiaryField)
						&& action!= FTSActionType.FIELD_DELETE_INDEX) {
					if (existingStripTag != baseStripTag) {
						action = FTSActionType.FIELD_REINDEX;
					}
				}
				
				// A category difference overrides any earlier choice: it deletes only when the
				// base option is 0 and the base field has no category, and otherwise reindexes.
				if (newField instanceof CharacterField) {
					if (!ObjectUtils.equals(existingCategory, baseCategoryName)) {
						if (baseFTSOption == 0 && baseCategoryName == null) {
							action = FTSActionType.FIELD_DELETE_INDEX;
						} else {
							action = FTSActionType.FIELD_REINDEX;
						}
					}
				}
			}

		} else {
			// Also reached on delete when the field had no existing info, in which case the new
			// snapshot is compared as for an ordinary change.
			if (newFtsFormInfo != null) {
				newFtsFieldInfo = newFtsFormInfo.getFtsFieldInfo(newField.getId());
			}

			// A field absent from both snapshots yields null.
			if (existingFtsFieldInfo != null || newFtsFieldInfo != null) {
				
				int newFTSOption = 0;
				if ((newFtsFieldInfo != null)) {
					newFTSOption = newFtsFieldInfo.getFullTextOption();
					newFTSOption = newFTSOption > 4 ? newFTSOption - 4 : newFTSOption;
				}
				
				int existingFTSOption = 0;
				if ((existingFtsFieldInfo != null)) {
					existingFTSOption = existingFtsFieldInfo.getFullTextOption();
					existingFTSOption = existingFTSOption > 4 ? existingFTSOption - 4 : existingFTSOption;					
				}
				
				// Example: existing 1, new 0 with a blank category gives FIELD_DELETE_INDEX. With
				// new 0 and category "Docs" the result is FIELD_REINDEX, because the category
				// keeps the field indexed.
				if (existingFTSOption != newFTSOption) {
					String category = newFtsFieldInfo != null ? newFtsFieldInfo.getCategory() : null;
					if (newFTSOption == 0 && (category == null || category.trim().length() == 0)) {
						action = FTSActionType.FIELD_DELETE_INDEX;
					} else {
						action = FTSActionType.FIELD_REINDEX;
					}
				}
				
				if (newField instanceof CharacterField) {
				    boolean existingStripTag = false;
				    String existingCategory = null;
				    if (existingFtsFieldInfo != null) {
				        existingStripTag = existingFtsFieldInfo.isStripTags();
				        existingCategory = existingFtsFieldInfo.getCategory();
				    }

					boolean newStripTag = false;
				    String newCategory = null;
					if (newFtsFieldInfo != null) {
					    newStripTag = newFtsFieldInfo.isStripTags();
					    newCategory = newFtsFieldInfo.getCategory();
					}
					
					// Strip tags are only compared when the option itself is unchanged, so an
					// option change decides first.
					if (action == null) {
						if (existingStripTag != newStripTag) {
							action = FTSActionType.FIELD_REINDEX;

						}
					}
					
					// Unlike the option check above, only a null category counts as none here; a
					// blank new category leads to FIELD_REINDEX. This check overrides any earlier
					// choice.
					if (!ObjectUtils.equals(existingCategory, newCategory)) {
						if (newFTSOption == 0 && newCategory == null) {
							action = FTSActionType.FIELD_DELETE_INDEX;
						} else {
							action = FTSActionType.FIELD_REINDEX;
						}
					}
				}
				
				else if (newField instanceof DiaryField) {
				    // For diary fields only strip tags are compared; categories play no part.
				    boolean existingStripTag = false;
				    if (existingFtsFieldInfo != null) {
				        existingStripTag = existingFtsFieldInfo.isStripTags();
				    }

					boolean newStripTag = false;
					if (newFtsFieldInfo != null) {
					    newStripTag = newFtsFieldInfo.isStripTags();
					}
					
					if (action == null) {
						if (existingStripTag != newStripTag) {
							action = FTSActionType.FIELD_REINDEX;
						}
					}
				} else if (newField instanceof TableField) {
					// A change in the table qualification forces FIELD_REINDEX, even over a delete
					// chosen by the option comparison.
					Qualification existingQual = null;
					Qualification newQual = null;
					if(existingFtsFieldInfo != null) {
						existingQual = existingFtsFieldInfo.getTableFieldQual();
					}
					if(newFtsFieldInfo != null) {
						newQual = newFtsFieldInfo.getTableFieldQual();
					}
					
					if (!ObjectUtils.equals(existingQual, newQual)) {
						action = FTSActionType.FIELD_REINDEX;
					}
				}
			}
		}

		return action;
	}
	
	/**
	 * Follows the same comparison as calculateFTSActionForFields but on the cognitive-search field
	 * info, returning COGINITIVE_SEARCH_FIELD_DELETE, COGINITIVE_SEARCH_FIELD_ENABLE or null.
	 * Options are compared as stored, with no reduction of values above 4. The delete path
	 * compares only base against overlay options, without looking at strip tags or categories.
	 */
	protected FTSActionType calculateCoginitiveSearchActionForFields(FTSFormInfo existingFormInfo, FTSFormInfo newFormInfo,
	        Form form, Field newField, boolean isDelete) throws ARException {
	    FTSActionType action = null;

	    FTSFieldInfo existingCoginitiveSearchFieldInfo = null;
	    FTSFieldInfo newCoginitiveSearchFieldInfo = null;
	    if (existingFormInfo != null) {
	        existingCoginitiveSearchFieldInfo = existingFormInfo.getCognitiveSearchFieldInfo(newField.getId());
	    }

	    if (isDelete && existingCoginitiveSearchFieldInfo != null) {
	        // The base option is the overlay map entry under key 0; on delete a base of 0 means
	        // the field leaves the cognitive index, and any other differing base re-enables it.
	        Integer baseCognitiveSearchOption = existingCoginitiveSearchFieldInfo.getOverlayFullTextOptionMap().get(0);
	        Integer overlayCognitiveSearchOption = existingCoginitiveSearchFieldInfo.getFullTextOption();

	        if(baseCognitiveSearchOption != overlayCognitiveSearchOption){
	            if (baseCognitiveSearchOption == 0) {
	                action = FTSActionType.COGINITIVE_SEARCH_FIELD_DELETE;
	            } else {
	                action = FTSActionType.COGINITIVE_SEARCH_FIELD_ENABLE;
	            }
	        }
	    } else {
	        if (newFormInfo != null) {
	            newCoginitiveSearchFieldInfo = newFormInfo.getCognitiveSearchFieldInfo(newField.getId());
	        }

	        if (existingCoginitiveSearchFieldInfo != null || newCoginitiveSearchFieldInfo != null) {
	            int newCognitiveSearchOption = 0;
	            if ((newCoginitiveSearchFieldInfo != null)) {
	                newCognitiveSearchOption = newCoginitiveSearchFieldInfo.getFullTextOption();
	            }

	            int existingCognitiveSearchOption = 0;
	            if ((existingCoginitiveSearchFieldInfo != null)) {
	                existingCognitiveSearchOption = existingCoginitiveSearchFieldInfo.getFullTextOption();
	            }

	            if (existingCognitiveSearchOption != newCognitiveSearchOption) {
	                if (newCognitiveSearchOption == 0) {
	                    action = FTSActionType.COGINITIVE_SEARCH_FIELD_DELETE;
	                } else {
	                    action = FTSActionType.COGINITIVE_SEARCH_FIELD_ENABLE;
	                }
	            }

	            if (newField instanceof CharacterField) {
	                boolean existingStripTag = false;
	                String existingCategory = null;
	                if (existingCoginitiveSearchFieldInfo != null) {
	                    existingStripTag = existingCoginitiveSearchFieldInfo.isStripTags();
	                    existingCategory = existingCoginitiveSearchFieldInfo.getCategory();
	                }

	                boolean newStripTag = false;
	                String newCategory = null;
	                if (newCoginitiveSearchFieldInfo != null) {
	                    newStripTag = newCoginitiveSearchFieldInfo.isStripTags();
	                    newCategory = newCoginitiveSearchFieldInfo.getCategory();
	                }

	                // As in the FTS calculation, a strip-tags change counts only when the option
	                // is unchanged, and a category change then overrides whatever was chosen.
	                if (action == null && existingStripTag != newStripTag) {
	                    action = FTSActionType.COGINITIVE_SEARCH_FIELD_ENABLE;
	                }

	                if (!ObjectUtils.equals(existingCategory, newCategory)) {
	                    if (newCognitiveSearchOption == 0 && newCategory == null) {
	                        action = FTSActionType.COGINITIVE_SEARCH_FIELD_DELETE;
	                    } else {
	                        action = FTSActionType.COGINITIVE_SEARCH_FIELD_ENABLE;
	                    }
	                }
	            }
	        }
	    }

	    return action;
	}
	
	/**
	 * Find field Ids whose weighted field properties are changed
	 * <p>
	 * Compare field ids for all weighted fields property set on new and old FTSFormInfo
	 * @param newForm form for which Form properties are set
	 * @param existingFTSFormInfo current FTS properties of schema
	 * @param newFTSFormInfo New FTS properties of schema
	 * @return List of weighted field ids which are changed on new form properties,
	 * 		   null if the weighted fields are unchanged
	 * @throws ARException
	 */
	private List<Integer> identifyFieldsNeedToBeReindexed(Form newForm, FTSFormInfo existingFTSFormInfo, FTSFormInfo newFTSFormInfo) throws ARException {
		// Returns null when the two weighted maps are equal, both null included. Otherwise, for
		// every weighted type except DEFAULT whose field id differs, both the old and the new id
		// are added once. Example: a type mapped to field 536 before and 8 after yields [536, 8].
		// If only DEFAULT differs, the list is empty rather than null.
		Map<WeightedFieldType, Integer> newWeightFieldMap = null;
        Map<WeightedFieldType, Integer> oldWeightedFieldMap = null;
		if (newFTSFormInfo != null) {
			newWeightFieldMap = newFTSFormInfo.getWeightedTypeFieldMap();
		}
		  
        if (existingFTSFormInfo != null) {
        	oldWeightedFieldMap = existingFTSFormInfo.getWeightedTypeFieldMap();
        }
        
        List<Integer> fieldIdsToBeReindexed = null;
        //Compare all Weighted field type for difference
        if (!ObjectUtils.equals(newWeightFieldMap, oldWeightedFieldMap)) {
        	fieldIdsToBeReindexed = new ArrayList<Integer>();
        	for (WeightedFieldType weightedFieldType : WeightedFieldType.values()) {
        		if (weightedFieldType != WeightedFieldType.DEFAULT) {
        			Integer oldWeightedFieldId = null;
        			if (oldWeightedFieldMap != null) {
        				oldWeightedFieldId = oldWeightedFieldMap.get(weightedFieldType);
        			}
        			Integer newWeightedFieldId = null;
        			if (newWeightFieldMap != null) {
        				newWeightedFieldId = newWeightFieldMap.get(weightedFieldType);
        			}
        			
        			if (!ObjectUtils.equals(oldWeightedFieldId, newWeightedFieldId)) {
        				if (oldWeightedFieldId != null && !fieldIdsToBeReindexed.contains(oldWeightedFieldId)) {
        					fieldIdsToBeReindexed.add(oldWeightedFieldId);
        				}
        				if (newWeightedFieldId != null && !fieldIdsToBeReindexed.contains(newWeightedFieldId)) {
        					fieldIdsToBeReindexed.add(newWeightedFieldId);
        				}
        			}
        		}
			}
        }
        return fieldIdsToBeReindexed;
	}
	
	/**
	 * delegate FTS Operation to FTS Queue
	 * 
	 * @param schemaId id of the schema
	 * @param fieldFTSActionTypeMap Map of FTS Operation Type and its field Ids
	 * @throws ARException
	 * 
	 */
	private void delegateFTSOperation(int schemaId, Map<FTSActionType, List<Integer>> fieldFTSActionTypeMap) throws ARException {
		
		
		// Sends one queue call per action key, with the delayed-delivery flag always true.
		// SCHEMA_REINDEX looks the form name up by id and sends it in a single-element list,
		// ignoring the field ids; that is why callers may pass a null list for it.
		Set<FTSActionType> ftsActionType = fieldFTSActionTypeMap.keySet();
		
		for(FTSActionType ftsAction : ftsActionType) {
			List<Integer> fieldIds = fieldFTSActionTypeMap.get(ftsAction);
            boolean delayOutsideMsgDelivery = true;
			switch (ftsAction) {
			case SCHEMA_REINDEX:
				List<String> forms = new ArrayList<String>();
				forms.add(String.valueOf(formRepository.getNameById(schemaId)));
				ftsService.sendReindexFormsToFTSQueue(forms);
				break;

			case FIELD_REINDEX:
				ftsService.sendReindexFieldToFTSQueue(schemaId, fieldIds, delayOutsideMsgDelivery);
				break;

			case FIELD_DELETE_INDEX:
				ftsService.sendDeleteIndexFieldToFTSQueue(schemaId, fieldIds, delayOutsideMsgDelivery);
				break;
			case COGINITIVE_SEARCH_FIELD_DELETE:
			    ftsService.sendDeleteIndexFieldForCognitiveSearchToFTSQueue(schemaId, fieldIds, delayOutsideMsgDelivery);
                break;
			case COGINITIVE_SEARCH_FIELD_ENABLE:
			    ftsService.sendIndexFieldForCognitiveSearchToFTSQueue(schemaId, fieldIds, delayOutsideMsgDelivery, FTSActionType.COGINITIVE_SEARCH_FIELD_ENABLE);
			default:
				break;
			}
		}
	}

	/**
	 * Returns null, not an empty list, for a null or empty set; element order follows the set's
	 * iteration order.
	 */
	private List<Integer> convertFieldsSetToFieldIdsList(Set<Field> fields) {
		List<Integer> fieldIds = null;
		if (fields != null && !fields.isEmpty()) {
			fieldIds = new ArrayList<Integer>();
			for (Field f : fields) {
				fieldIds.add(f.getId());
			}

		}
		return fieldIds;
	}
    
    /**
     * True only when every step holds. The column's table field must exist, be a TableField and be
     * marked by isTableIndexForMFS, and its source form name must be non-null. The column must
     * then be suitable for indexing in that source form. A name wrapped in "$" is replaced by the
     * sample form name when one is given, and "@" stands for the current form. Example: "$X$" with
     * sample "Sample" reads the form named "Sample".
     */
    private boolean shouldReIndexTableField(Form form, ColumnField columnField) throws ARException{
        int tableFieldId = columnField.getTableFieldId();
        Field tField = form.getField(tableFieldId);
        if (tField instanceof TableField) {
            TableField tableField = (TableField) tField;
            if(FTSUtil.isTableIndexForMFS(tableField)){
                String sourceFormName = tableField.getFormName();
                if (sourceFormName != null) {
                    if(sourceFormName.startsWith("$") && sourceFormName.endsWith("$")) {
                        String sampleForm = tableField.getSampleFormName();
                        if(sampleForm != null && sampleForm.length() > 0) {
                            sourceFormName = sampleForm;
                        }
                    }

                    Form sourceForm = sourceFormName.equals("@") ? form : formRepository.get(sourceFormName);
                    if (FTSUtil.isTableColumnSuitableForFTSIndexing(sourceForm, columnField, tableField)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
	
    /**
     * True when the form's overlay group equals that of the same form fetched for the configured
     * overlay mode. On an ARException, and only if the mode was never read (still -1), the full
     * group list is consulted. When the group is not found there, the answer becomes false only
     * for a nonzero overlay property. Lookups that fail again are logged at debug level and count
     * as not found.
     */
    private boolean isSchedulerOverlayGroup(FormInfo formInfo) {
    boolean result = true;
        int formOverlayGroup = formInfo.getOverlayGroupId();
        int systemOverlayGroup = -1;
        try {
            CommonConfiguration commonConfig = configurator.getConfiguration(CommonConfiguration.class);
            systemOverlayGroup = commonConfig.getOverlayMode();
            FormInfo expected = formRepository.getInfo(formInfo.getId(), systemOverlayGroup);
            if (formOverlayGroup == expected.getOverlayGroupId()) {
                result = true;
            } else {
                result = false;
            }
        } catch (ARException e) {
            boolean isFormOverlayGroupPresent = false;
            if(systemOverlayGroup == -1){
                try {
                    List<OverlayGroup> groups = overlayGroupService.getAllOverlayGroups();
                    isFormOverlayGroupPresent = groups.contains(formOverlayGroup);
                } catch (ARException e1) {
                    LOGGER.debug(null, "error while getting all groups");
                }
            }

            if (!isFormOverlayGroupPresent){
                if(!(formInfo.getOverlayProperty() == 0)){
                    result = false;
                }
            }
        }
        return result;
    }
    
	
	/**
	 * A non-empty pending new name becomes the schedule name and the current name is passed as the
	 * old one, so indexers can move the schedule; otherwise the current name is used and the old
	 * name stays null.
	 */
	private void notifyFTSScheduler(Form form) {
	
	    String scheduleName = null;
    	String oldScheduleName = null;
    	if (form.getNewName() != null && form.getNewName().length() != 0) {
    		scheduleName = form.getNewName();
    		oldScheduleName = form.getName();
    	} else {
    		scheduleName = form.getName();
    	}
    	ftsService.sendFTSSchedulingMessageToAllIndexers(form, scheduleName, oldScheduleName);   
    }

	@Override
	public void beforeFieldIdChange(CallContext context, Form form, int fieldId, int newId) throws ARException {
		// Nothing to do

	}

	@Override
	public void afterFieldIdChange(CallContext context, Form form, int fieldId, int newId) throws ARException {
		// Nothing to do

	}

	@Override
	public void beforeVuiIdChange(CallContext context, Form form, int vuiId, int newVuiId) throws ARException {
		// Nothing to do

	}

	@Override
	public void afterVuiIdChange(CallContext context, Form form, int vuiId, int newVuiId) throws ARException {
		// Nothing to do
		
	}
	
	/**
	 * Handles one field. Both snapshots are taken before the new info is stored, so storing it
	 * first does not change either comparison. The FTS and cognitive-search actions are then sent
	 * as separate single-action messages for the same one-element id list.
	 */
	protected void performFtsOpForSetField(CallContext context, Form form, Field newField, FieldSetCriteria criteria) throws ARException {
	    if (ftsService.isFTSLicensed() && (criteria != null) && (criteria.shouldSetEncryptDataAtRest() || criteria.shouldSetFTSProps()
                || criteria.shouldSetNonCumulativeFTSProps() || newField instanceof TableField) && newField != null && context != null) {

	        List<Integer> fieldIds = new ArrayList<Integer>();
	        fieldIds.add(newField.getId());
	        FTSFormInfo existingFtsFormInfo = ftsRepository.getFTSFormInfo(currentServerName, form.getId());
	        FTSFormInfo newftsFormInfo = ftsRepository.buildFTSFormInfo(currentServerName, form, fieldIds);

	        FTSActionType ftsAction = calculateFTSActionForFields(existingFtsFormInfo, newftsFormInfo, form, newField, false);
	        ftsRepository.setFTSFormInfo(newftsFormInfo);
	        if (ftsAction != null) {
	            delegateFTSOperation(form.getId(), Collections.singletonMap(ftsAction, fieldIds));
	        }

	        ftsAction = calculateCoginitiveSearchActionForFields(existingFtsFormInfo, newftsFormInfo, form, newField, false);
	        if (ftsAction != null) {
	            delegateFTSOperation(form.getId(), Collections.singletonMap(ftsAction, fieldIds));
	        }
	    }
	}
	
	/**
	 * Repeats the column and indexed-field cases of afterCreateFields without the derived-form
	 * reindex or boost handling. The rebuild check sits inside the loop, so after the first
	 * indexed field is seen the cache is rebuilt on each later iteration.
	 */
	private void performFtsOpForCreateFields(Form form, List<Integer> fieldIds) throws ARException {
	    List<Integer> ftsIndexedFields = new ArrayList<Integer>();
        Iterator<Integer> itr = fieldIds.iterator();
        while (itr.hasNext()) {
            int fieldId = itr.next();
            Field field = form.getField(fieldId);
            if (field instanceof ColumnField) {
                    boolean reindexTableField = shouldReIndexTableField(form, (ColumnField) field);
                    if(reindexTableField){ //to reindex only if any table column is created with duplicate data
                            int tableFieldId = ((ColumnField) field).getTableFieldId();
                            List<Integer> tFieldId = new ArrayList<Integer>();
                            tFieldId.add(tableFieldId);
                            delegateFTSOperation((form.getId()), Collections.singletonMap(FTSActionType.FIELD_REINDEX, tFieldId));
                    }
            } else if (FTSUtil.isFieldFTSIndexed(field) || FTSUtil.getCategoryString(field) != null) {
                ftsIndexedFields.add(fieldId);
            }
            
            if(!ftsIndexedFields.isEmpty()) {
                ftsRepository.rebuildAndUpdateFTSCache(currentServerName, form, fieldIds);
            }
        }
	}
	
    /**
     * Existing and form-wide new info are built once under the fixed tenant key "0" and reused for
     * every field. Each field is compared against info built for that field alone. The action and
     * tenant maps are recreated for every entry, so each qualifying field queues its own messages
     * and stores the form-wide new info again.
     */
    private void performFtsOpForSetFields(final CallContext context, final Form form, final Map<Integer, Field> fields, final Map<Integer, FieldSetCriteria> criterias)
            throws ARException {
        if (fields != null) {
            int schemaId = form.getId();

            Set<Entry<Integer, FieldSetCriteria>> criteriaEntrySet = criterias.entrySet();

            Map<String, FTSFormInfo> existingFtsFormMap = new HashMap<String, FTSFormInfo>();
            Map<String, FTSFormInfo> newFtsFormMap = new HashMap<String, FTSFormInfo>();
            for (Entry<Integer, FieldSetCriteria> entry : criteriaEntrySet) {
                FieldSetCriteria criteria = entry.getValue();
                int fieldId = entry.getKey();

                Field newField = form.getField(fieldId);

                FTSFormInfo existingFtsFormInfo = null;
                FTSFormInfo newftsFormInfo = null;

                Map<String, Map<FTSActionType, List<Integer>>> tenantFtsActionMap = new HashMap<String, Map<FTSActionType, List<Integer>>>();
                Map<FTSActionType, List<Integer>> fieldFTSActionTypeMap = new EnumMap<FTSActionType, List<Integer>>(FTSActionType.class);

                if (criteria != null && (criteria.shouldSetEncryptDataAtRest() || criteria.shouldSetFTSProps() || criteria.shouldSetNonCumulativeFTSProps()
                        || newField instanceof TableField) && newField != null) {
                    // The tenant key is fixed, so the two caches below never hold more than one
                    // entry.
                    String tenantId = "0";

                    if (!existingFtsFormMap.containsKey(tenantId)) {
                        existingFtsFormInfo = ftsRepository.getFTSFormInfo(currentServerName, form.getId());
                        existingFtsFormMap.put(tenantId, existingFtsFormInfo);
                    } else {
                        existingFtsFormInfo = existingFtsFormMap.get(tenantId);
                    }

                    if (!newFtsFormMap.containsKey(tenantId)) {
                        newftsFormInfo = ftsRepository.buildFTSFormInfo(currentServerName, form, new ArrayList<Integer>(fields.keySet()));
                        newFtsFormMap.put(tenantId, newftsFormInfo);
                    } else {
                        newftsFormInfo = newFtsFormMap.get(tenantId);
                    }

                    // Built per field so the comparison sees only this field's new settings, while
                    // the form-wide info from the cache is what gets stored.
                    FTSFormInfo newftsFormInfoForField = ftsRepository.buildFTSFormInfo(currentServerName, form,
                            Arrays.asList(newField.getId()));
                    FTSActionType ftsAction = calculateFTSActionForFields(existingFtsFormInfo, newftsFormInfoForField, form, newField, false);
                    if (ftsAction != null) {
                        List<Integer> fieldIds = fieldFTSActionTypeMap.get(ftsAction);
                        if (fieldIds == null) {
                            fieldIds = new ArrayList<Integer>();
                            fieldFTSActionTypeMap.put(ftsAction, fieldIds);
                        }
                        fieldIds.add(fieldId);
                    }

                    ftsAction = calculateCoginitiveSearchActionForFields(existingFtsFormInfo, newftsFormInfoForField, form, newField, false);
                    if (ftsAction != null) {
                        List<Integer> fieldIds = fieldFTSActionTypeMap.get(ftsAction);
                        if (fieldIds == null) {
                            fieldIds = new ArrayList<Integer>();
                            fieldFTSActionTypeMap.put(ftsAction, fieldIds);
                        }
                        fieldIds.add(fieldId);
                    }

                    if (!tenantFtsActionMap.containsKey(tenantId)) {
                        tenantFtsActionMap.put(tenantId, fieldFTSActionTypeMap);
                    }
                }

                // The map is empty for a field that did not qualify, so such a field queues and
                // stores nothing.
                for (Entry<String, Map<FTSActionType, List<Integer>>> entryTenantFtsAction : tenantFtsActionMap.entrySet()) {
                    String tenantId = entryTenantFtsAction.getKey();
                    Map<FTSActionType, List<Integer>> curMap = entryTenantFtsAction.getValue();
                    if (null != curMap && !curMap.isEmpty()) {
                        delegateFTSOperation(schemaId, curMap);
                    }

                    ftsRepository.setFTSFormInfo(newFtsFormMap.get(tenantId));
                }
            }
        }
    }
	
	/**
	 * Runs four stages in order, each reading the result of the last. First, FTS property or
	 * reindex-form changes either queue a whole-form reindex or reindex changed weighted fields,
	 * and store the new info. Second, a property-list change rebuilds and stores the info only
	 * when the MFS-allowed flag flips. Third, a rename stores a clone under the new name. Last,
	 * the scheduler is notified. This path has no licence check of its own.
	 */
	private void performFtsOpForSetForm(CallContext context, Form form, FormSetCriteria criteria) throws ARException {
        FTSFormInfo newFtsFormInfo = null;
		if (criteria.shouldSetNonCumulativeFTSProps() || criteria.shouldSetFTSReindexForm()) {
		    FTSFormInfo existingFtsFormInfo = ftsRepository.getFTSFormInfo(currentServerName, form.getId());
		    newFtsFormInfo = ftsRepository.buildFTSFormInfo(currentServerName, form, null);
            boolean reindexForm = false;
            if (criteria.shouldSetFTSReindexForm()) {
                List<Integer> fields = null;
                // A whole-form reindex is queued only when the new info has at least one FTS
                // field; in that case the weighted-field comparison is skipped.
                if ((newFtsFormInfo != null) && (newFtsFormInfo.getFtsFieldInfoMap() != null && !newFtsFormInfo.getFtsFieldInfoMap().isEmpty())) {    
                        delegateFTSOperation(form.getId(), Collections.singletonMap(FTSActionType.SCHEMA_REINDEX, fields));
                        reindexForm = true;
                    }
            }   
            if (!reindexForm) {
                List<Integer> fieldsNeedToBeReindexed = identifyFieldsNeedToBeReindexed(form, existingFtsFormInfo, newFtsFormInfo);
                if (fieldsNeedToBeReindexed != null && !fieldsNeedToBeReindexed.isEmpty()) {
                    delegateFTSOperation(form.getId(), Collections.singletonMap(FTSActionType.FIELD_REINDEX, fieldsNeedToBeReindexed));
                }
            }
            ftsRepository.setFTSFormInfo(newFtsFormInfo);
		}
		
    
        if (criteria.shouldSetPropertyList()) {
        	FTSFormInfo existingFtsFormInfo = ftsRepository.getFTSFormInfo(currentServerName, form.getId());
        	boolean isMFSAllowed = ftsRepository.isMFSAllowedConsideringOverlayHierarchy(form);
        	if (existingFtsFormInfo.isMFSAllowed() != isMFSAllowed) {
        	    // Reassigning newFtsFormInfo here means a rename in the same call clones this
        	    // latest info and not the one from the first stage.
        	    newFtsFormInfo = ftsRepository.buildFTSFormInfo(currentServerName, form, null);
        	    ftsRepository.setFTSFormInfo(newFtsFormInfo);
        	}
        }


        if (criteria.shouldSetNewName()) {
           if (newFtsFormInfo == null)
           {
               newFtsFormInfo = ftsRepository.getFTSFormInfo(currentServerName, form.getId());
           }
           if(newFtsFormInfo != null)
           {
        	   // The rename works on a clone, so the info object already stored keeps its old
        	   // name, while the clone is stored under the new one.
        	   FTSFormInfo renameFTSFormInfo;
	           try {
	        	   renameFTSFormInfo = newFtsFormInfo.clone();
	        	   renameFTSFormInfo.setFormName(form.getNewName());
	               ftsRepository.setFTSFormInfo(renameFTSFormInfo);
	           } catch (CloneNotSupportedException e) {
	               // A failed clone is turned into an ARException, so the caller sees a
	               // form-service error instead of a checked clone exception.
	               throw new ARException(2, 8790, e.toString());
	           }
           }
        }

        // Runs for every set-form call that reaches this method, whatever the criteria, so any
        // change to a suitable form in the scheduler's group re-notifies indexers unless overlay
        // property 8 is set.
        if (FTSUtil.isFormSuitableForFTSScan(form.getFormType()) && isSchedulerOverlayGroup(form)) {
        	if(!form.isOverlayPropertySet(8)) {
            	notifyFTSScheduler(form);
            }
        }
	}
	
    /**
     * The new info is built from the ids being deleted. Column fields only reindex their parent
     * table and are then skipped. Fields without overlay property 2 have each existing index kind
     * deleted outright, while fields with it set compare overlay against base through both
     * calculators with isDelete true. Slot 0 holds the FTS action and slot 1 the cognitive one.
     * Ids are grouped per action and sent once per type, and the new info is stored at the end.
     */
    private void performFtsOpForDeleteFields(String formName, Set<Field> fields) throws ARException {
        if (fields != null && !fields.isEmpty()) {
            Form form = formRepository.get(formName);

            Map<FTSActionType, List<Integer>> fieldFTSActionTypeMap = new EnumMap<FTSActionType, List<Integer>>(FTSActionType.class);
            FTSFormInfo existingFtsFormInfo = ftsRepository.getFTSFormInfo(currentServerName, form.getId());

            List<Integer> fieldIdsDeleted = convertFieldsSetToFieldIdsList(fields);
            FTSFormInfo newftsFormInfo = ftsRepository.buildFTSFormInfo(currentServerName, form, fieldIdsDeleted);

            for (Field field : fields) {
                int fieldOverlayProp = field.getOverlayProperty();
                FTSActionType[] ftsAction = new FTSActionType[2];

                if (field instanceof ColumnField) {
                    ColumnField columnField = (ColumnField) field;
                    boolean reindexTableField = shouldReIndexTableField(form, columnField);
                    List<Integer> fieldIds = new ArrayList<Integer>();
                    if (reindexTableField) {
                        int tableFieldId = ((ColumnField) field).getTableFieldId();
                        fieldIds.add(tableFieldId);
                        delegateFTSOperation(form.getId(), Collections.singletonMap(FTSActionType.FIELD_REINDEX, fieldIds));
                    }
                    // Skipping here keeps column fields out of the grouped actions and out of both
                    // calculators.
                    continue;
                }
                if (!SMObjectPropertyMap.isOverlayPropertySet(fieldOverlayProp, 2)) {

                    FTSFieldInfo existingFtsFieldInfo = null;
                    FTSFieldInfo existingCognitiveSearchFieldInfo = null;
                    if (existingFtsFormInfo != null) {
                        existingFtsFieldInfo = existingFtsFormInfo.getFtsFieldInfo(field.getId());
                        existingCognitiveSearchFieldInfo = existingFtsFormInfo.getCognitiveSearchFieldInfo(field.getId());
                    }

                    // If field was FTS OFF or FTS OFF For Cognitive Search then no clean up
                    if (existingFtsFieldInfo != null) {
                        // Example: a field with both FTS and cognitive info lands under
                        // FIELD_DELETE_INDEX and COGINITIVE_SEARCH_FIELD_DELETE, giving two queue
                        // messages that both list its id.
                        ftsAction[0] = FTSActionType.FIELD_DELETE_INDEX;
                    }
                    if (existingFtsFormInfo != null) {
                        existingFtsFieldInfo = existingFtsFormInfo.getFtsFieldInfo(field.getId());
                    }
                    if (existingCognitiveSearchFieldInfo != null) {
                        ftsAction[1] = FTSActionType.COGINITIVE_SEARCH_FIELD_DELETE;
                    }
                } else {
                    // Passing true makes each calculator compare the overlay settings with the
                    // base definition, since with property 2 set the field itself stays defined.
                    ftsAction[0] = calculateFTSActionForFields(existingFtsFormInfo, newftsFormInfo, form, field, true);
                    ftsAction[1] = calculateCoginitiveSearchActionForFields(existingFtsFormInfo, newftsFormInfo, form, field, true);

                }

                for (int i = 0; i < 2; i++) {
                    if (ftsAction[i] != null) {
                        List<Integer> fieldIds = fieldFTSActionTypeMap.get(ftsAction[i]);
                        if (fieldIds == null) {
                            fieldIds = new ArrayList<Integer>();
                            fieldFTSActionTypeMap.put(ftsAction[i], fieldIds);
                        }
                        fieldIds.add(field.getId());
                    }
                }
            }

            if (!fieldFTSActionTypeMap.isEmpty()) {
                delegateFTSOperation(form.getId(), fieldFTSActionTypeMap);
            }

            // Stored after all queue calls, so an exception while queuing leaves the previous
            // cached info in place.
            ftsRepository.setFTSFormInfo(newftsFormInfo);
        }
    }
}
