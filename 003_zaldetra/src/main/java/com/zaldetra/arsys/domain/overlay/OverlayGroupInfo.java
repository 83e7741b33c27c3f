package com.zaldetra.arsys.domain.overlay;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One node of the tree of overlay groups that a user can see: the group's id and name, the
 * tenant it belongs to, whether the user may write into it, whether it is the shared base group
 * and whether it is the user's default. The children are the group's child groups, in the order
 * they were added; a leaf has an empty list, never null.
 */
public class OverlayGroupInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String tenantId;
    private String tenantName;
    private boolean writeAccess;
    private boolean shared;
    private boolean userDefault;
    private List<OverlayGroupInfo> childrens = new ArrayList<OverlayGroupInfo>();

    public OverlayGroupInfo() {
    }

    public OverlayGroupInfo(String id, String name, String tenantId, String tenantName, boolean writeAccess,
            boolean shared, boolean userDefault) {
        this.id = id;
        this.name = name;
        this.tenantId = tenantId;
        this.tenantName = tenantName;
        this.writeAccess = writeAccess;
        this.shared = shared;
        this.userDefault = userDefault;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getTenantName() {
        return tenantName;
    }

    public void setTenantName(String tenantName) {
        this.tenantName = tenantName;
    }

    public boolean isWriteAccess() {
        return writeAccess;
    }

    public void setWriteAccess(boolean writeAccess) {
        this.writeAccess = writeAccess;
    }

    public boolean isShared() {
        return shared;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }

    public boolean isUserDefault() {
        return userDefault;
    }

    public void setUserDefault(boolean userDefault) {
        this.userDefault = userDefault;
    }

    public List<OverlayGroupInfo> getChildrens() {
        return childrens;
    }

    public void setChildrens(List<OverlayGroupInfo> childrens) {
        this.childrens = childrens != null ? childrens : new ArrayList<OverlayGroupInfo>();
    }

    public void addChild(OverlayGroupInfo child) {
        if (child != null) {
            childrens.add(child);
        }
    }

    @Override
    public String toString() {
        return "OverlayGroupInfo [id=" + id + ", name=" + name + ", tenantId=" + tenantId + ", tenantName=" + tenantName
                + ", writeAccess=" + writeAccess + ", shared=" + shared + ", userDefault=" + userDefault
                + ", childrens=" + childrens + "]";
    }
}
