/*
 * Cucumber steps that drive a mobile report form through Appium: they fill empty inputs and
 * drop-downs with fixed test values, record what each field shows, and assert that summaries,
 * auto-filled fields and device lists match. fillInFieldsReportForm walks a page in a set order,
 * calling fillInField or fillInDropDownMenu and then rememberFieldData, which stores
 * extractTextFromField's result in static per-page fields. The summary check reads those fields,
 * so a page must be remembered before its summary is checked, and devices must be counted before
 * the count is saved and compared. Element reads branch on IS_IOS.
 */
package test.steps;

import cucumber.api.java.en.And;

import io.appium.java_client.AppiumDriver;
import io.appium.java_client.android.AndroidDriver;
import io.appium.java_client.ios.IOSDriver;

import java.util.Arrays;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.testng.Assert;

import ta.common.CommonPage;
import ta.entities.elements.PageElement;
import ta.steps.UISteps;
import ta.utilities.ReflectionUtils;

import test.functions.Functions;

/**
 * All state is static, so remembered values and device counts outlive a single step and stay until
 * a later step overwrites them. The step patterns put an unescaped dot between two word groups, so
 * an argument such as ReportPage.emailField splits into class name ReportPage and field name
 * emailField. These are then passed to ReflectionUtils.getPageElementByString or
 * Functions.getWebElement to find the element.
 */
public class ReportPageSteps {

    private static Logger LOG = LoggerFactory.getLogger(ReportPageSteps.class);

    /**
     * Read once during class initialization, so every step here works with the driver CommonPage
     * returned at that moment rather than one fetched per call.
     */
    private static WebDriver driver = CommonPage.getDriver();

    /**
     * Platform flags are fixed at class initialization. Most branches test only IS_IOS, so any
     * driver that is not iOS takes the Android-style attribute reads (text, content-desc).
     */
    private static boolean IS_ANDROID = CommonPage.getDriverType().isAndroid();
    private static boolean IS_IOS = CommonPage.getDriverType().isIOS();
    private static final boolean IS_BS = CommonPage.getDriverType().isBS();
    /**
     * Casts the same driver to the Android or iOS Appium type according to IS_ANDROID; when
     * IS_ANDROID is false the iOS cast is the one applied.
     */
    private static AppiumDriver DRIVER = IS_ANDROID ? (AndroidDriver) CommonPage.getDriver() : (IOSDriver) CommonPage.getDriver();

    /**
     * numberOfDevices is overwritten by each countNumberOfDevices call, savedNumberOfDevices
     * copies it in saveNumberOfDevices, and checkNumberDevicesReduced requires the saved value to
     * be larger. Both start at 0.
     */
    private static int savedNumberOfDevices;
    private static int numberOfDevices;

    // Personal Information Page
    private static String holderNamePersonalInformationPage;
    /**
     * These and the field above hold what rememberFieldData read for the personal information
     * page, and the holder section of the summary check compares against them. Each stays null
     * until remembered, and a null one makes its summary comparison throw NullPointerException
     * when trim or toLowerCase is called on it.
     */
    private static String holderLastNamePersonalInformationPage;
    /**
     * Holds SI or NO derived from the checkbox state, not text read from the element; the summary
     * check compares it after trimming and lowercasing both sides.
     */
    private static String italianCitizenshipCheckboxPersonalInformationPage;
    private static String fiscalCodePersonalInformationPage;
    private static String sexPersonalInformationPage;
    private static String nationalityBirthPersonalInformationPage;
    private static String birthProvincePersonalInformationPage;
    private static String cityBirthPersonalInformationPage;
    private static String dateBirthPersonalInformationPage;
    private static String nationalityResidencePersonalInformationPage;
    private static String provincePersonalInformationPage;
    private static String municipalityPersonalInformationPage;
    private static String addressPersonalInformationPage;
    private static String streetNumberPersonalInformationPage;
    private static String postalCodePersonalInformationPage;
    private static String mobilePhonePersonalInformationPage;
    private static String phonePersonalInformationPage;
    private static String PECAddressPersonalInformationPage;
    private static String emailPersonalInformationPage;

    // Local Information Page
    private static String verifiedLocalLocalInformationPage;
    /**
     * Remembered under local information and checked by the summary section of the same name.
     * Capacity, postal code and the two subscription dates are compared case-sensitively; the
     * other checked values are compared ignoring case.
     */
    private static String innerSurfaceLocalInformationPage;
    private static String outerSurfaceLocalInformationPage;
    private static String localCapacityLocalInformationPage;
    private static String localGenreLocalInformationPage;
    private static String localSpaceLocalInformationPage;
    private static String executionTypeLocalInformationPage;
    private static String categoryLocalInformationPage;
    private static String numberRoomsLocalInformationPage;
    private static String provinceLocalInformationPage;
    private static String municipalityLocalInformationPage;
    private static String addressLocalInformationPage;
    private static String streetNumberLocalInformationPage;
    private static String postalCodeLocalInformationPage;
    private static String sportingAndSpecialEventsLocalInformationPage;
    private static String typeOfSubscriptionLocalInformationPage;
    private static String subscriptionStartDateLocalInformationPage;
    private static String subscriptionExpiryDateLocalInformationPage;

    // Repertoire Performed Page
    private static String trackRepertoirePerformedPage;
    /**
     * Track and author are checked together: the trackSummary element must contain both,
     * lowercased. The palimpsest needs an exact trimmed, case-insensitive match.
     */
    private static String authorRepertoirePerformedPage;
    private static String palimpsestRepertoirePerformedPage;


    // Declaration by the party
    private static String nameDeclarationByThePartyPage;
    /**
     * Remembered under declaration by the party and checked by the summary section of the same
     * name. Birth date and the devices-installed value are compared with trim only and keep case;
     * the rest also ignore case.
     */
    private static String lastNameDeclarationByThePartyPage;
    private static String placeOfBirthDeclarationByThePartyPage;
    private static String dateBirthDeclarationByThePartyPage;
    private static String roleDeclarationByThePartyPage;
    private static String devicesInstalledDeclarationByThePartyPage;
    private static String otherStatementsDeclarationByThePartyPage;


    // Company Data Page
    private static String legalFormCompanyDataPage;
    /**
     * Remembered under company data and checked by the company summary section.
     * legalFormCompanyDataPage is also read by fillInField to choose which fiscal code to type
     * into the company fiscal code field.
     */
    private static String legalNatureCompanyDataPage;
    private static String companyNameCompanyDataPage;
    private static String VATNumberCompanyDataPage;
    private static String fiscalCodeCompanyDataPage;
    private static String countryHeadquartersCompanyDataPage;
    private static String provinceCompanyDataPage;
    private static String municipalityCompanyDataPage;
    private static String addressCompanyDataPage;
    private static String streetNumberCompanyDataPage;
    private static String postalCodeCompanyDataPage;
    private static String PECAddressCompanyDataPage;
    private static String emailCompanyDataPage;

    // Holder Data Page
    private static String holderNameHolderDataPage;
    /**
     * Remembered under holder data and checked by the holder/legal representative summary section,
     * while the similarly named personal-information fields serve the holder section.
     */
    private static String holderLastNameHolderDataPage;
    private static String italianCitizenshipCheckboxHolderDataPage;
    private static String fiscalCodeHolderDataPage;
    private static String nationalityBirthHolderDataPage;
    private static String birthProvinceHolderDataPage;
    private static String cityBirthHolderDataPage;
    private static String dateBirthHolderDataPage;
    private static String nationalityResidenceHolderDataPage;
    private static String provinceHolderDataPage;
    private static String municipalityHolderDataPage;
    private static String addressHolderDataPage;
    private static String streetNumberHolderDataPage;
    private static String postalCodeHolderDataPage;
    private static String sexHolderDataPage;
    private static String mobilePhoneHolderDataPage;
    private static String phoneHolderDataPage;
    private static String PECAddressHolderDataPage;
    private static String emailHolderDataPage;

    /**
     * Focuses the drop-down search box by tapping at its horizontal centre, a fixed distance below
     * its top, then types the text with UISteps.fillInputBox. Visibility is awaited first, with a
     * limit argument of 10, because location and size are read from the element. Example: a box at
     * x=0, y=400 that is 600 wide gets a tap at (300, 640) on Android and at (300, 475) on iOS.
     */
    @And("^I write \"(.+)\" in the search box (\\w+).(\\w+)$")
    public static void writeInSearchBox(String text, String className, String fieldName) throws Exception {
        GeneralStep.waitForElementVisibility(className, fieldName, 10);
        PageElement searchBox = ReflectionUtils.getPageElementByString(className, fieldName);
        WebElement searchBoxElem = driver.findElement(searchBox.getBy());
        if (IS_IOS) {
            // iOS uses the smaller offset of 75; every other platform takes the else branch with
            // 240.
            int y = searchBoxElem.getLocation().getY() + 75;
            int x = searchBoxElem.getLocation().getX() + searchBoxElem.getSize().getWidth() / 2;
            GeneralStep.TapByCoordinatesW3C(x, y);
        } else {
            int y = searchBoxElem.getLocation().getY() + 240;
            int x = searchBoxElem.getLocation().getX() + searchBoxElem.getSize().getWidth() / 2;
            GeneralStep.TapByCoordinatesW3C(x, y);
        }
        // fillInputBox resolves the box again by class and field name, so the typed text goes to
        // that element, not to whatever lay under the tap point.
        UISteps.fillInputBox(text, className, fieldName);
    }

    /**
     * Same tap-then-type sequence as writeInSearchBox but with larger offsets, 105 on iOS and 340
     * otherwise; fillInDropDownMenu uses it only for address drop-downs. Example: a box at x=20,
     * y=300 that is 500 wide is tapped at (270, 640) on Android and at (270, 405) on iOS.
     */
    @And("^I write address \"(.+)\" in the search box (\\w+).(\\w+)$")
    public static void writeAddressInSearchBox(String text, String className, String fieldName) throws Exception {
        GeneralStep.waitForElementVisibility(className, fieldName, 10);
        PageElement searchBox = ReflectionUtils.getPageElementByString(className, fieldName);
        WebElement searchBoxElem = driver.findElement(searchBox.getBy());
        if (IS_IOS) {
            int y = searchBoxElem.getLocation().getY() + 105;
            int x = searchBoxElem.getLocation().getX() + searchBoxElem.getSize().getWidth() / 2;
            GeneralStep.TapByCoordinatesW3C(x, y);
        } else {
            int y = searchBoxElem.getLocation().getY() + 340;
            int x = searchBoxElem.getLocation().getX() + searchBoxElem.getSize().getWidth() / 2;
            GeneralStep.TapByCoordinatesW3C(x, y);
        }
        UISteps.fillInputBox(text, className, fieldName);
    }

    /**
     * Reads an input's current text. On iOS it uses the value attribute, falling back to label
     * when value is null; elsewhere it uses the text attribute. The placeholder Inserisci is
     * mapped to an empty string so callers see an unfilled input as empty; the match is exact, so
     * text that merely contains the placeholder is returned unchanged. If the chosen attribute is
     * null, the equals call throws NullPointerException.
     */
    public static String extractFieldText(WebElement elem) {
        String text;
        if (IS_IOS) {
            text = elem.getAttribute("value");
            if (text == null) {
                text = elem.getAttribute("label");
            }
        } else {
            text = elem.getAttribute("text");
        }

        if (text.equals("Inserisci")){
            text = "";
        }
        return text;
    }

