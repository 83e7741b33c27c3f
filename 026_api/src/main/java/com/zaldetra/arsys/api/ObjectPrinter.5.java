package com.zaldetra.arsys.api;
import java.util.List;

public abstract class ObjectPrinter
{
  /**
   * Each nesting level appends this to the caller's indent. For example, with pTab "" an object's
   * fields print at 4 spaces, and the fields of list elements print at 8 spaces.
   */
  static String tab = "    "; // 4 spaces

  // Other objects: RoleInfo, UserInfo, UserLicenseInfo, FieldLimit,
  // FieldMapping,
  // CharMenu, ServerInfo, ProcessResult
  
  public void printRoleInfo(String pTab, String pHeader, RoleInfo pRoleInfo)
  {
    // print header of this object
    printHeader(pTab, pHeader, "\n");
    // The header is printed before the null check, so a null object still shows its header,
    // followed by a null marker one level deeper.
    if (pRoleInfo == null)
    {
      printHeader(pTab + tab, " Null RoleInfo....", "\n");
      return;
    }
    // print fields
    printLong(pTab + tab, "Role ID: ", pRoleInfo.getId(), "\n");
    // A role prints its ID, name and type at one level below its header, with no trailing blank
    // line. Inside a list, the list's printNewLine after the loop is the only separator.
    printString(pTab + tab, "Role name: ", pRoleInfo.getName(), "\n");
    printLong(pTab + tab, "Role Type: ", pRoleInfo.getRoleType(), "\n");
  }

  /**
   * Prints the RoleInfo list.
   * @param pTab -tab if any to be added for proper formating
   * @param pHeader -Text to be associated with this list
   * @param pRoleInfoList -list of roleinfo objects
   */

  public void printRoleInfoList(String pTab, String pHeader,
      RoleInfo[] pRoleInfoList) {

    // print header of this object
    printHeader(pTab, pHeader, "\n");
    // Like the other list printers, a null array prints a marker and returns. An empty array
    // prints "Number of Items: 0" and then the blank line.
    if (pRoleInfoList == null) {
      printHeader(pTab + tab, "Null RoleInfo List..", "\n");
      return;
    }
    // print header and data of each element
    printInt(pTab + tab, "Number of Items: ", pRoleInfoList.length, "\n");
    // print the description of each element
    for (int i = 0; i < pRoleInfoList.length; i++) {
      // Each element gets a null header and is indented one level past the count line. Its fields
      // end up two levels below the list header.
      printRoleInfo(pTab + tab, null, pRoleInfoList[i]);
    }
    printNewLine();
  }

  /**
   * Prints UserLicenseInfo object
   * 
   * @param pTab -
   *          tab if any to be added for proper formating
   * @param pHeader -
   *          Text to be associated with this object
   * @param pUserLicenseInfo -
   *          UserLicenseInfo object
   */

  public void printUserLicenseInfo(String pTab, String pHeader,
      UserLicenseInfo pUserLicenseInfo) {

    // print header of this object
    printHeader(pTab, pHeader, "\n");
    if (pUserLicenseInfo == null) {
      printHeader(pTab + tab, " Null UserLicenseInfo.....", "\n");
      return;
    }
    // print the data of this object
    printInt(pTab + tab, "License Tag: ", pUserLicenseInfo.getLicenseTag(),
        "\n");
    printInt(pTab + tab, "License Type: ", pUserLicenseInfo.getLicenseType(),
        "\n");
    printInt(pTab + tab, "Current License Type: ", pUserLicenseInfo
        .getCurrentLicenseType(), "\n");
    // The leading spaces inside this label make the pool line print four spaces deeper than its
    // sibling fields.
    printInt(pTab + tab, "    License Pool: ", pUserLicenseInfo.getLicensePool(),
        "\n");
    printString(pTab + tab, "License Descriptor: ", pUserLicenseInfo
        .getAppLicenseDescriptor(), "\n");
    printNewLine();
  }

  /**
   * Prints UserLicenseInfo List
   * 
   * @param pTab -
   *          tab if any to be added for proper formating
   * @param pHeader -
   *          Text to be associated with this list
   * @param pUserLicenseInfoList -
   *          UserLicenseInfo list
   */

  public void printUserLicenseInfoList(String pTab, String pHeader,
      UserLicenseInfo[] pUserLicenseInfoList) {

    // print header of this object
    printHeader(pTab, pHeader, "\n");
    if (pUserLicenseInfoList == null) {
      printHeader(pTab + tab, "Null UserLicenseInfo list..", "\n");
      return;
    }
    // print the data of this object
    // print header and data of each element
    printInt(pTab + tab, "Number of Items: ", pUserLicenseInfoList.length, "\n");
    // print the description of each element
    for (int i = 0; i < pUserLicenseInfoList.length; i++) {
      // printUserLicenseInfo ends with its own printNewLine, so elements are separated by blank
      // lines as well as ending with one.
      printUserLicenseInfo(pTab + tab, null, pUserLicenseInfoList[i]);
    }
    printNewLine();
  }

  /**
   * Prints UserInfo Object
   * 
   * @param pTab -
   *          tab if any to be added for proper formating
   * @param pHeader -
   *          Text to be associated with this object
   * @param pUserInfo -
   *          UserInfo object
   */

