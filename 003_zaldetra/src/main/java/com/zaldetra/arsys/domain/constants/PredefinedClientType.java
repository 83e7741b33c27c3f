/*
 * Lists the known client kinds, each with a numeric code and a display name, and indexes them in
 * two static maps built when the class loads. getEnum(int) resolves a code and returns null when
 * nothing matches. getEnum(String) resolves an exact display name and falls back to Unknown,
 * including for null. Codes fall in two ranges, 0 to 78 and 4000 to 4021, and declaration order
 * does not follow them.
 */
package com.zaldetra.arsys.domain.constants;

import java.util.HashMap;
import java.util.Map;

/**
 * The list of predefined client types.
 */
public enum PredefinedClientType implements ClientType
{
  /**
   * Code 0; this is what getEnum(String) returns for any unmatched name and what getEnum(0) finds.
   */
  Unknown(0, "Unidentified Client"),
  Pre50(1, "Pre 5.0 Client Tool"),
  Admin(2,"Remedy Administrator"),
  User(3,"Remedy User"),
  Import(4,"Import Tool"),
  DSO(5,"Distributed Server"),
  ODBC(6,"ARODBC"),
  ApprovalEngine(7, "Approval Server"),
  ARWeb(8,"AR Web Server"),
  Midtier(9,"Mid-tier"),
  /**
   * Shares the display name "Smart IT" with PalmParallel. Since values() lists PalmParallel later,
   * its put into lookupByName wins, so getEnum("Smart IT") returns PalmParallel, not Palm.
   */
  Palm(10,"Smart IT"),
  Flashboards(11,"Flashboards"),
  Flashboards_web(12,"Flashboards Mid-tier"),
  EIE(13,"Enterprise Integration Engine"),
  Reload(14,"arreload"),
  Cache(15,"arcache"),
  Dist(16,"ardist"),
  RunMacro(17,"runmacro"),
  Mail(18,"armaild/armailex"),
  ImportCmd(19,"arimportcmd"),
  ReportPlugin(20,"Report Creator Plug-in"),
  Alert(21,"Alert Tool"),
  EmailEngine(22,"E-mail Engine"),
  Signal(23,"arsignal"),
  Debugger(24, "Debugger"),
  ObjStoreAPI(25, "Object Store"),
  ObjStoreSync(26, "Object Store Sync Utility"),
  ServerAdminPlugin(27, "Server Admin Plug-in"),
  SIMPublisher(28, "SIM Publishing Server"),
  SIMSME(29, "SIM Service Model Editor"),
  CMDBEngine(30, "CMDB Engine"),
  CMDBDriver(31, "CMDB Driver"),
  ReconEngine(32, "CMDB Reconciliation Engine"),
  AssignmentEngine(33, "Assignment Engine"),
  WebService(34, "Webservice"),
  NormalizationEngine(35, "Normalization Engine"),
  DevStudio(36, "Developer Studio"),
  FullTextReader(37, "Full Text Reader"),
  AtriumSSOServer(38, "Atrium SSO Server"),
  Driver(4000,"Driver"),
  Dispatcher(4001,"Application Command Dispatcher"),
  ARHelp(4002,"arhelp"),
  ARJanitor(4003,"arjanitor"),
  ARMenu(4004,"armenu"),
  ARStruct(4005,"arstruct"),
  ARText(4006,"artext"),
  ARSqled(4007,"arsqled"),
  ARChangeSel(4008,"archgsl"),
  ARChangeId(4009,"archgid"),
  ARLabel(4010,"arlabel"),
  /**
   * Out of numeric order: code 39 follows the 4000 range, so values() order cannot be used to sort
   * by code.
   */
  ARMigrator(39, "AR Migrator"),
  ARUdm(40, "AR UDM Adapter"),
  ARSystemInstaller(4011, "AR System Installer"),
  RemedyInstallKit(4012, "Remedy Install Kit (RIK)"),
  SmartReporting(4013, "Smart Reporting"),
  JDBCDriver(4014, "JDBC Driver"),
  RKMOperationsPlugin(41,"RKM Operations Plug-in"),
  RKMFormPermissionsPlugin(42,"RKM Form Permissions Plug-in"),
  RKMDocumentMigratorPlugin(43,"RKM Document Migrator Plug-in"),
  RKMFileSystemPlugin(44,"RKM File System Plug-in"),
  RKMFileSystemSyncPlugin(45,"RKM File System Sync Plug-in"),
  RKMGroupPlugin(46,"RKM Group Plug-in"),
  RKMRegistrationPlugin(47,"RKM Registration Plug-in"),
  AssetSWLMRuleEnginePlugin(48,"Asset SWLM Rule Engine Plug-in"),
  AssetSoftwareUsagePlugin(49,"Asset Software Usage Plug-in"),
  AssetRLEConfigurationPlugin(50,"Asset RLE Configuration Plug-in"),
  AssetChargeBackPlugin(51,"Asset Charge Back Plug-in"),
  ITSMCommonPlugin(52,"ITSM Common Plug-in"),
  ITSMCAIPlugin(53,"ITSM CAI Plug-in"),
  ITSMUtilityPlugin(54,"ITSM Utility Plug-in"),
  ITSMAppQueryPlugin(55,"ITSM AppQuery Plug-in"),
  ITSMNextIDPlugin(56,"ITSM Next ID Plug-in"),
  ADDM(58,"ADDM"),
  BPPM(59,"BPPM"),
  AtriumIntegrator(57,"Atrium Integrator"),
  ODA(60,"ARODA"),
  MyIT(61,"MyIT"),
  ServiceContextPlugin(62,"Service Context Plug-in"),
  AtriumImpactSimulatorPlugin(63,"Atrium Impact Simulator Plug-in"),
  UnifiedServiceModelingPlugin(64,"Unified Service Modeling Plug-in"),
  NotificationEnginePlugin(65,"Notification Engine Plug-in"),
  DeprecationPlugin(66,"Deprecation Plug-in"),
  DynamicServiceModelingPlugin(67,"Dynamic Service Modeling Plug-in"),
  DriftManagement(68,"Drift Management"),
  FederationPlugin(69,"Federation Plug-in"),
  EventEngineChannelsPlugin(70,"Event Engine Channels Plug-in"),
  TwilioChatbotProvider(75, "Twilio"),
  SlackChatbotProvider(76, "Slack"),
  SkypeChatbotProvider(77, "Office365"),
  InnovationStudioRX(78, "IS_RX"),
  ServerGroupManagementUtilityPlugin(71,"Server Group Management Utility Plug-in"),
  ServerGroupManagementActionPlugin(72,"Server Group Management Action Plug-in"),
  D2P(4015, "Deployment Console"),
  GDPRUtility(4016, "GDPR Utility"),
  PalmParallel(4017, "Smart IT"),
  FileDeployer(73, "File Deployer"),
  ARSRename(74, "ARSRename"),
  ARHEALTHMONITOR(4018, "AR Health Monitor"),
  ARPLUGINSERVER(4019, "AR Plugin Server"),
  ProgressiveApp(4020, "Progressive App"),
  HelixDashboard(4021, "Helix Dashboard");


 
  private int type;
  /**
   * Display text, separate from Enum.name(): Admin.getName() returns "Remedy Administrator" while
   * Admin.name() returns "Admin".
   */
  private String name;

