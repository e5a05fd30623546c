/*
 * Static helpers for mobile step definitions: reading environment variables, pausing, finding page
 * elements by their xpath, checking element state, and switching a BrowserStack session's network
 * profile over its REST API. The static fields capture the driver and the platform flags once,
 * when the class first loads, so CommonPage must already hold a started driver by then. Each
 * element helper resolves a named element of a page class through ReflectionUtils and then
 * searches the live driver by xpath.
 */
package test.functions;

import browserstack.shaded.okhttp3.MediaType;
import browserstack.shaded.okhttp3.OkHttpClient;
import browserstack.shaded.okhttp3.Request;
import browserstack.shaded.okhttp3.RequestBody;
import browserstack.shaded.okhttp3.Response;

import io.appium.java_client.AppiumDriver;
import io.appium.java_client.android.AndroidDriver;
import io.appium.java_client.ios.IOSDriver;

import java.io.IOException;
import java.time.Duration;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.ElementClickInterceptedException;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.remote.RemoteWebDriver;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.testng.Assert;

import ta.common.CommonPage;
import ta.entities.Util;
import ta.entities.elements.PageElement;
import ta.steps.MobileSteps;
import ta.utilities.Configuration;
import ta.utilities.ReflectionUtils;

import test.steps.GeneralStep;

public class Functions {

	private static Logger LOG = LoggerFactory.getLogger(Functions.class);
	/**
	 * Captured once at class load, so a driver started later in the run is not seen by these
	 * helpers.
	 */
	private static WebDriver driver = CommonPage.getDriver();
	private static boolean IS_ANDROID = CommonPage.getDriverType().isAndroid();
	private static boolean IS_IOS = CommonPage.getDriverType().isIOS();
	private static final boolean IS_BS = CommonPage.getDriverType().isBS();
	private static final OkHttpClient client = new OkHttpClient().newBuilder().build();
	/**
	 * Any driver that is not Android is cast to IOSDriver.
	 */
	private static AppiumDriver DRIVER = IS_ANDROID ? (AndroidDriver)CommonPage.getDriver() : (IOSDriver) CommonPage.getDriver();

	
	/**
	 * *****************************************************************************************************************
	 * **************************************** Environment Functions **************************************************
	 * *****************************************************************************************************************
	 */
	public static String getEnvironmentVariable(String env) {
		// Returns an empty string rather than null for an unset variable, so callers can test
		// isEmpty().
		if (System.getenv(env) != null) {
			return System.getenv(env);
		}
		return "";
	}

