/*
 * Builds a platform View from a ViewDefinition through the Converter interface. convert() fills a
 * fresh ViewImpl step by step: server-managed and overlay properties, name and metadata,
 * parameters, the component tree, the extension target, the app owner and permissions, and finally
 * the bundle-scope reference check. When the second constructor supplies an existing view, its
 * overlay property and overlay-flag state are carried over, and its component ids are matched by
 * GUID so rebuilt components keep their ids. Names of records, views, associations and named lists
 * found in component properties are recorded as references through inherited helpers. Outside
 * import, those names and process names are also rewritten to GUIDs using the service fields that
 * the constructors set on the DefinitionToMetaDefConverter base class.
 */
package com.zaldetra.arsys.server.rx.services.view.converter;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.accesscontrol.PermissionItem;
import com.zaldetra.arsys.domain.accesscontrol.ViewComponentPermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.ViewPermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.impl.PermissionItemImpl;
import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.criteria.ContainerGetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.domain.metadata.Scope;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.utils.OverlayUtil;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.domain.view.ContainerViewComponent;
import com.zaldetra.arsys.domain.view.View;
import com.zaldetra.arsys.domain.view.ViewComponent;
import com.zaldetra.arsys.domain.view.ViewParameter;
import com.zaldetra.arsys.domain.view.impl.ContainerViewComponentImpl;
import com.zaldetra.arsys.domain.view.impl.ViewComponentImpl;
import com.zaldetra.arsys.domain.view.impl.ViewImpl;
import com.zaldetra.arsys.domain.view.impl.ViewParameterImpl;
import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.common.Converter;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.feature.service.FeatureService;
import com.zaldetra.arsys.rx.services.view.domain.ComponentDefinition;
import com.zaldetra.arsys.rx.services.view.domain.ComponentDefinitionPermission;
import com.zaldetra.arsys.rx.services.view.domain.ContainerViewComponentDefinition;
import com.zaldetra.arsys.rx.services.view.domain.ViewComponentDefinition;
import com.zaldetra.arsys.rx.services.view.domain.ViewDefinition;
import com.zaldetra.arsys.rx.services.view.domain.ViewDefinitionPermission;
import com.zaldetra.arsys.rx.services.view.domain.ViewInputParameter;
import com.zaldetra.arsys.rx.services.view.domain.ViewOutputParameter;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.ebo.group.SystemGroup;
import com.zaldetra.arsys.server.domain.service.AssociationService;
import com.zaldetra.arsys.server.domain.service.ContainerService;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.domain.service.MenuService;
import com.zaldetra.arsys.server.domain.service.ProcessService;
import com.zaldetra.arsys.server.domain.service.ViewService;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.common.DefinitionToMetaDefConverter;
import com.zaldetra.arsys.server.rx.services.process.ProcessServiceImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

/**
 * Each instance is bound to one definition at construction. existingView stays null unless the
 * second constructor is used, and every merge step checks for that null before reading from it.
 */
