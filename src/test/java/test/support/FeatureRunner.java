package test.support;

import cucumber.api.testng.AbstractTestNGCucumberTests;

import org.testng.annotations.BeforeClass;

/**
 * Runs the features of one mode through the project's glue, the ta dispatch and the report plugin,
 * against the device stand-in of this JVM.
 */
public abstract class FeatureRunner extends AbstractTestNGCucumberTests {

	protected abstract String driverType();

	@BeforeClass(alwaysRun = true)
	public void startDevice() throws Exception {
		Device.start(driverType(), "login.xml");
	}
}
