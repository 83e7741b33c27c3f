package com.zaldetra.arsys.server.domain.ebo.serverstatistics.impl;

import com.zaldetra.arsys.domain.entry.EBOProperties;
import com.zaldetra.arsys.domain.entry.EBOPropertiesProvider;
import com.zaldetra.arsys.domain.entry.impl.EntryBackedObjectImpl;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.ebo.serverstatistics.ServerStatistics;

import java.util.Arrays;
import java.util.Date;

/**
 * Represents ServerStatistics EBO
 */
public class ServerStatisticsImpl extends EntryBackedObjectImpl
    implements ServerStatistics {
    /**
     * Keep this value unchanged for as long as serialized instances must stay readable, since Java
     * serialization compares it. All properties live in the inherited map under the numeric ids
     * listed in Fields.
     */
    private static final long serialVersionUID = -4902534562907504469L;

    /**
     * Method to populate the properties map with default entries 
     */
    private void populateProperties() {

// Seeds every id declared in Fields with an empty ValueImpl, so each key is present in the
// inherited map. Ids 901 and 956 are absent here just as they are in Fields. A new property needs
// its put here, a constant and a getter/setter pair together.
super.put(1, new ValueImpl());
super.put(2, new ValueImpl());
super.put(3, new ValueImpl());
super.put(4, new ValueImpl());
super.put(5, new ValueImpl());
super.put(6, new ValueImpl());
super.put(7, new ValueImpl());
super.put(8, new ValueImpl());
// The ids jump from 8 to 15 and then to 900.
super.put(15, new ValueImpl());
// The ids jump from 900 to 902; no property uses 901.
super.put(900, new ValueImpl());
super.put(902, new ValueImpl());
super.put(903, new ValueImpl());
super.put(904, new ValueImpl());
super.put(905, new ValueImpl());
super.put(906, new ValueImpl());
super.put(907, new ValueImpl());
super.put(908, new ValueImpl());
super.put(909, new ValueImpl());
super.put(910, new ValueImpl());
super.put(911, new ValueImpl());
super.put(912, new ValueImpl());
super.put(913, new ValueImpl());
super.put(914, new ValueImpl());
super.put(915, new ValueImpl());
super.put(916, new ValueImpl());
super.put(917, new ValueImpl());
super.put(918, new ValueImpl());
super.put(919, new ValueImpl());
super.put(920, new ValueImpl());
super.put(921, new ValueImpl());
super.put(922, new ValueImpl());
super.put(923, new ValueImpl());
super.put(924, new ValueImpl());
super.put(925, new ValueImpl());
super.put(926, new ValueImpl());
super.put(927, new ValueImpl());
super.put(928, new ValueImpl());
super.put(929, new ValueImpl());
super.put(930, new ValueImpl());
super.put(931, new ValueImpl());
super.put(932, new ValueImpl());
super.put(933, new ValueImpl());
super.put(934, new ValueImpl());
super.put(935, new ValueImpl());
super.put(936, new ValueImpl());
super.put(937, new ValueImpl());
super.put(938, new ValueImpl());
super.put(939, new ValueImpl());
super.put(940, new ValueImpl());
super.put(941, new ValueImpl());
super.put(942, new ValueImpl());
super.put(943, new ValueImpl());
super.put(944, new ValueImpl());
super.put(945, new ValueImpl());
super.put(946, new ValueImpl());
super.put(947, new ValueImpl());
super.put(948, new ValueImpl());
super.put(949, new ValueImpl());
super.put(950, new ValueImpl());
super.put(951, new ValueImpl());
super.put(952, new ValueImpl());
super.put(953, new ValueImpl());
super.put(954, new ValueImpl());
super.put(955, new ValueImpl());
// The ids jump from 955 to 957; no property uses 956.
super.put(957, new ValueImpl());
super.put(958, new ValueImpl());
super.put(959, new ValueImpl());
super.put(960, new ValueImpl());
super.put(961, new ValueImpl());
super.put(962, new ValueImpl());
super.put(963, new ValueImpl());
super.put(964, new ValueImpl());
super.put(965, new ValueImpl());
super.put(966, new ValueImpl());
super.put(967, new ValueImpl());
super.put(968, new ValueImpl());
super.put(969, new ValueImpl());
super.put(970, new ValueImpl());
super.put(971, new ValueImpl());
super.put(972, new ValueImpl());
super.put(973, new ValueImpl());
super.put(974, new ValueImpl());
super.put(975, new ValueImpl());
super.put(976, new ValueImpl());

    }

/**
 * Get the request id
 * 
 * @return
 */
    @Override
    public String getRequestID() {
        // A missing key gives null. Otherwise the cast assumes a String is stored under 1 and
        // throws ClassCastException for any other type. A null held value passes through the cast
        // as null.
        Value propVal = super.get(1);
        if (propVal != null) {
            return (String) propVal.getValue();
        }
        return null;
    }

/**
 * Set the request id
 * 
 * @param data
 */
    @Override
    public void setRequestID(String data) {
        Value propVal;
        if (data == null) {
            // Null is stored as an empty ValueImpl rather than by removing the key, so key 1 is
            // present after any call. All setters in this class treat null the same way.
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(
                data);
        }
        super.put(1, propVal);
    }

/**
 * Get the submitter
 * 
 * @return
 */
    @Override
    public String getSubmitter() {
        Value propVal = super.get(2);
        // Same String rule as getRequestID, read from key 2.
        if (propVal != null) {
            return (String) propVal.getValue();
        }
        return null;
    }

/**
 * Set the submitter
 * 
 * @param data
 */
    @Override
    public void setSubmitter(String data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(
                data);
        }
        super.put(2, propVal);
    }

/**
 * Get the time
 * 
 * @return
 */
    @Override
    public Date getTime() {
        Value propVal = super.get(3);
        if (propVal != null) {
            // Throws ClassCastException if key 3 holds anything other than a Date. A null held
            // value is returned as null.
            return (Date) propVal.getValue();
        }
        return null;
    }

/**
 * Set the time
 * 
 * @param data
 */
    @Override
    public void setTime(Date data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(
                data);
        }
        super.put(3, propVal);
    }

/**
 * Get the assigned to
 * 
 * @return
 */
    @Override
    public String getAssignedTo() {
        // Same String rule as getRequestID, read from key 4.
        Value propVal = super.get(4);
        if (propVal != null) {
            return (String) propVal.getValue();
        }
        return null;
    }

/**
 * Set the assigned to
 * 
 * @param data
 */
    @Override
    public void setAssignedTo(String data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(
                data);
        }
        super.put(4, propVal);
    }

/**
 * Get the last modified by
 * 
 * @return
 */
    @Override
    public String getLastModifiedBy() {
        // Same String rule as getRequestID, read from key 5.
        Value propVal = super.get(5);
        if (propVal != null) {
            return (String) propVal.getValue();
        }
        return null;
    }

/**
 * Set the last modified by
 * 
 * @param data
 */
    @Override
    public void setLastModifiedBy(String data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(
                data);
        }
        super.put(5, propVal);
    }

/**
 * Get the modified date
 * 
 * @return
 */
    @Override
    public Date getModifiedDate() {
        Value propVal = super.get(6);
        if (propVal != null) {
            // Same rule as getTime: only a Date or null may be stored under 6.
            return (Date) propVal.getValue();
        }
        return null;
    }

/**
 * Set the modified date
 * 
 * @param data
 */
    @Override
    public void setModifiedDate(Date data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(
                data);
        }
        super.put(6, propVal);
    }