    /**
     * Reads a drop-down's displayed option from label on iOS or content-desc elsewhere. Unlike
     * extractFieldText, it neither maps placeholders nor guards against null, so callers test for
     * Seleziona or Inserisci themselves, and a missing attribute reaches them as null.
     */
    public static String extractDropdownMenuText(WebElement elem) {
        return IS_IOS ? elem.getAttribute("label") : elem.getAttribute("content-desc");
    }

    /**
     * Compares a report field with the value LocalDetailPageSteps recorded from the local detail
     * page. The branch is chosen by the first substring found in the lowercased field name, tested
     * in the order shown, so a name that matches none of them passes with no assertion. For
     * example, streetNumberField lowercases to streetnumberfield, misses vatnumber through
     * address, and lands in the street-number branch.
     */
    @And("^I check the automatic filling of the field (\\w+).(\\w+)$")
    public static void checkAutoFillingField(String className, String fieldName) throws Exception {
        String elementText = "";
        try {
            WebElement elem = Functions.getWebElement(className, fieldName);

            // The input text from extractFieldText must equal the detail-page VAT number ignoring
            // case, but surrounding spaces still count; the fiscal code branch below applies the
            // same rule.
            if (fieldName.toLowerCase().contains("vatnumber")) {
                elementText = extractFieldText(elem);
                Assert.assertTrue(elementText.toLowerCase().equals(LocalDetailPageSteps.getVATNumber().toLowerCase()),
                        "VAT number in local detail page: " + LocalDetailPageSteps.getVATNumber() + ", VAT number in report: "
                                + elementText);
            } else if (fieldName.toLowerCase().contains("fiscalcode")) {
                elementText = extractFieldText(elem);
                Assert.assertTrue(elementText.toLowerCase().equals(LocalDetailPageSteps.getFiscalCode().toLowerCase()),
                        "Fiscal code in local detail page: " + LocalDetailPageSteps.getFiscalCode() + ", fiscal code in report: "
                                + elementText);
            } else if (fieldName.toLowerCase().contains("verifiedlocal")) {
                // The local name alone is also trimmed on both sides before the case-insensitive
                // comparison.
                elementText = extractFieldText(elem);
                Assert.assertTrue(elementText.toLowerCase().trim().equals(LocalDetailPageSteps.getLocalName().toLowerCase().trim()),
                        "Local name in local detail page: " + LocalDetailPageSteps.getLocalName() + ", " +
                                "local name in report: " + elementText);
            } else if (fieldName.toLowerCase().contains("genre")) {
                // When the detail page had no genre, the report must still show a placeholder,
                // tested with contains; otherwise trimmed, case-insensitive equality is required.
                elementText = extractDropdownMenuText(elem);
                if (LocalDetailPageSteps.getLocalGenre().equals("")) {
                    Assert.assertTrue(elementText.contains("Seleziona") | elementText.contains("Inserisci"));
                } else {
                    Assert.assertTrue(elementText.toLowerCase().trim().equals(LocalDetailPageSteps.getLocalGenre().toLowerCase().trim()),
                            "Local genre in local detail page: " + LocalDetailPageSteps.getLocalGenre() + ", " +
                                    "local genre in report: " + elementText);
                }
            } else if (fieldName.toLowerCase().contains("address")) {
                // Every character except letters and whitespace is removed from the detail-page
                // address, and the report text must be contained in the result, ignoring case.
                // Example: Via Verdi 12/B becomes Via Verdi B, which contains via verdi.
                elementText = extractDropdownMenuText(elem);
                Assert.assertTrue(LocalDetailPageSteps.getLocalAddress().replaceAll("[^a-zA-Z\\s]", "").toLowerCase().contains(elementText.toLowerCase()),
                        "Local address in local detail page: " + LocalDetailPageSteps.getLocalAddress().replaceAll("[^a-zA-Z\\s]", "") + ", " +
                                "local address in report: " + elementText);
            } else if (fieldName.toLowerCase().contains("streetnumber")) {
                // Keeps only digits and slashes from the detail-page address and requires exact
                // equality with the report text. Example: Via Verdi 12/3 gives 12/3, so the field
                // must read exactly 12/3 with no spaces.
                elementText = extractFieldText(elem);
                Assert.assertTrue(elementText.equals(LocalDetailPageSteps.getLocalAddress().replaceAll("[^0-9/]", "")),
                        "Street number in local detail page: " + LocalDetailPageSteps.getLocalAddress().replaceAll("[^0-9/]", "") + ", " +
                                "street number in report: " + elementText);
            } else if (fieldName.toLowerCase().contains("expiry")) {
                // With no last subscription on the detail page, the drop-down must show exactly
                // one of the two placeholders. Otherwise its text must equal the subscription
                // value with everything but digits and hyphens removed, so x 1-2 y becomes 1-2.
                elementText = extractDropdownMenuText(elem);
                if (LocalDetailPageSteps.getLastSubscription().equals("")) {
                    Assert.assertTrue(elementText.equals("Seleziona") | elementText.equals("Inserisci"));
                } else {
                    Assert.assertTrue(elementText.equals(LocalDetailPageSteps.getLastSubscription().replaceAll("[^0-9-]", "")),
                            "Subscription expiration date in local detail page: " + LocalDetailPageSteps.getLastSubscription().replaceAll("[^0-9-]", "") + ", " +
                                    "subscription expiration date in report: " + elementText);
                }
            }

        } catch (Exception e) {
            // Failed lookups, and a null value passed to toLowerCase, are printed and fail the
            // step, as the TestNG Assert failures do.
            e.printStackTrace();
            throw e;
        }
    }


