package com.zaldetra.arsys.api;

import java.io.IOException;
import java.util.List;

public abstract class ObjectPrinter
{
    /**
     * One indent level is four spaces. Every method has a parameter named tab that hides this
     * field, so the field is always reached as ObjectPrinter.tab. Each nesting step appends it
     * once to the caller's indent.
     */
    static String tab = "    ";

    /**
     * Prints the four schedule fields as plain numbers. The hour, month-day and week-day masks are
     * not expanded into individual bits.
     */
    public void printEscalationTime(String tab, String s,
            EscalationTime esc)
    {
        printHeader(tab, s, "\n");
        if (esc == null)
        {
            printHeader(tab + ObjectPrinter.tab, " Null EscalationTime....", "\n");
            return;
        }
        printLong(tab + ObjectPrinter.tab, "Hour Mask: ",
                esc.getHourMask(), "\n");
        printLong(tab + ObjectPrinter.tab, "Minutes: ",
                esc.getMinute(), "\n");
        printLong(tab + ObjectPrinter.tab, "Month day: ",
                esc.getMonthDayMask(), "\n");
        printLong(tab + ObjectPrinter.tab, "Week day: ",
                esc.getWeekDayMask(), "\n");
        printNewLine();
    }

    public void printEscalationTmInfo(String tab, String s,
            EscalationTimeCriteria esc)
    {

        printHeader(tab, s, "\n");
        if (esc == null)
        {
            printHeader(tab + ObjectPrinter.tab,
                    " Null EscalationTmInfo....", "\n");
            return;
        }
        // EscalationInterval is tested first. Any subtype that is neither an interval nor an
        // EscalationTime falls through to the last branch and is reported by its simple class
        // name.
        if (esc instanceof EscalationInterval)
        {
            printLong(tab + ObjectPrinter.tab, "Time Interval: ",
                    ((EscalationInterval) esc).getValue(), "\n");
        }
        else
        {
            if (esc instanceof EscalationTime)
            {
                printEscalationTime(tab + ObjectPrinter.tab,
                        "Date Information:", (EscalationTime) esc);
            }
            else
            {
                printString(tab + ObjectPrinter.tab, "Wrong Time type: ",
                        esc.getClass().getSimpleName(), "\n");
            }
        }
        printNewLine();
    }

    public void printSQLResult(String tab, String s, SQLResult res)
    {
        printHeader(tab, s, "\n");
        if (res == null)
        {
            printHeader(tab + ObjectPrinter.tab,
                    " Null SQLResult....", "\n");
            return;
        }
        // The count is the match total reported by the result, not the size of the contents list
        // printed below.
        printInt(tab + ObjectPrinter.tab, "Number of Items: ",
                res.getTotalNumberOfMatches(), "\n");
        // getContents must not return null. Each element is expected to be a List, one row of
        // values, and is cast as such.
        List valueList = res.getContents();
        for (int i = 0; i < valueList.size(); i++)
        {
            print(tab + ObjectPrinter.tab, "ValueList " + i + ": ",
                    (List) valueList.get(i));
            printNewLine();
        }
        printNewLine();
    }

    public void printStatisticsResultInfo(String tab, String s,
            StatisticsResultInfo sri)
    {
        printHeader(tab, s, "\n");
        if (sri == null)
        {
            printHeader(tab + ObjectPrinter.tab,
                    " Null StatisticsResultInfo....", "\n");
            return;
        }
        // The value and the group-by list are delegated, and those methods handle their own null
        // values.
        printValue(tab + ObjectPrinter.tab, "Stat value :",
                sri.getResult());
        print(tab + ObjectPrinter.tab, "Grouped By :", sri.getGroupByValues());
        printNewLine();
    }