/**
 * Get the status
 * 
 * @return
 */
    @Override
    public Long getStatus() {
        Value propVal = super.get(7);
        if (propVal != null && propVal.getValue() != null) {
            // A stored Integer is widened, so 5 reads back as 5L.
            return ((Number) propVal.getValue()).longValue();
        }
        return null;
    }

/**
 * Set the status
 * 
 * @param data
 */
    @Override
    public void setStatus(Long data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            // Unboxed to a primitive long before storing. The null branch above keeps longValue()
            // from being called on null.
            propVal = new ValueImpl(
                data.longValue());
        }
        super.put(7, propVal);
    }

/**
 * Get the short description
 * 
 * @return
 */
    @Override
    public String getShortDescription() {
        // Same String rule as getRequestID, read from key 8.
        Value propVal = super.get(8);
        if (propVal != null) {
            return (String) propVal.getValue();
        }
        return null;
    }

/**
 * Set the short description
 * 
 * @param data
 */
    @Override
    public void setShortDescription(String data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(
                data);
        }
        super.put(8, propVal);
    }

/**
 * Get the status history
 * 
 * @return
 */
    @Override
    public String getStatusHistory() {
        // Same String rule as getRequestID, read from key 15.
        Value propVal = super.get(15);
        if (propVal != null) {
            return (String) propVal.getValue();
        }
        return null;
    }

/**
 * Set the status history
 * 
 * @param data
 */
    @Override
    public void setStatusHistory(String data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(
                data);
        }
        super.put(15, propVal);
    }

/**
 * Get the queue
 * 
 * @return
 */
    @Override
    public String getQueue() {
        // Same String rule as getRequestID, read from key 900.
        Value propVal = super.get(900);
        if (propVal != null) {
            return (String) propVal.getValue();
        }
        return null;
    }

/**
 * Set the queue
 * 
 * @param data
 */
    @Override
    public void setQueue(String data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(
                data);
        }
        super.put(900, propVal);
    }

/**
 * Get the bad password attempts
 * 
 * @return
 */
    @Override
    public Integer getBadPasswordAttempts() {
        Value propVal = super.get(902);
        if (propVal != null && propVal.getValue() != null) {
            // Any Number is accepted and narrowed with intValue(), so a stored Long beyond the int
            // range wraps. For example, 4294967297 (2^32 + 1) reads back as 1. Every Integer
            // getter below follows this same pattern, keyed by its own Fields id.
            return ((Number) propVal.getValue()).intValue();
        }
        return null;
    }

/**
 * Set the bad password attempts
 * 
 * @param data
 */
    @Override
    public void setBadPasswordAttempts(Integer data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            // Unboxed to an int before storing. The null branch above keeps intValue() from being
            // called on null.
            propVal = new ValueImpl(
                data.intValue());
        }
        super.put(902, propVal);
    }

/**
 * Get the floating write token denied
 * 
 * @return
 */
    @Override
    public Integer getFloatingWriteTokenDenied() {
        Value propVal = super.get(903);
        if (propVal != null && propVal.getValue() != null) {
            return ((Number) propVal.getValue()).intValue();
        }
        return null;
    }

/**
 * Set the floating write token denied
 * 
 * @param data
 */
    @Override
    public void setFloatingWriteTokenDenied(Integer data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(
                data.intValue());
        }
        super.put(903, propVal);
    }

/**
 * Get the floating FTS token denied
 * 
 * @return
 */
    @Override
    public Integer getFloatingFTSTokenDenied() {
        Value propVal = super.get(904);
        if (propVal != null && propVal.getValue() != null) {
            return ((Number) propVal.getValue()).intValue();
        }
        return null;
    }

/**
 * Set the floating FTS token denied
 * 
 * @param data
 */
    @Override
    public void setFloatingFTSTokenDenied(Integer data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(
                data.intValue());
        }
        super.put(904, propVal);
    }

/**
 * Get the number of current users
 * 
 * @return
 */
    @Override
    public Integer getNumberofCurrentUsers() {
        Value propVal = super.get(905);
        if (propVal != null && propVal.getValue() != null) {
            return ((Number) propVal.getValue()).intValue();
        }
        return null;
    }

/**
 * Set the number of current users
 * 
 * @param data
 */
    @Override
    public void setNumberofCurrentUsers(Integer data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(
                data.intValue());
        }
        super.put(905, propVal);
    }

/**
 * Get the fixed write connections
 * 
 * @return
 */
    @Override
    public Integer getFixedWriteConnections() {
        Value propVal = super.get(906);
        if (propVal != null && propVal.getValue() != null) {
            return ((Number) propVal.getValue()).intValue();
        }
        return null;
    }

/**
 * Set the fixed write connections
 * 
 * @param data
 */
    @Override
    public void setFixedWriteConnections(Integer data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(
                data.intValue());
        }
        super.put(906, propVal);
    }

/**
 * Get the floating write LIC connections
 * 
 * @return
 */
    @Override
    public Integer getFloatingWriteLicConnections() {
        Value propVal = super.get(907);
        if (propVal != null && propVal.getValue() != null) {
            return ((Number) propVal.getValue()).intValue();
        }
        return null;
    }

/**
 * Set the floating write LIC connections
 * 
 * @param data
 */
    @Override
    public void setFloatingWriteLicConnections(Integer data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(
                data.intValue());
        }
        super.put(907, propVal);
    }

/**
 * Get the read only connections
 * 
 * @return
 */
    @Override
    public Integer getReadOnlyConnections() {
        Value propVal = super.get(908);
        if (propVal != null && propVal.getValue() != null) {
            return ((Number) propVal.getValue()).intValue();
        }
        return null;
    }

/**
 * Set the read only connections
 * 
 * @param data
 */
    @Override
    public void setReadOnlyConnections(Integer data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(
                data.intValue());
        }
        super.put(908, propVal);
    }

/**
 * Get the fixed FTS LIC connections
 * 
 * @return
 */
    @Override
    public Integer getFixedFTSLicConnections() {
        Value propVal = super.get(909);
        if (propVal != null && propVal.getValue() != null) {
            return ((Number) propVal.getValue()).intValue();
        }
        return null;
    }

/**
 * Set the fixed FTS LIC connections
 * 
 * @param data
 */
    @Override
    public void setFixedFTSLicConnections(Integer data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(
                data.intValue());
        }
        super.put(909, propVal);
    }

/**
 * Get the floating FTS LIC connections
 * 
 * @return
 */
    @Override
    public Integer getFloatingFTSLicConnections() {
        Value propVal = super.get(910);
        if (propVal != null && propVal.getValue() != null) {
            return ((Number) propVal.getValue()).intValue();
        }
        return null;
    }

/**
 * Set the floating FTS LIC connections
 * 
 * @param data
 */
    @Override
    public void setFloatingFTSLicConnections(Integer data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(
                data.intValue());
        }
        super.put(910, propVal);
    }

/**
 * Get the non FTS LIC connections
 * 
 * @return
 */
    @Override
    public Integer getNonFTSLicConnections() {
        Value propVal = super.get(911);
        if (propVal != null && propVal.getValue() != null) {
            return ((Number) propVal.getValue()).intValue();
        }
        return null;
    }

/**
 * Set the non FTS LIC connections
 * 
 * @param data
 */
    @Override
    public void setNonFTSLicConnections(Integer data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(
                data.intValue());
        }
        super.put(911, propVal);
    }

