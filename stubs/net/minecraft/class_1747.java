// Stand-in for Minecraft's BlockItem (intermediary class_1747): places its block against the clicked face.
package net.minecraft;

public class class_1747 extends class_1792 {
    private final class_2248 block;

    public class_1747(class_2248 block, class_1792.class_1793 settings) {
        super(settings);
        this.block = block;
        block.item = this;
    }

    public class_2248 getBlock() {
        return block;
    }

    @Override
    public String getTranslationKey() {
        return block.getTranslationKey();
    }

    @Override
    public class_1269 useOnBlock(class_1838 context) {
        class_1750 placement = new class_1750(context.player, context.hit);
        class_2338 pos = placement.getBlockPos();
        class_1937 world = context.player.method_37908();
        // Only a solid target stops placement; the game also checks replaceability and entities,
        // and plays a sound.
        if (world.isSolid(pos)) {
            return class_1269.field_5814;
        }
        world.setBlockState(pos, block.method_9605(placement));
        if (!context.player.method_31549().field_7477) {
            context.player.method_6047().method_7934(1);
        }
        return class_1269.field_5812;
    }
}
