/*
 * Turns domain values into a text format in which every item is followed by SEPARATOR and each
 * string is preceded by its byte length in the encoder's charset. encodeValue reads a Value's
 * DataType, writes that type's integer code, and then writes a type-specific payload, either
 * inline or through helpers for char, localized char, integer, currency and coordinate values. The
 * charset is the only instance state. Every constructor and setter replaces a null charset with
 * the Decoder default, and getStringByteLen uses the charset so length prefixes match the bytes
 * written. Static and instance helpers also encode currency details, part tags, count-prefixed
 * string and int lists, and JavaBean property expressions.
 */
package com.zaldetra.arsys.server.domain.util.encode;

import com.zaldetra.arsys.common.utils.bytes.StringByteUtil;
import com.zaldetra.arsys.domain.assignment.JavaBeanArrayIndexedProperty;
import com.zaldetra.arsys.domain.assignment.JavaBeanAssociationProperty;
import com.zaldetra.arsys.domain.assignment.JavaBeanExpression;
import com.zaldetra.arsys.domain.assignment.JavaBeanIntegerProperty;
import com.zaldetra.arsys.domain.assignment.JavaBeanMappedProperty;
import com.zaldetra.arsys.domain.assignment.JavaBeanProperty;
import com.zaldetra.arsys.domain.assignment.JavaBeanStringProperty;
import com.zaldetra.arsys.domain.constants.Keyword;
import com.zaldetra.arsys.domain.field.CurrencyField;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.domain.value.ByteListValue;
import com.zaldetra.arsys.domain.value.CurrencyValue;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.DiaryListValue;
import com.zaldetra.arsys.domain.value.FuncCurrencyInfo;
import com.zaldetra.arsys.domain.value.LocalizedFieldValue;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.CoordinateInfo;
import com.zaldetra.arsys.domain.value.impl.DateInfo;
import com.zaldetra.arsys.domain.value.impl.Time;
import com.zaldetra.arsys.server.domain.export.def.DefItemLabel;
import com.zaldetra.arsys.server.domain.util.decode.Decoder;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Encodes values into the separator-delimited serialization format.
 */
public class Encoder
{
  // Separator placed between encoded items
  static protected final String SEPARATOR = DefItemLabel.FILE_SEPARATOR.toString();

  /**
   * Charset used only by getStringByteLen to turn strings into byte counts, so changing it changes
   * every length prefix this encoder writes.
   */
  private Charset encoderCharset;

  public Encoder()
  {
    encoderCharset = Decoder.getDefaultSerializationCharSet();
  }

  public Encoder(Charset characterSet)
  {
    if(characterSet == null)
    {
      characterSet = Decoder.getDefaultSerializationCharSet();
    }
    this.encoderCharset = characterSet;
  }

  /**
   * Copies only the other encoder's charset, falling back to the Decoder default when it is null;
   * passing a null encoder throws NullPointerException.
   */
  public Encoder(Encoder encoder)
  {
    Charset charset = encoder.getCharacterSet();
    if(charset == null)
    {
      charset = Decoder.getDefaultSerializationCharSet();
    }
    this.encoderCharset = charset;
  }

  /**
   * Same charset copy as the copy constructor, applied to an existing instance.
   */
  public void setEncoder(Encoder encoder)
  {
    Charset charset = encoder.getCharacterSet();
    if(charset == null)
    {
      charset = Decoder.getDefaultSerializationCharSet();
    }
    this.encoderCharset = charset;
  }

  public void setCharSet(Charset characterSet)
  {
    if(characterSet == null)
    {
      characterSet = Decoder.getDefaultSerializationCharSet();
    }
    this.encoderCharset = characterSet;
  }

  public Charset getCharacterSet()
  {
    return this.encoderCharset;
  }

  public String encodeValue(Value obj)
  {
    return encodeValue(obj, false);
  }

  public String encodeValueForExport(Value obj)
  {
    return encodeValue(obj, true);
  }

