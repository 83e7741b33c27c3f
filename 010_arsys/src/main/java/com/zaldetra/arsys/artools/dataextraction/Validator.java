package com.zaldetra.arsys.artools.dataextraction;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.MenuItem;
import com.zaldetra.arsys.artools.ARCommandHelper;
import com.zaldetra.arsys.artools.ARToolsException;
import com.zaldetra.arsys.artools.ParameterMap;
import com.zaldetra.arsys.logger.ARLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Validates local machine details, operating system date/time information, locales, specified parameters and date
 * provided for Arexport process.
 */
public class Validator {

    /* To log messages */
    private static ARLogger logger = ARLogger.getLogger("Validator.class");

    /**
     * System date and time format
     */
    public static StringBuilder dateString = new StringBuilder("MM/dd/yyyy HH:mm:ss a");


    /**
     * Method Validates the specified operating system in artools.properties with the local machine.
     * returns true: if specified os matches the local operating system
     *
     * @param machineCode Code of the specified os
     * @return : boolean value whether specified operating system is correct or not
     * @throws ARToolsException Generic exception.
     */
    public static boolean validateOS(String machineCode) throws ARToolsException {

        // To check whether the specified OS is correct or not
        boolean isMachineMatches;

        // Get Operating system information from local machine.
        String machineName = System.getProperty("os.name");

        // validating OS information retrieved from machine.
        if (machineName == null || machineName.equals("")) {
            // If the JVM reports no os.name, the check is skipped and the configured OS is taken
            // as correct instead of failing.
            logger.info("Unable to get OS information from system, ARDataExtraction will proceed by " +
                    "assuming that specified os is correct");
            return true;
        }

        // Converting OS get name to lower case
        machineName = machineName.toLowerCase();

        // The empty-value ARToolsException thrown inside this try is caught by the handler below,
        // so a missing or blank property ends in a false return, not an exception.
        try {
            // On entry machineCode is a property key. Here it is replaced by its value, so the
            // catch below logs the key or the value depending on where the failure happened.
            machineCode = ARCommandHelper.getPropertyValue(machineCode);

            // Throw exception if operating system code is empty in artools.properties file.
            if (machineCode == null || machineCode.length() == 0 || machineCode.equals(""))
                throw new ARToolsException("Operating system information is not specified in 'artools.properties' " +
                        "file");

            // Converting specified OS code to lower case
            machineCode = machineCode.toLowerCase();

        }
        catch (Exception e) {
            logger.debug("Not able to retrieve property- " + machineCode + "," + e.getMessage());
            return false;
        }

        // Checking whether specified machineCode retrieved from artools.properties contains
        // specified OS value or not
        if (machineName.indexOf(machineCode) > -1) {
            // This is a substring match on lower-cased strings, so a value of "win" matches an
            // os.name of "Windows 10".
            isMachineMatches = true;
        }
        else
            isMachineMatches = false;

        return isMachineMatches;
    }


    /**
     * Configuring path based on the separator (only support \ or /).
     *
     * @param path : which is to be configured
     * @return Configured path
     * @throws ARToolsException Exception thrown during configuring file path.
     */
    public static String configurePath(String path) throws ARToolsException {

        // Checking whether specified path contains java file separator.
        if (path.indexOf(java.io.File.separator) == -1) {
            // Conversion happens only when the path has no platform separator at all, so a path
            // that mixes "/" and "\" is returned unchanged.
            try {
                // On Windows the replacement is a doubled backslash because replaceAll treats a
                // single backslash in the replacement as an escape; "a/b" becomes "a\b". On other
                // platforms the regex "\\\\" matches one literal backslash, so "a\b" becomes
                // "a/b".
                if (java.io.File.separator.equals("\\"))
                    path = path.replaceAll("/", java.io.File.separator + java.io.File.separator);
                else
                    // Replace file separator where is required
                    path = path.replaceAll("\\\\", java.io.File.separator);
            }

            catch (Exception e) {
                // Any regex failure is rethrown with the method name appended to the message.
                throw new ARToolsException(e.getMessage() + " ---- <Validator.configurePath(String)>");
            }
        }
        return path;
    }


