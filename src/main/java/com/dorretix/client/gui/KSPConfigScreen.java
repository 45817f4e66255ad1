/*
 * A scrollable screen that lists config settings and lets the player edit them. init() builds an
 * ordered list of entries: section headings, numeric rows with a text box, and boolean rows with a
 * toggle button. Only Save and Close are registered as widgets, so this class draws the row
 * widgets itself in render and routes clicks, keys and typed characters to them, tracking one
 * focused box. Toggle clicks write their config value at once. Numeric boxes are parsed and
 * written only by Save, which then saves the spec to disk and closes the screen.
 */
package com.dorretix.client.gui;

import com.dorretix.Config;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.common.ModConfigSpec;

import org.lwjgl.glfw.GLFW;

/**
 * In-game GUI for editing KSP Mod configuration values.
 * Displays all config options with their descriptions and allows
 * editing them. Changes are applied and saved to disk.
 */
public class KSPConfigScreen extends Screen {
    
    /**
     * Each row is 22 px tall, while boxes and toggles are 16 px tall, which leaves a 6 px gap
     * between rows.
     */
    private static final int ROW_HEIGHT = 22;
    /**
     * The list area runs from y = 32 down to height - 42, above the Save and Close buttons at
     * height - 30. For example, a 240 px tall screen gives 166 px, room for about 7 rows.
     */
    private static final int LIST_TOP = 32;
    private static final int LIST_BOTTOM_MARGIN = 42;
    
    /**
     * Display order matters: entry i is drawn and hit-tested at LIST_TOP + i * ROW_HEIGHT -
     * scrollOffset.
     */
    private final List<Entry> entries = new ArrayList<>();
    private final List<EditBox> boxes = new ArrayList<>();
    private final List<Button> toggles = new ArrayList<>();
    /**
     * The only box that receives key and character input. It is null when no box has focus.
     */
    private EditBox focusedBox;
    /**
     * Measured in pixels. mouseScrolled can push it out of range, and render clamps it back on the
     * next frame.
     */
    private int scrollOffset = 0;
    private Button saveButton;
    
    public KSPConfigScreen() {
        super(Component.literal("KSP Mod Configuration"));
    }
    
