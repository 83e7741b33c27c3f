/*
 * Answers the plugin server's external-server RPC calls: it handles signals, reports encryption
 * settings and runs a two-step key exchange. All instances share one ARPluginServerEncryptionInfo
 * singleton, taken at construction. ArEsKeyExchangeBegin creates a session from server and client
 * random bytes and returns its id. ArEsKeyExchangeFinal must then be called with that id to
 * decrypt the pre-master key, derive the data keys and return the encrypted session id. Failures
 * in the info and final-exchange calls are turned into status lists on the reply rather than
 * thrown.
 */
package com.zaldetra.arsys.pluginsvr;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.arrpc.ArByteList;
import com.zaldetra.arsys.arrpc.ArEncryptRPCCntToSvr;
import com.zaldetra.arsys.arrpc.ArEncryptRPCSvrToCnt;
import com.zaldetra.arsys.arrpc.ArEsControlStruct4;
import com.zaldetra.arsys.arrpc.ArEsGetEncryptInfo4In;
import com.zaldetra.arsys.arrpc.ArEsGetEncryptInfo4Out;
import com.zaldetra.arsys.arrpc.ArEsKeyExchangeBegin4In;
import com.zaldetra.arsys.arrpc.ArEsKeyExchangeBegin4Out;
import com.zaldetra.arsys.arrpc.ArEsKeyExchangeFinal4In;
import com.zaldetra.arsys.arrpc.ArEsKeyExchangeFinal4Out;
import com.zaldetra.arsys.arrpc.ArEsRequest4In;
import com.zaldetra.arsys.arrpc.ArEsRequest4Out;
import com.zaldetra.arsys.arrpc.ArEsSignal4In;
import com.zaldetra.arsys.arrpc.ArEsSignal4Out;
import com.zaldetra.arsys.arrpc.ArServerInfoList;
import com.zaldetra.arsys.arrpc.ArServerInfoRequestList;
import com.zaldetra.arsys.arrpc.ArServerInfoStruct;
import com.zaldetra.arsys.arrpc.ArStatusList6;
import com.zaldetra.arsys.arrpc.ArStatusStruct6;
import com.zaldetra.arsys.arrpc.ArValueStruct;
import com.zaldetra.arsys.artranscode.ARCharSet;
import com.zaldetra.arsys.pluginsvr.binding.ARPluginOnEventHandler;
import com.zaldetra.arsys.pluginsvr.encrypt.ARPluginServerEncryptionInfo;
import com.zaldetra.arsys.pluginsvr.mapping.ApiToRpcMapping;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;
import com.zaldetra.arsys.utils.CatalogReader;
import com.zaldetra.arsys.utils.StringByteUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.log4j.Logger;

public class ARGenericCallRouter
{
  /**
   * Set once by the static block at the end of the class, so it is ready before any method runs.
   */
  private static Logger log;
  /**
   * Holds the session table: sessions are inserted by ArEsKeyExchangeBegin and looked up by id in
   * ArEsKeyExchangeFinal.
   */
  ARPluginServerEncryptionInfo mEncryptInfo;
  
  /**
   * The only call is getInstance, so an ARException from it reaches the caller and no router is
   * built.
   */
  public ARGenericCallRouter() throws ARException
  {
    this.mEncryptInfo = ARPluginServerEncryptionInfo.getInstance();
  }
  
  /**
   * Decodes the control's language bytes as a null-terminated UTF-8 string and maps the name to a
   * server charset. If decoding fails, the exception is only logged and a null name is passed on.
   */
  static void getRemoteHostLanguageStr(ArEsControlStruct4 control)
  {
    String remoteHostLangName = null;
    try {
      remoteHostLangName = StringByteUtil.createNullTerminatedString(control.getLanguage(), "utf-8");
    } catch (UnsupportedEncodingException ex) {
      log.debug(ex.getLocalizedMessage());
    }
    
    String charset = ARCharSet.getServerCharSetName(remoteHostLangName);
    log.info("RemoteHostLanguage " + remoteHostLangName + ", CharSet " + charset);
    
    // The first call to find no code set stores its charset, and every later call only logs.
    if (!ARPluginSvrRemoteHostInfo.isRemoteHostCodeSetExist())
      ARPluginSvrRemoteHostInfo.setRemoteHostCharSet(charset);
  }
  
