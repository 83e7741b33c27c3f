/*
 * Groups two ArNameType values and seven ints into one record that is written to and read from an
 * XDR stream in a fixed order. The two name objects go first, followed by the seven ints in
 * declaration order. Setters and getters give plain field access, and both constructors that take
 * no stream make sure the two name fields are non-null before any encoding.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

public class ArDisplayStruct implements XdrAble, java.io.Serializable
{
	private static final long serialVersionUID = 2940881612419825040L;
	public ArNameType displayTag;
    public ArNameType label;
    public int labelLocation;
    public int type;
    public int length;
    public int numRows;
    public int option;
    public int x;
    public int y;

    public void setDisplayTag(ArNameType displayTag)            { this.displayTag = displayTag; }
    public ArNameType getDisplayTag()                           { return displayTag; }

    public void setLabel(ArNameType label)                      { this.label = label; }
    public ArNameType getLabel()                                { return label; }

    public void setLabelLocation(int labelLocation)             { this.labelLocation = labelLocation; }
    public int getLabelLocation()                               { return labelLocation; }

    public void setType(int type)                               { this.type = type; }
    public int getType()                                        { return type; }

    public void setLength(int length)                           { this.length = length; }
    public int getLength()                                      { return length; }

    public void setNumRows(int numRows)                         { this.numRows = numRows; }
    public int getNumRows()                                     { return numRows; }

    public void setOption(int option)                           { this.option = option; }
    public int getOption()                                      { return option; }

    public void setX(int x)                                     { this.x = x; }
    public int getX()                                           { return x; }

    public void setY(int y)                                     { this.y = y; }
    public int getY()                                           { return y; }

    /**
     * Only the two object fields need setting here, since the ints default to 0. A fresh struct
     * therefore encodes as two default names followed by seven zero ints.
     */
    public ArDisplayStruct() {
    	setDisplayTag(new ArNameType());
		setLabel(new ArNameType());
    }
     
    public ArDisplayStruct(ArNameType displayTag, 
									ArNameType label, 
									int labelLocation, 
									int type, 
									int length, 
									int numRows, 
									int option, 
									int x, 
									int y) {
    	// Null names are swapped for new ArNameType objects so that xdrEncode can call into them,
    	// while the ints are stored unchanged.
    	this.displayTag = (displayTag == null) ? new ArNameType() : displayTag;
		this.label = (label == null) ? new ArNameType() : label;
		this.labelLocation = labelLocation;
		this.type = type;
		this.length = length;
		this.numRows = numRows;
		this.option = option;
		this.x = x;
		this.y = y;
    }
    
    public ArDisplayStruct(XdrDecodingStream xdr) throws com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException, java.io.IOException {
        xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr) throws com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException, java.io.IOException
    {
        // The wire order is fixed, because decoding reads exactly these nine items in this
        // sequence, so adding or moving a field means changing both methods together.
        displayTag.xdrEncode(xdr);
        label.xdrEncode(xdr);
        // The seven ints take four bytes each, adding 28 bytes after the two encoded names.
        xdr.xdrEncodeInt(labelLocation);
        xdr.xdrEncodeInt(type);
        xdr.xdrEncodeInt(length);
        xdr.xdrEncodeInt(numRows);
        xdr.xdrEncodeInt(option);
        xdr.xdrEncodeInt(x);
        xdr.xdrEncodeInt(y);
    }

    public void xdrDecode(XdrDecodingStream xdr) throws com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException, java.io.IOException {
        // Each ArNameType is built from the stream before any int is read, to match the encoder.
        displayTag = new ArNameType(xdr);
        label = new ArNameType(xdr);
        labelLocation = xdr.xdrDecodeInt();
        type = xdr.xdrDecodeInt();
        length = xdr.xdrDecodeInt();
        numRows = xdr.xdrDecodeInt();
        option = xdr.xdrDecodeInt();
        x = xdr.xdrDecodeInt();
        y = xdr.xdrDecodeInt();
    }

}
