/*
 * Checks a server's UDM configuration. It reads every entry of the UDM:Config form into sList. It
 * then checks that the local server name appears there and opens a TCP socket to each entry's host
 * and port. When the server belongs to a group with more than one member, it also checks each
 * member's config entry, its stored application password and its escalation setting. Problems are
 * reported as results through notifyUpdate, not thrown. The fields sList and serRAppPassColl are
 * filled by earlier steps and read by later ones, so the order of steps in performValidation must
 * be kept.
 */
package com.zaldetra.arsys.plugins.configchecker;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.RelationalOperationInfo;
import com.zaldetra.arsys.api.ServerInfoMap;
import com.zaldetra.arsys.api.SortInfo;
import com.zaldetra.arsys.api.Value;

import java.io.File;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UDMConfig extends UDMCheckBase {
    /**
     * One row of the UDM:Config form. Text fields are uppercased when read. Numeric fields stay 0
     * when the form value is empty.
     */
    class UDMconfigEntry
    {
        public int rpcProgNumber;
        public String carteServerName;
        public String carteServerIPAddr;
        public String hostName;
        public int cartePortNumber;
        public int isDefault;
    }

    /**
     * Set by performValidation from queryUDMConfigFom and null until then. lookUpUDMConfig,
     * verifyLocalNamePresentInUdmConfig and queryUDMConfig iterate it without a null check, so
     * they may only run after it is assigned.
     */
    List<UDMconfigEntry> sList=null;

    private static final String FORM_NAME = "UDM:Config";
    private static final String PENTAHO_PLUGIN_VENDOR_FORM = "UDM:ExecutionStatus";


    /**
     * Field IDs requested from UDM:Config in queryUDMConfigFom; each value is read back from the
     * entry by the same ID.
     */
    private static int REPO_PROG_NUM = 46099;
    private static int ATRIUM_ENGINE_SERVER_NAME = 46087;
    private static int HOST_NAME = 46021;
    private static int HOST_PORT =  46022;
    private static int IS_DEFAULT_CARTE_SERVER = 46023;

    /**
     * Maps a member name to its stored password. verifyRAppPassword sets it and queryPentahoPlugin
     * reads it. It stays null if the password query throws.
     */
    Map<String,String> serRAppPassColl=null;

    public UDMConfig(UdmChecker.UDMChecks name, ServerContext serverContext, CheckResultNotifier notifyUpdate) {
        super(name, serverContext, notifyUpdate);
    }

    @Override
    public void run() throws Exception {
        performValidation();
    }

    /**
     * Call carte server and check for error.
     */
    public void queryUDMConfig()
    {
        for (UDMconfigEntry en: sList)
        {
            String hostname = en.hostName;
            try
            {
                // The Socket constructor connects at once, so an unknown host or a refused port
                // throws and is reported by the catch below. A null hostName from an entry with an
                // empty host field resolves to the loopback address.
                Socket soc = new Socket(hostname, en.cartePortNumber);

                if (soc.isConnected() == false) {
                    logger.debug("Connection failed to carte server: " + hostname);
                    notifyUpdate.addResult(
                            getCheckStatus(String.format(Messages.UDM_CHECK_FAIL_CONFIG_CARTE_CONN.toString(),
                                    hostname, en.cartePortNumber),
                                    CheckStatus.MessageType.ERROR,
                                    Messages.UDM_CHECK_HINT_CONFIG_CARTE_CONN.toString()));
                }
            }catch (Exception e)
            {
                logger.debug(e.getMessage());

                // Any exception, including unknown host or timeout, gives the second connection
                // message with host, port and the exception text.
                notifyUpdate.addResult(
                        getCheckStatus(String.format(Messages.UDM_CHECK_FAIL_CONFIG_CARTE_CONN2.toString(),  hostname,
                                        en.cartePortNumber, e.getMessage()),
                                CheckStatus.MessageType.ERROR,
                                Messages.UDM_CHECK_HINT_CONFIG_CARTE_CONN2.toString()));
            }

        }
    }

    public void performValidation()
    {
        //step 1
        sList = queryUDMConfigFom();
        // Null means the form query threw. An empty list goes on, so later checks see no entries;
        // for example, the local-name check then reports the name as missing.
        if (sList == null)
            return; // query failure already reported

        //step 2: match local hostname
        String arConfFile = serverContext.getInstallDir() + File.separator + ArConfHelper.getArConfName();
        // The local name is read from the ar conf file in the install directory. If it is null,
        // verifyLocalNamePresentInUdmConfig only logs and reports nothing.
        String localHostName = ArConfHelper.getLocalServerName(arConfFile);
        verifyLocalNamePresentInUdmConfig(localHostName);

        //step 3:call carte
        queryUDMConfig();

        //step 4: match server  group member
        HashMap<String, String> members = ArConfHelper.isItServerGroupEnv(serverContext.getUser());
        // More than one member is treated as a server group; a single member skips all three group
        // checks. verifyRAppPassword must run before verifyEscInServerGrpEnv, because the latter
        // reaches queryPentahoPlugin, which reads serRAppPassColl.
        if(members.size()>1)
        {
            //we have server group
            verifyServerGroupMember(members);
            //verify RAPP password
            verifyRAppPassword(members);
            //verify Escaltions disable Flag
            verifyEscInServerGrpEnv(members,localHostName);

        }

    }

    /**
     * Verify if RAPP password exists for each server group member.
     */
    private void verifyRAppPassword(HashMap<String, String> members)
    {
        //step 1: query Servers parameter form and extract all RAPP PASSOWRDS
        try {
            serRAppPassColl = ArConfHelper.getServerRAppPaswordColl(serverContext.getUser());
        }catch(ARException ex)
        {
            logger.debug(ex.toString());
            notifyUpdate.addResult(
                    getCheckStatus(Messages.UDM_CHECK_FAIL_RAPP_QUERY.toString() + ": " + ex.getMessage(),
                            CheckStatus.MessageType.ERROR,
                            Messages.UDM_CHECK_HINT_RAPP_QUERY.toString()));

            return;
        }

        // An empty or null collection gives one error and skips the per-member comparison.
        if(serRAppPassColl==null || serRAppPassColl.size()==0)
        {
            notifyUpdate.addResult(
                    getCheckStatus(Messages.UDM_CHECK_FAIL_RAPP_FORM_EMPTY.toString(),
                            CheckStatus.MessageType.ERROR,
                            Messages.UDM_CHECK_HINT_RAPP_PAAWD_EMPTY.toString()));
        }
        else
        {
            //step 2: compare if RAPP is present for each member group
            Set<String> keys = members.keySet();
            for(String server: keys)
            {
                // HashMap.get is case-sensitive, so a member key "srv1" does not match a stored
                // "SRV1" and is reported as missing.
                String passWd =    serRAppPassColl.get(server);
                if(passWd==null)
                {
                    notifyUpdate.addResult(
                            getCheckStatus(String.format(Messages.UDM_CHECK_FAIL_RAPP_LH_MISSING.toString(), server), CheckStatus.MessageType.ERROR,
                                    Messages.UDM_CHECK_HINT_RAPP_MISSING.toString()));
                }
            }
        }
    }

    /**
     * Inspect the "escalations disabled" setting of each server group member. Escalations should be enabled
     * on exactly one member; the Pentaho plugin is then queried on that member.
     */
    private void verifyEscInServerGrpEnv(HashMap<String, String> members, String localHostName)
    {
        Set<String> keys = members.keySet();
        // Starts at 1 and is overwritten by each member's query.
        int escalationD = 1;
        List<String> escMembers = new ArrayList<>();

        //Query each server parmater through  GSI call(or  framework)
        for(String server: keys)
        {
            try {
                // Opens a separate session on each member with the current user's name, password
                // and port; only the server name changes.
                ARServerUser lUser = new ARServerUser(serverContext.getUser().getUser(), serverContext.getUser().getPassword(), null,
                        server, serverContext.getUser().getPort());

                // Query the escalations-disabled server setting.
                int[] req = {143};

                ServerInfoMap parmMap = null;

               parmMap = lUser.getServerInfo(req);

                // A flag of 0 puts the member into escMembers. The check that follows counts these
                // members.
                escalationD = parmMap.get(143).getIntValue();
                System.out.println("Escaltions disable Flag, " +server+ ": " + escalationD);
                if(escalationD == 0)
                    escMembers.add(server);

                lUser.logout();
            }catch (ARException e)
            {
                logger.debug("Failed to query server parameters through GSI call "+ e.getMessage());
                notifyUpdate.addResult(
                        getCheckStatus(Messages.UDM_CHECK_FAIL_ARGETPARM.toString(),
                                CheckStatus.MessageType.ERROR,
                                Messages.UDM_CHECK_HINT_RAPP_QUERY.toString()));

                // A single failing member ends the whole check after one error, with no summary of
                // the members already queried.
                return;
            }
        }

        //check the results
        if(escMembers.size()==0)
        {
            notifyUpdate.addResult(
                    getCheckStatus(Messages.UDM_CHECK_FAIL_ESC_DIS.toString(),
                            CheckStatus.MessageType.ERROR,
                            Messages.UDM_CHECK_HINT_ESC.toString()));
        }
        else if(escMembers.size()==1)
        {
            System.out.println("localHostName:  "+localHostName + " escHHost: "+ escMembers.get(0));
            // If the single member is not the local server, an INFO result naming it is added
            // first. The plugin query runs against that member in both cases.
            if (escMembers.get(0).equalsIgnoreCase(localHostName) == true)
            {
                //query pentaho plugin for this member
                queryPentahoPlugin(escMembers.get(0));
            }
            else
            {
                notifyUpdate.addResult(
                        getCheckStatus(String.format(Messages.UDM_CHECK_INFO_ESC_ONLY_MEMBER.toString(), escMembers.get(0)),
                                CheckStatus.MessageType.INFO,
                                Messages.UDM_CHECK_HINT_ESC.toString()));

                //query pentaho for this member
                queryPentahoPlugin(escMembers.get(0));
            }
        }
        else if(escMembers.size()>0)
        {
            notifyUpdate.addResult(
                    getCheckStatus(String.format(Messages.UDM_CHECK_INFO_ESC_MEMBERS.toString(), escMembers.size(), escMembers.toString()),
                            CheckStatus.MessageType.WARNING, null));
        }
    }

    /**
     * Logs into the given group member as the application service user, using that member's
     * password from serRAppPassColl, and lists UDM:ExecutionStatus entries. It reports an error
     * when the password map or member is null, when the member has no password, when the listing
     * fails with an error containing "8755", or when login or logout fails. Entries that are found
     * are only printed to standard output.
     */
    private void queryPentahoPlugin(String svgMember)
    {
        /*first query RAPP password*/
        if(serRAppPassColl==null || svgMember==null)
        {
            notifyUpdate.addResult(
                    getCheckStatus(Messages.UDM_CHECK_FAIL_CONFIG_PENTAHO_PLUGIN.toString(),
                            CheckStatus.MessageType.ERROR,
                            Messages.UDM_CHECK_HINT_CONFIG_PENTAHO_PLUGIN.toString()));

            return;
        }


        String rAppPassword = serRAppPassColl.get(svgMember);
        if(rAppPassword==null)
        {
            notifyUpdate.addResult(
                    getCheckStatus(String.format(Messages.UDM_CHECK_FAIL_CONFIG_PENTAHO_RAPP_FAILED.toString(), svgMember),
                            CheckStatus.MessageType.ERROR,
                            Messages.UDM_CHECK_HINT_CONFIG_PENTAHO_RAPP_FAILED.toString()));

            return;
        }

        // The same all-entries 1 = 1 qualifier used in queryUDMConfigFom.
        ArithmeticOrRelationalOperand op1 = new ArithmeticOrRelationalOperand(new Value(1));
        ArithmeticOrRelationalOperand op2 = new ArithmeticOrRelationalOperand(new Value(1));

        RelationalOperationInfo relOp = new RelationalOperationInfo(1, op1, op2);
        QualifierInfo defaultQualifier = new QualifierInfo(relOp);

        // Field 46034 is both the only field requested and the sort field.
        SortInfo sortInfo = new SortInfo(46034, 1);

        List<SortInfo> sortList = new ArrayList<SortInfo>(1);
        sortList.add(sortInfo);

        int[] fieldIds = { 46034 };


        try
        {
            // The fixed service user name is paired with the member's stored password and the
            // current user's port.
            ARServerUser user = new ARServerUser("Remedy Application Service", rAppPassword, null, svgMember, serverContext.getUser().getPort());
          user.login();

            List<Entry> entryList = null;

            try{
                entryList = user.getListEntryObjects(PENTAHO_PLUGIN_VENDOR_FORM, defaultQualifier,
                        0, 0, sortList, fieldIds, false, null);
            }catch (ARException ex)
            {

                // Only exceptions whose text contains "8755" are reported. Any other listing
                // failure leaves entryList null and is silently passed over before logout.
                if(ex.toString().contains("8755")==true)
                {
                    notifyUpdate.addResult(
                            getCheckStatus(String.format(Messages.UDM_CHECK_FAIL_CONFIG_PENTAHO_PLUGIN_RUN.toString(), svgMember, ex.toString()),
                                    CheckStatus.MessageType.ERROR,
                                    Messages.UDM_CHECK_HINT_CONFIG_PENTAHO_PLUGIN_RUN.toString()));

                }

            }
            user.logout();


            // Values found are printed to standard output only; no result is added for them.
            if (entryList != null) {
                for (Iterator iterator = entryList.iterator(); iterator.hasNext(); ) {
                    Entry entry = (Entry) iterator.next();
                    Value val = entry.get(46034);
                    if (val.toString() != null && val.toString().length() > 0) {
                        String member = val.toString();
                        System.out.println(member);
                    }
                }
            }

        }catch (ARException ex)
        {
            // Catches login and logout failures, since listing failures are handled in the inner
            // catch.
            notifyUpdate.addResult(
                    getCheckStatus(String.format(Messages.UDM_CHECK_FAIL_CONFIG_PENTAHO_PLUGIN_STAUS.toString(), svgMember, ex.toString()),
                            CheckStatus.MessageType.ERROR,
                            Messages.UDM_CHECK_HINT_CONFIG_PENTAHO_PLUGIN_STAUS.toString()));
        }
    }


    private void verifyServerGroupMember(HashMap<String, String> members)
    {
        Set<String> keys = members.keySet();
        boolean bFound = false;
        for(String key: keys)
        {
            bFound = lookUpUDMConfig(key);
            if(bFound == false) {
                String ip = members.get(key);
                bFound = lookUpUDMConfig(ip);
                if(bFound==false) {
                    notifyUpdate.addResult(
                            getCheckStatus(String.format(Messages.UDM_CHECK_FAIL_CONFIG_MISSING_MEMBER.toString(), key), CheckStatus.MessageType.ERROR,
                                    Messages.UDM_CHECK_HINT_CONFIG_MISSING_MEMBER.toString()));
                }
            }

        }
    }

    /**
     * Comparison ignores case. For example, "srv1" matches the stored carteServerName "SRV1",
     * which was uppercased when read.
     */
    private boolean lookUpUDMConfig(String hName)
    {
        for (UDMconfigEntry en: sList)
        {
            if( (en.carteServerName != null && en.carteServerName.equalsIgnoreCase(hName) == true) ||
                ( en.carteServerIPAddr!=null && en.carteServerIPAddr.equalsIgnoreCase(hName) == true) )
            {
                return true;
            }
        }

        return false;
    }

    private void verifyLocalNamePresentInUdmConfig(String localName)
    {
        if(localName==null)
        {
            logger.debug("verifyLocalNamePresentInUdmConfig: null arg");
            return;
        }

        // Only carteServerName is compared here, not the resolved address as in lookUpUDMConfig.
        for (UDMconfigEntry en: sList)
        {
            String hostname = en.carteServerName;
            if(localName.equalsIgnoreCase(hostname))
            {
                return; //local host is matched.
            }
        }

        notifyUpdate.addResult(
                getCheckStatus(String.format(Messages.UDM_CHECK_FAIL_CONFIG_MISSING_LOCALH.toString(), localName), CheckStatus.MessageType.ERROR,
                        Messages.UDM_CHECK_HINT_CONFIG_MISSING_MEMBER.toString()));
    }

    /**
     * Lists every UDM:Config entry, sorted on field 1, through the current user's session and
     * turns each into a UDMconfigEntry. It returns null only if the query throws; in that case it
     * reports the error first. Otherwise it returns a possibly empty list.
     */
    public List<UDMconfigEntry> queryUDMConfigFom() {
        //query is in the format: 1 = 1
        ArithmeticOrRelationalOperand op1 = new ArithmeticOrRelationalOperand(new Value(1));
        ArithmeticOrRelationalOperand op2 = new ArithmeticOrRelationalOperand(new Value(1));

        RelationalOperationInfo relOp = new RelationalOperationInfo(1, op1, op2);
        QualifierInfo defaultQualifier = new QualifierInfo( relOp);

        //sort by ID
        SortInfo sortInfo = new SortInfo(1, 1);

        List<SortInfo> sortList = new ArrayList(1);
        sortList.add(sortInfo);

        int[] fieldIds = {REPO_PROG_NUM, ATRIUM_ENGINE_SERVER_NAME, HOST_NAME,  HOST_PORT,
                IS_DEFAULT_CARTE_SERVER};

         List<UDMconfigEntry> udmConfigColl = null;

        try {
            List<Entry> entryList = serverContext.getUser().getListEntryObjects(FORM_NAME, defaultQualifier,
                    0, 0, sortList, fieldIds, false, null);

            // Created only after the query succeeds, so a null return always marks a failed query.
            udmConfigColl = new ArrayList<UDMconfigEntry>();

            if(entryList != null) {
                for (Iterator iterator = entryList.iterator(); iterator.hasNext(); ) {
                    Entry entry = (Entry) iterator.next();
                    UDMconfigEntry en = new UDMconfigEntry();
                    Value val = entry.get(REPO_PROG_NUM);
                    if (val.toString() != null && val.toString().length() > 0) {
                        // A value that is not numeric throws NumberFormatException, which the
                        // ARException catch below does not handle.
                        en.rpcProgNumber = Integer.parseInt(val.toString());
                    }

                    val = entry.get(ATRIUM_ENGINE_SERVER_NAME);
                    if (val.toString() != null && val.toString().length() > 0) {
                        en.carteServerName = val.toString().toUpperCase();
                        //also get ip address. in case if host name is not matching
                        String[] ip = ArConfHelper.getIpAddresses(en.carteServerName);
                        if(ip!=null && ip.length > 0)
                        {
                            en.carteServerIPAddr = ip[0]; //get first ip address
                            System.out.println("UDM:Config: "+ en.carteServerName+ ":"+ ip[0]);
                        }
                    }

                    val = entry.get(HOST_NAME);
                    if (val.toString() != null && val.toString().length() > 0)
                        en.hostName = val.toString().toUpperCase();

                    val = entry.get(HOST_PORT);
                    if (val.toString() != null && val.toString().length() > 0) {
                        en.cartePortNumber = Integer.parseInt(val.toString());
                    }

                    val = entry.get(IS_DEFAULT_CARTE_SERVER);
                    if (val.toString() != null && val.toString().length() > 0) {
                        en.isDefault = Integer.parseInt(val.toString());
                    }

                    udmConfigColl.add(en);
                }
            }

        }catch (ARException e) {

            notifyUpdate.addResult(
                    getCheckStatus(String.format(Messages.UDM_CHECK_FAIL_CONFIG_QUERY.toString(), FORM_NAME, e.getMessage()), CheckStatus.MessageType.ERROR,
                            Messages.UDM_CHECK_HINT_RAPP_QUERY.toString()));

        }

        return udmConfigColl;

    }
}
