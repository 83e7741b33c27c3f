/*
 * Clones a view definition by giving the view and every nested component a fresh random GUID, then
 * substituting the old GUIDs with the new ones wherever they occur. transform records each old→new
 * pair in one shared map, walks the flattened component tree to regenerate GUIDs, and delegates
 * per-component permission filtering. It also gives new ids to properties that hold
 * localized-string ids. The recorded pairs are then applied to output parameter sources, property
 * values, container and view layouts, and the localized-string map. The steps run in a fixed order
 * because later rewrites need every pair that earlier steps added.
 */
package com.zaldetra.arsys.server.rx.services.view;

import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.view.domain.ComponentDefinition;
import com.zaldetra.arsys.rx.services.view.domain.ContainerViewComponentDefinition;
import com.zaldetra.arsys.rx.services.view.domain.ViewComponentDefinition;
import com.zaldetra.arsys.rx.services.view.domain.ViewDefinition;
import com.zaldetra.arsys.rx.services.view.domain.ViewDefinitionPermission;
import com.zaldetra.arsys.rx.services.view.domain.ViewOutputParameter;
import com.zaldetra.arsys.server.rx.services.common.ClonedDefinitionTransformer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;

public class ClonedViewDefinitionTransformer extends ClonedDefinitionTransformer<ViewDefinition> {

  /**
   * Built once with the same preserveRoles flag and reused for every plain view component in every
   * transform call.
   */
  private final ClonedViewComponentDefinitionTransformer viewComponentDefinitionTransformer;

  /**
   * Handles container components the way the field above handles plain ones, with the same
   * preserveRoles flag.
   */
  private final ClonedContainerViewComponentDefinitionTransformer containerViewComponentDefinitionTransformer;

  /**
   * Old→new GUID pairs from the most recent transform. Insertion order is kept, so every
   * substitution applies the pairs in the order they were added.
   */
  private Map<String, String> newGuidsByOldGuids = new LinkedHashMap<>();

  /**
   * Returns the live map from the last transform, not a copy. It is empty before any transform.
   */
  public Map<String, String> getNewGuidsByOldGuids() {
    return newGuidsByOldGuids;
  }

  public ClonedViewDefinitionTransformer(boolean preserveRoles) {
    super(preserveRoles);

    viewComponentDefinitionTransformer = new ClonedViewComponentDefinitionTransformer(preserveRoles);
    containerViewComponentDefinitionTransformer = new ClonedContainerViewComponentDefinitionTransformer(
        preserveRoles);
  }

  @Override
  public void transform(ViewDefinition viewDefinition) {
    super.transform(viewDefinition);

    // Reset on each call so that pairs from a previously cloned view never enter this view's
    // rewrites.
    newGuidsByOldGuids = new LinkedHashMap<>();

    transformDefinitionGuid(viewDefinition, newGuidsByOldGuids);

    viewDefinition.setName(null);
    viewDefinition.setOverlayDescriptor(null);
    viewDefinition.setVersion(null);

    // Must run before the layout and localized-string steps. It adds the component and string-id
    // pairs those steps substitute, and it reads the localized strings while they are still keyed
    // by old component GUIDs.
    processComponentDefinitions(viewDefinition, newGuidsByOldGuids);

    processLayout(viewDefinition, newGuidsByOldGuids);

    // Runs last because the property step above looks strings up by the old component GUIDs that
    // this step replaces.
    processLocalizableStringsByComponentId(viewDefinition, newGuidsByOldGuids);

    List<ViewDefinitionPermission> permissions = viewDefinition.getPermissions();
    // The view's own permissions are filtered the same way as each component's.
    if (permissions != null) {
      viewDefinition.setPermissions(
          permissions
              .stream()
              .filter(permission -> shouldPreservePermissionOwner(permission.getOwnerId()))
              .collect(Collectors.toList())
      );
    }
  }

