/*
 * Wraps a user record stored as field-id-to-Value pairs in the inherited entry storage, and gives
 * each field a typed getter and setter. Getters cast or map the stored value and pick a fallback
 * when it is missing, and most setters write a no-argument ValueImpl for null. Group ids, computed
 * groups, dynamic groups and allowed client types are kept as separator-joined strings in their
 * fields; they are parsed lazily into cached lists, and the matching setters reset those lists so
 * the next read parses again. A separate license list, which this class never writes to the entry,
 * is searched by tag and application descriptor and updated in place by synchronized methods, and
 * setWriteLicenseType keeps the WRITE license in step with the license-type field. Connect time,
 * last access, the bad-password count and the user-type flags also live only in memory, while put,
 * putAll and setFieldValues fill the computed-group cache before passing writes to the superclass.
 */
package com.zaldetra.arsys.domain.user;

import com.zaldetra.arsys.domain.constants.ClientType;
import com.zaldetra.arsys.domain.entry.EBOProperties;
import com.zaldetra.arsys.domain.entry.EBOPropertiesProvider;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.impl.EntryBackedObjectImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.license.LicenseMapping;
import com.zaldetra.arsys.domain.license.UserLicense;
import com.zaldetra.arsys.domain.license.UserLicense.LicenseTag;
import com.zaldetra.arsys.domain.license.UserLicense.LicenseType;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.utils.ClientTypeUtil;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * The UserImpl class provides direct access to fields within the User form
 *
 */
public class UserImpl extends EntryBackedObjectImpl implements User
{

    private static final long serialVersionUID = -4412239047950478768L;

    /**
     * Group split separator pattern
     */
    protected final static Pattern groupSplitPattern = Pattern.compile( ";" );

    /**
     * Value stored in a flag field to mark it as set.
     */
    private final static int FORCE_PASSWORD_YES = 0;


    /**
     * Supplies the registration properties for this class. Each call builds a new EBOProperties
     * from UserImpl.class, the constant 101, a null third argument and the dataFields array
     * wrapped by Arrays.asList, which gives a fixed-size view backed by that array.
     */
    public static class EBOInfo implements EBOPropertiesProvider  {

        @Override
        public EBOProperties getEBOProperties()
        {
            return new EBOProperties( UserImpl.class, 101, null, Arrays.asList( Fields.dataFields ) );
        }
    }


    /**
     * Field ids of the backing entry. Interface constants are implicitly public static final, so
     * other code reads them as UserImpl.Fields.NAME and so on.
     */
    public interface Fields
    {
        int REQUEST_ID                = 1;
        int CREATOR                   = 2;
        int CREATE_DATE               = 3;
        int ASSIGNED_TO               = 4;
        int LAST_MODIFIED_BY          = 5;
        int MODIFIED_DATE             = 6;
        int STATUS                    = 7;
        int FULL_NAME                 = 8;
        int STATUS_HISTORY            = 15;
        int NAME                      = 101;
        int PASSWORD                  = 102;
        int EMAIL_ADDRESS             = 103;
        int GROUP_LIST                = 104;
        int DEFAULT_NOTIFY_MECHANISM  = 108;
        int LICENSE_TYPE              = 109;
        int FULL_TEXT_LICENSE_TYPE    = 110;
        int COMPUTED_GROUP_LIST       = 119;
        int APPLICATION_LICENSE       = 122;
        int FORCE_PASSWORD_CHANGE_ON_LOGIN                  = 124;
        int LAST_PASSWORD_CHANGE_FOR_POLICY                 = 126;
        int NUMBER_OF_WARNING_DAYS                          = 127;
        int NUM_DAYS_BEFORE_EXPIRATION                      = 128;
        int ZDAYS_LEFT_BEFORE_EXPIRATION                    = 129;
        int ACCOUNT_DISABLED_DATE                           = 130;
        int DISABLE_PASSWORD_MANAGEMENT                     = 138;
        int DAYS_AFTER_EXPIRATION_UNTIL_DISABLEMENT         = 139;
        int UNIQUE_IDENTIFIER         = 179;
        int RECORD_ID                 = 379;
        int DYNAMIC_GROUP_ACCESS      = 60988;

        int APPLIED_PASSWORDENFORCEMENTENABLED              = 301628560;
        int APPLIED_NUMBER_OF_WARNING_DAYS                  = 301628561;
        int APPLIED_NUM_DAYS_BEFORE_EXPIRATION              = 301628562;
        int APPLIED_DAYS_AFTER_EXPIRATION_UNTIL_DISABLEMENT = 301628563;
        int APPLIED_NEW_USER_MUST_CHANGE_PASSWORD           = 301628564;
        int ZPUSH_FROM_CONFIG_NO_SET                        = 301628565;

        int INSTANCE_ID                = 490000000;
        int OBJECT_ID                  = 490000100;

        int AUTHENTICATION_LOGIN_NAME   = 117;
        int AUTHENTICATION_STRING       = 118;

        int ALLOWED_CLIENT_TYPES        = 301628569;

        int BUSINESS_ANALYST_ROLE        = 301628570;
        int BUSINESS_ANALYST_EDITABLE_BUNDLE_LIST        = 301628571;

        int FUNCTIONAL_ROLE_LIST = 301628572;

        int ZAUTO_UNLOCK_COUNTER        = 304290291;
        int ZNEXT_AUTO_UNLOCK_TIME      = 304290292;

        // DO NOT TOUCH THESE NUMBERS
        int NUMBER_OF_FIELDS       = 49+1;
        /**
         * The array holds 45 ids, and every id that an accessor in this class reads or writes is
         * listed here.
         */
        Integer[] dataFields = { ACCOUNT_DISABLED_DATE, APPLICATION_LICENSE,
                                     APPLIED_DAYS_AFTER_EXPIRATION_UNTIL_DISABLEMENT,
                                     APPLIED_NEW_USER_MUST_CHANGE_PASSWORD,
                                     APPLIED_NUM_DAYS_BEFORE_EXPIRATION,
                                     APPLIED_NUMBER_OF_WARNING_DAYS, APPLIED_PASSWORDENFORCEMENTENABLED,
                                     ASSIGNED_TO, COMPUTED_GROUP_LIST, CREATE_DATE, CREATOR,
                                     DAYS_AFTER_EXPIRATION_UNTIL_DISABLEMENT, DEFAULT_NOTIFY_MECHANISM,
                                     DISABLE_PASSWORD_MANAGEMENT, DYNAMIC_GROUP_ACCESS, EMAIL_ADDRESS,
                                     FORCE_PASSWORD_CHANGE_ON_LOGIN, FULL_NAME, FULL_TEXT_LICENSE_TYPE, GROUP_LIST,
                                     INSTANCE_ID, LAST_MODIFIED_BY, LAST_PASSWORD_CHANGE_FOR_POLICY, LICENSE_TYPE,
                                     NAME, MODIFIED_DATE, NUM_DAYS_BEFORE_EXPIRATION, NUMBER_OF_WARNING_DAYS,
                                     OBJECT_ID, PASSWORD, REQUEST_ID, STATUS, STATUS_HISTORY,
                                     UNIQUE_IDENTIFIER, ZDAYS_LEFT_BEFORE_EXPIRATION,
                                     ZPUSH_FROM_CONFIG_NO_SET, AUTHENTICATION_LOGIN_NAME,
                                     AUTHENTICATION_STRING, ALLOWED_CLIENT_TYPES, BUSINESS_ANALYST_ROLE,
                                     BUSINESS_ANALYST_EDITABLE_BUNDLE_LIST, FUNCTIONAL_ROLE_LIST,
                                     ZAUTO_UNLOCK_COUNTER, ZNEXT_AUTO_UNLOCK_TIME, RECORD_ID };
    }


