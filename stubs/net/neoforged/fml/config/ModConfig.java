// Stand-in for NeoForge's ModConfig: the kind of a mod's config.
package net.neoforged.fml.config;

public final class ModConfig {
    private ModConfig() {
    }

    public enum Type {
        COMMON
    }
}
