/*
 * Routes authentication requests to the loaded plugins and turns their answers into property lists
 * for the reply. Plugins are consulted in the order addPlugin stored them. Each request first
 * checks the caller's password through validateClient; a mismatch, or any other failure outside
 * the per-plugin calls, becomes the reply's status list instead of properties. One plugin's
 * failure is logged and the next plugin is tried. onEvent and terminatePlugins visit every plugin,
 * loading that plugin's info into the shared context before each call.
 */
package com.zaldetra.arsys.pluginsvr.plugins;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.PropInfo;
import com.zaldetra.arsys.api.StatusInfo;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.arencrypt.AREncryptionException;
import com.zaldetra.arsys.arencrypt.PasswordEncryption;
import com.zaldetra.arsys.arrpc.ArEsRequest4In;
import com.zaldetra.arsys.arrpc.ArEsRequest4Out;
import com.zaldetra.arsys.arrpc.ArStatusList6;
import com.zaldetra.arsys.arrpc.ArStatusStruct6;
import com.zaldetra.arsys.pluginsvr.converter.ArTypeConverter;
import com.zaldetra.arsys.utils.CatalogReader;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 *          This class manages plugin progress and implements the AREA API.
 */
public class DefaultPluginManager extends PluginManager {

	private static Logger log = Logger.getLogger(DefaultPluginManager.class);

    /* Property tags exchanged with the server */
    private static final int PROP_NONE=0;
    /**
     * Tags for PropInfo entries; AREAVerifyLogin reads USER_NAME, PASSWORD, LOCALE and HOME from
     * the request, and the other tags label values written into replies.
     */
    private static final int PROP_USER_NAME=1;
    private static final int PROP_PASSWORD=2;
    private static final int PROP_LICENSE_WRITE=3;
    private static final int PROP_LICENSE_FTS=4;
    private static final int PROP_LICENSE_RES1=5;
    private static final int PROP_GROUPS=6;
	private static final int PROP_EMAIL=7;
	private static final int PROP_STATUS=8;
    private static final int PROP_MESSAGE_TEXT=9;
	private static final int PROP_LOCALE=10;
    private static final int PROP_NOTIFY_MECH=11;
	private static final int PROP_LOG_TEXT= 12;
	private static final int PROP_MOD_TIME= 13;
	private static final int PROP_HOME=14;
	private static final int PROP_LICENSE_APPS=15;
	private static final int PROP_TRUSTED_PLUGIN=16;
	private static final int PROP_LAST= 16;
    
	/**
	 * Identifiers of the AREA operations.
	 */
	public static final int AREA_VERIFY_LOGIN   = 1;
	public static final int AREA_NEED_SYNC      = 2;
	
    /** List of loaded plugins */
    protected ArrayList<PluginEnvelope> mPlugins;
    
    /**
     * Starts with an empty list; addPlugin fills it, and the order of those calls is the order
     * plugins are consulted.
     */
    DefaultPluginManager()
    {
        mPlugins = new ArrayList<PluginEnvelope>();
    }
    
    /**
     * The name argument is not stored, and duplicates are not rejected; getPlugin matches on the
     * holder's own name. The raw cast lets a PluginHolder go into the list.
     */
    @Override
    void addPlugin(String name, PluginHolder entry) throws ARException {
    	((ArrayList) mPlugins).add(entry);        
    }
    
    @Override
    PluginHolder getPlugin(String name) {
        // Linear scan, so with duplicate names the earliest added holder wins; null means no
        // match.
        for(PluginHolder entry : (ArrayList<PluginHolder>) (ArrayList) mPlugins) {
        	if (entry.getPluginName().equals(name))
        		return entry;
        }
        return null;
    }    
    