    public void printStatisticsResultInfoList(String tab, String s,
            StatisticsResultInfo[] stats)
    {
        printHeader(tab, s, "\n");
        if (stats == null)
        {
            printHeader(tab + ObjectPrinter.tab,
                    " Null StatisticsResultInfo List....", "\n");
            return;
        }
        printInt(tab + ObjectPrinter.tab, "Number of Items: ",
                stats.length, "\n");
        for (int i = 0; i < stats.length; i++)
        {
            // Null elements are allowed. The per-item method prints its own null placeholder for
            // each one.
            printStatisticsResultInfo(tab + ObjectPrinter.tab,
                    "StatisticsResultInfo " + i + " :", stats[i]);
        }
        printNewLine();
    }

    public void printEntryList(String tab, String s, Entry[] entrylist,
            boolean[] exists)
    {
        printHeader(tab, s, "\n");
        if (entrylist == null)
        {
            printHeader(tab + ObjectPrinter.tab,
                    " Null Entry List....", "\n");
            return;
        }
        printInt(tab + ObjectPrinter.tab, "Number of Entries: ",
                entrylist.length, "\n");
        for (int i = 0; i < entrylist.length; i++)
        {
            // exists runs parallel to entrylist and must be at least as long, or the lookup throws
            // ArrayIndexOutOfBoundsException. Every entry must be non-null even when it is marked
            // absent, because both branches read its entry id.
            if (exists[i])
            {
                String entryID = entrylist[i].getEntryId();
                print(tab + ObjectPrinter.tab, "Entry Items of entry Id "
                        + entryID + " : ", entrylist[i]);
            }
            else
            {
                printString(tab + ObjectPrinter.tab, "Entry Id ",
                        entrylist[i].getEntryId() + "  is not present", "\n");
            }
        }
    }

    public void printStatusHistoryString(String tab, String s,
            String statHistString)
    {
        try
        {
            printHeader(tab, s, "\n");
            if (statHistString == null)
            {
                printHeader(tab + ObjectPrinter.tab,
                        " Null status history String....", "\n");
                return;
            }
            // Decoding may throw ARException, which the catch below absorbs. The caller gets no
            // signal that decoding failed.
            StatusHistoryValue sh =
                    StatusHistoryValue.decode(statHistString);
            int sz = sh.size();
            for (int i = 0; i < sz; i++)
            {
                StatusHistoryItem shi = sh.get(i);
                printHeader(tab, "Status History Item " + i + " :",
                        "\n");
                if (shi.getUser() != null)
                {
                    printString(tab + ObjectPrinter.tab, "User: ",
                            shi.getUser(), "\n");
                }
                else
                    printString(tab + ObjectPrinter.tab,
                            "Null User Name ", "  ", "\n");
                printTimestamp(tab + ObjectPrinter.tab, "Time stamp: ",
                        shi.getTimestamp());
                printNewLine();
            }
            printNewLine();
        }
        catch (ARException e)
        {
            // The exception text is built and discarded. A bad status history string therefore
            // ends the output silently after the header or after the items printed so far, and
            // nothing reaches the caller.
            e.toString();
        }
    }

    public void printDiaryList(String tab, String s, String diaryString)
    {
        try
        {
            printHeader(tab, s, "\n");
            if (diaryString == null)
            {
                printHeader(tab + ObjectPrinter.tab, " Null DiaryString...."
                        , "\n");
                return;
            }
            // Decoding happens before anything past the header is printed. A malformed diary
            // string throws ARException here, and the catch drops it, so the output ends after the
            // header line.
            printDiaryList(tab, s, DiaryListValue.decode(diaryString));
        }
        catch (ARException e)
        {
            e.toString();
        }
    }

    public void printSupportFileKey(String tab, String s, SupportFileKey key)
    {
        printHeader(tab, s, "\n");
        if (key == null)
        {
            printHeader(tab + ObjectPrinter.tab,
                    " Null SupportFileKey...", "\n");
            return;
        }
        printLong(tab + ObjectPrinter.tab, "File Type:",
                key.getFileType(), "\n");
        String nameId = key.getName();
        // A null name is printed as the literal text "null", so the line count stays fixed.
        if (nameId != null)
            printString(tab + ObjectPrinter.tab, "Name ID: ", nameId, "\n");
        else
            printString(tab + ObjectPrinter.tab, "Name ID: ", "null", "\n");

        printInt(tab + ObjectPrinter.tab, "Field ID: ", key.getFieldId(), "\n");
        printLong(tab + ObjectPrinter.tab, "File ID: ", key.getFileId(), "\n");
        printNewLine();
    }