  public void printUserInfo(String pTab, String pHeader, UserInfo pUserInfo) {

    // print header of this object
    printHeader(pTab, pHeader, "\n");
    if (pUserInfo == null) {
      printHeader(pTab + tab, " Null UserInfo....", "\n");
      return;
    }
    // print fields
    // print scalar values
    printString(pTab + tab, "User name: ", pUserInfo.getUserName(), "\n");

    // print LicenseInfo
    print(pTab + tab, "license List: ", pUserInfo.getLicenseInfo());

    // Timestamps go through printTimestamp, which takes no line terminator argument, unlike the
    // scalar printers around it.
    printTimestamp(pTab + tab, "Last Access Time: ", pUserInfo
        .getLastAccessTime());
    printString(pTab + tab, "Email Address: ", pUserInfo.getEmailAddress(),
        "\n");

    printInt(pTab + tab, "Default notify mechanism: ", pUserInfo
        .getDefaultNotifyMechanism(), "\n");
    printTimestamp(pTab + tab, "Connection Time: ", pUserInfo
        .getConnectionTime());
    printNewLine();
  }

  /**
   * Prints the admin, subadmin and customize group flags of an ARServerUser
   * @param pTab -tab if any to be added for proper formating
   * @param pHeader -Text to be associated with this object
   * @param pUserInfo -ARServerUser object
   */
  public void printARServerUser(String pTab, String pHeader, ARServerUser pUserInfo)
  {
      // Unlike the other printers, this one writes the null marker and the flags at pTab itself,
      // not one level deeper.
      printHeader(pTab, pHeader, "\n");
      if(pUserInfo == null)
      {
          printHeader(pTab, " Null UserInfo....", "\n");
          return;
      }
      // If any of the three flag lookups throws ARException, the flags not yet printed are skipped
      // and nothing else is written.
      try {
          printBoolean(pTab, "Admin Flag: ", pUserInfo.isAdministrator(), "\n");
          printBoolean(pTab, "SubAdmin Flag: ", pUserInfo.isSubAdministrator(), "\n");
          printBoolean(pTab, "Custom Flag: ", pUserInfo.isMemberOfCustomizeGroup(), "\n");
      }
      catch(ARException e) {
          e.toString();
          return;
      }
  }
  /**
   * Prints UserInfo List
   * 
   * @param pTab -
   *          tab if any to be added for proper formating
   * @param pHeader -
   *          Text to be associated with this list
   * @param pUserInfoList -
   *          UserInfo list
   */

  public void printUserInfoList(String pTab, String pHeader,
      UserInfo[] pUserInfoList) {

    // print header of this object
    printHeader(pTab, pHeader, "\n");
    if (pUserInfoList == null) {
      printHeader(pTab + tab, "Null UserInfo list..", "\n");
      return;
    }
    // print header and data of each element
    printInt(pTab + tab, "Number of Items: ", pUserInfoList.length, "\n");
    // print the description of each element
    for (int i = 0; i < pUserInfoList.length; i++) {
      // A null element reaches printUserInfo, which prints its own null marker, so one bad entry
      // does not stop the rest of the list.
      printUserInfo(pTab + tab, null, pUserInfoList[i]);
    }

    printNewLine();
  }

  /**
   * Prints FieldLimit object
   * 
   * @param pTab -
   *          tab if any to be added for proper formating
   * @param pHeader -
   *          Text to be associated with this object
   * @param pFieldLimit -
   *          integerFieldLimit object
   */

  public void printIntegerLimitInfo(String pTab, String pHeader,
      IntegerFieldLimit pFieldLimit) {

    // print header of this object
    printHeader(pTab, pHeader, "\n");
    if (pFieldLimit == null) {
      printHeader(pTab + tab, " Null IntegerLimitInfo.....", "\n");
      return;
    }
    // print the data of this object
    // print FIELDLIMIT
    printLong(pTab + tab, "High Range: ", pFieldLimit.getHighRange(), "\n");
    printLong(pTab + tab, "Low Range : ", pFieldLimit.getLowRange(), "\n");
    printNewLine();
  }

  /**
   * Prints RealFieldLimit object
   * 
   * @param pTab -
   *          tab if any to be added for proper formating
   * @param pHeader -
   *          Text to be associated with this object
   * @param pFieldLimit -
   *          RealFieldLimit object
   */

  public void printRealLimitInfo(String pTab, String pHeader,
      RealFieldLimit pFieldLimit) {

    // print header of this object
    printHeader(pTab, pHeader, "\n");
    if (pFieldLimit == null) {
      printHeader(pTab + tab, " Null RealLimits Info", "\n");
      return;
    }
    // The real-number ranges are joined into the header text by string concatenation, so they
    // appear in their toString form rather than through printLong.
    printHeader(pTab + tab, "High Range: " + pFieldLimit.getHighRange(), "\n");
    printHeader(pTab + tab, "Low  Range: " + pFieldLimit.getLowRange(), "\n");
    printInt(pTab + tab, "Precision: ", pFieldLimit.getPrecision(), "\n");
    printNewLine();
  }

  /**
   * Prints CharacterFieldLimit object
   * 
   * @param pTab -
   *          tab if any to be added for proper formating
   * @param pHeader -
   *          Text to be associated with this object
   * @param pCharFieldLimit -
   *          CharacterFieldLimit object
   */

