/*
 * Persists a Message Display active link action in actlink_message, adding message type, number,
 * text and pane to the inherited key.
 */
package com.zaldetra.arsys.server.persistence;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.eclipse.persistence.annotations.Convert;
import org.eclipse.persistence.annotations.Converter;

/**
 * Specifics for a Message Display active link action.
 *
 * TODO Javadoc all attributes.
 *
 */
@Entity
@Table(name = "actlink_message")
public class ActiveLinkActionMessageEntity extends ActiveLinkActionEntity {
    private static final long serialVersionUID = -5682772483170854944L;

    /**
     * Inserted once and never included in updates.
     */
    @Column(name = "recordId", updatable = false)
    private int recordId;

    @Column(name = "msgType")
    private int msgType;
    @Column(name = "msgNum")
    private int msgNum;
    /**
     * The text passes through LobConverter, registered under the name lobConverter, whenever it is
     * read from or written to the column, unlike the two int columns before it.
     */
    @Column(name = "msgText")
    @Converter(name = "lobConverter", converterClass = LobConverter.class)
    @Convert("lobConverter")
    private String msgText;
    /**
     * Held as a single character instead of a number or boolean.
     */
    @Column(name = "msgPane")
    private char msgPane;

    public int getRecordId() {
	return recordId;
    }

    public void setRecordId(final int recordId) {
	this.recordId = recordId;
    }

    public char getMsgPane() {
	return msgPane;
    }

    public void setMsgPane(final char msgPane) {
	this.msgPane = msgPane;
    }

    public int getMsgType() {
	return msgType;
    }

    public void setMsgType(final int msgType) {
	this.msgType = msgType;
    }

    public int getMsgNum() {
	return msgNum;
    }

    public void setMsgNum(final int msgNum) {
	this.msgNum = msgNum;
    }

    public String getMsgText() {
	return msgText;
    }

    public void setMsgText(final String msgText) {
	this.msgText = msgText;
    }

    // /{@inheritDoc}
    @Override
    public String toString() {
	final StringBuilder sb = new StringBuilder();
	// Appends each column after the inherited key text, with msgText printed in full.
	sb.append(super.toString());
	sb.append(", recordId=" + recordId);
	sb.append(", msgType=" + msgType);
	sb.append(", msgNum=" + msgNum);
	sb.append(", msgText=" + msgText);
	sb.append(", msgPane=" + msgPane);
	return sb.toString();
    }

}