/**
 * Get the API calls count
 * 
 * @return
 */
    @Override
    public Integer getAPICallsCount() {
        Value propVal = super.get(912);
        if (propVal != null && propVal.getValue() != null) {
            return ((Number) propVal.getValue()).intValue();
        }
        return null;
    }

/**
 * Set the API calls count
 * 
 * @param data
 */
    @Override
    public void setAPICallsCount(Integer data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(
                data.intValue());
        }
        super.put(912, propVal);
    }

/**
 * Get the API requests CPU time
 * 
 * @return
 */
    @Override
    public Integer getAPIRequestsCPUTime() {
        Value propVal = super.get(913);
        if (propVal != null && propVal.getValue() != null) {
            return ((Number) propVal.getValue()).intValue();
        }
        return null;
    }

/**
 * Set the API requests CPU time
 * 
 * @param data
 */
    @Override
    public void setAPIRequestsCPUTime(Integer data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(
                data.intValue());
        }
        super.put(913, propVal);
    }

/**
 * Get the entries calls proc time
 * 
 * @return
 */
    @Override
    public Integer getEntriesCallsProcTime() {
        Value propVal = super.get(914);
        if (propVal != null && propVal.getValue() != null) {
            return ((Number) propVal.getValue()).intValue();
        }
        return null;
    }

/**
 * Set the entries calls proc time
 * 
 * @param data
 */
    @Override
    public void setEntriesCallsProcTime(Integer data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(
                data.intValue());
        }
        super.put(914, propVal);
    }

/**
 * Get the DB restructure proc time
 * 
 * @return
 */
    @Override
    public Integer getDBRestructureProcTime() {
        Value propVal = super.get(915);
        if (propVal != null && propVal.getValue() != null) {
            return ((Number) propVal.getValue()).intValue();
        }
        return null;
    }

/**
 * Set the DB restructure proc time
 * 
 * @param data
 */
    @Override
    public void setDBRestructureProcTime(Integer data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(
                data.intValue());
        }
        super.put(915, propVal);
    }

/**
 * Get the non DB restructure proc time
 * 
 * @return
 */
    @Override
    public Integer getNonDBRestructureProcTime() {
        Value propVal = super.get(916);
        if (propVal != null && propVal.getValue() != null) {
            return ((Number) propVal.getValue()).intValue();
        }
        return null;
    }

/**
 * Set the non DB restructure proc time
 * 
 * @param data
 */
    @Override
    public void setNonDBRestructureProcTime(Integer data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(
                data.intValue());
        }
        super.put(916, propVal);
    }

/**
 * Get the cache loading proc time
 * 
 * @return
 */
    @Override
    public Integer getCacheLoadingProcTime() {
        Value propVal = super.get(917);
        if (propVal != null && propVal.getValue() != null) {
            return ((Number) propVal.getValue()).intValue();
        }
        return null;
    }

/**
 * Set the cache loading proc time
 * 
 * @param data
 */
    @Override
    public void setCacheLoadingProcTime(Integer data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(
                data.intValue());
        }
        super.put(917, propVal);
    }

/**
 * Get the get entry calls count
 * 
 * @return
 */
    @Override
    public Integer getGetEntryCallsCount() {
        Value propVal = super.get(918);
        if (propVal != null && propVal.getValue() != null) {
            return ((Number) propVal.getValue()).intValue();
        }
        return null;
    }

/**
 * Set the get entry calls count
 * 
 * @param data
 */
    @Override
    public void setGetEntryCallsCount(Integer data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(
                data.intValue());
        }
        super.put(918, propVal);
    }

/**
 * Get the get entry proc time
 * 
 * @return
 */
    @Override
    public Integer getGetEntryProcTime() {
        Value propVal = super.get(919);
        if (propVal != null && propVal.getValue() != null) {
            return ((Number) propVal.getValue()).intValue();
        }
        return null;
    }

/**
 * Set the get entry proc time
 * 
 * @param data
 */
    @Override
    public void setGetEntryProcTime(Integer data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(
                data.intValue());
        }
        super.put(919, propVal);
    }

/**
 * Get the set entry calls count
 * 
 * @return
 */
    @Override
    public Integer getSetEntryCallsCount() {
        Value propVal = super.get(920);
        if (propVal != null && propVal.getValue() != null) {
            return ((Number) propVal.getValue()).intValue();
        }
        return null;
    }

/**
 * Set the set entry calls count
 * 
 * @param data
 */
    @Override
    public void setSetEntryCallsCount(Integer data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(
                data.intValue());
        }
        super.put(920, propVal);
    }

/**
 * Get the set entry proc time
 * 
 * @return
 */
    @Override
    public Integer getSetEntryProcTime() {
        Value propVal = super.get(921);
        if (propVal != null && propVal.getValue() != null) {
            return ((Number) propVal.getValue()).intValue();
        }
        return null;
    }

/**
 * Set the set entry proc time
 * 
 * @param data
 */
    @Override
    public void setSetEntryProcTime(Integer data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(
                data.intValue());
        }
        super.put(921, propVal);
    }

/**
 * Get the create entry calls count
 * 
 * @return
 */
    @Override
    public Integer getCreateEntryCallsCount() {
        Value propVal = super.get(922);
        if (propVal != null && propVal.getValue() != null) {
            return ((Number) propVal.getValue()).intValue();
        }
        return null;
    }

/**
 * Set the create entry calls count
 * 
 * @param data
 */
    @Override
    public void setCreateEntryCallsCount(Integer data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(
                data.intValue());
        }
        super.put(922, propVal);
    }

/**
 * Get the create entry proc time
 * 
 * @return
 */
    @Override
    public Integer getCreateEntryProcTime() {
        Value propVal = super.get(923);
        if (propVal != null && propVal.getValue() != null) {
            return ((Number) propVal.getValue()).intValue();
        }
        return null;
    }

/**
 * Set the create entry proc time
 * 
 * @param data
 */
    @Override
    public void setCreateEntryProcTime(Integer data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(
                data.intValue());
        }
        super.put(923, propVal);
    }

/**
 * Get the delete entry calls count
 * 
 * @return
 */
    @Override
    public Integer getDeleteEntryCallsCount() {
        Value propVal = super.get(924);
        if (propVal != null && propVal.getValue() != null) {
            return ((Number) propVal.getValue()).intValue();
        }
        return null;
    }

/**
 * Set the delete entry calls count
 * 
 * @param data
 */
    @Override
    public void setDeleteEntryCallsCount(Integer data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(
                data.intValue());
        }
        super.put(924, propVal);
    }

/**
 * Get the delete entry proc time
 * 
 * @return
 */
    @Override
    public Integer getDeleteEntryProcTime() {
        Value propVal = super.get(925);
        if (propVal != null && propVal.getValue() != null) {
            return ((Number) propVal.getValue()).intValue();
        }
        return null;
    }

/**
 * Set the delete entry proc time
 * 
 * @param data
 */
    @Override
    public void setDeleteEntryProcTime(Integer data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(
                data.intValue());
        }
        super.put(925, propVal);
    }

/**
 * Get the merge entry calls count
 * 
 * @return
 */
    @Override
    public Integer getMergeEntryCallsCount() {
        Value propVal = super.get(926);
        if (propVal != null && propVal.getValue() != null) {
            return ((Number) propVal.getValue()).intValue();
        }
        return null;
    }

/**
 * Set the merge entry calls count
 * 
 * @param data
 */
    @Override
    public void setMergeEntryCallsCount(Integer data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(
                data.intValue());
        }
        super.put(926, propVal);
    }

