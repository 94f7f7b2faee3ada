// Stand-in for the game's DoorHinge (class_2750): the side a door is hinged on.
package net.minecraft;

public enum class_2750 {
    field_12588("left"), field_12586("right");

    private final String id;

    class_2750(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return id;
    }
}
