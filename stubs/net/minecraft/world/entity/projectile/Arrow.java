// Stand-in for the game's Arrow. No flight: a shot hits its target at once.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;

public class Arrow extends Projectile {
    public Arrow(EntityType<? extends Arrow> type, Level level) {
        super(type, level);
    }

    /** Posts the arrow's impact on the target; unless it is cancelled the target is hurt. */
    public static void shoot(LivingEntity shooter, LivingEntity target, float damage) {
        Arrow arrow = new Arrow(EntityType.ARROW, shooter.level());
        arrow.setOwner(shooter);
        arrow.setPos(shooter.getX(), shooter.getEyeY(), shooter.getZ());
        if (!NeoForge.EVENT_BUS.post(new ProjectileImpactEvent(arrow, new EntityHitResult(target))).isCanceled()) {
            target.hurt(damage);
        }
    }
}
