// Stand-in for Minecraft's PacketByteBuf (intermediary class_2540): a Netty ByteBuf with the game's
// VarInt, UUID, string, identifier and item-stack encodings.
package net.minecraft;

import io.netty.buffer.ByteBuf;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class class_2540 {
    private final ByteBuf parent;

    public class_2540(ByteBuf parent) {
        this.parent = parent;
    }

    public class_2540 method_10804(int value) {
        while ((value & -128) != 0) {
            parent.writeByte(value & 127 | 128);
            value >>>= 7;
        }
        parent.writeByte(value);
        return this;
    }

    public int method_10816() {
        int value = 0;
        int shift = 0;
        byte b;
        do {
            b = parent.readByte();
            value |= (b & 127) << shift;
            shift += 7;
            if (shift > 35) {
                throw new RuntimeException("VarInt too big");
            }
        } while ((b & 128) != 0);
        return value;
    }

    public class_2540 method_10797(UUID uuid) {
        parent.writeLong(uuid.getMostSignificantBits());
        parent.writeLong(uuid.getLeastSignificantBits());
        return this;
    }

    public UUID method_10790() {
        return new UUID(parent.readLong(), parent.readLong());
    }

    public class_2540 method_10814(String value) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        method_10804(bytes.length);
        parent.writeBytes(bytes);
        return this;
    }

    public String method_10800(int maxLength) {
        int length = method_10816();
        // Only the upper bound is checked here; Minecraft's PacketByteBuf also rejects a negative
        // length before reading any bytes.
        if (length > maxLength * 4) {
            throw new RuntimeException("The received encoded string buffer length is longer than maximum allowed");
        }
        String value = parent.toString(parent.readerIndex(), length, StandardCharsets.UTF_8);
        parent.readerIndex(parent.readerIndex() + length);
        if (value.length() > maxLength) {
            throw new RuntimeException("The received string length is longer than maximum allowed");
        }
        return value;
    }

    public void writeIdentifier(class_2960 id) {
        method_10814(id.toString());
    }

    public class_2960 readIdentifier() {
        return new class_2960(method_10800(32767));
    }

    /**
     * Writes the item's id as text, followed by a VarInt count and no tag data, so this wire form
     * does not match Minecraft's, which sends the item as its numeric raw id.
     */
    public void writeItemStack(class_1799 stack) {
        if (stack.method_7960()) {
            parent.writeBoolean(false);
            return;
        }
        parent.writeBoolean(true);
        writeIdentifier(class_7923.field_41178.method_10221(stack.method_7909()));
        method_10804(stack.method_7947());
    }

    public class_1799 readItemStack() {
        if (!parent.readBoolean()) {
            return class_1799.field_8037;
        }
        class_1792 item = class_7923.field_41178.get(readIdentifier());
        return new class_1799(item, method_10816());
    }

    public class_2540 writeBoolean(boolean value) {
        parent.writeBoolean(value);
        return this;
    }

    public boolean readBoolean() {
        return parent.readBoolean();
    }

    public class_2540 writeDouble(double value) {
        parent.writeDouble(value);
        return this;
    }

    public double readDouble() {
        return parent.readDouble();
    }

    public class_2540 writeFloat(float value) {
        parent.writeFloat(value);
        return this;
    }

    public float readFloat() {
        return parent.readFloat();
    }

    public int readableBytes() {
        return parent.readableBytes();
    }
}
