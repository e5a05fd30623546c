/*
 * Marks the running scenario blocked, both as a report output entry and as the Callbacks flag, and
 * isTestBlocked reads both.
 */
package main.utilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ta.formatters.ReportFormatter;

import test.steps.Callbacks;

public class Utility {
 
	private static final Logger LOG = LoggerFactory.getLogger(Utility.class);
	
	public static void setBlockedTest() {
		
		ReportFormatter.addAdditionalCucumberOutput("isBlocked", "true");
    	Callbacks.setTestBlocked(true);
	}
	
}
