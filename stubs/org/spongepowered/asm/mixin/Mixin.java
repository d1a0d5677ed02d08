// Stand-in for Mixin's @Mixin annotation (no mixins are applied by the stand-in game).
package org.spongepowered.asm.mixin;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Mixin {
    /**
     * Required here; Mixin's own defaults it to empty.
     */
    Class<?>[] value();
}
