/*
 * Converts server domain objects to and from their encoded string forms: property maps, display
 * properties, assignments, qualifications, sort lists, field mappings, SQL actions, COM methods,
 * JMS resources and workflow actions. Most methods borrow a converter from its pool with checkOut,
 * apply an optional charset or Encoder, run one conversion, and hand the converter back with
 * checkIn in a finally block, so a failed conversion still returns it. The cancel-process and
 * signal-process methods write several encoded parts one after another into a single string. Their
 * decode counterparts read those parts back in the same order from one decoder holding that
 * string. A few helpers work without pools: byte length, MD5 hex hash, hex code and locale default
 * values.
 */
package com.zaldetra.arsys.server.domain.util;

import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.process.WorkflowVariableAssignmentPair;
import com.zaldetra.arsys.domain.properties.DisplayProperty;
import com.zaldetra.arsys.domain.properties.DisplayPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.SerializeOptions;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.domain.workflow.COMMethodInfo;
import com.zaldetra.arsys.domain.workflow.CancelProcessServiceAction;
import com.zaldetra.arsys.domain.workflow.DirectSqlAction;
import com.zaldetra.arsys.domain.workflow.FieldAssignmentPair;
import com.zaldetra.arsys.domain.workflow.SignalProcessServiceAction;
import com.zaldetra.arsys.domain.workflow.SignalProcessServiceAction.CorrelationType;
import com.zaldetra.arsys.server.domain.servergroup.impl.JmsResources;
import com.zaldetra.arsys.server.domain.service.ImageService;
import com.zaldetra.arsys.server.domain.util.decode.AssignDecoder;
import com.zaldetra.arsys.server.domain.util.decode.COMMethodDecoder;
import com.zaldetra.arsys.server.domain.util.decode.DSODecoder;
import com.zaldetra.arsys.server.domain.util.decode.Decoder;
import com.zaldetra.arsys.server.domain.util.decode.DirectSqlActionDecoder;
import com.zaldetra.arsys.server.domain.util.decode.DisplayPropertyDecoder;
import com.zaldetra.arsys.server.domain.util.decode.FieldsDecoder;
import com.zaldetra.arsys.server.domain.util.decode.JmsResourcesDecoder;
import com.zaldetra.arsys.server.domain.util.decode.QualificationDecoder;
import com.zaldetra.arsys.server.domain.util.decode.SortInfoDecoder;
import com.zaldetra.arsys.server.domain.util.decode.pool.AssignDecoderPool;
import com.zaldetra.arsys.server.domain.util.decode.pool.COMMethodDecoderPool;
import com.zaldetra.arsys.server.domain.util.decode.pool.DSODecoderPool;
import com.zaldetra.arsys.server.domain.util.decode.pool.DirectSqlActionDecoderPool;
import com.zaldetra.arsys.server.domain.util.decode.pool.DisplayPropertyDecoderPool;
import com.zaldetra.arsys.server.domain.util.decode.pool.FieldsDecoderPool;
import com.zaldetra.arsys.server.domain.util.decode.pool.JmsResourcesDecoderPool;
import com.zaldetra.arsys.server.domain.util.decode.pool.QualificationDecoderPool;
import com.zaldetra.arsys.server.domain.util.decode.pool.SortInfoDecoderPool;
import com.zaldetra.arsys.server.domain.util.encode.AssignEncoder;
import com.zaldetra.arsys.server.domain.util.encode.COMMethodEncoder;
import com.zaldetra.arsys.server.domain.util.encode.DSOEncoder;
import com.zaldetra.arsys.server.domain.util.encode.DirectSqlActionEncoder;
import com.zaldetra.arsys.server.domain.util.encode.DisplayPropertyEncoder;
import com.zaldetra.arsys.server.domain.util.encode.Encoder;
import com.zaldetra.arsys.server.domain.util.encode.FieldsEncoder;
import com.zaldetra.arsys.server.domain.util.encode.JmsResourcesEncoder;
import com.zaldetra.arsys.server.domain.util.encode.QualificationEncoder;
import com.zaldetra.arsys.server.domain.util.encode.SortInfoEncoder;
import com.zaldetra.arsys.server.domain.util.encode.pool.AssignEncoderPool;
import com.zaldetra.arsys.server.domain.util.encode.pool.COMMethodEncoderPool;
import com.zaldetra.arsys.server.domain.util.encode.pool.DSOEncoderPool;
import com.zaldetra.arsys.server.domain.util.encode.pool.DirectSqlActionEncoderPool;
import com.zaldetra.arsys.server.domain.util.encode.pool.DisplayPropertyEncoderPool;
import com.zaldetra.arsys.server.domain.util.encode.pool.FieldsEncoderPool;
import com.zaldetra.arsys.server.domain.util.encode.pool.JmsResourcesEncoderPool;
import com.zaldetra.arsys.server.domain.util.encode.pool.QualificationEncoderPool;
import com.zaldetra.arsys.server.domain.util.encode.pool.SortInfoEncoderPool;
import com.zaldetra.arsys.server.domain.util.properties.DisplayPropertiesConverter;
import com.zaldetra.arsys.server.domain.util.properties.EncryptingPropertiesConverter;
import com.zaldetra.arsys.server.domain.util.properties.ObjectPropertiesConverter;
import com.zaldetra.arsys.server.domain.util.properties.pool.DisplayPropertiesConverterPool;
import com.zaldetra.arsys.server.domain.util.properties.pool.EncryptingPropertiesConverterPool;
import com.zaldetra.arsys.server.domain.util.properties.pool.ObjectPropertiesConverterPool;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.binary.Hex;

/**
 * Stateless static holder; all shared state lives in the converter pools reached through each
 * pool's getPool().
 */
public final class EncodeDecodeUtil {

	/**
	 * Private so the utility cannot be instantiated.
	 */
	private EncodeDecodeUtil() {
	}

