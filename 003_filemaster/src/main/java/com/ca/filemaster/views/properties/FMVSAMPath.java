/*
 * Turns one FMPVSAMDataset describing a VSAM path into a single definition category; FileFactory
 * creates this class instead of FMVSAM when the type code is "T". The rows show the path name, its
 * alternate index with the alternate key offset and length, a fixed organization text, and the
 * base cluster's own key position and length.
 */
package com.ca.filemaster.views.properties;

import com.ca.filemaster.common.FMPVSAMDataset;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class FMVSAMPath to prepare node view properties for VSAM path.
 */
public class FMVSAMPath implements IFMFile
{
	/** The data set. */
	private FMPVSAMDataset dataSet;

	/**
	 * Instantiates a new FMVSAMPath.
	 * 
	 * @param node the node
	 */
	public FMVSAMPath(FMPVSAMDataset node) 
	{
		dataSet = node;
	}

	/* (non-Javadoc)
	 * @see com.ca.filemaster.views.properties.IFMFile#buildParametersForDisplay()
	 */
	public Object[] buildParametersForDisplay()
	{
		List<ParametersCategory> categories = new ArrayList<ParametersCategory>();
		ParametersCategory category = null;

		category = new ParametersCategory("Data Set Definition");
		categories.add(category);
		category.getParameters().add(new Parameter("Path name", dataSet.getName()));
		category.getParameters().add(new Parameter("Alternate index", dataSet.getAix()));
		category.getParameters().add(new Parameter("Alternate key position", dataSet.getOffset()));
		category.getParameters().add(new Parameter("Alternate key length", dataSet.getLength()));
		// The organization text is a constant rather than read from the node, since FileFactory
		// creates this builder only for type "T" nodes.
		category.getParameters().add(new Parameter("Data set organization", "VSAM Path"));
		category.getParameters().add(new Parameter("Cluster name", dataSet.getCluster()));
		category.getParameters().add(new Parameter("Cluster key position", dataSet.getClusterOffset()));
		category.getParameters().add(new Parameter("Cluster key length", dataSet.getClusterLength()));

		// There is only one category, so the returned array always has length one.
		return categories.toArray();
	}
}
