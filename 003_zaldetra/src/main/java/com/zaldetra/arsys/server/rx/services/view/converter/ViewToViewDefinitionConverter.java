/*
 * Builds a ViewDefinition from the View held by the instance. convert() copies the view-level
 * attributes, maps the input and output parameters, and derives the overlay descriptor and
 * restriction. It converts the component tree recursively through getComponentDefinition and
 * getContainerViewComponentDefinition, and adds permissions only for admin callers. Outside
 * export, component properties holding guids are rewritten to names through the form, view,
 * association, menu and process services. A per-component map of localized strings is also built,
 * extended with translated option labels of selection fields and record grid columns, gathered per
 * record-definition bundle. The call context from ContextUtils decides export and admin behaviour,
 * and the locale field decides whether translations are looked up.
 */
package com.zaldetra.arsys.server.rx.services.view.converter;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.accesscontrol.PermissionItem;
import com.zaldetra.arsys.domain.accesscontrol.ViewComponentPermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.ViewPermissionLevel;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FormGetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.EnumItem;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.SelectionField;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.view.ContainerViewComponent;
import com.zaldetra.arsys.domain.view.View;
import com.zaldetra.arsys.domain.view.ViewComponent;
import com.zaldetra.arsys.domain.view.ViewParameter;
import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.common.Converter;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.common.domain.PermissionObjectType;
import com.zaldetra.arsys.rx.services.common.domain.PermissionOwnerId;
import com.zaldetra.arsys.rx.services.common.domain.Scope;
import com.zaldetra.arsys.rx.services.feature.service.FeatureService;
import com.zaldetra.arsys.rx.services.localization.LocalizationService;
import com.zaldetra.arsys.rx.services.localization.domain.LocalizedString;
import com.zaldetra.arsys.rx.services.localization.domain.LocalizedStringId;
import com.zaldetra.arsys.rx.services.record.domain.RecordDefinition;
import com.zaldetra.arsys.rx.services.view.domain.ComponentDefinition;
import com.zaldetra.arsys.rx.services.view.domain.ComponentDefinitionPermission;
import com.zaldetra.arsys.rx.services.view.domain.ComponentDefinitionPermissionType;
import com.zaldetra.arsys.rx.services.view.domain.ContainerViewComponentDefinition;
import com.zaldetra.arsys.rx.services.view.domain.ViewComponentDefinition;
import com.zaldetra.arsys.rx.services.view.domain.ViewDefinition;
import com.zaldetra.arsys.rx.services.view.domain.ViewDefinitionOverlayDescriptor;
import com.zaldetra.arsys.rx.services.view.domain.ViewDefinitionPermission;
import com.zaldetra.arsys.rx.services.view.domain.ViewDefinitionPermissionType;
import com.zaldetra.arsys.rx.services.view.domain.ViewInputParameter;
import com.zaldetra.arsys.rx.services.view.domain.ViewOutputParameter;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.ebo.group.GroupService;
import com.zaldetra.arsys.server.domain.ebo.role.RoleService;
import com.zaldetra.arsys.server.domain.service.AssociationService;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.domain.service.MenuService;
import com.zaldetra.arsys.server.domain.service.ProcessService;
import com.zaldetra.arsys.server.domain.service.ViewService;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ArConverter;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.process.ProcessServiceImpl;
import com.zaldetra.arsys.server.rx.services.record.AssociatedFieldId;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

/**
 * One instance converts one View. The fields hold the services used for name and form lookups plus
 * the locale; no results are cached between calls to convert().
 */
public class ViewToViewDefinitionConverter extends ArConverter implements Converter<ViewDefinition> {
	/**
	 * Property key under which selection-field and grid-column components store their field id:
	 * either a numeric id or, for grid columns, a non-numeric id resolved through
	 * AssociatedFieldId.
	 */
	private static final String FIELD_ID = "fieldId";

	/**
	 * Component type of a grid column; buildOptionsMapForGridColumn ignores every component of any
	 * other type.
	 */
	private static final String RX_RECORD_GRID_COLUMN = "rx-record-grid-column";

	/**
	 * Component type whose nested columns are scanned for selection-field options in
	 * getSelectionFieldToOptionsMapForGridComponent.
	 */
	private static final String RX_RECORD_GRID = "rx-record-grid";

	/**
	 * Property that may hold a process guid, a process name, or an expression;
	 * getComponentDefinition handles all three cases.
	 */
	private static final String PROCESS_DEFINITION_NAME = "processDefinitionName";

	protected static final Logger LOGGER = PlatformLogFactory.getCommonLogger(ViewToViewDefinitionConverter.class);

	private final View view;

	private LocalizationService localizationService;

	/**
	 * Set only by the constructors that take a FormService; the others leave it null, and getForm
	 * and the record-definition name lookup depend on it.
	 */
	private FormService arFormService;

	private final ViewService arViewService;

	private final AssociationService arAssociationService;

	private final MenuService arMenuService;

	private FeatureService featureService;

	/**
	 * The value "default" makes getLocalizedStringObjects skip translation lookups and keep each
	 * component's stored text; constructors taking a locale replace it.
	 */
	private String locale = "default";

	private final ProcessService arProcessService;

	/**
	 * Variant without FormService and locale, so arFormService and featureService stay null and
	 * locale stays "default".
	 */
	public ViewToViewDefinitionConverter(final View view, final LocalizationService localizationService,
			final ViewService arViewService, final AssociationService arAssociationService,
			final MenuService arMenuService, final Configurator configurator,
			final GroupService arGroupService, final RoleService arRoleService, final ProcessService arProcessService) {
		super(configurator, arGroupService, arRoleService);
		this.view = view;
		this.localizationService = localizationService;
		this.arViewService = arViewService;
		this.arAssociationService = arAssociationService;
		this.arMenuService = arMenuService;
		this.arProcessService = arProcessService;
	}

