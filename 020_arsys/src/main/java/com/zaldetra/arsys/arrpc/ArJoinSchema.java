/*
 * Describes a join of two named members under a qualifier and an int option, and converts it to
 * and from XDR as memberA, memberB, the qualifier, then the option. The no-argument and field
 * constructors fill every object field with a non-null default, because xdrEncode calls each
 * field's encoder without checks; the setters accept null and leave that to the caller. Decoding
 * replaces all four fields from the stream in the order they were written.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArJoinSchema implements XdrAble,
        Serializable {
    public ArNameType memberA;
    public ArNameType memberB;
    public ArQualifierStruct joinQual;
    /**
     * Encoded last, as a plain int after the qualifier.
     */
    public int option;

    private static final long serialVersionUID = -1586740419317905166L;

    public void setMemberA(ArNameType memberA)
    {
        this.memberA = memberA;
    }

    public ArNameType getMemberA()
    {
        return this.memberA;
    }
    public void setMemberB(ArNameType memberB)
    {
        this.memberB = memberB;
    }

    public ArNameType getMemberB()
    {
        return this.memberB;
    }
    public void setJoinQual(ArQualifierStruct joinQual)
    {
        this.joinQual = joinQual;
    }

    public ArQualifierStruct getJoinQual()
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

    public ArJoinSchema() {
        setMemberA(new ArNameType());
        setMemberB(new ArNameType());
        // Every object field is filled, so a default instance can be encoded straight away.
        setJoinQual(new ArQualifierStruct());
    }

    public ArJoinSchema(ArNameType memberA, ArNameType memberB, ArQualifierStruct joinQual, int option)
    {
        this.memberA = memberA == null ? new ArNameType() : memberA;
        this.memberB = memberB == null ? new ArNameType() : memberB;
        this.joinQual = joinQual == null ? new ArQualifierStruct() : joinQual;
        this.option = option;
    }

    public ArJoinSchema(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {
        // This order must match xdrDecode exactly: memberA, memberB, qualifier, option; a swap
        // would shift every later field.
        memberA.xdrEncode(xdr);
        memberB.xdrEncode(xdr);
        joinQual.xdrEncode(xdr);
        xdr.xdrEncodeInt(this.option);
    }

    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        memberA = new ArNameType(xdr);
        memberB = new ArNameType(xdr);
        // The qualifier is read after both names, and its full encoding must be consumed before
        // the option int.
        joinQual = new ArQualifierStruct(xdr);
        this.option = xdr.xdrDecodeInt();
    }
}
