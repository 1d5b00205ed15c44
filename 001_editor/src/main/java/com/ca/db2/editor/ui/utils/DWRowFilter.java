/*
 * Hides table rows whose visible cells do not contain the current search text. setSearchText turns
 * the text into a quoted regular expression and reads the case setting from the shared Context.
 * select then checks each visible cell in column order and keeps the row on the first hit. Until
 * setSearchText is called, every row is kept.
 */
package com.ca.db2.editor.ui.utils;

import com.ca.db2.editor.common.Context;
import com.ca.db2.editor.ui.i18n.DWBundle;
import com.ca.db2.editor.ui.model.ColumnModel;
import com.ca.db2.editor.ui.model.RowModel;

import java.util.List;
import java.util.regex.Pattern;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class DWRowFilter extends ViewerFilter {
    
    static final String cacopyright = "Copyright \u00a9 2016 CA";

    private String searchString;
    
    private String originalString;

    private List<ColumnModel> columnModels;
    
    private boolean caseSensitive;

    private DWRowFilter() {

    }

    /**
     * columnModels is indexed by the same position as each row's data array, so it needs at least
     * as many entries as the widest row.
     */
    public DWRowFilter(List<ColumnModel> columnModels) {
        this();
        this.columnModels = columnModels;
    }

    public void setSearchText(String s) {
        // The text is searched for literally, quoted and wrapped in ".*" so it matches anywhere
        // in the cell; regex characters in it, such as "(" or "[", match themselves.
        this.searchString = ".*" + Pattern.quote(s) + ".*";
        this.originalString = s;
        // An absent flag counts as case-insensitive, while a stored false makes the search
        // case-sensitive, so "ab" then no longer matches "AB".
        Object o = Context.get(Context.Keys.CASE_INSENSITIVE);
        caseSensitive = (o != null) ? !(boolean) o : false;
    }

    @Override
    public boolean select(Viewer viewer, Object parentElement, Object element) {
        RowModel row = (RowModel) element;
        if (searchString == null || searchString.length() == 0) {
            return true;
        } else {
            for (int columnIndex = 0; columnIndex < row.getData().length; columnIndex++) {
                if (this.columnModels.get(columnIndex).isVisible()) {
                    Object cellData = row.getData()[columnIndex];

                    String data = (cellData != null) ? cellData.toString() : null;
                    if (data != null && matches(data)) {
                        return true;
                    } else if(data == null && (DWBundle.NULL_VALUE_TEXT).contains(this.originalString)) {
                        return true;
                    }
                }
            }
            return false;
        }
    }
    
    private boolean matches(String data) {
        if(!caseSensitive) {
            return Pattern.compile(searchString, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE).matcher(data).matches();
        }
        return data.matches(searchString);
    }

    
}
