// Stand-in for the game's Mob: goals, target, look, navigation and senses.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.sensing.Sensing;
import net.minecraft.world.level.Level;

public class Mob extends LivingEntity {
    public final GoalSelector goalSelector = new GoalSelector();
    private final LookControl lookControl = new LookControl(this);
    private final PathNavigation navigation = new PathNavigation(this);
    private final Sensing sensing = new Sensing(this);
    private LivingEntity target;

    public Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    /** Runs the goals, then the navigation (not while riding), then item use. */
    @Override
    public void tick() {
        goalSelector.tick();
        if (getVehicle() == null) {
            navigation.tick();
        }
        super.tick();
    }

    public LivingEntity getTarget() {
        return target;
    }

    public void setTarget(LivingEntity target) {
        this.target = target;
    }

    public LookControl getLookControl() {
        return lookControl;
    }

    public PathNavigation getNavigation() {
        return navigation;
    }

    public Sensing getSensing() {
        return sensing;
    }

    /** Hurts a living target by this mob's attack damage. */
    public boolean doHurtTarget(ServerLevel level, Entity target) {
        // Deals only the attack damage value; the game's version also adds enchantment bonuses and
        // knockback.
        return target instanceof LivingEntity living && living.hurt((float) getAttributeValue(Attributes.ATTACK_DAMAGE));
    }
}
