/*
 * Integer settings for reservation, repository, logging and definition-file saving. Each has codes
 * 0 and 10 plus a DEFAULT alias equal to its 0 value, and the private constructor blocks
 * instances.
 */
package com.zaldetra.arsys.domain.constants;

public class ObjectVersionConfig
{
  public static final int	RESERVATION_MODE_DISABLED			= 0;
  public static final int	RESERVATION_MODE_ENFORCED			= 10;
  public static final int	RESERVATION_MODE_DEFAULT			= RESERVATION_MODE_DISABLED;
  public static final int	REPOSITORY_TYPE_AR_SERVER			= 0;
  public static final int	REPOSITORY_TYPE_EXTERNAL			= 10;
  public static final int	REPOSITORY_TYPE_DEFAULT				= REPOSITORY_TYPE_AR_SERVER;
  public static final int	LOG_MODE_DISABLED					= 0;
  public static final int	LOG_MODE_ENABLED					= 10;
  public static final int	LOG_MODE_DEFAULT					= LOG_MODE_DISABLED;
  public static final int	LOG_DEFINITION_FILES_SAVE			= 0;
  public static final int	LOG_DEFINITION_FILES_DONT_SAVE		= 10;
  public static final int	LOG_DEFINITION_FILES_DEFAULT		= LOG_DEFINITION_FILES_SAVE;
    private ObjectVersionConfig()
    {}
}
