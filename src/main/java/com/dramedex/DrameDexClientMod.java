/*
 * Client-only entry point for the mod id "dramedex": its constructor registers NeoForge's
 * ConfigurationScreen as this mod's config screen factory, so the configuration can be edited
 * in-game.
 */
package com.dramedex;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

@Mod(value = "dramedex", dist = Dist.CLIENT)
public class DrameDexClientMod {

    public DrameDexClientMod(IEventBus modEventBus, ModContainer modContainer) {
        modContainer.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);
    }
}
