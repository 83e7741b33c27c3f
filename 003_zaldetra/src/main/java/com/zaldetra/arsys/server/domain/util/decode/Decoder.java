package com.zaldetra.arsys.server.domain.util.decode;

import com.zaldetra.arsys.common.utils.bytes.ExtensibleByteBuffer;
import com.zaldetra.arsys.common.utils.bytes.StringByteUtil;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.assignment.JavaBeanExpression;
import com.zaldetra.arsys.domain.assignment.JavaBeanProperty;
import com.zaldetra.arsys.domain.assignment.impl.JavaBeanArrayIndexedPropertyImpl;
import com.zaldetra.arsys.domain.assignment.impl.JavaBeanAssociationPropertyImpl;
import com.zaldetra.arsys.domain.assignment.impl.JavaBeanExpressionImpl;
import com.zaldetra.arsys.domain.assignment.impl.JavaBeanIntegerPropertyImpl;
import com.zaldetra.arsys.domain.assignment.impl.JavaBeanMappedPropertyImpl;
import com.zaldetra.arsys.domain.assignment.impl.JavaBeanRecordInstancePropertyImpl;
import com.zaldetra.arsys.domain.assignment.impl.JavaBeanStringPropertyImpl;
import com.zaldetra.arsys.domain.constants.Keyword;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.CurrencyField;
import com.zaldetra.arsys.domain.field.impl.CurrencyFieldImpl;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.domain.value.ByteListValue;
import com.zaldetra.arsys.domain.value.CurrencyPartInfo;
import com.zaldetra.arsys.domain.value.CurrencyPartType;
import com.zaldetra.arsys.domain.value.CurrencyValue;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.DiaryListValue;
import com.zaldetra.arsys.domain.value.FuncCurrencyInfo;
import com.zaldetra.arsys.domain.value.StatusHistoryValueIndicator;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.AttachmentValueImpl;
import com.zaldetra.arsys.domain.value.impl.ByteListValueImpl;
import com.zaldetra.arsys.domain.value.impl.CoordinateInfo;
import com.zaldetra.arsys.domain.value.impl.CurrencyPartInfoImpl;
import com.zaldetra.arsys.domain.value.impl.CurrencyValueImpl;
import com.zaldetra.arsys.domain.value.impl.DateInfo;
import com.zaldetra.arsys.domain.value.impl.DiaryListValueImpl;
import com.zaldetra.arsys.domain.value.impl.FuncCurrencyInfoImpl;
import com.zaldetra.arsys.domain.value.impl.StatusHistoryValueIndicatorImpl;
import com.zaldetra.arsys.domain.value.impl.Time;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.ImmutableConfiguration;
import com.zaldetra.arsys.server.domain.export.def.DefItemLabel;
import com.zaldetra.arsys.server.platform.spring.ContextFactory;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Queue;

import org.apache.commons.codec.DecoderException;
import org.slf4j.Logger;

/**
 * Decoder helps to decode the encoded string format to corresponding Objects which was used to
 * provided by the end user.
 */
public class Decoder
{
  private static final Logger LOGGER = PlatformLogFactory.getLogger(Decoder.class);

  // We always use UTF-8 when delimiters are required, since we need to ensure
  // that a delimiter byte is truly a delimiter and not part of a (multi-byte)
  // character. UTF-8 and UTF-16 guarantee that a single byte delimiter is not
  // part of any character.
  private static final byte DELIMITER = DefItemLabel.FILE_SEPARATOR.toString().getBytes(Charset.forName("UTF-8"))[0];

  private static Charset defaultSerializationCharset;

  private Charset decoderCharset;

  /** scanner */
  private Scanner scanner;

  /** if true, errors are logged as debug, otherwise as error */
  private boolean quiet;

  /** specifies how many bytes the decoder has probably read. */
  private int bytesRead;

  public Decoder() {
    decoderCharset = getDefaultSerializationCharSet();
    scanner = new Scanner();
  }

  /**
   * Returns the Decoder Object
   *
   * @param characterSet
   */
  public Decoder(Charset characterSet)
  {
    if (characterSet == null) {
      characterSet = getDefaultSerializationCharSet();
    }
    decoderCharset = characterSet;
    scanner = new Scanner();
  }

  /**
   * Returns the Decoder Object
   *
   * @param encodedString
   *          the encoded string
   */
  public Decoder(String encodedString) {
    decoderCharset = getDefaultSerializationCharSet();
    scanner = new Scanner(encodedString);
  }

