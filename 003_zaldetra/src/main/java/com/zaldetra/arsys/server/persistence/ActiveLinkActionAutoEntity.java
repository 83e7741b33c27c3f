/*
 * Persists the extra columns of one Auto Action active link action in actlink_auto, one row per
 * action. Its key and the link to the owning active link come from ActiveLinkActionEntity and
 * ActionEntity, and the getters and setters only move values in and out of the mapped fields.
 */
package com.zaldetra.arsys.server.persistence;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.eclipse.persistence.annotations.Convert;
import org.eclipse.persistence.annotations.Converter;

/**
 * Specifics for an Auto Action active link actions.
 *
 * TODO javadoc all attributes.
 *
 */
@Entity
@Table(name = "actlink_auto")
public class ActiveLinkActionAutoEntity extends ActiveLinkActionEntity {
    private static final long serialVersionUID = 2703354569068618950L;

    /**
     * Written when the row is inserted and left out of UPDATE statements, so changing it on a
     * loaded entity does not reach the database.
     */
    @Column(name = "recordId", updatable = false)
    private int recordId;
    @Column(name = "autoServerName")
    private String autoServerName;
    @Column(name = "clsId")
    private String clsId;
    /**
     * Held as a single character rather than a boolean; whatever character is stored is passed
     * through unchanged.
     */
    @Column(name = "isVisible")
    private char visible;
    @Column(name = "actionShort")
    private String actionShort;
    @Column(name = "actionLong")
    private String actionLong;
    @Column(name = "COMShort")
    private String comShort;
    /**
     * Read and written through the EclipseLink converter registered here as lobConverter, backed
     * by LobConverter; no other string column in this class uses a converter.
     */
    @Column(name = "COMLong")
    @Converter(name = "lobConverter", converterClass = LobConverter.class)
    @Convert("lobConverter")
    private String comLong;

    public int getRecordId() {
	return recordId;
    }

    public void setRecordId(final int recordId) {
	this.recordId = recordId;
    }

    public String getAutoServerName() {
	return autoServerName;
    }

    public void setAutoServerName(final String autoServerName) {
	this.autoServerName = autoServerName;
    }

    public String getClsId() {
	return clsId;
    }

    public void setClsId(final String clsId) {
	this.clsId = clsId;
    }

    public char getVisible() {
	return visible;
    }

    public void setVisible(final char visible) {
	this.visible = visible;
    }

    public String getActionShort() {
	return actionShort;
    }

    public void setActionShort(final String actionShort) {
	this.actionShort = actionShort;
    }

    public String getActionLong() {
	return actionLong;
    }

    public void setActionLong(final String actionLong) {
	this.actionLong = actionLong;
    }

    public String getComShort() {
	return comShort;
    }

    public void setComShort(final String comShort) {
	this.comShort = comShort;
    }

    public String getComLong() {
	return comLong;
    }

    public void setComLong(final String comLong) {
	this.comLong = comLong;
    }

    // /{@inheritDoc}
    @Override
    public String toString() {
	final StringBuilder sb = new StringBuilder();
	// Starts from the inherited key text and appends each column as comma-separated name=value
	// pairs; null fields print as null.
	sb.append(super.toString());
	sb.append(", recordId=" + recordId);
	sb.append(", autoServerName=" + autoServerName);
	sb.append(", clsId=" + clsId);
	sb.append(", visible=" + visible);
	sb.append(", actionShort=" + actionShort);
	sb.append(", actionLong=" + actionLong);
	sb.append(", comShort=" + comShort);
	sb.append(", comLong=" + comLong);
	return sb.toString();
    }
}
