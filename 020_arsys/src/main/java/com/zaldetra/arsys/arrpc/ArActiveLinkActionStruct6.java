/*
 * Holds one active-link action as a tagged union: the int action code selects which single payload
 * field is meaningful. Codes 1 to 10 and 13 to 17 each have a field; 0, 11 and 12 carry no
 * payload. The (code, value) constructor or xdrDecode fills only the selected field, and
 * getElement returns it. xdrEncode writes the code and then that one payload, using the same
 * per-code order that xdrDecode reads back, so both sides of the stream stay aligned.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.Serializable;

public class ArActiveLinkActionStruct6 implements XdrAble, Serializable {
    // the action code selects which of the following fields carries the data
    public int action;
    public ArActiveLinkMacroStruct macro;
    public ArFieldAssignList4 fieldList;
    public String process;
    public ArMessageStruct message;
    public ArFieldCharacteristics4 characteristics;
    public ArDDEStruct dde;
    public ArPushFieldsList6 pushFieldsList;
    public ArSQLStruct6 sqlCommand;
    public ArAutomationStruct6 automation;
    public ArOpenDlgStruct6 openDlg;
    public ArCallGuideStruct6 callGuide;
    public ArExitGuideStruct6 exitGuide;
    public ArGotoGuideLabelStruct6 gotoGuide;
    public ArWaitStruct6 wait;
    public ArGotoActionStruct6 gotoAction;
    /**
     * Pins the Java serialization identity, so serialized instances stay readable across
     * recompiles as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 1144838034262236243L;

    public ArActiveLinkActionStruct6() {
    }

    /**
     * Casts _value to the type tied to the code, so a mismatched value throws ClassCastException.
     * Codes 0, 11, 12 and any unlisted code store only the code and ignore _value.
     */
    public ArActiveLinkActionStruct6(int _action, Object _value) {
        action = _action;
        switch (action) {
            case 1:
                macro = (ArActiveLinkMacroStruct) _value;
                break;
            case 2:
                fieldList = (ArFieldAssignList4) _value;
                break;
            case 3:
                process = (String) _value;
                break;
            case 4:
                message = (ArMessageStruct) _value;
                break;
            case 5:
                characteristics = (ArFieldCharacteristics4) _value;
                break;
            case 6:
                dde = (ArDDEStruct) _value;
                break;
            case 7:
                pushFieldsList = (ArPushFieldsList6) _value;
                break;
            case 8:
                sqlCommand = (ArSQLStruct6) _value;
                break;
            // Case order inside a switch has no effect, so listing 10 before 9 changes nothing.
            case 10:
                openDlg = (ArOpenDlgStruct6) _value;
                break;
            case 9:
                automation = (ArAutomationStruct6) _value;
                break;
            case 13:
                callGuide = (ArCallGuideStruct6) _value;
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
     * Reads only the field selected by action, so values left over in other fields are never
     * returned.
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
            // Codes 11 and 12 have no field of their own and read as null, like 0 and any unlisted
            // code.
            case 11:
                return null;
            case 12:
                return null;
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

    public ArActiveLinkActionStruct6(XdrDecodingStream xdr)
            throws OncRpcException, java.io.IOException {
        xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, java.io.IOException {
        // The code is written first so the decoder can choose the matching case. For 0, 11, 12 and
        // any unlisted code, nothing else follows these four bytes.
        xdr.xdrEncodeInt(action);
        switch (action) {
            case 1:
                // Each object payload must be non-null when its code is selected, because its
                // xdrEncode is called directly and a null throws NullPointerException.
                macro.xdrEncode(xdr);
                break;
            case 2:
                fieldList.xdrEncode(xdr);
                break;
            case 3:
                // For process "ab" this writes a length of 2, the two bytes and two pad bytes, so
                // with the code the action is 12 bytes.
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
            // No case exists for 11 or 12, so only the code is written for them; xdrDecode
            // likewise reads nothing more for those codes.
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
        // The code read here decides how many bytes the switch consumes. Each case must mirror its
        // xdrEncode case exactly, or every later item on the stream is misread.
        action = xdr.xdrDecodeInt();
        // Only the selected field is assigned. The others keep whatever they held before, which is
        // harmless because getElement consults action first.
        switch (action) {
            case 1:
                macro = new ArActiveLinkMacroStruct(xdr);
                break;
            case 2:
                fieldList = new ArFieldAssignList4(xdr);
                break;
            case 3:
                process = xdr.xdrDecodeString();
                break;
            case 4:
                message = new ArMessageStruct(xdr);
                break;
            case 5:
                characteristics = new ArFieldCharacteristics4(xdr);
                break;
            case 6:
                dde = new ArDDEStruct(xdr);
                break;
            case 7:
                pushFieldsList = new ArPushFieldsList6(xdr);
                break;
            case 8:
                sqlCommand = new ArSQLStruct6(xdr);
                break;
            case 9:
                automation = new ArAutomationStruct6(xdr);
                break;
            case 10:
                openDlg = new ArOpenDlgStruct6(xdr);
                break;
            case 13:
                callGuide = new ArCallGuideStruct6(xdr);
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
//end class ArActiveLinkActionStruct6
