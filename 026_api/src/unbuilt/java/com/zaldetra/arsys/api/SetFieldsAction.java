/*
 * Abstract base for Set Fields actions. It holds a list of field assignments, a sample server and
 * form, and two source labels: fromServer and readValuesFrom. A group of private static walkers
 * searches each assignment tree for its first source node, which is a field, SQL or filter API
 * node. They descend through arithmetic operands and function parameters to find it. buildAction
 * uses the first source found to choose and fill a concrete subclass, while fixARAssignFieldStruct
 * pushes a server, form, qualifier and options back down into every source node. toVariant and
 * createInstance convert between an action and an Object[] variant, and createInstance also reads
 * a session kept on the ARServerUser context.
 */
package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ConversionUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.log4j.Logger;

/**
 * Action: Set Fields. Abstract base class for all Set Fields Action classes.
 * <p>
 * The concrete subclass is chosen from the first source found in the
 * field assignment list.
 */
public abstract class SetFieldsAction extends Action implements ActiveLinkAction, FilterAction, Cloneable, Serializable
{
	/**
	 * This logger is used only to record ARExceptions caught during buildAction. In each case the
	 * action is still returned.
	 */
	private static final Logger logger = Logger.getLogger(SetFieldsAction.class);
    private static final long serialVersionUID = 2836226463662756990L;

    /**
     * This list is stored by reference from the constructors and setters. equals, hashCode,
     * toString and toVariant all read it.
     */
    private List<FieldAssignInfo> m_fieldList;
    
    private String m_sampleForm;
    
    private String m_sampleServer;

    /**
     * The subclass constructors give this a label such as "CURRENT SCREEN", and buildAction later
     * overwrites it with the resolved server.
     */
    private String fromServer;
    
    private String readValuesFrom;
    
    //
    // Constructors
    //
    
    /**
     * Protected constructor to discourage directly instantiation by users. 
     * Use one of subclasses instead.
     * 
     */
    protected SetFieldsAction() {}
    
    /**
     * Protected constructor to discourage directly instantiation by users. 
     * Use one of subclasses instead.
     *
     * @param fields Field list
     */
    protected SetFieldsAction(List<FieldAssignInfo> fields) {
        // The caller's list is kept as is, with no copy and no null check.
        m_fieldList = fields;
    }
    
    /**
     * Protected constructor to discourage directly instantiation by users. 
     * Use one of subclasses instead.
     *
     * @param sampleForm Sample Form Name
     * @param sampleServer Sample Server Name
     * @param fields Field list
     */
    protected SetFieldsAction(String sampleForm, String sampleServer, List<FieldAssignInfo> fields) {
        m_sampleForm = sampleForm;
        m_sampleServer = sampleServer;
        m_fieldList = fields;
    }
    
    /**
     * Returns list of field assignments for Set Fields action
     * 
     * @return a FieldAssignInfo List
     */
    public List<FieldAssignInfo> getSetFieldsList() {
        return m_fieldList;
    }

    /**
     * Sets list of field assignments for Set Fields action
     * 
     * @param fields Field list
     */
    public void setSetFieldsList(List<FieldAssignInfo> fields) {
        m_fieldList = fields;
    }

    @SuppressWarnings("unchecked")
    public Object clone() throws CloneNotSupportedException {
        // The copy gets a new ArrayList holding a clone of each assignment, so editing the copy's
        // assignments leaves the original unchanged.
        SetFieldsAction clone = (SetFieldsAction) super.clone();

        if (m_fieldList != null) {
            int len = m_fieldList.size();
            clone.m_fieldList = new ArrayList<FieldAssignInfo>(len);
            for (int i = 0; i < len; i++) {
                clone.m_fieldList.add((FieldAssignInfo)m_fieldList.get(i).clone());
            }
        }

        return clone;
    }

