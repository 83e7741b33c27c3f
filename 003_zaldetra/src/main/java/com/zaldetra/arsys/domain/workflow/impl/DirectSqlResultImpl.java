/*
 * Holds the settings of a SQL-based assignment value: the server and command to run, the no-match
 * and multi-match option codes, and the column index whose result is used. It has no behaviour
 * beyond accessors and reports its assign type as SQL. equals and hashCode cover all five fields,
 * while toString also embeds the identity string that Object.toString produces.
 */
package com.zaldetra.arsys.domain.workflow.impl;

import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.workflow.DirectSqlResult;

public class DirectSqlResultImpl
        implements DirectSqlResult {

    /**
     * @serial
     */
    private static final long serialVersionUID = -3022962695439427430L;
    private String server;
    private String command;
    private int noMatchOption;
    private int multiMatchOption;
    private int columnIndex;

    /**
     * Leaves both strings null and all three ints at zero; only subclasses and the same package
     * can call it.
     */
    protected DirectSqlResultImpl() {
        super();
    }

    /**
     * Variant without a column index, which therefore stays zero; the public five-argument
     * constructor delegates here before setting it.
     */
    protected DirectSqlResultImpl(String server, String command,
                                  int noMatchOption, int multiMatchOption) {
        this.server = server;
        this.command = command;
        this.noMatchOption = noMatchOption;
        this.multiMatchOption = multiMatchOption;
    }

    public DirectSqlResultImpl(String server, String command,
                               int noMatchOption, int multiMatchOption, int columnIndex) {
        this(server, command, noMatchOption, multiMatchOption);
        this.columnIndex = columnIndex;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public int getNoMatchOption() {
        return noMatchOption;
    }

    public void setNoMatchOption(int noMatchOption) {
        this.noMatchOption = noMatchOption;
    }

    public int getMultiMatchOption() {
        return multiMatchOption;
    }

    public void setMultiMatchOption(int multiMatchOption) {
        this.multiMatchOption = multiMatchOption;
    }

    public int getColumnIndex() {
        return columnIndex;
    }

    public void setColumnIndex(int columnIndex) {
        this.columnIndex = columnIndex;
    }

    public Assignment.AssignType getAssignType() {
        return Assignment.AssignType.SQL;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null)
            return false;
        // Exact class comparison rather than instanceof, so an instance of a subclass never equals
        // a DirectSqlResultImpl even with identical fields.
        if (o.getClass() != this.getClass())
            return false;

        DirectSqlResultImpl castedObj = (DirectSqlResultImpl) o;
        // A null server or command on both sides counts as equal; all three ints must match
        // exactly.
        return (this.server == null ? castedObj.server == null
                : this.server.equals(castedObj.server)) &&
                (this.command == null ? castedObj.command == null
                        : this.command.equals(castedObj.command)) &&
                (this.noMatchOption == castedObj.noMatchOption) &&
                (this.multiMatchOption == castedObj.multiMatchOption) &&
                (this.columnIndex == castedObj.columnIndex);
    }

    @Override
    public int hashCode() {
        int hashCode = 1;
        // Mixes in a fixed seed before the fields; each later step multiplies the running value by
        // 31 and adds the field's contribution, with int overflow wrapping silently.
        hashCode = 31 * hashCode + 924786667;
        hashCode = 31 * hashCode + (this.server == null ? 0 : this.server.hashCode());
        hashCode = 31 * hashCode + (this.command == null ? 0 : this.command.hashCode());
        hashCode = 31 * hashCode + this.noMatchOption;
        hashCode = 31 * hashCode + this.multiMatchOption;
        hashCode = 31 * hashCode + this.columnIndex;

        return hashCode;
    }

    @Override
    public String toString() {
        final String TAB = "    ";

        String retValue = "";

        // super.toString() here is Object's, giving the class name and identity hash, so two equal
        // instances usually print differently.
        retValue = "DirectSqlResultImpl ( "
                + super.toString() + TAB
                + "server = " + this.server + TAB
                + "command = " + this.command + TAB
                + "noMatchOption = " + this.noMatchOption + TAB
                + "multiMatchOption = " + this.multiMatchOption + TAB
                + "columnIndex = " + this.columnIndex + TAB
                + " )";

        return retValue;
    }
}
