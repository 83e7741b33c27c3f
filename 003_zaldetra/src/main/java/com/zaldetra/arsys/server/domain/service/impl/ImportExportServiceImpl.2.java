package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.domain.accesscontrol.ContainerPermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.NotApplicablePermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.PermissionItem;
import com.zaldetra.arsys.domain.association.Association;
import com.zaldetra.arsys.domain.constants.StructItemInfo;
import com.zaldetra.arsys.domain.container.ApplicationContainer;
import com.zaldetra.arsys.domain.container.ApplicationForm;
import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.container.impl.ApplicationFormImpl;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.image.ImageObject;
import com.zaldetra.arsys.domain.localizablestring.LocalizableString;
import com.zaldetra.arsys.domain.menu.Menu;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;
import com.zaldetra.arsys.domain.workflow.ActiveLink;
import com.zaldetra.arsys.domain.workflow.Escalation;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.domain.workflow.WorkflowDef;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.WorkflowConfiguration;
import com.zaldetra.arsys.server.domain.ebo.dso.DSOMap;
import com.zaldetra.arsys.server.domain.ebo.dso.DSOPool;
import com.zaldetra.arsys.server.domain.imports.def.ErrorHandlerInfo;
import com.zaldetra.arsys.server.domain.imports.def.FormImportComparator;
import com.zaldetra.arsys.server.domain.imports.def.ImportContext;
import com.zaldetra.arsys.server.domain.imports.def.ImportDependencyGraph;
import com.zaldetra.arsys.server.domain.imports.def.ImportHandler;
import com.zaldetra.arsys.server.domain.imports.def.Parser;
import com.zaldetra.arsys.server.domain.imports.def.impl.ApplicationData;
import com.zaldetra.arsys.server.domain.imports.def.impl.ImportDependencyGraphImpl;
import com.zaldetra.arsys.server.domain.imports.def.impl.ImportHandlerImpl;
import com.zaldetra.arsys.server.domain.imports.def.impl.ImportItemInfo;
import com.zaldetra.arsys.server.domain.service.ImportExportService;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.annotation.Propagation;

/**
 * Imports parsed definitions and data. Application ownership is resolved and a dependency graph is
 * built before anything is written.
 */
public class ImportExportServiceImpl implements ImportExportService {
    private static final Logger LOGGER = LoggerFactory.getLogger(ImportExportServiceImpl.class);

    private final Configurator configurator;
    private final ImportHandler importHandler;

