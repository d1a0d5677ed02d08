/*
 * Groups the menu's armor recipes into suits and lets the player pick a suit and one of its
 * pieces. It compares the piece's materials with the player's first 36 inventory slots and sends a
 * craft request for the chosen recipe. On init, the recipes from the menu become SuitGroup
 * entries, keyed by the result's registry id with the piece word stripped. The selection lives in
 * two indices, one into suitGroups and one into that suit's pieces list. Drawing, tooltips and
 * clicks each recompute their hit boxes from the same layout constants, so changing one constant
 * moves all three together.
 */
package com.rallato;

import com.rallato.recipe.HeroWorkbenchRecipe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.class_1304;
import net.minecraft.class_1661;
import net.minecraft.class_1735;
import net.minecraft.class_1738;
import net.minecraft.class_1799;
import net.minecraft.class_1856;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_465;
import net.minecraft.class_490;
import net.minecraft.class_7923;

/**
 * field_2776 and field_2800 serve as the panel origin that every layout constant below is added
 * to, and field_2797 is the HeroWorkbenchMenu this screen was built with.
 */
public class HeroWorkbenchScreen extends class_465<HeroWorkbenchMenu> {
    /**
     * Also written into field_2792/field_2779 by the constructor, and used as the size of the
     * outer beveled panel.
     */
    private static final int GUI_WIDTH = 320;
    private static final int GUI_HEIGHT = 250;

    /**
     * Left panel rectangle, relative to the origin; the suit rows at SUIT_ROW_X/Y sit inside it.
     */
    private static final int LIST_X = 8;
    private static final int LIST_Y = 18;
    private static final int LIST_W = 112;
    private static final int LIST_H = 128;

    private static final int CENTER_X = 128;
    private static final int CENTER_Y = 18;
    private static final int CENTER_W = 116;
    private static final int CENTER_H = 128;

    private static final int PREVIEW_X = 252;
    private static final int PREVIEW_Y = 18;
    private static final int PREVIEW_W = 60;
    private static final int PREVIEW_H = 128;

    /**
     * Five rows of 20 px starting at y 36 end at y 136, inside the list panel, which spans 18 to
     * 146.
     */
    private static final int SUIT_ROW_X = 12;
    private static final int SUIT_ROW_Y = 36;
    private static final int SUIT_ROW_W = 104;
    private static final int SUIT_ROW_H = 20;
    private static final int VISIBLE_SUITS = 5;

    /**
     * Piece i starts at x = 136 + i * 26, so the four buttons span x 136 to 236 inside the center
     * panel (128 to 244).
     */
    private static final int PIECE_START_X = 136;
    private static final int PIECE_START_Y = 36;
    private static final int PIECE_SIZE = 22;
    private static final int PIECE_GAP = 4;

    /**
     * Three columns of 34 px (x 135, 169, 203) and three rows of 18 px (y 72, 90, 108); the last
     * row ends at 126, just above the craft button at 127.
     */
    private static final int MATERIAL_START_X = 135;
    private static final int MATERIAL_START_Y = 72;
    private static final int MATERIAL_CELL_W = 34;
    private static final int MATERIAL_CELL_H = 18;

    private static final int CRAFT_X = 138;
    private static final int CRAFT_Y = 127;
    private static final int CRAFT_W = 96;
    private static final int CRAFT_H = 15;

    /**
     * The constructor's label offset (75, 153) falls inside this panel.
     */
    private static final int INVENTORY_PANEL_X = 70;
    private static final int INVENTORY_PANEL_Y = 150;
    private static final int INVENTORY_PANEL_W = 180;
    private static final int INVENTORY_PANEL_H = 96;

    /**
     * Colors are ARGB ints with full alpha.
     */
    private static final int COLOR_OUTER = 0xFFC6C6C6;
    private static final int COLOR_LIGHT = 0xFFFFFFFF;
    private static final int COLOR_DARK = 0xFF373737;
    private static final int COLOR_MID = 0xFF8B8B8B;
    private static final int COLOR_LIST = 0xFFB8B8B8;
    private static final int COLOR_ROW = 0xFFA9A9A9;
    private static final int COLOR_ROW_HOVER = 0xFFC0C0C0;
    private static final int COLOR_ROW_SELECTED = 0xFFD8D8D8;
    private static final int COLOR_CENTER = 0xFFB8B8B8;
    private static final int COLOR_PREVIEW = 0xFF2A2A2A;
    private static final int COLOR_TEXT = 0xFF303030;
    private static final int COLOR_WHITE_TEXT = 0xFFFFFFFF;
    private static final int COLOR_BUTTON = 0xFF8A8A8A;
    private static final int COLOR_BUTTON_HOVER = 0xFFA0A0A0;
    private static final int COLOR_BUTTON_DISABLED = 0xFF5C5C5C;

    /**
     * Labels are built from translation keys, so the shown wording comes from the language files.
     */
    private static final class_2561 TEXT_TITLE = class_2561.method_43471("gui.rallato.hero_workbench.title");
    private static final class_2561 TEXT_HERO_SUITS = class_2561.method_43471("gui.rallato.hero_workbench.hero_suits");
    private static final class_2561 TEXT_CRAFT = class_2561.method_43471("gui.rallato.hero_workbench.craft");
    private static final class_2561 TEXT_PREVIEW = class_2561.method_43471("gui.rallato.hero_workbench.preview");
    private static final class_2561 TEXT_CRAFT_BUTTON = class_2561.method_43471("gui.rallato.hero_workbench.craft_button");
    private static final class_2561 TEXT_MISSING = class_2561.method_43471("gui.rallato.hero_workbench.missing");
    private static final class_2561 TEXT_NO_SUITS = class_2561.method_43471("gui.rallato.hero_workbench.no_suits");