	/**
	 * Parses a property string into an ObjectPropertyMap with a pooled ObjectPropertiesConverter.
	 * Unlike the encrypted variant, null and empty input get no shortcut here and go straight to
	 * destringify.
	 */
	public static ObjectPropertyMap decodeObjectPropertyMap(String props,
			Charset charSet) throws ARException {
		ObjectPropertyMap map = null;
		// Starts as null so the finally block can tell whether checkOut succeeded before returning
		// anything to the pool.
		ObjectPropertiesConverter converter = null;
		try {
			converter = ObjectPropertiesConverterPool.getPool().checkOut();
			// The charset is applied only when one is given; with null the converter's current
			// charset setting is left as it is.
			if (charSet != null) {
				converter.setCharSet(charSet);
			}
			map = converter.destringify(props);
		} finally {
			if (converter != null) {
				ObjectPropertiesConverterPool.getPool().checkIn(converter);
			}
		}
		return map;
	}

	/**
	 * Reverse of decodeObjectPropertyMap: stringifies the map with a converter from the same pool,
	 * using the same charset rule.
	 */
	public static String encodeObjectPropertyMap(ObjectPropertyMap props,
			Charset charSet) throws ARException {
		String propStr = null;
		ObjectPropertiesConverter converter = null;
		try {
			converter = ObjectPropertiesConverterPool.getPool().checkOut();
			if (charSet != null) {
				converter.setCharSet(charSet);
			}
			propStr = converter.stringify(props);
		} finally {
			if (converter != null) {
				ObjectPropertiesConverterPool.getPool().checkIn(converter);
			}
		}
		return propStr;
	}

	/**
	 * Decodes an encrypted property string through the EncryptingPropertiesConverter pool. Null
	 * and empty input are handled before any converter is borrowed.
	 */
	public static SMObjectPropertyMap decodeEncryptedObjectPropertyMap(
			String props, Charset charSet) throws ARException {
		// Null input gives a null map, not an empty one.
		if (props == null) {
			return null;
		}
		// An empty string gives a fresh empty SMObjectPropertyMap without calling the converter.
		if (props.length() == 0) {
			return new SMObjectPropertyMap();
		}
		SMObjectPropertyMap map = null;
		EncryptingPropertiesConverter converter = null;
		try {
			converter = EncryptingPropertiesConverterPool.getPool()
					.checkOut();
			if (charSet != null) {
				converter.setCharSet(charSet);
			}
			map = converter.destringify(props);
		} finally {
			if (converter != null) {
				EncryptingPropertiesConverterPool.getPool().checkIn(converter);
			}
		}
		return map;
	}

	/**
	 * Encodes an encrypted property map. A null map and an empty map both yield null rather than a
	 * string, so an empty map encodes to null and decodes back to null, not to an empty map.
	 */
	public static String encodeEncryptedObjectPropertyMap(
			SMObjectPropertyMap props, Charset charSet) throws ARException {
		if ((props == null) || (props.size() == 0)) {
			return null;
		}
		String propStr = null;
		EncryptingPropertiesConverter converter = null;
		try {
			converter = EncryptingPropertiesConverterPool.getPool()
					.checkOut();
			if (charSet != null) {
				converter.setCharSet(charSet);
			}
			propStr = converter.stringify(props);
		} finally {
			if (converter != null) {
				EncryptingPropertiesConverterPool.getPool().checkIn(converter);
			}
		}
		return propStr;
	}

	/**
	 * Parses an encoded list of display properties into an array with a pooled
	 * DisplayPropertyDecoder.
	 */
	public static DisplayProperty[] decodeDisplayPropertiesArray(String in,
			Charset charSet) throws ARException {
		DisplayProperty[] out = null;
		DisplayPropertyDecoder converter = null;
		try {
			converter = DisplayPropertyDecoderPool.getPool().checkOut();
			if (charSet != null) {
				converter.setCharSet(charSet);
			}
			out = converter.decodeDisplayProperties(in);
		} finally {
			if (converter != null) {
				DisplayPropertyDecoderPool.getPool().checkIn(converter);
			}
		}
		return out;
	}

	/**
	 * Counterpart of decodeDisplayPropertiesArray; turns the array into one string with a pooled
	 * DisplayPropertyEncoder.
	 */
	public static String encodeDisplayPropertiesArray(DisplayProperty[] in,
			Charset charSet) throws ARException {
		String out = null;
		DisplayPropertyEncoder converter = null;
		try {
			converter = DisplayPropertyEncoderPool.getPool().checkOut();
			if (charSet != null) {
				converter.setCharSet(charSet);
			}
			out = converter.encodeDisplayProperties(in);
		} finally {
			if (converter != null) {
				DisplayPropertyEncoderPool.getPool().checkIn(converter);
			}
		}
		return out;
	}

	/**
	 * Export flavour of encodeObjectPropertyMap: calls stringifyForExport and passes the serialize
	 * options and image service through unchanged.
	 */
	public static String encodeObjectPropertyMapForExport(
			ObjectPropertyMap props, Charset charSet,
			SerializeOptions options, ImageService imageService)
			throws ARException {
		String propStr = null;
		ObjectPropertiesConverter converter = null;
		try {
			converter = ObjectPropertiesConverterPool.getPool().checkOut();
			if (charSet != null) {
				converter.setCharSet(charSet);
			}
			propStr = converter.stringifyForExport(props, options,
					imageService);
		} finally {
			if (converter != null) {
				ObjectPropertiesConverterPool.getPool().checkIn(converter);
			}
		}
		return propStr;
	}

	/**
	 * Despite the decode in its name, this produces a string: it borrows a DisplayPropertyEncoder
	 * and calls stringifyForExport with the given options and image service.
	 */
	public static String decodeDisplayPropertiesForExport(
			DisplayProperty[] prop, Charset serializationCharSet,
			SerializeOptions options, ImageService imageService) throws ARException {
		String out = null;
		DisplayPropertyEncoder converter = null;
		try {
			converter = DisplayPropertyEncoderPool.getPool().checkOut();
			if (serializationCharSet != null) {
				converter.setCharSet(serializationCharSet);
			}
			out = converter.stringifyForExport(prop, options,
					imageService);
		} finally {
			if (converter != null) {
				DisplayPropertyEncoderPool.getPool().checkIn(converter);
			}
		}
		return out;
	}