  /**
   * Dispatches on the value's DataType; export only changes the COORDS layout. A type not listed
   * in the switch yields an empty string, and a null obj throws NullPointerException when its type
   * is read.
   */
  public String encodeValue(Value obj, boolean export)
  {
    StringBuilder sbVal = new StringBuilder();
    DataType dataType = obj.getDataType();
    switch(dataType) 
    {
      case NULL :
      {
        sbVal.append(dataType.toInt());
        sbVal.append(SEPARATOR);
        break;
      }
      case KEYWORD :
      {
        sbVal.append(dataType.toInt());
        sbVal.append(SEPARATOR);
        // A null keyword is written as 0.
        Keyword kw = (Keyword)obj.getValue();
        sbVal.append(kw != null ? kw.toInt() : 0);
        sbVal.append(SEPARATOR);
      }
      break;
      case INTEGER :
      {
        sbVal.append( encodeIntegerValue(obj));
        break;
      }
      case REAL :
      {
        sbVal.append(dataType.toInt());
        sbVal.append(SEPARATOR);
        // Appended through Double's string form, so 2.5 becomes "2.5" and very large or small
        // values use exponent notation such as "1.0E10".
        sbVal.append(obj.getDoubleValue());
        sbVal.append(SEPARATOR);
      }
      break;
      case CHAR :
      {
        sbVal.append(encodeCharValue(obj));
      }
      break;
      
      case LOCALIZED_CHAR :
      {
        sbVal.append(encodeLocalizedCharValue(obj));
      }
      break;
      
      // A DiaryListValue supplies its own encoded text, a null value becomes an empty string with
      // length 0, and anything else uses toString; the text is then length-prefixed like CHAR.
      case DIARY : 
      {
        sbVal.append(dataType.toInt());
        sbVal.append(SEPARATOR);
        String diaryVal;
        if(obj.getValue() instanceof DiaryListValue)
        {
          DiaryListValue dlv = (DiaryListValue)obj.getValue();
          diaryVal = dlv.encode();
        }
        else if (obj.getValue() == null)
        {
          diaryVal = new String();
        }
        else
        {
          diaryVal = obj.getValue().toString();
        }

        encodeValueForCharDisplayViewDatatype(sbVal, diaryVal);
      }
      break;
      case ENUM :
      {
        sbVal.append(dataType.toInt());
        sbVal.append(SEPARATOR);
        // The value must be a non-null Number; it is narrowed to int before writing.
        Number nbe = ((Number)obj.getValue());
        sbVal.append(nbe.intValue());
        sbVal.append(SEPARATOR);
      }
      break;
      case TIME :
      {
        sbVal.append(dataType.toInt());
        sbVal.append(SEPARATOR);
        Date tme = (java.util.Date)obj.getValue();
        // Milliseconds are reduced to whole seconds by integer division, so 1500 ms is written as
        // 1.
        sbVal.append(tme.getTime() / 1000);
        sbVal.append(SEPARATOR);
      }
      break;
      case BITMASK :
      {
        sbVal.append(dataType.toInt());
        sbVal.append(SEPARATOR);
        Long bm = (Long)obj.getValue();
        sbVal.append(bm.longValue());
        sbVal.append(SEPARATOR);
      }
      break;
      // Three layouts follow the type code. For non-empty bytes they are the list type, the byte
      // count and the hex text. For a null ByteListValue they are 0, 0 and an empty field. For an
      // empty or null array they are the list type, 0 and an empty field. Each layout ends with
      // its own separator.
      case BYTES :
      {
        sbVal.append(dataType.toInt());
        sbVal.append(SEPARATOR);
        byte[] byteList = null;
        ByteListValue blv = (ByteListValue)obj.getValue();
        if (blv != null)
        {
          byteList = blv.getValue();
        }

        if ( (blv != null) && (byteList != null) && (byteList.length != 0) )
        {
          sbVal.append(blv.getType() + SEPARATOR + byteList.length);
          sbVal.append(SEPARATOR);
          sbVal.append(StringByteUtil.bytesToHexString(byteList));
          sbVal.append(SEPARATOR);
        }
        else if (blv == null)
        {
          sbVal.append(0);
          sbVal.append(SEPARATOR);
          sbVal.append(0);
          sbVal.append(SEPARATOR);
          sbVal.append(SEPARATOR);
        }
        else
        {
          sbVal.append(blv.getType());
          sbVal.append(SEPARATOR);
          sbVal.append(0);
          sbVal.append(SEPARATOR);
          sbVal.append(SEPARATOR);
        }
      }
      break;
      case DECIMAL :  
      {
        sbVal.append(dataType.toInt());
        sbVal.append(SEPARATOR);
        // The count written before the digits is the byte length of the value's trimmed text in
        // the encoder charset, and the digits come from toPlainString, so no exponent notation
        // appears.
        int len = getStringByteLen(obj.toString().trim());
        sbVal.append(len);
        sbVal.append(SEPARATOR);
        sbVal.append(((BigDecimal)obj.getValue()).toPlainString());
        sbVal.append(SEPARATOR);
      }
      break;
      // Writes original size, compressed size, then the name's byte length and the name, in that
      // order; a null attachment throws NullPointerException.
      case ATTACHMENT :
      {
        AttachmentValue atvl;
        sbVal.append(dataType.toInt());
        sbVal.append(SEPARATOR);
        atvl = (AttachmentValue)obj.getValue();
        sbVal.append(atvl.getOriginalSize());
        sbVal.append(SEPARATOR);
        sbVal.append(atvl.getCompressedSize());
        sbVal.append(SEPARATOR);
        sbVal.append(getStringByteLen(atvl.getName())); 
        sbVal.append(SEPARATOR);
        sbVal.append(atvl.getName()); 
        sbVal.append(SEPARATOR);
      }
      break;
      case CURRENCY:
      {
        sbVal.append(encodeCurrencyValue(obj));
      }
      break;
      case DATE:
      {
        sbVal.append(dataType.toInt());
        sbVal.append(SEPARATOR);
        // The DateInfo and Time payloads are whatever their getValue returns, written through
        // StringBuilder's text form.
        DateInfo dti = (DateInfo)obj.getValue();
        sbVal.append(dti.getValue());
        sbVal.append(SEPARATOR);
      }
      break;
      case TIME_OF_DAY:
      {
        Time tm = (Time)obj.getValue();
        sbVal.append(dataType.toInt());
        sbVal.append(SEPARATOR);
        sbVal.append(tm.getValue());
        sbVal.append(SEPARATOR);
      }
      break;
      
      // These container and layout types carry no payload; only the type code and a separator are
      // written.
      case JOIN :
      {
        sbVal.append(dataType.toInt());
        sbVal.append(SEPARATOR);
      }
      break;
      
      case TRIM :
      {
        sbVal.append(dataType.toInt());
        sbVal.append(SEPARATOR);
      }
      break;
      case CONTROL :
      {
        sbVal.append(dataType.toInt());
        sbVal.append(SEPARATOR);
      }
      break;
      case TABLE :
      {
        sbVal.append(dataType.toInt());
        sbVal.append(SEPARATOR);
      }
      break;
      case COLUMN :
      {
        sbVal.append(dataType.toInt());
        sbVal.append(SEPARATOR);
      }
      break;
      case PAGE :
      {
        sbVal.append(dataType.toInt());
        sbVal.append(SEPARATOR);
      }
      break;
      case PAGE_HOLDER :
      {
        sbVal.append(dataType.toInt());
        sbVal.append(SEPARATOR);
      }
      break;
      case ATTACHMENT_POOL :
      {
        sbVal.append(dataType.toInt());
        sbVal.append(SEPARATOR);
      }
      break;
      case ULONG :
      {
        sbVal.append(dataType.toInt());
        sbVal.append(SEPARATOR);
        // ULONG is read as a Long and written as its signed decimal value.
        Long lg = (Long)obj.getValue();
        sbVal.append(lg.longValue());
        sbVal.append(SEPARATOR);
      }
      break;
  	  // Delegates so the export flag can pick unsigned or raw coordinate output.
  	  case COORDS :
      {
  		sbVal.append(encodeCoords(obj, export));
  		break;
  	  }
      // VIEW and DISPLAY reuse the length-prefixed string layout of CHAR with the value's string
      // form.
      case VIEW :
      {
        sbVal.append(dataType.toInt());
        sbVal.append(SEPARATOR);
        encodeValueForCharDisplayViewDatatype(sbVal, obj.getStringValue());
      }
      break;
      case DISPLAY :
      {
        sbVal.append(dataType.toInt());
        sbVal.append(SEPARATOR);
        encodeValueForCharDisplayViewDatatype(sbVal, obj.getStringValue());
      }
      break;
      case VALUELIST :
      {
        sbVal.append(dataType.toInt());
        sbVal.append(SEPARATOR);
      }
      break;
    }
    return sbVal.toString();
  }