  /**
   * Rebuilds the localized-string map keyed by new component GUIDs, with each inner map re-keyed
   * by new string ids. Components whose old GUID has no mapping are left out of the result. If
   * either map is empty, the view's map is left as it was.
   */
  private void processLocalizableStringsByComponentId(ViewDefinition viewDefinition, Map<String, String> newGuidsByOldGuids) {
    Map<String, Map<String, String>> localizableStringsByComponentId = viewDefinition.getLocalizableStringsByComponentId();
    if (MapUtils.isNotEmpty(localizableStringsByComponentId) && MapUtils.isNotEmpty(newGuidsByOldGuids)) {
      Map<String, Map<String, String>> newLocalizableStringsByComponentId = new LinkedHashMap<>();
      for (String oldComponentGuid : localizableStringsByComponentId.keySet()) {
        String newComponentGuid = newGuidsByOldGuids.get(oldComponentGuid);
        if(StringUtils.isNotEmpty(newComponentGuid)) {
          newLocalizedStringGuidsByOldGuids.put(oldComponentGuid, newComponentGuid);
          Map<String, String> newLocalizedStringsById =
              getNewLocalizedStringsById(localizableStringsByComponentId.get(oldComponentGuid), newGuidsByOldGuids);
          newLocalizableStringsByComponentId.put(newComponentGuid, newLocalizedStringsById);
        }
      }
      viewDefinition.setLocalizableStringsByComponentId(newLocalizableStringsByComponentId);
    }
  }

  //Update the ids of the localized texts based on the new definition ids
  private Map<String, String> getNewLocalizedStringsById(Map<String, String> oldLocalizedStringsById, Map<String, String> newGuidsByOldGuids) {

    // Example: {s1→"Save"} with s1→s9 recorded gives {s9→"Save"}. An id with no mapping is
    // omitted, and a null or empty input gives an empty map.
    Map<String, String> newLocalizedStringsById = new LinkedHashMap<>();
    if(MapUtils.isNotEmpty(oldLocalizedStringsById)) {
      for (String oldStringId : oldLocalizedStringsById.keySet()) {
        String newStringId = newGuidsByOldGuids.get(oldStringId);
        newLocalizedStringGuidsByOldGuids.put(oldStringId, newStringId);
        if(StringUtils.isNotEmpty(newStringId)) {
          newLocalizedStringsById.put(newStringId, oldLocalizedStringsById.get(oldStringId));
        }
      }
      return newLocalizedStringsById;
    } else {
      return newLocalizedStringsById;
    }
  }

  /**
   * Only ViewDefinition and ComponentDefinition GUIDs are replaced; any other Definition is left
   * unchanged. A null or empty old GUID is not recorded, so later substitutions only use real
   * identifiers.
   */
  private void transformDefinitionGuid(Definition definition, Map<String, String> newGuidsByOldGuids) {
    String newDefinitionGuid = generateGuid();
    String oldDefinitionGuid = "";

    if (ViewDefinition.class.isAssignableFrom(definition.getClass())) {
      oldDefinitionGuid = ((ViewDefinition) definition).getGuid();
      ((ViewDefinition) definition).setGuid(newDefinitionGuid);
    } else if (ComponentDefinition.class.isAssignableFrom(definition.getClass())) {
      oldDefinitionGuid = ((ComponentDefinition) definition).getGuid();
      ((ComponentDefinition) definition).setGuid(newDefinitionGuid);
    }
    if (StringUtils.isNotEmpty(oldDefinitionGuid)) {
      newGuidsByOldGuids.put(oldDefinitionGuid, newDefinitionGuid);
    }
  }

