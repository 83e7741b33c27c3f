package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ConversionUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Contains information about a filter.
 * <p>
 * To delete a filter, specify the filter name.
 * <p>
 * To set or retrieve the filter's workflow status using a GUID as a key, use the ObjectPropertyMap. The ID member of
 * each entry in the map must be OBJPROP_FILTER_GUID, as in the code fragment that follows:
 *
 * <code><pre>
 * ObjectPropertyMap propMap = new ObjectPropertyMap();
 * propMap.put(new Integer(ObjectProp.OBJPROP_FILTER_GUID),
 * 	new Value("{F0FF50B0-CBFC-4b84-A0A3-5BB103FF16FC}"));
 * filter.setProperties(propMap);
 * </pre></code>
 *
 * <p>
 * The following table shows the default filter options.
 * <table frame="box" rules="all" cellpadding="4"><tbody valign="top"><tr>
 * <th>**Operation Set option** </th>
 * <th>**Failed Workflow policy** </th>
 * <th>**Phases option** </th>
 * <th>**Resuming option** </th>
 * <th>**Description** </th>
 * </tr>
 * <tr>
 * <td>Submit</td>
 * <td>Report</td>
 * <td>All Phases</td>
 * <td>Continue</td>
 * <td>Workflow executes for all entries submitted to the form.</td>
 * </tr>
 * <tr>
 * <td>Modify</td>
 * <td>Report</td>
 * <td>All Phases</td>
 * <td>Continue</td>
 * <td>Workflow executes for all entries modified to the form.</td>
 * </tr>
 * <tr>
 * <td>Delete</td>
 * <td>Report</td>
 * <td>All Phases</td>
 * <td>Continue</td>
 * <td>Workflow executes if an entry that matches the filter qualifications is
 * deleted on the form.</td>
 * </tr>
 * <tr>
 * <td>Merge</td>
 * <td>Report</td>
 * <td>All Phases</td>
 * <td>Continue</td>
 * <td>Workflow executes if a merge occurs through the Set Fields action of
 * another filter, but does not execute for the submit or modify part of the
 * set fields operation.</td>
 * </tr>
 * <tr>
 * <td>Get</td>
 * <td>Report</td>
 * <td>All Phases</td>
 * <td>Continue</td>
 * <td>Workflow executes if an entry that matches the filter qualifications is
 * retrieved through a GetListEntryWithFields call.</td>
 * </tr>
 * <tr>
 * <td>Set</td>
 * <td>Report</td>
 * <td>All Phases</td>
 * <td>Continue</td>
 * <td>Workflow executes if an entry that matches the filter qualifications
 * uses an AR System API call to set fields.</td>
 * </tr>
 * </tbody></table>
 */
public class Filter extends ObjectBase implements IARPersistentObject, Cloneable, Serializable
{
    private static final long serialVersionUID = -557576446260028529L;
    
    private int m_order;
    private List<String> m_formList;
    private int m_opSet;
    private boolean m_enable;
    private QualifierInfo m_query;
    private List<FilterAction> m_actionList;
    private List<FilterAction> m_elseList;
    private ObjectPropertyMap m_objPropList;
    private int errorFilterOptions;
    private String errorHandlingFilter;

    public Filter()
    {
	m_changeFlags = new FilterCriteria();
	hashValues = new Integer[17];
    }

    public Filter(int order, List<String> formList, int opSet, boolean enable, QualifierInfo query,
	    List<FilterAction> actionList, List<FilterAction> elseList, ObjectPropertyMap objProp, String name,
	    String inHelpText, int inLastUpdateTime, String inLastChangedBy, String inOwner, String inComment)
    {
	// The lists and the property map are stored as given, not copied. Unlike the setters, no
	// change flags are raised here.
	super(name, null, inHelpText, inLastUpdateTime, inLastChangedBy, inOwner, inComment);
        m_changeFlags = new FilterCriteria();
	m_order = order;
	m_formList = formList;
	m_opSet = opSet;
	m_enable = enable;
	m_query = query;
	m_actionList = actionList;
	m_elseList = elseList;
	m_objPropList = objProp;
	hashValues = new Integer[17];
    }

