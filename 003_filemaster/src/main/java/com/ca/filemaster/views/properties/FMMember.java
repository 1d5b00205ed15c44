/*
 * Turns one FileMasterMember into display rows for a properties view, choosing between two
 * layouts. If either the addressing mode or the residency mode string is empty, the member gets
 * record count, identity and created/changed rows. When both are filled in, it gets load
 * attributes such as size, type, modes and reentrancy, plus link date and time. The same mode test
 * runs once per category, so both categories follow one branch as long as the member's modes don't
 * change between the calls.
 */
package com.ca.filemaster.views.properties;

import com.ca.filemaster.common.FileMasterMember;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class FMMember to prepare node view properties for Member 
 */
public class FMMember implements IFMFile
{
	/** The member. */
	private FileMasterMember member;

	/**
	 * Instantiates a new FMMember.
	 * 
	 * @param node the node
	 */
	public FMMember(FileMasterMember node) 
	{
		this.member = node;
	}

	/* (non-Javadoc)
	 * @see com.ca.filemaster.views.properties.IFMFile#buildParametersForDisplay()
	 */
	public Object[] buildParametersForDisplay()
	{
		List<ParametersCategory> categories = new ArrayList<ParametersCategory>();
		ParametersCategory category = null;

		category = new ParametersCategory("Member Definition");
		categories.add(category);
		category.getParameters().add(new Parameter("Name", member.getName()));
		/*
		 * To check whether selected member is Control Card Member or Load Module
		 */
		if (member.getAmode().isEmpty() || member.getRmode().isEmpty())
		{
			// Reached when either mode is empty. For example, amode "31" with an empty rmode still
			// lands here. getAmode and getRmode must not return null, because isEmpty would throw.
			category.getParameters().add(new Parameter("Record Count", member.getRecordCount()));
			category.getParameters().add(new Parameter("Identity", member.getID()));
		}
		else
		{
			// Both modes are non-empty here, so all eight load attributes are listed in this fixed
			// order.
			category.getParameters().add(new Parameter("Size", member.getSize()));
			category.getParameters().add(new Parameter("Type", member.getType()));
			category.getParameters().add(new Parameter("Addressing mode", member.getAmode()));
			category.getParameters().add(new Parameter("Residency mode", member.getRmode()));
			category.getParameters().add(new Parameter("Reentrant", member.getReentrant()));
			category.getParameters().add(new Parameter("Reusable", member.getReusable()));
			category.getParameters().add(new Parameter("Refreshable", member.getRefreshable()));
			category.getParameters().add(new Parameter("Authorization code", member
					.getAuthCode()));
		}

		category = new ParametersCategory("Activity Dates");
		categories.add(category);
		// Repeats the mode test so the date rows match the rows chosen for the definition category
		// above.
		if (member.getAmode().isEmpty() || member.getRmode().isEmpty())
		{
			category.getParameters().add(new Parameter("Created", member.getDateCreated()));
			category.getParameters().add(new Parameter("Changed", member.getDateChanged()));
			category.getParameters().add(new Parameter("Time changed", member.getTimeChanged()));
		}
		else
		{
			category.getParameters().add(new Parameter("Link date", member.getLinkDate()));
			category.getParameters().add(new Parameter("Link time", member.getLinkTime()));
		}
		// Two categories are always returned: definition first, then activity dates.
		return categories.toArray();
	}
}