  /**
   * Returns the Decoder Object
   *
   * @param encodedString
   *          the encoded string
   * @param characterSet
   */
  public Decoder(String encodedString, Charset characterSet)
  {
    if (characterSet == null) {
      characterSet = getDefaultSerializationCharSet();
    }
    decoderCharset = characterSet;
    scanner = new Scanner(encodedString);
  }

  /**
   * Returns the Decoder Object
   *
   * @param decoder
   *          the decoder
   */
  public Decoder(Decoder decoder)
  {
    Charset charset = decoder.getCharacterSet();
    if (charset == null) {
        charset = getDefaultSerializationCharSet();
    }
    decoderCharset = charset;
    // The Scanner is shared, not copied, so a read through either decoder moves the position of
    // both. The byte counter is not shared.
    scanner = decoder.scanner;
  }

  /**
   * Sets the decoder
   *
   * @param decoder
   *          the decoder
   */
  public void setDecoder(Decoder decoder)
  {
    // A null decoder resets this one to the default charset with no input, so isFinished() becomes
    // true.
    Charset charset = null;
    if (decoder == null) {
      charset = getDefaultSerializationCharSet();
      decoderCharset = charset;
      scanner = new Scanner();
    } else {
      charset = decoder.getCharacterSet();
      if (charset == null) {
          charset = getDefaultSerializationCharSet();
      }
      decoderCharset = charset;
      // As in the copy constructor, both decoders read from the same Scanner from now on.
      scanner = decoder.scanner;
    }
  }

  /**
   * Sets the used CharacterSet. Calling this method needs to be done before any decode*() call;
   * otherwise it's not guaranteed that the decoder is working correctly.
   *
   * @param characterSet
   *          the character set. May be {@code null} to indicate the fall back instance.
   */
  public void setCharSet(Charset characterSet) {
    if (characterSet == null) {
      characterSet = getDefaultSerializationCharSet();
    }
    decoderCharset = characterSet;
  }

  /**
   *
   * @return get the flag if exception are already logged or not
   */
  public boolean isQuiet()
  {
    return quiet;
  }


  /**
   * Sets the flag if exception are already logged.
   *
   * @param quiet
   *          the flag
   */
  public void setQuiet(boolean quiet)
  {
    this.quiet = quiet;
  }


  /**
   * When quiet is set, errors are logged at debug level instead of error, for callers that report
   * the failure themselves.
   */
  public void logError(final Logger logger, String message)
  {
    if (isQuiet()) {
      logger.debug(message);
    } else {
      logger.error(message);
    }
  }

  public void logError(final Logger logger, String message, Throwable t)
  {
    if (isQuiet()) {
      logger.debug(message, t);
    } else {
      logger.error(message, t);
    }
  }

  /**
   * Returns the serialization character set to be used for serialization methods. <br>
   * <br>
   * As the same reading encoding needs to be used as used for writing to ensure a successful
   * serialization/deserialization the character set the db is using is the pretty useful one.
   * Because the db may use a character set name that doesn't directly translate to one a
   * {@code Charset} understands this method is responsible for translation.
   *
   * @return the character set to be used, or the platform default if the db one can't be used.
   */
  public static Charset getDefaultSerializationCharSet() {
    // Resolved once and cached in a static field for every Decoder. Later configuration changes
    // are not picked up unless the cache is reset through setDefaultSerializationCharsetForTest.
    if( defaultSerializationCharset == null ) {
      String dbCharsetName = null;

      Configurator configurator = (Configurator) ContextFactory.createSpringBean("configurator");
      try {
          ImmutableConfiguration immutableConfig = configurator.getConfiguration(ImmutableConfiguration.class);
          dbCharsetName = immutableConfig.getDbCharset();
      } catch (ARException e) {
          LOGGER.error(new StringBuilder("Unable to access ").append(ImmutableConfiguration.class.getSimpleName()).toString(), e);
      }
      if (dbCharsetName != null) {
        String charSetName;
        // UTF-8 and UTF-16 databases are both serialized as UTF-8
        if( dbCharsetName.equalsIgnoreCase("UTF-8") || dbCharsetName.equalsIgnoreCase("UTF-16") ) {
            charSetName = "UTF-8";
        } else {
            charSetName = dbCharsetName;
        }

        try {
          defaultSerializationCharset = Charset.forName(charSetName);
        }
        catch (IllegalCharsetNameException ex) {
          LOGGER.error(new StringBuilder("Invalid character set name ").append(dbCharsetName).append(ex.toString()).toString());
        }
        catch (UnsupportedCharsetException ex) {
          LOGGER.error(new StringBuilder("Invalid character set name ").append(dbCharsetName).append(ex.toString()).toString());
        }
      }

      // A missing, unreadable or unknown database charset falls back to the platform default, so
      // this method never returns null.
      if( defaultSerializationCharset == null ) {
        defaultSerializationCharset = Charset.defaultCharset();
      }
    }

    return defaultSerializationCharset;
  }

