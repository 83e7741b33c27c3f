package com.zaldetra.arsys.domain.workflow.impl;

import com.zaldetra.arsys.domain.utils.Util;
import com.zaldetra.arsys.domain.workflow.FieldAssignmentPair;
import com.zaldetra.arsys.domain.workflow.SetFieldsFromSQL;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;

/**
 * Default implementation of SetFieldsFromSQL
 */
public class SetFieldsFromSQLImpl extends SetFieldsActionImpl implements SetFieldsFromSQL, Cloneable, Serializable {
    
    /**
     * Must stay fixed for instances serialized earlier to deserialize into this class.
     */
    private static final long serialVersionUID = -3900257526767435755L;
    
    /** The sql command */
    private String sqlCommand;
    
    /** The no match option */
    private int noMatchOption;
    
    /** The multi match option */
    private int multiMatchOption;
    
    /** The list of keywords from SQL command */
    private String keywordString;
    
    /** The list of parameters from SQL command */
    private String parameterString;
    
    /**
     * Constructor for an empty action
     */
    public SetFieldsFromSQLImpl() {
        // Resolves to the server constructor, because null cannot be passed as an int. The result
        // has no server, no sample server and an empty, mutable field list.
        this(null, null, new ArrayList<FieldAssignmentPair>());
    }
    
    /**
     * Constructor for an action with a sql command and options
     * 
     * @param sqlCommand
     *            the sql command to use
     * @param noMatchOption
     *            the no match option
     * @param multiMatchOption
     *            the multi match option
     */
    public SetFieldsFromSQLImpl(final String sqlCommand, final int noMatchOption, final int multiMatchOption) {
        
        // Goes through the setter so the keyword and parameter strings are derived from the
        // command as well. Assigning the field directly would leave them unset.
        this.setSqlCommand(sqlCommand);
        
        this.noMatchOption = noMatchOption;
        this.multiMatchOption = multiMatchOption;
    }
    
    /**
     * Constructor
     * 
     * @param server
     *            the server
     * @param sampleServer
     *            the sampling server
     * @param fieldList
     *            the list of fields to obtain
     */
    public SetFieldsFromSQLImpl(final String server, final String sampleServer, final List<FieldAssignmentPair> fieldList) {
        super(server, sampleServer, fieldList);
    }
    
    /** {@inheritDoc} */
    @Override
    public int getMultiMatchOption() {
        return multiMatchOption;
    }
    
    /** {@inheritDoc} */
    @Override
    public void setMultiMatchOption(final int multiMatchOption) {
        this.multiMatchOption = multiMatchOption;
    }
    
    /** {@inheritDoc} */
    @Override
    public int getNoMatchOption() {
        return noMatchOption;
    }
    
    /** {@inheritDoc} */
    @Override
    public void setNoMatchOption(final int noMatchOption) {
        this.noMatchOption = noMatchOption;
    }
    
    /** {@inheritDoc} */
    @Override
    public String getSqlCommand() {
        return sqlCommand;
    }
    
    /** {@inheritDoc} */
    @Override
    public void setSqlCommand(final String sqlCommand) {
        // keep the keyword and field references of the command in step with it
        this.sqlCommand = sqlCommand;
        // Both derived strings are overwritten on every call. Values given earlier through
        // setKeywordString or setParameterString are lost, so those setters must run after this
        // one to take effect.
        this.keywordString = Util.extractAndSerializeKeywordReferences(sqlCommand);
        this.parameterString = Util.extractAndSerializeFieldReferences(sqlCommand);
    }
    
    /** {@inheritDoc} */
    @Override
    public String getKeywordString() {
        return this.keywordString;
    }
    
    /** {@inheritDoc} */
    @Override
    public void setKeywordString(final String keywordString) {
        // The next setSqlCommand call replaces this value.
        this.keywordString = keywordString;
    }
    
    /** {@inheritDoc} */
    @Override
    public String getParameterString() {
        return this.parameterString;
    }
    
    /** {@inheritDoc} */
    @Override
    public void setParameterString(final String parameterString) {
        this.parameterString = parameterString;
    }
    
    @Override
    public boolean equals(final Object obj) {
        if (!(obj instanceof SetFieldsFromSQLImpl)) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        SetFieldsFromSQLImpl rhs = (SetFieldsFromSQLImpl) obj;
        // Equality covers superclass state, the command text and both match options.
        return new EqualsBuilder().appendSuper(super.equals(obj)).append(sqlCommand, rhs.sqlCommand)
                .append(noMatchOption, rhs.noMatchOption).append(multiMatchOption, rhs.multiMatchOption).isEquals();
    }
    
    @Override
    public int hashCode() {
        // Standard 31-based combination, with a null string counting as 0.
        final int prime = 31;
        int result = super.hashCode();
        result = (prime * result) + multiMatchOption;
        result = (prime * result) + noMatchOption;
        result = (prime * result) + ((sqlCommand == null) ? 0 : sqlCommand.hashCode());
        return result;
    }
    
    @Override
    public Object clone() throws CloneNotSupportedException {
        // All fields added here are Strings or ints, so a shallow copy shares nothing mutable at
        // this level.
        return super.clone();
    }
}
