// Stand-in for Mixin's @At annotation.
package org.spongepowered.asm.mixin.injection;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Declares only value and target; Mixin's At also has ordinal and shift.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface At {
    String value();

    String target() default "";
}