  /**
   * Sets the serialization character set the encoder will use. Needs to be used from tests only.
   * If you want the value that the db is using call {@code getDefaultSerializationCharSet()}.
   *
   * @param defaultSerializationCharset
   *          the character set to be set
   */
  static public void setDefaultSerializationCharsetForTest(Charset defaultSerializationCharset) {
    Decoder.defaultSerializationCharset = defaultSerializationCharset;
  }

  /**
   * Returns the source CharacterSet
   *
   * @return the character set
   */
  public Charset getCharacterSet() {
    return decoderCharset;
  }

  /**
   * Sets the encoded string
   *
   * @param encodedString
   *          the encoded string
   */
  public void setEncodedString(String encodedString)
  {
    scanner.setInputString(encodedString);
  }

  /**
   * Returns the encoded string
   *
   * @return the encoded string
   */
  public String getEncodedString()
  {
    return scanner.encodedStr;
  }

  //
  //////////////////
  // Top Level Decoders///////////////////////////////////////

  /**
   * Decode a string
   *
   * @param encodedString
   *          the encodedString
   *
   * @return the string
   *
   * @throws ARException
   */
  public String decodeString(String encodedString) throws ARException {
    // A null or empty argument returns null and leaves the current input alone. Otherwise it
    // replaces the input and reads one length-prefixed string from the start.
    String decodedString = null;
    if (encodedString != null && !encodedString.isEmpty()) {
      setEncodedString(encodedString);
      int size = readInt();
      decodedString = readString(size);
    }

    return decodedString;
  }

  /**
   * Decode a value.
   *
   * @return the value
   *
   * @throws ARException
   */
  public Value decodeValue() throws ARException {
    if (scanner.isEmpty()) {
        return null;
    }

    Value value = null;
    try
    {
      int dValueType = readInt();
      switch (dValueType)
      {
        case 0:
          value = new ValueImpl();
          break;

        case 1:
          value  = new ValueImpl(Keyword.toKeyword(readInt()));
          break;

        case 2:
          value  = new ValueImpl(readInt());
          break;

        case 3:
          value  = new ValueImpl(readDouble());
          break;

        case 4:
          {
            // Character values are length-prefixed and read with the sized readString, so embedded
            // delimiters and surrounding spaces are kept. The ENUM, BITMASK, ULONG and VALUELIST
            // cases instead use a single trimmed delimited token.
            final int charValueLength = readInt();
            final String charValue = readString(charValueLength);
            value  = new ValueImpl(charValue);
            break;
          }

        case 5:
          {
            int dValueLength = readInt();
            final String diaryStr = readString(dValueLength);
            DiaryListValue diaryVal = DiaryListValueImpl.decode(diaryStr);
            // An unparseable diary string becomes an empty diary list instead of a null value.
            if (diaryVal == null) {
                diaryVal = new DiaryListValueImpl();
            }
            value  = new ValueImpl(diaryVal);
            break;
          }

        case 6:
          {
            final String strEnum = readString();
            final DataType dto = DataType.ENUM;
            value  = new ValueImpl(strEnum, dto);
            break;
          }

        // The stream carries seconds; Date expects milliseconds. For example, 1000 becomes 1000000
        // ms.
        case 7:
          {
            Date date = new Date(readLong() * 1000L);
            value  = new ValueImpl(date);
            break;
          }

        case 8:
          {
            final String strBit = readString();
            final DataType dto = DataType.BITMASK;
            value  = new ValueImpl(strBit, dto);
            break;
          }

        case 9:
          {
            int type = readInt();
            final int byteLen = readInt();
            // Each byte is written as two hex characters, so byteLen 3 means 6 characters are
            // read.
            final String hexStr = readString(byteLen*2);
            byte[] bytes;
            try {
                bytes = StringByteUtil.hexStrToBytes(hexStr);
            } catch (DecoderException ex) {
                throw new ARException(2, 402, new StringBuilder( ex.toString() ).append("Unable to decode bytes (Hexdecimal format -- ").append(hexStr).append(")").toString());
            }
            ByteListValue bInfo = new ByteListValueImpl(type, bytes);
            value  = new ValueImpl(bInfo);
            break;
          }

        case 10:
          {
            final int doubleValueLength = readInt();
            final String doubleValueStr = readString(doubleValueLength);
            final DataType dto = DataType.DECIMAL;
            value  = new ValueImpl(doubleValueStr, dto);
            break;
          }

        case 11:
          {
            final AttachmentValue av = decodeAttachValue();
            value  = new ValueImpl(av, DataType.ATTACHMENT);
            break;
          }

        case 12:
          {
            final CurrencyValue cv = decodeCurrencyValue();
            value  = new ValueImpl(cv);
            break;
          }

        case 13:
          {
            final DateInfo di = new DateInfo(readInt());
            value  = new ValueImpl(di);
            break;
          }

        case 14:
          {
            Time time = new Time(readLong());
            value  = new ValueImpl(time);
            break;
          }

        case 40:
          {
            final String strULong = readString();
            final DataType dto = DataType.ULONG;
            value  = new ValueImpl(strULong, dto);
            break;
          }

        case 41:
          {
            // With zero pairs, an empty token still follows the count and is consumed here to stay
            // aligned with the next value.
            int numPairs = readInt();
            List<CoordinateInfo> coords = new ArrayList<CoordinateInfo>();
            if (numPairs != 0) {
              for (int i = 0; i < numPairs; i++) {
                coords.add(new CoordinateInfo(readLong(), readLong()));
              }
            } else {
              readString(0);
            }
            value  = new ValueImpl(coords);
            break;
          }

        case 42:
          {
            int dataLength = readInt();
            String data = readString(dataLength);
            final DataType dto = DataType.VIEW;
            value  = new ValueImpl(data, dto);
            break;
          }
        case 43:
          {
            int displayLength = readInt();
            String data = readString(displayLength);
            final DataType dto = DataType.DISPLAY;
            value  = new ValueImpl(data, dto);
            break;
          }
        case 100:
          {
            final String strList = readString();
            final DataType dto = DataType.VALUELIST;
            value  = new ValueImpl(strList, dto);
            break;
          }
        // Only the type token has been consumed here, so the value's remaining tokens are left in
        // the stream.
        default:
            // unknown types decode to null
            break;
      }
    } catch (NumberFormatException nfe) {
      throw new ARException(2, 402, nfe + getDecoderPosition() );
    }

    return value;
  }


