package at.lorlerex.lpa_noventa.views.CockpitNavigation

data class NavigationItemData(
    val id: NavigationItemId,
    // The item could be initialized with an inactive and an active title
    val inactiveTitle: String,
    val activeTitle: String,
    // Subtitle shown next to the active title
    val activeSubtitle: String,
    val active: Boolean = false,
    // whether we have a right divider and arrow icon
    var hasRightDivider: Boolean = true
)