  /**
   * Applies every recorded pair to the layout by plain substring replacement, in map order, and
   * writes the result back to the view or container. Example: "[old1,old2]" with {old1→n1,
   * old2→n2} becomes "[n1,n2]". Other definition types, an empty layout or an empty map leave the
   * definition unchanged.
   */
  private void processLayout(Definition definition, Map<String, String> newGuidsByOldGuids) {
    String definitionLayout = "";
    if (ViewDefinition.class.isAssignableFrom(definition.getClass())) {
      definitionLayout = ((ViewDefinition) definition).getLayout();
    } else if (ContainerViewComponentDefinition.class.isAssignableFrom(definition.getClass())) {
      definitionLayout = ((ContainerViewComponentDefinition) definition).getLayout();
    }
    if (StringUtils.isNotEmpty(definitionLayout) && MapUtils.isNotEmpty(newGuidsByOldGuids)) {
      for (String oldGuid : newGuidsByOldGuids.keySet()) {
        String newGuid = newGuidsByOldGuids.get(oldGuid);
        definitionLayout = StringUtils.replace(definitionLayout, oldGuid, newGuid);
      }
      if (ViewDefinition.class.isAssignableFrom(definition.getClass())) {
        ((ViewDefinition) definition).setLayout(definitionLayout);
      } else if (ContainerViewComponentDefinition.class.isAssignableFrom(definition.getClass())) {
        ((ContainerViewComponentDefinition) definition).setLayout(definitionLayout);
      }
    }
  }

  /**
   * Nested containers are flattened first, so components at any depth get new GUIDs. GUIDs are
   * regenerated before sources, properties and container layouts are rewritten. The property step
   * adds string-id pairs, which the container layout step then also applies. With no components,
   * none of these steps run.
   */
  private void processComponentDefinitions(ViewDefinition viewDefinition, Map<String, String> newGuidsByOldGuids) {
    List<ComponentDefinition> componentDefinitions = getAllComponentDefinitions(
      viewDefinition.getComponentDefinitions());
    if (CollectionUtils.isNotEmpty(componentDefinitions)) {
      transformComponentDefinitions(componentDefinitions, newGuidsByOldGuids);
      processOutputParams(viewDefinition.getOutputParams(), newGuidsByOldGuids);
      processComponentDefinitionsProperties(viewDefinition, componentDefinitions, newGuidsByOldGuids);
      processComponentDefinitionLayout(componentDefinitions, newGuidsByOldGuids);
    }
  }

  /**
   * Example: a component named "c1" with GUID "c1" ends with both set to the new GUID, while one
   * named "header" keeps its name.
   */
  private void transformComponentDefinitions(List<ComponentDefinition> componentDefinitions,
                                             Map<String, String> newGuidsByOldGuids) {
    for (ComponentDefinition componentDefinition : componentDefinitions) {
      // If name and guid are equal, the name is cleared
      if (componentDefinition.getName() != null && componentDefinition.getName()
                                                                      .equals(componentDefinition.getGuid())) {
        componentDefinition.setName(null);
      }
      transformDefinitionGuid(componentDefinition, newGuidsByOldGuids);
      // A missing name falls back to the new guid
      if(componentDefinition.getName() == null)
        componentDefinition.setName(componentDefinition.getGuid());
      // Other ComponentDefinition types only get the GUID and name handling above.
      if (ViewComponentDefinition.class.isAssignableFrom(componentDefinition.getClass())) {
        viewComponentDefinitionTransformer.transform((ViewComponentDefinition) componentDefinition);
      } else if (ContainerViewComponentDefinition.class.isAssignableFrom(componentDefinition.getClass())) {
        containerViewComponentDefinitionTransformer.transform((ContainerViewComponentDefinition) componentDefinition);
      }
    }
  }

  /**
   * Every recorded pair is applied to each non-blank source. Example: "old1.value" with old1→n1
   * becomes "n1.value".
   */
  private void processOutputParams(List<ViewOutputParameter> outputParams, Map<String, String> newGuidsByOldGuids) {
    if (CollectionUtils.isNotEmpty(outputParams) && MapUtils.isNotEmpty(newGuidsByOldGuids)) {
      for (ViewOutputParameter outputParam : outputParams) {
        String source = outputParam.getSource();
        if (StringUtils.isNotBlank(source)) {
          newGuidsByOldGuids
            .entrySet()
            .stream()
            .forEach(entry -> updateOutputParamSource(outputParam, entry));
        }
      }
    }
  }