  /**
   * Decode an attachment value.
   *
   * @return the attachment value
   *
   * @throws ARException
   */
  private AttachmentValue decodeAttachValue() throws ARException
  {
    if (scanner.isEmpty()) {
      return null;
    }

    AttachmentValue value = new AttachmentValueImpl();
    value.setValue((byte[]) null);
    value.setOriginalSize(readLong());
    value.setCompressedSize(readLong());
    int length = readInt();
    value.setName(readString(length));
    return value;
  }

  /**
   * Decode a currency value.
   *
   * @return the currency value
   *
   * @throws ARException
   */
  private CurrencyValue decodeCurrencyValue() throws ARException
  {
    if (scanner.isEmpty()) {
      return null;
    }

    // The leading integer is read only to keep the stream aligned; its value is not used.
    readInt();
    int valueLength = readInt();

    String currVal = readString(valueLength);

    int currCodeLength = readInt();

    // The order is fixed: a length-prefixed amount, a length-prefixed currency code, a timestamp,
    // then the functional currency list.
    String currCode = readString(currCodeLength);
    long timestamp = readLong();

    CurrencyValue cv = new CurrencyValueImpl();
    cv.setValue(new BigDecimal(currVal));
    cv.setCurrencyCode(currCode);
    // As with date values, the conversion date arrives in seconds and is scaled to milliseconds.
    cv.setConversionDate(new Date(timestamp * 1000L));
    cv.setFuncCurrencyList(getFuncCurrencyInfoList());
    return cv;
  }

  /**
   * Decode the currency detail from the encoded string.
   *
   * @return the list of currency details
   *
   * @throws ARException
   */
  public List<CurrencyField.CurrencyDetail> decodeCurrencyDetail() throws ARException
  {
    if (scanner.isEmpty()) {
      return null;
    }

    List<CurrencyField.CurrencyDetail> details = new ArrayList<CurrencyField.CurrencyDetail>();
    final int numItems = readInt();

    for (int i = 0; i < numItems; i++) {
      final CurrencyField.CurrencyDetail detail = new CurrencyFieldImpl.CurrencyDetailImpl(readString(), readInt());
      details.add(detail);
    }
    return details;
  }

