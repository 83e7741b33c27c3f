/*
 * Holds the delete SQL builders prepared for a form's entry locators. The container has a main
 * builder, B, H and S builders and a list of BC builders, all fixed at construction.
 * getListOfAllBuilders gathers the single builders that are present into one ordered list. The BC
 * list is read separately.
 */
package com.zaldetra.arsys.server.persistence.dao.entry;

import com.zaldetra.arsys.server.persistence.sql.DeleteSqlBuilder;

import java.util.ArrayList;
import java.util.List;

public class DeleteSqlBuildersContainer {

    private DeleteSqlBuilder deleteSqlBuilder;

    private DeleteSqlBuilder deleteSqlBuilderB;

    private DeleteSqlBuilder deleteSqlBuilderH;

    private DeleteSqlBuilder deleteSqlBuilderS;

    private List<DeleteSqlBuilder> deleteSqlBuilderBCList;

    /**
     * The T argument is stored in deleteSqlBuilder and returned by getDeleteSqlBuilder. The
     * parameter order differs from the field order, because the BC list comes before S.
     */
    public DeleteSqlBuildersContainer(DeleteSqlBuilder deleteSqlBuilderT,
                               DeleteSqlBuilder deleteSqlBuilderB,
                               DeleteSqlBuilder deleteSqlBuilderH,
                               List<DeleteSqlBuilder> deleteSqlBuilderBCList,
                               DeleteSqlBuilder deleteSqlBuilderS) {
        this.deleteSqlBuilder = deleteSqlBuilderT;
        this.deleteSqlBuilderB = deleteSqlBuilderB;
        this.deleteSqlBuilderH = deleteSqlBuilderH;
        this.deleteSqlBuilderBCList = deleteSqlBuilderBCList;
        this.deleteSqlBuilderS = deleteSqlBuilderS;
    }

    public DeleteSqlBuilder getDeleteSqlBuilder() {
        return deleteSqlBuilder;
    }

    public DeleteSqlBuilder getDeleteSqlBuilderB() {
        return deleteSqlBuilderB;
    }

    public DeleteSqlBuilder getDeleteSqlBuilderH() {
        return deleteSqlBuilderH;
    }

    public DeleteSqlBuilder getDeleteSqlBuilderS() {
        return deleteSqlBuilderS;
    }

    /**
     * Builds a new list on each call in the order T, B, H, S and skips null builders. The BC list
     * is never included. Example: with only T and S set, the result is [T, S].
     */
    public List<DeleteSqlBuilder> getListOfAllBuilders() {
        List<DeleteSqlBuilder> deleteSqlBuilderList = new ArrayList<DeleteSqlBuilder>();
        if (deleteSqlBuilder != null) {
            deleteSqlBuilderList.add(deleteSqlBuilder);
        }
        if (deleteSqlBuilderB != null) {
            deleteSqlBuilderList.add(deleteSqlBuilderB);
        }
        if (deleteSqlBuilderH != null) {
            deleteSqlBuilderList.add(deleteSqlBuilderH);
        }
        if (deleteSqlBuilderS != null) {
            deleteSqlBuilderList.add(deleteSqlBuilderS);
        }

        return deleteSqlBuilderList;
    }

    /**
     * Returns the stored list itself, which is null if null was passed in.
     */
    public List<DeleteSqlBuilder> getDeleteSqlBuilderBCList() {
        return deleteSqlBuilderBCList;
    }


}
