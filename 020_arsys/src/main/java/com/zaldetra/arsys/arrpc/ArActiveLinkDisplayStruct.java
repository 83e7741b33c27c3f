package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.Serializable;

/**
 * The ActiveLinkDisplayStruct entity contains data for an active link display option definition
 * 
 **/
public class ArActiveLinkDisplayStruct implements XdrAble, Serializable {
    /**
     * 
     *   User-defined type of display option
     **/
    public int type;
    /**
     * 
     *   User-defined label for the display option
     **/
    public ArNameType label;
    /**
     * 
     *   Horizontal location of the display option
     **/
    public int x;
    /**
     * 
     *   Vertical location of the display option
     **/
    public int y;
    /**
     * 
     *   User-defined options for displaying data in the dialog box
     **/
    public int option;
    private static final long serialVersionUID = 8651128073584264937L;

    /**
     * Set the value of type
     * 
     * Sets the type, interface adds user-defined type of display option
     * 
     *
     **/
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Get the value of type
     * 
     * Returns the user-defined type of display option
     * 
     *
     **/
    public int getType() {
        return type;
    }

    /**
     * Set the value of label
     * 
     * Sets the label, interface adds user-defined name for the display option
     * 
     *
     **/
    public void setLabel(ArNameType label) {
        // Unlike the five-argument constructor, this stores null as given. label must be non-null
        // before xdrEncode, which calls label.xdrEncode.
        this.label = label;
    }

    /**
     * Get the value of label
     * 
     * Returns the user-defined name for the display option
     * 
     *
     **/
    public ArNameType getLabel() {
        return label;
    }

    /**
     * Set the value of x
     * 
     * Sets x, interface adds horizontal location of the display option
     * 
     *
     **/
    public void setX(int x) {
        this.x = x;
    }

    /**
     * Get the value of x
     * 
     * Returns the horizontal location of the display option
     * 
     *
     **/
    public int getX() {
        return x;
    }

    /**
     * Set the value of y
     * 
     * Sets y, interface adds vertical location of the display option
     * 
     *
     **/
    public void setY(int y) {
        this.y = y;
    }

    /**
     * Get the value of y
     * 
     * Returns the vertical location of the display option
     * 
     *
     **/
    public int getY() {
        return y;
    }

    /**
     * Set the value of option
     * 
     * Sets option, interface adds user-defined options for displaying data in the dialog box
     * 
     *
     **/
    public void setOption(int option) {
        this.option = option;
    }

    /**
     * Get the value of option
     * 
     * Returns the user-defined options for displaying data in the dialog box
     * 
     *
     **/
    public int getOption() {
        return option;
    }

    /**
     * Starts with an empty label so that xdrEncode can call label.xdrEncode right away. type, x, y
     * and option start at 0.
     */
    public ArActiveLinkDisplayStruct() {
        this.setLabel(new ArNameType());
    }

    public ArActiveLinkDisplayStruct(int _type, ArNameType _label, int _x, int _y, int _option) {
        type = _type;
        // A null label is replaced by an empty ArNameType so that encoding never meets a null
        // label.
        label = (_label == null ? new ArNameType() : _label);
        x = _x;
        y = _y;
        option = _option;
    }

    public ArActiveLinkDisplayStruct(XdrDecodingStream xdr)
            throws OncRpcException, java.io.IOException {
        xdrDecode(xdr);
    }

    /**
     * Wire order is type, label, x, y, option. xdrDecode reads in the same order, so the two
     * methods must change together.
     */
    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, java.io.IOException {
        xdr.xdrEncodeInt(type);
        label.xdrEncode(xdr);
        xdr.xdrEncodeInt(x);
        xdr.xdrEncodeInt(y);
        xdr.xdrEncodeInt(option);
    }

    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, java.io.IOException {
        type = xdr.xdrDecodeInt();
        // Always builds a new label, so an ArNameType held by a caller from before is not updated.
        label = new ArNameType(xdr);
        x = xdr.xdrDecodeInt();
        y = xdr.xdrDecodeInt();
        option = xdr.xdrDecodeInt();
    }
}
//end class ArActiveLinkDisplayStruct
