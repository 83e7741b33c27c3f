package com.zaldetra.arsys.domain.form;

import com.zaldetra.arsys.domain.criteria.VuiGetCriteria;
import com.zaldetra.arsys.domain.criteria.VuiGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.VuiSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.VuiLocator;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.properties.DisplayProperty;
import com.zaldetra.arsys.domain.properties.DisplayPropertyName;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.VuiFieldDisplayPropertyMap;
import com.zaldetra.arsys.domain.value.Value;

import java.util.List;
import java.util.Locale;

/**
 * A view of a form. It holds form-level display properties, per-field display properties keyed by
 * field id, a locale and a VuiType. The several isMatchVui variants select a view by name,
 * language, locale, type or the process-default flag. changeFieldId and removeFieldDisplayProp
 * keep the keyed per-field entries consistent when a field is renamed or dropped from the form, so
 * the overlay changed field list and the property map must be updated together.
 */
public interface Vui extends MetadataDef {

  /**
   * To get array of display properties of the form.
   * 
   * @return DisplayProperty[]
   */
  DisplayProperty[] getDisplayProperties();

  /**
   * To set display properties for the form.
   * 
   * @param properties DisplayProperty[]
   */
  void setDisplayProperties(DisplayProperty[] properties);

  /**
   * To get map of field display properties organized by fieldId.
   * 
   * @return VuiFieldDisplayPropertyMap
   */
  VuiFieldDisplayPropertyMap getFieldDisplayProperties();

  /**
   * To get array of display properties of the field.
   * @param fieldId Integer
   * @return DisplayProperty[]
   */
  DisplayProperty[] getDisplayPropertyForField(int fieldId);

  /**
   * To set field display properties map organized by fieldId.
   * 
   * @param map VuiFieldDisplayPropertyMap
   */
  void setFieldDisplayProperties(VuiFieldDisplayPropertyMap map);

  /**
   * To set display properties for the given field.
   * @param fieldId Integer
   * @param properties DisplayProperty[]
   */
  void setDisplayPropertyForField(int fieldId,
      DisplayProperty[] properties);

  /**
   * To get properties map.
   * 
   * @return ObjectPropertyMap properties map.
   */
  @Override
  ObjectPropertyMap getProperties();
  
  /**
   * To set properties map.
   * 
   * @param map ObjectPropertyMap properties map
   */
  @Override
  void setProperties(ObjectPropertyMap map);

  /**
   * May be null. VuiComparator treats a null locale as the least specific one and sorts it after
   * every view that has a locale.
   */
  Locale getLocale();

  /**
   * Overloaded with setLocale(String), which parses a "lang[_country]" string. Because both
   * overloads take a reference type, a bare setLocale(null) call does not compile. A null argument
   * needs a cast to Locale or String to pick one overload.
   */
  void setLocale(Locale locale);
  
  
  /**
   * Sets Vui Locale from the string.
   *
   * @param localeName locale string formatted like "lang[_country]".
   */
  void setLocale(String localeName);

  /**
   * To get vui type.
   * 
   * @return vui type
   */
  public VuiType getVuiType();

  /**
   * To set vui type.
   * 
   * @param vuiType
   */
  void setVuiType(VuiType vuiType);
  
  
  
  /**
   * This method gets the active alias (i.e.web alias for
   * Web VUI types and regular alias for other types)
   * @param vuiType VUIType
   * @return the active alias based on the VUIType for this Alias Map.
   */
  public String getActiveAlias(String vuiType);

  /**
   * To get VUI label.
   * 
   * @return String VUI label
   */
  String getLabel();

  /**
   * Get the Web alias of this VUI, or the empty string
   * @return the Web alias of this VUI
   */
  String getWebAlias();

  /**
   * This member determines if this vui is the default VUI
   * @return whether this is the default VUI
   */
  boolean isProcessDefaultVui();
  
  /**
   * To check if VUI locale is same as the argument.
   * 
   * 
   * @param objLocale Locale
   * @return boolean 
   */
  boolean isSameVuiLocale(Locale objLocale);
  
  /**
   * To check if VUI type is same as the argument.
   * 
   * @param objVuiType VuiType
   * @return true if VuiType is same else return false.
   */
  boolean isSimilarVuiType(VuiType objVuiType);
  
