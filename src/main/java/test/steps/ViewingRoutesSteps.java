/*
 * Cucumber step definitions that drive a mobile app's route list through Appium on Android or iOS.
 * They check route cards, take on a route, open a validated local, verify profile data, and test
 * time-of-day filters against the opening hours printed on cards. Card text is read from the
 * "name" attribute on iOS and from "content-desc" otherwise, except in checkFilterWorkProperly,
 * which reads "value" on iOS. Regex helpers pull numbers and hour ranges out of that text, and the
 * is*Filter helpers test whether those hours overlap a fixed window. The driver references and
 * platform flags are static and set once when the class loads.
 */
package test.steps;

import cucumber.api.java.en.And;
import cucumber.api.java.en.Then;

import io.appium.java_client.AppiumDriver;
import io.appium.java_client.android.AndroidDriver;
import io.appium.java_client.ios.IOSDriver;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.openqa.selenium.By;
import org.openqa.selenium.ElementClickInterceptedException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.PointerInput;
import org.openqa.selenium.interactions.Sequence;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.testng.Assert;

import ta.common.CommonPage;
import ta.entities.elements.PageElement;
import ta.steps.MobileSteps;
import ta.steps.UISteps;
import ta.utilities.ReflectionUtils;

import test.entities.UserData;
import test.functions.Functions;

@SuppressWarnings("Duplicates")
public class ViewingRoutesSteps {

    /**
     * Read once at class initialization. Several steps call CommonPage.getDriver() directly
     * instead and fetch the driver on each call.
     */
    private static WebDriver driver = CommonPage.getDriver();
    private static Logger LOG = LoggerFactory.getLogger(ViewingRoutesSteps.class);

    /**
     * Platform flags are fixed at class load. IS_IOS picks the attribute that card text is read
     * from, and IS_ANDROID picks the driver cast below.
     */
    private static final boolean IS_ANDROID = CommonPage.getDriverType().isAndroid();
    private static final boolean IS_IOS = CommonPage.getDriverType().isIOS();
    private static final boolean IS_BS = CommonPage.getDriverType().isBS();

    /**
     * Precondition: when IS_ANDROID is false, CommonPage must return an IOSDriver, because the
     * cast runs during class initialization and a ClassCastException there stops the class from
     * loading. This typed reference is needed for perform(), which the swipe in
     * checkFilterWorkProperly uses.
     */
    private static AppiumDriver DRIVER = IS_ANDROID ? (AndroidDriver) CommonPage.getDriver() : (IOSDriver) CommonPage.getDriver();


    /**
     * Checks only the first two elements found for the given page-class and field pair. An empty
     * list passes, because the loop never runs.
     */
    @And("^I check that the routes (\\w+).(\\w+) are displayed correctly$")
    public static void routesDisplayed(String className, String fieldName) throws Exception {
        try {
            List<WebElement> routes = Functions.getListWebElement(className, fieldName);
            for(int i = 0; i < routes.size() && i < 2; i++) {
                Assert.assertTrue(routes.get(i).isDisplayed(), "route not displayed correctly");
            }
        } catch (Exception e) {
            // Only Exceptions from the lookup or isDisplayed land here. A failed assertTrue throws
            // an AssertionError, which is not an Exception, so it escapes this catch with its own
            // message.
            Assert.fail("There are no routes available");
        }
    }

    /**
     * The colon is appended to the step's label, and only the first two route cards are checked.
     */
    @And("^I verify that the route cards report the \"(.+)\" data$")
    public static void checkRouteData(String label) throws Exception {
        try {
            List<WebElement> routes = Functions.getListWebElement("ViewingRoutesPage", "routesList");
            for (int i = 0; i < routes.size() && i < 2; i++) {
                // Reads the card's accessibility text; iOS exposes it as "name" and Android as
                // "content-desc".
                String cardText = IS_IOS ? routes.get(i).getAttribute("name") : routes.get(i).getAttribute("content-desc");
                // A missing number after the label fails with this message. A null attribute makes
                // the matcher throw, which the catch turns into "There are no routes available".
                Assert.assertTrue(containsValueAfterLabel(cardText, label + ":"), label + " data item is missing");
            }
        } catch (Exception e) {
            Assert.fail("There are no routes available");
        }
    }

    /**
     * The label is put into the regex unescaped, so any regex metacharacters in it are treated as
     * pattern syntax. Example: label "Time:" with text "Time: 45 min" builds
     * Time:\s*(\d+(\.\d+)?), which finds "Time: 45" and returns true; with text "Time: n/a" it
     * returns false. find() scans, so the label may sit anywhere in the text.
     */
    public static boolean containsValueAfterLabel(String text, String label) {
        String regex = label + "\\s*(\\d+(\\.\\d+)?)";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(text);
        return matcher.find();
    }

