// Stand-in for the game's GoalSelector: the arbitration of goals by priority and flags.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class GoalSelector {
    private final Set<WrappedGoal> goals = new LinkedHashSet<>();
    private final Map<Goal.Flag, WrappedGoal> lockedFlags = new EnumMap<>(Goal.Flag.class);

    public void addGoal(int priority, Goal goal) {
        goals.add(new WrappedGoal(priority, goal));
    }

    /** The wrapped goals in the order they were added. */
    public Set<WrappedGoal> getAvailableGoals() {
        return goals;
    }

    /**
     * Stops the running goals that cannot continue; then, in order, starts each other goal whose
     * flags are free or held by a goal with a larger priority number and whose canUse is true,
     * stopping those holders; last, ticks every running goal.
     */
    public void tick() {
        for (WrappedGoal goal : goals) {
            if (goal.isRunning() && !goal.getGoal().canContinueToUse()) {
                stop(goal);
            }
        }
        for (WrappedGoal goal : goals) {
            if (!goal.isRunning() && flagsAllow(goal) && goal.getGoal().canUse()) {
                for (Goal.Flag flag : goal.getGoal().getFlags()) {
                    WrappedGoal holder = lockedFlags.get(flag);
                    if (holder != null) {
                        stop(holder);
                    }
                    lockedFlags.put(flag, goal);
                }
                goal.start();
            }
        }
        for (WrappedGoal goal : goals) {
            if (goal.isRunning()) {
                goal.getGoal().tick();
            }
        }
    }

    private boolean flagsAllow(WrappedGoal goal) {
        for (Goal.Flag flag : goal.getGoal().getFlags()) {
            WrappedGoal holder = lockedFlags.get(flag);
            if (holder != null && holder.getPriority() <= goal.getPriority()) {
                return false;
            }
        }
        return true;
    }

    private void stop(WrappedGoal goal) {
        goal.stop();
        lockedFlags.values().removeIf(holder -> holder == goal);
    }
}
