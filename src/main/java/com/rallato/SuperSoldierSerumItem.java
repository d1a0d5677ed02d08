/*
 * Makes the serum a usable item. On the server it refuses players with spider powers; otherwise it
 * grants super-soldier status, a one-time max-health bonus and short effects, then consumes one
 * serum unless the player is in creative mode.
 */
package com.rallato;

import java.util.UUID;

import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_5134;

public class SuperSoldierSerumItem extends class_1792 {

    // UUID única para o modificador de vida do Super Soldado
    public static final UUID SUPER_SOLDIER_HEALTH_UUID = UUID.fromString("52733d14-3862-4f16-b873-195c9725f171");

    public SuperSoldierSerumItem(class_1792.class_1793 properties) {
        super(properties);
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 level, class_1657 player, class_1268 hand) {
        class_1799 stack = player.method_5998(hand);
        // All of the work happens only on the server side, and the client skips straight to the
        // result at the end.
        if (!level.field_9236) {
            if (RallaTo.hasSpiderPowers(player)) {
                player.method_7353(class_2561.method_43470("\u00a7cO Soro do Super Soldado \u00e9 incompat\u00edvel com os poderes da aranha."), true);
                // Returning here leaves the stack untouched and skips the grant, the health bonus
                // and the effects, so the two powers stay mutually exclusive.
                return class_1271.method_22431(stack);
            }

            RallaTo.grantSuperSoldier(player);

            class_1324 healthAttribute = player.method_5996(class_5134.field_23716);

            // The fixed UUID lets this lookup find a modifier added by an earlier use, so the +4.0
            // max-health bonus and the matching 4-point heal apply once per player, not once per
            // drink.
            if (healthAttribute != null && healthAttribute.method_6199(SUPER_SOLDIER_HEALTH_UUID) == null) {
                class_1322 healthModifier = new class_1322(SUPER_SOLDIER_HEALTH_UUID, "Super Soldier Health Bonus", 4.0, class_1322.class_1323.field_6328);
                healthAttribute.method_26837(healthModifier);
                player.method_6025(4.0F);
            }

            player.method_6092(new class_1293(class_1294.field_5910, 60, 1, false, false, false));
            player.method_6092(new class_1293(class_1294.field_5904, 60, 1, false, false, false));
            player.method_6092(new class_1293(class_1294.field_5913, 60, 1, false, false, false));
            player.method_6092(new class_1293(class_1294.field_5907, 60, 1, false, false, false));
            player.method_6092(new class_1293(class_1294.field_5924, 60, 0, false, false, false));

            // Creative players keep the item; everyone else loses one, which empties the
            // single-item stack.
            if (!player.method_31549().field_7477) {
                stack.method_7934(1);
            }
        }

        return class_1271.method_22427(stack);
    }
}
