/*
 * Draws a handheld multimeter's face and turns the server's readings for one probed block into LCD
 * text. While the meter is not OFF and a target exists, tick() sends a Request every 10 ticks.
 * receive() stores each reply in the static latest, and tick() copies it into shown only when it
 * matches this target and HOLD is off. extractBackground() paints the case, buttons, dial and
 * jacks, and calls display() to format shown for the current Mode. Clicks toggle HOLD and LIGHT or
 * pick a dial position, the scroll wheel steps the dial, and both dial paths go through setMode().
 */
package net.beltarel.gridworks.client;

import net.beltarel.gridworks.grid.VoltageClass;
import net.beltarel.gridworks.network.MultimeterPayloads;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.Nullable;

/**
 * The GW-73 multimeter's face: shows the readings the server reports for one probed block, with a rotary
 * function dial, HOLD and LIGHT buttons and an LCD.
 */
public class MultimeterScreen extends Screen {

    /**
     * Size of the meter body in GUI pixels; drawing and the hit tests in mouseClicked() are all
     * offsets from left() and top() within this box.
     */
    private static final int W = 150;
    private static final int H = 236;

    private static final int CASE = 0xFFE8B820;
    private static final int CASE_DARK = 0xFF9A7410;
    private static final int FACE = 0xFF2A2C30;
    private static final int LCD = 0xFF9BA88A;
    private static final int LCD_LIT = 0xFFB4E8A0;
    private static final int DIGITS = 0xFF1A2018;

    /** Latest reading pushed by the server. */
    private static MultimeterPayloads.@Nullable Reading latest;
    /** What the display shows; frozen while HOLD is on. */
    private MultimeterPayloads.@Nullable Reading shown;

    /**
     * Dial positions in clockwise order. The ordinal drives both the dial angle and wheel
     * stepping, so reordering or adding entries moves the labels and changes what clicks and
     * scrolls select.
     */
    private enum Mode {
        OFF("OFF"),
        VDC("V⎓"),
        VAC("V~"),
        AMPS("A"),
        WATTS("W"),
        WH("Wh"),
        HZ("Hz");

        final String label;

        Mode(final String label) {
            this.label = label;
        }
    }

    /**
     * Null means nothing is probed: no requests are sent and display() shows the no_probe text.
     */
    private final @Nullable BlockPos target;
    private final Direction face;
    private Mode mode = Mode.VAC;
    private boolean hold;
    private boolean light;
    /**
     * Counts ticks since the screen opened or the mode last changed, and paces the requests.
     */
    private int ticks;

    public MultimeterScreen(final @Nullable BlockPos target, final Direction face) {
        super(Component.translatable("item.gridworks.multimeter"));
        this.target = target;
        this.face = face;
        // Drop any reading left over from a previous screen.
        latest = null;
    }

    /** Stores a reading received from the server. */
    public static void receive(final MultimeterPayloads.Reading reading) {
        // Being static, this needs no screen instance; tick() decides whether the stored reading
        // applies to this screen.
        latest = reading;
    }

    @Override
    public void tick() {
        super.tick();
        // ticks++ runs only when target is non-null, and the test reads the value before
        // incrementing, so the first tick after opening or after setMode() sends at once, then
        // every tenth tick after that.
        if (target != null && this.ticks++ % 10 == 0 && this.mode != Mode.OFF) {
            ClientPlayNetworking.send(new MultimeterPayloads.Request(target, face));
        }
        // Only readings for this screen's own target reach the display, and none while held.
        if (!hold && latest != null && latest.pos().equals(target)) {
            shown = latest;
        }
    }

    private int left() {
        return (width - W) / 2;
    }

    private int top() {
        // Clamped to 4 so the top of the meter stays on screen when the window is shorter than H.
        return Math.max(4, (height - H) / 2);
    }

    /** Mode i sits at −135° + 45°·i on the dial: OFF is thrown fully counter-clockwise. */
    private double dialAngle(final Mode m) {
        // Example: VAC (ordinal 2) gives −45° and HZ (ordinal 6) gives +135°, so the seven
        // positions span 270° and leave a gap at the bottom.
        return Math.toRadians(-135 + m.ordinal() * 45);
    }