  private void updateOutputParamSource(ViewOutputParameter outputParam, Map.Entry<String, String> entry) {
    String source = outputParam.getSource();
    outputParam.setSource(source.replaceAll(entry.getKey(), entry.getValue()));
  }

  /**
   * Runs only after all GUIDs and property ids exist, so each container layout sees every pair,
   * including pairs for components that are nested deeper or listed later.
   */
  private void processComponentDefinitionLayout(List<ComponentDefinition> componentDefinitions,
                                                Map<String, String> newGuidsByOldGuids) {
    for (ComponentDefinition componentDefinition : componentDefinitions) {
      if (ContainerViewComponentDefinition.class.isAssignableFrom(componentDefinition.getClass())) {
        processLayout(componentDefinition, newGuidsByOldGuids);
      }
    }
  }

  /**
   * Merges all components' string maps into one lookup from string id to text. The lookup decides
   * which property values count as localized-string ids; where two components share an id, the
   * later one wins.
   */
  private void processComponentDefinitionsProperties(
      ViewDefinition viewDefinition, List<ComponentDefinition> componentDefinitions,
      Map<String, String> newGuidsByOldGuids) {

    Map<String, String> localizableTextById =
        getLocalizableTextById(viewDefinition.getLocalizableStringsByComponentId());

    for (ComponentDefinition componentDefinition : componentDefinitions) {
      processPropertiesByNameForLocalizableStrings(viewDefinition, componentDefinition, newGuidsByOldGuids,
          localizableTextById);
    }
  }

  private Map<String, String> getLocalizableTextById(
      Map<String, Map<String, String>> localizableStringsByComponentId) {

    Map<String, String> localizableTextById = new HashMap<>();

    if(MapUtils.isNotEmpty(localizableStringsByComponentId)) {
      for (Map.Entry<String, Map<String, String>> componentStrings : localizableStringsByComponentId
          .entrySet()) {
        Map<String, String> stringById = componentStrings.getValue();
        if (MapUtils.isNotEmpty(stringById)) {
          localizableTextById.putAll(stringById);
        }
      }
      return localizableTextById;
    }
    return localizableTextById;
  }


  /**
   * Each property whose value is a localized-string id gets a new random id, and the pair is
   * recorded. The component's old GUID is then found from the entry whose new value equals its
   * current GUID, and old GUIDs are replaced inside that component's localized strings. Finally,
   * old GUIDs are replaced inside all of its property values. Nothing happens when the component
   * has no properties or the view has no localized strings.
   */
  private void processPropertiesByNameForLocalizableStrings(ViewDefinition viewDefinition, ComponentDefinition componentDefinition,
                                                            Map<String, String> newGuidsByOldGuids, Map<String, String> localizableTextById) {
    Map<String, String> propertiesByName = componentDefinition.getPropertiesByName();
    if (MapUtils.isNotEmpty(propertiesByName) && MapUtils.isNotEmpty(localizableTextById)) {
      propertiesByName.values().stream()
          .filter(value -> ((null != value) && (localizableTextById.get(value) != null)))
          .forEach(propertyValue -> processPropertyValue(propertyValue, newGuidsByOldGuids, propertiesByName));
      // Relies on transformComponentDefinitions having already set the new GUID; the first
      // matching entry supplies the old key.
      List<Map.Entry<String,String>> newGuidsByOldGuidForComponentDefinitions = newGuidsByOldGuids.entrySet()
          .stream()
          .filter(entry -> entry.getValue().equals(componentDefinition.getGuid()))
          .collect(Collectors.toList());
      Map<String, Map<String, String>> localizableStringsByComponentId =
          viewDefinition.getLocalizableStringsByComponentId();
      if(CollectionUtils.isNotEmpty(newGuidsByOldGuidForComponentDefinitions)) {
        String oldComponentGuid = newGuidsByOldGuidForComponentDefinitions.get(0)
            .getKey();
        updateValuesByNewGuids(localizableStringsByComponentId.get(oldComponentGuid), newGuidsByOldGuids);
      }
      updateValuesByNewGuids(propertiesByName, newGuidsByOldGuids);
    }
  }

