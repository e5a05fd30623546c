package test.steps;

import cucumber.api.java.en.And;
import cucumber.api.java.en.Then;

import io.appium.java_client.AppiumDriver;
import io.appium.java_client.HidesKeyboard;
import io.appium.java_client.android.AndroidDriver;
import io.appium.java_client.android.nativekey.AndroidKey;
import io.appium.java_client.android.nativekey.KeyEvent;
import io.appium.java_client.ios.IOSDriver;

import java.time.Duration;
import java.util.Arrays;
import java.util.NoSuchElementException;

import org.openqa.selenium.By;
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
import ta.utilities.ReflectionUtils;

import test.functions.Functions;

public class GeneralStep {

    private static Logger LOG = LoggerFactory.getLogger(GeneralStep.class);
    /**
     * This holds whatever getDriver returned at class load; steps that call CommonPage.getDriver()
     * directly read the driver at call time instead.
     */
    private static WebDriver driver = CommonPage.getDriver();
    private static final boolean IS_ANDROID = CommonPage.getDriverType().isAndroid();
    private static final boolean IS_IOS = CommonPage.getDriverType().isIOS();
    private static final boolean IS_BS = CommonPage.getDriverType().isBS();
    /**
     * Any driver type that is not Android is cast to IOSDriver, and the cast runs once when the
     * class loads, so a driver must already exist before any step here is first used.
     */
    private static AppiumDriver DRIVER = IS_ANDROID ? (AndroidDriver) CommonPage.getDriver() : (IOSDriver) CommonPage.getDriver();

    // create a general wait function which can wait for visiblity with a customized time, if the customized time is 0 then we wait the default time
    public static WebElement waitForElementVisibility(String className, String fieldName, int customTime) throws Exception {

        PageElement element = ReflectionUtils.getPageElementByString(className, fieldName); //get the element from the Page

        int defaultTimeout = 120;  // Set the default timeout

        // Only 0 selects the 120-second default; any other value is used as given.
        int timeout = (customTime == 0) ? defaultTimeout : customTime; // Use custom time if it's not 0
        //limit is default timeout or the custom time
        WebDriverWait wait = new WebDriverWait(driver, Duration.ofSeconds(timeout));
        return wait.until(ExpectedConditions.visibilityOfElementLocated(element.getBy()));
    }

    // create a general wait function which can wait for presence with a customized time, if the customized time is 0 then we wait the default time
    public static WebElement waitForElementPresence(String className, String fieldName, int customTime) throws Exception {

        PageElement element = ReflectionUtils.getPageElementByString(className, fieldName);

        int defaultTimeout = 120;  // Default timeout

        // Use custom time if provided, else use the default timeout
        int timeout = (customTime == 0) ? defaultTimeout : customTime;

        WebDriverWait wait = new WebDriverWait(driver, Duration.ofSeconds(timeout));
        return wait.until(ExpectedConditions.presenceOfElementLocated(element.getBy()));
    }
    /*create a gerneral wait function which can wait for element disappearing with
     a customized time, if the customized time is 0 then we wait the default time
     */
    public static void waitForElementToDisappear(String className, String fieldName, int customTime) throws Exception {

        PageElement element = ReflectionUtils.getPageElementByString(className, fieldName); //get the element from the Page

        int defaultTimeout = 120;  // Set the default timeout

        // Use custom time if it's not 0
        int timeout = (customTime == 0) ? defaultTimeout : customTime;

//limit is default timeout or the custom time
        WebDriverWait wait = new WebDriverWait(driver, Duration.ofSeconds(timeout));

        // Waiting until an element disappear
        wait.until(ExpectedConditions.invisibilityOfElementLocated(element.getBy()));

        // Checking  disappearance of the element from the DOM( by return true if the element is not found)
        wait.until(driver -> {
            try {
                // The first wait accepts a hidden element; this second wait also requires that it
                // is gone from the page entirely.
                return driver.findElements(element.getBy()).isEmpty();
            } catch (Exception e) {
                // A lookup error is counted as the element being gone.
                return true;
            }
        });
    }

