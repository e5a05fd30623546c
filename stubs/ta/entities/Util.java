// Stand-in for the ta test-automation framework (not served by any registry), written from its callers.
package ta.entities;

public class Util {

	/**
	 * Pauses for the given milliseconds without a checked exception.
	 */
	public static void Wait(int millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
