/*
 * Converts view metadata between domain objects and persistence entities, in both directions.
 * Writing flattens the component tree depth-first into one list in which each component entity
 * records its parent's guid, which is the view guid for top-level components. Reading rebuilds the
 * tree level by level by matching those parent ids against guids. View parameters and component
 * properties are stored as JSON strings, and the permissions of the view and of each component go
 * to and from their own entity lists. A shared helper copies the common metadata fields before
 * each side's own fields are set.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.converter.impl;

import com.zaldetra.arsys.domain.accesscontrol.PermissionItem;
import com.zaldetra.arsys.domain.accesscontrol.ViewComponentPermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.ViewPermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.impl.PermissionItemImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.metadata.Scope;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.view.ContainerViewComponent;
import com.zaldetra.arsys.domain.view.View;
import com.zaldetra.arsys.domain.view.ViewComponent;
import com.zaldetra.arsys.domain.view.ViewParameter;
import com.zaldetra.arsys.domain.view.impl.ContainerViewComponentImpl;
import com.zaldetra.arsys.domain.view.impl.ViewComponentImpl;
import com.zaldetra.arsys.domain.view.impl.ViewImpl;
import com.zaldetra.arsys.domain.view.impl.ViewParameterImpl;
import com.zaldetra.arsys.server.domain.util.properties.ObjectPropertiesConverter;
import com.zaldetra.arsys.server.persistence.ViewComponentEntity;
import com.zaldetra.arsys.server.persistence.ViewComponentPermissionEntity;
import com.zaldetra.arsys.server.persistence.ViewEntity;
import com.zaldetra.arsys.server.persistence.ViewPermissionEntity;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.MetadataDefConverter;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ViewConverter implements MetadataDefConverter<View, ViewEntity> {

	/**
	 * One helper instance serves every call and copies the metadata fields that views and
	 * components share.
	 */
	private final MetadataDefConverterHelper metadataDefConverterHelper = new MetadataDefConverterHelper();

	@Override
	public ViewEntity domainToEntity(View domain) throws ARException {

		// A null view converts to a null entity rather than throwing.
		if (domain == null)
			return null;
		ViewEntity entity = new ViewEntity();
		// The helper runs first, so any field it also sets is overwritten by the view-specific
		// setters below.
		metadataDefConverterHelper.domainToEntity(domain, entity);
		ObjectPropertyMap objectPropertyMap = domain.getProperties();

		ObjectPropertiesConverter objPropConverter = new ObjectPropertiesConverter();
		// A view without properties is stored with a null objProp, which entityToDomain treats as
		// "no properties".
		String objProp = (objectPropertyMap == null) ? null : objPropConverter.stringify(objectPropertyMap);

		entity.setObjProp(objProp);

		entity.setId(domain.getId());
		entity.setGuid(domain.getGuid());
		// Scope is stored by ordinal and read back with Scope.get, so reordering the enum's
		// constants would change what stored rows mean; a null scope throws NullPointerException
		// here.
		entity.setScope(domain.getScope().ordinal());
		entity.setLayout(domain.getLayout());
		// Jackson writes a null list as the text "null", which getViewParametersFromJson reads
		// back as a null list.
		String inputParams = getJsonFromViewParameters(domain.getInputParams());
		String outputParams = getJsonFromViewParameters(domain.getOutputParams());
		entity.setInputParams(inputParams);
		entity.setOutputParams(outputParams);
		entity.setViewType(domain.getViewType());
		entity.setStyles(domain.getStyles());
		entity.setTargetExtensionContainerGuid(domain.getTargetExtensionContainerGuid());
		entity.setTargetViewDefinitionGuid(domain.getTargetViewDefinitionGuid());

		List<ViewComponentEntity> componentEntities = new ArrayList<ViewComponentEntity>();
		// Every top-level component gets the view's id and the view guid as its parent id; nested
		// components are appended by the recursive call into the same list.
		for (ViewComponent component : domain.getComponents()) {
			int viewMetaDataId = domain.getId();
			String parentId = domain.getGuid();
			convertViewComponentToViewComponentEntity(component, viewMetaDataId, parentId, componentEntities);
		}
		entity.setComponents(componentEntities);

		//Convert View specific permissions.. Start
		if (domain instanceof ViewImpl) {
			List<ViewPermissionEntity> entityPermissions = entity.getViewPermissions();
			@SuppressWarnings("unchecked")
			Collection<PermissionItem<ViewPermissionLevel>> domainPermissions = ((ViewImpl) domain).getPermissions();
			if (domainPermissions != null) {
				int viewMetadataId = domain.getId();
				// The overlay group is taken from the entity, not from the domain object.
				String overlayGroup = entity.getOverlayGroup();
				for (PermissionItem<ViewPermissionLevel> domainPermission : domainPermissions) {
					entityPermissions.add(toEntityViewPermission(domainPermission, viewMetadataId, overlayGroup));
				}
			}
		}
		//Convert View specific permissions... End

		return entity;
	}

	/**
	 * Builds one permission row holding the group, the numeric level from getTypeValue, the
	 * overlay group and the owning view id.
	 */
	private ViewPermissionEntity toEntityViewPermission(PermissionItem<ViewPermissionLevel> domainPermission, int viewMetaDataId, String overlayGroup) {
		ViewPermissionEntity viewPermissionEntity = new ViewPermissionEntity();
		viewPermissionEntity.setGroupId(domainPermission.getGroupId());
		viewPermissionEntity.setPermission(domainPermission.getPermissionLevel().getTypeValue());
		viewPermissionEntity.setOverlayGroup(overlayGroup);
		viewPermissionEntity.setViewMetaDataId(viewMetaDataId);
		return viewPermissionEntity;
	}

	/**
	 * Appends the component before its children, giving a pre-order list: a view G holding
	 * container C that holds leaf L yields [C with parent G, L with parent C].
	 */
	private void convertViewComponentToViewComponentEntity(ViewComponent component, int viewMetaDataId, String parentId, List<ViewComponentEntity> componentEntities) throws ARException {
		ViewComponentEntity entity = new ViewComponentEntity();
		metadataDefConverterHelper.domainToEntity(component, entity);
		// Stored as 1 or 0; the reading side recognises only these two values.
		entity.setIsContainer(component.isContainer() ? 1 : 0);
		entity.setGuid(component.getGuid());
		entity.setViewMetaDataId(viewMetaDataId);
		entity.setParentId(parentId);
		entity.setComponentType(component.getComponentType());
		String propertiesByNameJson = getJsonFromPropertiesByName(component.getPropertiesByName());
		entity.setPropertiesByName(propertiesByNameJson);
		entity.setViewComponentMetaDataId(component.getId());

		// Must run after the guid and component id are set, because the permission rows read both
		// back from this entity.
		setViewComponentEntityPermissions(component, entity, viewMetaDataId); // View component permission

		boolean isContainer = component.isContainer();

		if (isContainer) {
			// Relies on isContainer() being true only for ContainerViewComponent instances;
			// otherwise this cast throws ClassCastException.
			ContainerViewComponent containerViewComponent = (ContainerViewComponent) component;
			entity.setLayout(containerViewComponent.getLayout());
			componentEntities.add(entity);
			for (ViewComponent nestedComponent : containerViewComponent.getComponents()) {
				// Children point at the container's guid, which is how getNextLevelChildComponents
				// finds them again.
				String nestedComponentIdAsParentId = containerViewComponent.getGuid();
				convertViewComponentToViewComponentEntity(nestedComponent, viewMetaDataId, nestedComponentIdAsParentId, componentEntities);
			}
		} else {
			componentEntities.add(entity);
		}
	}

	/**
	 * Copies each component permission into a row that carries the view id plus the component
	 * entity's guid, component id and overlay group.
	 */
	private void setViewComponentEntityPermissions(ViewComponent viewComponent, ViewComponentEntity viewComponentEntity, int viewMetaDataId) {
		List<ViewComponentPermissionEntity> entityPermissions = viewComponentEntity.getViewComponentPermissions();
		@SuppressWarnings("unchecked")
		Collection<PermissionItem<ViewComponentPermissionLevel>> domainPermissions = ((ViewComponentImpl) viewComponent).getPermissions();
		if (domainPermissions != null) {
			for (PermissionItem<ViewComponentPermissionLevel> domainPermission : domainPermissions) {
				entityPermissions.add(getViewComponentEntityPermission(domainPermission, viewMetaDataId, viewComponentEntity.getGuid(), viewComponentEntity.getViewComponentMetaDataId(), viewComponentEntity.getOverlayGroup()));
			}
		}
	}

	private ViewComponentPermissionEntity getViewComponentEntityPermission(PermissionItem<ViewComponentPermissionLevel> domainPermission, int viewMetaDataId, String guid, int viewComponentMetaDataId, String overlayGroup) {
		ViewComponentPermissionEntity viewComponentPermissionEntity = new ViewComponentPermissionEntity();
		viewComponentPermissionEntity.setViewMetaDataId(viewMetaDataId);
		viewComponentPermissionEntity.setGuid(guid);
		viewComponentPermissionEntity.setViewComponentMetaDataId(viewComponentMetaDataId);
		viewComponentPermissionEntity.setOverlayGroup(overlayGroup);
		viewComponentPermissionEntity.setGroupId(domainPermission.getGroupId());
		viewComponentPermissionEntity.setPermission(domainPermission.getPermissionLevel().getTypeValue());

		return viewComponentPermissionEntity;

	}

	@Override
	public View entityToDomain(ViewEntity entity) throws ARException {

		if (entity == null)
			return null;
		// The view is always created as a ViewImpl, which the casts below for permissions and
		// components depend on.
		View view = new ViewImpl();
		metadataDefConverterHelper.entityToDomain(entity, view);
		view.setId(entity.getId());
		view.setGuid(entity.getGuid());
		// Reverses the ordinal stored by domainToEntity.
		view.setScope(Scope.get(entity.getScope()));
		view.setLayout(entity.getLayout());
		view.setStyles(entity.getStyles());
		view.setTargetExtensionContainerGuid(entity.getTargetExtensionContainerGuid());
		view.setTargetViewDefinitionGuid(entity.getTargetViewDefinitionGuid());

		// Null parameter columns leave the view's parameters untouched instead of setting them.
		if (entity.getInputParams() != null) {
			view.setInputParams(getViewParametersFromJson(entity.getInputParams()));
		}
		if (entity.getOutputParams() != null) {
			view.setOutputParams(getViewParametersFromJson(entity.getOutputParams()));
		}

		view.setViewType(entity.getViewType());

		// The view guid identifies top-level components, whose parent id equals it.
		String viewGuid = entity.getGuid();

		// set object property if present entity object
		String objProp = entity.getObjProp();
		// Both null and empty objProp leave the view's properties unset.
		if (objProp != null && !objProp.isEmpty()) {
			ObjectPropertiesConverter objPropConverter = new ObjectPropertiesConverter();
			ObjectPropertyMap objectPropertyMap = objPropConverter.destringify(objProp);
			view.setProperties(objectPropertyMap);
		}

		//Convert View specific permissions.. Start
		Collection<PermissionItem<ViewPermissionLevel>> domainViewPermissions = toDomainViewPermissions(entity.getViewPermissions());
		((ViewImpl) view).setPermissions(domainViewPermissions);
		//Convert View specific permissions... End

		List<ViewComponentEntity> componentEntities = entity.getComponents();
		Set<ViewComponent> firstLevelComponents = new HashSet<ViewComponent>();
		for (ViewComponentEntity componentEntity : componentEntities) {
			String componentEntityParentId = componentEntity.getParentId();
			// A null parent id throws NullPointerException here; components whose parent id
			// matches neither the view nor any reachable container are never attached.
			if (componentEntityParentId.equals(viewGuid)) {
				//first level components 
				ViewComponent component = convertViewComponentEntityToViewComponent(componentEntity);

				firstLevelComponents.add(component);
				((ViewImpl) view).addComponent(component); //add component to view

			}
		}
		// now parse components to get their children
		Set<ViewComponent> currentLevelComponents = firstLevelComponents;
		Set<ViewComponent> nextLevelComponents = new HashSet<>();
		// Each pass turns the previous level's components into parents and ends when a level
		// yields no children: for G → C → L, pass one returns {L}, pass two returns {} and stops.
		do {
			nextLevelComponents = getNextLevelChildComponents(currentLevelComponents, componentEntities);
			currentLevelComponents = nextLevelComponents;
		} while (!nextLevelComponents.isEmpty());
		return view;
	}

	/**
	 * Maps each stored integer back to a level with ViewPermissionLevel.getEnum, the reverse of
	 * getTypeValue on the write side.
	 */
	private Collection<PermissionItem<ViewPermissionLevel>> toDomainViewPermissions(List<ViewPermissionEntity> viewPermissions) {
		Collection<PermissionItem<ViewPermissionLevel>> domainPermissions = new ArrayList<>();
		for (ViewPermissionEntity viewPermisionEntity : viewPermissions) {
			PermissionItem<ViewPermissionLevel> permissionItem = new PermissionItemImpl<ViewPermissionLevel>();
			permissionItem.setGroupId(viewPermisionEntity.getGroupId());
			int entityPermission = viewPermisionEntity.getPermission();
			permissionItem.setPermissionLevel(ViewPermissionLevel.getEnum(entityPermission));
			domainPermissions.add(permissionItem);
		}
		return domainPermissions;
	}

	/**
	 * For each parent it scans the whole entity list, so one pass costs parents × entities
	 * comparisons.
	 */
	private Set<ViewComponent> getNextLevelChildComponents(Set<ViewComponent> parentComponents, List<ViewComponentEntity> componentEntities) throws ARException {

		Set<ViewComponent> childComponents = new HashSet<>();
		for (ViewComponent parentComponent : parentComponents) {
			// add the child components of this parent
			for (ViewComponentEntity componentEntity : componentEntities) {
				String componentEntityParentId = componentEntity.getParentId();
				// A parent is cast to ContainerViewComponentImpl only when some entity names it as
				// parent, so leaves without children are never cast.
				if (componentEntityParentId.equals(parentComponent.getGuid())) {
					ViewComponent childComponent = convertViewComponentEntityToViewComponent(componentEntity);
					childComponents.add(childComponent);
					((ContainerViewComponentImpl) parentComponent).addComponent(childComponent); //add child component to parent component

				}
			}
		}
		return childComponents;
	}

	private ViewComponent convertViewComponentEntityToViewComponent(ViewComponentEntity componentEntity) throws ARException {
		ViewComponent component = null;
		// An isContainer value other than 0 or 1 leaves component null, so the calls below throw
		// NullPointerException.
		if (componentEntity.getIsContainer() == 0) {
			component = new ViewComponentImpl();

		} else if (componentEntity.getIsContainer() == 1) {
			component = new ContainerViewComponentImpl();
			((ContainerViewComponent) component).setLayout(componentEntity.getLayout());
		}
		// Common fields are copied first, so guid, id and type set below take precedence over
		// anything the helper wrote.
		metadataDefConverterHelper.entityToDomain(componentEntity, component);
		component.setGuid(componentEntity.getGuid());
		component.setViewMetaDataId(componentEntity.getViewMetaDataId());
		component.setComponentType(componentEntity.getComponentType());
		component.setId(componentEntity.getViewComponentMetaDataId());
		if (componentEntity.getIsContainer() == 0) {
			component.setContainer(Boolean.FALSE);

		} else if (componentEntity.getIsContainer() == 1) {
			component.setContainer(Boolean.TRUE);

		}
		// The properties column is parsed without a null check, unlike the view's parameter
		// columns.
		Map<String, String> propertiesByName = getPropertiesByNameFromJson(componentEntity.getPropertiesByName());
		component.setPropertiesByName(propertiesByName);

		//Convert View component specific permissions.. Start
		@SuppressWarnings("unchecked")
		Collection<PermissionItem<ViewComponentPermissionLevel>> componentPermissions = toDomainViewComponentPermissions(componentEntity.getViewComponentPermissions());
		component.setPermissions(componentPermissions);
		//Convert View component specific permissions... End

		return component;
	}

	@SuppressWarnings("unchecked")
	private Collection<PermissionItem<ViewComponentPermissionLevel>> toDomainViewComponentPermissions(List<ViewComponentPermissionEntity> viewComponentEnityPermissions) {
		Collection<PermissionItem<ViewComponentPermissionLevel>> domainPermissions = new ArrayList<>();
		for (ViewComponentPermissionEntity viewComponentPermisionEntity : viewComponentEnityPermissions) {
			PermissionItem<ViewComponentPermissionLevel> permissionItem = new PermissionItemImpl<ViewComponentPermissionLevel>();
			permissionItem.setGroupId(viewComponentPermisionEntity.getGroupId());
			int entityPermission = viewComponentPermisionEntity.getPermission();
			permissionItem.setPermissionLevel(ViewComponentPermissionLevel.getEnum(entityPermission));
			domainPermissions.add(permissionItem);
		}
		return domainPermissions;
	}

	/**
	 * A new ObjectMapper is built on each call; a Jackson failure is wrapped in the same
	 * ARException that all four JSON helpers throw.
	 */
	private String getJsonFromPropertiesByName(Map<String, String> propertiesByName) throws ARException {
		ObjectMapper objectMapper = new ObjectMapper();
		try {
			String propertiesByNameJson = objectMapper.writeValueAsString(propertiesByName);
			return propertiesByNameJson;
		} catch (IOException e) {
			throw new ARException(2, 8790, e);
		}
	}

	/**
	 * Reads the JSON object back into a String-to-String map; a JSON "null" yields a null map.
	 */
	private Map<String, String> getPropertiesByNameFromJson(String propertiesByNameJson) throws ARException {
		ObjectMapper objectMapper = new ObjectMapper();
		try {
			Map<String, String> propertiesByName = objectMapper.readValue(propertiesByNameJson, new TypeReference<Map<String, String>>() {
			});
			return propertiesByName;
		} catch (IOException e) {
			throw new ARException(2, 8790, e);
		}
	}

	@SuppressWarnings("unchecked")
	private String getJsonFromViewParameters(List<ViewParameter> viewParameter) throws ARException {
		ObjectMapper objectMapper = new ObjectMapper();
		try {
			String viewParameterJson = objectMapper.writeValueAsString(viewParameter);
			return viewParameterJson;
		} catch (IOException e) {
			throw new ARException(2, 8790, e);
		}
	}

	private List<ViewParameter> getViewParametersFromJson(String viewParametersJson) throws ARException {
		ObjectMapper objectMapper = new ObjectMapper();
		try {
			// Unknown, ignored and invalid-subtype properties are skipped rather than failing, so
			// extra fields written from other ViewParameter types do not break reading.
			objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
			objectMapper.configure(DeserializationFeature.FAIL_ON_INVALID_SUBTYPE, false);
			objectMapper.configure(DeserializationFeature.FAIL_ON_IGNORED_PROPERTIES, false);
			List<ViewParameterImpl> viewParameterImpls = objectMapper.readValue(viewParametersJson, new TypeReference<List<ViewParameterImpl>>() {
			});
			// The stored text "null" gives a null list; otherwise the results are copied into a
			// list typed by the ViewParameter interface.
			return viewParameterImpls == null ? null : new ArrayList<ViewParameter>(viewParameterImpls);
		} catch (IOException e) {
			throw new ARException(2, 8790, e);
		}
	}
}
