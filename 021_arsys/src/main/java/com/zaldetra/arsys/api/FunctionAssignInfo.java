package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ARStructMemTypeInfo;
import com.zaldetra.arsys.api.internal.ARStructTypeInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Holds the code representing a function and the {@link AssignInfo} objects
 * specifying the parameters of that function. The static tables map function
 * names to their codes and give the expected data type of each parameter.
 */
@ARStructTypeInfo(Name = "ARFunctionAssignStruct", NumberOfMembers = 2)
public class FunctionAssignInfo implements Cloneable, Serializable
{
  private static final long serialVersionUID = -7629523292918012006L;

  @ARStructMemTypeInfo(Name = "functionCode", Offset = 0)
  private int          m_functionCode;

  @ARStructMemTypeInfo(Name = "parameterList", Offset = 1)
  private List<AssignInfo> m_parameterList;

  /**
   * The function code stays 0 and the parameter list stays null until they are set.
   */
  public FunctionAssignInfo()
  {
  }

  /**
   * Instantiates a new function assign info.
   *
   * @param functionCode the function code
   * @param parameterList the parameter list
   */
public FunctionAssignInfo(int functionCode, List<AssignInfo>parameterList)
  {
    m_functionCode = functionCode;
    m_parameterList = parameterList;
  }

  /**
   * Gets the function code.
   *
   * @return the function code
   */
public int getFunctionCode()
  {
    return m_functionCode;
  }
  
  /**
   * Sets the function code.
   *
   * @param functionCode the new function code
   */
public void setFunctionCode(int functionCode)
  {
    this.m_functionCode = functionCode;
  }
  
  /**
   * Gets the number items.
   *
   * @return the number items
   */
public int getNumItems()
  {
    // A null list counts as zero parameters.
    if (m_parameterList != null)
      return m_parameterList.size();
    else
      return 0;
  }
  
  /**
   * Sets the number items.
   *
   * @param numItems the new number items
   */
public void setNumItems(@SuppressWarnings("unused") int numItems)
  {
//  ignored; the count comes from the parameter list
  }
  
  /**
   * Gets the parameter list.
   *
   * @return the parameter list
   */
public List<AssignInfo> getParameterList()
  {
    return m_parameterList;
  }
  
  /**
   * Sets the parameter list.
   *
   * @param parameterList the new parameter list
   */
public void setParameterList(List<AssignInfo> parameterList)
  {
    this.m_parameterList = parameterList;
  }
  
  @Override
  public Object clone() throws CloneNotSupportedException
  {
    FunctionAssignInfo copy = (FunctionAssignInfo) super.clone();

    // Each parameter is cloned, so the copy's list does not share AssignInfo objects with this
    // one. A null element would throw NullPointerException here.
    if (m_parameterList != null)
    {
      int size = m_parameterList.size();
      copy.m_parameterList = new ArrayList<AssignInfo>(size);
      for (int i = 0; i < size; i++)
        copy.m_parameterList.add((AssignInfo)m_parameterList.get(i).clone());
    }
    return copy;
  }

  @Override
  public boolean equals(Object anObject)
    {
    if (!(anObject instanceof FunctionAssignInfo))
      return false;
    if (this == anObject)
      return true;
    FunctionAssignInfo fai = (FunctionAssignInfo) anObject;
    // The list is compared element by element in order.
    return new EqualsBuilder().
                append(this.m_functionCode,fai.m_functionCode).
                append(this.m_parameterList,fai.m_parameterList).
                isEquals();
  }

  @Override
  public int hashCode()
    {
    return new HashCodeBuilder(17, 37).
        append(this.m_functionCode).
        append(this.m_parameterList).
        toHashCode();
  }


  @Override
  public String toString()
  {
    return new ToStringBuilder(this, Config.getInstance().getToStringStyle()).
        append("Function Code", m_functionCode).
        append("Parameter List", m_parameterList).
        toString();
  }

  /**
   * Returns the 1-based position of the name in _funcNames, or -1 if absent: "MONTH" is at index
   * 2, so it gives 3. Matching is exact and case-sensitive. A null name throws
   * NullPointerException.
   */
  public static int toFuncCode(String functionName) 
  {
    int idx = -1;
    for (String s : _funcNames) 
    {
      ++idx;
      if(functionName.equals(s))
      {
        return idx+1;
      }
    }
    return -1;
  }
  
  /**
   * Valid codes run from 1 to 58. Any other code throws ArrayIndexOutOfBoundsException, not
   * ARException.
   */
  public static String toFuncName(int functionCode) throws ARException
  {
    return _funcNames[functionCode-1];
  }

  /**
   * paramIdx runs from 0 to 2, since every row has three entries. For example getParamType(3, 0)
   * gives 7 for MONTH.
   */
  public static int getParamType(int functionCode, int paramIdx) 
  {
    return _functionDatatypes[functionCode-1][paramIdx];
  }

  /**
   * An unknown name makes toFuncCode return -1, so the lookup uses row -2 and throws
   * ArrayIndexOutOfBoundsException.
   */
  public static int getParamType(String functionName, int paramIdx) 
  {
    return _functionDatatypes[toFuncCode(functionName)-1][paramIdx];
  }

