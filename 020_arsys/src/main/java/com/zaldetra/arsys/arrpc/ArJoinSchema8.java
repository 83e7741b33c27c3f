/*
 * Describes a join of two members named by ArNameType8 values under an ArQualifierStruct8
 * qualifier with an int option, and converts them to and from XDR in that order. The no-argument
 * and field constructors replace every missing object with a default, so xdrEncode never meets a
 * null field from them. The setters store whatever they receive, including null.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArJoinSchema8 implements XdrAble,
        Serializable {
    public ArNameType8 memberA;
    public ArNameType8 memberB;
    public ArQualifierStruct8 joinQual;
    /**
     * Sent as a plain int after the qualifier; no values are checked here.
     */
    public int option;

    private static final long serialVersionUID = -6293147567184600715L;

    public void setMemberA(ArNameType8 memberA)
    {
        this.memberA = memberA;
    }

    public ArNameType8 getMemberA()
    {
        return this.memberA;
    }
    public void setMemberB(ArNameType8 memberB)
    {
        this.memberB = memberB;
    }

    public ArNameType8 getMemberB()
    {
        return this.memberB;
    }
    public void setJoinQual(ArQualifierStruct8 joinQual)
    {
        this.joinQual = joinQual;
    }

    public ArQualifierStruct8 getJoinQual()
    {
        return this.joinQual;
    }
    public void setOption(int option)
    {
        this.option = option;
    }

    public int getOption()
    {
        return this.option;
    }

    public ArJoinSchema8() {
        setMemberA(new ArNameType8());
        setMemberB(new ArNameType8());
        // All three object fields get defaults, so a new instance encodes without further setup.
        setJoinQual(new ArQualifierStruct8());
    }

    public ArJoinSchema8(ArNameType8 memberA, ArNameType8 memberB, ArQualifierStruct8 joinQual, int option)
    {
        this.memberA = memberA == null ? new ArNameType8() : memberA;
        this.memberB = memberB == null ? new ArNameType8() : memberB;
        // A null qualifier becomes an empty ArQualifierStruct8, the same default the no-argument
        // constructor uses.
        this.joinQual = joinQual == null ? new ArQualifierStruct8() : joinQual;
        this.option = option;
    }

    public ArJoinSchema8(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {
        // Written in the order xdrDecode reads: both names, the qualifier, then the option.
        memberA.xdrEncode(xdr);
        memberB.xdrEncode(xdr);
        joinQual.xdrEncode(xdr);
        xdr.xdrEncodeInt(this.option);
    }

    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        memberA = new ArNameType8(xdr);
        memberB = new ArNameType8(xdr);
        // The qualifier's decoder must consume exactly what its encoder wrote, or the option int
        // that follows is read from the wrong place.
        joinQual = new ArQualifierStruct8(xdr);
        this.option = xdr.xdrDecodeInt();
    }
}