	/**
	 * Parses a display property string into a DisplayPropertyMap. It uses
	 * DisplayPropertiesConverter, a different pool from the array-based display property methods
	 * above.
	 */
	public static DisplayPropertyMap decodeDisplayPropertyMap(String props,
			Charset charSet) throws ARException {
		DisplayPropertyMap map = null;
		DisplayPropertiesConverter converter = null;
		try {
			converter = DisplayPropertiesConverterPool.getPool().checkOut();
			if (charSet != null) {
				converter.setCharSet(charSet);
			}
			map = converter.destringify(props);
		} finally {
			if (converter != null) {
				DisplayPropertiesConverterPool.getPool().checkIn(converter);
			}
		}
		return map;
	}

	/**
	 * Reverse of decodeDisplayPropertyMap, using the same DisplayPropertiesConverter pool.
	 */
	public static String encodeDisplayPropertyMap(DisplayPropertyMap props,
			Charset charSet) throws ARException {
		String propStr = null;
		DisplayPropertiesConverter converter = null;
		try {
			converter = DisplayPropertiesConverterPool.getPool().checkOut();
			if (charSet != null) {
				converter.setCharSet(charSet);
			}
			propStr = converter.stringify(props);
		} finally {
			if (converter != null) {
				DisplayPropertiesConverterPool.getPool().checkIn(converter);
			}
		}
		return propStr;
	}

	/**
	 * Decodes one Assignment from its encoded form with a pooled AssignDecoder.
	 */
	public static Assignment decodeAssignment(String assignStr, Charset charSet)
			throws ARException {
		Assignment assign = null;
		AssignDecoder converter = null;
		try {
			converter = AssignDecoderPool.getPool().checkOut();
			if (charSet != null) {
				converter.setCharSet(charSet);
			}
			assign = converter.decode(assignStr);
		} finally {
			if (converter != null) {
				AssignDecoderPool.getPool().checkIn(converter);
			}
		}
		return assign;
	}

	/**
	 * Like decodeAssignment, but calls decodePushFields and returns an array of assignments.
	 */
	public static Assignment[] decodePushFields(String assignStr,
			Charset charSet) throws ARException {
		Assignment[] assign = null;
		AssignDecoder converter = null;
		try {
			converter = AssignDecoderPool.getPool().checkOut();
			if (charSet != null) {
				converter.setCharSet(charSet);
			}
			assign = converter.decodePushFields(assignStr);
		} finally {
			if (converter != null) {
				AssignDecoderPool.getPool().checkIn(converter);
			}

		}
		return assign;
	}

	/**
	 * Takes no charset, so the borrowed AssignDecoder decodes with whatever charset it currently
	 * holds.
	 */
	public static Collection<String> decodeStrings(String encodedStrings)
			throws ARException {
		Collection<String> decodedStrings = null;
		AssignDecoder converter = null;
		try {
			converter = AssignDecoderPool.getPool().checkOut();
			decodedStrings = converter.decodeStrings(encodedStrings);

		} finally {
			if (converter != null) {
				AssignDecoderPool.getPool().checkIn(converter);
			}

		}
		return decodedStrings;
	}

	/**
	 * Counterpart of decodeStrings. It likewise sets no charset on the borrowed AssignEncoder.
	 */
	public static String encodeStrings(Collection<String> strings)
			throws ARException {
		String encodedStr = null;
		AssignEncoder converter = null;
		try {
			converter = AssignEncoderPool.getPool().checkOut();
			encodedStr = converter.encodeStrings(strings);
		} finally {
			if (converter != null) {
				AssignEncoderPool.getPool().checkIn(converter);
			}

		}
		return encodedStr;
	}

	/**
	 * Decodes an assignment array with the DSODecoder pool rather than the AssignDecoder pool.
	 */
	public static Assignment[] decodeDSOAssignment(String assignStr,
			Charset charSet) throws ARException {
		Assignment[] assign = null;
		DSODecoder converter = null;
		try {
			converter = DSODecoderPool.getPool().checkOut();
			if (charSet != null) {
				converter.setCharSet(charSet);
			}
			assign = converter.decodeDSOAssignment(assignStr);
		} finally {
			if (converter != null) {
				DSODecoderPool.getPool().checkIn(converter);
			}
		}
		return assign;
	}

	/**
	 * Encodes one assignment. isPushFields is passed straight to the encoder, and decodePushFields
	 * is the method that reads the array form.
	 */
	public static String encodeAssignment(Assignment assign, Charset charSet,
			boolean isPushFields) throws ARException {
		String assignStr = null;
		AssignEncoder converter = null;
		try {
			converter = AssignEncoderPool.getPool().checkOut();
			if (charSet != null) {
				converter.setCharSet(charSet);
			}
			assignStr = converter.encodeAssignment(assign, isPushFields);
		} finally {
			if (converter != null) {
				AssignEncoderPool.getPool().checkIn(converter);
			}
		}
		return assignStr;
	}

	/**
	 * Overload that installs a caller-supplied Encoder on the converter instead of a charset. It
	 * is declared to return Object, but the value is always the String from encodeAssignment.
	 */
	public static Object encodeAssignment(Assignment assignment,
			Encoder encoder, boolean isPushFields) throws ARException {
		String assignStr = null;
		AssignEncoder converter = null;
		try {
			converter = AssignEncoderPool.getPool().checkOut();
			if (encoder != null) {
				converter.setEncoder(encoder);
			}
			assignStr = converter.encodeAssignment(assignment, isPushFields);
		} finally {
			if (converter != null) {
				AssignEncoderPool.getPool().checkIn(converter);
			}
		}
		return assignStr;
	}

