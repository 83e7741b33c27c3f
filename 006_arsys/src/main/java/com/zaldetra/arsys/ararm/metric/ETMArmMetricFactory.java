/*
 * Builds this package's implementations of the ARM 4.0 metric interfaces: metric definitions,
 * metric instances, group definitions, groups, transaction definitions with metrics, and
 * transactions and reports that carry a metric group. Each factory method constructs exactly one
 * object and passes it the single error-callback wrapper made in the constructor, so everything
 * one factory creates shares that wrapper. The usual order of calls is definition, then a metric
 * built from it, then a group of metrics, then a transaction or report on that group. Many methods
 * cast interface arguments to the matching ETM classes, so an argument of another implementation
 * throws ClassCastException, while null passes the cast unchanged.
 */
package com.zaldetra.arsys.ararm.metric;

import com.zaldetra.arsys.ararm.data.ETMArmIdentityPropertiesTransaction;
import com.zaldetra.arsys.ararm.transaction.ETMArmApplication;
import com.zaldetra.arsys.ararm.transaction.ETMArmErrorCallbackWrapper;
import com.zaldetra.arsys.ararm.transaction.ETMArmInterface;

import java.io.Serializable;

import org.opengroup.arm40.metric.ArmMetric;
import org.opengroup.arm40.metric.ArmMetricCounter32;
import org.opengroup.arm40.metric.ArmMetricCounter32Definition;
import org.opengroup.arm40.metric.ArmMetricCounter64;
import org.opengroup.arm40.metric.ArmMetricCounter64Definition;
import org.opengroup.arm40.metric.ArmMetricCounterFloat32;
import org.opengroup.arm40.metric.ArmMetricCounterFloat32Definition;
import org.opengroup.arm40.metric.ArmMetricDefinition;
import org.opengroup.arm40.metric.ArmMetricFactory;
import org.opengroup.arm40.metric.ArmMetricGauge32Definition;
import org.opengroup.arm40.metric.ArmMetricGauge64Definition;
import org.opengroup.arm40.metric.ArmMetricGaugeFloat32Definition;
import org.opengroup.arm40.metric.ArmMetricGroup;
import org.opengroup.arm40.metric.ArmMetricGroupDefinition;
import org.opengroup.arm40.metric.ArmMetricNumericId32Definition;
import org.opengroup.arm40.metric.ArmMetricNumericId64Definition;
import org.opengroup.arm40.metric.ArmMetricString32Definition;
import org.opengroup.arm40.metric.ArmTranReportWithMetrics;
import org.opengroup.arm40.metric.ArmTransactionWithMetrics;
import org.opengroup.arm40.metric.ArmTransactionWithMetricsDefinition;
import org.opengroup.arm40.transaction.ArmApplication;
import org.opengroup.arm40.transaction.ArmApplicationDefinition;
import org.opengroup.arm40.transaction.ArmErrorCallback;
import org.opengroup.arm40.transaction.ArmID;
import org.opengroup.arm40.transaction.ArmIdentityPropertiesTransaction;

/**
 * ETMArmMetricFactory implementation
 * 
 * @see ETMArmInterface
 * @see ArmMetric
 * 
 *
 */
public class ETMArmMetricFactory extends ETMArmInterface implements ArmMetricFactory, Serializable {

    private static final long serialVersionUID = 6023162252999017378L;

    /**
     * Assigned only in the constructor and never replaced afterwards. setErrorCallback therefore
     * changes the callback inside this wrapper instead of swapping the reference, so objects
     * created before and after that call all hold the same wrapper instance.
     */
    private ETMArmErrorCallbackWrapper errorCallback = null;

    /**
     * Default constructor
     */
    public ETMArmMetricFactory() {
        // One wrapper is built here rather than one per call, so that a later setErrorCallback
        // reaches every object this factory hands out through the shared reference.
        errorCallback = new ETMArmErrorCallbackWrapper();
    }

    /**
     * 
     * @see ArmMetricFactory#newArmMetricCounter32Definition(ArmApplicationDefinition,
     *      String, String, org.opengroup.arm40.metric.ArmMetricDefinition.MetricUsage,
     *      ArmID)
     */
    @Override
    public ArmMetricCounter32Definition newArmMetricCounter32Definition(ArmApplicationDefinition app,
            String name,
            String units,
            org.opengroup.arm40.metric.ArmMetricDefinition.MetricUsage usage,
            ArmID id) {

        // The caller's arguments go through unchanged together with the shared wrapper. This
        // method checks none of them, so any handling of a null name, null usage or null id
        // happens in the definition's constructor.
        ArmMetricCounter32Definition counter32Def = new ETMArmMetricCounter32Definition(app, name, units,
                usage, id, errorCallback);

        return counter32Def;
    }