    public void printSupportFile(String tab, String s, SupportFile file)
    {
        printHeader(tab, s, "\n");
        if (file == null)
        {
            printHeader(tab + ObjectPrinter.tab, "Null supportFile...", "\n");
            return;
        }
        // The key is printed one level deeper, and its own null check covers a missing key.
        printSupportFileKey(tab + ObjectPrinter.tab, "Support File Key:",
                file.getKey());
        if (file.getFilePath() != null)
        {
            printString(tab + ObjectPrinter.tab, "FilePath: ",
                    file.getFilePath(), "\n");
        }
        else
            printString(tab + ObjectPrinter.tab, "FilePath: <null>", "", "\n");
        printNewLine();
    }

    public void printSupportFileList(String tab, String s, SupportFile[] list)
    {
        printHeader(tab, s, "\n");
        if (list == null)
        {
            printHeader(tab + ObjectPrinter.tab, "Null SupportFile list..", "\n");
            return;
        }
        printInt(tab + ObjectPrinter.tab, "Number of Items : ",
                list.length, "\n");
        for (int i = 0; i < list.length; i++)
        {
            // A null element is reported by printSupportFile's own null check, so the loop needs
            // no guard.
            printSupportFile(tab + ObjectPrinter.tab, "SupportFile Info:",
                    list[i]);
        }
        printNewLine();
    }

    void printJoinForm(String tab, String s, JoinForm jform)
    {
        printHeader(tab, s, "\n");
        if (jform == null)
        {
            printHeader(tab + ObjectPrinter.tab,
                    "Join Form Info is not present < NULL >", "\n");
            return;
        }

        // A missing member is written as a single literal line instead of through the labelled
        // overload.
        if (jform.getMemberA() == null)
            printString(tab + ObjectPrinter.tab + "Join MemberA is not present"
                    + " < NULL > ");
        else
            printString(tab + ObjectPrinter.tab, "Join MemberA: ",
                    jform.getMemberA(), "\n");

        if (jform.getMemberB() == null)
            printString(tab + ObjectPrinter.tab + "Join MemberB is not present"
                    + " < NULL > ");
        else
            printString(tab + ObjectPrinter.tab, "Join MemberB: ",
                    jform.getMemberB(), "\n");

        printInt(tab + ObjectPrinter.tab, "Join Option: ",
                jform.getJoinOption(), "\n");
        // The qualifier is printed one level deeper than the join header.
        printQualifierInfo(tab + ObjectPrinter.tab, "Join Qualification: ",
                jform.getJoinQualification());
        printNewLine();
    }

    void printVendorForm(String tab, String s, VendorForm vform)
    {
        printHeader(tab, s, "\n");
        if (vform == null)
        {
            printHeader(tab + ObjectPrinter.tab,
                    "Vendor Form Info is not present < NULL >", "\n");
            return;
        }

        if (vform.getVendorName() == null)
            printString(tab + ObjectPrinter.tab
                    + " Vendor Name is not present" + " < NULL > ");
        else
            printString(tab + ObjectPrinter.tab, "Vendor Name: ",
                    vform.getVendorName(), "\n");

        if (vform.getTableName() == null)
            printString(tab + ObjectPrinter.tab
                    + "Vendor Table Name is not present" + " < NULL > ");
        else
            printString(tab + ObjectPrinter.tab, "Vendor Table Name: ",
                    vform.getTableName(), "\n");
        printNewLine();
    }

