/*
 * Maps requests for a version-18 server on top of BaseRpcMapper. After the parent's argument
 * mapping, a get list image request (procedure 154) is rebuilt as ArGetListImage15In from its
 * control, changedSince, schemaList and imageType. Result mapping and the copy step only defer to
 * the parent, so procedure 33 still gets BaseRpcMapper's handling.
 */
package com.zaldetra.arsys.api.session;

import com.zaldetra.arsys.apitransport.session.RpcMapperI;
import com.zaldetra.arsys.arrpc.ArGetListImage15In;
import com.zaldetra.arsys.arrpc.ArGetListImage19In;
import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;

public class RpcMapper18 extends BaseRpcMapper implements RpcMapperI
{

    /**
     * Sets the protected field inherited from BaseRpcMapper, unlike RpcMapper17, which hides it.
     */
    public void setServerCharSetName(String charSetName)
    {
        this.charSetName = charSetName;
    }

    @Override
    public XdrAble map(int val, XdrAble in) throws OncRpcException
    {
        XdrAble out = super.map(val, in);
        switch (val)
        {
            // get list image
            case 154:
                // Procedure 154 must carry an ArGetListImage19In, or this cast throws
                // ClassCastException.
                out = convertImageIn19To15((ArGetListImage19In) out);
                break;
        }
        return out;
    }

    @Override
    public ArRpcXdrOut map(int val, ArRpcXdrOut in)
    {
        // The switch below is empty, so the result object is whatever BaseRpcMapper chose.
        ArRpcXdrOut out = super.map(val, in);
        switch (val)
        {
        }
        return out;
    }

    @Override
    public void map(int val, ArRpcXdrOut in, ArRpcXdrOut out) throws OncRpcException
    {
        super.map(val, in, out);
        switch (val)
        {
        }
    }

    private XdrAble convertImageIn19To15(ArGetListImage19In in)
    {
        return new ArGetListImage15In(in.control, in.changedSince, in.schemaList, in.imageType);
    }

}