  /**
   * Finds the first property whose value equals this one, ignoring case, and passes its name to
   * processProperty.
   */
  private void processPropertyValue(String propertyValue, Map<String, String> newGuidsByOldGuids,
                                    Map<String, String> propertiesByName) {
    List<Map.Entry<String,String>> propertiesByNameEntries = propertiesByName.entrySet().stream()
        .filter(entry ->  (propertyValue != null && propertyValue.equalsIgnoreCase(entry.getValue())))
        .collect(Collectors.toList());
    if(propertiesByNameEntries != null && propertiesByNameEntries.get(0) != null) {
      String propertyName = propertiesByNameEntries.get(0).getKey();
      processProperty(propertiesByName, newGuidsByOldGuids, propertyName);
    }
  }

  /**
   * For each pair and each key, replaces the old GUID wherever it occurs inside the value; keys
   * themselves are not changed. Nothing happens if either map is empty.
   */
  private void updateValuesByNewGuids(Map<String, String> valuesMap, Map<String, String> newGuidsByOldGuids) {
    if (MapUtils.isNotEmpty(valuesMap) && MapUtils.isNotEmpty(newGuidsByOldGuids)) {
      for (String oldGuid : newGuidsByOldGuids.keySet()) {
        for (String key : valuesMap.keySet()) {
          String propertyValue = valuesMap.get(key);
          if (StringUtils.contains(propertyValue, oldGuid)) {
            String newGuid = newGuidsByOldGuids.get(oldGuid);
            propertyValue = propertyValue.replaceAll(oldGuid, newGuid);
            valuesMap.put(key, propertyValue);
          }
        }
      }
    }
  }

  /**
   * Example: "label"→"s1" becomes "label"→u, where u is a new UUID, and s1→u is recorded so
   * getNewLocalizedStringsById later re-keys string s1 as u. Absent names and empty values are
   * skipped.
   */
  private void processProperty(Map<String, String> propertiesByName, Map<String, String> newGuidsByOldGuids,
                               String propertyName) {
    if (CollectionUtils.containsAny(propertiesByName.keySet(), Collections.singleton(propertyName))) {
      String oldPropertyGuid = propertiesByName.get(propertyName);
      if (!StringUtils.isEmpty(oldPropertyGuid)) {
        String newPropertyGuid = generateGuid();
        propertiesByName.put(propertyName, newPropertyGuid);
        newGuidsByOldGuids.put(oldPropertyGuid, newPropertyGuid);
      }
    }
  }

  /**
   * Depth-first flattening: each container's descendants come before the container itself, and
   * top-level order is kept. Example: [A, C(B)] gives [A, B, C].
   */
  private List<ComponentDefinition> getAllComponentDefinitions(List<ComponentDefinition> componentDefinitions) {
    List<ComponentDefinition> allComponentDefinitions = new ArrayList<>();
    if (CollectionUtils.isNotEmpty(componentDefinitions)) {
      for (ComponentDefinition componentDefinition : componentDefinitions) {
        if (ContainerViewComponentDefinition.class.isAssignableFrom(componentDefinition.getClass())) {
          allComponentDefinitions.addAll(
            getAllComponentDefinitions(((ContainerViewComponentDefinition) componentDefinition)
              .getComponentDefinitions()));
        }
        allComponentDefinitions.add(componentDefinition);
      }
    }
    return allComponentDefinitions;
  }

  private String generateGuid() {
    UUID uuid = UUID.randomUUID();
    return uuid.toString();
  }

}
