/*
 * Server-side event handlers that give boat-related AI goals to pathfinding mobs as they join a
 * level, and that cancel projectile hits on a boat fired by one of its own passengers. Joins are
 * filtered by side, by mob type and by the config check, then split between monsters and all other
 * mobs. Each injector first scans the goal selector, so an entity that joins a level again does
 * not get its goals twice.
 */
package com.dramedex;

import com.dramedex.goals.BoatPassengerAttackGoal;
import com.dramedex.goals.BoatRangedAttackGoal;
import com.dramedex.goals.FleeByBoatGoal;
import com.dramedex.goals.SharedBoatAttackGoal;
import com.dramedex.goals.UseBoatGoal;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.world.phys.EntityHitResult;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;

/**
 * Listens for entities joining the level and injects boat-related AI goals.
 */
public class ModEventHandler {

    @SubscribeEvent
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        // Skipping client levels means goals are added only to the server-side copy of each
        // entity.
        if (event.getLevel().isClientSide()) return;

        // Every goal constructor below takes a PathfinderMob, so other entities are ignored.
        if (!(event.getEntity() instanceof PathfinderMob mob)) return;

        if (!DrameDexConfig.isMobAllowed(mob)) return;

        // Monsters get the boarding and attack goals; every other allowed pathfinder mob gets only
        // the flee goal.
        if (mob instanceof Monster hostile) {
            injectHostileGoals(hostile, mob);
        } else {
            injectPassiveGoals(mob);
        }
    }

    /**
     * monster and mob are the same entity, passed twice so the goals can take the PathfinderMob
     * type. Lower numbers win in the goal selector, so the priority-2 attack goals outrank the
     * priority-3 boat goal.
     */
    private static void injectHostileGoals(Monster monster, PathfinderMob mob) {
        // If goals are already registered, skip
        boolean alreadyRegistered = monster.goalSelector.getAvailableGoals().stream()
                .anyMatch(g -> g.getGoal() instanceof UseBoatGoal || g.getGoal() instanceof BoatPassengerAttackGoal);
        // Only UseBoatGoal and BoatPassengerAttackGoal are checked; if either is present, the
        // whole set is treated as already added.
        if (alreadyRegistered) return;


        // Passenger attack goal (priority 2)
        monster.goalSelector.addGoal(2, new BoatPassengerAttackGoal(mob, 1.2));

        // Shared boat attack goal
        monster.goalSelector.addGoal(2, new SharedBoatAttackGoal(mob));

        // For ranged mobs: ranged attack while riding a boat
        if (mob instanceof RangedAttackMob) {
            // The guard is required because BoatRangedAttackGoal throws for non-ranged mobs; 20 is
            // the minimum number of ticks between shots and 15 blocks the range, which becomes 225
            // when squared.
            monster.goalSelector.addGoal(2, new BoatRangedAttackGoal(mob, 20, 15.0f));
        }

        // UseBoat goal (priority 3)
        monster.goalSelector.addGoal(3, new UseBoatGoal(mob));


        DrameDexMod.LOGGER.debug("[DrameDex] Injected hostile goals into {}", monster.getType());
    }

    @SubscribeEvent
    public static void onProjectileImpact(ProjectileImpactEvent event) {
        // Only impacts on an entity that is a boat matter; projectiles with no owner are left
        // alone.
        if (!(event.getRayTraceResult() instanceof EntityHitResult entityHit)) return;
        if (!(entityHit.getEntity() instanceof AbstractBoat boat)) return;

        var owner = event.getProjectile().getOwner();
        if (owner == null) return;

        // Prevent friendly fire: projectile from a passenger hitting their own boat
        if (owner.getVehicle() == boat) {
            // Cancelling the event stops the impact, so a passenger's arrow cannot damage the boat
            // it is sitting in.
            event.setCanceled(true);
        }
    }

    private static void injectPassiveGoals(PathfinderMob mob) {
        boolean alreadyRegistered = mob.goalSelector.getAvailableGoals().stream()
                .anyMatch(g -> g.getGoal() instanceof FleeByBoatGoal);
        if (alreadyRegistered) return;

        // Priority 1 puts fleeing ahead of any goal registered at a higher number.
        mob.goalSelector.addGoal(1, new FleeByBoatGoal(mob));

        DrameDexMod.LOGGER.debug("[DrameDex] Injected flee goal into {}", mob.getType());
    }
}
