/*
 * Holds one assignment term as an integer assign type plus one payload field per type, of which
 * the field matching the type is the one clone, toVariant and prepareAssignmentString read. clone
 * deep-copies just that payload, and fromVariant, createInstance and toVariant convert to and from
 * a two-slot array of type code and payload through ARTypeMgr, throwing IllegalArgumentException
 * for codes outside 0 to 8. prepareAssignmentString turns the term into readable text, using the
 * server context for field, function and arithmetic terms, and keeps it in assignmentAsString,
 * which equals, hashCode and toString leave out.
 */
package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ConversionUtil;

import java.io.Serializable;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Holds one assignment term. The assign type selects which of the held
 * values (value, field, process, arithmetic operation, function, DDE, SQL
 * or filter API) makes up the assignment.
 */

public class AssignInfo implements Cloneable, Serializable {
	
	private static final long serialVersionUID = -811819494407985607L;
	
	/**
	 * One of the AR_ASSIGN_TYPE_ codes 0 to 8; it selects which payload field clone, toVariant and
	 * prepareAssignmentString read.
	 */
	private int m_assignType;
	/**
	 * Payload fields, one per assign type; more than one may be set through the setters, but clone
	 * keeps only the one for the current type.
	 */
	private Value m_value;
	private AssignFieldInfo m_field;
	private String m_process;
	private ArithOpAssignInfo m_arithOp;
	private FunctionAssignInfo m_function;
	private DDEAction m_dde;
	private AssignSQLInfo m_sql;
	private AssignFilterApiInfo m_filterApi;
	// Store the value & field assignments as string
	private String assignmentAsString;
	
	public Value getValue() {
		return m_value;
	}

	public void setValue(Value value) {
		this.m_value = value;
	}

	public AssignFieldInfo getField() {
		return m_field;
	}

	public void setField(AssignFieldInfo field) {
		this.m_field = field;
	}

	public String getProcess() {
		return m_process;
	}

	public void setProcess(String process) {
		this.m_process = process;
	}

	public ArithOpAssignInfo getArithOp() {
		return m_arithOp;
	}

	public void setArithOp(ArithOpAssignInfo arithOp) {
		this.m_arithOp = arithOp;
	}

	public FunctionAssignInfo getFunction() {
		return m_function;
	}

	public void setFunction(FunctionAssignInfo function) {
		this.m_function = function;
	}

	public DDEAction getDde() {
		return m_dde;
	}

	public void setDde(DDEAction dde) {
		this.m_dde = dde;
	}

	public AssignSQLInfo getSql() {
		return m_sql;
	}

	public void setSql(AssignSQLInfo sql) {
		this.m_sql = sql;
	}

	public AssignFilterApiInfo getFilterApi() {
		return m_filterApi;
	}

	public void setFilterApi(AssignFilterApiInfo filterApi) {
		this.m_filterApi = filterApi;
	}

	/**
	 * Required, default constructor
	 */
	public AssignInfo() {
	}

	/**
	 * Constructor to construct the AssignInfo with DDEAction
	 * 
	 * @param action
	 */
	public AssignInfo(DDEAction action) {
		// The type is set first, so a failed clone still leaves a DDE term, with a null action.
		this.setAssignType(AR_ASSIGN_TYPE_DDE);
		try {
			// Stores the clone of action rather than action itself; a null action throws
			// NullPointerException here.
			this.m_dde = (DDEAction)action.clone();
		} catch(CloneNotSupportedException cnse) {
			// no action.
		}
	}
	
	/**
	 * The clone switch uses the literal values 1 to 8 of these codes, so renumbering them would
	 * break it.
	 */
	public static final int AR_ASSIGN_TYPE_NONE = 0; //no change
	public static final int AR_ASSIGN_TYPE_VALUE = 1;    //assign value
	public static final int AR_ASSIGN_TYPE_FIELD = 2;    //assign from another field
	public static final int AR_ASSIGN_TYPE_PROCESS = 3;    //assign from server process
	public static final int AR_ASSIGN_TYPE_ARITH = 4;    //assign result of arithmetic op
	public static final int AR_ASSIGN_TYPE_FUNCTION = 5;
	public static final int AR_ASSIGN_TYPE_DDE = 6;
	public static final int AR_ASSIGN_TYPE_SQL = 7;
	public static final int AR_ASSIGN_TYPE_FILTER_API = 8;
	
	public int getAssignType() {
		return m_assignType;
	}

	public void setAssignType(int assignType) {
		this.m_assignType = assignType;
	}

	/**
	 * Implementation of clone() for AssignInfo class.
	 * This returns a deep copy of the AssignInfo object.
	 * This builds onto the object referenced by a shallow clone
	 * of itself. 
	 */

