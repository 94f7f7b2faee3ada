// Stand-in for the game's packet apply batcher (class_11980): the stand-in applies packets at once, so it holds nothing.
package net.minecraft;

public final class class_11980 {
}
