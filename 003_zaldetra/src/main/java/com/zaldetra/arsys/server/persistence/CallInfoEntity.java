/*
 * Embeddable value that an owning entity stores in its own row: the server and guide to call, the
 * guide mode and table id, a sample server and guide, and a nested AssignEntity. Its fields carry
 * no mapping annotations, so they follow default mapping.
 */
package com.zaldetra.arsys.server.persistence;

import javax.persistence.Embeddable;

/**
 * 
 * JPA entity to hold information about call.
 * 
 */
@Embeddable
public class CallInfoEntity {
	
	protected String serverName;
	protected String guideName;
    /**
     * Integer rather than int for guideMode and guideTableId, so null can stand for "not set"
     * separately from zero.
     */
    protected Integer guideMode;
    protected Integer guideTableId;
    protected String sampleServer;
    protected String sampleGuide;
    protected AssignEntity assign;
    
    
	public String getServerName() {
		return serverName;
	}
	
	public void setServerName(String value) {
		this.serverName = value;
	}
	
	public String getGuideName() {
		return guideName;
	}
	
	public void setGuideName(String value) {
		this.guideName = value;
	}
	
	public Integer getGuideMode() {
		return guideMode;
	}
	
	public void setGuideMode(Integer value) {
		this.guideMode = value;
	}
	
	public Integer getGuideTableId() {
		return guideTableId;
	}
	
	public void setGuideTableId(Integer value) {
		this.guideTableId = value;
	}
	
	public String getSampleServer() {
		return sampleServer;
	}
	
	public void setSampleServer(String value) {
		this.sampleServer = value;
	}
	
	public String getSampleGuide() {
		return sampleGuide;
	}
	
	public void setSampleGuide(String value) {
		this.sampleGuide = value;
	}
	
	public AssignEntity getAssign() {
		return assign;
	}
	
	public void setAssign(AssignEntity value) {
		this.assign = value;
	}
}
