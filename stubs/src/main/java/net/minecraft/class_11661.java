// Stand-in for the game's render command queue (class_11661): nothing the stand-in needs to hold.
package net.minecraft;

public class class_11661 {
}
