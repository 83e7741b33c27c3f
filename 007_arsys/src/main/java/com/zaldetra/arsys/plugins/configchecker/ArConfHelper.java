package com.zaldetra.arsys.plugins.configchecker;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.RelationalOperationInfo;
import com.zaldetra.arsys.api.SQLResult;
import com.zaldetra.arsys.api.SortInfo;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.common.utils.ARUtilEgcp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 
 * Helper class that help to retrieve ar configs information
 *
 */
public class ArConfHelper {

    /**
     * Get AR Configuration File Name
     * @return relative path of the AR configuration file for the current OS
     */
    public static String getArConfName(){
        if ( System.getProperty ( "os.name" ).toLowerCase().contains ( "win" ) )
        {
            return "conf" + File.separator + "ar.cfg";
        }
        else
        {
            return "conf" + File.separator + "ar.conf";
        }
    }

    /**
     * Parse AR Configurations, find requested parameter value(s) and add them to resultList
     *
     * @param fileName - AR Configuration filename
     * @param parameterName- AR Configuration parameter name to be found
     * @param resultList - resulting list contains all found AR config parameter entries
     * @return false if the file could not be read
     */
    public static boolean parseARConfigParam(String fileName, String parameterName, ArrayList <String> resultList)
    {
        try {
            FileReader fr = new FileReader(fileName);
            BufferedReader br = new BufferedReader(fr);
            String currentRecord;
            
            while( ( currentRecord = br.readLine() ) != null )
            {
                // skip commented records
                currentRecord = currentRecord.trim ();
                if ( currentRecord.startsWith ( "#") )
                {
                    continue;
                }

                currentRecord = currentRecord.toUpperCase ();
                String uParameter = parameterName.toUpperCase ();
                uParameter = uParameter + ":";

                if ( currentRecord.startsWith ( uParameter ) )
                {
                    String val = currentRecord.substring ( currentRecord.indexOf (":") + 1 );
                    val = val.trim ();
                    resultList.add ( val );
                }
            }
            br.close();
        }
        catch(FileNotFoundException fnfe)
        {
            System.err.println("Caught FileNotFoundException: " + fnfe.getMessage());
             return false;
        }
        catch(IOException ioe)
        {
            System.err.println("Caught IOException: " + ioe.getMessage());
            return false;
        }
        return true;
    }

     /**
     * Get local server name
     *
     * @return serverName - server name from ar.config
     */
    public static String getLocalServerName(String arConfFile)
    {
        String localServerName = null;
        ArrayList <String> resultList= new ArrayList <String>();

        // parse ar cofig for Server-connect-name parameter
        if ( !parseARConfigParam( arConfFile, "SERVER-CONNECT-NAME", resultList ) )
        {
            return null;
        }
        else // check that any Server-connect-name is specified (case even when value is empty)
        {
            if ( resultList.size() == 0 )
            {
                ArrayList <String> serverNameList= new ArrayList <String>();
                if ( !parseARConfigParam( arConfFile, "SERVER-NAME", serverNameList ) )
                {
                  return null;
                }
                else // find/check server-name in the config file
                {
                    if ( serverNameList.size() > 0 )
                    {
                        localServerName = serverNameList.get( 0 );
                    }
                }
            }
            else if ( resultList.size() > 0 ) // use the defined Server-connect-name
            {
                localServerName = resultList.get( 0 );
            }
        }
        if ( localServerName == null )
        {
            return null;
        }
        return localServerName.toUpperCase();
    }

    /**
     * Retrieve server R App Paswords collection from form UDM:RAppPassword
     * @param user
     */
    public static Map<String,String> getServerRAppPaswordColl ( ARServerUser user ) throws ARException {
        
        // create qualification: 1 = 1
        ArithmeticOrRelationalOperand op1 = new ArithmeticOrRelationalOperand(new Value(1));
        ArithmeticOrRelationalOperand op2 = new ArithmeticOrRelationalOperand(new Value(1));
        RelationalOperationInfo relOp = new RelationalOperationInfo(1, op1, op2);
        QualifierInfo defaultQualifier = new QualifierInfo(relOp);

        SortInfo sortInfo = new SortInfo(1, 1);
        List <SortInfo> sortList = new ArrayList<SortInfo>(1);
        sortList.add(sortInfo);

        final int[] fieldIds = { 8, 123 };
        ARUtilEgcp util = new ARUtilEgcp();

        Map<String,String> serverPassword = new HashMap<String,String>();
        // Execute the search qualification against UDM:RAppPassword
        List <Entry> entryList = user.getListEntryObjects("UDM:RAppPassword", defaultQualifier, 0, 0, sortList, fieldIds, false, null);

        if ( entryList != null )
        {
            for( Entry entry : entryList )
            {
                // retrieve server name
                Value val = entry.get(8);
                String hostName = val.toString();

                // retrieve password, if it be specified
                val = entry.get(123);
                String password = val != null ? val.toString(): null;

                if ( password != null && password.length() > 0 )
                {
                    password=util.GCEUtilApp(password);
                    serverPassword.put( hostName.toUpperCase(), password );
                }
            }
        }
        return serverPassword;
    }

    /**
     * Retrieve server group members mapped to their first IP address
     * @return members map, or null if the query failed
     */
    public static HashMap<String, String> isItServerGroupEnv(ARServerUser user)
    {
        try
        {
            HashMap<String, String> uniqueMembers = new HashMap<String, String>();
            String sql = "SELECT serverName FROM servgrp_board ORDER BY 1";

            SQLResult schemaIdSqlResult = user.getListSQL(sql, 0, Boolean.FALSE);
            List<List<Value>> resultList = null;
            if (schemaIdSqlResult != null) {
                resultList = schemaIdSqlResult.getContents();
                for (List<Value> members : resultList) {
                    Value val = members.get(0);
                    if(val != null)
                    {
                        String member = val.toString().toUpperCase();
                        String[] ip = getIpAddresses(member);
                        if(ip != null)
                        {
                            uniqueMembers.put(member, ip[0]);
                            System.out.println("SvgGrp member : "+member+" : "+ip[0]);
                        }
                    }
                }
            }
            return uniqueMembers;
        }
		catch (ARException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean isServerGroupEnv(ARServerUser user) {
         HashMap<String, String> members = ArConfHelper.isItServerGroupEnv(user);
         if ( members != null && members.size() > 1 )
         {
             return true;
        }
        return false;
    }

    public static String[] getIpAddresses (String serverName) {
        try {
            String[] ipAddresses;
            InetAddress [] inetAddresses = InetAddress.getAllByName (serverName);
            if (inetAddresses != null && inetAddresses.length > 0) {
                ipAddresses = new String[inetAddresses.length];
                int count = 0;
                for (InetAddress inetAddress : inetAddresses)
                    ipAddresses[count++] = inetAddress.getHostAddress();
            }
            else
                ipAddresses = new String[0];
            return ipAddresses;
        }
        catch (UnknownHostException ex) {
            System.out.println (ex.toString());
            return null;
        }
    }
}
