package com.zaldetra.arsys.api;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Statistics results information.
 * 
 * Each result of a get statistics function call contains a list of GroupBy field
 * values and a statistics result.
 */
public class StatisticsResultInfo implements Serializable
{
  private static final long serialVersionUID = -7318770796688109058L;
  
  /**
   *  Count operation.
   */
  public static final int AR_STAT_OP_COUNT   = 1;      
  /**
   *  Sum operation.
   */
  public static final int AR_STAT_OP_SUM     = 2;      
  /**
   *  Average operation.
   */
  public static final int AR_STAT_OP_AVERAGE = 3;      
  /**
   *  Minimum operation.
   */
  public static final int AR_STAT_OP_MINIMUM = 4;      
  /**
   *  Maximum operation.
   */
  public static final int AR_STAT_OP_MAXIMUM = 5;      


  private List<Value>        m_groupByValues;
  private Value              m_result;


  /**
   * The constructor.
   */
  public StatisticsResultInfo()
  {
    // Default state: no group values and no result.
    m_groupByValues = new ArrayList<Value>();
    m_result = null;
  }


  /**
   * The group by constructor.
   * 
   * @param groupByValues
   *          The GroupBy field values used for the group.
   * @param result
   *          The statistics result.
   */
  public StatisticsResultInfo(
    List<Value> groupByValues,
    Value result)
  {
    // Stores the given list itself, not a copy.
    m_groupByValues = groupByValues;
    m_result = result;
  }


  /**
   * Gets the GroupBy field values used for the group.
   * 
   * @return The GroupBy field values.
   */
  public List<Value> getGroupByValues()
  {
    return m_groupByValues;
  }


  /**
   * Gets the statistics result.
   * 
   * @return The statistics result.
   */
  public Value getResult()
  {
    return m_result;
  }


  // Builds the results from the variant; entries that are not a
  // (group values, result) pair become null.
  static List<StatisticsResultInfo> buildGESResponse(
    Object[] var,
    ARServerUser ctrl)
  {
    List<StatisticsResultInfo> gesResponse = new ArrayList<StatisticsResultInfo>();

    // A null variant gives an empty list.
    if (var == null)
      return gesResponse;

    for (int i = 0; i < var.length; i++)
    {
      // Each output position matches its input position, so callers can pair results with requests
      // by index. Malformed entries add a null instead of being skipped.
      if (var[i].getClass().isArray())
      {
        Object[] result = ((Object[]) var[i]);

        // Element 0 holds the group values and element 1 holds the statistic.
        if (result != null && 2 == result.length)
        {
          Value resultValue = ARTypeMgr.getInstance()
            .ObjectFromVariant(Value.class, result[1], ctrl);
          ArrayList<Value> groupValues = (ArrayList<Value>)(ArrayList<?>)ARTypeMgr.getInstance().ObjectListFromVariant(Value.class,
              result[0], ctrl);
          
          gesResponse.add(new StatisticsResultInfo(groupValues, resultValue));
        }
        else
        {
          gesResponse.add(null);
        }
      }
      else
      {
        gesResponse.add(null);
      }
    }

    return gesResponse;
  }



  /* (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  public String toString()
  {
    return new ToStringBuilder(this, Config.getInstance().getToStringStyle())
      .append("Group By Values", m_groupByValues)
      .append("Result", m_result)
      .toString();
  }


  /* (non-Javadoc)
   * @see java.lang.Object#hashCode()
   */
  public int hashCode()
  {
    return new HashCodeBuilder(17,37)
      .append(m_groupByValues)
      .append(m_result)
      .toHashCode();
  }


  /* (non-Javadoc)
   * @see java.lang.Object#equals(java.lang.Object)
   */
  public boolean equals(Object obj)
  {
    if (!(obj instanceof StatisticsResultInfo))
    {
      return false;
    }
    
    if(this == obj)
    {
      return true;
    }
    
    StatisticsResultInfo rhs = (StatisticsResultInfo)obj;
    return new EqualsBuilder()
      .append(m_groupByValues, rhs.m_groupByValues)
      .append(m_result, rhs.m_result)
      .isEquals();
  }
}
