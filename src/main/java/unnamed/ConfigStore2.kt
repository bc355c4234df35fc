package unnamed

/** The file-push server's controller under the name its callers use. */
typealias ConfigStore2 = ProxyController
