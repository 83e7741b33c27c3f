/*
 * Wraps one entry of the version-control reservation label form as a typed object. Each getter and
 * setter reads or writes a Value in the field map inherited from EntryBackedObjectImpl, keyed by
 * the ids in Fields. A new instance starts with submitter, status and short description already
 * filled, so callers only set the object and label fields. EBOInfo supplies an EBOProperties built
 * from this class and the Fields ids. getEntryId falls back to the request id while the base class
 * holds no entry id.
 */
package com.zaldetra.arsys.server.domain.ebo.objectversion.impl;

import com.zaldetra.arsys.domain.entry.EBOProperties;
import com.zaldetra.arsys.domain.entry.EBOPropertiesProvider;
import com.zaldetra.arsys.domain.entry.impl.EntryBackedObjectImpl;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.ebo.objectversion.ObjectReservationLabel;
import com.zaldetra.arsys.server.internal.InternalUsers;

import java.util.Arrays;
import java.util.Date;

public class ObjectReservationLabelImpl extends EntryBackedObjectImpl implements ObjectReservationLabel {

    private static final long serialVersionUID = -4501456011779773292L;

    //  here the objectReservation form fields are mapped to static field to be used within the entry
    //  backed object and by the service implementation and the ebo mappings
    public static abstract class Fields {

        /**
         * Core ids come from the CORE_ entries of ReservedFieldId and the label-specific ones
         * below from its VERSION_CONTROL_RESERVATION_LABEL_ entries; the accessors, EBOInfo and
         * the service's queries all key on these constants.
         */
        public static final int REQUEST_ID = ReservedFieldId.CORE_ENTRY_ID.id();
        public static final int SUBMITTER = ReservedFieldId.CORE_SUBMITTER.id();
        public static final int CREATE_DATE = ReservedFieldId.CORE_CREATE_DATE.id();
        public static final int ASSIGNED_TO = ReservedFieldId.CORE_ASSIGNED_TO.id();
        public static final int LAST_MODIFIED_BY = ReservedFieldId.CORE_LAST_MODIFIED_BY.id();
        public static final int MODIFIED_DATE = ReservedFieldId.CORE_MODIFIED_DATE.id();
        public static final int STATUS = ReservedFieldId.CORE_STATUS.id();
        public static final int SHORT_DESCRIPTION = ReservedFieldId.CORE_SHORT_DESCRIPTION.id();
        public static final int STATUS_HISTORY = ReservedFieldId.CORE_STATUS_HISTORY.id();

        public static final int OBJECT_NAME = ReservedFieldId.VERSION_CONTROL_RESERVATION_LABEL_OBJ_NAME.id();
        public static final int OBJECT_TYPE = ReservedFieldId.VERSION_CONTROL_RESERVATION_LABEL_OBJ_TYPE.id();
        public static final int OBJECT_SUBTYPE = ReservedFieldId.VERSION_CONTROL_RESERVATION_LABEL_OBJ_SUBTYPE.id();
        public static final int LABEL_ID = ReservedFieldId.VERSION_CONTROL_RESERVATION_LABEL_ID.id();
        public static final int RESERVATION_HISTORY = ReservedFieldId.VERSION_CONTROL_RESERVATION_LABEL_RESEVATION_HISTORY.id();
        public static final int DATA_TAG = ReservedFieldId.VERSION_CONTROL_RESERVATION_LABEL_DATATAG.id();
        public static final int LOCALE = ReservedFieldId.VERSION_CONTROL_RESERVATION_LABEL_LOCALE.id();

        /**
         * Nine ids handed to EBOProperties; status, both dates, assigned-to, last-modified-by,
         * short description and status history are left out although this class has accessors for
         * them. Integer[] rather than int[] is needed so Arrays.asList yields a List<Integer> and
         * not a one-element list holding the array.
         */
        public static final Integer[] DATA_FIELDS = { REQUEST_ID, SUBMITTER, OBJECT_NAME, OBJECT_TYPE,
            OBJECT_SUBTYPE, LABEL_ID, RESERVATION_HISTORY, DATA_TAG, LOCALE };

    }

    /**
     * Defaults are put right after super(), so every new label already carries submitter, status
     * and short description; the service's creation path sets none of these itself.
     */
    public ObjectReservationLabelImpl() {

        super();

        populateProperties();
    }