    @And("^I verify that the route cards report the address after the label \"(.+)\"$")
    public static void checkRouteAddress(String label) throws Exception {
        try {
            List<WebElement> routes = Functions.getListWebElement("ViewingRoutesPage", "routesList");
            for (int i = 0; i < routes.size() && i < 2; i++) {
                String cardText = IS_IOS ? routes.get(i).getAttribute("name") : routes.get(i).getAttribute("content-desc");
                Assert.assertTrue(isPresentAddressCard(cardText, label + ":"), "there is no address on the card");
            }
        } catch (Exception e) {
            Assert.fail("There are no routes available");
        }
    }

    /**
     * Requires the label, a number with an optional decimal part, optional spaces, then at least
     * one non-space character. "L: 3.2 km" and "L: 3.2km" both match, while "L: 3.2" alone does
     * not. Because \d+ can give back digits, a bare multi-digit number also matches: "L: 12"
     * splits into "1" and "2".
     */
    public static boolean isPresentAddressCard(String text, String label) {
        String regex = label + "\\s*\\d+(\\.\\d+)?\\s*(\\S+)";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(text);
        return matcher.find();
    }

    /**
     * Both lists are fetched before comparing. With 0 to 2 routes the button count must equal the
     * route count exactly, so 0 routes with 0 buttons passes. With more routes, at least two
     * buttons are enough, matching the two-card limit used by the other card checks.
     */
    @And("^I verify that the route card contains the map button (\\w+).(\\w+)$")
    public static void checkRouteMapButton(String className, String fieldName) throws Exception {
        try {
            List<WebElement> routes = Functions.getListWebElement("ViewingRoutesPage", "routesList");
            List<WebElement> mapButtons = Functions.getListWebElement(className, fieldName);
            if (routes.size() <= 2) {
                Assert.assertTrue(mapButtons.size() == routes.size(), "some map buttons are missing");
            } else {
                Assert.assertTrue(mapButtons.size() >= 2, "some map buttons are missing");
            }
        } catch (Exception e) {
            Assert.fail("There are no routes available");
        }
    }