  /**
   * Returns the list of functional currency information
   *
   * @return the list of functional currency information
   *
   * @throws ARException
   */
  public List<FuncCurrencyInfo> getFuncCurrencyInfoList() throws ARException {
    if (scanner.isEmpty()) {
      return null;
    }
    final int numFuncItems = readInt();
    List<FuncCurrencyInfo> funcCurrencyInfoList = new ArrayList<FuncCurrencyInfo>(numFuncItems);
    // An empty list is still followed by one placeholder token, which is consumed so the next read
    // starts on the right token.
    if (numFuncItems != 0) {
      for (int i = 0; i < numFuncItems; i++) {
        final int lenValue = readInt();
        final String value = readString(lenValue);
        final int lenCode = readInt();
        final String code = readString(lenCode);
        final FuncCurrencyInfo funcCurrencyInfo = new FuncCurrencyInfoImpl(value, code);
        funcCurrencyInfoList.add(funcCurrencyInfo);
      }
    } else {
      readString();
    }
    return funcCurrencyInfoList;
  }

  /**
   * Returns the currency part
   *
   * @return the CurrencyPartInfo
   * @throws ARException
   */
  public CurrencyPartInfo decodeCurrencyPartInfo() throws ARException
  {
    if (scanner.isEmpty()) {
      return null;
    }
    int currFId =  readInt();
    CurrencyPartType pTag = CurrencyPartType.getEnum(readInt());
    // Only a functional currency part carries a trailing code token; other part types read nothing
    // more and get "".
    CurrencyPartInfo cpi =new CurrencyPartInfoImpl( currFId, pTag, (pTag == CurrencyPartType.AR_CURRENCY_PART_FUNCTIONAL)?readString():"");
    return cpi;
  }

  /**
   * Decode a status history value.
   *
   * @return the status history value
   *
   * @throws ARException
   */
  public StatusHistoryValueIndicator decodeStatusHistory() throws ARException
  {
    if (scanner.isEmpty()) {
      return null;
    }
    final int enumValue = readInt();
    final int type = readInt();
    return new StatusHistoryValueIndicatorImpl(
              StatusHistoryValueIndicator.StatusHistoryValueIndicatorType.get(type), enumValue);
  }

  /**
   * Decode the list of Values
   *
   * @return the list of Values
   *
   * @throws ARException
   */
  public List<Value> decodeValueList() throws ARException
  {
    if (scanner.isEmpty()) {
      return null;
    }

    final int size = readInt();
    List<Value> values = new ArrayList<Value>(size);

    for (int cnt = 0; cnt < size; cnt++) {
      values.add(decodeValue());
    }
    return values;
  }

  /**
   * Returns the EnumValue
   *
   * @return the enum value
   *
   * @throws ARException
   */
  public String getEnumValue() throws ARException
  {
    if (scanner.isEmpty()) {
      return null;
    }
    final String enumValue = readString();
    return enumValue;
  }

   /**
    * Returns the EnumType
    *
    * @return the enum type
    *
    * @throws ARException
    */
   public String getEnumType() throws ARException
   {
     if (scanner.isEmpty()) {
       return null;
     }
     // skip the enum index
     readString();
     final String enumType = readString();
     return enumType;
   }

   /**
    * Decode Status History value
    *
    * @return the StatusHistoryValueIndicator value
    *
    * @throws ARException
    */
   public StatusHistoryValueIndicator decodeStatusHistory(final int enumIndex, final String enumType) throws ARException
   {
     return new StatusHistoryValueIndicatorImpl(
             StatusHistoryValueIndicator.StatusHistoryValueIndicatorType.get(enumType), enumIndex);
   }

   /**
    * Decode a status history value given as "enumValue type" in a single token.
    *
    * @return the StatusHistoryValueIndicator value
    * @throws ARException
    */
   public StatusHistoryValueIndicator decodeStatusHistory2() throws ARException
   {
     if (scanner.isEmpty()) {
       return null;
     }
     String historyStr = readString();

     int enumValue;
     int spaceIndex = historyStr.indexOf(' ');
     if (spaceIndex < 0) {
       throw new ARException(2, 402, "(bad assign value -- field)" + historyStr);
     }
     String temp = historyStr.substring(0, spaceIndex);
     try
     {
       Long tempLong = Long.parseLong(temp);
       if (tempLong.longValue() >= -2147483648L && tempLong.longValue() <= 2147483647L) {
         enumValue = tempLong.intValue();
       } else {
         enumValue = -1;
       }

     } catch (NumberFormatException e) {
       enumValue = 0;
     }

     try {
       temp = historyStr.substring(spaceIndex + 1);
     } catch (IndexOutOfBoundsException e) {
       throw new ARException(2, 402, "(bad assign value -- field)" + historyStr);
     }

     final int type;
     try {
       type = Integer.parseInt(temp);
     }
     catch (NumberFormatException e) {
       throw new ARException(2, 170, "(bad assign value -- field)" + historyStr);
     }

     return new StatusHistoryValueIndicatorImpl(
             StatusHistoryValueIndicator.StatusHistoryValueIndicatorType.get(type), enumValue);
   }