    @Override
    public void clear()
    {
    }

    /**
     * The assigned order or execution precedence of the filter. The order of a filter
     * determines its execution sequence relative to other filters. Lower numbers are
     * executed first.
     * 
     * @return assigned order of the filter
     */
    public int getOrder()
    {
	return m_order;
    }

    /**
     * The assigned order or execution precedence of the filter. The order of a filter
     * determines its execution sequence relative to other filters. Lower numbers are
     * executed first.
     * 
     * @param order assigned order of the filter
     */
    public void setOrder(int order)
    {
	m_order = order;
	// Change flag bits used by this class: 7 properties, 8 order, 9 form list, 10 operation set,
	// 11 enable, 12 qualifier, 13 action list, 14 else list.
	m_changeFlags.setParameter(8L, true);
    }

    /**
     * The operation set with which the filter is associated.
     * 
     * @return operation set with which the filter is associated
     */
    public int getOpSet()
    {
	return m_opSet;
    }

    /**
     * The operation set with which the filter is associated.
     * 
     * @param opSet operation set with which the filter is associated
     */
    public void setOpSet(int opSet)
    {
	m_opSet = opSet;
	m_changeFlags.setParameter(10L, true);
    }

    /**
     * The filter's current enable status.
     * 
     * @return if the filter is enabled
     */
    public boolean isEnable()
    {
	return m_enable;
    }

    /**
     * The filter's current enable status.
     * 
     * @param enable set if the filter is enabled
     */
    public void setEnable(boolean enable)
    {
	m_enable = enable;
	m_changeFlags.setParameter(11L, true);
    }

    /**
     * The list of forms that the filter is associated with.
     * 
     * @return list of forms associated with the filter
     */
    public List<String> getFormList()
    {
	// This never returns null. A missing list is replaced by an empty one through setFormList,
	// which also raises change flag 9, even though the caller only reads.
	if (m_formList == null) {
	    setFormList(new ArrayList<String>());
	}
	return m_formList;
    }

    /**
     * The list of forms that the filter is associated with.
     * 
     * @param formList list of forms associated with the filter
     */
    public void setFormList(List<String> formList)
    {
	// Passing the list already held does nothing and raises no flag. Any other list is copied, so
	// later edits to the caller's list do not reach this filter. A null argument is accepted only
	// while no list is held; otherwise addAll throws NullPointerException.
	if (m_formList == formList) {
	    return;
	}
	m_formList = new ArrayList<String>();
	m_formList.addAll(formList);
	m_changeFlags.setParameter(9L, true);
    }

    /**
     * Gets the primary form. Gets the first form in the list of forms.
     * 
     * @return first form in the list of forms
     */
    public String getPrimaryForm()
    {
	List<String> fl = getFormList();
	// The list is never null here, so only an empty list yields null.
	if (fl != null && fl.size() > 0) {
	    return fl.get(0);
	} else {
	    return null;
	}
    }

    /**
     * Sets the primary form. Removes the form from the list and reinserts it into the 0 position in the list.
     * 
     * @param form primary form.
     */
    public void setPrimaryForm(String form)
    {
	List<String> fl = getFormList();
	// remove drops only the first match, and the form is inserted even if it was absent. For [A,
	// B, C], setPrimaryForm("C") gives [C, A, B], and setPrimaryForm("D") gives [D, A, B, C]. The
	// list is edited in place, so no flag is raised here; only a changed list hash can reveal it.
	fl.remove(form);
	fl.add(0, form);
    }

    /**
     * The filter's qualification criteria.
     * 
     * @return filter qualification criteria
     */
    public QualifierInfo getQualifier()
    {
	return m_query;
    }

    /**
     * The filter's qualification criteria.
     * 
     * @param q filter qualification criteria
     */
    public void setQualifier(QualifierInfo q)
    {
	m_query = q;
	m_changeFlags.setParameter(12L, true);
    }

