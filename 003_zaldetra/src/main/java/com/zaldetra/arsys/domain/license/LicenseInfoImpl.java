/*
 * Holds one license record with two kinds of storage. Feature name, key, qualifier, count, status,
 * submitter, description and dates go into the inherited entry map through super.put/super.get,
 * keyed by the Fields IDs and wrapped in ValueImpl. Host, signature, format and the other
 * descriptive data stay in plain Java fields that the map never sees. The expiration date is kept
 * in the map as a "dd-MMM-yy" string and parsed back on each read. getName, equals and hashCode
 * draw on both stores, so a change to either store changes identity and cache naming.
 */
package com.zaldetra.arsys.domain.license;

import com.zaldetra.arsys.domain.entry.EBOProperties;
import com.zaldetra.arsys.domain.entry.EBOPropertiesProvider;
import com.zaldetra.arsys.domain.entry.impl.EntryBackedObjectImpl;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.locators.impl.EntryLocatorImpl;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Implementation of internal licensing domain classes.
 * 
 */
public class LicenseInfoImpl extends EntryBackedObjectImpl implements LicenseInfo
{


	private static final long serialVersionUID = -4612298048236266184L;

	/**
	 * Numeric field IDs of the license form; each map-backed getter and setter pair uses one of
	 * these as its key.
	 */
	public interface Fields
    {     
        /** Field IDs for the forms */
    	public static final int REQUEST_ID=1; 
        public static final int SUBMITTER=2;
        public static final int CREATE_DATE=3; 
        public static final int ASSIGNED_TO=4; 
        public static final int LAST_MODIFIED_BY=5;
        public static final int MODIFIED_DATE=6;
        public static final int STATUS=7;
        public static final int SHORT_DESCRIPTION=8;
        public static final int STATUS_HISTORY=15; 
        public static final int LICENSE_TYPE=2700;  
        public static final int QUALIFIER=2701;
        public static final int NUMBER_OF_LICENSES=2702;
        
        /**
         * KEY (2703) is what getLicenseKey/setLicenseKey use; LICENSEKEY (15409) is a separate
         * field reached only through the lowercase getlicensekey/setlicensekey pair.
         */
        public static final int KEY=2703;
        public static final int EXPIRATION_DATE=2704;
        
        public static final int HOSTID=15408; 
        public static final int LICENSEKEY=15409;
        public static final int OVERWRITE_LICENSE=15423;
        
        
        public static final int EXPORT_IMPORT_ATTACH=15437; 
        public static final int PRODUSE_ATTACHMENT=15438;
        public static final int ZTEMPINTEGER=15439; 
        
        /**
         * Declared as Integer[] rather than int[] so that Arrays.asList in EBOInfo yields a List
         * of Integer; an int[] would become a one-element list holding the array.
         */
        static final Integer[] dataFields = {REQUEST_ID,SUBMITTER,CREATE_DATE,ASSIGNED_TO,LAST_MODIFIED_BY,MODIFIED_DATE,STATUS,SHORT_DESCRIPTION,STATUS_HISTORY,
        			 LICENSE_TYPE,QUALIFIER,NUMBER_OF_LICENSES,KEY,EXPIRATION_DATE,LICENSEKEY,OVERWRITE_LICENSE,EXPORT_IMPORT_ATTACH
        }; 
    }
	
	// Private attributes
	private String host;
	/**
	 * These values live only on the Java object and are not written with super.put, so they are
	 * not part of the entry map.
	 */
	private String hostID;
	private String signature;
	private String comments;
	private String hostIpAddress;
	private String siteID;
	private String licenseType;
	private String index;
	private String licenseFormat;
	
	// License feature names
	public static final String AR_SERVER_LICENSE_TYPE = "AR Server"; 
	public static final String AR_ENCRYPT_PREMIUM_TYPE = "AR Encryption - Premium Security";
	public static final String AR_ENCRYPT_PERFORMANCE_TYPE = "AR Encryption - Performance Security";
	public static final String AR_ADMIN_USER_FIXED_LICENSE_TYPE = "AR Admin User Fixed";

	// Constants
	private static final String AR_SYSTEM_LICENSES = "AR System Licenses";  
	
	/**
	 * Filled once by the static block below with the four public feature-name constants;
	 * isSharedLicense tests exact, case-sensitive membership.
	 */
	private static final Set<String> SHARED_LICENSE_TYPES = new HashSet<String>(4);
	
