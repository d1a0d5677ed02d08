// Stand-in for JEI's RecipeType (the real library is not served here): names a recipe category and its recipe class.
package mezz.jei.api.recipe;

import java.util.Objects;

import net.minecraft.class_2960;

public final class RecipeType<T> {
    private final class_2960 uid;
    private final Class<? extends T> recipeClass;

    public RecipeType(class_2960 uid, Class<? extends T> recipeClass) {
        this.uid = uid;
        this.recipeClass = recipeClass;
    }

    public class_2960 getUid() {
        return this.uid;
    }

    public Class<? extends T> getRecipeClass() {
        return this.recipeClass;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof RecipeType<?> type && this.uid.equals(type.uid)
                && this.recipeClass.equals(type.recipeClass);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.uid, this.recipeClass);
    }

    @Override
    public String toString() {
        return "RecipeType[" + this.uid + ":" + this.recipeClass.getName() + "]";
    }
}