    /**
     * equals() compares two objects field by field
     *
     */
    public boolean equals(Object obj)
    {
        // short-cuts, both not null
        if (!(obj instanceof SetFieldsAction))
            return false;
        if (this == obj)
            return true;

        SetFieldsAction rhs = (SetFieldsAction) obj;

        // This compares the superclass state, the field list and the sample server and form,
        // together with both source labels. hashCode uses only a subset of these members, so any
        // two actions that are equal here still hash equal.
        return new EqualsBuilder()
                .appendSuper(super.equals(obj))
                .append(m_fieldList, rhs.m_fieldList)
                .append(m_sampleForm, rhs.m_sampleForm)
                .append(m_sampleServer, rhs.m_sampleServer)
                .append(fromServer, rhs.fromServer)
                .append(readValuesFrom, rhs.readValuesFrom)
                .isEquals();
    }

    /**
     * equals() compares the field assignment lists of two actions
     *
     */
    public boolean equals(Object obj, String localServer, String srcForm, String assignId, String activeLinkName)
    {
        // short-cuts, both not null
        if (this == obj)
            return true;
        // This overload compares only the two field assignment lists. Sample values, source labels
        // and superclass state are ignored. The server, form, id and name arguments are passed
        // straight to Util.
        if (obj == null || !(obj instanceof SetFieldsAction))
            return false;

        SetFieldsAction rhs = (SetFieldsAction) obj;

        return Util.equalsFieldAssignInfo(m_fieldList, rhs.m_fieldList,
                localServer, srcForm, assignId, activeLinkName);
    }
    
    /**
     * hashCode() hash value of an object
     *
     */
    public int hashCode()
    {
        // Only the field list and the superclass hash are included. This is consistent with
        // equals, which compares those members and more.
        return new HashCodeBuilder(17, 37)
                .appendSuper(super.hashCode())
                .append(m_fieldList)
                .toHashCode();
    }

    /**
     * toString() getting string representation of this object
     *
     */
    public String toString() {
        ToStringBuilder tsb = new ToStringBuilder(this, Config.getInstance().getToStringStyle());
        tsb.appendSuper(super.toString());
        tsb.append("Field List", m_fieldList);
        return tsb.toString();
    }

    /**
     * returns the internal field fromServer
     *
     */
    public String getFromServer() {
        return fromServer;
    }

    /**
     * returns the internal field m_sampleForm
     *
     */
    public String getSampleForm() {
        return m_sampleForm;
    }

    /**
     * sets the internal field m_sampleForm
     *
     */
    public void setSampleForm(String sampleForm) {
        m_sampleForm = sampleForm;
    }

    /**
     * returns the internal field m_sampleServer
     *
     */
	public String getSampleServer() {
		return m_sampleServer;
	}

    /**
     * sets the internal field m_sampleServer
     *
     */
	public void setSampleServer(String sampleServer) {
		m_sampleServer = sampleServer;
	}
	
	/**
     * sets the internal field fromServer
     *
     */
	public void setFromServer(String fromServer) {
        this.fromServer = fromServer;
    }
	
    /**
     * returns internal field readValuesFrom
     *
     */
    public String getReadValuesFrom() {
        return readValuesFrom;
    }
    
    /**
     * sets the internal field readValuesFrom
     *
     */
    public void setReadValuesFrom(String readValuesFrom) {
        this.readValuesFrom = readValuesFrom;
    }
    
    // ----------------
    // Private methods
    // ----------------
    
    private static AssignInfo firstAssignInfo(FieldAssignInfo fai)
    {
    	// This returns the source node inside one assignment, or null when the assignment contains
    	// none.
    	AssignInfo ai = fai.getAssignment();
    	return findSourceAssignInfo(ai);
    }
    