    /**
     * The recipe list as returned by the menu; a recipe's position here is the id sent when
     * crafting, so this list is never reordered.
     */
    private List<HeroWorkbenchRecipe> recipes = Collections.emptyList();
    private List<SuitGroup> suitGroups = Collections.emptyList();
    /**
     * -1 means nothing is selected; getSelectedSuit and getSelectedPiece turn any out-of-range
     * index into null, so callers only check for null.
     */
    private int selectedSuitIndex = -1;
    private int selectedPieceIndex = -1;
    /**
     * Index of the first visible suit row; the scroll handler keeps it between 0 and
     * suitGroups.size() - VISIBLE_SUITS.
     */
    private int suitScrollOffset = 0;

    public HeroWorkbenchScreen(HeroWorkbenchMenu menu, class_1661 inventory, class_2561 title) {
        super(menu, inventory, title);
        this.field_2792 = GUI_WIDTH;
        this.field_2779 = GUI_HEIGHT;
        // Label offsets that method_2388 uses for the title and the inventory label.
        this.field_25267 = 8;
        this.field_25268 = 6;
        this.field_25269 = 75;
        this.field_25270 = 153;
    }

    @Override
    protected void method_25426() {
        // The superclass setup runs first, and then recipes must be loaded before buildSuitGroups,
        // which iterates this.recipes.
        super.method_25426();
        this.recipes = this.field_2797.getWorkbenchRecipes();
        // Each time this runs, the selection resets to the first suit in sorted order and the list
        // scrolls back to the top.
        this.suitGroups = buildSuitGroups();
        if (!this.suitGroups.isEmpty()) {
            this.selectedSuitIndex = 0;
            // The first suit starts on its field_6174 piece when it has one; see
            // defaultPieceIndex.
            this.selectedPieceIndex = defaultPieceIndex(this.suitGroups.get(0));
        } else {
            this.selectedSuitIndex = -1;
            this.selectedPieceIndex = -1;
        }
        this.suitScrollOffset = 0;
    }

    private List<SuitGroup> buildSuitGroups() {
        // Without field_22787 or its field_1687 there is nothing to pass to method_8110, so no
        // suits are built.
        if (this.field_22787 == null || this.field_22787.field_1687 == null) {
            return Collections.emptyList();
        }

        // A LinkedHashMap keeps groups in the order of their first recipe, so groups whose names
        // tie in the later sort stay in recipe order.
        Map<String, SuitGroup> grouped = new LinkedHashMap<>();
        for (int recipeIndex = 0; recipeIndex < this.recipes.size(); recipeIndex++) {
            HeroWorkbenchRecipe recipe = this.recipes.get(recipeIndex);
            // The result stack is produced with method_30349 from the current field_1687.
            class_1799 result = recipe.method_8110(this.field_22787.field_1687.method_30349());
            // Only recipes whose result is not empty (method_7960) and whose item is a class_1738
            // become pieces; the slot for preview and ordering comes from that class_1738.
            if (result.method_7960() || !(result.method_7909() instanceof class_1738 armorItem)) {
                continue;
            }

            String groupKey = getSuitKey(result);
            String groupName = getSuitDisplayName(result);
            // The display name is taken from the first recipe that creates the group; names
            // derived from later pieces of the same suit are ignored.
            SuitGroup group = grouped.computeIfAbsent(groupKey, key -> new SuitGroup(key, groupName));
            class_1304 equipmentSlot = armorItem.method_7685();
            // recipeIndex is the position in this.recipes, not the position inside the group, so
            // sorting the pieces later does not change which recipe gets crafted.
            RecipeEntry entry = new RecipeEntry(recipeIndex, recipe, result.method_7972(), equipmentSlot, getPieceName(equipmentSlot, result));
            group.pieces.add(entry);

            int newPriority = iconPriority(equipmentSlot);
            // The lowest iconPriority wins. For example, if a chest piece (priority 1) comes first
            // and a head piece (priority 0) follows, the icon switches to the head piece; a later
            // legs piece (2) leaves it.
            if (group.icon.method_7960() || newPriority < group.iconPriority) {
                group.icon = result.method_7972();
                // The icon is cut down to a count of one so the list shows a single item.
                group.icon.method_7939(1);
                group.iconPriority = newPriority;
            }
        }

        List<SuitGroup> result = new ArrayList<>(grouped.values());
        for (SuitGroup group : result) {
            // The sort uses pieceOrder (field_6169, field_6174, field_6172, field_6166, then
            // others); List.sort is stable, so two recipes for the same slot keep their recipe
            // order.
            group.pieces.sort(Comparator.comparingInt(entry -> pieceOrder(entry.equipmentSlot)));
        }
        // Suits are sorted by their lowercased display name using Locale.ROOT, so the order does
        // not depend on the player's locale.
        result.sort(Comparator.comparing(group -> group.displayName.toLowerCase(Locale.ROOT)));
        return result;
    }