    /***************************************************************************
     *
     * PLUGGABLE AREA API
     *
     */
    public ArEsRequest4Out AREANeedSync(ArEsRequest4In request)
    {
        // The control block is echoed back, and an empty status list stands unless an error
        // handler below replaces it.
        ArEsRequest4Out response = new ArEsRequest4Out();
        response.setControl(request.getControl());
        response.setStatus(new ArStatusList6());
        PluginHolder holder=null;
	    PropInfo props[]=null;
	    boolean needSync = false;
	    props = new PropInfo[1];
	    props[0] = new PropInfo(PROP_STATUS,new Value(1));
        try
        {
            // Throws ARException when the password does not match, which skips every plugin and
            // lands in the handler below.
            validateClient(request.getControl().getPassword());

			for(PluginHolder p: (ArrayList<PluginHolder>) (ArrayList) mPlugins) {
				holder= p;
				// A failing plugin leaves needSync at its previous value, which is false because
				// the loop stops at the first true.
				try {
					needSync = ((AREAPluggable)holder.mPlugin)
        				.areaNeedSync(ArTypeConverter.getInstance().toPluginContext(
        						request.getControl(), 
        						holder.mPluginInfo));
					// The first plugin that answers true ends the search; for plugins answering
					// false, then true, a third plugin is never asked and the reply carries status
					// 1.
					if (needSync == true)
					{
						break;
					}
				} catch (ARException arerror) {
					log.warn("AREANeedSync() FAIL: for plugin " +holder.getPluginName()  , arerror);
				} catch (Throwable t) {
					log.warn("AREANeedSync() FAIL: for plugin " + holder.getPluginName() , t);
				}
			}
        	// Status is 1 if any plugin wanted a sync and 0 otherwise, including when no plugins
        	// are loaded.
        	props[0] = new PropInfo(PROP_STATUS,new Value(((needSync) ? 1 : 0)));
        	response.setProps(ValueConverter.setPropList(props));
        }
        catch(ARException arerror)
        {
        	log.error("AREANeedSync() FAIL: ", arerror);
        	// The exception's own status entries are carried over into the reply.
        	response.setStatus(ArTypeConverter.getInstance().toStatusList(arerror.getLastStatus()));
        }
        catch (Throwable t)
        {
        	log.warn("AREANeedSync() FAIL: ", t);
            // Any other throwable becomes a single status entry whose text comes from the catalog
            // and whose detail is the throwable's message.
            ArStatusList6 statusList = new ArStatusList6();
        	statusList.value = new ArStatusStruct6[1];
        	statusList.value[0]= new ArStatusStruct6(2,
        	        8790, 
        	        CatalogReader.getInstance().getMessage(8790),
        	        t.getLocalizedMessage());
        	response.setStatus(statusList);
        }

        return response;
    }
    
