package com.zaldetra.arsys.server.domain.imports.def.impl;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.domain.association.Association;
import com.zaldetra.arsys.domain.association.IndirectAssociation;
import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.ActiveLinkGetCriteria;
import com.zaldetra.arsys.domain.criteria.AssociationGetCriteria;
import com.zaldetra.arsys.domain.criteria.ContainerGetCriteria;
import com.zaldetra.arsys.domain.criteria.EscalationGetCriteria;
import com.zaldetra.arsys.domain.criteria.FilterGetCriteria;
import com.zaldetra.arsys.domain.criteria.LocalizableStringCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.localizablestring.LocalizableString;
import com.zaldetra.arsys.domain.localizablestring.impl.LocalizableStringImpl;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.domain.workflow.Action;
import com.zaldetra.arsys.domain.workflow.PushFieldsAction;
import com.zaldetra.arsys.domain.workflow.WorkflowDef;
import com.zaldetra.arsys.rx.services.bundle.domain.DeploymentType;
import com.zaldetra.arsys.rx.services.webapi.WebApiService;
import com.zaldetra.arsys.server.domain.accesscontrol.impl.cachemanager.GenericAccessControl;
import com.zaldetra.arsys.server.domain.imports.def.ImportContext;
import com.zaldetra.arsys.server.domain.imports.def.ImportHandler;
import com.zaldetra.arsys.server.domain.service.ActiveLinkService;
import com.zaldetra.arsys.server.domain.service.AssociationService;
import com.zaldetra.arsys.server.domain.service.ContainerService;
import com.zaldetra.arsys.server.domain.service.EscalationService;
import com.zaldetra.arsys.server.domain.service.FilterService;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.domain.service.ImageService;
import com.zaldetra.arsys.server.domain.service.LocalizableStringService;
import com.zaldetra.arsys.server.domain.service.MenuService;
import com.zaldetra.arsys.server.domain.validation.util.ValidationUtils;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.rx.services.bundle.BundleDeployDefinitionHandler;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.slf4j.Logger;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

/**
 * This class handles the com.zaldetra.arsys.domain.imports
 */
public class ImportHandlerImpl implements ImportHandler {
	private static final Logger LOGGER;
	
	//injected Service objects
	protected final FormService formService;
	protected final FilterService filterService;
	protected final ActiveLinkService activeLinkService;
	protected final EscalationService escalationService;
	protected final MenuService menuService;
	protected final ImageService imageService;
	protected final ContainerService containerService;
	protected final AssociationService associationService;
	protected final LocalizableStringService localizableStringService;
	/**
	 * Unlike the other services, this one is not final. It stays null until setWebApiService is
	 * called.
	 */
	protected WebApiService webApiService;

	// join point descriptors of the transactional methods
	private static JoinPoint.StaticPart ajc$tjp_1;
	private static JoinPoint.StaticPart ajc$tjp_2;
	private static JoinPoint.StaticPart ajc$tjp_3;
	private static JoinPoint.StaticPart ajc$tjp_4;


    /**
     * Check if form is available in DB or current import items.
     * If it is an indirect association, also check
     * if the secondary form is available.
     *
     * @param impCtx - ImportContext
     * @param forms - forms to be imported
     * @param assn - Association to be imported
     * @param names - accumulate missing form names in here
     */
    private void getMissingFormNames(ImportContext impCtx, Map<String, Form> forms, Association assn, Map<String, Integer> names) {
        // A null association adds nothing. Both the primary and the secondary form are recorded
        // under the association's overlay group id. A later put for the same name replaces the id
        // stored earlier.
        if (assn != null) {
            String formName = assn.getPrimaryForm();
            int ogid = assn.getOverlayGroupId();
            if (isFormMissing(impCtx.getCallContext(), formName, forms)) {
                names.put(formName, ogid);
            }
            if (assn instanceof IndirectAssociation) {
                formName = assn.getSecondaryForm();
                if (isFormMissing(impCtx.getCallContext(), formName, forms)) {
                    names.put(formName, ogid);
                }
            }
        }
    }

