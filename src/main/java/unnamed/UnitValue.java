package unnamed;

import kotlin.Unit;

/** Kotlin's Unit as the Java code passes it for "no value". */
public final class UnitValue {
    public static final Unit INSTANCE = Unit.INSTANCE;

    private UnitValue() {
    }
}
