/*
 * Describes one vendor field by a name, an internal id and an integer data type, and encodes it to
 * XDR in that order. Decoding reads the same three values back in the same order, replacing every
 * field. Instances appear as the elements of ArEsVendorFieldList, which encodes them one after
 * another.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArEsVendorFieldStruct implements XdrAble, Serializable {
	public ArEsVendorFieldStruct () {
		// The no-argument constructor fills name and id with empty objects but leaves dataType at
		// 0.
		setFieldName(new ArNameType8()); 
		setFieldId(new ArInternalId()); 
	} // end constructor
	public ArEsVendorFieldStruct (ArNameType8 fieldName, ArInternalId fieldId, int dataType) {
		// For example, (null, someId, 4) gives a new empty name, someId and data type 4; only the
		// object fields get null fallbacks.
		this.fieldName = fieldName == null ? new ArNameType8() : fieldName;
		this.fieldId = fieldId == null ? new ArInternalId() : fieldId;
		this.dataType = dataType;
	} // end constructor
	
	/**
	 * Setters keep null as given, and xdrEncode then fails on that field.
	 */
	public void setFieldName (ArNameType8 fieldName) { this.fieldName = fieldName; } // end setFieldName
	public ArNameType8 getFieldName() { return fieldName; } // end getFieldName

	public void setFieldId (ArInternalId fieldId) { this.fieldId = fieldId; } // end setFieldId
	public ArInternalId getFieldId() { return fieldId; } // end getFieldId

	public void setDataType (int dataType) { this.dataType = dataType; } // end setDataType
	public int getDataType() { return dataType; } // end getDataType

	// xdr stuff
	public ArEsVendorFieldStruct (XdrDecodingStream xdr) 
		throws OncRpcException, IOException {
		xdrDecode(xdr);
	} // end Decode constructor

	public void xdrEncode (XdrEncodingStream xdr)
	     throws OncRpcException, IOException {
	     // The name bytes come first, the id bytes next and the data type int last, so a reader
	     // must decode name and id completely before reading the int.
	     fieldName.xdrEncode(xdr);
	     fieldId.xdrEncode(xdr);
	     xdr.xdrEncodeInt(dataType);
	} // end xdrEncode

	public void xdrDecode (XdrDecodingStream xdr) 
	     throws OncRpcException, IOException {
	     // Decoding creates new name and id objects instead of reusing existing ones, so old
	     // references held elsewhere are left unchanged.
	     fieldName = new ArNameType8(xdr);
	     fieldId = new ArInternalId(xdr);
	     dataType = xdr.xdrDecodeInt();
	     
	} // end xdrDecode

	// member data
	public ArNameType8 fieldName;
	public ArInternalId fieldId;
	public int dataType;
	
	/**
	 * Java serialization checks this value, so changing it stops earlier serialized instances from
	 * loading.
	 */
	private static final long serialVersionUID = -8243925192511072828L;
	
} // end Class ArEsVendorFieldStruct
