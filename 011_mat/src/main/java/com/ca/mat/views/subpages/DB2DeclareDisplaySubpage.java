/*
 * Shows DB2 declare output in a text page, with a header row above it for the DBRM name,
 * statement, timestamp, DB2 subsystem ID and release. Callers store values through the setters and
 * then call refreshHeader, which writes every label at once. createControl builds the header
 * before the text area, so the labels exist before any refresh.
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
 * Text page for DB2 declare output, with DBRM, statement and subsystem details in the header.
 */

public class DB2DeclareDisplaySubpage extends TextDisplaySubpage {

	static final String cacopyright = "Copyright \u00a9 2015 Acme";

	protected WASViewPage.WASContextRestrictions contextRestrictions;
	private Composite wrapper;
	private Label DBRMnameLabel;
	private Label statementLabel;
	private Label statementTypeLabel;
	private String DBRMname;
	private String statement;
	private String statementType;
	private Label timestampLabel;
	private Label ssidLabel;
	private Label relLabel;
	private Label sourceLabel;
	private Label blockLabel;
	private String timestamp;
	private String ssid;

	
	/**
	 * Passes border, scroll, wrap and multi-line style bits to TextDisplaySubpage.
	 */
	public DB2DeclareDisplaySubpage(){
		super(SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL | SWT.WRAP | SWT.MULTI);
	}

	@Override
	public void createControl(Composite parent) {
		// Creating the header first makes it precede the text control among the parent's children.
		createHeaderPart(parent);
		super.createControl(parent);
	}
	
	@Override
	protected String getViewerMementoType() {
		return null;
	}
	
	@Override
	public void setModel(MATTableModel model) {
		// Keeps the model in the inherited field and passes it to the viewer with the flag false.
		this.model = model;
		viewer.setModel(model, false);
	}
	
	/**
	 * Shown as "?" until setRelease supplies a value.
	 */
	private String release = "?";
	private String source;
	private String block;

	public void createHeaderPart(Composite parent) {
		wrapper = new Composite(parent, SWT.NONE);
		wrapper.setLayout(new RowLayout());
		GridData gridData = new GridData();
		gridData.horizontalAlignment = SWT.FILL;
		gridData.grabExcessHorizontalSpace = true;
		wrapper.setLayoutData(gridData);
		DBRMnameLabel =  new Label(wrapper, 4);
		statementLabel = new Label(wrapper, 4);
		timestampLabel = new Label(wrapper, 4);
		ssidLabel =  new Label(wrapper, 4);
		relLabel =  new Label(wrapper, 4);
	}

	/**
	 * Every label is set without a null check, so a value never given through its setter appears
	 * as the text "null". Only the release defaults to "?".
	 */
	public void refreshHeader() {
		DBRMnameLabel.setText("DBRM name: " + DBRMname + "       ");
		statementLabel.setText("Statement: " + statement + "       ");
		timestampLabel.setText("Timestamp: " + timestamp + "      ");
		ssidLabel.setText("DB2 SSID: " + ssid + "      ");
		relLabel.setText("DB2 Rel: " + release + "      ");
		// Lays out the parent again so the labels fit their new text.
		wrapper.getParent().layout(true, true);
	};

	/**
	 * The setters only store values; the values appear on the next refreshHeader.
	 */
	public void setDBRMname(String dBRMname) {
		DBRMname = dBRMname;
	}

	public void setStatement(String statement) {
		this.statement = statement;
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

}
