// Stand-in for the game's Sensing: sight is blocked by any solid block between the eyes.
package net.minecraft.world.entity.ai.sensing;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public class Sensing {
    private final Mob mob;

    public Sensing(Mob mob) {
        this.mob = mob;
    }

    public boolean hasLineOfSight(Entity entity) {
        Vec3 from = new Vec3(mob.getX(), mob.getEyeY(), mob.getZ());
        Vec3 line = new Vec3(entity.getX(), entity.getEyeY(), entity.getZ()).subtract(from);
        // Samples the line at quarter-block steps, unlike the game's block ray trace with its
        // cached result per tick.
        int steps = (int) Math.ceil(line.length() * 4);
        for (int i = 1; i < steps; i++) {
            if (mob.level().getBlockState(BlockPos.containing(from.add(line.scale((double) i / steps)))).isSolid()) {
                return false;
            }
        }
        return true;
    }
}
