package com.zaldetra.arsys.server.persistence;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * Maps a process action to the actlink_process table. Command, keyword list and parameter list
 * each come as a short column and a Long column.
 */
@Entity
@Table(name = "actlink_process")
public class ActiveLinkActionProcessEntity extends ActiveLinkActionEntity {

    /**
     * Changing this value makes instances serialized under the old value fail to deserialize.
     */
    private static final long serialVersionUID = 1553494207498230232L;

    /**
     * Not updatable, so JPA writes recordId only on INSERT and drops later changes.
     */
    @Column(name = "recordId", updatable = false)
    private int recordId;

    @Column(name = "command")
    private String command;

    /**
     * The field names use a lower-case l while the columns use keywordList and parameterList. The
     * accessor names follow the fields, not the columns.
     */
    @Column(name = "keywordList")
    private String keywordlist;

    @Column(name = "parameterList")
    private String parameterlist;

    /**
     * These Long columns carry no LobConverter and are mapped as plain strings, unlike the
     * LobConverter-backed columns in the other action entities here.
     */
    @Column(name = "commandLong")
    private String commandLong;

    @Column(name = "keywordListLong")
    private String keywordlistLong;

    @Column(name = "parameterListLong")
    private String parameterlistLong;

    /**
     * @return the recordId
     */
    public int getRecordId() {
        return recordId;
    }

    /**
     * @param recordId
     *            the recordId to set
     */
    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    /**
     * @return the keywordlist
     */
    public String getKeywordlist() {
        return keywordlist;
    }

    /**
     * @param keywordlist
     *            the keywordlist to set
     */
    public void setKeywordlist(String keywordlist) {
        this.keywordlist = keywordlist;
    }

    /**
     * @return the parameterlist
     */
    public String getParameterlist() {
        return parameterlist;
    }

    /**
     * @param parameterlist
     *            the parameterlist to set
     */
    public void setParameterlist(String parameterlist) {
        this.parameterlist = parameterlist;
    }

    /**
     * @return the command
     */
    public String getCommand() {
        return command;
    }

    /**
     * @param command
     *            the command to set
     */
    public void setCommand(String command) {
        this.command = command;
    }

    /**
     * @return the keywordlistLong
     */
    public String getKeywordlistLong() {
        return keywordlistLong;
    }

    /**
     * @param keywordlistLong
     *            the keywordlistLong to set
     */
    public void setKeywordlistLong(String keywordlistLong) {
        this.keywordlistLong = keywordlistLong;
    }

    /**
     * @return the parameterlistLong
     */
    public String getParameterlistLong() {
        return parameterlistLong;
    }

    /**
     * @param parameterlistLong
     *            the parameterlistLong to set
     */
    public void setParameterlistLong(String parameterlistLong) {
        this.parameterlistLong = parameterlistLong;
    }

    /**
     * @return the commandLong
     */
    public String getCommandLong() {
        return commandLong;
    }

    /**
     * @param commandLong
     *            the commandLong to set
     */
    public void setCommandLong(String commandLong) {
        this.commandLong = commandLong;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Appends the superclass text first, then the short and Long value of each pair side by
        // side.
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString());
        sb.append(", recordId" + recordId);
        sb.append(", command" + command);
        sb.append(", commandLong" + commandLong);
        sb.append(", keywordlist" + keywordlist);
        sb.append(", keywordlistLong" + keywordlistLong);
        sb.append(", parameterlist" + parameterlist);
        sb.append(", parameterlistLong" + parameterlistLong);
        return sb.toString();
    }
}