    /**
     * Validates the locale specified.
     *
     * @param locale -Locale that need to be validated
     * @return true if locale name is valid else false
     */
    public static boolean isValidLocaleCode(String locale) {

        // validates the locale name.
        boolean isValid = false;
        String menuName = "ARUserPref:UserLocale";
        ARServerUser userContext = ARCommandHelper.getInstance().getContext();
        Object localeMenuItems = null;
        List<String> validLocales = new ArrayList();
        // Only ARException from the server is caught, and it leads to false. An empty locale is
        // accepted only when the menu loaded.
        try {
            // Retrieving locale value from server to compare with specified local
            validLocales = Validator.loadLocales((userContext.getMenu(menuName, null)).getContent());

            // Check whether currently specified locale code is valid or not
            if (validLocales.contains(locale) || locale.length() == 0)
                isValid = true;
            else
                logger.info(locale + " : This is not a valid locale code, so will not be considered");

        }
        catch (ARException e) {
        }
        return isValid;
    }


    /**
     * To load all available application localeCode in type array.
     *
     * @param list : Content of locale menu from server.
     * @return : Array of available localeCode in application
     */
    public static List<String> loadLocales(List<MenuItem> list) {

        // Traverse through the list for getting data.
        List<String> langCode = new ArrayList<String>();
        // Each menu value contributes its first two characters, de-duplicated in menu order, so
        // "en_US" and "en_GB" give a single "en". A value shorter than two characters throws
        // StringIndexOutOfBoundsException, and isValidLocaleCode does not catch it.
        for (MenuItem item : list) {

            // if not present is langCode Array then add it to Array.
            if (!langCode.contains((item.getValue()).substring(0, 2)))
                langCode.add((item.getValue()).substring(0, 2));
        }


        // Return the array containing locales.
        return langCode;

    }


    /**
     * Validating date based on the month and year (considering leap year also.
     *
     * @param date : which is to be validated.
     * @param opt: specifies which type of date needs to validated
     * @return Validated date
     * @throws ARToolsException Exception thrown during validating date.
     */
    public static String getValidDate(String date, int opt) throws ARToolsException {

        // To check whether specified date is valid or not, true if valid.
        // Default value is false.
        boolean isDateValid = false;

        // To hold valid date.
        String validDate = "";

        // To retrieve date info from specified string.
        StringTokenizer stringTokenizer = new StringTokenizer(date, "/");
        int index = 0;
        // Only opt 0 with exactly three "/"-separated parts gets past this point; any other opt
        // always throws. StringTokenizer skips empty tokens, so "1//2024" yields two tokens and is
        // rejected.
        if (opt == 0 && stringTokenizer.countTokens() == 3)
            isDateValid = true;

        else
            throw new ARToolsException("Invalid Date/time information");

        // Get date / month / year info from specified string.
        int[] dateInfo = new int[stringTokenizer.countTokens()];
        // The array was sized from the count above, so exactly three numbers are parsed. A
        // non-numeric part throws. A negative part such as "-1" parses and is then rejected by the
        // range checks.
        while (stringTokenizer.hasMoreTokens()) {
            try {
                dateInfo[index] = Integer.parseInt(stringTokenizer.nextToken());
                index++;
            }
            catch (NumberFormatException e) {
                throw new ARToolsException("Invalid Date/time information");
            }

        }

        // The input is read as month/day/year. A month outside 1-12 matches none of the day
        // branches below, so the date fails and no day is appended.
        if (dateInfo[0] >= 1 && dateInfo[0] <= 12) {
            isDateValid = isDateValid & true;
            validDate = validDate + dateInfo[0] + "/";
            dateString = dateString.append("MM/");
        }
        else
            isDateValid = isDateValid & false;

        // 31-day months.
        if (dateInfo[0] == 1 || dateInfo[0] == 3 || dateInfo[0] == 5 || dateInfo[0] == 7 || dateInfo[0] == 8 ||
                dateInfo[0] == 10 || dateInfo[0] == 12) {
            if (dateInfo[1] >= 1 && dateInfo[1] <= 31)
                isDateValid = isDateValid & true;

            else
                isDateValid = isDateValid & false;

            validDate = validDate + dateInfo[1] + "/";
            dateString = dateString.append("dd/");

        }
        else if (dateInfo[0] == 4 || dateInfo[0] == 6 || dateInfo[0] == 9 | dateInfo[0] == 11) {
            if (dateInfo[1] >= 1 && dateInfo[1] <= 30)
                isDateValid = isDateValid & true;

            else
                isDateValid = isDateValid & false;

            validDate = validDate + dateInfo[1] + "/";
            dateString = dateString.append("dd/");
        }
        else if (dateInfo[0] == 2) {

            // div by 4 - > leap year
            // div by 100 -> not a leap year
            // div by 400 -> leap year

            if (dateInfo[2] % 400 == 0 || (dateInfo[2] % 100 != 0 && dateInfo[2] % 4 == 0)) {
                // This leap-year test follows the rule in the comment above: 2000 and 2024 allow
                // the 29th of February, 1900 and 2023 do not. The isDateValid term carries the
                // month result forward, because this branch assigns isDateValid outright instead
                // of AND-ing it.
                if (isDateValid && dateInfo[1] >= 1 && dateInfo[1] <= 29)
                    isDateValid = true;
                else
                    isDateValid = false;
                validDate = validDate + dateInfo[1] + "/";
                dateString = dateString.append("dd/");
            }
            else {
                if (isDateValid && dateInfo[1] >= 1 && dateInfo[1] <= 28)
                    isDateValid = true;
                else
                    isDateValid = false;
                validDate = validDate + dateInfo[1] + "/";
                dateString = dateString.append("dd/");
            }
        }

        /**
         * if size of the year is not 4 then it is an invalid date.
         */
        validDate = validDate + dateInfo[2];
        dateString = dateString.append("yyyy");
        // The year must print as exactly four digits, i.e. 1000-9999. Parsing drops zero padding
        // everywhere, so "02/05/2024" comes back as "2/5/2024" and "1/1/0999" fails.
        if (isDateValid && String.valueOf(dateInfo[2]).length() == 4) {
            isDateValid = true;
            return validDate;
        }
        else
            isDateValid = false;

        throw new ARToolsException("Invalid Date/time information");


    }