	/**
	 * Custom wait during execution
	 */
	public static boolean CustomWait(int millis) {
		// Returns false instead of throwing when the sleep is interrupted or millis is negative.
		try {
			Thread.sleep(millis);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * *****************************************************************************************************************
	 * **************************************** Web Elements Functions *************************************************
	 * *****************************************************************************************************************
	 */
	/**
	 * Supported method to get web element
	 * 
	 * Make sure to specify the findBy 'xpath' before the locator
	 */
	public static WebElement getWebElement(String ClassName, String elementName) throws Exception {
		PageElement pageElem = ReflectionUtils.getPageElementByString(ClassName, elementName);
		// The toString of an xpath By begins with the 10-character prefix "By.xpath: ", and
		// substring(10) strips it to leave the raw xpath, which is why the element must be
		// declared by xpath.
		return driver.findElement(By.xpath(pageElem.getBy().toString().trim().substring(10)));
	}

	/**
	 * Supported method to get list of web elements
	 * 
	 * Make sure to specify the findBy 'xpath' before the locator
	 */
	public static List<WebElement> getListWebElement(String ClassName, String elementName) throws Exception {
		PageElement pageElem = ReflectionUtils.getPageElementByString(ClassName, elementName);
		// Uses the same xpath extraction as getWebElement; findElements returns an empty list
		// rather than throwing when nothing matches.
		return driver.findElements(By.xpath(pageElem.getBy().toString().trim().substring(10)));
	}

	/**
	 * Method to compare list ignoring order
	 */
	public static boolean compareListIgnoringOrder(List<String> list1, List<String> list2) {
		// Duplicates collapse, so [a, a, b] counts as equal to [b, a]; how often each value occurs
		// is not compared.
		HashSet<String> set1 = new HashSet<>(list1);
		HashSet<String> set2 = new HashSet<>(list2);
		return set1.equals(set2);
	}

	/**
	 * Clear text from text box
	 */
	public static boolean clearText(String ClassName, String elementName) throws Exception {
		// The lookup runs outside the try, so an unknown element name throws to the caller instead
		// of returning false.
		ReflectionUtils.getPageElementByString(ClassName, elementName);
		try {
			WebElement element = getWebElement(ClassName, elementName);
			element.click();
			element.clear();
			// After clearing, iOS taps the screen at (100, 100), in place of the keyboard close
			// used on other platforms.
			if(IS_IOS) {
				GeneralStep.TapByCoordinatesW3C(100, 100);
			} else {
				MobileSteps.closeKeyboard();
			}
			// Half-second pause after the keyboard step, before reporting success.
			Thread.sleep(500);

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;

	}
	
	/**
	 * Click element if visible
	 */
	public static void clickElementIfVisible(String ClassName, String elementName) throws Exception {
		PageElement pageElem;
	    try {
	        pageElem = ReflectionUtils.getPageElementByString(ClassName, elementName);
	    }
	    catch (NullPointerException ex) {
	        System.out.println("Error: reflection result is null " + ex.getMessage());
	        throw ex;
	    }

	    // Fails the step with an assertion when the element is not visible, before any click is
	    // tried.
	    Assert.assertTrue(pageElem.isVisible(), "Error: page element " + ClassName + " " + elementName + " is not visible");
	    try {
	        // Both catches only log and rethrow, so the caller still gets the original exception.
	        pageElem.tryClick();
	    } catch (ElementClickInterceptedException ex) {
	        System.out.println("Error: click intercepted " + ex.getMessage());
	        throw ex;
	    }
	    catch (Exception ex) {
	        System.out.println("Error: click failed " + ex.getMessage());
	        throw ex;
	    }
	}
	

	/**
	 * Checks if checkbox is checked
	 * 
	 */
	public static boolean checkboxIsChecked(String ClassName, String elementName) throws Exception {
		try {
			WebElement checkbox = getWebElement(ClassName, elementName);
			if(IS_IOS) {
				// iOS reports the checked state as value "1", and Android as a "checked" attribute
				// of "true" in any case; a missing attribute gives null, which falls into the
				// generic catch and returns false.
				return checkbox.getAttribute("value").equals("1");
			}
			else {
				return checkbox.getAttribute("checked").toLowerCase().equals("true");
			}

		}
		catch (NoSuchElementException e) {
			// A checkbox that cannot be found counts as unchecked.
			LOG.info("Checkbox " + ClassName + "." + elementName + " not found.");
			return false;
		}
		catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Check if element is on the left side of the page
	 * Return true if on left, false if on right
	 */
	public static boolean isElementOnLeftSide(WebElement element) {
        int windowWidth = driver.manage().window().getSize().getWidth();
        int elementX = element.getLocation().getX();

        // Integer halving: with a width of 1080 the split is at 540, so an element whose left edge
        // is at x=539 counts as left and one at x=540 as right; only the left edge is compared,
        // not the centre.
        return elementX < (windowWidth / 2);
    }

	/**
	 *
	 * Checks if element is clickable
	 *
	 */
	public static boolean isElementClickable(WebElement element) {
		try {
			// Waits at most 2 seconds; a timeout or any other failure gives false.
			WebDriverWait wait = new WebDriverWait(driver, Duration.ofSeconds(2));
			wait.until(ExpectedConditions.elementToBeClickable(element));
			return true;
		} catch (Exception e) {
			return false;
		}
	}




	/**
	 * Rest calls function for BS
	 */
	private static String getBasicAuthenticationHeader(String username, String password) {
		// Standard Basic scheme: "user:pass" Base64-encoded from bytes in the platform default
		// charset.
		String valueToEncode = username + ":" + password;
		return "Basic " + Base64.getEncoder().encodeToString(valueToEncode.getBytes());
	}

	/**
	 * Sets mobile devices offline on BrowserStack
	 */
	public static void setOfflineBS(Boolean offline) throws IOException {
		// The driver must be a RemoteWebDriver; its session id picks which BrowserStack session
		// the update targets.
		String sessionId = ((RemoteWebDriver) driver).getSessionId().toString();
		// The configuration key "browserstack.api.url" can override the base URL; otherwise the
		// BrowserStack cloud API host is used.
		String URL = Configuration.get("browserstack.api.url", "https://api-cloud.browserstack.com") + "/app-automate/sessions/" + sessionId + "/update_network.json";
		MediaType mediaType = MediaType.parse("application/json");
		RequestBody body = null;
		// true selects the "no-network" profile and false restores "4g-lte-good".
		if (offline) {
			body = RequestBody.create(mediaType, "{\"networkProfile\":\"no-network\"}");
		} else {
			body = RequestBody.create(mediaType, "{\"networkProfile\":\"4g-lte-good\"}");
		}
		// Credentials come from the BS_USER and BS_TOKEN environment variables; if they are unset,
		// the concatenation yields "null:null".
		Request request = new Request.Builder().url(URL).method("PUT", body).addHeader("Content-Type", "application/json").addHeader("Authorization", getBasicAuthenticationHeader(System.getenv("BS_USER"), System.getenv("BS_TOKEN"))).build();
		boolean done = false;
		// Up to three attempts. A 429 waits 10 s plus the 3 s in the catch; other IOExceptions
		// wait 3 s. Any other status, e.g. 500, counts as done, and three failures throw.
		for (int i = 0; ((i < 3) && !done); i++) {
			try {
				Response response = client.newCall(request).execute();
				System.out.println(response.toString());
				// The status code stays readable after close, since close only releases the
				// response body.
				response.close();
				if (response.code() == 429) {
					Util.Wait(10000);
					throw new IOException();
				}
				done = true;
			}
			catch (IOException e) {
				System.out.println(e);
				Util.Wait(3000);
			}
		}
		if (!done) {
			throw new IOException("the network profile of session " + sessionId + " was not set");
		}
	}
}
