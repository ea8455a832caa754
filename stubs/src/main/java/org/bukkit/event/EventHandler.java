// Stand-in for the game server's API, not the real server (see README.md).
package org.bukkit.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface EventHandler {

    /** A handler that ignores cancelled events is skipped once an earlier one cancelled the event. */
    boolean ignoreCancelled() default false;
}
