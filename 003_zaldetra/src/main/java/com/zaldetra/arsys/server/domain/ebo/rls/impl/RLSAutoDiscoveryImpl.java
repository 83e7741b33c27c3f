/*
 * Holds one RLS auto discovery record as an entry-backed object, storing each value in the base
 * class's property map under the integer field IDs listed in Fields. setQuery writes the query and
 * its MD5 hex digest together. That hash becomes the object's name and the key field that EBOInfo
 * hands to the framework. The int getters return 0 and the String getters return null when a field
 * is absent. MODIFIABLE_FIELDS is read by RLSAutoDiscoveryServiceImpl.beforeSetEntry, which
 * rejects updates from non-internal callers that touch any other field except ID 1.
 */
package com.zaldetra.arsys.server.domain.ebo.rls.impl;

import com.zaldetra.arsys.domain.entry.EBOProperties;
import com.zaldetra.arsys.domain.entry.EBOPropertiesProvider;
import com.zaldetra.arsys.domain.entry.impl.EntryBackedObjectImpl;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.ebo.rls.RLSAutoDiscovery;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * This class is used to hold the information about the Java object of EBO for RLS Auto Discovery functionality.
 */
@SuppressWarnings("javadoc")
public class RLSAutoDiscoveryImpl extends EntryBackedObjectImpl implements RLSAutoDiscovery {

    public static List<Integer> MODIFIABLE_FIELDS;
    private static final long serialVersionUID = 1L;

    static {
        List<Integer> modifiableFields = new ArrayList<>(1);
        modifiableFields.add(Fields.REPEAT_COUNT);
        modifiableFields.add(Fields.STATUS);
        // Wrapping the list makes any add or remove through MODIFIABLE_FIELDS throw
        // UnsupportedOperationException, so callers can only test membership.
        MODIFIABLE_FIELDS = Collections.unmodifiableList(modifiableFields);
    }

    /*
     * (non-Javadoc)
     * @see com.zaldetra.arsys.domain.DomainObject#getName()
     */
    @Override
    public String getName() {
        // The name is the query hash, so records whose query text is the same share a name; it is
        // null until setQuery or setQueryHash has run.
        return getQueryHash();
    }

    /**
     * The interface Fields.
     */
    public interface Fields {

        /**
         * The constant REQUEST_ID.
         */
        public static final int REQUEST_ID = 1;
        /**
         * The constant SUBMITTER.
         */
        public static final int SUBMITTER = 2;
        /**
         * The constant CREATE_DATE.
         */
        public static final int CREATE_DATE = 3;
        /**
         * The constant ASSIGNED_TO.
         */
        public static final int ASSIGNED_TO = 4;
        /**
         * The constant LAST_MODIFIED_BY.
         */
        public static final int LAST_MODIFIED_BY = 5;
        /**
         * The constant MODIFIED_DATE.
         */
        public static final int MODIFIED_DATE = 6;
        /**
         * The constant STATUS.
         */
        public static final int STATUS = 7;
        /**
         * The constant SHORT_DESCRIPTION.
         */
        public static final int SHORT_DESCRIPTION = 8;
        /**
         * The constant QUERY.
         */
        public static final int QUERY = 49801;
        /**
         * The constant QUERY_HASH.
         */
        public static final int QUERY_HASH = 49802;
        /**
         * The constant REPEAT_COUNT.
         */
        public static final int REPEAT_COUNT = 49803;
        /**
         * The constant FORM.
         */
        public static final int FORM = 49804;
        /**
         * The constant MAX_SQL_DURATION.
         */
        public static final int MAX_SQL_DURATION = 49805;

        /**
         * The constant DATAFIELDS.
         */
        public static final Integer[] DATAFIELDS = {REQUEST_ID, STATUS, FORM, QUERY, QUERY_HASH, REPEAT_COUNT,
                MAX_SQL_DURATION};

    }

    /**
     * The type Ebo info.
     */
    public static class EBOInfo implements EBOPropertiesProvider {

        @Override
        public EBOProperties getEBOProperties() {
            // Describes this type to the framework with the implementing class, QUERY_HASH as the
            // key field ID, null, and the seven DATAFIELDS IDs that are read and written.
            return new EBOProperties(RLSAutoDiscoveryImpl.class, Fields.QUERY_HASH, null, Arrays.asList(Fields.DATAFIELDS));
        }
    }

