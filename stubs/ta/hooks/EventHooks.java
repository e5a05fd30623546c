// Stand-in for the ta test-automation framework (not served by any registry), written from its callers.
package ta.hooks;

import cucumber.api.Scenario;
import cucumber.api.java.After;
import cucumber.api.java.Before;

import java.io.File;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ta.annotations.events.AfterScenario;
import ta.annotations.events.BeforeScenario;
import ta.annotations.events.OnScenarioFailed;
import ta.formatters.ReportFormatter;

/**
 * Cucumber glue that runs the ta lifecycle methods of the glue classes in test.steps: before each
 * scenario every @BeforeScenario method gets (feature, tag names), and what it throws fails the
 * scenario; after each scenario the @OnScenarioFailed methods (only when it failed), then the
 * @AfterScenario methods get (feature, tag names, the error it failed with or null). @AfterMain
 * runs from ReportFormatter when the run ends.
 */
public class EventHooks {

	private static final String GLUE = "test.steps";
	private static List<Class<?>> glueClasses;

	@Before(order = 0)
	public void beforeScenario(Scenario scenario) throws Throwable {
		dispatch(BeforeScenario.class, scenario.getUri(), new ArrayList<>(scenario.getSourceTagNames()));
	}

	@After
	public void afterScenario(Scenario scenario) throws Throwable {
		List<String> tags = new ArrayList<>(scenario.getSourceTagNames());
		Throwable error = scenario.isFailed() ? ReportFormatter.getScenarioError() : null;
		if (scenario.isFailed()) {
			dispatch(OnScenarioFailed.class, scenario.getUri(), tags, error);
		}
		dispatch(AfterScenario.class, scenario.getUri(), tags, error);
	}

	public static void dispatch(Class<? extends Annotation> event, Object... args) throws Throwable {
		for (Class<?> glue : glueClasses()) {
			for (Method method : glue.getDeclaredMethods()) {
				if (method.isAnnotationPresent(event)) {
					try {
						method.invoke(null, args);
					} catch (InvocationTargetException e) {
						throw e.getCause();
					}
				}
			}
		}
	}

	private static synchronized List<Class<?>> glueClasses() throws Exception {
		if (glueClasses == null) {
			List<Class<?>> found = new ArrayList<>();
			ClassLoader loader = Thread.currentThread().getContextClassLoader();
			for (URL folder : Collections.list(loader.getResources(GLUE.replace('.', '/')))) {
				File[] files = "file".equals(folder.getProtocol()) ? new File(folder.toURI()).listFiles() : null;
				for (File file : files == null ? new File[0] : files) {
					String name = file.getName();
					if (name.endsWith(".class") && !name.contains("$")) {
						found.add(Class.forName(GLUE + "." + name.substring(0, name.length() - 6), false, loader));
					}
				}
			}
			glueClasses = found;
		}
		return glueClasses;
	}
}
