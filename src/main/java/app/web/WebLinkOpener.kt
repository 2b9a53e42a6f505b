package app.web

/** A screen that opens web links for the pages it hosts. */
interface WebLinkOpener {
    fun openWebUrl(url: String?)
}
