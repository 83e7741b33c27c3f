/*
 * Qualifier operand holding a field id that the struct-mapping annotations expose as the single
 * member at offset 0. An optional operand type, derived from a code in the two-argument
 * constructor, sits outside that struct. Both values feed equality, hashing and the string form.
 */
package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ARStructMemTypeInfo;
import com.zaldetra.arsys.api.internal.ARStructTypeInfo;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Qualifier operand that refers to a field by its id.
 */
@ARStructTypeInfo(Name = "ARQualifierStruct-fieldId", NumberOfMembers = 1)
public class QualifierFromFieldInfo implements IARQualifierOperand, Cloneable, Serializable {
    private static final long serialVersionUID = -8487700378368001126L;

    @ARStructMemTypeInfo(Name = "fieldId", Offset = 0)
    private int m_id;
    /**
     * Not annotated, so it is not one of the struct's members. It stays null unless the
     * two-argument constructor maps a known code.
     */
    private OperandType m_operandType;
    
    public QualifierFromFieldInfo() {
    }
    
    /**
     * Creates an operand referring to the given field id.
     */
    public QualifierFromFieldInfo(int findex)
    {
        // Leaves the operand type null.
        m_id = findex;
    }
    
    public QualifierFromFieldInfo(int findex, int fId)
    {
        m_id = findex;
        this.m_operandType = operandTypeFromCode(fId);
    }
     
    /**
     * Code 50 maps to FIELDID_TRANSACTION, 51 to FIELDID_DB, and any other code to null. For
     * example, (7, 51) yields id 7 with FIELDID_DB.
     */
    private OperandType operandTypeFromCode(int value)
    {
    	switch(value)
    	{
    		case 50: 
    			return OperandType.FIELDID_TRANSACTION;
    		case 51: 
    			return OperandType.FIELDID_DB;
			default:
				return null;
    	}
    }
    
    /**
     * Changes only the id; the operand type is kept.
     */
    public void setValue(int value)
    {
        m_id = value;
    }
    
    public int getValue()
    {
        return m_id;
    }
    
    @Override
    public Object clone() throws CloneNotSupportedException {
        // The shallow copy duplicates the int id and shares the type reference.
        return super.clone();
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this, Config.getInstance().getToStringStyle())
                .append("Id", this.m_id)
                .append("Operand Type", this.m_operandType)
                .toString(); 
    }

    @Override
    public int hashCode() {
        final int PRIME = 37;
        int result = 17;

        // Hash is ((17*37)+id)*37 plus the type's hash, or plus 0 when the type is null. For
        // example, id 2 with no type gives 631*37 = 23347.
        result = result * PRIME + this.m_id;
        result = result * PRIME + ((this.m_operandType==null)? 0 : this.m_operandType.hashCode());

        return result;
    }

    @Override
    public boolean equals(Object object) {
        // A null or foreign-typed argument is unequal.
        if (!(object instanceof QualifierFromFieldInfo)) {
            return false;

        } else if (this == object) {
            return true;
        }
        QualifierFromFieldInfo that = (QualifierFromFieldInfo) object;
        EqualsBuilder builder = new EqualsBuilder();
        builder.append(this.m_id, that.m_id);
        builder.append(this.m_operandType, that.m_operandType);

        return builder.isEquals();
    }
    
    public OperandType getType() {
        return m_operandType;
    }
}
