/*
 * Collects a name pattern, a creator pattern and a set of object types, and on OK turns them into
 * a SQL condition fragment plus a list of DBObjectType values. createDialogArea builds the widgets
 * and pre-fills the creator and type selection from the tree node passed in. okPressed validates
 * the input, stores the trimmed creator and calls generateSearchCondition, which writes the
 * condition and then the selected types. Callers read getSearchCondition, getSelectedObjectTypes
 * and getCreator after the dialog closes; create() resets the condition to null, so a cancelled
 * dialog reports null.
 */
package com.ca.db2.editor.ui.widgets;

import com.ca.db2.editor.service.DSEUtils;
import com.ca.db2.editor.ui.i18n.DSEBundle;
import com.ca.db2.editor.ui.model.GroupNode;
import com.ca.db2.editor.ui.model.ITreeNode;
import com.ca.db2.editor.ui.utils.DBObjectType;

import java.util.ArrayList;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Dialog that builds a search condition and object type selection for loading objects.
 *
 */
public class DSELoadObjectsDialog extends TitleAreaDialog {

    static final String cacopyright = "Copyright \u00A9 2016 Vendor"; // $NON-NLS-1$

    private Text nameTxtField;

    private Text creatorTxtfield;

    private List objectTypes;

    /**
     * Tree node the dialog was opened on; it decides the pre-filled creator and the initially
     * selected object type.
     */
    private ITreeNode selectedNode;

    private static final String LIKE = "LIKE"; // $NON-NLS-1$

    /**
     * Null until OK is accepted with valid input; otherwise holds the condition text built by
     * generateSearchCondition.
     */
    private String searchCondition;

    private ArrayList<DBObjectType> selectedObjectTypes;

    /**
     * Trimmed creator text as typed, without the quote doubling that the search condition applies.
     */
    private String creator;

