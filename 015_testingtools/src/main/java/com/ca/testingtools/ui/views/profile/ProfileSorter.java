package com.ca.testingtools.ui.views.profile;

import com.ca.testingtools.core.Dataset;
import com.ca.testingtools.core.TT_TreeItem;

import java.util.logging.Logger;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

public class ProfileSorter extends ViewerSorter
{
	
	static final String cacopyright = "Copyright \u00a9 2016 CA";
	Logger log = Logger.getLogger(this.getClass().getName());

			
	public ProfileSorter() {
	}

	/**
	 * Items whose values are not both Dataset put datasets with an empty name first; all others compare as equal.
	 */
	@Override
	public int compare(Viewer viewer, Object e1, Object e2)
	{
		Object obj1 = ((TT_TreeItem) e1).getValue();
		Object obj2 = ((TT_TreeItem) e2).getValue();
		if (obj1 instanceof Dataset && obj2 instanceof Dataset)
		{
			Dataset set1 = (Dataset) obj1;
			Dataset set2 = (Dataset) obj2;
			return checkDefault(set1, set2);
		}
		
		return rank(obj1) - rank(obj2);
	}

	private int rank(Object obj)
	{
		return (obj instanceof Dataset && ((Dataset) obj).getName().isEmpty()) ? 0 : 1;
	}

		
	private int checkDefault(Dataset set1, Dataset set2)
	{
		// A dataset with an empty name is sorted ahead of the other one; in every remaining case
		// 0 is returned.
		if (set1.getName().isEmpty())
			return set2.getName().isEmpty() ? 0 : -1;
		else if (set2.getName().isEmpty())
			return 1;
		else
			return 0;
	}
}
