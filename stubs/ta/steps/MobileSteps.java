// Stand-in for the ta test-automation framework (not served by any registry), written from its callers.
package ta.steps;

import io.appium.java_client.AppiumDriver;
import io.appium.java_client.HidesKeyboard;

import java.time.Duration;
import java.util.Arrays;

import org.openqa.selenium.Dimension;
import org.openqa.selenium.WebDriverException;
import org.openqa.selenium.interactions.PointerInput;
import org.openqa.selenium.interactions.Sequence;

import ta.common.CommonPage;

public class MobileSteps {

	/**
	 * Hides the soft keyboard when it is shown; the device's refusal when none is shown is ignored.
	 */
	public static void closeKeyboard() {
		try {
			((HidesKeyboard) CommonPage.getDriver()).hideKeyboard();
		} catch (WebDriverException e) {
			// no keyboard shown
		}
	}

	/**
	 * One-finger swipes through the middle of the window, between a quarter and three quarters of
	 * its height: "DOWN" moves the finger up to reveal the content below, "UP" the reverse.
	 */
	public static void scrollForTimes(String direction, int times) {
		AppiumDriver<?> driver = (AppiumDriver<?>) CommonPage.getDriver();
		Dimension size = driver.manage().window().getSize();
		int x = size.getWidth() / 2;
		int upper = size.getHeight() / 4;
		int lower = size.getHeight() * 3 / 4;
		boolean down = "DOWN".equalsIgnoreCase(direction);
		for (int i = 0; i < times; i++) {
			PointerInput finger = new PointerInput(PointerInput.Kind.TOUCH, "finger");
			Sequence swipe = new Sequence(finger, 1);
			swipe.addAction(finger.createPointerMove(Duration.ZERO, PointerInput.Origin.viewport(), x, down ? lower : upper));
			swipe.addAction(finger.createPointerDown(PointerInput.MouseButton.LEFT.asArg()));
			swipe.addAction(finger.createPointerMove(Duration.ofMillis(500), PointerInput.Origin.viewport(), x, down ? upper : lower));
			swipe.addAction(finger.createPointerUp(PointerInput.MouseButton.LEFT.asArg()));
			driver.perform(Arrays.asList(swipe));
		}
	}
}
