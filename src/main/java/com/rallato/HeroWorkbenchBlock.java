/*
 * Makes a block that keeps a FACING property and, on interaction, opens a HeroWorkbenchMenu on the
 * server side. The constructor sets a default FACING, method_9515 adds the property to the state
 * definition, and method_9605 picks FACING from the placement context. method_9534 builds the menu
 * through a factory so the menu is created with the player's sync id and inventory.
 */
package com.rallato;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1750;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2383;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2753;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_747;

import org.jetbrains.annotations.Nullable;

public class HeroWorkbenchBlock extends class_2248 {
    /**
     * Reuses the existing property object from class_2383 rather than making a new one, so states
     * share that property.
     */
    public static final class_2753 FACING = class_2383.field_11177;

    public HeroWorkbenchBlock(class_4970.class_2251 properties) {
        super(properties);
        // The default state faces class_2350.field_11043 until placement overrides it.
        this.method_9590(this.field_10647.method_11664().method_11657(FACING, class_2350.field_11043));
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        // FACING has to be in the state definition, because the constructor and method_9605 both
        // set it on states of this block.
        builder.method_11667(FACING);
    }

    @Nullable
    @Override
    public class_2680 method_9605(class_1750 context) {
        // Stores the opposite (method_10153) of the direction read from the context, so FACING
        // ends up reversed relative to that value.
        return this.method_9564().method_11657(FACING, context.method_8042().method_10153());
    }

    @Override
    public class_1269 method_9534(class_2680 blockState, class_1937 level, class_2338 pos, class_1657 player,
                                   class_1268 hand, class_3965 traceResult) {
        // The menu is opened only when level.field_9236 is false; the other side just returns a
        // result without opening anything.
        if (!level.field_9236) {
            player.method_17355(new class_747(
                    (syncId, inventory, menuPlayer) -> new HeroWorkbenchMenu(syncId, inventory),
                    class_2561.method_43470("Hero Workbench")
            ));
        }
        // The same result is returned on both sides, including when no menu is opened.
        return class_1269.field_5812;
    }
}
