/*
 * Records which parts of a filter a set operation should change, one bit per ParameterIndex entry
 * in the inherited MetadataDefOpCriteria parameter set, read back through the shouldSet methods.
 * Two static helpers clear or set every bit except PROPERTY_LIST and WORKFLOW_CONNECT, which keep
 * their values. Static tables map granular overlay and section keys to parameter masks, and the
 * two getChangedGranular methods pass those tables to the inherited helper.
 */
package com.zaldetra.arsys.domain.criteria;

import java.util.HashMap;
import java.util.Map;

public class FilterSetCriteria extends MetadataDefOpCriteria implements MetadataSetCriteria {

  private static final long serialVersionUID = 7871560254861394146L;

  public static enum ParameterIndex {

    NEW_NAME(0),
	ORDER(1),
	WORKFLOW_CONNECT(2),
	OP_SET(3),
	ENABLE(4),
	QUERY(5),
    ACTION_LIST(6),
    ELSE_LIST(7),
    HELP_TEXT(8),
    OWNER(9),
    CHANGE_DIARY(10),
    PROPERTY_LIST(11),
    ERROR_FILTE_ROPTIONS(12),
    ERROR_FILTE_RNAME(13),
    EVENT_NAME(14);

	private int index;

	private ParameterIndex(int i) {
	  index = i;
	}

	public int getIndex() {
	  return index;
	}
  }

  // Parameters are numbered from 0, so a mask with all of them set is
  // 2 ^ TOTAL_PARAMS - 1.
  private static final int TOTAL_PARAMS = ParameterIndex.values().length;
  /**
   * With 15 parameters both CRITERIA_SET_ALL and CRITERIA_SET_SUMMARY hold 0x7FFF, so a summary
   * set changes every part.
   */
  public static final FilterSetCriteria CRITERIA_SET_ALL = new FilterSetCriteria((1 << TOTAL_PARAMS) - 1);
  public static final FilterSetCriteria CRITERIA_SET_SUMMARY = new FilterSetCriteria((1 << TOTAL_PARAMS) - 1);
  
  /**
   * These builders create instances that need TOTAL_PARAMS, and static fields initialize in text
   * order, so they must stay below it.
   */
  private static final Map<Long, Long> GRANULAR_OVERLAY_BIT_TO_CRITERIA_MASK = getGranularOverlayBitToCriteriaMaskMapping();
  private static final Map<Long, Long> GRANULAR_SECTION_TO_CRITERIA_MASK = getGranularSectionToCriteriaMaskMapping();
  
  public FilterSetCriteria() {
	super(TOTAL_PARAMS);
  }

  public FilterSetCriteria(long params) {
    this();
    setParameters(params);
  }

  public void setParameter(ParameterIndex params, boolean enable) {
    super.setParameter(params.getIndex(), enable);
  }

  @Override
  public boolean shouldSetNewName() {
    return super.getParameter(ParameterIndex.NEW_NAME.getIndex());
  }
  
  public boolean shouldSetEventName() {
	return super.getParameter(ParameterIndex.EVENT_NAME.getIndex());
  }

  public boolean shouldSetOrder() {
    return super.getParameter(ParameterIndex.ORDER.getIndex());
  }

  public boolean shouldSetWorkflowConnect() {
	return super.getParameter(ParameterIndex.WORKFLOW_CONNECT.getIndex());
  }

  public boolean shouldSetOpSet() {
    return super.getParameter(ParameterIndex.OP_SET.getIndex());
  }
  
  public boolean shouldSetEnable() {
	return super.getParameter(ParameterIndex.ENABLE.getIndex());
  }

  public boolean shouldSetQuery() {
	return super.getParameter(ParameterIndex.QUERY.getIndex());
  }
  
  public boolean shouldSetActionList() {
    return super.getParameter(ParameterIndex.ACTION_LIST.getIndex());
  }
  
  public boolean shouldSetElseActionList() {
    return super.getParameter(ParameterIndex.ELSE_LIST.getIndex());
  }
  
  @Override
  public boolean shouldSetHelpText() {
    return super.getParameter(ParameterIndex.HELP_TEXT.getIndex());
  }
  
  @Override
  public boolean shouldSetOwner() {
    return super.getParameter(ParameterIndex.OWNER.getIndex());
  }
  
