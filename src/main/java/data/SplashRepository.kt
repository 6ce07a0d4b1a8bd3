package data

/**
 * The splash screen's repository; the splash creates it lazily and reads nothing from it yet.
 */
class SplashRepository
