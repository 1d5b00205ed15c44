package com.ca.filemaster.views.properties;

/**
 * One row of the Properties view: a parameter name and its value.
 */
public class Parameter
{
	private String name;
	private String value;

	/**
	 * The value may be null; the value column shows it as blank.
	 */
	public Parameter(String name, String value)
	{
		this.name = name;
		this.value = value;
	}

	public String getName()
	{
		return name;
	}

	public String getValue()
	{
		return value;
	}
}
