package com.rallato;

import com.rallato.entity.ThrownShieldEntity;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.fabric.api.object.builder.v1.entity.FabricEntityTypeBuilder;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1311;
import net.minecraft.class_2378;
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3468;
import net.minecraft.class_4048;
import net.minecraft.class_7923;

public class RallaTo implements ModInitializer {
	private static final HashMap<UUID, class_243> ironManLastStepPositions = new HashMap<>();
	private static final HashMap<UUID, Integer> ironManMetalStepCooldowns = new HashMap<>();
	private static final Set<UUID> openMarkIIIHelmetFaceplates = new HashSet<>();
	private static final HashMap<UUID, Integer> captainShieldLastBlockedDamageStat = new HashMap<>();
	private static final HashMap<UUID, Integer> captainShieldGuardStrain = new HashMap<>();
	private static final HashMap<UUID, Integer> captainShieldGuardBreakCooldowns = new HashMap<>();
	private static final HashMap<UUID, Integer> captainShieldLastSyncedStrain = new HashMap<>();
	private static final HashMap<UUID, Integer> captainShieldLastSyncedBreakCooldown = new HashMap<>();
	private static final HashMap<UUID, Integer> blackPantherKineticCharges = new HashMap<>();

	private static void absorbBlackPantherKineticDamage(class_3222 player, float damageTaken) {
		if (player == null || damageTaken <= 0.0F || !isWearingFullBlackPanther(player)) {
			return;
		}

		UUID playerUuid = player.method_5667();
		int oldCharge = blackPantherKineticCharges.getOrDefault(playerUuid, 0);
		// Any positive hit adds at least one point, and about 12 points per unit of damage. For
		// example, 2.5 damage gives ceil(30) = 30 and 0.01 damage gives ceil(0.12) = 1. The total
		// is capped at 100.
		int chargeGain = Math.max(1, (int) Math.ceil(damageTaken * 12.0F));
		int newCharge = Math.min(100, oldCharge + chargeGain);
		// Once the charge sits at the cap of 100, further hits change nothing, so no sync,
		// particles or pulse are sent.
		if (newCharge == oldCharge) {
			return;
		}

		blackPantherKineticCharges.put(playerUuid, newCharge);
		syncBlackPantherKineticCharge(player, newCharge);

		if (player.method_37908() instanceof class_3218 serverLevel) {
			int absorptionParticles = Math.min(18, 4 + chargeGain / 4);
			serverLevel.method_14199(class_2398.field_23190, player.method_23317(), player.method_23318() + 1.0D, player.method_23321(), absorptionParticles, 0.34D, 0.55D, 0.34D, 0.06D);
			if (newCharge >= 50) {
				serverLevel.method_14199(class_2398.field_11249, player.method_23317(), player.method_23318() + 1.0D, player.method_23321(), Math.min(10, 2 + chargeGain / 6), 0.28D, 0.48D, 0.28D, 0.02D);
			}

			// The pulse fires only when a hit pushes the charge across a tier boundary. Staying
			// inside one tier never repeats it.
			int oldTier = getBlackPantherKineticTier(oldCharge);
			int newTier = getBlackPantherKineticTier(newCharge);
			if (newTier > oldTier) {
				spawnBlackPantherKineticTierPulse(player, newCharge, newTier);
			}
		}
	}