    /**
     * Validating time based on the HH MM SS format.
     *
     * @param time : which is to be validated.
     * @param opt: specifies which type of time needs to validated
     * @return Configured time.
     * @throws ARToolsException Exception thrown during validating time.
     */
    public static String getValidTime(String time, int opt) throws ARToolsException {

        // To check whether specified time is valid or not, true if valid.
        // Default value is true.
        boolean isTimeValid = true;

        // To hold valid time.
        String validTime = "";

        // To get time info from specified string.
        int index = 0;
        dateString = dateString.append(" ").append("HH:mm:ss");
        // Only opt 0 or 1 parse the string. For any other opt nothing is read, index stays 0, and
        // the result is "0:0:0".
        if (opt == 0 || opt == 1) {

            StringTokenizer stringTokenizer = new StringTokenizer(time, ":");
            try {
                // To check that every token is numeric or not
                while (stringTokenizer.hasMoreElements()) {

                    String str = stringTokenizer.nextToken();
                    // Tokens after the third still advance index but are otherwise ignored, so
                    // "10:20:30:40" returns "10:20:30" and the fill loop below adds nothing.
                    switch (index) {

                        case 0:
                            // get hour value
                            isTimeValid = isTimeValid & (Integer.parseInt(str) >= 0 && Integer.parseInt(str) <= 24);
                            // Parts are kept as typed, not re-formatted, so "09" stays "09".
                            validTime = validTime + str + ":";
                            break;

                        case 1:
                            // get minute value
                            isTimeValid = isTimeValid & (Integer.parseInt(str) >= 0 && Integer.parseInt(str) <= 60);
                            validTime = validTime + str + ":";
                            break;

                        case 2:
                            // get second value
                            isTimeValid = isTimeValid & (Integer.parseInt(str) >= 0 && Integer.parseInt(str) <= 60);
                            validTime = validTime + str;
                            break;

                    }
                    index++;
                }

            }
            catch (NumberFormatException e) {
                throw new ARToolsException("Invalid Date/time information");
            }


        }

        if (isTimeValid) {

            // missing time components are filled up with 0.
            for (int i = 0; i < 3 - index; i++) {
                if (i == 0)
                    validTime = validTime + "0";
                else
                    validTime = validTime + ":0";
            }

            return validTime;
        }

        throw new ARToolsException("Invalid Date/time information");

    }


    /**
     * Validating export file format for arexport.
     *
     * @param format : To be validated.
     * @return true for valid format.
     */
    public static boolean isValidOutFormat(String format) {

        // validating specified format for arexport command.
        if (!(format.equals("arx") || format.equals("csv") || format.equals("xml")))
            return false;
        else
            return true;

    }


