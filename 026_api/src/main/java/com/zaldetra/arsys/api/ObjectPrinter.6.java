package com.zaldetra.arsys.api;
import java.util.List;


/**
 * Base for text dumps of API objects. Every printer takes an indent prefix and a title. Nested
 * parts get the prefix plus tab, so each level adds four spaces. For example, with pre "", a
 * container list shows each container heading at 4 spaces and its fields at 8.
 */
public abstract class ObjectPrinter
{
  /**
   * Static and not final, so every instance shares one indent unit. Reassigning it changes the
   * indentation of all printers at once.
   */
  static String tab = "    ";


  //ContainerType
  public void printContainerType(String pre, String title, ContainerType list)
  {
    printHeader(pre, title, "\n");
    if (list == null)
    {
      printHeader(pre + tab, " Null ContainerType....", "\n");
      return;
    }
    // The type is printed as its int code, not as a name.
    printInt(pre + tab, "Container Type: ", list.toInt(), "\n");
    printNewLine();
  }

  public void printContainer(String pre, String title, Container container)
  {
    printHeader(pre, title, "\n");
    if (container == null)
    {
      printHeader(pre + tab, " Null Container....", "\n");
      return;
    } 

    // print out the Container name and label
    if (container.getName() != null) 
    {
      printString(pre + tab, "Container Name: ", container.getName(), "\n");
    } 
    else 
    {
      // Null branches join label and value into one string and use the one-argument printString
      // without a "\n" argument. Any line break therefore depends on that overload.
      printString(pre + tab + "Container Name: <null>");
    }
      
    if (container.getLabel() != null) 
    {
      printString(pre + tab, "Label: ", container.getLabel(), "\n");
    }
    else 
    {
     printString(pre + tab + "Container Label:<null> ");
    }
    
    if (container.getDescription() != null)
    {
      printString(pre + tab, "Description: ", container.getDescription(), "\n");
    }
    else
    {
     printString(pre + tab + "Container Description:<null> ");
    }
    
    // print the permision list
    print(pre, "Permission List:", container.getPermissions());

    printIntList(pre, "Sub Admin Group List: ", container.getAdminGroupList());

    //print the owner type and name
    print(pre + tab, "Container Owner: ", container.getContainerOwner());
    
    // the concrete container class tells the container type
    printString("", "Container Type: ", container.getClass().getSimpleName());
    
    if (container.getHelpText() != null)
    {
      printString(pre + tab, "Help Text: ", container.getHelpText(), "\n");
    }
    else
    {
      printString(pre + tab + "HelpText: <null>");
    }
    
    if (container.getOwner() != null)
    {
      printString(pre + tab, "Owner: ", container.getOwner(), "\n");
    }
    else
    {
      printString(pre + tab + "Owner: null");
    }
    
    if (container.getLastChangedBy() != null)
    {
      // Even when present, Last Changed goes through the joined one-argument form rather than the
      // labelled form used for the other fields.
      printString(pre + tab + "Last Changed: " + container.getLastChangedBy());
    }
    else
    {
      printString(pre + tab + "Last Changed: <null>");
    }
    
    // Only the diary is null-checked here. Permissions, admin groups, owner, properties and
    // references are passed on unchecked, so null handling is left to the callee.
    if (container.getDiary() != null)
    {
      printDiaryList(pre + tab, "Change DiaryList: ", container.getDiary());
    }
    else
    {
      printString(pre + tab + "Change DiaryList: null ");
    }
    
    printPropertyMap(pre + tab, "Properties List: ", container.getProperties());

    
    print(pre + tab, "Reference Base List: ", container.getReferences());
    
    printNewLine();
  }

