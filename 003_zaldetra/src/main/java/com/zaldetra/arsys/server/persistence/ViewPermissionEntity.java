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
 * ViewPermissionEntity 
*/
@Entity
@Table(name = "view_permissions")
public class ViewPermissionEntity  {

	/**
	 * The key is viewMetaDataId, groupId and overlayGroup, so there is one permission per group
	 * per view. A duplicate group on the same view clashes on the key.
	 */
	@Id
    @Column(name = "viewMetaDataId")
    protected int  viewMetaDataId; 
	
	@Id
	@Column(name = "groupId")
    protected int  groupId; 
    
	/**
	 * A plain int column outside the key, so changing it updates the row in place.
	 */
	@Column(name = "permission")
    protected int  permission; 
    
	@Id 
	@Column(name = "overlayGroup")
	protected String overlayGroup; 
	
	/**
	 * This is a read-only back pointer. The row's view is set only by the viewMetaDataId and
	 * overlayGroup fields, which must match the ViewEntity that lists this permission.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumns(value = 
	                {
							@JoinColumn(name = "viewMetaDataId", 
							 referencedColumnName = "viewMetaDataId", updatable = false, insertable = false),
							@JoinColumn(name = "overlayGroup", referencedColumnName = "overlayGroup",
                                      updatable = false, insertable = false)
						}
	            )
	   private ViewEntity view;

	
	/**
     * Gets the value of the viewMetaDataId property.
     */
    public int getViewMetaDataId () {
        return viewMetaDataId;
    }

    /**
     * Sets the value of the viewMetaDataId property.
     */
    public void setViewMetaDataId  (int viewId  ) {
        this.viewMetaDataId   = viewId  ;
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
    public void setGroupId(int roleId) {
        this.groupId = roleId;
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
    
    /**
     * Gets the value of the overlayGroup property.
     */
    public String getOverlayGroup() {
        return overlayGroup;
    }

    /**
     * Sets the value of the overlayGroup property.
     */
    public void setOverlayGroup(String overlayGroup) {
        this.overlayGroup = overlayGroup;
    }
	
	
}
