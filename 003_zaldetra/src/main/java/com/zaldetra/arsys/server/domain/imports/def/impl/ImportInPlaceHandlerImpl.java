/*
 * Imports definitions into a running server in place: an item is created when nothing exists under
 * its name and otherwise merged into the stored object. For each type, a "set criteria" object
 * marks which properties the service set call may overwrite, driven by the ImportOption flags.
 * createObject picks the transaction style and createObjectInTransaction routes the item to the
 * form, Rx-definition or general metadata path. Form updates work out field and Vui delete,
 * create, modify and overlay sets, settle clashes with existing overlay forms, then call the
 * services in a fixed order around setForm. The CallContext's overlay group is switched per
 * overlay field and restored in finally blocks. The ImportContext collects forms whose filter
 * cache must be invalidated, and updates queue IMPORT_SET_OBJECT events and stamp last-action
 * timestamps.
 */
package com.zaldetra.arsys.server.domain.imports.def.impl;

import com.zaldetra.arsys.common.utils.ARMessageFormatter;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.association.Association;
import com.zaldetra.arsys.domain.constants.ActionTypes;
import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.container.ApplicationContainer;
import com.zaldetra.arsys.domain.container.ApplicationForm;
import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.container.FilterGuide;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.ImportOption;
import com.zaldetra.arsys.domain.criteria.ActiveLinkSetCriteria;
import com.zaldetra.arsys.domain.criteria.AssociationSetCriteria;
import com.zaldetra.arsys.domain.criteria.ContainerSetCriteria;
import com.zaldetra.arsys.domain.criteria.EscalationSetCriteria;
import com.zaldetra.arsys.domain.criteria.FieldSetCriteria;
import com.zaldetra.arsys.domain.criteria.FilterSetCriteria;
import com.zaldetra.arsys.domain.criteria.FormSetCriteria;
import com.zaldetra.arsys.domain.criteria.ImageSetCriteria;
import com.zaldetra.arsys.domain.criteria.LocalizableStringCriteria;
import com.zaldetra.arsys.domain.criteria.LocalizableStringSetCriteria;
import com.zaldetra.arsys.domain.criteria.MenuSetCriteria;
import com.zaldetra.arsys.domain.criteria.MetadataDefOpCriteria;
import com.zaldetra.arsys.domain.criteria.VuiSetCriteria;
import com.zaldetra.arsys.domain.entry.EntryBackedObject;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.CharacterField;
import com.zaldetra.arsys.domain.field.DataField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.FieldLengthUnits;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.IndexInfo;
import com.zaldetra.arsys.domain.form.Vui;
import com.zaldetra.arsys.domain.form.impl.FormImpl;
import com.zaldetra.arsys.domain.image.ImageObject;
import com.zaldetra.arsys.domain.localizablestring.LocalizableString;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.locators.FormLocator;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.locators.VuiLocator;
import com.zaldetra.arsys.domain.locators.impl.FieldLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.VuiLocatorImpl;
import com.zaldetra.arsys.domain.menu.Menu;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.domain.properties.DisplayProperty;
import com.zaldetra.arsys.domain.properties.DisplayPropertyName;
import com.zaldetra.arsys.domain.properties.FieldDisplayPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;
import com.zaldetra.arsys.domain.statistics.ARObjectType;
import com.zaldetra.arsys.domain.utils.DisplayPropertyUtil;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.domain.workflow.ActiveLink;
import com.zaldetra.arsys.domain.workflow.Escalation;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.domain.workflow.WorkflowDef;
import com.zaldetra.arsys.rx.services.RequestMessage;
import com.zaldetra.arsys.rx.services.RequestMessageType;
import com.zaldetra.arsys.rx.services.association.domain.AssociationDefinition;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.document.domain.DocumentDefinition;
import com.zaldetra.arsys.rx.services.event.domain.EventDefinition;
import com.zaldetra.arsys.rx.services.event.domain.EventStatisticsDefinition;
import com.zaldetra.arsys.rx.services.namedlist.domain.NamedListDefinition;
import com.zaldetra.arsys.rx.services.process.domain.ProcessDefinition;
import com.zaldetra.arsys.rx.services.record.domain.RecordDefinition;
import com.zaldetra.arsys.rx.services.rule.domain.RecordTriggerEvent;
import com.zaldetra.arsys.rx.services.rule.domain.RuleDefinition;
import com.zaldetra.arsys.rx.services.tenant.TenantService;
import com.zaldetra.arsys.rx.services.view.domain.ViewDefinition;
import com.zaldetra.arsys.rx.services.webapi.domain.WebApiDefinition;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.ebo.dso.DSOMap;
import com.zaldetra.arsys.server.domain.ebo.dso.DSOMapService;
import com.zaldetra.arsys.server.domain.ebo.dso.DSOPool;
import com.zaldetra.arsys.server.domain.ebo.dso.DSOPoolService;
import com.zaldetra.arsys.server.domain.ebo.dso.impl.DSOMapImpl;
import com.zaldetra.arsys.server.domain.ebo.dso.impl.DSOPoolImpl;
import com.zaldetra.arsys.server.domain.ebo.overlay.OverlayGroupService;
import com.zaldetra.arsys.server.domain.imports.def.ImportContext;
import com.zaldetra.arsys.server.domain.imports.def.ImportInPlaceHandler;
import com.zaldetra.arsys.server.domain.imports.filter.ImportFilter;
import com.zaldetra.arsys.server.domain.serverevents.ServerEventCause;
import com.zaldetra.arsys.server.domain.service.ActiveLinkService;
import com.zaldetra.arsys.server.domain.service.AssociationService;
import com.zaldetra.arsys.server.domain.service.ContainerService;
import com.zaldetra.arsys.server.domain.service.DeferredSQLService;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.domain.service.EscalationService;
import com.zaldetra.arsys.server.domain.service.FilterService;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.domain.service.ImageService;
import com.zaldetra.arsys.server.domain.service.LocalizableStringService;
import com.zaldetra.arsys.server.domain.service.MenuService;
import com.zaldetra.arsys.server.domain.service.OverlayService;
import com.zaldetra.arsys.server.domain.statistics.ARObjectTimestampManager;
import com.zaldetra.arsys.server.domain.validation.handler.MetadataValidationHandler;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.fts.impl.FTSUtil;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.internal.annotation.ObjectReservationApiMethod;
import com.zaldetra.arsys.server.internal.annotation.PostTransactionalOps;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.logger.SqlLogger;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

/**
 * Creation of brand-new objects is left to ImportHandlerImpl (createMetadataObject,
 * createEntryBackedObject, createField, createVui); this class adds the update-in-place logic and
 * the conflict handling around those calls.
 */
public class ImportInPlaceHandlerImpl extends ImportHandlerImpl implements ImportInPlaceHandler {

	private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(ImportInPlaceHandlerImpl.class);

	/**
	 * SQL_LOGGER takes the call context on every debug call and carries the create/update trace
	 * messages; LOGGER is used for errors and info messages that need no context.
	 */
	private static final SqlLogger SQL_LOGGER = new SqlLogger(ImportInPlaceHandlerImpl.class);

	/**
	 * Join-point descriptors for the two transactional create methods; ajc$preClinit fills them
	 * once in the static initializer, and they are handed to the transaction aspects on each call.
	 */
	private static JoinPoint.StaticPart ajc$tjp_0;
	private static JoinPoint.StaticPart ajc$tjp_1;

	static {
		// Must run before the first call to either transactional create method, because both read
		// ajc$tjp_0 or ajc$tjp_1.
		ajc$preClinit();
	}

