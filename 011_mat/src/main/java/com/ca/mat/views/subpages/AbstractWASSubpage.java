/*
 * Shows, above a WAS analysis page, header labels for the mode, type, transaction, class, method,
 * line number and SQL statement that the page's records are restricted to; subclasses supply the
 * content. Restrictions are stored once as a clone through setContextRestrictions.
 * createHeaderPart builds the labels, and refreshHeader writes each non-null value into its label.
 */
package com.ca.mat.views.subpages;

import com.ca.testingtools.common.HexUtil;
import com.ca.mat.views.pages.AnalysisPageBasic;
import com.ca.mat.views.pages.WASViewPage;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Displays the WAS context of a subpage in its header.
 * Actual content is provided by implementing class
 */
public abstract class AbstractWASSubpage  extends AnalysisPageBasic {
	
	static final String cacopyright = "Copyright \u00a9 2015 Acme";

	/**
	 * Criteria to restrict the records displayed in this page.
	 */
	protected WASViewPage.WASContextRestrictions contextRestrictions  = null;
	public WASViewPage.WASContextRestrictions getContextRestrictions() { 
	    if ( contextRestrictions == null ) return null;
		return contextRestrictions.clone(); 
	}

	/**
	 * Ignored once restrictions are held. The argument is cloned, so it must be non-null.
	 */
	public void setContextRestrictions(WASViewPage.WASContextRestrictions contextRestrictions) { 
		if (this.contextRestrictions == null)
			this.contextRestrictions = contextRestrictions.clone();
	}
	
	private Composite wrapper;
	private Label methodLabel;
	private Label classLabel;
	private Label lineNumberLabel;
	private Label transactionLabel;
	private Label modeLabel;
	private Label sqlStatementLabel;
	private Label typeLabel;
	
	@Override
	public void createHeaderPart(Composite parent) {
		wrapper = new Composite(parent, SWT.NONE);
		wrapper.setLayout(new RowLayout());
		GridData gridData = new GridData();
		gridData.horizontalAlignment = SWT.FILL;
		gridData.grabExcessHorizontalSpace = true;
		wrapper.setLayoutData(gridData);
		// RowLayout places the labels in creation order.
		typeLabel =  new Label(wrapper, 4);
		modeLabel = new Label(wrapper, 4);
		transactionLabel = new Label(wrapper, 4);
		classLabel = new Label(wrapper, 4);
		methodLabel = new Label(wrapper, 4);
		lineNumberLabel =  new Label(wrapper, 4);
		sqlStatementLabel =  new Label(wrapper, 4);
	}

	/**
	 * Set text of context labels in the header section
	 */
	public void refreshHeader() {
		if (contextRestrictions != null){
			// The label held in typeLabel shows the From value under "Mode:", and modeLabel shows
			// the title text under "Type:". Without a From value, modeLabel still gets the title
			// whenever a data mode exists.
			if (contextRestrictions.getFrom() != null){
				typeLabel.setText("Mode: " + contextRestrictions.getFrom() + "    ");
				if (this.getTitleText() != null)
					modeLabel.setText("Type: " + this.getTitleText() + "    ");
				
			}
			else if (contextRestrictions.getDataMode() != null )
				modeLabel.setText("Type: " + this.getTitleText() + "    ");
			
			if (contextRestrictions.getWASMethodNameTranslated() != null) { 
				methodLabel.setText("Method Name: " + contextRestrictions.getWASMethodNameTranslated() + "    ");
			}
			if (contextRestrictions.getWASClassNameTranslated() != null) { 
				classLabel.setText("Class Name: " + contextRestrictions.getWASClassNameTranslated() + "    ");
			}
			// The null check is on the raw transaction, but the shown text is the translated
			// transaction passed through HexUtil.Squeeze.
			if (contextRestrictions.getWASTransaction()  != null) { 
				transactionLabel.setText("Transaction: " + (HexUtil.Squeeze(contextRestrictions.getWASTransactionTranslated() )) + "     ");
			}
			// Line numbers are trimmed: " 42 " shows as "42", and a blank or all-space value shows
			// as "NotAvail".
			if (contextRestrictions.getLineNumber() != null) { 
				String line = contextRestrictions.getLineNumber().trim();
				if(line.equals(""))
					line = "NotAvail";
				lineNumberLabel.setText("Line Number: " + line + "     ");
			}
			if (contextRestrictions.getSqlStatement() != null) { 
				sqlStatementLabel.setText("SQL Statement: " + (contextRestrictions.getSqlStatement()) + "    ");
			}
			// Lays out the parent again so the labels fit their new text.
			wrapper.getParent().layout(true, true);
		}
	};
	
	/**
	 * Returns null when no data mode is set, which the From branch of refreshHeader checks for.
	 * Otherwise it maps the code: "data_mode_current" gives "Current", and any unlisted code gives
	 * "Unknown".
	 */
	private String getTitleText() {
        String mode = "";

        String modeSubtype = contextRestrictions.getDataMode();
        
        if (modeSubtype == null)
        	return null;
        if (modeSubtype.equals("data_mode_application")) {
            mode = "Application";
        } else if (modeSubtype.equals("data_mode_via")) {
            mode = "Via";
        } else if (modeSubtype.equals("data_mode_current")) {
            mode = "Current";
        } else {
            mode = "Unknown";
        }

        return mode;
    }

}
