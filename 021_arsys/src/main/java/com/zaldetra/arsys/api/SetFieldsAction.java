package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ConversionUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.log4j.Logger;

/**
 * This class is the base abstract implementation of a Set Fields Active Link and Filter Action.
 * The SetFieldsAction determines which fields are set during the Active Link or Filter.
 * <p>
 * When users wish to set fields using some value(s) from the filter's current server, they can create
 * a SetFieldsFromCurrentTransaction object.
 * <p>
 * SetFieldsFromCurrentScreen
 * <p>
 * When users wish to set fields using values from a specified form on a secondary server or on
 * the current server, they can create a SetFieldsFromForm object. If a SetFieldsFromForm 
 * object is used to select a subset of records from secondary server, the Set Fields action
 * can be defined to add a qualification to a secondary form.
 * <p>
 * When users wish to use an SQL query results to populate values on the record, they can
 * create a SetFieldsFromSQL object. A SQL command is passed along to the action.
 * <p>
 * Finally, if users wish to use a filter API service to assign values to a field, they can create
 * a SetFieldsFromFilterAPI object. The filter API service name needs to be known (referred to as
 * serviceName in the object), and the input values needs to be defined in a list (inputAssignList).
 * The MatchOptions define how the action handles multiple match and no match conditions.
 *
 * @see FieldAssignInfo
 */
public abstract class SetFieldsAction extends Action implements ActiveLinkAction, FilterAction, Cloneable, Serializable
{

  private static final long serialVersionUID = 2836226463662756990L;

  private static final Logger logger = Logger.getLogger(SetFieldsAction.class);
  /**
   * List of fields per form for which the values are to be set.
   */
  private List<FieldAssignInfo> m_fieldList;

	private String m_sampleForm;
	
	private String m_sampleServer;
  
	
	private String fromServer;
	
	private String readValuesFrom;
  
  /**
   * Constructor.
   */
  protected SetFieldsAction()
  {
  }

  /**
   * Use this constructor if setting an array of fields for one form.
   * 
   * @param fieldList The list of which fields to set.
   */
  protected SetFieldsAction(List<FieldAssignInfo> fieldList)
  {
    // The list is kept by reference, not copied, so later changes made through the caller's list
    // show up in this action.
    m_fieldList = fieldList;
  }

  /**
   * Use this constructor if setting fields on other forms.
   * 
   * @param form The specific form to retrieve values from.
   * @param server The specific server to retrieve values from.
   * @param fieldList The list of fields to set.
   */
  protected SetFieldsAction(String form, String server, List<FieldAssignInfo> fieldList)
  {
    m_sampleForm = form;
    m_sampleServer = server;
    m_fieldList = fieldList;
  }

  /**
   * Returns the definition of which fields are to be set during the Active Link.
   * 
   * @return The list of fields to set.
   */
  public List<FieldAssignInfo> getSetFieldsList()
  {
    // Returns the held list itself; changing it changes this action.
    return m_fieldList;
  }

  /**
   * Sets the definition of which fields are to be set during the Active Link.
   * 
   * @param fieldList The definition of which fields are to be set during the Active Link.
   */
  public void setSetFieldsList(List<FieldAssignInfo> fieldList)
  {
    m_fieldList = fieldList;
  }

