// Stand-in for the game's WorldRenderState (class_11658): nothing the stand-in needs to hold.
package net.minecraft;

public class class_11658 {
}