	/**
	 * Variant with FormService and FeatureService but no locale, so locale stays "default".
	 */
	public ViewToViewDefinitionConverter(final View view, final LocalizationService localizationService,
			final FormService formService,
			final ViewService arViewService, final AssociationService arAssociationService,
			final MenuService arMenuService, final Configurator configurator,
			final GroupService arGroupService, final RoleService arRoleService, final FeatureService featureService,
			final ProcessService arProcessService) {
		super(configurator, arGroupService, arRoleService);
		this.view = view;
		this.localizationService = localizationService;
		this.arFormService = formService;
		this.arViewService = arViewService;
		this.arAssociationService = arAssociationService;
		this.arMenuService = arMenuService;
		this.featureService = featureService;
		this.arProcessService = arProcessService;
	}

	/**
	 * Variant with a locale but no FormService or FeatureService.
	 */
	public ViewToViewDefinitionConverter(final View view, final LocalizationService localizationService, final String locale,
		final ViewService arViewService, final AssociationService arAssociationService,
		final MenuService arMenuService, final Configurator configurator,
		final GroupService arGroupService, final RoleService arRoleService, final ProcessService arProcessService) {
		super(configurator, arGroupService, arRoleService);
		this.view = view;
		this.localizationService = localizationService;
		this.locale = locale;
		this.arViewService = arViewService;
		this.arAssociationService = arAssociationService;
		this.arMenuService = arMenuService;
		this.arProcessService = arProcessService;
	}

	/**
	 * Full variant taking locale, FormService and FeatureService together.
	 */
	public ViewToViewDefinitionConverter(final View view, final LocalizationService localizationService, final String locale,
			final FormService formService,
			final ViewService arViewService, final AssociationService arAssociationService,
			final MenuService arMenuService, final Configurator configurator,
			final GroupService arGroupService, final RoleService arRoleService, final FeatureService featureService,
			final ProcessService processService) {
		super(configurator, arGroupService, arRoleService);
		this.view = view;
		this.localizationService = localizationService;
		this.arFormService = formService;
		this.locale = locale;
		this.arViewService = arViewService;
		this.arAssociationService = arAssociationService;
		this.arMenuService = arMenuService;
		this.arGroupService = arGroupService;
		this.featureService = featureService;
		this.arProcessService = processService;
	}

	/**
	 * Steps run in a fixed order: component definitions are built from view.getComponents() before
	 * setLocalizedStrings appends flattened nested components to the list that same call returns.
	 * RxException from setViewExtensionProperties propagates although convert declares no
	 * exception, so it is unchecked.
	 */
	@Override
	public ViewDefinition convert() {

		final ViewDefinition viewDefinition = new ViewDefinition();
		viewDefinition.setGuid(view.getGuid());
		viewDefinition.setName(view.getName());
		viewDefinition.setDescription(view.getHelpText());
		viewDefinition.setLastChangedBy(view.getLastChangedBy());
		viewDefinition.setLastUpdateTime(view.getLastUpdateTime());
		viewDefinition.setOwner(view.getOwner());
		viewDefinition.setInputParams(getViewDefinitionInputParameters(view.getInputParams()));
		viewDefinition.setOutputParams(getViewDefinitionOutputParameters(view.getOutputParams()));
		viewDefinition.setLayout(view.getLayout());
		viewDefinition.setType(view.getViewType());
		setViewDefinitionOverlayDescriptor(viewDefinition);
		setViewDefinitionOverlayRestrictions(viewDefinition);
		setComponentDefinitions(viewDefinition);
		setViewDefinitionPermissions(viewDefinition);
		// Export output skips localized strings; the same check in getComponentDefinition skips
		// guid-to-name rewriting, so exported definitions keep stored guids.
		if (!ContextUtils.getContext().isExport()) {
			setLocalizedStrings(viewDefinition);
		}

		viewDefinition.setDeveloperId(view.getDeveloperIdProp());
		// Converts by ordinal, so both scope enums must declare their constants in the same order;
		// the third constant of one becomes the third of the other.
		viewDefinition.setScope(Scope.get(view.getScope().ordinal()));
		viewDefinition.setOverlayGroupId(view.getOverlayGroupIdStr());
		viewDefinition.setStyles(view.getStyles());
		viewDefinition.setInternal(view.isInternal());

		// Only views naming a target view definition get the extension fields; for others the
		// target name and container guid stay unset.
		if (StringUtils.isNotEmpty(view.getTargetViewDefinitionGuid())) {
			setViewExtensionProperties(viewDefinition);
		}
		return viewDefinition;
	}

	/**
	 * Resolves the target view guid to a name through the view service and copies the extension
	 * container guid; an ARException is rethrown wrapped in RxException.
	 */
	private void setViewExtensionProperties(final ViewDefinition viewDefinition) throws RxException {
		try {
			String viewDefinitionName = arViewService.getNameByGuid(view.getTargetViewDefinitionGuid());
			viewDefinition.setTargetViewDefinitionName(viewDefinitionName);
			viewDefinition.setTargetExtensionContainerGuid(view.getTargetExtensionContainerGuid());
		} catch (ARException e) {
			throw new RxException(e);
		}

	}

	/**
	 * Copies name and source of each parameter in order; a null list yields an empty list, so the
	 * definition never receives null here.
	 */
	private List<ViewOutputParameter> getViewDefinitionOutputParameters(List<ViewParameter> viewParams) {
			final List<ViewOutputParameter> viewParameters = new ArrayList<>();
			if (viewParams != null) {
				for (ViewParameter viewParameter : viewParams) {
					ViewOutputParameter viewDefinitionParameter = new ViewOutputParameter();
					viewDefinitionParameter.setName(viewParameter.getName());
					viewDefinitionParameter.setSource(viewParameter.getSource());
					viewParameters.add(viewDefinitionParameter);
				}
				return viewParameters;
			} else {
				return viewParameters;
			}

	}

