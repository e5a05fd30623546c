/*
 * Lifecycle hooks the framework runs around each scenario, plus the static state they share.
 * beforeScenario resets the failed and blocked flags and reads site and country from the tags, and
 * onScenarioFailed sets the failed flag. afterScenario turns the flags into a one-test pass, fail
 * or blocked count and writes it as JSON to test-output/report/ta/test-stats.json, and afterMain
 * closes all drivers.
 */
package test.steps;

import gherkin.deps.com.google.gson.Gson;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ta.annotations.events.AfterMain;
import ta.annotations.events.AfterScenario;
import ta.annotations.events.BeforeScenario;
import ta.annotations.events.OnScenarioFailed;
import ta.common.CommonPage;
import ta.formatters.ReportFormatter;
import ta.utilities.Configuration;

import test.entities.Tag;
import test.entities.TagsHelper;
import test.functions.Functions;

/**
 * Callback methods for using through life cycle the framework approach
 */
public class Callbacks {
	
	private static final Logger LOG = LoggerFactory.getLogger(Callbacks.class);
    /**
     * Built in beforeScenario and reused in afterScenario; a scenario with no tags keeps the one
     * from the previous scenario.
     */
    private static TagsHelper tagsHelper;
	
	/**
	 * Check the tag from each scenario 
	 */
	@BeforeScenario
    public static void beforeScenario(String feature, List<String> tagsList) throws Exception{
		// Each scenario starts neither failed nor blocked
		setTestFailed(false);
		setTestBlocked(false);
		/**
		 * Recovery data from tags scenario: site and country
		 */
		try {
			// Untagged scenarios return here and keep the previous site and country values.
			if((tagsList==null) || (tagsList.size()==0)) {
				return;
			}
			
			tagsHelper = new TagsHelper(tagsList);
			
			for(Tag tag : tagsHelper.getTags()) {
				// Only the first option is used, so "@Country=de" sets country to "de"; a "@Site"
				// or "@Country" tag with no option throws IndexOutOfBoundsException, which is
				// logged and rethrown.
				switch(tag.getTagName()) {
				case "@Site":
					webSite = tag.getTagOptions().get(0);
					break;
					
				case "@VisualService":
					break;
					
				case "@Country":
					country = tag.getTagOptions().get(0);
					break;
				}
			}
			
		}catch(Exception e) {
			LOG.error(e.getMessage()); 
			throw e;
		}
    }
	
	
    /**
     * Logs the end of the scenario and writes the TAF test-stats report
     */
    @AfterScenario
    public static void afterScenario(String feature, List<String> tagsList, Throwable error) throws IOException {
	  
        LOG.info("END TEST: {}", feature);
        Functions.CustomWait(1500);
		try {
			// A null tagsList throws NullPointerException here, and the catch logs it, so no
			// report is written for that scenario.
			if (!tagsList.isEmpty()) {
				for (Tag tag : tagsHelper.getTags()) {
					String tagName = tag.getTagName();
					switch(tagName) {
						default:
							break;
					}
				}
			}

			// Create report for TAF
			LOG.info("Creating report for TAF...");
			HashMap<String, String> body = new HashMap<String, String>();
				HashMap<String, Integer> res = new HashMap<String, Integer>();
				// The counts exclude each other and blocked wins: a scenario that is both failed
				// and blocked gives fail 0, pass 0, blocked 1, and total is always 1.
				Integer fail = ((Callbacks.isTestFailed()&& !Callbacks.isTestBlocked()) ? 1 :0);
				Integer pass = ((!Callbacks.isTestFailed()&& !Callbacks.isTestBlocked()) ? 1 :0);
				Integer block = ((Callbacks.isTestBlocked()) ? 1 :0);
				res.put("fail",fail);
				res.put("pass",pass);
				res.put("blocked", block);
				res.put("skip",0);
				res.put("total",1);
				// The counts are turned into a JSON string first and stored as a string value, so
				// the file holds "tests" mapped to an escaped inner object.
				body.put("tests", new Gson().toJson(res));
			String stringBody = new Gson().toJson(body);
			File dir = new File(PATH);
			// mkdirs also creates the missing parent directories
			if(dir.mkdirs() || dir.exists())
			{
				File reportFile = new File(PATH + "/" + TAF_REPORT);
				if(!reportFile.exists()) { reportFile.createNewFile(); }
				// FileWriter truncates an existing file, so each scenario replaces the previous
				// report instead of appending to it.
				report = new FileWriter(PATH + "/" + TAF_REPORT);
				report.write(stringBody); 
				LOG.info("Report CREATED");
			}
			
		}catch(Exception ex){
			LOG.error("Driver not closed - {}", ex.getMessage());
		} finally {
			// Closing flushes the buffered JSON to disk; if the writer is not closed, the text may
			// never be written.
			if (report != null) {
				report.close();
			}
		}
    }
    
	/**
	 * OnScenarioFailed Event
	 * 
	 * Event triggered just after a test case has failed.
	 * 
	 */
	@OnScenarioFailed
	public static void onScenarioFailed(String feature, List<String> tags, Throwable error) {
		
		// Only sets the flag; afterScenario reads it to count the scenario as failed unless it is
		// also blocked.
		Callbacks.setTestFailed(true);
		
	}
	
    
    @AfterMain
    public static void afterMain() 
	{
    	CommonPage.closeAllDriver();

	}
    
  /**
   * GETTER and SETTER
   */
    
    public static String getDriver() {
		// Holds a driver name as a String; it is not the WebDriver used by Functions.
		return driver;
	}

	public static void setDriver(String param) {
		Callbacks.driver = param;
	}
	
	public static boolean isTestFailed() {
		return testFailed;
	}

	public static void setTestFailed(boolean testFailed) {
		Callbacks.testFailed = testFailed;
	}
	
	public static String getWebSite() {
		return webSite;
	}

	public static void setWebSite(String param) {
		Callbacks.webSite = param;
	}
	
	
	public static String getCountry() {
		return country;
	}

	public static void setCountry(String param) {
		Callbacks.country = param;
	}
	
	public static boolean isTestBlocked() {
		try {
			// Blocked if either the local flag is set or the report's "isBlocked" entry parses as
			// true (parseBoolean is case-insensitive and treats null as false); any exception
			// falls back to the local flag alone.
			String blockStatusReport = (String)ReportFormatter.getAdditionalCucumberOutput().get("isBlocked");
			return testBlocked || Boolean.parseBoolean(blockStatusReport);
		}
		catch(Exception e)
		{
			return testBlocked;
		}
	}

	public static void setTestBlocked(boolean testBlocked) {
		Callbacks.testBlocked = testBlocked;
	}

  /**
   * ATTRIBUTE
   */    
	private static boolean testFailed = false;
	private static boolean testBlocked = false;
	private static String driver = null;
	private static String webSite = null;
	private static String country = "uk";
	private static final String PATH = "test-output/report/ta"; 
	private static final String TAF_REPORT = "test-stats.json";
	private static FileWriter report = null;
	/**
	 * Comma-separated project list, read once from the configuration key "mongo.db.project" when
	 * the class loads.
	 */
	private static final String[] PROJECTS = Configuration.get("mongo.db.project", "").split(",");
}
