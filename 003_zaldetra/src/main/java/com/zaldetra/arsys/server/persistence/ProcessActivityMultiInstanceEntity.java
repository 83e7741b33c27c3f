/*
 * Stores the multi-instance settings of one process activity, keyed by process id, element guid
 * and overlay group. The query and the loop data input reference each come as a short and a long
 * column, and the long one passes through the converter named lobConverter. The back link to the
 * flow element reuses the three key columns read-only, so only the key fields decide what is
 * written. ProcessActivityEntity names that link as its mappedBy side.
 */
package com.zaldetra.arsys.server.persistence;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;
import javax.persistence.OneToOne;
import javax.persistence.Table;

import org.eclipse.persistence.annotations.Convert;
import org.eclipse.persistence.annotations.Converter;

@Entity
@Table(name = "process_multi_instance")
public class ProcessActivityMultiInstanceEntity {

	/**
	 * These three key fields must match the flow element's guid, processId and overlayGroup, since
	 * the relation below joins on exactly those columns.
	 */
	@Id
	@Column(name = "processId")
	protected int processId;	
	
	@Id
	@Column(name = "guid")
	protected String guid;
	
	@Id
	@Column(name = "overlayGroup")
	protected String overlayGroup;
	
	@Column(name = "sequential")
	protected int sequential;
	
	@Column(name = "queryShort")
	protected String queryShort;
	
	/**
	 * Declares the converter named lobConverter, which loopDataInputRefLong also refers to by
	 * name.
	 */
	@Column(name = "queryLong")
	@Converter(converterClass = LobConverter.class,  name = "lobConverter")
    @Convert("lobConverter")
	protected String queryLong;
	
	
	@Column(name = "inputDataItem")
	protected String inputDataItem;
	
	
	@Column(name = "loopDataInputRefShort")
	protected String loopDataInputRefShort;
	
	@Column(name = "loopDataInputRefLong")
	@Converter(converterClass = LobConverter.class,  name = "lobConverter")
    @Convert("lobConverter")
	protected String loopDataInputRefLong;

	/**
	 * Lazy, read-only join back to the owning element. It has no getter or setter here; its role
	 * is to be the field that ProcessActivityEntity maps through mappedBy.
	 */
	@OneToOne(fetch=FetchType.LAZY)
	@JoinColumns({
			@JoinColumn(name = "guid", referencedColumnName = "guid", insertable = false, updatable = false),
			@JoinColumn(name = "processId", referencedColumnName = "processId", insertable = false, updatable = false),
			@JoinColumn(name = "overlayGroup", referencedColumnName = "overlayGroup", insertable = false, updatable = false)
	})
	private ProcessFlowElementEntity processFlowElementEntity;
	

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public int getProcessId() {
		return processId;
	}

	public void setProcessId(int processId) {
		this.processId = processId;
	}

	public String getOverlayGroup() {
		return overlayGroup;
	}

	public void setOverlayGroup(String overlayGroup) {
		this.overlayGroup = overlayGroup;
	}

	public int getSequential() {
		return sequential;
	}

	/**
	 * The value is stored as given; nothing here limits it to particular values.
	 */
	public void setSequential(int isSequential) {
		this.sequential = isSequential;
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

	public String getInputDataItem() {
		return inputDataItem;
	}	

	public void setInputDataItem(String inputDataItem) {
		this.inputDataItem = inputDataItem;
	}	

	public String getLoopDataInputRefShort() {
		return loopDataInputRefShort;
	}

	public void setLoopDataInputRefShort(String loopDataInputRefShort) {
		this.loopDataInputRefShort = loopDataInputRefShort;
	}

	public String getLoopDataInputRefLong() {
		return loopDataInputRefLong;
	}

	public void setLoopDataInputRefLong(String loopDataInputRefLong) {
		this.loopDataInputRefLong = loopDataInputRefLong;
	}

	/**
	 * Omits processFlowElementEntity, so printing does not trigger the lazy load of the element.
	 * queryLong and loopDataInputRefLong are printed in full.
	 */
	@Override
	public String toString() {
		return new StringBuilder("ProcessActivityMultiInstanceEntity ")
				.append("[guid=").append(guid)
				.append(", processId=").append(processId)
				.append(", overlayGroup=").append(overlayGroup)
				.append(", isSequential=").append(sequential)
				.append(", queryShort=").append(queryShort)
				.append(", queryLong=").append(queryLong)
				.append(", inputDataItem=").append(inputDataItem)
				.append(", loopDataInputRefShort=").append(loopDataInputRefShort)
				.append(", loopDataInputRefLong=").append(loopDataInputRefLong)					
				.append("]").toString();
	}
	
}