    /**
     * Method used to import objects by struct item list.
     * @param callContext - server callContext object.
     * @param parser - parser used for creating graph of importing metadata definition objects
     * @param impCtx - current import context.
     * @param metaDataType - type of metadata import object List, pass null if you don't care
     * @throws ARException
     */
	private void importObjectsInStructItemList(CallContext callContext, Parser parser, ImportContext impCtx,
			MetadataType metaDataType) throws ARException {

		// Forms that are part of an application
		Map<String, Form> formsInAppToImport = new LinkedHashMap<String, Form>();
		// Forms outside application
		Map<String, Form> formsOutSideAppToImport = new LinkedHashMap<String, Form>();

		// Final list of forms that needs to imported
		Map<String, Form> formsToImport = new LinkedHashMap<String, Form>();

		Map<String, Filter> filtersToImport = new LinkedHashMap<String, Filter>();
		Map<String, ActiveLink> activeLinksToImport = new LinkedHashMap<String, ActiveLink>();
		Map<String, Escalation> escalationsToImport = new LinkedHashMap<String, Escalation>();
		Map<String, Container> containersToImport = new LinkedHashMap<String, Container>();
		Map<String, Menu> menusToImport = new LinkedHashMap<String, Menu>();
		Map<String, DSOPool> dsoPoolsToImport = new LinkedHashMap<String, DSOPool>();
		Map<String, DSOMap> dsoMapsToImport = new LinkedHashMap<String, DSOMap>();
		SortedSet<Form> vuisToImport = new TreeSet<Form>(new FormImportComparator());
		Map<String, List<String>> selectedVuis = new LinkedHashMap<String, List<String>>();
		Map<String, ErrorHandlerInfo> errorHandlersToImport = new LinkedHashMap<String, ErrorHandlerInfo>();
		Map<String, ApplicationData> dataToImport = new LinkedHashMap<String, ApplicationData>();
		Map<String, ImageObject> imagesToImport = new LinkedHashMap<String, ImageObject>();
		Map<String, Association> associationsToImport = new LinkedHashMap<String, Association>();
		Map<String, LocalizableString> localizableStringsToImport = new LinkedHashMap<String, LocalizableString>();
		final Collection<ImportItemInfo> fieldsToImport = new ArrayList<ImportItemInfo>();

		// Applications that get new form references
		Map<String, ApplicationContainer> appsToUpdate = new LinkedHashMap<String, ApplicationContainer>();

		Map<StructItemInfo.Type, Map<String, Definition>> definitionsToImport = new LinkedHashMap<StructItemInfo.Type, Map<String,Definition>>();
		
        // contains data associated with form entries.
        Map<String, ApplicationData> formDataToImport = new LinkedHashMap<String, ApplicationData>();
		
		//create different handler type for different option
		ImportHandler localImportHandler = getImportHandler(impCtx);
		List<StructItemInfo> items = impCtx.getItems();

		// No selected items means everything the parser produced is imported. Each view form then
		// gets a null selection, as opposed to the explicit lists that getStructItemObjects fills.
		if (items == null || items.size() == 0) {
			getAllObjectsParsed(parser, formsInAppToImport, formsOutSideAppToImport,
					filtersToImport, activeLinksToImport, escalationsToImport,
					containersToImport, menusToImport, dsoMapsToImport, dsoPoolsToImport, vuisToImport,
					errorHandlersToImport, dataToImport, imagesToImport, associationsToImport, 
					localizableStringsToImport, definitionsToImport, formDataToImport);//formData contains data of form entries.

			for (Form formForVui : vuisToImport) {
				selectedVuis.put(formForVui.getName(), null);
			}

		} else {
			getStructItemObjects(impCtx, parser, items, formsInAppToImport,
					formsOutSideAppToImport, filtersToImport, activeLinksToImport,
					escalationsToImport, containersToImport, menusToImport,
					dsoMapsToImport, dsoPoolsToImport, vuisToImport, errorHandlersToImport, selectedVuis, dataToImport,
					imagesToImport, fieldsToImport, associationsToImport, localizableStringsToImport, definitionsToImport);
		}
		
		// Forms in an application replace forms of the same name outside one
		formsToImport.putAll(formsOutSideAppToImport);
		// After this, formsToImport has one entry per name. Its iteration order follows first
		// insertion, outside forms first.
		formsToImport.putAll(formsInAppToImport);

		if (LOGGER.isDebugEnabled()) {
			if (formsToImport.size() > 0) {
				LOGGER.debug(new StringBuilder().append("forms To import are: ")
						.append(formsToImport.keySet()).toString());
			}
		}
		// Placeholder forms are created from the merged form map, so a form imported under either
		// map is not given a placeholder.
		handleCreateWorkflowPlaceholderForms(localImportHandler,impCtx, formsToImport, filtersToImport,
				activeLinksToImport, escalationsToImport, associationsToImport);

		// Resolve the application owners of the imported objects
		handleImportWithAppOwnerOption(localImportHandler, impCtx, appsToUpdate,
				formsToImport, filtersToImport, activeLinksToImport,
				escalationsToImport, containersToImport, associationsToImport);

		// The graph gets the in-application and outside forms as separate maps, not the merged
		// formsToImport.
		ImportDependencyGraph graph = new ImportDependencyGraphImpl(getObjectVersionService());
		graph.analyzeDependencies(callContext, impCtx, formsInAppToImport,formsOutSideAppToImport, menusToImport, fieldsToImport,
				escalationsToImport, filtersToImport,
				activeLinksToImport, containersToImport, dsoMapsToImport,
				dsoPoolsToImport, imagesToImport, associationsToImport, localizableStringsToImport, definitionsToImport);
		
		// Views are imported in two passes, before and after importObjects, with the flag true and
		// then false. Keep this order around the object import.
		localImportHandler.importVuis(callContext, impCtx, vuisToImport, selectedVuis, true);
		
		// This runs between the first view pass and the object import.
		getObjectVersionService().versionControlTaskPostOp(true, "All items in import are skipped");
		
		localImportHandler.importObjects(callContext, impCtx, graph, metaDataType);
		localImportHandler.importVuis(callContext, impCtx, vuisToImport, selectedVuis, false);

		// Error handlers must be goes after active links and menu are imported
		localImportHandler.importErrorHandlers(callContext, impCtx, errorHandlersToImport);
		// Caches of affected forms are invalidated only after all definitions and error handlers
		// are in, and before any data import.
		localImportHandler.invalidateAffectedForms(callContext, impCtx);
		localImportHandler.invalidateFilterCacheForAffectedForms(callContext, impCtx);
		// Data is imported unless this is a bundle deployment within an Rx definition transaction
		if (!ContextUtils.getContext().isBundleDeploymentCall() ||
				(ContextUtils.getContext().isBundleDeploymentCall() && !ContextUtils.getContext()
						.isWithinRxDefinitionTransaction())) {
			LOGGER.info("Starting data import");
			localImportHandler.importApplicationData(callContext, impCtx, dataToImport);
			LOGGER.info("Completed data import");
			LOGGER.info("Starting form data import");
			// Form entry data is imported after application data and under the same condition.
			localImportHandler.importApplicationData(callContext, impCtx, formDataToImport);
			LOGGER.info("Completed form data import");
		}
		// References are written last, from the applications collected while owners were resolved.
		localImportHandler.createNewFormReferencesInApplication(callContext, appsToUpdate);

	}

