package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.common.utils.ARMessageFormatter;
import com.zaldetra.arsys.domain.archive.ArchiveInfo;
import com.zaldetra.arsys.domain.archive.ArchiveSourceDef;
import com.zaldetra.arsys.domain.archive.ArchiveTargetDef;
import com.zaldetra.arsys.domain.archive.impl.ArchiveTargetDefImpl;
import com.zaldetra.arsys.domain.audit.AuditInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.FullTextSearchAware;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.IndexInfo;
import com.zaldetra.arsys.domain.form.LogShadowFormAuditInfo;
import com.zaldetra.arsys.domain.form.MainFormAuditInfo;
import com.zaldetra.arsys.domain.form.RegularShadowFormAuditInfo;
import com.zaldetra.arsys.domain.form.ShadowForm;
import com.zaldetra.arsys.domain.form.ShadowFormAuditInfo;
import com.zaldetra.arsys.domain.form.impl.FormImpl;
import com.zaldetra.arsys.domain.form.impl.LogShadowFormAuditInfoImpl;
import com.zaldetra.arsys.domain.metadata.GranularOverlayType;
import com.zaldetra.arsys.domain.metadata.MetadataInfo;
import com.zaldetra.arsys.domain.metadata.impl.MetadataDefImpl;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.utils.EqualsUtil;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationChangeListener;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.service.ContainerService;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.domain.util.EncodeDecodeUtil;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps audit and archive links between main forms and their shadow forms consistent when either
 * side is saved, and propagates index settings to archive shadows.
 */
public class FormServiceImpl implements FormService, ConfigurationChangeListener {
    private static final Logger LOGGER = LoggerFactory.getLogger(FormServiceImpl.class);
    private final FormRepository repository;
    private ContainerService containerService;
    
	@Override
	public void verifyFormForArchive(CallContext context, Form form, ArchiveInfo oldArchiveInfo, String changedBy, Date changeTime) throws ARException {
		if (form.isArchiveShadowForm()) { // its archive destination form
			verifyFormForArchiveDestination(context, form, (ArchiveTargetDef) oldArchiveInfo, changedBy, changeTime);
		} else {
			verifyFormForArchiveSource(context, form, (ArchiveSourceDef) oldArchiveInfo, changedBy, changeTime);
		}
	}

	/*
	 * @see
	 * com.zaldetra.arsys.server.domain.service.FormService#verifyFormForAudit(com.
	 * bmc.arsys.domain.context.CallContext,
	 * com.zaldetra.arsys.domain.form.Form,
	 * com.zaldetra.arsys.domain.audit.AuditInfo, java.lang.String, java.util.Date)
	 */
	@Override
	public void verifyFormForAudit(CallContext context, Form form, AuditInfo oldAuditInfo, String changedBy, Date changeTime) throws ARException {
		if (form.isAuditShadowForm()) { // its audit destination form
			verifyFormForAuditDestination(context, form, (ShadowFormAuditInfo) oldAuditInfo, changedBy, changeTime);
		} else {
			verifyFormForAuditSource(context, form, (MainFormAuditInfo) oldAuditInfo, changedBy, changeTime);
		}

	}

