/*
 * Holds one filter action of protocol version 14 as a tagged union for XDR transport: the int
 * action code picks which of twelve member fields carries the data. Codes 1 to 11 map to the same
 * fields and types as in ArFilterActionStruct10, and code 12 adds the service member. The value
 * constructor, getElement, xdrEncode and xdrDecode share this mapping, so a new code needs a case
 * in all four. Any other code is sent and read as the bare int with nothing after it.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Filter action of protocol version 14: the ArFilterActionStruct10 codes, plus 12 for a
 * service call.
 */
public class ArFilterActionStruct14 implements XdrAble, Serializable {
    // the action code selects which of the following fields carries the data
    public int action;
    /**
     * Member for code 1. Like every member here, it is read only while action holds its code and
     * is not cleared when the code changes.
     */
    public ArFilterActionNotify9 notify;
    public ArStatusStruct message;
    public String logFile;
    public ArFieldAssignList8 fieldList;
    public String process;
    public ArPushFieldsList8 pushFieldsList;
    public ArSQLStruct6 sqlCommand;
    public ArGotoActionStruct6 gotoAction;
    public ArCallGuideStruct10 callGuide;
    public ArExitGuideStruct6 exitGuide;
    public ArGotoGuideLabelStruct6 gotoGuide;
    /**
     * Member for code 12. ArFilterActionStruct10 sends and reads code 12 as a bare int, so this
     * class is needed for the service data to be read.
     */
    public ArSvcActionStruct14 service;
    private static final long serialVersionUID = 2977830689300654051L;

    /**
     * action starts at 0, a code with no member, so a fresh instance encodes as the single int 0.
     */
    public ArFilterActionStruct14() {
    }

    /**
     * _value must be of the member type of the code; a code without a member ignores it.
     */
    public ArFilterActionStruct14(int _action, Object _value) {
        // The code decides which field takes _value. Example: (12, svc) stores svc in service and
        // leaves every other member null, (12, "x") throws ClassCastException at the cast, and (0,
        // anything) stores only the code.
        action = _action;
        switch (action) {
            case 1:
                notify = (ArFilterActionNotify9) _value;
                break;
            case 2:
                message = (ArStatusStruct) _value;
                break;
            case 3:
                logFile = (String) _value;
                break;
            case 4:
                fieldList = (ArFieldAssignList8) _value;
                break;
            case 5:
                process = (String) _value;
                break;
            case 6:
                pushFieldsList = (ArPushFieldsList8) _value;
                break;
            case 7:
                sqlCommand = (ArSQLStruct6) _value;
                break;
            case 8:
                gotoAction = (ArGotoActionStruct6) _value;
                break;
            case 9:
                callGuide = (ArCallGuideStruct10) _value;
                break;
            case 10:
                exitGuide = (ArExitGuideStruct6) _value;
                break;
            case 11:
                gotoGuide = (ArGotoGuideLabelStruct6) _value;
                break;
            case 12:
                service = (ArSvcActionStruct14) _value;
                break;
            default:
                break;
        }
    }

    public int getAction() {
        return action;
    }

    /**
     * Returns the member selected by the code; a code without a member gives null.
     */
    public Object getElement() {
        // Returns the member for the current code without checking that it was ever set, so a
        // valid code whose member is null also gives null.
        switch (action) {
            case 1:
                return notify;
            case 2:
                return message;
            case 3:
                return logFile;
            case 4:
                return fieldList;
            case 5:
                return process;
            case 6:
                return pushFieldsList;
            case 7:
                return sqlCommand;
            case 8:
                return gotoAction;
            case 9:
                return callGuide;
            case 10:
                return exitGuide;
            case 11:
                return gotoGuide;
            case 12:
                return service;
            default:
                return null;
        }
    }

    /**
     * Reads the whole action from the stream through xdrDecode. Nothing is set before that, so the
     * members that are not selected stay null.
     */
    public ArFilterActionStruct14(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    /**
     * The code goes first, then the member it selects; a code without a member is written alone.
     */
    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {
        // One 4-byte XDR int for the code comes before the member. Example: action 12 writes 12
        // followed by whatever service encodes, and action 13 writes only 13.
        xdr.xdrEncodeInt(action);
        switch (action) {
            case 1:
                // The member for the code is encoded through its own method with no null check, so
                // it must be set before encoding or a NullPointerException is thrown.
                this.notify.xdrEncode(xdr);
                break;
            case 2:
                this.message.xdrEncode(xdr);
                break;
            case 3:
                xdr.xdrEncodeString(this.logFile);
                break;
            case 4:
                this.fieldList.xdrEncode(xdr);
                break;
            case 5:
                xdr.xdrEncodeString(this.process);
                break;
            case 6:
                this.pushFieldsList.xdrEncode(xdr);
                break;
            case 7:
                this.sqlCommand.xdrEncode(xdr);
                break;
            case 8:
                this.gotoAction.xdrEncode(xdr);
                break;
            case 9:
                this.callGuide.xdrEncode(xdr);
                break;
            case 10:
                this.exitGuide.xdrEncode(xdr);
                break;
            case 11:
                this.gotoGuide.xdrEncode(xdr);
                break;
            case 12:
                // This case is the only one ArFilterActionStruct10 lacks; that class writes
                // nothing after a code of 12.
                this.service.xdrEncode(xdr);
                break;
            default:
                break;
        }
    }

    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        // After the code, exactly one member is rebuilt from the stream. The rest keep any earlier
        // values, because decoding into an existing instance does not clear them.
        action = xdr.xdrDecodeInt();
        switch (action) {
            case 1:
                this.notify = new ArFilterActionNotify9(xdr);
                break;
            case 2:
                this.message = new ArStatusStruct(xdr);
                break;
            case 3:
                this.logFile = xdr.xdrDecodeString();
                break;
            case 4:
                this.fieldList = new ArFieldAssignList8(xdr);
                break;
            case 5:
                this.process = xdr.xdrDecodeString();
                break;
            case 6:
                this.pushFieldsList = new ArPushFieldsList8(xdr);
                break;
            case 7:
                this.sqlCommand = new ArSQLStruct6(xdr);
                break;
            case 8:
                this.gotoAction = new ArGotoActionStruct6(xdr);
                break;
            case 9:
                this.callGuide = new ArCallGuideStruct10(xdr);
                break;
            case 10:
                this.exitGuide = new ArExitGuideStruct6(xdr);
                break;
            case 11:
                this.gotoGuide = new ArGotoGuideLabelStruct6(xdr);
                break;
            case 12:
                // Reads the service action through its own decoding constructor, which leaves the
                // stream positioned just after what service wrote.
                this.service = new ArSvcActionStruct14(xdr);
                break;
            // Codes outside 1 to 12 read no further data.
            default:
                break;
        }
    }
}