    public ArEsRequest4Out AREAVerifyLogin(ArEsRequest4In request)
    {
    	
        ArEsRequest4Out response = new ArEsRequest4Out();
        response.setControl(request.getControl());
        response.setStatus(new ArStatusList6());
        PluginHolder holder=null;
        AREAResponse areaResponse = null;

        try
        {
            validateClient(request.getControl().getPassword());
	    	String name=null;
	    	String password=null;
	    	String home=null;
	    	String locale=null;
	    	String encpasswd=null;
	        // Tags not handled in the switch are ignored, and a tag that occurs twice keeps its
	        // later value.
	        PropInfo propList[] = ValueConverter.getPropList(request.getProps());
	    	for (int i=0; i < propList.length; i++) { 

	    		switch(propList[i].getPropertyTag())
	    		{
	    			case PROP_USER_NAME:
	    				name = (String) propList[i].getPropertyValue().getValue();
	    				break;
	    			case PROP_PASSWORD:
	    				encpasswd = (String) propList[i].getPropertyValue().getValue();
	    			    // The password arrives encrypted; the String and byte conversions use the
	    			    // platform default charset.
	    			    PasswordEncryption pswdEncrypt = new PasswordEncryption(0, false);
	    			    try {
		    			    byte[] pass= pswdEncrypt.decryptPasswordEx(encpasswd.getBytes());
		    			    password = new String(pass);
	    			    } catch (AREncryptionException e) {
	    			    	// Turning the decryption error into ARException sends control to the
	    			    	// outer handler, so no plugin sees the login.
	    			    	throw new ARException(0,0,"Decryption Failed");
	    			    }
	    				break;
	    			case PROP_LOCALE:
	    				locale = (String) propList[i].getPropertyValue().getValue();
	    				break;	    				
	    			case PROP_HOME:
	    				home = (String) propList[i].getPropertyValue().getValue();
	    				break;
	    		}
	    	}
	    	// areaResponse is replaced by each plugin that returns normally, so after the loop it
	    	// holds the stopping plugin's answer, or else the last answer any plugin gave. If
	    	// every plugin throws, it stays null.
	    	for(PluginHolder p: (ArrayList<PluginHolder>) (ArrayList) mPlugins) {
	    		holder= p;
	    		try{
	    			areaResponse = (AREAResponse) ((AREAPluggable)holder.mPlugin)
	    		    	.areaVerifyLogin(ArTypeConverter.getInstance().toPluginContext(
	    					request.getControl(), 
	    					holder.mPluginInfo),
	    						name, password, locale, home);
	    			// Login status 0 or 3 ends the search; any other status lets the next plugin
	    			// try.
	    			if ((areaResponse.getLoginStatus() == 0) 
	    					|| (areaResponse.getLoginStatus() == 3) ) 
	    				break;
	    		} catch (ARException arerror) {
	    			log.warn("AREAVerifyLogin() FAIL for plugin " + holder.getPluginName(), arerror);
	    		} catch (Throwable t) {
	    			log.warn("AREAVerifyLogin() FAIL for plugin " + holder.getPluginName(), t);
	    		}
	    	}
	    	PropInfo[] props = null;
	    	boolean isTrustedAreaPlugin = false;
	    	// holder is null only when no plugins are loaded; otherwise it is the last plugin the
	    	// loop reached.
	    	if(holder != null) {
	    		isTrustedAreaPlugin = holder.isTrustedAreaPlugin();
	    	}
	    	props = buildLoginProps(areaResponse, isTrustedAreaPlugin);
	        response.setProps(ValueConverter.setPropList(props));
        }
        catch(ARException arerror)
        {
            log.error("AREAVerifyLogin() FAIL: ", arerror);
            response.setStatus(ArTypeConverter.getInstance().toStatusList(arerror.getLastStatus()));
        }
        catch (Throwable t)
        {
        	log.error("AREAVerifyLogin() FAIL: ", t);
            ArStatusList6 statusList = new ArStatusList6();
        	statusList.value = new ArStatusStruct6[1];
        	statusList.value[0]= new ArStatusStruct6(2,
        	        8790, 
        	        CatalogReader.getInstance().getMessage(8790),
        	        t.getLocalizedMessage());
        	response.setStatus(statusList);
        }

        return response;
    }
    /**
     * Builds the reply properties from one plugin answer, with login status always first. A null
     * answer yields a single status of 1.
     */
    private  PropInfo[] buildLoginProps(AREAResponse areaResponse, boolean isTrustedAreaPlugin ) {
    	PropInfo[] props = null;
    	int counter = 0;
    	
    	if (areaResponse == null) {
    		props = new PropInfo[1];
    		Value val = new Value(1); 
    		props[0] = new PropInfo(PROP_STATUS, val);
    		return props;
    	}
    	// At most twelve entries are written, so the trailing slots of this array stay null.
    	props = new PropInfo[16];
        Value val = new Value(areaResponse.getLoginStatus()); 
        props[counter++] = new PropInfo(PROP_STATUS, val);
        	
        // License, group, notification, email, time and trust values are sent only for status 0.
        if (areaResponse.getLoginStatus() == 0) {
        	
        	// A negative license count is left out of the reply.
        	if (areaResponse.getLicenseWrite() >= 0) {
        		Value licWrite = new Value(areaResponse.getLicenseWrite());
        		props[counter++] = new PropInfo(PROP_LICENSE_WRITE, licWrite);
        	}
        	if (areaResponse.getLicenseFTS() >= 0) {
        		Value licFTS = new Value(areaResponse.getLicenseFTS());
        		props[counter++] = new PropInfo(PROP_LICENSE_FTS, licFTS);
        	}
        	if (areaResponse.getLicenseRes1() >= 0) {
        		Value licRes1 = new Value(areaResponse.getLicenseRes1());
        		props[counter++] = new PropInfo(PROP_LICENSE_RES1, licRes1);
        	}
        	if (areaResponse.getLicenseApps() != null) {
        		Value licApps = new Value(areaResponse.getLicenseApps());
        		props[counter++] = new PropInfo(PROP_LICENSE_APPS, licApps);
        	}
        	if (areaResponse.getGroups() != null) {
        		Value groups = new Value(areaResponse.getGroups());
        		props[counter++] = new PropInfo(PROP_GROUPS, groups);
        	}
        	// Notification values above 3 are left out.
        	if (areaResponse.getNotifyMech() <= 3) {
        		Value notifyMech = new Value(areaResponse.getNotifyMech());
        		props[counter++] = new PropInfo(PROP_NOTIFY_MECH, notifyMech);
        	}
        	if (areaResponse.getEmail() != null) {
        		Value email = new Value(areaResponse.getEmail());
        		props[counter++] = new PropInfo(PROP_EMAIL, email);
        	}
        	if (areaResponse.getModTime() != null) {
        		Value time = new Value(areaResponse.getModTime());
        		props[counter++] = new PropInfo(PROP_MOD_TIME, time);
        	}
            // The trust flag comes from the plugin that ended the search, and the property is
            // added only when that flag is set.
            if (isTrustedAreaPlugin) {
                val = new Value(1);
                props[counter++] = new PropInfo(PROP_TRUSTED_PLUGIN, val);
            }        	
        }
        // Message and log text are sent whatever the login status.
        if (areaResponse.getMessageText() != null) {
            Value mesgText = new Value(areaResponse.getMessageText());
            props[counter++] = new PropInfo(PROP_MESSAGE_TEXT, mesgText);
        }
        if (areaResponse.getLogText() != null) {
        	Value logText = new Value(areaResponse.getLogText());
            props[counter++] = new PropInfo(PROP_LOG_TEXT, logText);
        }
                
        if (counter == 0) {
        	props = null;
        } 
        return props;
    }
    
