/*
 * Keeps a process-wide map from remote host key to character set name and uses it to pick the text
 * encoding for XDR decoding. updateRemoteHostInfoFromRpcControlStruct reads a null-terminated
 * UTF-8 name from the user bytes and maps it to a server charset. It applies that charset to the
 * given stream and to the thread-local block. The helper records it in the map under the current
 * thread's host key only when that key has no entry yet, so the first value stays until the
 * two-argument setRemoteHostCharSet overwrites it.
 */
package com.zaldetra.arsys.arrpc.nio;

import com.zaldetra.arsys.arthreadlocal.ARThreadLocalStorageBlock;
import com.zaldetra.arsys.artranscode.ARCharSet;
import com.zaldetra.arsys.utils.StringByteUtil;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

public abstract class ArConnectionInfo implements ArEncryptionInfoI{
  
  private static Logger logger = Logger.getLogger(ArConnectionInfo.class);
  
  public static ConcurrentHashMap<String, String> connection_CharSetMap = new ConcurrentHashMap<String, String>();
  
  public static boolean isRemoteHostCharSetExist(String remoteHostKey){
    if (remoteHostKey== null)
      return false;
    
    return ArConnectionInfo.connection_CharSetMap.containsKey(remoteHostKey);
  }
  
  public static String getRemoteHostCharSet(String remoteHostKey){
    String charset= null;
    
    if(remoteHostKey!=null)
      charset= ArConnectionInfo.connection_CharSetMap.get(remoteHostKey);
    
    // A null key and an unknown host both fall back to utf-8, so callers never receive null.
    if(charset== null)
      charset= "utf-8";//default to utf-8 if it is null
    
    return charset;
  }

  public static void setRemoteHostCharSet(String remoteHostKey,String charset){
    // A null key is skipped because ConcurrentHashMap rejects null keys; a null charset would
    // throw NullPointerException.
    if(remoteHostKey!=null)
      ArConnectionInfo.connection_CharSetMap.put(remoteHostKey, charset);
  }
  
  public static boolean isRemoteHostCodeSetExist(){
    
    String remoteHostKey = ARThreadLocalStorageBlock.getTLB().getCurrentRemoteHostKey();
    
    if (remoteHostKey== null)
      return false;
    
    return ArConnectionInfo.connection_CharSetMap.containsKey(remoteHostKey);
  }
  
  public static void setRemoteHostCharSet(String charset){
    setRemoteHostCharSet(ARThreadLocalStorageBlock.getTLB().getCurrentRemoteHostKey(),charset);
  }
  
  public static void updateRemoteHostInfoFromRpcControlStruct(byte[] user, XdrDecodingStream xdr){
    //work out the remote host character encoding
    String charset = ArConnectionInfo.getRemoteHostLanguageStr(user);

    xdr.setCharacterEncoding(charset);

    ARThreadLocalStorageBlock.getTLB().setRemoteHostCharSet(charset);

    if (logger.isTraceEnabled()) {
      String remoteHostKey= ARThreadLocalStorageBlock.getTLB().getCurrentRemoteHostKey();
      logger.trace("++++++++++set remote host "+remoteHostKey+"  encoding "+charset);
    }
  }
  
  static String getRemoteHostLanguageStr(final byte[] bytes){
    //work out the remote host character encoding
    String rawStr= null;
    try {
      rawStr = StringByteUtil.createNullTerminatedString(bytes, "utf-8");
    } catch (UnsupportedEncodingException e) {
      logger.trace(e.getLocalizedMessage());
    }
    
    String remoteHostLang= ARCharSet.getServerCharSetName(rawStr);
    
    if (logger.isTraceEnabled()) {
      logger.trace("RemoteHostLanguage "+rawStr+", CharSet "+ remoteHostLang);
    }
    
    // The first value seen wins: an existing entry for the current thread's host is left
    // unchanged, yet the newly derived name is still returned and used by the caller.
    if(!ArConnectionInfo.isRemoteHostCodeSetExist())
      ArConnectionInfo.setRemoteHostCharSet(remoteHostLang);
    
    return remoteHostLang;
  }
}
