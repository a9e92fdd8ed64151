// Stand-in for the game's LookControl: turns the mob's head toward what it looks at.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public class LookControl {
    private final Mob mob;

    public LookControl(Mob mob) {
        this.mob = mob;
    }

    public void setLookAt(Entity entity, float maxYawChange, float maxPitchChange) {
        double dx = entity.getX() - mob.getX();
        double dz = entity.getZ() - mob.getZ();
        mob.setYHeadRot((float) Math.toDegrees(Math.atan2(-dx, dz)));
    }
}
