/*
 * Builds a list from varargs: a non-empty array becomes a fixed-size Arrays.asList view backed by
 * that array, and an empty one becomes the shared Kotlin EmptyList.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

import kotlin.collections.EmptyList;

public abstract class ListUtils extends KClassProvider {
    public static List listOf(Object... objArray) {
        if (objArray.length > 0) {
            List asList = Arrays.asList(objArray);
            asList.getClass();
            return asList;
        }
        return EmptyList.INSTANCE;
    }
}
