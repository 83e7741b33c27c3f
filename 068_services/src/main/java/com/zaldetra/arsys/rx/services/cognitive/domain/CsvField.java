package com.zaldetra.arsys.rx.services.cognitive.domain;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The reflection {@code Annotation} that describes Cognitive Consumption CSV fields.
 * 
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD })
@interface CsvField {

	/**
	 * Name of the column in the CSV header/column row.
	 */
	String name() default "";

	/**
	 * The position of this column in the CSV row. This position value is relative to first column
	 * from left side.
	 */
	int position();
	
	/**
	 * The default value to display when the field does not apply.
	 */
	String defaultValue() default "n/a";
	
	/**
	 * Determines if this is to be displayed as percentage.
	 */
	boolean displayAsPercentage() default false;
	
	/**
	 * Designates if this field belongs to more than a single group.
	 */
	boolean groupedField() default false;
}