  public void printContainerList(String pre, String title, Container[] list)
  {
    printHeader(pre, title, "\n");
    // Null and empty differ. A null list prints "No Containers..." and returns without the
    // trailing newline. An empty array prints a count of 0 followed by the newline.
    if (list == null)
    {
      printHeader(pre + tab, "No Containers...", "\n");
      return;
    }
    else
    {
      printInt(pre + tab, "Number of Containers: ", list.length, "\n");
      for (int i = 0; i < list.length; i++) {
          printContainer(pre + tab, "Container " + i + ":", list[i]);
      }
    printNewLine();
    }
  }
  public void printContainerOwner(String pre, String title, ContainerOwner owner)
  {
    printHeader(pre, title, "\n");
    if (owner == null)
    {
      printHeader(pre + tab, " Null ContainerOwner....", "\n");
      return;
    }
    // The owner type is printed as its int code.
    printInt(pre + tab, "Owner Type: ", owner.getType(), "\n");
    printString(pre + tab, "Owner Name: ", owner.getName(), "\n");
    printNewLine();
  }

  public void printContainerOwnerList(String pre, String title, ContainerOwner[] list)
  {
    printHeader(pre, title, "\n");
    if (list == null)
    {
      printHeader(pre + tab, " Null ContainerOwner[]....", "\n");
      return;
    }
    // Unlike the other list printers, no item count is printed before the entries.
    for (int i = 0; i < list.length; i++)
    {
      printContainerOwner(pre + tab, "Container Owner" + i + ":", list[i]);
    }
    printNewLine();
  }


  

  public void printReference(String pre, String title, Reference reference)
  {
    printHeader(pre, title, "\n");
    if (reference == null)
    {
      printHeader(pre + tab, "Null Reference....", "\n");
      return;
    }
    printString(pre + tab, "Name: ", reference.getName(), "\n");
    printString(pre + tab, "Label: ", reference.getLabel(), "\n");
    printString(pre + tab, "Description: ", reference.getDescription(), "\n");
    // getSimpleName reports the runtime class, so a subclass such as ExternalReference shows its
    // own name.
    printString(pre + tab, "Data Type: ", reference.getClass().getSimpleName(), "\n");
    printReferenceType(pre + tab, "Reference Type : ", reference.getReferenceType());
    
    if (reference instanceof ExternalReference)
    {
      // Passes pre, not pre+tab, so the external part starts at the same indent as this
      // reference's own title. Any other reference prints its name a second time instead.
      printExternalReference(pre, "External Reference Info:", (ExternalReference) reference);
    }
    else 
    { 
       printString(pre, "Reference Name :", reference.getName());
    }
    printNewLine();
  }

