package com.zaldetra.arsys.api;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * What the server reports about the definitions a client has cached for a form: when the form,
 * the groups and the user last changed, how many active links the form has and how many changed
 * since the client's time, and the menus and guides changed since the client's times.
 */
public class ValidateFormCacheInfo implements Cloneable, Serializable {
    private static final long serialVersionUID = -2950316406129563171L;

    private Timestamp formLastModified;
    private int numActLinkOnForm;
    private int numActLinkSince;
    private List<String> menuSinceList;
    private Timestamp groupsLastChanged;
    private Timestamp userLastChanged;
    private List<String> guideSinceList;

    /**
     * Creates an empty result.
     */
    public ValidateFormCacheInfo() {
    }

    /**
     * For internal use: builds the result from the server's reply.
     */
    ValidateFormCacheInfo(Timestamp formLastModified, int numActLinkOnForm, int numActLinkSince,
            List<String> menuSinceList, Timestamp groupsLastChanged, Timestamp userLastChanged,
            List<String> guideSinceList) {
        this.formLastModified = formLastModified;
        this.numActLinkOnForm = numActLinkOnForm;
        this.numActLinkSince = numActLinkSince;
        this.menuSinceList = menuSinceList;
        this.groupsLastChanged = groupsLastChanged;
        this.userLastChanged = userLastChanged;
        this.guideSinceList = guideSinceList;
    }

    /** @return when the form definition last changed */
    public Timestamp getFormLastModified() {
        return formLastModified;
    }

    void setFormLastModified(Timestamp formLastModified) {
        this.formLastModified = formLastModified;
    }

    /** @return the number of active links attached to the form */
    public int getNumActLinkOnForm() {
        return numActLinkOnForm;
    }

    void setNumActLinkOnForm(int numActLinkOnForm) {
        this.numActLinkOnForm = numActLinkOnForm;
    }

    /** @return the number of the form's active links changed since the client's time */
    public int getNumActLinkSince() {
        return numActLinkSince;
    }

    void setNumActLinkSince(int numActLinkSince) {
        this.numActLinkSince = numActLinkSince;
    }

    /** @return the names of the form's menus changed since the client's time */
    public List<String> getMenuSinceList() {
        return menuSinceList;
    }

    void setMenuSinceList(List<String> menuSinceList) {
        this.menuSinceList = menuSinceList;
    }

    /** @return when the group definitions last changed */
    public Timestamp getGroupsLastChanged() {
        return groupsLastChanged;
    }

    void setGroupsLastChanged(Timestamp groupsLastChanged) {
        this.groupsLastChanged = groupsLastChanged;
    }

    /** @return when the user's definition last changed */
    public Timestamp getUserLastChanged() {
        return userLastChanged;
    }

    void setUserLastChanged(Timestamp userLastChanged) {
        this.userLastChanged = userLastChanged;
    }

    /** @return the names of the form's guides changed since the client's time */
    public List<String> getGuideSinceList() {
        return guideSinceList;
    }

    void setGuideSinceList(List<String> guideSinceList) {
        this.guideSinceList = guideSinceList;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ValidateFormCacheInfo))
            return false;
        if (this == obj)
            return true;
        ValidateFormCacheInfo rhs = (ValidateFormCacheInfo) obj;
        return new EqualsBuilder().append(formLastModified, rhs.formLastModified)
                .append(numActLinkOnForm, rhs.numActLinkOnForm)
                .append(numActLinkSince, rhs.numActLinkSince)
                .append(menuSinceList, rhs.menuSinceList)
                .append(groupsLastChanged, rhs.groupsLastChanged)
                .append(userLastChanged, rhs.userLastChanged)
                .append(guideSinceList, rhs.guideSinceList).isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder(17, 37).append(formLastModified).append(numActLinkOnForm)
                .append(numActLinkSince).append(menuSinceList).append(groupsLastChanged)
                .append(userLastChanged).append(guideSinceList).toHashCode();
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this, Config.getInstance().getToStringStyle())
                .append("Form Last Modified", formLastModified)
                .append("Num Active Links On Form", numActLinkOnForm)
                .append("Num Active Links Since", numActLinkSince)
                .append("Menus Since", menuSinceList)
                .append("Groups Last Changed", groupsLastChanged)
                .append("User Last Changed", userLastChanged)
                .append("Guides Since", guideSinceList).toString();
    }
}
