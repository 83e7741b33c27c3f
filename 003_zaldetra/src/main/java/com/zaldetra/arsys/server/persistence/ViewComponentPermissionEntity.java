package com.zaldetra.arsys.server.persistence;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * ViewComponentPermissionEntity 
*/
@Entity
@Table(name = "viewcomponent_permissions")
public class ViewComponentPermissionEntity {	
    /**
     * The key is guid, groupId and overlayGroup, so there is one row per component and group.
     * Adding a second entry for the same group on the same component clashes on the key.
     */
    @Id
    @Column(name = "guid")
    protected String guid;
    /**
     * viewMetaDataId and viewComponentMetaDataId are plain columns outside the key. Nothing here
     * keeps them in step with the parent component.
     */
    @Column(name = "viewMetaDataId")
    protected int viewMetaDataId;
    @Column(name = "viewComponentMetaDataId")
    protected int viewComponentMetaDataId;
    @Id
    @Column(name = "groupId")
    protected int groupId;
    @Column(name = "permission")
    protected int permission;
    @Id
    @Column(name = "overlayGroup")
    protected String overlayGroup;
    
    //backpointer to the parent object.
    @ManyToOne(fetch = FetchType.LAZY)
        @JoinColumns(value = 
                    {
							@JoinColumn(name = "guid", 
						     referencedColumnName = "guid", updatable = false, insertable = false),
							@JoinColumn(name = "overlayGroup", referencedColumnName = "overlayGroup",
						                  updatable = false, insertable = false)})
							private ViewComponentEntity viewComponent;


    /**
     * Gets the value of the guid property.
     */
    public String getGuid() {
        return guid;
    }

    /**
     * Sets the value of the guid property.
     */
    public void setGuid(String guid) {
        // guid is also the join column to the parent component. The viewComponent association is
        // read-only, so this value decides the owner.
        this.guid = guid;
    }
    
    /**
     * Gets the value of the viewMetaDataId property.
     */
    public int getViewMetaDataId () {
        return viewMetaDataId;
    }

    /**
     * Sets the value of the viewMetaDataId property.
     */
    public void setViewMetaDataId (int viewMetaDataId ) {
        this.viewMetaDataId  = viewMetaDataId ;
    }
    /**
     * Gets the value of the viewComponentMetaDataId property.
     */
    public int getViewComponentMetaDataId () {
        return viewComponentMetaDataId;
    }

    /**
     * Sets the value of the viewComponentMetaDataId property.
     */
    public void setViewComponentMetaDataId (int viewComponentMetaDataId ) {
        this.viewComponentMetaDataId  = viewComponentMetaDataId ;
    }
    
    /**
     * Gets the value of the groupId property.
     */
    public int getGroupId() {
        return groupId;
    }

    /**
     * Sets the value of the groupId property.
     */
    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    /**
     * Gets the value of the permission property.
     */
    public int getPermission() {
        return permission;
    }

    /**
     * Sets the value of the permission property.
     */
    public void setPermission(int permission) {
        this.permission = permission;
    }

    public String getOverlayGroup() {
        return overlayGroup;
    }

    /**
     * Part of both the key and the parent join, like guid.
     */
    public void setOverlayGroup(String overlayGroup) {
        this.overlayGroup = overlayGroup;
    }
}
