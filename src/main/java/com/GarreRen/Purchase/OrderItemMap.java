/*
 * Turns Unity's item index into a new CGameOrderUnit holding the pay code at that position in the
 * table.
 */
package com.GarreRen.Purchase;

/**
 * The items that Unity orders by index, with their MM pay codes (placeholders: app id digits and a
 * two-digit item number).
 */
public class OrderItemMap {
	private static final String[] PAY_CODES = {
		"30000000000001",
		"30000000000002",
		"30000000000003",
		"30000000000004",
		"30000000000005",
	};

	/**
	 * An index outside the table gives null.
	 */
	public static CGameOrderUnit GetOrderUnit(int itemindex) {
		// The table has five codes, so index 4 is the last one served and 5 is the first one
		// refused.
		if (itemindex < 0 || itemindex >= PAY_CODES.length) {
			return null;
		}
		// Each call builds a new unit, so callers never share one.
		return new CGameOrderUnit(PAY_CODES[itemindex]);
	}
}
