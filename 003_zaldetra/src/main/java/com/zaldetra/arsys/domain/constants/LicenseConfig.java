/*
 * Holds license-related constants: a timeout default, cache-cleanup and audit intervals, an audit
 * file name, usage-tracking levels, tag and type codes, a pool marker, import modes and a request
 * name. The private constructor prevents instantiation.
 */
package com.zaldetra.arsys.domain.constants;

public class LicenseConfig
{
  public static final int		AR_LICENSE_TIMEOUT_DEFAULT			= 2;
  /**
   * Evaluates to 7200, which is the trailing note's two hours expressed in seconds.
   */
  public static final int		AR_CACHE_CLEANUP_INTERVAL			= 2 * 60 * 60;					// 2
	// hrs
  public static final String	AR_APPLICATION_AUDIT_FILE			= "araudit.cfg";
  public static final int		AR_LICENSE_AUDIT_CURRENT_INTERVAL	= 2;
  /**
   * Evaluates to 168, one week counted in hours.
   */
  public static final int		AR_LICENSE_AUDIT_HISTORY_INTERVAL	= 7 * 24;							// 1
	// week

  public static final int		AR_TRACK_LICENSE_USAGE_DISABLED		= 0;
  public static final int		AR_TRACK_LICENSE_USAGE_WRITE		= 1;
  public static final int		AR_TRACK_LICENSE_USAGE_ALL			= 2;

  /**
   * Tag and type codes are consecutive numbers, not bit flags: WRITE | FULL_TEXT equals 3, which
   * is RESERVED1.
   */
  public static final int		AR_LICENSE_TAG_WRITE				= 0x0001;
  public static final int		AR_LICENSE_TAG_FULL_TEXT			= 0x0002;
  public static final int		AR_LICENSE_TAG_RESERVED1			= 0x0003;
  public static final int		AR_LICENSE_TAG_APP					= 0x0004;
  public static final int		AR_LICENSE_TAG_BUNDLED				= 0x0005;

  public static final int		AR_LICENSE_TYPE_NONE				= 0x0000;
  public static final int		AR_LICENSE_TYPE_FIXED				= 0x0001;
  public static final int		AR_LICENSE_TYPE_FLOATING			= 0x0002;
  public static final int		AR_LICENSE_TYPE_RESTRICTED_READ		= 0x0003;
  public static final int		AR_LICENSE_TYPE_BUNDLED				= 0x0004;

  public static final int		AR_LICENSE_POOL_NON_RESERVED_POOL	= -1;


  public static final int		AR_LICENSE_IMPORT_APPEND			= 0;
  public static final int		AR_LICENSE_IMPORT_OVERWRITE			= 1;

  public static final String	AR_LICENSE_FLASHBOARD_INFO			= "GetFlashboardLicense";
    private LicenseConfig()
    {}
}