    @Override
    protected void method_2389(class_332 graphics, float partialTick, int mouseX, int mouseY) {
        int x = this.field_2776;
        int y = this.field_2800;

        // Panels are drawn before text and items so that the later calls paint on top of them.
        drawBeveledPanel(graphics, x, y, GUI_WIDTH, GUI_HEIGHT, COLOR_OUTER);

        drawRecessedPanel(graphics, x + LIST_X, y + LIST_Y, LIST_W, LIST_H, COLOR_LIST);
        drawRecessedPanel(graphics, x + CENTER_X, y + CENTER_Y, CENTER_W, CENTER_H, COLOR_CENTER);
        drawRecessedPanel(graphics, x + PREVIEW_X, y + PREVIEW_Y, PREVIEW_W, PREVIEW_H, COLOR_PREVIEW);
        drawRecessedPanel(graphics, x + INVENTORY_PANEL_X, y + INVENTORY_PANEL_Y, INVENTORY_PANEL_W, INVENTORY_PANEL_H, COLOR_CENTER);

        graphics.method_51439(this.field_22793, TEXT_HERO_SUITS, x + LIST_X + 5, y + LIST_Y + 5, COLOR_TEXT, false);
        graphics.method_25294(x + LIST_X + 5, y + LIST_Y + 15, x + LIST_X + LIST_W - 5, y + LIST_Y + 16, 0xFF9FA8BC);

        graphics.method_51439(this.field_22793, TEXT_CRAFT, x + CENTER_X + 5, y + CENTER_Y + 5, COLOR_TEXT, false);
        graphics.method_25294(x + CENTER_X + 5, y + CENTER_Y + 15, x + CENTER_X + CENTER_W - 5, y + CENTER_Y + 16, 0xFF9FA8BC);

        int previewTextWidth = this.field_22793.method_27525(TEXT_PREVIEW);
        int previewAvailableWidth = PREVIEW_W - 10;
        // Only titles wider than the 50 px available are shrunk, and never below 0.72. For
        // example, a 60 px title scales to 50/60 ≈ 0.83, while a 80 px title would need 0.625 and
        // is clamped to 0.72.
        float previewTitleScale = previewTextWidth > previewAvailableWidth ? Math.max(0.72F, (float) previewAvailableWidth / previewTextWidth) : 1.0F;
        // Push and pop wrap the translate and scale so that the scale applies only to this
        // centered title and not to anything drawn after it.
        graphics.method_51448().method_22903();
        graphics.method_51448().method_46416(x + PREVIEW_X + PREVIEW_W / 2.0F, y + PREVIEW_Y + 5, 200.0F);
        graphics.method_51448().method_22905(previewTitleScale, previewTitleScale, 1.0F);
        graphics.method_27534(this.field_22793, TEXT_PREVIEW, 0, 0, COLOR_WHITE_TEXT);
        graphics.method_51448().method_22909();

        graphics.method_25294(x + INVENTORY_PANEL_X + 4, y + INVENTORY_PANEL_Y + 14, x + INVENTORY_PANEL_X + INVENTORY_PANEL_W - 4, y + INVENTORY_PANEL_Y + 15, COLOR_MID);

        // The preview is drawn last among these, after the slot frames and the suit widgets.
        renderSuitList(graphics, mouseX, mouseY);
        renderSelectedSuit(graphics, mouseX, mouseY);
        renderInventorySlots(graphics);
        renderPreview(graphics, mouseX, mouseY);
    }

    private void renderSuitList(class_332 graphics, int mouseX, int mouseY) {
        int x = this.field_2776 + SUIT_ROW_X;
        int y = this.field_2800 + SUIT_ROW_Y;
        // Only the window starting at suitScrollOffset is drawn. For example, with 8 suits and an
        // offset of 3, rows 3 to 7 are shown.
        int end = Math.min(this.suitGroups.size(), this.suitScrollOffset + VISIBLE_SUITS);

        for (int suitIndex = this.suitScrollOffset; suitIndex < end; suitIndex++) {
            int visibleIndex = suitIndex - this.suitScrollOffset;
            int rowY = y + visibleIndex * SUIT_ROW_H;
            boolean hovered = mouseX >= x && mouseX < x + SUIT_ROW_W && mouseY >= rowY && mouseY < rowY + SUIT_ROW_H;
            int rowColor = COLOR_ROW;
            // The selected color takes precedence over the hover color.
            if (suitIndex == this.selectedSuitIndex) {
                rowColor = COLOR_ROW_SELECTED;
            } else if (hovered) {
                rowColor = COLOR_ROW_HOVER;
            }

            drawListRow(graphics, x, rowY, SUIT_ROW_W, SUIT_ROW_H, rowColor, suitIndex == this.selectedSuitIndex);
            SuitGroup group = this.suitGroups.get(suitIndex);
            if (!group.icon.method_7960()) {
                graphics.method_51427(group.icon, x + 2, rowY + 2);
            }
            // The name is cut to fit the 80 px (104 − 24) left of the row after the icon column,
            // which starts at x + 22.
            String name = this.field_22793.method_27523(group.displayName, SUIT_ROW_W - 24);
            graphics.method_51433(this.field_22793, name, x + 22, rowY + 6, COLOR_TEXT, false);
        }

        // The arrows appear only when rows are hidden above or below the window.
        if (this.suitScrollOffset > 0) {
            graphics.method_25300(this.field_22793, "^", this.field_2776 + LIST_X + LIST_W - 8, this.field_2800 + LIST_Y + 5, COLOR_TEXT);
        }
        if (this.suitScrollOffset + VISIBLE_SUITS < this.suitGroups.size()) {
            graphics.method_25300(this.field_22793, "v", this.field_2776 + LIST_X + LIST_W - 8, this.field_2800 + LIST_Y + LIST_H - 10, COLOR_TEXT);
        }
    }