  /**
  * To check if VUI locale and vui type is same  with the passed arguments.
  * 
  * @param objLocale Locale 
  * @param objVuiType VuiType 
  * @return boolean (true if locale and vuitype are same, else false).
  */
  boolean isMatchVui(Locale objLocale, VuiType objVuiType);
  
  /**
  * To check if vui type is same with the passed argument.
  * 
  * @param objVuiType VuiType 
  * @return true if vuiType is same else return false.
  */
  boolean isMatchVui(VuiType objVuiType);
  
  /**
   * To check if VUI locale and vui type is same  with the passed arguments.
   *
   * @param objLocale Locale 
   * @param objVuiType VuiType 
   * @param isProcessDefault boolean 
   * @return boolean (true if processDefault and locale and vuitype are same, else false).
   */
   boolean isMatchVui(Locale objLocale, VuiType objVuiType, boolean isProcessDefault);
 
  /**
   * Checks whether this VUI matches the given name, locale and type.
   *
   * @param vuiName
   *          The vui name.
   * @param vuiLocale
   *          The vui locale.
   * @param vuiType
   *          The vui type.
   * @return true if this VUI matches
   */
  boolean isMatchVui(String vuiName, Locale vuiLocale, VuiType vuiType);
      
  
  /**
   * Alternative check whether this VUI matches the given name, locale and type.
   *
   * @param vuiName The vui name.
   * @param vuiLocale The vui locale.
   * @param vuiType The vui type.
   * @return true if this VUI matches
   */
  boolean isMatchVui2(String vuiName, Locale vuiLocale, VuiType vuiType);

  /**
   * Checks whether this VUI matches the given name, language, locale and type.
   * 
   * @param vuiName String
   * @param language String
   * @param vuiLocale Locale
   * @param vuiType VuiType
   * 
   * @return boolean
   */
  boolean isMatchVui(String vuiName, String language, Locale vuiLocale, VuiType vuiType);
  
  /**
   * Returns the form ID for the Vui Object
   * 
   * @return the form ID
   */
  public int getFormId();


  /**
   * Modifies the metadata object by replacing the changed properties using the given
   * {@link VuiSetCriteria}.
   *
   * @param metadataDef object specifying the changes for properties.
   * @param setCriteria specific criteria defining the update semantics.
   */
  void modifyDef(Vui metadataDef, VuiSetCriteria setCriteria);

  /**
   * Modifies the metadata object by replacing the changed properties using the given
   * {@link VuiGetCriteria}.
   *
   * @param vuiGetCriteria specific criteria defining the retrieve semantics.
   */
  void modifyDef(VuiGetCriteria vuiGetCriteria);

  /**
   * Modifies the metadata object by replacing the changed properties using the given
   * {@link VuiGetMultiCriteria}.
   *
   * @param vuiGetMultiCriteria specific criteria defining the retrieve semantics.
   */
  void modifyDef(VuiGetMultiCriteria vuiGetMultiCriteria);

  /**
   * Get the Property value object from the internal property list
   *
   * @param objectProperty the DisplayPropertyName object property.
   * @return the Value object from the internal property list
   */
  Value getProperty(DisplayPropertyName objectProperty);

  /**
   * @see com.zaldetra.arsys.domain.metadata.MetadataDef#getMetadataDefLocator()
   */
  @Override
  public VuiLocator getMetadataDefLocator();

  /**
   * removeFieldDisplayProp. This is to remove field display property.
   *
   * @param fieldId the fieldId
   * @return the boolean
   */
  public boolean removeFieldDisplayProp(int fieldId);

  /**
   * Remove field from the VUI's overlay changed field list
   * 
   * @param fieldId the fieldId
   * @return the boolean
   */
  public boolean removeFieldFromVuiOverlayChangedFieldList(int fieldId);

  /**
   * getVuiOverlayChangedFieldList. This is to get list of overlaid fields.
   *
   * @return the vuiOverlayedList
   * @throws ARException the ar exception
   */
  List<Integer> getVuiOverlayChangedFieldList() throws ARException;

  /**
   * changeFieldId. This is to change the fieldId in field property list and changed field property list.
   *
   * @param oldFieldId Old field id
   * @param newFieldId New Field id
   */
  public void changeFieldId(int oldFieldId, int newFieldId);
}
