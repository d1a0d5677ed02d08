/*
 * Targets the player renderer but declares no members or injections.
 */
package com.rallato.mixin;

import net.minecraft.class_1007;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(class_1007.class)
public abstract class PlayerRendererMixin {
}
