package test.steps;

import cucumber.api.java.en.And;
import cucumber.api.java.en.Given;

import io.appium.java_client.AppiumDriver;
import io.appium.java_client.android.AndroidDriver;
import io.appium.java_client.ios.IOSDriver;

import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.openqa.selenium.By;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.PointerInput;
import org.openqa.selenium.interactions.Sequence;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.testng.Assert;

import ta.common.CommonPage;
import ta.entities.elements.PageElement;
import ta.steps.UISteps;
import ta.utilities.ReflectionUtils;

import test.entities.UserData;

/**
 * This {@link Class} defines the methods used to verify the behaviour of the
 * login page objects and check if they appear correctly once the login has been
 * performed
 */
public class LoginSteps {

	private static Logger LOG = LoggerFactory.getLogger(LoginSteps.class);

	/**
	 * Read once at class load, so CommonPage must already hold a driver when this class is first
	 * used.
	 */
	private static WebDriver driver = CommonPage.getDriver();

	private static boolean IS_ANDROID = CommonPage.getDriverType().isAndroid();

	private static boolean IS_IOS = CommonPage.getDriverType().isIOS();

	private final static boolean IS_BS = CommonPage.getDriverType().isBS();

	/**
	 * A driver that is not Android is cast to IOSDriver, and class loading fails with
	 * ClassCastException if it is neither.
	 */
	private static AppiumDriver DRIVER = IS_ANDROID ? ((AndroidDriver<?>) CommonPage.getDriver())
			: ((IOSDriver<?>) CommonPage.getDriver());

	/**
	 * This method is responsible for taking the username of the tester user to send for verification.
	 * It then logs in the tester user and checks the list of districts the tester user is assigned to.
	 * 
	 * @param testerUser
	 * 
	 * @throws Exception
	 * 
	 */
	@Given("^I log in with the credentials of the \"(.+)\" user and I check the list of districts$")
	public static void loginWithCheckDistricts(String testerUser) throws Exception {
		UserData userData = new UserData();
		UserData.User user = userData.getUserByUsername(testerUser);
		loginWithUsernameAndPasswordAndCheckDistricts(user.getUsername(), user.getPassword(), user.getDistricts());
	}

	public static void loginWithUsernameAndPasswordAndCheckDistricts(String username, String password,
			List<String> district) throws Exception {
		List<String> districtList;
		GeneralStep.waitForElementVisibility("LoginPage", "loginButton", 120);
		UISteps.clickElement("LoginPage", "loginButton");
		if (IS_IOS) {
			// Get the PageElement by its name
			PageElement continueButtonIosVersion = ReflectionUtils.getPageElementByString("LoginPage",
					"continueButtonIosVersion");

			if (continueButtonIosVersion.isPresent()) {
			}
			// The continue button goes through clickIfPresent whatever the isPresent result above,
			// so its absence does not stop the login.
			GeneralStep.clickIfPresent("LoginPage", "continueButtonIosVersion");
		}
		// Any failure while entering credentials is taken to mean a session already exists, and
		// the flow goes on to district selection.
		try {
			GeneralStep.waitForElementVisibility("LoginPage", "usernameField", 20);
			UISteps.fillInputBox(username, "LoginPage", "usernameField");
			// On iOS, signInWithUsername is tapped after each field is filled.
			if (IS_IOS)
				UISteps.clickElement("LoginPage", "signInWithUsername");
			UISteps.fillInputBox(password, "LoginPage", "passwordField");
			if (IS_IOS)
				UISteps.clickElement("LoginPage", "signInWithUsername");
			UISteps.clickElement("LoginPage", "signInButton");
		} catch (Exception e) {
			LOG.info("Already logged in");
		}
		// The confirm button marks the district screen. It is reached both after a fresh sign-in
		// and with an existing session.
		GeneralStep.waitForElementVisibility("LoginPage", "confirmButton", 30);
		UISteps.clickElement("LoginPage", "districtDropdownMenu");
		// Check the presence of at least one district option
		GeneralStep.waitForElementPresence("LoginPage", "districtOption", 0);
		// After that, scroll the district's container and check the list
		ScrollSteps.scrollList("LoginPage", "districtListContainer", "LoginPage", "districtOption");
		districtList = ScrollSteps.getScrolledList();
		// compareDistricts only checks that each shown district contains some expected name. An
		// expected district missing from the screen does not fail it.
		Assert.assertTrue(compareDistricts(districtList, district), "the list of districts does not match");
		// iOS taps the list container with a W3C touch action, while Android clicks the district
		// option element.
		if (IS_IOS) {
			GeneralStep.TapByElementW3C("LoginPage", "districtListContainer");
		} else
			UISteps.clickElement("LoginPage", "districtOption");
		UISteps.clickElement("LoginPage", "confirmButton");
		// After confirming, either the route filters or the no-route message is accepted. The
		// second wait fails the step if neither shows.
		try {
			GeneralStep.waitForElementVisibility("ViewingRoutesPage", "filtersButton", 20);
		} catch (Exception e) {
			GeneralStep.waitForElementVisibility("ViewingRoutesPage", "noRouteAvailableMessage", 20);
		}
	}

