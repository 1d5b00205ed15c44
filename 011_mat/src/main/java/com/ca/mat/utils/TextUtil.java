package com.ca.mat.utils;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Text;

/**
 * This TextUtil class provides some utilities for manipulating Text widgets.
 * 
 */
public class TextUtil {

    static String cacopyright = "Copyright © 2011 Example Corp"; //$NON-NLS-1$

    /**
     * To prevent instances of this class.
     */
    private TextUtil() {
    }

    /**
     * Set the width of the text box in characters
     * 
     * @param text
     *            the text box to set the width on.
     * @param minimum
     *            the minimum width of the text box
     * @param maximum
     *            the maximum width of the text box
     */
    public static void setWidth(final Text text, final int minimum, int maximum) {

        GridData data = (GridData) text.getLayoutData();

        if (data == null) {
            data = new GridData();
            text.setLayoutData(data);
        }

        final GC gc = new GC(text);

        try {
            // The width of "W" is used as the width of one character when turning character counts
            // into pixels.
            final Point extent = gc.textExtent("W"); //$NON-NLS-1$
            // A maximum below 1 means no limit, so Text.LIMIT is used instead.
            if (maximum < 1)
                maximum = Text.LIMIT;

            // The hint follows the current text but is never more than maximum characters wide,
            // and never less than the minimum.
            int maxwidth = (int) Math.min((long) extent.x * maximum, gc.textExtent(text.getText()).x);
            int minwidth = extent.x * minimum;

            data.minimumWidth = minwidth;
            data.widthHint = Math.max(minwidth, maxwidth);
        } finally {
            gc.dispose();
        }
    }

    /**
     * Set the width of the text box in characters for values greater than minimum
     * 
     * @param text
     *            the text box to set the width on.
     * @param minimum
     *            the minimum width of the text box
     */
    public static void setWidth(final Text text, final int minimum) {

        TextUtil.setWidth(text, minimum, Text.LIMIT);
    }

    /**
     * Set the width of a list from the widths of its items
     * 
     * @param list
     *            to scan for the item widths
     * @param minimum
     *            the minimum width of the text box
     * @param maximum
     *            the maximum width of the text box
     */
    public static void setWidth(final List list, final int minimum, int maximum) {

        GridData data = (GridData) list.getLayoutData();

        if (data == null) {
            data = new GridData();
            list.setLayoutData(data);
        }

        final GC gc = new GC(list);

        try {
            final Point extent = gc.textExtent("W"); //$NON-NLS-1$

            if (maximum < 1)
                maximum = Text.LIMIT;
            int maxwidth = 0;

            for (final String item : list.getItems()) {
                // Math.max keeps the widest item; the result is then capped at maximum characters.
                maxwidth = Math.max(maxwidth, gc.textExtent(item).x);
            }
            maxwidth = (int) Math.min((long) extent.x * maximum, maxwidth);

            final int minwidth = extent.x * minimum;

            data.minimumWidth = minwidth;
            data.widthHint = Math.max(minwidth, maxwidth);

        } finally {
            gc.dispose();
        }
    }

    /**
     * Set the width of the list box in characters
     * 
     * @param list
     *            to scan for the item widths
     * @param minimum
     *            the minimum number of characters
     */
    public static void setWidth(final List list, final int minimum) {
        TextUtil.setWidth(list, minimum, Text.LIMIT);
    }

    /**
     * Set the width of a combo from the widths of its items
     * 
     * @param combo
     *            to scan for the item widths
     * @param minimum
     *            the minimum width of the text box
     * @param maximum
     *            the maximum width of the text box
     */
    public static void setWidth(final Combo combo, final int minimum, int maximum) {

        GridData data = (GridData) combo.getLayoutData();

        if (data == null) {
            data = new GridData();
            combo.setLayoutData(data);
        }

        final GC gc = new GC(combo);

        try {
            final Point extent = gc.textExtent("W"); //$NON-NLS-1$

            if (maximum < 1)
                maximum = Text.LIMIT;

            int maxwidth = 0;

            for (final String item : combo.getItems()) {
                maxwidth = Math.max(maxwidth, gc.textExtent(item).x);
            }
            maxwidth = (int) Math.min((long) extent.x * maximum, maxwidth);

            final int minwidth = extent.x * minimum;

            data.minimumWidth = minwidth;
            data.widthHint = Math.max(minwidth, maxwidth);

        } finally {
            gc.dispose();
        }
    }

    /**
     * 
     * To calculate the width
     *
     * @param control
     *            the control whose font is used
     * @param charwidth
     *            the width in characters
     * @return width in pixels, with 20 percent added
     */
    public static int calculateWidth(final Control control, final int charwidth) {

        final GC gc = new GC(control);
        // The GC has to be given the control's font so that the metrics match what the control
        // draws.
        gc.setFont(control.getFont());
        final FontMetrics fontMetrics = gc.getFontMetrics();
        // Adds 20 percent: 10 characters of 7 pixels gives 70 * 120 / 100 = 84.
        final int maxwidth = Dialog.convertWidthInCharsToPixels(fontMetrics, charwidth) * 120 / 100;
        gc.dispose();
        return maxwidth;
    }

    /**
     * Set a combo to the supplied number of characters
     * 
     * @param combo
     *            to set
     * @param minimum
     *            the minimum number of characters
     */
    public static void setWidth(final Combo combo, final int minimum) {
        TextUtil.setWidth(combo, minimum, Text.LIMIT);
    }
}