  public void printReferenceList(String pre, String title, Reference[] list)
  {
    printHeader(pre, title, "\n");
    if (list == null)
    {
      printHeader(pre + tab, "Null Reference Base list..", "\n");
      return;
    }
    printInt(pre + tab, "Number of Items: ", list.length, "\n");
    for (int i = 0; i < list.length; i++)
    {
      // Items get a null title rather than an indexed one like the container, view and filter
      // lists.
      print(pre + tab, null, list[i]);
    }
    printNewLine();
  }
 
 
  public void printReferenceType(String pre, String title, ReferenceType referenceType)
  {
    printHeader(pre, title, "\n");
    if (referenceType == null)
    {
      printHeader(pre + tab, " Null ReferenceType....", "\n");
      return;
    }

    // Each known code prints its name. Case order does not matter because every case ends in
    // break. Any other value reaches the default and is shown with its number rather than failing.
    switch (referenceType.toInt())
    {
      case 0:
              printHeader(pre + tab, "Type: NONE", "\n");
          break;
      case 1:
              printHeader(pre + tab, "Type: ALL", "\n");
          break;
      case 2:
              printHeader(pre + tab, "Type: SCHEMA", "\n");
          break;
      case 3:
              printHeader(pre + tab, "Type: FILTER", "\n");
          break;
      case 4:
              printHeader(pre + tab, "Type: ESCALATION", "\n");
          break;
      case 7:
              printHeader(pre + tab, "Type: CHAR_MENU", "\n");
          break;
      case 5:
              printHeader(pre + tab, "Type: ACTIVELINK", "\n");
          break;
	  case 6:
              printHeader(pre + tab, "Type: CONTAINER", "\n");
          break;
      case 32768:
              printHeader(pre + tab, "Type: ICON", "\n");
          break;
      case 32769:
              printHeader(pre + tab, "Type: SMALL_ICON", "\n");
          break;
      case 32770:
              printHeader(pre + tab, "Type: MAXIMIZE_FORMS", "\n");
          break;
      case 32771:
              printHeader(pre + tab, "Type: APPLICATION_FORMS", "\n");
          break;
      case 32772:
              printHeader(pre + tab, "Type: ABOUT_BOX_IMAGE", "\n");
          break;
      case 32773:
              printHeader(pre + tab, "Type: ABOUT_BOX_FORM", "\n");
          break;
	  case 32774:
              printHeader(pre + tab, "Type: NULL_STRING", "\n");
          break;
      case 32775:
              printHeader(pre + tab, "Type: APPLICATION_HELP_EXT", "\n");
          break;
      case 32776:
              printHeader(pre + tab, "Type: APPLICATION_HELP_FILE", "\n");
          break;
      case 32777:
              printHeader(pre + tab, "Type: APPLICATION_PRIMARY_FORM", "\n");
          break;
      case 32778:
              printHeader(pre + tab, "Type: APPLICATION_FORM_VUI", "\n");
          break;
      case 32779:
              printHeader(pre + tab, "Type: APPLICATION_DISABLE_BEGIN_TASK", "\n");
          break;
      case 32780:
              printHeader(pre + tab, "Type: APPLICATION_HELP_INDEX_EXT", "\n");
          break;
      case 32781:
              printHeader(pre + tab, "Type: APPLICATION_HELP_INDEX_FILE", "\n");
          break;
      case 32782:
              printHeader(pre + tab, "Type: APPLICATION_HELP_FILE_NAME", "\n");
          break;
      case 32783:
              printHeader(pre + tab, "Type: PACKINGLIST_GUIDE", "\n");
          break;
      case 32784:
              printHeader(pre + tab, "Type: PACKINGLIST_APP", "\n");
          break;
      case 32785:
              printHeader(pre + tab, "Type: PACKINGLIST_PACK", "\n");
          break;
      case 32786:
              printHeader(pre + tab, "Type: GROUP_DATA", "\n");
          break;
      case 32787:
              printHeader(pre + tab, "Type: DISTMAPPING_DATA", "\n");
          break;
      case 32788:
              printHeader(pre + tab, "Type: APPLICATION_HAS_EXT_HELP", "\n");
          break;
      case 32833:
              printHeader(pre + tab, "Type: ARREF_ENCAPSULATED_APP_DATA", "\n");
          break;
	  case 32840:
              printHeader(pre + tab, "Type: ARREF_APP_PACKING_LISTS", "\n");
          break;
	  case 32841:
              printHeader(pre + tab, "Type: ARREF_APP_DATA_MERGE_IMP_QUAL", "\n");
          break;
	  case 32842:
              printHeader(pre + tab, "Type: ARREF_APP_DATA_MERGE_IMP_OPTION", "\n");
          break;
      default:
              printInt(pre + tab, " Type: bad referencetype - ", referenceType.toInt(), "\n");
          break;
    }
 }


  public void printExternalReference(String pre, String title, ExternalReference reference)
  {
    printHeader(pre, title, "\n");
    if (reference == null)
    {
      printHeader(pre + tab, " Null ExternalReference....", "\n");
      return;
    }
    // Admin groups and value use pre, while the label and the lines after it use pre+tab.
    printIntList(pre, "Admin Group List: ", reference.getAdminGroupList());
    
    printValue(pre, "Value: ", reference.getValue());
    
    printString(pre + tab, "Label: ", reference.getLabel(), "\n");
    printString(pre + tab, "Description: ", reference.getDescription(), "\n");
    printString(pre + tab, "Data Type: ", reference.getClass().getSimpleName(), "\n");
    printReferenceType(pre + tab, "Reference Type : ", reference.getReferenceType());


    printNewLine();
  }

