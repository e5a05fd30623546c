// Stand-in for the ta test-automation framework (not served by any registry), written from its callers.
package ta.steps;

import java.time.Duration;

import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;
import org.testng.Assert;

import ta.common.CommonPage;
import ta.entities.elements.PageElement;
import ta.utilities.Configuration;
import ta.utilities.ReflectionUtils;

/**
 * Element steps that wait up to element.timeout seconds (default 10) for the page element.
 */
public class UISteps {

	private static WebDriverWait elementWait() {
		return new WebDriverWait(CommonPage.getDriver(),
				Duration.ofSeconds(Long.parseLong(Configuration.get("element.timeout", "10"))));
	}

	public static void clickElement(String className, String fieldName) throws Exception {
		PageElement element = ReflectionUtils.getPageElementByString(className, fieldName);
		elementWait().until(ExpectedConditions.elementToBeClickable(element.getBy())).click();
	}

	public static void checkElementVisibility(String className, String fieldName) throws Exception {
		PageElement element = ReflectionUtils.getPageElementByString(className, fieldName);
		try {
			elementWait().until(ExpectedConditions.visibilityOfElementLocated(element.getBy()));
		} catch (TimeoutException e) {
			Assert.fail("Element " + className + "." + fieldName + " is not visible");
		}
	}

	public static void fillInputBox(String text, String className, String fieldName) throws Exception {
		PageElement element = ReflectionUtils.getPageElementByString(className, fieldName);
		WebElement input = elementWait().until(ExpectedConditions.visibilityOfElementLocated(element.getBy()));
		input.clear();
		input.sendKeys(text);
	}
}