    /**
     * Set by the type constructor or by setUserType. setUserType changes only this field;
     * isSystemUser and isGuest are derived from the type in the constructor and nowhere else.
     */
    private UserType userType;
    private boolean isSystemUser = false;
    private boolean isGuest = false;              //true if this user is guest.
    private boolean isStructAdmin = false;
  
    private boolean isSaasUser;
    private Date connectTime;                     // only for in-memory use to track last connection time
    private Date lastAccess;                      // only for in-memory use to track last access.
    /**
     * Kept only in memory, like numBadPassword; neither value is written to the backing entry by
     * this class.
     */
    private String fixedLicenseChangeString = null;
    /**
     * Cache built by getGroupList. Null means it has not been built yet; setGroupIdList and
     * setGroupList either reset it or replace it.
     */
    private List<Integer> groupList = null;
    /**
     * Plain holder with no entry field behind it; getGroupList does not merge it into the group
     * cache.
     */
    private List<Integer> overlayGroupList = null;
    /**
     * Parsed form of the COMPUTED_GROUP_LIST field. getComputedGroupList builds it on first read
     * and setComputedGroupList clears it.
     */
    private List<Integer> computedGroupList = null;
    /**
     * Parsed form of DYNAMIC_GROUP_ACCESS. It is built on first read, and both
     * setDynamicGroupAccess overloads clear it.
     */
    private List<String> dynamicGroups = null;
    private int numBadPassword;
    /**
     * Kept in memory only, never stored in a field. The methods that change it in place are
     * synchronized on this object, while setLicenses swaps the whole list reference.
     */
    private List<UserLicense> licenseList = null;
    /**
     * Cache for getAllowedClientTypes; only setAllowedClientTypes replaces it once it is set.
     */
    private List<ClientType> allowedClientTypes = null;
    /**
     * Read by setGroupList to decide whether the group cache is dropped for a rebuild or set to
     * the list passed in.
     */
    private boolean isCustomGroupListDefined = false;

    /**
     * Passes 50 to the superclass constructor, the same value Fields.NUMBER_OF_FIELDS holds, and
     * starts with an empty, mutable license list. userType stays null, and neither the guest flag
     * nor the system-user flag is set.
     */
    public UserImpl() {
        super(50);
        numBadPassword = 0;
        fixedLicenseChangeString = null;
        licenseList = new ArrayList<>();
    }


    /**
     * Runs the no-argument constructor first, then derives a flag from the type: SYSTEM_USER sets
     * isSystemUser and GUEST sets isGuest. Any other type, including null, sets neither flag.
     */
    public UserImpl(UserType type) {
        this();
        this.userType = type;
        if(userType == UserType.SYSTEM_USER){
            isSystemUser = true;
        } else if(userType == UserType.GUEST){
            isGuest = true;
        }
    }

    @Override
    public boolean isSaasUser() {
        return isSaasUser;
    }

    @Override
    public void setSaasUser(boolean saasUser) {
        isSaasUser = saasUser;
    }

    /**
     * This flag only matters if it is set before setGroupList runs, because setGroupList reads it
     * to choose how the group cache is updated.
     */
    @Override
    public void setIsCustomGroupListDefined(boolean isCustomGroupListDefined) {
        this.isCustomGroupListDefined = isCustomGroupListDefined;
    }


    @Override
    public boolean isCustomGroupListDefined() {
        return isCustomGroupListDefined;
    }


    /**
     * Returns the licenses matching the tag. For APP and BUNDLED tags the application
     * descriptor selects a single license; with the APP tag and a null descriptor all
     * APP licenses are returned. For a bundled write license, the bundled licenses mapped
     * from the descriptor are included as well.
     */
    @Override
    public List<UserLicense> getLicense(LicenseTag searchTag, String app)
    {
        // Matches collect in a LinkedList. The early-return branches clear it first, so a single
        // exact match replaces anything already gathered from bundled licenses.
        List<UserLicense> license = new LinkedList<UserLicense>();
        Iterator<UserLicense> it = licenseList.iterator();
        
        Set<String> bundleLicenses = null;
        
        // Only a user whose stored write license type is BUNDLED gets a bundle set. For everyone
        // else bundleLicenses stays null and the BUNDLED branch in the loop adds nothing.
        // getWriteLicenseType returns READ for an empty field, so an unset field also skips this
        // block.
        if(LicenseType.BUNDLED.equals(this.getWriteLicenseType())){

            // A WRITE search without a descriptor uses the "AR User" descriptor, and only for the
            // bundle lookup; the WRITE branch below never compares descriptors.
            if (searchTag.equals(LicenseTag.WRITE) && (app == null || app.isEmpty())) {
                app = "AR User";
            }

            bundleLicenses = LicenseMapping.getBundleLicensesByGranularLic(app);
        }
        
        // The list is walked in order, so when several licenses qualify for an early return, the
        // first in list order wins.
        while(it.hasNext()){
            UserLicense tmpLic = it.next();
            // Null entries are skipped rather than compared.
            if(tmpLic == null){
                continue;
            }
            if( searchTag.equals(tmpLic.getLicenseTag()) ){
                // APP and BUNDLED licenses are keyed by application descriptor, so they need the
                // descriptor to match. For any other tag, the first license with that tag is
                // returned alone.
                if( LicenseTag.APP.equals(searchTag) 
                        || LicenseTag.BUNDLED.equals(searchTag)){
                    // An exact descriptor match ends the search at once with that single license.
                    if(app != null && app.equals(tmpLic.getApplicationDescriptor())){
                        license.clear();
                        license.add(tmpLic);
                        return license;
                    }
                    else if (LicenseTag.APP.equals(searchTag) && app == null){
                        license.add(tmpLic);
                    }
                }
                else{
                    license.clear();
                    license.add(tmpLic);
                    return license;
                }
            }
            else if (LicenseTag.BUNDLED.equals(tmpLic.getLicenseTag())){ 
                // A license whose tag differs from the search tag is still returned when it is
                // BUNDLED and its descriptor is in the bundle set. Example: the write type is
                // BUNDLED and a WRITE search comes with app null. app becomes "AR User", the
                // mapping yields the bundle descriptors, and each BUNDLED license holding one of
                // them is added, unless a WRITE-tagged license turns up, which is then returned
                // alone.
                if (bundleLicenses != null && bundleLicenses.contains(tmpLic.getApplicationDescriptor())){
                        license.add(tmpLic);
                }
            }
        }
        // Returns null, not an empty list, when nothing matched, so callers must check for null.
        return license.isEmpty() ? null : license;
    }

    /**
     * A read-only view over the live list: later in-place updates show through it, and trying to
     * modify it throws UnsupportedOperationException.
     */
    @Override
    public List<UserLicense> getUnmodifiableLicenses(){
        return Collections.unmodifiableList(licenseList);
    }

    /**
     * Replaces the list reference itself, so later in-place updates change the caller's list
     * object. A null argument leaves licenseList null.
     */
    @Override
    public void setLicenses(List<UserLicense> licenseList)
    {
        this.licenseList = licenseList;
    }

    /**
     * Applies each entry through the three-argument overload, which matches, updates, removes or
     * adds it by its own rules. Each single update takes the lock separately, not the whole batch.
     * Only the tag, type and descriptor are read; the passed license objects are never inserted. A
     * null list is ignored.
     */
    @Override
    public void updateLicenseList(List<UserLicense> updatedList)
    {
        if (updatedList != null) {
            Iterator<UserLicense> it = updatedList.iterator();
            while(it.hasNext()){
                UserLicense lic = it.next();
                updateLicenseList(lic.getLicenseTag(), lic.getLicenseType(), lic.getApplicationDescriptor());
            }
        }
    }

