package com.zaldetra.arsys.pluginsvr;

import com.zaldetra.arsys.arrpc.ArEsControlStruct4;
import com.zaldetra.arsys.arrpc.nio.ArConnectionInfo;
import com.zaldetra.arsys.artranscode.ARCharSet;
import com.zaldetra.arsys.utils.StringByteUtil;

import java.io.UnsupportedEncodingException;

import org.apache.log4j.Logger;

public abstract class ARPluginSvrRemoteHostInfo extends ArConnectionInfo {

  private static Logger logger = Logger.getLogger(ARPluginSvrRemoteHostInfo.class);

  /**
   * Looks up the character set by the remote host key stored in the current thread's storage
   * block.
   */
  public static String getRemoteHostCharSet() {
    String currentRemoteHostKey = ARPluginSvrThreadLocalStorageBlock.getTLB()
        .getCurrentRemoteHostKey();

    return getRemoteHostCharSet(currentRemoteHostKey);
  }

  public static void updateRemoteHostInfoFromRpcControlStruct(ArEsControlStruct4 controlStruct_r) {
    // try to get remoteHost info if it is not exist
    if (!ArConnectionInfo.isRemoteHostCodeSetExist()) {
      // The control's language bytes, a null-terminated UTF-8 string, name the remote host's
      // language; its server charset is recorded if none is known yet. (The older plugin server's
      // EncryptionRpcHandler, out of the build, did this lookup.)
      String remoteLanguageStr = null;
      try {
        remoteLanguageStr = StringByteUtil.createNullTerminatedString(controlStruct_r.getLanguage(), "utf-8");
      } catch (UnsupportedEncodingException e) {
        logger.debug(e.getLocalizedMessage());
      }
      String serverCharSetStr = ARCharSet.getServerCharSetName(remoteLanguageStr);
      logger.info("RemoteHostLanguage " + remoteLanguageStr + ", CharSet " + serverCharSetStr);
      if (!isRemoteHostCodeSetExist()) {
        setRemoteHostCharSet(serverCharSetStr);
      }
    }
  }

}