/**
 * Get the merge entry proc time
 * 
 * @return
 */
    @Override
    public Integer getMergeEntryProcTime() {
        Value propVal = super.get(927);
        if (propVal != null && propVal.getValue() != null) {
            return ((Number) propVal.getValue()).intValue();
        }
        return null;
    }

/**
 * Set the merge entry proc time
 * 
 * @param data
 */
    @Override
    public void setMergeEntryProcTime(Integer data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(
                data.intValue());
        }
        super.put(927, propVal);
    }

/**
 * Get the get list entry calls count
 * 
 * @return
 */
    @Override
    public Integer getGetListEntryCallsCount() {
        Value propVal = super.get(928);
        if (propVal != null && propVal.getValue() != null) {
            return ((Number) propVal.getValue()).intValue();
        }
        return null;
    }

/**
 * Set the get list entry calls count
 * 
 * @param data
 */
    @Override
    public void setGetListEntryCallsCount(Integer data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(
                data.intValue());
        }
        super.put(928, propVal);
    }

/**
 * Get the get list entry proc time
 * 
 * @return
 */
    @Override
    public Integer getGetListEntryProcTime() {
        Value propVal = super.get(929);
        if (propVal != null && propVal.getValue() != null) {
            return ((Number) propVal.getValue()).intValue();
        }
        return null;
    }

/**
 * Set the get list entry proc time
 * 
 * @param data
 */
    @Override
    public void setGetListEntryProcTime(Integer data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(
                data.intValue());
        }
        super.put(929, propVal);
    }

/**
 * Get the get entry stats calls count
 * 
 * @return
 */
    @Override
    public Integer getGetEntryStatsCallsCount() {
        Value propVal = super.get(930);
        if (propVal != null && propVal.getValue() != null) {
            return ((Number) propVal.getValue()).intValue();
        }
        return null;
    }

/**
 * Set the get entry stats calls count
 * 
 * @param data
 */
    @Override
    public void setGetEntryStatsCallsCount(Integer data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(
                data.intValue());
        }
        super.put(930, propVal);
    }

/**
 * Get the get entry stats proc time
 * 
 * @return
 */
    @Override
    public Integer getGetEntryStatsProcTime() {
        Value propVal = super.get(931);
        if (propVal != null && propVal.getValue() != null) {
            return ((Number) propVal.getValue()).intValue();
        }
        return null;
    }

/**
 * Set the get entry stats proc time
 * 
 * @param data
 */
    @Override
    public void setGetEntryStatsProcTime(Integer data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(
                data.intValue());
        }
        super.put(931, propVal);
    }

/**
 * Get the filter execute count
 * 
 * @return
 */
    @Override
    public Integer getFilterExecuteCount() {
        Value propVal = super.get(932);
        if (propVal != null && propVal.getValue() != null) {
            return ((Number) propVal.getValue()).intValue();
        }
        return null;
    }

/**
 * Set the filter execute count
 * 
 * @param data
 */
    @Override
    public void setFilterExecuteCount(Integer data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(
                data.intValue());
        }
        super.put(932, propVal);
    }

/**
 * Get the filter skipped count
 * 
 * @return
 */
    @Override
    public Integer getFilterSkippedCount() {
        Value propVal = super.get(933);
        if (propVal != null && propVal.getValue() != null) {
            return ((Number) propVal.getValue()).intValue();
        }
        return null;
    }

/**
 * Set the filter skipped count
 * 
 * @param data
 */
    @Override
    public void setFilterSkippedCount(Integer data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(
                data.intValue());
        }
        super.put(933, propVal);
    }

/**
 * Get the filter execute disable count
 * 
 * @return
 */
    @Override
    public Integer getFilterExecuteDisableCount() {
        Value propVal = super.get(934);
        if (propVal != null && propVal.getValue() != null) {
            return ((Number) propVal.getValue()).intValue();
        }
        return null;
    }

/**
 * Set the filter execute disable count
 * 
 * @param data
 */
    @Override
    public void setFilterExecuteDisableCount(Integer data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(
                data.intValue());
        }
        super.put(934, propVal);
    }

/**
 * Get the filter notify action count
 * 
 * @return
 */
    @Override
    public Integer getFilterNotifyActionCount() {
        Value propVal = super.get(935);
        if (propVal != null && propVal.getValue() != null) {
            return ((Number) propVal.getValue()).intValue();
        }
        return null;
    }

/**
 * Set the filter notify action count
 * 
 * @param data
 */
    @Override
    public void setFilterNotifyActionCount(Integer data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(
                data.intValue());
        }
        super.put(935, propVal);
    }

/**
 * Get the filter MSG action count
 * 
 * @return
 */
    @Override
    public Integer getFilterMsgActionCount() {
        Value propVal = super.get(936);
        if (propVal != null && propVal.getValue() != null) {
            return ((Number) propVal.getValue()).intValue();
        }
        return null;
    }

/**
 * Set the filter MSG action count
 * 
 * @param data
 */
    @Override
    public void setFilterMsgActionCount(Integer data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(
                data.intValue());
        }
        super.put(936, propVal);
    }

/**
 * Get the filter logging action count
 * 
 * @return
 */
    @Override
    public Integer getFilterLoggingActionCount() {
        Value propVal = super.get(937);
        if (propVal != null && propVal.getValue() != null) {
            return ((Number) propVal.getValue()).intValue();
        }
        return null;
    }

/**
 * Set the filter logging action count
 * 
 * @param data
 */
    @Override
    public void setFilterLoggingActionCount(Integer data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(
                data.intValue());
        }
        super.put(937, propVal);
    }

/**
 * Get the filter set field action count
 * 
 * @return
 */
    @Override
    public Integer getFilterSetFieldActionCount() {
        Value propVal = super.get(938);
        if (propVal != null && propVal.getValue() != null) {
            return ((Number) propVal.getValue()).intValue();
        }
        return null;
    }

/**
 * Set the filter set field action count
 * 
 * @param data
 */
    @Override
    public void setFilterSetFieldActionCount(Integer data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(
                data.intValue());
        }
        super.put(938, propVal);
    }

/**
 * Get the filter run process action coun
 * 
 * @return
 */
    @Override
    public Integer getFilterRunProcessActionCoun() {
        Value propVal = super.get(939);
        if (propVal != null && propVal.getValue() != null) {
            return ((Number) propVal.getValue()).intValue();
        }
        return null;
    }

/**
 * Set the filter run process action coun
 * 
 * @param data
 */
    @Override
    public void setFilterRunProcessActionCoun(Integer data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(
                data.intValue());
        }
        super.put(939, propVal);
    }

/**
 * Get the filter proc time
 * 
 * @return
 */
    @Override
    public Integer getFilterProcTime() {
        Value propVal = super.get(940);
        if (propVal != null && propVal.getValue() != null) {
            return ((Number) propVal.getValue()).intValue();
        }
        return null;
    }

/**
 * Set the filter proc time
 * 
 * @param data
 */
    @Override
    public void setFilterProcTime(Integer data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(
                data.intValue());
        }
        super.put(940, propVal);
    }

/**
 * Get the escal executed count
 * 
 * @return
 */
    @Override
    public Integer getEscalExecutedCount() {
        Value propVal = super.get(941);
        if (propVal != null && propVal.getValue() != null) {
            return ((Number) propVal.getValue()).intValue();
        }
        return null;
    }

