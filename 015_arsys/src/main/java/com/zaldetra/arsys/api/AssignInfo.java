package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ConversionUtil;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

import java.io.Serializable;

/**
 * Represents an assignment of a value.
 */
public class AssignInfo implements Cloneable, Serializable {
	private static final long serialVersionUID = -811819494407985607L;

	private int m_assignType;

    private Value m_value;

    private AssignFieldInfo m_field;

    private String m_process;

    private ArithOpAssignInfo m_arithOp;

    private FunctionAssignInfo m_function;

    private DDEAction m_dde;

    private AssignSQLInfo m_sql;

    private AssignFilterApiInfo m_filterApi;
    
    private String assignmentAsString;

    /** Assign type is not defined */
    public static final int AR_ASSIGN_TYPE_NONE = 0;

    /** A constant value */
    public static final int AR_ASSIGN_TYPE_VALUE = 1;

    /** The value of a field */
    public static final int AR_ASSIGN_TYPE_FIELD = 2;

    /** The result of a process */
    public static final int AR_ASSIGN_TYPE_PROCESS = 3;

    /** The assignment is an arithmetic operation */
    public static final int AR_ASSIGN_TYPE_ARITH = 4;

    /** A function assignment */
    public static final int AR_ASSIGN_TYPE_FUNCTION = 5;

    /** A Dynamic Data Exchange (DDE) request */
    public static final int AR_ASSIGN_TYPE_DDE = 6;

    /** SQL command */
    public static final int AR_ASSIGN_TYPE_SQL = 7;

    /** FILTER-API locally define filter */
    public static final int AR_ASSIGN_TYPE_FILTER_API = 8;

    /**
     * Returns the value.
     * 
     * @return Value the value.
     */
    public Value getValue() {
        return m_value;
    }

    /**
     * Sets the value.
     * 
     * @param value
     *            the value.
     */
    public void setValue(Value value) {
        m_value = value;
    }

    /**
     * Returns the field.
     * 
     * @return AssignFieldInfo the field.
     */
    public AssignFieldInfo getField() {
        return m_field;
    }

    /**
     * Sets the field.
     * 
     * @param field
     *            the field.
     */
    public void setField(AssignFieldInfo field) {
        m_field = field;
    }

    /**
     * Returns the process string.
     * 
     * @return String the process string.
     */
    public String getProcess() {
        return m_process;
    }

    /**
     * Sets the process.
     * 
     * @param process
     *            set the process.
     */
    public void setProcess(String process) {
        m_process = process;
    }

    /**
     * Returns the arithmetic operator.
     * 
     * @return ArithOpAssignInfo the arithmetic information.
     */
    public ArithOpAssignInfo getArithOp() {
        return m_arithOp;
    }

    /**
     * Sets the arithmetic operator.
     * 
     * @param arithOp
     *            the arithmetic operator.
     */
    public void setArithOp(ArithOpAssignInfo arithOp) {
        m_arithOp = arithOp;
    }

    /**
     * Returns the function.
     * 
     * @return FunctionAssignInfo the function.
     */
    public FunctionAssignInfo getFunction() {
        return m_function;
    }

    /**
     * Sets the function.
     * 
     * @param function
     *            the function.
     */
    public void setFunction(FunctionAssignInfo function) {
        m_function = function;
    }

    /**
     * Returns the dde action.
     * 
     * @return DDEAction the dde action.
     */
    public DDEAction getDde() {
        return m_dde;
    }

    /**
     * Sets the dde action.
     * 
     * @param dde
     *            the action.
     */
    public void setDde(DDEAction dde) {
        m_dde = dde;
    }

    /**
     * Returns the sql assignment.
     * 
     * @return AssignSQLInfo the sql assignment.
     */
    public AssignSQLInfo getSql() {
        return m_sql;
    }

    /**
     * Sets the sql assignment.
     * 
     * @param sql
     *            the assignment.
     */
    public void setSql(AssignSQLInfo sql) {
        m_sql = sql;
    }

    /**
     * Returns the filter API.
     * 
     * @return AssignFilterApiInfo the filter API.
     */
    public AssignFilterApiInfo getFilterApi() {
        return m_filterApi;
    }

    /**
     * Sets the filter API.
     * 
     * @param filterApi
     *            the API.
     */
    public void setFilterApi(AssignFilterApiInfo filterApi) {
        m_filterApi = filterApi;
    }

    /**
     * Constructor.
     */
    public AssignInfo() {
        // nothing
    }

