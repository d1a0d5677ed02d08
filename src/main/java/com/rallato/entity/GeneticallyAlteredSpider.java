/*
 * A spider that, after a landed melee hit on a server player, tries once to grant spider powers.
 * Only when the grant succeeds does it play a server-side burst of particles and sounds and send a
 * chat message. Its movement tick also leaves a faint particle trail on the server at fixed tick
 * intervals.
 */
package com.rallato.entity;

import com.rallato.RallaTo;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1628;
import net.minecraft.class_1937;
import net.minecraft.class_2398;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

public class GeneticallyAlteredSpider extends class_1628 {
    public GeneticallyAlteredSpider(class_1299<? extends class_1628> entityType, class_1937 level) {
        super(entityType, level);
    }

    @Override
    public boolean method_6121(class_1297 target) {
        boolean hit = super.method_6121(target);
        if (hit && target instanceof class_3222) {
            class_3222 player = (class_3222) target;
            // Every player branch returns true, so a hit on a player reports success whether
            // powers were already held, refused or newly granted.
            if (RallaTo.hasSpiderPowers(player)) {
                return true;
            }

            // A false result skips the effects and message, so they appear only on the call that
            // actually grants.
            boolean granted = RallaTo.grantSpiderPowers(player);
            if (!granted) {
                return true;
            }

            if (player.method_37908() instanceof class_3218) {
                class_3218 serverLevel = (class_3218) player.method_37908();
                // Two bursts centred one block above the player's feet (34, then 24 particles),
                // then two sounds at the feet; the null player means nobody is excluded from
                // hearing them.
                serverLevel.method_14199(class_2398.field_29644,
                        player.method_23317(), player.method_23318() + 1.0, player.method_23321(),
                    34, 0.4D, 0.7D, 0.4D, 0.1D);
                serverLevel.method_14199(class_2398.field_11249,
                        player.method_23317(), player.method_23318() + 1.0, player.method_23321(),
                    24, 0.34D, 0.62D, 0.34D, 0.035D);
                serverLevel.method_43128(null,
                        player.method_23317(), player.method_23318(), player.method_23321(),
                        class_3417.field_14627, class_3419.field_15248, 0.85F, 0.68F);
                serverLevel.method_43128(null,
                        player.method_23317(), player.method_23318(), player.method_23321(),
                        class_3417.field_15170, class_3419.field_15251, 0.55F, 1.65F);
            }

            // The false flag sends this to chat rather than the action bar.
            player.method_7353(class_2561.method_43470("§5Algo parece diferente..."), false);
            return true;
        }
        return hit;
    }

    @Override
    public void method_6007() {
        super.method_6007();

        // Server only, on every ninth tick of the spider's age: ages 9, 18 and 27 each spawn one
        // particle just above its feet.
        if (!this.method_37908().field_9236 && this.field_6012 % 9 == 0) {
            if (this.method_37908() instanceof class_3218) {
                class_3218 serverLevel = (class_3218) this.method_37908();
                serverLevel.method_14199(class_2398.field_29644,
                        this.method_23317(), this.method_23318() + 0.18D, this.method_23321(),
                        1, 0.14D, 0.10D, 0.14D, 0.005D);

                // Because 27 is a multiple of 9, this extra particle fires on every third trail
                // tick, for example at ages 27 and 54.
                if (this.field_6012 % 27 == 0) {
                    serverLevel.method_14199(class_2398.field_11249,
                            this.method_23317(), this.method_23318() + 0.18D, this.method_23321(),
                            1, 0.10D, 0.08D, 0.10D, 0.0D);
                }
            }
        }
    }
}