    /**
     * Screen calls init when the screen opens and again on resize. The lists are cleared so rows
     * aren't duplicated, and the boxes are rebuilt from stored values, so unsaved typed text is
     * reset.
     */
    @Override
    protected void init() {
        entries.clear();
        boxes.clear();
        toggles.clear();
        
        // --- Physics ---
        addSection("Physics");
        // The order of these calls sets the row order on screen.
        addNumeric(
            "Gravitational constant",
            "Strength of gravity (m^3/kg/s^2). Higher = heavier rockets. Default 6.67430e-11",
            Config.GRAVITATIONAL_CONSTANT);
        addNumeric(
            "Planet mass",
            "Mass of the planet in kg. Bigger mass = stronger gravity. Default 5.972e24",
            Config.PLANET_MASS);
        addNumeric(
            "Planet radius",
            "Radius of the planet in meters. Default 6371000 (Earth-like)",
            Config.PLANET_RADIUS);
        addNumeric(
            "Atmosphere height",
            "How high the atmosphere reaches in meters. Below this, drag applies. Default 100000",
            Config.ATMOSPHERE_HEIGHT);
        addNumeric(
            "Sea-level density",
            "Air density at sea level in kg/m^3. Default 1.225",
            Config.ATMOSPHERE_DENSITY_SEA_LEVEL);
        addNumeric(
            "Scale height",
            "Atmospheric scale height in meters. Smaller = thinner air faster. Default 8500",
            Config.ATMOSPHERE_SCALE_HEIGHT);
        addNumeric(
            "Physics tick rate",
            "Physics updates per second. Higher = smoother but heavier CPU. Default 20",
            Config.PHYSICS_TICK_RATE);
        addNumeric(
            "Max physics timestep",
            "Largest allowed physics step in seconds. Default 0.05",
            Config.MAX_PHYSICS_TIMESTEP);
        addToggle(
            "Realistic orbits",
            "Enable realistic orbital mechanics (elliptical orbits, periapsis/apoapsis)",
            Config.ENABLE_REALISTIC_ORBITS);
        addToggle(
            "Atmospheric drag",
            "Enable drag on vessels in the atmosphere",
            Config.ENABLE_ATMOSPHERIC_DRAG);
        addToggle(
            "Re-entry heating",
            "Enable heat buildup during fast atmospheric descent",
            Config.ENABLE_REENTRY_HEATING);
        addToggle(
            "Sync orbital data",
            "Send orbital data from server to clients",
            Config.SYNC_ORBITAL_DATA);
        
        // --- Fuel ---
        addSection("Fuel");
        addNumeric(
            "Fuel consumption multiplier",
            "Multiplier for engine fuel burn. Lower = engines last longer. Default 1.0",
            Config.FUEL_CONSUMPTION_MULTIPLIER);
        addToggle(
            "Realistic fuel mass",
            "Fuel density adds to vessel mass. Off = each unit weighs 1 kg",
            Config.ENABLE_REALISTIC_FUEL_MASS);
        
        // --- Action buttons ---
        this.saveButton = Button.builder(Component.literal("Save & Apply"), b -> applyChanges())
            .bounds(width / 2 - 105, height - 30, 100, 20)
            .build();
        // Save and Close are the only widgets registered with the screen, so super.render draws
        // them and super.mouseClicked handles their clicks.
        addRenderableWidget(saveButton);
        
        Button closeButton = Button.builder(Component.literal("Close"), b -> onClose())
            .bounds(width / 2 + 5, height - 30, 100, 20)
            .build();
        addRenderableWidget(closeButton);
        
        // Collect each entry's widget
        for (Entry e : entries) {
            if (e.numeric) {
                boxes.add(e.box);
            } else {
                toggles.add(e.toggle);
            }
        }
    }
    
    private void addSection(String title) {
        // A heading row: the five-argument constructor marks it as a section, and it has no
        // widget, no tooltip and no config value.
        entries.add(new Entry(title, null, true, null, null));
    }
    
    /**
     * The box starts with String.valueOf of the stored value, for example "6.6743E-11" for a
     * double or "20" for the int tick rate. Both forms pass the filter, which accepts upper-case
     * E.
     */
    private void addNumeric(String label, String tooltip, ModConfigSpec.ConfigValue<?> value) {
        EditBox box = new EditBox(font, 0, 0, 180, 16, Component.literal(label));
        box.setValue(String.valueOf(value.get()));
        // Accepts an optional minus, digits, one decimal point and an exponent, whose digits may
        // still be missing while it is typed. Empty, "-", "." and "1e" pass the filter but fail
        // parsing on save, which keeps the stored value.
        box.setFilter(s -> s.matches("-?[0-9]*\\.?[0-9]*([eE][+-]?[0-9]*)?"));
        box.setMaxLength(24);
        // The six-argument constructor marks the row as non-section and numeric and keeps the
        // handle that applyChanges writes to.
        entries.add(new Entry(label, tooltip, true, box, null, value));
    }
    
    private void addToggle(String label, String tooltip, ModConfigSpec.ConfigValue<?> value) {
        // The button label is the current value, "true" or "false". A click flips it and calls set
        // immediately, without waiting for Save. The casts rely on every value passed to addToggle
        // in init being a BooleanValue.
        Button toggle = Button.builder(Component.literal(String.valueOf(value.get())), b -> {
            boolean next = !(Boolean) value.get();
            ((ModConfigSpec.BooleanValue) value).set(next);
            b.setMessage(Component.literal(String.valueOf(next)));
        }).bounds(0, 0, 50, 16).build();
        entries.add(new Entry(label, tooltip, false, null, toggle, value));
    }
    
    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The parent draws the background, once, and Save and Close. The list comes after, so
        // nothing covers it.
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawCenteredString(font, title, width / 2, 8, 0xFFFFFF);
        graphics.drawCenteredString(font, "Hover a value to see what it does - scroll to browse", width / 2, height - 8, 0x808080);
        
