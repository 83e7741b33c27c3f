package com.zaldetra.arsys.pluginsvr.plugins;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.PropInfo;
import com.zaldetra.arsys.arencrypt.AREncryptionException;
import com.zaldetra.arsys.arencrypt.utils.EncryptionHelper;
import com.zaldetra.arsys.arrpc.ArEsRequest4In;
import com.zaldetra.arsys.arrpc.ArPropList;
import com.zaldetra.arsys.logger.ARLogger;
import com.zaldetra.arsys.pluginsvr.ARPluginServerConfiguration;
import com.zaldetra.arsys.pluginsvr.ARPluginSvrThreadLocalStorageBlock;
import com.zaldetra.arsys.pluginsvr.mapping.ApiToRpcMapping;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Verifies an AREA login by offering it to each plugin in a chain until one of them accepts it.
 */
public class AREAChainingHandler extends AREAHandler
{
   private static ARLogger LOGGER = ARLogger.getLogger(AREAChainingHandler.class);

   private static final int AR_AUTH_PROP_NONE            = 0; // 0x00000000
   private static final int AR_AUTH_PROP_NAME            = 1; // 0x00000001
   private static final int AR_AUTH_PROP_PASSWORD        = 2; // 0x00000002
   private static final int AR_AUTH_PROP_NETWORK_ADDR    = 10; // 0x0000000a
   private static final int AR_AUTH_PROP_AUTH_STRING     = 14; // 0x0000000e
   private static final int AR_AUTH_PROP_CLIENT_TYPE    = 17; // 0x00000011

   public static final int AREA_VERIFY_LOGIN        = 0x00000001;
   public static final int AREA_NEED_SYNC        = 0x00000002;

   /**
    * Asks the plugins in the arg plugin list to verify the login. The SaaS admin plugin, if configured,
    * is asked first, then all other plugins in list order.
    * 
    * The first response with login status 0 or 3 is returned with the responding plugin's name set.
    * If no plugin responds that way, the last response received (possibly null) is returned.
    */
   @Override
   public AREAResponse handleAREAVerifyLogin(ArEsRequest4In argIn, PluginEnvelope envelope, ArrayList<PluginEnvelope> pluginList) throws ARException
   {
      ArPropList propList = argIn.getProps();
      PropInfo[] props = ValueObjectFactory.getPropList(propList);
      String userName = null;
      String password = null;
      String ipAddress = null;
      String authString = null;
      // Tags not matched below are ignored. If a tag appears more than once, the last value wins.
      for(int i=0;i<props.length;i++)
      {
         switch(props[i].getPropertyTag())
         {
            case AR_AUTH_PROP_NAME :
               userName = (String) props[i].getPropertyValue().getValue();
               break;

            case AR_AUTH_PROP_PASSWORD :
               password = (String) props[i].getPropertyValue().getValue();
               if( password != null) {
                   try {
                       // The password arrives encrypted. It is decrypted and then decoded with the
                       // remote host's charset, so both a decrypt failure and an unknown charset
                       // surface as the same ARException 8784.
                       byte[] decryptedBytes = EncryptionHelper.decryptAsBytes( password, 0  );
                       password = new String(decryptedBytes, ARPluginSvrThreadLocalStorageBlock.getTLB().getRemoteHostCharSet());
                   } 
                   catch ( AREncryptionException ence ) { 
                       throw new ARException( 2 , 8784, ence.getMessage() );
                   }
                   catch ( UnsupportedEncodingException e) {
                       throw new ARException( 2 , 8784, e.getMessage() );
                   }
               }
               break;

            case AR_AUTH_PROP_NETWORK_ADDR :
               ipAddress = (String) props[i].getPropertyValue().getValue();
               break;

            case AR_AUTH_PROP_AUTH_STRING :
               authString = (String) props[i].getPropertyValue().getValue();
               break;

            case AR_AUTH_PROP_CLIENT_TYPE :
                // The client type is stored in the current thread's storage block rather than
                // passed to the plugins.
                ARPluginSvrThreadLocalStorageBlock.getTLB().setAPIClientType( props[i].getPropertyValue().getIntValue());
                break;
         }
      }
      
      AREAResponse resp = null;
      //Now loop through all the plugins in the list & call the areaVerifyLogin() in the plugins one by one, if needed
      String pluginName = "";
      
      //Loop thought the list of plug-ins to see if SaasAdminPlugin is there.
      // If its there then we call it first.
      String saasAdminPluginName = ARPluginServerConfiguration.getInstance().getSaasAdminPluginName();
      Iterator<PluginEnvelope> ite = pluginList.iterator();
      // When no SaaS admin plugin name is configured, this first pass is skipped. In the second
      // pass nothing equals null, so every plugin is called.
      if(saasAdminPluginName != null)
      { 
          while(ite.hasNext())
          {
              envelope = ite.next();
              pluginName = envelope.getPluginName();
              // If several envelopes carry the admin name, each one is tried until one returns
              // status 0 or 3.
              if(pluginName.equals(saasAdminPluginName)) {
                  resp = verifywithPlugin(envelope, argIn, userName, password, ipAddress, authString); 
                  if (resp != null && (resp.getLoginStatus() == 0 || resp.getLoginStatus() == 3)) {
                      resp.setPluginName(pluginName);
                      LOGGER.debug("Response for AREAVerifyLogin() recieved for plugin: " + pluginName);
                      return resp;
                  }
              }
          }
      }
      
      //Loop thought the list of plug-ins. Skip SaasAdminPlugin if it was already called. Call all other plug-ins.
      ite = pluginList.iterator();
      // The first pass used up the iterator, so a fresh one is needed here.
      while(ite.hasNext())
      {
         envelope = ite.next();
         pluginName = envelope.getPluginName();
         // The admin plugin is skipped even when it failed, so it is never called twice for one
         // request.
         if(!(pluginName.equals(saasAdminPluginName))) {
             resp = verifywithPlugin(envelope, argIn, userName, password, ipAddress, authString);  
             if (resp != null && (resp.getLoginStatus() == 0 || resp.getLoginStatus() == 3)) {
                 resp.setPluginName(pluginName);
                 LOGGER.debug("Response for AREAVerifyLogin() recieved for plugin: " + pluginName);
                 return resp;
             }
         }
      }
      // This is the last plugin's response, or null if that plugin threw or the list was empty.
      return resp;
   }
   
   /**
    * Every failure, including the ClassCastException from the cast below, is logged and turned
    * into null, so one broken plugin never stops the chain.
    */
   private AREAResponse verifywithPlugin(PluginEnvelope envelope, ArEsRequest4In argIn, String userName, String password, String ipAddress, String authString) 
   {
      AREAResponse resp = null;
      String pluginName = null;
      try{
          pluginName = envelope.getPluginName();
          AREAPluggable pl = (AREAPluggable)envelope.mPlugin;
          LOGGER.debug("Calling AREAVerifyLogin() through plugin: " + pluginName);
          resp = pl.areaVerifyLogin(ApiToRpcMapping.getInstance().getContextFromControl(argIn.getControl(),envelope.mPluginInfo),
                                          userName,password,ipAddress,authString);
      }catch(ARException are) {
          LOGGER.warn("AREAVerifyLogin() FAIL for plugin " + pluginName, are);
      }catch(Throwable e) {
          LOGGER.warn("AREAVerifyLogin() FAIL for plugin " + pluginName,e);
      }
      return resp;
   }
}
