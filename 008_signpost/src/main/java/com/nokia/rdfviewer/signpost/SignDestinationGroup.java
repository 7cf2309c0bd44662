package com.nokia.rdfviewer.signpost;

import java.util.ArrayList;
import java.util.List;

public class SignDestinationGroup {

	public List<SignDestinationGroup> signDestinationChildren;
	public int routeLinkIndexBeforeLastSplit;
	public double turnAngleToGetHere;

	public SignDestinationGroup(int routeLinkIndexBeforeLastSplit) {
		this.routeLinkIndexBeforeLastSplit = routeLinkIndexBeforeLastSplit;
		signDestinationChildren = new ArrayList<SignDestinationGroup>();
	}

	// sum of the lanes of all child groups
	public int getNumberOfLanes() {
		// With no children this sum is 0, so a tree built only of these groups always totals 0
		// lanes.
		int i = 0;
		for (SignDestinationGroup fsd : signDestinationChildren)
			i += fsd.getNumberOfLanes();

		return i;
	}

	// true if any child group goes straight on
	public boolean isStraightOn() {
		for (SignDestinationGroup fsd : signDestinationChildren)
			if (fsd.isStraightOn())
				return true;
		// An empty child list yields false.
		return false;
	}

}