    /**
     * 
     * @see ArmMetricFactory#newArmMetricCounter64Definition(ArmApplicationDefinition,
     *      String, String, org.opengroup.arm40.metric.ArmMetricDefinition.MetricUsage,
     *      ArmID)
     */
    @Override
    public ArmMetricCounter64Definition newArmMetricCounter64Definition(ArmApplicationDefinition app,
            String name,
            String units,
            org.opengroup.arm40.metric.ArmMetricDefinition.MetricUsage usage,
            ArmID id) {

        // Same pass-through as the 32-bit counter case. Only the concrete definition class
        // differs, which is how the factory selects the metric kind.
        ArmMetricCounter64Definition counter64Def = new ETMArmMetricCounter64Definition(app, name, units,
                usage, id, errorCallback);

        return counter64Def;
    }

    /**
     * 
     * @see ArmMetricFactory#newArmMetricCounterFloat32Definition(ArmApplicationDefinition,
     *      String, String, org.opengroup.arm40.metric.ArmMetricDefinition.MetricUsage,
     *      ArmID)
     */
    @Override
    public ArmMetricCounterFloat32Definition newArmMetricCounterFloat32Definition(ArmApplicationDefinition app,
            String name,
            String units,
            org.opengroup.arm40.metric.ArmMetricDefinition.MetricUsage usage,
            ArmID id) {

        // Same pass-through. The float counter definition receives the arguments in the same
        // order: application definition, name, units, usage, id, wrapper.
        ArmMetricCounterFloat32Definition counterFloat32Def = new ETMArmMetricCounterFloat32Definition(app,
                name, units, usage, id, errorCallback);

        return counterFloat32Def;
    }

    /**
     * @see ArmMetricFactory#newArmMetricGauge32Definition(ArmApplicationDefinition,
     *      String, String, org.opengroup.arm40.metric.ArmMetricDefinition.MetricUsage,
     *      ArmID)
     */
    @Override
    public ETMArmMetricGauge32Definition newArmMetricGauge32Definition(ArmApplicationDefinition app,
            String name,
            String units,
            org.opengroup.arm40.metric.ArmMetricDefinition.MetricUsage usage,
            ArmID id) {

        // The declared return type is the ETM class rather than the ARM interface, a covariant
        // override. Callers holding this factory's type therefore get the concrete gauge
        // definition without a cast, and callers using the interface see no difference.
        ETMArmMetricGauge32Definition gauge32Def = new ETMArmMetricGauge32Definition(app, name, units, usage,
                id, errorCallback);

        return gauge32Def;
    }

    /**
     * @see ArmMetricFactory#newArmMetricGauge64Definition(ArmApplicationDefinition,
     *      String, String, org.opengroup.arm40.metric.ArmMetricDefinition.MetricUsage,
     *      ArmID)
     */
    @Override
    public ETMArmMetricGauge64Definition newArmMetricGauge64Definition(ArmApplicationDefinition app,
            String name,
            String units,
            org.opengroup.arm40.metric.ArmMetricDefinition.MetricUsage usage,
            ArmID id) {

        // Also declared with the ETM return type, like the 32-bit gauge. The float gauge,
        // counters, numeric ids and strings are declared with the interface type instead.
        ETMArmMetricGauge64Definition gauge64Def = new ETMArmMetricGauge64Definition(app, name, units, usage,
                id, errorCallback);

        return gauge64Def;
    }

    /**
     * 
     * @see ArmMetricFactory#newArmMetricGaugeFloat32Definition(ArmApplicationDefinition,
     *      String, String, org.opengroup.arm40.metric.ArmMetricDefinition.MetricUsage,
     *      ArmID)
     */
    @Override
    public ArmMetricGaugeFloat32Definition newArmMetricGaugeFloat32Definition(ArmApplicationDefinition app,
            String name,
            String units,
            org.opengroup.arm40.metric.ArmMetricDefinition.MetricUsage usage,
            ArmID id) {

        // Declared with the ARM interface return type, unlike the two integer gauge methods above.
        // The object built is still the ETM float gauge definition.
        ArmMetricGaugeFloat32Definition gaugeFloat32Def = new ETMArmMetricGaugeFloat32Definition(app, name,
                units, usage, id, errorCallback);

        return gaugeFloat32Def;
    }

