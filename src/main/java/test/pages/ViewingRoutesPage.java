/*
 * Gathers the viewing routes screen's locators, including its time-of-day filters, offline popup
 * and profile section. They are static, non-final PageElement constants, built once on class load
 * and shared by every test in the JVM.
 */
package test.pages;

import org.openqa.selenium.By;

import ta.common.CommonPage;
import ta.entities.elements.PageElement;

/**
 * Page elements of the viewing routes page; each XPath names the element by its resource-id, which is the field's name.
 */
public class ViewingRoutesPage extends CommonPage {

	/**
	 * Each time-of-day filter has its own id. The XPath tests only that id, not whether the filter
	 * is selected.
	 */
	public static PageElement afternoonFilter = new PageElement(By.xpath("//*[@resource-id='afternoonFilter']"));
	public static PageElement airplaneMode = new PageElement(By.xpath("//*[@resource-id='airplaneMode']"));
	/**
	 * These two repeat LoginPage's XPaths in separate objects.
	 */
	public static PageElement districtListContainer = new PageElement(By.xpath("//*[@resource-id='districtListContainer']"));
	public static PageElement districtOption = new PageElement(By.xpath("//*[@resource-id='districtOption']"));
	public static PageElement eveningFilter = new PageElement(By.xpath("//*[@resource-id='eveningFilter']"));
	public static PageElement filtersButton = new PageElement(By.xpath("//*[@resource-id='filtersButton']"));
	public static PageElement generalFilters = new PageElement(By.xpath("//*[@resource-id='generalFilters']"));
	public static PageElement lunchFilter = new PageElement(By.xpath("//*[@resource-id='lunchFilter']"));
	public static PageElement morningFilter = new PageElement(By.xpath("//*[@resource-id='morningFilter']"));
	public static PageElement nightFilter = new PageElement(By.xpath("//*[@resource-id='nightFilter']"));
	public static PageElement noRouteAvailableMessage = new PageElement(By.xpath("//*[@resource-id='noRouteAvailableMessage']"));
	/**
	 * offlineModePopup and okPopupButton are separate nodes. The XPaths do not tie the button to
	 * this popup, so any node with the okPopupButton id matches.
	 */
	public static PageElement offlineModePopup = new PageElement(By.xpath("//*[@resource-id='offlineModePopup']"));
	public static PageElement okPopupButton = new PageElement(By.xpath("//*[@resource-id='okPopupButton']"));
	public static PageElement pencilIcon = new PageElement(By.xpath("//*[@resource-id='pencilIcon']"));
	/**
	 * In the general.xml screens that RulesTest loads, the node with this id is not clickable,
	 * while the one with filtersButton is.
	 */
	public static PageElement profileSectionData = new PageElement(By.xpath("//*[@resource-id='profileSectionData']"));
	public static PageElement reportingDropdownMenu = new PageElement(By.xpath("//*[@resource-id='reportingDropdownMenu']"));
	public static PageElement resetFilters = new PageElement(By.xpath("//*[@resource-id='resetFilters']"));
	public static PageElement routesList = new PageElement(By.xpath("//*[@resource-id='routesList']"));
	public static PageElement routesSingleLabel = new PageElement(By.xpath("//*[@resource-id='routesSingleLabel']"));
	public static PageElement showResultsButton = new PageElement(By.xpath("//*[@resource-id='showResultsButton']"));
}
