/*
 * Turns one FileMasterDataset into display categories for a properties view, driving most of the
 * layout from the dataset organization string. It first maps the allocated unit code to a readable
 * word, which is then reused inside several row labels. It tests getDsOrg with contains and with
 * exact equals to decide which rows appear. Categories come in a fixed order: an optional empty
 * "Alias of" header, then definition, SMS information, allocated and used space, and activity
 * dates.
 */
package com.ca.filemaster.views.properties;

import com.ca.filemaster.common.FileMasterDataset;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class FMNonVSAM to prepare node view properties for 
 * non-VSAM data sets such as
 * 
 * 1) Alias
 * 2) PDS
 * 3) PDSE
 * 4) SEQ
 * 5) HFS
 * 
 */
public class FMNonVSAM implements IFMFile
{
	/** The data set. */
	private FileMasterDataset dataSet;

	/**
	 * Instantiates a new FMNonVSAM.
	 * 
	 * @param node the node
	 */
	public FMNonVSAM(FileMasterDataset node) 
	{
		this.dataSet = node;
	}

	/* (non-Javadoc)
	 * @see com.ca.filemaster.views.properties.IFMFile#buildParametersForDisplay()
	 */
	public Object[] buildParametersForDisplay()
	{
		List<ParametersCategory> categories = new ArrayList<ParametersCategory>();
		ParametersCategory category = null;

		/*
		 * To check whether selected dataset is alias
		 */
		if (dataSet.getDsOrg().contains("Sequential"))
		{
			// An organization containing "Sequential" adds an "Alias of" category with no
			// parameters, ahead of every other category.
			category = new ParametersCategory("Alias of");
			categories.add(category);
		}
		/*
		 * To get allocation unit 
		 */
		String allocUnit = "";
		// Unit codes are matched ignoring case. "CYLS" gives cylinders, "trk" or "tracks" gives
		// tracks, and "blk" or "blocks" gives blocks. Any other code leaves allocUnit empty, and a
		// null code would throw here.
		if (dataSet.getAllocatedallocUnit().equalsIgnoreCase("cyls"))
			allocUnit = "cylinders";
		else if (dataSet.getAllocatedallocUnit().equalsIgnoreCase("trk")
				|| dataSet.getAllocatedallocUnit().equalsIgnoreCase("tracks"))
			allocUnit = "tracks";
		else if (dataSet.getAllocatedallocUnit().equalsIgnoreCase("blk")
				|| dataSet.getAllocatedallocUnit().equalsIgnoreCase("blocks"))
			allocUnit = "blocks";

		category = new ParametersCategory("Data Set Definition");
		categories.add(category);
		category.getParameters().add(new Parameter("Name", dataSet.getName()));
		// A non-empty volume list takes precedence over the single getVolume value.
		if(dataSet.getVolumes() != null && dataSet.getVolumes().size() > 0)
		{			
			String volumes = "";			
			for(int count=0; count< dataSet.getVolumes().size(); count++)
				volumes = volumes + ", " + dataSet.getVolumes().get(count);				
			// Each volume is prefixed with ", " and replaceFirst removes only the first prefix. So
			// ["VOL1","VOL2"] builds ", VOL1, VOL2" and shows "VOL1, VOL2".
			category.getParameters().add(new Parameter("Volume serial", volumes.replaceFirst(", ", "")));
		}	
		else
			category.getParameters().add(new Parameter("Volume serial", dataSet.getVolume()));
		category.getParameters().add(new Parameter("Unit device type", dataSet.getUnitType()));
		category.getParameters().add(new Parameter("Record format", dataSet.getRecfm()));
		category.getParameters().add(new Parameter("Record length", dataSet.getLrecl()));
		category.getParameters().add(new Parameter("Block size", dataSet.getBlksize()));
		// The unit row is skipped when no code matched. Otherwise its first letter is upper-cased,
		// turning "tracks" into "Tracks".
		if (!allocUnit.isEmpty())
			category.getParameters().add(
					new Parameter("Allocation unit", allocUnit.toUpperCase().charAt(0)
							+ allocUnit.substring(1)));
		// The unit word is appended to the extent labels even when it is empty, giving labels such
		// as "First extent " in that case.
		category.getParameters().add(
				new Parameter("First extent " + allocUnit, dataSet.getPrimaryAlloc()));
		category.getParameters().add(
				new Parameter("Secondary extent " + allocUnit, dataSet.getSecondaryAlloc()));
		// The order of these checks matters because contains("PDS") is also true for "PDSE";
		// testing PDSE first keeps it from being labelled a plain partitioned data set. An
		// organization matching none of the three gets no organization row, only the raw type row
		// below.
		if(dataSet.getDsOrg().contains("Sequential"))
			category.getParameters().add(new Parameter("Data set organization", "Sequential Data Set"));			
		else if(dataSet.getDsOrg().contains("PDSE"))
			category.getParameters().add(new Parameter("Data set organization",	"Partitioned Data Set Extended"));
		else if(dataSet.getDsOrg().contains("PDS"))
			category.getParameters().add(new Parameter("Data set organization", "Partitioned Data Set"));
		category.getParameters().add(new Parameter("Data set type", dataSet.getDsOrg()));

		category = new ParametersCategory("SMS Information");
		categories.add(category);
		category.getParameters().add(new Parameter("Storage class", dataSet.getSmsStorage()));
		category.getParameters().add(new Parameter("Data class", dataSet.getSmsData()));
		category.getParameters().add(new Parameter("Management class", dataSet.getSmsManagement()));

		category = new ParametersCategory("Allocated and Used");
		categories.add(category);
		// These tests use exact equals, unlike the contains checks above, so member counts appear
		// only when the organization string is exactly "PDS", "PDSE" or "HFS".
		if(dataSet.getDsOrg().equals("PDS") || dataSet.getDsOrg().equals("PDSE") || dataSet.getDsOrg().equals("HFS"))
			category.getParameters().add(new Parameter("Number of members", dataSet.getNumMembers()));		
		if(dataSet.getDsOrg().equals("HFS"))
			category.getParameters().add(new Parameter("Number of pages", dataSet.getNumberPages()));	
		category.getParameters().add(
				new Parameter("Allocated " + allocUnit, dataSet.getAllocatedallocValue()));
		// This test and the next are complements, so exactly one used-space row is added: PDSE
		// shows used 4K pages, and any other organization shows used space in allocUnit.
		if (dataSet.getDsOrg().equals("PDSE"))
			category.getParameters().add(new Parameter("Used PDSE 4K pages", dataSet.getUsedAllocValue()));						
		if (!dataSet.getDsOrg().equals("PDSE"))
			category.getParameters().add(new Parameter("Used " + allocUnit, dataSet.getUsedAllocValue()));
		category.getParameters().add(new Parameter("Allocated extents", dataSet.getExtentsAllocated()));
		category.getParameters().add(new Parameter("Used extents", dataSet.getExtentsUsed()));		
		// Directory block rows appear only for exactly "PDS" or "HFS", not for "PDSE".
		if(dataSet.getDsOrg().equals("PDS") || dataSet.getDsOrg().equals("HFS"))
		{
			category.getParameters().add(new Parameter("Max directory blocks", dataSet.getDircMax()));
			category.getParameters().add(new Parameter("Used directory blocks", dataSet.getDircUsed()));
		}

		category = new ParametersCategory("Activity Dates");
		categories.add(category);
		category.getParameters().add(new Parameter("Creation date", dataSet.getDateCreated()));
		category.getParameters()
				.add(new Parameter("Last referenced date", dataSet.getDateReferenced()));
		category.getParameters().add(new Parameter("Expiration date", dataSet.getExpirationDate()));

		return categories.toArray();
	}
}
