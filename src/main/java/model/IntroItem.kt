package model

/** One walkthrough step of a "walkThrough" action's "sequence" (Gson model; no field is read). */
class IntroItem