  // ////////////////////////
  // Scanning methods//////////////////////////////////////

  /**
   * Scanning method to scan the encoded string to get the integer value
   *
   * @return the integer value
   *
   * @throws ARException
   */
  protected int readInt() throws ARException {
    String s = readString();
    try {
      return Integer.parseInt(s);
    } catch (NumberFormatException ex) {
      throw new ARException(2, 402, ex + getDecoderPosition() );
    }
  }

  /**
   * Scanning method to get the Long value from the encoded string
   *
   * @return the long value
   *
   * @throws ARException
   */
  protected long readLong() throws ARException {

    try {
      String s = readString();
      return Long.parseLong(s);
    } catch (NumberFormatException ex) {
      throw new ARException(2, 402, ex + getDecoderPosition() );
    }
  }

  /**
   * Reads in a double and returns a double
   *
   * @return the double value
   *
   * @throws ARException
   */
  private double readDouble() throws ARException {
    try {
      String s = readString();
      return Double.parseDouble(s);
    } catch (NumberFormatException ex) {
      throw new ARException(2, 402, ex + getDecoderPosition());
    }
  }

  /**
   * Scanning method to get the string value from the encoded string
   *
   * @return the String value
   *
   * @throws ARException
   */
  protected String readString() throws ARException {

    if (scanner.isEmpty()) {
        return "";
    }
    ExtensibleByteBuffer buffer = new ExtensibleByteBuffer(16);
    try {
      while (true) {
        byte b = scanner.encodedStream.readByte();
        incrementBytesRead(1);
        if (b == DELIMITER) {
            break;
        }
        buffer.put(b);
      }
    } catch (IOException ex) {
      if (ex instanceof EOFException)
      {
        // that is valid behavior
        scanner.closeStream();
      }
      else
      {
        throw new ARException(2, 402, ex + getDecoderPosition());
      }
    }
    String retStr = "";

    try
    {
      retStr = new String(buffer.array(), decoderCharset.name()).trim();
    } catch (UnsupportedEncodingException e) {
      /* Don't know, can't preceed */
    }
    return retStr;
  }

  /**
   * Scanning method to get the string value from encoded string up to the end of the string
   *
   * @return the string value
   *
   * @throws ARException
   */
  protected String readStringUptoEnd() throws ARException
  {
    if (scanner.isEmpty()) {
      return "";
    }
    ExtensibleByteBuffer buffer = new ExtensibleByteBuffer(16);
    try {
      while (true) {
        // no delimiter handling
        byte b = scanner.encodedStream.readByte();
        incrementBytesRead(1);
        buffer.put(b);
      }
    } catch (IOException ex) {
      if (ex instanceof EOFException)
      {
        scanner.closeStream();
        String retStr = "";

        try
        {
          retStr = new String(buffer.array(), decoderCharset.name()).trim();
        } catch (UnsupportedEncodingException e)
        {
          /* Don't know, can't preceed */
        }

        return retStr;
      }
      else
      {
        throw new ARException(2, 402, ex + getDecoderPosition());
      }
    }
  }

  /**
   * Scanning method to get the string value from encoded string with the given size
   *
   * @param size
   *          the size
   *
   * @return the String value
   *
   * @throws ARException
   */
  protected String readString(int size) throws ARException {
    if (scanner.isEmpty()) {
      return "";
    }

    try {
      byte[] bytes = new byte[size];
      if (size > 0) {
        int numRead = scanner.encodedStream.read(bytes, 0, size);
        incrementBytesRead(numRead);
        if( numRead < size ) {
            throw new ARException(2, 402, "line is missing data");
        }
      }

      scanner.skipDelimiter();
      return new String(bytes, decoderCharset.name());
    }

    catch (IndexOutOfBoundsException ex) {
      throw new ARException(2, 402, ex + getDecoderPosition());
    } catch (IOException ex) {
      throw new ARException(2, 402, ex + getDecoderPosition());
    }
  }

  /**
   * Gets a String representing the current position in the scanning for use in exceptions.
   *
   * @return the encoded string and the current position in it
   */
  public String getDecoderPosition() {
    return scanner.getCurrentString();
  }

  // Removes a length token and the following string token from the queue and returns the string.
  public String parseStringValue(Queue<String> tokens)
  {
    String str = null;
    if (tokens != null && tokens.size() >= 2)
    {
      int len = Integer.parseInt(tokens.remove());
      str = tokens.remove();
      assert (len == str.length());
    } // end if tokens
    return str;
  }

