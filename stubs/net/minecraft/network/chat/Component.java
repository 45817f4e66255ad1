// Stand-in for Minecraft's text Component (the game is not served here): plain text, no styling;
// a translatable component shows its key, as the game does without a language file.
package net.minecraft.network.chat;

public record Component(String getString) {
    public static Component literal(String text) { return new Component(text); }
    public static Component translatable(String key) { return new Component(key); }

    public String getVisualOrderText() { return getString; }
}