  /**
   * Same output as the array overload. It differs only in using size() and get(i).
   */
  public void printReferenceList(String pre, String title, List<Reference> list)
  {
    printHeader(pre, title, "\n");
    if (list == null)
    {
      printHeader(pre + tab, "Null Reference list..", "\n");
      return;
    }
    printInt(pre + tab, "Number of Items: ", list.size(), "\n");
    for (int i = 0; i < list.size(); i++)
    {
      print(pre + tab, null, list.get(i));
    }
    printNewLine();
  }
 
  
  
  public void printReturnCode(String pre, int returnEnum)
  {
    // Both the heading and the value sit at pre+tab, so the whole block is one level deeper than
    // pre.
    printHeader(pre + tab, "ReturnCode:  ", "\n");
    
    // Only 0 to 4 have names. Any other int is printed raw under "<unknown return>".
    switch (returnEnum)
    {
      case 0:
        printHeader(pre + tab, "OK", "\n");
        break;
      case 1:
        printHeader(pre + tab, "WARNING", "\n");
        break;
      case 2:
        printHeader(pre + tab, "ERROR", "\n");
        break;
      case 3:
        printHeader(pre + tab, "FATAL", "\n");
        break;
      case 4:
        printHeader(pre + tab, "BAD STATUS", "\n");
        break;
      default:
        printInt(pre + tab, "<unknown return> : ", returnEnum, "\n");
        break;
    }
  }  

    //view type
  // View and ViewList
  public void printView(String pre, String title, View view)
  {
     printHeader(pre, title, "\n");
     if (view == null)
     {
       printHeader(pre + tab, "Null View..", "\n");
       return;
     }
    // print out the View name
    if (view.getName() != null) 
    {
      printString(pre + tab, "View name: ", view.getName(), "\n");
    } 
    else 
    {
      printString(pre + tab + "View name: <null>");
    }
    

    printPropertyMap(pre + tab, "Properties List: ", view.getDisplayProperties());
    
    if (view.getHelpText() != null)
    {
      printString(pre + tab, "Help Text: ", view.getHelpText(), "\n");
    }
    else
    {
      printString(pre + tab + "Help Text: <null>");
    }
    
    if (view.getOwner() != null)
    {
      printString(pre + tab, "Owner: ", view.getOwner(), "\n");
    }
    else
    {
      printString(pre + tab + "Owner: null");
    }
    
    if (view.getLastChangedBy() != null)
    {
      printString(pre + tab + "Last Changed: " + view.getLastChangedBy());
    }
    else
    {
      printString(pre + tab + "Last Changed: <null>");
    }
    
    if (view.getDiary() != null)
    {
      printDiaryList(pre + tab, "Change DiaryList: ", view.getDiary());
    }
    else
    {
      printString(pre + tab + "Change DiaryList: null ");
    }    
      
      
    printNewLine();
  }
  
  /**
   * A null list prints a marker and returns early. An empty array still prints the count and a
   * closing newline.
   */
  public void printViewList(String pre, String title, View[] list)
  {
    printHeader(pre, title, "\n");
    if (list == null)
    {
      printHeader(pre + tab, "Null View list..", "\n");
      return;
    }
    // The count is printed first, so a reader can match it against the "View (i)" entries that
    // follow, numbered from 0.
    printInt(pre + tab, "Number of Views: ", list.length, "\n");
    for (int i = 0; i < list.length; i++)
    {
      printView(pre + tab, "View (" + i + ") :", list[i]);
    }
    printNewLine();
  }
  