  public void printCharLimitInfo(String pTab, String pHeader,
      CharacterFieldLimit pCharFieldLimit) {

    // print header of this object
    printHeader(pTab, pHeader, "\n");
    if (pCharFieldLimit == null) {
      printHeader(pTab + tab, " Null Char Limit Info", "\n");
      return;
    }
    // print the data of this object
    printInt(pTab + tab, "Maximum length: ", pCharFieldLimit.getMaxLength(),
        "\n");
    printInt(pTab + tab, "Menu style: ", pCharFieldLimit.getMenuStyle(), "\n");
    printInt(pTab + tab, "QBE match operation: ", pCharFieldLimit.getQBEMatch(),
        "\n");
    printInt(pTab + tab, "FullText Options:", pCharFieldLimit.getFullTextOption(),
        "\n");
    printString(pTab + tab, "Character menu:", pCharFieldLimit.getCharMenu(),
        "\n");
    printString(pTab + tab, "Pattern:", pCharFieldLimit.getPattern(), "\n");
    printNewLine();
  }

  /**
   * Prints DiaryFieldLimit object
   * 
   * @param pTab -
   *          tab if any to be added for proper formating
   * @param pHeader -
   *          Text to be associated with this object
   * @param pDiaryFieldLimit -
   *          DiaryFieldLimit object
   */

  public void printDiaryLimitInfo(String pTab, String pHeader,
      DiaryFieldLimit pDiaryFieldLimit) {

    // print header of this object
    printHeader(pTab, pHeader, "\n");
    if (pDiaryFieldLimit == null) {
      printHeader(pTab + tab, " Null DiaryList Limit Info....", "\n");
      return;

    }
    // print the data of this object
    printInt(pTab + tab, "FullText Options:", pDiaryFieldLimit.getFullTextOption(),
        "\n");
    printNewLine();
  }

  /**
   * Prints AttachmentFieldLimit object
   * 
   * @param pTab -
   *          tab if any to be added for proper formating
   * @param pHeader -
   *          Text to be associated with this object
   * @param pAttachmentFieldLimit -
   *          AttachmentFieldLimit object
   */

  public void printAttachmentLimitInfo(String pTab, String pHeader,
      AttachmentFieldLimit pAttachmentFieldLimit) {

    // print header of this object
    printHeader(pTab, pHeader, "\n");
    if (pAttachmentFieldLimit == null) {
      printHeader(pTab + tab, " Null AttachmentLimitInfo....", "\n");
      return;
    }
    // print the data of this object
    // print FIELDLIMIT
    printLong(pTab + tab, "Maximum Size: ", pAttachmentFieldLimit.getMaxSize(),
        "\n");
    printInt(pTab + tab, "Attachment Type: ", pAttachmentFieldLimit.getAttachType(),
        "\n");
    printInt(pTab + tab, "FullText Options:", pAttachmentFieldLimit
        .getFullTextOption(), "\n");
    printNewLine();
  }

  /**
   * Prints TableFieldLimit object
   * 
   * @param pTab -
   *          tab if any to be added for proper formating
   * @param pHeader -
   *          Text to be associated with this object
   * @param pTableLimit -
   *          TableFieldLimit object
   */

  public void printTableLimitInfo(String pTab, String pHeader,
      TableFieldLimit pTableLimit) {

    // print header of this object
    printHeader(pTab, pHeader, "\n");
    if (pTableLimit == null) {
      printHeader(pTab + tab, " Null TableLimitInfo...", "\n");
      return;
    }
    // print the data of this object
    // print Strings
    printString(pTab + tab, "Form: ", pTableLimit.getForm(), "\n");
    printString(pTab + tab, "Server: ", pTableLimit.getServer(), "\n");

    // print Qualification Info
    printQualifierInfo(pTab + tab, "Qualifier: ", pTableLimit.getQualifier());

    // print int values
    printInt(pTab + tab, "numColumns: ", pTableLimit.getColumnCount(), "\n");
    printInt(pTab + tab, "MaxRetrieve: ", pTableLimit.getMaxRetrieve(), "\n");

    printString(pTab + tab, "Sample Form: ", pTableLimit.getSampleForm(), "\n");
    printString(pTab + tab, "Sample Server: ", pTableLimit.getSampleServer(),
        "\n");

    printNewLine();
  }

  /**
   * Prints ViewFieldLimit object
   * 
   * @param pTab -
   *          tab if any to be added for proper formating
   * @param pHeader -
   *          Text to be associated with this object
   * @param pViewFieldLimit -
   *          ViewFieldLimit object
   */

  public void printViewLimits(String pTab, String pHeader,
      ViewFieldLimit pViewFieldLimit) {

    // print header of this object
    printHeader(pTab, pHeader, "\n");
    if (pViewFieldLimit == null) {
      printHeader(pTab + tab, " Null ViewLimits ...", "\n");
      return;
    }
    // print the data of this object
    printInt(pTab + tab, "Maximum field Length: ",
        pViewFieldLimit.getMaxLength(), "\n");
    printNewLine();
  }

  /**
   * Prints DisplayFieldLimit object
   * 
   * @param pTab -
   *          tab if any to be added for proper formating
   * @param pHeader -
   *          Text to be associated with this object
   * @param pDisplayFieldLimit -
   *          DisplayFieldLimit object
   */