    /**
     * The filter's object property list.
     * <p />
     * To set or retrieve the currently active workflow based on the filter object name instead of GUID or internal ID,
     * use the ObjectPropertyMap object. Set the ID member of each entry to OBJPROP_FILTER_NAME as in the following
     * example:
     * <code><pre>
     * ObjectPropertyMap propMap = new ObjectPropertyMap();
     * propMap.put(new Integer(ObjectProp.OBJPROP_FILTER_NAME),
     * 	new Value("PO Examine Required"));
     * filter.setProperties(propMap);
     * </pre></code>
     * 
     * @return object property list
     */
    public ObjectPropertyMap getProperties()
    {
	return m_objPropList;
    }

    /**
     * The filter's object property list.
     * <p />
     * To set or retrieve the currently active workflow based on the filter object name instead of GUID or internal ID,
     * use the ObjectPropertyMap object. Set the ID member of each entry to OBJPROP_FILTER_NAME as in the following
     * example:
     * <code><pre>
     * ObjectPropertyMap propMap = new ObjectPropertyMap();
     * propMap.put(new Integer(ObjectProp.OBJPROP_FILTER_NAME),
     * 	new Value("PO Examine Required"));
     * filter.setProperties(propMap);
     * </pre></code>
     * 
     * @param properties object property list
     */
    public void setProperties(ObjectPropertyMap properties)
    {
	m_objPropList = properties;
	m_changeFlags.setParameter(7L, true);
    }

    /**
     * The filter actions to take if the qualifier evaluates to TRUE.
     * 
     * @return filter actions to take if the qualifier evaluates to TRUE
     */
    public List<FilterAction> getActionList()
    {
        return m_actionList;
    }

    /**
     * The filter actions to take if the qualifier evaluates to TRUE.
     * 
     * @param actionList filter actions to take if the qualifier evaluates to TRUE
     */
    public void setActionList(List<FilterAction> actionList)
    {
        m_actionList = actionList;
	m_changeFlags.setParameter(13L, true);
    }

    /**
     * The filter actions to take if the qualifier evaluates to FALSE.
     * 
     * @return actions to take if the qualifier evaluates to FALSE
     */
    public List<FilterAction> getElseList()
    {
        return m_elseList;
    }

    /**
     * The filter actions to take if the qualifier evaluates to FALSE.
     * 
     * @param elseList actions to take if the qualifier evaluates to FALSE
     */
    public void setElseList(List<FilterAction> elseList)
    {
        m_elseList = elseList;
	m_changeFlags.setParameter(14L, true);
    }

    /**
     * The key of the filter, which is its name.
     * 
     * @return key
     */
    public String getKey()
    {
        return getName();
    }

    /**
     * The key of the filter, which is its name.
     * 
     * @param key the filter name
     */
    public void setKey(String key)
    {
        setName(key);
    }

    @Override
    public Object clone() throws CloneNotSupportedException
    {
	Filter clone = (Filter) super.clone();
	if (m_formList != null) {
	    clone.m_formList = new ArrayList<String>(m_formList);
	}
	if (m_query != null) {
	    // The qualifier is cloned and set through setQualifier, which raises flag 12 on the clone.
	    clone.setQualifier((QualifierInfo) m_query.clone());
	}
	if (m_actionList != null) {
	    int size = m_actionList.size();
	    clone.m_actionList = new ArrayList<FilterAction>(size);
	    for (int i = 0; i < size; i++) {
		// Every element must be an Action, or the cast throws ClassCastException.
		clone.m_actionList.add((FilterAction) ((Action) m_actionList.get(i)).clone());
	    }
	}
	if (m_elseList != null) {
	    int size = m_elseList.size();
	    clone.m_elseList = new ArrayList<FilterAction>(size);
	    for (int i = 0; i < size; i++) {
		clone.m_elseList.add((FilterAction) ((Action) m_elseList.get(i)).clone());
	    }
	}
	if (m_objPropList != null) {
	    clone.m_objPropList = new ObjectPropertyMap();
	    Set<Integer> keys = m_objPropList.keySet();
	    Iterator<Integer> it = keys.iterator();
	    while (it.hasNext()) {
		Integer key = it.next();
		// Each key must map to a non-null Value, or cloning stops with a NullPointerException.
		clone.m_objPropList.put(key, (Value) m_objPropList.get(key).clone());
	    }
	}
	return clone;
    }

