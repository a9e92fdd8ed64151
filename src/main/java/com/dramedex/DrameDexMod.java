/*
 * Mod entry point. The loader constructs it once, and it registers the common config spec and puts
 * ModEventHandler's handlers on the NeoForge game bus.
 */
package com.dramedex;

import com.mojang.logging.LogUtils;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.Logger;

@Mod(DrameDexMod.MODID)
public final class DrameDexMod {
    public static final String MODID = "dramedex";
    /**
     * Shared logger for the mod.
     */
    public static final Logger LOGGER = LogUtils.getLogger();

    public DrameDexMod(IEventBus modBus, ModContainer container) {
        container.registerConfig(ModConfig.Type.COMMON, DrameDexConfig.SPEC);
        NeoForge.EVENT_BUS.register(ModEventHandler.class);
        LOGGER.info("Boat Mobs 26.2 initialized");
    }
}