    void printViewForm(String tab, String s, ViewForm vform)
    {
        printHeader(tab, s, "\n");
        if (vform == null)
        {
            printHeader(tab + ObjectPrinter.tab,
                    "View Form Info is not present < NULL >", "\n");
            return;
        }

        if (vform.getTableName() == null)
            printString(tab + ObjectPrinter.tab
                    + "View Table Name is not present" + " < NULL > ");
        else
            printString(tab + ObjectPrinter.tab, "View Table Name: ",
                    vform.getTableName(), "\n");

        if (vform.getKeyField() == null)
            printString(tab + ObjectPrinter.tab
                    + "KeyField is not present" + " < NULL > ");
        else
            printString(
                    tab + ObjectPrinter.tab,
                    "KeyField: ", vform.getKeyField(), "\n");

        printNewLine();
    }

    public void printForm(String tab, String s, Form form)
    {

        printHeader(tab, s, "\n");

        if (form == null)
        {
            printHeader(tab + ObjectPrinter.tab,
                    "Form is not present....", "\n");
            return;
        }

        // Apart from the header, the form is printed at column zero with an empty indent, whatever
        // tab is passed in.
        printString("", "form name is: ",
                form.getName(), "\n");
        // The form-type code decides which subclass cast is applied. If the code and the runtime
        // class disagree, the cast throws ClassCastException. A code outside 1 to 5 prints no type
        // line and goes straight on to the common parts.
        switch (form.getFormType())
        {

            case 1:
                printString("", "Form Type: ",
                        "<REGULAR>", "\n");
                break;

            case 2:
                printString("", "Form Type: ",
                        "<JOIN>", "\n");
                printJoinForm("", "Join Form Info:", (JoinForm) form);
                break;

            case 3:
                printString("", "Form Type: ",
                        "<VIEW>", "\n");
                printViewForm("", "View Form Info:", (ViewForm) form);
                break;

            case 4:
                printString("", "Form Type: ",
                        "<DIALOG>", "\n");
                break;

            case 5:
                printString("", "Form Type: ",
                        "<VIEW>", "\n");
                printVendorForm("", "Vendor Form Info:", (VendorForm) form);
                break;
        }
        // The false flag is passed unchanged to printPermissionInfoList.
        printPermissionInfoList("", "Permission List: ",
                form.getPermissions(), false);

        printIntList("", "Sub Admin Group List :",
                form.getAdminGrpList());

        printEntryListFieldInfoList("", "Entry List Field List: ",
                form.getEntryListFieldInfo());

        print("", "Sort List :", form.getSortInfo());

        printIndexInfoList("", "Index List : ",
                form.getIndexInfo());

        printArchiveInfo("", "Archive Info : ", form.getArchiveInfo());

        // The help text, owner and last-changed user are concatenated as is, so a null value shows
        // up as "null".
        this.printString("Help text: " + form.getHelpText());

        this.printNewLine();

        String owner = form.getOwner();
        this.printString("Owner: " + owner);

        String lastChanged = form.getLastChangedBy();
        this.printString("last changed by: " + lastChanged);

        printDiaryList("", "Change History:", form.getDiary());

        printPropertyMap("", "Prop List : ", form.getProperties());

    }

