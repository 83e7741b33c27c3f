/*
 * Acts as the version-19 mapper and the root of the mapper chain. Arguments pass through
 * unchanged. Only procedure 33, get list group, is remapped, to an ArGetListGroup15Out result
 * whose copy step reads nothing. Subclasses share the charset name through the protected field.
 */
package com.zaldetra.arsys.api.session;

import com.zaldetra.arsys.apitransport.session.RpcMapperI;
import com.zaldetra.arsys.arrpc.ArGetListGroup15Out;
import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;

public class BaseRpcMapper implements RpcMapperI
{

    /**
     * Stays "utf-8" until setServerCharSetName is called with another name.
     */
    protected String charSetName = "utf-8";

    public void setServerCharSetName(String charSetName)
    {
        this.charSetName = charSetName;
    }

    @Override
    public XdrAble map(int val, XdrAble in) throws OncRpcException
    {
        // The empty switch returns every argument as given, so subclasses that call super.map
        // start from the original object.
        XdrAble out = in;
        switch (val)
        {
            // empty mapping for this version
        }
        return out;
    }

    @Override
    public ArRpcXdrOut map(int val, ArRpcXdrOut in)
    {
        ArRpcXdrOut out = in;
        switch (val)
        {
            // get list group
            case 33:
                // Returns a new ArGetListGroup15Out in place of the caller's result object.
                out = new ArGetListGroup15Out();
                break;
        }
        return out;
    }

    @Override
    public void map(int val, ArRpcXdrOut in, ArRpcXdrOut out) throws OncRpcException
    {
        switch (val)
        {
            case 33:
                mapGetListGroup15(in, out);
                break;
        }
    }

    /**
     * Returns without touching either object, so for procedure 33 the target result is left as it
     * was.
     */
    private void mapGetListGroup15(ArRpcXdrOut in, ArRpcXdrOut out) {
        return;
    }

}
