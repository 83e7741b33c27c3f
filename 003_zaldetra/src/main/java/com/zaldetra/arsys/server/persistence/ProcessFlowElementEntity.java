/*
 * Base entity of a single-table hierarchy over process_element, where the integer elementType
 * column picks the subclass; for example, 1 loads ProcessFlowElementSequenceEntity and 8 loads
 * ProcessFlowNodeCallEntity. Each row is keyed by guid, overlayGroup and processId. Subclasses
 * with extra data join secondary tables on those same three columns. The link to the owning
 * process is read-only, so the key fields set here, not setProcess, decide which process a row
 * belongs to.
 */
package com.zaldetra.arsys.server.persistence;

import javax.persistence.Column;
import javax.persistence.DiscriminatorColumn;
import javax.persistence.DiscriminatorType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;
import javax.persistence.ManyToOne;
import javax.persistence.MappedSuperclass;
import javax.persistence.Table;

import org.eclipse.persistence.annotations.Convert;
import org.eclipse.persistence.annotations.Converter;

@Entity
@MappedSuperclass
@Table(name="process_element")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "elementType", discriminatorType = DiscriminatorType.INTEGER)
@IdClass(GuidOverlayGroupPK.class)
public class ProcessFlowElementEntity extends ObjectEntity {

	
	@Id
	@Column(name="guid")
	protected String guid;
	
	@Id
	@Column(name="overlayGroup")
    protected String overlayGroup;
	
	@Id
	@Column(name="processId")
    protected int processId;
	
	/**
	 * Maps the same column as the discriminator, so a loaded row shows its type code here.
	 */
	@Column(name="elementType")
    protected int elementType;
	
	/**
	 * Long property text passes through the converter named lobConverter.
	 */
	@Column(name="objProp")
	@Converter(converterClass = LobConverter.class, name = "lobConverter")
    @Convert("lobConverter")
    protected String objProp;
	
	/**
	 * Inverse side of ProcessEntity.flowElements. Because it is lazy, the process is fetched only
	 * when it is first read.
	 */
	@ManyToOne(fetch=FetchType.LAZY)
	@JoinColumns({
			@JoinColumn(name = "processId", referencedColumnName = "processId", updatable = false, insertable = false),
			@JoinColumn(name = "overlayGroup", referencedColumnName = "overlayGroup", updatable = false, insertable = false)
	})
	private ProcessEntity process;

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	@Override
	public String getOverlayGroup() {
		return overlayGroup;
	}

	@Override
	public void setOverlayGroup(String overlayGroup) {
		this.overlayGroup = overlayGroup;
	}

	public int getProcessId() {
		return processId;
	}

	public void setProcessId(int processId) {
		this.processId = processId;
	}

	public int getElementType() {
		return elementType;
	}

	public void setElementType(int elementType) {
		this.elementType = elementType;
	}	
	
	/**
	 * Only sets the in-memory link; the processId and overlayGroup columns are not written from
	 * it.
	 */
	public void setProcess(ProcessEntity process) {		
		this.process = process;	
	}
	
    /**
     * Throws NullPointerException when no process is set or loaded.
     */
    public String getProcessGuid() {
        return process.guid;
    }

	public String getObjProp() {
		return objProp;
	}

	public void setObjProp(String value) {
		this.objProp = value;
	}
	
	/**
	 * Leaves out objProp and the process, so printing does not load the lazy link.
	 */
	@Override
	public String toString() {
		return new StringBuilder("ProcessFlowElementEntity ")
				.append("[guid=").append(guid)
				.append(", overlayGroup=").append(overlayGroup)
				.append(", processId=").append(processId)
				.append(", elementType=").append(elementType)				
				.append("]").toString();
	}
}
