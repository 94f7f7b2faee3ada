// Stand-in for the game's Screen (intermediary class_437): a plain screen with a title.
package net.minecraft;

public class class_437 {
    protected final String title;

    public class_437(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
