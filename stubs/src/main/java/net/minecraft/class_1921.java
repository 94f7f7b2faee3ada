// Stand-in for the game's RenderLayer (class_1921): a named layer blocks are drawn in.
package net.minecraft;

public final class class_1921 {
    public static final class_1921 SOLID = new class_1921("solid");
    public static final class_1921 CUTOUT = new class_1921("cutout");

    private final String name;

    private class_1921(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
