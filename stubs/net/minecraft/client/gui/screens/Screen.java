// Stand-in for the game's Screen: a bare class, nothing is drawn.
package net.minecraft.client.gui.screens;

public class Screen {
}