  /**
   * 
   * @param obj
   * @param export if true, coordinates are written as unsigned longs
   * @return String buffer containing the DTI number as int followed by
   * SEPARATOR, the number of coordinates in the list and each X and Y coordinate
   **/
  private Object encodeCoords(Value obj, boolean export) {
    StringBuilder sbVal = new StringBuilder();
    sbVal.append( obj.getDataType().toInt());
    sbVal.append(SEPARATOR);
    // A null list writes only a count of 0, while an empty list writes 0 plus an extra empty
    // field, so the two cases produce different text.
    if(obj.getValue() == null){
      sbVal.append( 0);
      sbVal.append(SEPARATOR);
    }
    else{
      @SuppressWarnings ("unchecked")
      List<CoordinateInfo>coord = (List<CoordinateInfo>)obj.getValue();
      sbVal.append( coord.size());
      sbVal.append(SEPARATOR);
      // Value
      if( coord.size() != 0){
        // Two points produce the count 2 followed by x1, y1, x2, y2, each followed by a separator.
        for( int i = 0; i < coord.size(); i++){
          // In export mode the unsigned-long form of each coordinate is written; otherwise the raw
          // coordinate is written.
          sbVal.append( export ? coord.get(i).getXasUnsignedLong() : coord.get(i).getXCoordinate());
          sbVal.append( SEPARATOR);
          sbVal.append( export ? coord.get(i).getYasUnsignedLong() : coord.get(i).getYCoordinate());
          sbVal.append( SEPARATOR);
        }
      }
      else{
        sbVal.append( SEPARATOR);
      }
    }

    return sbVal.toString();
  }

