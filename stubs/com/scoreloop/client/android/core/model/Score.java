// Stand-in for the Scoreloop SDK's Score, which no registry serves: only the members that the app calls.
package com.scoreloop.client.android.core.model;

import java.util.Map;

public class Score {
	private Double result;
	private Double minorResult;
	private Integer mode;

	public Score(Double result, Map<String, Object> context) {
		this.result = result;
	}

	public Double getResult() {
		return result;
	}

	public Double getMinorResult() {
		return minorResult;
	}

	public void setMinorResult(Double minorResult) {
		this.minorResult = minorResult;
	}

	public void setMode(Integer mode) {
		this.mode = mode;
	}
}
