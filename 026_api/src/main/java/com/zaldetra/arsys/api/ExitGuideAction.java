package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ARStructMemTypeInfo;
import com.zaldetra.arsys.api.internal.ARStructTypeInfo;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Action to exit the current Guide if we are running in a Guide	
 */
@ARStructTypeInfo(Name = "ARExitGuideStruct", NumberOfMembers = 1)
public class ExitGuideAction extends Action implements ActiveLinkAction, FilterAction, Cloneable, Serializable {

    private static final long serialVersionUID = -7455758165423373895L;

    /**
     * Maps this field to closeAll at offset 0 of ARExitGuideStruct, whose declared member count is
     * 1.
     */
    @ARStructMemTypeInfo(Name = "closeAll", Offset = 0)
    private boolean m_closeAll;

    /**
     * closeAll defaults to false.
     */
    public ExitGuideAction() {

    }

    public ExitGuideAction(boolean closeAll) {
        m_closeAll = closeAll;
    }

    /**
     * 
     * @return Close all
     */
    public boolean isCloseAll() {
        return m_closeAll;
    }

    /**
     * 
     * @param closeAll Close all
     */
    public void setCloseAll(boolean closeAll) {
        m_closeAll = closeAll;
    }

    /**
     * Clone the Object
     * @return clone object
     */
    public Object clone() throws CloneNotSupportedException {

        // The shallow copy from Action is enough here since the only field of this class is a
        // boolean.
        ExitGuideAction retVal = (ExitGuideAction) super.clone();

        return retVal;
    }

    /**
     * Return true if the passed object is equal, false if not
     * @param o Object to compare
     * @return true/false
     */
    public boolean equals(Object o) {
        if (!(o instanceof ExitGuideAction)) {
            return false;
        }
        if (this == o) {
            return true;
        }
        ExitGuideAction obj = (ExitGuideAction) o;
        // Compares Action state plus closeAll, the same parts hashCode uses.
        return new EqualsBuilder().appendSuper(super.equals(o)).append(m_closeAll, obj.m_closeAll).isEquals();
    }

    /**
     * Returns the hashcode of the object
     */
    public int hashCode() {
        return new HashCodeBuilder(17, 37).appendSuper(super.hashCode()).append(m_closeAll).toHashCode();
    }

    /**
     * Thw string representation of this Object
     * @return String value
     */
    public String toString() {
        return new ToStringBuilder(this, Config.getInstance().getToStringStyle())
            .appendSuper(super.toString()).append("Close All", m_closeAll).toString();
    }
}
