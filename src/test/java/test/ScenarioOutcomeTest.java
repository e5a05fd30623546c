/*
 * Runs the outcome features in one Cucumber CLI run with the project's glue and StatsRecorder. It
 * then checks, for each scenario name, the status Cucumber gave and the counts in the stats report
 * right after that scenario.
 */
package test;

import cucumber.api.cli.Main;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import org.testng.annotations.Test;

import test.steps.Callbacks;
import test.support.Device;
import test.support.StatsRecorder;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertNull;

/**
 * Runs scenarios that pass, fail or are blocked through the project's glue, and reads what the
 * lifecycle reports for each of them.
 */
public class ScenarioOutcomeTest {

	@Test
	public void eachScenarioIsReportedWithItsOutcome() throws Exception {
		Device.start("ANDROID", "general.xml");
		// Removes an earlier report, deleting the file before its folders because File.delete only
		// removes empty ones; a failed delete is ignored.
		new File("test-output/report/ta/test-stats.json").delete();
		new File("test-output/report/ta").delete();
		new File("test-output/report").delete();
		byte status = Main.run(new String[] {"--glue", "test.steps", "--glue", "ta.hooks", "--glue", "test.support",
				"--plugin", "ta.formatters.ReportFormatter", "--plugin", "test.support.StatsRecorder",
				"src/test/resources/features/outcome"}, Thread.currentThread().getContextClassLoader());

		Map<String, String> expected = new LinkedHashMap<>();
		expected.put("a passing scenario", "PASSED, pass 1 fail 0 blocked 0");
		expected.put("an element that is never displayed", "FAILED, pass 0 fail 1 blocked 0");
		expected.put("a district list that does not match the user's", "FAILED, pass 0 fail 1 blocked 0");
		expected.put("a device count that did not fall", "FAILED, pass 0 fail 1 blocked 0");
		expected.put("a profile section without its surname field", "FAILED, pass 0 fail 1 blocked 0");
		expected.put("local data that cannot be read", "FAILED, pass 0 fail 1 blocked 0");
		expected.put("an automatic filling that cannot be checked", "FAILED, pass 0 fail 1 blocked 0");
		expected.put("a filter whose route cannot be read", "FAILED, pass 0 fail 1 blocked 0");
		expected.put("a site tag without its site", "FAILED, pass 0 fail 1 blocked 0");
		// A blocked scenario still passes for Cucumber; only the stats report counts it as
		// blocked.
		expected.put("a blocked scenario", "PASSED, pass 0 fail 0 blocked 1");
		// The last scenario again shows pass 1 after the failures, so each count line covers one
		// scenario, not the whole run.
		expected.put("a passing scenario after failed and blocked ones", "PASSED, pass 1 fail 0 blocked 0");
		// Map equality ignores order, so this checks names and outcomes but not the order in which
		// scenarios ran.
		assertEquals(StatsRecorder.OUTCOMES, expected);
		assertEquals(status, 1);
		assertEquals(Callbacks.getWebSite(), "it");
		assertEquals(Callbacks.getCountry(), "italy");
		assertNull(Device.get().session(), "the Appium session is still open after the last scenario");
	}
}
