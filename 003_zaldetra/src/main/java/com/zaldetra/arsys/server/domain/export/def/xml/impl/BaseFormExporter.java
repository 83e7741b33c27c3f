/*
 * Builds the XML export of a form's views and fields as DOM elements, using the element, text and
 * property helpers inherited from BaseExporter. Subclasses call addVuiListNode and
 * addFieldListNode with the form element, and each of these adds one child per map entry under a
 * single list element. For a field, the private helpers run in a fixed order, so the children of a
 * field always follow the same sequence: header, id, common nodes, options, audit, default value,
 * mapping, permissions, properties, display instances, then limits. The vuis list is a shared
 * filter: when it is non-null, only views whose ids it contains are exported, both in the view
 * list and in each field's display instances; when it is null, every view is kept.
 */
package com.zaldetra.arsys.server.domain.export.def.xml.impl;

import com.zaldetra.arsys.domain.accesscontrol.FieldPermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.PermissionItem;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.AttachmentField;
import com.zaldetra.arsys.domain.field.CharacterField;
import com.zaldetra.arsys.domain.field.ColumnField;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.CurrencyField;
import com.zaldetra.arsys.domain.field.DateOnlyField;
import com.zaldetra.arsys.domain.field.DecimalField;
import com.zaldetra.arsys.domain.field.DiaryField;
import com.zaldetra.arsys.domain.field.DisplayField;
import com.zaldetra.arsys.domain.field.EnumItem;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.FieldCLOBStorageOptions;
import com.zaldetra.arsys.domain.field.FieldMapping;
import com.zaldetra.arsys.domain.field.FullTextOptionBitIndex;
import com.zaldetra.arsys.domain.field.IntegerField;
import com.zaldetra.arsys.domain.field.JoinFieldMapping;
import com.zaldetra.arsys.domain.field.RealField;
import com.zaldetra.arsys.domain.field.SelectionField;
import com.zaldetra.arsys.domain.field.TableField;
import com.zaldetra.arsys.domain.field.VendorFieldMapping;
import com.zaldetra.arsys.domain.field.ViewField;
import com.zaldetra.arsys.domain.field.ViewFieldMapping;
import com.zaldetra.arsys.domain.form.Vui;
import com.zaldetra.arsys.domain.form.VuiType;
import com.zaldetra.arsys.domain.metadata.GranularOverlayType;
import com.zaldetra.arsys.domain.properties.DisplayProperty;
import com.zaldetra.arsys.domain.properties.DisplayPropertyMap;
import com.zaldetra.arsys.domain.properties.FieldDisplayPropertyMap;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.server.domain.export.def.XMLTags;
import com.zaldetra.arsys.server.domain.util.encode.Encoder;

