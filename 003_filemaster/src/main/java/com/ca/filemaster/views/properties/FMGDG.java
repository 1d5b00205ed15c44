/*
 * Turns one FMPGDGDataset into display rows for a properties view. The constructor keeps the node,
 * and buildParametersForDisplay reads its getters into two ParametersCategory groups, GDG
 * attributes first and activity dates second, and returns them as an Object array in that order.
 * The getters are called at build time, so each call reflects the node's current values.
 */
package com.ca.filemaster.views.properties;

import com.ca.filemaster.common.FMPGDGDataset;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class FMGDG to prepare node view properties for GDG
 */
public class FMGDG implements IFMFile
{
	/** The data set. */
	private FMPGDGDataset dataSet;

	/**
	 * Instantiates a new FMGDG.
	 * 
	 * @param node the node
	 */
	public FMGDG(FMPGDGDataset node) 
	{
		// The node is stored as given; a null node fails only later, at the first getter call in
		// buildParametersForDisplay.
		dataSet = node;
	}

	/* (non-Javadoc)
	 * @see com.ca.filemaster.views.properties.IFMFile#buildParametersForDisplay()
	 */
	public Object[] buildParametersForDisplay()
	{
		List<ParametersCategory> categories = new ArrayList<ParametersCategory>();
		ParametersCategory category = null;

		category = new ParametersCategory("GDG Attributes");
		categories.add(category);
		category.getParameters().add(new Parameter("Name", dataSet.getName()));
		category.getParameters().add(new Parameter("Maximum Generations", dataSet.getGdgMaxGens()));
		category.getParameters().add(new Parameter("Uncatalog All", dataSet.getGdgUnctlg()));
		category.getParameters().add(new Parameter("Scratch Dataset", dataSet.getGdgScratch()));
		category.getParameters().add(new Parameter("Owner Id", dataSet.getGdgOwnerid()));
		// The association range is start and end joined by a hyphen, so a start of 1 and an end of
		// 5 read as "1-5".
		category.getParameters().add(new Parameter("Active Associations", dataSet.getGdgAssocStart()
				+ "-" + dataSet.getGdgAssocEnd()));

		category = new ParametersCategory("Activity Dates");
		categories.add(category);
		category.getParameters().add(new Parameter("Creation date", dataSet.getDateCreated()));
		category.getParameters().add(new Parameter("Last Alteration date", dataSet.getGdgDateLastAltered()));
		category.getParameters().add(new Parameter("Expiration date", dataSet.getExpirationDate()));

		// toArray gives the Object[] that IFMFile requires, with the categories in the order they
		// were added.
		return categories.toArray();
	}
}