public class ViewDefinitionToViewConverter extends DefinitionToMetaDefConverter
        implements Converter<View>
{
    /** The Constant LOGGER. */
    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(ViewDefinitionToViewConverter.class);

    /** The view definition. */
    private final ViewDefinition viewDefinition;
    
    /**
     * Property key for a process definition name. Unlike the other name keys, it is rewritten with
     * expression support on, so a value that matches the unary-expression pattern is kept as
     * written instead of being looked up.
     */
    private static final String PROCESS_DEFINITION_NAME = "processDefinitionName";

    /**
     * Used only by setAppOwnerForRoles, which looks up the container of the view's bundle to find
     * the application owner id.
     */
    protected ContainerService arContainerService;

    /**
     * View already stored under this definition, or null. It supplies the overlay property, the
     * overlay flag 2 check and the GUID-to-id map that lets rebuilt components keep their ids.
     */
    private View existingView;
    
    private FeatureService featureService;

    /**
     * Component types treated as shell items: a component of these types that defines no
     * permissions gets an empty permission list instead of the default Public/VISIBLE entry.
     */
    private static final String STR_RX_SHELL_MENU_ITEM = "rx-shell-menu-item";
    private static final String STR_RX_SHELL_MENU_GROUP = "rx-shell-menu-group";
    private static final String STR_RX_SHELL_ACTION = "rx-shell-action";

    /**
     * Instantiates a new view definition to view converter.
     * 
     * @param viewDefinition
     *            the view definition
     * @param arViewService
     *            the ar view service
     * @param arContainerService
     *            the ar container service
     * @param arFormService
     *            the ar form service
     * @param arAssociationService
     *            the ar association service
     * @param arMenuService
     *            the ar menu service
     * @param configurator
     *            the configurator
     * @param featureService
     *            the feature service
     * @param processService
     *            the process service
     */
    public ViewDefinitionToViewConverter(ViewDefinition viewDefinition, ViewService arViewService,
            ContainerService arContainerService, FormService arFormService, AssociationService arAssociationService,
            MenuService arMenuService, Configurator configurator, FeatureService featureService, ProcessService processService)
    {
        // Only the definition and configurator go to the base class; the services are handed over
        // through the inherited setters below.
        super(viewDefinition, configurator);
        this.viewDefinition = viewDefinition;
        this.arContainerService = arContainerService;
        this.featureService = featureService;
        // These setters fill the inherited service fields that getComponent binds as method
        // references. A null service makes that binding throw NullPointerException when conversion
        // runs outside import.
        setFormService(arFormService);
        setAssociationService(arAssociationService);
        setMenuService(arMenuService);
        setViewService(arViewService);
        setProcessService(processService);
    }

    /**
     * Same wiring as the first constructor, plus the existing view that later steps merge ids and
     * overlay state from.
     */
    public ViewDefinitionToViewConverter(ViewDefinition viewDefinition, View existingView, ViewService arViewService,
            ContainerService arContainerService, FormService arFormService, AssociationService arAssociationService,
            MenuService arMenuService, Configurator configurator, FeatureService featureService, ProcessService processService)
    {
        super(viewDefinition, configurator);
        this.viewDefinition = viewDefinition;
        this.existingView = existingView;
        this.arContainerService = arContainerService;
        this.featureService = featureService;
        setFormService(arFormService);
        setAssociationService(arAssociationService);
        setMenuService(arMenuService);
        setViewService(arViewService);
        setProcessService(processService);
    }
    /**
     * Convert.
     * 
     * @return the view
     */
    @Override
    public View convert()
    {
        // Every call builds a new object; from existingView only individual values are copied
        // across.
        View view = new ViewImpl();
        
        setServerManagedProperties(viewDefinition.getName(), view);

        setObjectProperties(view);

        // Must stay before setViewPermissions, because setAppOwnerForRoles reads the bundle id
        // back out of this absolute name.
        view.setName(ViewDefinition.buildAbsoluteName(viewDefinition.getName()));
        
        // The owner is the user of the current request context, while last update time and last
        // changer are taken from the definition.
        String user = ContextUtils.getContext().getUser();
        
        view.setLastUpdateTime(viewDefinition.getLastUpdateTime());
        view.setLastChangedBy(viewDefinition.getLastChangedBy());
        view.setOwner(user);
        
        view.setHelpText(viewDefinition.getDescription());
        view.setGuid(viewDefinition.getGuid());
        view.setInputParams(getViewInputParameters(viewDefinition.getInputParams()));
        view.setOutputParams(getViewOutputParameters(viewDefinition.getOutputParams()));
        view.setLayout(viewDefinition.getLayout());
        view.setViewType(viewDefinition.getType());
        // Builds the whole component tree, reusing ids of existing components whose GUIDs match.
        setViewComponents(view);
        view.setDeveloperIdProp(viewDefinition.getDeveloperId());
        // Maps the scope by ordinal, so the definition's scope enum and Scope must list their
        // values in the same order.
        view.setScope(Scope.get(viewDefinition.getScope().ordinal()));
        view.setStyles(viewDefinition.getStyles());
        view.setInternalProp(viewDefinition.isInternal());

        setViewExtensionProperties(view);
        try
        {
            // ARException from the container lookup or permission mapping is rethrown as
            // RxFrameworkException, since convert declares no checked exception of that type.
            setViewPermissions(view);
        }
        catch(ARException ex)
        {
            throw new RxFrameworkException(ex);
        }
        
        // Called last, once names, components, permissions and extension targets are all set on
        // the view.
        validateReferencedBundleScopeObjects(view);

        return view;
    }

    /**
     * Copies the target extension container GUID. If a target view name is given, resolves it to a
     * GUID through the view service and records it as a view reference. Lookup failures become
     * RxException.
     */
    private void setViewExtensionProperties(View view) throws RxException
    {
        try
        {
            view.setTargetExtensionContainerGuid(viewDefinition.getTargetExtensionContainerGuid());
        
            if(StringUtils.isNotEmpty(viewDefinition.getTargetViewDefinitionName()))
            {
                view.setTargetViewDefinitionGuid(arViewService.getGuidByName(viewDefinition.getTargetViewDefinitionName()));
                addViewDefinitionReference(viewDefinition.getTargetViewDefinitionName(), true);
            }
        }
        catch(ARException e)
        {
            throw new RxException(e);
        }
    }
    
    /**
     * Starts from the view's property map, or a new one when it has none. It applies the overlay
     * restriction when the definition disallows overlay, then writes zero extend and inherit masks
     * if the existing view has overlay property flag 2 set. The masks are written after the
     * restriction step.
     */
    private void setObjectProperties(View view)
    {
        ObjectPropertyMap objectPropertMap = view.getProperties();
        if(objectPropertMap == null)
        {
            objectPropertMap = new ObjectPropertyMap();
        }

        setOverlayRestrictions(objectPropertMap);

        // overlay property flag 2 on the existing view
        if ((existingView != null) && (existingView.isOverlayPropertySet(2)))
        {
            long extendMask = 0;
            long inheritMask = 0;
            objectPropertMap.put(ObjectPropertyName.OVERLAY_EXTEND_MASK, new ValueImpl(extendMask));
            objectPropertMap.put(ObjectPropertyName.OVERLAY_INHERIT_MASK, new ValueImpl(inheritMask));
        }
        view.setProperties(objectPropertMap);
    }

    private void setOverlayRestrictions(ObjectPropertyMap objectPropertyMap)
    {
        if(!viewDefinition.getAllowOverlay())
        {
            OverlayUtil.restrictOverlay(objectPropertyMap);
        }
    }
    
    /**
     * Returns an empty list, never null, when the definition has no input parameters. Only each
     * name is copied, in input order.
     */
    private List<ViewParameter> getViewInputParameters(List<ViewInputParameter> viewInputParams)
    {
        List<ViewParameter> viewParameters = new ArrayList<ViewParameter>();
        if(viewInputParams != null)
        {
            for(ViewInputParameter viewInputParameter : viewInputParams)
            {
                ViewParameter viewParameter = new ViewParameterImpl();
                viewParameter.setName(viewInputParameter.getName());
                viewParameters.add(viewParameter);
            }
            return viewParameters;
        }
        else
        {
            return viewParameters;
        }
    }

    /**
     * Same as the input variant, but each output parameter also carries its source.
     */
    private List<ViewParameter> getViewOutputParameters(List<ViewOutputParameter> viewOutputParams)
    {
        List<ViewParameter> viewParameters = new ArrayList<ViewParameter>();
        if(viewOutputParams != null)
        {
            for(ViewOutputParameter viewOuptputParameter : viewOutputParams)
            {
                ViewParameter viewParameter = new ViewParameterImpl();
                viewParameter.setName(viewOuptputParameter.getName());
                viewParameter.setSource(viewOuptputParameter.getSource());
                viewParameters.add(viewParameter);
            }
            return viewParameters;
        }
        else
        {
            return viewParameters;
        }
    }

    /**
     * Tags the view with its bundle scope and the VIEW metadata type value, and copies the
     * existing view's overlay property when there is one.
     */
    private void setServerManagedProperties(String viewName, View view)
    {
        String bundleScope = Definition.getValidBundleIdFromDefnitionName(viewName);
        view.getServerManagedProperties().put(ObjectPropertyName.SMOPROP_BUNDLE_SCOPE, new ValueImpl(bundleScope));
        view.getServerManagedProperties().put(ObjectPropertyName.SMOPROP_RX_DEFINITION_TYPE,
                new ValueImpl(MetadataType.VIEW.getValue()));

        if (existingView != null)
        {
            view.setOverlayProperty(existingView.getOverlayProperty());
        }
    }
    
    /**
     * Sets the view components.
     * 
     * @param view
     *            the new view components
     */
    private void setViewComponents(View view)
    {
        // Works in two passes. First, every existing component, nested ones included, is indexed
        // by GUID. Then each new component is built and given the matching old id. For example,
        // existing container A (id 5) holding B (id 7), rebuilt as A holding B and a new C: A gets
        // 5, B gets 7 and C keeps its default id. A definition of neither known type yields null,
        // which is still added to the list.
        List<ViewComponent> components = new ArrayList<ViewComponent>();
        Map<String, Integer> guidToIdMap = new HashMap<>();
        if(existingView != null)
        {
            for (ViewComponent component : existingView.getComponents())
            {
                populateGuidtoIdMap(component, guidToIdMap);
            }
        }
        for (ComponentDefinition componenetDefinition : viewDefinition.getComponentDefinitions())
        {
            ViewComponent component = getComponent(componenetDefinition);
            if(existingView != null && component != null)
            {
                Integer componentId = guidToIdMap.get(component.getGuid());
                // At the top level an old id is reused only when it is positive; nested
                // components, handled below, have no such check.
                if(componentId !=null && componentId > 0)
                {
                    component.setId(componentId);
                }
                if(component.isContainer())
                {
                    // A container's own id is set above; this call sets the ids of everything
                    // inside it, at any depth.
                    populateNestedComponentIds((ContainerViewComponent)component, guidToIdMap);
                }
            }
            components.add(component);
        }
        view.setComponents(components);
    }
    
    /**
     * Walks the container depth-first and gives each nested component the id stored for its GUID.
     * Components with no entry keep their default id, and an empty or null child list ends the
     * recursion.
     */
    private void populateNestedComponentIds(ContainerViewComponent containerComponent, Map<String, Integer> guidToIdMap)
    {
        List<ViewComponent> components = containerComponent.getComponents();
        if(CollectionUtils.isNotEmpty(components))
        {
            for(ViewComponent component : components)
            {
                if(component.isContainer())
                {
                    populateNestedComponentIds((ContainerViewComponent)component, guidToIdMap);
                }
                String componentGuid = component.getGuid();
                if(guidToIdMap.get(componentGuid) != null)
                {
                    Integer componentId = guidToIdMap.get(componentGuid);
                    if(componentId != null)
                    {
                        component.setId(componentId);
                    }
                }
            }
        }
    }

    /**
     * Adds children before their container, so when GUIDs repeat in the tree the entry written
     * last wins. For example, a container sharing a GUID with its child ends up mapped to the
     * container's id.
     */
    private void populateGuidtoIdMap(ViewComponent component, Map<String, Integer> guidToIdMap)
    {
        if(component.isContainer() && CollectionUtils.isNotEmpty(((ContainerViewComponent)component).getComponents()))
        {
            for(ViewComponent containedComponent : ((ContainerViewComponent)component).getComponents())
            {
                populateGuidtoIdMap(containedComponent, guidToIdMap);
            }
        }
        guidToIdMap.put(component.getGuid(), component.getId());
    }

    /**
     * Sets the app owner first, even when the definition has no permissions. A null permission
     * list leaves the view's permissions unset, while an empty list sets an empty collection. Each
     * entry's owner id value becomes the group id, and its type value is mapped through
     * ViewPermissionLevel.getEnum.
     */
    private void setViewPermissions(View view) throws ARException
    {
        setAppOwnerForRoles(view);
        List<ViewDefinitionPermission> viewDefPermissions = viewDefinition.getPermissions();
        if(viewDefPermissions == null)
        {
            return;
        }
        //set permissions
        Collection<PermissionItem<ViewPermissionLevel>> resultPermissionList = new ArrayList<PermissionItem<ViewPermissionLevel>>();

        for(ViewDefinitionPermission permissionItem : viewDefPermissions)
        {
            PermissionItem<ViewPermissionLevel> permissionItemToAdd = new PermissionItemImpl<ViewPermissionLevel>();
            permissionItemToAdd.setGroupId(permissionItem.getOwnerId().getValue());
            permissionItemToAdd.setPermissionLevel(ViewPermissionLevel.getEnum(permissionItem.getType().getTypeValue()));
            resultPermissionList.add(permissionItemToAdd);
        }
        view.setPermissions(resultPermissionList);
    }


    /**
     * Sets the application owner of the view from the container of its bundle.
     * @param view the view object
     * @throws ARException
     */
    private void setAppOwnerForRoles(View view) throws ARException
    {
        // Reads the bundle id from the absolute view name set in convert.
        boolean defImportFlow = ContextUtils.getContext().isImport();
        Container container= null;
        String bundleId = Definition.getBundleIdFromDefinitionName(view.getName());
        int appOwnerId=0; //default value when bundle not available
        if( bundleId != null && !"".equals(bundleId))
        {
            try
            {
                // Any other failure than the missing-container status, judged by the first status
                // entry only, is rethrown.
                container = arContainerService.getContainer(ContextUtils.getContext(), bundleId, ContainerGetCriteria.CRITERIA_GET_ALL);
            }
            catch(ARException e)
            {
                SortedSet<StatusInfo> statusInfos = e.getLastStatus();
                StatusInfo statusInfo = statusInfos.first();
                // 8804: container does not exist
                if(statusInfo.getMessageNum() != 8804)
                {
                    throw e;
                }

                LOGGER.debug("Container not existing in Definiiton import flow for bundle {}", bundleId);
                // Outside import a missing container leaves the owner at 0; during import it
                // becomes 1.
                if(defImportFlow)
                {
                    appOwnerId = 1; // fallback owner when the bundle is not yet imported
                }
            }
            // A found container always overrides the defaults, so its id becomes the owner id.
            if(container != null)
            {
                appOwnerId = container.getId();
            }
        }
        view.setAppOwner(appOwnerId);
    }

    /**
     * Gets the component.
     * 
     * @param componentDefinition
     *            the component definition
     * @return the component
     */
    private ViewComponent getComponent(ComponentDefinition componentDefinition)
    {
        // Picks the component class from the definition type; for a container, the nested
        // components are built recursively before the container's own fields are filled here. Any
        // other definition type gives null and skips all setup.
        ViewComponent component = null;
        if(componentDefinition instanceof ViewComponentDefinition)
        {
            component = getViewComponent();

        }
        else if(componentDefinition instanceof ContainerViewComponentDefinition)
        {
            component = getContainerViewComponent(componentDefinition);
        }
        if(component != null)
        {
            String user = ContextUtils.getContext().getUser();
            component.setLastChangedBy(user);
            // The update time is fixed at time 0 of the epoch rather than taken from the
            // definition.
            component.setLastUpdateTime(new Date(0));
            component.setHelpText(componentDefinition.getDescription());
            component.setGuid(componentDefinition.getGuid());
            
            String name = componentDefinition.getName();
            if (StringUtils.isEmpty(name))
            {
                // A component without a name falls back to its GUID, so the name is only empty
                // when the GUID is too.
                component.setName(componentDefinition.getGuid());
            }
            else
            {
                component.setName(name);
            }

            component.setComponentType(componentDefinition.getType());
            component.setOwner(user);
            component.setDeveloperIdProp(componentDefinition.getDeveloperId());
            component.setPropertiesByName(componentDefinition.getPropertiesByName());
            // References are recorded from the definition's properties before the name-to-GUID
            // rewrite below runs on the component's properties.
            addReferencesOfComponent(componentDefinition.getPropertiesByName());

            List<String> skipShellItems = Arrays.asList(STR_RX_SHELL_MENU_ITEM,STR_RX_SHELL_MENU_GROUP,STR_RX_SHELL_ACTION);
            // During import, names are left in place; otherwise each known name property is
            // replaced by the GUID the matching service returns, and only process names may
            // instead hold an expression.
            if(!ContextUtils.getContext().isImport())
            {
                replaceNameWithGuid(component.getPropertiesByName(), "recordDefinitionName",
                        arFormService::getGuidByName, false);
                replaceNameWithGuid(component.getPropertiesByName(), "viewDefinitionName",
                        arViewService::getGuidByName, false);
                replaceNameWithGuid(component.getPropertiesByName(), "associationDefinitionName",
                        arAssociationService::getGuidByName, false);
                replaceNameWithGuid(component.getPropertiesByName(), "namedListDefinitionName",
                        arMenuService::getGuidByName, false);
                replaceNameWithGuid(component.getPropertiesByName(), PROCESS_DEFINITION_NAME,
                        arProcessService::getGuidByName, true);
            }
            // The flag passed is true for every type not in the shell list, and true is what adds
            // the default Public/VISIBLE entry when no permissions are defined.
            Collection<PermissionItem<ViewComponentPermissionLevel>> viewComponentPermissions = getViewComponentPermissions(
                    componentDefinition.getPermissions(), !skipShellItems.contains(componentDefinition.getType()));
            component.setPermissions(viewComponentPermissions);
            populateLocalizableStringMap(component);
        }
        return component;
    }

    /**
     * With no defined permissions, returns one Public group entry at VISIBLE level when the flag
     * is true, or an empty list when it is false. Otherwise each definition permission maps to one
     * item: its owner id value becomes the group id and its type value is resolved through
     * ViewComponentPermissionLevel.getEnum.
     */
    private Collection<PermissionItem<ViewComponentPermissionLevel>> getViewComponentPermissions(List<ComponentDefinitionPermission> componentDefinitionPermissions, boolean skipPermSetting)
    {
        Collection<PermissionItem<ViewComponentPermissionLevel>> viewComponentPermissions = new ArrayList<PermissionItem<ViewComponentPermissionLevel>>();
        if(componentDefinitionPermissions == null || componentDefinitionPermissions.isEmpty())
        {
            if(skipPermSetting)
            {
                PermissionItem<ViewComponentPermissionLevel> permissionItem = new PermissionItemImpl<ViewComponentPermissionLevel>();
                permissionItem.setGroupId(SystemGroup.Public.intValue());
                permissionItem.setPermissionLevel(ViewComponentPermissionLevel.VISIBLE);
                viewComponentPermissions.add(permissionItem);
            }
            return viewComponentPermissions;
        }
        for(ComponentDefinitionPermission componentDefinitionPermission : componentDefinitionPermissions)
        {
            PermissionItem<ViewComponentPermissionLevel> permissionItem = new PermissionItemImpl<ViewComponentPermissionLevel>();
            permissionItem.setGroupId(componentDefinitionPermission.getOwnerId().getValue());
            permissionItem.setPermissionLevel(ViewComponentPermissionLevel.getEnum(componentDefinitionPermission.getType()
                    .getValue()));
            viewComponentPermissions.add(permissionItem);
        }
        return viewComponentPermissions;
    }

    private void populateLocalizableStringMap(ViewComponent component)
    {
        Map<String, Map<String, String>> localizableStringsByComponentId = viewDefinition.getLocalizableStringsByComponentId();
        // The double negation means return when the definition's map is null or empty.
        if(!MapUtils.isNotEmpty(localizableStringsByComponentId))
        {
            return;
        }
        // Strings are keyed by component GUID; a missing or empty entry leaves the component's
        // localized strings unset.
        Map<String, String> componentStringsById = localizableStringsByComponentId.get(component.getGuid());
        if(MapUtils.isNotEmpty(componentStringsById))
        {
            component.setLocalizedStrings(componentStringsById);
        }
    }
    
    /**
     * Records record, view, association and named-list references from the raw property names,
     * even null ones, passing them to the inherited helpers; process names are not recorded here.
     */
    private void addReferencesOfComponent(Map<String, String> properties)
    {
        if(properties!=null){
            addRecordDefinitionReference(properties.get("recordDefinitionName"), true);
            addViewDefinitionReference(properties.get("viewDefinitionName"), true);
            addAssociationReference(properties.get("associationDefinitionName"), true); 
            addNamedListDefinitionReference(properties.get("namedListDefinitionName"), true);
        }
    }

    /**
     * Gets the view component.
     * 
     * @return the view component
     */
    private ViewComponent getViewComponent()
    {
        // Leaf component: the container flag is false, so the id-merge steps never cast it to
        // ContainerViewComponent.
        ViewComponent component = new ViewComponentImpl();
        component.setContainer(Boolean.FALSE);
        return component;
    }

    /**
     * Gets the container view component.
     * 
     * @param componentDefinition
     *            the component definition
     * @return the container view component
     */
    private ViewComponent getContainerViewComponent(ComponentDefinition componentDefinition)
    {
        // The definition must be a ContainerViewComponentDefinition, since it is cast to one for
        // its layout and child definitions. Each child goes back through getComponent, so
        // containers nest to any depth, and null children are kept in the list.
        ViewComponent component = new ContainerViewComponentImpl();
        component.setContainer(Boolean.TRUE);
        ((ContainerViewComponent) component).setLayout(((ContainerViewComponentDefinition) componentDefinition).getLayout());
        List<ViewComponent> nestedContainerViewComponents = new ArrayList<ViewComponent>();
        List<ComponentDefinition> nestedContainerViewComponentDefinitions = ((ContainerViewComponentDefinition) componentDefinition)
                .getComponentDefinitions();
        for (ComponentDefinition nestedComponentDefinition : nestedContainerViewComponentDefinitions)
        {
            ViewComponent nestedComponent = getComponent(nestedComponentDefinition);
            nestedContainerViewComponents.add(nestedComponent);
        }
        ((ContainerViewComponent) component).setComponents(nestedContainerViewComponents);
        return component;
    }
    
    /**
     * Does nothing when the map is null or the key is absent. With expression support on, a
     * trimmed value in which UNARY_EXPRESSION_REGEX finds a match is left unchanged. Any other
     * value is replaced by the GUID from the lookup, and a lookup failure becomes
     * RxFrameworkException, which ends the conversion.
     */
    private void replaceNameWithGuid(Map<String, String> properties, String key, GetGuidByName getGuidByName, boolean isExpressionSupported)
    {
        if (properties != null)
        {
            String name = properties.get(key);
            if (name != null && (!isExpressionSupported || !ProcessServiceImpl.UNARY_EXPRESSION_REGEX.matcher(name.trim()).find()))
            {
                String guid = ""; 
                try
                {
                    guid = getGuidByName.apply(name);
                }
                catch (ARException ex)
                {
                    throw new RxFrameworkException(ex);
                }
                properties.put(key, guid);
            }
        }
    }
    
    /**
     * Exists because service getGuidByName methods throw the checked ARException, which
     * java.util.function.Function.apply cannot declare, so their method references need this
     * custom interface.
     */
    @FunctionalInterface
    private static interface GetGuidByName
    {
        String apply(String name) throws ARException;
    }
}
