package com.zaldetra.arsys.server.rx.services.rule;

import com.zaldetra.arsys.rx.services.common.JsonObjectMapper;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.rule.domain.RuleDefinition;
import com.zaldetra.arsys.server.rx.services.common.ClonedDefinitionTransformer;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * Prepares a copied rule definition to be saved under a new name, possibly in a different bundle,
 * with fresh identifiers for its localizable strings.
 */
public class ClonedRuleDefinitionTransformer extends ClonedDefinitionTransformer<RuleDefinition> {

    /**
    * ClonedRuleDefinitionTransformer Constructor
    * @param destRuleDefinitionName
    */
    public ClonedRuleDefinitionTransformer(String destRuleDefinitionName) {
        super(destRuleDefinitionName, true);
    }

    /**
    * Transforms given rule definition to able to clone properly which includes updating following data:
    * 1. name - substitutes with new name provide to the constructor
    * 2. guid - sets to null
    * 3. recordDefinitionNames - records whose bundle referred in cloned object are substituted with target bundle
    * 4. localizableStrings - substitutes guids of localizable strings with newly created guids
    * 5. actions - substitutes old localizable strings guid references with newly created in actions
    * 6. overlayDescriptor - sets to null
    * @param rule
    */
    @Override
    public void transform(RuleDefinition rule) {
        super.transform(rule);
        rule.setOverlayDescriptor(null);
        // The source name must be read before setName overwrites it, because
        // processRecordDefinitions compares its bundle with the destination bundle.
        String srcRuleDefinitionName = rule.getName();
        rule.setName(getNewDefinitionName());
        rule.setGuid(null);
        processRecordDefinitions(rule, srcRuleDefinitionName);

        // generate new GUIDs for localizable strings and update references with new GUIDs.
        Map<String,String> newGuidsByOldGuids = new HashMap<>();
        processLocalizableStrings(rule,newGuidsByOldGuids);
        // Replacement runs over the whole serialized rule, so an old GUID is swapped wherever its
        // text appears. Only actions and localizable strings are copied back from the result.
        RuleDefinition ruleDefWithReplacedGuids = replaceOldGuidReferences(rule, newGuidsByOldGuids);

        rule.setActions(ruleDefWithReplacedGuids.getActions());
        rule.setLocalizableStrings(ruleDefWithReplacedGuids.getLocalizableStrings());
    }

    public void processRecordDefinitions(RuleDefinition rule, String srcRuleDefinitionName){
        String destRuleDefinitionName = getNewDefinitionName();
        String destBundleId = Definition.getBundleIdFromDefinitionName(destRuleDefinitionName);
        String srcBundleId = Definition.getBundleIdFromDefinitionName(srcRuleDefinitionName);
        // When source and destination bundles match, record names are left as they are.
        if(!StringUtils.equals(srcBundleId, destBundleId)){
            List<String> recordDefinitionNames = rule.getRecordDefinitionNames();
            // Each record name from the source bundle keeps its relative part and is rebuilt under
            // the destination bundle; records from other bundles are kept as they are.
            List<String> destRecordDefintionNames = recordDefinitionNames.stream().map(name -> StringUtils.equals(Definition.getBundleIdFromDefinitionName(name), srcBundleId) ? Definition.buildAbsoluteName(":" + Definition.getRelativeName(name), destBundleId) : name).collect(Collectors.toList());
            rule.setRecordDefinitionNames(destRecordDefintionNames);
        }
    }

    private void processLocalizableStrings(RuleDefinition rule, Map<String,String>  newGuidsByOldGuids){
        // Null localizable strings leave the map empty, so the replacement step changes nothing.
        if(rule.getLocalizableStrings()!=null){
            // LinkedHashMap keeps the original entry order under the new keys.
            Map<String, String> localizableStrings = new LinkedHashMap<>();
            for (Map.Entry<String, String> localizableString : rule.getLocalizableStrings().entrySet()) {
                // A fresh random GUID per string keeps the clone's string ids apart from the
                // source's.
                String newGuid = UUID.randomUUID().toString();
                newGuidsByOldGuids.put(localizableString.getKey(), newGuid);
                newLocalizedStringGuidsByOldGuids.put(localizableString.getKey(), newGuid);
                localizableStrings.put(newGuid, localizableString.getValue());
            }
            rule.setLocalizableStrings(localizableStrings);
        }
    }

    private RuleDefinition replaceOldGuidReferences(RuleDefinition ruleDefinition, Map<String, String> newGuidsByOldGuids) {
        JsonObjectMapper mapper = new JsonObjectMapper();
        String ruleJson = mapper.convertToJson(ruleDefinition);
        for (Map.Entry<String, String> entry : newGuidsByOldGuids.entrySet()) {
            ruleJson = StringUtils.replace(ruleJson, entry.getKey(), entry.getValue());
        }
        return mapper.convertToObject(ruleJson, RuleDefinition.class);
    }
}
