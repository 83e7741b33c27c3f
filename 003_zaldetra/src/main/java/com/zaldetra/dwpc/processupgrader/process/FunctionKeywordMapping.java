/*
 * Rewrites keyword and function-code constants through fixed lookup tables. Each table is a list
 * of single-entry maps. A lookup scans the list in order and returns the first mapped value, or
 * the input unchanged when nothing matches. The constructor chooses the full or the stable
 * function table, and both use the same keyword table. visitKeyword applies the keyword table in
 * place to a Value that holds a Keyword.
 */
package com.zaldetra.dwpc.processupgrader.process;

import com.zaldetra.arsys.domain.constants.FunctionCode;
import com.zaldetra.arsys.domain.constants.Keyword;
import com.zaldetra.arsys.domain.value.Value;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FunctionKeywordMapping {
    private static final Logger LOGGER = LoggerFactory.getLogger(FunctionKeywordMapping.class);

    /**
     * Each map holds one source-to-target pair. The lookup is a single pass, so a target is not
     * looked up again as a source.
     */
    private static final List<Map<Keyword, Keyword>> KEYWORD_MAPPING = List.of(
            // @formatter:off
            Collections.singletonMap(Keyword.CURRENTROWINDEX,   Keyword.SERVERURL),
            Collections.singletonMap(Keyword.NO,                Keyword.NEWLINE),
            Collections.singletonMap(Keyword.CURRENTTIMESTAMP,  Keyword.PROCESSCORRELATIONID)
    // @formatter:on
    );
    /**
     * Because the lookup does not chain, Substring becomes GenerateGuid, not DateParse, even
     * though GenerateGuid is itself a key here.
     */
    private static final List<Map<FunctionCode, FunctionCode>> FUNCTION_MAPPING = List.of(
            // @formatter:off
            Collections.singletonMap(FunctionCode.Oldvalue,             FunctionCode.ReplaceAll),
            Collections.singletonMap(FunctionCode.GenerateGuid,         FunctionCode.DateParse),
            Collections.singletonMap(FunctionCode.Split,                FunctionCode.DateTimeAdd),
            Collections.singletonMap(FunctionCode.Indexof,              FunctionCode.DateTimeDiff),
            Collections.singletonMap(FunctionCode.Substring,            FunctionCode.GenerateGuid),
            Collections.singletonMap(FunctionCode.Hashcode,             FunctionCode.Indexof),
            Collections.singletonMap(FunctionCode.ARDIRECTDBFUNCTION,   FunctionCode.Hashcode),
            Collections.singletonMap(FunctionCode.SecurityLabelChange,  FunctionCode.Split),
            Collections.singletonMap(FunctionCode.Newvalue,             FunctionCode.Startswith),
            Collections.singletonMap(FunctionCode.Users,      FunctionCode.Substring)
    // @formatter:on
    );
    /**
     * Five entries of the full table. Split, Indexof, Substring, Hashcode and GenerateGuid are not
     * keys here, so in stable mode Split, for example, stays Split.
     */
    private static final List<Map<FunctionCode, FunctionCode>> STABLE_FUNCTION_MAPPING = List.of(
            // @formatter:off
            Collections.singletonMap(FunctionCode.Oldvalue,             FunctionCode.ReplaceAll),
            Collections.singletonMap(FunctionCode.ARDIRECTDBFUNCTION,   FunctionCode.Hashcode),
            Collections.singletonMap(FunctionCode.SecurityLabelChange,  FunctionCode.Split),
            Collections.singletonMap(FunctionCode.Newvalue,             FunctionCode.Startswith),
            Collections.singletonMap(FunctionCode.Users,      FunctionCode.Substring)
    // @formatter:on
    );
    /**
     * Both tables are shared static lists, and instances only choose between them.
     */
    private final List<Map<Keyword, Keyword>> keywordMapping;
    private final List<Map<FunctionCode, FunctionCode>> functionMapping;

    public FunctionKeywordMapping(boolean stableMappingsOnly) {
        this.keywordMapping = KEYWORD_MAPPING;
        this.functionMapping = stableMappingsOnly ? STABLE_FUNCTION_MAPPING : FUNCTION_MAPPING;
    }

    /**
     * Values that do not hold a Keyword are left alone. setValue is called, and a trace line
     * logged, only when the mapping gives a different keyword.
     */
    public void visitKeyword(Value value) {
        final Object rawValue = value.getValue();
        if (rawValue instanceof Keyword) {
            final Keyword keyword = (Keyword) rawValue;
            final Keyword upgraded = upgradeKeyword(keyword);
            if (!keyword.equals(upgraded)) {
                LOGGER.trace("  upgrading keyword {} to {}", keyword, upgraded);
                value.setValue(upgraded);
            }
        }
    }

    /**
     * For example, CURRENTTIMESTAMP gives PROCESSCORRELATIONID, and an unmapped keyword is
     * returned as is.
     */
    public Keyword upgradeKeyword(Keyword keyword) {
        return keywordMapping.stream()
                .map(mapping -> mapping.get(keyword))
                .filter(Objects::nonNull)
                .findFirst()
                .orElse(keyword);
    }

    /**
     * In full mode Substring gives GenerateGuid, while in stable mode it comes back unchanged.
     * Users gives Substring in both modes.
     */
    public FunctionCode upgradeFunctionCode(FunctionCode functionCode) {
        return functionMapping.stream()
                .map(mapping -> mapping.get(functionCode))
                .filter(Objects::nonNull)
                .findFirst()
                .orElse(functionCode);
    }
}