    @And("^I wait until (\\w+).(\\w+) is visible$")
    public static void waitUntilVisible(String className, String fieldName) {
        // Timeouts and lookup errors are only logged, so the step passes even when the element
        // never becomes visible.
        try {
            waitForElementVisibility(className, fieldName, 0);
            // The half-second pause runs only after a successful wait.
            Thread.sleep(500);
        } catch (Exception e) {
            // The message says 120 seconds because this step always passes 0 and so always gets
            // the default timeout.
            LOG.info("element " + className + "." + fieldName + " not visible after 120 seconds");
        }
    }
    @And("^I wait until (\\w+).(\\w+) is present$")
    public static void waitUntilPresent(String className, String fieldName) {
        try {
            waitForElementPresence(className, fieldName, 0);
            Thread.sleep(500);
        } catch (Exception e) {
            LOG.info("element " + className + "." + fieldName + " not present after 120 seconds");
        }
    }
    @And("^I wait until (\\w+).(\\w+) disappear$")
    public static void waitUntilDisappear(String className, String fieldName) {
        try {
            waitForElementToDisappear(className, fieldName, 0);
            Thread.sleep(500);
        } catch (Exception e) {
            LOG.info("element " + className + "." + fieldName + " still visible or present 120 seconds");
        }
    }

    @Then("^I put a breakpoint$")
    public static void breakPoint() {
        // This step does nothing but log, so a debugger breakpoint set here halts the scenario at
        // this step.
        LOG.info("Breakpoint..");
    }

    @And("^I tap by coordinates (\\d+),(\\d+)$")
    public static void TapByCoordinatesW3C(int x, int y) throws InterruptedException {
        PointerInput finger = new PointerInput(PointerInput.Kind.TOUCH, "finger");
        Sequence click = new Sequence(finger, 1);

        // Move to the specified coordinates
        click.addAction(finger.createPointerMove(Duration.ZERO, PointerInput.Origin.viewport(), x, y));

        // Press and release the finger to simulate a tap
        click.addAction(finger.createPointerDown(PointerInput.MouseButton.LEFT.asArg()));
        click.addAction(finger.createPointerUp(PointerInput.MouseButton.LEFT.asArg()));

        // Perform the action
        DRIVER.perform(Arrays.asList(click));
        // Only the coordinate tap pauses afterwards; the element taps return immediately.
        Thread.sleep(500);
    }

    public static void waitforElementDisplayed(String className, String fieldName, int customTime) throws Exception {
        PageElement element = ReflectionUtils.getPageElementByString(className, fieldName); // Get the element from the Page

        int defaultTimeout = 120;  // Set the default timeout
// Use custom time if it's not 0
        int timeout = (customTime == 0) ? defaultTimeout : customTime;

        // With customTime 0 the timeout is 120, so the deadline is 120000 ms from now.
        long endTime = System.currentTimeMillis() + timeout * 1000;

        // The element is polled every 500 ms, so the last check can land up to half a second after
        // the deadline.
        while (System.currentTimeMillis() < endTime) {
            try {
                // A missing element throws here and is retried until the deadline instead of
                // ending the loop.
                WebElement webElement = driver.findElement(element.getBy());
                if (webElement.isDisplayed()) {
                    return;
                }
            } catch (Exception e) {
                // Element not found or not visible, continue waiting
            }
// Pause for a short period before checking again
            Thread.sleep(500);
        }
// If the element did not become visible within the time limit, throw an exception
        throw new NoSuchElementException("Element " + className + "." + fieldName + " did not become visible within the time limit of " + timeout + " seconds.");
    }

    @And("^I wait until element (\\w+).(\\w+) is displayed$")
    public static void waitUntilElementDisplayed(String className, String fieldName) throws Exception {
        boolean elementDisplayed = false;
        try {
            waitforElementDisplayed(className, fieldName, 0);
            elementDisplayed = true;
        } catch (Exception e) {
            LOG.info("element " + className + "." + fieldName + " not displayed");
        }
        // Unlike the other wait steps, this one fails the scenario when the element never shows
        // up.
        Assert.assertTrue(elementDisplayed, "Element " + className + "." + fieldName + " was not displayed within the time limit");
    }