	/**
	 * Input parameters carry only the name; a null list yields an empty list.
	 */
	private List<ViewInputParameter> getViewDefinitionInputParameters(List<ViewParameter> viewParams) {
		final List<ViewInputParameter> viewInputParameters = new ArrayList<>();
		if (viewParams != null) {
			for (ViewParameter viewInputParameter : viewParams) {
				ViewInputParameter viewDefinitionParameter = new ViewInputParameter();
				viewDefinitionParameter.setName(viewInputParameter.getName());
				viewInputParameters.add(viewDefinitionParameter);
			}
			return viewInputParameters;
		} else {
			return viewInputParameters;
		}
	}

	/**
	 * The overlay descriptor is created only when the view has at least one property; with no or
	 * empty properties null is set, so no parent overlay group is carried.
	 */
	private void setViewDefinitionOverlayDescriptor(final ViewDefinition viewDefinition){
		viewDefinition.setOverlayGroupId(view.getOverlayGroupIdStr());
		ViewDefinitionOverlayDescriptor overlayDescriptor = null;
		ObjectPropertyMap viewObjectPropertyMap = view.getProperties();
		if (viewObjectPropertyMap != null && viewObjectPropertyMap.size() != 0) {
			overlayDescriptor = new ViewDefinitionOverlayDescriptor();
			overlayDescriptor.setParentOverlayGroupId(view.getParentOverlayGroupIdStr());
		}
		viewDefinition.setOverlayDescriptor(overlayDescriptor);
	}

	/**
	 * Only a RESTRICT_OVERLAYS value of exactly 1 sets allowOverlay to false; any other value or a
	 * missing property leaves allowOverlay at the definition's default.
	 */
	private void setViewDefinitionOverlayRestrictions(final ViewDefinition viewDefinition){
		final ObjectPropertyMap objectPropertyMap = view.getProperties();
		final Value restrictOverlaysValue;
		// The assignment inside the condition fetches the property once, and the null check guards
		// the getIntValue call below it.
		if (objectPropertyMap != null && (restrictOverlaysValue =	objectPropertyMap.get(ObjectPropertyName.RESTRICT_OVERLAYS)) != null) {
			if(restrictOverlaysValue.getIntValue() == 1){
				viewDefinition.setAllowOverlay(Boolean.FALSE);
			}
		}

	}

	/**
	 * Top-level components are converted in list order, with nesting handled by
	 * getComponentDefinition recursion; a null component list gives an empty definition list.
	 */
	private void setComponentDefinitions(final ViewDefinition viewDefinition) {
		final List<ComponentDefinition> componentDefinitions = new ArrayList<>();
		final List<ViewComponent> viewComponents = view.getComponents();
		if(viewComponents!=null) {
			for (final ViewComponent component : viewComponents) {
				final ComponentDefinition componentDefinition = getComponentDefinition(component);
				componentDefinitions.add(componentDefinition);
			}
		}
		viewDefinition.setComponentDefinitions(componentDefinitions);
	}

	/**
	 * Runs only for admin callers; otherwise setPermissions is not called. Each item's group id
	 * becomes the owner: negative ids are roles, resolved with the bundle id taken from the view
	 * name, and zero or positive ids are groups. Items whose level value has no matching
	 * ViewDefinitionPermissionType are dropped from the result.
	 */
	private void setViewDefinitionPermissions( final ViewDefinition viewDefinition) {
		if (ContextUtils.getContext().isAdminUser()) {
			List<ViewDefinitionPermission> viewDefinitionPermissions = new ArrayList<>();
			Collection<PermissionItem<ViewPermissionLevel>> permissionList = view.getPermissions();
			if (permissionList != null) {
				for (PermissionItem<ViewPermissionLevel> permissionItem : permissionList) {
					ViewDefinitionPermission permissionItemToAdd = new ViewDefinitionPermission();
					PermissionOwnerId permissionOwnerId = new PermissionOwnerId();
					permissionOwnerId.setValue(permissionItem.getGroupId());
					String roleName;
					if (permissionItem.getGroupId() < 0) {
						permissionOwnerId.setType(PermissionObjectType.ROLE);
						roleName = getRoleName(permissionItem.getGroupId(), Definition.getBundleIdFromDefinitionName(view.getName()));
						permissionOwnerId.setName(roleName);

					} else {
						permissionOwnerId.setType(PermissionObjectType.GROUP);
						roleName = getGroupName(permissionItem.getGroupId());
						permissionOwnerId.setName(roleName);

					}
					permissionItemToAdd.setOwnerId(permissionOwnerId);
					ViewDefinitionPermissionType permissionType = ViewDefinitionPermissionType.getEnum(
							permissionItem.getPermissionLevel().getTypeValue());
					if (permissionType != null) {
						permissionItemToAdd.setType(permissionType);
						viewDefinitionPermissions.add(permissionItemToAdd);
					}
				}
			}
			viewDefinition.setPermissions(viewDefinitionPermissions);
		}
	}

