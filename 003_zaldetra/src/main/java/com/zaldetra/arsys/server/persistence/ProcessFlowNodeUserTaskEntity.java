/*
 * Maps the user task activity, discriminator 5, onto the process_element_usertask secondary table,
 * joined on guid, processId and overlayGroup. It records a schema guid, an entry id, a query and a
 * cancel-in assignment, plus an embedded AssignedMapEntity. The query and the cancel-in assignment
 * are each split into a Short column and a LobConverter-backed Long column. The query columns are
 * declared here directly rather than through QualificationEntity, so they name the secondary
 * table.
 */
package com.zaldetra.arsys.server.persistence;

import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.PrimaryKeyJoinColumn;
import javax.persistence.SecondaryTable;

import org.eclipse.persistence.annotations.Convert;
import org.eclipse.persistence.annotations.Converter;

@Entity
@SecondaryTable(name = "process_element_usertask", pkJoinColumns = {
		@PrimaryKeyJoinColumn(name = "guid", referencedColumnName = "guid"),
		@PrimaryKeyJoinColumn(name = "processId", referencedColumnName = "processId"),
		@PrimaryKeyJoinColumn(name = "overlayGroup", referencedColumnName = "overlayGroup")})
@DiscriminatorValue("5")
public class ProcessFlowNodeUserTaskEntity extends ProcessActivityEntity {

    // Schema and entry identifiers are plain strings, not relationships, so JPA neither loads nor
    // validates what they point to.
    @Column(name = "schemaGuid", table = "process_element_usertask")
    protected String schemaGuid;
    
    @Column(name = "entryId", table = "process_element_usertask")
    protected String entryId;

    @Column(name = "queryShort", table = "process_element_usertask")
    protected String queryShort;

    // The Long variant passes through LobConverter. The Short field beside it is independent, and
    // nothing here keeps the two in step.
    @Column(name = "queryLong", table = "process_element_usertask")
    @Converter(name = "lobConverter", converterClass = LobConverter.class)
    @Convert("lobConverter")
    protected String queryLong;
    
    // Columns come from AssignedMapEntity's own mappings, since this class sets no overrides.
    @Embedded
	private AssignedMapEntity assignedMap;
    
    // The cancel-in assignment follows the same Short and Long split as the query.
    @Column(name = "cancelAssignInShort", table = "process_element_usertask")
	protected String cancelAssignInShort;
	
    @Column(name = "cancelAssignInLong", table = "process_element_usertask")
    @Converter(name = "lobConverter", converterClass = LobConverter.class)
    @Convert("lobConverter")
	protected String cancelAssignInLong;

	public String getSchemaGuid() {
		return schemaGuid;
	}

	public void setSchemaGuid(String schemaGuid) {
		this.schemaGuid = schemaGuid;
	}
	
	public String getEntryId() {
		return entryId;
	}

	public void setEntryId(String entryId) {
		this.entryId = entryId;
	}

	public String getQueryShort() {
		return queryShort;
	}

	public void setQueryShort(String queryShort) {
		this.queryShort = queryShort;
	}

	public String getQueryLong() {
		return queryLong;
	}

	public void setQueryLong(String queryLong) {
		this.queryLong = queryLong;
	}
	
	@Override
	public String toString() {
		// Prints the six string fields and leaves out assignedMap, so its content never shows in
		// this text.
		return new StringBuilder("ProcessFlowNodeUserTaskEntity [").append("schemaGuid=").append(schemaGuid)
				.append(", entryId=").append(entryId)
				.append(", queryShort=").append(queryShort)
				.append(", queryLong=").append(queryLong)
				.append(", cancelAssignInShort=").append(cancelAssignInShort)
				.append(", cancelAssignInLong=").append(cancelAssignInLong).append("]").toString();
	}

	public AssignedMapEntity getAssignedMap() {
		return assignedMap;
	}

	public void setAssignedMap(AssignedMapEntity assignedMap) {
		this.assignedMap = assignedMap;
	}

	public String getCancelAssignInShort() {
		return cancelAssignInShort;
	}

	public void setCancelAssignInShort(String cancelAssignInShort) {
		this.cancelAssignInShort = cancelAssignInShort;
	}

	public String getCancelAssignInLong() {
		return cancelAssignInLong;
	}

	public void setCancelAssignInLong(String cancelAssignInLong) {
		this.cancelAssignInLong = cancelAssignInLong;
	}
}