    @And("^I clear (\\w+).(\\w+) field$")
    public static void clearField(String className, String fieldName) throws Exception {
        Functions.clearText(className, fieldName);

    }
    @And("^I check that (\\w+).(\\w+) contains text \"(.+)\"$")
    public static void checkContainsText(String className, String fieldName, String text) throws Exception {

        WebElement elem = Functions.getWebElement(className, fieldName);
        String elemText = "";
        if(IS_IOS) {
            // iOS falls back from value to name, and Android from text to content-desc, when the
            // first attribute is empty or absent.
            elemText = elem.getAttribute("value");
            if(elemText == null || elemText.equals(""))
                elemText = elem.getAttribute("name");
        } else {
            elemText = elem.getAttribute("text");
            if(elemText == null || elemText.equals(""))
                elemText = elem.getAttribute("content-desc");
        }

        // The match ignores case and accepts a substring anywhere in the element text.
        Assert.assertTrue(elemText.toLowerCase().contains(text.toLowerCase()));
    }
    @And("^I tap on element (\\w+).(\\w+)$")
    public static void TapByElementW3C(String className, String fieldName) throws Exception {
        PageElement pageElement = ReflectionUtils.getPageElementByString(className, fieldName);
        // Get the WebElement using the By strategy
        WebElement element = driver.findElement(pageElement.getBy());

        // Get the location and size of the element
        int elementX = element.getLocation().getX() + element.getSize().getWidth() / 2;
        int elementY = element.getLocation().getY() + element.getSize().getHeight() / 2;

        // Perform the tap action on the element's center
        PointerInput finger = new PointerInput(PointerInput.Kind.TOUCH, "finger");
        Sequence click = new Sequence(finger, 1);
        click.addAction(finger.createPointerMove(Duration.ZERO, PointerInput.Origin.viewport(), elementX, elementY));
        click.addAction(finger.createPointerDown(PointerInput.MouseButton.LEFT.asArg()));
        click.addAction(finger.createPointerUp(PointerInput.MouseButton.LEFT.asArg()));

        // Perform the action
        DRIVER.perform(Arrays.asList(click));
    }
    @And("^I check whether the checkbox (\\w+).(\\w+) is checked$")
    public static void checkCheckboxChecked(String className, String fieldName) throws Exception {
        Assert.assertTrue(Functions.checkboxIsChecked(className, fieldName));
    }

    @And("^I click checkbox (\\w+).(\\w+) if is not checked$")
    public static void clickCheckboxIfNotChecked(String className, String fieldName) throws Exception {
        PageElement checkbox = ReflectionUtils.getPageElementByString(
                className, fieldName);
        // The click is skipped when the box is already checked, so running this step twice leaves
        // the box checked.
        if(!Functions.checkboxIsChecked(className, fieldName))
            checkbox.click();
    }
  @And("^I tap on left side of (\\w+).(\\w+)$")
    public static void tapOnLeftSideOfElement(String className, String fieldName) throws Exception {
        PageElement pageElement = ReflectionUtils.getPageElementByString(className, fieldName);

        // Locate the element on the page
        WebElement element = driver.findElement(pageElement.getBy());

        // Get the location and size of the element
        int elementX = element.getLocation().getX() + element.getSize().getWidth() / 4; // Tap on the left side (1/4 of the width)
        int elementY = element.getLocation().getY() + element.getSize().getHeight() / 2; // Tap at the vertical center of the element

        // Create a PointerInput sequence to simulate tapping
        PointerInput finger = new PointerInput(PointerInput.Kind.TOUCH, "finger");
        Sequence click = new Sequence(finger, 1);

        // Move the pointer to the left side of the element
        click.addAction(finger.createPointerMove(Duration.ZERO, PointerInput.Origin.viewport(), elementX, elementY));

        // Perform the tap action on the element's left side
        click.addAction(finger.createPointerDown(PointerInput.MouseButton.LEFT.asArg()));
        click.addAction(finger.createPointerUp(PointerInput.MouseButton.LEFT.asArg()));

        // Perform the action with the driver
        DRIVER.perform(Arrays.asList(click));
    }


    @And("^I (\\w+)\\.(\\w+) click if present$")
    public static void clickIfPresent(String className, String classElem) throws Exception {
        try {
            PageElement page = ReflectionUtils.getPageElementByString(className, classElem);
            WebDriverWait wait = new WebDriverWait(CommonPage.getDriver(), Duration.ofSeconds(2));
            // substring(10) strips the 10-character "By.xpath: " prefix from the locator's text,
            // so this step only works for elements declared with an xpath locator; any other
            // locator fails and is logged like a missing element.
            WebElement elem = wait.until(ExpectedConditions.visibilityOfElementLocated(By.xpath(
                    page.getBy().toString().substring(10)
            )));

            elem.click();
        } catch (Exception ignored) {
            LOG.info("Cannot click the element, the test goes on.");
        }


    }

    @And("^I close the keyboard if it is open$")
    public static void closeKeyboardIfOpen() {
        LOG.debug("Checking if keyboard is open...");
        try {
            ((HidesKeyboard) CommonPage.getDriver()).hideKeyboard();
            LOG.info("Keyboard was open, now closed.");
        } catch (Exception e) {
            LOG.info("Keyboard is not open, no action taken.");
        }
    }
    @And("^I press back button for android$")
    public static void pressBackButton() {
        try {
            ((AndroidDriver) CommonPage.getDriver()).pressKey(new KeyEvent(AndroidKey.BACK));
            LOG.info ("press back button");
        } catch (Exception e) {
            // Log the error and continue
            System.err.println("Error: " + e.getMessage());
            e.printStackTrace();
            LOG.info("NOT press back button");
        }
    }




}