    /**
     * Submitter and short description both take the version-control internal user's name, and
     * status takes the integer 1; a later setter call replaces any of them.
     */
    private void populateProperties() {

        super.put( Fields.SUBMITTER, new ValueImpl( InternalUsers.VERSION_CONTROL_USER.getName() ) );
        super.put( Fields.STATUS, new ValueImpl( 1 ) );

        super.put( Fields.SHORT_DESCRIPTION, new ValueImpl( InternalUsers.VERSION_CONTROL_USER.getName() ));

    }

    /**
     * Returns null only when no Value is stored for the field; a stored value of another type
     * makes the cast throw ClassCastException. Every getter below follows this pattern with its
     * own cast type.
     */
    @Override
    public String getRequestID() {

        Value propVal = super.get( Fields.REQUEST_ID );

        if ( propVal != null )
            return (String) propVal.getValue();

        return null;
    }

    /**
     * A null argument stores an empty ValueImpl instead of removing the field, so the field stays
     * present in the map; every setter below does the same.
     */
    @Override
    public void setRequestID( String data ) {

        Value propVal = data == null ? new ValueImpl() : new ValueImpl( data );

        super.put( Fields.REQUEST_ID, propVal );
    }

    @Override
    public String getSubmitter() {

        Value propVal = super.get( Fields.SUBMITTER );

        if ( propVal != null )
            return (String) propVal.getValue();

        return null;
    }

    @Override
    public void setSubmitter( String data ) {

        Value propVal = data == null ? new ValueImpl() : new ValueImpl( data );

        super.put( Fields.SUBMITTER, propVal );
    }

    @Override
    public Date getCreateDate() {

        Value propVal = super.get( Fields.CREATE_DATE );

        if ( propVal != null )
            return (Date) propVal.getValue();

        return null;
    }

    @Override
    public void setCreateDate( Date data ) {

        Value propVal = data == null ? new ValueImpl() : new ValueImpl( data );

        super.put( Fields.CREATE_DATE, propVal );
    }

    @Override
    public String getAssignedTo() {

        Value propVal = super.get( Fields.ASSIGNED_TO );

        if ( propVal != null )
            return (String) propVal.getValue();

        return null;

    }

    @Override
    public void setAssignedTo( String data ) {

        Value propVal = data == null ? new ValueImpl() : new ValueImpl( data );

        super.put( Fields.ASSIGNED_TO, propVal );

    }

    @Override
    public String getLastModifiedBy() {

        Value propVal = super.get( Fields.LAST_MODIFIED_BY );

        if ( propVal != null )
            return (String) propVal.getValue();

        return null;

    }

    @Override
    public void setLastModifiedBy( String data ) {

        Value propVal = data == null ? new ValueImpl() : new ValueImpl( data );

        super.put( Fields.LAST_MODIFIED_BY, propVal );

    }

    @Override
    public Date getModifiedDate() {

        Value propVal = super.get( Fields.MODIFIED_DATE );

        if ( propVal != null )
            return (Date) propVal.getValue();

        return null;

    }

    @Override
    public void setModifiedDate( Date data ) {

        Value propVal = data == null ? new ValueImpl() : new ValueImpl( data );

        super.put( Fields.MODIFIED_DATE, propVal );

    }

    @Override
    public Integer getStatus() {

        Value propVal = super.get( Fields.STATUS );

        if ( propVal != null )
            return (Integer) propVal.getValue();

        return null;
    }

    /**
     * intValue() unboxes so the int constructor of ValueImpl is chosen, as in the other Integer
     * setters; getStatus then casts the stored value back to Integer.
     */
    @Override
    public void setStatus( Integer data ) {

        Value propVal = data == null ? new ValueImpl() : new ValueImpl( data.intValue() );

        super.put( Fields.STATUS, propVal );
    }

    @Override
    public String getShortDescription() {

        Value propVal = super.get( Fields.SHORT_DESCRIPTION );

        if ( propVal != null )
            return (String) propVal.getValue();

        return null;
    }

    @Override
    public void setShortDescription( String data ) {

        Value propVal = data == null ? new ValueImpl() : new ValueImpl( data );

        super.put( Fields.SHORT_DESCRIPTION, propVal );
    }

