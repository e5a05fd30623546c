package test.steps;

import cucumber.api.java.en.And;

import io.appium.java_client.AppiumDriver;
import io.appium.java_client.android.AndroidDriver;
import io.appium.java_client.ios.IOSDriver;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.PointerInput;
import org.openqa.selenium.interactions.Sequence;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ta.common.CommonPage;
import ta.entities.elements.PageElement;
import ta.utilities.ReflectionUtils;

import test.functions.Functions;

/**
 * Cucumber step definitions and helpers that scroll the screen or a container with single-finger
 * W3C swipes. Each swipe jumps to its start point, presses, moves over 800 ms and releases, and
 * moving the finger up reveals content below. Most failures are caught and logged at info level
 * rather than thrown.
 */
public class ScrollSteps {

    private static Logger LOG = LoggerFactory.getLogger(ScrollSteps.class);

    private static boolean IS_ANDROID = CommonPage.getDriverType().isAndroid();
    private static boolean IS_IOS = CommonPage.getDriverType().isIOS();
    private static final boolean IS_BS = CommonPage.getDriverType().isBS();

    /**
     * Read once at class initialization: if CommonPage.getDriver() later returns a different
     * driver, these methods keep using the first one. Any driver that is not Android is cast as an
     * iOS driver.
     */
    private static AppiumDriver<WebElement> driver = IS_ANDROID
            ? (AndroidDriver<WebElement>) CommonPage.getDriver() : (IOSDriver<WebElement>) CommonPage.getDriver();
    private static List<String> scrolledList;

    /**
     * Returns the list stored by the last scrollList call. It is null before any call and while a
     * call is running, and the same list object is returned on every call.
     */
    public static List<String> getScrolledList() {
        return scrolledList;
    }

    // Method to scroll down to find an element
    public static void scrollDownToElementAndCenter(String targetItemClassName, String targetItemFieldName, int maxAttempts) throws Exception {
        // Get the page element using the ReflectionUtils
        ReflectionUtils.getPageElementByString(targetItemClassName, targetItemFieldName);
        int attempts = 0;
        int centringAttempts = 0;// Initialize the attempt counter
        boolean elementVisible = false; // Initialize the visibility flag

        // Create pointer input for touch actions
        PointerInput finger = new PointerInput(PointerInput.Kind.TOUCH, "finger");

        // Get the window height
        int windowHeight = driver.manage().window().getSize().getHeight();
        // Example for a 2000 px high window: swipes run between 500 and 1500, and an element
        // counts as centred when its top lies in 660..1340.
        int upperLimit = (int) (windowHeight * 0.25);  // 25% of the window height
        int lowerLimit = (int) (windowHeight * 0.75);  // 75% of the window height
        int upperLimitForCentring = (int) (windowHeight * 0.33);  // 33% of the window height
        int lowerLimitForCentring = (int) (windowHeight * 0.67);  // 67% of the window height


        try {

            // First, try to find the target item without scrolling
            boolean targetItemFound = false;
            WebElement targetItemWebElement = null;

            // Only failed lookups cost an attempt. Each one triggers an upward swipe at x=100 from
            // 75% to 25% of the height plus a 500 ms pause, which moves content up to reveal what
            // lies below. Example: a height of 2000 swipes from 1500 to 500.
            while (! targetItemFound && attempts < maxAttempts) {
                // Perform scrolling using press, move, and release actions
                try {
                    targetItemWebElement = Functions.getWebElement(targetItemClassName, targetItemFieldName);
                    targetItemFound = true; // Set true if the element is found
                } catch (Exception e) {
                    Sequence scroll = new Sequence(finger, 1);
                    scroll.addAction(finger.createPointerMove(Duration.ZERO, PointerInput.Origin.viewport(), 100, lowerLimit));
                    scroll.addAction(finger.createPointerDown(PointerInput.MouseButton.LEFT.asArg()));
                    scroll.addAction(finger.createPointerMove(Duration.ofMillis(800), PointerInput.Origin.viewport(), 100, upperLimit));
                    scroll.addAction(finger.createPointerUp(PointerInput.MouseButton.LEFT.asArg()));
                    driver.perform(Arrays.asList(scroll));

                    attempts++;
                    // Wait for the scroll action to take effect
                    Thread.sleep(500);
                }
            }


            // If no lookup succeeded within maxAttempts, or maxAttempts is 0 or less,
            // targetItemWebElement is still null here. This call then throws NullPointerException,
            // the catch below prints it, and the method ends with the not-visible log.
            if (targetItemWebElement.isDisplayed()) {

                elementVisible = true;
                // Check if the element is in the center of the screen
                int elementY = targetItemWebElement.getLocation().getY();
                // At most one centring swipe is made (centringAttempts < 1), and elementY is the
                // element's top edge, not its middle. Example: a height of 2000 gives a band of
                // 660..1340, and a top at 1400 triggers a swipe from 1500 to 1000, the midpoint of
                // the 25% and 75% limits.
                while ((elementY < upperLimitForCentring || elementY > lowerLimitForCentring) && centringAttempts < 1) {
                    // This is the horizontal middle of the element, so the centring swipe starts
                    // on the element's column rather than at the fixed x=100 used while searching.
                    int startX = targetItemWebElement.getLocation().getX() + (targetItemWebElement.getRect().width / 2);
                    // Element above the band: the finger moves down from 25% of the height to the
                    // midpoint, dragging the content down.
                    if (elementY < upperLimitForCentring) {

                        Sequence scrollDownToCenter = new Sequence(finger, 1);
                        scrollDownToCenter.addAction(finger.createPointerMove(Duration.ZERO, PointerInput.Origin.viewport(), startX, upperLimit));
                        scrollDownToCenter.addAction(finger.createPointerDown(PointerInput.MouseButton.LEFT.asArg()));
                        scrollDownToCenter.addAction(finger.createPointerMove(Duration.ofMillis(800), PointerInput.Origin.viewport(), startX, (upperLimit + lowerLimit) / 2)); // Move to center
                        scrollDownToCenter.addAction(finger.createPointerUp(PointerInput.MouseButton.LEFT.asArg()));
                        driver.perform(Arrays.asList(scrollDownToCenter));
                        centringAttempts++;
                    } else if (elementY > lowerLimitForCentring) {

                        // Element below the band: the finger moves up from 75% of the height to
                        // the midpoint, dragging the content up.
                        Sequence scrollDownToCenter = new Sequence(finger, 1);
                        scrollDownToCenter.addAction(finger.createPointerMove(Duration.ZERO, PointerInput.Origin.viewport(), startX, lowerLimit));
                        scrollDownToCenter.addAction(finger.createPointerDown(PointerInput.MouseButton.LEFT.asArg()));
                        scrollDownToCenter.addAction(finger.createPointerMove(Duration.ofMillis(800), PointerInput.Origin.viewport(), startX, (upperLimit + lowerLimit) / 2)); // Move to center
                        scrollDownToCenter.addAction(finger.createPointerUp(PointerInput.MouseButton.LEFT.asArg()));
                        driver.perform(Arrays.asList(scrollDownToCenter));
                        centringAttempts++;

                    }
                    elementY = targetItemWebElement.getLocation().getY();
                }
                // Reached whether or not centring brought the top into the band. elementVisible is
                // already true, so no log is written.
                Thread.sleep(500);
                return;
            }

            // Loop until the element is visible or the maximum number of attempts is reached
            while (!targetItemWebElement.isDisplayed() && attempts < maxAttempts) {

                // Perform scrolling using press, move, and release actions
                Sequence scroll = new Sequence(finger, 1);
                // Only reached when a lookup succeeded but isDisplayed was false. It shares the
                // attempt budget with the search loop, so only the swipes that loop left over
                // remain, and an element made visible here is not centred.
                scroll.addAction(finger.createPointerMove(Duration.ZERO, PointerInput.Origin.viewport(), 100, lowerLimit));
                scroll.addAction(finger.createPointerDown(PointerInput.MouseButton.LEFT.asArg()));
                scroll.addAction(finger.createPointerMove(Duration.ofMillis(800), PointerInput.Origin.viewport(), 100, upperLimit));
                scroll.addAction(finger.createPointerUp(PointerInput.MouseButton.LEFT.asArg()));
                driver.perform(Arrays.asList(scroll));

                // Check if the target element is displayed
                elementVisible = targetItemWebElement.isDisplayed();
                attempts++; // Increment the attempt counter
                // Wait for the scroll action to take effect
                Thread.sleep(500);
            }

        } catch (Exception e) {
            // Every failure inside the try, including a null element or a failed driver call, is
            // printed and swallowed. The method does not throw for these, so a Cucumber step built
            // on it still passes, and only the log below reports the miss.
            e.printStackTrace();
        }

        // Log a message if the element is not visible after the maximum number of attempts
        if (!elementVisible) {
            // Reports maxAttempts, not the number of swipes actually made, and puts the field name
            // before the class name.
            LOG.info("Element " + targetItemFieldName + "." + targetItemClassName + " not visible after " + maxAttempts + " scroll attempts");
        }
    }

