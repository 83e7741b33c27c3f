package com.zaldetra.arsys.domain.qual;

import com.zaldetra.arsys.domain.qual.impl.ValueOperand;

import java.util.Set;

/// <summary>
/// RLS Qualification: for current remedy rls implementation only
/// </summary>
public interface RowLevelSecurityQualification extends Qualification {
    /**
     * @return Returns set of QualificationOperand, each should be ValueOperand, but the getter will return base interface
     */
    Set<QualificationOperand> getFieldOperands();

    /**
     * Defined to add ValueOperand as well, they will be retrieved with getFieldOperands()
     * @param op Operand to add
     */
    void addFieldOperand(QualificationOperand op);

    /**
     * @return Returns list of user and group values based on its operands in Set <ValueOperand>
     */
    Set<ValueOperand> getUserAndGroupValues();

    /**
     * Add the method as that for field operands
     * @param uv ValueOperand value to add
     */
    void addUserAndGroupValue(ValueOperand uv);

    /**
     * Create a copy of current Qualification implementation
     * @return the copy
     */
    RowLevelSecurityQualification clone() throws CloneNotSupportedException;

    /**
     * @return Returns the RLS implementation
     */
    int getRLSImplementation();
}
