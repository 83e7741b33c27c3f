/*
 * Builds the flat item list of a data-dictionary menu for one currency field, one item per index.
 * Index 0 is the field itself, the next indexes are fixed part suffixes, and the rest map
 * one-to-one onto the field's functional currency details. For each index, getLabel picks the
 * shown text and getValue formats the value from the menu's value format, adding the part suffix.
 * The menu settings come from the base class, and the view id chooses which field label is used.
 */
package com.zaldetra.arsys.server.domain.util.service.menu;

import com.zaldetra.arsys.domain.field.CurrencyField;
import com.zaldetra.arsys.domain.field.CurrencyField.CurrencyDetail;
import com.zaldetra.arsys.domain.menu.DataDictionaryMenu.DDMenuNameType;
import com.zaldetra.arsys.domain.menu.DataDictionaryMenu.DDMenuValueFormat;
import com.zaldetra.arsys.domain.menu.FieldDataDictionaryMenu;
import com.zaldetra.arsys.domain.menu.MenuItem;
import com.zaldetra.arsys.domain.menu.impl.ValueMenuItemImpl;

import java.util.ArrayList;
import java.util.List;

public class CurrencyFieldDataDictionaryMenuHelper extends DataDictionaryMenuHelper {

    /**
     * Part words for the items after the field; index i from 1 uses entry i - 1, so only indexes
     * below the array length read this table.
     */
    private final String[] currencyPartStrings = {"VALUE", "TYPE", "DATE"};

    private final CurrencyField currencyField;

    private final int vuiId;

    public CurrencyFieldDataDictionaryMenuHelper(FieldDataDictionaryMenu menu,
            int vuiId, CurrencyField currencyField) {
        super(menu);
        this.vuiId = vuiId;
        this.currencyField = currencyField;
    }

    public List<MenuItem> buildMenuContent() {
        List<MenuItem> menuItems = new ArrayList<>();
        // With 2 functional infos this is 3 + 2 = 5 items, indexes 0 to 4: 0 is the field, 1 and 2
        // are VALUE and TYPE, and 3 and 4 are the two currency codes.
        int numMenuItems = currencyPartStrings.length
                + currencyField.getFunctionalInfos().size();
        for (int index = 0; index < numMenuItems; index++) {
            String label = getLabel(index);
            String value = getValue(index);
            MenuItem menuItem = new ValueMenuItemImpl(label, value);
            menuItems.add(menuItem);
        }

        return menuItems;
    }

    private Integer getFieldId() {
        return currencyField.getId();
    }

    private String getFieldName() {
        return currencyField.getName();
    }

    private String getFieldLabel() {
        return currencyField.getFieldLabel(vuiId);
    }

    /**
     * Index 0 takes the label chosen by the menu's name type, indexes 1 and 2 show the part word,
     * and any higher index shows the code of the matching currency detail.
     */
    private String getLabel(int index) {
        StringBuilder sb = new StringBuilder();
        if (index == 0) {
            sb.append(getLabel());
        } else if (index > 0
                && index < currencyPartStrings.length) {
            sb.append(currencyPartStrings[index - 1]);
        } else {

            CurrencyDetail currencyDetail = getCurrencyDetail(index);
            sb.append(currencyDetail.getCurrencyCode());
        }

        return sb.toString();
    }

    /**
     * Suffix added after the field name: empty for the main field, otherwise a dot and the part
     * word or currency code, e.g. ".VALUE" for index 1.
     */
    private String getNameOfCurrPart(int index) {
        StringBuilder sb = new StringBuilder();
        if (index > 0
                && index < currencyPartStrings.length) {
            sb.append(".").append(currencyPartStrings[index - 1]);
        } else if (index == 0) {
            // main field ,do nothing
        } else {
            CurrencyDetail currencyDetail = getCurrencyDetail(index);
            sb.append(".").append(currencyDetail.getCurrencyCode());
        }

        return sb.toString();
    }