    /**
     * Constructor.
     * 
     * @param dde_action
     *            an DDEAction object.
     */
    public AssignInfo(DDEAction dde_action) {
        setAssignType(AR_ASSIGN_TYPE_DDE);
        try {
            m_dde = (DDEAction) dde_action.clone();
        } catch (CloneNotSupportedException ex) {
            // Ignored
        }
    }

    /**
     * Returns the assignment type.
     * 
     * @return the assignment type.
     */
    public int getAssignType() {
        return m_assignType;
    }

    /**
     * Sets the assignment type.
     * 
     * @param assignType
     *            the type.
     */
    public void setAssignType(int assignType) {
        m_assignType = assignType;
    }

    /**
     * Returns a copy of this AssignInfo.
     * 
     * @return Object the clone object.
     * @exception CloneNotSupportedException
     */
    public Object clone() throws CloneNotSupportedException {
        AssignInfo obj = (AssignInfo) super.clone();
        obj.m_value = null;
        obj.m_field = null;
        obj.m_process = null;
        obj.m_arithOp = null;
        obj.m_function = null;
        obj.m_dde = null;
        obj.m_sql = null;
        obj.m_filterApi = null;
        switch (m_assignType) {
            case AssignInfo.AR_ASSIGN_TYPE_NONE:
                break;
            case AssignInfo.AR_ASSIGN_TYPE_VALUE:
                if (m_value != null) {
                    obj.m_value = (Value) m_value.clone();
                }
                break;
            case AssignInfo.AR_ASSIGN_TYPE_FIELD:
                if (m_field != null) {
                    obj.m_field = (AssignFieldInfo) m_field.clone();
                }
                break;
            case AssignInfo.AR_ASSIGN_TYPE_PROCESS:
                obj.m_process = m_process;
                break;
            case AssignInfo.AR_ASSIGN_TYPE_ARITH:
                if (m_arithOp != null) {
                    obj.m_arithOp = (ArithOpAssignInfo) m_arithOp.clone();
                }
                break;
            case AssignInfo.AR_ASSIGN_TYPE_FUNCTION:
                if (m_function != null) {
                    obj.m_function = (FunctionAssignInfo) m_function.clone();
                }
                break;
            case AssignInfo.AR_ASSIGN_TYPE_DDE:
                if (m_dde != null) {
                    obj.m_dde = (DDEAction) m_dde.clone();
                }
                break;
            case AssignInfo.AR_ASSIGN_TYPE_SQL:
                if (m_sql != null) {
                    obj.m_sql = (AssignSQLInfo) m_sql.clone();
                }
                break;
            case AssignInfo.AR_ASSIGN_TYPE_FILTER_API:
                if (m_filterApi != null) {
                    obj.m_filterApi = (AssignFilterApiInfo) m_filterApi.clone();
                }
                break;
            default:
                break;
        }
        return obj;
    }

    /**
     * Compares this object with another object.
     * 
     * @param obj
     *            the object to compare.
     * @return true if equals, false otherwise.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof AssignInfo)) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        AssignInfo rhs = (AssignInfo) obj;
        return new EqualsBuilder().append(m_assignType, rhs.m_assignType).append(m_value, rhs.m_value).append(m_field,
                rhs.m_field).append(m_process, rhs.m_process).append(m_arithOp, rhs.m_arithOp).append(m_function,
                rhs.m_function).append(m_dde, rhs.m_dde).append(m_sql, rhs.m_sql).append(m_filterApi,
                rhs.m_filterApi).isEquals();
    }

    /**
     * Method equals.
     * 
     * @param rhs
     *            the attribute to compare to.
     * @param tzDiff
     *            the time zone to compare to.
     * @param locale1
     *            the locale to compare to.
     * @param locale2
     *            the locale to compare to.
     * @param diff
     *            the string to compare to.
     * @return boolean true if the parameter objects are equal.
     */
    public boolean equals(Object rhs, String tzDiff, String locale1, String locale2, String diff) {

        if (this == rhs) {
            return true;
        } else if (rhs == null || (!(rhs instanceof AssignInfo))) {
            return false;
        }

        AssignInfo rhs1 = (AssignInfo) rhs;

        return (m_assignType == rhs1.m_assignType)
                && (m_value == null ? rhs1.m_value == null : m_value.equals(rhs1.m_value))
                && (m_field == null ? rhs1.m_field == null : m_field.equals(rhs1.m_field, tzDiff, locale1, locale2,
                        diff))
                && (m_process == null ? rhs1.m_process == null : m_process.equals(rhs1.m_process))
                && (m_arithOp == null ? rhs1.m_arithOp == null : m_arithOp.equals(rhs1.m_arithOp, tzDiff, locale1,
                        locale2, diff))
                && (m_function == null ? rhs1.m_function == null : m_function.equals(rhs1.m_function))
                && (m_dde == null ? rhs1.m_dde == null : m_dde.equals(rhs1.m_dde))
                && (m_sql == null ? rhs1.m_sql == null : m_sql.equals(rhs1.m_sql))
                && (m_filterApi == null ? rhs1.m_filterApi == null : m_filterApi.equals(rhs1.m_filterApi));
    }