    /**
     * A form in the current import batch counts as present without a database check. The database
     * is asked only for names outside the batch.
     */
    private boolean isFormMissing(CallContext ctx, String formName, Map<String, Form> forms) {
        boolean missing = false;
        if (!forms.containsKey(formName)) {
            missing = !formService.isExist(formName);
        }
        return missing;
    }


    /**
     * Check if form is available in DB or current import items.
     * Accumulate missing form names (and their OG id) in names map.
     *
     * @param impCtx - ImportContext
     * @param forms - forms to be imported
     * @param formList - forms to check if available
     * @param names - accumulate missing form names in here
     */
    private void getMissingFormNames(ImportContext impCtx, Map<String, Form> forms, Map<String, Integer> formList, Map<String, Integer> names) {
        // A null formList adds nothing. Each missing name keeps the overlay group id from its
        // entry.
        if (formList != null) {
            for (Map.Entry<String, Integer> nameOgIdEntry : formList.entrySet()) {
                if (isFormMissing(impCtx.getCallContext(), nameOgIdEntry.getKey(), forms)) {
                    names.put(nameOgIdEntry.getKey(), nameOgIdEntry.getValue());
                }
            }
        }
    }

    /*
     * Find list of forms used by Push actions.
     */
    private Map<String, Integer> getFormNamesForPushActions(List<?extends Action> actionList, WorkflowDef importObject) {
        // Every push target gets the workflow object's overlay group id, and repeated targets
        // collapse into one key. An empty map is returned when there are no push actions, never
        // null.
        Map<String, Integer> formList = new HashMap<String, Integer>();
        if (actionList != null) {
            //Collect the target forms of the push field actions.
            for (Action action : actionList) {
                if (action instanceof PushFieldsAction) {
                    String pushToForm = ((PushFieldsAction) action).getFormName();
                    // Only names that pass this test are collected, so runtime placeholders and
                    // keywords are never checked as real forms.
                    if (isValidPlaceholderFormName(pushToForm)) {
                        formList.put(pushToForm, importObject.getOverlayGroupId());
                    }
                }
            }
        }
        return formList;
    }

    /**
     * A form name is not valid if it is null, one of our keywords or field ids,
     * or a placeholder indicating the push action will be resolved at runtime.
     */
    private boolean isValidPlaceholderFormName(String name) {
        // A result of true means the name can be looked up as a concrete form.
        boolean valid = true;
        if (name == null) {
            valid = false;
        } else if (ValidationUtils.isKeywordOrFieldId(name)) {
            valid = false;
        } else if (name.equals("@") || name.equals("*")) {
            valid = false;
        }
        return valid;
    }


    public void setWebApiService(WebApiService webApiService) {
        this.webApiService = webApiService;
    }
    
	
    
