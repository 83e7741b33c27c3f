package com.zaldetra.arsys.server.persistence;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.eclipse.persistence.annotations.Convert;
import org.eclipse.persistence.annotations.Converter;

/**
 * Maps an open-window action to the actlink_open table. The inherited fields are mapped by
 * ActiveLinkActionEntity; this class adds only the columns specific to this action.
 */
@Entity
@Table(name = "actlink_open")
public class ActiveLinkActionOpenEntity extends ActiveLinkActionEntity {

    /**
     * Changing this value makes instances serialized under the old value fail to deserialize.
     */
    private static final long serialVersionUID = -5043105815836946405L;

    /**
     * With updatable set to false, JPA leaves recordId out of UPDATE statements. A value set after
     * the row is inserted is never written back.
     */
    @Column(name = "recordId", updatable = false)
    private int recordId;

    @Column(name = "serverName")
    private String serverName;

    @Column(name = "schemaName")
    private String schemaName;

    @Column(name = "vuiLabel")
    private String vuiLabel;

    @Column(name = "closeBox")
    private char closeBox;

    @Column(name = "windowMode")
    private int windowMode;

    @Column(name = "noMatchCtnu")
    private char noMatchctnu;

    @Column(name = "pollIntval")
    private int pollIntVal;

    @Column(name = "sortlst")
    private String sortLst;

    @Column(name = "queryshort")
    private String queryShort;

    @Column(name = "querylong")
    @Converter(name = "lobConverter", converterClass = LobConverter.class)
    @Convert("lobConverter")
    private String queryLong;

    /**
     * msgType and msgNum are primitive ints, so an unset message stores 0 for both rather than
     * null.
     */
    @Column(name = "msgType")
    private int msgType;

    @Column(name = "msgNum")
    private int msgNum;

    @Column(name = "msgText")
    @Converter(name = "lobConverter", converterClass = LobConverter.class)
    @Convert("lobConverter")
    private java.lang.String msgText;

    @Column(name = "msgPane")
    private char msgPane;

    @Column(name = "reportstr")
    @Converter(name = "lobConverter", converterClass = LobConverter.class)
    @Convert("lobConverter")
    private java.lang.String reportStr;

    @Column(name = "supresEptyLst")
    private char supReseptyLst;

    @Column(name = "targetLocation")
    private String targetLocation;

    /**
     * AssignedValue class
     */
    private AssignedValueEntity assignedValue;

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
     * @return the assignedValue
     */
    public AssignedValueEntity getAssignedValue() {
        return assignedValue;
    }

    /**
     * @param assignedValue
     *            the assignedValue to set
     */
    public void setAssignedValue(AssignedValueEntity assignedValue) {
        this.assignedValue = assignedValue;
    }

    /**
     * @return the serverName
     */
    public String getServerName() {
        return serverName;
    }

    /**
     * @param serverName
     *            the serverName to set
     */
    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    /**
     * @return the schemaName
     */
    public String getSchemaName() {
        return schemaName;
    }

    /**
     * @param schemaName
     *            the schemaName to set
     */
    public void setSchemaName(String schemaName) {
        this.schemaName = schemaName;
    }

    /**
     * @return the vuiLabel
     */
    public String getVuiLabel() {
        return vuiLabel;
    }

    /**
     * @param vuiLabel
     *            the vuiLabel to set
     */
    public void setVuiLabel(String vuiLabel) {
        this.vuiLabel = vuiLabel;
    }

    /**
     * @return the closeBox
     */
    public char getCloseBox() {
        return closeBox;
    }

    /**
     * @param closeBox
     *            the closeBox to set
     */
    public void setCloseBox(char closeBox) {
        this.closeBox = closeBox;
    }

    /**
     * @return the windowMode
     */
    public int getWindowMode() {
        return windowMode;
    }

    /**
     * @param windowMode
     *            the windowMode to set
     */
    public void setWindowMode(int windowMode) {
        this.windowMode = windowMode;
    }

    /**
     * @return the noMatchctnu
     */
    public char getNoMatchctnu() {
        return noMatchctnu;
    }

    /**
     * @param noMatchctnu
     *            the noMatchctnu to set
     */
    public void setNoMatchctnu(char noMatchctnu) {
        this.noMatchctnu = noMatchctnu;
    }

