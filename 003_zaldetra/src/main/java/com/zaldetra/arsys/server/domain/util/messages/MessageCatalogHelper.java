/*
 * Builds search qualifications, field lists and a sort order for a message catalog form, then
 * reduces the returned entries to one localized text, timestamp and entry. prepareQualification
 * ANDs tests on name, an optional message number or id, status, message type and locale;
 * prepareFieldIds and prepareSortInfo supply the columns and locale ordering; getBestMatchValue
 * scans the results and writes the chosen text and time into objects the caller passes in.
 * buildQualificationAndRunQueryWithChunking ORs message-type tests and object-name tests, ANDs
 * them, and runs one query per 250 names through populateEntryIds, merging entry ids without
 * duplicates. Every member is static and the class keeps no state between calls.
 */
package com.zaldetra.arsys.server.domain.util.messages;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.form.impl.SortInfoImpl;
import com.zaldetra.arsys.domain.locale.LocalizationInfo;
import com.zaldetra.arsys.domain.locale.LocalizedRequest;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.service.EntryService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 
 * Helper class for Messages Operations
 * 
 * 
 */
public final class MessageCatalogHelper
{
  /**
   * Private so the class cannot be instantiated; it only groups static helpers.
   */
  private MessageCatalogHelper() {
  
  }
  
  /**
   * Ties each search criterion to its reserved field id; prepareQualification walks values() and
   * builds one relational test per constant.
   */
  static public enum MessageCatalogQueryFields
  {
    /**
     * A new constant also needs a case in prepareQualification's switch, because a constant with
     * no case silently produces no test.
     */
    Status(ReservedFieldId.MESSAGE_CAT_STATUS.id()), Name(ReservedFieldId.MESSAGE_CAT_NAME.id()), Type(ReservedFieldId.MESSAGE_CAT_MSG_TYPE.id()), MsgNum(
						ReservedFieldId.MESSAGE_CAT_FLD_ID_OR_MSG_NUM.id()), Locale(ReservedFieldId.MESSAGE_CAT_LOCALE.id());

    private final Integer value;

    private MessageCatalogQueryFields(Integer v) {
      this.value = v;
    }

    public Integer id() {
      return value;
    }
  }

  /**
   * Codes read from the return-type field: 0 gives text, 1 gives an attachment, and any other code
   * leaves the caller's value at NULL type in getBestMatchValue.
   */
  private static final int RETURN_TYPE_MSG_TEXT = 0;
  private static final int RETURN_TYPE_BIN_ATTACH = 1;

  /**
   * Puts the field on the left and the value on the right, so (name id, "X", Equal) reads as Name
   * = "X".
   */
  public static RelationalQualification createRelationalQualWithFieldAndValue(
						int field,
						Value value,
						RelationalQualification.OPERATOR op)
  {
    RelationalQualification qual = new RelationalQualificationImpl();
    ArithmeticOrRelationalOperand leftOperand = new FieldOperand(field);
    ArithmeticOrRelationalOperand rightOperand = new ValueOperand(value);
    qual.setLeftOperand(leftOperand);
    qual.setRightOperand(rightOperand);
    qual.setOperator(op);
    return (qual);
  }

  /**
   * Returns true for five message types, which must also match on the message number or id; it
   * returns false for the other ten. A null message type throws NullPointerException from the enum
   * switch.
   */
  public static boolean addMsgIdOrNumQual(LocalizedRequest lrqst)
  {
    switch (lrqst.getMessageType()) {
    case ActlinkMessage:
    case FilterMessage:
    case FieldHelp:
    case ExternReport:
    case FlashboardLabel:
      return true;
    case SystemMessage:
    case ActlinkHelp:
    case FormHelp:
    case ContainerDesc:
    case ListMenuDefn:
    case ContainerLabel:
    case ContainerHelp:
    case ApplicationHelp:
    case ApplicationAbout:
    case ApplicationHelpIndex:
      return false;
    }
    // Reached only for enum constants not named in the switch, which then get no number or id
    // test.
    return false;
  }

