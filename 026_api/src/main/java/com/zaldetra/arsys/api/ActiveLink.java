package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ConversionUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * <b> ActiveLink definition </b>
 * <p>
 * An active link is a workflow object that runs a list of actions, or its else list of actions.
 * <p>
 * <b>Active Link Key</b><br>
 * The active link key is the name of the active link.
 * <p>
 * <b>Change Flags</b><br>
 * bit 1 - set to 1 if group list is modified<br>
 * bit 8 - Order<br>
 * bit 9 - Form list<br>
 * bit 10 - Execute mask<br>
 * bit 11 - Control Field<br>
 * bit 12 - Focus Field<br>
 * bit 13 - Enable<br>
 * bit 14 - Query<br>
 * bit 15 - Action List<br>
 * bit 16 - Else List<br>
 * bit 7 - Object Property List<br>
 * 
 */
public class ActiveLink extends ObjectBase implements IARPersistentObject, Cloneable,
    Serializable
{
  // ------------------------- Constants -------------------------

  private static final long serialVersionUID = -730472647827038630L;

  // ------------------------- Members -------------------------

  private int               m_order;
  /**
   * Only the group list is copied by the full constructor. The other list fields keep the caller's
   * references.
   */
  private List<String>      m_formList;
  private List<Integer>     m_groupList;
  /** The assigned groups, built from the group list on first use. */
  private transient List<Integer> m_assignedGroup;
  private int               m_executeMask;
  private int               m_controlField;
  private int               m_focusField;
  private boolean           m_enable;
  private QualifierInfo     m_query;
  private List<ActiveLinkAction>    m_actionList;
  private List<ActiveLinkAction>    m_elseList;
  private ObjectPropertyMap m_objPropList;
  private int               errorActlinkOptions;
  private String            errorActlinkName;

  // ------------------------- Constructors -------------------------

  /**
   * Constructs an active link object.
   */
  public ActiveLink()
  {
    m_changeFlags = new ActiveLinkCriteria();
    // Has 17 slots so the change-flag bit numbers, up to 16, can be used directly as indices.
    hashValues = new Integer[17];
  }

  /**
   * Constructs an active link object
   * 
   * @param order
   *          The execution order value
   * @param formList
   *          The forms that this workflow is associated with
   * @param groupList
   *          The IDs of the permission group required to execute this workflow
   * @param executeMask
   *          Workflow type mask
   * @param controlField
   *          The field that triggers this workflow
   * @param focusField
   *          The field that receives the focus
   * @param enable
   *          Whether this workflow is enabled
   * @param query
   *          The qualification that determines when this workflow is run
   * @param actionList
   *          List of actions executed by this workflow
   * @param elseList
   *          List of actions executed only when the qualification is not met
   * @param objPropList
   *          The object property list
   * @param name
   *          The name of the object to create.
   * @param owner
   *          The name of the owner of the object.
   * @param timestamp
   *          The last modification date.
   * @param lastChangedBy
   *          The last user who modified this object.
   * @param helpTxt
   *          Optional help text for the object being created.
   * @param changeDiary
   *          Optional change history string to associate with the definition change.
   */
  public ActiveLink ( 
      int order, List<String> formList, List<Integer> groupList, int executeMask, 
      int controlField, int focusField, boolean enable, QualifierInfo query, 
      List<ActiveLinkAction> actionList, List<ActiveLinkAction> elseList, ObjectPropertyMap objPropList, 
      String name, String owner, int timestamp, String lastChangedBy, String helpTxt, String changeDiary )
  {
    // Fields below are assigned directly rather than through the setters, so building an object
    // this way raises no change flags.
    super(name, null, owner, timestamp, lastChangedBy, helpTxt, changeDiary);    
    m_changeFlags = new ActiveLinkCriteria();
    // set initial values for the workflow information
    m_order = order;
    m_formList = formList;
    m_groupList = groupList;
    if (m_groupList != null)
    {
      m_groupList = new ArrayList<Integer>(groupList);
    }
    m_executeMask = executeMask;
    m_controlField = controlField;
    m_focusField = focusField;
    m_enable = enable;
    m_query = query;
    m_actionList = actionList;
    m_elseList = elseList;
    m_objPropList = objPropList;
    hashValues = new Integer[17];
  }

  // ------------------------- Methods -------------------------

  /* Reads the definition from the variant array and then restores the sample
     server and form of the open window actions from the object properties. */
  private void fromVariantWithSampleInfo ( Object[] V, ARServerUser context )
  {
    if (V == null)
      return;

    setName(ConversionUtil.getStringValue(ARTypeMgr.GetAt(V, 3)));

    setOrder(ConversionUtil.getIntValue(ARTypeMgr.GetAt(V, 4)));

    setFormList(ARTypeMgr.getInstance().ObjectListFromVariant(String.class, ARTypeMgr.GetAt(V,
        new int[] { 5, 1 }), context));
        
    // This runs after the form list is set because getPrimaryForm reads it. Everything read after
    // this point sees the session already pointed at this object's primary form.
    Session session = context.getSession();
    session.setCurrentObjectType(6);
    session.setSecondaryServerName(Session.makeServerName(context.getServer(), context.getPort()));
    session.setCurrentLocalForm(getPrimaryForm());
    session.setCurrentRemoteForm(getPrimaryForm());
    session.setCurrentFieldId(8);        

    setGroupList(ARTypeMgr.getInstance().ObjectListFromVariant(Integer.class, ARTypeMgr.GetAt(V, 6),
      context));

    setExecuteMask(ConversionUtil.getIntValue(ARTypeMgr.GetAt(V, 7)));

    setControlField(ConversionUtil.getIntValue(ARTypeMgr.GetAt(V, 8)));

    setFocusField(ConversionUtil.getIntValue(ARTypeMgr.GetAt(V, 9)));

    setEnable(ConversionUtil.getBooleanValue((ARTypeMgr.GetAt(V, 10))));

    setQualifier(ARTypeMgr.getInstance().ObjectFromVariant(QualifierInfo.class, ARTypeMgr.GetAt(V, 11),
      context));

    setActionList(ARTypeMgr.getInstance().ObjectListFromVariant(Action.class, ARTypeMgr.GetAt(V, 12),
      context));

    setElseList(ARTypeMgr.getInstance().ObjectListFromVariant(Action.class, ARTypeMgr.GetAt(V, 13),
      context));

    setHelpText(ConversionUtil.getStringValue(ARTypeMgr.GetAt(V, 14)));

    setLastUpdateTime(ConversionUtil.getIntValue(ARTypeMgr.GetAt(V, 15)));

    setOwner(ConversionUtil.getStringValue(ARTypeMgr.GetAt(V, 16)));

    setLastChangedBy(ConversionUtil.getStringValue(ARTypeMgr.GetAt(V, 17)));

    setDiary(ConversionUtil.getStringValue(ARTypeMgr.GetAt(V, 18)));
    
    setProperties(ARTypeMgr.getInstance().ObjectFromVariant(ObjectPropertyMap.class, ARTypeMgr
      .GetAt(V, 19), context));
    
    // Sample info is applied last because it needs both the property map and the action lists
    // already set.
    if (m_actionList != null)
      parseOpenWindowSampleInfo(60016);
    
    if (m_elseList != null)
      parseOpenWindowSampleInfo(60017);
  }
  
  /**
   * Same field layout as fromVariantWithSampleInfo, but it leaves the session and the open window
   * sample info untouched.
   */
  void fromVariantDuringSet ( Object[] V, ARServerUser context )
  {
    if (V == null)
      return;

    setName(ConversionUtil.getStringValue(ARTypeMgr.GetAt(V, 3)));

    setOrder(ConversionUtil.getIntValue(ARTypeMgr.GetAt(V, 4)));

    setFormList(ARTypeMgr.getInstance().ObjectListFromVariant(String.class, ARTypeMgr.GetAt(V,
        new int[] { 5, 1 }), context));

    setGroupList(ARTypeMgr.getInstance().ObjectListFromVariant(Integer.class, ARTypeMgr.GetAt(V, 6),
      context));

    setExecuteMask(ConversionUtil.getIntValue(ARTypeMgr.GetAt(V, 7)));

    setControlField(ConversionUtil.getIntValue(ARTypeMgr.GetAt(V, 8)));

    setFocusField(ConversionUtil.getIntValue(ARTypeMgr.GetAt(V, 9)));

    setEnable(ConversionUtil.getBooleanValue((ARTypeMgr.GetAt(V, 10))));

    setQualifier(ARTypeMgr.getInstance().ObjectFromVariant(QualifierInfo.class, ARTypeMgr.GetAt(V, 11),
      context));

    setActionList(ARTypeMgr.getInstance().ObjectListFromVariant(Action.class, ARTypeMgr.GetAt(V, 12),
      context));

    setElseList(ARTypeMgr.getInstance().ObjectListFromVariant(Action.class, ARTypeMgr.GetAt(V, 13),
      context));

    setHelpText(ConversionUtil.getStringValue(ARTypeMgr.GetAt(V, 14)));

    setLastUpdateTime(ConversionUtil.getIntValue(ARTypeMgr.GetAt(V, 15)));

    setOwner(ConversionUtil.getStringValue(ARTypeMgr.GetAt(V, 16)));

    setLastChangedBy(ConversionUtil.getStringValue(ARTypeMgr.GetAt(V, 17)));

    setDiary(ConversionUtil.getStringValue(ARTypeMgr.GetAt(V, 18)));
    
    setProperties(ARTypeMgr.getInstance().ObjectFromVariant(ObjectPropertyMap.class, ARTypeMgr
      .GetAt(V, 19), context));
  }


  void fromVariant ( Object[] V, ARServerUser context )
  {
    if (V == null)
      return;

    fromVariantWithSampleInfo(V, context);
  } 

  static ActiveLink createInstance ( Object[] V, ARServerUser context )
  {
    if (V == null)
      return null;

    ActiveLink result = new ActiveLink();
    result.fromVariant(V, context);
    return result;
  }
  
 /**
  * Transforms a GMAL response into a list of ActiveLink objects; entries whose
  * flag is not set are added as null.
  * 
  * @param V
  * @param context
  * @return
  */
   static List<ActiveLink> buildGMALResponse ( Object[] V, ARServerUser context )
   {
     List<ActiveLink> listActiveLink = new ArrayList<ActiveLink>();
     
     // The response has 23 slots. Slot 5 holds one flag per entry and slots 6 to 22 are parallel
     // arrays of the same length. These asserts only run when assertions are enabled.
     assert(V != null && V.length == 23);
     int nofActiveLink = 0;
     if (V[5] != null)
   	  nofActiveLink = ARTypeMgr.GetArrayLength(V[5]);
     
   	// verify the other array lengths
     assert nofActiveLink == ARTypeMgr.GetArrayLength(V[6]); 
     assert nofActiveLink == ARTypeMgr.GetArrayLength(V[7]); 
     assert nofActiveLink == ARTypeMgr.GetArrayLength(V[8]); 
     assert nofActiveLink == ARTypeMgr.GetArrayLength(V[9]); 
     assert nofActiveLink == ARTypeMgr.GetArrayLength(V[10]); 
     assert nofActiveLink == ARTypeMgr.GetArrayLength(V[11]); 
     assert nofActiveLink == ARTypeMgr.GetArrayLength(V[12]); 
     assert nofActiveLink == ARTypeMgr.GetArrayLength(V[13]); 
     assert nofActiveLink == ARTypeMgr.GetArrayLength(V[14]); 
     assert nofActiveLink == ARTypeMgr.GetArrayLength(V[15]); 
     assert nofActiveLink == ARTypeMgr.GetArrayLength(V[16]); 
     assert nofActiveLink == ARTypeMgr.GetArrayLength(V[17]); 
     assert nofActiveLink == ARTypeMgr.GetArrayLength(V[18]); 
     assert nofActiveLink == ARTypeMgr.GetArrayLength(V[19]); 
     assert nofActiveLink == ARTypeMgr.GetArrayLength(V[20]); 
     assert nofActiveLink == ARTypeMgr.GetArrayLength(V[21]);
     assert nofActiveLink == ARTypeMgr.GetArrayLength(V[22]);
     
  	   
  	   for (int i = 0; i < nofActiveLink; i++)
  	   {
  		  ActiveLink ACTIVELINK = null;
          // An entry whose flag is false stays null but is still added, so list position i always
          // matches response position i.
          if(ConversionUtil.getBooleanValue((ARTypeMgr.GetAt(V, new int[]{5,i})))) {           
	           // The first three slots pad the array so the entry's fields start at index 3, the
	           // layout fromVariant reads. The 17 values from V[6]..V[22] land at 3..19.
	           ACTIVELINK = ActiveLink.createInstance(new Object[]{
	        		  0,
	        		  null,
	        		  context,
	        		  ARTypeMgr.GetAt(V, new int[]{6,i}),
	                  ARTypeMgr.GetAt(V, new int[]{7,i}),
	                  ARTypeMgr.GetAt(V, new int[]{8,i}),
	                  ARTypeMgr.GetAt(V, new int[]{9,i}),
	                  ARTypeMgr.GetAt(V, new int[]{10,i}),
	                  ARTypeMgr.GetAt(V, new int[]{11,i}),
	                  ARTypeMgr.GetAt(V, new int[]{12,i}),
	                  ARTypeMgr.GetAt(V, new int[]{13,i}),
	                  ARTypeMgr.GetAt(V, new int[]{14,i}),
	                  ARTypeMgr.GetAt(V, new int[]{15,i}),
	                  ARTypeMgr.GetAt(V, new int[]{16,i}),
	                  ARTypeMgr.GetAt(V, new int[]{17,i}),
	                  ARTypeMgr.GetAt(V, new int[]{18,i}),
	                  ARTypeMgr.GetAt(V, new int[]{19,i}),
	                  ARTypeMgr.GetAt(V, new int[]{20,i}),
	                  ARTypeMgr.GetAt(V, new int[]{21,i}),
	                  ARTypeMgr.GetAt(V, new int[]{22,i}),
	               }, context);      
          }
          listActiveLink.add(ACTIVELINK);
  	   } 	   	   
     
     return listActiveLink;
   }


  public void clear()
  {
  }

  /**
   * @return Returns the order.
   */
  public int getOrder()
  {
    return m_order;
  }

  /**
   * @param order
   *          The order to set.
   */
  public void setOrder ( int order )
  {
    this.m_order = order;
    m_changeFlags.setParameter(8L, true);
  }

  /**
   * @return Returns the executeMask.
   */
  public int getExecuteMask()
  {
    return m_executeMask;
  }

  /**
   * @param executeMask
   *          The executeMask to set.
   */
  public void setExecuteMask ( int executeMask )
  {
    this.m_executeMask = executeMask;
    m_changeFlags.setParameter(10L, true);
  }

  /**
   * @return Returns the controlField.
   */
  public int getControlField()
  {
    return m_controlField;
  }

  /**
   * @param controlField
   *          The controlField to set.
   */
  public void setControlField ( int controlField )
  {
    this.m_controlField = controlField;
    m_changeFlags.setParameter(11L, true);
  }

  /**
   * @return Returns the focusField.
   */
  public int getFocusField()
  {
    return m_focusField;
  }

  /**
   * @param focusField
   *          The focusField to set.
   */
  public void setFocusField ( int focusField )
  {
    this.m_focusField = focusField;
    m_changeFlags.setParameter(12L, true);
  }

  /**
   * @return Returns the enable.
   */
  public boolean isEnable()
  {
    return m_enable;
  }

  /**
   * @param enable
   *          The enable to set.
   */
  public void setEnable ( boolean enable )
  {
    this.m_enable = enable;
    m_changeFlags.setParameter(13L, true);
  }

  /**
   * @return Returns the formList.
   */
  public List<String> getFormList()
  {
    // This getter raises the form-list change flag the first time it creates the empty list.
    if (m_formList == null)
    {
      setFormList(new ArrayList<String>());
    }
    return m_formList;
  }

  /**
   * @param formList
   *          The formList to set.
   */
  public void setFormList ( List<String> formList )
  {
    // Passing the list already held is a no-op and raises no flag. Any other list is copied, so a
    // null argument fails in addAll unless the field is also null.
    if (m_formList == formList)
    {
      return;
    }
    m_formList = new ArrayList<String>();
    m_formList.addAll(formList);
    m_changeFlags.setParameter(9L, true);
  }

  /**
   * Returns the primary form.
   * 
   * @return the primary form.
   */
  public String getPrimaryForm()
  {
    List<String> forms = getFormList();
    if (forms != null && forms.size() > 0)
    {
      return forms.get(0);
    }
    return null;
  }
  
  /**
   * Set the primary form.
   * 
   * @param primaryForm
   *          The name of the primary form
   */
  public void setPrimaryForm ( String primaryForm )
  {
    // This edits the list in place. An existing entry moves to the front and a new one is inserted
    // there. No setter runs, so the change is only noticed by the hash check in
    // calculateChangeFlagsOnSet.
    List<String> forms = getFormList();
    forms.remove(primaryForm);
    forms.add(0, primaryForm);
  }
  
  /**
   * @return Returns the groupList.
   */
  public List<Integer> getGroupList()
  {
    return m_groupList;
  }

  /**
   * @param groupList
   *          The groupList to set.
   */
  public void setGroupList ( List<Integer> groupList )
  {
    // A null list stays null, and the change flag is still raised.
    this.m_groupList = groupList;
    if (m_groupList != null)
    {
      m_groupList = new ArrayList<Integer>(groupList);
    }
    m_assignedGroup = null;
    m_changeFlags.setParameter(1L, true);
  }

  /**
   * The groups assigned to this active link, as a list of its own copied from the group list,
   * so that callers may sort it; built again after setGroupList.
   */
  public List<Integer> getAssignedGroup()
  {
    if (m_assignedGroup == null && m_groupList != null)
    {
      m_assignedGroup = new ArrayList<Integer>(m_groupList);
    }
    return m_assignedGroup;
  }

  /**
   * @return Returns the query.
   */
  public QualifierInfo getQualifier()
  {
    return m_query;
  }

  /**
   * @param query
   *          The query to set.
   */
  public void setQualifier ( QualifierInfo query )
  {
    this.m_query = query;
    m_changeFlags.setParameter(14L, true);
  }

  /**
   * @return Returns the objPropList.
   */
  public ObjectPropertyMap getProperties()
  {
    return m_objPropList;
  }

  /**
   * @param objPropList
   *          The objPropList to set.
   */
  public void setProperties ( ObjectPropertyMap objPropList )
  {
    this.m_objPropList = objPropList;
    m_changeFlags.setParameter(7L, true);
  }

  /**
   * @return Returns the fieldsList.
   */
  public List<ActiveLinkAction> getActionList()
  {
    return m_actionList;
  }

  /**
   * @param fieldsList
   *          The fieldsList to set.
   */
  public void setActionList ( List<ActiveLinkAction> fieldsList )
  {
    this.m_actionList = fieldsList;
    m_changeFlags.setParameter(15L, true);
  }

  /**
   * @return Returns the elseList.
   */
  public List<ActiveLinkAction> getElseList()
  {
    return m_elseList;
  }

  /**
   * @param elseList
   *          The elseList to set.
   */
  public void setElseList ( List<ActiveLinkAction> elseList )
  {
    this.m_elseList = elseList;
    m_changeFlags.setParameter(16L, true);
  }

  /**
   * Returns the active link key. The active link name is the key.
   * 
   * @return The name of the active link.
   */
  public String getKey()
  {
    return getName();
  }

  /**
   * Sets the active link key. Sets the name of the active link.
   * 
   * @param key
   *          The name of the active link.
   */
  public void setKey ( String key )
  {
  	setName(key);
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.lang.Object#clone()
   */
  public Object clone() throws CloneNotSupportedException
  {
    ActiveLink thisCopy = (ActiveLink)super.clone();
    if (this.m_formList != null)
    {
      // Clearing the field first stops the identity check in setFormList from returning early, so
      // the copy gets its own list instead of sharing this one.
      thisCopy.m_formList = null;
      thisCopy.setFormList(this.m_formList);
    }
    if (this.m_groupList != null)
    {
      int nofGroups = this.m_groupList.size();
      thisCopy.m_groupList = new ArrayList<Integer>(nofGroups);
      for (int i = 0; i < nofGroups; i++)
      {
        thisCopy.m_groupList.add(i, new Integer((this.m_groupList.get(i)).intValue()));
      }
    }
    if (this.m_query != null)
    {
      // Going through the setter also raises the query change flag on the copy.
      thisCopy.setQualifier((QualifierInfo)this.m_query.clone());
    }
    if (this.m_actionList != null)
    {
      int nofActions = this.m_actionList.size();
      thisCopy.m_actionList = new ArrayList<ActiveLinkAction>(nofActions);
      for (int i = 0; i < nofActions; i++)
      {
        thisCopy.m_actionList.add(i, (ActiveLinkAction)((Action)this.m_actionList.get(i)).clone());
      }
    }
    if (this.m_elseList != null)
    {
      int nofElse = this.m_elseList.size();
      thisCopy.m_elseList = new ArrayList<ActiveLinkAction>(nofElse);
      for (int i = 0; i < nofElse; i++)
      {
        thisCopy.m_elseList.add(i, (ActiveLinkAction)((Action)this.m_elseList.get(i)).clone());
      }
    }
    if (this.m_objPropList != null)
    {
      thisCopy.m_objPropList = new ObjectPropertyMap();
      Iterator<Integer> iter = this.m_objPropList.keySet().iterator();
      while (iter.hasNext())
      {
        Integer objProp = iter.next();
        thisCopy.m_objPropList
            .put(objProp, (Value)(this.m_objPropList.get(objProp)).clone());
      }
    }
    return thisCopy;
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.lang.Object#equals(java.lang.Object)
   */
  public boolean equals ( Object obj )
  {
    // Also handles null, since instanceof is false for null.
    if (false == (obj instanceof ActiveLink))
      return false;

    if (this == obj)
      return true;

    ActiveLink rhs = (ActiveLink)obj;
    return new EqualsBuilder().appendSuper(super.equals(obj)).append(m_order, rhs.m_order)
        .append(m_formList, rhs.m_formList).append(m_groupList, rhs.m_groupList).append(
            m_executeMask, rhs.m_executeMask).append(m_controlField, rhs.m_controlField)
        .append(m_focusField, rhs.m_focusField).append(m_enable, rhs.m_enable).append(
            m_query, rhs.m_query).append(m_actionList, rhs.m_actionList).append(
        		m_elseList, rhs.m_elseList)
        .append(m_objPropList, rhs.m_objPropList).isEquals();
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.lang.Object#hashCode()
   */
  public int hashCode()
  {
    // you pick a hard-coded, randomly chosen, non-zero, odd number
    // ideally different for each class
    return new HashCodeBuilder(17, 37)
        .appendSuper(super.hashCode()).append(m_order).append(m_formList).append(
            m_groupList).append(m_executeMask).append(m_controlField).append(m_focusField)
        .append(m_enable).append(m_query).append(m_actionList)
        .append(m_elseList).append(m_objPropList).toHashCode();
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.lang.Object#toString()
   */
  public String toString()
  {
    return new ToStringBuilder(this, Config.getInstance().getToStringStyle()).appendSuper(
        super.toString()).append("Order", m_order).append("Workflow Connect", m_formList)
        .append("Group List", m_groupList).append("Execute Mask", m_executeMask).append(
            "Control Field", m_controlField).append("Focus Field", m_focusField).append(
            "Enable", m_enable).append("Query", m_query).append("Action List",
            m_actionList).append("Else List", m_elseList)
        .append("Obj Prop List", m_objPropList)
        .append("Error Actlink Options", errorActlinkOptions)
        .append("Error Actlink Name", errorActlinkName).toString();
  }

  // ------------------------- Package Methods -------------------------

  final void preprocessInActiveLink()
  {
    storeSampleInfo(m_actionList, 60016);
    fixReportFileIds(m_actionList);
    
    storeSampleInfo(m_elseList, 60017);
    fixReportFileIds(m_elseList);
  }

  final void postprocessInActiveLink ( ARServerUser context ) throws ARException
  {
    updateReportFilesInServer(context, m_actionList);
    updateReportFilesInServer(context, m_elseList);
  }

  /**
   * After a create, reads back the group list the server stored for this active link (the
   * server keeps only the groups it knows) so that this object holds the same list. An active
   * link sent without a group list is left as it is.
   */
  final void postprocessGroupListInActiveLink ( ARServerUser context ) throws ARException
  {
    if (m_groupList == null || getName() == null)
      return;

    ActiveLinkCriteria criteria = new ActiveLinkCriteria();
    criteria.setPropertiesToRetrieve(ObjectBaseCriteria.PERMISSIONS);
    ActiveLink stored = context.getActiveLink(getName(), criteria);
    if (stored != null && stored.getGroupList() != null)
    {
      m_groupList = new ArrayList<Integer>(stored.getGroupList());
    }
  }

  /**
   * @return the error handler options (bit 1: an error handler active link is enabled)
   */
  public int getErrorActlinkOptions()
  {
    return errorActlinkOptions;
  }

  /**
   * Sets the error handler options. Like the filter's error fields, this raises no change flag.
   */
  public void setErrorActlinkOptions ( int errorActlinkOptions )
  {
    this.errorActlinkOptions = errorActlinkOptions;
  }

  /**
   * @return the name of the active link that handles this active link's errors
   */
  public String getErrorActlinkName()
  {
    return errorActlinkName;
  }

  /**
   * Sets the name of the active link that handles this active link's errors.
   */
  public void setErrorActlinkName ( String errorActlinkName )
  {
    this.errorActlinkName = errorActlinkName;
  }
    
  // ------------------------- Private Methods -------------------------

  private void updateReportFilesInServer ( ARServerUser context, List<ActiveLinkAction> actionList ) throws ARException
  {
    if (actionList == null)
      return;

    List<StatusInfo> statusInfoList = null;
    Iterator<ActiveLinkAction> iter = actionList.iterator();
    while (iter.hasNext())
    {
      ActiveLinkAction action = iter.next();
      if (action instanceof OpenWindowAction)
      {
        try
        {
          ((OpenWindowAction)action).updateReportFileInServer(context, getName());
        }
        catch (ARException e)
        {
          List<StatusInfo> infoList = e.getLastStatus();
          Iterator<StatusInfo> si = infoList.iterator();
          while (si.hasNext())
          {
            StatusInfo info = si.next();
            // Message types of 2 and above are lowered to 1 before being rethrown.
            if (info.getMessageType() >= 2)
            {
                info.setMessageType(1);
            }
          }
          statusInfoList = (statusInfoList ==null)? new ArrayList<StatusInfo>() : statusInfoList;
          statusInfoList.addAll(infoList);
        }
      }
    }
    if(statusInfoList != null)
    {
        // One extra status is appended after the collected ones whenever any action failed.
        statusInfoList.add(new StatusInfo(1, 451L, ""));
        throw new ARException (statusInfoList);
    }
  }

  /**
   * First finds one past the largest report file id in the list, then hands out ids from there.
   * Existing ids 3 and 5 give a start of 6, so new ids do not collide with ids already in use. The
   * two passes must stay in this order.
   */
  private void fixReportFileIds ( List<ActiveLinkAction> actionList )
  {
    if (actionList == null)
      return;

    Iterator<ActiveLinkAction> iter = actionList.iterator();

    int nextId = 0;
    while (iter.hasNext())
    {
      ActiveLinkAction action = iter.next();
      if (action instanceof OpenWindowAction)
      {
        OpenWindowAction openWinAction = (OpenWindowAction)action;
        if (openWinAction.getReportInfo() != null 
            && openWinAction.getReportInfo().getReportFileId() >= nextId)
        {
          nextId = openWinAction.getReportInfo().getReportFileId() + 1;
        }
      }
    }

    iter = actionList.iterator();
    while (iter.hasNext())
    {
      ActiveLinkAction action = iter.next();
      if (action instanceof OpenWindowAction)
      {
        // fixReportString returns the next free id, which carries over to the following action.
        nextId = ((OpenWindowAction)action).fixReportString(nextId);
      }
    }
  }

  /**
   * Writes the sample server and form of each open window action into the property under propTag,
   * so they can be restored on read. The property is always written, with "0" when no action
   * qualifies, and the property-list change flag is raised.
   */
  private void storeSampleInfo ( List<ActiveLinkAction> actionList, int propTag )
  {
    if (actionList == null)
      return;

    Iterator<ActiveLinkAction> iter = actionList.iterator();
    int alActionNum = 0;
    String sampleValue = null;
    List<String> sampleList = new ArrayList<String>();
    while (iter.hasNext())
    {
      ActiveLinkAction action = iter.next();
      if (action instanceof OpenWindowAction)
      {
        String sampleServer = ((OpenWindowAction)action).getSampleServer();
        String sampleForm = ((OpenWindowAction)action).getSampleForm();
        // An entry is only written when the server or the form is longer than one character.
        if( (sampleServer != null && sampleServer.length() > 1 ) || (sampleForm != null && sampleForm.length() > 1))
        {
            StringBuffer sampleEntry = new StringBuffer();
            sampleEntry.append(alActionNum).append("\\");
            if (sampleServer == null)
              sampleEntry.append("");
            else
              sampleEntry.append(sampleServer);
            sampleEntry.append("\\");
            if (sampleForm == null)
              sampleEntry.append("");
            else
                sampleEntry.append(sampleForm);
            sampleList.add(sampleEntry.toString());
        }
      }
      // This counts every action, not only open window actions, so the stored number is the
      // action's position in the list.
      ++alActionNum;
    }
    if (sampleList != null && sampleList.isEmpty() == false)
    {
      StringBuffer sampleInfoValue = new StringBuffer();
      sampleInfoValue.append(sampleList.size()).append("\\");
      Iterator<String> sampleIter = sampleList.iterator();
      while (sampleIter.hasNext())
      {
        sampleInfoValue.append(sampleIter.next());
        if (sampleIter.hasNext())
          sampleInfoValue.append("\\");
      }
      sampleValue = sampleInfoValue.toString();
    }

    if (m_objPropList == null)
    {
      m_objPropList = new ObjectPropertyMap();
    }
    if (sampleValue != null && sampleValue.length() > 0)
    {
      m_objPropList.put(propTag, new Value(sampleValue));
    }
    else
    {
      m_objPropList.put(propTag, new Value("0"));
    }
    m_changeFlags.setParameter(7L, true);
  }

  /**
   * Rebuilds the sample server and form of open window actions from the property stored by
   * storeSampleInfo. The value is a count, then number, server and form for each entry, all
   * separated by backslashes, and the last form runs to the end. For example, "1\0\srv\frm" sets
   * action 0 to server "srv" and form "frm".
   */
  final void parseOpenWindowSampleInfo ( int propTag )
  {
    switch (propTag)
    {
      // Only these two tags are handled: 60016 maps to the action list and 60017 to the else list.
      // Any other tag is ignored.
      case 60016:
      case 60017:
        break;
      default:
        return;
    }

    if (m_objPropList == null || m_objPropList.containsKey(propTag) == false)
    {
      return;
    }
    Value sampleInfoValue = m_objPropList.get(propTag);
    if (sampleInfoValue == null)
    {
      return;
    }
    String sampleValueString = (String)sampleInfoValue.getValue();

    int pos = sampleValueString.indexOf("\\");
    // A stored "0" has no backslash and returns here, as does a value that starts with a
    // backslash.
    if (pos < 1)
      return;
    int sampleActionNumber = Integer.parseInt(sampleValueString.substring(0, pos));
    StringBuffer sampleValue = new StringBuffer(sampleValueString);
    sampleValue.delete(0, sampleValue.indexOf("\\") + 1);

    Map<Integer, String[]> sampleInfoMap = new HashMap<Integer, String[]>(sampleActionNumber);
    for (int i = 0; i < sampleActionNumber; ++i)
    {
      String sampleActionNumberString = sampleValue.substring(0, sampleValue.indexOf("\\"));
      int actionNumber = Integer.parseInt(sampleActionNumberString);
      sampleValue.delete(0, sampleValue.indexOf("\\") + 1);
      String server = sampleValue.substring(0, sampleValue.indexOf("\\"));
      sampleValue.delete(0, sampleValue.indexOf("\\") + 1);
      String form;
      if (i == sampleActionNumber - 1)
      {
        form = sampleValue.toString();
      }
      else
      {
        form = sampleValue.substring(0, sampleValue.indexOf("\\"));
        sampleValue.delete(0, sampleValue.indexOf("\\") + 1);
      }
      String[] sampleValuePair = new String[2];
      sampleValuePair[0] = server;
      sampleValuePair[1] = form;
      sampleInfoMap.put(Integer.valueOf(actionNumber), sampleValuePair);
    }

    Iterator<Integer> sampleIter = sampleInfoMap.keySet().iterator();
    while (sampleIter.hasNext())
    {
      int actionIndex = sampleIter.next().intValue();
      ActiveLinkAction action = null;
      switch (propTag)
      {
        case 60016:
          // The action number is a position in the list, counting all actions. A number past the
          // end of the list throws from List.get.
          action = m_actionList.get(actionIndex);
          break;
        case 60017:
          action = m_elseList.get(actionIndex);
          break;
      }
      // A position that no longer holds an open window action is skipped without error.
      if (action != null && action instanceof OpenWindowAction)
      {
        String[] sampleValuePair = sampleInfoMap.get(Integer.valueOf(actionIndex));
        ((OpenWindowAction)action).setSampleServer(sampleValuePair[0]);
        ((OpenWindowAction)action).setSampleForm(sampleValuePair[1]);
      }
    }
  }
  
  /* (non-Javadoc)
   * @see com.zaldetra.arsys.api.IARCloneableObject#calculateHashCodeOnGet()
   */
  void calculateHashCodeOnGet() {
    // The slot array may be absent, so it is allocated here on demand.
    if (hashValues == null)
      hashValues = new Integer[17];
    super.calculateHashCodeOnGet();
    // These hashes record the state as read. calculateChangeFlagsOnSet compares against them to
    // detect lists and queries edited in place without a setter. Only slots 9, 14, 15 and 16 are
    // tracked here.
    hashValues[9] = (m_formList != null ? Integer.valueOf(m_formList.hashCode()) : null);
    hashValues[14] = (m_query != null ? Integer.valueOf(m_query.hashCode()) : null);
    hashValues[15] = (m_actionList != null ? Integer.valueOf(m_actionList.hashCode()) : null);
    hashValues[16] = (m_elseList != null ? Integer.valueOf(m_elseList.hashCode()) : null);
  }
  /* (non-Javadoc)
   * @see com.zaldetra.arsys.api.IARCloneableObject#calculateChangeFlagsOnSet()
   */
  void calculateChangeFlagsOnSet() {
    if (hashValues == null)
      hashValues = new Integer[17];
    super.calculateChangeFlagsOnSet();
    int hashcode;
    // Each field is only checked when its flag is not already set. A changed hash, or a change
    // between null and non-null in either direction, raises the flag. The stored hash is then
    // refreshed.
    boolean[] params = m_changeFlags.getParameters();
    
    if (!params[9]) {
      if (m_formList != null) {
        hashcode = m_formList.hashCode();
        if (hashValues[9] == null || hashcode != hashValues[9].intValue())
          m_changeFlags.setParameter(9, true);
        hashValues[9] = (m_formList != null ? Integer.valueOf(hashcode) : null);
      }
      else if (hashValues[9] != null) {
        m_changeFlags.setParameter(9, true);
        hashValues[9] = null;
      }
    }  
    
    if (!params[14]) {
      if (m_query != null) {
        hashcode = m_query.hashCode();
        if (hashValues[14] == null || hashcode != hashValues[14].intValue())
          m_changeFlags.setParameter(14, true);
        hashValues[14] = (m_query != null ? Integer.valueOf(hashcode) : null);
      }
      else if (hashValues[14] != null) {
        m_changeFlags.setParameter(14, true);
        hashValues[14] = null;
      }
    }  
    
    if (!params[16]) {
      if (m_elseList != null) {
        hashcode = m_elseList.hashCode();
        if (hashValues[16] == null || hashcode != hashValues[16].intValue())
          m_changeFlags.setParameter(16, true);
        hashValues[16] = (m_elseList != null ? Integer.valueOf(hashcode) : null);
      }
      else if (hashValues[16] != null) {
        m_changeFlags.setParameter(16, true);
        hashValues[16] = null;
      }
    }  
    
    if (!params[15]) {
      if (m_actionList != null) {
        hashcode = m_actionList.hashCode();
        if (hashValues[15] == null || hashcode != hashValues[15].intValue())
          m_changeFlags.setParameter(15, true);
        hashValues[15] = (m_actionList != null ? Integer.valueOf(hashcode) : null);
      }
      else if (hashValues[15] != null) {
        m_changeFlags.setParameter(15, true);
        hashValues[15] = null;
      }
    }  
  }
}
