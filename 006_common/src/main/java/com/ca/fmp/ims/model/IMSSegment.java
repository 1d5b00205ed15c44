package com.ca.fmp.ims.model;

import com.ca.fmp.ims.model.generated.SegmentType;

/** One segment shown in an editor row. */
public class IMSSegment {

	public SegmentType segmentType;

	public IMSSegment(SegmentType segmentType) {
		this.segmentType = segmentType;
	}

	/** The level of the segment in the hierarchy (1 = root). */
	public int getSegLevel() {
		return segmentType.getLevel();
	}

	public String getSegName() {
		// A segment with no name gives an empty string, never null.
		return segmentType.getSegname() == null ? "" : segmentType.getSegname();
	}
}