  /**
	 * Prepare a search qualification for Messages Search Request
	 */
  public static Qualification prepareQualification(
						LocalizationInfo localizationInfo,
						LocalizedRequest lrqst)
  {
    // Each test is filled in once by the loop below; the composition after the loop relies on
    // every constant having set its own test.
    RelationalQualification statusRelOp = null;
    RelationalQualification nameRelOp = null;
    RelationalQualification msgTypeRelOp = null;
    RelationalQualification msgNumOrIdRelOp = null;
    RelationalQualification localeLikeRelOp = null;
    RelationalQualification localeNullRelOp = null;
    Qualification localeQual = null;

    for (MessageCatalogQueryFields field : MessageCatalogQueryFields.values()) {
      switch (field) {
      case Status:
        // Only entries whose status enum equals 0 are selected.
        Value statusVal = new ValueImpl(
							Integer.valueOf(0),
							DataType.ENUM);
        statusRelOp = createRelationalQualWithFieldAndValue(
							MessageCatalogQueryFields.Status.id(),
							statusVal,
							RelationalQualification.OPERATOR.Equal);
        break;
      case Locale:

        Value languageVal;
        // With no locale or language, the LIKE test uses the fixed text "NO LOCALE" as its
        // pattern, while the null-locale test ORed below still lets locale-less entries match.
        if (localizationInfo == null
						|| (localizationInfo.getLocale() == null ||
						localizationInfo.getLocale().getLanguage() == null)) {
          languageVal = new ValueImpl("NO LOCALE");
        }
        else {
          // Appends the % wildcard, so language "fr" matches "fr", "fr_FR" and "fr_CA" alike.
          languageVal = new ValueImpl(localizationInfo.getLocale()
							.getLanguage()
							+ "%");
        }

        localeLikeRelOp = createRelationalQualWithFieldAndValue(
							MessageCatalogQueryFields.Locale.id(),
							languageVal,
							RelationalQualification.OPERATOR.Like);

        // Compared for equality against a value built with no arguments; ORed with the LIKE test
        // to form localeQual.
        Value nullVal = new ValueImpl();

        localeNullRelOp = createRelationalQualWithFieldAndValue(
							MessageCatalogQueryFields.Locale.id(),
							nullVal,
							RelationalQualification.OPERATOR.Equal);

        localeQual = new BinaryLogicalQualificationImpl(
							localeLikeRelOp,
							BinaryLogicalQualification.OPERATOR.Or,
							localeNullRelOp);
        break;
      case Name:
        Value nameVal = new ValueImpl(lrqst.getName(), DataType.CHAR);
        nameRelOp = createRelationalQualWithFieldAndValue(
							MessageCatalogQueryFields.Name.id(),
							nameVal,
							RelationalQualification.OPERATOR.Equal);
        break;
      case Type:
        // The message type is compared as its integer code.
        Value msgTypeVal = new ValueImpl(lrqst.getMessageType().intValue(),
							DataType.INTEGER);
        msgTypeRelOp = createRelationalQualWithFieldAndValue(
							MessageCatalogQueryFields.Type.id(),
							msgTypeVal,
							RelationalQualification.OPERATOR.Equal);
        break;
      case MsgNum:
        // Always built, but it reaches the result only when addMsgIdOrNumQual returns true.
        Value msgNumOrIdVal = new ValueImpl(lrqst.getInternalID(),
							DataType.INTEGER);
        msgNumOrIdRelOp = createRelationalQualWithFieldAndValue(
							MessageCatalogQueryFields.MsgNum.id(),
							msgNumOrIdVal,
							RelationalQualification.OPERATOR.Equal);
      }
    }

    // Resulting tree is (Name = n [AND MsgNum = id]) AND ((Status = 0 AND Type = t) AND (Locale
    // LIKE lang% OR Locale = empty)).
    boolean addMsgIdOrNum = addMsgIdOrNumQual(lrqst);
    Qualification dynamicQual;
    if (addMsgIdOrNum) {
      dynamicQual = new BinaryLogicalQualificationImpl(
							nameRelOp,
							com.zaldetra.arsys.domain.qual.BinaryLogicalQualification.OPERATOR.And,
							msgNumOrIdRelOp);
    }
    else {
      dynamicQual = nameRelOp;
    }
    Qualification staticQual = new BinaryLogicalQualificationImpl(
						new BinaryLogicalQualificationImpl(
							statusRelOp,
							BinaryLogicalQualification.OPERATOR.And,
							msgTypeRelOp),
							BinaryLogicalQualification.OPERATOR.And,
							localeQual);
    Qualification retQual = new BinaryLogicalQualificationImpl(
									dynamicQual,
									BinaryLogicalQualification.OPERATOR.And,
									staticQual);

    return retQual;
  }

