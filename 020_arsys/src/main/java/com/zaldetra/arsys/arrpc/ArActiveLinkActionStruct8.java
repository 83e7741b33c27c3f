/*
 * Holds one active-link action as a tagged union: the int action code chooses which single payload
 * field is in use. Codes 1 to 10 and 12 to 17 each have a field, and 0 and 11 carry none. Codes 1,
 * 2, 5, 7, 10, 12 and 13 use the types with the 8 suffix. The (code, value) constructor and
 * xdrDecode fill only the chosen field, and getElement returns it. xdrEncode writes the code and
 * then that one payload, in the same per-code order that xdrDecode reads, so both sides of the
 * stream stay aligned.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.Serializable;

public class ArActiveLinkActionStruct8 implements XdrAble, Serializable {
    // the action code selects which of the following fields carries the data
    public int action;
    public ArActiveLinkMacroStruct8 macro;
    public ArFieldAssignList8 fieldList;
    public String process;
    public ArMessageStruct message;
    public ArFieldCharacteristics8 characteristics;
    public ArDDEStruct dde;
    public ArPushFieldsList8 pushFieldsList;
    public ArSQLStruct6 sqlCommand;
    public ArAutomationStruct6 automation;
    public ArOpenDlgStruct8 openDlg;
    public ArCloseWndStruct8 closeWnd;
    public ArCallGuideStruct8 callGuide;
    public ArExitGuideStruct6 exitGuide;
    public ArGotoGuideLabelStruct6 gotoGuide;
    public ArWaitStruct6 wait;
    public ArGotoActionStruct6 gotoAction;
    /**
     * Pins the Java serialization identity, so serialized instances stay readable across
     * recompiles while the fields remain compatible.
     */
    private static final long serialVersionUID = 7980012712132004733L;

    public ArActiveLinkActionStruct8() {
    }

    /**
     * Casts _value to the type tied to the code, so a value of the wrong class throws
     * ClassCastException. Codes 0, 11 and any unlisted code store only the code and drop _value.
     */
    public ArActiveLinkActionStruct8(int _action, Object _value) {
        action = _action;
        switch (action) {
            case 1:
                macro = (ArActiveLinkMacroStruct8) _value;
                break;
            case 2:
                fieldList = (ArFieldAssignList8) _value;
                break;
            case 3:
                process = (String) _value;
                break;
            case 4:
                message = (ArMessageStruct) _value;
                break;
            case 5:
                characteristics = (ArFieldCharacteristics8) _value;
                break;
            case 6:
                dde = (ArDDEStruct) _value;
                break;
            case 7:
                pushFieldsList = (ArPushFieldsList8) _value;
                break;
            case 8:
                sqlCommand = (ArSQLStruct6) _value;
                break;
            case 9:
                automation = (ArAutomationStruct6) _value;
                break;
            case 10:
                openDlg = (ArOpenDlgStruct8) _value;
                break;
            // Code 12 stores a close-window payload of type ArCloseWndStruct8.
            case 12:
                closeWnd = (ArCloseWndStruct8) _value;
                break;
            case 13:
                callGuide = (ArCallGuideStruct8) _value;
                break;
            case 14:
                exitGuide = (ArExitGuideStruct6) _value;
                break;
            case 15:
                gotoGuide = (ArGotoGuideLabelStruct6) _value;
                break;
            case 16:
                wait = (ArWaitStruct6) _value;
                break;
            case 17:
                gotoAction = (ArGotoActionStruct6) _value;
                break;
        }
    }

    public int getAction() {
        return action;
    }

    /**
     * Switches on action alone, so leftover values in unselected fields never leak out. Codes 0
     * and 11, and any unlisted code, give null.
     */
    public Object getElement() {
        switch (action) {
            case 0:
                return null;
            case 1:
                return macro;
            case 2:
                return fieldList;
            case 3:
                return process;
            case 4:
                return message;
            case 5:
                return characteristics;
            case 6:
                return dde;
            case 7:
                return pushFieldsList;
            case 8:
                return sqlCommand;
            case 9:
                return automation;
            case 10:
                return openDlg;
            // Code 11 has no field of its own and reads as null.
            case 11:
                return null;
            case 12:
                return closeWnd;
            case 13:
                return callGuide;
            case 14:
                return exitGuide;
            case 15:
                return gotoGuide;
            case 16:
                return wait;
            case 17:
                return gotoAction;
        }
        return null;
    }

    public ArActiveLinkActionStruct8(XdrDecodingStream xdr)
            throws OncRpcException, java.io.IOException {
        xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, java.io.IOException {
        // The code leads so the decoder can pick the matching case. For 0, 11 and any unlisted
        // code, these four bytes are the whole encoding.
        xdr.xdrEncodeInt(action);
        switch (action) {
            case 1:
                // The selected object payload must be non-null, since its xdrEncode is called
                // directly and a null throws NullPointerException.
                macro.xdrEncode(xdr);
                break;
            case 2:
                fieldList.xdrEncode(xdr);
                break;
            case 3:
                // For process "hello" this writes a length of 5, the five bytes and three pad
                // bytes to reach a multiple of four, so with the code the action is 16 bytes.
                xdr.xdrEncodeString(process);
                break;
            case 4:
                message.xdrEncode(xdr);
                break;
            case 5:
                characteristics.xdrEncode(xdr);
                break;
            case 6:
                dde.xdrEncode(xdr);
                break;
            case 7:
                pushFieldsList.xdrEncode(xdr);
                break;
            case 8:
                sqlCommand.xdrEncode(xdr);
                break;
            case 9:
                automation.xdrEncode(xdr);
                break;
            case 10:
                openDlg.xdrEncode(xdr);
                break;
            // Code 12 encodes its closeWnd payload, so 11 is the only code from 1 to 17 here that
            // writes nothing after the code.
            case 12:
                closeWnd.xdrEncode(xdr);
                break;
            case 13:
                callGuide.xdrEncode(xdr);
                break;
            case 14:
                exitGuide.xdrEncode(xdr);
                break;
            case 15:
                gotoGuide.xdrEncode(xdr);
                break;
            case 16:
                wait.xdrEncode(xdr);
                break;
            case 17:
                gotoAction.xdrEncode(xdr);
                break;
        }
    }

    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, java.io.IOException {
        // The decoded code alone decides how much of the stream the switch consumes. Each case
        // must mirror the matching xdrEncode case, or every later item on the stream is misread.
        action = xdr.xdrDecodeInt();
        // Only the chosen field is replaced. The rest keep their previous values, which getElement
        // ignores because it checks action first.
        switch (action) {
            case 1:
                macro = new ArActiveLinkMacroStruct8(xdr);
                break;
            case 2:
                fieldList = new ArFieldAssignList8(xdr);
                break;
            case 3:
                process = xdr.xdrDecodeString();
                break;
            case 4:
                message = new ArMessageStruct(xdr);
                break;
            case 5:
                characteristics = new ArFieldCharacteristics8(xdr);
                break;
            case 6:
                dde = new ArDDEStruct(xdr);
                break;
            case 7:
                pushFieldsList = new ArPushFieldsList8(xdr);
                break;
            case 8:
                sqlCommand = new ArSQLStruct6(xdr);
                break;
            case 9:
                automation = new ArAutomationStruct6(xdr);
                break;
            case 10:
                openDlg = new ArOpenDlgStruct8(xdr);
                break;
            // Decodes code 12 into a fresh ArCloseWndStruct8, matching the closeWnd case in
            // xdrEncode.
            case 12:
                closeWnd = new ArCloseWndStruct8(xdr);
                break;
            case 13:
                callGuide = new ArCallGuideStruct8(xdr);
                break;
            case 14:
                exitGuide = new ArExitGuideStruct6(xdr);
                break;
            case 15:
                gotoGuide = new ArGotoGuideLabelStruct6(xdr);
                break;
            case 16:
                wait = new ArWaitStruct6(xdr);
                break;
            case 17:
                gotoAction = new ArGotoActionStruct6(xdr);
                break;
        }
    }
}
//end class ArActiveLinkActionStruct8