    @Override
    public boolean equals(Object obj)
    {
	// instanceof null will return false
	if (!(obj instanceof Filter)) {
	    return false;
	}
	if (this == obj) {
	    return true;
	}

	Filter rhs = (Filter) obj;
	return new EqualsBuilder().appendSuper(super.equals(obj))
			.append(m_order, rhs.m_order)
			.append(m_formList, rhs.m_formList)
			.append(m_opSet, rhs.m_opSet)
			.append(m_enable, rhs.m_enable)
			.append(m_query, rhs.m_query)
			.append(m_actionList, rhs.m_actionList)
			.append(m_elseList, rhs.m_elseList)
			.append(m_objPropList, rhs.m_objPropList)
			.append(errorFilterOptions, rhs.errorFilterOptions)
			.append(errorHandlingFilter, rhs.errorHandlingFilter)
			.isEquals();
    }
    
	//The actions are compared together with the servers and the primary form of each filter
	public boolean equals(Object obj, String serverA, String serverB) {
		if (this == obj) {
			return true;
		}
		if (obj == null || !(obj instanceof Filter)) {
			return false;
		}
		Filter rhs = (Filter)obj;

		// Both filters need a non-empty form list. The first form of each, together with the given
		// server names, is used when comparing the action and else lists.
		final String localPrimaryForm = this.m_formList.get(0).toString();
		final String remotePrimaryForm = rhs.m_formList.get(0).toString();

		return  super.equals(rhs) &&
        m_order == rhs.m_order &&
        (m_formList==null ? rhs.m_formList==null : m_formList.equals(rhs.m_formList)) &&
        m_opSet == rhs.m_opSet &&
        m_enable == rhs.m_enable &&
        (m_query==null ? rhs.m_query==null : m_query.equals(rhs.m_query)) &&
        Util.equalsFilterAction(m_actionList, rhs.m_actionList, serverA, localPrimaryForm, serverB, remotePrimaryForm)  &&
        Util.equalsFilterAction(m_elseList, rhs.m_elseList, serverA, localPrimaryForm, serverB, remotePrimaryForm)  &&
        Util.equals(m_objPropList, rhs.m_objPropList)  &&
        errorFilterOptions == rhs.errorFilterOptions &&
          (errorHandlingFilter==null ? rhs.errorHandlingFilter==null : errorHandlingFilter.equals(rhs.errorHandlingFilter)) ;
	}

    @Override
    public int hashCode()
    {
	// HashCodeBuilder requires a non-zero odd seed and multiplier; 17 and 37 meet that.
	return (new HashCodeBuilder(17, 37))
			.appendSuper(super.hashCode())
			.append(m_order)
			.append(m_formList)
			.append(m_opSet)
			.append(m_enable)
			.append(m_query)
			.append(m_actionList)
			.append(m_elseList)
			.append(m_objPropList)
			.append(errorFilterOptions)
			.append(errorHandlingFilter)
			.toHashCode();
    }

