/*
 * Holds one flag, whether to close all windows, and maps it to the server struct by annotation:
 * the class declares one member and the field sits at offset 0. Equality, hashing and text each
 * combine the Action result with the flag, so two actions match only when both the inherited state
 * and the flag agree.
 */
package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ARStructMemTypeInfo;
import com.zaldetra.arsys.api.internal.ARStructTypeInfo;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Action that closes the current window, or all windows.
 */
@ARStructTypeInfo(Name = "ARCloseWndStruct", NumberOfMembers = 1)
public class CloseWindowAction extends Action implements ActiveLinkAction, Cloneable, Serializable {

    private static final long serialVersionUID = -1683208945513960237L;

    @ARStructMemTypeInfo(Name = "closeAll", Offset = 0)
    private boolean m_closeAll;

    /**
     * Leaves m_closeAll at Java's default, false.
     */
    public CloseWindowAction() {
    }

    public CloseWindowAction(boolean closeAll) {
        m_closeAll = closeAll;
    }

    public boolean isCloseAll() {
        return m_closeAll;
    }

    public void setCloseAll(boolean closeAll) {
        m_closeAll = closeAll;
    }

    public Object clone() throws CloneNotSupportedException {
        // The only member is immutable, so the shallow copy is complete.
        return super.clone();
    }

    public boolean equals(Object o) {
        // The instanceof test also turns null away before the cast below.
        if (!(o instanceof CloseWindowAction)) {
            return false;
        }
        if (this == o) {
            return true;
        }
        CloseWindowAction obj = (CloseWindowAction) o;
        return new EqualsBuilder().appendSuper(super.equals(o)).append(m_closeAll, obj.m_closeAll).isEquals();
    }

    public int hashCode() {
        // Hashes the same inputs that equals compares, so equal actions give equal hashes.
        return new HashCodeBuilder(17, 37).appendSuper(super.hashCode()).append(m_closeAll).toHashCode();
    }

    public String toString() {
        // Appends CloseAll=true or false after the Action text, in the style that Config supplies.
        return new ToStringBuilder(this, Config.getInstance().getToStringStyle())
            .appendSuper(super.toString()).append("CloseAll", m_closeAll).toString();
    }
}