	/**
	 * Logs in with the credentials of the given tester user. For the user with
	 * several districts, a specific district is selected.
	 * 
	 * @param testerUser
	 * 
	 * @throws Exception
	 * 
	 */
	@Given("^I log in with the credentials of the \"(.+)\" user$")
	public static void login(String testerUser) throws Exception {
		UserData userData = new UserData();
		UserData.User user = userData.getUserByUsername(testerUser);
		loginWithUsernameAndPassword(user.getUsername(), user.getPassword());
	}

	public static void loginWithUsernameAndPassword(String username, String password) throws Exception {
		PageElement continueButtonIosVersion;
		GeneralStep.waitForElementVisibility("LoginPage", "loginButton", 120);
		UISteps.clickElement("LoginPage", "loginButton");
		if (IS_IOS) {

			// Get the PageElement by its name
			continueButtonIosVersion = ReflectionUtils.getPageElementByString("LoginPage", "continueButtonIosVersion");
			if (continueButtonIosVersion.isPresent())
				GeneralStep.clickIfPresent("LoginPage", "continueButtonIosVersion");

		}
		try {
			GeneralStep.waitForElementVisibility("LoginPage", "usernameField", 20);
			UISteps.fillInputBox(username, "LoginPage", "usernameField");
			if (IS_IOS)
				UISteps.clickElement("LoginPage", "signInWithUsername");
			UISteps.fillInputBox(password, "LoginPage", "passwordField");
			if (IS_IOS)
				UISteps.clickElement("LoginPage", "signInWithUsername");
			UISteps.clickElement("LoginPage", "signInButton");
		} catch (Exception e) {
			LOG.info("Already logged in");
		}
		// Any failure in this block is swallowed, including a missing confirm button. The step
		// then depends only on the filters-button wait below.
		try {
			GeneralStep.waitForElementVisibility("LoginPage", "confirmButton", 20);
			// Only this username picks a district. For any other user the confirm button is
			// clicked directly.
			if (username.equals("x.tester")) {
				UISteps.clickElement("LoginPage", "districtDropdownMenu");
				// Check the presence of at least one district option
				GeneralStep.waitForElementPresence("LoginPage", "districtOption", 0);

				// By.toString() prefixes the XPath with "By.xpath: ", ten characters that
				// substring(10) removes. The fixed number in the locator is then replaced by the
				// District value. Without the variable, the option as defined in LoginPage is
				// used.
				if (System.getenv("District") != null) {
					// Takes the district from the environment and puts it into the xpath of the
					// specific district option
					String xpath = ReflectionUtils.getPageElementByString("LoginPage", "specificDistrictOption")
							.getBy().toString().substring(10).replace("1205802", System.getenv("District"));

					ScrollSteps.scrollDownElementToFindItemByXpath("LoginPage", "districtListContainer", xpath, 20);
					// One touch pointer moving to offset 0, 0 from the element, then pressing and
					// releasing with no pause, gives a tap at the element's centre.
					PointerInput finger = new PointerInput(PointerInput.Kind.TOUCH, "finger");
					WebElement districtElement = driver.findElement(By.xpath(xpath));
					Sequence tap = new Sequence(finger, 1);
					tap.addAction(
							finger.createPointerMove(Duration.ofMillis(0), PointerInput.Origin.fromElement(districtElement), 0, 0));
					tap.addAction(finger.createPointerDown(PointerInput.MouseButton.LEFT.asArg()));
					tap.addAction(finger.createPointerUp(PointerInput.MouseButton.LEFT.asArg()));
					DRIVER.perform(List.of(tap));

				} else {
					ScrollSteps.scrollDownElementToFindItem("LoginPage", "districtListContainer", "LoginPage",
							"specificDistrictOption", 20);
					UISteps.clickElement("LoginPage", "specificDistrictOption");
				}
			}
			UISteps.clickElement("LoginPage", "confirmButton");
		} catch (Exception e) {
			// If the district drop down menu button isn't there, it's only one
		}
		GeneralStep.waitForElementVisibility("ViewingRoutesPage", "filtersButton", 30);
	}

	@And("I check if the pop up appears properly")
	public static void checkThePopUpAppearsProperly() throws org.openqa.selenium.NoSuchElementException {
		// This only prints the page source, and nothing is asserted.
		String pageSource = CommonPage.getDriver().getPageSource();
		System.out.println(pageSource);
	}

	/**
	 * 
	 * Enters the credentials of the tester user without signing in, then closes
	 * the login tab
	 * 
	 * @param testerUser
	 * @throws Exception
	 */
	@And("I enter the credentials of the {string} user without signing in")
	public static void loginIntercepted(String testerUser) throws Exception {
		UserData userData = new UserData();
		UserData.User user = userData.getUserByUsername(testerUser);

		loginWithoutSigningIn(user.getUsername(), user.getPassword());
	}

