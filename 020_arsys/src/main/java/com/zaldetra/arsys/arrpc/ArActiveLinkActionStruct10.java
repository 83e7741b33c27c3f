/*
 * Holds one active-link action as a tagged union: the int action picks which single member field
 * carries data, and the other fields stay unused. An instance is filled either by the two-argument
 * constructor, which casts a supplied object to the member type of the code, or by the stream
 * constructor, which reads the code and then the member. xdrEncode writes that same
 * code-then-member layout back, so encoding and then decoding with this class gives back the same
 * code and member. getElement returns the selected member as Object, and the caller casts it
 * according to getAction.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Active link action of protocol versions 10 to 12: the codes of ArActiveLinkActionStruct8
 * with the version 10 characteristics and call guide. Code 11 has no member.
 */
public class ArActiveLinkActionStruct10 implements XdrAble, Serializable {
    // the action code selects which of the following fields carries the data
    public int action;
    /**
     * getElement and xdrEncode read only the field that matches action. Every field is public, so
     * the others keep whatever they were given. Compared with ArActiveLinkActionStruct, codes 1,
     * 2, 4 and 5 use different member types here, so each class decodes those codes into its own
     * types.
     */
    public ArActiveLinkMacroStruct8 macro;
    public ArFieldAssignList8 fieldList;
    public String process;
    public ArMessageStruct message;
    public ArFieldCharacteristics10 characteristics;
    public ArDDEStruct dde;
    public ArPushFieldsList8 pushFieldsList;
    public ArSQLStruct6 sqlCommand;
    public ArAutomationStruct6 automation;
    public ArOpenDlgStruct8 openDlg;
    public ArCloseWndStruct8 closeWnd;
    public ArCallGuideStruct10 callGuide;
    public ArExitGuideStruct6 exitGuide;
    public ArGotoGuideLabelStruct6 gotoGuide;
    public ArWaitStruct6 wait;
    public ArGotoActionStruct6 gotoAction;
    /**
     * Fixed identifier for Java serialization. If a field is retyped or removed while this value
     * stays the same, instances serialized earlier can fail to deserialize.
     */
    private static final long serialVersionUID = 1493952156415092733L;

    /**
     * Leaves action at 0, which no case matches. Until action and its member are set, getElement
     * returns null and xdrEncode writes only the code.
     */
    public ArActiveLinkActionStruct10() {
    }

    /**
     * _value must be of the member type of the code; a code without a member ignores it.
     */
    public ArActiveLinkActionStruct10(int _action, Object _value) {
        // A value of the wrong type throws ClassCastException at the matching cast below. A null
        // value passes the cast and is stored, and for an object member it only fails later, when
        // xdrEncode dereferences it.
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
                characteristics = (ArFieldCharacteristics10) _value;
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
            case 12:
                closeWnd = (ArCloseWndStruct8) _value;
                break;
            case 13:
                callGuide = (ArCallGuideStruct10) _value;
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
            // Codes 11, 0, negative codes and codes above 17 store nothing, so _value is dropped.
            // For example, (11, x) builds an action whose getElement returns null.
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
        // Example: after new ArActiveLinkActionStruct10(13, guide) this returns guide, and the
        // caller casts it back to ArCallGuideStruct10 after checking that getAction is 13.
        switch (action) {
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
            default:
                return null;
        }
    }

    /**
     * Builds the whole object from the stream through xdrDecode, so the stream must be positioned
     * at the start of an encoded action.
     */
    public ArActiveLinkActionStruct10(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    /**
     * The code goes first, then the member it selects; a code without a member is written alone.
     */
    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {
        // The code has to come first because xdrDecode chooses the member type from it. For code
        // 13, the stream receives 13 followed by the bytes of callGuide.
        xdr.xdrEncodeInt(action);
        switch (action) {
            case 1:
                this.macro.xdrEncode(xdr);
                break;
            case 2:
                this.fieldList.xdrEncode(xdr);
                break;
            case 3:
                xdr.xdrEncodeString(this.process);
                break;
            case 4:
                this.message.xdrEncode(xdr);
                break;
            case 5:
                this.characteristics.xdrEncode(xdr);
                break;
            case 6:
                this.dde.xdrEncode(xdr);
                break;
            case 7:
                this.pushFieldsList.xdrEncode(xdr);
                break;
            case 8:
                this.sqlCommand.xdrEncode(xdr);
                break;
            case 9:
                this.automation.xdrEncode(xdr);
                break;
            case 10:
                this.openDlg.xdrEncode(xdr);
                break;
            case 12:
                this.closeWnd.xdrEncode(xdr);
                break;
            case 13:
                this.callGuide.xdrEncode(xdr);
                break;
            case 14:
                this.exitGuide.xdrEncode(xdr);
                break;
            case 15:
                this.gotoGuide.xdrEncode(xdr);
                break;
            case 16:
                this.wait.xdrEncode(xdr);
                break;
            case 17:
                this.gotoAction.xdrEncode(xdr);
                break;
            // Unlisted codes, including 11, write only the int. This matches xdrDecode, which
            // reads nothing more for them, so the stream stays aligned.
            default:
                break;
        }
    }

    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        // Each member constructor reads its own bytes directly after the code. The bytes must come
        // from an encoder that uses this same code table, because an unknown code consumes only
        // the int and leaves any member bytes that follow unread.
        action = xdr.xdrDecodeInt();
        switch (action) {
            case 1:
                this.macro = new ArActiveLinkMacroStruct8(xdr);
                break;
            case 2:
                this.fieldList = new ArFieldAssignList8(xdr);
                break;
            case 3:
                this.process = xdr.xdrDecodeString();
                break;
            case 4:
                this.message = new ArMessageStruct(xdr);
                break;
            case 5:
                this.characteristics = new ArFieldCharacteristics10(xdr);
                break;
            case 6:
                this.dde = new ArDDEStruct(xdr);
                break;
            case 7:
                this.pushFieldsList = new ArPushFieldsList8(xdr);
                break;
            case 8:
                this.sqlCommand = new ArSQLStruct6(xdr);
                break;
            case 9:
                this.automation = new ArAutomationStruct6(xdr);
                break;
            case 10:
                this.openDlg = new ArOpenDlgStruct8(xdr);
                break;
            case 12:
                this.closeWnd = new ArCloseWndStruct8(xdr);
                break;
            case 13:
                this.callGuide = new ArCallGuideStruct10(xdr);
                break;
            case 14:
                this.exitGuide = new ArExitGuideStruct6(xdr);
                break;
            case 15:
                this.gotoGuide = new ArGotoGuideLabelStruct6(xdr);
                break;
            case 16:
                this.wait = new ArWaitStruct6(xdr);
                break;
            case 17:
                this.gotoAction = new ArGotoActionStruct6(xdr);
                break;
            // Fields set by an earlier decode or by a constructor are not cleared here. Only the
            // member named by the new code is replaced, and getElement ignores the rest.
            default:
                break;
        }
    }
}