	/**
	 * This method will create placeholder forms for forms that the imported
	 * workflow refers to, based on the workflow configuration.
	 * 
	 * @param handler
	 * @param impCtx
	 * @param formsToImport - forms in application or without application
	 * @param filtersToImport
	 * @param activeLinksToImport
	 * @param escalationsToImport
	 * @param associationsToImport
	 * @throws ARException
	 */
	private void handleCreateWorkflowPlaceholderForms(ImportHandler handler,
			ImportContext impCtx, 
			Map<String, Form> formsToImport,
			Map<String, Filter> filtersToImport,
			Map<String, ActiveLink> activeLinksToImport,
			Map<String, Escalation> escalationsToImport,
			Map<String, Association> associationsToImport)
			throws ARException {
		//get placeholder form creation flag from configuration.
		WorkflowConfiguration config = configurator.getConfiguration(WorkflowConfiguration.class);
		//collect the forms that need a placeholder because they are not going to be imported.
		Map<String, Integer> placeholderForms = importHandler.getPlaceholderFormCandidates(impCtx, formsToImport,
				filtersToImport, activeLinksToImport,
				escalationsToImport, associationsToImport, config.createPlaceholderForms());

		// Placeholders are imported for every candidate returned. The configuration flag only
		// influences which names are candidates.
		importHandler.importPlaceholderForms(impCtx, placeholderForms);
	}

    /**
     * This method will change application owner info based on import with application owner option.
     * 
     * @param handler         - import handler
     * @param context         - import context
     * @param secondaryContainersToUpdate  - forms in application
     * @param formsToImport   - forms to update
     * @param filtersToImport - filters to update
     * @param activeLinksToImport - activelinks to update
     * @param escalationsToImport - escalations to update
     * @param containersToImport - containers to update
     * @param associationsToImport - associations to update
     * @throws ARException
     */
    private void handleImportWithAppOwnerOption(ImportHandler handler, ImportContext context,
            Map<String, ApplicationContainer> secondaryContainersToUpdate,
            Map<String, Form> formsToImport,
            Map<String, Filter> filtersToImport,
            Map<String, ActiveLink> activeLinksToImport,
            Map<String, Escalation> escalationsToImport,
            Map<String, Container> containersToImport,
            Map<String, Association> associationsToImport)
            throws ARException {
        //import form with application or not
        for (Form form : formsToImport.values()) {     		
            // Forms, active links, filters, escalations, workflow containers and associations go
            // through the same owner rules in this order. Each call may add entries to
            // secondaryContainersToUpdate.
            handleAppOwnerOption(context, handler, form, secondaryContainersToUpdate, containersToImport);
        }
        //import active with application or not
        for (ActiveLink al : activeLinksToImport.values()) {
            handleAppOwnerOption(context, handler, al, secondaryContainersToUpdate, containersToImport);
        }
        //import filter with application or not
        for (Filter fil : filtersToImport.values()) {
            handleAppOwnerOption(context, handler, fil, secondaryContainersToUpdate, containersToImport);
        }
        //import escalation with application or not
        for (Escalation esc : escalationsToImport.values()) {
            handleAppOwnerOption(context, handler, esc, secondaryContainersToUpdate, containersToImport);
        }
        //import containers with application or not
        for (Container con : containersToImport.values()) {
            // Only containers that are also workflow definitions get an application owner. Other
            // containers are left as read.
            if (con instanceof WorkflowDef) {
            	handleAppOwnerOption(context, handler, con, secondaryContainersToUpdate, containersToImport);
            }
        }
        //import association with application or not
        for (Association assn : associationsToImport.values()) {
            handleAppOwnerOption(context, handler, assn, secondaryContainersToUpdate, containersToImport);
        }
    }
    
