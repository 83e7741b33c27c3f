package com.zaldetra.arsys.api;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Utility methods used by other classes, but not essential outside the API itself
 */
public class Util implements Serializable {	
	private static final long serialVersionUID = -2173044479127015098L;

	/**
	 * Always returns the same fixed encoding name.
	 */
	static String getConvertedEncoding() {
		return "UTF-8";
	}
	
	static boolean equals(ArithOpAssignInfo[] obj1, ArithOpAssignInfo[] obj2,
			String leftQualifier1, String rightSchemaQual1, 
			String leftQualifier2, String rightSchemaQual2) {
		if (obj1 == obj2)  // obvious equality
			return true;
		
		// With exactly one null side, this call resolves to the Object[] overload, which sees a
		// null second argument and returns false.
		if (obj1 == null)  // let the swapped call handle the null
			return equals(obj2, obj1);
			
		// The exact runtime class must match, so for example a String[] never equals an Object[]
		// holding the same elements.
		if (obj2 == null || !obj2.getClass().equals(obj1.getClass())) // types not equal
			return false;
		
		int lenObj1 = obj1.length;
		int lenObj2 = obj2.length;
		
		if (lenObj1 != lenObj2) // obviously unequal
			return false;
		
		// Elements are compared with their qualifier-aware equals, each side paired with its own
		// qualifiers. Null elements must appear at the same index on both sides.
		for (int i = 0; i < lenObj1; i++) {
			if (obj1[i] == null) {
				if (obj2[i] != null)
					return false;
			}
			else if (!obj1[i].equals(obj2[i], leftQualifier1, rightSchemaQual1, leftQualifier2, rightSchemaQual2))
				return false;
		}
		
		return true;
	}
	
	static boolean equals(AssignFieldInfo[] obj1, AssignFieldInfo[] obj2,
			String leftQualifier1, String rightSchemaQual1, 
			String leftQualifier2, String rightSchemaQual2) {
		if (obj1 == obj2)  // obvious equality
			return true;
		
		// As in the overload above, a single null side ends in false.
		if (obj1 == null)  // let the swapped call handle the null
			return equals(obj2, obj1);
			
		if (obj2 == null || !obj2.getClass().equals(obj1.getClass())) // types not equal
			return false;
		
		int lenObj1 = obj1.length;
		int lenObj2 = obj2.length;
		
		if (lenObj1 != lenObj2) // obviously unequal
			return false;
		
		for (int i = 0; i < lenObj1; i++) {
			if (obj1[i] == null) {
				if (obj2[i] != null)
					return false;
			}
			else if (!obj1[i].equals(obj2[i], leftQualifier1, rightSchemaQual1, leftQualifier2, rightSchemaQual2))
				return false;
		}
		
		return true;
	}
	
	static boolean equals(AssignInfo[] obj1, AssignInfo[] obj2,
			String leftQualifier1, String rightSchemaQual1, 
			String leftQualifier2, String rightSchemaQual2) {
		if (obj1 == obj2)  // obvious equality
			return true;
		
		// As in the overloads above, a single null side ends in false.
		if (obj1 == null)  // let the swapped call handle the null
			return equals(obj2, obj1);
			
		if (obj2 == null || !obj2.getClass().equals(obj1.getClass())) // types not equal
			return false;
		
		int lenObj1 = obj1.length;
		int lenObj2 = obj2.length;
		
		if (lenObj1 != lenObj2) // obviously unequal
			return false;
		
		for (int i = 0; i < lenObj1; i++) {
			if (obj1[i] == null) {
				if (obj2[i] != null)
					return false;
			}
			else if (!obj1[i].equals(obj2[i], leftQualifier1, rightSchemaQual1, leftQualifier2, rightSchemaQual2))
				return false;
		}
		
		return true;
	}	
	
	static boolean equalsAssignInfo(List<AssignInfo> obj1, List<AssignInfo> obj2,
									String leftQualifier1, String rightSchemaQial1, 
									String leftQualifier2, String rightSchemaQial2) {

        if (obj1 == obj2)  // obvious equality
            return true;
        // The two-argument call resolves to the Collection overload, which returns false because
        // its second argument is null.
        if (obj1 == null)  // let the swapped call handle the null
            return equals(obj2, obj1);
        if (obj2 == null || !obj2.getClass().equals(obj1.getClass())) // types not equal
            return false;

        int lenObj1 = obj1.size();
        int lenObj2 = obj2.size();

        if (lenObj1 != lenObj2) // obviously unequal
            return false;

        for (int i = 0; i < lenObj1; i++) {
            if (obj1.get(i) == null) {
                if (obj2.get(i) != null)
                    return false;
            }
            else if (!obj1.get(i).equals(obj2.get(i), leftQualifier1, rightSchemaQial1, leftQualifier2, rightSchemaQial2))
                return false;
        }

        return true;
    }