    /**
     * Copies runtime attributes from each given license onto the matching license here. Unlike
     * updateLicenseList, it never adds or removes entries, and a null list is ignored.
     */
    @Override
    public void updateLicenseListWithExistingAttributes(List<UserLicense> existingList) {
        if (existingList != null) {
            Iterator<UserLicense> it = existingList.iterator();
            while(it.hasNext()){
                UserLicense lic = it.next();
                updateLicenseWithExistingAttributes(lic);
            }
        }
    }

    @Override
    public synchronized void clearLicenseList()
    {
        licenseList.clear();
    }
    
    /**
     * Matches on tag, and for APP and BUNDLED also on descriptor, and returns after the first
     * match. The removal or add step at the end runs only when nothing matched.
     */
    @Override
    public synchronized void updateLicenseList(LicenseTag tag, LicenseType type, String appDescriptor)
    {
        Iterator<UserLicense> it = licenseList.iterator();
        while(it.hasNext()){
            UserLicense currentLicense = it.next();
            if( currentLicense.getLicenseTag().equals(tag) ){
                if( LicenseTag.APP.equals(tag)|| LicenseTag.BUNDLED.equals(tag)){
                    if(currentLicense.getApplicationDescriptor().equals(appDescriptor)){
                        currentLicense.setLicenseType(type);
                        // A FLOATING license gets READ as its current type. Any other type becomes
                        // the current type directly, and the float warning flag is reset and the
                        // pool set to -1.
                        if (type.equals(LicenseType.FLOATING)) {
                            currentLicense.setCurrentLicenseType(LicenseType.READ);
                        } else {
                            currentLicense.setFloatLicenseUnavailableWarningIssued(false);
                            currentLicense.setLicensePool(-1);
                            currentLicense.setCurrentLicenseType(type);
                        }
                        return;
                    }
                }
                else{
                    // For tags other than APP and BUNDLED, a BUNDLED type removes the license
                    // instead of storing it. So setWriteLicenseType(BUNDLED) removes the WRITE
                    // entry, and a later WRITE search in getLicense collects bundled licenses
                    // instead.
                    if (LicenseType.BUNDLED.equals(type)) {
                        it.remove();
                    }
                    else {
                        currentLicense.setLicenseType(type);
                        if (type.equals(LicenseType.FLOATING)) {
                            currentLicense.setCurrentLicenseType(LicenseType.READ);
                        } else {
                            currentLicense.setFloatLicenseUnavailableWarningIssued(false);
                            currentLicense.setLicensePool(-1);
                            currentLicense.setCurrentLicenseType(type);
                        }
                    }
                    // Returns even after a removal, so the add step below never runs for a tag
                    // that was already present.
                    return;
                }
            }
        }
        //APP tag with null type and descriptor removes all APP and BUNDLED licenses
        if(tag.equals(LicenseTag.APP) && type == null && appDescriptor == null){
            // A new iterator is needed because the first one is used up. Removing through the
            // iterator avoids a ConcurrentModificationException.
            it = licenseList.iterator();
            while(it.hasNext()){
                UserLicense currentLicense = it.next();
                LicenseTag currentLicTag = currentLicense.getLicenseTag();
                if( LicenseTag.APP.equals(currentLicTag) 
                        || LicenseTag.BUNDLED.equals(currentLicTag)){
                    it.remove();
                }
            }
        }
        else{
            // No license matched, so a new one is appended with the given values, except for a
            // BUNDLED type, which is never stored as its own entry. Example:
            // updateLicenseList(APP, READ, "X") on a list with no APP license for "X" adds one APP
            // license for "X".
            if (! LicenseType.BUNDLED.equals(type)) {
                licenseList.add(new UserLicense(tag, type, appDescriptor));
            }
        }
    }

    /**
     * Matches by the same tag and descriptor rules as updateLicenseList. On a match, the license
     * type and last access are copied. Pool, warning flag and current type are copied only for
     * FLOATING, so for other types the values already here are kept. When nothing matches, the
     * list is left unchanged.
     */
    @Override
    public synchronized void updateLicenseWithExistingAttributes(UserLicense existingLicense)
    {
        LicenseTag existingTag = existingLicense.getLicenseTag();
        LicenseType existingType = existingLicense.getLicenseType();
        Iterator<UserLicense> it = licenseList.iterator();
        while(it.hasNext()){
            UserLicense currentLicense = it.next();
            if( currentLicense.getLicenseTag().equals(existingTag) ){
                if( LicenseTag.APP.equals(existingTag)
                        || LicenseTag.BUNDLED.equals(existingTag)){
                    if(currentLicense.getApplicationDescriptor().equals(existingLicense.getApplicationDescriptor())){
                        currentLicense.setLicenseType(existingType);
                        currentLicense.setLastAccess(existingLicense.getLastAccess());
                        if (existingType.equals(LicenseType.FLOATING)) {
                            currentLicense.setFloatLicenseUnavailableWarningIssued(existingLicense.getFloatLicenseUnavailableWarningIssued());
                            currentLicense.setLicensePool(existingLicense.getLicensePool());
                            currentLicense.setCurrentLicenseType(existingLicense.getCurrentLicenseType());
                        }
                        return;
                    }
                }
                else{
                    currentLicense.setLicenseType(existingType);
                    currentLicense.setLastAccess(existingLicense.getLastAccess());
                    if (existingType.equals(LicenseType.FLOATING)) {
                        currentLicense.setFloatLicenseUnavailableWarningIssued(existingLicense.getFloatLicenseUnavailableWarningIssued());
                        currentLicense.setLicensePool(existingLicense.getLicensePool());
                        currentLicense.setCurrentLicenseType(existingLicense.getCurrentLicenseType());
                    }
                    return;
                }
            }  
        }
    }

    /**
     * Like the other String getters here, it casts the stored value, so a non-String value throws
     * ClassCastException. It returns null when the field is absent.
     */
    @Override
    public String getRequestId()
    {
        String result = null;
        Value propVal = super.get( Fields.REQUEST_ID );
        if (propVal != null)
        {
        	result = (String)propVal.getValue();
        }
        return result;
    }

    /**
     * A null argument is still written, as a no-argument ValueImpl, rather than skipped; the other
     * nullable setters here follow the same pattern unless noted.
     */
    @Override
    public void setRequestId(String data)
    {
        Value propVal = null;
        if (data == null) {
            propVal = new ValueImpl();
        }
        else {
            propVal = new ValueImpl(data);
        }
        super.put( Fields.REQUEST_ID, propVal );
    }

    @Override
    public String getRecordId()
    {
        String result = null;
        Value propVal = super.get( Fields.RECORD_ID );
        if (propVal != null)
        {
        	result = (String)propVal.getValue();
        }
        return result;
    }

    @Override
    public void setRecordId(String data)
    {
        Value propVal = null;
        if (data == null) {
            propVal = new ValueImpl();
        }
        else {
            propVal = new ValueImpl(data);
        }
        super.put( Fields.RECORD_ID, propVal );
    }

    @Override
    public String getCreator()
    {
        String result = null;
        Value propVal = super.get( Fields.CREATOR );
        if (propVal != null)
        {
        	result = (String)propVal.getValue();
        }
        return result;
    }

    @Override
    public void setCreator(String data)
    {
        Value propVal = null;
        if (data == null) {
            propVal = new ValueImpl();
        }
        else {
            propVal = new ValueImpl(data);
        }
        super.put( Fields.CREATOR, propVal );
    }

    /**
     * Date fields are read by a direct cast, so the stored value must be a Date or null.
     */
    @Override
    public Date getCreateDate()
    {
        Date result = null;
        Value propVal = super.get( Fields.CREATE_DATE );
        if (propVal != null)
        {
        	result = (Date)propVal.getValue();
        }
        return result;
    }

