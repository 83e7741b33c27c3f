/*
 * Carries a macro's name, text and parameter list and converts them to and from XDR. Both
 * directions handle the parts in the same order: name, then text as an XDR string, then
 * parameters.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.Serializable;

public class ArActiveLinkMacroStruct8 implements XdrAble, Serializable {
    public ArNameType8 macroName;
    public String macroText = "";
    public ArMacroParmList8 macroParms;
    private static final long serialVersionUID = -4823533966843542134L;

    /**
     * Accepts null, but xdrEncode calls macroName.xdrEncode directly, so a null name makes
     * encoding throw NullPointerException.
     */
    public void setMacroName(ArNameType8 macroName) {
        this.macroName = macroName;
    }

    public ArNameType8 getMacroName() {
        return macroName;
    }

    public void setMacroText(String macroText) {
        this.macroText = macroText;
    }

    public String getMacroText() {
        return macroText;
    }

    public void setMacroParms(ArMacroParmList8 macroParms) {
        this.macroParms = macroParms;
    }

    public ArMacroParmList8 getMacroParms() {
        return macroParms;
    }

    /**
     * Creates a fresh ArNameType8 and ArMacroParmList8, so xdrEncode never meets a null member.
     * macroText already starts as the empty string.
     */
    public ArActiveLinkMacroStruct8() {
        this.setMacroName(new ArNameType8());
        this.setMacroParms(new ArMacroParmList8());
    }

    /**
     * Replaces each null argument with the same default the no-argument constructor uses.
     */
    public ArActiveLinkMacroStruct8(ArNameType8 _macroName, String _macroText, ArMacroParmList8 _macroParms) {
        macroName = (_macroName == null ? new ArNameType8() : _macroName);
        macroText = (_macroText == null ? "" : _macroText);
        macroParms = (_macroParms == null ? new ArMacroParmList8() : _macroParms);
    }

    public ArActiveLinkMacroStruct8(XdrDecodingStream xdr)
            throws OncRpcException, java.io.IOException {
        xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, java.io.IOException {
        macroName.xdrEncode(xdr);
        xdr.xdrEncodeString(macroText);
        macroParms.xdrEncode(xdr);
    }

    /**
     * Builds new member objects from the stream, replacing earlier ones. The read order must match
     * xdrEncode, or the text and parameters are read from the wrong bytes.
     */
    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, java.io.IOException {
        macroName = new ArNameType8(xdr);
        macroText = xdr.xdrDecodeString();
        macroParms = new ArMacroParmList8(xdr);
    }
}
//end class ArActiveLinkMacroStruct8