	static boolean equalsFieldAssignInfo(List<FieldAssignInfo> obj1, List<FieldAssignInfo> obj2,
										 String leftQualifier1, String rightSchemaQial1,
										 String leftQualifier2, String rightSchemaQial2) {
		if (obj1 == obj2)  // obvious equality
			return true;
		// Resolves to the Collection overload, which returns false for the null second argument.
		if (obj1 == null)  // let the swapped call handle the null
			return equals(obj2, obj1);
		if (obj2 == null || !obj2.getClass().equals(obj1.getClass())) // types not equal
			return false;

		int lenObj1 = obj1.size();
		int lenObj2 = obj2.size();

		if (lenObj1 != lenObj2) // obviously unequal
			return false;

		for (int i = 0; i < lenObj1; i++) {
			if (obj1.get(i) == null) {
				if (obj2.get(i) != null)
					return false;
			}
			else if (!obj1.get(i).equals(obj2.get(i), leftQualifier1, rightSchemaQial1, leftQualifier2, rightSchemaQial2))
				return false;
		}

		return true;
	}

	static boolean equals(List<PushFieldsInfo> obj1, List<PushFieldsInfo> obj2,
						  String leftQualifier1, String rightSchemaQual1, 
						  String leftQualifier2, String rightSchemaQual2) {
		if (obj1 == obj2)  // obvious equality
			return true;
		
		// Resolves to the Collection overload, which returns false for the null second argument.
		if (obj1 == null)  // let the swapped call handle the null
			return equals(obj2, obj1);
			
		if (obj2 == null || !obj2.getClass().equals(obj1.getClass())) // types not equal
			return false;
		
		int lenObj1 = obj1.size();
		int lenObj2 = obj2.size();
		
		if (lenObj1 != lenObj2) // obviously unequal
			return false;
		
		for (int i = 0; i < lenObj1; i++) {
			if (obj1.get(i) == null) {
				if (obj2.get(i) != null)
					return false;
			}
			else if (!obj1.get(i).equals(obj2.get(i), leftQualifier1, rightSchemaQual1, leftQualifier2, rightSchemaQual2))
				return false;
		}
		
		return true;
	}

	static boolean equalsActions(List<ActiveLinkAction> obj1, List<ActiveLinkAction> obj2,
								 String leftQualifier1, String rightSchemaQual1, 
								 String leftQualifier2, String rightSchemaQual2) {
		if (obj1 == obj2)  // obvious equality
			return true;
		
		// The qualifier pairs are swapped along with the lists, so each list keeps its own
		// qualifiers.
		if (obj1 == null)  // let the swapped call handle the null
			return equalsActions(obj2, obj1, leftQualifier2, rightSchemaQual2, leftQualifier1, rightSchemaQual1);
			
		if (obj2 == null || !obj2.getClass().equals(obj1.getClass())) // types not equal
			return false;
		
		int lenObj1 = obj1.size();
		int lenObj2 = obj2.size();
		
		if (lenObj1 != lenObj2) // obviously unequal
			return false;
		
		// Each element is compared as an Action so that its qualifier-aware equals is used.
		for (int i = 0; i < lenObj1; i++) {
			if (obj1.get(i) == null) {
				if (obj2.get(i) != null)
					return false;
			}
			else if (!((Action) obj1.get(i)).equals(obj2.get(i), leftQualifier1, rightSchemaQual1, leftQualifier2, rightSchemaQual2))
				return false;
		}
		
		return true;
	}
	
	static boolean equalsFilterAction(List<FilterAction> obj1, List<FilterAction> obj2,
									  String leftQualifier1, String rightSchemaQual1, 
									  String leftQualifier2, String rightSchemaQual2) { 
		if (obj1 == obj2)  // obvious equality
			return true;
		
		// Resolves to the Collection overload, which returns false for the null second argument.
		if (obj1 == null)  // let the swapped call handle the null
			return equals(obj2, obj1);
			
		if (obj2 == null || !obj2.getClass().equals(obj1.getClass())) // types not equal
			return false;

		int lenObj1 = obj1.size();
		int lenObj2 = obj2.size();
		
		if (lenObj1 != lenObj2) // obviously unequal
			return false;
		
		for (int i = 0; i < lenObj1; i++) {
			if (obj1.get(i) == null) {
				if (obj2.get(i) != null)
					return false;
			}
			else if (!((Action) obj1.get(i)).equals(obj2.get(i), leftQualifier1, rightSchemaQual1, leftQualifier2, rightSchemaQual2))
				return false;
		}
		
		return true;
	}

	static boolean equals(Object[] obj1, Object[] obj2) {
		if (obj1 == obj2)  // obvious equality
			return true;
		
		// The swapped call reaches the obj2 == null test and returns false.
		if (obj1 == null)  // let the swapped call handle the null
			return equals(obj2, obj1);
			
		if (obj2 == null || !obj2.getClass().equals(obj1.getClass())) // types not equal
			return false;
		
		int lenObj1 = obj1.length;
		int lenObj2 = obj2.length;
		
		if (lenObj1 != lenObj2) // obviously unequal
			return false;
		
		for (int i = 0; i < lenObj1; i++) {
			if (obj1[i] == null) {
				if (obj2[i] != null)
					return false;
			}
			else if (!obj1[i].equals(obj2[i]))
				return false;
		}
		
		return true;
	}
	
