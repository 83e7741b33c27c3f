package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ARStructMemTypeInfo;
import com.zaldetra.arsys.api.internal.ARStructTypeInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

@ARStructTypeInfo(Name = "ARGroupInfoStruct", NumberOfMembers = 6)
public class GroupInfo implements Cloneable, Serializable
{
  private static final long serialVersionUID = -8040538351346515271L;

  @ARStructMemTypeInfo(Name = "groupId", Offset = 0)
  private int m_groupId;

  @ARStructMemTypeInfo(Name = "groupType", Offset = 1)
  private int m_groupType;
  
  @ARStructMemTypeInfo(Name = "groupName", Offset = 2)
  private List<String> m_groupNames;

  @ARStructMemTypeInfo(Name = "groupCategory", Offset = 3)
  private int m_groupCategory;
  
  @ARStructMemTypeInfo(Name = "groupParent", Offset = 4)
  private int m_groupParent;
  
  /**
   * The four-argument constructor leaves this at -2 and the parent at 0.
   */
  @ARStructMemTypeInfo(Name = "groupOverlay", Offset = 5)
  private int m_groupOverlay = -2; // -2 means NULL, -1 means INVALID

  /**
   * Instantiates a new group info.
   */
  protected GroupInfo()
  {
  }  

  /**
   * Instantiates a new group info.
   *
   * @param grpId the grp id
   * @param groupType the group type
   * @param groupName the group name
   * @param grpCategory the grp category
   * @param groupParent the group parent
   * @param groupOverlay the group overlay
   */
  protected GroupInfo(int  grpId,
             int  groupType,  
             List<String> groupName,
             int grpCategory,
             int groupParent,
             int groupOverlay)
  {
    // The names list is stored as given, not copied.
    m_groupId = grpId;
    m_groupType = groupType;
    m_groupNames = groupName;
    m_groupCategory = grpCategory;
    m_groupParent = groupParent;
    m_groupOverlay = groupOverlay;
  }  

  /**
   * Instantiates a new group info.
   *
   * @param grpId the grp id
   * @param groupType the group type
   * @param groupName the group name
   * @param grpCategory the grp category
   */
  protected GroupInfo(int  grpId,
    int  groupType,  
    List<String> groupName,
    int grpCategory)
  {
    m_groupId = grpId;
    m_groupType = groupType;
    m_groupNames = groupName;
    m_groupCategory = grpCategory;
  }  

  /**
   * Gets the id.
   *
   * @return the id
   */
  public int getId()
  {
    return m_groupId;
  }

  /**
   * Gets the group type.
   *
   * @return the group type
   */
  public int getGroupType()
  {
    return m_groupType;
  }

  /**
   * Gets the category.
   *
   * @return the category
   */
  public int getCategory()
  {
    return m_groupCategory;
  }

  /**
   * Gets the name.
   *
   * @return the name
   */
  public String getName()
  {
    // Gives the first name, or "" when the list is null or empty, never null.
    if ( m_groupNames != null && !m_groupNames.isEmpty())
    	return m_groupNames.get(0);
    
    return "";
  }

  /**
   * Gets the group names.
   *
   * @return the group names
   */
  public List<String> getGroupNames()
  {
    return m_groupNames;
  }

  /**
   * Gets the group parent.
   *
   * @return the group parent
   */
  public int getGroupParent()
  {
    return m_groupParent;
  }

  /**
   * Gets the group overlay.
   *
   * @return the group overlay
   */
  public int getGroupOverLay()
  {
    return m_groupOverlay;
  }

  @Override
  public Object clone() throws CloneNotSupportedException
  {
    GroupInfo copy = (GroupInfo) super.clone();

    // A new list is built so the copy's list is separate; the strings themselves are shared.
    if (m_groupNames != null)
    {
      int size = m_groupNames.size();
      copy.m_groupNames = new ArrayList<String>(size);
      for (int i = 0; i < size; i++)
        copy.m_groupNames.add(i, m_groupNames.get(i));
    }
    return copy;
  }

  @Override
  public String toString()
  {
    ToStringBuilder toStringBuilder = new ToStringBuilder(this, Config.getInstance().getToStringStyle());
    toStringBuilder.append("Group Id", m_groupId);
    toStringBuilder.append("Group Type", m_groupType);
    toStringBuilder.append("Group Names", m_groupNames);
    toStringBuilder.append("Group Category", m_groupCategory);
    toStringBuilder.append("Group Parent", m_groupParent);
    // The two reserved overlay values print as labels; any other value prints as a number.
    if (m_groupOverlay == -2)
    	toStringBuilder.append("Group Overlay", "NULL");
    else if (m_groupOverlay == -1)
    	toStringBuilder.append("Group Overlay", "INVALID");
    else
    	toStringBuilder.append("Group Overlay", m_groupOverlay);
    	
    return toStringBuilder.toString();
  }
  
  @Override
  public int hashCode()
  {
    return new HashCodeBuilder(17, 37).
          append(this.m_groupId).
          append(this.m_groupType).
          append(this.m_groupNames).
          append(this.m_groupCategory).
          append(this.m_groupParent).
          append(this.m_groupOverlay).
          toHashCode();
  }
  
  @Override
  public boolean equals(Object anObject)
  {
    if(!(anObject instanceof GroupInfo))
    {
      return false;
    }
    if(this == anObject)
    {
      return true;
    }
    GroupInfo gi = (GroupInfo)anObject;
    // All six fields take part, matching hashCode; names compare in list order.
    return new EqualsBuilder().
                       append(this.m_groupId, gi.m_groupId).
                       append(this.m_groupType, gi.m_groupType).
                       append(this.m_groupNames, gi.m_groupNames).
                       append(this.m_groupCategory, gi.m_groupCategory).
                       append(this.m_groupParent, gi.m_groupParent).
                       append(this.m_groupOverlay, gi.m_groupOverlay).
                       isEquals();
  }
}
