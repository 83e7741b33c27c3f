/*
 * Records which properties of a field a set operation should change, as one bit per ParameterIndex
 * entry in the inherited MetadataDefOpCriteria parameter set, read back through the shouldSet
 * methods. Two of those bits, DISPLAY_INSTANCE_BIT0 and BIT1, are decoded once by the long
 * constructor into separate merge and delete flags, which later bit changes do not update. Static
 * tables map granular overlay and section keys to parameter masks, and the two getChangedGranular
 * methods hand those tables to the inherited helper. A static converter rewrites a
 * set-multiple-fields mask into this mask layout.
 */
package com.zaldetra.arsys.domain.criteria;

import java.util.HashMap;
import java.util.Map;

public class FieldSetCriteria extends MetadataDefOpCriteria implements MetadataSetCriteria {
  private static final long serialVersionUID = -6079702305635436389L;
  /**
   * Flag values inside the two-bit display instance field at DISPLAY_INSTANCE_BIT0 (bit 12) and
   * DISPLAY_INSTANCE_BIT1 (bit 13) of a parameter mask; PRESERVE_DELETE_BITS, 0x03, selects both.
   */
  private static final int PRESERVE_UNLISTED_DISPLAY_INSTANCES = 0x01;
  private static final int DELETE_LISTED_DISPLAY_INSTANCES = 0x02;
  private static final int PRESERVE_DELETE_BITS = PRESERVE_UNLISTED_DISPLAY_INSTANCES | DELETE_LISTED_DISPLAY_INSTANCES;
  /**
   * The constructor turns on merge or delete only for one exact value of the two-bit field each,
   * so at most one is true after construction; the partial flag changes only through its setter.
   */
  private boolean mergeDisplayInst;
  private boolean deleteListedDisplayInst;
  private boolean mergeDisplayInstPartial;

  /**
   * Each index is a bit position in a parameter mask, and the full mask below assumes indexes run
   * from 0 without gaps, since TOTAL_PARAMS just counts the constants.
   */
  public static enum ParameterIndex {
    NEWNAME(0),
    OPTION(1),
    CREATE_MODE(2),
    DEFAULT_VALUE(3),
    PERMISSION(4),
    LIMIT(5),
    DISPLAY_INSTANCE_LIST(6),
    HELP_TEXT(7),
    OWNER(8),
    CHANGE_DIARY(9),
    FIELD_MAP(10),
    AUDIT_OPTION(11),
    DISPLAY_INSTANCE_BIT0(12),
    DISPLAY_INSTANCE_BIT1(13),
    OBJ_PROP(14),
    FTS_NONCUMU_PROPS(15),
    FTS_PROPS(16),
    ENCRYPT_DATA_AT_REST(17),
    FIELD_DISPLAY_ASSOCIATED_FIELD_ID(18),// Field id of associated field
    PERSIST_DATA_HASHED(19),
    IS_IDENTITY_FIELD(20);
    private int index;

    private ParameterIndex(int i) {
      index = i;
    }

    public int getIndex() {
      return index;
    }
  }

  // Converts a set-multiple-fields mask into a set-field mask: if the
  // PRESERVE_UNLISTED_DISPLAY_INSTANCES bit is set at DISPLAY_INSTANCE_BIT0,
  // the OBJ_PROP bit is set instead; both display instance bits are cleared.
  public static int ConvertSetMultipleFieldMaskToSetFieldMask(int setMultipleFieldMask) {
    // Example: 0x1000 (only bit 12) shifts to 1, so OBJ_PROP bit 14, 0x4000, is set; clearing
    // 0x3000 then leaves 0x4000. A mask with only bit 13 set gets no OBJ_PROP bit and is just
    // cleared.
    if (((setMultipleFieldMask >> ParameterIndex.DISPLAY_INSTANCE_BIT0.index) & PRESERVE_UNLISTED_DISPLAY_INSTANCES) > 0) {
      setMultipleFieldMask |= (0x01 << ParameterIndex.OBJ_PROP.index);
    }
    setMultipleFieldMask &= ~(PRESERVE_DELETE_BITS << ParameterIndex.DISPLAY_INSTANCE_BIT0.index);
    return setMultipleFieldMask;
  }

