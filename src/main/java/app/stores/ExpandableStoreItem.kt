package app.stores

import app.model.StoreDetails

/** A result row's store and whether its details panel is open. */
class ExpandableStoreItem(val store: StoreDetails, var isExpanded: Boolean = false)