    // Assign types: 2 = field, 4 = arithmetic, 5 = function, 7 = SQL, 8 = filter API
    private static AssignInfo findSourceAssignInfo(AssignInfo ai)
    {
    	// This recurses through the assignment tree. Field, SQL and filter API nodes are returned
    	// as they are, while every other type gives null. For example, an arithmetic node whose
    	// right operand is a function, with a field as its first parameter, resolves to that field
    	// node. The argument must not be null.
    	int assignType = ai.getAssignType();
    	switch (assignType) {
    	case 4:
    		return findArithOperandSource(ai.getArithOp());
    	case 2:  // FALLTHRU
    	case 7:  // FALLTHRU
    	case 8:
    		return ai;
    	case 5:
    		return findFunctionParamSource(ai.getFunction());
    	default:
    		return null;
    	}
    }

    private static AssignInfo findArithOperandSource(ArithOpAssignInfo arithInfo)
    {
    	// The right operand is searched first, so for fieldA + fieldB the result is fieldB's node.
    	// The left operand is searched only if the right one gives nothing and the operation is
    	// not 6.
    	AssignInfo ai = findSourceAssignInfo(arithInfo.getOperandRight());
    	int operation = arithInfo.getOperation();
    	// operation 6 has only a right operand
		if (ai == null && operation != 6)
		{
			ai = findSourceAssignInfo(arithInfo.getOperandLeft());
		}
    	return ai;
    }

    private static AssignInfo findFunctionParamSource(FunctionAssignInfo fai)
    {
    	// Parameters are tried in list order, and the first one containing a source wins. The list
    	// is iterated without a null check, so it must not be null.
    	List<AssignInfo> params = fai.getParameterList();
    	for (AssignInfo item : params)
    	{
    		AssignInfo ai = findSourceAssignInfo(item);
    		if (ai != null)
    		{
    			return ai;
    		}
    	}
    	return null;
    }
    
    private static AssignInfo findFirstSource(List<FieldAssignInfo> list)
    {
    	// Only the earliest assignment with a source counts, and later assignments never affect
    	// the result. An empty list gives null.
    	for (FieldAssignInfo fai : list)
    	{
    		AssignInfo ai = firstAssignInfo(fai);
    		if (ai != null)
    		{
    			return ai;
    		}
    	}
    	return null;
    }
    
    private static void applyToFieldAssign(FieldAssignInfo fai,
    		String server, String form, QualifierInfo query, String dbClassName,
    		String apiName, int noMatch, int multiMatch, ARServerUser context)
    {
    	applyToAssign(fai.getAssignment(), server, form, query, dbClassName,
    			apiName, noMatch, multiMatch, context);
    }
    
    private static void applyToAssign(AssignInfo ai,
    		String server, String form, QualifierInfo query, String dbClassName,
    		String apiName, int noMatch, int multiMatch, ARServerUser context)
    {
    	// Any type other than the five handled here is left untouched.
    	switch (ai.getAssignType())
    	{
    	case 2:
    	{
    		// If the node has no field struct, one is created through the extended class registry.
    		// setField writes it back so that a newly created struct is attached to the node.
    		AssignFieldInfo afi = ai.getField();
    		if (afi == null)
    		{
    			afi = ExtendedClassRegistry.newInstance(context.getExtendedClassRegistry(), AssignFieldInfo.class);
    		}
    		afi.setServer(server);
    		afi.setForm(form);
    		afi.setQualifier(query);
    		afi.setNoMatchOption(noMatch);
    		afi.setMultiMatchOption(multiMatch);
    		ai.setField(afi);
    	}
    		break;
    	case 4:
    		applyToArithOp(ai.getArithOp(), server, form, query, dbClassName,
    				apiName, noMatch, multiMatch, context);
    		break;
    	case 5:
    		applyToFunction(ai.getFunction(), server, form, query, dbClassName,
    				apiName, noMatch, multiMatch, context);
    		break;
    	case 7:
    	{
    		// For SQL nodes, dbClassName is stored as the SQL command. The form and qualifier do
    		// not apply to these nodes and are not used.
    		AssignSQLInfo asi = ai.getSql();
    		if (asi == null)
    		{
    			asi = ExtendedClassRegistry.newInstance(context.getExtendedClassRegistry(), AssignSQLInfo.class);
    		}
    		asi.setServer(server);
    		asi.setSqlCommand(dbClassName);
    		asi.setNoMatchOption(noMatch);
    		asi.setMultiMatchOption(multiMatch);
    		ai.setSql(asi);
    	}
    		break;
    	case 8:
    	{
    		// Filter API nodes receive only the service name. Server, form and options are not set
    		// on them.
    		AssignFilterApiInfo api = ai.getFilterApi();
    		if (api == null)
    		{
    			api = ExtendedClassRegistry.newInstance(context.getExtendedClassRegistry(), AssignFilterApiInfo.class);
    		}
    		api.setService(apiName);
    		ai.setFilterApi(api);
    	}
    		break;
    	}
    }

