/*
 * Push payload model that adds a report id to the fields it inherits from BaseMode.
 */
package com.orange.inforetailer.mservice;

import com.orange.inforetailer.model.BaseMode;

public class JpushModel extends BaseMode {

	public int reportId;

	public int getReportId() {
		return reportId;
	}

	public void setReportId(int reportId) {
		this.reportId = reportId;
	}

	
}