	/**
	 * DSO counterpart of the Encoder overload above. It encodes the whole array in one call and
	 * returns that String as Object.
	 */
	public static Object encodeDSOAssignment(Assignment[] assignment,
			Encoder encoder) throws ARException {
		String assignStr = null;
		DSOEncoder converter = null;
		try {
			converter = DSOEncoderPool.getPool().checkOut();
			if (encoder != null) {
				converter.setEncoder(encoder);
			}
			assignStr = converter.encodeDSOAssignment(assignment);
		} finally {
			if (converter != null) {
				DSOEncoderPool.getPool().checkIn(converter);
			}
		}
		return assignStr;
	}

	/**
	 * Parses a qualification string with a pooled QualificationDecoder.
	 */
	public static Qualification decodeQualification(String qualStr,
			Charset charSet) throws ARException {
		Qualification qual = null;
		QualificationDecoder converter = null;
		try {
			converter = QualificationDecoderPool.getPool().checkOut();
			if (charSet != null) {
				converter.setCharSet(charSet);
			}
			qual = converter.decode(qualStr);
		} finally {
			if (converter != null) {
				QualificationDecoderPool.getPool().checkIn(converter);
			}
		}
		return qual;
	}

	/**
	 * Same as decodeQualification, except the decoder is put in quiet mode first.
	 */
	public static Qualification decodeQualificationSilent(String qualStr,
			Charset charSet) throws ARException {
		Qualification qual = null;
		QualificationDecoder converter = null;
		try {
			converter = QualificationDecoderPool.getPool().checkOut();
			if (charSet != null) {
				converter.setCharSet(charSet);
			}
			// Set after the charset and before decode, so the quiet mode is in force for this
			// parse.
			converter.setQuiet(true);
			qual = converter.decode(qualStr);
		} finally {
			if (converter != null) {
				QualificationDecoderPool.getPool().checkIn(converter);
			}
		}
		return qual;
	}

	/**
	 * Applies the charset first and then the optional Encoder; each is applied only when non-null.
	 */
	public static String encodeQualification(Qualification qual,
			Charset charSet, Encoder encoder) throws ARException {
		String qualstr = null;
		QualificationEncoder converter = null;
		try {
			converter = QualificationEncoderPool.getPool().checkOut();
			if (charSet != null) {
				converter.setCharSet(charSet);
			}
			if (encoder != null) {
				converter.setEncoder(encoder);
			}
			qualstr = converter.encodeQualification(qual);
		} finally {
			if (converter != null) {
				QualificationEncoderPool.getPool().checkIn(converter);
			}
		}
		return qualstr;
	}

	/**
	 * Same as the three-argument overload with no Encoder, so only the charset may be changed.
	 */
	public static String encodeQualification(Qualification qual,
			Charset charSet) throws ARException {
		String qualstr = null;
		QualificationEncoder converter = null;
		try {
			converter = QualificationEncoderPool.getPool().checkOut();
			if (charSet != null) {
				converter.setCharSet(charSet);
			}
			qualstr = converter.encodeQualification(qual);
		} finally {
			if (converter != null) {
				QualificationEncoderPool.getPool().checkIn(converter);
			}
		}
		return qualstr;
	}

	/**
	 * Parses an encoded sort specification into a list of SortInfo with a pooled SortInfoDecoder.
	 */
	public static List<SortInfo> decodeSortInfo(String sortStr, Charset charSet)
			throws ARException {
		List<SortInfo> sortInfo = null;
		SortInfoDecoder converter = null;
		try {
			converter = SortInfoDecoderPool.getPool().checkOut();
			if (charSet != null) {
				converter.setCharSet(charSet);
			}
			sortInfo = converter.decode(sortStr);
		} finally {
			if (converter != null) {
				SortInfoDecoderPool.getPool().checkIn(converter);
			}
		}
		return sortInfo;
	}

	/**
	 * Reverse of decodeSortInfo, using the SortInfoEncoder pool.
	 */
	public static String encodeSortInfo(List<SortInfo> sortInfo, Charset charSet)
			throws ARException {
		String sortInfoStr = null;
		SortInfoEncoder converter = null;
		try {
			converter = SortInfoEncoderPool.getPool().checkOut();
			if (charSet != null) {
				converter.setCharSet(charSet);
			}
			sortInfoStr = converter.encode(sortInfo);
		} finally {
			if (converter != null) {
				SortInfoEncoderPool.getPool().checkIn(converter);
			}
		}
		return sortInfoStr;
	}

	/**
	 * Decodes an input and output field mapping string into one InputOutputFields result with a
	 * pooled FieldsDecoder.
	 */
	public static InputOutputFields decodeInputOutputMappings(String in,
			Charset charSet) throws ARException {
		InputOutputFields out = null;
		FieldsDecoder converter = null;
		try {
			converter = FieldsDecoderPool.getPool().checkOut();
			if (charSet != null) {
				converter.setCharSet(charSet);
			}
			out = converter.decode(in);
		} finally {
			if (converter != null) {
				FieldsDecoderPool.getPool().checkIn(converter);
			}
		}
		return out;
	}

	/**
	 * Decodes a single field mapping list with decodeMapping. It shares the FieldsDecoder pool
	 * with decodeInputOutputMappings.
	 */
	public static List<FieldAssignmentPair> decodeFieldMapping(String in,
			Charset charSet) throws ARException {
		List<FieldAssignmentPair> out = null;
		FieldsDecoder converter = null;
		try {
			converter = FieldsDecoderPool.getPool().checkOut();
			if (charSet != null) {
				converter.setCharSet(charSet);
			}
			out = converter.decodeMapping(in);
		} finally {
			if (converter != null) {
				FieldsDecoderPool.getPool().checkIn(converter);
			}
		}
		return out;
	}

