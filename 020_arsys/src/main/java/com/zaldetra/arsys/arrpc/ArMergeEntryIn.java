package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Contains the input information about the control structure that keeps track of
 * the requesting user. The form name and field list structures are also contained
 * in this object.
 *
 */
public class ArMergeEntryIn extends ArRpcXdrIn implements
		XdrAble, Serializable {
	/**
	 * This uses ArControlStruct rather than ArControlStruct6, and ends with a boolean instead of
	 * an int merge type. The wire layouts of the two kinds therefore differ in the first and last
	 * items.
	 */
	public ArControlStruct control;
	public String schema = "";
	public ArFieldValueList fieldList;
	public boolean newIdIfConflict;
	/**
	 * Changing this value breaks Java deserialization of instances stored under the old value.
	 */
	private static final long serialVersionUID = -8045787326001321006L;

	/**
	 * Sets the <code>ArControlStruct</code> object to use for the entry operation.
	 * 
	 * @param control The ArControlStruct object to use.
	 */
	public void setControl(ArControlStruct control) {
		// Null is accepted here, but xdrEncode then fails when it calls control.xdrEncode.
		this.control = control;
	}

	/**
	 * Returns the <code>ArControlStruct</code> structure that will be used for the entry operation.
	 * 
	 * @return The <code>ArControlStruct</code> being used.
	 */	
	@Override
	public ArControlStruct getControl() {
		return control;
	}

	/**
	 * Sets the schema to use for the entry operation.
	 * 
	 * @param schema The name of the schema to use.
	 */
	public void setSchema(String schema) {
		this.schema = schema;
	}

	/**
	 * Returns the schema name that will be used for the entry operation.
	 * 
	 * @return The schema to use.
	 */
	public String getSchema() {
		return schema;
	}

	/**
	 * Sets the field ID/field value pair data to use for the entry operation.
	 * 
	 * @param fieldList The ArFieldValueList object containing ID/field value pair data to use.
	 */
	public void setFieldList(ArFieldValueList fieldList) {
		this.fieldList = fieldList;
	}

	/**
	 * Returns a structure containing the field ID/field value pair data to use for the entry operation.
	 * 
	 * @return The <code>ArFieldValueList</code> object containing the field data for the entry. 
	 */
	public ArFieldValueList getFieldList() {
		return fieldList;
	}

	/**
	 * Sets a Boolean that controls whether a new ID will be created when an entry is added and the specified ID is already in use.
	 * 
	 * @param newIdIfConflict Set to <code>true</code> to create a new ID for the entry if the entry ID given is already used.
 	 */
	public void setNewIdIfConflict(boolean newIdIfConflict) {
		this.newIdIfConflict = newIdIfConflict;
	}

	/**
	 * Returns the behavior used to support entry ID collisions.
	 * 
	 * @return <code>true</code> if a new ID will be created for the entry if the entry ID given is already used.
	 */
	public boolean getNewIdIfConflict() {
		return newIdIfConflict;
	}

	/**
	 * Basic constructor.
	 */	
	public ArMergeEntryIn() {
		// Non-null defaults let xdrEncode run without further setup.
		setControl(new ArControlStruct());
		setFieldList(new ArFieldValueList());
	}

	/**
	 * Constructor.
	 * 
	 * @param control The control structure. This parameter must be an ArControlStruct object.  
	 * @param schema The name of the schema to use.
	 * @param fieldList An ArFieldValueList object.
	 * @param newIdIfConflict <code>true</code> to create a new ID for the entry if the entry ID given is already used. 
	 */
	public ArMergeEntryIn(ArControlStruct control, String schema,
			ArFieldValueList fieldList, boolean newIdIfConflict) {
		// Null arguments are swapped for empty structures so encoding has nothing null to
		// dereference.
		this.control = (control == null) ? (new ArControlStruct()) : control;
		this.schema = (schema == null) ? "" : schema;
		this.fieldList = (fieldList == null) ? (new ArFieldValueList())
				: fieldList;
		this.newIdIfConflict = newIdIfConflict;
	}

	/**
	 * Special constructor that involves decoding the XDR stream in <code>xdrStream</code>.
	 * 
	 * @param xdrStream An <code>XdrDecodingStream</code>.
	 * @throws OncRpcException If a type mismatch occurs.
	 * @throws IOException If unable to read from the stream.
	 */
	public ArMergeEntryIn(XdrDecodingStream xdrStream) throws OncRpcException,
			IOException {
		// Decoding alone fills the fields. A stream error partway leaves the earlier fields set
		// and the later ones at their defaults.
		xdrDecode(xdrStream);
	}

	/**
	 * Encodes <code>ArMergeEntryIn</code> into the stream <code>xdr</code>.
	 * 
	 * @param xdr An <code>XdrEncodingStream</code>.
	 * @throws OncRpcException If a type mismatch occurs.
	 * @throws IOException If unable to write to the stream.
	 */
	public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException,
			IOException {
		control.xdrEncode(xdr);
		xdr.xdrEncodeString(schema);
		fieldList.xdrEncode(xdr);
		// An XDR boolean takes a full 4-byte word holding 0 or 1, not a single byte.
		xdr.xdrEncodeBoolean(newIdIfConflict);
	}

	/**
	 * Decodes ArMergeEntryIn from the stream <code>xdr</code>.
	 * 
	 * @param xdr An <code>XdrDecodingStream</code>.
	 * @throws OncRpcException If a type mismatch occurs.
	 * @throws IOException If unable to read from the stream.
	 */
	public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException,
			IOException {
		// This must read in the order xdrEncode writes: control, schema, fieldList, flag.
		control = new ArControlStruct(xdr);
		schema = xdr.xdrDecodeString();
		fieldList = new ArFieldValueList(xdr);
		newIdIfConflict = xdr.xdrDecodeBoolean();
	}
}
