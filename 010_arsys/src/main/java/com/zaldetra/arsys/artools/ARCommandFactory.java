/*
 * Maps each ARCommandType value to a newly constructed instance of its command class and returns
 * it as an IARCommand. The single static method keeps no state between calls, so every call yields
 * a separate object, and the factory does no configuration of its own. Setting the name, the
 * schema and processing of arguments are left to the caller.
 */
package com.zaldetra.arsys.artools;

import com.zaldetra.arsys.artools.adminusercreation.RAASAdminUserCreator;
import com.zaldetra.arsys.artools.arccsrecon.ARCCSRecon;
import com.zaldetra.arsys.artools.archgid.ARChangeIdCommand;
import com.zaldetra.arsys.artools.arconfigcomparator.ConfigComparator;
import com.zaldetra.arsys.artools.arcurrency.ARCurrencyCommand;
import com.zaldetra.arsys.artools.ardatacomparator.ARDataComparatorCommand;
import com.zaldetra.arsys.artools.ardatadeletion.ARDataDeletion;
import com.zaldetra.arsys.artools.arduplabel.ARFindDuplicateLabelsCommand;
import com.zaldetra.arsys.artools.arencryptpassword.AREncryptPassword;
import com.zaldetra.arsys.artools.arexport.ARExport;
import com.zaldetra.arsys.artools.arindexvendortable.ARVendorTableIndexGenerator;
import com.zaldetra.arsys.artools.arnvarcharconversion.VarcharConverter;
import com.zaldetra.arsys.artools.arobjectremover.ARObjectRemoverCommand;
import com.zaldetra.arsys.artools.arrls.ARRLS;
import com.zaldetra.arsys.artools.aruniqueindex.ARUniqueIndexCommand;
import com.zaldetra.arsys.artools.arvalidateid.ARValidateIdCommand;
import com.zaldetra.arsys.artools.bpcuhelper.BPCUReportHelper;
import com.zaldetra.arsys.artools.compliance.ARComplianceReportGenerator;
import com.zaldetra.arsys.artools.d2ppayloadstatus.D2PPackagePayloadStatus;
import com.zaldetra.arsys.artools.dataextraction.ARDataExtraction;
import com.zaldetra.arsys.artools.dbscan.DBScanner;
import com.zaldetra.arsys.artools.defloader.ARDefLoader;
import com.zaldetra.arsys.artools.fixdb2inoperableviews.FixDb2InOperableviews;
import com.zaldetra.arsys.artools.ftshandler.FTSHandler;
import com.zaldetra.arsys.artools.gdpr.GDPRDBScanner;
import com.zaldetra.arsys.artools.importoptionsfilegenerator.ImportOptionsFileGenerator;
import com.zaldetra.arsys.artools.localizedviews.LocalizedViewFinder;
import com.zaldetra.arsys.artools.mtutility.MTUtilityCommand;
import com.zaldetra.arsys.artools.oracledatatypevalidator.OracleDatatypeConsistencyValidator;
import com.zaldetra.arsys.artools.overlayfinder.OverlayObjectReportGenerator;
import com.zaldetra.arsys.artools.recon.ReconClient;
import com.zaldetra.arsys.artools.rikloganalyzer.RIKLogAnalyzer;
import com.zaldetra.arsys.artools.rkm.attachpoolinfo.ARAttachPoolInfoCommand;
import com.zaldetra.arsys.artools.rkm.ftsinfo.ARFTSInfoCommand;
import com.zaldetra.arsys.artools.rkm.kmpermission.KMPermissionCommand;
import com.zaldetra.arsys.artools.rkm.knowledgearticleinfo.ArticleInfoCommand;
import com.zaldetra.arsys.artools.uniquefldidentifier.UniqueFldIdentifier;
import com.zaldetra.arsys.artools.uniqueindexviolationreporter.UniqueIndexViolationReporterCommand;
import com.zaldetra.arsys.artools.usermgmt.ARUserManagement;
import com.zaldetra.arsys.logger.ARLogger;
import com.zaldetra.arsys.server.servermonitor.ARServerSanityMonitor;
import com.zaldetra.arsys.server.servermonitor.client.ARServerSanityMonitorClient;

/**
 * Factory class to create the instances of ArCommands
 * 
 */
public class ARCommandFactory {

	/**
	 * Static logger keyed by this class; it is used only for the creation message after the
	 * switch.
	 */
	private static ARLogger log = ARLogger.getLogger(ARCommandFactory.class);
	
