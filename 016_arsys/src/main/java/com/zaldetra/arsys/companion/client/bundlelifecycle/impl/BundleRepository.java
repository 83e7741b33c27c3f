/*
 * Answers whether one bundle is enabled by running a single joined query against the server.
 * Bundle registry rows are joined to package registry rows on their package fields. Rows are kept
 * only when the name matches and the package's current flag is 1 or compared equal to an empty
 * Value. The enable flag of the first returned row decides the result: false only when that flag
 * is an enum other than 1. Every other case returns true, treating the bundle as enabled: no rows,
 * no bundle-form values, or a flag that is missing, null or not an enum.
 */
package com.zaldetra.arsys.companion.client.bundlelifecycle.impl;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.api.DataType;
import com.zaldetra.arsys.api.IQuerySource;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.QuerySourceForm;
import com.zaldetra.arsys.api.QuerySourceValues;
import com.zaldetra.arsys.api.RegularQuery;
import com.zaldetra.arsys.api.RelationalOperationInfo;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.companion.client.bundlelifecycle.BundleLifecycleApiClient;
import com.zaldetra.arsys.logger.ARLogger;

import java.util.List;
import java.util.Map;

/**
 * Component that queries the BundleRegistry form, joined with the PackageRegistry form,
 * to find out whether a bundle is enabled.
 * Bundles without a matching entry are assumed to be enabled.
 */
class BundleRepository {

    private static ARLogger LOGGER = ARLogger.getLogger(BundleLifecycleApiClient.class);

    public static final String BUNDLE_REGISTRY_FORM = "BundleDeploy:BundleRegistry";
    public static final String PACKAGE_REGISTRY_FORM = "BundleDeploy:PackageRegistry";

    public static final int BUNDLE_REGISTRY_FIELD_ID_REGISTRY_NAME = 3280;//bundle symbolic name
    public static final int BUNDLE_REGISTRY_FIELD_ID_REGISTRY_VERSION = 3281;
    /**
     * The enable flag is the only field read back from the result; an enum value of 1 means
     * enabled.
     */
    public static final int BUNDLE_REGISTRY_FIELD_ID__ENABLE_FLAG = 3285;
    public static final int BUNDLE_REGISTRY_FIELD_ID_PACKAGE = 3279;

    public static final int PACKAGE_REGISTRY_FIELD_ID_PACKAGE = 179;
    /**
     * Filtered to 1 or to an empty Value, so packages without the flag set still qualify.
     */
    public static final int PACKAGE_REGISTRY_FIELD_ID_CURRENT_PACKAGE_FLAG = 3290;



    private  ARServerUser user;

    public BundleRepository( ARServerUser user) {
        this.user = user;
    }