    public DSELoadObjectsDialog(Shell parentShell, ITreeNode selectedNode) {
        super(parentShell);
        setHelpAvailable(false);
        setDialogHelpAvailable(false);
        this.selectedNode = selectedNode;
    }

    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText(DSEBundle.LOADOBJECTS_DIALOG_SHELL_TITLE);
    }

    @Override
    public void create() {
        super.create();
        setTitle(DSEBundle.LOADOBJECTS_DIALOG_TITLE);
        setMessage(DSEBundle.LOADOBJECTS_DIALOG_MSG, IMessageProvider.INFORMATION);
        // Clears any earlier result so a dialog closed by cancel leaves getSearchCondition
        // returning null.
        setSearchCondition(null);
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite container = (Composite) super.createDialogArea(parent);
        Composite comp = new Composite(container, SWT.NONE);
        comp.setLayoutData(new GridData(GridData.FILL_BOTH));
        GridLayout layout = new GridLayout(2, false);
        layout.marginHeight = 10;
        layout.marginWidth = 10;
        comp.setLayout(layout);

        Label nameLabelField = new Label(comp, 1);
        nameLabelField.setText(DSEBundle.LOADOBJECTS_DIALOG_NAME);
        nameTxtField = new Text(comp, SWT.BORDER);
        nameTxtField.setLayoutData(createGridData());
        Label creatorLabelField = new Label(comp, SWT.NONE);
        creatorLabelField.setText(DSEBundle.LOADOBJECTS_DIALOG_CREATOR);
        creatorTxtfield = new Text(comp, SWT.BORDER);
        creatorTxtfield.setLayoutData(createGridData());
        // A creator node supplies its own name as the creator filter.
        if(DSEUtils.isCreator(selectedNode)) {
            creatorTxtfield.setText(selectedNode.getName());
        }
        Label objectTypesLabel = new Label(comp, SWT.NONE);
        objectTypesLabel.setText(DSEBundle.LOADOBJECT_DIAGLOG_OBJECT_TYPES);
        objectTypes = new List(comp, SWT.MULTI | SWT.BORDER);
        objectTypes.setItems(getSupportedObjectTypes());
        // Every type starts selected; a group node below replaces this with a single type.
        objectTypes.selectAll();
        objectTypes.setLayoutData(createGridData());
        // For a group node the creator comes from its parent, and setSelection with one index
        // clears the select-all so only the group's type stays selected.
        if (DSEUtils.isGroup(selectedNode)) {
            creatorTxtfield.setText(selectedNode.getParent().getName());
            objectTypes.setSelection(indexOf(((GroupNode) selectedNode).getType()));
        }
        nameTxtField.setFocus();
        comp.pack();
        container.pack();
        return comp;
    }

    @Override
    protected boolean isResizable() {
        return false;
    }

    /**
     * Example: name "EMP*" and creator "sys" give " NAME LIKE 'EMP%' AND CREATOR IN
     * ('SYS','sys')". The name keeps its case, while the creator is compared only in its all-upper
     * and all-lower forms.
     */
    private void generateSearchCondition() {
        StringBuilder builder = new StringBuilder();
        // single quotes are doubled so the input stays inside the SQL string literals
        String name = nameTxtField.getText().trim().replace("'", "''"); //$NON-NLS-1$ //$NON-NLS-2$
        String creator = creatorTxtfield.getText().trim().replace("'", "''"); //$NON-NLS-1$ //$NON-NLS-2$
        if(!name.isEmpty()) {
            builder.append(" NAME "); // $NON-NLS-1$
            if(isWildCardSearch(name)) {
                name = name.replace('*', '%');
                builder.append(like(name));
            } else {
                builder.append(is(name));
            }
        }
        if(!creator.isEmpty()) {
            // " AND " is added only when a name clause was written before the creator clause.
            builder.append(name.isEmpty() ? "" : " AND "); //$NON-NLS-2$ //$NON-NLS-1$
            if (isWildCardSearch(creator)) {
                creator = creator.replace('*', '%');
                // The two LIKE tests are wrapped in parentheses so the OR stays grouped when
                // joined to the name clause by AND.
                builder.append("(CREATOR ").append(like(creator.toUpperCase())); // $NON-NLS-1$
                builder.append(" OR CREATOR ").append(like(creator.toLowerCase())).append(")"); //$NON-NLS-2$ $NON-NLS-1$
            } else {
                builder.append("CREATOR IN ('").append(creator.toUpperCase()); //$NON-NLS-1$
                builder.append("','").append(creator.toLowerCase()).append("')"); //$NON-NLS-2$ $NON-NLS-1$
            }
        }
        setSearchCondition(builder.toString());
        // The types are read from the list at the same moment as the text, so both results
        // describe the same confirmed input.
        setSelectedObjectTypes();
    }

    /**
     * % and _ are SQL LIKE wildcards and * is accepted as a user alias for %; any of the three
     * switches the clause from = to LIKE.
     */
    private boolean isWildCardSearch(String inputText) {
        if (inputText.indexOf("%") == -1 && inputText.indexOf("_") == -1 && inputText.indexOf("*") == -1) { //$NON-NLS-1$ $NON-NLS-1$ $NON-NLS-1$ $NON-NLS-1$
            return false;
        }
        return true;
    }

    private String like(String s) {
        return new StringBuilder(LIKE).append(" '").append(s).append("'").toString(); //$NON-NLS-1$ //$NON-NLS-2$ $NON-NLS-1$ $NON-NLS-1$ 
    }

    private String is(String s) {
        return new StringBuilder("= '").append(s).append("'").toString(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-1$ //$NON-NLS-1$
    }

    @Override
    protected void okPressed() {
        // The dialog stays open with an error unless a name or a creator is given and at least one
        // object type is selected.
        if (nameTxtField.getText().trim().isEmpty() && creatorTxtfield.getText().trim().isEmpty()) {
            setErrorMessage(DSEBundle.LOADOBJECTS_DIALOG_ERRORMSG);
            nameTxtField.setFocus();
        } else if(objectTypes.getSelectionCount() < 1) {
            setErrorMessage(DSEBundle.LOADOBJECTS_DIALOG_OBJTYPES_ERRORMSG);
        } else {
            // The creator is kept trimmed, and the search condition is built from the trimmed
            // text.
            creator = creatorTxtfield.getText().trim();
            generateSearchCondition();
            // Only reached after the condition and the types are stored, so callers see them once
            // the dialog returns OK.
            super.okPressed();
        }
    }

    private GridData createGridData() {
        GridData gridData = new GridData();
        gridData.grabExcessHorizontalSpace = true;
        gridData.horizontalAlignment = GridData.FILL;
        return gridData;
    }

    @Override
    protected void cancelPressed() {
        super.cancelPressed();
    }

    @Override
    protected Point getInitialSize() {
        return new Point(350, 300);
    }
    
    public void setSearchCondition(String searchCondition){
        this.searchCondition = searchCondition;
    }
    
    public String getSearchCondition(){
        return searchCondition;
    }

    /**
     * The label order fixes the list indices used by setSelectedObjectTypes and indexOf: 0 table,
     * 1 view, 2 alias.
     */
    public String[] getSupportedObjectTypes(){
        return new String[]{ DSEBundle.LABEL_TABLE, DSEBundle.LABEL_VIEW, DSEBundle.LABEL_ALIAS}; //FIXME Synonyms are not supported at present.
    }

    public ArrayList<DBObjectType> getSelectedObjectTypes() {
        return selectedObjectTypes;
    }

    /**
     * Converts the selected list positions back to DBObjectType values in ascending index order,
     * building a new list on each call.
     */
    public void setSelectedObjectTypes() {
        int[] selectedIndices = objectTypes.getSelectionIndices();
        selectedObjectTypes = new ArrayList<>();
        for(int selectedIndex : selectedIndices){
            switch(selectedIndex) {
                case 0:
                    selectedObjectTypes.add(DBObjectType.TABLE);
                    break;
                case 1:
                    selectedObjectTypes.add(DBObjectType.VIEW);
                    break;
                case 2:
                    selectedObjectTypes.add(DBObjectType.ALIAS);
                    break;
                case 3:
                    selectedObjectTypes.add(DBObjectType.SYNONYM);
                    break;
            }
        }
    }
    
    /**
     * Inverse of the position mapping; any type not listed falls back to index 0, the table entry.
     */
    private int indexOf(DBObjectType type) {
        switch (type) {
            case TABLE: return 0;
            case VIEW:  return 1;
            case SYNONYM: return 3;
            case ALIAS: return 2;
            default:
                return 0;
        }
    }

    public String getCreator() {
        return creator;
    }

}