	/**
	 * Recursively constructs the Component Definition object for the given child view component.
	 *
	 * @param component        - child view component for which component definition object needs to be built
	 * @return component definition for the child view component
	 */
	private ComponentDefinition getComponentDefinition(final ViewComponent component) {
		ComponentDefinition containerViewComponentDefinition = null;
		ComponentDefinition componentDefinition = null;
		// Containers recurse into their children through getContainerViewComponentDefinition;
		// leaves become plain ViewComponentDefinition objects. Both paths then receive the same
		// common attributes below.
		if (component.isContainer()) {
			containerViewComponentDefinition = getContainerViewComponentDefinition(component);
		} else {
			containerViewComponentDefinition = new ViewComponentDefinition();
		}
		if (containerViewComponentDefinition != null) {
            containerViewComponentDefinition.setLastChangedBy(component.getLastChangedBy());
            containerViewComponentDefinition.setLastUpdateTime(component.getLastUpdateTime());
            containerViewComponentDefinition.setDescription(component.getHelpText());
            containerViewComponentDefinition.setGuid(component.getGuid());
            containerViewComponentDefinition.setName(component.getName());
            containerViewComponentDefinition.setType(component.getComponentType());
            containerViewComponentDefinition.setPropertiesByName(component.getPropertiesByName());
            containerViewComponentDefinition.setOwner(component.getOwner());
            containerViewComponentDefinition.setDeveloperId(component.getDeveloperIdProp());
            containerViewComponentDefinition.setOverlayGroupId(component.getOverlayGroupIdStr());
            if (!ContextUtils.getContext().isExport()) {
                // A lambda rather than a method reference: a method reference would evaluate
                // arFormService at once and throw if it is null, whereas the lambda reads it only
                // when the property holds a value.
                replaceGuidWithName(containerViewComponentDefinition.getPropertiesByName(),
                    "recordDefinitionName", guid -> arFormService.getNameByGuid(guid), false);

                replaceGuidWithName(containerViewComponentDefinition.getPropertiesByName(), "viewDefinitionName",
                    arViewService::getNameByGuid, false);

                replaceGuidWithName(containerViewComponentDefinition.getPropertiesByName(), "associationDefinitionName",
                    arAssociationService::getNameByGuid, false);

                replaceGuidWithName(containerViewComponentDefinition.getPropertiesByName(), "namedListDefinitionName",
                    arMenuService::getNameByGuid, false);

                // The raw process value is captured from the source component before
                // replaceGuidWithName rewrites this key in the definition's map, so it can still
                // be tried as a process name afterwards.
                String componentProcessDefName = null;
                if (component.getPropertiesByName() != null) {
                    componentProcessDefName = component.getPropertiesByName().get(PROCESS_DEFINITION_NAME);
                }
                // Passing true lets a process value that is an expression stay as written instead
                // of being looked up as a guid.
                replaceGuidWithName(containerViewComponentDefinition.getPropertiesByName(), PROCESS_DEFINITION_NAME,
                    arProcessService::getNameByGuid, true);

                // Null here means the key was absent or the guid lookup yielded null; in the
                // second case the captured value may be a process name. Example: a stored value
                // "Approve Order" resolving to no name leads the legacy path to check whether a
                // process with that name exists.
                boolean processNameNotFoundFromGuid = containerViewComponentDefinition.getPropertiesByName() != null
                    && containerViewComponentDefinition.getPropertiesByName().get(PROCESS_DEFINITION_NAME) == null;
                if (processNameNotFoundFromGuid) {
                    updateDefinitionWithProcessNameFromLegacyRecord(containerViewComponentDefinition, componentProcessDefName);
                }
            }
            // Admins get component permissions; for others permissions are set to null explicitly
            // so none appear in the definition.
            if (ContextUtils.getContext().isAdminUser()) {
                List<ComponentDefinitionPermission> componentDefinitionPermissions = getComponentDefinitionPermissions(component.getPermissions());

                containerViewComponentDefinition.setPermissions(componentDefinitionPermissions);
            } else {
                containerViewComponentDefinition.setPermissions(null);
            }
            componentDefinition = containerViewComponentDefinition;
		}
		return componentDefinition;
	}

    /**
     * Treats the original value as a process name: when the process service finds a guid for it
     * the name is put back, when it finds none the property stays null, and an ARException removes
     * the key. A null original value changes nothing.
     */
    private void updateDefinitionWithProcessNameFromLegacyRecord(ComponentDefinition containerViewComponentDefinition, String componentProcessDefName) {
        if (componentProcessDefName != null) {
            try {
                String guid = arProcessService.getGuidByName(componentProcessDefName);
                if (guid != null) {
                    containerViewComponentDefinition.getPropertiesByName().put(PROCESS_DEFINITION_NAME, componentProcessDefName);
                }
            } catch (ARException e) {
                // The process name of the legacy record cannot be resolved, so the property is dropped.
                LOGGER.debug("Unable to determine the process guid correctly for the legacy record by the process name {}.",
                    componentProcessDefName, e);
                containerViewComponentDefinition.getPropertiesByName().remove(PROCESS_DEFINITION_NAME);
            }
        }
    }

    /**
     * Same owner mapping as setViewDefinitionPermissions: negative group ids are roles resolved
     * with the bundle of the enclosing view's name, others are groups, and levels without a
     * ComponentDefinitionPermissionType are skipped. Null input gives an empty list.
     */
    private List<ComponentDefinitionPermission> getComponentDefinitionPermissions(Collection<PermissionItem<ViewComponentPermissionLevel>> componentPermissions) {
        List<ComponentDefinitionPermission> componentDefinitionPermissions = new ArrayList<>();
        if (componentPermissions != null) {
            for (PermissionItem<ViewComponentPermissionLevel> permissionItem : componentPermissions) {
                ComponentDefinitionPermission componentDefinitionPermission = new ComponentDefinitionPermission();
                PermissionOwnerId permissionOwnerId = new PermissionOwnerId();
                permissionOwnerId.setValue(permissionItem.getGroupId());
                String roleName;
                if (permissionItem.getGroupId() < 0) {
                    permissionOwnerId.setType(PermissionObjectType.ROLE);
                    roleName = getRoleName(permissionItem.getGroupId(), Definition.getBundleIdFromDefinitionName(view.getName()));
                    permissionOwnerId.setName(roleName);

                } else {
                    permissionOwnerId.setType(PermissionObjectType.GROUP);
                    roleName = getGroupName(permissionItem.getGroupId());
                    permissionOwnerId.setName(roleName);

                }
                componentDefinitionPermission.setOwnerId(permissionOwnerId);
                ComponentDefinitionPermissionType permissionType = ComponentDefinitionPermissionType.getEnum(
                    permissionItem.getPermissionLevel().getTypeValue());
                if (permissionType != null) {
                    componentDefinitionPermission.setType(permissionType);
                    componentDefinitionPermissions.add(componentDefinitionPermission);
                }
            }
            return componentDefinitionPermissions;
        } else {
            return componentDefinitionPermissions;
        }
    }

