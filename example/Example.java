// The start: does the game's part and no more. It constructs the mod as the game does, prints its
// config screen, builds a world from a map file (format in README.md), adds every entity, makes
// every hostile mob target the player and ticks the world, printing each mob once a second.
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import com.dramedex.DrameDexClientMod;
import com.dramedex.DrameDexMod;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

public final class Example {
    /**
     * Looked up with the lowercased map character, so 'Z' spawns a zombie on stone and 'z' a
     * zombie in a boat on water. 'p' or 'P' is the player.
     */
    private static final Map<Character, EntityType<? extends LivingEntity>> MOBS = Map.of('z', EntityType.ZOMBIE,
            's', EntityType.SKELETON, 'x', EntityType.PILLAGER, 'c', EntityType.COW, 'p', EntityType.PLAYER);

    public static void main(String[] args) throws Exception {
        ModContainer container = new ModContainer(DrameDexMod.MODID);
        IEventBus modBus = BusBuilder.builder().build();
        new DrameDexMod(modBus, container);
        new DrameDexClientMod(modBus, container);
        // orElseThrow fails unless the client mod has put a config screen factory on the
        // container. The parent screen passed is null.
        Screen screen = container.getCustomExtension(IConfigScreenFactory.class).orElseThrow().createScreen(container, null);
        ((ConfigurationScreen) screen).getEntries().forEach(entry -> System.out.println("config screen: " + entry));

        // Stays 0 without a ticks line, so the world is built and the goals are printed but
        // nothing is ticked.
        int ticks = 0;
        List<String> rows = new ArrayList<>();
        for (String line : Files.readAllLines(Path.of(args[0]))) {
            if (!rows.isEmpty() || line.trim().equals("map:")) {
                rows.add(line);
            } else if (!line.isBlank() && !line.startsWith("#")) {
                // The limit of 2 keeps later '=' signs in the value, so
                // ownBoatMobs=minecraft:zombie=minecraft:oak_boat sets ownBoatMobs to
                // minecraft:zombie=minecraft:oak_boat. A setting line without '=' has no
                // nameValue[1] and throws.
                String[] nameValue = line.split("=", 2);
                if (nameValue[0].trim().equals("ticks")) {
                    ticks = Integer.parseInt(nameValue[1].trim());
                } else {
                    // Any other name is written into the COMMON config, which is
                    // DrameDexConfig.SPEC once the mod is constructed.
                    container.getConfig(ModConfig.Type.COMMON).set(nameValue[0].trim(), nameValue[1]);
                }
            }
        }

        // A ServerLevel, since mobs that join a client level get no goals.
        ServerLevel level = new ServerLevel();
        Map<LivingEntity, Character> letters = new LinkedHashMap<>();
        Player player = null;
        // rows.get(0) is the map: line itself, so map row z is rows.get(z + 1). With no map: line
        // the loop never runs.
        for (int z = 0; z < rows.size() - 1; z++) {
            // Reset for each row, so a run of lowercase letters never boards a boat from the row
            // above.
            AbstractBoat boat = null;
            String row = rows.get(z + 1);
            for (int x = 0; x < row.length(); x++) {
                char c = row.charAt(x);
                // Water fills y 0 and 1, '#' is stone from y 0 to 2, and every other character,
                // uppercase mobs included, is a stone floor at y 0 only.
                boolean water = c == '~' || c == 'B' || Character.isLowerCase(c);
                level.setBlockAndUpdate(new BlockPos(x, 0, z), (water ? Blocks.WATER : Blocks.STONE).defaultBlockState());
                if (water) {
                    level.setBlockAndUpdate(new BlockPos(x, 1, z), Blocks.WATER.defaultBlockState());
                } else if (c == '#') {
                    level.setBlockAndUpdate(new BlockPos(x, 1, z), Blocks.STONE.defaultBlockState());
                    level.setBlockAndUpdate(new BlockPos(x, 2, z), Blocks.STONE.defaultBlockState());
                }
                // A lowercase letter right after another lowercase letter joins the previous boat.
                // In ~zp~ the zombie at x = 1 spawns a boat and the player at x = 2 rides it. A
                // letter after 'B' gets its own boat.
                boolean sharesBoat = Character.isLowerCase(c) && x > 0 && Character.isLowerCase(row.charAt(x - 1));
                if (c == 'B' || Character.isLowerCase(c) && !sharesBoat) {
                    boat = EntityType.OAK_BOAT.create(level, EntitySpawnReason.MOB_SUMMONED);
                    boat.setPos(x + 0.5, 1.0, z + 0.5);
                    level.addFreshEntity(boat);
                }
                EntityType<? extends LivingEntity> type = MOBS.get(Character.toLowerCase(c));
                if (type != null) {
                    LivingEntity mob = type.create(level, EntitySpawnReason.MOB_SUMMONED);
                    mob.setPos(x + 0.5, 1.0, z + 0.5);
                    level.addFreshEntity(mob);
                    if (Character.isLowerCase(c)) {
                        // boat is never null here, because the first lowercase letter of a run
                        // made one and later letters reuse it.
                        mob.startRiding(boat, true, true);
                    }
                    letters.put(mob, c);
                    // The last p or P in the map wins. If there is none, player stays null and the
                    // monsters get a null target.
                    player = mob instanceof Player p ? p : player;
                }
            }
        }
        for (LivingEntity entity : letters.keySet()) {
            // Only Monster instances take the player as target, so cows and the player keep none.
            if (entity instanceof Monster monster) {
                monster.setTarget(player);
            }
            System.out.println(letters.get(entity) + " got goals: " + goalNames(entity, false));
        }

        for (int tick = 1; tick <= ticks; tick++) {
            level.tick();
            // Every 20 ticks is one game second. With ticks=50 the loop prints at ticks 20 and 40
            // as seconds 1 and 2, in the map order that the LinkedHashMap keeps.
            if (tick % 20 == 0) {
                for (Map.Entry<LivingEntity, Character> entry : letters.entrySet()) {
                    LivingEntity entity = entry.getKey();
                    System.out.printf("%3ds %c at %s boat=%s health=%.1f running=%s%n", tick / 20, entry.getValue(),
                            entity.position(), entity.getVehicle() instanceof AbstractBoat, entity.getHealth(),
                            goalNames(entity, true));
                }
            }
        }
    }

    private static String goalNames(LivingEntity entity, boolean runningOnly) {
        // Entities that are not a Mob, such as the player, have no goal selector and print [].
        // Goal names are joined as [A B].
        return entity instanceof Mob mob ? mob.goalSelector.getAvailableGoals().stream()
                .filter(goal -> !runningOnly || goal.isRunning())
                .map(goal -> goal.getGoal().getClass().getSimpleName()).collect(Collectors.joining(" ", "[", "]")) : "[]";
    }
}