  // Parameters are numbered from 0, so a mask with all of them set is
  // 2 ^ TOTAL_PARAMS - 1.
  private static final int TOTAL_PARAMS = ParameterIndex.values().length;
  /**
   * With 21 parameters this is 0x1FFFFF; both display instance bits are set, so the two-bit field
   * reads 0x03 and neither merge nor delete turns on. The shift is done in int, so this form holds
   * only while there are fewer than 31 parameters.
   */
  public static final FieldSetCriteria CRITERIA_SET_ALL = new FieldSetCriteria((1 << TOTAL_PARAMS) - 1);
  /**
   * No bits are set, so every shouldSet method and both display flags return false.
   */
  public static final FieldSetCriteria CRITERIA_SET_SUMMARY = new FieldSetCriteria((long) 0);
  /**
   * Static fields initialize in text order, and these builders create instances that need
   * TOTAL_PARAMS, so they must stay below it.
   */
  private static final Map<Long, Long> GRANULAR_OVERLAY_BIT_TO_CRITERIA_MASK = getGranularOverlayBitToCriteriaMaskMapping();
  private static final Map<Long, Long> GRANULAR_SECTION_TO_CRITERIA_MASK = getGranularSectionToCriteriaMaskMapping();

  public FieldSetCriteria() {
    super(TOTAL_PARAMS);
  }

  public FieldSetCriteria(long params) {
    this();
    setParameters(params);
    // Example: params 0x1000 gives bits 1, merge on; 0x2000 gives 2, delete on; 0x3000 or 0 give
    // neither.
    int bits =
        (int) ((params >> ParameterIndex.DISPLAY_INSTANCE_BIT0.index) & PRESERVE_DELETE_BITS);
    this.mergeDisplayInst = bits == PRESERVE_UNLISTED_DISPLAY_INSTANCES;
    this.deleteListedDisplayInst = bits == DELETE_LISTED_DISPLAY_INSTANCES;
  }

  /**
   * Setting DISPLAY_INSTANCE_BIT0 or BIT1 here does not update the merge or delete flags.
   */
  public void setParameter(ParameterIndex params, boolean enable) {
    super.setParameter(params.getIndex(), enable);
  }

  @Override
  public boolean shouldSetNewName() {
    return super.getParameter(ParameterIndex.NEWNAME.index);
  }

  public boolean shouldSetOption() {
    return super.getParameter(ParameterIndex.OPTION.index);
  }

  public boolean shouldSetCreateMode() {
    return super.getParameter(ParameterIndex.CREATE_MODE.index);
  }

  public boolean shouldSetDefaultValue() {
    return super.getParameter(ParameterIndex.DEFAULT_VALUE.index);
  }

  public boolean shouldSetPermission() {
    return super.getParameter(ParameterIndex.PERMISSION.index);
  }

  public boolean shouldSetFieldLimit() {
    return super.getParameter(ParameterIndex.LIMIT.index);
  }

  public boolean shouldSetDisplayInstanceList() {
    return super.getParameter(ParameterIndex.DISPLAY_INSTANCE_LIST.index);
  }

  /**
   * Reflects the constructor's decoding or the last setter call, not the current
   * DISPLAY_INSTANCE_BIT0 bit.
   */
  public boolean shouldMergeDisplayInstanceList() {
    return mergeDisplayInst;
  }

  public void setMergeDisplayInstanceList(boolean value) {
    mergeDisplayInst = value;
  }

  /**
   * There is no setter, so only the long constructor can make this true.
   */
  public boolean shouldDeleteDisplayInstance() {
    return deleteListedDisplayInst;
  }

  @Override
  public boolean shouldSetHelpText() {
    return super.getParameter(ParameterIndex.HELP_TEXT.index);
  }

  @Override
  public boolean shouldSetOwner() {
    return super.getParameter(ParameterIndex.OWNER.index);
  }

  @Override
  public boolean shouldSetChangeDiary() {
    return super.getParameter(ParameterIndex.CHANGE_DIARY.index);
  }

  public boolean shouldSetFieldMapping() {
    return super.getParameter(ParameterIndex.FIELD_MAP.index);
  }

  public boolean shouldSetAuditOption() {
    return super.getParameter(ParameterIndex.AUDIT_OPTION.index);
  }