	/**
	 * The service fields used throughout this class (formService, overlayService, recordService
	 * and the rest) are inherited from ImportHandlerImpl, which receives the collaborators here.
	 */
	public ImportInPlaceHandlerImpl(ActiveLinkService activeLinkService, ContainerService containerService,
			EscalationService escalationService, FilterService filterService, FormService formService,
			MenuService menuService, ImageService imageService, EntryService entryService, DSOMapService mapSvc,
			DSOPoolService poolSvc, AssociationService associationService,
			LocalizableStringService localizableStringService, ARObjectTimestampManager objectTimestampManager,
			OverlayService overlayService, OverlayGroupService overlayGroupService, DeferredSQLService sqlService,
			MetadataValidationHandler metaValidationHandler, Configurator configurator, TenantService tenantService,
			ImportFilter importFilter) {
		super(activeLinkService, containerService, escalationService, filterService, formService, menuService,
				imageService, entryService, mapSvc, poolSvc, associationService, localizableStringService,
				objectTimestampManager, overlayService, overlayGroupService, sqlService,
				metaValidationHandler, configurator, importFilter);
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.server.domain.imports.def.ImportInPlaceHandler#createObject(com.zaldetra.arsys.domain.context.CallContext, com.zaldetra.arsys.server.domain.imports.def.ImportContext, com.zaldetra.arsys.server.domain.imports.def.impl.ImportItemInfo)
	 */
	public void createObject(final CallContext context, final ImportContext impCtx, final ImportItemInfo item)
			throws ARException {
		SQL_LOGGER.debug(context, "Creating object : " + item.getImportItemName());

		// Bundle deployment calls run in the tenant transaction, all others in the default one.
		boolean isBundleDeploymentFlow = context.isBundleDeploymentCall();
		// Both branches end in createObjectInTransaction; only the transaction boundary around it
		// differs.
		if (isBundleDeploymentFlow) {
			createObjectInTenantTransaction(context, impCtx, item);
		} else {
			createObjectInDefaultTransaction(context, impCtx, item);
		}
	}

	/**
	 * The Form test comes first, so an item whose payload is a Form always takes the form path,
	 * even when the item is an ImportDefinitionInfo. Other definition items go to
	 * importDefinition, and all remaining metadata goes to createDefObjectInMultipleDbTransaction.
	 */
	private void createObjectInTransaction(CallContext context, ImportContext impCtx, ImportItemInfo item)
			throws ARException {
		if (item.getObjectToImport() instanceof Form) {
			createFormObject(context, impCtx, item);
		} else if (item instanceof ImportDefinitionInfo) {
			importDefinition(context, impCtx, item);
		} else {
			createDefObjectInMultipleDbTransaction(context, impCtx, item);
		}
	}

	/**
	 * Joins an existing transaction if there is one (REQUIRED), times out after 28800 seconds
	 * (eight hours) and rolls back on ARException, while the cache-only transaction always starts
	 * afresh. The body wraps the arguments and a join point in a closure and hands it to
	 * ARTransactionalManager.manageTransaction; the static aroundBody methods at the end of the
	 * class run the actual work.
	 */
	@PostTransactionalOps
	@ObjectReservationApiMethod
	@Transactional(propagation = Propagation.REQUIRED, timeout = 28800, rollbackFor = {ARException.class})
	@CacheOnlyTransactional(propagation = Propagation.REQUIRES_NEW, timeout = 28800, rollbackFor = {ARException.class})
	private void createObjectInTenantTransaction(final CallContext context, final ImportContext impCtx,
			final ImportItemInfo item) throws ARException {
		try {
			JoinPoint jp = Factory.makeJP(ajc$tjp_0, this, this, new Object[] { context, impCtx, item });
			ARTransactionalManager.aspectOf().manageTransaction(new ImportInPlaceHandlerImpl$AjcClosure3(
					new Object[] { this, context, impCtx, item, jp }).linkClosureAndJoinPoint(69648));
		} catch (Throwable t) {
			// rethrow$ lets any Throwable, checked or not, leave unchanged, so an ARException from
			// the import reaches the caller as itself and not wrapped.
			throw rethrow$(t);
		}
	}

	/**
	 * Same as the tenant variant, except that REQUIRES_NEW suspends any caller transaction, so
	 * each imported item commits or rolls back on its own.
	 */
	@PostTransactionalOps
	@ObjectReservationApiMethod
	@Transactional(propagation = Propagation.REQUIRES_NEW, timeout = 28800, rollbackFor = {ARException.class})
	private void createObjectInDefaultTransaction(final CallContext context, final ImportContext impCtx,
			final ImportItemInfo item) throws ARException {
		try {
			JoinPoint jp = Factory.makeJP(ajc$tjp_1, this, this, new Object[] { context, impCtx, item });
			ARTransactionalManager.aspectOf().manageTransaction(new ImportInPlaceHandlerImpl$AjcClosure7(
					new Object[] { this, context, impCtx, item, jp }).linkClosureAndJoinPoint(69648));
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	/**
	 * Items that are not ImportDefinitionInfo are ignored. The call context is bound because
	 * ContextUtils.getContext() is read inside. The finally block unbinds it on success and on
	 * every failure path.
	 */
	@Transactional(rollbackFor = { ARException.class })
	protected void importDefinition(CallContext context, ImportContext impCtx, ImportItemInfo item) throws ARException {
		if (item instanceof ImportDefinitionInfo) {
			ContextUtils.setCallContext(context);
			try {
				// The migration adapter runs only when a handler instance exists and the bound
				// context has a non-blank migration mode, and it always runs before
				// importRxDefinition reads the item.
				if (ImportInPlaceMigrationHandler.getInstance() != null
						&& StringUtils.isNotBlank(ContextUtils.getContext().getMigrationMode())) {
					ImportInPlaceMigrationHandler.getInstance().adaptRxDefinitionForMigration(item);
				}
				importRxDefinition(context, impCtx, item);
			} catch (RxFrameworkException rfe) {
				int ec = 1753;
				Throwable t = rfe.getCause();
				if (t != null) {
					if (t instanceof ARException) {
						ec = ExceptionUtil.getARExceptionFirstStatusInfoCode((ARException) t);
						throw new ARException(2, ec, t);
					}
				}

				LOGGER.error(
						"Error in importing definition object: " + item.getImportItemName(), rfe);
				throw new ARException(2, ec, rfe.getMessage());

			} finally {
				ContextUtils.resetCallContext();
			}
		}
	}

	protected void importRxDefinition(CallContext context, ImportContext impCtx, ImportItemInfo item)
	throws ARException {
		// The cast is unchecked here, so callers must pass an ImportDefinitionInfo, as
		// importDefinition ensures. Each definition class goes to its own service, and a
		// definition matching no branch is skipped without error.
		Definition definitionToImport = ((ImportDefinitionInfo) item).getDefinitionToImport();
		if (definitionToImport instanceof ProcessDefinition) {
			processDefinitionService.importProcessDefinition((ProcessDefinition) definitionToImport);
		} else if (definitionToImport instanceof RecordDefinition) {
			recordService.importRecordDefinition((RecordDefinition) definitionToImport);
		} else if (definitionToImport instanceof ViewDefinition) {
			viewDefinitionService.importViewDefinition((ViewDefinition) definitionToImport);
		} else if (definitionToImport instanceof WebApiDefinition) {
			webApiService.importWebApiDefinition((WebApiDefinition) definitionToImport);
		} else if (definitionToImport instanceof AssociationDefinition) {
			associationDefinitionService.importAssociationDefinition((AssociationDefinition) definitionToImport);
		} else if (definitionToImport instanceof RuleDefinition) {
			RuleDefinition ruleDefinition = (RuleDefinition) definitionToImport;
			ruleService.importRuleDefinition(ruleDefinition);
			// Only rules with a RecordTriggerEvent add their record definition names to the import
			// context's filter-cache invalidation list; other trigger types add nothing.
			if (ruleDefinition.getTriggerEvent() instanceof RecordTriggerEvent) {
				impCtx.addFormsToInvalidateFilterCache(ruleDefinition.getRecordDefinitionNames());
			}
		} else if (definitionToImport instanceof NamedListDefinition) {
			namedListService.importNamedListDefinition((NamedListDefinition) definitionToImport);
		} else if (definitionToImport instanceof DocumentDefinition) {
			documentService.importDocumentDefinition((DocumentDefinition) definitionToImport);
		} else if (definitionToImport instanceof EventDefinition || definitionToImport instanceof EventStatisticsDefinition) {
			importEventOrEventStatisticsDefinition(definitionToImport);
		}
	}

	/**
	 * Event service failures are logged. If they carry request messages, the first one is
	 * relabelled as WARNING and rethrown as ARException(1, 55, text). If they carry none, the
	 * method returns normally after logging.
	 */
	private void importEventOrEventStatisticsDefinition(Definition definitionToImport)
			throws ARException {
		try {
			if (definitionToImport instanceof EventDefinition) {
				eventService.importEventDefinition((EventDefinition) definitionToImport);
			} else if (definitionToImport instanceof EventStatisticsDefinition) {
				eventService.importEventStatisticsDefinition((EventStatisticsDefinition) definitionToImport);
			}
		} catch (RxFrameworkException e) {
			LOGGER.error("Error in importing definition: " + definitionToImport.getName(), e);
			final Collection<RequestMessage> errors = e.getRequestMessages();
			if (errors != null && !errors.isEmpty()) {
				RequestMessage message = errors.iterator().next();
				message.setMessageType(RequestMessageType.WARNING);
				throw new ARException(1, 55, message.toString());
			}
		}
	}

	@Transactional(rollbackFor = { ARException.class})
	private void updateDefinitionInMultipleDbTransaction(String name, Definition definition, ImportContext impCtx) {
      if (definition instanceof ProcessDefinition) {
        processDefinitionService.updateProcessDefinition((ProcessDefinition) definition);
      } else if (definition instanceof RecordDefinition) {
        recordService.updateRecordDefinition((RecordDefinition) definition);
      } else if (definition instanceof ViewDefinition) {
        viewDefinitionService.updateViewDefinition((ViewDefinition) definition);
      } else if (definition instanceof AssociationDefinition) {
        associationDefinitionService.updateAssociationDefinition(name, (AssociationDefinition) definition);
      } else if (definition instanceof RuleDefinition) {
        RuleDefinition ruleDefinition = (RuleDefinition) definition;
        ruleService.updateRuleDefinition(ruleDefinition);
        if (ruleDefinition.getTriggerEvent() instanceof RecordTriggerEvent) {
          impCtx.addFormsToInvalidateFilterCache(ruleDefinition.getRecordDefinitionNames());
        }
      } else if (definition instanceof NamedListDefinition) {
        namedListService.updateNamedListDefinition((NamedListDefinition) definition);
      }	
	}

	
	/**
	 * Entry point for forms; like the method below it, it runs createDefObject under a transaction
	 * that rolls back on ARException.
	 */
	@Transactional(rollbackFor = { ARException.class})
	private void createFormObject(CallContext context, ImportContext impCtx, ImportItemInfo item) throws ARException {
		createDefObject(context, impCtx, item);
	}
	
	/**
	 * Entry point for non-form metadata, sharing the same body as createFormObject.
	 */
	@Transactional(rollbackFor = { ARException.class})
	private void createDefObjectInMultipleDbTransaction(CallContext context, ImportContext impCtx, ImportItemInfo item) throws ARException {
		createDefObject(context, impCtx, item);
	}
	
	/**
	 * Creates the object when nothing exists under its name, or when only a placeholder form does;
	 * otherwise it updates in place. An update builds a criteria object, runs any overlay and
	 * deletion steps, then calls the type's service set method. updateObjectType is set only on
	 * the update branch of a recognised type, so events and timestamps come only from updates.
	 */
	private void createDefObject(CallContext context, ImportContext impCtx, ImportItemInfo item) throws ARException {

		ARObjectType updateObjectType = null;
		ActionTypes updateAction = null;
		if (item instanceof ImportDefinitionInfo) {
			// Rx definitions are handled by importDefinition, so this path does nothing for them.
			return;
		}
		MetadataDef oldObject = getExistingMetaDataObject(context, item);
		MetadataDef newObject = item.getObjectToImport();
		
		// Shadow field sets left from a previous item are cleared, so creates and non-form updates
		// never see stale sets; the form update branch sets them again.
		context.setShadowFieldsToCreate(null);
		context.setShadowFieldsToModify(null);
		
		// Create when no object exists or only a placeholder form, otherwise update
		if ((oldObject == null)
				|| ((oldObject instanceof Form) && (((Form) oldObject).getFormType() == Form.FormType.PLACEHOLDER))) {
			// Creating an object whose overlay property 2 is set fails with error 8872. The one
			// exception is a localizable string imported in migration mode, which is skipped with
			// an info log.
			if (newObject.isOverlayPropertySet(2)) {
				// In migration mode an overlaid localizable string without base object is skipped
				if (StringUtils.isNotBlank(context.getMigrationMode())
						&& item.getObjectType() == MetadataType.LOCALIZABLE_STRING) {
					LOGGER.info("Stray overlaid localizable string without base object. Ignoring import {}",
							newObject.getName());
					return;
				}
				throw new ARException(2, 8872, newObject.getName());
			}
			updateAction = ActionTypes.CREATE;
			// The parent performs the creation; updateObjectType stays null here, so no
			// IMPORT_SET_OBJECT event is queued and no timestamp is stamped for a create.
			super.createMetadataObject(context, impCtx, item);
			SQL_LOGGER.debug(context, "Creating definition object : " + item.getImportItemName());
		} else {
			SQL_LOGGER.debug(context, "Updating definition object : " + item.getImportItemName());
			updateAction = ActionTypes.UPDATE;
			MetadataDefOpCriteria criteria = null;
			// These sets are filled by applyChangesToForm. The delete sets are TreeSets, so fields
			// and Vuis are deleted in ascending id order; the overlay lists keep the order in
			// which conflicts were found.
			SortedSet<Integer> fieldsToDelete = new TreeSet<Integer>();
			Set<Integer> fieldsToCreate = new HashSet<Integer>();
			Set<Integer> fieldsToModify = new HashSet<Integer>();
			SortedSet<Integer> vuisToDelete = new TreeSet<Integer>();
			List<FieldLocator> fieldsToOverlay = new ArrayList<FieldLocator>();
			List<FieldLocator> overlayFields = new ArrayList<FieldLocator>();
			List<VuiLocator> overlayVuis = new ArrayList<VuiLocator>();
			List<VuiLocator> vuisToOverlay = new ArrayList<VuiLocator>();
			
			//For Rx object, check if we are trying to import a different object into a name that already exists
			if (newObject.isRxDefinition() && !newObject.getName().equals(oldObject.getName())) {
				// Each listed type has its own error code. Rx objects of any other type with a
				// differing name are not rejected and go on to be updated.
				if (newObject instanceof Form) {
					throw new ARException(2, 317, "Unique identifier being generated for name ("+newObject.getName()+") already exists for some other object. Save with a different name."); 
				} else if (newObject instanceof Filter) {
					throw new ARException(2, 325, "Unique identifier being generated for name ("+newObject.getName()+") already exists for some other object. Save with a different name."); 
				} else if (newObject instanceof Escalation) {
					throw new ARException(2, 367, "Unique identifier being generated for name ("+newObject.getName()+") already exists for some other object. Save with a different name."); 
				} else if (newObject instanceof Menu) {
					throw new ARException(2, 356, "Unique identifier being generated for name ("+newObject.getName()+") already exists for some other object. Save with a different name."); 
				} else if (newObject instanceof Association) {
					throw new ARException(2, 492, "Unique identifier being generated for name ("+newObject.getName()+") already exists for some other object. Save with a different name."); 
				} 
			}
						
			if (newObject instanceof Form) {
				Form oldForm = (Form) oldObject;
				Form newForm = (Form) newObject;
				convertCustomFieldsToOverlayFields(newForm, oldForm);
				criteria = applyChangesToForm(context, impCtx, newForm, oldForm, fieldsToDelete, fieldsToCreate,
						fieldsToModify, vuisToDelete, fieldsToOverlay, vuisToOverlay);
				// Only this form branch puts non-null create and modify sets on the call context;
				// they hold the ids collected by checkAndHandleConflicts.
				context.setShadowFieldsToCreate(fieldsToCreate);
				context.setShadowFieldsToModify(fieldsToModify);
			} else {
				criteria = applyChanges(context, impCtx, newObject, oldObject);
			}

			if (newObject instanceof Form) {
				Form oldForm = (Form) oldObject;
				Form newForm = (Form) newObject;
				Set<Field> overlayFieldsToConvert = new HashSet<Field>();
				Set<Field> overlayFieldsToRecreate = new HashSet<Field>();

				// only check for conflicts when importing a base object
				if ((oldForm.getOverlayGroupId() == 0) && (newForm.getOverlayGroupId() == 0)) {
					// Returns null when the form exists in only one overlay group, and the
					// overlay-conflict pass then returns at once without collecting anything.
					List<Form> oldOverlayForms = getExistingOverlayForms(context, oldForm.getName());
					applyChangesToForm(impCtx, newForm, oldForm, oldOverlayForms, overlayFieldsToConvert,
							overlayFieldsToRecreate);
				}

				// When the incoming form moves to another overlay group, the form overlay is
				// created first, before any Vui or field overlays, using the form's default
				// granular extend and inherit masks.
				if (newForm.getOverlayGroupId() != oldForm.getOverlayGroupId()) {
					overlayService.createFormOverlay(context, newForm.getMetadataDefLocator(),
							getDefaultGranularOverlayExtendMask(newForm),
							getDefaultGranularOverlayInheritMask(newForm), true);
				}

				// Vuis queued by checkAndHandleConflicts are overlaid in one batched call, and
				// only if any were queued.
				for (VuiLocator locator : vuisToOverlay) {
					overlayVuis.add(locator);
				}
				if (!overlayVuis.isEmpty()) {
					overlayService.createVuisOverlay(context, overlayVuis);
				}

				Set<Integer> overwriteFTSPropFieldIdList = new HashSet<Integer>();
				final boolean overwriteFullTextOption = context.getImportOptions().overwriteFullTextOption();

				// The core status history field is never overlaid. Unless overwriteFullTextOption
				// is on, every other overlaid field id also goes into the FTS property list, which
				// replaces any list left from an earlier item. Example: ids 536870913 and the
				// status history id with the option off give an overlay list and an FTS list that
				// both hold only 536870913.
				for (FieldLocator locator : fieldsToOverlay) {
					if (locator.getFieldId() != ReservedFieldId.CORE_STATUS_HISTORY.id()) {
						overlayFields.add(locator);
					} else {
						continue;
					}
					if (!overwriteFullTextOption) {
						overwriteFTSPropFieldIdList.add(locator.getFieldId());
					}
				}
				context.getImportOptions().setOverwriteFTSPropFieldIdList(overwriteFTSPropFieldIdList);
				if (!overlayFields.isEmpty()) {
					overlayService.createFieldsOverlay(context, overlayFields, 0L,
							getDefaultFieldGranularOverlayInheritMask(newForm));
				}

				String formName = newObject.getName();

				// Fields dropped by conflict handling are deleted before setForm writes the new
				// definition; the single-field update path below uses DeleteOptions(0) instead of
				// 2.
				if (fieldsToDelete.size() > 0) {
					formService.deleteFields(context, formName, fieldsToDelete, new DeleteOptions(2));
				}

				for (int vuiToDelete : vuisToDelete) {
					formService.deleteVui(context, formName, vuiToDelete);
				}
				// Clashing overlay fields are deleted inside their own overlay groups before
				// setForm, and createOverlayFields recreates them only after setForm, from the
				// base fields of newForm.
				deleteOverlayFieldsForRecreate(context, formName, overlayFieldsToRecreate);
				FormSetCriteria formCriteria = (FormSetCriteria) criteria;				
				// Audit information is not set when neither the new nor the existing form carries it
				if (newForm.getAuditInfo() == null
	                && formCriteria.shouldSetAuditInfo()
	                && oldForm.getAuditInfo() == null) {
	              formCriteria.setParameter(FormSetCriteria.ParameterIndex.AUDIT_INFO, false);
				}
				
				// These steps change newForm and must come before setForm writes it: FTS
				// properties are restored from the old form, overlay masks and the overlay
				// change-list property are adjusted, and GUID or ID character fields are widened.
				FTSUtil.restoreFTSProperties(oldForm, newForm);
				fixFieldGranularOverlayMask(context,newForm);
				fixAssociationGranularOverlayMask(context,newForm);
				
				fixOverlayChangeListProperty(newForm, oldForm);
				fixGuidAndIDField(newForm);
				
				// The only place where the form itself is written; setting updateObjectType here
				// turns on the event and timestamp at the end.
				formService.setForm(context, newForm, formCriteria);
				updateObjectType = ARObjectType.Schema;
				createOverlayFields(context, newForm, overlayFieldsToRecreate);
				convertOverlayFields(context, newForm, overlayFieldsToConvert);

			} else if (newObject instanceof Filter) {
				// For non-form types, a change of overlay group creates an overlay of the existing
				// object, located through oldObject, with zero masks before the set call.
				if (newObject.getOverlayGroupId() != oldObject.getOverlayGroupId()) {
					MetadataDefLocator newObjectLocator = oldObject.getMetadataDefLocator();
					overlayService.createMetadataDefOverlay(context, newObjectLocator, 0L, 0L, true);
				}
				filterService.setFilter(context, (Filter) newObject, (FilterSetCriteria) criteria);
				// Both the new and the old attach lists are queued, so forms the filter is
				// detached from also have their filter cache invalidated.
				impCtx.addFormsToInvalidateFilterCache(((Filter) newObject).getFormList());
				impCtx.addFormsToInvalidateFilterCache(((Filter) oldObject).getFormList());
				updateObjectType = ARObjectType.Filter;
			} else if (newObject instanceof ActiveLink) {
				if (newObject.getOverlayGroupId() != oldObject.getOverlayGroupId()) {
					MetadataDefLocator newObjectLocator = oldObject.getMetadataDefLocator();
					// Active links use a dedicated overlay call instead of
					// createMetadataDefOverlay.
					overlayService.createActiveLinkOverlay(context, newObjectLocator, 0L, 0L, true);
				}
				activeLinkService.setActiveLink(context, (ActiveLink) newObject, (ActiveLinkSetCriteria) criteria);
				updateObjectType = ARObjectType.ActiveLink;
			} else if (newObject instanceof Escalation) {
				if (newObject.getOverlayGroupId() != oldObject.getOverlayGroupId()) {
					MetadataDefLocator newObjectLocator = oldObject.getMetadataDefLocator();
					overlayService.createMetadataDefOverlay(context, newObjectLocator, 0L, 0L, true);
				}
				escalationService.setEscalation(context, (Escalation) newObject, (EscalationSetCriteria) criteria);
				updateObjectType = ARObjectType.Escalation;
			} else if (newObject instanceof Menu) {
				if (newObject.getOverlayGroupId() != oldObject.getOverlayGroupId()) {
					MetadataDefLocator newObjectLocator = oldObject.getMetadataDefLocator();
					overlayService.createMetadataDefOverlay(context, newObjectLocator, 0L, 0L, true);
				}
				menuService.setMenu(context, (Menu) newObject, (MenuSetCriteria) criteria);
				updateObjectType = ARObjectType.Menu;
			} else if (newObject instanceof Container) {
				if (newObject.getOverlayGroupId() != oldObject.getOverlayGroupId()) {
					MetadataDefLocator newObjectLocator = oldObject.getMetadataDefLocator();
					overlayService.createMetadataDefOverlay(context, newObjectLocator, 0L, 0L, true);
				}
				containerService.setContainer(context, newObject.getName(), (Container) newObject,
						(ContainerSetCriteria) criteria, true);
				// Invalidate forms
				if (newObject instanceof FilterGuide) {
					impCtx.addFormsToInvalidateFilterCache(((FilterGuide) newObject).getFormList());
					impCtx.addFormsToInvalidateFilterCache(((FilterGuide) oldObject).getFormList());
				}
				updateObjectType = ARObjectType.Container;
			} else if (newObject instanceof ImageObject) {
				if (newObject.getOverlayGroupId() != oldObject.getOverlayGroupId()) {
					MetadataDefLocator newObjectLocator = oldObject.getMetadataDefLocator();
					overlayService.createMetadataDefOverlay(context, newObjectLocator, 0L, 0L, true);
				}
				imageService.setImage(context, (ImageObject) newObject, (ImageSetCriteria) criteria);
				updateObjectType = ARObjectType.Image;
			} else if (newObject instanceof Association) {
				if (newObject.getOverlayGroupId() != oldObject.getOverlayGroupId()) {
					MetadataDefLocator newObjectLocator = oldObject.getMetadataDefLocator();
					overlayService.createMetadataDefOverlay(context, newObjectLocator, 0L, 0L, true);
				}
				associationService.setAssociation(context, (Association) newObject, (AssociationSetCriteria) criteria);
				updateObjectType = ARObjectType.Association;
			} else if (newObject instanceof LocalizableString) {
				if (newObject.getOverlayGroupId() != oldObject.getOverlayGroupId()) {
					MetadataDefLocator newObjectLocator = oldObject.getMetadataDefLocator();
					overlayService.createMetadataDefOverlay(context, newObjectLocator, 0L, 0L, true);
				}
				LocalizableString newLString = (LocalizableString) newObject;
				LocalizableString oldLString = null;
				// The stored string is found by bundle, locale and string id, not by name. When it
				// exists under a name that differs case-insensitively, the incoming object takes
				// the stored name. Example: incoming "Label_A" with stored "label_b" becomes
				// "label_b", while "LABEL_B" against "label_b" is left unchanged.
				oldLString = localizableStringService.getLocalizableString(context, newLString.getBundle(),
						newLString.getLocale(), newLString.getStringId(), LocalizableStringCriteria.CRITERIA_ALL);
				if (oldLString != null
						&& !StringUtils.equalsIgnoreCase(newLString.getName(), oldLString.getName())) {
					((LocalizableString) newObject).setName(oldLString.getName());
				}
				localizableStringService.setLocalizableString(context, (LocalizableString) newObject,
						(LocalizableStringSetCriteria) criteria);
				updateObjectType = ARObjectType.LocalizableString;
			}

			// An event is queued only on the update path and only when one of the type branches
			// matched.
			if (updateObjectType != null) {
				getEventHandlingService().addImportItemToList(ServerEventCause.IMPORT_SET_OBJECT, item);
			}
		}
		// Only the update branch can leave updateObjectType non-null, so only updates stamp the
		// last-action time for their object type.
		if (updateObjectType != null) {
			long timestamp = System.currentTimeMillis();
			objectTimestampManager.setLastActionTimestamp(updateObjectType, updateAction, timestamp);
		}
	}

	/**
	 * Widens a character field to 128 length units in bytes when it has a non-null association
	 * GUID property value, or has id 379, and its maximum length is below 128. Example: maxLength
	 * 40 with a GUID value becomes 128 bytes, and maxLength 255 is left alone. The single-field
	 * createField applies the same rule.
	 */
	private void fixGuidAndIDField(final Form newForm) {
		final Collection<Field> fields = newForm.getUnmodifiableFields().values();
		for (Field field : fields) {
			if (field instanceof CharacterField) {
				final CharacterField characterField = (CharacterField) field;
				Value value = null;
				if (characterField.getProperties() != null) {
					value = characterField.getProperties().get(ObjectPropertyName.FIELD_ASSOCIATION_GUID);
				}
				if ((Objects.nonNull(value) && Objects.nonNull(value.getValue()) || field.getId() == 379)
						&& characterField.getMaxLength() < 128) {
					characterField.setLengthUnits(FieldLengthUnits.AR_LENGTH_UNIT_BYTE);
					characterField.setMaxLength(128);
				}
			}
		}
	}
	

	/**
	 * For each custom field, switches the context to that field's overlay group and converts it
	 * into an overlay of the field with the same id on newForm. newForm must contain every such
	 * id. The caller's overlay group is restored in finally, even when a conversion throws.
	 */
	private void convertOverlayFields(CallContext context, Form newForm, Set<Field> overlayFieldsToConvert)
			throws ARException {
		if (overlayFieldsToConvert.size() > 0) {
			int originalOverlay = context.getOverlayGroup();
			try {
				for (Field customField : overlayFieldsToConvert) {
					context.setOverlayGroup(customField.getOverlayGroupId());
					Field businessField = newForm.getField(customField.getId());
					FieldLocator baseLocator = businessField.getMetadataDefLocator();
					FieldLocator overlaidLocator = customField.getMetadataDefLocator();
					overlayService.convertToOverlay(context, baseLocator, overlaidLocator);
				}
			} finally {
				context.setOverlayGroup(originalOverlay);
			}
		}
	}

	/**
	 * Issues one createFieldsOverlay call per field, each inside that field's overlay group and
	 * pointing at the base field on newForm. The core status history field is skipped.
	 */
	private void createOverlayFields(CallContext context, Form newForm, Set<Field> overlayFieldsToRecreate)
			throws ARException {
		if (overlayFieldsToRecreate.size() > 0) {
			int originalOverlay = context.getOverlayGroup();
			try {
				for (Field customField : overlayFieldsToRecreate) {
					if (customField.getId() != ReservedFieldId.CORE_STATUS_HISTORY.id()) {
						context.setOverlayGroup(customField.getOverlayGroupId());
						List<FieldLocator> overlayFields = new ArrayList<FieldLocator>();
						Field businessField = newForm.getField(customField.getId());
						FieldLocator baseLocator = businessField.getMetadataDefLocator();

						overlayFields.add(baseLocator);
						overlayService.createFieldsOverlay(context, overlayFields, 0L,
								getDefaultFieldGranularOverlayInheritMask(newForm));
					} else {
						continue;
					}
				}
			} finally {
				context.setOverlayGroup(originalOverlay);
			}
		}
	}

	/**
	 * Each delete runs with the context switched to the field's own overlay group; the caller's
	 * overlay group is restored afterwards, even on failure.
	 */
	private void deleteOverlayFieldsForRecreate(CallContext context, String formName, Set<Field> overlayFieldsToRecreate)
			throws ARException {
		if (overlayFieldsToRecreate.size() > 0) {
			int originalOverlay = context.getOverlayGroup();
			try {
				for (Field customField : overlayFieldsToRecreate) {
					context.setOverlayGroup(customField.getOverlayGroupId());
					formService.deleteField(context, formName, customField.getId(), new DeleteOptions(2));
				}
			} finally {
				context.setOverlayGroup(originalOverlay);
			}
		}
	}
	
	/**
	 * Single-field form of createOverlayFields, used when one field is imported on its own.
	 */
	private void createOverlayField(CallContext context, Form newForm, Field businessField, Field customField)
			throws ARException {
		int originalOverlay = context.getOverlayGroup();
		try {
			context.setOverlayGroup(customField.getOverlayGroupId());
			List<FieldLocator> overlayFields = new ArrayList<FieldLocator>();
			FieldLocator baseLocator = businessField.getMetadataDefLocator();
			overlayFields.add(baseLocator);
			overlayService.createFieldsOverlay(context, overlayFields, 0L,
					getDefaultFieldGranularOverlayInheritMask(newForm));
		} finally {
			context.setOverlayGroup(originalOverlay);
		}
	}

	/**
	 * Single-field form of convertOverlayFields, used when one field is imported on its own.
	 */
	private void convertOverlayField(CallContext context, Field businessField, Field customField) throws ARException {
		int originalOverlay = context.getOverlayGroup();
		try {
			context.setOverlayGroup(customField.getOverlayGroupId());
			FieldLocator baseLocator = businessField.getMetadataDefLocator();
			FieldLocator overlaidLocator = customField.getMetadataDefLocator();
			overlayService.convertToOverlay(context, baseLocator, overlaidLocator);
		} finally {
			context.setOverlayGroup(originalOverlay);
		}
	}
	
	/**
	 * Imports a DSO map or pool in its own transaction. The parent creates it when none exists
	 * under that name. Otherwise applyChanges copies the stored entry's identity onto the incoming
	 * object, and the map or pool service writes it and queues an event.
	 */
	@Override
	@PostTransactionalOps
	@ObjectReservationApiMethod
	@Transactional(propagation = Propagation.REQUIRES_NEW, timeout = 28800, rollbackFor = {ARException.class})
	public void createEntryBackedObject(final CallContext context, final ImportContext impCtx, final ImportItemInfo item)
			throws ARException {
		EntryBackedObject oldObject;
		// A failing lookup counts as not found, because getExistingEBOObject returns null on
		// ARException, and the object is then created.
		oldObject = getExistingEBOObject(context, item);
		EntryBackedObject newObject = (EntryBackedObject) item.getObjectToImport();
		if (oldObject == null) {
			super.createEntryBackedObject(item);
		} else {
			List<Integer> fieldsToIgnoreOnSet = applyChanges(context, impCtx, newObject, oldObject);

			if (newObject instanceof DSOPool) {
				dsoPoolService.set((DSOPool) newObject);
				getEventHandlingService().addImportItemToList(ServerEventCause.IMPORT_SET_OBJECT, item);
			} else if (newObject instanceof DSOMap) {
				dsoMapService.set((DSOMap) newObject);
				getEventHandlingService().addImportItemToList(ServerEventCause.IMPORT_SET_OBJECT, item);
			}
		}
	}

	/**
	 * Only non-null FIELD items are handled. A missing owner form adds message 303 to the context
	 * instead of throwing, so the rest of the import can go on.
	 */
	@Override
	@PostTransactionalOps
	@ObjectReservationApiMethod
	@Transactional(propagation = Propagation.REQUIRES_NEW, timeout = 28800, rollbackFor = {ARException.class})
	public void createField(final CallContext context, final ImportContext impCtx, final ImportItemInfo item)
			throws ARException {
		if (item != null && item.getObjectType() == MetadataType.FIELD) {
			Field field = (Field) item.getObjectToImport();
			int fieldId = field.getId();
			String formName = item.getOwnerName();
			Form form = formService.getForm(context, formName);
			if (form != null) {
				createField(context, impCtx, item, field, fieldId, formName, form);

			} else {
				context.addMessage(2, 303, formName);
			}
		}
	}


	/**
	 * Fields whose overlay group differs from the form's are skipped. A new id is created through
	 * the parent after clearing overlay conflicts; an existing id is updated with
	 * FieldSetCriteria, a schema timestamp and an event.
	 */
	@Transactional(rollbackFor = { ARException.class})
	private void createField(CallContext context, ImportContext impCtx, ImportItemInfo item, Field field, int fieldId,
			String formName, Form form) throws ARException {
		// Fields of another overlay group than the form's are ignored
		int fieldOverlaid = field.getOverlayGroupId();
		if (form.getOverlayGroupId() != fieldOverlaid) {
			return;
		}
		MetadataDefOpCriteria criteria;
		// The same GUID/ID widening rule as fixGuidAndIDField.
		if (field instanceof CharacterField) {
			final CharacterField characterField = (CharacterField) field;
			Value value = null;
			if (characterField.getProperties() != null) {
				value = characterField.getProperties().get(ObjectPropertyName.FIELD_ASSOCIATION_GUID);
			}
			if ((Objects.nonNull(value) && Objects.nonNull(value.getValue()) || fieldId == 379)
					&& characterField.getMaxLength() < 128) {
				characterField.setLengthUnits(FieldLengthUnits.AR_LENGTH_UNIT_BYTE);
				characterField.setMaxLength(128);
			}
		}
		Field oldField = form.getField(fieldId);
		if (oldField == null) {

			if (field.isOverlayPropertySet(2)) {
				throw new ARException(2, 8872,
						field.getName());
			}
			// Field not found, lets create object
			Set<Field> overlayFieldsToConvert = new HashSet<Field>();
			Set<Field> overlayFieldsToRecreate = new HashSet<Field>();

			// Overlay conflicts are checked only when the owner form is the base form (overlay
			// group 0), against each existing overlay form in turn.
			if (form.getOverlayGroupId() == 0) {
				List<Form> oldOverlayForms = getExistingOverlayForms(context, form.getName());
				if (oldOverlayForms != null) {
					for (Form oldOverlay : oldOverlayForms) {
						checkAndHandleOverlayConflict(impCtx.getOption(), field, form, oldOverlay, overlayFieldsToConvert,
								overlayFieldsToRecreate);
					}
				}
			}
			// The order matters: conflicting overlay fields are deleted, the base field is
			// created, and only then are those fields recreated as overlays or converted onto it.
			deleteOverlayFieldsForRecreate(context, formName, overlayFieldsToRecreate);
			super.createField(context, item);

			for (Field customField : overlayFieldsToRecreate) {
				createOverlayField(context, form, field, customField);

			}
			for (Field customField : overlayFieldsToConvert) {
				convertOverlayField(context, field, customField);
			}
		} else {
			criteria = null;
			SortedSet<Integer> fieldsToDelete = new TreeSet<Integer>();			 
			// Conflict handling may put the old id into fieldsToDelete; the create and modify sets
			// passed here are discarded afterwards.
			criteria = applyChanges(context, impCtx, field, oldField, form, fieldsToDelete, new HashSet<Integer>(),
					new HashSet<Integer>());
			// Original config of old custom field
			int oldFieldOverlaid = oldField.getOverlayGroupId();
			// When the incoming field gains overlay property 2 and the stored one lacks it, the
			// stored field is overlaid at its current overlay group before the set call; the core
			// status history field is excluded.
			if (!oldField.isOverlayPropertySet(2) && field.isOverlayPropertySet(2)) {
				if(field.getId() != ReservedFieldId.CORE_STATUS_HISTORY.id()) {
					List<FieldLocator> overlaidLocators = new ArrayList<FieldLocator>();
					FieldLocator overlaidLocator = new FieldLocatorImpl(formName, fieldId, oldFieldOverlaid);
					overlaidLocators.add(overlaidLocator);
					overlayService.createFieldsOverlay(context, overlaidLocators, 0L,
							getDefaultFieldGranularOverlayInheritMask(form));
				}
			}
			if (fieldsToDelete.size() > 0) {
				formService.deleteFields(context, formName, fieldsToDelete, new DeleteOptions(0));
			}
			formService.setField(context, formName, field, (FieldSetCriteria) criteria);
			// A field change is stamped as a schema update.
			objectTimestampManager.setLastActionTimestamp(ARObjectType.Schema, ActionTypes.UPDATE, System.currentTimeMillis());
			getEventHandlingService().addImportItemToList(ServerEventCause.IMPORT_SET_OBJECT, item);
		}
	}

	@Override
	@PostTransactionalOps
	@ObjectReservationApiMethod
	@Transactional(propagation = Propagation.REQUIRES_NEW, timeout = 28800, rollbackFor = {ARException.class})
	public void createVui(final CallContext context, final ImportContext impCtx, final ImportItemInfo item)
			throws ARException {
		// Imports one Vui into its owner form. A missing form adds message 303. A Vui from another
		// overlay group than the form's is either reported or skipped. A new Vui is created
		// through the parent, and an existing one is updated with VuiSetCriteria.
		if (item != null && item.getObjectType() == MetadataType.VUI) {
			Vui vui = (Vui) item.getObjectToImport();
			String formName = item.getOwnerName();
			Form form = formService.getForm(context, formName);
			if (form != null) {
				int vuiOverlaid = vui.getOverlayProperty();
				int vuiOverlayGroup = vui.getOverlayGroupId();
				int formOverlayGroup = form.getOverlayGroupId();

				if (vuiOverlayGroup != formOverlayGroup) {
					// Report the missing overlay form once
					if ((vui.getOverlayGroupId() == 1) && (! context.hasErrorMessage(2, 303))) {
						context.addMessage(2, 303,
								formName + "__o");
						context.addMessage(2, 8933, formName + "__o");
					}
					else {
						return;
					}
				} else {
					Vui oldVui = form.getVui(vui.getId());
					if (oldVui == null) {
						if (SMObjectPropertyMap.isOverlayPropertySet(vuiOverlaid,
								2)) {
							throw new ARException(2, 8872,
									vui.getName());
						}
						super.createVui(context, item);
					} else {
						int oldVuiOverlaid = oldVui.getOverlayProperty();
						int oldVuiOverlayGroup = oldVui.getOverlayGroupId();

						// When the overlay group changed, a stored Vui with property 2 replaced by
						// one without is deleted and the import of this Vui stops. In the reverse
						// case the stored Vui is overlaid at its old group, and the update
						// continues.
						if (vuiOverlayGroup != oldVuiOverlayGroup) {
							if ((SMObjectPropertyMap.isOverlayPropertySet(oldVuiOverlaid,
									2))
									&& !SMObjectPropertyMap.isOverlayPropertySet(vuiOverlaid,
											2)) {
								formService.deleteVui(context, formName, vui.getId());
								return;
							} else if ( (! SMObjectPropertyMap.isOverlayPropertySet(oldVuiOverlaid,
									2))
									&& SMObjectPropertyMap.isOverlayPropertySet(vuiOverlaid,
											2)) {
								List<VuiLocator> overlaidLocators = new ArrayList<VuiLocator>();
								VuiLocator overlaidLocator = new VuiLocatorImpl(formName, vui.getId(),
										oldVuiOverlayGroup);
								overlaidLocators.add(overlaidLocator);
								overlayService.createVuisOverlay(context, overlaidLocators);

							}
						}
						
						MetadataDefOpCriteria criteria = null;
						// This resolves to the MetadataDef overload, which sends Vuis to the Vui
						// criteria builder.
						criteria = applyChanges(context, impCtx, vui, oldVui);
						formService.setVui(context, formName, vui, (VuiSetCriteria) criteria);
						getEventHandlingService().addImportItemToList(ServerEventCause.IMPORT_SET_OBJECT, form, vui);
					}
					
					// Creates and updates of a Vui in the form's own overlay group both stamp a
					// schema update.
					objectTimestampManager.setLastActionTimestamp(ARObjectType.Schema, ActionTypes.UPDATE,
							System.currentTimeMillis());
				}
			} else {
				context.addMessage(2, 303, formName);
			}
		}
	}

	/**
	 * Reads the form once for every overlay group after the first returned one, by switching the
	 * context's overlay group and restoring it in finally. Example: groups {0, 1} give a
	 * one-element list with the form as read in group 1. A single group gives null, and an empty
	 * array makes the ArrayList capacity negative, which throws IllegalArgumentException.
	 */
	private List<Form> getExistingOverlayForms(CallContext context, String formName) throws ARException {
		int[] overlayGroups = formService.getFormOverlayGroups(formName);
		int numOverlayGroups = overlayGroups.length;
		List<Form> result;
		if (numOverlayGroups == 1) {
			result = null;
		} else {
			result = new ArrayList<Form>(numOverlayGroups - 1);

			int origOverlayGroup = context.getOverlayGroup();
			try {
				// Skip the base form
				for (int i = 1; i < numOverlayGroups; i++) {
					context.setOverlayGroup(overlayGroups[i]);
					result.add(formService.getForm(context, formName));
				}
			} finally {
				context.setOverlayGroup(origOverlayGroup);
			}
		}
		return result;
	}

	/**
	 * Looks up the existing DSO map or pool with the name of the imported object.
	 * @return the existing object, or null if none is found
	 */
	@Transactional(rollbackFor = { ARException.class }, propagation = Propagation.REQUIRES_NEW)
	private EntryBackedObject getExistingEBOObject(CallContext context,
			ImportItemInfo item) throws ARException {
		EntryBackedObject oldObject = null;
		EntryBackedObject newObject = (EntryBackedObject) item.getObjectToImport();

		// Types other than DSO map and pool leave the result null; an ARException from either
		// service lookup is also turned into null.
		try {
			if (item.getObjectType().equals(MetadataType.DSO_MAP)) {
				oldObject = dsoMapService.get(newObject.getName());
			} else if (item.getObjectType().equals(MetadataType.DSO_POOL)) {
				oldObject = dsoPoolService.get(newObject.getName());
			}
		} catch (ARException e) {
			oldObject = null;
		}
		return oldObject;
	}
	
	/**
	 * Picks the criteria builder by the runtime type of newObject and casts oldObject to the same
	 * type, so both must be of matching type. Localizable strings always overwrite every property,
	 * and a type with no branch gets null.
	 */
	@Override
	public MetadataDefOpCriteria applyChanges(CallContext context, ImportContext impContext,
			MetadataDef newObject, MetadataDef oldObject) throws ARException {
		if (newObject instanceof Filter) {
			return applyChanges(context, impContext, (Filter) newObject, (Filter) oldObject);
		} else if (newObject instanceof ActiveLink) {
			return applyChanges(context, impContext, (ActiveLink) newObject, (ActiveLink) oldObject);
		} else if (newObject instanceof Escalation) {
			return applyChanges(context, impContext, (Escalation) newObject, (Escalation) oldObject);
		} else if (newObject instanceof Menu) {
			return applyChanges(context, impContext, (Menu) newObject, (Menu) oldObject);
		} else if (newObject instanceof Container) {
			return applyChanges(context, impContext, (Container) newObject, (Container) oldObject);
		} else if (newObject instanceof Vui) {
			return applyChanges(context, impContext, (Vui) newObject, (Vui) oldObject,null);
		} else if (newObject instanceof ImageObject) {
			return applyChanges(context, impContext, (ImageObject) newObject, (ImageObject) oldObject);
		} else if (newObject instanceof Association) {
			return applyChanges(context, impContext, (Association) newObject, (Association) oldObject);
		} else if (newObject instanceof LocalizableString) {
			return LocalizableStringSetCriteria.CRITERIA_ALL;
		}
		return null;
	}
	
	/**
	 * All parameters start set. Locale and Vui type are cleared when the incoming Vui has overlay
	 * property 2 or preserveVuiNamespace is on, and change diary and owner are cleared under
	 * preserveHistory. preserveVuiNamespace also writes the stored Vui's label into the incoming
	 * display properties, so the stored label is kept.
	 */
	private MetadataDefOpCriteria applyChanges(CallContext context, ImportContext impContext, Vui newObject,
			Vui oldObject, Object fieldsToDelete) {
		VuiSetCriteria criteria = new VuiSetCriteria();
		ImportOption option = impContext.getOption();
		criteria.setAllParameters(true);
		if (newObject.isOverlayPropertySet(2)) {
			criteria.setParameter(VuiSetCriteria.ParameterIndex.LOCALE, false);
			criteria.setParameter(VuiSetCriteria.ParameterIndex.VUI_TYPE, false);
		}
		if (option != null) {
			if (option.preserveHistory()) {
				criteria.setParameter(VuiSetCriteria.ParameterIndex.CHANGE_DIARY, false);
				criteria.setParameter(VuiSetCriteria.ParameterIndex.OWNER, false);
			}
			if (option.preserveVuiNamespace()) {
				criteria.setParameter(VuiSetCriteria.ParameterIndex.LOCALE, false);
				criteria.setParameter(VuiSetCriteria.ParameterIndex.VUI_TYPE, false);
				String label = oldObject.getLabel();
				DisplayProperty[] dprops = newObject.getDisplayProperties();
				DisplayProperty[] props = DisplayPropertyUtil.setProperty(dprops, 
						DisplayPropertyName.LABEL, new ValueImpl(label));
				newObject.setDisplayProperties(props);
			}
		}
		return criteria;
	}

	/**
	 * All parameters start set, and the field map is cleared for a field with overlay property 2.
	 * If checkAndHandleConflict keeps the stored field (NoAction), every parameter is cleared and
	 * none is set again. No overlay list is passed, so single-field imports never queue overlays
	 * from here.
	 */
	@Override
	public MetadataDefOpCriteria applyChanges(CallContext context, ImportContext impCtx, Field newObject,
			Field oldObject, Form form, Set<Integer> fieldsToDelete, Set<Integer> fieldsToCreate,
			Set<Integer> fieldsToModify) throws ARException {
		FieldSetCriteria criteria = new FieldSetCriteria();
		ImportOption option = impCtx.getOption();
		criteria.setAllParameters(true);
		
		if (newObject.isOverlayPropertySet(2)) {
			criteria.setParameter(FieldSetCriteria.ParameterIndex.FIELD_MAP, false);
		}
		if (option != null) {
					
			if (checkAndHandleConflict(context, option, oldObject, newObject, form , fieldsToDelete,
					fieldsToCreate, fieldsToModify, null)) {
				criteria.setAllParameters(false);
			}
			if (option.preservePermissions()) {
				criteria.setParameter(FieldSetCriteria.ParameterIndex.PERMISSION, false);
			}
			if (option.preserveHistory()) {
				criteria.setParameter(FieldSetCriteria.ParameterIndex.CHANGE_DIARY, false);
				criteria.setParameter(FieldSetCriteria.ParameterIndex.OWNER, false);
			}
		}
		return criteria;
	}

	@Override
	public FormSetCriteria applyChangesToForm(CallContext context, ImportContext impCtx, Form newObject,
			Form oldObject, Set<Integer> fieldsToDelete, Set<Integer> fieldsToCreate, Set<Integer> fieldsToModify,
			Set<Integer> vuisToDelete, List<FieldLocator> fieldsToOverlay, List<VuiLocator> vuisToOverlay)
					throws ARException {
		// Besides building the criteria, this changes newObject: it takes the stored form's id,
		// inherits the app owner if it has none, may get conflicting fields swapped for stored
		// ones, and may get stored indexes appended. The two removal steps at the end run even
		// when option is null.
		FormSetCriteria criteria = new FormSetCriteria();
		ImportOption option = impCtx.getOption();
		criteria.setAllParameters(true);

		if (newObject.isOverlayPropertySet(2)) {
			criteria.setParameter(FormSetCriteria.ParameterIndex.FORM_TYPE, false);
		}
		// Without an incoming default Vui the existing one is left unchanged
		if (newObject.getDefaultVui() == null){
			criteria.setParameter(FormSetCriteria.ParameterIndex.DEFAULT_VUI, false);
		}
		newObject.setId(oldObject.getId()); // preserve schema id;
		applyAppOwnership(oldObject.getServerManagedProperties(), newObject.getServerManagedProperties());
		if (option != null) {

			checkAndHandleConflicts(context, option, newObject, oldObject, fieldsToDelete, fieldsToCreate,
					fieldsToModify, vuisToDelete, fieldsToOverlay, vuisToOverlay);
			// The delete-excess parameters mirror the options exactly and override the initial
			// all-true setting.
			if (option.deleteExcessFields()) {
				criteria.setParameter(FormSetCriteria.ParameterIndex.DELETE_EXCESS_FIELDS, true);
			} else {
				criteria.setParameter(FormSetCriteria.ParameterIndex.DELETE_EXCESS_FIELDS, false);
			}

			if (option.deleteExcessVui()) {
				criteria.setParameter(FormSetCriteria.ParameterIndex.DELETE_EXCESS_VUIS, true);
			} else {
				criteria.setParameter(FormSetCriteria.ParameterIndex.DELETE_EXCESS_VUIS, false);
			}

			if (option.preservePermissions()) {
				criteria.setParameter(FormSetCriteria.ParameterIndex.ADMIN_GROUP_LIST, false);
				criteria.setParameter(FormSetCriteria.ParameterIndex.GROUP_LIST, false);
			}

			if (option.preserveIndex()) {
				// Keep the existing indexes by adding them to the incoming ones
				List<IndexInfo> oldIndices = oldObject.getIndexInfos();
				List<IndexInfo> newIndices = newObject.getIndexInfos();
				if (oldIndices != null) {
					if (newIndices == null) {
						newIndices = new ArrayList<IndexInfo>();
						newObject.setIndexInfos(newIndices);
					}
					// Stored indexes are appended after the incoming ones with no duplicate check.
					// Example: incoming [A] and stored [A, B] give [A, A, B].
					newIndices.addAll(oldIndices);
				}
			}
			if (option.preserveHistory()) {
				criteria.setParameter(FormSetCriteria.ParameterIndex.CHANGE_DIARY, false);
				criteria.setParameter(FormSetCriteria.ParameterIndex.OWNER, false);
			}
			// Field display properties are written only when overwriteDisplayProperties is on.
			criteria.setParameter(FormSetCriteria.ParameterIndex.FIELD_DISPLAY_PROPS,
					option.overwriteDisplayProperties());
		}
		removeInheritedFiledsVuisFromOverlayForm(newObject);
		removeNonInstalledVuis(context,option,newObject);
		return criteria;
	}
	
	/**
	 * For each incoming base field whose id is not on the stored base form, checks every existing
	 * overlay form for a local field with that id. Fields resolved with NoAction are removed from
	 * the incoming form, but only after the loop, so the field collection is not changed while it
	 * is being iterated.
	 */
	private void applyChangesToForm(ImportContext impCtx, Form baseIncoming, Form baseExisting, List<Form> overlayForms,
			Set<Field> overlayFieldsToConvert, Set<Field> overlayFieldsToRecreate) throws ARException {
		if (overlayForms == null) {
			return;
		}
		Set<Integer> conflictFieldsToRemove = null;
		ImportOption option = impCtx.getOption();
		Collection<Field> baseFields = baseIncoming.getUnmodifiableFields().values();
		for (Field baseField : baseFields) {
			int fieldId = baseField.getId();

			if (baseExisting.containsField(fieldId)) {
				continue;
			}

			for (Form customForm : overlayForms) {
				boolean isConflictRemove = checkAndHandleOverlayConflict(option, baseField, baseExisting, customForm,
						overlayFieldsToConvert, overlayFieldsToRecreate);
				if (isConflictRemove) {
					if (conflictFieldsToRemove == null) {
						conflictFieldsToRemove = new HashSet<Integer>();
					}
					conflictFieldsToRemove.add(fieldId);
				}
			}
		}
		if (conflictFieldsToRemove != null) {
			for (Integer id : conflictFieldsToRemove) {
				baseIncoming.removeField(id);
			}
		}
	}
	
	/**
	 * Returns true only when a conflict is resolved with NoAction. With no conflict (code 0) the
	 * overlay field is queued for conversion. Error throws the conflict code, plus status 8857
	 * unless the code is 407, and any other mode queues the field for delete-and-recreate. With
	 * null conflict handling, a conflict is left alone.
	 */
	private boolean checkAndHandleOverlayConflict(ImportOption option, Field fieldIncoming, Form baseExisting,
			Form customForm, Set<Field> overlayFieldsToConvert, Set<Field> overlayFieldsToRecreate) throws ARException {
		int fieldId = fieldIncoming.getId();

		if (baseExisting.containsField(fieldId)) {
			return false;
		}
		// Only fields defined locally on the overlay form count, and the cast requires the overlay
		// form to be a FormImpl.
		Field fieldExisting = ((FormImpl) customForm).getLocalFields().get(fieldId);
		if (fieldExisting == null) {
			return false;
		}

		boolean conflictFieldToRemove = false;
		// The stored base form is passed, so the JOIN exception in getConflictError depends on
		// that form's type and may set DISPLAY on fieldIncoming.
		int ec = getConflictError(baseExisting, fieldExisting, fieldIncoming);
		if (ec == 0) {
			overlayFieldsToConvert.add(fieldExisting);
		} else {
			ImportOption.ConflictHandling c = option.getConflictHandling();
			if (c != null) {
				switch (c) {
				case Error:
					String ff = baseExisting.getName() + ":" + fieldIncoming.getName();
					ARException ex = new ARException(2, ec, ff);
					if (ec != 407) {
						ex.addLastStatus(2, 8857, ff);
					}
					throw ex;
				case NoAction:
					conflictFieldToRemove = true;
					break;
				default:
					overlayFieldsToRecreate.add(fieldExisting);
					break;
				}

			}
		}
		return conflictFieldToRemove;
	}
	
	/**
	 * Copies the app owner only when the stored property map has an app-owner entry and the
	 * incoming owner is null or empty. Example: stored "X" with incoming "" becomes "X", while an
	 * incoming "Y" is kept.
	 */
	private void applyAppOwnership(SMObjectPropertyMap objOldProps, SMObjectPropertyMap objProps) {
		// verify import is for App Object
		if (objProps != null && objOldProps != null && objOldProps.get(ObjectPropertyName.SMOPROP_APP_OWNER) != null) {
			String appOwner = objProps.getAppOwner();
			// if not set by version import - make sure to set it from app import
			if (appOwner == null || appOwner.length() == 0) {
				objProps.setAppOwner(objOldProps.getAppOwner());
			}
		}
	}
	
	/**
	 * Makes three passes. The first goes over stored fields: ids shared with the import are
	 * conflict-checked, and ids missing from it are re-added for creation when delete-excess is
	 * off. The second goes over incoming fields, queuing creation for new ids and modification
	 * when limits differ. The third runs only for overlay forms and sorts Vuis whose overlay group
	 * changed into delete or overlay lists.
	 */
	private void checkAndHandleConflicts(CallContext context, ImportOption option, Form newObject, Form oldObject,
			Set<Integer> fieldsToDelete, Set<Integer> fieldsToCreate, Set<Integer> fieldsToModify,
			Set<Integer> vuisToDelete, List<FieldLocator> fieldsToOverlay, List<VuiLocator> vuisToOverlay)
					throws ARException {
		Map<Integer, Field> oldFormFields = oldObject.getUnmodifiableFields();
		Set<Integer> oldFieldKeys = oldFormFields.keySet();
		Iterator<Integer> iter = oldFieldKeys.iterator();
		while (iter.hasNext()) {
			int fieldId = iter.next();
			Field oldField = oldFormFields.get(fieldId);
			if (newObject.containsField(fieldId)) {
				checkAndHandleConflict(context, option, oldField, newObject.getField(fieldId), newObject, fieldsToDelete,
						fieldsToCreate, fieldsToModify, fieldsToOverlay);
			} else if (!option.deleteExcessFields()) {
				//If Delete Excess is not selected we need to add back the fields that are not in import from the server
				fieldsToCreate.add(oldField.getId());
			}
			// Rejects a rename clash. Example: stored id 100 "Status" and an incoming "Status"
			// under id 200 throw 392 when the import has no id 100. If the import has id 100 under
			// another name, or delete-excess is on, the loop moves on.
			Field newFieldWithSameName = newObject.getField(oldField.getName());
			if (newFieldWithSameName != null && (fieldId!=newFieldWithSameName.getId())) {
				Field newFieldWithSameID = newObject.getField(fieldId);
				if ( (newFieldWithSameID!=null && !oldField.getName().equals(newFieldWithSameID.getName())) || option.deleteExcessFields() ) {
					continue;
				} else {
					throw new ARException(2, 392, newFieldWithSameName.getName());
				}
			}
		}
		
		Map<Integer, Field> newFormFields = newObject.getUnmodifiableFields();
		Set<Integer> newFieldKeys = newFormFields.keySet();
		Iterator<Integer> iter1 = newFieldKeys.iterator();
		//Adding back the missed out fields from delete excess
		while (iter1.hasNext()) {
			int fieldId = iter1.next();
			Field newField = newObject.getField(fieldId);
			if (oldObject.containsField(fieldId)) {
				Field oldField = oldObject.getField(fieldId);
				// A shared id is queued for modification only when shouldFieldBeModified finds
				// different limits; ids found only in the import are queued for creation.
				if(shouldFieldBeModified(newObject, newField, oldField)) {
					fieldsToModify.add(newField.getId());
				}  				
			} else {
				fieldsToCreate.add(newField.getId());
			}
		}
			
		// Vuis to delete.
		if (newObject.isOverlayPropertySet(2)) {
			Map<Integer, Vui> vuiMap = oldObject.getUnmodifiableVuis();
			Collection<Vui> vuis = vuiMap.values();
			Iterator<Vui> vi = vuis.iterator();
			while (vi.hasNext()) {
				Vui vui = vi.next();
				int vuiId = vui.getId();
				Vui newVui = newObject.getVui(vuiId);
				if (newVui != null) {
					// Only Vuis present in both forms with differing overlay groups are looked at;
					// groups that match or Vuis missing from the import are left alone.
					int newVuiOverlayGroup = newVui.getOverlayGroupId();
					int vuiOverlayGroup = vui.getOverlayGroupId();
					if (newVuiOverlayGroup != vuiOverlayGroup) {
						boolean isBaseVui = vui.isOverlayPropertySet(2);
						boolean isNewBaseVui = newVui.isOverlayPropertySet(2);

						if (isBaseVui && !isNewBaseVui) {
							// the incoming vui drops the overlay property, delete the existing one
							vuisToDelete.add(vuiId);
						} else if (!isBaseVui && isNewBaseVui) {
							// the incoming vui gains the overlay property, overlay the existing one
							FormLocator formLocator = newObject.getMetadataDefLocator();
							vuisToOverlay.add(new VuiLocatorImpl(formLocator, vuiId));
						}
					}
				}
			}
		}
	}
		
	/**
	 * Compares the field limits of a data field of the imported form with the corresponding field on the server.
	 * @param format the imported form, used to tell overlays and base objects apart
	 * @param existingField is current field in server
	 * @param newField is the new field that is trying to be imported by the user
	 * @return true if the fields are different
	 */
	private boolean shouldFieldBeModified(Form format, Field newField, Field existingField) {
		boolean shouldBeModified = false;
		if (newField instanceof DataField && existingField instanceof DataField) {
			// Limits are compared only when the imported form's overlay property is 0, 1 or 4, or
			// the stored field has a non-zero overlay property equal to the new field's, or the
			// imported form's overlay property differs from that of the stored field's form.
			if (format.getOverlayProperty() == 0  
					|| format.getOverlayProperty() == 1
					|| format.getOverlayProperty() == 4
					|| ((existingField.getOverlayProperty() != 0)
						&& (newField.getOverlayProperty()==existingField.getOverlayProperty()))
					|| (((format.getOverlayProperty() != existingField.getForm().getOverlayProperty())))){
				DataField oldDataField = (DataField) existingField;
				DataField newDataField = (DataField) newField;
				if(!oldDataField.equalFieldLimit(newDataField, true)){
					shouldBeModified = true;
				}
			}
		}
		return shouldBeModified;
	}

	/*
	 * Throws an exception if there is a conflict between the existing field on server and new field coming from import.
	 * Returns true if the existing field is kept unchanged.
	 */
	private boolean checkAndHandleConflict(CallContext context, ImportOption option, Field oldField, Field newField, Form newForm, 
			Set<Integer> fieldsToDelete, Set<Integer> fieldsToCreate, Set<Integer> fieldsToModify, List<FieldLocator> fieldsToOverlay)
		    throws ARException {
		
		boolean noAction = false;
		if (oldField != null && newField != null) {
   		    boolean isNewBaseField = newField.isOverlayPropertySet(2);
			// Only on overlay forms is a stored field without property 2, whose incoming version
			// has it, queued for overlaying. This is skipped for the core status history field and
			// when no overlay list is given.
			if (newForm.isOverlayPropertySet(2)
					&& (oldField.getId() != ReservedFieldId.CORE_STATUS_HISTORY.id())) {
				boolean isBaseField = oldField.isOverlayPropertySet(2);
				if (!isBaseField && isNewBaseField && fieldsToOverlay != null) {
					FieldLocator locator = newField.getMetadataDefLocator();
					fieldsToOverlay.add(locator);
				}
			}
			// On join forms any data type change fails with 8409, whatever the conflict-handling
			// mode.
			if(newForm.getFormType() == Form.FormType.JOIN) {
				if(oldField.getDataType() != newField.getDataType()) {
					throw new ARException(
							2, 
							8409, 
							ARMessageFormatter.createFormAndFieldIdErrMsg(newForm.getName(),
							newField.getId()));
				}
			}
			boolean doesConflict = areConflictingFields(oldField, newField);
			
			// With null or any unlisted mode, the field is dropped and recreated (old id deleted,
			// new id created), except that an incoming field with property 2 fails with 8859.
			// Error throws whatever getConflictError returns. NoAction puts the stored field and
			// its display instance back into the incoming form and returns true.
			if (doesConflict) {
				ImportOption.ConflictHandling c = option.getConflictHandling();
				if (c == null) {
					if (isNewBaseField) 
					{
						String message = String.format("Modify Field Mapping, Type or Option (%s:%s)",newForm.getName(),newField.getName());
						throw new ARException(2, 8859, message);
					}
					if (fieldsToDelete != null) {
						fieldsToDelete.add(oldField.getId());
						fieldsToCreate.add(newField.getId());
					}
				} else {
					switch(c) {
					case Error:
						int ec = getConflictError(newForm, oldField, newField);
						if(ec != 0) {
							throw new ARException(2, ec,
							       (newForm.getName() + ":" + oldField.getName()));
						}
						break;
					case NoAction:
						// The display instance comes from a fresh read of the stored form, not
						// from oldField.
						Form currentForm = formService.getForm(context, newForm.getName());
						FieldDisplayPropertyMap oldDisplayInstance = currentForm.getDisplayInstance(oldField.getId());
                        newForm.removeField(oldField.getId());
                        newForm.addField(oldField, oldField.getFieldMap());
                        newForm.setDisplayInstance(oldField, oldDisplayInstance);
                        noAction = true;
                        break;
					default:
						if (isNewBaseField) 
						{
							String message = String.format("Modify Field Mapping, Type or Option (%s:%s)",newForm.getName(),newField.getName());
							throw new ARException(2, 8859, message);
						}
						if (fieldsToDelete != null) {
							fieldsToDelete.add(oldField.getId());
							fieldsToCreate.add(newField.getId());
						}
						break;
					}
				}
			}
		}
		return noAction;
	}

	/**
	 * Returns the first matching code: 8983 for a data type change, 8731 for differing mapping
	 * types when both field maps exist, and 446 for a change to or from DISPLAY; otherwise 0. On a
	 * join form a non-data field with a DISPLAY change gets DISPLAY set on newField and returns 0.
	 */
	private int getConflictError(Form newForm, Field oldField, Field newField) {
		if(oldField.getDataType() != newField.getDataType()) {
			return 8983;
		}
		if (oldField.getFieldMap() != null && newField.getFieldMap() != null && oldField.getFieldMap().getMappingType() != newField.getFieldMap().getMappingType()) {
			return 8731;
		}
		if (oldField.getFieldOption() != newField.getFieldOption()
				&& (oldField.getFieldOption() == Field.FieldOption.DISPLAY
				|| newField.getFieldOption() == Field.FieldOption.DISPLAY)) {
			if(newForm.getFormType() != Form.FormType.JOIN || newField instanceof DataField) {
				return 446;
			}
			newField.setFieldOption(Field.FieldOption.DISPLAY);
		}
		return 0;
	}
	
	/**
	 * Applies the same three tests as getConflictError but without the join-form exception, so
	 * such a field still counts as conflicting here; Error mode then returns quietly after
	 * getConflictError sets DISPLAY.
	 */
	protected static boolean areConflictingFields(final Field oldField, final Field newField) {
		return ((oldField.getDataType() != newField.getDataType()) 
				|| (oldField.getFieldMap() != null && newField.getFieldMap() != null && oldField.getFieldMap().getMappingType() != newField.getFieldMap().getMappingType())
				|| (oldField.getFieldOption() != newField.getFieldOption() && (oldField.getFieldOption() == Field.FieldOption.DISPLAY
				|| newField.getFieldOption() == Field.FieldOption.DISPLAY)));
	}
	
	/**
	 * For workflow containers the attach list is rebuilt, with options applied in order so later
	 * ones win. preserveWorkflow clears everything except CONTAINER_OWNER, preserveAttachList
	 * clears CONTAINER_OWNER, and merge and remove set it and recompute the list from the stored
	 * one. Example with merge: incoming [B, C] and stored [A, B] give [A, B, C].
	 */
	private MetadataDefOpCriteria applyChanges(CallContext context, ImportContext impCtx, Container newObject,
			Container oldObject) {
		ContainerSetCriteria criteria = new ContainerSetCriteria();
		ImportOption option = impCtx.getOption();
		criteria.setAllParameters(true);
		if (option != null) {
			if (newObject instanceof WorkflowDef) {
				List<String> newConnectList = null;
				if (((WorkflowDef) newObject).getFormList() != null) {
					newConnectList = new ArrayList<String>(((WorkflowDef) newObject).getFormList());
				} else {
					newConnectList = new ArrayList<String>();
				}

				if (option.preserveWorkflow()) {
					criteria.setAllParameters(false);
					criteria.setParameter(ContainerSetCriteria.ParameterIndex.CONTAINER_OWNER, true);
				}
				if (option.preserveAttachList()) {
					criteria.setParameter(ContainerSetCriteria.ParameterIndex.CONTAINER_OWNER, false);
				}
				if (option.mergeWorkflowAttachList()) {
					criteria.setParameter(ContainerSetCriteria.ParameterIndex.CONTAINER_OWNER, true);
					newConnectList = mergeFormList(newConnectList, ((WorkflowDef) oldObject).getFormList());
				}
				if (option.removeAttachList()) {
					criteria.setParameter(ContainerSetCriteria.ParameterIndex.CONTAINER_OWNER, true);
					newConnectList = removeFormList(newConnectList, ((WorkflowDef) oldObject).getFormList());
				}
				// The incoming object's own list is refilled in place when it exists, so the same
				// list instance ends up holding the result.
				if (((WorkflowDef) newObject).getFormList() != null) {
					((WorkflowDef) newObject).getFormList().clear();
					((WorkflowDef) newObject).getFormList().addAll(newConnectList);
				} else {
					((WorkflowDef) newObject).setFormList(newConnectList);
				}
			}
			
			//if existing application has extra forms other than in new application, add them
			//to preserve existing application forms (only for preserveApplicationEntries option)
            if(newObject instanceof ApplicationContainer && option.preserveAppForms()){
            	addExistingFormsIntoNewApplication((ApplicationContainer) newObject,(ApplicationContainer) oldObject);
            } 

			// Removing attach lists also keeps the stored admin groups and permissions, just as
			// preservePermissions does.
			if (option.preservePermissions() || option.removeAttachList()) {
				criteria.setParameter(ContainerSetCriteria.ParameterIndex.ADMIN_GROUP_LIST, false);
				criteria.setParameter(ContainerSetCriteria.ParameterIndex.PERMISSIONS, false);
			}
			if (option.preserveHistory()) {
				criteria.setParameter(ContainerSetCriteria.ParameterIndex.CHANGE_DIARY, false);
				criteria.setParameter(ContainerSetCriteria.ParameterIndex.OWNER, false);
			}
		}
		return criteria;
	}
	

	/**
	 * Adds each stored application form that the new application's collection does not contain,
	 * both to that collection and through addApplicationForm. getForms() on the new application
	 * must not be null when stored forms exist.
	 */
	private void addExistingFormsIntoNewApplication(ApplicationContainer newApp, ApplicationContainer existingApp){
		Collection<ApplicationForm> newAppForms = newApp.getForms();
		Collection<ApplicationForm> existingAppForms = existingApp.getForms();
		if(existingAppForms != null){
			for (Iterator<?> iterator = existingAppForms.iterator(); iterator.hasNext();) {
				ApplicationForm existingForm = (ApplicationForm) iterator.next();
				if(!newAppForms.contains(existingForm)){
					newAppForms.add(existingForm);
					newApp.addApplicationForm(existingForm);
				}
			}
		}
		
	}

	/**
	 * For images, only preserveHistory changes the criteria, keeping the stored change diary and
	 * owner.
	 */
	private MetadataDefOpCriteria applyChanges(CallContext context, ImportContext impCtx, ImageObject newObject,
			ImageObject oldObject) {
		ImageSetCriteria criteria = new ImageSetCriteria();
		ImportOption option = impCtx.getOption();
		criteria.setAllParameters(true);
		if (option != null) {
			if (option.preserveHistory()) {
				criteria.setParameter(ImageSetCriteria.ParameterIndex.CHANGE_DIARY, false);
				criteria.setParameter(ImageSetCriteria.ParameterIndex.OWNER, false);
			}
		}
		return criteria;
	}

	/**
	 * For associations, only preserveHistory changes the criteria, keeping the stored change diary
	 * and owner.
	 */
	private MetadataDefOpCriteria applyChanges(CallContext context, ImportContext impCtx, Association newObject,
			Association oldObject) {
		AssociationSetCriteria criteria = new AssociationSetCriteria();
		ImportOption option = impCtx.getOption();
		criteria.setAllParameters(true);
		if (option != null) {
			if (option.preserveHistory()) {
				criteria.setParameter(AssociationSetCriteria.ParameterIndex.CHANGE_DIARY, false);
				criteria.setParameter(AssociationSetCriteria.ParameterIndex.OWNER, false);
			}
		}
		return criteria;
	}

	/**
	 * For menus, only preserveHistory changes the criteria, keeping the stored change diary and
	 * owner.
	 */
	private MetadataDefOpCriteria applyChanges(CallContext context, ImportContext impCtx, Menu newObject,
			Menu oldObject) {
		MenuSetCriteria criteria = new MenuSetCriteria();
		ImportOption option = impCtx.getOption();
		criteria.setAllParameters(true);
		if (option != null) {
			if (option.preserveHistory()) {
				criteria.setParameter(MenuSetCriteria.ParameterIndex.CHANGE_DIARY, false);
				criteria.setParameter(MenuSetCriteria.ParameterIndex.OWNER, false);
			}
		}
		return criteria;
	}

	/**
	 * Uses the same attach-list rules as filters, with WORKFLOW_CONNECT as the controlling
	 * parameter. When options exist, the computed list always replaces the escalation's form list.
	 */
	private MetadataDefOpCriteria applyChanges(CallContext context, ImportContext impCtx, Escalation newObject,
			Escalation oldObject) {
		EscalationSetCriteria criteria = new EscalationSetCriteria();
		ImportOption option = impCtx.getOption();
		criteria.setAllParameters(true);
		applyAppOwnership(oldObject.getServerManagedProperties(), newObject.getServerManagedProperties());
		if (option != null) {
			List<String> newConnectList = newObject.getFormList();
			if (option.preserveWorkflow()) {
				criteria.setAllParameters(false);
				criteria.setParameter(EscalationSetCriteria.ParameterIndex.WORKFLOW_CONNECT, true);
			}
			if (option.preserveAttachList()) {
				criteria.setParameter(EscalationSetCriteria.ParameterIndex.WORKFLOW_CONNECT, false);
			}
			if (option.mergeWorkflowAttachList()) {
				criteria.setParameter(EscalationSetCriteria.ParameterIndex.WORKFLOW_CONNECT, true);
				newConnectList = mergeFormList(newConnectList, oldObject.getFormList());
			}
			if (option.removeAttachList()) {
				criteria.setParameter(EscalationSetCriteria.ParameterIndex.WORKFLOW_CONNECT, true);
				newConnectList = removeFormList(newConnectList, oldObject.getFormList());
			}
			newObject.setFormList(newConnectList);
			if (option.preserveHistory()) {
				criteria.setParameter(EscalationSetCriteria.ParameterIndex.CHANGE_DIARY, false);
				criteria.setParameter(EscalationSetCriteria.ParameterIndex.OWNER, false);
			}

		}
		return criteria;
	}

	/**
	 * Returns the stored forms that are not in the incoming list, so the incoming forms are
	 * detached. Example: incoming [B] and stored [A, B, C] give [A, C]. A null list on either side
	 * returns the incoming list unchanged.
	 */
	private List<String> removeFormList(List<String> newConnectList, List<String> formList) {
		if (newConnectList == null || formList == null) {
			return newConnectList;
		}
		List<String> newList = new ArrayList<String>();
		for (String item : formList) {
			if (!newConnectList.contains(item)) {
				newList.add(item);
			}
		}
		return newList;
	}

	/**
	 * Puts the stored forms first, then each incoming form not already present. Example: incoming
	 * [B, C] and stored [A, B] give [A, B, C]. A null incoming list gives an empty list, and a
	 * null stored list gives the incoming forms without duplicates.
	 */
	private List<String> mergeFormList(List<String> newConnectList, List<String> formList) {
		List<String> ncList = new ArrayList<String>();
		if (newConnectList == null) {
			return ncList;
		}
		if (formList != null) {
			ncList.addAll(formList);
		}
		for (String item : newConnectList) {
			if (!ncList.contains(item)) {
				ncList.add(item);
			}
		}
		return ncList;
	}

	/**
	 * Options apply in a fixed order, so later ones win. Example: with preserveWorkflow and
	 * preserveAttachList both on, every parameter ends cleared, WORKFLOW_CONNECT included, and the
	 * stored filter keeps its definition and attach list.
	 */
	private MetadataDefOpCriteria applyChanges(CallContext context, ImportContext impCtx, Filter newObject,
			Filter oldObject) {
		FilterSetCriteria criteria = new FilterSetCriteria();
		ImportOption option = impCtx.getOption();
		criteria.setAllParameters(true);
		applyAppOwnership(oldObject.getServerManagedProperties(), newObject.getServerManagedProperties());
		if (option != null) {
			List<String> newConnectList = newObject.getFormList();
			if (option.preserveWorkflow()) {
				criteria.setAllParameters(false);
				criteria.setParameter(FilterSetCriteria.ParameterIndex.WORKFLOW_CONNECT, true);
			}
			if (option.preserveAttachList()) {
				criteria.setParameter(FilterSetCriteria.ParameterIndex.WORKFLOW_CONNECT, false);
			}
			if (option.mergeWorkflowAttachList()) {
				criteria.setParameter(FilterSetCriteria.ParameterIndex.WORKFLOW_CONNECT, true);
				newConnectList = mergeFormList(newConnectList, oldObject.getFormList());
			}
			if (option.removeAttachList()) {
				criteria.setParameter(FilterSetCriteria.ParameterIndex.WORKFLOW_CONNECT, true);
				newConnectList = removeFormList(newConnectList, oldObject.getFormList());
			}
			newObject.setFormList(newConnectList);
			if (option.preserveHistory()) {
				criteria.setParameter(FilterSetCriteria.ParameterIndex.CHANGE_DIARY, false);
				criteria.setParameter(FilterSetCriteria.ParameterIndex.OWNER, false);
			}
		}
		return criteria;
	}

	/**
	 * Follows the filter rules, and also keeps the stored group list when permissions are
	 * preserved or attach lists are removed.
	 */
	private MetadataDefOpCriteria applyChanges(CallContext context, ImportContext impCtx, ActiveLink newObject,
			ActiveLink oldObject) {
		ActiveLinkSetCriteria criteria = new ActiveLinkSetCriteria();
		ImportOption option = impCtx.getOption();
		criteria.setAllParameters(true);
		applyAppOwnership(oldObject.getServerManagedProperties(), newObject.getServerManagedProperties());
		if (option != null) {
			List<String> newConnectList = newObject.getFormList();
			if (option.preserveWorkflow()) {
				newObject.setFormList(newConnectList);
				criteria.setAllParameters(false);
				criteria.setParameter(ActiveLinkSetCriteria.ParameterIndex.WORKFLOW_CONNECT, true);
			}
			if (option.preserveAttachList()) {
				criteria.setParameter(ActiveLinkSetCriteria.ParameterIndex.WORKFLOW_CONNECT, false);
			}
			if (option.mergeWorkflowAttachList()) {
				criteria.setParameter(ActiveLinkSetCriteria.ParameterIndex.WORKFLOW_CONNECT, true);
				newConnectList = mergeFormList(newConnectList, oldObject.getFormList());
			}
			if (option.removeAttachList()) {
				criteria.setParameter(ActiveLinkSetCriteria.ParameterIndex.WORKFLOW_CONNECT, true);
				newConnectList = removeFormList(newConnectList, oldObject.getFormList());
			}
			newObject.setFormList(newConnectList);
			if (option.preservePermissions() || option.removeAttachList()) {
				criteria.setParameter(ActiveLinkSetCriteria.ParameterIndex.GROUP_LIST, false);
			}
			if (option.preserveHistory()) {
				criteria.setParameter(ActiveLinkSetCriteria.ParameterIndex.CHANGE_DIARY, false);
				criteria.setParameter(ActiveLinkSetCriteria.ParameterIndex.OWNER, false);
			}
		}
		return criteria;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zaldetra.arsys.server.domain.imports.def.ImportInPlaceHandler#applyChanges(com.zaldetra.arsys.domain.context.
	 * CallContext, com.zaldetra.arsys.server.domain.imports.def.ImportContext, com.zaldetra.arsys.domain.entry.
	 * EntryBackedObject, com.zaldetra.arsys.domain.entry.EntryBackedObject)
	 */
	@Override
	public List<Integer> applyChanges(CallContext context, ImportContext impContext, EntryBackedObject newObject,
			EntryBackedObject oldObject) throws ARException {
		if (newObject instanceof DSOPool) {
			return applyChangesToDSOPool(context, impContext, (DSOPool) newObject, (DSOPool) oldObject);
		}
		if (newObject instanceof DSOMap) {
			return applyChangesToDSOMap(context, impContext, (DSOMap) newObject, (DSOMap) oldObject);
		}
		return null;
	}

	/**
	 * Starts from every DSO map data field. Under preserveHistory, field 180 is removed from the
	 * list and the stored diary is copied onto the incoming map.
	 */
	private List<Integer> applyChangesToDSOMap(CallContext context, ImportContext impContext, DSOMap newObject,
			DSOMap oldObject) {
		ImportOption option = impContext.getOption();
		List<Integer> result = new ArrayList<Integer>();
		result.addAll(Arrays.asList(DSOMapImpl.Fields.DATAFIELDS));
		newObject.setEntryLocator(oldObject.getLocator());
		((DSOMapImpl) newObject).setRequestID(((DSOMapImpl) oldObject).getRequestID());
		if (option.preserveHistory()) {
			result.remove(Integer.valueOf(180));
			newObject.setDiary(oldObject.getDiary());
		}
		return result;
	}

	/**
	 * The pool counterpart of applyChangesToDSOMap: all pool data fields, with field 180 removed
	 * and the stored diary kept under preserveHistory.
	 */
	private List<Integer> applyChangesToDSOPool(CallContext context, ImportContext impContext, DSOPool newObject,
			DSOPool oldObject) {
		ImportOption option = impContext.getOption();
		List<Integer> result = new ArrayList<Integer>();
		result.addAll(Arrays.asList(DSOPoolImpl.Fields.DATAFIELDS));
		newObject.setEntryLocator(oldObject.getLocator());
		newObject.setRequestID(oldObject.getRequestID());
		if (option.preserveHistory()) {
			result.remove(Integer.valueOf(180));
			newObject.setDiary(oldObject.getDiary());
		}
		return result;
	}

	// ------------------------------------------------------------------ woven bodies

	static final void createObjectInTenantTransaction_aroundBody0(ImportInPlaceHandlerImpl handler, CallContext context,
			ImportContext impCtx, ImportItemInfo item, JoinPoint point) {
		// Runs the real work of createObjectInTenantTransaction once the transaction aspects have
		// set up the transaction; any failure is rethrown unchanged.
		try {
			handler.createObjectInTransaction(context, impCtx, item);
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	static final void createObjectInTenantTransaction_aroundBody2(ImportInPlaceHandlerImpl handler, CallContext context,
			ImportContext impCtx, ImportItemInfo item, JoinPoint point) {
		// Applies the AnnotationTransactionAspect around-advice to the tenant method, using
		// descriptor ajc$tjp_0 and a closure over the handler and the arguments.
		AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
				handler, new ImportInPlaceHandlerImpl$AjcClosure1(new Object[] { handler, context, impCtx, item, point }), ajc$tjp_0);
	}

	static final void createObjectInDefaultTransaction_aroundBody4(ImportInPlaceHandlerImpl handler, CallContext context,
			ImportContext impCtx, ImportItemInfo item, JoinPoint point) {
		// Runs the real work of createObjectInDefaultTransaction inside the transaction; any
		// failure is rethrown unchanged.
		try {
			handler.createObjectInTransaction(context, impCtx, item);
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	static final void createObjectInDefaultTransaction_aroundBody6(ImportInPlaceHandlerImpl handler, CallContext context,
			ImportContext impCtx, ImportItemInfo item, JoinPoint point) {
		// Applies the AnnotationTransactionAspect around-advice to the default method, using
		// descriptor ajc$tjp_1.
		AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
				handler, new ImportInPlaceHandlerImpl$AjcClosure5(new Object[] { handler, context, impCtx, item, point }), ajc$tjp_1);
	}

	/**
	 * Builds one method-execution descriptor for each transactional create method from its name,
	 * declaring class, parameter types and names, declared exception and return type; both share
	 * the same parameter list.
	 */
	private static void ajc$preClinit() {
		Factory factory = new Factory("ImportInPlaceHandlerImpl.java", ImportInPlaceHandlerImpl.class);
		String cls = "com.zaldetra.arsys.server.domain.imports.def.impl.ImportInPlaceHandlerImpl";
		String params = "com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.server.domain.imports.def.ImportContext:"
				+ "com.zaldetra.arsys.server.domain.imports.def.impl.ImportItemInfo";
		String are = "com.zaldetra.arsys.domain.etc.ARException";
		ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "createObjectInTenantTransaction", cls,
				params, "context:impCtx:item", are, "void"), 188);
		ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "createObjectInDefaultTransaction", cls,
				params, "context:impCtx:item", are, "void"), 200);
	}

	// rethrows any exception, checked ones too, without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
