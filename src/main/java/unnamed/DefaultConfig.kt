package unnamed

/** A fresh default configuration, made by ConverterLambda's last variant. */
class DefaultConfig