    public void printField(String tab, String s, Field field)
    {
        printHeader(tab, s, "\n");
        if (field == null)
        {
            printHeader(tab + ObjectPrinter.tab, "Null Field....", "\n");
            return;
        }

        String fname = field.getName();
        printString(tab + ObjectPrinter.tab, "Field Name: ", fname, "\n");
        printInt(tab + ObjectPrinter.tab, "Field ID: ",
                field.getFieldID(), "\n");

        FieldMapping fm = field.getFieldMap();
        printFieldMappingInfo(tab + ObjectPrinter.tab,
                "FieldMapping:", fm);
        // The field stores its data type as a code, and toDataType turns it into the DataType that
        // printDataType expects.
        DataType dtType = DataType.toDataType(field.getDataType());
        printDataType(ObjectPrinter.tab, "DataType:", dtType);
        printInt(tab + ObjectPrinter.tab, "Field Option: ",
                field.getFieldOption(), "\n");
        printInt(tab + ObjectPrinter.tab, "Field Create Mode: ",
                field.getCreateMode(), "\n");
        printInt(tab + ObjectPrinter.tab, "Field Bit Option: ",
                field.getAuditOption(), "\n");

        FieldLimit fl = field.getFieldLimit();
        printFieldLimitInfo(tab + ObjectPrinter.tab, "Field Limits:", fl);
        Value dv = field.getDefaultValue();
        printValue(tab + ObjectPrinter.tab, "Default Value: ", dv);
        printString(tab + ObjectPrinter.tab, "Help Text: ",
                field.getHelpText(), "\n");
        printTimestamp(tab + ObjectPrinter.tab, "Last changed: ",
                field.getLastUpdateTime());
        printString(tab + ObjectPrinter.tab, "Owner: ",
                field.getOwner(), "\n");
        printDiaryList(tab + ObjectPrinter.tab, "DiaryList: ",
                field.getDiary());
        print(tab + ObjectPrinter.tab, "Display Instance List: ",
                field.getDisplayInstance());
    }

    public void printFieldList(String tab, String s, Field[] fields)
    {
        printHeader(tab, s, "\n");
        if (fields == null)
        {
            printHeader(tab + ObjectPrinter.tab, " Null Field List....", "\n");
            return;
        }
        printInt(tab + ObjectPrinter.tab, "Number of Fields: ",
                fields.length, "\n");
        for (int i = 0; i < fields.length; i++)
        {
            // Each element is numbered by its array index. A null element is handled by
            // printField's own null check.
            printField(tab + ObjectPrinter.tab, "Field (" + i + ") Information: ",
                    fields[i]);
        }
    }

    /**
     * No header line is printed for s. Both lines start one indent level in from tab.
     */
    public void printFormAliasInfo(String tab, String s, FormAliasInfo fai)
    {
        if (fai == null)
        {
            printHeader(tab + ObjectPrinter.tab,
                    " Null String/Alias", "\n");
            return;
        }
        printString(tab + ObjectPrinter.tab, "Name ID: ", fai.getFormKey(), "\n");
        printString(tab + ObjectPrinter.tab, "Alias  : ", fai.getAlias(), "\n");
        printNewLine();
    }

    public void printAlertMessageInfo(String tab, String s, AlertMessageInfo ami)
    {
        printHeader(tab, s, "\n");
        if (ami == null)
        {
            printHeader(tab + ObjectPrinter.tab,
                    " NULL Message....", "\n");
            return;
        }
        printInt(tab + ObjectPrinter.tab, "sourceType: ",
                ami.getSourceType(), "\n");
        printInt(tab + ObjectPrinter.tab, "priority: ",
                ami.getPriority(), "\n");
        printString(tab + ObjectPrinter.tab, "  alertText: ",
                ami.getAlertText(), "\n");
        printString(tab + ObjectPrinter.tab, "  sourceTag: ",
                ami.getSourceTag(), "\n");
        printString(tab + ObjectPrinter.tab, "  serverName: ",
                ami.getServerName(), "\n");
        printString(tab + ObjectPrinter.tab, "ServerAddress: ",
                ami.getServerAddr(), "\n");
        printString(tab + ObjectPrinter.tab, "  formName : ",
                ami.getFormName(), "\n");
        printString(tab + ObjectPrinter.tab, "  objectId : ",
                ami.getObjectId(), "\n");
        printNewLine();
    }

    public void printExtFieldCandidatesInfo(String tab, String s,
            ExtFieldCandidatesInfo efi)
    {
        printHeader(tab, s, "\n");
        if (efi == null)
        {
            printHeader(tab + ObjectPrinter.tab,
                    " NULL result....", "\n");
            return;
        }
        printFieldMappingInfo(tab + ObjectPrinter.tab, "FieldMapping:",
                efi.getFieldMappingInfo());

        printFieldLimitInfo(tab + ObjectPrinter.tab, "Field Limit Info: ",
                efi.getFieldLimitInfo());

        printDataType(ObjectPrinter.tab, "DataType:",
                efi.getDataType());
    }

