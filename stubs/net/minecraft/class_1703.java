// Stand-in for Minecraft's ScreenHandler (intermediary class_1703): a menu's slots and its button clicks.
package net.minecraft;

public abstract class class_1703 {
    public final class_2371<class_1735> field_7761 = class_2371.method_10211();
    public final int field_7763;
    private final class_3917<?> type;

    protected class_1703(class_3917<?> type, int syncId) {
        this.type = type;
        this.field_7763 = syncId;
    }

    public class_3917<?> getType() {
        return type;
    }

    protected class_1735 method_7621(class_1735 slot) {
        slot.id = field_7761.size();
        field_7761.add(slot);
        return slot;
    }

    public boolean method_7604(class_1657 player, int id) {
        return false;
    }

    public abstract class_1799 method_7601(class_1657 player, int slot);

    public abstract boolean method_7597(class_1657 player);

    /**
     * Does nothing in this stub; Minecraft sends changed slots to the client here.
     */
    public void sendContentUpdates() {
    }

    /** Moves the stack into the slots start..end-1: first onto matching stacks, then into empty slots. */
    protected boolean method_7616(class_1799 stack, int startIndex, int endIndex, boolean fromLast) {
        boolean moved = false;
        for (int pass = 0; pass < 2 && !stack.method_7960(); pass++) {
            for (int n = 0; n < endIndex - startIndex && !stack.method_7960(); n++) {
                class_1735 slot = field_7761.get(fromLast ? endIndex - 1 - n : startIndex + n);
                class_1799 target = slot.method_7677();
                // Matches by item only, with no tag or insert check as in Minecraft.
                if (pass == 0 && !target.method_7960() && target.method_7909() == stack.method_7909()
                        && target.method_7947() < target.getMaxCount()) {
                    int amount = Math.min(stack.method_7947(), target.getMaxCount() - target.method_7947());
                    target.method_7939(target.method_7947() + amount);
                    stack.method_7934(amount);
                    slot.method_7668();
                    moved = true;
                } else if (pass == 1 && target.method_7960()) {
                    int amount = Math.min(stack.method_7947(), stack.getMaxCount());
                    class_1799 put = stack.method_7972();
                    put.method_7939(amount);
                    slot.method_48931(put);
                    stack.method_7934(amount);
                    moved = true;
                }
            }
        }
        return moved;
    }
}