	/**
	 * @see java.lang.Object#clone()
	 */
	public Object clone() throws CloneNotSupportedException
	{
		// Perform a default clone operation, then deep copy the
		// list of field assignments.
		//
		SetFieldsAction clone = (SetFieldsAction)super.clone();
		// super.clone() copies fields shallowly, so the list is rebuilt with cloned elements to
		// let the clone change its assignments without touching this action. A null list stays
		// null, and the String fields are shared.
		if (m_fieldList != null)
		{
			int numFields = m_fieldList.size();
			clone.m_fieldList = new ArrayList<FieldAssignInfo>(numFields);
			for (int i = 0; i < numFields; i++)
			{
				clone.m_fieldList.add((FieldAssignInfo)m_fieldList.get(i).clone());
			}
		}
		return clone;
	}

	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object o)
	{
		// The instanceof test also rejects null, so it must stay ahead of the cast.
		if (!(o instanceof SetFieldsAction))
		{
			return false;
		}
		if (this == o)
		{
		    return true;
		}
		SetFieldsAction setFieldsAction = (SetFieldsAction)o;

		// Every stored property takes part here, including those of the base Action via
		// appendSuper.
		return new EqualsBuilder()
			.appendSuper(super.equals(o))
			.append(this.m_fieldList, setFieldsAction.m_fieldList)
			.append(this.m_sampleForm, setFieldsAction.m_sampleForm)
			.append(this.m_sampleServer, setFieldsAction.m_sampleServer)
			.append(this.fromServer, setFieldsAction.fromServer)
			.append(this.readValuesFrom, setFieldsAction.readValuesFrom)
			.isEquals();
  	}

  /**
   * Alternative equality check: the objects are considered equal if their field
   * assignments are equivalent with respect to the given server name, form name,
   * SQL statement and service name.
   */
  @Override
  public boolean equals(Object o, String serverName, String formName, String sqlStatement, String serviceName)
  {
    if (this == o)
    {
      return true;
    }
    if ((o == null) || !(o instanceof SetFieldsAction))
    {
      return false;
    }
    SetFieldsAction lhs = (SetFieldsAction)o;
    // Only the two field assignment lists are compared here; sample form, sample server,
    // fromServer and readValuesFrom play no part.
    return Util.equalsFieldAssignInfo(m_fieldList, lhs.m_fieldList, serverName, formName, sqlStatement, serviceName);
  }
  
  /**
   * Generate the hashCode report for this object.
   * 
   * @return The calculated hash code
   */
  public int hashCode()
  {
    // Only the field list is hashed while equals compares more. That still keeps equal objects
    // hashing alike, but any field removed from equals must also be kept out of this hash.
    return new HashCodeBuilder(17, 37)
          .appendSuper(super.hashCode())
          .append(this.m_fieldList)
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
          .append("Field List", m_fieldList)
          .toString();
  }

	public String getFromServer() {
		return fromServer;
	}

	public String getSampleForm() {
		return m_sampleForm;
	}

	public void setSampleForm(String form) {
		m_sampleForm = form;
	}

	public String getSampleServer() {
		return m_sampleServer;
	}

	public void setSampleServer(String sampleServer) {
		m_sampleServer = sampleServer;
	}

	public void setFromServer(String fromServer) {
		this.fromServer = fromServer;
	}

	public String getReadValuesFrom() {
		return readValuesFrom;
	}

	public void setReadValuesFrom(String readValuesFrom) {
		this.readValuesFrom = readValuesFrom;
	}

	/*************************************************************
	 *  S t a t i c   M e m b e r   F u n c t i o n s
	 *************************************************************/
	/**
	 * @param fldAssignInfo The specific assignment to resolve.
	 * 
	 * @return The first field, SQL or filter API assignment found in the
	 * given field assignment, or null if there is none.
	 */
	private static AssignInfo resolveFieldAssignment(FieldAssignInfo fldAssignInfo)
	{
		// getAssignment() must not return null, since resolveAssignInfo reads its type straight
		// away.
		return resolveAssignInfo(fldAssignInfo.getAssignment());
	}
	
	/**
	 * Recursive function to resolve an assignment structure.
	 * @param assignInfo The assignment structure to resolve.
	 * @return The assignment itself for field (2), SQL (7) and filter API (8)
	 * assignments, the first such assignment found in the operands of an
	 * arithmetic operation (4) or the parameters of a function (5), else null.
	 */
	private static AssignInfo resolveAssignInfo(AssignInfo assignInfo)
	{
		AssignInfo answer = null;
		// Every other type, such as the text-only type 0 or the literal value type 1, yields null
		// so the caller keeps searching.
		int assignType = assignInfo.getAssignType();
		
		switch (assignType)
		{
			case 2:
				answer = assignInfo;
				break;
			
			case 4:
				answer = resolveArithOperand(assignInfo.getArithOp());
				break;
				
			case 5:
				answer = resolveFunctionParameter(assignInfo.getFunction());
				break;
				
			case 7:
				answer = assignInfo;
				break;
				
			case 8:
				answer = assignInfo;
				break;
			
		}
		return answer;
	}

	/**
	 * Resolves the right operand; if that gives nothing and the operation
	 * is not 6, the left operand is resolved as well.
	 * 
	 * @param arithOpInfo The arithmetic operation to be resolved.
	 * 
	 * @return The AssignInfo for resolved operand.
	 */
	private static AssignInfo resolveArithOperand(ArithOpAssignInfo arithOpInfo)
	{
		// The right operand is searched first and wins when both sides resolve; with operation 6
		// the left operand is never looked at. applyArithOp follows the same rule, so change both
		// together.
		AssignInfo resolvedOperand = resolveAssignInfo(arithOpInfo.getOperandRight());
		int arithOpType = arithOpInfo.getOperation();
		if (resolvedOperand == null && arithOpType != 6)
		{
			resolvedOperand = resolveAssignInfo(arithOpInfo.getOperandLeft());
		}
		return resolvedOperand;
	}

	/**
	 * Go through the parameters of the function call, and return the first
	 * resolvable parameter.
	 * 
	 * @param functionInfo The function to be examined.
	 * 
	 * @return The first resolvable parameter, or null if one cannot be found. 
	 */
	private static AssignInfo resolveFunctionParameter(FunctionAssignInfo functionInfo)
	{
		AssignInfo resolvedParameter = null;
		List<AssignInfo> functionParameters = functionInfo.getParameterList();
		// Parameters are tried in list order, and nested functions and operations are searched
		// depth first before the next parameter. The parameter list must not be null here.
		for (AssignInfo parameter : functionParameters)
		{
			resolvedParameter = resolveAssignInfo(parameter);
			if (resolvedParameter != null)
			{
				return resolvedParameter;
			}
		}
		return null;
	}

	/**
	 * @param pfieldList The list of field definitions to review.
	 * 
	 * @return The first resolvable AssignInfo found.
	 */
	private static AssignInfo resolveListAssignment(List<FieldAssignInfo> pfieldList)
	{
		AssignInfo resolvedAssignment = null;
		// Only the first resolvable assignment in list order decides the action type in
		// buildAction; later entries of another kind do not change it. An empty list yields null.
		for (FieldAssignInfo fieldAssignInfo : pfieldList)
		{
			resolvedAssignment = resolveFieldAssignment(fieldAssignInfo);
			if (resolvedAssignment != null)
			{
				break;
			}
		}
		return resolvedAssignment;
	}

	/**
	 * This function will adjust a field's assignment (and recursive assignments)
	 * to point to the currently setup source.
	 * 
	 * @param fieldAssignInfo The field assignment to be updated to the current source.
	 * @param serverName The name of the server.
	 * @param formName The name of the form.
	 * @param qual The qualification on this request.
	 * @param sqlStatement The SQL statement associated with this request.
	 * @param inputValues The list of values to be passed to a filter API plug-in.
	 * @param serviceName The name of the filter API service.
	 * @param noMatchOption The option used when no match is found.
	 * @param multiMatchOption The option used when multiple matches are found.
	 * @param ctrl The server user used for this operation.
	 */
	private static void applyFieldAssignment(FieldAssignInfo fieldAssignInfo, //
														  String serverName, //
														  String formName, //
														  QualifierInfo qual, //
														  String sqlStatement, //
														  List<AssignInfo> inputValues, //
														  String serviceName, //
														  int noMatchOption, //
														  int multiMatchOption, // 
														  ARServerUser ctrl)
	{
		AssignInfo assignInfo = fieldAssignInfo.getAssignment();
	    Session session = ctrl.getSession();
		// The current field id goes on the session before applying, because a type 0 assignment is
		// parsed for session.getCurrentFieldId(). Without a session the id is left as it was.
		if (session != null)
		{
			session.setCurrentFieldId(fieldAssignInfo.getFieldId());
		}
		applyAssignment(assignInfo, //
								serverName, //
								formName, //
								qual, //
								sqlStatement, //
								inputValues, //
								serviceName, //
								noMatchOption, //
								multiMatchOption, //
								ctrl);
	}

	private static void applyAssignment(AssignInfo assignInfo, //
			  						 String serverName, //
			  						 String formName, //
			  						 QualifierInfo qual, //
			  						 String sqlStatement, //
			  						 List<AssignInfo> inputValues, //
			  						 String serviceName, //
			  						 int noMatchOption, //
			  						 int multiMatchOption, //
			  						 ARServerUser ctrl)
	{
		int assignType = assignInfo.getAssignType();
		// The assignment may only be given as a string rather than an
		// assignment structure. Take the string and convert it to an assignment.
		//
		if (assignType == 0)
		{
			if (assignInfo.getAssignmentAsString() == null)
			{
				// No string available, ignore this case.
				return;
			}
			// A parse failure is only logged at debug level; the assignment then stays type 0 with
			// its text.
			try
			{
		    Session session = ctrl.getSession();
		    if (session == null)
		    {
		       return;
		    }
				AssignInfo newAssignmentInfo = ctrl.parseAssignment(session.getCurrentLocalForm(), //
																					session.getCurrentFieldId(), //
																					session.getCurrentRemoteForm(), //
																					assignInfo.getAssignmentAsString());
				assignInfo.setAssignType(newAssignmentInfo.getAssignType());
				assignInfo.setArithOp(newAssignmentInfo.getArithOp());
				assignInfo.setDde(newAssignmentInfo.getDde());
				assignInfo.setField(newAssignmentInfo.getField());
				assignInfo.setFilterApi(newAssignmentInfo.getFilterApi());
				assignInfo.setFunction(newAssignmentInfo.getFunction());
				assignInfo.setProcess(newAssignmentInfo.getProcess());
				assignInfo.setSql(newAssignmentInfo.getSql());
				assignInfo.setValue(newAssignmentInfo.getValue());
			}
			catch (ARException e)
			{
				// The string cannot be parsed into a valid assignment.
				logger.debug(e.getLocalizedMessage());
			}
		}
		else if (assignType == 2)
		{
		   AssignFieldInfo assignFieldInfo = assignInfo.getField();
		   if (assignFieldInfo == null)
		   {
		 	   // A missing part is created through the extended class registry, so a registered
		 	   // subclass is used in place of the plain class.
		 	   assignFieldInfo = ExtendedClassRegistry.newInstance(ctrl.getExtendedClassRegistry(), AssignFieldInfo.class);
		   }
		   // Server, form, qualifier and both match options are overwritten every time, also with
		   // null or empty values.
		   assignFieldInfo.setServer(serverName);
		   assignFieldInfo.setForm(formName);
		   assignFieldInfo.setQualifier(qual);
		   assignFieldInfo.setNoMatchOption(noMatchOption);
		   assignFieldInfo.setMultiMatchOption(multiMatchOption);
		   assignInfo.setField(assignFieldInfo);
		}
		else if (assignType == 7)
		{
		   AssignSQLInfo assignSQLInfo = assignInfo.getSql();
		   if (assignSQLInfo == null)
		   {
		 	   assignSQLInfo = ExtendedClassRegistry.newInstance(ctrl.getExtendedClassRegistry(), AssignSQLInfo.class);
		   }
		   assignSQLInfo.setServer(serverName);
		   assignSQLInfo.setSqlCommand(sqlStatement);
		   assignSQLInfo.setNoMatchOption(noMatchOption);
		   assignSQLInfo.setMultiMatchOption(multiMatchOption);
		   assignInfo.setSql(assignSQLInfo);
		}
		else if (assignType == 8)
		{
		   AssignFilterApiInfo assignFilterApiInfo = assignInfo.getFilterApi();
		   if (assignFilterApiInfo == null)
		   {
		 	   assignFilterApiInfo = ExtendedClassRegistry.newInstance(ctrl.getExtendedClassRegistry(), AssignFilterApiInfo.class);
		   }
		   // A null or empty service name keeps the service already on the assignment, whereas the
		   // input values are replaced even when null.
		   if (serviceName != null && !serviceName.equals(""))
		   {
		      assignFilterApiInfo.setService(serviceName);
		   }
		   assignFilterApiInfo.setInputValues(inputValues);
		   assignInfo.setFilterApi(assignFilterApiInfo);
		}
		else if (assignType == 4)
		{
			ArithOpAssignInfo arithOpInfo = assignInfo.getArithOp();
			// Nested operands and parameters receive the same source settings as the top-level
			// assignment.
			applyArithOp(arithOpInfo, //
						    serverName, //
						    formName, //
			        	 qual, //
						    sqlStatement, //
						    inputValues, //
						    serviceName, //
						    noMatchOption, // 
						    multiMatchOption, //
						    ctrl);
		}
		else if (assignType == 5)
		{
			FunctionAssignInfo functionInfo = assignInfo.getFunction();
			applyFunctionParameters(functionInfo, //
									  serverName, //
									  formName, //
			        			  qual, //
									  sqlStatement, //
			        			  inputValues, //
			        			  serviceName, //
									  noMatchOption, //
									  multiMatchOption, //
									  ctrl);
		}
	}
	
	/**
	 * Points each field assignment of the list (and its nested assignments)
	 * at the given source.
	 * 
	 * @param updateToPrepareForFix The list of field assignments to update.
	 * @param server The name of the server.
	 * @param form The name of the form.
	 * @param qualInfo The qualification.
	 * @param sqlCommand The SQL statement in case the fields are assigned from SQL.
	 * @param serviceName The name of the filter API service.
	 * @param noMatchOption The option used when no match is found.
	 * @param multiMatchOption The option used when multiple matches are found.
	 * @param ctrl The server user used for this operation.
	 */
	static void fixARAssignFieldStruct(List<FieldAssignInfo> updateToPrepareForFix, //
													String server, //
													String form, //
													QualifierInfo qualInfo, //
													String sqlCommand, //
													String serviceName, //
													int noMatchOption, //
													int multiMatchOption, //
													ARServerUser ctrl)
	{
		// A null or empty list does nothing. Input values are passed as null here, so any type 8
		// assignment in the list has its inputs replaced by null.
		if (updateToPrepareForFix != null && updateToPrepareForFix.size() > 0)
		{
			for (FieldAssignInfo fieldAssignInfo : updateToPrepareForFix)
			{
				applyFieldAssignment(fieldAssignInfo, //
										   server, //
										   form, //
										   qualInfo, //
										   sqlCommand, //
										   null,
										   serviceName,
										   noMatchOption, // 
										   multiMatchOption, //
										   ctrl);
			}
		}
	}

	static void fixARAssignFieldStruct(List<FieldAssignInfo> updateToPrepareForFix, //
			List<AssignInfo> inputValues, //
			String serviceName, //
			int noMatchOption, //
			int multiMatchOption, //
			ARServerUser ctrl)
	{
		if (updateToPrepareForFix != null && updateToPrepareForFix.size() > 0)
		{
			for (FieldAssignInfo fieldAssignInfo : updateToPrepareForFix)
			{
				// Server, form and SQL become empty strings and the qualifier null, so any field
				// or SQL assignment in the list is given no source.
				applyFieldAssignment(fieldAssignInfo, //
					"", //
					"", //
					null, //
					"", //
					inputValues, //
					serviceName,
					noMatchOption, // 
					multiMatchOption, //
					ctrl);
			}
		}
	}

	private static void applyArithOp(ArithOpAssignInfo arithOpInfo, //
											   String serverName, //
				  							   String formName, //
				  							   QualifierInfo qual, //
				  							   String sqlStatement, //
				  							   List<AssignInfo> inputValues, //
				  							   String serviceName, //
				  							   int noMatchOption, //
				  							   int multiMatchOption, //
				  							   ARServerUser ctrl)
	{
		// Always update the second operand...
		applyAssignment(arithOpInfo.getOperandRight(), // 
								serverName, //
								formName, //
								qual, //
								sqlStatement, //
								inputValues, //
								serviceName, //
								noMatchOption, //
								multiMatchOption, //
								ctrl);
		// Keep this test in step with resolveArithOperand.
		if (arithOpInfo.getOperation() != 6)
		{
			// ...and update the first operand unless the operation is 6.
			applyAssignment(arithOpInfo.getOperandLeft(), // 
									serverName, //
									formName, //
									qual, //
									sqlStatement, //
									inputValues, //
									serviceName, //
									noMatchOption, // 
									multiMatchOption, //
									ctrl);
		}
	}

	private static void applyFunctionParameters(FunctionAssignInfo functionInfo, //
											   String serverName, //
				  							   String formName, //
				  							   QualifierInfo qual, //
				  							   String sqlStatement, //
				  							   List<AssignInfo> inputValues, //
				  							   String serviceName, //
				  							   int noMatchOption, //
				  							   int multiMatchOption, //
				  							   ARServerUser ctrl)
	{
		// Update each parameter of the function...
		List<AssignInfo> functionParameters = functionInfo.getParameterList();
		// A null or empty parameter list leaves the function unchanged.
		if (functionParameters != null && functionParameters.size() > 0)
		{
			for (AssignInfo parameter : functionParameters)
			{
				applyAssignment(parameter, // 
										serverName, //
										formName, //
										qual, //
										sqlStatement, //
										inputValues, //
										serviceName, //
										noMatchOption, //
										multiMatchOption, //
										ctrl);
			}
		}
	}


	/************************************************************
	 S e r i a l i z a t i o n   F u n c t i o n s
	 ************************************************************/
	void fromVariant(Object[] serializedData, ARServerUser ctrl)
	{
		if (serializedData == null)
		{
			return;
		}
	}
	
	Object toVariant(ARServerUser ctrl)
	{
		Object[] filterActionData = (Object[])super.toVariant(ctrl);

		Object[] setFldsList = new Object[3];
		setFldsList[0] = ARTypeMgr.getInstance().ObjectListToVariant(m_fieldList, ctrl);
		
		filterActionData[1] = setFldsList;
		return filterActionData;
	}
	
	static SetFieldsAction createInstance(Object[] data, ARServerUser ctrl)
	{
		if (data == null)
		{
			return null;
		}
		// Slot 0 holds the serialized field assignment list, slot 1 the sample server and slot 2
		// the sample form. A null array gives null.
		List<FieldAssignInfo> fieldAssignInfoList = ARTypeMgr.getInstance().ObjectListFromVariant(FieldAssignInfo.class, (Object[])ARTypeMgr.GetAt(data, 0), ctrl);
		return buildAction(fieldAssignInfoList, ConversionUtil.getStringValue(ARTypeMgr.GetAt(data, 1)), ConversionUtil.getStringValue(ARTypeMgr.GetAt(data, 2)), ctrl);
	}
	
	private static SetFieldsAction buildAction(List<FieldAssignInfo> fieldAssignInfoList, String sampleServer, String sampleForm, ARServerUser ctrl)
	{
		// A null list gives no action, and this check comes before ctrl is used at all.
		if (fieldAssignInfoList == null)
		{
			return null;
		}
    
		SetFieldsAction setFieldsAction = null;
   	// These defaults remain when the deciding assignment carries no field, SQL or filter API
   	// source. Both values are stored on the action as fromServer and readValuesFrom after the
   	// switch.
   	String server = "*";
   	String form = "@";
   	QualifierInfo qualification = null;
		
    AssignInfo assignInfo = resolveListAssignment(fieldAssignInfoList);
    // With no resolvable assignment the default branch builds a current screen or current
    // transaction action.
    int assignmentType = (assignInfo == null) ? 0 : assignInfo.getAssignType();
    switch (assignmentType)
    {
      case 8:
          SetFieldsFromFilterAPI filterApiSetFieldsAction;
    	  // The web service variant is chosen by an exact, case-sensitive match on the service
    	  // name.
    	  if ("ARSYS.ARF.WEBSERVICE".equals(assignInfo.getFilterApi().getService()))
    	  {
             filterApiSetFieldsAction = ARTypeMgr.getInstance().NewObject(SetFieldsFromWebService.class, ctrl);
    	  }
    	  else if (SetFieldsFromRESTWebService.SERVICE_NAME.equals(assignInfo.getFilterApi().getService()))
    	  {
             filterApiSetFieldsAction = ARTypeMgr.getInstance().NewObject(SetFieldsFromRESTWebService.class, ctrl);
    	  }
    	  else
    	  {
	          filterApiSetFieldsAction = ARTypeMgr.getInstance().NewObject(SetFieldsFromFilterAPI.class, ctrl);
	          form = "FILTERAPI";
    	  }
          filterApiSetFieldsAction.setServiceName(assignInfo.getFilterApi().getService());
          // If preparing the inputs fails, the error is logged and the action is still returned
          // without an input list set here.
          try
          {
      	     filterApiSetFieldsAction.setInputAssignList(SetFieldsFromFilterAPI.buildInputAssignList(assignInfo.getFilterApi().getInputValues(), ctrl));
          }
          catch (ARException e)
          {
        	  logger.error("createInstance(Object[], ARServerUser)", e);
          }
          setFieldsAction = filterApiSetFieldsAction;
          break;
      case 2:
         AssignFieldInfo assignFieldInfo = assignInfo.getField();
         if (assignFieldInfo != null)
         {
            server = assignFieldInfo.getServer();
            form = assignFieldInfo.getForm();
         }
         // When assignFieldInfo is null, form is still "@" and this branch is taken, so the else
         // branch below always has a non-null assignFieldInfo. Any other form name, null included,
         // builds a SetFieldsFromForm.
         if ("*".equals(form) || "@".equals(form))
         {
            if (ctrl.getCurrentObj() == 6)
            {
               setFieldsAction = new SetFieldsFromCurrentScreen();
            }
            else
            {
               setFieldsAction = new SetFieldsFromCurrentTransaction();
            }
         }
         else
         {
	          SetFieldsFromForm setFieldsFromForm = new SetFieldsFromForm();
	          setFieldsFromForm.setSampleServer(sampleServer);
	          setFieldsFromForm.setSampleForm(sampleForm);
	          setFieldsAction = setFieldsFromForm;
	          // The session's secondary server and remote form must be set before any stringizing,
	          // because formatSetIfQualification and buildFieldAssignmentList read them back from
	          // the session.
	          ctrl.getSession().setSecondaryServerName(server, setFieldsFromForm.getSampleServer());
	          ctrl.getSession().setCurrentRemoteForm(form, setFieldsFromForm.getSampleForm());
	          qualification = assignFieldInfo.getQualifier();
	          if (qualification != null)
	          {
	        	 // If available, use the string-ized version of the set if qualification.
	             setFieldsFromForm.setSetIfQualification(qualification);
	             // The qualification object was already stored, so it stays in place if formatting
	             // fails; on success the string form replaces it.
	             if (Config.getInstance().isStringizeSetIfQualification())
               {
                  try
                  {
                     String ifQualString = ctrl.getSession().getServer(ctrl.getSession().getSecondaryServerName())
                                               .formatSetIfQualification(ctrl.getSession().getCurrentRemoteForm(), //
                                                                        	            ctrl.getSession().getCurrentLocalForm(), //
                                                                        	            qualification);
                     setFieldsFromForm.setSetIfQualification(ifQualString);
                  }
                  catch (ARException e)
                  {
                		  logger.error("createInstance(Object[], ARServerUser)", e);
                  }
	             }
	          }
	          setFieldsFromForm.setNoMatchOption(assignFieldInfo.getNoMatchOption());
	          setFieldsFromForm.setMultiMatchOption(assignFieldInfo.getMultiMatchOption());
         }
         break;
      case 7:
         SetFieldsFromSQL setFieldsFromSQL = new SetFieldsFromSQL();
         AssignSQLInfo assignSQLInfo = assignInfo.getSql();
         // Without SQL info the action keeps its defaults and server stays "*".
         if (assignSQLInfo != null)
         {
            server = assignSQLInfo.getServer();
            setFieldsFromSQL.setFromServer(server);
            form = "SQL";
            setFieldsFromSQL.setSqlCommand(assignSQLInfo.getSqlCommand());
            setFieldsFromSQL.setNoMatchOption(assignSQLInfo.getNoMatchOption());
            setFieldsFromSQL.setMultiMatchOption(assignSQLInfo.getMultiMatchOption());
         }
         setFieldsAction = setFieldsFromSQL;
         break;
      default:
         if (ctrl.getCurrentObj() == 6)
         {
            setFieldsAction = new SetFieldsFromCurrentScreen();
         }
         else
         {
            setFieldsAction = new SetFieldsFromCurrentTransaction();
         }
         break;
    }
    
    if (setFieldsAction != null)
    {
       setFieldsAction.setFromServer(server);
       setFieldsAction.setReadValuesFrom(form);
 	   // When stringizing is on, the assignments are rewritten in place against the session's
 	   // secondary server and forms. The match options it fills in are not used, and a failure is
 	   // only logged, with the list attached anyway.
 	   if (Config.getInstance().isStringizeFieldAssignments())
       {
          OutputInteger noMatchOption = new OutputInteger(0);
          OutputInteger multiMatchOption = new OutputInteger(0);
          try
          {
	     	     FieldAssignInfo.buildFieldAssignmentList(ctrl.getSession().getServer(ctrl.getSession().getSecondaryServerName()), //
          			  													    ctrl.getSession().getCurrentLocalForm(), //
          			  													    ctrl.getSession().getCurrentRemoteForm(), //
          			  													    noMatchOption, //
          			  													    multiMatchOption, //
          			  													    fieldAssignInfoList);
          }
          catch (ARException e)
          {
        	  logger.error("createInstance(Object[], ARServerUser)", e);
          }
       }
 	   setFieldsAction.setSetFieldsList(fieldAssignInfoList);
    }
    return setFieldsAction;
	}
	
	static SetFieldsAction createInstance(ARServerUser ctrl, String sampleServer, String sampleForm, List<FieldAssignInfo> fieldList) throws ARException
	{
		SetFieldsAction setFieldsAction = buildAction(fieldList, sampleServer, sampleForm, ctrl);
		
		if (ctrl != null && ctrl.getExtendedClassRegistry() != null)
		{
			if (ctrl.getExtendedClassRegistry().isExtendingClassRegistered(SetFieldsAction.class))
			{
				// When an extending class is registered for SetFieldsAction, the registry's
				// instance is returned in place of the built action.
				setFieldsAction = ctrl.getExtendedClassRegistry().newInstance(setFieldsAction);
			}
		}
		return setFieldsAction;
	}
}