  public void printDisplayLimits(String pTab, String pHeader,
      DisplayFieldLimit pDisplayFieldLimit) {

    // print header of this object
    printHeader(pTab, pHeader, "\n");
    if (pDisplayFieldLimit == null) {
      printHeader(pTab + tab, " Null DisplayLimits ...", "\n");
      return;
    }
    // print the data of this object
    printInt(pTab + tab, "Maximum field Length: ", pDisplayFieldLimit
        .getMaxLength(), "\n");
    printNewLine();
  }

  /**
   * Prints EnumItem object
   * 
   * @param pTab -
   *          tab if any to be added for proper formating
   * @param pHeader -
   *          Text to be associated with this object
   * @param pEnumItem -
   *          EnumItem object
   */

  public void printEnumItem(String pTab, String pHeader, EnumItem pEnumItem) {

    // This printer writes no header, and pHeader is not used. Its fields are indented one level
    // past pTab whether or not the item is null.
    if (pEnumItem != null) {
      printString(pTab + tab, "Name: ", pEnumItem.getEnumItemName(), "\n");
      printLong(pTab + tab, "Number: ", pEnumItem.getEnumItemNumber(), "\n");
    } else {

      printString(pTab + tab, "Enum Item: ", "null", "\n");
    }
  }

  /**
   * Prints a list of EnumItem objects
   * 
   * @param pTab -
   *          tab if any to be added for proper formating
   * @param pHeader -
   *          Text to be associated with this object
   * @param pEnumItemList -
   *          List of objects to be iterated over
   */

  public void printEnumItemList(String pTab, String pHeader,
      EnumItem[] pEnumItemList) {

    // print header of this object
    printHeader(pTab, pHeader, "\n");
    // print header and data of each element
    printInt(pTab + tab, "Number of enum items: ", pEnumItemList.length, "\n");
    // Items are passed the list's own pTab. printEnumItem adds one level itself, so item fields
    // line up with the count line.
    for (int i = 0; i < pEnumItemList.length; i++) {
      printEnumItem(pTab, pHeader, pEnumItemList[i]);
    }
    printNewLine();
  }

  /**
   * Prints EnumLimitInfo object
   * 
   * @param pTab -
   *          tab if any to be added for proper formating
   * @param pHeader -
   *          Text to be associated with this object
   * @param pSelectionFieldLimit -
   *          SelectionFieldLimit object
   */

  public void printEnumLimitInfo(String pTab, String pHeader,
      SelectionFieldLimit pSelectionFieldLimit) {

    // print header of this object
    printHeader(pTab, pHeader, "\n");
    // A null limit prints a marker. For a non-null one the style is always printed, but values
    // follow only for the styles handled in the switch below.
    if (pSelectionFieldLimit == null) {
      printHeader(pTab + tab, " Null EnumLimitInfo ...", "\n");
      return;
    }
    // print the data of this object
    int listStyle = pSelectionFieldLimit.getListStyle();

    printInt(pTab + tab, "EnumList Style: ", pSelectionFieldLimit.getListStyle(),
        "\n");

    // Styles 1 and 2 both print getValues() and a blank line. Any other style prints only the
    // style number, with no trailing blank line.
    switch (listStyle) {
      case 1:
        print(pTab + tab, "Enum Values: ", pSelectionFieldLimit.getValues());
        printNewLine();
        break;
      case 2:
        // print name and number of each enum item
        print(pTab + tab, "Enum Items: ", pSelectionFieldLimit.getValues());
        printNewLine();
        break;
    }
  }

  /**
   * Prints ColumnFieldLimit object
   * 
   * @param pTab -
   *          tab if any to be added for proper formating
   * @param pHeader -
   *          Text to be associated with this object
   * @param pColumnLimit -
   *          ColumnFieldLimit object
   */

  public void printColumnLimitInfo(String pTab, String pHeader,
      ColumnFieldLimit pColumnLimit) {

    // print header of this object
    printHeader(pTab, pHeader, "\n");
    if (pColumnLimit == null) {
      printHeader(pTab + tab, " Null ColumnLimitInfo....", "\n");
      return;
    }
    printInt(pTab + tab, "Column Length: ", pColumnLimit.getColumnLength(), "\n");
    printInt(pTab + tab, "Parent (Field ID ): ", pColumnLimit.getParent(), "\n");
    printInt(pTab + tab, "Data Field: ", pColumnLimit.getDataField(), "\n");
    printNewLine();
  }

  /**
   * Prints DecimalFieldLimit object
   * 
   * @param pTab -
   *          tab if any to be added for proper formating
   * @param pHeader -
   *          Text to be associated with this object
   * @param pDecimalLimit -
   *          DecimalFieldLimit object
   */

  public void printDecimalLimitInfo(String pTab, String pHeader,
      DecimalFieldLimit pDecimalLimit) {

    // print header of this object
    printHeader(pTab, pHeader, "\n");
    if (pDecimalLimit == null) {
      printHeader(pTab + tab, " Null DecimalLimitInfo...", "\n");
      return;
    }
    // print the data of this object
    printHeader(pTab + tab, "Low Range: " + pDecimalLimit.getLowRange(), "\n");
    // As with the real limits, the decimal ranges are concatenated into the header text instead of
    // going through a typed printer.
    printHeader(pTab + tab, "High Range: " + pDecimalLimit.getHighRange(), "\n");
    printInt(pTab + tab, "Precision: ", pDecimalLimit.getPrecision(), "\n");
    printNewLine();
  }

