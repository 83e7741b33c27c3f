package com.zaldetra.arsys.api;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * This class is an Set Fields action implementation that is able to use a Filter API service to define the field value.
 * 
 * @see ActiveLinkAction
 */
public class SetFieldsFromFilterAPI extends SetFieldsAction implements ActiveLinkAction, FilterAction, Cloneable, Serializable
{
  private static final long serialVersionUID = -3900257526767435755L;

  private String serviceName;
  private List<AssignInfo> inputAssignList;
  private int noMatchOption = 3;
  private int multiMatchOption = 6;

  /**
   * Constructor. Use this if there is only one form of fields to get values for.
   */
  public SetFieldsFromFilterAPI()
  {
	  // Starts with an empty, non-null field list; fromServer and readValuesFrom stay null.
	  this(null, null, new java.util.ArrayList<FieldAssignInfo>());
  }


  /**
   * Constructor. Use this if there is only one form of fields to get values for.
   */
  public SetFieldsFromFilterAPI(String fromServer, String readValuesFrom, List<FieldAssignInfo> fieldList)
  {
     // The field list is kept by reference, not copied.
     super(fieldList);
     super.setFromServer(fromServer);
     super.setReadValuesFrom(readValuesFrom);
  }

  /**
   * Gets the MultiMatchOption which defines what to do if multiple values are found in the filter API service results.
   */
  public int getMultiMatchOption()
  {
     return multiMatchOption;
  }

  /**
   * Sets the MultiMatchOption which defines what to do if multiple values are found in the filter API service results.
   */
  public void setMultiMatchOption(int multiMatchOption)
  {
     this.multiMatchOption = multiMatchOption;
  }

  /**
   * Gets the NoMatchOption which defines what to do if no match values are found in the filter API service results.
   */
  public int getNoMatchOption()
  {
     return noMatchOption;
  }

  /**
   * Sets the NoMatchOption which defines what to do if no match values are found in the filter API service results.
   */
  public void setNoMatchOption(int noMatchOption)
  {
     this.noMatchOption = noMatchOption;
  }

  /**
   * Gets the list of inputs to passed to the Filter API service.
   */
  public List<AssignInfo> getInputAssignList()
  {
     return inputAssignList;
  }

  /**
   * Sets the list of inputs to passed to the Filter API service.
   */
  public void setInputAssignList(List<AssignInfo> inputAssignList)
  {
     this.inputAssignList = inputAssignList;
  }

  /**
   * Add one input to the Filter API service input list at the given position (index).
   * @param index
   * @param assignInfo
   */
  public void addInputAssignment(int index, AssignInfo assignInfo)
  {
	  // The input list is created on first use. index must lie between 0 and the current size, or
	  // List.add throws IndexOutOfBoundsException.
	  List<AssignInfo> inputAssignList = getInputAssignList();
	  if (inputAssignList == null)
	  {
		  setInputAssignList(new ArrayList<AssignInfo>());
		  inputAssignList = getInputAssignList();
	  }
	  inputAssignList.add(index, assignInfo);
  }

  /**
   * Append one input to the input list as the next parameter in the list.
   * @param assignInfo
   */
  public void addInputAssignment(AssignInfo assignInfo)
  {
	  List<AssignInfo> inputList = getInputAssignList();
	  // Appending means inserting at the current size, and a null list counts as size 0.
	  addInputAssignment(inputList == null ? 0 : inputList.size(), assignInfo);
  }

  /**
   * Converts an object input value to an AssignInfo.
   * 
   * @param objectValue The input value to be processed.
   * @return The AssignInfo representation of the value.
   */
  private AssignInfo toAssignInfo(Object objectValue)
  {
	  // Type 1 carries a literal value. Only Integer, Double and String set one; null or any other
	  // object leaves the value unset, so addInputAssignment((String) null) adds an assignment
	  // with no value.
	  AssignInfo assignInfo = new AssignInfo();
	  assignInfo.setAssignType(1);
	  if (objectValue instanceof Integer)
	  {
		  assignInfo.setValue(new Value(((Integer)objectValue).intValue()));
	  }
	  else if (objectValue instanceof Double)
	  {
		  assignInfo.setValue(new Value(((Double)objectValue).doubleValue()));
	  }
	  else if (objectValue instanceof String)
	  {
		  assignInfo.setValue(new Value((String)objectValue));
	  }
	  return assignInfo;
  }