  /**
   * Code = position + 1. This table, _funcCodes and _functionDatatypes must stay in the same order
   * and length, so only append at the end.
   */
  protected final static String[] _funcNames = 
      { "DATE", "TIME", "MONTH", "DAY", "YEAR", "WEEKDAY", "HOUR", "MINUTE", 
      "SECOND", "TRUNC", "ROUND", "CONVERT", "LENGTH", "UPPER", "LOWER", 
      "SUBSTR", "LEFT", "RIGHT", "LTRIM", "RTRIM", "LPAD", "RPAD", "REPLACE", 
      "STRSTR", "MIN", "MAX", "COLSUM", "COLCOUNT", "COLAVG", "COLMIN", 
      "COLMAX", "DATEADD", "DATEDIFF", "DATENAME", "DATENUM", "CURRCONVERT", 
      "CURRSETDATE", "CURRSETTYPE", "CURRSETVALUE", "LENGTHC", "LEFTC", 
      "RIGHTC", "LPADC", "RPADC", "STRSTRC", "SUBSTRC", "ENCRYPT", "DECRYPT", 
      "HOVER", "TEMPLATE", "SELECTEDROWCOUNT", "DROPPEDROWINDEX", "DROPPEDCOLUMNINDEX", 
      "MAPGET", "LISTGET", "LISTSIZE", "STRIPHTML", "VISIBLEROWS" };

  protected final static int[]    _funcCodes =  {    1,    2,     3,     4, 
      5,    6,      7,       8,        9,     10,    11,     12,       13, 
      14,         15,       16,       17,    18,    19,      20,     21, 
      22,        23,      24,      25,    26,      27,          28, 
          29,        30,       31,        32,        33,      34,          35, 
          36,             37,            38,             39,       40,       41, 
          42,      43,        44,          45,        46,      47,        48, 
          49,   50,      51,     52,              53,                  54,              55, 
          56,           57,          58 };

  /**
   * One row per function code, in _funcNames order, each holding the expected type of up to three
   * parameters.
   */
  protected final static int[][]  _functionDatatypes = {  
      {7, 0, 0},  //  1  DATE
      {7, 0, 0},  //  2  TIME
      {7, 0, 0},  //  3  MONTH
      {7, 0, 0},  //  4  DAY
      {7, 0, 0},  //  5  YEAR
      {7, 0, 0},  //  6  WEEKDAY
      {7, 0, 0},  //  7  HOUR
      {7, 0, 0},  //   8  MINUTE
      {7, 0, 0},  //  9  SECOND
      {3, 0, 0},  //  10  TRUNC
      {3, 0, 0},  //  11  ROUND
      {3, 2, 0},  //  12  CONVERT
      {4, 0, 0},  //  13  LENGTH
      {4, 0, 0},  //  14  UPPER
      {4, 0, 0},  //  15  LOWER
      {4, 2, 2},  //  16  SUBSTR
      {4, 2, 0},  //  17  LEFT
      {4, 2, 0},  //  18  RIGHT
      {4, 0, 0},  //  19  LTRIM
      {4, 0, 0},  //  20  RTRIM
      {4, 2, 4},  //  21  LPAD
      {4, 2, 4},  //  22  RPAD
      {4, 4, 4},  //  23  REPLACE
      {4, 4, 0},  //  24  STRSTR
      {0, 0, 0},  //  25  MIN
      {0, 0, 0},  //  26  MAX
      {0, 0, 0},  //  27  COLSUM
      {0, 0, 0},  //  28  COLCOUNT
      {0, 0, 0},  //  29  COLAVG
      {0, 0, 0},  //  30  COLMIN
      {0, 0, 0},  //  31  COLMAX
      {4, 2, 13},  //  32  DATEADD
      {4, 13, 13},  //  33  DATEDIFF
      {4, 13, 0},  //  34  DATENAME
      {4, 13, 0},  //  35  DATENUM
      {12, 4, 7},  //  36  CURRCONVERT
      {12, 7, 0},  //  37  CURRSETDATE
      {12, 4, 0},  //  38  CURRSETTYPE
      {12, 10, 0},  //  39  CURRSETVALUE
      {4, 0, 0},  //  40  LENGTHC
      {4, 2, 0},  //  41  LEFTC
      {4, 2, 0},  //  42  RIGHTC
      {4, 2, 4},  //  43  LPADC
      {4, 2, 4},  //  44  RPADC
      {4, 4, 0},  //  45  STRSTRC
      {4, 2, 2},  //  46  SUBSTRC  
      {4, 4, 0},  //  47  ENCRYPT
      {4, 4, 0},  //  48  DECRYPT
      {2, 0, 0},  //  49  HOVER
      {4, 4, 4},  //  50  TEMPLATE
      {0, 0, 0},  //  51  SELECTEDROWCOUNT
      {2, 0, 0},  //  52  DROPPEDROWINDEX
      {2, 0, 0},  //  53  DROPPEDCOLUMNINDEX
      {2, 4, 0},  //  54  MAPGET
      {2, 2, 0},  //  55  LISTGET
      {2, 0, 0},  //  56  LISTSIZE
      {4, 0, 0},  //  57  STRIPHTML
      {2, 0, 0}  //  58  VISIBLEROWS
  };

}