    private void populateFromVariant(Object[] value, ARServerUser context)
    {
	// A null value leaves the filter untouched.
	if(value == null)
		return;

	// Each setter used here also raises its change flag, so a filter built from a server response
	// starts with those fields marked as changed. Positions 0 to 2 of value are not read.
	setName(ConversionUtil.getStringValue(ARTypeMgr.GetAt(value, 3)));
	setOrder(ConversionUtil.getIntValue(ARTypeMgr.GetAt(value, 4)));
	// Position 5 is read at member 1 to get the form names.
	setFormList(ARTypeMgr.getInstance().ObjectListFromVariant(String.class, ARTypeMgr.GetAt(value, new int[] {5, 1}), context));

        // the session context tracks the filter's primary form while the rest is converted
        Session session = context.getSession();
        // This must follow setFormList so that getPrimaryForm returns the form just read. It must
        // also precede the qualifier and action conversions below, which run while this context is
        // in place.
        session.setCurrentObjectType(5);
        session.setSecondaryServerName(Session.makeServerName(context.getServer(), context.getPort()));
        session.setCurrentLocalForm(getPrimaryForm());
        session.setCurrentRemoteForm(getPrimaryForm());
        session.setCurrentFieldId(8);
	
	setOpSet(ConversionUtil.getIntValue(ARTypeMgr.GetAt(value, 6)));
	setEnable(ConversionUtil.getBooleanValue(ARTypeMgr.GetAt(value, 7)));
	setQualifier(ARTypeMgr.getInstance().ObjectFromVariant(QualifierInfo.class, ARTypeMgr.GetAt(value, 8), context));
	setActionList(ARTypeMgr.getInstance().ObjectListFromVariant(Action.class, ARTypeMgr.GetAt(value, 9), context));   
	setElseList(ARTypeMgr.getInstance().ObjectListFromVariant(Action.class, ARTypeMgr.GetAt(value, 10), context));     
	setHelpText(ConversionUtil.getStringValue(ARTypeMgr.GetAt(value, 11)));
	setLastUpdateTime(ConversionUtil.getIntValue(ARTypeMgr.GetAt(value, 12)));
	setOwner(ConversionUtil.getStringValue(ARTypeMgr.GetAt(value, 13)));
	setLastChangedBy(ConversionUtil.getStringValue(ARTypeMgr.GetAt(value, 14)));
	setDiary(ConversionUtil.getStringValue(ARTypeMgr.GetAt(value, 15)));
	setProperties(ARTypeMgr.getInstance().ObjectFromVariant(ObjectPropertyMap.class, ARTypeMgr.GetAt(value, 16), context)); 
	setErrorFilterOptions(ConversionUtil.getIntValue(ARTypeMgr.GetAt(value, 17)));
    setErrorHandlingFilter(ConversionUtil.getStringValue(ARTypeMgr.GetAt(value, 18)));
    }

    void fromVariant(Object[] value, ARServerUser context)
    {
	if (value == null)
	    return;

	populateFromVariant(value, context);
    }

    static Filter createInstance(Object[] value, ARServerUser context)
    {
	// A null value yields null rather than an empty filter.
	if (value == null)
	    return null;

	Filter entry = new Filter();
	entry.fromVariant(value, context);
	return entry;
    }