    @Override
    public int getRepeatCount() {
        Value propVal = super.get(Fields.REPEAT_COUNT);
        // Both a missing field and a field whose content is null yield 0; the cast requires the
        // stored content to be an Integer.
        if (propVal != null && propVal.getValue() != null) {
            return (Integer) propVal.getValue();
        } else {
            return 0;
        }
    }

    @Override
    public void setCount(int count) {
        // Replaces any earlier repeat count instead of adding to it; the service always sets 1
        // when it builds a new record.
        Value propVal = new ValueImpl(count);
        super.put(Fields.REPEAT_COUNT, propVal);
    }

    @Override
    public int getMaxSqlDuration() {
        Value propVal = super.get(Fields.MAX_SQL_DURATION);
        if (propVal != null && propVal.getValue() != null) {
            return (Integer) propVal.getValue();
        } else {
            return 0;
        }
    }

    @Override
    public void setMaxSqlDuration(int sqlDuration) {
        Value propVal = new ValueImpl(sqlDuration);
        super.put(Fields.MAX_SQL_DURATION, propVal);
    }

    @Override
    public String getQuery() {
        Value propVal = super.get(Fields.QUERY);
        // Only a missing field is checked here, because casting null content to String already
        // yields null.
        if (propVal != null) {
            return (String) propVal.getValue();
        } else {
            return null;
        }
    }

    @Override
    public void setQuery(String query) {
        Value propVal;
        Value propQueryHashValue;
        // A null query stores an empty value but still hashes the empty string, so QUERY_HASH is
        // filled after every setQuery call.
        if (query == null) {
            propVal = new ValueImpl();
            String queryHash = computeMd5("");
            propQueryHashValue = new ValueImpl(queryHash);
        } else {
            propVal = new ValueImpl(query);
            String queryHash = computeMd5(query);
            propQueryHashValue = new ValueImpl(queryHash);
        }

        // Query and hash are written in the same call so they stay consistent; a later
        // setQueryHash can still overwrite the hash on its own.
        super.put(Fields.QUERY, propVal);
        super.put(Fields.QUERY_HASH, propQueryHashValue);
    }

    @Override
    public String getQueryHash() {
        Value propVal = super.get(Fields.QUERY_HASH);
        if (propVal != null) {
            return (String) propVal.getValue();
        } else {
            return null;
        }
    }

    @Override
    public void setQueryHash(String queryHash) {
        Value propVal;
        if (queryHash == null) {
            // A null hash is stored as an empty value rather than removing the field.
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(queryHash);
        }
        super.put(Fields.QUERY_HASH, propVal);
    }

    @Override
    public String getForm() {
        Value propVal = super.get(Fields.FORM);
        if (propVal != null) {
            return (String) propVal.getValue();
        } else {
            return null;
        }
    }

    @Override
    public void setForm(String formName) {
        Value propVal;
        // As with the hash, a null form name is kept as an empty value.
        if (formName == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(formName);
        }
        super.put(Fields.FORM, propVal);
    }

    /**
     * Hashes the bytes of input in the platform default charset and returns 32 lowercase hex
     * digits, or an empty string if MD5 is unavailable.
     */
    private String computeMd5(String input) {

        // Static getInstance method is called with hashing MD5
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("MD5");

            // digest() method is called to calculate message digest
            // of an input digest() return array of byte
            byte[] messageDigest = md.digest(input.getBytes());

            // Convert byte array into signum representation
            BigInteger no = new BigInteger(1, messageDigest);

            // Convert message digest into hex value
            String hashtext = no.toString(16);
            // BigInteger.toString(16) drops leading zeros; for example, a digest whose first byte
            // is 0x0a prints as 31 digits starting with "a", and one "0" is prepended here.
            while (hashtext.length() < 32) {
                hashtext = "0" + hashtext;
            }
            return hashtext;
        } catch (NoSuchAlgorithmException e) {
            // When MD5 is unavailable, callers store an empty hash instead of failing.
            return "";
        }
    }
}
