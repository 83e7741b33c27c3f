package com.zaldetra.arsys.artools.archgid;

/**
 * String rewriters for field and group IDs. Each sets the shared changed flag to isParentChanged
 * on entry, and to true only on a match. A null input gives null, and a string without a match is
 * returned as the same object.
 */
public class ReplacementTasks 
{
    // flag to determine if the string changed
	static protected boolean changed;

	static public String ReplaceFieldIDReferenceInString (Integer oldFieldId, Integer newFieldId,
		char surrounding_chr, String in_string, boolean isParentChanged)
	{
		// set the qualifier changed flag
		changed = isParentChanged;

		if (in_string == null)
			return null;

		// put the field id into a search expression
		String old_ft = String.format("%c%d%c", surrounding_chr, oldFieldId, surrounding_chr);

        // break out if the string is not found (default, not changed)
		if (in_string.contains(old_ft) == false)
		{
			// the changed flag doesn't need to be set - it is the same
			return in_string;
		}

		// the string contains the old field ID
		changed = true;

		// perform the replacement
        String return_string = in_string.replace(
            old_ft,
            String.format("%c%d%c", surrounding_chr, newFieldId, surrounding_chr));
		return return_string;
    }

	/**
	 * Matches and replaces exactly as ReplaceFieldIDReferenceInString does, replacing every
	 * occurrence.
	 */
	static public String ReplaceFieldIDReferenceInStringInPlace (Integer oldFieldId,
		Integer newFieldId, char surrounding_chr, int max_in_length, String in_string,
		boolean isParentChanged)
	{
		String out_string;

		// set the qualifier changed flag
		changed = isParentChanged;

		if (in_string == null)
			return null;

		// put the field id into a search expression
		String old_ft =	String.format("%c%d%c", surrounding_chr, oldFieldId, surrounding_chr);

		// break out if the string is not found (default, not changed)
		if (in_string.contains(old_ft) == false)
		{
			// the modified flag doesn't need to be set - it is the same
			return in_string;
		}

		// the string contains the old field ID
		changed = true;

		// perform the replacement
		out_string = in_string.replace(old_ft, String.format(
			"%c%d%c", surrounding_chr, newFieldId, surrounding_chr));
		return out_string;
    }

	// replace field ids in a DSO assigned-from string
	static public String ReplaceFieldIDReferenceInDSOAssignedFrom (Integer oldFieldId,
		Integer newFieldId, String in_string, boolean isParentChanged)
	{
		// set the qualifier changed flag
		changed = isParentChanged;

		if (in_string == null) {
			return null;
		}
		// Create a string matching the expected old field reference, e.g. \102\1\*\1\*\1\99\
		String old_ft = String.format("\\102\\1\\*\\1\\*\\1\\%d\\", oldFieldId);
		if (in_string.contains(old_ft) == false) {
			// the modified flag doesn't need to be set - it is the same
			return in_string;
		}
		changed = true;

		// perform the replacement
		String out_string = in_string.replace(old_ft, String.format(
			"\\102\\1\\*\\1\\*\\1\\%d\\", newFieldId));
		return out_string;
	}

	// replace field ids in a DSO assigned-to string
	static public String ReplaceFieldIDReferenceInDSOAssignedTo (Integer oldFieldId,
		Integer newFieldId, String in_string, boolean isParentChanged)
	{
		// set the qualifier changed flag
		changed = isParentChanged;

		if (in_string == null)
			return null;

		// look for a line starting with the old field reference, e.g. \99\
		if (in_string.contains(String.format("\n\\%d\\", oldFieldId)) == false)
		{
			// the modified flag doesn't need to be set - it is the same
			return in_string;
		}		

		changed = true;

		// perform the replacement
		String out_string = in_string.replace(String.format("\\%d\\", oldFieldId), String.format(
			"\\%d\\", newFieldId));
		return out_string;
	}

	static public String ReplaceFieldIDReferenceInNamedSearchString (Integer oldFieldId,
		Integer newFieldId, String in_string, boolean isParentChanged)
	{
		// set the qualifier changed flag
		changed = isParentChanged;

		if (in_string == null) {
			return null;
		}
		// Create a string matching the expected old field reference, e.g. \1\536870919\
		String old_ft = String.format("\\1\\%d\\", oldFieldId);
		if (in_string.contains(old_ft) == false) {
			// the modified flag doesn't need to be set - it is the same
			return in_string;
		}
		changed = true;

		// perform the replacement
		String out_string = in_string.replace(old_ft, String.format(
			"\\1\\%d\\", newFieldId));
		return out_string;
	}

	// replace field ids based on the expected format of a WebService field mapping
	static public String ReplaceFieldIDReferenceInWebServiceString (Integer oldFieldId,
		Integer newFieldId, String in_string, boolean isParentChanged)
	{
		// set the qualifier changed flag
		changed = isParentChanged;

		if (in_string == null) {
			return null;
		}
		// Create a string matching the expected old field mapping
		String old_ft = String.format("<fieldMapping arFieldId=\"%d\"/>", oldFieldId);
		if (in_string.contains(old_ft) == false) {
			// the modified flag doesn't need to be set - it is the same
			return in_string;
		}
		changed = true;

		// perform the replacement
		String out_string = in_string.replace(old_ft, String.format(
			"<fieldMapping arFieldId=\"%d\"/>", newFieldId));
		return out_string;
	}