	/**
	 * Encodes the input and output lists together in one encode call. decodeInputOutputMappings
	 * reads that combined form back.
	 */
	public static String encodeInputOutputMappings(
			List<FieldAssignmentPair> inputFields,
			List<FieldAssignmentPair> outputFields, Charset charSet)
			throws ARException {
		String out = null;
		FieldsEncoder converter = null;
		try {
			converter = FieldsEncoderPool.getPool().checkOut();
			if (charSet != null) {
				converter.setCharSet(charSet);
			}
			out = converter.encode(inputFields, outputFields);
		} finally {
			if (converter != null) {
				FieldsEncoderPool.getPool().checkIn(converter);
			}
		}
		return out;
	}

	/**
	 * Decodes a direct SQL workflow action with the DirectSqlActionDecoder pool.
	 */
	public static DirectSqlAction decodeDirectSqlAction(String in, Charset charSet) throws ARException {
		DirectSqlAction out = null;
		DirectSqlActionDecoder converter = null;
		try {
			converter = DirectSqlActionDecoderPool.getPool().checkOut();
			if (charSet != null) {
				converter.setCharSet(charSet);
			}
			out = converter.decode(in);
		} finally {
			if (converter != null) {
				DirectSqlActionDecoderPool.getPool().checkIn(converter);
			}
		}
		return out;
	}

	/**
	 * Reverse of decodeDirectSqlAction, using the DirectSqlActionEncoder pool.
	 */
	public static String encodeDirectSqlAction(DirectSqlAction in, Charset charSet) throws ARException {
		String out = null;
		DirectSqlActionEncoder converter = null;
		try {
			converter = DirectSqlActionEncoderPool.getPool().checkOut();
			if (charSet != null) {
				converter.setCharSet(charSet);
			}
			out = converter.encode(in);
		} finally {
			if (converter != null) {
				DirectSqlActionEncoderPool.getPool().checkIn(converter);
			}
		}
		return out;
	}

	/**
	 * Decodes a list of COM method descriptions with the COMMethodDecoder pool.
	 */
	public static List<COMMethodInfo> decodeCOMMethods(String in, Charset charSet) throws ARException {
		List<COMMethodInfo> out = null;
		COMMethodDecoder converter = null;
		try {
			converter = COMMethodDecoderPool.getPool().checkOut();
			if (charSet != null) {
				converter.setCharSet(charSet);
			}
			out = converter.decode(in);
		} finally {
			if (converter != null) {
				COMMethodDecoderPool.getPool().checkIn(converter);
			}
		}
		return out;
	}

	/**
	 * Reverse of decodeCOMMethods, using the COMMethodEncoder pool.
	 */
	public static String encodeCOMMethods(List<COMMethodInfo> in, Charset charSet) throws ARException {
		String out = null;
		COMMethodEncoder converter = null;
		try {
			converter = COMMethodEncoderPool.getPool().checkOut();
			if (charSet != null) {
				converter.setCharSet(charSet);
			}
			out = converter.encode(in);
		} finally {
			if (converter != null) {
				COMMethodEncoderPool.getPool().checkIn(converter);
			}
		}
		return out;
	}

	/**
	 * Encodes one field mapping list with encodeMapping, the counterpart of decodeFieldMapping.
	 */
	public static String encodeFieldMapping(
			List<FieldAssignmentPair> fieldAssignPairs, Charset charSet)
			throws ARException {
		String out = null;
		FieldsEncoder converter = null;
		try {
			converter = FieldsEncoderPool.getPool().checkOut();
			if (charSet != null) {
				converter.setCharSet(charSet);
			}
			out = converter.encodeMapping(fieldAssignPairs);
		} finally {
			if (converter != null) {
				FieldsEncoderPool.getPool().checkIn(converter);
			}
		}
		return out;
	}

	/**
	 * Returns the encoded byte length of a string. Null or empty gives 0, and a null charset falls
	 * back to Decoder's default serialization charset. For example, "aé" with UTF-8 is 3 bytes,
	 * though length() is 2.
	 */
	public static int getStringByteLen(String str, Charset charSet) {
		if ((str == null) || (str.length() == 0)) {
			return 0;
		}
		if (charSet == null) {
			charSet = Decoder.getDefaultSerializationCharSet();
		}
		try {
			// Looking the charset up by name can throw UnsupportedEncodingException. In that case
			// the character count is returned instead of a byte count.
			return str.getBytes(charSet.name()).length;
		} catch (UnsupportedEncodingException e) {
			return str.length();
		}
	}

	/**
	 * Encodes a single Value through the AssignEncoder. isExport is passed through to encodeValue.
	 */
	public static String encodeValue(Value value, Charset charset,
			boolean isExport) throws ARException {
		String out = null;
		AssignEncoder converter = null;
		try {
			converter = AssignEncoderPool.getPool().checkOut();
			if (charset != null) {
				converter.setCharSet(charset);
			}
			out = converter.encodeValue(value, isExport);
		} finally {
			if (converter != null) {
				AssignEncoderPool.getPool().checkIn(converter);
			}
		}
		return out;
	}

	/**
	 * A null JmsResources gives null without borrowing an encoder. No charset is applied to the
	 * JMS converters.
	 */
	public static String encodeJmsResources(JmsResources jmsResources)
			throws ARException {
		if (jmsResources == null) {
			return null;
		}
		String out = null;
		JmsResourcesEncoder converter = null;
		try {
			converter = JmsResourcesEncoderPool.getPool().checkOut();
			out = converter.encodeJmsResources(jmsResources);
		} finally {
			if (converter != null) {
				JmsResourcesEncoderPool.getPool().checkIn(converter);
			}
		}
		return out;
	}

	/**
	 * Mirrors encodeJmsResources: null input returns null before any decoder is borrowed.
	 */
	public static JmsResources decodeJmsResources(String in)
			throws ARException {
		if (in == null) {
			return null;
		}
		JmsResources out = null;
		JmsResourcesDecoder converter = null;
		try {
			converter = JmsResourcesDecoderPool.getPool().checkOut();
			out = converter.decodeJmsResources(in);
		} finally {
			if (converter != null) {
				JmsResourcesDecoderPool.getPool().checkIn(converter);
			}
		}
		return out;
	}