	/**
	 * create & returns a command for given command type
	 * 
	 * @param commandType
	 * @return command
	 */
	public static IARCommand createCommand(ARCommandType commandType){

		// Holds the instance that one of the cases below assigns; every case calls new, so two
		// calls never return the same object.
		IARCommand command = null;

		// Switching on an enum dereferences commandType, so passing null throws
		// NullPointerException before any command is built.
		switch (commandType) {
			// Each case pairs one enum constant with one concrete class and ends in break, so no
			// case falls through into the next.
			case AR_COMMAND_ARCHGID:
				command = new ARChangeIdCommand();
				break;
			case AR_COMMAND_ARCURRENCY:
				command = new ARCurrencyCommand();
				break;
			case AR_COMMAND_RIKLOGANALYZER:
				command = new RIKLogAnalyzer();
				break;
			case AR_COMMAND_DATAEXTRACTIONTOOL:
				command = new ARDataExtraction();
				break;
			case AR_COMMAND_ARDUPLICATELABELS:
				command = new ARFindDuplicateLabelsCommand();
				break;
			case AR_COMMAND_AROBJECTREMOVER:
				command = new ARObjectRemoverCommand();
				break;
			case AR_COMMAND_IMPORTOPTIONFILEGENERATOR:
				command = new ImportOptionsFileGenerator();
				break;
			case AR_COMMAND_ARDATACOMPARATOR:
				command = new ARDataComparatorCommand();
				break;
			case AR_COMMAND_ARVALIDATEID:
				command = new ARValidateIdCommand();
				break;
			case AR_COMMAND_ARUNIQUEINDEX:
				command = new ARUniqueIndexCommand();
				break;
			case AR_COMMAND_OVERLAYPROPERTY:
				command = new OverlayObjectReportGenerator();
				break;
			case AR_COMMAND_BPCUHELPER:
				command = new BPCUReportHelper();
				break;
			case AR_COMMAND_FTSHANDLER:
				command = new FTSHandler();
				break;
			case AR_COMMAND_AREXPORT:
				command = new ARExport();
				break;
			case AR_COMMAND_UNIQUEINDEXVIOLATIONREPORTER: 
				command = new UniqueIndexViolationReporterCommand();
				break;
			// Enum constant names and class names do not always match (ARFLDCOMP builds
			// UniqueFldIdentifier), so trace a command from its enum constant rather than guessing
			// the class.
			case AR_COMMAND_ARFLDCOMP: 
				command = new UniqueFldIdentifier();
				break;
			case AR_COMMAND_ARUSERMGMT: 
				command = new ARUserManagement();
				break;
			case AR_COMMAND_ARCOMPLIANCE:
				command = new ARComplianceReportGenerator();
				break;
			case AR_COMMAND_DBSCAN:
				command = new DBScanner();
				break;
			case AR_COMMAND_ARLOCALIZED_VIEW_FINDER:
				command = new LocalizedViewFinder();
				break;
		    case AR_COMMAND_ARDEFLOADER:
				command = new ARDefLoader();
				break;
		    case AR_COMMAND_ARDATADEL:
		    	command = new ARDataDeletion();
		    	break;
		    case AR_COMMAND_CONVERTTEXTTOVARCHAR:
		    	command = new VarcharConverter();
		    	break;
		    case AR_COMMAND_ORACLEDATATYPEVALIDATOR:
		    	command = new OracleDatatypeConsistencyValidator();
		    	break;
			case AR_COMMAND_GDPR:
				command = new GDPRDBScanner();
				break;
			case AR_COMMAND_VENDORFORM_DBINDEX_GENERATOR:
		    	command = new ARVendorTableIndexGenerator();
				break;
			case AR_COMMAND_ARCCSRECON:
				command = new ARCCSRecon();
				break;
			case AR_COMMAND_CONFIG_COMPARATOR:
				command = new ConfigComparator();
				break;
			case AR_COMMAND_D2PPAYLOADSTATUS:
				command = new D2PPackagePayloadStatus();
				break;
			// These two types build classes from the server.servermonitor package rather than the
			// artools subpackages, yet they are returned through the same IARCommand interface.
			case AR_COMMAND_AR_SERVER_MONITOR:
				command = new ARServerSanityMonitor();
				break;
			case AR_COMMAND_AR_SERVER_MONITOR_CLIENT:
				command = new ARServerSanityMonitorClient();
				break;
			case AR_COMMAND_RAAS_ADMIN_USER_CREATOR:
				command = new RAASAdminUserCreator();
				break;	
			// The four RKM command types that follow build classes from subpackages under
			// artools.rkm.
			case AR_COMMAND_RKM_ATTACHPOOLINFO:
				command = new ARAttachPoolInfoCommand();
				break;
			case AR_COMMAND_RKM_FTSINFO:
				command = new ARFTSInfoCommand();
				break;
			case AR_COMMAND_RKM_PERMISSION:
				command = new KMPermissionCommand();
				break;
			case AR_COMMAND_RKM_ARTICLEINFO:
				command = new ArticleInfoCommand();
				break;
			// The break below sits at the case label's indentation but still ends this case; the
			// same holds for the later cases written that way.
			case AR_COMMAND_MTUTILITY:
				command = new MTUtilityCommand();
			break;
			
			case AR_COMMAND_FIXDB2INOPERABLEVIEWS:
				command = new FixDb2InOperableviews();
				break;
			
			case AR_COMMAND_PASSWORD_ENCRYPTION:
				command = new AREncryptPassword();
			break;
			
			case AR_COMMAND_SERVER_RECONCILIATION_CLIENT:
				command = new ReconClient();
			break;	
			
			case AR_COMMAND_ARRLS:
				command = new ARRLS();
			break;

			// A new ARCommandType constant needs its own case above before this factory can
			// construct it.
			default:
				break;
		}
		
		// Logged after the switch, using the name that the new instance's own getName returns
		// right after construction.
		log.info("Created command - "+command.getName());
		
		// Returned without any further setup by this factory; setName, setSchema and parameter
		// processing are up to the caller.
		return command;
	}
}