    /**
     * Unlike the card steps above, this one checks every route element and fails outright on an
     * empty list instead of asserting.
     */
    @And("routes detail page elements are displayed properly")
    public static void routesDetailPageElementsDisplayed() throws Exception {
        PageElement routesList = ReflectionUtils.getPageElementByString("ViewingRoutesPage", "routesList");
        List<WebElement> routes = CommonPage.getDriver().findElements(routesList.getBy());
        if (routes.isEmpty()) {
            // java.util.NoSuchElementException, not the Selenium one, so Selenium-specific
            // handlers elsewhere would not catch it.
            throw new NoSuchElementException("No routes detail page elements found.");
        }
        for (WebElement routesElement : routes) {
            // isEnabled is asserted before any scrolling. An element that is off-screen but
            // enabled passes this line.
            Assert.assertTrue(routesElement.isEnabled(), "This routes detail page element " + routesElement + " is not visible");
            // Only iOS elements that are not displayed are scrolled into the centre. Any scroll
            // failure is wrapped unchecked, so the step fails on the first element that cannot be
            // reached.
            if (IS_IOS && !routesElement.isDisplayed()) {
                try {
                    ScrollSteps.scrollDownToWebElementAndCenter(routesElement, 3);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    /**
     * Each of the five time-of-day checkboxes is clicked only when it reads as checked, so a
     * second run leaves everything unchanged and all five end unchecked.
     */
    @And("I deselect all the general filters")
    public static void iDeselectAllTheGeneralFilters() throws Exception {
        try {
            if (Functions.checkboxIsChecked("ViewingRoutesPage", "morningFilter"))
                UISteps.clickElement("ViewingRoutesPage", "morningFilter");
            if (Functions.checkboxIsChecked("ViewingRoutesPage", "lunchFilter"))
                UISteps.clickElement("ViewingRoutesPage", "lunchFilter");
            if (Functions.checkboxIsChecked("ViewingRoutesPage", "afternoonFilter"))
                UISteps.clickElement("ViewingRoutesPage", "afternoonFilter");
            if (Functions.checkboxIsChecked("ViewingRoutesPage", "eveningFilter"))
                UISteps.clickElement("ViewingRoutesPage", "eveningFilter");
            if (Functions.checkboxIsChecked("ViewingRoutesPage", "nightFilter"))
                UISteps.clickElement("ViewingRoutesPage", "nightFilter");

        } catch (Exception e) {
            System.out.println("Something went wrong: could not deselect all the general filters " + e.getMessage());
            // The exception is rethrown after logging, so a failed deselect still fails the step.
            throw e;
        }
    }

    /**
     * The checks run in a fixed order, and each one turns its filter on and then off again before
     * the next starts. The final reset click happens only if every check returned without
     * throwing.
     */
    @And("all the general filters show the proper results")
    public static void allTheGeneralFiltersShowTheProperResults() throws Exception {
        checkMorningFilter();
        checkLunchFilter();
        checkAfternoonFilter();
        checkEveningFilter();
        checkNightFilter();
        Functions.clickElementIfVisible("ViewingRoutesPage", "resetFilters");
    }

    /**
     * An instance method rather than static, so Cucumber creates an object to run it. It opens the
     * first route whose whitespace-free text lacks "ME" and tries to take it on.
     */
    @And("I check if I can take on an available route")
    public void checkPrendiInCaricoButton() throws Exception {
        try {
            PageElement routesList = ReflectionUtils.getPageElementByString("ViewingRoutesPage", "routesList");
            List<WebElement> routes = CommonPage.getDriver().findElements(routesList.getBy());
            boolean routeFound = false;
            for (WebElement route : routes) {
                // Whitespace is removed before the "ME" test, so "M E" on a card also counts as a
                // match. A null attribute throws a NullPointerException, which neither catch below
                // handles.
                String routeText = IS_IOS ? route.getAttribute("name").replaceAll("\\s+", "") : route.getAttribute("content-desc").replaceAll("\\s+", "");
                LOG.info("routeText: " + routeText);
                if (routeText.contains("ME")) {
                    continue;
                }
                System.out.println("Found an available route");
                routeFound = true;
                route.click();
                // Waits for the filters button after opening the route card, so the detail page is
                // treated as ready only once that element shows.
                GeneralStep.waitUntilElementDisplayed("ViewingRoutesPage", "filtersButton");

                try {
                    PageElement page = ReflectionUtils.getPageElementByString("RoutesDetailPage", "takeOnTheRouteButton");
                    WebDriverWait wait = new WebDriverWait(CommonPage.getDriver(), Duration.ofSeconds(2));
                    // By.xpath's toString is "By.xpath: " followed by the expression, and
                    // substring(10) strips that 10-character prefix. The locator must therefore be
                    // an xpath, and the 2-second wait bounds how long the button may take to
                    // appear.
                    WebElement elem = wait.until(ExpectedConditions.visibilityOfElementLocated(By.xpath(page.getBy().toString().substring(10))));
                    elem.click();
                    UISteps.clickElement("RoutesDetailPage", "confirmButton");
                } catch (Exception ignored) {
                    // Any failure to click the take-on button or the confirm button is only
                    // logged, so the step still passes once a route card has been opened.
                    LOG.info("Cannot click the element takeOnTheRouteButton , the test goes on.");
                }
                // Stops after the first eligible route, whether or not taking it on succeeded.
                break;
            }

            if (!routeFound) {
                // Thrown when every card contained "ME" or the list was empty. It is not one of
                // the two caught types, so it propagates to the step.
                throw new NoSuchElementException("No available routes found. All the routes have already been taken on");
            }

        } catch (NoSuchFieldException ex) {
            // Both handlers log and rethrow, so these failures still fail the step with their
            // original type.
            System.out.println("Error: the routes are not displayed.");
            throw ex;
        } catch (ElementClickInterceptedException e) {
            System.out.println("Can not click the route label. Click intercepted by another page element " + e.getMessage());
            throw e;
        }
    }

    /**
     * Unlike the other four checks, the morning check expects the "no routes found" message
     * instead of opening a route. It clicks the filter, shows the results, then reopens the
     * general filters and clicks the same filter again to clear it.
     */
    public static void checkMorningFilter() throws Exception {
        Functions.clickElementIfVisible("ViewingRoutesPage", "morningFilter");
        Functions.clickElementIfVisible("ViewingRoutesPage", "showResultsButton");
        // Uses isVisible on the page element, so the assertion fails if the empty-result message
        // is absent after the morning filter is applied.
        Assert.assertTrue(ReflectionUtils.getPageElementByString("RoutesDetailPage", "noRoutesFound").isVisible(), "No routes message not displayed correctly");
        // The second click on morningFilter toggles it back off, leaving the panel as the next
        // check expects it.
        Functions.clickElementIfVisible("ViewingRoutesPage", "generalFilters");
        Functions.clickElementIfVisible("ViewingRoutesPage", "morningFilter");
    }

    /**
     * Applies the lunch filter, opens a route, and requires every validated card to show the fixed
     * timetable. It then returns from the detail page and clears the filter by clicking it again.
     */
    public static void checkLunchFilter() throws Exception {
        Functions.clickElementIfVisible("ViewingRoutesPage", "lunchFilter");
        Functions.clickElementIfVisible("ViewingRoutesPage", "showResultsButton");
        Functions.clickElementIfVisible("ViewingRoutesPage", "routesSingleLabel");
        checkLocalsTimetable();
        Functions.clickElementIfVisible("ViewingRoutesPage", "generalFilters");
        Functions.clickElementIfVisible("ViewingRoutesPage", "lunchFilter");
    }

    /**
     * Same sequence as the lunch check, using the afternoon checkbox.
     */
    public static void checkAfternoonFilter() throws Exception {
        Functions.clickElementIfVisible("ViewingRoutesPage", "afternoonFilter");
        Functions.clickElementIfVisible("ViewingRoutesPage", "showResultsButton");
        Functions.clickElementIfVisible("ViewingRoutesPage", "routesSingleLabel");
        checkLocalsTimetable();
        Functions.clickElementIfVisible("ViewingRoutesPage", "generalFilters");
        Functions.clickElementIfVisible("ViewingRoutesPage", "afternoonFilter");
    }

    /**
     * Same sequence as the lunch check, using the evening checkbox.
     */
    public static void checkEveningFilter() throws Exception {
        Functions.clickElementIfVisible("ViewingRoutesPage", "eveningFilter");
        Functions.clickElementIfVisible("ViewingRoutesPage", "showResultsButton");
        Functions.clickElementIfVisible("ViewingRoutesPage", "routesSingleLabel");
        checkLocalsTimetable();
        Functions.clickElementIfVisible("ViewingRoutesPage", "generalFilters");
        Functions.clickElementIfVisible("ViewingRoutesPage", "eveningFilter");
    }

    /**
     * Same sequence as the lunch check, using the night checkbox.
     */
    public static void checkNightFilter() throws Exception {
        Functions.clickElementIfVisible("ViewingRoutesPage", "nightFilter");
        Functions.clickElementIfVisible("ViewingRoutesPage", "showResultsButton");
        Functions.clickElementIfVisible("ViewingRoutesPage", "routesSingleLabel");
        checkLocalsTimetable();
        Functions.clickElementIfVisible("ViewingRoutesPage", "generalFilters");
        Functions.clickElementIfVisible("ViewingRoutesPage", "nightFilter");
    }

    /**
     * Every validated card on the detail page must contain one hard-coded timetable string,
     * whichever filter led here. The method ends by pressing the upper-left arrow, which the
     * calling filter check relies on before reopening the filters.
     */
    public static void checkLocalsTimetable() throws Exception {
        PageElement validatedRoutesList = ReflectionUtils.getPageElementByString("RoutesDetailPage", "validatedRoutesList");

        // Scrolls three times before collecting cards, so only cards present in the tree after
        // scrolling are checked.
        MobileSteps.scrollForTimes("DOWN", 3);

        List<WebElement> routesElements = CommonPage.getDriver().findElements(validatedRoutesList.getBy());
        if (routesElements.isEmpty()) {
            throw new NoSuchElementException("No routes page elements found.");
        }
        for (WebElement routesElement : routesElements) {
            Assert.assertTrue(routesElement.isDisplayed(), "This routes page element " + routesElement + " is not visible");
            // Both sides are stripped of whitespace before comparing, so "Aperto: 12:00 - 17:00,
            // 20:00 - 01:00" on a card still matches this literal.
            String localTimetable = "Aperto:12:00-17:00,20:00-01:00";
            // iOS exposes the text as "name" and Android as "content-desc".
            String localTextElement = IS_IOS ? routesElement.getAttribute("name") : routesElement.getAttribute("content-desc");
            System.out.println(localTextElement);
            String normalizedTextElement = localTextElement.replaceAll("\\s+", "");
            String normalizedLocalTimetable = localTimetable.replaceAll("\\s+", "");
            Assert.assertTrue(normalizedTextElement.contains(normalizedLocalTimetable), "Locals timetable is not correct");
        }
        // Runs only if every card passed, because a failed assertion leaves the method before this
        // click.
        Functions.clickElementIfVisible("RoutesDetailPage", "routesDetailPageUpperLeftArrow");
    }

    /**
     * Opens routes in list order until one detail page shows the validated label, clicks it, and
     * waits for the local detail page. The loop reads routesList.size() on every pass, so a list
     * that is fetched again with a different size changes how many routes are tried.
     */
    @And("I search for a validated local from the route list and select it")
    public static void selectValidatedLocal() throws Exception {
        try {
            PageElement validatedLabel = ReflectionUtils.getPageElementByString("RoutesDetailPage", "validatedLabel");
            List<WebElement> routesList = Functions.getListWebElement("ViewingRoutesPage", "routesList");
            boolean validatedLabelFound = false;

            // Iterate through each route to find a validated label
            for (int i = 0; i < routesList.size(); i++) {

                // Click on the route label and wait until the routes details page is rendered
                routesList.get(i).click();
                // Waits for the filters button after each route click, the same readiness signal
                // the other steps use.
                GeneralStep.waitUntilVisible("ViewingRoutesPage", "filtersButton");

                try {
                    ScrollSteps.scrollDownUntilDisplayed("RoutesDetailPage", "validatedLabel");
                    // Throws when the label is absent after scrolling, sending control to the
                    // catch that goes back and tries the next route.
                    driver.findElement(validatedLabel.getBy());
                    // If the validated label is found, click on it and exit the loop
                    validatedLabel.click();
                    validatedLabelFound = true;

                    // wait until a page element of the LocalDetailPage is rendered in the screen
                    GeneralStep.waitUntilElementDisplayed("LocalDetailPage", "compileReportButton");
                    break;

                } catch (Exception e) {
                    // Return to the routes page and try again by iterating through the loop, with
                    // the route cards looked up again, as those read before leaving can be stale
                    UISteps.clickElement("RoutesDetailPage", "backButton");
                    GeneralStep.waitUntilElementDisplayed("ViewingRoutesPage", "filtersButton");
                    // Index i keeps counting on the freshly fetched list, so the next pass opens
                    // the card at position i+1 of the new list.
                    routesList = Functions.getListWebElement("ViewingRoutesPage", "routesList");
                }
            }
            // An AssertionError is not a NoSuchElementException, so this failure still reaches the
            // step.
            Assert.assertTrue(validatedLabelFound, "No validated local was found in the list of available routes");
        } catch (NoSuchElementException nse) {
            // A java.util.NoSuchElementException from the lookups is printed and swallowed, and
            // the step passes in that case.
            nse.printStackTrace();
        }
    }

    /**
     * Checks that the profile text names four fields and that the pencil icon is present. It then
     * opens the district picker and compares the scrolled district list with the districts stored
     * for the given username in UserData.
     */
    @Then("^all data sections of the \"(.+)\" profile are present$")
    public static void checkProfileSectionData(String testerUser) throws AssertionError, Exception {
        PageElement profileSection = ReflectionUtils.getPageElementByString("ViewingRoutesPage", "profileSectionData");
        PageElement pencilIcon = ReflectionUtils.getPageElementByString("ViewingRoutesPage", "pencilIcon");
        // Computed before any interaction, from the window size the driver reports, and used for
        // the closing tap.
        int middleScreenX = driver.manage().window().getSize().width / 2;
        Assert.assertTrue(profileSection.isVisible(), "Profile data section is not displayed correctly");
        // After whitespace removal the four checks below are plain substring tests, so a field
        // label that appears anywhere in the text satisfies them.
        String profileSectionData = IS_IOS ? profileSection.getAttribute("name").replaceAll("\\s+", "") : profileSection.getAttribute("content-desc").replaceAll("\\s+", "");
        LOG.info("profileSectionData=" + profileSectionData);
        Assert.assertTrue(profileSectionData.contains("Nome"), "Error: Nome field is not displayed properly");
        Assert.assertTrue(profileSectionData.contains("Cognome"), "Error: Cognome field is not displayed properly");
        Assert.assertTrue(profileSectionData.contains("ID"), "Error: Id field is not displayed properly");
        Assert.assertTrue(profileSectionData.contains("Circoscrizione"), "Error: Circoscrizione field is not displayed properly");
        // Presence is asserted before the click, so a missing pencil icon fails with this message
        // rather than a click error.
        Assert.assertTrue(pencilIcon.isPresent(), "Error: button to change the district is not present");
        UISteps.clickElement("ViewingRoutesPage", "pencilIcon");
        UserData userData = new UserData();
        UserData.User user = userData.getUserByUsername(testerUser);
        // The expected codes come from the user record. compareDistricts decides how the two lists
        // must relate, including order and duplicates.
        List<String> sepragCodesListJsonFile = user.getDistricts();
        ScrollSteps.scrollList("ViewingRoutesPage", "districtListContainer", "ViewingRoutesPage", "districtOption");
        List<String> sepragCodes = ScrollSteps.getScrolledList();
        // scrollList fills the list that getScrolledList returns, so the two calls must stay in
        // this order.
        Assert.assertTrue(LoginSteps.compareDistricts(sepragCodes, sepragCodesListJsonFile), "the list of districts does not match");

        // tap at the horizontal middle of the screen to go on
        if (IS_IOS) {
            // The tap height differs by platform, at 100 on iOS and 200 elsewhere, while the
            // horizontal position is the screen's middle in both cases.
            GeneralStep.TapByCoordinatesW3C(middleScreenX, 100);
        } else {
            GeneralStep.TapByCoordinatesW3C(middleScreenX, 200);
        }
    }
    /**
     * Applies one filter, then opens at most the first two routes and scrolls through each route's
     * local cards. Every newly seen card with readable hours must overlap the time window matching
     * fieldName. At the end the filter panel is reopened and all general filters are cleared.
     */
    @And("^I check that the filter (\\w+).(\\w+) is working properly$")
    public static void checkFilterWorkProperly(String className, String fieldName) throws Exception {
        UISteps.clickElement(className, fieldName);
        UISteps.clickElement("ViewingRoutesPage", "showResultsButton");
        // Waits for the filters button after showing results, so the route list is read only once
        // the page is back.
        GeneralStep.waitUntilVisible("ViewingRoutesPage", "filtersButton");
        try {
            List<WebElement> routesList = Functions.getListWebElement("ViewingRoutesPage", "routesList");
            // Caps the check at the first two routes, like the card checks above.
            for (int i = 0; i < 2 && i < routesList.size(); i++) {
                // Click on the route label and wait until the routes details page is rendered
                routesList.get(i).click();
                GeneralStep.waitUntilVisible("ViewingRoutesPage", "filtersButton");

                // Created fresh for each route, so the same card text counts as new again on the
                // second route.
                HashSet<String> set = new HashSet<>();
                PointerInput finger = new PointerInput(PointerInput.Kind.TOUCH, "finger");

                // The swipe below is bounded by this container's on-screen rectangle, which is
                // read once per route.
                WebElement containerWebElement = Functions.getWebElement("ReportPage", "scrollablePortionPage");

                // Example: a container at y=300 with height 1200 gives containerBottomY=1500; the
                // swipe then starts at 1500-260=1240 and ends at 300+10=310.
                int containerTopY = containerWebElement.getLocation().getY();
                int containerBottomY = containerTopY + containerWebElement.getSize().getHeight();
                int containerStartX = containerWebElement.getLocation().getX();
                int containerEndX = containerStartX + containerWebElement.getSize().getWidth();

                // Exits only through the check after the swipe, which is the only break out of
                // this loop.
                while (true) {
                    boolean newItemFound = false;
                    // Fetched again on each pass, because the swipe changes which cards exist on
                    // screen.
                    List<WebElement> localsList = Functions.getListWebElement("RoutesDetailPage", "genericLocalCard");
                    for (WebElement element : localsList) {
                        try {
                            // This step reads "value" on iOS, not "name" as the other steps do.
                            String cardText = IS_IOS ? element.getAttribute("value") : element.getAttribute("content-desc");

                            // Text already in the set or null is not checked again; the set keeps
                            // cards that appear again after a swipe from being re-asserted.
                            if (cardText == null || set.contains(cardText)) {
                                newItemFound = false;
                            } else {
                                set.add(cardText);
                                newItemFound = true;

                                // An unrecognised fieldName hits default, so cards are still
                                // collected but no hours are asserted.
                                switch (fieldName) {
                                    case "morningFilter":
                                        List<int[]> openingHours = extractOpeningHours(cardText);
                                        if (openingHours == null) {
                                            LOG.info("missing opening hours");
                                            // This continue acts on the enclosing for loop, so a
                                            // card without parsable hours is skipped while
                                            // newItemFound stays true.
                                            continue;
                                        }
                                        Assert.assertTrue(isMorningFilter(openingHours), "time not consistent with the morning filter, opening hours: " + openingHours.toString());
                                        break;
                                    case "lunchFilter":
                                        openingHours = extractOpeningHours(cardText);
                                        if (openingHours == null) {
                                            LOG.info("missing opening hours");
                                            continue;
                                        }
                                        Assert.assertTrue(isLunchFilter(openingHours), "time not consistent with the lunch filter, opening hours: " + openingHours.toString());
                                        break;
                                    case "afternoonFilter":
                                        openingHours = extractOpeningHours(cardText);
                                        if (openingHours == null) {
                                            LOG.info("missing opening hours");
                                            continue;
                                        }
                                        Assert.assertTrue(isAfternoonFilter(openingHours), "time not consistent with the afternoon filter, opening hours: " + openingHours.toString());
                                        break;
                                    case "eveningFilter":
                                        openingHours = extractOpeningHours(cardText);
                                        if (openingHours == null) {
                                            LOG.info("missing opening hours");
                                            continue;
                                        }
                                        Assert.assertTrue(isEveningFilter(openingHours), "time not consistent with the evening filter, opening hours: " + openingHours.toString());
                                        break;
                                    case "nightFilter":
                                        openingHours = extractOpeningHours(cardText);
                                        if (openingHours == null) {
                                            LOG.info("missing opening hours");
                                            continue;
                                        }
                                        Assert.assertTrue(isNightFilter(openingHours), "time not consistent with the night filter, opening hours: " + openingHours.toString());
                                        break;
                                    default:
                                        break;
                                }
                            }
                        } catch (Exception e) {
                            // Exceptions from reading a card are printed and ignored. A failed
                            // Assert throws an AssertionError, which bypasses this catch and the
                            // outer one and fails the step.
                            e.printStackTrace();
                        }
                    }

                    // scroll the screen from bottom to top to search for more local labels
                    Sequence scroll = new Sequence(finger, 1);
                    // Starting 260 px above the container's bottom keeps the press inside the
                    // scrollable area.
                    int scrollStartY = containerBottomY - 260;
                    scroll.addAction(finger.createPointerMove(Duration.ZERO, PointerInput.Origin.viewport(), containerStartX + (containerEndX - containerStartX) / 2, scrollStartY));
                    scroll.addAction(finger.createPointerDown(PointerInput.MouseButton.LEFT.asArg()));
                    // The finger moves up over 800 ms to 10 px below the container's top, so the
                    // content scrolls toward later cards.
                    scroll.addAction(finger.createPointerMove(Duration.ofMillis(800), PointerInput.Origin.viewport(), containerStartX + (containerEndX - containerStartX) / 2, containerTopY + 10));
                    scroll.addAction(finger.createPointerUp(PointerInput.MouseButton.LEFT.asArg()));
                    // Uses the typed Appium driver, because perform with W3C sequences is called
                    // on it rather than on the WebDriver field.
                    DRIVER.perform(Arrays.asList(scroll));

                    // A fixed 1-second pause lets the scroll settle before the next pass lists the
                    // cards.
                    Thread.sleep(1000);

                    // newItemFound is overwritten for every card, so after a pass it reflects only
                    // the last card handled. A card skipped for missing hours leaves it true, and a
                    // pass with no card read leaves it false. The route is left once a pass ends on
                    // an already seen or null card, or once 5 distinct cards have been checked.
                    if (!newItemFound || set.size() >= 5) {
                        // Return to the routes page and try again by iterating through the loop
                        UISteps.clickElement("RoutesDetailPage", "backButton");
                        GeneralStep.waitUntilElementDisplayed("ViewingRoutesPage", "filtersButton");
                        break;
                    }
                }

            }
            // Logged once every opened route has been scanned without a failed assertion.
            LOG.info("all local schedules are consistent with the selected filter");

        } catch (Exception e) {
            // Any Exception from listing or opening routes ends up here and fails the step, so a
            // filter that could not be checked does not pass.
            LOG.info("no route available");
            throw e;
        }
        // Runs after the last route's back navigation, so the filters button is clicked on the
        // routes page.
        GeneralStep.waitUntilVisible("ViewingRoutesPage", "filtersButton");
        UISteps.clickElement("ViewingRoutesPage", "filtersButton");
        // Clearing the filters here leaves the panel unfiltered for the next step.
        iDeselectAllTheGeneralFilters();
    }

    /**
     * Only the hour digits are captured, and minutes are matched but dropped. Example: "Aperto:
     * 12:00-17:00, 20:00-01:00" gives [[12,17],[20,1]], while a single range gives one pair. Only
     * the first match in the text is used, and the method returns null rather than an empty list
     * when nothing matches.
     */
    public static List<int[]> extractOpeningHours(String text) {
        // Regex pattern to match the opening hours (handles both one and two schedules)
        String regex = "Aperto:\\s*(\\d{1,2}):\\d{2}\\s*-\\s*(\\d{1,2}):\\d{2}(?:,\\s*(\\d{1,2}):\\d{2}\\s*-\\s*(\\d{1,2}):\\d{2})?";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(text);

        // List to store hours pairs
        ArrayList<int[]> openingHoursList = new ArrayList<>();

        // Check if we can find a match
        if (matcher.find()) {
            // Extract first set of hours
            int startHour1 = Integer.parseInt(matcher.group(1));
            // Each capture group is one or two digits, so parseInt cannot overflow here.
            int endHour1 = Integer.parseInt(matcher.group(2));
            openingHoursList.add(new int[]{startHour1, endHour1});

            // Check if we have the second set of hours (optional)
            if (matcher.group(3) != null && matcher.group(4) != null) {
                int startHour2 = Integer.parseInt(matcher.group(3));
                int endHour2 = Integer.parseInt(matcher.group(4));
                openingHoursList.add(new int[]{startHour2, endHour2});
            }
        }

        // Callers test for null, not for an empty list.
        return openingHoursList.isEmpty() ? null : openingHoursList;
    }

    /**
     * True when any range overlaps the 4 to 11 window with strict bounds. Example: [9,12] gives
     * 9<11 and 12>4, so true; [11,14] only touches 11, so false.
     */
    public static boolean isMorningFilter(List<int[]> openingHoursList) {
        int morningStart = 4;
        int morningEnd = 11;

        // Check if there is any overlap with the morning period
        for (int[] times : openingHoursList) {
            // Each pair is a start and end hour as produced by extractOpeningHours.
            int startHour = times[0];
            int endHour = times[1];

            // If the end hour is less than the start hour, it means the schedule spans midnight
            if (startHour > endHour) {
                // Add 24 hours to the end hour to account for the next day
                endHour += 24;
            }

            // Check if there is any overlap between [startHour, endHour] and [morningStart, morningEnd]
            if (startHour < morningEnd && endHour > morningStart) {
                // Returns on the first overlapping range, so later ranges are not examined.
                return true; // There is an overlap with the morning period
            }
        }

        // Also the result for an empty list.
        return false; // No overlap found
    }

    /**
     * Window 11 to 14. Example: [12,17] gives 12<14 and 17>11, so true.
     */
    public static boolean isLunchFilter(List<int[]> openingHoursList) {
        int lunchStart = 11;
        int lunchEnd = 14;

        // Check if there is any overlap with the lunch period
        for (int[] times : openingHoursList) {
            int startHour = times[0];
            int endHour = times[1];

            // If the end hour is less than the start hour, it means the schedule spans midnight
            if (startHour > endHour) {
                // Add 24 hours to the end hour to account for the next day
                endHour += 24;
            }

            // Check if there is any overlap between [startHour, endHour] and [lunchStart, lunchEnd]
            if (startHour < lunchEnd && endHour > lunchStart) {
                return true; // There is an overlap with the lunch period
            }
        }

        return false; // No overlap found
    }

    /**
     * Window 14 to 18. Example: [20,1] becomes [20,25], and 20<18 fails, so false.
     */
    public static boolean isAfternoonFilter(List<int[]> timesList) {
        int afternoonStart = 14;
        int afternoonEnd = 18;

        // Check if there is any overlap with the afternoon period
        for (int[] times : timesList) {
            int startHour = times[0];
            int endHour = times[1];

            // If the end hour is less than the start hour, it means the schedule spans midnight
            if (startHour > endHour) {
                // Add 24 hours to the end hour to account for the next day
                endHour += 24;
            }

            // Check if there is any overlap between [startHour, endHour] and [afternoonStart, afternoonEnd]
            if (startHour < afternoonEnd && endHour > afternoonStart) {
                return true; // There is an overlap with the afternoon period
            }
        }

        return false; // No overlap found
    }

    /**
     * Window 18 to 22. Example: [20,1] becomes [20,25]; 20<22 and 25>18, so true.
     */
    public static boolean isEveningFilter(List<int[]> timesList) {
        int eveningStart = 18;
        int eveningEnd = 22;

        // Check if there is any overlap with the evening period
        for (int[] times : timesList) {
            int startHour = times[0];
            int endHour = times[1];

            // If the end hour is less than the start hour, it means the schedule spans midnight
            if (startHour > endHour) {
                // Add 24 hours to the end hour to account for the next day
                endHour += 24;
            }

            // Check if there is any overlap between [startHour, endHour] and [eveningStart, eveningEnd]
            if (startHour < eveningEnd && endHour > eveningStart) {
                return true; // There is an overlap with the evening period
            }
        }

        return false; // No overlap found
    }

    /**
     * Window 22 to 28, where 28 is hour 4 of the next day on the +24 scale used for ranges past
     * midnight.
     */
    public static boolean isNightFilter(List<int[]> timesList) {
        int nightStart = 22;
        // Example: [20,1] becomes [20,25]; 20<28 and 25>22, so true. A range wholly after midnight
        // such as [1,3] is not shifted; 3>22 fails, so it returns false.
        int nightEnd = 28;

        // Check if there is any overlap with the night period
        for (int[] times : timesList) {
            int startHour = times[0];
            int endHour = times[1];

            // If the end hour is less than the start hour, it means the schedule spans midnight
            if (startHour > endHour) {
                // Add 24 hours to the end hour to account for the next day
                endHour += 24;
            }

            // Check if there is any overlap between [startHour, endHour] and [nightStart, nightEnd]
            if (startHour < nightEnd && endHour > nightStart) {
                return true; // There is an overlap with the night period
            }
        }

        return false; // No overlap found
    }

    /**
     * A reporting type counts as selected when the dropdown text contains neither "Seleziona" nor
     * "Inserisci". When a type is selected, nothing is asserted.
     */
    @And("^if reporting type is not selected (\\w+).(\\w+) should not be present$")
    public static void checkAbsentIfReportingTypeNotSelected(String className, String fieldName) throws Exception {
        boolean selectedReportingType = false;
        PageElement elem = ReflectionUtils.getPageElementByString(className, fieldName);
        PageElement reportingDropdownMenu = ReflectionUtils.getPageElementByString("ViewingRoutesPage", "reportingDropdownMenu");
        // On iOS both checks read "name". The other branch reads "content-desc" for the first
        // check and "name" for the second.
        if (IS_IOS) {
            if (!reportingDropdownMenu.getAttribute("name").contains("Seleziona") && !reportingDropdownMenu.getAttribute("name").contains("Inserisci")){
                selectedReportingType = true;
            }
        } else {
            if (!reportingDropdownMenu.getAttribute("content-desc").contains("Seleziona") && !reportingDropdownMenu.getAttribute("name").contains("Inserisci")) {
                selectedReportingType = true;
            }
        }
        // Only an unselected dropdown triggers the check that the element is absent.
        if (!selectedReportingType) {
            Assert.assertFalse(elem.isPresent(), className + "." + fieldName + " should not be present if the reporting type is not selected");
        }
    }

    /**
     * Needs exactly five matching elements; four or six both fail.
     */
    @And("^I check that there are stars (\\w+).(\\w+) to rate the experience$")
    public static void starsToRateExperience(String className, String fieldName) throws Exception {
        List<WebElement> stars = Functions.getListWebElement(className, fieldName);
        Assert.assertTrue(stars.size() == 5, "there are no 5 stars to rate the experience");
    }
}
