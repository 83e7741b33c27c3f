/*
 * Acts as a discriminated union in which listStyle chooses which one of three fields carries the
 * data. Encoding writes listStyle and then only the selected field. Decoding reads listStyle and
 * builds only that field. For any other style value, nothing follows the int on the wire.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArEnumLimitsStruct implements XdrAble, Serializable {
	private static final long serialVersionUID = 2254959851129708150L;

	/**
	 * @exclude
	 */

	/* listStyle selects the element: 1 regular list, 2 custom list, 3 query list */
	public int listStyle;
	public ArNameList8 regularList;
	public ArEnumItemList customList;
	public ArEnumQueryStruct queryList;

	/**
	 * Leaves listStyle at 0 and all three fields null, so encoding writes only the 0 discriminant.
	 */
	public ArEnumLimitsStruct() {
	}

	/**
	 * Casts element to the type that matches listStyle. For example, (2, anArEnumItemList) sets
	 * only customList, while a mismatched type throws ClassCastException and an unknown style
	 * stores nothing.
	 */
	public ArEnumLimitsStruct( int listStyle, Object element ) {
		this.listStyle = listStyle;
		switch ( listStyle ) {
		case 1:
			regularList = (ArNameList8)element;
			break;

		case 2:
			customList = (ArEnumItemList)element;
			break;

		case 3:
			queryList = (ArEnumQueryStruct)element;
			break;

		default:
			break;
		}
	}

	public int getListStyle() {
		return listStyle;
	}

	/**
	 * Returns the field selected by listStyle. Because xdrDecode assigns only the chosen field,
	 * the other fields keep whatever values they held before.
	 */
	public Object getElement() {
		switch ( listStyle ) {
		case 1:
			return regularList;

		case 2:
			return customList;

		case 3:
			return queryList;

		default:
			return null;
		}
	}

	public ArEnumLimitsStruct( XdrDecodingStream xdr ) throws OncRpcException, IOException {
		xdrDecode( xdr );
	}

	public void xdrEncode( XdrEncodingStream xdr ) throws OncRpcException, IOException {
		// The discriminant must come first so the reader can pick the branch, and the selected
		// field must be non-null when it is encoded.
		xdr.xdrEncodeInt( listStyle );
		switch ( listStyle ) {
		case 1:
			regularList.xdrEncode( xdr );
			break;

		case 2:
			customList.xdrEncode( xdr );
			break;

		case 3:
			queryList.xdrEncode( xdr );
			break;

		default:
			break;
		}
	}

	public void xdrDecode( XdrDecodingStream xdr ) throws OncRpcException, IOException {
		listStyle = xdr.xdrDecodeInt();
		switch ( listStyle ) {
		case 1:
			regularList = new com.zaldetra.arsys.arrpc.ArNameList8( xdr );
			break;

		case 2:
			customList = new com.zaldetra.arsys.arrpc.ArEnumItemList( xdr );
			break;

		case 3:
			queryList = new com.zaldetra.arsys.arrpc.ArEnumQueryStruct( xdr );
			break;

		// An unknown style decodes no body, so the stream position stays just after the int.
		default:
			break;
		}
	}

}
// End of ArEnumLimitsStruct.java