    /**
     * 
     * @see ArmMetricFactory#newArmMetricNumericId32Definition(ArmApplicationDefinition,
     *      String, String, org.opengroup.arm40.metric.ArmMetricDefinition.MetricUsage,
     *      ArmID)
     */
    @Override
    public ArmMetricNumericId32Definition newArmMetricNumericId32Definition(ArmApplicationDefinition app,
            String name,
            String units,
            org.opengroup.arm40.metric.ArmMetricDefinition.MetricUsage usage,
            ArmID id) {

        // Same pass-through as the other definitions. This is the definition that
        // newArmMetricNumericId32 below requires.
        ArmMetricNumericId32Definition numericId32Def = new ETMArmMetricNumericId32Definition(app, name, units,
                usage, id, errorCallback);

        return numericId32Def;
    }

    /**
     * 
     * @see ArmMetricFactory#newArmMetricNumericId64Definition(ArmApplicationDefinition,
     *      String, String, org.opengroup.arm40.metric.ArmMetricDefinition.MetricUsage,
     *      ArmID)
     */
    @Override
    public ArmMetricNumericId64Definition newArmMetricNumericId64Definition(ArmApplicationDefinition app,
            String name,
            String units,
            org.opengroup.arm40.metric.ArmMetricDefinition.MetricUsage usage,
            ArmID id) {

        // Same pass-through. newArmMetricNumericId64 casts its argument back to this concrete
        // class.
        ArmMetricNumericId64Definition numericId64Def = new ETMArmMetricNumericId64Definition(app, name, units,
                usage, id, errorCallback);

        return numericId64Def;
    }

    /**
     * 
     * @see ArmMetricFactory#newArmMetricString32Definition(ArmApplicationDefinition,
     *      String, String, org.opengroup.arm40.metric.ArmMetricDefinition.MetricUsage,
     *      ArmID)
     */
    @Override
    public ArmMetricString32Definition newArmMetricString32Definition(ArmApplicationDefinition app,
            String name,
            String units,
            org.opengroup.arm40.metric.ArmMetricDefinition.MetricUsage usage,
            ArmID id) {

        // Same pass-through for the string metric definition.
        ArmMetricString32Definition string32Def = new ETMArmMetricString32Definition(app, name, units,
                usage, id, errorCallback);

        return string32Def;
    }


    /**
     * @see ArmMetricFactory#newArmMetricGroupDefinition(ArmMetricDefinition[])
     */
    @Override
    public ArmMetricGroupDefinition newArmMetricGroupDefinition(ArmMetricDefinition[] definitions) {
        // The caller's array reference is handed over as is. The group definition copies at most
        // seven entries into its own array, so later changes to the caller's array do not reach
        // it. A null array makes the group definition mark itself invalid.
        ArmMetricGroupDefinition groupDef = new ETMArmMetricGroupDefinition(definitions, errorCallback);
        return groupDef;
    }

    /**
     * 
     * @see ArmMetricFactory#newArmTransactionWithMetricsDefinition(ArmApplicationDefinition,
     *      String, ArmIdentityPropertiesTransaction, ArmMetricGroupDefinition,
     *      ArmID)
     */
    @Override
    public ArmTransactionWithMetricsDefinition newArmTransactionWithMetricsDefinition(ArmApplicationDefinition app,
            String name,
            ArmIdentityPropertiesTransaction identityProperties,
            ArmMetricGroupDefinition definition,
            ArmID id) {

        // Only identityProperties is cast, so an implementation other than
        // ETMArmIdentityPropertiesTransaction throws ClassCastException here. The application
        // definition and the group definition pass through uncast.
        ArmTransactionWithMetricsDefinition tranDef = new ETMArmTransactionWithMetricsDefinition(app, name,
                (ETMArmIdentityPropertiesTransaction) identityProperties,
                definition, id, errorCallback);

        return tranDef;
    }

    /**
     * 
     * @see ArmMetricFactory#newArmMetricCounter32(ArmMetricCounter32Definition)
     */
    @Override
    public ArmMetricCounter32 newArmMetricCounter32(ArmMetricCounter32Definition definition) {
        // The cast is needed because the metric constructor takes the ETM definition class. A
        // definition made by a different ARM implementation fails here with ClassCastException,
        // while null is passed on to the constructor.
        ArmMetricCounter32 counter32 = new ETMArmMetricCounter32(
                (ETMArmMetricCounter32Definition) definition, errorCallback);
        return counter32;
    }