	private static final String LICENSE_DATE_FORMAT = "dd-MMM-yy";
	private static final String NOT_APPLICABLE = "n/a";
	/**
	 * One formatter shared by every instance through the two static date helpers; Locale.US makes
	 * the month part a fixed English abbreviation such as Mar, whatever the default locale is.
	 */
	private static final SimpleDateFormat sdf = new SimpleDateFormat(LICENSE_DATE_FORMAT, Locale.US);

	static {
		// init the set of the shared license types
		SHARED_LICENSE_TYPES.add(AR_SERVER_LICENSE_TYPE);
		SHARED_LICENSE_TYPES.add(AR_ENCRYPT_PREMIUM_TYPE);
		SHARED_LICENSE_TYPES.add(AR_ENCRYPT_PERFORMANCE_TYPE);
		SHARED_LICENSE_TYPES.add(AR_ADMIN_USER_FIXED_LICENSE_TYPE);
	}
	
	/**
	 * Supplies the entry-backed metadata for this class, built from the LICENSE_TYPE field ID and
	 * the dataFields list; a new EBOProperties is built on every call.
	 */
	public static class EBOInfo implements EBOPropertiesProvider
    {
        @Override
        public EBOProperties getEBOProperties()
        {
            EBOProperties ebo = new EBOProperties(LicenseInfoImpl.class, Fields.LICENSE_TYPE,
            null, Arrays.asList(Fields.dataFields ) );
            
            return ebo;
        }
    }
	
	
	/**
	 * Points the entry locator at the "AR System Licenses" form and seeds submitter and short
	 * description with "n/a" and status with 0, so a fresh license already has these three map
	 * entries.
	 */
	public LicenseInfoImpl() 
	{
		EntryLocator entryLocator = new EntryLocatorImpl(AR_SYSTEM_LICENSES, null); 
		setEntryLocator(entryLocator);
        setSubmitter(NOT_APPLICABLE);
        setStatus(0L);
        setShortDescription(NOT_APPLICABLE);
	}

	public LicenseInfoImpl(String licenseFeatureName, int numLicenses, Date createdDate) 
	{
		// Runs the defaults first, so the three values passed in are laid over an object that
		// already has its locator and seeded fields.
		this();
		
		setLicenseFeatureName(licenseFeatureName);
		setNumberOfLicenses(numLicenses);
		setIssuedDate(createdDate);
	}
 
    @Override
    public void setSubmitter(String data)
    {
    	Value propVal = null;
    	// A null argument is stored as an empty ValueImpl rather than skipped, so the SUBMITTER
    	// key is still present in the map; the other nullable setters here follow the same
    	// pattern.
    	if (data == null)
    	{
    		propVal = new ValueImpl();
    	}
    	else 
    	{
    		propVal = new ValueImpl(data);
    	}
		super.put(Fields.SUBMITTER, propVal); 
    }
    
    @Override
    public Date getIssuedDate()
    {
    	Date issuedDate = null;
        Value propVal = super.get(Fields.CREATE_DATE);
        if (propVal != null)
        {
        	// Assumes CREATE_DATE holds a Date; the result is null when the field was never put.
        	issuedDate = (Date)propVal.getValue();	
        }
        return issuedDate;
    }

    @Override
    public void setIssuedDate(Date data)
    {   
    	Value propVal = null;
    	if (data == null)
    	{
    		propVal = new ValueImpl();
    	}
    	else 
    	{
    		propVal = new ValueImpl(data);
    	}
		super.put(Fields.CREATE_DATE, propVal);
    }
    
    @Override
    public void setAssignedTo(String data)
    {
    	Value propVal = null;
    	if (data == null)
    	{
    		propVal = new ValueImpl();
    	}
    	else 
    	{
    		propVal = new ValueImpl(data);
    	}
		super.put(Fields.ASSIGNED_TO, propVal);
    }
    
    @Override
    public void setStatus(Long data)
    {
    	Value propVal;
    	if (data == null)
    	{
    		propVal = new ValueImpl();
    	}
    	else 
    	{
    		// Stored as a long; getStatus reads it back through Number, so either a Long or an
    		// Integer in the map gives the same int.
    		propVal = new ValueImpl(data.longValue());
    	}
		super.put(Fields.STATUS, propVal);
    }
    
