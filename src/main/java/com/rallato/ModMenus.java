/*
 * Registers the hero workbench menu type, built from HeroWorkbenchMenu's constructor reference.
 * registerMenus only prints, and calling it forces the static registration to run.
 */
package com.rallato;

import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3917;
import net.minecraft.class_7701;
import net.minecraft.class_7923;

public class ModMenus {

    public static final class_3917<HeroWorkbenchMenu> HERO_WORKBENCH_MENU = class_2378.method_10230(
            class_7923.field_41187,
            new class_2960("rallato", "hero_workbench"),
            new class_3917<>(HeroWorkbenchMenu::new, class_7701.field_40183)
    );

    public static void registerMenus() {
        System.out.println("Registrando menus...");
    }
}