/**
 * Set the escal executed count
 * 
 * @param data
 */
    @Override
    public void setEscalExecutedCount(Integer data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(
                data.intValue());
        }
        super.put(941, propVal);
    }

/**
 * Get the escal skipped count
 * 
 * @return
 */
    @Override
    public Integer getEscalSkippedCount() {
        Value propVal = super.get(942);
        if (propVal != null && propVal.getValue() != null) {
            return ((Number) propVal.getValue()).intValue();
        }
        return null;
    }

/**
 * Set the escal skipped count
 * 
 * @param data
 */
    @Override
    public void setEscalSkippedCount(Integer data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(
                data.intValue());
        }
        super.put(942, propVal);
    }

/**
 * Get the escal execute disable count
 * 
 * @return
 */
    @Override
    public Integer getEscalExecuteDisableCount() {
        Value propVal = super.get(943);
        if (propVal != null && propVal.getValue() != null) {
            return ((Number) propVal.getValue()).intValue();
        }
        return null;
    }

/**
 * Set the escal execute disable count
 * 
 * @param data
 */
    @Override
    public void setEscalExecuteDisableCount(Integer data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(
                data.intValue());
        }
        super.put(943, propVal);
    }

/**
 * Get the escal notify action count
 * 
 * @return
 */
    @Override
    public Integer getEscalNotifyActionCount() {
        Value propVal = super.get(944);
        if (propVal != null && propVal.getValue() != null) {
            return ((Number) propVal.getValue()).intValue();
        }
        return null;
    }

/**
 * Set the escal notify action count
 * 
 * @param data
 */
    @Override
    public void setEscalNotifyActionCount(Integer data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(
                data.intValue());
        }
        super.put(944, propVal);
    }

/**
 * Get the escal log action count
 * 
 * @return
 */
    @Override
    public Integer getEscalLogActionCount() {
        Value propVal = super.get(945);
        if (propVal != null && propVal.getValue() != null) {
            return ((Number) propVal.getValue()).intValue();
        }
        return null;
    }

/**
 * Set the escal log action count
 * 
 * @param data
 */
    @Override
    public void setEscalLogActionCount(Integer data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(
                data.intValue());
        }
        super.put(945, propVal);
    }

/**
 * Get the escal set field action count
 * 
 * @return
 */
    @Override
    public Integer getEscalSetFieldActionCount() {
        Value propVal = super.get(946);
        if (propVal != null && propVal.getValue() != null) {
            return ((Number) propVal.getValue()).intValue();
        }
        return null;
    }

/**
 * Set the escal set field action count
 * 
 * @param data
 */
    @Override
    public void setEscalSetFieldActionCount(Integer data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(
                data.intValue());
        }
        super.put(946, propVal);
    }

/**
 * Get the escal run process action count
 * 
 * @return
 */
    @Override
    public Integer getEscalRunProcessActionCount() {
        Value propVal = super.get(947);
        if (propVal != null && propVal.getValue() != null) {
            return ((Number) propVal.getValue()).intValue();
        }
        return null;
    }

/**
 * Set the escal run process action count
 * 
 * @param data
 */
    @Override
    public void setEscalRunProcessActionCount(Integer data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(
                data.intValue());
        }
        super.put(947, propVal);
    }

/**
 * Get the escal proc time
 * 
 * @return
 */
    @Override
    public Integer getEscalProcTime() {
        Value propVal = super.get(948);
        if (propVal != null && propVal.getValue() != null) {
            return ((Number) propVal.getValue()).intValue();
        }
        return null;
    }

/**
 * Set the escal proc time
 * 
 * @param data
 */
    @Override
    public void setEscalProcTime(Integer data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(
                data.intValue());
        }
        super.put(948, propVal);
    }

/**
 * Get the queue items blocked count
 * 
 * @return
 */
    @Override
    public Integer getQueueItemsBlockedCount() {
        Value propVal = super.get(949);
        if (propVal != null && propVal.getValue() != null) {
            return ((Number) propVal.getValue()).intValue();
        }
        return null;
    }

/**
 * Set the queue items blocked count
 * 
 * @param data
 */
    @Override
    public void setQueueItemsBlockedCount(Integer data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(
                data.intValue());
        }
        super.put(949, propVal);
    }

/**
 * Get the num queue items blocked count
 * 
 * @return
 */
    @Override
    public Integer getNumQueueItemsBlockedCount() {
        Value propVal = super.get(950);
        if (propVal != null && propVal.getValue() != null) {
            return ((Number) propVal.getValue()).intValue();
        }
        return null;
    }

/**
 * Set the num queue items blocked count
 * 
 * @param data
 */
    @Override
    public void setNumQueueItemsBlockedCount(Integer data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(
                data.intValue());
        }
        super.put(950, propVal);
    }

/**
 * Get the ARServer CPU proc time
 * 
 * @return
 */
    @Override
    public Integer getARServerCPUProcTime() {
        Value propVal = super.get(951);
        if (propVal != null && propVal.getValue() != null) {
            return ((Number) propVal.getValue()).intValue();
        }
        return null;
    }

/**
 * Set the ARServer CPU proc time
 * 
 * @param data
 */
    @Override
    public void setARServerCPUProcTime(Integer data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(
                data.intValue());
        }
        super.put(951, propVal);
    }

/**
 * Get the DB SQL commands count
 * 
 * @return
 */
    @Override
    public Integer getDBSQLCommandsCount() {
        Value propVal = super.get(952);
        if (propVal != null && propVal.getValue() != null) {
            return ((Number) propVal.getValue()).intValue();
        }
        return null;
    }

/**
 * Set the DB SQL commands count
 * 
 * @param data
 */
    @Override
    public void setDBSQLCommandsCount(Integer data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(
                data.intValue());
        }
        super.put(952, propVal);
    }

/**
 * Get the DB SQL commands proc time
 * 
 * @return
 */
    @Override
    public Integer getDBSQLCommandsProcTime() {
        Value propVal = super.get(953);
        if (propVal != null && propVal.getValue() != null) {
            return ((Number) propVal.getValue()).intValue();
        }
        return null;
    }

/**
 * Set the DB SQL commands proc time
 * 
 * @param data
 */
    @Override
    public void setDBSQLCommandsProcTime(Integer data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(
                data.intValue());
        }
        super.put(953, propVal);
    }

/**
 * Get the FTS execution count
 * 
 * @return
 */
    @Override
    public Integer getFTSExecutionCount() {
        Value propVal = super.get(954);
        if (propVal != null && propVal.getValue() != null) {
            return ((Number) propVal.getValue()).intValue();
        }
        return null;
    }

/**
 * Set the FTS execution count
 * 
 * @param data
 */
    @Override
    public void setFTSExecutionCount(Integer data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(
                data.intValue());
        }
        super.put(954, propVal);
    }

/**
 * Get the FTS execution proc time
 * 
 * @return
 */
    @Override
    public Integer getFTSExecutionProcTime() {
        Value propVal = super.get(955);
        if (propVal != null && propVal.getValue() != null) {
            return ((Number) propVal.getValue()).intValue();
        }
        return null;
    }

/**
 * Set the FTS execution proc time
 * 
 * @param data
 */
    @Override
    public void setFTSExecutionProcTime(Integer data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(
                data.intValue());
        }
        super.put(955, propVal);
    }

/**
 * Get the ARServer idle time
 * 
 * @return
 */
    @Override
    public Integer getARServerIdleTime() {
        Value propVal = super.get(957);
        if (propVal != null && propVal.getValue() != null) {
            return ((Number) propVal.getValue()).intValue();
        }
        return null;
    }

