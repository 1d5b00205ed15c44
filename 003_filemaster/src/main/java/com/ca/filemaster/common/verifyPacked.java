/*
 * Vetoes an edit to a Text or Combo when the whole resulting text, trimmed, would not be an
 * optional sign (when signed), then up to a set count of integer digits, an optional point and up
 * to a set count of fraction digits.
 */
package com.ca.filemaster.common;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Text;

public class verifyPacked implements VerifyListener {
	static String cacopyright =
       "Copyright © 2011 CA";
	private Pattern p =
           Pattern.compile("[0-9]+");

	public verifyPacked(boolean signed,int integerPart,int decimalPart){
		
		String pattern="";
		
		if(signed)pattern="[-+]?";
		
		// For true, 5 and 2 this accepts "-123.45" but rejects "123.456".
		pattern+="[0-9]{0,"+integerPart+"}[.]?[0-9]{0,"+decimalPart+"}";
		
		p = Pattern.compile(pattern);
	
	}
	
	public void verifyText(VerifyEvent e){
        if(!e.doit) return;
        // Edits already vetoed and deletions pass through unchecked.
        if(e.text.length()==0) return;
        
        // The resulting whole field text is matched, not only the inserted fragment.
        String old = e.widget instanceof Text ? ((Text)e.widget).getText()
                : e.widget instanceof Combo ? ((Combo)e.widget).getText() : null;
        String current = old == null ? e.text : old.substring(0,e.start)+e.text+old.substring(e.end);
        Matcher m = p.matcher(current.trim());
        e.doit = m.matches();

	}

}
