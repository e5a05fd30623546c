/*
 * Pins down the parsing and matching rules of the step, entity and function classes with fixed
 * inputs and expected results. Only functionsUsedByTheSteps reads nodes, from general.xml; the
 * other tests compare strings, lists and numbers.
 */
package test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.openqa.selenium.By;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

import ta.common.CommonPage;
import test.entities.AndroidEvents;
import test.entities.Tag;
import test.entities.TagsHelper;
import test.entities.UserData;
import test.functions.Functions;
import test.steps.LocalDetailPageSteps;
import test.steps.LoginSteps;
import test.steps.ViewingRoutesSteps;
import test.support.Device;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertNull;
import static org.testng.Assert.assertThrows;
import static org.testng.Assert.assertTrue;

/**
 * The rules that the steps rest on. The step classes open the session when they load, so the
 * device stand-in runs here too.
 */
public class RulesTest {

	@BeforeClass
	public void startDevice() throws Exception {
		// Device.start does nothing when the server already runs in this JVM, so an earlier mode
		// and screens file remain.
		Device.start("ANDROID", "general.xml");
	}

	@Test
	public void eachShownDistrictMustContainAnExpectedOne() {
		List<String> expected = Arrays.asList("1205801", "1205802", "1205803");
		// Each shown entry must contain one expected code. 'Circoscrizione 9999999' contains none
		// of the three, so the following call is false.
		assertTrue(LoginSteps.compareDistricts(Arrays.asList("Circoscrizione 1205801", "Circoscrizione 1205803"), expected));
		assertFalse(LoginSteps.compareDistricts(Arrays.asList("Circoscrizione 1205801", "Circoscrizione 9999999"), expected));
		// An empty shown list passes, while a shown entry against an empty expected list fails.
		assertTrue(LoginSteps.compareDistricts(Collections.emptyList(), expected));
		assertFalse(LoginSteps.compareDistricts(Arrays.asList("Circoscrizione 1205801"), Collections.emptyList()));
	}

	@Test
	public void openingHoursAreReadFromTheFirstRange() {
		// Only the first range counts and minutes are dropped: '09:30 - 18:00' gives 9 and 18.
		// Text with no range gives null.
		assertEquals(LocalDetailPageSteps.extractOpeningHours("Bar Aperto: 09:30 - 18:00"), new int[] {9, 18});
		assertNull(LocalDetailPageSteps.extractOpeningHours("Chiuso"));
		// ViewingRoutesSteps keeps every range, with or without spaces round the dash. The second
		// range here ends at 1, past midnight, and is kept as 20 to 1.
		List<int[]> twoRanges = ViewingRoutesSteps.extractOpeningHours("Aperto: 12:30-17:00, 20:00-01:00");
		assertEquals(twoRanges.size(), 2);
		assertEquals(twoRanges.get(0), new int[] {12, 17});
		assertEquals(twoRanges.get(1), new int[] {20, 1});
		assertEquals(ViewingRoutesSteps.extractOpeningHours("Aperto: 7:00 - 11:00").size(), 1);
		assertNull(ViewingRoutesSteps.extractOpeningHours("Aperto tutto il giorno"));
	}

	@Test
	public void filtersKeepLocalsOpenDuringTheirPeriod() {
		List<int[]> lunchOnly = Collections.singletonList(new int[] {11, 14});
		// A range past midnight keeps its end lower than its start, as in 21 to 2.
		List<int[]> overMidnight = Collections.singletonList(new int[] {21, 2});
		assertFalse(ViewingRoutesSteps.isMorningFilter(lunchOnly));
		assertTrue(ViewingRoutesSteps.isMorningFilter(Collections.singletonList(new int[] {8, 10})));
		assertTrue(ViewingRoutesSteps.isLunchFilter(lunchOnly));
		assertFalse(ViewingRoutesSteps.isAfternoonFilter(lunchOnly));
		// A list passes when any one of its ranges fits. Here 8 to 10 alone fails the afternoon
		// check, but 17 to 19 makes the list pass.
		assertTrue(ViewingRoutesSteps.isAfternoonFilter(Arrays.asList(new int[] {8, 10}, new int[] {17, 19})));
		assertTrue(ViewingRoutesSteps.isEveningFilter(overMidnight));
		assertFalse(ViewingRoutesSteps.isEveningFilter(Collections.singletonList(new int[] {14, 18})));
		assertTrue(ViewingRoutesSteps.isNightFilter(overMidnight));
		// 4 to 22 covers most of the day yet is not a night match, while 21 to 2 is.
		assertFalse(ViewingRoutesSteps.isNightFilter(Collections.singletonList(new int[] {4, 22})));
	}