/**
 * Set the ARServer idle time
 * 
 * @param data
 */
    @Override
    public void setARServerIdleTime(Integer data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(
                data.intValue());
        }
        super.put(957, propVal);
    }

/**
 * Get the network responding time
 * 
 * @return
 */
    @Override
    public Integer getNetworkRespondingTime() {
        Value propVal = super.get(958);
        if (propVal != null && propVal.getValue() != null) {
            return ((Number) propVal.getValue()).intValue();
        }
        return null;
    }

/**
 * Set the network responding time
 * 
 * @param data
 */
    @Override
    public void setNetworkRespondingTime(Integer data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(
                data.intValue());
        }
        super.put(958, propVal);
    }

/**
 * Get the filter push field action count
 * 
 * @return
 */
    @Override
    public Integer getFilterPushFieldActionCount() {
        Value propVal = super.get(959);
        if (propVal != null && propVal.getValue() != null) {
            return ((Number) propVal.getValue()).intValue();
        }
        return null;
    }

/**
 * Set the filter push field action count
 * 
 * @param data
 */
    @Override
    public void setFilterPushFieldActionCount(Integer data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(
                data.intValue());
        }
        super.put(959, propVal);
    }

/**
 * Get the escal push field action count
 * 
 * @return
 */
    @Override
    public Integer getEscalPushFieldActionCount() {
        Value propVal = super.get(960);
        if (propVal != null && propVal.getValue() != null) {
            return ((Number) propVal.getValue()).intValue();
        }
        return null;
    }

/**
 * Set the escal push field action count
 * 
 * @param data
 */
    @Override
    public void setEscalPushFieldActionCount(Integer data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(
                data.intValue());
        }
        super.put(960, propVal);
    }

/**
 * Get the filter direct SQL action count
 * 
 * @return
 */
    @Override
    public Integer getFilterDirectSQLActionCount() {
        Value propVal = super.get(961);
        if (propVal != null && propVal.getValue() != null) {
            return ((Number) propVal.getValue()).intValue();
        }
        return null;
    }

/**
 * Set the filter direct SQL action count
 * 
 * @param data
 */
    @Override
    public void setFilterDirectSQLActionCount(Integer data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(
                data.intValue());
        }
        super.put(961, propVal);
    }

/**
 * Get the escal direct SQL action count
 * 
 * @return
 */
    @Override
    public Integer getEscalDirectSQLActionCount() {
        Value propVal = super.get(962);
        if (propVal != null && propVal.getValue() != null) {
            return ((Number) propVal.getValue()).intValue();
        }
        return null;
    }

/**
 * Set the escal direct SQL action count
 * 
 * @param data
 */
    @Override
    public void setEscalDirectSQLActionCount(Integer data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(
                data.intValue());
        }
        super.put(962, propVal);
    }

/**
 * Get the number of threads
 * 
 * @return
 */
    @Override
    public Integer getNumberofThreads() {
        Value propVal = super.get(963);
        if (propVal != null && propVal.getValue() != null) {
            return ((Number) propVal.getValue()).intValue();
        }
        return null;
    }

/**
 * Set the number of threads
 * 
 * @param data
 */
    @Override
    public void setNumberofThreads(Integer data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(
                data.intValue());
        }
        super.put(963, propVal);
    }

/**
 * Get the filter goto action count
 * 
 * @return
 */
    @Override
    public Integer getFilterGotoActionCount() {
        Value propVal = super.get(964);
        if (propVal != null && propVal.getValue() != null) {
            return ((Number) propVal.getValue()).intValue();
        }
        return null;
    }

/**
 * Set the filter goto action count
 * 
 * @param data
 */
    @Override
    public void setFilterGotoActionCount(Integer data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(
                data.intValue());
        }
        super.put(964, propVal);
    }

/**
 * Get the filter call guide action count
 * 
 * @return
 */
    @Override
    public Integer getFilterCallGuideActionCount() {
        Value propVal = super.get(965);
        if (propVal != null && propVal.getValue() != null) {
            return ((Number) propVal.getValue()).intValue();
        }
        return null;
    }

/**
 * Set the filter call guide action count
 * 
 * @param data
 */
    @Override
    public void setFilterCallGuideActionCount(Integer data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(
                data.intValue());
        }
        super.put(965, propVal);
    }

/**
 * Get the filter exit guide action count
 * 
 * @return
 */
    @Override
    public Integer getFilterExitGuideActionCount() {
        Value propVal = super.get(966);
        if (propVal != null && propVal.getValue() != null) {
            return ((Number) propVal.getValue()).intValue();
        }
        return null;
    }

/**
 * Set the filter exit guide action count
 * 
 * @param data
 */
    @Override
    public void setFilterExitGuideActionCount(Integer data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(
                data.intValue());
        }
        super.put(966, propVal);
    }

/**
 * Get the filter goto guide label action count
 * 
 * @return
 */
    @Override
    public Integer getFilterGotoGuideLabelActionCount() {
        Value propVal = super.get(967);
        if (propVal != null && propVal.getValue() != null) {
            return ((Number) propVal.getValue()).intValue();
        }
        return null;
    }

/**
 * Set the filter goto guide label action count
 * 
 * @param data
 */
    @Override
    public void setFilterGotoGuideLabelActionCount(Integer data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(
                data.intValue());
        }
        super.put(967, propVal);
    }

/**
 * Get the filter set field action SQL count
 * 
 * @return
 */
    @Override
    public Integer getFilterSetFieldActionSQLCount() {
        Value propVal = super.get(968);
        if (propVal != null && propVal.getValue() != null) {
            return ((Number) propVal.getValue()).intValue();
        }
        return null;
    }

/**
 * Set the filter set field action SQL count
 * 
 * @param data
 */
    @Override
    public void setFilterSetFieldActionSQLCount(Integer data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(
                data.intValue());
        }
        super.put(968, propVal);
    }

/**
 * Get the filter set field action process count
 * 
 * @return
 */
    @Override
    public Integer getFilterSetFieldActionProcessCount() {
        Value propVal = super.get(969);
        if (propVal != null && propVal.getValue() != null) {
            return ((Number) propVal.getValue()).intValue();
        }
        return null;
    }

/**
 * Set the filter set field action process count
 * 
 * @param data
 */
    @Override
    public void setFilterSetFieldActionProcessCount(Integer data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(
                data.intValue());
        }
        super.put(969, propVal);
    }

/**
 * Get the filter set field action filter API count
 * 
 * @return
 */
    @Override
    public Integer getFilterSetFieldActionFilterAPICount() {
        Value propVal = super.get(970);
        if (propVal != null && propVal.getValue() != null) {
            return ((Number) propVal.getValue()).intValue();
        }
        return null;
    }

/**
 * Set the filter set field action filter API count
 * 
 * @param data
 */
    @Override
    public void setFilterSetFieldActionFilterAPICount(Integer data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(
                data.intValue());
        }
        super.put(970, propVal);
    }

/**
 * Get the escalation set field action SQL count
 * 
 * @return
 */
    @Override
    public Integer getEscalationSetFieldActionSQLCount() {
        Value propVal = super.get(971);
        if (propVal != null && propVal.getValue() != null) {
            return ((Number) propVal.getValue()).intValue();
        }
        return null;
    }

/**
 * Set the escalation set field action SQL count
 * 
 * @param data
 */
    @Override
    public void setEscalationSetFieldActionSQLCount(Integer data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(
                data.intValue());
        }
        super.put(971, propVal);
    }

