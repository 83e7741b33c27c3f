/*
 * Builds a data dictionary menu for a status selection field's history. The root gets one submenu
 * per history part, TIME then USER, and each submenu holds one value item per status value, in the
 * field's order. Labels follow the menu's name type and values follow its value format, both read
 * through the base helper. A value combines the history field's name or label, the status value's
 * name and the part, or a reserved numeric id, and is cut to 255 characters. The status values are
 * copied into a new list at construction, so later changes to that list do not reach this helper.
 */
package com.zaldetra.arsys.server.domain.util.service.menu;

import com.zaldetra.arsys.domain.field.EnumItem;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.field.SelectionField;
import com.zaldetra.arsys.domain.menu.DataDictionaryMenu;
import com.zaldetra.arsys.domain.menu.FieldDataDictionaryMenu;
import com.zaldetra.arsys.domain.menu.ListMenu;
import com.zaldetra.arsys.domain.menu.Menu;
import com.zaldetra.arsys.domain.menu.MenuItem;
import com.zaldetra.arsys.domain.menu.impl.ListMenuImpl;
import com.zaldetra.arsys.domain.menu.impl.SubMenuItemImpl;
import com.zaldetra.arsys.domain.menu.impl.ValueMenuItemImpl;

import java.util.ArrayList;
import java.util.List;