    /***************************************************************************
     *
     * GENERAL PLUGIN API
     *
     */
      
    @Override
    public List<StatusInfo> onEvent(ARPluginContext context, int eventType)    
    {
    	// Collects the error statuses of every plugin; an empty list means no plugin threw
    	// ARException.
    	ArrayList<StatusInfo> statusList = new ArrayList<StatusInfo>();
    	
        for(PluginHolder entry : (ArrayList<PluginHolder>) (ArrayList) mPlugins) {
            try
            {	
                // The context is shared, so each plugin's info must be set before its own call.
                context.setPluginInfo(entry.mPluginInfo);
               	entry.mPlugin.onEvent(context, eventType);
                
            }
            // Errors of a plugin are collected and returned to the caller.
            catch(ARException ae)
            {            	
            	// Only ARException is caught here, so any other throwable from a plugin ends the
            	// loop and reaches the caller.
            	statusList.addAll(ae.getLastStatus());
            }
            
        }
        return statusList;
    }
    
	@Override
	void terminatePlugins(ARPluginContext context) {
        // A plugin's ARException is logged and the remaining plugins are still terminated.
        for(PluginHolder entry : (ArrayList<PluginHolder>) (ArrayList) mPlugins) {
            try
            {                        	
                context.setPluginInfo(entry.mPluginInfo);
                entry.mPlugin.terminate(context);	                
            }
            catch(ARException ae)
            {
				// The current thread id is logged along with the plugin name for the failing
				// plugin.
				log.warn(CatalogReader.getInstance().getMessage(8794) + 
						entry.getPluginName() + 
						" for thread Id: " + Thread.currentThread().getId(), ae);        	
            }            
        }    
        return;		
	}
}
