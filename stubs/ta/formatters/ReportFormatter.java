// Stand-in for the ta test-automation framework (not served by any registry), written from its callers.
package ta.formatters;

import cucumber.api.Result;
import cucumber.api.event.ConcurrentEventListener;
import cucumber.api.event.EventPublisher;
import cucumber.api.event.TestCaseFinished;
import cucumber.api.event.TestCaseStarted;
import cucumber.api.event.TestRunFinished;
import cucumber.api.event.TestStepFinished;

import java.util.LinkedHashMap;
import java.util.Map;

import ta.annotations.events.AfterMain;
import ta.hooks.EventHooks;

/**
 * Cucumber plugin: holds the running scenario's extra report entries and the error it failed with,
 * prints each scenario's name, status and entries when it ends, and runs the @AfterMain methods
 * when the run ends.
 */
public class ReportFormatter implements ConcurrentEventListener {

	private static final Map<String, Object> additionalOutput = new LinkedHashMap<>();
	private static Throwable scenarioError;

	public static synchronized void addAdditionalCucumberOutput(String key, Object value) {
		additionalOutput.put(key, value);
	}

	public static synchronized Map<String, Object> getAdditionalCucumberOutput() {
		return additionalOutput;
	}

	public static synchronized Throwable getScenarioError() {
		return scenarioError;
	}

	@Override
	public void setEventPublisher(EventPublisher publisher) {
		publisher.registerHandlerFor(TestCaseStarted.class, event -> {
			synchronized (ReportFormatter.class) {
				additionalOutput.clear();
				scenarioError = null;
			}
		});
		publisher.registerHandlerFor(TestStepFinished.class, event -> {
			synchronized (ReportFormatter.class) {
				if (event.result.is(Result.Type.FAILED) && scenarioError == null) {
					scenarioError = event.result.getError();
				}
			}
		});
		publisher.registerHandlerFor(TestCaseFinished.class, event -> System.out.println("SCENARIO "
				+ event.testCase.getName() + ": " + event.result.getStatus() + " " + getAdditionalCucumberOutput()));
		publisher.registerHandlerFor(TestRunFinished.class, event -> {
			try {
				EventHooks.dispatch(AfterMain.class);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		});
	}
}
