/*
 * Turns an external record definition into a vendor form. It runs the parent conversion, then
 * copies the data source name, the table name and the vendor schema descriptor (as JSON) onto the
 * resulting VendorForm. When a descriptor exists and the call is neither an import nor a bundle
 * deployment, it generates web API request fields into webApiRequestFieldByExternalId. On a new
 * form it adds all of them. On an existing form it reconciles them with request fields already
 * present. createLabelSecurityFields builds securityLabelFieldMappingsById, and
 * addDynamicGroupFieldToForm reads it, so the first must run before the second.
 */
package com.zaldetra.arsys.server.rx.services.record.converter;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.FieldMapping;
import com.zaldetra.arsys.domain.field.VendorFieldMapping;
import com.zaldetra.arsys.domain.field.impl.FieldImpl;
import com.zaldetra.arsys.domain.field.impl.VendorFieldMappingImpl;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.VendorForm;
import com.zaldetra.arsys.domain.form.impl.VendorFormImpl;
import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.datasource.DataSourceService;
import com.zaldetra.arsys.rx.services.datasource.domain.DataSourceConfiguration;
import com.zaldetra.arsys.rx.services.expression.ExpressionService;
import com.zaldetra.arsys.rx.services.record.domain.ExternalRecordDefinition;
import com.zaldetra.arsys.rx.services.record.domain.ExternalRecordDefinitionFieldMapping;
import com.zaldetra.arsys.rx.services.record.domain.RecordDefinition;
import com.zaldetra.arsys.rx.services.record.domain.RecordDefinitionFieldMapping;
import com.zaldetra.arsys.rx.services.record.domain.SecurityLabel;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.service.AssociationService;
import com.zaldetra.arsys.server.domain.service.ContainerService;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.domain.service.MenuService;
import com.zaldetra.arsys.server.domain.service.WebApiService;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class ExternalRecordDefinitionToFormConverter extends RecordDefinitionToFormConverter {

  /**
   * External field name prefixes, one per HTTP method and request part, that mark a form field as
   * a generated web API request field; matching is by startsWith in isWebApiRequestField.
   */
  private enum WebApiRequestExternalFieldPrefix {
    GET_HEADER("_GET_HEADER_"), GET_QUERYPARAMETER("_GET_QUERY_PARAMETER_"), GET_PAYLOADBODY("_GET_PAYLOAD"), GET_PATHPARAMETER("_GET_PATH_PARAMETER_"),
    POST_HEADER("_POST_HEADER_"), POST_QUERYPARAMETER("_POST_QUERY_PARAMETER_"), POST_PAYLOADBODY("_POST_PAYLOAD"), POST_PATHPARAMETER("_POST_PATH_PARAMETER_"),
    PUT_HEADER("_PUT_HEADER_"), PUT_QUERYPARAMETER("_PUT_QUERY_PARAMETER_"), PUT_PAYLOADBODY("_PUT_PAYLOAD"), PUT_PATHPARAMETER("_PUT_PATH_PARAMETER_"),
    DELETE_HEADER("_DELETE_HEADER_"), DELETE_QUERYPARAMETER("_DELETE_QUERY_PARAMETER_"), DELETE_PAYLOADBODY("_DELETE_PAYLOAD"), DELETE_PATHPARAMETER("_DELETE_PATH_PARAMETER_");

    private String prefix;

    WebApiRequestExternalFieldPrefix(String prefix) {
      this.prefix = prefix;
    }

    /**
     * Filled once by the static block below; enum constants are constructed before it runs, so
     * every prefix value is available.
     */
    private static Set<String> prefixes = new HashSet<String>();
    static {
      for (WebApiRequestExternalFieldPrefix prefixConstant : WebApiRequestExternalFieldPrefix.values()) {
        prefixes.add(prefixConstant.prefix);
      }
    }

    private static Set<String> getAllPrefixes() {
      return prefixes;
    }
  }

  /**
   * Id given to the first web API request field when the form has none yet; later fields count up
   * from the highest existing request field id.
   */
  final int startFieldId = 30002000;

  /**
   * Vendor mappings for dynamic group fields, keyed by field id; recreated and filled in
   * createLabelSecurityFields, null before that.
   */
  private Map<Integer, FieldMapping> securityLabelFieldMappingsById;
  /**
   * Generated request fields keyed by external field name; during reconciliation, entries that
   * already exist on the form are removed, so what remains is what gets added.
   */
  private Map<String, Field> webApiRequestFieldByExternalId;
  /**
   * Set only by the constructor that also takes a WebApiService; with the other constructors it
   * stays null and validateArsystemDataSource does nothing.
   */
  private DataSourceService dataSourceService;

  public ExternalRecordDefinitionToFormConverter(RecordDefinition recordDefinition, Form existingForm,
                                                 ContainerService arContainerService, ExpressionService expressionService,
                                                 FormService formService, MenuService menuService, AssociationService associationService,
                                                 Configurator configurator) {
    super(recordDefinition, existingForm, arContainerService, expressionService, formService, menuService, associationService, configurator);
  }

  public ExternalRecordDefinitionToFormConverter(RecordDefinition recordDefinition, ContainerService arContainerService,
                                                 ExpressionService expressionService, FormService formService, MenuService menuService,
                                                 AssociationService associationService, Configurator configurator) {
    super(recordDefinition, arContainerService, expressionService, formService, menuService, associationService, configurator);
  }

  public ExternalRecordDefinitionToFormConverter(RecordDefinition recordDefinition, Form existingForm, ContainerService arContainerService,
                                                 ExpressionService expressionService, FormService formService, MenuService menuService,
                                                 AssociationService associationService, Configurator configurator, WebApiService webService,
                                                 DataSourceService dataSourceService) {
    super(recordDefinition, existingForm, arContainerService, expressionService, formService, menuService, associationService, configurator, webService);
    this.dataSourceService = dataSourceService;
  }

  @Override
  public Form convert() {
    Form form = super.convert();

    // Both casts require the parent result to be a VendorForm and the record definition to be an
    // ExternalRecordDefinition, otherwise ClassCastException.
    VendorForm vendorForm = (VendorForm) form;
    ExternalRecordDefinition externalRecordDefinition = (ExternalRecordDefinition) recordDefinition;

    //read dataSource name from Definition and set this here into form
    vendorForm.setVendorName(externalRecordDefinition.getDataSourceName());
    //read table name from Definition and set this here into form
    vendorForm.setTableName(externalRecordDefinition.getTableName());

    if (externalRecordDefinition.getVendorSchemaDescriptor() != null) {
      try {
        // A Jackson serialization failure and an ARException from field generation are both
        // rethrown wrapped in RxException.
        vendorForm.setVendorSchemaDescriptor(new ObjectMapper().writeValueAsString((externalRecordDefinition.getVendorSchemaDescriptor())));
        if (!ContextUtils.getContext().isImport() && !ContextUtils.getContext().isBundleDeploymentCall()) {
          addWebApiRequestFieldsToForm(vendorForm);
        }
      } catch (ARException | JsonProcessingException e) {
        throw new RxException(e);
      }
    }

    // Runs for every conversion, whether or not a schema descriptor is present.
    validateReferencedBundleScopeObjects(form);

    if (!ContextUtils.getContext().isImport() && !ContextUtils.getContext().isBundleDeploymentCall()) {
      validateArsystemDataSource(externalRecordDefinition);
    }
    return vendorForm;
  }

  /**
   * Looks the data source up by the definition's data source name; if its type is "AR System",
   * message 5155 of type 1 is added to the call context rather than failing the conversion.
   */
  private void validateArsystemDataSource(ExternalRecordDefinition externalRecordDefinition) {
    if (dataSourceService != null) {
      DataSourceConfiguration dataSourceConfig = dataSourceService.getByName(externalRecordDefinition.getDataSourceName());
      if ("AR System".equals(dataSourceConfig.getType())) {
        ContextUtils.getContext().addMessage(1, 5155, "");
      }
    }
  }

  @Override
  protected void createLabelSecurityFields(Form newForm) throws ARException {
    // Recreated on every call so mappings from a previous conversion do not leak; the converter
    // fills it while building the label fields.
    securityLabelFieldMappingsById = new HashMap<>();
    SecurityLabelToDynamicGroupFieldConverter securityLabelToDynamicGroupFieldConverter = new SecurityLabelToDynamicGroupFieldConverter(recordDefinition, securityLabelFieldMappingsById, arFormService,
        newForm.getField(CoreField.REQUEST_ID.id()));
    addLabelSecurityFieldsToForm(newForm, securityLabelToDynamicGroupFieldConverter);
  }

  @Override
  protected Form createEmptyFormObject() {
    return new VendorFormImpl();
  }

  @Override
  protected void addDynamicGroupFieldToForm(Form newForm, Field dynamicField) throws ARException{
    // Looks up the mapping the security label converter recorded for this field id; an id it did
    // not record gives null here.
    FieldMapping fieldMapping = securityLabelFieldMappingsById.get(dynamicField.getId());
    newForm.addField(dynamicField, fieldMapping);
  }

  @Override
  protected Integer getParentId(Map<String, SecurityLabel> securityLabelByName, SecurityLabel securityLabel) {
    return getParentOrChildId(securityLabelByName, securityLabel, true);
  }

  @Override
  protected Integer getChildId(Map<String, SecurityLabel> securityLabelByName, SecurityLabel securityLabel) {
    return getParentOrChildId(securityLabelByName, securityLabel, false);
  }

  @Override
  protected FieldMapping getARFieldMapping(RecordDefinitionFieldMapping recordDefinitionFieldMapping) {
    ExternalRecordDefinitionFieldMapping externalRecordDefFieldmapping = (ExternalRecordDefinitionFieldMapping) recordDefinitionFieldMapping;
    // Each mapping becomes a vendor mapping named by the external field id; the cast requires an
    // ExternalRecordDefinitionFieldMapping.
    return new VendorFieldMappingImpl(externalRecordDefFieldmapping.getExternalFieldId());
  }

  @Override
  protected void updateARCoreFieldMapping(Field field, RecordDefinitionFieldMapping recordDefinitionFieldMapping) {
    // Replaces the core field's mapping in place, which requires the field to be a FieldImpl.
    FieldMapping fieldMapping = getARFieldMapping(recordDefinitionFieldMapping);
    ((FieldImpl) field).setFieldMap(fieldMapping);
  }

  @Override
  protected void setConfidentialDataInfoToForm( Form form) {
  }

  /**
   * Returns the id of the label named as parent or child, or null when the map or label is null,
   * the name is null, the label names itself, or the name is not in the map. Example: label "A"
   * with parent "B", where "B" has id 7, gives 7; parent "A" gives null.
   */
  private Integer getParentOrChildId(Map<String, SecurityLabel> securityLabelByName, SecurityLabel securityLabel, boolean isParent) {
    Integer parentOrChildId = null;

    if (securityLabelByName != null && securityLabel != null) {
      String parentOrChildLabel = isParent ? securityLabel.getParent() : securityLabel.getChild();
      if ((parentOrChildLabel != null) && !parentOrChildLabel.equals(securityLabel.getName())) {
        SecurityLabel matchingSecurityLabel = securityLabelByName.get(parentOrChildLabel);
        if (matchingSecurityLabel != null) {
          parentOrChildId = matchingSecurityLabel.getId();
        }
      }
    }

    return parentOrChildId;
  }

  private void addWebApiRequestFieldsToForm(Form newForm) throws ARException {
    webApiRequestFieldByExternalId = new HashMap<String, Field>();
    WebApiDataSourceOperationToFieldConverter webApiDataSourceOperationToFieldConverter = new WebApiDataSourceOperationToFieldConverter((ExternalRecordDefinition) recordDefinition, webApiRequestFieldByExternalId, webApiService);
    CallContext context = ContextUtils.getContext();
    // Fills the map passed to its constructor; every step below works only from that map.
    webApiDataSourceOperationToFieldConverter.convert();
    int lastWebRequestFieldId = 0;

    // For an existing form, finds the highest id among fields whose external name has a request
    // prefix, e.g. ids 30002000 and 30002003 give 30002003; it stays 0 when there are none. Every
    // mapped field is cast to VendorFieldMapping.
    if (existingForm != null) {
      final Map<Integer, Field> existingFields = newForm.getUnmodifiableFields();
      for (Integer fieldId : existingFields.keySet()) {
        FieldMapping fieldMapping = existingFields.get(fieldId).getFieldMap();
        if (fieldMapping != null) {
          String externalFieldId = ((VendorFieldMapping) fieldMapping).getExternalFieldName();
          if (isWebApiRequestField(externalFieldId) && lastWebRequestFieldId < fieldId) {
            lastWebRequestFieldId = fieldId;
          }
        }
      }

      addRemoveWebApiRequestFields(context, lastWebRequestFieldId, newForm);
    } else {
      addWebApiRequestFields(context, newForm);
    }
  }

  private void addRemoveWebApiRequestFields(final CallContext context, int lastWebRequestFieldId, final Form newForm) throws ARException {
    // Ids are collected and removed only after the loop, not while iterating the form's field map.
    List<Integer> fieldIdsToDelete = new ArrayList<>();
    final Map<Integer, Field> newFields = newForm.getUnmodifiableFields();
    for (Integer fieldId : newFields.keySet()) {
      FieldMapping fieldMapping = newFields.get(fieldId).getFieldMap();
      if (fieldMapping != null) {
        String externalFieldId = ((VendorFieldMapping) fieldMapping).getExternalFieldName();
        // A request field the generator still produces is kept as it is and dropped from the map
        // so it is not added twice; one it no longer produces is marked for deletion.
        if (isWebApiRequestField(externalFieldId)) {
          if (webApiRequestFieldByExternalId.containsKey(externalFieldId)) {
            webApiRequestFieldByExternalId.remove(externalFieldId);
          } else {
            fieldIdsToDelete.add(fieldId);
          }
        }
      }
    }

    // new request fields get consecutive ids after the highest existing one
    for (String externalId : webApiRequestFieldByExternalId.keySet()) {
      Field newField = webApiRequestFieldByExternalId.get(externalId);
      // Example: with no existing request fields the new ones get 30002000, 30002001 and so on;
      // with 30002005 as highest they get 30002006, 30002007. HashMap order decides which field
      // gets which id.
      if (lastWebRequestFieldId == 0) {
        lastWebRequestFieldId = startFieldId;
      } else {
        lastWebRequestFieldId++;
      }
      newField.setId(lastWebRequestFieldId);
    }

    // Stale fields are removed only after this, so they still count in the name check and a new
    // field sharing a stale field's name gets a suffix.
    addWebApiRequestFields(context, newForm);

    for (Integer fieldId : fieldIdsToDelete) {
      newForm.removeField(fieldId);
    }
  }

  /**
   * Adds every entry left in the map; no ids are assigned here, so on a new form the fields keep
   * the ids the generator gave them.
   */
  private void addWebApiRequestFields(final CallContext context, final Form newForm) throws ARException {
    //create field mapping for non core fields
    for (String externalId : webApiRequestFieldByExternalId.keySet()) {
      addWebRequestFieldToForm(context, newForm, externalId);
    }
  }

  /**
   * True only for a non-empty name starting with one of the prefixes, e.g. "_GET_HEADER_Accept";
   * null or "" gives false. The payload prefixes have no trailing underscore, so they match any
   * name that continues after them.
   */
  private boolean isWebApiRequestField(String fieldId) {
    boolean isWebApiRequestField = false;
    final Set<String> webApiRequestExternalFieldPrefixes = WebApiRequestExternalFieldPrefix.getAllPrefixes();
    for (String webApiRequestExternalFieldPrefix : webApiRequestExternalFieldPrefixes) {
      if (StringUtils.isNotEmpty(fieldId) && (fieldId.startsWith(webApiRequestExternalFieldPrefix))) {
        isWebApiRequestField = true;
        break;
      }
    }
    return isWebApiRequestField;
  }

  protected void addWebRequestFieldToForm(CallContext context, Form newForm, String externalId) throws ARException{
    Field field = webApiRequestFieldByExternalId.get(externalId);
    int index = 1;
    // Suffixes accumulate until the name is free: a taken "Name" becomes "Name_1", and if that is
    // taken too, "Name_1_2".
    while (newForm.containsField(field.getName())) {
      field.setName(field.getName() + "_" + index);
      index++;
    }
    // The field is owned by the calling user and mapped by its external id.
    field.setOwner(context.getUser());
    final VendorFieldMapping externalRecordDefinitionFieldMapping = new VendorFieldMappingImpl(externalId);
    newForm.addField(field, externalRecordDefinitionFieldMapping);
  }
}