  // FILTER and FILTERLIST
  public void printFilter(String pre, String title, Filter filter)
  {
    printHeader(pre, title, "\n");
    if (filter == null)
    {
      printHeader(pre + tab, "Null Filter...", "\n");
      return;
    }
    
    if (filter.getName() != null)
    {
      printString(pre + tab, "Name: ", filter.getName(), "\n");
    }
    else
    {
     printString(pre + tab, "Name: <null>", "", "\n");
    }
    
    printLong(pre + tab, "Order: ", filter.getOrder(), "\n");
    
    print(pre + tab, "Form ", filter.getFormList());

    // Shown as one number. The operation bits are not broken out.
    printLong(pre + tab, "Operation bit bitmask: ", filter.getOpSet(), "\n");
    printBoolean(pre + tab, "Enable flag: ", filter.isEnable(), "\n");

    // The empty title passes the qualifier with no label of its own.
    printQualifierInfo(pre + tab, "", filter.getQualifier());
    print(pre + tab, "Filter Action List:", filter.getActionList());
    print(pre + tab, "Filter Action else list:", filter.getElseList());

    if (filter.getHelpText() != null)
    {
      printString(pre + tab, "Help Text: ", filter.getHelpText(), "\n");
    }
    else
    {
      printString(pre + tab + "HelpText: <null>");
    }
    
    if (filter.getOwner() != null)
    {
      printString(pre + tab, "Owner: ", filter.getOwner(), "\n");
    }
    else
    {
      printString(pre + tab + "Owner: null");
    }
    
    if (filter.getLastChangedBy() != null)
    {
      printString(pre + tab + "Last Changed: " + filter.getLastChangedBy());
    }
    else
    {
      printString(pre + tab + "Last Changed: <null>");
    }
    
    if (filter.getDiary() != null)
    {
      printDiaryList(pre + tab, "Change DiaryList: ", filter.getDiary());
    }
    else
    {
      printString(pre + tab + "Change DiaryList: null ");
    }
    
    printPropertyMap(pre + tab, "Properties List: ", filter.getProperties());

    printNewLine();
  }
  
  /**
   * The title is ignored, and no header is printed for either a present or a null filter. A name
   * list therefore shows exactly one line per entry.
   */
  public void printFilterName(String pre, String title, Filter filter)
  {
    if (filter == null)
    {
      printHeader(pre, "Null Filter...", "\n");
      return;
    }
    
    if (filter.getName() != null)
    {
      // The empty label leaves just the indented name on the line.
      printString(pre, "", filter.getName(), "\n");
    }
    else
    {
     printString(pre, "<null>", "", "\n");
    }
    
  }  
  
  
  
  public void printFilterList(String pre, String title, Filter[] list)
  {
    printHeader(pre, title, "\n");
    if (list == null)
    {
      printHeader(pre + tab, "Null Filter list..", "\n");
      return;
    }
    printInt(pre + tab, "Number of Filters: ", list.length, "\n");
    for (int i = 0; i < list.length; i++)
    {
      printFilter(pre + tab, "Filter " + i + " :", list[i]);
    }
    printNewLine();
  }

  /**
   * Uses printFilterName, so only names are listed and not the full filter details.
   */
  public void printFilterListNames(String pre, String title, List<Filter> list)
  {
    printHeader(pre, title, "\n");
    if (list == null)
    {
      printHeader(pre + tab, "Null Filter list..", "\n");
      return;
    }
    printInt(pre + tab, "Number of Filters: ", list.size(), "\n");
    for (int i = 0; i < list.size(); i++)
    {
      printFilterName(pre + tab, "Filter " + i + " :", list.get(i));
    }
    printNewLine();
  }  
  

   // ESCALATION and ESCALATIONLIST

