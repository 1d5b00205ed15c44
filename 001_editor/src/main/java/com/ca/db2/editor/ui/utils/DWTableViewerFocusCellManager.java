/*
 * Lets callers move the focus cell of a table viewer directly, by calling the non-public
 * setFocusCell method of JFace's SWTFocusCellManager through reflection. The method is looked up
 * on first use, cached in a field and reused on later calls. Any reflection failure is logged and
 * swallowed, leaving the focus unchanged.
 */
package com.ca.db2.editor.ui.utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.FocusCellHighlighter;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerFocusCellManager;
import org.eclipse.jface.viewers.ViewerCell;

public class DWTableViewerFocusCellManager extends TableViewerFocusCellManager {
    static final String cacopyright = "Copyright \u00a9 2016 CA";

    private static final Logger logger = Logger.getLogger(DWTableViewerFocusCellManager.class);
    private Method setFocusCell;

    public DWTableViewerFocusCellManager(TableViewer viewer, FocusCellHighlighter focusDrawingDelegate) {
        super(viewer, focusDrawingDelegate);
    }

    public void focusCell(ViewerCell focusCell) {
        invokeSetFocusCellMethodFromSuperClass(focusCell);
    }

    private void invokeSetFocusCellMethodFromSuperClass(ViewerCell focusCell) {
        try {
            if (this.setFocusCell == null) {
                // Two steps up from the runtime class reaches SWTFocusCellManager only when the
                // instance is exactly this class; a subclass would shift the lookup one level.
                // setAccessible is needed because the method is not public.
                this.setFocusCell = this.getClass().getSuperclass().getSuperclass().getDeclaredMethod("setFocusCell", ViewerCell.class);
                this.setFocusCell.setAccessible(true);
            }
            this.setFocusCell.invoke(this, focusCell);
        } catch (NoSuchMethodException e) {
            logger.error("Error while invoking setFocusCell() from SWTFocusCellManager", e);
        } catch (SecurityException e) {
            logger.error("Error while invoking setFocusCell() from SWTFocusCellManager", e);
        } catch (IllegalAccessException e) {
            logger.error("Error while invoking setFocusCell() from SWTFocusCellManager", e);
        } catch (IllegalArgumentException e) {
            logger.error("Error while invoking setFocusCell() from SWTFocusCellManager", e);
        } catch (InvocationTargetException e) {
            logger.error("Error while invoking setFocusCell() from SWTFocusCellManager", e);
        }
    }

}
