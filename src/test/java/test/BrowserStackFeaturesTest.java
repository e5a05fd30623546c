/*
 * Runs the bs features with the device in BrowserStack mode, and checks that the session's device
 * reports itself as virtual.
 */
package test;

import cucumber.api.CucumberOptions;

import io.appium.java_client.AppiumDriver;

import org.testng.annotations.Test;

import ta.common.CommonPage;
import test.steps.OfflineSteps;
import test.support.FeatureRunner;

import static org.testng.Assert.assertTrue;

@CucumberOptions(features = "src/test/resources/features/bs", glue = {"test.steps", "ta.hooks", "test.support"},
		plugin = "ta.formatters.ReportFormatter")
public class BrowserStackFeaturesTest extends FeatureRunner {

	@Override
	protected String driverType() {
		// The BS prefix is what makes Device start the server in BrowserStack mode.
		return "BS_ANDROID";
	}

	@Test
	public void aBrowserStackSessionIsVirtual() {
		assertTrue(OfflineSteps.isVirtualDevice((AppiumDriver<?>) CommonPage.getDriver()));
	}
}
