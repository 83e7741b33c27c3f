/*
 * Records which per-filter lists a get-multiple operation should return, one bit per
 * ParameterIndex entry in the inherited MetadataDefOpCriteria parameter set. Getters shared with
 * MetadataGetMultiCriteria, such as shouldGetHelpText and shouldGetOwner, read the matching list
 * bit, so interface names and enum names differ.
 */
package com.zaldetra.arsys.domain.criteria;

public class FilterGetMultiCriteria extends MetadataDefOpCriteria implements MetadataGetMultiCriteria {

  private static final long serialVersionUID = 8650241863960415205L;

  public static enum ParameterIndex {

	EXIST_LIST(0),
	NAME_LIST(1),
	ORDER_LIST(2),
	WORKFLOW_CONNECT_LIST(3),
	OP_SET_LIST(4),
	ENABLE_LIST(5),
	QUERY_LIST(6),
	ACTION_LIST_LIST(7),
	ELSE_LIST_LIST(8),
	HELP_TEXT_LIST(9),
	TIME_STAMP_LIST(10),
	OWNERS_LIST(11),
	LAST_MODIFIED_BY_LIST(12),
	CHANGE_DIARY_LIST(13),
	PROPERTY_LIST_LIST(14),
	ERROR_FILTER_OPTIONS_LIST(15),
	ERROR_FILTER_NAME_LIST(16);

	private int index;

	private ParameterIndex(int i) {
	  index = i;
	}

	public int getIndex() {
	  return index;
	}
  }

  /**
   * Seventeen parameters give a full mask of 0x1FFFF; TOTAL_PARAMS must be declared above it
   * because static fields initialize in text order.
   */
  private static final int TOTAL_PARAMS = ParameterIndex.values().length;
  public static final FilterGetMultiCriteria CRITERIA_GET_ALL = new FilterGetMultiCriteria((1 << TOTAL_PARAMS) - 1);

  public FilterGetMultiCriteria() {
	super(TOTAL_PARAMS);
  }

  /**
   * Bit n of params enables index n; for example 0x3 asks for EXIST_LIST and NAME_LIST only.
   */
  public FilterGetMultiCriteria(long params) {
    this();
    setParameters(params);
  }

  public void setParameter(ParameterIndex params, boolean enable) {
    super.setParameter(params.getIndex(), enable);
  }

  /**
   * Existence and name lists are indexes 0 and 1, the lowest bits of the mask.
   */
  @Override
  public boolean shouldGetExistList() {
    return super.getParameter(ParameterIndex.EXIST_LIST.getIndex());
  }
  
  @Override
  public boolean shouldGetNameList() {
    return super.getParameter(ParameterIndex.NAME_LIST.getIndex());
  }
  
  public boolean shouldGetOrderList() {
    return super.getParameter(ParameterIndex.ORDER_LIST.getIndex());
  }
  
  public boolean shouldGetWorkflowConnectList() {
	  return super.getParameter(ParameterIndex.WORKFLOW_CONNECT_LIST.getIndex());
  }
  
  public boolean shouldGetOpSetList() {
	  return super.getParameter(ParameterIndex.OP_SET_LIST.getIndex());
  }
  
  public boolean shouldGetEnableList() {
	  return super.getParameter(ParameterIndex.ENABLE_LIST.getIndex());
  }

  public boolean shouldGetQueryList() {
	  return super.getParameter(ParameterIndex.QUERY_LIST.getIndex());
  }
  
  public boolean shouldGetActionListList() {
    return super.getParameter(ParameterIndex.ACTION_LIST_LIST.getIndex());
  }
  
  public boolean shouldGetElseListList() {
	  return super.getParameter(ParameterIndex.ELSE_LIST_LIST.getIndex());
  }

  /**
   * Reads HELP_TEXT_LIST, index 9, as there is no bit named HELP_TEXT here.
   */
  @Override
  public boolean shouldGetHelpText() {
    return super.getParameter(ParameterIndex.HELP_TEXT_LIST.getIndex());
  }
  
  /**
   * Last-modified time maps to TIME_STAMP_LIST, index 10.
   */
  @Override
  public boolean shouldGetLastModifiedTime() {
    return super.getParameter(ParameterIndex.TIME_STAMP_LIST.getIndex());
  }
  
  /**
   * Owner maps to OWNERS_LIST, index 11.
   */
  @Override
  public boolean shouldGetOwner() {
    return super.getParameter(ParameterIndex.OWNERS_LIST.getIndex());
  }

  @Override
  public boolean shouldGetLastModifiedBy() {
    return super.getParameter(ParameterIndex.LAST_MODIFIED_BY_LIST.getIndex());
  }

  @Override
  public boolean shouldGetChangeDiary() {
    return super.getParameter(ParameterIndex.CHANGE_DIARY_LIST.getIndex());
  }

  @Override
  public boolean shouldGetPropertyList() {
    return super.getParameter(ParameterIndex.PROPERTY_LIST_LIST.getIndex());
  }

  /**
   * The two error filter lists hold the top indexes, 15 and 16, so they are the last bits of the
   * full mask.
   */
  public boolean shouldGetErrorFilterOptionsList() {
    return super.getParameter(ParameterIndex.ERROR_FILTER_OPTIONS_LIST.getIndex());
  }

  public boolean shouldGetErrorFilterNameList() {
    return super.getParameter(ParameterIndex.ERROR_FILTER_NAME_LIST.getIndex());
  }

}
