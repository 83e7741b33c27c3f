/*
 * A tagged qualifier tree: operation selects one arm (and, or, not, relational operation or field
 * id), and the constructor, getElement, xdrEncode and xdrDecode all switch on the same values 1 to
 * 5. The not arm holds another ArMultiSchemaQualifierStruct, so encoding and decoding recurse down
 * the tree. On the wire the operation int comes first, then the arm. Arms 3 and 4 put a boolean
 * presence flag before their struct. Operation 0 and unlisted values carry nothing after the int.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArMultiSchemaQualifierStruct implements XdrAble,Serializable {
    private static final long serialVersionUID = 9173819445569415189L;
    // Selects which of the members below holds the qualifier
    public int operation;
    public ArMultiSchemaAndOrStruct andQual;
    public ArMultiSchemaAndOrStruct orQual;
    public ArMultiSchemaQualifierStruct notQual;
    public ArMultiSchemaRelOpStruct relOp;
    public ArMultiSchemaFieldIdStruct fieldId;

    /**
     * operation stays 0 with no arm set, which encodes as the single int 0.
     */
    public ArMultiSchemaQualifierStruct() {

    }

    /**
     * The cast to the arm's type throws ClassCastException when value does not match. For example,
     * operation 3 needs an ArMultiSchemaQualifierStruct, and operation 1 or 2 needs an
     * ArMultiSchemaAndOrStruct.
     */
    public ArMultiSchemaQualifierStruct(int operation1, Object value) {
        operation = operation1;
        switch (operation) {
            case 0:
                break;
            case 1:
                andQual = (ArMultiSchemaAndOrStruct) value;
                break;
            case 2:
                orQual = (ArMultiSchemaAndOrStruct)value;
                break;
            case 3:
                notQual = (ArMultiSchemaQualifierStruct)value;
                break;
            case 4:
                relOp = (ArMultiSchemaRelOpStruct)value;
                break;
            case 5:
                fieldId = (ArMultiSchemaFieldIdStruct)value;
                break;
        }
    }

    public int getOperation() {
        return operation;
    }

    /**
     * Returns null for operation 0, for unlisted values, or for an arm that is null; the caller
     * casts by operation.
     */
    public Object getElement() {
        Object value=null;
        switch (operation) {
            case 0:
                break;
            case 1:
                value = andQual;
                break;
            case 2:
                value = orQual;
                break;
            case 3:
                value = notQual;
                break;
            case 4:
                value = relOp;
                break;
            case 5:
                value = fieldId;
                break;
        }
        return value;
    }

    public ArMultiSchemaQualifierStruct(XdrDecodingStream xdr) throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
        xdr.xdrEncodeInt(operation);
        switch (operation) {
            case 0:
                break;
            case 1:
                // Arms 1, 2 and 5 have no flag, so their member must be non-null here or
                // NullPointerException is thrown.
                andQual.xdrEncode(xdr);
                break;
            case 2:
                orQual.xdrEncode(xdr);
                break;
            case 3:
                // Example: a not over a field-id qualifier encodes int 3, true, then int 5 and the
                // field id; a null notQual gives just int 3 and false.
                if (notQual != null) {
                    xdr.xdrEncodeBoolean(true);
                    notQual.xdrEncode(xdr);
                } else {
                    xdr.xdrEncodeBoolean(false);
                }
                break;
            case 4:
                if (relOp != null) {
                    xdr.xdrEncodeBoolean(true);
                    relOp.xdrEncode(xdr);
                } else {
                    xdr.xdrEncodeBoolean(false);
                }
                break;
            case 5:
                fieldId.xdrEncode(xdr);
                break;
        }
    }

    public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
        // Only the arm named by the decoded operation is assigned; other members keep their
        // earlier contents, which getElement and xdrEncode ignore.
        operation = xdr.xdrDecodeInt();
        switch (operation) {
            case 0:
                break;
            case 1:
                andQual = new ArMultiSchemaAndOrStruct(xdr);
                break;
            case 2:
                orQual = new ArMultiSchemaAndOrStruct(xdr);
                break;
            case 3:
                // Decoding recurses here for each nested not, taking one more nested call per
                // level of the chain.
                notQual = (xdr.xdrDecodeBoolean()) ? new ArMultiSchemaQualifierStruct(xdr) : null;
                break;
            case 4:
                relOp = (xdr.xdrDecodeBoolean()) ? new ArMultiSchemaRelOpStruct(xdr) : null;
                break;
            case 5:
                fieldId = new ArMultiSchemaFieldIdStruct(xdr);
                break;
        }
    }

}
// End of ArMultiSchemaQualifierStruct.java