    /**
     * @return the pollIntVal
     */
    public int getPollIntVal() {
        return pollIntVal;
    }

    /**
     * @param pollIntVal
     *            the pollIntVal to set
     */
    public void setPollIntVal(int pollIntVal) {
        this.pollIntVal = pollIntVal;
    }

    /**
     * @return the sortLst
     */
    public String getSortLst() {
        return sortLst;
    }

    /**
     * @param sortLst
     *            the sortLst to set
     */
    public void setSortLst(String sortLst) {
        this.sortLst = sortLst;
    }

    /**
     * @return the queryShort
     */
    public String getQueryShort() {
        return queryShort;
    }

    /**
     * @param queryShort
     *            the queryShort to set
     */
    public void setQueryShort(String queryShort) {
        this.queryShort = queryShort;
    }

    /**
     * @return the queryLong
     */
    public String getQueryLong() {
        return queryLong;
    }

    /**
     * @param queryLong
     *            the queryLong to set
     */
    public void setQueryLong(String queryLong) {
        this.queryLong = queryLong;
    }

    /**
     * @return the msgType
     */
    public int getMsgType() {
        return msgType;
    }

    /**
     * @param msgType
     *            the msgType to set
     */
    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    /**
     * @return the msgNum
     */
    public int getMsgNum() {
        return msgNum;
    }

    /**
     * @param msgNum
     *            the msgNum to set
     */
    public void setMsgNum(int msgNum) {
        this.msgNum = msgNum;
    }

    /**
     * @return the msgText
     */
    public java.lang.String getMsgText() {
        return msgText;
    }

    /**
     * @param msgText
     *            the msgText to set
     */
    public void setMsgText(java.lang.String msgText) {
        this.msgText = msgText;
    }

    /**
     * @return the msgPane
     */
    public char getMsgPane() {
        return msgPane;
    }

    /**
     * @param msgPane
     *            the msgPane to set
     */
    public void setMsgPane(char msgPane) {
        this.msgPane = msgPane;
    }

    /**
     * @return the reportStr
     */
    public java.lang.String getReportStr() {
        return reportStr;
    }

    /**
     * @param reportStr
     *            the reportStr to set
     */
    public void setReportStr(java.lang.String reportStr) {
        this.reportStr = reportStr;
    }

    /**
     * @return the supReseptyLst
     */
    public char getSupReseptyLst() {
        return supReseptyLst;
    }

    /**
     * @param supReseptyLst
     *            the supReseptyLst to set
     */
    public void setSupReseptyLst(char supReseptyLst) {
        this.supReseptyLst = supReseptyLst;
    }

    /**
     * @return the targetLocation
     */
    public String getTargetLocation() {
        return targetLocation;
    }

    /**
     * @param targetLocation
     *            the targetLocation to set
     */
    public void setTargetLocation(String targetLocation) {
        this.targetLocation = targetLocation;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Starts with the superclass text, then adds each field in declaration order. The
        // LobConverter-mapped fields queryLong, msgText and reportStr are appended in full, so the
        // result can be long.
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString());
        sb.append(", recordId=" + recordId);
        sb.append(", serverName=" + serverName);
        sb.append(", schemaName=" + schemaName);
        sb.append(", vuiLabel=" + vuiLabel);
        sb.append(", closeBox=" + closeBox);
        sb.append(", windowMode=" + windowMode);
        sb.append(", noMatchctnu=" + noMatchctnu);
        sb.append(", pollIntVal=" + pollIntVal);
        sb.append(", sortLst=" + sortLst);
        sb.append(", queryShort=" + queryShort);
        sb.append(", queryLong=" + queryLong);
        sb.append(", msgType=" + msgType);
        sb.append(", msgNum=" + msgNum);
        sb.append(", msgText=" + msgText);
        sb.append(", msgPane=" + msgPane);
        sb.append(", reportStr=" + reportStr);
        sb.append(", supReseptyLst=" + supReseptyLst);
        sb.append(", targetLocation=" + targetLocation);
        // The parentheses keep the nested entity's own toString output apart from this entity's
        // fields.
        sb.append(", assignedValue=(" + assignedValue + ")");
        return sb.toString();
    }

}
