/*
 * Translates between the client's API objects and the XDR structs of the wire, with one method per
 * struct and direction. The API objects include values, qualifications, assignments, workflow
 * actions, menus, field limits, multi-form queries, tasks and associations. Every piece of text
 * passes through stringToByteArray and byteArrayToString, so the character set fixed at
 * construction governs the whole conversion, and toFixedByteArray pads name fields to fixed byte
 * widths. Tagged unions are built and read by switching on a numeric tag; most to-direction
 * methods turn null into an empty struct, while from-direction methods return null or an empty
 * object. Replies to the multiple-get calls arrive as parallel lists, which the index helpers read
 * slot by slot, skipping slots whose exist flag is 0. Attachment values share one compressor and
 * one decompressor held by the instance.
 */
package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.apiconverter.ArAttachmentInfo;
import com.zaldetra.arsys.api.apiconverter.ArStatusInfo;
import com.zaldetra.arsys.api.internal.ConversionUtil;
import com.zaldetra.arsys.arcompress.ARCompressor;
import com.zaldetra.arsys.arcompress.ARDecompressor;
import com.zaldetra.arsys.arrpc.*;
import com.zaldetra.arsys.utils.StringByteUtil;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.sql.Date;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.DataFormatException;

/**
 * The converter that ProxyJRpc uses: it writes every conversion that RpcConverter leaves
 * abstract, plus the request and reply conversions of the ProxyJRpc calls themselves.
 * Text goes to and from the wire in the server's character set given at construction.
 */
class RpcHandConverter extends RpcConverter {

    /** Java name of the server's character set; null means the platform default. */
    private final String charSetName;

    /**
     * One compressor and one decompressor serve every attachment this converter handles. Each use
     * sets the input and reads the output straight after, so two threads converting attachments
     * through the same converter would work on this shared state.
     */
    private final ARCompressor compressor = new ARCompressor();
    private final ARDecompressor decompressor = new ARDecompressor();

    /**
     * With no character set name, every text conversion falls back to the platform default
     * character set.
     */
    RpcHandConverter() {
        this(null);
    }

    /**
     * An empty name is treated like null, so both '' and null select the platform default, while a
     * name such as 'UTF-8' is kept exactly as given.
     */
    RpcHandConverter(String charSetName) {
        this.charSetName = (charSetName == null || charSetName.length() == 0) ? null : charSetName;
    }

    /**
     * Returns null, not a name, when the platform default is in force; bufferCharSetName and
     * toRpcPassword resolve that null to the default set's actual name where a concrete name is
     * required.
     */
    protected String getCharSetName() {
        return charSetName;
    }

    // ------------------------------------------------------------------------------------------
    // Text

    @Override
    protected byte[] stringToByteArray(String text) throws ARException {
        // Null text encodes as zero bytes rather than failing, so a fixed-size field built from
        // null comes out as all zeros.
        if (text == null) {
            return new byte[0];
        }
        // With no configured set, String.getBytes() uses the platform default; a configured name
        // that the JVM does not support surfaces as ARException 8789 carrying the text.
        try {
            return (charSetName == null) ? text.getBytes() : text.getBytes(charSetName);
        } catch (UnsupportedEncodingException e) {
            throw new ARException(2, 8789, text);
        }
    }

    @Override
    protected String byteArrayToString(byte[] bytes) throws ARException {
        // Decoding null gives null, while encoding null gives an empty array, so the two
        // directions are not symmetric for null.
        if (bytes == null) {
            return null;
        }
        try {
            // Decoding is left to StringByteUtil.createNullTerminatedString with the same set name
            // (null for the default) that stringToByteArray uses, so text round-trips in one
            // character set; an unsupported name becomes ARException 8797.
            return StringByteUtil.createNullTerminatedString(bytes, charSetName);
        } catch (UnsupportedEncodingException e) {
            throw new ARException(2, 8797, e.getMessage());
        }
    }

    /** Encodes the text in the server character set, cut to at most maxSize bytes. */
    protected byte[] toMaxByteArray(String text, int maxSize) throws ARException {
        if (text == null) {
            return new byte[0];
        }
        byte[] bytes = stringToByteArray(text);
        // The limit counts encoded bytes, not characters. Example: maxSize 3 with 'abcdef' in a
        // one-byte set returns 'abc', and text of 3 bytes or fewer is returned uncut.
        if (bytes.length > maxSize) {
            byte[] cut = new byte[maxSize];
            System.arraycopy(bytes, 0, cut, 0, maxSize);
            return cut;
        }
        return bytes;
    }

    /**
     * Encodes the text for a fixed-size field of the wire: size bytes, the text (cut to size - 1
     * bytes) and zeros after it, as the encoders write exactly that many bytes.
     */
    protected byte[] toFixedByteArray(String text, int size) throws ARException {
        // A new array is all zeros, so every byte the text does not fill stays 0. Example with
        // size 4: 'ab' gives a, b, 0, 0 and 'abcdef' gives a, b, c, 0.
        byte[] fixed = new byte[size];
        byte[] bytes = stringToByteArray(text);
        // Copying at most size - 1 bytes keeps the last byte a zero terminator. The size must be
        // at least 1, since 0 would give arraycopy a negative length; every caller here passes 4
        // or more.
        System.arraycopy(bytes, 0, fixed, 0, Math.min(bytes.length, size - 1));
        return fixed;
    }

    @Override
    protected ArNameType8 toRpcArNameType8(String name) throws ARException {
        // A null name becomes a default-constructed ArNameType8 rather than a 255-byte zero field.
        if (name == null) {
            return new ArNameType8();
        }
        // 255 bytes on the wire, so at most 254 bytes of name text plus the terminator.
        return new ArNameType8(toFixedByteArray(name, 255));
    }

    protected String fromRpcArNameType8(ArNameType8 name) throws ARException {
        if (name == null) {
            return null;
        }
        // Decodes the fixed field back to text in the configured set; a null struct gives null
        // rather than an empty string.
        return byteArrayToString(name.getValue());
    }

    @Override
    protected ArPasswordType toRpcArPasswordType(String password) throws ARException {
        if (password == null) {
            return new ArPasswordType();
        }
        // The password field is 31 bytes wide, so at most 30 bytes of password text reach the
        // server.
        return new ArPasswordType(toFixedByteArray(password, 31));
    }

    /** The password of a group or role list call goes out as an ArRpcPassword in the server character set. */
    protected com.zaldetra.arsys.arrpc.xdr.ArRpcPassword toRpcPassword(String password) throws ARException {
        com.zaldetra.arsys.arrpc.xdr.ArRpcPassword rpcPassword = new com.zaldetra.arsys.arrpc.xdr.ArRpcPassword();
        try {
            // setPasswordStr needs a concrete set name, so the platform default's name is passed
            // when none was configured.
            rpcPassword.setPasswordStr(password, charSetName != null ? charSetName : java.nio.charset.Charset.defaultCharset().name());
        } catch (com.zaldetra.arsys.arencrypt.AREncryptionException are) {
            // An AREncryptionException keeps its own error number in the new ARException; an
            // unsupported character set is reported as 9062.
            throw new ARException(2, are.getErrorNum(), are.getLocalizedMessage());
        } catch (UnsupportedEncodingException ue) {
            throw new ARException(2, 9062, ue.getLocalizedMessage());
        }
        return rpcPassword;
    }

    protected ArAccessNameType toRpcArAccessNameType(String name) throws ARException {
        if (name == null) {
            return new ArAccessNameType();
        }
        // Access names use the same 255-byte layout as ArNameType8: at most 254 bytes of text.
        return new ArAccessNameType(toFixedByteArray(name, 255));
    }

    @Override
    protected ArEntryIdType toRpcArEntryIdType(String entry) throws ARException {
        if (entry == null) {
            return new ArEntryIdType();
        }
        // Entry ids are 16-byte fields, so at most 15 bytes of id text are sent.
        return new ArEntryIdType(toFixedByteArray(entry, 16));
    }

    @Override
    protected String fromRpcArEntryIdList(ARServerUser user, ArEntryIdList entryIds) throws ARException {
        if (entryIds == null || entryIds.getValue() == null) {
            return null;
        }
        ArEntryIdType[] ids = entryIds.getValue();
        // A single id is returned unchanged. Several ids, as a join entry has, are joined in wire
        // order: ids '000000000000001' and '000000000000007' give
        // '000000000000001|000000000000007'.
        if (ids.length == 1) {
            return byteArrayToString(ids[0].getValue());
        }
        // A join entry id is the member ids joined by the separator, as Entry.splitEntryId reads it.
        StringBuilder joined = new StringBuilder();
        for (int i = 0; i < ids.length; i++) {
            if (i > 0) {
                joined.append('|');
            }
            joined.append(byteArrayToString(ids[i].getValue()));
        }
        return joined.toString();
    }

    @Override
    protected ArServerNameType toRpcArServerNameType(String server) throws ARException {
        if (server == null) {
            return new ArServerNameType();
        }
        // Unlike the fixed name fields, the server name goes out at its encoded length with no
        // padding or terminator added.
        return new ArServerNameType(stringToByteArray(server));
    }

    @Override
    protected byte[] toRpcArServerNameType2(String server) throws ARException {
        // 65 bytes: up to 64 bytes of server name; a null name gives 65 zero bytes, since
        // toFixedByteArray accepts null.
        return toFixedByteArray(server, 65);
    }

    @Override
    protected byte[] toRpcArTableName(String tableName) throws ARException {
        // Table names get a 2048-byte field, so up to 2047 bytes of text.
        return toFixedByteArray(tableName, 2048);
    }

    @Override
    protected byte[] toRpcArSeparator(String separator) throws ARException {
        // The separator field holds up to 9 bytes of text and a terminator.
        return toFixedByteArray(separator, 10);
    }

    @Override
    protected ArLicenseNameType toRpcArLicenseNameType(String licType) throws ARException {
        if (licType == null) {
            return new ArLicenseNameType();
        }
        // License type names get a 51-byte field: at most 50 bytes of text.
        return new ArLicenseNameType(toFixedByteArray(licType, 51));
    }

    @Override
    protected ArCurrencyCodeType toRpcArCurrencyCodeType(String currencyCode) throws ARException {
        if (currencyCode == null) {
            return new ArCurrencyCodeType();
        }
        // A currency code has at most 3 characters plus the terminator.
        return new ArCurrencyCodeType(toFixedByteArray(currencyCode, 4));
    }

    @Override
    protected List<String> fromRpcGroupName(ARServerUser user, ArAccessNameList groupName) throws ARException {
        // The result is never null: a missing reply or list gives an empty list, and names keep
        // the wire order.
        List<String> names = new ArrayList<String>();
        if (groupName == null || groupName.getValue() == null) {
            return names;
        }
        for (int i = 0; i < groupName.getValue().length; i++) {
            names.add(byteArrayToString(groupName.getValue()[i].getValue()));
        }
        return names;
    }

    // ------------------------------------------------------------------------------------------
    // Ids and index lists

    @Override
    protected ArInternalId[] toRpcArIndexFields(List<Integer> fields) throws ARException {
        // An index always travels as a fixed block of 16 field ids; unused slots are 0.
        ArInternalId[] ids = java.util.Arrays.copyOf(toRpcArInternalIds(fields), 16);
        // Arrays.copyOf pads a short list with nulls, or cuts a long one to its first 16, and
        // setAll swaps each null for id 0. Example: fields [1, 7] give 1, 7 and fourteen zeros; a
        // list of 20 ids keeps only the first 16.
        java.util.Arrays.setAll(ids, i -> ids[i] == null ? new ArInternalId(0) : ids[i]);
        return ids;
    }

    @Override
    protected List<Integer> fromRpcGetIndexFieldIds(ARServerUser user, ArIndexStruct10 rpcIndexStruct) throws ARException {
        List<Integer> ids = new ArrayList<Integer>();
        if (rpcIndexStruct == null || rpcIndexStruct.getFieldIds() == null) {
            return ids;
        }
        // Only the first numFields slots of the fixed array are in use.
        int count = Math.min(rpcIndexStruct.getNumFields(), rpcIndexStruct.getFieldIds().length);
        // Example: numFields 3 in a 16-slot array reads slots 0 to 2; a count larger than the
        // array is capped at its length so no read runs past the end.
        for (int i = 0; i < count; i++) {
            ids.add(rpcIndexStruct.getFieldIds()[i].getValue());
        }
        return ids;
    }

    @Override
    protected int[] toRpcLabelIndex(List<Integer> labelIndex) throws ARException {
        // A null list gives an empty array, and a null element becomes 0, so the other elements
        // keep their positions.
        int size = (labelIndex == null) ? 0 : labelIndex.size();
        int[] index = new int[size];
        for (int i = 0; i < size; i++) {
            Integer value = labelIndex.get(i);
            index[i] = (value == null) ? 0 : value.intValue();
        }
        return index;
    }

    protected ArInternalIdList toRpcGetMultipleArInternalIdList(int[] ids) throws ARException {
        // The multiple get sends its id list the same way as any other internal id list.
        return toRpcArInternalIdList(ids);
    }

    protected ArEntryListFieldList toRpcArEntryListFieldList(int[] fieldIds) throws ARException {
        int size = (fieldIds == null) ? 0 : fieldIds.length;
        ArEntryListFieldStruct[] fields = new ArEntryListFieldStruct[size];
        for (int i = 0; i < size; i++) {
            // Each column carries the caller's field id; the second argument is always 0 and the
            // last is ten zero bytes, as nothing else is taken from the caller.
            fields[i] = new ArEntryListFieldStruct(new ArInternalId(fieldIds[i]), 0, new byte[10]);
        }
        return new ArEntryListFieldList(fields);
    }

    // ------------------------------------------------------------------------------------------
    // Values

    @Override
    protected ArValueStruct toRpcArValueStruct(Value value) throws ARException {
        if (value == null) {
            return new ArValueStruct();
        }
        // The API data type number becomes the wire tag. Only attachments change number, going out
        // under tag 49 instead of 11; every other branch keeps the API number.
        int dataType = value.getDataType().toInt();
        Object object = value.getValue();
        if (object == null) {
            // A missing value of an object type is sent as a null value.
            switch (dataType) {
            // Example: a character value (4) with a null object is sent as tag 0, the null value;
            // a null integer (2) is not in this list and goes to its own branch.
            case 4: case 5: case 9: case 10: case 11: case 12: case 41: case 42: case 43:
                dataType = 0;
                break;
            default:
                break;
            }
        }
        switch (dataType) {
        case 0:
            return new ArValueStruct(0, null);
        case 1:
            // A keyword travels as its numeric code from Keyword.toInt.
            return new ArValueStruct(1, Integer.valueOf(((Keyword) object).toInt()));
        case 2:
            return new ArValueStruct(2, Integer.valueOf(((Number) object).intValue()));
        case 3:
            return new ArValueStruct(3, Double.valueOf(((Number) object).doubleValue()));
        case 4:
        case 42:
        case 43:
            return new ArValueStruct(dataType, object.toString());
        case 5:
            if (object instanceof DiaryListValue) {
                DiaryListValue diary = (DiaryListValue) object;
                // A diary holding appended text sends only that text; without it, diary.encode()
                // sends the whole history as one string.
                return new ArValueStruct(5, diary.getAppendedText() != null ? diary.getAppendedText() : diary.encode());
            }
            // A diary given as any other object is sent as its toString text.
            return new ArValueStruct(5, object.toString());
        case 6:
            return new ArValueStruct(6, Integer.valueOf(((Number) object).intValue()));
        case 7:
            // The timestamp's long value is narrowed to int, keeping only its low 32 bits.
            return new ArValueStruct(7, new ArTimestamp((int) ((Timestamp) object).getValue()));
        case 8:
        case 40:
            // Bitmask (8) and unsigned long (40) share this branch: StringByteUtil.longToULong
            // folds the long into the int that the wire carries, and fromRpcArValueStruct reverses
            // it with uLongToLong.
            return new ArValueStruct(dataType, Integer.valueOf(StringByteUtil.longToULong(((Number) object).longValue())));
        case 9:
            return new ArValueStruct(9, toRpcArByteList((ByteListValue) object));
        case 10:
            // Decimals travel as text produced by ConversionUtil.getStringValue, not as a binary
            // number.
            return new ArValueStruct(10, ConversionUtil.getStringValue((BigDecimal) object));
        case 11: {
            AttachmentValue attachment = (AttachmentValue) object;
            byte[] content = attachment.getContent();
            byte[] compressed = new byte[0];
            // The content is deflated here and the compressed length is written back into the
            // caller's AttachmentValue as a side effect. With no content, an empty buffer goes out
            // and the stored compressed size keeps its old value.
            if (content != null) {
                compressor.setInput(content);
                compressed = compressor.deflate();
                attachment.setCompressedSize(compressed.length);
            }
            ArLocStruct8 loc = new ArLocStruct8(attachment.getLocationType(), new ArBufStruct8(compressed));
            // Both sizes are narrowed to int. An attachment always leaves this method under tag 49
            // with an ArAttachStruct8 body, never under tag 11.
            return new ArValueStruct(49, new ArAttachStruct8(attachment.getName(), (int) attachment.getOriginalSize(), (int) attachment.getCompressedSize(), loc));
        }
        case 12:
            return new ArValueStruct(12, toRpcArCurrencyStruct((CurrencyValue) object));
        case 13:
            // Dates travel as the int that DateInfo.getValue returns.
            return new ArValueStruct(13, Integer.valueOf(((DateInfo) object).getValue()));
        case 14:
            // Time-of-day values are narrowed from long to int.
            return new ArValueStruct(14, Integer.valueOf((int) ((Time) object).getValue()));
        case 41:
            return new ArValueStruct(41, toRpcArCoordList((List<CoordinateInfo>) object));
        default:
            // Any other data type is sent with its object passed through unconverted.
            return new ArValueStruct(dataType, object);
        }
    }

    @Override
    protected Value fromRpcArValueStruct(ARServerUser user, ArValueStruct rpcValue) throws ARException {
        if (rpcValue == null) {
            // Both a null struct and tag 0 become an empty Value, so null and "no value" read back
            // alike.
            return new Value();
        }
        switch (rpcValue.getDataType()) {
        case 0:
            return new Value();
        case 1:
            return new Value(Keyword.toKeyword(rpcValue.keyNum));
        case 2:
            return new Value(rpcValue.intVal);
        case 3:
            return new Value(rpcValue.realVal);
        case 4:
        case 42:
        case 43:
            // Character text and data types 42 and 43 share this branch; passing the wire type
            // keeps 42 and 43 distinct from 4 in the resulting Value.
            return new Value(rpcValue.charVal, DataType.toDataType(rpcValue.getDataType()));
        case 5:
            try {
                return new Value(DiaryListValue.decode(rpcValue.diaryVal));
            } catch (ARException e) {
                // A diary that does not decode is kept as its raw text.
                return new Value(rpcValue.diaryVal, DataType.DIARY);
            }
        case 6:
            // Selection values are boxed and tagged as ENUM explicitly so they are not read back
            // as plain integers.
            return new Value(Integer.valueOf(rpcValue.enumVal), DataType.ENUM);
        case 7:
            return new Value(fromRpcArTimestampToTimestamp(user, rpcValue.timeVal));
        case 8:
            // uLongToLong widens the unsigned int back into a long, undoing longToULong on the way
            // out.
            return new Value(8, StringByteUtil.uLongToLong(rpcValue.maskVal));
        case 40:
            return new Value(40, StringByteUtil.uLongToLong(rpcValue.ulongVal));
        case 9:
            return new Value(fromRpcArByteListToByteListValue(user, rpcValue.byteListVal));
        case 10:
            // The decimal's text form is parsed by BigDecimal.
            return new Value(new BigDecimal(rpcValue.decimalVal));
        case 11: {
            ArAttachStruct6 attach = rpcValue.attachVal;
            try {
                // The older attachment form (tag 11) is inflated at once with the shared
                // decompressor, so the Value holds the full content; corrupt compressed data
                // becomes ARException 160.
                decompressor.setInput(attach.getLoc().getBuf().getBuffer());
                AttachmentValue attachment = new AttachmentValue(attach.getName(), decompressor.inflate());
                attachment.setCompressedSize(attach.getCompSize());
                attachment.setOriginalSize(attach.getOrigSize());
                return new Value(attachment);
            } catch (DataFormatException e) {
                throw new ARException(2, 160, e.getMessage());
            }
        }
        // The newer attachment form (tag 49) is not inflated here: ArAttachmentInfo receives the
        // compressed buffer together with the UNCOMPRESS marker.
        case 49: {
            ArAttachStruct8 attach = rpcValue.attachVal8;
            if (attach == null) {
                return new Value();
            }
            // A location or buffer missing from the reply is passed on as a null buffer rather
            // than failing.
            byte[] buffer = (attach.getLoc() == null || attach.getLoc().buf == null) ? null : attach.getLoc().buf.getBuffer();
            return new Value(new ArAttachmentInfo(attach.getName(), attach.getOrigSize(), attach.getCompSize(), buffer, ArAttachmentInfo.UNCOMPRESS));
        }
        case 12:
            return new Value(fromRpcArCurrencyStructToCurrencyValue(user, rpcValue.currencyVal));
        case 13:
            return new Value(new DateInfo(rpcValue.dateVal));
        case 14:
            return new Value(new Time(rpcValue.timeOfDayVal));
        case 41:
            // Coordinates come back as a CoordinateInfo list tagged COORDS.
            return new Value(fromRpcArCoordList(rpcValue.coordListVal), DataType.COORDS);
        default:
            // A tag that none of the cases handles is reported as ARException 8760, carrying the
            // tag number as text.
            throw new ARException(2, 8760, String.valueOf(rpcValue.getDataType()));
        }
    }