        // Clamp scroll
        int maxScroll = Math.max(0, entries.size() * ROW_HEIGHT - (height - LIST_TOP - LIST_BOTTOM_MARGIN));
        scrollOffset = Math.clamp(scrollOffset, 0, maxScroll);
        
        // Render entries with a visible list area
        graphics.enableScissor(8, LIST_TOP - 4, width - 8, height - LIST_BOTTOM_MARGIN);
        int y = LIST_TOP;
        for (Entry entry : entries) {
            int rowY = y - scrollOffset;
            // Rows outside the visible band are skipped, but y still advances so later rows keep
            // their positions.
            if (!isRowShown(rowY)) {
                y += ROW_HEIGHT;
                continue;
            }
            if (entry.isSection) {
                graphics.drawString(font, entry.label, 12, rowY, 0xFFFF55, true);
            } else {
                // Example: on a 320 px wide screen the label gets min(210, 160 - 60) = 100 px
                // before it is truncated.
                int labelWidth = Math.min(210, width / 2 - 60);
                graphics.drawString(font, truncate(entry.label, labelWidth), 12, rowY + 4, 0xFFFFFF);
                
                if (entry.numeric) {
                    // Positions are set every frame because scrolling moves the rows. mouseClicked
                    // hit-tests against these last-drawn positions.
                    entry.box.setX(width / 2 - 20);
                    entry.box.setY(rowY);
                    entry.box.render(graphics, mouseX, mouseY, partialTick);
                    
                    // The hover region spans the 180 px box starting at width / 2 - 20 and covers
                    // the box's 16 px height.
                    if (mouseY >= rowY && mouseY <= rowY + 16 && mouseX >= width / 2 - 20 && mouseX <= width / 2 + 160) {
                        setTooltipForNextRenderPass(List.of(Component.literal(entry.tooltip).getVisualOrderText()));
                    }
                } else {
                    entry.toggle.setX(width / 2 + 20);
                    entry.toggle.setY(rowY);
                    entry.toggle.render(graphics, mouseX, mouseY, partialTick);
                    
                    // For toggle rows, hovering anywhere across the full row width shows the
                    // tooltip.
                    if (mouseY >= rowY && mouseY <= rowY + 16 && mouseX >= 8 && mouseX <= width - 8) {
                        setTooltipForNextRenderPass(List.of(Component.literal(entry.tooltip).getVisualOrderText()));
                    }
                }
            }
            y += ROW_HEIGHT;
        }
        graphics.disableScissor();
    }
    
    /**
     * A row counts as shown if its top edge lies within the list area, with 2 px of slack at each
     * end. A row near the bottom may still be partly clipped by the scissor.
     */
    private boolean isRowShown(int rowY) {
        return rowY >= LIST_TOP - 2 && rowY <= height - LIST_BOTTOM_MARGIN + 2;
    }
    
    /**
     * Drops one character at a time until the text plus "..." fits. At least one character is
     * kept, so on a very narrow width the result can still be wider than maxWidth.
     */
    private String truncate(String text, int maxWidth) {
        if (font.width(text) <= maxWidth) return text;
        while (font.width(text + "...") > maxWidth && text.length() > 1) {
            text = text.substring(0, text.length() - 1);
        }
        return text + "...";
    }
    
    /**
     * Only numeric rows are written here; toggles already wrote their value on click. An entry
     * whose text fails to parse keeps its stored value, while the others are still applied.
     */
    private void applyChanges() {
        for (Entry entry : entries) {
            if (!entry.numeric) continue;
            try {
                if (entry.value instanceof ModConfigSpec.DoubleValue dv) {
                    dv.set(Double.parseDouble(entry.box.getValue()));
                } else if (entry.value instanceof ModConfigSpec.IntValue iv) {
                    // Int settings are parsed as doubles and rounded, so "20.6" becomes 21 and
                    // "1e2" becomes 100.
                    iv.set((int) Math.round(Double.parseDouble(entry.box.getValue())));
                }
            } catch (NumberFormatException ignored) {
                // Invalid input: the stored value is kept
            }
        }
        // Writes the whole spec to disk, including any toggle changes made earlier in this screen.
        Config.SPEC.save();
        onClose();
    }
    
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Any click clears focus first, so clicking outside every box leaves no box focused.
        if (focusedBox != null) {
            focusedBox.setFocused(false);
            focusedBox = null;
        }
        
        // Only rows drawn in the last frame take clicks, and only inside the list area: hidden rows
        // keep stale positions, and the clipped part of a row is not shown.
        boolean inList = mouseY >= LIST_TOP - 4 && mouseY < height - LIST_BOTTOM_MARGIN;
        // Starts one row above the first so that the increment at the top of the loop puts entry 0
        // at LIST_TOP - scrollOffset, matching render.
        int rowY = LIST_TOP - scrollOffset - ROW_HEIGHT;
        for (Entry entry : entries) {
            rowY += ROW_HEIGHT;
            if (!inList || !isRowShown(rowY)) continue;
            if (entry.numeric && entry.box.isMouseOver(mouseX, mouseY)) {
                // Focus is taken only when the box reports that it handled the click.
                if (entry.box.mouseClicked(mouseX, mouseY, button)) {
                    focusedBox = entry.box;
                    entry.box.setFocused(true);
                    return true;
                }
            } else if (!entry.isSection && !entry.numeric && entry.toggle.isMouseOver(mouseX, mouseY)) {
                // onClick runs the toggle's press action directly, because toggles aren't
                // registered with the screen.
                entry.toggle.onClick(mouseX, mouseY);
                return true;
            }
        }
        // Clicks not taken by a row reach the parent, which handles Save and Close.
        return super.mouseClicked(mouseX, mouseY, button);
    }
    
    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (focusedBox != null) {
            // The focused box sees the key first, for editing keys. If it doesn't consume Enter,
            // Enter removes focus. Other keys fall through to the parent.
            if (focusedBox.keyPressed(keyCode, scanCode, modifiers)) return true;
            if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
                focusedBox.setFocused(false);
                focusedBox = null;
                return true;
            }
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }
    
    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        // Typed characters go only to the focused box, whose filter can reject them.
        if (focusedBox != null && focusedBox.charTyped(codePoint, modifiers)) return true;
        return super.charTyped(codePoint, modifiers);
    }
    
    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // Each wheel notch of 1.0 moves the list 12 px, and scrolling up lowers the offset.
        // Returning true keeps the parent from also handling the scroll.
        scrollOffset -= (int) (verticalAmount * 12);
        return true;
    }
    
    @Override
    public boolean isPauseScreen() {
        // The game keeps running while this screen is open.
        return false;
    }
    
    /**
     * One row of the list. Exactly one of these holds: it is a section, a numeric row with a box,
     * or a toggle row with a button.
     */
    private static class Entry {
        final String label;
        final String tooltip;
        final boolean isSection;
        final boolean numeric;
        final EditBox box;
        final Button toggle;
        final ModConfigSpec.ConfigValue<?> value;
        
        /**
         * Used for setting rows: isSection is always false, and numeric chooses between box and
         * toggle.
         */
        Entry(String label, String tooltip, boolean numeric, EditBox box, Button toggle, ModConfigSpec.ConfigValue<?> value) {
            this.label = label;
            this.tooltip = tooltip;
            this.isSection = false;
            this.numeric = numeric;
            this.box = box;
            this.toggle = toggle;
            this.value = value;
        }
        
        /**
         * Used only by addSection, with isSection true: numeric is always false and there is no
         * config value.
         */
        Entry(String label, String tooltip, boolean isSection, EditBox box, Button toggle) {
            this.label = label;
            this.tooltip = tooltip;
            this.isSection = isSection;
            this.numeric = false;
            this.box = box;
            this.toggle = toggle;
            this.value = null;
        }
    }
}
