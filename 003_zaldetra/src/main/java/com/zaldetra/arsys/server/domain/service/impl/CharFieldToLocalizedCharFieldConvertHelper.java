/*
 * Converts chosen plain character fields on a record definition into localized character fields by
 * replacing each field with a new localized field that keeps its id, name, option, create mode,
 * length, owner, permissions and properties. The public entry method validates the form, swaps the
 * fields and saves it with the type-convert flag. It then repeats the swap on dependent join
 * forms, on inheriting forms in the overlay groups of the form's child tree, and, outside import,
 * on views whose record editors show those fields. Loops over overlay groups change the call
 * context's group and restore it in finally blocks. updatedFormsByGuid gathers every saved form so
 * the view step knows which editors to rewrite.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FormGetCriteria;
import com.zaldetra.arsys.domain.criteria.FormSetCriteria;
import com.zaldetra.arsys.domain.criteria.ViewGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.ViewSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.field.impl.CharacterFieldImpl;
import com.zaldetra.arsys.domain.field.impl.LocalizedCharacterFieldImpl;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.locators.FormLocator;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.view.ContainerViewComponent;
import com.zaldetra.arsys.domain.view.View;
import com.zaldetra.arsys.domain.view.ViewComponent;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.domain.service.ViewService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

public class CharFieldToLocalizedCharFieldConvertHelper {

  private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(CharFieldToLocalizedCharFieldConvertHelper.class);
  /**
   * Collaborators injected through the setters below; the conversion dereferences all three
   * without a null check, so each must be set before it is called.
   */
  private FormService formService;
  private FormRepository formRepository;
  private ViewService viewService;

  public void setFormService(FormService formService) {
    this.formService = formService;
  }

  public void setFormRepository(FormRepository formRepository) {
    this.formRepository = formRepository;
  }

  public void setViewService(ViewService viewService) {
    this.viewService = viewService;
  }

  /**
   * Runs in a fixed order: validate, build the replacement fields, find dependent join fields,
   * swap and save the base form, update joins, update inheriting forms, then update views.
   */
  public void convertCharFieldToLocalizedCharField(CallContext context, String recordDefinitionName, SortedSet<Integer> fieldIdsToConvert) throws ARException {
    // A null or empty set returns before anything is loaded, so nothing is saved.
    if (fieldIdsToConvert == null || fieldIdsToConvert.isEmpty()) {
      return;
    }

    Form form = formService.getForm(context, recordDefinitionName);
    // Validation covers every requested id before any change, so one bad id aborts the call with
    // no form modified.
    validateFormForFieldTypeConversion(form, fieldIdsToConvert);

    Map<Integer, CharacterFieldImpl> existingFields = new HashMap<>();
    Map<Integer, LocalizedCharacterFieldImpl> newFields = new HashMap<>();

    // Fills both maps keyed by field id; the casts inside assume each field that passed the CHAR
    // data-type check is a CharacterFieldImpl.
    buildFieldsToConvert(form, fieldIdsToConvert, context.getUser(), existingFields, newFields);

    // True whenever the form's overlay group id is non-zero; it is only passed on to the dependent
    // join lookup.
    boolean userOverlayGroup = form.getOverlayGroupId() != 0;
    List<Field> fieldListToDelete = new ArrayList<>();
    fieldListToDelete.addAll(existingFields.values());
    Map<FormLocator, Set<Integer>> dependentFields = new HashMap<>();

    // Runs while the old fields are still on the form and fills dependentFields with each join
    // form locator and the ids of its fields that depend on them.
    formService.getDependentJoinFields(form, context, fieldListToDelete, dependentFields, userOverlayGroup);

    // Old definitions are removed through the repository's metadata-only delete; the localized
    // copies added next reuse the same ids.
    for (Field fieldToDelete : fieldListToDelete) {
      formRepository.deleteFieldMetadataOnly(form, fieldToDelete);
    }

    for (Field fieldToAdd : newFields.values()) {
      // Base form fields are added without a field map, whereas join and inherited copies below
      // pass their own map.
      form.addField(fieldToAdd,null);
    }

    FormSetCriteria setCriteria = new FormSetCriteria();
    // This flag marks the save as a character-to-localized conversion; the inherited-form step
    // sets the same flag.
    setCriteria.setParameter(FormSetCriteria.ParameterIndex.CHAR_FIELD_TO_LOCALIZED_FIELD_TYPE_CONVERT, true);
    formRepository.update(form,setCriteria,true);

    // Join forms are rebuilt only after the base form has been saved with its new field types.
    updateDependentJoinOnFieldTypeConvert(context, dependentFields);

    // The overlay group list drives both the inherited-form step and the view step.
    int[] ovarlays = formRepository.getOverlayGroupsChildTree(form.getOverlayGroupId());
    List<Integer> overlayGroups = Arrays.stream(ovarlays).boxed().collect(Collectors.toList());

    Map<String, FormLocator> updatedFormsByGuid = new HashMap<>();
    // The map starts with the base form so editors bound to it are rewritten; the inherited-form
    // step adds each inheritor it saves.
    updatedFormsByGuid.put(form.getGuid(), form.getMetadataDefLocator());
    updateDependentInheritedForms(context, overlayGroups, form.getName(), fieldIdsToConvert, updatedFormsByGuid);

    // On import, views are left unchanged.
    if(!context.isImport()) {
      updateDependentViewsOnUpdatedForms(context, overlayGroups, fieldIdsToConvert, updatedFormsByGuid);
    }
  }

  private void buildFieldsToConvert(Form form,
                                    SortedSet<Integer> fieldIdsToConvert,
                                    String currentUser,
                                    Map<Integer, CharacterFieldImpl> existingFields,
                                    Map<Integer, LocalizedCharacterFieldImpl> newFields) {
    // One timestamp is shared so every field built in this call gets the same change time.
    Date currentDate = new Date();
    for (Integer fieldId : fieldIdsToConvert) {
      // Source schema name and field map are not copied here, since validation rejects inherited
      // fields on the base form.
      CharacterFieldImpl field = (CharacterFieldImpl) form.getField(fieldId);
      LocalizedCharacterFieldImpl newFeld = new LocalizedCharacterFieldImpl(
          field.getId(),
          field.getName(),
          field.getFieldOption(),
          field.getCreateMode(),
          null,
          null,
          field.getMaxLength(),
          field.getOwner(),
          currentUser,
          currentDate);
      newFeld.setPermissions(field.getPermissions());
      newFeld.setProperties(field.getProperties());
      newFeld.setServerManagedProperties(field.getServerManagedProperties());

      existingFields.put(fieldId, field);
      newFields.put(fieldId, newFeld);
    }
  }

  /**
   * Package-visible; finds the dependent views across the given overlay groups, then rewrites and
   * saves them.
   */
  void updateDependentViewsOnUpdatedForms(CallContext context, List<Integer> overlayGroups, SortedSet<Integer> fieldIds, Map<String, FormLocator> updatedFormsByGuid) throws ARException {
    if(updatedFormsByGuid==null || updatedFormsByGuid.isEmpty()){
      return;
    }
    List<View> dependentViews = new ArrayList<>();
    getDependentViewComponents(context, overlayGroups, updatedFormsByGuid.keySet(),fieldIds, dependentViews);
    updateDependentViews(context, updatedFormsByGuid.keySet(), fieldIds, dependentViews);
  }

  /**
   * For each join form, copies every dependent field as a localized field including its field map,
   * deletes the originals, re-adds the copies with their maps and saves the form with the current
   * user and time.
   */
  void updateDependentJoinOnFieldTypeConvert(CallContext context,Map<FormLocator, Set<Integer>> dependentFields) throws ARException {
    for (FormLocator formLocator : dependentFields.keySet()) {
      Form joinForm = formService.getForm(context,formLocator, FormGetCriteria.CRITERIA_GET_ALL,null);
      Set<Integer> joinFormFields = dependentFields.get(formLocator);

      List<LocalizedCharacterFieldImpl> listOfJoinFieldstoAdd = new ArrayList<>();

      for (Integer joinFormField : joinFormFields) {
        CharacterFieldImpl joinfield = (CharacterFieldImpl) joinForm.getField(joinFormField);
        LocalizedCharacterFieldImpl newJoinFeld = new LocalizedCharacterFieldImpl(
            joinfield.getId(),
            joinfield.getName(),
            joinfield.getFieldOption(),
            joinfield.getCreateMode(),
            null,
            null,
            joinfield.getMaxLength(),
            joinfield.getOwner(),
            context.getUser(),
            new Date());

        newJoinFeld.setFieldMap(joinfield.getFieldMap());
        newJoinFeld.setPermissions(joinfield.getPermissions());
        newJoinFeld.setProperties(joinfield.getProperties());
        newJoinFeld.setServerManagedProperties(joinfield.getServerManagedProperties());
        listOfJoinFieldstoAdd.add(newJoinFeld);
        // The field is dropped from the in-memory join form only after all its values were copied
        // into the new field.
        joinForm.removeField(joinfield.getId());

      }

      // The ids are copied into a TreeSet because deleteFields takes a SortedSet.
      SortedSet<Integer> joinFormFieldSortedSet = new TreeSet<>();
      joinFormFieldSortedSet.addAll(joinFormFields);
      formService.deleteFields(context, joinForm.getName(), joinFormFieldSortedSet, new DeleteOptions(2));

      for (LocalizedCharacterFieldImpl joinFieldToAdd: listOfJoinFieldstoAdd) {
        joinForm.addField(joinFieldToAdd,joinFieldToAdd.getFieldMap());
      }

      joinForm.setLastChangedBy(context.getUser());
      joinForm.setLastUpdateTime(new Date());
      // The save happens once per join form, after all its fields were swapped.
      formRepository.update(joinForm);
    }
  }

  /**
   * Checks the form first, then each requested field; the first rule broken throws, so later ids
   * are not checked.
   */
  private void validateFormForFieldTypeConversion(Form form, SortedSet<Integer> fieldIdsToConvert) throws ARException {
    //Overlay form
    if (form.getOverlayProperty() != 0 && form.getOverlayProperty() != 4) {
      throw new ARException(2, 8859,
          "Cannot convert text field to localized text on Overlay <" + form.getName() + ">");
    }

    // Join forms cannot be converted directly; their fields change only through the dependent join
    // step.
    if (form.getFormType().equals(Form.FormType.JOIN)) {
      throw new ARException(2, 1699, "Cannot convert text field to localized text on Join Record <" + form.getName() + ">");
    }

    //check fields
    SortedSet<Integer> fieldIds = fieldIdsToConvert;
    for (Integer fieldId : fieldIds) {
      Field field = form.getField(fieldId);
      if (field == null) {
        throw new ARException(2, 314,
            "Field not found on Record <" + form.getName() + ">: <" + fieldId + ">");
      }

      if (!DataType.CHAR.equals(field.getDataType())) {
        throw new ARException(2, 1699,
            "Cannot convert field to localized text <" + form.getName() + ">: <" + fieldId + ">" + " DataType: <" + field.getDataType().name() + ">");
      }

      // A non-blank source schema name marks an inherited field, which must be converted on its
      // source form; inheritors are then updated by updateDependentInheritedForms.
      if (!StringUtils.isBlank(field.getSourceSchemaName())) {
        throw new ARException(2, 1699,
            "Cannot convert inherited field to localized text <" + form.getName() + ">: <" + fieldId + ">" + " source form: <"
                + field.getSourceSchemaName() + ">");
      }

      // Ids up to and including the core locale field id are rejected, so the boundary id itself
      // cannot be converted.
      if (fieldId <= ReservedFieldId.CORE_LOCALE.id()) {
        throw new ARException(2, 1699,
            "Cannot convert core field to localized text <" + form.getName() + ">: <" + fieldId + ">");
      }
    }
  }

  /**
   * Switches the context to each overlay group so getViews returns that group's views, and
   * restores the original group even if a lookup throws.
   */
  private void getDependentViewComponents(CallContext context, List<Integer> overlayGroups,
      Set<String> formGuidList, SortedSet<Integer> fields, List<View> dependentViews) throws ARException {

    ViewGetMultiCriteria viewGetMultiCriteria = ViewGetMultiCriteria.CRITERIA_GET_ALL;

    int origOverlayGroup = context.getOverlayGroup();
    try {
      for (int overlayGroup : overlayGroups) {
        context.setOverlayGroup(overlayGroup);

        List<View> viewList = viewService.getViews(context, viewGetMultiCriteria, null);
        addToDependentViews(dependentViews, formGuidList, fields, overlayGroup, viewList);
      }
    } finally {
      context.setOverlayGroup(origOverlayGroup);
    }

  }

  /**
   * Keeps only views owned by the group being scanned, so a view listed in another group's results
   * is collected only on its own group's pass.
   */
  private void addToDependentViews(List<View> dependentViews, Set<String> formGuidList, SortedSet<Integer> fields, int overlayGroupId,
      List<View> viewListByTenant) {
    if (viewListByTenant == null || viewListByTenant.isEmpty()) {
      return;
    }

    ListIterator<View> viewListIterator = viewListByTenant.listIterator();
    while (viewListIterator.hasNext()) {
      View viewByTenant = viewListIterator.next();
      if(viewByTenant.getOverlayGroupId() != overlayGroupId){
        continue;
      }
      List<ViewComponent> componentList = viewByTenant.getComponents();
      if(isDependentOnField(formGuidList, fields, componentList)){
        dependentViews.add(viewByTenant);
      }
    }
  }

  /**
   * Depth-first search through the component tree. A record editor counts only when its
   * recordDefinitionName property is one of the updated form GUIDs and isFieldPresent finds a
   * matching field; an editor with another GUID is not searched further. Example: editor with
   * recordDefinitionName "g1", set {"g1"}, child rx-character-field with fieldId "1000", fields
   * {1000} gives true.
   */
  private boolean isDependentOnField(Set<String> formGuidList, SortedSet<Integer> fields, List<ViewComponent> componentList) {
    if(componentList == null || componentList.isEmpty()){
      return false;
    }
    ListIterator<ViewComponent> componentsListIterator = componentList.listIterator();
    while (componentsListIterator.hasNext()) {
      ViewComponent viewComponent = componentsListIterator.next();
      if ("rx-record-editor".equals(viewComponent.getComponentType())) {
        Map<String, String> propertiesByName = viewComponent.getPropertiesByName();
        String associatedRecordGuid = propertiesByName.get("recordDefinitionName");
        if (associatedRecordGuid != null && formGuidList.contains(associatedRecordGuid)) {
          // any editor bound to an updated form with a matching field makes the view dependent
          if (isFieldPresent(fields, (ContainerViewComponent)viewComponent)) {
            return true;
          }
        }
      } else if (viewComponent instanceof ContainerViewComponent) {
        // Non-editor containers such as panels are searched recursively, so editors nested at any
        // depth are found.
        List<ViewComponent> listOfSubComponents = ((ContainerViewComponent) viewComponent).getComponents();
        if(isDependentOnField(formGuidList, fields, listOfSubComponents)){
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Looks only at the direct children of the editor, not at deeper nesting.
   */
  private boolean isFieldPresent(SortedSet<Integer> fields, ContainerViewComponent viewComponent) {
    List<ViewComponent> listOfSubComponents = viewComponent.getComponents();
    if (listOfSubComponents == null || listOfSubComponents.isEmpty()) {
      return false;
    }
    ListIterator<ViewComponent> fieldComponentsListIterator = listOfSubComponents.listIterator();
    while (fieldComponentsListIterator.hasNext()) {
      ViewComponent fieldComponent = fieldComponentsListIterator.next();
      if ("rx-character-field".equals(fieldComponent.getComponentType())) {
        Map<String, String> propertiesByName = fieldComponent.getPropertiesByName();
        String fieldId = propertiesByName.get("fieldId");
        // isNumeric accepts only digits, so null, empty, signed or decimal ids are skipped before
        // parseInt; "1000" parses to 1000 and matches if that id is in the set.
        if (StringUtils.isNumeric(fieldId) && fields.contains(Integer.parseInt(fieldId))) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Saves each dependent view under its own overlay group, after rewriting its components in
   * place, and restores the caller's group in the finally block.
   */
  private void updateDependentViews(CallContext context, Set<String> formGuidList, SortedSet<Integer> fieldIds, List<View> dependentViews)
      throws ARException {

    if(dependentViews == null || dependentViews.isEmpty()){
      return;
    }
    int currentoOverlayGroup = context.getOverlayGroup();
    try {
      for (View viewByTenant : dependentViews) {
        // The context must carry the view's own group so setView saves the view in the group it
        // came from.
        context.setOverlayGroup(viewByTenant.getOverlayGroupId());
        updateDependentField(formGuidList, fieldIds, viewByTenant.getComponents());
        // The whole view is saved with CRITERIA_SET_ALL, carrying the changed component types.
        viewService.setView(context, viewByTenant, ViewSetCriteria.CRITERIA_SET_ALL, true);
      }
    } finally {
      context.setOverlayGroup(currentoOverlayGroup);
    }
  }

  /**
   * Like isDependentOnField, this visits every matching record editor. It changes component types
   * in place on the view objects that are saved afterwards. Only direct children of an editor are
   * rewritten.
   */
  private void updateDependentField(Set<String> formGuidList, SortedSet<Integer> fieldIds, List<ViewComponent> componentList) {
    if(componentList == null || componentList.isEmpty()){
      return;
    }
    ListIterator<ViewComponent> componentsListIterator = componentList.listIterator();
    while (componentsListIterator.hasNext()) {
      ViewComponent viewComponent = componentsListIterator.next();
      if ("rx-record-editor".equals(viewComponent.getComponentType())) {
        Map<String, String> propertiesByName = viewComponent.getPropertiesByName();
        String associatedRecordGuid = propertiesByName.get("recordDefinitionName");
        if (associatedRecordGuid != null && formGuidList.contains(associatedRecordGuid)) {
          List<ViewComponent> fieldComponentList = ((ContainerViewComponent) viewComponent).getComponents();
          for (ViewComponent fieldComponent : fieldComponentList) {
            if ("rx-character-field".equals(fieldComponent.getComponentType())) {
              Map<String, String> fieldPropertiesByName = fieldComponent.getPropertiesByName();
              String fieldId = fieldPropertiesByName.get("fieldId");
              if (StringUtils.isNumeric(fieldId) && fieldIds.contains(Integer.parseInt(fieldId))) {
                // Only the type string changes; fieldId and the other properties stay, so the
                // component still points at the same field.
                fieldComponent.setComponentType("rx-localized-character-field");
              }
            }
          }
        }
      } else if (viewComponent instanceof ContainerViewComponent) {
        // Recursion here mirrors isDependentOnField, so the same editors found there are the ones
        // rewritten.
        List<ViewComponent> listOfSubComponents = ((ContainerViewComponent) viewComponent).getComponents();
        updateDependentField(formGuidList, fieldIds, listOfSubComponents);
      }
    }
  }

  /**
   * Package-visible; for each overlay group where the form name exists, collects every form that
   * inherits fields from it and converts the same field ids there, restoring the caller's group
   * afterwards.
   */
  void updateDependentInheritedForms(CallContext callContext, List<Integer> overlayGroups,String formName, SortedSet<Integer> fieldIds,
      Map<String, FormLocator> updatedFormsByGuid) throws ARException {

    int origOverlayGroup = callContext.getOverlayGroup();
    try {
      for (int overlayGroup : overlayGroups) {
        callContext.setOverlayGroup(overlayGroup);
        // Groups where the form name is not found are skipped without error.
        if(!formService.isExist(formName)){
          continue;
        }
        Set<String> formHierarchy = new HashSet<>();
        // A HashSet holds the inheritor names, so each form is converted at most once per group.
        formService.getFieldInheritanceAllInheritorForms(formName, formHierarchy);
        updateDependentInheritedForm(callContext, fieldIds, formHierarchy, updatedFormsByGuid);
      }
    } finally {
      callContext.setOverlayGroup(origOverlayGroup);
    }
  }

  /**
   * For each inheriting form, builds localized copies of the listed fields, swaps them in, saves
   * with the convert flag and records the form's GUID for the view step.
   */
  void updateDependentInheritedForm(CallContext callContext, SortedSet<Integer> fieldIds, Set<String> formHierarchy,
      Map<String, FormLocator> updatedFormsByGuid) throws ARException {
    // A null field set returns early; an empty hierarchy means there is nothing to convert.
    if(formHierarchy == null || formHierarchy.isEmpty() || fieldIds==null){
      return;
    }
    for (String formName : formHierarchy) {
      Form form = formService.getForm(callContext, formName);
      Map<Integer, Field> newFieldsById = new HashMap<>();
      Map<Integer, Field> deletedFieldsById = new HashMap<>();
      for (Integer fieldId : fieldIds) {
        Field fieldToDelete = form.getField(fieldId);
        // Ids missing from this form, or present with another field class, fail the instanceof
        // test and are left unchanged.
        if(fieldToDelete instanceof CharacterFieldImpl){
          CharacterFieldImpl field = (CharacterFieldImpl) fieldToDelete;

          LocalizedCharacterFieldImpl newFeld = new LocalizedCharacterFieldImpl(
              field.getId(),
              field.getName(),
              field.getFieldOption(),
              field.getCreateMode(),
              null,
              null,
              field.getMaxLength(),
              field.getOwner(),
              callContext.getUser(),
              new Date());
          // Unlike the base form copy, the source schema name and field map are kept so the new
          // field stays inherited from the same source.
          newFeld.setSourceSchemaName(field.getSourceSchemaName());
          newFeld.setFieldMap(field.getFieldMap());
          newFeld.setPermissions(field.getPermissions());
          newFeld.setProperties(field.getProperties());
          newFeld.setServerManagedProperties(field.getServerManagedProperties());

          newFieldsById.put(fieldId, newFeld);
          deletedFieldsById.put(fieldId, field);
        }
      }

      // Both the stored metadata and the in-memory entry are removed before copies with the same
      // ids are added.
      for(Integer fieldId: deletedFieldsById.keySet()) {
        formRepository.deleteFieldMetadataOnly(form, deletedFieldsById.get(fieldId));
        form.removeField(fieldId);
      }
      for(Field fieldToAdd: newFieldsById.values()){
        form.addField(fieldToAdd, fieldToAdd.getFieldMap());
      }
      FormSetCriteria setCriteria = new FormSetCriteria();
      setCriteria.setParameter(FormSetCriteria.ParameterIndex.CHAR_FIELD_TO_LOCALIZED_FIELD_TYPE_CONVERT, true);
      // The form is saved even when none of its fields matched, and its GUID is still recorded.
      formRepository.update(form,setCriteria,true);
      // Recording the GUID lets the view step rewrite editors bound to inheritor forms as well as
      // the base form.
      updatedFormsByGuid.put(form.getGuid(), form.getMetadataDefLocator());
    }
  }

}
