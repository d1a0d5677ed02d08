package com.rallato;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_5134;

public class RallaTo implements ModInitializer {
	public static final class_3414 WEB_SHOOT_SOUND = class_3414.method_47908(WEB_SHOOT_SOUND_ID);

	private static final HashMap<UUID, WebPullState> activeWebPulls = new HashMap<>();
	private static final HashMap<UUID, WebBarrageBindState> webBarrageBindStates = new HashMap<>();

	private static final class WebBarrageResourceState {
		private int charges = 8;
		private int rechargeTicks = 0;
		private int fireCooldownTicks = 0;
	}

	private static final class WebBarrageBindState {
		private final class_1309 target;
		private int stacks;
		private int remainingTicks;
		private int rootTicks;

		private WebBarrageBindState(class_1309 target) {
			this.target = target;
			this.stacks = 0;
			this.remainingTicks = 100;
			this.rootTicks = 0;
		}
	}

	private static final class WebBarrageHit {
		private final class_1309 target;
		private final class_243 hitPosition;
		private final boolean hitBlock;

		private WebBarrageHit(class_1309 target, class_243 hitPosition, boolean hitBlock) {
			this.target = target;
			this.hitPosition = hitPosition;
			this.hitBlock = hitBlock;
		}
	}

	public static final HashMap<UUID, Integer> venomPunchCooldowns = new HashMap<>();
	private static final HashMap<UUID, UUID> venomPunchMarkedTargets = new HashMap<>();
	private static final HashMap<UUID, Integer> venomPunchMarkTimers = new HashMap<>();
	private static final HashMap<UUID, VenomPunchState> activeVenomPunches = new HashMap<>();
	private static final HashMap<UUID, VenomStunState> activeVenomStuns = new HashMap<>();

	private static final class VenomPunchState {
		private final UUID targetUuid;
		private int age;
		private boolean impactResolved;

		private VenomPunchState(UUID targetUuid) {
			this.targetUuid = targetUuid;
			this.age = 0;
			this.impactResolved = false;
		}
	}

	private static final class VenomStunState {
		private final class_1309 target;
		private final boolean previousNoAi;
		private int delayTicks;
		private int remainingTicks;

		private VenomStunState(class_1309 target, int delayTicks, int remainingTicks) {
			this.target = target;
			// The original flag is recorded so the stun only turns it off again if the mob did not
			// already have it set.
			this.previousNoAi = target instanceof class_1308 mob && mob.method_5987();
			this.delayTicks = delayTicks;
			this.remainingTicks = remainingTicks;
		}
	}

	private static void fireWebBarrage(class_3222 player, boolean rightHand) {
		if (player == null || !(player.method_37908() instanceof class_3218 level)) {
			return;
		}
		if (!canUseSpiderPowers(player)
				|| !player.method_5805()
				|| player.method_7325()
				|| player.method_6128()
				|| player.method_5681()
				|| player.method_5799()
				|| player.method_5765()
				|| activeWebPulls.containsKey(player.method_5667())
				|| activeVenomPunches.containsKey(player.method_5667())) {
			return;
		}
		WebBarrageResourceState resource = getWebBarrageResource(player);
		// The state is sent even when the shot is refused, so the client's charge display is
		// corrected after a refused press.
		if (resource.fireCooldownTicks > 0 || resource.charges <= 0) {
			syncWebBarrageResource(player, resource);
			return;
		}
		resource.charges--;
		resource.fireCooldownTicks = 3;
		// Each shot restarts recharge progress from zero, so steady firing delays the next
		// recovered charge.
		resource.rechargeTicks = 0;
		syncWebBarrageResource(player, resource);
		WebBarrageHit hit = raycastWebBarrage(player, level);
		int bindStacks = 0;
		UUID targetUuid = null;
		if (hit.target != null) {
			targetUuid = hit.target.method_5667();
			hit.target.method_5643(player.method_48923().method_48802(player), 1.0f);
			bindStacks = applyWebBarrageStack(hit.target);
		}
		level.method_43128(null,
			player.method_23317(),
			player.method_23318() + 1.35D,
			player.method_23321(),
			WEB_SHOOT_SOUND,
			class_3419.field_15248,
			0.78f,
			rightHand ? 1.08f : 1.14f);
		broadcastWebBarrageShot(level, player, rightHand, targetUuid, hit.hitPosition, hit.hitBlock, bindStacks);
	}

