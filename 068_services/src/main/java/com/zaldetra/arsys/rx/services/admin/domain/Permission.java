/*
 * Pairs a permission type string with a detail object, written to JSON as type and ownerId. clone
 * copies the detail through its own clone, so the copy holds a separate detail object, while the
 * type string reference is shared since a String cannot change.
 */
package com.zaldetra.arsys.rx.services.admin.domain;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class Permission implements Cloneable,Serializable 
{
    @JsonProperty(value="ownerId")
    private PermissionDetail permissionDetail;
    
    @JsonProperty(value="type")
    private String permissionType;

    
    public PermissionDetail getPermissionDetail() 
    {
        return permissionDetail;
    }

    public void setPermissionDetail(PermissionDetail permissionDetail) 
    {
        this.permissionDetail = permissionDetail;
    }

    public String getPermissionType() 
    {
        return permissionType;
    }

    public void setPermissionType(String permissionType) 
    {
        this.permissionType = permissionType;
    }
    
    @Override
    public Object clone() throws CloneNotSupportedException
    {
        final Permission permission =(Permission) super.clone();
        if (this.permissionDetail != null)
        {
                permission.setPermissionDetail((PermissionDetail)this.permissionDetail.clone());
        }

        return  permission;
    }
}
