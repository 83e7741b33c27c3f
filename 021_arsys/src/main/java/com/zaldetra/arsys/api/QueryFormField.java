package com.zaldetra.arsys.api;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * The QueryFormField class represents a field on the accompanying form in a join query.
 *
 */
public class QueryFormField implements Cloneable
{
    /**
     * Specifies that the field should be counted to determine the total number of records.
     */
    public static final int AR_MULTI_SCHEMA_FUNC_COUNT = 1;
    /**
     * Specifies that the field should be summed to determine the total for the column.
     */
    public static final int AR_MULTI_SCHEMA_FUNC_SUM = 2;
    /**
     * Specifies that an average value is retrieved for the field.
     */
    public static final int AR_MULTI_SCHEMA_FUNC_AVG = 3;
    /**
     * Specifies that the minimum value is retrieved for the field.
     */
    public static final int AR_MULTI_SCHEMA_FUNC_MIN = 4;
    /**
     * Specifies that the maximum value is retrieved for the field.
     */
    public static final int AR_MULTI_SCHEMA_FUNC_MAX = 5;
    /**
     * The highest function id.
     */
    public static final int AR_MULTI_SCHEMA_FUNC_LAST = 5;
    /**
     * Specifies that no function is applied to the field.
     */
    public static final int AR_MULTI_SCHEMA_FUNC_NONE = 0;
    /**
     * Field id, function id and source make up the whole state; the no-argument constructor leaves
     * source null and funcId at 0, which is AR_MULTI_SCHEMA_FUNC_NONE.
     */
    private IQuerySource source;
    private int fieldId;
    /**
     * Valid function ids run from AR_MULTI_SCHEMA_FUNC_NONE (0) to AR_MULTI_SCHEMA_FUNC_LAST (5);
     * neither the constructors nor setFuncId check this range.
     */
    private int funcId;

    /**
     * Creates a new QueryFormField object.
     */
    public QueryFormField()
    {
    }

    /**
     * Creates a new QueryFormField object.
     *
     * @param fieldId the field id
     * @param source the form the field is contained in
     */
    public QueryFormField(int fieldId, IQuerySource source)
    {
        this.fieldId = fieldId;
        this.source = source;
        funcId = AR_MULTI_SCHEMA_FUNC_NONE;
    }

    /**
     * Creates a new QueryFormField object with a specific function applied to the field.
     *
     * @param fieldId the field id
     * @param funcId the function to apply to the field
     * @param source the form the field is contained in
     */
    public QueryFormField(int fieldId, int funcId, IQuerySource source)
    {
        this.fieldId = fieldId;
        this.source = source;
        this.funcId = funcId;
    }

    /**
     * Gets the field id that the QueryFormField object identifies.
     *
     * @return the field id
     */
    public int getFieldId()
    {
        return fieldId;
    }

    /**
     * Sets the field id that the QueryFormField object identifies.
     *
     * @param fieldId the new field id
     */
    public void setFieldId(int fieldId)
    {
        this.fieldId = fieldId;
    }

    /**
     * Gets the source of the field.
     *
     * @return the field source
     */
    public IQuerySource getSource()
    {
        return source;
    }

    /**
     * Sets the field source.
     *
     * @param source the new source
     */
    public void setSource(IQuerySource source)
    {
        this.source = source;
    }

    /**
     * Gets the function applied to the field.
     *
     * @return the function id
     */
    public int getFuncId()
    {
        return funcId;
    }

    /**
     * Sets the function applied to the field.
     *
     * @param funcId the function id
     */
    public void setFuncId(int funcId)
    {
        this.funcId = funcId;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#clone()
     */
    public Object clone() throws CloneNotSupportedException
    {
        // Shallow copy: the clone shares the same IQuerySource instance, so changes made to that
        // source object are seen through both fields.
        QueryFormField result = (QueryFormField) super.clone();
        return result;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
        // Only the short form of the source is printed, so its join chain is not expanded here; a
        // null source prints as null.
        return new ToStringBuilder(this, Config.getInstance().getToStringStyle()).append("Field ID", fieldId)
            .append("Func ID", funcId)
            .append("Field Source", this.source != null ? this.source.toStringShort() : this.source)
            .toString();
    }

}
