/*
 * Test helper that builds levels from character rows, spawns entities into them and ticks them.
 * Its static block constructs the mod once on a shared container when the class first loads, so
 * any test that uses it sees the mod's handlers and config registered.
 */
package com.dramedex;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.fml.ModContainer;

/** Starts the mod as the game does and builds levels from rows: '.' ground, '~' water, '#' wall. */
final class TestWorld {
    static final ModContainer CONTAINER = new ModContainer(DrameDexMod.MODID);

    static {
        new DrameDexMod(BusBuilder.builder().build(), CONTAINER);
    }

    private TestWorld() {
    }

    static ServerLevel level(String... rows) {
        ServerLevel level = new ServerLevel();
        for (int z = 0; z < rows.length; z++) {
            for (int x = 0; x < rows[z].length(); x++) {
                char c = rows[z].charAt(x);
                // The cell at y 0 is water for '~' and stone otherwise. Any character but '.' also
                // fills y 1, and '#' adds stone at y 2, so any other letter is a one-block step.
                level.setBlockAndUpdate(new BlockPos(x, 0, z), (c == '~' ? Blocks.WATER : Blocks.STONE).defaultBlockState());
                if (c != '.') {
                    level.setBlockAndUpdate(new BlockPos(x, 1, z), (c == '~' ? Blocks.WATER : Blocks.STONE).defaultBlockState());
                }
                if (c == '#') {
                    level.setBlockAndUpdate(new BlockPos(x, 2, z), Blocks.STONE.defaultBlockState());
                }
            }
        }
        return level;
    }

    static <T extends Entity> T spawn(Level level, EntityType<T> type, int x, int z) {
        T entity = type.create(level, EntitySpawnReason.MOB_SUMMONED);
        // Cell (x, z) becomes its centre at y 1, just above the floor.
        entity.setPos(x + 0.5, 1.0, z + 0.5);
        level.addFreshEntity(entity);
        return entity;
    }

    static <T extends Entity> T spawnInBoat(Level level, EntityType<T> type, Entity boat) {
        // The boat's coordinates are cast to its cell, so a boat at 5.5 gives cell 5, and the
        // rider spawns at 5.5 before it mounts.
        T entity = spawn(level, type, (int) boat.getX(), (int) boat.getZ());
        entity.startRiding(boat, true, true);
        return entity;
    }

    static void tick(ServerLevel level, int ticks) {
        for (int i = 0; i < ticks; i++) {
            level.tick();
        }
    }
}