    /**
     * Convert the GMF structure to a list of <code>Filter</code> objects.
     * 
     * @param gmfBatchResponse
     *            A GMF reponse containing the <em>Filter</em>
     *            representations.
     * @param context
     *            The server on which the filters reside.
     *
     * @return The list of Filter objects. Entries whose flag is not set are <code>null</code>; all other values are
     * populated with a <code>Filter</code>.
     */
    static List<Filter> buildGMFResponse(Object[] gmfBatchResponse, ARServerUser context)
    {

	List<Filter> filters = new ArrayList<Filter>();

	// These checks run only when assertions are enabled. Otherwise nothing here checks the shape
	// of the response.
	assert gmfBatchResponse != null && gmfBatchResponse.length == 22;

    // The flag column fixes the row count, and a null column gives an empty result. Every other
    // column is expected to have the same length.
    int n = (gmfBatchResponse[5] != null) ? ARTypeMgr
        .GetArrayLength(gmfBatchResponse[5])
        : 0;
	
	assert n == ARTypeMgr.GetArrayLength(gmfBatchResponse[6]);
	assert n == ARTypeMgr.GetArrayLength(gmfBatchResponse[7]);
	assert n == ARTypeMgr.GetArrayLength(gmfBatchResponse[8]);
	assert n == ARTypeMgr.GetArrayLength(gmfBatchResponse[9]);
	assert n == ARTypeMgr.GetArrayLength(gmfBatchResponse[10]);
	assert n == ARTypeMgr.GetArrayLength(gmfBatchResponse[11]);
	assert n == ARTypeMgr.GetArrayLength(gmfBatchResponse[12]);
	assert n == ARTypeMgr.GetArrayLength(gmfBatchResponse[13]);
	assert n == ARTypeMgr.GetArrayLength(gmfBatchResponse[14]);
	assert n == ARTypeMgr.GetArrayLength(gmfBatchResponse[15]);
	assert n == ARTypeMgr.GetArrayLength(gmfBatchResponse[16]);
	assert n == ARTypeMgr.GetArrayLength(gmfBatchResponse[17]);
	assert n == ARTypeMgr.GetArrayLength(gmfBatchResponse[18]);
	assert n == ARTypeMgr.GetArrayLength(gmfBatchResponse[19]);
	assert n == ARTypeMgr.GetArrayLength(gmfBatchResponse[20]);
	assert n == ARTypeMgr.GetArrayLength(gmfBatchResponse[21]);

	for (int i = 0; i < n; i++)
	{
	    Filter entry = null;
	    // Column 5 holds one flag per requested filter. A false flag leaves a null in the result,
	    // so position i of the returned list still matches position i of the request.
	    if (ConversionUtil.getBooleanValue(ARTypeMgr.GetAt(gmfBatchResponse, new int[] {5, i})))
	    {
		// The first three slots hold 0, null and the context, so the name lands at position 3,
		// where populateFromVariant starts reading. Every later slot must keep this order, ending
		// with the error handling filter at position 18.
		entry = Filter.createInstance(new Object[] {0, null, context,
                        // name
                        ARTypeMgr.GetAt(gmfBatchResponse, new int[] {6, i}),
                        // order
                        ARTypeMgr.GetAt(gmfBatchResponse, new int[] {7, i}), 
                        // workflow connect
                        ARTypeMgr.GetAt(gmfBatchResponse, new int[] {8, i}),
                        // opSet
                        ARTypeMgr.GetAt(gmfBatchResponse, new int[] {9, i}),
                        // enable
                        ARTypeMgr.GetAt(gmfBatchResponse, new int[] {10, i}),
                        // qualifier
                        ARTypeMgr.GetAt(gmfBatchResponse, new int[] {11, i}),
                        // action list
                        ARTypeMgr.GetAt(gmfBatchResponse, new int[] {12, i}),
                        // else list
                        ARTypeMgr.GetAt(gmfBatchResponse, new int[] {13, i}),
                        // help text
                        ARTypeMgr.GetAt(gmfBatchResponse, new int[] {14, i}),
                        // time stamp
                        ARTypeMgr.GetAt(gmfBatchResponse, new int[] {15, i}),
                        // owner
                        ARTypeMgr.GetAt(gmfBatchResponse, new int[] {16, i}),
                        // last changed
                        ARTypeMgr.GetAt(gmfBatchResponse, new int[] {17, i}),
                        // change diary
                        ARTypeMgr.GetAt(gmfBatchResponse, new int[] {18, i}),
                        // prop list
                        ARTypeMgr.GetAt(gmfBatchResponse, new int[] {19, i}),
                        // error filter options
                        ARTypeMgr.GetAt(gmfBatchResponse, new int[] {20, i}),
                        // error handling filter
                        ARTypeMgr.GetAt(gmfBatchResponse, new int[] {21, i})
						},
			    context);
	    }
	    filters.add(entry);
	}

	return filters;
    }

