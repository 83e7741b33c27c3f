package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.domain.accesscontrol.FieldPermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.FormPermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.PermissionItem;
import com.zaldetra.arsys.domain.association.Association;
import com.zaldetra.arsys.domain.constants.StructItemInfo;
import com.zaldetra.arsys.domain.container.ApplicationContainer;
import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.export.ExportOption;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.JoinFieldMapping;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.image.ImageObject;
import com.zaldetra.arsys.domain.localizablestring.LocalizableString;
import com.zaldetra.arsys.domain.locators.LocalizableStringLocator;
import com.zaldetra.arsys.domain.menu.Menu;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.workflow.ActiveLink;
import com.zaldetra.arsys.domain.workflow.Escalation;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.server.domain.ebo.dso.DSOMap;
import com.zaldetra.arsys.server.domain.ebo.dso.DSOPool;
import com.zaldetra.arsys.server.domain.imports.def.Application;
import com.zaldetra.arsys.server.domain.imports.def.ErrorHandlerInfo;
import com.zaldetra.arsys.server.domain.imports.def.Parser;
import com.zaldetra.arsys.server.domain.imports.def.impl.ApplicationData;
import com.zaldetra.arsys.server.domain.repository.LocalizableStringRepository;
import com.zaldetra.arsys.server.domain.service.ImportExportService;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.slf4j.Logger;

public class ImportExportServiceImpl implements ImportExportService
{
    /**
     * Logger
     */
    private static final Logger LOGGER;
    
    /** The localizable string repository. */
    private LocalizableStringRepository localizableStringRepository;
    
    /**
     * Removes permissions with negative group ids from the form and its fields,
     * adding a warning message to the context when something was removed.
     */
    private void removeRolesFromFormAndFields(Form form, CallContext context)
    {
        int groupID;
        boolean isRemoved = false;
        
        Collection<PermissionItem<FormPermissionLevel>> permissions = form.getPermissions();
        
        if(permissions != null)
        {         
            // Removing through the iterator avoids a ConcurrentModificationException while the
            // collection is being traversed.
            Iterator<PermissionItem<FormPermissionLevel>> iter = permissions.iterator();
            
            while(iter.hasNext())
            {
                groupID = iter.next().getGroupId();
                               
                // Only negative group ids are removed; zero and positive ids are kept.
                if(groupID < 0)
                {
                    iter.remove();
                    isRemoved = true;
                }
            }
            
            // The pruned collection is written back to the form, so the form ends up with only
            // non-negative group ids.
            form.setPermissions(permissions);
         
            // A warning is added only when at least one entry was removed and a context is
            // present. A null context still lets the removal happen, silently.
            if(isRemoved && (context != null))
            {
                context.addMessage(1, 8985, "form: " + form.getName());
            }
        }
        
        // The map itself is unmodifiable, but the Field objects in it are changed in place.
        Map<Integer, Field> fields = form.getUnmodifiableFields();
        
        if(fields != null)
        {
            for(Field field : fields.values())
            {
                //Join fields are skipped, except the request ID field.
                if( (field.getFieldMap() instanceof JoinFieldMapping) && (field.getId() != CoreField.REQUEST_ID.id()) )
                {
                    continue;
                }
                
                // The flag is reset for each field so that each warning names only the field that
                // actually lost entries. The form-level result has already been reported at this
                // point.
                isRemoved = false;
                                
                Collection<PermissionItem<FieldPermissionLevel>> fldPermissions = field.getPermissions();
                
                if(fldPermissions != null)
                {
                    Iterator<PermissionItem<FieldPermissionLevel>> iter = fldPermissions.iterator();
                    
                    while(iter.hasNext())
                    {
                        groupID = iter.next().getGroupId();
                                       
                        if(groupID < 0)
                        {
                            iter.remove();
                            isRemoved = true;
                        }
                    }
                    
                    field.setPermissions(fldPermissions);
                 
                    if(isRemoved && (context != null))
                    {
                        context.addMessage(1, 8985, "form: " + form.getName() + ", field Id: " + field.getId());
                    }
                }
            }
        }
    }
    
    /**
     * remove the app object owner property and obtain the owner name.
     *
     * @param smprops the smprops
     * @return the owner as the string (user name)
     */
    private String removeAppOwnerProp(SMObjectPropertyMap smprops)
    {
        // Stays null when the map is null, the property is absent, or its value is null.
        String owner = null;
        Value val;
        
        if(smprops != null)
        {
            // The property is removed from the map itself, so the caller's property map no longer
            // carries the owner afterwards.
            val = smprops.remove(ObjectPropertyName.SMOPROP_APP_OWNER);
            if (val != null && val.getValue() != null)
            {
                owner = val.getStringValue();
            }
        }
        
     return owner;
    }
       