	@Test
	public void routeCardsNeedANumberAfterTheirLabel() {
		// A number must follow the label: '12.5' passes and 'nessuno' fails. The address card also
		// needs a number, so 'Via Roma' alone fails.
		assertTrue(ViewingRoutesSteps.containsValueAfterLabel("Locali: 12.5 Durata", "Locali:"));
		assertFalse(ViewingRoutesSteps.containsValueAfterLabel("Locali: nessuno", "Locali:"));
		assertTrue(ViewingRoutesSteps.isPresentAddressCard("Indirizzo: 10 Via Roma", "Indirizzo:"));
		assertFalse(ViewingRoutesSteps.isPresentAddressCard("Indirizzo: Via Roma", "Indirizzo:"));
	}

	@Test
	public void tagsAreSplitIntoNameAndOptions() {
		// Both '=' and '.' split the name from the options, and further dots split the options. So
		// '@Site=it.en' gives @Site with it and en.
		Tag site = new Tag("@Site=it.en");
		assertEquals(site.getTagName(), "@Site");
		assertEquals(site.getTagOptions(), Arrays.asList("it", "en"));
		Tag dotted = new Tag("@Country.uk");
		assertEquals(dotted.getTagName(), "@Country");
		assertEquals(dotted.getTagOptions(), Collections.singletonList("uk"));
		assertTrue(new Tag("@Smoke").getTagOptions().isEmpty());
		// A separator with nothing after it throws instead of giving no options.
		assertThrows(ArrayIndexOutOfBoundsException.class, () -> new Tag("@Site="));

		TagsHelper tags = new TagsHelper(Arrays.asList("@Site=it", "@Site=uk", "@Smoke"));
		// With two @Site tags, getTag returns the first, so the only option is it.
		assertEquals(tags.getTag("@Site").getTagOptions(), Collections.singletonList("it"));
		assertTrue(tags.hasTag(new Tag("@Smoke")));
		// hasTag compares the exact text, so a change of case or a missing @ is no match.
		assertFalse(tags.hasTag("@smoke"));
		assertFalse(tags.hasTag("Site"));
		assertNull(tags.getTag("@Country"));
	}

	@Test
	public void usersAreFoundIgnoringCase() {
		// The lookup ignores case: 'X.Tester' finds the user stored as x.tester.
		UserData.User user = new UserData().getUserByUsername("X.Tester");
		assertEquals(user.getUsername(), "x.tester");
		assertEquals(user.getPassword(), "tester-password");
		assertEquals(user.getDistricts(), Arrays.asList("1205801", "1205802", "1205803"));
		assertNull(new UserData().getUserByUsername("nobody"));
	}

	@Test
	public void functionsUsedByTheSteps() throws Exception {
		assertEquals(Functions.getEnvironmentVariable("PATH"), System.getenv("PATH"));
		assertEquals(Functions.getEnvironmentVariable("NO_SUCH_VARIABLE_HERE"), "");
		// Duplicates are ignored, so [a, a, b] matches [b, a] regardless of order.
		assertTrue(Functions.compareListIgnoringOrder(Arrays.asList("a", "a", "b"), Arrays.asList("b", "a")));
		assertFalse(Functions.compareListIgnoringOrder(Arrays.asList("a", "b"), Arrays.asList("a", "c")));
		Device.get().load(Device.SCREENS + "general.xml");
		assertTrue(Functions.isElementClickable(CommonPage.getDriver().findElement(By.xpath("//*[@resource-id='filtersButton']"))));
		assertFalse(Functions.isElementClickable(CommonPage.getDriver().findElement(By.xpath("//*[@resource-id='profileSectionData']"))));
		assertEquals(AndroidEvents.ANSWER_CALL.getCode(), "KEYCODE_CALL");
		assertEquals(AndroidEvents.HANGUP_CALL.getCode(), "KEYCODE_ENDCALL");
	}
}
