// Stand-in for the ta test-automation framework (not served by any registry), written from its callers.
package ta.utilities;

import ta.entities.elements.PageElement;

public class ReflectionUtils {

	/**
	 * The PageElement held by the static field fieldName of the page class className, looked up in
	 * the package of setting pages.package (default test.pages). A missing class or field throws.
	 */
	public static PageElement getPageElementByString(String className, String fieldName) throws Exception {
		Class<?> page = Class.forName(Configuration.get("pages.package", "test.pages") + "." + className);
		return (PageElement) page.getField(fieldName).get(null);
	}
}
