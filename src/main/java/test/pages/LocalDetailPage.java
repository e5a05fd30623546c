/*
 * Gathers the locators of the local detail screen as static PageElement constants, so step code
 * can use them without creating the page. Each is built once when the class is first loaded, and
 * the same object is then shared by every test in the JVM. The fields are not final, so a
 * reassignment anywhere changes the locator for all later users. The class declares no methods and
 * keeps everything else from CommonPage.
 */
package test.pages;

import org.openqa.selenium.By;

import ta.common.CommonPage;
import ta.entities.elements.PageElement;

/**
 * Page elements of the local detail page; each XPath names the element by its resource-id, which is the field's name.
 */
public class LocalDetailPage extends CommonPage {

	/**
	 * XPath compares attribute values case-sensitively, so this only matches a resource-id that
	 * begins with an upper-case VAT exactly as written.
	 */
	public static PageElement VATNumberLabel = new PageElement(By.xpath("//*[@resource-id='VATNumberLabel']"));
	/**
	 * The test is whole-value equality at any depth. A node whose resource-id only contains this
	 * name, or carries a prefix such as a package and id/, is not matched.
	 */
	public static PageElement accentrLabel = new PageElement(By.xpath("//*[@resource-id='accentrLabel']"));
	public static PageElement addButton = new PageElement(By.xpath("//*[@resource-id='addButton']"));
	public static PageElement addressLabel = new PageElement(By.xpath("//*[@resource-id='addressLabel']"));
	public static PageElement amountLabel = new PageElement(By.xpath("//*[@resource-id='amountLabel']"));
	public static PageElement cancelButton = new PageElement(By.xpath("//*[@resource-id='cancelButton']"));
	public static PageElement closeButton = new PageElement(By.xpath("//*[@resource-id='closeButton']"));
	public static PageElement compileReportButton = new PageElement(By.xpath("//*[@resource-id='compileReportButton']"));
	public static PageElement criticLocation = new PageElement(By.xpath("//*[@resource-id='criticLocation']"));
	public static PageElement delayAssessment = new PageElement(By.xpath("//*[@resource-id='delayAssessment']"));
	/**
	 * The devices icon and label locate separate nodes, so a check on one says nothing about the
	 * other; the same holds for the time table pair further down.
	 */
	public static PageElement devicesIcon = new PageElement(By.xpath("//*[@resource-id='devicesIcon']"));
	public static PageElement devicesLabel = new PageElement(By.xpath("//*[@resource-id='devicesLabel']"));
	public static PageElement editTextSection = new PageElement(By.xpath("//*[@resource-id='editTextSection']"));
	public static PageElement euroIcon = new PageElement(By.xpath("//*[@resource-id='euroIcon']"));
	public static PageElement fiscalCodeLabel = new PageElement(By.xpath("//*[@resource-id='fiscalCodeLabel']"));
	public static PageElement generalInformationLabel = new PageElement(By.xpath("//*[@resource-id='generalInformationLabel']"));
	/**
	 * The mixed case iDScheda must match the resource-id character for character.
	 */
	public static PageElement iDSchedaLabel = new PageElement(By.xpath("//*[@resource-id='iDSchedaLabel']"));
	public static PageElement innerSurface = new PageElement(By.xpath("//*[@resource-id='innerSurface']"));
	public static PageElement localDetailPageHeader = new PageElement(By.xpath("//*[@resource-id='localDetailPageHeader']"));
	public static PageElement localDetailsLabel = new PageElement(By.xpath("//*[@resource-id='localDetailsLabel']"));
	public static PageElement localGenre = new PageElement(By.xpath("//*[@resource-id='localGenre']"));
	public static PageElement localName = new PageElement(By.xpath("//*[@resource-id='localName']"));
	public static PageElement lockerIcon = new PageElement(By.xpath("//*[@resource-id='lockerIcon']"));
	public static PageElement mapIcon = new PageElement(By.xpath("//*[@resource-id='mapIcon']"));
	public static PageElement musicIcon = new PageElement(By.xpath("//*[@resource-id='musicIcon']"));
	/**
	 * Likewise, the lower-case n before Protocollo is part of the exact value to match.
	 */
	public static PageElement nProtocolloLabel = new PageElement(By.xpath("//*[@resource-id='nProtocolloLabel']"));
	public static PageElement numberRooms = new PageElement(By.xpath("//*[@resource-id='numberRooms']"));
	public static PageElement numerosityLabel = new PageElement(By.xpath("//*[@resource-id='numerosityLabel']"));
	public static PageElement offSiteSepragLocation = new PageElement(By.xpath("//*[@resource-id='offSiteSepragLocation']"));
	public static PageElement optionsIcon = new PageElement(By.xpath("//*[@resource-id='optionsIcon']"));
	public static PageElement outerSurface = new PageElement(By.xpath("//*[@resource-id='outerSurface']"));
	public static PageElement payedSubscriptionIcon = new PageElement(By.xpath("//*[@resource-id='payedSubscriptionIcon']"));
	public static PageElement positionLabel = new PageElement(By.xpath("//*[@resource-id='positionLabel']"));
	public static PageElement shieldIcon = new PageElement(By.xpath("//*[@resource-id='shieldIcon']"));
	public static PageElement subscriptionHistoryLabel = new PageElement(By.xpath("//*[@resource-id='subscriptionHistoryLabel']"));
	public static PageElement subscriptionLabel = new PageElement(By.xpath("//*[@resource-id='subscriptionLabel']"));
	public static PageElement summaryHeader = new PageElement(By.xpath("//*[@resource-id='summaryHeader']"));
	public static PageElement timeTableIcon = new PageElement(By.xpath("//*[@resource-id='timeTableIcon']"));
	public static PageElement timeTableLabel = new PageElement(By.xpath("//*[@resource-id='timeTableLabel']"));
	/**
	 * RoutesDetailPage declares its own validatedLabel with the same XPath. The two are separate
	 * objects, so reassigning one leaves the other unchanged.
	 */
	public static PageElement validatedLabel = new PageElement(By.xpath("//*[@resource-id='validatedLabel']"));
}