    @Override
    public void extractBackground(final GuiGraphicsExtractor g, final int mouseX, final int mouseY,
            final float partialTick) {
        super.extractBackground(g, mouseX, mouseY, partialTick);
        final int x = left();
        final int y = top();

        // Probe leads first, drawn behind the case.
        lead(g, x + 52, y + H - 22, x + 30, this.height, 0xFF141414);   // black probe: COM
        // Both leads run from just above the jacks to the bottom edge of the screen.
        lead(g, x + 98, y + H - 22, x + 120, this.height, 0xFFC02020);  // red probe: V·Ω

        // Case, drawn as nested panels.
        g.fill(x - 3, y - 3, x + W + 3, y + H + 3, CASE_DARK);
        g.fill(x, y, x + W, y + H, CASE);
        g.fill(x + 6, y + 6, x + W - 6, y + H - 6, FACE);

        // LCD
        final int lx = x + 14;
        final int ly = y + 14;
        g.fill(lx - 2, ly - 2, lx + 124, ly + 54, 0xFF101010);         // bezel
        // OFF uses a darker glass whatever the LIGHT setting.
        g.fill(lx, ly, lx + 122, ly + 52, mode == Mode.OFF ? 0xFF7E8A70 : light ? LCD_LIT : LCD);
        if (mode != Mode.OFF) {
            final String[] d = display();
            // Main reading at 3× scale, right-aligned.
            g.pose().pushMatrix();
            // The x offset subtracts three times the text width because the scale is applied after
            // the translation, so the scaled text ends at lx + 116.
            g.pose().translate(lx + 116 - this.font.width(d[0]) * 3, ly + 9);
            g.pose().scale(3, 3);
            g.text(this.font, d[0], 0, 0, DIGITS, false);
            g.pose().popMatrix();
            g.text(this.font, d[1], lx + 120 - this.font.width(d[1]), ly + 39, DIGITS, false);  // unit, right-justified
            g.text(this.font, d[2], lx + 3, ly + 39, DIGITS, false);
            // Range annunciator.
            g.text(this.font, this.hold ? "HOLD" : "AUTO", lx + 3, ly + 3, DIGITS, false);
            if (d[3] != null) {
                // Warning, centred at the top of the glass.
                g.text(this.font, d[3], lx + 60 - this.font.width(d[3]) / 2, ly + 3, 0xFFB01010, false);
            }
        }

        // HOLD and LIGHT buttons.
        button(g, x + 16, y + 74, "HOLD", this.hold);
        button(g, x + 96, y + 74, tr("light"), this.light);

        // Rotary function dial with its position labels and pointer.
        final int cx = x + 75;
        final int cy = y + 148;
        disc(g, cx, cy, 30, 0xFF1A1B1E);                               // drum shadow ring
        disc(g, cx, cy, 24, 0xFF3A3C42);
        for (final Mode m : Mode.values()) {
            final double ang = dialAngle(m);
            // Using sin for x and minus cos for y measures the angle clockwise from straight up,
            // so 0° points to the top; the labels sit on a radius of 44.
            final int tx = cx + (int) Math.round(Math.sin(ang) * 44);
            final int ty = cy - (int) Math.round(Math.cos(ang) * 44);
            final int color = m == this.mode ? 0xFFFFE070 : 0xFFE8E8E8;
            g.centeredText(this.font, m.label, tx, ty - 4, color);
        }
        final double ang = dialAngle(this.mode);
        // The pointer is a run of 4×4 squares along the same angle from radius 4 to 22, staying
        // inside the 24-pixel knob.
        for (int r = 4; r < 23; r++) {
            final int px = cx + (int) Math.round(Math.sin(ang) * r);
            final int py = cy - (int) Math.round(Math.cos(ang) * r);
            g.fill(px - 2, py - 2, px + 2, py + 2, CASE);
        }

        // Input jacks below the dial.
        socket(g, x + 52, y + H - 24, 0xFF141414, "COM", this.font);
        socket(g, x + 98, y + H - 24, 0xFFC02020, "V\u03a9", this.font);
        socket(g, x + 122, y + H - 24, 0xFFC02020, "A", this.font);

        g.text(this.font, "GW-73", x + 12, y + H - 18, CASE, false);
    }

    /**
     * Draws a 38×14 key with a dark bottom row; mouseClicked() tests the same rectangles, so the
     * sizes must change together.
     */
    private void button(final GuiGraphicsExtractor g, final int bx, final int by, final String label,
            final boolean on) {
        g.fill(bx, by, bx + 38, by + 14, on ? 0xFF5A5E66 : 0xFF44474E);
        g.fill(bx, by + 13, bx + 38, by + 14, 0xFF1A1A1A);
        g.centeredText(this.font, label, bx + 19, by + 3, on ? 0xFFFFE070 : 0xFFE0E0E0);
    }

    /**
     * Fills a circle one row at a time, each row spanning half-width round(sqrt(r² − dy²)); at dy
     * = ±r the span is zero, so those rows draw nothing.
     */
    private static void disc(final GuiGraphicsExtractor g, final int cx, final int cy, final int r, final int color) {
        for (int dy = -r; dy <= r; dy++) {
            final int dx = (int) Math.round(Math.sqrt(r * r - dy * dy));
            g.fill(cx - dx, cy + dy, cx + dx, cy + dy + 1, color);
        }
    }

