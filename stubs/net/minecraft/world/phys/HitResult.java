// Stand-in for the game's HitResult: what a projectile hit.
package net.minecraft.world.phys;

public abstract class HitResult {
}