    /**
     * Method hashCode.
     * 
     * @return int a hash code.
     */
    public int hashCode() {
        return new HashCodeBuilder(17, 37).append(m_assignType).append(m_value).append(m_field).append(m_process)
                .append(m_arithOp).append(m_function).append(m_dde).append(m_sql).append(m_filterApi).toHashCode();
    }

    void fromVariant(Object[] value, ARServerUser apiCtx) {
        if (value == null) {
            return;
        }
        int assignType = ConversionUtil.getIntValue(ARTypeMgr.GetAt(value, 0));
        setAssignType(assignType);
        Object val = ARTypeMgr.GetAt(value, 1);
        switch (assignType) {
            case AssignInfo.AR_ASSIGN_TYPE_NONE:
                break;
            case AssignInfo.AR_ASSIGN_TYPE_VALUE:
                m_value = ARTypeMgr.getInstance().ObjectFromVariant(Value.class, val, apiCtx);
                break;
            case AssignInfo.AR_ASSIGN_TYPE_FIELD:
                m_field = ARTypeMgr.getInstance().ObjectFromVariant(AssignFieldInfo.class, val,
                        apiCtx);
                break;
            case AssignInfo.AR_ASSIGN_TYPE_PROCESS:
                m_process = (String) val;
                break;
            case AssignInfo.AR_ASSIGN_TYPE_ARITH:
                m_arithOp = ARTypeMgr.getInstance().ObjectFromVariant(ArithOpAssignInfo.class, val,
                        apiCtx);
                break;
            case AssignInfo.AR_ASSIGN_TYPE_FUNCTION:
                m_function = ARTypeMgr.getInstance().ObjectFromVariant(
                        FunctionAssignInfo.class, val, apiCtx);
                break;
            case AssignInfo.AR_ASSIGN_TYPE_DDE:
                m_dde = ARTypeMgr.getInstance().ObjectFromVariant(DDEAction.class, val, apiCtx);
                break;
            case AssignInfo.AR_ASSIGN_TYPE_SQL:
                m_sql = ARTypeMgr.getInstance().ObjectFromVariant(AssignSQLInfo.class, val, apiCtx);
                break;
            case AssignInfo.AR_ASSIGN_TYPE_FILTER_API:
                m_filterApi = ARTypeMgr.getInstance().ObjectFromVariant(AssignFilterApiInfo.class,
                        val, apiCtx);
                break;
            default:
                throw new IllegalArgumentException("assigntype not supported by this method");
        }
    }

    /**
     * Method createInstance.
     * 
     * @param param
     *            the attributes to load into this instance.
     * @param apiCtx
     *            ARServerUser
     * @return AssignInfoObject
     */
    static AssignInfo createInstance(Object[] param, ARServerUser apiCtx) {
        if (param == null) {
            return null;
        }
        AssignInfo instance = new AssignInfo();
        if (param.length == 2) {
            if (param[0] != null) {
                instance.fromVariant(param, apiCtx);
            }
        }
        return instance;
    }

