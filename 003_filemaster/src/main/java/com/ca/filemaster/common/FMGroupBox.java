package com.ca.filemaster.common;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

/**
 * Wraps an SWT Group; the group is created in the constructor, so getGroup is valid right after
 * construction.
 */
public class FMGroupBox extends FMWizardPage
{
	private String text;
	private GridData gridData;
	private int numColumns;
	private Group group;

	/**
	 * Create a default Group box with a given parent.
	 * 
	 * @param parent the parent GUI container.
	 * @param text the group label.
	 * @param numColumns the default number of columns.
	 */
	public FMGroupBox(Composite parent, String text, int numColumns)
	{
		this(parent, text, numColumns, null);
	}

	/**
	 * Create a Group box with a given parent and with gui properties.
	 * 
	 * @param parent the parent GUI container.
	 * @param text the group label.
	 * @param numColumns the default number of columns.
	 * @param gridData defined layout properties.
	 */
	public FMGroupBox(Composite parent, String text, int numColumns, GridData gridData)
	{
		this.text = text;
		this.gridData = gridData;
		this.numColumns = numColumns;
		createControl(parent);
	}

	/**
	 * Create a group on the top of the parent composite with defined number of columns and gui
	 * properties.
	 * 
	 * @param parent GUI container
	 */
	@Override
	public void createControl(Composite parent)
	{
		group = new Group(parent, SWT.NULL);
		group.setLayout(new GridLayout(numColumns, false));
		// A null gridData leaves the group with no layout data, so the parent layout applies its
		// defaults.
		group.setLayoutData(gridData);
		group.setText(text);
	}

	public Group getGroup()
	{
		return group;
	}
}
