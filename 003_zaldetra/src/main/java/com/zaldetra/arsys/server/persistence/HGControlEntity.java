/*
 * Maps a row of hgcontrol, holding a schema id, an entry id and a group list string, with getters,
 * setters and a toString that prints all three.
 */
package com.zaldetra.arsys.server.persistence;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * The computed group list of one hierarchical-group entry.
 */
@Entity
@Table(name = "hgcontrol")
public class HGControlEntity {
	@Id
	@Column(name = "schemaId")
	protected int schemaId;

	@Column(name = "entryId")
	protected String entryId;

	@Column(name = "groupList")
	protected String groupList;

	public int getSchemaId() {
		return schemaId;
	}

	public void setSchemaId(int schemaId) {
		this.schemaId = schemaId;
	}

	public String getEntryId() {
		return entryId;
	}

	public void setEntryId(String entryId) {
		this.entryId = entryId;
	}

	public String getGroupList() {
		return groupList;
	}

	public void setGroupList(String groupList) {
		this.groupList = groupList;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("HGControlEntity [");
		sb.append("schemaId=").append(schemaId);
		sb.append(", entryId=").append(entryId);
		sb.append(", groupList=").append(groupList);
		sb.append("]");
		return sb.toString();
	}
}
