/*
 * Holds a system address as token bytes plus a format code, and derives an ArmID for it. The
 * package-level byte-array constructors and the hex-string constructor replace a format outside
 * 1..8 with 7 and set error 22. The public byte-array constructor stores the format as given and
 * lets the caller pick local or remote hashing. When a non-null id is supplied it is kept;
 * otherwise one is generated. equals only matches other ArmSystemAddress objects and then defers
 * to the token comparison.
 */
package com.zaldetra.arsys.ararm.tranreport;

import com.zaldetra.arsys.ararm.config.ETMConfig;
import com.zaldetra.arsys.ararm.data.ETMArmID;
import com.zaldetra.arsys.ararm.data.ETMArmToken;
import com.zaldetra.arsys.ararm.transaction.ETMArmErrorCallbackWrapper;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.logging.Level;

import org.opengroup.arm40.tranreport.ArmSystemAddress;
import org.opengroup.arm40.transaction.ArmID;

/**
 * This class defines the ETM ArmSystemAddress object.
 */
public class ETMArmSystemAddress extends ETMArmToken implements
    ArmSystemAddress, Serializable {

  private static final long serialVersionUID = -6318064990757974408L;

  protected short format;

  protected ArmID id;
  
  public ETMArmSystemAddress(short format, byte[] addressBytes, int offset, boolean isLocal,
      ETMArmErrorCallbackWrapper callback) {
    super(addressBytes, offset, callback);
    this.format = format;
    this.id = generateNewID(isLocal);
  }

  ETMArmSystemAddress(short format, byte[] addressBytes, int offset,
      ArmID id, ETMArmErrorCallbackWrapper callback) {
    super(addressBytes, offset, callback);
    this.format = format;
    if (format < 1 || format > 8) {
      this.format = 7;
      ETMConfig.getLogger().log(Level.WARNING, "Invalid System Address Format - "+format);
      setErrorCode(22);
    }
    if (id!=null) {
      this.id = id;
    } else {
      this.id = generateNewID(false);
    }
  }

  /**
   * length comes before offset here, while the superclass takes offset and then length; the
   * factory passes arguments in this order.
   */
  ETMArmSystemAddress(short format, byte[] addressBytes, int length, int offset,
      ArmID id, ETMArmErrorCallbackWrapper callback) {
    super(addressBytes, offset, length, callback);
    this.format = format;
    if (format < 1 || format > 8) {
      this.format = 7;
      ETMConfig.getLogger().log(Level.WARNING, "Invalid System Address Format - "+format);
      setErrorCode(22);
    }
    if (id!=null) {
      this.id = id;
    } else {
      this.id = generateNewID(false);
    }
  }
  
  /**
   * The bytes come from a hex string, and the id is generated with the local-address prefix
   * because isLocal is false.
   */
  public ETMArmSystemAddress(short format, String hexStr) {
    super(hexStr);
    this.format = format;
    if (format < 1 || format > 8) {
      this.format = 7;
      ETMConfig.getLogger().log(Level.WARNING, "Invalid System Address Format - "+format);
      setErrorCode(22);
    }
    this.id = generateNewID(false);
  }
  
  public byte[] getAddress() {
    return array;
  }

  public short getFormat() {
    return format;
  }

  public ArmID getID() {
    return id;
  }

  @Override
  public boolean equals(Object other) {
    boolean ret = false;
    if (other instanceof ArmSystemAddress) {
      ret = super.equals(other);
    }
    return ret;
  }

  /**
   * Must run after format is assigned, because format is part of the hash. It returns null after
   * logging when the token is invalid or when MD5 or UTF-8 is unavailable. The digest covers, in
   * order: the local host address followed by "." (unless isLocal), then the raw address bytes,
   * then the format as "." plus at least two digits. For example, format 7 is hashed as ".07". The
   * resulting 16-byte digest becomes the ETMArmID.
   */
  private ArmID generateNewID(boolean isLocal) {
    MessageDigest mesDigest = null;
    String tempStr = null;
    byte[] md5ID = null;
    ArmID id = null;
    if (isValid() == true) {
      try {          
        mesDigest = MessageDigest.getInstance("MD5");
        if (isLocal == false) {
          tempStr = new String(ETMConfig.getLocalAddress().getAddress())+".";
          mesDigest.update(tempStr.getBytes("UTF-8"));
        }
        mesDigest.update(array);
        tempStr = Integer.toString(format);
        if (tempStr.length() == 1) {
          tempStr = ".0"+tempStr;
        } else {
          tempStr = "."+tempStr;
        }
        mesDigest.update(tempStr.getBytes("UTF-8"));
        md5ID = mesDigest.digest();
        id = new ETMArmID(md5ID, 0, null);
      } catch (NoSuchAlgorithmException e) {
        ETMConfig.getLogger().log(Level.SEVERE, e.toString());
      } catch (UnsupportedEncodingException e) {
        ETMConfig.getLogger().log(Level.SEVERE, e.toString());
      }
    } else {
      ETMConfig.getLogger().log(Level.SEVERE, "trying to create an id for an invalid ArmSystemAddress");
    }

    return id;
  }
}