  /**
   * Add one input to the Filter API service input list at the given position (index).<br>
   * This method takes an integer value as the assignment value.
   * @param index
   * @param intValue
   */
  public void addInputAssignment(int index, int intValue)
  {
	  addInputAssignment(index, toAssignInfo(Integer.valueOf(intValue)));
  }

  /**
   * Append one input to the input list as the next parameter in the list.<br>
   * This method takes an integer as the assignment value.
   * @param intValue
   */
  public void addInputAssignment(int intValue)
  {
	  // With a single int the value is appended; with two ints the first is the index and the
	  // second the value.
	  List<AssignInfo> inputList = getInputAssignList();
	  addInputAssignment(inputList == null ? 0 : inputList.size(), intValue);
  }

  /**
   * Add one input to the Filter API service input list at the given position (index).<br>
   * This method takes a double value as the assignment value.
   * @param index
   * @param doubleValue
   */
  public void addInputAssignment(int index, double doubleValue)
  {
	  addInputAssignment(index, toAssignInfo(Double.valueOf(doubleValue)));
  }

  /**
   * Append one input to the input list as the next parameter in the list.<br>
   * This method takes a double as the assignment value.
   * @param doubleValue
   */
  public void addInputAssignment(double doubleValue)
  {
	  List<AssignInfo> inputList = getInputAssignList();
	  addInputAssignment(inputList == null ? 0 : inputList.size(), doubleValue);
  }

  /**
   * Add one input to the Filter API service input list at the given position (index).<br>
   * This method takes a string value as the assignment.
   * @param index
   * @param stringValue
   */
  public void addInputAssignment(int index, String stringValue)
  {
	  addInputAssignment(index, toAssignInfo(stringValue));
  }

  /**
   * Append one input to the input list as the next parameter in the list.<br>
   * This method accepts a stringValue that represents the assignment.
   * @param stringValue
   */
  public void addInputAssignment(String stringValue)
  {
	  List<AssignInfo> inputList = getInputAssignList();
	  addInputAssignment(inputList == null ? 0 : inputList.size(), stringValue);
  }

  /**
   * Gets the name of the Filter API service.
   */
  public String getServiceName()
  {
     return serviceName;
  }

  /**
   * Sets the name of the Filter API service.
   */
  public void setServiceName(String serviceName)
  {
     this.serviceName = serviceName;
  }

  /*************************************************************
   *  S t a t i c   M e m b e r   F u n c t i o n s
   *************************************************************/
  /**
   * Prepares the assignment strings of the Filter API input list when field
   * assignments are to be stringized.
   * 
   * @param inputList The list of arguments for the Filter API service.
   * @param ctrl The AR Server Controller for which the action is being built.
   * @return The inputList.
   * @exception ARException Any processing errors encountered are reported here.
   */
  static List<AssignInfo> buildInputAssignList(List<AssignInfo> inputList, ARServerUser ctrl)
    throws ARException
  {
    // Nothing is done for a null or empty list or when stringizing is off. Elements are prepared
    // in place and the same list is returned; an ARException ends the loop, leaving earlier
    // elements already prepared.
    if (inputList != null && inputList.size() > 0 && Config.getInstance().isStringizeFieldAssignments())
    {
  	String localServerName = ctrl.getSession().getCurrentLocalForm();
		String sourceServerName = ctrl.getSession().getCurrentLocalForm();
	   for (AssignInfo assignInfo : inputList)
	   {
	      // 8 is the filter API assignment type, the same one SetFieldsAction handles with
	      // getFilterApi().
	      assignInfo.prepareAssignmentString(ctrl, localServerName, 8, sourceServerName);
	   }
    }
    return inputList;
  }
  
  /************************************************************
   * S e r i a l i z a t i o n   F u n c t i o n s
   ************************************************************/
  /**
   * @param serializedData The data used to create the current object...
   * @param ctrl The AR Server Controller for which the action is being built.
   *
   * @see com.zaldetra.arsys.api.SetFieldsAction#fromVariant(java.lang.Object[], com.zaldetra.arsys.api.ARServerUser)
   */
  void fromVariant(Object[] serializedData, ARServerUser ctrl)
  {
    if (serializedData == null)
    {
      return;
    }
    super.fromVariant(serializedData, ctrl);
  }