    static public String ReplaceFieldIDSpecialProcessCommand (
			Integer oldFieldId, Integer newFieldId, String in_string, boolean isParentChanged)
    {
		// Array positions matter, because the switch below keys on the index. Position 1 must stay
		// PERFORM-ACTION-ACTIVE-LINK and position 7 PERFORM-ACTION-SEND-EVENT, or those commands
		// fall into the replace-all branch.
		String[] process_field_id_cmd = {
			"Application-Copy-Field-Value",
			"PERFORM-ACTION-ACTIVE-LINK",
			"PERFORM-ACTION-ADD-ATTACHMENT",
			"PERFORM-ACTION-DELETE-ATTACHMENT",
			"PERFORM-ACTION-GET-PREFERENCE",
			"PERFORM-ACTION-OPEN-ATTACHMENT",
			"PERFORM-ACTION-PERSIST-DIRTY-ROWS",
			"PERFORM-ACTION-SEND-EVENT",
			"PERFORM-ACTION-SAVE-ATTACHMENT",
			"PERFORM-ACTION-SET-PREFERENCE",
			"PERFORM-ACTION-TABLE-ADD-ROW",
			"PERFORM-ACTION-TABLE-CLEAR-ROWCHANGED",
			"PERFORM-ACTION-TABLE-DELETE-ROW",
			"PERFORM-ACTION-TABLE-DESELECTALL",
			"PERFORM-ACTION-TABLE-GET-SELECTED-COLUMN",
			"PERFORM-ACTION-TABLE-GET-CURRENT-CHUNK",
			"PERFORM-ACTION-TABLE-NEXT-CHUNK",
			"PERFORM-ACTION-TABLE-PREV-CHUNK",
			"PERFORM-ACTION-TABLE-REFRESH",
			"PERFORM-ACTION-TABLE-REPORT",
			"PERFORM-ACTION-TABLE-SELECT-NODE",
			"PERFORM-ACTION-TABLE-SELECTALL",
			"PERFORM-ACTION-TABLE-SET-ROWSTATE"
		};

		// set the qualifier changed flag
		changed = isParentChanged;

		if (in_string == null)
			return null;

		// Create a string matching the plain old field ID
		String old_ft = String.format("%d", oldFieldId);

		// break if no hit on this in the string
		if (in_string.contains(old_ft) == false)
		{
			// the modified flag doesn't need to be set - it is the same
			return in_string;
        }
		changed = true;

		String return_string = in_string;

        // only the first matching command is handled
        for (int index=0; index < process_field_id_cmd.length; index ++)
		{
			if (in_string.startsWith(process_field_id_cmd[index]))
            {
				switch (index)
                {
				// PERFORM-ACTION-ACTIVE-LINK: only the last occurrence is replaced
				case 1:
								// The tail from the last match to the end is rewritten, and every
								// copy of that tail in the string is swapped for the rewritten
								// one. For example, "PERFORM-ACTION-ACTIVE-LINK 5 99" with 99 to
								// 123 has the tail "99" and becomes "PERFORM-ACTION-ACTIVE-LINK 5
								// 123".
								String right_string = in_string.substring(in_string.lastIndexOf(old_ft));
								String right_string_adjusted = right_string.replace(old_ft, String.format("%d", newFieldId));
								return_string = in_string.replace(right_string, right_string_adjusted);
								break;
				// PERFORM-ACTION-SEND-EVENT: only IDs prefixed with 'F' are replaced
				case 7:
				                        // With 99 to 123, "F99" becomes "F123", while a bare "99"
				                        // stays.
				                        String moreString = "F" + old_ft;
                                if (in_string.contains(moreString))
                                    return_string = in_string.replaceAll(moreString + "(?!\\d)","F" + String.format("%d", newFieldId));
				                        break;
				default:
								// Every occurrence of the old ID as a whole number is replaced.
								return_string = in_string.replaceAll(
									"(?<!\\d)" + java.util.regex.Pattern.quote(old_ft) + "(?!\\d)",
									String.format("%d", newFieldId));
                                break;
                }
				break;
            }
        }

		return return_string;
    }

	static public String ReplaceGroupIDSpecialProcessCommand (Integer oldFieldId,
		Integer newFieldId, String in_string, boolean isParentChanged)
	{
		String out_string;
        String[] process_field_id_cmd = { "Application-Confirm-Group" };

		// set the qualifier changed flag
		changed = isParentChanged;

		if (in_string == null) {
			return null;
		}
		// Create a string matching the old group ID preceded by a space
		String old_ft = String.format(" %d", oldFieldId);
		// break if no hit on this in the string
		if (in_string.contains(old_ft) == false) {
			// the modified flag doesn't need to be set - it is the same
			return in_string;
		}
		changed = true;

		String tmp_string = in_string;

		// replace only in a matching command
		for (int index = 0; index < process_field_id_cmd.length; index ++) {
			if (in_string.startsWith(process_field_id_cmd[index])) {
				tmp_string = in_string.replace(old_ft, String.format(" %d", newFieldId));
				break;
			}
		}
		out_string = tmp_string;
		return out_string;
	}
}
