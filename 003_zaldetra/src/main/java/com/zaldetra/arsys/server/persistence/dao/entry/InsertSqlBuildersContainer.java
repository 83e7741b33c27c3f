/*
 * Holds the insert or update SQL builders produced for a form's deferred entries and exposes them
 * through SqlBuildersContainer. The seven-argument constructor fills every slot. The one-argument
 * constructor sets only the main builder and leaves the rest null. Callers take the ordered single
 * builders from getListOfAllBuilders and read the BC map and the S builder separately.
 */
package com.zaldetra.arsys.server.persistence.dao.entry;

import com.zaldetra.arsys.server.persistence.sql.DeleteSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.UpsertSqlBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InsertSqlBuildersContainer implements SqlBuildersContainer {

    private UpsertSqlBuilder upsertSqlBuilder;

    private UpsertSqlBuilder upsertSqlBuilderB;

    private List<UpsertSqlBuilder> upsertSqlBuildersL;

    private UpsertSqlBuilder upsertSqlBuilderH;

    private UpsertSqlBuilder upsertSqlBuilderSH;

    private Map<String, UpsertSqlBuilder> upsertSqlBuilderBCMap;

    private UpsertSqlBuilder upsertSqlBuilderS;

    /**
     * The T argument is stored in upsertSqlBuilder. The parameter order differs from the field
     * order: L comes third, and the BC map comes before S.
     */
    public InsertSqlBuildersContainer(UpsertSqlBuilder upsertSqlBuilderT,
                               UpsertSqlBuilder upsertSqlBuilderB,
                               List<UpsertSqlBuilder> upsertSqlBuildersL,
                               UpsertSqlBuilder upsertSqlBuilderH,
                               UpsertSqlBuilder upsertSqlBuilderSH,
                               Map<String, UpsertSqlBuilder> upsertSqlBuilderBCMap,
                               UpsertSqlBuilder upsertSqlBuilderS) {
        this.upsertSqlBuilder = upsertSqlBuilderT;
        this.upsertSqlBuilderB = upsertSqlBuilderB;
        this.upsertSqlBuildersL = upsertSqlBuildersL;
        this.upsertSqlBuilderH = upsertSqlBuilderH;
        this.upsertSqlBuilderSH = upsertSqlBuilderSH;
        this.upsertSqlBuilderBCMap = upsertSqlBuilderBCMap;
        this.upsertSqlBuilderS = upsertSqlBuilderS;
    }

    /**
     * After this constructor, every getter except getUpsertSqlBuilder returns null.
     * getListOfAllBuilders then returns one element if T is non-null, and an empty list otherwise.
     */
    public InsertSqlBuildersContainer(UpsertSqlBuilder upsertSqlBuilderT) {
        this.upsertSqlBuilder = upsertSqlBuilderT;
    }


    public UpsertSqlBuilder getUpsertSqlBuilder() {
        return upsertSqlBuilder;
    }

    public UpsertSqlBuilder getUpsertSqlBuilderB() {
        return upsertSqlBuilderB;
    }

    public List<UpsertSqlBuilder> getUpsertSqlBuildersL() {
        return upsertSqlBuildersL;
    }

    /**
     * Returns a new list in the order T, B, L..., H, SH. The BC map and the S builder are excluded
     * and come from their own getters. The L list holds the insert or update builder of each
     * locale.
     */
    public List<UpsertSqlBuilder> getListOfAllBuilders() {
        List<UpsertSqlBuilder> upsertSqlBuilderList = new ArrayList<UpsertSqlBuilder>();
        if (upsertSqlBuilder != null) {
            upsertSqlBuilderList.add(upsertSqlBuilder);
        }
        if (upsertSqlBuilderB != null) {
            upsertSqlBuilderList.add(upsertSqlBuilderB);
        }
        // The whole L list is appended in its own order between B and H. Null elements inside it
        // are not filtered out.
        if (upsertSqlBuildersL != null) {
            upsertSqlBuilderList.addAll(upsertSqlBuildersL);
        }
        if (upsertSqlBuilderH != null) {
            upsertSqlBuilderList.add(upsertSqlBuilderH);
        }
        if (upsertSqlBuilderSH != null) {
            upsertSqlBuilderList.add(upsertSqlBuilderSH);
        }
        return upsertSqlBuilderList;
    }

    /**
     * Returns the stored map itself, which is null when the one-argument constructor was used.
     */
    public Map<String, UpsertSqlBuilder> getUpsertSqlBuilderBCMap() {
        return upsertSqlBuilderBCMap;
    }

    /**
     * This insert container always returns null here, so callers that use the interface must allow
     * for null.
     */
    public List<DeleteSqlBuilder> getDeleteSqlBuilderBCList() {
        return null;
    }

    /**
     * Returns null when the one-argument constructor was used.
     */
    public UpsertSqlBuilder getUpsertSqlBuilderS() {
        return upsertSqlBuilderS;
    }
}