    /**
     * This method will change application owner(app id) of objects based on import with application owner option.
     * @param context    - current ImportContext
     * @param handler    - import handler
     * @param metadataDef	 - definition to import
     * @param secondaryContainersToUpdate - applications whose form references are updated
     * @param containersToImport - containers to import
     * @throws ARException
     */
    private void handleAppOwnerOption(ImportContext context, ImportHandler handler, MetadataDef metadataDef,
            Map<String, ApplicationContainer> secondaryContainersToUpdate, Map<String, Container> containersToImport) throws ARException {
        ApplicationContainer app = null;
        MetadataDef serverObj = null;
        SMObjectPropertyMap smprops = metadataDef.getServerManagedProperties();
        // The owner carried in the import, taken from the server-managed properties before any
        // server lookup.
        String owner = removeAppOwnerProp(smprops);
        String serverObjOwner = null;
        boolean isAppOwner = true;
        boolean importWithAppOwner = context.getOption().importWithAppOwner();
        boolean appImported = false;

        if (importWithAppOwner) {
            //import filter/active links/ escalation etc with application
            //without an owner in the import, take it from the server object.
            if (owner == null || owner.isEmpty()) {
                // With importWithAppOwner and no owner in the import, workflow first takes the
                // owner of its primary form on the server. It falls back to the server object of
                // the same name only when no such form is found.
                if (metadataDef instanceof WorkflowDef) {
                    //get form first
                    String primaryFormName = ((WorkflowDef) metadataDef).getPrimaryForm();
                    serverObj = getPrimaryformInTransaction(context, primaryFormName);
                }
                if (serverObj == null) {
            		serverObj = getServerObject(context.getCallContext(), metadataDef);
                }
            }
        } else {
            //import without application owner information
            //get server object by name if it exists, then keep original application owner information
            serverObj = getServerObject(context.getCallContext(), metadataDef);
        }

        // Whenever a server object was found, its owner replaces the one from the import, even
        // when the server owner is null or empty. Without importWithAppOwner the server always
        // wins this way. With it, this happens only when the import carried no owner.
        if (serverObj != null) {
            serverObjOwner = serverObj.getServerManagedProperties().getAppOwner();
            owner = serverObjOwner;
        }

        app = handler.getOwnerApplication(context, owner,
                secondaryContainersToUpdate, metadataDef.getOverlayGroupId());
        if (app != null) {
            // The owner id is applied only when the object and the application share an overlay
            // group. Without importWithAppOwner, finding an application still counts as resolved
            // even if the groups differ.
            if (metadataDef.getOverlayGroupId() == app.getOverlayGroupId()) {
                setAppownerInfo(context, metadataDef, app, app.getId(), secondaryContainersToUpdate);
            }
            if (!importWithAppOwner) {
                appImported = true;
            }
        }

        //defCon is to check object belongs to AppContainer Object.
        if (app == null && owner != null && !owner.isEmpty()) {
        	// The owner names an application container that is imported in the same run and is not
        	// yet on the server. The object gets owner id 1 with no application, so
        	// setAppownerInfo only records the id and adds no form reference.
        	Container defCon = containersToImport.get(owner);
            if (defCon != null && (defCon instanceof ApplicationContainer)) {
                    setAppownerInfo(context, metadataDef, null, 1, null);
                    appImported = true;
            }
        }

        // Forms are excluded. Workflow and associations count as resolved when the form they act
        // on belongs to an application.
        if (app == null && !appImported && !(metadataDef instanceof Form)) {
            //Objects might refer to the form and that might be part of the application
            appImported = objBelongsToFormInApp(context, handler, owner, metadataDef, secondaryContainersToUpdate, containersToImport);
        }
        
        if (!appImported) {
        	boolean objectInApplication = false;
        	if (metadataDef instanceof Form) {
        		objectInApplication = this.isFormPartOfApplication(containersToImport,
						(Form) metadataDef);
        	}
            // An object loses its application owner in two cases. With importWithAppOwner, it is
            // whenever no owning application was resolved. Without it, it is when the server copy
            // has no owner and the object is not a form listed in an imported application. Either
            // way this only happens if nothing above marked it as imported.
            if ((importWithAppOwner && app == null) || (!importWithAppOwner && (serverObjOwner == null || serverObjOwner.isEmpty()) && !objectInApplication)) {
                isAppOwner = false;
                // Server side message as an App Owner won't be found
                if (importWithAppOwner && owner != null && !owner.isEmpty()) {
                    // Message 8804 carries the owner name and is added only when an owner was
                    // named and importWithAppOwner is set.
                    context.getCallContext().addMessage(1, 8804, owner);
                }
            }
    	}

        if (!isAppOwner) {
            // Roles are removed only from forms, active links and containers. Filters, escalations
            // and associations keep theirs.
            removeRoles(context.getCallContext(), metadataDef);
        }
    }
    
