/*
 * Records, as each scenario finishes, its Cucumber status together with the pass, fail and blocked
 * counts then in test-stats.json, keyed by scenario name.
 */
package test.support;

import cucumber.api.event.ConcurrentEventListener;
import cucumber.api.event.EventPublisher;
import cucumber.api.event.TestCaseFinished;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Test plugin: after each scenario, its status and the counts that test-stats.json then holds.
 */
public class StatsRecorder implements ConcurrentEventListener {

	/**
	 * Shared across runs in the JVM. A repeated scenario name overwrites the earlier entry but
	 * keeps its first position.
	 */
	public static final Map<String, String> OUTCOMES = new LinkedHashMap<>();

	@Override
	public void setEventPublisher(EventPublisher publisher) {
		publisher.registerHandlerFor(TestCaseFinished.class, event -> {
			String counts;
			try {
				JSONObject report = new JSONObject(new String(Files.readAllBytes(Paths.get("test-output/report/ta/test-stats.json"))));
				// The tests entry is itself a JSON string, so it is parsed a second time.
				JSONObject tests = new JSONObject(report.getString("tests"));
				counts = "pass " + tests.getInt("pass") + " fail " + tests.getInt("fail") + " blocked " + tests.getInt("blocked");
			} catch (Exception e) {
				// Any failure is stored as text in place of the counts, so a comparison fails
				// rather than the run.
				counts = "no report: " + e;
			}
			OUTCOMES.put(event.testCase.getName(), event.result.getStatus() + ", " + counts);
		});
	}
}
