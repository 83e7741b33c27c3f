/*
 * Models a workflow action that runs a SQL command against a named server. It keeps the raw
 * command alongside keyword and field-reference strings that setCommand derives from it through
 * Util. The no-match and multi-match options are plain ints stored and returned unchanged.
 * Equality, hashing and toString look only at inherited state plus server and command. The action
 * always reports the second filter phase and the direct SQL action type.
 */
package com.zaldetra.arsys.domain.workflow.impl;

import com.zaldetra.arsys.domain.etc.ToStringStyleFactory;
import com.zaldetra.arsys.domain.utils.Util;
import com.zaldetra.arsys.domain.workflow.DirectSqlAction;
import com.zaldetra.arsys.domain.workflow.FilterAction;
import com.zaldetra.arsys.domain.workflow.WorkflowActionType;

import java.io.Serializable;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

public class DirectSqlActionImpl
        extends ActionImpl
        implements Cloneable, Serializable, DirectSqlAction {
    /**
     * @serial
     */
    private static final long serialVersionUID = 7538649276366093662L;
    private String m_server;
    private String m_command;
    private int multiMatchOption;
    private int noMatchOption;
    private String parameterString;
    private String keywordString;

    public DirectSqlActionImpl() {
        super();
    }

    /**
     * Routes the command through setCommand so the keyword and parameter strings are derived at
     * construction; note the parameter order puts no-match before multi-match.
     */
    public DirectSqlActionImpl(String server, String command, int nomatch, int multimatch) {
        this.m_server = server;
        this.setCommand(command);
        this.multiMatchOption = multimatch;
        this.noMatchOption = nomatch;
    }

    /**
     * Assigns the command field directly, so keywordString and parameterString stay null here
     * until setCommand or their own setters are called.
     */
    public DirectSqlActionImpl(String server, String command) {
        this.m_server = server;
        this.m_command = command;
    }

    public String getServer() {
        return m_server;
    }

    public void setServer(String server) {
        this.m_server = server;
    }

    public String getCommand() {
        return m_command;
    }

    /**
     * Each call recomputes both derived strings from the new command, replacing any values stored
     * earlier through setKeywordString or setParameterString.
     */
    public void setCommand(String command) {
        this.m_command = command;

        keywordString = Util.extractAndSerializeKeywordReferences(command);
        parameterString = Util.extractAndSerializeFieldReferences(command);
    }

    public String getKeywordString() {
        return this.keywordString;
    }

    /**
     * Replaces the derived keyword string without changing the command; a later setCommand call
     * overwrites it again.
     */
    public void setKeywordString(String keywordString) {
        this.keywordString = keywordString;
    }

    public String getParameterString() {
        return this.parameterString;
    }

    public void setParameterString(String parameterString) {
        this.parameterString = parameterString;
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        // The instanceof test comes first, so a null argument returns false; the no-match and
        // multi-match options and the derived strings are not compared.
        if (!(obj instanceof DirectSqlActionImpl)) {
            return false;
        }

        if (this == obj) {
            return true;
        }

        DirectSqlActionImpl rhs = (DirectSqlActionImpl) obj;
        return new EqualsBuilder()
                .appendSuper(super.equals(obj))
                .append(m_server, rhs.m_server).append(m_command, rhs.m_command)
                .isEquals();
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // Hashes the same fields equals compares, superclass state plus server and command, so
        // equal actions get equal hash codes.
        return new HashCodeBuilder(17, 37).
                appendSuper(super.hashCode()).
                append(m_server).
                append(m_command).
                toHashCode();
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return new ToStringBuilder(this, ToStringStyleFactory.getToStringStyle())
                .appendSuper(super.toString())
                .append("Server", m_server)
                .append("Command", m_command)
                .toString();
    }

    public int getMultiMatchOption() {
        return multiMatchOption;
    }

    public void setMultiMatchOption(int multiMatchOption) {
        this.multiMatchOption = multiMatchOption;
    }

    public int getNoMatchOption() {
        return noMatchOption;
    }

    public void setNoMatchOption(int noMatchOption) {
        this.noMatchOption = noMatchOption;
    }

    /**
     * Fixed for every instance regardless of the command.
     */
    public FilterAction.ActionPhase getActionPhase() {
        return FilterAction.ActionPhase.SECOND_PHASE;
    }

    public WorkflowActionType getActionType() {
        return WorkflowActionType.DIRECT_SQL;
    }
}