  /**
   *
   * @param obj
   * @return String buffer containing the DTI number as int followed by
   *                separator and value
   */
  public static String encodeIntegerValue(Value obj) {
    // Static, so it does not depend on the charset. intValue narrows larger numbers by keeping the
    // low 32 bits, so a Long of 4294967301 is written as 5.
    StringBuilder sbVal = new StringBuilder();
    sbVal.append( obj.getDataType().toInt());
    sbVal.append(SEPARATOR);
    Number nb = (Number)obj.getValue();
    sbVal.append(nb.intValue());
    sbVal.append(SEPARATOR);

    return sbVal.toString();
  }

  /**
   *
   * @param obj
   * @return String buffer containing the DTI number as int followed by
   *                the byte size of the char value followed by
   *                separator and the char value.
   */
  public String encodeCharValue(Value obj) 
  {
    StringBuilder sbVal = new StringBuilder();
    sbVal.append(obj.getDataType().toInt());
    sbVal.append(SEPARATOR);
    // The length is in bytes, not characters; under UTF-8, "é" gets length 2 even though the
    // string has one character.
    encodeValueForCharDisplayViewDatatype(sbVal, obj.getStringValue());
    return sbVal.toString();

  }
  
  /**
   * @param obj
   * @return String buffer containing the CHAR DTI number as int followed by
   * the byte size of the char value followed by separator and the char value,
   * or the NULL DTI number if the localized value holds no data.
   */
  public String encodeLocalizedCharValue(Value obj) 
  {
    StringBuilder sbVal = new StringBuilder();

    // If the wrapped value is null or not a LocalizedFieldValue, nothing is appended and the
    // result is an empty string rather than a NULL code.
    if ((obj.getValue() != null)
        && (LocalizedFieldValue.class.isAssignableFrom(obj.getValue()
                .getClass())))
    {
      // obj.getValue() returns the LocalizedFieldValue object.
      LocalizedFieldValue localizedFieldValue = (LocalizedFieldValue) obj
              .getValue();
      // Verify that the LocalizedFieldValue contains some data.
      if (localizedFieldValue.getValue() != null)
      {
        // The CHAR code is written instead of LOCALIZED_CHAR, and the text comes from
        // obj.getStringValue() rather than the inner localized object.
        sbVal.append(DataType.CHAR.toInt());
        sbVal.append(SEPARATOR);
        encodeValueForCharDisplayViewDatatype(sbVal, obj.getStringValue());
      }
      else
      {
        sbVal.append(DataType.NULL.toInt());
        sbVal.append(SEPARATOR);
      }
    }

    return sbVal.toString();
  }