  /**
   * Prints CurrencyFieldLimit object
   * 
   * @param pTab -
   *          tab if any to be added for proper formating
   * @param pHeader -
   *          Text to be associated with this object
   * @param pCurrencyLimit -
   *          CurrencyFieldLimit object
   */

  public void printCurrencyLimitInfo(String pTab, String pHeader,
      CurrencyFieldLimit pCurrencyLimit) {


    // print header of this object
    printHeader(pTab, pHeader, "\n");
    if (pCurrencyLimit == null) {
      printHeader(pTab + tab, " Null CurrencyLimitInfo...", "\n");
      return;
    }
    // print the data of this object
    printHeader(pTab + tab, "Low Range: " + pCurrencyLimit.getLowRange(), "\n");
    printHeader(pTab + tab, "High Range: " + pCurrencyLimit.getHighRange(),
        "\n");
    printInt(pTab + tab, "Precision: ", pCurrencyLimit.getPrecision(), "\n");

    // Get all Functional Items to the display
    List allowableItems = pCurrencyLimit.getFunctional();
    // These count lines go through printResult with a fixed three-space prefix, so they do not
    // follow pTab the way the surrounding lines do.
    printResult("   Functional Currencies: " + allowableItems.size()
        + "  items" + "\n");
    for (int item = 0; item < allowableItems.size(); item++) {
      printString(pTab + tab, "  Currency Code: ",
        ((CurrencyDetail) allowableItems.get(item)).getCurrencyCode(), "\n");
      printInt(pTab + tab, "   Precision:",
        ((CurrencyDetail) allowableItems.get(item)).getPrecision(), "\n");
    }

    // Get all Allowable Items to the display
    allowableItems = pCurrencyLimit.getAllowable();
    printResult("   Allowable Currencies: " + allowableItems.size()
        + "  items" + "\n");
    for (int item = 0; item < allowableItems.size(); item++) {
      printString(pTab + tab, " Currency Code: ",
        ((CurrencyDetail) allowableItems.get(item)).getCurrencyCode(), "\n");
      printInt(pTab + tab, " Precision: ",
        ((CurrencyDetail) allowableItems.get(item)).getPrecision(), "\n");
    }

    printNewLine();
  }

  // Character Menu

  /**
   * Prints CharMenuQueryInfo object
   * 
   * @param pTab -
   *          tab if any to be added for proper formating
   * @param pHeader -
   *          Text to be associated with this object
   * @param pQueryMenu -
   *          CharMenuQueryInfo object
   */

  public void printCharMenuQueryInfo(String pTab, String pHeader,
      QueryMenu pQueryMenu) {

    // print header of this object
    printHeader(pTab, pHeader, "\n");
    if (pQueryMenu == null) {
      printHeader(pTab + tab, " Null CharMenuQueryInfo....", "\n");
      return;
    }
    // print the data of this object
    // print Strings
    printString(pTab + tab, "Form name: ", pQueryMenu.getForm(), "\n");
    printString(pTab + tab, "Server name: ", pQueryMenu.getServer(), "\n");

    // The label field IDs are a list and are printed with printIntList. The value field is a
    // single int.
    printIntList(pTab + tab, "Label Field Id: ", pQueryMenu.getLabelField());
    printInt(pTab + tab, "Value Field Id: ", pQueryMenu.getValueField(), "\n");
    printBoolean(pTab + tab, "Sort on Label: ", pQueryMenu.isSortOnLabel(), "\n");
    printQualifierInfo(pTab + tab, "Qualifier: ", pQueryMenu.getQualification());
    printString(pTab + tab, "Sample Form name: ", pQueryMenu.getSampleForm(),
        "\n");
    printString(pTab + tab, "Sample Server name: ", pQueryMenu.getSampleServer(),
        "\n");
    printNewLine();
  }

  /**
   * Prints CharMenuSQLInfo object
   * 
   * @param pTab -
   *          tab if any to be added for proper formating
   * @param pHeader -
   *          Text to be associated with this object
   * @param pSqlMenu -
   *          CharMenuSQLInfo object
   */

  public void printCharMenuSQLInfo(String pTab, String pHeader,
      SqlMenu pSqlMenu) {

    // print header of this object
    printHeader(pTab, pHeader, "\n");
    if (pSqlMenu == null) {
      printHeader(pTab + tab, " Null CharMenuSQLInfo....", "\n");
      return;
    }
    // print the data of this object
    // print Strings
    printString(pTab + tab, "Server name: ", pSqlMenu.getServer(), "\n");
    // The label index line is assembled piece by piece: indent and label first, then each value,
    // then the newline on its own.
    printString(pTab + tab + "Label Index: ");
    List<Integer> labelIndex = pSqlMenu.getLabelIndex();
    for (int i = 0; i < labelIndex.size(); i++)
    {
      // Zero entries are left out. A comma goes before every printed entry past index 0. For
      // example, [2, 0, 4] prints "2,4".
      if ((labelIndex.get(i)).intValue() != 0)
      {
        if (i > 0)
        {
          printString(",");
        }
        String strValue = labelIndex.get(i) + "";
        printResult(strValue);
      }
    }
    printString("\n");

    printInt(pTab + tab, "Value Index: ", pSqlMenu.getValueIndex(), "\n");

    // Menu class Data
    printString(pTab + tab, "SQL Command: ", pSqlMenu.getSQLCommand(), "\n");
    printNewLine();
  }

