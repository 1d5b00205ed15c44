package com.ca.filemaster.views.properties;

import com.ca.filemaster.common.FMNodeChild;
import com.ca.filemaster.common.FMPGDGDataset;
import com.ca.filemaster.common.FMPVSAMDataset;
import com.ca.filemaster.common.FileMasterDataset;
import com.ca.filemaster.common.FileMasterMember;

/**
 * The Class FileFactory hold the logic to prepare node view properties.
 */
public class FileFactory
{
	/** The member. */
	private FileMasterMember member;

	/**
	 * Return an object to create node view properties for specific type of dataset.
	 * 
	 * @param node the node
	 * @return the IFMFile, or null for an unsupported node
	 */
	public IFMFile createParameters(FMNodeChild node) 
	{		
		// GDG and VSAM checks must come before the FileMasterDataset check, since a more general
		// type tested first would take those nodes.
		if (node instanceof FMPGDGDataset) 
		{
			FMPGDGDataset dataSet = (FMPGDGDataset) node;
			return new FMGDG(dataSet);
		}
		else if (node instanceof FMPVSAMDataset) 
		{
			/*
			 * If the selected dataset is a VSAM path
			 */
			if(((FMPVSAMDataset) node).getDsType().equals("T"))
			{
				FMPVSAMDataset dataSet = (FMPVSAMDataset) node;
				return new FMVSAMPath(dataSet);
			}
			else
			{
				FMPVSAMDataset dataSet = (FMPVSAMDataset) node;
				return new FMVSAM(dataSet);
			}			
		}
		else if (node instanceof FileMasterDataset) 
		{
			FileMasterDataset dataSet = (FileMasterDataset) node;
			return new FMNonVSAM(dataSet);
		}
		else if(node instanceof FileMasterMember)
		{
			// The member is kept in a field as well as passed on, and is replaced on each member
			// node.
			member = (FileMasterMember)node;
			return new FMMember(member);		
		}
		// Any other node type gives null, which callers must handle.
		return null;
	}
}
