package app.bus

/** The app language changed: texts are set again in the chosen language. */
class LanguageEvent
