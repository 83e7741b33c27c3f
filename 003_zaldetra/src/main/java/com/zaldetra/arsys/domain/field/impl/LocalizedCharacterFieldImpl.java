/*
 * Represents a character field of the LOCALIZED_CHAR data type that can hold a separate default
 * Value for each string key. All character behaviour comes from CharacterFieldImpl, and both
 * argument constructors pass straight through to it. modifyDef adds the per-key defaults on top of
 * the inherited copy step.
 */
package com.zaldetra.arsys.domain.field.impl;

import com.zaldetra.arsys.domain.criteria.FieldSetCriteria;
import com.zaldetra.arsys.domain.field.CharacterField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.properties.FieldDisplayPropertyMap;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;

import java.util.Date;
import java.util.Map;

public class LocalizedCharacterFieldImpl extends CharacterFieldImpl {

  private static final long serialVersionUID = -7249267198129650251L;
  /**
   * Null until set or copied in. The map is stored and returned by reference, so a caller's change
   * to it also changes this field.
   */
  private Map<String, Value> defaultValueByLocale;

  public LocalizedCharacterFieldImpl() {
    super();
  }

  public LocalizedCharacterFieldImpl(int max, CharacterField.MenuStyle style, CharacterField.QBEMatch qbe,
      String menu, String pattern, int ftsOption, int lengthUnits, int storageOptionForCLOB) {
    super(max, style, qbe, menu, pattern, ftsOption, lengthUnits, storageOptionForCLOB);
  }

  public LocalizedCharacterFieldImpl(int fieldId, String fieldName, Field.FieldOption fOption,
      Field.CreateMode createMode, Value defaultValue, FieldDisplayPropertyMap dispProp, int maxSize,
      String owner, String changedBy, Date updateTime) {

    super(fieldId, fieldName, fOption, createMode, defaultValue, dispProp, maxSize, owner,
        changedBy, updateTime);
  }

  public DataType getDataType() {
    return DataType.LOCALIZED_CHAR;
  }

  public Map<String, Value> getDefaultValueByLocale() {
    return defaultValueByLocale;
  }

  public void setDefaultValueByLocale(Map<String, Value> defaultValueByLocale) {
    this.defaultValueByLocale = defaultValueByLocale;
  }

  @Override
  public void modifyDef(Field sourceField, FieldSetCriteria criteria) {
    super.modifyDef(sourceField, criteria);
    // Copied for any localized source, whatever the criteria say. The source's map object is
    // shared, not duplicated, so later changes to it affect both fields.
    if (sourceField instanceof LocalizedCharacterFieldImpl) {
      LocalizedCharacterFieldImpl sourceLocalizedField = (LocalizedCharacterFieldImpl) sourceField;
      this.defaultValueByLocale = sourceLocalizedField.getDefaultValueByLocale();
    }
  }
}