	/*
	 * Checks whether the item to import is unchanged compared to the definition already in the DB.
	 */
    static final boolean isImportItemNotChanged_aroundBody0(ImportHandlerImpl handler, ImportItemInfo item, JoinPoint point) {
		/* Check if the version comparison is turned on */
		if (!GenericAccessControl.getInstance().compareDefinitionVersionOnImport()) {
			// With version comparison off, every item is treated as changed and is imported.
			return false;
		}
		
		// Both values come from the thread-local context, so this check must run on the thread
		// that set them.
		DeploymentType deploymentType = (DeploymentType) ThreadLocalContext.getValue("deploymentType");
		String skipCompareList = (String) ThreadLocalContext.getValue("skipCompare");
		
		/* Check if the comparison is needed for the particular deployment type */
		if (!BundleDeployDefinitionHandler.shouldCompareDefinitions(deploymentType, skipCompareList)) {
			return false;
		}
		
		// Localizable strings are compared directly with the database copy. Any exception during
		// the lookup or comparison is logged at debug level and the item counts as changed.
		if (item.getObjectType() == MetadataType.LOCALIZABLE_STRING) {
			
			try{
				LocalizableString dbString = handler.localizableStringService.getLocalizableString(ContextUtils.getContext(), item.getImportItemName(), null);
				LocalizableString inputString = (LocalizableString)item.getObjectToImport();
				
				if (dbString != null && inputString != null) {
					// The cast requires the service to return a LocalizableStringImpl. A different
					// type throws, which the catch below turns into "changed".
					boolean result = ((LocalizableStringImpl)dbString).equalsProperties2(inputString);
					if (result) {
						LOGGER.warn("===========LocalizableString not changed : "+ dbString.getBundle() + " : " + item.getImportItemName());
						return true;
					}
				}
				if (dbString != null && dbString.getBundle() != null) {
					LOGGER.warn("===========LocalizableString changed : "+ dbString.getBundle() + " : " + item.getImportItemName());
				}
				
			}catch (Exception e) {
				LOGGER.debug("Not found : ", e);
			}
			
		
			return false;
		}else if (item instanceof ImportDefinitionInfo && item.getObjectType() != MetadataType.LOCALIZABLE_STRING){
			@SuppressWarnings("unchecked")
			ConcurrentHashMap<String, Boolean> metaDatasChangeInfo = (ConcurrentHashMap<String, Boolean>)ThreadLocalContext.getValue("metaDatasChangeInfo");
			// The key is the definition's simple class name, a dash, then the item name. For
			// example, a definition of class Foo named bar gives "Foo-bar".
			String key = ((ImportDefinitionInfo)item).getDefinitionToImport().getClass().getSimpleName() + "-" + item.getImportItemName();
			/* Check if Definition was changed or not */

			if (metaDatasChangeInfo != null && metaDatasChangeInfo.get(key) != null && !metaDatasChangeInfo.get(key)) {
				return true;
				
			}else {
				return false;
			}
		}
		// Items that are neither localizable strings nor ImportDefinitionInfo always count as
		// changed.
		return false;
	}
	
	
    static final void invalidateAffectedForms_aroundBody2(ImportHandlerImpl handler, CallContext callContext, ImportContext impCtx, JoinPoint point) {
    	try {
	    	Set<String> formNames = impCtx.getFormsToInvalidate();
	    	// The service is skipped when there is nothing to invalidate. getFormsToInvalidate
	    	// must not return null, or size() throws.
	    	if (formNames.size() > 0 )
	    		handler.formService.invalidateForms(callContext, formNames);
    	} catch (Throwable e) {
    		throw rethrow$(e);
    	}
    }

    // Runs invalidateAffectedForms_aroundBody2 inside the transaction advice.
    static final void invalidateAffectedForms_aroundBody4(ImportHandlerImpl impl, CallContext context, ImportContext impCtx, JoinPoint point) {
    	// The body's arguments are packed in parameter order into the closure. ajc$tjp_1
    	// identifies this method to the transaction advice.
    	AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
    	Object[] args = new Object[4];
    	args[0] = impl;
    	args[1] = context;
    	args[2] = impCtx;
    	args[3] = point;
    	aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(impl,
    			new ImportHandlerImpl$AjcClosure3(args), ajc$tjp_1);
    }
    
    
    static final void invalidateFilterCacheForAffectedForms_aroundBody6(ImportHandlerImpl handler, CallContext callContext, ImportContext impCtx, JoinPoint point) {
    	try {
    		Set<String> formNames = impCtx.getFormsToInvalidateFilterCache();
    		// getFormsToInvalidateFilterCache must not return null. An empty set skips the service
    		// call.
    		if (formNames.size() > 0)
    			handler.formService.invalidateFilterCacheForAffectedForms(callContext, formNames);
    	} catch (Throwable e) {
    		throw rethrow$(e);
    	}
    }

