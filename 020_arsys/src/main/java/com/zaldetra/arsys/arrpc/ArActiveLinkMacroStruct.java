package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.Serializable;

/**
 * The ActiveLinkMacroStruct entity contains data for an active link macro definition
 * 
 **/
public class ArActiveLinkMacroStruct implements XdrAble, Serializable {
    /**
     * 
     *   Name of the macro
     **/
    public ArNameType macroName;
    /**
     * 
     *   Macro text to run
     **/
    public String macroText = "";
    /**
     * 
     *   Input and output parameters for the macro
     **/
    public ArMacroParmList macroParms;
    private static final long serialVersionUID = -8562186153292167387L;

    /**
     * Set the value of macroName
     * 
     * Sets the macro name
     * 
     *
     **/
    public void setMacroName(ArNameType macroName) {
        this.macroName = macroName;
    }

    /**
     * Get the value of macroName
     * 
     * Returns macro name
     * 
     *
     **/
    public ArNameType getMacroName() {
        return macroName;
    }

    /**
     * Set the value of macroText
     * 
     * Sets the macro text
     * 
     *
     **/
    public void setMacroText(String macroText) {
        // Stores null as given, unlike the three-argument constructor, which maps null to "".
        this.macroText = macroText;
    }

    /**
     * Get the value of macroText
     * 
     * Returns the macro text
     * 
     *
     **/
    public String getMacroText() {
        return macroText;
    }

    /**
     * Set the value of macroParms
     * 
     * Sets the macro parameters, interface adds a list that contains both input and output parameters for the macro
     * 
     *
     **/
    public void setMacroParms(ArMacroParmList macroParms) {
        this.macroParms = macroParms;
    }

    /**
     * Get the value of macroParms
     * 
     * Returns the entire list of macro parameters
     * 
     *
     **/
    public ArMacroParmList getMacroParms() {
        return macroParms;
    }

    /**
     * Name and parameter list start empty, and macroText starts as "" from its initializer, so a
     * new instance has every field set for xdrEncode.
     */
    public ArActiveLinkMacroStruct() {
        this.setMacroName(new ArNameType());
        this.setMacroParms(new ArMacroParmList());
    }

    public ArActiveLinkMacroStruct(ArNameType _macroName, String _macroText, ArMacroParmList _macroParms) {
        // Null arguments are replaced by empty values, so none of the three fields is left null.
        macroName = (_macroName == null ? new ArNameType() : _macroName);
        macroText = (_macroText == null ? "" : _macroText);
        macroParms = (_macroParms == null ? new ArMacroParmList() : _macroParms);
    }

    public ArActiveLinkMacroStruct(XdrDecodingStream xdr)
            throws OncRpcException, java.io.IOException {
        xdrDecode(xdr);
    }

    /**
     * Wire order is name, text, parameters. xdrDecode reads in the same order, so the two methods
     * must change together.
     */
    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, java.io.IOException {
        macroName.xdrEncode(xdr);
        xdr.xdrEncodeString(macroText);
        macroParms.xdrEncode(xdr);
    }

    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, java.io.IOException {
        // Each call builds new name and parameter objects instead of filling the ones already
        // held.
        macroName = new ArNameType(xdr);
        macroText = xdr.xdrDecodeString();
        macroParms = new ArMacroParmList(xdr);
    }
}
//end class ArActiveLinkMacroStruct
