package unnamed

import fi.iki.elonen.NanoHTTPD

/** Gives each HTTP session of the file-push server its own temp-file manager. */
class SessionFactory : NanoHTTPD.TempFileManagerFactory {
    override fun create(): NanoHTTPD.TempFileManager = NanoHTTPD.DefaultTempFileManager()
}
