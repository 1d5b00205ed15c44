package com.ca.filemaster.common;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Shows either a Label or a read-only Text, depending on gridData; the getter for the other kind
 * returns null.
 */
public class FMLabel extends FMWizardPage
{
	private String text;
	private GridData gridData;
	private Label label;
	private Text textName;

	/**
	 * Create a FMLabel without gui properties.
	 * 
	 * @param parent the parent of the label.
	 * @param text the label text.
	 */
	public FMLabel(Composite parent, String text)
	{
		this(parent, text, null);
	}

	/**
	 * Create a FMLabel gui properties.
	 * 
	 * @param parent the parent of the label.
	 * @param text the label text.
	 * @param gridData the gui properties of the label.
	 */
	public FMLabel(Composite parent, String text, GridData gridData)
	{
		this.text = text;
		this.gridData = gridData;
		createControl(parent);
	}

	/**
	 * Instantiate a read-only text object when gui properties are given, otherwise a label.
	 * 
	 * @param parent
	 */
	@Override
	public void createControl(Composite parent)
	{
		if (gridData != null)
		{
			// A read-only Text is used when layout data is given, so that the value can be
			// selected and copied.
			textName = new Text(parent, SWT.READ_ONLY);
			textName.setLayoutData(gridData);
			textName.setText(text);
		}
		else
		{
			label = new Label(parent, SWT.NULL);
			// gridData is always null in this branch, so the label gets no layout data.
			label.setLayoutData(gridData);
			label.setText(text);
		}
	}

	/**
	 * This method returns the label.
	 * 
	 * @return Label
	 */
	public Label getLabel()
	{
		return label;
	}

	/**
	 * This method returns the text item.
	 * 
	 * @return Text
	 */
	public Text getTextItem()
	{
		return textName;
	}
}
