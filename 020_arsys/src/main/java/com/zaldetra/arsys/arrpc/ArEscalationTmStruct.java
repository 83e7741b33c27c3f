package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * When an escalation runs, a union on escalationTmType: 1 every interval seconds, 2 at the days
 * and times of an ArDayStruct.
 */
public class ArEscalationTmStruct implements XdrAble, Serializable {
    // the escalationTmType code selects which of the following fields carries the data
    public int escalationTmType;
    public int interval;
    public ArDayStruct date;
    private static final long serialVersionUID = 1915168744236611412L;

    public ArEscalationTmStruct() {
    }

    /**
     * _value must be of the member type of the code; a code without a member ignores it.
     */
    public ArEscalationTmStruct(int _escalationTmType, Object _value) {
        escalationTmType = _escalationTmType;
        switch (escalationTmType) {
            case 1:
                interval = (Integer) _value;
                break;
            case 2:
                date = (ArDayStruct) _value;
                break;
            default:
                break;
        }
    }

    public int getEscalationTmType() {
        return escalationTmType;
    }

    /**
     * Returns the member selected by the code; a code without a member gives null.
     */
    public Object getElement() {
        switch (escalationTmType) {
            case 1:
                return interval;
            case 2:
                return date;
            default:
                return null;
        }
    }

    public ArEscalationTmStruct(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    /**
     * The code goes first, then the member it selects; a code without a member is written alone.
     */
    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {
        xdr.xdrEncodeInt(escalationTmType);
        switch (escalationTmType) {
            case 1:
                xdr.xdrEncodeInt(this.interval);
                break;
            case 2:
                this.date.xdrEncode(xdr);
                break;
            default:
                break;
        }
    }

    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        escalationTmType = xdr.xdrDecodeInt();
        switch (escalationTmType) {
            case 1:
                this.interval = xdr.xdrDecodeInt();
                break;
            case 2:
                this.date = new ArDayStruct(xdr);
                break;
            default:
                break;
        }
    }
}
