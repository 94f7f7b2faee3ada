// Stand-in for the game's Packet (class_2596): a packet for a kind of listener.
package net.minecraft;

public interface class_2596<T extends class_2547> {
}
