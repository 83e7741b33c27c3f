/*
 * Carries one string, continueButtonTitle, and moves it to and from an XDR stream as a single XDR
 * string. The field starts as an empty string, and the value constructor turns null into an empty
 * string, so both building constructors leave a string to encode.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArWaitStruct6 implements XdrAble, Serializable {

    private static final long serialVersionUID = 2192129839415076314L;
    public String continueButtonTitle = "";
    public void setContinueButtonTitle(String continueButtonTitle) {
        this.continueButtonTitle = continueButtonTitle;
    }

    public String getContinueButtonTitle() {
        return continueButtonTitle;
    }

    public ArWaitStruct6() {
    }

    /**
     * For example, new ArWaitStruct6(null) stores "" rather than null.
     */
    public ArWaitStruct6(String continueButtonTitle) {
        String String_Tmp = continueButtonTitle;
        if (null == String_Tmp) {String_Tmp = "";} this.continueButtonTitle = String_Tmp;
    }

    public ArWaitStruct6(XdrDecodingStream xdr) throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
        xdr.xdrEncodeString(continueButtonTitle);
    }

    /**
     * Replaces the title with the string read from the stream. It is the only value in this type's
     * wire form.
     */
    public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
        continueButtonTitle = xdr.xdrDecodeString();
    }

}
