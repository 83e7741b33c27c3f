/*
 * Maps the receive flow node, discriminator 6, onto its parent's table plus the
 * process_element_receive secondary table, keyed by guid, processId and overlayGroup. It holds
 * three values: signal parameters, out-assignments and callback key values. Each value is stored
 * as a Short column and a Long column. The Long columns pass through LobConverter on load and
 * store, while the Short ones map as plain strings.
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
 * The secondary row is matched on all three key columns, so it shares the entity's composite key
 * instead of having one of its own.
 */
@Entity
@SecondaryTable(name = "process_element_receive", pkJoinColumns = {
		@PrimaryKeyJoinColumn(name = "guid", referencedColumnName = "guid"),
		@PrimaryKeyJoinColumn(name = "processId", referencedColumnName = "processId"),
		@PrimaryKeyJoinColumn(name = "overlayGroup", referencedColumnName = "overlayGroup")})
@DiscriminatorValue("6")
public class ProcessFlowNodeReceiveEntity extends ProcessActivityEntity {
	// Short and Long columns are separate fields. Nothing in this class copies between them or
	// chooses which one is filled, so callers set whichever one the stored value needs.
	@Column(name = "signalParamShort", table = "process_element_receive")
    private String signalParamShort;
    
    // The converter is declared under the name lobConverter and applied by @Convert, so values
    // cross LobConverter between this field and its column.
    @Column(name = "signalParamLong", table = "process_element_receive")
    @Converter(name = "lobConverter", converterClass = LobConverter.class)
    @Convert("lobConverter")
    private String signalParamLong;
    
    @Column(name = "assignOutShort", table = "process_element_receive")
    private String assignOutShort;
    
    @Column(name = "assignOutLong", table = "process_element_receive")
    @Converter(name = "lobConverter", converterClass = LobConverter.class)
    @Convert("lobConverter")
    private String assignOutLong;
    
    @Column(name = "callbackKeyValuesShort", table = "process_element_receive")
    private String callbackKeyValuesShort;
    
    @Column(name = "callbackKeyValuesLong", table = "process_element_receive")
    @Converter(name = "lobConverter", converterClass = LobConverter.class)
    @Convert("lobConverter")
    private String callbackKeyValuesLong;

    public String getSignalParamShort() {
		return signalParamShort;
	}

	public void setSignalParamShort(String signalParamShort) {
		this.signalParamShort = signalParamShort;
	}

	public String getSignalParamLong() {
		return signalParamLong;
	}

	public void setSignalParamLong(String signalParamLong) {
		this.signalParamLong = signalParamLong;
	}

	public String getAssignOutShort() {
		return assignOutShort;
	}

	public void setAssignOutShort(String assignOutShort) {
		this.assignOutShort = assignOutShort;
	}

	public String getAssignOutLong() {
		return assignOutLong;
	}

	public void setAssignOutLong(String assignOutLong) {
		this.assignOutLong = assignOutLong;
	}

	public String getCallbackKeyValuesShort() {
		return callbackKeyValuesShort;
	}

	public void setCallbackKeyValuesShort(String callbackKeyValuesShort) {
		this.callbackKeyValuesShort = callbackKeyValuesShort;
	}

	public String getCallbackKeyValuesLong() {
		return callbackKeyValuesLong;
	}

	public void setCallbackKeyValuesLong(String callbackKeyValuesLong) {
		this.callbackKeyValuesLong = callbackKeyValuesLong;
	}

}
