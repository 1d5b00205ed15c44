package com.ca.filemaster.views.properties;

import java.util.ArrayList;
import java.util.List;

/**
 * A named group of parameters in the Properties view; it may hold sub-categories.
 */
public class ParametersCategory
{
	private String name;
	private List<Parameter> parameters = new ArrayList<Parameter>();
	private List<ParametersCategory> categories = new ArrayList<ParametersCategory>();

	public ParametersCategory(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	/**
	 * Returns the live list, not a copy; a category is filled by adding to it.
	 */
	public List<Parameter> getParameters()
	{
		return parameters;
	}

	/**
	 * Returns the live list of sub-categories, not a copy.
	 */
	public List<ParametersCategory> getCategories()
	{
		return categories;
	}
}