	private static WebBarrageHit raycastWebBarrage(class_3222 player, class_3218 level) {
		class_243 start = player.method_33571();
		class_243 look = player.method_5720();
		// A look vector of near-zero length cannot be normalized; the shot counts as a miss that
		// ends at the eye position.
		if (look.method_1027() <= 0.0001D) {
			return new WebBarrageHit(null, start, false);
		}
		look = look.method_1029();
		class_243 fullEnd = start.method_1019(look.method_1021(22.0D));
		class_3965 blockHit = level.method_17742(new class_3959(start, fullEnd, class_3959.class_3960.field_17558, class_3959.class_242.field_1348, player));
		boolean hasBlockHit = blockHit.method_17783() != class_239.class_240.field_1333;
		double blockDistance = hasBlockHit ? start.method_1022(blockHit.method_17784()) : 22.0D;
		// The entity ray stops at the block hit, or at the full 22 when nothing was hit, so the
		// entity test never reaches past the first solid block.
		class_243 entityRayEnd = start.method_1019(look.method_1021(blockDistance));
		// The search box covers the ray's bounds padded by 1 on every axis, so entities whose
		// boxes only brush the ray are still returned as candidates.
		class_238 searchBox = new class_238(
			Math.min(start.field_1352, entityRayEnd.field_1352) - 1.0D,
			Math.min(start.field_1351, entityRayEnd.field_1351) - 1.0D,
			Math.min(start.field_1350, entityRayEnd.field_1350) - 1.0D,
			Math.max(start.field_1352, entityRayEnd.field_1352) + 1.0D,
			Math.max(start.field_1351, entityRayEnd.field_1351) + 1.0D,
			Math.max(start.field_1350, entityRayEnd.field_1350) + 1.0D
		);
		class_1309 bestTarget = null;
		class_243 bestHitPosition = null;
		// The best distance starts just past the block hit, so entities behind a wall are ignored,
		// while one level with the block face (within 0.001) still wins over the block.
		double bestDistance = blockDistance + 0.001D;
		for (class_1309 target : level.method_8390(class_1309.class, searchBox, entity -> entity != player && entity.method_5805() && !entity.method_7325())) {
			// Each box is grown by 0.30 before the segment test, which makes thin or fast targets
			// easier to hit than their real bounds.
			Optional<class_243> intersection = target.method_5829().method_1014(0.30D).method_992(start, entityRayEnd);
			if (intersection.isEmpty()) {
				continue;
			}
			double distance = start.method_1022(intersection.get());
			// Only a strictly closer hit replaces the current best, so among equal distances the
			// first entity returned keeps the hit.
			if (distance >= bestDistance || distance > 22.0D) {
				continue;
			}
			// A candidate that passes the distance test but fails this check is skipped, and the
			// loop goes on to farther ones.
			if (!player.method_6057(target)) {
				continue;
			}
			bestTarget = target;
			bestHitPosition = intersection.get();
			bestDistance = distance;
		}
		if (bestTarget != null && bestHitPosition != null) {
			return new WebBarrageHit(bestTarget, bestHitPosition, false);
		}
		if (hasBlockHit) {
			return new WebBarrageHit(null, blockHit.method_17784(), true);
		}
		return new WebBarrageHit(null, fullEnd, false);
	}

	private static int applyWebBarrageStack(class_1309 target) {
		if (target == null || !target.method_5805()) {
			return 0;
		}
		WebBarrageBindState state = webBarrageBindStates.computeIfAbsent(target.method_5667(), uuid -> new WebBarrageBindState(target));
		// Stacks are capped at 8. Example amplifiers: stacks 1-2 give 0, 3-4 give 2, 5-6 give 4, 7
		// gives 8, and 8 gives 20 and also roots.
		state.stacks = Math.min(8, state.stacks + 1);
		// Every hit refreshes the 100-tick window, so a bind only expires 100 ticks after the most
		// recent hit.
		state.remainingTicks = 100;
		int amplifier;
		if (state.stacks <= 2) {
			amplifier = 0;
		} else if (state.stacks <= 4) {
			amplifier = 2;
		} else if (state.stacks <= 6) {
			amplifier = 4;
		} else if (state.stacks == 7) {
			amplifier = 8;
		} else {
			// Full stacks root the target in place
			amplifier = 20;
			// Every hit at full stacks resets the root to 30 ticks, and a player target is sent
			// the same 30 so the client can match it.
			state.rootTicks = 30;
			if (target instanceof class_3222 targetPlayer) {
				class_2540 rootBuf = PacketByteBufs.create();
				rootBuf.method_10804(30);
				ServerPlayNetworking.send(targetPlayer, new class_2960("rallato", "web_barrage_root"), rootBuf);
			}
		}
		// The effect lasts 105 ticks, slightly longer than the 100-tick bind window, so it does
		// not run out before the bind does.
		target.method_6092(new class_1293(class_1294.field_5909, 105, amplifier, false, false, false));
		return state.stacks;
	}