    /**
     * This method will get Primary form in a cache only transaction
     * @param context
     * @param primaryFormName
     * @return
     * @throws ARException
     */
    @CacheOnlyTransactional(rollbackFor=ARException.class, propagation=Propagation.REQUIRED)
    private MetadataDef getPrimaryformInTransaction(ImportContext context,
			String primaryFormName) throws ARException {
		// Unlike getServerObject, an ARException from this lookup propagates to the caller.
		return getObjectVersionService().getServerObjectByName(context.getCallContext(),
				primaryFormName);
	}
    
    /**
     * This method checks in a cache only transaction whether the form of an object is part of an application
     * @param context
     * @param handler
     * @param owner
     * @param metadataDef
     * @param secondaryContainersToUpdate
     * @param containersToImport
     * @return
     * @throws ARException
     */
    @CacheOnlyTransactional(rollbackFor=ARException.class, propagation=Propagation.REQUIRED)
    private boolean objBelongsToFormInApp(ImportContext context,
			ImportHandler handler, String owner, MetadataDef metadataDef,
			Map<String, ApplicationContainer> secondaryContainersToUpdate,
			Map<String, Container> containersToImport) throws ARException {
		String formName = null;
        if (metadataDef instanceof ActiveLink) {
            formName = ((ActiveLink)metadataDef).getSchema();
        } else if (metadataDef instanceof Filter) {
            formName = ((Filter)metadataDef).getSchema();
        } else if (metadataDef instanceof Escalation) {
            formName = ((Escalation)metadataDef).getSchema();
        } else if (metadataDef instanceof Association) {
            formName = ((Association)metadataDef).getSourceFormName();
        }
        // formName stays null for any type other than active links, filters, escalations and
        // associations. It is passed to getOwnerApplication as the owner name.
        ApplicationContainer frmApp = handler.getOwnerApplication(context, formName, secondaryContainersToUpdate, metadataDef.getOverlayGroupId());
        if (frmApp != null) {
            return true;
        }
        return false;
	}

    /**
     * Sets the import options of the data of an application in a cache only transaction
     * @param application
     * @param data
     */
    @CacheOnlyTransactional(rollbackFor=ARException.class, propagation=Propagation.REQUIRED)
    public void setApplicationDataOptions(Container application, Map<String, ApplicationData> data) {
        // Runs in a cache-only transaction and passes the call straight to the shared import
        // handler.
        importHandler.setApplicationDataOptions(application, data);
    }