    /**
     * Fills one named form page field by field: each element is scrolled into view, filled only if
     * empty, and then remembered for the summary check. The header position and screen centre are
     * taken once at the start and used only by the declaration page taps. A page name that matches
     * no case does nothing.
     */
    @And("^I fill in the fields on the \"(.+)\" page$")
    public static void fillInFieldsReportForm(String page) throws Exception {
        WebElement reportTitle = Functions.getWebElement("ReportPage", "reportPageHeader");
        int reportTitleY = reportTitle.getLocation().getY();
        // Half the window width, for example 540 for a window 1080 wide, paired with the header's
        // y as a tap point.
        int middleScreenX = driver.manage().window().getSize().width / 2;

        switch (page) {
            case "company data":
                // Remembering right after each fill means the stored value is what the form shows
                // after typing, or the value it already held when the field was skipped as filled.
                fillInField("ReportPage", "VATNumberField");
                rememberFieldData("ReportPage", "VATNumberField", page);
                ScrollSteps.scrollDownUntilDisplayed("ReportPage", "companyFiscalCodeField");
                // The legal form is remembered only after the company fiscal code has been filled.
                // fillInField therefore sees the legal form stored by an earlier pass over this
                // page, or null on the first one, when it chooses the fiscal code value.
                fillInField("ReportPage", "companyFiscalCodeField");
                rememberFieldData("ReportPage", "companyFiscalCodeField", page);
                ScrollSteps.scrollDownUntilDisplayed("ReportPage", "companyNameField");
                fillInField("ReportPage", "companyNameField");
                rememberFieldData("ReportPage", "companyNameField", page);
                ScrollSteps.scrollDownUntilDisplayed("ReportPage", "legalFormDropdownMenu");
                fillInDropDownMenu("ReportPage", "legalFormDropdownMenu");
                rememberFieldData("ReportPage", "legalFormDropdownMenu", page);
                ScrollSteps.scrollDownUntilDisplayed("ReportPage", "legalFormDropdownMenu");
                fillInDropDownMenu("ReportPage", "legalNatureDropdownMenu");
                rememberFieldData("ReportPage", "legalNatureDropdownMenu", page);
                ScrollSteps.scrollDownUntilDisplayed("ReportPage", "countryHeadquartersDropdownMenu");
                fillInDropDownMenu("ReportPage", "countryHeadquartersDropdownMenu");
                rememberFieldData("ReportPage", "countryHeadquartersDropdownMenu", page);
                ScrollSteps.scrollDownUntilDisplayed("ReportPage", "provinceDropdownMenu");
                fillInDropDownMenu("ReportPage", "provinceDropdownMenu");
                rememberFieldData("ReportPage", "provinceDropdownMenu", page);
                ScrollSteps.scrollDownUntilDisplayed("ReportPage", "municipalityDropdownMenu");
                fillInDropDownMenu("ReportPage", "municipalityDropdownMenu");
                rememberFieldData("ReportPage", "municipalityDropdownMenu", page);
                ScrollSteps.scrollDownUntilDisplayed("ReportPage", "addressDropdownMenu");
                fillInDropDownMenu("ReportPage", "addressDropdownMenu");
                rememberFieldData("ReportPage", "addressDropdownMenu", page);
                ScrollSteps.scrollDownUntilDisplayed("ReportPage", "streetNumberField");
                fillInField("ReportPage", "streetNumberField");
                rememberFieldData("ReportPage", "streetNumberField", page);
                ScrollSteps.scrollDownUntilDisplayed("ReportPage", "postalCodeField");
                fillInField("ReportPage", "postalCodeField");
                rememberFieldData("ReportPage", "postalCodeField", page);
                ScrollSteps.scrollDownUntilDisplayed("ReportPage", "PECAddressField");
                fillInField("ReportPage", "PECAddressField");
                rememberFieldData("ReportPage","PECAddressField", page);
                ScrollSteps.scrollDownUntilDisplayed("ReportPage", "emailField");
                fillInField("ReportPage", "emailField");
                rememberFieldData("ReportPage","emailField", page);
                // The agreement checkbox is clicked last, once per call, and its state is not read
                // first.
                UISteps.clickElement("ReportPage", "agreementCheckbox");
                break;

            case "holder data":
                // The holder name and last name are filled before any scroll, so they must already
                // be on screen.
                fillInField("ReportPage", "holderNameField");
                rememberFieldData("ReportPage", "holderNameField", page);
                fillInField("ReportPage", "holderLastNameField");
                rememberFieldData("ReportPage", "holderLastNameField", page);
                // The citizenship checkbox is only remembered, never clicked, so the stored SI or
                // NO reflects whatever state the form already had.
                rememberFieldData("ReportPage", "italianCitizenshipCheckbox", page);
                ScrollSteps.scrollDownUntilDisplayed("ReportPage", "fiscalCodeField");
                fillInField("ReportPage", "fiscalCodeField");
                rememberFieldData("ReportPage", "fiscalCodeField", page);
                ScrollSteps.scrollDownUntilDisplayed("ReportPage", "nationalityBirthDropdownMenu");
                fillInDropDownMenu("ReportPage", "nationalityBirthDropdownMenu");
                rememberFieldData("ReportPage", "nationalityBirthDropdownMenu", page);
                ScrollSteps.scrollDownUntilDisplayed("ReportPage", "birthProvinceDropdownMenu");
                fillInDropDownMenu("ReportPage", "birthProvinceDropdownMenu");
                rememberFieldData("ReportPage", "birthProvinceDropdownMenu", page);
                ScrollSteps.scrollDownUntilDisplayed("ReportPage", "cityBirthDropdownMenu");
                fillInDropDownMenu("ReportPage", "cityBirthDropdownMenu");
                rememberFieldData("ReportPage", "cityBirthDropdownMenu", page);
                ScrollSteps.scrollDownUntilDisplayed("ReportPage", "dateBirthDropdownMenu");
                fillInDropDownMenu("ReportPage", "dateBirthDropdownMenu");
                rememberFieldData("ReportPage", "dateBirthDropdownMenu", page);
                ScrollSteps.scrollDownUntilDisplayed("ReportPage", "nationalityResidenceDropdownMenu");
                fillInDropDownMenu("ReportPage", "nationalityResidenceDropdownMenu");
                rememberFieldData("ReportPage", "nationalityResidenceDropdownMenu", page);
                ScrollSteps.scrollDownUntilDisplayed("ReportPage", "provinceDropdownMenu");
                fillInDropDownMenu("ReportPage", "provinceDropdownMenu");
                rememberFieldData("ReportPage", "provinceDropdownMenu", page);
                ScrollSteps.scrollDownUntilDisplayed("ReportPage", "municipalityDropdownMenu");
                fillInDropDownMenu("ReportPage", "municipalityDropdownMenu");
                rememberFieldData("ReportPage", "municipalityDropdownMenu", page);
                ScrollSteps.scrollDownUntilDisplayed("ReportPage", "addressDropdownMenu");
                fillInDropDownMenu("ReportPage", "addressDropdownMenu");
                rememberFieldData("ReportPage", "addressDropdownMenu", page);
                ScrollSteps.scrollDownUntilDisplayed("ReportPage", "streetNumberField");
                fillInField("ReportPage", "streetNumberField");
                rememberFieldData("ReportPage", "streetNumberField", page);
                ScrollSteps.scrollDownUntilDisplayed("ReportPage", "postalCodeField");
                fillInField("ReportPage", "postalCodeField");
                rememberFieldData("ReportPage", "postalCodeField", page);
                ScrollSteps.scrollDownUntilDisplayed("ReportPage", "sexDropdownMenu");
                fillInDropDownMenu("ReportPage", "sexDropdownMenu");
                rememberFieldData("ReportPage", "sexDropdownMenu", page);
                ScrollSteps.scrollDownUntilDisplayed("ReportPage", "mobilePhoneField");
                fillInField("ReportPage", "mobilePhoneField");
                rememberFieldData("ReportPage","mobilePhoneField", page);
                ScrollSteps.scrollDownUntilDisplayed("ReportPage", "phoneField");
                fillInField("ReportPage", "phoneField");
                rememberFieldData("ReportPage","phoneField", page);
                ScrollSteps.scrollDownUntilDisplayed("ReportPage", "PECAddressField");
                fillInField("ReportPage", "PECAddressField");
                rememberFieldData("ReportPage","PECAddressField", page);
                ScrollSteps.scrollDownUntilDisplayed("ReportPage", "emailField");
                fillInField("ReportPage", "emailField");
                rememberFieldData("ReportPage","emailField", page);
                break;

            case "personal information":
                // The fiscal code is chosen through fiscalCodeMenu but remembered by reading
                // fiscalCodeField, the element whose text the holder summary is compared with.
                fillInDropDownMenu("ReportPage","fiscalCodeMenu");
                rememberFieldData("ReportPage", "fiscalCodeField", page);
                ScrollSteps.scrollDownUntilDisplayed("ReportPage", "holderNameField");
                fillInField("ReportPage", "holderNameField");
                rememberFieldData("ReportPage", "holderNameField", page);
                fillInField("ReportPage", "holderLastNameField");
                rememberFieldData("ReportPage", "holderLastNameField", page);
                rememberFieldData("ReportPage", "italianCitizenshipCheckbox", page);
                // Sex is filled without a preceding scroll, directly after the name inputs.
                fillInDropDownMenu("ReportPage", "sexDropdownMenu");
                rememberFieldData("ReportPage", "sexDropdownMenu", page);
                ScrollSteps.scrollDownUntilDisplayed("ReportPage", "nationalityBirthDropdownMenu");
                fillInDropDownMenu("ReportPage", "nationalityBirthDropdownMenu");
                rememberFieldData("ReportPage", "nationalityBirthDropdownMenu", page);
                ScrollSteps.scrollDownUntilDisplayed("ReportPage", "birthProvinceDropdownMenu");
                fillInDropDownMenu("ReportPage", "birthProvinceDropdownMenu");
                rememberFieldData("ReportPage", "birthProvinceDropdownMenu", page);
                ScrollSteps.scrollDownUntilDisplayed("ReportPage", "cityBirthDropdownMenu");
                fillInDropDownMenu("ReportPage", "cityBirthDropdownMenu");
                rememberFieldData("ReportPage", "cityBirthDropdownMenu", page);
                ScrollSteps.scrollDownUntilDisplayed("ReportPage", "dateBirthDropdownMenu");
                fillInDropDownMenu("ReportPage", "dateBirthDropdownMenu");
                rememberFieldData("ReportPage", "dateBirthDropdownMenu", page);
                ScrollSteps.scrollDownUntilDisplayed("ReportPage", "nationalityResidenceDropdownMenu");
                fillInDropDownMenu("ReportPage", "nationalityResidenceDropdownMenu");
                rememberFieldData("ReportPage", "nationalityResidenceDropdownMenu", page);
                ScrollSteps.scrollDownUntilDisplayed("ReportPage", "provinceDropdownMenu");
                fillInDropDownMenu("ReportPage", "provinceDropdownMenu");
                rememberFieldData("ReportPage", "provinceDropdownMenu", page);
                ScrollSteps.scrollDownUntilDisplayed("ReportPage", "municipalityDropdownMenu");
                fillInDropDownMenu("ReportPage", "municipalityDropdownMenu");
                rememberFieldData("ReportPage", "municipalityDropdownMenu", page);
                ScrollSteps.scrollDownUntilDisplayed("ReportPage", "addressDropdownMenu");
                fillInDropDownMenu("ReportPage", "addressDropdownMenu");
                rememberFieldData("ReportPage", "addressDropdownMenu", page);
                ScrollSteps.scrollDownUntilDisplayed("ReportPage", "streetNumberField");
                fillInField("ReportPage", "streetNumberField");
                rememberFieldData("ReportPage", "streetNumberField", page);
                ScrollSteps.scrollDownUntilDisplayed("ReportPage", "postalCodeField");
                fillInField("ReportPage", "postalCodeField");
                rememberFieldData("ReportPage", "postalCodeField", page);
                ScrollSteps.scrollDownUntilDisplayed("ReportPage", "mobilePhoneField");
                fillInField("ReportPage", "mobilePhoneField");
                rememberFieldData("ReportPage","mobilePhoneField", page);
                ScrollSteps.scrollDownUntilDisplayed("ReportPage", "phoneField");
                fillInField("ReportPage", "phoneField");
                rememberFieldData("ReportPage","phoneField", page);
                ScrollSteps.scrollDownUntilDisplayed("ReportPage", "PECAddressField");
                fillInField("ReportPage", "PECAddressField");
                rememberFieldData("ReportPage","PECAddressField", page);
                ScrollSteps.scrollDownUntilDisplayed("ReportPage", "emailField");
                fillInField("ReportPage", "emailField");
                rememberFieldData("ReportPage","emailField", page);

                break;

            case "local information":
                // The genre and space drop-downs hit the first two branches of fillInDropDownMenu,
                // which reopen them and pick aeroOption whatever they currently show; the other
                // elements on this page are filled only when empty.
                fillInField("ReportPage", "verifiedLocalField");
                rememberFieldData("ReportPage", "verifiedLocalField", page);
                ScrollSteps.scrollDownUntilDisplayed("ReportPage", "localGenreDropdownMenu");
                fillInDropDownMenu("ReportPage", "localGenreDropdownMenu");
                rememberFieldData("ReportPage", "localGenreDropdownMenu", page);
                ScrollSteps.scrollDownUntilDisplayed("ReportPage", "localSpaceDropdownMenu");
                fillInDropDownMenu("ReportPage", "localSpaceDropdownMenu");
                rememberFieldData("ReportPage", "localSpaceDropdownMenu", page);
                ScrollSteps.scrollDownUntilDisplayed("ReportPage", "localCapacityField");
                fillInField("ReportPage", "localCapacityField");
                rememberFieldData("ReportPage", "localCapacityField", page);
                ScrollSteps.scrollDownUntilDisplayed("ReportPage", "executionTypeDropdownMenu");
                fillInDropDownMenu("ReportPage", "executionTypeDropdownMenu");
                rememberFieldData("ReportPage", "executionTypeDropdownMenu", page);
                ScrollSteps.scrollDownUntilDisplayed("ReportPage", "provinceDropdownMenu");
                fillInDropDownMenu("ReportPage", "provinceDropdownMenu");
                rememberFieldData("ReportPage", "provinceDropdownMenu", page);
                ScrollSteps.scrollDownUntilDisplayed("ReportPage", "municipalityDropdownMenu");
                fillInDropDownMenu("ReportPage", "municipalityDropdownMenu");
                rememberFieldData("ReportPage", "municipalityDropdownMenu", page);
                ScrollSteps.scrollDownUntilDisplayed("ReportPage", "addressDropdownMenu");
                fillInDropDownMenu("ReportPage", "addressDropdownMenu");
                rememberFieldData("ReportPage", "addressDropdownMenu", page);
                ScrollSteps.scrollDownUntilDisplayed("ReportPage", "streetNumberField");
                fillInField("ReportPage", "streetNumberField");
                rememberFieldData("ReportPage", "streetNumberField", page);
                ScrollSteps.scrollDownUntilDisplayed("ReportPage", "postalCodeField");
                fillInField("ReportPage", "postalCodeField");
                rememberFieldData("ReportPage", "postalCodeField", page);
                ScrollSteps.scrollDownUntilDisplayed("ReportPage", "sportingAndSpecialEventsDropdownMenu");
                fillInDropDownMenu("ReportPage", "sportingAndSpecialEventsDropdownMenu");
                rememberFieldData("ReportPage", "sportingAndSpecialEventsDropdownMenu", page);
                ScrollSteps.scrollDownUntilDisplayed("ReportPage", "typeOfSubscriptionDropdownMenu");
                fillInDropDownMenu("ReportPage", "typeOfSubscriptionDropdownMenu");
                rememberFieldData("ReportPage", "typeOfSubscriptionDropdownMenu", page);
                ScrollSteps.scrollDownUntilDisplayed("ReportPage", "subscriptionStartDateDropdownMenu");
                fillInDropDownMenu("ReportPage", "subscriptionStartDateDropdownMenu");
                rememberFieldData("ReportPage", "subscriptionStartDateDropdownMenu", page);
                ScrollSteps.scrollDownUntilDisplayed("ReportPage", "subscriptionExpiryDateDropdownMenu");
                fillInDropDownMenu("ReportPage", "subscriptionExpiryDateDropdownMenu");
                rememberFieldData("ReportPage", "subscriptionExpiryDateDropdownMenu", page);

                break;

            case ("how many devices"):
                // Both counts are filled but not remembered, and no summary section reads them.
                fillInField("ReportPage", "devicesNumberField");
                fillInField("ReportPage", "numberOfSpeakersField");
                break;

            case "repertoire performed":
                // addTrackButton is clicked on every call, even if a track was added before, and
                // then trackField and authorField are filled without scrolling.
                UISteps.clickElement("ReportPage", "addTrackButton");
                fillInField("ReportPage", "trackField");
                rememberFieldData("ReportPage", "trackField", page);
                fillInField("ReportPage", "authorField");
                rememberFieldData("ReportPage", "authorField", page);
                ScrollSteps.scrollDownUntilDisplayed("ReportPage", "palimpsestField");
                fillInField("ReportPage", "palimpsestField");
                rememberFieldData("ReportPage", "palimpsestField", page);
                break;

            case "declaration by the party":
                fillInField("ReportPage", "nameField");
                rememberFieldData("ReportPage", "nameField", page);
                fillInField("ReportPage", "lastNameField");
                rememberFieldData("ReportPage", "lastNameField", page);
                fillInDropDownMenu("ReportPage", "placeOfBirthDropdownMenu");
                rememberFieldData("ReportPage", "placeOfBirthDropdownMenu", page);
                ScrollSteps.scrollDownUntilDisplayed("ReportPage", "dateBirthDropdownMenu");
                fillInDropDownMenu("ReportPage", "dateBirthDropdownMenu");
                rememberFieldData("ReportPage", "dateBirthDropdownMenu", page);
                ScrollSteps.scrollDownUntilDisplayed("ReportPage", "roleField");
                fillInField("ReportPage", "roleField");
                rememberFieldData("ReportPage", "roleField", page);
                // Taps at the screen's horizontal centre and at the header's y as measured at the
                // start of the method, before any scrolling, both after the role input and after
                // the devices drop-down. After the second tap, the drop-down is remembered.
                GeneralStep.TapByCoordinatesW3C(middleScreenX, reportTitleY);
                ScrollSteps.scrollDownUntilDisplayed("ReportPage", "devicesInstalledDropdownMenu");
                fillInDropDownMenu("ReportPage", "devicesInstalledDropdownMenu");
                GeneralStep.TapByCoordinatesW3C(middleScreenX, reportTitleY);
                rememberFieldData("ReportPage", "devicesInstalledDropdownMenu", page);
                ScrollSteps.scrollDownUntilDisplayed("ReportPage", "otherStatementsTextBox");
                fillInField("ReportPage", "otherStatementsTextBox");
                rememberFieldData("ReportPage", "otherStatementsTextBox", page);
                break;
        }
    }