    @Override
    public void setCreateDate(Date data)
    {
        Value propVal = null;
        if (data == null) {
            propVal = new ValueImpl();
        }
        else {
            propVal = new ValueImpl(data);
        }
        super.put( Fields.CREATE_DATE, propVal );
    }

    @Override
    public String getAssignTo()
    {
        String result = null;
        Value propVal = super.get( Fields.ASSIGNED_TO );
        if (propVal != null)
        {
            result = (String)propVal.getValue();
        }
        return result;
    }

    @Override
    public void setAssignTo(String data)
    {
        Value propVal = null;
        if (data == null) {
            propVal = new ValueImpl();
        }
        else {
            propVal = new ValueImpl(data);
        }
        super.put( Fields.ASSIGNED_TO, propVal );
    }

    @Override
    public String getLastModifiedBy()
    {
        String result = null;
        Value propVal = super.get( Fields.LAST_MODIFIED_BY );
        if (propVal != null)
        {
            result = (String)propVal.getValue();
        }
        return result;
    }
    @Override
    public void setLastModifiedBy(String data)
    {
        Value propVal = null;
        if (data == null) {
            propVal = new ValueImpl();
        }
        else {
            propVal = new ValueImpl(data);
        }
        super.put( Fields.LAST_MODIFIED_BY, propVal );
    }

    @Override
    public Date getModifiedDate()
    {
        Date result = null;
        Value propVal = super.get( Fields.MODIFIED_DATE );
        if (propVal != null)
        {
            result = (Date)propVal.getValue();
        }
        return result;
    }

    @Override
    public void setModifiedDate(Date data)
    {
        Value propVal = null;
        if (data == null) {
            propVal = new ValueImpl();
        }
        else {
            propVal = new ValueImpl(data);
        }
        super.put( Fields.MODIFIED_DATE, propVal );
    }