  /**
   * Prints CharMenuItemInfo object
   * 
   * @param pTab -
   *          tab if any to be added for proper formating
   * @param pHeader -
   *          Text to be associated with this object
   * @param pMenuItem -
   *          CharMenuItemInfo object
   */

  public void printCharMenuItemInfo(String pTab, String pHeader,
      MenuItem pMenuItem) {

    // print header of this object
    printHeader(pTab, pHeader, "\n");
    if (pMenuItem == null) {
      printHeader(pTab + tab, "Null Char Menu list Info..", "\n");
      return;
    }
    // print the data of this object
    printInt(pTab + tab, "Type: ", pMenuItem.getType(), "\n");
    printString(pTab + tab, "Label: ", pMenuItem.getLabel(), "\n");
    // Type 2 holds a submenu and type 1 holds a value string. Any other type prints an "Invalid
    // Menu Type" line.
    switch (pMenuItem.getType()) {
      case 2:
        // This recursion mirrors the menu tree. Each submenu depth adds two indent levels: one for
        // the list, and one for its items. Recursion depth equals menu nesting depth.
        printCharMenuItemInfoList(pTab + tab, "Char Menu List : ", pMenuItem
            .getSubMenu());
        break;
      case 1:
        String value = pMenuItem.getValue();
        printString(pTab + tab, "Menu Item: ", value, "\n");
        break;
      default:
        printString(pTab + tab + "Invalid Menu Type : " + pMenuItem
            .getType());
        break;
    }
    printNewLine();
  }

  /**
   * Prints CharMenuInfo object
   * 
   * @param pTab -
   *          tab if any to be added for proper formating
   * @param pHeader -
   *          Text to be associated with this object
   * @param pMenu -
   *          CharMenuInfo object
   */

  public void printCharMenuInfo(String pTab, String pHeader, Menu pMenu) {

    // print header of this object
    printHeader(pTab, pHeader, "\n");
    if (pMenu == null) {
      printHeader(pTab + tab, "Null CharMenuInfo..", "\n");
      return;
    }
    // print the data of this object
    printString(pTab + tab + "Menu Type: ");
    // The type name is written with empty indent and label directly after the "Menu Type: " text.
    // The detail printer then follows one level deeper.
    switch (pMenu.getMenuType()) {
      case 1:
        printString("", "", "LIST", "\n");
        // Each cast relies on the menu type matching the concrete subclass. A Menu reporting type
        // 1 that is not a ListMenu throws ClassCastException here.
        printCharMenuListInfo(pTab + tab, null, (ListMenu) pMenu);
        break;
      case 2:
        printString("", "", "QUERY", "\n");
        printCharMenuQueryInfo(pTab + tab, null, (QueryMenu) pMenu);
        break;
      case 3:
        printString("", "", "FILE", "\n");
        printCharMenuFileInfo(pTab + tab, null, (FileMenu) pMenu);
        break;
      case 4:
        printString("", "", "SQL", "\n");
        printCharMenuSQLInfo(pTab + tab, null, (SqlMenu) pMenu);
        break;
      // An unknown menu type prints its number and prints no type-specific detail.
      default:
        printString("", "", "Invalid menu type : " + pMenu.getMenuType(), "\n");
        break;
    }
    printNewLine();
  }

  /**
   * Prints CharMenuItemInfo list object
   * 
   * @param pTab -
   *          tab if any to be added for proper formating
   * @param pHeader -
   *          Text to be associated with this object
   * @param pMenuItemList -
   *          List of CharMenuItemInfo objects
   */

  public void printCharMenuItemInfoList(String pTab, String pHeader,
      List<MenuItem> pMenuItemList) {

    // print header of this object
    printHeader(pTab, pHeader, "\n");
    if (pMenuItemList == null) {
      printHeader(pTab + tab, "Null CharMenuItemInfo list..", "\n");
      return;
    }
    // print header and data of each element
    printInt(pTab + tab, "Number of Items: ", pMenuItemList.size(), "\n");

    // print the description of each element

    for (int i = 0; i < pMenuItemList.size(); i++) {
      printCharMenuItemInfo(pTab + tab, null, pMenuItemList.get(i));
    }
    printNewLine();
  }

  /**
   * Prints CharMenuListInfo object
   * 
   * @param pTab -
   *          tab if any to be added for proper formating
   * @param pHeader -
   *          Text to be associated with this object
   * @param pListMenu -
   *          CharMenuListInfo object
   */

  public void printCharMenuListInfo(String pTab, String pHeader,
      ListMenu pListMenu) {

    // print header of this object
    printHeader(pTab, pHeader, "\n");
    if (pListMenu == null) {
      printHeader(pTab + tab, "Null Char Menu list Info..", "\n");
      return;
    }
    // print the data of this object

    printCharMenuItemInfoList(pTab + tab, "Char Menu List : ", pListMenu.getItems());
    printNewLine();
  }