    @Override
    public void setShortDescription(String data)
    {
    	Value propVal;
    	if (data == null)
    	{
    		propVal = new ValueImpl();
    	}
    	else 
    	{
    		propVal = new ValueImpl(data);
    	}
		super.put(Fields.SHORT_DESCRIPTION, propVal);
    }

    
    @Override
    public String getLicenseFeatureName()
    {
    	String featureName = null;
        Value propVal = super.get(Fields.LICENSE_TYPE);
        if (propVal != null)
        {
        	featureName = (String)propVal.getValue();
        }
    	return featureName;
    }
    
    @Override
    public void setLicenseFeatureName(String data)
    {
    	Value propVal;
    	if (data == null)
    	{
    		propVal = new ValueImpl();
    	}
    	else 
    	{
    		propVal = new ValueImpl(data);
    	}
		super.put(Fields.LICENSE_TYPE, propVal);
    }
    
    @Override
    public String getQualifier()
    {
    	String qualifier = null;
    	Value propVal = super.get(Fields.QUALIFIER);
    	if (propVal != null)
    	{
    		qualifier = (String)propVal.getValue();
    	}
    	return qualifier;
    }

    @Override
    public void setQualifier(String data)
    {
    	Value propVal;
    	if (data == null)
    	{
    		propVal = new ValueImpl();
    	}
    	else 
    	{
    		propVal = new ValueImpl(data);
    	}
		super.put(Fields.QUALIFIER, propVal);
    }
    
    
    @Override
    public int getNumberOfLicenses()
    {
    	int numLicenses = 0;
        Value propVal = super.get(Fields.NUMBER_OF_LICENSES);
        if (propVal != null)
        {
        	// setNumberOfLicenses always stores an int, so the value comes back as an Integer and
        	// is unboxed here; an absent field gives 0.
        	numLicenses = (Integer)propVal.getValue();
        }
        return numLicenses;
    }
    
    @Override
    public int getStatus()
    {
        int status = 0;
        Value propVal = super.get(Fields.STATUS);
        if (propVal != null)
        {
        	status = ( (Number) propVal.getValue()).intValue();
        }
        return status;
    }
    
    @Override
    public void setNumberOfLicenses(int data)
    {
        Value propVal =  new ValueImpl(data);
		super.put(Fields.NUMBER_OF_LICENSES, propVal);
    }

    @Override
    public String getLicenseKey()
    {
    	String licenseKey = null;
        Value propVal = super.get(Fields.KEY);
        if (propVal != null)
        {
        	licenseKey = (String)propVal.getValue();
        }
        return licenseKey;
    }
    
    @Override
    public void setLicenseKey(String data)
    {
    	Value propVal;
    	if (data == null)
    	{
    		propVal = new ValueImpl();
    	}
    	else 
    	{
    		propVal = new ValueImpl(data);
    	}
		super.put(Fields.KEY, propVal);
    }
    
    @Override
    public Date getExpirationDate()
    {
    	Date expirationDate = null;
        Value propVal = super.get(Fields.EXPIRATION_DATE);
        if (propVal != null)
        {
        	try  
        	{
				// The map holds the formatted string, so each call parses it again; a
				// ParseException, or a string of two characters or fewer, gives null.
				expirationDate = getDateFromFormattedLicenseDate( (String)propVal.getValue() );
			}
        	catch (ParseException e) 
			{
				// parsing error: null is returned
			}
        }
        return expirationDate;
    }
    
    @Override
    public void setExpirationDate(Date expirationDate)
    {
        // A null date becomes a null String passed to ValueImpl(String), unlike the no-argument
        // ValueImpl() used by the other setters for null.
        Value propVal = new ValueImpl( getFormattedLicenseDate(expirationDate) );
		super.put(Fields.EXPIRATION_DATE, propVal);
    }


    
    /**
     * Reads field 15409 (LICENSEKEY), not field 2703 that backs getLicenseKey, so the two key
     * accessors can return different values.
     */
    public String getlicensekey()
    {
    	String licensekey = null;
        Value propVal = super.get(Fields.LICENSEKEY);
        if (propVal != null)
        {
        	licensekey = (String)propVal.getValue();
        }
        return licensekey;
    }
    
    public void setlicensekey(String data)
    {
    	Value propVal;
    	if (data == null)
    	{
    		propVal = new ValueImpl();
    	}
    	else 
    	{
    		propVal = new ValueImpl(data);
    	}
		super.put(Fields.LICENSEKEY, propVal);
    }
    
