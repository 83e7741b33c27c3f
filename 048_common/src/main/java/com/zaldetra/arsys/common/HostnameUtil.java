package com.zaldetra.arsys.common;

/**
 *	Utility class for hostname operations. 
 */

public class HostnameUtil
{

    private static final String DOT_SEPERATOR = "."; 

    /**
     * Get hostname dns domain.
     * 
     * @param hostname
     *            hostname whose domain name is needed
     * @return hostname dns domain
     */
    public static String getDnsDomain( String hostname )
    {
        String hostDomain = null;

        if ( hostname != null )
        {
            // Splits at the first dot, so the domain keeps its leading dot: "a.b.c" gives ".b.c".
            int offset = hostname.indexOf( DOT_SEPERATOR );
            if ( offset != -1 )
            {
                hostDomain = hostname.substring( offset );
            }
        }

        return hostDomain;
    }

    /**
     * Get unqualified hostname.
     * 
     * @param hostname
     *            fully qualified hostname
     * @return Unqualified hostname
     */
    public static final String getHostShortName( String hostname )
    {
        // Returns null, not the input, when the hostname has no dot.
        String hostShortName = null;

        if ( hostname != null )
        {
            int offset = hostname.indexOf( DOT_SEPERATOR );
            if ( offset != -1 )
            {
                hostShortName = hostname.substring( 0, offset );
            }
        }

        return hostShortName;
    }

    /**
     * Get fully qualified hostname (FQHN) from unqualified hostname and domain.
     * 
     * @param hostshortname
     *            unqualified hostname
     * @param dnsdomain
     *            hostname domain
     * @return FQHN
     */
    public static final String getHostFQHN( String hostshortname, String dnsdomain )
    {
        String hostFQHN = null;

        if ( dnsdomain == null )
        {
            hostFQHN = hostshortname;
        }
        else
        {
            // Accepts a domain with or without a leading dot, so the output of getDnsDomain can be
            // passed in directly.
            if ( dnsdomain.startsWith( "." ) )
            {
                hostFQHN = hostshortname + dnsdomain;
            }
            else
            {
                hostFQHN = hostshortname + "." + dnsdomain;
            }
        }

        return hostFQHN;
    }
}
