/*
 * Drives KSPConfigScreen with synthetic mouse and key input at fixed coordinates, then checks the
 * Config values and the written dorretix-common.toml. The first test opens the screen by posting a
 * right-shift event to the ClientEvents subscribers, edits rows and saves. The second test scrolls
 * a shortened window and checks that rows clipped out of the list ignore clicks.
 */
package com.dorretix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorretix.client.ClientEvents;
import com.dorretix.client.gui.KSPConfigScreen;

import java.nio.file.Files;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class ConfigScreenTest extends TestGame {
    // The screen's layout in the 854 x 480 window: rows 22 px apart from y = 32, boxes at x = 407,
    // toggles at x = 447, Save & Apply at (322, 450).
    private static int rowY(int row) { return 32 + 22 * row + 4; }

    /**
     * Clicks at x = 420, inside a box that starts at 407, to focus it. It then sends 30 backspaces
     * and types each character, so it only fully replaces existing text of up to 30 characters.
     */
    private static void typeInto(Screen screen, int row, String text) {
        screen.mouseClicked(420, rowY(row), 0);
        for (int i = 0; i < 30; i++) screen.keyPressed(GLFW.GLFW_KEY_BACKSPACE, 0, 0);
        text.chars().forEach(c -> screen.charTyped((char) c, 0));
    }

    @Test
    void rightShiftOpensTheScreenWhoseSaveAppliesAndWritesTheSettings() throws Exception {
        // Registers the client subscribers so that the key event below reaches the handler that
        // opens the screen.
        NeoForge.EVENT_BUS.register(ClientEvents.class);
        Minecraft mc = Minecraft.getInstance();
        NeoForge.EVENT_BUS.post(new InputEvent.Key(GLFW.GLFW_KEY_RIGHT_SHIFT, GLFW.GLFW_PRESS));
        Screen screen = assertInstanceOf(KSPConfigScreen.class, mc.screen);

        GuiGraphics graphics = new GuiGraphics();
        // Rendering records the drawn text in graphics. That text must include every section
        // heading and row label.
        screen.render(graphics, 0, 0, 0);
        assertTrue(graphics.getText().containsAll(List.of("Physics", "Gravitational constant", "Planet mass",
            "Planet radius", "Atmosphere height", "Sea-level density", "Scale height", "Physics tick rate",
            "Max physics timestep", "Realistic orbits", "Atmospheric drag", "Re-entry heating", "Sync orbital data",
            "Fuel", "Fuel consumption multiplier", "Realistic fuel mass")), graphics.getText().toString());

        // Keeps the current radius to show that an unparsable entry leaves it unchanged.
        double radius = Config.PLANET_RADIUS.get();
        typeInto(screen, 7, "30");        // Physics tick rate
        typeInto(screen, 3, "-");         // Planet radius: does not parse
        screen.mouseClicked(460, rowY(9), 0); // Realistic orbits: true -> false
        screen.mouseClicked(330, 455, 0); // Save & Apply

        // Saving closes the screen and applies the parsed tick rate and the flipped toggle. The
        // radius keeps its old value because "-" does not parse, and the file records the same
        // three values.
        assertNull(mc.screen);
        assertEquals(30, Config.PHYSICS_TICK_RATE.get());
        assertEquals(radius, Config.PLANET_RADIUS.get());
        assertFalse(Config.ENABLE_REALISTIC_ORBITS.get());
        String file = Files.readString(TestGame.GAME_DIR.resolve("config/dorretix-common.toml"));
        assertTrue(file.contains("physicsTickRate = 30") && file.contains("enableRealisticOrbits = false")
            && file.contains("planetRadius = 6371000.0"), file);
    }

    @Test
    void onlyTheRowsShownInTheListTakeClicks() {
        Minecraft mc = Minecraft.getInstance();
        Screen screen = new KSPConfigScreen();
        mc.setScreen(screen);
        screen.init(mc, 854, 200);        // the list ends at y = 158
        // Records these toggles so the test can show which clicks changed them.
        boolean orbits = Config.ENABLE_REALISTIC_ORBITS.get();
        boolean drag = Config.ENABLE_ATMOSPHERIC_DRAG.get();
        boolean fuelMass = Config.ENABLE_REALISTIC_FUEL_MASS.get();
        // Negative amounts scroll the list down. After -16 and then -1, with a render after each
        // scroll, the rows sit as the next comment describes.
        screen.mouseScrolled(0, 0, 0, -16);
        screen.render(new GuiGraphics(), 0, 0, 0);
        screen.mouseScrolled(0, 0, 0, -1); // Realistic orbits scrolls out above, Atmospheric drag is at y = 48
        screen.render(new GuiGraphics(), 0, 0, 0);

        // y = 50 falls in the Atmospheric drag row at 48, so only drag flips. Realistic orbits has
        // scrolled out above and keeps its value.
        screen.mouseClicked(460, 50, 0);
        assertEquals(orbits, Config.ENABLE_REALISTIC_ORBITS.get());
        assertEquals(!drag, Config.ENABLE_ATMOSPHERIC_DRAG.get());
        // A second click flips drag back, leaving the config as it started.
        screen.mouseClicked(460, 50, 0);
        screen.mouseClicked(460, 172, 0); // Close, under the clipped Realistic fuel mass row at y = 158
        // The click at 172 reaches Close rather than the clipped fuel mass row, so that toggle is
        // unchanged and the screen closes.
        assertEquals(fuelMass, Config.ENABLE_REALISTIC_FUEL_MASS.get());
        assertNull(mc.screen);
    }
}
