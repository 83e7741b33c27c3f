/*
 * Maps a row of filter_call, a filter action holding a server name, a guide name, mode and table
 * id, short and long assignment text, and a sample server and guide. The key column and the filter
 * and escalation links come from FilterActionEntity. toString extends the parent's text with every
 * field this class declares.
 */
package com.zaldetra.arsys.server.persistence;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.eclipse.persistence.annotations.Convert;
import org.eclipse.persistence.annotations.Converter;

@Entity
@Table(name = "filter_call")
public class FilterActionCallEntity extends FilterActionEntity {

	private static final long serialVersionUID = 9136891807305131941L;

    /**
     * Written on insert only; updatable=false leaves it out of UPDATE statements.
     */
    @Column(name = "recordId", updatable = false)
    private int recordId;

    @Column(name = "serverName")
	private String serverName;

	@Column(name = "guideName")
	private String guideName;

	@Column(name = "guideMode")
	private int guideMode;

	@Column(name = "guideTableId")
	private int guideTableId;

	@Column(name = "assignShort")
	private String assignShort;

	@Column(name = "assignLong")
	@Convert(value = "lobConverter")
	@Converter(name = "lobConverter", converterClass = LobConverter.class)
	private String assignLong;

	@Column(name = "sampleServer")
	private String sampleServer;

	@Column(name = "sampleGuide")
	private String sampleGuide;

    public int getRecordId() {
		return recordId;
	}

	public void setRecordId(int recordId) {
		this.recordId = recordId;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getGuideName() {
		return guideName;
	}

	public void setGuideName(String guideName) {
		this.guideName = guideName;
	}

	public int getGuideMode() {
		return guideMode;
	}

	public void setGuideMode(int guideMode) {
		this.guideMode = guideMode;
	}

	public int getGuideTableId() {
		return guideTableId;
	}

	public void setGuideTableId(int guideTableId) {
		this.guideTableId = guideTableId;
	}

	public String getAssignShort() {
		return assignShort;
	}

	public void setAssignShort(String assignShort) {
		this.assignShort = assignShort;
	}

	public String getAssignLong() {
		return assignLong;
	}

	public void setAssignLong(String assignLong) {
		this.assignLong = assignLong;
	}

	public String getSampleServer() {
		return sampleServer;
	}

	public void setSampleServer(String sampleServer) {
		this.sampleServer = sampleServer;
	}

	public String getSampleGuide() {
		return sampleGuide;
	}

	public void setSampleGuide(String sampleGuide) {
		this.sampleGuide = sampleGuide;
	}

	/**
	 * Appends ", key=value" pairs after the parent's text in field order, and null values print as
	 * null; with recordId 7 and no guide name the result contains ", recordId=7" and ",
	 * guidename=null".
	 */
	@Override
	public String toString() {
		StringBuilder sB = new StringBuilder();
		sB.append(super.toString());
		sB.append(new StringBuilder(", recordId=").append(this.recordId).toString());
		sB.append(new StringBuilder(", servername=").append(this.serverName).toString());
		sB.append(new StringBuilder(", guidename=").append(this.guideName).toString());
		sB.append(new StringBuilder(", guidemode=").append(this.guideMode).toString());
		sB.append(new StringBuilder(", guidetableid=").append(this.guideTableId).toString());
		sB.append(new StringBuilder(", assignshort=").append(this.assignShort).toString());
		sB.append(new StringBuilder(", assignlong=").append(this.assignLong).toString());
		sB.append(new StringBuilder(", sampleserver=").append(this.sampleServer).toString());
		sB.append(new StringBuilder(", sampleguide=").append(this.sampleGuide).toString());
		return sB.toString();
	}
	

}
