// Stand-in for Minecraft's LivingEntity (intermediary class_1309): health, attributes, status effects,
// equipment, item use with shield blocking, walking physics, damage with armour, knock-back and death.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public abstract class class_1309 extends class_1297 {
    /** Default attributes per entity type (Fabric's FabricDefaultAttributeRegistry fills it). */
    public static final Map<class_1299<?>, class_5132> DEFAULT_ATTRIBUTES = new HashMap<>();
    private static final UUID SPRINT_ID = UUID.fromString("662a6b8d-da3e-4c1c-8813-96ea6097278d");
    private static final UUID[] EFFECT_IDS = {
            UUID.fromString("91aeaa56-376b-4498-935b-2f7f68070635"),
            UUID.fromString("7107de5e-7ce8-4030-940e-514c1f160890"),
            UUID.fromString("648d7064-6a60-4f59-8abe-c2c23a6dd7a9")};
    private static final UUID[] ARMOR_IDS = {
            UUID.fromString("845db27c-c624-495f-8c9f-6020a9a58b6b"), UUID.fromString("d8499b04-0e66-4726-ab29-64469d734e0d"),
            UUID.fromString("9f3d476d-c118-4544-8365-64846904b48e"), UUID.fromString("2ad3f246-fee1-4e67-b886-69fd380bb150")};

    private final Map<class_1320, class_1324> attributes = new LinkedHashMap<>();
    private final Map<class_1291, class_1293> effects = new LinkedHashMap<>();
    private final class_1799[] armorItems = {class_1799.field_8037, class_1799.field_8037, class_1799.field_8037, class_1799.field_8037};
    private final class_1799[] handItems = {class_1799.field_8037, class_1799.field_8037};
    private float health;
    public float field_6220, field_6283;
    protected boolean jumping;
    protected float sidewaysSpeed, forwardSpeed;
    private class_1799 activeItem = class_1799.field_8037;
    private class_1268 activeHand = class_1268.field_5808;
    private int itemUseTimeLeft;

    protected class_1309(class_1299<? extends class_1309> type, class_1937 world) {
        super(type, world);
        class_5132 defaults = DEFAULT_ATTRIBUTES.get(type);
        class_5132 container = defaults != null ? defaults : createDefaultAttributes().build();
        for (class_1320 attribute : new class_1320[]{class_5134.field_23716, class_5134.field_23718,
                class_5134.field_23719, class_5134.ARMOR, class_5134.ARMOR_TOUGHNESS}) {
            attributes.put(attribute, new class_1324(attribute, attribute.getDefaultValue()));
        }
        container.values().forEach((attribute, value) -> attributes.put(attribute, new class_1324(attribute, value)));
        this.health = (float) attributes.get(class_5134.field_23716).getValue();
    }

    /** The attributes used when no default was registered for the type. */
    protected class_5132.class_5133 createDefaultAttributes() {
        return new class_5132.class_5133();
    }

    public class_1324 method_5996(class_1320 attribute) {
        return attributes.get(attribute);
    }

    public double method_26825(class_1320 attribute) {
        class_1324 instance = attributes.get(attribute);
        if (instance == null) {
            return attribute.getDefaultValue();
        }
        List<class_1322> extra = new ArrayList<>();
        for (class_1304 slot : class_1304.values()) {
            class_1799 stack = method_6118(slot);
            if (!stack.method_7960()) {
                extra.addAll(stack.method_7909().method_7844(slot).get(attribute));
            }
        }
        if (attribute == class_5134.field_23719) {
            if (method_5624()) {
                extra.add(new class_1322(SPRINT_ID, "Sprinting speed boost", 0.3D, class_1322.class_1323.field_6331));
            }
            effectModifier(extra, class_1294.field_5904, 0, 0.2D, class_1322.class_1323.field_6331);
            effectModifier(extra, class_1294.field_5909, 1, -0.15D, class_1322.class_1323.field_6331);
        } else if (attribute == class_5134.field_23721) {
            effectModifier(extra, class_1294.field_5910, 2, 3.0D, class_1322.class_1323.field_6328);
        }
        return instance.compute(extra);
    }

    private void effectModifier(List<class_1322> extra, class_1291 effect, int idIndex, double perLevel, class_1322.class_1323 operation) {
        class_1293 instance = effects.get(effect);
        if (instance != null) {
            extra.add(new class_1322(EFFECT_IDS[idIndex], effect.toString(), perLevel * (instance.getAmplifier() + 1), operation));
        }
    }

    public float method_6032() {
        return health;
    }

    public void method_6033(float health) {
        this.health = class_3532.method_15363(health, 0.0F, method_6063());
    }

    public float method_6063() {
        return (float) method_26825(class_5134.field_23716);
    }

    public void method_6025(float amount) {
        if (health > 0.0F) {
            method_6033(health + amount);
        }
    }

    @Override
    public boolean method_5805() {
        return !method_31481() && health > 0.0F;
    }

    public class_5819 method_6051() {
        return random;
    }

    public class_1306 method_6068() {
        return class_1306.field_6183;
    }

    /**
     * Always false in this stub; Minecraft reads the entity's elytra-flight flag.
     */
    public boolean method_6128() {
        return false;
    }

    // --- status effects ---

    public boolean method_6092(class_1293 effect) {
        class_1293 old = effects.get(effect.getEffectType());
        if (old == null || effect.getAmplifier() > old.getAmplifier()
                || (effect.getAmplifier() == old.getAmplifier() && effect.getDuration() > old.getDuration())) {
            effects.put(effect.getEffectType(), effect.copy());
            return true;
        }
        return false;
    }

    public boolean method_6016(class_1291 effect) {
        return effects.remove(effect) != null;
    }

    public boolean method_6059(class_1291 effect) {
        return effects.containsKey(effect);
    }

    public Map<class_1291, class_1293> getActiveStatusEffects() {
        return effects;
    }

    protected void tickStatusEffects() {
        for (var it = effects.values().iterator(); it.hasNext(); ) {
            class_1293 effect = it.next();
            if (effect.getEffectType() == class_1294.field_5924) {
                int interval = 50 >> effect.getAmplifier();
                if ((interval <= 0 || effect.getDuration() % interval == 0) && health < method_6063()) {
                    method_6025(1.0F);
                }
            }
            if (!effect.tick()) {
                it.remove();
            }
        }
    }

    // --- equipment and item use ---

    public class_1799 method_6118(class_1304 slot) {
        return slot.isArmor() ? armorItems[slot.getEntitySlotId()] : handItems[slot.getEntitySlotId()];
    }

    @Override
    public void method_5673(class_1304 slot, class_1799 stack) {
        if (slot.isArmor()) {
            armorItems[slot.getEntitySlotId()] = stack;
        } else {
            handItems[slot.getEntitySlotId()] = stack;
        }
    }

    public class_1799 method_6047() {
        return method_6118(class_1304.field_6173);
    }

    public class_1799 method_6079() {
        return method_6118(class_1304.field_6171);
    }

    public class_1799 method_5998(class_1268 hand) {
        return hand == class_1268.field_5808 ? method_6047() : method_6079();
    }

    public void method_6019(class_1268 hand) {
        class_1799 stack = method_5998(hand);
        if (!stack.method_7960() && !method_6115()) {
            activeItem = stack;
            activeHand = hand;
            itemUseTimeLeft = stack.method_7909().method_7881(stack);
        }
    }

    public boolean method_6115() {
        return !activeItem.method_7960();
    }

    public class_1799 method_6030() {
        return activeItem;
    }

    public void method_6021() {
        activeItem = class_1799.field_8037;
        itemUseTimeLeft = 0;
    }

    public boolean isBlocking() {
        if (!method_6115() || activeItem.method_7909().method_7853(activeItem) != class_1839.field_8949) {
            return false;
        }
        return activeItem.method_7909().method_7881(activeItem) - itemUseTimeLeft >= 5;
    }

    private void tickActiveItem() {
        if (!method_6115()) {
            return;
        }
        // Compares stacks by identity; Minecraft compares their items, so an equal stack put in
        // the hand keeps the use going.
        if (method_5998(activeHand) != activeItem) {
            method_6021();
        } else if (--itemUseTimeLeft <= 0) {
            method_6021();
        }
    }

    // --- tick and movement ---

    @Override
    public void method_5773() {
        super.method_5773();
        tickStatusEffects();
        tickActiveItem();
        field_6220 = field_6283;
        method_6007();
        field_6283 = method_36454();
    }

    public void method_6007() {
        travel(new class_243(sidewaysSpeed, 0.0D, forwardSpeed));
    }

    /** Walking physics: input acceleration, a jump from the ground, block collision, gravity and drag. */
    protected void travel(class_243 input) {
        if (jumping && method_24828()) {
            jump();
        }
        boolean wasOnGround = method_24828();
        double speed = wasOnGround ? method_26825(class_5134.field_23719) : getAirSpeed();
        method_18799(method_18798().method_1019(inputToVelocity(input, speed, method_36454())));
        move(method_18798());
        class_243 v = method_18798();
        // Every block counts as slipperiness 0.6 here; Minecraft reads the block below, so ice or
        // slime slide differently.
        double friction = method_24828() ? 0.6D * 0.91D : 0.91D;
        double vy = hasNoGravity() ? v.field_1351 : v.field_1351 - 0.08D;
        method_18800(v.field_1352 * friction, vy * 0.98D, v.field_1350 * friction);
    }

    protected double getAirSpeed() {
        return 0.02D;
    }

    protected void jump() {
        class_1293 boost = effects.get(class_1294.field_5913);
        double vy = 0.42D + (boost == null ? 0.0D : 0.1D * (boost.getAmplifier() + 1));
        class_243 v = method_18798();
        method_18800(v.field_1352, vy, v.field_1350);
        if (method_5624()) {
            double yaw = Math.toRadians(method_36454());
            method_18799(method_18798().method_1031(-Math.sin(yaw) * 0.2D, 0.0D, Math.cos(yaw) * 0.2D));
        }
        setOnGround(false);
    }

    protected static class_243 inputToVelocity(class_243 input, double speed, float yaw) {
        double lengthSquared = input.method_1027();
        if (lengthSquared < 1.0E-7D) {
            return class_243.field_1353;
        }
        class_243 v = (lengthSquared > 1.0D ? input.method_1029() : input).method_1021(speed);
        double sin = Math.sin(Math.toRadians(yaw)), cos = Math.cos(Math.toRadians(yaw));
        return new class_243(v.field_1352 * cos - v.field_1350 * sin, v.field_1351, v.field_1350 * cos + v.field_1352 * sin);
    }

    @Override
    protected void onLanding(float fallDistance) {
        class_1293 boost = effects.get(class_1294.field_5913);
        float damage = (float) Math.ceil(fallDistance - 3.0F - (boost == null ? 0 : boost.getAmplifier() + 1));
        if (damage > 0.0F && !method_37908().field_9236) {
            method_5643(method_48923().fall(), damage);
        }
    }

    // --- damage ---

    @Override
    public boolean method_5643(class_1282 source, float amount) {
        if (method_37908().field_9236 || !method_5805() || amount <= 0.0F) {
            return false;
        }
        if (blockedByShield(source)) {
            onBlocked(amount);
            if (source.getSource() instanceof class_1309 living && !"thrown".equals(source.getName())) {
                living.method_6005(0.5D, method_23317() - living.method_23317(), method_23321() - living.method_23321());
            }
            return false;
        }
        if (!"fall".equals(source.getName())) {
            double armor = method_26825(class_5134.ARMOR), toughness = method_26825(class_5134.ARMOR_TOUGHNESS);
            double toughnessFactor = 2.0D + toughness / 4.0D;
            double effectiveArmor = class_3532.method_15350(armor - amount / toughnessFactor, armor * 0.2D, 20.0D);
            amount = (float) (amount * (1.0D - effectiveArmor / 25.0D));
        }
        class_1293 resistance = effects.get(class_1294.field_5907);
        if (resistance != null) {
            amount = Math.max(0.0F, amount * (25 - (resistance.getAmplifier() + 1) * 5) / 25.0F);
        }
        // Every hit lands in full here; Minecraft gives a living entity about ten ticks after a
        // hit in which weaker hits do nothing and stronger ones deal only the difference.
        method_6033(health - amount);
        class_1297 attacker = source.getAttacker();
        if (attacker != null && !"explosion".equals(source.getName())) {
            method_6005(0.4D, attacker.method_23317() - method_23317(), attacker.method_23321() - method_23321());
        }
        if (this instanceof class_1657) {
            field_6037 = true;
        }
        if (health <= 0.0F) {
            onDeath(source);
        }
        return true;
    }

    protected boolean blockedByShield(class_1282 source) {
        class_243 from = source.getPosition();
        if (!isBlocking() || from == null) {
            return false;
        }
        // This look vector keeps the pitch; Minecraft tests against a level vector built from the
        // head yaw.
        class_243 look = method_5720();
        class_243 toSource = method_19538().method_1020(from);
        toSource = new class_243(toSource.field_1352, 0.0D, toSource.field_1350).method_1029();
        return toSource.method_1026(look) < 0.0D;
    }

    /** A hit stopped by the shield. */
    protected void onBlocked(float amount) {
    }

    /**
     * Removes the entity at once, where Minecraft keeps it for the death animation and removes it
     * some ticks later.
     */
    protected void onDeath(class_1282 source) {
        method_31472();
    }

    public void method_6005(double strength, double x, double z) {
        strength *= 1.0D - method_26825(class_5134.field_23718);
        if (strength <= 0.0D) {
            return;
        }
        field_6007 = true;
        class_243 v = method_18798();
        class_243 dir = new class_243(x, 0.0D, z).method_1029().method_1021(strength);
        method_18800(v.field_1352 / 2.0D - dir.field_1352,
                method_24828() ? Math.min(0.4D, v.field_1351 / 2.0D + strength) : v.field_1351,
                v.field_1350 / 2.0D - dir.field_1350);
    }

    public boolean method_6057(class_1297 other) {
        if (other.method_37908() != method_37908()) {
            return false;
        }
        class_3965 hit = method_37908().method_17742(new class_3959(method_33571(), other.method_33571(),
                class_3959.class_3960.field_17558, class_3959.class_242.field_1348, this));
        return hit.method_17783() == class_239.class_240.field_1333;
    }

    /** A melee hit with the attack damage attribute. */
    public boolean method_6121(class_1297 target) {
        // Deals the bare attack-damage value; Minecraft's mob version also adds enchantment damage
        // and the attack knock-back attribute.
        float damage = (float) method_26825(class_5134.field_23721);
        return target.method_5643(method_48923().mobAttack(this), damage);
    }

    /** The armour slots' UUIDs, for the armour items' modifiers. */
    public static UUID armorModifierId(class_1304 slot) {
        return ARMOR_IDS[slot.getEntitySlotId()];
    }
}