  @Override
  public boolean shouldSetChangeDiary() {
    return super.getParameter(ParameterIndex.CHANGE_DIARY.getIndex());
  }
  
  @Override
  public boolean shouldSetPropertyList() {
    return super.getParameter(ParameterIndex.PROPERTY_LIST.getIndex());
  }
  
  /**
   * Reads the ERROR_FILTE_ROPTIONS and ERROR_FILTE_RNAME bits, indexes 12 and 13.
   */
  public boolean shouldSetErrorFilteOptions() {
    return super.getParameter(ParameterIndex.ERROR_FILTE_ROPTIONS.getIndex());
  }

  public boolean shouldSetErrorFilteName() {
    return super.getParameter(ParameterIndex.ERROR_FILTE_RNAME.getIndex());
  }

  /**
   * Clears every parameter except PROPERTY_LIST and WORKFLOW_CONNECT, which keep their prior
   * state; for example QUERY, ACTION_LIST and PROPERTY_LIST set leaves only PROPERTY_LIST.
   */
  public static void unsetOtherAttributes(FilterSetCriteria c)
  {
	// Both bits are saved first because the clear below erases them.
	boolean setWorkflow = c.shouldSetWorkflowConnect();
	boolean setPropertyList = c.shouldSetPropertyList();
    c.setAllParameters(false);
    if (setPropertyList) c.setParameter(ParameterIndex.PROPERTY_LIST, true);
    if (setWorkflow) c.setParameter(ParameterIndex.WORKFLOW_CONNECT, true);
  }

  /**
   * Sets every parameter except PROPERTY_LIST and WORKFLOW_CONNECT, which keep their prior state;
   * for example a criteria with only WORKFLOW_CONNECT set ends with every bit but PROPERTY_LIST,
   * 0x77FF.
   */
  public static void setOtherAttributes(FilterSetCriteria c)
  {
	boolean setWorkflow = c.shouldSetWorkflowConnect();
	boolean setPropertyList = c.shouldSetPropertyList();
    c.setAllParameters(true);
    if (!setPropertyList) c.setParameter(ParameterIndex.PROPERTY_LIST, false);
    if (!setWorkflow) c.setParameter(ParameterIndex.WORKFLOW_CONNECT, false);
  }
  
  /**
   * Key 0x02 maps to WORKFLOW_CONNECT alone, 0x4; key 0x08 maps to every other parameter except
   * NEW_NAME, 0x7FFA with 15 parameters.
   */
  private static Map<Long, Long> getGranularOverlayBitToCriteriaMaskMapping() {
	Map<Long, Long> map = new HashMap<Long, Long>(2);
	FilterSetCriteria criteria = new FilterSetCriteria();
	criteria.setParameter(ParameterIndex.WORKFLOW_CONNECT, true);
	map.put(new Long(0x02), criteria.getParametersAsMask());
	criteria = new FilterSetCriteria();
	criteria.setAllParameters();
	criteria.setParameter(ParameterIndex.WORKFLOW_CONNECT, false);
    criteria.setParameter(ParameterIndex.NEW_NAME, false);
	map.put(new Long(0x08), criteria.getParametersAsMask());
	return map;
  }

  /**
   * Matches the overlay table except that key 0x08 keeps NEW_NAME, giving 0x7FFB.
   */
  private static Map<Long, Long> getGranularSectionToCriteriaMaskMapping() {
	Map<Long, Long> map = new HashMap<Long, Long>(2);
	FilterSetCriteria criteria = new FilterSetCriteria();
	criteria.setParameter(ParameterIndex.WORKFLOW_CONNECT, true);
	map.put(new Long(0x02), criteria.getParametersAsMask());
	criteria = new FilterSetCriteria();
	criteria.setAllParameters();
	criteria.setParameter(ParameterIndex.WORKFLOW_CONNECT, false);
	map.put(new Long(0x08), criteria.getParametersAsMask());
	return map;
  }
  
  /**
   * Overlay and section lookups differ only in whether the 0x08 key includes NEW_NAME.
   */
  @Override
  public long getChangedGranularOverlayComponents() {
    return getChangedGranularComponents(GRANULAR_OVERLAY_BIT_TO_CRITERIA_MASK);
  }

  @Override
  public long getChangedGranularComponents() {
    return getChangedGranularComponents(GRANULAR_SECTION_TO_CRITERIA_MASK);
  }

}