    // Runs invalidateFilterCacheForAffectedForms_aroundBody6 inside the transaction advice.
    static final void invalidateFilterCacheForAffectedForms_aroundBody8(ImportHandlerImpl impl, CallContext context, ImportContext impCtx, JoinPoint point) {
    	// The arguments are packed in the same order as the body's parameters. ajc$tjp_2
    	// identifies this method to the advice.
    	AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
    	Object[] args = new Object[4];
    	args[0] = impl;
    	args[1] = context;
    	args[2] = impCtx;
    	args[3] = point;
    	aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(impl,
    			new ImportHandlerImpl$AjcClosure7(args), ajc$tjp_2);
    }
    
    
	static final MetadataDef getExistingMetaDataObject_aroundBody10(ImportHandlerImpl handler, CallContext context, ImportItemInfo item, JoinPoint point) {
    	//Get Metadata Object that already exists in the DB
    	MetadataDef existingObject = null;
    	MetadataDef temp = item.getObjectToImport();
    	// Each branch sets this before its service call, so the outer catch asks
    	// isExceptionIgnorable with the number for the type being looked up. It stays 0 when no
    	// branch matches.
    	int arSysErrorNumber = 0;
    	
    	// No database lookup is made for ImportDefinitionInfo items, so callers always get null
    	// for them. This test must stay after temp is read and before the try block, so those
    	// items never reach the per-type branches below.
    	if (item instanceof ImportDefinitionInfo)
    		return null;

    	try {	
			if (item.getObjectType().equals(MetadataType.ACTIVE_LINK)) {
				arSysErrorNumber = 346;
				existingObject = handler.activeLinkService.getActiveLink(context, temp.getName(), ActiveLinkGetCriteria.CRITERIA_GET_ALL);
			} else if (item.getObjectType().equals(MetadataType.FILTER)) {
				arSysErrorNumber = 323;
				if ((temp).getGuid() == null) {
					existingObject = handler.filterService.getFilter(context, temp.getName(), FilterGetCriteria.CRITERIA_GET_ALL);
				} else {
					final String guid = handler.filterService.getNameByGuid(temp.getGuid());
					if (guid == null && temp.getName() != null) {
						existingObject =  handler.filterService.getFilter(context, temp.getName(), FilterGetCriteria.CRITERIA_GET_ALL);
					} else {
						existingObject = handler.filterService.getFilter(context, guid, FilterGetCriteria.CRITERIA_GET_ALL);
					}
				}
			} else if (item.getObjectType().equals(MetadataType.ESCALATION)) {
				arSysErrorNumber = 366;
				if ((temp).getGuid() == null) {
					existingObject = handler.escalationService.getEscalation(context, temp.getName(), EscalationGetCriteria.CRITERIA_GET_ALL);
				} else {
					final String guid = handler.escalationService.getNameByGuid(temp.getGuid());
					if (guid == null && temp.getName() != null) {
						existingObject = handler.escalationService.getEscalation(context, temp.getName(), EscalationGetCriteria.CRITERIA_GET_ALL);
					} else {
						existingObject = handler.escalationService.getEscalation(context, guid, EscalationGetCriteria.CRITERIA_GET_ALL);
					}
				}
			} else if (temp instanceof Container) {
				arSysErrorNumber = 8804;
				existingObject = handler.containerService.getContainer(context, temp.getName(), ContainerGetCriteria.CRITERIA_GET_ALL);
			} else if (item.getObjectType().equals(MetadataType.FORM)) {
				arSysErrorNumber = 303;
				//Check by name or id. For RX definition the name is resolved by guid.
				if ((temp).getGuid() == null || temp.isRxDefinition() == false) {
					existingObject = handler.formService.getForm(context, temp.getName());
				} else {
					String formName = handler.formService.getNameByGuid(temp.getGuid());
					int formId = 0;
					if (formName == null) {
						formId = handler.formService.getIdByName(temp.getName());
						formName = temp.getName();
					}
					if (formName != null || formId > 0) {
						existingObject = handler.formService.getForm(context, formName);
					}
				}
			} else if (item.getObjectType().equals(MetadataType.MENU)) {
				arSysErrorNumber = 320;
				if ((temp).getGuid() == null) {
					existingObject = handler.menuService.getMenu(context, temp.getName());
				} else {
					final String menuName = handler.menuService.getNameByGuid(temp.getGuid());
					if (menuName == null && temp.getName() != null) {
						existingObject = handler.menuService.getMenu(context, temp.getName());
					} else {
						existingObject = handler.menuService.getMenu(context, menuName);
					}
				}
			} else if (item.getObjectType().equals(MetadataType.IMAGE)) {
				arSysErrorNumber = 882;
				existingObject = handler.imageService.getImage(context, temp.getName());
			} else if (item.getObjectType().equals(MetadataType.FIELD)) {
				arSysErrorNumber = 314;
				// Fields are looked up by their owner form's name and field id, not by field name.
				existingObject = handler.formService.getField(context, item.getOwnerName(), temp.getId());
			} else if (item.getObjectType() == MetadataType.ASSOCIATION) {
				arSysErrorNumber = 493;
				if ((temp).getGuid() == null) {
					existingObject = handler.associationService.getAssociation(context, temp.getName(), AssociationGetCriteria.CRITERIA_GET_ALL);
				} else {
					final String associationName = handler.associationService.getNameByGuid(temp.getGuid());
					if (associationName == null && temp.getName() != null) {
						existingObject = handler.associationService.getAssociation(context, temp.getName(), AssociationGetCriteria.CRITERIA_GET_ALL);
					} else {
						existingObject = handler.associationService.getAssociation(context, associationName, AssociationGetCriteria.CRITERIA_GET_ALL);
					}
				}
			}else if (item.getObjectType() == MetadataType.LOCALIZABLE_STRING) {
				arSysErrorNumber = 1740;
				// If the lookup by name fails with an ignorable error, it is retried by bundle,
				// locale and string id. A non-ignorable error is rethrown here and then logged by
				// the outer catch.
				try {
					existingObject = handler.localizableStringService.getLocalizableString(context, temp.getName(), LocalizableStringCriteria.CRITERIA_ALL);
				} catch (ARException are) {
					if (!ExceptionUtil.isExceptionIgnorable(are, arSysErrorNumber))
						throw are;
					LocalizableString inputLocalizableString = ((LocalizableString) temp);
					existingObject = handler.localizableStringService.getLocalizableString(context, inputLocalizableString.getBundle(), inputLocalizableString.getLocale(), 
								inputLocalizableString.getStringId(), LocalizableStringCriteria.CRITERIA_ALL, false);
				}
			}
		} catch (ARException are) {
			// An ARException never escapes this method. Ignorable errors are dropped silently and
			// any other is only logged. In both cases the method returns null, because
			// existingObject is set only after a successful call.
			if (!ExceptionUtil.isExceptionIgnorable(are, arSysErrorNumber)) {
				ImportHandlerImpl.LOGGER.error(String.format("%s, name=%s, overlayGroup=%s", are.toString(), temp.getName(), temp.getOverlayGroupId()));
			}
		}
    	
        return existingObject;
    }
    