	private static void spawnBlackPantherKineticTierPulse(class_3222 player, int charge, int tier) {
		if (player == null || !(player.method_37908() instanceof class_3218 serverLevel)) {
			return;
		}

		int particleCount = switch (tier) {
			case 2 -> 18;
			case 3 -> 28;
			case 4 -> 42;
			case 5 -> 70;
			default -> 10;
		};
		double spread = switch (tier) {
			case 2 -> 0.45D;
			case 3 -> 0.58D;
			case 4 -> 0.72D;
			case 5 -> 0.95D;
			default -> 0.35D;
		};

		serverLevel.method_14199(class_2398.field_23190, player.method_23317(), player.method_23318() + 1.0D, player.method_23321(), particleCount, spread, spread * 0.85D, spread, tier >= 4 ? 0.10D : 0.06D);
		if (tier >= 3) {
			serverLevel.method_14199(class_2398.field_11216, player.method_23317(), player.method_23318() + 1.0D, player.method_23321(), tier == 5 ? 32 : 12 + tier * 3, spread * 0.75D, spread * 0.60D, spread * 0.75D, 0.035D);
		}
		serverLevel.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(), tier == 5 ? class_3417.field_14703 : class_3417.field_14627, class_3419.field_15248, tier == 5 ? 0.95F : 0.45F + tier * 0.08F, tier == 5 ? 0.75F : 1.20F + tier * 0.12F);
	}

	private static void spawnBlackPantherKineticAura(class_3222 player, int charge) {
		if (player == null || !(player.method_37908() instanceof class_3218 serverLevel)) {
			return;
		}

		int tier = getBlackPantherKineticTier(charge);
		if (tier <= 0) {
			return;
		}

		// Higher tiers emit more often
		int interval = switch (tier) {
			case 1 -> 20;
			case 2 -> 12;
			case 3 -> 7;
			case 4 -> 4;
			case 5 -> 2;
			default -> 20;
		};
		// The aura only emits on updates where field_6012 is a multiple of the interval. At tier 5
		// that is every second update, and at tier 1 every twentieth.
		if (player.field_6012 % interval != 0) {
			return;
		}

		int portalCount = switch (tier) {
			case 1 -> 1;
			case 2 -> 2;
			case 3 -> 3;
			case 4 -> 5;
			case 5 -> 7;
			default -> 1;
		};
		double horizontalSpread = 0.22D + tier * 0.055D;
		double verticalSpread = 0.34D + tier * 0.060D;
		serverLevel.method_14199(tier >= 3 ? class_2398.field_23190 : class_2398.field_11214, player.method_23317(), player.method_23318() + 1.0D, player.method_23321(), portalCount, horizontalSpread, verticalSpread, horizontalSpread, tier >= 4 ? 0.025D : 0.012D);
		if (tier >= 3 && player.field_6012 % (tier == 5 ? 4 : 8) == 0) {
			serverLevel.method_14199(class_2398.field_11249, player.method_23317(), player.method_23318() + 1.0D, player.method_23321(), tier == 5 ? 4 : 2, horizontalSpread * 0.8D, verticalSpread * 0.8D, horizontalSpread * 0.8D, 0.0D);
		}
		if (tier >= 4 && player.field_6012 % (tier == 5 ? 5 : 10) == 0) {
			serverLevel.method_14199(class_2398.field_11216, player.method_23317(), player.method_23318() + 0.95D, player.method_23321(), tier == 5 ? 3 : 1, 0.24D, 0.42D, 0.24D, 0.015D);
		}
	}

	private static void spawnBlackPantherKineticShockwave(class_3218 serverLevel, class_243 center, double radius, int tier) {
		if (serverLevel == null || center == null || radius <= 0.0D) {
			return;
		}

		// Ring of particles around the center
		int points = 18 + tier * 8;
		for (int i = 0; i < points; i++) {
			double angle = (Math.PI * 2.0D) * i / points;
			double x = center.field_1352 + Math.cos(angle) * radius;
			double z = center.field_1350 + Math.sin(angle) * radius;
			serverLevel.method_14199(class_2398.field_23190, x, center.field_1351, z, tier >= 4 ? 2 : 1, 0.06D, 0.05D, 0.06D, 0.02D);
			if (tier >= 3 && i % 2 == 0) {
				serverLevel.method_14199(class_2398.field_11216, x, center.field_1351 + 0.08D, z, 1, 0.04D, 0.04D, 0.04D, 0.01D);
			}
		}
	}

	private static void executeBlackPantherKineticBurst(class_3222 player, int charge) {
		if (player == null || !(player.method_37908() instanceof class_3218 serverLevel)) {
			return;
		}
		if (!isWearingFullBlackPanther(player)) {
			return;
		}

		// The charge is clamped to 0..100 so the ratio stays within 0..1. At 100 charge the radius
		// is 2.6 + 3.6 = 6.2, damage is 3 + 17 = 20, knockback is 2.35 and lift is 0.62. At 50
		// charge they are 4.4, 11.5, 1.35 and 0.41.
		int clampedCharge = Math.max(0, Math.min(100, charge));
		if (clampedCharge <= 0) {
			return;
		}

		int tier = getBlackPantherKineticTier(clampedCharge);
		double chargeRatio = clampedCharge / 100.0D;
		double burstRadius = 2.6D + (3.6D * chargeRatio);
		float burstDamage = 3.0F + (clampedCharge * 0.17F);
		double burstKnockback = 0.35D + (chargeRatio * 2.00D);
		double verticalKnockback = 0.20D + (chargeRatio * 0.42D);
		int baseParticles = switch (tier) {
			case 1 -> 24;
			case 2 -> 42;
			case 3 -> 68;
			case 4 -> 96;
			case 5 -> 140;
			default -> 20;
		};
		double spread = 0.48D + chargeRatio * 0.9D;
		double particleSpeed = 0.025D + chargeRatio * 0.12D;

		serverLevel.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(), class_3417.field_14703, class_3419.field_15248, 0.55F + (float) chargeRatio * 0.65F, tier == 5 ? 0.62F : 0.85F);
		serverLevel.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(), class_3417.field_15152, class_3419.field_15248, 0.25F + (float) chargeRatio * 0.55F, 1.75F - (float) chargeRatio * 0.45F);
		serverLevel.method_14199(class_2398.field_23190, player.method_23317(), player.method_23318() + 1.0D, player.method_23321(), baseParticles, spread, spread * 0.7D, spread, particleSpeed);
		serverLevel.method_14199(class_2398.field_11216, player.method_23317(), player.method_23318() + 1.0D, player.method_23321(), Math.max(10, baseParticles / 2), spread * 0.88D, spread * 0.62D, spread * 0.88D, particleSpeed * 0.72D);
		if (tier >= 2) {
			serverLevel.method_14199(class_2398.field_11249, player.method_23317(), player.method_23318() + 1.0D, player.method_23321(), 8 + tier * 6, spread * 0.72D, spread * 0.52D, spread * 0.72D, 0.025D);
		}

		// The inner ring is always drawn at 0.52 of the radius. The 0.82 ring is added from tier
		// 3, and the full-radius ring only at tier 5. Each ring sits slightly higher so they don't
		// overlap.
		spawnBlackPantherKineticShockwave(serverLevel, player.method_19538().method_1031(0.0D, 0.18D, 0.0D), burstRadius * 0.52D, tier);
		if (tier >= 3) {
			spawnBlackPantherKineticShockwave(serverLevel, player.method_19538().method_1031(0.0D, 0.22D, 0.0D), burstRadius * 0.82D, tier);
		}
		if (tier == 5) {
			spawnBlackPantherKineticShockwave(serverLevel, player.method_19538().method_1031(0.0D, 0.26D, 0.0D), burstRadius, tier);
			serverLevel.method_14199(class_2398.field_11236, player.method_23317(), player.method_23318() + 0.85D, player.method_23321(), 2, 0.20D, 0.18D, 0.20D, 0.0D);
		}

		class_238 burstArea = player.method_5829().method_1009(burstRadius, burstRadius * 0.65D, burstRadius);
		serverLevel.method_18467(class_1309.class, burstArea).forEach(entity -> {
			if (entity == player || !entity.method_5805() || entity.method_7325()) {
				return;
			}

			// The search box is only 0.65 of the radius tall, and this distance check trims its
			// corners. Only entities inside both are hit.
			double distance = entity.method_5739(player);
			if (distance > burstRadius) {
				return;
			}

			// Damage falls off with distance from the player
			double distanceMultiplier = Math.max(0.30D, 1.0D - (distance / burstRadius));
			float finalDamage = Math.max(2.0F, (float) (burstDamage * (0.58D + distanceMultiplier * 0.72D)));
			entity.method_5643(player.method_48923().method_48802(player), finalDamage);

			class_243 pushDirection = entity.method_19538().method_1020(player.method_19538());
			class_243 horizontalPush = new class_243(pushDirection.field_1352, 0.0D, pushDirection.field_1350);
			// An entity standing almost exactly on the player has no usable horizontal direction.
			// Normalising a near-zero vector would be meaningless, so it only gets the vertical
			// lift.
			if (horizontalPush.method_1027() > 0.0001D) {
				horizontalPush = horizontalPush.method_1029().method_1021(burstKnockback);
				entity.method_18799(entity.method_18798().method_1031(horizontalPush.field_1352, verticalKnockback, horizontalPush.field_1350));
			} else {
				entity.method_18799(entity.method_18798().method_1031(0.0D, verticalKnockback, 0.0D));
			}
			entity.field_6037 = true;

			serverLevel.method_14199(class_2398.field_23190, entity.method_23317(), entity.method_23318() + entity.method_17682() * 0.55D, entity.method_23321(), 10 + tier * 4, 0.30D, 0.36D, 0.30D, 0.07D + chargeRatio * 0.05D);
			if (tier >= 3) {
				serverLevel.method_14199(class_2398.field_11216, entity.method_23317(), entity.method_23318() + entity.method_17682() * 0.55D, entity.method_23321(), 6 + tier * 2, 0.24D, 0.30D, 0.24D, 0.055D);
			}
		});
	}

	private static final UUID SUPER_SOLDIER_HEALTH_UUID = UUID.fromString("52733d14-3862-4f16-b873-195c9725f171");
	private static final UUID BLACK_PANTHER_HEALTH_UUID = UUID.fromString("d8d03df0-0b8c-4b58-87ad-f0283e6b67f6");
	private static final UUID SPIDER_POWER_HEALTH_UUID = UUID.fromString("b6b19a17-6d93-4d4e-8f73-2e6294d73782");

	private static void broadcastMarkIIIHelmetFaceplateState(class_3222 sourcePlayer, boolean open) {
		if (sourcePlayer == null || !(sourcePlayer.method_37908() instanceof class_3218 serverLevel)) {
			return;
		}

		for (class_3222 viewer : serverLevel.method_18456()) {
			// A separate buffer is built for each viewer carrying the source player's UUID and the
			// open flag. Only players in the same server level receive it.
			class_2540 stateBuf = PacketByteBufs.create();
			stateBuf.method_10797(sourcePlayer.method_5667());
			stateBuf.writeBoolean(open);
			ServerPlayNetworking.send(viewer, new class_2960("rallato", "mark_iii_faceplate_state"), stateBuf);
		}
	}

	private static void setMarkIIIHelmetFaceplateState(class_3222 player, boolean open, boolean playSound) {
		if (player == null) {
			return;
		}

		UUID playerUuid = player.method_5667();
		// The set is updated before broadcasting, so the stored state always matches what viewers
		// are told.
		boolean wasOpen = openMarkIIIHelmetFaceplates.contains(playerUuid);
		if (open) {
			openMarkIIIHelmetFaceplates.add(playerUuid);
		} else {
			openMarkIIIHelmetFaceplates.remove(playerUuid);
		}

		// Viewers are told the state even when it didn't change, which lets them resync. The
		// sounds play only on a real change.
		if (wasOpen == open) {
			broadcastMarkIIIHelmetFaceplateState(player, open);
			return;
		}

		broadcastMarkIIIHelmetFaceplateState(player, open);

		if (!playSound || !(player.method_37908() instanceof class_3218 serverLevel)) {
			return;
		}

		serverLevel.method_43128(null, player.method_23317(), player.method_23318() + 1.6D, player.method_23321(), open ? class_3417.field_15134 : class_3417.field_15228, class_3419.field_15248, 0.42F, open ? 1.65F : 1.45F);
		serverLevel.method_43128(null, player.method_23317(), player.method_23318() + 1.6D, player.method_23321(), open ? class_3417.field_15082 : class_3417.field_15131, class_3419.field_15248, 0.34F, open ? 1.85F : 1.65F);
	}

	private static void updateIronManMetalFootsteps(class_3222 player, boolean wearingFullMark2, boolean wearingFullMark3) {
		if (player == null) {
			return;
		}

		UUID playerUuid = player.method_5667();
		// Removing both entries when neither suit is worn means re-equipping starts again from a
		// fresh baseline.
		if (!wearingFullMark2 && !wearingFullMark3) {
			ironManLastStepPositions.remove(playerUuid);
			ironManMetalStepCooldowns.remove(playerUuid);
			return;
		}

		class_243 currentPosition = player.method_19538();
		// The new position is stored before the checks. The first update after equipping only
		// records a baseline and plays no sound.
		class_243 previousPosition = ironManLastStepPositions.put(playerUuid, currentPosition);
		if (previousPosition == null) {
			return;
		}

		// The cooldown is counted down even on updates that don't step, so it measures updates
		// rather than steps.
		int cooldown = ironManMetalStepCooldowns.getOrDefault(playerUuid, 0);
		if (cooldown > 0) {
			ironManMetalStepCooldowns.put(playerUuid, cooldown - 1);
		}

		double dx = currentPosition.field_1352 - previousPosition.field_1352;
		double dz = currentPosition.field_1350 - previousPosition.field_1350;
		double horizontalDistanceSqr = dx * dx + dz * dz;
		// 0.0025 is 0.05 squared, so the player must move more than 0.05 blocks horizontally since
		// the last update for a step to count.
		boolean walkingOnGround = player.method_24828() && horizontalDistanceSqr > 0.0025D && !player.method_5765() && !player.method_5681();
		if (!walkingOnGround || cooldown > 0) {
			return;
		}

		if (!(player.method_37908() instanceof class_3218 serverLevel)) {
			return;
		}

		float volume;
		float pitch;
		if (wearingFullMark2) {
			volume = player.method_18276() ? 0.16F : 0.34F;
			pitch = player.method_5624() ? 0.88F : 0.78F;
		} else {
			volume = player.method_18276() ? 0.13F : 0.29F;
			pitch = player.method_5624() ? 1.10F : 1.02F;
		}
		serverLevel.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(), class_3417.field_15233, class_3419.field_15248, volume, pitch);
		// The next step sound waits 4 updates while method_5624 is true, otherwise 6.
		ironManMetalStepCooldowns.put(playerUuid, player.method_5624() ? 4 : 6);
	}

	private static void syncCaptainAmericaShieldGuard(class_3222 player, int strain, int breakCooldown) {
		if (player == null) {
			return;
		}

		// Strain is clamped to 0..150 and the cooldown to at least 0 before comparing. This way,
		// out-of-range inputs that clamp to the last sent values send nothing.
		int safeStrain = Math.max(0, Math.min(150, strain));
		int safeBreakCooldown = Math.max(0, breakCooldown);
		UUID playerUuid = player.method_5667();
		// The default of -1 can never equal a clamped value. This guarantees the first call for a
		// player always sends.
		int oldStrain = captainShieldLastSyncedStrain.getOrDefault(playerUuid, -1);
		int oldCooldown = captainShieldLastSyncedBreakCooldown.getOrDefault(playerUuid, -1);
		// Only send when the state changed since the last sync
		if (oldStrain == safeStrain && oldCooldown == safeBreakCooldown) {
			return;
		}

		captainShieldLastSyncedStrain.put(playerUuid, safeStrain);
		captainShieldLastSyncedBreakCooldown.put(playerUuid, safeBreakCooldown);
		// The values are written in the order strain, maximum strain (150), break cooldown. The
		// receiver must read them in this same order.
		class_2540 guardBuf = PacketByteBufs.create();
		guardBuf.method_10804(safeStrain);
		guardBuf.method_10804(150);
		guardBuf.method_10804(safeBreakCooldown);
		ServerPlayNetworking.send(player, new class_2960("rallato", "captain_shield_guard_state"), guardBuf);
	}

	private static void updateCaptainAmericaShieldGuard(class_3222 player) {
		if (player == null) {
			return;
		}

		UUID playerUuid = player.method_5667();
		boolean holdingCaptainShield = player.method_6047().method_31574(ModItems.CAPTAIN_AMERICA_SHIELD)
				|| player.method_6079().method_31574(ModItems.CAPTAIN_AMERICA_SHIELD);

		// Blocked damage is tracked through the player's statistic for it
		int currentBlockedDamageStat = player.method_14248().method_15025(class_3468.field_15419.method_14956(class_3468.field_15380));
		// On the first update for a player, the previous value defaults to the current one.
		// Earlier blocked damage therefore gives a delta of 0 instead of one large jump.
		int previousBlockedDamageStat = captainShieldLastBlockedDamageStat.getOrDefault(playerUuid, currentBlockedDamageStat);
		captainShieldLastBlockedDamageStat.put(playerUuid, currentBlockedDamageStat);

		int guardBreakCooldown = captainShieldGuardBreakCooldowns.getOrDefault(playerUuid, 0);
		if (guardBreakCooldown > 0) {
			guardBreakCooldown--;
			if (guardBreakCooldown <= 0) {
				captainShieldGuardBreakCooldowns.remove(playerUuid);
				guardBreakCooldown = 0;
			} else {
				captainShieldGuardBreakCooldowns.put(playerUuid, guardBreakCooldown);
			}
			// While the break cooldown runs, an active use of this shield is stopped on every
			// update.
			if (player.method_6115() && player.method_6030().method_31574(ModItems.CAPTAIN_AMERICA_SHIELD)) {
				player.method_6021();
			}
		}

		// Without the shield in either hand, strain is dropped at once. The cooldown keeps
		// counting down and is still synced.
		if (!holdingCaptainShield) {
			captainShieldGuardStrain.remove(playerUuid);
			syncCaptainAmericaShieldGuard(player, 0, guardBreakCooldown);
			return;
		}

		// The delta is clamped at 0 so a statistic that goes down never reduces strain.
		int blockedDamageDelta = Math.max(0, currentBlockedDamageStat - previousBlockedDamageStat);
		int currentStrain = captainShieldGuardStrain.getOrDefault(playerUuid, 0);
		if (blockedDamageDelta > 0 && guardBreakCooldown <= 0) {
			// Each blocking update adds at least 25 strain, so six blocks reach the limit of 150
			// regardless of damage. Blocks during the break cooldown add nothing.
			int strainGain = Math.max(25, blockedDamageDelta);
			currentStrain = Math.min(150, currentStrain + strainGain);
		} else if (!player.method_6115() || !player.method_6030().method_31574(ModItems.CAPTAIN_AMERICA_SHIELD)) {
			currentStrain = Math.max(0, currentStrain - 1);
		}

		// Full strain breaks the guard and puts the shield on cooldown
		if (currentStrain >= 150) {
			// The strain is cleared on break, so after the 50-update cooldown the guard starts
			// again from 0. The player is still shown 150 at the moment it breaks.
			captainShieldGuardStrain.remove(playerUuid);
			captainShieldGuardBreakCooldowns.put(playerUuid, 50);
			player.method_6021();
			player.method_7357().method_7906(ModItems.CAPTAIN_AMERICA_SHIELD, 50);
			syncCaptainAmericaShieldGuard(player, 150, 50);
			if (player.method_37908() instanceof class_3218 serverLevel) {
				serverLevel.method_43128(null, player.method_23317(), player.method_23318() + 1.0D, player.method_23321(), class_3417.field_15239, class_3419.field_15248, 1.0F, 0.82F);
				serverLevel.method_43128(null, player.method_23317(), player.method_23318() + 1.0D, player.method_23321(), class_3417.field_14833, class_3419.field_15248, 0.28F, 1.45F);
				serverLevel.method_14199(class_2398.field_11205, player.method_23317(), player.method_23318() + 1.0D, player.method_23321(), 18, 0.4D, 0.55D, 0.4D, 0.18D);
				serverLevel.method_14199(class_2398.field_11203, player.method_23317(), player.method_23318() + 1.0D, player.method_23321(), 10, 0.3D, 0.4D, 0.3D, 0.06D);
			}
			return;
		}

		if (currentStrain <= 0) {
			captainShieldGuardStrain.remove(playerUuid);
		} else {
			captainShieldGuardStrain.put(playerUuid, currentStrain);
		}

		syncCaptainAmericaShieldGuard(player, currentStrain, guardBreakCooldown);
	}

	/**
	 * The entity is 0.5 by 0.5, is tracked within 64 blocks, and uses an update rate of 1.
	 */
	public static final class_1299<ThrownShieldEntity> THROWN_SHIELD = class_2378.method_10230(
			class_7923.field_41177,
			new class_2960("rallato", "thrown_shield"),
			FabricEntityTypeBuilder.create(class_1311.field_17715, ThrownShieldEntity::new)
					.dimensions(class_4048.method_18385(0.5f, 0.5f))
					.trackRangeBlocks(64)
					.trackedUpdateRate(1)
					.build()
	);

}
