/*
 * Reads configuration component entries from a server form to learn when watched configurations
 * last changed. Each query is a qualifier tree. For one configuration, type, name and active
 * status are ANDed together. For polling, each of those is ANDed with an update-time condition,
 * and the trees for all watches are ORed so that one server call covers the whole watch set.
 * Returned entries become WatchedConfiguration objects with the update time converted from seconds
 * to milliseconds.
 */
package com.zaldetra.arsys.companion.client.configuration.impl;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.api.DataType;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.OperandType;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.RelationalOperationInfo;
import com.zaldetra.arsys.api.Timestamp;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.logger.ARLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class WatchedConfigurationRepositoryImpl 
    implements WatchedConfigurationRepository {
    
    private static ARLogger logger =
        ARLogger.getLogger(WatchedConfigurationRepositoryImpl.class);
    
    private static final String AR_SYSTEM_CONFIGURATION_COMPONENT_FORM = 
        "AR System Configuration Component";
    /**
     * Field ids on the configuration component form; watchedConfigurationFromEntry reads the type,
     * name and update ids as literals with the same values.
     */
    private static final int AR_SYSTEM_CONFIG_COMP_FIELD_NAME = 3200;
    private static final int AR_SYSTEM_CONFIG_COMP_FIELD_STATUS = 7;
    private static final int AR_SYSTEM_CONFIG_COMP_FIELD_TYPE = 3201;
    private static final int AR_SYSTEM_CONFIG_COMP_FIELD_UPDATE = 3209;
    
    private final ARServerUser serverUser;
    
    public WatchedConfigurationRepositoryImpl( 
            final ARServerUser serverUser ) {
        this.serverUser = serverUser;
    }

    /**
     * Returns the first matching active entry, or null when none match; an ARException from the
     * server goes to the caller, which in the controller falls back to a blank watch.
     */
    @Override
    public WatchedConfiguration getWatchedConfiguration( 
            final String type, 
            final String name ) throws ARException {
        
        // Only name, type and update time are fetched, which is all that
        // watchedConfigurationFromEntry reads.
        int[] fieldIds = { AR_SYSTEM_CONFIG_COMP_FIELD_NAME, AR_SYSTEM_CONFIG_COMP_FIELD_TYPE, AR_SYSTEM_CONFIG_COMP_FIELD_UPDATE };
        final QualifierInfo activeComponentQualifier = getQualifierForConfiguration(type, name);
            
        final List<Entry> entries = serverUser.getListEntryObjects( 
            AR_SYSTEM_CONFIGURATION_COMPONENT_FORM,
            activeComponentQualifier,
            0,
            0, 
            null, 
            fieldIds,
            false, 
            null);
            
        // We are only interested in the first entry in the list
        return ( entries != null && entries.size() != 0 ) 
            ? watchedConfigurationFromEntry( entries.get(0))
            : null;
    }
        
    /**
     * Combines the conditions for all watches into one OR and runs a single query.
     */
    @Override
    public List<WatchedConfiguration> getNewerWatchedConfigurations( 
            final Collection<WatchedConfiguration> watchedConfigurations ) {
        // Build up the OR qualifier to get us all configurations newer than
        // the update times we have contained in the WatchedConfigurations we
        // have - these are the ones changed since we last checked.
        QualifierInfo finalQualifier = null;
        // Each watch brings its own stored update time, so watches with different times get
        // separate conditions inside the same query.
        for ( final WatchedConfiguration c : watchedConfigurations ) {
            final QualifierInfo next = 
                getQualifierForNewerConfiguration( 
                    c.getType(), 
                    c.getName(), 
                    c.getUpdateTime());
            // The tree grows on the left: for watches A, B and C the qualifier is ((A OR B) OR C).
            if(finalQualifier == null) {
                finalQualifier = next;
            }
            // Build up the next set by ORing with the existing qualifier
            else {
                final QualifierInfo newQualifier = new QualifierInfo();
                newQualifier.setOperation(2);
                newQualifier.setLeftOperand(finalQualifier);
                newQualifier.setRightOperand(next);
                finalQualifier = newQualifier;
            }
        }
        
        // Perform a simple query for active configuration components newer
        // than the supplied time
        int[] fieldIds = { AR_SYSTEM_CONFIG_COMP_FIELD_NAME, AR_SYSTEM_CONFIG_COMP_FIELD_TYPE, AR_SYSTEM_CONFIG_COMP_FIELD_UPDATE };
        final List<WatchedConfiguration> list = 
            new ArrayList<WatchedConfiguration>();
        try{
            final List<Entry> entries = serverUser.getListEntryObjects( 
                AR_SYSTEM_CONFIGURATION_COMPONENT_FORM,
                finalQualifier,
                0,
                0, 
                null, 
                fieldIds,
                false, 
                null);
            
            // Build up and populate the WatchedConfiguration list
            if ( entries == null || entries.size() == 0) {
                return list;
            }
            // Each entry becomes a new WatchedConfiguration; the controller matches it back by
            // type and name.
            for ( int i = 0; i < entries.size(); i++ ) {
                list.add( watchedConfigurationFromEntry(entries.get(i)));
            }
        } catch ( ARException e ) {
            // Only logged at debug level; the returned list is empty because it is filled only
            // after the query succeeds, so a failed poll just reports no changes.
            logger.debug("Error getting newer configurations.");
        }
        
        return list;
    }    
    
    /**
     * The result is (type, name and active status) AND (a condition on the update field).
     */
    private QualifierInfo getQualifierForNewerConfiguration( 
            final String type, 
            final String name, 
            final Date update ) {
        final QualifierInfo configQualifier = 
            getQualifierForConfiguration(type, name);
        
        // Make a new Qualifier based on the update time
        final ArithmeticOrRelationalOperand componentQualifierLeft = 
            new ArithmeticOrRelationalOperand(
                OperandType.FIELDID, 
                AR_SYSTEM_CONFIG_COMP_FIELD_UPDATE); //Field Id for Last Change field,
        
        final QualifierInfo updateQualifier;
        // With a stored time, the update field is compared against that time wrapped as a
        // Timestamp, which is the newer-than test the query relies on.
        if ( update != null ) {
            final ArithmeticOrRelationalOperand componentQualifierRight=
                new ArithmeticOrRelationalOperand(new Value(new Timestamp(update)));

            updateQualifier = new QualifierInfo( new RelationalOperationInfo( 
                2, 
                componentQualifierLeft, 
                componentQualifierRight ));
        }
        // It is possible that this the first time this configuration has
        // been checked.  In that case, any configuration with a non-empty
        // update time counts as newer.
        else {
            // With no stored time there is nothing to convert, so an empty Value is the right
            // operand instead of a Timestamp.
            final ArithmeticOrRelationalOperand componentQualifierRight=
                new ArithmeticOrRelationalOperand(new Value());

            updateQualifier = new QualifierInfo( new RelationalOperationInfo( 
                6, 
                componentQualifierLeft, 
                componentQualifierRight ));
        }
        
        // Now AND that all together
        QualifierInfo ret = new QualifierInfo();
        ret.setOperation(1);
        ret.setLeftOperand(configQualifier);
        ret.setRightOperand(updateQualifier);
        
        return ret;
    }
    
    /**
     * Builds (type AND name) AND status for one configuration: type and name are compared with the
     * given strings, and status with the integer 0.
     */
    private QualifierInfo getQualifierForConfiguration( 
            final String type, 
            final String name ) {
        final ArithmeticOrRelationalOperand nameQualifierLeft = 
            new ArithmeticOrRelationalOperand(
                OperandType.FIELDID, 
                AR_SYSTEM_CONFIG_COMP_FIELD_NAME); //Field Id for Name field,
        
        final ArithmeticOrRelationalOperand nameQualifierRight=
            new ArithmeticOrRelationalOperand(new Value(name));
        
        final QualifierInfo nameQualifier = new QualifierInfo( new RelationalOperationInfo( 
            1, 
            nameQualifierLeft, 
            nameQualifierRight ));
        
        final ArithmeticOrRelationalOperand componentQualifierLeft = 
            new ArithmeticOrRelationalOperand(
                OperandType.FIELDID, 
                AR_SYSTEM_CONFIG_COMP_FIELD_TYPE); //Field Id for Type field,
        
        final ArithmeticOrRelationalOperand componentQualifierRight=
            new ArithmeticOrRelationalOperand(new Value(type));
        
        final QualifierInfo componentQualifier = new QualifierInfo( new RelationalOperationInfo( 
            1, 
            componentQualifierLeft, 
            componentQualifierRight ));
            
        final ArithmeticOrRelationalOperand statusQualifierLeft = 
            new ArithmeticOrRelationalOperand(
                OperandType.FIELDID, 
                AR_SYSTEM_CONFIG_COMP_FIELD_STATUS);
        
        final ArithmeticOrRelationalOperand statusQualifierRight=
            new ArithmeticOrRelationalOperand(new Value(0));
        
        final QualifierInfo statusQualifier = new QualifierInfo( new RelationalOperationInfo( 
            1, 
            statusQualifierLeft, 
            statusQualifierRight ));

        // AND the name and component qualifiers together
        final QualifierInfo typeNameQualifier = new QualifierInfo();
        typeNameQualifier.setOperation(1);
        typeNameQualifier.setLeftOperand(componentQualifier);
        typeNameQualifier.setRightOperand(nameQualifier);
        
        // AND the active status component qualifier to the previous one
        final QualifierInfo activeComponentQualifier = new QualifierInfo();
        activeComponentQualifier.setOperation(1);
        activeComponentQualifier.setLeftOperand(typeNameQualifier);
        activeComponentQualifier.setRightOperand(statusQualifier);
        
        return activeComponentQualifier;
    }
    
    /**
     * Only CHAR values are taken for type and name, and only a TIME value for the update; anything
     * else leaves that part null, and a missing update leaves the watch with no update time.
     */
    private WatchedConfiguration watchedConfigurationFromEntry( final Entry entry ) {
        String type = null;
        String name = null;
        Timestamp update = null;
        
        // Get the type
        Value v = entry.get(3201);
        if(v!=null && v.getDataType()==DataType.CHAR ) {
            type = v.toString();
        }
        
        // Get the name 
        v = entry.get(3200);
        if(v!=null && v.getDataType()==DataType.CHAR ) {
            name = v.toString();
        }
        
        // Get the update
        v = entry.get(3209);
        if(v!=null && v.getDataType()==DataType.TIME ) {
            update = (Timestamp)v.getValue();
        }
        
        final WatchedConfiguration ret = 
            new WatchedConfiguration( type, name );
        // The times coming back from the server are in seconds.  We need it in
        // milliseconds, so multiply by 1000
        if ( update != null ) {
            // Example: a server value of 90 seconds becomes new Date(90000).
            ret.setUpdateTime(new Date(update.getValue() * 1000));
        }
        
        return ret;
    }
}