	public Object clone() throws CloneNotSupportedException {
		
		// super.clone copies every field, including the assign type and assignmentAsString, before
		// the payload references are cleared below.
		AssignInfo clone = (AssignInfo) super.clone();
		
		/* Set all object references to null. */
		clone.m_value= null;
		clone.m_field= null;
		clone.m_process = null;
		clone.m_arithOp= null;
		clone.m_function= null;
		clone.m_dde= null;
		clone.m_sql= null;
		clone.m_filterApi= null;
		
		// Only the payload for the current type is copied back, so a type 1 term that also had
		// m_field set yields a clone with a null m_field.
		switch (m_assignType) {
		case 1:
			if (m_value != null)
				clone.m_value = (Value) m_value.clone();
			break;
		case 2:
			if(m_field != null) 
				clone.m_field = (AssignFieldInfo) m_field.clone();
			break;
		case 3:
			// Shallow copy of String is ok.
			clone.m_process = m_process;
			break;
		case 4:
			if(m_arithOp != null)
				clone.m_arithOp = (ArithOpAssignInfo) m_arithOp.clone();
			break;
		case 5:
			if(m_function != null)
				clone.m_function = (FunctionAssignInfo) m_function.clone();
			break;
		case 6:
			if(m_dde != null)
				clone.m_dde = (DDEAction) m_dde.clone();
			break;
		case 7:
			if(m_sql != null)
				clone.m_sql = (AssignSQLInfo) m_sql.clone();
			break;
		case 8:
			if(m_filterApi != null)
				clone.m_filterApi = (AssignFilterApiInfo) m_filterApi.clone();
			break;
		// Type 0 and unknown types leave every payload null in the clone.
		default:
		}
		return (Object) clone;
	}

	/*
	 * Compares like equals(Object), but field and arithmetic assignments
	 * are compared using the given schema and server names and aliases.
	 */
	
	public boolean equals(Object o, String schema, String server, String schemaAlias, String serverAlias){
		// Same comparisons as equals(Object), except that m_field and m_arithOp are matched with
		// their own five-argument equals using the schema, server and alias names.
		if(this == o) {
			return true;
		} else if(o == null || !(o instanceof AssignInfo)) {
			return false;
		} 
		
		AssignInfo that = (AssignInfo) o;
		
		return (
				this.m_assignType == that.m_assignType
				&& (this.m_value == null ? that.m_value == null : this.m_value.equals(that.m_value))
				&& (this.m_field == null ? that.m_field == null : this.m_field.equals(that.m_field, schema, server, schemaAlias, serverAlias))
				&& (this.m_process == null ? that.m_process == null : this.m_process.equals(that.m_process))
				&& (this.m_arithOp == null ? that.m_arithOp == null : this.m_arithOp.equals(that.m_arithOp, schema, server, schemaAlias, serverAlias))
				&& (this.m_function == null ? that.m_function == null : this.m_function.equals(that.m_function))
				&& (this.m_dde == null ? that.m_dde == null : this.m_dde.equals(that.m_dde))
				&& (this.m_sql == null ? that.m_sql == null : this.m_sql.equals(that.m_sql))
				&& (this.m_filterApi == null ? that.m_filterApi == null : this.m_filterApi.equals(that.m_filterApi))
			);
	}
	
	/**
	 * Implementation of equals() for AssignInfo
	 */

	public boolean equals(Object o) {
		if (this == o) { // req'd for shortcut
			return true;
		} 
		
		if(o == null || !(o instanceof AssignInfo)) {
			return false;
		} 
		
		AssignInfo that = (AssignInfo) o;
		
		// All eight payload fields are compared, not only the one the type selects, so a stray
		// payload makes otherwise equal terms differ; assignmentAsString is ignored.
		return (
				this.m_assignType == that.m_assignType
				&& (this.m_value == null ? that.m_value == null : this.m_value.equals(that.m_value))
				&& (this.m_field == null ? that.m_field == null : this.m_field.equals(that.m_field))
				&& (this.m_process == null ? that.m_process == null : this.m_process.equals(that.m_process))
				&& (this.m_arithOp == null ? that.m_arithOp == null : this.m_arithOp.equals(that.m_arithOp))
				&& (this.m_function == null ? that.m_function == null : this.m_function.equals(that.m_function))
				&& (this.m_dde == null ? that.m_dde == null : this.m_dde.equals(that.m_dde))
				&& (this.m_sql == null ? that.m_sql == null : this.m_sql.equals(that.m_sql))
				&& (this.m_filterApi == null ? that.m_filterApi == null : this.m_filterApi.equals(that.m_filterApi))
			);
		
	}



	/**
	 * Compute hash code for AssignInfo objects.
	 */
	
