/*
 * Holds one active-link action as a tagged union: the int action code picks which one of six
 * payload fields is meaningful. The (code, value) constructor or xdrDecode fills only the field
 * for that code. getElement returns that field. xdrEncode writes the code and then only that
 * payload, in the same per-code order that xdrDecode reads, so encoding and decoding stay aligned
 * on the stream.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.Serializable;

public class ArActiveLinkActionStruct4 implements XdrAble, Serializable {
    // the action code selects which of the following fields carries the data
    public int action;
    public ArActiveLinkMacroStruct macro;
    public ArFieldAssignList4 fieldList;
    public String process;
    public ArStatusStruct message;
    public ArFieldCharacteristics4 characteristics;
    public ArDDEStruct dde;
    private static final long serialVersionUID = 846721902027197978L;

    public ArActiveLinkActionStruct4() {
    }

    /**
     * Casts _value to the type the code selects, so a value of the wrong type throws
     * ClassCastException. For a code outside 1 to 6, including 0, only the code is stored and
     * _value is dropped.
     */
    public ArActiveLinkActionStruct4(int _action, Object _value) {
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
                message = (ArStatusStruct) _value;
                break;
            case 5:
                characteristics = (ArFieldCharacteristics4) _value;
                break;
            case 6:
                dde = (ArDDEStruct) _value;
                break;
        }
    }

    public int getAction() {
        return action;
    }

    /**
     * Looks at action alone, so values left in the other fields are never returned; code 0 and any
     * unlisted code give null.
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
        }
        return null;
    }

    public ArActiveLinkActionStruct4(XdrDecodingStream xdr)
            throws OncRpcException, java.io.IOException {
        xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, java.io.IOException {
        // The code is written first so the reader knows which payload follows. For a code with no
        // case, such as 0, these four bytes are all that is written. Object payloads must be
        // non-null here, because their own xdrEncode is called directly.
        xdr.xdrEncodeInt(action);
        switch (action) {
            case 1:
                macro.xdrEncode(xdr);
                break;
            case 2:
                fieldList.xdrEncode(xdr);
                break;
            case 3:
                // For process "abc" this writes a four-byte length of 3, the three bytes and one
                // pad byte, so with the code the whole action is 12 bytes.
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
        }
    }

    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, java.io.IOException {
        action = xdr.xdrDecodeInt();
        // Each case must consume exactly what the matching xdrEncode case wrote, or every later
        // item on the stream is misread. Fields for other codes keep their previous values.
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
                message = new ArStatusStruct(xdr);
                break;
            case 5:
                characteristics = new ArFieldCharacteristics4(xdr);
                break;
            case 6:
                dde = new ArDDEStruct(xdr);
                break;
        }
    }
}
//end class ArActiveLinkActionStruct4