    /**
     * Renders a non-negative int as lowercase hex with at least two digits, padding a single digit
     * with a leading zero. For example, 10 gives "0a" and 26 gives "1a". A negative value throws
     * IOException, so no sign handling is needed below.
     */
    private String toHex(int val) throws IOException
    {
        if (val < 0)
        {
            throw new IOException();
        }

        StringBuilder toRet = new StringBuilder();
        StringBuilder literal = new StringBuilder();
        literal.append("0123456789abcdef");
        int currentDigit;

        // Digits are peeled off least significant first. For 26, the loop appends 'a' (26 % 16 =
        // 10) and leaves val = 1. The leftover most significant digit is then inserted at the
        // front.
        while (val > 15)
        {
            currentDigit = val % 16;
            val /= 16;
            toRet.append(literal.charAt(currentDigit));
        }
        // Get the most significant digit:
        toRet.insert(0, literal.charAt(val));
        if (toRet.length() != 2)
        {
            // if it is a single digit ( i.e. 0- f: prepend a zero
            toRet.insert(0, literal.charAt(0));
        }
        return toRet.toString();
    }

    /**
     * The same label s is repeated before every value, after a single count line. A null array
     * prints a placeholder and no count.
     */
    public void print(String tab, String s, String[] vals)
    {
        if (vals == null)
        {
            printHeader(tab + ObjectPrinter.tab,
                    " Null String list", "\n");
            return;
        }
        printInt(tab + ObjectPrinter.tab, "Number of values: ",
                vals.length, "\n");
        for (int i = 0; i < vals.length; i++)
        {
            printString(tab + ObjectPrinter.tab, s, vals[i], "\n");
        }
        printNewLine();
    }

    /**
     * A null value prints a placeholder header instead of the label. Otherwise this adds one
     * indent level itself, so callers pass their own indent, not indent plus one.
     */
    public void printString(String tab, String s, String val)
    {
        if (val == null)
        {
            printHeader(tab + ObjectPrinter.tab,
                    " Null String ", "\n");
            return;
        }
        printString(tab + ObjectPrinter.tab, s, val, "\n");
    }

    /**
     * Here s labels the count line, and each key gets the fixed label instead.
     */
    public void printLicensKeyIDList(String tab, String s, String[] keyID)
    {
        if (keyID == null)
        {
            printHeader(tab + ObjectPrinter.tab,
                    " Null String list", "\n");
            return;
        }
        printInt(tab + ObjectPrinter.tab, s,
                keyID.length, "\n");
        for (int i = 0; i < keyID.length; i++)
        {
            printString(tab + ObjectPrinter.tab,
                    "License Key ID: ", keyID[i], "\n");
        }
        printNewLine();
    }

    public void printLicenseValidInfo(String tab, String s, LicenseValidInfo license)
    {
        printHeader(tab, s, "\n");
        if(license == null)
        {
            printHeader(tab + ObjectPrinter.tab, "Null LicenseValidInfo value...","\n");
            return;
        }

        printInt(tab + ObjectPrinter.tab, "Number Of Licenses: ",
                license.getNumLicenses(), "\n");
        printBoolean(tab + ObjectPrinter.tab, "Is Demo: ",
                license.isDemo(), "\n");
        // getExpireDate must not return null, because toString is called on it directly.
        printString(tab + ObjectPrinter.tab, "Expire Date: ",
                license.getExpireDate().toString() , "\n");
        printString(tab + ObjectPrinter.tab, "Token List: ",
                license.getTokenList(), "\n");
        printNewLine();
    }

    
    public void printLicenseValidList(String tab, String s, LicenseValidInfo[] licenseVals)
    {
        printHeader(tab, s, "\n");
        if(licenseVals == null)
        {
            printHeader(tab + ObjectPrinter.tab, " Null LicenseValidInfo list",
                    "\n");
            return;
        }
        printInt(tab + ObjectPrinter.tab, "Number of values: ",
                licenseVals.length, "\n");
        for(int i=0;i<licenseVals.length;i++)
        {
            // Each element is printed with an empty heading, and nulls are reported by
            // printLicenseValidInfo itself.
            printLicenseValidInfo(tab + ObjectPrinter.tab, "",licenseVals[i]);
        }
        printNewLine();

    }