    protected ArCoordList toRpcArCoordList(List<CoordinateInfo> coords) throws ARException {
        int size = (coords == null) ? 0 : coords.size();
        ArCoordStruct[] rpcCoords = new ArCoordStruct[size];
        for (int i = 0; i < size; i++) {
            CoordinateInfo coord = coords.get(i);
            // A null point becomes an empty ArCoordStruct, so the points after it keep their
            // positions.
            rpcCoords[i] = (coord == null) ? new ArCoordStruct() : new ArCoordStruct(coord.getXCoordinate(), coord.getYCoordinate());
        }
        return new ArCoordList(rpcCoords);
    }

    protected List<CoordinateInfo> fromRpcArCoordList(ArCoordList coords) throws ARException {
        List<CoordinateInfo> result = new ArrayList<CoordinateInfo>();
        if (coords == null || coords.getValue() == null) {
            return result;
        }
        for (int i = 0; i < coords.getValue().length; i++) {
            ArCoordStruct coord = coords.getValue()[i];
            // Each wire point becomes one CoordinateInfo, in wire order.
            result.add(new CoordinateInfo(coord.getX(), coord.getY()));
        }
        return result;
    }

    protected ArValueList toRpcArValueList(List<Value> values) throws ARException {
        int size = (values == null) ? 0 : values.size();
        ArValueStruct[] rpcValues = new ArValueStruct[size];
        for (int i = 0; i < size; i++) {
            // Each element goes through toRpcArValueStruct, so a null element becomes an empty
            // struct rather than a gap.
            rpcValues[i] = toRpcArValueStruct(values.get(i));
        }
        return new ArValueList(rpcValues);
    }

    @Override
    protected ArFieldValueStruct toRpcArFieldValueStruct(Integer key, Value value) throws ARException {
        // A null key sends field id 0.
        return new ArFieldValueStruct(new ArInternalId(key == null ? 0 : key.intValue()), toRpcArValueStruct(value));
    }

    /**
     * A list of values without field ids, as the active-link SQL calls send them: each value goes
     * out under its position in the list.
     */
    protected ArFieldValueList toRpcArFieldValueList(List<Value> values) throws ARException {
        int size = (values == null) ? 0 : values.size();
        ArFieldValueStruct[] rpcValues = new ArFieldValueStruct[size];
        for (int i = 0; i < size; i++) {
            // Positions count from 1, not 0: values [a, b, c] go out under ids 1, 2 and 3.
            rpcValues[i] = toRpcArFieldValueStruct(Integer.valueOf(i + 1), values.get(i));
        }
        return new ArFieldValueList(rpcValues);
    }

    // ------------------------------------------------------------------------------------------
    // Qualifications

    @Override
    protected ArQualifierStruct8 toRpcArQualifierStruct8(QualifierInfo qualifier) throws ARException {
        if (qualifier == null) {
            // No qualification: the "no condition" operation.
            return new ArQualifierStruct8(0, null);
        }
        // Operations 1 and 2 (AND and OR, as fromRpcArQualifierStruct8 reads them) share one
        // two-operand struct and differ only in the tag. The conversion recurses once per tree
        // level, so a long chain of ANDs makes an equally deep call stack.
        switch (qualifier.getOperation()) {
        case 1:
        case 2: {
            ArAndOrStruct8 andOr = new ArAndOrStruct8();
            andOr.setOperandLeft(toRpcArQualifierStruct8(qualifier.getLeftOperand()));
            andOr.setOperandRight(toRpcArQualifierStruct8(qualifier.getRightOperand()));
            return new ArQualifierStruct8(qualifier.getOperation(), andOr);
        }
        case 3:
            return new ArQualifierStruct8(3, toRpcArQualifierStruct8(qualifier.getNotOperand()));
        case 4:
            return new ArQualifierStruct8(4, toRpcArRelOpStruct8(qualifier.getRelationalOperationInfo()));
        case 5: {
            QualifierFromFieldInfo fromField = qualifier.getFromFieldInfo();
            // A missing from-field part sends field id 0.
            return new ArQualifierStruct8(5, new ArInternalId(fromField == null ? 0 : fromField.getValue()));
        }
        default:
            // An unknown operation is sent as operation 0 with no body, so its whole subtree is
            // left out.
            return new ArQualifierStruct8(0, null);
        }
    }

    /** The same qualification as toRpcArQualifierStruct8, for the calls that name it without version. */
    protected ArQualifierStruct8 toRpcArQualifierStruct(QualifierInfo qualifier) throws ARException {
        // Both method names must produce the same struct, so this one simply delegates.
        return toRpcArQualifierStruct8(qualifier);
    }

    protected ArRelOpStruct8 toRpcArRelOpStruct8(RelationalOperationInfo relOp) throws ARException {
        // A null relational operation becomes a default-constructed struct.
        if (relOp == null) {
            return new ArRelOpStruct8();
        }
        return new ArRelOpStruct8(relOp.getOperation(), toRpcArFieldValueOrArithStruct8(relOp.getLeftOperand()), toRpcArFieldValueOrArithStruct8(relOp.getRightOperand()));
    }

    protected ArArithOpStruct8 toRpcArArithOpStruct8(ArithmeticOperationInfo arithOp) throws ARException {
        if (arithOp == null) {
            return new ArArithOpStruct8();
        }
        // Each operand recurses through toRpcArFieldValueOrArithStruct8, so nested arithmetic is
        // converted to any depth.
        return new ArArithOpStruct8(arithOp.getOperation(), toRpcArFieldValueOrArithStruct8(arithOp.getLeftOperand()), toRpcArFieldValueOrArithStruct8(arithOp.getRightOperand()));
    }

    @SuppressWarnings("unchecked")
    protected ArFieldValueOrArithStruct8 toRpcArFieldValueOrArithStruct8(ArithmeticOrRelationalOperand operand) throws ARException {
        if (operand == null) {
            return new ArFieldValueOrArithStruct8();
        }
        // The operand type number is the wire tag throughout, and it decides how the value object
        // is cast.
        int type = operand.getType().toInt();
        Object value = operand.getValue();
        switch (type) {
        case 1:
        case 12: case 13: case 14: case 15: case 16: case 17: case 18: case 19:
        case 20: case 21: case 22: case 23: case 24: case 25: case 26:
        case 50:
        case 51:
        case 99:
            // Field references of every kind carry only the field id (a field of a named source
            // gives its id: a single-form qualifier has no sources).
            return new ArFieldValueOrArithStruct8(type, new ArInternalId(value instanceof QueryFormField
                    ? ((QueryFormField) value).getFieldId() : ((Number) value).intValue()));
        // Constants go through toRpcArValueStruct, so they follow the same data-type rules as
        // field values.
        case 2:
            return new ArFieldValueOrArithStruct8(2, toRpcArValueStruct((Value) value));
        case 3:
            return new ArFieldValueOrArithStruct8(3, toRpcArArithOpStruct8((ArithmeticOperationInfo) value));
        case 4:
            return new ArFieldValueOrArithStruct8(4, toRpcArStatHistoryValue((StatusHistoryValueIndicator) value));
        case 5:
            return new ArFieldValueOrArithStruct8(5, toRpcArValueList((List<Value>) value));
        case 6:
        case 54:
        case 55:
        case 56:
            return new ArFieldValueOrArithStruct8(type, toRpcArCurrencyPartStruct((CurrencyPartInfo) value));
        case 52:
            // A local variable operand sends its variable number as an Integer.
            return new ArFieldValueOrArithStruct8(52, Integer.valueOf(((Number) value).intValue()));
        case 53:
            // A query operand carries a whole nested qualification, converted through the same
            // methods.
            return new ArFieldValueOrArithStruct8(53, toRpcArQueryValueStruct8((QueryInfo) value));
        default:
            // An unlisted type keeps its tag but is sent with no body.
            return new ArFieldValueOrArithStruct8(type, null);
        }
    }

    protected ArStatHistoryValue toRpcArStatHistoryValue(StatusHistoryValueIndicator indicator) throws ARException {
        if (indicator == null) {
            return new ArStatHistoryValue();
        }
        // 1 selects the user who set the status, 2 the time it was set.
        return new ArStatHistoryValue(indicator.getEnumValue(), indicator.isUser() ? 1 : 2);
    }

    protected ArCurrencyPartStruct toRpcArCurrencyPartStruct(CurrencyPartInfo part) throws ARException {
        if (part == null) {
            return new ArCurrencyPartStruct();
        }
        // The currency code goes through the 4-byte code field, so at most three bytes of code
        // survive.
        return new ArCurrencyPartStruct(new ArInternalId(part.getFieldId()), part.getPartTag(), toRpcArCurrencyCodeType(part.getCurrencyCode()));
    }

    protected ArQueryValueStruct8 toRpcArQueryValueStruct8(QueryInfo query) throws ARException {
        if (query == null) {
            return new ArQueryValueStruct8();
        }
        // The query sends the form in a 255-byte name field, the server in a 65-byte field, and
        // the nested qualifier, the value field id and the match mode.
        return new ArQueryValueStruct8(toRpcArNameType8(query.getFormID()), toRpcArServerNameType2(query.getServerName()), toRpcArQualifierStruct8(query.getQualifierInfo()), new ArInternalId(query.getFieldID()), query.getMatchMode());
    }

    @Override
    protected QualifierInfo fromRpcArQualifierStruct8(ARServerUser user, ArQualifierStruct8 rpcQualifier) throws ARException {
        if (rpcQualifier == null) {
            // A null struct gives null, while a null QualifierInfo going out becomes operation 0;
            // the two directions differ here.
            return null;
        }
        QualifierInfo qualifier;
        switch (rpcQualifier.getOperation()) {
        case 1:
            // AND reads its operands from andQual and OR from orQual; both rebuild the two sides
            // recursively.
            qualifier = new QualifierInfo(1, fromRpcArQualifierStruct8(user, rpcQualifier.andQual.getOperandLeft()), fromRpcArQualifierStruct8(user, rpcQualifier.andQual.getOperandRight()));
            break;
        case 2:
            qualifier = new QualifierInfo(2, fromRpcArQualifierStruct8(user, rpcQualifier.orQual.getOperandLeft()), fromRpcArQualifierStruct8(user, rpcQualifier.orQual.getOperandRight()));
            break;
        case 3:
            // A NOT keeps its single operand on the left.
            qualifier = new QualifierInfo(3, fromRpcArQualifierStruct8(user, rpcQualifier.notQual), null);
            break;
        case 4:
            // The relational branch wraps the converted operation; operands the reverse conversion
            // cannot read come back null.
            qualifier = new QualifierInfo(fromRpcArRelOpStruct8(user, rpcQualifier.relOp));
            break;
        case 5:
            // A missing field id reads as 0.
            qualifier = new QualifierInfo(new QualifierFromFieldInfo(rpcQualifier.fieldId == null ? 0 : rpcQualifier.fieldId.getValue()));
            break;
        default:
            // An unknown operation keeps its number in an otherwise empty QualifierInfo, so "no
            // condition" (0) reads back as a QualifierInfo with operation 0, not as null.
            qualifier = new QualifierInfo();
            qualifier.setOperation(rpcQualifier.getOperation());
            break;
        }
        return qualifier;
    }

    protected RelationalOperationInfo fromRpcArRelOpStruct8(ARServerUser user, ArRelOpStruct8 relOp) throws ARException {
        if (relOp == null) {
            return null;
        }
        // Both operands use fromRpcArFieldValueOrArithStruct8, which may return null for a tag it
        // does not know.
        return new RelationalOperationInfo(relOp.getOperation(), fromRpcArFieldValueOrArithStruct8(user, relOp.getOperandLeft()), fromRpcArFieldValueOrArithStruct8(user, relOp.getOperandRight()));
    }

    protected ArithmeticOperationInfo fromRpcArArithOpStruct8(ARServerUser user, ArArithOpStruct8 arithOp) throws ARException {
        if (arithOp == null) {
            return null;
        }
        return new ArithmeticOperationInfo(arithOp.getOperation(), fromRpcArFieldValueOrArithStruct8(user, arithOp.getOperandLeft()), fromRpcArFieldValueOrArithStruct8(user, arithOp.getOperandRight()));
    }

    protected ArithmeticOrRelationalOperand fromRpcArFieldValueOrArithStruct8(ARServerUser user, ArFieldValueOrArithStruct8 rpcOperand) throws ARException {
        if (rpcOperand == null) {
            return null;
        }
        int tag = rpcOperand.getTag();
        switch (tag) {
        case 1:
            // Tag 1 becomes a plain FIELDID operand holding the raw field id.
            return new ArithmeticOrRelationalOperand(OperandType.FIELDID, rpcOperand.fieldId.getValue());
        case 12: case 13: case 14: case 15: case 16: case 17: case 18: case 19:
        case 20: case 21: case 22: case 23: case 24: case 25: case 26:
            // Tags 12 to 26 map through OperandType.getOperandType and read their id from the same
            // fieldId member as tag 1.
            return new ArithmeticOrRelationalOperand(OperandType.getOperandType(tag), rpcOperand.fieldId.getValue());
        case 2:
            return new ArithmeticOrRelationalOperand(fromRpcArValueStructToValue(user, rpcOperand.value));
        case 3:
            return new ArithmeticOrRelationalOperand(fromRpcArArithOpStruct8(user, rpcOperand.arithOp));
        case 4: {
            ArStatHistoryValue history = rpcOperand.statHistory;
            // 1 selects the user, anything else the time.
            return new ArithmeticOrRelationalOperand(new StatusHistoryValueIndicator(history.getUserOrTime() == 1, history.getEnumVal()));
        }
        case 5:
            // A value set comes back as a list built by fromRpcArValueListToList.
            return new ArithmeticOrRelationalOperand(fromRpcArValueListToList(user, rpcOperand.valueSet));
        case 6:
            // Tag 6 uses the constructor that infers the operand type; tags 54 to 56 name their
            // OperandType explicitly and each read a union member of their own.
            return new ArithmeticOrRelationalOperand(fromRpcArCurrencyPartStruct(rpcOperand.currencyField));
        case 54:
            return new ArithmeticOrRelationalOperand(OperandType.CURRENCY_FLD_TRAN, fromRpcArCurrencyPartStruct(rpcOperand.currencyFieldTran));
        case 55:
            return new ArithmeticOrRelationalOperand(OperandType.CURRENCY_FLD_DB, fromRpcArCurrencyPartStruct(rpcOperand.currencyFieldDB));
        case 56:
            return new ArithmeticOrRelationalOperand(OperandType.CURRENCY_FLD_CURRENT, fromRpcArCurrencyPartStruct(rpcOperand.currencyFieldCurrent));
        case 50:
            // Transaction-value and database-value field ids are read from their own members,
            // fieldIdTran and fieldIdDB, not from fieldId.
            return new ArithmeticOrRelationalOperand(OperandType.FIELDID_TRANSACTION, rpcOperand.fieldIdTran.getValue());
        case 51:
            return new ArithmeticOrRelationalOperand(OperandType.FIELDID_DB, rpcOperand.fieldIdDB.getValue());
        case 52:
            // A local variable number is taken as it stands.
            return new ArithmeticOrRelationalOperand(OperandType.LOCAL_VARIABLE, rpcOperand.variable);
        case 53: {
            ArQueryValueStruct8 query = rpcOperand.queryValue;
            // The server comes back as raw bytes and is decoded here; the form name, qualifier,
            // value field id and multi-match code are rebuilt alongside it.
            return new ArithmeticOrRelationalOperand(new QueryInfo(fromRpcArNameType8(query.getSchema()), byteArrayToString(query.getServer()), fromRpcArQualifierStruct8(user, query.getQualifier()), query.getValueField().getValue(), query.getMultiMatchCode()));
        }
        case 99:
            // Tag 99 reads its id from the placeholder member.
            return new ArithmeticOrRelationalOperand(OperandType.FIELDID_CURRENT, rpcOperand.placeholder.getValue());
        default:
            // An unknown tag gives null, leaving a null operand in the enclosing operation.
            return null;
        }
    }

    protected CurrencyPartInfo fromRpcArCurrencyPartStruct(ArCurrencyPartStruct part) throws ARException {
        if (part == null) {
            return null;
        }
        // A missing currency code stays null instead of becoming an empty string.
        return new CurrencyPartInfo(part.getFieldId().getValue(), part.getPartTag(), part.getCurrencyCode() == null ? null : byteArrayToString(part.getCurrencyCode().getValue()));
    }

    // ------------------------------------------------------------------------------------------
    // Assignments

    @Override
    protected ArAssignStruct8 toRpcArAssignStruct8(AssignInfo assignInfo) throws ARException {
        if (assignInfo == null) {
            return new ArAssignStruct8();
        }
        // The assign type is also the wire tag, and each type picks which member of AssignInfo is
        // read.
        switch (assignInfo.getAssignType()) {
        case 1:
            return new ArAssignStruct8(1, toRpcArValueStruct(assignInfo.getValue()));
        case 2:
            return new ArAssignStruct8(2, toRpcArAssignFieldStruct8(assignInfo.getField()));
        case 3:
            return new ArAssignStruct8(3, assignInfo.getProcess());
        case 4:
            return new ArAssignStruct8(4, toRpcArArithOpAssignStruct8(assignInfo.getArithOp()));
        case 5:
            return new ArAssignStruct8(5, toRpcArFunctionAssignStruct8(assignInfo.getFunction()));
        case 6:
            return new ArAssignStruct8(6, toRpcArDDEStruct(assignInfo.getDde()));
        case 7:
            return new ArAssignStruct8(7, toRpcArAssignSQLStruct(assignInfo.getSql()));
        case 8:
            return new ArAssignStruct8(8, toRpcArAssignFilterApiStruct(assignInfo.getFilterApi()));
        default:
            // An unknown assign type keeps its tag and is sent with no body.
            return new ArAssignStruct8(assignInfo.getAssignType(), null);
        }
    }

    @Override
    protected AssignInfo fromRpcArAssignStruct8(ARServerUser user, ArAssignStruct8 rpcAssign) throws ARException {
        // A null struct gives an empty AssignInfo, never null, so callers can read it without a
        // null check.
        AssignInfo assign = new AssignInfo();
        if (rpcAssign == null) {
            return assign;
        }
        // The type is set before the switch, so even an unknown type survives the conversion.
        assign.setAssignType(rpcAssign.getAssignType());
        switch (rpcAssign.getAssignType()) {
        case 1:
            assign.setValue(fromRpcArValueStructToValue(user, rpcAssign.value));
            break;
        case 2:
            assign.setField(fromRpcArAssignFieldStruct8ToAssignFieldInfo(user, rpcAssign.field));
            break;
        case 3:
            assign.setProcess(rpcAssign.process);
            break;
        case 4:
            assign.setArithOp(fromRpcArArithOpAssignStruct8ToArithOpAssignInfo(user, rpcAssign.arithOp));
            break;
        case 5:
            assign.setFunction(fromRpcArFunctionAssignStruct8ToFunctionAssignInfo(user, rpcAssign.function));
            break;
        case 6:
            assign.setDde(fromRpcArDDEStructToDDEAction(user, rpcAssign.dde));
            break;
        case 7:
            assign.setSql(fromRpcArAssignSQLStructToAssignSQLInfo(user, rpcAssign.sql));
            break;
        case 8:
            assign.setFilterApi(fromRpcArAssignFilterApiStructToAssignFilterApiInfo(user, rpcAssign.filterApi));
            break;
        default:
            break;
        }
        return assign;
    }

    @Override
    protected ArAssignFieldDetail toRpcArAssignFieldDetail(AssignFieldInfo assignFieldInfo) throws ARException {
        if (assignFieldInfo == null) {
            return new ArAssignFieldDetail();
        }
        // Tag 4 sends status history and tag 6 a currency part. Every other tag, 1 and unknown
        // ones alike, is sent as tag 1 with the plain field id.
        switch (assignFieldInfo.getTag()) {
        case 4: {
            StatusHistoryValueIndicator history = assignFieldInfo.getStatHistory();
            return new ArAssignFieldDetail(4, toRpcArStatHistoryValue(history));
        }
        case 6:
            return new ArAssignFieldDetail(6, toRpcArCurrencyPartStruct(assignFieldInfo.getCurrencyPart()));
        default:
            return new ArAssignFieldDetail(1, new ArInternalId(assignFieldInfo.getFieldId()));
        }
    }

