// Stand-in for JEI's runtime (the real library is not served here): runs plugins, records what they register and
// lays out their recipes, then describes each category in one line.
package mezz.jei.library;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.class_1799;
import net.minecraft.class_1856;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;

public final class StandInJeiRuntime {
    /**
     * Has nothing to query, whereas JEI hands setRecipe the focuses the player actually looked up.
     */
    private static final IFocusGroup NO_FOCUS = new IFocusGroup() {
    };

    private StandInJeiRuntime() {
    }

    // Calls every plugin's registration steps in JEI's order, then lays out all recipes. One line per category:
    // uid, title, recipe count, input and output slots of the first recipe, catalyst item ids.
    public static List<String> run(List<IModPlugin> plugins) {
        Registry registry = new Registry();
        // Only these three plugin hooks run; JEI's others, such as onRuntimeAvailable, are never
        // called.
        forEach(plugins, "registerCategories", plugin -> plugin.registerCategories(registry));
        forEach(plugins, "registerRecipes", plugin -> plugin.registerRecipes(registry));
        forEach(plugins, "registerRecipeCatalysts", plugin -> plugin.registerRecipeCatalysts(registry));
        List<String> lines = new ArrayList<>();
        for (IRecipeCategory<?> category : registry.categories) {
            lines.add(describe(category, registry));
        }
        return lines;
    }

    // Like JEI, a failing plugin is reported and the others go on.
    private static void forEach(List<IModPlugin> plugins, String step, Consumer<IModPlugin> action) {
        for (IModPlugin plugin : plugins) {
            try {
                action.accept(plugin);
            } catch (RuntimeException e) {
                System.err.println("[JEI stand-in] " + step + " failed for " + plugin.getPluginUid() + ": " + e);
            }
        }
    }

    private static <T> String describe(IRecipeCategory<T> category, Registry registry) {
        RecipeType<T> type = category.getRecipeType();
        List<Layout> layouts = new ArrayList<>();
        for (Object recipe : registry.recipes.getOrDefault(type, List.of())) {
            Layout layout = new Layout();
            // Each recipe is laid out once, eagerly and with no GUI, whereas JEI builds a layout
            // only when a recipe page is shown.
            category.setRecipe(layout, type.getRecipeClass().cast(recipe), NO_FOCUS);
            layouts.add(layout);
        }
        List<String> catalysts = new ArrayList<>();
        for (class_1799 stack : registry.catalysts.getOrDefault(type, List.of())) {
            catalysts.add(String.valueOf(class_7923.field_41178.method_10221(stack.method_7909())));
        }
        String first = layouts.isEmpty() ? "none"
                : layouts.get(0).count(RecipeIngredientRole.INPUT) + " inputs, "
                        + layouts.get(0).count(RecipeIngredientRole.OUTPUT) + " outputs";
        return type.getUid() + " | " + category.getTitle().getString() + " | recipes: " + layouts.size()
                + " | first recipe: " + first + " | catalysts: " + String.join(", ", catalysts);
    }

    // A drawable cut from a texture, kept as it was asked for.
    public record TextureDrawable(class_2960 texture, int u, int v, int width, int height) implements IDrawable {
    }

    // A drawable showing one ingredient, kept as it was asked for.
    public record IngredientDrawable<V>(IIngredientType<V> type, V ingredient) implements IDrawable {
    }

    /**
     * One object serves as every registration and helper, so all plugins write into the same
     * lists; its drawables only record their arguments and render nothing.
     */
    private static final class Registry implements IRecipeCategoryRegistration, IRecipeRegistration,
            IRecipeCatalystRegistration, IJeiHelpers, IGuiHelper {
        private final List<IRecipeCategory<?>> categories = new ArrayList<>();
        private final Map<RecipeType<?>, List<Object>> recipes = new LinkedHashMap<>();
        private final Map<RecipeType<?>, List<class_1799>> catalysts = new LinkedHashMap<>();

        @Override
        public void addRecipeCategories(IRecipeCategory<?>... recipeCategories) {
            // A repeated recipe type is not refused here, unlike JEI, which throws when a second
            // category has the same type.
            this.categories.addAll(Arrays.asList(recipeCategories));
        }

        @Override
        public IJeiHelpers getJeiHelpers() {
            return this;
        }

        @Override
        public IGuiHelper getGuiHelper() {
            return this;
        }

        @Override
        public <T> void addRecipes(RecipeType<T> recipeType, List<T> recipeList) {
            this.recipes.computeIfAbsent(recipeType, type -> new ArrayList<>()).addAll(recipeList);
        }

        @Override
        public void addRecipeCatalyst(class_1799 ingredient, RecipeType<?>... recipeTypes) {
            for (RecipeType<?> recipeType : recipeTypes) {
                this.catalysts.computeIfAbsent(recipeType, type -> new ArrayList<>()).add(ingredient);
            }
        }

        @Override
        public IDrawable createDrawable(class_2960 resourceLocation, int u, int v, int width, int height) {
            return new TextureDrawable(resourceLocation, u, v, width, height);
        }

        @Override
        public <V> IDrawable createDrawableIngredient(IIngredientType<V> type, V ingredient) {
            return new IngredientDrawable<>(type, ingredient);
        }
    }

    private static final class Layout implements IRecipeLayoutBuilder {
        private final List<Slot> slots = new ArrayList<>();

        @Override
        public IRecipeSlotBuilder addSlot(RecipeIngredientRole role, int x, int y) {
            Slot slot = new Slot(role, x, y);
            this.slots.add(slot);
            return slot;
        }

        private long count(RecipeIngredientRole role) {
            return this.slots.stream().filter(slot -> slot.role == role).count();
        }
    }

    private static final class Slot implements IRecipeSlotBuilder {
        private final RecipeIngredientRole role;
        private final int x;
        private final int y;
        private final List<class_1799> stacks = new ArrayList<>();

        private Slot(RecipeIngredientRole role, int x, int y) {
            this.role = role;
            this.x = x;
            this.y = y;
        }

        @Override
        public IRecipeSlotBuilder addItemStack(class_1799 itemStack) {
            this.stacks.add(itemStack);
            return this;
        }

        @Override
        public IRecipeSlotBuilder addIngredients(class_1856 ingredient) {
            Collections.addAll(this.stacks, ingredient.method_8105());
            return this;
        }

        @Override
        public String toString() {
            return this.role + "@" + this.x + "," + this.y + this.stacks;
        }
    }
}
