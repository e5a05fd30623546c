// Stand-in for the ta test-automation framework (not served by any registry), written from its callers.
package ta.entities.elements;

import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;

import ta.common.CommonPage;

/**
 * A locator of a page object, resolved against the current session on every call.
 */
public class PageElement {

	private final By by;

	public PageElement(By by) {
		this.by = by;
	}

	public By getBy() {
		return by;
	}

	private WebElement find() {
		return CommonPage.getDriver().findElement(by);
	}

	public boolean isPresent() {
		return !CommonPage.getDriver().findElements(by).isEmpty();
	}

	public boolean isVisible() {
		List<WebElement> found = CommonPage.getDriver().findElements(by);
		return !found.isEmpty() && found.get(0).isDisplayed();
	}

	public void click() {
		find().click();
	}

	/**
	 * Clicks when the element is present; does nothing when it is absent.
	 */
	public void tryClick() {
		List<WebElement> found = CommonPage.getDriver().findElements(by);
		if (!found.isEmpty()) {
			found.get(0).click();
		}
	}

	public String getText() {
		return find().getText();
	}

	public String getAttribute(String name) {
		return find().getAttribute(name);
	}
}
