/*
 * Runs the record instance data page query with the same parameters and then rewrites each
 * returned row in place. Every non-null value becomes its string form with "$" characters removed.
 * Values that contain "associations" also get a readable label of the form
 * AssociationName>FieldName, and each row's labels are stored under the key "associationsLabels".
 * Association and record definitions fetched during one execute call are cached in maps shared by
 * all rows, so each definition is looked up at most once per call.
 */
package com.zaldetra.arsys.rx.approval.application.datapage;

import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.application.record.datapage.RecordInstanceDataPageQuery;
import com.zaldetra.arsys.rx.services.association.AssociationService;
import com.zaldetra.arsys.rx.services.association.domain.AssociationDefinition;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQuery;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;
import com.zaldetra.arsys.rx.services.record.RecordService;
import com.zaldetra.arsys.rx.services.record.domain.FieldDefinition;
import com.zaldetra.arsys.rx.services.record.domain.RecordDefinition;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RecordDefinitionRegistrationDataPageQuery extends DataPageQuery {
 /**
  * These are token positions in a dot-split association id: index 3 holds the node type and index
  * 4 holds the field id.
  */
 private final static int ID_3 = 3;
 private final static int ID_4 = 4;
public static final String SCOPE_SEPERATOR = ":";
private static final String ASSOCIATION_LABEL_CONNECTOR = ">";

public RecordDefinitionRegistrationDataPageQuery(DataPageQueryParameters dataPageQueryParameters) {
		super(dataPageQueryParameters);
	}

	/**
	 * Returns RecoridentionLineage Name without scope.
	 * 
	 * @param absoluteDefinitionName
	 *            RecoridentionLineage Name : example
	 *            "9d3f0a3c-525b-11e5-bdcd-725645efc138:all:AppAdminGroupProxyEntity"
	 * @return the second segment of the name : example "all"
	 */
	private String getNameWithOutBundleID(String absoluteDefinitionName) {
		// For example, "a:all:X" splits into three parts and "all" is returned. A name with no ":"
		// comes back unchanged.
		String[] temp = absoluteDefinitionName.split(SCOPE_SEPERATOR);
		if (temp.length > 1) {
			absoluteDefinitionName = temp[1];
		}
		return absoluteDefinitionName;
	}

	/**
	 * Returns the association label "AssociationName>ReferenceField" for an id of the form
	 * <prefix>.associations.<associationId>.<nodeType>.<fieldId>.
	 * 
	 * @param associationId
	 *            the association id string
	 * @param associationDefinitions
	 *            cache of association definitions by id
	 * @param recordDefinitions
	 *            cache of record definitions by name
	 * @return AssociationName>ReferenceField
	 */
	private String getAssoicationLabel(String associationId,
			Map<String, AssociationDefinition> associationDefinitions, Map<String, RecordDefinition> recordDefinitions) {
		String associationTempId = associationId;
		String associationlabel = "";
		AssociationService associationService = ServiceLocator.getAssociationService();
		RecordService recordService = ServiceLocator.getRecordService();
		// For example, "x.associations.abc.nodeA.7" gives token 2 "abc", token 3 "nodeA" and token
		// 4 "7". A value with fewer than five tokens throws ArrayIndexOutOfBoundsException.
		String[] associationToken = associationTempId.split("\\.");

		// The resolved definition id, not the raw token, is the key for the per-call association
		// cache.
		String associationGuid = associationService.getAssociationDefinitionId(associationToken[2]);

		AssociationDefinition associationDefinition;
		if (associationDefinitions.containsKey(associationGuid)) {
			associationDefinition = associationDefinitions.get(associationGuid);
		} else {
			associationDefinition = associationService.getAssociationDefinition(associationGuid);
			associationDefinitions.put(associationGuid, associationDefinition);
		}

		String associationName = associationDefinition.getName();
		associationName = getNameWithOutBundleID(associationName);
		String nodeType = associationToken[ID_3];
		String fieldId = associationToken[ID_4];

		String associatedRecordDefinitionName = "";

		// Any node type containing "nodeA" selects node A. Every other text, including an
		// unexpected value, selects node B.
		if (nodeType.contains("nodeA"))
			associatedRecordDefinitionName = associationDefinition.getNodeAId();
		else
			associatedRecordDefinitionName = associationDefinition.getNodeBId();

		RecordDefinition record;
		// This follows the same caching pattern, keyed by record definition name, so rows that
		// point at the same record reuse a single fetch.
		if (recordDefinitions.containsKey(associatedRecordDefinitionName)) {
			record = recordDefinitions.get(associatedRecordDefinitionName);
		} else {
			record = recordService.getRecordDefinition(associatedRecordDefinitionName);
			recordDefinitions.put(associatedRecordDefinitionName, record);
		}

		// fieldId must parse as an integer, or a NumberFormatException is thrown. For association
		// name "b:Assoc:c" and field name "Name", the label is "Assoc>Name".
		FieldDefinition fieldDefinition = record.getFieldDefinitionById(new Integer(fieldId));
		associationlabel = associationName + ASSOCIATION_LABEL_CONNECTOR + fieldDefinition.getName();

		return associationlabel;
	}

	// Strips "$" from all values and adds labels for values that reference associations.
	@Override
	@AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.Guest, licensing=AccessControlledMethod.LicensingLevel.Application,checkSchemaForSpecialAccess = true)
	@RxInstanceTransactional(readOnly=true)
	public DataPage execute()
	{
        DataPageQueryParameters dataPageQueryParameters = getDataPageQueryParameters();
        RecordInstanceDataPageQuery recordInstanceDataPageQuery = new RecordInstanceDataPageQuery(dataPageQueryParameters);
		// The actual record query is delegated to RecordInstanceDataPageQuery. This class only
		// post-processes the rows it returns.
		DataPage dataPage = recordInstanceDataPageQuery.execute();

        List<?> dataList = dataPage.getData();

        Map<String, AssociationDefinition> associationDefinitions = new HashMap<>();
        Map<String, RecordDefinition> recordDefinitions = new HashMap<>();
        // An empty page is returned unchanged.
        if (!dataPage.getData().isEmpty()) {
            for (Object recordDefinationData : dataList) {
                Map<String, String> assoicationLabels = new HashMap<>();
                // Each row must be a Map with String keys, or this cast fails with
                // ClassCastException.
                Map<String, Object> map = (Map<String, Object>) recordDefinationData;
                Set<String> entryKey = map.keySet();

                for (String key : entryKey) {
                    Object value = map.get(String.valueOf(key));
                    if(value != null){
                        // The regex "\\$" matches a literal dollar sign, so "$x.associations$"
                        // becomes "x.associations". Non-string values are replaced by their
                        // String.valueOf text.
                        String updatedValue = String.valueOf(value).replaceAll("\\$", "") ;
                        map.put(String.valueOf(key), updatedValue);

                        // The check matches the substring anywhere in the value, so any value
                        // containing "associations" is parsed as an association id and must follow
                        // the token layout above.
                        if (String.valueOf(updatedValue).contains("associations")) {
                            String associationlabel = getAssoicationLabel(String.valueOf(updatedValue), associationDefinitions, recordDefinitions);
                            // Labels are keyed by the cleaned value, so a caller can look up a
                            // label by the row's value.
                            assoicationLabels.put(String.valueOf(updatedValue), associationlabel);
                        }
                    }
                }

                // This new key is added only after the key loop has finished, because adding a key
                // while iterating keySet would change the set being iterated.
                if (!assoicationLabels.isEmpty())
                    map.put("associationsLabels", assoicationLabels);
            }
        }
		// The same page object is returned, with its rows modified in place.
		return dataPage;
	}	
}
