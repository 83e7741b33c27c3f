package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.domain.association.Association;
import com.zaldetra.arsys.domain.constants.StructItemInfo;
import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.container.ContainerType;
import com.zaldetra.arsys.domain.container.Reference;
import com.zaldetra.arsys.domain.container.ReferenceType;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.image.ImageObject;
import com.zaldetra.arsys.domain.localizablestring.LocalizableString;
import com.zaldetra.arsys.domain.menu.Menu;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.workflow.ActiveLink;
import com.zaldetra.arsys.domain.workflow.Escalation;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.server.domain.ebo.dso.DSOMap;
import com.zaldetra.arsys.server.domain.ebo.dso.DSOPool;
import com.zaldetra.arsys.server.domain.imports.def.Application;
import com.zaldetra.arsys.server.domain.imports.def.ErrorHandlerInfo;
import com.zaldetra.arsys.server.domain.imports.def.ImportContext;
import com.zaldetra.arsys.server.domain.imports.def.Parser;
import com.zaldetra.arsys.server.domain.imports.def.impl.ApplicationData;
import com.zaldetra.arsys.server.domain.imports.def.impl.ImportItemInfo;
import com.zaldetra.arsys.server.domain.objectversion.ObjectVersionService;
import com.zaldetra.arsys.server.domain.service.ImportExportService;
import com.zaldetra.arsys.server.platform.spring.ContextFactory;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ImportExportServiceImpl 
	implements ImportExportService
{

	private ObjectVersionService objectVersionService;

	/**
	 * Sorts the items selected for import into the matching collections, looking each one up
	 * first among the parsed objects and then among the parsed applications.
	 */
	private void getStructItemObjects(
			ImportContext impcontext,
			Parser parser, 
			List <StructItemInfo> items, 
            Map <String, Form> formsInAppToImport,
            Map <String, Form> formsOutSideAppToImport,
            Map <String, Filter> filtersToImport, 
            Map <String, ActiveLink> activeLinksToImport,
            Map <String, Escalation> escalationsToImport,
            Map <String, Container> containersToImport,
            Map <String, Menu> menusToImport,
            Map <String, DSOMap> dsoMapsToImport,
            Map <String, DSOPool> dsoPoolsToImport,            
            Collection <Form> vuisToImport,
            Map <String, ErrorHandlerInfo> errorHandlersToImport,
            Map <String, List<String>> selectedVuis,
            Map <String, ApplicationData> dataToImport,
            Map <String, ImageObject> imagesToImport,
            Collection <ImportItemInfo> fieldsToImport,
            Map <String, Association> associationsToImport,
            Map <String, LocalizableString> localizableStringsToImport,
    		Map <StructItemInfo.Type, Map<String, Definition>>definitionsToImport
            ){

    	
        // Each selected item is resolved from the parser's loose objects first, then from the
        // parsed definitions (for some types only), and last from the parsed applications. The
        // first source that holds the name wins. A miss usually records a message on the call
        // context and moves on to the next item, so one missing item does not stop the rest.
        CallContext           context        = impcontext.getCallContext();
        Map <String, Form>    forms          = parser.getForms();
        parser.getDeferredFields();
        Map <String, Filter>  filters        = parser.getFilters();
        Map <String, ActiveLink> activeLinks = parser.getActiveLinks();
        Map <String, Escalation> escalations = parser.getEscalations();
        Map <String, Container>  containers  = parser.getContainers();
        Map <String, Menu>       menus       = parser.getMenus();
        Map <String, Form>       vuis        = parser.getFormVuis();
        Map <String, ErrorHandlerInfo> errorHandlers = parser.getErrorHandlers();
        Map <String, DSOMap>  dsoMaps        = parser.getDSOMaps();
        Map <String, DSOPool> dsoPools       = parser.getDSOPools();
        Map <String, Application> apps       = parser.getApplications();
        Map <String, ImageObject> images     = parser.getImages();
        Map <String, ApplicationData> data   = parser.getFormData();
        Map <String, Association> associations = parser.getAssociations();
        Map <String, LocalizableString> localizableStrings = parser.getLocalizableStrings();
        // Only APPLICATION items fill this map, and the LinkedHashMap keeps them in selection
        // order. Whether it ends up empty decides which filterDataToImport overload runs after the
        // loop.
        Map <String, Map<String, ApplicationData>> appData = new LinkedHashMap<String, Map<String, ApplicationData>>();
        Map <StructItemInfo.Type, Map<String, Definition>> definitions = parser.getDefinitions();
        
        // These locals are reused across loop iterations rather than declared per item. The FIELD
        // branch resets form to null itself so a value from an earlier item cannot leak in.
        Form       form       = null;
        Application application = null;
        ApplicationData formData = null;
        List       <String> selectedElements = null;
        ImportItemInfo     itemInfo  = null;
        String name = null;
        
        for (StructItemInfo item : items) {
        	
            // Type ids that getType does not recognise are skipped with no message. Recognised
            // types that the switch does not handle reach the default branch, which does report.
            StructItemInfo.Type type = StructItemInfo.Type.getType(item.getType());
            if (type == null) {
                continue;
            }
            
            name = item.getName();
            Definition definition = null;
            switch (type){
                case SCHEMA:
                	// A form found among the loose parsed forms goes to formsOutSideAppToImport. A
                	// form found inside an application goes to formsInAppToImport, so the two maps
                	// must stay separate.
                	if (forms != null && forms.containsKey(name)){
                		formsOutSideAppToImport.put(name, forms.get(name));
                	}else if((definition = getDefinition(definitions, StructItemInfo.Type.SCHEMA, name))!= null){
                		putDefinition(definitionsToImport, StructItemInfo.Type.SCHEMA, name, definition);
                		
                	}else{
                		Form appForm = getFormFromApps(name, apps);
                		if (appForm != null){
                			formsInAppToImport.put(name, appForm);
                            
                		}else{
                		    context.addMessage(2, 151);
                		}
                	}

             	    break;
                case SCHEMA_DATA:
                	// Unlike most other types, a data item found in neither place adds no message.
                	if (data != null && data.containsKey(name)){
                		dataToImport.put(name, data.get(name));
                	}else{
                		formData = getFormDataFromApps(name, apps);
                		if (formData != null){
                			dataToImport.put(name, formData);
                		}
                	}
                	break;
                case VUI:
                	if (vuis != null && vuis.containsKey(name)){
                		vuisToImport.add(vuis.get(name));
                		// The selected element names are stored under the VUI name as given and
                		// may be null.
                		selectedElements = item.getSelectedElements(); 
                		selectedVuis.put(name, selectedElements);

                	}else{
              		   context.addMessage(2, 151);
                	}
                	break;
                case FILTER:	
                	if (filters != null && filters.containsKey(name)){
                		filtersToImport.put(name, filters.get(name));
                        if (errorHandlers != null && errorHandlers.size()>0){
                         ErrorHandlerInfo errorHanlderInfo = errorHandlers.get(name);   
                       	 if (item != null){
                       		 errorHandlersToImport.put(name, errorHanlderInfo);     
                       	 }
                        }
                 	}else if((definition = getDefinition(definitions, StructItemInfo.Type.FILTER, name))!= null){
                 		putDefinition(definitionsToImport, StructItemInfo.Type.FILTER, name, definition);
                 		
                 	}else{ 
                		Filter appFilter = getFilterFromApps(name, apps);
              
                		// A filter taken from an application also takes the error handler
                		// registered under the same name. That handler is searched across all
                		// applications, not only the one that supplied the filter.
                		if (appFilter != null){
                			filtersToImport.put(name, appFilter);
   
                	        ErrorHandlerInfo errorHanlderInfo = getFilterErrorHandler(name, apps);
                       	    errorHandlersToImport.put(name, errorHanlderInfo);     
                       	    
                		}else{
                		   context.addMessage(2, 323);
                		}
                	}
                	break;
                case ACTIVE_LINK:
                	if (activeLinks != null && activeLinks.containsKey(name)){
                		activeLinksToImport.put(name, activeLinks.get(name));
                	}else{
                		ActiveLink appFilter = getActiveLinkFromApps(name, apps);
                		if (appFilter != null){
                			activeLinksToImport.put(name, appFilter);
                		}else{
                  		   context.addMessage(2, 346);
                		}
                	}
                	break;
                case ESCALATION:
                	if (escalations != null && escalations.containsKey(name)){
                		escalationsToImport.put(name, escalations.get(name));
                	}else if((definition = getDefinition(definitions, StructItemInfo.Type.FILTER, name))!= null){
                 		putDefinition(definitionsToImport, StructItemInfo.Type.FILTER, name, definition);
                	}else{
                		Escalation appEsc = getEscalationFromApps(name, apps);
                		if (appEsc != null){
                			escalationsToImport.put(name, appEsc);
                		}else{
                	   		   context.addMessage(2, 366);                  			
                		}
                	}
                 	break;
                case DSO_MAPPING_OBJECT:
                	if (dsoMaps != null && dsoMaps.containsKey(name)){
                		dsoMapsToImport.put(name, dsoMaps.get(name));
                	}else{
                		DSOMap appFilter = getDSOMapFromApps(name, apps);
                		if (appFilter != null){
                			dsoMapsToImport.put(name, appFilter);
                		}else{
                	   		   context.addMessage(2, 374);      
                		}
                	}
                	break;
                case CONTAINER:
                	if (containers != null && containers.containsKey(name)){
                		containersToImport.put(name, containers.get(name));
                	}else{
                		Container appContainer = getContainerFromApps(name, apps);
                		if (appContainer != null){
                			containersToImport.put(name, appContainer);
                		}else{
                	   		   context.addMessage(2, 8806);      
                		}
                	}
                	break;
                case CHAR_MENU:
                	if (menus != null && menus.containsKey(name)){
                		menusToImport.put(name, menus.get(name));
                	}else if((definition = getDefinition(definitions, StructItemInfo.Type.CHAR_MENU, name))!= null){
                		putDefinition(definitionsToImport, StructItemInfo.Type.CHAR_MENU, name, definition);
                	}else{
                		Menu appMenu = getMenuFromApps(name, apps);
                		if (appMenu != null){
                			menusToImport.put(name, appMenu);
                		}else{
                		   context.addMessage(2, 320);
                		}
                	}
                	break;
                case DSO_POOL:
                 	if (dsoPools != null && dsoPools.containsKey(name)){
                 		dsoPoolsToImport.put(name, dsoPools.get(name));
                 	}else{
                 		DSOPool appPool = getDSOPoolFromApps(name, apps);
                 		if (appPool != null){
                 			dsoPoolsToImport.put(name, appPool);
                 		}else{
                 	    	  context.addMessage(2, 427);     
             
                 		}
                 	}
                 	break;
                case APPLICATION:
                	if (apps != null && apps.containsKey(name)){
                		application = apps.get(name);
                		// Selecting an application adds all of its objects into the same maps used
                		// for single items. Because these are map puts, the item processed later
                		// replaces an earlier entry with the same name.
                		getObjectsToImportFromApplication(application, formsInAppToImport, 
                				                          filtersToImport, errorHandlersToImport, 
                				                          activeLinksToImport, escalationsToImport,
                				                          containersToImport, menusToImport, 
                				                          dsoMapsToImport, dsoPoolsToImport,
                				                          appData, imagesToImport, associationsToImport, 
                				                          localizableStringsToImport,
                				                          definitionsToImport);
                
                		// This option sits on the shared import context. Once any selected
                		// application is found, it stays set for the whole import.
                		impcontext.getOption().setImportWithAppOwner(true);
                	}else{
                   	    context.addMessage(2, 4550);
                    
                	}
                	break;
                case IMAGE:
                	if (images != null && images.containsKey(name)){
                		imagesToImport.put(name, images.get(name));
                	}else{
                		ImageObject appImage = getImageFromApps(name, apps);
                		if (appImage != null){
                			imagesToImport.put(name, appImage);
                		}else{
                                context.addMessage(2, 882);     
          
                		}
                	}
                	break;
                case FIELD:
                	// Field items name the form that owns the fields. The form is taken from the
                	// loose parsed forms or, failing that, from an application.
                	form = null;
                	if (forms != null && forms.containsKey(name)){
                		form = forms.get(name);
                	}else{
                		form = getFormFromApps(name, apps);
                	}
                    if (form != null){
                    	selectedElements = item.getSelectedElements();
                    	if (selectedElements != null){
                    		// One ImportItemInfo is built per selected field name, tagged with the
                    		// form name. fieldsToImport is a plain Collection, so a field selected
                    		// twice is added twice.
                    		for (String field : selectedElements){
                                Field fieldFromForm = form.getField(field);
                                itemInfo = new ImportItemInfo(fieldFromForm, name, fieldFromForm.getFieldMap());
                                fieldsToImport.add(itemInfo);
                            }
                    	}

                    }else{
                         context.addMessage(2, 151);
                    }
                	break;
                case ASSOCIATION:                	
                	if (associations != null && associations.containsKey(name)){
                		associationsToImport.put(name, associations.get(name));
                	}else if ((definition = getDefinition(definitions, StructItemInfo.Type.ASSOCIATION, name))!= null){
                		putDefinition(definitionsToImport, StructItemInfo.Type.ASSOCIATION, name, definition);            		
                	}
                	else{
                		Association appAssociation = getAssociationFromApps(name, apps);
                		if (appAssociation != null){
                			associationsToImport.put(name, appAssociation);
                		}else{
                          context.addMessage(2, 493);     
              
                		}
                	}
                	break;
                case LOCALIZABLE_STRING:
                	if (localizableStrings != null && localizableStrings.containsKey(name)){
                	        localizableStringsToImport.put(name, localizableStrings.get(name));
                	}else{
                		LocalizableString appLocalizableStrings = getLocalizableStringFromApps(name, apps);
                		if (appLocalizableStrings != null){
                			localizableStringsToImport.put(name, appLocalizableStrings);
                		}else{
                            context.addMessage(2, 1740);
                		}
                	}
                	break;	
                case PROCESS_DEFINITION:
                	// Definition-only types have no loose parser map and no application fallback.
                	// When the name is absent, nothing is added and no message is recorded.
                	if ((definition = getDefinition(definitions, StructItemInfo.Type.PROCESS_DEFINITION, name))!= null){
                		putDefinition(definitionsToImport, StructItemInfo.Type.PROCESS_DEFINITION, name, definition);						
                	}
                	break;
                case VIEW_DEFINITION:
                	if ((definition = getDefinition(definitions, StructItemInfo.Type.VIEW_DEFINITION, name))!= null){
                		putDefinition(definitionsToImport, StructItemInfo.Type.VIEW_DEFINITION, name, definition);						
                	}
                	break;
                case RULE_DEFINITION:
                	if ((definition = getDefinition(definitions, StructItemInfo.Type.RULE_DEFINITION, name))!= null){
                		putDefinition(definitionsToImport, StructItemInfo.Type.RULE_DEFINITION, name, definition);						
                	}
                	break;
                case RECORD_DEFINITION:
                	if ((definition = getDefinition(definitions, StructItemInfo.Type.RECORD_DEFINITION, name))!= null){
                		putDefinition(definitionsToImport, StructItemInfo.Type.RECORD_DEFINITION, name, definition);						
                	}
                	break;
                case ASSOCIATION_DEFINITION:
                	if ((definition = getDefinition(definitions, StructItemInfo.Type.ASSOCIATION_DEFINITION, name))!= null){
                		putDefinition(definitionsToImport, StructItemInfo.Type.ASSOCIATION_DEFINITION, name, definition);						
                	}
                	break;
                case NAMEDLIST_DEFINITION:
                	if ((definition = getDefinition(definitions, StructItemInfo.Type.NAMEDLIST_DEFINITION, name))!= null){
                		putDefinition(definitionsToImport, StructItemInfo.Type.NAMEDLIST_DEFINITION, name, definition);						
                	}
                	break;
                case DOCUMENT_DEFINITION:
                	if ((definition = getDefinition(definitions, StructItemInfo.Type.DOCUMENT_DEFINITION, name))!= null){
                		putDefinition(definitionsToImport, StructItemInfo.Type.DOCUMENT_DEFINITION, name, definition);						
                	}
                	break;
                case EVENT_DEFINITION:
                	if ((definition = getDefinition(definitions, StructItemInfo.Type.EVENT_DEFINITION, name))!= null){
                		putDefinition(definitionsToImport, StructItemInfo.Type.EVENT_DEFINITION, name, definition);						
                	}
                	break;
                case WEBAPI_DEFINITION:
                	if ((definition = getDefinition(definitions, StructItemInfo.Type.WEBAPI_DEFINITION, name))!= null){
                		putDefinition(definitionsToImport, StructItemInfo.Type.WEBAPI_DEFINITION, name, definition);						
                	}
                	break;
                case EVENT_STATISTICS_DEFINITION:
                	if ((definition = getDefinition(definitions, StructItemInfo.Type.EVENT_STATISTICS_DEFINITION, name))!= null){
                		putDefinition(definitionsToImport, StructItemInfo.Type.EVENT_STATISTICS_DEFINITION, name, definition);						
                	}
                	break;
   
                default: 
                	// The raw type value from the item is appended to the message text.
                	context.addMessage(2, 133, "StructItemType " + item.getType());
                	break;

            }
        }
     
        // When applications were selected, their data is filtered together with the directly
        // selected data. Otherwise only the directly selected data is filtered.
        if (!appData.isEmpty()){
        	filterDataToImport(appData, dataToImport);
        }else{
        	filterDataToImport(dataToImport);
        }
        
        //Update the data options of the application containers
        fillApplicationFormDataOptions(apps, dataToImport);
	}
	
	/**
	 * Creates the per-type map on first use and stores it back under the type. A second definition
	 * with the same type and name replaces the first. The per-type maps are HashMaps, so the order
	 * in which definitions were added is not kept.
	 */
	private void putDefinition(Map <StructItemInfo.Type, Map<String, Definition>> definitionsToImport, StructItemInfo.Type type, String name, Definition definition){
		Map <String, Definition> definitionByType = definitionsToImport.get(type);
		if(definitionByType == null){
			definitionByType = new HashMap<>();
		}
		definitionByType.put(name, definition);
		definitionsToImport.put(type, definitionByType);
	}
	
	/**
	 * Returns null for a null outer map, for a type with no entries, or for an unknown name, so
	 * callers only need the null check.
	 */
	private Definition getDefinition(Map <StructItemInfo.Type, Map <String,Definition>> definitionMap, StructItemInfo.Type type, String name){
		if(definitionMap == null){
			return null;
		}
		Map <String,Definition> definitionByType = definitionMap.get(type);
		if(definitionByType != null){
			return definitionByType.get(name);
		}
		return null;
	}
	
	/**
	 * Scans only APPLICATION containers and only their FORM references, comparing names with
	 * equals, so case must match. On the first match the form's owner is set to that application's
	 * name. The container map's iteration order therefore decides the owner when several
	 * applications reference the same form. A null form name never matches.
	 */
	private boolean isFormPartOfApplication(Map <String, Container> containers, Form form){
		if (containers == null){
			return false;
		}
		for (Map.Entry<String, Container> container : containers.entrySet()){
			Container application = container.getValue();
			if (application != null && application.getContainerType() == ContainerType.APPLICATION){
				List<Reference> references = application.getReferences();
				for (Reference reference : references) {
					Value val = reference.getValue();
					if (reference.getReferenceType() == ReferenceType.FORM 
						&& val != null){
						
						Object formName = val.getValue();
						if (formName != null && form.getName() != null){
							if (formName.equals(form.getName())){
								//the application becomes the owner of the form
								form.setOwner(application.getName());
								return true;
							}
						}
					}
				}
			}
		}
		return false;

	}

    
	/**
	 * The bean is looked up on first call and cached in the field for later calls.
	 */
	private ObjectVersionService getObjectVersionService(){
		if (objectVersionService == null){
			objectVersionService = (ObjectVersionService)ContextFactory.createSpringBean("objectVersionService");
		}
		return objectVersionService;
	}
	
	
	/**
	 * Returns the data of the first application, in the map's iteration order, that holds the
	 * name. Returns null when apps is null or no application matches.
	 */
	private ApplicationData getFormDataFromApps (String objName, Map <String, Application> apps){
		if (apps != null){
			for (Application app : apps.values()){
				if (app.getData() != null 
		        	&& app.getData().containsKey(objName)){
					return app.getData().get(objName);
				}
			}
		}
		return null;

	}
    
	
	/**
	 * Runs only when there is data to import. For each application that carries data, its
	 * container is looked up by the application's own name among all applications' containers.
	 * Applications with no such container are skipped.
	 */
	private void fillApplicationFormDataOptions(Map <String, Application> apps, Map <String, ApplicationData> data) {
		if ((apps != null) && (data != null && !data.isEmpty())) {
			for (Application application : apps.values()) {
				if (application.getData() != null) {
					Container appContainer = getContainerFromApps(application.getName(), apps);
					if (appContainer != null) {
						setApplicationDataOptions(appContainer, data);
					}
				}
			}
		}
	}

	/**
	 * Like the other get...FromApps helpers, this returns the match from the first application in
	 * iteration order whose map holds the name. It tolerates a null apps map and null
	 * per-application maps, and returns null when nothing matches.
	 */
	private ActiveLink getActiveLinkFromApps (String objName, Map <String, Application> apps){
		if (apps != null){
			for (Application app : apps.values()){
				if (app.getActLinks() != null 
				        && app.getActLinks().containsKey(objName)){
					return app.getActLinks().get(objName);
				}
			}
		}
		return null;
	}
	
    
	private DSOPool getDSOPoolFromApps (String objName, Map <String, Application> apps){
		if (apps != null){
			for (Application app : apps.values()){
				if (app.getDsoPools() != null 
				        && app.getDsoPools().containsKey(objName)){
					return app.getDsoPools().get(objName);
				}
			}
		}
		return null;
	}
	
	
	private DSOMap getDSOMapFromApps (String objName, Map <String, Application> apps){
		if (apps != null){
			for (Application app : apps.values()){
				if (app.getDsoMaps() != null 
				        && app.getDsoMaps().containsKey(objName)){
					return app.getDsoMaps().get(objName);
				}
			}
		}
		return null;
	}
    
	
	private Menu getMenuFromApps (String objName, Map <String, Application> apps){
		if (apps != null){
			for (Application app : apps.values()){
				if (app.getMenus() != null
                        && app.getMenus().containsKey(objName)){
					return app.getMenus().get(objName);
				}
			}
		}
		return null;
	}
	
	
	private Container getContainerFromApps (String objName, Map <String, Application> apps){
		if (apps != null){
			for (Application app : apps.values()){
				if (app.getContainers() != null 
				        && app.getContainers().containsKey(objName)){
					return app.getContainers().get(objName);
				}
			}
		}
		return null;
	}
	
	
	private Escalation getEscalationFromApps (String objName, Map <String, Application> apps){
		if (apps != null){
			for (Application app : apps.values()){
				if (app.getEscalations() != null 
				        && app.getEscalations().containsKey(objName)){
					return app.getEscalations().get(objName);
				}
			}
		}
		return null;
	}
	
	
	private Filter getFilterFromApps (String objName, Map <String, Application> apps){
		if (apps != null){
			for (Application app : apps.values()){
				if (app.getFilters() != null 
				        && app.getFilters().containsKey(objName)){
					return app.getFilters().get(objName);
				}
			}
		}
		return null;
	}
	
	
	/**
	 * The handler is found by filter name in the first application that has one, regardless of
	 * which application supplied the filter. It is null when none does.
	 */
	private ErrorHandlerInfo getFilterErrorHandler(String objName, Map <String, Application> apps){
		if (apps != null){
			for (Application app : apps.values()){
				if (app.getErrorHandlers() != null
                        && app.getErrorHandlers().containsKey(objName)){
					return app.getErrorHandlers().get(objName);
				}
			}
		}
		return null;
	}  
	
	
	/**
	 * Used both for SCHEMA items and as the fallback for FIELD items.
	 */
	private Form getFormFromApps(String objName, Map <String, Application> apps){
		if (apps != null){
			for (Application app : apps.values()){
				if (app.getForms() != null 
                        && app.getForms().containsKey(objName)){
					return app.getForms().get(objName);
				}
			}
		}
		return null;
	}
}
