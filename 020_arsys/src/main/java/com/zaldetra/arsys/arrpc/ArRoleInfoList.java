/*
 * Wraps an array of role info structs and serializes it as an XDR counted array, that is, a 4-byte
 * element count followed by each element's own encoding.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ArRoleInfoList implements XdrAble, Serializable {

    public ArRoleInfoStruct[] value;
    private static final long serialVersionUID = 8129251863901970818L;

    public ArRoleInfoList() {

        this.value = new ArRoleInfoStruct[0];
    }

    /**
     * Stores the given array reference as it is, so later changes to the caller's array, or to the
     * one returned by getValue, show up in what xdrEncode writes.
     */
    public ArRoleInfoList(ArRoleInfoStruct[] value) {

        this.value = value;
    }

    public ArRoleInfoStruct[] getValue() {

        return this.value;
    }

    public ArRoleInfoList(XdrDecodingStream buf) throws OncRpcException, IOException {

        this.xdrDecode(buf);
    }

    public void xdrEncode(XdrEncodingStream buf) throws OncRpcException, IOException {

        // The count comes from the array length, so value must not be null and every slot must
        // hold a struct.
        int num = this.value.length;

        buf.xdrEncodeInt(num);
        for (int lp = 0; lp < num; ++lp) {

            this.value[lp].xdrEncode(buf);

        }

    }

    public void xdrDecode(XdrDecodingStream buf) throws OncRpcException, IOException {

        int num = buf.xdrDecodeInt();
        // A negative count is rejected with OncRpcException before any element is read. A count of
        // 0 yields an empty array.
        if (num < 0) {
            throw new OncRpcException("invalid role info list length: " + num);
        }
        // Elements go into a growing list rather than an array of num slots, so a large count uses
        // memory only as elements actually decode.
        List<ArRoleInfoStruct> items = new ArrayList<ArRoleInfoStruct>();
        for (int lp = 0; lp < num; ++lp) {

            items.add(new ArRoleInfoStruct(buf));
        }
        this.value = items.toArray(new ArRoleInfoStruct[items.size()]);

    }

}