  // Removes the next token from the queue and parses it as an integer.
  public int parseIntValue(Queue<String> tokens)
  {
    return Integer.parseInt(tokens.remove());
  }

  /**
   * Resets the number of bytes read.
   */
  public void resetBytesRead() {
    bytesRead = 0;
  }

  /**
   * Increments the number of bytes read by value of {@code bytesRead}.
   *
   * @param bytesRead bytes added to personal counter.
   */
  protected void incrementBytesRead(final int bytesRead) {
    this.bytesRead += bytesRead;
  }

  /**
   * Returns the number of bytes the decoder has read so far.
   *
   * @return How many bytes the decoder has read.
   */
  public int getBytesRead() {
    return bytesRead;
  }

  //
  //////////////////
  // Decoding Integers and Strings///////////////////////

  public Collection<String> decodeStrings(String encoded) throws ARException
  {
    setEncodedString(encoded);

    if (scanner.isEmpty()) {
        return null;
    }

    final int numItems = readInt();
    int numItemsFound = 0;
    if (numItems > 0) {
      List<String> list = new ArrayList<String>();
      for (int i = 0; i < numItems; i++) {
        final int len = readInt();
        final String string = readString(len);
        list.add(string);
      }
      numItemsFound = list.size();
      if (numItemsFound != numItems) {
        String msg = String.format(
                "String parsing error. Inconsistent data: %d items found, %d expected",
                numItemsFound, numItems);
        LOGGER.error(new StringBuilder(64).append("Incorrect format ").append(msg).toString() );
        throw new ARException(2, 402, msg);
      }

      return list;
    }
    return null;
  }


   /**
     * Decodes the {@link JavaBeanExpression} from the encoded String.
     *
     * @return the decoded {@link JavaBeanExpression} decoded from the encoded String.
     * @throws ARException
     */
    public JavaBeanExpression decodeJavaBeanExpression() throws ARException {
        final JavaBeanExpression.ContextType contextType = JavaBeanExpression.ContextType.getEnum(readInt());
        final int numProps = readInt();
        final List<JavaBeanProperty> inlist = new ArrayList<JavaBeanProperty>();
        if (numProps > 0) {
            for (int i = 0; i < numProps; i++) {
                JavaBeanProperty prop = null;
                JavaBeanProperty.PropertyType propType = JavaBeanProperty.PropertyType.getEnum(readInt());
                switch(propType) {
                    case INTEGER:
                        prop = new JavaBeanIntegerPropertyImpl(readInt());
                        break;
                    case STRING:
                        final int nameLen = readInt();
                        final String name = readString(nameLen);
                        prop = new JavaBeanStringPropertyImpl(name);
                        break;
                    case ARRAY:
                        final int nameLen2 = readInt();
                        final String name2 = readString(nameLen2);
                        prop = new JavaBeanArrayIndexedPropertyImpl(name2, readInt());
                        break;
                    case MAP:
                        final int nameLen3 = readInt();
                        final String name3 = readString(nameLen3);
                        final int mapKeyLen = readInt();
                        final String mapKey = readString(mapKeyLen);
                        prop = new JavaBeanMappedPropertyImpl(name3, mapKey);
                        break;
                    case ASSOCIATION:
                        final int nameLen4 = readInt();
                        final String name4 = readString(nameLen4);
                        final int participantRoleNameLen = readInt();
                        final String participantRoleName = readString(participantRoleNameLen);
                        final int assocIndexLen = readInt();
                        final String assocIndexStr = readString(assocIndexLen);
                        // An empty index string means no index, so the property gets null instead
                        // of a number.
                        final Integer assocIndex = assocIndexStr.isEmpty() ? null : Integer.valueOf(assocIndexStr);
                        prop = new JavaBeanAssociationPropertyImpl(name4, participantRoleName, assocIndex);
                        break;
                    case RECORD_INSTANCE:
                        final int nameLen5 = readInt();
                        final String name5 = readString(nameLen5);
                        final int recordInstanceIdLen = readInt();
                        final String recordInstanceId = readString(recordInstanceIdLen);
                        final int fieldIdLen = readInt();
                        final String fieldIdStr = readString(fieldIdLen);
                        // An empty field id string means no field id, so the property gets null.
                        final Integer fieldId = fieldIdStr.isEmpty() ? null : Integer.valueOf(fieldIdStr);
                        prop = new JavaBeanRecordInstancePropertyImpl(name5, recordInstanceId, fieldId);
                        break;
                }
                if (prop != null) {
                    inlist.add(prop);
                }
            }
        }
        final JavaBeanExpression javaBeanExpression = new JavaBeanExpressionImpl(contextType, inlist);
        return javaBeanExpression;
    }