    @Override
    protected AssignFieldInfo fromRpcArAssignFieldStruct8(ARServerUser user, ArAssignFieldStruct8 rpcAssignField) throws ARException {
        AssignFieldInfo field = new AssignFieldInfo();
        if (rpcAssignField == null) {
            return field;
        }
        // The server is decoded from raw bytes and the form from its name field before the
        // optional field detail is read.
        field.setServer(byteArrayToString(rpcAssignField.getServer()));
        field.setForm(fromRpcArNameType8(rpcAssignField.getSchema()));
        field.setQualifier(fromRpcArQualifierStruct8(user, rpcAssignField.getQualifier()));
        field.setNoMatchOption(rpcAssignField.getNoMatchOption());
        field.setMultiMatchOption(rpcAssignField.getMultiMatchOption());
        ArAssignFieldDetail detail = rpcAssignField.getField();
        if (detail != null) {
            // The detail's tag is stored as received, even when no case below fills a value for
            // it.
            field.setTag(detail.getTag());
            switch (detail.getTag()) {
            case 1:
                // Tag 1 reads the plain field id.
                field.setFieldId(detail.fieldId.getValue());
                break;
            case 4: {
                ArStatHistoryValue history = detail.statHistory;
                // As in the qualifier operands, a userOrTime of 1 means the user and anything else
                // the time.
                field.setStatHistory(new StatusHistoryValueIndicator(history.getUserOrTime() == 1, history.getEnumVal()));
                break;
            }
            case 6:
                field.setCurrencyPart(fromRpcArCurrencyPartStruct(detail.currencyField));
                break;
            default:
                break;
            }
        }
        return field;
    }

    // ------------------------------------------------------------------------------------------
    // Escalation times, archive, licenses

    @Override
    protected ArEscalationTmStruct toRpcArEscalationTmStruct(EscalationTimeCriteria escalationTime) throws ARException {
        if (escalationTime == null) {
            return new ArEscalationTmStruct();
        }
        // Example: an interval of 3600 goes out as tag 1 with 3600, narrowed from long to int.
        if (escalationTime instanceof EscalationInterval) {
            // An interval goes out in seconds.
            return new ArEscalationTmStruct(1, Integer.valueOf((int) ((EscalationInterval) escalationTime).getValue()));
        }
        // Every criteria object that is not an interval is cast to EscalationTime and sent as
        // day-based tag 2.
        return new ArEscalationTmStruct(2, toRpcArDayStruct((EscalationTime) escalationTime));
    }

    @Override
    protected EscalationTimeCriteria fromRpcArEscalationTmStruct(ARServerUser user, ArEscalationTmStruct tmStruct) throws ARException {
        if (tmStruct == null) {
            return null;
        }
        // Only tag 1 is an interval; any other tag is read as a day struct.
        if (tmStruct.getEscalationTmType() == 1) {
            return new EscalationInterval(tmStruct.interval);
        }
        return fromRpcArDayStructToEscalationTime(user, tmStruct.date);
    }

    @Override
    protected EscalationTime fromRpcArDayStruct(ARServerUser user, ArDayStruct dayStruct) throws ARException {
        if (dayStruct == null) {
            // A null day struct gives an empty EscalationTime instead of null.
            return new EscalationTime();
        }
        return new EscalationTime(dayStruct.getMonthday(), dayStruct.getWeekday(), dayStruct.getHourmask(), dayStruct.getMinute());
    }

    @Override
    protected ArArchiveTarget toRpcArArchiveTarget(ArchiveInfo archiveInfo) throws ARException {
        if (archiveInfo == null) {
            return new ArArchiveTarget(0, null);
        }
        // The low bits of the archive type say where the entries go; they are the union's tag.
        int tag = archiveInfo.getArchiveType() & ARCHIVE_TARGET_BITS;
        // Example: archive type 0x21 gives tag 1 with the destination sent as a form name, while
        // toRpcArchiveOption gives 0x20 for the same info.
        switch (tag) {
        case 1:
        case 3:
            return new ArArchiveTarget(tag, toRpcArNameType8(archiveInfo.getArchiveDest()));
        case 4:
        case 8:
            // Tags 4 and 8 carry a plain path string; a null destination is sent as "".
            return new ArArchiveTarget(tag, archiveInfo.getArchiveDest() == null ? "" : archiveInfo.getArchiveDest());
        default:
            // Any other tag carries no destination at all.
            return new ArArchiveTarget(tag, null);
        }
    }

    /** The archive-type bits that select the destination (form, delete, XML file, ARX file). */
    private static final int ARCHIVE_TARGET_BITS = 0x0F;

    @Override
    protected int toRpcArchiveOption(ArchiveInfo archiveInfo) throws ARException {
        // No archive info means no option bits.
        if (archiveInfo == null) {
            return 0;
        }
        // The options are the archive-type bits above the destination bits.
        return archiveInfo.getArchiveType() & ~ARCHIVE_TARGET_BITS;
    }

    @Override
    protected int fromRpcArchiveType(ARServerUser user, ArArchiveInfoStruct rpcInfo) throws ARException {
        if (rpcInfo == null) {
            return 0;
        }
        int tag = (rpcInfo.getArchiveTarget() == null) ? 0 : rpcInfo.getArchiveTarget().getTag();
        // Rebuilds the single archive type from tag and options: tag 1 with options 0x20 gives
        // 0x21. A null target counts as tag 0, and option bits inside the low four are dropped so
        // they cannot clash with the tag.
        return (tag & ARCHIVE_TARGET_BITS) | (rpcInfo.getOptions() & ~ARCHIVE_TARGET_BITS);
    }

    @Override
    protected String fromRpcArArchiveTarget(ARServerUser user, ArArchiveTarget archiveTarget) throws ARException {
        if (archiveTarget == null) {
            return null;
        }
        // Tags 1 and 3 hold a form name and tags 4 and 8 a path, mirroring toRpcArArchiveTarget;
        // others give null.
        switch (archiveTarget.getTag()) {
        case 1:
        case 3:
            return fromRpcArNameType8(archiveTarget.formName);
        case 4:
        case 8:
            return archiveTarget.dirPath;
        default:
            return null;
        }
    }

    @Override
    protected Date fromRpcArLicenseDateStruct(ARServerUser user, ArLicenseDateStruct rpcDate) throws ARException {
        // A date whose year, month and day are all 0 means no date, and gives null.
        if (rpcDate == null || (rpcDate.getYear() == 0 && rpcDate.getMonth() == 0 && rpcDate.getDay() == 0)) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes the time fields, so the result is midnight of that day in the default
        // time zone.
        calendar.clear();
        // The struct counts months from 1, the calendar from 0.
        calendar.set(rpcDate.getYear(), rpcDate.getMonth() - 1, rpcDate.getDay());
        return new Date(calendar.getTimeInMillis());
    }

    @Override
    protected FuncCurrencyInfo fromRpcArFuncCurrencyStruct(ARServerUser user, ArFuncCurrencyStruct currency) throws ARException {
        if (currency == null) {
            return new FuncCurrencyInfo();
        }
        // A missing currency code gives null, not an empty string.
        String code = (currency.getCurrencyCode() == null) ? null : byteArrayToString(currency.getCurrencyCode().getValue());
        return new FuncCurrencyInfo(currency.getValue(), code);
    }

    // ------------------------------------------------------------------------------------------
    // Workflow action parts

    @Override
    protected ArFilterActionNotifyAdvanced toRpcArFilterActionNotifyAdvanced(NotifyAction notifyAction) throws ARException {
        if (notifyAction == null) {
            return new ArFilterActionNotifyAdvanced();
        }
        // Twelve values passed positionally to the constructor, so their order must match the
        // constructor's parameters.
        return new ArFilterActionNotifyAdvanced(notifyAction.getFrom(), notifyAction.getReplyTo(), notifyAction.getCc(), notifyAction.getBcc(), notifyAction.getOrganization(), notifyAction.getMailboxName(), notifyAction.getHeaderTemplate(), notifyAction.getFooterTemplate(), notifyAction.getContentTemplate(), notifyAction.getReserved1(), notifyAction.getReserved2(), notifyAction.getReserved3());
    }

    @Override
    protected NotifyAction fromRpcArFilterActionNotify9(ARServerUser user, ArFilterActionNotify9 rpcAction) throws ARException {
        NotifyAction notify = new NotifyAction();
        if (rpcAction == null) {
            return notify;
        }
        // Every core notify field is copied unchanged, except the cross-reference id below.
        notify.setUser(rpcAction.getUser());
        notify.setNotifyText(rpcAction.getNotifyText());
        notify.setNotifyPriority(rpcAction.getNotifyPriority());
        notify.setNotifyMechanism(rpcAction.getNotifyMechanism());
        // A missing mechanism cross-reference reads as 0.
        notify.setNotifyMechanismXRef(rpcAction.getNotifyMechanismXRef() == null ? 0 : rpcAction.getNotifyMechanismXRef().getValue());
        notify.setSubjectText(rpcAction.getSubjectText());
        notify.setFieldIdListType(rpcAction.getFieldIdListType());
        notify.setFieldIdList(fromRpcArInternalIdListToList(user, rpcAction.getFieldIdList()));
        notify.setNotifyBehavior(rpcAction.getNotifyBehavior());
        notify.setNotifyPermission(rpcAction.getNotifyPermission());
        ArFilterActionNotifyAdvanced advanced = rpcAction.getNotifyAdvanced();
        // The advanced part is optional; without it the mail-related fields keep whatever
        // NotifyAction starts with.
        if (advanced != null) {
            notify.setFrom(advanced.getFrom());
            notify.setReplyTo(advanced.getReplyTo());
            notify.setCc(advanced.getCc());
            notify.setBcc(advanced.getBcc());
            notify.setOrganization(advanced.getOrganization());
            notify.setMailboxName(advanced.getMailboxName());
            notify.setHeaderTemplate(advanced.getHeaderTemplate());
            notify.setFooterTemplate(advanced.getFooterTemplate());
            notify.setContentTemplate(advanced.getContentTemplate());
            notify.setReserved1(advanced.getReserved1());
            notify.setReserved2(advanced.getReserved2());
            notify.setReserved3(advanced.getReserved3());
        }
        return notify;
    }

    @Override
    protected ArCOMValueDetail6 toRpcArCOMValueDetail6(COMValueInfo methodValue) throws ARException {
        if (methodValue == null) {
            // A null value detail is sent as type 0 with no body.
            return new ArCOMValueDetail6(0, null);
        }
        // Value type 1 reads a field, 2 sends a constant value, 0 has no value.
        switch (methodValue.getValueType()) {
        case 1:
            return new ArCOMValueDetail6(1, new ArInternalId(methodValue.getFieldId()));
        case 2:
            return new ArCOMValueDetail6(2, toRpcArValueStruct(methodValue.getValue()));
        default:
            return new ArCOMValueDetail6(0, null);
        }
    }

    @Override
    protected OpenWindowAction.ReportInfo fromRpcArReportString(ARServerUser user, String reportString) throws ARException {
        // The report string is parsed by OpenWindowAction.parseReportString, with 0 as its second
        // argument.
        return OpenWindowAction.parseReportString(reportString, 0);
    }

    @Override
    protected ArReferenceUnion8 toRpcArReferenceUnion8(Reference reference) throws ARException {
        if (reference == null) {
            return new ArReferenceUnion8();
        }
        // Data type 1 names a server object; the external form (2) is not built from a Reference.
        return new ArReferenceUnion8(1, toRpcArNameType8(reference.getName()));
    }

    @Override
    protected Reference fromRpcArReferenceStruct8(ARServerUser user, ArReferenceStruct8 ref) throws ARException {
        // A null struct gives an empty Reference rather than null.
        if (ref == null) {
            return new Reference();
        }
        String name = null;
        ArReferenceUnion8 union = ref.getReference();
        // Only data type 1 carries a name; other reference kinds keep a null name.
        if (union != null && union.getDataType() == 1) {
            name = fromRpcArNameType8(union.name);
        }
        return new Reference(ref.getLabel(), ref.getDescription(), ReferenceType.toReferenceType(ref.getType()), name);
    }

    @Override
    protected ContainerListInfo fromRpcArContainerInfoStruct8(ARServerUser user, ArContainerInfoStruct8 infoStruct) throws ARException {
        // The name is decoded from its fixed field, the type is taken raw, and the owner list is
        // converted.
        return new ContainerListInfo(fromRpcArNameType8(infoStruct.getName()), infoStruct.getType(), fromRpcArContainerOwnerObjList8ToList(user, infoStruct.getOwnerObjList()));
    }

    @Override
    protected BulkEntryReturn fromRpcArBulkEntryReturn12(ARServerUser user, ArBulkEntryReturn12 rpcReturn) throws ARException {
        if (rpcReturn == null) {
            return new BulkEntryReturn();
        }
        // The call type picks which union member holds the status; for example, a merge (4) reads
        // mergeEntryRet.
        int callType = rpcReturn.getEntryCallType();
        switch (callType) {
        case 1:
            return new BulkEntryReturn(callType, new ArStatusInfo(rpcReturn.createEntryRet.getStatus()));
        case 2:
            return new BulkEntryReturn(callType, new ArStatusInfo(rpcReturn.setEntryRet.getStatus()));
        case 3:
            return new BulkEntryReturn(callType, new ArStatusInfo(rpcReturn.deleteEntryRet.getStatus()));
        case 4:
            return new BulkEntryReturn(callType, new ArStatusInfo(rpcReturn.mergeEntryRet.getStatus()));
        case 5:
            return new BulkEntryReturn(callType, new ArStatusInfo(rpcReturn.xmlCreateEntryRet.getStatus()));
        case 6:
            return new BulkEntryReturn(callType, new ArStatusInfo(rpcReturn.xmlSetEntryRet.getStatus()));
        case 7:
            return new BulkEntryReturn(callType, new ArStatusInfo(rpcReturn.xmlDeleteEntryRet.getStatus()));
        default:
            // An unknown call type keeps its number with an empty status list.
            return new BulkEntryReturn(callType, new ArrayList<StatusInfo>());
        }
    }

    @Override
    protected ExtFormCandidatesInfo fromRpcToExtFormCandidatesInfo(ARServerUser user, ArCompoundSchema12 rpcSchema) throws ARException {
        if (rpcSchema == null) {
            return new ExtFormCandidatesInfo();
        }
        // A view schema (3) gives only its table name, and a vendor schema (5) gives both vendor
        // and table names; every other kind gives an empty candidate.
        switch (rpcSchema.getSchemaType()) {
        case 3:
            return new ExtFormCandidatesInfo(null, byteArrayToString(rpcSchema.view.getTableName()));
        case 5:
            return new ExtFormCandidatesInfo(fromRpcArNameType8(rpcSchema.vendor.getVendorName()), byteArrayToString(rpcSchema.vendor.getTableName()));
        default:
            return new ExtFormCandidatesInfo();
        }
    }

    // ------------------------------------------------------------------------------------------
    // Filter and active link actions

    @Override
    protected ArFilterActionStruct10 toRpcArFilterActionStruct10(FilterAction action) throws ARException {
        if (action == null) {
            return new ArFilterActionStruct10();
        }
        // The checks run in this order and the first class the action belongs to picks the tag, so
        // a subclass of one of these actions takes the tag of the earliest matching check.
        if (action instanceof NotifyAction) {
            return new ArFilterActionStruct10(1, toRpcArFilterActionNotify9((NotifyAction) action));
        } else if (action instanceof FilterMessageAction) {
            return new ArFilterActionStruct10(2, toRpcArStatusStruct((FilterMessageAction) action));
        } else if (action instanceof LogAction) {
            return new ArFilterActionStruct10(3, ((LogAction) action).getFilePath());
        } else if (action instanceof SetFieldsAction) {
            return new ArFilterActionStruct10(4, toRpcArFieldAssignList8(((SetFieldsAction) action).getSetFieldsList()));
        } else if (action instanceof RunProcessAction) {
            return new ArFilterActionStruct10(5, ((RunProcessAction) action).getCommandLine());
        } else if (action instanceof PushFieldsAction) {
            return new ArFilterActionStruct10(6, toRpcArPushFieldsList8(((PushFieldsAction) action).getPushFieldsList()));
        } else if (action instanceof DirectSqlAction) {
            return new ArFilterActionStruct10(7, toRpcArSQLStruct6((DirectSqlAction) action));
        } else if (action instanceof GotoAction) {
            return new ArFilterActionStruct10(8, toRpcArGotoActionStruct6((GotoAction) action));
        } else if (action instanceof CallGuideAction) {
            return new ArFilterActionStruct10(9, toRpcArCallGuideStruct10((CallGuideAction) action));
        } else if (action instanceof ExitGuideAction) {
            return new ArFilterActionStruct10(10, toRpcArExitGuideStruct6((ExitGuideAction) action));
        } else if (action instanceof GotoGuideLabelAction) {
            return new ArFilterActionStruct10(11, toRpcArGotoGuideLabelStruct6((GotoGuideLabelAction) action));
        }
        // An action of none of these classes is reported as ARException 9346 with its class name.
        throw new ARException(2, 9346, action.getClass().getName());
    }

    @Override
    protected ArFilterActionStruct14 toRpcArFilterActionStruct14(FilterAction action) throws ARException {
        if (action == null) {
            return new ArFilterActionStruct14();
        }
        // Only version 14 has a service action, under tag 12; version 10 has no tag for it and
        // rejects it with 9346.
        if (action instanceof ServiceAction) {
            return new ArFilterActionStruct14(12, toRpcArSvcActionStruct14((ServiceAction) action));
        }
        // Every other action has the same tag and body as in version 10.
        ArFilterActionStruct10 struct10 = toRpcArFilterActionStruct10(action);
        // The body is taken back out of the version-10 struct so version 14 can reuse all eleven
        // conversions.
        return new ArFilterActionStruct14(struct10.getAction(), filterActionBody(struct10));
    }

    /**
     * Must return, for each tag, the member that toRpcArFilterActionStruct10 fills for that tag; a
     * tag added there but not here would be sent with a null body.
     */
    private Object filterActionBody(ArFilterActionStruct10 struct) {
        switch (struct.getAction()) {
        case 1: return struct.notify;
        case 2: return struct.message;
        case 3: return struct.logFile;
        case 4: return struct.fieldList;
        case 5: return struct.process;
        case 6: return struct.pushFieldsList;
        case 7: return struct.sqlCommand;
        case 8: return struct.gotoAction;
        case 9: return struct.callGuide;
        case 10: return struct.exitGuide;
        case 11: return struct.gotoGuide;
        default: return null;
        }
    }

    @Override
    protected FilterAction fromRpcArFilterActionStruct10(ARServerUser user, ArFilterActionStruct10 rpcAction) throws ARException {
        if (rpcAction == null) {
            return null;
        }
        // Each tag reads its own union member, mirroring toRpcArFilterActionStruct10; an unknown
        // tag gives null.
        switch (rpcAction.getAction()) {
        case 1:
            return fromRpcArFilterActionNotify9ToNotifyAction(user, rpcAction.notify);
        case 2:
            return fromRpcArStatusStructToFilterMessageAction(user, rpcAction.message);
        case 3:
            return new LogAction(rpcAction.logFile);
        case 4:
            // Only the assignment list comes from the wire; the other two arguments to
            // SetFieldsAction.createInstance are null.
            return SetFieldsAction.createInstance(user, null, null, fromRpcArFieldAssignList8ToList(user, rpcAction.fieldList));
        case 5:
            return new RunProcessAction(rpcAction.process);
        case 6:
            // Push fields likewise takes only the list, with null for both other constructor
            // arguments.
            return new PushFieldsAction(null, null, fromRpcArPushFieldsList8ToList(user, rpcAction.pushFieldsList));
        case 7:
            return fromRpcArSQLStruct6ToDirectSqlAction(user, rpcAction.sqlCommand);
        case 8:
            return fromRpcArGotoActionStruct6ToGotoAction(user, rpcAction.gotoAction);
        case 9:
            return fromRpcArCallGuideStruct10ToCallGuideAction(user, rpcAction.callGuide);
        case 10:
            return fromRpcArExitGuideStruct6ToExitGuideAction(user, rpcAction.exitGuide);
        case 11:
            return fromRpcArGotoGuideLabelStruct6ToGotoGuideLabelAction(user, rpcAction.gotoGuide);
        default:
            return null;
        }
    }

    @Override
    protected FilterAction fromRpcArFilterActionStruct14(ARServerUser user, ArFilterActionStruct14 rpcAction) throws ARException {
        if (rpcAction == null) {
            return null;
        }
        // Tags 1 to 11 are read exactly as in fromRpcArFilterActionStruct10; tag 12 adds the
        // service action.
        switch (rpcAction.getAction()) {
        case 1:
            return fromRpcArFilterActionNotify9ToNotifyAction(user, rpcAction.notify);
        case 2:
            return fromRpcArStatusStructToFilterMessageAction(user, rpcAction.message);
        case 3:
            return new LogAction(rpcAction.logFile);
        case 4:
            return SetFieldsAction.createInstance(user, null, null, fromRpcArFieldAssignList8ToList(user, rpcAction.fieldList));
        case 5:
            return new RunProcessAction(rpcAction.process);
        case 6:
            return new PushFieldsAction(null, null, fromRpcArPushFieldsList8ToList(user, rpcAction.pushFieldsList));
        case 7:
            return fromRpcArSQLStruct6ToDirectSqlAction(user, rpcAction.sqlCommand);
        case 8:
            return fromRpcArGotoActionStruct6ToGotoAction(user, rpcAction.gotoAction);
        case 9:
            return fromRpcArCallGuideStruct10ToCallGuideAction(user, rpcAction.callGuide);
        case 10:
            return fromRpcArExitGuideStruct6ToExitGuideAction(user, rpcAction.exitGuide);
        case 11:
            return fromRpcArGotoGuideLabelStruct6ToGotoGuideLabelAction(user, rpcAction.gotoGuide);
        case 12:
            return fromRpcArSvcActionStruct14ToSvcAction(user, rpcAction.service);
        default:
            return null;
        }
    }

