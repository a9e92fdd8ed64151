/*
 * Server-side game-event handlers that give allowed mobs their boat behaviour and stop boat
 * passengers' projectiles from striking their own boat. Goals are attached when an entity joins a
 * level.
 */
package com.dramedex;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.world.phys.EntityHitResult;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;

public final class DrameDexEvents {
    private DrameDexEvents() {
    }

    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        // Client copies get no goals. Mobs rejected by DrameDexConfig.isMobAllowed are skipped.
        if (event.getLevel().isClientSide() || !(event.getEntity() instanceof PathfinderMob mob) || !DrameDexConfig.isMobAllowed(mob)) {
            return;
        }

        // The same mob can join a level more than once, for example after its chunk reloads. The
        // UseBoatGoal check keeps the goals from being added twice, and BoatRangedAttackGoal is
        // only ever added alongside it.
        boolean installed = mob.goalSelector.getAvailableGoals().stream()
                .anyMatch(goal -> goal.getGoal() instanceof UseBoatGoal);
        if (!installed) {
            mob.goalSelector.addGoal(2, new UseBoatGoal(mob));
            if (mob instanceof RangedAttackMob) {
                // Priority 1 is lower than UseBoatGoal's 2, so shooting ranks above boat handling.
                // Their flags differ (LOOK versus MOVE), so both can run at once.
                mob.goalSelector.addGoal(1, new BoatRangedAttackGoal(mob));
            }
        }
    }

    @SubscribeEvent
    public static void onProjectileImpact(ProjectileImpactEvent event) {
        // Only hits that land on a boat entity are examined. Block hits and hits on other entities
        // pass through unchanged.
        if (!(event.getRayTraceResult() instanceof EntityHitResult hit) || !(hit.getEntity() instanceof AbstractBoat boat)) {
            return;
        }

        // Projectiles shot by a boat's passenger must not hit that same boat.
        Entity owner = event.getProjectile().getOwner();
        if (owner != null && owner.getVehicle() == boat) {
            event.setCanceled(true);
        }
    }
}
