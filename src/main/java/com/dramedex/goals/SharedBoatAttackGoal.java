package com.dramedex.goals;

import com.dramedex.DrameDexConfig;

import java.util.EnumSet;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;

/**
 * Goal — Ataque entre pasajeros del mismo bote:
 * Hace que un mob en bote ataque a otro passenger del mismo bote.
 *
 * Solo activo si:
 *   - DrameDexConfig.ALLOW_SHARED_BOAT_ATTACK = true
 *   - El mob está montado en un bote
 *   - El mob tiene un target que está en el MISMO bote
 *
 * Comportamiento:
 *   - Cada X ticks (cooldown), aplica un ataque MELEE al passenger objetivo.
 *   - Los dos passengers permanecen en el bote; solo se inflige daño.
 *   - Sin navegación: solo acción si target y tú están en el mismo bote.
 */
public class SharedBoatAttackGoal extends Goal {

    private final PathfinderMob mob;
    private int attackCooldown;

    public SharedBoatAttackGoal(PathfinderMob mob) {
        this.mob = mob;
        // Only LOOK is claimed, so movement goals can still run alongside this one.
        this.setFlags(EnumSet.of(Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        // The config value is read on every check, so turning it off ends an attack already in
        // progress.
        if (!DrameDexConfig.ALLOW_SHARED_BOAT_ATTACK.get()) return false;
        LivingEntity target = mob.getTarget();
        if (target == null || !target.isAlive()) return false;
        return isSharingBoat(target);
    }

    @Override
    public boolean canContinueToUse() {
        if (!DrameDexConfig.ALLOW_SHARED_BOAT_ATTACK.get()) return false;
        LivingEntity target = mob.getTarget();
        if (target == null || !target.isAlive()) return false;
        return isSharingBoat(target);
    }

    @Override
    public void start() {
        // Starting at zero makes the first hit land on the first tick.
        attackCooldown = 0;
    }

    @Override
    public void tick() {
        LivingEntity target = mob.getTarget();
        if (target == null) return;

        // Orientar la mirada hacia el target (visual)
        mob.getLookControl().setLookAt(target, 30f, 30f);

        if (attackCooldown > 0) {
            attackCooldown--;
            return;
        }

        // Cooldown N means one hit every N+1 ticks. With 20, hits land on ticks 1, 22 and 43.
        attackCooldown = DrameDexConfig.SHARED_BOAT_ATTACK_COOLDOWN.get();

        // Ataque directo usando el sistema de melee
        mob.swing(InteractionHand.MAIN_HAND);
        // Goals tick on the server, where the level is a ServerLevel. On any other level this cast
        // throws ClassCastException.
        mob.doHurtTarget((ServerLevel) mob.level(), target);
    }

    /**
     * Verifica que el mob y el target estén ambos montados en el mismo AbstractBoat.
     */
    private boolean isSharingBoat(LivingEntity target) {
        Entity mobVehicle = mob.getVehicle();
        if (!(mobVehicle instanceof AbstractBoat)) return false;
        // Compares by identity, so both must ride this exact boat entity.
        return target.getVehicle() == mobVehicle;
    }
}
