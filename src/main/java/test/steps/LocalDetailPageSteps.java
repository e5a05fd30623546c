package test.steps;

import cucumber.api.java.en.And;

import io.appium.java_client.AppiumDriver;
import io.appium.java_client.android.AndroidDriver;
import io.appium.java_client.ios.IOSDriver;

import java.util.List;
import java.util.NoSuchElementException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.openqa.selenium.ElementClickInterceptedException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.testng.Assert;

import ta.common.CommonPage;
import ta.entities.elements.PageElement;
import ta.steps.MobileSteps;
import ta.steps.UISteps;
import ta.utilities.ReflectionUtils;

import test.functions.Functions;

public class LocalDetailPageSteps {

	private static final Logger LOG = LoggerFactory.getLogger(LocalDetailPageSteps.class);

	/**
	 * These handles are read once when the class loads, so a driver must already be set up in
	 * CommonPage before any step of this class first runs.
	 */
	private static WebDriver driver = CommonPage.getDriver();

	private static boolean IS_ANDROID = CommonPage.getDriverType().isAndroid();

	private static boolean IS_IOS = CommonPage.getDriverType().isIOS();

	private final static boolean IS_BS = CommonPage.getDriverType().isBS();

	/**
	 * Any driver that is not Android is cast to IOSDriver, so loading this class fails with a
	 * ClassCastException when the driver is neither.
	 */
	private static AppiumDriver DRIVER = IS_ANDROID ? ((AndroidDriver<?>) CommonPage.getDriver())
			: ((IOSDriver<?>) CommonPage.getDriver());

	/**
	 * The remembered values are static, so they last across scenarios in one JVM. Each keeps the
	 * last stored value until another remember step overwrites it, and is null until the first
	 * one.
	 */
	private static String localName;

	private static String fiscalCode;

	private static String VATNumber;

	private static String innerSurface;

	private static String outerSurface;

	private static String localGenre;

	private static String numberRooms;

	private static String localAddress;

	private static String lastSubscription;

	public static String getLocalName() {
		return localName;
	}

	public static String getFiscalCode() {
		return fiscalCode;
	}

	public static String getVATNumber() {
		return VATNumber;
	}

	public static String getInnerSurface() {
		return innerSurface;
	}

	public static String getOuterSurface() {
		return outerSurface;
	}

	public static String getLocalGenre() {
		return localGenre;
	}

	public static String getNumberRooms() {
		return numberRooms;
	}

	public static String getLocalAddress() {
		return localAddress;
	}

	public static String getLastSubscription() {
		return lastSubscription;
	}

