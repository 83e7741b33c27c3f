/*
 * Lists four question kinds, each with an integer type code from 0 to 3 and a display string
 * returned by getValue.
 */
package com.zaldetra.arsys.rx.approval.business.domain;

public enum QuestionType
{
	Question(0, "Question"),

	Comment(1, "Comment"),

	Response(2, "Response"),

	Justificaton(3, "Justifcation");


	private int type;
	private String value;

	private QuestionType(int type, String strValue)
	{
		this.type = type;
		value = strValue;
	}

	public int getType()
	{
		return type;
	}

	public String getValue()
	{
		return value;
	}
}