	private static void updateWebBarrageBindStates() {
		Iterator<Map.Entry<UUID, WebBarrageBindState>> iterator = webBarrageBindStates.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<UUID, WebBarrageBindState> entry = iterator.next();
			WebBarrageBindState state = entry.getValue();
			class_1309 target = state.target;
			// Entries for dead or removed targets are dropped before any countdown, so this map
			// never keeps an entity that has left the world.
			if (target == null || !target.method_5805() || target.method_31481()) {
				iterator.remove();
				continue;
			}
			state.remainingTicks--;
			if (state.rootTicks > 0) {
				class_243 movement = target.method_18798();
				// Only a downward vertical component is kept, so a rooted target can still fall
				// but cannot rise or move sideways.
				target.method_18800(0.0D, Math.min(0.0D, movement.field_1351), 0.0D);
				target.field_6037 = true;
				target.field_6007 = true;
				state.rootTicks--;
			}
			// The countdown comes before this check, so an entry is removed on the tick its window
			// reaches zero, even if root ticks remain.
			if (state.remainingTicks <= 0) {
				iterator.remove();
			}
		}
	}

	private static void syncWebBarrageResource(class_3222 player, WebBarrageResourceState state) {
		if (player == null || state == null) {
			return;
		}
		class_2540 buf = PacketByteBufs.create();
		// Field order is charges, max charges 8, recharge ticks, recharge length 30. The client
		// reader must use exactly this order.
		buf.method_10804(Math.max(0, state.charges));
		buf.method_10804(8);
		buf.method_10804(Math.max(0, state.rechargeTicks));
		buf.method_10804(30);
		ServerPlayNetworking.send(player, new class_2960("rallato", "web_barrage_resource"), buf);
	}

	private static void broadcastWebBarrageShot(class_3218 level, class_3222 shooter, boolean rightHand,
							 UUID targetUuid, class_243 hitPosition, boolean hitBlock, int bindStacks) {
		if (level == null || shooter == null || hitPosition == null) {
			return;
		}
		for (class_3222 viewer : level.method_18456()) {
			// Distances are compared squared, which avoids a square root. Viewers more than 96
			// blocks from the shooter get no packet.
			if (viewer.method_5858(shooter) > 96.0D * 96.0D) {
				continue;
			}
			class_2540 buf = PacketByteBufs.create();
			buf.method_10797(shooter.method_5667());
			buf.writeBoolean(rightHand);
			// Both flags come before the optional target UUID, so the reader has to read the flags
			// first and read the UUID only when the first flag is true.
			buf.writeBoolean(targetUuid != null);
			buf.writeBoolean(hitBlock);
			if (targetUuid != null) {
				buf.method_10797(targetUuid);
			}
			buf.writeDouble(hitPosition.field_1352);
			buf.writeDouble(hitPosition.field_1351);
			buf.writeDouble(hitPosition.field_1350);
			// The stack count is followed by the fixed 100-tick bind window, so the client can
			// time its effect.
			buf.method_10804(Math.max(0, bindStacks));
			buf.method_10804(100);
			ServerPlayNetworking.send(viewer, new class_2960("rallato", "web_barrage_shot_fx"), buf);
		}
	}

	private static class_1309 getValidVenomPunchTarget(class_3222 player, UUID targetUuid, double maxRange) {
		if (player == null || targetUuid == null || !(player.method_37908() instanceof class_3218 serverLevel)) {
			return null;
		}
		class_1297 entity = serverLevel.method_14190(targetUuid);
		if (!(entity instanceof class_1309 target) || target == player || !target.method_5805() || target.method_7325()) {
			return null;
		}
		// The range is compared squared against the squared distance; for example, 14 allows up to
		// 196.
		if (player.method_5858(target) > maxRange * maxRange) {
			return null;
		}
		if (!player.method_6057(target)) {
			return null;
		}
		return target;
	}

	private static void markVenomPunchTarget(class_3222 player, UUID targetUuid) {
		if (player == null || targetUuid == null) {
			return;
		}
		if (!canUseSpiderPowers(player) || venomPunchCooldowns.getOrDefault(player.method_5667(), 0) > 0) {
			return;
		}
		class_1309 target = getValidVenomPunchTarget(player, targetUuid, 14.0D);
		if (target == null) {
			return;
		}
		// Any earlier mark is cleared first, so each player has at most one marked target and the
		// old target loses its effects.
		clearVenomPunchMark(player);
		target.method_5834(true);
		target.method_6092(new class_1293(class_1294.field_5912, 70, 0, false, true, false));
		venomPunchMarkedTargets.put(player.method_5667(), targetUuid);
		// The mark lasts 60 ticks, while the effect applied to the target lasts 70.
		venomPunchMarkTimers.put(player.method_5667(), 60);
	}

	private static void clearVenomPunchMark(class_3222 player) {
		if (player == null) {
			return;
		}
		UUID ownerUuid = player.method_5667();
		UUID targetUuid = venomPunchMarkedTargets.remove(ownerUuid);
		venomPunchMarkTimers.remove(ownerUuid);
		if (targetUuid == null || !(player.method_37908() instanceof class_3218 level)) {
			return;
		}
		class_1297 entity = level.method_14190(targetUuid);
		if (entity instanceof class_1309 target) {
			target.method_6016(class_1294.field_5912);
			target.method_5834(false);
		}
	}

	private static void startVenomPunch(class_3222 player, UUID targetUuid) {
		if (player == null || targetUuid == null) {
			return;
		}
		int currentCooldown = venomPunchCooldowns.getOrDefault(player.method_5667(), 0);
		if (currentCooldown > 0) {
			// The remaining cooldown is sent back on a refused start, so a client that pressed too
			// early is corrected.
			syncVenomPunchCooldown(player, currentCooldown);
			return;
		}
		if (!canUseSpiderPowers(player) || player.method_7325() || player.method_6128() || player.method_5681() || player.method_5799() || !player.method_5805()
				|| activeWebPulls.containsKey(player.method_5667())) {
			clearVenomPunchMark(player);
			return;
		}
		UUID marked = venomPunchMarkedTargets.get(player.method_5667());
		// A punch can only start on the target this player marked; a request for any other UUID
		// does nothing and keeps the mark.
		if (marked == null || !marked.equals(targetUuid)) {
			return;
		}
		class_1309 target = getValidVenomPunchTarget(player, targetUuid, 14.0D);
		if (target == null) {
			clearVenomPunchMark(player);
			return;
		}
		// The mark is used up before the punch starts, so one mark allows only one punch.
		clearVenomPunchMark(player);
		activeVenomPunches.put(player.method_5667(), new VenomPunchState(targetUuid));
		// The cooldown is set at launch rather than at impact, so it runs even if the punch later
		// misses.
		venomPunchCooldowns.put(player.method_5667(), 120);
		syncVenomPunchCooldown(player, 120);
		guideVenomPunchTowardsTarget(player, target);
		if (player.method_37908() instanceof class_3218 level) {
			level.method_43128(null, player.method_23317(), player.method_23318() + 1.25D, player.method_23321(),
					class_3417.field_14891, class_3419.field_15248, 0.34f, 1.72f);
		}
	}

	private static void updateServerVenomPunch(class_3222 player) {
		if (player == null) {
			return;
		}
		VenomPunchState state = activeVenomPunches.get(player.method_5667());
		if (state == null) {
			return;
		}
		if (!canUseSpiderPowers(player) || player.method_7325() || player.method_6128() || player.method_5681() || player.method_5799() || !player.method_5805()) {
			activeVenomPunches.remove(player.method_5667());
			return;
		}
		class_1309 target = getValidVenomPunchTarget(player, state.targetUuid, 14.0D);
		if (target == null) {
			activeVenomPunches.remove(player.method_5667());
			return;
		}
		state.age++;
		// Guidance runs on ages 1 to 7, and the impact resolves once at age 8. The entry then
		// stays until age 22, which keeps web barrage blocked during the recovery.
		if (!state.impactResolved && state.age < 8) {
			guideVenomPunchTowardsTarget(player, target);
		}
		if (!state.impactResolved && state.age >= 8) {
			state.impactResolved = true;
			executeVenomPunchImpact(player, state.targetUuid);
		}
		// A punch whose target becomes invalid is dropped before this point, so it ends without
		// ever reaching the impact step.
		if (state.age >= 22) {
			activeVenomPunches.remove(player.method_5667());
		}
	}

	private static void guideVenomPunchTowardsTarget(class_3222 player, class_1309 target) {
		if (player == null || target == null || !target.method_5805()) {
			return;
		}
		class_243 horizontal = new class_243(target.method_23317() - player.method_23317(), 0.0D, target.method_23321() - player.method_23321());
		double horizontalDistance = horizontal.method_1033();
		// Within 1.85 blocks the player is braked instead of pushed: horizontal speed falls to 18%
		// and upward speed is capped at 0.08.
		if (horizontalDistance <= 1.85D) {
			class_243 current = player.method_18798();
			player.method_18800(current.field_1352 * 0.18D, Math.min(current.field_1351, 0.08D), current.field_1350 * 0.18D);
			player.field_6007 = true;
			player.field_6037 = true;
			return;
		}
		if (horizontal.method_1027() <= 0.0001D) {
			return;
		}
		class_243 direction = horizontal.method_1029();
		double heightDifference = target.method_23318() - player.method_23318();
		double verticalPower;
		if (heightDifference <= 0.75D) {
			// For targets that are level or lower, a grounded player gets no lift, and an airborne
			// one keeps their own vertical speed clamped to the range -0.20 to 0.10.
			verticalPower = player.method_24828() ? 0.0D : Math.max(-0.20D, Math.min(0.10D, player.method_18798().field_1351));
		} else {
			// Example: a height difference of 2 gives 0.24 + 0.36 = 0.60. The result is always
			// kept between 0.28 and 0.82.
			verticalPower = Math.max(0.28D, Math.min(0.82D, 0.24D + heightDifference * 0.18D));
		}
		player.method_18800(direction.field_1352 * 1.48D, verticalPower, direction.field_1350 * 1.48D);
		player.field_6007 = true;
		player.field_6037 = true;
		player.field_6017 = 0.0f;
	}

	private static void executeVenomPunchImpact(class_3222 player, UUID targetUuid) {
		if (player == null || targetUuid == null || !(player.method_37908() instanceof class_3218 level)) {
			return;
		}
		// The impact uses a 4.6 range, much tighter than the 14 used while closing in, so a target
		// that escaped the dash is missed and plays the miss sound.
		class_1309 target = getValidVenomPunchTarget(player, targetUuid, 4.6D);
		if (target == null) {
			level.method_43128(null, player.method_23317(), player.method_23318() + 1.15D, player.method_23321(),
					class_3417.field_14706, class_3419.field_15248, 0.42f, 1.25f);
			return;
		}
		// The center is taken before the damage and knockback, so the effect packet shows where
		// the hit landed rather than where the target was pushed.
		class_243 targetCenter = target.method_5829().method_1005();
		target.method_5643(player.method_48923().method_48802(player), 10.0f);
		class_243 horizontal = new class_243(target.method_23317() - player.method_23317(), 0.0D, target.method_23321() - player.method_23321());
		// If the two are stacked horizontally, the player's look direction supplies the knockback
		// direction.
		if (horizontal.method_1027() <= 0.0001D) {
			class_243 look = player.method_5720();
			horizontal = new class_243(look.field_1352, 0.0D, look.field_1350);
		}
		if (horizontal.method_1027() > 0.0001D) {
			horizontal = horizontal.method_1029();
		}
		double resistance = Math.max(0.0D, Math.min(1.0D, target.method_26825(class_5134.field_23718)));
		// Example: resistance 0.5 gives 1.28 * 0.65 = 0.832. Full resistance still leaves 0.384,
		// and the value is clamped to 0-1 first.
		double push = 1.28D * (1.0D - resistance * 0.70D);
		class_243 current = target.method_18798();
		target.method_18800(current.field_1352 * 0.30D + horizontal.field_1352 * push,
				Math.max(current.field_1351 * 0.25D, 0.34D),
				current.field_1350 * 0.30D + horizontal.field_1350 * push);
		target.field_6037 = true;
		target.field_6007 = true;
		target.method_6092(new class_1293(class_1294.field_5909, 18, 10, false, false, false));
		target.method_6092(new class_1293(class_1294.field_5901, 18, 6, false, false, false));
		applyVenomPunchStun(target);
		broadcastVenomPunchImpactFx(level, player, target, targetCenter);
		level.method_43128(null, target.method_23317(), target.method_23318() + target.method_17682() * 0.45D, target.method_23321(),
				class_3417.field_14956, class_3419.field_15248, 0.60f, 1.62f);
		level.method_43128(null, target.method_23317(), target.method_23318() + target.method_17682() * 0.45D, target.method_23321(),
				class_3417.field_14840, class_3419.field_15248, 0.95f, 0.82f);
	}

	private static void applyVenomPunchStun(class_1309 target) {
		if (target == null || !target.method_5805()) {
			return;
		}
		VenomStunState previous = activeVenomStuns.remove(target.method_5667());
		// A stun that is being replaced restores its own flag first; otherwise the new state would
		// record the stunned value as the original.
		if (previous != null && previous.target instanceof class_1308 oldMob && !previous.previousNoAi) {
			oldMob.method_5977(false);
		}
		// The stun waits 2 ticks and then holds for 12, and a player target is sent the same two
		// numbers in the same order.
		activeVenomStuns.put(target.method_5667(), new VenomStunState(target, 2, 12));
		if (target instanceof class_3222 targetPlayer) {
			class_2540 stunBuf = PacketByteBufs.create();
			stunBuf.method_10804(2);
			stunBuf.method_10804(12);
			ServerPlayNetworking.send(targetPlayer, new class_2960("rallato", "venom_punch_stun"), stunBuf);
		}
	}

	private static void updateVenomPunchStuns() {
		Iterator<Map.Entry<UUID, VenomStunState>> iterator = activeVenomStuns.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<UUID, VenomStunState> entry = iterator.next();
			VenomStunState state = entry.getValue();
			class_1309 target = state.target;
			if (target == null || !target.method_5805() || target.method_31481()) {
				// Cleanup for dead or removed targets also restores the flag, so a stun cut short
				// never leaves a mob frozen.
				if (target instanceof class_1308 mob && !state.previousNoAi) {
					mob.method_5977(false);
				}
				iterator.remove();
				continue;
			}
			// During the delay nothing is changed, so the knockback from the impact can play out
			// before the target is pinned.
			if (state.delayTicks > 0) {
				state.delayTicks--;
				continue;
			}
			if (state.remainingTicks <= 0) {
				if (target instanceof class_1308 mob && !state.previousNoAi) {
					mob.method_5977(false);
				}
				iterator.remove();
				continue;
			}
			if (target instanceof class_1308 mob) {
				mob.method_5977(true);
			}
			class_243 movement = target.method_18798();
			target.method_18800(0.0D, Math.min(0.0D, movement.field_1351), 0.0D);
			target.field_6037 = true;
			target.field_6007 = true;
			state.remainingTicks--;
		}
	}

	private static void broadcastVenomPunchImpactFx(class_3218 serverLevel, class_3222 attacker, class_1309 target, class_243 impactCenter) {
		if (serverLevel == null || attacker == null || target == null || impactCenter == null) {
			return;
		}
		// Unlike the web shot, this goes to every player in the level, with no distance filter.
		for (class_3222 viewer : serverLevel.method_18456()) {
			class_2540 fxBuf = PacketByteBufs.create();
			fxBuf.method_10797(attacker.method_5667());
			fxBuf.method_10797(target.method_5667());
			fxBuf.writeDouble(impactCenter.field_1352);
			fxBuf.writeDouble(impactCenter.field_1351);
			fxBuf.writeDouble(impactCenter.field_1350);
			ServerPlayNetworking.send(viewer, new class_2960("rallato", "venom_punch_impact_fx"), fxBuf);
		}
	}

	private static void syncVenomPunchCooldown(class_3222 player, int cooldownTicks) {
		if (player == null) {
			return;
		}
		class_2540 buf = PacketByteBufs.create();
		buf.method_10804(Math.max(0, cooldownTicks));
		ServerPlayNetworking.send(player, new class_2960("rallato", "venom_punch_cooldown"), buf);
	}

}