    /**
     * Process each application and retrieves required objects.
     *
     * @param application
     *            the application
     * @param formsToImport
     *            the forms to import
     * @param filtersToImport
     *            the filters to import
     * @param errorHandlersToImport
     *            the error handlers to import
     * @param activeLinksToImport
     *            the active links to import
     * @param escalationsToImport
     *            the escalations to import
     * @param containersToImport
     *            the containers to import
     * @param menusToImport
     *            the menus to import
     * @param dsoMapsToImport
     *            the dso maps to import
     * @param dsoPoolsToImport
     *            the dso pools to import
     * @param dataToImport
     *            the data to import
     * @param imagesToImport
     *            the images to import
     * @param associationsToImport
     *            the associations to import
     * @param localizableStringsToImport
     *            the localizable strings to import
     * @param definitionsToImport
     *            the definitions to import
     */
    private void getObjectsToImportFromApplication(Application application, 
            Map<String, Form> formsToImport,
            Map<String,Filter> filtersToImport, 
            Map<String,ErrorHandlerInfo> errorHandlersToImport,
            Map<String,ActiveLink> activeLinksToImport,
            Map<String, Escalation> escalationsToImport,
            Map<String, Container> containersToImport,
            Map<String, Menu> menusToImport,
            Map<String, DSOMap> dsoMapsToImport,
            Map<String, DSOPool> dsoPoolsToImport,
            Map<String, Map<String, ApplicationData>> dataToImport,
            Map<String, ImageObject> imagesToImport,
            Map<String, Association> associationsToImport,
            Map<String, LocalizableString> localizableStringsToImport,
            Map<StructItemInfo.Type, Map<String, Definition>> definitionsToImport )
    {
        if(application.getForms() != null)
        {
            formsToImport.putAll(application.getForms() );
        }
        if(application.getFilters() != null)
        {
            filtersToImport.putAll(application.getFilters() );
        }
        if(application.getErrorHandlers() != null)
        {
            errorHandlersToImport.putAll(application.getErrorHandlers() );
        }
        if(application.getActLinks() != null)
        {
            activeLinksToImport.putAll(application.getActLinks() );
        }
        if(application.getEscalations() != null)
        {
            escalationsToImport.putAll(application.getEscalations() );
        }
        if(application.getContainers() != null)
        {
            containersToImport.putAll(application.getContainers() );
        }
        if(application.getMenus() != null)
        {
            menusToImport.putAll(application.getMenus() );
        }
        
        processAssociations( application, associationsToImport );
        processLocalizableStrings( application, localizableStringsToImport );
        
        if(application.getDsoPools() != null)
        {
            dsoPoolsToImport.putAll(application.getDsoPools() );
        }
        
        if(application.getDsoMaps() != null)
        {
            dsoMapsToImport.putAll(application.getDsoMaps() );
        }
        
        
        // Containers were merged before this point, so the lookup below can find this
        // application's own container as well as containers merged earlier.
        if(application.getData() != null)
        {
            if (containersToImport != null){
                Container app = containersToImport.get(application.getName());
                if (app != null){
                    setApplicationDataOptions(app,application.getData());
                    
                }
            }
            
            // Data is keyed by application name, so a later application with the same name
            // replaces the earlier one's data.
            dataToImport.put( application.getName(), application.getData() );
        }
        
       if(application.getImages() != null)
       {
          imagesToImport.putAll(application.getImages() );
       }
       
       if (application.getDefinitions() != null) 
       {
    	   // Definitions are merged per type key, and each inner map replaces any map already
    	   // stored for that type.
    	   definitionsToImport.putAll(application.getDefinitions());
       }
    }

    /**
     * Process associations defined in Application.
     *
     * @param application the application
     * @param associationsToImport the associations to import
     */
    protected void processAssociations(Application application, Map<String, Association> associationsToImport )
    {
        if(application.getAssociations() != null)
        {
           associationsToImport.putAll(application.getAssociations() );
        }
    }

    /**
     * Process localizable strings defined in Application.
     *
     * @param application the application
     * @param localizableStringsToImport the localizable strings to import
     */
    protected void processLocalizableStrings(Application application, Map<String, LocalizableString> localizableStringsToImport)
    {
        if(application.getLocalizableStrings() != null)
        {
           localizableStringsToImport.putAll(application.getLocalizableStrings() );
        }
    }