    public void printLicenseInfo(String tab, String s, LicenseInfo license)
    {
        printHeader(tab, s, "\n");
        if(license == null)
        {
            printHeader(tab + ObjectPrinter.tab, "Null LicenseInfo value...", "\n");
            return;
        }

        // These three go through the three-argument overload, which adds the indent level itself
        // and prints a placeholder for null values.
        printString(tab, "License Type: ", license.getlicType());
        printString(tab, "License Key: ", license.getlicKey());
        printString(tab, "License Sub Type: ", license.getlicSubtype());
        // Both the expiry date and the issued date must be non-null, because toString is called on
        // each directly.
        printString(tab + ObjectPrinter.tab, "Expire Date: ",
                license.getExpireDate().toString() , "\n");
        printString(tab + ObjectPrinter.tab, "Expire Date: ",
                license.getIssuedDate().toString() , "\n");
        printString(tab + ObjectPrinter.tab, "Site Name: ",
                license.getSiteName(), "\n");
        printString(tab + ObjectPrinter.tab, "Host ID: ",
                license.getHostId() , "\n");
        printInt(tab + ObjectPrinter.tab, "Number Of Licenses: ",
                license.getNumLicenses(), "\n");
        printString(tab + ObjectPrinter.tab, "Token List: ",
                license.getTokenList(), "\n");
       printString(tab + ObjectPrinter.tab, "Comment: ",
             license.getComment(), "\n");
        printNewLine();
    }

    
    public void printLicenseInfoList(String tab, String s, LicenseInfo[] licenseVals)
    {
        printHeader(tab, s, "\n");
        if(licenseVals == null)
        {
            printHeader(tab + ObjectPrinter.tab, " Null LicenseValidInfo list",
                    "\n");
            return;
        }
        printInt(tab + ObjectPrinter.tab, "Number of values: ",
                licenseVals.length, "\n");
        for(int i=0;i<licenseVals.length;i++)
        {
            // Each element is printed with an empty heading, and nulls are reported by
            // printLicenseInfo itself.
            printLicenseInfo(tab + ObjectPrinter.tab,"",licenseVals[i]);
        }
        printNewLine();

    }

    
    public void printEntryPoint(String tab, String s,EntryPointInfo entryPoint)
    {
        printHeader(tab,s,"\n");
        if(entryPoint == null)
        {
            printHeader(tab + ObjectPrinter.tab,
                    " Null Entry Point....", "\n");
            return;
        }

        // Null attributes are written through the one-argument overload as a literal "<null>"
        // line, instead of being passed on as null values.
        if(entryPoint.getName() != null)
        {
            printString(tab + ObjectPrinter.tab,"Entry Point Name: ",
                    entryPoint.getName(), "\n");
        }        
        else
            printString(tab + ObjectPrinter.tab + "Entry Point Name: <null>\n");
        
        printInt(tab + ObjectPrinter.tab,"Entry Point Type: ",
                entryPoint.getType(),"\n");
        
        if(entryPoint.getEntryPointDisplayLabel() != null)
        {
            printString(tab + ObjectPrinter.tab,
                    "Entry Point Display Label: ",
                    entryPoint.getEntryPointDisplayLabel(), "\n");
        }        
        else
            printString(tab + ObjectPrinter.tab +
                    "Entry Point Display Label:<null> \n");
           
        if (entryPoint.getOwnerAppName() != null)
        {
           printString(tab + ObjectPrinter.tab, 
                   "Entry Point Owner Application Name: ",
                   entryPoint.getOwnerAppName(), "\n");
        }
        else
            printString(tab + ObjectPrinter.tab +
                    "Entry Point Owner Application Name: <null>\n");        
           
        
        if(entryPoint.getOwnerAppDisplayLabel()!= null)
        {
            printString(tab + ObjectPrinter.tab,
                    "Entry Point Owner Application Display Label: ",
                    entryPoint.getOwnerAppDisplayLabel(), "\n");
        }        
        else
            printString(tab + ObjectPrinter.tab +
                    "Entry Point Owner Application Display Label:<null>\n");

        // The permission list starts at the caller's indent, one level shallower than the
        // surrounding lines.
        printPermissionInfoList(tab,"Permission List:",
            entryPoint.getPermissions(), false);
        
        print(tab + ObjectPrinter.tab, 
                "Entry Point Owner: ", entryPoint.getOwnerObjList());
        
        if(entryPoint.getDescription() != null)
        {
            printString(tab + ObjectPrinter.tab,
                    "Description: ", entryPoint.getDescription() , "\n");
        }        
        else
            printString(tab + ObjectPrinter.tab + "Entry Point Description:<null>\n");        
            
        printReferenceList(tab+ObjectPrinter.tab, 
                "Reference Base List: ", entryPoint.getReferences());

        if(entryPoint.getHelpText() != null)
        {
            printString(tab + ObjectPrinter.tab, "Help Text: ", 
                    entryPoint.getHelpText(), "\n");
        }        
        else
            printString(tab + ObjectPrinter.tab + "HelpText: <null>\n");        
        
        print(tab + ObjectPrinter.tab, "Properties List: ", entryPoint.getProps());        
        printNewLine();
    }

