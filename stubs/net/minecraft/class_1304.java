// Stand-in for Minecraft's EquipmentSlot (intermediary class_1304).
package net.minecraft;

public enum class_1304 {
    field_6173(false, 0), field_6171(false, 1), field_6166(true, 0), field_6172(true, 1), field_6174(true, 2), field_6169(true, 3);

    private final boolean armor;
    private final int entitySlotId;

    class_1304(boolean armor, int entitySlotId) {
        this.armor = armor;
        this.entitySlotId = entitySlotId;
    }

    public boolean isArmor() {
        return armor;
    }

    public int getEntitySlotId() {
        return entitySlotId;
    }
}
