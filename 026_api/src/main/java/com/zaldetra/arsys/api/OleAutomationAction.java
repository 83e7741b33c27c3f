package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ARStructMemTypeInfo;
import com.zaldetra.arsys.api.internal.ARStructTypeInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * <p>
 * An OleAutomationAction object represents an OLE automation Active Link
 * action, holding the automation server, class id, action, visibility flag
 * and the list of COM methods to call.
 * </p>
 * 
 * 
 */
@ARStructTypeInfo(Name = "ARAutomationStruct", NumberOfMembers = 5)
public class OleAutomationAction extends Action implements ActiveLinkAction, Cloneable, Serializable {

    /** Default serial version UID. */
    private static final long serialVersionUID = 1423250050239117660L;

    /** The auto server name. */
    @ARStructMemTypeInfo(Name = "autoServerName", Offset = 0)
    private String m_autoServerName;

    /** The class id. */
    @ARStructMemTypeInfo(Name = "clsId", Offset = 1)
    private String m_clsId;

    /** The action. */
    @ARStructMemTypeInfo(Name = "action", Offset = 2)
    private String m_action;

    /** A boolean flag indicating if the ActiveX control be shown or not. */
    @ARStructMemTypeInfo(Name = "isVisible", Offset = 3)
    private boolean m_isVisible;

    /** List of COM methods and parameters. */
    @ARStructMemTypeInfo(Name = "methodList", Offset = 4)
    private List<COMMethodInfo> m_methodList;

    /**
     * Construct a new, empty instance.
     */
    public OleAutomationAction() {
    }

    /**
     * Construct a new instance.
     * 
     * @param autoServerName The auto server name.
     * @param clsId The class id.
     * @param action The action.
     * @param isVisible A boolean flag indicating if the ActiveX control be shown or not.
     * @param methodList List of COM methods and parameters.
     */
    public OleAutomationAction(final String autoServerName, final String clsId, final String action,
            final boolean isVisible, final List<COMMethodInfo> methodList) {
        this.m_autoServerName = autoServerName;
        this.m_clsId = clsId;
        this.m_action = action;
        this.m_isVisible = isVisible;
        // The list is stored by reference and not copied. Later changes the caller makes to it
        // show up in this action.
        this.m_methodList = methodList;
    }

    /**
     * Get the auto server name.
     * 
     * @return The auto server name.
     */
    public String getAutoServerName() {
        return m_autoServerName;
    }

    /**
     * Set the auto server name.
     * 
     * @param autoServerName The auto server name.
     */
    public void setAutoServerName(final String autoServerName) {
        this.m_autoServerName = autoServerName;
    }

    /**
     * Get the class id.
     * 
     * @return The class id.
     */
    public String getClsId() {
        return m_clsId;
    }

    /**
     * Set the class id.
     * 
     * @param clsId The class id.
     */
    public void setClsId(final String clsId) {
        this.m_clsId = clsId;
    }

    /**
     * Get the action.
     * 
     * @return The action.
     */
    public String getAction() {
        return m_action;
    }

    /**
     * Set the action.
     * 
     * @param action The action.
     */
    public void setAction(final String action) {
        this.m_action = action;
    }

    /**
     * Get the is-visible flag.
     * 
     * @return True if the ActiveX control be shown; otherwise, false.
     */
    public boolean isVisible() {
        return m_isVisible;
    }

    /**
     * Set the is-visible flag.
     * 
     * @param isVisible A boolean flag indicating if the ActiveX control be shown or not.
     */
    public void setVisible(final boolean isVisible) {
        this.m_isVisible = isVisible;
    }

    /**
     * Get the method list.
     * 
     * @return A list of COM methods and parameters; may be null.
     */
    public List<COMMethodInfo> getMethodList() {
        // This returns the internal list itself, so changes made through it alter this action.
        return m_methodList;
    }

    /**
     * Set the method list.
     * 
     * @param methodList List of COM methods and parameters.
     */
    public void setMethodList(final List<COMMethodInfo> methodList) {
        // The given list is kept by reference. Passing null leaves the action with no method list.
        this.m_methodList = methodList;
    }

    /**
     * Create and return a copy of this object.
     * 
     * @return The cloned object.
     * @throws CloneNotSupportedException If this object cannot be cloned.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // m_isVisible is not assigned below, so the copy depends on super.clone() for it. Strings
        // are immutable, so sharing those references is enough.
        final OleAutomationAction newInstance = (OleAutomationAction) super.clone();
        newInstance.m_autoServerName = this.m_autoServerName;
        newInstance.m_clsId = this.m_clsId;
        newInstance.m_action = this.m_action;
        // A null list is not replaced here, so the clone keeps whatever super.clone() set.
        // Otherwise each COMMethodInfo is cloned, so edits to the copy's elements do not reach the
        // original. A null element would throw NullPointerException at clone().
        if (this.m_methodList != null) {
            final int size = this.m_methodList.size();
            // The copy is always an ArrayList presized to the source, whatever List type the
            // original held. Element order is preserved.
            newInstance.m_methodList = new ArrayList<COMMethodInfo>(size);
            for (int i = 0; i < size; i++) {
                newInstance.m_methodList.add((COMMethodInfo) this.m_methodList.get(i).clone());
            }
        }
        return newInstance;
    }

    /**
     * Determines whether the object is equal to another object.
     * 
     * @param o The object to be compared with this object.
     * @return True if this object equals the object to be compared.
     */
    @Override
    public boolean equals(final Object o) {
        if (!(o instanceof OleAutomationAction)) {
            return false;
        }
        if (this == o) {
            return true;
        }
        final OleAutomationAction rhs = (OleAutomationAction) o;
        // The method lists are compared with List.equals, so both order and element equality
        // matter. Two null lists count as equal.
        return new EqualsBuilder().appendSuper(super.equals(o))
            .append(this.m_autoServerName, rhs.m_autoServerName)
            .append(this.m_clsId, rhs.m_clsId)
            .append(this.m_action, rhs.m_action)
            .append(this.m_isVisible, rhs.m_isVisible)
            .append(this.m_methodList, rhs.m_methodList)
            .isEquals();
    }

    /**
     * Return a hash code for this object.
     * 
     * @return The hash code.
     */
    @Override
    public int hashCode() {
        // This hashes exactly the fields that equals compares, so equal actions get equal hash
        // codes.
        return new HashCodeBuilder(17, 37).appendSuper(super.hashCode())
            .append(this.m_autoServerName)
            .append(this.m_clsId)
            .append(this.m_action)
            .append(this.m_isVisible)
            .append(this.m_methodList)
            .toHashCode();
    }

    /**
     * Return a string representation of the object.
     */
    @Override
    public String toString() {
        // The labels are display text only. A null list is printed through the configured style.
        return new ToStringBuilder(this, Config.getInstance().getToStringStyle()).appendSuper(super.toString())
            .append("Auto Server Name", this.m_autoServerName)
            .append("Cls Id", this.m_clsId)
            .append("Action", this.m_action)
            .append("Is Visible", this.m_isVisible)
            .append("Method List", this.m_methodList)
            .toString();
    }

}