    public void printBulkEntryReturnList(String tab, String s,List<BulkEntryReturn> bfReturn)
    {
        printHeader(tab, s, "\n");
        if(bfReturn == null)
        {
            printHeader(tab + ObjectPrinter.tab, " Null " +
                    "BulkEntryReturn list", "\n");
            return;
        }
        // The count and the per-call type lines use the caller's indent, not one level deeper.
        printInt(tab, "Number of calls: ", bfReturn.size(), "\n");
        List<StatusInfo> statList;
        for(int i = 0; i<bfReturn.size(); i++)
        {
            statList = bfReturn.get(i).getStatusList();
            printInt(tab,"Call type: ", bfReturn.get(i).getCallType(),"\n");
            // The call-type code decides the cast. Codes 1 and 4 must hold an EntryReturn, and
            // codes 5 and 6 must hold an XMLEntryReturn, or ClassCastException is thrown. Codes 2,
            // 3 and 7 carry only a status list.
            switch(bfReturn.get(i).getCallType())
            {
                case 1:
                case 4:
                    printEntryReturn(tab+ "   ", (EntryReturn) bfReturn.get(i));
                    // Status lists here use a fixed six-space indent, independent of tab.
                    printStatusInfoList("      ", "Call Status", statList);
                    break;
                    
                case 2:
                case 3:
                case 7:
                    printStatusInfoList("      ", "Call Status", statList);
                    break;
                    
                case 5:
                case 6:
                    printXMLEntryReturn(tab+ "   ", (XMLEntryReturn)bfReturn.get(i));
                    printStatusInfoList("      ", "Call Status", statList);
                    break;
                    
                default:
                    // Unknown call types print only this marker and skip their status list.
                    printString(tab + "<undefined call type> ");
            }
        }
        printNewLine();
    }

    /**
     * retInfo must be non-null. Only the entry id is printed.
     */
    public void printEntryReturn(String tab, EntryReturn retInfo)
    {
        this.printString(tab+ "Entry Id: "+ retInfo.getEntryId());
        this.printNewLine();
    }

    public void printXMLEntryReturn(String tab, XMLEntryReturn retInfo)
    {
         // retInfo must be non-null. A null output document is reported instead of printed.
         if(retInfo.getOutputDoc() != null)
        {
            this.printString(tab + "Output Doc: " + (retInfo.getOutputDoc()));
        }
        else
            this.printString(tab + "Output Doc is null\n");
        this.printNewLine();
    }
}