  /**
   * Prints CharMenuFileInfo object
   * 
   * @param pTab -
   *          tab if any to be added for proper formating
   * @param pHeader -
   *          Text to be associated with this object
   * @param pFileMenu -
   *          CharMenuFileInfo object
   */

  public void printCharMenuFileInfo(String pTab, String pHeader,
      FileMenu pFileMenu) {

    // print header of this object
    printHeader(pTab, pHeader, "\n");
    if (pFileMenu == null) {
      printHeader(pTab + tab, "Null Char Menu File Info..", "\n");
      return;
    }
    // print the data of this object
    String fileLoc;
    // Only location 1 is shown as SERVER. Every other value, including 0 and negatives, is shown
    // as CLIENT.
    if (pFileMenu.getLocation() == 1) {
      fileLoc = "SERVER";
    } else {
      fileLoc = "CLIENT";
    }
    printString(pTab + tab, "File Location: ", fileLoc, "\n");

    // A null file name is printed as the literal text "Null" instead of being passed on to
    // printString.
    if (pFileMenu.getFileName() != null) {
      printString(pTab + tab, "File Name: ", pFileMenu.getFileName(), "\n");
    } else {
      printString(pTab + tab, "File Name: ", "Null", "\n");
    }
    printNewLine();
  }

  /**
   * Prints CharMenuInfo object
   * 
   * @param pTab -
   *          tab if any to be added for proper formating
   * @param pHeader -
   *          Text to be associated with this object
   * @param pMenu -
   *          CharMenuInfo object
   */

  public void printMenu(String pTab, String pHeader, Menu pMenu) {
    
    // Unlike its siblings, printMenu prints no header line of its own. From printMenuList, pHeader
    // is null, so a null element prints as the indent followed by "null: Null Menu".
    if (pMenu == null) {
      printString(pTab + pHeader + ": Null Menu");
      return;
    }
    // A null name is skipped entirely, with no placeholder, while the later optional fields print
    // a null marker.
    if (pMenu.getName() != null) {
      printString(pTab + tab, "Menu name : ", pMenu.getName(), "\n");
    }
    printInt(pTab + tab, "Refresh Code: ", pMenu.getRefreshCode(), "\n");
    // The same Menu object is passed on. printCharMenuInfo dispatches on its menu type to print
    // the type-specific part.
    printCharMenuInfo(pTab + tab, "Menu Information: ", pMenu);
    
    // Help text, owner and last-changed-by each get an explicit placeholder when null. The
    // placeholder lines are written as one string with no separate terminator argument.
    if (pMenu.getHelpText() != null) {
      printString(pTab + tab, "Help Text: ", pMenu.getHelpText(), "\n");
    } else {
      printString(pTab + tab + "Help Text: <null>");
    }
    if (pMenu.getOwner() != null) {
      printString(pTab + tab, "Owner: ", pMenu.getOwner(), "\n");
    } else {
      printString(pTab + tab + "Owner: null");
    }
    if (pMenu.getLastChangedBy() != null) {
      
      printString(pTab + tab, "Last Changed: ", pMenu.getLastChangedBy(), "\n");
    } else {
      printString(pTab + tab + "Last Changed: <null>");
    }
    // The diary is printed only when present. Properties below are passed on without a null check.
    if (pMenu.getDiary() != null) {
      
      printDiaryList(pTab + tab, "Change DiaryList: ", pMenu.getDiary());
    } else {
      printString(pTab + tab + "Change DiaryList: null ");
    }
    printPropertyMap(pTab + tab, "Properties: ", pMenu.getProperties());
    printNewLine();

  }

  /**
   * Prints a menu list
   * 
   * @param pTab -
   *          tab if any to be added for proper formating
   * @param pHeader -
   *          Text to be associated with this object
   * @param pMenuList -
   *          array of CharMenuInfo objects
   */

  public void printMenuList(String pTab, String pHeader, Menu[] pMenuList) {

    // print header of this object
    printHeader(pTab, pHeader, "\n");
    if (pMenuList == null) {
      printHeader(pTab + tab, "Null Menu list..", "\n");
      return;
    }
    // print header and data of each element
    printInt(pTab + tab, "Number of Items: ", pMenuList.length, "\n");
    // print the description of each element
    for (int i = 0; i < pMenuList.length; i++) {
      // Each menu is printed one level deeper with a null header. printMenu also adds its own
      // level for fields, so menu fields sit two levels below the count line.
      printMenu(pTab + tab, null, pMenuList[i]);
    }
    printNewLine();
  }

  /**
   * Prints ServerInfo object
   * 
   * @param pTab -
   *          tab if any to be added for proper formating
   * @param pHeader -
   *          Text to be associated with this object
   * @param pServerInfo -
   *          ServerInfo object
   */

  public void printServerInfo(String pTab, String pHeader, ServerInfo pServerInfo) {

    // print header of this object
    printHeader(pTab, pHeader, "\n");
    if (pServerInfo == null) {
      printHeader(pTab + tab, " Null Server Info....", "\n");
      return;
    }
    // print the data of this object
    printInt(pTab + tab, "Operation: ", pServerInfo.getOperation(), "\n");
    // The value goes through printValue, so its formatting depends on the value's type rather than
    // on this method.
    printValue(pTab + tab, "Value: ", pServerInfo.getValue());
    printNewLine();
  }

