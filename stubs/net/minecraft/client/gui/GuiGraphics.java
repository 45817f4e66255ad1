// Stand-in for Minecraft's GuiGraphics (the game is not served here): nothing is drawn; the text a screen
// draws is kept, in order, until a background covers it, so what it lists can be read.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class GuiGraphics {
    private final List<String> text = new ArrayList<>();

    public List<String> getText() { return text; }

    public void drawCenteredString(Font font, Component message, int x, int y, int color) { text.add(message.getString()); }
    public void drawCenteredString(Font font, String message, int x, int y, int color) { text.add(message); }
    public void drawString(Font font, String message, int x, int y, int color) { text.add(message); }
    public void drawString(Font font, String message, int x, int y, int color, boolean shadow) { text.add(message); }
    public void enableScissor(int minX, int minY, int maxX, int maxY) {}
    public void disableScissor() {}
}
