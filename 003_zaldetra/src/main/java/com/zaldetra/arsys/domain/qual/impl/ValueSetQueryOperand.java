/*
 * Lets a Query act as an ArithmeticOrRelationalOperand of type ValueSetQuery. Sources, fields,
 * qualifier, having and group-by all pass straight to Query's constructors. This type adds only a
 * validity flag that starts true, and it holds no alias or data type of its own.
 */
package com.zaldetra.arsys.domain.qual.impl;

import com.zaldetra.arsys.domain.etc.ToStringStyleFactory;
import com.zaldetra.arsys.domain.locators.QueryFieldLocator;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.query.QuerySource;
import com.zaldetra.arsys.domain.query.impl.Query;
import com.zaldetra.arsys.domain.value.DataType;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class ValueSetQueryOperand extends Query implements
        ArithmeticOrRelationalOperand, Serializable {
    private static final long serialVersionUID = -2363843664435438982L;
    /**
     * Starts true and changes only through setValid.
     */
    private boolean valid = true;

    public ValueSetQueryOperand() {
        super();
    }

    public ValueSetQueryOperand(List<QuerySource> sources,
            List<QueryFieldLocator> fields, Qualification qualifier) {
        super(sources, fields, qualifier);
    }

    public ValueSetQueryOperand(List<QuerySource> sources,
            List<QueryFieldLocator> fields, Qualification qualifier,
            Qualification having, List<QueryFieldLocator> groupBy) {
        super(sources, fields, qualifier, having, groupBy);
    }

    public OperandType getOperandType() {
        return OperandType.ValueSetQuery;
    }

    @Override
    public boolean isValid() {
        return valid;
    }

    @Override
    public void setValid(boolean valid) {
        this.valid = valid;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // No extra copying is done here; the result is whatever Query.clone returns, cast to this
        // type.
        ValueSetQueryOperand obj = (ValueSetQueryOperand) super.clone();
        return obj;
    }

    @Override
    public String toString() {
        // Wraps Query's own text in a builder that uses the project's shared style.
        return new ToStringBuilder(this, ToStringStyleFactory.getToStringStyle()).append(
                super.toString()).toString();
    }

    @Override
    public String getAlias() {
        return null;
    }

    /**
     * The setters for alias and data type ignore their arguments, and both getters return null.
     */
    @Override
    public void setAlias(String aliasName) {

    }

    @Override
    public void setDataType(DataType dataType) {

    }

    @Override
    public DataType getDataType() {
        return null;
    }

}