	/**
     * This method will set app owner and app owne info in application info 
     * @param context current ImportContext
     * @param metadataDef to be updated
     * @param app owner as ApplicationContainer
     * @param appID
     * @param secondaryContainersToUpdate - SecondaryContainers To Update
     */
	private void setAppownerInfo(ImportContext context, MetadataDef metadataDef,
			ApplicationContainer app, int appID, Map<String, ApplicationContainer> secondaryContainersToUpdate) {
		if (metadataDef instanceof Form) {
			//set AppOwner
		    Form form = (Form)metadataDef;
		    // The owner id is set on every form, before any reference to the application is
		    // considered.
		    form.setAppOwner(appID);

		    //set ApplicationForm of application for input form read from XML
		    if (app == null || appID == 1) {
		        return;
		    }

		    if (context.getOption().importWithAppOwner()) {
		        ApplicationForm newForm = new ApplicationFormImpl(ImportHandlerImpl.resolveObjectName(form.getName()), form.getDefaultVui(), false);
		        // The form reference is added only once, based on ApplicationForm equality with
		        // the resolved name and default view.
		        if (!app.getForms().contains(newForm)) {
	                try {
	                    // The application is cloned before the form is added, so the instance
	                    // handed in is not changed. If cloning fails, that instance itself is
	                    // changed.
	                    app = (ApplicationContainer) app.clone();
	                } catch (CloneNotSupportedException e) {
	                    // the original container is updated then
	                }
	                app.addApplicationForm(newForm);
	                // The key is name and overlay group joined by "|", e.g. "MyApp|0". A later put
	                // with the same key replaces the earlier entry.
	                secondaryContainersToUpdate.put(new StringBuilder().append(app.getName()).append("|").append(app.getOverlayGroupId()).toString(), app);
	            }
		    }
		} else if (metadataDef instanceof WorkflowDef) {
		    WorkflowDef workflowDef = (WorkflowDef)metadataDef;
		    workflowDef.setAppOwner(appID);
		} else if (metadataDef instanceof Association) {
			Association association = (Association)metadataDef;
			association.setAppOwner(appID);
		}
	}

    /**
     * get server object
     * @param callContext
     * @param importMetadataDef
     * @return
     */
    @CacheOnlyTransactional(rollbackFor=ARException.class, propagation=Propagation.REQUIRED)
    private MetadataDef getServerObject(CallContext callContext,
			MetadataDef importMetadataDef) {
		try {
			// Any ARException from the lookup is taken as "not on the server" and yields null, so
			// the import goes on as a new object.
			return getObjectVersionService().getServerObjectByName(callContext,
					importMetadataDef.getName());
		} catch (ARException e) {
			// If it fails, we consider that exception is NOT_FOUND and proceed with creating the import graph
		}
		return null;
	}
    /**
     * Remove roles from objects
     * Object type can only be Form, ActiveLink and Container
     * 
     * @param callContext
     * @param metadataDef
     */
    private void removeRoles(CallContext callContext, MetadataDef metadataDef) {
        if (metadataDef instanceof Form) {
            removeRolesFromFormAndFields((Form)metadataDef, callContext);
        } else if (metadataDef instanceof ActiveLink) {
            removeRolesFromActiveLinks((ActiveLink)metadataDef);
        } else if (metadataDef instanceof Container) {
            removeRolesFromContainer((Container)metadataDef);
        }
    }
    
    /**
     * Remove roles from activelink
     * @param al
     */
    private void removeRolesFromActiveLinks(ActiveLink al) {
        Collection<PermissionItem<NotApplicablePermissionLevel>> permissions = al.getPermissions();
       
        // Null permissions are left untouched. Otherwise matching items are removed in place
        // through the iterator and the collection is set back.
        if (null != permissions) {
            Iterator<PermissionItem<NotApplicablePermissionLevel>> iter = permissions.iterator();
            while (iter.hasNext()) {
                  int groupID = iter.next().getGroupId();
                  if (groupID < 0) { // roles have negative group IDs
                    iter.remove();
                  }
            }
            al.setPermissions(permissions);
        }
    }   
    
    /**
     * Remove roles from container
     * @param al
     */
    private void removeRolesFromContainer(Container al) {
        Collection<PermissionItem<ContainerPermissionLevel>> permissions = al.getPermissions();
       
        // Null permissions are left untouched. Otherwise negative group ids are removed in place
        // and the collection is set back.
        if (null != permissions) {
            Iterator<PermissionItem<ContainerPermissionLevel>> iter = permissions.iterator();
            while (iter.hasNext()) {
                  int groupID = iter.next().getGroupId();
                  if (groupID < 0) { // roles have negative group IDs
                    iter.remove();
                  }
            }
            al.setPermissions(permissions);
        }
    }


}