    private void renderSelectedSuit(class_332 graphics, int mouseX, int mouseY) {
        SuitGroup group = getSelectedSuit();
        if (group == null) {
            graphics.method_27534(this.field_22793, TEXT_NO_SUITS, this.field_2776 + CENTER_X + CENTER_W / 2, this.field_2800 + CENTER_Y + 60, COLOR_TEXT);
            return;
        }

        // Only the first four pieces get buttons; any further entries in a suit cannot be seen or
        // selected.
        for (int pieceIndex = 0; pieceIndex < group.pieces.size() && pieceIndex < 4; pieceIndex++) {
            RecipeEntry entry = group.pieces.get(pieceIndex);
            int pieceX = this.field_2776 + PIECE_START_X + pieceIndex * (PIECE_SIZE + PIECE_GAP);
            int pieceY = this.field_2800 + PIECE_START_Y;
            boolean hovered = mouseX >= pieceX && mouseX < pieceX + PIECE_SIZE && mouseY >= pieceY && mouseY < pieceY + PIECE_SIZE;
            boolean selected = pieceIndex == this.selectedPieceIndex;
            drawItemButton(graphics, pieceX, pieceY, PIECE_SIZE, PIECE_SIZE, hovered, selected);
            graphics.method_51427(entry.result, pieceX + 3, pieceY + 3);
        }

        RecipeEntry selectedPiece = getSelectedPiece();
        if (selectedPiece == null) {
            return;
        }

        // Requirements are rebuilt on every frame, so they follow inventory changes. Only the
        // first nine fit the 3×3 grid; for example, i = 4 gives column 1, row 1, which is cell
        // (169, 90).
        List<MaterialRequirement> requirements = buildMaterialRequirements(selectedPiece.recipe);
        for (int i = 0; i < Math.min(requirements.size(), 9); i++) {
            MaterialRequirement requirement = requirements.get(i);
            int col = i % 3;
            int row = i / 3;
            int cellX = this.field_2776 + MATERIAL_START_X + col * MATERIAL_CELL_W;
            int cellY = this.field_2800 + MATERIAL_START_Y + row * MATERIAL_CELL_H;
            // The owned count is compared with the number of ingredient slots that share a key; a
            // red frame marks a material the player does not have enough of.
            int owned = countOwned(requirement.ingredient);
            boolean enough = owned >= requirement.amount;
            drawSlotBackground(graphics, cellX, cellY);
            if (!enough) {
                drawMissingBorder(graphics, cellX, cellY);
            }
            // The required amount is set on a copy, so the shared displayStack keeps its count of
            // one for tooltips.
            class_1799 requiredStack = requirement.displayStack.method_7972();
            requiredStack.method_7939(requirement.amount);
            graphics.method_51427(requiredStack, cellX + 1, cellY + 1);
            graphics.method_51431(this.field_22793, requiredStack, cellX + 1, cellY + 1);
        }

        // The craft button is drawn only once a piece is selected.
        renderCraftButton(graphics, mouseX, mouseY, selectedPiece);
    }

    private void renderCraftButton(class_332 graphics, int mouseX, int mouseY, RecipeEntry selectedPiece) {
        // The menu's canCraftRecipe decides whether the button is enabled; with no field_22787 or
        // field_1724 it stays disabled.
        boolean canCraft = this.field_22787 != null
            && this.field_22787.field_1724 != null
            && this.field_2797.canCraftRecipe(this.field_22787.field_1724, selectedPiece.recipe);
        int x = this.field_2776 + CRAFT_X;
        int y = this.field_2800 + CRAFT_Y;
        boolean hovered = mouseX >= x && mouseX < x + CRAFT_W && mouseY >= y && mouseY < y + CRAFT_H;
        // A disabled button keeps its dark fill even while hovered, and its label switches to
        // TEXT_MISSING.
        int color = !canCraft ? COLOR_BUTTON_DISABLED : (hovered ? COLOR_BUTTON_HOVER : COLOR_BUTTON);
        drawVanillaButton(graphics, x, y, CRAFT_W, CRAFT_H, color, hovered && canCraft);
        graphics.method_27534(this.field_22793, canCraft ? TEXT_CRAFT_BUTTON : TEXT_MISSING, x + CRAFT_W / 2, y + 4, canCraft ? COLOR_WHITE_TEXT : 0xFFBDBDBD);
    }

    /**
     * Merges the recipe's ingredients by ingredientKey, and each occurrence adds one to amount.
     * For example, ingredients [A, A, B, A] give two requirements: A with 3 and B with 1. The
     * amount counts ingredient entries and does not take the count of any option stack.
     */
    private List<MaterialRequirement> buildMaterialRequirements(HeroWorkbenchRecipe recipe) {
        Map<String, MaterialRequirement> grouped = new LinkedHashMap<>();

        for (class_1856 ingredient : recipe.method_8117()) {
            // Null ingredients and those for which method_8103 is true are skipped and do not
            // count toward any amount.
            if (ingredient == null || ingredient.method_8103()) {
                continue;
            }

            class_1799 display = chooseDisplayStack(ingredient);
            // Ingredients with no stack to show are left out of the list entirely.
            if (display.method_7960()) {
                continue;
            }

            // The key is built from sorted ids, so two ingredients that accept the same items in a
            // different order merge into one requirement.
            String key = ingredientKey(ingredient);
            MaterialRequirement existing = grouped.get(key);
            if (existing == null) {
                // The first ingredient object of each key is the one countOwned later matches
                // against.
                grouped.put(key, new MaterialRequirement(ingredient, display.method_7972(), 1));
            } else {
                existing.amount++;
            }
        }

        return new ArrayList<>(grouped.values());
    }

    /**
     * Joins the registry ids of every option item, sorted, with "|", so the key depends on the set
     * of items and not on their order.
     */
    private String ingredientKey(class_1856 ingredient) {
        class_1799[] options = ingredient.method_8105();
        List<String> ids = new ArrayList<>();
        for (class_1799 option : options) {
            class_2960 id = class_7923.field_41178.method_10221(option.method_7909());
            ids.add(id.toString());
        }
        Collections.sort(ids);
        return String.join("|", ids);
    }

