// Stand-in for Minecraft's ActionResult (intermediary class_1269).
package net.minecraft;

public enum class_1269 {
    field_5812, field_21466, field_5811, field_5814;

    @Override
    public String toString() {
        return switch (this) {
            case field_5812 -> "success";
            case field_21466 -> "consume";
            case field_5811 -> "pass";
            case field_5814 -> "fail";
        };
    }

    public boolean isAccepted() {
        return this == field_5812 || this == field_21466;
    }
}
