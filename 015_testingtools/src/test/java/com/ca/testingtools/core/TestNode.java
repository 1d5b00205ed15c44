package com.ca.testingtools.core;

/** A profile node contributed by the test bundle (extension point com.ca.testingtools.profile). */
public class TestNode extends ProfileNode {

	@Override
	public NodeChild buildChild() {
		return new TestDataset();
	}

	@Override
	public boolean callHaveDefaultChild() {
		// Always true, so each test node gets a TestDataset child, which the saved tree holds.
		return true;
	}

	/** The datasets of the test node. */
	public static class TestDataset extends Dataset {
		public TestDataset() {
			// Nothing is passed to Dataset, and requestContents does nothing, so this node never
			// fetches contents.
			super(null);
		}

		@Override
		public void requestContents(IProfileSetContent setContent) {
		}
	}
}