    /**
     * Prefers a matching stack from inventory slots 0–35 and falls back to the ingredient's first
     * option. Either result is a copy with a count of one, so the icon shown can change as the
     * inventory changes.
     */
    private class_1799 chooseDisplayStack(class_1856 ingredient) {
        if (this.field_22787 == null || this.field_22787.field_1724 == null) {
            return class_1799.field_8037;
        }

        class_1661 inventory = this.field_22787.field_1724.method_31548();
        for (int slot = 0; slot < 36; slot++) {
            class_1799 stack = inventory.method_5438(slot);
            if (!stack.method_7960() && ingredient.method_8093(stack)) {
                class_1799 copy = stack.method_7972();
                copy.method_7939(1);
                return copy;
            }
        }

        class_1799[] options = ingredient.method_8105();
        if (options.length > 0) {
            class_1799 copy = options[0].method_7972();
            copy.method_7939(1);
            return copy;
        }
        return class_1799.field_8037;
    }

    /**
     * Adds up the counts of every matching stack in slots 0–35; slots from 36 upward are not
     * counted. Two requirements whose ingredients match the same item each count the same stacks.
     */
    private int countOwned(class_1856 ingredient) {
        if (this.field_22787 == null || this.field_22787.field_1724 == null) {
            return 0;
        }

        class_1661 inventory = this.field_22787.field_1724.method_31548();
        int count = 0;
        for (int slot = 0; slot < 36; slot++) {
            class_1799 stack = inventory.method_5438(slot);
            if (!stack.method_7960() && ingredient.method_8093(stack)) {
                count += stack.method_7947();
            }
        }
        return count;
    }

    private void renderInventorySlots(class_332 graphics) {
        // Draws an 18×18 frame one pixel up and to the left of every menu slot position, so the
        // frame surrounds the slot's item area.
        for (class_1735 slot : this.field_2797.field_7761) {
            drawSlotBackground(graphics, this.field_2776 + slot.field_7873 - 1, this.field_2800 + slot.field_7872 - 1);
        }
    }

    private void renderPreview(class_332 graphics, int mouseX, int mouseY) {
        if (this.field_22787 == null || this.field_22787.field_1724 == null) {
            return;
        }

        SuitGroup group = getSelectedSuit();
        // Pieces that share a slot overwrite one another, so the last one in the sorted list is
        // shown.
        Map<class_1304, class_1799> previewArmor = new EnumMap<>(class_1304.class);
        if (group != null) {
            for (RecipeEntry entry : group.pieces) {
                if (entry.equipmentSlot != null) {
                    class_1799 stack = entry.result.method_7972();
                    stack.method_7939(1);
                    previewArmor.put(entry.equipmentSlot, stack);
                }
            }
        }

        // previous is filled only when previewArmor is not empty, so the restore loop in finally
        // does nothing otherwise.
        Map<class_1304, class_1799> previous = new EnumMap<>(class_1304.class);
        class_1304[] armorSlots = new class_1304[] {
            class_1304.field_6169,
            class_1304.field_6174,
            class_1304.field_6172,
            class_1304.field_6166
        };

        try {
            if (!previewArmor.isEmpty()) {
                for (class_1304 slot : armorSlots) {
                    // All four slots are saved as copies and then cleared, so a suit without a
                    // piece for a slot shows that slot empty rather than the player's own item.
                    previous.put(slot, this.field_22787.field_1724.method_6118(slot).method_7972());
                    this.field_22787.field_1724.method_5673(slot, class_1799.field_8037);
                }
                for (Map.Entry<class_1304, class_1799> entry : previewArmor.entrySet()) {
                    this.field_22787.field_1724.method_5673(entry.getKey(), entry.getValue().method_7972());
                }
            }

            // Draws field_1724 centered in the preview panel, 12 px above its bottom, at size 36.
            // The last two offsets are measured from the mouse to a point 55 px below the panel
            // top.
            class_490.method_2486(
                graphics,
                this.field_2776 + PREVIEW_X + PREVIEW_W / 2,
                this.field_2800 + PREVIEW_Y + PREVIEW_H - 12,
                36,
                this.field_2776 + PREVIEW_X + PREVIEW_W / 2 - mouseX,
                this.field_2800 + PREVIEW_Y + 55 - mouseY,
                this.field_22787.field_1724
            );
        } finally {
            // The restore runs in finally, so the player's real armor comes back even if drawing
            // throws.
            for (Map.Entry<class_1304, class_1799> entry : previous.entrySet()) {
                this.field_22787.field_1724.method_5673(entry.getKey(), entry.getValue());
            }
        }
    }

    @Override
    protected void method_2388(class_332 graphics, int mouseX, int mouseY) {
        // These positions are the constructor's label offsets with no field_2776/field_2800 added,
        // unlike the background methods.
        graphics.method_51439(this.field_22793, TEXT_TITLE, this.field_25267, this.field_25268, COLOR_TEXT, false);
        graphics.method_51439(this.field_22793, this.field_29347, this.field_25269, this.field_25270, COLOR_TEXT, false);
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        // Drawing order: darkened backdrop, the superclass render (which calls the background
        // drawing), then the standard tooltip, then the screen's own tooltips on top.
        this.method_25420(graphics);
        super.method_25394(graphics, mouseX, mouseY, partialTick);
        this.method_2380(graphics, mouseX, mouseY);
        renderExtraTooltips(graphics, mouseX, mouseY);
    }

