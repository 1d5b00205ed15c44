/*
 * Supplies the text of each ProtsymView column for a Member, formatting its timestamp in GMT as
 * separate date and time strings; no images are provided.
 */
package com.ca.testingtools.protsym.views.list;

import com.ca.testingtools.protsym.Member;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class ProtsymViewLabelProvider extends LabelProvider implements ITableLabelProvider {
    static String cacopyright = "Copyright (c) 2016 Example Corp";

    /**
     * Zero-padded year/month/day keeps text order equal to time order, which the sorter relies on
     * since it compares strings; both formats use GMT so the values do not shift with the local
     * time zone.
     */
    private static final DateFormat dayFormat = new SimpleDateFormat("yyyy'/'MM'/'dd");
    private static final DateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

    static {
        dayFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        timeFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    public String getColumnText(Object obj, int index) {
        Member member = (Member)obj;
        switch (index) {
        case ProtsymView.Member_NAME:
            return member.getName();
        case ProtsymView.Language:
            return member.getLanguage();
        case ProtsymView.Date:
            // Locked members show Locked in the date column and an empty time, without reading the
            // timestamp.
            return (member.isLocked()) ? "Locked" : dayFormat.format(member.getTimestamp().getTime());
        case ProtsymView.Time:
            return (member.isLocked()) ? "" : timeFormat.format(member.getTimestamp().getTime());
        case ProtsymView.DSN:
            return member.getDsn();
        }
        // Indexes outside the five known columns fall back to the inherited getText, which uses
        // the element's toString.
        return getText(obj);
    }

    public Image getColumnImage(Object obj, int index) {
        return null;
    }

    public Image getImage(Object obj) {
        return null;
    }
}
