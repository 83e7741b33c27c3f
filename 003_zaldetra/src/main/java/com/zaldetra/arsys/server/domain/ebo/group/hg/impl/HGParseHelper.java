/*
 * Holds mutable parse state: the first and current operand positions, the first brace position,
 * the first operand's start, the first dynamic group id, the first column name and the current
 * column token. It has no logic of its own; each setter stores its argument without checks and
 * each getter returns it unchanged.
 */
package com.zaldetra.arsys.server.domain.ebo.group.hg.impl;

public class HGParseHelper {

    /**
     * Int fields start at 0 and String fields at null until a setter runs, so a caller cannot tell
     * an unset position from position 0.
     */
    private int firstOperandPosition;
    private int currentOperandPosition;
    private int firstDynamicGroupId;
    private int firstOperandStart;
    private int positionOfFirstBrace;
    private String firstColumnName;
    /**
     * Protected, so subclasses and classes in this package can use it directly as well as through
     * the accessors.
     */
    protected String currentColumnToken;

    public HGParseHelper() {

    }

    public String getCurrentColumnToken() {
        return currentColumnToken;
    }

    public void setCurrentColumnToken(String currentColumnToken) {
        this.currentColumnToken = currentColumnToken;
    }

    public int getPositionOfFirstBrace() {
        return positionOfFirstBrace;
    }

    public void setPositionOfFirstBrace(int positionOfFirstBrace) {
        this.positionOfFirstBrace = positionOfFirstBrace;
    }

    public String getFirstColumnName() {
        return firstColumnName;
    }

    public void setFirstColumnName(String firstColumnName) {
        this.firstColumnName = firstColumnName;
    }

    public int getFirstOperandStart() {
        return firstOperandStart;
    }

    public void setFirstOperandStart(int firstOperandStart) {
        this.firstOperandStart = firstOperandStart;
    }

    public int getFirstDynamicGroupId() {
        return firstDynamicGroupId;
    }

    public void setFirstDynamicGroupId(int firstDynamicGroupId) {
        this.firstDynamicGroupId = firstDynamicGroupId;
    }

    public int getFirstOperandPosition() {
        return firstOperandPosition;
    }

    public void setFirstOperandPosition(int firstOperandPosition) {
        this.firstOperandPosition = firstOperandPosition;
    }

    public int getCurrentOperandPosition() {
        return currentOperandPosition;
    }

    public void setCurrentOperandPosition(int currentOperandPosition) {
        this.currentOperandPosition = currentOperandPosition;
    }
}
