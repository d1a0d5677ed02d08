// Stand-in for JEI's IRecipeSlotBuilder (the real library is not served here): fills one slot of a recipe layout.
package mezz.jei.api.gui.builder;

import net.minecraft.class_1799;
import net.minecraft.class_1856;

public interface IRecipeSlotBuilder {
    IRecipeSlotBuilder addItemStack(class_1799 itemStack);

    IRecipeSlotBuilder addIngredients(class_1856 ingredient);
}
