/*
 * Supplies labels for list items: strings are shown as they are, and other elements by calling the
 * stored no-argument method on them through reflection. Any failure is logged and gives a null
 * label.
 */
package com.ca.db2.editor.ui.widgets;

import java.lang.reflect.Method;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.LabelProvider;

/**
 * @see com.ca.db2.editor.ui.widgets.ShuttleWidget
 */
class ListLabelProvider extends LabelProvider {
  private static final Logger logger = Logger.getLogger(ListLabelProvider.class);
  Method method = null;

  /**
   * @param method
   *            the method
   */
  public ListLabelProvider(Method method) {
    this.method = method;
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.eclipse.jface.viewers.ILabelProvider#getText(java.lang.Object)
   */
  public String getText(Object element) {

    try {
      if (element instanceof String) {
        return (String) element;
      } else {
        // The method must return a String; any other return type raises a ClassCastException,
        // which is caught below.
        return (String) method.invoke(element, null);
      }
    } catch (Exception e) {
      logger.error("Problem while getting the Label for item", e);
      return null;
    }

  }

  @Override
  public void dispose() {
    method = null;
    super.dispose();
  }
}