    /** The tag and body of an active link action common to versions 13 and 14; null body for a service. */
    private Object[] activeLinkActionBody(ActiveLinkAction action) throws ARException {
        // Returns {tag, body} for tags 1 to 17 except 11, which no class here produces. Services
        // (18) are chosen by the two callers before this method runs, because their body type
        // differs by version.
        if (action instanceof RunMacroAction) {
            return new Object[] {1, toRpcArActiveLinkMacroStruct8((RunMacroAction) action)};
        } else if (action instanceof SetFieldsAction) {
            return new Object[] {2, toRpcArFieldAssignList8(((SetFieldsAction) action).getSetFieldsList())};
        } else if (action instanceof RunProcessAction) {
            return new Object[] {3, ((RunProcessAction) action).getCommandLine()};
        } else if (action instanceof MessageAction) {
            return new Object[] {4, toRpcArMessageStruct((MessageAction) action)};
        } else if (action instanceof ChangeFieldAction) {
            return new Object[] {5, toRpcArFieldCharacteristics10((ChangeFieldAction) action)};
        } else if (action instanceof DDEAction) {
            return new Object[] {6, toRpcArDDEStruct((DDEAction) action)};
        } else if (action instanceof PushFieldsAction) {
            return new Object[] {7, toRpcArPushFieldsList8(((PushFieldsAction) action).getPushFieldsList())};
        } else if (action instanceof DirectSqlAction) {
            return new Object[] {8, toRpcArSQLStruct6((DirectSqlAction) action)};
        } else if (action instanceof OleAutomationAction) {
            return new Object[] {9, toRpcArAutomationStruct6((OleAutomationAction) action)};
        } else if (action instanceof OpenWindowAction) {
            return new Object[] {10, toRpcArOpenDlgStruct8((OpenWindowAction) action)};
        } else if (action instanceof CloseWindowAction) {
            return new Object[] {12, toRpcArCloseWndStruct8((CloseWindowAction) action)};
        } else if (action instanceof CallGuideAction) {
            return new Object[] {13, toRpcArCallGuideStruct10((CallGuideAction) action)};
        } else if (action instanceof ExitGuideAction) {
            return new Object[] {14, toRpcArExitGuideStruct6((ExitGuideAction) action)};
        } else if (action instanceof GotoGuideLabelAction) {
            return new Object[] {15, toRpcArGotoGuideLabelStruct6((GotoGuideLabelAction) action)};
        } else if (action instanceof WaitAction) {
            return new Object[] {16, toRpcArWaitStruct6((WaitAction) action)};
        } else if (action instanceof GotoAction) {
            return new Object[] {17, toRpcArGotoActionStruct6((GotoAction) action)};
        }
        // An unknown class of action is reported as 9346, as with filter actions.
        throw new ARException(2, 9346, action.getClass().getName());
    }

    @Override
    protected ArActiveLinkActionStruct13 toRpcArActiveLinkActionStruct13(ActiveLinkAction action) throws ARException {
        if (action == null) {
            return new ArActiveLinkActionStruct13();
        }
        if (action instanceof ServiceAction) {
            // Version 13 sends a service through ArActiveLinkSvcActionStruct13, while version 14
            // uses toRpcArSvcActionStruct14; every other action body is shared.
            return new ArActiveLinkActionStruct13(18, toRpcArActiveLinkSvcActionStruct13((ServiceAction) action));
        }
        Object[] body = activeLinkActionBody(action);
        // The tag comes back boxed in the Object array and is unboxed here.
        return new ArActiveLinkActionStruct13((Integer) body[0], body[1]);
    }

    @Override
    protected ArActiveLinkActionStruct14 toRpcArActiveLinkActionStruct14(ActiveLinkAction action) throws ARException {
        if (action == null) {
            return new ArActiveLinkActionStruct14();
        }
        if (action instanceof ServiceAction) {
            return new ArActiveLinkActionStruct14(18, toRpcArSvcActionStruct14((ServiceAction) action));
        }
        Object[] body = activeLinkActionBody(action);
        return new ArActiveLinkActionStruct14((Integer) body[0], body[1]);
    }

    @Override
    protected ActiveLinkAction fromRpcArActiveLinkActionStruct13(ARServerUser user, ArActiveLinkActionStruct13 rpcAction) throws ARException {
        if (rpcAction == null) {
            return null;
        }
        // Tag 18 is a service action, read from the version-specific service member.
        if (rpcAction.getAction() == 18) {
            return fromRpcArActiveLinkSvcActionStruct13ToServiceAction(user, rpcAction.service);
        }
        return fromRpcActiveLinkActionBody(user, rpcAction.getAction(), rpcAction.macro, rpcAction.fieldList, rpcAction.process, rpcAction.message, rpcAction.characteristics, rpcAction.dde, rpcAction.pushFieldsList, rpcAction.sqlCommand, rpcAction.automation, rpcAction.openDlg, rpcAction.closeWnd, rpcAction.callGuide, rpcAction.exitGuide, rpcAction.gotoGuide, rpcAction.wait, rpcAction.gotoAction);
    }

    @Override
    protected ActiveLinkAction fromRpcArActiveLinkActionStruct14(ARServerUser user, ArActiveLinkActionStruct14 rpcAction) throws ARException {
        if (rpcAction == null) {
            return null;
        }
        // Version 14 reads services with the same conversion filters use.
        if (rpcAction.getAction() == 18) {
            return fromRpcArSvcActionStruct14ToSvcAction(user, rpcAction.service);
        }
        return fromRpcActiveLinkActionBody(user, rpcAction.getAction(), rpcAction.macro, rpcAction.fieldList, rpcAction.process, rpcAction.message, rpcAction.characteristics, rpcAction.dde, rpcAction.pushFieldsList, rpcAction.sqlCommand, rpcAction.automation, rpcAction.openDlg, rpcAction.closeWnd, rpcAction.callGuide, rpcAction.exitGuide, rpcAction.gotoGuide, rpcAction.wait, rpcAction.gotoAction);
    }

    /**
     * One switch serves both versions: the caller passes every union member, and the tag selects
     * which one is read. Tag 11 and unknown tags give null.
     */
    private ActiveLinkAction fromRpcActiveLinkActionBody(ARServerUser user, int tag, ArActiveLinkMacroStruct8 macro, ArFieldAssignList8 fieldList, String process, ArMessageStruct message, ArFieldCharacteristics10 characteristics, ArDDEStruct dde, ArPushFieldsList8 pushFieldsList, ArSQLStruct6 sqlCommand, ArAutomationStruct6 automation, ArOpenDlgStruct8 openDlg, ArCloseWndStruct8 closeWnd, ArCallGuideStruct10 callGuide, ArExitGuideStruct6 exitGuide, ArGotoGuideLabelStruct6 gotoGuide, ArWaitStruct6 wait, ArGotoActionStruct6 gotoAction) throws ARException {
        switch (tag) {
        case 1: return fromRpcArActiveLinkMacroStruct8ToRunMacroAction(user, macro);
        case 2: return SetFieldsAction.createInstance(user, null, null, fromRpcArFieldAssignList8ToList(user, fieldList));
        case 3: return new RunProcessAction(process);
        case 4: return fromRpcArMessageStructToMessageAction(user, message);
        case 5: return fromRpcArFieldCharacteristics10ToChangeFieldAction(user, characteristics);
        case 6: return fromRpcArDDEStructToDDEAction(user, dde);
        case 7: return new PushFieldsAction(null, null, fromRpcArPushFieldsList8ToList(user, pushFieldsList));
        case 8: return fromRpcArSQLStruct6ToDirectSqlAction(user, sqlCommand);
        case 9: return fromRpcArAutomationStruct6ToOleAutomationAction(user, automation);
        case 10: return fromRpcArOpenDlgStruct8ToOpenWindowAction(user, openDlg);
        case 12: return fromRpcArCloseWndStruct8ToCloseWindowAction(user, closeWnd);
        case 13: return fromRpcArCallGuideStruct10ToCallGuideAction(user, callGuide);
        case 14: return fromRpcArExitGuideStruct6ToExitGuideAction(user, exitGuide);
        case 15: return fromRpcArGotoGuideLabelStruct6ToGotoGuideLabelAction(user, gotoGuide);
        case 16: return fromRpcArWaitStruct6ToWaitAction(user, wait);
        case 17: return fromRpcArGotoActionStruct6ToGotoAction(user, gotoAction);
        default: return null;
        }
    }

    // ------------------------------------------------------------------------------------------
    // Retrieval and change masks: the criteria flags are the mask bits; no criteria asks for all.

    private int getMask(CriteriaFlags criteria, int allProperties) {
        // Example: null criteria send DEFAULT_CRITERIA; criteria naming two properties send only
        // those two bits.
        return (criteria == null) ? allProperties : criteria.getPropertiesToRetrieve();
    }

    protected int toRpcGetActlinkMask(ActiveLinkCriteria criteria) {
        return getMask(criteria, ActiveLinkCriteria.DEFAULT_CRITERIA);
    }

    protected int toRpcGetMultipleActlinkMask(ActiveLinkCriteria criteria) {
        // The multiple get asks with the same mask as the single get.
        return toRpcGetActlinkMask(criteria);
    }

    protected int toRpcGetContainerMask(ContainerCriteria criteria) {
        return getMask(criteria, ContainerCriteria.DEFAULT_CRITERIA);
    }

    protected int toRpcGetMultContainerMask(ContainerCriteria criteria) {
        return toRpcGetContainerMask(criteria);
    }

    protected int toRpcGetEscalationMask(EscalationCriteria criteria) {
        return getMask(criteria, EscalationCriteria.DEFAULT_CRITERIA);
    }

    protected int toRpcGetMultipleEscalationMask(EscalationCriteria criteria) {
        return toRpcGetEscalationMask(criteria);
    }

    protected int toRpcGetFieldMask(FieldCriteria criteria) {
        return getMask(criteria, FieldCriteria.DEFAULT_CRITERIA);
    }

    protected int toRpcGetMultipleFieldMask(FieldCriteria criteria) {
        return toRpcGetFieldMask(criteria);
    }

    protected int toRpcGetFilterMask(FilterCriteria criteria) {
        return getMask(criteria, FilterCriteria.DEFAULT_CRITERIA);
    }

    protected int toRpcGetMultipleFilterMask(FilterCriteria criteria) {
        return toRpcGetFilterMask(criteria);
    }

    protected int toRpcGetImageMask(ImageCriteria criteria) {
        return getMask(criteria, ImageCriteria.DEFAULT_CRITERIA);
    }

    protected int toRpcGetMultipleImageMask(ImageCriteria criteria) {
        return toRpcGetImageMask(criteria);
    }

    protected int toRpcGetLocalizedValMask(LocalizedValueCriteria criteria) {
        return getMask(criteria, LocalizedValueCriteria.DEFAULT_CRITERIA);
    }

    protected int toRpcGetMenuMask(MenuCriteria criteria) {
        return getMask(criteria, MenuCriteria.DEFAULT_CRITERIA);
    }

    protected int toRpcGetMultipleMenuMask(MenuCriteria criteria) {
        return toRpcGetMenuMask(criteria);
    }

    protected int toRpcGetSchemaMask(FormCriteria criteria) {
        return getMask(criteria, FormCriteria.DEFAULT_CRITERIA);
    }

    protected int toRpcGetMultSchemaMask(FormCriteria criteria) {
        return toRpcGetSchemaMask(criteria);
    }

    protected int toRpcGetVuiMask(ViewCriteria criteria) {
        return getMask(criteria, ViewCriteria.DEFAULT_CRITERIA);
    }

    protected int toRpcGetMultipleVuiMask(ViewCriteria criteria) {
        return toRpcGetVuiMask(criteria);
    }

    /** Entry points have no criteria: every one of their nine properties is asked for. */
    protected int toRpcGetMultEntryPointsMask() {
        // (1 << 9) - 1 is 511, with bits 0 to 8 set.
        return (1 << 9) - 1;
    }

    /** The support file call reads the file itself only for the get options that return content. */
    protected int toRpcGetSupportFileMask(int getOption) {
        // The get option itself is sent as the mask.
        return getOption;
    }

    protected int toRpcSetActiveLinkMask(CriteriaFlags changeFlags) {
        // The set calls use the same rule as the gets: null change flags send the default mask for
        // that object kind.
        return getMask(changeFlags, ActiveLinkCriteria.DEFAULT_CRITERIA);
    }

    protected int toRpcSetContainerMask(CriteriaFlags changeFlags) {
        return getMask(changeFlags, ContainerCriteria.DEFAULT_CRITERIA);
    }

    protected int toRpcSetCreateImageMask(CriteriaFlags changeFlags) {
        return getMask(changeFlags, ImageCriteria.DEFAULT_CRITERIA);
    }

    protected int toRpcSetEscalationMask(CriteriaFlags changeFlags) {
        return getMask(changeFlags, EscalationCriteria.DEFAULT_CRITERIA);
    }

    protected int toRpcSetFieldMask(CriteriaFlags changeFlags) {
        return getMask(changeFlags, FieldCriteria.DEFAULT_CRITERIA);
    }

    protected int toRpcSetFilterMask(CriteriaFlags changeFlags) {
        return getMask(changeFlags, FilterCriteria.DEFAULT_CRITERIA);
    }

    protected int toRpcSetMenuMask(CriteriaFlags changeFlags) {
        return getMask(changeFlags, MenuCriteria.DEFAULT_CRITERIA);
    }

    protected int toRpcSetSchemaMask(CriteriaFlags changeFlags) {
        return getMask(changeFlags, FormCriteria.DEFAULT_CRITERIA);
    }

    protected int toRpcSetVuiMask(CriteriaFlags changeFlags) {
        return getMask(changeFlags, ViewCriteria.DEFAULT_CRITERIA);
    }

    // ------------------------------------------------------------------------------------------
    // Small request and reply parts

    protected ArWorkflowConnectStruct8 toRpcArWorkflowConnectStruct8(List<String> formList) throws ARException {
        // Type 1 is a list of form names.
        return new ArWorkflowConnectStruct8(1, toRpcArNameList8(formList));
    }

    protected List<String> fromRpcArWorkflowConnectStruct8(ARServerUser user, ArWorkflowConnectStruct8 connect) throws ARException {
        // Only type 1 carries form names; any other type, or null, gives an empty list.
        if (connect == null || connect.getType() != 1) {
            return new ArrayList<String>();
        }
        return fromRpcArNameList8ToList(user, connect.schemaList);
    }

    protected byte[] toRpcArImportBuf(String objectDefs) throws ARException {
        // Object definition text is sent in the configured character set.
        return stringToByteArray(objectDefs);
    }

    protected String fromRpcArExportBuf(byte[] buffer) throws ARException {
        // Exported definitions are decoded in the same set that import uses, so an export can be
        // fed back in as is.
        return byteArrayToString(buffer);
    }

    protected HashMap<Integer, ObjectOperationTimes> fromRpcArGetObjectChangeTimesToHashMap(ArGetObjectChangeTimesOut out) throws ARException {
        // The map is keyed by object type, so a repeated type in the reply keeps only its last
        // entry; the timestamps are converted with no user.
        HashMap<Integer, ObjectOperationTimes> result = new HashMap<Integer, ObjectOperationTimes>();
        if (out == null || out.getObjectChangeTimes() == null || out.getObjectChangeTimes().getValue() == null) {
            return result;
        }
        for (ArObjectChangeTimestamps times : out.getObjectChangeTimes().getValue()) {
            result.put(times.getObjectType(), new ObjectOperationTimes(fromRpcArTimestampToTimestamp(null, times.getCreateTime()), fromRpcArTimestampToTimestamp(null, times.getChangeTime()), fromRpcArTimestampToTimestamp(null, times.getDeleteTime())));
        }
        return result;
    }

    protected ArLocalizedRequestStruct toRpcArLocalizedRequestStruct(LocalizedRequestInfo request) throws ARException {
        if (request == null) {
            return new ArLocalizedRequestStruct();
        }
        Object workflow = null;
        // Message type 0 carries no workflow part; any other type sends its branch and action.
        if (request.getMessageType() != 0) {
            // Workflow messages say which branch and which action they belong to.
            workflow = new ArLocalizedRequestWorkflow(request.getIfElse(), request.getAction());
        }
        return new ArLocalizedRequestStruct(toRpcArNameType8(request.getName()), new ArLocalizedRequestSwitchStruct(request.getMessageType(), workflow));
    }

    protected ArLocalizedRequestList toRpcArLocalizedRequestList(List<LocalizedRequestInfo> requests) throws ARException {
        int size = (requests == null) ? 0 : requests.size();
        ArLocalizedRequestStruct[] rpcRequests = new ArLocalizedRequestStruct[size];
        for (int i = 0; i < size; i++) {
            // Each request is converted in order, so the reply can be matched to the request list
            // by position.
            rpcRequests[i] = toRpcArLocalizedRequestStruct(requests.get(i));
        }
        return new ArLocalizedRequestList(rpcRequests);
    }

    /**
     * An active link SQL or process command that must run on another server comes back as
     * "@server:command" (or "@server:port:command"). These split that text: the context to run it
     * on, and the command itself.
     */
    protected ARServerUser getContextToUse(ARServerUser user, byte[] outputString) throws ARException {
        String text = byteArrayToString(outputString);
        if (text == null || !text.startsWith("@")) {
            return user;
        }
        // Text without a colon is not in the routed form, so the current user is kept.
        int end = text.indexOf(':');
        if (end < 0) {
            return user;
        }
        String server = text.substring(1, end);
        // Example with user server 'main': '@other:select 1' gives a new user on 'other', while
        // '@main:...', '@MAIN:...', '@*:...' and '@:...' all keep the current user.
        if (server.length() == 0 || server.equals("*") || server.equalsIgnoreCase(user.getServer())) {
            return user;
        }
        // The same user signs in on the named server, through the server's default port.
        return new ARServerUser(user.getUser(), user.getPassword(), user.getAuthentication(), user.getLocale(), server);
    }

    protected String getCommandToUse(ARServerUser user, byte[] outputString) throws ARException {
        String text = byteArrayToString(outputString);
        if (text == null || !text.startsWith("@")) {
            return text;
        }
        int end = text.indexOf(':');
        int next = (end < 0) ? -1 : text.indexOf(':', end + 1);
        // A numeric segment between the first two colons is taken as a port and skipped:
        // '@host:2020:select 1' gives 'select 1', as does '@host:select 1'.
        if (next > end + 1 && text.substring(end + 1, next).matches("\\d+")) {
            end = next;
        }
        // Text that starts with '@' but has no colon is returned whole.
        return (end < 0) ? text : text.substring(end + 1);
    }

    protected void fromRpcGetEntryBlobOut(ArStatusBuffer12Out out, String path) throws ARException {
        // With no reply or no path, nothing is written.
        if (out == null || path == null) {
            return;
        }
        byte[] buffer = (out.getOutputBuf() == null) ? new byte[0] : out.getOutputBuf();
        // The reply buffer (empty when absent) replaces any file already at the path; the stream
        // closes in finally even when the write fails, and an IOException becomes ARException 9343
        // naming the path.
        try {
            java.io.FileOutputStream stream = new java.io.FileOutputStream(path);
            try {
                stream.write(buffer);
            } finally {
                stream.close();
            }
        } catch (java.io.IOException e) {
            throw new ARException(2, 9343, path);
        }
    }

    // ------------------------------------------------------------------------------------------
    // Helpers for the parallel lists of the ARGetMultiple* replies

    private static boolean existsAt(ArBooleanList list, int i) {
        // A missing flag list, or one shorter than the names, counts as "exists", so nothing is
        // skipped when the server sends no flags; a flag of 0 means absent.
        return list == null || list.getValue() == null || i >= list.getValue().length || list.getValue()[i].getValue() != 0;
    }

    private static int intAt(ArUnsignedIntList list, int i) {
        // A missing or short list reads as 0 at that slot.
        return (list == null || list.getValue() == null || i >= list.getValue().length) ? 0 : list.getValue()[i];
    }

    private String textAt(ArTextStringList list, int i) throws ARException {
        // A missing or short list gives null text at that slot, not an empty string.
        return (list == null || list.getValue() == null || i >= list.getValue().length) ? null : byteArrayToString(list.getValue()[i].getValue());
    }

    private String nameAt(ArNameList8 list, int i) throws ARException {
        return (list == null || list.getValue() == null || i >= list.getValue().length) ? null : byteArrayToString(list.getValue()[i].getValue());
    }

    private String accessNameAt(ArAccessNameList list, int i) throws ARException {
        return (list == null || list.getValue() == null || i >= list.getValue().length) ? null : byteArrayToString(list.getValue()[i].getValue());
    }

