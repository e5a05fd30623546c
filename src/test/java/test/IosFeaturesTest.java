/*
 * Runs the iOS features plus two direct tests: a login that must reach the routes screen, and both
 * timetable checks on the iOS route detail screens.
 */
package test;

import cucumber.api.CucumberOptions;

import org.testng.annotations.Test;

import test.steps.LocalDetailPageSteps;
import test.steps.LoginSteps;
import test.steps.ViewingRoutesSteps;
import test.support.Device;
import test.support.FeatureRunner;

import static org.testng.Assert.assertEquals;

@CucumberOptions(features = "src/test/resources/features/ios", glue = {"test.steps", "ta.hooks", "test.support"},
		plugin = "ta.formatters.ReportFormatter")
public class IosFeaturesTest extends FeatureRunner {

	@Override
	protected String driverType() {
		// Device applies the iOS capabilities only on its first start in the JVM, so they take
		// effect only if no other runner started it before.
		return "IOS";
	}

	@Test
	public void iosLoginImpersonatesAndReachesTheRoutes() throws Exception {
		Device.get().load(Device.SCREENS + "ios.xml");
		LoginSteps.loginWithUsernameAndPasswordIOS("x.tester", "tester-password");
		assertEquals(Device.get().screen(), "routes");
		// attribute reads the loaded screens file, so this checks that the typed password landed
		// in the node's value attribute.
		assertEquals(Device.get().attribute("//*[@resource-id='passwordField']", "value"), "tester-password");
	}

	@Test
	public void localsTimetableIsReadFromTheNameOnIos() throws Exception {
		Device.get().load(Device.SCREENS + "ios_routedetail.xml");
		LocalDetailPageSteps.checkLocalsTimetable();
		assertEquals(Device.get().screen(), "routes");
		Device.get().load(Device.SCREENS + "ios_routedetail.xml");
		ViewingRoutesSteps.checkLocalsTimetable();
		assertEquals(Device.get().screen(), "routes");
	}
}
