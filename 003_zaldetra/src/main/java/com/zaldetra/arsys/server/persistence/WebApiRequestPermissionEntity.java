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
 * The persistent class that defines permission of an access group to a WebApiRequestEntity
 */
@Entity
@Table(name="arwebapirequest_permission")
public class WebApiRequestPermissionEntity
{
	/**
	 * Together with groupId and overlayGroup this forms the key: one permission row per request,
	 * access group and overlay group.
	 */
	@Id
	@Column(name = "apiRequestGuid")
	protected String apiRequestGuid;
    
	@Id @Column(name = "groupId")
	protected int groupId;
    
	@Column(name = "permission")
	protected int permission;
    
	/**
	 * Also the second join column to WebApiRequestEntity, so a permission links only to the
	 * request in the same overlay group.
	 */
	@Id
	@Column(name = "overlayGroup")    
	protected String overlayGroup;

	//Many to One mapping to WebApiRequestEntity
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumns({@JoinColumn(name = "apiRequestGuid", referencedColumnName = "guid", updatable = false, insertable = false),
                  @JoinColumn(name = "overlayGroup", referencedColumnName = "overlayGroup", updatable=false, insertable = false)})
    private WebApiRequestEntity webApiRequest;
		
	/**
	 * Returns the webApiRequest guid
	 * @return The webApiRequest guid
	 */
	public String getApiRequestGuid() {
		return apiRequestGuid;
	}

	public void setApiRequestGuid(String apiRequestGuid) {
		this.apiRequestGuid = apiRequestGuid;
	}

	/**
	 * Returns the group id
	 * @return The group id
	 */
	public int getGroupId()
	{
		return groupId;
	}
	
	/**
	 * Sets the group id
	 * @param groupId The group id
	 */
	public void setGroupId(int groupId)
	{
		this.groupId = groupId;
	}
	
	/**
	 * Returns the permission
	 * @return The permission
	 */
	public int getPermission()
	{
		return permission;
	}
	
	/**
	 * Sets the permission
	 * @param permission The permission
	 */
	public void setPermission(int permission)
	{
		this.permission = permission;
	}
	
	/**
	 * Returns the overlay group
	 * @return The overlay group
	 */
	public String getOverlayGroup()
	{
		return overlayGroup;
	}
	
	/**
	 * Sets the overlay group
	 * @param overlayGroup The overlay group
	 */
	public void setOverlayGroup(String overlayGroup)
	{
		this.overlayGroup = overlayGroup;
	}

	/**
	 * Returns the webApiRequestEntity 
	 * @return The webApiRequestEntity
	 */
	public WebApiRequestEntity getWebApiRequest(){
		return this.webApiRequest;
	}

	/**
	 * Sets the webApiRequestEntity
	 * @param webApiRequest The WebApiRequestEntity
	 */
	public void setWebApiRequest(WebApiRequestEntity webApiRequest) {
		// The join columns are neither insertable nor updatable, so this does not change what is
		// stored. apiRequestGuid and overlayGroup must be set to match.
		this.webApiRequest = webApiRequest;
	}
}
