package at.lorlerex.lpa_noventa.views.CockpitNavigation

/** [intValue] is assigned as the view id of the corresponding [NavigationItem] */
enum class NavigationItemId(val intValue: Int) {
    /**
     * Each value must stay unique, because it is used as a sibling view id.
     */
    PRODUCT(0),
    WORKERS(1),
    DAY(2),
    PRODUCTION(3)
}