    private Timestamp timestampAt(ARServerUser user, ArTimestampList list, int i) throws ARException {
        return (list == null || list.getValue() == null || i >= list.getValue().length) ? null : fromRpcArTimestampToTimestamp(user, list.getValue()[i]);
    }

    private ObjectPropertyMap propertiesAt(ARServerUser user, ArPropListList list, int i) throws ARException {
        return (list == null || list.getValue() == null || i >= list.getValue().length) ? null : fromRpcArPropListToObjectPropertyMap(user, list.getValue()[i]);
    }

    private static int countOf(ArNameList8 names) {
        // The name list sets how many slots a reply has; every other parallel list is read up to
        // this count.
        return (names == null || names.getValue() == null) ? 0 : names.getValue().length;
    }

    private static <T> T at(T[] values, int i) {
        // The generic form of the same rule for plain arrays: past the end, or no array, gives
        // null.
        return (values == null || i >= values.length) ? null : values[i];
    }

    /** Points the session at a workflow object, as the single get calls do before reading qualifiers. */
    private void setWorkflowSession(ARServerUser user, int objectType, String primaryForm) {
        // A user with no session is left untouched.
        Session session = user.getSession();
        if (session == null) {
            return;
        }
        // Sets the object type, this server's name built with its port, the primary form as both
        // local and remote form, and field id 8 as the current field.
        session.setCurrentObjectType(objectType);
        session.setSecondaryServerName(Session.makeServerName(user.getServer(), user.getPort()));
        session.setCurrentLocalForm(primaryForm);
        session.setCurrentRemoteForm(primaryForm);
        session.setCurrentFieldId(8);
    }

    protected List<ActiveLink> fromRpcArGetMultipleActiveLinks14Out(ARServerUser user, ArGetMultipleActiveLinks14Out out, long changedSince, List<String> nameList, ActiveLinkCriteria criteria) throws ARException {
        List<ActiveLink> result = new ArrayList<ActiveLink>();
        // The name list decides the count; an absent slot is skipped, so the result can be shorter
        // than the names asked for.
        int count = countOf(out.getNameList());
        for (int i = 0; i < count; i++) {
            if (!existsAt(out.getExistList(), i)) {
                continue;
            }
            // When an extended class is registered for ActiveLink on this user, the registry
            // builds the object, so callers receive their own subclass.
            ActiveLink link = isExtendingClassRegistered(user, ActiveLink.class) ? user.getExtendedClassRegistry().newInstance(ActiveLink.class) : new ActiveLink();
            link.setName(nameAt(out.getNameList(), i));
            link.setLastUpdateTime(timestampAt(user, out.getTimestampList(), i));
            link.setLastChangedBy(accessNameAt(out.getLastChangedList(), i));
            link.setHelpText(textAt(out.getHelpTextList(), i));
            link.setOwner(accessNameAt(out.getOwnersList(), i));
            link.setDiary(textAt(out.getChangeDiaryList(), i));
            link.setOrder(intAt(out.getOrderList(), i));
            link.setFormList(fromRpcArWorkflowConnectStruct8(user, at(out.getWorkflowConnectList().getValue(), i)));
            // The session is set after the form list, so getPrimaryForm already has a value, and
            // before the qualifier and actions are read.
            setWorkflowSession(user, 6, link.getPrimaryForm());
            link.setGroupList(fromRpcArInternalIdListToList(user, at(out.getGroupListList().getValue(), i)));
            link.setExecuteMask(intAt(out.getExecuteMaskList(), i));
            ArInternalId control = at(out.getControlFieldList().getValue(), i);
            // A missing control or focus field reads as 0.
            link.setControlField(control == null ? 0 : control.getValue());
            ArInternalId focus = at(out.getFocusFieldList().getValue(), i);
            link.setFocusField(focus == null ? 0 : focus.getValue());
            // Any nonzero enable value means enabled.
            link.setEnable(0 != intAt(out.getEnableList(), i));
            link.setQualifier(fromRpcArQualifierStruct8(user, at(out.getQueryList().getValue(), i)));
            link.setActionList(fromRpcArActiveLinkActionList14ToList(user, at(out.getActionListList().getValue(), i)));
            link.setElseList(fromRpcArActiveLinkActionList14ToList(user, at(out.getElseListList().getValue(), i)));
            link.setProperties(propertiesAt(user, out.getObjPropListList(), i));
            link.setErrorActlinkOptions(intAt(out.getErrorActlinkOptionsList(), i));
            link.setErrorActlinkName(nameAt(out.getErrorActlinkNameList(), i));
            result.add(link);
        }
        return result;
    }

    protected List<Filter> fromRpcArGetMultipleFilters14Out(ARServerUser user, ArGetMultipleFilters14Out out, long changedSince, List<String> nameList, FilterCriteria criteria) throws ARException {
        List<Filter> result = new ArrayList<Filter>();
        // Filters follow the same slot-by-slot pattern as active links, with filter-specific
        // lists.
        int count = countOf(out.getNameList());
        for (int i = 0; i < count; i++) {
            if (!existsAt(out.getExistList(), i)) {
                continue;
            }
            Filter filter = isExtendingClassRegistered(user, Filter.class) ? user.getExtendedClassRegistry().newInstance(Filter.class) : new Filter();
            filter.setName(nameAt(out.getNameList(), i));
            filter.setLastUpdateTime(timestampAt(user, out.getTimestampList(), i));
            filter.setLastChangedBy(accessNameAt(out.getLastChangedList(), i));
            filter.setHelpText(textAt(out.getHelpTextList(), i));
            filter.setOwner(accessNameAt(out.getOwnerList(), i));
            filter.setDiary(textAt(out.getChangeDiaryList(), i));
            filter.setOrder(intAt(out.getOrderList(), i));
            filter.setFormList(fromRpcArWorkflowConnectStruct8(user, at(out.getWorkflowConnectList().getValue(), i)));
            // Object type 5 is passed here where active links pass 6; the session is again set
            // between the forms and the qualifier.
            setWorkflowSession(user, 5, filter.getPrimaryForm());
            filter.setOpSet(intAt(out.getOpSetList(), i));
            filter.setEnable(0 != intAt(out.getEnableList(), i));
            filter.setQualifier(fromRpcArQualifierStruct8(user, at(out.getQueryList().getValue(), i)));
            filter.setActionList(fromRpcArFilterActionList14ToList(user, at(out.getActionListList().getValue(), i)));
            filter.setElseList(fromRpcArFilterActionList14ToList(user, at(out.getElseListList().getValue(), i)));
            filter.setProperties(propertiesAt(user, out.getObjPropListList(), i));
            filter.setErrorFilterOptions(intAt(out.getErrorFilterOptionsList(), i));
            filter.setErrorHandlingFilter(nameAt(out.getErrorHandlingFilterList(), i));
            result.add(filter);
        }
        return result;
    }

    protected List<Escalation> fromRpcArGetMultipleEscalations14Out(ARServerUser user, ArGetMultipleEscalations14Out out, long changedSince, List<String> nameList, EscalationCriteria criteria) throws ARException {
        List<Escalation> result = new ArrayList<Escalation>();
        // Escalations read their time criteria per slot in addition to the usual workflow fields.
        int count = countOf(out.getNameList());
        for (int i = 0; i < count; i++) {
            if (!existsAt(out.getExistList(), i)) {
                continue;
            }
            Escalation escalation = isExtendingClassRegistered(user, Escalation.class) ? user.getExtendedClassRegistry().newInstance(Escalation.class) : new Escalation();
            escalation.setName(nameAt(out.getNameList(), i));
            escalation.setLastUpdateTime(timestampAt(user, out.getTimestampList(), i));
            escalation.setLastChangedBy(accessNameAt(out.getLastChangedList(), i));
            escalation.setHelpText(textAt(out.getHelpTextList(), i));
            escalation.setOwner(accessNameAt(out.getOwnerList(), i));
            escalation.setDiary(textAt(out.getChangeDiaryList(), i));
            escalation.setEscalationTm(fromRpcArEscalationTmStructToEscalationTimeCriteria(user, at(out.getEscalationTmList().getValue(), i)));
            escalation.setFormList(fromRpcArWorkflowConnectStruct8(user, at(out.getWorkflowConnectList().getValue(), i)));
            // Object type 9 for escalations, again between the form list and the qualifier.
            setWorkflowSession(user, 9, escalation.getPrimaryForm());
            escalation.setEnable(0 != intAt(out.getEnableList(), i));
            escalation.setQualifier(fromRpcArQualifierStruct8(user, at(out.getQueryList().getValue(), i)));
            escalation.setActionList(fromRpcArFilterActionList14ToList(user, at(out.getActionListList().getValue(), i)));
            escalation.setElseList(fromRpcArFilterActionList14ToList(user, at(out.getElseListList().getValue(), i)));
            escalation.setProperties(propertiesAt(user, out.getObjPropListList(), i));
            result.add(escalation);
        }
        return result;
    }

    // ------------------------------------------------------------------------------------------
    // Forms, fields, containers, images, licenses, entries

    protected ArCompoundSchema12 toRpcArCompoundSchema12(Form form) throws ARException {
        // The first check that matches picks the schema type, so the order matters for any
        // subclassing among these forms.
        if (form instanceof JoinForm) {
            return new ArCompoundSchema12(2, toRpcArJoinSchema8((JoinForm) form));
        } else if (form instanceof ViewForm) {
            return new ArCompoundSchema12(3, toRpcArViewSchema12((ViewForm) form));
        } else if (form instanceof DisplayOnlyForm) {
            // A display-only form has no schema body.
            return new ArCompoundSchema12(4, null);
        } else if (form instanceof VendorForm) {
            return new ArCompoundSchema12(5, toRpcArVendorSchema12((VendorForm) form));
        }
        // A regular form, and a form of no known kind, go out as regular.
        return new ArCompoundSchema12(1, null);
    }

    protected Form fromRpcArCompoundSchema12(ARServerUser user, ArCompoundSchema12 rpcSchema) throws ARException {
        // A null struct counts as type 1, so it gives a regular form.
        int type = (rpcSchema == null) ? 1 : rpcSchema.getSchemaType();
        switch (type) {
        case 2:
            return fromRpcArJoinSchema8ToJoinForm(user, rpcSchema.join);
        case 3:
            return fromRpcArViewSchema12ToViewForm(user, rpcSchema.view);
        case 4:
            // Display-only and regular forms honour a class registered on the user, like the
            // workflow objects.
            return isExtendingClassRegistered(user, DisplayOnlyForm.class) ? user.getExtendedClassRegistry().newInstance(DisplayOnlyForm.class) : new DisplayOnlyForm();
        case 5:
            return fromRpcArVendorSchema12ToVendorForm(user, rpcSchema.vendor);
        default:
            return isExtendingClassRegistered(user, RegularForm.class) ? user.getExtendedClassRegistry().newInstance(RegularForm.class) : new RegularForm();
        }
    }

    /** A new field of the class that the data type names. */
    protected Field fromRpcArFieldType(ARServerUser user, int dataType) throws ARException {
        Class<? extends Field> fieldClass;
        // Each data type maps to one field class; for example 4 gives CharacterField and 34
        // ColumnField.
        switch (dataType) {
        case 2: fieldClass = IntegerField.class; break;
        case 3: fieldClass = RealField.class; break;
        case 4: fieldClass = CharacterField.class; break;
        case 5: fieldClass = DiaryField.class; break;
        case 6: fieldClass = SelectionField.class; break;
        case 7: fieldClass = DateTimeField.class; break;
        case 10: fieldClass = DecimalField.class; break;
        case 11: fieldClass = AttachmentField.class; break;
        case 12: fieldClass = CurrencyField.class; break;
        case 13: fieldClass = DateOnlyField.class; break;
        case 14: fieldClass = TimeOnlyField.class; break;
        case 31: fieldClass = TrimField.class; break;
        case 32: fieldClass = ControlField.class; break;
        case 33: fieldClass = TableField.class; break;
        case 34: fieldClass = ColumnField.class; break;
        case 35: fieldClass = PageField.class; break;
        case 36: fieldClass = PageHolderField.class; break;
        case 37: fieldClass = AttachmentPoolField.class; break;
        case 42: fieldClass = ViewField.class; break;
        case 43: fieldClass = DisplayField.class; break;
        default:
            // A data type without a class, 0 included, is reported as 8760.
            throw new ARException(2, 8760, String.valueOf(dataType));
        }
        return newInstance(user, fieldClass);
    }

    /** A new container of the class that the container type names. */
    protected Container fromRpcArGetContainer12Out(ARServerUser user, int type) throws ARException {
        Class<? extends Container> containerClass;
        // Container types 1 to 5 map to their classes; any other type is reported as 8760.
        switch (type) {
        case 1: containerClass = ActiveLinkGuide.class; break;
        case 2: containerClass = ApplicationContainer.class; break;
        case 3: containerClass = PackingList.class; break;
        case 4: containerClass = FilterGuide.class; break;
        case 5: containerClass = WebService.class; break;
        default:
            throw new ARException(2, 8760, String.valueOf(type));
        }
        return newInstance(user, containerClass);
    }

    private <T> T newInstance(ARServerUser user, Class<T> c) throws ARException {
        // A registered extended class wins. Otherwise the public no-argument constructor is called
        // reflectively, and any reflective failure becomes 8760 with the class name.
        if (isExtendingClassRegistered(user, c)) {
            return user.getExtendedClassRegistry().newInstance(c);
        }
        try {
            return c.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new ARException(2, 8760, c.getName());
        }
    }

    protected ArImageDataStruct toRpcArImageDataStruct(ImageData imageData) throws ARException {
        // A null image, or one without data, is sent as an empty byte array.
        return new ArImageDataStruct(imageData == null || imageData.getValue() == null ? new byte[0] : imageData.getValue());
    }

    protected List<Image> fromRpcArGetMultipleImages14Out(ARServerUser user, ArGetMultipleImages14Out out) throws ARException {
        List<Image> result = new ArrayList<Image>();
        int count = countOf(out.getImageNameList());
        // The contents of all images sit one after another in one buffer, and offset marks where
        // the next one starts.
        byte[] buffer = (out.getBuf() == null) ? new byte[0] : out.getBuf();
        int offset = 0;
        for (int i = 0; i < count; i++) {
            // The image contents come back one after another in one buffer, each as long as its size.
            int size = intAt(out.getImageSizeList(), i);
            if (!existsAt(out.getExistList(), i)) {
                continue;
            }
            Image image = isExtendingClassRegistered(user, Image.class) ? user.getExtendedClassRegistry().newInstance(Image.class) : new Image();
            image.setName(nameAt(out.getImageNameList(), i));
            image.setType(textAt(out.getImageTypeList(), i));
            image.setCheckSum(textAt(out.getCheckSumList(), i));
            image.setDescription(textAt(out.getDescriptionList(), i));
            image.setLastUpdateTime(timestampAt(user, out.getTimestampList(), i));
            image.setLastChangedBy(accessNameAt(out.getLastChangedList(), i));
            image.setHelpText(textAt(out.getHelpTextList(), i));
            image.setOwner(accessNameAt(out.getOwnerList(), i));
            image.setDiary(textAt(out.getChangeDiaryList(), i));
            image.setProperties(propertiesAt(user, out.getObjPropListList(), i));
            // The length is capped to what is left of the buffer and never goes below 0. An absent
            // image is skipped before this point, so the offset advances only for the images that
            // are built. Example: sizes 3 and 5 with a 6-byte buffer give 3 bytes, then 3.
            int length = Math.max(0, Math.min(size, buffer.length - offset));
            byte[] content = new byte[length];
            System.arraycopy(buffer, offset, content, 0, length);
            offset += length;
            image.setImageData(new ImageData(content));
            result.add(image);
        }
        return result;
    }

    protected List<FormAliasInfo> fromRpcArGetListSchemaWithAlias12Out(ARServerUser user, ArGetListSchemaWithAlias12Out out) throws ARException {
        List<FormAliasInfo> result = new ArrayList<FormAliasInfo>();
        int count = countOf(out.getNameList());
        for (int i = 0; i < count; i++) {
            // Each name is paired with the alias at the same slot; a short alias list gives null
            // aliases.
            result.add(new FormAliasInfo(nameAt(out.getNameList(), i), nameAt(out.getAliasList(), i)));
        }
        return result;
    }

    protected List<LicenseValidInfo> fromRpcArValidateMultipleLicenses12Out(ARServerUser user, ArValidateMultipleLicenses12Out out) throws ARException {
        List<LicenseValidInfo> result = new ArrayList<LicenseValidInfo>();
        // A missing list gives an empty result, and each validity struct is converted in order.
        if (out.getLicenseValidList() == null || out.getLicenseValidList().getValue() == null) {
            return result;
        }
        for (ArLicenseValidStruct valid : out.getLicenseValidList().getValue()) {
            result.add(fromRpcArLicenseValidStructToLicenseValidInfo(user, valid));
        }
        return result;
    }

    protected Entry fromRpcGetOneEntryWithFields(ARServerUser user, ArGetOneEntryWithFields14Out out, OutputInteger numMatches) throws ARException {
        // The match count is filled in before the entry is built, whether or not an entry came
        // back.
        if (numMatches != null) {
            numMatches.setValue(out.getNumMatches());
        }
        // A reply with no field values gives an empty Entry, never null.
        if (out.getFieldList() == null || out.getFieldList().getValue() == null || out.getFieldList().getValue().length == 0) {
            // no match: an empty entry, which its callers test with get or size
            return new Entry();
        }
        return fromRpcArFieldValueListToEntry(user, out.getFieldList());
    }

    /** The entries that exist, in order; an entry whose flag says it does not exist is left out. */
    protected List<Entry> fromRpcArFieldValueListListToEntryList(ARServerUser user, ArBoolean[] existList, ArFieldValueListList fieldList) throws ARException {
        List<Entry> result = new ArrayList<Entry>();
        if (fieldList == null || fieldList.getValue() == null) {
            return result;
        }
        for (int i = 0; i < fieldList.getValue().length; i++) {
            // Only a flag that is present and 0 drops an entry: flags [1, 0, 1] over three value
            // lists keep entries 0 and 2, and missing flags keep everything.
            if (existList != null && i < existList.length && existList[i] != null && existList[i].getValue() == 0) {
                continue;
            }
            result.add(fromRpcArFieldValueListToEntry(user, fieldList.getValue()[i]));
        }
        return result;
    }

    protected List<Form> fromRpcArGetMultipleSchemas14Out(ARServerUser user, ArGetMultipleSchemas14Out out, long changedSince, int objType, String server, int[] inheritanceList, FormCriteria criteria) throws ARException {
        List<Form> result = new ArrayList<Form>();
        // Each existing slot becomes a form of the kind its compound schema names, with the name
        // and the other parallel lists applied to it.
        int count = countOf(out.getNameList());
        for (int i = 0; i < count; i++) {
            if (!existsAt(out.getExistList(), i)) {
                continue;
            }
            Form form = fromRpcArCompoundSchema12(user, at(out.getSchemaList().getValue(), i));
            form.setName(nameAt(out.getNameList(), i));
            form.setPermissions(fromRpcArPermissionListToList(user, at(out.getGroupListList().getValue(), i)));
            form.setAdminGrpList(fromRpcArInternalIdListToList(user, at(out.getAdmingrpListList().getValue(), i)));
            form.setEntryListFieldInfo(fromRpcArEntryListFieldListToList(user, at(out.getGetListFieldsList().getValue(), i)));
            form.setSortInfo(fromRpcArSortListToList(user, at(out.getSortListList().getValue(), i)));
            form.setIndexInfo(fromRpcArIndexList10ToList(user, at(out.getIndexListList().getValue(), i)));
            ArArchiveInfoStruct archive = at(out.getArchiveInfoList().getValue(), i);
            // Archive and audit info are set only when their slot holds a struct, so absent info
            // leaves the form's own defaults.
            if (archive != null) {
                form.setArchiveInfo(fromRpcArArchiveInfoStructToArchiveInfo(user, archive));
            }
            ArAuditInfoStruct14 audit = at(out.getAuditInfoList().getValue(), i);
            if (audit != null) {
                form.setAuditInfo(fromRpcArAuditInfoStruct14ToAuditInfo(user, audit));
            }
            // A missing default-view list, or a missing slot, gives a null default view.
            ArNameType defaultVui = (out.getDefaultVuiList() == null) ? null : at(out.getDefaultVuiList().getValue(), i);
            form.setDefaultVUI(defaultVui == null ? null : byteArrayToString(defaultVui.getValue()));
            form.setLastUpdateTime(timestampAt(user, out.getTimestampList(), i));
            form.setProperties(propertiesAt(user, out.getObjPropListList(), i));
            form.setLastChangedBy(accessNameAt(out.getLastChangedList(), i));
            form.setHelpText(textAt(out.getHelpTextList(), i));
            form.setOwner(accessNameAt(out.getOwnerList(), i));
            form.setDiary(textAt(out.getChangeDiaryList(), i));
            result.add(form);
        }
        return result;
    }

