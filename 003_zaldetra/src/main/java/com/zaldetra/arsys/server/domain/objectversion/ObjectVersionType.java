/*
 * Object kinds used for versioning, each with an id in steps of ten, plus four converters into
 * them. getType(int) maps a StructItemInfo type, getRxType maps an ObjectType value,
 * getType(MetadataType) maps a metadata kind, and getTypeById reverses value(). The two getType
 * converters fall back to FORM for unknown input, while getRxType and getTypeById fall back to
 * NONE. Only the last two therefore let a caller tell an unmapped value apart from a real one.
 */
package com.zaldetra.arsys.server.domain.objectversion;

import com.zaldetra.arsys.domain.constants.StructItemInfo;
import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.rx.services.common.domain.ObjectType;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum ObjectVersionType {
  NONE(0),
  ACTIVE_LINK(10),
  MENU(20),
  CONTAINER(30),
  ESCALATION(40),
  FILTER(50),
  FORM(60),
  IMAGE(70),
  ASSOCIATION(80),
  PROCESS(90),
  VIEW(100),
  FORM_DATA(110),
  LOCALIZABLE_STRING(120),
  RULE(130),
  DOCUMENT(140),
  WEBAPI(150),
  EVENT(160),
  EVENT_STATISTICS(170);

  private int val;
  /**
   * Filled once in the static block from every constant, so each value() maps back to its own
   * constant.
   */
  private static final Map<Integer, ObjectVersionType> LOOKUP = new HashMap<Integer, ObjectVersionType>();

  static {
    for (ObjectVersionType s : EnumSet.allOf(ObjectVersionType.class))
      LOOKUP.put(s.value(), s);
  }

  private ObjectVersionType(int val) {
    this.val = val;
  }

  public int value()
  {
    return val;
  }

  /**
   * APP and CONTAINER both give CONTAINER. Anything unlisted becomes FORM, so this method never
   * returns NONE or FORM_DATA.
   */
  public static ObjectVersionType getType(int structType) {
    ObjectVersionType type;
    if (structType == StructItemInfo.Type.SCHEMA.value())
      type = FORM;
    else if (structType == StructItemInfo.Type.ACTIVE_LINK.value())
      type = ACTIVE_LINK;
    else if (structType == StructItemInfo.Type.FILTER.value())
      type = FILTER;
    else if (structType == StructItemInfo.Type.CHAR_MENU.value())
      type = MENU;
    else if (structType == StructItemInfo.Type.APP.value())
      type = CONTAINER;
    else if (structType == StructItemInfo.Type.CONTAINER.value())
      type = CONTAINER;
    else if (structType == StructItemInfo.Type.ESCALATION.value())
      type = ESCALATION;
    else if (structType == StructItemInfo.Type.IMAGE.value())
      type = IMAGE;
    else if (structType == StructItemInfo.Type.ASSOCIATION.value())
      type = ASSOCIATION;
    else if (structType == StructItemInfo.Type.PROCESS_DEFINITION.value())
      type = PROCESS;
    else if (structType == StructItemInfo.Type.WEBAPI_DEFINITION.value())
      type = WEBAPI;      
    else if (structType == StructItemInfo.Type.VIEW_DEFINITION.value())
      type = VIEW;
    else if (structType == StructItemInfo.Type.LOCALIZABLE_STRING.value())
      type = LOCALIZABLE_STRING;
    else if (structType == StructItemInfo.Type.RULE_DEFINITION.value())
      type = RULE;
    else if (structType == StructItemInfo.Type.DOCUMENT_DEFINITION.value())
      type = DOCUMENT;
    else if (structType == StructItemInfo.Type.EVENT_DEFINITION.value())
      type = EVENT;
    else if (structType == StructItemInfo.Type.EVENT_STATISTICS_DEFINITION.value())
      type = EVENT_STATISTICS;
    else
      type = FORM;
    return type;
  }

  /**
   * Has no branches for active links, filters, escalations, images or containers, so those inputs
   * give NONE.
   */
  public static ObjectVersionType getRxType(int rxType) {
    ObjectVersionType type;
    if (rxType == ObjectType.RECORD_DEFINITION.value())
      type = FORM;
    else if (rxType == ObjectType.NAMED_LIST.value())
      type = MENU;
    else if (rxType == ObjectType.ASSOCIATION.value())
      type = ASSOCIATION;
    else if (rxType == ObjectType.PROCESS_DEFINITION.value())
      type = PROCESS;
    else if (rxType == ObjectType.WEBAPI_DEFINITION.value())
      type = WEBAPI;
    else if (rxType == ObjectType.VIEW_DEFINITION.value())
      type = VIEW;
    else if (rxType == ObjectType.LOCALIZABLE_STRING.value())
      type = LOCALIZABLE_STRING;
    else if (rxType == ObjectType.RULE_DEFINITION.value())
      type = RULE;
    else if (rxType == ObjectType.DOCUMENT_DEFINITION.value())
      type = DOCUMENT;
    else if (rxType == ObjectType.EVENT_DEFINITION.value())
      type = EVENT;
    else if (rxType == ObjectType.EVENT_STATISTICS_DEFINITION.value())
      type = EVENT_STATISTICS;  
    else
      type = NONE;
    return type;
  }

  /**
   * The five container-like metadata kinds all collapse to CONTAINER; a null or unlisted kind
   * gives FORM.
   */
  public static ObjectVersionType getType(MetadataType metaDataType)
  {
    ObjectVersionType type;

    if (metaDataType == MetadataType.FORM)
      type = FORM;
    else if (metaDataType == MetadataType.ACTIVE_LINK)
      type = ACTIVE_LINK;
    else if (metaDataType == MetadataType.FILTER)
      type = FILTER;
    else if (metaDataType == MetadataType.MENU)
      type = MENU;
    else if (metaDataType == MetadataType.ACTIVE_LINK_GUIDE || metaDataType == MetadataType.FILTER_GUIDE
        || metaDataType == MetadataType.APPLICATION || metaDataType == MetadataType.PACKING_LIST || metaDataType == MetadataType.WEB_SERVICE)
      type = CONTAINER;
    else if (metaDataType == MetadataType.ESCALATION)
      type = ESCALATION;
    else if (metaDataType == MetadataType.IMAGE)
      type = IMAGE;
    else if (metaDataType == MetadataType.ASSOCIATION)
      type = ASSOCIATION;
    else if (metaDataType == MetadataType.LOCALIZABLE_STRING)
      type = LOCALIZABLE_STRING;
    else
      type = FORM;
    return type;
  }
  /**
   * Unknown ids such as 15 give NONE rather than null.
   */
  public static ObjectVersionType getTypeById (int typeId)
  {
    ObjectVersionType type = LOOKUP.get(typeId);
    if (type == null)
      type = ObjectVersionType.NONE;
    return type;
  }

}