    /**
     * 
     * @see ArmMetricFactory#newArmMetricCounter64(ArmMetricCounter64Definition)
     */
    @Override
    public ArmMetricCounter64 newArmMetricCounter64(ArmMetricCounter64Definition definition) {
        // Same cast as for the 32-bit counter. The definition should come from
        // newArmMetricCounter64Definition or another ETMArmMetricCounter64Definition.
        ArmMetricCounter64 counter64 = new ETMArmMetricCounter64(
                (ETMArmMetricCounter64Definition) definition, errorCallback);
        return counter64;
    }

    /**
     * 
     * @see ArmMetricFactory#newArmMetricCounterFloat32(ArmMetricCounterFloat32Definition)
     */
    @Override
    public ArmMetricCounterFloat32 newArmMetricCounterFloat32(ArmMetricCounterFloat32Definition definition) {
        // Same cast rule as the other metric constructors, applied to the float counter
        // definition.
        ArmMetricCounterFloat32 counterFloat32 = new ETMArmMetricCounterFloat32(
                (ETMArmMetricCounterFloat32Definition) definition, errorCallback);
        return counterFloat32;
    }

    /**
     * @see ArmMetricFactory#newArmMetricGauge32(ArmMetricGauge32Definition)
     */
    @Override
    public ETMArmMetricGauge32 newArmMetricGauge32(ArmMetricGauge32Definition definition) {
        // The return type is narrowed to the ETM gauge. The wrapper given to the metric is the
        // same one its definition received if both came from this factory.
        ETMArmMetricGauge32 gauge32 = new ETMArmMetricGauge32((ETMArmMetricGauge32Definition) definition,
                errorCallback);
        return gauge32;
    }

    /**
     * @see ArmMetricFactory#newArmMetricGauge64(ArmMetricGauge64Definition)
     */
    @Override
    public ETMArmMetricGauge64 newArmMetricGauge64(ArmMetricGauge64Definition definition) {
        // Same pattern as the 32-bit gauge, with the 64-bit gauge definition cast.
        ETMArmMetricGauge64 gauge64 = new ETMArmMetricGauge64((ETMArmMetricGauge64Definition) definition,
                errorCallback);
        return gauge64;
    }

    /**
     * 
     * @see ArmMetricFactory#newArmMetricGaugeFloat32(ArmMetricGaugeFloat32Definition)
     */
    @Override
    public ETMArmMetricGaugeFloat32 newArmMetricGaugeFloat32(ArmMetricGaugeFloat32Definition definition) {
        // Same pattern, with the float gauge definition cast.
        ETMArmMetricGaugeFloat32 gaugeFloat32 = new ETMArmMetricGaugeFloat32(
                (ETMArmMetricGaugeFloat32Definition) definition, errorCallback);
        return gaugeFloat32;
    }

    /**
     * 
     * @see ArmMetricFactory#newArmMetricNumericId32(ArmMetricNumericId32Definition)
     */
    @Override
    public ETMArmMetricNumericId32 newArmMetricNumericId32(ArmMetricNumericId32Definition definition) {
        // The definition must be an ETMArmMetricNumericId32Definition or null, otherwise the cast
        // throws.
        ETMArmMetricNumericId32 numericId32 = new ETMArmMetricNumericId32(
                (ETMArmMetricNumericId32Definition) definition, errorCallback);
        return numericId32;
    }

    /**
     * 
     * @see ArmMetricFactory#newArmMetricNumericId64(ArmMetricNumericId64Definition)
     */
    @Override
    public ETMArmMetricNumericId64 newArmMetricNumericId64(ArmMetricNumericId64Definition definition) {
        // Same cast rule, applied to the 64-bit numeric id definition.
        ETMArmMetricNumericId64 numericId64 = new ETMArmMetricNumericId64(
                (ETMArmMetricNumericId64Definition) definition, errorCallback);
        return numericId64;
    }