    /** Display properties per view; key 0 holds the properties common to every view. */
    protected ArDisplayInstanceList toRpcArDisplayInstanceList(DisplayInstanceMap instances) throws ARException {
        if (instances == null) {
            return new ArDisplayInstanceList();
        }
        // Key 0 goes out as the common properties; without it an empty property list is sent.
        ArPropList common = instances.containsKey(0) ? toRpcArPropList(instances.get(0)) : new ArPropList();
        List<ArDisplayInstanceStruct> views = new ArrayList<ArDisplayInstanceStruct>();
        for (Map.Entry<Integer, DisplayPropertyMap> instance : instances.entrySet()) {
            // Key 0 is skipped here because it already went out as the common part; a null key is
            // skipped too.
            if (instance.getKey() == null || instance.getKey().intValue() == 0) {
                continue;
            }
            views.add(new ArDisplayInstanceStruct(new ArInternalId(instance.getKey().intValue()), toRpcArPropList(instance.getValue())));
        }
        return new ArDisplayInstanceList(common, views.toArray(new ArDisplayInstanceStruct[views.size()]));
    }

    protected DisplayInstanceMap fromRpcArDisplayInstanceList(ARServerUser user, ArDisplayInstanceList rpcInstances) throws ARException {
        DisplayInstanceMap instances = new DisplayInstanceMap();
        if (rpcInstances == null) {
            return instances;
        }
        ArPropList common = rpcInstances.getCommonProps();
        // Common properties are stored under key 0 only when there is at least one, so an empty
        // common part adds no key.
        if (common != null && common.getValue() != null && common.getValue().length > 0) {
            instances.put(0, fromRpcArPropListToDisplayPropertyMap(user, common));
        }
        if (rpcInstances.getDInstance() != null) {
            for (ArDisplayInstanceStruct instance : rpcInstances.getDInstance()) {
                // Each instance is keyed by its view id; a view id repeated in the reply keeps
                // only its last properties.
                instances.put(instance.getVui().getValue(), fromRpcArPropListToDisplayPropertyMap(user, instance.getProps()));
            }
        }
        return instances;
    }

    // ------------------------------------------------------------------------------------------
    // Character menus

    /** Menu definitions by kind: 1 list, 2 query, 3 file, 4 SQL, 5 server side, 6 data dictionary. */
    protected ArCharMenuStruct10 toRpcArCharMenuStruct10(Menu menu) throws ARException {
        if (menu == null) {
            return new ArCharMenuStruct10();
        }
        // The menu type is the wire tag and decides which subclass the menu is cast to.
        switch (menu.getMenuType()) {
        case 1:
            return new ArCharMenuStruct10(1, toRpcArCharMenuItemList10(menu.getContent()));
        case 2:
            return new ArCharMenuStruct10(2, toRpcArCharMenuQueryStruct10((QueryMenu) menu));
        case 3:
            return new ArCharMenuStruct10(3, toRpcArCharMenuFileStruct((FileMenu) menu));
        case 4:
            return new ArCharMenuStruct10(4, toRpcArCharMenuSQLStruct8((SqlMenu) menu));
        case 5: {
            ServerSideMenu ssMenu = (ServerSideMenu) menu;
            // A server-side menu sends its keyword and parameter lists through
            // toRpcArFieldValueList, numbered from 1, and an empty qualifier list.
            return new ArCharMenuStruct10(5, new ArCharMenuSSStruct(toRpcArNameType8(ssMenu.getMenuName()), toRpcArFieldValueList(ssMenu.getKeywordList()), toRpcArFieldValueList(ssMenu.getParameterList()), new ArQualifierList8()));
        }
        case 6:
            // The cast makes the compiler pick the DataDictionaryMenu overload below; without it
            // this call would recurse into this same method.
            return toRpcArCharMenuStruct10((DataDictionaryMenu) menu);
        default:
            // A menu of no known kind goes out with the tag that carries nothing.
            return new ArCharMenuStruct10(0, null);
        }
    }

    /** A data dictionary menu: the server, the name and value formats, and the form or field options. */
    protected ArCharMenuStruct10 toRpcArCharMenuStruct10(DataDictionaryMenu menu) throws ARException {
        if (menu == null) {
            return new ArCharMenuStruct10();
        }
        // The struct type goes into the union tag, while the options depend on the subclass; a
        // data dictionary menu of neither subclass sends null options.
        int structType = menu.getStructType();
        Object options = null;
        if (menu instanceof FormDataDictionaryMenu) {
            FormDataDictionaryMenu formMenu = (FormDataDictionaryMenu) menu;
            // The include-hidden flag travels as an ArBoolean of 1 or 0.
            options = new ArCharMenuDDFormStruct(formMenu.getFormType(), new ArBoolean(formMenu.isIncludeHidden() ? (byte) 1 : (byte) 0));
        } else if (menu instanceof FieldDataDictionaryMenu) {
            FieldDataDictionaryMenu fieldMenu = (FieldDataDictionaryMenu) menu;
            options = new ArCharMenuDDFieldStruct(fieldMenu.getFieldType(), toRpcArNameType8(fieldMenu.getForm()));
        }
        ArCharMenuDDStruct dd = new ArCharMenuDDStruct(toRpcArServerNameType2(menu.getServer()), menu.getNameType(), menu.getValueFormat(), new ArCharMenuDDUnion8(structType, options));
        return new ArCharMenuStruct10(6, dd);
    }

    protected ArCharMenuItemList10 toRpcArCharMenuItemList10(List<MenuItem> items) throws ARException {
        int size = (items == null) ? 0 : items.size();
        ArCharMenuItemStruct10[] rpcItems = new ArCharMenuItemStruct10[size];
        for (int i = 0; i < size; i++) {
            MenuItem item = items.get(i);
            ArCharMenuUnion10 union;
            // Item type 2 is a submenu; every other type is sent as a value item.
            if (item.getType() == 2) {
                // A submenu goes out as a nested list menu.
                union = new ArCharMenuUnion10(2, new ArCharMenuStruct10(1, toRpcArCharMenuItemList10(item.getSubMenu())));
            } else {
                // A value item with no value is sent as "".
                union = new ArCharMenuUnion10(1, item.getValue() == null ? "" : item.getValue());
            }
            // The label uses the 255-byte name field; the recursion for submenus ends at items
            // without children.
            rpcItems[i] = new ArCharMenuItemStruct10(toRpcArNameType8(item.getLabel()), union);
        }
        return new ArCharMenuItemList10(rpcItems);
    }

    protected List<MenuItem> fromRpcArCharMenuItemList10(ARServerUser user, ArCharMenuItemList10 rpcItems) throws ARException {
        List<MenuItem> items = new ArrayList<MenuItem>();
        if (rpcItems == null || rpcItems.value == null) {
            return items;
        }
        for (ArCharMenuItemStruct10 rpcItem : rpcItems.value) {
            // A null item is skipped rather than becoming an empty one.
            if (rpcItem == null) {
                continue;
            }
            String label = fromRpcArNameType8(rpcItem.menuLabel);
            ArCharMenuUnion10 union = rpcItem.menuUnion;
            if (union != null && union.menuType == 2) {
                ArCharMenuStruct10 child = union.childMenu;
                // Only a child that is itself a list menu (type 1) gives sub-items; any other
                // child gives an empty submenu.
                List<MenuItem> subMenu = (child != null && child.menuType == 1) ? fromRpcArCharMenuItemList10(user, child.menuList) : new ArrayList<MenuItem>();
                items.add(new MenuItem(label, subMenu));
            } else {
                // A value item without a union gets a null value.
                items.add(new MenuItem(label, union == null ? null : union.menuValue));
            }
        }
        return items;
    }

    protected Menu fromRpcArCharMenuStruct10(ARServerUser user, ArCharMenuStruct10 rpcMenu) throws ARException {
        int type = (rpcMenu == null) ? 0 : rpcMenu.menuType;
        switch (type) {
        case 2:
            return fromRpcArCharMenuQueryStruct10ToQueryMenu(user, rpcMenu.menuQuery);
        case 3:
            return fromRpcArCharMenuFileStructToFileMenu(user, rpcMenu.menuFile);
        case 4:
            return fromRpcArCharMenuSQLStruct8ToSqlMenu(user, rpcMenu.menuSQL);
        case 5: {
            ArCharMenuSSStruct ss = rpcMenu.menuSS;
            String menuName = (ss == null) ? null : fromRpcArNameType8(ss.menuName);
            // A server-side menu without keywords or parameters gets empty entries instead of
            // null.
            Entry keywords = (ss == null || ss.keywordList == null) ? new Entry() : fromRpcArFieldValueListToEntry(user, ss.keywordList);
            Entry parameters = (ss == null || ss.parameterList == null) ? new Entry() : fromRpcArFieldValueListToEntry(user, ss.parameterList);
            // The definition names no server; the menu runs on the server it was read from.
            return new ServerSideMenu(user == null ? null : user.getServer(), menuName, keywords, parameters);
        }
        case 6:
            return fromRpcArCharMenuDDStruct(user, rpcMenu.menuDD);
        default: {
            // A list menu, and a definition without content, become a list menu.
            List<MenuItem> items = (type == 1) ? fromRpcArCharMenuItemList10(user, rpcMenu.menuList) : new ArrayList<MenuItem>();
            // A registered ListMenu subclass is built by the registry and then given the items.
            if (isExtendingClassRegistered(user, ListMenu.class)) {
                ListMenu menu = user.getExtendedClassRegistry().newInstance(ListMenu.class);
                menu.setContent(items);
                return menu;
            }
            return new ListMenu(items);
        }
        }
    }

    protected DataDictionaryMenu fromRpcArCharMenuDDStruct(ARServerUser user, ArCharMenuDDStruct dd) throws ARException {
        if (dd == null) {
            // A null struct gives an empty form data dictionary menu, not null.
            return new FormDataDictionaryMenu();
        }
        String server = byteArrayToString(dd.server);
        ArCharMenuDDUnion8 union = dd.menuDDUnion;
        // Struct type 2 gives a field data dictionary menu; every other type is read as a form
        // menu.
        if (union != null && union.structType == 2) {
            ArCharMenuDDFieldStruct field = union.fieldDefn;
            return new FieldDataDictionaryMenu(server, dd.nameType, dd.valueFormat, field == null ? 0 : field.fieldType, field == null ? null : fromRpcArNameType8(field.schema));
        }
        ArCharMenuDDFormStruct form = (union == null) ? null : union.formDefn;
        // A missing or 0 include-hidden flag reads as false.
        return new FormDataDictionaryMenu(server, dd.nameType, dd.valueFormat, form == null ? 0 : form.schemaType, form != null && form.includeHidden != null && form.includeHidden.getValue() != 0);
    }

    protected List<MenuItem> fromRpcArExpandMenuOnly12Out(ARServerUser user, ArExpandMenuOnly12Out out) throws ARException {
        ArCharMenuStruct10 expanded = (out == null) ? null : out.menuDefn;
        // Only a list menu carries items; any other expanded kind gives an empty list.
        if (expanded == null || expanded.menuType != 1) {
            return new ArrayList<MenuItem>();
        }
        return fromRpcArCharMenuItemList10(user, expanded.menuList);
    }

    protected List<MenuItem> fromRpcArExpandQueryMenu12Out(ARServerUser user, ArExpandQueryMenu12Out out) throws ARException {
        return fromRpcArCharMenuItemList10(user, out == null ? null : out.charMenuList);
    }

    /** The expanded server-side menu as a list menu holding the items. */
    protected Menu fromRpcArExpandSSMenu12Out(ARServerUser user, ArExpandSSMenu12Out out) throws ARException {
        // The expanded items come back wrapped in a plain ListMenu, whatever kind of menu was
        // expanded.
        return new ListMenu(fromRpcArCharMenuItemList10(user, out == null ? null : out.charMenuList));
    }

    protected List<Menu> fromRpcArGetMultipleCharMenus12Out(ARServerUser user, ArGetMultipleCharMenus12Out out, long changedSince, List<String> nameList, List<String> serverList, MenuCriteria criteria) throws ARException {
        List<Menu> result = new ArrayList<Menu>();
        // Menus follow the usual slot pattern; a missing definition slot becomes an empty list
        // menu through fromRpcArCharMenuStruct10.
        int count = countOf(out.nameList);
        ArCharMenuStruct10[] defns = (out.menuDefnList == null) ? null : out.menuDefnList.value;
        for (int i = 0; i < count; i++) {
            if (!existsAt(out.existList, i)) {
                continue;
            }
            Menu menu = fromRpcArCharMenuStruct10(user, at(defns, i));
            menu.setName(nameAt(out.nameList, i));
            // The refresh code reads as 0 when its list is short.
            menu.setRefreshCode(intAt(out.refreshCodeList, i));
            menu.setHelpText(textAt(out.helpTextList, i));
            menu.setLastUpdateTime(timestampAt(user, out.timestampList, i));
            menu.setOwner(accessNameAt(out.ownerList, i));
            menu.setLastChangedBy(accessNameAt(out.lastChangedList, i));
            menu.setDiary(textAt(out.changeDiaryList, i));
            menu.setProperties(propertiesAt(user, out.objPropListList, i));
            result.add(menu);
        }
        return result;
    }

    // ------------------------------------------------------------------------------------------
    // Field limits and mappings

    /** The limit union's tag is the field data type; types without limits carry nothing. */
    protected ArFieldLimitStruct14 toRpcArFieldLimitStruct14(FieldLimit limit) throws ARException {
        if (limit == null) {
            return new ArFieldLimitStruct14(0, null);
        }
        // The field data type is the limit union's tag and decides the cast of the limit.
        int type = limit.getDataType();
        switch (type) {
        case 2:
            return new ArFieldLimitStruct14(2, toRpcArIntegerLimitsStruct((IntegerFieldLimit) limit));
        case 3:
            return new ArFieldLimitStruct14(3, toRpcArRealLimitsStruct2((RealFieldLimit) limit));
        case 4: {
            CharacterFieldLimit c = (CharacterFieldLimit) limit;
            // The character menu name uses the 255-byte field, and a null pattern is sent as "".
            return new ArFieldLimitStruct14(4, new ArCharLimitsStruct14(c.getMaxLength(), c.getMenuStyle(), c.getQBEMatch(), toRpcArNameType8(c.getCharMenu()), c.getPattern() == null ? "" : c.getPattern(), c.getFullTextOption(), c.getLengthUnits(), c.getStorageOptionForCLOB()));
        }
        case 5:
            return new ArFieldLimitStruct14(5, new ArDiaryLimitsStruct(((DiaryFieldLimit) limit).getFullTextOption()));
        case 6:
            return new ArFieldLimitStruct14(6, toRpcArEnumLimitsStruct((SelectionFieldLimit) limit));
        case 10: {
            DecimalFieldLimit d = (DecimalFieldLimit) limit;
            // Decimal bounds travel as text, and a missing bound is sent as "".
            return new ArFieldLimitStruct14(10, new ArDecimalLimitsStruct6(d.getLowRange() == null ? "" : ConversionUtil.getStringValue(d.getLowRange()), d.getHighRange() == null ? "" : ConversionUtil.getStringValue(d.getHighRange()), d.getPrecision()));
        }
        case 11: {
            AttachmentFieldLimit a = (AttachmentFieldLimit) limit;
            return new ArFieldLimitStruct14(11, new ArAttachLimitsStruct12(a.getMaxSize(), a.getAttachType(), a.getFullTextOption()));
        }
        case 12:
            return new ArFieldLimitStruct14(12, toRpcArCurrencyLimitsStruct((CurrencyFieldLimit) limit));
        case 13: {
            DateOnlyFieldLimit d = (DateOnlyFieldLimit) limit;
            return new ArFieldLimitStruct14(13, new ArDateLimitsStruct(d.getMinDate(), d.getMaxDate()));
        }
        case 33:
            return new ArFieldLimitStruct14(33, toRpcArTableLimitsStruct10((TableFieldLimit) limit));
        case 34: {
            ColumnFieldLimit c = (ColumnFieldLimit) limit;
            // Parent and data field ids are wrapped as internal ids.
            return new ArFieldLimitStruct14(34, new ArColumnLimitsStruct8(new ArInternalId(c.getParent()), new ArInternalId(c.getDataField()), c.getDataSource(), c.getColumnLength()));
        }
        case 42:
            return new ArFieldLimitStruct14(42, toRpcArViewLimits((ViewFieldLimit) limit));
        case 43:
            return new ArFieldLimitStruct14(43, toRpcArDisplayLimits14((DisplayFieldLimit) limit));
        default:
            // Date/time and time fields have limits without content.
            return new ArFieldLimitStruct14(type, null);
        }
    }

    protected ArEnumLimitsStruct toRpcArEnumLimitsStruct(SelectionFieldLimit limit) throws ARException {
        List<EnumItem> values = limit.getValues();
        int size = (values == null) ? 0 : values.size();
        // Only the REGULAR style sends names alone (tag 1); every other style sends named,
        // numbered items under tag 2.
        if (limit.getListStyle() == SelectionFieldLimit.REGULAR) {
            ArNameType8[] names = new ArNameType8[size];
            for (int i = 0; i < size; i++) {
                names[i] = toRpcArNameType8(values.get(i).getEnumItemName());
            }
            return new ArEnumLimitsStruct(1, new ArNameList8(names));
        }
        ArEnumItemStruct[] items = new ArEnumItemStruct[size];
        for (int i = 0; i < size; i++) {
            EnumItem item = values.get(i);
            // Each item sends its name in the 255-byte field together with its own number.
            items[i] = new ArEnumItemStruct(toRpcArNameType8(item.getEnumItemName()), item.getEnumItemNumber());
        }
        return new ArEnumLimitsStruct(2, new ArEnumItemList(items));
    }

    protected SelectionFieldLimit fromRpcArEnumLimitsStruct(ARServerUser user, ArEnumLimitsStruct rpcLimits) throws ARException {
        if (rpcLimits == null) {
            return new SelectionFieldLimit();
        }
        List<EnumItem> items = new ArrayList<EnumItem>();
        // Style 1 rebuilds a name-only limit; with no names it gives an empty array rather than
        // null.
        if (rpcLimits.listStyle == 1) {
            if (rpcLimits.regularList != null && rpcLimits.regularList.value != null) {
                String[] names = new String[rpcLimits.regularList.value.length];
                for (int i = 0; i < names.length; i++) {
                    names[i] = fromRpcArNameType8(rpcLimits.regularList.value[i]);
                }
                return new SelectionFieldLimit(names);
            }
            return new SelectionFieldLimit(new String[0]);
        }
        // Style 2 reads named, numbered items; any other style falls through with no items.
        if (rpcLimits.listStyle == 2 && rpcLimits.customList != null && rpcLimits.customList.value != null) {
            for (ArEnumItemStruct item : rpcLimits.customList.value) {
                items.add(new EnumItem(fromRpcArNameType8(item.getItemName()), item.getItemNumber()));
            }
        }
        // A query-based list has no items of its own on the client.
        return new SelectionFieldLimit(items);
    }

    protected FieldLimit fromRpcArFieldLimitStruct14(ARServerUser user, ArFieldLimitStruct14 rpcLimit) throws ARException {
        if (rpcLimit == null) {
            return null;
        }
        // The data type tag picks the limit class; an unknown tag gives null.
        switch (rpcLimit.dataType) {
        case 2:
            return fromRpcArIntegerLimitsStructToIntegerFieldLimit(user, rpcLimit.intLimits);
        case 3:
            return fromRpcArRealLimitsStruct2ToRealFieldLimit(user, rpcLimit.realLimits);
        case 4: {
            ArCharLimitsStruct14 c = rpcLimit.charLimits;
            return new CharacterFieldLimit(c.maxLength, c.menuStyle, c.qbeMatchOperation, fromRpcArNameType8(c.charMenu), c.pattern, c.fullTextOptions, c.lengthUnits, c.storageOptionForCLOB);
        }
        case 5:
            return new DiaryFieldLimit(rpcLimit.diaryLimits.fullTextOptions);
        case 6:
            return fromRpcArEnumLimitsStruct(user, rpcLimit.enumLimits);
        case 7:
            // Date/time and time-only limits carry no data, so fresh empty limits are returned.
            return new DateTimeFieldLimit();
        case 10: {
            ArDecimalLimitsStruct6 d = rpcLimit.decimalLimits;
            return new DecimalFieldLimit(d.rangeLow, d.rangeHigh, d.precision);
        }
        case 11: {
            ArAttachLimitsStruct12 a = rpcLimit.attachLimits;
            return new AttachmentFieldLimit(a.maxSize, a.attachType, a.fullTextOptions);
        }
        case 12:
            return fromRpcArCurrencyLimitsStructToCurrencyFieldLimit(user, rpcLimit.currencyLimits);
        case 13: {
            DateOnlyFieldLimit d = new DateOnlyFieldLimit();
            // Date-only limits copy the minimum and maximum dates into a new limit.
            d.setMinDate(rpcLimit.dateLimits.minDate);
            d.setMaxDate(rpcLimit.dateLimits.maxDate);
            return d;
        }
        case 14:
            return new TimeOnlyFieldLimit();
        case 33:
            return fromRpcArTableLimitsStruct10ToTableFieldLimit(user, rpcLimit.tableLimits);
        case 34: {
            ArColumnLimitsStruct8 c = rpcLimit.columnLimits;
            // A missing parent or data field id reads as 0.
            return new ColumnFieldLimit(c.parent == null ? 0 : c.parent.getValue(), c.dataField == null ? 0 : c.dataField.getValue(), c.dataSource, c.colLength);
        }
        case 42:
            return fromRpcArViewLimitsToViewFieldLimit(user, rpcLimit.viewLimits);
        case 43:
            // Display limits keep their maximum length and length units.
            return new DisplayFieldLimit(rpcLimit.displayLimits.maxLength, rpcLimit.displayLimits.lengthUnits);
        default:
            return null;
        }
    }

