package net.beltarel.gridworks.block;

import java.util.Locale;

/** Unit formatting for on-screen readouts: k/M prefixes beyond a kilounit, one decimal for current below 100 A. */
public final class Units {

	private Units() {}

	public static String watts(double w) { return scaled(w, "W"); }

	public static String wattHours(double wh) { return scaled(wh, "Wh"); }

	public static String amps(double value) {
		// From 100 up decimals are dropped. 99.96 still takes the one-decimal branch and prints as
		// 100.0 A.
		return value >= 100 ? String.format(Locale.ROOT, "%.0f A", value) : String.format(Locale.ROOT, "%.1f A", value);
	}

	private static String scaled(double value, String unit) {
		double abs = Math.abs(value);
		// The thresholds test magnitude, so negative values scale too: -2500 gives -2.50 kW.
		if (abs >= 1_000_000) return String.format(Locale.ROOT, "%.2f M%s", value / 1_000_000, unit);
		if (abs >= 1_000) return String.format(Locale.ROOT, "%.2f k%s", value / 1_000, unit);
		return String.format(Locale.ROOT, "%.0f %s", value, unit);
	}
}
