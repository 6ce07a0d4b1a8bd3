package app.state

/** The state bound to the scan pager layout (variable 2 of ScanPagerBinding). */
class ScanPagerState
