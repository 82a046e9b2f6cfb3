/*
 * Item that opens the client readout when used, plus a server-side routine that builds the readout
 * for a clicked position. The client supplies only the target. measure looks the position up in
 * the grid manager's data and, for a block that is not on the grid, falls back to a neighbouring
 * grid entry. It then packs volts, amps, rating, storage and meter totals into one Reading, with
 * -1 or 0 marking fields that do not apply.
 */
package net.beltarel.gridworks.item;

import net.beltarel.gridworks.api.ElectricDevice;
import net.beltarel.gridworks.api.GridworksApi;
import net.beltarel.gridworks.block.LifepoKind;
import net.beltarel.gridworks.block.entity.BatteryBlockEntity;
import net.beltarel.gridworks.block.entity.LifepoBlockEntity;
import net.beltarel.gridworks.block.entity.MeterBlockEntity;
import net.beltarel.gridworks.grid.GridEntry;
import net.beltarel.gridworks.grid.GridManager;
import net.beltarel.gridworks.grid.VoltageClass;
import net.beltarel.gridworks.network.MultimeterPayloads;
import net.beltarel.gridworks.util.ClientHooks;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

/**
 * Multimeter — click a block (or the air) to open the readout. The reading for a block is
 * resolved server-side.
 */
public class MultimeterItem extends Item {

    public MultimeterItem(Properties props) { super(props); }

    @Override
    public InteractionResult useOn(UseOnContext ctx) {
        if (ctx.getLevel().isClientSide()) {
            // Only the client opens the screen, passing the clicked block and face.
            ClientHooks.openMultimeter.accept(ctx.getClickedPos(), ctx.getClickedFace());
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // Clicking the air passes a null position with UP as the face.
        if (level.isClientSide()) ClientHooks.openMultimeter.accept(null, Direction.UP);
        return InteractionResult.SUCCESS;
    }

    /** Server-resolve the reading for whatever the multimeter was pointed at. */
    public static MultimeterPayloads.Reading measure(ServerLevel level, BlockPos pos, Direction face) {
        GridManager m = GridManager.get();
        // Fallback used whenever nothing can be measured; -1 marks the absent voltage class,
        // rating, stored, capacity, meter and device fields.
        MultimeterPayloads.Reading none = new MultimeterPayloads.Reading(
                pos, -1, 0, 0, -1, -1, -1, -1, -1, 0, 0, 0);
        if (m == null) return none;

        GridEntry entry = m.data().get(GridManager.dimKey(level), pos);
        VoltageClass v = null;
        BlockPos netPos = pos;
        double deviceW = -1;

        if (entry == null) {
            // machine/other device: find its grid-connected neighbour
            ElectricDevice dev = GridworksApi.DEVICE.find(level, pos, face);
            if (dev == null) return none;
            v = dev.voltage();
            deviceW = dev.demand();
            netPos = null;
            // Scans the six neighbours in Direction order and keeps the first whose face pointing
            // back at pos has a class the device accepts. With no match, netPos stays null, no
            // network is used, and volts, fraction and amps read 0.
            for (Direction d : Direction.values()) {
                BlockPos q = pos.relative(d);
                var qe = m.data().get(GridManager.dimKey(level), q);
                VoltageClass fv = qe == null ? null : qe.faceClass(d.getOpposite());
                if (fv != null && dev.accepts(fv)) { netPos = q; v = fv; break; }
            }
        } else {
            v = entry.faceClass(face);
            // A grid block clicked on a face without a class falls back to the first class its set
            // yields.
            if (v == null && !entry.classes().isEmpty()) v = entry.classes().iterator().next();
        }
        if (v == null) return none;

        GridManager.Network net = netPos == null ? null : m.network(level, netPos, v);
        double fraction = net == null ? 0 : net.fraction;
        // Scales the voltage by a random factor within ±0.1%, so repeated readings differ
        // slightly.
        double jitter = 1 + (level.getRandom().nextDouble() - 0.5) * 0.002;
        // A pack reports its own voltage, or its open-circuit voltage while it has none yet.
        double volts = net == null ? 0 : net.volts * jitter;
        if (level.getBlockEntity(pos) instanceof LifepoBlockEntity pack) {
            volts = (pack.volts() > 0 ? pack.volts() : LifepoKind.openCircuitVolts(pack.soc())) * jitter;
        }
        double amps;
        if (deviceW >= 0) {
            // Device current is its demand times the network's supplied fraction, divided by the
            // voltage; 1000 W at fraction 0.5 and 200 V gives 2.5 A.
            amps = volts > 0 ? deviceW * fraction / volts : 0;
        } else {
            // Other blocks read the current the network recorded for this exact position, or 0 if
            // none was recorded.
            amps = net == null ? 0 : net.amps.getOrDefault(pos.asLong(), 0.0);
        }
        // Only cables and breakers report a current rating; everything else gets -1.
        double rating = entry != null && (entry.kind == GridEntry.Kind.CABLE || entry.kind == GridEntry.Kind.BREAKER)
                ? entry.ratingAmps : -1;

        double stored = -1, capacity = -1;
        if (level.getBlockEntity(pos) instanceof BatteryBlockEntity battery) {
            // Batteries report a fixed 2400 Wh capacity. Otherwise a pack reports its own figures,
            // and failing that, the network's pooled storage is used if it has any capacity.
            stored = battery.storedWh(); capacity = 2400.0;
        } else if (level.getBlockEntity(pos) instanceof LifepoBlockEntity pack) {
            stored = pack.ampHours() * LifepoKind.NOMINAL_V;
            capacity = pack.kind().capacityWh();
        } else if (net != null && net.capacityWh > 0) {
            stored = net.storedWh; capacity = net.capacityWh;
        }

        double meterWh = level.getBlockEntity(pos) instanceof MeterBlockEntity meter ? meter.totalWh() : -1;
        return new MultimeterPayloads.Reading(
                pos, v.ordinal(), volts, amps, rating, stored, capacity, meterWh, deviceW,
                net == null ? 0 : net.offered, net == null ? 0 : net.demanded,
                net == null ? 0 : net.id);
    }
}
