/*
 * Holds the command line of a run-process action that serves as both an active link and a filter
 * action, tied to the command member of ARRunProcessStruct. Equality, hashing and text each
 * combine the inherited Action state with the command line, so two actions with the same command
 * still differ when their Action state differs.
 */
package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ARStructMemTypeInfo;
import com.zaldetra.arsys.api.internal.ARStructTypeInfo;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Action that runs a process (a command line) on the client or the server.
 */
@ARStructTypeInfo(Name = "ARRunProcessStruct", NumberOfMembers = 1)
public class RunProcessAction extends Action implements ActiveLinkAction, FilterAction, Cloneable, Serializable {

    private static final long serialVersionUID = 2285570813917325163L;

    @ARStructMemTypeInfo(Name = "command", Offset = 0)
    private String m_commandLine;

    public RunProcessAction() {
    }

    public RunProcessAction(String commandLine) {
        m_commandLine = commandLine;
    }

    public String getCommandLine() {
        return m_commandLine;
    }

    public void setCommandLine(String commandLine) {
        m_commandLine = commandLine;
    }

    public Object clone() throws CloneNotSupportedException {
        // The only member is immutable, so the shallow copy is complete.
        return super.clone();
    }

    public boolean equals(Object o) {
        // A null argument fails instanceof and returns false.
        if (!(o instanceof RunProcessAction)) {
            return false;
        }
        if (this == o) {
            return true;
        }
        RunProcessAction obj = (RunProcessAction) o;
        // Equal only when Action's own comparison holds and the command lines match; two null
        // command lines count as equal.
        return new EqualsBuilder().appendSuper(super.equals(o)).append(m_commandLine, obj.m_commandLine).isEquals();
    }

    public int hashCode() {
        // Adds the command line to Action's hash, the same state equals compares.
        return new HashCodeBuilder(17, 37).appendSuper(super.hashCode()).append(m_commandLine).toHashCode();
    }

    public String toString() {
        // The shared style from Config sets the layout, so this text matches the format of the
        // other API objects.
        return new ToStringBuilder(this, Config.getInstance().getToStringStyle())
            .appendSuper(super.toString()).append("CommandLine", m_commandLine).toString();
    }
}
