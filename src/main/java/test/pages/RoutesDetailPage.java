/*
 * Gathers the routes detail screen's locators as static, non-final PageElement constants, built
 * once on class load and shared by every test in the JVM.
 */
package test.pages;

import org.openqa.selenium.By;

import ta.common.CommonPage;
import ta.entities.elements.PageElement;

/**
 * Page elements of the routes detail page; each XPath names the element by its resource-id, which is the field's name.
 */
public class RoutesDetailPage extends CommonPage {

	/**
	 * None of these XPaths names the screen, so each matches on whatever screen shows a node with
	 * that id.
	 */
	public static PageElement backButton = new PageElement(By.xpath("//*[@resource-id='backButton']"));
	/**
	 * LoginPage.confirmButton has the same XPath, so either field finds the same nodes on the
	 * screen shown.
	 */
	public static PageElement confirmButton = new PageElement(By.xpath("//*[@resource-id='confirmButton']"));
	public static PageElement deferredAssessmentCard = new PageElement(By.xpath("//*[@resource-id='deferredAssessmentCard']"));
	public static PageElement genericLocalCard = new PageElement(By.xpath("//*[@resource-id='genericLocalCard']"));
	public static PageElement greenCheckedLocal = new PageElement(By.xpath("//*[@resource-id='greenCheckedLocal']"));
	public static PageElement noRoutesFound = new PageElement(By.xpath("//*[@resource-id='noRoutesFound']"));
	public static PageElement routesDetailPageUpperLeftArrow = new PageElement(By.xpath("//*[@resource-id='routesDetailPageUpperLeftArrow']"));
	public static PageElement takeOnTheRouteButton = new PageElement(By.xpath("//*[@resource-id='takeOnTheRouteButton']"));
	/**
	 * This has the same XPath as LocalDetailPage.validatedLabel, but is held in a separate object.
	 */
	public static PageElement validatedLabel = new PageElement(By.xpath("//*[@resource-id='validatedLabel']"));
	public static PageElement validatedRoutesList = new PageElement(By.xpath("//*[@resource-id='validatedRoutesList']"));
}
