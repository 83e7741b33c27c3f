/*
 * Maps the actlink table a second time as a lighter WorkflowInfoEntity, carrying only the
 * permission and mapping children on top of the inherited summary columns. Both lists load eagerly
 * and cascade every operation, but neither removes orphans, so dropping an element from a list
 * leaves its row in place.
 */
package com.zaldetra.arsys.server.persistence;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;

@Entity
@Table(name = "actlink")
@AttributeOverrides({
    @AttributeOverride(name = "id", column = @Column(name = "actlinkId")),
    @AttributeOverride(name = "guid", column = @Column(name = "name", updatable = false, insertable = false)) })
public class ActiveLinkInfoEntity extends WorkflowInfoEntity {

    // Each permission row points back here through its activeLink field, which joins on actlinkId
    // and overlayGroup.
    @OneToMany(mappedBy = "activeLink", fetch = FetchType.EAGER, cascade = { javax.persistence.CascadeType.ALL })
    private List<ActiveLinkInfoPermissionEntity> permission = new ArrayList<ActiveLinkInfoPermissionEntity>();

    @OneToMany(mappedBy = "activeLink", fetch = FetchType.EAGER, cascade = { javax.persistence.CascadeType.ALL })
    @OrderBy("objIndex")
    private List<ActiveLinkMappingEntity> mappingEntities = new ArrayList<ActiveLinkMappingEntity>();

    public ActiveLinkInfoEntity() {
    }

    // Keeps the supplied permission list as given, with no copy; a null argument is stored as null
    // until getPermission replaces it.
    public ActiveLinkInfoEntity(int id, String name, int lastUpdateTime, String version, String smObjProp, String objProp,
            int overlayProp, String overlayGroup, List<ActiveLinkInfoPermissionEntity> permission) {
        super(id, name, lastUpdateTime, version, smObjProp, objProp, overlayProp, overlayGroup);
        this.permission = permission;
    }

    // Replaces a null list with an empty one on first access, so callers never get null from this
    // getter even after setPermission(null).
    public List<ActiveLinkInfoPermissionEntity> getPermission() {
        if (permission == null) {
            permission = new ArrayList<ActiveLinkInfoPermissionEntity>();
        }
        return permission;
    }

    public void setPermission(List<ActiveLinkInfoPermissionEntity> perms) {
        this.permission = perms;
    }

    // Has no null guard, unlike getPermission; the field starts as an empty list, but
    // setMapping(null) makes this return null.
    public List<ActiveLinkMappingEntity> getMapping() {
        return mappingEntities;
    }

    public void setMapping(List<ActiveLinkMappingEntity> mappingEntities) {
        this.mappingEntities = mappingEntities;
    }

}