  /**
   * Filled once by the static block below; on a repeated key, HashMap.put keeps the later
   * constant.
   */
  private final static Map<Integer,PredefinedClientType> lookup = new HashMap<Integer,PredefinedClientType>();
  private final static Map<String,PredefinedClientType> lookupByName = new HashMap<String,PredefinedClientType>();

  
  static {
    for (PredefinedClientType c : PredefinedClientType.values())
    {
      lookup.put(c.value(), c);
      lookupByName.put(c.getName(), c);
    }
  }

  /**
   * The fields are assigned only here, so each constant keeps its declared code and name.
   */
  PredefinedClientType(int val, String n)
  {
    type = val;
    name = n;
  }

  public int value()
  {
    return type;
  }

  public String getName()
  {
    return name;
  }

  /**
   * Unlike getEnum(String), this gives null for an unmapped code such as 79, so callers must check
   * the result.
   */
  public static PredefinedClientType getEnum(int t)
  {
    return lookup.get(t);
  }

  /**
   * Matches the display text exactly, not the constant name: "Remedy User" returns User, but
   * "User" matches no display name and returns Unknown.
   */
  public static PredefinedClientType getEnum(String name)
  {
    PredefinedClientType clientType = lookupByName.get(name);
    if(clientType == null)
      clientType = Unknown;
    return clientType;
  }
}