	/**
	 * Retrieves the text content of a web element based on the provided class name
	 * and field name. If the element is not found or an exception occurs, it prints
	 * the stack trace.
	 *
	 * @param className The name of the class containing the web element.
	 * @param fieldName The name of the field representing the web element.
	 * @throws Exception If an error occurs during the retrieval process.
	 */
	@And("^I remember (\\w+).(\\w+) local data$")
	public static void rememberLocalData(String className, String fieldName) throws Exception {
		// If the element lookup or the attribute read fails, no field below is assigned, and the
		// step fails.
		String elementText = "";
		try {
			WebElement elem = Functions.getWebElement(className, fieldName);
			// iOS exposes the visible text as the "name" attribute and Android as "content-desc",
			// so the same step works on both platforms.
			elementText = (IS_IOS) ? elem.getAttribute("name") : elem.getAttribute("content-desc");
			// The first matching keyword wins, so order matters: a field whose name contains
			// "name" lands in localName even if it also contains a later keyword. Only "VAT" is
			// matched case-sensitively. A field matching no keyword is read and then dropped.
			// Where the left-side check applies, an element on the left side stores "" instead of
			// its text.
			if (fieldName.toLowerCase().contains("name"))
				localName = elementText;
			else if (fieldName.toLowerCase().contains("fiscal"))
				fiscalCode = (Functions.isElementOnLeftSide(elem)) ? "" : elementText;
			else if (fieldName.contains("VAT"))
				VATNumber = (Functions.isElementOnLeftSide(elem)) ? "" : elementText;
			else if (fieldName.toLowerCase().contains("inner"))
				innerSurface = (Functions.isElementOnLeftSide(elem)) ? "" : elementText;
			else if (fieldName.toLowerCase().contains("outer"))
				outerSurface = (Functions.isElementOnLeftSide(elem)) ? "" : elementText;
			else if (fieldName.toLowerCase().contains("genre"))
				localGenre = (Functions.isElementOnLeftSide(elem)) ? "" : elementText;
			else if (fieldName.toLowerCase().contains("rooms"))
				numberRooms = (Functions.isElementOnLeftSide(elem)) ? "" : elementText;
			else if (fieldName.toLowerCase().contains("address"))
				localAddress = elementText;
			else if (fieldName.toLowerCase().contains("subscription"))
				lastSubscription = elementText;
		} catch (Exception e) {
			// Errors are printed and fail the step, so no later comparison sees a stale value.
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Checks the visibility of all the elements on the local detail page. If an
	 * element is not found, or is not visible, an {@link AssertionError} is thrown
	 * 
	 * @throws Exception
	 */
	@And("I check if all the local detail page elements are displayed properly")
	public static void checkAllTheLocalDetailPageElements() throws Exception {
		// Check the header section
		checkHeaderSection();

		// Check the general information section
		checkGeneralInformationSection();

		// Check the local details section
		checkLocalDetailsSection();

		// If exists, check the devices section
		if (ReflectionUtils.getPageElementByString("LocalDetailPage", "devicesLabel").isPresent())
			checkDevicesSection();

		// Check the subscription history section
		checkSubscriptionHistorySection();
	}

	/**
	 * 
	 * Checks the functionality of options buttons of the local detail page and
	 * checks that its text edit box element is correctly displayed
	 * 
	 * @param className
	 * @param fieldName
	 * @throws Exception
	 */
	@And("^I check the functionality of (\\w+).(\\w+)$")
	public static void checkLocalDetailPageOptionsButtonFunctionality(String className, String fieldName)
			throws Exception {
		// className is not used and only fieldName selects the check. An unknown fieldName does
		// nothing and the step passes.
		switch (fieldName) {
		case "offSiteSepragLocation":
			checkOffSiteSepragLocation();
			break;

		case "criticLocation":
			checkCriticLocation();
			break;

		case "delayAssessment":
			UISteps.clickElement("LocalDetailPage", "delayAssessment");
			// The element awaited after deferring is looked up on RoutesDetailPage, not
			// LocalDetailPage.
			GeneralStep.waitUntilElementDisplayed("RoutesDetailPage", "deferredAssessmentCard");
			break;
		default:
			break;
		}
	}

	/**
	 * Checks the visibility of the edit text box of off site seprag location option
	 * 
	 * @throws Exception
	 */
	public static void checkOffSiteSepragLocation() throws Exception {
		// The cancel click closes the edit box so the page is left as it was for later steps. Any
		// Exception is printed and rethrown, so the scenario still fails.
		try {
			// Tap on the left side of the off site location
			GeneralStep.tapOnLeftSideOfElement("LocalDetailPage", "offSiteSepragLocation");
			// Check that all the elements of edittext box are visible
			UISteps.checkElementVisibility("LocalDetailPage", "editTextSection");
			UISteps.checkElementVisibility("LocalDetailPage", "addButton");
			UISteps.checkElementVisibility("LocalDetailPage", "cancelButton");
			// Click on the cancel button
			UISteps.clickElement("LocalDetailPage", "cancelButton");
		} catch (ElementClickInterceptedException ex) {
			System.out.println(ex.getMessage());
			throw ex;
		} catch (Exception ex) {
			System.out.println(ex.getMessage());
			throw ex;
		}
	}

	/**
	 * Checks the visibility of the edit text box of critic location option
	 * 
	 * @throws Exception
	 */
	public static void checkCriticLocation() throws Exception {
		// Same flow as the off-site check. Cancelling restores the page, and failures are printed
		// and rethrown.
		try {
			// Tap on the left side of the critic location
			GeneralStep.tapOnLeftSideOfElement("LocalDetailPage", "criticLocation");
			// Check that all the elements of edittext box are visible
			UISteps.checkElementVisibility("LocalDetailPage", "editTextSection");
			UISteps.checkElementVisibility("LocalDetailPage", "addButton");
			UISteps.checkElementVisibility("LocalDetailPage", "cancelButton");
			// Click on the cancel button
			UISteps.clickElement("LocalDetailPage", "cancelButton");
		} catch (ElementClickInterceptedException ex) {
			System.out.println("Error: click intercepted " + ex.getMessage());
			throw ex;
		} catch (Exception ex) {
			System.out.println("Error: click failed " + ex.getMessage());
			throw ex;
		}
	}

	/**
	 * 
	 * Checks all the UI visible elements that are on the header section of the page
	 * 
	 * @throws Exception
	 * 
	 */
	public static void checkHeaderSection() throws Exception {
		LOG.info("I check header section");
		// The time label is located before the visibility checks, and its text is read only after
		// they pass.
		WebElement timeElem = Functions.getWebElement("LocalDetailPage", "timeTableLabel");
		String localTimeText = "";
		UISteps.checkElementVisibility("LocalDetailPage", "localDetailPageHeader");
		UISteps.checkElementVisibility("LocalDetailPage", "optionsIcon");
		UISteps.checkElementVisibility("LocalDetailPage", "validatedLabel");
		UISteps.checkElementVisibility("LocalDetailPage", "mapIcon");
		UISteps.checkElementVisibility("LocalDetailPage", "localName");
		UISteps.checkElementVisibility("LocalDetailPage", "addressLabel");
		UISteps.checkElementVisibility("LocalDetailPage", "timeTableLabel");
		localTimeText = (IS_IOS) ? timeElem.getAttribute("name") : timeElem.getAttribute("content-desc");
		// This only requires that the label holds an "Aperto: HH:MM - HH:MM" range. The hours
		// themselves are not compared.
		Assert.assertTrue(extractOpeningHours(localTimeText) != null, "there are no opening hours");
		// Icons are checked last because that method ends by scrolling down, which moves the
		// header out of view.
		checkLocalDetailPageIcons();
	}

	/**
	 * 
	 * Checks all the UI visible elements that are on the information section of the
	 * page
	 * 
	 * @throws Exception
	 * 
	 */
	public static void checkGeneralInformationSection() throws Exception {
		LOG.info("I check information section");
		UISteps.checkElementVisibility("LocalDetailPage", "generalInformationLabel");
		UISteps.checkElementVisibility("LocalDetailPage", "VATNumberLabel");
		UISteps.checkElementVisibility("LocalDetailPage", "fiscalCodeLabel");
		UISteps.checkElementVisibility("LocalDetailPage", "localGenre");
	}

	/**
	 * 
	 * Checks all the UI visible elements that are on the local details section of
	 * the page
	 * 
	 * @throws Exception
	 * 
	 */
	public static void checkLocalDetailsSection() throws Exception {
		// The first four labels are expected on screen without scrolling. The rest are reached by
		// first scrolling to outerSurface.
		UISteps.checkElementVisibility("LocalDetailPage", "localDetailsLabel");
		UISteps.checkElementVisibility("LocalDetailPage", "accentrLabel");
		UISteps.checkElementVisibility("LocalDetailPage", "nProtocolloLabel");
		UISteps.checkElementVisibility("LocalDetailPage", "iDSchedaLabel");
		ScrollSteps.scrollDownUntilDisplayed("LocalDetailPage", "outerSurface");
		UISteps.checkElementVisibility("LocalDetailPage", "amountLabel");
		UISteps.checkElementVisibility("LocalDetailPage", "numberRooms");
		UISteps.checkElementVisibility("LocalDetailPage", "innerSurface");
		UISteps.checkElementVisibility("LocalDetailPage", "outerSurface");
		// The final scroll target depends on whether the devices section exists, so the section
		// checked next is already on screen.
		if (ReflectionUtils.getPageElementByString("LocalDetailPage", "devicesLabel").isPresent())
			ScrollSteps.scrollDownUntilDisplayed("LocalDetailPage", "numerosityLabel");
		else
			ScrollSteps.scrollDownUntilDisplayed("LocalDetailPage", "compileReportButton");
	}

	/**
	 * 
	 * Checks all the UI visible elements that are on the devices section of the
	 * page
	 * 
	 * @throws Exception
	 * 
	 */
	public static void checkDevicesSection() throws Exception {
		LOG.info("I check devices section");
		UISteps.checkElementVisibility("LocalDetailPage", "devicesLabel");
		UISteps.checkElementVisibility("LocalDetailPage", "positionLabel");
		UISteps.checkElementVisibility("LocalDetailPage", "numerosityLabel");
		// Scrolls to the report button so the subscription history section checked next is in
		// view.
		ScrollSteps.scrollDownUntilDisplayed("LocalDetailPage", "compileReportButton");
	}

	/**
	 * 
	 * Checks all the UI visible elements that are on the subscription history
	 * section of the page
	 * 
	 * @throws Exception
	 * 
	 */
	public static void checkSubscriptionHistorySection() throws Exception {
		LOG.info("I check history section");
		UISteps.checkElementVisibility("LocalDetailPage", "subscriptionHistoryLabel");
		UISteps.checkElementVisibility("LocalDetailPage", "subscriptionLabel");
		UISteps.checkElementVisibility("LocalDetailPage", "payedSubscriptionIcon");
		UISteps.checkElementVisibility("LocalDetailPage", "compileReportButton");
	}

	/**
	 * Clicks each icon of the header section and checks that its summary is shown
	 * 
	 * @throws ElementClickInterceptedException, Exception
	 */
	public static void checkLocalDetailPageIcons() throws Exception {
		// Each icon opens a summary that must be closed before the next icon can be tapped, and
		// only the summary header is checked. An AssertionError is an Error, not an Exception, so
		// it passes both catch blocks unprinted. The closing scroll runs only if every icon
		// succeeds.
		try {
			Functions.clickElementIfVisible("LocalDetailPage", "timeTableIcon");
			// Check summary header element
			UISteps.checkElementVisibility("LocalDetailPage", "summaryHeader");
			UISteps.clickElement("LocalDetailPage", "closeButton");

			Functions.clickElementIfVisible("LocalDetailPage", "lockerIcon");
			// Check summary header element
			UISteps.checkElementVisibility("LocalDetailPage", "summaryHeader");
			UISteps.clickElement("LocalDetailPage", "closeButton");

			Functions.clickElementIfVisible("LocalDetailPage", "devicesIcon");
			// Check summary header element
			UISteps.checkElementVisibility("LocalDetailPage", "summaryHeader");
			UISteps.clickElement("LocalDetailPage", "closeButton");

			Functions.clickElementIfVisible("LocalDetailPage", "musicIcon");
			// Check summary header element
			UISteps.checkElementVisibility("LocalDetailPage", "summaryHeader");
			UISteps.clickElement("LocalDetailPage", "closeButton");

			Functions.clickElementIfVisible("LocalDetailPage", "shieldIcon");
			// Check summary header element
			UISteps.checkElementVisibility("LocalDetailPage", "summaryHeader");
			UISteps.clickElement("LocalDetailPage", "closeButton");

			Functions.clickElementIfVisible("LocalDetailPage", "euroIcon");
			// Check summary header element
			UISteps.checkElementVisibility("LocalDetailPage", "summaryHeader");
			UISteps.clickElement("LocalDetailPage", "closeButton");
		} catch (ElementClickInterceptedException ex) {
			System.out.println("Error: click intercepted " + ex.getMessage());
			throw ex;
		} catch (Exception ex) {
			System.out.println("Error: click failed " + ex.getMessage());
			throw ex;
		}
		// Scroll down until the local genre is displayed
		ScrollSteps.scrollDownUntilDisplayed("LocalDetailPage", "localGenre");
	}

	/**
	 * Click on {@link WebElement} local element. If it is a locals list, it tries
	 * to check if the first element is {@link PageElement} validatedLabel. In case
	 * it isn't, it check for its {@link PageElement} greenCheckedLocal
	 * 
	 * @throws Exception
	 */
	@And("I click the first local")
	public static void clickTheFirstLocal() throws Exception {
		// A local row is tried first through its validated label. Only an AssertionError from that
		// click switches to the green check mark. Any other exception propagates.
		try {
			Functions.clickElementIfVisible("RoutesDetailPage", "validatedLabel");
		} catch (AssertionError ex) {
			Functions.clickElementIfVisible("RoutesDetailPage", "greenCheckedLocal");
		}
	}

	/**
	 * Extracts the opening and closing times from the given text using a regular
	 * expression pattern.
	 *
	 * @param text The input text containing the opening and closing times.
	 * @return An integer array with two elements: 
	 *         Element 0 represents the opening time, and 
	 *         Element 1 represents the closing time.
	 *         Returns null if no matching times are found.
	 */
	public static int[] extractOpeningHours(String text) {
		// Define the regular expression pattern to match the times
		String regex = "Aperto:\\s*(0?\\d{1,2}):[0-9]{2}\\s*-\\s*(0?\\d{1,2}):[0-9]{2}";
		// For example, "Aperto: 09:30 - 18:00" yields {9, 18}. Minutes are matched but dropped,
		// and only the first range in the text is used. A null text throws NullPointerException.
		Pattern pattern = Pattern.compile(regex);  // Compile the regex pattern
		Matcher matcher = pattern.matcher(text);  // Match the pattern against the input text
		int[] times = new int[2];
		// Returns null rather than an empty array when nothing matches, so callers must test for
		// null.
		if (matcher.find()) {
			// Extract the matched times and convert them to integers
			times[0] = Integer.parseInt(matcher.group(1));
			times[1] = Integer.parseInt(matcher.group(2));
			return times;
		}
		return null;
	}

	/**
	 * Only the rows the locator finds after three downward scrolls are checked. Each must show the
	 * same fixed timetable.
	 */
	public static void checkLocalsTimetable() throws Exception {
		// Scroll down to display all the validated routes
		MobileSteps.scrollForTimes("DOWN", 3);
		PageElement validatedRoutesList = ReflectionUtils.getPageElementByString("RoutesDetailPage", "validatedRoutesList");
		List<WebElement> routesElements = CommonPage.getDriver().findElements(validatedRoutesList.getBy());
		if (routesElements.isEmpty()) {
			// An empty list counts as failure, so a page with no validated routes never passes.
			// This is java.util's NoSuchElementException, per the imports.
			throw new NoSuchElementException("No routes page elements found.");
		}
		for (WebElement routesElement : routesElements) {
			// Ensure the element is visible
			Assert.assertTrue(routesElement.isDisplayed(), "This routes page element " + routesElement + " is not visible");
			String localTimetable = "Aperto:12:00-17:00,20:00-01:00";
			// iOS exposes the text as "name" and Android as "content-desc". getAttribute returns
			// null when the attribute is missing, and replaceAll below then throws
			// NullPointerException.
			String localTextElement = IS_IOS ? routesElement.getAttribute("name") : routesElement.getAttribute("content-desc");
			System.out.println(localTextElement);
			// All whitespace is stripped from both strings, so "Aperto: 12:00 - 17:00" still
			// matches "Aperto:12:00-17:00".
			String normalizedTextElement = localTextElement.replaceAll("\\s+", "");
			String normalizedLocalTimetable = localTimetable.replaceAll("\\s+", "");
			// Ensure all the local timetables are correct
			Assert.assertTrue(normalizedTextElement.contains(normalizedLocalTimetable), "Locals timetable is not correct");
		}
		// Return to the previous page
		Functions.clickElementIfVisible("RoutesDetailPage", "routesDetailPageUpperLeftArrow");
	}
}
