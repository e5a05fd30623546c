/*
 * Runs the android features through TestNG and Cucumber. One direct test also checks that the
 * timetable check over the route detail screens ends on the routes screen.
 */
package test;

import cucumber.api.CucumberOptions;

import org.testng.annotations.Test;

import test.steps.LocalDetailPageSteps;
import test.support.Device;
import test.support.FeatureRunner;

import static org.testng.Assert.assertEquals;

@CucumberOptions(features = "src/test/resources/features/android", glue = {"test.steps", "ta.hooks", "test.support"},
		plugin = "ta.formatters.ReportFormatter")
public class AndroidFeaturesTest extends FeatureRunner {

	@Override
	protected String driverType() {
		return "ANDROID";
	}

	@Test
	public void localsTimetableIsCheckedOnEveryValidatedRoute() throws Exception {
		// Loads routedetail.xml so the check starts from its first screen.
		Device.get().load(Device.SCREENS + "routedetail.xml");
		LocalDetailPageSteps.checkLocalsTimetable();
		assertEquals(Device.get().screen(), "routes");
	}
}