    @Override
	public String getHost() 
    {
		return host;
	}

    @Override
	public void setHost(String host) 
    {
		this.host = host;
	}


    @Override
    public String getSignature()
    {
        return this.signature;
    }
    
    @Override
    public void setSignature(String signature)
    {
        this.signature = signature;
    }
    
    @Override
    public boolean isDemo() 
    { 
    	// Always false; no field of this object affects the answer.
    	return false;
    }
	
	@Override
	public String getComments() 
	{
		return comments;
	}

	@Override
	public void setComments(String comments) 
	{
		this.comments = comments;
	}
	
	@Override
	public String getHostIpAddress() 
	{
		return hostIpAddress;
	}

	@Override
	public void setHostIpAddress(String hostIP) 
	{
		this.hostIpAddress = hostIP;
	}
	
	@Override
	public String getHostID() 
	{
		return hostID;
	}

	@Override
	public void setHostID(String hostID) 
	{
		this.hostID = hostID;
	}

	@Override
	public String getLicenseFormat() 
	{
		return this.licenseFormat;
	}

	@Override
	public void setLicenseFormat(String licenseFormat) 
	{
			this.licenseFormat = licenseFormat;	
	}

	@Override
	public String getSiteID() 
	{
		return this.siteID;
	}

	@Override
	public void setSiteID(String siteID) 
	{
		this.siteID = siteID;
	}

	@Override
	public String getLicenseType() 
	{
		return this.licenseType;
	}

	@Override
	public void setLicenseType(String licenseType) 
	{
			this.licenseType = licenseType;
	}

	@Override
	public String getIndex() 
	{
		return this.index;
	}

	@Override
	public void setIndex(String index) 
	{
			this.index = index;
	}
	
	
	@Override
	public String getName() 
	{
		// A server license is named by its key and feature name joined with a bar, for example key
		// "K1" gives "K1|AR Server"; when the key is null only "AR Server" is returned. All other
		// licenses are named by their feature name alone.
		if (isServerLicense())
		{
			return getCacheName(getLicenseFeatureName(), getLicenseKey());
		}
		else
		{
			return getLicenseFeatureName();
		}
	}
	
	private String getCacheName(String licenseFeatureName, String licenseKey) 
	{
		StringBuilder sb = new StringBuilder();
		if(licenseKey != null) 
		{
			sb.append(licenseKey).append("|");
		}
		sb.append(licenseFeatureName);
		return sb.toString();
	}
		
	public static boolean isServerLicense(String licenseFeatureName) 
	{
		boolean isServerLicense = false;
		if ( licenseFeatureName != null)
		{
			// Exact, case-sensitive match against "AR Server"; "ar server" or a padded string is
			// not a server license.
			isServerLicense = licenseFeatureName.equals(AR_SERVER_LICENSE_TYPE);  
		}
		return isServerLicense;
	}
	
	
	@Override
	public boolean isServerLicense() 
	{	 
		return isServerLicense( getLicenseFeatureName());  
	}
	
	public static Date getDateFromFormattedLicenseDate(String formattedLicensedDate) throws ParseException 
	{
		Date date = null;
		// A null, empty or very short string returns null without touching the formatter, while a
		// longer malformed string makes sdf.parse throw ParseException to the caller.
		if ( (formattedLicensedDate != null) && (formattedLicensedDate.length() > 2 ) )
		{
			date = sdf.parse(formattedLicensedDate);		
		}
		return date;	
	}
	
	public static String getFormattedLicenseDate(Date date) 
	{
		// Returns null for a null date, so a missing expiration date travels as a null string.
		String formattedLicenseDate = null;
		if (date != null)
		{
			formattedLicenseDate = sdf.format(date);
		}
		return formattedLicenseDate;
	}
	