  public ArEsRequest4Out ArExternalServerRequest(ArEsRequest4In argArEsRequest4In)
  {
    return null;
  }
  
  /**
   * Starts one handler thread per incoming signal. messageList is never filled, so the returned
   * status is always built from an empty list. For example, signals {10019, 42} start two threads,
   * one for 10019 and one for 10005.
   */
  public ArEsSignal4Out ArEsSignal(ArEsSignal4In argArEsSignal4In)
  {
    ArrayList messageList = new ArrayList();
    
    // The context is resolved once and shared by every handler thread started below.
    ARPluginContext pluginContext = ApiToRpcMapping.getInstance().getContextFromControl(argArEsSignal4In.control, null);
    // With a null signal list no thread starts, but a status reply is still returned.
    if (argArEsSignal4In.signalList != null) {
      for (int i = 0; i < argArEsSignal4In.signalList.value.length; i++) {
        int signalType = argArEsSignal4In.signalList.value[i].getSignalType();
        // any signal other than a plugin restart is handled as a configuration reload
        if (signalType != 10019)
        {
          signalType = 10005;
        }
        // The threads are not joined, so the reply can go out before any handler has finished.
        new Thread(new ARPluginOnEventHandler(pluginContext, signalType)).start();
      }
    }
    
    return new ArEsSignal4Out(argArEsSignal4In.getControl(), 
      ApiToRpcMapping.getInstance().getRpcStatusFromStatusInfo(messageList));
  }
  
  /**
   * Builds a reply entry for each requested info code, in the same order and count as the request,
   * and echoes the code as the entry's operation. The values are read from the server
   * configuration, except the public key, which comes from mEncryptInfo.
   */
  public ArEsGetEncryptInfo4Out ArEsGetEncryptInfo(ArEsGetEncryptInfo4In argArEsGetEncryptInfo4In)
  {
    ArEsGetEncryptInfo4Out ardbcReturn = new ArEsGetEncryptInfo4Out();
    try {
      // Records the remote host charset on every call, before any info is built.
      getRemoteHostLanguageStr(argArEsGetEncryptInfo4In.getControl());
      
      ArServerInfoRequestList infoReqList = argArEsGetEncryptInfo4In.requestList;
      // With no request list, the reply carries no server info list and no status.
      if ((infoReqList != null) && (infoReqList.value != null)) {
        ArServerInfoStruct[] value = new ArServerInfoStruct[infoReqList.value.length];
        
        for (int i = 0; i < infoReqList.value.length; i++) {
          value[i] = new ArServerInfoStruct();
          value[i].setOperation(infoReqList.value[i]);
          ArValueStruct argValue = new ArValueStruct();
          
          switch (infoReqList.value[i])
          {
          case 129:
            // Data type 9 is bytes and 2 is integer, matching the AR_DATA_TYPE constants.
            argValue.dataType = 9;
            
            ArByteList byteValue = new ArByteList();
            // The key bytes are sent only when the security policy is below 2. Otherwise, or if
            // reading the key fails (that failure is only logged), a byte list with its bytes left
            // unset is sent.
            if (ARPluginServerConfiguration.getInstance().getEncryptionSecurityPolicy() < 2)
            {
              try {
                byteValue.bytes = this.mEncryptInfo.getPublicKeyBytes();
              } catch (Exception ex) {
                log.debug(ex.getLocalizedMessage());
              }
            }
            argValue.byteListVal = byteValue;
            value[i].setValue(argValue);
            break;
          case 130:
            argValue.dataType = 2;
            argValue.intVal = ARPluginServerConfiguration.getInstance().getPublicKeyExpiry();
            value[i].setValue(argValue);
            break;
          case 131:
            argValue.dataType = 2;
            argValue.intVal = ARPluginServerConfiguration.getInstance().getDataEncryptionKeyExpiry();
            value[i].setValue(argValue);
            break;
          case 132:
            argValue.dataType = 2;
            argValue.intVal = 
              ARPluginServerConfiguration.getInstance().getDataEncryptionAlgorithm();
            value[i].setValue(argValue);
            break;
          case 133:
            argValue.dataType = 2;
            argValue.intVal = ARPluginServerConfiguration.getInstance().getEncryptionSecurityPolicy();
            value[i].setValue(argValue);
            break;
          case 134:
            argValue.dataType = 2;
            argValue.intVal = ARPluginServerConfiguration.getInstance().getNumEncSessionHashentries();
            value[i].setValue(argValue);
            break;
          case 168:
            argValue.dataType = 2;
            argValue.intVal = ARPluginServerConfiguration.getInstance().getPublicKeyAlgorithm();
            value[i].setValue(argValue);
            break;
          default:
            // An unknown code still gets an entry, tagged with data type 0, so the reply stays
            // aligned with the request.
            argValue.dataType = 0;
            value[i].setValue(argValue);
          }
          
        }
        
        ArServerInfoList serverInfoList = new ArServerInfoList(value);
        ardbcReturn.setServerInfoList(serverInfoList);
      }
    } catch (Throwable t) {
      log.error("getEncryptInfo() FAIL: ", t);
      ArStatusList6 argStatList = new ArStatusList6();
      argStatList.value = new ArStatusStruct6[1];
      argStatList.value[0] = new ArStatusStruct6(2, 8790, 
        CatalogReader.getInstance().getMessage(8790), t.getLocalizedMessage());
      ardbcReturn.setStatus(argStatList);
    }
    return ardbcReturn;
  }
  