  /**
   * Prints the serverInfo list object
   * 
   * @param pTab -
   *          tab if any to be added for proper formating
   * @param pHeader -
   *          Text to be associated with this object
   * @param pServerInfoList -
   *          ServerInfo List
   */

  public void printServerInfoList(String pTab, String pHeader,
      ServerInfo[] pServerInfoList) {

    // print header of this object
    printHeader(pTab, pHeader, "\n");
    if (pServerInfoList == null) {
      printHeader(pTab + tab, "Null ServerInfo list..", "\n");
      return;
    }
    // print header and data of each element
    printInt(pTab + tab, "Number of Items: ", pServerInfoList.length, "\n");
    // print the description of each element
    for (int i = 0; i < pServerInfoList.length; i++) {
      printServerInfo(pTab + tab, null, pServerInfoList[i]);
    }
    printNewLine();
  }

  /**
   * Prints ProcessResult
   * 
   * @param pTab -
   *          tab if any to be added for proper formating
   * @param pHeader -
   *          Text to be associated with this object
   * @param pProcessResult -
   *          ProcessResult
   */

  public void printProcessResult(String pTab, String pHeader,
      ProcessResult pProcessResult) {

    // print header of this object
    printHeader(pTab, pHeader, "\n");
    if (pProcessResult == null) {
      printHeader(pTab + tab, " Process Result is null....", "\n");
      return;
    }
    // print the data of this object
    printInt(pTab + tab, "Operation Status: ", pProcessResult.getStatus(), "\n");

    // The status is printed before the output text, so each result reads as status first, then
    // output.
    printString(pTab + tab, "Process Output: ", pProcessResult.getOutput(), "\n");

    printNewLine();
  }

  // Field Mapping

  /**
   * Prints fieldmapping object
   * 
   * @param pTab -
   *          tab if any to be added for proper formating
   * @param pHeader -
   *          Text to be associated with this object
   * @param pFieldMapping -
   *          fieldmapping object
   */

  public void printFieldMappingInfo(String pTab, String pHeader,
      FieldMapping pFieldMapping) {

    // print header of this object
    printHeader(pTab, pHeader, "\n");
    if (pFieldMapping == null) {
      printHeader(pTab + tab, " Null FieldMappingInfo.....", "\n");
      return;
    }
    // print the data of this object
    switch (pFieldMapping.getMappingType()) {
      case 0:
        printHeader(pTab + tab, "Field Type : NONE", "\n");
        break;
      case 1:
        printHeader(pTab + tab, "Field Type : REGULAR", "\n");
        break;
      case 2:

        printHeader(pTab + tab, "Field Type : JOIN", "\n");

        // Join mappings print the form index and field ID that they point to.
        JoinFieldMapping jmap = (JoinFieldMapping) pFieldMapping;
        int tmpIndex = jmap.getIndex();
        int tmpFieldID = jmap.getFieldID();
        printInt(pTab + tab, "Form Index : ", tmpIndex, "\n");
        printInt(pTab + tab, "Field ID     : ", tmpFieldID, "\n");

        break;
      case 3:
        printHeader(pTab + tab, "Field Type : VIEW", "\n");
        // tmpFieldName is declared in this case, but a switch body is one scope, so case 4 assigns
        // it without redeclaring. Wrapping this case in braces would need a new declaration in
        // case 4.
        String tmpFieldName = ((ViewFieldMapping) pFieldMapping).getFieldName();
        printString(pTab + tab, "Field Name : ", tmpFieldName, "\n");
        break;
      case 4:
        printHeader(pTab + tab, "Field Type : VENDOR", "\n");

        tmpFieldName = ((VendorFieldMapping)pFieldMapping).getFieldName();
        printString(pTab + tab, "Field Name : ", tmpFieldName, "\n");

        break;
      // An unrecognised type prints its raw number, so unexpected mapping types stay visible in
      // the output.
      default:
        printInt(pTab + tab, " Field Type: bad type - ", pFieldMapping
          .getMappingType(), "\n");
        break;
    }
    printNewLine();
  }

  /**
   * Prints Fieldmappinginfo object
   * 
   * @param pTab -
   *          tab if any to be added for proper formating
   * @param pHeader -
   *          Text to be associated with this object
   * @param pFieldMappingList -
   *          array of fieldmapping objects
   */

  public void printFieldMappingInfoList(String pTab, String pHeader,
      FieldMapping[] pFieldMappingList) {

    // print header of this object
    printHeader(pTab, pHeader, "\n");
    if (pFieldMappingList == null) {
      printHeader(pTab + tab, "Null Field MappingInfo list..", "\n");
      return;
    }
    // print header and data of each element
    printInt(pTab + tab, "Number of Items: ", pFieldMappingList.length, "\n");
    // print the description of each element
    for (int i = 0; i < pFieldMappingList.length; i++) {
      // A null element prints its own null marker inside printFieldMappingInfo, and the loop
      // continues with the rest.
      printFieldMappingInfo(pTab + tab, null, pFieldMappingList[i]);
    }
    printNewLine();
  }

}