  public void printEscalation(String pre, String title, Escalation escalation)
  {
    printHeader(pre, title, "\n");
    if (escalation == null)
    {
      printHeader(pre + tab, "Null Escalation...", "\n");
      return;
    }
    if (escalation.getName() != null) 
    {
      printString(pre + tab, "Name: ", escalation.getName(), "\n");
    }
    else
    {
      printString(pre + tab, "Name: <null>", "", "\n");
    }
    
	// The escalation time comes before the form list, where a filter shows its order value.
	printEscalationTmInfo(pre + tab, "Escalation Time Information: ", escalation.getEscalationTm());
	
	print(pre + tab, "Form ", escalation.getFormList());
    
    printBoolean(pre + tab, "Enable flag: ", escalation.isEnable(), "\n");
    printQualifierInfo(pre + tab, "", escalation.getQualifier());
    print(pre + tab, "Filter Action List:", escalation.getActionList());
    print(pre + tab, "Filter Action else list:", escalation.getElseList());

    if (escalation.getHelpText() != null)
    {
      printString(pre + tab, "Help Text: ", escalation.getHelpText(), "\n");
    }
    else
    {
      printString(pre + tab + "HelpText: <null>");
    }
    
    if (escalation.getOwner() != null)
    {
      printString(pre + tab, "Owner: ", escalation.getOwner(), "\n");
    }
    else
    {
      printString(pre + tab + "Owner: null");
    }
    
    if (escalation.getLastChangedBy() != null)
    {
      printString(pre + tab + "Last Changed: " + escalation.getLastChangedBy());
    }
    else
    {
      printString(pre + tab + "Last Changed: <null>");
    }
    
    if (escalation.getDiary() != null)
    {
      printDiaryList(pre + tab, "Change DiaryList: ", escalation.getDiary());
    }
    else
    {
      printString(pre + tab + "Change DiaryList: null ");
    }
    
    printPropertyMap(pre + tab, "Properties List: ", escalation.getProperties());
    
    printNewLine();
  }

  /**
   * The title is ignored, as in printFilterName. Each escalation produces one line.
   */
  public void printEscalationName(String pre, String title, Escalation escalation)
  {
    if (escalation == null)
    {
      printHeader(pre, "Null Escalation...", "\n");
      return;
    }
    if (escalation.getName() != null) 
    {
      printString(pre, "", escalation.getName(), "\n");
    }
    else
    {
      printString(pre, "<null>", "", "\n");
    }
  }

  public void printEscalationList(String pre, String title, List<Escalation> list)
  {
    printHeader(pre, title, "\n");
    if (list == null)
    {
      printHeader(pre + tab, "Null Escalation list..", "\n");
      return;
    }
    printInt(pre + tab, "Number of Escalations: ", list.size(), "\n");
    for (int i = 0; i < list.size(); i++)
    {
      printEscalation(pre + tab, "Escalation " + i + " :", list.get(i));
    }
    printNewLine();
  }

  public void printEscalationListNames(String pre, String title, List<Escalation> list)
  {
    printHeader(pre, title, "\n");
    if (list == null)
    {
      printHeader(pre + tab, "Null Escalation list..", "\n");
      return;
    }
    printInt(pre + tab, "Number of Escalations: ", list.size(), "\n");
    for (int i = 0; i < list.size(); i++)
    {
      printEscalationName(pre + tab, "Escalation " + i + " :", list.get(i));
    }
    printNewLine();
  } 
  
  public void printEntryKey(String pre, String title, EntryKey key)
  {
    printHeader(pre, title, "\n");
    if (key == null)
    {
      printHeader(pre + tab, " Null EntryKey....", "\n");
      return;
    }
    // The title appears twice, once in the header above and again at the start of this line. The
    // line uses pre rather than pre+tab. For example, pre "    " and title "EntryKey 1 :" give "
    // EntryKey 1 :Form:  X   EntryId: Y".
    printString(pre + title + "Form:  " + key.getFormName() + "   EntryId: " + key.getEntryID());
  }
   
  public void printEntryKeyList(String pre, String title, EntryKey[] keys)
  {
    printHeader(pre, title, "\n");
    if (keys == null)
    {
      printHeader(pre + tab, "Null EntryKey list..", "\n");
      return;
    }
    printInt(pre + tab, "Number of Entries: ", keys.length, "\n");

    for (int l = 0; l < keys.length; l++)
    {
      // Numbering starts at 1 here, while the other list printers number from 0.
      printEntryKey(pre + tab, "EntryKey " + (l + 1) + " :", keys[l]);
    }
    printNewLine();
  }

  
 