    /**
     * Asserts that the error element is present only while the drop-down shows a placeholder,
     * tested with contains. A filled drop-down passes without the error element being looked up at
     * all.
     */
    @And("^if the drop-down menu (\\w+).(\\w+) is not filled in, I check there is (\\w+).(\\w+) error message$")
    public static void checkDropdownMenuMandatoryField(String dropdownMenuClass, String dropdownMenuField, String errorMessageClass, String errorMessageField) throws Exception {
        PageElement dropdownMenu = ReflectionUtils.getPageElementByString(dropdownMenuClass, dropdownMenuField);
        WebElement dropdownMenuElem = driver.findElement(dropdownMenu.getBy());
        String dropdownMenuOption = extractDropdownMenuText(dropdownMenuElem);
        if (dropdownMenuOption.contains("Seleziona") | dropdownMenuOption.contains("Inserisci")) {
            PageElement mandatoryFieldErrorMessage =
                    ReflectionUtils.getPageElementByString(errorMessageClass, errorMessageField);
            Assert.assertTrue(mandatoryFieldErrorMessage.isPresent(), "mandatory field error message of " + dropdownMenuClass + "." + dropdownMenuField + " is missing");
        }
    }

    /**
     * Scrolls the list inside scrollablePortionPage and counts the texts ScrollSteps collected.
     * numberOfDevices is overwritten on each call, so it reflects the latest count only.
     */
    @And("^I count the number of items in the device list (\\w+).(\\w+)$")
    public static void countNumberOfDevices(String classNameList, String fieldNameList) throws Exception {
            ScrollSteps.scrollList("ReportPage", "scrollablePortionPage", classNameList, fieldNameList);
            List<String> textDeviceButton = ScrollSteps.getScrolledList();
            numberOfDevices = textDeviceButton.size();
            LOG.info("there are " + numberOfDevices + " selectable device types");
    }

    @And("I save the number of device buttons in the list")
    public static void saveNumberOfDevices(){
        // Snapshot for checkNumberDevicesReduced; if no count has run yet, 0 is saved.
        savedNumberOfDevices = numberOfDevices;
    }

    @And("I verify that the number of device buttons has reduced")
    public static void checkNumberDevicesReduced(){
        // The comparison is strict: equal counts fail, and so does a saved 0.
        Assert.assertTrue(savedNumberOfDevices>numberOfDevices,"the number of device buttons has not been reduced");
    }

    /**
     * Selects a value in a drop-down. Genre and space are always reopened and set to the
     * aeroOption element. Any other drop-down is touched only while it shows a placeholder, and
     * its field name picks a search term and option element, tested in order. Examples:
     * countryHeadquartersDropdownMenu gets the Italy option, cityBirthDropdownMenu the Turin one,
     * subscriptionStartDateDropdownMenu the first day in the calendar, and legalFormDropdownMenu
     * the first listed option. A filled drop-down is only logged.
     */
    @And("^if it is not filled in, I fill in the dropdown menu (\\w+).(\\w+)$")
    public static void fillInDropDownMenu(String dropdownMenuClass, String dropdownMenuField) throws Exception {
        PageElement dropdownMenu = ReflectionUtils.getPageElementByString(dropdownMenuClass, dropdownMenuField);
        WebElement dropdownMenuElem = driver.findElement(dropdownMenu.getBy());
        String dropdownMenuOption = extractDropdownMenuText(dropdownMenuElem);

        // These two branches key on the field name alone and run before the placeholder test, so
        // the option text read above does not affect them.
        if (dropdownMenuField.equals("localGenreDropdownMenu") && !dropdownMenuField.toLowerCase().contains("aereo")){
            dropdownMenu.click();
            writeInSearchBox("Aereo", "ReportPage", "reportPageDropdownMenuSearchBox");
            GeneralStep.waitUntilElementDisplayed("ReportPage", "aeroOption");
            UISteps.clickElement("ReportPage", "aeroOption");
        } else if (dropdownMenuField.equals("localSpaceDropdownMenu") && !dropdownMenuField.toLowerCase().contains("aereo")){
            dropdownMenu.click();
            writeInSearchBox("Aereo", "ReportPage", "reportPageDropdownMenuSearchBox");
            GeneralStep.waitUntilElementDisplayed("ReportPage", "aeroOption");
            UISteps.clickElement("ReportPage", "aeroOption");
        } else if (dropdownMenuOption.contains("Seleziona") | dropdownMenuOption.contains("Inserisci")) {
            // Both nationality drop-downs and countryHeadquarters land here, because this test
            // comes before the others.
            if (dropdownMenuField.toLowerCase().contains("nationality") | (dropdownMenuField.toLowerCase().contains("country"))) {
                dropdownMenu.click();
                // Each search branch follows the same order: open the drop-down, type into
                // reportPageDropdownMenuSearchBox, wait for the option element to be displayed,
                // then click it.
                writeInSearchBox("Italia", "ReportPage", "reportPageDropdownMenuSearchBox");
                GeneralStep.waitUntilElementDisplayed("ReportPage", "ItalyOption");
                UISteps.clickElement("ReportPage", "ItalyOption");
            }  else if (dropdownMenuField.toLowerCase().contains("province") | dropdownMenuField.toLowerCase().contains("municipality") | dropdownMenuField.toLowerCase().contains("city") |dropdownMenuField.contains("placeOfBirth")) {
                dropdownMenu.click();
                writeInSearchBox("Torino", "ReportPage", "reportPageDropdownMenuSearchBox");
                GeneralStep.waitUntilElementDisplayed("ReportPage", "TurinOption");
                UISteps.clickElement("ReportPage", "TurinOption");
            }else if (dropdownMenuField.toLowerCase().contains("address")) {
                dropdownMenu.click();
                // Address searches use writeAddressInSearchBox for its larger tap offsets, then
                // pick streetRomaOption.
                writeAddressInSearchBox("via Roma", "ReportPage", "reportPageDropdownMenuSearchBox");
                GeneralStep.waitUntilElementDisplayed("ReportPage", "streetRomaOption");
                UISteps.clickElement("ReportPage", "streetRomaOption");
            } else if (dropdownMenuField.toLowerCase().contains("date") | dropdownMenuField.toLowerCase().contains("devicesinstalled")) {
                // Date drop-downs and devicesInstalled share the calendar: the first day of the
                // displayed month is picked and then confirmed.
                dropdownMenu.click();
                GeneralStep.waitUntilElementDisplayed("ReportPage", "firstDayOfTheMonthCalendar");
                UISteps.clickElement("ReportPage", "firstDayOfTheMonthCalendar");
                UISteps.clickElement( "ReportPage","confirmButtonCalendarDate");
            } else if (dropdownMenuField.toLowerCase().contains("sex")) {
                // Every sex drop-down that reaches this branch is set to the same maleSexOption
                // element.
                dropdownMenu.click();
                GeneralStep.waitUntilElementDisplayed("ReportPage", "maleSexOption");
                UISteps.clickElement("ReportPage", "maleSexOption");
            } else if (dropdownMenuField.toLowerCase().contains("fiscalcode")) {
                // On the personal information page this branch serves fiscalCodeMenu: a fixed code
                // is typed and fiscalCodeOption is clicked.
                dropdownMenu.click();
                writeInSearchBox("RSSMRA06A01H501I", "ReportPage", "reportPageDropdownMenuSearchBox");
                GeneralStep.waitUntilElementDisplayed("ReportPage", "fiscalCodeOption");
                UISteps.clickElement("ReportPage", "fiscalCodeOption");
            }
            else {
                // Any drop-down name without one of the keywords above, such as legalForm,
                // legalNature, executionType or typeOfSubscription, gets the first listed option.
                dropdownMenu.click();
                GeneralStep.waitUntilElementDisplayed("ReportPage", "firstOptionDropdownMenu");
                UISteps.clickElement("ReportPage", "firstOptionDropdownMenu");
            }
            // Waits half a second after any selection, so a rememberFieldData call that follows
            // reads the drop-down only after that delay.
            Thread.sleep(500);
        } else {
            LOG.info(dropdownMenuClass + "." + dropdownMenuField + " dropdown menu already filled in");
        }
    }

