// Stand-in for the ta test-automation framework (not served by any registry), written from its callers.
package ta.annotations.events;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a static method of a glue class that EventHooks runs: see there for when and with what.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AfterScenario {
}
