/*
 * Handles application signals of type SmartReportingUserSync. For each such signal it looks up
 * Application Pending entries whose Category contains the check-config marker and whose Other
 * Short contains this server's connect name. If any are found, it refreshes the suspended flag in
 * SmartReportingConfig from central configuration and then deletes those entries. Finally, unless
 * the flag is set, it runs an instant user sync. The same singleton is also updated by
 * ApplicationConfigurationListener.
 */
package com.zaldetra.arsys.plugins.smartreporting;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.companion.client.applicationsignal.ApplicationSignal;
import com.zaldetra.arsys.companion.client.applicationsignal.ApplicationSignalListener;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;
import com.zaldetra.arsys.util.ArrayCentralConfig;
import com.zaldetra.arsys.util.CentralConfigFactory;
import com.zaldetra.usersync.services.UserSyncService;
import com.zaldetra.usersync.services.impl.UserSyncServiceImpl;

import java.util.List;

import org.apache.log4j.Logger;

public class ApplicationPendingListener implements ApplicationSignalListener {

    private static Logger logger = Logger.getLogger(ApplicationPendingListener.class);
    private ARServerUser rasUser;
    private ARPluginContext context;
    /**
     * Rebuilt on every matching signal.
     */
    String qualification = null;
    private static String APPLICATION_PENDING_FORM_NAME = "Application Pending";
    /**
     * Only this field is requested for the matched entries; the code itself uses just their entry
     * IDs.
     */
    private static final int OTHER_SHORT_FIELD_ID = 508;
    private ArrayCentralConfig centralConfig = null;
    private static String COMPONENT_NAME = "com.zaldetra.arsys.server";
    private static String COMPONENT_SETTING_NAME = "Smart-Reporting-User-Sync-Suspended";
    private static String CATEGORY_NAME = "SmartReportingUserSync";


    public ApplicationPendingListener(ARServerUser rasUser, ARPluginContext context) {
        this.rasUser = rasUser;
        this.context = context;
        // The field initializer has already set centralConfig to null, so a new central
        // configuration is always created here.
        if (centralConfig == null) {
            CentralConfigFactory factory = CentralConfigFactory.newInstance(rasUser);
            centralConfig = factory.newArrayCentralConfig();
        }

    }

    public ARServerUser getRasUser() {
        return rasUser;
    }

    public void setRasUser(ARServerUser rasUser) {
        this.rasUser = rasUser;
    }

    public ARPluginContext getcontext() {
        return context;
    }

    public void setcontext(ARPluginContext context) {
        this.context = context;
    }

    @Override
	public void process(ApplicationSignal applicationSignal) {
        logger.info("smart reporting ApplicationPendingListener triggered ");
        
        logger.debug("applicationSignal.getType():"+applicationSignal.getType());
        try {
            if (applicationSignal.getType().equals(CATEGORY_NAME)) {

            try{

			    logger.debug("SmartReportingUserSync-CHK-CONFIG--Start");

                QualifierInfo qualifierInfo = null;

                // Example: with connect name "srv1" this gives 'Category' LIKE
                // "%SmartReportingUserSync-CHK-CONFIG%" AND 'Other Short' LIKE "%srv1%".
                qualification = "'Category'  LIKE \"%"
            		    + CATEGORY_NAME + "-CHK-CONFIG" + "%\" "
            		    + " AND 'Other Short'  LIKE \"%"
            		    + context.getARConfigEntry("Server-Connect-Name").toString()
            		    +"%\"";
                
                qualifierInfo = rasUser.parseQualification(APPLICATION_PENDING_FORM_NAME, qualification);

                logger.info("Check for Qualification ");

                List<Entry> list = rasUser.getListEntryObjects(APPLICATION_PENDING_FORM_NAME, qualifierInfo, 0, 0, null,
                        			new int[] {OTHER_SHORT_FIELD_ID}, false, null);
                List<String[]> configSettingsAsList = null;

				// The setting is re-read only when marker entries exist; otherwise the flag stays
				// as it was.
				if (!list.isEmpty()){

                    logger.debug("Entry found");

                    configSettingsAsList = this.centralConfig.getConfigSettingsAsList(context
                             .getARConfigEntry("Server-Connect-Name")
                             .toString(), COMPONENT_NAME, COMPONENT_SETTING_NAME);

                    logger.debug("Value configSettingsAsList: "+configSettingsAsList);

                    if(configSettingsAsList != null){

                        String stringValue = (configSettingsAsList.get(0)[1]);

                        // As in ApplicationConfigurationListener, only the exact string "T" means
                        // suspended.
                        boolean existingValue = stringValue.equals("T");


                        logger.debug("Value: "+existingValue);

                        if (SmartReportingConfig.getInstance().isSmartReportingUserSyncSuspended() 
								!= existingValue) {
                            SmartReportingConfig.getInstance().setSmartReportingUserSyncSuspended(existingValue);

                            }
                    }
					}

                logger.debug("SmartReportingUserSync-CHK-CONFIG--End");

                // The matched entries are removed after the refresh, so later signals do not find
                // the same markers again.
                for (Entry entry : list) {

                    rasUser.deleteEntry(APPLICATION_PENDING_FORM_NAME, entry.getEntryId(), 0);

                    logger.info("Entry gets deleted :"+entry.getEntryId());
                }
            } catch (Exception e) {
                e.printStackTrace();
                logger.error(e);
            }

                // Reads the flag after any refresh above, so a suspension found in this same
                // signal already stops the sync.
                if (!SmartReportingConfig.getInstance().isSmartReportingUserSyncSuspended()) {
                    logger.info("smart reporting Application Pending message received, Smart Reporting is checking for Pending work...");

                    // A new service is created for every signal that reaches this point.
                    UserSyncService userSyncService = new UserSyncServiceImpl(rasUser, logger);

                    userSyncService.runInstantUserSync();
                }


            }
        } catch (Exception e) {
            logger.error("Fail to execute Application Pending Listner" + e);
        }
    }

}
