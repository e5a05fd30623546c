/*
 * Step definitions that load a screens file on the device and assert on its screen, nodes,
 * keyboard and network profile. A hook also marks @blocked scenarios.
 */
package test.support;

import cucumber.api.java.Before;
import cucumber.api.java.en.Given;
import cucumber.api.java.en.Then;

import main.utilities.Utility;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertTrue;

/**
 * Test glue: tells the device stand-in which screens file to show and reads its state.
 */
public class DeviceSteps {

	@Given("^the device shows \"(.+)\"$")
	public void show(String screens) throws Exception {
		Device.get().load(Device.SCREENS + screens);
	}

	@Then("^the device shows the screen \"(.+)\"$")
	public void screen(String id) {
		assertEquals(Device.get().screen(), id);
	}

	@Then("^the device node \"(.+)\" has (\\S+) \"(.*)\"$")
	public void attribute(String xpath, String name, String value) throws Exception {
		// A missing attribute reads as null, which never equals the given value, even an empty
		// one.
		assertEquals(Device.get().attribute(xpath, name), value);
	}

	@Then("^the device shows the node \"(.+)\"$")
	public void shows(String xpath) throws Exception {
		// Unlike the attribute step, this searches only the screen on show and counts only nodes
		// whose top lies inside the window.
		assertTrue(Device.get().shows(xpath), xpath + " is not on screen");
	}

	@Then("^the soft keyboard is (shown|hidden)$")
	public void keyboard(String state) {
		assertEquals(Device.get().keyboardShown(), state.equals("shown"));
	}

	@Then("^the network profile of the session is \"(.+)\"$")
	public void networkProfile(String profile) {
		// With no open session, or no profile set for it, this reads null and the step fails.
		assertEquals(Device.get().networkProfile(Device.get().session()), profile);
	}

	/** Marks the scenario blocked as a user's own step code does. */
	@Before("@blocked")
	public void blocked() {
		Utility.setBlockedTest();
	}
}
