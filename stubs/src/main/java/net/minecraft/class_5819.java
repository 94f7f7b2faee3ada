// Stand-in for the game's Random (class_5819): a seeded random source; the stand-in's models have no
// random variants, so nothing draws from it.
package net.minecraft;

public final class class_5819 {
    private class_5819() {}

    public static class_5819 method_43049(long seed) {
        // The seed is dropped here; the game's Random.create seeds the source with it.
        return new class_5819();
    }
}
