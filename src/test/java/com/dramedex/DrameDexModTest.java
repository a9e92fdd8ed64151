/*
 * JUnit tests of the mod's wiring rather than of movement. Constructing the mod registers the
 * COMMON spec and logs, and the client mod supplies a config screen. Joining mobs get a fixed goal
 * list once and only on a server level. The config lists exclude mobs and choose their own boats.
 * A passenger's projectile that hits its own boat is cancelled.
 */
package com.dramedex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class DrameDexModTest {
    @AfterEach
    void resetConfig() {
        // The lists are static config shared with other tests, so they are emptied after each
        // test.
        DrameDexConfig.SPEC.set("excludedMobs", "");
        DrameDexConfig.SPEC.set("ownBoatMobs", "");
    }

    private static List<String> goals(Mob mob) {
        // Simple class names, in the order the goal selector lists them.
        return mob.goalSelector.getAvailableGoals().stream().map(goal -> goal.getGoal().getClass().getSimpleName()).toList();
    }

    @Test
    void startRegistersTheConfigAndTheHandlerAndLogs() {
        ModContainer container = new ModContainer(DrameDexMod.MODID);
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Standard error is captured during construction, where the startup log line is expected.
        // It is restored in finally even if the constructor throws.
        System.setErr(new PrintStream(log, true));
        try {
            new DrameDexMod(BusBuilder.builder().build(), container);
        } finally {
            System.setErr(err);
        }
        assertSame(DrameDexConfig.SPEC, container.getConfig(ModConfig.Type.COMMON));
        assertTrue(log.toString().contains("initialized"), log.toString());
        assertFalse(goals(TestWorld.spawn(new ServerLevel(), EntityType.ZOMBIE, 0, 0)).isEmpty());
    }

    @Test
    void theModListOpensAConfigurationScreenOverTheModsSettings() {
        // TestWorld.CONTAINER already holds the mod from TestWorld's static start. The client mod
        // built on it adds the screen factory that orElseThrow needs.
        new DrameDexClientMod(BusBuilder.builder().build(), TestWorld.CONTAINER);
        var screen = TestWorld.CONTAINER.getCustomExtension(IConfigScreenFactory.class).orElseThrow()
                .createScreen(TestWorld.CONTAINER, null);
        List<String> entries = assertInstanceOf(ConfigurationScreen.class, screen).getEntries();
        // Each entry reads as name = value, so the default radius shows as boatSearchRadius = 16.
        assertTrue(entries.stream().anyMatch(entry -> entry.startsWith("boatSearchRadius = 16")), entries::toString);
    }

    @Test
    void joiningMobsGetTheirGoalsOnceAndOnlyOnTheServer() {
        ServerLevel level = new ServerLevel();
        Zombie zombie = TestWorld.spawn(level, EntityType.ZOMBIE, 0, 0);
        assertEquals(List.of("BoatPassengerAttackGoal", "SharedBoatAttackGoal", "UseBoatGoal"), goals(zombie));
        // A skeleton gets the zombie's three goals, with BoatRangedAttackGoal added in third
        // place.
        assertEquals(List.of("BoatPassengerAttackGoal", "SharedBoatAttackGoal", "BoatRangedAttackGoal", "UseBoatGoal"),
                goals(TestWorld.spawn(level, EntityType.SKELETON, 0, 0)));
        assertEquals(List.of("FleeByBoatGoal"), goals(TestWorld.spawn(level, EntityType.COW, 0, 0)));
        // new Level(true) is not a server level, and a zombie that joins it gets no goals.
        assertEquals(List.of(), goals(TestWorld.spawn(new Level(true), EntityType.ZOMBIE, 0, 0)));

        // Posting the join event a second time must not add goals, so the count stays 3.
        NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(zombie, level));
        assertEquals(3, goals(zombie).size());
    }

    @Test
    void anExcludedMobGetsNoGoals() {
        DrameDexConfig.SPEC.set("excludedMobs", "minecraft:cow");
        ServerLevel level = new ServerLevel();
        // Excluding the cow by its id leaves the zombie's three goals untouched.
        assertEquals(List.of(), goals(TestWorld.spawn(level, EntityType.COW, 0, 0)));
        assertEquals(3, goals(TestWorld.spawn(level, EntityType.ZOMBIE, 0, 0)).size());
    }

    @Test
    void theOwnBoatListGivesOnlyListedMobsABoatAndTheOakBoatForAnUnknownId() {
        // The zombie exists before the list changes, which shows that the helpers read the list at
        // each call.
        Zombie zombie = TestWorld.spawn(new ServerLevel(), EntityType.ZOMBIE, 0, 0);
        DrameDexConfig.SPEC.set("ownBoatMobs", "minecraft:cow=minecraft:spruce_boat");
        assertFalse(DrameDexConfig.canSpawnOwnBoat(zombie));
        // minecraft:raft names no entity type, so the listed zombie still gets a boat, and that
        // boat is the oak boat.
        DrameDexConfig.SPEC.set("ownBoatMobs", "minecraft:zombie=minecraft:raft");
        assertTrue(DrameDexConfig.canSpawnOwnBoat(zombie));
        assertSame(EntityType.OAK_BOAT, DrameDexConfig.getBoatEntityTypeForMob(zombie));
    }

    @Test
    void aPassengersShotAtItsOwnBoatIsCancelled() {
        ServerLevel level = TestWorld.level("~~~~");
        AbstractBoat ownBoat = TestWorld.spawn(level, EntityType.OAK_BOAT, 0, 0);
        AbstractBoat otherBoat = TestWorld.spawn(level, EntityType.OAK_BOAT, 3, 0);
        Skeleton skeleton = TestWorld.spawnInBoat(level, EntityType.SKELETON, ownBoat);
        Arrow arrow = new Arrow(EntityType.ARROW, level);
        // The arrow's owner rides ownBoat. Only a hit on that boat is cancelled, not a hit on
        // another boat or on a mob riding one.
        arrow.setOwner(skeleton);

        assertTrue(NeoForge.EVENT_BUS.post(new ProjectileImpactEvent(arrow, new EntityHitResult(ownBoat))).isCanceled());
        assertFalse(NeoForge.EVENT_BUS.post(new ProjectileImpactEvent(arrow, new EntityHitResult(otherBoat))).isCanceled());
        Cow cow = TestWorld.spawnInBoat(level, EntityType.COW, otherBoat);
        assertFalse(NeoForge.EVENT_BUS.post(new ProjectileImpactEvent(arrow, new EntityHitResult(cow))).isCanceled());
    }
}
