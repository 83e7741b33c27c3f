/*
 * Base for data-dictionary menu helpers: it keeps the menu whose name type and value format drive
 * how items are labeled and valued, plus an empty list menu as root. Subclasses read the settings
 * through the getters, and idNeeded and labelNeeded tell from those settings whether a field's id
 * or localized label is needed.
 */
package com.zaldetra.arsys.server.domain.util.service.menu;

import com.zaldetra.arsys.domain.menu.DataDictionaryMenu;
import com.zaldetra.arsys.domain.menu.DataDictionaryMenu.DDMenuNameType;
import com.zaldetra.arsys.domain.menu.DataDictionaryMenu.DDMenuValueFormat;
import com.zaldetra.arsys.domain.menu.Menu;
import com.zaldetra.arsys.domain.menu.MenuItem;
import com.zaldetra.arsys.domain.menu.impl.ListMenuImpl;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class DataDictionaryMenuHelper {

    private final DataDictionaryMenu dataDictionaryMenu;

    private final Menu root;

    public DataDictionaryMenuHelper(DataDictionaryMenu menu) {
        this.dataDictionaryMenu = menu;
        // The root starts empty; nothing in this class adds to it.
        root = new ListMenuImpl();
    }

    public Menu getRoot() {
        return root;
    }

    /**
     * The items of the menu: those of the root. Subclasses fill the root from their data first;
     * this base adds none of its own.
     */
    public List<MenuItem> buildMenuContent() {
        return root.getContent();
    }

    public DataDictionaryMenu getDataDictionaryMenu() {
        return dataDictionaryMenu;
    }

    public DDMenuNameType getNameType() {
        return dataDictionaryMenu.getNameType();
    }

    public DDMenuValueFormat getValueFormat() {
        return dataDictionaryMenu.getValueFormat();
    }

    /**
     * True when the name type is Id or the value format is Id, IdName or LocalizedId, the settings
     * whose text includes the field id.
     */
    public boolean idNeeded() {
        List<DDMenuNameType> idNeededNameTypes = Collections.singletonList(DDMenuNameType.Id);
        List<DDMenuValueFormat> idNeededValueForms = Arrays.asList(DDMenuValueFormat.Id,
                DDMenuValueFormat.IdName, DDMenuValueFormat.LocalizedId);

        DDMenuNameType nameType = dataDictionaryMenu.getNameType();
        DDMenuValueFormat valueFormat = dataDictionaryMenu.getValueFormat();
        boolean idNeeded = false;
        if (idNeededNameTypes.contains(nameType)
                || idNeededValueForms.contains(valueFormat)) {
            idNeeded = true;
        }
        return idNeeded;
    }

    /**
     * True when the name type is LocalName or the value format is LocalizedName or
     * NameAndLocalizedName; with any other name type, formats such as LocalizedQuotes give false.
     */
    public boolean labelNeeded() {
        List<DDMenuNameType> labelNeededNameTypes = Collections.singletonList(DDMenuNameType.LocalName);
        List<DDMenuValueFormat> labelNeededValueForms = Arrays.asList(DDMenuValueFormat.LocalizedName,
                DDMenuValueFormat.NameAndLocalizedName);

        DDMenuNameType nameType = dataDictionaryMenu.getNameType();
        DDMenuValueFormat valueFormat = dataDictionaryMenu.getValueFormat();
        boolean lableNeeded = false;
        if (labelNeededNameTypes.contains(nameType)
                || labelNeededValueForms.contains(valueFormat)) {
            lableNeeded = true;
        }
        return lableNeeded;
    }

}