    @Override
    public String toString()
    {
	return (new ToStringBuilder(this, Config.getInstance().getToStringStyle()))
				.appendSuper(super.toString())
				.append("Order", m_order)
				.append("Workflow Connect", m_formList)
				.append("Op Set", m_opSet)
				.append("Enable", m_enable)
				.append("Query", m_query)
				.append("Action List", m_actionList)
				.append("Else List", m_elseList)
				.append("Obj Prop List", m_objPropList)
				.append("Error Filter Options", errorFilterOptions)
				.append("Error Handling Filter", errorHandlingFilter)
				.toString();
    }

    public int getErrorFilterOptions() {
	return errorFilterOptions;
    }

    public void setErrorFilterOptions(int errorFilterOptions) {
	// Neither error field raises a change flag when set.
	this.errorFilterOptions = errorFilterOptions;
    }

    public String getErrorHandlingFilter() {
	return errorHandlingFilter;
    }

    public void setErrorHandlingFilter(String errorHandlingFilter) {
	this.errorHandlingFilter = errorHandlingFilter;
    }

	@Override
	void calculateHashCodeOnGet() {
	    // Records the current hashes of the form list, the qualifier and both action lists, so
	    // that calculateChangeFlagsOnSet can detect edits made in place to objects returned by the
	    // getters. A null field stores null.
	    if (hashValues == null) {
		hashValues = new Integer[17];
	    }
	    super.calculateHashCodeOnGet();
	    hashValues[9] = m_formList != null ? new Integer(m_formList.hashCode()) : null;
	    hashValues[12] = m_query != null ? new Integer(m_query.hashCode()) : null;
	    hashValues[13] = m_actionList != null ? new Integer(m_actionList.hashCode()) : null;
	    hashValues[14] = m_elseList != null ? new Integer(m_elseList.hashCode()) : null;
	}

	@Override
	void calculateChangeFlagsOnSet() {
	    if (hashValues == null) {
		hashValues = new Integer[17];
	    }
	    super.calculateChangeFlagsOnSet();
		int hash;
		boolean[] contents = m_changeFlags.getParameters();
		// Only fields whose flag is still clear are checked. A field is flagged when its hash
		// differs from the snapshot, or when it went from null to non-null or back. The snapshot
		// is then refreshed. Equal hashes count as unchanged.
		if (!contents[9]) {
		    if (m_formList != null) {
			hash = m_formList.hashCode();
			if (hashValues[9] == null || hash != hashValues[9].intValue()) {
			    m_changeFlags.setParameter(9L, true);
			}
			hashValues[9] = m_formList != null ? new Integer(hash) : null;
		    } else {
			if (hashValues[9] != null) {
			    m_changeFlags.setParameter(9L, true);
			    hashValues[9] = null;
			}
		    }
		}
		if (!contents[12]) {
		    if (m_query != null) {
			hash = m_query.hashCode();
			if (hashValues[12] == null || hash != hashValues[12].intValue()) {
			    m_changeFlags.setParameter(12L, true);
			}
			hashValues[12] = m_query != null ? new Integer(hash) : null;
		    } else {
			if (hashValues[12] != null) {
			    m_changeFlags.setParameter(12L, true);
			    hashValues[12] = null;
			}
		    }
		}
		if (!contents[14]) {
		    if (m_elseList != null) {
			hash = m_elseList.hashCode();
			if (hashValues[14] == null || hash != hashValues[14].intValue()) {
			    m_changeFlags.setParameter(14L, true);
			}
			hashValues[14] = m_elseList != null ? new Integer(hash) : null;
		    } else {
			if (hashValues[14] != null) {
			    m_changeFlags.setParameter(14L, true);
			    hashValues[14] = null;
			}
		    }
		}
		if (!contents[13]) {
		    if (m_actionList != null) {
			hash = m_actionList.hashCode();
			if (hashValues[13] == null || hash != hashValues[13].intValue()) {
			    m_changeFlags.setParameter(13L, true);
			}
			hashValues[13] = m_actionList != null ? new Integer(hash) : null;
		    } else {
			if (hashValues[13] != null) {
			    m_changeFlags.setParameter(13L, true);
			    hashValues[13] = null;
			}
		    }
		}
	}
}