  /**
   * The format is a count followed by that many integer tokens. The call replaces the current
   * input. An empty input or a count of 0 or less returns null, not an empty list.
   */
  public Collection<Integer> decodeIntegers(String encoded) throws ARException
  {
    setEncodedString(encoded);

    if (scanner.isEmpty()) {
        return null;
    }

    final int numItems = readInt();
    int numItemsFound = 0;
    if (numItems > 0) {
      List<Integer> list = new ArrayList<Integer>();
      for (int i = 0; i < numItems; i++) {
        final int integer = readInt();
        list.add(integer);
      }
      numItemsFound = list.size();
      if (numItemsFound != numItems) {
        String msg = String.format("Integer parsing error. Inconsistent data: %d items found, %d expected",
                numItemsFound, numItems);
        LOGGER.error(new StringBuilder(64).append( "Incorrect format ").append(msg).toString() );
        throw new ARException(2, 402, msg);
      }

      return list;
    }
    return null;
  }

  /**
   * @return true if the input stream has been fully read
   */
  public boolean isFinished() {
    return scanner.isEmpty();
  }

  /**
   * The scanner of the decoder.
   */
  protected final class Scanner {

      private String encodedStr;
      private DataInputStream encodedStream;

      private Scanner() {
      }
      /**
       * Create an Scanner for the given string, and reset the index to the
       * start of the string.
       *
       * @param encodedString
       */
      private Scanner(String encodedString) {
        setInputString(encodedString);
      }

      /**
       * Set the scanner encoded input string. This must be called before any of
       * the other methods
       *
       * @param encodedString
       *          Input encoded string being scanned
       */
      private void setInputString(String encodedString) {
        // The previous stream is dropped first, so setting new input always restarts reading at
        // position 0.
        closeStream();
        encodedStr = encodedString;
        // A null or empty input leaves the stream null, which is what isEmpty() reports.
        if( encodedString == null || encodedString.length() == 0 ) {
          encodedStream = null;
        } else {
          byte[] encodedBytes = null;
          try {
              encodedBytes = encodedString.getBytes(decoderCharset.name());
          } catch (UnsupportedEncodingException e) {
            // don't know, can't proceed
          }
          encodedStream = new DataInputStream(new ByteArrayInputStream(encodedBytes));
        }
      }

      /**
       * mark(1) lets a non-delimiter byte be pushed back, so a length-prefixed value may end the
       * input or run straight into the next token. The byte counter is decremented again when the
       * byte is pushed back.
       */
      private void skipDelimiter() throws IOException {
        encodedStream.mark(1);
        byte sepChar;
        try {
          sepChar = encodedStream.readByte();
          incrementBytesRead(1);
        } catch (IOException e) {
          if (LOGGER.isDebugEnabled()) {
              LOGGER.debug(new StringBuilder(64).append("no delimiter ").append(getCurrentString()).toString());
          }
          encodedStream.reset();
          incrementBytesRead(-1);
          return;
        }
        if( sepChar != DELIMITER ) {
          encodedStream.reset();
          incrementBytesRead(-1);
        }
      }

      /**
       * Returns the current position in the bytes of the input string.
       *
       * @return the current position in the bytes of the input string
       */
      public int getCurrentPosition() {
          int numAvailable = 0;
          int byteLen = encodedStr.length();
          try
          {
            if (encodedStream != null) {
                numAvailable = encodedStream.available();
                byteLen = encodedStr.getBytes(decoderCharset.name()).length;
            }
          }
          catch (Exception ex) {
              LOGGER.error(ex.getMessage());
          }
          return byteLen - numAvailable;
      }

      private String getCurrentString() {
        String locationInfo = new StringBuilder(64).append("(").append(encodedStr).append(")").toString();
        int position = getCurrentPosition();
        locationInfo = new StringBuilder(128).append(locationInfo).append(" at position ").append(position).toString();
        return locationInfo;
      }

      private boolean isEmpty() {
        if( encodedStream == null ) {
          return true;
        }
        return false;
      }

      private void closeStream() {
        if (encodedStream != null)
        {
          try
          {
            encodedStream.close();
          } catch (IOException e)
          {
            // Shouldn't happen as we are working on a pure java internal array...
          }
          encodedStream = null;
        }
      }

      /**
       * Closing here only releases the in-memory stream; isEmpty() is what the decoder relies on.
       */
      @Override
      protected void finalize() throws Throwable {
        super.finalize();
        closeStream();
      }
  } // End of internal Scanner class

}