	/**
	 * Decodes a list of workflow variable assignment pairs with the AssignDecoder.
	 */
	public static List<WorkflowVariableAssignmentPair> decodeWorkflowVariableAssignment(
			String in, Charset charSet) throws ARException {
		List<WorkflowVariableAssignmentPair> out = null;
		AssignDecoder converter = null;
		try {
			converter = AssignDecoderPool.getPool().checkOut();
			if (charSet != null) {  
				converter.setCharSet(charSet);
			}
			out = converter.decodeWorkflowVariableAssignments(in);
		} finally {
			if (converter != null) {
				AssignDecoderPool.getPool().checkIn(converter);
			}
		}
		return out;
	}

	/**
	 * Reverse of decodeWorkflowVariableAssignment, using the AssignEncoder pool.
	 */
	public static String encodeWorkflowVariableAssignment(
			List<WorkflowVariableAssignmentPair> variableMaps,
			Charset charSet) throws ARException {
		String out = null;
		AssignEncoder converter = null;
		try {
			converter = AssignEncoderPool.getPool().checkOut();
			if (charSet != null) {
				converter.setCharSet(charSet);
			}
			out = converter.encodeWorkflowVariableAssignments(variableMaps);
		} finally {
			if (converter != null) {
				AssignEncoderPool.getPool().checkIn(converter);
			}
		}
		return out;
	}

	/**
	 * 
	 * @param callbackKeyValues
	 *            Map that which contains String key and Assignment Value
	 * @param charSet
	 *            A character-encoding scheme
	 * @return Encoded String that contains map data
	 * @throws ARException
	 */
	public static String encodeAssignmentMap(
			Map<String, Assignment> callbackKeyValues, Charset charSet)
			throws ARException {
		// Follows the same borrow, set charset, encode and return pattern as the other
		// AssignEncoder methods.
		String out = null;
		AssignEncoder converter = null;
		try {
			converter = AssignEncoderPool.getPool().checkOut();
			if (charSet != null) {
				converter.setCharSet(charSet);
			}
			out = converter.encodeAssignmentMap(callbackKeyValues);
		} finally {
			if (converter != null) {
				AssignEncoderPool.getPool().checkIn(converter);
			}
		}
		return out;
	}

	/**
	 * 
	 * 
	 * @param in
	 *            Encoded String
	 * @param charSet
	 *            A character-encoding scheme
	 * @return Decoded Map Object that contains Decoded Assignment Map
	 * @throws ARException
	 */
	public static Map<String, Assignment> decodeAssignmentMap(String in,
			Charset charSet) throws ARException {
		// Mirrors encodeAssignmentMap through the AssignDecoder pool.
		Map<String, Assignment> out = null;
		AssignDecoder converter = null;
		try {
			converter = AssignDecoderPool.getPool().checkOut();
			if (charSet != null) {
				converter.setCharSet(charSet);
			}
			out = converter.decodeAssignmentMap(in);
		} finally {
			if (converter != null) {
				AssignDecoderPool.getPool().checkIn(converter);
			}
		}
		return out;
	}

	/**
	 * Writes the cancel action as two encoded assignments back to back: the process context key
	 * first, then the cancel reason. decodeCancelProcessAssignment reads them back in that order.
	 */
	public static String encodeCancelProcessAssignment(
			CancelProcessServiceAction cancelProcessServiceAction,
			Charset charSet) throws ARException {

		// Collects the two encoded parts. They are simply concatenated with no separator added
		// here.
		StringBuilder sbf = new StringBuilder();
		AssignEncoder converter = null;
		try {
			converter = AssignEncoderPool.getPool().checkOut();
			if (charSet != null) {
				converter.setCharSet(charSet);
			}

			/* encode processContextKey */
			Assignment processContextKey = cancelProcessServiceAction
					.getProcessContextKey();
			/* encode cancelReason */
			Assignment cancelReason = cancelProcessServiceAction
					.getCancelReason();

			// A missing reason is replaced by an empty-string value, so the string always holds a
			// second assignment for the decoder to read.
			if (cancelReason == null) {
				cancelReason = new ValueImpl("");
			}
			// The order matters; swapping these two lines would make the decoder assign the reason
			// to the context key.
			sbf.append(converter.encodeAssignment(processContextKey, false));
			sbf.append(converter.encodeAssignment(cancelReason, false));

		} finally {
			if (converter != null) {
				AssignEncoderPool.getPool().checkIn(converter);
			}
		}

		return sbf.toString();

	}

	/**
	 * Fills the given CancelProcessServiceAction from a string made by
	 * encodeCancelProcessAssignment and returns nothing. Both fields are overwritten with whatever
	 * the decoder reads.
	 */
	public static void decodeCancelProcessAssignment(String assignStr,
			Charset charSet,
			CancelProcessServiceAction cancelProcessServiceAction)
			throws ARException {

		AssignDecoder converter = null;
		try {
			converter = AssignDecoderPool.getPool().checkOut();
			if (charSet != null) { 
				converter.setCharSet(charSet);
			}
			// The whole string is loaded once. The two no-argument decodeAssignment calls below
			// then read the key and the reason in sequence from it.
			converter.setEncodedString(assignStr);
			Assignment processContextKey = converter.decodeAssignment();
			Assignment cancelReason = converter.decodeAssignment();
			cancelProcessServiceAction
					.setProcessContextKey(processContextKey);
			cancelProcessServiceAction.setCancelReason(cancelReason);

		} finally {
			if (converter != null) {
				AssignDecoderPool.getPool().checkIn(converter);
			}
		}
	}

