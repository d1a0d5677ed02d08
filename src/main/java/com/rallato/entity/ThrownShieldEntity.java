/*
 * A gravity-free thrown shield that spins as it flies, can chain up to three entity hits, then
 * homes back to its owner. The tick counter triggers the return after 60 ticks, and the hit
 * counter limits the chain. The return flag is also set by a block hit or by the end of a chain.
 * Once close to the owner, or when the owner is gone, the shield becomes an item again, either in
 * the owner's inventory or on the ground.
 */
package com.rallato.entity;

import com.rallato.RallaTo;
import com.rallato.ModItems;

import java.util.List;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_3857;
import net.minecraft.class_3965;
import net.minecraft.class_3966;

public class ThrownShieldEntity extends class_3857 {
    private boolean isReturning = false;
    private int ticksInAir = 0;
    private int hits = 0;

    public ThrownShieldEntity(class_1299<? extends class_3857> entityType, class_1937 level) {
        super(entityType, level);
        this.method_5875(true);
    }

    public ThrownShieldEntity(class_1937 level, class_1309 shooter) {
        super(RallaTo.THROWN_SHIELD, level);
        // Spawns 0.1 below the shooter's eye height and records the shooter as owner, which the
        // tick and hit logic depend on.
        this.method_5814(shooter.method_23317(), shooter.method_23320() - 0.1D, shooter.method_23321());
        this.method_7432(shooter);
        this.method_5875(true);
    }

    @Override protected class_1792 method_16942() { return ModItems.CAPTAIN_AMERICA_SHIELD; }

    @Override
    public void method_5773() {
        // Gravity is switched off again before the base tick moves the entity, so the flag holds
        // on every tick.
        this.method_5875(true);
        super.method_5773();
        this.ticksInAir++;

        // Gira sobre sí mismo mientras vuela
        this.method_36456(this.method_36454() + 90.0F);
        // That is 90 degrees of yaw and 50 of pitch per tick, so yaw makes a full turn every 4
        // ticks.
        this.method_36457(this.method_36455() + 50.0F);

        if (this.method_37908().field_9236) {
            this.method_37908().method_8406(class_2398.field_11205, 
                this.method_23317(), this.method_23318() + 0.2D, this.method_23321(), 0.0D, 0.0D, 0.0D);
        }

        // With no living owner there is nothing to return to. The server drops the shield as an
        // item and removes the entity, while the client simply stops for this tick.
        if (this.method_24921() == null || !this.method_24921().method_5805()) {
            if (!this.method_37908().field_9236) {
                this.method_5775(new class_1799(ModItems.CAPTAIN_AMERICA_SHIELD));
                this.method_31472();
            }
            return;
        }

        if (isReturning) {
            // Aims 1.2 blocks above the owner's feet; the length check below avoids normalising a
            // near-zero vector.
            class_243 ownerPos = this.method_24921().method_19538().method_1031(0, 1.2D, 0);
            class_243 currentPos = this.method_19538();
            class_243 dir = ownerPos.method_1020(currentPos);
            
            double distance = dir.method_1033();
            if (distance > 0.0001D) {
                dir = dir.method_1029();

                // 1. Aceleración progresiva: más lejos = más rápido
                double speed = Math.min(2.8D, 1.5D + (distance * 0.15D));
                // Example: 4 blocks away gives 1.5 + 0.6 = 2.1 blocks per tick, and from about
                // 8.67 blocks out the 2.8 cap applies.
                this.method_18799(dir.method_1021(speed));
            }

            // 2. Radio de colisión amplio para atrapar sin fallar el escudo
            if (distance < 2.0D && !this.method_37908().field_9236) {
                // Pickup happens only on the server and uses the distance measured before this
                // tick's steering. A player owner receives the item, any other owner gets it
                // dropped, and both paths remove the entity.
                if (this.method_24921() instanceof class_1657) {
                    class_1657 player = (class_1657) this.method_24921();
                    class_1799 shieldStack = new class_1799(ModItems.CAPTAIN_AMERICA_SHIELD);
                    if (!player.method_31548().method_7394(shieldStack)) {
                        // Inventario lleno: se suelta en el suelo
                        this.method_5775(shieldStack);
                    }
                } else {
                    this.method_5775(new class_1799(ModItems.CAPTAIN_AMERICA_SHIELD));
                }
                this.method_31472();
            }
        } else {
            // The counter is incremented after the base tick, so the return starts on the 61st
            // tick unless a hit or block impact sets it sooner.
            if (this.ticksInAir > 60) this.isReturning = true;
        }
    }

    @Override
    protected void method_7454(class_3966 result) {
        // Hits on the owner do nothing at all.
        if (result.method_17782() == this.method_24921()) return;

        if (result.method_17782() instanceof class_1309) {
            class_1309 target = (class_1309) result.method_17782();
            // Every living entity hit takes 18 damage credited to the owner as a thrown
            // projectile, plus a status effect lasting 40 ticks at amplifier 2.
            target.method_5643(this.method_48923().method_48811(this, this.method_24921()), 18.0F);
            target.method_6092(new class_1293(class_1294.field_5909, 40, 2));
            this.method_37908().method_8406(class_2398.field_11236, this.method_23317(), this.method_23318(), this.method_23321(), 0, 0, 0);

            this.hits++;
            // The counter rises before the check, so only the first and second hits can redirect;
            // the third always ends the chain.
            if (this.hits < 3) {
                // The box reaches 2 blocks past the shield on every side. The first listed entity
                // that is neither the owner nor the one just hit is chosen, which need not be the
                // nearest.
                class_238 searchBox = this.method_5829().method_1014(2.0D);
                List<class_1309> nextTargets = this.method_37908().method_18467(class_1309.class, searchBox);
                class_1309 nextTarget = null;

                for (class_1309 e : nextTargets) {
                    if (e != this.method_24921() && e != target) {
                        nextTarget = e;
                        break;
                    }
                }

                if (nextTarget != null) {
                    class_243 dir = nextTarget.method_19538().method_1020(this.method_19538()).method_1029();
                    // Returning here leaves the return flag as it was, so a shield still on its
                    // outward flight keeps chaining at a fixed 1.5 blocks per tick.
                    this.method_18799(dir.method_1021(1.5D));
                    return; // Rebota hacia el siguiente objetivo
                }
            }
            // Sin más objetivos cerca o tras tres impactos, vuelve al dueño
            this.isReturning = true;
        }
    }

    @Override
    protected void method_24920(class_3965 result) {
        super.method_24920(result);
        // Any block impact, after the base handling, sends the shield back.
        this.isReturning = true;
    }
}
