/*
 * Validates AR server settings and the CAI plugin's private RPC setup, reporting each finding
 * through notifyUpdate.addResult. run fetches three server info values and flags escalations
 * disabled outside a server group and filter limits below fixed minimums. It then calls
 * checkCAIForPrivateRPC. That method reads the plugin's Private-RPC-Socket from
 * pluginsvr_config.xml and passes it to checkCAIRPCPrivate, which looks for it among the
 * PRIVATE-RPC-SOCKET entries of the ar config file. If fetching server info fails, run stops after
 * one error result and the plugin check is skipped.
 */
package com.zaldetra.arsys.plugins.configchecker;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ServerInfoMap;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.plugins.ftsconfig.helper.shared.XMLParser;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class UDMServerConfCheck extends UDMCheckBase {
    /**
     * Minimum acceptable server values: a reported filter total or stack limit below these
     * produces an error result.
     */
    private static int FILTER_MAX_TOTAL = 500000;
    private static int FILTER_MAX_STACK = 10000;

    public UDMServerConfCheck(UdmChecker.UDMChecks name, ServerContext serverContext, CheckResultNotifier notifyUpdate) {
        super(name, serverContext, notifyUpdate);
    }

    @Override
    public void run() throws Exception {
        logger.debug("UDMServerConfCheck::run -> in ");
        // Both are needed because every check reads server data through serverContext and reports
        // through notifyUpdate.
        if (serverContext == null || notifyUpdate == null) {
            throw new Exception("UDMServerConfCheck::run  either serverContext or notifyUpdate is null");
        }

        // server info ids: escalation disable, filter max total, filter max stack
        int[] req = {143, 79, 80};
        ServerInfoMap parmMap;
        try {
            // The request ids in req must match the keys read below; a failure here reports one
            // error and returns before any later check, including the plugin check.
            parmMap = serverContext.getUser().getServerInfo(req);
        } catch (ARException e) {
            logger.debug(e.toString());
            notifyUpdate.addResult(getCheckStatus(String.format(Messages.UDM_CHECK_FAIL_ARGETPARM.toString(), e.getMessage()), CheckStatus.MessageType.ERROR, Messages.UDM_CHECK_HINT_RAPP_QUERY.toString()));
            return;
        }

        int escalationD = parmMap.get(143).getIntValue();
        int maxFilter = parmMap.get(79).getIntValue();
        int maxFilterStack = parmMap.get(80).getIntValue();
        // Escalation disabled (value 1) is only flagged when the server is not part of a server
        // group.
        if (escalationD == 1 && !ArConfHelper.isServerGroupEnv(serverContext.getUser())) {
            notifyUpdate.addResult(getCheckStatus(Messages.UDM_CHECK_FAIL_ESC_DIS_LOCALHOST.toString() + serverContext.getUser().getServer(), CheckStatus.MessageType.ERROR, Messages.UDM_CHECK_HINT_ESC_DIS_LOCALHOST.toString()));
        }

        // For example, a reported limit of 400000 is below 500000, so an error result is added
        // showing both numbers.
        if (maxFilter < FILTER_MAX_TOTAL) {
            notifyUpdate.addResult(getCheckStatus(String.format(Messages.UDM_CHECK_FAIL_FILTER_MAX_TOTAL.toString(), maxFilter, FILTER_MAX_TOTAL), CheckStatus.MessageType.ERROR, Messages.UDM_CHECK_HINT_FILTER_MAX_TOTAL.toString()));
        }

        if (maxFilterStack < FILTER_MAX_STACK) {
            notifyUpdate.addResult(getCheckStatus(String.format(Messages.UDM_CHECK_FAIL_FILTER_MAX_STACK.toString(), maxFilterStack, FILTER_MAX_STACK), CheckStatus.MessageType.ERROR, Messages.UDM_CHECK_HINT_FILTER_MAX_STACK.toString()));
        }
        // Runs whether or not the limit checks above added errors.
        checkCAIForPrivateRPC();
        
        logger.debug("UDMServerConfCheck::run -> out ");
        return;
    }

    private void checkCAIForPrivateRPC()
    {
	//get the private RPC port configured for the CAI plugin
	String portNumber = getPluginsvrPort("REMEDY.ARF.CAI");

	// A null or empty port means the plugin was not found (already reported) or has no
	// Private-RPC-Socket, and nothing more is reported. Any other text must parse as an int.
	if( portNumber != null && portNumber.length() > 0) {
	    
	    int portNum = Integer.parseInt(portNumber);
	    if(! checkCAIRPCPrivate(portNum))
	    {
		 notifyUpdate.addResult(getCheckStatus(String.format(Messages.UDM_CHECK_FAIL_PLUGIN_PRIVATE_RPC.toString(),"REMEDY.ARF.CAI",portNumber), CheckStatus.MessageType.ERROR, Messages.UDM_CHECK_HINT_PLUGIN_PRIVATE_RPC.toString()));
	    }
	    else {
		notifyUpdate.addResult(getCheckStatus(Messages.UDM_CHECK_INFO_PLUGIN_PRIVATE_RPC.toString(),CheckStatus.MessageType.INFO, Messages.UDM_CHECK_INFO_PLUGIN_PRIVATE_RPC.toString()));
	    }
	}
    }
    private String getPluginsvrPort(String pluginName)
    {
	 String pluginRPCNum = null;
	 boolean caiPluginFound = false;
	 // Resolves to <installDir>/pluginsvr/pluginsvr_config.xml.
	 String xmlPath = serverContext.getInstallDir() + File.separator + "pluginsvr" + File.separator + "pluginsvr_config.xml";
	 try
         {

	   XMLParser parser  = new XMLParser (xmlPath);
           List<Node> plugin_nodes = parser.getNodeList("/pluginsvr_config/plugins/plugin");
           Iterator<Node> itr = plugin_nodes.iterator();

           while( itr.hasNext())

            {

                Node plguin_node = itr.next();

                 if (plguin_node.getNodeType() == Node.ELEMENT_NODE)

                {
                   Element eElement = (Element) plguin_node;
                      
                      // Matches by substring on the first name element, and the break below stops
                      // at the first matching plugin.
                      if(  eElement.getElementsByTagName("name").item(0).getTextContent().contains(pluginName)  )   
		      {
			   caiPluginFound = true;
                          Element userDef = (Element) eElement.getElementsByTagName("userDefined").item(0);
			  NodeList nL =  userDef.getElementsByTagName("Private-RPC-Socket");
			  // If the matching plugin has no Private-RPC-Socket, the method returns null with
			  // caiPluginFound true, so no config error is raised.
			  if( nL.getLength() > 0) {
			      pluginRPCNum =  userDef.getElementsByTagName("Private-RPC-Socket").item(0).getTextContent();
			      System.out.println(pluginRPCNum);
			  }
			  break;
                      }
               }

          }

         }
         catch(Exception e)
         {
             // An exception only logs here. If it happens before a match, such as a missing file
             // or name element, the flag stays false and the config error below is reported.
             e.printStackTrace();
             logger.debug("ARException: " + e.getMessage());
         }

	 if( !caiPluginFound)
	 {
	     notifyUpdate.addResult(getCheckStatus(String.format(Messages.UDM_CHECK_FAIL_PLUGIN_CONFIG.toString(),pluginName,xmlPath), CheckStatus.MessageType.ERROR, Messages.UDM_CHECK_HINT_PLUGIN_CONFIG.toString()));
	 }
         return pluginRPCNum;
    }


    private boolean checkCAIRPCPrivate(int caiRPCNumber)
    {
	boolean portConfigured = false;
	
	String arConfFile = serverContext.getInstallDir() + File.separator + ArConfHelper.getArConfName();
	ArrayList<String> resultList = new ArrayList<String>();
	// On a parse failure this adds its own error and returns false, so the caller also adds the
	// plugin private RPC error.
	if (!ArConfHelper.parseARConfigParam(arConfFile, "PRIVATE-RPC-SOCKET", resultList)) {
            notifyUpdate.addResult(getCheckStatus(Messages.UDM_CHECK_FAIL_PRIVATE_RPC.toString(), CheckStatus.MessageType.ERROR, Messages.UDM_CHECK_HINT_PRIVATE_RPC.toString()));
            return false;
        }
	if (resultList.size() > 0)
        {
		 Iterator<String> itr = resultList.iterator();
		 while( itr.hasNext())
		 {
			 String currentRecord = itr.next();
			 String val = currentRecord.trim();
			 // the RPC program number is the first token of each record
			 int spaceIdx = val.indexOf(" ");
			 // The record "390680 2" trims to that text and yields "390680". A record with no
			 // space is used whole.
			 String portVal  = spaceIdx >= 0 ? val.substring(0,spaceIdx) : val;
			 int  portNum = Integer.parseInt(portVal);
			 if(portNum == caiRPCNumber)
			 {
				 portConfigured = true;
				 break;
			 }
		 }
	}
	

	// False when the config has no entries or none matches the plugin's number.
	return portConfigured;
    }
}