    /**
     * Casts on the assumption that a component reporting isContainer() is a
     * ContainerViewComponent. Each child goes back through getComponentDefinition, so the two
     * methods recurse until leaves are reached, keeping child order.
     */
    private ComponentDefinition getContainerViewComponentDefinition(final ViewComponent component) {
		final ContainerViewComponentDefinition definition = new ContainerViewComponentDefinition();
		definition.setLayout( ((ContainerViewComponent) component).getLayout());
		final List<ComponentDefinition> nestedContainerViewComponentDefinitions = new ArrayList<>();
		final List<ViewComponent> nestedContainerViewComponents = ((ContainerViewComponent) component).getComponents();
		for(final ViewComponent nestedComponent : nestedContainerViewComponents){
				ComponentDefinition nestedcomponentDefinition = getComponentDefinition(nestedComponent);
				nestedContainerViewComponentDefinitions.add(nestedcomponentDefinition);
		}
		definition.setComponentDefinitions(nestedContainerViewComponentDefinitions);
		return definition;
	}
	
	/**
	 * Flattens a subtree in post-order, children first and then the component itself. Example:
	 * container C with leaves A and B yields [A, B, C]; a leaf yields a list holding only itself,
	 * so the result is never empty.
	 */
	private List<ViewComponent> getNestedComponentsList(final ViewComponent viewComponent) {
		List<ViewComponent> components = new ArrayList<>();
		if(viewComponent.isContainer() && CollectionUtils.isNotEmpty(((ContainerViewComponent)viewComponent).getComponents())) {
			for(ViewComponent component: ((ContainerViewComponent)viewComponent).getComponents()) {
				components.addAll(getNestedComponentsList(component));
			}
		}
		
		components.add(viewComponent);
		
		return components;
	}
	
	/**
	 * Collects option label ids for selection fields under a component that names a record
	 * definition. Selection fields are found anywhere in the subtree, but only those whose
	 * recordDefinition property contains this component's guid are kept. The result maps selection
	 * field guid to the matching field's label ids, or to null when that field has none; otherwise
	 * an empty immutable map is returned.
	 */
	private Map<String, List<String>> getSelectionFieldToOptionsMap(final ViewComponent viewComponent) {
		Map<String, List<String>> selectionFieldToOptionsMap = Collections.emptyMap();
		
		List<ViewComponent> nestedComponents = getNestedComponentsList(viewComponent);
		if (CollectionUtils.isNotEmpty(nestedComponents)) {
		
			List<ViewComponent> selectionFieldComponents = new ArrayList<>();
			for(ViewComponent nestedComponent : nestedComponents) {
				if(StringUtils.equals(nestedComponent.getComponentType(), "rx-selection-field"))
					selectionFieldComponents.add(nestedComponent);
			}
			
			if(CollectionUtils.isNotEmpty(selectionFieldComponents)) {
				// A subtree with selection fields but no record definition name yields no options,
				// and the form is fetched only after selection fields were found.
				String recordDefinitionName = viewComponent.getPropertiesByName().get("recordDefinitionName");
				if (StringUtils.isNotEmpty(recordDefinitionName)) {
					Form form = getForm(recordDefinitionName);
					Map<String, List<String>> fieldIdToOptionLabelsMap = getFieldIdToOptionLabelsMap(form);
					if (MapUtils.isNotEmpty(fieldIdToOptionLabelsMap)) {
						// The immutable empty map is replaced only once the form has options, so
						// callers may receive either kind.
						selectionFieldToOptionsMap = new HashMap<>();
						for(ViewComponent selectionFieldComponent : selectionFieldComponents) {
							boolean isContainedField = checkIfContains(viewComponent, selectionFieldComponent);
							if(isContainedField) {
								String fieldIdValue = selectionFieldComponent.getPropertiesByName().get(FIELD_ID);
								// Trimmed because getFieldIdToOptionLabelsMap keys by
								// String.valueOf of the numeric id, so " 7" would otherwise miss
								// the "7" entry.
								String fieldIdValueTrimmed = fieldIdValue.trim();
								selectionFieldToOptionsMap.put(selectionFieldComponent.getGuid(), fieldIdToOptionLabelsMap.get(fieldIdValueTrimmed));
							}
							
						}
					}
				}
			}
		}
		
		return selectionFieldToOptionsMap;
	}

	/**
	 * Handles only rx-record-grid components and writes into the shared bundle map passed in
	 * rather than returning a result. Every nested component of the grid is offered to
	 * buildOptionsMapForGridColumn, which ignores all but columns. When the grid's own record
	 * definition has no selection options, no column is processed, including columns pointing to
	 * an associated record.
	 */
	private void getSelectionFieldToOptionsMapForGridComponent(final ViewComponent viewComponent,
			Map<String, Map<String, List<String>>> rdBundleIdTosfComponentGuidOptionKeysMap) {
		Map<String, List<String>> selectionFieldToOptionsMap = new HashMap<>();
		if (StringUtils.equals(viewComponent.getComponentType(), RX_RECORD_GRID)) {
			String recordDefinitionName = viewComponent.getPropertiesByName().get("recordDefinitionName");

			if (StringUtils.isNotEmpty(recordDefinitionName)) {
				Form form = getForm(recordDefinitionName);
				Map<String, List<String>> fieldIdToOptionLabelsMap = getFieldIdToOptionLabelsMap(form);
				List<ViewComponent> columnComponents = getNestedComponentsList(viewComponent);
				if (MapUtils.isNotEmpty(fieldIdToOptionLabelsMap)) {
					for (ViewComponent columnComponent : columnComponents) {
						buildOptionsMapForGridColumn(rdBundleIdTosfComponentGuidOptionKeysMap, selectionFieldToOptionsMap, form, fieldIdToOptionLabelsMap, columnComponent);
					}
				}
			}
		}

	}