  /**
	 * Prepare fields for Messages Search Request
	 */
  public static List<Integer> prepareFieldIds(boolean retrieveValue,
						boolean retrieveTimestamp)
  {
    // Locale and return type are always requested because getBestMatchValue reads both from every
    // entry. Text and request id are added only when retrieveValue is set, and the modified date
    // only when retrieveTimestamp is set, matching the non-null value and timestamp arguments
    // given later.
    List<Integer> fieldIds = new ArrayList<Integer>();
    fieldIds.add(Integer.valueOf(ReservedFieldId.MESSAGE_CAT_LOCALE.id()));
    fieldIds.add(Integer.valueOf(ReservedFieldId.MESSAGE_CAT_RETURN_TYPE
						.id()));
    if (retrieveValue) {
      fieldIds.add(Integer.valueOf(ReservedFieldId.MESSAGE_CAT_MSG_TEXT.id()));
      fieldIds.add(Integer.valueOf(CoreField.REQUEST_ID.id()));
    }
    if (retrieveTimestamp)
      fieldIds.add(Integer.valueOf(CoreField.MODIFIED_DATE.id()));

    return fieldIds;
  }

  /**
	 * Prepare sorting for Messages Search Request
	 */
  public static List<SortInfo> prepareSortInfo()
  {
    // The single sort key is locale, ascending, so shorter locale strings precede their longer
    // extensions.
    SortInfo sortInfo = new SortInfoImpl(ReservedFieldId.MESSAGE_CAT_LOCALE
						.id(), SortInfo.SortOrder.ASCENDING);
    List<SortInfo> sortInfos = new ArrayList<SortInfo>();
    sortInfos.add(sortInfo);

    return sortInfos;
  }