	@Override
	public int hashCode() 
	{
	
		// Starts from the parent hash and folds in the same fields that equals compares, each
		// multiplied in by 31, with 0 for a null. The expiration date is the parsed Date, so two
		// stored strings that parse to the same date hash alike.
		final int prime = 31;
		int result = super.hashCode();
		
		String featureName= getLicenseFeatureName();
		String licenseKey= getLicenseKey();
		String qualifier = getQualifier();
		Date expirationDate = getExpirationDate();
		result = prime * result	+ 	(featureName == null ? 0 : featureName.hashCode());
		result = prime * result	+ 	(licenseKey == null ? 0 : licenseKey.hashCode());
		result = prime * result	+ 	(expirationDate == null ? 0	: expirationDate.hashCode());
		result = prime * result	+ 	(qualifier == null ? 0 : qualifier.hashCode());
		result = prime * result	+ 	(licenseFormat == null ? 0 : licenseFormat.hashCode());
		result = prime * result	+ 	(licenseType == null ? 0 : licenseType.hashCode());
		result = prime * result	+ 	(host == null ? 0 : host.hashCode());
		result = prime * result	+ 	(hostID == null ? 0 : hostID.hashCode());
		result = prime * result	+ 	(hostIpAddress == null ? 0 : hostIpAddress.hashCode());
		result = prime * result	+ 	(index == null ? 0 : index.hashCode());
		result = prime * result	+ 	(signature == null ? 0 : signature.hashCode());
		result = prime * result	+ 	(siteID == null ? 0 : siteID.hashCode());
		return result;
	}
   
	/* getStatus() is excluded from comparison
    */

	@Override
	public boolean equals(Object obj) 
	{
		if (this == obj)
		{
			return true;
		}
		// The parent comparison runs first; when it fails, none of the license-specific fields
		// below are checked.
		if (!super.equals(obj))
		{
			return false;
		}
		// Exact class match, so a subclass instance is never equal to a LicenseInfoImpl even when
		// every field matches.
		if (getClass() != obj.getClass())
		{
			return false;
		}
		LicenseInfoImpl other = (LicenseInfoImpl) obj;
		// Map-backed values are read on both sides through getters, while the plain fields from
		// licenseFormat onward are read directly from the other object's fields.
		String featureName= getLicenseFeatureName();
		if (featureName == null) 
		{
			if (other.getLicenseFeatureName() != null)
			{
				return false;
			}
		} 
		else if (!featureName.equals(other.getLicenseFeatureName())) 
		{
			return false;
		}
		String licenseKey= getLicenseKey();
		if (licenseKey == null) 
		{
			if (other.getLicenseKey() != null)
			{
				return false;
			}
		} 
		else if (!licenseKey.equals(other.getLicenseKey())) 
		{
			return false;
		}
		Date expirationDate = getExpirationDate();
		if (expirationDate == null)
		{
			if (other.getExpirationDate() != null)
			{
				return false;
			}
		} 
		else if (!expirationDate.equals(other.getExpirationDate())) 
		{
			return false;
		}				
		String qualifier = getQualifier();
		if (qualifier == null) 
		{
			if (other.getQualifier() != null)
			{
				return false;
			}
		} 
		else if (!qualifier.equals(other.getQualifier())) 
		{
			return false;
		}		
		if (licenseFormat == null)
		{
			if (other.licenseFormat != null)
			{
				return false;
			}
		} 
		else if (!licenseFormat.equals(other.licenseFormat))
		{
			return false;
		}
		if (licenseType == null)
		{
			if (other.licenseType != null)
			{
				return false;
			}
		} 
		else if (!licenseType.equals(other.licenseType)) 
		{
			return false;
		}
		if (host == null)
		{
			if (other.host != null)
			{
				return false;
			}
		} 
		else if (!host.equals(other.host))
		{
			return false;
		}
		if (hostID == null)
		{
			if (other.hostID != null)
			{
				return false;
			}
		} 
		else if (!hostID.equals(other.hostID))
		{
			return false;
		}
		if (hostIpAddress == null) 
		{
			if (other.hostIpAddress != null)
			{
				return false;
			}
		} 
		else if (!hostIpAddress.equals(other.hostIpAddress))
		{
			return false;
		}
		if (index == null)
		{
			if (other.index != null)
			{
				return false;
			}
		} 
		else if (!index.equals(other.index))
		{
			return false;
		}
		if (signature == null)
		{
			if (other.signature != null)
			{
				return false;
			}
		} 
		else if (!signature.equals(other.signature))
		{
			return false;
		}
		if (siteID == null)
		{
			if (other.siteID != null)
			{
				return false;
			}
		} 
		else if (!siteID.equals(other.siteID)) 
		{
			return false;
		}
		return true;
	}

	public static boolean isSharedLicense(String licenseFeatureName) 
	{
		// Exact lookup in the four shared feature names; a null name or any other string gives
		// false.
		return SHARED_LICENSE_TYPES.contains(licenseFeatureName);
	}
	
}