  /**
   * Shared by CHAR, LOCALIZED_CHAR, DIARY, VIEW and DISPLAY: writes byte length, separator, text,
   * separator.
   */
  private void encodeValueForCharDisplayViewDatatype(StringBuilder sbVal, String str)
  {
    int len = getStringByteLen(str);
    sbVal.append(len);
    sbVal.append(SEPARATOR);
    sbVal.append(str);
    sbVal.append(SEPARATOR);
  }

  /**
   *
   * @param obj
   * @return String buffer containing the DTI number as int followed by
   *                the byte size of the entire field value followed by
   *                separator and the field value, a representation of
   *                a Currency object including its functional currencies.
   */
  public String encodeCurrencyValue(Value obj)
  {
    // Uses the full form, so functional currencies are included.
    return encodeCurrencyValue(obj, true);
  }
   
  /**
   *
   * @param obj
   * @param includeFuncCurr if true, the functional currency list is encoded,
   *             else a count of 0 is written
   * @return String buffer containing the DTI number as int followed by
   *                the byte size of the entire field value followed by
   *                separator and the field value, a representation of
   *                a Currency object. The field value consists of the
   *                byte size and string of the value, the byte size and
   *                string of the currency code, the conversion date, the
   *                number of functional currencies and, for each, the
   *                byte size and string of its value and of its code.
   */
  public String encodeCurrencyValue(Value obj, boolean includeFuncCurr)
  {
    // Builds the currency payload in curStr first, then prefixes it with its own total byte
    // length, so a reader can take or skip the whole block at once.
    StringBuilder sbVal = new StringBuilder();
    int dataType = obj.getDataType().toInt();
    sbVal.append(dataType);
    sbVal.append(SEPARATOR);
    Object val = obj.getValue();
    int currLenField = 0;
    StringBuilder curStr = new StringBuilder();
    if(val instanceof CurrencyValue)
    {

      CurrencyValue cv = (CurrencyValue)val;
      //Encoding String representation of money value.
      curStr.append(getStringByteLen(cv.getValueString()));
      curStr.append(SEPARATOR);
      curStr.append(cv.getValueString());
      curStr.append(SEPARATOR);
      //Encoding Currency code for currencyvalue object eg:USD,INR....
      String curCode = cv.getCurrencyCode();
      // A null or empty currency code is written as length 0 followed by an empty field.
      if(curCode != null && curCode.length() != 0)
      {
        curStr.append(getStringByteLen(curCode));
        curStr.append(SEPARATOR);
        curStr.append(curCode);
        curStr.append(SEPARATOR);
      }
      else
      {
        curStr.append(0);
        curStr.append(SEPARATOR);
        curStr.append("");
        curStr.append(SEPARATOR);
      }
      //encoding conversion date for retaining the conversion date which will be used to do conversion to primary currency
      Date date = cv.getConversionDate();
      // The conversion date is stored in whole seconds; no date is written as 0.
      if ( date != null )
      {
        curStr.append(date.getTime()/1000);
      }
      else
      {
        curStr.append("0");
      }
      curStr.append(SEPARATOR);

      List<FuncCurrencyInfo> funcList = cv.getFuncCurrencyList();
      //Encoding size of Functional Currecy List
      if(! includeFuncCurr || funcList == null || funcList.size() <= 0)
      {
        curStr.append("0");
        curStr.append(SEPARATOR);
      }
      else
      {
        curStr.append(funcList.size());
        curStr.append(SEPARATOR);

        for(FuncCurrencyInfo info : funcList)
        {
          //Encoding Functional Currecy String representation. Storing in the same format.
          String funcval = info.getValueString();
          String funccode = info.getCurrencyCode();
          // For each functional currency, a null value or a null code is written as a length of 0
          // with no text.
          if(funcval != null)
          {
            curStr.append(getStringByteLen(funcval));
            curStr.append(SEPARATOR);
            curStr.append(funcval);
          }
          else
          {
            curStr.append("0");
            curStr.append(SEPARATOR);
          }
          //Encoding Functional Currency code eg: USD.
          if(funccode != null)
          {
            curStr.append(getStringByteLen(funccode));
            curStr.append(SEPARATOR);
            curStr.append(funccode);
          }
          else
          {
            curStr.append("0");
            curStr.append(SEPARATOR);
          }
        }
      }

    }
    else
    {
      // Not a CurrencyValue: write a default empty currency part
      curStr.append(1);
      curStr.append(SEPARATOR);
      curStr.append("0");
      curStr.append(SEPARATOR);
      curStr.append(0);
      curStr.append(SEPARATOR);
      curStr.append("");
      curStr.append(SEPARATOR);
      curStr.append("0");
      curStr.append(SEPARATOR);
      curStr.append("0");
      curStr.append(SEPARATOR);
    }

    // The length covers every separator inside curStr, not just the characters of the values.
    currLenField = getStringByteLen(curStr.toString());
    //encoding the whole currency value to be stored in the clients buffer.
    sbVal.append(currLenField);
    sbVal.append(SEPARATOR);
    sbVal.append(curStr.toString());
    sbVal.append(SEPARATOR);
    return sbVal.toString();
  }


