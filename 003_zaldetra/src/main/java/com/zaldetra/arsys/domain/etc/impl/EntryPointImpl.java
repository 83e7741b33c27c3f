/*
 * Holds the descriptive data of an entry point: names, display labels, permissions, owners,
 * references, help text, update time, properties and a sort order. Callers populate it through
 * setters. Value semantics come from the commons-lang builders, which use the same twelve fields
 * for both hashing and equality. Collections are stored and returned by reference, so changes a
 * caller makes through a getter change this object.
 */
package com.zaldetra.arsys.domain.etc.impl;

import com.zaldetra.arsys.domain.accesscontrol.ContainerPermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.PermissionItem;
import com.zaldetra.arsys.domain.container.Reference;
import com.zaldetra.arsys.domain.etc.EntryPoint;
import com.zaldetra.arsys.domain.etc.EntryPointType;
import com.zaldetra.arsys.domain.etc.ToStringStyleFactory;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

public class EntryPointImpl implements EntryPoint, Cloneable, Serializable {

    private static final long serialVersionUID = -7268776330432892107L;

    private String name;

    private EntryPointType type;

    private String entryPointDisplayLabel;

    private String ownerAppName;

    private String ownerAppDisplayLabel;

    /**
     * Permissions start as an empty list, while the other collections stay null until a setter is
     * called.
     */
    private Collection<PermissionItem<ContainerPermissionLevel>> permissions = new ArrayList<PermissionItem<ContainerPermissionLevel>>();

    private List<String> ownerObjList;

    private String description;

    private List<Reference> references;

    private String helpText;

    private Date lastUpdateTime;

    private ObjectPropertyMap props;
    
    /**
     * The sort order is left out of toString, hashCode and equals, so entry points that differ
     * only in sort order compare equal.
     */
    private int sortOrder;

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public EntryPointType getType() {
        return this.type;
    }

    @Override
    public void setType(EntryPointType type) {
        this.type = type;
    }

    @Override
    public String getEntryPointDisplayLabel() {
        return this.entryPointDisplayLabel;
    }

    @Override
    public void setEntryPointDisplayLabel(String label) {
        this.entryPointDisplayLabel = label;
    }

    @Override
    public String getOwnerAppName() {
        return this.ownerAppName;
    }

    @Override
    public void setOwnerAppName(String name) {
        this.ownerAppName = name;
    }

    @Override
    public String getOwnerAppDisplayLabel() {
        return this.ownerAppDisplayLabel;
    }

    @Override
    public void setOwnerAppDisplayLabel(String label) {
        this.ownerAppDisplayLabel = label;
    }

    @Override
    public Collection<PermissionItem<ContainerPermissionLevel>> getPermissions() {
        return this.permissions;
    }

    @Override
    public void setPermissions(Collection<PermissionItem<ContainerPermissionLevel>> permissionList) {
        // The given reference replaces the default list unchanged, and null is accepted.
        this.permissions = permissionList;
    }

    @Override
    public List<String> getOwnerObjList() {
        return this.ownerObjList;
    }

    @Override
    public void setOwnerObjList(List<String> owner) {
        this.ownerObjList = owner;
    }

    @Override
    public String getDescription() {
        return this.description;
    }

    @Override
    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public List<Reference> getReferences() {
        return this.references;
    }

    @Override
    public void setReferences(List<Reference> references) {
        this.references = references;
    }

    @Override
    public String getHelpText() {
        return this.helpText;
    }

    @Override
    public void setHelpText(String helpText) {
        this.helpText = helpText;
    }

    @Override
    public Date getTimestamp() {
        // The timestamp accessors read and write the lastUpdateTime field.
        return this.lastUpdateTime;
    }

    @Override
    public void setTimestamp(Date timestamp) {
        this.lastUpdateTime = timestamp;
    }

    @Override
    public ObjectPropertyMap getProps() {
        return this.props;
    }

    @Override
    public void setProps(ObjectPropertyMap props) {
        this.props = props;
    }

    @Override
    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
        
    }

    @Override
    public int getSortOrder() {
        return this.sortOrder;
    }

    @Override
    public String toString() {
        // The output format comes from ToStringStyleFactory, and each field is printed under a
        // readable label.
        return new ToStringBuilder(this, ToStringStyleFactory.getToStringStyle()).append("Name", name)
                .append("Type", type).append("Entry Point Display Label", entryPointDisplayLabel)
                .append("Owner App Name", ownerAppName).append("Owner App Display Label", ownerAppDisplayLabel)
                .append("Permission List", permissions).append("Owner Obj List", ownerObjList)
                .append("Description", description).append("References", references).append("Help Text", helpText)
                .append("Last Update Time", lastUpdateTime).append("Props", props).toString();
    }

    @Override
    public int hashCode() {
        // HashCodeBuilder needs odd seeds such as 17 and 37. The fields match those in equals, so
        // equal objects get equal hashes. Changing a field while the object sits in a hash-based
        // collection changes its hash.
        return new HashCodeBuilder(17, 37).append(name).append(type).append(entryPointDisplayLabel)
                .append(ownerAppName).append(ownerAppDisplayLabel).append(permissions).append(ownerObjList)
                .append(description).append(references).append(helpText).append(lastUpdateTime).append(props)
                .toHashCode();
    }

    @Override
    public boolean equals(Object obj) {

        // instanceof also returns false for null, so the cast below never sees null.
        if (!(obj instanceof EntryPointImpl)) {
            return false;
        }

        if (this == obj) {
            return true;
        }

        EntryPointImpl rhs = (EntryPointImpl) obj;
        // The fields are compared pairwise, and collections use their own equals, so two
        // ArrayLists with the same items in a different order are not equal.
        return new EqualsBuilder().append(name, rhs.name).append(type, rhs.type)
                .append(entryPointDisplayLabel, rhs.entryPointDisplayLabel).append(ownerAppName, rhs.ownerAppName)
                .append(ownerAppDisplayLabel, rhs.ownerAppDisplayLabel).append(permissions, rhs.permissions)
                .append(ownerObjList, rhs.ownerObjList).append(description, rhs.description)
                .append(references, rhs.references).append(helpText, rhs.helpText)
                .append(lastUpdateTime, rhs.lastUpdateTime).append(props, rhs.props).isEquals();
    }

}