    /**
     * 
     * @see ArmMetricFactory#newArmMetricString32(ArmMetricString32Definition)
     */
    @Override
    public ETMArmMetricString32 newArmMetricString32(ArmMetricString32Definition definition) {
        // Same cast rule, applied to the string metric definition.
        ETMArmMetricString32 string32 = new ETMArmMetricString32(
                (ETMArmMetricString32Definition) definition, errorCallback);
        return string32;
    }

    
    /**
     * @see ArmMetricFactory#newArmMetricGroup(ArmMetricGroupDefinition, ArmMetric[])
     */
    @Override
    public ArmMetricGroup newArmMetricGroup(ArmMetricGroupDefinition groupDefinition, ArmMetric[] metrics) {
        // Nothing is cast here, but ETMArmMetricGroup casts the definition to ETMArmInterface
        // itself. It also copies at most seven metrics into an ETMArmMetric array and flags a null
        // or invalid group definition.
        ArmMetricGroup metricGroup = new ETMArmMetricGroup(groupDefinition, metrics, errorCallback);
        return metricGroup;
    }
    
    
    /**
     * Creates a new ArmTranReportWithMetrics with a sender id
     * 
     * @param app ArmApplication
     * @param definition ArmTransactionWithMetricsDefinition
     * @param group ArmMetricGroup
     * @param senderID ArmID
     * @return ArmTranReportWithMetrics object
     */
    public ArmTranReportWithMetrics newArmTranReportWithMetrics(ArmApplication app, ArmTransactionWithMetricsDefinition definition, ArmMetricGroup group, ArmID senderID) {
        // This overload has no @Override and adds senderID, which goes to the report as the last
        // constructor argument. All three leading arguments are cast to ETM classes.
        ArmTranReportWithMetrics tranReport = new ETMArmTranReportWithMetrics((ETMArmApplication)app,
                (ETMArmTransactionWithMetricsDefinition) definition,
                (ETMArmMetricGroup)group,
                errorCallback,
                senderID);
        return tranReport;
    }
    
    /**
     * Creates a new ArmTranReportWithMetrics
     * 
     * @param app ArmApplication
     * @param definition ArmTransactionWithMetricsDefinition
     * @param group ArmMetricGroup
     * @return ArmTranReportWithMetrics object
     */
    @Override
    public ArmTranReportWithMetrics newArmTranReportWithMetrics(ArmApplication app, ArmTransactionWithMetricsDefinition definition, ArmMetricGroup group) {
        // Identical casts to the senderID overload. The only difference is that no sender id is
        // passed, leaving that case to the report's own constructor.
        ArmTranReportWithMetrics tranReport = new ETMArmTranReportWithMetrics((ETMArmApplication)app,
                (ETMArmTransactionWithMetricsDefinition) definition,
                (ETMArmMetricGroup)group,
                errorCallback);
        return tranReport;
    }
    
    /**
     * Creates a new ArmTransactionWithMetrics with a sender id
     * 
     * @param app ArmApplication
     * @param definition ArmTransactionWithMetricsDefinition
     * @param group ArmMetricGroup
     * @param senderID ArmID
     * @return ArmTransactionWithMetrics object
     */
    public ArmTransactionWithMetrics newArmTransactionWithMetrics(ArmApplication app, ArmTransactionWithMetricsDefinition definition, ArmMetricGroup group, ArmID senderID) {
        // This overload has no @Override and adds senderID, passed last to the transaction. It
        // uses the same three casts as the report methods, so application, definition and group
        // must all be ETM objects or null.
        ArmTransactionWithMetrics tran = new ETMArmTransactionWithMetrics((ETMArmApplication)app,
                (ETMArmTransactionWithMetricsDefinition) definition,
                (ETMArmMetricGroup)group,
                errorCallback,
                senderID);
        return tran;
    }
    
    
    /**
     * Creates a new ArmTransactionWithMetrics
     * 
     * @param app ArmApplication
     * @param definition ArmTransactionWithMetricsDefinition
     * @param group ArmMetricGroup
     * @return ArmTransactionWithMetrics object
     */
    @Override
    public ArmTransactionWithMetrics newArmTransactionWithMetrics(ArmApplication app, ArmTransactionWithMetricsDefinition definition, ArmMetricGroup group) {
        // Same as the senderID overload, minus the sender id.
        ArmTransactionWithMetrics tran = new ETMArmTransactionWithMetrics((ETMArmApplication)app,
                (ETMArmTransactionWithMetricsDefinition) definition,
                (ETMArmMetricGroup)group,
                errorCallback);
        return tran;
    }


    /**
     * @see ArmMetricFactory#setErrorCallback(ArmErrorCallback)
     */
    @Override
    public boolean setErrorCallback(ArmErrorCallback errorCallback) {
        // save in the transaction callback wrapper
        this.errorCallback.setCallback(errorCallback);
        // Returns true whatever callback is given, null included. The wrapper reference itself is
        // unchanged, so objects created earlier still point to the wrapper that now holds the new
        // callback.
        return true;
    }
}
