/*
 * Turns one FMPVSAMDataset into nested display categories for a VSAM cluster, with the
 * single-letter code from getDsType deciding which rows and subcategories appear. Codes K and Y
 * gain an Index component and split statistics. N drops the record-size and spanned rows, and R
 * swaps maximum record size for an actual-record count. Only K shows the key fields and the
 * replicated-index row. Component categories hold Data and optional Index child categories through
 * getCategories rather than parameters. The allocUnit field is overwritten during each build and
 * read right afterwards, and getVolumes joins each component's volume list.
 */
package com.ca.filemaster.views.properties;

import com.ca.filemaster.common.FMPVSAMDataset;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The Class FMVSAM to prepare node view properties for 
 * 
 * 1) KSDS
 * 2) ESDS
 * 3) RRDS
 * 4) LDS 
 * 5) VRRDS 
 */
public class FMVSAM implements IFMFile
{
	/** The data set. */
	private FMPVSAMDataset dataSet;
	
	/** The alloc unit */
	private String allocUnit = "";

	/**
	 * Instantiates a new FMVSAM.
	 * 
	 * @param node the node
	 */
	public FMVSAM(FMPVSAMDataset node) 
	{
		dataSet = node;
	}

	/* (non-Javadoc)
	 * @see com.ca.filemaster.views.properties.IFMFile#buildParametersForDisplay()
	 */
	public Object[] buildParametersForDisplay()
	{
		List<ParametersCategory> categories = new ArrayList<ParametersCategory>();
		ParametersCategory category = new ParametersCategory("Data Set Definition");
		categories.add(category);
		category.getParameters().add(new Parameter("Cluster name", dataSet.getCluster()));
		// The AIX row is added only when the base cluster name is non-empty; a null name would
		// throw on isEmpty.
		if (!dataSet.getBaseDsn().isEmpty())
			category.getParameters().add(new Parameter("AIX for cluster", dataSet.getBaseDsn()));
		if (dataSet.getDsType().equals("K"))
		{
			// For KSDS, the row label comes from the dataset's own text. "Key Position" or
			// "Alternate Key Pos", compared ignoring case, picks the label for the same offset
			// value, and any other text adds no row.
			if (dataSet.getKeypositionText().equalsIgnoreCase("Key Position"))
				category.getParameters().add(new Parameter("Key position", dataSet.getOffset()));
			else if (dataSet.getKeypositionText().equalsIgnoreCase("Alternate Key Pos"))
				category.getParameters().add(new Parameter("Alternate key position", dataSet.getOffset()));
			// Key length follows the same scheme with "Key Length" and "Alternate Key Len"
			// labelling the same length value.
			if (dataSet.getKeylengthText().equalsIgnoreCase("Key Length"))
				category.getParameters().add(new Parameter("Key length", dataSet.getLength()));
			else if (dataSet.getKeylengthText().equalsIgnoreCase("Alternate Key Len"))
				category.getParameters().add(new Parameter("Alternate key length", dataSet.getLength()));
		}

		// Linear datasets (N) get no record-size rows. Relative record datasets (R) get the
		// average only.
		if (!dataSet.getDsType().equals("N"))
		{
			category.getParameters().add(new Parameter("Average record size", dataSet.getAverage()));
			if (!dataSet.getDsType().equals("R"))
				category.getParameters().add(new Parameter("Maximum record size", dataSet.getMaximum()));
		}
		// String.valueOf makes the left side a String, so ',' and the cross-system value are
		// joined as text rather than added as numbers. Cross-region 2 and cross-system 3 show as
		// "2,3".
		category.getParameters().add(new Parameter("Share options", String.valueOf(dataSet.getCrossregion())+','+dataSet.getCrosssystem()));
		category.getParameters().add(new Parameter("Buffer space", dataSet.getBufferSpace()));

		category.getParameters().add(new Parameter("Data set organization", dataSet.getDsOrg()));
		// Codes K, E, R, N and Y map to long names; any other code gets no type row. The raw
		// organization row above is added in every case.
		if (dataSet.getDsType().equals("K"))
			category.getParameters().add(new Parameter("Data set type", "KSDS (Key Sequence Data Set)"));
		else if(dataSet.getDsType().equals("E"))
			category.getParameters().add(new Parameter("Data set type", "ESDS (Entry Sequence Data Set)"));
		else if(dataSet.getDsType().equals("R"))
			category.getParameters().add(new Parameter("Data set type",	"RRDS (Relative Record Data Set)"));
		else if(dataSet.getDsType().equals("N"))
			category.getParameters().add(new Parameter("Data set type", "LDS (Linear Data Set)"));
		else if(dataSet.getDsType().equals("Y"))
			category.getParameters().add(new Parameter("Data set type", "VRRDS (Variable-Length Relative Record Data Set)"));

		category = new ParametersCategory("SMS Information");
		categories.add(category);
		category.getParameters().add(new Parameter("Storage class", dataSet.getSmsStorage()));
		category.getParameters().add(new Parameter("Data class", dataSet.getSmsData()));
		category.getParameters().add(new Parameter("Management class", dataSet.getSmsManagement()));

		category = new ParametersCategory("Component Allocation");
		categories.add(category);

		// Component categories carry child categories instead of parameters, and the Data child is
		// always present.
		ParametersCategory subCategory = new ParametersCategory("Data");
		category.getCategories().add(subCategory);
		subCategory.getParameters().add(new Parameter("Name", dataSet.getData()));
		subCategory.getParameters().add(new Parameter("Volume", getVolumes(dataSet.getDataVolumes())));
		subCategory.getParameters().add(new Parameter("Control interval size", dataSet.getDataControlIntervalSize()));
		// allocUnit starts as the raw unit code, so unknown codes pass through unchanged. Only
		// TRKS and CYLS, ignoring case, are replaced: "trks" shows "Tracks", while a code such as
		// "RECS" shows as "RECS".
		allocUnit = dataSet.getDataUnits();
		if(dataSet.getDataUnits().equalsIgnoreCase("TRKS"))
			allocUnit = "Tracks";
		else if(dataSet.getDataUnits().equalsIgnoreCase("CYLS"))
			allocUnit = "Cylinders";
		subCategory.getParameters().add(new Parameter("Allocation unit", allocUnit));
		subCategory.getParameters().add(new Parameter("Primary", dataSet.getDataPrimary()));
		subCategory.getParameters().add(new Parameter("Secondary", dataSet.getDataSecondary()));
		subCategory.getParameters().add(new Parameter("Extents used", dataSet.getDataExtentsUsed()));

		// Only keyed (K) and variable relative (Y) clusters get an Index component, and its unit
		// is converted the same way as the data unit.
		if (dataSet.getDsType().equals("K") || dataSet.getDsType().equals("Y"))
		{
			subCategory = new ParametersCategory("Index");
			category.getCategories().add(subCategory);
			subCategory.getParameters().add(new Parameter("Name", dataSet.getIndex()));
			subCategory.getParameters().add(new Parameter("Volume", getVolumes(dataSet.getIndexVolumes())));
			subCategory.getParameters().add(new Parameter("Control interval size", dataSet.getIndexControlIntervalSize()));
			// This reuses the shared field, so after a K or Y build it holds the index unit; for
			// other codes it keeps the data unit.
			allocUnit = dataSet.getIndexUnits();
			if(dataSet.getIndexUnits().equalsIgnoreCase("TRKS"))
				allocUnit = "Tracks";
			else if(dataSet.getIndexUnits().equalsIgnoreCase("CYLS"))
				allocUnit = "Cylinders";
			subCategory.getParameters().add(new Parameter("Allocation unit", allocUnit));
			subCategory.getParameters().add(new Parameter("Primary", dataSet.getIndexPrimary()));
			subCategory.getParameters().add(new Parameter("Secondary", dataSet.getIndexSecondary()));
			subCategory.getParameters().add(new Parameter("Extents used", dataSet.getIndexExtentsUsed()));
		}

		category = new ParametersCategory("Component Statistics");
		categories.add(category);
		// This is a new Data child for statistics, separate from the Data child under Component
		// Allocation.
		subCategory = new ParametersCategory("Data");
		category.getCategories().add(subCategory);

		subCategory.getParameters().add(new Parameter("Control intervals per control area", dataSet.getDataCiPerca()));
		// Split and freespace-percent rows apply only to K and Y, matching the Index statistics
		// child below.
		if (dataSet.getDsType().equals("K") || dataSet.getDsType().equals("Y"))
		{
			subCategory.getParameters().add(new Parameter("Control interval splits",	dataSet.getDataCiSplits()));
			subCategory.getParameters().add(new Parameter("Control area splits", dataSet.getDataCaSplits()));
			subCategory.getParameters().add(new Parameter("Freespace percent - control interval", dataSet.getDataCIpercent()));
			subCategory.getParameters().add(new Parameter("Freespace percent - control area", dataSet.getDataCApercent()));
		}
		// Rows from here to the end of this child apply to every type code.
		subCategory.getParameters().add(new Parameter("Total freespace", dataSet.getDataFreespaceTotal()));
		subCategory.getParameters().add(new Parameter("High allocated relative byte address", dataSet.getDataHighAllocatedRBA()));
		subCategory.getParameters().add(new Parameter("High used relative byte address", dataSet.getDataHighUsedRBA()));
		subCategory.getParameters().add(new Parameter("Percent free", dataSet.getDataPercentFree()));
		subCategory.getParameters().add(new Parameter("Physical record size", dataSet.getDataPhyRecordSize()));
		subCategory.getParameters().add(new Parameter("Physical record per track", dataSet.getDataPhyRecordTrk()));
		subCategory.getParameters().add(new Parameter("Tracks per control area", dataSet.getDataTrksCA()));
		
		if (dataSet.getDsType().equals("K") || dataSet.getDsType().equals("Y"))
		{
			subCategory = new ParametersCategory("Index");
			category.getCategories().add(subCategory);
			subCategory.getParameters().add(new Parameter(
					"Control intervals per control area", dataSet.getIndexCiPerca()));
			subCategory.getParameters().add(new Parameter(
					"Control interval splits", dataSet.getIndexCiSplits()));
			subCategory.getParameters().add(new Parameter("Control area splits", dataSet.getIndexCaSplits()));
			subCategory.getParameters().add(new Parameter("Freespace percent - control interval", dataSet.getIndexCIpercent()));
			subCategory.getParameters().add(new Parameter("Freespace percent - control area", dataSet.getIndexCApercent()));
			subCategory.getParameters().add(new Parameter("Total freespace", dataSet.getIndexFreespaceTotal()));
			subCategory.getParameters().add(new Parameter("High allocated relative byte address", dataSet.getIndexHighAllocatedRBA()));
			subCategory.getParameters().add(new Parameter("High used relative byte address", dataSet.getIndexHighUsedRBA()));
			subCategory.getParameters().add(new Parameter("Percent free", dataSet.getIndexPercentFree()));
			subCategory.getParameters().add(new Parameter("Physical record size", dataSet.getIndexPhyRecordSize()));
			subCategory.getParameters().add(new Parameter("Physical record per track", dataSet.getIndexPhyRecordTrk()));
			subCategory.getParameters().add(new Parameter("Tracks per control area", dataSet.getIndexTrksCA()));
			
		}
		category = new ParametersCategory("Allocation Parameters");
		categories.add(category);
		category.getParameters().add(new Parameter("Load restartable", dataSet.getLoadRestartable()));
		category.getParameters().add(new Parameter("Write check", dataSet.getWriteCheck()));
		category.getParameters().add(new Parameter("Erase on delete", dataSet.getErase()));
		// The replicated-index row is shown for K only, not for Y, even though Y also has an Index
		// component.
		if (dataSet.getDsType().equals("K"))
			category.getParameters().add(new Parameter("Replicated index", dataSet.getReplicateIndex()));
		category.getParameters().add(new Parameter("Reuse option", dataSet.getReuse()));
		// The spanned records row is omitted for linear (N) datasets.
		if (!dataSet.getDsType().equals("N"))
			category.getParameters().add(new Parameter("Spanned records", dataSet.getSpanned()));

		category = new ParametersCategory("Activity Dates");
		categories.add(category);
		category.getParameters().add(new Parameter("Creation date", dataSet.getDateCreated()));
		category.getParameters().add(new Parameter("Expiration date", dataSet.getExpirationDate()));

		category = new ParametersCategory("Record Statistics");
		categories.add(category);
		category.getParameters().add(new Parameter("Total", dataSet.getTotal()));
		// The actual record count appears only for relative record (R) datasets, between the total
		// and deleted rows.
		if (dataSet.getDsType().equals("R"))
			category.getParameters().add(new Parameter("Actual", dataSet.getActual()));
		category.getParameters().add(new Parameter("Deleted", dataSet.getDeleted()));
		category.getParameters().add(new Parameter("Inserted", dataSet.getInserted()));
		category.getParameters().add(new Parameter("Updated", dataSet.getUpdated()));
		category.getParameters().add(new Parameter("Retrieved", dataSet.getRetrieved()));

		// Up to eight top-level categories are returned, in order: definition, SMS, component
		// allocation, component statistics, allocation parameters, activity dates and record
		// statistics.
		return categories.toArray();
	}
	
	/**
	 * To get the volumes as a comma separated string
	 * @param volList list of volumes
	 * @return the volumes
	 */
	private String getVolumes(ArrayList<String> volList) {
		String volumes = "";
		// The separator is appended only while another element follows, so no trailing comma
		// remains. ["VOL1","VOL2"] gives "VOL1, VOL2", and an empty list gives "". A null list
		// would throw at iterator().
		for(Iterator<String> it = volList.iterator(); it.hasNext();){
			volumes += it.next();
			if(it.hasNext())
				volumes += ", ";
		}
		return volumes;
	}
}
