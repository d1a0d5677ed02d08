package com.rallato;

import com.rallato.entity.ThrownShieldEntity;
import com.rallato.recipe.ModRecipes;
import com.rallato.world.ModWorldGeneration;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.biome.v1.BiomeModifications;
import net.fabricmc.fabric.api.biome.v1.BiomeSelectors;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1306;
import net.minecraft.class_1309;
import net.minecraft.class_1675;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2378;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2540;
import net.minecraft.class_2893;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_3966;
import net.minecraft.class_5321;
import net.minecraft.class_6796;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

import software.bernie.geckolib.GeckoLib;

public class RallaTo implements ModInitializer {
	public static final class_2960 WEB_SHOOT_SOUND_ID = new class_2960("rallato", "web_shoot");
	public static final class_3414 WEB_SHOOT_SOUND = class_3414.method_47908(WEB_SHOOT_SOUND_ID);

	/**
	 * Cooldown maps hold the ticks left. The end-of-tick pass removes an entry when it reaches
	 * zero, so a key being present means "still on cooldown". For example, put(uuid, 200) blocks
	 * the ability for 200 ticks, which is 10 seconds at 20 ticks per second.
	 */
	public static final java.util.HashMap<java.util.UUID, Integer> slamCooldowns = new java.util.HashMap<>();
	/**
	 * Ticks since the slam started. The tick pass removes the entry when the player lands after
	 * leaving the ground, or after 100 ticks.
	 */
	public static final java.util.HashMap<java.util.UUID, Integer> activeSlams = new java.util.HashMap<>();
	/**
	 * Players whose horizontal velocity is zeroed every tick while a slam is in progress.
	 */
	public static final java.util.Set<java.util.UUID> activeSlamLocks = new java.util.HashSet<>();
	/**
	 * Marks that the slamming player has left the ground at least once. A landing only counts
	 * after this is set.
	 */
	private static final java.util.Set<java.util.UUID> slamWasAirborne = new java.util.HashSet<>();
	public static final java.util.HashMap<java.util.UUID, Integer> repulsorCooldowns = new java.util.HashMap<>();
	public static final java.util.HashMap<java.util.UUID, Integer> punchCooldowns = new java.util.HashMap<>();
	/**
	 * Ticks since a shield throw was requested. The shield leaves the hand on the seventh tick.
	 */
	public static final java.util.HashMap<java.util.UUID, Integer> activeShieldThrows = new java.util.HashMap<>();
	/**
	 * Pitch and yaw captured when the throw was requested, used when the shield is launched a few
	 * ticks later.
	 */
	private static final java.util.HashMap<java.util.UUID, Float> shieldThrowPitch = new java.util.HashMap<>();
	private static final java.util.HashMap<java.util.UUID, Float> shieldThrowYaw = new java.util.HashMap<>();
	/**
	 * Players currently in suit flight. The tick pass drops anyone who no longer wears a full Mark
	 * II or Mark III set.
	 */
	public static final java.util.Set<java.util.UUID> activeFlight = new java.util.HashSet<>();
	private static final java.util.HashMap<java.util.UUID, class_243> ironManLastStepPositions = new java.util.HashMap<>();
	private static final java.util.HashMap<java.util.UUID, Integer> ironManMetalStepCooldowns = new java.util.HashMap<>();
	private static final java.util.Set<java.util.UUID> openMarkIIIHelmetFaceplates = new java.util.HashSet<>();
	public static final java.util.Set<java.util.UUID> superSoldiers = new java.util.HashSet<>();
	/**
	 * Ticks left during which a super soldier counts as blocked by another suit. Each blocked tick
	 * refreshes it to 20.
	 */
	private static final java.util.HashMap<java.util.UUID, Integer> superSoldierBlockedGraceTicks = new java.util.HashMap<>();

	private static final java.util.HashMap<java.util.UUID, WebSwingState> activeWebSwings = new java.util.HashMap<>();

	private static final java.util.HashMap<java.util.UUID, WebPullState> activeWebPulls = new java.util.HashMap<>();

	public static final java.util.HashMap<java.util.UUID, Integer> webYankCooldowns = new java.util.HashMap<>();
	private static final java.util.HashMap<java.util.UUID, WebYankState> activeWebYanks = new java.util.HashMap<>();

	private static final java.util.HashMap<java.util.UUID, WebBarrageResourceState> webBarrageResources = new java.util.HashMap<>();

	public static final java.util.HashMap<java.util.UUID, Integer> venomPunchCooldowns = new java.util.HashMap<>();
	/**
	 * Venom punch owner to marked target. The timer map next to it decides when the glow mark is
	 * taken off.
	 */
	private static final java.util.HashMap<java.util.UUID, java.util.UUID> venomPunchMarkedTargets = new java.util.HashMap<>();
	private static final java.util.HashMap<java.util.UUID, Integer> venomPunchMarkTimers = new java.util.HashMap<>();
	private static final java.util.HashMap<java.util.UUID, VenomPunchState> activeVenomPunches = new java.util.HashMap<>();

	public static final java.util.HashMap<java.util.UUID, Integer> microMissileCooldowns = new java.util.HashMap<>();
	/**
	 * Live missiles, advanced once per tick by an iterator so that finished ones can be removed
	 * while the list is walked.
	 */
	private static final java.util.List<MicroMissile> activeMicroMissiles = new java.util.ArrayList<>();

	public static final java.util.HashMap<java.util.UUID, Integer> blackPantherClawSlashCooldowns = new java.util.HashMap<>();
	public static final java.util.HashMap<java.util.UUID, Integer> blackPantherPounceCooldowns = new java.util.HashMap<>();
	public static final java.util.HashMap<java.util.UUID, Integer> blackPantherKineticBurstCooldowns = new java.util.HashMap<>();

	private static final java.util.HashMap<java.util.UUID, Integer> activeBlackPantherClawSlashes = new java.util.HashMap<>();
	private static final java.util.HashMap<java.util.UUID, Integer> activeBlackPantherPounces = new java.util.HashMap<>();
	/**
	 * Pounce owner to the target chosen at activation. The pounce is cancelled as soon as this
	 * target stops being valid.
	 */
	private static final java.util.HashMap<java.util.UUID, java.util.UUID> activeBlackPantherPounceTargets = new java.util.HashMap<>();
	private static final java.util.HashMap<java.util.UUID, Integer> blackPantherKineticCharges = new java.util.HashMap<>();
	/**
	 * Health seen at the end of the previous tick. A drop between two ticks is the damage fed into
	 * the kinetic charge.
	 */
	private static final java.util.HashMap<java.util.UUID, Float> blackPantherLastHealth = new java.util.HashMap<>();
	private static final java.util.HashMap<java.util.UUID, java.util.UUID> blackPantherPounceMarkedTargets = new java.util.HashMap<>();
	private static final java.util.HashMap<java.util.UUID, Integer> blackPantherPounceMarkTimers = new java.util.HashMap<>();

	/**
	 * One homing missile. slot picks the launch point on the suit. launchDelay counts down before
	 * launch, and age counts ticks after launch.
	 */
	private static final class MicroMissile {
		private final java.util.UUID ownerUuid;
		private final java.util.UUID targetUuid;
		/**
		 * Launch index 0 to 3, which is also used to stagger the launch delay.
		 */
		private final int slot;

		private class_243 position = class_243.field_1353;
		private class_243 velocity = class_243.field_1353;

		private int age = 0;
		/**
		 * Ticks still to wait before launch. Index n gets n * 3, so four missiles leave at ticks
		 * 0, 3, 6 and 9.
		 */
		private int launchDelay;

		/**
		 * Position and velocity stay at zero until launch sets them from the owner.
		 */
		private boolean launched = false;

		private MicroMissile(java.util.UUID ownerUuid, java.util.UUID targetUuid, int slot, int launchDelay) {
			this.ownerUuid = ownerUuid;
			this.targetUuid = targetUuid;
			this.slot = slot;
			this.launchDelay = launchDelay;
		}
	}