    /**
     * Builds the same suffix as getNameOfCurrPart; getValue uses it after the field id and in the
     * tab-separated formats.
     */
    private String getIdOfCurrPart(int index) {
        StringBuilder sb = new StringBuilder();
        if (index > 0
                && index < currencyPartStrings.length) {
            sb.append(".").append(currencyPartStrings[index - 1]);
        } else if (index == 0) {
            // main field ,do nothing
        } else {
            CurrencyDetail currencyDetail = getCurrencyDetail(index);
            sb.append(".").append(currencyDetail.getCurrencyCode());
        }

        return sb.toString();
    }

    private CurrencyDetail getCurrencyDetail(int index) {
        List<CurrencyDetail> currencyDetails = currencyField.getFunctionalInfos();
        // Index 3 maps to detail 0 because indexes 0 to 2 belong to the field and its parts; an
        // index past the list throws IndexOutOfBoundsException.
        return currencyDetails.get(index - currencyPartStrings.length);
    }

    private String getLabel() {
        StringBuilder sb = new StringBuilder();
        DDMenuNameType nameType = getNameType();

        // A null name type throws NullPointerException at the switch; an unlisted type gives an
        // empty label.
        switch (nameType) {
            case DBName:
                sb.append(getFieldName());
                break;

            case LocalName:
                sb.append(getFieldLabel());
                break;

            case Id:
                sb.append(getFieldId());
                break;

            default:
        }

        return sb.toString();
    }

    private String getValue(int index) {
        StringBuilder sb = new StringBuilder();
        DDMenuValueFormat valueFormat = getValueFormat();

        // An unlisted format leaves the value empty. Example: field Amount with id 8 at index 1
        // gives 'Amount.VALUE' under Quotes and 8.VALUE;Amount.VALUE under IdName.
        switch (valueFormat) {
            case Id:
                sb.append(getFieldId()).append(getIdOfCurrPart(index));
                break;
            case Name:
                sb.append(getFieldName()).append(getNameOfCurrPart(index));
                break;
            case Quotes:
                sb.append("'").append(getFieldName())
                        .append(getNameOfCurrPart(index)).append("'");
                break;
            case Dollars:
                sb.append("$").append(getFieldName())
                        .append(getNameOfCurrPart(index)).append("$");
                break;
            case IdName:
                sb.append(getFieldId()).append(getIdOfCurrPart(index))
                        .append(";").append(getFieldName())
                        .append(getNameOfCurrPart(index));
                break;
            case LocalizedName:
                sb.append(getFieldLabel()).append(getNameOfCurrPart(index));
                break;
            case LocalizedQuotes:
                sb.append("'").append(getFieldLabel())
                        .append(getNameOfCurrPart(index)).append("'");
                break;
            case LocalizedDollars:
                sb.append("$").append(getFieldLabel())
                        .append(getNameOfCurrPart(index)).append("$");
                break;
            case LocalizedId:
                sb.append(getFieldId()).append(getIdOfCurrPart(index))
                        .append(";").append(getFieldLabel())
                        .append(getNameOfCurrPart(index));
                break;
            case NameAndLocalizedName:
                // Both tab-separated formats join two texts, each followed by the part suffix:
                // name then label here, label then name for AliasName.
                sb.append(getFieldName()).append(getIdOfCurrPart(index))
                        .append("\t").append(getFieldLabel())
                        .append(getNameOfCurrPart(index));
                break;
            case AliasName:
                sb.append(getFieldLabel()).append(getIdOfCurrPart(index))
                        .append("\t").append(getFieldName())
                        .append(getNameOfCurrPart(index));
                break;
            default:
        }

        String value = sb.toString();
        // Values keep only their first 255 characters, so a long name can lose the tail of its
        // suffix.
        if (value.length() > 255) {
            value = value.substring(0, 255);
        }

        return value;
    }
}