	static <T> boolean equals(Collection<T> obj1, Collection<T> obj2) {
		if (obj1 == obj2)  // obvious equality
			return true;
		
		if (obj1 == null)  // let the swapped call handle the null
			return equals(obj2, obj1);
			
		// The exact class must match, so an ArrayList never equals a LinkedList with the same
		// elements.
		if (obj2 == null || !obj2.getClass().equals(obj1.getClass())) // types not equal
			return false;
		
		if (obj1.size() != obj2.size()) // size is an efficient first "filter"
			return false;
		
		int i = 0;
		// obj2 is read through a snapshot array in step with obj1's iterator. The comparison is
		// therefore positional: collections holding the same elements in a different iteration
		// order are unequal.
		Object[] o2Array = obj2.toArray();
		
		for (Object val1 : obj1) {
			if (val1 == null) {
				if (o2Array[i] != null)
					return false;
			}
			else if (!val1.equals(o2Array[i]))
				return false;
			
			++i;
		}
		
		return true;
	}
	
	static <K,V> boolean equals(Map<K,V> obj1, Map<K,V> obj2) {
		if (obj1 == obj2)  // obvious equality
			return true;
		
		if (obj1 == null)  // let the swapped call handle the null
			return equals(obj2, obj1);
			
		if (obj2 == null || !obj2.getClass().equals(obj1.getClass())) // types not equal
			return false;
		
		if (obj1.size() != obj2.size()) // size is an efficient first "filter"
			return false;
		
		// Keys are matched by position in each map's iteration order, not by lookup. Values are
		// then fetched from both maps with obj1's key.
		Set<K> obj1KSet = obj1.keySet();
		Object[] obj2KArray = obj2.keySet().toArray();
		
		int i = 0;
		
		for (K key : obj1KSet) {
			// Keys
			if (key == null) {
				if (obj2KArray[i] != null) // obj1 has nulls, so obj2 must too
					return false;		
			}
			else if (!key.equals(obj2KArray[i])) // Neither is null
				return false;
			
			// Values
			V value = obj1.get(key);
			V value2 = obj2.get(key);
			
			if (value == null) {
				if (value2 != null) // obj1 has nulls, so obj2 must too
					return false;		
			}
			else if (!value.equals(value2)) // Neither is null
				return false;
			
			i++;
		}
		
		return true;
	}

    static boolean equals(int[] obj1, int[] obj2) {
        if (obj1 == obj2)  // obvious equality
            return true;

        // This also covers exactly one null array, which returns false.
        if (!(obj1 != null && obj2 != null && obj2.getClass().equals(obj1.getClass()))) // types not equal
            return false;

        int lenObj1 = obj1.length;
        int lenObj2 = obj2.length;

        if (lenObj1 != lenObj2) // obviously unequal
            return false;

        for (int i = 0; i < lenObj1; i++) {
            if (obj1[i] != obj2[i])
                return false;
        }

        return true;
    }


	/**
	 * Removes all entries from a Map; a null map is ignored.
	 * 
	 * @param map The map to clear
	 */
	public static void clearMap(Map map) {
		if (map == null)
			return;
		
		// Entries are removed one at a time through the iterator. If the map's iterator does not
		// support remove, UnsupportedOperationException is thrown at the first entry; an empty map
		// is left untouched.
		Iterator entriesIter = map.entrySet().iterator();
		
		while (entriesIter.hasNext()) {
			entriesIter.next();
			entriesIter.remove();
		}
	}

	/**
	 * Tells whether a formatted qualification or assignment still names fields by their IDs, as
	 * 'NNN' or $NNN$ (optionally with a prefix letter or trailing part, e.g. $1$ or 'ID536870913').
	 * Text inside double-quoted string literals is skipped.
	 *
	 * @param text the formatted text; null or empty gives false
	 * @return true when a field ID reference appears outside string literals
	 */
	public static boolean isFieldIdPresent(String text) {
		if (text == null || text.length() == 0)
			return false;
		boolean inLiteral = false;
		int len = text.length();
		for (int i = 0; i < len; i++) {
			char c = text.charAt(i);
			if (c == '"') {
				// a doubled quote inside a literal is an escaped quote, not its end
				if (inLiteral && i + 1 < len && text.charAt(i + 1) == '"') {
					i++;
					continue;
				}
				inLiteral = !inLiteral;
				continue;
			}
			if (inLiteral || (c != '\'' && c != '$'))
				continue;
			int j = i + 1;
			while (j < len && Character.isDigit(text.charAt(j)))
				j++;
			if (j > i + 1 && j < len && text.charAt(j) == c)
				return true;
		}
		return false;
	}
}