    /**
     * Types a fixed value into an empty input. The field counts as empty when extractFieldText
     * returns an empty string (including the mapped Inserisci) or when its text contains one of
     * three placeholders. The field name picks the value, and the first matching branch wins, so
     * order matters. A name that matches no branch leaves the field untouched but still waits 500
     * ms. After typing, each branch taps at the header's y and the screen's centre x.
     */
    @And("^if it is not filled in, I fill in the field (\\w+).(\\w+)$")
    public static void fillInField(String className, String fieldName) throws Exception {
        // The header and window size are read on every call, before the emptiness check, so the
        // header element must be findable even when the field is already filled.
        WebElement reportTitle = Functions.getWebElement("ReportPage", "reportPageHeader");
        int reportTitleY = reportTitle.getLocation().getY();
        int middleScreenX = driver.manage().window().getSize().width / 2;

        PageElement field =
                ReflectionUtils.getPageElementByString(className, fieldName);
        WebElement fieldElem = driver.findElement(field.getBy());
        String containedText = extractFieldText(fieldElem);

        if (containedText.equals("") | containedText.contains("Inserisci") | containedText.contains("Seleziona") | containedText.contains("Scrivi qui")) {
            // Names are tested case-sensitively except where toLowerCase is applied.
            // holderNameField and holderLastNameField reach different branches because
            // holderLastName does not contain holderName as a substring.
            if (fieldName.contains("companyName")) {
                field.click();
                UISteps.fillInputBox("Test Company", className, fieldName);
                GeneralStep.TapByCoordinatesW3C(middleScreenX, reportTitleY);
            } else if (fieldName.contains("VAT")) {
                field.click();
                UISteps.fillInputBox("86334519757", className, fieldName);
                GeneralStep.TapByCoordinatesW3C(middleScreenX, reportTitleY);
            }  else if (fieldName.contains("streetNumber")) {
                field.click();
                UISteps.fillInputBox("10", className, fieldName);
                GeneralStep.TapByCoordinatesW3C(middleScreenX, reportTitleY);
            } else if (fieldName.contains("postalCode")) {
                field.click();
                UISteps.fillInputBox("10126", className, fieldName);
                GeneralStep.TapByCoordinatesW3C(middleScreenX, reportTitleY);
            } else if (fieldName.contains("holderName")) {
                field.click();
                UISteps.fillInputBox("Mario", className, fieldName);
                GeneralStep.TapByCoordinatesW3C(middleScreenX, reportTitleY);
            } else if (fieldName.contains("holderLastName")) {
                field.click();
                UISteps.fillInputBox("Rossi", className, fieldName);
                GeneralStep.TapByCoordinatesW3C(middleScreenX, reportTitleY);
            }

            else if (fieldName.contains("fiscalCode") && !fieldName.contains("company")) {
                // fiscalCodeField reaches this branch. companyFiscalCodeField does not, because
                // its capital F fails this case-sensitive test; it matches the company branch
                // instead.
                field.click();
                UISteps.fillInputBox("RSSMRA06A01H501I", className, fieldName);
                GeneralStep.TapByCoordinatesW3C(middleScreenX, reportTitleY);
            } else if (fieldName.contains("FiscalCode") && fieldName.contains("company")) {
                field.click();
                // Reads the legal form remembered by rememberFieldData for the "company data"
                // page. Until it has been remembered it is null and the company's code is typed.
                // The match is case-insensitive but exact, so surrounding spaces make it fall to
                // the else branch.
                if ("ditta individuale".equalsIgnoreCase(legalFormCompanyDataPage)) {
                    UISteps.fillInputBox("RSSMRA06A01L219M", className, fieldName);
                } else {
                    UISteps.fillInputBox("96431290582", className, fieldName);
                }
                GeneralStep.TapByCoordinatesW3C(middleScreenX, reportTitleY);
            }  else if (fieldName.toLowerCase().contains("phone") && !fieldName.toLowerCase().contains("lines")) {
                field.click();
                UISteps.fillInputBox("3343333333", className, fieldName);
                GeneralStep.TapByCoordinatesW3C(middleScreenX, reportTitleY);
            } else if (fieldName.contains("PEC")) {
                field.click();
                UISteps.fillInputBox("test@pec.it", className, fieldName);
                GeneralStep.TapByCoordinatesW3C(middleScreenX, reportTitleY);
            } else if (fieldName.contains("email")) {
                field.click();
                UISteps.fillInputBox("test@gmail.com", className, fieldName);
                GeneralStep.TapByCoordinatesW3C(middleScreenX, reportTitleY);
            } else if (fieldName.contains("inner")) {
                // Names containing inner or outer, matched case-sensitively, both get 50.
                field.click();
                UISteps.fillInputBox("50", className, fieldName);
                GeneralStep.TapByCoordinatesW3C(middleScreenX, reportTitleY);
            } else if (fieldName.contains("outer")) {
                field.click();
                UISteps.fillInputBox("50", className, fieldName);
                GeneralStep.TapByCoordinatesW3C(middleScreenX, reportTitleY);
            } else if (fieldName.contains("numberRooms")) {
                field.click();
                UISteps.fillInputBox("1", className, fieldName);
                GeneralStep.TapByCoordinatesW3C(middleScreenX, reportTitleY);
            } else if (fieldName.contains("localCapacity")) {
                field.click();
                UISteps.fillInputBox("100", className, fieldName);
                GeneralStep.TapByCoordinatesW3C(middleScreenX, reportTitleY);

            } else if (fieldName.contains("verifiedLocal")) {
                field.click();
                UISteps.fillInputBox("Local Test", className, fieldName);
                GeneralStep.TapByCoordinatesW3C(middleScreenX, reportTitleY);

            }else if (fieldName.toLowerCase().contains("devices") | fieldName.toLowerCase().contains("speakers") | fieldName.toLowerCase().contains("telephonelines")) {
                // devicesNumberField and numberOfSpeakersField from the how many devices page both
                // get 1; the test runs on the lowercased name.
                field.click();
                UISteps.fillInputBox("1", className, fieldName);
                GeneralStep.TapByCoordinatesW3C(middleScreenX, reportTitleY);

            } else if (fieldName.contains("track")) {
                field.click();
                UISteps.fillInputBox("Hotel California", className, fieldName);
                GeneralStep.TapByCoordinatesW3C(middleScreenX, reportTitleY);

            } else if (fieldName.contains("author")) {
                field.click();
                UISteps.fillInputBox("Eagles", className, fieldName);
                GeneralStep.TapByCoordinatesW3C(middleScreenX, reportTitleY);

            } else if (fieldName.contains("palimpsest")) {
                field.click();
                UISteps.fillInputBox("Musica", className, fieldName);
                GeneralStep.TapByCoordinatesW3C(middleScreenX, reportTitleY);

            }else if (fieldName.equals("nameField")) {
                // Exact name matches, unlike the contains tests above; nameField and lastNameField
                // from the declaration page reach these two branches.
                field.click();
                UISteps.fillInputBox("Marco", className, fieldName);
                GeneralStep.TapByCoordinatesW3C(middleScreenX, reportTitleY);

            }else if (fieldName.equals("lastNameField")) {
                field.click();
                UISteps.fillInputBox("Esposito", className, fieldName);
                GeneralStep.TapByCoordinatesW3C(middleScreenX, reportTitleY);

            }else if (fieldName.contains("role")) {
                field.click();
                UISteps.fillInputBox("Dipendente", className, fieldName);
                GeneralStep.TapByCoordinatesW3C(middleScreenX, reportTitleY);

            }else if (fieldName.toLowerCase().contains("statements")) {
                // otherStatementsTextBox arrives here through the lowercased statements test and
                // gets a short fixed text.
                field.click();
                UISteps.fillInputBox("test", className, fieldName);
                GeneralStep.TapByCoordinatesW3C(middleScreenX, reportTitleY);
            }

            // The pause runs whenever the field was judged empty, even when no branch typed
            // anything.
            Thread.sleep(500);
        } else {
            LOG.info(className + "." + fieldName + " field already filled in");
        }
    }

    /**
     * Clears only when extractFieldText returns non-empty text. Because Inserisci maps to an empty
     * string, a field showing that placeholder is left alone, while other placeholder texts count
     * as content and are cleared. After clearing, the header is clicked.
     */
    @And("^I clear (\\w+).(\\w+) field if filled in$")
    public static void clearFieldIfFilledIn(String className, String fieldName) throws Exception {
        PageElement field =
                ReflectionUtils.getPageElementByString(className, fieldName);
        WebElement fieldElem = driver.findElement(field.getBy());
        String containedText = extractFieldText(fieldElem);

        if (!containedText.equals("")) {
            Functions.clearText(className, fieldName);
            UISteps.clickElement("ReportPage","reportPageHeader");
        }
    }

    /**
     * Reads name on iOS (not label, as extractDropdownMenuText does) or content-desc elsewhere,
     * and reselects Italy only when that text lacks italia in any case. A null attribute makes
     * toLowerCase throw.
     */
    @And("^if the country of (\\w+).(\\w+) is not Italy, then I select it$")
    public static void setItalyCountry(String dropdownMenuClass, String dropdownMenuField) throws Exception {
        PageElement dropdownMenu = ReflectionUtils.getPageElementByString(dropdownMenuClass, dropdownMenuField);
        WebElement dropdownMenuElem = driver.findElement(dropdownMenu.getBy());
        String dropdownMenuOption = IS_IOS ? dropdownMenuElem.getAttribute("name") :
                dropdownMenuElem.getAttribute("content-desc");

        if (!dropdownMenuOption.toLowerCase().contains("italia")) {
            dropdownMenu.click();
            writeInSearchBox("Italia", "ReportPage", "reportPageDropdownMenuSearchBox");
            GeneralStep.waitUntilElementDisplayed("ReportPage", "ItalyOption");
            UISteps.clickElement("ReportPage", "ItalyOption");
        }
    }