import java.math.BigDecimal;
import java.util.BitSet;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public abstract class BaseFormExporter extends BaseExporter {

  /**
   * Every element is built through the inherited createElement and createTextNode helpers against
   * the document handed to the superclass here.
   */
  public BaseFormExporter(Document document) {
    super(document);
  }

  /**
   * Writes a VIEWS list with one VIEW child per Vui. Nothing is added when the map is null or
   * empty. When every entry is filtered out, an empty VIEWS element is still appended.
   */
  protected void addVuiListNode(Element formElement, Map<Integer, Vui> unmodifiableVuis,
      List<Integer> vuis) {

    if (unmodifiableVuis != null && !unmodifiableVuis.isEmpty()) {

      Element listElement = createElement(XMLTags.VIEWS);

      // Children follow the iteration order of the map that is passed in, because this loop does
      // not sort the entries.
      for (Map.Entry<Integer, Vui> entry : unmodifiableVuis.entrySet()) {

        // A null vuis list means no filter. For example, with views 1 and 2 in the map and vuis =
        // [2], only view 2 is written. A null Vui value is skipped either way.
        if (vuis != null && !vuis.contains(entry.getKey())) {
          continue;
        } else if (entry.getValue() == null) {
          continue;
        }

        listElement.appendChild(createVuiElement(entry.getKey(), entry.getValue()));
      }

      formElement.appendChild(listElement);
    }
  }

  /**
   * Writes the view's name and id first, then the common nodes, display properties, object
   * properties, locale and VUI type, in that order.
   */
  protected Node createVuiElement(Integer id, Vui vui) {

    Element result = createElement(XMLTags.VIEW);

    Element nameElement = createElement(XMLTags.VIEW_NAME);
    nameElement.appendChild(createTextNode(vui.getName()));
    result.appendChild(nameElement);

    Element idElement = createElement(XMLTags.VIEW_ID);
    idElement.appendChild(createTextNode(id.toString()));
    result.appendChild(idElement);

    // This is the superclass version, called explicitly, so an override in a subclass is not used
    // here.
    super.addCommonNodes(result, vui);

    DisplayProperty[] vuiDisplayProps = vui.getDisplayProperties();
    // No PROPERTIES element is written when the Vui has no display properties.
    if (vuiDisplayProps != null && vuiDisplayProps.length > 0) {
      Element propertiesElement = createElement(XMLTags.PROPERTIES);
      populatePropertiesNode(propertiesElement, vuiDisplayProps);
      result.appendChild(propertiesElement);
    }

    addObjectPropertiesNode(result, vui.getProperties(), vui.getServerManagedProperties());

    // The locale is written with its toString form, and only when one is set.
    if (vui.getLocale() != null) {
      Element localeElement = createElement(XMLTags.LOCALE);
      localeElement.appendChild(createTextNode(vui.getLocale().toString()));
      result.appendChild(localeElement);
    }

    // The VUI_TYPE element is always appended. It stays empty for any VuiType that this switch
    // does not list.
    Element typeElement = createElement(XMLTags.VUI_TYPE);
    switch (vui.getVuiType()) {
      case NONE: {
        typeElement.appendChild(createTextNode(XMLTags.NONE));
        break;
      }
      case WINDOWS: {
        typeElement.appendChild(createTextNode(XMLTags.WINDOWS));
        break;
      }
      case WEB: {
        typeElement.appendChild(createTextNode(XMLTags.WEB));
        break;
      }
      case WEB_ABS_POS: {
        typeElement.appendChild(createTextNode(XMLTags.WEB_FIXED_POSITION));
        break;
      }
      case WIRELESS: {
        typeElement.appendChild(createTextNode(XMLTags.WIRELESS));
        break;
      }
      case PROGRESSIVE: {
        typeElement.appendChild(createTextNode(XMLTags.PROGRESSIVE));
        break;
      }
    }
    result.appendChild(typeElement);

    return result;
  }

  /**
   * Writes a FIELDS list with one FIELD per entry that has a non-null value. As with views, the
   * list element is appended even when every value is null, as long as the map itself is not
   * empty. An ARException from createFieldElement, for example when a field has no usable data
   * type, stops the export of the whole list.
   */
  protected void addFieldListNode(Element formElement, Map<Integer, Field> unmodifiableFields,
      boolean exportCompleteField, List<Integer> vuis) throws ARException {

    if (unmodifiableFields != null && !unmodifiableFields.isEmpty()) {

      Element listElement = createElement(XMLTags.FIELDS);

      for (Map.Entry<Integer, Field> entry : unmodifiableFields.entrySet()) {
        if (entry.getValue() != null) {
          listElement.appendChild(
              createFieldElement(entry.getKey(), entry.getValue(), exportCompleteField, vuis));
        }
      }

      formElement.appendChild(listElement);
    }
  }

  /**
   * Builds one FIELD. With exportCompleteField set, the children go under a DEFINITION child that
   * carries an xsi type attribute and the field name, followed by all the definition parts.
   * Without it, only the id, the source schema and the display instances are written, directly
   * under FIELD. The method returns FIELD in both cases, never the inner DEFINITION.
   */
  protected Node createFieldElement(Integer id, Field field, boolean exportCompleteField,
      List<Integer> vuis) throws ARException {
    Element result = createElement(XMLTags.FIELD);
    Element primaryElement = result;
    if (exportCompleteField) {
      primaryElement = createElement(XMLTags.DEFINITION);
      result.appendChild(primaryElement);
      // The type attribute comes first because addDataTypeAttribute throws for NULL or unmapped
      // types. A failing field therefore stops here, before its definition is filled in.
      addDataTypeAttribute(primaryElement, field.getDataType());

      Element nameElement = createElement(XMLTags.FIELD_NAME);
      nameElement.appendChild(createTextNode(field.getName()));
      primaryElement.appendChild(nameElement);
    }

    Element idElement = createElement(XMLTags.FIELD_ID);
    idElement.appendChild(createTextNode(id.toString()));
    primaryElement.appendChild(idElement);

    String sourecSchemaName = field.getSourceSchemaName();
    // Both a null and an empty source schema name leave out the element.
    if (sourecSchemaName != null && !sourecSchemaName.equals("")) {
      Element sourecSchemaElement = createElement(XMLTags.FIELD_SOURCE_SCHEMA);
      sourecSchemaElement.appendChild(createTextNode(sourecSchemaName));
      primaryElement.appendChild(sourecSchemaElement);
    }

    if (exportCompleteField) {
      // The superclass version of addCommonNodes is called explicitly here as well.
      super.addCommonNodes(primaryElement, field);

      if (field.getFieldOption() != null) {
        primaryElement.appendChild(createFieldOptionNode(field.getFieldOption()));
      }

      if (field.getCreateMode() != null) {
        primaryElement.appendChild(createFieldCreateModeNode(field.getCreateMode()));
      }

      addFieldAuditOptionNode(primaryElement, field.getAuditOption());

      addDefaultValueNode(primaryElement, field.getDefaultValue());

      addFieldMapNode(primaryElement, field.getFieldMap());

      addFieldPermissionListNode(primaryElement, field);

      addObjectPropertiesNode(primaryElement, field.getProperties(), field.getServerManagedProperties());
    }

    // Display instances are written in both modes, so a partial export still carries the per-view
    // layout, filtered by vuis.
    addDisplayInstanceListNode(primaryElement, field.getDisplayInstance(), vuis);

    // Limits are written only for a complete export, and never for the core status-history field
    // id, even when that field reports that limits exist.
    if (exportCompleteField && id.intValue() != CoreField.STATUS_HISTORY.id()) {
      addFieldLimitNode(primaryElement, field);
    }

    return result;
  }

  /**
   * Chooses the limit writer from the field's data type and casts the field to the matching
   * subclass. Types without a case here, such as TIME, TRIM, CONTROL or PAGE, get no LIMITS
   * element. Fields whose isLimitExist is false are skipped before the switch.
   */
  private void addFieldLimitNode(Element definition, Field field) {
    if (!field.isLimitExist()) {
      return;
    }
    switch (field.getDataType()) {
      case INTEGER:
        addIntegerFieldLimit(definition, (IntegerField) field);
        break;
      case REAL:
        addRealFieldLimit(definition, (RealField) field);
        break;
      case CHAR:
        addCharacterFieldLimit(definition, (CharacterField) field);
        break;
      case DIARY:
        addDiaryFieldLimit(definition, (DiaryField) field);
        break;
      case ENUM:
      case BITMASK:
        addSelectionFieldLimit(definition, (SelectionField) field);
        break;
      case DECIMAL:
        addDecimalFieldLimit(definition, (DecimalField) field);
        break;
      case ATTACHMENT:
        addAttachmentFieldLimit(definition, (AttachmentField) field);
        break;
      case CURRENCY:
        addCurrencyFieldLimit(definition, (CurrencyField) field);
        break;
      case DATE:
        addDateOnlyFieldLimit(definition, (DateOnlyField) field);
        break;
      case TABLE:
        addTableFieldLimit(definition, (TableField) field);
        break;
      case COLUMN:
        addColumnFieldLimit(definition, (ColumnField) field);
        break;
      case VIEW:
        addViewFieldLimit(definition, (ViewField) field);
        break;
      case DISPLAY:
        addDisplayFieldLimit(definition, (DisplayField) field);
        break;
    }
  }

  /**
   * Key 0 in the display instance map holds the properties shared by all views. These go into
   * COMMON_PROPERTIES, and only when that map is non-empty. Every other key is a view id and
   * becomes a DISPLAY_INSTANCE with its VIEW_ID and DISPLAY_PROPERTIES, subject to the vuis
   * filter.
   */
  private void addDisplayInstanceListNode(Element definition,
      FieldDisplayPropertyMap displayInstanceMap, List<Integer> vuis) {

    if (displayInstanceMap != null && !displayInstanceMap.isEmpty()) {
      Element result = createElement(XMLTags.DISPLAY_INSTANCE_LIST);

      for (Map.Entry<Integer, DisplayPropertyMap> displayEntry : displayInstanceMap.entrySet()) {
        // The key is unboxed for this comparison, so the map must not contain a null key.
        if (displayEntry.getKey() == 0) {
          if (displayEntry.getValue() != null && !displayEntry.getValue().isEmpty()) {
            Element commonElement = createElement(XMLTags.COMMON_PROPERTIES);
            populatePropertiesNode(commonElement, displayEntry.getValue());
            result.appendChild(commonElement);
          }
        } else {
          // For example, with vuis = [536870912], the entry for view 536870912 is written and
          // every other view id is skipped, while key 0 is still kept.
          if (vuis != null && !vuis.contains(displayEntry.getKey())) {
            continue;
          }

          Element displayElement = createElement(XMLTags.DISPLAY_INSTANCE);
          Element viewIdElement = createElement(XMLTags.VIEW_ID);
          viewIdElement.appendChild(createTextNode(displayEntry.getKey().toString()));
          displayElement.appendChild(viewIdElement);

          Element propElement = createElement(XMLTags.DISPLAY_PROPERTIES);

          populatePropertiesNode(propElement, displayEntry.getValue());
          displayElement.appendChild(propElement);
          result.appendChild(displayElement);
        }
      }
      definition.appendChild(result);
    }
  }

  /**
   * Writes one permission list under the given tag. Each item element is always tagged
   * MODIFY_PERMISSION and holds the group id and the rights, whatever the list tag is.
   */
  private void addFieldPermissionListNodeWithXMLTag(Element definition,
      Collection<PermissionItem<FieldPermissionLevel>> collection, XMLTags xmlTag) {

    if (collection != null && !collection.isEmpty()) {

      // The TreeSet orders the items by their natural ordering, so the output order does not
      // depend on the order of the collection. Items that compare as equal collapse into one
      // entry.
      SortedSet<PermissionItem<FieldPermissionLevel>> sortedPermissionItems = new TreeSet<PermissionItem<FieldPermissionLevel>>(
          collection);

      Element listElement = createElement(xmlTag);

      for (PermissionItem<FieldPermissionLevel> item : sortedPermissionItems) {
        Element itemElement = createElement(XMLTags.MODIFY_PERMISSION);

        Element groupElement = createElement(XMLTags.GROUP_ID);
        groupElement.appendChild(createTextNode(Integer.toString(item.getGroupId())));
        itemElement.appendChild(groupElement);

        Element rightsElement = createElement(XMLTags.MODIFY_RIGHTS);
        // VIEW maps to READ_ONLY and CHANGE maps to READ_WRITE. Every other permission level is
        // written as NONE.
        switch (item.getPermissionLevel()) {
          case VIEW: {
            rightsElement.appendChild(createTextNode(XMLTags.READ_ONLY));
            break;
          }
          case CHANGE: {
            rightsElement.appendChild(createTextNode(XMLTags.READ_WRITE));
            break;
          }
          default: {
            rightsElement.appendChild(createTextNode(XMLTags.NONE));
          }
        }
        itemElement.appendChild(rightsElement);

        listElement.appendChild(itemElement);
      }

      definition.appendChild(listElement);
    }
  }

  /**
   * The full permission set is always exported under MODIFY_PERMISSION_LIST. A second list, built
   * from getPermissions under ADD_MODIFY_PERM_LIST, is added only when the permission overlay type
   * is EXTENDED.
   */
  private void addFieldPermissionListNode(Element definition, Field field) {

    addFieldPermissionListNodeWithXMLTag(definition, field.getFullPermissions(),
        XMLTags.MODIFY_PERMISSION_LIST);
    if (field.getPermissionGranularOverlayType() == GranularOverlayType.EXTENDED) {
      addFieldPermissionListNodeWithXMLTag(definition, field.getPermissions(),
          XMLTags.ADD_MODIFY_PERM_LIST);
    }
  }

  /**
   * Writes FIELD_MAPPING with one child that names the mapping kind. A null mapping or the NONE
   * type adds nothing.
   */
  private void addFieldMapNode(Element definition, FieldMapping fieldMap) {

    if (fieldMap == null || fieldMap.getMappingType() == FieldMapping.MappingType.NONE) {
      return;
    }

    Element result = createElement(XMLTags.FIELD_MAPPING);

    // Each case casts fieldMap to the subclass that matches its mapping type. JOIN writes the form
    // index value and the field id, while VIEW and VENDOR write the external field name. The casts
    // depend on getMappingType agreeing with the object's real class.
    switch (fieldMap.getMappingType()) {
      case REGULAR: {
        result.appendChild(createElement(XMLTags.REGULAR));
        break;
      }
      case JOIN: {
        Element joinElement = createElement(XMLTags.JOIN);

        Element indexElement = createElement(XMLTags.FORM_INDEX);
        indexElement.appendChild(
            createTextNode(Integer.toString(((JoinFieldMapping) fieldMap).getIndex().value())));
        joinElement.appendChild(indexElement);

        Element fieldElement = createElement(XMLTags.FIELD_ID);
        fieldElement
            .appendChild(createTextNode(Integer.toString(((JoinFieldMapping) fieldMap).getFieldId())));
        joinElement.appendChild(fieldElement);

        result.appendChild(joinElement);
        break;
      }
      case VIEW: {
        Element viewElement = createElement(XMLTags.VIEW);
        Element fieldElement = createElement(XMLTags.FIELD_NAME);
        fieldElement.appendChild(
            createTextNode(((ViewFieldMapping) fieldMap).getExternalFieldName()));
        viewElement.appendChild(fieldElement);
        result.appendChild(viewElement);
        break;
      }
      case VENDOR: {
        Element vendorElement = createElement(XMLTags.VENDOR);
        Element fieldElement = createElement(XMLTags.FIELD_NAME);
        fieldElement.appendChild(
            createTextNode(((VendorFieldMapping) fieldMap).getExternalFieldName()));
        vendorElement.appendChild(fieldElement);
        result.appendChild(vendorElement);
        break;
      }
      default: {
        // any other mapping type is exported as a regular mapping
        result.appendChild(createElement(XMLTags.REGULAR));
      }
    }
    definition.appendChild(result);
  }

  /**
   * A default value whose data type is NULL counts as no default, just like a null reference.
   */
  private void addDefaultValueNode(Element definition, Value value) {
    if (value != null && value.getDataType() != DataType.NULL) {
      Element defaultValueElement = createElement(XMLTags.DEFAULT_VALUE);
      populateValueNodeContent(defaultValueElement, value);
      definition.appendChild(defaultValueElement);
    }
  }

  /**
   * Encodes the audit bit set as a single FIELDOPTION token. The AUDIT and COPY bits choose the
   * family (AUDITCOPY, COPY or AUDIT), and the log-key bits choose the suffix: both bits give
   * LOGKEY3, LOGKEY2 alone gives LOGKEY2, LOGKEY1 alone gives LOGKEY1, and neither gives the plain
   * form.
   */
  private void addFieldAuditOptionNode(Element definition, BitSet option) {

    if (option != null && !option.isEmpty()) {
      Element optionElement = createElement(XMLTags.FIELDOPTION);

      // For example, bits AUDIT, COPY and LOGKEY2 set give FIELDAUDITCOPYLOGKEY2. The AUDIT plus
      // COPY test must come before the separate COPY and AUDIT tests, or the combined case would
      // never be reached.
      if (option.get(Field.AuditOptionBitIndex.AUDIT.value())
          && option.get(Field.AuditOptionBitIndex.COPY.value())) {
        if (option.get(Field.AuditOptionBitIndex.LOGKEY1.value())
            && option.get(Field.AuditOptionBitIndex.LOGKEY2.value())) {
          optionElement.appendChild(createTextNode(XMLTags.FIELDAUDITCOPYLOGKEY3));
        } else if (option.get(Field.AuditOptionBitIndex.LOGKEY2.value())) {
          optionElement.appendChild(createTextNode(XMLTags.FIELDAUDITCOPYLOGKEY2));
        } else if (option.get(Field.AuditOptionBitIndex.LOGKEY1.value())) {
          optionElement.appendChild(createTextNode(XMLTags.FIELDAUDITCOPYLOGKEY1));
        } else {
          optionElement.appendChild(createTextNode(XMLTags.FIELDAUDITCOPY));
        }
      } else if (option.get(Field.AuditOptionBitIndex.COPY.value())) {

        if (option.get(Field.AuditOptionBitIndex.LOGKEY1.value())
            && option.get(Field.AuditOptionBitIndex.LOGKEY2.value())) {
          optionElement.appendChild(createTextNode(XMLTags.FIELDCOPYLOGKEY3));
        } else if (option.get(Field.AuditOptionBitIndex.LOGKEY2.value())) {
          optionElement.appendChild(createTextNode(XMLTags.FIELDCOPYLOGKEY2));
        } else if (option.get(Field.AuditOptionBitIndex.LOGKEY1.value())) {
          optionElement.appendChild(createTextNode(XMLTags.FIELDCOPYLOGKEY1));
        } else {
          optionElement.appendChild(createTextNode(XMLTags.FIELDCOPY));
        }
      } else if (option.get(Field.AuditOptionBitIndex.AUDIT.value())) {

        if (option.get(Field.AuditOptionBitIndex.LOGKEY1.value())
            && option.get(Field.AuditOptionBitIndex.LOGKEY2.value())) {
          optionElement.appendChild(createTextNode(XMLTags.FIELDAUDITLOGKEY3));
        } else if (option.get(Field.AuditOptionBitIndex.LOGKEY2.value())) {
          optionElement.appendChild(createTextNode(XMLTags.FIELDAUDITLOGKEY2));
        } else if (option.get(Field.AuditOptionBitIndex.LOGKEY1.value())) {
          optionElement.appendChild(createTextNode(XMLTags.FIELDAUDITLOGKEY1));
        } else {
          optionElement.appendChild(createTextNode(XMLTags.FIELDAUDIT));
        }
      }

      // The element is appended whenever the bit set is non-empty. If only log-key bits are set
      // and neither AUDIT nor COPY is, it is appended with no text.
      definition.appendChild(optionElement);
    }
  }

  /**
   * OPEN_AT_CREATE becomes OPEN and PROTECTED_AT_CREATE becomes PROTECTED. Any other value leaves
   * CREATE_MODE empty.
   */
  private Node createFieldCreateModeNode(Field.CreateMode createMode) {

    Element result = createElement(XMLTags.CREATE_MODE);
    switch (createMode) {
      case OPEN_AT_CREATE: {
        result.appendChild(createTextNode(XMLTags.OPEN));
        break;
      }
      case PROTECTED_AT_CREATE: {
        result.appendChild(createTextNode(XMLTags.PROTECTED));
      }
    }
    return result;
  }

  /**
   * Sets the xsi type attribute on the DEFINITION element from the field's data type, using the
   * XMLTags name for that type. NULL, and any type that has no case below, throws an ARException,
   * so a field element cannot be built for that type.
   */
  private void addDataTypeAttribute(Element definition, DataType dataType) throws ARException {
    switch (dataType) {
      case INTEGER:
        definition.setAttribute(XMLTags.XSI_TYPE.getName(), XMLTags.INTEGER.getName());
        break;

      case REAL:
        definition.setAttribute(XMLTags.XSI_TYPE.getName(), XMLTags.REAL.getName());
        break;

      case CHAR:
        definition.setAttribute(XMLTags.XSI_TYPE.getName(), XMLTags.CHARACTER.getName());
        break;

      case DIARY:
        definition.setAttribute(XMLTags.XSI_TYPE.getName(), XMLTags.DIARY.getName());
        break;

      case ENUM:
        definition.setAttribute(XMLTags.XSI_TYPE.getName(), XMLTags.ENUMERATION.getName());
        break;

      case TIME:
        definition.setAttribute(XMLTags.XSI_TYPE.getName(), XMLTags.DATE_TIME.getName());
        break;

      case BITMASK:
        definition.setAttribute(XMLTags.XSI_TYPE.getName(), XMLTags.BITMASK.getName());
        break;

      case DECIMAL:
        definition.setAttribute(XMLTags.XSI_TYPE.getName(), XMLTags.DECIMAL.getName());
        break;

      case ATTACHMENT:
        definition.setAttribute(XMLTags.XSI_TYPE.getName(), XMLTags.ATTACHMENT.getName());
        break;

      case CURRENCY:
        definition.setAttribute(XMLTags.XSI_TYPE.getName(), XMLTags.CURRENCY.getName());
        break;

      case DATE:
        definition.setAttribute(XMLTags.XSI_TYPE.getName(), XMLTags.DATE.getName());
        break;

      case TIME_OF_DAY:
        definition.setAttribute(XMLTags.XSI_TYPE.getName(), XMLTags.TIME_OF_DAY_VALUE.getName());
        break;

      case JOIN:
        definition.setAttribute(XMLTags.XSI_TYPE.getName(), XMLTags.JOIN_FIELD.getName());
        break;

      case TRIM:
        definition.setAttribute(XMLTags.XSI_TYPE.getName(), XMLTags.TRIM.getName());
        break;

      case CONTROL:
        definition.setAttribute(XMLTags.XSI_TYPE.getName(), XMLTags.CONTROL.getName());
        break;

      case TABLE:
        definition.setAttribute(XMLTags.XSI_TYPE.getName(), XMLTags.TABLE.getName());
        break;

      case COLUMN:
        definition.setAttribute(XMLTags.XSI_TYPE.getName(), XMLTags.COLUMN.getName());
        break;

      case PAGE:
        definition.setAttribute(XMLTags.XSI_TYPE.getName(), XMLTags.PAGE.getName());
        break;

      case PAGE_HOLDER:
        definition.setAttribute(XMLTags.XSI_TYPE.getName(), XMLTags.PAGE_HOLDER.getName());
        break;

      case ATTACHMENT_POOL:
        definition.setAttribute(XMLTags.XSI_TYPE.getName(), XMLTags.ATTACHMENT_POOL.getName());
        break;

      case VIEW:
        definition.setAttribute(XMLTags.XSI_TYPE.getName(), XMLTags.VIEW_FIELD.getName());
        break;

      case DISPLAY:
        definition.setAttribute(XMLTags.XSI_TYPE.getName(), XMLTags.DISPLAY_FIELD.getName());
        break;

      case NULL:
      default:
        throw new ARException(2, 110);
    }
  }

  /**
   * REQUIRED, SYSTEM and DISPLAY get their own tokens. Every other option, including the usual
   * optional entry mode, is written as OPTIONAL.
   */
  private Element createFieldOptionNode(Field.FieldOption fieldOption) {

    Element optionElement = createElement(XMLTags.ENTRY_MODE);

    switch (fieldOption) {

      case REQUIRED: {
        optionElement.appendChild(createTextNode(XMLTags.REQUIRED));
        break;
      }

      case SYSTEM: {
        optionElement.appendChild(createTextNode(XMLTags.SYSTEM));
        break;
      }

      case DISPLAY: {
        optionElement.appendChild(createTextNode(XMLTags.DISPLAY_ONLY));
        break;
      }

      default: {
        optionElement.appendChild(createTextNode(XMLTags.OPTIONAL));
        break;
      }
    }

    return optionElement;
  }

  /**
   * The integer low and high range are always written, in that order, inside one LIMITS element.
   */
  private void addIntegerFieldLimit(Element definition, IntegerField field) {

    Element result = createElement(XMLTags.LIMITS);

    Element low = createElement(XMLTags.LOW_RANGE);
    low.appendChild(createTextNode(Integer.toString(field.getLowRange())));
    result.appendChild(low);

    Element high = createElement(XMLTags.HIGH_RANGE);
    high.appendChild(createTextNode(Integer.toString(field.getHighRange())));
    result.appendChild(high);

    definition.appendChild(result);
  }

  /**
   * The real ranges go through BigDecimal and toPlainString, so they are never written in exponent
   * notation. When the field has a precision, each range is rounded half-up to that many places.
   * For example, with precision 2 a low range of 5 becomes "5.00". The "%s" format passes the
   * string through unchanged.
   */
  private void addRealFieldLimit(Element definition, RealField field) {

    Element result = createElement(XMLTags.LIMITS);

    Element low = createElement(XMLTags.LOW_RANGE);
	BigDecimal dlow = new BigDecimal(field.getLowRange());
	String stringFormat = "%s";
	if (field.hasPrecision()) {
		dlow = dlow.setScale(field.getPrecision(),
				BigDecimal.ROUND_HALF_UP);
	}
    low.appendChild(createTextNode(String.format(stringFormat, dlow.toPlainString())));
    result.appendChild(low);

    Element high = createElement(XMLTags.HIGH_RANGE);
	BigDecimal dhigh = new BigDecimal(field.getHighRange());
	if (field.hasPrecision()) {
		dhigh = dhigh.setScale(field.getPrecision(),
				BigDecimal.ROUND_HALF_UP);
	}
    high.appendChild(createTextNode(String.format(stringFormat, dhigh.toPlainString())));
	result.appendChild(high);

    // The precision element is written even when hasPrecision is false, using whatever
    // getPrecision returns.
    Element precision = createElement(XMLTags.PRECISION);
    precision.appendChild(createTextNode(Integer.toString(field.getPrecision())));
    result.appendChild(precision);

    definition.appendChild(result);
  }

  /**
   * Writes the character limits in a fixed order: maximum length, length units, full-text option,
   * optional literal flag, QBE match, CLOB storage, optional pattern, menu style and optional menu
   * name.
   */
  private void addCharacterFieldLimit(Element definition, CharacterField field) {

    Element result = createElement(XMLTags.LIMITS);

    Element length = createElement(XMLTags.MAXIMUM_LENGTH);
    length.appendChild(createTextNode(Integer.toString(field.getMaxLength())));
    result.appendChild(length);

    Element lengthUnits = createElement(XMLTags.LENGTH_UNITS);
    lengthUnits.appendChild(createTextNode(field.getLengthUnits().getXmlTag()));
    result.appendChild(lengthUnits);

    Element ftsOption = createElement(XMLTags.FULL_TEXT_OPTION);
    Element literalIndexOption = null;
    // The full-text option is read as a mask. If the INDEXED bit is set, the text is MFS_ONLY when
    // the field-based exclusion bit is also set, and INDEXED otherwise. If the INDEXED bit is
    // clear, the text is NONE and the LITERAL bit is ignored.
    if ((field.getFullTextOptionAsMask() & FullTextOptionBitIndex.INDEXED.value()) != 0) {
      if ((field.getFullTextOptionAsMask() & FullTextOptionBitIndex.EXCLUDE_FIELD_BASED.value()) != 0) {
        ftsOption.appendChild(createTextNode(XMLTags.MFS_ONLY));
      } else {
        ftsOption.appendChild(createTextNode(XMLTags.INDEXED));
      }
      // For example, a mask with INDEXED and LITERAL set writes FULL_TEXT_OPTION INDEXED followed
      // by LITERAL_INDEXED TRUE.
      if ((field.getFullTextOptionAsMask() & FullTextOptionBitIndex.LITERAL.value()) != 0) {
		literalIndexOption = createElement(XMLTags.LITERAL_INDEXED);
		literalIndexOption.appendChild(createTextNode(XMLTags.TRUE));
      }
    } else {
      ftsOption.appendChild(createTextNode(XMLTags.NONE));
    }
    result.appendChild(ftsOption);

	// Output literal indexing element right after the FTS option node, but ONLY
	// if required.
	if (literalIndexOption != null) {
		result.appendChild(literalIndexOption);
	}

    Element qbe = createElement(XMLTags.QUERY_BY_EXAMPLE);
    // A null QBE match, and any value other than LEADING or EQUAL, is written as ANY_MATCH, so
    // this element is always present.
    if (field.getQBEMatch() != null) {
      switch (field.getQBEMatch()) {
        case LEADING: {
          qbe.appendChild(createTextNode(XMLTags.LEADING_MATCH));
          break;
        }
        case EQUAL: {
          qbe.appendChild(createTextNode(XMLTags.EQUALITY_MATCH));
          break;
        }
        default: {
          qbe.appendChild(createTextNode(XMLTags.ANY_MATCH));
        }
      }
    } else {
      qbe.appendChild(createTextNode(XMLTags.ANY_MATCH));
    }
    result.appendChild(qbe);

    Element clobStorage = createElement(XMLTags.CLOB_STORAGE_OPTION);
    // A null CLOB storage option, and any value other than default or in-row, is written as the
    // out-of-row option.
    if (field.getStorageOptionForCLOB() != null) {
      switch (field.getStorageOptionForCLOB()) {
        case AR_STORE_OPT_DEFAULT: {
          clobStorage.appendChild(createTextNode(XMLTags.CLOB_STORAGE_OPTION_DEF));
          break;
        }
        case AR_STORE_OPT_INROW: {
          clobStorage.appendChild(createTextNode(XMLTags.CLOB_STORAGE_OPTION_INROW));
          break;
        }
        default: {
          clobStorage.appendChild(createTextNode(XMLTags.CLOB_STORAGE_OPTION_OUTROW));
        }
      }
    } else {
      clobStorage.appendChild(createTextNode(XMLTags.CLOB_STORAGE_OPTION_OUTROW));
    }
    result.appendChild(clobStorage);

    // The pattern is written only when it is non-null and non-empty. The menu name below follows
    // the same rule.
    if (field.getPattern() != null && field.getPattern().length() > 0) {
      Element pattern = createElement(XMLTags.PATTERN);
      pattern.appendChild(createTextNode(field.getPattern()));
      result.appendChild(pattern);
    }

    Element menuStyle = createElement(XMLTags.MENU_STYLE);
    // A null menu style, and any style other than APPEND, is written as OVERWRITE.
    if (field.getMenuStyle() != null) {
      switch (field.getMenuStyle()) {
        case APPEND: {
          menuStyle.appendChild(createTextNode(XMLTags.APPEND));
          break;
        }
        default: {
          menuStyle.appendChild(createTextNode(XMLTags.OVERWRITE));
        }
      }
    } else {
      menuStyle.appendChild(createTextNode(XMLTags.OVERWRITE));
    }
    result.appendChild(menuStyle);

    if (field.getCharMenuName() != null && field.getCharMenuName().length() > 0) {
      Element charMenu = createElement(XMLTags.MENU_NAME_REFERENCE);
      charMenu.appendChild(createTextNode(field.getCharMenuName()));
      result.appendChild(charMenu);
    }

    definition.appendChild(result);
  }

  /**
   * Diary limits hold only the full-text option, chosen with the same mask rules as for character
   * fields. There is no literal flag here.
   */
  private void addDiaryFieldLimit(Element definition, DiaryField field) {

    Element result = createElement(XMLTags.LIMITS);

    Element option = createElement(XMLTags.FULL_TEXT_OPTION);
    if ((field.getFullTextOptionAsMask() & FullTextOptionBitIndex.INDEXED.value()) != 0) {
      if ((field.getFullTextOptionAsMask() & FullTextOptionBitIndex.EXCLUDE_FIELD_BASED.value()) != 0) {
        option.appendChild(createTextNode(XMLTags.MFS_ONLY));
      } else {
        option.appendChild(createTextNode(XMLTags.INDEXED));
      }
    } else {
      option.appendChild(createTextNode(XMLTags.NONE));
    }
    result.appendChild(option);

    definition.appendChild(result);
  }

  /**
   * REGULAR lists write only the item names, in the order the values are returned. CUSTOM lists
   * also write each item's number and, when present, its label id. Items that are null or have a
   * null name are skipped in both styles. Any other list style leaves LIMITS empty.
   */
  private void addSelectionFieldLimit(Element definition, SelectionField field) {

    Element result = createElement(XMLTags.LIMITS);

    // getListStyle must not return null, because a switch on a null enum throws.
    switch (field.getListStyle()) {
      case REGULAR: {

        Element regular = createElement(XMLTags.REGULAR);
        Element listElement = createElement(XMLTags.VALUE_LIST);

        for (EnumItem item : field.getUnmodifiableValues()) {
          if (item == null || item.getEnumItemName() == null) {
            continue;
          }

          Element itemElement = createElement(XMLTags.VALUE);
          itemElement.appendChild(createTextNode(item.getEnumItemName()));
          listElement.appendChild(itemElement);
        }

        regular.appendChild(listElement);

        result.appendChild(regular);
        break;
      }

      case CUSTOM: {
        Element custom = createElement(XMLTags.CUSTOM);
        Element listElement = createElement(XMLTags.ITEM_LIST);

        for (EnumItem item : field.getUnmodifiableValues()) {
          if (item == null || item.getEnumItemName() == null) {
            continue;
          }

          Element itemElement = createElement(XMLTags.ITEM);

          Element nameElement = createElement(XMLTags.ITEM_NAME);
          nameElement.appendChild(createTextNode(item.getEnumItemName()));
          itemElement.appendChild(nameElement);

          Element numberElement = createElement(XMLTags.ITEM_NUMBER);
          numberElement.appendChild(createTextNode(Integer.toString(item.getEnumItemNumber())));
          itemElement.appendChild(numberElement);

          if (item.getEnumItemLabelId() != null) {
            Element labelElement = createElement(XMLTags.ITEM_LABELID);
            labelElement.appendChild(createTextNode(item.getEnumItemLabelId()));
            itemElement.appendChild(labelElement);
          }

          listElement.appendChild(itemElement);
        }

        custom.appendChild(listElement);

        result.appendChild(custom);
        break;
      }
    }

    definition.appendChild(result);
  }

  /**
   * The decimal ranges are written with their own toString, so unlike real fields they are not
   * rescaled to the precision. The precision follows as a separate element.
   */
  private void addDecimalFieldLimit(Element definition, DecimalField field) {

    Element result = createElement(XMLTags.LIMITS);

    Element low = createElement(XMLTags.LOW_RANGE);
    low.appendChild(createTextNode(field.getLowRange().toString()));
    result.appendChild(low);

    Element high = createElement(XMLTags.HIGH_RANGE);
    high.appendChild(createTextNode(field.getHighRange().toString()));
    result.appendChild(high);

    Element precision = createElement(XMLTags.PRECISION);
    precision.appendChild(createTextNode(Integer.toString(field.getPrecision())));
    result.appendChild(precision);

    definition.appendChild(result);
  }

  /**
   * EMBED is written as EMBEDED, and every other attachment type is written as LINK. The full-text
   * option uses the same mask rules as for diary fields.
   */
  private void addAttachmentFieldLimit(Element definition, AttachmentField field) {

    Element result = createElement(XMLTags.LIMITS);

    Element length = createElement(XMLTags.MAXIMUM_LENGTH);
    length.appendChild(createTextNode(Integer.toString(field.getMaxSize())));
    result.appendChild(length);

    Element type = createElement(XMLTags.ATTACHMENT_TYPE);

    switch (field.getAttachType()) {
      case EMBED: {
        type.appendChild(createTextNode(XMLTags.EMBEDED));
        break;
      }
      default: {
        type.appendChild(createTextNode(XMLTags.LINK));
      }
    }

    result.appendChild(type);

    Element option = createElement(XMLTags.FULL_TEXT_OPTION);
    if ((field.getFullTextOptionAsMask() & FullTextOptionBitIndex.INDEXED.value()) != 0) {
      if ((field.getFullTextOptionAsMask() & FullTextOptionBitIndex.EXCLUDE_FIELD_BASED.value()) != 0) {
        option.appendChild(createTextNode(XMLTags.MFS_ONLY));
      } else {
        option.appendChild(createTextNode(XMLTags.INDEXED));
      }
    } else {
      option.appendChild(createTextNode(XMLTags.NONE));
    }

    result.appendChild(option);

    definition.appendChild(result);
  }

  /**
   * The table limits always carry the server name, form name, column count and sample server and
   * form. The qualification is added only when one is set, and the maximum rows only when the
   * value is above zero, so 0 or a negative value leaves it out.
   */
  private void addTableFieldLimit(Element definition, TableField field) {

    Element result = createElement(XMLTags.LIMITS);

    result.appendChild(createServerName(field.getServerName()));

    result.appendChild(createFormName(field.getFormName()));

    if (field.getQualifier() != null) {
      Element qual = createElement(XMLTags.DATA_QUALIFICATION);
      populateQualificationNode(qual, field.getQualifier());
      result.appendChild(qual);
    }

    Element numColumns = createElement(XMLTags.NUMBER_OF_COLUMNS);
    numColumns.appendChild(createTextNode(Integer.toString(field.getColumnCount())));
    result.appendChild(numColumns);

    if (field.getMaxRetrieve() > 0) {
      Element maxRetrieve = createElement(XMLTags.MAXIMUM_ROWS);
      maxRetrieve.appendChild(createTextNode(Integer.toString(field.getMaxRetrieve())));
      result.appendChild(maxRetrieve);
    }

    result.appendChild(createSampleServerName(field.getSampleServerName()));

    result.appendChild(createSampleFormName(field.getSampleFormName()));

    definition.appendChild(result);
  }

  /**
   * The column limits record the parent table field id and the data field id. The data source
   * defaults to DATA_FIELD for any value that is not display, control or trim. The column length
   * is written only when it is positive.
   */
  private void addColumnFieldLimit(Element definition, ColumnField field) {

    Element result = createElement(XMLTags.LIMITS);

    Element parent = createElement(XMLTags.PARENT_ID);
    parent.appendChild(createTextNode(Integer.toString(field.getTableFieldId())));
    result.appendChild(parent);

    Element dataField = createElement(XMLTags.DATA_FIELD_ID);
    dataField.appendChild(createTextNode(Integer.toString(field.getDataField())));
    result.appendChild(dataField);

    Element source = createElement(XMLTags.DATA_SOURCE);
    switch (field.getDataSource()) {
      case DISPLAY_FIELD: {
        source.appendChild(createTextNode(XMLTags.DISPLAY_FIELD));
        break;
      }
      case CONTROL_FIELD: {
        source.appendChild(createTextNode(XMLTags.CONTROL_FIELD));
        break;
      }
      case TRIM_FIELD: {
        source.appendChild(createTextNode(XMLTags.TRIM_FIELD));
        break;
      }
      default: {
        source.appendChild(createTextNode(XMLTags.DATA_FIELD));
      }
    }
    result.appendChild(source);

    if (field.getColumnLength() > 0) {
      Element length = createElement(XMLTags.COLUMN_LENGTH);
      length.appendChild(createTextNode(Integer.toString(field.getColumnLength())));
      result.appendChild(length);
    }

    definition.appendChild(result);
  }

  /**
   * View field limits hold only the maximum length.
   */
  private void addViewFieldLimit(Element definition, ViewField field) {

    Element result = createElement(XMLTags.LIMITS);

    Element length = createElement(XMLTags.MAXIMUM_LENGTH);
    length.appendChild(createTextNode(Integer.toString(field.getMaxLength())));
    result.appendChild(length);

    definition.appendChild(result);
  }

  /**
   * The length units are written as the numeric value of the enum, not as the XML token that
   * character fields use. The units element also comes before the maximum length here, which is
   * the reverse of the character-field order.
   */
  private void addDisplayFieldLimit(Element definition, DisplayField field) {

    Element result = createElement(XMLTags.LIMITS);

    Element lengthUnits = createElement(XMLTags.LENGTH_UNITS);
    lengthUnits.appendChild(createTextNode(Integer.toString(field.getLengthUnits().value())));
    result.appendChild(lengthUnits);

    Element length = createElement(XMLTags.MAXIMUM_LENGTH);
    length.appendChild(createTextNode(Integer.toString(field.getMaxLength())));
    result.appendChild(length);

    definition.appendChild(result);
  }

  private void addDateOnlyFieldLimit(Element definition, DateOnlyField field) {

    // Limits are written when the minimum or the maximum date is set; if both are missing, no
    // LIMITS element is added at all.
    if (field.getMinDate() == null && field.getMaxDate() == null) {
      return;
    }

    Element result = createElement(XMLTags.LIMITS);

    if (field.getMinDate() != null) {
      Element min = createElement(XMLTags.MINIMUM_DATE);
      // Each date is written as the integer returned by getValue.
      min.appendChild(createTextNode(Integer.toString(field.getMinDate().getValue())));
      result.appendChild(min);
    }

    if (field.getMaxDate() != null) {
      Element max = createElement(XMLTags.MAXIMUM_DATE);
      max.appendChild(createTextNode(Integer.toString(field.getMaxDate().getValue())));
      result.appendChild(max);
    }

    definition.appendChild(result);
  }

  /**
   * The currency ranges and precision are written like decimal limits. After them come the
   * allowable and functional currency details, each encoded into a single text value by Encoder.
   */
  private void addCurrencyFieldLimit(Element definition, CurrencyField field) {

    Element result = createElement(XMLTags.LIMITS);

    Element low = createElement(XMLTags.LOW_RANGE);
    low.appendChild(createTextNode(field.getLowRange().toString()));
    result.appendChild(low);

    Element high = createElement(XMLTags.HIGH_RANGE);
    high.appendChild(createTextNode(field.getHighRange().toString()));
    result.appendChild(high);

    Element precision = createElement(XMLTags.PRECISION);
    precision.appendChild(createTextNode(Integer.toString(field.getPrecision())));
    result.appendChild(precision);

    Element allowable = createElement(XMLTags.ALLOWABLE_CURRENCIES);
    allowable.appendChild(createTextNode(Encoder.encodeCurrencyDetailForExport(field.getAllowableInfos())));
    result.appendChild(allowable);

    Element functional = createElement(XMLTags.FUNCTIONAL_CURRENCIES);
    functional.appendChild(createTextNode(Encoder.encodeCurrencyDetailForExport(field.getFunctionalInfos())));
    result.appendChild(functional);

    definition.appendChild(result);
  }

}
