/*
 * Lets a ranged mob that is riding a boat keep shooting at its target. It claims only the LOOK
 * flag, so it can run alongside UseBoatGoal, which claims MOVE and steers the boat. The
 * attackCooldown field spaces the shots: a 10-tick delay after the goal starts, then 20 ticks
 * after each shot.
 */
package com.dramedex;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;

public final class BoatRangedAttackGoal extends Goal {
    private final PathfinderMob mob;
    private final RangedAttackMob rangedMob;
    private int attackCooldown;

    public BoatRangedAttackGoal(PathfinderMob mob) {
        this.mob = mob;
        // The cast throws if the mob does not implement RangedAttackMob, so callers must check
        // first, as DrameDexEvents does.
        this.rangedMob = (RangedAttackMob) mob;
        setFlags(EnumSet.of(Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        LivingEntity target = mob.getTarget();
        return mob.getVehicle() instanceof AbstractBoat && target != null && target.isAlive();
    }

    @Override
    public boolean canContinueToUse() {
        return canUse();
    }

    @Override
    public void start() {
        attackCooldown = 10;
    }

    @Override
    public void tick() {
        LivingEntity target = mob.getTarget();
        if (target == null) {
            return;
        }

        mob.getLookControl().setLookAt(target, 30.0F, 30.0F);
        if (attackCooldown > 0) {
            attackCooldown--;
            return;
        }

        double distance = mob.distanceTo(target);
        // A shot needs the target within 24 blocks and in sight. If neither holds, the cooldown
        // stays at zero and the check repeats next tick.
        if (distance <= 24.0 && mob.getSensing().hasLineOfSight(target)) {
            // The factor grows with distance and caps at 1. For example, 7.5 blocks gives 0.5, and
            // 15 blocks or more gives 1.0.
            float distanceFactor = (float) Math.min(1.0, distance / 15.0);
            rangedMob.performRangedAttack(target, distanceFactor);
            attackCooldown = 20;
        }
    }
}
