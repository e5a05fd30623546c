/*
 * Gathers the login screen's locators as static PageElement constants, built once on class load
 * and shared by every test in the JVM; as they are not final, a reassignment is seen by all later
 * users.
 */
package test.pages;

import org.openqa.selenium.By;

import ta.common.CommonPage;
import ta.entities.elements.PageElement;

/**
 * Page elements of the login page; each XPath names the element by its resource-id, which is the field's name.
 */
public class LoginPage extends CommonPage {

	public static PageElement closeTabButton = new PageElement(By.xpath("//*[@resource-id='closeTabButton']"));
	public static PageElement confirmButton = new PageElement(By.xpath("//*[@resource-id='confirmButton']"));
	/**
	 * The iOS-only buttons are still located by resource-id, so the iOS screens must expose that
	 * attribute for them to match.
	 */
	public static PageElement continueButtonIosVersion = new PageElement(By.xpath("//*[@resource-id='continueButtonIosVersion']"));
	public static PageElement districtDropdownMenu = new PageElement(By.xpath("//*[@resource-id='districtDropdownMenu']"));
	/**
	 * ViewingRoutesPage declares districtListContainer and districtOption with identical XPaths,
	 * as separate objects.
	 */
	public static PageElement districtListContainer = new PageElement(By.xpath("//*[@resource-id='districtListContainer']"));
	public static PageElement districtOption = new PageElement(By.xpath("//*[@resource-id='districtOption']"));
	public static PageElement goButtonIosVersion = new PageElement(By.xpath("//*[@resource-id='goButtonIosVersion']"));
	public static PageElement impersonateButton = new PageElement(By.xpath("//*[@resource-id='impersonateButton']"));
	public static PageElement loginButton = new PageElement(By.xpath("//*[@resource-id='loginButton']"));
	public static PageElement passwordField = new PageElement(By.xpath("//*[@resource-id='passwordField']"));
	public static PageElement signInButton = new PageElement(By.xpath("//*[@resource-id='signInButton']"));
	public static PageElement signInWithUsername = new PageElement(By.xpath("//*[@resource-id='signInWithUsername']"));
	/**
	 * Unlike the rest, this matches a substring of content-desc. Any node whose description
	 * contains these digits, even inside a longer text, is a match.
	 */
	public static PageElement specificDistrictOption = new PageElement(By.xpath("//*[contains(@content-desc,'1205802')]"));
	public static PageElement usernameField = new PageElement(By.xpath("//*[@resource-id='usernameField']"));
}