    /**
     * Piece buttons are checked before material cells, and each loop returns on its first hit, so
     * at most one tooltip is drawn.
     */
    private void renderExtraTooltips(class_332 graphics, int mouseX, int mouseY) {
        SuitGroup group = getSelectedSuit();
        if (group == null) {
            return;
        }

        for (int pieceIndex = 0; pieceIndex < group.pieces.size() && pieceIndex < 4; pieceIndex++) {
            int pieceX = this.field_2776 + PIECE_START_X + pieceIndex * (PIECE_SIZE + PIECE_GAP);
            int pieceY = this.field_2800 + PIECE_START_Y;
            if (mouseX >= pieceX && mouseX < pieceX + PIECE_SIZE && mouseY >= pieceY && mouseY < pieceY + PIECE_SIZE) {
                graphics.method_51446(this.field_22793, group.pieces.get(pieceIndex).result, mouseX, mouseY);
                return;
            }
        }

        RecipeEntry selectedPiece = getSelectedPiece();
        if (selectedPiece == null) {
            return;
        }

        List<MaterialRequirement> requirements = buildMaterialRequirements(selectedPiece.recipe);
        for (int i = 0; i < Math.min(requirements.size(), 9); i++) {
            int col = i % 3;
            int row = i / 3;
            int cellX = this.field_2776 + MATERIAL_START_X + col * MATERIAL_CELL_W;
            int cellY = this.field_2800 + MATERIAL_START_Y + row * MATERIAL_CELL_H;
            // The material hit box is 32×17 (the cell size minus 2 and 1), which leaves a gap
            // between neighbouring cells.
            if (mouseX >= cellX && mouseX < cellX + MATERIAL_CELL_W - 2 && mouseY >= cellY && mouseY < cellY + MATERIAL_CELL_H - 1) {
                // The tooltip shows the single-count displayStack, not the required amount.
                graphics.method_51446(this.field_22793, requirements.get(i).displayStack, mouseX, mouseY);
                return;
            }
        }
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Only button 0 is handled here; other buttons and unhandled clicks fall through to the
        // superclass.
        if (button == 0) {
            int listX = this.field_2776 + SUIT_ROW_X;
            int listY = this.field_2800 + SUIT_ROW_Y;
            if (mouseX >= listX && mouseX < listX + SUIT_ROW_W && mouseY >= listY && mouseY < listY + SUIT_ROW_H * VISIBLE_SUITS) {
                // The row comes from the vertical offset. For example, 45 px below listY gives 45
                // / 20 = 2, so the suit at suitScrollOffset + 2 is chosen.
                int visibleIndex = (int) ((mouseY - listY) / SUIT_ROW_H);
                int suitIndex = this.suitScrollOffset + visibleIndex;
                // Clicks on empty rows below the last suit are not consumed and go on to the piece
                // and craft checks.
                if (suitIndex >= 0 && suitIndex < this.suitGroups.size()) {
                    this.selectedSuitIndex = suitIndex;
                    // Switching suits resets the piece to that suit's default; see
                    // defaultPieceIndex.
                    this.selectedPieceIndex = defaultPieceIndex(this.suitGroups.get(suitIndex));
                    return true;
                }
            }

            SuitGroup group = getSelectedSuit();
            if (group != null) {
                for (int pieceIndex = 0; pieceIndex < group.pieces.size() && pieceIndex < 4; pieceIndex++) {
                    int pieceX = this.field_2776 + PIECE_START_X + pieceIndex * (PIECE_SIZE + PIECE_GAP);
                    int pieceY = this.field_2800 + PIECE_START_Y;
                    if (mouseX >= pieceX && mouseX < pieceX + PIECE_SIZE && mouseY >= pieceY && mouseY < pieceY + PIECE_SIZE) {
                        this.selectedPieceIndex = pieceIndex;
                        return true;
                    }
                }
            }

            int craftX = this.field_2776 + CRAFT_X;
            int craftY = this.field_2800 + CRAFT_Y;
            if (mouseX >= craftX && mouseX < craftX + CRAFT_W && mouseY >= craftY && mouseY < craftY + CRAFT_H) {
                RecipeEntry selectedPiece = getSelectedPiece();
                // Crafting is checked again at click time with the same canCraftRecipe test used
                // to draw the button, so clicking the disabled button sends nothing.
                if (selectedPiece != null
                    && this.field_22787 != null
                    && this.field_22787.field_1724 != null
                    && this.field_22787.field_1761 != null
                    && this.field_2797.canCraftRecipe(this.field_22787.field_1724, selectedPiece.recipe)) {
                    // The value passed to method_2900 is the recipe's position in the list from
                    // getWorkbenchRecipes, together with the menu's field_7763.
                    this.field_22787.field_1761.method_2900(this.field_2797.field_7763, selectedPiece.recipeIndex);
                    return true;
                }
            }
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double delta) {
        int x = this.field_2776 + LIST_X;
        int y = this.field_2800 + LIST_Y;
        // Scrolling is handled only over the list panel and only when there are more than five
        // suits. For example, 8 suits allow an offset of 0 to 3.
        if (mouseX >= x && mouseX < x + LIST_W && mouseY >= y && mouseY < y + LIST_H && this.suitGroups.size() > VISIBLE_SUITS) {
            int maxScroll = Math.max(0, this.suitGroups.size() - VISIBLE_SUITS);
            // A positive delta moves the window up by one row and a negative delta moves it down;
            // delta 0 changes nothing but is still consumed.
            if (delta > 0) {
                this.suitScrollOffset = Math.max(0, this.suitScrollOffset - 1);
            } else if (delta < 0) {
                this.suitScrollOffset = Math.min(maxScroll, this.suitScrollOffset + 1);
            }
            return true;
        }
        return super.method_25401(mouseX, mouseY, delta);
    }

    private SuitGroup getSelectedSuit() {
        // Also guards against an empty list, where the index stays at -1.
        if (this.selectedSuitIndex < 0 || this.selectedSuitIndex >= this.suitGroups.size()) {
            return null;
        }
        return this.suitGroups.get(this.selectedSuitIndex);
    }

    private RecipeEntry getSelectedPiece() {
        SuitGroup group = getSelectedSuit();
        if (group == null || this.selectedPieceIndex < 0 || this.selectedPieceIndex >= group.pieces.size()) {
            return null;
        }
        return group.pieces.get(this.selectedPieceIndex);
    }

    /**
     * Picks the first piece in slot field_6174, falls back to index 0, and returns -1 for a suit
     * with no pieces.
     */
    private int defaultPieceIndex(SuitGroup group) {
        for (int i = 0; i < group.pieces.size(); i++) {
            if (group.pieces.get(i).equipmentSlot == class_1304.field_6174) {
                return i;
            }
        }
        return group.pieces.isEmpty() ? -1 : 0;
    }

    /**
     * Strips a piece word from the lowercased id path when it stands as a whole
     * underscore-separated token, then collapses and trims underscores. For example, path
     * red_suit_helmet first becomes red_suit_ and then red_suit, keeping the namespace in front;
     * helmet_red becomes red.
     */
    private String getSuitKey(class_1799 stack) {
        class_2960 id = class_7923.field_41178.method_10221(stack.method_7909());
        String path = id.method_12832().toLowerCase(Locale.ROOT);
        path = path.replaceAll("(^|_)(helmet|chestplate|leggings|boots|head|chest|legs|feet)(_|$)", "_");
        path = path.replaceAll("_+", "_");
        path = path.replaceAll("^_|_$", "");
        return id.method_12836() + ":" + path;
    }

    private String getSuitDisplayName(class_1799 stack) {
        class_2960 id = class_7923.field_41178.method_10221(stack.method_7909());
        String suitKey = getSuitKey(stack);
        // Reuses the stripped path from the suit key by removing the namespace and the colon.
        String path = suitKey.substring(id.method_12836().length() + 1);
        // This one path gets a fixed display name and skips the item name entirely.
        if (path.equals("miles_morales")) {
            return "Miles Morales";
        }

        String name = stack.method_7964().getString();
        // Removes Portuguese and English piece and suit words from the item's display name,
        // case-insensitively. For example, "Botas do Falcão" first becomes "do Falcão".
        name = name.replaceAll("(?i)\\b(capacete|peitoral|calça|calças|botas|bota|helmet|chestplate|leggings|boots|suit|traje)\\b", "");
        name = name.trim();
        // Only one leading article is dropped, so "do Falcão" becomes "Falcão".
        name = name.replaceFirst("(?i)^(do|da|de|dos|das)\\s+", "");
        name = name.replaceAll("\\s{2,}", " ").trim();
        // If nothing is left of the item name, the name is built from the id path instead. For
        // example, red_suit becomes "red suit", then "red", then "Red".
        if (!name.isBlank()) {
            return name;
        }

        String pretty = path.replace('_', ' ').replaceAll("(?i)\\b(suit|traje)\\b", "").replaceAll("\\s{2,}", " ").trim();
        return capitalizeWords(pretty);
    }

    /**
     * The four armor slots get fixed Portuguese labels; any other slot uses the item's own display
     * name.
     */
    private String getPieceName(class_1304 slot, class_1799 result) {
        if (slot == class_1304.field_6169) {
            return "Capacete";
        }
        if (slot == class_1304.field_6174) {
            return "Peitoral";
        }
        if (slot == class_1304.field_6172) {
            return "Calças";
        }
        if (slot == class_1304.field_6166) {
            return "Botas";
        }
        return result.method_7964().getString();
    }

    /**
     * Rank used to sort pieces within a suit; unknown slots come last.
     */
    private static int pieceOrder(class_1304 slot) {
        if (slot == class_1304.field_6169) return 0;
        if (slot == class_1304.field_6174) return 1;
        if (slot == class_1304.field_6172) return 2;
        if (slot == class_1304.field_6166) return 3;
        return 4;
    }

    /**
     * Same ranking as pieceOrder, but used only to choose the suit's icon.
     */
    private static int iconPriority(class_1304 slot) {
        if (slot == class_1304.field_6169) return 0;
        if (slot == class_1304.field_6174) return 1;
        if (slot == class_1304.field_6172) return 2;
        if (slot == class_1304.field_6166) return 3;
        return 4;
    }

    private static String capitalizeWords(String text) {
        String[] parts = text.split(" ");
        StringBuilder result = new StringBuilder();
        for (String part : parts) {
            if (part.isBlank()) {
                continue;
            }
            if (!result.isEmpty()) {
                result.append(" ");
            }
            if (part.matches("(?i)^(i|ii|iii|iv|v|vi|vii|viii|ix|x)$")) {
                result.append(part.toUpperCase(Locale.ROOT));
                continue;
            }
            result.append(Character.toUpperCase(part.charAt(0)));
            if (part.length() > 1) {
                result.append(part.substring(1));
            }
        }
        return result.toString();
    }

    /**
     * Fills the area and then draws a 1 px dark top and left edge with a light bottom and right
     * edge, so the panel looks sunken; drawBeveledPanel uses the opposite colors.
     */
    private static void drawRecessedPanel(class_332 graphics, int x, int y, int width, int height, int fillColor) {
        graphics.method_25294(x, y, x + width, y + height, fillColor);
        graphics.method_25294(x, y, x + width, y + 1, COLOR_DARK);
        graphics.method_25294(x, y, x + 1, y + height, COLOR_DARK);
        graphics.method_25294(x, y + height - 1, x + width, y + height, COLOR_LIGHT);
        graphics.method_25294(x + width - 1, y, x + width, y + height, COLOR_LIGHT);
    }

    private static void drawListRow(class_332 graphics, int x, int y, int width, int height, int fillColor, boolean selected) {
        graphics.method_25294(x, y, x + width, y + height, fillColor);
        // A selected row gets a 2 px accent strip on its left plus a bevel; an unselected row gets
        // only a bottom separator line.
        if (selected) {
            graphics.method_25294(x, y, x + 2, y + height, 0xFF8EA1C0);
            graphics.method_25294(x + 2, y, x + width, y + 1, COLOR_LIGHT);
            graphics.method_25294(x + 2, y + height - 1, x + width, y + height, COLOR_DARK);
            graphics.method_25294(x + width - 1, y, x + width, y + height, COLOR_DARK);
        } else {
            graphics.method_25294(x, y + height - 1, x + width, y + height, 0xFF7A7A7A);
        }
    }

    private static void drawItemButton(class_332 graphics, int x, int y, int width, int height, boolean hovered, boolean selected) {
        // Selected or hovered buttons are drawn raised, and all others sunken, each with its own
        // fill.
        int fill = selected ? 0xFFD6D6D6 : (hovered ? 0xFFC3C3C3 : 0xFF9F9F9F);
        if (selected || hovered) {
            drawBeveledPanel(graphics, x, y, width, height, fill);
        } else {
            drawRecessedPanel(graphics, x, y, width, height, fill);
        }
    }

    /**
     * A 1 px red frame drawn over the same 18×18 area as drawSlotBackground.
     */
    private static void drawMissingBorder(class_332 graphics, int x, int y) {
        int missingColor = 0xFFFF5555;
        graphics.method_25294(x, y, x + 18, y + 1, missingColor);
        graphics.method_25294(x, y + 17, x + 18, y + 18, missingColor);
        graphics.method_25294(x, y, x + 1, y + 18, missingColor);
        graphics.method_25294(x + 17, y, x + 18, y + 18, missingColor);
    }

    private static void drawMaterialCell(class_332 graphics, int x, int y, int width, int height) {
        graphics.method_25294(x, y, x + width, y + height, COLOR_MID);
        graphics.method_25294(x, y, x + width, y + 1, COLOR_DARK);
        graphics.method_25294(x, y, x + 1, y + height, COLOR_DARK);
        graphics.method_25294(x, y + height - 1, x + width, y + height, 0xFFE0E0E0);
        graphics.method_25294(x + width - 1, y, x + width, y + height, 0xFFE0E0E0);
    }

    private static void drawVanillaButton(class_332 graphics, int x, int y, int width, int height, int fillColor, boolean hovered) {
        // Hovering replaces the given fill, and an extra light line at y + 2 sits inside the
        // bevel.
        int fill = hovered ? 0xFFB5B5B5 : fillColor;
        drawBeveledPanel(graphics, x, y, width, height, fill);
        graphics.method_25294(x + 2, y + 2, x + width - 2, y + 3, 0xFFD0D0D0);
    }

    /**
     * Light top and left edges with dark bottom and right edges make the panel look raised.
     */
    private static void drawBeveledPanel(class_332 graphics, int x, int y, int width, int height, int fillColor) {
        graphics.method_25294(x, y, x + width, y + height, fillColor);
        graphics.method_25294(x, y, x + width, y + 1, COLOR_LIGHT);
        graphics.method_25294(x, y, x + 1, y + height, COLOR_LIGHT);
        graphics.method_25294(x, y + height - 1, x + width, y + height, COLOR_DARK);
        graphics.method_25294(x + width - 1, y, x + width, y + height, COLOR_DARK);
    }

    private static void drawSlotBackground(class_332 graphics, int x, int y) {
        // Three layered fills leave a dark 1 px line at the top and left, a light ring, and a
        // 15×15 mid-gray center.
        graphics.method_25294(x, y, x + 18, y + 18, COLOR_DARK);
        graphics.method_25294(x + 1, y + 1, x + 18, y + 18, COLOR_LIGHT);
        graphics.method_25294(x + 2, y + 2, x + 17, y + 17, COLOR_MID);
    }

    /**
     * One suit. pieces is sorted by pieceOrder after grouping, and icon starts empty at the
     * highest possible priority so that the first piece always sets it.
     */
    private static class SuitGroup {
        private final String key;
        private final String displayName;
        private final List<RecipeEntry> pieces = new ArrayList<>();
        private class_1799 icon = class_1799.field_8037;
        private int iconPriority = Integer.MAX_VALUE;

        private SuitGroup(String key, String displayName) {
            this.key = key;
            this.displayName = displayName;
        }
    }

    /**
     * One craftable piece. result is a copy of the recipe's result, and recipeIndex is the
     * recipe's position in the screen's recipes list.
     */
    private static class RecipeEntry {
        private final int recipeIndex;
        private final HeroWorkbenchRecipe recipe;
        private final class_1799 result;
        private final class_1304 equipmentSlot;
        private final String pieceName;

        private RecipeEntry(int recipeIndex, HeroWorkbenchRecipe recipe, class_1799 result, class_1304 equipmentSlot, String pieceName) {
            this.recipeIndex = recipeIndex;
            this.recipe = recipe;
            this.result = result;
            this.equipmentSlot = equipmentSlot;
            this.pieceName = pieceName;
        }
    }

    /**
     * amount starts at 1 and is raised in place while buildMaterialRequirements merges ingredients
     * that share a key.
     */
    private static class MaterialRequirement {
        private final class_1856 ingredient;
        private final class_1799 displayStack;
        private int amount;

        private MaterialRequirement(class_1856 ingredient, class_1799 displayStack, int amount) {
            this.ingredient = ingredient;
            this.displayStack = displayStack;
            this.amount = amount;
        }
    }
}
