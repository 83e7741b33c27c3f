/*
 * Holds the parts of a row-level-security test: the field operands whose values are checked, the
 * user and group values to check them against, and a number that selects the implementation. Both
 * sets are created on the first add, keep insertion order and hold no duplicates.
 */
package com.zaldetra.arsys.domain.qual.impl;

import com.zaldetra.arsys.domain.qual.QualificationOperand;
import com.zaldetra.arsys.domain.qual.RowLevelSecurityQualification;

import java.util.LinkedHashSet;
import java.util.Set;

public class RowLevelSecurityQualificationImpl implements RowLevelSecurityQualification {
    
    private Set<QualificationOperand> fieldOperands;
    private Set<ValueOperand> userAndGroupValues;
    /**
     * Set once in the constructor and only read through getRLSImplementation. It is excluded from
     * equals, hashCode and toString.
     */
    private int rlsImplementation;
    
    public RowLevelSecurityQualificationImpl(int rlsImplementation) {
        this.rlsImplementation = rlsImplementation;
    }
    
    @Override
    public Set<QualificationOperand> getFieldOperands() {
        // Returns null, not an empty set, until addFieldOperand has been called;
        // getUserAndGroupValues behaves the same way.
        return fieldOperands;
    }

    @Override
    public void addFieldOperand(QualificationOperand fieldOperand) {
        if (fieldOperands == null) {
            fieldOperands = new LinkedHashSet<QualificationOperand>();
        }
        // An operand equal to one already in the set is ignored, so adding it twice leaves one
        // entry.
        fieldOperands.add(fieldOperand);
    }

    @Override
    public Set<ValueOperand> getUserAndGroupValues() {
        return userAndGroupValues;
    }

    @Override
    public void addUserAndGroupValue(ValueOperand userAndGroupValue) {
        if (userAndGroupValues == null) {
            userAndGroupValues = new LinkedHashSet<ValueOperand>();
        }
        userAndGroupValues.add(userAndGroupValue);
    }

    @Override
    public RowLevelSecurityQualification clone() throws CloneNotSupportedException {
        // Object.clone copies references, so the clone shares any set that already exists, and
        // later adds through either object are visible in both.
        return (RowLevelSecurityQualificationImpl) super.clone();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // A null set and an empty set both hash to 0, but equals still tells them apart.
        result = prime * result + ((fieldOperands == null) ? 0 : fieldOperands.hashCode());
        result = prime * result + ((userAndGroupValues == null) ? 0 : userAndGroupValues.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        RowLevelSecurityQualificationImpl other = (RowLevelSecurityQualificationImpl) obj;
        if (fieldOperands == null) {
            if (other.fieldOperands != null) {
                return false;
            }
        } else if (!fieldOperands.equals(other.fieldOperands)) {
            return false;
        }
        if (userAndGroupValues == null) {
            if (other.userAndGroupValues != null) {
                return false;
            }
        } else if (!userAndGroupValues.equals(other.userAndGroupValues)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "RowLevelSecurityQualificationImpl [fieldOperands=" + fieldOperands + ", userAndGroupValues="
                + userAndGroupValues + "]";
    }

    @Override
	public int getRLSImplementation() {
		return rlsImplementation;
	}
}
