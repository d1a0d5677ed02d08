// Stand-in for JEI's IGuiHelper (the real library is not served here): makes drawables for categories.
package mezz.jei.api.helpers;

import net.minecraft.class_2960;

import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.ingredients.IIngredientType;

public interface IGuiHelper {
    IDrawable createDrawable(class_2960 resourceLocation, int u, int v, int width, int height);

    <V> IDrawable createDrawableIngredient(IIngredientType<V> type, V ingredient);
}