	/**
	 * encode SignalProcessServiceAction into encoded string
	 * 
	 * @param signalProcessAssignment
	 *            signal process object.
	 * @param charSet
	 *            character set to encode
	 * @return encoded string
	 * @throws ARException
	 */
	public static String encodeSignalProcessAssignment(
			SignalProcessServiceAction signalProcessAssignment, Charset charSet)
			throws ARException {

		// Layout of the result: receive task id value, correlation type as an INTEGER value, then
		// a correlation id (AUTOMATIC), a workflow variable list (CUSTOM) or nothing (any other
		// type), and finally the signal parameter mapping. The correlation type is dereferenced
		// before the try, so a null type fails before any converter is borrowed.
		StringBuilder sbf = new StringBuilder();
		// Holds each encoded part briefly before it is appended to sbf.
		String out = null;
		AssignEncoder assignConverter = null;
		FieldsEncoder fieldConverter = null;

		/* Encode receiveTaskId */
		String receiveTaskId = signalProcessAssignment.getReceiveTaskId();
		/* Construct value assignment */
		Value receiveTaskIdValue = new ValueImpl(receiveTaskId);

		/* Encode correlationType */
		CorrelationType correlationType = signalProcessAssignment
				.getCorrelationType();
		/* Construct value assignment */
		Value correlationTypeAssign = new ValueImpl(correlationType.getValue(),
				DataType.INTEGER);

		/* Encode correlationId and callbackValues */
		List<WorkflowVariableAssignmentPair> callBackValues = new ArrayList<WorkflowVariableAssignmentPair>();

		// Two pooled converters are used, and each may be null in the finally block if its
		// checkout never happened.
		try {
			assignConverter = AssignEncoderPool.getPool().checkOut();
			if (charSet != null) {
				assignConverter.setCharSet(charSet);
			}

			// The receive task id goes first because decodeSignalProcessAssignment reads it first
			// and casts it to Value.
			out = assignConverter.encodeAssignment(receiveTaskIdValue);
			sbf.append(out);
			/* correlationType. */
			out = assignConverter.encodeAssignment(correlationTypeAssign);
			// The correlation type is stored as its integer code, for example
			// AUTOMATIC.getValue(). The decoder compares that code against the same enum values.
			sbf.append(out);

			/* encode correlationId and callbackValues */
			if (correlationType.equals(CorrelationType.AUTOMATIC)) {
				// AUTOMATIC adds exactly one assignment, the correlation id, which the decoder
				// reads with decodeAssignment.
				Assignment correlationIdAssignment = signalProcessAssignment
						.getCorrelationId();
				out = assignConverter.encodeAssignment(correlationIdAssignment);
				sbf.append(out);
			} else if (correlationType.equals(CorrelationType.CUSTOM)) {
				/* encode callbackValues */
				callBackValues = signalProcessAssignment.getCallbackKeyValues();
				// CUSTOM adds the callback key values as a workflow variable list instead of a
				// correlation id.
				out = assignConverter
						.encodeWorkflowVariableAssignments(callBackValues);
				sbf.append(out);
			}

			/* encode signal parameter mapping */
			fieldConverter = FieldsEncoderPool.getPool().checkOut();
			// The field mapping is encoded by a separate FieldsEncoder and appended last, after
			// any correlation data.
			if (charSet != null) {
				fieldConverter.setCharSet(charSet);
			}
			List<FieldAssignmentPair> signalInputParameters = signalProcessAssignment
					.getSignalParameterMapping();
			out = fieldConverter.encodeMapping(signalInputParameters);
			sbf.append(out);
		} finally {
			// Each converter is returned separately, so an exception from either encoder still
			// releases both.
			if (assignConverter != null) {
				AssignEncoderPool.getPool().checkIn(assignConverter);
			}
			if (fieldConverter != null) {
				FieldsEncoderPool.getPool().checkIn(fieldConverter);
			}
		}

		// The parts are concatenated in the fixed order the decoder expects.
		return sbf.toString();
	}

	/**
	 * Decode Encoded string which is created using method
	 * encodeSignalProcessAssignment()
	 * 
	 * @param in
	 *            encoded string
	 * @param charSet
	 *            character set to decode
	 * @param signalProcessServiceAction
	 *            Signal process object to set decoded information.
	 * @throws ARException
	 */
	public static void decodeSignalProcessAssignment(String in, Charset charSet,
			SignalProcessServiceAction signalProcessServiceAction)
			throws ARException {

		// Reverses encodeSignalProcessAssignment into the supplied action object. One
		// AssignDecoder holds the whole string, and the FieldsDecoder is attached to it so the
		// field mapping is read from the same string.
		AssignDecoder assignDecoder = null;

		try {
			assignDecoder = AssignDecoderPool.getPool().checkOut();
			if (charSet != null) {
				assignDecoder.setCharSet(charSet);
			}
			// Must come before any no-argument decode call; every read below takes the next part
			// from this string.
			assignDecoder.setEncodedString(in);

			// Cast to Value because the encoder wrote this part as a ValueImpl; a different kind
			// of assignment here would fail the cast.
			Value receiveTaskIdValue = (Value) assignDecoder
					.decodeAssignment();
			// If nothing is decoded, the action's receive task id is left unchanged.
			if (receiveTaskIdValue != null) {
				signalProcessServiceAction.setReceiveTaskId(receiveTaskIdValue
						.getStringValue());
			}

			Value correlationTypeValue = (Value) assignDecoder
					.decodeAssignment();
			// With no correlation type value, no correlation data is read and the action's
			// correlation type is left unchanged.
			if (correlationTypeValue != null) {
				int correlationType = correlationTypeValue.getIntValue();

				// Compares the stored integer with each enum's code. A code matching neither
				// AUTOMATIC nor CUSTOM reads no extra part, just as the encoder wrote none.
				if (correlationType == CorrelationType.AUTOMATIC.getValue()) {// CorrelationType.AUTOMATIC
					Assignment correlationId = assignDecoder
							.decodeAssignment();
					signalProcessServiceAction
							.setCorrelationType(CorrelationType.AUTOMATIC);
					signalProcessServiceAction.setCorrelationId(correlationId);
				} else if (correlationType == CorrelationType.CUSTOM.getValue()) {
					signalProcessServiceAction
							.setCorrelationType(CorrelationType.CUSTOM);
					List<WorkflowVariableAssignmentPair> callbackKeyValues = assignDecoder
							.decodeWorkflowVariableAssignments();
					signalProcessServiceAction
							.setCallbackKeyValues(callbackKeyValues);
				}
			}

			/* decode signal parameter mapping */
			FieldsDecoder fieldsDecoder = null;
			// Inner try so the FieldsDecoder is returned to its pool before the outer finally
			// returns the AssignDecoder.
			try {
				fieldsDecoder = FieldsDecoderPool.getPool().checkOut();
				// Points the fields decoder at the AssignDecoder, so decodeMapping continues from
				// the part after the correlation data instead of starting a new string.
				fieldsDecoder.setDecoder(assignDecoder);
				if (charSet != null) {
					fieldsDecoder.setCharSet(charSet);
				}
				List<FieldAssignmentPair> signalParameterMapping = fieldsDecoder
						.decodeMapping();
				signalProcessServiceAction
						.setSignalParameterMapping(signalParameterMapping);

			} finally {
				// Releases only the fields decoder; the shared AssignDecoder is released by the
				// outer finally.
				if (fieldsDecoder != null) {
					FieldsDecoderPool.getPool().checkIn(fieldsDecoder);
				}
			}
		} finally {
			if (assignDecoder != null) {
				AssignDecoderPool.getPool().checkIn(assignDecoder);
			}
		}

	}