	public int hashCode() {
		// Uses the same fields as equals(Object), so terms that are equal by that method hash
		// alike.
		return new HashCodeBuilder(17, 37).
		append(m_assignType).
		append(m_value).
		append(m_field).
		append(m_process).
		append(m_arithOp).
		append(m_function).
		append(m_dde).
		append(m_sql).
		append(m_filterApi).
	toHashCode();
	}


	/**
	 * Converts a variant structure to Java types.
	 */
	void fromVariant(Object[] arVariant,final ARServerUser context) {
		int assignmentType;
		Object objType = null;
		
		// A null array leaves the term unchanged.
		if(arVariant == null) {
			return;
		}
		
		assignmentType = ConversionUtil.getIntValue(ARTypeMgr.GetAt(arVariant, 0));
		// The type is stored before the switch, so an unknown code throws only after m_assignType
		// has changed.
		setAssignType(assignmentType);
		objType = ARTypeMgr.GetAt(arVariant, 1);

		// Fields for other types are not cleared, so calling this on a used instance can leave an
		// old payload in place.
		switch (assignmentType) {
		case AR_ASSIGN_TYPE_NONE:
			break;
		case AR_ASSIGN_TYPE_VALUE:
			this.m_value = (Value) ARTypeMgr.getInstance().ObjectFromVariant(
					Value.class, objType, context);
			break;
		case AR_ASSIGN_TYPE_FIELD:
			this.m_field = (AssignFieldInfo) ARTypeMgr.getInstance()
			.ObjectFromVariant(AssignFieldInfo.class, objType, context);
			break;
		case AR_ASSIGN_TYPE_PROCESS:
			// Process terms carry the text directly, so slot 1 has to be a String or a
			// ClassCastException follows.
			this.m_process = (java.lang.String) objType;
			break;
		case AR_ASSIGN_TYPE_ARITH:
			this.m_arithOp = (ArithOpAssignInfo) ARTypeMgr.getInstance()
			.ObjectFromVariant(ArithOpAssignInfo.class, objType,
					context);
			break;
		case AR_ASSIGN_TYPE_FUNCTION:
			this.m_function = (FunctionAssignInfo) ARTypeMgr.getInstance()
			.ObjectFromVariant(FunctionAssignInfo.class, objType,
					context);
			break;
		case AR_ASSIGN_TYPE_DDE:
			this.m_dde = (DDEAction) ARTypeMgr.getInstance().ObjectFromVariant(
					DDEAction.class, objType, context);
			break;
		case AR_ASSIGN_TYPE_SQL:
			this.m_sql = (AssignSQLInfo) ARTypeMgr.getInstance()
			.ObjectFromVariant(AssignSQLInfo.class, objType,
					context);
			break;
		case AR_ASSIGN_TYPE_FILTER_API:
			this.m_filterApi = (AssignFilterApiInfo) ARTypeMgr.getInstance().ObjectFromVariant(AssignFilterApiInfo.class, objType, context);
			break;
		default:
			throw new IllegalArgumentException("assigntype not supported by this method");
		}
	}

	/**
	 * Static method that constructs a new Java object from Variant structure.
	 */
	static AssignInfo createInstance(Object[] arVariant, ARServerUser context) {
		// Null input gives null; arrays not of length 2, or with a null type slot, give an empty
		// type 0 term.
		if (arVariant == null) {
			return null;
		}
		AssignInfo assign = new AssignInfo();
		if (arVariant.length == 2 && arVariant[0] != null) {
			assign.fromVariant(arVariant, context);
		}
		return assign;
	}

	/**
	 * Converts Java types to its equivalent variant structure.
	 */
	Object toVariant(ARServerUser context) {
		int arraySize = 2;
		Object[] arVariant = new Object[arraySize];
		int assignmentType = this.getAssignType();
		// Slot 0 carries the code and slot 1 the payload variant, the layout fromVariant reads.
		arVariant[0] = new Integer(assignmentType);
		switch (assignmentType) {
		case AR_ASSIGN_TYPE_NONE:
			// Type 0 leaves slot 1 null.
			break;
		case AR_ASSIGN_TYPE_VALUE:
			arVariant[1] = (Object) ARTypeMgr.getInstance().ObjectToVariant(
					this.m_value, context);
			break;
		case AR_ASSIGN_TYPE_FIELD:
			arVariant[1] = (Object) ARTypeMgr.getInstance().ObjectToVariant(
					this.m_field, context);
			break;
		case AR_ASSIGN_TYPE_PROCESS:
			arVariant[1] = (Object) (this.m_process);
			break;
		case AR_ASSIGN_TYPE_ARITH:
			arVariant[1] = (Object) ARTypeMgr.getInstance().ObjectToVariant(
					this.m_arithOp, context);
			break;
		case AR_ASSIGN_TYPE_FUNCTION:
			arVariant[1] = (Object) ARTypeMgr.getInstance().ObjectToVariant(
					this.m_function, context);
			break;
		case AR_ASSIGN_TYPE_DDE:
			arVariant[1] = (Object) ARTypeMgr.getInstance().ObjectToVariant(
					this.m_dde, context);
			break;
		case AR_ASSIGN_TYPE_SQL:
			arVariant[1] = (Object) ARTypeMgr.getInstance().ObjectToVariant(
					this.m_sql, context);
			break;
		case AR_ASSIGN_TYPE_FILTER_API:
			arVariant[1] = (Object) ARTypeMgr.getInstance().ObjectToVariant(
					this.m_filterApi, context);
			break;
		default:
			// Codes outside 0 to 8 throw instead of producing an array.
			throw new IllegalArgumentException("assigntype not supported by this method");
		}
		return (Object) arVariant;
	}
	