    // Runs getExistingMetaDataObject_aroundBody10 inside the transaction advice.
    static final MetadataDef getExistingMetaDataObject_aroundBody12(ImportHandlerImpl impl, CallContext context, ImportItemInfo info, JoinPoint point) {
    	// The advice returns Object, so its result is cast back to MetadataDef.
    	AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
    	Object[] args = new Object[4];
    	args[0] = impl;
    	args[1] = context;
    	args[2] = info;
    	args[3] = point;
    	return (MetadataDef) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(impl,
    			new ImportHandlerImpl$AjcClosure11(args), ajc$tjp_3);
    }

    
    static final boolean checkImportObjectOverlayGroup_aroundBody14(ImportHandlerImpl handler, CallContext context, ImportContext importContext, ImportItemInfo item, JoinPoint point) {
    	try {
			// Only AR items use the context's overlay group mapping. RX definitions are checked
			// without it.
			Map<String, String> overlayGroupMapping = context.getOverlayGroupMapping();
			if (item instanceof ImportDefinitionInfo)
				return handler.checkRxObjectOverlayGroup(context, (ImportDefinitionInfo) item);
			else
				return handler.checkArObjectOverlayGroup(context, item, overlayGroupMapping);
    	} catch (Throwable e) {
    		throw rethrow$(e);
    	}
    }
	
    // Runs checkImportObjectOverlayGroup_aroundBody14 inside the transaction advice.
    static final boolean checkImportObjectOverlayGroup_aroundBody16(ImportHandlerImpl impl, CallContext context, ImportContext importContext, ImportItemInfo info, JoinPoint point) {
    	AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
    	Object[] args = new Object[5];
    	args[0] = impl;
    	args[1] = context;
    	args[2] = importContext;
    	args[3] = info;
    	args[4] = point;
    	// The advice returns a boxed result, and Conversions.booleanValue unboxes it.
    	return Conversions.booleanValue(aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(impl,
    			new ImportHandlerImpl$AjcClosure15(args), ajc$tjp_4));
    }

}
