// Stand-in for Minecraft's FeatureSet (intermediary class_7699).
package net.minecraft;

public class class_7699 {
}
