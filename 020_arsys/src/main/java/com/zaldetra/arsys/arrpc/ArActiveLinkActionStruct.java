package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Active link action of the oldest protocol: the codes 1 to 6 of ArActiveLinkActionStruct4
 * with the version 1 macro, assignment and characteristics members.
 */
public class ArActiveLinkActionStruct implements XdrAble, Serializable {
    // the action code selects which of the following fields carries the data
    public int action;
    public ArActiveLinkMacroStruct macro;
    public ArFieldAssignList fieldList;
    public String process;
    public ArStatusStruct message;
    public ArFieldCharacteristics characteristics;
    public ArDDEStruct dde;
    private static final long serialVersionUID = 2104580775670132344L;

    public ArActiveLinkActionStruct() {
    }

    /**
     * _value must be of the member type of the code; a code without a member ignores it.
     */
    public ArActiveLinkActionStruct(int _action, Object _value) {
        action = _action;
        switch (action) {
            case 1:
                macro = (ArActiveLinkMacroStruct) _value;
                break;
            case 2:
                fieldList = (ArFieldAssignList) _value;
                break;
            case 3:
                process = (String) _value;
                break;
            case 4:
                message = (ArStatusStruct) _value;
                break;
            case 5:
                characteristics = (ArFieldCharacteristics) _value;
                break;
            case 6:
                dde = (ArDDEStruct) _value;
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
            default:
                return null;
        }
    }

    public ArActiveLinkActionStruct(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    /**
     * The code goes first, then the member it selects; a code without a member is written alone.
     */
    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {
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
            default:
                break;
        }
    }

    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        action = xdr.xdrDecodeInt();
        switch (action) {
            case 1:
                this.macro = new ArActiveLinkMacroStruct(xdr);
                break;
            case 2:
                this.fieldList = new ArFieldAssignList(xdr);
                break;
            case 3:
                this.process = xdr.xdrDecodeString();
                break;
            case 4:
                this.message = new ArStatusStruct(xdr);
                break;
            case 5:
                this.characteristics = new ArFieldCharacteristics(xdr);
                break;
            case 6:
                this.dde = new ArDDEStruct(xdr);
                break;
            default:
                break;
        }
    }
}
