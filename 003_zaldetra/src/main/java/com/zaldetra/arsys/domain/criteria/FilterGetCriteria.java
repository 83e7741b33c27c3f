/*
 * Records which parts of a filter a get operation should return, as one bit per ParameterIndex
 * entry in the inherited MetadataDefOpCriteria parameter set; each shouldGet method reads one bit
 * by its enum index.
 */
package com.zaldetra.arsys.domain.criteria;

public class FilterGetCriteria extends MetadataDefOpCriteria implements MetadataGetCriteria {

  private static final long serialVersionUID = 8650241863960415205L;

  public static enum ParameterIndex {

	QUERY(0),
	ACTION_LIST(1),
	ELSE_LIST(2),
	HELP_TEXT(3),
	CHANGE_DIARY(4),
	PROPERTY_LIST(5),
	OWNER(6),
	LAST_MODIFIED_BY(7),
	ERROR_FILTER_OPTIONS(8),
	ERROR_FILTER_NAME(9),
	WORKFLOW_CONNECT_LIST(10),
	TIME_STAMP(11);

	private int index;

	private ParameterIndex(int i) {
	  index = i;
	}

	public int getIndex() {
	  return index;
	}
  }

  /**
   * Static fields initialize in text order, so TOTAL_PARAMS, computed at run time, must come
   * before the constants built from it; with 12 parameters both constants hold 0xFFF.
   */
  private static final int TOTAL_PARAMS = ParameterIndex.values().length;
  public static final FilterGetCriteria CRITERIA_GET_ALL = new FilterGetCriteria((1 << TOTAL_PARAMS) - 1);
  /**
   * Holds the same 0xFFF mask as CRITERIA_GET_ALL, so a summary get asks for every part.
   */
  public static final FilterGetCriteria CRITERIA_GET_SUMMARY = new FilterGetCriteria((1 << TOTAL_PARAMS) - 1);

  public FilterGetCriteria() {
	super(TOTAL_PARAMS);
  }

  /**
   * Bit n of params enables the parameter whose index is n; for example 0x21 enables QUERY and
   * PROPERTY_LIST.
   */
  public FilterGetCriteria(long params) {
    this();
    setParameters(params);
  }

  /**
   * Enum overload of the inherited index-based setter, so callers need not pass raw bit positions.
   */
  public void setParameter(ParameterIndex params, boolean enable) {
    super.setParameter(params.getIndex(), enable);
  }

  public boolean shouldGetQuery() {
	  return super.getParameter(ParameterIndex.QUERY.getIndex());
  }
  
  public boolean shouldGetActionList() {
    return super.getParameter(ParameterIndex.ACTION_LIST.getIndex());
  }
  
  public boolean shouldGetElseActionList() {
	  return super.getParameter(ParameterIndex.ELSE_LIST.getIndex());
  }

  @Override
  public boolean shouldGetHelpText() {
    return super.getParameter(ParameterIndex.HELP_TEXT.getIndex());
  }

  @Override
  public boolean shouldGetChangeDiary() {
    return super.getParameter(ParameterIndex.CHANGE_DIARY.getIndex());
  }
  
  @Override
  public boolean shouldGetPropertyList() {
    return super.getParameter(ParameterIndex.PROPERTY_LIST.getIndex());
  }

  @Override
  public boolean shouldGetOwner() {
    return super.getParameter(ParameterIndex.OWNER.getIndex());
  }
  
  @Override
  public boolean shouldGetLastModifiedBy() {
    return super.getParameter(ParameterIndex.LAST_MODIFIED_BY.getIndex());
  }
  
  public boolean shouldGetErrorFilterOptions() {
    return super.getParameter(ParameterIndex.ERROR_FILTER_OPTIONS.getIndex());
  }

  public boolean shouldGetErrorFilterName() {
    return super.getParameter(ParameterIndex.ERROR_FILTER_NAME.getIndex());
  }
  
  public boolean shouldGetWorkflowConnect() {
	  return super.getParameter(ParameterIndex.WORKFLOW_CONNECT_LIST.getIndex());
  }

  /**
   * Last-modified time is read from the TIME_STAMP bit, index 11.
   */
  public boolean shouldGetLastModifiedTime() {
    return super.getParameter(ParameterIndex.TIME_STAMP.getIndex());
  }
  
}
