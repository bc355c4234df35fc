package unnamed

/** A client of the file-push server, as listed in ProxyController.clients. */
interface ClientSession
