// Stand-in for NeoForge's ProjectileImpactEvent: posted when a projectile hits something.
package net.neoforged.neoforge.event.entity;

import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.HitResult;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/**
 * Extends Event directly, where NeoForge's event extends EntityEvent and so also has getEntity.
 */
public class ProjectileImpactEvent extends Event implements ICancellableEvent {
    private final Projectile projectile;
    private final HitResult rayTraceResult;

    public ProjectileImpactEvent(Projectile projectile, HitResult rayTraceResult) {
        this.projectile = projectile;
        this.rayTraceResult = rayTraceResult;
    }

    public HitResult getRayTraceResult() {
        return rayTraceResult;
    }

    public Projectile getProjectile() {
        return projectile;
    }
}
