/*
 * Holds the parameters of an open-dialog request and converts them to and from XDR for an ONC RPC
 * exchange. Fifteen fields are written by xdrEncode and read back by xdrDecode in one fixed order.
 * Nested values use their own xdrEncode method or decoding constructor, while the two ints and two
 * strings go through the stream directly. Both constructors that do not read a stream give every
 * object field a non-null value, so a new instance can be encoded at once. The public fields and
 * setters accept any value, including null.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArOpenDlgStruct8
        implements XdrAble, Serializable
{
    public ArServerNameType serverName;

    public ArNameType8 schemaName;

    public ArNameType8 vuiLabel;

    public ArBoolean closeBox;

    public ArFieldAssignList8 inputValueFieldPairs;

    public ArFieldAssignList8 outputValueFieldPairs;

    /**
     * Written as a plain XDR int with no range check, and the default constructor leaves it at 0.
     */
    public int windowMode;

    /**
     * Both constructors that do not read a stream replace null with an empty string here. After
     * decoding, it holds whatever xdrDecodeString returned.
     */
    public String targetLocation;

    public ArQualifierStruct8 query;

    public ArBoolean noMatchContinue;

    public ArBoolean suppressEmptyLst;

    public ArMessageStruct msg;

    /**
     * Written as a plain XDR int right after msg, and the default constructor leaves it at 0.
     */
    public int pollinginterval;

    public String reportString;

    public ArSortList sortOrderList;
    /**
     * Fixed so that Java serialization stays compatible for as long as the field set does.
     * Changing it makes objects serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = -4880779035486578574L;

    /**
     * Starts both strings empty and gives every nested field a new default instance through the
     * setters, so xdrEncode does not reach a null field. The ints keep Java's default of 0.
     */
    public ArOpenDlgStruct8()
    {
        this.targetLocation = "";

        this.reportString = "";

        setServerName(new ArServerNameType());
        setSchemaName(new ArNameType8());
        setVuiLabel(new ArNameType8());
        setCloseBox(new ArBoolean());
        setInputValueFieldPairs(new ArFieldAssignList8());
        setOutputValueFieldPairs(new ArFieldAssignList8());
        setQuery(new ArQualifierStruct8());
        setNoMatchContinue(new ArBoolean());
        setSuppressEmptyLst(new ArBoolean());
        setMsg(new ArMessageStruct());
        setSortOrderList(new ArSortList());
    }

    /**
     * Stores each argument by reference, not as a copy, but swaps any null for a fresh default
     * instance or an empty string, so a caller may pass null for parts it does not set. windowMode
     * and pollinginterval are stored unchanged.
     */
    public ArOpenDlgStruct8(ArServerNameType serverName, ArNameType8 schemaName, ArNameType8 vuiLabel, ArBoolean closeBox, ArFieldAssignList8 inputValueFieldPairs, ArFieldAssignList8 outputValueFieldPairs, int windowMode, String targetLocation, ArQualifierStruct8 query, ArBoolean noMatchContinue, ArBoolean suppressEmptyLst, ArMessageStruct msg, int pollinginterval, String reportString, ArSortList sortOrderList)
    {
        this.targetLocation = "";

        this.reportString = "";

        if (serverName == null) {
            serverName = new ArServerNameType();
        }
        this.serverName = serverName;

        if (schemaName == null) {
            schemaName = new ArNameType8();
        }
        this.schemaName = schemaName;

        if (vuiLabel == null) {
            vuiLabel = new ArNameType8();
        }
        this.vuiLabel = vuiLabel;

        if (closeBox == null) {
            closeBox = new ArBoolean();
        }
        this.closeBox = closeBox;

        if (inputValueFieldPairs == null) {
            inputValueFieldPairs = new ArFieldAssignList8();
        }
        this.inputValueFieldPairs = inputValueFieldPairs;

        if (outputValueFieldPairs == null) {
            outputValueFieldPairs = new ArFieldAssignList8();
        }
        this.outputValueFieldPairs = outputValueFieldPairs;

        this.windowMode = windowMode;

        if (targetLocation == null) {
            targetLocation = "";
        }
        this.targetLocation = targetLocation;

        if (query == null) {
            query = new ArQualifierStruct8();
        }
        this.query = query;

        if (noMatchContinue == null) {
            noMatchContinue = new ArBoolean();
        }
        this.noMatchContinue = noMatchContinue;

        if (suppressEmptyLst == null) {
            suppressEmptyLst = new ArBoolean();
        }
        this.suppressEmptyLst = suppressEmptyLst;

        if (msg == null) {
            msg = new ArMessageStruct();
        }
        this.msg = msg;

        this.pollinginterval = pollinginterval;

        if (reportString == null) {
            reportString = "";
        }
        this.reportString = reportString;

        if (sortOrderList == null) {
            sortOrderList = new ArSortList();
        }
        this.sortOrderList = sortOrderList;
    }

    /**
     * Like every setter in this class, it stores the reference with no null check. A null stored
     * here makes xdrEncode throw NullPointerException when it reaches this field.
     */
    public void setServerName(ArServerNameType serverName) {
        this.serverName = serverName;
    }

    public ArServerNameType getServerName() {
        return this.serverName;
    }

    public void setSchemaName(ArNameType8 schemaName) {
        this.schemaName = schemaName;
    }

    public ArNameType8 getSchemaName() {
        return this.schemaName;
    }

    public void setVuiLabel(ArNameType8 vuiLabel) {
        this.vuiLabel = vuiLabel;
    }

    public ArNameType8 getVuiLabel() {
        return this.vuiLabel;
    }

    public void setCloseBox(ArBoolean closeBox) {
        this.closeBox = closeBox;
    }

    public ArBoolean getCloseBox() {
        return this.closeBox;
    }

    public void setInputValueFieldPairs(ArFieldAssignList8 inputValueFieldPairs) {
        this.inputValueFieldPairs = inputValueFieldPairs;
    }

    public ArFieldAssignList8 getInputValueFieldPairs() {
        return this.inputValueFieldPairs;
    }

    public void setOutputValueFieldPairs(ArFieldAssignList8 outputValueFieldPairs) {
        this.outputValueFieldPairs = outputValueFieldPairs;
    }

    public ArFieldAssignList8 getOutputValueFieldPairs() {
        return this.outputValueFieldPairs;
    }

    public void setWindowMode(int windowMode) {
        this.windowMode = windowMode;
    }

    public int getWindowMode() {
        return this.windowMode;
    }

    public void setTargetLocation(String targetLocation) {
        this.targetLocation = targetLocation;
    }

    public String getTargetLocation() {
        return this.targetLocation;
    }

    public void setQuery(ArQualifierStruct8 query) {
        this.query = query;
    }

    public ArQualifierStruct8 getQuery() {
        return this.query;
    }

    public void setNoMatchContinue(ArBoolean noMatchContinue) {
        this.noMatchContinue = noMatchContinue;
    }

    public ArBoolean getNoMatchContinue() {
        return this.noMatchContinue;
    }

    public void setSuppressEmptyLst(ArBoolean suppressEmptyLst) {
        this.suppressEmptyLst = suppressEmptyLst;
    }

    public ArBoolean getSuppressEmptyLst() {
        return this.suppressEmptyLst;
    }

    public void setMsg(ArMessageStruct msg) {
        this.msg = msg;
    }

    public ArMessageStruct getMsg() {
        return this.msg;
    }

    public void setPollinginterval(int pollinginterval) {
        this.pollinginterval = pollinginterval;
    }

    public int getPollinginterval() {
        return this.pollinginterval;
    }

    public void setReportString(String reportString) {
        this.reportString = reportString;
    }

    public String getReportString() {
        return this.reportString;
    }

    public void setSortOrderList(ArSortList sortOrderList) {
        this.sortOrderList = sortOrderList;
    }

    public ArSortList getSortOrderList() {
        return this.sortOrderList;
    }

    /**
     * Builds an instance straight from the stream with no defaults assigned first, so every field
     * comes only from xdrDecode, and any stream exception passes to the caller.
     */
    public ArOpenDlgStruct8(XdrDecodingStream xdr) throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    /**
     * Writes the fields in exactly the order xdrDecode reads them. XDR data carries no field tags,
     * so moving, adding or removing a line here without the same change in xdrDecode shifts every
     * later field. Each object field must be non-null because each one is dereferenced.
     */
    public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
        this.serverName.xdrEncode(xdr);
        this.schemaName.xdrEncode(xdr);
        this.vuiLabel.xdrEncode(xdr);
        this.closeBox.xdrEncode(xdr);
        this.inputValueFieldPairs.xdrEncode(xdr);
        this.outputValueFieldPairs.xdrEncode(xdr);
        xdr.xdrEncodeInt(this.windowMode);
        xdr.xdrEncodeString(this.targetLocation);
        this.query.xdrEncode(xdr);
        this.noMatchContinue.xdrEncode(xdr);
        this.suppressEmptyLst.xdrEncode(xdr);
        this.msg.xdrEncode(xdr);
        xdr.xdrEncodeInt(this.pollinginterval);
        xdr.xdrEncodeString(this.reportString);
        this.sortOrderList.xdrEncode(xdr);
    }

    /**
     * Replaces every field with a newly decoded object instead of updating the old ones, so
     * references taken earlier from the getters keep their old contents. If the stream fails
     * partway, the fields already read hold new values and the rest keep their old ones.
     */
    public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
        this.serverName = new ArServerNameType(xdr);
        this.schemaName = new ArNameType8(xdr);
        this.vuiLabel = new ArNameType8(xdr);
        this.closeBox = new ArBoolean(xdr);
        this.inputValueFieldPairs = new ArFieldAssignList8(xdr);
        this.outputValueFieldPairs = new ArFieldAssignList8(xdr);
        this.windowMode = xdr.xdrDecodeInt();
        this.targetLocation = xdr.xdrDecodeString();
        this.query = new ArQualifierStruct8(xdr);
        this.noMatchContinue = new ArBoolean(xdr);
        this.suppressEmptyLst = new ArBoolean(xdr);
        this.msg = new ArMessageStruct(xdr);
        this.pollinginterval = xdr.xdrDecodeInt();
        this.reportString = xdr.xdrDecodeString();
        this.sortOrderList = new ArSortList(xdr);
    }
}
