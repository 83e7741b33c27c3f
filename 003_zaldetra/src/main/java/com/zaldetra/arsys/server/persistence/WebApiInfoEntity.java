/*
 * Read-only style metadata view of the same arwebapi table that WebApiEntity maps, reading its id
 * from the webApiId column and passing id, name, update time, version, property and overlay values
 * up to MetadataInfoEntity.
 */
package com.zaldetra.arsys.server.persistence;

import javax.persistence.AttributeOverride;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "arwebapi")
@AttributeOverride(name = "id", column = @Column(name = "webApiId"))
public class WebApiInfoEntity extends MetadataInfoEntity
{
    public WebApiInfoEntity()
    {
    }

    public WebApiInfoEntity(int id, String name, int lastUpdateTime,
        String version, String smObjProp, String objProp, int overlayProp,
        String overlayGroup)
    {
        super(id, name, lastUpdateTime, version, smObjProp, objProp,
            overlayProp, overlayGroup);
    }
}
