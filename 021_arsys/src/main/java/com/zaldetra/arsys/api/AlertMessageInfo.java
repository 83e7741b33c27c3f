/*
 * Holds one alert: its timestamp, source type, priority, text, source tag, server name and
 * address, form name, object id and user. Instances come from the constructors, from an Object[]
 * variant through createInstance and fromVariant, or from a raw byte buffer through
 * DecodeAlertMessage. The decoder may first decompress the buffer with ARDecompressor, then splits
 * a backslash-separated record into fields. The AR_ALERT_MSG_* constants number those record
 * fields in the order the decoder reads them, and the two item counts are the field totals of
 * protocol versions 1 and 2. toString, hashCode and equals all use the same ten fields, user
 * included.
 */
package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ConversionUtil;
import com.zaldetra.arsys.arcompress.ARDecompressor;

import java.io.Serializable;
import java.util.zip.DataFormatException;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class AlertMessageInfo
  implements Serializable
{
  private static final long serialVersionUID = 1538327159080758632L;
  private Timestamp timestamp;
  private int sourceType;
  private int priority;
  private String alertText;
  private String sourceTag;
  private String serverName;
  private String serverAddr;
  private String formName;
  private String objectId;
  /**
   * Only fromVariant sets this, from the connection; the constructors and DecodeAlertMessage leave
   * it null, yet it still takes part in equals and hashCode.
   */
  private String user;
  /**
   * These number fields 1 to 17 of a decoded alert record. Fields 6, 8, 10, 12, 14 and 16 each
   * hold the length of the text field that follows.
   */
  public static final int AR_ALERT_MSG_TOTAL_LEN = 1;

  public static final int AR_ALERT_MSG_SERVER_VERSION = 2;

  public static final int AR_ALERT_MSG_TIMESTAMP = 3;

  public static final int AR_ALERT_MSG_TYPE_CODE = 4;

  public static final int AR_ALERT_MSG_PRIORITY = 5;

  public static final int AR_ALERT_MSG_TEXT_LEN = 6;

  public static final int AR_ALERT_MSG_TEXT = 7;

  public static final int AR_ALERT_MSG_SOURCE_LEN = 8;

  public static final int AR_ALERT_MSG_SOURCE = 9;

  public static final int AR_ALERT_MSG_SOURCE_SERVER_LEN = 10;

  public static final int AR_ALERT_MSG_SOURCE_SERVER = 11;

  public static final int AR_ALERT_MSG_SOURCE_FORM_LEN = 12;

  public static final int AR_ALERT_MSG_SOURCE_FORM = 13;

  public static final int AR_ALERT_MSG_SOURCE_OBJECT_LEN = 14;

  public static final int AR_ALERT_MSG_SOURCE_OBJECT = 15;

  public static final int AR_ALERT_MSG_SOURCE_SVR_ADDR_LEN = 16;

  public static final int AR_ALERT_MSG_SOURCE_SVR_ADDR = 17;

  /**
   * Protocol version 2 has all 17 fields; version 1 stops at 15, without the server address length
   * and value.
   */
  public static final int AR_ALERT_MSG_ITEM_COUNT = 17;

  public static final int AR_ALERT_MSG_ITEM_COUNT_V1 = 15;

  public static final int AR_ALERT_MSG_PROTOCOL_VERSION = 2;

  public static final int AR_ALERT_SOURCE_GP = 1;

  public static final int AR_ALERT_SOURCE_AR = 2;

  public static final int AR_ALERT_SOURCE_FIRST = 3;

  public static final int AR_ALERT_SOURCE_CHECK = 4;

  public static final int AR_ALERT_SOURCE_FB = 5;

  public static final String AR_ALERT_ACK = "ack";

  /**
   * A single backslash character; DecodeAlertMessage writes the same literal rather than using
   * this constant.
   */
  public static final String AR_ALERT_MSG_SEPARATOR = "\\";

  public AlertMessageInfo()
  {
  }

  /**
   * Leaves serverAddr and user null; the next overload also takes the server address.
   */
  public AlertMessageInfo(Timestamp ts, int srcType, int alertPriority, String txt, String tag, String srvrName, String frmName, String oid)
  {
    this.sourceType = srcType;
    this.priority = alertPriority;
    this.alertText = txt;
    this.sourceTag = tag;
    this.serverName = srvrName;
    this.formName = frmName;
    this.objectId = oid;
    try
    {
      // A null timestamp stays null; otherwise the field holds the result of clone() rather than
      // the caller's reference.
      if (ts != null)
        this.timestamp = ((Timestamp)ts.clone());
      else
        this.timestamp = null;
    }
    catch (CloneNotSupportedException e) {
      // Turns the checked exception into an error, so callers of the constructor need not catch
      // it.
      throw new InternalError("Clone not supported");
    }
  }

  public AlertMessageInfo(Timestamp ts, int srcType, int alertPriority, String txt, String tag, String srvrName, String svrAddr, String frmName, String oid)
  {
    this.sourceType = srcType;
    this.priority = alertPriority;
    this.alertText = txt;
    this.sourceTag = tag;
    this.serverName = srvrName;
    this.serverAddr = svrAddr;
    this.formName = frmName;
    this.objectId = oid;
    try {
      if (ts != null)
        this.timestamp = ((Timestamp)ts.clone());
      else
        this.timestamp = null;
    }
    catch (CloneNotSupportedException e) {
      throw new InternalError("Clone not supported");
    }
  }

  public Timestamp getTimestamp() {
    return this.timestamp;
  }

  public int getSourceType() {
    return this.sourceType;
  }

  public int getPriority() {
    return this.priority;
  }

  public String getAlertText() {
    return this.alertText;
  }

  public String getSourceTag() {
    return this.sourceTag;
  }

  public String getServerName() {
    return this.serverName;
  }

  public String getServerAddr() {
    return this.serverAddr;
  }

  public String getFormName() {
    return this.formName;
  }

  public String getObjectId() {
    return this.objectId;
  }

  /**
   * Reads variant slots 4 through 12 in order into timestamp, source type, priority, text, tag,
   * server name, server address, form name and object id, converting each with ConversionUtil. A
   * null variant leaves the object unchanged, and user is taken from conn.
   */
  void fromVariant(Object[] variant, ARServerUser conn)
  {
    if (variant == null) {
      return;
    }

    this.timestamp = new Timestamp(
      ConversionUtil.getLongValue(ARTypeMgr.GetAt(variant, 4)));
    this.sourceType = ConversionUtil.getIntValue(
      ARTypeMgr.GetAt(variant, 5));
    this.priority = ConversionUtil.getIntValue(
      ARTypeMgr.GetAt(variant, 6));
    this.alertText = ConversionUtil.getStringValue(
      ARTypeMgr.GetAt(variant, 7));
    this.sourceTag = ConversionUtil.getStringValue(
      ARTypeMgr.GetAt(variant, 8));
    this.serverName = ConversionUtil.getStringValue(
      ARTypeMgr.GetAt(variant, 9));
    this.serverAddr = ConversionUtil.getStringValue(
      ARTypeMgr.GetAt(variant, 10));
    this.formName = ConversionUtil.getStringValue(
      ARTypeMgr.GetAt(variant, 11));
    this.objectId = ConversionUtil.getStringValue(
      ARTypeMgr.GetAt(variant, 12));

    this.user = conn.getUser();
  }

  /**
   * Returns null only for a null variant. A variant whose length is not 14, or whose slot 0 is
   * null, still yields an instance with every field at its default.
   */
  static AlertMessageInfo createInstance(Object[] variant, ARServerUser conn)
  {
    if (variant == null) {
      return null;
    }

    AlertMessageInfo am = new AlertMessageInfo();
    if ((variant.length == 14) && (variant[0] != null)) {
      am.fromVariant(variant, conn);
    }
    return am;
  }

  public String toString()
  {
    return new ToStringBuilder(this, Config.getInstance().getToStringStyle()).
      append("Timestamp", this.timestamp).
      append("Source Type", this.sourceType).
      append("Priority", this.priority).
      append("Alert Text", this.alertText).
      append("Source Tag", this.sourceTag).
      append("Server Name", this.serverName).
      append("Server Addr", this.serverAddr).
      append("Form Name", this.formName).
      append("Object Id", this.objectId).
      append("User", this.user).
      toString();
  }

  public int hashCode()
  {
    return new HashCodeBuilder(17, 37).
      append(this.timestamp).
      append(this.sourceType).
      append(this.priority).
      append(this.alertText).
      append(this.sourceTag).
      append(this.serverName).
      append(this.serverAddr).
      append(this.formName).
      append(this.objectId).
      append(this.user).
      toHashCode();
  }

  public boolean equals(Object obj)
  {
    if (!(obj instanceof AlertMessageInfo)) {
      return false;
    }
    if (this == obj) {
      return true;
    }

    AlertMessageInfo rhs = (AlertMessageInfo)obj;
    return new EqualsBuilder().
      append(this.timestamp, rhs.timestamp).
      append(this.sourceType, rhs.sourceType).
      append(this.priority, rhs.priority).
      append(this.alertText, rhs.alertText).
      append(this.sourceTag, rhs.sourceTag).
      append(this.serverName, rhs.serverName).
      append(this.serverAddr, rhs.serverAddr).
      append(this.formName, rhs.formName).
      append(this.objectId, rhs.objectId).
      append(this.user, rhs.user).
      isEquals();
  }

  /**
   * Checks the buffer and decompresses it when it starts with the 2059 header. It then counts
   * separators, reads the protocol version and walks the fields in order. A shape mismatch raises
   * ARException code 3317, and a decompression failure raises code 9004. A non-numeric number
   * field makes parseInt throw NumberFormatException.
   */
  public static AlertMessageInfo DecodeAlertMessage(AlertMessageCriteria alertMsgSpec, Object alertMsgBuffer, int alertMsgBufLen)
    throws ARException
  {
    // At least eight bytes are needed: four header characters plus a four-byte length.
    if ((alertMsgBuffer == null) || (alertMsgBufLen < 8)) {
      throw new ARException(2, 3317, "");
    }
    AlertMessageInfo alertMsgInfo = new AlertMessageInfo();
    byte[] altMsgBufInByte = (byte[])alertMsgBuffer;
    // Decoded with the platform default charset; when no header is present, this string is the
    // record itself.
    String decompressedAltMsg = new String(altMsgBufInByte);
    boolean contains2059Header = false;
    contains2059Header = decompressedAltMsg.substring(0, 4).equalsIgnoreCase("2059");
    if (contains2059Header) {
      try {
        int p = 4;
        // Bytes 4 to 7 form a big-endian length. For bytes 0x00 0x00 0x01 0x2C, the shifts give
        // 300, which must equal alertMsgBufLen.
        int uncompressedLength = altMsgBufInByte[(p++)] & 0xFF;
        uncompressedLength = (uncompressedLength << 8 | altMsgBufInByte[(p++)] & 0xFF);
        uncompressedLength = (uncompressedLength << 8 | altMsgBufInByte[(p++)] & 0xFF);
        uncompressedLength = uncompressedLength << 8 | altMsgBufInByte[(p++)] & 0xFF;

        int inflatedAltMsgBufLen = alertMsgBufLen - 8;
        if (uncompressedLength != alertMsgBufLen) {
          throw new ARException(2, 3317, "");
        }

        ARDecompressor decompressor = new ARDecompressor();
        // The compressed data starts after the eight header bytes and runs to the given buffer
        // length.
        decompressor.setInput(altMsgBufInByte, 8, inflatedAltMsgBufLen);
        byte[] result = decompressor.inflate();
        decompressedAltMsg = new String(result);
        // trim strips characters up to and including space at both ends, before the separator
        // count and the total-length check in field 1 see the string.
        decompressedAltMsg = decompressedAltMsg.trim();
      }
      catch (DataFormatException e)
      {
        throw new ARException(2, 9004, e.getLocalizedMessage());
      }

    }

    String decompressedAltMsgCopy = decompressedAltMsg;

    // Counts every backslash, including any inside length-prefixed text, so the version minimum
    // below is checked against that total.
    int separatorCount = 0;
    while (decompressedAltMsgCopy.indexOf("\\", 0) != -1) {
      decompressedAltMsgCopy = decompressedAltMsgCopy.substring(decompressedAltMsgCopy.indexOf("\\", 0) + 1);

      separatorCount++;
    }

    // The protocol version is the single character right after the first backslash, which starts
    // field 2; in "120\2\..." it is 2. Version 1 needs at least 15 separators and version 2 at
    // least 17. The count is then capped at that field total, so the loop reads no further.
    switch (Integer.parseInt(decompressedAltMsg.substring(decompressedAltMsg.indexOf("\\", 0) + 1, decompressedAltMsg.indexOf("\\", 0) + 1 + 1)))
    {
    case 1:
      if (separatorCount < 15) {
        throw new ARException(2, 3317, "");
      }
      separatorCount = 15;
      break;
    case 2:
      if (separatorCount < 17) {
        throw new ARException(2, 3317, "");
      }
      separatorCount = 17;
      break;
    default:
      throw new ARException(2, 3317, "");
    }

    String remainingMsg = decompressedAltMsg;
    int currentIndex = 1;
    int current_str_len = -1;

    // Fields are consumed from left to right. When current_str_len is not -1, it holds the length
    // read from the previous field.
    while ((remainingMsg.length() != 0) && (currentIndex <= separatorCount)) {
      if (remainingMsg.indexOf("\\", 0) == -1) {
        throw new ARException(2, 3317, "");
      }

      String workingStr = null;
      // A length-prefixed field is taken by character count rather than by the next separator, so
      // it may contain backslashes. After a length field of 3, the text "a\b\..." yields "a\b",
      // and the character at index 3 must be the closing backslash.
      if (current_str_len != -1) {
        if ("\\".equals(String.valueOf(remainingMsg.charAt(current_str_len)))) {
          workingStr = remainingMsg.substring(0, current_str_len);
          remainingMsg = remainingMsg.substring(current_str_len + 1);
          current_str_len = -1;
        }
        else
        {
          throw new ARException(2, 3317, "");
        }
      }
      else
      {
        // Otherwise the field runs up to the next backslash, which the check above has shown
        // exists.
        workingStr = remainingMsg.substring(0, remainingMsg.indexOf("\\", 0));

        remainingMsg = remainingMsg.substring(
          remainingMsg.indexOf("\\", 0) + 1);
      }

      switch (currentIndex) {
      case 1:
        // Field 1 declares the length of the whole record as decompressed and trimmed.
        if (Integer.parseInt(workingStr) != decompressedAltMsg.length()) {
          throw new ARException(2, 3317, "");
        }
        break;
      case 2:
        // Parsed but not stored; a non-numeric value throws here.
        int serverVersion = Integer.parseInt(workingStr);
        break;
      case 3:
        alertMsgInfo.timestamp = new Timestamp(Long.valueOf(workingStr).longValue());
        break;
      case 4:
        alertMsgInfo.sourceType = Integer.parseInt(workingStr);
        break;
      case 5:
        alertMsgInfo.priority = Integer.parseInt(workingStr);
        break;
      case 6:
        // Fields 6 through 16 with even numbers only set the length for the next field, whose text
        // is assigned on the following pass.
        current_str_len = Integer.parseInt(workingStr);
        break;
      case 7:
        alertMsgInfo.alertText = workingStr;
        break;
      case 8:
        current_str_len = Integer.parseInt(workingStr);
        break;
      case 9:
        alertMsgInfo.sourceTag = workingStr;
        break;
      case 10:
        current_str_len = Integer.parseInt(workingStr);
        break;
      case 11:
        alertMsgInfo.serverName = workingStr;
        break;
      case 12:
        current_str_len = Integer.parseInt(workingStr);
        break;
      case 13:
        alertMsgInfo.formName = workingStr;
        break;
      case 14:
        current_str_len = Integer.parseInt(workingStr);
        break;
      case 15:
        alertMsgInfo.objectId = workingStr;
        break;
      case 16:
        current_str_len = Integer.parseInt(workingStr);
        break;
      // Reached only for version 2, since version 1 caps the count at 15.
      case 17:
        alertMsgInfo.serverAddr = workingStr;
      }

      currentIndex++;
    }

    // Fields past the point where the message ran out stay at their defaults, because the loop
    // also stops when remainingMsg is empty.
    return alertMsgInfo;
  }
}
