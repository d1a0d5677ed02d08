// Stand-in for JEI's VanillaTypes (the real library is not served here): the game's own ingredient types.
package mezz.jei.api.constants;

import net.minecraft.class_1799;

import mezz.jei.api.ingredients.IIngredientType;

public final class VanillaTypes {
    public static final IIngredientType<class_1799> ITEM_STACK = () -> class_1799.class;

    private VanillaTypes() {
    }
}
