// Stand-in for NeoForge's ConfigurationScreen: a plain screen object (no drawing) that lists the
// names and current values of a mod's config entries.
package net.neoforged.neoforge.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.screens.Screen;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ConfigurationScreen extends Screen {
    private final List<String> entries = new ArrayList<>();

    public ConfigurationScreen(ModContainer container, Screen parent) {
        for (ModConfig.Type type : ModConfig.Type.values()) {
            ModConfigSpec spec = container.getConfig(type);
            if (spec != null) {
                spec.getValues().forEach((name, value) -> entries.add(name + " = " + value.get() + "  # " + value.getComment()));
            }
        }
    }

    public List<String> getEntries() {
        return entries;
    }
}