    private static void applyToArithOp(ArithOpAssignInfo arithInfo,
    		String server, String form, QualifierInfo query, String dbClassName,
    		String apiName, int noMatch, int multiMatch, ARServerUser context)
    {
    	// This walks the right operand and then the left, and skips the left for operation 6,
    	// following the same rule as findArithOperandSource so that both walks cover the same
    	// nodes.
    	applyToAssign(arithInfo.getOperandRight(), server, form, query,
    			dbClassName, apiName, noMatch, multiMatch, context);
    	int operation = arithInfo.getOperation();
    	if (operation != 6)
    	{
    		applyToAssign(arithInfo.getOperandLeft(), server, form, query,
    				dbClassName, apiName, noMatch, multiMatch, context);
    	}
    }
    
    private static void applyToFunction(FunctionAssignInfo fai,
    		String server, String form, QualifierInfo query, String dbClassName,
    		String apiName, int noMatch, int multiMatch, ARServerUser context)
    {
    	// A null or empty parameter list is skipped. Otherwise every parameter is updated, not
    	// just the first one that holds a source.
    	List params = fai.getParameterList();
    	if (params != null && params.size() > 0)
    	{
    		for (Iterator <AssignInfo> iter = params.iterator(); iter.hasNext(); )
    		{
    			AssignInfo item = iter.next();
    			applyToAssign(item, server, form, query, dbClassName, apiName,
    					noMatch, multiMatch, context);
    		}
    	}
    }


    /**
     * This is the reverse of buildAction: it writes one set of source settings into every source
     * node of every assignment. A null or empty list returns without any change.
     */
    static void fixARAssignFieldStruct(List<FieldAssignInfo> faList,
    			String server, String form, QualifierInfo whereQual,
    			String dbClassName, String apiName, int noMatch, int multiMatch,
    			ARServerUser context)
    {
    	if (faList == null || faList.size() <= 0)
    		return;
    	
    	for (Iterator<FieldAssignInfo> iter = faList.iterator(); iter.hasNext(); )
    	{
    		FieldAssignInfo fai = iter.next();
    		applyToFieldAssign(fai, server, form, whereQual, dbClassName,
    				apiName, noMatch, multiMatch, context);
    	}
    }


    //------------------------------------------------------------------
    //--
    //-- Methods come from Action super class
    //--

    /**
     * Nothing is read back at this level.
     * 
     */
    void fromVariant(Object[] varArray, ARServerUser context)
    {
    	if (varArray == null)
    	{
    		return;
    	}
    }
    
    Object toVariant(ARServerUser context)
    {
    	// The array comes from the superclass, and slot 1 is replaced with a three-slot action
    	// value. Only slot 0 is filled, and slots 1 and 2 stay null. The superclass array must
    	// have at least two slots.
    	Object [] varArray = (Object[])super.toVariant(context);
    	
        Object [] actionValue = new Object[3];

    	// The field list goes into the first slot of the action value
    	actionValue[0] = ARTypeMgr.getInstance().ObjectListToVariant(m_fieldList, context);
    	varArray[1] = actionValue;
    	
    	return varArray;
    }