	/**
	 * Warnings are never added during import; the invalid link is still dropped.
	 */
	private void verifyFormForAuditDestination(CallContext context, Form shadowForm, ShadowFormAuditInfo oldAuditInfo, String changedBy, Date changeTime) throws ARException {
		if (!shadowForm.isAuditShadowForm()) { // not an audit shadow form
			return;
		}
		ShadowFormAuditInfo auditInfo = (ShadowFormAuditInfo) shadowForm.getAuditInfo();
		switch (auditInfo.getShadowFormType()) {

		case REGULAR:
			RegularShadowFormAuditInfo shadowFormAuditInfo = (RegularShadowFormAuditInfo) auditInfo;
			String mainFormName = shadowFormAuditInfo.getMainForm();
			if (!repository.isExist(mainFormName)) {
				shadowForm.setAuditInfo(null);
				if (!context.isImport()) {
					context.addMessage(1, 303, mainFormName);
				}
			} else {
				Form mainForm = repository.get(mainFormName);
				// Reset Audit info of shadow form
				boolean auditInfoMatch = true;
				AuditInfo sourceAuditInfo = mainForm.getAuditInfo();
				// A regular shadow stays linked only while its main form audits into a destination
				// with exactly this shadow's name.
				if (sourceAuditInfo == null || !(sourceAuditInfo instanceof MainFormAuditInfo)) {
					auditInfoMatch = false;
				} else {
					String shadowName = ((MainFormAuditInfo) sourceAuditInfo).getAuditDest();

					if (!((shadowForm.getName()).equals(shadowName))) {
						auditInfoMatch = false;
					}
				}
				if (!auditInfoMatch) {
					shadowForm.setAuditInfo(null);
					if (!context.isImport()) {
						String appendMsg = new StringBuilder("source form ").append(mainFormName).append(", archive form ").append(shadowForm.getName()).toString();
						context.addMessage(1, 9922, appendMsg);
					}
				}
			}
			break;
		case LOG:
			LogShadowFormAuditInfo logFormAuditInfo = (LogShadowFormAuditInfo) auditInfo;
			// For a log shadow with no old info, a non-zero main form count is reset to 0.
			// Otherwise the old info replaces whatever the form now carries.
			if (oldAuditInfo == null) {
				if (logFormAuditInfo.getNumberOfMainForm() != 0) {
					logFormAuditInfo = new LogShadowFormAuditInfoImpl(0);
					shadowForm.setAuditInfo(logFormAuditInfo);
				}
			} else {
				shadowForm.setAuditInfo(oldAuditInfo);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * @param context
	 * @param shadowForm
	 * @param oldArchiveInfo
	 * @param changedBy
	 * @param changeTime
	 * @throws ARException
	 */
	private void verifyFormForArchiveDestination(CallContext context, Form shadowForm, ArchiveTargetDef oldArchiveInfo, String changedBy, Date changeTime) throws ARException {
		if (shadowForm.getArchiveTargetDef() == null) {// its not archive shadow form
			return;
		}
		ArchiveTargetDef newArchiveInfo = shadowForm.getArchiveTargetDef();
		String mainFormName = newArchiveInfo.getSourceForm();
		if (!repository.isExist(mainFormName)) {
			shadowForm.setArchiveTargetDef(null);
			if (!context.isImport()) {
				context.addMessage(1, 303, mainFormName);
			}
		} else {
			Form mainForm = repository.get(mainFormName);
			ArchiveSourceDef archiveSource = mainForm.getArchiveSourceDef();
			// The name comparison is exact, so a destination that differs only in case also
			// unlinks the shadow.
			if (archiveSource == null || !shadowForm.getName().equals(archiveSource.getArchiveDest())) {
				shadowForm.setArchiveTargetDef(null);
				if (!context.isImport()) {
					String appendMsg = new StringBuilder("source form ").append(mainFormName).append(", archive form ").append(shadowForm.getName()).toString();
					context.addMessage(1, 8996, appendMsg);
				}
			}

		}
	}

	/**
	 * @param context
	 * @param mainForm
	 * @param oldArchiveInfo
	 * @param changedBy
	 * @param changeTime
	 * @throws ARException
	 */
	private void verifyFormForArchiveSource(CallContext context, Form mainForm, ArchiveSourceDef oldArchiveInfo, String changedBy, Date changeTime) throws ARException {
		ArchiveSourceDef newArchiveInfo = mainForm.getArchiveSourceDef();
		boolean shadowTableUpdate = false;
		boolean disconnectOldShadow = false;
		// The old shadow is released when archiving to a form is switched off, or when the
		// destination name changed.
		if ((newArchiveInfo == null || !newArchiveInfo.doesArchiveToForm()) && (oldArchiveInfo != null && oldArchiveInfo.doesArchiveToForm())) {
			disconnectOldShadow = true;
		} else if (newArchiveInfo != null && newArchiveInfo.doesArchiveToForm() && oldArchiveInfo != null && oldArchiveInfo.doesArchiveToForm() && !(newArchiveInfo.getArchiveDest().equals(oldArchiveInfo.getArchiveDest()))) {
			disconnectOldShadow = true;
		}

		if (disconnectOldShadow) {
			// This runs before the new shadow is looked up, so the old shadow is released even if
			// linking the new one fails.
			updateRefInArchiveShadowForm(oldArchiveInfo, null, changedBy, changeTime);
		}

		String newShadowName = (newArchiveInfo != null) ? newArchiveInfo.getArchiveDest() : null;
		// A null or empty destination goes to the final branch, which disables archiving unless
		// the style purges the source.
		if (newShadowName != null && newShadowName.length() > 0) {
			boolean shadowExist = false;
			Form newShadow = null;

			boolean isShadowNotAccessibleInCurrentOverlayGroup = false;
			if (repository.isExist(newShadowName)) {
				try {
					newShadow = repository.getFormWithDisplayProperties(newShadowName);
					shadowExist = true;
				} catch (ARException ex) {
					// Only error 303 falls back to overlay group -2. The flag set here makes a
					// mismatched overlay group fail with 8866 instead of creating an overlay.
					if (!ExceptionUtil.isExceptionIgnorable(ex, 303)) {
						throw ex;
					} else {
						// fall back to the form in overlay group -2
						newShadow = repository.getFormWithDisplayProperties(newShadowName, -2);
						shadowExist = true;
						isShadowNotAccessibleInCurrentOverlayGroup = true;
					}

				}
			}
			if (shadowExist) {
				// The last argument suppresses messages during import. A shadow that is not this
				// form's own makes the main form lose its archive definition, with no error raised
				// here.
				boolean isArchiveShadowForm = mainForm.isMyArchiveShadowForm(context, newShadow, context.getMessages(), !context.isImport());
				context.setArchiveOverlayCreated(false);
				if (!isArchiveShadowForm) {
					/*
					 * Not this form's archive shadow form: the archive
					 * definition is dropped silently.
					 */
					newShadow = null;
					shadowExist = false;
					mainForm.setArchiveSourceDef(null);
				} else if (newShadow.getOverlayGroupId() != mainForm.getOverlayGroupId()) {
					if(isShadowNotAccessibleInCurrentOverlayGroup){
						throw new ARException(2, 8866, (newShadow.getName()+", "+mainForm.getName()));
					}else{
						//create overlay of shadow form
						newShadow = createOverlayOfShadowForm(context, newShadow, mainForm, ShadowForm.Type.ARCHIVE, changedBy, changeTime);
						shadowTableUpdate = true;
					}
				}
			} else {// shadow form does not exist
				// The GUID is derived from the name, so a collision is rejected before a new form
				// id is used up.
				String guid = EncodeDecodeUtil.computeHash(newShadowName);
				if (repository.isExistGUID(guid)) {
					throw new ARException(2, 317, new StringBuilder("Unique identifier being generated for name (").append(ARMessageFormatter.createFormErrMsg(newShadowName)).append(") already exists for " + "some other object. Save with a different name.").toString());
				}

				int shadowFormId = repository.getNewId();
				newShadow = mainForm.buildShadowForm(newShadowName, shadowFormId, ShadowForm.Type.ARCHIVE, changedBy, changeTime);
				newShadow.setGuid(guid);
				setNextFieldId(context, newShadow);
				// Property 4 set here is read later as isCustomArchive when indexes are
				// propagated.
				if (context.getOverlayGroup() != 0) {
					newShadow.setOverlayProperty(4);
				} else {
					newShadow.setOverlayProperty(0);
				}
			}
			if (newShadow != null) {
				// The target definition is rebuilt on every save, so the shadow always names this
				// main form and the current destination.
				ArchiveTargetDef shadowArchiveInfo = new ArchiveTargetDefImpl(newShadowName, mainForm.getName());
				newShadow.setArchiveTargetDef(shadowArchiveInfo);
				try {
					// A new shadow keeps the change user and time given to buildShadowForm; only
					// an existing one is stamped here.
					if (shadowExist) {
						newShadow.setLastChangedBy(changedBy);
						newShadow.setLastUpdateTime(changeTime);
						if (shadowTableUpdate) {
							repository.update(newShadow);  
						}else {
							repository.updateMetadataOnly(newShadow);
						}
					} else {
						repository.create(newShadow);
					}
					// Only ids the shadow lacks and the main form has are added. Unknown ids are
					// skipped.
					Set<Integer> shadowFieldsToCreate = context.getShadowFieldsToCreate();
					if (shadowFieldsToCreate != null) {
						List<Field> fieldsToCreate = new ArrayList<Field>();
						for (Integer shadowFieldId : shadowFieldsToCreate) {
							if (!newShadow.containsField(shadowFieldId)) {
								Field field = mainForm.getField(shadowFieldId);
								if (field != null) {
									fieldsToCreate.add(field);
								}
							}
						}
						addShadowFields(context, mainForm, fieldsToCreate, changedBy, changeTime);
					}
					// A freshly created shadow skips index propagation.
					if (shadowExist) {
						propagateIndexesToArchiveForm(context, mainForm, changedBy, changeTime);
					}
					// add reference to application
					String appName = mainForm.getAppOwnerName();
					if (appName != null && !appName.isEmpty()) {
						containerService.addApplicationFormReference(context, appName, newShadow);
						repository.get(mainForm.getId(), mainForm.getOverlayGroupId());
					}
				} catch (Throwable e) {
					context.addMessage(2, 8790, e.getMessage());
					LOGGER.error(new StringBuilder("Error updating archive shadow form ").append(newShadowName).toString(), e);
					throw e;
				}
			}
		} else {
			if (newArchiveInfo != null && !newArchiveInfo.getArchiveStyle().shouldPurgeOnSource())
				newArchiveInfo.setArchiveEnabled(false);
		}
	}

    /**
	 * @param context
	 * @param sourceForm
	 * @param changedBy
	 * @param currentTime
	 * @throws ARException
	 */
    private void propagateIndexesToArchiveForm(CallContext context, Form sourceForm, String changedBy, Date currentTime) throws ARException {
        // When the base form has no archive shadow but overlay property 1 is set, each overlay is
        // propagated in its own overlay group. The finally block restores the caller's group even
        // if one overlay fails.
        if (sourceForm.hasArchiveShadowForm()) {
            propagateIndexesToArchive(context, sourceForm, changedBy, currentTime);
        } else {
            if (sourceForm.isOverlayPropertySet(1)) {
                int originalOverlayGroup = context.getOverlayGroup();
                try {
                    Form formWithOverlays = repository.get(sourceForm.getId());
                    for (MetadataInfo overlayObj : formWithOverlays.getOverlayObjects().values()) {
                        context.setOverlayGroup(overlayObj.getOverlayGroupId());
                        Form overlayForm = repository.getModifiableCopy(sourceForm.getId(), overlayObj.getOverlayGroupId());
                        ((FormImpl) overlayForm).setParentDef((MetadataDefImpl) sourceForm);
                        propagateIndexesToArchive(context, overlayForm, changedBy, currentTime);
                    }
                } finally {
                    context.setOverlayGroup(originalOverlayGroup);
                }
            }
        }
    }

    /**
	 * @param context
	 * @param sourceForm
	 * @param changedBy
	 * @param currentTime
	 * @throws ARException
	 */
    private void propagateIndexesToArchive(CallContext context, Form sourceForm, String changedBy, Date currentTime) throws ARException {
        if (sourceForm.hasArchiveShadowForm()) {
            String formName = sourceForm.getArchiveSourceDef().getArchiveDest();
            Form archiveForm = repository.get(formName, context.getOverlayGroup());
            boolean isCustomArchive = archiveForm.isOverlayPropertySet(4);
            boolean propagateIndexOverlayType = shouldPropagateIndexOverlayType(archiveForm, sourceForm);
            boolean propagateFTSIndexes = shouldPropagateFTSIndexes(archiveForm,sourceForm,isCustomArchive);
            try {
                // The desired index set depends on isCustomArchive, which is overlay property 4 on
                // the archive form.
                List<IndexInfo> desiredIndexesForArchive = ((FormImpl) sourceForm).getIndexInfoForArchiveForm(isCustomArchive);
                List<IndexInfo> actualIndexesOnArchiveForm = archiveForm.getIndexInfos();
                // Consider null and empty List as same.
                if (desiredIndexesForArchive == null) {
                    desiredIndexesForArchive = new ArrayList<IndexInfo>(0);
                }

                if (actualIndexesOnArchiveForm == null) {
                    actualIndexesOnArchiveForm = new ArrayList<IndexInfo>(0);
                }

                // List.equals is order-sensitive, so the same indexes in a different order still
                // cause a full update.
                if (!desiredIndexesForArchive.equals(actualIndexesOnArchiveForm)) {
                    Form modifiableArchiveForm = repository.getFormWithDisplayProperties(formName, context.getOverlayGroup());
                    modifiableArchiveForm.setIndexInfos(desiredIndexesForArchive);
                    // Matching indexes keep their existing names, and unmatched ones get null.
                    // Unique names for new indexes are generated only after this and the
                    // overlay-type step, so existing names are never changed.
                    for (IndexInfo index : modifiableArchiveForm.getIndexInfos()) {
                        index.setIndexName(getIndexName(index, actualIndexesOnArchiveForm));
                    }
                    if (propagateIndexOverlayType) {
                        updateIndexOverlayType(modifiableArchiveForm, sourceForm);
                    }
                    for (IndexInfo index : modifiableArchiveForm.getIndexInfos()) {
                        if (!actualIndexesOnArchiveForm.contains(index)) {
                            index.setIndexName(modifiableArchiveForm.getUniqueIndexName(index));
                        }
                    }
                    if(propagateFTSIndexes) {
                    	propagateFTSIndexes(modifiableArchiveForm, sourceForm,isCustomArchive);
                    }	
                    // Set user/time only if creation other than import
                    if (!context.isImport()) {
                        modifiableArchiveForm.setLastChangedBy(changedBy);
                        modifiableArchiveForm.setLastUpdateTime(currentTime);
                    }
                    if (context.isImport()) {
                        MetadataServiceHelper.createAndSetChangeableAttributeHolder(modifiableArchiveForm, currentTime, changedBy, modifiableArchiveForm.getOwner());
                    }
                    // A changed index list needs a full update. The branch below only changes
                    // properties and field options, so it updates metadata only.
                    repository.update(modifiableArchiveForm);
                } else if (propagateIndexOverlayType || propagateFTSIndexes) {
                	Form modifiableArchiveForm = repository.getFormWithDisplayProperties(formName, context.getOverlayGroup());
                    if (propagateIndexOverlayType) {
                        updateIndexOverlayType(modifiableArchiveForm, sourceForm);
                    }
                    if(propagateFTSIndexes){
                        	propagateFTSIndexes(modifiableArchiveForm, sourceForm,isCustomArchive);
                    }
                    // Set user/time only if creation other than import
                    if (!context.isImport()) {
                        modifiableArchiveForm.setLastChangedBy(changedBy);
                        modifiableArchiveForm.setLastUpdateTime(currentTime);
                    }
                    if (context.isImport()) {
                        MetadataServiceHelper.createAndSetChangeableAttributeHolder(modifiableArchiveForm, currentTime, changedBy, modifiableArchiveForm.getOwner());
                    }
                    repository.updateMetadataOnly(modifiableArchiveForm);
 
                }
            } catch (CloneNotSupportedException ce) {
                // wrap it in ARException and throw
                throw new ARException(2, 8988, ARMessageFormatter.createFormErrMsg(sourceForm.getName()));
            }
        }
    }

    /**
	 * @param archiveForm
	 * @param sourceForm
	 * @param isCustomArchive
	 * @return
	 */
	private boolean shouldPropagateFTSIndexes(Form archiveForm, Form sourceForm,boolean isCustomArchive) {
		// The source side uses all fields for a custom archive and local fields otherwise; the
		// archive side is always local fields. It returns true at the first shadow full-text field
		// whose options differ. A field missing on the archive fails the instanceof check and is
		// skipped.
		Map<Integer, Field> sourceFormFields = isCustomArchive? sourceForm.getUnmodifiableFields():((FormImpl)sourceForm).getLocalFields();
		Map<Integer, Field> archiveFormFields = ((FormImpl)archiveForm).getLocalFields();
		Field sourceField = null;
		Field archiveField = null;
		for(Integer sourceFormFieldId :sourceFormFields.keySet())
		{
		   
		    sourceField = sourceFormFields.get(sourceFormFieldId);
		    if(sourceField.isShadowDataType() && sourceField instanceof FullTextSearchAware){
		    	archiveField = archiveFormFields.get(sourceFormFieldId);
			    if(archiveField instanceof FullTextSearchAware)
			    {
			        BitSet srcFullTextOpts = ((FullTextSearchAware) sourceField).getFullTextOption();
				    BitSet archiveFullTextOpts = ((FullTextSearchAware)archiveField).getFullTextOption();
				    if(!EqualsUtil.isBitSetEqual(srcFullTextOpts,archiveFullTextOpts))
				    {
				    	return true;
				    }
			    }
		    }
	   }
		
		return false;
	}
	
	/**
	 * This copies the source full-text options onto the archive field with the same id. Fields
	 * absent from the archive are skipped.
	 */
	private void propagateFTSIndexes(Form archiveForm, Form sourceForm,boolean isCustomArchive) {
		Map<Integer, Field> sourceFormFields = isCustomArchive? sourceForm.getUnmodifiableFields():((FormImpl)sourceForm).getLocalFields();
		Map<Integer, Field> archiveFormFields = ((FormImpl)archiveForm).getLocalFields();
		Field sourceField = null;
		Field archiveField = null;
		for(Integer sourceFormFieldId :sourceFormFields.keySet())
		{
		   
		   sourceField = sourceFormFields.get(sourceFormFieldId);
		   if(sourceField.isShadowDataType() && sourceField instanceof FullTextSearchAware){
			   archiveField = archiveFormFields.get(sourceFormFieldId);
			   if(archiveField != null)
			   {
		             BitSet srcFullTextOpts = ((FullTextSearchAware) sourceField).getFullTextOption();
				     ((FullTextSearchAware)archiveField).setFullTextOption(srcFullTextOpts);
			   }
		    }
	   }
		
	}

	/**
	 * This returns the name of the first equal index, or null when none matches.
	 */
	private String getIndexName(IndexInfo idx, List<IndexInfo> indexInfos) {
        for (IndexInfo fromcollection : indexInfos) {
            if (idx.equals(fromcollection)) {
                return fromcollection.getIndexName();
            }
        }
        return null;
    }

    /**
	 * Method to update new index to overlay type mapping.
	 * 
	 * @param archiveForm
	 * @param sourceForm
	 * @return void
	 */
    private void updateIndexOverlayType(Form archiveForm, Form sourceForm) {
        // Bit 4 ends up set in exactly one mask. For example, inherit 0b0001 and extend 0b0110
        // with INHERITED become inherit 0b0101 and extend 0b0010; any other type gives inherit
        // 0b0001 and extend 0b0110.
        GranularOverlayType sourceFormIndexOverlayType = sourceForm.getIndexGranularOverlayType();

        Value inheritMaskval = archiveForm.getProperties().getProperty(ObjectPropertyName.OVERLAY_INHERIT_MASK);
        Value extendMaskVal = archiveForm.getProperties().getProperty(ObjectPropertyName.OVERLAY_EXTEND_MASK);

        long overlayInheritMask = inheritMaskval.getLongValue();
        long overlayExtendMask = extendMaskVal.getLongValue();

        if (sourceFormIndexOverlayType == GranularOverlayType.INHERITED) {
            overlayInheritMask = overlayInheritMask | 4L;
            overlayExtendMask = overlayExtendMask & ~4L;
        } else {
            overlayInheritMask = (overlayInheritMask & ~4L);
            overlayExtendMask = overlayExtendMask | 4L;
        }
        archiveForm.getProperties().addGranularOveralyProperties(overlayExtendMask, overlayInheritMask);
    }

    /**
	 * A predicate to find out if index to overlay type mapping is required.
	 * 
	 * @param archiveForm
	 * @param sourceForm
	 * @return
	 */
    private boolean shouldPropagateIndexOverlayType(Form archiveForm, Form sourceForm) {
        // Without overlay property 2 on the archive form, the index overlay type is never
        // propagated.
        if (!archiveForm.isOverlayPropertySet(2)) {
            return false;
        }

        GranularOverlayType archiveIndexOverlayType = archiveForm.getIndexGranularOverlayType();
        GranularOverlayType sourceFormIndexOverlayType = sourceForm.getIndexGranularOverlayType();

        if (archiveIndexOverlayType != sourceFormIndexOverlayType) {
            return true;
        }
        return false;
    }

}
