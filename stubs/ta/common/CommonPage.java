// Stand-in for the ta test-automation framework (not served by any registry), written from its callers.
package ta.common;

import io.appium.java_client.android.AndroidDriver;
import io.appium.java_client.ios.IOSDriver;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.remote.DesiredCapabilities;

import ta.utilities.Configuration;

/**
 * Base class of the page objects. Holds the one Appium session of the run, opened on the first
 * getDriver() call: settings driver.type (ANDROID, IOS, BS_ANDROID, BS_IOS), appium.url and one
 * desired capability for every capability.&lt;name&gt; setting.
 */
public class CommonPage {

	public enum DriverType {
		ANDROID, IOS, BS_ANDROID, BS_IOS;

		public boolean isAndroid() { return this == ANDROID || this == BS_ANDROID; }
		public boolean isIOS() { return this == IOS || this == BS_IOS; }
		public boolean isBS() { return this == BS_ANDROID || this == BS_IOS; }
	}

	private static WebDriver driver;

	public static DriverType getDriverType() {
		return DriverType.valueOf(Configuration.get("driver.type", "ANDROID").toUpperCase());
	}

	public static synchronized WebDriver getDriver() {
		if (driver == null) {
			DesiredCapabilities capabilities = new DesiredCapabilities();
			for (Map.Entry<String, String> capability : Configuration.withPrefix("capability.").entrySet()) {
				capabilities.setCapability(capability.getKey(), capability.getValue());
			}
			URL url;
			try {
				url = new URL(Configuration.get("appium.url", "http://127.0.0.1:4723/wd/hub"));
			} catch (MalformedURLException e) {
				throw new IllegalArgumentException("appium.url is not a URL", e);
			}
			driver = getDriverType().isAndroid() ? new AndroidDriver<WebElement>(url, capabilities)
					: new IOSDriver<WebElement>(url, capabilities);
		}
		return driver;
	}

	public static synchronized void closeAllDriver() {
		if (driver != null) {
			driver.quit();
			driver = null;
		}
	}
}
