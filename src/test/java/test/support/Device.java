package test.support;

import device.AppiumStandIn;

/**
 * The device stand-in of this test JVM, and the settings that point the session at it.
 */
public class Device {

	public static final String SCREENS = "src/test/resources/screens/";
	private static AppiumStandIn standIn;

	/**
	 * Starts the stand-in on a free port, first showing the screens file, in the mode of driverType.
	 */
	public static synchronized AppiumStandIn start(String driverType, String screens) throws Exception {
		if (standIn == null) {
			standIn = AppiumStandIn.start(SCREENS + screens, 0, driverType.startsWith("BS"));
			String address = "http://127.0.0.1:" + standIn.port();
			System.setProperty("driver.type", driverType);
			System.setProperty("appium.url", address + "/wd/hub");
			System.setProperty("browserstack.api.url", address);
			System.setProperty("element.timeout", "2");
			if (driverType.endsWith("IOS")) {
				System.setProperty("capability.platformName", "iOS");
				System.setProperty("capability.deviceName", "iPhone 15 Simulator");
				System.setProperty("capability.automationName", "XCUITest");
			}
		}
		return standIn;
	}

	public static AppiumStandIn get() {
		return standIn;
	}
}
