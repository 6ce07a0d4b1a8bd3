package app.bus

/** The onboarding pager finished. */
class PagerFinishEvent