  /**
   * Encode currency details.
   * @param currencyDetails to encode
   * @return String buffer containing currency details.
   */
  public static String encodeCurrencyDetailForExport(List<CurrencyField.CurrencyDetail> currencyDetails)
  {
    return encodeCurrencyDetail(currencyDetails, true);
  }

  public static String encodeCurrencyDetailForDB(List<CurrencyField.CurrencyDetail> currencyDetails)
  {
    return encodeCurrencyDetail(currencyDetails, false);
  }

  /**
   * Writes the detail count followed by each detail's currency code and precision, every item
   * followed by a separator. A null list and an empty list both produce a count of 0 with no
   * entries.
   */
  private static String encodeCurrencyDetail(List<CurrencyField.CurrencyDetail> currencyDetails, boolean export)
  {
    StringBuilder sbVal = new StringBuilder();
    if (currencyDetails != null && (!currencyDetails.isEmpty() || export==true) )
    {
      sbVal.append(currencyDetails.size());
      sbVal.append(SEPARATOR);

      for(CurrencyField.CurrencyDetail cur : currencyDetails)
      {
        // The code and precision are joined by string concatenation, so a null code is written as
        // the text "null".
        sbVal.append(cur.getCurrencyCode() + SEPARATOR + cur.getPrecision());
        sbVal.append(SEPARATOR);
      }
    }
    else
    {
      // No currency details: write a count of 0.
      sbVal.append(0);
      sbVal.append(SEPARATOR);
    }

    return sbVal.toString();
  }

  public static String encodePartTagString(String partTag, String currCode)
  {
    // Integer.parseInt throws NumberFormatException for non-numeric or null tags.
    int tag = Integer.parseInt(partTag);
    StringBuilder sbf = new StringBuilder();
    switch(tag)
    {
    // Tags 1 to 3 write only 4 and a separator. Tag 4 also writes the currency code. Any other tag
    // yields an empty string.
    case 1 :
    {
      sbf.append(4);
      sbf.append(SEPARATOR);
      break;
    }
    case 2 :
    {
      sbf.append(4);
      sbf.append(SEPARATOR);
      break;
    }
    case 3 :
    {
      sbf.append(4);
      sbf.append(SEPARATOR);
      break;
    }
    case 4 :
    {
      sbf.append(4);
      sbf.append(SEPARATOR);
      sbf.append(currCode);
      sbf.append(SEPARATOR);
      break;
    }
    default                    :
      break;

    }
    return sbf.toString();
  }

  public String encode(String str) 
  {
    int len = getStringByteLen(str);
    // The "%d\\%s" format puts a single backslash, not SEPARATOR, between length and text: "abc"
    // becomes "3\abc", and a null or empty string becomes "0\".
    return String.format("%d\\%s", len, len > 0 ? str : "");
  }

  /**
   * Writes the size, then each string in encode form followed by a separator; ["ab"] gives 1,
   * separator, "2\ab", separator. A null collection writes only a count of 0.
   */
  public String encodeStrings(Collection<String> strings) 
  {
    StringBuilder builder = new StringBuilder();
    if (strings != null) 
    {
      builder.append(strings.size());
      builder.append(SEPARATOR);

      for (String string : strings) 
      {
        builder.append(encode(string));
        builder.append(SEPARATOR);
      }
    } 
    else 
    {
      builder.append(0);
      builder.append(SEPARATOR);
    }

    return builder.toString();
  }