    @Override
    public String getStatusHistory() {

        Value propVal = super.get( Fields.STATUS_HISTORY );

        if ( propVal != null )
            return (String) propVal.getValue();

        return null;
    }

    @Override
    public void setStatusHistory( String data ) {

        Value propVal = data == null ? new ValueImpl() : new ValueImpl( data );

        super.put( Fields.STATUS_HISTORY, propVal );
    }

    @Override
    public String getObjectName() {

        Value propVal = super.get( Fields.OBJECT_NAME );

        if ( propVal != null )
            return (String) propVal.getValue();

        return null;
    }

    @Override
    public void setObjectName( String data ) {

        Value propVal = data == null ? new ValueImpl() : new ValueImpl( data );

        super.put( Fields.OBJECT_NAME, propVal );
    }

    @Override
    public Integer getObjectType() {

        Value propVal = super.get( Fields.OBJECT_TYPE );

        if ( propVal != null )
            return (Integer) propVal.getValue();

        return null;
    }

    @Override
    public void setObjectType( Integer data ) {

        Value propVal = data == null ? new ValueImpl() : new ValueImpl( data.intValue() );

        super.put( Fields.OBJECT_TYPE, propVal );
    }

    @Override
    public Integer getObjectSubType() {

        Value propVal = super.get( Fields.OBJECT_SUBTYPE );

        if ( propVal != null )
            return (Integer) propVal.getValue();

        return null;
    }

    @Override
    public void setObjectSubType( Integer data ) {

        Value propVal = data == null ? new ValueImpl() : new ValueImpl( data.intValue() );

        super.put( Fields.OBJECT_SUBTYPE, propVal );
    }

    /**
     * The service treats a null result here as a label not yet saved and creates it rather than
     * updating it.
     */
    @Override
    public String getLabelID() {

        Value propVal = super.get( Fields.LABEL_ID );

        if ( propVal != null )
            return (String) propVal.getValue();

        return null;
    }

    @Override
    public void setLabelID( String data ) {

        Value propVal = data == null ? new ValueImpl() : new ValueImpl( data );

        super.put( Fields.LABEL_ID, propVal );
    }

    @Override
    public String getReservationHistory() {

        Value propVal = super.get( Fields.RESERVATION_HISTORY );

        if ( propVal != null )
            return (String) propVal.getValue();

        return null;
    }

    @Override
    public void setReservationHistory( String data ) {

        Value propVal = data == null ? new ValueImpl() : new ValueImpl( data );

        super.put( Fields.RESERVATION_HISTORY, propVal );
    }

    @Override
    public String getDataTag() {

        Value propVal = super.get( Fields.DATA_TAG );

        if ( propVal != null )
            return (String) propVal.getValue();

        return null;
    }

    @Override
    public void setDataTag( String data ) {

        Value propVal = data == null ? new ValueImpl() : new ValueImpl( data );

        super.put( Fields.DATA_TAG, propVal );
    }

    @Override
    public String getLocale() {

        Value propVal = super.get( Fields.LOCALE );

        if ( propVal != null )
            return (String) propVal.getValue();

        return null;
    }

    @Override
    public void setLocale( String data ) {

        Value propVal = data == null ? new ValueImpl() : new ValueImpl( data );

        super.put( Fields.LOCALE, propVal );
    }

    /**
     * Joins object name, type and label id with no separator, so name "Form", type 5 and label
     * "L1" give "Form5L1"; by Java string concatenation a missing part appears as the text "null".
     */
    @Override
    public String getName() {
        return getObjectName() + getObjectType() + getLabelID();
    }

    /**
     * Prefers the entry id held by the base class; only when that is null does it return the
     * REQUEST_ID field, which can itself be null.
     */
    @Override
    public String getEntryId() {

        String entryId = super.getEntryId();
        
        if(entryId == null){
            return getRequestID();
        }
        return entryId;
    }

    /**
     * Builds a new EBOProperties on each call from this class, REQUEST_ID, null and the
     * DATA_FIELDS list.
     */
    public static class EBOInfo implements EBOPropertiesProvider {

        @Override
        public EBOProperties getEBOProperties() {
            return new EBOProperties( ObjectReservationLabelImpl.class, Fields.REQUEST_ID, null,
                Arrays.asList( Fields.DATA_FIELDS ) );
        }

    }
}