	/**
	 * A numeric field id is looked up in the grid's form, with options from
	 * fieldIdToOptionLabelsMap and the bundle of the grid's record definition. A non-numeric id is
	 * parsed by AssociatedFieldId, and field, options and bundle then come from the associated
	 * form. The column guid is added to the bundle's entry in the shared map, which is created
	 * when missing.
	 */
	private void buildOptionsMapForGridColumn(Map<String, Map<String, List<String>>> rdBundleIdTosfComponentGuidOptionKeysMap,
			Map<String, List<String>> selectionFieldToOptionsMap, final Form form, Map<String, List<String>> fieldIdToOptionLabelsMap,
			final ViewComponent columnComponent) {
		boolean hasAssociatedField = false;
		Map<String, List<String>> assoFieldIdToOptionLabelsMap = new HashMap<>();

		if (StringUtils.equals(columnComponent.getComponentType(), RX_RECORD_GRID_COLUMN)) {
			String bundleId = "";
			String fieldIdValue = columnComponent.getPropertiesByName().get(FIELD_ID);
			String fieldIdValueTrimmed = fieldIdValue.trim();
			Field field;
			if (StringUtils.isNumeric(fieldIdValueTrimmed)) {
				field = form.getField(Integer.parseInt(fieldIdValueTrimmed));
				bundleId = Definition.getBundleIdFromDefinitionName(form.getName());
			} else {
				AssociatedFieldId assocFieldId = new AssociatedFieldId(form.getName(), arAssociationService, arFormService, fieldIdValueTrimmed);
				assocFieldId.parse();
				field = assocFieldId.getField();
				Form associatedForm = getForm(assocFieldId.getFormName());
				bundleId = Definition.getBundleIdFromDefinitionName(assocFieldId.getFormName());
				assoFieldIdToOptionLabelsMap = getFieldIdToOptionLabelsMap(associatedForm);
				// Rewrites the id to the numeric field id so it matches the keys of the associated
				// form's option map.
				fieldIdValueTrimmed = String.valueOf(field.getId());
				hasAssociatedField = true;
			}
			// Requires a selection field; a field of the grid's own form must also have label ids,
			// while an associated field passes regardless, storing null for the column when its
			// form gave none.
			if (field != null && SelectionField.class.isAssignableFrom(field.getClass()) && (fieldIdToOptionLabelsMap.get(fieldIdValueTrimmed) != null || hasAssociatedField)) {
				selectionFieldToOptionsMap = rdBundleIdTosfComponentGuidOptionKeysMap.get(bundleId);
				if (selectionFieldToOptionsMap == null) {
					selectionFieldToOptionsMap = new HashMap<>();
				}
				if (hasAssociatedField) {
					selectionFieldToOptionsMap.put(columnComponent.getGuid(), assoFieldIdToOptionLabelsMap.get(fieldIdValueTrimmed));
				} else {
					selectionFieldToOptionsMap.put(columnComponent.getGuid(), fieldIdToOptionLabelsMap.get(fieldIdValueTrimmed));
				}
				// Entries for a blank bundle id are not stored in the shared map.
				if (StringUtils.isNotBlank(bundleId))
					rdBundleIdTosfComponentGuidOptionKeysMap.put(bundleId, selectionFieldToOptionsMap);
			}
		}
	}

	/**
	 * Fetches the record definition by absolute name with all parameters except the view list;
	 * callers who are neither admin nor sub-admin also skip the three group lists. An ARException
	 * is rethrown as RxFrameworkException.
	 */
	private Form getForm(String recordDefinitionName) {
		Form form = null;
		FormGetCriteria formGetCriteria = new FormGetCriteria();
		formGetCriteria.setAllParameters();
		formGetCriteria.setParameter(FormGetCriteria.ParameterIndex.VUI_LIST, false);
		CallContext callContext = ContextUtils.getContext();
		if (!callContext.isAdminUser() && !callContext.hasSubAdminPrivileges()) {
			formGetCriteria.setParameter(FormGetCriteria.ParameterIndex.GROUP_LIST, false);
			formGetCriteria.setParameter(FormGetCriteria.ParameterIndex.ADMIN_GROUP_LIST, false);
			formGetCriteria.setParameter(FormGetCriteria.ParameterIndex.ASSIGNED_GROUP_LIST, false);
		}
		try {
			form = arFormService.getForm(callContext, RecordDefinition.buildAbsoluteName(recordDefinitionName), formGetCriteria, null);
		} catch (ARException e) {
			throw new RxFrameworkException(e);
		}
		return form;
	}

	/**
	 * Substring test: the selection field's recordDefinition property must contain the component's
	 * guid; a missing property gives false.
	 */
	private boolean checkIfContains(final ViewComponent viewComponent, final ViewComponent selectionFieldComponent) {
		return StringUtils.contains(selectionFieldComponent.getPropertiesByName().get("recordDefinition"), viewComponent.getGuid());
	}
	
	/**
	 * Maps String.valueOf(field id) to label ids, for selection fields only. Options with blank
	 * label ids are skipped and fields left with no labels get no entry. Example: a selection
	 * field with id 7 and three options, one with a blank label id, maps "7" to a two-element
	 * list. Null fields give an empty map.
	 */
	private Map<String, List<String>> getFieldIdToOptionLabelsMap(final Form existingForm) {
		
		Map<String, List<String>> fieldIdToOptionLabelsMap = new HashMap<>();
		
		if(existingForm.getUnmodifiableFields() != null) {
				
	        for (Field field : existingForm.getUnmodifiableFields().values()) {
	            
	        	if (SelectionField.class.isAssignableFrom(field.getClass())) {
	        		List<String> optionLabels = new ArrayList<>();
	        		final Set<EnumItem> options = ((SelectionField)field).getUnmodifiableValues();
	        		for(EnumItem option : options) {
	        			if(StringUtils.isNotBlank(option.getEnumItemLabelId())) {
	        				optionLabels.add(option.getEnumItemLabelId());
	        			}
	        		}
	        		if(CollectionUtils.isNotEmpty(optionLabels)) {
	        			fieldIdToOptionLabelsMap.put(String.valueOf(field.getId()), optionLabels);	
	        		}
	        	}
	        }
	        return fieldIdToOptionLabelsMap;
		}
	        
		return fieldIdToOptionLabelsMap;

	}
	
