/*
 * Lists each command the tool knows, pairing it with a numeric code and the name typed to invoke
 * it. Either form resolves back to a constant by scanning values() in declaration order. A lookup
 * that matches nothing returns AR_COMMAND_UNKNOWN rather than null, so callers can dispatch
 * without a null check. Codes run from -3 to 37 and from 101 to 106, and every code and name here
 * is distinct, so a lookup has at most one match.
 */
package com.zaldetra.arsys.artools;

public enum ARCommandType {

  /**
   * ARCommands repeats these values as int constants for part of this list; a new code added here
   * has no counterpart there unless it is added there too.
   */
  AR_COMMAND_DRIVER_HELP( -3, "help" ),
  AR_COMMAND_UNKNOWN( -2, "unknown" ),
  AR_COMMAND_EXIT( -1, "exit" ),
  AR_COMMAND_LOGIN( 0, "log" ),
  AR_COMMAND_ARCHGID( 1, "archgid" ),
  AR_COMMAND_ARCURRENCY( 2, "arcurrency" ),
  AR_COMMAND_ARTAGGER( 3, "artagger" ),
  AR_COMMAND_ARTEXT( 4, "artext" ),
  AR_COMMAND_RIKLOGANALYZER( 5, "rla" ),
  AR_COMMAND_ARDUPLICATELABELS( 6, "arduplabel" ),
  AR_COMMAND_DATAEXTRACTIONTOOL( 7, "ardataextraction" ),
  AR_COMMAND_AROBJECTREMOVER( 8, "arobjectremover" ),
  AR_COMMAND_IMPORTOPTIONFILEGENERATOR( 9, "importoptionfilegen" ),
  AR_COMMAND_ARDATACOMPARATOR( 10, "ardatacomparator" ),
  AR_COMMAND_ARVALIDATEID( 11, "arvalidateid" ),
  AR_COMMAND_ARUNIQUEINDEX( 12, "aruniqueindex" ),
  AR_COMMAND_OVERLAYPROPERTY( 13, "oorg" ),
  AR_COMMAND_BPCUHELPER( 14, "bpcuhelper" ),
  AR_COMMAND_FTSHANDLER( 15, "ftshandler" ),
  AR_COMMAND_AREXPORT( 16, "arexport" ),
  AR_COMMAND_UNIQUEINDEXVIOLATIONREPORTER( 17, "uivr" ),
  AR_COMMAND_ARFLDCOMP( 18, "fieldcomparator"),
  AR_COMMAND_ARUSERMGMT( 19, "arusermgmt"),
  AR_COMMAND_ARCOMPLIANCE( 20, "arcompliance"),
  AR_COMMAND_DBSCAN( 21, "arsrename"),
  AR_COMMAND_ARLOCALIZED_VIEW_FINDER( 22, "localizedviewfinder"),
  AR_COMMAND_ARDEFLOADER( 23, "ardefloader"),
  AR_COMMAND_ARDATADEL( 24, "ardatadeletion"),
  AR_COMMAND_CONVERTTEXTTOVARCHAR( 25, "arsvarcharconv"),
  AR_COMMAND_ORACLEDATATYPEVALIDATOR( 26, "oracledatatypevalidator"),
  AR_COMMAND_PASSWORD_ENCRYPTION( 27,"passwordencryption"),
  AR_COMMAND_GDPR( 28, "arsgdprrename"),
  AR_COMMAND_ARCCSRECON(29,"arccsrecon"),
  AR_COMMAND_VENDORFORM_DBINDEX_GENERATOR( 30,"arindexvendortable"),
  AR_COMMAND_CONFIG_COMPARATOR( 31,"arconfigcomparator"),
  AR_COMMAND_D2PPAYLOADSTATUS( 32, "d2ppayloadstatus"),
  AR_COMMAND_ARRLS( 33, "arrls"),
  AR_COMMAND_AR_SERVER_MONITOR(34,"arservermonitor"),
  AR_COMMAND_AR_SERVER_MONITOR_CLIENT(35,"arservermonitorclient"),
  AR_COMMAND_RAAS_ADMIN_USER_CREATOR(36,"raas-admin-user-creator"),
  AR_COMMAND_SERVER_RECONCILIATION_CLIENT(37,"recon-utility"),
  AR_COMMAND_RKM_ATTACHPOOLINFO( 101, "rkm-attachpoolinfo" ),
  AR_COMMAND_RKM_FTSINFO( 102, "rkm-ftsinfo" ),
  AR_COMMAND_RKM_PERMISSION( 103, "rkm-permission" ),
  AR_COMMAND_RKM_ARTICLEINFO( 104, "rkm-articleinfo" ),
  AR_COMMAND_MTUTILITY( 105, "mtutility" ),
  AR_COMMAND_FIXDB2INOPERABLEVIEWS( 106, "fixdb2inoperableviews" );

  private int intValue;
  private String cmdName;

  private ARCommandType( int intValue, String cmdName ) {
    this.intValue = intValue;
    this.cmdName = cmdName;
  }

  /**
   * Linear scan: 16 returns AR_COMMAND_AREXPORT, while 99, which no constant uses, returns
   * AR_COMMAND_UNKNOWN.
   */
  public static ARCommandType getCmdType( final int intValue ) {
    for( final ARCommandType type : ARCommandType.values() ) {
      if( type.toIntValue() == intValue ) {
        return type;
      }
    }
    return AR_COMMAND_UNKNOWN;
  }

  public static ARCommandType getCmdType( final String cmdName ) {
    for( final ARCommandType type : ARCommandType.values() ) {
      // Case-insensitive, so "ArExport" matches "arexport". A null name matches nothing because
      // equalsIgnoreCase returns false for null, giving AR_COMMAND_UNKNOWN.
      if( type.toCmdName().equalsIgnoreCase( cmdName ) ) {
        return type;
      }
    }
    return AR_COMMAND_UNKNOWN;
  }

  public int toIntValue() {
    return this.intValue;
  }

  public String toCmdName() {
    return this.cmdName;
  }
}
