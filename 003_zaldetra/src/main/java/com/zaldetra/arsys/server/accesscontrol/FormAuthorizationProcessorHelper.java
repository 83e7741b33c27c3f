/*
 * Applies client-type and permission checks to form, field and VUI operations. Preprocess methods
 * throw ARException before an operation runs. Postprocess methods prune lists in place, or strip
 * fields and permission entries from returned Form objects. Access is decided in layers:
 * client-type validity from the base class, the admin flag on CallContext, subadministrator
 * rights, and then plain form or field access through AccessControlService. AccessControlUtil
 * supplies the user's complete group set for a form, which is computed once per form and passed to
 * every field check. A groupIdsCache map is handed to the base class's removeInvalidPermissions,
 * and getFormsPostprocess shares one map across its whole list.
 */
package com.zaldetra.arsys.server.accesscontrol;

import com.zaldetra.arsys.common.utils.ARMessageFormatter;
import com.zaldetra.arsys.domain.constants.PredefinedClientType;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.FormAlias;
import com.zaldetra.arsys.domain.form.FormInfo;
import com.zaldetra.arsys.domain.locators.FormLocator;
import com.zaldetra.arsys.domain.metadata.impl.MetadataDefImpl;
import com.zaldetra.arsys.server.domain.ServerObjectType;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.service.AccessControlService;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FormAuthorizationProcessorHelper
    extends AbstractAuthorizationProcessorHelper {

  private final AccessControlUtil accessControlUtil;
  private final FormRepository formRepository;

  public FormAuthorizationProcessorHelper(AccessControlService accessControlService,
                                          AccessControlUtil accessControlUtil,
                                          FormRepository formRepository) {
    super(accessControlService);
    this.accessControlUtil = accessControlUtil;
    this.formRepository = formRepository;
  }

  public void getFormPreprocess(final CallContext context, final String formName)
      throws ARException {
    // A form the repository cannot find skips the client-type check and falls through to the
    // name-based access checks.
    Form form = formRepository.get(formName, true);
    if (form != null) {
      if (!isValidClientTypeForMetadata(context, form)) {
        throw new ARException(2, 8631, formName);
      }
    }
    // Admin users pass at once, and subadministrators pass without a plain access check. Anyone
    // else needs hasAccess on the form name or gets error 353.
    if (!context.isAdminUser()) {
      if (accessControlService.isSubAdministratorOf(context, formName, ServerObjectType.ARSYS_FORM)) {
        return;
      }
      else if (!accessControlService.hasAccess(context, formName, ServerObjectType.ARSYS_FORM)) {
        throw new ARException(2, 353, formName);
      }
    }
  }

  public Form getFormPostprocess(final CallContext context,
                                 final Form form,
                                 Map<Integer, Boolean> groupIdsCache)
      throws ARException {

    // Mutates and returns the same Form instance. A null form is returned as is, before any cache
    // is created.
    if (form == null) {
      return form;
    }

    // When the caller supplies no cache, a fresh map lives only for this call, so nothing is
    // shared with other forms.
    if (groupIdsCache == null) {
      groupIdsCache = new HashMap<Integer, Boolean>();
    }

    // Despite its name, adminUser holds subadministrator rights on this form, not
    // context.isAdminUser().
    boolean adminUser = accessControlService.isSubAdministratorOf(context, form);

    // Internal calls by a subadministrator get the form back with permissions and fields
    // untouched.
    if (context.isInternal() && adminUser) {
      return form;
    }

    // Form permissions are left untouched for Developer Studio clients
    for (Form currentForm = form;
         null != currentForm && !context.getClientType().equals(PredefinedClientType.DevStudio);
         currentForm = (Form) ((MetadataDefImpl) currentForm).getParentDef()) {
      // Walks the form and each parent definition through MetadataDefImpl.getParentDef. Both
      // direct and inherited permission lists are cleaned at every level.
      super.removeInvalidPermissions(currentForm.getPermissions(),
                                     groupIdsCache);
      super.removeInvalidPermissions(currentForm.getInheritedPermissions(),
                                     groupIdsCache);
    }

    // Subadministrators keep every field and only have field permissions cleaned. Other users lose
    // fields they cannot get or set.
    if (adminUser) {
      removeInvalidFormFieldsPermission(form, groupIdsCache);
    } else {
      if (context.getClientType().equals(PredefinedClientType.Admin) ||
          context.getClientType().equals(PredefinedClientType.DevStudio)) {
        // Non-subadministrators using the Admin or DevStudio client type receive a code 53
        // message, but the call still proceeds.
        context.addMessage(1, 53);
      }

      Map<Integer, Field> fieldValues = form.getUnmodifiableFields();
      // The field ids are copied into a separate list so that form.removeField inside the loop
      // does not alter the collection being iterated.
      List<Integer> fieldIds = new ArrayList<Integer>(fieldValues.keySet());
      Iterator<Integer> it = fieldIds.iterator();
      Integer fieldId;
      Field field;
      boolean isFormAccessible =
          this.accessControlService.hasAccess(context, form);
      Set<Integer> userGroups =
          this.accessControlUtil.getCompleteGroupListForForm(context.getUserObject(),
                                                             form);
      while (it.hasNext()) {
        fieldId = it.next();
        field = form.getField(fieldId);
        // Permissions are cleaned on every field, including fields that are removed right after.
        removeInvalidFieldPermissions(field, groupIdsCache);
        // Reserved core field ids are never removed, whatever the user's access to them.
        if (!CoreField.isReservedCoreFieldId(fieldId)
            && !this.accessControlService.hasAccess(context.getUserObject(),
                                                    form, form.getField(fieldId),
                                                    AuthorizationProcessor.FieldAccess.GET_SET_FIELD,
                                                    isFormAccessible,
                                                    userGroups)) {
          form.removeField(fieldId, true);
        }
      }
    }

    return form;
  }

  /**
   * Used only for subadministrators. It cleans each field's permission chain without removing any
   * field.
   */
  private void removeInvalidFormFieldsPermission(Form form, Map<Integer, Boolean> groupIdsCache) throws ARException {
    Map<Integer, Field> fieldValues = form.getUnmodifiableFields();
    List<Integer> fieldIds = new ArrayList<Integer>(fieldValues.keySet());
    Iterator<Integer> it = fieldIds.iterator();
    Integer fieldId;
    Field field;
    while (it.hasNext()) {
      fieldId = it.next();
      field = form.getField(fieldId);
      removeInvalidFieldPermissions(field, groupIdsCache);
    }
  }

  private void removeInvalidFieldPermissions(Field field, Map<Integer, Boolean> groupIdsCache) throws ARException {
    // Follows the same parent-definition walk as the form loop, applied to one field and its
    // ancestors.
    for (Field currentField = field; null != currentField;
         currentField = (Field) ((MetadataDefImpl) currentField).getParentDef()) {
      super.removeInvalidPermissions(currentField.getPermissions(),
                                     groupIdsCache);
      super.removeInvalidPermissions(currentField.getInheritedPermissions(),
                                     groupIdsCache);
    }
  }

  public void getFormsPostprocess(final CallContext context,
                                  final List<Form> forms,
                                  final Set<Integer> formQueryType)
      throws ARException {

    if (forms == null || forms.isEmpty()) {
      return;
    }

    // A null or empty query set leaves includeHiddenTypes null, and no form is then treated as
    // including hidden ones.
    final boolean hasFormQueryType = null != formQueryType
                                     && !formQueryType.isEmpty();

    EnumSet<Form.FormType> includeHiddenTypes = null;

    if (hasFormQueryType) {
      includeHiddenTypes = EnumSet.noneOf(Form.FormType.class);
      // For example, 0x406 sets includeHidden, becomes 6 after the XOR, and adds DISPLAY_ONLY.
      // 0x400 or 0x407 become 0 or 7, select every type and stop the loop. A plain 5 adds nothing.
      for (int queryType : formQueryType) {
        boolean includeHidden = false;
        // 0x400 is the "include hidden" flag bit
        if ((queryType & 0x400) == 1024) {
          includeHidden = true;
          queryType ^= 0x400;
        }
        // Without the hidden bit, query types 0 and 7 add nothing and the loop moves on.
        if (queryType == 0
            || queryType == 7) {
          if (includeHidden) {
            includeHiddenTypes = EnumSet.allOf(Form.FormType.class);
            break;
          }
          continue;
        }
        if (includeHidden) {
          Form.FormType formType = null;
          switch (queryType) {
            case 6:
              formType = Form.FormType.DISPLAY_ONLY;
              break;
            case 8:
              formType = Form.FormType.VENDOR;
              break;
            // Types other than 6 and 8 are mapped by Form.FormType.getEnum.
            default:
              formType = Form.FormType.getEnum(queryType);
          }
          includeHiddenTypes.add(formType);
        }
      }
    }

    // One cache serves every form in the list, so results recorded while processing one form are
    // visible to the next.
    Map<Integer, Boolean> groupIdsCache = new HashMap<Integer, Boolean>();
    Iterator<Form> itr = forms.iterator();
    while (itr.hasNext()) {
      Form form = itr.next();
      // Forms failing the client-type check are removed before any access check or field pruning.
      if (!isValidClientTypeForMetadata(context, form)) {
        itr.remove();
        continue;
      }
      // Whether hidden forms count is decided per form from its own type against the set built
      // above.
      boolean includeHidden = hasFormQueryType
                              && includeHiddenTypes.contains(form.getFormType());
      if (!(this.accessControlService.isSubAdministratorOf(context, form)
            || this.accessControlService.hasAccess(context,
                                                   form,
                                                   includeHidden))) {
        itr.remove();
        continue;
      }
      // The return value is ignored because getFormPostprocess mutates the listed form in place.
      getFormPostprocess(context, form, groupIdsCache);
    }

  }

  public List<String> getFormNamesPostprocess(final CallContext context,
                                              final List<String> formNames,
                                              final boolean includeHiddenForms)
      throws ARException {

    if (formNames == null || formNames.isEmpty()) {
      return formNames;
    }

    FormInfo formInfo;
    Iterator<String> itr = formNames.iterator();
    while (itr.hasNext()) {
      String formName = itr.next();
      formInfo = formRepository.getInfo(formName, true);
      if (formInfo == null || !isValidClientTypeForMetadata(context, formInfo)) {
        itr.remove();
      }
    }

    // An admin user skips the access pass only when hidden forms are requested. Otherwise admins
    // still go through the check below.
    if (context.isAdminUser() && includeHiddenForms) {
      return formNames;
    }

    if (formNames == null) {
      return formNames;
    }

    itr = formNames.iterator();
    while (itr.hasNext()) {
      String formName = itr.next();
      // The second lookup uses the one-argument getInfo, unlike the first pass.
      formInfo = formRepository.getInfo(formName);
      if (!(this.accessControlService.isSubAdministratorOf(context, formInfo)
            || this.accessControlService.hasAccess(context,
                                                   formInfo,
                                                   includeHiddenForms))) {
        itr.remove();
      }
    }

    return formNames;
  }

  public void
  getFormLocatorsPostprocess(final CallContext context,
                             final List<FormLocator> formLocators,
                             final boolean includeHiddenForms)
      throws ARException {
    if (formLocators == null || formLocators.isEmpty()) {
      return;
    }

    FormInfo formInfo;
    Iterator<FormLocator> itr = formLocators.iterator();
    while (itr.hasNext()) {
      FormLocator formLocator = itr.next();
      formInfo = formRepository.getInfo(formLocator, true);
      if (formInfo == null || !isValidClientTypeForMetadata(context, formInfo)) {
        itr.remove();
      }
    }

    if (context.isAdminUser() && includeHiddenForms) {
      return;
    }

    if (formLocators == null) {
      return;
    }

    itr = formLocators.iterator();
    while (itr.hasNext()) {
      FormLocator formLocator = itr.next();
      // Each locator is looked up again, and one that now resolves to nothing is removed.
      formInfo = formRepository.getInfo(formLocator, true);
      if (formInfo == null ||
          !(this.accessControlService.isSubAdministratorOf(context, formInfo)
            || this.accessControlService.hasAccess(context,
                                                   formInfo,
                                                   includeHiddenForms))) {
        itr.remove();
      }
    }
  }

  public List<FormAlias> getFormAliasesPostprocess(final CallContext context,
                                                   final List<FormAlias> forms,
                                                   final boolean includeHiddenForms)
      throws ARException {

    if (forms == null || forms.isEmpty()) {
      return forms;
    }

    FormInfo formInfo;
    Iterator<FormAlias> itr = forms.iterator();
    while (itr.hasNext()) {
      FormAlias formAlias = itr.next();
      String formName = formAlias.getFormName();
      formInfo = formRepository.getInfo(formName, true);
      if (formInfo == null || !isValidClientTypeForMetadata(context, formInfo)) {
        itr.remove();
      }
    }

    if (context.isAdminUser() && includeHiddenForms) {
      return forms;
    }

    if (forms == null) {
      return forms;
    }

    itr = forms.iterator();
    while (itr.hasNext()) {
      FormAlias formAlias = itr.next();
      String formName = formAlias.getFormName();
      formInfo = formRepository.getInfo(formName);
      // Only hasAccess decides here; there is no subadministrator alternative as in the names and
      // locators methods.
      if (!(this.accessControlService.hasAccess(context,
                                                formInfo,
                                                includeHiddenForms))) {
        itr.remove();
      }
    }

    return forms;
  }

  public void setFormPreprocess(final CallContext context, final Form form)
      throws ARException {
    if (!isValidClientTypeForMetadata(context, form)) {
      throw new ARException(2, 8631, form.getName());
    }
    // Error 304 is raised when the caller is neither an admin user nor a subadministrator of the
    // form.
    if (!(context.isAdminUser()
          || accessControlService.isSubAdministratorOf(context, form))) {
      throw new ARException(2, 304, context.getUser());
    }
  }

  public void deleteFormPreprocess(final CallContext context,
                                   final String name)
      throws ARException {
    // An unknown name skips the client-type check but still needs admin or subadministrator rights
    // by name.
    FormInfo formInfo = formRepository.getInfo(name);
    if (formInfo != null) {
      if (!isValidClientTypeForMetadata(context, formInfo)) {
        throw new ARException(2, 8631, formInfo.getName());
      }
    }
    if (!(context.isAdminUser()
          || accessControlService.isSubAdministratorOf(context, name, ServerObjectType.ARSYS_FORM))) {
      throw new ARException(2, 304, context.getUser());
    }
  }

  public void vuiPreprocess(final CallContext context,
                            final String formName)
      throws ARException {
    // The client-type check runs first, so error 8631 takes precedence over 304.
    validateClientTypeForVuis(context, formName);

    if (!(context.isAdminUser()
          || accessControlService.isSubAdministratorOf(context, formName, ServerObjectType.ARSYS_FORM))) {
      throw new ARException(2, 304, context.getUser());
    }
  }

  /**
   * Unlike vuiPreprocess, this applies only the client-type validation, with no admin or
   * subadministrator check.
   */
  public void getVuisPreProcess(final CallContext context,
                                final String formName)
      throws ARException {
    validateClientTypeForVuis(context, formName);
  }

  private void validateClientTypeForVuis(final CallContext context,
                                         final String formName)
      throws ARException {
    // Non-admin users skip this validation entirely. For admins, an unknown form also passes.
    if (context.isAdminUser()) {
      FormInfo formInfo = formRepository.getInfo(formName, true);
      if (formInfo != null && !isValidClientTypeForMetadata(context, formInfo)) {
        throw new ARException(2, 8631, formName);
      }
    }
  }

  public void getFieldPreprocess(final CallContext context,
                                 final Form form,
                                 final int fieldId)
      throws ARException {
    if (!isValidClientTypeForMetadata(context, form)) {
      throw new ARException(2, 8631, form.getName());
    }
    // Error 333 carries a message built from the form name and field id.
    if (!(context.isAdminUser() || accessControlService.hasAccess(context, form, fieldId))) {
      throw new ARException(2, 333, ARMessageFormatter.createFormAndFieldIdErrMsg(
          form.getName(), fieldId));
    }
  }

  /**
   * The two short overloads delegate with suppressWarning false. The three-argument one also
   * treats the list as not user supplied.
   */
  public void getFieldsPreprocess(final CallContext context,
                                  final Form form,
                                  final List<Integer> fieldIds,
                                  final boolean userSuppliedFieldList)
      throws ARException {
    getFieldsPreprocess(context, form, fieldIds, false, userSuppliedFieldList);
  }

  public void getFieldsPreprocess(final CallContext context,
                                 final Form form,
                                 final List<Integer> fieldIds)
      throws ARException {
    getFieldsPreprocess(context, form, fieldIds, false, false);
  }

  public void getFieldsPreprocess(final CallContext context,
                                  final Form form,
                                  final List<Integer> fieldIds,
                                  final boolean suppressWarning,
                                  final boolean userSuppliedFieldList)
      throws ARException {

    if (!isValidClientTypeForMetadata(context, form)) {
      throw new ARException(2, 8631, form.getName());
    }

    // The client-type check still applies to admins. A null fieldIds list needs no filtering.
    if (context.isAdminUser() || fieldIds == null) {
      return;
    }

    // The original size is kept so that removals can be detected after the loop.
    int origSize = fieldIds.size();
    Iterator<Integer> it = fieldIds.iterator();
    int fieldId;
    boolean isFormAccessible =
        accessControlService.hasAccess(context, form);
    Set<Integer> userGroups =
        this.accessControlUtil.getCompleteGroupListForForm(context.getUserObject(),
                                                           form);
    while (it.hasNext()) {
      fieldId = it.next();
      if (!accessControlService.hasAccess(context, form, fieldId, isFormAccessible, userGroups)) {
        // Only user-supplied lists produce warnings. Code 314 is used when the form has no such
        // field, and 333 when it exists but is inaccessible.
        if (userSuppliedFieldList) {
          Field field = form.getField(fieldId);
          if (!suppressWarning) {
            context.addMessage(1,
                               null == field ? 314 : 333,
                               ARMessageFormatter.createFormAndFieldIdErrMsg(
                                   form.getName(), fieldId));
          }
        }
        it.remove();
      }
    }
    // Marker entry telling the caller that some requested fields were dropped
    if (userSuppliedFieldList && fieldIds.size() < origSize) {
      fieldIds.add(0);
    }
  }

  public void getFieldIdsPreprocess(final CallContext context,
                                    final Form form,
                                    final List<Field> fields)
      throws ARException {

    if (!isValidClientTypeForMetadata(context, form)) {
      throw new ARException(2, 8631, form.getName());
    }

    if (context.isAdminUser()) {
      return;
    }
    // Fields are removed from a copy while iterating the original. Afterwards the caller's list is
    // cleared and refilled, so its instance is updated in place.
    List<Field> tempFields = new ArrayList<Field>(fields);
    AuthorizationProcessor.FieldAccess fieldContext =
        AuthorizationProcessor.FieldAccess.GET_SET_FIELD;
    boolean isFormAccessible =
        this.accessControlService.hasAccess(context, form);
    Set<Integer> userGroups =
        this.accessControlUtil.getCompleteGroupListForForm(context.getUserObject(),
                                                           form);

    for (Field field : fields) {
      if (!accessControlService.hasAccess(context.getUserObject(), form,
                                          field, fieldContext,
                                          isFormAccessible, userGroups)) {
        // List.remove removes the first element equal to this field, so equal duplicates are
        // dropped one per failing iteration.
        tempFields.remove(field);
      }
    }

    fields.clear();
    fields.addAll(tempFields);
  }

  public void fieldPreprocess(final CallContext context, final String formName)
      throws ARException {
    // The info from the one-argument lookup goes to the client-type check even when it is null.
    FormInfo formInfo = formRepository.getInfo(formName);
    if (!isValidClientTypeForMetadata(context, formInfo)) {
      throw new ARException(2, 8631, formName);
    }
    if (!(context.isAdminUser() || accessControlService.isSubAdministratorOf(
        context, formName, ServerObjectType.ARSYS_FORM))) {
      throw new ARException(2, 304, context.getUser());
    }
  }
}