  /**
   * Generates fresh server random bytes, stores them with the client's random bytes under a new
   * session id, and returns both the id and the server bytes. Nothing is caught here, so any
   * failure reaches the caller.
   */
  public ArEsKeyExchangeBegin4Out ArEsKeyExchangeBegin(ArEsKeyExchangeBegin4In argArEsKeyExchangeBegin4In)
  {
    ArEsKeyExchangeBegin4Out ardbcReturn = new ArEsKeyExchangeBegin4Out();
    
    byte[] serverRandBytes = 
      ARPluginServerEncryptionInfo.generateRandomBytes();
    int sessionId = 
      this.mEncryptInfo.createAndInsertSessionNode(serverRandBytes, argArEsKeyExchangeBegin4In.clientRandBytes.value);
    ardbcReturn.sessionId = sessionId;
    ardbcReturn.serverRandBytes.value = serverRandBytes;
    
    return ardbcReturn;
  }
  
  /**
   * Only an ARException is turned into a 9002 status. Any other exception goes to the caller.
   */
  public ArEsKeyExchangeFinal4Out ArEsKeyExchangeFinal(ArEsKeyExchangeFinal4In argArEsKeyExchangeFinal4In)
  {
    ArEsKeyExchangeFinal4Out ardbcReturn = new ArEsKeyExchangeFinal4Out();
    try {
      byte[] encPreMasterKeyBytes = argArEsKeyExchangeFinal4In.encPreMasterKey;
      int sessionId = argArEsKeyExchangeFinal4In.getSessionId();
      
      // The session id must be one returned by ArEsKeyExchangeBegin, since the encrypted
      // pre-master key is decrypted against that session.
      byte[] preMasterKeyBytes = this.mEncryptInfo.unxdrAndDecryptPreMasterkey(sessionId, encPreMasterKeyBytes);
      
      // Derives the data keys from the decrypted pre-master key, so it has to follow the
      // decryption step.
      this.mEncryptInfo.generateServerAndClientDataKey(sessionId, preMasterKeyBytes);
      
      byte[] encryptedSessionId = this.mEncryptInfo.XdrAndEncryptSessionId(sessionId);
      ardbcReturn.setEncSessionId(encryptedSessionId);
    } catch (ARException e) {
      log.error(CatalogReader.getInstance().getMessage(9002), e);
      ArStatusList6 argStatList = new ArStatusList6();
      argStatList.value = new ArStatusStruct6[] { new ArStatusStruct6(2, 9002, 
        CatalogReader.getInstance().getMessage(9002), e.getLocalizedMessage()) };
      ardbcReturn.setStatus(argStatList);
    }
    
    return ardbcReturn;
  }
  
  public ArEncryptRPCSvrToCnt ArEsEncryptRPC(ArEncryptRPCCntToSvr argArEncryptRPCCntToSvr)
  {
    return null;
  }
  
  static
  {
    log = Logger.getLogger(ARGenericCallRouter.class);
  }
}