    /**
     * The stored number is compared with each StatusType's getValue. A number with no matching
     * constant gives null, and so does an absent or null field. Example: a stored 2L maps to the
     * constant whose getValue() is 2.
     */
    @Override
    public StatusType getStatus() {
        StatusType result = null;
        int intVal = 0;

        Value propVal = super.get( Fields.STATUS );
        if (propVal != null && propVal.getValue() != null)
        {
            // Read through Number, so a stored long and a stored int both work.
            intVal = ((Number)propVal.getValue()).intValue();
            for (StatusType enumVal : StatusType.values()) {
                if (intVal == enumVal.getValue()) {
                    result = enumVal;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Written as a long, the same form the getter reads back through Number.
     */
    @Override
    public void setStatus(StatusType data)
    {
        if (data == null)
        {
            super.put( Fields.STATUS, new ValueImpl());
        }
        else
        {
            super.put( Fields.STATUS, new ValueImpl((long)data.getValue()) );
        }
    }

    @Override
    public String getFullName()
    {
        String result = null;
        Value propVal = super.get( Fields.FULL_NAME );
        if (propVal != null)
        {
            result = (String)propVal.getValue();
        }
        return result;
    }

    @Override
    public void setFullName(String data)
    {
        Value propVal = null;
        if (data == null) {
            propVal = new ValueImpl();
        }
        else {
            propVal = new ValueImpl(data);
        }
        super.put( Fields.FULL_NAME, propVal );
    }

    /**
     * Plain String cast; null when the field is absent.
     */
    public String getStatusHistory()
    {
        String result = null;
        Value propVal = super.get( Fields.STATUS_HISTORY );
        if (propVal != null)
        {
            result = (String)propVal.getValue();
        }
        return result;
    }

    public void setStatusHistory(String data)
    {
        Value propVal = null;
        if (data == null) {
            propVal = new ValueImpl();
        }
        else {
            propVal = new ValueImpl(data);
        }
        super.put( Fields.STATUS_HISTORY, propVal );
    }

    @Override
    public String getName()
    {
        String result = null;
        Value propVal = super.get( Fields.NAME );
        if (propVal != null)
        {
            result = (String)propVal.getValue();
        }
        return result;
    }

    @Override
    public void setName(String data)
    {
        Value propVal = null;
        if (data == null) {
            propVal = new ValueImpl();
        }
        else {
            propVal = new ValueImpl(data);
        }
        super.put( Fields.NAME, propVal );
    }

    /**
     * Unlike the other String getters, this one never returns null. An absent field and a null
     * value both come back as "", so an unset password cannot be told apart from an empty one.
     */
    @Override
    public String getPassword()
    {
        String result = null;
        Value propVal = super.get( Fields.PASSWORD );
        if (propVal != null)
        {
            result = (String)propVal.getValue();
        }
        if(result != null){
            return result;
        }
        return "";
    }

    @Override
    public void setPassword(String data)
    {
        Value propVal = null;
        if (data == null) {
            propVal = new ValueImpl();
        }
        else {
            propVal = new ValueImpl(data);
        }
        super.put( Fields.PASSWORD, propVal );
    }

    @Override
    public String getEmailAddress()
    {
        String result = null;
        Value propVal = super.get( Fields.EMAIL_ADDRESS );
        if (propVal != null)
        {
            result = (String)propVal.getValue();
        }
        return result;
    }

    @Override
    public void setEmailAddress(String data)
    {
        Value propVal = null;
        if (data == null) {
            propVal = new ValueImpl();
        }
        else {
            propVal = new ValueImpl(data);
        }
        super.put( Fields.EMAIL_ADDRESS, propVal );
    }

    /**
     * Builds the cache once and returns the same list on every later call until setGroupIdList or
     * setGroupList resets it. The returned list is the cache itself, so changes a caller makes to
     * it persist.
     */
    @Override
    public List<Integer> getGroupList()
    {
        if ( null == groupList )
        {
            groupList = new ArrayList<>();
        }
        else
        {
            return groupList;
        }

        // A guest gets only group 0, without reading any stored field.
        if ( isGuest )
        {
            groupList.add(0);
        }
        else
        {
            // The HashSet drops ids found in both sources, but its iteration order sets the list
            // order, so the result is neither sorted nor in stored order.
            HashSet<Integer> combinedGroup = new HashSet<>();

            String groupIdStr = getGroupIdList();
            if ( groupIdStr != null && groupIdStr.length() != 0 )
            {
                // Example: ";3;5;" splits into "", "3" and "5", because split with limit 0 drops
                // only trailing empty strings; the empty token is skipped below.
                String[] tokens = groupSplitPattern.split( groupIdStr, 0 );

                int count = tokens != null ? tokens.length : 0;
                for ( int i = 0; i < count; i ++ )
                {
                    String groupNum = tokens[i].trim();
                    if ( groupNum.length() > 0 )
                    {
                        // Integer.parseInt throws NumberFormatException on a non-numeric token.
                        // groupList is then already an empty, non-null list, so the next call
                        // returns it without trying again.
                        combinedGroup.add( Integer.parseInt( groupNum ) );
                    }
                }
            }

            // Merges in the computed groups, which getComputedGroupList parses lazily; non-numeric
            // computed ids were already dropped there.
            List<Integer> listGroups = getComputedGroupList();
            if ( listGroups != null )
            {
                combinedGroup.addAll( listGroups );
            }

            groupList.addAll( combinedGroup );
        }

        return groupList;
    }

    @Override
    public List<Integer> getOverlayGroupList()
    {
       return overlayGroupList;
    }

    @Override
    public void setOverlayGroupList(List<Integer> overlayGroupList)
    {
        this.overlayGroupList =  overlayGroupList;
    }

    /**
     * A non-empty string is made to start and end with ";", so "3;5" is stored as ";3;5;". An
     * empty string is stored unchanged.
     */
    @Override
    public void setGroupIdList(String data)
    {
        Value propVal = null;
        if (data == null) {
            propVal = new ValueImpl();
        }
        else {
            if ( data != null && data.length() != 0 )
            {
                if ( !data.startsWith(";") )
                {
                    data =  ";" + data;
                }
                if ( !data.endsWith(";") )
                {
                    data = data + ";" ;
                }
            }
            propVal = new ValueImpl(data);
        }
        super.put( Fields.GROUP_LIST, propVal );
        // Resetting the cache makes the next getGroupList rebuild from the value just written.
        groupList = null;
    }

    /**
     * A stored number is mapped by NotifyMechanismType.getNotifyValueInt; an absent or null field
     * gives null.
     */
    @Override
    public NotifyMechanismType getDefaultNotifyMechanism()
    {
        NotifyMechanismType result = null;
        Value propVal = super.get( Fields.DEFAULT_NOTIFY_MECHANISM );
        if (propVal != null && propVal.getValue() != null)
        {
            int value = ((Number)propVal.getValue()).intValue();
            result = NotifyMechanismType.getNotifyValueInt(value);
        }
        return result;
    }

    /**
     * Stored as a long with no range check.
     */
    @Override
    public void setDefaultNotifyMechanism(int notifyMechanism) {
        super.put( Fields.DEFAULT_NOTIFY_MECHANISM, new ValueImpl((long)notifyMechanism) );
    }

    /**
     * Falls back to READ when the field is absent or its value is null. A stored number is mapped
     * by LicenseType.get.
     */
    @Override
    public LicenseType getWriteLicenseType() {
        LicenseType result = null;
        Value propVal = super.get( Fields.LICENSE_TYPE );
        if (propVal != null && propVal.getValue() != null)
        {
            int value = ((Number)propVal.getValue()).intValue();
            result = LicenseType.get( value );
        } else {
            return LicenseType.READ;
        }
        return result;
    }

    /**
     * Null is treated as READ. The field and the WRITE-tagged license are updated together; for
     * BUNDLED, updateLicenseList removes the WRITE license instead of updating it.
     */
    @Override
    public void setWriteLicenseType(LicenseType licenseType) {
    	LicenseType data = licenseType != null ? licenseType : LicenseType.READ;

        super.put( Fields.LICENSE_TYPE, new ValueImpl((long)data.getValue()) );
        updateLicenseList(LicenseTag.WRITE, data, null);
    }

    @Override
    public void setWriteLicenseType(LicenseType licenseType, boolean extAuthFixedLicenseAllowed) {
        // extAuthFixedLicenseAllowed is ignored
        setWriteLicenseType(licenseType);

    }

    /**
     * Unlike getWriteLicenseType, this returns null when the field is absent, even though its
     * setter also stores READ for null.
     */
    @Override
    public LicenseType getFullTextLicenseType() {
        LicenseType result = null;
        Value propVal = super.get( Fields.FULL_TEXT_LICENSE_TYPE );
        if (propVal != null && propVal.getValue() != null)
        {
            int value = ((Number)propVal.getValue()).intValue();
            result = LicenseType.get( value );
        }
        return result;
    }

    /**
     * Only the field is written; unlike the write-license setter, the license list is not touched.
     */
    @Override
    public void setFullTextLicenseType(LicenseType licenseType) {
    	LicenseType data = licenseType != null ? licenseType : LicenseType.READ;

        super.put( Fields.FULL_TEXT_LICENSE_TYPE, new ValueImpl((long)data.getValue()) );
    }

    /**
     * Parses the stored ";"-separated string once. While the cache is non-null the field is not
     * read again. When the field is absent, null is returned and nothing is cached, so the next
     * call checks again.
     */
    @Override
    public List<Integer> getComputedGroupList()
    {
    
        Value propVal = super.get( Fields.COMPUTED_GROUP_LIST );
        if (computedGroupList == null && propVal != null && propVal.getValue() != null)
        {
            // This local name hides the groupList field; the field is not touched here.
            String groupList = (String)propVal.getValue();
            computedGroupList = convertStringToIntegerList(groupList, ";");
        }

        return computedGroupList;
    }

    /**
     * Each id is written followed by ";", with no leading separator, so [3, 5] becomes "3;5;". An
     * empty list gives "", and null writes a no-argument ValueImpl. The merged cache in groupList
     * is not reset here, so getGroupList keeps its earlier result until a group-list setter runs.
     */
    @Override
    public void setComputedGroupList(List<Integer> computeGroupList)
    {

        if ( computeGroupList != null )
        {
            StringBuilder result = new StringBuilder();
            for ( Integer group : computeGroupList )
            {
                result.append( group ).append(";");
            }
            if ( result != null )
            {
                super.put( Fields.COMPUTED_GROUP_LIST,
                        new ValueImpl( result.toString() ) );
            }
        }
        else
        {
            super.put( Fields.COMPUTED_GROUP_LIST,
                    new ValueImpl() );
        }
        // Dropping the cache makes the next read parse the value just written.
        computedGroupList = null;
    }

    @Override
    public String getApplicationLicenseFieldValue()
    {
        String result = null;
        Value propVal = super.get( Fields.APPLICATION_LICENSE );
        if (propVal != null)
        {
            result = (String)propVal.getValue();
        }
        return result;
    }

    /**
     * An empty string is treated like null here, unlike the other String setters, which store it
     * as given.
     */
    @Override
    public void setApplicationLicenseFieldValue(String data)
    {
        Value propVal = null;
        if (data == null || data.length() == 0) {
            propVal = new ValueImpl();
        }
        else {
            propVal = new ValueImpl(data);
        }
        super.put( Fields.APPLICATION_LICENSE, propVal );
    }

    /**
     * Any non-null value counts as set, including FORCE_PASSWORD_YES, which is 0; the stored
     * number is never compared.
     */
    @Override
    public boolean getForcePasswordChangeOnLogin()
    {
        boolean result = false;
        Value propVal = super.get( Fields.FORCE_PASSWORD_CHANGE_ON_LOGIN );
        if (propVal != null && propVal.getValue() != null)
        {
            result = true;
        }
        return result;
    }

    /**
     * Only true writes the field. false writes nothing, so an earlier true stays in place.
     */
    @Override
    public void setForcePasswordChangeOnLogin(boolean data)
    {
        if ( data )
        {
            super.put( Fields.FORCE_PASSWORD_CHANGE_ON_LOGIN,
                       new ValueImpl( FORCE_PASSWORD_YES ) );
        }
    }

    @Override
    public Date getLastPasswordChangeForPolicy()
    {
        Date result = null;
        Value propVal = super.get( Fields.LAST_PASSWORD_CHANGE_FOR_POLICY );
        if (propVal != null)
        {
            result = (Date)propVal.getValue();
        }
        return result;
    }

    @Override
    public void setLastPasswordChangeForPolicy(Date data)
    {
        Value propVal = null;
        if (data == null) {
            propVal = new ValueImpl();
        }
        else {
            propVal = new ValueImpl(data);
        }
        super.put( Fields.LAST_PASSWORD_CHANGE_FOR_POLICY, propVal );
    }

    /**
     * Absent and null both read as 0, the same as a stored 0.
     */
    @Override
    public int getNumberOfWarningDays()
    {
        Value propVal = super.get( Fields.NUMBER_OF_WARNING_DAYS );
        if (propVal != null && propVal.getValue() != null)
        {
            return ((Number)propVal.getValue()).intValue();
        }
        return 0;
    }

    /**
     * Stored through the int constructor, while the enum-backed fields are stored as long; the
     * getters read either form through Number.
     */
    @Override
    public void setNumberOfWarningDays(int data)
    {
        Value propVal = new ValueImpl(data);
        super.put( Fields.NUMBER_OF_WARNING_DAYS, propVal );
    }

    @Override
    public int getNumberOfDayBeforeExpiration()
    {
        Value propVal = super.get( Fields.NUM_DAYS_BEFORE_EXPIRATION );
        if (propVal != null && propVal.getValue() != null)
        {
            return ((Number)propVal.getValue()).intValue();
        }
        return 0;
    }

    @Override
    public void setNumberOfDayBeforeExpiration(int data)
    {
        Value propVal = new ValueImpl(data);
        super.put( Fields.NUM_DAYS_BEFORE_EXPIRATION, propVal );
    }

    /**
     * Returns null when unset, whereas the int-returning day getters above return 0.
     */
    public Integer getzDaysLeftBeforeExpiration()
    {
        Integer result = null;
        Value propVal = super.get( Fields.ZDAYS_LEFT_BEFORE_EXPIRATION );
        if (propVal != null && propVal.getValue() != null)
        {
            result = ((Number)propVal.getValue()).intValue();
        }
        return result;
    }

    /**
     * This setter pairs with getzDaysLeftBeforeExpiration; null writes a no-argument ValueImpl.
     */
    public void setDaysLeftBeforeExpiration(Integer data)
    {
        Value propVal = null;
        if (data == null) {
            propVal = new ValueImpl();
        }
        else {
            propVal = new ValueImpl(data.intValue());
        }
        super.put( Fields.ZDAYS_LEFT_BEFORE_EXPIRATION, propVal );
    }

    @Override
    public Date getAccountDisableDate()
    {
        Date result = null;
        Value propVal = super.get( Fields.ACCOUNT_DISABLED_DATE );
        if (propVal != null)
        {
            result = (Date)propVal.getValue();
        }
        return result;
    }

    @Override
    public void setAccountDisableDate(Date data)
    {
        Value propVal = null;
        if (data == null) {
            propVal = new ValueImpl();
        }
        else {
            propVal = new ValueImpl(data);
        }
        super.put( Fields.ACCOUNT_DISABLED_DATE, propVal );
    }

    /**
     * Same lookup as getStatus: the stored number is matched against each constant's getValue, and
     * no match gives null.
     */
    @Override
    public DisablePasswordManagementType getDisablePasswordManagement()
    {
        DisablePasswordManagementType result =null;
        Value propVal = super.get( Fields.DISABLE_PASSWORD_MANAGEMENT );
        if (propVal != null && propVal.getValue() != null) {
            int intVal = ((Number)propVal.getValue()).intValue();
            for (DisablePasswordManagementType enumVal : DisablePasswordManagementType.values()) {
                if (enumVal.getValue() == intVal) {
                    result = enumVal;
                    break;
                }
            }
        }
        return result;
    }

    @Override
    public void setDisablePasswordManagement(
            DisablePasswordManagementType data)
    {
        Value propVal = null;
        if (data == null) {
            propVal = new ValueImpl();
        }
        else {
            propVal = new ValueImpl((long)data.getValue());
        }
        super.put( Fields.DISABLE_PASSWORD_MANAGEMENT, propVal );
    }

    @Override
    public int getDaysAfterExpirationUtilDisablement()
    {
        Value propVal = super.get( Fields.DAYS_AFTER_EXPIRATION_UNTIL_DISABLEMENT );
        if (propVal != null && propVal.getValue() != null)
        {
            return ((Number)propVal.getValue()).intValue();
        }
        return 0;
    }

    @Override
    public void setDaysAfterExpirationUtilDisablement(int data)
    {
        Value propVal = new ValueImpl(data);
        super.put( Fields.DAYS_AFTER_EXPIRATION_UNTIL_DISABLEMENT, propVal );
    }

    @Override
    public String getUniqueIdentifier()
    {
        String result = null;
        Value propVal = super.get( Fields.UNIQUE_IDENTIFIER );
        if (propVal != null)
        {
            result = (String)propVal.getValue();
        }
        return result;
    }

    @Override
    public void setUniqueIdentifier(String data)
    {
        Value propVal = null;
        if (data == null) {
            propVal = new ValueImpl();
        }
        else {
            propVal = new ValueImpl(data);
        }
        super.put( Fields.UNIQUE_IDENTIFIER, propVal );
    }

    /**
     * Splits on ";" without trimming or dropping leading empty tokens, so a value written by the
     * list setter, such as ";a;b;", comes back as "", "a" and "b". The list comes from
     * Arrays.asList, so it is fixed-size, and add or remove throws UnsupportedOperationException.
     * An absent field gives null and leaves the cache empty.
     */
    @Override
    public List<String> getDynamicGroupAccess() {
        if ( null == dynamicGroups )
        {
            Value propVal = super.get( Fields.DYNAMIC_GROUP_ACCESS );
            if (propVal != null && propVal.getValue() != null)
            {
                String groupList = (String)propVal.getValue();
                String[] tokens = groupSplitPattern.split(groupList, 0);
                dynamicGroups = Arrays.asList(tokens);
            }
        }
        return dynamicGroups;
    }

    /**
     * Stores the string as given, without adding separators, unlike the list overload and
     * setGroupIdList.
     */
    public void setDynamicGroupAccess(String data) {
        Value propVal = null;
        if (data == null) {
            propVal = new ValueImpl();
        }
        else {
            propVal = new ValueImpl(data);
        }
        super.put( Fields.DYNAMIC_GROUP_ACCESS, propVal );
        dynamicGroups = null;
    }

    /**
     * Same rule as the force-password flag: any non-null value reads true.
     */
    @Override
    public boolean getAppliedPasswordEnforcementEnabled()
    {
        boolean result = false;
        Value propVal = super.get( Fields.APPLIED_PASSWORDENFORCEMENTENABLED );
        if (propVal != null && propVal.getValue() != null)
        {
            result = true;
        }
        return result;
    }

    /**
     * Only true writes; false leaves an earlier value in place.
     */
    @Override
    public void setAppliedPasswordEnforcementEnabled(boolean data)
    {
        if ( data )
        {
            super.put( Fields.APPLIED_PASSWORDENFORCEMENTENABLED,
                       new ValueImpl( FORCE_PASSWORD_YES ) );
        }
    }

    /**
     * Null when unset, 0 only when 0 is actually stored.
     */
    public Integer getAppliedNumberofWarningDays()
    {
        Integer result = null;
        Value propVal = super.get( Fields.APPLIED_NUMBER_OF_WARNING_DAYS );
        if (propVal != null && propVal.getValue() != null)
        {
            result = ((Number)propVal.getValue()).intValue();
        }
        return result;
    }

    public void setAppliedNumberofWarningDays(Integer data)
    {
        Value propVal = null;
        if (data == null) {
            propVal = new ValueImpl();
        }
        else {
            propVal = new ValueImpl(data.intValue());
        }
        super.put( Fields.APPLIED_NUMBER_OF_WARNING_DAYS, propVal );
    }

    public Integer getAppliedNoDaysbeforeExpiration()
    {
        Integer result = null;
        Value propVal = super.get( Fields.APPLIED_NUM_DAYS_BEFORE_EXPIRATION );
        if (propVal != null && propVal.getValue() != null)
        {
            result = ((Number)propVal.getValue()).intValue();
        }
        return result;
    }

    public void setAppliedNoDaysbeforeExpiration(Integer data)
    {
        Value propVal = null;
        if (data == null) {
            propVal = new ValueImpl();
        }
        else {
            propVal = new ValueImpl(data.intValue());
        }
        super.put( Fields.APPLIED_NUM_DAYS_BEFORE_EXPIRATION, propVal );
    }

    /**
     * Returns 0 when unset, although its setter accepts null.
     */
    @Override
    public int getAppliedDaysAfterExpirationUntilDisablement()
    {
        Value propVal = super.get( Fields.APPLIED_DAYS_AFTER_EXPIRATION_UNTIL_DISABLEMENT );
        if (propVal != null && propVal.getValue() != null)
        {
            return ((Number)propVal.getValue()).intValue();
        }
        return 0;
    }

    @Override
    public void setAppliedDaysAfterExpirationUntilDisablement(Integer data)
    {
        Value propVal = null;
        if (data == null) {
            propVal = new ValueImpl();
        }
        else {
            propVal = new ValueImpl(data.intValue());
        }
        super.put( Fields.APPLIED_DAYS_AFTER_EXPIRATION_UNTIL_DISABLEMENT, propVal );
    }

    /**
     * Here the number matters: only a stored 1 is true and a stored 0 reads false, unlike the
     * presence-only flags, which store 0 to mean set.
     */
    @Override
    public boolean getAppliedNewUserMustChangePassword()
    {
        boolean result = false;
        Value propVal = super.get( Fields.APPLIED_NEW_USER_MUST_CHANGE_PASSWORD );
        if (propVal != null && propVal.getValue() != null)
        {
            int value = ((Number)propVal.getValue()).intValue();
            result = value == 1;
        }
        return result;
    }

    /**
     * Always writes the field, as 1 or 0, so false does clear an earlier true.
     */
    @Override
    public void setAppliedNewUserMustChangePassword(boolean data)
    {
        super.put( Fields.APPLIED_NEW_USER_MUST_CHANGE_PASSWORD,
                   new ValueImpl( data ? 1 : 0 ) );
    }

    /**
     * Null when unset; any stored number is returned as its int value.
     */
    public Integer getzPushFromConfigNoSet()
    {
        Integer result = null;
        Value propVal = super.get( Fields.ZPUSH_FROM_CONFIG_NO_SET );
        if (propVal != null && propVal.getValue() != null)
        {
            result = ((Number)propVal.getValue()).intValue();
        }
        return result;
    }

    public void setzPushFromConfigNoSet(Integer data)
    {
        Value propVal = null;
        if (data == null) {
            propVal = new ValueImpl();
        }
        else {
            propVal = new ValueImpl(data.intValue());
        }
        super.put( Fields.ZPUSH_FROM_CONFIG_NO_SET, propVal );
    }

    @Override
    public String getInstanceID()
    {
        String result = null;
        Value propVal = super.get( Fields.INSTANCE_ID );
        if (propVal != null)
        {
            result = (String)propVal.getValue();
        }
        return result;
    }

    @Override
    public void setInstanceID(String data)
    {
        Value propVal = null;
        if (data == null) {
            propVal = new ValueImpl();
        }
        else {
            propVal = new ValueImpl(data);
        }
        super.put( Fields.INSTANCE_ID, propVal );
    }

    @Override
    public String getObjectID()
    {
        String result = null;
        Value propVal = super.get( Fields.OBJECT_ID );
        if (propVal != null)
        {
            result = (String)propVal.getValue();
        }
        return result;
    }

    @Override
    public void setObjectID(String data)
    {
        Value propVal = null;
        if (data == null) {
            propVal = new ValueImpl();
        }
        else {
            propVal = new ValueImpl(data);
        }
        super.put( Fields.OBJECT_ID, propVal );
    }

    /**
     * Returns the list with no leading separator and with a trailing one. A stored ";3;5;" becomes
     * "3;5;", "3;5" becomes "3;5;", a lone ";" becomes "", and an empty value stays empty. It
     * returns null only when the field is absent.
     */
    @Override
    public String getGroupIdList() {

        String list = null;
        Value propVal = super.get( Fields.GROUP_LIST );
        if (propVal != null)
        {
            StringBuilder listStr = new StringBuilder(propVal.getStringValue());
            
            if(listStr.length() > 0){
                if(listStr.toString().equals(";")){
                    listStr.setLength(0);
                }else{
                    // Only the first character is removed, so ";;3;" gives ";3;".
                    if(listStr.substring(0, 1).equals(";")){
                        listStr.replace(0, 1, "");
                    }

                    if(!listStr.substring(listStr.length() - 1).equals(";")){
                        listStr.append(";");
                    }
                }
            }
            list = listStr.toString();
        }
        return list;
    }

    @Override
    public Date getLastAccess() {
        return this.lastAccess;
    }

    @Override
    public void setLastAccess(Date lastAccess)
    {
        this.lastAccess = lastAccess;
    }

    @Override
    public Date getConnectTime()
    {
        return this.connectTime;
    }

    @Override
    public void setConnectTime(Date connectTime)
    {
        this.connectTime = connectTime;
    }

    /**
     * Wraps the names in separators: [a, b] is stored as ";a;b;" and an empty list as ";".
     * Resetting dynamicGroups afterwards makes the next read parse the new value again.
     */
    @Override
    public void setDynamicGroupAccess(List<String> dynamicGroupAccess)
    {

        if ( dynamicGroupAccess != null )
        {
            StringBuilder result = new StringBuilder(";");
            for ( String group : dynamicGroupAccess )
            {
                result.append( group ).append(";");
            }
            if ( result != null )
            {
                super.put( Fields.DYNAMIC_GROUP_ACCESS,
                        new ValueImpl( result.toString() ) );
            }
        }
        else
        {
            super.put( Fields.DYNAMIC_GROUP_ACCESS,
                    new ValueImpl() );
        }
        dynamicGroups = null;
    }

    /**
     * Ids are stored as ";1;2;", and an empty list as ";", which getGroupIdList reads back as "".
     */
    @Override
    public void setGroupList(List<Integer> newGroupList)
    {
        if ( newGroupList != null )
        {
            StringBuilder result = new StringBuilder(";");
            for ( Integer group : newGroupList )
            {
                result.append( group ).append(";");
            }
            if ( result != null )
            {
                super.put( Fields.GROUP_LIST, new ValueImpl( result.toString() ) );
            }
        }
        else
        {
            super.put( Fields.GROUP_LIST, new ValueImpl() );
        }

        // With a custom group list defined, the cache is dropped, so getGroupList rebuilds it by
        // merging the stored ids with the computed groups. Otherwise the list passed in becomes
        // the cache as it is, neither merged with computed groups nor copied, so later changes to
        // that list show through getGroupList. A null list also leaves the cache null, and the
        // next read rebuilds it.
        if ( isCustomGroupListDefined )
        {
            groupList = null;
        }
        else
        {
            groupList = newGroupList;
        }
    }

    /**
     * For COMPUTED_GROUP_LIST, the computed-group cache is filled from the value held before the
     * write if it is still empty. Since the cache is rebuilt only while null, getComputedGroupList
     * keeps returning that earlier list after this write until setComputedGroupList clears it.
     * Other field ids go straight to the superclass.
     */
    @Override
    public void put(FieldLocator fieldId, Value value) {

        if ( fieldId.getFieldId() == Fields.COMPUTED_GROUP_LIST )
        {
            getComputedGroupList();
        }
        super.put( fieldId, value );
    }

    /**
     * Same as the locator overload, keyed by the plain field id.
     */
    @Override
    public void put(int fieldId, Value value) {
        if ( fieldId == Fields.COMPUTED_GROUP_LIST )
        {
            getComputedGroupList();
        }
        super.put( fieldId, value );
    }

    /**
     * Fills the computed-group cache from the current value before any field is replaced, whatever
     * fields newEntry holds, so the earlier-list rule of put applies here too.
     */
    @Override
    public void putAll(Entry newEntry) {
        getComputedGroupList();
        super.putAll( newEntry );
    }

    /**
     * Same priming as putAll, done before the map of values is handed to the superclass.
     */
    @Override
    public void setFieldValues(Map<FieldLocator, Value> inputFieldValues) {
        getComputedGroupList();
        super.setFieldValues( inputFieldValues );
    }
    /**
     * Kept only in memory and starts at 0. Nothing in this class increments it, so callers set the
     * count themselves.
     */
    @Override
    public int getBadPasswordCount() {
        return numBadPassword;
    }

    @Override
    public void setBadPasswordCount(int numBadPassword) {
        this.numBadPassword = numBadPassword;
    }

    @Override
    public String getFixedLicChange() {
        return fixedLicenseChangeString;
    }

    @Override
    public void setFixedLicChange(String fixedLicenseChangeString) {
        this.fixedLicenseChangeString = fixedLicenseChangeString;
    }

    @Override
    public UserType getUserType() {
        return userType;
    }

    @Override
    public void setUserType(UserType userType) {
        this.userType = userType;
    }

    /**
     * Fixed by the constructor; no method in this class changes it later.
     */
    @Override
    public boolean isSystemUser() {
        return isSystemUser;
    }

    @Override
    public boolean isStructAdmin() {
        return isStructAdmin;
    }

    @Override
    public void setStructAdmin(boolean isStructAdmin) {
        this.isStructAdmin = isStructAdmin;
    }

    /**
     * getGroupList reads this flag only while building its cache. Changing it after the first
     * getGroupList call has no effect there until a group-list setter resets the cache.
     */
    @Override
    public boolean isGuestUser() {
        return isGuest;
    }

   @Override
    public void setGuestUser(boolean value)
    {
        isGuest = value;
    }
   
    /**
     * Converts a delimiter separated String to a List of Integer.
     * Tokens that are not numbers are skipped.
     *
     * @param str       - A delimiter separated String.
     * @param delimiter - A delimiter.
     * @return - The List<Integer>
     */
    private List<Integer> convertStringToIntegerList(String str, String delimiter) {
        // String.split treats the delimiter as a regular expression, which works for ";". Example:
        // "3;;x;5" gives [3, 5], because "" and "x" both throw NumberFormatException and are
        // skipped. Tokens are not trimmed, so " 4" is skipped as well.
        List<Integer> list = new ArrayList<>();
        if (str == null || str.length() == 0) {
            return list;
        }
        String[] tokens = str.split(delimiter);
        
        for (String token : tokens) {
            try{
                list.add(Integer.parseInt(token));
            }catch (NumberFormatException ex) {
                // not a number, skip it
            }
        }
        return list;
    }

    @Override
    public String getAuthenticationLoginName() {
        String result = null;
        Value propVal = super.get( Fields.AUTHENTICATION_LOGIN_NAME );
        if (propVal != null)
        {
            result = (String)propVal.getValue();
        }
        return result;
    }

    @Override
    public void setAuthenticationLoginName(String data) {
        Value propVal = null;
        if (data == null) {
            propVal = new ValueImpl();
        }
        else {
            propVal = new ValueImpl(data);
        }
        super.put( Fields.AUTHENTICATION_LOGIN_NAME, propVal );
    }

    @Override
    public String getAuthenticationString() {
        String result = null;
        Value propVal = super.get( Fields.AUTHENTICATION_STRING );
        if (propVal != null)
        {
            result = (String)propVal.getValue();
        }
        return result;
    }

    @Override
    public void setAuthenticationString(String data) {
        Value propVal = null;
        if (data == null) {
            propVal = new ValueImpl();
        }
        else {
            propVal = new ValueImpl(data);
        }
        super.put( Fields.AUTHENTICATION_STRING, propVal );
    }

    /**
     * Falls back to the REQUEST_ID field when the superclass has no entry id, so it returns null
     * only when both are missing.
     */
    @Override
    public String getEntryId(){
        String entryId = super.getEntryId();
        if(entryId == null){
            return getRequestId();
        }
        return entryId;
    }

	/**
	 * Parses the stored string once with ClientTypeUtil and caches the result. The cache is
	 * replaced only by setAllowedClientTypes, so later writes to the field through put are not
	 * seen here. Returns null when the field is absent and nothing is cached.
	 */
	@Override
	public List<ClientType> getAllowedClientTypes() throws ARException {
        Value propVal = super.get( Fields.ALLOWED_CLIENT_TYPES );
        if (allowedClientTypes == null && propVal != null && propVal.getValue() != null)
        {
        	String typeStr = (String)propVal.getValue();
        	allowedClientTypes = ClientTypeUtil.convertStringToClientTypes(typeStr);
        }
		return allowedClientTypes;
	}

    /**
     * Writes the converted string, or a no-argument ValueImpl when the list or the converted
     * string is null. It then caches the given list object itself instead of parsing the string
     * again.
     */
    @Override
    public void setAllowedClientTypes(List<ClientType> theAllowedClientTypes) {
        String data = null;
        Value propVal = null;
        if (theAllowedClientTypes != null) {
            data = ClientTypeUtil.convertAllowClientTypeListToString(theAllowedClientTypes);
        }
        if (data == null) {
            propVal = new ValueImpl();
        }
        else {
            propVal = new ValueImpl(data);
        }
        super.put( Fields.ALLOWED_CLIENT_TYPES, propVal );
        allowedClientTypes = theAllowedClientTypes;
    }

    /**
     * Only a stored 1 counts. An absent field, a DataType.NULL value or any other number reads
     * false.
     */
    @Override
    public boolean isBusinessAnalyst() {
        Value propVal = super.get( Fields.BUSINESS_ANALYST_ROLE );
        if (propVal != null && propVal.getDataType() != DataType.NULL )
        {
            return propVal.getIntValue() == 1;
        }
        return false;
    }
    
    /**
     * Always writes 1 or 0, never an empty value.
     */
    @Override
    public void setBusinessAnalyst(boolean isBusinessAnalyst) {
        Value propVal;
        if(isBusinessAnalyst){
            propVal = new ValueImpl(1);
        } else{
            propVal = new ValueImpl(0);
        }
        super.put( Fields.BUSINESS_ANALYST_ROLE, propVal );
    }

    /**
     * Read through getStringValue rather than a cast, so it returns null only when the field is
     * absent.
     */
    @Override
    public String getAccessibleBundles() {
        Value propVal = super.get( Fields.BUSINESS_ANALYST_EDITABLE_BUNDLE_LIST );
        if (propVal != null)
        {
            return propVal.getStringValue();
        }
        return null;
    }

    /**
     * Passes bundleList to ValueImpl even when it is null, unlike the setters above, which switch
     * to the no-argument ValueImpl for null.
     */
    @Override
    public void setAccessibleBundles(String bundleList) {
        Value propVal = new ValueImpl(bundleList);
        super.put( Fields.BUSINESS_ANALYST_EDITABLE_BUNDLE_LIST, propVal );
       
    }

    /**
     * Declared to return Integer but gives 0, not null, when unset, so an unset counter and a
     * stored 0 look the same.
     */
    @Override
    public Integer getZAutoUnlockCounter() {
        Value propVal = super.get( Fields.ZAUTO_UNLOCK_COUNTER);
        if (propVal != null && propVal.getValue() != null) {
            return ((Number)propVal.getValue()).intValue();
        }
        return 0;
    }

    @Override
    public void setZAutoUnlockCounter(Integer zAutoUnlockCounter) {
        Value propVal = null;
        if (zAutoUnlockCounter == null){
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(zAutoUnlockCounter.intValue());
        }
        super.put( Fields.ZAUTO_UNLOCK_COUNTER, propVal );
    }

    /**
     * Cast directly, so the stored value must be a Date; returns null when the field is absent.
     */
    @Override
    public Date getZNextAutoUnlockTime() {
        Value propVal = super.get( Fields.ZNEXT_AUTO_UNLOCK_TIME);
        if (propVal != null) {
            return (Date)propVal.getValue();
        }
        return null;
    }

    @Override
    public void setZNextAutoUnlockTime(Date zNextAutoUnlockTime) {
        Value propVal = null;
        if (zNextAutoUnlockTime == null){
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(zNextAutoUnlockTime);
        }
        super.put( Fields.ZNEXT_AUTO_UNLOCK_TIME, propVal );
    }

}