	/**
	 * Flattens the component tree, builds LocalizedString objects for every component and groups
	 * them by component guid. It then adds translated selection options, but only for components
	 * that already have localized strings of their own.
	 */
	private void setLocalizedStrings(final ViewDefinition viewDefinition) {
		// Prepare a HashMap for containing the Component Guid as key and also the localized strings associated to each component.
		// The localized strings are mapped by key and the value is mapped against the actual translated localized string value.
		Map<String, Map<String, String>> localizableStringsByComponentId = new HashMap<>();

		List<ViewComponent> components = view.getComponents();		
		if (CollectionUtils.isNotEmpty(components)) {
			List<ViewComponent> nestedComponentList = new ArrayList<>();
			for(ViewComponent component: components) {
				nestedComponentList.addAll(getNestedComponentsList(component));
			}
			// Appends to the list returned by view.getComponents(). Because
			// getNestedComponentsList includes each root, roots appear twice: root C with children
			// A and B becomes [C, A, B, C].
			components.addAll(nestedComponentList);
			List<LocalizedString> localizedStrings = new ArrayList<>();			
			for(ViewComponent viewComponent: components) {
				localizedStrings.addAll(getLocalizedStringObjects(viewComponent));				
			}
			
			// Two passes over the same components: false collects plain selection fields, true
			// collects grid columns; both are keyed by record-definition bundle and then merged.
			Map<String, Map<String, List<String>>> rdBundleIdTosfComponentGuidOptionKeysMap = prepareRDBundleToSFOptionsMap(components, false);
			Map<String, Map<String, List<String>>> rdBundleIdTosfComponentGuidOptionKeysMapForGrid = prepareRDBundleToSFOptionsMap(components, true);
			Map<String, Map<String, List<String>>> mergedMap = getMergedMap(rdBundleIdTosfComponentGuidOptionKeysMap, rdBundleIdTosfComponentGuidOptionKeysMapForGrid);
			// Options are added only when some component has localized strings, since
			// addSelectionFieldLocalizedOptions writes only into existing per-component maps.
			if (CollectionUtils.isNotEmpty(localizedStrings)) {
				prepareLocalizedStringsByComponentIdMap(localizableStringsByComponentId, localizedStrings);
				addSelectionFieldLocalizedOptions(localizableStringsByComponentId, mergedMap);
			}	
		}
		viewDefinition.setLocalizableStringsByComponentId(localizableStringsByComponentId);
	}
	
	/**
	 * Creates one LocalizedString per key of the component's own strings, owned by the component
	 * guid in the view's bundle. For a locale other than "default" (any case) the localization
	 * service is asked first, and a null or empty translation falls back to the stored text. With
	 * "default" the service is never called.
	 */
	private List<LocalizedString> getLocalizedStringObjects(ViewComponent viewComponent) {
		Map<String, String> localizedStringsById = viewComponent.getLocalizedStrings();
		List<LocalizedString> localizedStrings = new ArrayList<>();
		if (MapUtils.isNotEmpty(localizedStringsById)) {
			String bundle = Definition.getBundleIdFromDefinitionName(view.getName());
			for (String stringId : localizedStringsById.keySet()) {
				LocalizedStringId localizedStringId =
					new LocalizedStringId(bundle, locale, stringId, viewComponent.getGuid(), LocalizedStringId.OwnerType.ViewComponentDefinition);
				String localizedText = null;
				if (!StringUtils.equalsIgnoreCase(locale, "default")) {
					localizedText = localizationService.getString(localizedStringId);
				}
				if (localizedText == null || localizedText.isEmpty()) {
					localizedText = localizedStringsById.get(stringId);
				}
				
				LocalizedString localizedString = new LocalizedString(localizedStringId, localizedText);
				localizedStrings.add(localizedString);
			}
			return localizedStrings;
		} else {
			return localizedStrings;
		}
	}

	/**
	 * Starts from a shallow copy of the first map. Bundles found only in the second are added as
	 * is; for a shared bundle the second's entries go into the first map's inner map object,
	 * replacing equal guids. Example: {b1:{g1:x}} and {b1:{g1:y, g2:z}} give {b1:{g1:y, g2:z}},
	 * and the first map's inner map now holds that too.
	 */
	private Map<String, Map<String, List<String>>> getMergedMap(final Map<String, Map<String, List<String>>> firstMap, final Map<String, Map<String, List<String>>> secondMap) {
		Map<String, Map<String, List<String>>> mergedMap = new HashMap<>();
		mergedMap.putAll(firstMap);
		for (Map.Entry<String, Map<String, List<String>>> secondMapEntry : secondMap.entrySet()) {
			Map<String, List<String>> mergedMapValue = mergedMap.get(secondMapEntry.getKey());
			if (mergedMapValue == null) {
				mergedMap.put(secondMapEntry.getKey(), secondMapEntry.getValue());
			} else {
				mergedMapValue.putAll(secondMapEntry.getValue());
			}
		}
		return mergedMap;
	}
	/**
	 * Uses the same flattening as setLocalizedStrings, appending to and returning the list from
	 * view.getComponents(); a null or empty list is returned unchanged.
	 */
	public List<ViewComponent> getAllViewComponents() {
		List<ViewComponent> components = view.getComponents();
		if (CollectionUtils.isNotEmpty(components)) {
			List<ViewComponent> nestedComponentList = new ArrayList<>();
			for(ViewComponent component: components) {
				nestedComponentList.addAll(getNestedComponentsList(component));
			}
			components.addAll(nestedComponentList);
			return components;
		} else {
			return components;
		}
	}

	/**
	 * Groups strings by owner guid, creating each inner map on first use. Strings without an owner
	 * guid are skipped, and a repeated key for the same guid keeps the last text.
	 */
	private void prepareLocalizedStringsByComponentIdMap(Map<String, Map<String, String>> localizableStringsByComponentId,
			List<LocalizedString> localizedStrings) {
		if (CollectionUtils.isNotEmpty(localizedStrings)) {
			for( LocalizedString localizedString : localizedStrings ) {
				final String componentGuid = localizedString.getId().getOwnerId();
				if (StringUtils.isNotEmpty(componentGuid)) {
				   if(localizableStringsByComponentId.get(componentGuid) == null) {
					   localizableStringsByComponentId.put( componentGuid, new HashMap<String, String>() );
				   }		
				   Map<String, String> map = localizableStringsByComponentId.get(componentGuid);
				   if(map != null) {
					   map.put(localizedString.getId().getKey(), localizedString.getLocalizedString());   	
				   } 
				}
			}
		}
	}

