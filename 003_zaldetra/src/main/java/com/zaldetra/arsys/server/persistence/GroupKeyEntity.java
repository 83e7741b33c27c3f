/*
 * Maps a narrow view of group_cache to four columns, identified by groupName rather than by
 * entryId as GroupCacheEntity is. JPA treats rows with the same groupName as one instance within a
 * persistence context, so lookups rely on group names being unique.
 */
package com.zaldetra.arsys.server.persistence;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "group_cache")
public class GroupKeyEntity {
	
	@Column(name = "entryId")
    protected String entryId;

    /**
     * Boxed, so a NULL column reads as null rather than 0.
     */
    @Column(name = "groupId")
    protected Integer groupId;

    @Id
    @Column(name = "groupName")
    protected String groupName;

    @Column(name = "timestamp")
    protected Integer timestamp;

    public String getEntryId() {
        return entryId;
    }

    public void setEntryId(String value) {
        this.entryId = value;
    }

    public Integer getGroupId() {
        return groupId;
    }

    public void setGroupId(Integer value) {
        this.groupId = value;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String value) {
        this.groupName = value;
    }

    public Integer getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Integer value) {
        this.timestamp = value;
    }

}