  /**
   * Same count-then-items layout as encodeStrings; the elements must be non-null because each is
   * unboxed.
   */
  public String encodeInts(Collection<Integer> ints) 
  {
    StringBuilder builder = new StringBuilder();
    if (ints != null) 
    {
      builder.append(ints.size());
      builder.append(SEPARATOR);

      for (Integer integer : ints) 
      {
        builder.append(integer.intValue());
        builder.append(SEPARATOR);
      }
    } 
    else 
    {
      builder.append(0);
      builder.append(SEPARATOR);
    }

    return builder.toString();
  }

  /**
   * Get string's byte size 
   * @param str to be examined
   * @return size in bytes
   */
  public int getStringByteLen (String str)
  {
    // Null and empty strings count as 0 bytes without touching the charset.
    int retVal = 0;

    if (str != null && str.length() != 0)
    {
      try
      {
        // The charset is looked up again by name. If that name is reported unsupported, the
        // character count is used instead, which can undercount multibyte text.
        retVal = str.getBytes(encoderCharset.name()).length;
      }
      catch(UnsupportedEncodingException e)
      {
        retVal = str.length();
      }
    }

    return retVal;
  }

  /**
   * Writes the context type and property count (0 when the list is null), then each property's
   * type code followed by a payload that depends on that type.
   */
  protected String encodeJavaBeanExpression(JavaBeanExpression result)
  {
    StringBuilder buffer = new StringBuilder();
    List<JavaBeanProperty> list = result.getBeanProperties();
    int size = 0;
    if (list != null)
    {
      size = list.size();
    }
    buffer.append(result.getContextType().value());
    buffer.append(SEPARATOR);
    buffer.append(size);
    buffer.append(SEPARATOR);
    if (list != null)
    {
      for (JavaBeanProperty property : list)
      {
        JavaBeanProperty.PropertyType propType = property.getPropertyType();
        buffer.append(propType.value());
        buffer.append(SEPARATOR);
        String name;
        switch (propType)
        {
          // INTEGER properties carry only their numeric id.
          case INTEGER:
            buffer.append(((JavaBeanIntegerProperty)property).getId());
            buffer.append(SEPARATOR);
            break;
          // STRING, ARRAY and MAP all cast to JavaBeanStringProperty for the name, so ARRAY and
          // MAP properties must be instances of that type. ARRAY then adds its index, and MAP adds
          // its key as length plus text.
          case STRING:
          case ARRAY:
          case MAP:
            name = ((JavaBeanStringProperty)property).getName();
            buffer.append(getStringByteLen(name));
            buffer.append(SEPARATOR);
            buffer.append(name);
            buffer.append(SEPARATOR);
            if (propType == JavaBeanProperty.PropertyType.ARRAY)
            {
              buffer.append(((JavaBeanArrayIndexedProperty)property).getArrayIndex());
              buffer.append(SEPARATOR);
            }
            else if (propType == JavaBeanProperty.PropertyType.MAP)
            {
              String mapKey = ((JavaBeanMappedProperty)property).getMapKey();
              buffer.append(getStringByteLen(mapKey));
              buffer.append(SEPARATOR);
              buffer.append(mapKey);
              buffer.append(SEPARATOR);
            }
            break;
          // Writes name, participant role name and index, each as byte length plus text. A null
          // index becomes an empty string of length 0. A property of this type that is not a
          // JavaBeanAssociationProperty gets only its type code.
          case ASSOCIATION:
        	  if(property instanceof JavaBeanAssociationProperty)
        	  {
        		  JavaBeanAssociationProperty javaBeanAssociationProperty = (JavaBeanAssociationProperty) property;
        		  name = javaBeanAssociationProperty.getName();
        		  buffer.append(getStringByteLen(name)); //Association name
        		  buffer.append(SEPARATOR);
        		  buffer.append(name);
        		  buffer.append(SEPARATOR);
        		  
        		  String participantRoleName = javaBeanAssociationProperty.getParticipantRoleName();
        		  buffer.append(getStringByteLen(participantRoleName)); //Participant Role name
        		  buffer.append(SEPARATOR);
        		  buffer.append(participantRoleName);
        		  buffer.append(SEPARATOR);
        		  
        		  String associationIndex = javaBeanAssociationProperty.getIndex() == null? "" : javaBeanAssociationProperty.getIndex().toString();
        		  buffer.append(getStringByteLen(associationIndex)); //Association  index
        		  buffer.append(SEPARATOR);
        		  buffer.append(associationIndex);
        		  buffer.append(SEPARATOR);
        	  }
          default:
        }
      }
    }

    return buffer.toString();
  }

}
