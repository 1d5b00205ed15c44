package com.ca.filemaster.editor.virtualtableviews;

import com.ca.filemaster.common.FMPRange;
import com.ca.filemaster.common.FileMasterRecord;
import com.ca.filemaster.common.FileMasterRecordField;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.OwnerDrawLabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.TextLayout;
import org.eclipse.swt.graphics.TextStyle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;

public class VsamKeyLabelProvider extends OwnerDrawLabelProvider {

	Display display;

	Shell shell = null;
	private String KeyHexData1 = "";	// first hex row of the vsam key
	private String KeyHexData2 = "";	// second hex row of the vsam key
	private int keyPostion = 0;
	private int keyLength = 0;
	private Logger log = Logger.getLogger(VsamKeyLabelProvider.class.getName());

	protected void measure(Event event, Object element) {
	}

	protected void paint(Event event, Object element) {
		if(element != null) {
			if((element instanceof FileMasterRecord) == false) {
				return;
			}
			FileMasterRecord m = (FileMasterRecord)element;
			// The Shell is created once on first paint and only used to reach the Display for the
			// layouts and system colors.
			if(shell == null) {
				shell = new Shell();
				display = shell.getDisplay();
			}

			TextLayout layout = new TextLayout(display);

			// An empty record still falls through to the style and draw steps with empty text.
			if (m.getRecordFields().size() == 0) // record without fields shows an empty cell
				layout.setText("");
			if (m.getRecordFields().size() > 0) {
				// A record whose first field has no key draws nothing at all, not even an empty
				// cell.
				if(m.getRecordFields().get(0).getVsamKey() == null){
					layout.dispose();
					return;
				}
				if(m.isExcluded()==true){
					layout.setText("");
				}
				else{
					// The key position and length are kept in fields and reused by the protected
					// and find ranges below, so they hold the last non-excluded record painted.
					keyPostion = Integer.parseInt(m.getRecordFields().get(0).getKeyPosition());
					keyLength = m.getRecordFields().get(0).getVsamKey().length();
					// show the key followed by its two hex rows when hex data is present
					if(m.getRecordFields().get(0).getHexData1() != null){
						// Both branches take the same slice: key position is 1-based, so position
						// 3 and key length 5 take hex columns 2 up to 7.
						if(Integer.parseInt(m.getRecordFields().get(0).getKeyPosition()) == 1){
							KeyHexData1 = m.getRecordFields().get(0).getHexData1().substring(Integer.parseInt(m.getRecordFields().get(0).getKeyPosition())-1, m.getRecordFields().get(0).getVsamKey().length()+Integer.parseInt(m.getRecordFields().get(0).getKeyPosition())-1);
							KeyHexData2 = m.getRecordFields().get(0).getHexData2().substring(Integer.parseInt(m.getRecordFields().get(0).getKeyPosition())-1, m.getRecordFields().get(0).getVsamKey().length()+Integer.parseInt(m.getRecordFields().get(0).getKeyPosition())-1);	//-1 to Nullify the skip one column 
						}
						else{
							KeyHexData1 = m.getRecordFields().get(0).getHexData1().substring(Integer.parseInt(m.getRecordFields().get(0).getKeyPosition())-1, m.getRecordFields().get(0).getVsamKey().length()+Integer.parseInt(m.getRecordFields().get(0).getKeyPosition())-1);
							KeyHexData2 = m.getRecordFields().get(0).getHexData2().substring(Integer.parseInt(m.getRecordFields().get(0).getKeyPosition())-1, m.getRecordFields().get(0).getVsamKey().length()+Integer.parseInt(m.getRecordFields().get(0).getKeyPosition())-1);	//-1 to Nullify the skip one column 
						}
						// Three lines are drawn: the key, then the hex rows for the key's columns.
						layout.setText(new StringBuilder(m.getRecordFields().get(0).getVsamKey()).append("\n").append(KeyHexData1).append("\n").append(KeyHexData2).toString());
					}
					else{
						layout.setText(m.getRecordFields().get(0).getVsamKey());
					}
				}
			}

			TextStyle plain = new TextStyle(JFaceResources.getTextFont(), null, null);
			TextStyle protectedField = new TextStyle(JFaceResources.getTextFont(), display.getSystemColor(SWT.COLOR_LIST_FOREGROUND), display.getSystemColor(SWT.COLOR_GRAY));
			TextStyle findResult = new TextStyle(JFaceResources.getTextFont(), display.getSystemColor(SWT.COLOR_LIST_FOREGROUND), display.getSystemColor(SWT.COLOR_GREEN)); 
			// The end of 20000 covers the whole text with the plain style before the protected and
			// find styles are laid over it.
			layout.setStyle(plain, 0, 20000);
			if (m.getRecordFields().size() > 0) {
			//If the protected field is present in the range(i.e. starting pos and end pos) of vsam key, then displays protected field within the vsam key on a gray background.
			if(m.getRecordFields().get(0).getProtectedList() != null){
				for(int jj=0;jj<m.getRecordFields().get(0).getProtectedList().size();jj++){
					// A protected range is styled only when its start lies after the key position
					// and before the key end.
					if((Integer.parseInt(m.getRecordFields().get(0).getProtectedList().get(jj).getStart()) > keyPostion)&&(Integer.parseInt(m.getRecordFields().get(0).getProtectedList().get(jj).getStart()) < (keyPostion+keyLength))){
						// The offsets are taken relative to the key position and end within the
						// key.
						layout.setStyle(protectedField, Integer.parseInt(m.getRecordFields().get(0).getProtectedList().get(jj).getStart()) - keyPostion, Math.min(Integer.parseInt(m.getRecordFields().get(0).getProtectedList().get(jj).getEnd()), keyPostion+keyLength-1) - keyPostion);
					}
				}
			}
			//If the find field is present in the range(i.e. starting pos and end pos) of vsam key, then displays the find field on a green background.
			if(m.getRecordFields().get(0).getFindList() != null){
				for(int kk=0;kk<m.getRecordFields().get(0).getFindList().size();kk++){
					int rangeStart = Integer.parseInt(m.getRecordFields().get(0).getFindList().get(kk).getStart());
					int rangeEnd = Integer.parseInt(m.getRecordFields().get(0).getFindList().get(kk).getEnd());

					int start = rangeStart - (keyPostion+keyLength);
					int end = rangeEnd - (keyPostion+keyLength);

					log.log(Level.INFO, new StringBuilder("start:end ").append(start).append(":").append(end).append(" rangeStart:rangeEnd ").append(rangeStart).append(":").append(rangeEnd).append(" keyPosition:keyLength ").append(keyPostion).append(":").append(keyLength).toString());

					if((rangeStart <= keyPostion+keyLength-1) && (rangeEnd >= keyPostion)) { // find overlaps the vsam key
						// Record columns are 1-based and the key's first column is offset 0: a find from
						// 4 to 10 on a key at 2 of length 7 styles offsets 2 to 6.
						int maxStart = Math.max(rangeStart, keyPostion) - keyPostion;
						int minEnd = Math.min(rangeEnd, keyPostion+keyLength-1) - keyPostion;

						log.log(Level.INFO, new StringBuilder("need to highlight in green: ").append(maxStart).append(":").append(minEnd).toString());

						// setStyle takes an inclusive end offset.
						layout.setStyle(findResult, maxStart, minEnd);
					}
				}
			}
			}

			// The text is drawn at the cell origin given by the event; measure is empty, so row
			// height comes from elsewhere.
			layout.draw(event.gc, event.x, event.y);
			layout.dispose();
		}
	}
}