	public void printFieldLimitInfo(String pre, String title, FieldLimit fieldLimitInfo)
	{
		printHeader(pre, title, "\n");
		if(fieldLimitInfo == null)
		{
			printHeader(pre+tab, "Null FieldLimitInfo..","\n");
      return;
		}		
		// The data type code decides which limit subclass the object is cast to. If the code does
		// not match the object's concrete class, the cast throws ClassCastException. Codes 0 and 7
		// print text only, and unknown codes print the raw number.
		switch(fieldLimitInfo.getDataType()){
			case 2:	
				printIntegerLimitInfo(pre+tab, "Integer Field Limits:",(IntegerFieldLimit)fieldLimitInfo);
				break;
			case 3:
				printRealLimitInfo(pre+tab, "Real Field Limits:",(RealFieldLimit)fieldLimitInfo);	
				break;
			case 4:
				printCharLimitInfo(pre+tab, "Char Field Limits:",(CharacterFieldLimit)fieldLimitInfo);	
				break;
			case 5:
				printDiaryLimitInfo(pre+tab, "DiaryList Field Limits:",(DiaryFieldLimit)fieldLimitInfo);	
				break;
			case 6:
				printEnumLimitInfo(pre+tab, "Enum Field Limits:",(SelectionFieldLimit)fieldLimitInfo);	
				break;
			case 7:
				printString(pre+tab+ "TIMESTAMP");
				break;
			case 10:
				printDecimalLimitInfo(pre+tab, "Decimal Field Limits:",(DecimalFieldLimit)fieldLimitInfo);	
				break;
			case 11:
				printAttachmentLimitInfo(pre+tab, "Attach Field Limits:",(AttachmentFieldLimit)fieldLimitInfo);	
				break;
			case 12:
				printCurrencyLimitInfo(pre+tab, "Currency Field Limits:",(CurrencyFieldLimit)fieldLimitInfo);	
				break;
			case 33:
				printTableLimitInfo(pre+tab, "Table Field Limits:",(TableFieldLimit)fieldLimitInfo);	
				break;
			case 34:
				printColumnLimitInfo(pre+tab, "Column Field Limits:",(ColumnFieldLimit)fieldLimitInfo);	
				break;
			case 42:
				printViewLimits(pre+tab, "View Field Limits:",(ViewFieldLimit)fieldLimitInfo);	
				break;
			case 43:
				printDisplayLimits(pre+tab, "Display Field Limits:",(DisplayFieldLimit)fieldLimitInfo);	
				break;
			case 0:
				// Printed without the pre prefix, so this line is not indented to the current
				// nesting level.
				printString("   NO LIMITS\n");
				break;
			default:
				printInt(pre + tab, "   <undefined datatype >:", fieldLimitInfo.getDataType(), "\n");
                break;
		}
		// Reached for every data type code, including the default. It is skipped only by the early
		// return on a null limit.
		printNewLine();
	}
	
  public void printDayInfo(String pre, String title, DayInfo dayInfo)
	{
	  printHeader(pre, title, "\n");
		if(dayInfo == null)
		{
			printHeader(pre+tab, " Null DayInfo....", "\n");
			return;
		}		
      // All four fields are printed as raw numbers. The hour mask is not expanded into hours.
      printLong(pre+tab, "Hour Mask: ", dayInfo.getHourmask(), "\n");
      printLong(pre+tab, "Minutes: ", dayInfo.getMinute(), "\n");
      printLong(pre+tab, "Month day: ", dayInfo.getMonthday(), "\n");
      printLong(pre+tab, "Week day: ", dayInfo.getWeekday(), "\n");
	  printNewLine();
	}
	
}
