package unnamed

/** The shared default that FactoryLambda's last variant hands out: one instance, so callers can test for it by identity. */
object Defaults2 {
    @JvmField
    val defaultValue = Any()
}