    private static void socket(final GuiGraphicsExtractor g, final int sx, final int sy, final int ring,
            final String label, final net.minecraft.client.gui.Font font) {
        disc(g, sx, sy, 6, ring);
        disc(g, sx, sy, 3, 0xFF0A0A0A);
        g.centeredText(font, label, sx, sy - 16, 0xFFD0D0D0);
    }

    /** A probe lead, curving quadratically from its jack down to the given end point. */
    private static void lead(final GuiGraphicsExtractor g, final int x0, final int y0, final int x1, final int y1,
            final int color) {
        // One row per pixel of vertical drop, with a minimum of 1 to avoid dividing by zero.
        // Because x follows t², the lead hangs nearly straight below the jack and bends outward
        // lower down; halfway down (t = 0.5) it has moved a quarter of x1 − x0.
        final int steps = Math.max(1, Math.abs(y1 - y0));
        for (int i = 0; i <= steps; i++) {
            final double t = (double) i / steps;
            final int x = (int) Math.round(x0 + (x1 - x0) * t * t);
            final int y = y0 + i;
            g.fill(x - 2, y, x + 2, y + 1, color);
        }
    }

    /** The display's reading as {main, unit, info, warning}; the warning may be null. */
    private String[] display() {
        final var r = this.shown;
        // With no target, no reading yet, or a negative voltage ordinal, a zero placeholder is
        // shown with either the no_probe or the open text.
        if (this.target == null || r == null || r.voltage() < 0) {
            return new String[] {mode == Mode.HZ ? "0.00" : mode == Mode.WH ? "----" : "0.00", this.mode.label,
                    this.target == null ? tr("no_probe") : tr("open"), null};
        }
        // A null class leaves dc false and info empty.
        final VoltageClass v = VoltageClass.byOrdinal(r.voltage());
        final boolean dc = v != null && v.isDc();
        final String info = v == null ? "" : v.label().getString();

        // The high-voltage warning applies only in the two voltage modes and only above 1000 V.
        final String warn = v != null && v.volts() > 1000 && (mode == Mode.VAC || mode == Mode.VDC)
                ? tr("hv") : null;
        return switch (mode) {
            case OFF -> new String[] {"", "", "", null};
            case VDC -> dc ? new String[] {fmt(r.volts()), "V DC", info, warn}
                    : new String[] {fmt(Math.min(r.volts(), 1) * 0.02), "V DC", info, warn};
            // In VAC, a DC source reads 0.00, and anything over 1000 V shows OL with the warning.
            case VAC -> dc ? new String[] {"0.00", "V AC", info, null}
                    : r.volts() > 1000 ? new String[] {"OL", "V AC", info, warn}
                    : new String[] {fmt(r.volts()), "V AC", info, null};
            case AMPS -> {
                // Example: 15 A on a 20 A rating gives 75 and 20 for the of_rating text, and above
                // the rating the warning slot shows overload. Without a rating, the line reads
                // load when the reading carries device watts, otherwise the voltage class label.
                final String rating = r.ratingAmps() > 0
                        ? tr("of_rating",
                                String.format(java.util.Locale.ROOT, "%.0f", r.amps() / r.ratingAmps() * 100),
                                String.format(java.util.Locale.ROOT, "%.0f", r.ratingAmps()))
                        : r.deviceWatts() >= 0 ? tr("load") : info;
                yield new String[] {fmt(r.amps()), "A", rating,
                        r.ratingAmps() > 0 && r.amps() > r.ratingAmps() ? tr("overload") : null};
            }
            case WATTS -> {
                // Prefers the device's own wattage, otherwise amps times volts. The info line
                // shows network supply and demand divided by 1000, to one decimal.
                final double w = r.deviceWatts() >= 0 ? r.deviceWatts() : r.amps() * r.volts();
                final String[] s = scaled(w, "W");
                yield new String[] {s[0], s[1],
                        tr("net", String.format(java.util.Locale.ROOT, "%.1f", r.supplyW() / 1000.0),
                                String.format(java.util.Locale.ROOT, "%.1f", r.demandW() / 1000.0)), null};
            }
            // Meter energy takes priority over stored energy, and both are shown in kWh. The
            // charge percentage is 0 when capacity is not positive, which avoids dividing by zero.
            case WH -> r.meterWh() >= 0
                    ? new String[] {fmt(r.meterWh() / 1000.0), "kWh", tr("meter"), null}
                    : r.storedWh() >= 0
                            ? new String[] {fmt(r.storedWh() / 1000.0), "kWh",
                                    tr("charged", String.format(java.util.Locale.ROOT, "%.0f",
                                            r.capacityWh() > 0 ? r.storedWh() / r.capacityWh() * 100 : 0)), null}
                            : new String[] {"----", "kWh", info, null};
            // Shows 50 Hz with random jitter of up to ±0.02 on each redraw, or 0.00 for DC or dead
            // lines.
            case HZ -> new String[] {dc || r.volts() <= 0 ? "0.00"
                    : fmt(50 + (Math.random() - 0.5) * 0.04), "Hz", info, null};
        };
    }

