/*
 * Implements a crafting menu that shows only the player's 36 inventory slots and crafts
 * HeroWorkbenchRecipe results when a button id is sent. Button ids index the recipe list sorted by
 * id string, so a given id picks the same recipe for the same set of recipes. Crafting first
 * builds a consumption plan by backtracking over the inventory, then removes items by that plan,
 * gives the result and reports the recipe. Quick-move only shuttles stacks between the main
 * inventory and the hotbar.
 */
package com.rallato;

import com.rallato.recipe.HeroWorkbenchRecipe;
import com.rallato.recipe.ModRecipes;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_1856;
import net.minecraft.class_3222;

public class HeroWorkbenchMenu extends class_1703 {
    /**
     * Menu slot indices, not inventory indices: menu 0-26 is the main inventory and menu 27-35 is
     * the hotbar, in the order the constructor adds them.
     */
    private static final int MAIN_INVENTORY_START = 0;
    private static final int MAIN_INVENTORY_END = MAIN_INVENTORY_START + 27;
    private static final int HOTBAR_START = MAIN_INVENTORY_END;
    private static final int HOTBAR_END = HOTBAR_START + 9;

    private final class_1657 player;

    public HeroWorkbenchMenu(int syncId, class_1661 playerInventory) {
        super(ModMenus.HERO_WORKBENCH_MENU, syncId);
        this.player = playerInventory.field_7546;

        // Main grid: menu slot row*9+col maps to inventory index col+row*9+9, drawn at x
        // 79+col*18, y 166+row*18. Row 1, column 2 gives inventory index 20 at (115, 184).
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                this.method_7621(new class_1735(playerInventory, col + row * 9 + 9, 79 + col * 18, 166 + row * 18));
            }
        }

        for (int col = 0; col < 9; col++) {
            // The hotbar uses inventory indices 0-8 directly, on one row at y 224, and these are
            // added after the main grid, so they become menu slots 27-35.
            this.method_7621(new class_1735(playerInventory, col, 79 + col * 18, 224));
        }
    }

    public class_1657 getPlayer() {
        return this.player;
    }

    public List<HeroWorkbenchRecipe> getWorkbenchRecipes() {
        // Copies into a new ArrayList so sorting does not touch the list method_30027 returned.
        List<HeroWorkbenchRecipe> recipes = new ArrayList<>(this.player.method_37908().method_8433().method_30027(ModRecipes.HERO_WORKBENCH_TYPE));
        // Sorting by the id string gives a stable order that does not depend on the order the
        // recipe manager returns, which is what lets a button id name one recipe.
        recipes.sort(Comparator.comparing(recipe -> recipe.method_8114().toString()));
        return recipes;
    }

    @Override
    public boolean method_7604(class_1657 player, int buttonId) {
        // On the side where field_9236 is true the click is accepted without checking or crafting
        // anything; all inventory changes happen on the other side.
        if (player.method_37908().field_9236) {
            return true;
        }

        List<HeroWorkbenchRecipe> recipes = getWorkbenchRecipes();
        // An id outside the list, negative or too large, is rejected, so a stale or bad button id
        // cannot index past the end.
        if (buttonId < 0 || buttonId >= recipes.size()) {
            return false;
        }

        HeroWorkbenchRecipe recipe = recipes.get(buttonId);
        // The plan is checked here and then built again inside craftRecipe, which returns false if
        // the second attempt fails.
        if (!canCraftRecipe(player, recipe)) {
            return false;
        }

        return craftRecipe(player, recipe);
    }

    /**
     * Crafting is possible exactly when a full consumption plan exists; the plan itself is thrown
     * away.
     */
    public boolean canCraftRecipe(class_1657 player, HeroWorkbenchRecipe recipe) {
        return createConsumptionPlan(player, recipe) != null;
    }

    private boolean craftRecipe(class_1657 player, HeroWorkbenchRecipe recipe) {
        // The plan is rebuilt from the current inventory rather than reused from canCraftRecipe,
        // so it matches what is in the slots right now.
        int[] consumptionPlan = createConsumptionPlan(player, recipe);
        if (consumptionPlan == null) {
            return false;
        }

        // Copied so later changes cannot reach the stack the recipe returned; an empty result
        // stops the craft before any item is removed.
        class_1799 result = recipe.method_8110(player.method_37908().method_30349()).method_7972();
        if (result.method_7960()) {
            return false;
        }

        class_1661 inventory = player.method_31548();
        // Indices here are inventory indices 0-35, the same ones the plan was built with, not menu
        // slot indices.
        for (int slot = 0; slot < 36; slot++) {
            int amount = consumptionPlan[slot];
            if (amount <= 0) {
                continue;
            }

            class_1799 stack = inventory.method_5438(slot);
            stack.method_7934(amount);
            if (stack.method_7960()) {
                // A slot shrunk to empty is replaced with class_1799.field_8037 rather than left
                // holding an empty stack.
                inventory.method_5447(slot, class_1799.field_8037);
            }
        }

        // Called once after all removals instead of per slot.
        inventory.method_5431();

        // A second copy goes into the inventory, so any change method_7394 makes to its argument
        // does not reach result, which is used again below.
        class_1799 resultToGive = result.method_7972();
        boolean added = inventory.method_7394(resultToGive);
        // Anything method_7394 could not place, whether all or part, is passed to method_7328
        // instead of being lost.
        if (!added && !resultToGive.method_7960()) {
            player.method_7328(resultToGive, false);
        }

        result.method_7909().method_7843(result, player.method_37908(), player);

        if (player instanceof class_3222 serverPlayer) {
            // Only class_3222 players get the recipe passed to method_7254.
            serverPlayer.method_7254(List.of(recipe));
        }

        return true;
    }

    /**
     * Returns an array of 36 per-slot removal counts, one item per ingredient, or null when the
     * recipe has no real ingredients or they cannot all be met at once. Worked case: ingredient A
     * matches only slot 3 (count 1), and B matches slots 3 and 5. A sorts first and takes slot 3,
     * then B finds slot 3 used up and takes slot 5, giving consumption[3]=1, consumption[5]=1.
     */
    private int[] createConsumptionPlan(class_1657 player, HeroWorkbenchRecipe recipe) {
        class_1661 inventory = player.method_31548();

        List<class_1856> requirements = new ArrayList<>();
        for (class_1856 ingredient : recipe.method_8117()) {
            // Null and method_8103 ingredients are dropped, so those entries in the recipe ask for
            // nothing.
            if (ingredient == null || ingredient.method_8103()) {
                continue;
            }
            requirements.add(ingredient);
        }

        // A recipe with nothing left to match is treated as uncraftable, not as free.
        if (requirements.isEmpty()) {
            return null;
        }

        // Ingredients that fit the fewest slots are placed first, so scarce items are claimed
        // before broader ingredients take them and the search backtracks less. Backtracking still
        // finds a plan if one exists, whatever the order.
        requirements.sort(Comparator.comparingInt(ingredient -> countMatchingInventorySlots(inventory, ingredient)));

        // remainingCounts starts as each slot's stack size and is drawn down during the search;
        // consumption counts what each slot gives up.
        int[] remainingCounts = new int[36];
        int[] consumption = new int[36];

        for (int i = 0; i < 36; i++) {
            remainingCounts[i] = inventory.method_5438(i).method_7947();
        }

        boolean possible = assignIngredient(inventory, requirements, 0, remainingCounts, consumption);
        if (!possible) {
            return null;
        }

        return consumption;
    }

    /**
     * Counts matching non-empty slots, not items: a slot holding 64 matching items still adds 1.
     */
    private int countMatchingInventorySlots(class_1661 inventory, class_1856 ingredient) {
        int amount = 0;
        for (int slot = 0; slot < 36; slot++) {
            class_1799 stack = inventory.method_5438(slot);
            if (stack.method_7960()) {
                continue;
            }

            if (ingredient.method_8093(stack)) {
                amount++;
            }
        }
        return amount;
    }

    // Backtracking search: each requirement takes one item from some matching slot.
    private boolean assignIngredient(
            class_1661 inventory,
            List<class_1856> requirements,
            int requirementIndex,
            int[] remainingCounts,
            int[] consumption
    ) {
        // Every requirement has a slot, so the counts now in consumption form a full plan.
        if (requirementIndex >= requirements.size()) {
            return true;
        }

        class_1856 ingredient = requirements.get(requirementIndex);
        // Slots are tried in index order, so among valid plans the search prefers earlier slots
        // for earlier requirements.
        for (int slot = 0; slot < 36; slot++) {
            if (remainingCounts[slot] <= 0) {
                continue;
            }

            class_1799 stack = inventory.method_5438(slot);
            if (stack.method_7960() || !ingredient.method_8093(stack)) {
                continue;
            }

            // Take one item tentatively, then try to place the remaining requirements.
            remainingCounts[slot]--;
            consumption[slot]++;

            if (assignIngredient(inventory, requirements, requirementIndex + 1, remainingCounts, consumption)) {
                return true;
            }

            // Undo the take when the rest cannot be placed, leaving both arrays as they were
            // before this slot was tried.
            consumption[slot]--;
            remainingCounts[slot]++;
        }

        return false;
    }

    @Override
    public boolean method_7597(class_1657 player) {
        // The menu has no tie to a block position, so it stays valid for any player at any
        // distance.
        return true;
    }

    @Override
    public class_1799 method_7601(class_1657 player, int index) {
        // Out-of-range indices give an empty stack instead of throwing.
        if (index < 0 || index >= this.field_7761.size()) {
            return class_1799.field_8037;
        }

        class_1735 slot = this.field_7761.get(index);
        if (!slot.method_7681()) {
            return class_1799.field_8037;
        }

        class_1799 stack = slot.method_7677();
        class_1799 original = stack.method_7972();

        // Main-inventory slots move to the hotbar range and hotbar slots to the main range;
        // method_7616 shrinks stack by what it places.
        if (index >= MAIN_INVENTORY_START && index < MAIN_INVENTORY_END) {
            if (!this.method_7616(stack, HOTBAR_START, HOTBAR_END, false)) {
                return class_1799.field_8037;
            }
        } else if (index >= HOTBAR_START && index < HOTBAR_END) {
            if (!this.method_7616(stack, MAIN_INVENTORY_START, MAIN_INVENTORY_END, false)) {
                return class_1799.field_8037;
            }
        } else {
            // Every slot this menu adds falls in one of the two ranges, so this branch only
            // catches indices that fall outside both.
            return class_1799.field_8037;
        }

        if (stack.method_7960()) {
            // An emptied slot is set to field_8037 through method_48931; a partly moved one is
            // only flagged with method_7668.
            slot.method_48931(class_1799.field_8037);
        } else {
            slot.method_7668();
        }

        // If nothing moved, an empty stack is returned so the caller does not repeat the move.
        if (stack.method_7947() == original.method_7947()) {
            return class_1799.field_8037;
        }

        slot.method_7667(player, stack);
        // Returns the copy taken before the move, as it was before the slot shrank.
        return original;
    }
}
