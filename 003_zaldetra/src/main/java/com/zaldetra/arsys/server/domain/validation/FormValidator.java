/*
 * Declares the validation contract for forms, their views and their fields. It covers the checks
 * that run before get, create, set and delete calls, checks on changing a field or view id, and
 * helper methods. Most methods return nothing and signal rejection by throwing ARException. The
 * isField... methods return a boolean answer instead, and removeGranularOverlayMaskForNonOverlay
 * and validateFieldLimit do not take a call context. Form create, form set and field creation
 * receive a Configurator as an argument rather than through a constructor.
 */
package com.zaldetra.arsys.server.domain.validation;

import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FieldSetCriteria;
import com.zaldetra.arsys.domain.criteria.FormGetCriteria;
import com.zaldetra.arsys.domain.criteria.FormGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.FormSetCriteria;
import com.zaldetra.arsys.domain.criteria.VuiSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.FieldMapping;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.Vui;
import com.zaldetra.arsys.domain.locators.FormLocator;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.PropertyMap;
import com.zaldetra.arsys.server.domain.configuration.Configurator;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface FormValidator {

    void validateGetFormNames(CallContext context, int changedSince, int maxRows, String filter, Set<Integer> requestedNamespaceAttributes, ObjectPropertyMap requestedObjectProperties) throws ARException;

    void validateGetFormAliases(CallContext context, int changedSince, int maxRows, String filter, Set<Integer> requestedNamespaceAttributes, String platform) throws ARException;

    /**
     * Three overloads check a form read: by name alone, by locator with get criteria and requested
     * namespace attributes, or by an int get type.
     */
    void validateGetForm(CallContext context, String inFormName) throws ARException;

    void validateGetForm(CallContext context, FormLocator inForm, FormGetCriteria formGetCriteria, Set<Integer> requestedNamespaceAttributes) throws ARException;

    void validateGetForm(CallContext context, int inFormGetType) throws ARException;

    /**
     * Multi-form reads come in two overloads, one listing names and one listing locators. Both
     * carry change-time, namespace-attribute, view-type and multi-get criteria arguments.
     */
    void validateGetForms(CallContext context, int changedSince, Set<Integer> requestedNamespaceAttributes, Set<Integer> requestedVuiTypes, List<String> requestedNames, FormGetMultiCriteria formGetMultiCriteria) throws ARException;

    void validateGetFormsByLocators(CallContext context, int changedSince, Set<Integer> requestedNamespaceAttributes, Set<Integer> requestedVuiTypes, List<? extends FormLocator> requestedLocators, FormGetMultiCriteria formGetMultiCriteria) throws ARException;

    void validateCreateForm(CallContext context, Form form, Configurator configurator) throws ARException;

    void validateSetForm(CallContext context, Form inputMetadata, FormSetCriteria formSetCriteria, Configurator configurator) throws ARException;

    void validateDeleteForm(CallContext context, String formName, DeleteOptions deleteOptions) throws ARException;

    void validateGetVui(CallContext context, String formName, int vuiId) throws ARException;

    void validateGetVuiIds(CallContext context, String formName, int changedSince) throws ARException;

    void validateCreateVui(CallContext context, String formName, Vui vui) throws ARException;

    void validateSetVui(CallContext context, Form form, Vui vui, VuiSetCriteria vuiSetCriteria) throws ARException;

    void validateDeleteVui(CallContext context, String formName, int vuiId) throws ARException;

    /**
     * Fields are created in a batch. The field list, the field mappings and a boolean options
     * array are checked in a single call.
     */
    void validateCreateFields(CallContext context, String formName, List<Field> fields, List<FieldMapping> fieldMappings, boolean[] options, Configurator configurator) throws ARException;

    /**
     * Setting a field also receives a map of fields keyed by integer, so the check can consult
     * fields other than the one being set.
     */
    void validateSetField(CallContext context, String formName, Field inputMetadata, FieldSetCriteria fieldSetCriteria, Map<Integer, Field> fieldMap) throws ARException;

    void validateGetFieldIds(CallContext context, String formName, int changedSince, int requestedPropertyType) throws ARException;

    void validateGetField(CallContext context, String formName, int fieldId) throws ARException;

    void validateDeleteFields(CallContext context, String formName, Set<Integer> fieldIds, DeleteOptions deleteOptions) throws ARException;

    void validateFieldGranularOverlayMask(CallContext context, Form form, Field field) throws ARException;

    /**
     * Takes only the id, with no context and no checked exception.
     */
    boolean isFieldIdAllowed(int fieldId);

    /**
     * The id-change checks for fields and views receive both the old and the new id of the object
     * on the named form.
     */
    void validateFieldIdChange(CallContext context, String formName, int oldFieldId, int newFieldId) throws ARException;

    void validateVuiIdChange(CallContext context, String formName, int oldVuiId, int newVuiId) throws ARException;

    /**
     * The two overloads ask the same question about a base form, one given a whole Field and one
     * given only its id.
     */
    boolean isFieldIdPresentOnInheritorForm(CallContext context, Form baseForm, Field field) throws ARException;

    boolean isFieldIdPresentOnInheritorForm(CallContext context, Form baseForm, int fieldId) throws ARException;

    void verifyAndSetDeveloperIdOnSetField(CallContext context, Field inputMetadata, FieldSetCriteria fieldSetCriteria) throws ARException;

    void verifyAndSetDeveloperIdOnCreateForm(CallContext context, Field inputMetadata) throws ARException;

    /**
     * Takes a collection of fields and a flag saying whether id changes should be tested, besides
     * the form and field being checked.
     */
    void verifyFieldId(CallContext context, Form inputForm, Field inputField, Collection<Field> collection, boolean testCanChangeId, Configurator configurator) throws ARException;

    boolean isFieldIdPresentOnAuditForm(CallContext context, Form form, int fieldId) throws ARException;

    /**
     * Takes only a property map, returns nothing and throws no checked exception.
     */
    void removeGranularOverlayMaskForNonOverlay(PropertyMap objectPropertyMap);

    void validateFieldLimit(Field field, Form form) throws ARException;

}
