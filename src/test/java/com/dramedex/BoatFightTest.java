/*
 * JUnit tests that put an attacker and a player in boats on open water, tick the level and judge
 * the fight only by the ticks on which the player lost health. They check that a zombie hits at
 * most once every 20 ticks for 3 health each, including inside its own boat. They also check that
 * bow, crossbow and empty-handed skeletons keep their own delays, and that a wall stops shots.
 */
package com.dramedex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

class BoatFightTest {
    /**
     * Three rows of 14 water cells, so every boat spot is open water two blocks deep.
     */
    private static final String[] LAKE = {"~~~~~~~~~~~~~~", "~~~~~~~~~~~~~~", "~~~~~~~~~~~~~~"};

    /** Puts the attacker in a boat at x = 1 and the player in another boat at playerX, both on row 1. */
    private static Player playerInABoatTargetedBy(ServerLevel level, Mob attacker, int playerX) {
        // The attacker is moved from wherever it spawned into a new boat at (1, 1). playerX sets
        // the gap: 8 puts the boats 7 blocks apart and 11 puts them 10 apart.
        attacker.startRiding(TestWorld.spawn(level, EntityType.OAK_BOAT, 1, 1), true, true);
        Player player = TestWorld.spawnInBoat(level, EntityType.PLAYER, TestWorld.spawn(level, EntityType.OAK_BOAT, playerX, 1));
        attacker.setTarget(player);
        return player;
    }

    /** Ticks the level and returns the ticks (from 1) on which the target lost health. */
    private static List<Integer> hitTicks(ServerLevel level, LivingEntity target, int ticks) {
        List<Integer> hits = new ArrayList<>();
        for (int tick = 1; tick <= ticks; tick++) {
            // Health is read before each tick, so a tick with any loss counts once, however many
            // blows it held.
            float health = target.getHealth();
            level.tick();
            if (target.getHealth() < health) {
                hits.add(tick);
            }
        }
        return hits;
    }

    private static void assertAtMostOncePer(int ticks, List<Integer> hits) {
        // Checks only neighbouring hits. With fewer than two hits it passes, which is why callers
        // assert the count first.
        for (int i = 1; i < hits.size(); i++) {
            assertTrue(hits.get(i) - hits.get(i - 1) >= ticks, hits::toString);
        }
    }

    @Test
    void aZombieInABoatClosesInOnATargetOnWaterAndHitsItAtMostOnceASecond() {
        ServerLevel level = TestWorld.level(LAKE);
        Mob zombie = TestWorld.spawn(level, EntityType.ZOMBIE, 1, 1);
        Player player = playerInABoatTargetedBy(level, zombie, 8);

        List<Integer> hits = hitTicks(level, player, 80);
        assertTrue(hits.size() >= 2, hits::toString);
        assertAtMostOncePer(20, hits);
        // Each hit must cost exactly 3 of the 20 health, so three hits leave 11.
        assertEquals(20.0F - 3.0F * hits.size(), player.getHealth());
    }

    @Test
    void rangedMobsInABoatShootByTheirWeaponsAndNotOutOfSight() {
        ServerLevel level = TestWorld.level(LAKE);
        Player bowTarget = playerInABoatTargetedBy(level, TestWorld.spawn(level, EntityType.SKELETON, 1, 1), 11);
        List<Integer> bowHits = hitTicks(level, bowTarget, 100);
        assertTrue(bowHits.size() >= 2 && bowHits.get(0) > 20, "drawn 20 ticks, then again: " + bowHits);

        level = TestWorld.level(LAKE);
        Player crossbowTarget = playerInABoatTargetedBy(level, TestWorld.spawn(level, EntityType.PILLAGER, 1, 1), 11);
        List<Integer> crossbowHits = hitTicks(level, crossbowTarget, 100);
        assertTrue(crossbowHits.size() >= 2 && crossbowHits.get(0) > 25, "charged 25 ticks, then again: " + crossbowHits);

        level = TestWorld.level(LAKE);
        Skeleton emptyHanded = TestWorld.spawn(level, EntityType.SKELETON, 1, 1);
        emptyHanded.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        List<Integer> plainHits = hitTicks(level, playerInABoatTargetedBy(level, emptyHanded, 11), 100);
        // There must be exactly 40 ticks between the first two hits. With fewer than two hits,
        // get(1) throws and the test fails.
        assertEquals(40, plainHits.get(1) - plainHits.get(0), plainHits::toString);

        level = TestWorld.level("~~~~~~~~~~~~~~", "~~~~~~#~~~~~~~", "~~~~~~#~~~~~~~", "~~~~~~#~~~~~~~");
        // Both boats sit on row 1 whatever row the skeleton spawned on, so the wall at x = 6
        // stands between x = 1 and x = 11.
        Player hidden = playerInABoatTargetedBy(level, TestWorld.spawn(level, EntityType.SKELETON, 1, 2), 11);
        assertEquals(List.of(), hitTicks(level, hidden, 100));
    }

    @Test
    void aZombieHitsATargetThatSharesItsBoat() {
        ServerLevel level = TestWorld.level(LAKE);
        Mob zombie = TestWorld.spawnInBoat(level, EntityType.ZOMBIE, TestWorld.spawn(level, EntityType.OAK_BOAT, 5, 1));
        Player player = TestWorld.spawnInBoat(level, EntityType.PLAYER, zombie.getVehicle());
        zombie.setTarget(player);

        List<Integer> hits = hitTicks(level, player, 60);
        assertTrue(hits.size() >= 2, hits::toString);
        assertAtMostOncePer(20, hits);
    }
}