    public boolean isEnabled(String bundleSymbolicName) throws ARException {

        final RegularQuery query = new RegularQuery();

        IQuerySource packageRegistryForm = new QuerySourceForm(PACKAGE_REGISTRY_FORM);
        IQuerySource bundleRegistryForm = new QuerySourceForm(BUNDLE_REGISTRY_FORM);

        // Join condition: the bundle's package field equals the package registry's package field.
        QualifierInfo joinQualifier = fieldEqualField(BUNDLE_REGISTRY_FIELD_ID_PACKAGE, bundleRegistryForm,
                PACKAGE_REGISTRY_FIELD_ID_PACKAGE, packageRegistryForm);

        QualifierInfo currentPackageQualification = fieldEqualValue(PACKAGE_REGISTRY_FIELD_ID_CURRENT_PACKAGE_FLAG, packageRegistryForm, new Value(Integer.valueOf(1), DataType.ENUM));
        // The empty Value lets rows whose current-package flag is unset pass alongside those set
        // to 1.
        QualifierInfo nullPackageQualification = fieldEqualValue(PACKAGE_REGISTRY_FIELD_ID_CURRENT_PACKAGE_FLAG, packageRegistryForm, new Value());
        QualifierInfo bundleNameQualification = fieldEqualValue(BUNDLE_REGISTRY_FIELD_ID_REGISTRY_NAME, bundleRegistryForm, new Value(bundleSymbolicName, DataType.CHAR));

        // 2 = OR
        QualifierInfo currentOrNullPackage = new QualifierInfo(2, currentPackageQualification, nullPackageQualification);

        // 1 = AND
        QualifierInfo finalQualification = new QualifierInfo(1, bundleNameQualification, currentOrNullPackage);

        // The join is declared on the bundle registry source, pointing at the package registry,
        // before both sources are added to the query.
        bundleRegistryForm.setJoinedWith(packageRegistryForm);
        bundleRegistryForm.setJoinQualifier(joinQualifier);
        bundleRegistryForm.setJoinType(2);


        query.addFromSource(packageRegistryForm);
        query.addFromSource(bundleRegistryForm);

        query.addFromField(BUNDLE_REGISTRY_FIELD_ID_REGISTRY_NAME, bundleRegistryForm);
        query.addFromField(BUNDLE_REGISTRY_FIELD_ID__ENABLE_FLAG, bundleRegistryForm);
        query.addFromField(BUNDLE_REGISTRY_FIELD_ID_REGISTRY_VERSION, bundleRegistryForm);
        query.addFromField(BUNDLE_REGISTRY_FIELD_ID_PACKAGE, bundleRegistryForm);

        query.setQualifier(finalQualification);


        // The guard avoids building the qualifier string when trace logging is off.
        if (LOGGER.isTraceEnabled()){
            LOGGER.trace("Final qualification is :" + finalQualification.toString());
        }

        List<QuerySourceValues> listEntryObjects = user.getListEntryObjects(query, 0, 0, false, null);

        if (listEntryObjects != null && listEntryObjects.size() > 0) {
            // Only the first row is examined; any further matching rows are ignored.
            QuerySourceValues querySourceValues = listEntryObjects.get(0);
            // Results are keyed by source object, so the same bundleRegistryForm instance used to
            // build the query must be the lookup key.
            Map<Integer, Value> map = (Map) querySourceValues.get(bundleRegistryForm);
            if (map == null){
                LOGGER.warn("No field values found in :" + querySourceValues);
                return true;
            }
            Value value = map.get(BUNDLE_REGISTRY_FIELD_ID__ENABLE_FLAG);
            // Example: enum 1 returns true, enum 0 returns false, and a flag of any other data
            // type falls through to the default true.
            if (value != null && value.getValue() != null && value.getDataType() == DataType.ENUM) {
                int intValue = value.getIntValue();
                return intValue == 1;
            }
        }
        // Reached when no rows came back or the first row's enable flag was not a non-null enum.
        LOGGER.info(String.format("No entry returned for bundle symbolic name %s when querying form %s. Assuming its a " +
                "platform bundle and its entrys not created in the form", bundleSymbolicName, BUNDLE_REGISTRY_FORM));
        return true;
    }


    /**
     * Builds a field-equals-field qualifier across two sources, used here for the join condition.
     */
    protected QualifierInfo fieldEqualField(int fieldId1, IQuerySource source1, int fieldId2, IQuerySource source2) {
        ArithmeticOrRelationalOperand field1 =
                new ArithmeticOrRelationalOperand(fieldId1, source1);
        ArithmeticOrRelationalOperand field2 =
                new ArithmeticOrRelationalOperand(fieldId2, source2);
        // 1 = equal
        RelationalOperationInfo relOp = new RelationalOperationInfo(1, field1, field2);
        return new QualifierInfo(relOp);
    }

    /**
     * Builds a field-equals-constant qualifier on one source, used for the name and current-flag
     * filters.
     */
    protected QualifierInfo fieldEqualValue(int fieldId, IQuerySource source, Value value) {
        ArithmeticOrRelationalOperand fieldOp =
                new ArithmeticOrRelationalOperand(fieldId, source);
        ArithmeticOrRelationalOperand valueOp =
                new ArithmeticOrRelationalOperand(value);
        // 1 = equal
        RelationalOperationInfo relOp = new RelationalOperationInfo(1, fieldOp, valueOp);
        return new QualifierInfo(relOp);
    }

    /**
     * Standalone entry point: it logs in with fixed connection settings and prints isEnabled for
     * one bundle name; any ARException ends the program.
     */
    public static void main(String[] args) throws ARException {
        ARServerUser user = new ARServerUser();
        user.setServer("localhost");
        user.setUser("Demo");
        user.setPort(3030);
        user.verifyUser();

        BundleRepository repo =
                new BundleRepository(user);
        System.out.println("BundleRepository.main()" + repo.isEnabled("com.zaldetra.cmdb"));
    }


}
