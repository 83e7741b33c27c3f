/*
 * Pairs an ArInternalId with an ArPropList and serializes them to XDR, the id first and then the
 * property list.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

public class ArDisplayInstanceStruct implements XdrAble, java.io.Serializable
{
	private static final long serialVersionUID = -6896983262077929257L;
	public ArInternalId vui;
    public ArPropList props;

    public void setVui(ArInternalId vui)                        { this.vui = vui; }
    public ArInternalId getVui()                                { return vui; }

    public void setProps(ArPropList props)                      { this.props = props; }
    public ArPropList getProps()                                { return props; }

    /**
     * Both constructors that take no stream fill in non-null members, so xdrEncode can call into
     * each field right away.
     */
    public ArDisplayInstanceStruct() {
    	setVui(new ArInternalId());
		setProps(new ArPropList());
    }
    
    public ArDisplayInstanceStruct(ArInternalId vui, 
									ArPropList props) {
    	// A null argument is replaced by a new object here, but the setters above store values as
    	// given, without this substitution.
    	this.vui = (vui == null) ? new ArInternalId() : vui;
		this.props = (props == null) ? new ArPropList() : props;
    }
    
    public ArDisplayInstanceStruct(XdrDecodingStream xdr) throws com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException, java.io.IOException {
        xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr) throws com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException, java.io.IOException
    {
        vui.xdrEncode(xdr);
        props.xdrEncode(xdr);
    }

    public void xdrDecode(XdrDecodingStream xdr) throws com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException, java.io.IOException {
        // Fields are read in the order xdrEncode writes them because XDR carries no field names,
        // so swapping these lines would misread the stream.
        vui = new ArInternalId(xdr);
        props = new ArPropList(xdr);
    }

}