    /**
     * Convert the data structure to the APIs VARIANT data type.
     * 
     * @param apiCtx
     *            the ARServerUser context.
     * @return a VARIANT data type in the form of an Object.
     */
    Object toVariant(ARServerUser apiCtx) {
        Object[] value = new Object[2];
        int assignType = getAssignType();
        value[0] = new Integer(assignType);
        switch (assignType) {
            case AssignInfo.AR_ASSIGN_TYPE_NONE:
                break;
            case AssignInfo.AR_ASSIGN_TYPE_VALUE:
                value[1] = ARTypeMgr.getInstance().ObjectToVariant(m_value, apiCtx);
                break;
            case AssignInfo.AR_ASSIGN_TYPE_FIELD:
                value[1] = ARTypeMgr.getInstance().ObjectToVariant(m_field, apiCtx);
                break;
            case AssignInfo.AR_ASSIGN_TYPE_PROCESS:
                value[1] = m_process;
                break;
            case AssignInfo.AR_ASSIGN_TYPE_ARITH:
                value[1] = ARTypeMgr.getInstance().ObjectToVariant(m_arithOp, apiCtx);
                break;
            case AssignInfo.AR_ASSIGN_TYPE_FUNCTION:
                value[1] = ARTypeMgr.getInstance().ObjectToVariant(m_function, apiCtx);
                break;
            case AssignInfo.AR_ASSIGN_TYPE_DDE:
                value[1] = ARTypeMgr.getInstance().ObjectToVariant(m_dde, apiCtx);
                break;
            case AssignInfo.AR_ASSIGN_TYPE_SQL:
                value[1] = ARTypeMgr.getInstance().ObjectToVariant(m_sql, apiCtx);
                break;
            case AssignInfo.AR_ASSIGN_TYPE_FILTER_API:
                value[1] = ARTypeMgr.getInstance().ObjectToVariant(m_filterApi, apiCtx);
                break;
            default:
                throw new IllegalArgumentException("assigntype not supported by this method");
        }
        return value;
    }

    /**
     * Returns a concise string containing all public fields.
     * 
     * @return a string.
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
	 * Generates Assignment string for this assignment. Saves formatted
	 * assignment string in the assignmentAsString variable. Client code can use
	 * getAssignmentAsString() to fetch this back.
	 * 
	 * @param arServerUser
	 * @param delim
	 * @param formatOption
	 * @param schema
	 * @throws ARException
	 */
	void prepareAssignmentString(ARServerUser arServerUser, String delim,
			int formatOption, String schema) throws ARException {
		String assignment = "";
		switch (getAssignType()) {
		case AssignInfo.AR_ASSIGN_TYPE_VALUE:
			assignment = getValue().toString();
			break;
		case AssignInfo.AR_ASSIGN_TYPE_PROCESS:
			assignment = String.format("$PROCESS$ %s", getProcess());
			break;
		case AssignInfo.AR_ASSIGN_TYPE_ARITH:
		case AssignInfo.AR_ASSIGN_TYPE_FUNCTION:
			assignment = arServerUser.formatAssignment(delim, formatOption,
					schema, arServerUser.encodeAssignment(this));

         /* Map field ids in the formatted assignment to field names */
			if (Util.isFieldIdPresent(assignment) && schema != null && schema.length() > 0) {
				try {
					assignment = arServerUser.executeSpecialCommand("Application-Map-Ids-To-Names", schema, assignment).getOutput();
				} catch (ARException e) {
					// if anything goes wrong just keep the textual
					// assignment as is
				}
			}
			break;
		case AssignInfo.AR_ASSIGN_TYPE_DDE:
			DDEAction dde = getDde();
			String serviceName = dde.getServiceName();
			String topic = dde.getTopic();
			String item = dde.getItem();
			String programPath = dde.getPathToProgram();
			assignment = String.format("$DDE$ %s;%s;%s%s%s", serviceName,
					topic, programPath, item.length() > 0 ? ";" : "", item);
			break;
		case AssignInfo.AR_ASSIGN_TYPE_SQL:
			assignment = "$" + Long.toString(getSql().getValueIndex()) + "$";
			break;
		case AssignInfo.AR_ASSIGN_TYPE_FILTER_API:
			assignment = "$"
					+ Long.toString(getFilterApi().getValueIndex()) + "$";
			break;
		case AssignInfo.AR_ASSIGN_TYPE_NONE:
		case AssignInfo.AR_ASSIGN_TYPE_FIELD:
        default:
			break;
		}

		if(assignment==null)
			assignment = new Value(Keyword.AR_KEYWORD_NO).toString();
		setAssignmentAsString(assignment);
	}

	/**
	 * Retrieves the assignmentAsString
	 * .<br>
	 * <br>
	 * The type of the assignmentAsString variable is {@link String}-
	 * 
	 * @return the assignmentAsString as String
	 */
	public String getAssignmentAsString() {
		return assignmentAsString;
	}

	/**
	 * Modifies the assignmentAsString
	 * .<br>
	 * <br>
	 * The type of the assignmentAsString variable is {@link String}-
	 * 
	 * @param assignmentAsString
	 *            the assignmentAsString to set
	 */
	public void setAssignmentAsString(String assignmentAsString) {
		this.assignmentAsString = assignmentAsString;
	}

}