	/**
	 * In grid mode the grid method fills the result map itself and sfGuidToOptionsMap stays null,
	 * so updateBundleMapForComponent does nothing; otherwise that method merges the per-component
	 * map in.
	 */
	private Map<String, Map<String, List<String>>> prepareRDBundleToSFOptionsMap(List<ViewComponent> components, boolean isGridComponent) {
		Map<String, Map<String, List<String>>> rdBundleIdTosfComponentGuidOptionKeysMap = new HashMap<>();
		
		for (ViewComponent viewComponent: components) {
			Map<String, List<String>> sfGuidToOptionsMap = null;
			if(isGridComponent) {
				getSelectionFieldToOptionsMapForGridComponent(viewComponent, rdBundleIdTosfComponentGuidOptionKeysMap);
			} else {
				sfGuidToOptionsMap = getSelectionFieldToOptionsMap(viewComponent);
			}
			updateBundleMapForComponent(viewComponent, rdBundleIdTosfComponentGuidOptionKeysMap, sfGuidToOptionsMap);
		}
		return rdBundleIdTosfComponentGuidOptionKeysMap;
	}

	/**
	 * Keys the component's selection options by the bundle of its own recordDefinitionName. When
	 * the bundle already has a map, lists for an existing guid are extended and new guids added;
	 * otherwise the component's map becomes the bundle entry unless the bundle id is blank. Null
	 * or empty input is ignored.
	 */
	private void updateBundleMapForComponent(ViewComponent viewComponent, Map<String, Map<String, List<String>>> rdBundleIdTosfComponentGuidOptionKeysMap,
			Map<String, List<String>> sfGuidToOptionsMap) {
		if (MapUtils.isNotEmpty(sfGuidToOptionsMap)) {
			String recordDefinitionName = viewComponent.getPropertiesByName().get("recordDefinitionName");
			String bundleId = Definition.getBundleIdFromDefinitionName(recordDefinitionName);
			Map<String, List<String>> componentGuidToOptionLabelsMap = rdBundleIdTosfComponentGuidOptionKeysMap.get(bundleId);
			if(componentGuidToOptionLabelsMap != null) {
				for(String componentGuid : sfGuidToOptionsMap.keySet()) {
					if(componentGuidToOptionLabelsMap.get(componentGuid) != null) {
						componentGuidToOptionLabelsMap.get(componentGuid).addAll(sfGuidToOptionsMap.get(componentGuid));
					} else {
						componentGuidToOptionLabelsMap.put(componentGuid, sfGuidToOptionsMap.get(componentGuid));
					}
				}
			} else {
				if(StringUtils.isNotBlank(bundleId))
				rdBundleIdTosfComponentGuidOptionKeysMap.put(bundleId, sfGuidToOptionsMap);
			}
		}
	}

	/**
	 * For each bundle, guid and option label id, looks up the translation with a bundle-level
	 * LocalizedStringId carrying no owner and stores it under the label id. Components without a
	 * string map of their own are skipped, although the service is still called for their options.
	 */
	private void addSelectionFieldLocalizedOptions(Map<String, Map<String, String>> localizableStringsByComponentId,
			Map<String, Map<String, List<String>>> rdBundleIdTosfComponentGuidOptionLabelsMap) {
		
		if(MapUtils.isNotEmpty(rdBundleIdTosfComponentGuidOptionLabelsMap)) {
			for(String rdBundleId : rdBundleIdTosfComponentGuidOptionLabelsMap.keySet()) {
				Map<String, List<String>> componentGuidToOptionLabelsMap = rdBundleIdTosfComponentGuidOptionLabelsMap.get(rdBundleId);
				for(String componentGuid: componentGuidToOptionLabelsMap.keySet()) {
					List<String> optionKeys = componentGuidToOptionLabelsMap.get(componentGuid);
					if(CollectionUtils.isNotEmpty(optionKeys)) {
						for(String optionKey: optionKeys) {
							LocalizedStringId localizedStringId = new LocalizedStringId(rdBundleId, locale, optionKey);
							String localizedOptionText = localizationService.getString(localizedStringId);
							if(localizableStringsByComponentId.get(componentGuid) != null)
								localizableStringsByComponentId.get(componentGuid).put(optionKey, localizedOptionText);
						}
					}
				}
			}	
		}
	}

	/**
	 *  Replaces the guid stored under the given key of the component property map with the name resolved for it.
	 *  When expressions are supported, values matching a unary expression are left unchanged.
	 * @param properties
	 * @param key
	 * @param getNameByGuid
	 * @param isExpressionSupported
	 */
	private void replaceGuidWithName(final Map<String, String> properties, final String key,
		final GetNameByGuid getNameByGuid, boolean isExpressionSupported) {
		if (properties != null) {
			String guid = properties.get(key);
			if(guid != null) {
				// With expressions supported, a trimmed value containing a match of the unary
				// expression pattern is kept; otherwise the value is treated as a guid. The
				// resolved name replaces the value even when it is null, and an ARException aborts
				// conversion as RxFrameworkException.
				if (!isExpressionSupported || !ProcessServiceImpl.UNARY_EXPRESSION_REGEX.matcher(guid.trim()).find()) {
					String name = "";
					try {
						name = getNameByGuid.apply(guid);
					} catch (ARException ex) {
						throw new RxFrameworkException(ex);
					}
					properties.put(key, name);
				}
			}
		}
	}

	/**
	 * A dedicated interface instead of java.util.function.Function, because the service lookups
	 * throw the checked ARException, which Function.apply cannot declare.
	 */
	@FunctionalInterface
	private interface GetNameByGuid {
		String apply(String guid) throws ARException;
	}
}
