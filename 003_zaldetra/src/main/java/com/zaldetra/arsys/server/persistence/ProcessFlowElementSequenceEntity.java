/*
 * Adds the source, target and query of a sequence element, kept in the process_element_sequence
 * table alongside the shared process_element row. Rows whose elementType is 1 load as this class.
 * The secondary row is found by the same guid, processId and overlayGroup key.
 */
package com.zaldetra.arsys.server.persistence;

import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.PrimaryKeyJoinColumn;
import javax.persistence.SecondaryTable;

import org.eclipse.persistence.annotations.Convert;
import org.eclipse.persistence.annotations.Converter;

/**
 * Each of the three key columns of process_element is matched to the column of the same name in
 * process_element_sequence to link the two rows.
 */
@Entity
@SecondaryTable(name = "process_element_sequence", 
		pkJoinColumns = { 
	        @PrimaryKeyJoinColumn(name = "guid", referencedColumnName = "guid"),
	        @PrimaryKeyJoinColumn(name = "processId", referencedColumnName = "processId"),
	        @PrimaryKeyJoinColumn(name = "overlayGroup", referencedColumnName = "overlayGroup")})
@DiscriminatorValue("1")
public class ProcessFlowElementSequenceEntity extends ProcessFlowElementEntity {

	@Column(name="source", table = "process_element_sequence")
	protected String source;
	
	@Column(name="target", table = "process_element_sequence")
    protected String target;
	
	@Column(name="queryShort", table = "process_element_sequence")
    protected String queryShort;
	
	// Uses the converter name lobConverter, as the other long columns in this package do.
	@Column(name="queryLong", table = "process_element_sequence")
	@Converter(converterClass = LobConverter.class,  name = "lobConverter")
    @Convert("lobConverter")
    protected String queryLong;	
    
	public String getSource() {
		return source;
	}
	
	public void setSource(String source) {
		this.source = source;
	}
	
	public String getTarget() {
		return target;
	}
	
	public void setTarget(String target) {
		this.target = target;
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
	
	// Prints only this class's own columns, so guid and the other key fields do not appear in the
	// output.
	@Override
	public String toString() {
		return new StringBuilder("ProcessFlowElementSequenceEntity ")
				.append("[source=").append(source)
				.append(", target=").append(target)
				.append(", queryShort=").append(queryShort)	
				.append(", queryLong=").append(queryLong)	
				.append("]").toString();
	}
}