/**
 * Get the escalation set field action process count
 * 
 * @return
 */
    @Override
    public Integer getEscalationSetFieldActionProcessCount() {
        Value propVal = super.get(972);
        if (propVal != null && propVal.getValue() != null) {
            return ((Number) propVal.getValue()).intValue();
        }
        return null;
    }

/**
 * Set the escalation set field action process count
 * 
 * @param data
 */
    @Override
    public void setEscalationSetFieldActionProcessCount(Integer data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(
                data.intValue());
        }
        super.put(972, propVal);
    }

/**
 * Get the escalation set field action filter API count
 * 
 * @return
 */
    @Override
    public Integer getEscalationSetFieldActionFilterAPICount() {
        Value propVal = super.get(973);
        if (propVal != null && propVal.getValue() != null) {
            return ((Number) propVal.getValue()).intValue();
        }
        return null;
    }

/**
 * Set the escalation set field action filter API count
 * 
 * @param data
 */
    @Override
    public void setEscalationSetFieldActionFilterAPICount(Integer data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(
                data.intValue());
        }
        super.put(973, propVal);
    }

/**
 * Get the server name
 * 
 * @return
 */
    @Override
    public String getServerName() {
        // Same String rule as getRequestID, read from key 974, which getName also returns.
        Value propVal = super.get(974);
        if (propVal != null) {
            return (String) propVal.getValue();
        }
        return null;
    }

/**
 * Set the server name
 * 
 * @param data
 */
    @Override
    public void setServerName(String data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(
                data);
        }
        super.put(974, propVal);
    }

/**
 * Get the server TCP port
 * 
 * @return
 */
    @Override
    public String getServerTCPPort() {
        Value propVal = super.get(975);
        if (propVal != null) {
            // The port is kept as a String, not a number, so the stored value must be a String or
            // null.
            return (String) propVal.getValue();
        }
        return null;
    }

/**
 * Set the server TCP port
 * 
 * @param data
 */
    @Override
    public void setServerTCPPort(String data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(
                data);
        }
        super.put(975, propVal);
    }

/**
 * Get the restricted read only connections
 * 
 * @return
 */
    @Override
    public Integer getRestrictedReadOnlyConnections() {
        Value propVal = super.get(976);
        if (propVal != null && propVal.getValue() != null) {
            // Same narrowing as getBadPasswordAttempts, read from key 976.
            return ((Number) propVal.getValue()).intValue();
        }
        return null;
    }

/**
 * Set the restricted read only connections
 * 
 * @param data
 */
    @Override
    public void setRestrictedReadOnlyConnections(Integer data) {
        Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(
                data.intValue());
        }
        super.put(976, propVal);
    }

    /**
     * Getter for name
     * @return the name
     */
    @Override
    public String getName() {
        // The name is the server name (id 974), the same field EBOInfo passes as SERVER_NAME. It
        // is null when that field is missing or holds null.
        return getServerName();
    }

