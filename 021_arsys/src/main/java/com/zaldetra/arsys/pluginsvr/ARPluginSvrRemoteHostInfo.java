package com.zaldetra.arsys.pluginsvr;

import com.zaldetra.arsys.arrpc.ArEsControlStruct4;
import com.zaldetra.arsys.arrpc.nio.ArConnectionInfo;

public abstract class ARPluginSvrRemoteHostInfo extends ArConnectionInfo {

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
      EncryptionRpcHandler.getRemoteHostLanguageStr(controlStruct_r);
    }
  }

}