    /** Mapping tags: 1 regular, 2 join member field, 3 view column, 4 vendor column, 5 inherited. */
    protected ArFieldMappingStruct10 toRpcArFieldMappingStruct10(FieldMapping mapping) throws ARException {
        if (mapping == null) {
            // No mapping is sent as a regular field (tag 1).
            return new ArFieldMappingStruct10(1, null);
        }
        if (mapping instanceof JoinFieldMapping) {
            JoinFieldMapping join = (JoinFieldMapping) mapping;
            return new ArFieldMappingStruct10(2, new ArJoinMappingStruct(join.getIndex(), new ArInternalId(join.getFieldID())));
        } else if (mapping instanceof ViewFieldMapping) {
            return new ArFieldMappingStruct10(3, new ArViewMappingStruct8(toRpcArNameType8(((ViewFieldMapping) mapping).getFieldName())));
        } else if (mapping instanceof VendorFieldMapping) {
            return new ArFieldMappingStruct10(4, new ArVendorMappingStruct8(toRpcArNameType8(((VendorFieldMapping) mapping).getFieldName())));
        }
        // A regular mapping, and any class not listed above, are sent as tag 1 with no body.
        return new ArFieldMappingStruct10(1, null);
    }

    protected FieldMapping fromRpcArFieldMappingStruct10(ARServerUser user, ArFieldMappingStruct10 rpcMapping) throws ARException {
        int type = (rpcMapping == null) ? 1 : rpcMapping.fieldType;
        switch (type) {
        case 2:
            // A missing real id reads as 0.
            return new JoinFieldMapping(rpcMapping.join.schemaIndex, rpcMapping.join.realId == null ? 0 : rpcMapping.join.realId.getValue());
        case 3:
            return new ViewFieldMapping(fromRpcArNameType8(rpcMapping.view.fieldName));
        case 4:
            return new VendorFieldMapping(fromRpcArNameType8(rpcMapping.vendor.fieldName));
        default:
            // A regular field, and a field inherited from another form, are regular on the client.
            return new RegularFieldMapping();
        }
    }

    // ------------------------------------------------------------------------------------------
    // Multiple fields

    protected List<Field> fromRpcArGetMultipleFields14Out(ARServerUser user, ArGetMultipleFields14Out out, String schema, int[] fieldIDs, FieldCriteria criteria) throws ARException {
        List<Field> result = new ArrayList<Field>();
        // Here the field id list, not a name list, decides the count.
        ArInternalId[] ids = (out.fieldIdList == null) ? null : out.fieldIdList.value;
        int count = (ids == null) ? 0 : ids.length;
        for (int i = 0; i < count; i++) {
            if (!existsAt(out.existList, i)) {
                continue;
            }
            // A missing data type reads as 0, which fromRpcArFieldType rejects with 8760.
            Field field = fromRpcArFieldType(user, intAt(out.dataTypeList, i));
            field.setForm(schema);
            field.setFieldID(ids[i].getValue());
            field.setName(nameAt(out.fieldNameList, i));
            // Each per-slot list may be absent as a whole; the guard turns that into null for
            // at().
            field.setPermissions(fromRpcArPermissionListToList(user, at(out.permListList == null ? null : out.permListList.value, i)));
            field.setLastUpdateTime(timestampAt(user, out.timestampList, i));
            field.setLastChangedBy(accessNameAt(out.lastChangedList, i));
            field.setHelpText(textAt(out.helpTextList, i));
            field.setOwner(accessNameAt(out.ownerList, i));
            field.setDiary(textAt(out.changeDiaryList, i));
            field.setFieldMap(fromRpcArFieldMappingStruct10(user, at(out.fieldMapList == null ? null : out.fieldMapList.value, i)));
            field.setFieldOption(intAt(out.optionList, i));
            field.setCreateMode(intAt(out.createModeList, i));
            field.setAuditOption(intAt(out.fieldOptionList, i));
            field.setDefaultValue(fromRpcArValueStruct(user, at(out.defaultValList == null ? null : out.defaultValList.value, i)));
            field.setFieldLimit(fromRpcArFieldLimitStruct14(user, at(out.limitList == null ? null : out.limitList.value, i)));
            field.setDisplayInstance(fromRpcArDisplayInstanceList(user, at(out.dInstanceListList == null ? null : out.dInstanceListList.value, i)));
            field.setObjectProperty(fromRpcArPropListToObjectPropertyMap(user, at(out.objPropListList == null ? null : out.objPropListList.value, i)));
            result.add(field);
        }
        return result;
    }

    /** The parallel lists of a multiple create or set, one slot per field. */
    private final class FieldLists {
        final ArInternalId[] ids;
        final ArNameType8[] names;
        final ArFieldMappingStruct10[] maps;
        /**
         * Data types are sent only by the create call.
         */
        final int[] dataTypes;
        final int[] options;
        final int[] createModes;
        final int[] auditOptions;
        final ArValueStruct[] defaults;
        final ArPermissionList[] permissions;
        final ArFieldLimitStruct14[] limits;
        final ArDisplayInstanceList[] instances;
        final ArTextString[] helpTexts;
        final ArAccessNameType[] owners;
        final ArTextString[] diaries;
        /**
         * Reserved-id approval is sent only by the create call.
         */
        final ArBoolean[] reservedOk;
        /**
         * Change masks are sent only by the set call; null change flags send
         * FieldCriteria.DEFAULT_CRITERIA.
         */
        final int[] masks;

        /**
         * Fills every array at once so slot i describes field i in all of them; newNames picks
         * getNewName for a set and getName for a create.
         */
        FieldLists(List<Field> fields, boolean newNames) throws ARException {
            int size = (fields == null) ? 0 : fields.size();
            ids = new ArInternalId[size];
            names = new ArNameType8[size];
            maps = new ArFieldMappingStruct10[size];
            dataTypes = new int[size];
            options = new int[size];
            createModes = new int[size];
            auditOptions = new int[size];
            defaults = new ArValueStruct[size];
            permissions = new ArPermissionList[size];
            limits = new ArFieldLimitStruct14[size];
            instances = new ArDisplayInstanceList[size];
            helpTexts = new ArTextString[size];
            owners = new ArAccessNameType[size];
            diaries = new ArTextString[size];
            reservedOk = new ArBoolean[size];
            masks = new int[size];
            for (int i = 0; i < size; i++) {
                Field field = fields.get(i);
                ids[i] = new ArInternalId(field.getFieldID());
                names[i] = toRpcArNameType8(newNames ? field.getNewName() : field.getName());
                maps[i] = toRpcArFieldMappingStruct10(field.getFieldMap());
                dataTypes[i] = field.getDataType();
                options[i] = field.getFieldOption();
                createModes[i] = field.getCreateMode();
                auditOptions[i] = field.getAuditOption();
                defaults[i] = toRpcArValueStruct(field.getDefaultValue());
                permissions[i] = toRpcArPermissionList(field.getPermissions());
                limits[i] = toRpcArFieldLimitStruct14(field.getFieldLimit());
                instances[i] = toRpcArDisplayInstanceList(field.getDisplayInstance());
                // A null help text is sent as zero bytes.
                helpTexts[i] = new ArTextString(stringToByteArray(field.getHelpText()));
                owners[i] = toRpcArAccessNameType(field.getOwner());
                // Only the diary's appended text is sent; with no diary, zero bytes.
                diaries[i] = new ArTextString(stringToByteArray(field.getDiary() == null ? null : field.getDiary().getAppendedText()));
                reservedOk[i] = new ArBoolean(field.getReservedIDOK() ? (byte) 1 : (byte) 0);
                masks[i] = toRpcSetFieldMask(field.getChangeFlags());
            }
        }
    }

    private static String formOf(List<Field> fields) {
        // The call names one form for the whole batch, taken from the first field; an empty or
        // null list sends "".
        return (fields == null || fields.isEmpty()) ? "" : fields.get(0).getForm();
    }

    protected ArCreateMultipleFields14In toRpcArCreateMultipleFields14In(ArControlStruct12 control, List<Field> fields) throws ARException {
        FieldLists l = new FieldLists(fields, false);
        // The constructor takes the lists positionally, so their order here must match
        // ArCreateMultipleFields14In.
        return new ArCreateMultipleFields14In(control, formOf(fields), new ArInternalIdList(l.ids), new ArBooleanList(l.reservedOk), new ArNameList8(l.names), new ArFieldMappingList10(l.maps), new ArUnsignedIntList(l.dataTypes), new ArUnsignedIntList(l.options), new ArUnsignedIntList(l.createModes), new ArUnsignedIntList(l.auditOptions), new ArValueList(l.defaults), new ArPermissionListList(l.permissions), new ArFieldLimitList14(l.limits), new ArDisplayInstanceListList(l.instances), new ArTextStringList(l.helpTexts), new ArAccessNameList(l.owners), new ArTextStringList(l.diaries));
    }

    protected ArSetMultipleFields14In toRpcArSetMultipleFields14In(ArControlStruct12 control, List<Field> fields) throws ARException {
        FieldLists l = new FieldLists(fields, true);
        // The set call uses the new names and the change masks, and leaves out the data types and
        // reserved-id flags.
        return new ArSetMultipleFields14In(control, formOf(fields), new ArInternalIdList(l.ids), new ArNameList8(l.names), new ArUnsignedIntList(l.masks), new ArFieldMappingList10(l.maps), new ArUnsignedIntList(l.options), new ArUnsignedIntList(l.createModes), new ArUnsignedIntList(l.auditOptions), new ArValueList(l.defaults), new ArPermissionListList(l.permissions), new ArFieldLimitList14(l.limits), new ArDisplayInstanceListList(l.instances), new ArTextStringList(l.helpTexts), new ArAccessNameList(l.owners), new ArTextStringList(l.diaries));
    }

    // ------------------------------------------------------------------------------------------
    // Other multiple gets

    protected List<Container> fromRpcArGetMultipleContainers12Out(ARServerUser user, ArGetMultipleContainers12Out out, long changedSince, List<String> nameList, boolean getHidden, int[] containerTypes, List<ContainerOwner> ownerList, int[] includeReserved, ContainerCriteria criteria) throws ARException {
        List<Container> result = new ArrayList<Container>();
        // Containers follow the usual slot pattern; the type list picks the class, and an unknown
        // type fails the whole call with 8760.
        int count = countOf(out.nameList);
        for (int i = 0; i < count; i++) {
            if (!existsAt(out.existList, i)) {
                continue;
            }
            Container container = fromRpcArGetContainer12Out(user, intAt(out.typeList, i));
            container.setPermissions(fromRpcArPermissionListToList(user, at(out.groupListList == null ? null : out.groupListList.value, i)));
            container.setAdminGroupList(fromRpcArInternalIdListToList(user, at(out.admingrpListList == null ? null : out.admingrpListList.value, i)));
            container.setLabel(textAt(out.labelList, i));
            container.setDescription(textAt(out.descriptionList, i));
            container.setReferences(fromRpcArReferenceList8ToList(user, at(out.referencesList == null ? null : out.referencesList.value, i)));
            container.setContainerOwner(fromRpcArContainerOwnerObjList8ToList(user, at(out.ownerObjListList == null ? null : out.ownerObjListList.value, i)));
            container.setProperties(propertiesAt(user, out.objPropListList, i));
            container.setName(nameAt(out.nameList, i));
            container.setHelpText(textAt(out.helpTextList, i));
            container.setLastUpdateTime(timestampAt(user, out.timestampList, i));
            container.setOwner(accessNameAt(out.ownerList, i));
            container.setLastChangedBy(accessNameAt(out.lastChangedList, i));
            container.setDiary(textAt(out.changeDiaryList, i));
            result.add(container);
        }
        return result;
    }

    protected List<EntryPointInfo> fromRpcArGetMultipleEntryPoints12Out(ARServerUser user, ArGetMultipleEntryPoints12Out out) throws ARException {
        List<EntryPointInfo> result = new ArrayList<EntryPointInfo>();
        // Entry points have no exist list, so every named slot becomes an entry point.
        int count = countOf(out.entryPointNameList);
        for (int i = 0; i < count; i++) {
            EntryPointInfo info = newInstance(user, EntryPointInfo.class);
            info.setName(nameAt(out.entryPointNameList, i));
            info.setType(intAt(out.entryPointTypeList, i));
            info.setEntryPointDisplayLabel(textAt(out.entryPointDLabelList, i));
            info.setOwnerAppName(nameAt(out.ownerAppNameList, i));
            info.setOwnerAppDisplayLabel(textAt(out.ownerAppDLabelList, i));
            info.setPermissions(fromRpcArPermissionListToList(user, at(out.permissionsList == null ? null : out.permissionsList.value, i)));
            info.setDescription(textAt(out.descriptionList, i));
            info.setHelpText(textAt(out.helpTextList, i));
            result.add(info);
        }
        return result;
    }

    protected List<View> fromRpcArGetMultipleVUIs12Out(ARServerUser user, ArGetMultipleVUIs12Out out, String form, long changedSince, ViewCriteria criteria) throws ARException {
        List<View> result = new ArrayList<View>();
        // Views are counted by their id list; names and locales are decoded from their raw fields.
        ArInternalId[] ids = (out.vuiIdList == null) ? null : out.vuiIdList.value;
        int count = (ids == null) ? 0 : ids.length;
        for (int i = 0; i < count; i++) {
            if (!existsAt(out.existList, i)) {
                continue;
            }
            View view = isExtendingClassRegistered(user, View.class) ? user.getExtendedClassRegistry().newInstance(View.class) : new View();
            view.setFormName(form);
            view.setVUIId(ids[i].getValue());
            ArNameType name = at(out.vuiNameList == null ? null : out.vuiNameList.value, i);
            view.setName(name == null ? null : byteArrayToString(name.value));
            ArLocaleType12 locale = at(out.localeList == null ? null : out.localeList.value, i);
            view.setLocale(locale == null ? null : byteArrayToString(locale.value));
            view.setVUIType(intAt(out.vuiTypeList, i));
            view.setDisplayProperties(fromRpcArPropListToViewDisplayPropertyMap(user, at(out.dPropListList == null ? null : out.dPropListList.value, i)));
            view.setHelpText(textAt(out.helpTextList, i));
            view.setLastUpdateTime(timestampAt(user, out.timestampList, i));
            view.setOwner(accessNameAt(out.ownerList, i));
            view.setLastChangedBy(accessNameAt(out.lastChangedList, i));
            view.setDiary(textAt(out.changeDiaryList, i));
            view.setObjectProperties(propertiesAt(user, out.objPropListList, i));
            result.add(view);
        }
        return result;
    }

    // ------------------------------------------------------------------------------------------
    // Entry lists and bulk entry transactions

    /** Java name of the character set the server's text buffers are in. */
    private String bufferCharSetName() {
        // Resolves null to the platform default's name, the same set stringToByteArray falls back
        // to, so both paths read text alike.
        return (charSetName == null) ? java.nio.charset.Charset.defaultCharset().name() : charSetName;
    }

    /** The entries come back in one text buffer (counts, then per entry its id and field values). */
    protected List<Entry> fromRpcGetListEntryWithField(ARServerUser user, ArStatusBuffer12Out out, OutputInteger numMatches) throws ARException {
        // Decoding the buffer is left to Entry.buildGLEWFResponse, given the buffer (null when the
        // reply is missing) and the set name.
        return Entry.buildGLEWFResponse(user, out == null ? null : out.getOutputBuf(), bufferCharSetName(), numMatches);
    }

    /** The joined entries come back in one text buffer, read against the query's sources. */
    protected List<QuerySourceValues> fromRpcGetListEntryWithMultiSchemaField(ARServerUser user, RegularQuery query, ArStatusBuffer12Out out, OutputInteger numMatches) throws ARException {
        return QuerySourceValues.buildGLEWMSFResponse(user, query, out == null ? null : out.getOutputBuf(), bufferCharSetName(), numMatches);
    }

    /** The queued requests of a bulk transaction, each under the tag of its call. */
    protected ArBulkEntryArgList12 toRpcArBulkEntryArgList12(List<?> requests) throws ARException {
        int size = (requests == null) ? 0 : requests.size();
        ArBulkEntryArgStruct12[] args = new ArBulkEntryArgStruct12[size];
        for (int i = 0; i < size; i++) {
            Object request = requests.get(i);
            int tag;
            // The request's class picks the tag; each request object is passed on as the body
            // without copying.
            if (request instanceof ArCreateEntry12In) {
                tag = 1;
            } else if (request instanceof ArSetEntry12In) {
                tag = 2;
            } else if (request instanceof ArDeleteEntry12In) {
                tag = 3;
            } else if (request instanceof ArMergeEntry12In) {
                tag = 4;
            } else if (request instanceof ArXmlCreateEntry12In) {
                tag = 5;
            } else if (request instanceof ArXmlSetEntry12In) {
                tag = 6;
            } else if (request instanceof ArXmlDeleteEntry12In) {
                tag = 7;
            } else {
                // A null request or one of another class is reported as 9346, naming "null" or the
                // class.
                throw new ARException(2, 9346, request == null ? "null" : request.getClass().getName());
            }
            args[i] = new ArBulkEntryArgStruct12(tag, request);
        }
        return new ArBulkEntryArgList12(args);
    }

    // ------------------------------------------------------------------------------------------
    // Multi-form queries

    protected ArMultiSchemaQueryFromList toRpcArMultiSchemaQueryFromList(List<IQuerySource> sources) throws ARException {
        int size = (sources == null) ? 0 : sources.size();
        ArMultiSchemaQueryFromStruct[] from = new ArMultiSchemaQueryFromStruct[size];
        for (int i = 0; i < size; i++) {
            from[i] = toRpcArMultiSchemaQueryFromStruct(sources.get(i));
        }
        return new ArMultiSchemaQueryFromList(from);
    }

    protected ArMultiSchemaQueryFromStruct toRpcArMultiSchemaQueryFromStruct(IQuerySource source) throws ARException {
        ArMultiSchemaQueryFromUnion union;
        // A recursive query goes out as union tag 2 with its own sources, fields, both qualifiers
        // and level count.
        if (source instanceof RecursiveQuery) {
            RecursiveQuery query = (RecursiveQuery) source;
            QuerySourceForm recursiveForm = query.getRecursiveForm();
            union = new ArMultiSchemaQueryFromUnion(2, new ArMultiSchemaRecursiveQueryStruct(toRpcArNameType8(recursiveForm == null ? null : recursiveForm.getAlias()), toRpcArMultiSchemaQueryFromList(query.getFromSources()), toRpcArMultiSchemaFieldIdList(query.getFromFields()), toRpcArMultiSchemaQualifierStruct(query.getQualifier()), toRpcArMultiSchemaQualifierStruct(query.getRecursionQualifier()), query.getLevelsToRetrieve()));
        } else {
            // Every other source is cast to QuerySourceForm and sent by name under tag 0.
            union = new ArMultiSchemaQueryFromUnion(0, toRpcArNameType8(((QuerySourceForm) source).getName()));
        }
        // A source joined to nothing goes out with join type 0 and no join qualification.
        boolean joined = source.getJoinedWith() != null;
        return new ArMultiSchemaQueryFromStruct(union, toRpcArNameType8(source.getAlias()), joined ? source.getJoinType() : 0, toRpcArMultiSchemaQualifierStruct(joined ? source.getJoinQualifier() : null));
    }

    protected ArMultiSchemaFieldIdStruct toRpcArMultiSchemaFieldIdStruct(int fieldId, IQuerySource source) throws ARException {
        // A field with no source is sent with an empty alias, that is, not tied to any one source.
        return new ArMultiSchemaFieldIdStruct(toRpcArNameType8(source == null ? null : source.getAlias()), new ArInternalId(fieldId));
    }

    protected ArMultiSchemaFieldIdList toRpcArMultiSchemaFieldIdList(List<QueryFormField> fields) throws ARException {
        int size = (fields == null) ? 0 : fields.size();
        ArMultiSchemaFieldIdStruct[] ids = new ArMultiSchemaFieldIdStruct[size];
        for (int i = 0; i < size; i++) {
            QueryFormField field = fields.get(i);
            // Each field is sent with the alias of its own source.
            ids[i] = toRpcArMultiSchemaFieldIdStruct(field.getFieldId(), field.getSource());
        }
        return new ArMultiSchemaFieldIdList(ids);
    }

    /** The aggregate function of each field of the list (QueryFormField.AR_MULTI_SCHEMA_FUNC_*). */
    protected ArUnsignedIntList toRpcArMultiSchemaFuncList(List<QueryFormField> fields) {
        int size = (fields == null) ? 0 : fields.size();
        int[] funcs = new int[size];
        for (int i = 0; i < size; i++) {
            // One function id per field, in field order, parallel to the field list.
            funcs[i] = fields.get(i).getFuncId();
        }
        return new ArUnsignedIntList(funcs);
    }