    /**
     * Retrieve application localizable strings from repository.
     *
     * @param ac the ac
     * @param forApp the for app
     * @param selectedObjects the selected objects
     * @return the application localizable strings
     */
    protected List<LocalizableString> getApplicationLocalizableStrings(CallContext ac, ApplicationContainer forApp, List<ExportOption> selectedObjects)
    {
        // Returns null when no application is given, when the repository returns no locator list,
        // or when the lookup throws ARException. Returns an empty list when the locator list is
        // empty.
        if (forApp == null)
            return null;
        
        // The repository lookup takes a list of names, so the single application name is wrapped
        // in a list.
        List<String> appNames = new ArrayList<String>(1);
        appNames.add(forApp.getName());
        
        List<LocalizableString> localizablestrings = null;
        try
        {
            List<LocalizableStringLocator> locators = 
                    localizableStringRepository.getObjectLocators( 
                            0L, 
                            appNames, 
                            null, 
                            null, 
                            null, 
                            null, 
                            ac.getOverlayGroup(), 
                            true, 
                            false);
            if(locators != null)
            {
               localizablestrings = new ArrayList<LocalizableString>();
               // Objects are fetched only for a non-empty locator list; otherwise the empty list
               // created above is returned.
               if(locators != null && !locators.isEmpty())
               {
                 localizablestrings =  localizableStringRepository.getObjectsByLocators( 0L, locators );
               }
            }
            
        }
        catch(ARException e)
        {
            // The failure is logged and not rethrown, so callers receive null in this case.
            LOGGER.error("Error in retrieving string objects related to application");
        }
        
        return localizablestrings;
    }

    /**
     * Process parsed objects to required maps.
     *
     * @param parser
     *            instance of parser
     * @param formsInAppToImport
     *            the forms in app to import
     * @param formsOutSideAppToImport
     *            the forms out side app to import
     * @param filtersToImport
     *            the filters to import
     * @param activeLinksToImport
     *            the active links to import
     * @param escalationsToImport
     *            the escalations to import
     * @param containersToImport
     *            the containers to import
     * @param menusToImport
     *            the menus to import
     * @param dsoMapsToImport
     *            the dso maps to import
     * @param dsoPoolsToImport
     *            the dso pools to import
     * @param vuisToImport
     *            the vuis to import
     * @param errorHandlersToImport
     *            the error handlers to import
     * @param dataToImport
     *            the data to import
     * @param imagesToImport
     *            the images to import
     * @param associationsToImport
     *            the associations to import
     * @param localizableStringsToImport
     *            the localizable strings to import
     * @param definitionsToImport
     *            the definitions to import
     * @param formDataToImport
     *            the form data to import
     */
    private void getAllObjectsParsed(Parser parser,
            Map<String, Form> formsInAppToImport,
            Map<String, Form> formsOutSideAppToImport,
            Map<String,Filter> filtersToImport,
            Map<String,ActiveLink> activeLinksToImport,
            Map<String, Escalation> escalationsToImport,
            Map<String, Container> containersToImport,
            Map<String, Menu> menusToImport,
            Map<String, DSOMap> dsoMapsToImport,
            Map<String, DSOPool> dsoPoolsToImport,
            Collection<Form> vuisToImport,
            Map<String,ErrorHandlerInfo> errorHandlersToImport,
            Map<String, ApplicationData> dataToImport,
            Map<String, ImageObject> imagesToImport,
            Map<String, Association> associationsToImport, 
            Map<String, LocalizableString> localizableStringsToImport,
            Map<StructItemInfo.Type, Map<String, Definition>> definitionsToImport,
            Map<String, ApplicationData> formDataToImport
            
            )
    {
        Map<String, Form> forms = parser.getForms();
        parser.getDeferredFields();
        Map<String, Filter> filters = parser.getFilters();
        Map<String, ActiveLink> activeLinks = parser.getActiveLinks();
        Map<String, Escalation> escalations = parser.getEscalations();
        Map<String, Container> containers = parser.getContainers();
        Map<String, Menu> menus = parser.getMenus();
        Map<String, Form> vuis = parser.getFormVuis();
        Map<String, ErrorHandlerInfo> errorHandlers = parser.getErrorHandlers();
        Map<String, DSOMap> dsoMaps = parser.getDSOMaps();
        Map<String, DSOPool> dsoPools = parser.getDSOPools();
        Map<String, Application> apps = parser.getApplications();
        Map<String, ImageObject> images = parser.getImages();
        Map<String, Association> associations = parser.getAssociations();
        Map<String, LocalizableString> localizableStrings = parser.getLocalizableStrings();
        Map<StructItemInfo.Type, Map<String, Definition>> definitions = parser.getDefinitions();
        Map<String, Map<String, ApplicationData>> appData = new LinkedHashMap<String, Map<String, ApplicationData>>();
        Map<String, ApplicationData> formData = parser.getFormData();
        
        if(forms != null)
        {
            // Top-level forms go to the outside-application map, and forms declared inside
            // applications go to formsInAppToImport.
            formsOutSideAppToImport.putAll(forms);
        }
        if(filters != null)
        {
            filtersToImport.putAll(filters);
        }
        if(errorHandlers != null)
        {
            errorHandlersToImport.putAll(errorHandlers);
        }
        if(activeLinks != null)
        {
            activeLinksToImport.putAll(activeLinks);
        }
        if(escalations != null)
        {
            escalationsToImport.putAll(escalations);
        }
        if(containers != null)
        {
            containersToImport.putAll(containers);
        }
        if(menus != null)
        {
            menusToImport.putAll(menus);
        }
        if(dsoMaps != null)
        {
            dsoMapsToImport.putAll(dsoMaps);
        }
        if(dsoPools != null)
        {
            dsoPoolsToImport.putAll(dsoPools);
        }
        
        if(vuis != null)
        {
            vuisToImport.addAll(vuis.values());
        }
        
        if(errorHandlers != null)
        {
            errorHandlersToImport.putAll(errorHandlers);
        }
        // Top-level objects of these kinds were merged above, so an application's entry with the
        // same name replaces the top-level one. Images, associations, localizable strings and
        // definitions are merged below instead, so for those kinds the top-level entry wins.
        if(apps != null && apps.values() != null)
        {
            for(Application app : apps.values())
            {
                getObjectsToImportFromApplication(app, formsInAppToImport, filtersToImport, errorHandlersToImport, activeLinksToImport, escalationsToImport, containersToImport, menusToImport, dsoMapsToImport, dsoPoolsToImport, appData, imagesToImport, associationsToImport, localizableStringsToImport, definitionsToImport);
            }
            // dataToImport is only filled when the parser returned applications; otherwise it
            // stays as the caller passed it.
            filterDataToImport(appData, dataToImport);
        }
        
        if(images != null)
        {
            imagesToImport.putAll(images);
        }
        
        if(associations != null)
        {
            associationsToImport.putAll(associations);
        }
        
        if(localizableStrings != null)
        {
            localizableStringsToImport.putAll(localizableStrings);
        }
        
        if(definitions != null)
        {
            // Each StructItemInfo.Type key maps to a whole inner map, so putAll replaces an
            // application's definitions of that type rather than merging them.
            definitionsToImport.putAll(definitions);
        }
        
        if(formData != null) 
        {
        	formDataToImport.putAll(formData);
        }
    }

