// Stand-in for Minecraft's Input (intermediary class_744): the movement keys as the client player reads them.
package net.minecraft;

public class class_744 {
    public float field_3907;
    public float field_3905;
    public boolean field_3904;
    public boolean field_3903;
}
