package test;

import cucumber.api.CucumberOptions;

import test.support.FeatureRunner;

/** Run with the environment variable District=1205803 (the pom's second Surefire execution). */
@CucumberOptions(features = "src/test/resources/features/district", glue = {"test.steps", "ta.hooks", "test.support"},
		plugin = "ta.formatters.ReportFormatter")
public class DistrictFeaturesTest extends FeatureRunner {

	@Override
	protected String driverType() {
		return "ANDROID";
	}
}