	/**
	 * Returns the MD5 digest of the string's UTF-8 bytes as 32 lowercase hex digits. Any
	 * exception, including the one from a null argument, gives null.
	 */
	public static String computeHash(String str) {
		try {
			MessageDigest digester = MessageDigest.getInstance("MD5"); //$NON-NLS-1$
			digester.update(str.getBytes("UTF-8")); //$NON-NLS-1$
			byte[] hash = digester.digest();
			// Signum 1 treats the digest as an unsigned positive number, so the hex form never
			// carries a minus sign.
			BigInteger number = new BigInteger(1, hash);
			// toString(16) drops leading zero digits. A digest whose first byte is 0x0F prints as
			// 31 digits, so one zero is prepended below.
			String output = number.toString(16);
			String prefixedHash = new String(""); //$NON-NLS-1$
			int sum = 0;

			// left-pad the hex digest with zeros to 32 characters
			if (output.length() < 32) {
				sum = 32 - output.length();
				for (int i = 0; i < sum; ++i) {
					prefixedHash = prefixedHash.concat("0"); //$NON-NLS-1$
				}
				prefixedHash = prefixedHash.concat(output);
				output = prefixedHash;
				// Both branches return the same variable; only the padded case rebuilds it first.
				return output;
			}
			return output;
		} catch (Exception e) { //catches all exceptions
			return null;
		}
	}

	/**
	 * Builds "locale:value" pairs joined by commas from the map, with each value written as its
	 * String.valueOf form, then encodes the joined text with a new Encoder. A null or empty map
	 * encodes an empty string. Keys and values are not escaped, so a colon or comma inside one
	 * changes how the decoder splits the text.
	 */
	public static String encodeLocalizedCharDefaultValues(
			Map<String, Value> localizedDefaultValues) throws ARException {

		StringBuffer encodedDefaultValueForLocale = new StringBuffer();

		if (localizedDefaultValues != null && !localizedDefaultValues.isEmpty()) {

			for (Map.Entry<String, Value> localeDefaultValuePair : localizedDefaultValues
					.entrySet()) {
				encodedDefaultValueForLocale.append(localeDefaultValuePair
						.getKey());
				encodedDefaultValueForLocale.append(":"); //$NON-NLS-1$
				encodedDefaultValueForLocale.append(localeDefaultValuePair
						.getValue());
				encodedDefaultValueForLocale.append(","); //$NON-NLS-1$
			}
			// Drops the comma after the last pair. The map was checked to be non-empty, so at
			// least one comma exists.
			encodedDefaultValueForLocale
					.deleteCharAt(encodedDefaultValueForLocale.length() - 1);
		}
		// A fresh Encoder is created for each call instead of borrowing one from a pool.
		Encoder encoder = new Encoder();
		return encoder.encode(encodedDefaultValueForLocale.toString());

	}

	/**
	 * Decodes the string, splits it on commas and then each pair on colons, building a HashMap of
	 * locale to ValueImpl. A null or empty decoded string gives an empty map, and a repeated
	 * locale keeps its last value.
	 */
	public static Map<String, Value> decodeLocalizedCharDefaultValues(
			String encodedDefaultValue) throws ARException {

		Map<String, Value> defaultValuesForLocale = new HashMap<String, Value>();

		Decoder decoder = new Decoder();
		// values will be of
		// form:"locale1:arCharValue1,locale2:arCharValue2,locale3:arCharValue3"
		String decodedDefaultValue = decoder.decodeString(encodedDefaultValue);

		if (decodedDefaultValue != null && !decodedDefaultValue.isEmpty()) {

			// An empty piece from "a:1,,b:2" splits to a single element and is skipped by the
			// length check below.
			String[] localeDefaultValuePairs = decodedDefaultValue.split(","); //$NON-NLS-1$
			for (String localeDefaultValuePair : localeDefaultValuePairs) {
				String[] localeDefaultValue = localeDefaultValuePair
						.split(":"); //$NON-NLS-1$
				// Only exact two-part pairs are kept. "fr:a:b" gives three parts and "en:" gives
				// one, because split drops trailing empty strings, so both are ignored.
				if (localeDefaultValue != null && localeDefaultValue.length == 2) {
					defaultValuesForLocale.put(localeDefaultValue[0], new ValueImpl(
							localeDefaultValue[1]));
				}
			}

		}
		return defaultValuesForLocale;
	}

	/**
	 * Hex-encodes the string's bytes in the platform default charset with commons-codec. For
	 * example, "A" becomes "41" under an ASCII-compatible default. A null value throws.
	 */
	public static String getHexCode(String value) {
		String hexValue = Hex.encodeHexString(value.getBytes());
		return hexValue;
	}
	
}