    /**
     * Chooses the reader by name: a field name containing dropdownmenu in any case uses
     * extractDropdownMenuText, and anything else uses extractFieldText. Any exception is printed
     * and null is returned, so rememberFieldData stores a failed read as null instead of failing
     * the step.
     */
    public static String extractTextFromField(String className, String fieldName) throws Exception {
        String elementText = "";
        try{
            WebElement elem = Functions.getWebElement(className, fieldName);
            if (fieldName.toLowerCase().contains("dropdownmenu")){
                elementText = extractDropdownMenuText(elem);
            } else {
                elementText = extractFieldText(elem);
            }
            return elementText;
        }
        catch(Exception e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Stores one element's text in the static field for the given page and field name. The page
     * strings match those of fillInFieldsReportForm, and a page or field name with no case is
     * ignored without error. Each call overwrites the earlier value. The summary sections use
     * other names: holder for personal information, holder/legal representative for holder data,
     * and company for company data.
     */
    @And("^I remember (\\w+).(\\w+) field data of \"(.+)\" page$")
    public static void rememberFieldData(String className, String fieldName, String page) throws Exception {

        switch (page) {
            case "personal information":
                switch (fieldName) {
                    case ("holderNameField"):
                        holderNamePersonalInformationPage = extractTextFromField(className, fieldName);
                        break;
                    case ("holderLastNameField"):
                        holderLastNamePersonalInformationPage = extractTextFromField(className, fieldName);
                        break;
                    case ("italianCitizenshipCheckbox"):
                        // Stores the checkbox state, not its text: SI when checked, NO otherwise.
                        if(Functions.checkboxIsChecked(className, fieldName)){
                            italianCitizenshipCheckboxPersonalInformationPage = "SI";
                        } else {
                            italianCitizenshipCheckboxPersonalInformationPage = "NO";
                        }
                        break;
                    case ("fiscalCodeField"):
                        fiscalCodePersonalInformationPage = extractTextFromField(className, fieldName);
                        break;
                    case ("sexDropdownMenu"):
                        sexPersonalInformationPage = extractTextFromField(className, fieldName);
                        break;
                    case ("nationalityBirthDropdownMenu"):
                        nationalityBirthPersonalInformationPage = extractTextFromField(className, fieldName);
                        break;
                    case ("birthProvinceDropdownMenu"):
                        birthProvincePersonalInformationPage = extractTextFromField(className, fieldName);
                        break;
                    case ("cityBirthDropdownMenu"):
                        cityBirthPersonalInformationPage = extractTextFromField(className, fieldName);
                        break;
                    case ("dateBirthDropdownMenu"):
                        dateBirthPersonalInformationPage = extractTextFromField(className, fieldName);
                        break;
                    case ("nationalityResidenceDropdownMenu"):
                        nationalityResidencePersonalInformationPage = extractTextFromField(className, fieldName);
                        break;
                    case ("provinceDropdownMenu"):
                        provincePersonalInformationPage = extractTextFromField(className, fieldName);
                        break;
                    case ("municipalityDropdownMenu"):
                        municipalityPersonalInformationPage = extractTextFromField(className, fieldName);
                        break;
                    case ("addressDropdownMenu"):
                        addressPersonalInformationPage = extractTextFromField(className, fieldName);
                        break;
                    case ("streetNumberField"):
                        streetNumberPersonalInformationPage = extractTextFromField(className, fieldName);
                        break;
                    case ("postalCodeField"):
                        postalCodePersonalInformationPage = extractTextFromField(className, fieldName);
                        break;
                    case ("mobilePhoneField"):
                        mobilePhonePersonalInformationPage = extractTextFromField(className, fieldName);
                        break;
                    case ("phoneField"):
                        phonePersonalInformationPage = extractTextFromField(className, fieldName);
                        break;
                    case ("PECAddressField"):
                        PECAddressPersonalInformationPage = extractTextFromField(className, fieldName);
                        break;
                    case ("emailField"):
                        emailPersonalInformationPage = extractTextFromField(className, fieldName);
                        break;
                }
                break;

            // Covers the 14 local-page elements that fillInFieldsReportForm fills for this page,
            // from verifiedLocalField to subscriptionExpiryDateDropdownMenu.
            case "local information":
                switch (fieldName) {
                    case ("verifiedLocalField"):
                        verifiedLocalLocalInformationPage = extractTextFromField(className, fieldName);
                        break;
                    case ("localGenreDropdownMenu"):
                        localGenreLocalInformationPage = extractTextFromField(className, fieldName);
                        break;
                    case ("localSpaceDropdownMenu"):
                        localSpaceLocalInformationPage = extractTextFromField(className, fieldName);
                        break;
                    case ("localCapacityField"):
                        localCapacityLocalInformationPage = extractTextFromField(className, fieldName);
                        break;
                    case ("executionTypeDropdownMenu"):
                        executionTypeLocalInformationPage = extractTextFromField(className, fieldName);
                        break;
                    case ("provinceDropdownMenu"):
                        provinceLocalInformationPage = extractTextFromField(className, fieldName);
                        break;
                    case ("municipalityDropdownMenu"):
                        municipalityLocalInformationPage = extractTextFromField(className, fieldName);
                        break;
                    case ("addressDropdownMenu"):
                        addressLocalInformationPage = extractTextFromField(className, fieldName);
                        break;
                    case ("streetNumberField"):
                        streetNumberLocalInformationPage = extractTextFromField(className, fieldName);
                        break;
                    case ("postalCodeField"):
                        postalCodeLocalInformationPage = extractTextFromField(className, fieldName);
                        break;
                    case ("sportingAndSpecialEventsDropdownMenu"):
                        sportingAndSpecialEventsLocalInformationPage = extractTextFromField(className, fieldName);
                        break;
                    case ("typeOfSubscriptionDropdownMenu"):
                        typeOfSubscriptionLocalInformationPage = extractTextFromField(className, fieldName);
                        break;
                    case ("subscriptionStartDateDropdownMenu"):
                        subscriptionStartDateLocalInformationPage = extractTextFromField(className, fieldName);
                        break;
                    case ("subscriptionExpiryDateDropdownMenu"):
                        subscriptionExpiryDateLocalInformationPage = extractTextFromField(className, fieldName);
                        break;
                }
                break;

            // Only track, author and palimpsest are kept; the summary later checks track and
            // author together.
            case "repertoire performed":
                switch (fieldName) {
                    case ("trackField"):
                        trackRepertoirePerformedPage = extractTextFromField(className, fieldName);
                        break;
                    case ("authorField"):
                        authorRepertoirePerformedPage = extractTextFromField(className, fieldName);
                        break;
                    case ("palimpsestField"):
                        palimpsestRepertoirePerformedPage = extractTextFromField(className, fieldName);
                        break;
                }
                break;
            // Seven declaration elements; the two drop-downs are read through
            // extractDropdownMenuText because their names contain dropdownmenu.
            case "declaration by the party":
                switch (fieldName) {
                    case ("nameField"):
                        nameDeclarationByThePartyPage = extractTextFromField(className, fieldName);
                        break;
                    case ("lastNameField"):
                        lastNameDeclarationByThePartyPage = extractTextFromField(className, fieldName);
                        break;
                    case ("placeOfBirthDropdownMenu"):
                        placeOfBirthDeclarationByThePartyPage = extractTextFromField(className, fieldName);
                        break;
                    case ("dateBirthDropdownMenu"):
                        dateBirthDeclarationByThePartyPage = extractTextFromField(className, fieldName);
                        break;
                    case ("roleField"):
                        roleDeclarationByThePartyPage = extractTextFromField(className, fieldName);
                        break;
                    case ("devicesInstalledDropdownMenu"):
                        devicesInstalledDeclarationByThePartyPage = extractTextFromField(className, fieldName);
                        break;
                    case ("otherStatementsTextBox"):
                        otherStatementsDeclarationByThePartyPage = extractTextFromField(className, fieldName);
                        break;
                }
                break;

            // Thirteen company elements, including the legal form that fillInField consults for
            // the company fiscal code.
            case "company data":
                switch (fieldName) {
                    case ("legalFormDropdownMenu"):
                        legalFormCompanyDataPage = extractTextFromField(className, fieldName);
                        break;
                    case ("legalNatureDropdownMenu"):
                        legalNatureCompanyDataPage = extractTextFromField(className, fieldName);
                        break;
                    case ("companyNameField"):
                        companyNameCompanyDataPage = extractTextFromField(className, fieldName);
                        break;
                    case ("VATNumberField"):
                        VATNumberCompanyDataPage = extractTextFromField(className, fieldName);
                        break;
                    case ("companyFiscalCodeField"):
                        fiscalCodeCompanyDataPage = extractTextFromField(className, fieldName);
                        break;
                    case ("countryHeadquartersDropdownMenu"):
                        countryHeadquartersCompanyDataPage = extractTextFromField(className, fieldName);
                        break;
                    case ("provinceDropdownMenu"):
                        provinceCompanyDataPage = extractTextFromField(className, fieldName);
                        break;
                    case ("municipalityDropdownMenu"):
                        municipalityCompanyDataPage = extractTextFromField(className, fieldName);
                        break;
                    case ("addressDropdownMenu"):
                        addressCompanyDataPage = extractTextFromField(className, fieldName);
                        break;
                    case ("streetNumberField"):
                        streetNumberCompanyDataPage = extractTextFromField(className, fieldName);
                        break;
                    case ("postalCodeField"):
                        postalCodeCompanyDataPage = extractTextFromField(className, fieldName);
                        break;
                    case ("PECAddressField"):
                        PECAddressCompanyDataPage = extractTextFromField(className, fieldName);
                        break;
                    case ("emailField"):
                        emailCompanyDataPage = extractTextFromField(className, fieldName);
                        break;
                }
                break;

            // Nineteen holder-data elements, parallel to the personal information cases but stored
            // in separate fields.
            case "holder data":
                switch (fieldName) {
                    case ("holderNameField"):
                        holderNameHolderDataPage = extractTextFromField(className, fieldName);
                        break;
                    case ("holderLastNameField"):
                        holderLastNameHolderDataPage = extractTextFromField(className, fieldName);
                        break;
                    case ("italianCitizenshipCheckbox"):
                        // Same SI or NO mapping as on the personal information page, held in the
                        // holder-data field.
                        if(Functions.checkboxIsChecked(className, fieldName)){
                            italianCitizenshipCheckboxHolderDataPage = "SI";
                        } else {
                            italianCitizenshipCheckboxHolderDataPage = "NO";
                        }
                        break;
                    case ("fiscalCodeField"):
                        fiscalCodeHolderDataPage = extractTextFromField(className, fieldName);
                        break;
                    case ("nationalityBirthDropdownMenu"):
                        nationalityBirthHolderDataPage = extractTextFromField(className, fieldName);
                        break;
                    case ("birthProvinceDropdownMenu"):
                        birthProvinceHolderDataPage = extractTextFromField(className, fieldName);
                        break;
                    case ("cityBirthDropdownMenu"):
                        cityBirthHolderDataPage = extractTextFromField(className, fieldName);
                        break;
                    case ("dateBirthDropdownMenu"):
                        dateBirthHolderDataPage = extractTextFromField(className, fieldName);
                        break;
                    case ("nationalityResidenceDropdownMenu"):
                        nationalityResidenceHolderDataPage = extractTextFromField(className, fieldName);
                        break;
                    case ("provinceDropdownMenu"):
                        provinceHolderDataPage = extractTextFromField(className, fieldName);
                        break;
                    case ("municipalityDropdownMenu"):
                        municipalityHolderDataPage = extractTextFromField(className, fieldName);
                        break;
                    case ("addressDropdownMenu"):
                        addressHolderDataPage = extractTextFromField(className, fieldName);
                        break;
                    case ("streetNumberField"):
                        streetNumberHolderDataPage = extractTextFromField(className, fieldName);
                        break;
                    case ("postalCodeField"):
                        postalCodeHolderDataPage = extractTextFromField(className, fieldName);
                        break;
                    case ("sexDropdownMenu"):
                        sexHolderDataPage = extractTextFromField(className, fieldName);
                        break;
                    case ("mobilePhoneField"):
                        mobilePhoneHolderDataPage = extractTextFromField(className, fieldName);
                        break;
                    case ("phoneField"):
                        phoneHolderDataPage = extractTextFromField(className, fieldName);
                        break;
                    case ("PECAddressField"):
                        PECAddressHolderDataPage = extractTextFromField(className, fieldName);
                        break;
                    case ("emailField"):
                        emailHolderDataPage = extractTextFromField(className, fieldName);
                        break;
                }

                break;

        }
    }

    /**
     * Compares one summary element with the value remembered from the form. The summary text comes
     * from name on iOS or content-desc elsewhere. The section picks the group of remembered
     * fields, and the field name picks the one compared. Most text values are compared trimmed and
     * ignoring case, while dates, postal codes, phone numbers, capacity and VAT number keep case.
     * An unknown section or field name makes no assertion. Unlike most steps here, it is an
     * instance method.
     */
    @And("^I check the summary for the (\\w+).(\\w+) field of \"(.+)\" section$")
    public void iCheckTheSummaryForTheNameField(String className, String fieldName, String section) throws Exception {
        try {
            WebElement field = Functions.getWebElement(className, fieldName);
            String summaryField = IS_IOS ? field.getAttribute("name") : field.getAttribute("content-desc");
            switch (section) {
                // The holder section reads the personal-information values. Summary names with no
                // case here, such as provinceSummary, pass unchecked.
                case "holder":
                    switch (fieldName) {
                        case "holderNameSummary":
                            Assert.assertTrue(summaryField.toLowerCase().trim().equals(holderNamePersonalInformationPage.toLowerCase().trim()),
                                    "holder name filled in the form: " + holderNamePersonalInformationPage + ", summary: " + summaryField);
                            break;
                        case "italianCitizenshipSummary":
                            // Both sides are trimmed and lowercased, so a summary reading si
                            // matches the stored SI.
                            Assert.assertTrue(summaryField.trim().toLowerCase().equals(italianCitizenshipCheckboxPersonalInformationPage.trim().toLowerCase()),
                                    "holder italian citizenship filled in the form: " + italianCitizenshipCheckboxPersonalInformationPage + ", summary: " + summaryField);
                            break;
                        case "fiscalCodeSummary":
                            Assert.assertTrue(summaryField.toLowerCase().trim().equals(fiscalCodePersonalInformationPage.toLowerCase().trim()),
                                    "holder fiscal code filled in the form: " + fiscalCodePersonalInformationPage + ", summary: " + summaryField);
                            break;
                        case "birthNationalitySummary":
                            Assert.assertTrue(summaryField.toLowerCase().trim().equals(nationalityBirthPersonalInformationPage.toLowerCase().trim()),
                                    "holder birth nationality filled in the form: " + nationalityBirthPersonalInformationPage + ", summary: " + summaryField);
                            break;
                        case "birthProvinceSummary":
                            Assert.assertTrue(summaryField.toLowerCase().trim().equals(birthProvincePersonalInformationPage.toLowerCase().trim()),
                                    "holder birth province filled in the form: " + birthProvincePersonalInformationPage + ", summary: " + summaryField);
                            break;
                        case "birthCitySummary":
                            Assert.assertTrue(summaryField.toLowerCase().trim().equals(cityBirthPersonalInformationPage.toLowerCase().trim()),
                                    "holder birth city filled in the form: " + cityBirthPersonalInformationPage + ", summary: " + summaryField);
                            break;
                        case "birthDateSummary":
                            Assert.assertTrue(summaryField.trim().equals(dateBirthPersonalInformationPage.trim()),
                                    "holder birth date filled in the form: " + dateBirthPersonalInformationPage + ", summary: " + summaryField);
                            break;
                        case "addressSummary":
                            Assert.assertTrue(summaryField.toLowerCase().trim().equals(addressPersonalInformationPage.toLowerCase().trim()),
                                    "holder address filled in the form: " + addressPersonalInformationPage + ", summary: " + summaryField);
                            break;
                        case "nationalityResidenceSummary":
                            Assert.assertTrue(summaryField.toLowerCase().trim().equals(nationalityResidencePersonalInformationPage.toLowerCase().trim()),
                                    "holder nationality of residence filled in the form: " + nationalityResidencePersonalInformationPage + ", summary: " + summaryField);
                            break;
                        case "municipalitySummary":
                            Assert.assertTrue(summaryField.toLowerCase().trim().equals(municipalityPersonalInformationPage.toLowerCase().trim()),
                                    "holder municipality filled in the form: " + municipalityPersonalInformationPage + ", summary: " + summaryField);
                            break;
                        case "postalCodeSummary":
                            Assert.assertTrue(summaryField.trim().equals(postalCodePersonalInformationPage.trim()),
                                    "holder postal code filled in the form: " + postalCodePersonalInformationPage + ", summary: " + summaryField);
                            break;
                        case "sexSummary":
                            Assert.assertTrue(summaryField.toLowerCase().trim().equals(sexPersonalInformationPage.toLowerCase().trim()),
                                    "holder sex filled in the form: " + sexPersonalInformationPage + ", summary: " + summaryField);
                            break;
                        case "mobilePhoneSummary":
                            Assert.assertTrue(summaryField.trim().equals(mobilePhonePersonalInformationPage.trim()),
                                    "holder mobile phone filled in the form: " + mobilePhonePersonalInformationPage + ", summary: " + summaryField);
                            break;
                        case "phoneSummary":
                            Assert.assertTrue(summaryField.trim().equals(phonePersonalInformationPage.trim()),
                                    "holder phone filled in the form: " + phonePersonalInformationPage + ", summary: " + summaryField);
                            break;
                        case "PECAddressSummary":
                            Assert.assertTrue(summaryField.toLowerCase().trim().equals(PECAddressPersonalInformationPage.toLowerCase().trim()),
                                    "holder PEC address filled in the form: " + PECAddressPersonalInformationPage + ", summary: " + summaryField);
                            break;
                    } break;
                // Checks the local-page values; the summary name for the genre and space cases
                // differs from the form element names.
                case "local information":
                    switch (fieldName) {
                        case "verifiedLocalSummary":
                            Assert.assertTrue(summaryField.toLowerCase().trim().equals(verifiedLocalLocalInformationPage.toLowerCase().trim()),
                                    "local name in the form: " + verifiedLocalLocalInformationPage + ", summary: " + summaryField);
                            break;
                        case "localGenreSummary":
                            Assert.assertTrue(summaryField.toLowerCase().trim().equals(localGenreLocalInformationPage.toLowerCase().trim()),
                                    "local genre in the form: " + localGenreLocalInformationPage + ", summary: " + summaryField);
                            break;
                        case "localSpaceSummary":
                            Assert.assertTrue(summaryField.toLowerCase().trim().equals(localSpaceLocalInformationPage.toLowerCase().trim()),
                                    "local genre in the form: " + localSpaceLocalInformationPage + ", summary: " + summaryField);
                            break;
                        case "localCapacitySummary":
                            Assert.assertTrue(summaryField.trim().equals(localCapacityLocalInformationPage.trim()),
                                    "local capacity in the form: " + localCapacityLocalInformationPage + ", summary: " + summaryField);
                            break;
                        case "executionTypeSummary":
                            Assert.assertTrue(summaryField.toLowerCase().trim().equals(executionTypeLocalInformationPage.toLowerCase().trim()),
                                    "category in the form: " + executionTypeLocalInformationPage + ", summary: " + summaryField);
                            break;
                        case "addressSummary":
                            Assert.assertTrue(summaryField.toLowerCase().trim().equals(addressLocalInformationPage.toLowerCase().trim()),
                                    "address in the form: " + addressLocalInformationPage + ", summary: " + summaryField);
                            break;
                        case "municipalitySummary":
                            Assert.assertTrue(summaryField.toLowerCase().trim().equals(municipalityLocalInformationPage.toLowerCase().trim()),
                                    "municipality in the form: " + municipalityLocalInformationPage + ", summary: " + summaryField);
                            break;
                        case "provinceSummary":
                            Assert.assertTrue(summaryField.toLowerCase().trim().equals(provinceLocalInformationPage.toLowerCase().trim()),
                                    "province in the form: " + provinceLocalInformationPage + ", summary: " + summaryField);
                            break;
                        case "postalCodeSummary":
                            Assert.assertTrue(summaryField.trim().equals(postalCodeLocalInformationPage.trim()),
                                    "postal code in the form: " + postalCodeLocalInformationPage + ", summary: " + summaryField);
                            break;
                        case "sportingAndSpecialEventsSummary":
                            Assert.assertTrue(summaryField.toLowerCase().trim().equals(sportingAndSpecialEventsLocalInformationPage.toLowerCase().trim()),
                                    "sporting and special events in the form: " + sportingAndSpecialEventsLocalInformationPage + ", summary: " + summaryField);
                            break;
                        case "typeOfSubscriptionSummary":
                            Assert.assertTrue(summaryField.toLowerCase().trim().equals(typeOfSubscriptionLocalInformationPage.toLowerCase().trim()),
                                    "type of subscription in the form: " + typeOfSubscriptionLocalInformationPage + ", summary: " + summaryField);
                            break;
                        case "subscriptionStartDateSummary":
                            Assert.assertTrue(summaryField.trim().equals(subscriptionStartDateLocalInformationPage.trim()),
                                    "subscription start date in the form: " + subscriptionStartDateLocalInformationPage + ", summary: " + summaryField);
                            break;
                        case "subscriptionExpiryDateSummary":
                            Assert.assertTrue(summaryField.trim().equals(subscriptionExpiryDateLocalInformationPage.trim()),
                                    "subscription expiry date in the form: " + subscriptionExpiryDateLocalInformationPage + ", summary: " + summaryField);
                            break;
                    } break;
                // The devices section ignores the field name and expects one fixed text, trimmed
                // and lowercased, whatever device was selected.
                case "devices":
                    Assert.assertTrue(summaryField.toLowerCase().trim().equals("apparecchi multimediali"), "the selected device does not match the one in the summary");
                    break;
                case "repertoire performed":
                    switch (fieldName){
                        // The track summary must contain both the remembered track and the
                        // remembered author, lowercased but not trimmed; no failure message is
                        // given.
                        case "trackSummary":
                            Assert.assertTrue(summaryField.toLowerCase().contains(trackRepertoirePerformedPage.toLowerCase()) && summaryField.toLowerCase().contains(authorRepertoirePerformedPage.toLowerCase())
                            );
                            break;
                        case "palimpsestSummary":
                            Assert.assertTrue(summaryField.toLowerCase().trim().equals(palimpsestRepertoirePerformedPage.toLowerCase().trim()),
                            "palimpsest filled in the form: " + palimpsestRepertoirePerformedPage + ", summary: " + summaryField);
                        break;
                    } break;
                // Checks the declaration values; birthDateSummary and the devices-installed
                // summary keep case.
                case "declaration by the party":
                    switch (fieldName){
                        case "nameSummary":
                            Assert.assertTrue(summaryField.toLowerCase().trim().equals(nameDeclarationByThePartyPage.toLowerCase().trim()),
                                    "name filled in the form: " + nameDeclarationByThePartyPage + ", summary: " + summaryField);
                            break;
                        case "lastNameSummary":
                            Assert.assertTrue(summaryField.toLowerCase().trim().equals(lastNameDeclarationByThePartyPage.toLowerCase().trim()),
                                    "last name filled in the form: " + lastNameDeclarationByThePartyPage + ", summary: " + summaryField);
                            break;
                        case "placeOfBirthSummary":
                            Assert.assertTrue(summaryField.toLowerCase().trim().equals(placeOfBirthDeclarationByThePartyPage.toLowerCase().trim()),
                                    "place of birth filled in the form: " + placeOfBirthDeclarationByThePartyPage + ", summary: " + summaryField);
                            break;
                        case "birthDateSummary":
                            Assert.assertTrue(summaryField.trim().equals(dateBirthDeclarationByThePartyPage.trim()),
                                    "birth date filled in the form: " + dateBirthDeclarationByThePartyPage + ", summary: " + summaryField);
                            break;
                        case "roleSummary":
                            Assert.assertTrue(summaryField.toLowerCase().trim().equals(roleDeclarationByThePartyPage.toLowerCase().trim()),
                                    "role filled in the form: " + roleDeclarationByThePartyPage + ", summary: " + summaryField);
                            break;
                        case "devicesInstalledAndOperatingSinceSummary":
                            Assert.assertTrue(summaryField.trim().equals(devicesInstalledDeclarationByThePartyPage.trim()),
                                    "devices installed and operating since filled in the form: " + devicesInstalledDeclarationByThePartyPage + ", summary: " + summaryField);
                            break;
                        case "otherStatementsSummary":
                            Assert.assertTrue(summaryField.toLowerCase().trim().equals(otherStatementsDeclarationByThePartyPage.toLowerCase().trim()),
                                    "other statements filled in the form: " + otherStatementsDeclarationByThePartyPage + ", summary: " + summaryField);
                            break;
                    }
                    break;
                // Only six of the thirteen remembered company values are compared here.
                case "company":
                    switch (fieldName){
                        case "companyNameSummary":
                            Assert.assertTrue(summaryField.toLowerCase().trim().equals(companyNameCompanyDataPage.toLowerCase().trim()),
                                    "company name in the form: " + companyNameCompanyDataPage + ", summary: " + summaryField);
                            break;
                        case "fiscalCodeSummary":
                            Assert.assertTrue(summaryField.toLowerCase().trim().equals(fiscalCodeCompanyDataPage.toLowerCase().trim()),
                                    "fiscal code in the form: " + fiscalCodeCompanyDataPage + ", summary: " + summaryField);
                            break;
                        case "VATNumberSummary":
                            Assert.assertTrue(summaryField.trim().equals(VATNumberCompanyDataPage.trim()),
                                    "VAT number in the form: " + VATNumberCompanyDataPage + ", summary: " + summaryField);
                            break;
                        case "addressSummary":
                            Assert.assertTrue(summaryField.toLowerCase().trim().equals(addressCompanyDataPage.toLowerCase().trim()),
                                    "address in the form: " + addressCompanyDataPage + ", summary: " + summaryField);
                            break;
                        case "provinceSummary":
                            Assert.assertTrue(summaryField.toLowerCase().trim().equals(provinceCompanyDataPage.toLowerCase().trim()),
                                    "province in the form: " + provinceCompanyDataPage + ", summary: " + summaryField);
                            break;
                        case "postalCodeSummary":
                            Assert.assertTrue(summaryField.trim().equals(postalCodeCompanyDataPage.trim()),
                                    "postal code in the form: " + postalCodeCompanyDataPage + ", summary: " + summaryField);
                            break;
                    } break;
                // Mirrors the holder section but reads the holder-data values.
                case "holder/legal representative":
                    switch (fieldName) {
                        case "holderNameSummary":
                            Assert.assertTrue(summaryField.toLowerCase().trim().equals(holderNameHolderDataPage.toLowerCase().trim()),
                                    "holder name filled in the form: " + holderNameHolderDataPage + ", summary: " + summaryField);
                            break;
                        case "italianCitizenshipSummary":
                            Assert.assertTrue(summaryField.trim().toLowerCase().equals(italianCitizenshipCheckboxHolderDataPage.trim().toLowerCase()),
                                    "holder italian citizenship filled in the form: " + italianCitizenshipCheckboxHolderDataPage + ", summary: " + summaryField);
                            break;
                        case "fiscalCodeSummary":
                            Assert.assertTrue(summaryField.toLowerCase().trim().equals(fiscalCodeHolderDataPage.toLowerCase().trim()),
                                    "holder fiscal code filled in the form: " + fiscalCodeHolderDataPage + ", summary: " + summaryField);
                            break;
                        case "birthNationalitySummary":
                            Assert.assertTrue(summaryField.toLowerCase().trim().equals(nationalityBirthHolderDataPage.toLowerCase().trim()),
                                    "holder birth nationality filled in the form: " + nationalityBirthHolderDataPage + ", summary: " + summaryField);
                            break;
                        case "birthProvinceSummary":
                            Assert.assertTrue(summaryField.toLowerCase().trim().equals(birthProvinceHolderDataPage.toLowerCase().trim()),
                                    "holder birth province filled in the form: " + birthProvinceHolderDataPage + ", summary: " + summaryField);
                            break;
                        case "birthCitySummary":
                            Assert.assertTrue(summaryField.toLowerCase().trim().equals(cityBirthHolderDataPage.toLowerCase().trim()),
                                    "holder birth city filled in the form: " + cityBirthHolderDataPage + ", summary: " + summaryField);
                            break;
                        case "birthDateSummary":
                            Assert.assertTrue(summaryField.trim().equals(dateBirthHolderDataPage.trim()),
                                    "holder birth date filled in the form: " + dateBirthHolderDataPage + ", summary: " + summaryField);
                            break;
                        case "addressSummary":
                            Assert.assertTrue(summaryField.toLowerCase().trim().equals(addressHolderDataPage.toLowerCase().trim()),
                                    "holder address filled in the form: " + addressHolderDataPage + ", summary: " + summaryField);
                            break;
                        case "nationalityResidenceSummary":
                            Assert.assertTrue(summaryField.toLowerCase().trim().equals(nationalityResidenceHolderDataPage.toLowerCase().trim()),
                                    "holder nationality of residence filled in the form: " + nationalityResidenceHolderDataPage + ", summary: " + summaryField);
                            break;
                        case "municipalitySummary":
                            Assert.assertTrue(summaryField.toLowerCase().trim().equals(municipalityHolderDataPage.toLowerCase().trim()),
                                    "holder municipality filled in the form: " + municipalityHolderDataPage + ", summary: " + summaryField);
                            break;
                        case "postalCodeSummary":
                            Assert.assertTrue(summaryField.trim().equals(postalCodeHolderDataPage.trim()),
                                    "holder postal code filled in the form: " + postalCodeHolderDataPage + ", summary: " + summaryField);
                            break;
                        case "sexSummary":
                            Assert.assertTrue(summaryField.toLowerCase().trim().equals(sexHolderDataPage.toLowerCase().trim()),
                                    "holder sex filled in the form: " + sexHolderDataPage + ", summary: " + summaryField);
                            break;
                        case "mobilePhoneSummary":
                            Assert.assertTrue(summaryField.trim().equals(mobilePhoneHolderDataPage.trim()),
                                    "holder mobile phone filled in the form: " + mobilePhoneHolderDataPage + ", summary: " + summaryField);
                            break;
                        case "phoneSummary":
                            Assert.assertTrue(summaryField.trim().equals(phoneHolderDataPage.trim()),
                                    "holder phone filled in the form: " + phoneHolderDataPage + ", summary: " + summaryField);
                            break;
                        case "PECAddressSummary":
                            Assert.assertTrue(summaryField.toLowerCase().trim().equals(PECAddressHolderDataPage.toLowerCase().trim()),
                                    "holder PEC address filled in the form: " + PECAddressHolderDataPage + ", summary: " + summaryField);
                            break;
                    } break;

            }

        }catch (NoSuchElementException nse) {
            // Only java.util.NoSuchElementException is caught and printed, which lets the step
            // pass. Assertion failures and other exceptions, including a NullPointerException from
            // a value never remembered, propagate and fail the step.
            nse.printStackTrace();}
    }

    /**
     * Collects every device button text by scrolling the list, then requires it to match
     * listOfDevices through Functions.compareListIgnoringOrder; the failure message prints both
     * lists.
     */
    @And("^I check that there are all types of devices$")
    public static void checkListTypesDevices() throws Exception {
        ScrollSteps.scrollList("ReportPage", "scrollablePortionPage", "ReportPage", "listDeviceButtons");
        List<String> textDeviceButton = ScrollSteps.getScrolledList();
        Assert.assertTrue(Functions.compareListIgnoringOrder(textDeviceButton, listOfDevices), "the device list is incorrect: \n" + "list of devices displayed: "
                + textDeviceButton.toString() + "\nlist of devices that I expect: " + listOfDevices.toString());
        LOG.info("the device list is correct");
    }

    /**
     * Deselects devices one by one while the confirm button's enabled attribute reads true. Each
     * pass confirms, reads the how-many-devices title, extracts the device name, goes back, opens
     * the full list, and taps the element whose name (iOS) or content-desc contains that name. It
     * then scrolls back to the confirm button so the loop test reads it again. The loop ends only
     * when the button reports it is not enabled.
     */
    @And("^I deselect devices if already selected$")
    public static void deselectDevices() throws Exception {
        PageElement confirmButton = ReflectionUtils.getPageElementByString("ReportPage", "confirmButton");
        ScrollSteps.scrollDownUntilDisplayed("ReportPage","confirmButton");

        // confirmButton is resolved once, but getAttribute is called on every loop test; a null
        // attribute would throw NullPointerException.
        while (confirmButton.getAttribute("enabled").equals("true")){
            UISteps.clickElement("ReportPage", "confirmButton");
            GeneralStep.waitForElementPresence("ReportPage", "howManyDevicesTitle", 20);
            // estrai il nome del device selezionato dal titolo "Quanti ---?"
            String howManyDeviceTitle = "";
            if(IS_IOS){
                howManyDeviceTitle = ReflectionUtils.getPageElementByString("ReportPage", "howManyDevicesTitle").getAttribute("name");
            } else {
                howManyDeviceTitle = ReflectionUtils.getPageElementByString("ReportPage", "howManyDevicesTitle").getAttribute("content-desc");
            }
            // The non-greedy group stops at the first question mark after Quanti and whitespace.
            // Example: a title Quanti Televisore? yields Televisore.
            String regex = "Quanti\\s+(.+?)\\?";
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(howManyDeviceTitle);

            String deviceName = "";
            if (matcher.find()) {
                deviceName = matcher.group(1); // Contenuto tra "Quanti" e "?"
            } else {
                // Assert.fail throws, so the empty deviceName is never used in the XPath below.
                Assert.fail("unable to extract device name from title");
            }
            ScrollSteps.scrollDownUntilDisplayed("ReportPage","backButton");
            UISteps.clickElement("ReportPage", "backButton");
            GeneralStep.waitForElementPresence("ReportPage", "deviceDetectedTitle", 20);
            ScrollSteps.scrollDownUntilDisplayed("ReportPage", "showMoreDevicesCta");
            UISteps.clickElement("ReportPage", "showMoreDevicesCta");

            // clicca il device all'interno della lista
            if (IS_IOS) {
                // XPath contains() selects the first element whose attribute includes the name. A
                // name that is part of a longer one, such as Televisore inside Televisore +
                // Videoregistratore, therefore resolves to whichever matching element comes first.
                // The element is looked up again after scrolling before it is clicked.
                ScrollSteps.scrollDownToWebElementAndCenter(driver.findElement(By.xpath("//*[contains(@name," + "'" + deviceName + "')]")),15);
                driver.findElement(By.xpath("//*[contains(@name," + "'" + deviceName + "')]")).click();
            } else {
                // The Android branch matches content-desc instead of name, with the same
                // scroll-then-click order.
                ScrollSteps.scrollDownToWebElementAndCenter(driver.findElement(By.xpath("//*[contains(@content-desc," + "'" + deviceName + "')]")),15);
                driver.findElement(By.xpath("//*[contains(@content-desc," + "'" + deviceName + "')]")).click();
            }
            ScrollSteps.scrollDownUntilDisplayed("ReportPage", "confirmButton");
        }
    }

    /**
     * The 18 device labels that checkListTypesDevices expects. Arrays.asList returns a fixed-size
     * list, so add or remove on it throws UnsupportedOperationException. The list is static and
     * initialized with the class before any step method runs, so its place after the methods does
     * not matter.
     */
    private static List<String> listOfDevices = Arrays.asList(
            "Apparecchi multimediali",
            "Televisore",
            "Radio Tradizionale",
            "Lettore musicassette/CD",
            "Radio in Store",
            "Filodiffusione",
            "Attese telefoniche",
            "Lettori VHS, DVD e Cinebox",
            "Strumenti musicali",
            "Televisore + Videoregistratore",
            "Giradischi",
            "Karaoke",
            "Videogiochi e Console",
            "Jukebox e jukebox digitali",
            "Piattaforme da ballo",
            "Audioguide",
            "1 Radio + 1 TV",
            "Video jukebox");


}
