// Stand-in for the game's PacketListener (class_2547): something packets are applied to.
package net.minecraft;

public interface class_2547 {
}
