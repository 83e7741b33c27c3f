/*
 * Holds the path of the file that a filter log action writes to, and the struct annotations map it
 * to member 0 of ARLogStruct. Implementing FilterAction lets it sit in a filter's action or else
 * list. Equality, hashing and text combine the inherited Action state with the path.
 */
package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ARStructMemTypeInfo;
import com.zaldetra.arsys.api.internal.ARStructTypeInfo;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Filter action that writes to a log file.
 */
@ARStructTypeInfo(Name = "ARLogStruct", NumberOfMembers = 1)
public class LogAction extends Action implements FilterAction, Cloneable, Serializable {

    private static final long serialVersionUID = 5470731296107706893L;

    /**
     * Offset 0 is the single member declared by NumberOfMembers = 1.
     */
    @ARStructMemTypeInfo(Name = "logFile", Offset = 0)
    private String m_filePath;

    /**
     * Leaves the path null until setFilePath is called.
     */
    public LogAction() {
    }

    public LogAction(String filePath) {
        m_filePath = filePath;
    }

    public String getFilePath() {
        return m_filePath;
    }

    /**
     * Null is stored as given; no check is made.
     */
    public void setFilePath(String filePath) {
        m_filePath = filePath;
    }

    public Object clone() throws CloneNotSupportedException {
        // The only member is immutable, so the shallow copy is complete.
        return super.clone();
    }

    public boolean equals(Object o) {
        if (!(o instanceof LogAction)) {
            return false;
        }
        if (this == o) {
            return true;
        }
        LogAction obj = (LogAction) o;
        return new EqualsBuilder().appendSuper(super.equals(o)).append(m_filePath, obj.m_filePath).isEquals();
    }

    /**
     * The path feeds the hash, so changing it moves an action that is held in a hash set.
     */
    public int hashCode() {
        return new HashCodeBuilder(17, 37).appendSuper(super.hashCode()).append(m_filePath).toHashCode();
    }

    public String toString() {
        return new ToStringBuilder(this, Config.getInstance().getToStringStyle())
            .appendSuper(super.toString()).append("FilePath", m_filePath).toString();
    }
}