/**
     * Getter for Entry Id
     */
    @Override
    public String getEntryId() {
        // Falls back to the request ID (field 1) only when the superclass holds no entry id. That
        // fallback can itself be null when field 1 is missing or holds null.
        String entryId = super.getEntryId();
        if (entryId == null) {
            // getRequestID returns null when key 1 is missing.
            return getRequestID();
        }
        return entryId;
    }

    /**
     * Supplies the EBOProperties for this type: the implementation class, SERVER_NAME as the
     * second argument, null as the third, and every id in DATAFIELDS.
     */
    public static class EBOInfo implements EBOPropertiesProvider {

        @Override
        public EBOProperties getEBOProperties() {
            // Arrays.asList wraps DATAFIELDS in a fixed-size list backed by that same array.
            return new EBOProperties(ServerStatisticsImpl.class, Fields.SERVER_NAME, null, Arrays.asList(Fields.DATAFIELDS));
        }
    }

    /**
     * Holds only constants, and being abstract it cannot be instantiated directly. These ids are
     * the map keys every accessor and populateProperties use, so changing one moves a property to
     * a different key for all of them.
     */
    public static abstract class Fields {
        public static final int REQUEST_ID = 1;
        public static final int SUBMITTER = 2;
        public static final int TIME = 3;
        public static final int ASSIGNED_TO = 4;
        public static final int LAST_MODIFIED_BY = 5;
        public static final int MODIFIED_DATE = 6;
        public static final int STATUS = 7;
        public static final int SHORT_DESCRIPTION = 8;
        /**
         * The ids jump from 8 to 15 and then from 15 to 900.
         */
        public static final int STATUS_HISTORY = 15;
        public static final int QUEUE = 900;
        /**
         * 901 is not assigned, matching the gap in populateProperties.
         */
        public static final int BAD_PASSWORD_ATTEMPTS = 902;
        public static final int FLOATING_WRITE_TOKEN_DENIED = 903;
        public static final int FLOATING_FTS_TOKEN_DENIED = 904;
        public static final int NUMBER_OF_CURRENT_USERS = 905;
        public static final int FIXED_WRITE_CONNECTIONS = 906;
        public static final int FLOATING_WRITE_LIC_CONNECTIONS = 907;
        public static final int READ_ONLY_CONNECTIONS = 908;
        public static final int FIXED_FTS_LIC_CONNECTIONS = 909;
        public static final int FLOATING_FTS_LIC_CONNECTIONS = 910;
        public static final int NON_FTS_LIC_CONNECTIONS = 911;
        public static final int API_CALLS_COUNT = 912;
        public static final int API_REQUESTS_CPU_TIME = 913;
        public static final int ENTRIES_CALLS_PROC_TIME = 914;
        public static final int DB_RESTRUCTURE_PROC_TIME = 915;
        public static final int NON_DB_RESTRUCTURE_PROC_TIME = 916;
        public static final int CACHE_LOADING_PROC_TIME = 917;
        public static final int GET_ENTRY_CALLS_COUNT = 918;
        public static final int GET_ENTRY_PROC_TIME = 919;
        public static final int SET_ENTRY_CALLS_COUNT = 920;
        public static final int SET_ENTRY_PROC_TIME = 921;
        public static final int CREATE_ENTRY_CALLS_COUNT = 922;
        public static final int CREATE_ENTRY_PROC_TIME = 923;
        public static final int DELETE_ENTRY_CALLS_COUNT = 924;
        public static final int DELETE_ENTRY_PROC_TIME = 925;
        public static final int MERGE_ENTRY_CALLS_COUNT = 926;
        public static final int MERGE_ENTRY_PROC_TIME = 927;
        public static final int GET_LIST_ENTRY_CALLS_COUNT = 928;
        public static final int GET_LIST_ENTRY_PROC_TIME = 929;
        public static final int GET_ENTRY_STATS_CALLS_COUNT = 930;
        public static final int GET_ENTRY_STATS_PROC_TIME = 931;
        public static final int FILTER_EXECUTE_COUNT = 932;
        public static final int FILTER_SKIPPED_COUNT = 933;
        public static final int FILTER_EXECUTE_DISABLE_COUNT = 934;
        public static final int FILTER_NOTIFY_ACTION_COUNT = 935;
        public static final int FILTER_MSG_ACTION_COUNT = 936;
        public static final int FILTER_LOGGING_ACTION_COUNT = 937;
        public static final int FILTER_SET_FIELD_ACTION_COUNT = 938;
        public static final int FILTER_RUN_PROCESS_ACTION_COUN = 939;
        public static final int FILTER_PROC_TIME = 940;
        public static final int ESCAL_EXECUTED_COUNT = 941;
        public static final int ESCAL_SKIPPED_COUNT = 942;
        public static final int ESCAL_EXECUTE_DISABLE_COUNT = 943;
        public static final int ESCAL_NOTIFY_ACTION_COUNT = 944;
        public static final int ESCAL_LOG_ACTION_COUNT = 945;
        public static final int ESCAL_SET_FIELD_ACTION_COUNT = 946;
        public static final int ESCAL_RUN_PROCESS_ACTION_COUNT = 947;
        public static final int ESCAL_PROC_TIME = 948;
        public static final int QUEUE_ITEMS_BLOCKED_COUNT = 949;
        public static final int NUM_QUEUE_ITEMS_BLOCKED_COUNT = 950;
        public static final int ARSERVER_CPU_PROC_TIME = 951;
        public static final int DB_SQL_COMMANDS_COUNT = 952;
        public static final int DB_SQL_COMMANDS_PROC_TIME = 953;
        public static final int FTS_EXECUTION_COUNT = 954;
        public static final int FTS_EXECUTION_PROC_TIME = 955;
        /**
         * 956 is not assigned, matching the gap in populateProperties.
         */
        public static final int ARSERVER_IDLE_TIME = 957;
        public static final int NETWORK_RESPONDING_TIME = 958;
        public static final int FILTER_PUSH_FIELD_ACTION_COUNT = 959;
        public static final int ESCAL_PUSH_FIELD_ACTION_COUNT = 960;
        public static final int FILTER_DIRECT_SQL_ACTION_COUNT = 961;
        public static final int ESCAL_DIRECT_SQL_ACTION_COUNT = 962;
        public static final int NUMBER_OF_THREADS = 963;
        public static final int FILTER_GOTO_ACTION_COUNT = 964;
        public static final int FILTER_CALL_GUIDE_ACTION_COUNT = 965;
        public static final int FILTER_EXIT_GUIDE_ACTION_COUNT = 966;
        public static final int FILTER_GOTO_GUIDE_LABEL_ACTION_COUNT = 967;
        public static final int FILTER_SET_FIELD_ACTION_SQL_COUNT = 968;
        public static final int FILTER_SET_FIELD_ACTION_PROCESS_COUNT = 969;
        public static final int FILTER_SET_FIELD_ACTION_FILTER_API_COUNT = 970;
        public static final int ESCALATION_SET_FIELD_ACTION_SQL_COUNT = 971;
        public static final int ESCALATION_SET_FIELD_ACTION_PROCESS_COUNT = 972;
        public static final int ESCALATION_SET_FIELD_ACTION_FILTER_API_COUNT = 973;
        public static final int SERVER_NAME = 974;
        public static final int SERVER_TCP_PORT = 975;
        public static final int RESTRICTED_READ_ONLY_CONNECTIONS = 976;

        /**
         * Lists all 84 ids declared above, each exactly once, ordered roughly by constant name
         * rather than by id. A new constant has to be added here as well, or EBOInfo will not pass
         * it on.
         */
        public static final Integer[] DATAFIELDS = new Integer[]{ 
            API_CALLS_COUNT, API_REQUESTS_CPU_TIME, ARSERVER_CPU_PROC_TIME, 
            ARSERVER_IDLE_TIME, ASSIGNED_TO, BAD_PASSWORD_ATTEMPTS, 
            CACHE_LOADING_PROC_TIME, CREATE_ENTRY_CALLS_COUNT, CREATE_ENTRY_PROC_TIME, 
            DB_RESTRUCTURE_PROC_TIME, DB_SQL_COMMANDS_COUNT, DB_SQL_COMMANDS_PROC_TIME, 
            DELETE_ENTRY_CALLS_COUNT, DELETE_ENTRY_PROC_TIME, ENTRIES_CALLS_PROC_TIME, 
            ESCAL_DIRECT_SQL_ACTION_COUNT, ESCAL_EXECUTE_DISABLE_COUNT, ESCAL_EXECUTED_COUNT, 
            ESCAL_LOG_ACTION_COUNT, ESCAL_NOTIFY_ACTION_COUNT, ESCAL_PROC_TIME, 
            ESCAL_PUSH_FIELD_ACTION_COUNT, ESCAL_RUN_PROCESS_ACTION_COUNT, ESCAL_SET_FIELD_ACTION_COUNT, 
            ESCAL_SKIPPED_COUNT, ESCALATION_SET_FIELD_ACTION_PROCESS_COUNT, ESCALATION_SET_FIELD_ACTION_FILTER_API_COUNT, 
            ESCALATION_SET_FIELD_ACTION_SQL_COUNT, FILTER_CALL_GUIDE_ACTION_COUNT, FILTER_DIRECT_SQL_ACTION_COUNT, 
            FILTER_EXECUTE_COUNT, FILTER_EXECUTE_DISABLE_COUNT, FILTER_EXIT_GUIDE_ACTION_COUNT, 
            FILTER_GOTO_ACTION_COUNT, FILTER_GOTO_GUIDE_LABEL_ACTION_COUNT, FILTER_LOGGING_ACTION_COUNT, 
            FILTER_MSG_ACTION_COUNT, FILTER_NOTIFY_ACTION_COUNT, FILTER_PROC_TIME, 
            FILTER_PUSH_FIELD_ACTION_COUNT, FILTER_RUN_PROCESS_ACTION_COUN, FILTER_SET_FIELD_ACTION_PROCESS_COUNT, 
            FILTER_SET_FIELD_ACTION_FILTER_API_COUNT, FILTER_SET_FIELD_ACTION_SQL_COUNT, FILTER_SET_FIELD_ACTION_COUNT, 
            FILTER_SKIPPED_COUNT, FIXED_FTS_LIC_CONNECTIONS, FIXED_WRITE_CONNECTIONS, 
            FLOATING_FTS_LIC_CONNECTIONS, FLOATING_FTS_TOKEN_DENIED, FLOATING_WRITE_LIC_CONNECTIONS, 
            FLOATING_WRITE_TOKEN_DENIED, FTS_EXECUTION_COUNT, FTS_EXECUTION_PROC_TIME, 
            GET_ENTRY_CALLS_COUNT, GET_ENTRY_PROC_TIME, GET_ENTRY_STATS_CALLS_COUNT, 
            GET_ENTRY_STATS_PROC_TIME, GET_LIST_ENTRY_CALLS_COUNT, GET_LIST_ENTRY_PROC_TIME, 
            LAST_MODIFIED_BY, MERGE_ENTRY_CALLS_COUNT, MERGE_ENTRY_PROC_TIME, 
            MODIFIED_DATE, NETWORK_RESPONDING_TIME, NON_DB_RESTRUCTURE_PROC_TIME, 
            NON_FTS_LIC_CONNECTIONS, NUM_QUEUE_ITEMS_BLOCKED_COUNT, NUMBER_OF_CURRENT_USERS, 
            NUMBER_OF_THREADS, QUEUE, QUEUE_ITEMS_BLOCKED_COUNT, 
            READ_ONLY_CONNECTIONS, REQUEST_ID, RESTRICTED_READ_ONLY_CONNECTIONS, 
            SERVER_NAME, SERVER_TCP_PORT, SET_ENTRY_CALLS_COUNT, 
            SET_ENTRY_PROC_TIME, SHORT_DESCRIPTION, STATUS, 
            STATUS_HISTORY, SUBMITTER, TIME 
        };
    }
}