    // Method to swipe down from the top edge of the screen to open the iOS control menu
    public static void scrollToOpenTheControlMenuiOS() throws Exception {

        // Create pointer input for touch actions
        PointerInput finger = new PointerInput(PointerInput.Kind.TOUCH, "finger");

        // Get the window height
        int windowHeight = driver.manage().window().getSize().getHeight();
        // A fixed 10 px from the top edge, not a fraction of the height. Example: a height of 2000
        // drags from y=10 to y=1000 at x=300. Nothing here checks IS_IOS.
        int upperLimit = 10;
        int lowerLimit = (int) (windowHeight * 0.50);  // 50% of the window height

        try {

            // Perform scrolling using press, move, and release actions
            Sequence scroll = new Sequence(finger, 1);
            scroll.addAction(finger.createPointerMove(Duration.ZERO, PointerInput.Origin.viewport(), 300, upperLimit));
            scroll.addAction(finger.createPointerDown(PointerInput.MouseButton.LEFT.asArg()));
            scroll.addAction(finger.createPointerMove(Duration.ofMillis(800), PointerInput.Origin.viewport(), 300, lowerLimit));
            scroll.addAction(finger.createPointerUp(PointerInput.MouseButton.LEFT.asArg()));
            driver.perform(Arrays.asList(scroll));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Method to scroll down to find an element
    public static void scrollDownToWebElementAndCenter(WebElement targetItemWebElement, int maxAttempts) throws Exception {
        int attempts = 0; // Initialize the attempt counter
        int centringAttempts = 0; // Initialize the attempt counter
        boolean elementVisible = false; // Initialize the visibility flag

        // Create pointer input for touch actions
        PointerInput finger = new PointerInput(PointerInput.Kind.TOUCH, "finger");

        // Get the window height
        int windowHeight = driver.manage().window().getSize().getHeight();
        int upperLimit = (int) (windowHeight * 0.25);  // 25% of the window height
        int lowerLimit = (int) (windowHeight * 0.75);  // 75% of the window height
        int upperLimitForCentring = (int) (windowHeight * 0.33);  // 33% of the window height
        int lowerLimitForCentring = (int) (windowHeight * 0.67);  // 67% of the window height

        try {
            // First, try to find the target item without scrolling
            boolean targetItemFound = false;

            while (!targetItemFound && attempts < maxAttempts) {
                // Perform scrolling using press, move, and release actions
                try {
                    // Success only means getLocation on the given reference did not throw. The
                    // reference is never looked up again, so each failure swipes and then retries
                    // the same object.
                    targetItemWebElement.getLocation();
                    targetItemFound = true; // Set true if the element is found
                } catch (Exception e) {
                    Sequence scroll = new Sequence(finger, 1);
                    scroll.addAction(finger.createPointerMove(Duration.ZERO, PointerInput.Origin.viewport(), 100, lowerLimit));
                    scroll.addAction(finger.createPointerDown(PointerInput.MouseButton.LEFT.asArg()));
                    scroll.addAction(finger.createPointerMove(Duration.ofMillis(800), PointerInput.Origin.viewport(), 100, upperLimit));
                    scroll.addAction(finger.createPointerUp(PointerInput.MouseButton.LEFT.asArg()));
                    driver.perform(Arrays.asList(scroll));

                    attempts++;
                    // Wait for the scroll action to take effect
                    Thread.sleep(500);
                }
            }


            // Still called after maxAttempts failures, and an exception here ends in the catch
            // below.
            if (targetItemWebElement.isDisplayed()) {

                elementVisible = true;
                // Check if the element is in the center of the screen
                int elementY = targetItemWebElement.getLocation().getY();
                while ((elementY < upperLimitForCentring || elementY > lowerLimitForCentring) && centringAttempts < 1) {
                    int startX = targetItemWebElement.getLocation().getX() + (targetItemWebElement.getRect().width / 2);
                    if (elementY < upperLimitForCentring) {

                        Sequence scrollDownToCenter = new Sequence(finger, 1);
                        scrollDownToCenter.addAction(finger.createPointerMove(Duration.ZERO, PointerInput.Origin.viewport(), startX, upperLimit));
                        scrollDownToCenter.addAction(finger.createPointerDown(PointerInput.MouseButton.LEFT.asArg()));
                        scrollDownToCenter.addAction(finger.createPointerMove(Duration.ofMillis(800), PointerInput.Origin.viewport(), startX, (upperLimit + lowerLimit) / 2)); // Move to center
                        scrollDownToCenter.addAction(finger.createPointerUp(PointerInput.MouseButton.LEFT.asArg()));
                        driver.perform(Arrays.asList(scrollDownToCenter));
                        centringAttempts++;
                    } else if (elementY > lowerLimitForCentring) {

                        Sequence scrollDownToCenter = new Sequence(finger, 1);
                        scrollDownToCenter.addAction(finger.createPointerMove(Duration.ZERO, PointerInput.Origin.viewport(), startX, lowerLimit));
                        scrollDownToCenter.addAction(finger.createPointerDown(PointerInput.MouseButton.LEFT.asArg()));
                        scrollDownToCenter.addAction(finger.createPointerMove(Duration.ofMillis(800), PointerInput.Origin.viewport(), startX, (upperLimit + lowerLimit) / 2)); // Move to center
                        scrollDownToCenter.addAction(finger.createPointerUp(PointerInput.MouseButton.LEFT.asArg()));
                        driver.perform(Arrays.asList(scrollDownToCenter));
                        centringAttempts++;

                    }
                    elementY = targetItemWebElement.getLocation().getY();
                }
                Thread.sleep(500);
                return;
            }

            // Loop until the element is visible or the maximum number of attempts is reached
            while (!targetItemWebElement.isDisplayed() && attempts < maxAttempts) {

                // Perform scrolling using press, move, and release actions
                Sequence scroll = new Sequence(finger, 1);
                scroll.addAction(finger.createPointerMove(Duration.ZERO, PointerInput.Origin.viewport(), 100, lowerLimit));
                scroll.addAction(finger.createPointerDown(PointerInput.MouseButton.LEFT.asArg()));
                scroll.addAction(finger.createPointerMove(Duration.ofMillis(800), PointerInput.Origin.viewport(), 100, upperLimit));
                scroll.addAction(finger.createPointerUp(PointerInput.MouseButton.LEFT.asArg()));
                driver.perform(Arrays.asList(scroll));

                // Check if the target element is displayed
                elementVisible = targetItemWebElement.isDisplayed();
                attempts++; // Increment the attempt counter
                // Wait for the scroll action to take effect
                Thread.sleep(500);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Log a message if the element is not visible after the maximum number of attempts
        if (!elementVisible) {
            // This call sits outside the try, so a null targetItemWebElement makes the
            // NullPointerException leave the method here.
            LOG.info("Element " + targetItemWebElement.toString() + " not visible after " + maxAttempts + " scroll attempts");
        }
    }

    // Method to scroll up to find an element
    public static void scrollUpToElementAndCenter(String targetItemClassName, String targetItemFieldName, int maxAttempts) throws Exception {
        // Retrieve the target element from the class
        PageElement targetItemElement = ReflectionUtils.getPageElementByString(targetItemClassName, targetItemFieldName);

        // Initialize variables
        boolean elementVisible = false; // To check if the element is visible
        int attempts = 0; // To count the number of scroll attempts
        int centringAttempts = 0; // To count the number of centring attempts

        // Create pointer input for touch actions
        PointerInput finger = new PointerInput(PointerInput.Kind.TOUCH, "finger");

        // Get the window size to calculate scroll limits
        int windowHeight = driver.manage().window().getSize().getHeight();
        int upperLimit = (int) (windowHeight * 0.25);  // 25% of the window height (upper scroll limit)
        int lowerLimit = (int) (windowHeight * 0.75);  // 75% of the window height (lower scroll limit)
        int upperLimitForCentring = (int) (windowHeight * 0.33);  // 33% of the window height (upper center limit)
        int lowerLimitForCentring = (int) (windowHeight * 0.67);  // 67% of the window height (lower center limit)

        try {
            boolean targetItemFound = false; // To track if the element is found
            // Stays null if every lookup fails, and the isDisplayed call after the loop then
            // throws into the catch.
            WebElement targetItemWebElement = null; // To store the found web element

            // Start scrolling up until the target element is found or max attempts reached
            while (!targetItemFound && attempts < maxAttempts) {
                // Looks the element up through its By directly on the driver, unlike the down
                // variant, which goes through Functions.getWebElement.
                try {
                    // Try to find the element
                    targetItemWebElement = driver.findElement(targetItemElement.getBy());
                    targetItemFound = true; // Element found
                } catch (Exception e) {
                    // If the element is not found, perform a scroll up action
                    Sequence scroll = new Sequence(finger, 1);
                    // Reversed from the down search: the finger moves from 25% to 75% of the
                    // height, which reveals content above. Example: a height of 2000 drags from
                    // 500 to 1500.
                    scroll.addAction(finger.createPointerMove(Duration.ZERO, PointerInput.Origin.viewport(), 100, upperLimit)); // Start scroll at the top
                    scroll.addAction(finger.createPointerDown(PointerInput.MouseButton.LEFT.asArg())); // Press down
                    scroll.addAction(finger.createPointerMove(Duration.ofMillis(800), PointerInput.Origin.viewport(), 100, lowerLimit)); // Move down
                    scroll.addAction(finger.createPointerUp(PointerInput.MouseButton.LEFT.asArg())); // Release
                    driver.perform(Arrays.asList(scroll));

                    attempts++; // Increase attempt count
                    Thread.sleep(500); // Wait for scroll action to complete
                }
            }

            // If the target element is displayed, try to center it in the screen
            if (targetItemWebElement.isDisplayed()) {
                elementVisible = true; // Element is visible

                // Get the element's vertical position
                int elementY = targetItemWebElement.getLocation().getY();

                // Continue centering the element until it's within the center limits or max attempts reached
                while ((elementY < upperLimitForCentring || elementY > lowerLimitForCentring) && centringAttempts < 1) {
                    int startX = targetItemWebElement.getLocation().getX() + (targetItemWebElement.getRect().width / 2);

                    // Scroll down to center if the element is above the upper limit
                    if (elementY < upperLimitForCentring) {
                        Sequence scrollDownToCenter = new Sequence(finger, 1);
                        scrollDownToCenter.addAction(finger.createPointerMove(Duration.ZERO, PointerInput.Origin.viewport(), startX, upperLimit)); // Start scroll at the top
                        scrollDownToCenter.addAction(finger.createPointerDown(PointerInput.MouseButton.LEFT.asArg())); // Press down
                        scrollDownToCenter.addAction(finger.createPointerMove(Duration.ofMillis(800), PointerInput.Origin.viewport(), startX, (upperLimit + lowerLimit) / 2)); // Move to center
                        scrollDownToCenter.addAction(finger.createPointerUp(PointerInput.MouseButton.LEFT.asArg())); // Release
                        driver.perform(Arrays.asList(scrollDownToCenter));

                        centringAttempts++; // Increment centring attempt count
                    } else if (elementY > lowerLimitForCentring) {
                        // Scroll up to center if the element is below the lower limit
                        Sequence scrollDownToCenter = new Sequence(finger, 1);
                        scrollDownToCenter.addAction(finger.createPointerMove(Duration.ZERO, PointerInput.Origin.viewport(), startX, lowerLimit)); // Start scroll at the bottom
                        scrollDownToCenter.addAction(finger.createPointerDown(PointerInput.MouseButton.LEFT.asArg())); // Press down
                        scrollDownToCenter.addAction(finger.createPointerMove(Duration.ofMillis(800), PointerInput.Origin.viewport(), startX, (upperLimit + lowerLimit) / 2)); // Move to center
                        scrollDownToCenter.addAction(finger.createPointerUp(PointerInput.MouseButton.LEFT.asArg())); // Release
                        driver.perform(Arrays.asList(scrollDownToCenter));

                        centringAttempts++; // Increment centring attempt count
                    }

                    // Update element's Y-position after scrolling
                    elementY = targetItemWebElement.getLocation().getY();
                }

                Thread.sleep(500); // Wait for the scroll action to complete
                return;
            }

            // If the element is still not displayed, keep scrolling up until it is or max attempts reached
            while (!targetItemWebElement.isDisplayed() && attempts < maxAttempts) {
                Sequence scroll = new Sequence(finger, 1);
                scroll.addAction(finger.createPointerMove(Duration.ZERO, PointerInput.Origin.viewport(), 100, upperLimit)); // Start scroll at the top
                scroll.addAction(finger.createPointerDown(PointerInput.MouseButton.LEFT.asArg())); // Press down
                scroll.addAction(finger.createPointerMove(Duration.ofMillis(800), PointerInput.Origin.viewport(), 100, lowerLimit)); // Move down
                scroll.addAction(finger.createPointerUp(PointerInput.MouseButton.LEFT.asArg())); // Release
                driver.perform(Arrays.asList(scroll));

                // Check if the element is now visible
                elementVisible = targetItemWebElement.isDisplayed();
                attempts++; // Increment attempt count
                Thread.sleep(500); // Wait for the scroll action to complete
            }

        } catch (Exception e) {
            e.printStackTrace(); // Print the stack trace in case of an exception
        }

        // If the element is not visible after max attempts, log a message
        if (!elementVisible) {
            LOG.info("Element " + targetItemFieldName + "." + targetItemClassName + " not visible after " + maxAttempts + " scroll attempts");
        }
    }


    @And("^I scroll down until (\\w+).(\\w+) is displayed$")
    public static void scrollDownUntilDisplayed(String className, String fieldName) throws Exception {
        scrollDownToElementAndCenter(className, fieldName, 10);
    }

    /**
     * Same pattern as the step above, scrolling up with 10 attempts.
     */
    @And("^I scroll up until (\\w+).(\\w+) is displayed$")
    public static void scrollUpUntilDisplayed(String className, String fieldName) throws Exception {
        scrollUpToElementAndCenter(className, fieldName, 10);
    }

    public static void scrollDownElementToFindItem(String containerClassName, String containerFieldName,
                                                   String targetItemClassName, String targetItemFieldName, int maxAttempts)
            throws Exception {
        // Both PageElements are resolved before the try, so a failure here is thrown to the caller
        // instead of being logged.
        PageElement containerElement = ReflectionUtils.getPageElementByString(containerClassName, containerFieldName);
        PageElement targetItemElement = ReflectionUtils.getPageElementByString(targetItemClassName, targetItemFieldName);
        int attempts = 0;
        boolean elementVisible = false;
        PointerInput finger = new PointerInput(PointerInput.Kind.TOUCH, "finger");

        try {

            // Get the element to scroll ('a list' element on the screen)
            WebElement containerWebElement = driver.findElement(containerElement.getBy());

            // A hidden container skips all scrolling, so elementVisible stays false and only the
            // log follows. If findElement on the container throws, the catch leads to the same
            // log.
            if (containerWebElement.isDisplayed()) {

                // Get the size and location of the container element
                int containerTopY = containerWebElement.getLocation().getY();
                int containerBottomY = containerTopY + containerWebElement.getSize().getHeight();
                int containerStartX = containerWebElement.getLocation().getX();
                int containerEndX = containerStartX + containerWebElement.getSize().getWidth();
                // Fields named exactly scrollablePortionPage or districtListContainer start 110 px
                // above the container bottom, and all others start 10 px above it. Example: top
                // 400 and height 1000 give a bottom of 1400 and a start at 1290 or 1390. The swipe
                // ends at top + 10 = 410, at the container's horizontal middle.
                int scrollStartY = ("scrollablePortionPage".equals(containerFieldName) || "districtListContainer"
                        .equals(containerFieldName)) ? (containerBottomY - 110) : (containerBottomY - 10);
                // First, try to find the target item without scrolling
                boolean targetItemFound = false;
                WebElement targetItemWebElement = null;

                // Loop until the element is visible or the maximum number of attempts is reached
                while (!targetItemFound && attempts < maxAttempts) {

                    try {
                        // Try to find the target item
                        targetItemWebElement = driver.findElement(targetItemElement.getBy());
                        targetItemFound = true; // Set true if the element is found

                    } catch (Exception e) {

                        // If the element was not found, prepare to scroll down the element
                        Sequence scroll = new Sequence(finger, 1);

                        // Start near the bottom inside the element
                        scroll.addAction(finger.createPointerMove(Duration.ZERO, PointerInput.Origin.viewport(),
                                containerStartX + (containerEndX - containerStartX) / 2, scrollStartY));
                        scroll.addAction(finger.createPointerDown(PointerInput.MouseButton.LEFT.asArg()));
                        scroll.addAction(finger.createPointerMove(Duration.ofMillis(800), // Move up inside the
                                // element
                                PointerInput.Origin.viewport(), containerStartX + (containerEndX - containerStartX) / 2,
                                containerTopY + 10));
                        scroll.addAction(finger.createPointerUp(PointerInput.MouseButton.LEFT.asArg()));
                        driver.perform(Arrays.asList(scroll));

                        attempts++;
                        // Wait for the scroll action to take effect
                        Thread.sleep(500);
                    }
                }

                // If the element is not displayed, continue scrolling until it is or the maximum number of attempts is
                // reached
                if (!targetItemWebElement.isDisplayed()) {
                    // If no lookup succeeded, targetItemWebElement is null and the isDisplayed
                    // test before this loop has already thrown into the catch. The loop spends
                    // whatever attempts the search left.
                    while (!targetItemWebElement.isDisplayed() && attempts < maxAttempts) {
                        // Perform scrolling within the element using press, move, and release actions
                        Sequence scroll2 = new Sequence(finger, 1);
                        scroll2.addAction(finger.createPointerMove(Duration.ZERO, PointerInput.Origin.viewport(),
                                containerStartX + (containerEndX - containerStartX) / 2, scrollStartY));
                        scroll2.addAction(finger.createPointerDown(PointerInput.MouseButton.LEFT.asArg()));
                        scroll2.addAction(finger.createPointerMove(Duration.ofMillis(800), PointerInput.Origin.viewport(),
                                containerStartX + (containerEndX - containerStartX) / 2, containerTopY + 10));
                        scroll2.addAction(finger.createPointerUp(PointerInput.MouseButton.LEFT.asArg()));
                        driver.perform(Arrays.asList(scroll2));


                        // Check if the target element is displayed
                        elementVisible = targetItemWebElement.isDisplayed();
                        attempts++; // Increment the attempt counter
                        // Wait for the scroll action to take effect
                        Thread.sleep(500);
                    }
                } else {
                    elementVisible = true; // Element found and visible
                    // Verifica che l'elemento sia totalmente visibile sullo schermo
                    int targetItemY = targetItemWebElement.getLocation().getY();
                    // Only the item's top edge is tested: it must lie within the container and at
                    // least 80 px above the window bottom. The window height is read again here.
                    // Example: in a 2000 px window, a top at 1930 fails and triggers the nudge.
                    if (targetItemY >= containerTopY && targetItemY <= containerBottomY
                            && targetItemY <= driver.manage().window().getSize().getHeight() - 80) {
                        return;
                    }
                    // A single nudge of 100 px upward from scrollStartY, which is not re-checked
                    // afterwards. elementVisible is already true, so no log follows.
                    Sequence scroll = new Sequence(finger, 1);
                    scroll.addAction(finger.createPointerMove(Duration.ZERO, PointerInput.Origin.viewport(),
                            containerStartX + (containerEndX - containerStartX) / 2, scrollStartY));
                    scroll.addAction(finger.createPointerDown(PointerInput.MouseButton.LEFT.asArg()));
                    scroll.addAction(finger.createPointerMove(Duration.ofMillis(800), PointerInput.Origin.viewport(),
                            containerStartX + (containerEndX - containerStartX) / 2, scrollStartY - 100));
                    scroll.addAction(finger.createPointerUp(PointerInput.MouseButton.LEFT.asArg()));
                    driver.perform(Arrays.asList(scroll));

                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Log a message if the element is not visible after the maximum number of attempts
        if (!elementVisible) {
            LOG.info("Element " + targetItemFieldName + "." + targetItemClassName + " not visible after " + maxAttempts
                    + " scroll attempts");
        }
    }

    /**
     * Works like scrollDownElementToFindItem, but finds the target by the given XPath. The same
     * container names decide scrollStartY.
     */
    public static void scrollDownElementToFindItemByXpath(String containerClassName, String containerFieldName,
                                                          String elementXpath, int maxAttempts) throws Exception {

        PageElement containerElement = ReflectionUtils.getPageElementByString(containerClassName, containerFieldName);
        int attempts = 0;
        boolean elementVisible = false;
        PointerInput finger = new PointerInput(PointerInput.Kind.TOUCH, "finger");

        try {

            // Get the element to scroll ('a list' element on the screen)
            WebElement containerWebElement = driver.findElement(containerElement.getBy());

            if (containerWebElement.isDisplayed()) {

                // Get the size and location of the container element
                int containerTopY = containerWebElement.getLocation().getY();
                int containerBottomY = containerTopY + containerWebElement.getSize().getHeight();
                int containerStartX = containerWebElement.getLocation().getX();
                int containerEndX = containerStartX + containerWebElement.getSize().getWidth();
                int scrollStartY = ("scrollablePortionPage".equals(containerFieldName) || "districtListContainer"
                        .equals(containerFieldName)) ? (containerBottomY - 110) : (containerBottomY - 10);
                // First, try to find the target item without scrolling
                boolean targetItemFound = false;
                WebElement targetItemWebElement = null;

                // Loop until the element is visible or the maximum number of attempts is reached
                while (!targetItemFound && attempts < maxAttempts) {

                    try {
                        // Try to find the target item
                        targetItemWebElement = driver.findElement(By.xpath(elementXpath));
                        targetItemFound = true; // Set true if the element is found

                    } catch (Exception e) {

                        // If the element was not found, prepare to scroll down the element
                        Sequence scroll = new Sequence(finger, 1);

                        // Start near the bottom inside the element
                        scroll.addAction(finger.createPointerMove(Duration.ZERO, PointerInput.Origin.viewport(),
                                containerStartX + (containerEndX - containerStartX) / 2, scrollStartY));
                        scroll.addAction(finger.createPointerDown(PointerInput.MouseButton.LEFT.asArg()));
                        scroll.addAction(finger.createPointerMove(Duration.ofMillis(800), // Move up inside the
                                // element
                                PointerInput.Origin.viewport(), containerStartX + (containerEndX - containerStartX) / 2,
                                containerTopY + 10));
                        scroll.addAction(finger.createPointerUp(PointerInput.MouseButton.LEFT.asArg()));
                        driver.perform(Arrays.asList(scroll));

                        attempts++;
                        // Wait for the scroll action to take effect
                        Thread.sleep(500);
                    }
                }

                // If the element is not displayed, continue scrolling until it is or the maximum number of attempts is
                // reached
                if (!targetItemWebElement.isDisplayed()) {
                    while (!targetItemWebElement.isDisplayed() && attempts < maxAttempts) {
                        // Perform scrolling within the element using press, move, and release actions
                        Sequence scroll2 = new Sequence(finger, 1);
                        scroll2.addAction(finger.createPointerMove(Duration.ZERO, PointerInput.Origin.viewport(),
                                containerStartX + (containerEndX - containerStartX) / 2, scrollStartY));
                        scroll2.addAction(finger.createPointerDown(PointerInput.MouseButton.LEFT.asArg()));
                        scroll2.addAction(finger.createPointerMove(Duration.ofMillis(800), PointerInput.Origin.viewport(),
                                containerStartX + (containerEndX - containerStartX) / 2, containerTopY + 10));
                        scroll2.addAction(finger.createPointerUp(PointerInput.MouseButton.LEFT.asArg()));
                        driver.perform(Arrays.asList(scroll2));


                        // Check if the target element is displayed
                        elementVisible = targetItemWebElement.isDisplayed();
                        attempts++; // Increment the attempt counter
                        // Wait for the scroll action to take effect
                        Thread.sleep(500);
                    }
                } else {
                    elementVisible = true; // Element found and visible
                    // Verifica che l'elemento sia totalmente visibile sullo schermo
                    int targetItemY = targetItemWebElement.getLocation().getY();
                    if (targetItemY >= containerTopY && targetItemY <= containerBottomY
                            && targetItemY <= driver.manage().window().getSize().getHeight() - 80) {
                        return;
                    }
                    Sequence scroll = new Sequence(finger, 1);
                    scroll.addAction(finger.createPointerMove(Duration.ZERO, PointerInput.Origin.viewport(),
                            containerStartX + (containerEndX - containerStartX) / 2, scrollStartY));
                    scroll.addAction(finger.createPointerDown(PointerInput.MouseButton.LEFT.asArg()));
                    scroll.addAction(finger.createPointerMove(Duration.ofMillis(800), PointerInput.Origin.viewport(),
                            containerStartX + (containerEndX - containerStartX) / 2, scrollStartY - 100));
                    scroll.addAction(finger.createPointerUp(PointerInput.MouseButton.LEFT.asArg()));
                    driver.perform(Arrays.asList(scroll));

                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Log a message if the element is not visible after the maximum number of attempts
        if (!elementVisible) {
            // The message is fixed text and names neither the XPath nor the container.
            LOG.info("Seprag not visible after " + maxAttempts + " scroll attempts");
        }
    }


    // Method to scroll up in an element to find a specific element
    public static void scrollUpElementToFindItem(String containerClassName, String containerFieldName,
                                                 String targetItemClassName, String targetItemFieldName, int maxAttempts) throws Exception {

        // Get the container and target elements from the corresponding classes
        PageElement containerElement = ReflectionUtils.getPageElementByString(containerClassName, containerFieldName);
        PageElement targetItemElement = ReflectionUtils.getPageElementByString(targetItemClassName, targetItemFieldName);

        int attempts = 0;  // Counter for the number of scroll attempts
        boolean elementVisible = false;  // Flag to check if the target element is visible

        // Set up the touch input for scrolling
        PointerInput finger = new PointerInput(PointerInput.Kind.TOUCH, "finger");

        try {
            // Find the container element on the screen
            WebElement containerWebElement = driver.findElement(containerElement.getBy());

            // Check if the container is visible
            if (containerWebElement.isDisplayed()) {
                // Get the size and position of the container
                int containerTopY = containerWebElement.getLocation().getY();
                int containerBottomY = containerTopY + containerWebElement.getSize().getHeight();
                int containerStartX = containerWebElement.getLocation().getX();
                int containerEndX = containerStartX + containerWebElement.getSize().getWidth();

                // Initialize variables to track the target item and its visibility
                boolean targetItemFound = false;
                // Stays null if every lookup fails, and the isDisplayed test after the loop then
                // throws into the catch below.
                WebElement targetItemWebElement = null;

                // Keep trying to find the target item until it's found or max attempts are reached
                while (!targetItemFound && attempts < maxAttempts) {
                    // Each failed lookup swipes down across almost the whole container, from top +
                    // 10 to bottom - 10, revealing content above. No name-based offset applies in
                    // this direction. Example: top 400 and bottom 1400 drag from 410 to 1390.
                    try {
                        // Try to find the target element on the screen
                        targetItemWebElement = driver.findElement(targetItemElement.getBy());
                        targetItemFound = true;  // Mark as found
                    } catch (Exception e) {
                        // If the target element wasn't found, scroll up inside the container
                        Sequence scroll = new Sequence(finger, 1);

                        // Swipe from top to bottom inside the container
                        scroll.addAction(finger.createPointerMove(Duration.ZERO, PointerInput.Origin.viewport(),
                                containerStartX + (containerEndX - containerStartX) / 2, containerTopY + 10));
                        scroll.addAction(finger.createPointerDown(PointerInput.MouseButton.LEFT.asArg()));
                        scroll.addAction(finger.createPointerMove(Duration.ofMillis(800), PointerInput.Origin.viewport(),
                                containerStartX + (containerEndX - containerStartX) / 2, containerBottomY - 10));
                        scroll.addAction(finger.createPointerUp(PointerInput.MouseButton.LEFT.asArg()));
                        driver.perform(Arrays.asList(scroll));


                        attempts++;  // Increment the scroll attempt counter
                        Thread.sleep(500);  // Small delay to let the screen update
                    }
                }

                // If the target element is not displayed after the scroll attempts
                if (!targetItemWebElement.isDisplayed()) {
                    // Continue scrolling until the target element is displayed or max attempts are reached
                    while (!targetItemWebElement.isDisplayed() && attempts < maxAttempts) {
                        // Scroll up inside the container again
                        Sequence scroll = new Sequence(finger, 1);
                        scroll.addAction(finger.createPointerMove(Duration.ZERO, PointerInput.Origin.viewport(),
                                containerStartX + (containerEndX - containerStartX) / 2, containerTopY + 10));
                        scroll.addAction(finger.createPointerDown(PointerInput.MouseButton.LEFT.asArg()));
                        scroll.addAction(finger.createPointerMove(Duration.ofMillis(800), PointerInput.Origin.viewport(),
                                containerStartX + (containerEndX - containerStartX) / 2, containerBottomY - 10));
                        scroll.addAction(finger.createPointerUp(PointerInput.MouseButton.LEFT.asArg()));
                        driver.perform(Arrays.asList(scroll));


                        // Check if the target element is visible now
                        elementVisible = targetItemWebElement.isDisplayed();
                        attempts++;  // Increment the scroll attempt counter
                        Thread.sleep(500);  // Small delay to let the screen update
                    }
                } else {
                    // The target element is already visible
                    elementVisible = true;

                    // Check that the element's top lies within the container
                    int targetItemY = targetItemWebElement.getLocation().getY();
                    // Only the top edge is compared with the container, with no 80 px window
                    // margin. When it lies outside, nothing more is done, and since elementVisible
                    // is true no log is written.
                    if (targetItemY >= containerTopY && targetItemY <= containerBottomY) {
                        return;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();  // Handle any exceptions and print the stack trace
        }

        // If the element wasn't found after all attempts
        if (!elementVisible) {
            LOG.info("Element " + targetItemFieldName + "." + targetItemClassName + " not visible after " + maxAttempts + " scroll attempts");
        }
    }

    /**
     * Has no trailing $, so text after "is displayed" still matches. Container steps allow 15
     * attempts.
     */
    @And("^I scroll down element (\\w+).(\\w+) until (\\w+).(\\w+) is displayed")
    public static void scrollDownElementUntilFindTargetElement(String containerClassName, String containerFieldName,
                                                               String targetElementClassName, String targetElementFieldName) throws Exception {
        scrollDownElementToFindItem(containerClassName, containerFieldName, targetElementClassName,
                targetElementFieldName, 15);
    }


    /**
     * Has no trailing $ either, and also allows 15 attempts.
     */
    @And("^I scroll up element (\\w+).(\\w+) until (\\w+).(\\w+) is displayed")
    public static void scrollUpElementUntilFindTargetElement(String containerClassName, String containerFieldName,
                                                             String targetElementClassName, String targetElementFieldName) throws Exception {
        scrollUpElementToFindItem(containerClassName, containerFieldName, targetElementClassName,
                targetElementFieldName, 15);
    }

    public static void scrollList(String classNameContainer, String fieldNameContainer, String classNameList,
                                  String fieldList) throws Exception {
        // Cleared first, so getScrolledList returns null while a scan is running. If the container
        // lookup just below throws, the method exits before the try and the field stays null.
        scrolledList = null;
        // Set to hold unique content descriptions
        HashSet<String> set = new HashSet<>();
        PointerInput finger = new PointerInput(PointerInput.Kind.TOUCH, "finger");

        WebElement containerWebElement = Functions.getWebElement(classNameContainer, fieldNameContainer);
        try {
            // Check if the container element is displayed
            if (containerWebElement.isDisplayed()) {
                // Get the size and location of the container element
                int containerTopY = containerWebElement.getLocation().getY();
                int containerBottomY = containerTopY + containerWebElement.getSize().getHeight();
                int containerStartX = containerWebElement.getLocation().getX();
                int containerEndX = containerStartX + containerWebElement.getSize().getWidth();
                boolean newItemFound;
                // Each pass reads the visible batch, then always swipes once and waits; the loop
                // stops after the first pass that finds no new item, an empty batch included.
                do {
                    newItemFound = false;
                    List<WebElement> listElements = Functions.getListWebElement(classNameList, fieldList);
                    for (WebElement element : listElements) {
                        try {
                            // iOS exposes the label as "name" and Android as "content-desc". A
                            // null value counts as not new and is not stored.
                            String contentDesc = IS_IOS ? element.getAttribute("name") : element.getAttribute("content-desc");
                            // Any new item in the batch keeps scrolling going, whichever element
                            // comes last.
                            if (contentDesc != null && !set.contains(contentDesc)) {
                                set.add(contentDesc);
                                newItemFound = true;
                            }
                        } catch (Exception e) {
                            // An element whose attribute read throws is not stored and counts as
                            // not new.
                            e.printStackTrace();
                        }
                    }

                    Sequence scroll = new Sequence(finger, 1);
                    // Here any field name containing "scrollablePortion" gets the 110 px start
                    // offset, whereas the other container methods need the exact name
                    // "scrollablePortionPage". Example: a bottom at 1400 gives a start at 1290
                    // instead of 1390.
                    int scrollStartY = (fieldNameContainer.contains("scrollablePortion")
                            || "districtListContainer".equals(fieldNameContainer)) ? (containerBottomY - 110)
                            : (containerBottomY - 10);

                    scroll.addAction(finger.createPointerMove(Duration.ZERO, PointerInput.Origin.viewport(),
                            containerStartX + (containerEndX - containerStartX) / 2, scrollStartY));
                    scroll.addAction(finger.createPointerDown(PointerInput.MouseButton.LEFT.asArg()));
                    scroll.addAction(finger.createPointerMove(Duration.ofMillis(800), PointerInput.Origin.viewport(),
                            containerStartX + (containerEndX - containerStartX) / 2, containerTopY + 10));
                    scroll.addAction(finger.createPointerUp(PointerInput.MouseButton.LEFT.asArg()));
                    driver.perform(Arrays.asList(scroll));

                    // Waits 1 s, twice the pause used by the other loops, before reading the next
                    // batch.
                    Thread.sleep(1000);
                } // Continue scrolling until no new content descriptions are found
                while (newItemFound);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LOG.info("Collected content descriptions: " + set.toString());
        // The list is copied from a HashSet, so its order follows hashing, not screen order, and
        // each description appears once. This line also runs after an exception inside the try,
        // since that catch only prints.
        scrolledList = new ArrayList<>(set);
    }
}