	@Override
	public void onInitialize() {
		// GeckoLib must be set up before any of its animated content is registered below.
		GeckoLib.initialize();

		// The sound event has to be in the registry before clients or code refer to it by id.
		class_2378.method_10230(class_7923.field_41172, WEB_SHOOT_SOUND_ID, WEB_SHOOT_SOUND);

		// Register mod contents
		ModEntities.registerModEntities();
		ModItems.registerModItems();
		ModBlocks.registerModBlocks();
		ModItemGroups.registerItemGroups();
		ModMenus.registerMenus();
		ModWorldGeneration.generateModWorldGen();
		ModRecipes.registerRecipes();

		// Add mineral ore generation to Overworld biomes.
		class_5321<class_6796> titaniumPlacedKey = class_5321.method_29179(
			class_7924.field_41245,
			new class_2960("rallato", "titanium_ore")
		);
		class_5321<class_6796> vibraniumPlacedKey = class_5321.method_29179(
			class_7924.field_41245,
			new class_2960("rallato", "vibranium_ore")
		);

		// Both ore features are added to every Overworld biome in the same decoration step. The
		// placed-feature ids have to match the world-generation data.
		BiomeModifications.addFeature(
			BiomeSelectors.foundInOverworld(),
			class_2893.class_2895.field_13176,
			titaniumPlacedKey
		);
		BiomeModifications.addFeature(
			BiomeSelectors.foundInOverworld(),
			class_2893.class_2895.field_13176,
			vibraniumPlacedKey
		);

		// Runs once per server tick after the world has ticked. Every counter map below is stepped
		// here, so one tick of delay equals one pass of this lambda.
		ServerTickEvents.END_SERVER_TICK.register((server -> {
			for (class_3222 player : server.method_3760().method_14571()) {
				restorePersistentSuperSoldier(player);
				restorePersistentSpiderPowers(player);

				// A full set means all four slots hold pieces of the same mark. Mixed Mark II and
				// Mark III pieces count as neither set.
				boolean wearingFullMark2 = player.method_6118(class_1304.field_6169).method_31574(ModItems.MARK_II_HELMET) && player.method_6118(class_1304.field_6174).method_31574(ModItems.MARK_II_CHESTPLATE) && player.method_6118(class_1304.field_6172).method_31574(ModItems.MARK_II_LEGGINGS) && player.method_6118(class_1304.field_6166).method_31574(ModItems.MARK_II_BOOTS);
				boolean wearingFullMark3 = player.method_6118(class_1304.field_6169).method_31574(ModItems.MARK_III_HELMET) && player.method_6118(class_1304.field_6174).method_31574(ModItems.MARK_III_CHESTPLATE) && player.method_6118(class_1304.field_6172).method_31574(ModItems.MARK_III_LEGGINGS) && player.method_6118(class_1304.field_6166).method_31574(ModItems.MARK_III_BOOTS);

				boolean wearingMark3Helmet = player.method_6118(class_1304.field_6169).method_31574(ModItems.MARK_III_HELMET);
				java.util.UUID faceplatePlayerUuid = player.method_5667();

				// Taking the helmet off forces the faceplate closed without a sound. While the
				// faceplate stays open it is broadcast again once a second, so players who come
				// into range still see it.
				if (!wearingMark3Helmet && openMarkIIIHelmetFaceplates.contains(faceplatePlayerUuid)) {
					setMarkIIIHelmetFaceplateState(player, false, false);
				} else if (wearingMark3Helmet && openMarkIIIHelmetFaceplates.contains(faceplatePlayerUuid) && player.field_6012 % 20 == 0) {
					broadcastMarkIIIHelmetFaceplateState(player, true);
				}

				boolean wearingFullBlackPanther = player.method_6118(class_1304.field_6169).method_31574(ModItems.BLACK_PANTHER_HELMET) && player.method_6118(class_1304.field_6174).method_31574(ModItems.BLACK_PANTHER_CHESTPLATE) && player.method_6118(class_1304.field_6172).method_31574(ModItems.BLACK_PANTHER_LEGGINGS) && player.method_6118(class_1304.field_6166).method_31574(ModItems.BLACK_PANTHER_BOOTS);
				boolean wearingAnyBlackPantherPiece = player.method_6118(class_1304.field_6169).method_31574(ModItems.BLACK_PANTHER_HELMET) || player.method_6118(class_1304.field_6174).method_31574(ModItems.BLACK_PANTHER_CHESTPLATE) || player.method_6118(class_1304.field_6172).method_31574(ModItems.BLACK_PANTHER_LEGGINGS) || player.method_6118(class_1304.field_6166).method_31574(ModItems.BLACK_PANTHER_BOOTS);
				boolean wearingIronManSuit = wearingFullMark2 || wearingFullMark3;

				updateIronManMetalFootsteps(player, wearingFullMark2, wearingFullMark3);
				updateCaptainAmericaShieldGuard(player);

				// Keeps vertical velocity so the player can still rise and fall, but removes
				// horizontal drift during the slam. The flag forces the new velocity to be sent to
				// the client.
				if (activeSlamLocks.contains(player.method_5667())) {
					class_243 currentVel = player.method_18798();
					player.method_18800(0, currentVel.field_1351, 0);
					player.field_6037 = true;
				}

				if (wearingIronManSuit) {
					// Resets fall distance every tick, so an Iron Man suit never builds up fall
					// damage.
					player.field_6017 = 0f;
				}

				// Any Black Panther piece cancels pending shield throws and slams, so the two
				// power sets never run together.
				if (wearingAnyBlackPantherPiece) {
					activeShieldThrows.remove(player.method_5667());
					shieldThrowPitch.remove(player.method_5667());
					shieldThrowYaw.remove(player.method_5667());

					activeSlams.remove(player.method_5667());
					activeSlamLocks.remove(player.method_5667());
					slamWasAirborne.remove(player.method_5667());
				}

				if (wearingFullBlackPanther) {
					// Effects last 40 ticks and are re-applied every tick, so they stay up only
					// while the full set is worn. Taking a piece off lets them run out within two
					// seconds.
					player.method_6092(new class_1293(class_1294.field_5904, 40, 2, false, false, false));
					player.method_6092(new class_1293(class_1294.field_5913, 40, 2, false, false, false));
					player.method_6092(new class_1293(class_1294.field_5910, 40, 1, false, false, false));
					player.method_6092(new class_1293(class_1294.field_5907, 40, 0, false, false, false));
					player.method_6092(new class_1293(class_1294.field_5924, 40, 0, false, false, false));
					player.method_6092(new class_1293(class_1294.field_5925, 260, 0, false, false, false));

					addBlackPantherHealthBonus(player);
					// Wall climbing is paused during a pounce so it does not fight the pounce's
					// own steering.
					if (!activeBlackPantherPounces.containsKey(player.method_5667())) {
						updateSpiderWallClimbing(player);
					}

					activeShieldThrows.remove(player.method_5667());
					shieldThrowPitch.remove(player.method_5667());
					shieldThrowYaw.remove(player.method_5667());

					activeSlams.remove(player.method_5667());
					activeSlamLocks.remove(player.method_5667());
					slamWasAirborne.remove(player.method_5667());

					// Caps fall distance at 5 so the suit takes only a little fall damage from any
					// height.
					if (player.field_6017 > 5f) player.field_6017 = 5f;

					java.util.UUID playerUuid = player.method_5667();
					float currentHealth = player.method_6032();
					Float previousHealth = blackPantherLastHealth.get(playerUuid);

					// The first tick in the suit has no baseline and absorbs nothing. Healing is
					// ignored, because only a drop in health counts.
					if (previousHealth != null && currentHealth < previousHealth) {
						float damageTaken = previousHealth - currentHealth;
						absorbBlackPantherKineticDamage(player, damageTaken);
					}

					int currentKineticCharge = blackPantherKineticCharges.getOrDefault(playerUuid, 0);

					if (currentKineticCharge > 0) {
						spawnBlackPantherKineticAura(player, currentKineticCharge);
					}

					// The baseline is stored last, so damage taken during this tick is measured
					// against it on the next one.
					blackPantherLastHealth.put(playerUuid, currentHealth);
				} else {
					// Leaving the full suit clears every Black Panther state. The charge sync is
					// sent only if there was a charge to clear.
					java.util.UUID playerUuid = player.method_5667();

					removeBlackPantherHealthBonus(player);
					clearBlackPantherPounceMark(player);
					activeBlackPantherPounceTargets.remove(playerUuid);
					activeBlackPantherPounces.remove(playerUuid);

					if (blackPantherKineticCharges.remove(playerUuid) != null) {
						syncBlackPantherKineticCharge(player, 0);
					}

					blackPantherLastHealth.remove(playerUuid);
				}

				if (canUseSpiderPowers(player)) {
					addOrRefreshSpiderPowers(player);
				} else {
					removeSpiderPowerHealthBonus(player);
					clearVenomPunchMark(player);
					activeVenomPunches.remove(player.method_5667());
				}

				updateSpiderSense(player);
				updateServerWebBarrageResource(player);
				updateServerVenomPunch(player);
				updateServerWebYank(player);
				updateServerWebPull(player);
				updateServerWebSwing(player);
				// This check is the last step for the player, so the continue statements below
				// only skip the refresh of the super soldier powers.
				boolean isSuperSoldier = superSoldiers.contains(player.method_5667());
				if (isSuperSoldier) {
					// Iron Man suits and any Black Panther piece block the shield powers. Only the
					// Iron Man suit also removes the effects.
					boolean captainAmericaBlockedBySuit =
							wearingIronManSuit || wearingAnyBlackPantherPiece;

					// Powers are taken away for good only when no other suit explains why the
					// effects are missing.
					if (!captainAmericaBlockedBySuit && shouldRemoveSuperSoldierAfterEffectClear(player)) {
						removeSuperSoldierPowers(player);
						continue;
					}

					if (captainAmericaBlockedBySuit) {
						// Re-armed every blocked tick. The end-of-tick pass decrements it once
						// this same tick, so it reads 19 between ticks and runs out about a second
						// after the suit comes off.
						superSoldierBlockedGraceTicks.put(player.method_5667(), 20);

						if (wearingIronManSuit) {
							removeSuperSoldierEffects(player);
						}

						removeSuperSoldierHealthBonus(player);
						continue;
					}

					superSoldierBlockedGraceTicks.remove(player.method_5667());
					addOrRefreshSuperSoldierPowers(player);
				}
			}

			// Same count-down rule as the cooldown maps: the value is decremented, and the entry
			// is removed when it reaches zero or below.
			superSoldierBlockedGraceTicks.entrySet().removeIf(entry -> {
				int time = entry.getValue() - 1;
				if (time <= 0) return true;
				entry.setValue(time);
				return false;
			});

			// Removes swing, pull, yank, punch, barrage and footstep state of players who are no
			// longer online, so these maps do not grow across sessions.
			activeWebSwings.keySet().removeIf(uuid -> server.method_3760().method_14602(uuid) == null);
			activeWebPulls.keySet().removeIf(uuid -> server.method_3760().method_14602(uuid) == null);
			activeWebYanks.keySet().removeIf(uuid -> server.method_3760().method_14602(uuid) == null);
			activeVenomPunches.keySet().removeIf(uuid -> server.method_3760().method_14602(uuid) == null);
			webBarrageResources.keySet().removeIf(uuid -> server.method_3760().method_14602(uuid) == null);
			openMarkIIIHelmetFaceplates.removeIf(uuid -> server.method_3760().method_14602(uuid) == null);
			ironManLastStepPositions.keySet().removeIf(uuid -> server.method_3760().method_14602(uuid) == null);
			ironManMetalStepCooldowns.keySet().removeIf(uuid -> server.method_3760().method_14602(uuid) == null);

			webYankCooldowns.entrySet().removeIf(entry -> {
				int time = entry.getValue() - 1;
				if (time <= 0) return true;
				entry.setValue(time);
				return false;
			});

			updateWebBarrageBindStates();
			updateVenomPunchStuns();

			// Expired marks are collected first and handled after the removeIf. Clearing the glow
			// needs the owner's level to look up the target.
			java.util.List<java.util.UUID> expiredVenomPunchMarks = new java.util.ArrayList<>();

			venomPunchMarkTimers.entrySet().removeIf(entry -> {
				int time = entry.getValue() - 1;

				if (time <= 0) {
					expiredVenomPunchMarks.add(entry.getKey());
					return true;
				}

				entry.setValue(time);
				return false;
			});

			for (java.util.UUID playerUuid : expiredVenomPunchMarks) {
				java.util.UUID targetUuid = venomPunchMarkedTargets.remove(playerUuid);

				class_3222 owner = server.method_3760().method_14602(playerUuid);

				// Mark state is already removed at this point. If the owner left, the target keeps
				// its glow until that effect ends on its own.
				if (owner == null || targetUuid == null) continue;

				class_1937 world = owner.method_37908();

				if (world instanceof class_3218 serverLevel) {
					class_1297 targetEntity = serverLevel.method_14190(targetUuid);

					if (targetEntity instanceof class_1309 target) {
						// Removes the glow effect and the glowing flag, matching what marking
						// applied.
						target.method_6016(class_1294.field_5912);
						target.method_5834(false);
					}
				}
			}

			venomPunchCooldowns.entrySet().removeIf(entry -> {
				int time = entry.getValue() - 1;
				if (time <= 0) return true;
				entry.setValue(time);
				return false;
			});

			repulsorCooldowns.entrySet().removeIf(entry -> {
				int time = entry.getValue() - 1;
				if (time <= 0) return true;
				entry.setValue(time);
				return false;
			});

			punchCooldowns.entrySet().removeIf(entry -> {
				int time = entry.getValue() - 1;
				if (time <= 0) return true;
				entry.setValue(time);
				return false;
			});

			microMissileCooldowns.entrySet().removeIf(entry -> {
				int time = entry.getValue() - 1;
				if (time <= 0) return true;
				entry.setValue(time);
				return false;
			});

			blackPantherClawSlashCooldowns.entrySet().removeIf(entry -> {
				int time = entry.getValue() - 1;
				if (time <= 0) return true;
				entry.setValue(time);
				return false;
			});

			blackPantherPounceCooldowns.entrySet().removeIf(entry -> {
				int time = entry.getValue() - 1;
				if (time <= 0) return true;
				entry.setValue(time);
				return false;
			});

			blackPantherKineticBurstCooldowns.entrySet().removeIf(entry -> {
				int time = entry.getValue() - 1;
				if (time <= 0) return true;
				entry.setValue(time);
				return false;
			});

			// Pounce marks expire the same way as venom marks. The map entry is dropped even if
			// the owner or target can no longer be found.
			blackPantherPounceMarkTimers.entrySet().removeIf(entry -> {
				java.util.UUID playerUuid = entry.getKey();
				int time = entry.getValue() - 1;

				if (time <= 0) {
					java.util.UUID targetUuid = blackPantherPounceMarkedTargets.remove(playerUuid);
					class_3222 player = server.method_3760().method_14602(playerUuid);

					if (player == null || targetUuid == null) return true;

					class_1937 world = player.method_37908();

					if (world instanceof class_3218 serverLevel) {
						class_1297 targetEntity = serverLevel.method_14190(targetUuid);

						if (targetEntity instanceof class_1309 target) {
							target.method_6016(class_1294.field_5912);
							target.method_5834(false);
						}
					}

					return true;
				}

				entry.setValue(time);
				return false;
			});

			activeBlackPantherClawSlashes.entrySet().removeIf(entry -> {
				class_3222 player = server.method_3760().method_14602(entry.getKey());

				if (player == null) return true;

				int tick = entry.getValue() + 1;

				// The slash hits on the seventh tick after activation.
				if (tick >= 7) {
					executeBlackPantherClawSlash(player);
					return true;
				}

				entry.setValue(tick);
				return false;
			});

			// A pounce lasts 10 ticks. It is steered toward the target every tick and lands on the
			// tenth.
			activeBlackPantherPounces.entrySet().removeIf(entry -> {
				java.util.UUID playerUuid = entry.getKey();
				class_3222 player = server.method_3760().method_14602(playerUuid);

				// An offline owner leaves no pounce, target or mark entries behind.
				if (player == null) {
					activeBlackPantherPounceTargets.remove(playerUuid);
					blackPantherPounceMarkedTargets.remove(playerUuid);
					blackPantherPounceMarkTimers.remove(playerUuid);
					return true;
				}

				java.util.UUID targetUuid = activeBlackPantherPounceTargets.get(playerUuid);
				class_1309 target = getValidBlackPantherPounceTarget(player, targetUuid);

				// Taking off a suit piece or losing the target cancels the pounce before it lands.
				if (target == null || !isWearingFullBlackPanther(player)) {
					activeBlackPantherPounceTargets.remove(playerUuid);
					clearBlackPantherPounceMark(player);
					return true;
				}

				guideBlackPantherPounce(player, target);

				int tick = entry.getValue() + 1;

				if (tick >= 10) {
					executeBlackPantherPounce(player, targetUuid);
					activeBlackPantherPounceTargets.remove(playerUuid);
					clearBlackPantherPounceMark(player);

					return true;
				}

				entry.setValue(tick);
				return false;
			});

			java.util.Iterator<MicroMissile> missileIterator = activeMicroMissiles.iterator();

			while (missileIterator.hasNext()) {
				MicroMissile missile = missileIterator.next();
				class_3222 owner = server.method_3760().method_14602(missile.ownerUuid);

				// Each missile stops on its own when the owner leaves, loses the full Mark III
				// set, or the target dies or disappears.
				if (owner == null || owner.method_37908() == null) {
					missileIterator.remove();
					continue;
				}

				boolean wearingFullMark3 = owner.method_6118(class_1304.field_6169)
						.method_31574(ModItems.MARK_III_HELMET)
						&& owner.method_6118(class_1304.field_6174)
						.method_31574(ModItems.MARK_III_CHESTPLATE)
						&& owner.method_6118(class_1304.field_6172)
						.method_31574(ModItems.MARK_III_LEGGINGS)
						&& owner.method_6118(class_1304.field_6166)
						.method_31574(ModItems.MARK_III_BOOTS);

				if (!wearingFullMark3) {
					missileIterator.remove();
					continue;
				}

				class_1937 world = owner.method_37908();

				if (!(world instanceof class_3218 serverLevel)) {
					missileIterator.remove();
					continue;
				}

				class_1297 targetEntity = serverLevel.method_14190(missile.targetUuid);

				if (!(targetEntity instanceof class_1309 target) || !target.method_5805()) {
					missileIterator.remove();
					continue;
				}

				// Delayed missiles do not age or move, so the 80-tick lifetime starts at launch.
				if (!missile.launched) {
					// This delay makes each missile fire separately from the helmet slots.
					if (missile.launchDelay > 0) {
						missile.launchDelay--;
						continue;
					}

					// Launch velocity is 0.75 blocks per tick along the look direction, plus 0.12
					// upward.
					missile.position = getMicroMissileLaunchPosition(owner, missile.slot);

					// Small upward push on launch.
					missile.velocity = owner.method_5720()
							.method_1029()
							.method_1021(0.75)
							.method_1031(0, 0.12, 0);

					missile.launched = true;

					serverLevel.method_43128(
							null,
							missile.position.field_1352,
							missile.position.field_1351,
							missile.position.field_1350,
							class_3417.field_14702,
							class_3419.field_15248,
							0.6f,
							1.8f
					);
				}

				// Age counts ticks since launch. The proximity check below uses the target's eye
				// position.
				missile.age++;

				class_243 targetPosition = target.method_33571();
				class_243 toTarget = targetPosition.method_1020(missile.position);

				// 1.44 is 1.2 squared, so the missile detonates within 1.2 blocks of the target's
				// eyes.
				if (toTarget.method_1027() <= 1.44) {
					detonateMicroMissile(serverLevel, owner, missile.position);
					missileIterator.remove();
					continue;
				}

				// Missiles that have not hit after 80 ticks, which is 4 seconds, fizzle with a
				// puff and do no damage.
				if (missile.age > 80) {
					serverLevel.method_14199(
							class_2398.field_11251,
							missile.position.field_1352,
							missile.position.field_1351,
							missile.position.field_1350,
							6,
							0.15,
							0.15,
							0.15,
							0.02
					);

					missileIterator.remove();
					continue;
				}

				// Homing blends 68 % of the old heading with 32 % of the direct path, then
				// rescales to a steady 2.45 blocks per tick. The missile turns smoothly instead of
				// snapping toward the target.
				class_243 desiredVelocity = toTarget.method_1029()
						.method_1021(2.45);

				missile.velocity = missile.velocity.method_1021(0.68)
						.method_1019(desiredVelocity.method_1021(0.32));

				// Skips normalising a near-zero vector. Normalising one would not give a usable
				// direction.
				if (missile.velocity.method_1027() > 0.0001) {
					missile.velocity = missile.velocity.method_1029()
							.method_1021(2.45);
				}

				class_243 nextPosition = missile.position.method_1019(missile.velocity);

				// Checks the segment this tick will cover. A missile moving 2.45 blocks per tick
				// cannot pass through a thin wall between two positions.
				class_3965 blockHit = serverLevel.method_17742(
						new class_3959(
								missile.position,
								nextPosition,
								class_3959.class_3960.field_17558,
								class_3959.class_242.field_1348,
								owner
						)
				);

				// On a block hit the blast is placed at the hit point, not at the far end of the
				// step.
				if (blockHit.method_17783() != class_239.class_240.field_1333) {
					detonateMicroMissile(
							serverLevel,
							owner,
							blockHit.method_17784()
					);

					missileIterator.remove();
					continue;
				}

				// Trail particles, spawned on the server so nearby players see them.
				serverLevel.method_14199(
						class_2398.field_11240,
						missile.position.field_1352,
						missile.position.field_1351,
						missile.position.field_1350,
						1,
						0.02,
						0.02,
						0.02,
						0.0
				);

				serverLevel.method_14199(
						class_2398.field_11251,
						missile.position.field_1352,
						missile.position.field_1351,
						missile.position.field_1350,
						2,
						0.03,
						0.03,
						0.03,
						0.0
				);

				missile.position = nextPosition;
			}

			activeShieldThrows.entrySet().removeIf(entry -> {
				java.util.UUID playerUuid = entry.getKey();
				class_3222 player = server.method_3760().method_14602(playerUuid);

				if (player == null) {
					shieldThrowPitch.remove(playerUuid);
					shieldThrowYaw.remove(playerUuid);
					return true;
				}

				int tick = entry.getValue() + 1;

				// The throw is released on the seventh tick. Suit and shield are checked again
				// here because either can change during the wind-up.
				if (tick >= 7) {
					boolean wearingFullMark2 = player.method_6118(class_1304.field_6169).method_31574(ModItems.MARK_II_HELMET)
							&& player.method_6118(class_1304.field_6174).method_31574(ModItems.MARK_II_CHESTPLATE)
							&& player.method_6118(class_1304.field_6172).method_31574(ModItems.MARK_II_LEGGINGS)
							&& player.method_6118(class_1304.field_6166).method_31574(ModItems.MARK_II_BOOTS);

					boolean wearingFullMark3 = player.method_6118(class_1304.field_6169).method_31574(ModItems.MARK_III_HELMET)
							&& player.method_6118(class_1304.field_6174).method_31574(ModItems.MARK_III_CHESTPLATE)
							&& player.method_6118(class_1304.field_6172).method_31574(ModItems.MARK_III_LEGGINGS)
							&& player.method_6118(class_1304.field_6166).method_31574(ModItems.MARK_III_BOOTS);
					boolean wearingAnyBlackPantherPiece = isWearingAnyBlackPantherPiece(player);

					if (wearingFullMark2 || wearingFullMark3 || wearingAnyBlackPantherPiece) {
						shieldThrowPitch.remove(playerUuid);
						shieldThrowYaw.remove(playerUuid);
						return true;
					}

					boolean holdingShield =
							player.method_6047().method_31574(ModItems.CAPTAIN_AMERICA_SHIELD)
							|| player.method_6079().method_31574(ModItems.CAPTAIN_AMERICA_SHIELD);

					if (!holdingShield) {
						shieldThrowPitch.remove(playerUuid);
						shieldThrowYaw.remove(playerUuid);
						return true;
					}

					class_1799 mainHand = player.method_6047();
					class_1799 offHand = player.method_6079();

					// Exactly one shield is taken from the hand that holds it, preferring the main
					// hand.
					if (mainHand.method_31574(ModItems.CAPTAIN_AMERICA_SHIELD)) {
						mainHand.method_7934(1);
					} else if (offHand.method_31574(ModItems.CAPTAIN_AMERICA_SHIELD)) {
						offHand.method_7934(1);
					}

					// Use the angle stored when the throw was requested, falling back
					// to the player's current rotation.
					float throwPitch = shieldThrowPitch.getOrDefault(
							playerUuid,
							player.method_36455()
					);

					float throwYaw = shieldThrowYaw.getOrDefault(
							playerUuid,
							player.method_36454()
					);

					double yawRadians = Math.toRadians(throwYaw);
					double pitchRadians = Math.toRadians(throwPitch);

					// Turns yaw and pitch in degrees into a unit vector. For example, yaw 0 and
					// pitch 0 give (0, 0, 1), and pitch -90 gives straight up, (0, 1, 0).
					double directionX = -Math.sin(yawRadians) * Math.cos(pitchRadians);
					double directionY = -Math.sin(pitchRadians);
					double directionZ = Math.cos(yawRadians) * Math.cos(pitchRadians);

					class_243 throwDirection = new class_243(
							directionX,
							directionY,
							directionZ
					).method_1029();

					// Checked after the shield was taken, so a main-hand stack of one now counts
					// as the off hand.
					boolean shieldInMainHand = mainHand.method_31574(ModItems.CAPTAIN_AMERICA_SHIELD);

					// The main hand is on the right arm for a right-handed player, and the off
					// hand is on the right arm for a left-handed one.
					boolean shieldOnRightArm = shieldInMainHand
							? player.method_6068() == class_1306.field_6183
							: player.method_6068() == class_1306.field_6182;

					// Launch from the arm that holds the shield.
					class_243 rightSide = new class_243(
							-Math.cos(yawRadians),
							0,
							-Math.sin(yawRadians)
					).method_1029();

					// Shifts the spawn 0.46 blocks toward the arm holding the shield.
					double sideOffset = shieldOnRightArm ? 0.46 : -0.46;

					// Starts 0.38 below eye height and 0.52 ahead, so the shield does not spawn
					// inside the thrower.
					class_243 launchPosition = player.method_33571()
							.method_1031(0, -0.38, 0)
							.method_1019(rightSide.method_1021(sideOffset))
							.method_1019(throwDirection.method_1021(0.52));

					ThrownShieldEntity shield =
							new ThrownShieldEntity(player.method_37908(), player);

					shield.method_5814(
							launchPosition.field_1352,
							launchPosition.field_1351,
							launchPosition.field_1350
					);

					shield.method_5875(true);

					// Speed 1.7 with no spread, so the shield flies exactly along the stored
					// angle.
					shield.method_7485(
							throwDirection.field_1352,
							throwDirection.field_1351,
							throwDirection.field_1350,
							1.7f,
							0f
					);

					player.method_37908().method_8649(shield);

					shieldThrowPitch.remove(playerUuid);
					shieldThrowYaw.remove(playerUuid);

					return true;
				}

				entry.setValue(tick);
				return false;
			});
			// Returning true drops the player from flight. A missing player or an incomplete suit
			// ends flight on the server side.
			activeFlight.removeIf(uuid -> {
				class_3222 player = server.method_3760().method_14602(uuid);
				if (player == null) return true;
				boolean wearingFullMark2 = player.method_6118(class_1304.field_6169).method_31574(ModItems.MARK_II_HELMET)
						&& player.method_6118(class_1304.field_6174).method_31574(ModItems.MARK_II_CHESTPLATE)
						&& player.method_6118(class_1304.field_6172).method_31574(ModItems.MARK_II_LEGGINGS)
						&& player.method_6118(class_1304.field_6166).method_31574(ModItems.MARK_II_BOOTS);
				boolean wearingFullMark3 = player.method_6118(class_1304.field_6169).method_31574(ModItems.MARK_III_HELMET)
						&& player.method_6118(class_1304.field_6174).method_31574(ModItems.MARK_III_CHESTPLATE)
						&& player.method_6118(class_1304.field_6172).method_31574(ModItems.MARK_III_LEGGINGS)
						&& player.method_6118(class_1304.field_6166).method_31574(ModItems.MARK_III_BOOTS);
				if (!wearingFullMark2 && !wearingFullMark3) return true;

				player.field_6017 = 0f; // Fully cancel fall damage while flying in the suit

				class_1937 world = player.method_37908();
				if (world instanceof class_3218 serverLevel) {
					if (!player.method_5799() && !player.method_5869()) {
						boolean isFast = player.method_5624();
						// Slow hover only spawns effects on even ticks. The player stays in
						// flight, because false keeps the entry.
						if (!isFast && player.field_6012 % 2 != 0) return false;

						// Coordinates & Directional Vectors
						class_243 look = player.method_5720().method_1029();
						float yaw = player.method_36454();
						class_243 right = new class_243(-Math.cos(Math.toRadians(yaw)), 0, -Math.sin(Math.toRadians(yaw))).method_1029();
						class_243 localUp = right.method_1036(look);
						// Falls back to world up when right and look are almost parallel, since
						// their cross product is then close to zero.
						if (localUp.method_1027() < 1.0E-4) localUp = new class_243(0, 1, 0);
						else localUp = localUp.method_1029();
						
						class_243 center = player.method_19538().method_1031(0, 0.95, 0);

						if (isFast) {
							// Fast flight: exhaust trails from both boots.
							class_243 exhaust = look.method_1021(-1.0).method_1029();
							class_243 feetBase = player.method_19538().method_1031(0, 0.1, 0);
							
							class_243 leftFoot = feetBase.method_1019(right.method_1021(-0.14)).method_1019(look.method_1021(0.04));
							class_243 rightFoot = feetBase.method_1019(right.method_1021(0.14)).method_1019(look.method_1021(0.04));
							
							for (class_243 fPos : new class_243[]{leftFoot, rightFoot}) {
								serverLevel.method_14199(class_2398.field_11251, fPos.field_1352, fPos.field_1351, fPos.field_1350, 0, exhaust.field_1352, exhaust.field_1351, exhaust.field_1350, 0.095);
								class_243 pPos = fPos.method_1019(exhaust.method_1021(0.10));
								serverLevel.method_14199(class_2398.field_11251, pPos.field_1352, pPos.field_1351, pPos.field_1350, 0, exhaust.field_1352, exhaust.field_1351, exhaust.field_1350, 0.075);
							}
							
							// Extra exhaust on every other tick only.
							if (player.field_6012 % 2 == 0) {
								for (class_243 fPos : new class_243[]{leftFoot, rightFoot}) {
									class_243 pPos = fPos.method_1019(exhaust.method_1021(0.05));
									serverLevel.method_14199(class_2398.field_11237, pPos.field_1352, pPos.field_1351, pPos.field_1350, 0, exhaust.field_1352, exhaust.field_1351, exhaust.field_1350, 0.055);
								}
							}
						} else {
							// Slow hover
							// Hand positions
							class_243 leftHand = center.method_1031(-right.field_1352 * 0.42, -0.12, -right.field_1350 * 0.42);
							class_243 rightHand = center.method_1031(right.field_1352 * 0.42, -0.12, right.field_1350 * 0.42);
							// Feet positions
							class_243 leftFoot = player.method_19538().method_1031(-right.field_1352 * 0.16, 0.08, -right.field_1350 * 0.16);
							class_243 rightFoot = player.method_19538().method_1031(right.field_1352 * 0.16, 0.08, right.field_1350 * 0.16);

							// Soft smoke from both hands and both feet
							if (player.field_6012 % 4 == 0) {
								for (class_243 emitPos : new class_243[]{ leftHand, rightHand, leftFoot, rightFoot }) {
									serverLevel.method_14199(
										class_2398.field_11251,
										emitPos.field_1352, emitPos.field_1351, emitPos.field_1350,
										1, 0.025, 0.025, 0.025, 0.005
									);
								}
							}
						}
					}
				}
				return false;
			});
			slamCooldowns.entrySet().removeIf(entry -> {
				int time = entry.getValue() - 1;
				if (time <= 0) return true;
				entry.setValue(time);
				return false;
			});

			// The tick count is stored before the checks, so a slam started this tick already
			// shows 1.
			activeSlams.entrySet().removeIf(entry -> {
				class_3222 p = server.method_3760().method_14602(entry.getKey());
				if (p == null) {
					activeSlamLocks.remove(entry.getKey());
					slamWasAirborne.remove(entry.getKey());
					return true;
				}

				int ticksActive = entry.getValue() + 1;
				entry.setValue(ticksActive);

				// The slam starts with an upward push. Landing is only accepted after the player
				// has been seen off the ground and is no longer rising.
				if (!p.method_24828()) {
					slamWasAirborne.add(p.method_5667());
				}

				boolean landedAfterJump = slamWasAirborne.contains(p.method_5667()) && p.method_24828()
						&& p.method_18798().field_1351 <= 0.0;
				if (landedAfterJump) {
					activeSlamLocks.remove(p.method_5667());
					slamWasAirborne.remove(p.method_5667());
					// The impact packet goes only to the slamming player. The animation is
					// broadcast to others with duration 17 and priority 1000.
					ServerPlayNetworking.send(p, new class_2960("rallato", "shield_slam_impact"), PacketByteBufs.create());
					broadcastPlayerAnimation(p, "shield_slam", 17, 1000);

					// Explosion at the landing point
					p.method_37908().method_8437(p, p.method_23317(), p.method_23318(), p.method_23321(), 1.5f, class_1937.class_7867.field_40888);
					class_1937 world = p.method_37908();
					if (world instanceof class_3218 serverLevel) {
						serverLevel.method_14199(class_2398.field_17430, p.method_23317(), p.method_23318(), p.method_23321(), 25, 0.8, 0.1, 0.8, 0.15);
						serverLevel.method_14199(class_2398.field_11236, p.method_23317(), p.method_23318() + 0.1, p.method_23321(), 2, 0.2, 0.0, 0.2, 0.0);
					}

					// Shockwave impact
					p.method_37908().method_18467(class_1309.class, p.method_5829().method_1014(3.5)).forEach(entity -> {
						if (entity != p) {
							entity.method_5643(p.method_48923().method_48802(p), 20.0f);
							entity.method_6005(3.0, -p.method_5720().field_1352, -p.method_5720().field_1350);
							entity.method_18799(entity.method_18798().method_1031(0, 0.35, 0));
							entity.field_6037 = true;
						}
					});
					return true;
				} else if (ticksActive > 100) {
					// Failed to land within 5 seconds - unlock player anyway
					activeSlamLocks.remove(p.method_5667());
					slamWasAirborne.remove(p.method_5667());
					return true;
				}
				return false;
			});
		}));

		ServerPlayNetworking.registerGlobalReceiver(
				new class_2960(
						"rallato",
						"mark_iii_faceplate_toggle"
				),
				(
						server,
						player,
						handler,
						buf,
						responseSender
				) -> {
					// The buffer is read on the network thread before the task is queued. Only the
					// copied value is used inside server.execute, and all shared maps are changed
					// on the server thread.
					boolean requestedOpen = buf.readBoolean();

					server.execute(() -> {
						if (player == null || player.method_37908() == null) return;

						boolean wearingMark3Helmet = player.method_6118(class_1304.field_6169).method_31574(ModItems.MARK_III_HELMET);

						// Without the Mark III helmet a toggle request always closes the
						// faceplate, whatever the client asked for.
						if (!wearingMark3Helmet) {
							setMarkIIIHelmetFaceplateState(
									player,
									false,
									false
							);

							return;
						}

						setMarkIIIHelmetFaceplateState(
								player,
								requestedOpen,
								true
						);
					});
				}
		);

		ServerPlayNetworking.registerGlobalReceiver(
				new class_2960("rallato", "web_swing_start"),
				(server, player, handler, buf, responseSender) -> {
					// Anchor coordinates come straight from the client. Any checks on them belong
					// to startWebSwing.
					double anchorX = buf.readDouble();
					double anchorY = buf.readDouble();
					double anchorZ = buf.readDouble();

					server.execute(() -> {
						if (player == null || player.method_37908() == null) return;

						startWebSwing(
								player,
								new class_243(anchorX, anchorY, anchorZ)
						);
					});
				}
		);

		ServerPlayNetworking.registerGlobalReceiver(
				new class_2960("rallato", "web_swing_stop"),
				(server, player, handler, buf, responseSender) -> {
					server.execute(() -> {
						if (player == null || player.method_37908() == null) return;
						stopWebSwing(player, true);
					});
				}
		);

		ServerPlayNetworking.registerGlobalReceiver(
				new class_2960("rallato", "web_pull_start"),
				(server, player, handler, buf, responseSender) -> {
					double anchorX = buf.readDouble();
					double anchorY = buf.readDouble();
					double anchorZ = buf.readDouble();

					server.execute(() -> {
						if (player == null || player.method_37908() == null) return;

						startWebPull(
								player,
								new class_243(anchorX, anchorY, anchorZ)
						);
					});
				}
		);

		ServerPlayNetworking.registerGlobalReceiver(
				new class_2960("rallato", "web_pull_stop"),
				(server, player, handler, buf, responseSender) -> {
					server.execute(() -> {
						if (player == null || player.method_37908() == null) return;
						stopWebPull(player, true);
					});
				}
		);

		ServerPlayNetworking.registerGlobalReceiver(
				new class_2960("rallato", "web_yank"),
				(server, player, handler, buf, responseSender) -> {
					java.util.UUID targetUuid = buf.method_10790();

					server.execute(() -> {
						if (player == null || player.method_37908() == null) return;
						startWebYank(player, targetUuid);
					});
				}
		);

		ServerPlayNetworking.registerGlobalReceiver(
				new class_2960("rallato", "web_barrage_fire"),
				(server, player, handler, buf, responseSender) -> {
					boolean rightHand = buf.readBoolean();

					server.execute(() -> {
						if (player == null || player.method_37908() == null) return;
						fireWebBarrage(player, rightHand);
					});
				}
		);

		ServerPlayNetworking.registerGlobalReceiver(
				new class_2960("rallato", "venom_punch_mark_target"),
				(server, player, handler, buf, responseSender) -> {
					java.util.UUID targetUuid = buf.method_10790();

					server.execute(() -> {
						if (player == null || player.method_37908() == null) return;
						markVenomPunchTarget(player, targetUuid);
					});
				}
		);

		ServerPlayNetworking.registerGlobalReceiver(
				new class_2960("rallato", "venom_punch_clear_target"),
				(server, player, handler, buf, responseSender) -> {
					server.execute(() -> {
						if (player == null || player.method_37908() == null) return;
						clearVenomPunchMark(player);
					});
				}
		);

		ServerPlayNetworking.registerGlobalReceiver(
				new class_2960("rallato", "venom_punch"),
				(server, player, handler, buf, responseSender) -> {
					java.util.UUID targetUuid = buf.method_10790();

					server.execute(() -> {
						if (player == null || player.method_37908() == null) return;
						startVenomPunch(player, targetUuid);
					});
				}
		);

		ServerPlayNetworking.registerGlobalReceiver(
			new class_2960("rallato", "sync_player_animation"),
			(server, player, handler, buf, responseSender) -> {
				// The animation name is limited to 64 characters when read.
				String animationName = buf.method_10800(64);
				int priority = buf.method_10816();
				int durationTicks = buf.method_10816();
				server.execute(() -> {
					if (player == null || player.method_37908() == null) return;

					// Wall animations are allowed for spider powers or the full Black Panther
					// suit. Web and venom animations need spider powers. Any other name is
					// broadcast unchecked.
					boolean wallAnimation =
							"wall_climb".equals(animationName)
									|| "wall_cling".equals(animationName);

					if (
							wallAnimation
									&& !canUseSpiderPowers(player)
									&& !isWearingFullBlackPanther(player)
					) {
						return;
					}

					if (
							(
									"web_swing".equals(animationName)
											|| "web_swing_drop".equals(animationName)
											|| "web_swing_bottom".equals(animationName)
											|| "web_swing_rise".equals(animationName)
											|| "web_swing_release".equals(animationName)
											|| "web_pull".equals(animationName)
											|| "web_yank".equals(animationName)
											|| "web_barrage_right".equals(animationName)
											|| "web_barrage_left".equals(animationName)
											|| "venom_punch".equals(animationName)
							)
									&& !canUseSpiderPowers(player)
					) {
						return;
					}

					broadcastPlayerAnimation(
							player,
							animationName,
							durationTicks,
							priority
					);
				});
			}
		);

		ServerPlayNetworking.registerGlobalReceiver(
			new class_2960("rallato", "sync_stop_player_animation"),
			(server, player, handler, buf, responseSender) -> {
				server.execute(() -> {
					if (player == null || player.method_37908() == null) return;
					broadcastStopPlayerAnimation(player);
				});
			}
		);

		ServerPlayNetworking.registerGlobalReceiver(
				new class_2960("rallato", "black_panther_claw_slash"),
				(server, player, handler, buf, responseSender) -> {
					server.execute(() -> {
						if (player == null || player.method_37908() == null) return;
						if (!isWearingFullBlackPanther(player)) return;

						java.util.UUID playerUuid = player.method_5667();
						// Presence in the cooldown map blocks a new slash. The 60-tick cooldown
						// starts at activation, not when the hit lands.
						if (blackPantherClawSlashCooldowns.containsKey(playerUuid)) return;

						blackPantherClawSlashCooldowns.put(playerUuid, 60);
						activeBlackPantherClawSlashes.put(playerUuid, 0);
					});
				}
		);

		ServerPlayNetworking.registerGlobalReceiver(
				new class_2960("rallato", "black_panther_pounce_mark_target"),
				(server, player, handler, buf, responseSender) -> {
					java.util.UUID targetUuid = buf.method_10790();
					server.execute(() -> {
						if (player == null || player.method_37908() == null) return;
						markBlackPantherPounceTarget(player, targetUuid);
					});
				}
		);

		ServerPlayNetworking.registerGlobalReceiver(
				new class_2960("rallato", "black_panther_pounce_clear_target"),
				(server, player, handler, buf, responseSender) -> {
					server.execute(() -> {
						if (player == null || player.method_37908() == null) return;
						clearBlackPantherPounceMark(player);
					});
				}
		);

		ServerPlayNetworking.registerGlobalReceiver(
				new class_2960("rallato", "black_panther_pounce"),
				(server, player, handler, buf, responseSender) -> {
					java.util.UUID targetUuid = buf.method_10790();

					server.execute(() -> {
						if (player == null || player.method_37908() == null) return;
						if (!isWearingFullBlackPanther(player)) return;

						java.util.UUID playerUuid = player.method_5667();
						if (blackPantherPounceCooldowns.containsKey(playerUuid)) return;

						class_1309 target = getValidBlackPantherPounceTarget(player, targetUuid);

						// An invalid target only clears the mark. No cooldown is spent.
						if (target == null) {
							clearBlackPantherPounceMark(player);
							return;
						}

						clearBlackPantherPounceMark(player);
						guideBlackPantherPounce(player, target);

						// The cooldown is 140 ticks, which is 7 seconds. The pounce then runs in
						// the tick loop for up to 10 ticks.
						blackPantherPounceCooldowns.put(playerUuid, 140);
						activeBlackPantherPounceTargets.put(playerUuid, targetUuid);
						activeBlackPantherPounces.put(playerUuid, 0);
					});
				}
		);

		ServerPlayNetworking.registerGlobalReceiver(
			new class_2960("rallato", "black_panther_kinetic_burst"),
			(server, player, handler, buf, responseSender) -> {
				server.execute(() -> {
					if (player == null || player.method_37908() == null) return;
					if (!isWearingFullBlackPanther(player)) return;

					java.util.UUID playerUuid = player.method_5667();
					if (blackPantherKineticBurstCooldowns.containsKey(playerUuid)) return;

					int charge = blackPantherKineticCharges.getOrDefault(playerUuid, 0);

					// With no charge nothing fires and no cooldown starts. The client is told the
					// charge is zero.
					if (charge <= 0) {
						syncBlackPantherKineticCharge(player, 0);
						return;
					}

					// Charge is zeroed and the health baseline is reset before the burst. Earlier
					// damage is not absorbed again, and the burst uses the charge it was given.
					blackPantherKineticBurstCooldowns.put(playerUuid, 200);
					blackPantherKineticCharges.put(playerUuid, 0);
					blackPantherLastHealth.put(playerUuid, player.method_6032());
					syncBlackPantherKineticCharge(player, 0);

					executeBlackPantherKineticBurst(player, charge);
				});
			}
		);

		ServerPlayNetworking.registerGlobalReceiver(
			new class_2960("rallato", "iron_man_landing_impact"),
			(server, player, handler, buf, responseSender) -> {
				server.execute(() -> {
					if (player == null || player.method_37908() == null) return;

					boolean wearingFullMark2 = player.method_6118(class_1304.field_6169).method_31574(ModItems.MARK_II_HELMET)
							&& player.method_6118(class_1304.field_6174).method_31574(ModItems.MARK_II_CHESTPLATE)
							&& player.method_6118(class_1304.field_6172).method_31574(ModItems.MARK_II_LEGGINGS)
							&& player.method_6118(class_1304.field_6166).method_31574(ModItems.MARK_II_BOOTS);

					boolean wearingFullMark3 = player.method_6118(class_1304.field_6169).method_31574(ModItems.MARK_III_HELMET)
							&& player.method_6118(class_1304.field_6174).method_31574(ModItems.MARK_III_CHESTPLATE)
							&& player.method_6118(class_1304.field_6172).method_31574(ModItems.MARK_III_LEGGINGS)
							&& player.method_6118(class_1304.field_6166).method_31574(ModItems.MARK_III_BOOTS);

					// Landing effects only play for a full Mark II or Mark III set. Mark III gets
					// more particles and an extra sound.
					if (!wearingFullMark2 && !wearingFullMark3) return;

					class_1937 world = player.method_37908();

					if (world instanceof class_3218 serverLevel) {
						double x = player.method_23317();
						double y = player.method_23318() + 0.08;
						double z = player.method_23321();

						if (wearingFullMark3) {
							serverLevel.method_14199(class_2398.field_11236, x, y + 0.12, z, 2, 0.18, 0.04, 0.18, 0.0);
							serverLevel.method_14199(class_2398.field_17430, x, y, z, 38, 0.95, 0.08, 0.95, 0.045);
							serverLevel.method_14199(class_2398.field_11237, x, y + 0.05, z, 14, 0.72, 0.07, 0.72, 0.035);
							serverLevel.method_14199(class_2398.field_11203, x, y, z, 32, 0.95, 0.05, 0.95, 0.065);
							serverLevel.method_14199(class_2398.field_11204, x, y, z, 18, 0.82, 0.035, 0.82, 0.055);

							serverLevel.method_43128(null, x, y, z, class_3417.field_15152, class_3419.field_15248, 0.56f, 1.28f);
							serverLevel.method_43128(null, x, y, z, class_3417.field_14833, class_3419.field_15248, 0.78f, 0.82f);
							serverLevel.method_43128(null, x, y, z, class_3417.field_15233, class_3419.field_15248, 0.38f, 0.72f);
						} else {
							serverLevel.method_14199(class_2398.field_11236, x, y + 0.08, z, 1, 0.10, 0.02, 0.10, 0.0);
							serverLevel.method_14199(class_2398.field_17430, x, y, z, 22, 0.70, 0.06, 0.70, 0.035);
							serverLevel.method_14199(class_2398.field_11237, x, y + 0.05, z, 8, 0.45, 0.05, 0.45, 0.025);
							serverLevel.method_14199(class_2398.field_11203, x, y, z, 18, 0.65, 0.04, 0.65, 0.045);

							serverLevel.method_43128(null, x, y, z, class_3417.field_15152, class_3419.field_15248, 0.35f, 1.65f);
							serverLevel.method_43128(null, x, y, z, class_3417.field_14833, class_3419.field_15248, 0.45f, 1.25f);
						}
					}
				});
			}
		);

		ServerPlayNetworking.registerGlobalReceiver(
			new class_2960("rallato", "toggle_flight"),
			(server, player, handler, buf, responseSender) -> {
				boolean isStarting = buf.readBoolean();
				server.execute(() -> {
					if (player == null) return;
					boolean wearingFullMark2 = player.method_6118(class_1304.field_6169).method_31574(ModItems.MARK_II_HELMET)
							&& player.method_6118(class_1304.field_6174).method_31574(ModItems.MARK_II_CHESTPLATE)
							&& player.method_6118(class_1304.field_6172).method_31574(ModItems.MARK_II_LEGGINGS)
							&& player.method_6118(class_1304.field_6166).method_31574(ModItems.MARK_II_BOOTS);
					boolean wearingFullMark3 = player.method_6118(class_1304.field_6169).method_31574(ModItems.MARK_III_HELMET)
							&& player.method_6118(class_1304.field_6174).method_31574(ModItems.MARK_III_CHESTPLATE)
							&& player.method_6118(class_1304.field_6172).method_31574(ModItems.MARK_III_LEGGINGS)
							&& player.method_6118(class_1304.field_6166).method_31574(ModItems.MARK_III_BOOTS);

					// A stop request, or a start request without a full suit, always removes the
					// player from flight.
					if (isStarting && (wearingFullMark2 || wearingFullMark3)) {
						activeFlight.add(player.method_5667());
						// Starting flight in Mark III closes an open faceplate, with sound.
						if (
								wearingFullMark3
										&& openMarkIIIHelmetFaceplates
										.contains(player.method_5667())
						) {
							setMarkIIIHelmetFaceplateState(player, false, true);
						}
						class_1937 world = player.method_37908();
						if (world instanceof class_3218 serverLevel) {
							serverLevel.method_14199(class_2398.field_17430, player.method_23317(), player.method_23318() + 0.2, player.method_23321(), 60, 0.5, 0.2, 0.5, 0.1);
							serverLevel.method_14199(class_2398.field_11237, player.method_23317(), player.method_23318() + 0.2, player.method_23321(), 30, 0.5, 0.2, 0.5, 0.1);
						}
					} else {
						activeFlight.remove(player.method_5667());
					}
				});
			}
		);

		ServerPlayNetworking.registerGlobalReceiver(
			new class_2960("rallato", "repulsor_shot"),
			(server, player, handler, buf, responseSender) -> {
				server.execute(() -> {
					if (player == null || player.method_37908() == null) return;

					boolean wearingMark3Chest = player.method_6118(class_1304.field_6174).method_31574(ModItems.MARK_III_CHESTPLATE);
					// Only the chestplate is required for repulsor and punch. Damage and knockback
					// depend on whether it is Mark III.
					boolean hasIronManChest = player.method_6118(class_1304.field_6174).method_31574(ModItems.MARK_II_CHESTPLATE) || wearingMark3Chest;
					if (!hasIronManChest) return;

					// The cooldown is 160 ticks, which is 8 seconds, set before firing so that
					// repeated packets in the same tick do nothing.
					if (repulsorCooldowns.getOrDefault(player.method_5667(), 0) > 0) return;

					repulsorCooldowns.put(player.method_5667(), 160);

					float repulsorDamage = wearingMark3Chest ? 12.0f : 7.0f;
					double repulsorKnockback = wearingMark3Chest ? 0.9 : 0.4;

					class_1937 world = player.method_37908();
					if (world instanceof class_3218 serverLevel) {
						class_243 lookDir = player.method_5720().method_1029();
						float yaw = player.method_36454();

						// Fire from the right forearm, just below and ahead of the shoulder.
						class_243 right = new class_243(-Math.cos(Math.toRadians(yaw)), 0, -Math.sin(Math.toRadians(yaw))).method_1029();
						class_243 startPos = player.method_33571()
								.method_1031(0, -0.42, 0)
								.method_1019(right.method_1021(0.38))
								.method_1019(lookDir.method_1021(0.28));

						double maxDistance = 30.0;

						class_243 maxEndPos = startPos.method_1019(
								lookDir.method_1021(maxDistance)
						);

						// The blocks are traced first, then entities are searched only up to the
						// block hit. A wall shields anything behind it.
						class_3965 blockHit = serverLevel.method_17742(
								new class_3959(
										startPos,
										maxEndPos,
										class_3959.class_3960.field_17558,
										class_3959.class_242.field_1348,
										player
								)
						);

						class_243 blockLimitedEnd = blockHit.method_17783()
								== class_239.class_240.field_1333
								? maxEndPos
								: blockHit.method_17784();

						// The search box around the beam is widened by 1 block, so entities close
						// to the line still count.
						class_3966 entityHit = class_1675.method_18077(
								serverLevel,
								player,
								startPos,
								blockLimitedEnd,
								new class_238(startPos, blockLimitedEnd)
										.method_1014(1.0),
								entity ->
										entity instanceof class_1309 living
												&& entity != player
												&& living.method_5805()
												&& !living.method_7325()
						);

						class_1309 hitTarget = null;
						class_243 endPos = blockLimitedEnd;

						if (entityHit != null) {
							class_1297 hitEntity = entityHit.method_17782();
							if (hitEntity instanceof class_1309 livingTarget) {
								hitTarget = livingTarget;
								endPos = entityHit.method_17784();
							}
						}

						serverLevel.method_43128(null, startPos.field_1352, startPos.field_1351, startPos.field_1350, class_3417.field_15013, class_3419.field_15248, wearingMark3Chest ? 1.10f : 0.95f, wearingMark3Chest ? 1.95f : 1.80f);
						serverLevel.method_43128(null, startPos.field_1352, startPos.field_1351, startPos.field_1350, class_3417.field_14703, class_3419.field_15248, wearingMark3Chest ? 0.42f : 0.32f, 2.0f);
						serverLevel.method_43128(null, startPos.field_1352, startPos.field_1351, startPos.field_1350, class_3417.field_14627, class_3419.field_15248, wearingMark3Chest ? 0.62f : 0.48f, wearingMark3Chest ? 1.80f : 1.65f);

						// The beam visual goes to every player in the same level, whatever their
						// distance. Start and end are written as six doubles followed by the Mark
						// III flag.
						for (class_3222 viewer : serverLevel.method_18456()) {
							class_2540 visualBuf = PacketByteBufs.create();
							visualBuf.writeDouble(startPos.field_1352);
							visualBuf.writeDouble(startPos.field_1351);
							visualBuf.writeDouble(startPos.field_1350);
							visualBuf.writeDouble(endPos.field_1352);
							visualBuf.writeDouble(endPos.field_1351);
							visualBuf.writeDouble(endPos.field_1350);
							visualBuf.writeBoolean(wearingMark3Chest);
							ServerPlayNetworking.send(viewer, new class_2960("rallato", "repulsor_beam_visual"), visualBuf);
						}

						if (hitTarget != null) {
							hitTarget.method_5643(player.method_48923().method_48802(player), repulsorDamage);
							hitTarget.method_6005(repulsorKnockback, -lookDir.field_1352, -lookDir.field_1350);
							hitTarget.field_6037 = true;
							serverLevel.method_43128(null, endPos.field_1352, endPos.field_1351, endPos.field_1350, class_3417.field_15152, class_3419.field_15248, wearingMark3Chest ? 0.26f : 0.20f, 2.0f);
							serverLevel.method_43128(null, endPos.field_1352, endPos.field_1351, endPos.field_1350, class_3417.field_15013, class_3419.field_15248, wearingMark3Chest ? 0.42f : 0.34f, 1.35f);
						} else if (blockHit.method_17783() != class_239.class_240.field_1333) {
							serverLevel.method_43128(null, endPos.field_1352, endPos.field_1351, endPos.field_1350, class_3417.field_15152, class_3419.field_15248, 0.18f, 2.0f);
							serverLevel.method_43128(null, endPos.field_1352, endPos.field_1351, endPos.field_1350, class_3417.field_15013, class_3419.field_15248, 0.28f, 1.25f);
						}
					}
				});
			}
		);
		ServerPlayNetworking.registerGlobalReceiver(
			new class_2960("rallato", "repulsor_cooldown"),
			(server, player, handler, buf, responseSender) -> {
				server.execute(() -> {
					// Sets the repulsor cooldown without checking the suit or firing.
					if (player != null) repulsorCooldowns.put(player.method_5667(), 160);
				});
			}
		);

		// Explosive Punch
		ServerPlayNetworking.registerGlobalReceiver(
			new class_2960("rallato", "explosive_punch"),
			(server, player, handler, buf, responseSender) -> {
				server.execute(() -> {
					if (player == null || player.method_37908() == null) return;

					boolean wearingMark3Chest = player.method_6118(class_1304.field_6174).method_31574(ModItems.MARK_III_CHESTPLATE);
					boolean hasIronManChest = player.method_6118(class_1304.field_6174).method_31574(ModItems.MARK_II_CHESTPLATE) || wearingMark3Chest;
					if (!hasIronManChest) return;

					// Much stronger on Mark 3.
					float punchDamage = wearingMark3Chest ? 30.0f : 18.0f;
					double punchKnockback = wearingMark3Chest ? 2.6 : 1.8;
					double punchPush = wearingMark3Chest ? 2.2 : 1.5;
					double punchLift = wearingMark3Chest ? 0.9 : 0.6;

					// Damage values are worked out first, but the cooldown still decides whether
					// anything happens.
					int cooldown = punchCooldowns.getOrDefault(player.method_5667(), 0);
					if (cooldown > 0) return;

					punchCooldowns.put(player.method_5667(), 200); // 10 second cooldown

					class_1937 world = player.method_37908();
					if (world instanceof class_3218 serverLevel) {
						class_243 lookDir = player.method_5720();
						// The impact point is 2 blocks along the look vector from the feet, raised
						// by 1.
						class_243 hitPos = player.method_19538().method_1019(lookDir.method_1021(2.0)).method_1031(0, 1.0, 0);

						serverLevel.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(), class_3417.field_15152, class_3419.field_15248, 0.8f, 1.2f);
						serverLevel.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(), class_3417.field_14833, class_3419.field_15248, 0.5f, 0.8f);

						// Massive explosion (purely visual)
						serverLevel.method_14199(class_2398.field_11240, hitPos.field_1352, hitPos.field_1351, hitPos.field_1350, 30, 0.5, 0.5, 0.5, 0.15);
						serverLevel.method_14199(class_2398.field_17431, hitPos.field_1352, hitPos.field_1351, hitPos.field_1350, 15, 0.4, 0.4, 0.4, 0.1);
						serverLevel.method_14199(class_2398.field_11239, hitPos.field_1352, hitPos.field_1351, hitPos.field_1350, 10, 0.3, 0.3, 0.3, 0.2);

						// Area damage around the hit point
						net.minecraft.class_238 punchArea = new net.minecraft.class_238(
							hitPos.field_1352 - 2.0, hitPos.field_1351 - 2.0, hitPos.field_1350 - 2.0,
							hitPos.field_1352 + 2.0, hitPos.field_1351 + 2.0, hitPos.field_1350 + 2.0
						);

						serverLevel.method_18467(class_1309.class, punchArea).forEach(entity -> {
							if (entity != player) {
								entity.method_5643(player.method_48923().method_48802(player), punchDamage);
								entity.method_6005(punchKnockback, -lookDir.field_1352, -lookDir.field_1350);
								// Sets velocity outright instead of adding to it, so any movement
								// the target had is replaced.
								entity.method_18799(new net.minecraft.class_243(lookDir.field_1352 * punchPush, punchLift, lookDir.field_1350 * punchPush));
								entity.field_6037 = true;
							}
						});
					}
				});
			}
		);

		ServerPlayNetworking.registerGlobalReceiver(
				new class_2960("rallato", "micro_missile_mark_targets"),
				(server, player, handler, buf, responseSender) -> {
					// At most 4 UUIDs are read. A larger count is clamped, and the rest of the
					// packet is left unread.
					int requestedCount = Math.min(buf.method_10816(), 4);

					java.util.List<java.util.UUID> requestedTargetUuids = new java.util.ArrayList<>();

					for (int i = 0; i < requestedCount; i++) {
						requestedTargetUuids.add(buf.method_10790());
					}

					server.execute(() -> {
						if (player == null || player.method_37908() == null) return;

						boolean wearingFullMark3 = player.method_6118(class_1304.field_6169)
								.method_31574(ModItems.MARK_III_HELMET)
								&& player.method_6118(class_1304.field_6174)
								.method_31574(ModItems.MARK_III_CHESTPLATE)
								&& player.method_6118(class_1304.field_6172)
								.method_31574(ModItems.MARK_III_LEGGINGS)
								&& player.method_6118(class_1304.field_6166)
								.method_31574(ModItems.MARK_III_BOOTS);

						if (!wearingFullMark3) return;

						class_1937 world = player.method_37908();

						if (!(world instanceof class_3218 serverLevel)) return;

						java.util.Set<java.util.UUID> seenTargets = new java.util.HashSet<>();

						for (java.util.UUID targetUuid : requestedTargetUuids) {
							// Duplicate UUIDs in one request are skipped.
							if (!seenTargets.add(targetUuid)) continue;

							class_1297 targetEntity = serverLevel.method_14190(targetUuid);

							if (!(targetEntity instanceof class_1309 target)) continue;
							if (target == player || !target.method_5805() || target.method_7325()) continue;
							// Targets must be within 32 blocks. Squared distance is compared with
							// 32 * 32 = 1024.
							if (player.method_5858(target) > 32.0 * 32.0) continue;

							// The mark is a glow that lasts 400 ticks, which is 20 seconds.
							target.method_5834(true);
							target.method_6092(
									new class_1293(
											class_1294.field_5912,
											400,
											0,
											false,
											true,
											false
									)
							);
						}
					});
				}
		);

		ServerPlayNetworking.registerGlobalReceiver(
				new class_2960("rallato", "micro_missiles"),
				(server, player, handler, buf, responseSender) -> {
					int requestedCount = Math.min(buf.method_10816(), 4);

					java.util.List<java.util.UUID> requestedTargetUuids = new java.util.ArrayList<>();

					for (int i = 0; i < requestedCount; i++) {
						requestedTargetUuids.add(buf.method_10790());
					}

					server.execute(() -> {
						if (player == null || player.method_37908() == null) return;

						boolean wearingFullMark3 = player.method_6118(class_1304.field_6169)
								.method_31574(ModItems.MARK_III_HELMET)
								&& player.method_6118(class_1304.field_6174)
								.method_31574(ModItems.MARK_III_CHESTPLATE)
								&& player.method_6118(class_1304.field_6172)
								.method_31574(ModItems.MARK_III_LEGGINGS)
								&& player.method_6118(class_1304.field_6166)
								.method_31574(ModItems.MARK_III_BOOTS);

						if (!wearingFullMark3) return;

						if (microMissileCooldowns.getOrDefault(player.method_5667(), 0) > 0) return;

						class_1937 world = player.method_37908();

						if (!(world instanceof class_3218 serverLevel)) return;

						java.util.List<class_1309> targets = new java.util.ArrayList<>();
						java.util.Set<java.util.UUID> seenTargets = new java.util.HashSet<>();

						for (java.util.UUID targetUuid : requestedTargetUuids) {
							if (!seenTargets.add(targetUuid)) continue;

							class_1297 targetEntity = serverLevel.method_14190(targetUuid);

							if (!(targetEntity instanceof class_1309 target)) continue;
							if (target == player || !target.method_5805() || target.method_7325()) continue;
							if (player.method_5858(target) > 32.0 * 32.0) continue;

							// Firing removes the marking glow from each chosen target.
							target.method_6016(class_1294.field_5912);
							target.method_5834(false);

							targets.add(target);

							if (targets.size() >= 4) break;
						}

						// No valid target means no cooldown is spent.
						if (targets.isEmpty()) return;

						// The 240-tick cooldown starts once. Each target gets its own missile with
						// a 3-tick stagger by index.
						microMissileCooldowns.put(player.method_5667(), 240);

						for (int index = 0; index < targets.size(); index++) {
							class_1309 target = targets.get(index);

							activeMicroMissiles.add(
									new MicroMissile(
											player.method_5667(),
											target.method_5667(),
											index,
											index * 3
									)
							);
						}
					});
				}
		);

		ServerPlayNetworking.registerGlobalReceiver(
				new class_2960("rallato", "throw_shield"),
				(server, player, handler, buf, responseSender) -> {
					float requestedPitch = buf.readFloat();
					float requestedYaw = buf.readFloat();

					server.execute(() -> {
						if (player == null || player.method_37908() == null) return;
						if (ModItems.CAPTAIN_AMERICA_SHIELD == null) return;
						// Only super soldiers outside Iron Man and Black Panther suits, holding a
						// shield off item cooldown, can throw.
						if (!superSoldiers.contains(player.method_5667())) return;

						boolean wearingFullMark2 = player.method_6118(class_1304.field_6169).method_31574(ModItems.MARK_II_HELMET)
								&& player.method_6118(class_1304.field_6174).method_31574(ModItems.MARK_II_CHESTPLATE)
								&& player.method_6118(class_1304.field_6172).method_31574(ModItems.MARK_II_LEGGINGS)
								&& player.method_6118(class_1304.field_6166).method_31574(ModItems.MARK_II_BOOTS);

						boolean wearingFullMark3 = player.method_6118(class_1304.field_6169).method_31574(ModItems.MARK_III_HELMET)
								&& player.method_6118(class_1304.field_6174).method_31574(ModItems.MARK_III_CHESTPLATE)
								&& player.method_6118(class_1304.field_6172).method_31574(ModItems.MARK_III_LEGGINGS)
								&& player.method_6118(class_1304.field_6166).method_31574(ModItems.MARK_III_BOOTS);
						boolean wearingAnyBlackPantherPiece = isWearingAnyBlackPantherPiece(player);

						if (wearingFullMark2 || wearingFullMark3 || wearingAnyBlackPantherPiece) return;

						boolean holdingShield =
								player.method_6047().method_31574(ModItems.CAPTAIN_AMERICA_SHIELD)
								|| player.method_6079().method_31574(ModItems.CAPTAIN_AMERICA_SHIELD);

						if (!holdingShield) return;

						if (
								player.method_7357().method_7904(
										ModItems.CAPTAIN_AMERICA_SHIELD
								)
						) {
							return;
						}

						// Replace non-finite angles from the client with the player's
						// rotation and clamp the pitch.
						float throwPitch = Float.isFinite(requestedPitch)
										   ? Math.max(-90.0f, Math.min(90.0f, requestedPitch))
										   : player.method_36455();

						float throwYaw = Float.isFinite(requestedYaw)
										 ? requestedYaw
										 : player.method_36454();

						// The item cooldown is 100 ticks. It also blocks a second throw during the
						// 7-tick wind-up.
						player.method_7357().method_7906(
								ModItems.CAPTAIN_AMERICA_SHIELD,
								100
						);

						java.util.UUID playerUuid = player.method_5667();

						shieldThrowPitch.put(playerUuid, throwPitch);
						shieldThrowYaw.put(playerUuid, throwYaw);
						activeShieldThrows.put(playerUuid, 0);
					});
				}
		);

		ServerPlayNetworking.registerGlobalReceiver(
			new class_2960("rallato", "shield_slam"),
			(server, player, handler, buf, responseSender) -> {
				server.execute(() -> {
					if (player == null || player.method_37908() == null) return;
					if (!superSoldiers.contains(player.method_5667())) return;
					boolean wearingFullMark2 = player.method_6118(class_1304.field_6169).method_31574(ModItems.MARK_II_HELMET)
							&& player.method_6118(class_1304.field_6174).method_31574(ModItems.MARK_II_CHESTPLATE)
							&& player.method_6118(class_1304.field_6172).method_31574(ModItems.MARK_II_LEGGINGS)
							&& player.method_6118(class_1304.field_6166).method_31574(ModItems.MARK_II_BOOTS);
					boolean wearingFullMark3 = player.method_6118(class_1304.field_6169).method_31574(ModItems.MARK_III_HELMET)
							&& player.method_6118(class_1304.field_6174).method_31574(ModItems.MARK_III_CHESTPLATE)
							&& player.method_6118(class_1304.field_6172).method_31574(ModItems.MARK_III_LEGGINGS)
							&& player.method_6118(class_1304.field_6166).method_31574(ModItems.MARK_III_BOOTS);
					boolean wearingAnyBlackPantherPiece = isWearingAnyBlackPantherPiece(player);
					if (wearingFullMark2 || wearingFullMark3 || wearingAnyBlackPantherPiece) return;

					boolean holdingShield = player.method_6047().method_31574(ModItems.CAPTAIN_AMERICA_SHIELD)
							|| player.method_6079().method_31574(ModItems.CAPTAIN_AMERICA_SHIELD);

					if (!holdingShield) return;

					int cooldown = slamCooldowns.getOrDefault(player.method_5667(), 0);
					if (cooldown > 0) return;

					// The slam adds 0.75 upward velocity. Clearing the airborne flag makes the
					// landing check wait until the player has actually left the ground.
					player.method_18799(player.method_18798().method_1031(0, 0.75, 0));
					player.field_6037 = true;
					slamCooldowns.put(player.method_5667(), 200);
					slamWasAirborne.remove(player.method_5667());
					activeSlams.put(player.method_5667(), 0);
					activeSlamLocks.add(player.method_5667());
				});
			}
		);

	}
}
