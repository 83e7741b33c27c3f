/*
 * Adapts requests and results to a server speaking RPC version 17 by building on RpcMapper18.
 * Arguments go through the parent's mapping first. Then merge entry (37), expand query menu (55)
 * and bulk entry (134) requests are rebuilt in their 12 or 15 forms, and bulk items of call type 4
 * are converted like merge entries. For results, procedures 55 and 32 get older objects to read
 * the reply into. The three-argument map copies those objects back into the version-18 forms and
 * passes other procedures to the parent.
 */
package com.zaldetra.arsys.api.session;

import com.zaldetra.arsys.apitransport.session.RpcMapperI;
import com.zaldetra.arsys.arrpc.ArBulkEntry12In;
import com.zaldetra.arsys.arrpc.ArBulkEntry18In;
import com.zaldetra.arsys.arrpc.ArBulkEntryArgList12;
import com.zaldetra.arsys.arrpc.ArBulkEntryArgList18;
import com.zaldetra.arsys.arrpc.ArBulkEntryArgStruct12;
import com.zaldetra.arsys.arrpc.ArBulkEntryArgStruct18;
import com.zaldetra.arsys.arrpc.ArExpandQueryMenu15In;
import com.zaldetra.arsys.arrpc.ArExpandQueryMenu15Out;
import com.zaldetra.arsys.arrpc.ArExpandQueryMenu18In;
import com.zaldetra.arsys.arrpc.ArExpandQueryMenu18Out;
import com.zaldetra.arsys.arrpc.ArMergeEntry12In;
import com.zaldetra.arsys.arrpc.ArMergeEntry18In;
import com.zaldetra.arsys.arrpc.ArVerifyUser12Out;
import com.zaldetra.arsys.arrpc.ArVerifyUser18Out;
import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;

public class RpcMapper17 extends RpcMapper18 implements RpcMapperI
{

    /**
     * This private field hides BaseRpcMapper's protected charSetName. The setter below writes only
     * this field, so on an RpcMapper17 the inherited field keeps "utf-8".
     */
    private String charSetName = "utf-8";

    public void setServerCharSetName(String charSetName)
    {
        this.charSetName = charSetName;
    }

    @Override
    public XdrAble map(int val, XdrAble in) throws OncRpcException
    {
        // RpcMapper18 and BaseRpcMapper have no case for 37, 55 or 134, so for those procedures
        // out is still the caller's argument when it is cast below.
        XdrAble out = super.map(val, in);
        switch (val)
        {
            // merge entry
            case 37:
                // Procedure 37 must carry an ArMergeEntry18In; any other type makes this cast
                // throw ClassCastException.
                out = convertMergeEntry18In((ArMergeEntry18In) out);
                break;
            // expand query menu
            case 55:
                out = convertExpandQueryMenu18In((ArExpandQueryMenu18In) out);
                break;
            // bulk entry
            case 134:
                out = convertBulkEntry18In((ArBulkEntry18In) out);
                break;
        }
        return out;
    }

    @Override
    public ArRpcXdrOut map(int val, ArRpcXdrOut in)
    {
        // The parent mapping comes first. Procedures 55 and 32 then get an older result object,
        // and any other procedure keeps the parent's result.
        ArRpcXdrOut out = super.map(val, in);
        switch (val)
        {
            case 55:
                out = new ArExpandQueryMenu15Out();
                break;
            // verify user
            case 32:
                out = new ArVerifyUser12Out();
                break;
        }
        return out;
    }

    @Override
    public void map(int val, ArRpcXdrOut in, ArRpcXdrOut out) throws OncRpcException
    {
        // Unlike the other two maps, this one runs the parent only for procedures it does not
        // handle itself; procedure 33, for example, reaches BaseRpcMapper's copy step.
        switch (val)
        {
            case 55:
                // The source must be the ArExpandQueryMenu15Out that the two-argument map created
                // for procedure 55, and the target must be the caller's version-18 result.
                copyExpandQueryMenu15To18((ArExpandQueryMenu15Out) in, (ArExpandQueryMenu18Out) out);
                break;
            case 32:
                copyVerifyUser12To18((ArVerifyUser12Out) in, (ArVerifyUser18Out) out);
                break;
            default:
                super.map(val, in, out);
                break;
        }
    }

    private void copyExpandQueryMenu15To18(ArExpandQueryMenu15Out in, ArExpandQueryMenu18Out out)
    {
        out.charMenuList = in.charMenuList;
        out.control = in.control;
        out.status = in.status;
    }

    private void copyVerifyUser12To18(ArVerifyUser12Out in, ArVerifyUser18Out out)
    {
        out.control = in.control;
        out.status = in.status;
        // Masking keeps only the low 8 bits as a non-negative int, so a value of -1 becomes 255
        // and 300 becomes 44.
        out.setAdminFlag(in.adminFlag.value & 0xFF);
        out.setSubadminFlag(in.subadminFlag.value & 0xFF);
        out.setCustomFlag(in.customFlag.value & 0xFF);
    }

    private XdrAble convertExpandQueryMenu18In(ArExpandQueryMenu18In in)
    {
        // The version-15 request is built only from control and queryMenu.
        return new ArExpandQueryMenu15In(in.control, in.queryMenu);
    }

    private XdrAble convertMergeEntry18In(ArMergeEntry18In in)
    {
        // Builds the version-12 request from control, schema, fieldList and mergeType.
        return new ArMergeEntry12In(in.control, in.schema, in.fieldList, in.mergeType);
    }

    private XdrAble convertBulkEntry18In(ArBulkEntry18In in)
    {
        // The nested list is rebuilt first, so merge entries inside a bulk request are converted
        // as well.
        ArBulkEntryArgList12 mappedValue = convertBulkEntryArgList18(in.getArgs());
        return new ArBulkEntry12In(in.control, mappedValue);
    }

    private ArBulkEntryArgList12 convertBulkEntryArgList18(ArBulkEntryArgList18 list)
    {
        ArBulkEntryArgStruct18[] args = list.getValue();
        // An empty argument array gives an empty version-12 list.
        int numArgs = args.length;
        ArBulkEntryArgStruct12[] returnArgs = new ArBulkEntryArgStruct12[numArgs];
        for (int i = 0; i < numArgs; i++)
        {
            ArBulkEntryArgStruct18 arg = args[i];
            // The call type is kept as it is; only the element may be replaced.
            Object mappedElement = convertEntryArg(arg.entryCallType, arg.getElement());
            returnArgs[i] = new ArBulkEntryArgStruct12(arg.entryCallType, mappedElement);
        }
        return new ArBulkEntryArgList12(returnArgs);
    }

    private Object convertEntryArg(int type, Object arg)
    {
        // Elements of any type other than 4 are returned as the same object.
        Object mappedValue = arg;
        switch (type)
        {
            // merge entry call type
            case 4:
                mappedValue = convertMergeEntry18In((ArMergeEntry18In) arg);
                break;
        }
        return mappedValue;
    }

}