	/*
	 * Creates a readable representation of AssignInfo
	 */
	public String toString() {
		 return new ToStringBuilder(this, Config.getInstance().getToStringStyle())
		   .append("Assign Type", m_assignType)     
		   .append("Value", m_value)     
		   .append("Field", m_field)     
		   .append("Process", m_process)     
		   .append("Arith Op", m_arithOp)     
		   .append("Function", m_function)     
		   .append("Dde", m_dde)     
		   .append("Sql", m_sql)     
		   .append("Filter Api", m_filterApi)     
		   .toString();
	}

	/**
	 * Builds the readable string of this assignment and stores it
	 * as the assignment string.
	 * @param context
	 * @param schemaName
	 * @param pushFieldId 
	 * @param serverName
	 * @throws ARException
	 */
	void prepareAssignmentString(ARServerUser context, String schemaName, int pushFieldId, String serverName) throws ARException {
		// Initialized to a default value
		String assignment = "";
		// Type 0, and any code without a case, keep the empty string.
		switch(this.getAssignType()) {
		case AR_ASSIGN_TYPE_NONE:
			break;
		case AR_ASSIGN_TYPE_VALUE:
			// A null value throws NullPointerException here.
			assignment = this.getValue().toString();
			break;
		case AR_ASSIGN_TYPE_FIELD:
		case AR_ASSIGN_TYPE_FUNCTION:
		case AR_ASSIGN_TYPE_ARITH:
			// The term is first encoded by the server context and then formatted against the
			// schema, the pushed field id and the server name.
			assignment = context.formatAssignment(schemaName, pushFieldId, serverName, context.encodeAssignment(this));
			// Only text that still holds field ids is sent for mapping, and only when a non-empty
			// server name is given.
			if(Util.isFieldIdPresent(assignment)) {
				// Map the field ids in the assignment to field names
				if(serverName != null && serverName.length() > 0) { 				
					// AR exceptions are ignored; the unmapped assignment is kept
					try {
						// A failed mapping keeps the formatted text with its ids in place.
						assignment = context.executeSpecialCommand("Application-Map-Ids-To-Names", serverName, assignment).getOutput();
					} catch(ARException suppressEx) {
						// no action.
					}
				}
			}
			break;
		case AR_ASSIGN_TYPE_PROCESS:
			// For example process run gives "$PROCESS$ run".
			assignment = String.format("$PROCESS$ %s", this.getProcess());
			break;
		case AR_ASSIGN_TYPE_DDE:
			// $DDE$ service_Name;topic;program;item
			DDEAction dde = this.getDde();
			String serviceName = dde.getServiceName();
			String topic = dde.getTopic();
			String program = dde.getPathToProgram();
			String item = dde.getItem();
			if(item.length() > 0) item = ";" + item;
			assignment = String.format("$DDE$ %s;%s;%s%s", serviceName, topic, program, item);
			break;
		case AR_ASSIGN_TYPE_SQL:
			// SQL and filter API terms are shown by their value index between dollar signs; index
			// 3 gives "$3$".
			assignment = "$" + Long.toString(this.getSql().getValueIndex()) + "$";  
			break;
		case AR_ASSIGN_TYPE_FILTER_API:
			assignment = "$" + Long.toString(this.getFilterApi().getValueIndex()) + "$";
			break;
		}
		// A null from the value's toString, the formatting or the id mapping is replaced by the
		// text of the NO keyword value, so this method never stores null.
		if(assignment == null) {
			assignment = new Value(Keyword.AR_KEYWORD_NO).toString();
		}
		setAssignmentAsString(assignment);
	}

	public String getAssignmentAsString() {
		return assignmentAsString;
	}

	/**
	 * Public, so callers can overwrite the text prepareAssignmentString stored.
	 */
	public void setAssignmentAsString(String assignmentAsString) {
		this.assignmentAsString = assignmentAsString;
	}
}