	/**
	 * Credentials are typed but signInButton is never pressed. The tab is then closed with the
	 * fields filled.
	 */
	public static void loginWithoutSigningIn(String username, String password) throws Exception {
		GeneralStep.waitForElementVisibility("LoginPage", "loginButton", 120);
		UISteps.clickElement("LoginPage", "loginButton");
		try {
			GeneralStep.waitForElementVisibility("LoginPage", "usernameField", 20);
			UISteps.fillInputBox(username, "LoginPage", "usernameField");
			UISteps.fillInputBox(password, "LoginPage", "passwordField");
		} catch (Exception e) {
			LOG.info("Already logged in");
		}
		UISteps.clickElement("LoginPage", "closeTabButton");
	}

	/**
	 * Checks that the specified field is empty or shows only its placeholder.
	 *
	 * @param className The class name where the field is located.
	 * @param fieldName The name of the field to check.
	 * @return true if the field is empty or shows its placeholder.
	 * @throws Exception if the field is not empty or an unexpected error occurs.
	 */
	@And("^(\\w+).(\\w+) should be empty$")
	public static boolean loginPageFieldsShouldBeEmpty(String className, String fieldName) throws Exception {
		// Returns true or throws, and never returns false.
		try {
				PageElement elem = ReflectionUtils.getPageElementByString(className, fieldName);
					// Everything outside ASCII letters, digits and punctuation is removed, spaces
					// included. So " User name " becomes "Username" and counts as empty.
					String input = elem.getText().trim().replaceAll("[^a-zA-Z0-9\\p{Punct}]", "");
					// The placeholder "Username" or "Password" counts as empty
					if (input.equals("Username") || input.equals("Password")) {
							return true;
					}
					// Compare the field content to empty string
					if (!input.isBlank()){
						throw new Exception("Error: this field should be empty, because you did not log in before."
								         +"Current value: " + input);
					}
					return true;
		} catch (NoSuchElementException ex) {
			System.out.println("Error: this element is not visible " + ex.getMessage());
			throw ex;
		} catch (Exception e) {
			System.out.println("An unexpected error occurred: " + e.getMessage());
			throw e;
		}
	}

	/**
	 * This method is responsible for log-in, with a bit of a different process.
	 * 
	 * @param username
	 * @param password
	 * @throws Exception
	 */
	public static void loginWithUsernameAndPasswordIOS(String username, String password) throws Exception {
		// On iOS, signInWithUsername is tapped straight after the login button, and the continue
		// button is tried before the credential fields are awaited.
		PageElement continueButtonIosVersion = ReflectionUtils.getPageElementByString("LoginPage",
				"continueButtonIosVersion");
		GeneralStep.waitForElementVisibility("LoginPage", "loginButton", 120);
		UISteps.clickElement("LoginPage", "loginButton");
		UISteps.clickElement("LoginPage", "signInWithUsername");
		continueButtonIosVersion.tryClick();
		try {
			GeneralStep.waitForElementVisibility("LoginPage", "usernameField", 20);
			UISteps.fillInputBox(username, "LoginPage", "usernameField");
			UISteps.fillInputBox(password, "LoginPage", "passwordField");
			UISteps.clickElement("LoginPage", "goButtonIosVersion");
		} catch (Exception e) {
			LOG.info("Already logged in");
		}
		// A missing impersonate button is only logged, and the flow goes on to the routes page.
		try {
			// If the account of the tester has access to more locations
			GeneralStep.waitForElementVisibility("LoginPage", "impersonateButton", 20);
			UISteps.clickElement("LoginPage", "impersonateButton");
		} catch (Exception e) {
			LOG.info("account mono seprag");
		}
		GeneralStep.waitForElementVisibility("ViewingRoutesPage", "filtersButton", 20);
	}

	/**
	 * Returns true when every distinct entry of list1 contains at least one entry of list2 as a
	 * substring. Entries of list2 need not all be used. An empty list1 gives true, an empty list2
	 * with a non-empty list1 gives false, and a null list throws NullPointerException. For
	 * example, ["North 12", "South 7"] against ["North", "South", "East"] gives true.
	 */
	public static boolean compareDistricts(List<String> list1, List<String> list2) {
		// Convert lists to sets for easy comparison
		Set<String> set1 = new HashSet<>(list1);
		// Duplicates collapse in the sets, so a repeated entry is checked once.
		Set<String> set2 = new HashSet<>(list2);

		// Check if each element in set1 contains any element of set2
		for (String value1 : set1) {
			boolean foundMatch = false;
			for (String value2 : set2) {
				if (value1.contains(value2)) {
					foundMatch = true;
					break;
				}
			}
			// If no match found for any value in set1, return false
			if (!foundMatch) {
				return false;
			}
		}
		// All comparisons passed, return true
		return true;
	}
}