    protected ArMultiSchemaSortList toRpcArMultiSchemaSortList(List<SortInfo> sortList) throws ARException {
        int size = (sortList == null) ? 0 : sortList.size();
        ArMultiSchemaSortStruct[] sorts = new ArMultiSchemaSortStruct[size];
        for (int i = 0; i < size; i++) {
            SortInfo sort = sortList.get(i);
            // Each sort names its field through the field's source alias, paired with its sort
            // order.
            sorts[i] = new ArMultiSchemaSortStruct(toRpcArMultiSchemaFieldIdStruct(sort.getFieldID(), sort.getSource()), sort.getSortOrder());
        }
        return new ArMultiSchemaSortList(sorts);
    }

    protected ArMultiSchemaQualifierStruct toRpcArMultiSchemaQualifierStruct(QualifierInfo qualifier) throws ARException {
        if (qualifier == null) {
            return new ArMultiSchemaQualifierStruct(0, null);
        }
        // Operations follow toRpcArQualifierStruct8, but every field reference carries a source
        // alias.
        switch (qualifier.getOperation()) {
        case 1:
        case 2:
            return new ArMultiSchemaQualifierStruct(qualifier.getOperation(), new ArMultiSchemaAndOrStruct(toRpcArMultiSchemaQualifierStruct(qualifier.getLeftOperand()), toRpcArMultiSchemaQualifierStruct(qualifier.getRightOperand())));
        case 3:
            return new ArMultiSchemaQualifierStruct(3, toRpcArMultiSchemaQualifierStruct(qualifier.getNotOperand()));
        case 4: {
            RelationalOperationInfo relOp = qualifier.getRelationalOperationInfo();
            return new ArMultiSchemaQualifierStruct(4, new ArMultiSchemaRelOpStruct(relOp.getOperation(), toRpcArMultiSchemaFieldValueOrArithStruct(relOp.getLeftOperand()), toRpcArMultiSchemaFieldValueOrArithStruct(relOp.getRightOperand())));
        }
        case 5: {
            QualifierFromFieldInfo fromField = qualifier.getFromFieldInfo();
            // A from-field qualifier names no source, so its alias is empty.
            return new ArMultiSchemaQualifierStruct(5, toRpcArMultiSchemaFieldIdStruct(fromField == null ? 0 : fromField.getValue(), null));
        }
        default:
            return new ArMultiSchemaQualifierStruct(0, null);
        }
    }

    /** A field operand: a QueryFormField names its source; a bare id belongs to no particular source. */
    private ArMultiSchemaFieldIdStruct toRpcMultiSchemaFieldOperand(Object value) throws ARException {
        if (value instanceof QueryFormField) {
            QueryFormField field = (QueryFormField) value;
            return toRpcArMultiSchemaFieldIdStruct(field.getFieldId(), field.getSource());
        }
        // A bare number is unboxed as Number.intValue and sent with no source.
        return toRpcArMultiSchemaFieldIdStruct(((Number) value).intValue(), null);
    }

    @SuppressWarnings("unchecked")
    protected ArMultiSchemaFieldValueOrArithStruct toRpcArMultiSchemaFieldValueOrArithStruct(ArithmeticOrRelationalOperand operand) throws ARException {
        if (operand == null) {
            return new ArMultiSchemaFieldValueOrArithStruct(0, null);
        }
        int type = operand.getType().toInt();
        Object value = operand.getValue();
        // Unlike the single-form version, tags 52 and 53 are not listed here, so such operands go
        // out as tag 0 with no body.
        switch (type) {
        case 1:
        case 12: case 13: case 14: case 15: case 16: case 17: case 18: case 19:
        case 20: case 21: case 22: case 23: case 24: case 25: case 26:
        case 50:
        case 51:
        case 99:
            return new ArMultiSchemaFieldValueOrArithStruct(type, toRpcMultiSchemaFieldOperand(value));
        case 2:
            return new ArMultiSchemaFieldValueOrArithStruct(2, toRpcArValueStruct((Value) value));
        case 3: {
            ArithmeticOperationInfo arith = (ArithmeticOperationInfo) value;
            return new ArMultiSchemaFieldValueOrArithStruct(3, new ArMultiSchemaArithOpStruct(arith.getOperation(), toRpcArMultiSchemaFieldValueOrArithStruct(arith.getLeftOperand()), toRpcArMultiSchemaFieldValueOrArithStruct(arith.getRightOperand())));
        }
        case 4: {
            StatusHistoryValueIndicator history = (StatusHistoryValueIndicator) value;
            IQuerySource source = history.getSourceSchema();
            // The status history names its source form's alias; 1 selects the user and 2 the time,
            // as in the single-form version.
            return new ArMultiSchemaFieldValueOrArithStruct(4, new ArMultiSchemaStatHistoryValue(toRpcArNameType8(source == null ? null : source.getAlias()), history.getEnumValue(), history.isUser() ? 1 : 2));
        }
        case 5:
            return new ArMultiSchemaFieldValueOrArithStruct(5, toRpcArValueList((List<Value>) value));
        case 6:
        case 54:
        case 55:
        case 56: {
            CurrencyPartInfo part = (CurrencyPartInfo) value;
            // The currency field is sent with no source alias.
            return new ArMultiSchemaFieldValueOrArithStruct(type, new ArMultiSchemaCurrencyPartStruct(toRpcArMultiSchemaFieldIdStruct(part.getFieldId(), null), part.getPartTag(), toRpcArCurrencyCodeType(part.getCurrencyCode())));
        }
        default:
            return new ArMultiSchemaFieldValueOrArithStruct(0, null);
        }
    }

    // ------------------------------------------------------------------------------------------
    // External field candidates

    /**
     * The case options are {case type, names}: each name (the base view form; or the vendor form
     * and the base form) goes out as a character property tagged with the case type, in order.
     */
    protected ArPropList toRpcArGetMultipleExtField(Object[] caseOptions) throws ARException {
        if (caseOptions == null || caseOptions.length == 0) {
            return new ArPropList(new ArPropStruct[0]);
        }
        // Example: options {1, {"A", "B"}} give two properties tagged 1 with character values "A"
        // and "B"; a missing or non-array name part gives none.
        int caseType = ConversionUtil.getIntValue(caseOptions[0]);
        Object[] names = (caseOptions.length > 1 && caseOptions[1] instanceof Object[]) ? (Object[]) caseOptions[1] : new Object[0];
        ArPropStruct[] props = new ArPropStruct[names.length];
        for (int i = 0; i < names.length; i++) {
            // A null name is sent as an empty character value.
            props[i] = new ArPropStruct(caseType, new ArValueStruct(4, names[i] == null ? "" : names[i].toString()));
        }
        return new ArPropList(props);
    }

    protected List<ExtFieldCandidatesInfo> fromRpcArGetMultipleExtFieldCandidates14Out(ARServerUser user, ArGetMultipleExtFieldCandidates14Out out) throws ARException {
        List<ExtFieldCandidatesInfo> result = new ArrayList<ExtFieldCandidatesInfo>();
        // The data type list decides the count; mapping and limit are read per slot and may be
        // null.
        int count = (out.dataTypeList == null || out.dataTypeList.value == null) ? 0 : out.dataTypeList.value.length;
        for (int i = 0; i < count; i++) {
            FieldMapping mapping = fromRpcArFieldMappingStruct10(user, at(out.fieldMappingList == null ? null : out.fieldMappingList.value, i));
            FieldLimit limit = fromRpcArFieldLimitStruct14(user, at(out.limitList == null ? null : out.limitList.value, i));
            result.add(new ExtFieldCandidatesInfo(mapping, limit, intAt(out.dataTypeList, i)));
        }
        return result;
    }

    // ------------------------------------------------------------------------------------------
    // Id changes, version control tasks and checkpoints, overlays and associations (procedures
    // 183 to 199)

    protected ArChangeIdInfoList toRpcArChangeIdInfoList(List<ChangeIdInfo> changes) throws ARException {
        int size = (changes == null) ? 0 : changes.size();
        ArChangeIdInfoStruct[] rpcChanges = new ArChangeIdInfoStruct[size];
        for (int i = 0; i < size; i++) {
            ChangeIdInfo change = changes.get(i);
            // A null change is sent as an empty struct, keeping the positions of the others.
            rpcChanges[i] = (change == null) ? new ArChangeIdInfoStruct()
                    : new ArChangeIdInfoStruct(change.getInfoType(), change.getFormName(), change.getOldId(), change.getNewId());
        }
        return new ArChangeIdInfoList(rpcChanges);
    }

    /** One status list per entry, in order; an entry without statuses gives an empty list. */
    protected List<List<StatusInfo>> fromRpcArStatusListList6ToList(ArStatusListList6 lists) {
        List<List<StatusInfo>> result = new ArrayList<List<StatusInfo>>();
        if (lists == null || lists.getValue() == null) {
            return result;
        }
        for (ArStatusList6 list : lists.getValue()) {
            // Each wire status list becomes its own list of statuses, in entry order.
            result.add(new ArrayList<StatusInfo>(new ArStatusInfo(list)));
        }
        return result;
    }

    protected ArVercntlObjectList toRpcArVercntlObjectList(List<ARVercntlObject> objects) throws ARException {
        int size = (objects == null) ? 0 : objects.size();
        ArVercntlObjectStruct[] rpcObjects = new ArVercntlObjectStruct[size];
        for (int i = 0; i < size; i++) {
            ARVercntlObject object = objects.get(i);
            // A null object is sent as an empty struct, keeping the positions.
            rpcObjects[i] = (object == null) ? new ArVercntlObjectStruct()
                    : new ArVercntlObjectStruct(object.getObjectType(), object.getName(), object.getFormName());
        }
        return new ArVercntlObjectList(rpcObjects);
    }

    /** An empty form name, as a top-level object is sent, comes back as null. */
    protected List<ARVercntlObject> fromRpcArVercntlObjectListToList(ArVercntlObjectList list) {
        List<ARVercntlObject> result = new ArrayList<ARVercntlObject>();
        if (list == null || list.getValue() == null) {
            return result;
        }
        for (ArVercntlObjectStruct object : list.getValue()) {
            // An empty form name reads back as null.
            String formName = (object.getFormName() == null || object.getFormName().length() == 0) ? null : object.getFormName();
            result.add(new ARVercntlObject(object.getObjectType(), object.getName(), formName));
        }
        return result;
    }

    /** A null filter is sent as a new TaskFilter, which selects every task with all its parts. */
    protected ArTaskFilterStruct toRpcArTaskFilterStruct(TaskFilter filter) throws ARException {
        if (filter == null) {
            filter = new TaskFilter();
        }
        return new ArTaskFilterStruct(filter.getNamePattern(), filter.getOwner(), filter.getState(),
                toRpcArTimestamp(filter.getChangedSince()),
                new ArBoolean(filter.isRetrieveObjects() ? (byte) 1 : (byte) 0),
                new ArBoolean(filter.isRetrieveCheckpoints() ? (byte) 1 : (byte) 0));
    }

    /** A null filter is sent as a new CheckpointFilter, which selects every checkpoint. */
    protected ArCheckpointFilterStruct toRpcArCheckpointFilterStruct(CheckpointFilter filter) throws ARException {
        if (filter == null) {
            filter = new CheckpointFilter();
        }
        return new ArCheckpointFilterStruct(filter.getNamePattern(), toRpcArTimestamp(filter.getChangedSince()),
                new ArBoolean(filter.isRetrieveObjectVersions() ? (byte) 1 : (byte) 0));
    }

    /** The Task change flags, one bit per flag index: 2 name, 4 objects, 8 time, 16 URL, 32 properties. */
    protected int toRpcSetTaskMask(CriteriaFlags changeFlags) {
        // Unlike the other set masks, null flags give 0 here, not a default.
        return (changeFlags == null) ? 0 : changeFlags.getPropertiesToRetrieve();
    }

    /** Checkpoints are not sent with a task: they are made by the checkpoint calls. */
    protected ArTaskStruct toRpcArTaskStruct(Task task) throws ARException {
        if (task == null) {
            return new ArTaskStruct();
        }
        // The checkpoint list is always sent empty.
        return new ArTaskStruct(task.getTaskId(), task.getName(), task.getScmURL(), task.getOwner(), task.getState(),
                toRpcArTimestamp(task.getLastChangedTime()), toRpcArPropList(task.getObjPropList()),
                toRpcArVercntlObjectList(task.getObjectList()), new ArTaskCheckpointList());
    }

    /**
     * Fills the given task from the reply and takes what it read as the baseline of its change
     * flags. The object and checkpoint lists are set only when the filter asked for them.
     */
    protected void fromRpcArTaskStruct(ARServerUser user, ArTaskStruct rpcTask, Task task, TaskFilter filter) throws ARException {
        task.setTaskId(rpcTask.getTaskId());
        task.setName(rpcTask.getName());
        task.setScmURL(rpcTask.getScmUrl());
        task.setOwner(rpcTask.getOwner());
        task.setState(rpcTask.getState());
        task.setLastChangedTime(fromRpcArTimestampToTimestamp(user, rpcTask.getLastChangeTime()));
        task.setObjPropList(fromRpcArPropListToObjectPropertyMap(user, rpcTask.getObjPropList()));
        // A null filter reads both the object and the checkpoint lists.
        if (filter == null || filter.isRetrieveObjects()) {
            task.setObjectList(fromRpcArVercntlObjectListToList(rpcTask.getObjectList()));
        }
        if (filter == null || filter.isRetrieveCheckpoints()) {
            // Checkpoints are read with a null filter, so their object versions are always
            // included.
            task.setCheckpointList(fromRpcArTaskCheckpointListToList(user, rpcTask.getCheckpointList(), null));
        }
        // Comes after every setter, so the baseline covers all the values read above.
        task.resetChangeFlags();
    }

    protected List<Task> fromRpcArTaskListToList(ARServerUser user, ArTaskList list, TaskFilter filter) throws ARException {
        List<Task> result = new ArrayList<Task>();
        if (list == null || list.getValue() == null) {
            return result;
        }
        for (ArTaskStruct rpcTask : list.getValue()) {
            // Each task starts fresh and is filled by fromRpcArTaskStruct.
            Task task = new Task();
            fromRpcArTaskStruct(user, rpcTask, task, filter);
            result.add(task);
        }
        return result;
    }

    /** The object versions are set only when the filter asked for them. */
    protected List<TaskCheckpoint> fromRpcArTaskCheckpointListToList(ARServerUser user, ArTaskCheckpointList list, CheckpointFilter filter) throws ARException {
        List<TaskCheckpoint> result = new ArrayList<TaskCheckpoint>();
        if (list == null || list.getValue() == null) {
            return result;
        }
        for (ArTaskCheckpointStruct rpcCheckpoint : list.getValue()) {
            List<TaskCheckpointObj> versions = null;
            // With the filter declining versions, the list stays null rather than empty.
            if (filter == null || filter.isRetrieveObjectVersions()) {
                versions = new ArrayList<TaskCheckpointObj>();
                // The version list is read straight from the checkpoint, with no guard for a
                // missing list.
                ArTaskCheckpointObjStruct[] rpcVersions = rpcCheckpoint.getObjVersionList().getValue();
                for (int i = 0; rpcVersions != null && i < rpcVersions.length; i++) {
                    versions.add(new TaskCheckpointObj(rpcVersions[i].getTaskId(), rpcVersions[i].getCheckpointId(), rpcVersions[i].getObjVersionGuid()));
                }
            }
            TaskCheckpoint checkpoint = new TaskCheckpoint(rpcCheckpoint.getName(), rpcCheckpoint.getCheckpointId(),
                    rpcCheckpoint.getTaskId(), rpcCheckpoint.getDescription(),
                    fromRpcArPropListToObjectPropertyMap(user, rpcCheckpoint.getObjPropList()), versions);
            // The last change time is set after construction, since the constructor does not take
            // it.
            checkpoint.setLastChangedTime(fromRpcArTimestampToTimestamp(user, rpcCheckpoint.getLastChangeTime()));
            result.add(checkpoint);
        }
        return result;
    }

    protected ArOverlaidInfoStruct toRpcArOverlaidInfoStruct(OverlaidInfo info) {
        if (info == null) {
            return new ArOverlaidInfoStruct();
        }
        // The id is wrapped as an internal id; the masks are copied unchanged.
        return new ArOverlaidInfoStruct(info.getName(), info.getObjType(), info.getFormName(), new ArInternalId(info.getId()),
                info.getOverlayName(), info.getInheritMask(), info.getAppendMask());
    }

    protected OverlayPropInfo fromRpcArOverlayPropInfoStruct(ArOverlayPropInfoStruct info) {
        // A missing id reads as 0.
        return new OverlayPropInfo(info.getName(), info.getId() == null ? 0 : info.getId().getValue(),
                info.getOverlayGroup(), info.getInheritMask(), info.getAppendMask());
    }

    protected int toRpcGetMultipleAssociationMask(AssociationCriteria criteria) {
        // Null criteria ask for AssociationCriteria.DEFAULT_CRITERIA.
        return getMask(criteria, AssociationCriteria.DEFAULT_CRITERIA);
    }

    /**
     * A direct association (type 1) gets its key pairs; an indirect one (type 2) its association
     * form, that form's qualification and both key mappings to it. A qualification with
     * operation 0 is none.
     */
    protected List<Association> fromRpcArGetMultipleAssociations14Out(ARServerUser user, ArGetMultipleAssociations14Out out) throws ARException {
        List<Association> result = new ArrayList<Association>();
        ArAssociationStruct[] rpcAssociations = (out.getAssociationList() == null) ? null : out.getAssociationList().getValue();
        for (int i = 0; rpcAssociations != null && i < rpcAssociations.length; i++) {
            ArAssociationStruct rpc = rpcAssociations[i];
            Association association;
            // Type 2 builds an indirect association; every other type, not only 1, builds a direct
            // one.
            if (rpc.getAssociationType() == 2) {
                IndirectAssociation indirect = isExtendingClassRegistered(user, IndirectAssociation.class)
                        ? user.getExtendedClassRegistry().newInstance(IndirectAssociation.class) : new IndirectAssociation();
                indirect.setAssociationFormName(rpc.getAssociationFormName());
                indirect.setAssociationFormQualification(fromRpcAssociationQualifier(user, rpc.getAssociationFormQual()));
                // The key mapping pairs the primary-key list with the secondary-key list.
                indirect.setKeyMappingToAssociationForm(new AssociationFormKeyMapping(
                        fromRpcArPkfkMappingListToSet(rpc.getPkfkMappingList()),
                        fromRpcArPkfkMappingListToSet(rpc.getSecondaryKeyMappingList())));
                association = indirect;
            } else {
                DirectAssociation direct = isExtendingClassRegistered(user, DirectAssociation.class)
                        ? user.getExtendedClassRegistry().newInstance(DirectAssociation.class) : new DirectAssociation();
                direct.setPkfkMappingSet(fromRpcArPkfkMappingListToSet(rpc.getPkfkMappingList()));
                association = direct;
            }
            // The shared fields are set after the branch, whichever kind was built.
            association.setName(rpc.getName());
            association.setPrimaryFormName(rpc.getPrimaryFormName());
            association.setSecondaryFormName(rpc.getSecondaryFormName());
            association.setPrimaryFormQualification(fromRpcAssociationQualifier(user, rpc.getPrimaryFormQual()));
            association.setSecondaryFormQualification(fromRpcAssociationQualifier(user, rpc.getSecondaryFormQual()));
            association.setPermissions(fromRpcArPermissionListToList(user, rpc.getPermissionList()));
            association.setHelpText(rpc.getHelpText());
            association.setLastUpdateTime(fromRpcArTimestampToTimestamp(user, rpc.getTimestamp()));
            association.setOwner(rpc.getOwner());
            association.setLastChangedBy(rpc.getLastChanged());
            association.setDiary(rpc.getChangeDiary());
            association.setProperties(fromRpcArPropListToObjectPropertyMap(user, rpc.getObjPropList()));
            result.add(association);
        }
        return result;
    }

    private QualifierInfo fromRpcAssociationQualifier(ARServerUser user, ArQualifierStruct8 rpcQualifier) throws ARException {
        // Operation 0 means no qualification and reads as null, so no empty QualifierInfo is
        // stored.
        return (rpcQualifier == null || rpcQualifier.getOperation() == 0) ? null : fromRpcArQualifierStruct8(user, rpcQualifier);
    }

    private static Set<PKFKMapping> fromRpcArPkfkMappingListToSet(ArPkfkMappingList list) {
        // A LinkedHashSet keeps the wire order and does not add a pair equal to one already
        // present.
        Set<PKFKMapping> result = new LinkedHashSet<PKFKMapping>();
        ArPkfkMappingStruct[] pairs = (list == null) ? null : list.getValue();
        for (int i = 0; pairs != null && i < pairs.length; i++) {
            // A missing key field id reads as 0.
            result.add(new PKFKMapping(pairs[i].getPrimaryKeyFieldId() == null ? 0 : pairs[i].getPrimaryKeyFieldId().getValue(),
                    pairs[i].getForeignKeyFieldId() == null ? 0 : pairs[i].getForeignKeyFieldId().getValue()));
        }
        return result;
    }

}