    /**
     * Slot 0 holds the field list, slot 1 the sample server and slot 2 the sample form. They are
     * passed to buildAction in that order. A null array gives null before any conversion takes
     * place.
     */
    static SetFieldsAction createInstance(Object [] varArray, ARServerUser context)
    {
    	if (varArray == null)
    	{
    		return null;
    	}

    	List<FieldAssignInfo> fields = ARTypeMgr.getInstance().ObjectListFromVariant(
    			FieldAssignInfo.class, (Object [])ARTypeMgr.GetAt(varArray, new int[]{0}), context);
    	String sampleServer = ConversionUtil.getStringValue(ARTypeMgr.GetAt(varArray, 1));
    	String sampleForm = ConversionUtil.getStringValue(ARTypeMgr.GetAt(varArray, 2));

    	SetFieldsAction result = buildAction(fields, sampleServer, sampleForm, context);

    	return result;
    }
    
    /**
     * Constructs an instance of one of the subclasses based on the first
     * source found in the field assignment list
     *
     * @return Set Fields action, or null if the list is null
     */
    @SuppressWarnings("deprecation")
    private static SetFieldsAction buildAction(List<FieldAssignInfo> faList, String sampleServer, String sampleForm, ARServerUser context)
    {
        // A null list gives no action, so the variant and four-argument createInstance paths
        // return null as well.
        if (faList == null)
        {
            return null;
        }
        
        // These defaults are kept when no field, SQL or filter API source supplies a server or
        // form. They end up in fromServer and readValuesFrom below.
        String server = "*";
        String form = "@";
        SetFieldsAction result = null;
        
        // When no assignment has a source, the type becomes 0 and the default branch picks the
        // current screen or current transaction subclass.
        AssignInfo ai = findFirstSource(faList);
        int assignType = (ai == null) ? 0 : ai.getAssignType();
        
        // Current object 6 reads from the screen, anything else from the transaction
        switch (assignType)
        {
        case 2:
        {
            AssignFieldInfo afi = ai.getField();
            if (afi != null)
            {
                server = afi.getServer();
                form = afi.getForm();
            }
            // If afi is null, form stays "@" and this branch is taken. The else branch therefore
            // always has a non-null afi.
            if ("*".equals(form) || "@".equals(form))
            {
                if (context.getCurrentObj() == 6)
                    result = new SetFieldsFromCurrentScreen();
                else
                    result = new SetFieldsFromCurrentTransaction();
            }
            else
            {
                SetFieldsFromForm setFieldsFromForm = new SetFieldsFromForm();
                setFieldsFromForm.setSampleServer(sampleServer);
                setFieldsFromForm.setSampleForm(sampleForm);
                
                // The secondary server name and remote form are stored in the session first,
                // because the qualifier formatting below reads them back from it.
                context.getSession().setSecondaryServerName(server, setFieldsFromForm.getSampleServer());
                context.getSession().setCurrentRemoteForm(form, setFieldsFromForm.getSampleForm());
                
                QualifierInfo query = afi.getQualifier();
                if (query != null)
                {
                    // The raw qualifier is set before any string formatting. If formatting throws,
                    // the error is logged and the raw qualifier remains.
                    setFieldsFromForm.setSetIfQualification(query);
                    if (Config.getInstance().isStringizeSetIfQualification())
                    {
                        try {
                            setFieldsFromForm.setSetIfQualification(context.getSession()
                                    .getServer(context.getSession().getSecondaryServerName())
                                    .formatSetIfQualification(context.getSession().getCurrentRemoteForm(),
                                            context.getSession().getCurrentLocalForm(), query));
                        } catch (ARException e) {
                        	logger.error("createInstance(Object[], ARServerUser)", e);
                        }
                    }
                }
                setFieldsFromForm.setNoMatchOption(afi.getNoMatchOption());
                setFieldsFromForm.setMultiMatchOption(afi.getMultiMatchOption());
                result = setFieldsFromForm;
            }
        }
            break;
            
        case 7:
        {
            SetFieldsFromSQL setFieldsFromSQL = new SetFieldsFromSQL();
            // If there is no SQL struct, server stays "*" and form stays "@", and the SQL action
            // gets no command or options.
            AssignSQLInfo asi = ai.getSql();
            if (asi != null)
            {
                server = asi.getServer();
                form = "SQL";
                setFieldsFromSQL.setSqlCommand(asi.getSqlCommand());
                setFieldsFromSQL.setNoMatchOption(asi.getNoMatchOption());
                setFieldsFromSQL.setMultiMatchOption(asi.getMultiMatchOption());
            }
            result = setFieldsFromSQL;
        }
            break;
            
        case 8:
        {
            // The form label is fixed as "FILTERAPI" while the server keeps "*". The filter API
            // struct is used directly, so it must not be null.
            SetFieldsFromFilterAPI setFieldsFromFilterAPI = 
                ARTypeMgr.getInstance().NewObject(SetFieldsFromFilterAPI.class, context);
            form = "FILTERAPI";
            AssignFilterApiInfo filterApi = ai.getFilterApi();
            setFieldsFromFilterAPI.setServiceName(filterApi.getService());
            try {
                setFieldsFromFilterAPI.setInputAssignList(
                        SetFieldsFromFilterAPI.buildInputAssignList(filterApi.getInputValues(), context));
            } catch (ARException e) {
            	// If the input list cannot be built, the error is logged and the action is
            	// returned without it.
            	logger.error("createInstance(Object[], ARServerUser)", e);
            }
            result = setFieldsFromFilterAPI;
        }
            break;
        
        default:
            // This applies the same current-object test as the field branch, for assignments that
            // have no source node.
            if (context.getCurrentObj() == 6)
                result = new SetFieldsFromCurrentScreen();
            else    
                result = new SetFieldsFromCurrentTransaction();
            break;
        
        }
        
        if (result != null)
        {
            // Runs after every branch and replaces the labels the subclass constructors set. The
            // SQL and filter API branches put their source in server and form first.
            result.setFromServer(server);
            result.setReadValuesFrom(form);
            
            if (Config.getInstance().isStringizeFieldAssignments())
            {
                OutputInteger noMatchOption = new OutputInteger(0);
                OutputInteger multiMatchOption = new OutputInteger(0);
                try {
                    // This call gets the session's server and forms together with the caller's
                    // assignment list. A failure is logged, and the list is still attached below.
                    FieldAssignInfo.buildFieldAssignmentList(context.getSession()
                                                    .getServer(context.getSession().getSecondaryServerName()), 
                                                    context.getSession().getCurrentLocalForm(), 
                                                    context.getSession().getCurrentRemoteForm(), 
                                                    noMatchOption, 
                                                    multiMatchOption, 
                                                    faList);
                } catch (ARException e) {
                	logger.error("createInstance(Object[], ARServerUser)", e);
                }
            }
            
            // The caller's list is attached by reference, after the string formatting step above
            // has run.
            result.setSetFieldsList(faList);
        }
        
        return result;
    }
    
    static SetFieldsAction createInstance(
    		ARServerUser context,
    		String srcServer,
    		String srcForm,
    		List <FieldAssignInfo> fields)
    {
    	// srcServer and srcForm fill the sample server and sample form. If an extending class is
    	// registered for SetFieldsAction, the built action is then replaced by the registry's
    	// newInstance(action).
    	SetFieldsAction action = buildAction(fields, srcServer, srcForm, context);
    	if (context != null && context.getExtendedClassRegistry() != null &&
    			context.getExtendedClassRegistry().isExtendingClassRegistered(SetFieldsAction.class))
    	{
    		action = context.getExtendedClassRegistry().newInstance(action);
    	}
    	return action;
    }
}
