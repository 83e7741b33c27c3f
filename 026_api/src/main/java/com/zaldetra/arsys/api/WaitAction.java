/*
 * Holds the single member of the ARWaitStruct structure, the continue button's title, and offers
 * it as an active link action. Equality, hashing and text each extend the Action versions with the
 * title. Two waits therefore match only when both their inherited state and their titles match.
 */
package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ARStructMemTypeInfo;
import com.zaldetra.arsys.api.internal.ARStructTypeInfo;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Action that makes a guide wait until the user presses its continue button.
 */
@ARStructTypeInfo(Name = "ARWaitStruct", NumberOfMembers = 1)
public class WaitAction extends Action implements ActiveLinkAction, Cloneable, Serializable {

    private static final long serialVersionUID = 6204818336092431177L;

    /**
     * Offset 0 places the title first in the variant array, which has the one member the class
     * annotation declares.
     */
    @ARStructMemTypeInfo(Name = "continueButtonTitle", Offset = 0)
    private String m_continueButtonTitle;

    public WaitAction() {
    }

    public WaitAction(String continueButtonTitle) {
        m_continueButtonTitle = continueButtonTitle;
    }

    public String getContinueButtonTitle() {
        return m_continueButtonTitle;
    }

    public void setContinueButtonTitle(String continueButtonTitle) {
        m_continueButtonTitle = continueButtonTitle;
    }

    public Object clone() throws CloneNotSupportedException {
        // The only member is immutable, so the shallow copy is complete.
        return super.clone();
    }

    public boolean equals(Object o) {
        if (!(o instanceof WaitAction)) {
            return false;
        }
        if (this == o) {
            return true;
        }
        WaitAction obj = (WaitAction) o;
        // EqualsBuilder compares the titles with equals and treats two null titles as equal, so a
        // wait with no title still matches another wait with no title.
        return new EqualsBuilder().appendSuper(super.equals(o)).append(m_continueButtonTitle, obj.m_continueButtonTitle).isEquals();
    }

    public int hashCode() {
        return new HashCodeBuilder(17, 37).appendSuper(super.hashCode()).append(m_continueButtonTitle).toHashCode();
    }

    public String toString() {
        return new ToStringBuilder(this, Config.getInstance().getToStringStyle())
            .appendSuper(super.toString()).append("ContinueButtonTitle", m_continueButtonTitle).toString();
    }
}
