/*
 * Resolves web service end points written as registry keys into concrete URLs by searching the web
 * service registry system form, and caches each answer. An end point starting with SRC:Registry
 * has its $id$ field references filled from the current entry. Its KEY: section is then parsed
 * into keyword=value pairs, which are ANDed into a qualification for the registry search. The
 * cache key is built from the referenced field ids and their current values, so a repeated key
 * skips the search. The cache is a static map shared by every instance and thread, and only
 * flushRegistryEndPointCache empties it.
 */
package com.zaldetra.arsys.server.domain.runtime.impl.actions;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.service.EntryService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class RegistryUtil {

	private static final Logger LOGGER = PlatformLogFactory
			.getCommonLogger(RegistryUtil.class);

	/**
	 * Keywords recognised in the service key; CL is never parsed from the key but names the
	 * criteria term built from the CAT: section.
	 */
	private static final String BN_KEYWORD = "BN";
	private static final String AN_KEYWORD = "AN";
	private static final String WS_KEYWORD = "W";
	private static final String AV_KEYWORD = "AV";
	private static final String IV_KEYWORD = "IV";
	private static final String CL_KEYWORD = "CL";
	private static final String KEY_KEYWORD = "KEY";
	private static final String CAT_KEYWORD = "CAT";

	private static final String COLONS = ":";
	private static final String SEMICOLON = ";";
	private static final String EQUAL = "=";

	private static final String END_POINT_URL_PREFIX = "SRC:Registry";

	/**
	 * Shared by all instances; entries are only added in getEndPointURLFromRegistry and are never
	 * evicted, except when flushRegistryEndPointCache clears the whole map.
	 */
	private static Map<String, String> registryCahce = new ConcurrentHashMap<String, String>();

	/**
	 * Evaluate SRC:Registry key string to fetch EndPointURL from registry and
	 * cache it
	 * 
	 * @return end point URL. input end point would be returned if
	 *         SRC:Registry is not found
	 * @throws ARException
	 */
	public String getEndPointURLFromRegistry(CallContext callContext,
			EntryService entryService, Entry curEntry, String endPointURI)
			throws ARException {

		// Any other end point, including a plain URL, bypasses both the registry and the cache and
		// is returned unchanged.
		if (endPointURI.startsWith(END_POINT_URL_PREFIX)) {
			LOGGER
					.debug("In GetEndPointURLFromRegistry: just before calling subfieldvalueforcriteria");
			LOGGER.debug("End Point URI = " + endPointURI);

			// The key is computed before substitution, from field ids and values rather than the
			// resolved text; e.g. $100$ holding the CHAR value Acme gives the key "100 Acme ".
			String newServiceKey = subFieldValueForCriteria(curEntry,
					endPointURI);

			// A cache hit skips both the parsing and the registry search.
			String tempEndPointURI = registryCahce.get(newServiceKey);

			if (tempEndPointURI != null) {
				endPointURI = tempEndPointURI;
			} else {
				// Field values are substituted first so that parsing sees literal key values;
				// BN=$100$ becomes BN=Acme.
				Qualification wsRegistryQuery = buildQualifierWSRegistryQuery(substituteFieldValues(
						curEntry, endPointURI));

				if (wsRegistryQuery != null) {
					endPointURI = getEndPointFromRegistry(callContext,
							entryService, wsRegistryQuery);
					if (endPointURI != null) {
						// Only successful lookups are cached, so a key that found nothing is
						// searched again on the next call.
						registryCahce.put(newServiceKey, endPointURI);
					} else {
						throw new ARException(
								2, 9130,
								"Not able to retrieve endpoint url from registry key:"
										+ newServiceKey);
					}
				}
			}
		}

		// The result is the unchanged input, a cached URL or a freshly looked-up one; it is not
		// null here, because a failed lookup throws.
		return endPointURI;
	}

	// Replaces each $id$ reference in the end point with the field's value in the current entry
	private static String substituteFieldValues(Entry curEntry, String endPointURI)
			throws ARException {
		// A missing field or null value becomes an empty string, so BN=$100$ turns into an empty
		// BN= instead of failing at this point.
		String resolved = endPointURI;
		for (Integer fieldId : getFieldIdFromEndPoint(endPointURI)) {
			Value value = curEntry.get(fieldId.intValue());
			Object fieldValue = (value != null) ? value.getValue() : null;
			resolved = resolved.replace("$" + fieldId + "$",
					fieldValue != null ? fieldValue.toString() : "");
		}
		return resolved;
	}

	/**
	 * build WebserviceRegistry qual from service Key
	 * 
	 * @param endPointURI
	 *            service key
	 * @return a Qualification that can be used in searching endpoint url
	 */
	private Qualification buildQualifierWSRegistryQuery(String endPointURI)
			throws ARException {

		String businessName = null;
		String applicationName = null;
		String wsName = null;
		String wsVersion = null;
		String interfaceVersion = null;
		String criteriaList = null;

		String tempServiceKey = endPointURI;

		String lookFor = KEY_KEYWORD + COLONS;

		// Everything before KEY: is dropped, so the SRC:Registry prefix is ignored by the key
		// parsing; a missing KEY: fails with the same error as a missing mandatory keyword.
		int indexOf = tempServiceKey.indexOf(lookFor);
		if (indexOf >= 0) {
			tempServiceKey = tempServiceKey.substring(indexOf);
		} else {
			throw new ARException(2, 9136);
		}

		// Occurrence of BN, AN and W is mandatory
		businessName = parseServiceKey(tempServiceKey, BN_KEYWORD, true);
		applicationName = parseServiceKey(tempServiceKey, AN_KEYWORD, true);
		wsName = parseServiceKey(tempServiceKey, WS_KEYWORD, true);

		if (businessName == null || applicationName == null || wsName == null) {
			throw new ARException(2, 9136);
		}

		// Optional
		wsVersion = parseServiceKey(tempServiceKey, AV_KEYWORD, false);
		interfaceVersion = parseServiceKey(tempServiceKey, IV_KEYWORD, false);

		lookFor = CAT_KEYWORD + COLONS;

		// Everything after CAT: up to the end of the string, semicolons included, becomes one
		// value matched under CL; e.g. ;CAT:region=eu;tier=1 gives region=eu;tier=1.
		int categoryStart = tempServiceKey.indexOf(lookFor);
		if (categoryStart > 0) {
			categoryStart += lookFor.length();
			criteriaList = tempServiceKey.substring(categoryStart);
		}

		// construct the qualifier
		Qualification qualBN = buildRelOpWSRegistryQuery(BN_KEYWORD,
				businessName);
		Qualification qualAN = buildRelOpWSRegistryQuery(AN_KEYWORD,
				applicationName);
		Qualification qualWS = buildRelOpWSRegistryQuery(WS_KEYWORD, wsName);

		// Each further term is ANDed on the left of the accumulated qualification, giving CL AND
		// (IV AND (AV AND (W AND (AN AND BN)))) when all keys are present.
		Qualification qual = new BinaryLogicalQualificationImpl(qualAN,
				BinaryLogicalQualification.OPERATOR.And, qualBN);
		qual = new BinaryLogicalQualificationImpl(qualWS,
				BinaryLogicalQualification.OPERATOR.And, qual);

		if (wsVersion != null) {
			Qualification qualAV = buildRelOpWSRegistryQuery(AV_KEYWORD,
					wsVersion);
			qual = new BinaryLogicalQualificationImpl(qualAV,
					BinaryLogicalQualification.OPERATOR.And, qual);
		}

		if (interfaceVersion != null) {
			Qualification qualIV = buildRelOpWSRegistryQuery(IV_KEYWORD,
					interfaceVersion);
			qual = new BinaryLogicalQualificationImpl(qualIV,
					BinaryLogicalQualification.OPERATOR.And, qual);
		}

		if (criteriaList != null) {
			Qualification qualCL = buildRelOpWSRegistryQuery(CL_KEYWORD,
					criteriaList);
			qual = new BinaryLogicalQualificationImpl(qualCL,
					BinaryLogicalQualification.OPERATOR.And, qual);
		}

		return qual;
	}

	/**
	 * build A Qualification to search endpoint with one of the keys from
	 * webserviceregistry qual from service Key
	 * 
	 * @param wsKeyWord
	 *            : one of keyword from Registry
	 * @param keyValue
	 *            : value of the key
	 * @return a Relational Qualification
	 */
	private Qualification buildRelOpWSRegistryQuery(String wsKeyWord,
			String keyValue) {
		// The operand named right holds the keyword and is passed first, so the result reads
		// keyword Equal value, e.g. BN = Acme, with constant values on both sides.
		ArithmeticOrRelationalOperand right = new ValueOperand(new ValueImpl(
				wsKeyWord));
		ArithmeticOrRelationalOperand left = new ValueOperand(new ValueImpl(
				keyValue));

		RelationalQualification.OPERATOR operator = RelationalQualification.OPERATOR.Equal;

		Qualification qual = new RelationalQualificationImpl(right, operator,
				left);
		return qual;
	}

	/**
	 * parse service Key and return the value, separator could be semicolon or
	 * ":"
	 */
	private String parseServiceKey(String tempServiceKey, String searchedKey,
			boolean mustExist) throws ARException {
		String retVal = null;

		// A key is recognised only when it is preceded by ':' or ';' and followed by '=', and the
		// colon form is tried first; in KEY:BN=Acme;AN=App, BN matches through ':BN=' and AN
		// through ';AN='.
		String lookFor = COLONS + searchedKey + EQUAL;

		int indexOf = tempServiceKey.indexOf(lookFor);
		if (indexOf < 0) {
			lookFor = SEMICOLON + searchedKey + EQUAL;
			indexOf = tempServiceKey.indexOf(lookFor);
			if (indexOf < 0 && mustExist) {
				throw new ARException(2, 9136);
			}
		}

		// A negative index here only means an absent optional key, which yields null.
		if (indexOf >= 0) {
			int beginIndex = indexOf + lookFor.length();

			// The value runs to the next semicolon, or to the end of the string when none follows;
			// in ;W=Svc;AV=2 the W value is Svc.
			int endIndex = tempServiceKey.indexOf(SEMICOLON, beginIndex);

			if (endIndex > 0) {
				retVal = tempServiceKey.substring(beginIndex, endIndex);
			} else {
				retVal = tempServiceKey.substring(beginIndex);
			}
		}
		return retVal;
	}

	/**
	 * Builds the cache key from the field ids referenced as $id$ in the end
	 * point and their values in the current entry; the end point itself is
	 * used when nothing is referenced or no value was found.
	 */
	private String subFieldValueForCriteria(Entry curEntry, String endPointURI)
			throws ARException {
		StringBuilder builder = new StringBuilder();

		List<Integer> fieldIds = getFieldIdFromEndPoint(endPointURI);

		// With no $id$ references, the whole end point string serves as the cache key.
		if (fieldIds.isEmpty()) {
			return endPointURI;
		}

		for (Integer fieldId : fieldIds) {

			Value value = curEntry.get(fieldId.intValue());
			// A field absent from the entry contributes nothing, not even its id; a null or empty
			// CHAR-like value, or a type not listed below, contributes only the id.
			if (value != null) {
				builder.append(fieldId).append(" ");

				DataType dataType = value.getDataType();
				// Each type is rendered through its own accessor and followed by a space so that
				// the pieces stay apart; e.g. INTEGER 5 in field 7 adds "7 5 ".
				switch (dataType) {
				case ENUM:
					builder.append(value.getEnumValue()).append(" ");
					break;
				case CHAR:
				case VIEW:
				case DISPLAY:
				case DIARY:
					String stringValue = value.getStringValue();
					if (stringValue != null && stringValue.length() > 0) {
						builder.append(stringValue).append(" ");
					}
					break;
				case INTEGER:
					builder.append(value.getIntValue()).append(" ");
					break;
				case REAL:
					builder.append(value.getDoubleValue()).append(" ");
					break;

				case DATE:
					builder.append(value.getValue()).append(" ");
					break;
				case TIME_OF_DAY:
					builder.append(value.getTimeValue()).append(" ");
					break;
				case DECIMAL:
					builder.append(value.getValue()).append(" ");
					break;
				case TIME:
					builder.append(value.getDateValue()).append(" ");
					break;

				}

			}
		}

		String string = builder.toString();
		// If every referenced field was absent, the builder is empty and the end point itself
		// becomes the key.
		if (string.length() > 0) {
			endPointURI = string;
		}
		return endPointURI;
	}

	// Collects the field ids enclosed in '$' pairs
	private static List<Integer> getFieldIdFromEndPoint(String endPointURI) {
		List<Integer> fieldIds = new ArrayList<Integer>();
		// Scans '$' pairs from left to right, keeping duplicates in order; BN=$100$;AN=$200$ gives
		// [100, 200]. Text between a pair that is not an integer makes parseInt throw
		// NumberFormatException, and an unpaired '$' leaves end at -1, so substring throws.
		int start = endPointURI.indexOf('$');
		while (start >= 0) {
			int end = endPointURI.indexOf('$', start + 1);
			String field = endPointURI.substring(start + 1, end);
			fieldIds.add(Integer.parseInt(field));

			// Scanning resumes after the closing '$', so the text between pairs is never read as
			// an id.
			start = endPointURI.indexOf('$', end + 1);
		}
		return fieldIds;
	}

	@Transactional(propagation = Propagation.REQUIRED, rollbackFor = { ARException.class }, readOnly = true)
	private String getEndPointFromRegistry(CallContext callContext,
			EntryService entryService, Qualification wsRegistryQuery)
			throws ARException {

		String endPointURL = null;

		// Searches the form whose default name comes from the WEB_SERVICE_REGISTRY_QUERY system
		// form type, filtered by the qualification built from the service key.
		List<Entry> entries = entryService
				.getEntries(
						callContext,
						SystemFormType.WEB_SERVICE_REGISTRY_QUERY
								.getDefaultName(), wsRegistryQuery, null, null,
						0, 999999999, null);

		if ((entries != null) && (entries.size() > 0)) {
			// When several registry entries match, the first one returned wins; an empty result or
			// a missing end point field yields null, which the caller turns into error 9130.
			Entry entry = entries.get(0);
			Value value = entry.get(ReservedFieldId.WS_END_POINT_URL.id());
			if (value != null) {
				endPointURL = value.getStringValue();
			}
		}

		return endPointURL;
	}

	/**
	 * clear the endPointCache
	 * 
	 * @param callContext
	 * @return true
	 */
	public static boolean flushRegistryEndPointCache(CallContext callContext) {
		// Clears every cached end point for all callers, whatever the call context, so the next
		// lookup of each key goes back to the registry.
		registryCahce.clear();
		return true;
	}

}
