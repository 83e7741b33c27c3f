/*
 * Describes which record fields supply the text and which supply the categories for categorization
 * training, as two arrays of field names. Equality and hashing ignore the order of names within
 * each array, so two mappers listing the same names in different orders compare equal and hash
 * alike.
 */
package com.zaldetra.arsys.rx.services.cognitive.domain;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.validation.constraints.NotNull;

public class CategorizationTrainingDataMapper extends TrainingDataMapper {
	
	@NotNull
	private String[] textFields;
	

	@NotNull
	private String[] categoryFields;
	
	public String[] getTextFields() {
		return textFields;
	}
	public void setTextFields(String[] textFields) {
		this.textFields = textFields;
	}
	
	
	public String[] getCategoryFields() {
		return categoryFields;
	}
	public void setCategoryFields(String[] categoryFields) {
		this.categoryFields = categoryFields;
	}
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Each array adds an order-free sum, so {"a","b"} and {"b","a"} give the same result,
		// while the prime keeps the two arrays' sums apart.
		result = prime * result + unorderedHash(categoryFields);
		result = prime * result + unorderedHash(textFields);
		return result;
	}
	/**
	 * Sums the element hash codes, counting a null element as 0 and a null array as 0; because the
	 * codes are added, element order does not change the result.
	 */
	private static int unorderedHash(String[] fields) {
		if (fields == null)
			return 0;
		int h = 0;
		for (String f : fields)
			h += (f == null ? 0 : f.hashCode());
		return h;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		CategorizationTrainingDataMapper other = (CategorizationTrainingDataMapper) obj;
		
		
		// Sorted copies compare the names as multisets: a repeated name must repeat equally often
		// on both sides, and the stored arrays are left unsorted.
		List<String> thisFields = new ArrayList<String>(Arrays.asList(textFields));
		List<String> otherFields = new ArrayList<String>(Arrays.asList(other.textFields));
		Collections.sort(thisFields);
		Collections.sort(otherFields);
		
		if(!thisFields.equals(otherFields))
			return false;
		
		// These lists hold the category fields, compared in the same order-free way.
		List<String> thisTextFields = new ArrayList<String>(Arrays.asList(categoryFields));
		List<String> otherTextFields = new ArrayList<String>(Arrays.asList(other.categoryFields));
		Collections.sort(thisTextFields);
		Collections.sort(otherTextFields);
		
		if(!thisTextFields.equals(otherTextFields))
			return false;
		
							
		return true;
	}
	


}