public class StatusFieldDataDictionaryMenuHelper extends
    DataDictionaryMenuHelper {

  /**
   * Order matters here: position 0 is TIME and position 1 is USER, and addId turns these positions
   * into 2 and 1, so reordering this array changes every Id value.
   */
  private final String[] statusPartStrings = new String[] { "TIME", "USER" };
  private final String statusHistoryFieldName;
  private final String statusHistoryFieldLabel;
  /**
   * Positions in this list, not the enum item numbers, are the indexes written into Id labels and
   * Id values.
   */
  private final List<EnumItem> enumItems;

  public StatusFieldDataDictionaryMenuHelper(FieldDataDictionaryMenu menu,
      SelectionField statusField, String statusHistoryFieldName,
      String statusHistoryFieldLabel) {
    super(menu);
    // The assert only runs when assertions are enabled; without them, a null field fails with a
    // NullPointerException on the next line instead.
    assert (statusField != null);
    this.enumItems = new ArrayList<EnumItem>(
        statusField.getUnmodifiableValues());
    this.statusHistoryFieldName = statusHistoryFieldName;
    this.statusHistoryFieldLabel = statusHistoryFieldLabel;
  }

  /**
   * Each pass of the outer loop fills a whole submenu before adding it to the root, so the root
   * ends with two submenu items, each holding as many value items as there are status values; with
   * no status values, both submenus are empty.
   */
  public List<MenuItem> buildMenuContent() {
    // one sub menu per status history part, each listing every status value
    Menu root = getRoot();
    for (int part = 0; part < statusPartStrings.length; part++) {
      ListMenu subMenu = new ListMenuImpl();
      MenuItem menuItem = new SubMenuItemImpl(statusPartStrings[part],
          subMenu);
      for (int index = 0; index < enumItems.size(); index++) {
        int enumItemNumber = enumItems.get(index).getEnumItemNumber();
        String label = getLabel(part, index);
        String value = getValue(part, index, enumItemNumber);
        MenuItem subMenuItem = new ValueMenuItemImpl(label,
            value);
        subMenu.addItem(subMenuItem, false);
      }
      root.addItem(menuItem, false);
    }
    return root.getContent();
  }

  private String getEnumItemName(Integer index) {
    final EnumItem enumItem = enumItems.get(index);

    final String name = enumItem.getEnumItemName();

    return name;
  }

  private String getEnumItemLabel(Integer index) {
    final EnumItem enumItem = enumItems.get(index);

    final String label = enumItem.getEnumItemName();

    return label;
  }

  /**
   * The label comes from the status value alone, so an item reads the same under TIME and USER. Id
   * gives the list position, so the third value gives "2", and any name type not listed gives an
   * empty label.
   */
  private String getLabel(Integer part, Integer index) {
    final StringBuilder sb = new StringBuilder();
    final DataDictionaryMenu.DDMenuNameType nameType = getNameType();

    switch (nameType) {
    case DBName:
      sb.append(getEnumItemName(index));
      break;
    case LocalName:
      sb.append(getEnumItemLabel(index));
      break;
    case Id:
      sb.append(index);
      break;
    default:
      break;
    }
    return sb.toString();

  }

  private String getPartName(Integer part) {
    return statusPartStrings[part];
  }

  private String getPartLabel(Integer part) {
    return statusPartStrings[part];
  }

  /**
   * The last segment is 2 minus the part, so TIME (0) gives 2 and USER (1) gives 1; for index 0
   * under USER, the result is the reserved history id followed by ".0.1".
   */
  private static void addId(final StringBuilder sb, int index, int part) {
    final int userOrTime = 2
        - part;
    sb.append(ReservedFieldId.CORE_STATUS_HISTORY.id()).append(".")
        .append(index).append(".").append(userOrTime);
  }

  /**
   * Most formats join the field, the status value and the part with dots: field Status-History,
   * value New and part 0 give "Status-History.New.TIME". Localized formats use the history field
   * label instead, and the quote and dollar formats wrap that string.
   */
  private String getValue(Integer part, Integer index, Integer enumItemNumber) {
    final StringBuilder sb = new StringBuilder();

    final DataDictionaryMenu.DDMenuValueFormat valueFormat = getValueFormat();
    switch (valueFormat) {
    // None leaves the builder empty, so the menu value is an empty string.
    case None:
      break;
    // The Id form ends with the user/time part number. Index 2 with part TIME gives
    // "<history id>.2.2".
    case Id:
      addId(sb, index, part);
      break;
    case Name:
      sb.append(statusHistoryFieldName).append(".")
          .append(getEnumItemName(index)).append(".")
          .append(getPartName(part));
      break;
    case Quotes:
      sb.append("'");
      sb.append(statusHistoryFieldName).append(".")
          .append(getEnumItemName(index)).append(".")
          .append(getPartName(part));
      sb.append("'");
      break;
    case Dollars:
      sb.append("$");
      sb.append(statusHistoryFieldName).append(".")
          .append(getEnumItemName(index)).append(".")
          .append(getPartName(part));
      sb.append("$");
      break;
    // IdName puts the numeric id first, then a semicolon, then the dotted name, as in
    // "<id>.1.2;Status-History.Assigned.TIME".
    case IdName:
      addId(sb, index, part);
      sb.append(";");
      sb.append(statusHistoryFieldName).append(".")
          .append(getEnumItemName(index)).append(".")
          .append(getPartName(part));
      break;
    case LocalizedName:
      sb.append(statusHistoryFieldLabel).append(".")
          .append(getEnumItemLabel(index)).append(".")
          .append(getPartLabel(part));
      break;
    case LocalizedQuotes:
      sb.append("'");
      sb.append(statusHistoryFieldLabel).append(".")
          .append(getEnumItemLabel(index)).append(".")
          .append(getPartLabel(part));
      sb.append("'");
      break;
    case LocalizedDollars:
      sb.append("$");
      sb.append(statusHistoryFieldLabel).append(".")
          .append(getEnumItemLabel(index)).append(".")
          .append(getPartLabel(part));
      sb.append("$");
      break;
    case LocalizedId:
      addId(sb, index, part);
      sb.append(";");
      sb.append(statusHistoryFieldLabel).append(".")
          .append(getEnumItemLabel(index)).append(".")
          .append(getPartLabel(part));
      break;
    // The tab separates the two forms; AliasName below uses the same two pieces in the opposite
    // order.
    case NameAndLocalizedName:
      sb.append(statusHistoryFieldName).append(".")
          .append(getEnumItemName(index)).append(".")
          .append(getPartName(part));
      sb.append("\t");
      sb.append(statusHistoryFieldLabel).append(".")
          .append(getEnumItemLabel(index)).append(".")
          .append(getPartLabel(part));
      break;
    case AliasName:
      sb.append(statusHistoryFieldLabel).append(".")
          .append(getEnumItemLabel(index)).append(".")
          .append(getPartLabel(part));
      sb.append("\t");
      sb.append(statusHistoryFieldName).append(".")
          .append(getEnumItemName(index)).append(".")
          .append(getPartName(part));
      break;
    // Any format not listed falls back to the plain Name form.
    default:
      sb.append(statusHistoryFieldName).append(".")
          .append(getEnumItemName(index)).append(".")
          .append(getPartName(part));
      break;
    }

    // menu values are limited to 255 characters
    String value = sb.toString();
    // Only the first 255 characters are kept, so a 300-character value loses its last 45.
    if (value.length() > 255) {
      value = value.substring(0, 255);
    }
    return value;

  }
}
