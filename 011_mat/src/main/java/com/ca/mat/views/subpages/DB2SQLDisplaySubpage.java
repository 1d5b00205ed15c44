/*
 * Shows a DB2 SQL statement in the inherited text viewer, under a row of eight header labels for
 * DBRM name, statement, type, timestamp, SSID, release, source and block. Callers pass values
 * through the setters, which only store them, and then call refreshHeader to copy all eight values
 * into the labels and lay the header out again. The labels exist only after createControl has
 * built the header, so refreshHeader must not run before it.
 */
package com.ca.mat.views.subpages;

import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.views.pages.WASViewPage;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Text view for DB2. Displays extensive information in the
 * header (DBRM name, ssid, source, etc.) and writes the SQL
 * statement as text.
 */
public class DB2SQLDisplaySubpage extends TextDisplaySubpage {
	static final String cacopyright = "Copyright \u00A9 2015 CA";
	
	protected WASViewPage.WASContextRestrictions contextRestrictions;
	
	/**
	 * Composite placed in the upper part of the viewer.
	 */
	private Composite wrapper;
	
	private Label DBRMnameLabel;
	private Label statementLabel;
	private Label statementTypeLabel;
	private Label timestampLabel;
	private Label ssidLabel;
	private Label relLabel;
	private Label sourceLabel;
	private Label blockLabel;
	
	/**
	 * Each value stays null until its setter runs, and StringBuilder.append then shows it as the
	 * text null in the header.
	 */
	private String DBRMname;
	private String statement;
	private String statementType;
	private String timestamp;
	private String ssid;
	/**
	 * Starts as "?" so the release label shows a question mark if setRelease is never called.
	 */
	private String release = "?";
	private String source;
	private String block;
	
	public DB2SQLDisplaySubpage() {
		super(2882);
	}
	
	@Override
	public void createControl(Composite parent) {
		// The header is built first, so its composite is added to the parent before the viewer's
		// controls and appears above them.
		createHeaderPart(parent);
		super.createControl(parent);
	}
	
	@Override
	protected String getViewerMementoType() {
		// Don't memorize anything
		return null;
	}
	
	
	/**
	 * Stores the model and passes it to the text viewer.
	 */
	@Override
	public void setModel(MATTableModel model) {
		this.model = model;
        // This uses the inherited viewer, so the text viewer must already exist when a model is
        // set.
        this.viewer.setModel(model, false);
	}
	
	/**
	 * Creates the header labels above the text viewer.
	 */
	public void createHeaderPart(Composite parent) {
		wrapper = new Composite(parent, SWT.NONE);
		// RowLayout puts the labels side by side and wraps them onto new lines when the row gets
		// too narrow. The GridData only takes effect if the parent uses a GridLayout.
		wrapper.setLayout(new RowLayout());
		{
			GridData gridData = new GridData();
			gridData.horizontalAlignment = SWT.FILL;
			gridData.grabExcessHorizontalSpace = true;
			wrapper.setLayoutData(gridData);
		}
		DBRMnameLabel = new Label(wrapper, 4);
		statementLabel = new Label(wrapper, 4);
		statementTypeLabel = new Label(wrapper, 4);
		timestampLabel = new Label(wrapper, 4);
		ssidLabel = new Label(wrapper, 4);
		relLabel = new Label(wrapper, 4);
		sourceLabel = new Label(wrapper, 4);
		blockLabel = new Label(wrapper, 4);
	}
	
	/**
	 * Refreshing header information. 
	 */
	public void refreshHeader() {		
		// Each call rewrites every label. The trailing spaces act as the gap between neighbouring
		// labels in the row.
		DBRMnameLabel.setText(new StringBuilder("DBRM name: ").append(this.DBRMname).append("       ").toString());
		statementLabel.setText(new StringBuilder("Statement: ").append(this.statement).append("       ").toString());
		statementTypeLabel.setText(new StringBuilder("Statement type: ").append(this.statementType).append("      ").toString());
		timestampLabel.setText(new StringBuilder("Timestamp: ").append(this.timestamp).append("      ").toString());
		ssidLabel.setText(new StringBuilder("DB2 SSID: ").append(this.ssid).append("      ").toString());
		relLabel.setText(new StringBuilder("DB2 Rel: ").append(this.release).append("      ").toString());
		sourceLabel.setText(new StringBuilder("Source: ").append(this.source).append("      ").toString());
		blockLabel.setText(new StringBuilder("Block: ").append(this.block).append("      ").toString());
		// Laying out the parent with changed and all set to true clears cached sizes all the way
		// down, so labels whose text got longer are made wider.
		wrapper.getParent().layout(true, true);
	}

	public void setDBRMname(String DBRMname) {
		this.DBRMname = DBRMname;
	}

	public void setStatement(String statement) {
		this.statement = statement;
	}

	public void setStatementType(String statementType) {
		this.statementType = statementType;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public void setSSID(String ssid) {
		this.ssid = ssid;
	}

	public void setRelease(String release) {
		this.release = release;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setBlock(String block) {
		this.block = block;
	}
}
