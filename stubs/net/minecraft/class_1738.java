// Stand-in for Minecraft's ArmorItem (intermediary class_1738): armour points, toughness and knock-back
// resistance from its material for its slot, and the material's durability.
package net.minecraft;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

/**
 * Unlike Minecraft, right-clicking does not equip this armour, dispensers do not fit it, and
 * repair and enchantability do not come from the material.
 */
public class class_1738 extends class_1792 implements class_5151 {
    protected final class_1741 material;
    protected final class_8051 type;

    public class_1738(class_1741 material, class_8051 type, class_1792.class_1793 settings) {
        super(settings.maxDamageIfAbsent(material.method_48402(type)));
        this.material = material;
        this.type = type;
    }

    @Override
    public class_1304 method_7685() {
        return type.getEquipmentSlot();
    }

    @Override
    public Multimap<class_1320, class_1322> method_7844(class_1304 slot) {
        if (slot != type.getEquipmentSlot()) {
            return super.method_7844(slot);
        }
        java.util.UUID id = class_1309.armorModifierId(slot);
        ImmutableMultimap.Builder<class_1320, class_1322> builder = ImmutableMultimap.builder();
        builder.put(class_5134.ARMOR, new class_1322(id, "Armor modifier", material.method_48403(type), class_1322.class_1323.field_6328));
        builder.put(class_5134.ARMOR_TOUGHNESS, new class_1322(id, "Armor toughness", material.method_7700(), class_1322.class_1323.field_6328));
        if (material.method_24355() > 0.0F) {
            builder.put(class_5134.field_23718, new class_1322(id, "Armor knockback resistance", material.method_24355(),
                    class_1322.class_1323.field_6328));
        }
        return builder.build();
    }

    public enum class_8051 {
        field_41934(class_1304.field_6169), field_41935(class_1304.field_6174), field_41936(class_1304.field_6172),
        field_41937(class_1304.field_6166);

        private final class_1304 slot;

        class_8051(class_1304 slot) {
            this.slot = slot;
        }

        public class_1304 getEquipmentSlot() {
            return slot;
        }
    }
}