  @Override
  public boolean shouldSetPropertyList() {
    return super.getParameter(ParameterIndex.OBJ_PROP.index);
  }

  public boolean shouldSetNonCumulativeFTSProps() {
    return super.getParameter(ParameterIndex.FTS_NONCUMU_PROPS.index);
  }

  public boolean shouldSetFTSProps() {
    return super.getParameter(ParameterIndex.FTS_PROPS.index);
  }

  public boolean shouldSetEncryptDataAtRest() {
    return super.getParameter(ParameterIndex.ENCRYPT_DATA_AT_REST.index);
  }

  public boolean shouldMergeDisplayInstanceListPartial() {
    return mergeDisplayInstPartial;
  }

  public void setMergeDisplayInstanceListPartial(boolean value) {
    mergeDisplayInstPartial = value;
  }

  public boolean shouldSetDisplayAssociatedFieldId() {
    return super.getParameter(ParameterIndex.FIELD_DISPLAY_ASSOCIATED_FIELD_ID.index);
  }

  public boolean shouldSetPersistDataHashed() {
    return super.getParameter(ParameterIndex.PERSIST_DATA_HASHED.index);
  }

  /**
   * Key 0x01 maps to a mask with only PERMISSION; key 0x08 maps to every parameter except both
   * display instance bits, PERMISSION, DISPLAY_INSTANCE_LIST, NEWNAME, FIELD_MAP and AUDIT_OPTION.
   * A fresh instance is built for each mask so the two masks share no bits by accident.
   */
  private static Map<Long, Long> getGranularOverlayBitToCriteriaMaskMapping() {
    Map<Long, Long> map = new HashMap<Long, Long>(2);
    FieldSetCriteria criteria = new FieldSetCriteria();
    criteria.setParameter(ParameterIndex.PERMISSION, true);
    map.put(new Long(0x01), criteria.getParametersAsMask());
    criteria = new FieldSetCriteria();
    criteria.setAllParameters();
    criteria.setParameter(ParameterIndex.DISPLAY_INSTANCE_BIT0, false);
    criteria.setParameter(ParameterIndex.DISPLAY_INSTANCE_BIT1, false);
    criteria.setParameter(ParameterIndex.PERMISSION, false);
    criteria.setParameter(ParameterIndex.DISPLAY_INSTANCE_LIST, false);
    criteria.setParameter(ParameterIndex.NEWNAME, false);
    criteria.setParameter(ParameterIndex.FIELD_MAP, false);
    criteria.setParameter(ParameterIndex.AUDIT_OPTION, false);
    map.put(new Long(0x08), criteria.getParametersAsMask());
    return map;
  }

  /**
   * Matches the overlay table except that key 0x08 keeps NEWNAME, FIELD_MAP and AUDIT_OPTION set.
   */
  private static Map<Long, Long> getGranularSectionToCriteriaMaskMapping() {
    Map<Long, Long> map = new HashMap<Long, Long>(2);
    FieldSetCriteria criteria = new FieldSetCriteria();
    criteria.setParameter(ParameterIndex.PERMISSION, true);
    map.put(new Long(0x01), criteria.getParametersAsMask());
    criteria = new FieldSetCriteria();
    criteria.setAllParameters();
    criteria.setParameter(ParameterIndex.DISPLAY_INSTANCE_BIT0, false);
    criteria.setParameter(ParameterIndex.DISPLAY_INSTANCE_BIT1, false);
    criteria.setParameter(ParameterIndex.PERMISSION, false);
    criteria.setParameter(ParameterIndex.DISPLAY_INSTANCE_LIST, false);
    map.put(new Long(0x08), criteria.getParametersAsMask());
    return map;
  }

  /**
   * Section lookups use the wider 0x08 mask; overlay lookups leave out the name, field map and
   * audit option bits.
   */
  @Override
  public long getChangedGranularComponents() {
    return getChangedGranularComponents(GRANULAR_SECTION_TO_CRITERIA_MASK);
  }

  @Override
  public long getChangedGranularOverlayComponents() {
    return getChangedGranularComponents(GRANULAR_OVERLAY_BIT_TO_CRITERIA_MASK);
  }
}