  /**
	 * Process an Entry List into a single response. Use the Specific Request's
	 * or User Specified Locale to determine what data is returned.
	 * 
	 * @param entries
	 * @param localeInfo
	 * @param value
	 * @param timestamp
	 * @return the entry whose text was chosen, or null
	 * 
	 */
  public static Entry getBestMatchValue(
						List<Entry> entries,
						LocalizationInfo localeInfo,
						Value value,
						Date timestamp)
  {
    // The output parameters are reset first, value to NULL type and timestamp to 0, so a caller
    // sees these when no entry matches.
    Entry rtnEntry = null;
    if (value != null)
      value.setDataType(DataType.NULL);
    if (timestamp != null)
      timestamp.setTime(0);
    String bestMatchedMsg = null;
    // Zero means no timestamp chosen yet; a global entry supplies one only while this is still
    // zero.
    long bestMatchedTm = 0;
    // Text is the default; every matching entry overwrites it, so the last entry matched decides
    // how the value is written.
    int returnType = MessageCatalogHelper.RETURN_TYPE_MSG_TEXT;
    Locale userLocale = (localeInfo != null) ? localeInfo.getLocale() : null;

    for (int i = 0; i < entries.size(); ++i) {
      Entry entry = entries.get(i);
      // Each entry must carry the locale field, since its value is dereferenced without a null
      // check.
      String entryLocale = entry.get(
							ReservedFieldId.MESSAGE_CAT_LOCALE.id())
							.getStringValue();

      // Entries are Sorted by Locale, from Global to Language[_COUNTRY]
      // But, just in case, the search algorithms are robust enough to NOT
      // depend
      // on this. (that is, the list could be in ANY order and this
      // processing
      // will still find the right entry.)
      if (entryLocale.length() == 0) // Global Locale
      {
        // Example with user locale fr_FR and entries "", "fr", "fr_FR": the global entry sets text
        // and time, "fr" overwrites them and continues because the country is non-empty, and
        // "fr_FR" overwrites again and stops the scan.
        if (value != null) {
          // Global text is only used if no better match was found yet
          if (bestMatchedMsg == null) {
            Value msgTextVal = entry
							.get(ReservedFieldId.MESSAGE_CAT_MSG_TEXT
								.id());
            if (msgTextVal != null) {
              bestMatchedMsg = msgTextVal.getStringValue();
            }
            rtnEntry = entry;
          }
        }
        // A global timestamp never replaces one already taken from a language or exact match.
        if (timestamp != null && bestMatchedTm == 0) {
          Value modifyDateVal = entry.get(CoreField.MODIFIED_DATE.id());
          if (modifyDateVal != null) {
            bestMatchedTm = modifyDateVal.getTimestampValue();
          }
        }
        // Set even when the global text was not chosen because a better match came first.
        returnType = getMessageReturnType(entry);
      }
      else if (userLocale != null
							&& entryLocale.equals(userLocale
								.getLanguage())) {
        // Local1 within Entry List
        if (value != null) {
          Value msgTextVal = entry
							.get(ReservedFieldId.MESSAGE_CAT_MSG_TEXT
								.id());
          if (msgTextVal != null) {
            bestMatchedMsg = msgTextVal.getStringValue();
          }
          rtnEntry = entry;

        }
        if (timestamp != null) {
          Value modifyDateVal = entry.get(CoreField.MODIFIED_DATE.id());
          if (modifyDateVal != null) {
            bestMatchedTm = modifyDateVal.getTimestampValue();
          }
        }
        returnType = getMessageReturnType(entry);
        // return immediately if no Country
        if (userLocale.getCountry().length() == 0) {
          // Without a country the language match is accepted as final and later entries are not
          // examined.
          break;
        }
      }
      else if (userLocale != null
							&& entryLocale.equals(userLocale
								.toString())) {
        // Locale2 within Entry List
        if (value != null) {
          Value msgTextVal = entry
							.get(ReservedFieldId.MESSAGE_CAT_MSG_TEXT
								.id());
          if (msgTextVal != null) {
            bestMatchedMsg = msgTextVal.getStringValue();
          }
          rtnEntry = entry;
        }
        if (timestamp != null) {
          Value modifyDateVal = entry.get(CoreField.MODIFIED_DATE.id());
          if (modifyDateVal != null) {
            bestMatchedTm = modifyDateVal.getTimestampValue();
          }
        }
        returnType = getMessageReturnType(entry);
        break;
      }
      // no other type of locale (therefore no else {})
    }

    // Output is written only when some text was found; an attachment sets ATTACHMENT type with a
    // null value, and an unknown return type leaves the NULL type from the reset.
    if (value != null && bestMatchedMsg != null) {
      switch (returnType) {
      case RETURN_TYPE_MSG_TEXT:
        value.setDataType(DataType.CHAR);
        value.setValue(bestMatchedMsg);
        break;
      case RETURN_TYPE_BIN_ATTACH:
        value.setDataType(DataType.ATTACHMENT);
				value.setValue(null);
        break;
      }
    }
    // Writes the chosen time, or 0 when no entry supplied a modified date.
    if (timestamp != null) {
      timestamp.setTime(bestMatchedTm);
    }
    return rtnEntry;
  }