  /**
   * Fixes the field assignments for the current action and any recursively discovered actions.
   * 
   * @param ctrl The AR Server Controller for which the action is being built.
   */
  void fixFieldAssignments(ARServerUser ctrl)
  {
     // The match options are taken from this object's noMatchOption and multiMatchOption, which
     // start as 3 and 6. This overload leaves server, form and SQL empty in the assignments.
     fixARAssignFieldStruct(getSetFieldsList(), 
    		 					   getInputAssignList(), 
    		 					   getServiceName(), 
    		 					   getNoMatchOption(), 
    		 					   getMultiMatchOption(), 
    		 					   ctrl);
  }

  /**
   * This method makes no use of the parameters passed in, since all of the
   * form and field information is contained within this object.
   * 
   * @param ctrl The AR Server Controller for which the action is being built.
   * @return The marshaled version of the object.
   * @see com.zaldetra.arsys.api.SetFieldsAction#toVariant(com.zaldetra.arsys.api.ARServerUser)
   */
  Object toVariant(ARServerUser ctrl)
  {
    Object[] filterActionData = (Object[])super.toVariant(ctrl);
    return filterActionData;
  }

  /**
   * Clones all of the sub-objects as well as the core values of this object.
   * 
   * @return A clone of this object.
   */
  public Object clone() throws CloneNotSupportedException
  {
    // super.clone() already deep copies the field list. The input list is copied here with cloned
    // elements, a null list stays null, and serviceName is shared.
    SetFieldsFromFilterAPI filterApiActionClone = (SetFieldsFromFilterAPI)super.clone();
	 if (inputAssignList != null)
	 {
	   int varCount2 = inputAssignList.size();
	   filterApiActionClone.inputAssignList = new ArrayList<AssignInfo>(varCount2);
	   for (int i = 0; i < varCount2; i++)
	   {
	     filterApiActionClone.inputAssignList.add((AssignInfo)inputAssignList.get(i).clone());
	   }
	 }
    return filterApiActionClone;
  }

  /**
   * Determine if this object is equivalent to a passed in object.
   * 
   * @param o The Object to check for equality.
   * @return The equality between this object and the passed in object.
   */
  public boolean equals(Object o)
  {
    // instanceof also rejects null. Base properties, the field list among them, are compared
    // through appendSuper.
    if (!(o instanceof SetFieldsFromFilterAPI))
    {
      return false;
    }
    if (this == o)
    {
      return true;
    }
    SetFieldsFromFilterAPI lhs = (SetFieldsFromFilterAPI)o;
    return new EqualsBuilder().appendSuper(super.equals(o))
          .append(this.serviceName, lhs.serviceName)
          .append(this.inputAssignList, lhs.inputAssignList)
          .append(this.noMatchOption, lhs.noMatchOption)
          .append(this.multiMatchOption, lhs.multiMatchOption)
          .isEquals();
  }
  
  /**
   * Generate the hashCode report for this object.
   * 
   * @return The calculated hash code.
   */
  public int hashCode()
  {
    // Hashes every field that equals compares, so the two stay consistent.
    return new HashCodeBuilder(17, 37)
          .appendSuper(super.hashCode())
          .append(this.serviceName)
          .append(this.inputAssignList)
          .append(this.noMatchOption)
          .append(this.multiMatchOption)
          .toHashCode();
  }

  /**
   * Use the {@link Config} class to override the default rendering style of this method.
   * Alternate styles include:
   * 		DEFAULT_STYLE, MULTI_LINE_STYLE, NO_FIELD_NAMES_STYLE, SHORT_PREFIX_STYLE, and SIMPLE_STYLE. 
   * 
   * @return The plain string representation of this object.
   */
  @Override
  public String toString()
  {
    return new ToStringBuilder(this, Config.getInstance().getToStringStyle())
          .appendSuper(super.toString())
          .append("Service Name", serviceName)
          .append("Input Assign List", inputAssignList)
          .append("NoMatch Option", noMatchOption)
          .append("MultiMatch Option", multiMatchOption)
          .toString();
  }
}
