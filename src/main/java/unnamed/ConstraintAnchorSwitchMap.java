/*
 * Maps each ConstraintAnchor.Type ordinal to a fixed case number from 1 to 9, so switch statements
 * can branch on anchor type through this array instead of on the enum's ordinals. Ordinals that
 * are never assigned stay 0, which matches no case.
 */
package unnamed;

import androidx.constraintlayout.core.widgets.ConstraintAnchor;

public abstract class ConstraintAnchorSwitchMap {

	/**
	 * Sized from values().length at class load, giving one slot per type present at runtime;
	 * looking up array[t.ordinal()] yields 3 for TOP wherever TOP sits in the enum.
	 */
	public static final int[] $SwitchMap$androidx$constraintlayout$core$widgets$ConstraintAnchor$Type = new int[ConstraintAnchor.Type.values().length];

	// Assigns each anchor type its switch index; types missing at runtime are skipped.
	static {
		// Each assignment has its own try, so one failing lookup does not stop the rest.
		try {
			$SwitchMap$androidx$constraintlayout$core$widgets$ConstraintAnchor$Type[ConstraintAnchor.Type.LEFT.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$androidx$constraintlayout$core$widgets$ConstraintAnchor$Type[ConstraintAnchor.Type.RIGHT.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$androidx$constraintlayout$core$widgets$ConstraintAnchor$Type[ConstraintAnchor.Type.TOP.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$androidx$constraintlayout$core$widgets$ConstraintAnchor$Type[ConstraintAnchor.Type.BOTTOM.ordinal()] = 4;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$androidx$constraintlayout$core$widgets$ConstraintAnchor$Type[ConstraintAnchor.Type.BASELINE.ordinal()] = 5;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$androidx$constraintlayout$core$widgets$ConstraintAnchor$Type[ConstraintAnchor.Type.CENTER.ordinal()] = 6;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$androidx$constraintlayout$core$widgets$ConstraintAnchor$Type[ConstraintAnchor.Type.CENTER_X.ordinal()] = 7;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$androidx$constraintlayout$core$widgets$ConstraintAnchor$Type[ConstraintAnchor.Type.CENTER_Y.ordinal()] = 8;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$androidx$constraintlayout$core$widgets$ConstraintAnchor$Type[ConstraintAnchor.Type.NONE.ordinal()] = 9;
		} catch (NoSuchFieldError e) {}
	}

}
