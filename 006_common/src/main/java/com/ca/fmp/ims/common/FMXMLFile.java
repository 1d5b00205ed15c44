/*
 * Static helpers that write attributes onto DOM elements for XML requests, so a caller can fill a
 * request node field by field. The volume, fileType, DSLength, dsorg, size, fm_id and type setters
 * do nothing for a null element, store an empty string for a null value, and URL-encode the value
 * before setting it. The membername, fromdsn and todsn setters store the trimmed value without
 * encoding and need both arguments non-null.
 */
package com.ca.fmp.ims.common;

import com.ca.testingtools.common.XMLRequest;

import java.net.URLEncoder;

import org.w3c.dom.Element;

public class FMXMLFile extends XMLRequest {
	static final String cacopyright = "Copyright © 2016 Example Corp";

	
	public static void setVolume(Element volnode, String volume) {
		if (volnode == null)
			return;
		
		if (volume == null)
			volume = "";
		// URLEncoder.encode with no charset uses the platform default encoding and turns spaces
		// into '+', so a volume of "VOL 1" is stored as "VOL+1"; the attribute holds the encoded
		// form, not the raw text.
		volnode.setAttribute("volume", URLEncoder.encode(volume));
	}
	
	public static void setFileType(Element volnode, String fileType){
		if (volnode == null)
			return;
		
		if (fileType == null)
			fileType = "";
		volnode.setAttribute("fileType", URLEncoder.encode(fileType));

	}
	
	public static void setDSLength(Element volnode, String dslength){
		if (volnode == null)
			return;
		
		if (dslength == null)
			dslength = "";
		volnode.setAttribute("DSLength", URLEncoder.encode(dslength));
		
	}
	
	public static void setDSOrg(Element volnode, String dsorg){
		if (volnode == null)
			return;
		
		if (dsorg == null)
			dsorg = "";
		volnode.setAttribute("dsorg", URLEncoder.encode(dsorg));
	}
	
	public static void setSize(Element volnode, String size){
		if (volnode == null)
			return;
		
		if (size == null)
			size = "";
		volnode.setAttribute("size", URLEncoder.encode(size));
		
	}
	public static void setID(Element volnode, String id) {
		if (volnode == null)
			return;
		if (id == null)
			id = "";
		volnode.setAttribute("fm_id", URLEncoder.encode(id));
	}

	public static void setMember(Element memnode, String membername) {
				
		// Unlike the setters above, there is no null check and no encoding: a null element or name
		// throws NullPointerException, and outer spaces are dropped, so " MEM1 " becomes "MEM1".
		memnode.setAttribute("membername", membername.trim());
	}

	/**
	 * Same contract as setMember: the value is trimmed, not encoded, and both arguments must be
	 * non-null.
	 */
	public static void setFromDsn(Element fromdsnnode, String dsname) {
		fromdsnnode.setAttribute("fromdsn", dsname.trim());
	}
	public static void setToDsn(Element todsnnode, String dsname) {
		todsnnode.setAttribute("todsn", dsname.trim());
	}
	public static void setType(Element typenode, String tpname) {
		if (typenode == null)
			return;
		
		if (tpname == null)
			tpname ="";
		typenode.setAttribute("type", URLEncoder.encode(tpname));
	}
}