    /**
     * Filter application data to import.
     *
     * @param appData
     *            the app data
     * @param dataToImport
     *            the data to import
     */
    private void filterDataToImport(Map<String, Map<String, ApplicationData>> appData, Map<String, ApplicationData> dataToImport)
    {
        for(Map.Entry<String, Map<String, ApplicationData>> keyValuePair : appData.entrySet())
        {
            String appName = keyValuePair.getKey();
            // An application's data is skipped when an overlay entry named with the "__o" suffix
            // also exists, so only the overlay's data is copied. For example, with keys "App" and
            // "App__o", only the data under "App__o" reaches dataToImport.
            if(!appName.contains("__o") && appData.containsKey(appName + "__o"))
            {
                continue;
            }
            
            // Because appData is a LinkedHashMap, applications are merged in parse order, and a
            // later application's entry for the same form key replaces an earlier one.
            dataToImport.putAll(keyValuePair.getValue());
        }
    }
    
    /**
     * Filter application data to import.
     * In this case we do not need the app name key.
     *
     * @param dataToImport the data to import
     */
    private void filterDataToImport(Map<String, ApplicationData> dataToImport)
    {
        // The kept entries are collected in a separate map and copied back afterwards, because
        // removing from dataToImport while iterating its entry set would fail.
        Map<String, ApplicationData> ldataImport = new HashMap<String, ApplicationData>();
        for(Map.Entry<String, ApplicationData> keyValuePair : dataToImport.entrySet())
        {
            String formName = keyValuePair.getKey();
            // A form whose "__o" overlay counterpart is also present is dropped, and only the
            // overlay entry survives. For example, with "F" and "F__o", only "F__o" is kept. The
            // check reads the original map, so it does not depend on iteration order.
            if(!formName.contains("__o") && dataToImport.containsKey(formName + "__o"))
            {
                continue;
            }
            
            //Add only if __o not found.
            ldataImport.put(formName, keyValuePair.getValue());
        }
        
        //Copy the filter data.
        dataToImport.clear();
        dataToImport.putAll(ldataImport);
    }
}