    /**
     * Validating parameters for 'DataExtraction'
     * <li> -l      : localeCode of locales for data exchange i.e. en, ja, fr etc.
     * <p/>
     * (requires all below listed parameters)
     * <li> -c      : List of Data Tag values for export
     * <li> -d      : local perforce workspace location
     * <li> -o      : output file format ( i.e. ARX, XML, CSV )
     * <p/>
     * (requires below listed parameters for perforce operations) <br>
     * <li> -C      : Set perforce workspace name
     * <li> -D      : Set changelist description
     * <li> -U      : Set perforce user name
     * <li> -P      : Set perforce user's password
     * <li> -S      : Set perforce server url
     * <li> -T      : Set perforce ticket path
     *
     * @param parameterMap Map of parameters.
     * @return true if parameter are valid.
     * @throws ARToolsException Generic exception.
     */
    public static boolean isValidParameters(ParameterMap parameterMap) throws ARToolsException {
        // A missing -l or -c is only logged. When both are present, -d and -o become mandatory.
        // All six Perforce parameters are required in every case. The method never returns false:
        // it either returns true or throws at the first missing value.
        logger.debug("Starting execution of isValidParameters()");
        int index = 0;
        /* Checking those parameters which are required for DataExtraction plain job*/

        //1. check whether -l present with location values or not
        if (parameterMap.getParameterStringValue('l') == null || parameterMap.getParameterStringValue('l').length() == 0)
            logger.debug("Locale list is empty.(Parameter 'l' is empty)");

        //2. check whether -c present with dataTags or not
        else if (parameterMap.getParameterStringValue('c') == null || parameterMap.getParameterStringValue('c').length() == 0)
            logger.debug("DataTag value list is empty.(Parameter 'c' is empty)");

        else {

            // if -c stands for export datatag operation then some more validations are needed for -d and -o also
            //3. check value present for -d (local data exchange location)
            if (parameterMap.getParameterStringValue('d') == null || parameterMap.getParameterStringValue('d').length() == 0)
                throw new ARToolsException("Local perforce workspace location is not specified.(Parameter 'd' is " +
                        "empty)");
            //4. check whether -o is present and having values or not
            if (parameterMap.getParameterStringValue('o') == null || parameterMap.getParameterStringValue('o').length() == 0)
                throw new ARToolsException("Output file format is not specified.(Parameter 'o' is empty)");
        }

        /* Checking those parameters which are required for perforce operations*/

        //1. Check whether perforce workspace name is specified or not
        if (parameterMap.getParameterStringValue('C') == null || parameterMap.getParameterStringValue('C').length() == 0)
            throw new ARToolsException("Perforce workspace name is not specified.(Parameter 'C' is empty)");

        //2. Check whether description of changelist is specified or not
        if (parameterMap.getParameterStringValue('D') == null || parameterMap.getParameterStringValue('D').length() == 0)
            throw new ARToolsException("Changelist description is not specified.(Parameter 'D' is empty)");

        //3. Check whether perforce username is specified or not
        if (parameterMap.getParameterStringValue('U') == null || parameterMap.getParameterStringValue('U').length() == 0)
            throw new ARToolsException("Perforce user name is not specified.(Parameter 'U' is empty)");

        //4. Check whether perforce password is specified or not
        if (parameterMap.getParameterStringValue('P') == null || parameterMap.getParameterStringValue('P').length() == 0)
            throw new ARToolsException("Perforce user password is not specified.(Parameter 'P' is empty)");

        //5. Check whether perforce server url is specified or not
        if (parameterMap.getParameterStringValue('S') == null || parameterMap.getParameterStringValue('S').length() == 0)
            throw new ARToolsException("Perforce server url is not specified.(Parameter 'S' is empty)");

        //6. Check whether ticket path specified or not
        if (parameterMap.getParameterStringValue('T') == null || parameterMap.getParameterStringValue('T').length() == 0)
            throw new ARToolsException("Path to perforce ticket file is not specified.(Parameter 'T' is empty)");


        // Reaching this point means every required parameter has a non-empty value.
        logger.debug("Finished up with execution of isValidParameters()");

        // if nothing thrown then return true
        return true;
    }

}
