/*
 * Cucumber steps that switch the device's data connection off and on and dismiss the offline
 * popup. In a BrowserStack session the toggle steps delegate to Functions.setOfflineBS. Otherwise
 * they open the iOS control menu, read the airplane toggle, click it only when it is in the
 * opposite state, tap near the lower middle of the screen to close the menu, and wait three
 * seconds. The static fields read the driver and window size once, when the class is initialized,
 * so a session must already exist by then.
 */
package test.steps;

import cucumber.api.java.en.And;

import io.appium.java_client.AppiumDriver;
import io.appium.java_client.android.AndroidDriver;
import io.appium.java_client.ios.IOSDriver;

import java.io.IOException;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.remote.RemoteWebDriver;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.testng.Assert;

import ta.common.CommonPage;
import ta.entities.Util;
import ta.entities.elements.PageElement;
import ta.steps.UISteps;
import ta.utilities.ReflectionUtils;

import test.functions.Functions;

public class OfflineSteps {

    private static Logger LOG = LoggerFactory.getLogger(OfflineSteps.class);
    private static WebDriver driver = CommonPage.getDriver();
    private static boolean IS_ANDROID = CommonPage.getDriverType().isAndroid();
    private static boolean IS_IOS = CommonPage.getDriverType().isIOS();
    private static final boolean IS_BS = CommonPage.getDriverType().isBS();
    /**
     * Holds the toggle value read by the latest enable or disable call; each call overwrites it.
     */
    private static int expectedAirplaneStatus;



    /**
     * Sends BrowserStack's getSessionDetails executor command, parses the reply as a JSON string
     * and returns its hashed_id. Any exception is printed and yields null; isVirtualDevice reads
     * null as "not a BrowserStack session".
     */
    public static String getBrowserStackSessionId(RemoteWebDriver driver) {
        try {
            // Execute the BrowserStack-specific script
            Object response = driver.executeScript("browserstack_executor: {\"action\": \"getSessionDetails\"}");

            // Parse the JSON response
            JSONObject json = (JSONObject) new JSONParser().parse((String) response);
            return (String) json.get("hashed_id");

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    // check the airplane toggle and turn it on
    public static boolean enableAirplaneModeiOS() throws Exception {
        PageElement airplaneMode = ReflectionUtils.getPageElementByString("ViewingRoutesPage", "airplaneMode");
        // The toggle's value attribute must be numeric, or parseInt throws. Here 0 is taken as
        // off.
        expectedAirplaneStatus = Integer.parseInt(airplaneMode.getAttribute("value"));
        // Clicks and returns true only for 0. Any other value is logged as already on and returns
        // false.
        if (expectedAirplaneStatus == 0) {
            airplaneMode.click();
            LOG.info("Airplane mode is Turned On");
            return true;

        } else {
            LOG.info("Airplane mode is already Turned On");
        }
        return false;
    }


    // check the airplane toggle and turn it off
    public static boolean disableAirplaneModeiOS() throws Exception {
        PageElement airplaneMode = ReflectionUtils.getPageElementByString("ViewingRoutesPage", "airplaneMode");

        expectedAirplaneStatus = Integer.parseInt(airplaneMode.getAttribute("value"));
        // Only 1 leads to a click. Any other value is treated as already off.
        if (expectedAirplaneStatus == 1) {
            airplaneMode.click();
            LOG.info("Airplane mode is Turned Off");
            return true;

        } else {
            LOG.info("Airplane mode is already Turned Off");
        }
        return false;
    }


    /**
     * Returns true for a BrowserStack session, an Android emulator or an iOS simulator,
     * judged from the session details and the driver capabilities.
     */

    public static boolean isVirtualDevice(AppiumDriver driver) {

        String sessionID = getBrowserStackSessionId(driver);
        boolean isBrowserStackDevice = sessionID != null;
        if (isBrowserStackDevice) {
            System.out.println("This is a browserstack device");
            return true;
        } else {
            // Both capabilities are used without a null check, so they must be present.
            String platformName = driver.getCapabilities().getCapability("platformName").toString().toLowerCase();
            String deviceName = driver.getCapabilities().getCapability("deviceName").toString().toLowerCase();
            String automationName;
            if (driver.getCapabilities().getCapability("automationName") != null) {
                automationName = driver.getCapabilities().getCapability("automationName").toString().toLowerCase();
            } else {
                automationName = "";
            }

            // Matching is case-insensitive on the lowercased strings. For example, platformName
            // "Android" with deviceName "Android Emulator" returns true, and an iOS deviceName
            // "iPhone Simulator" also returns true. A platform that is neither Android nor iOS
            // falls through to the real-device result.
            if (platformName.contains("android")) {
                boolean result = deviceName.contains("emulator");

                System.out.println("Is Android Virtual: " + result);
                return result;
            } else if (platformName.contains("ios")) {
                boolean result = deviceName.contains("simulator") || deviceName.contains("virtual");
                System.out.println("Is iOS Virtual: " + result);
                return result;
            }
        }



        System.out.println("This is a real device");
        return false;
    }





    @And("I turn off data connection")
    public static void turnOffDataConnection() throws IOException, InterruptedException {
        // IS_BS is fixed at class initialization, so it cannot change within a run.
        if (IS_BS) {
            Functions.setOfflineBS(true);
        } else {


            try {
                // The control menu must be open before the toggle can be found. The tap afterwards
                // closes the menu. Any failure is rethrown unchecked and fails the step.
                ScrollSteps.scrollToOpenTheControlMenuiOS();
                enableAirplaneModeiOS();
                //tap where it is safer in order to close the control menu
                GeneralStep.TapByCoordinatesW3C(middleScreenX, lowerScreenY);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        // Waits three seconds after either branch so the connection change can take effect before
        // the next step.
        Util.Wait(3000);

    }


    @And("the offline mode popup should be present")
    public static void checkOfflineModePopup() throws Exception {
        // Checks the popup and its OK button, then clicks OK, which leaves the popup dismissed for
        // later steps.
        PageElement offlineModePopup = ReflectionUtils.getPageElementByString("ViewingRoutesPage", "offlineModePopup");
        Assert.assertTrue(offlineModePopup.isPresent(), "Offline mode popup is not present");
        PageElement okPopupButton = ReflectionUtils.getPageElementByString("ViewingRoutesPage", "okPopupButton");
        Assert.assertTrue(okPopupButton.isPresent(), "Pop up ok button is not present");
        UISteps.clickElement("ViewingRoutesPage", "okPopupButton");
    }

    @And("I turn on data connection")
    public static void turnOnDataConnection() throws IOException, InterruptedException {

        if (IS_BS) {
            Functions.setOfflineBS(false);
        } else {

            try {
                ScrollSteps.scrollToOpenTheControlMenuiOS();
                disableAirplaneModeiOS();
                //tap where it is safer in order to close the control menu
                GeneralStep.TapByCoordinatesW3C(middleScreenX, lowerScreenY);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        Util.Wait(3000);

    }




    /**
     * Computed during class initialization, after driver. For a 2400 by 1080 window, lowerScreenY
     * is 1800 and middleScreenX is 540, the tap point used to close the control menu.
     */
    private static int windowHeight = driver.manage().window().getSize().getHeight();
    private static int lowerScreenY = (int) (windowHeight * 0.75);
    private static int middleScreenX = driver.manage().window().getSize().getWidth() / 2;
    /**
     * Any driver that is not Android is cast to IOSDriver.
     */
    private static AppiumDriver DRIVER = IS_ANDROID
            ? (AndroidDriver) CommonPage.getDriver()
            : (IOSDriver) CommonPage.getDriver();
}