    private static String tr(final String key, final Object... args) {
        // Example: tr("open") looks up gui.gridworks.multimeter.open and fills in any arguments.
        return Component.translatable("gui.gridworks.multimeter." + key, args).getString();
    }

    /** Scales a power to W, kW or MW. */
    private static String[] scaled(final double w, final String unit) {
        final double a = Math.abs(w);
        // Example: 2500 W gives fmt(2.5), which is "2.500", with the unit kW.
        if (a >= 1e6) return new String[] {fmt(w / 1e6), "M" + unit};
        if (a >= 1e3) return new String[] {fmt(w / 1e3), "k" + unit};
        return new String[] {fmt(w), unit};
    }

    /**
     * Picks the decimals by magnitude: 5 gives 5.000, 42.5 gives 42.50, 123.456 gives 123.5 and
     * 1500 gives 1500.
     */
    private static String fmt(final double v) {
        final double a = Math.abs(v);
        if (a >= 10_000) return String.format(java.util.Locale.ROOT, "%.0f", v);   // coarse scales earn no decimals
        if (a >= 1_000) return String.format(java.util.Locale.ROOT, "%.0f", v);
        if (a >= 100) return String.format(java.util.Locale.ROOT, "%.1f", v);
        if (a >= 10) return String.format(java.util.Locale.ROOT, "%.2f", v);
        return String.format(java.util.Locale.ROOT, "%.3f", v);
    }

    private void setMode(final Mode m) {
        if (m != this.mode) {
            this.mode = m;
            // Resetting ticks makes the next tick send a request for the new mode at once.
            this.ticks = 0;
            net.minecraft.client.Minecraft.getInstance().getSoundManager()
                    .play(net.minecraft.client.resources.sounds.SimpleSoundInstance.forUI(
                            net.minecraft.sounds.SoundEvents.UI_BUTTON_CLICK.value(), 1.6f, 0.4f));
        }
    }

    @Override
    public boolean mouseClicked(final net.minecraft.client.input.MouseButtonEvent event,
            final boolean doubleClick) {
        final int x = left();
        final int y = top();
        final double mx = event.x();
        final double my = event.y();
        // The row of the HOLD and LIGHT buttons, matching the rectangles drawn by button().
        if (my >= y + 74 && my < y + 88) {
            if (mx >= x + 16 && mx < x + 54) {
                this.hold = !this.hold;
                net.minecraft.client.Minecraft.getInstance().getSoundManager()
                        .play(net.minecraft.client.resources.sounds.SimpleSoundInstance.forUI(
                                net.minecraft.sounds.SoundEvents.UI_BUTTON_CLICK.value(), 2f, 0.3f));
                return true;
            }
            if (mx >= x + 96 && mx < x + 134) {
                this.light = !this.light;
                net.minecraft.client.Minecraft.getInstance().getSoundManager()
                        .play(net.minecraft.client.resources.sounds.SimpleSoundInstance.forUI(
                                net.minecraft.sounds.SoundEvents.UI_BUTTON_CLICK.value(), 2f, 0.3f));
                return true;
            }
        }
        final int cx = x + 75;
        final int cy = y + 148;
        final double dx = mx - cx;
        final double dy = my - cy;
        // Radius 56 takes in the labels at radius 44 as well as the knob.
        if (dx * dx + dy * dy < 56 * 56) {
            // Nearest dial position: angle clockwise from straight up, in 45° steps starting at OFF (−135°).
            final double ang = Math.toDegrees(Math.atan2(dx, -dy));
            // Example: a click straight left of centre gives −90°, so i = 1 (VDC). A click
            // straight below gives 180°, so i = 7, which is out of range and falls through to
            // super.
            final int i = (int) Math.round((ang + 135) / 45);
            if (i >= 0 && i < Mode.values().length) {
                setMode(Mode.values()[i]);
                return true;
            }
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseScrolled(final double x, final double y, final double scrollX, final double scrollY) {
        // One dial position per wheel notch, wrapping around.
        final int next = Math.floorMod(mode.ordinal() + (scrollY < 0 ? 1 : -1), Mode.values().length);
        setMode(Mode.values()[next]);
        return true;
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps the game running while the meter is open, so tick() keeps polling.
        return false;
    }
}