  /**
   * Reads the return-type field; if it is missing or not INTEGER, text is assumed.
   */
  private static int getMessageReturnType(Entry entry)
  {
    int returnType;
    Value v = entry.get(ReservedFieldId.MESSAGE_CAT_RETURN_TYPE.id());
    if (v != null && v.getDataType() == DataType.INTEGER) {
      returnType = v.getIntValue();
    }
    else {
      returnType = RETURN_TYPE_MSG_TEXT;
    }
    return returnType;
  }

  /**
	 * Collect the ids of message catalog entries that belong to the given
	 * objects, querying in chunks of object names.
	 */
  public static List<String> buildQualificationAndRunQueryWithChunking(
						CallContext context,
						EntryService entryService,
						String messageCatalogForm,
						List<String> forms,
						List<String> filters,
						List<String> actlinks,
						List<String> containers,
						List<String> menus,
						List<String> images) throws ARException
	{
		// One Name test per object name across every kind, plus message-type tests for each kind
		// whose list was supplied.
		List<RelationalQualification> objectIdentifierRelops = new ArrayList<RelationalQualification>();
		List<RelationalQualification> messageTypeRelops = new ArrayList<RelationalQualification>();

		// Number of name tests ORed into a single query.
		int chunkSize = 250;
		List<String> allEntriesIds = new ArrayList<String>();

		// A non-null list adds its type tests even when it is empty, which widens the type filter
		// without adding names.
		if (forms != null) {
			for (String formName : forms) {
				Value nameVal = new ValueImpl(formName, DataType.CHAR);
				RelationalQualification objectNameRelop = createRelationalQualWithFieldAndValue(
						MessageCatalogQueryFields.Name.id(), nameVal, RelationalQualification.OPERATOR.Equal);
				objectIdentifierRelops.add(objectNameRelop);
			}

			ValueImpl typeVal = new ValueImpl(
					LocalizedRequest.MessageType.FieldHelp.intValue(), DataType.ENUM);
			RelationalQualification messageTypeRelop = createRelationalQualWithFieldAndValue(
					MessageCatalogQueryFields.Type.id(), typeVal, RelationalQualification.OPERATOR.Equal);
			messageTypeRelops.add(messageTypeRelop);

			typeVal = new ValueImpl(LocalizedRequest.MessageType.FormHelp.intValue(), DataType.ENUM);
			messageTypeRelop = createRelationalQualWithFieldAndValue(
					MessageCatalogQueryFields.Type.id(), typeVal, RelationalQualification.OPERATOR.Equal);
			messageTypeRelops.add(messageTypeRelop);
		}

		if (filters != null) {
			for (String name : filters) {
				Value nameVal = new ValueImpl(name, DataType.CHAR);
				RelationalQualification objectNameRelop = createRelationalQualWithFieldAndValue(
						MessageCatalogQueryFields.Name.id(), nameVal, RelationalQualification.OPERATOR.Equal);
				objectIdentifierRelops.add(objectNameRelop);
			}

			ValueImpl typeVal = new ValueImpl(
					LocalizedRequest.MessageType.FilterMessage.intValue(), DataType.ENUM);
			RelationalQualification messageTypeRelop = createRelationalQualWithFieldAndValue(
					MessageCatalogQueryFields.Type.id(), typeVal, RelationalQualification.OPERATOR.Equal);
			messageTypeRelops.add(messageTypeRelop);
		}

		if (actlinks != null) {
			for (String name : actlinks) {
				Value nameVal = new ValueImpl(name, DataType.CHAR);
				RelationalQualification objectNameRelop = createRelationalQualWithFieldAndValue(
						MessageCatalogQueryFields.Name.id(), nameVal, RelationalQualification.OPERATOR.Equal);
				objectIdentifierRelops.add(objectNameRelop);
			}

			ValueImpl typeVal = new ValueImpl(
					LocalizedRequest.MessageType.ActlinkHelp.intValue(), DataType.ENUM);
			RelationalQualification messageTypeRelop = createRelationalQualWithFieldAndValue(
					MessageCatalogQueryFields.Type.id(), typeVal, RelationalQualification.OPERATOR.Equal);
			messageTypeRelops.add(messageTypeRelop);

			typeVal = new ValueImpl(LocalizedRequest.MessageType.ActlinkMessage.intValue(),
					DataType.ENUM);
			messageTypeRelop = createRelationalQualWithFieldAndValue(
					MessageCatalogQueryFields.Type.id(), typeVal, RelationalQualification.OPERATOR.Equal);
			messageTypeRelops.add(messageTypeRelop);

			typeVal = new ValueImpl(LocalizedRequest.MessageType.ExternReport.intValue(),
					DataType.ENUM);
			messageTypeRelop = createRelationalQualWithFieldAndValue(
					MessageCatalogQueryFields.Type.id(), typeVal, RelationalQualification.OPERATOR.Equal);
			messageTypeRelops.add(messageTypeRelop);
		}

		if (containers != null) {
			for (String name : containers) {
				Value nameVal = new ValueImpl(name, DataType.CHAR);
				RelationalQualification objectNameRelop = createRelationalQualWithFieldAndValue(
						MessageCatalogQueryFields.Name.id(), nameVal, RelationalQualification.OPERATOR.Equal);
				objectIdentifierRelops.add(objectNameRelop);
			}

			ValueImpl typeVal = new ValueImpl(
					LocalizedRequest.MessageType.ContainerDesc.intValue(), DataType.ENUM);
			RelationalQualification messageTypeRelop = createRelationalQualWithFieldAndValue(
					MessageCatalogQueryFields.Type.id(), typeVal, RelationalQualification.OPERATOR.Equal);
			messageTypeRelops.add(messageTypeRelop);

			typeVal = new ValueImpl(
					LocalizedRequest.MessageType.ContainerHelp.intValue(), DataType.ENUM);
			messageTypeRelop = createRelationalQualWithFieldAndValue(
					MessageCatalogQueryFields.Type.id(), typeVal, RelationalQualification.OPERATOR.Equal);
			messageTypeRelops.add(messageTypeRelop);

			typeVal = new ValueImpl(
					LocalizedRequest.MessageType.ContainerLabel.intValue(), DataType.ENUM);
			messageTypeRelop = createRelationalQualWithFieldAndValue(
					MessageCatalogQueryFields.Type.id(), typeVal, RelationalQualification.OPERATOR.Equal);
			messageTypeRelops.add(messageTypeRelop);

			// When both actlinks and containers are given, ActlinkMessage appears twice in the OR
			// chain; the repeat does not change which entries match.
			typeVal = new ValueImpl(
					LocalizedRequest.MessageType.ActlinkMessage.intValue(), DataType.ENUM);
			messageTypeRelop = createRelationalQualWithFieldAndValue(
					MessageCatalogQueryFields.Type.id(), typeVal, RelationalQualification.OPERATOR.Equal);
			messageTypeRelops.add(messageTypeRelop);

			typeVal = new ValueImpl(
					LocalizedRequest.MessageType.ApplicationAbout.intValue(), DataType.ENUM);
			messageTypeRelop = createRelationalQualWithFieldAndValue(
					MessageCatalogQueryFields.Type.id(), typeVal, RelationalQualification.OPERATOR.Equal);
			messageTypeRelops.add(messageTypeRelop);

			typeVal = new ValueImpl(
					LocalizedRequest.MessageType.ApplicationHelp.intValue(), DataType.ENUM);
			messageTypeRelop = createRelationalQualWithFieldAndValue(
					MessageCatalogQueryFields.Type.id(), typeVal, RelationalQualification.OPERATOR.Equal);
			messageTypeRelops.add(messageTypeRelop);
		}

		if (menus != null) {
			for (String name : menus) {
				Value nameVal = new ValueImpl(name, DataType.CHAR);
				RelationalQualification objectNameRelop = createRelationalQualWithFieldAndValue(
						MessageCatalogQueryFields.Name.id(), nameVal, RelationalQualification.OPERATOR.Equal);
				objectIdentifierRelops.add(objectNameRelop);
			}

			ValueImpl typeVal = new ValueImpl(
					LocalizedRequest.MessageType.ListMenuDefn.intValue(), DataType.ENUM);
			RelationalQualification messageTypeRelop = createRelationalQualWithFieldAndValue(
					MessageCatalogQueryFields.Type.id(), typeVal, RelationalQualification.OPERATOR.Equal);
			messageTypeRelops.add(messageTypeRelop);
		}

		// Images add names but no type test, so with only images the query is restricted by name
		// alone.
		if (images != null) {
			for (String name : images) {
				Value nameVal = new ValueImpl(name, DataType.CHAR);
				RelationalQualification objectNameRelop = createRelationalQualWithFieldAndValue(
						MessageCatalogQueryFields.Name.id(), nameVal, RelationalQualification.OPERATOR.Equal);
				objectIdentifierRelops.add(objectNameRelop);
			}
		}

		// Builds a left-deep OR chain, ((t1 OR t2) OR t3), or stays null when no type test exists.
		Qualification prevRelop = null;
		for (RelationalQualification relop : messageTypeRelops) {
			if (prevRelop == null)
				prevRelop = relop;
			else
				prevRelop = new BinaryLogicalQualificationImpl(prevRelop, BinaryLogicalQualification.OPERATOR.Or, relop);
		}

		Qualification messageTypeQual = prevRelop;

		// With no names no query runs, and an empty list is returned even if type tests were
		// built.
		if (objectIdentifierRelops != null && objectIdentifierRelops.size() > 0) {
			for (int index = 0; index < objectIdentifierRelops.size(); index = index + chunkSize) {

				List<RelationalQualification> chunkedObjectIdentifierRelops = new ArrayList<RelationalQualification>();
				// count is the smaller of chunkSize and the names left; 600 names give chunks of
				// 250, 250 and 100 starting at indexes 0, 250 and 500.
				int count = objectIdentifierRelops.size() - index > chunkSize ? chunkSize
						: objectIdentifierRelops.size() - index;
				// Copies the slice, so the chunk does not depend on the backing list.
				chunkedObjectIdentifierRelops.addAll(objectIdentifierRelops.subList(index, index
						+ count));

				prevRelop = null;
				for (RelationalQualification relop : chunkedObjectIdentifierRelops) {
					if (prevRelop == null)
						prevRelop = relop;
					else
						prevRelop = new BinaryLogicalQualificationImpl(prevRelop,
								BinaryLogicalQualification.OPERATOR.Or,
								relop);
				}

				Qualification objectIdentifierQual = prevRelop;
				Qualification messageCatalogQual;

				// Each query is (type tests) AND (this chunk's names); with no type tests only the
				// names apply.
				if (messageTypeQual != null)
					messageCatalogQual = new BinaryLogicalQualificationImpl(messageTypeQual,
							BinaryLogicalQualification.OPERATOR.And,
							objectIdentifierQual);
				else
					messageCatalogQual = objectIdentifierQual;

				// Ids from every chunk accumulate in the one shared list.
				populateEntryIds(context,
						entryService,
						messageCatalogForm,
						messageCatalogQual,
						allEntriesIds);
			}
		}
		return allEntriesIds;
	}

	/**
	 * Runs one search on the catalog form and appends each entry id that is not already present,
	 * keeping first-seen order.
	 */
	private static void populateEntryIds(
						CallContext context,
						EntryService entryService,
						String messageCatalogForm,
						Qualification messageCatalogQual,
						List<String> allEntries) throws ARException
	{
		List<Entry> entries = entryService.getEntries(context,
				messageCatalogForm,
				messageCatalogQual,
				null,
				null,
				0,
				0,
				true,
				null);

		// contains() is a linear scan, so removing duplicates costs time proportional to the list
		// size for each entry returned.
		for (Entry entry : entries) {
			if (!allEntries.contains(entry.getEntryId()))
				allEntries.add(entry.getEntryId());
		}
	}
}
