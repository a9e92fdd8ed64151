/*
 * JUnit tests that let mobs cross or flee over water by boat, then check only where they end up
 * and which vehicle they last rode. Zombies chase a player across a river in a found boat or in
 * their own spawned one. Cows flee a zombie by boat and stay ashore. The search radius and the
 * own-boat list are changed through the shared static config, which is reset after each test.
 */
package com.dramedex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class BoatMovementTest {
    /** A river from x = 7 to x = 14, with the player's shore beyond it. */
    private static final String[] RIVER = {
        ".......~~~~~~~~.....",
        ".......~~~~~~~~.....",
        ".......~~~~~~~~.....",
        ".......~~~~~~~~.....",
    };

    @AfterEach
    void resetConfig() {
        // The config is static and shared by every test, so without this reset a changed radius or
        // list would leak into the next test.
        DrameDexConfig.BOAT_SEARCH_RADIUS.set(16);
        DrameDexConfig.SPEC.set("ownBoatMobs", "");
    }

    /** Ticks the level and returns the last vehicle the mob rode. */
    private static Entity tickAndFindVehicle(ServerLevel level, Mob mob, int ticks) {
        Entity vehicle = null;
        for (int i = 0; i < ticks; i++) {
            level.tick();
            // Keeps the last non-null vehicle, so a boat the mob has already left is still
            // returned. Null means the mob never rode.
            vehicle = mob.getVehicle() != null ? mob.getVehicle() : vehicle;
        }
        return vehicle;
    }

    private static Zombie zombieAcrossTheRiverFromThePlayer(ServerLevel level) {
        // The zombie is at x = 1.5 and the player at x = 17.5, on the far shore past the water in
        // columns 7 to 14.
        Zombie zombie = TestWorld.spawn(level, EntityType.ZOMBIE, 1, 1);
        zombie.setTarget(TestWorld.spawn(level, EntityType.PLAYER, 17, 2));
        return zombie;
    }

    @Test
    void aZombieCrossesInAFoundBoatAndGetsOffOnItsTargetsShore() {
        ServerLevel level = TestWorld.level(RIVER);
        AbstractBoat boat = TestWorld.spawn(level, EntityType.OAK_BOAT, 7, 1);
        Zombie zombie = zombieAcrossTheRiverFromThePlayer(level);

        assertSame(boat, tickAndFindVehicle(level, zombie, 200));
        assertNull(zombie.getVehicle());
        // An x past 15.0 lies beyond the last water column, x = 14, so the zombie has landed.
        assertTrue(zombie.getX() > 15.0 && !zombie.isInWater(), zombie.position()::toString);
    }

    @Test
    void aZombieWhoseTargetDiesAsItBoardsAFoundBoatGetsOffAgain() {
        ServerLevel level = TestWorld.level(RIVER);
        AbstractBoat boat = TestWorld.spawn(level, EntityType.OAK_BOAT, 7, 1);
        Zombie zombie = zombieAcrossTheRiverFromThePlayer(level);
        for (int i = 0; i < 200 && zombie.getVehicle() == null; i++) {
            level.tick();
        }
        assertSame(boat, zombie.getVehicle());
        zombie.getTarget().discard();

        // The found boat must stay alive after its rider leaves, unlike the own boats below, which
        // are checked as discarded.
        TestWorld.tick(level, 5);
        assertNull(zombie.getVehicle());
        assertTrue(boat.isAlive());
    }

    @Test
    void aZombieStuckInItsOwnBoatInAPuddleGetsOffAndTheBoatIsDiscarded() {
        DrameDexConfig.SPEC.set("ownBoatMobs", "minecraft:zombie=minecraft:oak_boat");
        // A single water cell at (3, 1) in a field ten cells wide and three deep. boat is the
        // zombie's own spawned boat, and if the zombie never rode, boat would be null and throw.
        ServerLevel level = TestWorld.level("..........", "...~......", "..........");
        Zombie zombie = TestWorld.spawn(level, EntityType.ZOMBIE, 1, 1);
        zombie.setTarget(TestWorld.spawn(level, EntityType.PLAYER, 6, 1));

        Entity boat = tickAndFindVehicle(level, zombie, 1300);
        assertNull(zombie.getVehicle());
        assertFalse(boat.isAlive());
    }

    @Test
    void aSmallerSearchRadiusMissesAFarBoat() {
        DrameDexConfig.BOAT_SEARCH_RADIUS.set(4);
        ServerLevel level = TestWorld.level(RIVER);
        TestWorld.spawn(level, EntityType.OAK_BOAT, 7, 1);
        Zombie zombie = zombieAcrossTheRiverFromThePlayer(level);

        assertNull(tickAndFindVehicle(level, zombie, 100));
        // With radius 4, the boat at x = 7.5 is 6 blocks from the zombie at 1.5 and out of reach,
        // so the zombie ends at its spawn x.
        assertEquals(1.5, zombie.getX());
    }

    @Test
    void aListedMobSpawnsItsOwnBoatCrossesAndTheBoatIsDiscarded() {
        DrameDexConfig.SPEC.set("ownBoatMobs", "minecraft:zombie=minecraft:spruce_boat");
        ServerLevel level = TestWorld.level(RIVER);
        Zombie zombie = zombieAcrossTheRiverFromThePlayer(level);

        Entity boat = tickAndFindVehicle(level, zombie, 300);
        assertSame(EntityType.SPRUCE_BOAT, boat.getType());
        assertFalse(boat.isAlive());
        assertTrue(zombie.getX() > 15.0 && zombie.getVehicle() == null, zombie.position()::toString);
    }

    @Test
    void aCowFleesFromAZombieByBoatAndGetsOffAtAFarShore() {
        // Water runs from x = 5 to 17, and the far shore starts at x = 18, at least 16.5 blocks
        // from the zombie's spawn.
        ServerLevel level = TestWorld.level(
                ".....~~~~~~~~~~~~~..",
                ".....~~~~~~~~~~~~~..",
                ".....~~~~~~~~~~~~~..",
                ".....~~~~~~~~~~~~~..");
        Zombie zombie = TestWorld.spawn(level, EntityType.ZOMBIE, 1, 1);
        Cow cow = TestWorld.spawn(level, EntityType.COW, 3, 1);
        AbstractBoat boat = TestWorld.spawn(level, EntityType.OAK_BOAT, 9, 1);

        assertSame(boat, tickAndFindVehicle(level, cow, 200));
        assertNull(cow.getVehicle());
        assertTrue(cow.distanceTo(zombie) >= 16.0 && !cow.isInWater(), cow.position()::toString);
    }

    @Test
    void aCowThatGotOffAtASafeShoreWithTheZombieStillInSightStaysOff() {
        String[] lake = new String[18];
        // Eighteen rows of 22 cells with water from x = 5 to 16 and no walls anywhere.
        Arrays.fill(lake, ".....~~~~~~~~~~~~.....");
        ServerLevel level = TestWorld.level(lake);
        TestWorld.spawn(level, EntityType.ZOMBIE, 1, 4);
        Cow cow = TestWorld.spawn(level, EntityType.COW, 3, 9);
        TestWorld.spawn(level, EntityType.OAK_BOAT, 9, 9);
        tickAndFindVehicle(level, cow, 200);
        assertNull(cow.getVehicle());

        // tickAndFindVehicle starts from null again, so boarding at any point in the next 100
        // ticks fails this assertion.
        assertNull(tickAndFindVehicle(level, cow, 100));
    }
}
