// Stand-in for Minecraft's PlacedFeature (intermediary class_6796): a feature and where it is placed.
package net.minecraft;

public class class_6796 {
}
